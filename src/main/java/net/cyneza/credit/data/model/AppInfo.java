package net.cyneza.credit.data.model;

/**
 * One app on the offer wall. status: 0 not installed, 1 and 2 installed, 4 downloading.
 */
public class AppInfo {
	public String name;
	public String description;
	public int credits;
	/**
	 * Compared against the codes above; 1 and 2 both count as installed.
	 */
	public int status;
}
