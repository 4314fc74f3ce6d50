/*
 * Entry screen offering two paths: joining an existing team through JoinTeam, or creating one,
 * which starts at CreateTeamName. define makes this activity the click listener of the header back
 * arrow and both buttons. onClick routes each click by view id, and back finishes the activity.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class JoinCreate extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_joincreate);

        // define must follow setContentView because it looks up views in the inflated layout; an
        // id missing from that layout makes findViewById return null and the setOnClickListener
        // call throw.
        define();

        // Tracking failures are swallowed and logged at debug level, so the screen still opens.
        try {
            sendActivityTrackEvent( this.getClass().getSimpleName().trim() );
        } catch(Exception e) {
            Log.d("","Exception");
        }
    }

    private void define() {
        ImageView ivBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_title);

        Button btnJoin = (Button)findViewById(R.id.btn_challenge_ui_joincreate_join_team);
        btnJoin.setOnClickListener(this);

        Button btnCreate = (Button)findViewById(R.id.btn_challenge_ui_joincreate_create_new_team);
        btnCreate.setOnClickListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //          Click Event
    ///////////////////////////////////////////////////////////////////////////////////
    private void onClickJoin() {
        // Neither transition finishes this screen, so pressing back from either target returns
        // here.
        startActivity(new Intent(this, JoinTeam.class));
    }

    private void onClickCreate() {
        startActivity(new Intent(this, CreateTeamName.class));
    }

    @Override
    public void onClick(View view) {
        // Ids matched by no branch are ignored.
        int id = view.getId();
        if(id == R.id.btn_common_ui_header_back) {
            finish();
        } else if(id == R.id.btn_challenge_ui_joincreate_join_team) {
            onClickJoin();
        } else if(id == R.id.btn_challenge_ui_joincreate_create_new_team) {
            onClickCreate();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //          End Click Event
    ///////////////////////////////////////////////////////////////////////////////////
}
