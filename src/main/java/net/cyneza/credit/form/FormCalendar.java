package net.cyneza.credit.form;

import java.util.Calendar;
import java.util.Date;

public final class FormCalendar {
	/**
	 * Today as a day number in local time; a later day has a higher number.
	 */
	public static int getDayIndex() {
		return getDayIndex(new Date());
	}

	/**
	 * The day number of a date in local time, counted as getDayIndex() counts today.
	 */
	public static int getDayIndex(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adding the zone and DST offsets turns UTC millis into local wall time, so the day
		// changes at local midnight. Example: 23:30 in UTC+8 is 15:30 UTC; adding 8 h gives 23:30,
		// still the same day.
		long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return (int) (local / (24L * 60 * 60 * 1000));
	}
}
