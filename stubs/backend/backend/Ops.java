// Stand-in for the company's backend (mRechargeWSA): the state it keeps and one method per REQTYPE.
// Operators, banks and payment networks are not rebuilt: a recharge succeeds when the balance suffices.
package backend;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Ops {
    final Map<String, String> company = new HashMap<>();
    final Map<String, Map<String, String>> members = new LinkedHashMap<>();   // by user id
    final Map<String, Map<String, String>> operators = new LinkedHashMap<>(); // by OPCODE
    final List<Map<String, String>> txns = new ArrayList<>();
    final List<Map<String, String>> enquiries = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();      // user id -> OTP issued at login
    final Map<String, String> sessions = new HashMap<>();  // LOGINLOGID -> user id
    int nextTrn, nextLog;
    final SecureRandom random = new SecureRandom();
    final Module[] modules = {new Recharges(), new Funds(), new Reports(), new Aeps(), new MoneyTransfer(), new NpModule(),
            new MicroAtm(), new Kyc(), new Background()};

    static final String[] LOGIN_KEYS = ("MRIGHTS BAL MEMBERCODE FNAME LNAME BDATE COMM CITY EMAIL PATTERN FIRM ADD MOBNO SMSPWD SMSTO "
            + "MEMBERTYPE MEMBERID CUNO CUEMAIL CUSITE CUADD1 CUADD2 CUADD3 CUCITY CUSTATE RTLEVEL CWT CTI VER MVER PATH PGS OS "
            + "AN PCN STID PC WT CHN KYCS KYCM CTCS ATS GLE").split(" ");

    synchronized void load(File seed) throws IOException {
        Properties p = new Properties();
        File[] more = seed.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.matches("seed-.*\\.properties"));
        List<File> files = new ArrayList<>(List.of(seed));
        if (more != null) { Arrays.sort(more); files.addAll(List.of(more)); }
        for (File f : files)
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) { p.load(r); }
        company.clear(); members.clear(); operators.clear(); txns.clear(); enquiries.clear(); otps.clear(); sessions.clear();
        nextTrn = 100001; nextLog = 5001;
        for (String k : new TreeSet<>(p.stringPropertyNames())) {
            String[] s = k.split("\\.", 3);
            String v = p.getProperty(k).trim();
            if (s[0].equals("company")) company.put(s[1], v);
            else if (s[0].equals("member")) members.computeIfAbsent(s[1], x -> new HashMap<>(Map.of("USERID", x))).put(s[2], v);
            else if (s[0].equals("operator")) operators.computeIfAbsent(s[1], x -> new HashMap<>(Map.of("OPCODE", x))).put(s[2], v);
        }
        for (Module x : modules) { x.ops = this; x.load(p); }
    }

    /** Dispatches one MRREQ by REQTYPE; op is the SOAP operation or form method name. Returns the MRRESP json. */
    synchronized String handle(String op, Map<String, String> r) {
        String type = r.getOrDefault("REQTYPE", "");
        switch (type) {
            case "LOGIN": return login(r);
            case "FORPAS": return forgotPassword(r);
            case "MENQ": return enquiry(r);
        }
        Map<String, String> m = auth(r);
        for (Module x : modules) {
            String s = x.handle(type, op, m, r);
            if (s != null) return s;
        }
        if (m == null) return fail("Invalid mobile number or SMS PIN");
        switch (type) {
            case "VOTP": return validateOtp(m, r);
            case "BAL": return balance(m);
            case "LOGOUT": return logout(m, r);
            case "MDI": return deviceId(m, r);
            case "MRCH": return recharge(m, r, "CMOBNO", "1");
            case "PPB": return recharge(m, r, "CMOBNO", "2");
            case "DRCH": return recharge(m, r, "CID", "3");
            case "LASTRECH": return lastRecharge(m);
            default: return fail("Request type " + type + " (" + op + ") is not supported");
        }
    }

    Map<String, String> auth(Map<String, String> r) {
        for (Map<String, String> m : members.values())
            if (m.get("MOBNO").equals(r.get("MOBILENO")) && m.get("SMSPWD").equals(r.get("SMSPWD"))) return m;
        return null;
    }

    String f(Map<String, String> m, String k) { return m.getOrDefault(k, company.getOrDefault(k, "")); }

    String login(Map<String, String> r) {
        Map<String, String> m = null;
        String userId = Backend.unescape(r.getOrDefault("USERID", ""));
        for (Map<String, String> x : members.values()) if (x.get("USERID").equalsIgnoreCase(userId)) m = x;
        if (m == null || !m.get("PWD").equals(Backend.unescape(r.getOrDefault("PWD", "")))) return fail("Invalid user id or password");
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : LOGIN_KEYS) o.put(k, f(m, k));
        o.put("BAL", Aeps.bal(m));
        o.put("SMSPINREQ", Boolean.parseBoolean(f(m, "SMSPINREQ")));
        String logId = String.valueOf(nextLog++);
        sessions.put(logId, m.get("USERID"));
        o.put("LOGINLOGID", logId);
        Map<String, String> parent = members.get(m.getOrDefault("PARENT", ""));
        o.put("PARENTID", parent == null ? "" : parent.get("MEMBERID"));
        o.put("PARENTFIRM", parent == null ? "" : parent.get("FIRM"));
        o.put("DEVID", f(m, "DEVID"));
        boolean newDevice = "1".equals(r.get("OTP"));
        o.put("OTP", newDevice ? "1" : "0");
        if (newDevice) {
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(m.get("USERID"), otp);
            System.out.println("[backend] SMS to " + m.get("MOBNO") + ": your login OTP is " + otp);
        }
        m.put("LASTLOGIN", now() + " " + r.getOrDefault("MODEL", "") + " " + r.getOrDefault("LAT", "") + "," + r.getOrDefault("LONG", ""));
        return ok("Login successful", o);
    }

    String validateOtp(Map<String, String> m, Map<String, String> r) {
        String issued = otps.get(m.get("USERID"));
        if (issued == null || !issued.equals(r.getOrDefault("OTP", "").trim())) return fail("Invalid OTP");
        otps.remove(m.get("USERID"));
        return ok("OTP verified successfully", null);
    }

    String forgotPassword(Map<String, String> r) {
        Map<String, String> m = auth(r);
        if (m == null) return fail("Invalid mobile number or SMS PIN");
        System.out.println("[backend] SMS to " + m.get("MOBNO") + ": your password is " + m.get("PWD"));
        return ok("Your password has been sent to your registered mobile number " + m.get("MOBNO"), null);
    }

    String enquiry(Map<String, String> r) {
        String mob = r.getOrDefault("MOBILE", ""), email = r.getOrDefault("EMAIL", "");
        if (!r.getOrDefault("MTYPE", "").matches("[1-4]")) return fail("Please select member type");
        if (r.getOrDefault("FIRM", "").isEmpty()) return fail("Please enter firm name");
        if (r.getOrDefault("FNAME", "").isEmpty()) return fail("Please enter first name");
        if (!mob.matches("\\d{10}")) return fail("Please enter valid mobile number");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter valid email id");
        if (r.getOrDefault("CITY", "").isEmpty()) return fail("Please enter city");
        for (Map<String, String> m : members.values()) if (m.get("MOBNO").equals(mob)) return fail("Mobile number is already registered");
        Map<String, String> e = new LinkedHashMap<>(r);
        e.put("DATE", now());
        enquiries.add(e);
        return ok("Thank you for your enquiry, we will get back to you soon", null);
    }

    String balance(Map<String, String> m) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("BALANCE", m.get("BAL")); b.put("DISCOUNT", f(m, "COMM")); b.put("OS", f(m, "OS"));
        return resp("0", b, null);
    }

    String logout(Map<String, String> m, Map<String, String> r) {
        String id = r.getOrDefault("LOGINLOGID", "");
        if (!m.get("USERID").equals(sessions.get(id))) return fail("Invalid login session");
        sessions.remove(id);
        return ok("Logout successfully", null);
    }

    String deviceId(Map<String, String> m, Map<String, String> r) {
        m.put("DEVID", r.getOrDefault("DEVID", ""));
        return ok("Device registered successfully", null);
    }

    /** MRCH / PPB / DRCH: debits the main wallet, credits the operator's commission to the discount wallet. */
    String recharge(Map<String, String> m, Map<String, String> r, String custKey, String serType) {
        Map<String, String> opr = operators.get(r.getOrDefault("OPCODE", ""));
        String cust = r.getOrDefault(custKey, "").trim();
        BigDecimal amt;
        try { amt = money(r.getOrDefault("AMT", "")); } catch (NumberFormatException e) { return fail("Invalid amount"); }
        if (opr == null || !serType.equals(opr.get("SERTYPE"))) return fail("Invalid operator");
        if (cust.isEmpty() || (!serType.equals("3") && !cust.matches("\\d{10}"))) return fail("Invalid customer number");
        if (amt.signum() <= 0) return fail("Invalid amount");
        BigDecimal bal = money(m.get("BAL"));
        if (bal.compareTo(amt) < 0) return fail("Insufficient balance. Your balance is Rs " + bal);
        BigDecimal comm = amt.multiply(new BigDecimal(opr.getOrDefault("COMMPER", "0"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        m.put("BAL", bal.subtract(amt).toPlainString());
        m.put("COMM", money(f(m, "COMM")).add(comm).toPlainString());
        String trn = String.valueOf(nextTrn++);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("TRNNO", trn); t.put("SERNAME", opr.get("SERNAME")); t.put("CUSTNO", cust); t.put("AMT", amt.toPlainString());
        t.put("STATUS", "Success"); t.put("TRNDATE", now()); t.put("OPRID", "OP" + trn); t.put("STATUSMSG", "Transaction successful");
        t.put("SERID", opr.get("SERID")); t.put("SERTYPE", opr.get("SERTYPE"));
        t.put("USERID", m.get("USERID")); t.put("STV", r.getOrDefault("STV", "")); t.put("DISC", comm.toPlainString()); t.put("BALANCE", m.get("BAL"));
        txns.add(t);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("BALANCE", m.get("BAL")); o.put("DISCOUNT", m.get("COMM")); o.put("OS", f(m, "OS"));
        return ok(opr.get("SERNAME") + " recharge of Rs " + amt + " for " + cust + " is successful. Trn No " + trn + ", Operator Id OP" + trn, o);
    }

    String lastRecharge(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Map<String, String> t = txns.get(i);
            if (!t.get("USERID").equals(m.get("USERID"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "TRNNO SERNAME CUSTNO AMT STATUS TRNDATE OPRID STATUSMSG SERID SERTYPE".split(" ")) row.put(k, t.get(k));
            rows.add(row);
        }
        return rows.isEmpty() ? fail("No record found") : resp("0", rows, null);
    }

    static BigDecimal money(String s) { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); }

    static String now() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()); }

    static String ok(String msg, Map<String, Object> extra) { return resp("0", msg, extra); }

    static String fail(String msg) { return resp("1", msg, null); }

    static String resp(String code, Object stmsg, Map<String, Object> extra) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("STCODE", code);
        o.put("STMSG", stmsg);
        if (extra != null) o.putAll(extra);
        return json(Map.of("MRRESP", o));
    }

    static String json(Object v) {
        if (v instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (v instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object x : (Collection<?>) v) j.add(json(x));
            return j.toString();
        }
        if (v instanceof Boolean || v instanceof Number) return v.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
