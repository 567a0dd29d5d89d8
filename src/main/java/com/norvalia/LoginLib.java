/*
 * Logs a user in against a web service and turns the granted menu rights into the home-screen item
 * lists. The caller constructs the object, which sets the shared context, and then calls callData.
 * On a success reply, callData stores the profile, rights, member type and level in
 * ResponseString, Constants and the session, then passes the status code to the callback. After
 * that, setHashMap builds a map of every menu item keyed by its code, and setFunctions keeps only
 * the items whose code appears in the rights. setFunctions writes the surviving items into the
 * Constants lists that match the member's tier.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MenuDetail;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows progress dialogs, toasts and error text through unqualified helper calls that are
 * inherited, since none are declared here.
 */
public class LoginLib extends BasePage {

    /**
     * Static but assigned by the constructor, so setHashMap, setFunctions and the listeners all
     * use the context of the most recently constructed instance, and an instance must exist before
     * the static methods run.
     */
    static Context context;
    /**
     * Created only when the reply's status code is "0". It holds the raw login reply.
     */
    SessionManage session;
    static HomepageGeSe hgese;
    /**
     * Per-group menu names after rights filtering, packed at the front in code order. Slots after
     * the last match stay null.
     */
    static String[] nameFetchFirst, nameFetchSecond, nameFetchThird, nameFetchbook, nameFetch, RechargenameFetch, BankingnameFetch,OthernameFetch,UtilitynameFetch,TravelnameFetch,CreditcardnameFetch,MoneyTransfernameFetch;
    /**
     * Image ids aligned index for index with the name arrays. A slot that no match filled keeps
     * the default 0, and the final loops treat 0 as empty.
     */
    static int[] drawableFetchfirst, drawableFetchSecond, drawableFetchThird, RechargedrawableFetch, BankingdrawableFetch,OtherdrawableFetch,UtilitydrawableFetch,TraveldrawableFetch,CreditdrawableFetch,MoneyTransferdrawableFetch;
    /**
     * Scratch holders reassigned on every loop pass. Each map entry keeps its own MenuDetail, so
     * sharing these fields does not overwrite earlier entries.
     */
    static MenuDetail sd_md, dt_md, rt_md,dt_mdsecond,sd_mdsecond,rt_mb,dt_mdthird,sd_mdthird,rt_mr,rt_mu,rt_ot,rt_cc,rt_moneytr,rt_travel;
    /**
     * Maps from a menu code to its name and image, filled by setHashMap and read by setFunctions.
     */
    static HashMap<String, MenuDetail> SDMenu,SDMenusecond, DTMenu,DTMenusecond,DTMenuThird, SDMenuThird, RTMenuRecharge, RTMenuBanking,RTMenuOther,RTMenuUtility,RTMenuTravel;

    public LoginLib(Context context) {
        this.context = context;
    }

