/*
 * Creates and manages a local SQLite store with an Exercise table and a Food table, and turns
 * their rows into Exercise and Food objects. Rows are inserted from SQL value lists that callers
 * build, read back into objects by column position, counted, checked for existence by code,
 * stamped with a save count and time, and deleted by code, by name or all at once. The readers
 * depend on the column order that onCreate lays down, so the CREATE statements, the insert column
 * lists and the index-based reads must change together. Methods that take a SQLiteDatabase work on
 * the caller's handle; the others open their own through the helper, and the writing ones close it
 * when done.
 */
package jalveno.base.database;

import jalveno.base.interfaces.Exercise;
import jalveno.base.interfaces.Food;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBContactHelper extends SQLiteOpenHelper {

	// 데이터베이스 버전
	private static final int DATABASE_VERSION = 1;
	// 데이터베이스 이름
	public static final String DATABASE_NAME = "InBodyDB";
	// 테이블 이름
	public static final String TABLE_EXE = "Exercise";
	public static final String TABLE_FOOD = "Food";

	// 테이블 컬럼들
	private static final String KEY_SN = "SN";
	/**
	 * Only these three column names have constants; every other column name appears as literal
	 * text in the SQL below.
	 */
	private static final String KEY_ExeCate = "ExeCate";
	private static final String KEY_ExeCode = "ExeCode";

	// 생성자
	public DBContactHelper(Context context) {
		// Version 1 is handed to SQLiteOpenHelper, which calls onCreate when the database is first
		// opened and onUpgrade once this number is raised above the stored one.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * SN is INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out, as addRow
	 * and addRowLocal do.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();

		sb.append("CREATE TABLE " + TABLE_EXE + " (");
		sb.append(KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");

		sb.append(KEY_ExeCate + " varchar(50),");
		sb.append(KEY_ExeCode + " varchar(50),");
		sb.append("ExeName varchar(50) default '',");
		sb.append("ExeName_En varchar(50) default '',");
		sb.append("StdMets real default 0,");
		sb.append("ExeIntensityTxt1 varchar(20) default '',");
		sb.append("ExeIntensityTxt2 varchar(20) default '',");
		sb.append("ExeIntensityTxt3 varchar(20) default '',");
		sb.append("ExeIntensityFactor1 real default 0,");
		sb.append("ExeIntensityFactor2 real default 0,");
		sb.append("ExeIntensityFactor3 real default 0,");
		sb.append("ExeDistanceFactor real default 0,");
		sb.append("ExeSetFactor real default 0,");
		sb.append("ExeCountFactor real default 0,");
		// Column positions here fix the cursor indexes used when reading: SN 0, ExeCate 1, ExeCode
		// 2, through ModifyDate 15, then SaveCnt 16 and regDate 17.
		sb.append("ModifyDate varchar(20),");
		sb.append("SaveCnt INTEGER default 0,");
		sb.append("regDate DATE )");

		// Each CREATE has its own try, so a failure on Exercise is only printed and the Food table
		// is still created.
		try {
			db.execSQL(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		sb = new StringBuffer();
		sb.append("CREATE TABLE " + TABLE_FOOD + " (");
		sb.append(KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,");
		sb.append("\tFoodName varchar(200) ,");
		sb.append("\tFoodCode varchar(50) ,");
		sb.append("\tisCrl INTEGER ,");
		sb.append("\tisVeg INTEGER ,");
		sb.append("\tisFruit INTEGER ,");
		sb.append("\tisMet INTEGER ,");
		sb.append("\tisMlk INTEGER ,");
		sb.append("\tisFts INTEGER ,");
		sb.append("\tUnitFac INTEGER ,");
		sb.append("\tUnit varchar(50) ,");
		sb.append("\tWeight real default 0 ,");
		sb.append("\tKcal real default 0 ,");
		sb.append("\tCar real default 0 ,");
		sb.append("\tTdf real default 0 ,");
		sb.append("\tPro real default 0 ,");
		sb.append("\tFat real default 0 ,");

		sb.append("\tSFA real default 0 ,");
		sb.append("\tUFA real default 0 ,");
		sb.append("\tCHOLE real default 0 ,");
		sb.append("\tCa real default 0 ,");
		sb.append("\tNa real default 0 ,");
		sb.append("\tK real default 0 ,");

		sb.append("\tisNa varchar(1) ,");
		sb.append("\tisChol varchar(1) ,");
		sb.append("\tisTFA varchar(1) ,");
		sb.append("\tisTsg varchar(1) ,");

		// Food positions run from SN 0 to K 22, then isNa 23 to isTsg 26, ModifyDate 27, isUpdate
		// 28, SaveCnt 29 and regDate 30; readColums and readFoodInfo read by these numbers.
		sb.append("\tModifyDate varchar(20),");
		sb.append("\tisUpdate varchar(1),");
		sb.append("\tSaveCnt INTEGER default 0,");
		sb.append("\tregDate DATE )");

		try {
			db.execSQL(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the Exercise table is dropped; when onCreate then issues the Food CREATE against a
	 * table that still exists, the exception is caught and the Food rows stay in place.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXE);

		// Create tables again
		onCreate(db);
	}

	// Adding new contact
	public void addRow(SQLiteDatabase db, String tableName, String value, String colum1, String colum2) {

		// value must be a complete parenthesised SQL values clause: 15 items in the Exercise
		// column order below, or 28 in the Food order. It is pasted in as text, not bound, so the
		// caller does all quoting. SQLite assigns SN, SaveCnt takes its default of 0 and regDate
		// stays NULL. Any table name other than TABLE_EXE takes the Food branch.
		if (tableName.equals(TABLE_EXE)) {
			String sql = "INSERT INTO  " + tableName + " ("
					+ "ExeCate,ExeCode,ExeName,ExeName_En,StdMets ,ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3,ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate" + ") values "
					+ value;
			db.execSQL(sql);

			Log.d("tag", sql);
		} else {

			String sql = "INSERT INTO " + tableName + " (FoodName,FoodCode,isCrl,isVeg,isFruit,isMet,isMlk,isFts,UnitFac,Unit,Weight,Kcal,Car,Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate)" + " values " + value;
			
			Log.d("tag", sql);

			db.execSQL(sql);
		}

	}

	/**
	 * Removes every Food row whose FoodName equals foodName exactly, passing the name as a bound
	 * argument, then closes the helper's database.
	 */
	public void deleteFoodByFoodName(String foodName) {
		SQLiteDatabase db = this.getWritableDatabase();

		// 삭제수행
		db.delete(TABLE_FOOD, "FoodName = ?", new String[] { foodName });

		db.close();
	}

	/**
	 * Works like addRow, but the column lists also take SaveCnt and regDate, so value needs 17
	 * items for Exercise and 30 for Food; an Exercise tuple therefore ends with a count such as 3
	 * followed by a regDate.
	 */
	public void addRowLocal(SQLiteDatabase db, String tableName, String value) {

		if (tableName.equals(TABLE_EXE)) {

			String sql = "insert into " + tableName + " (" + "ExeCate,ExeCode,ExeName,ExeName_En,StdMets ,ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3,ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate, SaveCnt,regDate" + ") values "
					+ value;
			db.execSQL(sql);
		} else {

			String sql = "insert into " + tableName + " (" + "FoodName,FoodCode,isCrl,isVeg,isFruit,isMet,isMlk,isFts,UnitFac,Unit,Weight,Kcal,Car,Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate, SaveCnt,regDate" + ") "
					+ " values " + value;

			db.execSQL(sql);
		}

	}

	// Getting contacts matching the condition
	public ArrayList<Object> readColums(String tableName, String reColum, String orderby) {
		// reColum and orderby are pasted in as raw SQL after WHERE and ORDER BY, so both must be
		// non-empty, valid expressions, for example "SaveCnt > 0" and "SaveCnt DESC". Any SQL or
		// parse error is caught and printed, and the list is returned holding only the rows
		// converted before the error.
		ArrayList<Object> list = new ArrayList<Object>();
		try {

			String selectQuery = "SELECT  * FROM " + tableName + " WHERE " + reColum + " ORDER BY " + orderby;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list

			if (cursor.moveToFirst()) {
				// The list holds Exercise objects for TABLE_EXE and Food objects for any other
				// name, so callers cast according to the table they asked for.
				if (tableName.equals(TABLE_EXE)) { // 운동 db일때
					do {
						Exercise ex = new Exercise();

						// Each column is fetched as a string; numeric ones go through
						// Integer.parseInt or Float.parseFloat, which throw on NULL or non-numeric
						// text, and that ends the whole read through the catch below.
						ex.setSn(Integer.parseInt(cursor.getString(0)));

						ex.setExeCate(cursor.getString(1));
						ex.setExeCode(cursor.getString(2));

						ex.setExeName(cursor.getString(3));
						ex.setExeName_en(cursor.getString(4));
						ex.setStdMets(Float.parseFloat(cursor.getString(5)));
						ex.setExeIntensityTxt1(cursor.getString(6));
						ex.setExeIntensityTxt2(cursor.getString(7));
						ex.setExeIntensityTxt3(cursor.getString(8));
						ex.setExeIntensityFactor1(Float.parseFloat(cursor.getString(9)));
						ex.setExeIntensityFactor2(Float.parseFloat(cursor.getString(10)));
						ex.setExeIntensityFactor3(Float.parseFloat(cursor.getString(11)));
						ex.seteExeDistanceFactor(Float.parseFloat(cursor.getString(12)));
						ex.setExeSetFactor(Float.parseFloat(cursor.getString(13)));
						ex.setExeCountFactor(Float.parseFloat(cursor.getString(14)));
						// Index 15 is ModifyDate; SaveCnt (16) and regDate (17) are not copied
						// into the object.
						ex.setModifyDate(cursor.getString(15));

						// Adding contact to list
						list.add(ex);
					} while (cursor.moveToNext());
				} else { // 음식 db일때

					do {
						Food ex = new Food();

						// Indexes follow the Food column order from onCreate; positions 5, 23, 24
						// and 28 onwards are not copied into the object.
						ex.setSN(Integer.parseInt(cursor.getString(0)));

						ex.setFoodName(cursor.getString(1));
						ex.setFoodCode(cursor.getString(2));

						ex.setIsCrl(cursor.getString(3));
						ex.setIsVeg(cursor.getString(4));

						ex.setIsMet(cursor.getString(6));
						ex.setIsMlk(cursor.getString(7));
						ex.setIsFts(cursor.getString(8));
						ex.setUnitFac(cursor.getString(9));
						ex.setUnit(cursor.getString(10));

						ex.setWeight(Float.parseFloat(cursor.getString(11)));
						ex.setKcal(Float.parseFloat(cursor.getString(12)));
						ex.setCar(Float.parseFloat(cursor.getString(13)));
						ex.setTdf(Float.parseFloat(cursor.getString(14)));

						ex.setPro(Float.parseFloat(cursor.getString(15)));
						ex.setFat(Float.parseFloat(cursor.getString(16)));

						ex.setSFA(Float.parseFloat(cursor.getString(17)));
						ex.setUFA(Float.parseFloat(cursor.getString(18)));
						ex.setCHOLE(Float.parseFloat(cursor.getString(19)));
						ex.setCa(Float.parseFloat(cursor.getString(20)));
						ex.setNa(Float.parseFloat(cursor.getString(21)));
						ex.setK(Float.parseFloat(cursor.getString(22)));

						ex.setIsTFA(cursor.getString(25));
						ex.setIsTsg(cursor.getString(26));
						ex.setModifyDate(cursor.getString(27));

						// Adding contact to list
						list.add(ex);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// return contact list
		return list;

	}

	/**
	 * The WHERE and ORDER BY text is pasted in the same way as in readColums, but the query is
	 * limited to one row, so the loop runs at most once and the first row in orderby order wins.
	 * There is no catch here, so a bad query or an unparsable number throws to the caller.
	 */
	public Food readFoodInfo(String tableName, String reColum, String orderby) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + tableName + " WHERE " + reColum + " ORDER BY " + orderby + " limit 1";

		// stays null when no row matches
		Food found = null;

		Cursor cursor = db.rawQuery(selectQuery, null);

		// ex is filled in place and only handed out through found once a row has been read.
		Food ex = new Food();
		if (cursor.moveToFirst()) {
		
			do {
				ex.setSN(Integer.parseInt(cursor.getString(0)));
				ex.setFoodName(cursor.getString(1));
				ex.setFoodCode(cursor.getString(2));

				ex.setIsCrl(cursor.getString(3));
				ex.setIsVeg(cursor.getString(4));

				ex.setIsMet(cursor.getString(6));
				ex.setIsMlk(cursor.getString(7));
				ex.setIsFts(cursor.getString(8));
				ex.setUnitFac(cursor.getString(9));
				ex.setUnit(cursor.getString(10));

				ex.setWeight(Float.parseFloat(cursor.getString(11)));
				ex.setKcal(Float.parseFloat(cursor.getString(12)));
				ex.setCar(Float.parseFloat(cursor.getString(13)));
				ex.setTdf(Float.parseFloat(cursor.getString(14)));
				ex.setPro(Float.parseFloat(cursor.getString(15)));
				ex.setFat(Float.parseFloat(cursor.getString(16)));
				ex.setSFA(Float.parseFloat(cursor.getString(17)));
				ex.setUFA(Float.parseFloat(cursor.getString(18)));
				ex.setCHOLE(Float.parseFloat(cursor.getString(19)));
				ex.setCa(Float.parseFloat(cursor.getString(20)));
				ex.setNa(Float.parseFloat(cursor.getString(21)));
				
				ex.setK(Float.parseFloat(cursor.getString(22)));
				ex.setIsTFA(cursor.getString(25));
				ex.setIsTsg(cursor.getString(26));
				ex.setModifyDate(cursor.getString(27));

			} while (cursor.moveToNext());

			cursor.close();
			found = ex;
		}

		return found;

	}

	// update
	public void updateContact(String db_name, String code) {
		// Adds one to SaveCnt and sets regDate to DATETIME('NOW'), SQLite's current UTC time as
		// 'YYYY-MM-DD HH:MM:SS', on the row whose SN equals code; a SaveCnt of 2 becomes 3. Both
		// branches run the same statement, so db_name only picks the table. SQLite column names
		// ignore case, so saveCnt here is the SaveCnt column.
		SQLiteDatabase db = this.getWritableDatabase();
		if (TABLE_EXE.equals(db_name)) {
			db.execSQL("update " + db_name + " set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?", new Object[] { code });
		} else {

			db.execSQL("update " + db_name + " set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?", new Object[] { code });
		}
		db.close();
	}

	/**
	 * Exercise rows are matched by ExeCode and rows of any other table by FoodCode; every row with
	 * that code is removed, not just the first.
	 */
	public void deleteContact(String tableName, String code) {
		SQLiteDatabase db = this.getWritableDatabase();

		if (tableName.equals(TABLE_EXE))

			// 삭제수행
			db.delete(tableName, "ExeCode = ?", new String[] { code });
		else
			// 삭제수행
			db.delete(tableName, "FoodCode = ?", new String[] { code });
		db.close();
	}

	// Getting contacts Count
	public int getContactsCount(String name) {
		// count(*) always returns exactly one row, holding 0 for an empty table, so reading index
		// 0 after moveToFirst needs no check; an unknown table name makes rawQuery throw instead.
		String countQuery = "SELECT  count(*) FROM " + name;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		cursor.moveToFirst();
		int cnt = cursor.getInt(0);
		cursor.close();

		return cnt;

	}

	/**
	 * Returns the string "1" when at least one row has ExeCode (Exercise) or FoodCode (any other
	 * table) equal to reColum, and "0" otherwise; reColum is the code value itself, bound as an
	 * argument.
	 */
	public String getReturnReadColumn(String tableName, String reColum) {
		String result = "0";
		String selectQuery;
		if (tableName.equals(TABLE_EXE))
			selectQuery = "SELECT  * FROM " + tableName + " where ExeCode = ? limit 1";
		else
			selectQuery = "SELECT  * FROM " + tableName + " where FoodCode = ? limit 1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { reColum });

		if (cursor.moveToFirst()) {

			result = "1";
		}
		cursor.close();

		return result;

	}

	/**
	 * Deletes every row with the given code on the caller's handle and leaves that handle open,
	 * unlike deleteContact, so the caller can go on using the same db afterwards.
	 */
	public void getdeleteReadColumn(SQLiteDatabase db, String tableName, String reColum) {
		String selectQuery;
		if (tableName.equals(TABLE_EXE))
			selectQuery = "DELETE FROM " + tableName + " where ExeCode = ?";
		else
			selectQuery = "DELETE FROM " + tableName + " where FoodCode = ?";

		db.execSQL(selectQuery, new Object[] { reColum });

	}
	
	//food 내의 데이터를 모두 지운다.
	public void clearDatabase(SQLiteDatabase db) {
			// A null where clause removes all Food rows; the caller's db is then closed, so it
			// must not be used afterwards.
			db.delete(TABLE_FOOD, null, null);
						
			
			db.close();
	}	
	
	//exc 내의 데이터를 모두 지운다.
	public void clearDatabaseExe(SQLiteDatabase db) {
		// Clears every Exercise row the same way and also closes the handle the caller passed in.
		db.delete(TABLE_EXE, null, null);
					
		
		db.close();
}
}
