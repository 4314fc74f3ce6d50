/*
 * Holds one parsed measurement: the comma-separated value string, plus the value decoded from
 * bytes 8 and 9 kept separately as a double.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

/**
 * InBody Dial 에서 수신한 측정 데이터
 */
public class ClsCommonObject {

	private String data;
	private double pbf;


	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public double getPbf() {
		return pbf;
	}

	public void setPbf(double pbf) {
		this.pbf = pbf;
	}
}
