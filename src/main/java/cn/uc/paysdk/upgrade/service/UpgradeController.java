/*
 * Checks the gateway for a newer payment SDK package and, when one is offered, downloads, verifies
 * and installs it. checkUpgrade runs on the calling thread: it tests the network, sends an update
 * check through GatewayClient in RSA mode, and branches on check_result and update_type. A forced
 * update downloads on that same thread with a progress dialog and reports success only after
 * installation. A normal update starts a background thread and reports no update at once.
 * downloadAndInstall hashes the bytes while downloading, checks the MD5 and length, unzips the
 * package twice and copies one extracted file to the native library path.
 */
package cn.uc.paysdk.upgrade.service;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.stat.StatLogger;
import cn.uc.paysdk.upgrade.download.Downloader;
import cn.uc.paysdk.upgrade.ui.DownloadProgressDialog;
import cn.uc.paysdk.upgrade.util.Md5Computer;
import cn.uc.paysdk.upgrade.util.UpgradeLog;
import cn.uc.paysdk.upgrade.util.ZipUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台升级控制器
 */
public class UpgradeController {

	private static final String LOG_TAG = "UpgradeCtrl";
	
	/** 版本号*/
	private static final String PAY_SDK_VERSION = "4.1.0";
	
	/** 检查结果-有更新 */
    private static final int CHECK_RESULT_HAS_UPDATE = 1;
    
    /** 检查结果-无更新  */
    private static final int CHECK_RESULT_NO_UPDATE = 0;
    
    /** 更新类型-普通升级 */
    private static final int UPDATE_TYPE_NORMAL = 0;
    
    /** 更新类型- 强制升级*/
    private static final int UPDATE_TYPE_FORCE = 1;
    
    /** 参数开关标识-关闭 */
    private static final int FLAG_OFF = 0;
    
    /** 为参数开关标识-打开  */
    private static final int FLAG_ON = 1;
    
    /** 收银台sdk目录名称 */
    private static final String SDK_DIR_NAME = "ucpaysdk";
    
    /** 临时目录名称 */
    private static final String TEMP_DIR_NAME = "temp";
    
    /** 下载目录名称 */
    private static final String DOWNLOAD_DIR_NAME = "download";
    
    /**下载文件名称*/
    private static final String RESOURCE_ZIP_NAME = "resource.zip";
    
    /** 宿主Activity*/
    private final Activity activity;
    
    /** 回调接口*/
    private final SDKCallbackListener listener;

    /** 临时目录 */
    private final String tempDir;
    
    /** 下载目录 */
    private final String downloadDir;
    
    /** zip文件路径*/
    private final String zipPath;

    /**
     * Derives all paths from the activity's files directory, as in <files>/ucpaysdk/temp,
     * <files>/ucpaysdk/download and <files>/ucpaysdk/download/resource.zip; the activity is also
     * used later for network checks, the dialog and unzipping.
     */
    public UpgradeController(Activity activity, SDKCallbackListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.tempDir = activity.getFilesDir() + File.separator + SDK_DIR_NAME + File.separator + TEMP_DIR_NAME;
        this.downloadDir = activity.getFilesDir() + File.separator + SDK_DIR_NAME + File.separator + DOWNLOAD_DIR_NAME;
        this.zipPath = downloadDir + File.separator + RESOURCE_ZIP_NAME;
    }

