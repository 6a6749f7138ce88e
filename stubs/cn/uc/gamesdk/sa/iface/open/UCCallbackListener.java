package cn.uc.gamesdk.sa.iface.open;

/**
 * Stand-in for the game SDK's callback type (the SDK is not here).
 */
public interface UCCallbackListener<T> {
	void callback(int statusCode, T msg);
}
