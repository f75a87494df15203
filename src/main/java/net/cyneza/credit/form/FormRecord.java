/*
 * Minimal serializable index entry: a form's type code and id, enough for FormBucket to rebuild
 * the form.
 */
package net.cyneza.credit.form;

import java.io.Serializable;

public class FormRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type = 0;
	public String id = "";

	public FormRecord() {
	}
}
