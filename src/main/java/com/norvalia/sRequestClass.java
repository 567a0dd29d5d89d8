/*
 * Builds the tagged request strings the app sends to its server, with one static method for each
 * kind of request. Each method joins text inside an MRREQ root: a REQTYPE code first, then in most
 * cases the session mobile number and SMS password read from ResponseString, then that request's
 * own fields. The class keeps no state of its own. Session values are read from ResponseString,
 * and booking values from Constants, at the moment of each call, so they must be stored first. A
 * few builders leave the session pair out or send it under other tags. An argument that is trimmed
 * throws NullPointerException when it is null, while a null joined without trim becomes the text
 * null.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.norvalia.BeansLib.ResponseString;

/**
 * Holds only static builders and no instance fields. Each call returns a new String, and nothing
 * is cached between calls.
 */
public class sRequestClass {


    /**
     * Builds the LOGIN request from what the user typed, not from the stored session, so it does
     * not depend on ResponseString. userId and pass are trimmed and then passed through
     * TextUtils.htmlEncode, which turns characters such as <, & and quotes into entities. For
     * example, a&b is sent as a&amp;b. model and os are only trimmed. The int otp prints as its
     * decimal digits, so 0 gives <OTP>0</OTP>.
     */
    @SuppressLint("DefaultLocale")
    public static String getLoginRequest(String userId, String pass, String model, String os, String ver, int otp, String longitude, String latitude) {

        // ver, longitude and latitude are not trimmed, so a null among them becomes the text null.
        // A null userId, pass, model or os throws NullPointerException at trim.
        return "<MRREQ>" +
                "<REQTYPE>LOGIN</REQTYPE>" +
                "<USERID>" + TextUtils.htmlEncode(userId.trim()) + "</USERID>" +
                "<PWD>" + TextUtils.htmlEncode(pass.trim()) + "</PWD>" +
                "<MODEL>" + model.trim() + "</MODEL>" +
                "<OS>" + os.trim() + "</OS>" +
                "<VER>" + ver + "</VER>" +
                "<OTP>" + otp + "</OTP>" +
                "<LONG>" + longitude + "</LONG>" +
                "<LAT>" + latitude + "</LAT>" +
                "</MRREQ>";

    }

    /**
     * Asks for a booking report over a date range, with reqId choosing the REQTYPE code. Both
     * dates are trimmed and sent as text, so their format is whatever the caller passes.
     */
    @SuppressLint("DefaultLocale")
    public static String getBookticketReport(String reqId, String fromDate, String toDate) {

        // MOBILENO and SMSPWD are read from ResponseString when this runs, so the session must be
        // stored first. If either getter returns null, trim throws NullPointerException, and the
        // same holds in every builder that reads them.
        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "</MRREQ>";

    }

