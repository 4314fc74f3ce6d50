/*
 * Lists the bitmaps picked for a diary upload, each with a delete button, and drives buttons owned
 * by the caller. The upload button is enabled only while no listed bitmap exceeds the size limit,
 * and the camera and library add buttons are shown again after a deletion leaves room. The
 * constructor stores the caller's ArrayList itself, so deletions here remove from that same list.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ViewHolder> {

    /**
     * Divisor applied to a bitmap's in-memory byte count before the 4 MB comparison in
     * onBindViewHolder and hasTooLargeImage.
     */
    private static int JEPG_COMPRESS_RATE = 10;
    private ArrayList<Bitmap> mListBitmap;
    private Button btUploadDiary;
    private final int MB = 1024 * 1024;
    private static final String TAG = "ImageUploadAdapter";
    private Button btAddCam;
    private Button btAddLibrary;
    /**
     * How many more images may be added, fixed at construction; compared with the list size when
     * deciding whether to show the add buttons again.
     */
    private int mRemainImage;
    private TextView tvAddCamButtonText;
    private TextView tvAddLibraryButtonText;

    public ImageUploadAdapter(ArrayList<Bitmap> listBitmap, Button btUploadDiary, Button btAddCam, Button btAddLibrary, int remainImage, TextView tvAddCamButtonText, TextView tvAddLibraryButtonText) {
        mListBitmap = listBitmap;
        this.btUploadDiary = btUploadDiary;
        this.btAddCam = btAddCam;
        this.btAddLibrary = btAddLibrary;
        this.mRemainImage = remainImage;
        this.tvAddCamButtonText = tvAddCamButtonText;
        this.tvAddLibraryButtonText = tvAddLibraryButtonText;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        view = layoutInflater.inflate(R.layout.wta_challenge_upload_image_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.ivUploadImage.setImageBitmap(mListBitmap.get(position));

        Log.d(TAG, mListBitmap.get(position).getByteCount()+"");

        // 하나라도 업로드 할 수 없는 사이즈라면 업로드 할 수 없도록 설정해야함.
        if(mListBitmap.get(position).getByteCount()/JEPG_COMPRESS_RATE > 4 * MB || getItemCount() < 1) {
            holder.tvImageTooLarge.setVisibility(View.VISIBLE);
            holder.tvWhyNot.setVisibility(View.VISIBLE);
            btUploadDiary.setEnabled(false);
            btUploadDiary.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
        } else {
            holder.tvImageTooLarge.setVisibility(View.INVISIBLE);
            holder.tvWhyNot.setVisibility(View.INVISIBLE);
            // This row is within the limit, but rows bind in any order, so the whole list is
            // rechecked; otherwise a small row bound later would re-enable upload after a large
            // row disabled it.
            boolean uploadable = !hasTooLargeImage();
            btUploadDiary.setEnabled(uploadable);
            btUploadDiary.setBackgroundResource(uploadable ? R.drawable.wta_challenge_input_button_pressed : R.drawable.selector_wta_challenge_input_button);
        }

        holder.ibImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured at bind time; notifyDataSetChanged rebinds every row on
                // the next layout pass, so the remaining listeners get their new positions and the
                // size check runs again.
                mListBitmap.remove(position);
                notifyDataSetChanged();

                if(mListBitmap.size()<1) {
                    btUploadDiary.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
                    btUploadDiary.setEnabled(false);
                } else {
                    btUploadDiary.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
                    btUploadDiary.setEnabled(true);
                }

                // The add buttons return only while the allowance minus the list size is positive
                // and fewer than 5 images remain; e.g. allowance 3 with 2 left gives 1 > 0 and 2 <
                // 5, so they show. Nothing in this class hides them.
                if (((mRemainImage-mListBitmap.size())>0)&&(mListBitmap.size()<5)) {
                    btAddCam.setVisibility(View.VISIBLE);
                    tvAddCamButtonText.setVisibility(View.VISIBLE);
                    btAddLibrary.setVisibility(View.VISIBLE);
                    tvAddLibraryButtonText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mListBitmap.size();
    }

    private boolean hasTooLargeImage() {
        for (Bitmap bitmap : mListBitmap) {
            if (bitmap.getByteCount()/JEPG_COMPRESS_RATE > 4 * MB) {
                return true;
            }
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUploadImage;
        TextView tvImageTooLarge;
        ImageButton ibImageDelete;
        TextView tvWhyNot;

        public ViewHolder(View itemView) {
            super(itemView);

            ivUploadImage = itemView.findViewById(R.id.ivUploadImage);
            tvImageTooLarge = itemView.findViewById(R.id.tvImageTooLarge);
            ibImageDelete = itemView.findViewById(R.id.btImageDelete);
            tvWhyNot = itemView.findViewById(R.id.tvWhyNot);
        }
    }
}
