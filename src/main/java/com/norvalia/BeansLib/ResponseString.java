/*
 * Keeps session-wide member, firm, contact, app setting, location and KYC values in static fields,
 * so every caller reads and writes one shared copy without creating an instance. Each setter
 * overwrites its field and each getter returns the stored value as is, with no validation or
 * parsing. Values persist while the class stays loaded, so a getter called before its setter
 * returns the initial value: an empty string for most strings, null for a few, 0 for ints and
 * false for booleans.
 */
package com.norvalia.BeansLib;

public class ResponseString {
	
	/**
	 * Most string fields start as empty strings, so callers can compare or concatenate them before
	 * any setter runs without getting null.
	 */
	private static String mobno="";
	private static String stmsg="";
	private static String stcode="";
	private static String firm= "";
	private static String smspwd= "";
	private static String bal= "";
	private static String cumobile ="";
	private static String cuemail ="";
	private static String cusite = "";
	private static String chatTitle = "";
	private static String themeRequired = "";
	private static String cuadd1 = "";
	private static String cuadd2 = "";
	private static String cuadd3 = "";
	private static String cucity = "";
	private static String custate = "";
	private static String smsto = "";
	private static String member_type= "";
	private static String member_id= "";
	/**
	 * Stays false until setRequiredSmsPin is called.
	 */
	private static boolean requiredSmspin = false;
	private static String loginId = "";
	private static String loginlogid = "";
	private static String password = "";
	private static String firmemail = "";
	private static String firmaddress = "";
	private static String firmcity = "";
	private static String commision = "";
	private static String fname = "";
	private static String lname = "";
	private static String bdate = "";
	private static String membercode = "";
	private static String pattern = "";
	private static String parentId = "";
	private static String parentFirm = "";
	private static String rtlevel = "";
	private static String mde = "";
	private static String chatTimeInterval = "";
	private static String ver = "";
	private static String mver = "";
	private static String path = "";
	private static String pgs = "";
	private static String pgtrnid = "";
	private static String os = "";
	/**
	 * Starts null; setRights stores the caller's array reference and getRights hands back that
	 * same reference, so a change made to the array by one caller is seen by all later readers.
	 */
	private static String[] mrights;
	/**
	 * The int flags and ids below default to 0 until set.
	 */
	private static int isDMR=0;
	private static String dvid = "";
	private static String notify_bal = "";
	private static int OTPStatus = 0;
	private static int quickTopupStatus=0;
	private static int channelId = 0;
	/**
	 * Both booleans start false.
	 */
	private static boolean ctcstatus = false;
	private static boolean ATS = false;
	/**
	 * aadharNo, panCardNo and pinCode have no initializer and stay null until their setters run,
	 * unlike most other strings here.
	 */
	private static String aadharNo;
	private static String panCardNo;
	private static String pinCode;
	private static int stateID=0;
	/**
	 * Latitude, longitude and accuracy are kept as strings, start empty, and are not parsed or
	 * range-checked here.
	 */
	private static String latitude="";
	private static String longitude="";
	private static String accuracy="";
	private static int isLocation=0;
	/**
	 * kycstatus and kycmsg have no initializer, so both start null.
	 */
	private static String kycstatus;
	private static String kycmsg;
	
	/**
	 * Each setter replaces the shared value for every reader at once; the last call wins.
	 */
	public static void setMobno(String mobno){
		ResponseString.mobno=mobno;
	}
	public static void setStmsg(String stmsg){
		ResponseString.stmsg=stmsg;
	}
	public static void setMemberId(String member_id){
		ResponseString.member_id=member_id;
	}
	public static void setFirm(String firm){
		ResponseString.firm=firm;
	}
	public static void setSmspwd(String smspwd){
		ResponseString.smspwd=smspwd;
	}	
	public static void setBal(String bal){
		ResponseString.bal=bal;
	}
	public static void setStcode(String stcode){
		ResponseString.stcode=stcode;
	}
	public static void setSmsto(String smsto){
		ResponseString.smsto=smsto;
	}
	public static void setCUemail(String cuemail){
		ResponseString.cuemail=cuemail;
	}
	public static void setCUmobile(String cumobile){
		ResponseString.cumobile = cumobile;
	}
	public static void setCUsite(String cusite){
		ResponseString.cusite = cusite;
	}
	public static void setCUadd1(String cuadd1){
		ResponseString.cuadd1=cuadd1;
	}
	public static void setCUadd2(String cuadd2){
		ResponseString.cuadd2=cuadd2;
	}
	public static void setCUadd3(String cuadd3){
		ResponseString.cuadd3=cuadd3;
	}  
	public static void setCUcity(String cucity){
		ResponseString.cucity=cucity;
	}
	public static void setCUstate(String custate){
		ResponseString.custate=custate;
	}
	public static void setLoginLogId(String loginlogid){
		ResponseString.loginlogid = loginlogid;
	}
	public static void setMembertype(String member_type) {
		ResponseString.member_type=member_type;	
	}
	public static void setRequiredSmsPin (boolean requiredSmspin) {
		ResponseString.requiredSmspin=requiredSmspin;	
	}
	
