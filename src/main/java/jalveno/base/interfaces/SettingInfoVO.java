/*
 * Serializable holder for one user's settings: uid, country, language, app version, kind, food
 * database choice, display units for height, weight and calories, a BMI_ST string and two boolean
 * flags. Every value is stored and returned exactly as given, with no defaults beyond Java's own.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class SettingInfoVO implements Serializable {
	
	/**
	 * Pinned serial version keeps stored instances readable; editing it breaks deserializing data
	 * saved before.
	 */
	private static final long	serialVersionUID	= -6688304928207477351L;
	
	private String		UID;
	private String		Country;
	private String		Language;
	private String		AppVersion;
	private String		Kind;
	private String		FoodDB;
	/**
	 * The three unit fields are free-form Strings, so nothing here limits them to a known set and
	 * any conversion depends on callers matching the exact text.
	 */
	private String		HeightUnit;
	private String		WeightUnit;
	private String		CalorieUnit;
	private String		BMI_ST;
	/**
	 * Both booleans start false, so a fresh instance reports neither flag set until the setters
	 * run.
	 */
	private boolean		IsPrivacy;
	private boolean		IsPublicPicture;
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		UID = uID;
	}
	
	public String getCountry() {
		return Country;
	}
	
	public void setCountry(String country) {
		Country = country;
	}
	
	public String getLanguage() {
		return Language;
	}
	
	public void setLanguage(String language) {
		Language = language;
	}
	
	public String getAppVersion() {
		return AppVersion;
	}
	
	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	
	public String getKind() {
		return Kind;
	}

	public void setKind(String kind) {
		Kind = kind;
	}

	public String getFoodDB() {
		return FoodDB;
	}

	public void setFoodDB(String foodDB) {
		FoodDB = foodDB;
	}

	public String getHeightUnit() {
		return HeightUnit;
	}
	
	public void setHeightUnit(String heightUnit) {
		HeightUnit = heightUnit;
	}
	
	public String getWeightUnit() {
		return WeightUnit;
	}
	
	public void setWeightUnit(String weightUnit) {
		WeightUnit = weightUnit;
	}
	
	public String getCalorieUnit() {
		return CalorieUnit;
	}
	
	public void setCalorieUnit(String calorieUnit) {
		CalorieUnit = calorieUnit;
	}
	
	public String getBMI_ST() {
		return BMI_ST;
	}
	
	public void setBMI_ST(String bMI_ST) {
		BMI_ST = bMI_ST;
	}
	
	/**
	 * Boolean accessors use the get prefix, as in RankingVO, not the is prefix.
	 */
	public boolean getIsPrivacy() {
		return IsPrivacy;
	}
	
	public void setIsPrivacy(boolean isPrivacy) {
		IsPrivacy = isPrivacy;
	}
	
	public boolean getIsPublicPicture() {
		return IsPublicPicture;
	}
	
	public void setIsPublicPicture(boolean isPublicPicture) {
		IsPublicPicture = isPublicPicture;
	}

}
