/*
 * Horizontal progress dialog that cannot be cancelled; its maximum is the download size in bytes,
 * so setProgress takes a byte count.
 */
package cn.uc.paysdk.upgrade.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 强制升级时显示下载进度的对话框，进度按字节计
 */
public class DownloadProgressDialog extends ProgressDialog {
    public DownloadProgressDialog(Context context, int size) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage("正在下载更新…");
        setMax(size);
        setCancelable(false);
    }
}
