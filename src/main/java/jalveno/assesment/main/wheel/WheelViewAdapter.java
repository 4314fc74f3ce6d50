package jalveno.assesment.main.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies the item views of a wheel view.
 */
public interface WheelViewAdapter {
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get a View that displays the data at the specified position in the data set.
	 * You can either create a View manually or inflate it from an XML layout file.
	 * <p>Note that the content of this View MUST change when the underlying data at the specified position changed.
	 * @param index the position of the item within the specified item.
	 * @param cachedView a old view to reuse, or null.
	 * Note: You should check that this view is non-null and of an appropriate type before using.
	 * If it is NOT of an appropriate type, you can create a new view instead (e.g., inflating from an XML layout).
	 * @param parent the parent that this view will eventually be attached to
	 * @return a View object corresponding to the data at the specified position.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that is shown as an empty item.
	 *
	 * @param cachedView a old view to reuse, or null.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Get the number of items in the data set.
	 * @return the count of items.
	 */
	int getItemsCount();
}