    /**
     * Pairs the display name, image id and menu code that share an index across each group's three
     * parallel lists, then stores the pair under that code. For each group, the code list and the
     * image list must be at least as long as the name list, or indexing past their end throws. If
     * two codes repeat, the later index replaces the earlier entry.
     */
    public static void setHashMap() {
        SDMenu = new HashMap<>();
        String[] arr = addedSDHomeList(context);
        for (int i = 0; i < arr.length; i++) {
            sd_md = new MenuDetail();
            sd_md.setMenuName(arr[i]);
            // Each call to a list method fetches the whole array again, so one loop makes one call
            // per item to each list method.
            sd_md.setImageId(SDDTDrwableList()[i]);
            SDMenu.put(SDMenuCode()[i], sd_md);
        }
        SDMenusecond = new HashMap<>();
        String[] sdarr = addedSDHomeListSecond(context);
        for (int i = 0; i < sdarr.length; i++) {
            sd_mdsecond = new MenuDetail();
            sd_mdsecond.setMenuName(sdarr[i]);
            sd_mdsecond.setImageId(SDDTDrwableListSecond()[i]);
            SDMenusecond.put(SDMenuCodeSecond()[i], sd_mdsecond);
        }
        DTMenu = new HashMap<>();
        String[] dtarr = addedDTHomeList(context);
        for (int i = 0; i < dtarr.length; i++) {
            dt_md = new MenuDetail();
            dt_md.setMenuName(dtarr[i]);
            // The first DT group reuses the first SD image list by index, so each DT name takes
            // the image at the same position in the SD list.
            dt_md.setImageId(SDDTDrwableList()[i]);
            DTMenu.put(DTMenuCode()[i], dt_md);
        }

        DTMenusecond = new HashMap<>();
        String[] dtarrsecond = addedDTHomeListSecond(context);
        for (int i = 0; i < dtarrsecond.length; i++) {
            dt_mdsecond = new MenuDetail();
            dt_mdsecond.setMenuName(dtarrsecond[i]);
            // The second DT group reuses the second SD image list in the same way.
            dt_mdsecond.setImageId(SDDTDrwableListSecond()[i]);
            DTMenusecond.put(DTMenuCodeSecond()[i], dt_mdsecond);
        }
        RTMenuRecharge = new HashMap<>();
        // The groups from here on are built for every tier, even though setFunctions reads them
        // only when membertype is at least rtlevel.
        String[] rtarr = addedRTHomeList(context);
        for (int i = 0; i < rtarr.length; i++) {
            rt_md = new MenuDetail();
            rt_md.setMenuName(rtarr[i]);
            rt_md.setImageId(RTDrwableListThemeDefault()[i]);
            RTMenuRecharge.put(RTMenuCode()[i], rt_md);
        }

        RTMenuUtility = new HashMap<>();
        String[] rtarrutility = addedRTHomeUtiltyList(context);
        for (int i = 0; i < rtarrutility.length; i++) {
            rt_mu = new MenuDetail();
            rt_mu.setMenuName(rtarrutility[i]);
            rt_mu.setImageId(RTDrwableListUtilty()[i]);
            RTMenuUtility.put(RTMenuUtiltyCode()[i], rt_mu);
        }

        RTMenuOther = new HashMap<>();
        String[] rtarrother = addedRTOtherHomeList(context);
        for (int i = 0; i < rtarrother.length; i++) {
            rt_ot = new MenuDetail();
            rt_ot.setMenuName(rtarrother[i]);
            rt_ot.setImageId(RTDrwableListThemeOther()[i]);
            RTMenuOther.put(RTMenuOtherCode()[i], rt_ot);
        }

        RTMenuBanking = new HashMap<>();
        String[] rtarrbank = addedRTBankingList(context);
        for (int i = 0; i < rtarrbank.length; i++) {
            rt_mb = new MenuDetail();
            rt_mb.setMenuName(rtarrbank[i]);
            rt_mb.setImageId(RTDrwableListThemeBankink()[i]);
            RTMenuBanking.put(RTBankinkCode()[i], rt_mb);
        }

        RTMenuTravel = new HashMap<>();
        String[] rtarrtravel = addedRTTravelList(context);
        for (int i = 0; i < rtarrtravel.length; i++) {
            rt_travel = new MenuDetail();
            rt_travel.setMenuName(rtarrtravel[i]);
            rt_travel.setImageId(RTDrwableListThemeTravel()[i]);
            RTMenuTravel.put(RTTravelCode()[i], rt_travel);
        }
    }

