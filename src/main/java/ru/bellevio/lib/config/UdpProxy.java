/*
 * An immutable record of one proxy entry from the config: name, host and port, a numeric type kept
 * as the file gives it, and the active flag. It is built within this package and only read
 * afterwards.
 */
package ru.bellevio.lib.config;

/**
 * A UDP proxy server; active marks the selected one.
 */
public final class UdpProxy {
    private final String name;
    private final String host;
    private final int port;
    private final int type;
    private final boolean active;

    UdpProxy(String name, String host, int port, int type, boolean active) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.type = type;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }
}
