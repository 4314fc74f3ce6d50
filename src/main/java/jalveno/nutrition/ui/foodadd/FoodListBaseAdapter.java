/*
 * Binds a list of FoodItemDetails to rows of listview_foodlist_item, each showing a name, a
 * quantity text, an energy text and a delete icon. getView reuses recycled rows through
 * ViewHolder, fills the texts from the item at that position, and wires the icon to
 * foodAddListFragment.foodDelete.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.UnitEnergy;
import jalveno.bodykey.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * FoodItemDetails foodAddListView에 사용되는 커스텀 Adapter
 */
public class FoodListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	private Context mContext;
	/**
	 * Must be assigned before any delete icon is tapped, because the click handler calls it
	 * directly.
	 */
	public FoodAddListFragment foodAddListFragment;

	/**
	 * Static, so every adapter instance reads the list handed to the most recently constructed
	 * one.
	 */
	private static ArrayList<FoodItemDetails> itemDetailsrrayList;
	public FoodListBaseAdapter(Context context, ArrayList<FoodItemDetails> results) {
		mContext = context;
		itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsrrayList.size();
	}
	
	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Rows are inflated once and their child views cached in a ViewHolder tag, so later calls with
	 * a recycled convertView skip the findViewById lookups.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.listview_foodlist_item, null);
			holder = new ViewHolder();
			holder.txt_foodname = (TextView) convertView.findViewById(R.id.txt_foodname);
			holder.txt_foodcontent = (TextView) convertView.findViewById(R.id.txt_foodcontent);
			holder.txt_foodkcal = (TextView) convertView.findViewById(R.id.txt_foodkcal);
			holder.btn_del = (ImageView) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_foodname.setText(itemDetailsrrayList.get(position).getFoodName());

		if(itemDetailsrrayList.get(position).getFoodQuan().contains(mContext.getString(R.string.foodNewUnit0))){
			String tempUO = itemDetailsrrayList.get(position).getFoodQuan()+itemDetailsrrayList.get(position).getFoodUnit();
			holder.txt_foodcontent.setText(tempUO);
		}else{
			String tempUO = itemDetailsrrayList.get(position).getFoodQuan()+" "+mContext.getString(R.string.foodNewUnit0_2);
			holder.txt_foodcontent.setText(tempUO);
		}

		// Float text is truncated, not rounded: "152.7" shows as "152kcal"; "0" or unparsable text
		// leaves the field blank.
		if(!itemDetailsrrayList.get(position).getFoodKcal().equals("0")){
			try {
				int tempKcal = (int)Float.parseFloat(itemDetailsrrayList.get(position).getFoodKcal());
				holder.txt_foodkcal.setText(tempKcal+"kcal");
			} catch (Exception e) {
				holder.txt_foodkcal.setText("");
			}

		}else{
			holder.txt_foodkcal.setText("");
		}

		// In kJ mode this replaces the kcal text just set; a parse failure leaves tempKcal at 0,
		// which also blanks the field.
		if(UnitEnergy.isKj(mContext)){
			int tempKcal = 0;
			try {
				tempKcal = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(itemDetailsrrayList.get(position).getFoodKcal()));
			} catch (Exception e) {
			}

			if(tempKcal !=0){
				holder.txt_foodkcal.setText(tempKcal+mContext.getString(R.string.settingsUnitKj));
			}else{
				holder.txt_foodkcal.setText("");
			}
		}


		holder.btn_del.setTag("delete");
		// The listener is set again on every bind so its captured position matches the item now in
		// this recycled row; a listener from an earlier bind would delete the wrong entry.
		holder.btn_del.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					foodAddListFragment.foodDelete(itemDetailsrrayList.get(position).getFoodSN(),itemDetailsrrayList.get(position).getFoodCode(),position);
				}
			});	

		return convertView;
	}
	
	static class ViewHolder {
		TextView txt_foodname;
		TextView txt_foodcontent;
		TextView txt_foodkcal;
		ImageView btn_del;

	}
}
