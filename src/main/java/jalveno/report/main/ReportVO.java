/*
 * Holds the figures for one report as a mutable bean. It pairs lists of string entries per metric
 * with scalar strings named as sums, averages, goals, max/min indexes, previous values and day
 * markers. Every field has a plain getter and setter that store and return what was given, with no
 * parsing, checks or derived values. Numbers therefore arrive already formatted as strings, and
 * keeping a list consistent with its related scalars is left to whoever fills the object. Fields
 * start as null, and no setter has to run before another.
 */
package jalveno.report.main;

import java.util.ArrayList;

/**
 * Has only the implicit no-argument constructor, so a new instance is empty and becomes useful
 * only after callers set the fields they need. A getter for a field never set returns null, the
 * list getters included, so calling size() or add() on getWT() before setWT() throws a
 * NullPointerException.
 */
public class ReportVO {


    /**
     * Stored with no check for null or blank, so an instance can be built, filled and read without
     * a UID ever being set.
     */
    private String UID;

    /**
     * The kcal group is one list plus six scalars. The sum, average, day count, previous value and
     * index strings are set by callers, not computed here, so replacing the list through
     * setKcalCount leaves them as they were.
     */
    private ArrayList<String> KcalCount;
    private String KcalCountSum;
    private String KcalCountAvg;
    private String KcalCountDays;
    private String PrevKcalCount;
    /**
     * Kept as a String, not an int, so code that uses it as a position in a list must parse it
     * first. For example, "3" would select the fourth entry, and nothing here checks that it fits
     * the list's bounds.
     */
    private String KcalCountMaxIndex;
    private String KcalCountMinIndex;

    /**
     * FoodData and ExeData repeat the kcal pattern: a list plus max index, min index and goal
     * strings. These are independent fields that only agree if a caller sets them together.
     */
    private ArrayList<String> FoodData;
    private String FoodMaxIndex;
    private String FoodMinIndex;
    private String FoodDataGoal;

    private ArrayList<String> ExeData;
    private String ExeMaxIndex;
    private String ExeMinIndex;
    private String ExeDataGoal;

    /**
     * DateTxt stands apart from every value list, and nothing here keeps its length equal to WT or
     * the others. Pairing a date with a value by position relies entirely on the code that fills
     * both.
     */
    private ArrayList<String> DateTxt;

    /**
     * Each list from WT down to VFALevel has max and min index strings here, and further down Max,
     * Min, Prev and i scalars of matching names. Spellings vary (WtMaxIndex, maxWED, MaxLevel), so
     * look up accessors by their exact names when adding or renaming a metric.
     */
    private ArrayList<String> WT;
    private String WtMaxIndex;
    private String WtMinIndex;

    private ArrayList<String> SMM;
    private String SMMMaxIndex;
    private String SMMMinIndex;

    private ArrayList<String> BFM;
    private String BFMMaxIndex;
    private String BFMMinIndex;

    private ArrayList<String> PBF;
    private String PBFMaxIndex;
    private String PBFMinIndex;

    private ArrayList<String> BMI;
    private String BMIMaxIndex;
    private String BMIMinIndex;
    
    private ArrayList<String> WED;
    private String WEDMaxIndex;
    private String WEDMinIndex;
    
    private ArrayList<String> INLL;
    private String INLLMaxIndex;
    private String INLLMinIndex;

    private ArrayList<String> VFALevel;
    private String VFALevelMaxIndex;
    private String VFALevelMinIndex;

    /**
     * Walk and WalkGoal are single strings with no list, index or previous value beside them.
     */
    private String Walk;
    private String WalkGoal;

    /**
     * The extreme values are stored apart from the index fields. A MaxWT value and the entry that
     * WtMaxIndex names can therefore disagree if a caller updates only one of them.
     */
    private String MaxWT;
    private String MaxSMM;
    private String MaxBFM;
    private String MaxPBF;
    private String MaxBMI;
    private String maxWED;
    private String maxINLL;
    private String MaxLevel;
    
    private String MinWT;
    private String MinSMM;
    private String MinBFM;
    private String MinPBF;
    private String MinBMI;
    private String minWED;
    private String minINLL;
    private String MinLevel;

    /**
     * One PrevDatetimes string sits beside all the Prev metric values in this block, while food
     * and exercise get their own PrevFoodDate and PrevExeDate below.
     */
    private String PrevDatetimes;
    private String PrevWT;
    private String PrevSMM;
    private String PrevBFM;
    private String PrevPBF;
    private String PrevBMI;
    private String prevWED;
    private String prevINLL;
    private String PrevLevel;

