/*
 * Stand-in for the controller service app and the controller behind it, which are another app and
 * a device and don't exist here. It answers the calls that ControllerServiceProxy makes, and sends
 * what a controller would to the registered listeners and monitors. Installed into Robolectric as
 * the service that ControllerClient.bind resolves to.
 */
package controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ControllerServiceStandIn extends Binder
{
	static final String SERVICE_DESCRIPTOR = "com.bda.controller.IControllerService";
	static final String LISTENER_DESCRIPTOR = "com.bda.controller.IControllerListener";
	static final String MONITOR_DESCRIPTOR = "com.bda.controller.IControllerMonitor";
	static final int CODE_BASE = IBinder.FIRST_CALL_TRANSACTION;
	static final ComponentName NAME = new ComponentName("controller.service", "controller.service.ControllerService");

	/* Registered listener and monitor binders, each with the mode it was registered with */
	public final Map<IBinder, Integer> listeners = new LinkedHashMap<IBinder, Integer>();
	public final Map<IBinder, Integer> monitors = new LinkedHashMap<IBinder, Integer>();
	/* Each setConfig call received, as {key, value}, in order */
	public final List<int[]> configs = new ArrayList<int[]>();
	/* What queryValue answers, keyed by its two arguments; put in by the stand-in's user */
	public final Map<List<Integer>, Integer> values = new HashMap<List<Integer>, Integer>();

	/**
	 * Registers a stand-in as the service that resolves for the controller service action, and as
	 * the binder that binding to it hands over.
	 */
	public static ControllerServiceStandIn install(Application application) throws PackageManager.NameNotFoundException
	{
		ControllerServiceStandIn service = new ControllerServiceStandIn();
		shadowOf(application.getPackageManager()).addServiceIfNotPresent(NAME);
		shadowOf(application.getPackageManager()).addIntentFilterForService(NAME, new IntentFilter(SERVICE_DESCRIPTOR));
		shadowOf(application).setComponentNameAndServiceForBindService(NAME, service);
		return service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		int result = 0;

		if(code < CODE_BASE || code > CODE_BASE + 9)
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface(SERVICE_DESCRIPTOR);
		switch(code - CODE_BASE)
		{
			case 0:
			case 9:
				this.listeners.put(data.readStrongBinder(), data.readInt());
				break;
			case 1:
				this.listeners.remove(data.readStrongBinder());
				break;
			case 2:
				this.monitors.put(data.readStrongBinder(), data.readInt());
				break;
			case 3:
				this.monitors.remove(data.readStrongBinder());
				break;
			case 7:
				Integer value = this.values.get(List.of(data.readInt(), data.readInt()));
				if(value == null)
				{
					reply.writeException(new IllegalArgumentException("no value was put in for that query"));
					return true;
				}
				result = value;
				break;
			case 8:
				this.configs.add(new int[] {data.readInt(), data.readInt()});
				break;
			default:
				return false;
		}
		reply.writeNoException();
		if(code == CODE_BASE + 7)
			reply.writeInt(result);
		return true;
	}

	public void sendButton(long timestamp, int type, int buttonId, int action) throws RemoteException
	{
		this.toListeners(1, timestamp, type, out -> { out.writeInt(buttonId); out.writeInt(action); });
	}

	public void sendAxis(long timestamp, int type, SparseArray<Float> axisValues, SparseArray<Float> offsets) throws RemoteException
	{
		this.toListeners(2, timestamp, type, out -> { writeAxes(out, axisValues); writeAxes(out, offsets); });
	}

	public void sendMotion(long timestamp, int type, int pointerId, int action) throws RemoteException
	{
		this.toListeners(3, timestamp, type, out -> { out.writeInt(pointerId); out.writeInt(action); });
	}

	public void sendMonitor(int source, int key, String value) throws RemoteException
	{
		for(IBinder monitor : new ArrayList<IBinder>(this.monitors.keySet()))
		{
			transact(monitor, MONITOR_DESCRIPTOR, 1, out -> { out.writeInt(source); out.writeInt(key); out.writeString(value); });
		}
	}

	/* Each event goes as a nonzero "event follows" int, the Event header, then the event's own fields */
	private void toListeners(int code, long timestamp, int type, Consumer<Parcel> fields) throws RemoteException
	{
		for(IBinder listener : new ArrayList<IBinder>(this.listeners.keySet()))
		{
			transact(listener, LISTENER_DESCRIPTOR, code, out -> { out.writeInt(1); out.writeLong(timestamp); out.writeInt(type); fields.accept(out); });
		}
	}

	private static void writeAxes(Parcel out, SparseArray<Float> axes)
	{
		out.writeInt(axes.size());
		for(int index = 0; index < axes.size(); index++)
		{
			out.writeInt(axes.keyAt(index));
			out.writeFloat(axes.valueAt(index));
		}
	}

	private static void transact(IBinder target, String descriptor, int code, Consumer<Parcel> fields) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(descriptor);
			fields.accept(data);
			target.transact(code, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
