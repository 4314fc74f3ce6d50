/*
 * Downloads one image in the background and sets it on the ImageView given to the constructor,
 * once the task finishes.
 */
package jalveno.assesment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloaderToView extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView = null;

    public ImageDownloaderToView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; any extra arguments are ignored.
        String imageURL = urls[0];
        Bitmap bimage = null;
        try {
            InputStream in = new URL(imageURL).openStream();
            // Any failure leaves bimage null, and decodeStream also returns null for undecodable
            // data.
            bimage = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bimage;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result clears the view's image.
        imageView.setImageBitmap(result);
    }
}
