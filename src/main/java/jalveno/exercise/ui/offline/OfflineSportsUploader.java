/*
 * Background thread that sends queued offline exercise records to the server one at a time. run
 * reads the list from OfflineSportsDB and posts the first record's data as JSON to that record's
 * own URL. A response whose Result is "1" leads to the record being deleted by its date, home and
 * main data being flagged for refresh, and the queue being read again; this repeats until the
 * queue is empty. The outcome reaches the caller as a Message whose arg1 is DO_ON_RESUME once the
 * queue is drained, or DO_NOT_ON_RESUME at the first failure, after which uploading stops.
 */
package jalveno.exercise.ui.offline;

import jalveno.base.database.OfflineSportsDB;
import jalveno.base.interfaces.OfflineSportsVO;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInbodyPrefer;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OfflineSportsUploader extends Thread {

    /**
     * These codes go into Message.arg1 through uploadFinish, and the receiving handler tells the
     * outcomes apart only by these values.
     */
    public static final int DO_ON_RESUME = 342890;
    public static final int DO_NOT_ON_RESUME = 234223;

    private Context context;
    private Handler handler;
    private OfflineSportsDB sportsDB;

    public OfflineSportsUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        sportsDB = new OfflineSportsDB(context);
    }

    @Override
    public void run() {
        Log.d("OfflineLSportsUploader", "============================RUN============================");
        ArrayList<OfflineSportsVO> list = getSportsVOs();
        uploadToServer(list);
    }


    private ArrayList<OfflineSportsVO> getSportsVOs() {
        return sportsDB.getSportsDataList();
    }

    private void uploadToServer(ArrayList<OfflineSportsVO> list) {
        // If the list is null or empty at the start, no message is sent at all. The handler only
        // hears back once at least one record has been attempted.
        if ( list != null && list.size() > 0 ) {
            // 메인 화면 위에 Dashboard 와 Chart 가 업데이트 되어야 하는 신호.
            OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

            OfflineSportsVO vo = list.get(0);
            String url = vo.getUrl();
            String date = vo.getDate();
            String data = vo.getData();

            // A record missing any of the three fields is not deleted; it stays in the database
            // and this run ends with DO_NOT_ON_RESUME.
            if (url != null && date != null && data != null) {
                uploadToServer(url, date, data);
            } else {
                uploadFinish(DO_NOT_ON_RESUME);
            }
        }
    }
    private void uploadToServer(String url, String date, String data) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        HttpResponse httpResponse = null;

        try {

            StringEntity postEntity = new StringEntity(data, "UTF-8");

            postEntity.setContentType("application/json");
            post.setEntity(postEntity);
            // Runs the request synchronously on this thread. Any exception while building or
            // sending it ends the run with DO_NOT_ON_RESUME.
            httpResponse = httpClient.execute(post);

            resUploadToServer(httpResponse.getEntity(), date);

        } catch (Exception e) {
            e.printStackTrace();
            uploadFinish(DO_NOT_ON_RESUME);
        }
    }

    private void resUploadToServer(HttpEntity resHttpEntity, String date) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = resHttpEntity.getContent();

            BufferedReader bufreader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // Each line is appended with a trailing "\n", so an empty body leaves the builder
            // empty and is treated as a failure below.
            while ((line = bufreader.readLine()) != null) {
                sb.append(line).append("\n");

            }
            if(!"".equals(sb.toString())) {
                JSONTokener tk = new JSONTokener(sb.toString());
                JSONObject job = new JSONObject(tk);
                // getString turns a numeric 1 into "1", so both a number and a string match. Any
                // other value counts as failure, and a missing Result key throws, which also
                // counts as failure.
                if("1".equals(job.getString("Result").toString())) {
                    uploadToServerSuccess(date);
                } else {
                    uploadFinish(DO_NOT_ON_RESUME);
                }

            } else {
                uploadFinish(DO_NOT_ON_RESUME);
            }

        } catch (Exception e) {
            uploadFinish(DO_NOT_ON_RESUME);
        }
    }

    private void uploadToServerSuccess(String date) {
        Log.d("OfflineSportsUploader", "성공");

        // Sports 정보를 가지고 있고 있으므로. Home 도 업데이트 되어야 함.
        OfflineHomePrefer.setHomeDashboardUpdate_true(context);
        BodykeyChallengeApp.MainData.setNeedChange(true);

        // The delete by date must remove the uploaded record before uploadCheck reads the list
        // again; otherwise list.get(0) would return the same record and upload it a second time.
        sportsDB.deleteOfflineSportsData(date);
        // Each success calls back into uploadToServer from here, so successive uploads nest on
        // this thread's stack rather than running in a loop.
        uploadCheck();
    }

    private void uploadCheck() {
        ArrayList<OfflineSportsVO> sportsVOs = getSportsVOs();
        if ( sportsVOs != null && sportsVOs.size() > 0 ) {
            uploadToServer(sportsVOs);
        } else {
            // 끝.
            uploadFinish(DO_ON_RESUME);
        }
    }

    private void uploadFinish(int code) {
        Message msg = new Message();
        msg.arg1 = code;

        // With a null handler the outcome is simply dropped.
        if ( handler != null ) {
            handler.sendMessage(msg);
        }
    }





}
