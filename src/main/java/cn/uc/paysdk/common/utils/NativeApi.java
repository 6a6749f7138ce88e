package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地方法封装
 * 
 */
public class NativeApi {
	
	private static final String TAG = "NativeApi";
	public static final String SDK_FILE_NAME = "libugpsdk.sdk";
	public static final String SDK_FILE_PATH = "libugpsdk";
	public static final String SO_FILE_NAME = "libugpsdk.so";
	
	/**
	 * 从Assets拷贝文件到指定路径，目标文件已存在时不拷贝
	 * 
	 * @param context
	 *            Context上下文对象
	 * @param assetName
	 *            assets目录下的文件名
	 * @param dstDir
	 *            目标文件全路径
	 * @return 是否拷贝成功
	 */
    public static boolean copyFileFromAssets(Context context, String assetName, String dstDir) {
		boolean rv = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Success is assumed from the start, so an existing destination returns true without
			// any copy.
			rv = true;
			File f = new File(dstDir);
			// An existing file is never refreshed, even if it is stale.
			if (f.exists()) {
				return rv;
			}
			
			// The asset is opened before the output file is created, so a missing asset leaves no
			// empty file behind for later calls to skip.
            is = context.getAssets().open(assetName);
			fos = new FileOutputStream(f);
            byte []buff = new byte[1024];
            int len = 0;

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			rv = false;
			// A failed copy removes what it wrote, so a later call copies again.
			StreamUtil.close(fos);
			new File(dstDir).delete();
		} finally {
			StreamUtil.close(fos);
			StreamUtil.close(is);
		}
		return rv;
	}

	/**
	 * 获取UCG SO完整路径
	 * 
	 * @param context
     *            上下文
	 * @return String UCG SO完整路径
	 */
	public static String getSoFullPath(Context context) {
		// Resolves to the app-private "libs" directory, which getDir creates if needed, plus
		// libugpsdk.so.
		return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + SO_FILE_NAME;
	}

	/**
	 * 获取加载UCG SDK的文件路径相对于ASSETS路径
	 * 
	 * @return String 加载UCG SDK的文件路径相对于ASSETS路径
	 */
	public static String getLoadSDKPath() {
		// Only an exact "arm64-v8a" ABI selects the 64-bit file. Every other ABI, including x86,
		// gets the armeabi path, for example libugpsdk/armeabi/libugpsdk.sdk.
		String name = Build.CPU_ABI;

		String armabi = SDK_FILE_PATH + File.separator + "armeabi" + File.separator + SDK_FILE_NAME;
		String arm64_v8a = SDK_FILE_PATH + File.separator + "arm64-v8a" + File.separator + SDK_FILE_NAME; 

		if (name.equals("arm64-v8a")) {
			return arm64_v8a;
		} else {
			return armabi;
		}
	}
	
	public static native int writeMessage(String path, String menu, String msg);
	public static native String getVersion();
	public static native byte[] m9encode(byte[] da);
	public static native byte[] m9decode(byte[] da);
	public static native byte[] encode(byte[] da);
	public static native byte[] decode(byte[] da);
	public static native int Initialize(Context context, Bundle parameters, AssetManager am, String action);
	/**
	 * The value c must match the one later passed to vaildData for the response.
	 */
	public static native byte[] signData(int c, byte []data, int num);
	public static native byte[] vaildData(int c, byte[] data);
}