    /**
     * 检查升级逻辑
     */
    public void checkUpgrade() {
        // 检查网络状态
        UpgradeLog.info(LOG_TAG, "\u68c0\u67e5\u7f51\u7edc\u72b6\u6001...");

        // Without a network the check stops here with an error callback and no onSuccessful call.
        if (!APNUtil.isNetworkAvailable(activity)) {
    		no_network();
    		reportError("\u7f51\u7edc\u4e0d\u53ef\u7528!", true);
        } else {
        	// 向平台发送请求，检查版本
        	UpgradeLog.info(LOG_TAG, "\u7f51\u7edc\u72b6\u6001\u53ef\u7528\uff0c \u52a0\u8f7d\u5bc6\u94a5\u4fe1\u606f!");

        	UpgradeLog.info(LOG_TAG, "\u52a0\u8f7d\u5bc6\u94a5\u4fe1\u606f\u6210\u529f\uff0c \u5f00\u59cb\u68c0\u67e5\u7248\u672c!");
        	// This is a blocking network call on the calling thread; it returns null for any
        	// transport, signature or parsing failure, so all of these reach the same
        	// check_version_fail branch.
        	JSONObject json = GatewayClient.request(CommonVars.context, new GatewayClient.GatewayRequest() {
        	    public String getService() {
        	        return "cn.uc.paysdk.update.check";
        	    }
        	    public void fillRequestData(JSONObject data) throws JSONException {
        	    	data.put("game_ver", CommonVars.APP_VERSION_CODE);
        	    	data.put("game_sdk_ver", CommonVars.GAME_SDK_VER);
        	    	data.put("pay_sdk_ver", PAY_SDK_VERSION);
        	    	data.put("channel_id", CommonVars.CHANNEL_ID);
        	    	data.put("imei", CommonVars.EQUIPMENT_IMEI);
        	    	data.put("network", APNUtil.getApnName(activity));
        	    	UpgradeLog.info(LOG_TAG, "\u6784\u5efa\u68c0\u67e5\u5347\u7ea7\u4e1a\u52a1\u53c2\u6570\uff1a" + data.toString());
        	    }
        	    public String getSecureMode() {
                    return GatewayClient.RSA_ALGORITHM;
                }
        	});
        	
        	if (null == json) {
        		check_version_fail();
        		UpgradeLog.warn(LOG_TAG, "response == null");
        		reportError("\u68c0\u67e5\u7248\u672c\u5931\u8d25!", true);
        		
        	} else {
        		UpgradeLog.info(LOG_TAG, "response =:" + json);

        		// optInt yields 0 when the field is missing or not numeric, so such a response is
        		// handled as no update.
        		final int check_result = json.optInt("check_result");
        		UpgradeLog.info(LOG_TAG, "\u68c0\u67e5\u7248\u672c\u6210\u529fcheckResult:" + check_result);

        		// 检测有没有更新
        		if (check_result == CHECK_RESULT_HAS_UPDATE) {
        			String version = json.optString("ver");
        			final int update_type = json.optInt("update_type");
        			// url地址
        			final String downUrl = json.optString("down_url");
        			// A missing down_size becomes 0, and a missing down_url or down_md5 becomes an
        			// empty string; the check below rejects each of these as a parse error.
        			final int downSize = json.optInt("down_size");
        			final String downMd5 = json.optString("down_md5");

        			UpgradeLog.info(LOG_TAG, "\u68c0\u67e5\u7248\u672c\u8be6\u7ec6\u53c2\u6570checkResult:" + check_result + " version:" + version + " update_type:"
        					+ update_type + " down_url:" + downUrl + " size:" + downSize + " md5:" + downMd5);
        			// 校验详细信息
        			if (TextUtils.isEmpty(downUrl) || downSize <= 0 || TextUtils.isEmpty(downMd5)) {
        				// 解析错误
        				parse_data_fail();
        				reportError("\u6821\u9a8c\u670d\u52a1\u5668\u8fd4\u56de\u7684\u53c2\u6570\u5931\u8d25!", true);
    					UpgradeLog.warn(LOG_TAG, "\u6821\u9a8c\u670d\u52a1\u5668\u8fd4\u56de\u7684\u53c2\u6570\u5931\u8d25");

        			} else {
        				// 检测版本类型
        				if (update_type == UPDATE_TYPE_FORCE) {
                            //强制升级
                            UpgradeLog.info(LOG_TAG, "\u5347\u7ea7\u7c7b\u578b\u4e3a\u5f3a\u5236\u5347\u7ea7!");
        					// Runs on the calling thread and shows the dialog; onSuccessful(1)
        					// follows only when the download, the checksum and both extractions
        					// succeed, and otherwise reportError has already sent onErrorResponse
        					// because isForce is true.
        					boolean downloadSucc = downloadAndInstall(downUrl, downSize, downMd5, true);
        					//有成功的回调
        					if(downloadSucc){
        	                    listener.onSuccessful(CHECK_RESULT_HAS_UPDATE, null);
        					}
        				} else { // 普通升级，后台下载
        					// Background failures pass isForce as false, so they are only logged
        					// and never reach the listener.
        					new Thread(new Runnable() {
        						@Override
        						public void run() {
        							downloadAndInstall(downUrl, downSize, downMd5, false);
        						}
        					}).start();
        					// The caller is told there is no update while the download may still
        					// be running, so it continues without waiting.
        					listener.onSuccessful(CHECK_RESULT_NO_UPDATE, null);
        				}
        			}
        		} else {
        			//不需要升级
        			UpgradeLog.info(LOG_TAG, "\u4e0d\u9700\u8981\u5347\u7ea7!");
                    listener.onSuccessful(CHECK_RESULT_NO_UPDATE, null);
        		}
        	}
        }
    }

    /**
     * 无网络连接
     */
    private void no_network() {
		StatLogger.log("upgrade", "upgrade.no_network");
	}
	
    /**
     * 结果解析失败
     */
    private void parse_data_fail() {
		StatLogger.log("upgrade", "upgrade.response_data_parse_error");
	}
	
    /**
     * http连接失败
     */
    private void check_version_fail() {
		StatLogger.log("upgrade", "upgrade.get_remote_version_error");
	}
	
   /**
    * 记录错误日志，需要时回调错误
    * @param msg
    * @param displayDialog 是否通过回调接口通知错误
    */
    private void reportError(String msg, boolean displayDialog) {
	    // The message is always logged with code 8013; displayDialog only decides whether the
	    // listener also receives an SDKError.
	    UpgradeLog.error(LOG_TAG, 8013, msg);
        if (displayDialog) {
        	listener.onErrorResponse(new SDKError(msg));
        }
    }
    
