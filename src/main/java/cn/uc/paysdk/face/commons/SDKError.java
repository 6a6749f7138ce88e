/*
 * Checked exception with an integer code; the constructor that takes only a message sets the code
 * to 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK错误，带错误码
 */
public class SDKError extends Exception {

	private final int code;

	public SDKError(String msg) {
		this(msg, 0);
	}

	public SDKError(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