    private String PrevFoodDate;
    private String PrevExeDate;

    private String PrevFoodKcal;
    private String PrevExeKcal;

    /**
     * The i series runs from iWT to iINLL and has no counterpart for the VFALevel list.
     */
    private String iWT;
    private String iSMM;
    private String iBFM;
    private String iPBF;
    private String iBMI;
    private String iWED;
    private String iINLL;


    /**
     * Succes is spelled with one s in both the fields and the accessors. Anything that finds
     * getFoodSucces or getExeSucces by name depends on that exact spelling.
     */
    private String FoodSum;
    private String FoodAvg;
    private String FoodSucces;
    private String FoodDays;

    private String ExeSum;
    private String ExeAvg;
    private String ExeSucces;
    private String ExeDays;

    /**
     * LastDay and CurrentDay are plain strings with no format or ordering enforced here.
     */
    private String LastDay;
    private String CurrentDay;

    public String getUID() {
        return UID;
    }

    /**
     * Uses this.UID because the parameter has the same name as the field. The setters that omit
     * this. work only because their parameter starts with a lower-case letter. Renaming such a
     * parameter to match its field would turn the line into a self-assignment and leave the field
     * null.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries through this getter
     * changes the report's data directly.
     */
    public ArrayList<String> getFoodData() {
        return FoodData;
    }

    /**
     * Keeps the caller's list, not a copy. If a caller passes a three-entry list and then adds a
     * fourth to it, getFoodData().size() returns 4. Every list setter in this class behaves the
     * same way.
     */
    public void setFoodData(ArrayList<String> foodData) {
        FoodData = foodData;
    }

    public String getFoodMaxIndex() {
        return FoodMaxIndex;
    }

    public void setFoodMaxIndex(String foodMaxIndex) {
        FoodMaxIndex = foodMaxIndex;
    }

    public String getFoodMinIndex() {
        return FoodMinIndex;
    }

    public void setFoodMinIndex(String foodMinIndex) {
        FoodMinIndex = foodMinIndex;
    }

    public String getFoodDataGoal() {
        return FoodDataGoal;
    }

    public void setFoodDataGoal(String foodDataGoal) {
        FoodDataGoal = foodDataGoal;
    }

    public ArrayList<String> getExeData() {
        return ExeData;
    }

    public void setExeData(ArrayList<String> exeData) {
        ExeData = exeData;
    }

    public String getExeMaxIndex() {
        return ExeMaxIndex;
    }

    public void setExeMaxIndex(String exeMaxIndex) {
        ExeMaxIndex = exeMaxIndex;
    }

    public String getExeMinIndex() {
        return ExeMinIndex;
    }

    public void setExeMinIndex(String exeMinIndex) {
        ExeMinIndex = exeMinIndex;
    }

    public String getExeDataGoal() {
        return ExeDataGoal;
    }

    public void setExeDataGoal(String exeDataGoal) {
        ExeDataGoal = exeDataGoal;
    }

    public ArrayList<String> getDateTxt() {
        return DateTxt;
    }

    public void setDateTxt(ArrayList<String> dateTxt) {
        DateTxt = dateTxt;
    }

    public ArrayList<String> getWT() {
        return WT;
    }

    /**
     * The parameter shadows the field WT, so this. is needed here, unlike in setFoodData.
     */
    public void setWT(ArrayList<String> WT) {
        this.WT = WT;
    }

    public String getWtMaxIndex() {
        return WtMaxIndex;
    }

    public void setWtMaxIndex(String wtMaxIndex) {
        WtMaxIndex = wtMaxIndex;
    }

    public String getWtMinIndex() {
        return WtMinIndex;
    }

    public void setWtMinIndex(String wtMinIndex) {
        WtMinIndex = wtMinIndex;
    }

    public ArrayList<String> getSMM() {
        return SMM;
    }

    public void setSMM(ArrayList<String> SMM) {
        this.SMM = SMM;
    }

    public String getSMMMaxIndex() {
        return SMMMaxIndex;
    }

    public void setSMMMaxIndex(String SMMMaxIndex) {
        this.SMMMaxIndex = SMMMaxIndex;
    }

    public String getSMMMinIndex() {
        return SMMMinIndex;
    }

    public void setSMMMinIndex(String SMMMinIndex) {
        this.SMMMinIndex = SMMMinIndex;
    }

    public ArrayList<String> getBFM() {
        return BFM;
    }

    public void setBFM(ArrayList<String> BFM) {
        this.BFM = BFM;
    }

