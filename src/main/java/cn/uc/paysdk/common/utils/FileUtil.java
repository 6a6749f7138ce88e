package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtil {
	/**
	 * 删除文件，如果是目录递归删除
	 * 
	 * @param path 待删除的文件路径
	 */
	public static void delete(String path) {
		// A null path or a missing file is silently ignored.
		if (null != path) {
			File file = new File(path);
			if (file != null && file.exists()) {
				if (file.isDirectory()) {
					// listFiles can return null, for example on an I/O error, so that case is
					// skipped.
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							delete(files[i].toString());
						}
					}
				}
				// Children are removed first, because a directory is only deleted once it is
				// empty.
				file.delete();
			}
		}
	}

	/**
	 * 移动文件
	 * 
	 * @param source 源文件路径
	 * @param distination 目标文件路径
	 * @return 是否移动成功
	 */
	public static boolean moveFile(String source, String distination) {
		boolean rv = false;
		try {
			File sourceFile = new File(source);
			if (sourceFile.exists()) {
				File destFile = new File(distination);
				File destFileParent = destFile.getParentFile();
				// The parent is checked again after mkdirs, because mkdirs can fail without
				// throwing.
				if (!destFileParent.exists()) {
					destFileParent.mkdirs();
				}

				if (destFileParent.exists()) {
					// The existing destination is removed first, since renameTo may fail when the
					// target exists.
					delete(distination);
					rv = sourceFile.renameTo(new File(distination));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * 写文件
	 * 
	 * @param file 要写的文件
	 * @param buff 文件内容
	 * @return 是否写入成功
	 */
	public static boolean writeFile(File file, byte[] buff) {
		boolean rc = true;
		// A null file or null content counts as success even though nothing is written; a
		// missing file is created.
		if (null == file || null == buff) {
			return rc;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(buff);
		} catch (Throwable ex) {
			ex.printStackTrace();
			rc = false;
		} finally {
			StreamUtil.close(fos);
		}

		return rc;
	}

	/**
	 * 复制文件，目标文件的父目录不存在时创建
	 * 
	 * @param source 源文件路径
	 * @param distination 目标文件路径
	 * @return 是否复制成功
	 */
	public static boolean copy(String source, String distination) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = new FileInputStream(source);
			File destFile = new File(distination);
			destFile.getParentFile().mkdirs();
			fos = new FileOutputStream(destFile);
			byte[] buff = new byte[4096];
			int len;
			while ((len = is.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtil.close(fos);
			StreamUtil.close(is);
		}
	}
}
