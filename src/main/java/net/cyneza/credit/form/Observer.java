/*
 * Receives a chosen form through onForm, and a total with an error message through onResult.
 */
package net.cyneza.credit.form;

public interface Observer {
	public void onForm(Form f);

	public void onResult(int total, String errMsg);
}