    /**
     * strProof is the request code itself and not a payload. The result holds only that REQTYPE
     * and the session pair.
     */
    @SuppressLint("DefaultLocale")
    public static String getProof(String strProof) {

        return "<MRREQ>" +
                "<REQTYPE>" + strProof.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Asks for the details of one booking. strRequest picks the REQTYPE and bookid fills BKID, and
     * both are trimmed, so neither may be null.
     */
    @SuppressLint("DefaultLocale")
    public static String getticketDetail(String strRequest, String bookid) {
        return "<MRREQ>" +
                "<REQTYPE>" + strRequest.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + bookid.trim() + "</BKID>" +
                "</MRREQ>";

    }

    /**
     * Builds the fixed HGTCD request for one passenger seat on a booking. The argument order
     * differs from the tag order: bookid goes to BKID, psngid to PNO and seatno to SNO. Swapping
     * seatno and psngid at a call site swaps what PNO and SNO carry.
     */
    @SuppressLint("DefaultLocale")
    public static String getticketCancelDetail(String bookid, String seatno, String psngid) {
        return "<MRREQ>" +
                "<REQTYPE>HGTCD</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + bookid.trim() + "</BKID>" +
                "<PNO>" + psngid.trim() + "</PNO>" +
                "<SNO>" + seatno.trim() + "</SNO>" +
                "</MRREQ>";

    }


    // Method to request for cancellation of transaction
    @SuppressLint("DefaultLocale")
    public static String getConfirmCancel(String bookId, String cnlId) {
        // Under the fixed HTCL code, bookId fills BKID and cnlId fills CID. Both are trimmed.
        return "<MRREQ>" +
                "<REQTYPE>HTCL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + bookId.trim() + "</BKID>" +
                "<CID>" + cnlId.trim() + "</CID>" +
                "</MRREQ>";

    }

    // Method to book a ticket
    @SuppressLint("DefaultLocale")
    public static String gettempBookDetails(String ppdID, String ppdName, String ppdTime, String dpdID, String dpdName, String dpdTime,
                                            String passengermobile, String passengeremail, String passengerid, String passengeridno, String selectedseat) {

        // Only the stop, contact and seat values come in as arguments. Route, cities, date, bus
        // type and all six passenger slots are read from static fields on Constants, so the
        // booking screens must fill those before this runs. Constants.routeId is trimmed, and the
        // other Constants values are joined as they are. Pickup and drop points are each sent as
        // ID|name|time, so 12, Stand and 09:30 give <PPD>12|Stand|09:30</PPD>. Each PSGn tag is
        // name|age|gender in the same way. JD holds the text BasePage.convertDatetoString returns
        // for Constants.finalDate.
        return "<MRREQ>" +
                "<REQTYPE>HTBK</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RID>" + Constants.routeId.trim() + "</RID>" +
                "<FC>" + Constants.fromCityId + "</FC>" +
                "<TC>" + Constants.toCityId + "</TC>" +
                "<JD>" + BasePage.convertDatetoString(Constants.finalDate) + "</JD>" +
                "<BTID>" + Constants.busTypeid + "</BTID>" +
                "<BTNM>" + Constants.busType + "</BTNM>" +
                "<PPD>" + ppdID + "|" + ppdName + "|" + ppdTime + "</PPD>" +
                "<DPD>" + dpdID + "|" + dpdName + "|" + dpdTime + "</DPD>" +
                "<CMOB>" + passengermobile.trim() + "</CMOB>" +
                "<CEMAIL>" + passengeremail.trim() + "</CEMAIL>" +
                "<IDC>" + passengerid.trim() + "</IDC>" +
                "<IDCNO>" + passengeridno.trim() + "</IDCNO>" +
                "<SNO>" + selectedseat.trim() + "</SNO>" +
                "<PSG1>" + Constants.txtper1_name + "|" + Constants.txtper1_age + "|" + Constants.per1_gender + "</PSG1>" +
                "<PSG2>" + Constants.txtper2_name + "|" + Constants.txtper2_age + "|" + Constants.per2_gender + "</PSG2>" +
                "<PSG3>" + Constants.txtper3_name + "|" + Constants.txtper3_age + "|" + Constants.per3_gender + "</PSG3>" +
                "<PSG4>" + Constants.txtper4_name + "|" + Constants.txtper4_age + "|" + Constants.per4_gender + "</PSG4>" +
                "<PSG5>" + Constants.txtper5_name + "|" + Constants.txtper5_age + "|" + Constants.per5_gender + "</PSG5>" +
                "<PSG6>" + Constants.txtper6_name + "|" + Constants.txtper6_age + "|" + Constants.per6_gender + "</PSG6>" +
                "</MRREQ>";

    }


    // Method to get a list of cities
    @SuppressLint("DefaultLocale")
    public static String getcitylist(String reqId) {

        // Sends only the REQTYPE that reqId names plus the session pair, so the same shape serves
        // any list request the caller picks.
        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    //Method for KYC Uplodad
    public static String getnewKYCUpload(String requestId, String memberCode, String panNo, String panimgname, String panext, String addharNo, String addharimagename, String aadharext, String passimagename, String passext, String dlNo, String dlimagename, String dlext, String elecNo, String elecimagename, String elecext, String gstin, String gstinimg, String gstext) {
        // No argument is trimmed, including requestId, so a null becomes the text null inside its
        // tag. After addharNo and addharimagename this method takes aadharext, then passimagename
        // and passext. getKYCUpload takes passimagename and passext before aadharext. Because of
        // that, passing the same arguments in the same order to both methods fills ACE, ACBI and
        // ACBE differently.
        return "<MRREQ>" +
                "<REQTYPE>"+requestId+"</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MCODE>"+memberCode+"</MCODE>" +
                "<PAN>"+panNo+"</PAN>" +
                "<PANI>"+panimgname+"</PANI>" +
                "<PANE>"+panext+"</PANE>" +
                "<ACN>"+addharNo+"</ACN>" +
                "<ACI>"+addharimagename+"</ACI>" +
                "<ACE>"+aadharext+"</ACE>" +
                "<ACBI>"+passimagename+"</ACBI>" +
                "<ACBE>"+passext+"</ACBE>" +
                "<DLN>"+dlNo+"</DLN>" +
                "<DLI>"+dlimagename+"</DLI>" +
                "<DLE>"+dlext+"</DLE>" +
                "<ECN>"+elecNo+"</ECN>" +
                "<ECI>"+elecimagename+"</ECI>" +
                "<ECE>"+elecext+"</ECE>" +
                "<GST>"+gstin+"</GST>" +
                "<GSTI>"+gstinimg+"</GSTI>" +
                "<GSTE>"+gstext+"</GSTE>" +
                "</MRREQ>";
    }

    // Method to sync latest list of cities
    @SuppressLint("DefaultLocale")
    public static String getSynccity(String reqId, String pId) {

        // Adds the trimmed pId as PID to the basic session request, with reqId choosing the code.
        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PID>" + pId.trim() + "</PID>" +
                "</MRREQ>";

    }

    // Method to get the list bus routes between two cities
    @SuppressLint("DefaultLocale")
    public static String getSTBusRoute(String fromCity, String toCity, String jDate) {

        // Uses the fixed HGAR code with from-city FC, to-city TC and journey date JD, each
        // trimmed. The date is sent in whatever text form the caller built.
        return "<MRREQ>" +
                "<REQTYPE>HGAR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FC>" + fromCity.trim() + "</FC>" +
                "<TC>" + toCity.trim() + "</TC>" +
                "<JD>" + jDate.trim() + "</JD>" +
                "</MRREQ>";

    }

    // Method to get the list of seats for a particular bus on a selected route
    @SuppressLint("DefaultLocale")
    public static String getSTBusSeatLayout(String routeId, String fromCity, String toCity, String jDate) {

        // Uses HGBL and puts the trimmed routeId in RID ahead of the same FC, TC and JD tags the
        // route search sends.
        return "<MRREQ>" +
                "<REQTYPE>HGBL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RID>" + routeId.trim() + "</RID>" +
                "<FC>" + fromCity.trim() + "</FC>" +
                "<TC>" + toCity.trim() + "</TC>" +
                "<JD>" + jDate.trim() + "</JD>" +
                "</MRREQ>";

    }

    // Method to get the list of pickup and drop points before proceeding for booking a ticket
    @SuppressLint("DefaultLocale")
    public static String getSTBusPickDropPoint(String routeID, String fromCity, String toCity, String jDate, String departureDate, String departureTime) {

        // Under HPDP, departureDate goes to DT and departureTime to AT. They follow the RID, FC,
        // TC and JD tags from the seat-layout request. All six values are trimmed.
        return "<MRREQ>" +
                "<REQTYPE>HPDP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RID>" + routeID.trim() + "</RID>" +
                "<FC>" + fromCity.trim() + "</FC>" +
                "<TC>" + toCity.trim() + "</TC>" +
                "<JD>" + jDate.trim() + "</JD>" +
                "<DT>" + departureDate.trim() + "</DT>" +
                "<AT>" + departureTime.trim() + "</AT>" +
                "</MRREQ>";

    }

    /**
     * Reports a payment-gateway transaction under the fixed PGTF code. transaction_id goes to
     * PGTRNID and statusMessage to STATUSMSG, both trimmed, so neither may be null.
     */
    public static String getTrnCancel(String transaction_id, String statusMessage) {
        return "<MRREQ>" +
                "<REQTYPE>PGTF</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PGTRNID>" + transaction_id.trim() + "</PGTRNID>" +
                "<STATUSMSG>" + statusMessage.trim() + "</STATUSMSG>" +
                "</MRREQ>";

    }

    /**
     * Sends the fixed HSBTO code with the booking ID in BKID and canType in TYPE, both trimmed.
     */
    public static String getTrnCancel2(String bookid, String canType) {
        return "<MRREQ>" +
                "<REQTYPE>HSBTO</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + bookid.trim() + "</BKID>" +
                "<TYPE>" + canType.trim() + "</TYPE>" +
                "</MRREQ>";

    }

    /**
     * Picks one of two shapes from isDeposit. With 0, only REQTYPE and the session pair are sent.
     * Any other value adds a TYPE tag holding the number, so 1 gives <TYPE>1</TYPE> and -1 gives
     * <TYPE>-1</TYPE>.
     */
    @SuppressLint("DefaultLocale")
    public static String getbanklist(String requestId, int isDeposit) {

        if (isDeposit == 0)
            return "<MRREQ>" +
                    "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "</MRREQ>";
        else
            return "<MRREQ>" +
                    "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<TYPE>" + isDeposit + "</TYPE>" +
                    "</MRREQ>";
    }

    /**
     * Has the same shape as getcitylist: a caller-chosen REQTYPE plus the session pair and nothing
     * else.
     */
    @SuppressLint("DefaultLocale")
    public static String getPaymentModelist(String reqId) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Uses the fixed RED code. The amount is appended through Java's double-to-text conversion, so
     * 50 prints as 50.0 and 10000000 prints as 1.0E7, and the server receives that exact text.
     */
    @SuppressLint("DefaultLocale")
    public static String getRedeemDiscount(double amount) {

        return "<MRREQ>" +
                "<REQTYPE>RED</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<AMT>" + amount + "</AMT>" +
                "</MRREQ>";

    }

    /**
     * Builds a TRA request that acts on a top-up order, with reqid sent as ORDERID and wtoup as
     * WT.
     */
    @SuppressLint("DefaultLocale")
    public static String getTopupRequestAction(String reqid, String amount, String action, String wtoup, String remarks) {

        // A null remarks gives an empty <REM></REM>. Any other value is trimmed, so an empty or
        // blank remark also gives an empty tag. reqid, amount, action and wtoup are trimmed in
        // both branches, so only remarks may be null.
        if (remarks == null)
            return "<MRREQ>" +
                    "<REQTYPE>TRA</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<ORDERID>" + reqid.trim() + "</ORDERID>" +
                    "<AMOUNT>" + amount.trim() + "</AMOUNT>" +
                    "<ACTION>" + action.trim() + "</ACTION>" +
                    "<REM></REM>" +
                    "<WT>" + wtoup.trim() + "</WT>" +
                    "</MRREQ>";
        else
            return "<MRREQ>" +
                    "<REQTYPE>TRA</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<ORDERID>" + reqid.trim() + "</ORDERID>" +
                    "<AMOUNT>" + amount.trim() + "</AMOUNT>" +
                    "<ACTION>" + action.trim() + "</ACTION>" +
                    "<REM>" + remarks.trim() + "</REM>" +
                    "<WT>" + wtoup.trim() + "</WT>" +
                    "</MRREQ>";


    }

    /**
     * Takes no arguments, and the GTRL request carries only the session pair.
     */
    @SuppressLint("DefaultLocale")
    public static String gettopupRequestlist() {

        return "<MRREQ>" +
                "<REQTYPE>GTRL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Builds a TPR request for a new top-up. Every argument is trimmed, so none may be null. The
     * file values are reordered on the way out: fileName fills FN, imgName fills FI and fileext
     * fills FT, although fileext comes before imgName in the parameter list.
     */
    @SuppressLint("DefaultLocale")
    public static String getTopupRequest(String paymode, String amount, String bankid, String remarks, String wtoup, String ordertype, String accno, String fileName, String fileext, String imgName) {
        return "<MRREQ>" +
                "<REQTYPE>TPR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PAYMODE>" + paymode.trim() + "</PAYMODE>" +
                "<AMOUNT>" + amount.trim() + "</AMOUNT>" +
                "<BID>" + bankid.trim() + "</BID>" +
                "<REM>" + remarks.trim() + "</REM>" +
                "<WT>" + wtoup.trim() + "</WT>" +
                "<OT>" + ordertype.trim() + "</OT>" +
                "<ACNO>" + accno.trim() + "</ACNO>" +
                "<FN>" + fileName.trim() + "</FN>" +
                "<FI>" + imgName.trim() + "</FI>" +
                "<FT>" + fileext.trim() + "</FT>" +
                "</MRREQ>";
    }

    /**
     * Uses the fixed HCBK code with the trimmed bookId as BKID.
     */
    public static String getTrnConfirm(String bookId) {
        return "<MRREQ>" +
                "<REQTYPE>HCBK</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + bookId.trim() + "</BKID>" +
                "</MRREQ>";

    }

    /**
     * Builds a PGP payment request for a bus booking. STV is left empty and the trimmed tid is
     * added as BOOKID. contact is not trimmed. amt prints as Java double text, so 250 gives
     * <AMT>250.0</AMT>.
     */
    @SuppressLint("DefaultLocale")
    public static String getOnlineBusRequest(String contact, double amt, String tid, String opCode) {

        return "<MRREQ>" +
                "<REQTYPE>PGP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + opCode.trim() + "</OPCODE>" +
                "<CMOBNO>" + contact + "</CMOBNO>" +
                "<AMT>" + amt + "</AMT>" +
                "<STV></STV>" +
                "<BOOKID>" + tid.trim() + "</BOOKID>" +
                "</MRREQ>";

    }

    /**
     * Uses the same PGP code and leading fields as getOnlineBusRequest. Here STV carries the
     * trimmed curDateTime and no BOOKID tag is added.
     */
    @SuppressLint("DefaultLocale")
    public static String getOnlineRequest(String contact, double amt, String curDateTime, String opCode) {

        return "<MRREQ>" +
                "<REQTYPE>PGP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + opCode.trim() + "</OPCODE>" +
                "<CMOBNO>" + contact + "</CMOBNO>" +
                "<AMT>" + amt + "</AMT>" +
                "<STV>" + curDateTime.trim() + "</STV>" +
                "</MRREQ>";

    }

    /**
     * Builds GNL with the session pair only.
     */
    @SuppressLint("DefaultLocale")
    public static String getNews() {

        return "<MRREQ>" +
                "<REQTYPE>GNL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Builds GWAM with the session pair only. No paging, date or message ID is sent.
     */
    @SuppressLint("DefaultLocale")
    public static String getOldChatRequest() {

        return "<MRREQ>" +
                "<REQTYPE>GWAM</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Wraps the trimmed msg in MSG under WAREQ. The text is joined as given, so any tag characters
     * in it become part of the string.
     */
    @SuppressLint("DefaultLocale")
    public static String sentWhatsappdRequest(String msg) {

        return "<MRREQ>" +
                "<REQTYPE>WAREQ</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MSG>"+msg.trim()+"</MSG>" +
                "</MRREQ>";

    }

    /**
     * Uses the fixed VREP code. childId fills MEMBERCODE untrimmed, so a null becomes the text
     * null. Both dates are trimmed, and walletType prints as its digits in WT.
     */
    @SuppressLint("DefaultLocale")
    public static String getVoucherReport(String fromDate, String toDate, String childId, int walletType) {

        return "<MRREQ>" +
                "<REQTYPE>VREP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + childId + "</MEMBERCODE>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<WT>" + walletType + "</WT>" +
                "</MRREQ>";

    }

    /**
     * Unlike most builders, this puts the session mobile number and SMS password under UID and PWD
     * instead of MOBILENO and SMSPWD. transAPITxnNo goes to TRNNO and operatorCode to CNO, both
     * trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getTransactionStatus(String transAPITxnNo, String operatorCode) {

        return "<MRREQ>" +
                "<REQTYPE>TRNST</REQTYPE>" +
                "<UID>" + ResponseString.getMobno().trim() + "</UID>" +
                "<PWD>" + ResponseString.getSmspwd().trim() + "</PWD>" +
                "<TRNNO>" + transAPITxnNo.trim() + "</TRNNO>" +
                "<CNO>" + operatorCode.trim() + "</CNO>" +
                "</MRREQ>";

    }

    /**
     * Builds a transaction report, with transId sent as STATUS in both branches.
     */
    @SuppressLint("DefaultLocale")
    public static String getTransactionReport(String requestId, String fromDate, String toDate, String apiId, String transId) {

        // SERSMSCODE is filled only when apiId is non-null and not exactly "0"; otherwise the tag
        // is present but empty. The null check comes first, so equals is never called on null. The
        // test runs before trimming, so " 0" takes the first branch and is sent as
        // <SERSMSCODE>0</SERSMSCODE>.
        if (apiId != null && !apiId.equals("0"))
            return "<MRREQ>" +
                    "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SERSMSCODE>" + apiId.trim() + "</SERSMSCODE>" +
                    "<FDT>" + fromDate.trim() + "</FDT>" +
                    "<TDT>" + toDate.trim() + "</TDT>" +
                    "<STATUS>" + transId.trim() + "</STATUS>" +
                    "</MRREQ>";
        else
            return "<MRREQ>" +
                    "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SERSMSCODE></SERSMSCODE>" +
                    "<FDT>" + fromDate.trim() + "</FDT>" +
                    "<TDT>" + toDate.trim() + "</TDT>" +
                    "<STATUS>" + transId.trim() + "</STATUS>" +
                    "</MRREQ>";

    }

    /**
     * Sends the same tags as getTransactionReport but has no branch and trims nothing. apiId goes
     * in as given, so null gives <SERSMSCODE>null</SERSMSCODE> and "0" gives
     * <SERSMSCODE>0</SERSMSCODE>.
     */
    @SuppressLint("DefaultLocale")
    public static String getutiltyreport(String requestId, String fromDate, String toDate, String apiId, String transId) {
        return "<MRREQ>" +
                "<REQTYPE>" + requestId+ "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SERSMSCODE>" + apiId + "</SERSMSCODE>" +
                "<FDT>" + fromDate + "</FDT>" +
                "<TDT>" + toDate + "</TDT>" +
                "<STATUS>" + transId + "</STATUS>" +
                "</MRREQ>";
    }

    /**
     * Builds an MENQ enquiry without the session pair, so it does not depend on a stored session.
     * MNAME is sent empty. Every argument is trimmed, so none may be null. strMtype leads as
     * MTYPE, ahead of the names.
     */
    @SuppressLint("DefaultLocale")
    public static String getEnquiry(String firstName, String firmName, String lastName, String Contact, String email,
                                    String refenCont, String city, String strMtype) {

        return "<MRREQ>" +
                "<REQTYPE>MENQ</REQTYPE>" +
                "<MTYPE>" + strMtype.trim() + "</MTYPE>" +
                "<FIRM>" + firmName.trim() + "</FIRM>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<MNAME></MNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<CITY>" + city.trim() + "</CITY>" +
                "<MOBILE>" + Contact.trim() + "</MOBILE>" +
                "<EMAIL>" + email.trim() + "</EMAIL>" +
                "<REFMOBILE>" + refenCont.trim() + "</REFMOBILE>" +
                "</MRREQ>";

    }

    /**
     * Builds TRL with an empty MEMBERCODE, both dates trimmed, and fundReqStatus as digits in ST.
     */
    @SuppressLint("DefaultLocale")
    public static String gettreceiveList(String fromDate, String toDate, int fundReqStatus) {

        return "<MRREQ>" +
                "<REQTYPE>TRL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE></MEMBERCODE>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<ST>" + fundReqStatus + "</ST>" +
                "</MRREQ>";

    }
    /**
     * Builds GTL with the trimmed memberCode and date range. Unlike gettreceiveList, MEMBERCODE is
     * filled here.
     */
    @SuppressLint("DefaultLocale")
    public static String gettopupList(String memberCode, String fromDate, String toDate) {
        return "<MRREQ>" +
                "<REQTYPE>GTL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "</MRREQ>";

    }

    /**
     * Builds GMR with reffCode trimmed into the DATA tag.
     */
    @SuppressLint("DefaultLocale")
    public static String getMemberRequest(String reffCode) {

        return "<MRREQ>" +
                "<REQTYPE>GMR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<DATA>" + reffCode.trim() + "</DATA>" +
                "</MRREQ>";

    }

    /**
     * Builds GPL with parentListLvl printed as digits in SDDP, so 2 gives <SDDP>2</SDDP>.
     */
    @SuppressLint("DefaultLocale")
    public static String getPattern(int parentListLvl) {

        return "<MRREQ>" +
                "<REQTYPE>GPL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SDDP>" + parentListLvl + "</SDDP>" +
                "</MRREQ>";

    }

    /**
     * Builds GSL with the session pair only.
     */
    @SuppressLint("DefaultLocale")
    public static String getServiceList() {

        return "<MRREQ>" +
                "<REQTYPE>GSL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Builds LASTRECH with the session pair only.
     */
    @SuppressLint("DefaultLocale")
    public static String getLastRecharge() {

        return "<MRREQ>" +
                "<REQTYPE>LASTRECH</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * Builds CHPIN. The old SMS password the user typed goes in SMSPWD, not the value from
     * ResponseString.getSmspwd(); the session mobile number is still read. The new password goes
     * to NEWPWD. Both are trimmed but neither is HTML-encoded.
     */
    @SuppressLint("DefaultLocale")
    public static String ChangesimRequest(String oldSimPassword, String newSimPassword) {

        return "<MRREQ>" +
                "<REQTYPE>CHPIN</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + oldSimPassword.trim() + "</SMSPWD>" +
                "<NEWPWD>" + newSimPassword.trim() + "</NEWPWD>" +
                "</MRREQ>";

    }

    /**
     * Builds the change-password request. It keeps the session pair and adds both passwords, each
     * trimmed and then passed through TextUtils.htmlEncode, so a<b is sent as a&lt;b.
     */
    @SuppressLint("DefaultLocale")
    public static String getPasswordRequest(String oldPassword, String newPassword) {

        return "<MRREQ>" +
                "<REQTYPE>CHPAS</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OLDPWD>" + TextUtils.htmlEncode(oldPassword.trim()) + "</OLDPWD>" +
                "<NEWPWD>" + TextUtils.htmlEncode(newPassword.trim()) + "</NEWPWD>" +
                "</MRREQ>";

    }

    /**
     * Forgot-password overload. mobileno and logInbyWeb fill MOBILENO and SMSPWD directly, so
     * nothing is read from ResponseString. Java picks between the two getPasswordRequest overloads
     * by argument count: three Strings here and two for the change-password form.
     */
    @SuppressLint("DefaultLocale")
    public static String getPasswordRequest(String mobileno, String logInbyWeb, String emailIdSender) {

        return "<MRREQ>" +
                "<REQTYPE>FORPAS</REQTYPE>" +
                "<MOBILENO>" + mobileno.trim() + "</MOBILENO>" +
                "<SMSPWD>" + logInbyWeb.trim() + "</SMSPWD>" +
                "<EMAIL>" + emailIdSender.trim() + "</EMAIL>" +
                "</MRREQ>";

    }

    /**
     * Builds MREG to register a new member under the logged-in one. REGBY comes from
     * ResponseString.getMemberId(), and no MOBILENO or SMSPWD tag is sent. MNAME, REFMOBILE and
     * MTYPE are sent empty. SCMCODE and txt_address are not trimmed and become the text null when
     * null. Every other argument is trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getRegisterRequest(String firstname, String firmName, String lastName, String mrMobile,
                                            String emailId, String grpName, String patternname, String SCMCODE,
                                            String panNo, String addharNo, String stateId, String pinCode,
                                            String city, String txt_address) {
        //Signup BY Member
        return "<MRREQ>" +
                "<REQTYPE>MREG</REQTYPE>" +
                "<REGBY>" + ResponseString.getMemberId().trim() + "</REGBY>" +
                "<FIRM>" + firmName.trim() + "</FIRM>" +
                "<FNAME>" + firstname.trim() + "</FNAME>" +
                "<MNAME></MNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<MOBILE>" + mrMobile.trim() + "</MOBILE>" +
                "<EMAIL>" + emailId.trim() + "</EMAIL>" +
                "<REFMOBILE></REFMOBILE>" +
                "<MTYPE></MTYPE>" +
                "<GROUPID>" + grpName.trim() + "</GROUPID>" +
                "<PATTERNID>" + patternname.trim() + "</PATTERNID>" +
                "<SCMID>" + SCMCODE + "</SCMID>" +
                "<PANNO>" + panNo.trim() + "</PANNO>" +
                "<AADHARNO>" + addharNo.trim() + "</AADHARNO>" +
                "<STID>" + stateId.trim() + "</STID>" +
                "<PC>" + pinCode.trim() + "</PC>" +
                "<CTNM>" + city.trim() + "</CTNM>" +
                "<ADDRESS>" + txt_address + "</ADDRESS>" +
                "</MRREQ>";

    }

    /**
     * Builds OBP to pay a bill. billerId goes to OPCODE, consumerno to CUSTNO, and amt stays text
     * in AMOUNT, so its number format is the caller's. All seven arguments are trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String offlinebillpay(String billerId, String consumerno, String billNo, String customerName, String mobileNo,
                                        String emailID, String amt) {

        return "<MRREQ>" +
                "<REQTYPE>OBP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + billerId.trim() + "</OPCODE>" +
                "<CUSTNO>" + consumerno.trim() + "</CUSTNO>" +
                "<BILLNO>" + billNo.trim() + "</BILLNO>" +
                "<NAME>" + customerName.trim() + "</NAME>" +
                "<MOBILE>" + mobileNo.trim() + "</MOBILE>" +
                "<EMAIL>" + emailID.trim() + "</EMAIL>" +
                "<AMOUNT>" + amt.trim() + "</AMOUNT>" +
                "</MRREQ>";

    }

    /**
     * Besides the session pair, sends ResponseString.getLoginlogId() as LOGINLOGID. That ID, the
     * mobile number and the SMS password must all still be stored when this is built.
     */
    @SuppressLint("DefaultLocale")
    public static String getLogout() {

        return "<MRREQ>" +
                "<REQTYPE>LOGOUT</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<LOGINLOGID>" + ResponseString.getLoginlogId().trim() + "</LOGINLOGID>" +
                "</MRREQ>";

    }

    /**
     * subject goes to CTYPE and complaintMessage to CDTL, both trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getComplaint(String subject, String complaintMessage) {

        return "<MRREQ>" +
                "<REQTYPE>CMP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CTYPE>" + subject.trim() + "</CTYPE>" +
                "<CDTL>" + complaintMessage.trim() + "</CDTL>" +
                "</MRREQ>";

    }

    /**
     * Builds CHMOB with both numbers trimmed. The current session mobile is still sent in MOBILENO
     * alongside OLDMOB.
     */
    @SuppressLint("DefaultLocale")
    public static String getChangeMob(String oldMo, String newMob) {

        return "<MRREQ>" +
                "<REQTYPE>CHMOB</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OLDMOB>" + oldMo.trim() + "</OLDMOB>" +
                "<NEWMOB>" + newMob.trim() + "</NEWMOB>" +
                "</MRREQ>";

    }

    /**
     * Builds EMP. Firm, first name, last name and address are trimmed. city, panno, addharno,
     * state and pinCode go in as given, so a null among those five becomes the text null. state is
     * sent as STID and pinCode as PC.
     */
    @SuppressLint("DefaultLocale")
    public static String getEditProfile(String businessName, String owenrName, String lastName,
                                        String address, String addharno, String panno, String pinCode, String state, String city) {

        return "<MRREQ>" +
                "<REQTYPE>EMP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FIRM>" + businessName.trim() + "</FIRM>" +
                "<FNAME>" + owenrName.trim() + "</FNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<ADD>" + address.trim() + "</ADD>" +
                "<CITY>" + city + "</CITY>" +
                "<PANNO>" + panno + "</PANNO>" +
                "<AADHARNO>" + addharno + "</AADHARNO>" +
                "<STID>" + state + "</STID>" +
                "<PC>" + pinCode + "</PC>" +
                "</MRREQ>";

    }

    /**
     * Builds MVE with all six arguments trimmed. walletType stays text in WT, unlike the int
     * wallet types in the report builders.
     */
    @SuppressLint("DefaultLocale")
    public static String getVoucherEntry(String memberCode, String refNo, String amount,
                                         String voucherDate, String remarks, String walletType) {

        return "<MRREQ>" +
                "<REQTYPE>MVE</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>" +
                "<REFNO>" + refNo.trim() + "</REFNO>" +
                "<AMOUNT>" + amount.trim() + "</AMOUNT>" +
                "<VDATE>" + voucherDate.trim() + "</VDATE>" +
                "<REMARKS>" + remarks.trim() + "</REMARKS>" +
                "<WT>" + walletType.trim() + "</WT>" +
                "</MRREQ>";

    }

    /**
     * Builds DVE with the trimmed voucher number in VNO.
     */
    @SuppressLint("DefaultLocale")
    public static String deleteVoucherEntry(String vno) {

        return "<MRREQ>" +
                "<REQTYPE>DVE</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<VNO>" + vno.trim() + "</VNO>" +
                "</MRREQ>";

    }

    /**
     * Picks the lookup key for a CMS status request.
     */
    @SuppressLint("DefaultLocale")
    public static String getCStatus(String clID, String today_Date) {
        // An exactly empty clID sends an empty CID with today_Date in CDATE. Anything else sends
        // the trimmed clID with an empty CDATE. A blank clID such as "  " does not equal "", so it
        // takes the second branch and sends both tags empty. A null clID throws at equals.
        if (clID.equals(""))
            return "<MRREQ>" +
                    "<REQTYPE>CMS</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CID></CID>" +
                    "<CDATE>" + today_Date.trim() + "</CDATE>" +
                    "</MRREQ>";
        else
            return "<MRREQ>" +
                    "<REQTYPE>CMS</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CID>" + clID.trim() + "</CID>" +
                    "<CDATE></CDATE>" +
                    "</MRREQ>";

    }

    /**
     * Sends the caller-chosen REQTYPE with the session pair only.
     */
    @SuppressLint("DefaultLocale")
    public static String getBalance(String reqId) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";

    }

    /**
     * grpId prints as digits in PATID, and myMember goes untrimmed to TYPE.
     */
    @SuppressLint("DefaultLocale")
    public static String getDiscMatrix(String reqId, int grpId, String myMember) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PATID>" + grpId + "</PATID>" +
                "<TYPE>" + myMember + "</TYPE>" +
                "</MRREQ>";

    }

    /**
     * Builds TOPUP to move balance to another member. Mob_No fills MEMBERCODE and the double
     * amount prints as Java text, so 1500 gives 1500.0. transType goes to WT and the trimmed
     * my_mob to GV.
     */
    @SuppressLint("DefaultLocale")
    public static String getTopupTransfer(String Mob_No, double balA_Toup, int transType, String my_mob) {

        return "<MRREQ>" +
                "<REQTYPE>TOPUP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + Mob_No.trim() + "</MEMBERCODE>" +
                "<AMOUNT>" + balA_Toup + "</AMOUNT>" +
                "<WT>" + transType + "</WT>" +
                "<GV>" + my_mob.trim() + "</GV>" +
                "</MRREQ>";

    }

    /**
     * Builds a DRCH recharge. The subscriber number arrives as Mob_No and is sent as CID, not
     * CMOBNO. The amount prints as double text, and curDateTime is trimmed into STV.
     */
    @SuppressLint("DefaultLocale")
    public static String getDTH(String Mob_No, double balA_Toup, String curDateTime, String opCode) {

        return "<MRREQ>" +
                "<REQTYPE>DRCH</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + opCode.trim() + "</OPCODE>" +
                "<CID>" + Mob_No.trim() + "</CID>" +
                "<AMT>" + balA_Toup + "</AMT>" +
                "<STV>" + curDateTime.trim() + "</STV>" +
                "</MRREQ>";

    }

    /**
     * Builds PPB. STV is the fixed text 0 rather than a timestamp, and the amount prints as double
     * text.
     */
    @SuppressLint("DefaultLocale")
    public static String getPostpaid(String mobNo, double rachAmt, String opCode) {

        return "<MRREQ>" +
                "<REQTYPE>PPB</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + opCode.trim() + "</OPCODE>" +
                "<CMOBNO>" + mobNo.trim() + "</CMOBNO>" +
                "<AMT>" + rachAmt + "</AMT>" +
                "<STV>0</STV>" +
                "</MRREQ>";

    }

    /**
     * Builds MRCH with the same fields as getDTH, except that the number goes to CMOBNO. STV
     * carries the trimmed curDateTime.
     */
    @SuppressLint("DefaultLocale")
    public static String getPrepaid(String mobNo, double rachAmt, String curDateTime, String opCode) {

        return "<MRREQ>" +
                "<REQTYPE>MRCH</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OPCODE>" + opCode.trim() + "</OPCODE>" +
                "<CMOBNO>" + mobNo.trim() + "</CMOBNO>" +
                "<AMT>" + rachAmt + "</AMT>" +
                "<STV>" + curDateTime.trim() + "</STV>" +
                "</MRREQ>";

    }

    /**
     * Builds DEB. Mob_No fills MEMBERCODE, the amount prints as double text, reason is trimmed
     * into REASON, and transType goes to WT as digits.
     */
    @SuppressLint("DefaultLocale")
    public static String getmemberDebit(String Mob_No, double balA_Toup, String reason, int transType) {

        return "<MRREQ>" +
                "<REQTYPE>DEB</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + Mob_No.trim() + "</MEMBERCODE>" +
                "<AMOUNT>" + balA_Toup + "</AMOUNT>" +
                "<REASON>" + reason.trim() + "</REASON>" +
                "<WT>" + transType + "</WT>" +
                "</MRREQ>";

    }

    /**
     * Builds GGL with the session pair only.
     */
    public static String getGroup() {
        return "<MRREQ>" +
                "<REQTYPE>GGL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * Builds GMSL with SCMFOR fixed at 3; no argument can change it.
     */
    public static String getScheme() {
        return "<MRREQ>" +
                "<REQTYPE>GMSL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SCMFOR>3</SCMFOR>" +
                "</MRREQ>";
    }

    /**
     * Builds LEDGER. retCode goes untrimmed to MEMBERCODE, the dates are trimmed, and walletType
     * is digits in WT.
     */
    @SuppressLint("DefaultLocale")
    public static String getmledger(String fromDate, String toDate, String retCode, int walletType) {

        return "<MRREQ>" +
                "<REQTYPE>LEDGER</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + retCode + "</MEMBERCODE>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<WT>" + walletType + "</WT>" +
                "</MRREQ>";

    }

    /**
     * Builds GML with the session pair only.
     */
    public static String getMemberList() {
        return "<MRREQ>" +
                "<REQTYPE>GML</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * Builds an MO request whose shape depends on whether memCode is null.
     */
    @SuppressLint("DefaultLocale")
    public static String getOutstanding(String memCode, int wallettype) {
        // With a null memCode only the session pair is sent and wallettype is dropped. Otherwise
        // MCODE and WT are added, with memCode untrimmed. An empty memCode takes the second branch
        // and sends <MCODE></MCODE>.
        if (memCode == null)
            return "<MRREQ>" +
                    "<REQTYPE>MO</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "</MRREQ>";

        else
            return "<MRREQ>" +
                    "<REQTYPE>MO</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<MCODE>" + memCode + "</MCODE>" +
                    "<WT>" + wallettype + "</WT>" +
                    "</MRREQ>";
    }
    /**
     * Builds DAGBCL with operatorCode untrimmed in SID.
     */
    public static String getActivationDetail(String operatorCode) {

        return "<MRREQ>" +
                "<REQTYPE>DAGBCL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + operatorCode + "</SID>" +
                "</MRREQ>";
    }

    /**
     * Builds DAGOL. iCircle goes to BTID and iBoxID to CTID, both trimmed, and operatorCode goes
     * untrimmed to SID.
     */
    public static String getDTHOffer(String operatorCode, String iCircle, String iBoxID) {

        return "<MRREQ>" +
                "<REQTYPE>DAGOL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + operatorCode + "</SID>" +
                "<BTID>" + iCircle.trim() + "</BTID>" +
                "<CTID>" + iBoxID.trim() + "</CTID>" +
                "</MRREQ>";

    }

    /**
     * Builds DATR with the tags of getDTHOffer plus offer and customer details. troffid goes to
     * OID, aboid to LID and sboxid to TC. Every argument except operatorCode is trimmed, so all of
     * those must be non-null.
     */
    public static String getDTHActivation(String operatorCode, String iCircle, String iBoxID, String troffid, String aboid,
                                          String sboxid, String firstName, String lastName, String address, String pinCode,
                                          String city, String stateId, String custMobile, String custEmail) {

        return "<MRREQ>" +
                "<REQTYPE>DATR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + operatorCode + "</SID>" +
                "<BTID>" + iCircle.trim() + "</BTID>" +
                "<CTID>" + iBoxID.trim() + "</CTID>" +
                "<OID>" + troffid.trim() + "</OID>" +
                "<LID>" + aboid.trim() + "</LID>" +
                "<TC>" + sboxid.trim() + "</TC>" +
                "<FN>" + firstName.trim() + "</FN>" +
                "<LN>" + lastName.trim() + "</LN>" +
                "<ADR>" + address.trim() + "</ADR>" +
                "<PC>" + pinCode.trim() + "</PC>" +
                "<CITY>" + city.trim() + "</CITY>" +
                "<STID>" + stateId.trim() + "</STID>" +
                "<CM>" + custMobile.trim() + "</CM>" +
                "<CE>" + custEmail.trim() + "</CE>" +
                "</MRREQ>";

    }

    /**
     * Builds MDI with deviceId untrimmed in DEVID, so a null ID is sent as the text null.
     */
    @SuppressLint("DefaultLocale")
    public static String sendToken(String deviceId) {

        return "<MRREQ>" +
                "<REQTYPE>MDI</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<DEVID>" + deviceId + "</DEVID>" +
                "</MRREQ>";

    }

    /**
     * Builds ECENR to enrol a sender. kycFlag is a char and is appended as that character, so 'Y'
     * gives <KYC>Y</KYC> and not its numeric code. The three file contents PF1, PF2 and CPF are
     * not trimmed, while their names and every other String are. UCN sits between the file
     * contents and the file names.
     */
    @SuppressLint("DefaultLocale")
    public static String getSenderEnroll(String custMobile, String custName, char kycFlag,
                                         String idProofId, String idProofValue, String pinCode,
                                         String proofFile1, String proofFileName1, String proofFile2, String proofFileName2,
                                         String custPhotoFile, String custPhotoName, String uniqueCustNo) {

        return "<MRREQ>" +
                "<REQTYPE>ECENR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custMobile.trim() + "</CM>" +
                "<CN>" + custName.trim() + "</CN>" +
                "<KYC>" + kycFlag + "</KYC>" +
                "<IPID>" + idProofId.trim() + "</IPID>" +
                "<IPVAL>" + idProofValue.trim() + "</IPVAL>" +
                "<PC>" + pinCode.trim() + "</PC>" +
                "<PF1>" + proofFile1 + "</PF1>" +
                "<PF2>" + proofFile2 + "</PF2>" +
                "<CPF>" + custPhotoFile + "</CPF>" +
                "<UCN>" + uniqueCustNo.trim() + "</UCN>" +
                "<PFN1>" + proofFileName1.trim() + "</PFN1>" +
                "<PFN2>" + proofFileName2.trim() + "</PFN2>" +
                "<CPN>" + custPhotoName.trim() + "</CPN>" +
                "</MRREQ>";

    }

    /**
     * Builds ESCOTP. The customer mobile goes to CM, strCustomerId to CN, the trimmed OTP to OTP,
     * and strRequed untrimmed to REF.
     */
    @SuppressLint("DefaultLocale")
    public static String getOTPRequest(String strOTP, String customeMoNo, String strCustomerId, String strRequed) {

        return "<MRREQ>" +
                "<REQTYPE>ESCOTP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + customeMoNo.trim() + "</CM>" +
                "<CN>" + strCustomerId.trim() + "</CN>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "<REF>" + strRequed + "</REF>" +
                "</MRREQ>";

    }

    /**
     * Sends the caller-chosen code with the trimmed customer mobile in CM.
     */
    @SuppressLint("DefaultLocale")
    public static String getResendOTPReq(String requestId, String custMob) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custMob.trim() + "</CM>" +
                "</MRREQ>";
    }

    /**
     * Verifies an account under a caller-chosen code. Values are placed by position, not by
     * parameter name: the third argument fills BKID, the fourth ACNO and the fifth IFSC. All are
     * trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getverifyAc(String requestId, String custMob, String bnkName,
                                     String bnkIfcs, String operatorCode) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custMob.trim() + "</CM>" +
                "<BKID>" + bnkName.trim() + "</BKID>" +
                "<ACNO>" + bnkIfcs.trim() + "</ACNO>" +
                "<IFSC>" + operatorCode.trim() + "</IFSC>" +
                "</MRREQ>";

    }

    /**
     * Adds a recipient. The bank ID goes to BKID, the account to ACNO, editifsc to IFSC, the name
     * to RNM and the mobile to RMNO. isVerified prints as digits in HVT, so 1 gives <HVT>1</HVT>.
     */
    @SuppressLint("DefaultLocale")
    public static String getAddRec(String requestId, String CusMobNo, String bnkId, String accNo, String editifsc,
                                   String recipinetName, String recipientMo, int isVerified) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CusMobNo.trim() + "</CM>" +
                "<BKID>" + bnkId.trim() + "</BKID>" +
                "<ACNO>" + accNo.trim() + "</ACNO>" +
                "<IFSC>" + editifsc.trim() + "</IFSC>" +
                "<RNM>" + recipinetName.trim() + "</RNM>" +
                "<RMNO>" + recipientMo.trim() + "</RMNO>" +
                "<HVT>" + isVerified + "</HVT>" +
                "</MRREQ>";

    }

    /**
     * Values are placed by position: srNo fills CM and bnkId fills RNO, both trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getDeleteRec(String requestId, String srNo, String bnkId) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + srNo.trim() + "</CM>" +
                "<RNO>" + bnkId.trim() + "</RNO>" +
                "</MRREQ>";

    }

    /**
     * Sends money under a caller-chosen code. By position, benfName goes to RNO, amtOtp to AMT,
     * lastName to CHN, companyId to LOGID, txt_lat to LO, txt_log to LA, curDate to GA, and
     * othPayAmt to IIS as digits. The first five Strings are trimmed; the location and date values
     * are not.
     */
    @SuppressLint("DefaultLocale")
    public static String getMTSend(String requestId, String senderMob, String benfName, String amtOtp, String lastName,
                                   String companyId, String txt_lat, String txt_log, String curDate, int othPayAmt) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderMob.trim() + "</CM>" +
                "<RNO>" + benfName.trim() + "</RNO>" +
                "<AMT>" + amtOtp.trim() + "</AMT>" +
                "<CHN>" + lastName.trim() + "</CHN>" +
                "<LOGID>" + companyId.trim() + "</LOGID>" +
                "<LO>" + txt_lat + "</LO>" +
                "<LA>" + txt_log + "</LA>" +
                "<GA>" + curDate + "</GA>" +
                "<IIS>" + othPayAmt + "</IIS>" +
                "</MRREQ>";

    }

    /**
     * Builds EKYC with the proof and photo tags of getSenderEnroll but without CN and KYC. The
     * file contents are again untrimmed while their names are trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getKYCUpdate(String custMobile, String idProofId, String idProofValue,
                                      String pinCode, String proofFile1, String proofFileName1,
                                      String proofFile2, String proofFileName2, String custPhotoFile,
                                      String custPhotoName, String uniqueCustNo) {

        return "<MRREQ>" +
                "<REQTYPE>EKYC</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custMobile.trim() + "</CM>" +
                "<IPID>" + idProofId.trim() + "</IPID>" +
                "<IPVAL>" + idProofValue.trim() + "</IPVAL>" +
                "<PC>" + pinCode.trim() + "</PC>" +
                "<PF1>" + proofFile1 + "</PF1>" +
                "<PF2>" + proofFile2 + "</PF2>" +
                "<CPF>" + custPhotoFile + "</CPF>" +
                "<UCN>" + uniqueCustNo.trim() + "</UCN>" +
                "<PFN1>" + proofFileName1.trim() + "</PFN1>" +
                "<PFN2>" + proofFileName2.trim() + "</PFN2>" +
                "<CPN>" + custPhotoName.trim() + "</CPN>" +
                "</MRREQ>";

    }

    /**
     * recipientContact fills RMN and txt_senderContact fills SMN, the reverse of their parameter
     * order. apiId prints as digits in ST, and transactionId is trimmed into TRNID.
     */
    @SuppressLint("DefaultLocale")
    public static String getMTReport(String requestId, String fromDate, String toDate, int apiId, String recipientContact,
                                     String txt_senderContact, String transactionId) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<ST>" + apiId + "</ST>" +
                "<SMN>" + txt_senderContact.trim() + "</SMN>" +
                "<RMN>" + recipientContact.trim() + "</RMN>" +
                "<TRNID>" + transactionId.trim() + "</TRNID>" +
                "</MRREQ>";

    }

    /**
     * Sends the trimmed transaction ID in TID with no OTP. getRefund sends the same tags plus the
     * OTP.
     */
    @SuppressLint("DefaultLocale")
    public static String getRefundOTPReq(String requestId, String tid) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";

    }

    /**
     * Sends the same tags as getRefundOTPReq plus the trimmed myOTP in OTP.
     */
    @SuppressLint("DefaultLocale")
    public static String getRefund(String requestId, String tid, String myOTP) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "<OTP>" + myOTP.trim() + "</OTP>" +
                "</MRREQ>";

    }

    /**
     * Output matches getRefundOTPReq; only the code in requestId differs.
     */
    @SuppressLint("DefaultLocale")
    public static String getInquiry(String requestId, String tid) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";

    }

