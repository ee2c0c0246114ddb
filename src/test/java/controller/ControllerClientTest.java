/*
 * Checks ControllerClient against a ControllerServiceStandIn installed into Robolectric. Binding
 * registers the client's listener and monitor with the service. Events and monitor reports that
 * the service sends come back through the client's callbacks, and config and value queries go the
 * other way. All the callbacks set in setUp append to one received list, so a test can check both
 * the order and the content of what arrived. Binding completes only after the main looper is
 * idled, because the connection callback is posted there.
 */
package controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controller.ControllerListener.ControllerListenerStub;

@RunWith(RobolectricTestRunner.class)
public class ControllerClientTest
{
	final Application application = RuntimeEnvironment.getApplication();
	/**
	 * Shared sink for all four callbacks; tests read it by index in arrival order.
	 */
	final List<Object> received = new ArrayList<Object>();
	ControllerServiceStandIn controller;
	ControllerClient client;

	@Before
	public void setUp() throws Exception
	{
		// A fresh ControllerServiceStandIn is installed before each test, so its listener, monitor
		// and config records start empty.
		controller = ControllerServiceStandIn.install(application);
		client = new ControllerClient(application);
		client.callback = new ControllerCallback()
		{
			@Override
			public void onButton(ButtonEvent event)
			{
				received.add(event);
			}

			@Override
			public void onAxis(AxisEvent event)
			{
				received.add(event);
			}

			@Override
			public void onMotion(MotionEvent event)
			{
				received.add(event);
			}
		};
		// Each monitor report becomes one string, such as 1/4/low, so it can sit in the same list
		// as the typed events.
		client.monitorCallback = (source, key, value) -> received.add(source + "/" + key + "/" + value);
	}

