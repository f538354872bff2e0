/*
 * Turns text into a lower-case hex SHA-256 string of fixed length.
 */
package com.velrenia.core.tracking.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Digest {

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex; "" if the digest is unavailable.
     */
    public static String hash(String text) {
        try {
            // A null text throws here and is caught, giving "".
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte such as -1 print as "ff", and %02x pads
                // 0x0a to "0a", so each of the 32 bytes adds exactly two characters, 64 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
