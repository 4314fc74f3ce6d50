/*
 * Stores rows of a date, a URL and a data text in a separate SQLite database and gives them back
 * as OfflineInBodyVO objects. Rows are added one at a time, listed oldest date first and removed
 * by date. Each method opens the helper's database itself and closes it before returning, so no
 * handle is shared between calls.
 */
package jalveno.base.database;

import jalveno.base.interfaces.OfflineInBodyVO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class OfflineInBodyDB extends SQLiteOpenHelper {
    // database 관련 상수
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "INBODY_DB";
    public static final String TABLE = "INBODY_TABLE";
    public static final String COL_DATE = "DATE";
    public static final String COL_URL = "URL";
    public static final String COL_DATA = "DATA";

    // 생성자
    public OfflineInBodyDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The table has no key, so nothing stops two rows from sharing a date; a failed CREATE is only
     * printed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// 데이터베이스 테이블 생성
		StringBuffer sb = new StringBuffer();

		sb.append("CREATE TABLE " + TABLE + " (");
		sb.append(COL_DATE + " varchar(20), ");
		sb.append(COL_URL + " varchar(1000), ");
		sb.append(COL_DATA + " varchar(10000)");
		sb.append(")");

		try {
			db.execSQL(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Raising DB_VERSION drops the table, and with it every stored row, before recreating it
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);

        // Create tables again
        onCreate(db);
    }

    /**
     * The date, URL and data are bound to the three placeholders in that order, so quotes inside
     * the data need no escaping.
     */
    public void addAnInBodyDataByOffline(OfflineInBodyVO offlineInBodyVO){
    	SQLiteDatabase db = getWritableDatabase();
    	String sql = "INSERT INTO " + TABLE + " (" + COL_DATE + ", " + COL_URL + ", " + COL_DATA + ")";
		sql += " values";
		sql += "(";
		sql += "?, ";
		sql += "?, ";
		sql += "?";
		sql += ")";
		Log.d("OfflineInBodyDB", sql + ", " + offlineInBodyVO.toString());
		db.execSQL(sql, new Object[] { offlineInBodyVO.getDate(), offlineInBodyVO.getUrl(), offlineInBodyVO.getData() });
		db.close();
    }

    /**
     * DATE is a text column, so ASC sorts character by character and matches time order only when
     * every date is written in the same fixed-width layout. moveToNext starts before the first
     * row, so an empty table gives an empty list.
     */
    public ArrayList<OfflineInBodyVO> getInBodyDataList() {
    	SQLiteDatabase db = getReadableDatabase();
    	String sql = 
    			" SELECT " + COL_DATE + ", " + COL_URL + ", " + COL_DATA
    			+ " FROM " + TABLE
    			+ " ORDER BY " + COL_DATE + " ASC";
    	ArrayList<OfflineInBodyVO> offlineInBodyVOInBodyList = new ArrayList<OfflineInBodyVO>();
    	Cursor cursor = db.rawQuery(sql, null);
	    while(cursor.moveToNext()) {
	    	OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(cursor.getString(0), cursor.getString(1), cursor.getString(2));
	    	offlineInBodyVOInBodyList.add(offlineInBodyVO);
	    }
	    cursor.close();
	    db.close();
    	return offlineInBodyVOInBodyList;
	}

    public void deleteOfflineInBodyData(OfflineInBodyVO offlineInBodyVO){
    	deleteOfflineInBodyData(offlineInBodyVO.getDate());
    }

    /**
     * Removes every row whose DATE equals date exactly, so records that share a date are deleted
     * together.
     */
    public void deleteOfflineInBodyData(String date){
		String sql = "DELETE FROM " + TABLE + " WHERE " + COL_DATE + "=?";
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, new Object[] { date });
		db.close();
    }
}
