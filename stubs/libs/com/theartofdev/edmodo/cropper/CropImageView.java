// Stand-in for the image cropper library's CropImageView: shows an image and the centred crop of it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum ScaleType { CENTER }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** A crop's bitmap (this stand-in writes no file, so the uri is null) or its error. */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public Uri getUri() {
            return null;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }

    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;
    private Bitmap mBitmap;
    private final Rect mCropRect = new Rect();
    private final Paint mPaint = new Paint();
    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mFixAspectRatio;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /** Loads the image now; the listener hears of it (or of the error) on the main thread. */
    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(in);
            if (mBitmap == null) throw new IllegalStateException("Failed to load image: " + uri);
            setImageBitmap(mBitmap);
            resetCropRect();
        } catch (Exception e) {
            error = e;
        }
        final Exception loadError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, loadError);
                }
            }
        });
    }

    /** Sets the crop window back to the largest centred one (of the fixed aspect ratio, if set). */
    public void resetCropRect() {
        if (mBitmap == null) {
            mCropRect.setEmpty();
        } else if (mFixAspectRatio) {
            mCropRect.set(centeredRect(mBitmap.getWidth(), mBitmap.getHeight(), mAspectX, mAspectY));
        } else {
            mCropRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    /** Dims the image outside the crop window and outlines the window. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect.isEmpty()) return;
        RectF window = new RectF(mCropRect);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(119, 0, 0, 0));
        canvas.drawRect(0, 0, getWidth(), window.top, mPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, mPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(window, mPaint);
    }

    /** This stand-in does not zoom, so there is no zoom limit to keep. */
    public void setMaxZoom(int maxZoom) {
    }

    /**
     * Unlike the library's view, this neither rejects values of 0 or less nor turns the fixed
     * aspect ratio on. With fixed ratio on, an aspectX of 0 makes centeredRect divide by zero.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectX = aspectRatioX;
        mAspectY = aspectRatioY;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    public void setScaleType(ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    /** Crops the image to the crop window; the crop-complete listener hears of it on the main thread. */
    public void getCroppedImageAsync() {
        Bitmap bitmap = null;
        Exception error = null;
        try {
            if (mBitmap == null || mCropRect.isEmpty()) throw new IllegalStateException("No image to crop");
            bitmap = Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
        } catch (Exception e) {
            error = e;
        }
        final CropResult result = new CropResult(bitmap, error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    static Bitmap cropCentered(Bitmap source, int aspectX, int aspectY) {
        Rect r = centeredRect(source.getWidth(), source.getHeight(), aspectX, aspectY);
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    private static Rect centeredRect(int width, int height, int aspectX, int aspectY) {
        int w = width;
        int h = (int) ((long) width * aspectY / aspectX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * aspectX / aspectY);
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
