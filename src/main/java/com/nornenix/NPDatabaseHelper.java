/*
 * Keeps two SQLite tables with the same two text columns: one for the main utility service types
 * and one for the other service types. Each read, delete and insert method takes the table name,
 * so one set of methods serves both tables. Any version change drops both tables and recreates
 * them empty.
 */
package com.nornenix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornenix.BeansLib.ServiceListGeSe;

import java.util.ArrayList;

// Local cache of the NP utility service types (NPUtilityCategory)
public class NPDatabaseHelper extends SQLiteOpenHelper {

    public String sqtable_NPServiceType = "NPServiceType";
    public String sqtable_NPOtherServiceType = "NPOtherServiceType";
    public String COLUMN_NPServiceTypeId = "ServiceTypeId";
    public String COLUMN_NPServiceTypeName = "ServiceTypeName";

    public NPDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{sqtable_NPServiceType, sqtable_NPOtherServiceType}) {
            // No key or unique constraint, so saving the same list twice stores every row twice;
            // callers clear the table with deleteData first.
            db.execSQL("CREATE TABLE " + table + " (" + COLUMN_NPServiceTypeId + " TEXT, " + COLUMN_NPServiceTypeName + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPServiceType);
        db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPOtherServiceType);
        onCreate(db);
    }

    public Cursor getNPAllRecord(String table) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
    }

    /**
     * Runs the given SQL with no bound arguments; the caller owns the returned cursor and must
     * close it.
     */
    public Cursor getData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void deleteData(String table) {
        // A null where clause removes every row of the table.
        getWritableDatabase().delete(table, null, null);
    }

    public void saveserTypeRecord(String table, ArrayList<ServiceListGeSe> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One insert per item, outside any transaction. An empty list writes nothing, and a failed
        // insert returns -1 without stopping the loop.
        for (ServiceListGeSe item : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NPServiceTypeId, item.getServiceTypeId());
            values.put(COLUMN_NPServiceTypeName, item.getServicetypeName());
            db.insert(table, null, values);
        }
    }
}
