/*
 * Lets the user crop the image at DataShareUtils.COMMON_IMAGE_URI to a fixed square and passes the
 * result back through DataShareUtils.COMMOM_CROP_BITMAP. onCreate configures the cropper and
 * starts an asynchronous load of the shared URI; onSetImageUriComplete reports a failed load in a
 * popup. The send button starts an asynchronous crop whose result reaches handleCropResult through
 * the crop-complete listener, and onActivityResult routes CropImage activity results into the same
 * method. A successful crop stores the bitmap, clears the source URI and closes the screen.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataShareUtils;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener {

    private CropImageView mCropImageView;
    private TextView tv_navigation_title;
    private ImageView btn_navigation_back;
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_crop);

        // 타이틀 텍스트 세팅
        tv_navigation_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_navigation_title.setText(getString(R.string.settingsMemberCropper));

        // 백버튼 이미지 설정
        btn_navigation_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImageActivity.this.onBackPressed();
            }
        });

        // cropper
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Clears any earlier crop rectangle, then limits zoom to 8 and fixes the frame at 1:1, so
        // the user can't change its shape and every crop is square.
        mCropImageView.resetCropRect();
        mCropImageView.setMaxZoom(8);
        mCropImageView.setAspectRatio(1, 1);    // 1:1 로 고정
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setScaleType(CropImageView.ScaleType.CENTER);    // 처음 상태는 CENTER
        // Both listeners are registered before the asynchronous load below starts, so neither the
        // load result nor a later crop result can arrive with no listener attached.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // Unpacks the CropResult so in-view crops and crop-activity results are handled in
                // one place.
                handleCropResult(result.getUri(), result.getBitmap(), result.getError());
            }
        });
        // The URI is read only here, once, at creation, so the caller must set
        // DataShareUtils.COMMON_IMAGE_URI before starting this screen.
        mCropImageView.setImageUriAsync(DataShareUtils.COMMON_IMAGE_URI);

        // 완료 버튼
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns immediately; the cropped bitmap arrives later through the
                // OnCropImageCompleteListener set above.
                mCropImageView.getCroppedImageAsync();  // 비트멥
            }
        });

    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a failed load is acted on; on success the view just shows the image and waits for
        // the user.
        if (error != null) {
            String str = getString(R.string.settingsMemberCropperError);
            CustomPopupDialog customPopupDialog = new CustomPopupDialog(this);
            customPopupDialog.setMessage(str);
            customPopupDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is left to the superclass alone.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only the URI and error are forwarded; the bitmap argument is null on this path.
            this.handleCropResult(result.getUri(), null, result.getError());
        }
    }

    /**
     * Common result sink: success hands the bitmap over through static shared fields rather than
     * an Intent result, while failure keeps the screen open.
     */
    private void handleCropResult(Uri uri, Bitmap b, Exception err) {

        if (err == null) {
            DataShareUtils.COMMOM_CROP_BITMAP = b;
            // Clearing the source URI after success leaves the shared fields holding only the
            // cropped result.
            DataShareUtils.COMMON_IMAGE_URI = null;

            // Leaves by the same path as the header back button.
            onBackPressed();
        } else {
            // On error the screen stays open, so the user can adjust the frame and press send
            // again.
            CustomPopupDialog customPopupDialog = new CustomPopupDialog(this);
            customPopupDialog.setMessage(getString(R.string.settingsMemberCropperError));
            customPopupDialog.show();
        }

    }

}
