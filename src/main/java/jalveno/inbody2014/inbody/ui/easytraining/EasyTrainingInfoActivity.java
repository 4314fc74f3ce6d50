/*
 * Shows a fixed list of twelve easy-training exercises and opens each exercise's video in an
 * external viewer. onCreate builds the list, attaches the adapter, then asks the server for video
 * URLs for the stored user UID. The response is passed to the main thread, where it fills in the
 * videoURL of list entries whose code matches, and refreshes the adapter. A returned entry coded
 * "ALL" also sets the play-all URL and shows the header button that opens it.
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.base.BaseConst;
import jalveno.inbody2014.inbody.core.adapter.Easy_Info_ListAdapter;
import jalveno.inbody2014.inbody.core.model.TrainningVideoModel;
import jalveno.inbody2014.inbody.http.Http;
import jalveno.inbody2014.inbody.http.HttpBaseService;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyInfoVO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EasyTrainingInfoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Easy_Info_ListAdapter mAdapter;
    private ArrayList<EasyInfoVO> mData;

    private TextView tv_header_title;
    private ImageButton btn_header_back;
    private ImageButton btn_header_all;

    /**
     * Stays empty until the server returns an "ALL" entry, so the play-all click does nothing
     * before that.
     */
    private String mEZTrainingVideo = "";
    private RelativeLayout settingGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_youngbodykey_easytraining_info);

        btn_header_back = findViewById(R.id.btn_header_back);

        settingGroup = findViewById(R.id.settingGroup);
        settingGroup.setVisibility(View.VISIBLE);

        // The header's setting button is reused as a play-all button and stays hidden until a
        // response with an "ALL" entry arrives.
        btn_header_all = findViewById(R.id.btn_header_setting);
        btn_header_all.setImageResource(R.drawable.ez_training_play_all);
        btn_header_all.setVisibility(View.GONE);
        btn_header_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mEZTrainingVideo == null || mEZTrainingVideo.isEmpty())){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEZTrainingVideo));
                    startActivity(intent);
                }
            }
        });

        tv_header_title = findViewById(R.id.tv_header_title);
        tv_header_title.setText(getString(R.string.text_youngbodykey_easy_training_27));

        btn_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 뒤로가기
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The third argument of each entry ("easy0001" to "easy0012") is the code compared with
        // the server's ExeCode values; list order here is display order.
        mData = new ArrayList<>();

        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_28), "d_bp", "easy0001"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_29), "d_kbs", "easy0002"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_30), "d_dp", "easy0003"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_31), "d_c", "easy0004"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_38), "p", "easy0005"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_32), "d_d", "easy0006"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_33), "d_s", "easy0007"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_34), "d_l", "easy0008"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_39), "ws", "easy0009"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_35), "d_jj", "easy0010"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_36), "bp", "easy0011"));
        mData.add(new EasyInfoVO(getString(R.string.text_youngbodykey_easy_training_37), "hb", "easy0012"));

        mAdapter = new Easy_Info_ListAdapter(getBaseContext(), R.layout.item_easy_info, mData, new Easy_Info_ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Opens whatever videoURL the server response wrote into this entry; entries the
                // response did not match keep their initial value.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.get(position).videoURL));
                startActivity(intent);

            }
        });
        recyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, so the response handler can update mData in place
        // and notify the same adapter.
        requestGetEasyTrainningVideo();

        // A tracking failure is only logged and does not affect the screen.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void requestGetEasyTrainningVideo() {
        // 인터넷 체크
        if( !mConnection.isConnectingToInternet() ) {
            openAlertPopup( getString(R.string.common_network_wrong) );
            return;
        }

        // Closed again in the handler's finally block or in onFailure.
        CommonFc.loadingDialogOpen( mContext );

        Http.easyTraining(HttpBaseService.TYPE.POST).getTrainingVideo(
                BaseConst.URL_HOST,
                NemoPreferManager.getMyUID(mContext)
        ).enqueue(new Callback<TrainningVideoModel>() {
            @Override
            public void onResponse(Call<TrainningVideoModel> call, final Response<TrainningVideoModel> response) {
                // The response is wrapped in a message tagged 100 and handled on the main looper,
                // so the list data and views are changed on the UI thread.
                Message msg = new Message();
                msg.obj = response;
                msg.what = 100;

                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message inputMessage) {
                        if (inputMessage.what == 100) {
                            try {
                                Response resp = (Response)inputMessage.obj;

                                boolean isSuccess = ((TrainningVideoModel)(resp.body())).IsSuccess;
                                String errorMessage = ((TrainningVideoModel)(resp.body())).ErrorMsg;

                                if( isSuccess ) {
                                    // For each returned item the inner loop scans mData. An "ALL"
                                    // item is handled at j = 0 and then breaks the inner loop. Any
                                    // other item stops at the first entry with the same code. For
                                    // example, ExeCode "easy0003" matches index 2, copies its
                                    // VideoURL there and stops. Returned items with no matching
                                    // code change nothing.
                                    for(int i=0; i<((TrainningVideoModel)(resp.body())).Data.size(); i++) {
                                        for(int j=0; j<mData.size(); j++) {


                                            if( ((TrainningVideoModel)(resp.body())).Data.get(i).ExeCode.equals("ALL") ) {
                                                mEZTrainingVideo = ((TrainningVideoModel)(resp.body())).Data.get(i).VideoURL;
                                                btn_header_all.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                            else if( ((TrainningVideoModel)(resp.body())).Data.get(i).ExeCode.equals(mData.get(j).exceciseCode) ) {
                                                mData.get(j).videoURL = ((TrainningVideoModel)(resp.body())).Data.get(i).VideoURL;
                                                break;
                                            }
                                        }
                                    }
                                } else {

                                    CommonFc.loadingDialogClose();
                                    // Shows the server's ErrorMsg; the list is still refreshed in
                                    // finally, without new URLs.
                                    openAlertPopup(errorMessage);
                                }


                            } catch ( Exception e ) {
                                // Exceptions here, such as a missing body or Data list, are only
                                // printed. The finally block still closes the dialog and refreshes
                                // the list.
                                e.printStackTrace();
                            } finally {
                                CommonFc.loadingDialogClose();

                                // Needed so rows re-read mData after their videoURL fields were
                                // filled in.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                };
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<TrainningVideoModel> call, Throwable t) {
                CommonFc.log(t.getMessage());
                CommonFc.loadingDialogClose();

            }
        });
    }
}
