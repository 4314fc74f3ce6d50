/*
 * Feeds a list view with exercise advice rows: each row shows an item's exercise name and, when
 * its calorie text parses to a nonzero integer, that number followed by "kcal". The adapter keeps
 * the caller's list reference rather than a copy, so count, items and rows follow whatever that
 * list holds at the time.
 */
package jalveno.assesment.exercise;

import jalveno.assesment.BodykeySeaExerciseAdviceVO;
import jalveno.assesment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BodykeySeaExerciseAdviceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices;

	public BodykeySeaExerciseAdviceAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		super();
		this.context = context;
		this.exerciseAdvices = exerciseAdvices;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return exerciseAdvices.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdvices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// A new row is inflated only when no recycled view is passed in; both text fields are
			// always overwritten below, so a reused row keeps no stale text.
			convertView = inflater.inflate(R.layout.bodykey_sea_a_exercise_advice, null);
		}
		BodykeySeaExerciseAdviceVO bodykeySeaExerciseAdviceVO = exerciseAdvices.get(position);
		TextView name = (TextView)convertView.findViewById(R.id.bodykey_sea_a_exercise_exe_name);
		// Appending "" makes a null name show as the text "null" instead of throwing.
		name.setText(bodykeySeaExerciseAdviceVO.getExeName()+"");
		TextView kcal = (TextView)convertView.findViewById(R.id.bodykey_sea_a_exercise_exe_kcal);
		try 
		{
			// For example, "250" shows "250kcal", while "0", null or "12.5" leave the field blank,
			// because zero is hidden and parse failures fall into the catch.
			int k = Integer.parseInt(bodykeySeaExerciseAdviceVO.getExeKcal());
			
			if( k == 0 )
			{
				kcal.setText("");
			}
			else
			{
				kcal.setText(k + "kcal");
			}
		} 
		catch( Exception e ) 
		{
			kcal.setText("");
		}
		
		return convertView;
	}
	
}
