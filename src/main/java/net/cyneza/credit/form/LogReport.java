/*
 * One logged event for a form id, with the type defaulting to "banner" and with start and end
 * times that fall back to the current time when given null. submit() hands it to the LogCollector
 * singleton.
 */
package net.cyneza.credit.form;

import java.io.Serializable;
import java.util.Date;

public class LogReport implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String id;
	public Date startTime;
	public Date endTime;

	public LogReport(String id) {
		type = "banner";
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStartTime(Date startTime) {
		if (startTime != null)
			this.startTime = startTime;
		else
			this.startTime = new Date(System.currentTimeMillis());
	}

	public boolean submit() {
		return LogCollector.getInstance().addReport(this);
	}

	public void setEndTime(Date endTime) {
		if (endTime != null)
			this.endTime = endTime;
		else
			this.endTime = new Date(System.currentTimeMillis());
	}
}
