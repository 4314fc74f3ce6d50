/*
 * Supplies the dashboard pager pages, one per entry in myChallenge. Positions 0 and 1 are always
 * the two fixed dashboard fragments, and later positions pick a fragment class from the entry's
 * challenge type. setData replaces the list, moves any community challenge to the end and
 * refreshes the pager. instantiateItem and destroyItem keep registeredFragments in step with the
 * pages that currently exist.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.interfaces.ChallengeChallengeInfoVO;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MainDashFragmentAdapter extends FragmentStatePagerAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	/**
	 * Holds only pages between instantiateItem and destroyItem, so getRegisteredFragment returns
	 * null for a page that is not currently alive.
	 */
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public MainDashFragmentAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
		myChallenge = new ArrayList<>();
	}
	@Override
	public Fragment getItem(int position) {
		// Entries 0 and 1 are counted by getCount but never inspected. Any type not matched below,
		// null excepted since equals would then throw, falls back to the team fragment.
		if(position == 0){
			return new MainDashFragment(mContext, myChallenge);
		} else if(position == 1){
			return new MainDashChallengeFragment(mContext, myChallenge);
		} else if(myChallenge.get(position).getChallengeType().equals("SINGLE")) {
			return new MainDashStarChallengeFragment(mContext, myChallenge, position);
		} else if(myChallenge.get(position).getChallengeType().equals("ONE")) {
			return new MainDashOneToOneFragment(mContext, myChallenge, position);
		} else if(myChallenge.get(position).getChallengeType().equals("COMMUNITY")) {
			return new MainDashCommunityFragment(mContext, myChallenge, position);
		} else if(myChallenge.get(position).getChallengeType().equals("GROUP")) {
			return new MainDashGroupToGroupFragment(mContext, myChallenge, position);
		} else if(myChallenge.get(position).getChallengeType().equals("YOUNG")) {
			return new MainDashYoungBloodChallengeFragment(mContext, myChallenge, position);
		} else {
			return new MainDashTeamFragment(mContext, myChallenge, position);
		}
	}

	/**
	 * Searches from index 2, past the fixed pages, and returns myChallenge.size() when no entry
	 * has the given type.
	 */
	public int getPosition(String challengeType){
		int i;
		for(i = 2 ; i<myChallenge.size() ; i++){
			if(myChallenge.get(i).getChallengeType().equals(challengeType))
				return i;
		}
		return i;
	}

    @Override
    public int getCount() {
        return myChallenge.size();
    }
    private int tmpDataIndex[];
    private LinearLayout tmpDataGraph[] = null;
    /**
     * Uses the caller's list without copying it, so the caller's own list is reordered too.
     */
    public void setData(ArrayList<ChallengeChallengeInfoVO> challengeData) {
        this.myChallenge = challengeData;
		// the community challenge is always moved to the last page
		for(ChallengeChallengeInfoVO data : myChallenge){
			if(data.getChallengeType() != null && data.getChallengeType().equals("COMMUNITY")) {
				// Breaking right after remove and add is required, because continuing a for-each
				// loop over a modified ArrayList throws ConcurrentModificationException.
				myChallenge.remove(data);
				myChallenge.add(data);
				break;
			}
		}
        tmpDataGraph = new LinearLayout[challengeData.size()];
        tmpDataIndex = new int[challengeData.size()];
        for(LinearLayout layout:tmpDataGraph){

        }
        for(int index:tmpDataIndex){

        }
        // Tells the pager that the count and pages have changed.
        notifyDataSetChanged();
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The fragment the superclass returns is recorded under its position so callers can reach
		// the live page.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}
