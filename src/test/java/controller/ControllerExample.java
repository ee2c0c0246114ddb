/*
 * Takes one client through its whole life against a ControllerServiceStandIn and prints each step
 * instead of asserting. It binds and idles the main looper, receives two buttons, an axis, a
 * motion and a monitor report through the callbacks, sends a config, queries a value, then
 * unbinds.
 */
package controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does: bind, get events and monitor reports, send config, query a value, unbind. The
 * controller service is the stand-in from stubs/. Run with: mvn -q test -Dtest=ControllerExample
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerExample
{
	@Test
	public void run() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		// Installing before the client is constructed lets bind resolve the service action to this
		// object.
		ControllerServiceStandIn controller = ControllerServiceStandIn.install(application);

		ControllerClient client = new ControllerClient(application);
		client.callback = new ControllerCallback()
		{
			@Override
			public void onButton(ButtonEvent event)
			{
				System.out.println("  button " + event.buttonId + " action " + event.action + " at " + event.timestamp);
			}

			@Override
			public void onAxis(AxisEvent event)
			{
				System.out.println("  axis 0 = " + event.getAxisValue(0) + ", axis 1 = " + event.getAxisValue(1) + ", offsets " + event.offsets);
			}

			@Override
			public void onMotion(MotionEvent event)
			{
				System.out.println("  motion pointer " + event.pointerId + " action " + event.action);
			}
		};
		client.monitorCallback = (source, key, value) -> System.out.println("  monitor source " + source + " key " + key + ": " + value);

		System.out.println("bind: " + client.bind());
		// Idling runs the posted connection callback, which sets client.service and registers the
		// listener and monitor printed next.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("service: " + client.service.getClass().getSimpleName() + ", listeners " + controller.listeners.values() + ", monitors " + controller.monitors.values());

		System.out.println("the controller sends two buttons, an axis, a motion and a monitor report:");
		// The same button, with action 0 and then action 1; both use type 1, the type the client
		// delivers.
		controller.sendButton(100L, 1, 96, 0);
		controller.sendButton(101L, 1, 96, 1);
		SparseArray<Float> axes = new SparseArray<Float>();
		axes.put(0, 0.5f);
		axes.put(1, -1f);
		SparseArray<Float> offsets = new SparseArray<Float>();
		// Offsets are a separate SparseArray; the zero offset for axis 1 is still sent and
		// printed.
		offsets.put(0, 0.02f);
		offsets.put(1, 0f);
		controller.sendAxis(102L, 1, axes, offsets);
		controller.sendMotion(103L, 1, 0, 2);
		controller.sendMonitor(1, 4, "battery low");

		// Configs print in order; in the default mode the client sends none while binding, so only
		// 2=3 shows.
		client.sendConfig(2, 3);
		System.out.print("config received by the service:");
		for(int[] config : controller.configs)
			System.out.print(" " + config[0] + "=" + config[1]);
		System.out.println();

		controller.values.put(List.of(1, 2), 42);
		// Answered from the values map filled just above; any other arguments would get an
		// IllegalArgumentException reply.
		System.out.println("queryValue(1, 2): " + client.service.queryValue(1, 2));

		client.unbind();
		// After unbind both maps are empty, and client.service prints as null.
		System.out.println("unbound: listeners " + controller.listeners.size() + ", monitors " + controller.monitors.size() + ", service " + client.service);
	}
}
