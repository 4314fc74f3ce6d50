/*
 * Loads remote images into ImageViews with Picasso, renders views into bitmaps, and exports those
 * bitmaps by sharing, saving or Base64 encoding. downloadImage keeps each downloaded image as a
 * PNG under the app files directory, named after the last URL segment. Later calls for the same
 * destPath and name then load the file from disk instead of the URL. downloadImageCircle reads the
 * same files but never writes them. The view captures come from getBitmapFromView, and the results
 * go to a FileProvider share chooser or a timestamped JPEG in the public Pictures directory. The
 * static PENDING_TARGETS set is the only state shared across calls.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ImageUtils {

    // Picasso keeps targets only weakly, so pending targets are held here until they complete.
    private static final Set<Target> PENDING_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * 이미지 파일을 다운로드 받아서 View에 적용하는 통합 함수
     * @param context
     * @param destPath
     * @param url
     * @param img
     */
    public static void downloadImage(Context context, String destPath, String url, ImageView img) {
        // Every failure is only printed, and the ImageView keeps whatever it showed before.
        try {
            // An empty or null URL returns before any file work, so img is left untouched.
            if(TextUtils.isEmpty(url)) return;
            // Two URLs that end in the same segment map to the same file, so the second one loads
            // the first one's image from disk.
            String fileName = getFileNameFromUrl(url);
            String path = context.getFilesDir()+"/"+destPath;
            File filePath = new File(path);
            // mkdir creates only the last directory level, so every parent in destPath must
            // already exist.
            if(!filePath.exists()) filePath.mkdir();
            final String strFilePath = path + "/" + fileName;
            File imagefile = new File(strFilePath);
            // A file on disk takes priority, and the URL is not fetched again.
            if(imagefile.exists()) {
                try {
                    Picasso.get().load(imagefile).into(img);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A Target is used instead of loading straight into img, so the bitmap can be
                    // written to disk before it is shown.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            PENDING_TARGETS.remove(this);
                            // The file is written before the bitmap is displayed; if the write
                            // fails, the image is still shown and the next call downloads it
                            // again.
                            makeImageFile(bitmap, strFilePath);
                            img.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // On failure no file is written and img keeps its current drawable.
                            PENDING_TARGETS.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    // The target must be in the set before into(), because Picasso calls
                    // onBitmapLoaded synchronously on a memory-cache hit, and the remove there
                    // would otherwise run before this add.
                    PENDING_TARGETS.add(target);
                    Picasso.get().load(url).into(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 이미지 파일을 다운로드 받아서 View에 적용하는 통합 함수(원형으로 적용)
     * @param context
     * @param destPath
     * @param url
     * @param img
     */
    public static void downloadImageCircle(Context context, String destPath, String url, ImageView img) {
        try {
            if(TextUtils.isEmpty(url)) return;
            String fileName = getFileNameFromUrl(url);
            String path = context.getFilesDir()+"/"+destPath;
            File filePath = new File(path);
            if(!filePath.exists()) filePath.mkdir();
            final String strFilePath = path + "/" + fileName;
            File imagefile = new File(strFilePath);
            if(imagefile.exists()) {
                try {
                    // The circular crop is applied at display time; the stored file stays
                    // unmodified.
                    Picasso.get().load(imagefile).transform(new CropCircleTransformation()).into(img);
                } catch(Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // This branch shows the downloaded image but writes no file, so only
                    // downloadImage fills the disk copy.
                    Picasso.get().load(url).transform(new CropCircleTransformation()).into(img);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 이미지를 String 으로 인코딩해서 내려주는 함수
     * @param bitmap
     * @return
     */
    public static String encodeToString(Bitmap bitmap) {
        // The image is JPEG-compressed at quality 100, so any alpha is lost; NO_WRAP keeps the
        // Base64 text on one line with no newlines.
        return Base64.encodeToString(bitmapToByteArray(bitmap), Base64.NO_WRAP);
    }

    /**
     * 화면을 이미지로 캡쳐해서 공유하기 기능으로 보내는 함수
     * @param context
     * @param layout
     */
    public static void shareViewWithSns(Context context, View layout) {
        try {
            // A null layout gives a null bitmap, and the resulting NullPointerException is caught
            // below, so nothing is shared.
            Bitmap bitmap = getBitmapFromView(layout);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/png");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // The file name is fixed, so each share overwrites the previous capture in the
            // external cache directory.
            File f = new File(context.getExternalCacheDir() + "/" + "temporary_file.png");
            try {
                // A write error here is only printed, and sharing goes on with whatever the file
                // holds.
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The authority must match a FileProvider declared as packageName + ".fileprovider"
            // whose paths cover the external cache directory; otherwise getUriForFile throws
            // IllegalArgumentException, which the outer catch swallows.
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share Image");

            // Read and write access to the URI is granted to each package that resolves the
            // chooser intent, on top of the flags set on sendIntent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Started from a non-Activity context without FLAG_ACTIVITY_NEW_TASK this throws, and
            // the outer catch hides it.
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 현재 보고 있는 화면을 이미지로 만들어 저장하는 함수
     * @param context
     * @param view
     */
    public static void saveImageFileFromView(Context context, View view) {
        // 이미지로 캡쳐하기 위해서 특정 화면 포함 영역을 이미지 뷰로 만들어서 저장할 수 있게 한다.
        Bitmap bitmap = ImageUtils.getBitmapFromView(view);

        final String absolute_path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString();

        File bodykeyDirectory = new File(absolute_path + "/bodykey_share");
        // The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
        // below throws and is caught.
        bodykeyDirectory.mkdirs();

        // The name is 14 digits, year through second, so two saves within the same second target
        // the same file, and the older one is deleted first.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final String image_name = date + ".jpg";
        File file = new File(bodykeyDirectory, image_name);

        if (file.exists())
            file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The toast and the media-scanner broadcast run only after the JPEG was written
            // without an exception.
            Toast.makeText(context, R.string.settingsSaveMent, Toast.LENGTH_LONG).show();
            // The broadcast asks the media scanner to index the new file so that gallery apps list
            // it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap 이미지를 파일로 만들어지는 함수
     * @param context
     * @param bitmap
     */
    public static void saveImageFileFromBitmap(Context context, Bitmap bitmap) {
        // Same directory, naming and notification rules as saveImageFileFromView, but the bitmap
        // is supplied by the caller.
        final String absolute_path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString();

        File bodykeyDirectory = new File(absolute_path + "/bodykey_share");
        bodykeyDirectory.mkdirs();

        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final String image_name = date + ".jpg";
        File file = new File(bodykeyDirectory, image_name);

        if (file.exists())
            file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            Toast.makeText(context, R.string.settingsSaveMent, Toast.LENGTH_LONG).show();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Surface View Bitmap
     * 서페이스/그래프 이미지 캡쳐를 위한 함수
     */
    public static Bitmap getBitmapFromViewWithSurface(View view) {
        // The view must already be laid out: createBitmap throws for a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            // A SurfaceView is raised to the top only for the draw, and afterwards it is always
            // left with Z-order-on-top false, whatever it was before.
            surfaceView.setZOrderOnTop(true);
            surfaceView.draw(canvas);
            surfaceView.setZOrderOnTop(false);
        } else {
            // No white fill is drawn first, unlike getBitmapFromView, so transparent areas stay
            // transparent.
            view.draw(canvas);
        }
        return returnedBitmap;
    }

    /**
     * bitmap을 file로 저장하는 함수
     * @param bitmap
     * @param strFilePath
     */
    private static void makeImageFile(Bitmap bitmap, String strFilePath) {
        // A null bitmap returns without creating or truncating the file.
        if(null == bitmap) return;
        File fileCacheItem = new File(strFilePath);
        FileOutputStream out = null;
        try {
            // Any existing file is overwritten, and the content is PNG whatever extension the URL
            // had.
            out = new FileOutputStream(fileCacheItem);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when opening or
            // compressing fails.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * url에서 파일 이름을 돌려주는 함수
     * @param url
     * @return
     */
    private static String getFileNameFromUrl(String url) {
        String fileName = "temp.png";
        try {
            // lastIndexOf returns -1 when there is no slash, so "photo.png" gives index 0 and the
            // whole string.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    private static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100; transparency is not preserved.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap getBitmapFromView(View view) {
        // A null view gives null, and callers must handle that themselves.
        if (view == null) return null;
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // Without a background drawable the canvas is filled with opaque white, so transparent
        // regions of the view come out white.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(0xFFFFFFFF);
        view.draw(canvas);
        return returnedBitmap;
    }

}
