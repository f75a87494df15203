package net.cyneza.credit.form;

import java.util.Calendar;

public final class FormCalendar {
	/**
	 * Today as a day number in local time; a later day has a higher number.
	 */
	public static int getDayIndex() {
		Calendar c = Calendar.getInstance();
		long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return (int) (local / (24L * 60 * 60 * 1000));
	}
}
