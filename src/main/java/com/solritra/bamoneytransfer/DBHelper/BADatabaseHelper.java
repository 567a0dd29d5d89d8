package com.solritra.bamoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.bamoneytransfer.Beans.BABankGeSe;

import java.util.ArrayList;

/**
 * Opens the database named and versioned by CommonSettingGeSe. onCreate and onUpgrade are empty,
 * so this helper never creates or alters the tables it reads and writes.
 */
public class BADatabaseHelper extends SQLiteOpenHelper {

    public BADatabaseHelper(Context context)
    {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts all banks in one transaction. setTransactionSuccessful is reached only after the
     * whole loop, so any exception rolls back every row of the batch. tablename is concatenated
     * into the SQL and must name an existing table with these four columns.
     */
    public void insertNTDBank(String tablename, ArrayList<BABankGeSe> banks) {
        String sql;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            sql = "INSERT INTO " + tablename + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(sql);

            for (int i = 0; i < banks.size(); i++) {
                // Numbers are bound as text. A null bank name or IFSC value makes bindString
                // throw, which rolls back the entire batch.
                stmt.bindString(1, "" + banks.get(i).getBankId());
                stmt.bindString(2, banks.get(i).getBankName());
                stmt.bindString(3, banks.get(i).getIFSCCode());
                stmt.bindString(4, "" + banks.get(i).getAccountVerification());

                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null if the query threw. strSQL is the
     * WHERE clause without the keyword, with ? placeholders filled in from strSelectionArgs.
     */
    public Cursor GetDetail(String tbl_name, String[] fields, String strSQL, String[] strSelectionArgs, String strOrder) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(tbl_name, fields, strSQL, strSelectionArgs, null, null, strOrder);
            return cursor;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public int DeleteAllRows(String tblname) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" rather than null as the where clause makes delete return the count of
        // removed rows.
        int rowsAffected = db.delete(tblname, "1", null);
        return rowsAffected;
    }
}
