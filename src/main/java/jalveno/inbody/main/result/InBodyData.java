/*
 * Holds one list row as three strings: a datetime, a weight and an equipment code.
 */
package jalveno.inbody.main.result;

public class InBodyData {
	public String strDatetime;
	public String strWeight;
	public String strEquip;

    public InBodyData(String strDatetime, String strWeight, String strEquip) {
		this.strDatetime = strDatetime;
		this.strWeight = strWeight;
		this.strEquip = strEquip;
	}
}
