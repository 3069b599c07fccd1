/*
 * Links each hardware-acceleration mode to the preference string that selects it.
 */
package ru.bellevio.android.player.libvlc;

enum HwAccelMode
{
    AUTOMATIC("hardware_acceleration_auto"),  FULL("hardware_acceleration_enabled"),  DISABLED("hardware_acceleration_disabled"),  DECODING("hardware_acceleration_decoding");

    private final String prefKey;

    private HwAccelMode(String key) {
        this.prefKey = key;
    }

    /**
     * Scans every mode in turn. A key that matches none of them, including null, gives null rather
     * than a default mode.
     */
    public static HwAccelMode fromPrefKey(String key)
    {
        for (int i = 0; i < values().length; i++)
        {
            HwAccelMode hwAccelMode = values()[i];
            if (hwAccelMode.prefKey.equals(key))
            {
                return hwAccelMode;
            }
        }

        return null;
    }
}
