package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能描述：摘要类型
 * SHA系列摘要算法：
 * - SHA-1
 * - SHA-256
 * - SHA-384
 * - SHA-512
 * - SHA-224
 */

public final class Digest {
    /**
     * 方法描述：信息摘要方法
     *
     * @param data    数据
     * @param dgstStr 摘要算法，SHA系列摘要算法：SHA-1,SHA-256,SHA-384,SHA-512,SHA-224；为空时使用SHA-256
     * @return byte[]
     */
    public static byte[] digest(final byte[] data, String dgstStr) {
        // An empty name selects SHA-256, and an unknown algorithm returns null instead of
        // throwing. dgstStr must not be null.
        try {
            if (dgstStr.equals("")) {
                dgstStr = "SHA-256";
            }
            final MessageDigest messageDigest = MessageDigest.getInstance(dgstStr);
            messageDigest.update(data);
            // 转换输出数组
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e1) {
            return null;
        }
    }
}
