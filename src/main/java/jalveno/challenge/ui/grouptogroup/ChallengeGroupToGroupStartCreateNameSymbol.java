/*
 * Shows the symbol-selection layout and sets the title; it defines no click handlers or results of
 * its own beyond BaseActivity.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.os.Bundle;

public class ChallengeGroupToGroupStartCreateNameSymbol extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start_create_name_symbol);
		setTitle();
	}
}
