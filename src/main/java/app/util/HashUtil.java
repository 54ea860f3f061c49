/*
 * Computes an MD5 digest of a string and writes it out as lower-case hex, with no exception
 * escaping to the caller.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes for request signatures.
 */
public class HashUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits; "" for null input or a failure.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xF mask undoes sign extension. For example, byte 0xAB is -85, and -85 >>
                // 4 & 0xF gives 0xA, so the byte becomes "ab".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
