package ru.bellevio.android.iptv.common;

import ru.bellevio.android.R;

/**
 * String resource ids the code reads.
 */
public final class StringIds {
    public static final int aspect16x9 = R.string.aspect16x9;
    public static final int aspect4x3 = R.string.aspect4x3;
    public static final int aspectBestFit = R.string.aspectBestFit;
    public static final int aspectCrop = R.string.aspectCrop;
    public static final int configFormatError = R.string.configFormatError;
    public static final int configNewerVersion = R.string.configNewerVersion;
    public static final int configUnknownProxyType = R.string.configUnknownProxyType;
}
