/*
 * Permission request that reacts to a denial by showing a snackbar built by the subclass. The
 * snackbar offers either to ask again or to open the app's settings. The reference to it is kept
 * so the onRequested, onGranted and reset overrides can dismiss it.
 */
package ru.bellevio.android.iptv.common.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.BrowserKind;
import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.ViewIds;

/**
 * Shows Snackbar if permission was denied.
 */
public abstract class PermissionSnackbar extends PermissionRequest {

	/**
	 * Null until the first denial. Each later denial replaces it with a newly created snackbar.
	 */
	private Snackbar snackbar = null;

	public PermissionSnackbar(Activity activity, String permission, BrowserKind browserKind,
							  int messageResId) {
		super(permission, browserKind, messageResId, activity, null);
	}

	public PermissionSnackbar(Fragment fragment, String permission, BrowserKind browserKind,
							  int messageResId) {
		super(permission, browserKind, messageResId, fragment.getActivity(), fragment);
	}

	/**
	 * True when the app's manifest declares this permission. Without that declaration a request
	 * cannot succeed, so onDenied offers no action.
	 */
	private boolean hasRequestedPermission() {
		try {
			Activity activity = getActivity();
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);

			if (packageInfo.requestedPermissions != null) {
				for (String permission : packageInfo.requestedPermissions)
					if (getPermission().equals(permission))
						return true;
			}
		} catch (PackageManager.NameNotFoundException ex) {
			// ignore
		}

		return false;
	}

	protected abstract Snackbar createSnackbar();

	@SuppressWarnings("deprecation")
	@Override
	protected final void onDenied() {
		super.onDenied();

		if (hasRequestedPermission()) {

			snackbar = createSnackbar();

			TextView text = ((TextView) snackbar.getView().findViewById(ViewIds.snackbarText));
			// Allows up to five lines, so a long permission message is not cut at the snackbar's
			// default limit.
			text.setMaxLines(5);

			final int actionResId;
			final View.OnClickListener listener;

			// The rationale flag is false after the user chose never to be asked again. Asking
			// again would then show nothing, so the settings screen is offered instead.
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), getPermission())) {
				actionResId = StringIds.permissionRetryAction;
				listener = new RetryClickListener(this);
			} else {
				actionResId = StringIds.permissionSettingsAction;
				listener = new SettingsClickListener(this);
			}

			snackbar.setAction(actionResId, listener);
			snackbar.show();
		}
	}

	private void dismissSnackbar() {
		if (snackbar != null) {
			snackbar.dismiss();
		}
	}

	@Override
	protected void onRequested() {
		super.onRequested();
		dismissSnackbar();
	}

	@Override
	public final void reset() {
		super.reset();
		dismissSnackbar();
	}

	@Override
	protected void onGranted() {
		super.onGranted();
		dismissSnackbar();
	}
}
