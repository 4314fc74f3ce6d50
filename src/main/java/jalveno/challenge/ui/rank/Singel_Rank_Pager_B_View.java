/*
 * Second ranking page: onCreateView only inflates challenge_single_ranking_pager_b and returns it,
 * and reload does nothing.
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

public class Singel_Rank_Pager_B_View extends BaseFragment {

	private int mPosition = 0;
	public BaseActivity mBaseActivity;
	private View _view;

	public ChallengeInfoVO data;
	
	// 생성자
	public Singel_Rank_Pager_B_View() {
	}

	// 생성자. 외부에서 받은 위치 값 저장
	public Singel_Rank_Pager_B_View(int position) {
		// The position is only stored here; the no-argument constructor leaves it at 0.
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_single_ranking_pager_b, container, false);

		return _view;
	}
	
	@Override
	public void reload() {
		
	}
}
