/*
 * Computes MD5 digests of strings. md5Bytes hashes the input's default-charset bytes with a fresh
 * MessageDigest, and md5Encode either returns those bytes as a String or encodes them as 32
 * lower-case hex characters. Null or empty input is returned as is, and any failure during hashing
 * gives an empty string.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F' };
    private static final char[] EMPTY_BYTES = {};


    public static String md5(String input) {
        return md5Encode(input, false);
    }

    public static String md5Encode(String input, boolean isRaw) {
        // Null and empty input are returned unchanged instead of hashed, so an empty string does
        // not become a 32-character digest.
        if (input == null || "".equals(input)) {
            return input;
        }

        byte[] digest;
        try {
            digest = md5Bytes(input);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (isRaw) {
            // Raw mode decodes the 16 digest bytes with the platform default charset, so the
            // result is not readable text and may not survive a round trip back to bytes.
            return new String(digest);
        }

        // lower-case hex encoding, high nibble first
        String md5Str = "";
        int digestSize = digest.length;
        for (int i = 0; i < digestSize; i++) {
            byte b = digest[i];
            // The byte is sign-extended to int before the shift, and the mask keeps only the high
            // nibble; for example 0xA3 becomes 0xFFFFFFA3, then >>>4 gives 0x0FFFFFFA, and & 0x0f
            // gives 10.
            char nibble = (char) (b >>> 4 & 0x0f);
            int hexChar;
            // Nibbles 10 to 15 map to 87 + n, which is 'a' to 'f', and 0 to 9 map to 48 + n, which
            // is '0' to '9'; for example 0xA3 becomes "a3".
            if (nibble >= 10) {
                hexChar = 87 + nibble;
            } else {
                hexChar = 48 + nibble;
            }
            md5Str += (char) hexChar;
            nibble = (char) (b & 0x0f);
            if (nibble >= 10) {
                hexChar = 87 + nibble;
            } else {
                hexChar = 48 + nibble;
            }
            md5Str += (char) hexChar;
        }
        return md5Str;
    }

    public static byte[] md5Bytes(String input) throws CloneNotSupportedException {
        if (input == null || "".equals(input))
            return new byte[]{};

        MessageDigest messageDigest = null;
        final String algorithm = "MD5";

        try {
            // The instance is cloned, so this call hashes with its own digest object.
            messageDigest = (MessageDigest) MessageDigest.getInstance(algorithm).clone();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        synchronized (messageDigest) {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with different defaults.
            messageDigest.update(input.getBytes());

            return messageDigest.digest();
        }
    }

}
