/*
 * Inflates a fixed layout for a second team-ranking page; it loads no data, and reload does
 * nothing.
 */
package jalveno.challenge.ui.rank;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Team_Rank_Pager_B_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    private View _view;
    public ChallengeInfoVO data;
    private int mPosition = 0;

    /**
     * The system uses this constructor when it recreates the fragment, and mPosition then stays 0.
     */
    public Team_Rank_Pager_B_View() {
        super();
    }

    public Team_Rank_Pager_B_View(int position) {
        super();
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_team_ranking_pager_b, container, false);
        return _view;
    }

    @Override
    public void reload() {
    }

}
