/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and returns the digest as lowercase hex.
 */
package com.obtanor.yunshangshu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制（保留前导 0）
     */
    public static String MD5Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it, so 10 gives "0a"
                // and the 16-byte digest always gives 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5; the checked exception is wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
