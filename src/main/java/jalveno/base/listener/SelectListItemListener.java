/*
 * Callback for a chosen list item, given either by int position or by String id.
 */
package jalveno.base.listener;

public interface SelectListItemListener {
	void onSelectItem(int position);
	void onSelectItem(String id);
}
