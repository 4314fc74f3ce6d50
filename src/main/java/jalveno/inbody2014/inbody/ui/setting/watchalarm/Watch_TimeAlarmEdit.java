/*
 * Edits one watch time alarm or creates a new one, using three number pickers, seven day toggles,
 * three vibration options and a name field. A caller may pass an existing record as the "alarm"
 * extra; when present, onCreate loads it into the views, and otherwise it applies defaults. The
 * views' selected flags and picker values are the only live state. doSave reads them into a new
 * record when the save button or back is pressed. Edits update the row in place, while new alarms
 * draw an ID from a preference counter and are limited by a second preference that counts stored
 * alarms.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.ItemPicker;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.AlarmDBHelper;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.Alarm_Item_Dao;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Description : Alarm Time Edit
 */
public class Watch_TimeAlarmEdit extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private Context mContext;
    private EditText et_name;
    private TextView tv_alert;
    private Button btn_save;
    /**
     * Record passed in by the caller; null means this screen creates a new alarm instead of
     * editing one.
     */
    private Alarm_Item_Dao mDao;

    /**
     * Hold the time, cycle and count values, which are saved as decimal strings in the record.
     */
    private ItemPicker itemPicker_a;
    private ItemPicker itemPicker_b;
    private ItemPicker itemPicker_c;

    /**
     * Day toggles; each view's selected flag is what gets saved, mapped in order a to g onto
     * days[0] to days[6].
     */
    private TextView tv_day_a;
    private TextView tv_day_b;
    private TextView tv_day_c;
    private TextView tv_day_d;
    private TextView tv_day_e;
    private TextView tv_day_f;
    private TextView tv_day_g;

    /**
     * Vibration options; a click leaves exactly one selected, and loading may leave none selected.
     */
    private TextView tv_vibe_a;
    private TextView tv_vibe_b;
    private TextView tv_vibe_c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_watch_alarm_time_edit);

        mContext = this;

        btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);

        tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_time_9));

        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Null when the extra is absent, which switches both onCreate and doSave onto their
        // new-alarm branches.
        mDao = (Alarm_Item_Dao) getIntent().getSerializableExtra("alarm");

        itemPicker_a = (ItemPicker)findViewById(R.id.itemPicker_a);
        itemPicker_b = (ItemPicker)findViewById(R.id.itemPicker_b);
        itemPicker_c = (ItemPicker)findViewById(R.id.itemPicker_c);

        tv_day_a = (TextView)findViewById(R.id.tv_day_a);
        tv_day_b = (TextView)findViewById(R.id.tv_day_b);
        tv_day_c = (TextView)findViewById(R.id.tv_day_c);
        tv_day_d = (TextView)findViewById(R.id.tv_day_d);
        tv_day_e = (TextView)findViewById(R.id.tv_day_e);
        tv_day_f = (TextView)findViewById(R.id.tv_day_f);
        tv_day_g = (TextView)findViewById(R.id.tv_day_g);

        tv_vibe_a = (TextView)findViewById(R.id.tv_vibe_a);
        tv_vibe_b = (TextView)findViewById(R.id.tv_vibe_b);
        tv_vibe_c = (TextView)findViewById(R.id.tv_vibe_c);

        et_name = (EditText) findViewById(R.id.et_name);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        btn_save = (Button) findViewById(R.id.btn_save);

        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the name hides the alert text again.
                tv_alert.setVisibility(View.GONE);
            }
        });

        // The colour is chosen from the state before the flip: a selected day turns grey as it is
        // switched off, and an unselected day turns green as it is switched on. The same pattern
        // repeats for all seven days.
        tv_day_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_a.isSelected()) {
                    tv_day_a.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_a.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_a.setSelected(!tv_day_a.isSelected());
            }
        });

        tv_day_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_b.isSelected()) {
                    tv_day_b.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_b.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_b.setSelected(!tv_day_b.isSelected());
            }
        });

        tv_day_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_c.isSelected()) {
                    tv_day_c.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_c.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_c.setSelected(!tv_day_c.isSelected());
            }
        });

        tv_day_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_d.isSelected()) {
                    tv_day_d.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_d.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_d.setSelected(!tv_day_d.isSelected());
            }
        });

        tv_day_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_e.isSelected()) {
                    tv_day_e.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_e.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_e.setSelected(!tv_day_e.isSelected());
            }
        });

        tv_day_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_f.isSelected()) {
                    tv_day_f.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_f.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_f.setSelected(!tv_day_f.isSelected());
            }
        });

        tv_day_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_day_g.isSelected()) {
                    tv_day_g.setTextColor(Color.parseColor("#727272"));
                } else {
                    tv_day_g.setTextColor(Color.parseColor("#8dc63f"));
                }
                tv_day_g.setSelected(!tv_day_g.isSelected());
            }
        });

        tv_vibe_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initVibeColor has just cleared every option, so the negation below always yields
                // true. A click therefore selects this option alone and cannot unselect it. The
                // other two handlers work the same way.
                initVibeColor();
                tv_vibe_a.setSelected(!tv_vibe_a.isSelected());
                tv_vibe_a.setTextColor(Color.parseColor("#8dc63f"));
            }
        });

        tv_vibe_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initVibeColor();
                tv_vibe_b.setSelected(!tv_vibe_b.isSelected());
                tv_vibe_b.setTextColor(Color.parseColor("#8dc63f"));
            }
        });

        tv_vibe_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initVibeColor();
                tv_vibe_c.setSelected(!tv_vibe_c.isSelected());
                tv_vibe_c.setTextColor(Color.parseColor("#8dc63f"));
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving and leaving share one path with back, so doSave decides whether the
                // screen finishes.
                doSave();
            }
        });

        if (mDao != null) {

            // parseInt throws NumberFormatException unless the stored strings are decimal
            // integers; doSave always writes them that way.
            itemPicker_a.setCurrent(Integer.parseInt(mDao.time));
            itemPicker_b.setCurrent(Integer.parseInt(mDao.cycle));
            itemPicker_c.setCurrent(Integer.parseInt(mDao.count));
            et_name.setText(mDao.name);


            // A vibration value other than these three leaves all options unselected, and doSave
            // then does not set vibration.
            if ("max".equals(mDao.vibration)) {
                tv_vibe_a.setSelected(true);
            } else if ("mid".equals(mDao.vibration)) {
                tv_vibe_b.setSelected(true);
            } else if ("min".equals(mDao.vibration)) {
                tv_vibe_c.setSelected(true);
            }

            // Only selection flags are restored here, while text colours stay as the layout set
            // them.
            tv_day_a.setSelected(mDao.days[0]);
            tv_day_b.setSelected(mDao.days[1]);
            tv_day_c.setSelected(mDao.days[2]);
            tv_day_d.setSelected(mDao.days[3]);
            tv_day_e.setSelected(mDao.days[4]);
            tv_day_f.setSelected(mDao.days[5]);
            tv_day_g.setSelected(mDao.days[6]);

        } else {

            // Defaults for a new alarm are every day on and the middle vibration level, both set
            // by selection flag only.
            tv_day_a.setSelected(true);
            tv_day_b.setSelected(true);
            tv_day_c.setSelected(true);
            tv_day_d.setSelected(true);
            tv_day_e.setSelected(true);
            tv_day_f.setSelected(true);
            tv_day_g.setSelected(true);
            tv_vibe_b.setSelected(true);

        }

        try {
            // Tracking failures are logged and ignored so they cannot stop the screen from
            // opening.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    @Override
    public void onBackPressed() {

        // Back saves instead of discarding. The header back arrow also goes through here, so every
        // exit path persists the form.
        doSave();
    }

    /**
     * Builds a fresh record from the screen and saves it. With a non-null mDao it updates that
     * row; otherwise it inserts a new one. It finishes the activity on success. When the
     * five-alarm limit is reached it shows a popup and saves nothing; the screen closes when the
     * popup does, so back still leaves it.
     */
    private void doSave() {

        // The record is built from scratch rather than by changing mDao, so every field comes from
        // the views. Edits copy id and isEnabled over later.
        Alarm_Item_Dao dao = new Alarm_Item_Dao();

        dao.days[0] = tv_day_a.isSelected();
        dao.days[1] = tv_day_b.isSelected();
        dao.days[2] = tv_day_c.isSelected();
        dao.days[3] = tv_day_d.isSelected();
        dao.days[4] = tv_day_e.isSelected();
        dao.days[5] = tv_day_f.isSelected();
        dao.days[6] = tv_day_g.isSelected();

        boolean isChecked = false;
        for (int i = 0; i < dao.days.length; i++) {

            if (dao.days[i]) {
                isChecked = true;
                break;
            }
        }

        // An empty name field saves as "Alarm".
        dao.name = et_name.length() > 0 ? et_name.getText().toString() : "Alarm";

        // If more than one option were selected, the first match in the order max, mid, min would
        // win.
        if (tv_vibe_a.isSelected()) {
            dao.vibration = "max";
        } else if (tv_vibe_b.isSelected()) {
            dao.vibration = "mid";
        } else if (tv_vibe_c.isSelected()) {
            dao.vibration = "min";
        }

        // String concatenation stores picker values as decimal text; for example, a picker at 15
        // saves "15".
        dao.time = "" + itemPicker_a.getCurrent();
        dao.cycle = "" + itemPicker_b.getCurrent();
        dao.count = "" + itemPicker_c.getCurrent();

        // Edit path: the update is not subject to the five-alarm limit or the count preference.
        if (mDao != null) {

            AlarmDBHelper db = new AlarmDBHelper(this, "alarm", null, 1);
            // Copying id makes the update hit the original row, and copying isEnabled keeps its
            // on/off state unchanged by this edit.
            dao.id = mDao.id;
            dao.isEnabled = mDao.isEnabled;
            db.update(dao);
            finish();
        } else {

            // 최대 5개까지 추가하기
            String tempId = NemoPreferManager.getWatchTimeAlarmID(mContext);
            int newId = 0;

            // An empty ID preference is seeded with "1" before the increment. The first new alarm
            // therefore gets ID 2, the next gets 3, and so on.
            if ("".equals(tempId)) {

                NemoPreferManager.setWatchTimeAlarmID(mContext, "1");
                tempId = "1";
            }

            newId = Integer.parseInt(tempId) + 1;
            // The advanced ID is written back before the limit check below, so the counter moves
            // on even when the popup refuses the insert.
            NemoPreferManager.setWatchTimeAlarmID(mContext, newId + "");

            dao.id = newId;
            dao.isEnabled = true;

            // Stored alarm count is a separate preference from the ID counter; an empty value
            // counts as zero.
            String count = NemoPreferManager.getWatchTimeAlarmCount(mContext);

            if ("".equals(count)) {
                count = "0";
            }

            int flowCount = Integer.parseInt(count);
            // For example, with the count at 5 the popup appears and the method returns before
            // inserting. finish runs only when the dialog is dismissed.
            if (flowCount >= 5) {
                CustomPopupDialog cpd = new CustomPopupDialog(this);
                cpd.setMessage(getString(R.string.bodykey_setting_watch_alarm_time_22));
                cpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                cpd.show();
                return;
            }

            AlarmDBHelper db = new AlarmDBHelper(this, "alarm", null, 1);
            // Insert first, then raise the count by one. A count of 2 becomes "3", so the limit
            // check sees this alarm next time.
            db.insert(dao);

            NemoPreferManager.setWatchTimeAlarmCount(mContext, (flowCount + 1) + "");

            finish();
        }

    }


    /**
     * Resets all three vibration options to grey and unselected. Callers must select and colour
     * their chosen option afterwards, as the click handlers do.
     */
    private void initVibeColor(){
        tv_vibe_a.setTextColor(Color.parseColor("#727272"));
        tv_vibe_b.setTextColor(Color.parseColor("#727272"));
        tv_vibe_c.setTextColor(Color.parseColor("#727272"));

        tv_vibe_a.setSelected(false);
        tv_vibe_b.setSelected(false);
        tv_vibe_c.setSelected(false);
    }


}
