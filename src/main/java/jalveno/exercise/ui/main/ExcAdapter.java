/*
 * Supplies list rows for a list of Exercise entries, each row showing the exercise name rendered
 * as HTML. When a search term is given, the name first goes through CommonFc.txtPointReplace with
 * that term. The list and the search text are fixed at construction, and getCount and getItem read
 * straight from that list.
 */
package jalveno.exercise.ui.main;

import jalveno.base.common.CommonFc;
import jalveno.base.interfaces.Exercise;
import jalveno.bodykey.R;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ExcAdapter extends BaseAdapter {
    Activity cntx;
    private ArrayList<Exercise> exerciseArrayList = new ArrayList<>();
    String search;

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in getCount and
     * getItem once the view is refreshed.
     */
    public ExcAdapter(Activity context, ArrayList<Exercise> templist, String search) {
        this.cntx = context;
        this.exerciseArrayList = templist;
        this.search = search;
    }

    @Override
    public int getCount() {
        return exerciseArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return exerciseArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return exerciseArrayList.size();
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewGroup) {

        // a new row is inflated every time, the recycled view is not reused
        View itemView = cntx.getLayoutInflater().inflate(R.layout.listview_searchlist_item, null);
        TextView txt_searchtitle = (TextView) itemView.findViewById( R.id.searchtitle );
        // A null or empty search skips highlighting, and the name is passed to Html.fromHtml as
        // is, so any markup in it is interpreted.
        if(search!=null&&!search.isEmpty()){
            // highlight the search text in both lower and upper case
            txt_searchtitle.setText(Html.fromHtml(CommonFc.txtPointReplace(CommonFc.txtPointReplace(exerciseArrayList.get(postion).getExeName(),search.toLowerCase()),search.toUpperCase())));
        }else {
            txt_searchtitle.setText(Html.fromHtml(exerciseArrayList.get(postion).getExeName()));
        }

        return itemView;
    }
    static class ViewHolder {
        TextView txt_searchtitle;
    }
}
