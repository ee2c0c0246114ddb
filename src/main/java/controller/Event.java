/*
 * Base Parcelable holding a timestamp and an event type. Subclasses call Event(Parcel) first, so
 * these two fields are read before their own, mirroring the long-then-int order written here.
 */
package controller;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable
{
	public final long timestamp;
	public final int type;
	
	public static final Creator<Event> CREATOR = new EventCreator(); 
	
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
	}
	
	public Event(Parcel in)
	{
		this.timestamp = in.readLong();
		this.type = in.readInt();
	}
	
	public static class EventCreator implements Parcelable.Creator<Event>
	{
		@Override
		public Event createFromParcel(Parcel in)
		{
			return new Event(in);
		}
		
		@Override
		public Event[] newArray(int size)
		{
			return new Event[size];
		}
	}
}
