/*
 * Maps any key to one of a fixed list of colour ints by its hash code, so equal keys get equal
 * colours.
 */
package ru.bellevio.android.iptv.common.icons;

/**
 * Picks a colour for a key from a fixed palette, so one name always gets the same colour. The
 * colours are mid-tones that keep white text readable.
 */
public final class ChannelColors {

    public static final ChannelColors DEFAULT = new ChannelColors(new int[] {
            0xffc62828, 0xffad1457, 0xff6a1b9a, 0xff4527a0, 0xff283593, 0xff1565c0,
            0xff00838f, 0xff00695c, 0xff2e7d32, 0xff558b2f, 0xffef6c00, 0xff6d4c41, 0xff546e7a
    });

    private final int[] colors;

    private ChannelColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // floorMod keeps the index in 0..length-1 even for negative hash codes: a hash of -1 with
        // 13 colours gives index 12, not -1. A null key throws.
        return colors[Math.floorMod(key.hashCode(), colors.length)];
    }
}
