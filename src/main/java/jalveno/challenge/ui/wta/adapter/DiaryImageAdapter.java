/*
 * Shows every file URL of one diary entry as a row and lets the user open linked videos or
 * download attached documents. The adapter holds a single WTADiaryVO, so getExt() returns the same
 * value for every row and each row takes the same branch in onBindViewHolder; getItemCount is the
 * size of that VO's file URL list. onBindViewHolder also writes mFileType, which downLoadFile
 * appends to the saved file name. downLoadFile registers downloadCompleteReceiver on mContext and
 * stores the enqueued id. The receiver compares each completion broadcast with that id, and only
 * on a match unregisters itself and reports success or failure.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;
import jalveno.challenge.ui.wta.data.WTADiaryVO;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

public class DiaryImageAdapter extends RecyclerView.Adapter<DiaryImageAdapter.ViewHolder> {

    private static final String TAG = "DiaryImageAdapter";

    private final Context               mContext;
    private final WTADiaryVO mListDiary;

    /**
     * Id returned by the latest DownloadManager.enqueue call; the receiver ignores completion
     * broadcasts for any other id.
     */
    private long mDownloadId;
    /** Whether downloadCompleteReceiver is currently registered on mContext. */
    private boolean mReceiverRegistered;
    /**
     * Extension (".pdf", ".docx" or ".pptx") set only by the PDF, WORD and PPT branches of
     * onBindViewHolder; the other branches leave it as is, so it holds whatever the last document
     * bind stored and stays null until one runs.
     */
    private String mFileType;

    public DiaryImageAdapter(WTADiaryVO listDiaryVO, Context context) {
        mListDiary = listDiaryVO;
        mContext = context;
    }

    @Override
    public DiaryImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        view = layoutInflater.inflate(R.layout.wta_challenge_diary_image_item, parent, false);

        return new DiaryImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiaryImageAdapter.ViewHolder holder, int position) {

        // Hidden first because holders are reused; only the three document branches make the name
        // visible again.
        holder.tvFileName.setVisibility(View.GONE);

        // The document branches replace the preview with a type icon on the container; 0xff000000
        // + 0x000000 is 0xff000000, opaque black.
        if (mListDiary.getExt().equals("PDF")) {
            Glide.with(mContext).load(R.drawable.icon_pdf_large).asBitmap().into(holder.ivFileType);
            holder.clContainerImg.setBackgroundColor(0xff000000 + 0x000000);
            holder.ivDiaryImage.setVisibility(View.INVISIBLE);
            holder.tvFileType.setText("Adobe PDF");
            holder.tvFileName.setVisibility(View.VISIBLE);
            holder.tvFileName.setText(getFileName(mListDiary));
            mFileType = ".pdf";
        } else if(mListDiary.getExt().equals("WORD")) {
            holder.clContainerImg.setBackgroundColor(0xff000000 + 0x000000);
            holder.ivDiaryImage.setVisibility(View.INVISIBLE);
            Glide.with(mContext).load(R.drawable.icon_word_large).asBitmap().into(holder.ivFileType);
            holder.tvFileType.setText("Microsoft Word Document");
            holder.tvFileName.setVisibility(View.VISIBLE);
            holder.tvFileName.setText(getFileName(mListDiary));
            mFileType = ".docx";
        } else if(mListDiary.getExt().equals("PPT")) {
            holder.clContainerImg.setBackgroundColor(0xff000000 + 0x000000);
            holder.ivDiaryImage.setVisibility(View.INVISIBLE);
            Glide.with(mContext).load(R.drawable.icon_ppt_large).asBitmap().into(holder.ivFileType);
            holder.tvFileType.setText("Microsoft Power Point Document");
            holder.tvFileName.setVisibility(View.VISIBLE);
            holder.tvFileName.setText(getFileName(mListDiary));
            mFileType = ".pptx";
        } else if(mListDiary.getExt().equals("YOUTUBE")) {
            String fileURL = mListDiary.getFileURL().get(position);
            String tempFileURLResult = "";

            // the video id is the last 11 characters of the URL, once the parameters other than v
            // (&t=, ?si=) and any # part are cut off
            String link = fileURL.replaceAll("#.*|[?&](?!v=)[^&#]*", "");
            if(link.length() > 11)
                tempFileURLResult = link.substring(link.length()-11);
            else
                tempFileURLResult = "error";

            final String tempURL = "https://img.youtube.com/vi/"+tempFileURLResult+"/0.jpg";
            Log.d(TAG, tempURL);

            // If the thumbnail fails to load, Glide shows sample_img_youtube instead.
            Glide.with(mContext).load(tempURL).asBitmap().error(R.drawable.sample_img_youtube).into(holder.ivDiaryImage);

            holder.ivPlayButton.setVisibility(View.VISIBLE);
            // bringToFront keeps the play icon drawn above the thumbnail within their shared
            // parent.
            holder.ivPlayButton.bringToFront();
            // The listener captures the bind-time position and opens the untrimmed URL from the
            // VO, not the cut-down link, in ChallengeWebViewActivity.
            holder.ivDiaryImage.setOnClickListener(view -> {
                String URL = mListDiary.getFileURL().get(position);
                Intent intent = new Intent(mContext, ChallengeWebViewActivity.class);
                intent.putExtra("URL", URL);
                mContext.startActivity(intent);
            });
            holder.btDownload.setVisibility(View.GONE);

        } else if(mListDiary.getExt().equals("VIMEO")) {
            // Vimeo rows show a fixed sample image instead of a fetched thumbnail; icon_photo
            // appears if even that fails, and a tap opens the URL as in the YouTube branch.
            Glide.with(mContext).load(R.drawable.sample_img_vimeo).asBitmap().error(R.drawable.icon_photo).into(holder.ivDiaryImage);
            holder.ivDiaryImage.setOnClickListener(view -> {
                String URL = mListDiary.getFileURL().get(position);
                Intent intent = new Intent(mContext, ChallengeWebViewActivity.class);
                intent.putExtra("URL", URL);
                mContext.startActivity(intent);
            });
            holder.btDownload.setVisibility(View.GONE);
        } else {
            // Any other extension is treated as an image URL and loaded directly, with icon_photo
            // shown while it loads.
            Glide.with(mContext).load(mListDiary.getFileURL().get(position)).asBitmap().placeholder(R.drawable.icon_photo).into(holder.ivDiaryImage);
            holder.btDownload.setVisibility(View.GONE);
        }

        // Label and click handler are set on every row whatever branch ran; the size text comes
        // from the diary VO, so every row shows the same size.
        holder.btDownload.setText(Html.fromHtml("<b>Download</b> "+mListDiary.getFileSize()));
        holder.btDownload.setOnClickListener(view -> {
            Toast.makeText(mContext, "Download Start", Toast.LENGTH_SHORT).show();
            // Passing the bound position makes the download fetch that row's URL.
            downLoadFile(position);
        });
    }
    /**
     * Returns RealFileName when it is non-empty; otherwise the text after the last "/" of the
     * first file URL, whichever row is being bound. Example: ".../files/report.pdf" gives
     * "report.pdf"; a URL without "/" gives lastIndexOf -1, so the substring starts at 0 and the
     * whole URL comes back. If the substring step throws, the exception is printed and the
     * original RealFileName value is returned.
     */
    private String getFileName(WTADiaryVO item) {
        String resultName = item.RealFileName;
        String savedFilePath = item.FileURL.get(0);

        try{
            if(!TextUtils.isEmpty(resultName)) {
                return resultName;
            }
            resultName = (String) savedFilePath.subSequence(savedFilePath.lastIndexOf("/")+1, savedFilePath.length());
        } catch (Exception e){ e.printStackTrace(); }
        return resultName;
    }

