/*
 * Client side of the controller service's Binder interface. ControllerServiceProxy marshals each
 * method into a Parcel headed by the interface token. It sends that Parcel as CODE_BASE plus a
 * fixed per-method offset and rethrows any exception the service reported. ControllerClient uses
 * it when queryLocalInterface does not return a local ControllerService. The constants are the
 * config key and values that ControllerClient sends on connect.
 */
package controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import controller.ControllerListener.ControllerListenerStub;
import controller.ControllerMonitor.ControllerMonitorStub;

public interface ControllerService extends IInterface
{
	public static final int CONFIG_KEY_BUTTON_MODE = 1;
	/**
	 * Sent under CONFIG_KEY_BUTTON_MODE by ControllerClient when requestedMode is
	 * INPUT_MODE_EVENTS, with the left value sent before the right.
	 */
	public static final int CONFIG_VALUE_BUTTONMODE_LEFT_ANALOG = 5;
	public static final int CONFIG_VALUE_BUTTONMODE_RIGHT_ANALOG = 7;
	
	/**
	 * The mode argument receives the input mode the client requested.
	 */
	public void addMonitor(ControllerMonitor monitor, int mode) throws RemoteException;
	public void addListener(ControllerListener listener, int mode) throws RemoteException;
	public void removeMonitor(ControllerMonitor monitor, int mode) throws RemoteException;
	public void removeListener(ControllerListener listener, int mode) throws RemoteException;
	public int queryValue(int p1, int p2) throws RemoteException;
	public void setConfig(int key, int value) throws RemoteException;
	public void setListenerMode(ControllerListener listener, int mode) throws RemoteException;

	public abstract static class ControllerServiceStub extends Binder implements ControllerService
	{
		/**
		 * Method offsets from this base are addListener 0, removeListener 1, addMonitor 2,
		 * removeMonitor 3, queryValue 7, setConfig 8 and setListenerMode 9; they must match the
		 * service's own table.
		 */
		public static final int CODE_BASE = IBinder.FIRST_CALL_TRANSACTION;
		
		private static final String DESCRIPTOR = "com.bda.controller.IControllerService";
		
		public static class ControllerServiceProxy implements ControllerService
		{
			/**
			 * The service binder that every transact call goes to.
			 */
			public IBinder remote;
			
			public ControllerServiceProxy(IBinder remote)
			{
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder()
			{
				return this.remote;
			}

			@Override
			public void addMonitor(ControllerMonitor monitor, int mode) throws RemoteException
			{
				// Parcels come from the shared pool and are returned in finally, even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Because of the cast, only ControllerMonitorStub instances can be sent; null
					// is written as a null binder.
					data.writeStrongBinder((monitor != null) ? ((ControllerMonitorStub) monitor) : null);
					data.writeInt(mode);
					// Flags of 0 make the call synchronous, so reply holds the service's answer
					// when transact returns.
					this.remote.transact(CODE_BASE + 2, data, reply, 0);
					// Rethrows an exception the service wrote into the reply, before anything else
					// is read.
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}	

			@Override
			public void addListener(ControllerListener listener, int mode) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// As with monitors, only ControllerListenerStub instances can be passed.
					data.writeStrongBinder((listener != null) ? ((ControllerListenerStub) listener) : null);
					data.writeInt(mode);
					this.remote.transact(CODE_BASE + 0, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeMonitor(ControllerMonitor monitor, int mode) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((monitor != null) ? ((ControllerMonitorStub) monitor) : null);
					data.writeInt(mode);
					this.remote.transact(CODE_BASE + 3, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}				
			}
			
			@Override
			public void removeListener(ControllerListener listener, int mode) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((listener != null) ? ((ControllerListenerStub) listener) : null);
					data.writeInt(mode);
					this.remote.transact(CODE_BASE + 1, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public void setConfig(int key, int value) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try 
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(key);
					data.writeInt(value);
					
					this.remote.transact(CODE_BASE + 8, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public int queryValue(int p1, int p2) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				
				try 
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(p1);
					data.writeInt(p2);
					
					this.remote.transact(CODE_BASE + 7, data, reply, 0);
					reply.readException();
					// The result int follows the exception header, so it is read only after
					// readException returns normally.
					result = reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}	
				
				return result;
			}

			@Override
			public void setListenerMode(ControllerListener listener, int mode) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((listener != null) ? ((ControllerListenerStub) listener) : null);
					data.writeInt(mode);
					// ControllerClient.connect tries this call first and falls back to addListener
					// (offset 0) when it throws.
					this.remote.transact(CODE_BASE + 9, data, reply, 0);
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}	
}
