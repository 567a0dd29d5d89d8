/*
 * Holds process-wide static values shared by any class that reads them. These include activity
 * request codes, intent extra keys, broadcast action names, seat status strings, KYC result codes,
 * and per-passenger name, age and gender slots. It also holds many mutable service label strings
 * and home-page item lists. Most fields are non-final, so any caller can overwrite them. Object
 * fields without an initializer stay null, and int fields stay 0, until other code assigns them,
 * so readers must not assume they are set.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

public class Constants {
    /**
     * KYC state flags as chars: '1' means with KYC and '0' means without. Compare them as chars,
     * not strings.
     */
    public static char withKYC_status = '1';
    public static char withoutKYC_status = '0';

    public static int AppCompatTheme_ratingBarStyle = 56;
    /**
     * Request codes for the PDF and image pickers. They are kept distinct (6 and 7) so a result
     * handler can tell the two apart.
     */
    public static int pdflist_reqcode = 6;
    public static int imagelist_reqcode = 7;
    public static String aepssettlement;
    public static int nps_result_code = 33;
    /**
     * Seat status strings are final. Compare them with equals against the status text, not with
     * ==.
     */
    public static final String status_selected = "Selected";
    public static final String status_ladyselected = "LadiesSelected";
    public static final String status_ladies = "LADIES";
    public static final String status_booked = "BOOKED";
    public static final String status_empty = "EMPTY";
    public static final String status_available = "AVAILABLE";
    public static String aadharpay;
    public static String kyc_upload;
    public static String postpaid;

    /**
     * Intent extra keys. The sending and receiving screens must use the same constant, including
     * the space in "Seat Count", or the extra reads back as missing.
     */
    public static String intenttag_seatselctList = "SeatSelectedList";
    public static String intenttag_bustype = "bustype";
    public static String intenttag_bustypeid = "bustypeID";
    public static String intenttag_seatCount = "Seat Count";
    public static String intenttag_fare = "fare";

    public static String intenttag_fcityId = "fromCityId";
    public static String intenttag_tcityId = "toCityId";
    public static String intenttag_fcityName = "seFromCity";
    public static String intenttag_tcityName = "seToCity";
    public static String intenttag_seDate = "seDate";
    public static String intenttag_routeId = "routeId";
    public static final String GA_PRODUCT_VARIANT_SEATER = "seater";
    public static final String GA_PRODUCT_VARIANT_SLEEPER = "sleeper";
    /**
     * Set at run time. It is null until then.
     */
    public static String routeId;

    /**
     * Gender slots for up to six passengers. They start as empty strings rather than null, so they
     * can be concatenated or compared before being filled.
     */
    public static String per1_gender = "";
    public static String per2_gender = "";
    public static String per3_gender = "";
    public static String per4_gender = "";
    public static String per5_gender = "";
    public static String per6_gender = "";

    /**
     * Name and age slots for passengers 4 to 6, also empty strings by default. Slots 1 to 3 follow
     * below.
     */
    public static String txtper4_name = "";
    public static String txtper4_age = "";
    public static String txtper5_name = "";
    public static String txtper5_age = "";
    public static String txtper6_name = "";
    public static String txtper6_age = "";


    public static String txtper1_name = "";
    public static String txtper1_age = "";
    public static String txtper2_name = "";
    public static String txtper2_age = "";
    public static String txtper3_name = "";
    public static String txtper3_age = "";

    /**
     * Money transfer request codes, spaced 100 apart and final so they stay distinct from each
     * other.
     */
    public static final int MT_Reg_RequestCode = 200;
    public static final int MT_Report_RequestCode = 300;
    public static final int MT_Send_RequestCode = 400;
    public static final int MT_Refund_RequestCode = 500;
    /**
     * Selector values 1, 2 and 3 identify which field (from city, to city or date) a picker result
     * is for.
     */
    public static final int forFromCity = 1;
    public static final int forToCity = 2;
    public static final int forDate = 3;
    /**
     * City ids default to 0 until a selection assigns them.
     */
    public static int toCityId;

    public static int fromCityId;
    /**
     * Broadcast action names. The sender and the receiver must use the same string.
     */
    public static final String token_send_broadcast = "token_send";
    /**
     * Stays 0 unless assigned elsewhere.
     */
    public static int connectTimeout;




    //KYC Start here
    public static int kyc_code = 1;
    /**
     * KYC outcome codes: 1 for success and 2 for failure.
     */
    public static int kyc_success_code = 1;
    public static int kyc_failure_code = 2;
    public static int AUTH_API_INVALID_CREDENTIALS = 3000;
    //KYC End here
    public static final String homepage_update_broadcast = "home_bal_update";
    /**
     * Wallet identifiers: 1 for the main wallet and 2 for the online wallet.
     */
    public static int wallet_id = 1;
    public static int online_wallet_id = 2;
    /**
     * Journey values that stay null until assigned.
     */
    public static Date finalDate;
    public static String finalArrival;
    public static String finalDeparture;
    /**
     * Home-page item lists. They are null until assigned, so check for null before iterating or
     * sizing them.
     */
    public static ArrayList<HomepageGeSe> finalArraybooking;
    public static final String update_usedremain_bal_broadcast = "goBack";
    public static ArrayList<HomepageGeSe> TravelArray;
    public static ArrayList<HomepageGeSe> OtherArray;
    public static ArrayList<HomepageGeSe> RechargeArray;
    public static ArrayList<HomepageGeSe> bankingArray;
    public static ArrayList<HomepageGeSe> utilityArray;
    public static ArrayList<ActivationDetails> lglArray;
    public static ArrayList<ActivationDetails> ctlArray;
    public static ArrayList<ActivationDetails> bglArray;
    public static final String drawer_menu_broadcast = "drawer_menu";
    /**
     * Package-private, unlike the other dialog field, so only classes in com.norvalia can reach
     * it.
     */
    static AlertDialog toastDialog;
    public static ProgressDialog pleaseWaitDialog;
    public static ArrayList<DTHOffer> offerArray;
    /**
     * Service label strings with no initializer. Each is null until other code assigns it.
     */
    public static String cabletv;
    public static String education;
    public static String hospital;
    public static String municipaltax;
    public static String municipalser;
    public static String housingsociety;
    public static String educationfee;
    public static String landline;
    public static String water;
    public static String gas;
    public static String lpggas;
    public static String hotel;
    public static String insurance;
    public static String loanrepay;
    public static String electricity;
    public static String broadbill;
    public static String creaditcardbill;
    public static String loan;
    public static String loaninstallment;
    public static String dth;
    public static String prepaid;
    public static String topup;
    public static String onlinetopup;
    public static String setting;
    public static String whatsapp;
    public static String chat;
    public static String voucher;
    public static String notification;
    public static String mdebit;
    public static String complaint;
    public static String redeem;
    public static String addmoney;
    public static String microatm;
    public static String internet;
    public static String reports;
    public static String creditcard;
    public static String moneytransfer1;
    public static String moneytransfer2;
    public static String moneytransfer;
    public static String voucher_summary;
    public static String trnstatus;
    public static String register;
    public static String aeps;
    public static String aeps_settlement;
    public static String entertainment;
    public static String offlineservices;
    public static String cashdeposit;
    public static String ecommerce;
    public static String fastag;
    //TRAVEL
    public static String irctc;
    public static String flight;

    public static String bus;
    public static String movie_booking;
    public static String bus_private;
    public static String bus_st;
    public static String topuprequest;
    public static String topuprequestlist;
    public static String creaditcard;
    public static String liveservice;
    public static String comingsoon;
    public static String wallettransfer;
    public static String quickdhan;

    /**
     * Level and member type ints, which read as 0 before assignment.
     */
    public static int rtlevel;
    public static int membertype;

    public static String complaint_status;

    //upi start
    public static String upi;
    //upi end

    //NPS Kit Start
    public static String subscription;
    //NPS Kit End
    public static BroadcastReceiver drawer_broadcast;
    /**
     * The theme label starts as "Default Theme" rather than null.
     */
    public static String themeDetail = "Default Theme";
    public static String dth_activation;
    /**
     * DTH activation parameters default to empty strings, so a request can be built before every
     * field is chosen.
     */
    public static String dthactivation_connectionId = "";
    public static String dthactivation_boxtypeId = "";
    public static String dthactivation_languangeId = "";
    public static String dthactivation_offerId = "";
    public static String dthactivation_totalConnection = "";
    public static String dthactivation_serviceid = "";
    public static String Emi;

    public static String busType;
    public static String busTypeid;

    public static String OtherUtility;
    public static ArrayList<HomepageGeSe> firstfinalArray;
    public static ArrayList<HomepageGeSe> secondfinalArray;
    public static ArrayList<HomepageGeSe> thirdfinalArray;


    /**
     * Holds the chosen ticket option: 1 for cancel or 2 for status. It is 0 until set.
     */
    public static int whichOption;
    public static int cancel_ticket_option = 1;
    public static int status_ticket_option = 2;
    public static int cancel_id;
    /**
     * Value 3 keeps the no-selection case apart from the two ticket options.
     */
    public static int noselecterror_id = 3;

    public static int add_recepient_code = 2;



    /**
     * Key name "sRequest" used for a request attribute. It must match wherever the value is read
     * back.
     */
    public static String REQUESTATTR = "sRequest";
}
