/*
 * Holds one exercise history row as Gson builds it from the server's Data array: date parts and
 * calorie value as strings, the exercise name with unit placeholders, and an open flag defaulting
 * to false.
 */
package jalveno.exercise.ui.stepadd;

public class SportsHistoryVO {
	/**
	 * Gson's default mapping uses field names, so these capitalized names must match the JSON keys
	 * exactly.
	 */
	private String Year;
	private String Month;
	private String Day;
	private String ExeName;
	private String ExeKcal;
	private boolean isOpen = false;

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

	public String getExeName() {
		return ExeName;
	}

	public void setExeName(String exeName) {
		ExeName = exeName;
	}

	public String getExeKcal() {
		return ExeKcal;
	}

	public void setExeKcal(String exeKcal) {
		ExeKcal = exeKcal;
	}
}
