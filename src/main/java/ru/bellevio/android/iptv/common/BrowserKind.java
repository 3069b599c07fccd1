package ru.bellevio.android.iptv.common;

/**
 * What a storage permission is asked for, with the request codes of its permission and settings
 * round trips. They fit in 16 bits and differ from the pickers' request codes 1 and 2.
 */
public enum BrowserKind {
    Files(101, 102),
    Icons(103, 104);

    private final int permissionRequestCode;
    private final int settingsRequestCode;

    BrowserKind(int permissionRequestCode, int settingsRequestCode) {
        this.permissionRequestCode = permissionRequestCode;
        this.settingsRequestCode = settingsRequestCode;
    }

    public final int getPermissionRequestCode() {
        return permissionRequestCode;
    }

    public final int getSettingsRequestCode() {
        return settingsRequestCode;
    }
}
