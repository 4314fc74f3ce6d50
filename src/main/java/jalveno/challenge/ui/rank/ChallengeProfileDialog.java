/*
 * Shows another participant's challenge profile as a dimmed, translucent dialog with their avatar,
 * nickname and up to four challenge photos (before, two progress and after). The dialog's views
 * are found in initLayout, which runs from onCreate, so the dialog must be created, for example by
 * show(), before setData is called. setData stores the user's country and starts the photo
 * request. The response is parsed into mPhotoData, and bindPhotoData then shows or hides each
 * slot. Tapping a slot opens the full photo screen, but only once mPhotoData exists and that slot
 * has a public, non-empty image.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonFc;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.SingleRankVO;
import jalveno.challenge.ui.single.MyPhotoVO;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeProfileDialog extends Dialog {
    private Context mContext;
    private ChallengeProfileView imgProfile;
    private TextView tvName;
    private Button btnClose;

    /**
     * Stays null until a successful photo response, and goPhotoView ignores taps until then.
     */
    private MyPhotoVO mPhotoData;
    private TextView tvNoImage;
    private HorizontalScrollView scrollView;
    private LinearLayout layoutBefore;
    private LinearLayout layoutProgress1;
    private LinearLayout layoutProgress2;
    private LinearLayout layoutAfter;
    private ImageView imgPhotoBefore;
    private ImageView imgPhotoProgress1;
    private ImageView imgPhotoProgress2;
    private ImageView imgPhotoAfter;
    private ImageView imgWaterMarkBefore;
    private ImageView imgWaterMarkProgress1;
    private ImageView imgWaterMarkProgress2;
    private ImageView imgWaterMarkAfter;

    private String mSelectedUID;
    /**
     * The shown user's country. It picks the watermark and is passed to the photo screen; when it
     * is null or empty, bindPhotoData uses "OT" instead.
     */
    private String mCountryCode;
    /**
     * Only slots whose state equals this value are displayed.
     */
    private final String APPROVAL = "APPROVAL";

    public ChallengeProfileDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dims everything behind the dialog to 80%, on top of the translucent, title-less theme
        // set in the constructor.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        // initLayout must come after setContentView, because findViewById searches the content
        // that was just set.
        setContentView(R.layout.challenge_profile);
        initLayout();
    }

    private void initLayout() {
        imgProfile = (ChallengeProfileView) findViewById(R.id.imgProfile);
        tvName = (TextView) findViewById(R.id.tvName);

        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setText(btnClose.getText().toString().toUpperCase());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvNoImage = (TextView) findViewById(R.id.tvNoImage);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        // Each slot passes its own period, so one handler serves all four photos.
        layoutBefore = (LinearLayout) findViewById(R.id.layoutBefore);
        layoutBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoView(WeekPeriod.BEFORE);
            }
        });
        layoutProgress1 = (LinearLayout) findViewById(R.id.layoutProgress1);
        layoutProgress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoView(WeekPeriod.PROGRESS1);
            }
        });
        layoutProgress2 = (LinearLayout) findViewById(R.id.layoutProgress2);
        layoutProgress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoView(WeekPeriod.PROGRESS2);
            }
        });
        layoutAfter = (LinearLayout) findViewById(R.id.layoutAfter);
        layoutAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoView(WeekPeriod.AFTER);
            }
        });
        imgPhotoBefore = (ImageView) findViewById(R.id.imgPhotoBefore);
        imgPhotoProgress1 = (ImageView) findViewById(R.id.imgPhotoProgress1);
        imgPhotoProgress2 = (ImageView) findViewById(R.id.imgPhotoProgress2);
        imgPhotoAfter = (ImageView) findViewById(R.id.imgPhotoAfter);
        imgWaterMarkBefore = (ImageView) findViewById(R.id.imgWaterMarkBefore);
        imgWaterMarkProgress1 = (ImageView) findViewById(R.id.imgWaterMarkProgress1);
        imgWaterMarkProgress2 = (ImageView) findViewById(R.id.imgWaterMarkProgress2);
        imgWaterMarkAfter = (ImageView) findViewById(R.id.imgWaterMarkAfter);
    }

    /**
     * Returns without launching anything when there is no data yet, the pictures are not public,
     * or that slot's image is null or empty. Only the break of a filled case reaches
     * startActivity.
     */
    private void goPhotoView(WeekPeriod period) {
        if (mPhotoData == null) {
            return;
        }
        Intent i = new Intent(mContext, ChallengeProfilePhotoView.class);
        switch (period) {
            case BEFORE:
                if(mPhotoData.IsPublicPicture && mPhotoData.BeforeImage != null && !mPhotoData.BeforeImage.isEmpty()){
                    // PERIOD carries a localized label for the slot, not the enum value.
                    i.putExtra("PERIOD", mContext.getString(R.string.challenge_single_playing_my_photo_2));
                    i.putExtra("IMAGE", mPhotoData.BeforeImage);
                    i.putExtra("COUNTRY_CODE", mCountryCode);
                } else {
                    return;
                }
                break;
            case PROGRESS1:
                if(mPhotoData.IsPublicPicture && mPhotoData.ProgressImage1 != null && !mPhotoData.ProgressImage1.isEmpty()){
                    i.putExtra("PERIOD", mContext.getString(R.string.challenge_single_playing_my_photo_3));
                    i.putExtra("IMAGE", mPhotoData.ProgressImage1);
                    i.putExtra("COUNTRY_CODE", mCountryCode);
                } else {
                    return;
                }
                break;
            case PROGRESS2:
                if(mPhotoData.IsPublicPicture && mPhotoData.ProgressImage2 != null && !mPhotoData.ProgressImage2.isEmpty()){
                    i.putExtra("PERIOD", mContext.getString(R.string.challenge_single_playing_my_photo_4));
                    i.putExtra("IMAGE", mPhotoData.ProgressImage2);
                    i.putExtra("COUNTRY_CODE", mCountryCode);
                } else {
                    return;
                }
                break;
            case AFTER:
                if(mPhotoData.IsPublicPicture && mPhotoData.AfterImage != null && !mPhotoData.AfterImage.isEmpty()){
                    i.putExtra("PERIOD", mContext.getString(R.string.challenge_single_playing_my_photo_5));
                    i.putExtra("IMAGE", mPhotoData.AfterImage);
                    i.putExtra("COUNTRY_CODE", mCountryCode);
                } else {
                    return;
                }
                break;
        }
        mContext.startActivity(i);
    }

    private void requestGetMyPhoto(String ActivityID, String UID) {
        // The loading dialog opens before the request, and the handler closes it for both
        // outcomes. Unlike the claim flow in the list adapter, no connectivity check is made
        // first.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jo = new JSONObject();
        try {
            jo.putOpt("UID", UID);
            jo.putOpt("ChallengeID", ActivityID);	// 이벤트ID
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper, so mPhotoData and the views are touched only on the UI thread.
        ClsMainUrl.GetMyPhoto(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode clsRes = (ClsResponseCode) msg.obj;
                if (clsRes.isSuccess()) {
                    requestSuccess(clsRes);

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            // Parses the body. Any missing key or bad JSON throws, is caught and logged, and
            // leaves mPhotoData and the views as they were.
            private void requestSuccess(ClsResponseCode clsRes) {
                StringBuilder sb = (StringBuilder) clsRes.getData();
                try {
                    JSONObject jObj = new JSONObject(sb.toString());
                    String IsSuccess = jObj.getString("IsSuccess");
                    // Data is read as text (org.json coerces a nested object to its JSON string)
                    // and then mapped by Gson onto MyPhotoVO.
                    String Data = jObj.getString("Data");
                    // The value is discarded, but the call still throws when the key is absent,
                    // which aborts this handler.
                    jObj.getString("ErrorMsg");
                    CommonFc.log("----->" + sb.toString());
                    // When IsSuccess is not "true", nothing changes and no message is shown.
                    if ("true".equals(IsSuccess)) {
                        mPhotoData = new Gson().fromJson(Data, MyPhotoVO.class);

                        // The photo strip is shown if any one of the four slots is APPROVAL. A null
                        // state, a slot with no photo yet, is not APPROVAL.
                        if(APPROVAL.equals(mPhotoData.BeforeImageState) || APPROVAL.equals(mPhotoData.ProgressImage1State)
                                || APPROVAL.equals(mPhotoData.ProgressImage2State) || APPROVAL.equals(mPhotoData.AfterImageState)){
                            scrollView.setVisibility(View.VISIBLE);
                            tvNoImage.setVisibility(View.GONE);
                            bindPhotoData(WeekPeriod.BEFORE);
                            bindPhotoData(WeekPeriod.PROGRESS1);
                            bindPhotoData(WeekPeriod.PROGRESS2);
                            bindPhotoData(WeekPeriod.AFTER);
                        } else {
                            // INVISIBLE keeps the strip's space in the layout, so the no-image
                            // text appears without the dialog changing size.
                            scrollView.setVisibility(View.INVISIBLE);
                            tvNoImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jo);
    }

    /**
     * A slot is shown only when its state is APPROVAL. Inside that, the photo and watermark load
     * only when the pictures are public and the URL is non-empty. For example, an approved slot
     * with IsPublicPicture false stays visible but shows only its layout defaults, and goPhotoView
     * ignores taps on it.
     */
    private void bindPhotoData(final WeekPeriod period){
        switch (period) {
            case BEFORE:
                if(APPROVAL.equals(mPhotoData.BeforeImageState)) {
                    layoutBefore.setVisibility(View.VISIBLE);
                    if(mPhotoData.IsPublicPicture && mPhotoData.BeforeImage != null && !mPhotoData.BeforeImage.isEmpty()) {
                        Util.setDownloadImg2(mContext, mPhotoData.BeforeImage, imgPhotoBefore, 0);
                        if (mCountryCode != null && !mCountryCode.isEmpty()) {
                            imgWaterMarkBefore.setImageDrawable(Common.getWaterMarkImage(mContext, mCountryCode, true));
                        } else {
                            imgWaterMarkBefore.setImageDrawable(Common.getWaterMarkImage(mContext, "OT", true));
                        }
                        imgWaterMarkBefore.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutBefore.setVisibility(View.GONE);
                }
                break;
            case PROGRESS1:
                if(APPROVAL.equals(mPhotoData.ProgressImage1State)) {
                    layoutProgress1.setVisibility(View.VISIBLE);
                    if(mPhotoData.IsPublicPicture && mPhotoData.ProgressImage1 != null && !mPhotoData.ProgressImage1.isEmpty()) {
                        Util.setDownloadImg2(mContext, mPhotoData.ProgressImage1, imgPhotoProgress1, 0);
                        if (mCountryCode != null && !mCountryCode.isEmpty()) {
                            imgWaterMarkProgress1.setImageDrawable(Common.getWaterMarkImage(mContext, mCountryCode, true));
                        } else {
                            imgWaterMarkProgress1.setImageDrawable(Common.getWaterMarkImage(mContext, "OT", true));
                        }
                        imgWaterMarkProgress1.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutProgress1.setVisibility(View.GONE);
                }
                break;
            case PROGRESS2:
                if(APPROVAL.equals(mPhotoData.ProgressImage2State)) {
                    layoutProgress2.setVisibility(View.VISIBLE);
                    if(mPhotoData.IsPublicPicture && mPhotoData.ProgressImage2 != null && !mPhotoData.ProgressImage2.isEmpty()) {
                        Util.setDownloadImg2(mContext, mPhotoData.ProgressImage2, imgPhotoProgress2, 0);
                        if (mCountryCode != null && !mCountryCode.isEmpty()) {
                            imgWaterMarkProgress2.setImageDrawable(Common.getWaterMarkImage(mContext, mCountryCode, true));
                        } else {
                            imgWaterMarkProgress2.setImageDrawable(Common.getWaterMarkImage(mContext, "OT", true));
                        }
                        imgWaterMarkProgress2.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutProgress2.setVisibility(View.GONE);
                }
                break;
            case AFTER:
                if(APPROVAL.equals(mPhotoData.AfterImageState)) {
                    layoutAfter.setVisibility(View.VISIBLE);
                    if(mPhotoData.IsPublicPicture && mPhotoData.AfterImage != null && !mPhotoData.AfterImage.isEmpty()) {
                        Util.setDownloadImg2(mContext, mPhotoData.AfterImage, imgPhotoAfter, 0);
                        if (mCountryCode != null && !mCountryCode.isEmpty()) {
                            imgWaterMarkAfter.setImageDrawable(Common.getWaterMarkImage(mContext, mCountryCode, true));
                        } else {
                            imgWaterMarkAfter.setImageDrawable(Common.getWaterMarkImage(mContext, "OT", true));
                        }
                        imgWaterMarkAfter.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutAfter.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * mCountryCode is set before the request so the watermark choice in bindPhotoData sees it when
     * the response arrives. imgProfile and tvName must already exist, which requires onCreate to
     * have run.
     */
    public void setData(String aid, SingleRankVO vo) {
        mSelectedUID = vo.getUID();
        mCountryCode = vo.getCountry();
        // The request is asynchronous, so the avatar and name below are set before any photo
        // result is handled.
        requestGetMyPhoto(aid, vo.getUID());
        Util.setDownloadImg2(mContext, vo.getProfileImage(), imgProfile, R.drawable.challenge_no_profile);

        tvName.setText(vo.getNickName());
    }

    /**
     * The four photo slots in display order, used only to pick a branch in goPhotoView and
     * bindPhotoData.
     */
    private enum WeekPeriod {
        BEFORE,
        PROGRESS1,
        PROGRESS2,
        AFTER;
    }
}
