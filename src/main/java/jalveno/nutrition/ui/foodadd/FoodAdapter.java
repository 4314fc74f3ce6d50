/*
 * Supplies the rows of a food search list. Each row shows one Food name rendered as HTML. When a
 * search term was given, the name first goes through CommonFc.txtPointReplace with the term in
 * lower case and then in upper case. The list and the term are fixed at construction, and row
 * views are recycled through a ViewHolder kept in the view's tag.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.interfaces.Food;
import jalveno.bodykey.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	String search;
	private ArrayList<Food> foodArrayList ;

	public FoodAdapter(Context context, ArrayList<Food> p_FoodArrayList , String search) {
		foodArrayList = p_FoodArrayList;
		l_Inflater = LayoutInflater.from(context);
		this.search = search;
	}

	public int getCount() {
		return foodArrayList.size();
	}

	public Object getItem(int position) {
		return foodArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A view is inflated only when no recycled view is offered; the holder stored as its
			// tag saves the findViewById lookup on later reuse.
			convertView = l_Inflater.inflate(R.layout.listview_searchlist_item, null);
			holder = new ViewHolder();
			holder.txt_searchtitle = (TextView) convertView.findViewById(R.id.searchtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches render the name with Html.fromHtml, so any markup in a food name is
		// interpreted rather than shown literally.
		if (search == null || search == "") {
			String str = foodArrayList.get(position).getFoodName();
			holder.txt_searchtitle.setText(Html.fromHtml(str));
		}else {
			// highlight the search term in both lower and upper case
			String str = foodArrayList.get(position).getFoodName();
			str = CommonFc.txtPointReplace(str, search.toLowerCase());
			str = CommonFc.txtPointReplace(str, search.toUpperCase());
			holder.txt_searchtitle.setText(Html.fromHtml(str));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txt_searchtitle;
	}
}
