package net.cyneza.credit;

import net.cyneza.credit.task.CreditManager;
import net.cyneza.credit.task.ShowAppsTask;

/**
 * What the host app calls to show the SDK's screens.
 */
public final class CynezaCredit {
	public static void showAppOffers() {
		// Uses the context CreditManager holds, as given to its init.
		new ShowAppsTask(CreditManager.getInstance().getContext(), null).execute();
	}
}