    public String getBFMMaxIndex() {
        return BFMMaxIndex;
    }

    public void setBFMMaxIndex(String BFMMaxIndex) {
        this.BFMMaxIndex = BFMMaxIndex;
    }

    public String getBFMMinIndex() {
        return BFMMinIndex;
    }

    public void setBFMMinIndex(String BFMMinIndex) {
        this.BFMMinIndex = BFMMinIndex;
    }

    public ArrayList<String> getPBF() {
        return PBF;
    }

    public void setPBF(ArrayList<String> PBF) {
        this.PBF = PBF;
    }

    public String getPBFMaxIndex() {
        return PBFMaxIndex;
    }

    public void setPBFMaxIndex(String PBFMaxIndex) {
        this.PBFMaxIndex = PBFMaxIndex;
    }

    public String getPBFMinIndex() {
        return PBFMinIndex;
    }

    public void setPBFMinIndex(String PBFMinIndex) {
        this.PBFMinIndex = PBFMinIndex;
    }

    public ArrayList<String> getBMI() {
        return BMI;
    }

    public void setBMI(ArrayList<String> BMI) {
        this.BMI = BMI;
    }

    public String getBMIMaxIndex() {
        return BMIMaxIndex;
    }

    public void setBMIMaxIndex(String BMIMaxIndex) {
        this.BMIMaxIndex = BMIMaxIndex;
    }

    public String getBMIMinIndex() {
        return BMIMinIndex;
    }

    public void setBMIMinIndex(String BMIMinIndex) {
        this.BMIMinIndex = BMIMinIndex;
    }

    public ArrayList<String> getVFALevel() {
        return VFALevel;
    }

    /**
     * The method names say VFALevel while the parameters say VFA. Only the method names are
     * visible to callers.
     */
    public void setVFALevel(ArrayList<String> VFA) {
        this.VFALevel = VFA;
    }

    public String getVFALevelMaxIndex() {
        return VFALevelMaxIndex;
    }

    public void setVFALevelMaxIndex(String VFAMaxIndex) {
        this.VFALevelMaxIndex = VFAMaxIndex;
    }

    public String getVFALevelMinIndex() {
        return VFALevelMinIndex;
    }

    public void setVFALevelMinIndex(String VFAMinIndex) {
        this.VFALevelMinIndex = VFAMinIndex;
    }

    public String getWalk() {
        return Walk;
    }

    public void setWalk(String walk) {
        Walk = walk;
    }

    public String getMaxWT() {
        return MaxWT;
    }

    public void setMaxWT(String maxWT) {
        MaxWT = maxWT;
    }

    public String getMaxSMM() {
        return MaxSMM;
    }

    public void setMaxSMM(String maxSMM) {
        MaxSMM = maxSMM;
    }

    public String getMaxBFM() {
        return MaxBFM;
    }

    public void setMaxBFM(String maxBFM) {
        MaxBFM = maxBFM;
    }

    public String getMaxPBF() {
        return MaxPBF;
    }

    public void setMaxPBF(String maxPBF) {
        MaxPBF = maxPBF;
    }

    public String getMaxBMI() {
        return MaxBMI;
    }

    public void setMaxBMI(String maxBMI) {
        MaxBMI = maxBMI;
    }

    /**
     * Named MaxLevel rather than with a VFA prefix, as are MinLevel and PrevLevel, so a search for
     * VFA will not find these accessors.
     */
    public String getMaxLevel() {
        return MaxLevel;
    }

    public void setMaxLevel(String maxLevel) {
        MaxLevel = maxLevel;
    }

    public String getMinWT() {
        return MinWT;
    }

    public void setMinWT(String minWT) {
        MinWT = minWT;
    }

    public String getMinSMM() {
        return MinSMM;
    }

    public void setMinSMM(String minSMM) {
        MinSMM = minSMM;
    }

    public String getMinBFM() {
        return MinBFM;
    }

    public void setMinBFM(String minBFM) {
        MinBFM = minBFM;
    }

    public String getMinPBF() {
        return MinPBF;
    }

    public void setMinPBF(String minPBF) {
        MinPBF = minPBF;
    }

    public String getMinBMI() {
        return MinBMI;
    }

    public void setMinBMI(String minBMI) {
        MinBMI = minBMI;
    }

    public String getMinLevel() {
        return MinLevel;
    }

    public void setMinLevel(String minLevel) {
        MinLevel = minLevel;
    }

    /**
     * Returns the single date string stored for the Prev values, not a list of dates.
     */
    public String getPrevDatetimes() {
        return PrevDatetimes;
    }

