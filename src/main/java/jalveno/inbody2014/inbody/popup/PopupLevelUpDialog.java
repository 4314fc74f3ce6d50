/*
 * Shows the level-up result as a translucent full-screen dialog. onCreate inflates the layout, and
 * initView binds the views, fills two text views from one HTML string built with the new level and
 * the link URL, and wires the buttons. initialize then picks the level icon for both image views,
 * so it must run after initView has bound them. Tapping the text opens the link, OK dismisses and
 * then calls the listener from setClickListener, and share shows the share row before it hands the
 * capture area to ImageUtils.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.base.common.ImageUtils;
import jalveno.base.common.Util;
import jalveno.base.interfaces.ChallengeResultVO;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopupLevelUpDialog extends Dialog {

    private TextView tvSub;
    private TextView tvSub2;
    private ImageView ivLevel;
    private ImageView ivLevel2;
    private Button btnOk;
    private Button btnShare;
    private HorizontalScrollView shareGroup;
    private LinearLayout captureGroup;
    /**
     * Callback for OK; it stays null until setClickListener gets a non-null listener.
     */
    private View.OnClickListener mListener;

    private Context mContext;
    private ChallengeResultVO mChallengeResultVO;

    /**
     * Icons for levels 1 to 40 sit at indexes 0 to 39; levels 30 through 40 all show
     * icon_level_30.
     */
    private int[] levelArray = {
            //  0~4
            R.drawable.icon_level_1,
            R.drawable.icon_level_2,
            R.drawable.icon_level_3,
            R.drawable.icon_level_4,
            R.drawable.icon_level_5,
            //  5~9
            R.drawable.icon_level_6,
            R.drawable.icon_level_7,
            R.drawable.icon_level_8,
            R.drawable.icon_level_9,
            R.drawable.icon_level_10,
            //  10~14
            R.drawable.icon_level_11,
            R.drawable.icon_level_12,
            R.drawable.icon_level_13,
            R.drawable.icon_level_14,
            R.drawable.icon_level_15,
            //  15~19
            R.drawable.icon_level_16,
            R.drawable.icon_level_17,
            R.drawable.icon_level_18,
            R.drawable.icon_level_19,
            R.drawable.icon_level_20,
            //  20~24
            R.drawable.icon_level_21,
            R.drawable.icon_level_22,
            R.drawable.icon_level_23,
            R.drawable.icon_level_24,
            R.drawable.icon_level_25,
            //  25~29
            R.drawable.icon_level_26,
            R.drawable.icon_level_27,
            R.drawable.icon_level_28,
            R.drawable.icon_level_29,
            R.drawable.icon_level_30,
            //  30~34
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            //  35~39
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,
            R.drawable.icon_level_30,

    };

    public PopupLevelUpDialog(Context context, ChallengeResultVO challengeResultVO) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.mChallengeResultVO = challengeResultVO;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uses the same layout resource as PopupLevelUpActivity.
        setContentView(R.layout.popup_level_up_activity);
        initView();
        initialize();
    }

    private void initView() {
        tvSub = (TextView) findViewById(R.id.tvSub);
        // The level string and the link URL fill the format arguments in that order; tvSub2 gets
        // the same text.
        tvSub.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_level_up_sub, mChallengeResultVO.getLevelUp()
                , mChallengeResultVO.getLinkURL())));
        tvSub.setMovementMethod(LinkMovementMethod.getInstance());
        tvSub.setLinksClickable(true);
        tvSub.setOnClickListener(this::onClickGoUrl);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this::onClickOK);

        btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this::onClickShareImage);
        shareGroup = (HorizontalScrollView) findViewById(R.id.shareGroup);
        captureGroup = (LinearLayout) findViewById(R.id.captureGroup);
        // The share row starts GONE and takes no space until share is tapped.
        shareGroup.setVisibility(View.GONE);

        tvSub2 = (TextView) findViewById(R.id.tvSub2);
        tvSub2.setText(Html.fromHtml(mContext.getString(R.string.bodykeychallengeapp_main_popup_level_up_sub, mChallengeResultVO.getLevelUp()
                , mChallengeResultVO.getLinkURL())));

        ivLevel = (ImageView) findViewById(R.id.ivLevel);
        ivLevel2 = (ImageView) findViewById(R.id.ivLevel2);
    }

    private void initialize() {
        int realLevel = Util.strToInt(mChallengeResultVO.getLevelUp());
        int numLevel = 0;
        // Converts the 1-based level into an array index. Level 5 gives index 4 and icon_level_5,
        // level 35 gives index 34 and icon_level_30, and 0 or less stays at index 0. levelArray
        // holds 40 entries, so the level must not go above 40.
        if (realLevel > numLevel) {
            numLevel = realLevel - 1;
        }

        ivLevel.setImageResource(levelArray[numLevel]);
        ivLevel2.setImageResource(levelArray[numLevel]);
    }

    private void onClickShareImage(View view) {
        // Unlike GONE, INVISIBLE keeps the row's space; posting to captureGroup defers the save
        // until after the queued visibility change is handled.
        shareGroup.setVisibility(View.INVISIBLE);
        captureGroup.post(()->{
            ImageUtils.saveImageFileFromView(mContext, captureGroup);
        });
    }

    private void onClickOK(View view) {
        // Dismiss runs before the callback, which receives the OK button as its view.
        dismiss();

        if (mListener != null)
            mListener.onClick(view);
    }

    private void onClickGoUrl(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = mChallengeResultVO.getLinkURL();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setClickListener(View.OnClickListener listener) {
        // Null is ignored, so this cannot clear a listener that is already set.
        if (listener != null)
            mListener = listener;
    }


    private String saveBitmap(Bitmap bitmap) throws IOException {

        String result;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the JPEG maximum; the whole image is held in memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Every call writes to the same fixed file in internal storage; the result of
        // createNewFile is ignored, and the stream truncates any older content.
        result = mContext.getFilesDir() + File.separator + "temporary_file.jpg";
        File f = new File(result);
        f.createNewFile();
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(bytes.toByteArray());
        }
        return result;
    }

}