	public static void setLoginId(String loginId)
	{
		ResponseString.loginId=loginId;
		
	}
	
/**
 * Stores into the password field, which getLoginPassword returns.
 */
public static void setLoginPassword(String password) {
		
		ResponseString.password=password;
		
	}

public static void setFirmEmail(String firmemail) {
	
	ResponseString.firmemail=firmemail;
	
}

public static void setFirmAddress(String firmaddress) {
	
	ResponseString.firmaddress=firmaddress;
	
}
public static void setFirmCity(String firmcity) {
	ResponseString.firmcity=firmcity;
	
}
public static void setCommision(String commision) {
	ResponseString.commision=commision;
	
}
public static void setFirstName(String fname) {
	ResponseString.fname=fname;
	
}
public static void setLastName(String lname) {
	ResponseString.lname=lname;
	
}
public static void setBirthDate(String bdate) {
	ResponseString.bdate=bdate;
	
}
public static void setMemberCode(String membercode) {
	ResponseString.membercode=membercode;
	
}
public static void setPattern(String pattern) {
	ResponseString.pattern=pattern;
	
}
public static void setParentId(String parentId) {
	ResponseString.parentId=parentId;
	
}
public static void setParentFirm(String parentFirm) {
	ResponseString.parentFirm=parentFirm;
	
}
public static void setRTLevel(String rtlevel) {
	ResponseString.rtlevel=rtlevel;
	
}
/**
 * Stores into the mde field, read back by getMDebitEnabled.
 */
public static void setMDebitEnabled(String mde) {
	ResponseString.mde=mde;
	
}
	
public static void setChatTitle(String chatTitle) {
	ResponseString.chatTitle=chatTitle;
}
	
public static void setThemeRequired(String themeRequired) {
	ResponseString.themeRequired =themeRequired;
}	

public static void setchatTimeInterval(String chatTimeInterval) {
	ResponseString.chatTimeInterval=chatTimeInterval;
	
}
public static void setVersion(String ver){
	ResponseString.ver=ver;
}		

public static void setMVersion(String mver){
	ResponseString.mver=mver;		
}	
public static void setPath(String path){
	ResponseString.path=path;
}	

/**
 * Stores into the pgs field, read back by getPGAvailable.
 */
public static void setPGAvailable(String pgs){
	ResponseString.pgs =pgs;
}

public static void setPGTrnId(String pgtrnid){
	ResponseString.pgtrnid =pgtrnid;
}

/**
 * Stores into the os field, read back by getOutstanding.
 */
public static void setOutstanding(String os){
	ResponseString.os =os;
}

/**
 * Stores into the isDMR field, read back by getDMR.
 */
public static void setDMR(int dmr){
	ResponseString.isDMR =dmr;
}

/**
 * Keeps the given array itself, not a copy.
 */
public static void setRights(String[] mrights){
	ResponseString.mrights =mrights;
}

/**
 * Stores into the dvid field, read back by getNotifyKey.
 */
public static void setNotifyKey(String dvid){
	ResponseString.dvid =dvid;
}
public static void setNotifyBal(String notify_bal){
	ResponseString.notify_bal =notify_bal;
}

public static void setOTPStatus(int OTPStatus){

	ResponseString.OTPStatus =OTPStatus;

}

public static void setQuickTopupStatus(int quickTopupStatus){

    ResponseString.quickTopupStatus =quickTopupStatus;

}

public static void setChannelID(int channelId){

    ResponseString.channelId = channelId;

}

public static void setCTCStatus(boolean ctcstatus){
	
    ResponseString.ctcstatus = ctcstatus;

}

public static void setAadharNo(String aadharNo){

    ResponseString.aadharNo = aadharNo;

}

public static void setPanCardNo(String panCardNo){
	
    ResponseString.panCardNo = panCardNo;

}

public static void setPincode(String pinCode){

    ResponseString.pinCode = pinCode;

}
public static void setStateID(int stateID){

    ResponseString.stateID = stateID;

}
/**
 * Stores into the isLocation field, read back by getLocation.
 */
public static void setLocation(int isLocation){

    ResponseString.isLocation = isLocation;

}

/**
 * Stores into the ATS field, read back by getATSStatus.
 */
public static void setATSStatus(boolean ATS){ ResponseString.ATS = ATS; }

	
/**
 * Getters return stored values directly, so a string whose setter never ran comes back as its
 * initializer, usually an empty string.
 */
public static int getLocation() {	return isLocation; }
public static String getCUemail() {	return cuemail;	}
public static String getMobno() {
	return mobno;
}

public static String getStmsg() {
	return stmsg;
}

public static String getFirm() {
	return firm;
}

public static String getSmspwd() {
	return smspwd;
}

public static String getBal() {
	return bal;
}

public static String getStcode() {
	return stcode;
}

public static String getSmsto() {
	return smsto;
}

public static String getCUmobile() {
	return cumobile;
}

public static String getCUsite() {
	return cusite;
}	

public static String getMemberType() {
	return member_type;
}

public static String getMemberId() {
	return member_id;
}

public static String getLoginlogId() {
	return loginlogid;
}

public static boolean getRequiredSmsPin() {
	return requiredSmspin;
}
public static String getCUadd1() {
	return cuadd1;
}

public static String getCUadd2() {
	return cuadd2;
}

public static String getCUadd3() {
	return cuadd3;
}

public static String getCUcity() {
	return cucity;
}

public static String getCUstate() {
	return custate;
}

public static String getFirmEmail() {
	return firmemail;
}

public static String getFirmAddress() {
	return firmaddress;
}

public static String getFirmCity() {
	return firmcity;
}

public static String getCommision() {
	return commision;
}

public static String getFirstName() {
	return fname;
}

public static String getLastName() {
	return lname;
}

public static String getBirthDate() {
	return bdate;
}

public static String getMemberCode() {
	return membercode;
}

public static String getPattern() {
	return pattern;
}

public static String getParentId() {
	return parentId;
}

public static String getParentFirm() {
	return parentFirm;
}
	
public static String getLoginId() {
	return loginId;
}
	
public static String getLoginPassword() {
	return password;
}

public static String getRTLevel() {
	return rtlevel;
}

public static String getMDebitEnabled() {
	return mde;
}
	
public static String getChatTitle() {
	return chatTitle;
}

public static String getThemeRequired() {
	return themeRequired;
}
public static String getchatTimeInterval() {
	return chatTimeInterval;
}

public static String getVersion(){
	return ver;
}		

public static String getMVersion(){
	return mver;
}	
public static String getPath(){
	return path;
}	

public static String getPGAvailable(){
	return pgs;
}

public static String getPGTrnId(){
	return pgtrnid;
}

public static String getOutstanding(){
	return os;
}

public static int getDMR(){
	return isDMR;
}

/**
 * Returns the stored array reference, or null when setRights has not run.
 */
public static String[] getRights(){
	return mrights;
}
public static String getNotifyKey(){
	return dvid;
}
public static String getNotifyBal(){
	return notify_bal;
}

public static int getOTPStatus(){
	return OTPStatus;
}

public static int getQuickTopupStatus(){
	return quickTopupStatus;
}

public static int getChannelID(){
	return channelId;
}

public static boolean getCTCStatus(){
	return ctcstatus;
}

/**
 * Can return null, since aadharNo has no initial value; the same holds for getPanCardNo,
 * getPincode, getKycstatus and getKycmsg.
 */
public static String getAadharNo(){
	return aadharNo;
}

public static String getPanCardNo(){
	return panCardNo;
}

public static String getPincode(){
	return pinCode;
}

public static int getStateID(){
	return stateID;
}


public static boolean getATSStatus(){
	return ATS;
}

public static String getLatitude(){
    return latitude;
}
public static String getAccuracy(){
    return accuracy;
}

/**
 * Location setters accept any string, including null, which then replaces the empty default.
 */
public static void setAccuracy(String accuracy) {
    ResponseString.accuracy = accuracy;
}

public static void setLatitude(String latitude) {
    ResponseString.latitude = latitude;
}
public static String getLongitude(){
    return longitude;
}

public static void setLongitude(String longitude) {
    ResponseString.longitude = longitude;
}

public static void setKycstatus(String kycstatus){
    ResponseString.kycstatus = kycstatus;
}
public static String getKycstatus(){
    return kycstatus;
}

public static void setKycmsg(String kycmsg){
    ResponseString.kycmsg = kycmsg;
}
public static String getKycmsg(){
    return kycmsg;
}

}
