package controller;

/**
 * Interface for receiving button, axis and motion events.
 */
public interface ControllerCallback
{

	/**
	 * Called with a motion event.
	 *
	 * @param event the motion event.
	 * @see MotionEvent
	 */
	public void onMotion(MotionEvent event);

	/**
	 * Called with an axis event.
	 *
	 * @param event the axis event.
	 * @see AxisEvent
	 */
	public void onAxis(AxisEvent event);

	/**
	 * Called with a button event.
	 *
	 * @param event the button event.
	 * @see ButtonEvent
	 */
	public void onButton(ButtonEvent event);
}
