package ru.bellevio.lib.codec;

public final class HexCodec {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private HexCodec() {
    }

    /**
     * Two hex digits per byte, in order; {0x1f, 0xa0} gives "1FA0" in upper case. Strings of equal
     * case sort as the bytes do.
     */
    public static String toHex(byte[] data, boolean upperCase) {
        char[] digits = upperCase ? UPPER : LOWER;
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[2 * i] = digits[(data[i] >> 4) & 0xf];
            result[2 * i + 1] = digits[data[i] & 0xf];
        }
        return new String(result);
    }
}
