/*
 * Signs and verifies UTF-8 text with SHA1withRSA, decoding keys and signatures from base64. Every
 * failure is wrapped in an SDKError that keeps only the original message and has code 0.
 */
package cn.uc.paysdk.core.crypto;

import android.util.Base64;

import cn.uc.paysdk.face.commons.SDKError;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签，密钥和签名均为base64
 */
public class RsaUtil {

    /**
     * Shared by sign and verify, so a signature made here checks out only against the same digest.
     */
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * @param privateKey PKCS#8私钥
     * @return 签名
     * @throws SDKError 密钥无效或签名失败
     */
    public static String sign(String content, String privateKey) throws SDKError {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP emits the base64 without line breaks. Decoding with DEFAULT accepts either
            // form.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SDKError("RSA sign failed: " + e.getMessage());
        }
    }

    /**
     * @param publicKey X.509公钥
     * @return 签名是否与内容相符
     * @throws SDKError 密钥或签名无法解析
     */
    public static boolean verify(String content, String sign, String publicKey) throws SDKError {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // A well-formed signature that does not match returns false. Only keys or signatures
            // that cannot be parsed reach the catch and throw.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            throw new SDKError("RSA verify failed: " + e.getMessage());
        }
    }
}
