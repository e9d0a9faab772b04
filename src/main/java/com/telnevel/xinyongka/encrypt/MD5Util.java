/*
 * Hashes a password with MD5 over its UTF-8 bytes and returns the 16-byte digest as text.
 */
package com.telnevel.xinyongka.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 密码的 MD5 值（32 位小写十六进制）
     */
    public static String generatePassword(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, including padding (0x0a gives "0a")
                // and negative bytes (-1 gives "ff"), so the 16 bytes make 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
