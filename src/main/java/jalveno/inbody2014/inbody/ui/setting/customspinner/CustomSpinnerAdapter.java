/*
 * Uses the platform's stock spinner row layouts for both the closed view and the drop-down list.
 */
package jalveno.inbody2014.inbody.ui.setting.customspinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over a list of labels: each row shows one label, and getItem returns it, so
 * getSelectedItem().toString() gives the label and getSelectedItemPosition() its list index.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, List<String> items) {
        // ArrayAdapter keeps the given list, so later edits to items show only after
        // notifyDataSetChanged.
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
