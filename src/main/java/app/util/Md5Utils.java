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
        if (input == null || "".equals(input)) {
            return input;
        }

        byte[] md5Buf = null;
        try {
            md5Buf = md5Bytes(input);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (isRaw) {
            return new String(md5Buf);
        }

        // lower-case hex encoding, high nibble first
        String md5Str = new String();
        int md5BufSize = md5Buf.length;
        for (int i = 0; i < md5BufSize; i++) {
            byte byteTmpA = md5Buf[i];
            char tmpChar = 0;
            tmpChar = (char) (byteTmpA >>> 4 & 0x0f);
            int tmpVal = 0;
            if (tmpChar >= 10) {
                tmpVal = 87 + tmpChar;
            } else {
                tmpVal = 48 + tmpChar;
            }
            md5Str += (char) tmpVal;
            tmpVal = tmpChar = (char) ((char) byteTmpA & 0x0f);
            if (tmpChar >= 10) {
                tmpVal = 87 + tmpChar;
            } else {
                tmpVal = 48 + tmpChar;
            }
            md5Str += (char) tmpVal;
        }
        return md5Str;
    }

    public static byte[] md5Bytes(String input) throws CloneNotSupportedException {
        if (input == null || "".equals(input))
            return new byte[]{};

        MessageDigest messageDigest = null;
        final String algorithm = "MD5";

        try {
            messageDigest = (MessageDigest) MessageDigest.getInstance(algorithm).clone();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        synchronized (messageDigest) {
            messageDigest.update(input.getBytes());

            return messageDigest.digest();
        }
    }

}