	/**
	 * Binds, then idles the main looper so the posted onServiceConnected runs and registration has
	 * happened before any assertion.
	 */
	void bind()
	{
		assertTrue(client.bind());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindRegistersListenerAndMonitorWithRequestedMode()
	{
		bind();
		assertTrue(client.bound);
		// With requestedMode left at its default, both the listener and the monitor are registered
		// with INPUT_MODE_COMPAT_1, and no config is sent.
		assertEquals(Integer.valueOf(ControllerListenerStub.INPUT_MODE_COMPAT_1), controller.listeners.get(client.listener));
		assertEquals(Integer.valueOf(ControllerListenerStub.INPUT_MODE_COMPAT_1), controller.monitors.get(client.monitor));
		assertTrue(controller.configs.isEmpty());
	}

	@Test
	public void eventsModeSendsLeftThenRightAnalogButtonMode()
	{
		client.requestedMode = ControllerListenerStub.INPUT_MODE_EVENTS;
		bind();
		assertEquals(Integer.valueOf(ControllerListenerStub.INPUT_MODE_EVENTS), controller.listeners.get(client.listener));
		// In INPUT_MODE_EVENTS the client sends exactly two configs, in this order; the service
		// records each setConfig as {key, value}.
		assertEquals(2, controller.configs.size());
		assertArrayEquals(new int[] {1, 5}, controller.configs.get(0));
		assertArrayEquals(new int[] {1, 7}, controller.configs.get(1));
	}

	@Test
	public void eventsAndMonitorReportsReachTheCallbacks() throws Exception
	{
		bind();
		// Type 1 is the event type the client delivers; eventsWhoseTypeIsNotOneAreDropped covers
		// the other types.
		controller.sendButton(10L, 1, 96, 1);
		SparseArray<Float> axes = new SparseArray<Float>();
		axes.put(0, 0.5f);
		axes.put(1, -1f);
		SparseArray<Float> offsets = new SparseArray<Float>();
		offsets.put(1, 0.25f);
		// Only axes 0 and 1 are set, so axis 2 reads as 0 below.
		controller.sendAxis(11L, 1, axes, offsets);
		controller.sendMotion(12L, 1, 3, 2);
		controller.sendMonitor(1, 4, "low");

		// Four sends give four entries in send order: button, axis, motion, then the monitor
		// string.
		assertEquals(4, received.size());
		ButtonEvent button = (ButtonEvent) received.get(0);
		assertEquals(10L, button.timestamp);
		assertEquals(96, button.buttonId);
		assertEquals(1, button.action);
		AxisEvent axis = (AxisEvent) received.get(1);
		assertEquals(11L, axis.timestamp);
		assertEquals(0.5f, axis.getAxisValue(0), 0f);
		assertEquals(-1f, axis.getAxisValue(1), 0f);
		assertEquals(0f, axis.getAxisValue(2), 0f);
		assertEquals(1, axis.offsets.size());
		assertEquals(0.25f, axis.offsets.get(1), 0f);
		MotionEvent motion = (MotionEvent) received.get(2);
		assertEquals(12L, motion.timestamp);
		assertEquals(3, motion.pointerId);
		assertEquals(2, motion.action);
		assertEquals("1/4/low", received.get(3));
	}

	@Test
	public void configAndQueryReachTheService() throws Exception
	{
		bind();
		client.sendConfig(2, 3);
		assertArrayEquals(new int[] {2, 3}, controller.configs.get(0));
		// The service answers queryValue from values, keyed by its two arguments; without this put
		// it would reply with an IllegalArgumentException.
		controller.values.put(List.of(1, 2), 42);
		assertEquals(42, client.service.queryValue(1, 2));
	}

	@Test
	public void unbindRemovesListenerAndMonitorAndStopsConfig()
	{
		bind();
		client.unbind();
		assertFalse(client.bound);
		assertNull(client.service);
		assertTrue(controller.listeners.isEmpty());
		assertTrue(controller.monitors.isEmpty());

		// After unbind, sendConfig no longer reaches the service, so configs stays empty.
		client.sendConfig(2, 3);
		assertTrue(controller.configs.isEmpty());
	}

	@Test
	public void eventsWhoseTypeIsNotOneAreDropped() throws Exception
	{
		bind();
		// Types 2, 0 and 2 are all dropped before any callback runs.
		controller.sendButton(10L, 2, 96, 1);
		controller.sendAxis(11L, 0, new SparseArray<Float>(), new SparseArray<Float>());
		controller.sendMotion(12L, 2, 3, 2);
		assertTrue(received.isEmpty());
	}

	@Test
	public void withHandlerTheCallbackWaitsForItsLooper() throws Exception
	{
		bind();
		// When the handler is set after binding, callbacks are posted to the main looper, so
		// nothing arrives until that looper is idled.
		client.handler = new Handler(Looper.getMainLooper());
		controller.sendButton(10L, 1, 96, 1);
		assertTrue(received.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}

	@Test
	public void monitorReportWithoutMonitorCallbackIsDropped() throws Exception
	{
		bind();
		client.monitorCallback = null;
		controller.sendMonitor(1, 4, "low");
		assertTrue(received.isEmpty());
	}

	@Test
	public void withoutCallbacksNothingIsRegisteredUntilConnect()
	{
		// Kept aside so it can be restored before the explicit connect below.
		ControllerCallback callback = client.callback;
		client.callback = null;
		client.monitorCallback = null;
		// With both callbacks null, bind still succeeds but registers neither a listener nor a
		// monitor.
		bind();
		assertTrue(controller.listeners.isEmpty());
		assertTrue(controller.monitors.isEmpty());

		client.callback = callback;
		// connect registers the listener once a callback is set; only callback is restored here,
		// so only the listener is checked.
		client.connect();
		assertEquals(Integer.valueOf(ControllerListenerStub.INPUT_MODE_COMPAT_1), controller.listeners.get(client.listener));
	}

	@Test
	public void failingSetListenerModeFallsBackToAddListenerOnLocalService()
	{
		List<Integer> added = new ArrayList<Integer>();
		// A local service whose setListenerMode always throws RemoteException and whose
		// addListener records the mode it gets; attachInterface makes queryLocalInterface return
		// this object for the service descriptor.
		ControllerService.ControllerServiceStub local = new ControllerService.ControllerServiceStub()
		{
			{
				attachInterface(this, ControllerServiceStandIn.SERVICE_DESCRIPTOR);
			}

			@Override
			public void setListenerMode(ControllerListener listener, int mode) throws RemoteException
			{
				throw new RemoteException();
			}

			@Override
			public void addListener(ControllerListener listener, int mode)
			{
				added.add(mode);
			}

			@Override
			public void addMonitor(ControllerMonitor monitor, int mode)
			{
			}

			@Override
			public void removeMonitor(ControllerMonitor monitor, int mode)
			{
			}

			@Override
			public void removeListener(ControllerListener listener, int mode)
			{
			}

			@Override
			public int queryValue(int p1, int p2)
			{
				return 0;
			}

			@Override
			public void setConfig(int key, int value)
			{
			}

			@Override
			public IBinder asBinder()
			{
				return this;
			}
		};
		// Called directly, with no bind, onServiceConnected makes the client take the local object
		// as its service. After setListenerMode fails, the client registers through addListener
		// with INPUT_MODE_COMPAT_1.
		client.connection.onServiceConnected(null, local);
		assertSame(local, client.service);
		assertEquals(List.of(ControllerListenerStub.INPUT_MODE_COMPAT_1), added);
	}

	@Test
	public void bindWithNoServiceInstalledReturnsFalse()
	{
		ControllerClient other = new ControllerClient(application);
		// With the service removed from the package manager, bind has no service to reach, so it
		// returns false and bound stays false.
		shadowOf(application.getPackageManager()).removeService(ControllerServiceStandIn.NAME);
		assertFalse(other.bind());
		assertFalse(other.bound);
	}
}
