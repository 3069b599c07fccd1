/*
 * Tracks one runtime permission through the request, the user's answer and the app settings
 * screen. checkPermission asks only while the state is 0, and requestPermission and openSettings
 * set the state to PENDING. The owning activity or fragment must forward its results to
 * handlePermissionResult and handleSettingsResult, which set GRANTED or DENIED and call the
 * matching hook. Subclasses react through onRequested, onGranted and onDenied, and reset returns
 * the state to 0 so the next checkPermission asks again.
 */
package ru.bellevio.android.iptv.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import ru.bellevio.android.iptv.common.BrowserKind;

public class PermissionRequest
{
    private final String permission;
    private final int permissionRequestCode;
    private final int settingsRequestCode;
    private final Activity activity;
    private final Fragment fragment;
    private final int rationaleMessage;

    /**
     * 0 means not yet checked; every other value comes from PermissionState.
     */
    private int state = 0;

    /**
     * @param permission Permission to request.
     * @param browserKind Determines request codes
     * @param rationaleMessage Message shown to the user when application settings are opened.
     * @param activity Activity used to request permissions.
     */
    PermissionRequest(final String permission, final BrowserKind browserKind, final int rationaleMessage, final Activity activity, final Fragment fragment)
    {
        this.permission = permission;
        // Both request codes come from the browser kind, and the handlers ignore results carrying
        // any other code.
        this.settingsRequestCode = browserKind.getSettingsRequestCode();
        this.rationaleMessage = rationaleMessage;
        this.permissionRequestCode = browserKind.getPermissionRequestCode();
        this.activity = activity;
        this.fragment = fragment;
    }

    private void onPermissionResult(boolean granted)
    {
        if (granted)
        {
            state = PermissionState.GRANTED;
            onGranted();
        }
        else
        {
            state = PermissionState.DENIED;
            onDenied();
        }
    }

    private void setPending()
    {
        state = PermissionState.PENDING;
        onRequested();
    }

    protected void onRequested() {}

    public final void handleSettingsResult(int requestCode)
    {
        if (requestCode == settingsRequestCode)
        {
            // The settings screen returns no grant result, so the permission is checked again
            // directly.
            onPermissionResult(hasPermission());
        }
    }

    public final void handlePermissionResult(int requestCode, int[] grantResults)
    {
        if (requestCode == permissionRequestCode)
        {
            // Only a single-permission result is handled; an empty array, as on a cancelled
            // request, leaves the state PENDING.
            if (grantResults.length == 1)
            {
                onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    protected void onGranted(){}

    protected final Activity getActivity()
    {
        return activity;
    }

    public final String getPermission()
    {
        return permission;
    }

    public final boolean hasPermission()
    {
        // Below Android 6.0 permissions are granted at install time, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return ContextCompat.checkSelfPermission(activity, this.permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestPermission()
    {
        // Requesting through the fragment sends the result to the fragment's callback instead of
        // the activity's.
        if (fragment != null)
            fragment.requestPermissions(new String[] {permission}, permissionRequestCode);
        else
            ActivityCompat.requestPermissions(activity, new String[] {permission}, permissionRequestCode);
        setPending();
    }

    /**
     * Asks user for permissions if they previously were not rejected.
     */
    public final void checkPermission()
    {
        // Don't ask for permission again if it was denied.
        if (state == 0)
        {
            // A permission already held becomes GRANTED without calling onGranted.
            if (hasPermission())
            {
                state = PermissionState.GRANTED;
            }
            else
            {
                requestPermission();
            }
        }
    }

    public void reset()
    {
        this.state = 0;
    }

    protected void onDenied() {}

    public final void openSettings()
    {
        Intent settings = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));

        if (fragment != null)
            fragment.startActivityForResult(settings, settingsRequestCode);
        else
            activity.startActivityForResult(settings, settingsRequestCode);

        // rationaleMessage is a string resource id, shown as a long toast while the settings
        // screen opens.
        Toast toast = Toast.makeText(
                activity.getApplicationContext(),
                rationaleMessage,
                Toast.LENGTH_LONG);

        toast.show();
        setPending();
    }
}
