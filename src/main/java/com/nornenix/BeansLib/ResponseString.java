/*
 * Keeps the NP module's session values in static fields, so every screen in the process reads and
 * writes one shared copy instead of passing them between activities. Each field starts with a
 * non-null default: empty strings, version zero, the ATS flag true, an empty rights array and an
 * empty report list. Reads made before any setter runs therefore get these defaults rather than
 * null. Setters store the reference they are given, so a later change to a passed array or list
 * shows through the getters.
 */
package com.nornenix.BeansLib;

// Session values of the NP SDK, filled by NPHomePage from the launcher's intent extras
public class ResponseString {

    public static String npurl = "";
    public static String npsesionkey = "";
    public static String npacceskey = "";
    public static String nplatitude = "";
    public static String nplongitue = "";
    public static String npappname = "";
    private static String npaccuracy = "";
    private static String npcolour = "";
    private static int npversion;
    /**
     * Starts true, so getnpATSStatus reports true until something sets it false.
     */
    private static boolean npATSStatus = true;
    /**
     * An empty array, not null, so a loop over the rights runs zero times before setNPRights is
     * called.
     */
    private static String[] NPRights = new String[0];
    private static java.util.ArrayList<org.json.JSONObject> aepsrnrpt = new java.util.ArrayList<>();

    public static String getNpsesionkey() { return npsesionkey; }
    public static void setNpsesionkey(String npsesionkey) { ResponseString.npsesionkey = npsesionkey; }
    public static String getNpacceskey() { return npacceskey; }
    public static void setNpacceskey(String npacceskey) { ResponseString.npacceskey = npacceskey; }
    public static String getNpappname() { return npappname; }
    public static void setNpappname(String npappname) { ResponseString.npappname = npappname; }
    public static String getNplatitude() { return nplatitude; }
    public static void setNplatitude(String nplatitude) { ResponseString.nplatitude = nplatitude; }
    public static String getNplongitue() { return nplongitue; }
    public static void setNplongitue(String nplongitue) { ResponseString.nplongitue = nplongitue; }
    public static String getNpaccuracy() { return npaccuracy; }
    public static void setNpaccuracy(String npaccuracy) { ResponseString.npaccuracy = npaccuracy; }
    public static void setNpurl(String npurl) { ResponseString.npurl = npurl; }
    public static String getNpcolour() { return npcolour; }
    public static void setNpcolour(String npcolour) { ResponseString.npcolour = npcolour; }
    public static int getnpversion() { return npversion; }
    public static void setnpversion(int npversion) { ResponseString.npversion = npversion; }
    public static boolean getnpATSStatus() { return npATSStatus; }
    public static void setnpATSStatus(boolean npATSStatus) { ResponseString.npATSStatus = npATSStatus; }
    public static String[] getNPRights() { return NPRights; }
    public static void setNPRights(String[] NPRights) { ResponseString.NPRights = NPRights; }
    /** The rows of the last AEPS / mATM report NPAEPSReport fetched, shown by NPAepsrptlist. */
    public static java.util.ArrayList<org.json.JSONObject> getaepsrnrpt() { return aepsrnrpt; }
    /**
     * Replaces the list rather than adding to it; NPAEPSReport passes a new list on each search,
     * so earlier rows are dropped.
     */
    public static void setaepsrnrpt(java.util.ArrayList<org.json.JSONObject> aepsrnrpt) { ResponseString.aepsrnrpt = aepsrnrpt; }
}
