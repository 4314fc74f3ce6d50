/*
 * Stores watch alarms in one SQLite table, ALARM, and converts between its rows and Alarm_Item_Dao
 * objects. Each write method opens a writable database, runs a single statement with bound values,
 * and closes it again. The read methods map columns by position: 0 is _id, 1 to 4 are time, cycle,
 * count and vibration, 5 to 11 are the Sunday to Saturday flags, 12 is name and 13 is isenable.
 * Booleans are stored as 1 or 0, so the column order in onCreate, the positional INSERT and the
 * cursor indexes must all change together.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AlarmDBHelper extends SQLiteOpenHelper {
    public AlarmDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INSERT names no columns, and the readers use fixed indexes, so adding or reordering
        // a column here also requires changing insert and both read methods.
        db.execSQL("CREATE TABLE ALARM (_id INTEGER PRIMARY KEY , time TEXT, cycle TEXT, count TEXT, vibration TEXT, sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER, name TEXT, isenable INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(Alarm_Item_Dao item) {
        SQLiteDatabase db = getWritableDatabase();

        // days[0] through days[6] go to the sun through sat columns in order, so days must hold at
        // least seven entries or this throws ArrayIndexOutOfBoundsException.
        int sun = item.days[0] ? 1 : 0;
        int mon = item.days[1] ? 1 : 0;
        int tue = item.days[2] ? 1 : 0;
        int wed = item.days[3] ? 1 : 0;
        int thu = item.days[4] ? 1 : 0;
        int fri = item.days[5] ? 1 : 0;
        int sat = item.days[6] ? 1 : 0;
        int isEnable = item.isEnabled ? 1 : 0;

        // values are bound so that user text such as the alarm name cannot alter the statement
        db.execSQL("INSERT INTO ALARM VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );",
                new Object[]{item.id, item.time, item.cycle, item.count, item.vibration, sun, mon, tue, wed,
                        thu, fri, sat, item.name, isEnable});
        db.close();
    }

    public void update(Alarm_Item_Dao item) {
        SQLiteDatabase db = getWritableDatabase();

        int sun = item.days[0] ? 1 : 0;
        int mon = item.days[1] ? 1 : 0;
        int tue = item.days[2] ? 1 : 0;
        int wed = item.days[3] ? 1 : 0;
        int thu = item.days[4] ? 1 : 0;
        int fri = item.days[5] ? 1 : 0;
        int sat = item.days[6] ? 1 : 0;
        int isEnable = item.isEnabled ? 1 : 0;

        // item.id is bound last because it fills the WHERE placeholder. If no row has that _id,
        // nothing changes and no error is raised.
        db.execSQL("UPDATE ALARM SET time=? , cycle=? , count=? , vibration=? , sun=? , mon=? , tue=? , wed=? , thu=? , fri=? , sat=? , name=? , isenable=? "
                + " WHERE _id=?;",
                new Object[]{item.time, item.cycle, item.count, item.vibration, sun, mon, tue, wed, thu, fri, sat,
                        item.name, isEnable, item.id});
        db.close();
    }

    public void delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the row whose _id equals id. An id with no matching row deletes nothing.
        db.execSQL("DELETE FROM ALARM WHERE _id='" + id + "';");
        db.close();
    }

    public Alarm_Item_Dao getResult(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from ALARM where _id = " + id + ";", null);

        // The item is created before any row is read, so an id with no row returns defaults: id 0,
        // null strings, all days false and not enabled. Because _id is the primary key, the loop
        // runs at most once.
        Alarm_Item_Dao item = new Alarm_Item_Dao();
        while (cursor.moveToNext()) {
            item.id = cursor.getInt(0);
            item.time = cursor.getString(1);
            item.cycle = cursor.getString(2);
            item.count = cursor.getString(3);
            item.vibration = cursor.getString(4);
            // Any stored value other than 1 reads back as false, so a 0 or a NULL both mean the
            // day is off.
            item.days[0] = cursor.getInt(5) == 1 ? true : false;
            item.days[1] = cursor.getInt(6) == 1 ? true : false;
            item.days[2] = cursor.getInt(7) == 1 ? true : false;
            item.days[3] = cursor.getInt(8) == 1 ? true : false;
            item.days[4] = cursor.getInt(9) == 1 ? true : false;
            item.days[5] = cursor.getInt(10) == 1 ? true : false;
            item.days[6] = cursor.getInt(11) == 1 ? true : false;
            item.name = cursor.getString(12);
            item.isEnabled = cursor.getInt(13) == 1 ? true : false;
        }
        cursor.close();
        return item;
    }

    public ArrayList<Alarm_Item_Dao> getResultAll() {
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so the list follows whatever order SQLite returns. An empty table
        // gives an empty list, never null.
        Cursor cursor = db.rawQuery("select * from ALARM;", null);

        ArrayList<Alarm_Item_Dao> items = new ArrayList<Alarm_Item_Dao>();
        while (cursor.moveToNext()) {
            Alarm_Item_Dao item = new Alarm_Item_Dao();
            item.id = cursor.getInt(0);
            item.time = cursor.getString(1);
            item.cycle = cursor.getString(2);
            item.count = cursor.getString(3);
            item.vibration = cursor.getString(4);
            item.days[0] = cursor.getInt(5) == 1 ? true : false;
            item.days[1] = cursor.getInt(6) == 1 ? true : false;
            item.days[2] = cursor.getInt(7) == 1 ? true : false;
            item.days[3] = cursor.getInt(8) == 1 ? true : false;
            item.days[4] = cursor.getInt(9) == 1 ? true : false;
            item.days[5] = cursor.getInt(10) == 1 ? true : false;
            item.days[6] = cursor.getInt(11) == 1 ? true : false;
            item.name = cursor.getString(12);
            item.isEnabled = cursor.getInt(13) == 1 ? true : false;

            items.add(item);
        }
        cursor.close();
        return items;
    }
}