     /**
      * 下载更新文件并安装
      * @param url
      * @param size
      * @param md5s
      * @param isForce
      * @return
      */
     private boolean downloadAndInstall(String url, int size, String md5s, boolean isForce) {
    	 DownloadProgressDialog progressDialog = null;
    	 boolean result = true;
    	 if (isForce) {
    		 // Only a forced update shows progress; background downloads pass a null dialog to
    		 // Downloader.
    		 progressDialog = new DownloadProgressDialog(activity, size);
    	 }
    	 // The digest and byte count are built from the chunks Downloader passes to onData, so
    	 // verification needs no second read of the zip file.
    	 final Md5Computer md5Computer = new Md5Computer();
    	 result = Downloader.download(url, downloadDir, zipPath, progressDialog, new Downloader.DownloadListener() {
                 @Override
                 public void onData(byte[] buffer, int offset, int len) {
                      md5Computer.update(buffer, offset, len);
                 }
                  
                 @Override
                 public void onStart() {
                     // Resetting on start makes the hash and the length cover only the bytes
                     // delivered after the latest start.
                     md5Computer.reset();
                 }
          });
          
    	  //下载成功
		if (!result) {
			// 下载文件失败
			down_file_fail();
			reportError("\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25!", isForce);
		} else {
			UpgradeLog.info(LOG_TAG, "\u5b8c\u6210\u4e0b\u8f7d\uff0c\u5f00\u59cb\u6821\u9a8c\u6570\u636e!");
			UpgradeLog.info(LOG_TAG, "\u68c0\u67e5\u7248\u672c\u8be6\u7ec6\u53c2\u6570getDigest:"+md5Computer.getDigest()+":md5Computer.getLength()="+md5Computer.getLength());
			// The MD5 must match as case-insensitive hex and the byte count must match exactly;
			// for example, down_size 1024 with 1000 bytes received fails even if the digests
			// agree, and the zip is then deleted.
			if (md5s.equalsIgnoreCase(md5Computer.getDigest()) && md5Computer.getLength() == size) {
				UpgradeLog.info(LOG_TAG, "\u5b8c\u6210\u6570\u636e\u6821\u9a8c\uff0c\u5f00\u59cb\u89e3\u538b\u7f29!");
				// The same archive is extracted twice, first into tempDir and then into
				// downloadDir; the && skips the second extraction when the first fails.
				if (ZipUtil.unzip(activity, zipPath, tempDir) && ZipUtil.unzip(activity, zipPath, downloadDir)) {
					UpgradeLog.info(LOG_TAG, "\u89e3\u538b\u7f29\u6210\u529fFrom:" + zipPath + " To:" + tempDir + " To:" + downloadDir + "\u5220\u9664\u4e0b\u8f7dZIP\u5305!");
					// The zip is removed once both extractions succeed; both failure branches
					// below delete it as well.
					FileUtil.delete(zipPath);
					// The file installed is the entry at NativeApi.getLoadSDKPath() inside
					// tempDir, copied to the path getSoFullPath returns; the returned result does
					// not depend on this copy.
					String targetFile = NativeApi.getSoFullPath(activity);
					String fileFullPath = tempDir + File.separator + NativeApi.getLoadSDKPath();
					UpgradeLog.info("ddd", "targetFile=" + targetFile + "\n fileFullPath=" + fileFullPath);
					// 将数据拷贝到so目标路径
					FileUtil.copy(fileFullPath, targetFile);
				} else{
					FileUtil.delete(zipPath);
					result = false;
					unzip_fail();
					reportError("\u89e3\u538b\u5931\u8d25,\u5220\u9664\u5df2\u4e0b\u8f7d\u6587\u4ef6\uff1a" + zipPath + " \u5220\u9664\u4e0b\u8f7d\u6587\u4ef6\u5939\uff1a" + downloadDir + "!", isForce);
				}
				
			} else {
				//删除下载包
				FileUtil.delete(zipPath);
				result = false;
				check_md5_fail();
				reportError("\u6821\u9a8cmd5\u5931\u8d25,\u5220\u9664\u5df2\u4e0b\u8f7d\u6587\u4ef6 " + zipPath + "!", isForce);
			}
		}
		// True only when the download, the checksum and both extractions all succeeded.
		return result;
     }
     
	/**
	 * 下载升级包失败
	 */
	private void down_file_fail() {
		StatLogger.log("upgrade", "upgrade.download_error");
	}
	
	/**
	 * 校验升级包失败
	 */
	private void check_md5_fail() {
		StatLogger.log("upgrade", "upgrade.verify_download_file_failed");
	}
	
	/**
	 * 升级包解压失败
	 */
	private void unzip_fail() {
		StatLogger.log("upgrade", "upgrade.unzip_failed");
	}
	
}
