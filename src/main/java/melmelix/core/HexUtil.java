/*
 * Converts a byte array to lowercase hexadecimal text, two characters per byte.
 */
package melmelix.core;

public abstract class HexUtil {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] data){
        final char[] out = new char[data.length * 2];

        for(int i = 0; i < data.length; i++){
            byte v = data[i];
            int i2 = i * 2;
            // Masking with 0xff stops sign extension: byte -1 becomes 255, giving "ff".
            out[i2] = HEX_CHARS[(v & 0xff) >>> 4];
            out[i2 + 1] = HEX_CHARS[v & 0xf];
        }

        return new String(out);
    }
}
