/*
 * Receives a bitmap from a Picasso load and shows it circle-cropped in the given ImageView, sized
 * to the view's current width and height through Util.cropCircle. A failed load is only logged and
 * leaves the view as it was.
 */
package jalveno.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CommonImageTarget implements Target {
    private final ImageView imageView;
    private Context mContext;

    public CommonImageTarget(Context context, ImageView imageView) {
        this.mContext = context;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // getWidth and getHeight return 0 until the view has been laid out.
        imageView.setImageBitmap(Util.cropCircle(mContext, bitmap, imageView.getWidth(), imageView.getHeight()));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.d("", "Failed! Bitmap could not downloaded.");
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
