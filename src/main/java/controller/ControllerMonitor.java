/*
 * Receives monitor reports from the service over Binder. Each report is one transaction carrying a
 * source, a key and a string, which are passed to the owning client's monitorCallback.
 */
package controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ControllerMonitor extends IInterface
{
	public abstract static class ControllerMonitorStub extends Binder implements ControllerMonitor
	{

		private static final String DESCRIPTOR = "com.bda.controller.IControllerMonitor";
		private static final int TRANSACTION_onMonitor = IBinder.FIRST_CALL_TRANSACTION;
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
	
		public ControllerMonitorStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(code)
			{
				default:
					return super.onTransact(code, data, reply, flags);
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onMonitor:
					
					int source, key;
					String value;
					MonitorCallback monitorCallback;

					data.enforceInterface(DESCRIPTOR);
					// Read in the order the service writes them: two ints, then the string.
					source = data.readInt();
					key = data.readInt();
					value = data.readString();
					
					// Unlike listener events, this runs straight on the binder thread and ignores
					// the client's handler; the cast requires a ControllerClient.MonitorStub.
					monitorCallback = ((ControllerClient.MonitorStub) this).getClient().monitorCallback;
					if(monitorCallback != null)
						monitorCallback.onMonitor(source, key, value);
					reply.writeNoException();
					return true;
			}
		}
	}
}
