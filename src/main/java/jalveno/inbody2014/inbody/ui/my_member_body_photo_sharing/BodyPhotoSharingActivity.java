/*
 * Lets a user choose one of up to four body-photo diary slots as a before image and one as an
 * after image, plus a before and an after InBody measurement, and then opens the sharing image
 * screen with them. onCreate must bind views in initLayout before initialize runs, because
 * initialize fills those views: it loads the diary's four photos into both rows, stores their
 * URLs, and seeds the two measurement labels from the InBody list. Tapping a measurement label
 * opens the selection screen for that side. Its result, handled in onActivityResult, replaces that
 * side's index, weight, PBF and date and rewrites both labels. The show button reads which radio
 * is selected in each row and goes on only when both chosen slots hold a photo.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing;

import jalveno.base.common.ImageUtils;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;
import jalveno.inbody2014.inbody.ui.my_member_report.BodyPhotoDiaryVO;
import jalveno.inbody2014.inbody.ui.my_member_report.InBodyDataVO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BodyPhotoSharingActivity extends BaseActivity {

    /**
     * Extra keys. INBODY_DATA is read from the launching intent and passed on to the selection
     * screen. IS_BEFORE and the SELECTED_* keys go out to that screen and are read back from its
     * result.
     */
    public static final String INBODY_DATA = "INBODY_DATA";
    public static final String BODY_PHOTO_DIARY = "BODY_PHOTO_DIARY";
    public static final String IS_BEFORE = "IS_BEFORE";
    /**
     * Carries the index of the chosen entry in the InBody list, not the entry itself.
     */
    public static final String SELECTED_DATA = "SELECTED_DATA";
    public static final String SELECTED_WT = "SELECTED_WT";
    public static final String SELECTED_PBF = "SELECTED_PBF";
    public static final String SELECTED_DATE = "SELECTED_DATE";

    private MyMemberVO mMemberData;

    private BodyPhotoDiaryVO mBodyPhoto;
    private ArrayList<InBodyDataVO> mListInBodyData;

    /**
     * Index into mListInBodyData of each side's measurement, sent to the selection screen as the
     * current choice. initInBodyData overwrites both only when the list is non-empty, so an empty
     * or missing list leaves these starting values.
     */
    private int mSelectedInBodyBefore  = -1;
    private int mSelectedInBodyAfter  = 1;

    /**
     * Display strings for each side's measurement, shown as "<weight>kg, <pbf>%" and forwarded to
     * the sharing screen. The date fields stay null when the InBody list is empty.
     */
    private String mSelectedInBodyBeforeWeight;
    private String mSelectedInBodyBeforePBF;
    private String mSelectedInBodyBeforeDate;

    private String mSelectedInBodyAfterWeight;
    private String mSelectedInBodyAfterPBF;
    private String mSelectedInBodyAfterDate;

    /**
     * Both rows hold four views, and slot i in either row shows the same diary photo, so a radio
     * index from either row maps to the same mBodyPhotoUrl entry.
     */
    private ImageView[] imgBeforeBodyPhoto;
    private ImageView[] imgBeforeRadio;


    private TextView tvBeforeInBodyText;
    private TextView tvBeforeInBodyValue;
    private TextView tvAfterInBodyText;
    private TextView tvAfterInBodyValue;

    private ImageView[] imgAfterBodyPhoto;
    private ImageView[] imgAfterRadio;

    private Button btnShow;

    /**
     * Filled by initBodyPhotoDiary in slot order. Entries may be null or empty, and goSharingImage
     * treats that as no photo.
     */
    private String[] mBodyPhotoUrl;
    private String[] mBodyPhotoDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_body_photo_sharing);
        // Views must exist first, because initialize writes images into the photo arrays and text
        // into the value labels.
        initLayout();
        initialize();
    }

    private void initialize(){
        mMemberData = (MyMemberVO) getIntent().getSerializableExtra("MEMBER_DATA");
        mBodyPhoto =  (BodyPhotoDiaryVO) getIntent().getSerializableExtra(BODY_PHOTO_DIARY);
        // Without the diary there is nothing to show, so the screen closes. Returning here also
        // skips the InBody setup.
        if(mBodyPhoto==null){
            finish();
            return;
        }

        initBodyPhotoDiary(mBodyPhoto);

        // May be null; initInBodyData then shows "-" placeholders.
        mListInBodyData = (ArrayList<InBodyDataVO>) getIntent().getSerializableExtra(INBODY_DATA);
        initInBodyData(mListInBodyData);
    }

    private void initLayout() {

        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.body_photo_diary_4);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(v -> finish());

        imgBeforeBodyPhoto = new ImageView[4];
        imgBeforeBodyPhoto[0] = (ImageView) findViewById(R.id.imgBeforeBodyPhoto1);
        imgBeforeBodyPhoto[1] = (ImageView) findViewById(R.id.imgBeforeBodyPhoto2);
        imgBeforeBodyPhoto[2] = (ImageView) findViewById(R.id.imgBeforeBodyPhoto3);
        imgBeforeBodyPhoto[3] = (ImageView) findViewById(R.id.imgBeforeBodyPhoto4);

        // The lambda reads imgBeforeRadio when a photo is clicked, not when the lambda is created,
        // so assigning that array further down is in time. A photo tap is forwarded to the radio
        // of the same slot, so both taps go through one selection handler.
        View.OnClickListener lsImgBeforeBodyPhoto = v -> {
            if (v.getId() == R.id.imgBeforeBodyPhoto1) imgBeforeRadio[0].performClick();
            else if (v.getId() == R.id.imgBeforeBodyPhoto2) imgBeforeRadio[1].performClick();
            else if (v.getId() == R.id.imgBeforeBodyPhoto3) imgBeforeRadio[2].performClick();
            else if (v.getId() == R.id.imgBeforeBodyPhoto4) imgBeforeRadio[3].performClick();
        };

        for (int i = 0; i < imgBeforeBodyPhoto.length; i++) imgBeforeBodyPhoto[i].setOnClickListener(lsImgBeforeBodyPhoto);

        imgBeforeRadio = new ImageView[4];
        imgBeforeRadio[0] = (ImageView) findViewById(R.id.imgBeforeRadio1);
        imgBeforeRadio[1] = (ImageView) findViewById(R.id.imgBeforeRadio2);
        imgBeforeRadio[2] = (ImageView) findViewById(R.id.imgBeforeRadio3);
        imgBeforeRadio[3] = (ImageView) findViewById(R.id.imgBeforeRadio4);

        // Acts as a radio group: clearing all four and then selecting the tapped one keeps at most
        // one radio selected per row. Nothing in this class selects a radio before the user taps
        // one.
        View.OnClickListener lsImgBeforeRadio = v -> {
            for (int i = 0; i < imgBeforeRadio.length; i++) imgBeforeRadio[i].setSelected(false);
            v.setSelected(true);
        };

        for (int i = 0; i < imgBeforeRadio.length; i++) imgBeforeRadio[i].setOnClickListener(lsImgBeforeRadio);

        imgAfterBodyPhoto = new ImageView[4];
        imgAfterBodyPhoto[0] = (ImageView) findViewById(R.id.imgAfterBodyPhoto1);
        imgAfterBodyPhoto[1] = (ImageView) findViewById(R.id.imgAfterBodyPhoto2);
        imgAfterBodyPhoto[2] = (ImageView) findViewById(R.id.imgAfterBodyPhoto3);
        imgAfterBodyPhoto[3] = (ImageView) findViewById(R.id.imgAfterBodyPhoto4);

        // Same forwarding as the before row, mapping each after photo to its own after radio.
        View.OnClickListener lsImgAfterDressPhoto = v -> {
            if (v.getId() == R.id.imgAfterBodyPhoto1) imgAfterRadio[0].performClick();
            else if (v.getId() == R.id.imgAfterBodyPhoto2) imgAfterRadio[1].performClick();
            else if (v.getId() == R.id.imgAfterBodyPhoto3) imgAfterRadio[2].performClick();
            else if (v.getId() == R.id.imgAfterBodyPhoto4) imgAfterRadio[3].performClick();
        };

        for (int i = 0; i < imgAfterBodyPhoto.length; i++) imgAfterBodyPhoto[i].setOnClickListener(lsImgAfterDressPhoto);

        imgAfterRadio = new ImageView[4];
        imgAfterRadio[0] = (ImageView) findViewById(R.id.imgAfterRadio1);
        imgAfterRadio[1] = (ImageView) findViewById(R.id.imgAfterRadio2);
        imgAfterRadio[2] = (ImageView) findViewById(R.id.imgAfterRadio3);
        imgAfterRadio[3] = (ImageView) findViewById(R.id.imgAfterRadio4);

        View.OnClickListener lsImgAfterRadio = v -> {
            for (int i = 0; i < imgAfterRadio.length; i++) imgAfterRadio[i].setSelected(false);
            v.setSelected(true);
        };

        for (int i = 0; i < imgAfterRadio.length; i++) imgAfterRadio[i].setOnClickListener(lsImgAfterRadio);

        tvBeforeInBodyText = (TextView) findViewById(R.id.tvBeforeInBodyText);
        // Each label opens the selection screen for its own side.
        tvBeforeInBodyText.setOnClickListener(v -> goSelectInBody(true));
        tvBeforeInBodyValue = (TextView) findViewById(R.id.tvBeforeInBodyValue);

        tvAfterInBodyText = (TextView) findViewById(R.id.tvAfterInBodyText);
        tvAfterInBodyText.setOnClickListener(v -> goSelectInBody(false));
        tvAfterInBodyValue = (TextView) findViewById(R.id.tvAfterInBodyValue);

        btnShow = (Button) findViewById(R.id.btnShow);
        btnShow.setOnClickListener(v -> goSharingImage());

        // Called last, so the photo arrays are bound before the layout listener touches them.
        initBodyPhotoImageViewHeightSize();
    }

    /**
     * Uses the first selected radio in each row. If a row has none selected, or its selected slot
     * has a null or empty URL, the alert is shown and nothing starts. Example: before radio 0 with
     * a URL and after radio 3 whose URL is empty gives the alert.
     */
    private void goSharingImage(){
        boolean beforeHasPhoto = false;

        String beforeUrl = "";
        for (int i = 0; i<imgBeforeRadio.length; i++){
            if(imgBeforeRadio[i].isSelected())
            {
                beforeHasPhoto = !TextUtils.isEmpty(mBodyPhotoUrl[i]);
                beforeUrl = mBodyPhotoUrl[i];
                break;
            }
        }

        boolean afterHasPhoto = false;
        String afterUrl = "";
        for (int i = 0; i<imgAfterRadio.length; i++)
        {
            if(imgAfterRadio[i].isSelected())
            {
                afterHasPhoto = !TextUtils.isEmpty(mBodyPhotoUrl[i]);
                afterUrl = mBodyPhotoUrl[i];
                break;
            }
        }

        if(!beforeHasPhoto || !afterHasPhoto){
            openAlertPopup(mContext.getString(R.string.body_photo_diary_11));
            return;
        }

        Intent intent = new Intent(mContext, BodyPhotoSharingImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The InBody strings may still be "-" placeholders, and the dates null, when no
        // measurement list was supplied.
        intent.putExtra("MEMBER_DATA", mMemberData);
        intent.putExtra("BEFORE_PHOTO", beforeUrl);
        intent.putExtra("AFTER_PHOTO", afterUrl);
        intent.putExtra("BEFORE_WT", mSelectedInBodyBeforeWeight);
        intent.putExtra("AFTER_WT", mSelectedInBodyAfterWeight);
        intent.putExtra("BEFORE_PBF", mSelectedInBodyBeforePBF);
        intent.putExtra("AFTER_PBF", mSelectedInBodyAfterPBF);
        intent.putExtra("BEFORE_DATE", mSelectedInBodyBeforeDate);
        intent.putExtra("AFTER_DATE", mSelectedInBodyAfterDate);

        mContext.startActivity(intent);
    }

    /**
     * Hands the selection screen the full list plus the current index and values for the side
     * being edited. IS_BEFORE is expected back in the result so onActivityResult knows which side
     * to update.
     */
    private void goSelectInBody(boolean isBefore){
        Intent intent = new Intent(mActivity, BodyPhotoSharingSelectInBodyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(INBODY_DATA, mListInBodyData);
        intent.putExtra(IS_BEFORE, isBefore);

        if(isBefore) {
            intent.putExtra(SELECTED_DATA, mSelectedInBodyBefore);
            intent.putExtra(SELECTED_WT, mSelectedInBodyBeforeWeight);
            intent.putExtra(SELECTED_PBF, mSelectedInBodyBeforePBF);
            intent.putExtra(SELECTED_DATE, mSelectedInBodyBeforeDate);
        }
        else{
            intent.putExtra(SELECTED_DATA, mSelectedInBodyAfter);
            intent.putExtra(SELECTED_WT, mSelectedInBodyAfterWeight);
            intent.putExtra(SELECTED_PBF, mSelectedInBodyAfterPBF);
            intent.putExtra(SELECTED_DATE, mSelectedInBodyAfterDate);
        }

        // onActivityResult matches this request code before reading the result.
        mActivity.startActivityForResult(intent, BodyPhotoSharingSelectInBodyActivity.REQUEST_CODE);
    }

    /**
     * Runs after a layout pass, when widths are known, and sets the first photo of each row to a
     * height equal to the first before photo's width, making them square. The flag limits this to
     * the first pass, because the listener stays registered and would otherwise run on every later
     * layout.
     */
    private void initBodyPhotoImageViewHeightSize(){
        try {
            imgBeforeBodyPhoto[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean mInitChallenge = false;
                @Override
                public void onGlobalLayout() {
                    if (!mInitChallenge) {
                        mInitChallenge = true;
                        imgBeforeBodyPhoto[0].getLayoutParams().height = imgBeforeBodyPhoto[0].getWidth();
                        imgBeforeBodyPhoto[0].requestLayout();
                        imgAfterBodyPhoto[0].getLayoutParams().height = imgBeforeBodyPhoto[0].getWidth();
                        imgAfterBodyPhoto[0].requestLayout();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds both sides' display values and labels. A null or empty list yields "-" placeholders
     * and leaves the indices and dates untouched.
     */
    private void initInBodyData(ArrayList<InBodyDataVO> listInBodyData){
        if(listInBodyData==null || listInBodyData.size()==0){
            mSelectedInBodyBeforeWeight = "-";
            mSelectedInBodyBeforePBF = "-";
            mSelectedInBodyAfterWeight = "-";
            mSelectedInBodyAfterPBF = "-";
        }
        else{
            // The last entry seeds the before side and the first entry seeds the after side. With
            // a single entry, both sides show the same measurement.
            mSelectedInBodyBefore = listInBodyData.size()-1;
            mSelectedInBodyBeforeWeight = listInBodyData.get(mSelectedInBodyBefore).WT;
            // Rounds to a whole number, so "72.6" becomes "73". Double.valueOf throws if WT is
            // null or not numeric.
            mSelectedInBodyBeforeWeight = new DecimalFormat("0").format(Double.valueOf(mSelectedInBodyBeforeWeight));
            mSelectedInBodyBeforePBF = listInBodyData.get(mSelectedInBodyBefore).Pbf;
            mSelectedInBodyBeforeDate = listInBodyData.get(mSelectedInBodyBefore).Datetime;

            mSelectedInBodyAfter = 0;
            mSelectedInBodyAfterWeight = listInBodyData.get(0).WT;
            mSelectedInBodyAfterPBF = listInBodyData.get(mSelectedInBodyAfter).Pbf;
            mSelectedInBodyAfterDate = listInBodyData.get(mSelectedInBodyAfter).Datetime;
        }

        // Example: before weight "73" and PBF "24.1" give "73kg, 24.1%". The empty case gives
        // "-kg, -%".
        String msg = mSelectedInBodyBeforeWeight+"kg, " + mSelectedInBodyBeforePBF +"%";
        tvBeforeInBodyValue.setText(msg);

        msg = mSelectedInBodyAfterWeight+"kg, " + mSelectedInBodyAfterPBF +"%";
        tvAfterInBodyValue.setText(msg);

    }

    /**
     * Loads each slot's photo into both rows and records the slot URLs and dates. It must run
     * before goSharingImage, which indexes mBodyPhotoUrl.
     */
    private void initBodyPhotoDiary(BodyPhotoDiaryVO body) {

        // index of the first available photo; computed but not used further
        int beforeSelectedViewIndex = -1;

        if(setBodyPhotoImage(body.BodyPhotoImage1, 0)){
            if(beforeSelectedViewIndex==-1) beforeSelectedViewIndex = 0;
        }

        if(setBodyPhotoImage(body.BodyPhotoImage2, 1)){
            if(beforeSelectedViewIndex==-1) beforeSelectedViewIndex = 1;
        }

        if(setBodyPhotoImage(body.BodyPhotoImage3, 2)){
            if(beforeSelectedViewIndex==-1) beforeSelectedViewIndex = 2;
        }

        setBodyPhotoImage(body.BodyPhotoImage4, 3);

        mBodyPhotoUrl = new String[4];
        mBodyPhotoUrl[0] = body.BodyPhotoImage1;
        mBodyPhotoUrl[1] = body.BodyPhotoImage2;
        mBodyPhotoUrl[2] = body.BodyPhotoImage3;
        mBodyPhotoUrl[3] = body.BodyPhotoImage4;

        mBodyPhotoDate = new String[4];
        mBodyPhotoDate[0] = body.BodyPhotoImage1_Date;
        mBodyPhotoDate[1] = body.BodyPhotoImage2_Date;
        mBodyPhotoDate[2] = body.BodyPhotoImage3_Date;
        mBodyPhotoDate[3] = body.BodyPhotoImage4_Date;

    }

    /**
     * Shows the named image in slot seq of both rows, or the empty placeholder in both when the
     * name is null or empty. The return value tells whether the slot has a photo.
     */
    private boolean setBodyPhotoImage(String filename, int seq) {
        if (!TextUtils.isEmpty(filename)) {
            ImageUtils.downloadImage(mContext, "MyMember", filename, imgBeforeBodyPhoto[seq]);
            ImageUtils.downloadImage(mContext, "MyMember", filename, imgAfterBodyPhoto[seq]);
            return true;
        } else {
            imgBeforeBodyPhoto[seq].setImageResource(R.drawable.body_photo_diary_empty);
            imgAfterBodyPhoto[seq].setImageResource(R.drawable.body_photo_diary_empty);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if( BodyPhotoSharingSelectInBodyActivity.REQUEST_CODE == requestCode){
            if(resultCode== Activity.RESULT_OK){

                // Defaults to the before side if the flag is missing.
                boolean isBefore = data.getBooleanExtra(IS_BEFORE, true);

                // One decimal place, so "72.64" becomes "72.6". A weight picked here can therefore
                // show more precision than the whole-number initial before weight.
                DecimalFormat format = new DecimalFormat("0.0");

                if(isBefore) {
                    // A missing index reads as 0. A value of -1 stores -1 but leaves that side's
                    // weight, PBF and date as they were.
                    mSelectedInBodyBefore = data.getIntExtra(SELECTED_DATA, 0);

                    if(mSelectedInBodyBefore!=-1){
                        try
                        {
                            mSelectedInBodyBeforeWeight = format.format(Double.parseDouble(data.getStringExtra
                                (SELECTED_WT)));
                        } catch (Exception e) {
                            // Any failure, including a missing extra for which parseDouble throws
                            // NullPointerException, keeps the raw string, which may then be null.
                            mSelectedInBodyBeforeWeight = data.getStringExtra(SELECTED_WT);
                            e.printStackTrace();
                        }
                        try
                        {
                            mSelectedInBodyBeforePBF = format.format(Double.parseDouble(data.getStringExtra
                                (SELECTED_PBF)));
                        } catch (Exception e) {
                            mSelectedInBodyBeforePBF = data.getStringExtra(SELECTED_PBF);
                            e.printStackTrace();
                        }
                        try
                        {
                            mSelectedInBodyBeforeDate = data.getStringExtra(SELECTED_DATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    mSelectedInBodyAfter = data.getIntExtra(SELECTED_DATA, 0);

                    if(mSelectedInBodyAfter!=-1){
                        try
                        {
                            mSelectedInBodyAfterWeight = format.format(Double.parseDouble(data.getStringExtra
                                (SELECTED_WT)));
                        } catch (NumberFormatException e) {
                            // Only a non-numeric string is caught here, and it is then shown
                            // exactly as received.
                            mSelectedInBodyAfterWeight = data.getStringExtra(SELECTED_WT);
                            e.printStackTrace();
                        }
                        try
                        {
                            mSelectedInBodyAfterPBF = format.format(Double.parseDouble(data.getStringExtra
                                (SELECTED_PBF)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            mSelectedInBodyAfterPBF = data.getStringExtra(SELECTED_PBF);
                        }
                        try
                        {
                            // The date is taken as sent, without formatting, and becomes null if
                            // the extra is absent.
                            mSelectedInBodyAfterDate = data.getStringExtra(SELECTED_DATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Both labels are rebuilt, though only one side can have changed.
                String msg = mSelectedInBodyBeforeWeight+"kg, " + mSelectedInBodyBeforePBF +"%";
                tvBeforeInBodyValue.setText(msg);

                msg = mSelectedInBodyAfterWeight+"kg, " + mSelectedInBodyAfterPBF +"%";
                tvAfterInBodyValue.setText(msg);

            }
        }
    }
}
