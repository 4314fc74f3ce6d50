/*
 * Callback that receives a String page name when the shown fragment should change.
 */
package jalveno.base.listener;

public interface SelectFragmentListener {
	void onChangeFragment(String page);
}
