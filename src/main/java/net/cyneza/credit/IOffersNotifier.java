package net.cyneza.credit;

/**
 * Implemented by the host app: told the points balance and the name of the points.
 */
public interface IOffersNotifier {
	/**
	 * points is the balance itself, not a change to it.
	 */
	public void onUpdatePointsCb(String pointsName, int points);
}
