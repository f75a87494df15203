/*
 * Static entry points that start form fetches on FormExecutor, record log reports, and pick a
 * stored form to show. showForm takes the best form from the data cache, records and saves the
 * show, and hands it to the observer; when there is no form, it passes the observer to a fetch
 * instead.
 */
package net.cyneza.credit.form;

import java.util.Date;

public final class FormService {
	private static final String LOG_TAG = "----->"; // MyFormService

	public static void fetchDefaultForms() {
		FormExecutor.execute(new FetchDefaultFormsTask());
	}

	public static void fetchForms(int afterLoadedCount) {
		FormExecutor.execute(new FetchFormsTask(afterLoadedCount));
	}

	public static void reportLog(String formId, String eventType, Date startTime, Date endTime) {
		if ((formId == null) || formId.length() == 0) {
			return;
		}

		LogReport r = new LogReport(formId);
		r.setType(eventType);
		r.setStartTime(startTime);
		r.setEndTime(endTime);
		r.submit();

		// After each report a fetch is queued, with the configured refresh interval as its count
		// argument.
		int reloadFormCount = FormConfig.getRefreshInterval();
		fetchForms(reloadFormCount);
	}

	public static void showForm(Observer ad) {
		Form target = net.cyneza.credit.task.CreditManager.getInstance().getDataCache()
				.selectBannerForm();
		if (target != null) {
			target.recordShow();
			target.save();
			if (ad != null) {
				ad.onForm(target);
			}
			if (!target.isExpired()) {
				fetchDefaultForms();
			}
			// Passes null so that the observer already served is not called again by this fetch.
			fetchFormsAndNotify(null);
			return;
		}

		fetchFormsAndNotify(ad);
	}

	public static void fetchFormsAndNotify(Observer ad) {
		FormExecutor.execute(new FetchAndNotifyTask(ad));
	}
}
