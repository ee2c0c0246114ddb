/*
 * Parcelable button event: the Event header followed by a button id and an action, read back by
 * the constructor in the same order they are written.
 */
package controller;

import android.os.Parcel;

public final class ButtonEvent extends Event
{
	public final int buttonId;
	public final int action;
	
	public static final Creator<ButtonEvent> CREATOR = new ButtonEventCreator();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeLong(timestamp);
		out.writeInt(type);
		out.writeInt(this.buttonId);
		out.writeInt(this.action);
	}
	
	public ButtonEvent(Parcel in)
	{
		super(in);
		// Read after super(in) has consumed the timestamp and type, matching the order in
		// writeToParcel.
		this.buttonId = in.readInt();
		this.action = in.readInt();
	}
	
	public static class ButtonEventCreator implements Creator<ButtonEvent>
	{
		@Override
		public ButtonEvent createFromParcel(Parcel in)
		{
			return new ButtonEvent(in);	
		}

		@Override
		public ButtonEvent[] newArray(int size)
		{
			return new ButtonEvent[size];
		}
	}
}
