/*
 * Installs a downloaded SDK upgrade by comparing the version in the staged entry.xml with the
 * installed one, and replacing the installed SDK folder when the staged one is newer. The
 * constructor fixes every path under the activity's files directory, so each method reads the same
 * staging and install locations. checkDownloaded first lifts CommonVars.SDK_VERSION to the
 * installed version, then deletes the installed folder, renames the staged one into its place and
 * clears SdkPreference data. getEntryVersion is the shared reader and returns an empty string when
 * it cannot read a version, and getVersion uses it for the installed copy.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dex.JarEntryParser;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;

import java.io.File;

public class SDKUpgradeCtrl {

	private static final String TAG = "SDKUpgradeCtrl";

	private static final String ucpaysdk = "ucpaysdk";

	private static final String TEMP_FOLDER = "temp";

	// 这个是Jar包存放的目录名字
	private static final String jarFoldername = "jars";

	// 这个是SDK根目录的名字
	private static final String ASSETS_UCPAYSDK = "UCPaySDK";

	// 这个是Jar下的Xml配置文件名
	private static final String ENTRY_XML = "entry.xml";

	/**
	 * 临时的XML文件存放位置
	 */
	private final String mTempEntryXmlPath;

	/**
	 * 保存当前升级临时文件夹的路径
	 */
	private final String mTempFolder;

	/**
	 * 保存当前升级文件夹路径
	 */
	private final String mTempSDKFolder;

	/**
	 * 内部存储SDK文件夹路径
	 */
	private final String mFilesSDKFolder;

	private final String mFilesEntryXmlPath;

	private final Activity mActivity;

	public SDKUpgradeCtrl(Activity activity) {
		this.mActivity = activity;
		// Staging root is <filesDir>/ucpaysdk/temp, and its SDK copy sits at <temp>/UCPaySDK with
		// its version file at <temp>/UCPaySDK/jars/entry.xml.
		mTempFolder = mActivity.getFilesDir() + File.separator + ucpaysdk + File.separator + TEMP_FOLDER;
		mTempSDKFolder = mTempFolder + File.separator + ASSETS_UCPAYSDK;
		mTempEntryXmlPath = mTempSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;
		// The installed copy is <filesDir>/UCPaySDK, with the same jars/entry.xml layout as the
		// staged copy, so a rename turns the staged folder into the installed one.
		mFilesSDKFolder = mActivity.getFilesDir().getAbsolutePath() + File.separator + ASSETS_UCPAYSDK;
		mFilesEntryXmlPath = mFilesSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;
	}

	/**
	 * Deletes depth first, removing children before their directory because File.delete does not
	 * remove a directory that still has entries; an empty path or a missing file does nothing.
	 */
	public static void delete(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File f = new File(path);
		if (f != null && f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					delete(files[i].toString());
				}
			}
			f.delete();
		}
	}

	/**
	 * 检查是否下载过新版本SDK
	 * 1. 如果没有下载过jar直接返回
	 * 2. 此时JAR已下载,但还没解压到根目录
	 * 3. 解压到根目录
	 * 
	 */
	public void checkDownloaded() {
		try {

			// 获取内部存储版本号
			String filesVersion = getEntryVersion(mFilesEntryXmlPath);
			if (!TextUtils.isEmpty(filesVersion)) {
				// SDK_VERSION is only raised, never lowered: an installed 1.1.0 against a current
				// 1.1.2 leaves 1.1.2 in place.
				if (VersionUtil.versionCompare(filesVersion,CommonVars.SDK_VERSION) >= 0) {
					CommonVars.SDK_VERSION = filesVersion;
				}
			}

			// 如果解压的文件夹都不存在，不需要升级
			File tempFolder = new File(mTempFolder);
			if (!tempFolder.exists()) {
				SDKLog.d(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
				return;
			}
			
			// 文件夹存在, 检查新版本 
			String tempVersion = getEntryVersion(mTempEntryXmlPath);
			SDKLog.d(TAG, "检查版本, 当前版本号:" + filesVersion + ",新版本号:" + tempVersion);
			
			// 如果不存在新版本, 什么也不做
			if (TextUtils.isEmpty(tempVersion)) {
				return;
			}
			// Only a strictly newer staged version replaces the install; for example, staged 1.1.3
			// against installed 1.1.2 compares above 0, while an equal version falls through and
			// the finally block discards the staged copy.
			if (VersionUtil.versionCompare(tempVersion, filesVersion) > 0) {
				SDKLog.d(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
				// 新版本较高, 删除内部存储文件夹
				delete(mFilesSDKFolder);
				// 解压文件夹替换
				boolean reslut = new File(mTempSDKFolder).renameTo(new File(mFilesSDKFolder));
				SDKLog.d(TAG, "重命名文件夹" + (reslut ? "成功" : "失败") + " src:" + mTempSDKFolder + "  dest" + mFilesSDKFolder);
				// 文件夹重命名之后, 清空所有SharedPerference数据,防止传入不一致的参数
				SdkPreference.clearData();
				CommonVars.SDK_VERSION = tempVersion;
			}
		} catch (Exception e) {
			SDKLog.e(TAG, 5026, "检查升级失败!" + e.getMessage());
		} finally {
			// Runs on every path, including the early returns and exceptions, so a staged package
			// is looked at only once; after a successful rename the staged SDK folder has already
			// moved out of it.
			delete(mTempFolder);
		}
	}

	/**
	 * 获取XML文件的VE
	 * 
	 * @param entryXMLFilePath XML文件路径
	 * @return 版本号, 文件不存在或解析失败时为空串
	 */
	public String getEntryVersion(String entryXMLFilePath) {
		String result = "";
		// A missing file gives an empty string without parsing; any Throwable from the parser is
		// logged and also gives an empty string.
		if (!new File(entryXMLFilePath).exists()) {
			return result;
		}
		JarEntryParser parser = new JarEntryParser();
		try {
			parser.parser(entryXMLFilePath);
			result = parser.getVE();
		} catch (Throwable e) {
			e.printStackTrace();
			SDKLog.e(TAG, 5027, "xml parse失败：" + entryXMLFilePath + " error:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 获取升级SDK最新版本号.
	 * 
	 * @return 版本号, 例1.1.2
	 */
	public String getVersion() {
		// 获取内部存储版本号
		String filesVersion = getEntryVersion(mFilesEntryXmlPath);
		// The shell version is used when no installed entry.xml gives a version.
		return (TextUtils.isEmpty(filesVersion) ? CommonVars.SDK_SHELL_VERSION : filesVersion);
	}
}
