/*
 * Holds an ItemInfo together with a start date and an end date.
 */
package net.cyneza.credit.e.model;

import java.util.Date;

/**
 * 带起止时间的记录
 */
public class TimedRecord {
	public ItemInfo info;
	public Date startDate;
	public Date endDate;
}
