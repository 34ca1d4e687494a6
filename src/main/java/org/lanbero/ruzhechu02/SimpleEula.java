package org.lanbero.ruzhechu02;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The licence agreement dialog: shown over the calling activity until the user accepts it. The
 * acceptance is remembered for this app version; declining closes the calling activity.
 */
public class SimpleEula {

	private static final String PREFS = "eula";
	private static final String EULA_PREFIX = "eula_";
	private Activity mActivity;

	public SimpleEula(Activity context) {
		mActivity = context;
	}

	public void show() {
		// If the package lookup fails, versionCode stays 0 and acceptance is stored under
		// "eula_0".
		int versionCode = 0;
		try {
			versionCode = mActivity.getPackageManager()
					.getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A new version asks again, since its key has not been stored yet.
		final String eulaKey = EULA_PREFIX + versionCode;
		final SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Once accepted for this version, no dialog is shown at all.
		if (prefs.getBoolean(eulaKey, false)) return;

		// The dialog is not cancelable, so back or an outside touch cannot close it without an
		// answer.
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.eula)
				.setCancelable(false)
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The key is stored before the dialog closes. apply() writes to disk in
						// the background.
						prefs.edit().putBoolean(eulaKey, true).apply();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining stores nothing, so the dialog comes back on the next start.
						mActivity.finish();
					}
				})
				.show();
	}
}
