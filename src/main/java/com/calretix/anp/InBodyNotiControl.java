/*
 * Builds the single ongoing, minimum-priority notification that the service shows and lets callers
 * change its text. SetLog sends the message to the log and sets it as the content text. getNoti
 * builds a new Notification from the builder each time, so a changed text shows only once that
 * Notification is posted again.
 */
package com.calretix.anp;

import jalveno.base.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class InBodyNotiControl {
    private RemoteViews rView;
    private Context context;
    private NotificationCompat.Builder nBuilder;

    public InBodyNotiControl(Context context) {
        this.context = context;

        nBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("BodyKey CallSMS Service Running")
                .setSmallIcon(R.drawable.ic_stat_bodykey_logo)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true);

        // Channel ids exist only from API 26 on, so older versions skip this.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            nBuilder.setChannelId("10000000001");
        }
    }

    public Notification getNoti() {
        return nBuilder.build();
    }

    public void SetLog(String log, Context mContext) {
        Log.i("InBodySDK", log);

        nBuilder.setContentText(log);
    }


    /**
     * Makes the alertbtn view open InBodyNotiControlView with the InBodyANP extra.
     */
    public void setListener(RemoteViews view) {
        Intent intent = new Intent(context, InBodyNotiControlView.class);
        intent.putExtra("InBodyANP", "Type");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        view.setOnClickPendingIntent(R.id.alertbtn, pendingIntent);
    }
}
