/*
 * Feeds data into MD5 in chunks while counting the total bytes. reset starts both over, and
 * getDigest reads the hash without ending the computation.
 */
package cn.uc.paysdk.upgrade.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 分段计算数据的MD5值和总长度
 */
public class Md5Computer {

    private MessageDigest digest;

    private long length;

    public Md5Computer() {
        reset();
    }

    public void reset() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        length = 0;
    }

    public void update(byte[] buffer, int offset, int len) {
        digest.update(buffer, offset, len);
        length += len;
    }

    /**
     * @return 已输入数据的MD5值，32位小写十六进制；可多次调用
     */
    public String getDigest() {
        try {
            // Digesting a clone leaves the running state intact, so more update calls can follow.
            byte[] md5 = ((MessageDigest) digest.clone()).digest();
            // %032x restores leading zeros that BigInteger drops, so a hash whose first byte is
            // 0x0a still prints 32 characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getLength() {
        return length;
    }
}
