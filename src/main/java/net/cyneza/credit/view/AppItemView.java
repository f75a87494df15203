/*
 * Builds one list row entirely in code and switches its right-hand controls by status code.
 * setApkvVO binds an AppInfo, fills the texts and maps AppInfo.status to a code. updateStatus, or
 * AppItemHandler through the public handler, turns that code into the visibility of the install
 * button, status label and progress spinner, which all sit in the same right-hand slot. The
 * placeholder name, price and description set during construction stay until setApkvVO replaces
 * them.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.cyneza.credit.task.SdkConfig;
import net.cyneza.credit.data.model.AppInfo;

/**
 * 积分墙的列表项
 * 
 * 
 */
public class AppItemView extends RelativeLayout {

	public static HashMap cache = new HashMap();

	public ImageView iconView; // 图标

	public TextView nameView; // 名称

	public TextView descView; // 介绍

	public TextView priceView; // 积分

	public Button installButton; // 安装按钮

	ProgressBar progressBar; // 下载进度条

	TextView statusView; // 文本进度条

	/**
	 * Built with Handler's default constructor, so it runs on the looper of the thread that
	 * created this view; other code can post status codes to it as Message.what values.
	 */
	public Handler handler;

	/**
	 * Assigned only in setApkvVO; status code 1281 writes back into it, so a row must be bound
	 * before that code is applied.
	 */
	AppInfo apkInfo;

	public AppItemView(Context context) {
		super(context);
		handler = new AppItemHandler(this);
		setEnabled(true);
		initViews(context);
	}

	/**
	 * The ids 257 to 262 are what the RelativeLayout rules anchor to: the name sits right of the
	 * icon (257), the price between the name (258) and the install button (261), and the
	 * description below the name. Sizes and margins are raw pixels.
	 */
	private void initViews(Context context) {

		// 上边的黑线
		RelativeLayout.LayoutParams separatorLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		separatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		separatorLayoutParams.setMargins(0, 0, 0, 5);

		View separatorView = new View(context);
		separatorView.setBackgroundColor(Color.BLACK);
		separatorView.setLayoutParams(separatorLayoutParams);
		addView(separatorView);

		// 应用图标
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
				60, 60);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParams.setMargins(0, 5, 0, 0);

		iconView = new ImageView(context);
		iconView.setId(257);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setLayoutParams(iconLayoutParams);
		addView(iconView);
		
		// 安装按钮
		RelativeLayout.LayoutParams installButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		installButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		installButtonParams.setMargins(0, 5, 10, 0);
		
		installButton = new Button(context);
		installButton.setId(261);
		installButton.setLayoutParams(installButtonParams);
		installButton.setText("安装");
		// Keeping the button unfocusable leaves focus and item clicks to the enclosing row when it
		// is used inside a list.
		installButton.setFocusable(false);
		addView(installButton);

		// 名称
		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, 257);
		nameLayoutParams.setMargins(5, 10, 0, 0);

		nameView = new TextView(context);
		nameView.setId(258);
		nameView.setLayoutParams(nameLayoutParams);
		nameView.setTextSize(15.0f);
		nameView.setTextColor(Color.BLACK);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setText("测试软件名字");
		addView(nameView);

		// 积分
		RelativeLayout.LayoutParams priceLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		priceLayoutParams.addRule(RelativeLayout.RIGHT_OF, 258);
		priceLayoutParams.addRule(RelativeLayout.LEFT_OF, 261);
		priceLayoutParams.setMargins(10, 10, 0, 0);

		priceView = new TextView(context);
		priceView.setId(262);
		priceView.setLayoutParams(priceLayoutParams);
		priceView.setTextSize(15.0f);
		priceView.setTextColor(0xFFFF6600);
		priceView.setSingleLine();
		// Truncating at the start keeps the end of a long price text, where the points name is,
		// visible.
		priceView.setEllipsize(TextUtils.TruncateAt.START);
		priceView.setText("60积分");
		addView(priceView);

		// 备注
		RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descLayoutParams.setMargins(0, 0, 3, 0);
		descLayoutParams.addRule(RelativeLayout.BELOW, 258);
		descLayoutParams.addRule(RelativeLayout.RIGHT_OF, 257);
		descLayoutParams.addRule(RelativeLayout.LEFT_OF, 261);
		descLayoutParams.setMargins(5, 0, 0, 0);
		descView = new TextView(context);
		descView.setPadding(0, 0, 0, 5);
		descView.setId(259);
		descView.setLayoutParams(descLayoutParams);
		descView.setTextSize(12.0f);
		descView.setTextColor(Color.DKGRAY);
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		descView.setText("软件的简介：测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,");
		addView(descView);

		// 进度条
		RelativeLayout.LayoutParams pbLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The spinner and the status label below share the right-hand slot with the install
		// button; both start hidden and updateStatus decides which are shown.
		pbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		pbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		progressBar = new ProgressBar(context);
		progressBar.setId(260);
		progressBar.setLayoutParams(pbLayoutParams);
		progressBar.setVisibility(View.INVISIBLE);
		addView(progressBar);

		// 进度文本
		RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		statusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusLayoutParams.setMargins(0, 5, 10, 0);

		statusView = new TextView(context);
		statusView.setTextColor(Color.BLACK);
		statusView.setId(262);
		statusView.setLayoutParams(statusLayoutParams);
		statusView.setVisibility(View.INVISIBLE);
		addView(statusView);
	}

	/**
	 * Maps a status code to visibility: 1027, 1028 and 1030 show only the install button; 1281
	 * sets apkInfo.status to 2 and shows the 已安装 label; 1026 shows the 正在下载 label together with
	 * the spinner. Any other code changes nothing. It touches views, so it must run on the UI
	 * thread.
	 */
	public void updateStatus(int status) {
		
		switch(status){
		// 显示安装按钮
		case 1027:
		case 1028:
		case 1030: {
			statusView.setVisibility(View.INVISIBLE);
			installButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// 已安装
		case 1281:{
			apkInfo.status = 2;
			statusView.setVisibility(View.VISIBLE);
			statusView.setText("已安装");
			installButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// 正在下载
		case 1026: {
			statusView.setVisibility(View.VISIBLE);
			installButton.setVisibility(View.INVISIBLE);
			statusView.setText("正在下载");
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	/**
	 * Keeps the item in apkInfo and as the view tag, sets name and description, and writes the
	 * price only when SdkConfig.showCredits is on; for example credits 60 gives 安装获得60 followed by
	 * SdkConfig.pointsName.
	 */
	public void setApkvVO(AppInfo apk) {
		apkInfo = apk;
		setTag(apk);
		nameView.setText(apk.name);
		descView.setText(apk.description);
		if (SdkConfig.showCredits) {
			// 需要显示价格信息
			priceView.setText("安装获得" + apk.credits + SdkConfig.pointsName);
		} else {
			// Clearing the price keeps a row that is bound again from showing an earlier item's
			// credits.
			priceView.setText("");
		}
		// Status 0 shows the install button (1028), 1 and 2 show the installed label (1281, which
		// also rewrites status 1 to 2), and 4 shows downloading (1026); status 3 or any other
		// value leaves whatever the row showed before.
		switch (apkInfo.status) {
		case 0: {
			updateStatus(1028);
			break;
		}
		case 1:
		case 2: {
			updateStatus(1281);
			break;
		}
		case 4: {
			updateStatus(1026);
			break;
		}
		}

	}
}
