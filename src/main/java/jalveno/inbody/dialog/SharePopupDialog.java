/*
 * Shows a dimmed, untitled dialog that draws five current/target bar graphs from a JSON string
 * held in the public field mDataString. Callers must set mDataString and deviceWidth before the
 * dialog is first shown, because onCreate finishes by calling loadGraph, which reads both.
 * loadGraph takes the first object of the JSON array, converts its string fields to numbers and
 * passes each pair, with a unit, a graph index, the sex and the language, to a
 * ClsBarGraphLangeWithShare built against the ll_container layout.
 */
package jalveno.inbody.dialog;

import jalveno.base.common.CommonFc;
import jalveno.base.dialog.BaseDialog;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.bodykey.R;
import jalveno.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeWithShare;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupDialog extends BaseDialog {

    private RelativeLayout rootView;

    private TextView tv_name;

    private TextView tv_desc;

    private TextView tv_date;

    private LinearLayout ll_container;

    private Context mContext;

    public String mDataString;		// 그래프 json 으로

    public int deviceWidth;

    public float dimAmount = 0.5f;

    private String m_strLang = "kr";

    private DisplayMetrics	displayMetrics;

    private String mUnitWeight = "kg";

    public SharePopupDialog( final Context context )
    {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        // Adds the dim flag to the existing window attributes instead of replacing them, so the
        // screen behind the dialog is darkened.
        wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes( wmLayoutParams );
        // Android requires window features to be requested before setContentView, so this must
        // stay above the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Replaces the "kr" default with the stored language, falling back to "en" when none is
        // stored.
        if( (m_strLang = NemoPreferManager.getLanguage(mContext)) == null )
            m_strLang="en";



        setContentView(R.layout.challenge_report_share);
        rootView = (RelativeLayout)findViewById( R.id.rootView );

        tv_name = (TextView)findViewById( R.id.tv_name );
        tv_desc = (TextView)findViewById( R.id.tv_desc );
        tv_date = (TextView)findViewById( R.id.tv_date );

        ll_container = (LinearLayout)findViewById( R.id.ll_container );

        loadGraph();
    }


    public void loadGraph()
    {
        CommonFc.log("-----> " + mDataString);
        boolean isChallenge = false;

        try {

            // Expects an array; only its first element is read. A missing key makes getString
            // throw JSONException, which is caught below, so no graph after the failing read is
            // built.
            JSONArray jsonArray = new JSONArray(mDataString);

            JSONObject obj = jsonArray.getJSONObject(0);

            double WT = Util.strToDouble(obj.getString("WT")); 		// 현재몸무게
            double PWT = Util.strToDouble(obj.getString("PWT")); 	// 목표몸무게
            double SMM = Util.strToDouble(obj.getString("SMM")); 	// 현재골격근
            double PSMM = Util.strToDouble(obj.getString("PSMM")); 	// 목표골격근
            double BFM = Util.strToDouble(obj.getString("BFM")); 	// 현재체지방
            double PBFM = Util.strToDouble(obj.getString("PBFM")); 	// 목표체지방
            double Pbf = Util.strToDouble(obj.getString("Pbf")); 	// 체지방률
            double Bmi = Util.strToDouble(obj.getString("Bmi")); 	// bmi
            String Sex = obj.getString("Sex"); 						// 성별



            LinearLayout ll_container = (LinearLayout)findViewById( R.id.ll_container );

            CommonFc.log("-----> " + WT);
            CommonFc.log("-----> " + PWT);
            CommonFc.log("-----> " + SMM);
            CommonFc.log("-----> " + PSMM);
            CommonFc.log("-----> " + BFM);
            CommonFc.log("-----> " + PBFM);
            CommonFc.log("-----> " + Pbf);
            CommonFc.log("-----> " + Bmi);
            CommonFc.log("-----> " + Sex);

            CommonFc.log("-----> " + deviceWidth);

            // 현재/목표 체중
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, WT, PWT, "%.1f", mUnitWeight, 0, Sex, isChallenge, m_strLang, "");

            // 현재/목표 골격근
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, SMM, PSMM, "%.1f", mUnitWeight, 1, Sex, isChallenge, m_strLang, "");

            // 현재/목표 체지방
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, BFM, PBFM, "%.1f", mUnitWeight, 2, Sex, isChallenge, m_strLang, "");

            // 현재 체지방률
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, Pbf, Pbf, "%.1f", "%", 3, Sex, isChallenge, m_strLang, "");

            // 현재 bmi
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, Bmi, Bmi, "%.1f", "kg/m\u00B2", 6, Sex, isChallenge, m_strLang, "");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void captureImage(View v) {
    }

}
