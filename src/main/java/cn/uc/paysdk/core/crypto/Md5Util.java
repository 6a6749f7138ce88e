/*
 * Hashes a string's UTF-8 bytes through a fresh Md5Computer, so the result has that class's
 * 32-character lowercase hex form.
 */
package cn.uc.paysdk.core.crypto;

import cn.uc.paysdk.upgrade.util.Md5Computer;

import java.nio.charset.StandardCharsets;

/**
 * MD5工具类
 */
public class Md5Util {
    /**
     * @return 字符串UTF-8编码的MD5值，32位小写十六进制
     */
    public static String md5(String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        Md5Computer computer = new Md5Computer();
        computer.update(data, 0, data.length);
        return computer.getDigest();
    }
}
