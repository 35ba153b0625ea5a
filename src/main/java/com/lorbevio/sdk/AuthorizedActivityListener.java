package com.lorbevio.sdk;

/**隐私政策——权限授权后接口返回
 */
public interface AuthorizedActivityListener {
	/**点击下一步的时候调用 此接口
	 */
	public void onContinue();
}
