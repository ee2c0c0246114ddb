/*
 * Receives controller events from the service over Binder and hands them to the owning
 * ControllerClient. Each onTransact case checks the interface token and unparcels one event. When
 * the event's type is 1 and a callback is set, it wraps the event in a Dispatch runnable. That
 * runnable is posted to the client's handler, or run at once if there is none.
 */
package controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ControllerListener extends IInterface
{
	public abstract static class ControllerListenerStub extends Binder implements ControllerListener
	{
		private static final String DESCRIPTOR = "com.bda.controller.IControllerListener";
		
		/**
		 * The client sends one of these two modes as requestedMode with every registration call.
		 */
		static final int INPUT_MODE_COMPAT_1 = 6;
		static final int INPUT_MODE_EVENTS = 5;
		
		/**
		 * These codes must match the numbering the service uses when it calls the listener.
		 */
		private static final int TRANSACTION_onButton = IBinder.FIRST_CALL_TRANSACTION;
		private static final int TRANSACTION_onAxis = IBinder.FIRST_CALL_TRANSACTION + 1;
		private static final int TRANSACTION_onMotion = IBinder.FIRST_CALL_TRANSACTION + 2;

		@Override
		public IBinder asBinder()
		{
			return this;
		}	
		
		public ControllerListenerStub()
		{
			// Lets queryLocalInterface on this binder return the stub itself for this descriptor.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			ControllerClient client;
			ControllerClient.ButtonDispatch buttonDispatch;
			ControllerClient.AxisDispatch axisDispatch;
			ControllerClient.MotionDispatch motionDispatch;
			ButtonEvent buttonEvent;
			AxisEvent axisEvent;
			MotionEvent motionEvent;

			switch(code)
			{
				default: 
					return super.onTransact(code, data, reply, flags);
					
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
					
				case TRANSACTION_onButton:
					data.enforceInterface(DESCRIPTOR);
					// A leading non-zero int marks that an event follows; its fields are then read
					// in the order of its writeToParcel.
					buttonEvent = (0 != data.readInt()) ? ButtonEvent.CREATOR.createFromParcel(data) : null;
					// The cast requires this stub to be a ControllerClient.ListenerStub, which is
					// what the client creates.
					client = ((ControllerClient.ListenerStub) this).getClient();

					// Events of any other type are acknowledged with a reply but not dispatched.
					if(buttonEvent.type == 1 && client.callback != null)
					{
						buttonDispatch = client.new ButtonDispatch(buttonEvent);
						if(client.handler != null)
							client.handler.post(buttonDispatch);
						else
							buttonDispatch.run();
					}

					reply.writeNoException();
					return true;

				case TRANSACTION_onAxis:
					data.enforceInterface(DESCRIPTOR);
					axisEvent = (0 != data.readInt()) ? AxisEvent.CREATOR.createFromParcel(data) : null;
					client = ((ControllerClient.ListenerStub) this).getClient();

					if(axisEvent.type == 1 && client.callback != null)
					{
						axisDispatch = client.new AxisDispatch(axisEvent);
						if(client.handler != null)
							client.handler.post(axisDispatch);
						else
							axisDispatch.run();
					}

					reply.writeNoException();
					return true;

				case TRANSACTION_onMotion:
					data.enforceInterface(DESCRIPTOR);
					motionEvent = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
					client = ((ControllerClient.ListenerStub) this).getClient();
	
					if(motionEvent.type == 1 && client.callback != null)
					{
						motionDispatch = client.new MotionDispatch(motionEvent);
						if(client.handler != null)
							client.handler.post(motionDispatch);
						else
							motionDispatch.run();
					}
					
					reply.writeNoException();
					return true;
			}
		}
	}
	
}