/**
 * Enqueues one request for the row's URL, titled "Diary_" plus a 14-digit yyyyMMddHHmmss stamp
 * plus mFileType, for example "Diary_" + 14 digits + ".pdf".
 */
private void downLoadFile(int position) {
        // The receiver is registered on mContext once until the latest download completes. Each call overwrites mDownloadId.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            mReceiverRegistered = true;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStamp = format.format(System.currentTimeMillis());
        String outputFileName = "Diary_"+currentTimeStamp+ mFileType;
        String URL = mListDiary.getFileURL().get(position);
        Uri downloadUri = Uri.parse(URL);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri)
            .setAllowedOverRoaming(false)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
            .setTitle(outputFileName)
            .setDescription("Diary Download");
        // The public Downloads folder is set as destination only when external storage is mounted;
        // otherwise the request keeps DownloadManager's default location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, outputFileName);
        }
        // VISIBILITY_VISIBLE shows a system notification while the download runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadId = downloadManager.enqueue(request);
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE broadcasts while downLoadFile has it registered. A
     * broadcast for an earlier id returns before unregistering, so the receiver keeps waiting for
     * the latest download; a broadcast without the extra reads as id 0.
     */
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadID != mDownloadId) return;
            // Unregistering and clearing the flag before anything else lets the next downLoadFile
            // call register again.
            mContext.unregisterReceiver(this);
            mReceiverRegistered = false;

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadID);
            // Filtering by one id yields at most one row; when the cursor is empty no toast is
            // shown.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    Toast.makeText(mContext, "Download completed..", Toast.LENGTH_SHORT).show();
                    // you can verify your download at the filepath location
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                } else {
                    Log.d(TAG, "Download Failed");
                    Toast.makeText(mContext, "Download Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // One row per file URL of the diary.
        return mListDiary.getFileURL().size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so rebinding skips
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Button              btDownload;
        private final ImageView           ivDiaryImage;
        private final ImageView           ivPlayButton;
        private final ConstraintLayout    clContainerImg;
        private final ImageView           ivFileType;
        private final TextView            tvFileType;
        private final TextView            tvFileName;


        public ViewHolder(View itemView) {
            super(itemView);

            clContainerImg = itemView.findViewById(R.id.clContainerImg);
            ivDiaryImage = itemView.findViewById(R.id.ivDiaryImage);
            ivPlayButton = itemView.findViewById(R.id.ivPlayButton);
            ivFileType = itemView.findViewById(R.id.ivFileType);
            tvFileType = itemView.findViewById(R.id.tvFileType);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            btDownload = itemView.findViewById(R.id.btDownload);

        }
    }
}
