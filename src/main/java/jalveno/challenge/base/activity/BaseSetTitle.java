/*
 * Static title helper for activities and fragments that do not get BaseActivity's setTitle.
 * setTitle matches the activity's simple class name, returns before any view lookup for the
 * download and alarm screens, sets the equipment-settings title, and makes the header back button
 * finish the activity. inFragment only logs the fragment's class name.
 */
package jalveno.challenge.base.activity;

import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BaseSetTitle {

    /**
     * The activity is passed in, so the back listener can finish it without being inside an
     * activity subclass.
     */
    public static void setTitle(final Activity mActivity){

        final String simpleClass = mActivity.getClass().getSimpleName();
        OnScreenLog.log(null, "" + simpleClass);

        if("DBdownloadActivity".equals(simpleClass)) {

            return;
        } else if("AlarmFoodActivity".equals(simpleClass)) {

            return;
        } else if("AlarmFoodSetActivity".equals(simpleClass)) {

            return;
        } else if("AlarmInLabActivity".equals(simpleClass)) {

            return;
        } else if("AlarmInLabRemindActivity".equals(simpleClass)) {

            return;
        }

        // Any activity not returned above must have both header views in its layout or the calls
        // below throw.
        TextView header_title = (TextView)mActivity.findViewById(R.id.tv_common_ui_header_title);
        ImageView header_back = (ImageView)mActivity.findViewById(R.id.btn_common_ui_header_back);

        if("SettingsEquipmentMainActivity".equals(simpleClass)) {

            header_title.setText(mActivity.getResources().getString(R.string.settingsEquipment));
        } else if("SettingsEquipmentStep2Activity".equals(simpleClass)) {

            header_title.setText(mActivity.getResources().getString(R.string.settingsEquipment));
        }

        // Unlike BaseActivity.finish, this calls the given activity's own finish, so only that
        // activity's override decides the exit animation.
        header_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

    }

    public static void inFragment(final Fragment mFragment){

        final String simpleClass = mFragment.getClass().getSimpleName();
        OnScreenLog.log(null, "" + simpleClass);

        if("MainDashChallengeFragment".equals(simpleClass)) {

        } else if("MainDashCommunityFragment".equals(simpleClass)) {

        } else if("MainDashFragment".equals(simpleClass)) {

        } else if("MainDashGroupToGroupFragment".equals(simpleClass)) {

        } else if("MainDashOneToOneFragment".equals(simpleClass)) {

        } else if("MainDashSingleFragment".equals(simpleClass)) {

        } else if("MainDashTeamFragment".equals(simpleClass)) {

        } else if("MainDashStarChallengeFragment".equals(simpleClass)) {

        }
    }
}
