/*
 * Checks that each event type's Parcelable creator and writeToParcel agree. Raw fields are written
 * in the order the creator reads them and turned into an event. That event is written back out and
 * read into a second event, whose fields are then compared.
 */
package controller;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventParcelTest
{
	/* Builds an event from raw fields, writes it with writeToParcel and reads it back through the creator */
	static <T extends Parcelable> T roundTrip(Parcelable.Creator<T> creator, Object... fields)
	{
		Parcel in = Parcel.obtain();
		for(Object field : fields)
		{
			// Each field's boxed class picks the write: Long goes to writeLong, Float to
			// writeFloat, and anything else is cast to Integer.
			if(field instanceof Long)
				in.writeLong((Long) field);
			else if(field instanceof Float)
				in.writeFloat((Float) field);
			else
				in.writeInt((Integer) field);
		}
		// Rewinds to the start so the creator reads from the first field written.
		in.setDataPosition(0);
		T event = creator.createFromParcel(in);
		in.recycle();

		Parcel out = Parcel.obtain();
		// Second pass: the copy matches the raw fields only if writeToParcel writes the same
		// layout the creator reads.
		event.writeToParcel(out, 0);
		out.setDataPosition(0);
		T copy = creator.createFromParcel(out);
		out.recycle();
		return copy;
	}

	@Test
	public void eventsReadBackTheFieldsTheyWrote()
	{
		ButtonEvent button = roundTrip(ButtonEvent.CREATOR, 11L, 1, 96, 0);
		assertEquals(11L, button.timestamp);
		assertEquals(1, button.type);
		assertEquals(96, button.buttonId);
		assertEquals(0, button.action);

		MotionEvent motion = roundTrip(MotionEvent.CREATOR, 12L, 1, 3, 2);
		assertEquals(12L, motion.timestamp);
		assertEquals(3, motion.pointerId);
		assertEquals(2, motion.action);

		// The axis layout after timestamp and type is a count followed by key/value pairs for the
		// axis values, here two pairs, (0, 0.5) and (1, -0.25). The offsets follow in the same
		// form, (0, 0.1) and (1, 0.2).
		AxisEvent axis = roundTrip(AxisEvent.CREATOR, 13L, 1, 2, 0, 0.5f, 1, -0.25f, 2, 0, 0.1f, 1, 0.2f);
		assertEquals(13L, axis.timestamp);
		assertEquals(1, axis.type);
		assertEquals(0.5f, axis.getAxisValue(0), 0f);
		assertEquals(-0.25f, axis.getAxisValue(1), 0f);
		// Axis 7 was never written, so it reads as 0.
		assertEquals(0f, axis.getAxisValue(7), 0f);
		assertEquals(2, axis.offsets.size());
		assertEquals(0.1f, axis.offsets.get(0), 0f);
		assertEquals(0.2f, axis.offsets.get(1), 0f);

		Event event = roundTrip(Event.CREATOR, 14L, 2);
		assertEquals(14L, event.timestamp);
		assertEquals(2, event.type);
	}
}
