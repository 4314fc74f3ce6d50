/*
 * Same callbacks as SelectListItemListener, plus onSelectItem2 for a second kind of selection by
 * position.
 */
package jalveno.base.listener;

public interface SelectListItemListener2 {
	void onSelectItem(int position);
	void onSelectItem2(int position);
	void onSelectItem(String id);
}
