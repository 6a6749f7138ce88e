/*
 * Extracts every entry of a zip file under a target directory, overwriting existing files, and
 * reports success as a boolean.
 */
package cn.uc.paysdk.upgrade.util;

import android.content.Context;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipUtil {
    /**
     * 把zip包解压到目标目录，已有的同名文件被覆盖
     * 
     * @return 是否解压成功；文件不是有效的zip包时为false
     */
    public static boolean unzip(Context context, String zipPath, String destDir) {
        // Declared outside the try so finally can close it even when extraction fails partway.
        // Files written before the failure stay on disk.
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                // Directory entries only create folders.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created for each file because an entry may come before
                // its directory entry, or have none.
                out.getParentFile().mkdirs();
                InputStream is = zip.getInputStream(entry);
                try {
                    Files.copy(is, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    StreamUtil.close(is);
                }
            }
            return true;
        } catch (IOException e) {
            // Any IOException, including one from a file that is not a zip, is logged with code
            // 8011 and turned into false.
            UpgradeLog.error("ZipUtil", 8011, "unzip failed: " + zipPath + " " + e.getMessage());
            return false;
        } finally {
            StreamUtil.close(zip);
        }
    }
}
