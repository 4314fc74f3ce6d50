/*
 * Acts as an MPAndroidChart marker that labels highlighted entries tagged as maximum or minimum
 * heart rate. The constructor binds the layout views and parses six zone thresholds from
 * HeartBeatModel.Data through setRange. refreshContent reads the entry's "STATUS/value" data
 * string and shows the marker only for MAX or MIN, with a background drawable picked by the
 * value's zone. getOffset then reads the mRight and mStatus fields that refreshContent set, so it
 * depends on refreshContent having run for the current highlight. It places a MAX marker above the
 * point and any other marker below it.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.ui;

import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class CustomMarkerView extends MarkerView {

    private HeartBeatModel.Data mDao;
    private float BPM_50;
    private float BPM_60;
    private float BPM_70;
    private float BPM_80;
    private float BPM_90;
    private float BPM_100;
    private boolean mRight = false;
    private String mStatus;

    private LinearLayout ll_marker;
    private LinearLayout ll_back;

    private MPPointF mOffset;
    private MPPointF mXY;

    private boolean isSetRange = false;

    private TextView tvContent;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource that will be used for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource, HeartBeatModel.Data heartBeatModel) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_value);
        tvContent.setTypeface(null);
        ll_marker = (LinearLayout) findViewById(R.id.ll_marker);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        this.mDao = heartBeatModel;

        setRange();

    }

    /**
     * Every threshold must parse for isSetRange to become true. If any parse fails, refreshContent
     * falls back to ic_hr_a, while the fields parsed before the failure keep their new values.
     */
    public void setRange() {

        try {
            BPM_50 = Float.parseFloat(mDao.HeartBeatP50Bpm);
            BPM_60 = Float.parseFloat(mDao.HeartBeatP60Bpm);
            BPM_70 = Float.parseFloat(mDao.HeartBeatP70Bpm);
            BPM_80 = Float.parseFloat(mDao.HeartBeatP80Bpm);
            BPM_90 = Float.parseFloat(mDao.HeartBeatP90Bpm);
            BPM_100 = Float.parseFloat(mDao.HeartBeatP100Bpm);
            isSetRange = true;
        } catch (Exception e) {
            isSetRange = false;
            e.printStackTrace();
        }

    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            ll_marker.setVisibility(View.GONE);
            // Entries with an x above 23 are flagged as right-side, so x = 24 sets mRight and
            // getOffset shifts the marker further left.
            if(e.getX() > 23) {
                mRight= true;
            }else {
                mRight= false;
            }

            mStatus = "NORMAL";
            Drawable d = null;
            int val = 0;
            // An entry with null or empty data keeps the status NORMAL and val 0, so neither
            // branch below runs and the marker stays hidden.
            String data = (String) e.getData();

            if (data == null || "".equals(data)) {

            } else {
                // For example, "MAX/152.6" gives the status MAX and val 152, because the value is
                // truncated to an int.
                mStatus = data.split("/")[0];
                val = (int) Float.parseFloat(data.split("/")[1]);
            }

            if ("MAX".equals(mStatus)) {
                tvContent.setText("" + val);
                ll_marker.setVisibility(View.VISIBLE);
                mStatus = "MAX";

                if (isSetRange) {
                    // The bands are half-open, [BPM_50, BPM_60) and so on, except the last, which
                    // includes BPM_100. With thresholds 110, 131, 153, 175, 197 and 219, a val of
                    // 160 picks ic_hr_c. The two checks after the chain then override the result
                    // for values below BPM_50 or above BPM_100.
                    if (BPM_50 <= val && val < BPM_60) {
                        d = getResources().getDrawable(R.drawable.ic_hr_a);
                    } else if (BPM_60 <= val && val < BPM_70) {
                        d = getResources().getDrawable(R.drawable.ic_hr_b);
                    } else if (BPM_70 <= val && val < BPM_80) {
                        d = getResources().getDrawable(R.drawable.ic_hr_c);
                    } else if (BPM_80 <= val && val < BPM_90) {
                        d = getResources().getDrawable(R.drawable.ic_hr_d);
                    } else if (BPM_90 <= val && val <= BPM_100) {
                        d = getResources().getDrawable(R.drawable.ic_hr_e);
                    }


                    if (val < BPM_50) {
                        d = getResources().getDrawable(R.drawable.ic_hr_a_minor);
                    }
                    if (BPM_100 < val) {
                        d = getResources().getDrawable(R.drawable.ic_hr_e);
                    }

                } else {
                    d = getResources().getDrawable(R.drawable.ic_hr_a);
                }
                ll_back.setBackground(d);
            }
            // MIN uses the same zone-to-drawable mapping as MAX. The two differ only in the
            // vertical offset that getOffset applies.
            if ("MIN".equals(mStatus)) {
                tvContent.setText("" + val);
                ll_marker.setVisibility(View.VISIBLE);
                mStatus = "MIN";

                if (isSetRange) {
                    if (BPM_50 <= val && val < BPM_60) {
                        d = getResources().getDrawable(R.drawable.ic_hr_a);
                    } else if (BPM_60 <= val && val < BPM_70) {
                        d = getResources().getDrawable(R.drawable.ic_hr_b);
                    } else if (BPM_70 <= val && val < BPM_80) {
                        d = getResources().getDrawable(R.drawable.ic_hr_c);
                    } else if (BPM_80 <= val && val < BPM_90) {
                        d = getResources().getDrawable(R.drawable.ic_hr_d);
                    } else if (BPM_90 <= val && val <= BPM_100) {
                        d = getResources().getDrawable(R.drawable.ic_hr_e);
                    }

                    if (val < BPM_50) {
                        d = getResources().getDrawable(R.drawable.ic_hr_a_minor);
                    }

                    if (BPM_100 < val) {
                        d = getResources().getDrawable(R.drawable.ic_hr_e);
                    }

                } else {
                    d = getResources().getDrawable(R.drawable.ic_hr_a);
                }
                ll_back.setBackground(d);
            }



        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    @Override
    public MPPointF getOffset() {

        // The int division happens before negation. For a width of 100, the centered offset is -50
        // and the right-side offset is -66.
        float offsetX = -(getWidth() / 2);
        if (mRight) {
            offsetX = -(getWidth() * 2 / 3);
        }

        // For a height of 60, a MAX marker sits 80 px above the point and any other marker sits 15
        // px below it.
        if ("MAX".equals(mStatus)) {
            mOffset = new MPPointF(offsetX, -(getHeight() * 4 / 3));
        } else {
            mOffset = new MPPointF(offsetX, (getHeight() / 4));
        }

        return mOffset;
    }

    /**
     * The position is captured on the first call and cached, so later calls return that same point
     * even if the view has moved.
     */
    public MPPointF getXY() {
        if (mXY == null) mXY = new MPPointF(getX(), getY());
        return mXY;
    }
}
