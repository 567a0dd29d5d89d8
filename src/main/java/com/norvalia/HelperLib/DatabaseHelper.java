package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.StateData;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database;

	public static final String COLUMN_ID             = "MemberId";
	public static final String COLUMN_PID            = "ID";
	public static final String COLUMN_STATE_NAME     = "STATE_NAME";
	public static final String COLUMN_MCODE          = "MemberCode";
	public static final String COLUMN_MNAME          = "MemberName";
	public static final String COLUMN_FIRM_NAME      = "FirmName";
	public static final String COLUMN_COMMISION      = "Commision";
	public static final String COLUMN_MOBILE         = "MobileNumber";
	public static final String COLUMN_MSGTime        = "MsgTime";
	public static final String COLUMN_cellno         = "CellNo";
	public static final String COLUMN_BALANCE        = "Balance";
	public static final String COLUMN_DMR_BALANCE    = "DMRBal";
	public static final String COLUMN_PAYMENTMODE    = "PaymentMode";
	public static final String COLUMN_CITYID         = "CityID";
	public static final String COLUMN_CITYNAME       = "CityName";
	public static final String COLUMN_BusCITYID      = "BusCityID";
	public static final String COLUMN_BusCITYNAME    = "BusCityName";
	public static final String COLUMN_BusAutono      = "BusAutono";
	public static final String COLUMN_isFavourite    = "isFavourite";
	public static final String COLUMN_ACC_VER        = "ACC_VER";
	private static final String COLUMN_OTPSTATUS     = "OtpStatus";
	public static final String COLUMN_PROOFNAME      = "ProofName";
	public static final String COLUMN_GROUPNAME      = "GroupName";
	public static final String COLUMN_PATTERNAME     = "PatternName";
	public static final String COLUMN_MSG            = "Message";
	public static final String COLUMN_ServiceName    = "ServiceName";
	public static final String COLUMN_Channels    	 = "Channels";
	public static final String COLUMN_Verification   = "Verifications";
	public static final String COLUMN_BANKNAME       = "BankName";
	public static final String COLUMN_UserID         = "UserID";
	public static final String COLUMN_Password       = "Password";
	public static final String COLUMN_MsgID          = "MsgID";
	public static final String COLUMN_ServiceId      = "ServiceID";
	public static final String COLUMN_Servicetype    = "ServiceType";
	public static final String COLUMN_SMSCode        = "SMSCode";
	public static final String COLUMN_Servicemode    = "ServiceMode";
	public static final String COLUMN_PLANS_LINK     = "PLANS_LINK";
	public static final String COLUMN_UB     	     = "UBServices";
	public static final String COLUMN_OpeCuCare      = "OpeCuCare";
	public static final String COLUMN_OperatorId     = "OperatorID";
	public static final String COLUMN_GROUPID        = "GroupID";
	public static final String COLUMN_PATTERNID      = "PatternID";
	public static final String COLUMN_Splash         = "SplashScreen";
	public static final String COLUMN_Themename      = "Themename";
	public static final String COLUMN_Usertype       = "UserType";
	public static final String COLUMN_BANKCODE       = "BankCode";
	public static final String COLUMN_IFSC           = "IFSCStatus";
	public static final String COLUMN_MASTERIFSC     = "MasterIFSC";
	public static final String COLUMN_BANKID         = "BankID";


	public static String sqtable_ASDBank             = "ASDBank";
	public static String sqtable_BUSStateInfo        = "BusStateInfo";
	public static String sqtable_TSDBank             = "TSDBank";
	public static String sqtable_EKOBank             = "EKOBank";
	public static String sqtable_NTDBank             = "NTDBank";
	public static String sqtable_YPBank              = "YPBank";
	public static String sqtable_IPBank              = "IPBank";
	public static String sqtable_DMPBBank            = "DMPBBank";
	public static String sqtable_DMYBBank            = "DMPYBank";
	public static String sqtable_ICPDBank            = "ICPDBank";
	public static String sqtable_NPPBank             = "NPPBank";
	public static String sqtable_BABank              = "BABank";
	public static String sqtable_PSBank              = "PSBank";
	public static String sqtable_UserInfo            = "UserInfo";
	public static String sqtable_SMSCenter           = "SMSCenter";
	public static String sqtable_OldChat             = "OldChat";
	public static String sqtable_ProofDetails        = "ProofDetails";
	public static String sqtable_ST_City             = "ST_City";
	public static String sqtable_Private_City        = "Private_City";
	public static String sqtable_PaymentMode         = "PaymentMode";
	public static String sqtable_OperatorList        = "OperatorList";
	public static String sqtable_ChildUserInfo       = "ChildUserInfo";
	public static String sqtable_GroupListInfo       = "GroupListInfo";
	public static String sqtable_PatternListInfo     = "PatternListInfo";
	public static String sqtable_ThemeInfo           = "ThemeInfo";
	public static String sqtable_Splashscreen        = "SplashScreen";
	public static String sqtable_StateInfo           = "StateInfo";
	public static String sqtable_OTPStatus           = "OTPStatus";

	private static final String CREATE_TABLE_UserInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_UserInfo + " ("
					+ COLUMN_UserID + " TEXT,"
					+ COLUMN_Password + " TEXT);";

	private static final String CREATE_TABLE_Slpashscreen =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_Splashscreen + " ("
					+ COLUMN_Splash + " TEXT);";

	private static final String CREATE_TABLE_MemberInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ChildUserInfo + " ("
					+ COLUMN_ID + " TEXT,"
					+ COLUMN_MCODE + " TEXT,"
					+ COLUMN_MNAME + " TEXT,"
					+ COLUMN_FIRM_NAME + " TEXT,"
					+ COLUMN_MOBILE + " TEXT,"
					+ COLUMN_COMMISION + " TEXT,"
					+ COLUMN_BALANCE + " TEXT,"
					+ COLUMN_DMR_BALANCE + " TEXT" +
					");";

	private static final String CREATE_TABLE_OperatorInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_OperatorList + " ("
					+ COLUMN_ServiceId + " TEXT,"
					+ COLUMN_ServiceName + " TEXT,"
					+ COLUMN_SMSCode + " TEXT,"
					+ COLUMN_Servicetype + " TEXT,"
					+ COLUMN_OperatorId + " TEXT,"
					+ COLUMN_Servicemode + " TEXT,"
					+ COLUMN_PLANS_LINK + " TEXT,"
					+ COLUMN_UB + " Integer,"
					+ COLUMN_OpeCuCare + " TEXT);";

	private static final String CREATE_TABLE_GroupListInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_GroupListInfo + " ("
					+ COLUMN_MOBILE + " TEXT,"
					+ COLUMN_GROUPID + " TEXT,"
					+ COLUMN_GROUPNAME + " TEXT);";

	private static final String CREATE_TABLE_PatternListInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_PatternListInfo + " ("
					+ COLUMN_MOBILE + " TEXT,"
					+ COLUMN_PATTERNID + " TEXT,"
					+ COLUMN_PATTERNAME + " TEXT);";

	private static final String CREATE_TABLE_OldChat =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_OldChat + " ("
					+ COLUMN_MOBILE + " TEXT,"
					+ COLUMN_Usertype + " TEXT,"
					+ COLUMN_MSG + " TEXT,"
					+ COLUMN_MSGTime + " DATETIME);";

	private static final String CREATE_TABLE_ThemeInfo   =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ThemeInfo   + " ("
					+ COLUMN_Themename + " TEXT);";

	private static final String CREATE_TABLE_StateInfo   =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_StateInfo   + " ("
					+ COLUMN_ID + " TEXT,"
					+ COLUMN_STATE_NAME + " TEXT);";

	private static final String CREATE_TABLE_PaymentMode =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_PaymentMode + " ("
					+ COLUMN_PID + " Integer,"
					+ COLUMN_PAYMENTMODE + " TEXT   "
					+ ");";

	private static final String CREATE_TABLE_ST_City     =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ST_City     + " ("
					+ COLUMN_CITYID + " Integer primary key,"
					+ COLUMN_CITYNAME + " TEXT,"
					+ COLUMN_isFavourite + " Integer "
					+ ");";

	private static final String CREATE_TABLE_Private_City     =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_Private_City     + " ("
					+ COLUMN_CITYID + " Integer primary key,"
					+ COLUMN_CITYNAME + " TEXT,"
					+ COLUMN_isFavourite + " Integer "
					+ ");";

	private static final String CREATE_TABLE_ProofDetails =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ProofDetails + " ("
					+ COLUMN_PID + " Integer primary key,"
					+ COLUMN_PROOFNAME + " TEXT "
					+ ");";

	private static final String CREATE_TABLE_SMSCenter =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_SMSCenter + "("
					+ COLUMN_cellno + " TEXT);";

	private static final String CREATE_TABLE_ASDBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ASDBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT"
					+ ");";

	private static final String CREATE_TABLE_TSDBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_TSDBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT"
					+ ");";

	private static final String CREATE_TABLE_EKOBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_EKOBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_BANKCODE + " TEXT,"
					+ COLUMN_MASTERIFSC + " TEXT,"
					+ COLUMN_IFSC + " Integer,"
					+ COLUMN_Channels + " Integer,"
					+ COLUMN_Verification + " Integer"
					+ ");";

	private static final String CREATE_TABLE_OtpStatusInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_OTPStatus + " ("
					+ COLUMN_MOBILE + " TEXT,"
					+ COLUMN_OTPSTATUS + " TEXT);";

	private static final String CREATE_TABLE_NTDBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_NTDBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_YPBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_YPBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT"
					+ ");";

	private static final String CREATE_TABLE_IPBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_IPBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_DMPBBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_DMPBBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_DMYBBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_DMYBBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_ICPDBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_ICPDBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_NPPDBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_NPPBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_PSBank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_PSBank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_BABank =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_BABank + " ("
					+ COLUMN_BANKID + " TEXT,"
					+ COLUMN_BANKNAME + " TEXT,"
					+ COLUMN_IFSC + " TEXT,"
					+ COLUMN_ACC_VER + " Integer"
					+ ");";

	private static final String CREATE_TABLE_BusStateInfo =
			"CREATE TABLE IF NOT EXISTS "
					+ sqtable_BUSStateInfo + " ("
					+ COLUMN_BusCITYID + " TEXT,"
					+ COLUMN_BusCITYNAME + " TEXT,"
					+ COLUMN_BusAutono + " TEXT);";


	public DatabaseHelper(Context context) {
		super(context,CommonSettingGeSe.getDatabaseName() , null, CommonSettingGeSe.getDatabaseVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_UserInfo);
		db.execSQL(CREATE_TABLE_MemberInfo);
		db.execSQL(CREATE_TABLE_OperatorInfo);
		db.execSQL(CREATE_TABLE_GroupListInfo);
		db.execSQL(CREATE_TABLE_PatternListInfo);
		db.execSQL(CREATE_TABLE_OldChat);
		db.execSQL(CREATE_TABLE_ThemeInfo);
		db.execSQL(CREATE_TABLE_PaymentMode);
		db.execSQL(CREATE_TABLE_ST_City);
		db.execSQL(CREATE_TABLE_Private_City);
		db.execSQL(CREATE_TABLE_ProofDetails);
		db.execSQL(CREATE_TABLE_SMSCenter);
		db.execSQL(CREATE_TABLE_EKOBank);
		db.execSQL(CREATE_TABLE_OtpStatusInfo);
		db.execSQL(CREATE_TABLE_ASDBank);
		db.execSQL(CREATE_TABLE_TSDBank);
		db.execSQL(CREATE_TABLE_StateInfo);
		db.execSQL(CREATE_TABLE_NTDBank);
		db.execSQL(CREATE_TABLE_YPBank);
		db.execSQL(CREATE_TABLE_IPBank);
		db.execSQL(CREATE_TABLE_DMPBBank);
		db.execSQL(CREATE_TABLE_DMYBBank);
		db.execSQL(CREATE_TABLE_Slpashscreen);
		db.execSQL(CREATE_TABLE_ICPDBank);
		db.execSQL(CREATE_TABLE_NPPDBank);
		db.execSQL(CREATE_TABLE_PSBank);
		db.execSQL(CREATE_TABLE_BABank);
		db.execSQL(CREATE_TABLE_BusStateInfo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ChildUserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_GroupListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ThemeInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PatternListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OldChat);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_SMSCenter);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_UserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PaymentMode);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ST_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ProofDetails);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_Private_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OTPStatus);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_EKOBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ASDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_TSDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_StateInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_NTDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_YPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_IPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_DMPBBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_DMYBBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_Splashscreen);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ICPDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PSBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_BABank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_BUSStateInfo);
			onCreate(db);
		}
	}


	/// Inserting the records
	public void saveOTPStatus(String aTablename,String aNumber, String aOtpStatus) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MOBILE, aNumber );
		cv.put(COLUMN_OTPSTATUS, aOtpStatus );
		database.insert(aTablename, null, cv);
		database.close();
	}

	public void insertBank(String tableName,ArrayList<EKOBankGeSe> arr) {
		SQLiteDatabase dbs = getWritableDatabase();
		String sql = "INSERT INTO "+ tableName +" ( BankID,BankName,BankCode,IFSCStatus,Channels,Verifications,MasterIFSC ) VALUES ( ?, ?, ?, ?, ?, ?,?)";
		try {
			dbs.beginTransactionNonExclusive();
			SQLiteStatement stmt = dbs.compileStatement(sql);
			for(int i=0;i<arr.size();i++) {
				stmt.bindString(1, arr.get(i).getBankId());
				stmt.bindString(2, arr.get(i).getBankName());
				stmt.bindString(3, arr.get(i).getBankcode());
				stmt.bindString(4, ""+arr.get(i).getIFSCStatus());
				stmt.bindString(5, ""+arr.get(i).getChannels());
				String VerifyNeed = arr.get(i).isVerifyNeed() ? "1" : "0";

				stmt.bindString(6, VerifyNeed);
				stmt.bindString(7, arr.get(i).getMasterIFSC());
				stmt.execute();
				stmt.clearBindings();
			}
			dbs.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			dbs.endTransaction();
			dbs.close();
		}
	}

	public void saveCategoryRecord(String aTablename, ArrayList<MemebrListGeSe> arrChildList) {
		database = this.getWritableDatabase();

		String sql = "INSERT INTO "+ aTablename +" ( MemberId,MemberCode,MemberName,FirmName,MobileNumber,Commision,Balance,DMRBal ) " +
				"VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for(int i=0;i<arrChildList.size();i++) {
				stmt.bindString(1, arrChildList.get(i).getMemberId());
				stmt.bindString(2, arrChildList.get(i).getMemberCode());
				stmt.bindString(3, arrChildList.get(i).getMemberName());
				stmt.bindString(4, arrChildList.get(i).getFirmName());
				stmt.bindString(5, arrChildList.get(i).getMobileNo());
				stmt.bindString(6, arrChildList.get(i).getCommision());
				stmt.bindString(7, arrChildList.get(i).getBalance());
				stmt.bindString(8, arrChildList.get(i).getDMRBal());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
			database.close();
		}

	}

	public void saveState(String aTablename, ArrayList<StateData> arrStateData) {
		database = this.getWritableDatabase();

		String sql = "INSERT INTO "+ aTablename +" ( MemberId,STATE_NAME ) VALUES ( ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for(int i=0;i<arrStateData.size();i++) {
				stmt.bindString(1, "" + arrStateData.get(i).getStateID());
				stmt.bindString(2, arrStateData.get(i).getStateName());

				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
			database.close();
		}

	}



	public void saveRecord(String aTablename, ArrayList<OperatorListGeSe> operatorname_array) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO "+ aTablename +" ( ServiceID,ServiceName,SMSCode,ServiceType,OperatorID,ServiceMode,PLANS_LINK,UBServices,OpeCuCare) VALUES ( ?, ?, ?, ?, ?, ?,?,?,?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for(int i=0;i<operatorname_array.size();i++) {
				stmt.bindString(1, operatorname_array.get(i).getServiceId());
				stmt.bindString(2, operatorname_array.get(i).getServiceName());
				stmt.bindString(3, operatorname_array.get(i).getSMSCode());
				stmt.bindString(4, operatorname_array.get(i).getServicetype());
				stmt.bindString(5, operatorname_array.get(i).getOprID());
				stmt.bindString(6, operatorname_array.get(i).getServicemode());
				stmt.bindString(7, operatorname_array.get(i).getPlansLink());
				stmt.bindString(8, ""+operatorname_array.get(i).getUBFlag());
				stmt.bindString(9, operatorname_array.get(i).getOprcuscarno());

				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction() ;
			database.close();
		}
	}

	public void saveProof(String aTablename,int aIndex, String aProName) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PID, aIndex );
		cv.put(COLUMN_PROOFNAME, aProName );
		database.insert(aTablename, null, cv);
		database.close();
	}

	public void updateCity(String aTablename,String aColumn,int aIndex,int tempCityId)
	{
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(aColumn, tempCityId);

		database.update(aTablename, values, "CityID="+aIndex, null);
		database.close();
	}

	public void saveGroupListInfo(String aTablename,String ano, ArrayList<PatternGroupGeSe> arrGroup) {
		database = this.getWritableDatabase();

		String sql = "INSERT INTO "+ aTablename +" ( MobileNumber,GroupID,GroupName) VALUES ( ?, ?, ?)";
		database.beginTransactionNonExclusive();
		SQLiteStatement stmt = database.compileStatement(sql);
		for(int i=0;i<arrGroup.size();i++)
		{
			stmt.bindString(1, ano);
			stmt.bindString(2, arrGroup.get(i).getGroupId());
			stmt.bindString(3, arrGroup.get(i).getGroupName());
			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	public void savePatternListInfo(String aTablename, String ano, ArrayList<PatternGroupGeSe> arrPattern) {
		database = this.getWritableDatabase();

		String sql = "INSERT INTO "+ aTablename +" ( MobileNumber,PatternID,PatternName) VALUES ( ?, ?, ?)";
		database.beginTransactionNonExclusive();
		SQLiteStatement stmt = database.compileStatement(sql);
		for(int i=0;i<arrPattern.size();i++)
		{
			stmt.bindString(1, ano);
			stmt.bindString(2, arrPattern.get(i).getPatternId());
			stmt.bindString(3, arrPattern.get(i).getPatternName());
			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	public void saveCity(String aTablename,ArrayList<CityGeSe> arrCity) {
		database = this.getWritableDatabase();

		String sql = "INSERT INTO "+ aTablename +" ( CityID,CityName,isFavourite) VALUES ( ?, ?, ?)";
		database.beginTransactionNonExclusive();
		SQLiteStatement stmt = database.compileStatement(sql);
		for(int i=0;i<arrCity.size();i++)
		{
			stmt.bindLong(1, arrCity.get(i).getCityid());
			stmt.bindString(2, arrCity.get(i).getCityname());
			stmt.bindLong(3, arrCity.get(i).getFavourite());
			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	public void updateTheme(String aName) {
		try {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_Themename, aName);
			database.update(sqtable_ThemeInfo,values,"",null);
			database.close();
		}
		catch (Exception e)
		{
			database.close();
			e.printStackTrace();
		}
	}

	public void insertSplash(String asplash) {
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_Splash, asplash );
		database.insert(sqtable_Splashscreen, null, values);
		database.close();
	}

	public void insertLoginDetail(String user, String pass) {
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_UserID, user );
		values.put(COLUMN_Password, pass );
		database.insert(sqtable_UserInfo, null, values);
		database.close();
	}

	public void saveChat(String aTablename,String ano, String atype, String amsg, String adate) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MOBILE, ano );
		cv.put(COLUMN_Usertype, atype );
		cv.put(COLUMN_MSG, amsg );
		cv.put(COLUMN_MSGTime, adate );

		database.insert(aTablename, null, cv);
		database.close();
	}

	public void savePaymentMode(String aTablename,int aId, String apaymentmode) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PID, aId );
		cv.put(COLUMN_PAYMENTMODE, apaymentmode );
		database.insert(aTablename, null, cv);
		database.close();
	}

	public void saveData(String aTablename,String aColumn, String value) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(aColumn, value );
		database.insert(aTablename, null, cv);
		database.close();
	}

