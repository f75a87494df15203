/*
 * Flattens a Form into a display record for the offerwall list: the common fields are copied
 * first, then the Form's type decides which type-specific field is filled.
 */
package net.cyneza.credit.e.model;

import net.cyneza.credit.form.Form;
import net.cyneza.credit.form.ImageForm;
import net.cyneza.credit.form.TextForm;
import net.cyneza.credit.form.WebForm;

/**
 * 积分墙实体
 */
public class CreditItem {
	public  String  itemId;
	/**
	 * 积分墙显示标的
	 */
	public String  name;
	/**
	 * 文字广告描述
	 */
	public String descr;
	/**
	 * 小图标地址
	 */
	public String   iconUrl;
	/**
	 * 图片广告资源地址
	 */
	public String linkUrl;
	/**
	 * 跳转地址
	 */
	public String pageUrl;
	/**
	 * 积分广告显示样式 ： 0 图片广告， 1文字广告，2网页广告
	 */
	public int   showType;
	
	/**
	 * 广告点击效果
	 */
	public String category;
	
	/**
	 * 应用包名
	 */
	public String extra;
	
	
	public CreditItem() {
	}
	
	
	
	/**
	 * Returns null for a null entity; otherwise every copied field comes straight from the Form.
	 */
	public static CreditItem fromEntity (Form entity ) {
		CreditItem item = null;
		if(entity != null) {
			item = new CreditItem();
			item.itemId = entity.id;
			item.name = entity.name;
			item.category = entity.clickEffect;
			item.showType = entity.getType();
			item.extra = entity.packageName;
			// The casts depend on getType matching the subclass: 0 must be an ImageForm, 1 a
			// TextForm and 2 a WebForm, otherwise a ClassCastException is thrown; any other type
			// leaves linkUrl, iconUrl, descr and pageUrl null.
			switch(item.showType) {
			case 0:
				item.linkUrl = ((ImageForm)entity).getResourceFileName();
				break;
			case 1:
				item.iconUrl = ((TextForm)entity).getResourceFileName();
				item.descr = ((TextForm)entity).subtitle;
				break;
			case 2:
				item.pageUrl = ((WebForm)entity).getUrl();
				break;
			default:
				break;
			}
		}
		return item;
	}
	
	@Override
	public String toString() {
		// Only id, name, descr, iconUrl and showType are printed; linkUrl, pageUrl, category and
		// extra are left out.
		return String.format("{id : %s , name:%s, descr : %s , iconUrl : %s , showType : %d}", itemId,name, descr,iconUrl,showType);
	}
}