    /**
     * Needs setHashMap to have run first, because it reads the maps without a null check. It also
     * needs ResponseString rights and Constants membertype and rtlevel, which callData sets on
     * success. The first half filters each group for the member's tier into the packed arrays. The
     * second half turns those arrays into HomepageGeSe lists on Constants.
     */
    public static void setFunctions() {
        // The tier comes from comparing membertype with rtlevel. A value of rtlevel or above fills
        // five groups. A value of rtlevel minus 2 fills the two SD groups, and rtlevel minus 1
        // fills the two DT groups. For example, with rtlevel 5, membertype 3 takes the SD branch
        // and 4 takes the DT branch. Any other value fills nothing here.
        if (Constants.membertype >= Constants.rtlevel) {
            String[] rtarr = addedRTHomeList(context);

            int l = 0;
            RechargenameFetch = new String[rtarr.length];
            // The image array is sized from the image list, not the name list. The second half
            // indexes it up to the name count, so it must be at least that long.
            RechargedrawableFetch = new int[RTDrwableListThemeDefault().length];
            for (int i = 0; i < rtarr.length; i++) {
                // An item survives only if its code exactly matches one right. For example, with
                // five codes and rights holding the codes at positions 0, 2 and 4, the names fill
                // slots 0 to 2, and slots 3 and 4 stay null.
                if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                    // The map was keyed with the same code list, so a code found here has a
                    // matching entry, provided setHashMap ran for this context.
                    MenuDetail mdrt = RTMenuRecharge.get(RTMenuCode()[i]);
                    RechargenameFetch[l] = mdrt.getMenuName();
                    RechargedrawableFetch[l] = mdrt.getImageId();
                    l++;
                }
            }

            String[] rtarrbanking = addedRTBankingList(context);

            int k1 = 0;
            BankingnameFetch = new String[rtarrbanking.length];
            BankingdrawableFetch = new int[RTDrwableListThemeBankink().length];
            for (int i = 0; i < rtarrbanking.length; i++) {
                if (checkArray(ResponseString.getRights(),RTBankinkCode()[i])) {
                    MenuDetail mdrtbanking = RTMenuBanking.get(RTBankinkCode()[i]);
                    BankingnameFetch[k1] = mdrtbanking.getMenuName();
                    BankingdrawableFetch[k1] = mdrtbanking.getImageId();
                    k1++;
                }
            }

            String[] rtarrother = addedRTOtherHomeList(context);

            int l1 = 0;
            OthernameFetch = new String[rtarrother.length];
            OtherdrawableFetch = new int[RTDrwableListThemeOther().length];
            for (int i = 0; i < rtarrother.length; i++) {
                if (checkArray(ResponseString.getRights(),RTMenuOtherCode()[i])) {
                    MenuDetail mdrtother = RTMenuOther.get(RTMenuOtherCode()[i]);
                    OthernameFetch[l1] = mdrtother.getMenuName();
                    OtherdrawableFetch[l1] = mdrtother.getImageId();
                    l1++;
                }
            }

            String[] rtarrutility = addedRTHomeUtiltyList(context);

            int l2 = 0;
            UtilitynameFetch = new String[rtarrutility.length];
            UtilitydrawableFetch = new int[RTDrwableListUtilty().length];
            for (int i = 0; i < rtarrutility.length; i++) {
                if (checkArray(ResponseString.getRights(),RTMenuUtiltyCode()[i])) {
                    MenuDetail mdrtother = RTMenuUtility.get(RTMenuUtiltyCode()[i]);
                    UtilitynameFetch[l2] = mdrtother.getMenuName();
                    UtilitydrawableFetch[l2] = mdrtother.getImageId();
                    l2++;
                }
            }

            String[] rtarrTravel = addedRTTravelList(context);

            int l3 = 0;
            TravelnameFetch = new String[rtarrTravel.length];
            TraveldrawableFetch = new int[RTDrwableListThemeTravel().length];
            for (int i = 0; i < rtarrTravel.length; i++) {
                if (checkArray(ResponseString.getRights(),RTTravelCode()[i])) {
                    MenuDetail mdrtTravel = RTMenuTravel.get(RTTravelCode()[i]);
                    TravelnameFetch[l3] = mdrtTravel.getMenuName();
                    TraveldrawableFetch[l3] = mdrtTravel.getImageId();
                    l3++;
                }
            }

        } else if (Constants.membertype == Constants.rtlevel - 2) {
            // This branch and the DT branch below both write nameFetchFirst and nameFetchSecond,
            // so the shared final branch builds the same two Constants lists for either tier.
            String[] arr = addedSDHomeList(context);

            int i1 = 0;
            nameFetchFirst = new String[arr.length];
            drawableFetchfirst = new int[SDDTDrwableList().length];
            for (int i = 0; i < arr.length; i++) {
                if (checkArray(ResponseString.getRights(),SDMenuCode()[i])) {
                    MenuDetail mdsd = SDMenu.get(SDMenuCode()[i]);
                    nameFetchFirst[i1] = mdsd.getMenuName();
                    drawableFetchfirst[i1] = mdsd.getImageId();
                    i1++;
                }
            }

            String[] sdarr = addedSDHomeListSecond(context);

            int k = 0;
            nameFetchSecond = new String[sdarr.length];
            drawableFetchSecond = new int[SDDTDrwableListSecond().length];
            for (int i = 0; i < sdarr.length; i++) {
                if (checkArray(ResponseString.getRights(),SDMenuCodeSecond()[i])) {
                    MenuDetail mdsdsec = SDMenusecond.get(SDMenuCodeSecond()[i]);
                    nameFetchSecond[k] = mdsdsec.getMenuName();
                    drawableFetchSecond[k] = mdsdsec.getImageId();
                    k++;
                }
            }

        } else if (Constants.membertype == Constants.rtlevel - 1) {
            // Uses the DT codes and maps in place of the SD ones, with the same packing counter
            // pattern as above.
            String[] dtarr = addedDTHomeList(context);

            int k1 = 0;
            nameFetchFirst = new String[dtarr.length];
            drawableFetchfirst = new int[SDDTDrwableList().length];
            for (int i = 0; i < dtarr.length; i++) {
                if (checkArray(ResponseString.getRights(),DTMenuCode()[i])) {
                    MenuDetail mddt = DTMenu.get(DTMenuCode()[i]);
                    nameFetchFirst[k1] = mddt.getMenuName();
                    drawableFetchfirst[k1] = mddt.getImageId();
                    k1++;
                }
            }

            String[] dtarrsecond = addedDTHomeListSecond(context);

            int l1 = 0;
            nameFetchSecond = new String[dtarrsecond.length];
            drawableFetchSecond = new int[SDDTDrwableListSecond().length];
            for (int i = 0; i < dtarrsecond.length; i++) {
                if (checkArray(ResponseString.getRights(),DTMenuCodeSecond()[i])) {
                    MenuDetail mddtsecond = DTMenusecond.get(DTMenuCodeSecond()[i]);
                    nameFetchSecond[l1] = mddtsecond.getMenuName();
                    drawableFetchSecond[l1] = mddtsecond.getImageId();
                    l1++;
                }
            }
        }

