/*
 * Plain mutable holder for one food record: codes, a name, unit text, a set of String-typed flags
 * and float figures, each exposed through a getter and setter pair with no checks or derived
 * values. Instances come from the implicit no-argument constructor, so every String starts as null
 * and every number starts at zero until a setter runs.
 */
package jalveno.base.interfaces;

/**
 * Only quiets the IDE inspection for unused declarations; it changes nothing at run time.
 */
@SuppressWarnings("UnusedDeclaration")
public class Food{
	/**
	 * SN is an int, so it reads back as 0 when never set, which looks the same as a real value of
	 * 0.
	 */
	private int SN;
	private String FoodCode;
	private String FoodCodeUnit;
	/**
	 * The is-prefixed fields here and further down hold text, not booleans, so callers compare
	 * strings rather than test true or false, and an unset one reads back as null.
	 */
	private String isCrl;
	private String isVeg;
	private String isMet;
	private String isMlk;
	private String isFts;
	private String FoodName;
	private String Unit;
	private String UnitDetail;
	/**
	 * The floats from here down to GI read back as 0.0 when never set, so a missing figure cannot
	 * be told apart from a real zero.
	 */
	private float Weight;
	private float Kcal;
	private float Car;
	private float Tdf;
	private float Pro;
	private float Fat;
	private float SFA;
	private float UFA;
	private float CHOLE;
	private float Ca;
	private float Na;
	private float K;
	private float GI;
	private String isTsg;
	private String isTFA;
	/**
	 * ModifyDate stays a plain String; this class neither parses it nor checks its format.
	 */
	private String ModifyDate;
	private String isUpdate;
	/**
	 * saveCnt starts at 0 and nothing in this class changes it, so callers must set it directly.
	 */
	private int saveCnt;
	/**
	 * UnitFac is kept as text, unlike the float figures above.
	 */
	private String UnitFac;
	
	
	public int getSN() {
		return SN;
	}
	/**
	 * Setters store the argument exactly as given, with no null, range or format check, so bad
	 * values are kept unchanged.
	 */
	public void setSN(int sN) {
		SN = sN;
	}
	public String getFoodCode() {
		return FoodCode;
	}
	public void setFoodCode(String foodCode) {
		FoodCode = foodCode;
	}
	public String getFoodCodeUnit() {
		return FoodCodeUnit;
	}
	public void setFoodCodeUnit(String foodCodeUnit) {
		FoodCodeUnit = foodCodeUnit;
	}
	public String getIsCrl() {
		return isCrl;
	}
	public void setIsCrl(String isCrl) {
		this.isCrl = isCrl;
	}
	public String getIsVeg() {
		return isVeg;
	}
	public void setIsVeg(String isVeg) {
		this.isVeg = isVeg;
	}
	public String getIsMet() {
		return isMet;
	}
	public void setIsMet(String isMet) {
		this.isMet = isMet;
	}
	public String getIsMlk() {
		return isMlk;
	}
	public void setIsMlk(String isMlk) {
		this.isMlk = isMlk;
	}
	public String getIsFts() {
		return isFts;
	}
	public void setIsFts(String isFts) {
		this.isFts = isFts;
	}
	public String getFoodName() {
		return FoodName;
	}
	public void setFoodName(String foodName) {
		FoodName = foodName;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getUnitDetail() {
		return UnitDetail;
	}
	public void setUnitDetail(String unitDetail) {
		UnitDetail = unitDetail;
	}
	public float getWeight() {
		return Weight;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	public float getKcal() {
		return Kcal;
	}
	public void setKcal(float kcal) {
		Kcal = kcal;
	}
	public float getCar() {
		return Car;
	}
	public void setCar(float car) {
		Car = car;
	}
	public float getTdf() {
		return Tdf;
	}
	public void setTdf(float tdf) {
		Tdf = tdf;
	}
	public float getPro() {
		return Pro;
	}
	public void setPro(float pro) {
		Pro = pro;
	}
	public float getFat() {
		return Fat;
	}
	public void setFat(float fat) {
		Fat = fat;
	}
	public float getSFA() {
		return SFA;
	}
	public void setSFA(float sFA) {
		SFA = sFA;
	}
	public float getUFA() {
		return UFA;
	}
	public void setUFA(float uFA) {
		UFA = uFA;
	}
	public float getCHOLE() {
		return CHOLE;
	}
	public void setCHOLE(float cHOLE) {
		CHOLE = cHOLE;
	}
	public float getCa() {
		return Ca;
	}
	public void setCa(float ca) {
		Ca = ca;
	}
	public float getNa() {
		return Na;
	}
	public void setNa(float na) {
		Na = na;
	}
	public float getK() {
		return K;
	}
	public void setK(float k) {
		K = k;
	}
	public float getGI() {
		return GI;
	}
	public void setGI(float gI) {
		GI = gI;
	}
	public String getIsTsg() {
		return isTsg;
	}
	public void setIsTsg(String isTsg) {
		this.isTsg = isTsg;
	}
	public String getIsTFA() {
		return isTFA;
	}
	public void setIsTFA(String isTFA) {
		this.isTFA = isTFA;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public int getSaveCnt() {
		return saveCnt;
	}
	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}
	public String getUnitFac() {
		return UnitFac;
	}
	public void setUnitFac(String unitFac) {
		UnitFac = unitFac;
	}
}
