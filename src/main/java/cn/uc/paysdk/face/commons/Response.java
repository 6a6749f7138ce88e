/*
 * Holds a callback result: a fixed type code and data string, plus a message that can be set after
 * construction.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK回调结果：类型（100、101等）、数据（JSON串）和回给SDK的消息
 */
public class Response {

	private final int type;
	private final String data;
	private String message;

	public Response(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
