/*
 * Binds an app to the remote controller service and routes its input back to app callbacks. bind
 * resolves and binds the service, and ServiceLink.onServiceConnected then wraps the binder,
 * registers the listener through connect, adds the monitor and may push button-mode config. The
 * inner stubs expose the client to the binder classes, which turn incoming events into the
 * Dispatch runnables. callback, monitorCallback, requestedMode and handler should be set before
 * bind, since they are read when the connection arrives.
 */
package controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import controller.ControllerListener.ControllerListenerStub;
import controller.ControllerMonitor.ControllerMonitorStub;

public final class ControllerClient
{
	public final Context context;

	public boolean bound = false;
	public ControllerService service = null;

	public final ControllerListenerStub listener = new ListenerStub();
	public final ControllerMonitorStub monitor = new MonitorStub();
	public final ServiceLink connection = new ServiceLink();

	/**
	 * Sent with every register and remove call; when it equals INPUT_MODE_EVENTS it also triggers
	 * the config pushes on connect.
	 */
	public int requestedMode = ControllerListenerStub.INPUT_MODE_COMPAT_1;

	/**
	 * When set, events are posted to this handler's thread; when null, callbacks run directly on
	 * the thread executing onTransact.
	 */
	public Handler handler = null;

	public ControllerCallback callback = null;
	public MonitorCallback monitorCallback = null;

	public ControllerClient(Context context)
	{
		this.context = context;
	}

	public class ListenerStub extends ControllerListenerStub
	{
		/* Gives the listener stub access to the owning client */
		ControllerClient getClient()
		{
			return ControllerClient.this;
		}
	}

	public class MonitorStub extends ControllerMonitorStub
	{
		/* Gives the monitor stub access to the owning client */
		ControllerClient getClient()
		{
			return ControllerClient.this;
		}
	}
	
	public class ServiceLink implements ServiceConnection
	{
		@Override
		public final void onServiceConnected(ComponentName name, IBinder service)
		{
			ControllerService controllerService;
			if(service == null)
			{
				controllerService = null;
			}
			else
			{
				IInterface local = service.queryLocalInterface("com.bda.controller.IControllerService");
				// A same-process service hands back its own object; otherwise calls go through the
				// marshalling proxy.
				controllerService = (local instanceof ControllerService) ? (ControllerService) local : new ControllerService.ControllerServiceStub.ControllerServiceProxy(service);
			}
			ControllerClient.this.service = controllerService;
			// service must be assigned first, because connect does nothing while it is null.
			ControllerClient.this.connect();
			if(ControllerClient.this.monitorCallback != null && ControllerClient.this.service != null)
			{
				
				try
				{
					ControllerClient.this.service.addMonitor(monitor, ControllerClient.this.requestedMode);
				}
				catch(RemoteException e)
				{
				}
			}

			if(ControllerClient.this.requestedMode == ControllerListenerStub.INPUT_MODE_EVENTS)
			{
				ControllerClient.this.sendConfig(ControllerService.CONFIG_KEY_BUTTON_MODE, ControllerService.CONFIG_VALUE_BUTTONMODE_LEFT_ANALOG);
				// Both calls use the same key, so the right-analog value is the one sent last.
				ControllerClient.this.sendConfig(ControllerService.CONFIG_KEY_BUTTON_MODE, ControllerService.CONFIG_VALUE_BUTTONMODE_RIGHT_ANALOG);
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name)
		{
			// bound stays true, so a later unbind still calls unbindService.
			ControllerClient.this.service = null;
		}	
	}

	public class ButtonDispatch implements Runnable
	{
		public final ButtonEvent button;
		
		public ButtonDispatch(ButtonEvent button)
		{
			this.button = button;
		}

		@Override
		public void run()
		{
			// The callback is read at run time, so one cleared after posting is skipped.
			ControllerCallback callbackRef = ControllerClient.this.callback;
			if(callbackRef != null)
				callbackRef.onButton(this.button);
		}
	}	

	public class AxisDispatch implements Runnable
	{
		public final AxisEvent axis;
		
		public AxisDispatch(AxisEvent axis)
		{
			this.axis = axis;
		}
		
		@Override
		public void run()
		{
			ControllerCallback callbackRef = ControllerClient.this.callback;
			if(callbackRef != null)
				callbackRef.onAxis(this.axis);
		}
	}
	
	public class MotionDispatch implements Runnable
	{
		public final MotionEvent motion;
		
		public MotionDispatch(MotionEvent motion)
		{
			this.motion = motion;
		}
		
		@Override
		public void run()
		{
			ControllerCallback callbackRef = ControllerClient.this.callback;
			if(callbackRef != null)
				callbackRef.onMotion(this.motion);
		}
	}
	
	/**
	 * Binds to the service that answers the controller service action. Binds nothing when no
	 * service resolves.
	 */
	public boolean bind()
	{
		// Android accepts only explicit service intents, so the action is resolved to a component.
		Intent intent = new Intent("com.bda.controller.IControllerService");
		ResolveInfo info = this.context.getPackageManager().resolveService(intent, 0);
		if(info != null && info.serviceInfo != null)
		{
			intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
			// bound records whether bindService accepted the request; when no service resolves it
			// keeps its earlier value.
			this.bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
		}
		return this.bound;
	}

	/**
	 * Unregisters the listener and monitor, then unbinds. Does nothing while not bound.
	 */
	public void unbind()
	{
		if(this.bound)
		{
			if(this.service != null)
			{
				try
				{
					// Both removals share one try block, so a RemoteException from removeListener
					// skips removeMonitor.
					this.service.removeListener(listener, this.requestedMode);
					this.service.removeMonitor(monitor, this.requestedMode);
				}
				catch(RemoteException e)
				{
				}
			}
			this.context.unbindService(this.connection);
			this.bound = false;
			this.service = null;
		}
	}

	/**
	 * Registers the listener only when both a callback and a service exist, so call it again after
	 * setting callback on a client that is already connected. setListenerMode is tried first, and
	 * addListener is used only when that throws.
	 */
	public void connect()
	{
		if(this.callback != null && this.service != null)
		{
			try
			{
				this.service.setListenerMode(listener, this.requestedMode);
			}
			catch (RemoteException e)
			{
				// Fall back to registering the listener directly
				try
				{
					this.service.addListener(listener, this.requestedMode);
				}
				catch (RemoteException e2)
				{
				}
			}	
		}
	}

	/**
	 * Does nothing while disconnected, and remote failures are swallowed, so callers get no sign
	 * that the value was not applied.
	 */
	public void sendConfig(int key, int value)
	{
		if(this.service != null)
		{
			try
			{
				this.service.setConfig(key, value);
			}
			catch (RemoteException e)
			{
			}
		}
	}
}
