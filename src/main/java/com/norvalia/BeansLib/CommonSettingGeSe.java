/*
 * Process-wide static settings: app id, version, name, base URL, icon resource, and database name,
 * path and version. Any class can read them through the static getters once startup code has
 * called the setters.
 */
package com.norvalia.BeansLib;

public class CommonSettingGeSe {
    /**
     * Strings start as empty strings rather than null, so reading one before its setter runs gives
     * an empty string.
     */
    private static String app_id = "", app_version = "", app_name = "", app_url = "", db_name = "", db_path = "";
    /**
     * Icon and database version read 0 until set.
     */
    private static int app_icon,db_version;

    public static void setAppName(String name){
        app_name=name;
    }
    public static String getAppName(){
        return app_name;
    }
    /**
     * ImageDownload appends "service.asmx" to this value to reach the receipt service.
     */
    public static void setURL(String url){
        app_url=url;
    }
    public static String getURL(){
        return app_url;
    }
    public static void setAppIcon(int icon){
        app_icon=icon;
    }
    public static int getAppIcon(){
        return app_icon;
    }
    public static void setDatabaseName(String DatabaseName){
        db_name=DatabaseName;
    }
    public static String getDatabaseName(){
        return db_name;
    }
    public static void setDatabasePath(String DatabasePath){
        db_path=DatabasePath;
    }
    public static String getDatabasePath(){
        return db_path;
    }
    public static String getVersion(){
        return app_version;
    }
    public static void setVersion(String appVersion){
        app_version = appVersion;
    }
    public static void setDatabaseVersion(int DatabaseVersion){
        db_version =DatabaseVersion;
    }
    public static int getDatabaseVersion(){
        return db_version;
    }
    public static void setApplicationID(String appID){
        app_id =appID;
    }
    public static String getApplicationID(){
        return app_id;
    }
}