// deleting record
	public void deleteChatRecords(String aTableName,int aDifferentHrs) {
		if (isTableExists(aTableName)) {
			database = this.getWritableDatabase();
			SimpleDateFormat todayDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.HOUR_OF_DAY, aDifferentHrs);
			database.execSQL("DELETE from " + aTableName + " WHERE MsgTime < " + "'" + todayDateFormat.format(cal.getTime()) + "'");
			database.close();
		}

	}

	public void dropTable(String aTableName) {
		if (isTableExists(aTableName)) {
			database = this.getWritableDatabase();
			database.execSQL("DROP TABLE IF EXISTS " + aTableName);
			database.close();
		}
	}


	public void deleteData(String aTableName) {
		if (isTableExists(aTableName)) {
			database = this.getWritableDatabase();
			database.execSQL("DELETE FROM  " + aTableName);
			database.close();
		}
	}


	public Cursor getcityList(String aTablename, String sflname) {
		if (isTableExists(aTablename)) {
			database = this.getReadableDatabase();
			Cursor c = database.rawQuery(
					"select " + COLUMN_CITYNAME + "," + COLUMN_CITYID + "," + COLUMN_isFavourite
							+ " from " + aTablename + " where " + COLUMN_CITYNAME + " like ?",
					new String[]{sflname + "%"});
			return c;
		} else {
			return null;
		}
	}

	public Cursor getTimeRecordList(String smain, String aTablename) {
		Cursor c = null;
		if (isTableExists(aTablename)) {
			database = this.getReadableDatabase();
			String firstChars = smain.substring(0, 3);
			String[] args = new String[]{smain + "%"};
			if (firstChars.matches("[0-9]{3}")) {
				c = database.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + aTablename + " where " + COLUMN_MOBILE + " like ?", args);
			} else if (firstChars.matches("^[a-zA-Z]{1,2}[0-9]{1,5}")) {
				c = database.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + aTablename + " where " + COLUMN_MCODE + " like ?", args);
			} else {
				c = database.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + aTablename + " where " + COLUMN_FIRM_NAME + " like ?", args);
			}
			return c;
		} else {
			return null;
		}
	}

	public Cursor getBankList(String fchr, String aTablename) {
		if (isTableExists(aTablename)) {
			Cursor c = this.getReadableDatabase().rawQuery("select * from " + aTablename + " where " + COLUMN_BANKNAME + " like ?", new String[]{fchr + "%"});
			return c;
		} else {
			return null;
		}
	}

	public Cursor getRecordList(String aTableName) {
		Cursor c = null;
		try {
			database = this.getReadableDatabase();
			c = database.rawQuery("select * from " + aTableName, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getParticularRecord(String tablename,String colname,String mValue) {
		Cursor c = null;
		try {
			database = this.getReadableDatabase();
			c = database.rawQuery("select * from " + tablename + " where "+colname+" = ?", new String[]{String.valueOf(mValue)});
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getLastCity(String tablename) {
		Cursor c = null;
		try {
			database = this.getReadableDatabase();
			c = database.rawQuery("SELECT * FROM " + tablename + " ORDER BY "+COLUMN_CITYID+" DESC LIMIT 1", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getOperatorList(String tableName, String serviceId) {
		database = this.getReadableDatabase();
		Cursor c = database.rawQuery("select * from " + tableName + " where " + COLUMN_Servicetype + " IN (" + serviceId + ")", null);
		return c;
	}

	public Cursor getOperatorList(String tableName, String serviceId, int mode) {
		database = this.getReadableDatabase();
		Cursor c = database
				.rawQuery("select * from " + tableName + " where " + COLUMN_Servicetype + " = '"
						+ serviceId + "' and " + COLUMN_Servicemode + " = '" + mode + "'", null);
		return c;
	}

	public Cursor getOperatorList(String tablename, int aInt) {
		database = this.getReadableDatabase();
		Cursor c = database
				.rawQuery("select * from " + tablename + " where " + COLUMN_Servicemode + " = '"
						+ aInt + "'", null);
		return c;
	}

	/* update record */

	public void updateMobno(String aTablename,String aMpin, String amob) {
		try {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_MOBILE, aMpin);
			database.update(aTablename,values,COLUMN_MOBILE + " = ?",new String[]{String.valueOf(amob)});
			database.close();
		}
		catch (Exception e)
		{
			database.close();
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	public void update1Column(String aTablename, String aCOLUMN_MAIN, String acvalue, String aCOLUMN_1, String avalue) {
		try {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(aCOLUMN_1, avalue);
			if (!aCOLUMN_MAIN.isEmpty()) {
				database.update(aTablename,values,aCOLUMN_MAIN + " = ?",new String[]{String.valueOf(acvalue)});
			} else
				database.update(aTablename, values, null, null);

			database.close();
		}
		catch (Exception e)
		{
			database.close();
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	public void update2Column(String aTablename, String aCOLUMN_MAIN, String acvalue, String aCOLUMN_1, String avalue1, String aCOLUMN_2, int aavalue2) {
		try {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(aCOLUMN_1, avalue1);
			values.put(aCOLUMN_2, aavalue2);
			database.update(aTablename,values,aCOLUMN_MAIN + " = ?",new String[]{String.valueOf(acvalue)});
			database.close();
		}
		catch (Exception e)
		{
			database.close();
			e.printStackTrace();
		}
	}

	// Leaves the shared database field open after the check; cursors still read from it stay valid
	private boolean isTableExists(String tablename) {
		SQLiteDatabase mDatabase = this.database;
		if (mDatabase == null || !mDatabase.isOpen()) {
			this.database = getReadableDatabase();
		}

		if (!this.database.isReadOnly()) {
			this.database = getReadableDatabase();
		}
		Cursor cursor = this.database
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = '"
								+ tablename + "'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();

		super.close();

	}

	public Cursor getLowBalanceMemberList(String aTableName) {
		Cursor c = null;
		try {
			database = this.getReadableDatabase();
			c = database.rawQuery("SELECT * FROM " + aTableName + " ORDER BY " + COLUMN_ID + " ASC ", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getData(String SQLquery, String table) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(SQLquery, null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Cursor getBusRecordList(String aTableName) {
		Cursor c = null;
		try {
			database = this.getReadableDatabase();
			c = database.rawQuery("select * from " + aTableName + " order by  " + COLUMN_BusCITYID, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return c;
	}

}