    public void setPrevDatetimes(String prevDatetimes) {
        PrevDatetimes = prevDatetimes;
    }

    public String getPrevWT() {
        return PrevWT;
    }

    public void setPrevWT(String prevWT) {
        PrevWT = prevWT;
    }

    public String getPrevSMM() {
        return PrevSMM;
    }

    public void setPrevSMM(String prevSMM) {
        PrevSMM = prevSMM;
    }

    public String getPrevBFM() {
        return PrevBFM;
    }

    public void setPrevBFM(String prevBFM) {
        PrevBFM = prevBFM;
    }

    public String getPrevPBF() {
        return PrevPBF;
    }

    public void setPrevPBF(String prevPBF) {
        PrevPBF = prevPBF;
    }

    public String getPrevBMI() {
        return PrevBMI;
    }

    public void setPrevBMI(String prevBMI) {
        PrevBMI = prevBMI;
    }

    public String getPrevLevel() {
        return PrevLevel;
    }

    public void setPrevLevel(String prevLevel) {
        PrevLevel = prevLevel;
    }

    public String getPrevFoodDate() {
        return PrevFoodDate;
    }

    public void setPrevFoodDate(String prevFoodDate) {
        PrevFoodDate = prevFoodDate;
    }

    public String getPrevExeDate() {
        return PrevExeDate;
    }

    public void setPrevExeDate(String prevExeDate) {
        PrevExeDate = prevExeDate;
    }

    public String getPrevFoodKcal() {
        return PrevFoodKcal;
    }

    public void setPrevFoodKcal(String prevFoodKcal) {
        PrevFoodKcal = prevFoodKcal;
    }

    public String getPrevExeKcal() {
        return PrevExeKcal;
    }

    public void setPrevExeKcal(String prevExeKcal) {
        PrevExeKcal = prevExeKcal;
    }

    /**
     * The kcal accessors come after the Prev ones even though their fields are declared first.
     * Member order has no effect on behaviour.
     */
    public ArrayList<String> getKcalCount() {
        return KcalCount;
    }

    public void setKcalCount(ArrayList<String> kcalCount) {
        KcalCount = kcalCount;
    }

    public String getKcalCountSum() {
        return KcalCountSum;
    }

    public void setKcalCountSum(String kcalCountSum) {
        KcalCountSum = kcalCountSum;
    }

    public String getKcalCountAvg() {
        return KcalCountAvg;
    }

    public void setKcalCountAvg(String kcalCountAvg) {
        KcalCountAvg = kcalCountAvg;
    }

    public String getKcalCountDays() {
        return KcalCountDays;
    }

    public void setKcalCountDays(String kcalCountDays) {
        KcalCountDays = kcalCountDays;
    }

    /**
     * Like PrevFoodKcal and PrevExeKcal, this holds one previous value as a string, separate from
     * the KcalCount list.
     */
    public String getPrevKcalCount() {
        return PrevKcalCount;
    }

    public void setPrevKcalCount(String prevKcalCount) {
        PrevKcalCount = prevKcalCount;
    }

    public String getKcalCountMaxIndex() {
        return KcalCountMaxIndex;
    }

    public void setKcalCountMaxIndex(String kcalCountMaxIndex) {
        KcalCountMaxIndex = kcalCountMaxIndex;
    }

    public String getKcalCountMinIndex() {
        return KcalCountMinIndex;
    }

    public void setKcalCountMinIndex(String kcalCountMinIndex) {
        KcalCountMinIndex = kcalCountMinIndex;
    }

    public String getWalkGoal() {
        return WalkGoal;
    }

    public void setWalkGoal(String walkGoal) {
        WalkGoal = walkGoal;
    }

    /**
     * The getter keeps the lower-case i (getiWT, not getIWT), so callers and anything looking up
     * accessors by name must use this exact form.
     */
    public String getiWT() {
        return iWT;
    }

    public void setiWT(String iWT) {
        this.iWT = iWT;
    }

    public String getiSMM() {
        return iSMM;
    }

    public void setiSMM(String iSMM) {
        this.iSMM = iSMM;
    }

    public String getiBFM() {
        return iBFM;
    }

    public void setiBFM(String iBFM) {
        this.iBFM = iBFM;
    }

    public String getiPBF() {
        return iPBF;
    }

    public void setiPBF(String iPBF) {
        this.iPBF = iPBF;
    }

    public String getiBMI() {
        return iBMI;
    }

    public void setiBMI(String iBMI) {
        this.iBMI = iBMI;
    }

