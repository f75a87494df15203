/*
 * postTask stores the payload here, and the handler passes it back to run.
 */
package net.cyneza.credit.task;

public abstract class Callback {
	public Object payload;

	public abstract void run(Object object);
}
