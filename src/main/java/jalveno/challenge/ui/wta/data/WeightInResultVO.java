/*
 * Holds one name and value pair of result strings, built either from two strings or by reading two
 * strings from a Parcel.
 */
package jalveno.challenge.ui.wta.data;

import android.os.Parcel;

import java.io.Serializable;

public class WeightInResultVO implements Serializable {

	private static final long serialVersionUID = -5577469001457410894L;
	public String component;
	public String componentValue;
	public WeightInResultVO(String component, String componentValue) {
		this.component = component;
		this.componentValue = componentValue;
	}
	
	/**
	 * Reads component first and componentValue second. The Parcel must have been written in that
	 * same order, or the two values come out swapped.
	 */
	protected WeightInResultVO(Parcel in) {
		this.component = in.readString();
		this.componentValue = in.readString();
	}

	public String getComponent() { return this.component; }
	public String getComponentValue() { return this.componentValue;}
}
