// Stand-in for the instance-id API's FirebaseInstanceId, whose library needs Play services: only the calls the app makes.
// The token is made once on the device (a random UUID) and kept in the app's SharedPreferences; getInstanceId() hands it
// back as a finished task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new object; the library hands back one shared instance for the default
     * app.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        String kept = token;
        return Tasks.forResult(() -> kept);
    }
}
