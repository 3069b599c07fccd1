/*
 * Hex-encodes bytes with Guava's base16, which is upper case unless lowerCase() is applied; the
 * byte 0x0f gives "0f" or "0F".
 */
package ru.bellevio.lib.codec;

import com.google.common.io.BaseEncoding;

public final class HexCodec {

    private HexCodec() {
    }

    /** Two hex digits a byte, in lower or upper case. */
    public static String toHex(byte[] data, boolean lowerCase) {
        BaseEncoding hex = BaseEncoding.base16();
        return (lowerCase ? hex.lowerCase() : hex).encode(data);
    }
}
