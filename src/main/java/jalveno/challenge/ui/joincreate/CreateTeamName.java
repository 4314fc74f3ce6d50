/*
 * Shows the team-naming step of team creation. define wires the header back arrow and the
 * next-step button to this activity's onClick, which either finishes the screen or opens
 * CreateTeam. No name is read or passed on, and the intent carries no extras.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CreateTeamName extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_createteamname);
        // define follows setContentView because its findViewById lookups need the inflated layout;
        // init has an empty body.
        define();
        init();

        try {
            // A failure in the tracking call is caught and only logged, so it cannot abort
            // onCreate.
            sendActivityTrackEvent( this.getClass().getSimpleName().trim() );
        } catch(Exception e) {
            Log.d("","Exception");
        }
    }

    private void define() {
        ImageView ivBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_create_team_name_title);

        Button btnNextStep = (Button)findViewById(R.id.et_challenge_ui_joincreate_create_team_name_netxt_step);
        btnNextStep.setOnClickListener(this);
    }

    private void init() {

    }

    ///////////////////////////////////////////////////////////////////////////////////
    //          Click Event
    ///////////////////////////////////////////////////////////////////////////////////
    private void onClickNextStep() {
        // This screen is not finished here, so pressing back in CreateTeam returns to it.
        startActivity(new Intent(this, CreateTeam.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_common_ui_header_back) {
            finish();
        } else if(id == R.id.et_challenge_ui_joincreate_create_team_name_netxt_step) {
            onClickNextStep();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //          End Click Event
    ///////////////////////////////////////////////////////////////////////////////////
}
