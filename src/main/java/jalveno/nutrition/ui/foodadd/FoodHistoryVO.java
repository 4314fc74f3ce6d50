/*
 * Holds one past meal record as decoded by Gson in FoodAddRecentActivity. Gson matches JSON keys
 * to field names by default, so Year, Month, Day, FoodName, MealTime, FoodKcal and IsSupplement
 * must match the server's key spelling exactly. Date parts and energy stay as strings and are
 * parsed with Util.strToInt and Util.strToFloat when displayed or sent.
 */
package jalveno.nutrition.ui.foodadd;

public class FoodHistoryVO {

	private boolean isOpen = false;
	private String Year;
	private String Month;
	private String Day;
	private String FoodName;
	private String MealTime;
	/**
	 * This is kept as a string and parsed with Util.strToFloat in the adapter before it is
	 * formatted to one decimal.
	 */
	private String FoodKcal;
	private boolean IsSupplement;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getMealTime() {
		return MealTime;
	}

	public void setMealTime(String mealTime) {
		MealTime = mealTime;
	}

	public String getFoodKcal() {
		return FoodKcal;
	}

	public void setFoodKcal(String foodKcal) {
		FoodKcal = foodKcal;
	}

	public boolean isSupplement() {
		return IsSupplement;
	}

	public void setSupplement(boolean isSupplement) {
		IsSupplement = isSupplement;
	}

}
