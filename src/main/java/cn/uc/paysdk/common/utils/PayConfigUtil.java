/*
 * Loads the public and private key strings from the payconfig.properties asset and hands them,
 * trimmed, to the caller's callback.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从assets下的配置文件加载游戏的密钥对
 */
public class PayConfigUtil {

	public static final String CONFIG_FILE = "payconfig.properties";

	/**
	 * Receives each key, the public one first. Neither method is called unless both keys are
	 * present.
	 */
	public interface LoadCallback {
		void onPublicKeyLoaded(String publicKey);

		void onPrivateKeyLoaded(String privateKey);
	}

	/**
	 * @return 两个密钥都已加载；配置文件缺少密钥时为false
	 * @throws IOException 配置文件不存在或读取失败
	 */
	public static boolean load(Context context, LoadCallback callback) throws IOException {
		Properties config = new Properties();
		// Throws IOException if the asset is absent, which load passes on rather than returning
		// false.
		InputStream is = context.getAssets().open(CONFIG_FILE);
		try {
			config.load(is);
		} finally {
			StreamUtil.close(is);
		}
		String publicKey = config.getProperty("public_key");
		String privateKey = config.getProperty("private_key");
		// If either key is missing or blank, load returns false without calling the callback, so
		// one key is never set alone.
		if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(privateKey)) {
			return false;
		}
		callback.onPublicKeyLoaded(publicKey.trim());
		callback.onPrivateKeyLoaded(privateKey.trim());
		return true;
	}
}
