/*
 * Lets the user pick one team symbol from two tabbed grids, strength and endurance, each built
 * from a fixed list of 100 drawable ids wrapped in SymbolVO items. setLayout builds both lists and
 * their adapters after setContentView. The click handlers of both grids share one selected item,
 * selData, so a pick in either grid clears the check on the previous pick wherever it was.
 * onClickTab swaps which grid is visible, and onClickDone returns the chosen drawable id to the
 * caller as the activity result and closes the screen.
 */
package jalveno.challenge.ui.team;

import jalveno.base.common.CommonFc;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChallengeTeamStartCreateNameSymbol extends BaseActivity {
	/**
	 * Tab labels whose selected state marks the active tab; strength is selected in setLayout, and
	 * after that only onClickTab changes them.
	 */
	private TextView tvStrength;
	private TextView tvEndurance;
	private GridView gvStrength;
	private GridView gvEndurance;
	/**
	 * Both grids use the same adapter class, and each adapter keeps a reference to its own list,
	 * strengthArray or enduranceArray, rather than a copy.
	 */
	private ChallengeTeamStartCreateNameSymbolStrengthAdapter gvStrengthAdapter;
	private ChallengeTeamStartCreateNameSymbolStrengthAdapter gvEnduranceAdapter;

	/**
	 * The one selected symbol across both grids, or null until the first tap; it points into one
	 * of the two lists, so calling setCheck on it changes what the matching adapter draws.
	 */
	private SymbolVO selData;
	
	/**
	 * Strength symbols in grid order: index i here becomes grid position i, so reordering this
	 * array reorders the grid and changes which id a given tap returns.
	 */
	private int strengthImg[] = { R.drawable.strength_1, R.drawable.strength_2, R.drawable.strength_3,
			R.drawable.strength_4, R.drawable.strength_5, R.drawable.strength_6, R.drawable.strength_7,
			R.drawable.strength_8, R.drawable.strength_9, R.drawable.strength_10, R.drawable.strength_11,
			R.drawable.strength_12, R.drawable.strength_13, R.drawable.strength_14, R.drawable.strength_15,
			R.drawable.strength_16, R.drawable.strength_17, R.drawable.strength_18, R.drawable.strength_19,
			R.drawable.strength_20, R.drawable.strength_21, R.drawable.strength_22, R.drawable.strength_23,
			R.drawable.strength_24, R.drawable.strength_25, R.drawable.strength_26, R.drawable.strength_27,
			R.drawable.strength_28, R.drawable.strength_29, R.drawable.strength_30, R.drawable.strength_31,
			R.drawable.strength_32, R.drawable.strength_33, R.drawable.strength_34, R.drawable.strength_35,
			R.drawable.strength_36, R.drawable.strength_37, R.drawable.strength_38, R.drawable.strength_39,
			R.drawable.strength_40, R.drawable.strength_41, R.drawable.strength_42, R.drawable.strength_43,
			R.drawable.strength_44, R.drawable.strength_45, R.drawable.strength_46, R.drawable.strength_47,
			R.drawable.strength_48, R.drawable.strength_49, R.drawable.strength_50, R.drawable.strength_51,
			R.drawable.strength_52, R.drawable.strength_53, R.drawable.strength_54, R.drawable.strength_55,
			R.drawable.strength_56, R.drawable.strength_57, R.drawable.strength_58, R.drawable.strength_59,
			R.drawable.strength_60, R.drawable.strength_61, R.drawable.strength_62, R.drawable.strength_63,
			R.drawable.strength_64, R.drawable.strength_65, R.drawable.strength_66, R.drawable.strength_67,
			R.drawable.strength_68, R.drawable.strength_69, R.drawable.strength_70, R.drawable.strength_71,
			R.drawable.strength_72, R.drawable.strength_73, R.drawable.strength_74, R.drawable.strength_75,
			R.drawable.strength_76, R.drawable.strength_77, R.drawable.strength_78, R.drawable.strength_79,
			R.drawable.strength_80, R.drawable.strength_81, R.drawable.strength_82, R.drawable.strength_83,
			R.drawable.strength_84, R.drawable.strength_85, R.drawable.strength_86, R.drawable.strength_87,
			R.drawable.strength_88, R.drawable.strength_89, R.drawable.strength_90, R.drawable.strength_91,
			R.drawable.strength_92, R.drawable.strength_93, R.drawable.strength_94, R.drawable.strength_95,
			R.drawable.strength_96, R.drawable.strength_97, R.drawable.strength_98, R.drawable.strength_99,
			R.drawable.strength_100 };

	/**
	 * Endurance symbols, mapped to grid positions the same way as strengthImg.
	 */
	private int enduranceImg[] = { R.drawable.endurance_1, R.drawable.endurance_2, R.drawable.endurance_3,
			R.drawable.endurance_4, R.drawable.endurance_5, R.drawable.endurance_6, R.drawable.endurance_7,
			R.drawable.endurance_8, R.drawable.endurance_9, R.drawable.endurance_10, R.drawable.endurance_11,
			R.drawable.endurance_12, R.drawable.endurance_13, R.drawable.endurance_14, R.drawable.endurance_15,
			R.drawable.endurance_16, R.drawable.endurance_17, R.drawable.endurance_18, R.drawable.endurance_19,
			R.drawable.endurance_20, R.drawable.endurance_21, R.drawable.endurance_22, R.drawable.endurance_23,
			R.drawable.endurance_24, R.drawable.endurance_25, R.drawable.endurance_26, R.drawable.endurance_27,
			R.drawable.endurance_28, R.drawable.endurance_29, R.drawable.endurance_30, R.drawable.endurance_31,
			R.drawable.endurance_32, R.drawable.endurance_33, R.drawable.endurance_34, R.drawable.endurance_35,
			R.drawable.endurance_36, R.drawable.endurance_37, R.drawable.endurance_38, R.drawable.endurance_39,
			R.drawable.endurance_40, R.drawable.endurance_41, R.drawable.endurance_42, R.drawable.endurance_43,
			R.drawable.endurance_44, R.drawable.endurance_45, R.drawable.endurance_46, R.drawable.endurance_47,
			R.drawable.endurance_48, R.drawable.endurance_49, R.drawable.endurance_50, R.drawable.endurance_51,
			R.drawable.endurance_52, R.drawable.endurance_53, R.drawable.endurance_54, R.drawable.endurance_55,
			R.drawable.endurance_56, R.drawable.endurance_57, R.drawable.endurance_58, R.drawable.endurance_59,
			R.drawable.endurance_60, R.drawable.endurance_61, R.drawable.endurance_62, R.drawable.endurance_63,
			R.drawable.endurance_64, R.drawable.endurance_65, R.drawable.endurance_66, R.drawable.endurance_67,
			R.drawable.endurance_68, R.drawable.endurance_69, R.drawable.endurance_70, R.drawable.endurance_71,
			R.drawable.endurance_72, R.drawable.endurance_73, R.drawable.endurance_74, R.drawable.endurance_75,
			R.drawable.endurance_76, R.drawable.endurance_77, R.drawable.endurance_78, R.drawable.endurance_79,
			R.drawable.endurance_80, R.drawable.endurance_81, R.drawable.endurance_82, R.drawable.endurance_83,
			R.drawable.endurance_84, R.drawable.endurance_85, R.drawable.endurance_86, R.drawable.endurance_87,
			R.drawable.endurance_88, R.drawable.endurance_89, R.drawable.endurance_90, R.drawable.endurance_91,
			R.drawable.endurance_92, R.drawable.endurance_93, R.drawable.endurance_94, R.drawable.endurance_95,
			R.drawable.endurance_96, R.drawable.endurance_97, R.drawable.endurance_98, R.drawable.endurance_99,
			R.drawable.endurance_100 };

	/**
	 * Filled in setLayout with one SymbolVO per image id and shared with the adapters, which read
	 * each item's check flag when they redraw.
	 */
	private ArrayList<SymbolVO> strengthArray = new ArrayList<>();
	private ArrayList<SymbolVO> enduranceArray = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		// setContentView must come before setLayout, which looks up the tabs and grids by id; in
		// the other order findViewById would return null.
		setContentView(R.layout.challenge_team_start_create_name_symbol);
		setTitle();
		setLayout();
		
		// A failure in tracking is caught and only logged, so it never stops the screen from
		// opening.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * 레이아웃을셋팅하고 이벤트를 정의한다.
	 */
	private void setLayout() {
		tvStrength = (TextView) findViewById(R.id.tvStrength);
		// Strength starts as the selected tab; onClickTab keeps the selection of both tabs and the
		// visibility of both grids in step after that.
		tvStrength.setSelected(true);
		tvEndurance = (TextView) findViewById(R.id.tvEndurance);

		gvStrength = (GridView)findViewById(R.id.gvStrength);
		// One SymbolVO per drawable id, each unchecked by default, so 100 ids give 100 grid cells.
		for(int i = 0; i < strengthImg.length; i++) {
			SymbolVO data = new SymbolVO();
			data.setImageIdl(strengthImg[i]);
			strengthArray.add(data);
		}
		gvStrengthAdapter = new ChallengeTeamStartCreateNameSymbolStrengthAdapter(this.mContext, strengthArray);
		gvStrength.setAdapter(gvStrengthAdapter);
		// gvEnduranceAdapter is still null at this point, but the listener only runs on a tap,
		// after setLayout has assigned it below.
		gvStrength.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uncheck the previous pick first, which may belong to the endurance list, so at
				// most one item across both lists is checked.
				if(selData != null)
					selData.setCheck(false);
				
				selData = strengthArray.get(position);
				selData.setCheck(true);
				// Both adapters are refreshed because the item that was unchecked and the new one
				// can be in different grids.
				gvStrengthAdapter.notifyDataSetChanged();
				gvEnduranceAdapter.notifyDataSetChanged();
			}
		});

		gvEndurance = (GridView)findViewById(R.id.gvEndurance);
		for(int i = 0; i < enduranceImg.length; i++) {
			SymbolVO data = new SymbolVO();
			data.setImageIdl(enduranceImg[i]);
			enduranceArray.add(data);
		}
		gvEnduranceAdapter = new ChallengeTeamStartCreateNameSymbolStrengthAdapter(this.mContext, enduranceArray);
		gvEndurance.setAdapter(gvEnduranceAdapter);
		gvEndurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same steps as the strength listener, since the previous pick may be a strength
				// item; tapping the cell that is already selected unchecks it and then checks it
				// again, so it stays selected.
				if(selData != null)
					selData.setCheck(false);
				
				selData = enduranceArray.get(position);
				selData.setCheck(true);
				gvStrengthAdapter.notifyDataSetChanged();
				gvEnduranceAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 탭을 클릭했을 때이벤트를 처리한다.
	 * @param v
	 */
	public void onClickTab(View v) {
		// Any view other than tvStrength is treated as the endurance tab; selData is kept when
		// tabs switch, so a symbol chosen on the hidden grid is still what onClickDone returns.
		if(v == tvStrength) {
			tvStrength.setSelected(true);
			tvEndurance.setSelected(false);
			gvStrength.setVisibility(View.VISIBLE);
			gvEndurance.setVisibility(View.GONE);
		} else {
			tvStrength.setSelected(false);
			tvEndurance.setSelected(true);
			gvStrength.setVisibility(View.GONE);
			gvEndurance.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 완료 버튼을 클릭했을 때이벤트를 처리한다.
	 * @param v
	 */
	public void onClickDone(View v) {
		// 선택된 심볼이 없으면 아무것도 하지 않는다.
		if(selData == null)
			return;
		
		// The chosen drawable resource id goes back under the key IMGID with RESULT_OK, for the
		// caller to read from the result intent.
		Intent intent = new Intent();
		intent.putExtra("IMGID", selData.getImageIdl());
		setResult(RESULT_OK, intent);
		finish();
	}
}
