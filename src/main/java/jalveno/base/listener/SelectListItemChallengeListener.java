/*
 * Callback that reports accept or reject on a list row by its position.
 */
package jalveno.base.listener;

public interface SelectListItemChallengeListener {
	void onSelectAccept(int position);
	void onSelectReject(int position);
}
