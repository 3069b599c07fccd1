package ru.bellevio.android.iptv.common.loader;

import java.util.Arrays;

import ru.bellevio.util.ObjectUtils;
import ru.bellevio.util.StringUtils;

/**
 * Identifies a load. DataLoader builds a new instance when the key differs. Keys are equal when
 * timestamp, name (null-safe) and hosts (by content) match. The public constructor gives an empty
 * hosts array.
 */
public final class LoadKey {

    private final long timestamp;
    private final String name;
    private final String[] hosts;

    public LoadKey(long timestamp, String name) {
        this(timestamp, name, StringUtils.emptyArray);
    }

    private LoadKey(long timestamp, String name, String[] hosts) {
        this.timestamp = timestamp;
        this.name = name;
        this.hosts = hosts;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getName() {
        return name;
    }

    public final String[] getHosts() {
        return hosts;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof LoadKey)) {
            return false;
        }

        LoadKey key = (LoadKey) o;
        return key.timestamp == timestamp && ObjectUtils.equal(name, key.name) && Arrays.equals(hosts, key.hosts);
    }
}
