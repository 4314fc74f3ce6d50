/*
 * Each call builds a new AlertPopup, passing null ahead of the message, and shows it at once; no
 * reference to the popup is kept.
 */
package jalveno.base.alert;

import jalveno.base.dialog.AlertPopup;

import android.content.Context;

/**
 * Shows the base alert popup with one message and an OK button that closes it.
 */
public class BaseAlert {

	public static void popup(Context context, String message) {
		new AlertPopup(context, null, message).show();
	}
}
