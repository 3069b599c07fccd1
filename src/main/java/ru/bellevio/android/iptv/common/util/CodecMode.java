/*
 * Lists the decoder choices with stable integers for storage. fromValue maps an integer back and
 * returns null when none matches, and AUTO is the default.
 */
package ru.bellevio.android.iptv.common.util;

public enum CodecMode
{
    AUTO(0),
    HARDWARE(1),
    SOFTWARE(2);

    private int value;

    private CodecMode(int value)
    {
        this.value = value;
    }

    public static CodecMode fromValue(int value)
    {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].value == value)
                return values()[i];
        }
        return null;
    }

    public final int getValue()
    {
        return value;
    }

    public static CodecMode getDefault()
    {
        return AUTO;
    }
}
