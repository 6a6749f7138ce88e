/*
 * Callback pair: a status code with a Response on success, or an SDKError on failure.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK结果回调
 */
public interface SDKCallbackListener {
	void onSuccessful(int statusCode, Response response);

	void onErrorResponse(SDKError error);
}
