/*
 * Activity opened from the notification button; on creation it reads the InBodyANP string extra
 * set by setListener.
 */
package com.calretix.anp;

import android.app.Activity;
import android.os.Bundle;

public class InBodyNotiControlView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String data = (String) getIntent().getExtras().get("InBodyANP");

        data.equals("Type");
    }
}
