/*
 * Caches master tables in a local SQLite database through a single shared SQLiteOpenHelper. Each
 * table is named "master_" plus a numeric id, and onCreate builds a schema only for id 48.
 * insertRecords only appends, so replacing the cached rows takes deleteTable followed by
 * insertRecords with the same id.
 */
package com.ralvario.finosdk.models.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** SQLite cache of the master tables sent by the service (table 48 = bank master). */
public class MasterDatabase extends SQLiteOpenHelper {
    private static MasterDatabase instance;

    private MasterDatabase(Context context) {
        super(context.getApplicationContext(), "fino_master.db", null, 1);
    }

    public static synchronized MasterDatabase getInstance(Context context) {
        if (instance == null) instance = new MasterDatabase(context);
        return instance;
    }

    /**
     * Turns an id into a table name; for example, 48 becomes "master_48".
     */
    private static String table(int id) {
        return "master_" + id;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names here and the ContentValues keys in insertRecords must stay identical,
        // or inserts will not match the schema.
        db.execSQL("CREATE TABLE " + table(48) + " (IFSC TEXT, ImpsStatus INTEGER, DefaultIFSCStatus INTEGER, BankName TEXT,"
                + " IsActive INTEGER, VerifyStatus INTEGER, DefaultIIFSCCode TEXT, AEPSStatus INTEGER, NBIN INTEGER,"
                + " NBINStatus INTEGER, IMPSNBIN INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of database version drops the cached rows and rebuilds the empty table
        // instead of migrating the data.
        db.execSQL("DROP TABLE IF EXISTS " + table(48));
        onCreate(db);
    }

    public void deleteTable(int id) {
        getWritableDatabase().delete(table(id), null, null);
    }

    public void insertRecords(int id, List<BankMasterRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the whole batch all-or-nothing and avoids a separate commit per
        // row. An empty list simply commits nothing.
        db.beginTransaction();
        try {
            for (BankMasterRecord r : records) {
                ContentValues v = new ContentValues();
                v.put("IFSC", r.ifsc);
                v.put("ImpsStatus", r.impsStatus);
                v.put("DefaultIFSCStatus", r.defaultIfscStatus);
                v.put("BankName", r.bankName);
                v.put("IsActive", r.active);
                v.put("VerifyStatus", r.verifyStatus);
                v.put("DefaultIIFSCCode", r.defaultIfscCode);
                v.put("AEPSStatus", r.aepsStatus);
                v.put("NBIN", r.nbin);
                v.put("NBINStatus", r.nbinStatus);
                v.put("IMPSNBIN", r.impsNbin);
                // insert returns -1 on a rejected row instead of throwing, so one bad row does not
                // roll back the batch.
                db.insert(table(id), null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. An exception
            // thrown earlier in the loop rolls back every row inserted so far.
            db.endTransaction();
        }
    }
}