        // Reuses the tier test from above, so the arrays read here are the ones just filled for
        // this tier.
        if (Constants.membertype >= Constants.rtlevel) {
            int size = RechargenameFetch.length;
            Constants.RechargeArray = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Drops the unfilled tail of each packed array, so each list holds exactly the
                // matched items in code order. An item whose image id is 0 is dropped as well.
                if (RechargenameFetch[i] != null && RechargedrawableFetch[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(RechargenameFetch[i]);
                    hgese.setDrawableId(RechargedrawableFetch[i]);
                    Constants.RechargeArray.add(hgese);
                }
            }
            int bank = BankingnameFetch.length;
            Constants.bankingArray = new ArrayList<>();
            for (int i = 0; i < bank; i++) {
                if (BankingnameFetch[i] != null && BankingdrawableFetch[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(BankingnameFetch[i]);
                    hgese.setDrawableId(BankingdrawableFetch[i]);
                    Constants.bankingArray.add(hgese);
                }
            }
            int other = OthernameFetch.length;
            Constants.OtherArray = new ArrayList<>();
            for (int i = 0; i < other; i++) {
                if (OthernameFetch[i] != null && OtherdrawableFetch[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(OthernameFetch[i]);
                    hgese.setDrawableId(OtherdrawableFetch[i]);
                    Constants.OtherArray.add(hgese);
                }
            }
            int utility = UtilitynameFetch.length;
            Constants.utilityArray = new ArrayList<>();
            for (int i = 0; i < utility; i++) {
                if (UtilitynameFetch[i] != null && UtilitydrawableFetch[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(UtilitynameFetch[i]);
                    hgese.setDrawableId(UtilitydrawableFetch[i]);
                    Constants.utilityArray.add(hgese);
                }
            }
            int travel = TravelnameFetch.length;
            Constants.TravelArray = new ArrayList<>();
            for (int i = 0; i < travel; i++) {
                if (TravelnameFetch[i] != null && TraveldrawableFetch[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(TravelnameFetch[i]);
                    hgese.setDrawableId(TraveldrawableFetch[i]);
                    Constants.TravelArray.add(hgese);
                }
            }
        } else {
            // This else also catches tiers that the first half skipped. In that case it reads
            // whatever the SD/DT arrays hold from an earlier call.
            int size = nameFetchFirst.length;
            Constants.firstfinalArray = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (nameFetchFirst[i] != null && drawableFetchfirst[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(nameFetchFirst[i]);
                    hgese.setDrawableId(drawableFetchfirst[i]);
                    Constants.firstfinalArray.add(hgese);
                }
            }

            int amt = nameFetchSecond.length;
            Constants.secondfinalArray = new ArrayList<>();
            for (int i = 0; i < amt; i++) {
                if (nameFetchSecond[i] != null && drawableFetchSecond[i] != 0) {
                    hgese = new HomepageGeSe();
                    hgese.setName(nameFetchSecond[i]);
                    hgese.setDrawableId(drawableFetchSecond[i]);
                    Constants.secondfinalArray.add(hgese);
                }
            }
        }
    }

    /**
     * Posts a login request and handles the reply on Volley's callbacks. The callback runs only
     * when the reply parses: it receives the status code, "0" for success or the service's other
     * code. Network errors and parse failures show a toast instead, and the callback never runs.
     */
    public void callData(final String TAG, final String serviceName,
                         final String user,
                         final String pwd,
                         final String resStr,
                         String extra5, String extra6, final callback cback) {
        // Only the error listener and the catch blocks close this dialog. After a parsed reply it
        // stays open for whatever code the callback runs.
        showProgressDialog(context);
        try {
            // The service name is appended to the configured base URL after the service.asmx path,
            // so each call picks the endpoint by serviceName.
            final String url = CommonSettingGeSe.getURL() + "service.asmx/" + serviceName;
            StringRequest jsonReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Cancels any other pending requests that carry the same tag, so a
                            // repeated login submit cannot deliver a second reply after this one.
                            AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                            if (response != null) {
                                // A null or empty reply falls through silently. No callback runs
                                // and the dialog is not closed.
                                if (!response.isEmpty()) {
                                    try {
                                        // keep only the JSON object out of the service's wrapped reply
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        // If the reply has no braces, indexOf returns -1 and the
                                        // substring throws. The generic catch below handles that
                                        // case.
                                        JSONObject mainObj = new JSONObject(response);
                                        JSONObject mrObj = mainObj.getJSONObject("MRRESP");
                                        ResponseString.setStmsg(mrObj.getString("STMSG"));
                                        ResponseString.setStcode(mrObj.getString("STCODE"));
                                        // Profile fields are stored only when the code is "0". On
                                        // any other code, only the message and code are updated
                                        // before the callback runs.
                                        if (ResponseString.getStcode().equals("0")) {
                                            session = new SessionManage(context);
                                            ResponseString.setLoginId(user);
                                            ResponseString.setLoginPassword(pwd);
                                            // Keeps the whole reply, not only MRRESP, in
                                            // preferences under this key.
                                            session.setbankstrinf("PREF_KEY_CURRENT_LOG", mainObj.toString());
                                            String rights = mrObj.getString("MRIGHTS");
                                            // Splits the rights on commas without trimming. For
                                            // example, "A,B," gives ["A","B"], because split drops
                                            // trailing empty strings, while "A, B" gives "A" and "
                                            // B".
                                            String[] parts = rights.split(",");
                                            ResponseString.setBal(mrObj.getString("BAL"));
                                            ResponseString.setMemberCode(mrObj.getString("MEMBERCODE"));
                                            ResponseString.setFirstName(mrObj.getString("FNAME"));
                                            ResponseString.setLastName(mrObj.getString("LNAME"));
                                            ResponseString.setBirthDate(mrObj.getString("BDATE"));
                                            ResponseString.setCommision(mrObj.getString("COMM"));
                                            ResponseString.setFirmCity(mrObj.getString("CITY"));
                                            ResponseString.setFirmEmail(mrObj.getString("EMAIL"));
                                            ResponseString.setPattern(mrObj.getString("PATTERN"));
                                            ResponseString.setFirm(mrObj.getString("FIRM"));
                                            ResponseString.setFirmAddress(mrObj.getString("ADD"));
                                            ResponseString.setMobno(mrObj.getString("MOBNO"));
                                            ResponseString.setSmspwd(mrObj.getString("SMSPWD"));
                                            ResponseString.setSmsto(mrObj.getString("SMSTO"));
                                            ResponseString.setMembertype(mrObj.getString("MEMBERTYPE"));
                                            ResponseString.setMemberId(mrObj.getString("MEMBERID"));
                                            ResponseString.setLoginLogId(mrObj.getString("LOGINLOGID"));
                                            // getBoolean accepts a JSON boolean or the strings
                                            // "true" or "false". Any other value throws
                                            // JSONException into the catch below.
                                            ResponseString.setRequiredSmsPin(mrObj.getBoolean("SMSPINREQ"));

                                            ResponseString.setCUmobile(mrObj.getString("CUNO"));
                                            ResponseString.setCUemail(mrObj.getString("CUEMAIL"));
                                            ResponseString.setCUsite(mrObj.getString("CUSITE"));
                                            ResponseString.setCUadd1(mrObj.getString("CUADD1"));
                                            ResponseString.setCUadd2(mrObj.getString("CUADD2"));
                                            ResponseString.setCUadd3(mrObj.getString("CUADD3"));
                                            ResponseString.setCUcity(mrObj.getString("CUCITY"));
                                            ResponseString.setCUstate(mrObj.getString("CUSTATE"));
                                            ResponseString.setParentId(mrObj.getString("PARENTID"));
                                            ResponseString.setParentFirm(mrObj.getString("PARENTFIRM"));

                                            ResponseString.setRTLevel(mrObj.getString("RTLEVEL"));
                                            ResponseString.setChatTitle(mrObj.getString("CWT"));
                                            // The reply never sets this flag; the code always
                                            // stores "0".
                                            ResponseString.setThemeRequired("0");
                                            ResponseString.setchatTimeInterval(mrObj.getString("CTI"));

                                            ResponseString.setVersion(mrObj.getString("VER"));
                                            ResponseString.setMVersion(mrObj.getString("MVER"));
                                            ResponseString.setPath(mrObj.getString("PATH"));
                                            ResponseString.setPGAvailable(mrObj.getString("PGS"));

                                            ResponseString.setOutstanding(mrObj.getString("OS"));

                                            ResponseString.setAadharNo(mrObj.getString("AN"));
                                            ResponseString.setPanCardNo(mrObj.getString("PCN"));
                                            // getInt needs a number or a numeric string here and
                                            // for WT, CHN, CTCS and ATS. Otherwise the parse fails
                                            // into the catch, and the fields already set stay
                                            // updated.
                                            ResponseString.setStateID(mrObj.getInt("STID"));
                                            ResponseString.setPincode(mrObj.getString("PC"));
                                            ResponseString.setDMR(mrObj.getInt("WT"));
                                            ResponseString.setChannelID(mrObj.getInt("CHN"));
                                            ResponseString.setKycstatus(mrObj.getString("KYCS"));
                                            ResponseString.setKycmsg(mrObj.getString("KYCM"));

                                            // A CTCS of 1 maps to true, and any other number maps
                                            // to false.
                                            if (mrObj.getInt("CTCS") == 1) {
                                                ResponseString.setCTCStatus(true);
                                            } else {
                                                ResponseString.setCTCStatus(false);
                                            }

                                            // An ATS of 1 maps to a false status, and any other
                                            // number maps to true.
                                            if (mrObj.getInt("ATS") == 1) {
                                                ResponseString.setATSStatus(false);
                                            } else {
                                                ResponseString.setATSStatus(true);
                                            }

                                            if (mrObj.getInt("CTCS") == 1) {
                                                ResponseString.setCTCStatus(true);
                                            } else {
                                                ResponseString.setCTCStatus(false);
                                            }

                                            // OTP, GLE and DEVID are optional and default to 0, 0
                                            // and "" when absent. Every other key read here is
                                            // required, and a missing one throws JSONException.
                                            if (mrObj.has("OTP")) {
                                                ResponseString.setOTPStatus(mrObj.getInt("OTP"));
                                            } else {
                                                ResponseString.setOTPStatus(0);
                                            }

                                            if (mrObj.has("GLE")) {
                                                ResponseString.setLocation(mrObj.getInt("GLE"));
                                            } else {
                                                ResponseString.setLocation(0);
                                            }

                                            // Rights are stored only after every required field
                                            // has parsed. If any read above throws, the rights
                                            // from the previous login remain.
                                            ResponseString.setRights(parts);
                                            if (mrObj.has("DEVID")) {
                                                ResponseString.setNotifyKey(mrObj.getString("DEVID"));
                                            } else {
                                                ResponseString.setNotifyKey("");
                                            }

                                            // Parsing these strings sets the tier inputs that
                                            // setFunctions compares. A non-numeric value throws
                                            // NumberFormatException, which the generic catch
                                            // handles.
                                            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                                            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
                                        }
                                        cback.run(ResponseString.getStcode());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        closeProgressDialog();
                                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The toast text comes from ErrorChecking, which receives the caller's
                            // TAG and the Volley error.
                            Crashlytics.logException(error);
                            closeProgressDialog();
                            toastValidationMessage(context, ErrorChecking(context, TAG, error), R.drawable.error);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(com.norvalia.Constants.REQUESTATTR, resStr);

                    return params;
                }
            };
            // Allows one retry after the connect timeout. With a multiplier of 1.0, Volley doubles
            // the timeout for the second attempt, so the worst case runs about three timeouts.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // The tag lets onResponse cancel any other request still queued under this tag.
            AppController.getInstance().addToRequestQueue(jsonReq, "Send_Login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the array in a fixed-size list view and tests membership with equals, so the match is
     * exact and case-sensitive. A null list throws NullPointerException.
     */
    public static boolean checkArray(String[] list, String str) {
        List<String> arraylist = Arrays.asList(list);
        boolean isFound = arraylist.contains(str);
        return isFound;
    }
}
