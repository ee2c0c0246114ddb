/*
 * Parcelable motion event: the Event header followed by a pointer id and an action, written and
 * read in the same order.
 */
package controller;

import android.os.Parcel;

public class MotionEvent extends Event
{
	public final int pointerId;
	public final int action;
	
	public static final Creator<MotionEvent> CREATOR = new MotionEventCreator();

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
		out.writeInt(this.pointerId);
		out.writeInt(this.action);
	}

	public MotionEvent(Parcel in)
	{
		super(in);
		// Read after super(in) has taken the timestamp and type; changing the order on either side
		// breaks every later field.
		this.pointerId = in.readInt();
		this.action = in.readInt();
	}
	
	public static class MotionEventCreator implements Creator<MotionEvent>
	{
		@Override
		public MotionEvent createFromParcel(Parcel in)
		{
			return new MotionEvent(in);	
		}

		@Override
		public MotionEvent[] newArray(int size)
		{
			return new MotionEvent[size];
		}
	}
}
