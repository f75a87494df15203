/*
 * Contract each switcher implements to swap view o for view n inside parent.
 */
package net.cyneza.credit.view.transition;

import android.view.View;
import android.view.ViewGroup;

public interface ViewSwitcher {
	
	public void switchViews(ViewGroup parent,View o, View n, int duration);

}
