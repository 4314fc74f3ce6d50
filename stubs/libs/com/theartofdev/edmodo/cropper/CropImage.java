// Stand-in for the image cropper library's CropImage: picks an image and crops it to the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No crop screen is shown: getIntent crops the image at once (centred, to the fixed aspect ratio)
 * into the cache folder, and the intent it returns carries the result. The host hands that intent
 * back as the result data of CROP_IMAGE_ACTIVITY_REQUEST_CODE, where getActivityResult reads it.
 */
public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private static final String EXTRA_SOURCE = "crop_image_source";
    private static final String EXTRA_RESULT_URI = "crop_image_result_uri";
    private static final String EXTRA_ERROR = "crop_image_error";

    private CropImage() {
    }

    /** Opens the system's image picker; the pick returns under PICK_IMAGE_CHOOSER_REQUEST_CODE. */
    public static void startPickImageActivity(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /** The image picked, from the picker's result data. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    /** True when the image can't be read without the storage permission, which isn't granted. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null;
        } catch (Exception e) {
            return true;
        }
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop result carried by the data intent, or null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private int mAspectX = 1;
        private int mAspectY = 1;
        private boolean mFixAspectRatio;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /**
         * Unlike the library's builder, this does not switch fixed aspect ratio on, so the ratio
         * only takes effect once setFixAspectRatio(true) is also called.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        /** Crops now and returns the intent that carries the cropped file's uri (or the error). */
        public Intent getIntent(Context context) {
            Intent intent = new Intent().setPackage(context.getPackageName());
            intent.putExtra(EXTRA_SOURCE, mSource);
            try {
                intent.putExtra(EXTRA_RESULT_URI, crop(context));
            } catch (Exception e) {
                intent.putExtra(EXTRA_ERROR, e);
            }
            return intent;
        }

        /**
         * No crop activity exists here: the crop runs on the calling thread inside getIntent, and
         * the intent started has only the app's package set.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Uri crop(Context context) throws Exception {
            Bitmap source;
            try (InputStream in = context.getContentResolver().openInputStream(mSource)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) throw new IllegalStateException("Failed to load image: " + mSource);
            Bitmap cropped = mFixAspectRatio ? CropImageView.cropCentered(source, mAspectX, mAspectY) : source;
            File file = File.createTempFile("cropped", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
