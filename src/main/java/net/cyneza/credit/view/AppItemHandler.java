/*
 * Applies a status code, carried in Message.what, to its AppItemView by switching that row's
 * status label, install button and progress spinner. It uses the same cases as
 * AppItemView.updateStatus except 1028, which here, like any unlisted code, changes nothing.
 */
package net.cyneza.credit.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AppItemHandler extends Handler {
	final AppItemView view;

	AppItemHandler(AppItemView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(final Message msg) {
		int status = msg.what;
		switch (status) {
		// 显示安装按钮
		case 1027:
		case 1030: {
			view.statusView.setVisibility(View.INVISIBLE);
			view.installButton.setVisibility(View.VISIBLE);
			view.progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// 已安装
		case 1281: {
			// Requires the row to be bound by setApkvVO first, since apkInfo is only assigned
			// there.
			view.apkInfo.status = 2;
			view.statusView.setVisibility(View.VISIBLE);
			view.statusView.setText("已安装");
			view.installButton.setVisibility(View.INVISIBLE);
			view.progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// 正在下载
		case 1026: {
			view.statusView.setVisibility(View.VISIBLE);
			view.installButton.setVisibility(View.INVISIBLE);
			view.statusView.setText("正在下载");
			view.progressBar.setVisibility(View.VISIBLE);
			break;
		}
		}
	}
}
