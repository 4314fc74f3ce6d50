/*
 * Full-screen activity that shows one profile photo under a period title, with a country
 * watermark. onCreate reads the image URL, period and country code from the launching intent and
 * loads the same URL into two zoomable PhotoViews. A global layout listener then runs
 * checkImageSize, which leaves only one of the two image views shown. The close button finishes
 * the activity.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.common.Common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

public class ChallengeProfilePhotoView extends BaseActivity {

    private ImageButton btnPhotoViewClose;
    private TextView tvTitle;
    private PhotoView imgContentView;
    private PhotoView imgScrollContentView;
    private ImageView imgWaterMark;
    /**
     * Filled from the "IMAGE" intent extra in onCreate and stays null until then.
     */
    private String mImageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_profile_photoview);

        // Must run before the intent values are applied, because the watermark, title and image
        // views it looks up are used right below.
        initLayout();

        mImageUrl = getIntent().getStringExtra("IMAGE");
        String week = getIntent().getStringExtra("PERIOD");
        String countryCode = getIntent().getStringExtra("COUNTRY_CODE");

        // A missing or empty country code falls back to the "OT" code, so the watermark always
        // gets some image.
        if (countryCode == null || countryCode.isEmpty()) {
            imgWaterMark.setImageDrawable(Common.getWaterMarkImage(mContext, "OT", false));
        } else {
            imgWaterMark.setImageDrawable(Common.getWaterMarkImage(mContext, countryCode, false));
        }

        tvTitle.setText(week);

        // With a null or empty URL nothing is loaded, but the layout listener below is still added
        // and compares the two empty views.
        if (mImageUrl != null && !mImageUrl.isEmpty()) {
            Util.setDownloadImg2(mContext, mImageUrl, imgContentView, 0);
            Util.setDownloadImg2(mContext, mImageUrl, imgScrollContentView, 0);
        }

        // The listener is never removed, so checkImageSize runs again on every global layout pass
        // of this view, for example after a download changes a view's size.
        imgContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkImageSize();
            }
        });

        // A tracking failure is only logged, so it cannot stop the screen from opening.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void initLayout() {

        btnPhotoViewClose = findViewById(R.id.btnPhotoViewClose);
        btnPhotoViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = findViewById(R.id.tvTitle);

        imgContentView = findViewById(R.id.imgContentView);
        imgScrollContentView = findViewById(R.id.imgScrollContentView);
        imgWaterMark = findViewById(R.id.imgWaterMark);

    }

    // Show the scrollable view only when the image is taller than the fixed view
    private void checkImageSize() {
        // The fixed view becomes GONE so it stops taking space, while the scroll view in the other
        // branch is only INVISIBLE, so it stays laid out and keeps a measured height for the
        // comparison on later passes.
        if (imgScrollContentView.getHeight() > imgContentView.getHeight()) {
            imgScrollContentView.setVisibility(View.VISIBLE);
            imgContentView.setVisibility(View.GONE);
        } else {
            imgScrollContentView.setVisibility(View.INVISIBLE);
            imgContentView.setVisibility(View.VISIBLE);
        }
    }
}
