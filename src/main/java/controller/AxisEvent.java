/*
 * Carries a set of axis readings and a matching set of offsets across a Parcel, each keyed by an
 * integer axis id. writeToParcel and the Parcel constructor must stay in step. Both use the same
 * order: the Event header, then a count and key/float pairs for values, then a count and pairs for
 * offsets.
 */
package controller;

import android.os.Parcel;
import android.util.SparseArray;

public final class AxisEvent extends Event
{
	public final SparseArray<Float> values;
	public final SparseArray<Float> offsets;
	
	public static final Creator<AxisEvent> CREATOR = new AxisEventCreator();
	
	/**
	 * Get the value of an axis.
	 * 
	 * @param axis the axis id
	 * @return the axis value, or 0 if the axis has no value
	 */
	public final float getAxisValue(int axis)
	{
		// Ids with no entry fall back to 0; for example, with values {3: 0.5}, axis 3 gives 0.5
		// and axis 4 gives 0.
		return values.get(axis, 0f);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		int size, index;
		
		out.writeLong(timestamp);
		out.writeInt(type);
		// Writing {3: 0.5} gives the int 1, then the int 3, then the float 0.5, before the offsets
		// count.
		size = values.size(); 
		out.writeInt(size);
		for(index = 0; index < size; index++)
		{
			out.writeInt(values.keyAt(index));
			out.writeFloat(values.valueAt(index));
		}
		size = offsets.size();
		out.writeInt(size);
		for(index = 0; index < size; index++)
		{
			out.writeInt(offsets.keyAt(index));
			out.writeFloat(offsets.valueAt(index));
		}
	}

	public AxisEvent(Parcel in)
	{
		super(in);

		int size, index;
		size = in.readInt();
		// The count sets the array's initial size; if a key repeats, the later pair overwrites the
		// earlier one.
		this.values = new SparseArray<Float>(size);
		for(index = 0; index < size; index++)
		{
			this.values.put(in.readInt(), Float.valueOf(in.readFloat()));
		}
		
		size = in.readInt();
		this.offsets = new SparseArray<Float>(size);
		for(index = 0; index < size; index++)
		{
			this.offsets.put(in.readInt(), Float.valueOf(in.readFloat()));
		}
	}
	
	public static class AxisEventCreator implements Creator<AxisEvent>
	{
		@Override
		public AxisEvent createFromParcel(Parcel in)
		{
			return new AxisEvent(in);	
		}

		@Override
		public AxisEvent[] newArray(int size)
		{
			return new AxisEvent[size];
		}
	}
}
