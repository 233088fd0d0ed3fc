/*
 * Static helpers for toasts, alert dialogs and share or store-page intents. The dialog helpers
 * return without showing anything while the activity is finishing, and showText may be called off
 * the UI thread. Both confirm variants route button clicks through positive and negative to the
 * ActionListener's onClick and removeChatFragment.
 */
package com.torrivia.baseapp.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Стандартные сообщения и диалоги. Диалоги для завершающейся активности не показываются.
 */
public final class Dialogs {

	private Dialogs() {
	}

	/**
	 * Short message; may be called from any thread.
	 */
	public static void showText(final Activity activity, final String text) {
		// runOnUiThread runs the toast at once when already on the UI thread, and otherwise posts
		// it there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showText(Activity activity, int textResId) {
		showText(activity, activity.getString(textResId));
	}

	public static void info(Activity activity, String title, String message, String buttonText) {
		// Nothing is shown while the activity is finishing; the call just returns.
		if (activity.isFinishing())
			return;
		// A null button listener means the button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, null).show();
	}

	/**
	 * Positive button calls only {@link ActionListener#onClick()}, negative
	 * {@link ActionListener#removeChatFragment()}.
	 */
	public static void confirm(Activity activity, String title, String message, String positiveText,
			String negativeText, ActionListener listener) {
		if (activity.isFinishing())
			return;
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positive(listener))
				.setNegativeButton(negativeText, negative(listener)).show();
	}

	/**
	 * As {@link #confirm}, with the positive answer on the left and the negative on the right.
	 */
	public static void confirmReverseButtonOrder(Activity activity, String title, String message,
			String positiveText, String negativeText, ActionListener listener) {
		if (activity.isFinishing())
			return;
		// Only the placement is swapped. The positive text goes into the negative slot, still
		// calling onClick, and the negative text goes into the positive slot, still calling
		// removeChatFragment.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNegativeButton(positiveText, positive(listener))
				.setPositiveButton(negativeText, negative(listener)).show();
	}

	public static void shareWithFriends(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null chooser title leaves the system's default title; the user picks any app that
		// accepts plain text.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Opens the app's store page: the Play Store app, or the web page without it.
	 */
	public static void rateThisApp(Activity activity) {
		String id = activity.getPackageName();
		try {
			// The market: scheme is handled by the store app. If nothing handles it,
			// ActivityNotFoundException sends the same id to the web page, and that second start
			// is not guarded.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
		}
	}

	/**
	 * The which argument is ignored. The listener is called without a null check, so confirm needs
	 * a non-null one.
	 */
	private static DialogInterface.OnClickListener positive(final ActionListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick();
			}
		};
	}

	private static DialogInterface.OnClickListener negative(final ActionListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The negative answer is reported only through removeChatFragment; no other
				// callback exists for it.
				listener.removeChatFragment();
			}
		};
	}
}
