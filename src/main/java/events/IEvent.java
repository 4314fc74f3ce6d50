/*
 * Contract for events that LocalEventBus broadcasts: each builds its own Intent and reports its
 * class.
 */
package events;

import android.content.Intent;

public interface IEvent {
	public Intent getIntent();
	public Class getClassType();
}
