/*
 * Shows a full-screen zoomable view of one body photo from a diary entry and lets the user step to
 * the previous or next photo with arrow buttons. The four image slots of the entry passed in the
 * intent are packed into a list with the empty slots removed. The requested slot number is shifted
 * to its place in that list. Every move, including the first load, goes through loadBodyPhoto. It
 * clamps the index, loads the image and then shows or hides the arrows.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_view;

import jalveno.base.common.ImageUtils;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_report.BodyPhotoDiaryVO;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class BodyPhotoViewActivity extends BaseActivity {

    public static final String BODY_PHOTO_DIARY = "BODY_PHOTO_DIARY";
    public static final String SELECTED_BODY_PHOTO = "SELECTED_BODY_PHOTO";

    PhotoView imgBodyPhoto;
    ImageView imgPrev, imgNext;

    ArrayList<String> mBodyPhoto;
    /**
     * Index into mBodyPhoto of the photo on screen, and -1 when no selection was passed in.
     */
    int mSelectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_body_photo_view);
        // initLayout must run first, because initialize ends by loading a photo into imgBodyPhoto
        // and toggling the arrow views that initLayout looks up.
        initLayout();
        initialize();
    }

    private void initialize() {
        mBodyPhoto = new ArrayList<>();
        BodyPhotoDiaryVO data = (BodyPhotoDiaryVO)getIntent().getSerializableExtra(BODY_PHOTO_DIARY);
        mSelectedIndex = getIntent().getIntExtra(SELECTED_BODY_PHOTO, -1);

        // A missing diary object or a missing selection closes the screen before any list is
        // built.
        if (data == null || mSelectedIndex == -1) {
            finish();
            return;
        }

        ArrayList<String> bodyPhoto = new ArrayList<>();
        bodyPhoto.add(data.BodyPhotoImage1);
        bodyPhoto.add(data.BodyPhotoImage2);
        bodyPhoto.add(data.BodyPhotoImage3);
        bodyPhoto.add(data.BodyPhotoImage4);
        int requestedIndex = mSelectedIndex;
        // Each empty slot before the requested one moves the selection down by one, so it still
        // points at the same photo in the packed list. For example, requested slot 2 with slot 0
        // empty gives index 1.
        for(int i = 0; i < bodyPhoto.size(); i ++) {
            if(TextUtils.isEmpty(bodyPhoto.get(i))) {
                if (requestedIndex > i) mSelectedIndex--;
            } else mBodyPhoto.add(bodyPhoto.get(i));
        }

        // A delta of zero just clamps and shows the starting photo.
        loadBodyPhoto(0);
    }

    private void initLayout() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.body_photo_diary_14);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(view -> finish());

        imgBodyPhoto = (PhotoView) findViewById(R.id.imgBodyPhoto);

        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        imgPrev.setOnClickListener(v -> loadBodyPhoto(-1));
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgNext.setOnClickListener(v -> loadBodyPhoto(1));
    }

    /**
     * Adds the step (-1, 0 or 1) to the index and clamps it to the list bounds. For example, with
     * 3 photos, index 2 plus 1 gives 3, which is clamped back to 2.
     */
    private void loadBodyPhoto(int i) {
        mSelectedIndex = mSelectedIndex + i;
        if(mSelectedIndex < 0) mSelectedIndex = 0;
        if(mSelectedIndex > mBodyPhoto.size() - 1) mSelectedIndex = mBodyPhoto.size() - 1;
        ImageUtils.downloadImage(mContext, "MyMember", mBodyPhoto.get(mSelectedIndex), imgBodyPhoto);
        setPrevNext();
    }

    private void setPrevNext() {
        if(mSelectedIndex == 0) imgPrev.setVisibility(View.GONE);
        else imgPrev.setVisibility(View.VISIBLE);
        // With a single photo the index is both first and last, so both arrows are hidden.
        if(mBodyPhoto.size() - 1 == mSelectedIndex) imgNext.setVisibility(View.GONE);
        else imgNext.setVisibility(View.VISIBLE);
    }

}