    /**
     * senderMob fills CM and benfName fills RNO, both trimmed.
     */
    @SuppressLint("DefaultLocale")
    public static String getRecipientHVTEnroll(String requestId, String senderMob, String benfName) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderMob.trim() + "</CM>" +
                "<RNO>" + benfName.trim() + "</RNO>" +
                "</MRREQ>";

    }

    /**
     * Sends the tags of getRecipientHVTEnroll plus the trimmed downOTP in OTP.
     */
    @SuppressLint("DefaultLocale")
    public static String getAROTP(String requestId, String senderMob, String benfName, String downOTP) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderMob.trim() + "</CM>" +
                "<RNO>" + benfName.trim() + "</RNO>" +
                "<OTP>" + downOTP.trim() + "</OTP>" +
                "</MRREQ>";

    }

    /**
     * Picks which tag carries trantionId, based on requestType.
     */
    @SuppressLint("DefaultLocale")
    public static String getReceipt(String requestType, String trantionId) {
        // Exactly OFFTRNREC sends the ID as TRNID, and any other code sends it as ORDID. The
        // comparison uses the untrimmed value while REQTYPE is trimmed, so " OFFTRNREC" sends
        // REQTYPE OFFTRNREC with an ORDID tag. A null requestType throws at equals.
        if (requestType.equals("OFFTRNREC"))
            return "<MRREQ>" +
                    "<REQTYPE>" + requestType.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<TRNID>" + trantionId.trim() + "</TRNID>" +
                    "</MRREQ>";
        else
            return "<MRREQ>" +
                    "<REQTYPE>" + requestType.trim() + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<ORDID>" + trantionId.trim() + "</ORDID>" +
                    "</MRREQ>";

    }

    /**
     * orderID is an int and prints as digits in CATID.
     */
    @SuppressLint("DefaultLocale")
    public static String getProduct(String requestID, int orderID) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestID.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CATID>" + orderID + "</CATID>" +
                "</MRREQ>";
    }

    /**
     * imgId fills PROID and scrCode fills ITYPE, both as digits.
     */
    @SuppressLint("DefaultLocale")
    public static String getImage(String requestID, int imgId, int scrCode) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestID.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PROID>" + imgId + "</PROID>" +
                "<ITYPE>" + scrCode + "</ITYPE>" +
                "</MRREQ>";
    }

    /**
     * Builds ECPBUY. Product, order and customer fields are trimmed, while qty goes untrimmed into
     * QTY.
     */
    @SuppressLint("DefaultLocale")
    public static String getProductDetail(String productId, String orderfor, String cust_name,
                                          String cust_mob, String cust_mail, String custAddress,
                                          String shipAddress, String qty) {

        return "<MRREQ>" +
                "<REQTYPE>ECPBUY</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PROID>" + productId.trim() + "</PROID>" +
                "<OFOR>" + orderfor.trim() + "</OFOR>" +
                "<CNAME>" + cust_name.trim() + "</CNAME>" +
                "<CMOB>" + cust_mob.trim() + "</CMOB>" +
                "<CEMAIL>" + cust_mail.trim() + "</CEMAIL>" +
                "<CADD>" + custAddress.trim() + "</CADD>" +
                "<CSADD>" + shipAddress.trim() + "</CSADD>" +
                "<QTY>" + qty + "</QTY>" +
                "</MRREQ>";
    }

    /**
     * Builds ECOS. Neither orderID nor orderDate is trimmed, so either may be null and appear as
     * the text null.
     */
    @SuppressLint("DefaultLocale")
    public static String getOrderReport(String orderID, String orderDate) {

        return "<MRREQ>" +
                "<REQTYPE>ECOS</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<ORDID>" + orderID + "</ORDID>" +
                "<ORDDATE>" + orderDate + "</ORDDATE>" +
                "</MRREQ>";
    }

    /**
     * Sends operatorId untrimmed in SID under the caller-chosen code.
     */
    @SuppressLint("DefaultLocale")
    public static String getServiceField(String requestId, String operatorId) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + operatorId + "</SID>" +
                "</MRREQ>";
    }

    /**
     * Only pipeMulti is trimmed, into DATA. multiNo goes to SID, lat to LO, log to LA and getAddrr
     * to GA. getBillavenue sends the same kind of data without the session pair and under LAT and
     * LONG.
     */
    @SuppressLint("DefaultLocale")
    public static String getUtilityBillPay(String requestId, String multiNo, String pipeMulti, String lat, String log,
                                           String getAddrr) {

        return "<MRREQ>" +
                "<REQTYPE>" + requestId.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + multiNo + "</SID>" +
                "<DATA>" + pipeMulti.trim() + "</DATA>" +
                "<LO>" + lat + "</LO>" +
                "<LA>" + log + "</LA>" +
                "<GA>" + getAddrr + "</GA>" +
                "</MRREQ>";
    }

    /**
     * Builds UBGML with the trimmed fundID in FID.
     */
    @SuppressLint("DefaultLocale")
    public static String UB_GetMasterList(String fundID) {

        return "<MRREQ>" +
                "<REQTYPE>UBGML</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FID>" + fundID.trim() + "</FID>" +
                "</MRREQ>";
    }

    /**
     * Builds DLEDGER with an empty MEMBERCODE and trimmed dates.
     */
    public static String getmdiscledger(String fromDate, String toDate) {
        return "<MRREQ>" +
                "<REQTYPE>DLEDGER</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MEMBERCODE></MEMBERCODE>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "</MRREQ>";
    }

    /**
     * Builds VOTP with the trimmed OTP.
     */
    public static String getValidateOTP(String strOTP) {
        return "<MRREQ>" +
                "<REQTYPE>VOTP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    // REGION: ASD Sender Details

    @SuppressLint("DefaultLocale")
    public static String getASDRegDetail(String reqName, String mobileNo) {

        // Unlike most earlier builders, reqName is not trimmed, so a null code gives
        // <REQTYPE>null</REQTYPE>. The customer mobile is trimmed into CM.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "</MRREQ>";
    }

    /**
     * firstName is trimmed into CN, and strOTP goes untrimmed to OTP.
     */
    @SuppressLint("DefaultLocale")
    public static String getASDRegDetailFinal(String reqName, String mobileNo, String firstName,
                                              String strOTP) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "<CN>" + firstName.trim() + "</CN>" +
                "<OTP>" + strOTP + "</OTP>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getASDResendOTPDetail(String reqName, String mobileNo) {

        // Output matches getASDRegDetail; only the code the caller passes tells them apart.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getASDBenDelete(String reqName, String mobileNo, String recipientName) {

        // recipientName is trimmed into RNO.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "</MRREQ>";
    }

    // ENDREGION

    // REGION: ASD Beneficiary Details

    @SuppressLint("DefaultLocale")
    public static String getBeneficiaryDetail(String reqName, String mobileNo, String firstName,
                                              String recippientMobN, String bankAcctNo, String iFSC) {

        // This six-String overload sends RNM, RMNO, ACNO and IFSC but no bank ID. The overload
        // further down with a trailing int adds BKID.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "<RNM>" + firstName.trim() + "</RNM>" +
                "<RMNO>" + recippientMobN.trim() + "</RMNO>" +
                "<ACNO>" + bankAcctNo.trim() + "</ACNO>" +
                "<IFSC>" + iFSC.trim() + "</IFSC>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getVerifyDetail(String reqName, String mobileNo, String bankId, String accNo,
                                         String ifscCode) {
        // In this five-String overload, bankId fills BKID. The overload with an int bankBranchId
        // adds BN for the bank name, and Java picks between them by argument count: five here and
        // six there.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "<BKID>" + bankId.trim() + "</BKID>" +
                "<ACNO>" + accNo.trim() + "</ACNO>" +
                "<IFSC>" + ifscCode.trim() + "</IFSC>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getASDTrnCharge(String reqName, String amount, int mode, String mobileNo,
                                         String recipientName) {

        // amount stays text in AMT after trimming, and mode prints as digits in MODE.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + mode + "</MODE>" +
                "</MRREQ>";
    }

    // ENDREGION

    // REGION: ASD Refund

    @SuppressLint("DefaultLocale")
    public static String getASDInquiry(String reqName, String tid) {
        // Sends the trimmed tid in TID with no OTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getASDRefund(String reqName, String tid, String strOTP) {
        // Sends the tags of getASDInquiry plus the trimmed strOTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    // ENDREGION

    // REGION: TSD Sender Details

    @SuppressLint("DefaultLocale")
    public static String getTSDDetail(String reqName, String mobileNo,
                                      String recName, String strOTP) {

        // mobileNo and recName go in untrimmed while strOTP is trimmed, so only strOTP must be
        // non-null.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo + "</CM>" +
                "<RNO>" + recName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    @SuppressLint("DefaultLocale")
    public static String getTSDRegDetail(String reqName,
                                         String cardno, String fname, String lname) {
        // cardno is trimmed into CM. fname and lname go untrimmed to CFN and CLN. CDOB and CPC are
        // sent empty.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + cardno.trim() + "</CM>" +
                "<CFN>" + fname + "</CFN>" +
                "<CLN>" + lname + "</CLN>" +
                "<CDOB></CDOB>" +
                "<CPC></CPC>" +
                "</MRREQ>";
    }

    // ENDREGION

    public static String getKYCUpload(String requestId, String memberCode, String panNo, String panimgname, String panext, String addharNo,
                                      String addharimagename, String passimagename, String passext, String aadharext, String dlNo, String dlimagename,
                                      String dlext, String elecNo, String elecimagename, String elecext, String gstin, String gstinimg, String gstext) {
        // Sends the same tags as getnewKYCUpload, but this parameter list puts passimagename and
        // passext before aadharext. Tags are filled by parameter, so ACE still gets aadharext
        // here. No value is trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + requestId + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MCODE>" + memberCode + "</MCODE>" +
                "<PAN>" + panNo + "</PAN>" +
                "<PANI>" + panimgname + "</PANI>" +
                "<PANE>" + panext + "</PANE>" +
                "<ACN>" + addharNo + "</ACN>" +
                "<ACI>" + addharimagename + "</ACI>" +
                "<ACE>" + aadharext + "</ACE>" +
                "<ACBI>" + passimagename + "</ACBI>" +
                "<ACBE>" + passext + "</ACBE>" +
                "<DLN>" + dlNo + "</DLN>" +
                "<DLI>" + dlimagename + "</DLI>" +
                "<DLE>" + dlext + "</DLE>" +
                "<ECN>" + elecNo + "</ECN>" +
                "<ECI>" + elecimagename + "</ECI>" +
                "<ECE>" + elecext + "</ECE>" +
                "<GST>" + gstin + "</GST>" +
                "<GSTI>" + gstinimg + "</GSTI>" +
                "<GSTE>" + gstext + "</GSTE>" +
                "</MRREQ>";
    }

    // REGION: NTD Sender Details

    public static String getNTDCustLogin(String reqName, String mobileno) {
        // Sends the trimmed customer mobile in CM with the untrimmed reqName.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileno.trim() + "</CM>" +
                "</MRREQ>";
    }

    /**
     * senderContact goes untrimmed to CUSTOMERNO. Only the first and last names are trimmed; the
     * three address lines, pin code, city and state go in as given.
     */
    public static String getNTDRegDetail(String reqName, String senderContact, String firstName, String lastName,
                                         String a_1, String a_2, String a_3, String tmp_pin, String city, String state) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + senderContact + "</CUSTOMERNO>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<AD1>" + a_1 + "</AD1>" +
                "<AD2>" + a_2 + "</AD2>" +
                "<AD3>" + a_3 + "</AD3>" +
                "<PC>" + tmp_pin + "</PC>" +
                "<CITY>" + city + "</CITY>" +
                "<STATE>" + state + "</STATE>" +
                "</MRREQ>";
    }

    /**
     * rnm fills CM and id fills RNO, both trimmed.
     */
    public static String getNTDBenDelete(String reqName, String rnm, String id) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + rnm.trim() + "</CM>" +
                "<RNO>" + id.trim() + "</RNO>" +
                "</MRREQ>";
    }

    /**
     * longi goes to LG, lat to LT and gAddr to GAC, all untrimmed. The contact, recipient and
     * amount are trimmed, and mode prints as digits.
     */
    public static String getNTDTrnCharge(String reqName, String amount, int mode, String senderContact, String recipientName,
                                         String longi, String lat, String gAddr) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + mode + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * Output matches getTSDDetail: CM and RNO untrimmed and OTP trimmed.
     */
    public static String getNTDDetail(String reqName, String mobileNo,
                                      String recName, String strOTP) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileNo + "</CM>" +
                "<RNO>" + recName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    /**
     * In this six-argument overload, siteMstId fills CM, bankName goes untrimmed to BN, and the
     * int bankBranchId prints as digits in BKID.
     */
    public static String getVerifyDetail(String reqName, String siteMstId, String bankName, int bankBranchId,
                                         String bankAccountNo, String IFSCCode) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<BN>" + bankName + "</BN>" +
                "<BKID>" + bankBranchId + "</BKID>" +
                "<ACNO>" + bankAccountNo.trim() + "</ACNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "</MRREQ>";
    }

    /**
     * This seven-argument overload adds BKID from the int bankBranchId, placed between RNM and
     * RMNO. siteMstId fills CM.
     */
    public static String getBeneficiaryDetail(String reqName, String siteMstId, String recipientName,
                                              String recipientMobNo, String bankAccNo, String IFSCCode, int bankBranchId) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<RNM>" + recipientName.trim() + "</RNM>" +
                "<BKID>" + bankBranchId + "</BKID>" +
                "<RMNO>" + recipientMobNo.trim() + "</RMNO>" +
                "<ACNO>" + bankAccNo.trim() + "</ACNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "</MRREQ>";
    }

    /**
     * Sends the trimmed tid with no OTP. getNTDRefund adds the OTP.
     */
    public static String getNTDRefundRequest(String reqName, String tid) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";
    }

    /**
     * Sends the tags of getNTDRefundRequest plus the trimmed strOTP.
     */
    public static String getNTDRefund(String reqName, String tid, String strOTP) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    /**
     * a_1 fills OP and a_2 fills NP, both trimmed.
     */
    public static String getPin(String reqName, String senderContact, String a_1, String a_2) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<OP>" + a_1.trim() + "</OP>" +
                "<NP>" + a_2.trim() + "</NP>" +
                "</MRREQ>";
    }

    /**
     * cust_mob goes to CM and tmp_otp to OTP, both trimmed.
     */
    public static String getCRegOTP(String reqName, String cust_mob, String tmp_otp) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + cust_mob.trim() + "</CM>" +
                "<OTP>" + tmp_otp.trim() + "</OTP>" +
                "</MRREQ>";
    }

    // ENDREGION

    // REGION: YPay Sender Details

    public static String getYPCustLogin(String reqName, String senderContact) {
        // senderContact goes untrimmed to CM.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "</MRREQ>";
    }

    public static String getYPTrnCharge(String reqName, String senderContact) {
        // Output matches getYPCustLogin; only the code in reqName differs.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "</MRREQ>";
    }

    /**
     * No value is trimmed. bankBranchId is a boxed Integer, so a null prints as <BID>null</BID>
     * instead of throwing.
     */
    public static String getYPAddBeneficiary(String reqName, String senderContact, String bankAccountNo,
                                             String IFSCCode, String beneName, String bemNo, String addr, Integer bankBranchId,
                                             String bankName) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<ACNO>" + bankAccountNo + "</ACNO>" +
                "<IFSC>" + IFSCCode + "</IFSC>" +
                "<BNM>" + beneName + "</BNM>" +
                "<BMNO>" + bemNo + "</BMNO>" +
                "<BADR>" + addr + "</BADR>" +
                "<BID>" + bankBranchId + "</BID>" +
                "<BNKNM>" + bankName + "</BNKNM>" +
                "</MRREQ>";
    }

    public static String getYPBenDelete(String reqName, String senderContact, String bnno) {
        // senderContact goes to CM and bnno to BNNO, neither trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<BNNO>" + bnno + "</BNNO>" +
                "</MRREQ>";
    }

    /**
     * benM prints as digits in TMODE. recipientName goes to RECNO, longi to GEO and lat to SPIN.
     * Nothing except the session pair is trimmed.
     */
    public static String getYPTransactionCharge(String reqName, String senderContact, int benM, String amount, String recipientName,
                                                String longi, String lat) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<TMODE>" + benM + "</TMODE>" +
                "<AMT>" + amount + "</AMT>" +
                "<RECNO>" + recipientName + "</RECNO>" +
                "<GEO>" + longi + "</GEO>" +
                "<SPIN>" + lat + "</SPIN>" +
                "</MRREQ>";
    }

    /**
     * Matches getYPTransactionCharge except that longi goes to GEOA instead of GEO.
     */
    public static String getYPConfirmTransaction(String reqName, String senderContact, int benM, String amount, String recipientName,
                                                 String longi, String lat) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<TMODE>" + benM + "</TMODE>" +
                "<AMT>" + amount + "</AMT>" +
                "<RECNO>" + recipientName + "</RECNO>" +
                "<GEOA>" + longi + "</GEOA>" +
                "<SPIN>" + lat + "</SPIN>" +
                "</MRREQ>";
    }

    /**
     * beneOTP goes to RECOTP, custRefId to CUST and benRef to TRNID, all untrimmed.
     */
    public static String getYPAddBeneficiaryOTP(String reqName, String senderContact, String beneOTP, String custRefId,
                                                String benRef) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<RECOTP>" + beneOTP + "</RECOTP>" +
                "<CUST>" + custRefId + "</CUST>" +
                "<TRNID>" + benRef + "</TRNID>" +
                "</MRREQ>";
    }

    /**
     * strmobileno fills SMN and strsmn fills RMN. Both are trimmed, as are reqName and the dates,
     * and benM prints as digits in ST.
     */
    public static String getYPReport(String reqName, String fromDate, String toDate, int benM, String strsmn,
                                     String strmobileno) {

        return "<MRREQ>" +
                "<REQTYPE>" + reqName.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<ST>" + benM + "</ST>" +
                "<SMN>" + strmobileno.trim() + "</SMN>" +
                "<RMN>" + strsmn.trim() + "</RMN>" +
                "</MRREQ>";
    }

    /**
     * reqName is trimmed but tid is not, so a null tid becomes the text null.
     */
    public static String getYPTrnInquiry(String reqName, String tid) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid + "</TID>" +
                "</MRREQ>";
    }

    // ENDREGION

    public static String getIPCustLogin(String reqName, String mobno) {
        // Sends the trimmed mobno in CM with the untrimmed reqName.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobno.trim() + "</CM>" +
                "</MRREQ>";
    }

    public static String getIPBankList(String reqName) {
        // Sends the code and session pair only.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * firstName and surName are trimmed into FNAME and SNAME. tmp_pin goes to PC and senderMob to
     * CMOB untrimmed, after the names.
     */
    public static String getIPCustReg(String reqName, String firstName, String surName, String tmp_pin,
                                      String senderMob) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<SNAME>" + surName.trim() + "</SNAME>" +
                "<PC>" + tmp_pin + "</PC>" +
                "<CMOB>" + senderMob + "</CMOB>" +
                "</MRREQ>";
    }

    /**
     * bankBranchId and isVerify print as digits. vbref, irefno and vchgamt are untrimmed, so a
     * null among them appears as the text null. The other Strings are trimmed.
     */
    public static String getIPAddBeneficiary(String reqName, String senderContact, String recipientName,
                                             String recipientMobN, String bankAcctNo, String iFSC, int bankBranchId,
                                             int isVerify, String vbref, String irefno, String vchgamt) {
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNM>" + recipientName.trim() + "</RNM>" +
                "<RMNO>" + recipientMobN.trim() + "</RMNO>" +
                "<ACNO>" + bankAcctNo.trim() + "</ACNO>" +
                "<IFSC>" + iFSC.trim() + "</IFSC>" +
                "<BKID>" + bankBranchId + "</BKID>" +
                "<ISVERIFY>" + isVerify + "</ISVERIFY>" +
                "<VBREF>" + vbref + "</VBREF>" +
                "<IREFNO>" + irefno + "</IREFNO>" +
                "<VCHGAMT>" + vchgamt + "</VCHGAMT>" +
                "</MRREQ>";
    }

    public static String getIPaddBeneOTP(String reqName, String senderContact, String newRecipientName,
                                         String strOTP) {
        // newRecipientName goes untrimmed to RNO, and strOTP is trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<RNO>" + newRecipientName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getIPVerifyDetail(String reqName, String siteMstId, String bankName, int bankBranchId,
                                           String bankAccountNo, String IFSCCode) {
        // Output matches the six-argument getVerifyDetail.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<BN>" + bankName + "</BN>" +
                "<BKID>" + bankBranchId + "</BKID>" +
                "<ACNO>" + bankAccountNo.trim() + "</ACNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "</MRREQ>";
    }

    public static String getIPResendOTP(String reqName, String senderContact, String recName, String strOTP) {
        // Output matches getIPSendBendOTP; only the code differs.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<RNO>" + recName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getIPTrnCharge(String reqName, String amount, int benM, String senderContact, String recipientName,
                                        String longi, String lat, String gAddr) {
        // Sends the same tags and trimming as getNTDTrnCharge: location untrimmed in LG, LT and
        // GAC, and benM as digits in MODE.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + benM + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "</MRREQ>";
    }

    public static String getIPBenDelete(String reqName, String senderContact, String recipientName) {
        // senderContact goes to CM and recipientName to RNO, both trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "</MRREQ>";
    }

    public static String getIPSendBendOTP(String reqName, String senderContact, String recName, String strOTP) {
        // senderContact and recName go in untrimmed, and strOTP is trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<RNO>" + recName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getIPVerifyCustomer(String reqName, String senderContact, String strCid, String strOTP) {
        // strCid goes untrimmed into CID, between the trimmed CM and OTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<CID>" + strCid + "</CID>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getIPTrnRequest(String reqName, String amount, int benM,
                                         String mobileno, String recipientName, String longi, String lat, String gAddr) {
        // Sends the same tags as getIPTrnCharge. amount comes first after reqName, and mobileno
        // follows benM.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileno.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + benM + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "</MRREQ>";
    }

    public static String getIPTrnReport(String reqName, String fromDate, String toDate, int benM, String strsmn,
                                        String strmobileno, String trnId) {

        // Like getYPReport plus the trimmed trnId in TRNID.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName.trim() + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fromDate.trim() + "</FDT>" +
                "<TDT>" + toDate.trim() + "</TDT>" +
                "<ST>" + benM + "</ST>" +
                "<SMN>" + strmobileno.trim() + "</SMN>" +
                "<RMN>" + strsmn.trim() + "</RMN>" +
                "<TRNID>" + trnId.trim() + "</TRNID>" +
                "</MRREQ>";
    }

    public static String getIPTransactionInq(String reqName, String trnId) {
        // Sends the trimmed trnId in TID.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + trnId.trim() + "</TID>" +
                "</MRREQ>";
    }

    public static String getIPDetail(String reqName, String siteMstId, String recipientName,
                                     String strOTP) {

        // siteMstId and recipientName go in untrimmed; only strOTP is trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId + "</CM>" +
                "<RNO>" + recipientName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getIPRefund(String reqName, String trnId, String strOTP) {
        // Sends the trimmed trnId and strOTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + trnId.trim() + "</TID>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    // Data Merchant Pay
    public static String getDMPBBenDelete(String reqName, String senderContact, String recipientName) {
        // senderContact goes to CM and recipientName to RNO, both trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "</MRREQ>";
    }

    public static String getDMPBDetail(String reqName, String siteMstId, String recipientName,
                                     String strOTP) {
        // Output matches getIPDetail: CM and RNO untrimmed, OTP trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId + "</CM>" +
                "<RNO>" + recipientName + "</RNO>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getDMPBRefundRequest(String reqName, String tid) {
        // Sends the trimmed tid with no OTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";
    }

    public static String getDMPBRefund(String reqName, String tid, String strOTP) {
        // Sends the tags of getDMPBRefundRequest plus the trimmed strOTP.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "<OTP>" + strOTP.trim() + "</OTP>" +
                "</MRREQ>";
    }

    public static String getDMPBTrnCharge(String reqName, String amount, int benM, String senderContact, String recipientName,
                                        String longi, String lat, String gAddr) {
        // Uses the same tags and trimming as getIPTrnCharge.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + benM + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "</MRREQ>";
    }

    public static String getDMPBRegDetail(String reqName, String senderContact, String firstName, String lastName,
                                         String a_1, String a_2, String a_3, String tmp_pin, String city, String state) {
        // Uses the same tags and trimming as getNTDRegDetail. Only the names are trimmed, and
        // senderContact fills CUSTOMERNO.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + senderContact + "</CUSTOMERNO>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<AD1>" + a_1 + "</AD1>" +
                "<AD2>" + a_2 + "</AD2>" +
                "<AD3>" + a_3 + "</AD3>" +
                "<PC>" + tmp_pin + "</PC>" +
                "<CITY>" + city + "</CITY>" +
                "<STATE>" + state + "</STATE>" +
                "</MRREQ>";
    }

    public static String getDMPBCustLogin(String reqName, String senderContact) {
        // Sends the trimmed senderContact in CM.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "</MRREQ>";
    }
    // Data Merchant Pay
    ////////////////////////////////////////////Instant Card Pay/////////////////////////////////////////////////////////
    public static String getICPDRefund(String reqName, String tid) {
        // Sends the trimmed tid in TID with no OTP tag.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + tid.trim() + "</TID>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Instant Card Pay/////////////////////////////////////////////////////////
    public static String getICPDRCotp(String reqName, String senderContact, String recipientName, String bankBenMobC) {
        // senderContact goes untrimmed into CM, and that is the only value after the session pair.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Instant Card Pay/////////////////////////////////////////////////////////
    public static String getICPDTrnCharge(String reqName, String amount, int benM, String senderContact, String recipientName,
                                        String longi, String lat, String gAddr) {
        // Uses the same tags and trimming as getIPTrnCharge.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + benM + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////NPP Verification Detail/////////////////////////////////////////////////////////
    public static String getNPPVerifyDetail(String reqName, String siteMstId, String bankName, int bankBranchId,
                                         String bankAccountNo, String IFSCCode, String senderName) {
        // Sends the six-argument verify tags plus BMN holding senderName untrimmed. bankName also
        // stays untrimmed in BN.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<BN>" + bankName + "</BN>" +
                "<BKID>" + bankBranchId + "</BKID>" +
                "<ACNO>" + bankAccountNo.trim() + "</ACNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "<BMN>" + senderName + "</BMN>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Payment Safe Verification Detail/////////////////////////////////////////////////////////
    public static String getPSVerifyDetail(String reqName, String siteMstId, String bankName, int bankBranchId,
                                         String bankAccountNo, String IFSCCode, String senderName) {
        // The tags differ from getNPPVerifyDetail. bankName goes to RNM, bankBranchId to PSBID,
        // and the untrimmed account number to ACCNO. senderName is trimmed here.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<RNM>" + bankName + "</RNM>" +
                "<PSBID>" + bankBranchId + "</PSBID>" +
                "<ACCNO>" + bankAccountNo + "</ACCNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "<BMN>" + senderName.trim() + "</BMN>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Payment Safe Beneficary Detail/////////////////////////////////////////////////////////
    public static String getPSBeneficiaryDetail(String reqName, String siteMstId, String bankName, String cust_Mo,
                                             String bankAccountNo, String IFSCCode, int bankBranchId, int isBankverified) {
        // bankName is trimmed into RNM and bankBranchId goes to BID. cust_Mo goes to RMNO, and
        // isBankverified prints as digits in VERIFIED.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + siteMstId.trim() + "</CM>" +
                "<RNM>" + bankName.trim() + "</RNM>" +
                "<BID>" + bankBranchId + "</BID>" +
                "<RMNO>" + cust_Mo.trim() + "</RMNO>" +
                "<ACCNO>" + bankAccountNo.trim() + "</ACCNO>" +
                "<IFSC>" + IFSCCode.trim() + "</IFSC>" +
                "<VERIFIED>" + isBankverified + "</VERIFIED>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Payment Safe Refund Detail/////////////////////////////////////////////////////////
    public static String getPSRefundRequest(String reqName, String trnId) {
        // Sends the trimmed trnId in TID.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + trnId.trim() + "</TID>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Payment Safe Detail/////////////////////////////////////////////////////////
    public static String getPSBenDelete(String reqName, String senderContact, String strRecnameInfoMsg) {
        // strRecnameInfoMsg is trimmed into RNO.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact.trim() + "</CM>" +
                "<RNO>" + strRecnameInfoMsg.trim() + "</RNO>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////
    ////////////////////////////////////////////Payment Safe Detail/////////////////////////////////////////////////////////
    public static String getPSRegDetail(String reqName, String senderContact, String strFname, String strLname,
                                         String a_1, String a_2, String a_3, String tmp_pin, String city, String state,String
                                         strDob,String strGst,String strOTP) {
        // The tag names differ from the other registration builders. a_1 goes to ADDR, tmp_pin to
        // PINCODE, state to GSTATE, strGst to STATERESP, and the OTP to a lower-case otp tag. Tag
        // names are case-sensitive, so otp and OTP are distinct. Only the names are trimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + senderContact + "</CM>" +
                "<FNAME>" + strFname.trim() + "</FNAME>" +
                "<LNAME>" + strLname.trim() + "</LNAME>" +
                "<ADDR>" + a_1 + "</ADDR>" +
                "<AD2>" + a_2 + "</AD2>" +
                "<AD3>" + a_3 + "</AD3>" +
                "<PINCODE>" + tmp_pin + "</PINCODE>" +
                "<CITY>" + city + "</CITY>" +
                "<GSTATE>" + state + "</GSTATE>" +
                "<DOB>" + strDob + "</DOB>" +
                "<STATERESP>" + strGst + "</STATERESP>" +
                "<otp>" + strOTP + "</otp>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////

    ////////////////////////////////////////////Payment Safe Detail/////////////////////////////////////////////////////////
    public static String getPSTrnCharge(String reqName, String amount, int benM, String mobileno, String recipientName,
                                        String longi, String lat, String gAddr,String strLtmod) {
        // Same as getIPTrnCharge plus LTBK holding strLtmod untrimmed.
        return "<MRREQ>" +
                "<REQTYPE>" + reqName + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + mobileno.trim() + "</CM>" +
                "<RNO>" + recipientName.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + benM + "</MODE>" +
                "<LG>" + longi + "</LG>" +
                "<LT>" + lat + "</LT>" +
                "<GAC>" + gAddr + "</GAC>" +
                "<LTBK>" + strLtmod + "</LTBK>" +
                "</MRREQ>";
    }
    //////////////////////////////////////// ENDREGION //////////////////////////////////////////////////

    /*
     * Region Billavenue
     */

    public static String getBillavenue(String requestId, String multiNo, String pipeMulti, String lat, String log,
                                       String getAddrr) {

        // Sends no MOBILENO or SMSPWD, so it reads nothing from ResponseString. Location uses LAT
        // and LONG, with lat in LAT and log in LONG, not the LO and LA of getUtilityBillPay. Only
        // requestId is trimmed.
        return "<MRREQ>"
                + "<REQTYPE>" + requestId.trim() + "</REQTYPE>"
                + "<SID>" + multiNo + "</SID>"
                + "<DATA>" + pipeMulti + "</DATA>"
                + "<LAT>" + lat + "</LAT>"
                + "<LONG>" + log + "</LONG>"
                + "<GA>" + getAddrr + "</GA>"
                + "</MRREQ>";

    }

    /*
     * End Region
     */

}
