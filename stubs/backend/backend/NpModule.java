// Stand-in for the company's backend: the NP module's web service (AppService.asmx, AEPS1Service.ashx).
// Sessions are opened by the host app (seeded here); each answer is computed from the session's member, the seeded billers, bills
// and AEPS customer accounts, and the transactions made. The banks and billers behind the real service are plain rules: a withdrawal
// succeeds when the customer's account holds the amount, a bill is paid once from the member's main wallet.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NpModule extends Module {
    final Map<String, String[]> sessions = new HashMap<>();            // session id -> {access key, user id}
    final Map<String, String> rights = new HashMap<>();                // user id -> NP menu codes
    final Map<String, String> serviceTypes = new TreeMap<>(), otherServiceTypes = new TreeMap<>();
    final Map<String, String[]> billers = new TreeMap<>();             // SERID -> {SERTYPEID, name, ISVBE}
    final Map<String, List<String[]>> fields = new TreeMap<>();        // SERID -> {FLDID, FLDNAME, FLDTYPE, MAXLEN, ISMND, ISPF, ISAF}
    final Map<String, String[]> bills = new HashMap<>();               // SERID.consumer -> {name, amount, date, period, number, due, add-ons, paid}
    final Map<String, String[]> billRequests = new HashMap<>();        // REQID -> {SERID.consumer, chosen add-on amounts}
    final Map<String, String> banks = new TreeMap<>();                 // IIN -> name
    final Map<String, BigDecimal> accounts = new HashMap<>();          // UID.IIN -> balance
    final Map<String, String> fa = new HashMap<>();                    // user id -> "registered" or the day of the last authentication
    final List<Map<String, String>> txns = new ArrayList<>();
    int nextReq;

    @Override
    void load(Properties seed) {
        sessions.clear(); rights.clear(); serviceTypes.clear(); otherServiceTypes.clear(); billers.clear(); fields.clear(); bills.clear();
        billRequests.clear(); banks.clear(); accounts.clear(); fa.clear(); txns.clear();
        nextReq = 7001;
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            if (!k.startsWith("npmodule.")) continue;
            String[] s = k.split("\\.", 3);
            String[] v = seed.getProperty(k).trim().split("\\|", -1);
            switch (s[1]) {
                case "session": sessions.put(s[2], v); break;
                case "rights": rights.put(s[2], v[0]); break;
                case "sertype": serviceTypes.put(s[2], v[0]); break;
                case "othersertype": otherServiceTypes.put(s[2], v[0]); break;
                case "biller": billers.put(s[2], v); break;
                case "field": fields.computeIfAbsent(s[2].split("\\.")[0], x -> new ArrayList<>()).add(v); break;
                case "bill": bills.put(s[2], Arrays.copyOf(v, 8)); break;
                case "bank": banks.put(s[2], v[0]); break;
                case "account": accounts.put(s[2], Ops.money(v[0])); break;
                case "fa": fa.put(s[2], v[0]); break;
                case "txn": txns.add(txn(s[2], v[0], v[1], v[2], Ops.money(v[3]), v[4], v[5], v[6], v[7], v[8], Ops.money(v[9]))); break;
            }
        }
    }

    @Override
    boolean serve(HttpExchange x, String path, String body) throws IOException {
        if (path.endsWith("/AppService.asmx")) {
            Matcher om = Pattern.compile("(?s)<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
            String op = om.find() ? om.group(1) : "";
            String req = URLDecoder.decode(tag(body, "sRequest"), StandardCharsets.UTF_8);
            Map<String, String> r = new HashMap<>();
            Matcher em = Pattern.compile("(?s)<(\\w+)>(.*?)</\\1>").matcher(req.replaceAll("(?s)</?WAREQ>", ""));
            while (em.find()) r.put(em.group(1), em.group(2));
            String json = soap(tag(body, "SessionID"), tag(body, "AccessKey"), r);
            System.out.println("[backend] NP AppService.asmx " + op + " " + r.get("REQTYPE") + " -> " + json);
            Backend.send(x, 200, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><"
                    + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + Backend.escape(json) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
            return true;
        }
        if (path.endsWith("/AEPS1Service.ashx")) {
            String q = x.getRequestURI().getQuery() == null ? "" : x.getRequestURI().getQuery();
            Matcher mm = Pattern.compile("(?:^|&)Method=(\\d+)").matcher(q);
            String method = mm.find() ? mm.group(1) : "";
            String answer;
            if (path.contains("/NPWAPIWH/")) {
                String cdata = Backend.form(body).getOrDefault("CData", "");
                Map<String, String> c = new HashMap<>();
                try {
                    String js = new String(Base64.getMimeDecoder().decode(cdata), StandardCharsets.UTF_8);
                    Matcher jm = Pattern.compile("\"(\\w+)\":(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}]*))").matcher(js);
                    while (jm.find()) c.put(jm.group(1), jm.group(2) != null ? jm.group(2).replace("\\/", "/").replace("\\\"", "\"") : jm.group(3));
                } catch (IllegalArgumentException e) {
                    c.clear();
                }
                answer = aeps(method, c);
            } else if (method.equals("1")) {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> b : banks.entrySet()) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("IIN", Long.valueOf(b.getKey())); o.put("BankName", b.getValue());
                    list.add(o);
                }
                answer = Ops.json(list);
            } else answer = "Invalid Method";
            System.out.println("[backend] NP AEPS1Service.ashx Method=" + method + " -> " + answer);
            Backend.send(x, 200, "text/plain; charset=utf-8", answer);
            return true;
        }
        return false;
    }

    static String tag(String s, String name) {
        Matcher m = Pattern.compile("(?s)<" + name + ">(.*?)</" + name + ">").matcher(s);
        return m.find() ? m.group(1) : "";
    }

    static String wa(String code, Object stmsg, Map<String, Object> extra) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("STCODE", code);
        o.put("STMSG", stmsg);
        if (extra != null) o.putAll(extra);
        return Ops.json(Map.of("WARESP", o));
    }

    /** One AppService.asmx request of an open session; STCODE 2 ends the module (session closed or unknown). */
    String soap(String sid, String key, Map<String, String> r) {
        String[] s = sessions.get(sid);
        if (s == null || !s[0].equals(key)) return wa("2", "Session expired, please open the service again", null);
        Map<String, String> m = ops.members.get(s[1]);
        switch (r.getOrDefault("REQTYPE", "")) {
            case "NPWAGAM": return wa("0", "Success", Map.of("MRIGHTS", rights.getOrDefault(s[1], "")));
            case "NPWASC":
                sessions.remove(sid);
                return wa("0", "Session closed successfully", null);
            case "NPWAGSTL": {
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, String> t : ("1".equals(r.get("OU")) ? otherServiceTypes : serviceTypes).entrySet())
                    rows.add(new LinkedHashMap<>(Map.of("SERTYPEID", t.getKey(), "SERTYPENAME", t.getValue())));
                return rows.isEmpty() ? wa("1", "Service type not found", null) : wa("0", rows, null);
            }
            case "NPWAGSL": {
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, String[]> b : billers.entrySet())
                    if (b.getValue()[0].equals(r.getOrDefault("STID", "")))
                        rows.add(new LinkedHashMap<>(Map.of("SERID", b.getKey(), "SERNAME", b.getValue()[1])));
                return rows.isEmpty() ? wa("1", "No biller found for this service type", null) : wa("0", rows, null);
            }
            case "NPWAUBGFL": {
                String[] b = billers.get(r.getOrDefault("SID", ""));
                if (b == null) return wa("1", "Invalid biller", null);
                List<Object> rows = new ArrayList<>();
                for (String[] f : fields.getOrDefault(r.get("SID"), List.of())) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("FLDID", f[0]); o.put("FLDNAME", f[1]); o.put("FLDTYPE", f[2]); o.put("MAXLEN", Integer.valueOf(f[3]));
                    o.put("ISMND", Integer.valueOf(f[4])); o.put("ISPF", Integer.valueOf(f[5])); o.put("ISAF", Integer.valueOf(f[6]));
                    rows.add(o);
                }
                return wa("0", rows, Map.of("ISVBE", Integer.valueOf(b[2])));
            }
            case "NPWAUBBV": return billVerify(r);
            case "NPWASBAOA": return saveOptions(r);
            case "NPWAUBP": return billPay(m, r);
            case "NPWAG2FAS": {
                String done = fa.get(s[1]);
                String tfas = done == null ? "1" : done.equals(today()) ? "0" : "2";
                return wa("0", tfas.equals("0") ? "Authenticated for today" : tfas.equals("1") ? "Please register your fingerprint" : "Please complete daily authentication",
                        Map.of("TFAS", tfas, "AANO", ops.f(m, "AN"), "MOB", ops.f(m, "MOBNO")));
            }
            case "NPWAAEPSTRD": {
                for (Map<String, String> t : txns)
                    if (t.get("TRNID").equals(r.getOrDefault("TID", "")) && t.get("USERID").equals(s[1])) {
                        Map<String, Object> o = new LinkedHashMap<>();
                        for (String k : "AMT CCF FRNM TRNID ARNO TRNTYP TRNDATE BKNM CMOBNO UIDVID BRNO STATUS ABL".split(" ")) o.put(k, t.get(k));
                        return wa("0", o, null);
                    }
                return wa("1", "Transaction not found", null);
            }
            case "NPWAAEPSR": return aepsReport(s[1], r);
            case "NPWAGKYC": {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("NAME", (ops.f(m, "FNAME") + " " + ops.f(m, "LNAME")).trim());
                for (String k : "FIRM MOBNO EMAIL ADD CITY PC AN PCN KYCS KYCM".split(" ")) o.put(k, ops.f(m, k));
                o.put("AN", mask(ops.f(m, "AN")));
                return wa("0", o, null);
            }
            default: return wa("1", "Request type " + r.get("REQTYPE") + " is not supported", null);
        }
    }


    static String mask(String uid) { return uid.length() > 4 ? "XXXXXXXX" + uid.substring(uid.length() - 4) : uid; }

    /** DATA is "FLDID|value$FLDID|value"; the biller's primary field names the consumer. */
    String consumer(String sid, String data) {
        String pf = null;
        for (String[] f : fields.getOrDefault(sid, List.of())) if (f[5].equals("1")) pf = f[0];
        for (String kv : data.split("\\$")) {
            String[] p = kv.split("\\|", 2);
            if (p.length == 2 && p[0].equals(pf)) return p[1].trim();
        }
        return "";
    }

    String billVerify(Map<String, String> r) {
        String sid = r.getOrDefault("SID", "");
        if (!billers.containsKey(sid)) return wa("1", "Invalid biller", null);
        String cn = consumer(sid, r.getOrDefault("DATA", ""));
        String[] b = bills.get(sid + "." + cn);
        if (b == null) return wa("1", "No bill found for consumer number " + cn, null);
        if ("paid".equals(b[7])) return wa("1", "No bill is due for consumer number " + cn, null);
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("Biller-Name", billers.get(sid)[1]); bill.put("Customer-Name", b[0]); bill.put("BAMT", b[1]);
        bill.put("Bill-Date", b[2]); bill.put("Bill-Period", b[3]); bill.put("Bill-Number", b[4]); bill.put("DueDate", b[5]);
        List<Object> opts = new ArrayList<>();
        for (String a : b[6] == null || b[6].isEmpty() ? new String[0] : b[6].split(";")) {
            String[] p = a.split(":");
            opts.add(new LinkedHashMap<>(Map.of("AMTNM", p[0], "AMTVAL", p[1])));
        }
        String reqId = "REQ" + nextReq++;
        billRequests.put(reqId, new String[]{sid + "." + cn, ""});
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("BILLRESP", bill); o.put("AMTOPT", opts); o.put("REQID", reqId);
        return wa("0", o, null);
    }

    /** The add-on amounts chosen for a fetched bill: each must be one the bill offers. */
    String saveOptions(Map<String, String> r) {
        String[] q = billRequests.get(r.getOrDefault("REQID", ""));
        if (q == null) return wa("1", "Invalid bill request", null);
        List<String> offered = new ArrayList<>();
        String addOns = bills.get(q[0])[6];
        for (String a : addOns == null || addOns.isEmpty() ? new String[0] : addOns.split(";")) offered.add(a.split(":")[1]);
        for (String a : r.getOrDefault("AMT", "").split(",")) if (!offered.remove(a.trim())) return wa("1", "Invalid amount option " + a, null);
        q[1] = r.get("AMT");
        return wa("0", "Amount options saved", null);
    }

    String billPay(Map<String, String> m, Map<String, String> r) {
        String sid = r.getOrDefault("SID", "");
        if (!billers.containsKey(sid)) return wa("1", "Invalid biller", null);
        String cn = consumer(sid, r.getOrDefault("DATA", ""));
        String[] b = bills.get(sid + "." + cn);
        if (b == null || "paid".equals(b[7])) return wa("1", "No bill is due for consumer number " + cn, null);
        BigDecimal amt = Ops.money(b[1]);
        for (String[] q : billRequests.values())
            if (q[0].equals(sid + "." + cn) && !q[1].isEmpty()) for (String a : q[1].split(",")) amt = amt.add(Ops.money(a));
        BigDecimal bal = Ops.money(m.get("BAL"));
        if (bal.compareTo(amt) < 0) return wa("1", "Insufficient balance. Your balance is Rs " + bal, null);
        m.put("BAL", bal.subtract(amt).toPlainString());
        b[7] = "paid";
        String trn = String.valueOf(ops.nextTrn++);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("TRNID", trn); t.put("USERID", m.get("USERID")); t.put("TRNTYP", "Bill Payment"); t.put("AMT", amt.toPlainString());
        t.put("CMOBNO", cn); t.put("BKNM", billers.get(sid)[1]); t.put("TRNDATE", Ops.now()); t.put("STATUS", "Success");
        txns.add(t);
        return wa("0", billers.get(sid)[1] + " bill of Rs " + amt + " for " + cn + " paid successfully. Trn No " + trn,
                Map.of("BAL", m.get("BAL")));
    }

    /** AEPS1Service.ashx (NPWAPIWH) with the decoded CData: 10 fingerprint registration, 11 daily authentication,
     *  2 cash withdrawal, 3 balance enquiry, 4 mini statement, 5 Aadhaar Pay. */
    String aeps(String method, Map<String, String> c) {
        String[] s = sessions.get(c.getOrDefault("SSNID", ""));
        if (s == null || !s[0].equals(c.get("ASKEY"))) return err("Session expired, please open the service again");
        Map<String, String> m = ops.members.get(s[1]);
        String pid = Backend.unescape(c.getOrDefault("RDCI", ""));
        if (!pid.contains("<Resp errCode=\"0\"")) return err("Fingerprint not captured, please try again");
        String uid = c.getOrDefault("UID", "").trim(), cno = c.getOrDefault("CNO", "").trim();
        if (!uid.matches("\\d{12}")) return err("Invalid Aadhaar number");
        if (!cno.matches("\\d{10}")) return err("Invalid mobile number");
        if (method.equals("10") || method.equals("11")) {
            if (!uid.equals(ops.f(m, "AN"))) return err("Aadhaar number does not match the agent's");
            if (method.equals("10")) {
                if (fa.containsKey(s[1])) return err("Fingerprint already registered");
                fa.put(s[1], "registered");
                return "{\"Success\":\"Fingerprint registered successfully\",\"Error\":\"null\"}";
            }
            if (fa.get(s[1]) == null) return err("Please register your fingerprint first");
            fa.put(s[1], today());
            return "{\"Success\":\"Authentication successful\",\"Error\":\"null\"}";
        }
        if (!today().equals(fa.get(s[1]))) return err("Please complete daily authentication first");
        String iin = c.getOrDefault("BIN", ""), bank = banks.get(iin);
        if (bank == null) return err("Please select a valid bank");
        BigDecimal bal = accounts.get(uid + "." + iin);
        if (bal == null) return err("No account of this Aadhaar number is linked with " + bank);
        BigDecimal amt;
        try { amt = Ops.money(c.getOrDefault("AMT", "0")); } catch (NumberFormatException e) { return err("Invalid amount"); }
        String type;
        switch (method) {
            case "2": type = "Cash Withdrawal"; break;
            case "3": type = "Balance Enquiry"; amt = BigDecimal.ZERO.setScale(2); break;
            case "4": type = "Mini Statement"; amt = BigDecimal.ZERO.setScale(2); break;
            case "5": type = "Aadhaar Pay"; break;
            default: return err("Invalid Method");
        }
        if ((method.equals("2") || method.equals("5"))) {
            if (amt.signum() <= 0) return err("Invalid amount");
            if (amt.compareTo(bal) > 0) return err("Insufficient balance in customer account");
            bal = bal.subtract(amt);
            accounts.put(uid + "." + iin, bal);
            m.put("BAL", Ops.money(m.get("BAL")).add(amt).toPlainString());
        }
        String trn = String.valueOf(ops.nextTrn++);
        txns.add(txn(trn, s[1], method, type, amt, bank, iin, uid, cno, Ops.now(), bal));
        if (method.equals("4")) {
            StringBuilder h = new StringBuilder("<table><tr><th>Date</th><th>Type</th><th>Amount</th></tr>");
            for (Map<String, String> x : txns)
                if (uid.equals(x.get("UID")) && iin.equals(x.get("IIN")) && !x.get("AMT").equals("0.00"))
                    h.append("<tr><td>").append(x.get("TRNDATE")).append("</td><td>").append(x.get("TRNTYP")).append("</td><td>").append(x.get("AMT")).append("</td></tr>");
            h.append("<tr><td colspan=\"2\">Available Balance</td><td>").append(bal.toPlainString()).append("</td></tr></table>");
            return "{\"Success\":" + Ops.json(h.toString()) + ",\"Error\":\"null\",\"TrnID\":\"" + trn + "\"}";
        }
        String msg = method.equals("3") ? "Balance enquiry successful. Available balance Rs " + bal
                : type + " of Rs " + amt + " successful. Available balance Rs " + bal;
        return "{\"Success\":" + Ops.json(msg) + ",\"Error\":\"null\",\"TrnID\":\"" + trn + "\"}";
    }

    Map<String, String> txn(String trn, String user, String method, String type, BigDecimal amt, String bank, String iin, String uid,
                            String cno, String date, BigDecimal bal) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("TRNID", trn); t.put("USERID", user); t.put("METHOD", method); t.put("TRNTYP", type); t.put("AMT", amt.toPlainString());
        t.put("CCF", "0.00"); t.put("FRNM", ops.f(ops.members.get(user), "FIRM")); t.put("ARNO", "AR" + trn); t.put("TRNDATE", date);
        t.put("BKNM", bank); t.put("CMOBNO", cno); t.put("UIDVID", mask(uid)); t.put("UID", uid); t.put("IIN", iin); t.put("BRNO", "RRN" + trn);
        t.put("STATUS", "Success"); t.put("ABL", bal.toPlainString());
        return t;
    }

    static String err(String msg) { return "{\"Success\":\"null\",\"Error\":" + Ops.json(msg) + "}"; }

    /** The member's AEPS (TYPE aeps: withdrawal, enquiry, statement, Aadhaar Pay) transactions between FDT and TDT (dd/MM/yyyy). */
    String aepsReport(String user, Map<String, String> r) {
        SimpleDateFormat d = new SimpleDateFormat("dd/MM/yyyy");
        Date from, to;
        try {
            from = d.parse(r.getOrDefault("FDT", ""));
            to = d.parse(r.getOrDefault("TDT", ""));
        } catch (java.text.ParseException e) {
            return wa("1", "Invalid date", null);
        }
        if (from.after(to)) return wa("1", "From date must not be after to date", null);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : txns) {
            if (!t.get("USERID").equals(user) || t.get("METHOD") == null || !"aeps".equals(r.getOrDefault("TYPE", "aeps"))) continue;
            Date on;
            try { on = d.parse(t.get("TRNDATE").substring(0, 10)); } catch (java.text.ParseException e) { continue; }
            if (on.before(from) || on.after(to)) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("TRNNO", t.get("TRNID")); o.put("TRNDATE", t.get("TRNDATE")); o.put("CID", t.get("CMOBNO")); o.put("AMT", t.get("AMT"));
            o.put("STATUSTEXT", t.get("STATUS")); o.put("STATUSMSG", t.get("TRNTYP") + ", balance Rs " + t.get("ABL")); o.put("ST", t.get("TRNTYP"));
            o.put("BREF", t.get("BRNO")); o.put("BC", t.get("BKNM")); o.put("UID", t.get("UIDVID"));
            rows.add(o);
        }
        return rows.isEmpty() ? wa("1", "No record found", null) : wa("0", rows, null);
    }
}
