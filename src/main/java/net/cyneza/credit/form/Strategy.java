package net.cyneza.credit.form;

/**
 * <strong>请求广告策略接口</strong>.
 */
public abstract class Strategy {

	/** *补充策略具像方法. */
	public abstract void execute();
}
