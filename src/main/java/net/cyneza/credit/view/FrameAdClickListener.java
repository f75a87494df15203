/*
 * Handles a tap on the banner frame by the scheme in adData.category. For mcpa it launches the app
 * named by adData.extra if that app is installed, and otherwise toggles the dark close overlay;
 * any other scheme posts the frame's clickRunnable.
 */
package net.cyneza.credit.view;

import android.content.Intent;
import android.view.View;

import net.cyneza.credit.task.CreditManager;

class FrameAdClickListener implements View.OnClickListener {
	final FrameView frameView;

	FrameAdClickListener(FrameView frameView) {
		this.frameView = frameView;
	}

	@Override
	public void onClick(View v) {
		if (frameView.adData != null) {
			String[] broadcastUrl = frameView.adData.category.split("://", 2);
			if (broadcastUrl.length < 2) {
				return ;
			}
			if (broadcastUrl[0].equals("mcpa")) {
				if (frameView.adData.extra != null && frameView.adData.extra.length() > 0 && frameView.adData.extra.compareTo("null")!= 0) {
					CreditManager.getInstance().loadInstalledPackages(v.getContext());
					// 已安装则直接打开应用
					if (CreditManager.getInstance().installedApps.containsKey(frameView.adData.extra)) {
						try {
							Intent packageIntent = v.getContext().getPackageManager().getLaunchIntentForPackage(frameView.adData.extra);
							packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							v.getContext().startActivity(packageIntent);
							return;
						} catch (Exception e) {
							return;
						}
					}
				}
				if (frameView.overlayLayout.getVisibility() == View.VISIBLE) {
					frameView.overlayLayout.setVisibility(View.INVISIBLE);
				} else {
					frameView.overlayLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (frameView.clickRunnable != null) {
					frameView.post(frameView.clickRunnable);
				}
			}

		}
	}

}
