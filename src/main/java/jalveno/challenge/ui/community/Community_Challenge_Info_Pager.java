/*
 * Serves as a pager page that inflates a fixed layout; its owner assigns the public activity and
 * VO fields directly, and reload leaves the page as it is.
 */
package jalveno.challenge.ui.community;

import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 커뮤니티 챌린지 정보 화면
 */
public class Community_Challenge_Info_Pager extends BaseFragment {
   public BaseActivity mBaseActivity;
   public ChallengeInfoVO data;
   private View _view;
   private int mPosition = 0;

   /**
    * This public no-argument constructor lets the framework re-create the fragment on restore;
    * that path leaves mPosition at 0.
    */
   public Community_Challenge_Info_Pager() {

   }

   /**
    * Lint's ValidFragment check is suppressed because this constructor takes an argument the
    * framework cannot supply.
    */
   @SuppressLint("ValidFragment")
   public Community_Challenge_Info_Pager(int position) {
      mPosition = position;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle args = getArguments();
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      _view = inflater.inflate(R.layout.challenge_single_playing_pager_b, container, false);

      return _view;
   }

   @Override
   public void reload() {

   }
}
