package com.lorbevio.sdk;

/**切换账户回调接口
 */
public interface ChangeAccountClickListener {
	
	/**
	 * 按钮被点击后回调的方法
	 */
	public void onClick();

}
