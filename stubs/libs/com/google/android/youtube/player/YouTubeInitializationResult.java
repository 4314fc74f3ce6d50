// Stand-in for the video player API's YouTubeInitializationResult: why a player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID;

    /** A dialog that names the failure; requestCode is kept for hosts that resolve errors. */
    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player could not start: " + name())
                .setOnCancelListener(cancelListener)
                .create();
    }
}