    /**
     * Returns the string exactly as set. A caller that needs arithmetic must parse it and handle
     * null when the sum was never set.
     */
    public String getFoodSum() {
        return FoodSum;
    }

    public void setFoodSum(String foodSum) {
        FoodSum = foodSum;
    }

    public String getFoodAvg() {
        return FoodAvg;
    }

    public void setFoodAvg(String foodAvg) {
        FoodAvg = foodAvg;
    }

    public String getFoodSucces() {
        return FoodSucces;
    }

    public void setFoodSucces(String foodSucces) {
        FoodSucces = foodSucces;
    }

    public String getFoodDays() {
        return FoodDays;
    }

    public void setFoodDays(String foodDays) {
        FoodDays = foodDays;
    }

    public String getExeSum() {
        return ExeSum;
    }

    public void setExeSum(String exeSum) {
        ExeSum = exeSum;
    }

    public String getExeAvg() {
        return ExeAvg;
    }

    public void setExeAvg(String exeAvg) {
        ExeAvg = exeAvg;
    }

    public String getExeSucces() {
        return ExeSucces;
    }

    public void setExeSucces(String exeSucces) {
        ExeSucces = exeSucces;
    }

    public String getExeDays() {
        return ExeDays;
    }

    public void setExeDays(String exeDays) {
        ExeDays = exeDays;
    }

    /**
     * Returns null until setLastDay has been called, like every getter in this class.
     */
    public String getLastDay() {
        return LastDay;
    }

    public void setLastDay(String lastDay) {
        LastDay = lastDay;
    }

    public String getCurrentDay() {
        return CurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        CurrentDay = currentDay;
    }

	/**
	 * The WED and INLL accessors use tab indentation and lower-case max, min and prev fields, but
	 * they behave like the accessors above: plain storage with no checks.
	 */
	public ArrayList<String> getWED() {
		return WED;
	}

	public void setWED(ArrayList<String> wED) {
		WED = wED;
	}

	public String getWEDMaxIndex() {
		return WEDMaxIndex;
	}

	public void setWEDMaxIndex(String wEDMaxIndex) {
		WEDMaxIndex = wEDMaxIndex;
	}

	public String getWEDMinIndex() {
		return WEDMinIndex;
	}

	public void setWEDMinIndex(String wEDMinIndex) {
		WEDMinIndex = wEDMinIndex;
	}

	public String getiWED() {
		return iWED;
	}

	public void setiWED(String iWED) {
		this.iWED = iWED;
	}

	/**
	 * Reads the lower-case field prevWED, while the method name capitalises it to match getPrevWT
	 * and the others.
	 */
	public String getPrevWED() {
		return prevWED;
	}

	public void setPrevWED(String prevWED) {
		this.prevWED = prevWED;
	}

	public String getMaxWED() {
		return maxWED;
	}

	public void setMaxWED(String maxWED) {
		this.maxWED = maxWED;
	}

	public String getMinWED() {
		return minWED;
	}

	public void setMinWED(String minWED) {
		this.minWED = minWED;
	}

	public ArrayList<String> getINLL() {
		return INLL;
	}

	/**
	 * The parameter iNLL differs from the field INLL only in case, so the plain assignment targets
	 * INLL. It is a different field from iINLL, which only setiINLL changes.
	 */
	public void setINLL(ArrayList<String> iNLL) {
		INLL = iNLL;
	}

	public String getINLLMaxIndex() {
		return INLLMaxIndex;
	}

	public void setINLLMaxIndex(String iNLLMaxIndex) {
		INLLMaxIndex = iNLLMaxIndex;
	}

	public String getINLLMinIndex() {
		return INLLMinIndex;
	}

	public void setINLLMinIndex(String iNLLMinIndex) {
		INLLMinIndex = iNLLMinIndex;
	}

	public String getiINLL() {
		return iINLL;
	}

	/**
	 * Needs this. because the parameter name is identical to the field iINLL.
	 */
	public void setiINLL(String iINLL) {
		this.iINLL = iINLL;
	}

	public String getPrevINLL() {
		return prevINLL;
	}

	public void setPrevINLL(String prevINLL) {
		this.prevINLL = prevINLL;
	}

	public String getMaxINLL() {
		return maxINLL;
	}

	public void setMaxINLL(String maxINLL) {
		this.maxINLL = maxINLL;
	}

	public String getMinINLL() {
		return minINLL;
	}

	/**
	 * Stores the value as given. Like maxINLL, it is not derived from the INLL list, so a caller
	 * must keep the two in step.
	 */
	public void setMinINLL(String minINLL) {
		this.minINLL = minINLL;
	}
}
