/*
 * Callback contract that passes a selected item's position and its view.
 */
package jalveno.challenge.ui.inbitation;

import android.view.View;

public interface SetItemClickListener {
	public void onSelectItem(int position, View view);
}
