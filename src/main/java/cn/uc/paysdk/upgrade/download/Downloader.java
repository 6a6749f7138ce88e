/*
 * Downloads a URL to a file over HTTP GET, streaming each chunk both to disk and to a listener
 * while updating an optional progress dialog. Success is reported as a boolean, and failures are
 * logged with code 8010 rather than thrown. Streams are closed and the dialog is dismissed on
 * every path.
 */
package cn.uc.paysdk.upgrade.download;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.upgrade.ui.DownloadProgressDialog;
import cn.uc.paysdk.upgrade.util.UpgradeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载器
 */
public class Downloader {

    /**
     * onStart fires once the output file is open and before the first chunk. onData receives the
     * shared buffer, which is valid only for the given range and only during the call.
     */
    public interface DownloadListener {
        /** 开始接收数据 */
        void onStart();

        /** 收到一段数据 */
        void onData(byte[] buffer, int offset, int len);
    }

    /**
     * 下载文件，有进度框时显示下载进度，结束后关闭进度框
     * 
     * @param dir 下载目录，不存在时创建
     * @param filePath 保存的文件路径
     * @param dialog 进度框，可为null
     * @return 是否下载成功
     */
    public static boolean download(String url, String dir, String filePath, DownloadProgressDialog dialog,
            DownloadListener listener) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (dialog != null) {
                dialog.show();
            }
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != 200) {
                UpgradeLog.error("Downloader", 8010, "download failed, http status " + response.getStatusLine());
                return false;
            }
            // The directory is created only after a 200 status, so a failed request creates no
            // directory.
            new File(dir).mkdirs();
            is = response.getEntity().getContent();
            fos = new FileOutputStream(filePath);
            listener.onStart();
            byte[] buffer = new byte[8192];
            int len;
            int total = 0;
            // Progress is the running byte total, which matches the byte-based maximum of
            // DownloadProgressDialog.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                listener.onData(buffer, 0, len);
                total += len;
                if (dialog != null) {
                    dialog.setProgress(total);
                }
            }
            return true;
        } catch (Exception e) {
            UpgradeLog.error("Downloader", 8010, "download failed: " + url + " " + e.getMessage());
            return false;
        } finally {
            StreamUtil.close(fos);
            StreamUtil.close(is);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
