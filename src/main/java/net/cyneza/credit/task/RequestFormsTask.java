/*
 * Fetches a list of forms of the requested amount and size and stores them in the shared form
 * cache. When the cache accepts them, it shows a form to the observer; on any other outcome the
 * observer receives the result code and description. The constructor reads all parameters from its
 * Bundle.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import net.cyneza.credit.form.FormBucket;
import net.cyneza.credit.form.FormService;
import net.cyneza.credit.form.Observer;

public class RequestFormsTask extends BaseTask {
	private static final String tag = "----->"; // MyTaskRequestForms

	private Context context;
	private int amount;
	private int width;
	private int height;
	private Observer observer = null;

	public RequestFormsTask(Context ctx, Bundle carry) {
		super(carry);
		context = ctx;
		amount = carry.getInt("amount");
		width = carry.getInt("width");
		height = carry.getInt("height");
		// The observer arrives as the first element of a serializable list, and an absent or empty
		// list leaves it null; a missing amount, width or height reads as 0.
		ArrayList list = (ArrayList) carry.getSerializable("observer");
		if (list != null && list.size() > 0)
			observer = (Observer) list.get(0);
	}

	@Override
	public void execute() {
		// get task listener
		TaskListener listener = this.getListener();
		if (listener != null) {
			listener.onStart();
		}

		FormsListTask formsListTask = new FormsListTask(
				context, amount, width, height);
		TaskResult result = formsListTask.execute();

		// Unready entries are removed before new forms are added, even when the request has
		// failed.
		CreditManager.getInstance().getDataCache().removeUnready();
		boolean showForm = false;
		if (result != null && result.code == 0) {
			if (result.data != null) {
				ArrayList list = (ArrayList) result.data;
				if (list != null && list.size() > 0) {
					FormBucket cache = CreditManager.getInstance()
							.getDataCache();
					showForm = cache.putForms(list);

					if (showForm && observer != null) {
						FormService.showForm(observer);
					}
				}
			}
		}
		// showForm stays false when the request fails, returns no items or putForms rejects them,
		// and each of these cases reports to the observer.
		if (!showForm) {
			Logger.debug(tag, "[MyTaskRequestForms] failed");
			if (observer != null)
				observer.onResult(result.code, result.desc);
		}

		if (listener != null)
			listener.onFinish();
	}
}
