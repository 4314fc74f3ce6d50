/*
 * Starts a camera capture or a gallery pick from an Activity and keeps the resulting photo in
 * static fields that the launch and result methods share. takePhoto builds a timestamped JPEG file
 * in a public Pictures subfolder, exposes it through a FileProvider content URI and gives every
 * camera app that can handle the capture read and write access to it. It then starts the capture
 * with REQUEST_TAKE_PHOTO. When that request returns, the caller's result handling should call
 * onTakePhotoResult. goGallery starts a pick with REQUEST_GALLERY, and onGalleryResult stores the
 * URI that comes back. getPath turns a content URI into the path stored in its DATA column.
 */
package jalveno.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddPhotoUtils {

    public final static int REQUEST_TAKE_PHOTO = 1;
    public final static int REQUEST_GALLERY = 2;
    public final static int REQUEST_CODE_CROP = 3;
    public static String currentPhotoPath;
    public static File filePhoto;
    /**
     * Holds a content URI after takePhoto, a file URI after onTakePhotoResult, or the picked URI
     * after onGalleryResult; because it is static, only the most recent request's photo is kept.
     */
    public static Uri uriPhoto;
    public static Uri fileUri;

    public static void takePhoto(Activity activity, String title) {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        filePhoto = getOutputMediaFile(title);
        // If the folder cannot be created, the method returns without launching, so no result
        // arrives.
        if (filePhoto == null) return;
        uriPhoto = FileProvider.getUriForFile(activity, "jalveno.inbody2014.inbody.fileprovider", filePhoto);

        // The camera app writes to a URI that this app owns, so each app that can handle the
        // capture is given read and write access first; without this grant the write could be
        // refused.
        List<ResolveInfo> resolvedIntentActivities = activity.getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;

            activity.grantUriPermission(packageName, uriPhoto, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
        activity.startActivityForResult(pictureIntent, REQUEST_TAKE_PHOTO);
    }

    public static void goGallery(Activity activity) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickPhoto, REQUEST_GALLERY);
    }


    private static File getOutputMediaFile(String title) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "teamaox");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Names follow title_yyyyMMddHHmmss.jpg, so two calls with the same title in the same
        // second produce the same path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + title + "_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public static String getPath(Activity activity, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Returns null when the provider has no DATA column or the cursor holds no rows.
            if (column_index < 0 || !cursor.moveToFirst()) return null;
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public static void onTakePhotoResult() {
        if (filePhoto == null || !filePhoto.exists()) return;
        // Switches uriPhoto from the content URI to a file URI, and only when the camera really
        // wrote the file.
        uriPhoto = Uri.fromFile(filePhoto);
    }

    public static boolean onGalleryResult(Intent intent) {
        // Leaves the previous uriPhoto in place when the result carries no data, and reports that
        // case as false.
        if (intent.getData() != null) uriPhoto = intent.getData();
        return (intent.getData() != null);
    }

}
