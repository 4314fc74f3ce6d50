/*
 * Holds one food entry's values as strings, set and read through accessors with no parsing or
 * checks. FoodListBaseAdapter reads the name, quantity, unit and kcal to draw a list row, and
 * foodSN and foodCode to request that entry's deletion.
 */
package jalveno.nutrition.ui.foodadd;

/**
 * Food detailed data class
 */
public class FoodItemDetails {
	/**
	 * Passed with foodCode and the row position to the fragment's foodDelete when the row's delete
	 * icon is tapped.
	 */
	private String foodSN;
	private String foodCode;
	/**
	 * The adapter reads this as a decimal number string; the exact text "0" or text that fails to
	 * parse makes the row show no energy.
	 */
	private String foodKcal;
	/**
	 * Must be non-null for any item shown in the list, since the adapter calls contains on it to
	 * choose how the quantity text is built.
	 */
	private String foodQuan;
	private String foodName;
	private String foodQuanFactor;
	/**
	 * Shown straight after foodQuan only when foodQuan contains the adapter's foodNewUnit0 string;
	 * otherwise it is not displayed.
	 */
	private String foodUnit;

	private String newType;
	private String mealTime;



	private String foodWeight;
	private String inputType;

	private String car;
	private String pro;
	private String fat;

	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getPro() {
		return pro;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
	public String getFat() {
		return fat;
	}
	public void setFat(String fat) {
		this.fat = fat;
	}
	public String getFoodSN() {
		return foodSN;
	}
	public void setFoodSN(String foodSN) {
		this.foodSN = foodSN;
	}

	public String getMealTime() {
		return mealTime;
	}
	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

 	public String getFoodCode() {
		return foodCode;
	}

	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}

	public String getFoodKcal() {
		return foodKcal;
	}

	public void setFoodKcal(String foodKcal) {
		this.foodKcal = foodKcal;
	}

	public String getFoodQuan() {
		return foodQuan;
	}

	public void setFoodQuan(String foodQuan) {
		this.foodQuan = foodQuan;
	}

	public String getFoodQuanFactor() {
		return foodQuanFactor;
	}

	public void setFoodQuanFactor(String foodQuanFactor) {
		this.foodQuanFactor = foodQuanFactor;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getNewType() {
		return newType;
	}

	public void setNewType(String newType) {
		this.newType = newType;
	}

	public String getFoodWeight() {
		return foodWeight;
	}

	public void setFoodWeight(String foodWeight) {
		this.foodWeight = foodWeight;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

}
