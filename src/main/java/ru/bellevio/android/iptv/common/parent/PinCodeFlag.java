/*
 * Options for PinCodeDialog, stored as bits by ordinal; INIT_PIN means create a pin.
 */
package ru.bellevio.android.iptv.common.parent;

public enum PinCodeFlag {
    INIT_PIN
}
