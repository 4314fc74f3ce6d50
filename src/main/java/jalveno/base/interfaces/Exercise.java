/*
 * Describes one exercise entry: a serial number, category and code, names, stdMets, three
 * intensity labels each paired with a factor, distance, set and count factors, a modify date and a
 * save counter. Every member is a private field with a pass-through getter and setter, and no
 * factor is combined or computed here. Unlike the challenge value classes beside it, it does not
 * implement Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package jalveno.base.interfaces;

public class Exercise {
	
	/**
	 * Primitive int, 0 until set; nothing here enforces uniqueness.
	 */
	private int sn;
	private String exeCate;
	private String exeCode;
	private String exeName;
	private String exeName_en;
	private float stdMets;
	/**
	 * Txt1 to Txt3 line up by number with exeIntensityFactor1 to 3. Only the names pair them; no
	 * code here links a label to its factor.
	 */
	private String exeIntensityTxt1;
	private String exeIntensityTxt2;
	private String exeIntensityTxt3;
	/**
	 * Floats default to 0.0f, so an unset factor reads as zero rather than failing.
	 */
	private float exeIntensityFactor1;
	private float exeIntensityFactor2;
	private float exeIntensityFactor3;
	/**
	 * The accessors keep the leading e in the name, as geteExeDistanceFactor and
	 * seteExeDistanceFactor, so any rename has to change them too.
	 */
	private float eExeDistanceFactor;
	private float exeSetFactor;
	private float exeCountFactor;
	private String modifyDate;
	
	/**
	 * An int counter that is 0 by default. No method here increments it; setSaveCnt overwrites it
	 * with the given value.
	 */
	private int saveCnt;
	
	
	public int getSaveCnt() {
		return saveCnt;
	}
	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public String getExeCate() {
		return exeCate;
	}
	public void setExeCate(String exeCate) {
		this.exeCate = exeCate;
	}
	public String getExeCode() {
		return exeCode;
	}
	public void setExeCode(String exeCode) {
		this.exeCode = exeCode;
	}
	public String getExeName() {
		return exeName;
	}
	public void setExeName(String exeName) {
		this.exeName = exeName;
	}
	public String getExeName_en() {
		return exeName_en;
	}
	public void setExeName_en(String exeName_en) {
		this.exeName_en = exeName_en;
	}
	public float getStdMets() {
		return stdMets;
	}
	public void setStdMets(float stdMets) {
		this.stdMets = stdMets;
	}
	public String getExeIntensityTxt1() {
		return exeIntensityTxt1;
	}
	public void setExeIntensityTxt1(String exeIntensityTxt1) {
		this.exeIntensityTxt1 = exeIntensityTxt1;
	}
	public String getExeIntensityTxt2() {
		return exeIntensityTxt2;
	}
	public void setExeIntensityTxt2(String exeIntensityTxt2) {
		this.exeIntensityTxt2 = exeIntensityTxt2;
	}
	public String getExeIntensityTxt3() {
		return exeIntensityTxt3;
	}
	public void setExeIntensityTxt3(String exeIntensityTxt3) {
		this.exeIntensityTxt3 = exeIntensityTxt3;
	}
	public float getExeIntensityFactor1() {
		return exeIntensityFactor1;
	}
	public void setExeIntensityFactor1(float exeIntensityFactor1) {
		this.exeIntensityFactor1 = exeIntensityFactor1;
	}
	public float getExeIntensityFactor2() {
		return exeIntensityFactor2;
	}
	public void setExeIntensityFactor2(float exeIntensityFactor2) {
		this.exeIntensityFactor2 = exeIntensityFactor2;
	}
	public float getExeIntensityFactor3() {
		return exeIntensityFactor3;
	}
	public void setExeIntensityFactor3(float exeIntensityFactor3) {
		this.exeIntensityFactor3 = exeIntensityFactor3;
	}
	public float geteExeDistanceFactor() {
		return eExeDistanceFactor;
	}
	public void seteExeDistanceFactor(float eExeDistanceFactor) {
		this.eExeDistanceFactor = eExeDistanceFactor;
	}
	public float getExeSetFactor() {
		return exeSetFactor;
	}
	public void setExeSetFactor(float exeSetFactor) {
		this.exeSetFactor = exeSetFactor;
	}
	public float getExeCountFactor() {
		return exeCountFactor;
	}
	public void setExeCountFactor(float exeCountFactor) {
		this.exeCountFactor = exeCountFactor;
	}
	/**
	 * Returned as the stored text; no date format is enforced.
	 */
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	
}
