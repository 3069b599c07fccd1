/*
 * Plain int constants for the result of a permission check. No instances are ever made.
 */
package ru.bellevio.android.iptv.common.util;

/**
 * States of a PermissionRequest. 0 is left for "not yet checked".
 */
final class PermissionState
{
    static final int GRANTED = 1;
    static final int DENIED = 2;
    static final int PENDING = 3;
}
