// Stand-in for the video player API's YouTubeBaseActivity: the activity that hosts a player view.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty body: the library's activity also drives the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
