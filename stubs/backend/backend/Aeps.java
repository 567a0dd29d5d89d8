// Stand-in for the company's backend: AEPS, Aadhaar Pay, cash deposit, settlement and QuickDhan.
// The banks behind AEPS are a plain rule: each customer's Aadhaar number is linked to one account at one bank (IIN) with a balance;
// a capture counts when the PID data says errCode="0". The member's AEPS wallet is member key AEPSBAL (sent after "|" in BAL).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

final class Aeps extends Module {
    static final BigDecimal MIN = new BigDecimal("100"), MAX = new BigDecimal("10000");
    final Map<String, String> banks = new LinkedHashMap<>();                  // IIN -> bank name
    final Map<String, Map<String, String>> customers = new LinkedHashMap<>(); // Aadhaar -> NAME, MOBILE, IIN, BAL
    final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();  // settlement accounts by ACID
    final Map<String, Map<String, String>> pending = new HashMap<>();         // QuickDhan / refund OTP requests by reference
    final Map<String, String> authIds = new HashMap<>();                      // PSTMA TXNID -> user id
    final Map<String, List<String>> statements = new HashMap<>();             // Aadhaar -> earlier account entries DATE|TXNTYP|AMT|NAR
    int next;

    @Override
    void load(Properties seed) {
        banks.clear(); customers.clear(); accounts.clear(); pending.clear(); authIds.clear(); statements.clear();
        next = 1;
        Map<String, Map<String, String>> txns = new TreeMap<>();
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            String[] s = k.split("\\.", 4);
            if (!s[0].equals("aeps") || s.length < 3) continue;
            String v = seed.getProperty(k).trim();
            if (s[1].equals("bank")) banks.put(s[2], v);
            else if (s.length < 4) continue;
            else if (s[1].equals("customer")) customers.computeIfAbsent(s[2], x -> new HashMap<>()).put(s[3], v);
            else if (s[1].equals("stmt")) statements.computeIfAbsent(s[2], x -> new ArrayList<>()).add(v);
            else if (s[1].equals("account")) accounts.computeIfAbsent(s[2], x -> new HashMap<>(Map.of("ACID", x))).put(s[3], v);
            else if (s[1].equals("txn")) txns.computeIfAbsent(s[2], x -> new LinkedHashMap<>()).put(s[3], v);
        }
        int no = 80001;                     // numbered apart from the transactions made from now on
        for (Map<String, String> t : txns.values()) { t.put("TRNNO", String.valueOf(no++)); ops.txns.add(t); }
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        switch (type) {
            case "PSG2FAS": case "PST2FR": case "PST2FA": case "PSAGBL": case "PSAMO": case "PSAMOU": case "PSTMA": case "PSACO":
            case "PSFCD": case "PSGBL": case "PSGPL": case "PSAAC": case "PSUD": case "ASR": case "ASCR": case "PSQDSO": case "PSQDVO":
            case "CTR": case "PSCTRP": case "PSCRGO": case "PSCCRSO": case "MGAER": case "AER": case "GQC": case "BAL":
                break;
            default: return null;
        }
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        String uid = r.getOrDefault("UID", r.getOrDefault("AANO", "")).trim();
        switch (type) {
            case "PSG2FAS": return twoFactorStatus(m);
            case "PST2FR": case "PST2FA": return twoFactor(m, r, type.equals("PST2FR"));
            case "PSAGBL": return bankList("IIN", "BANKNAME");
            case "PSGBL": return bankList("BID", "BNM");
            case "PSAMO": return onboardParameters(m);
            case "PSAMOU": return onboardUpdate(m, r);
            case "PSTMA": return agentAuth(m, r);
            case "PSACO": return checkout(m, r, uid);
            case "PSFCD": return deposit(m, r, uid);
            case "PSGPL": return accountList(m);
            case "PSAAC": return addAccount(m, r);
            case "PSUD": return uploadDocuments(m, r);
            case "ASR": case "ASCR": return settle(m, r, type.equals("ASCR"));
            case "PSQDSO": return quickDhanOtp(m, r);
            case "PSQDVO": return quickDhanVerify(m, r);
            case "CTR": case "MGAER": case "AER": return report(m, r, type);
            case "PSCTRP": return refundList(m);
            case "PSCRGO": return refundOtp(m, r);
            case "PSCCRSO": return refund(m, r);
            case "GQC": return qrCode(m);
            default: return m.containsKey("AEPSBAL") ? Ops.resp("0", new LinkedHashMap<>(Map.of("BALANCE", bal(m), "DISCOUNT", ops.f(m, "COMM"), "OS", ops.f(m, "OS"))), null) : null;
        }
    }

    /** The login/balance BAL of a member with an AEPS wallet: main wallet|AEPS wallet. */
    static String bal(Map<String, String> m) { return m.get("BAL") + (m.containsKey("AEPSBAL") ? "|" + m.get("AEPSBAL") : ""); }


    /** TFAS 1: the merchant's fingerprint is not registered; 2: today's authentication is due; 0: authenticated today. */
    String twoFactorStatus(Map<String, String> m) {
        String tfas = !"1".equals(m.get("TFAREG")) ? "1" : today().equals(m.get("TFADATE")) ? "0" : "2";
        String msg = tfas.equals("1") ? "Please register your fingerprint for AEPS" : tfas.equals("2") ? "Daily authentication is due" : "Authenticated for today";
        return Ops.resp("0", msg, new LinkedHashMap<>(Map.of("TFAS", tfas, "AANO", ops.f(m, "AN"))));
    }

    static boolean captured(Map<String, String> r) {
        String pid = Backend.unescape(Backend.unescape(r.getOrDefault("RDCI", "")));
        return pid.contains("errCode=\"0\"") && pid.contains("<Data");
    }

    String twoFactor(Map<String, String> m, Map<String, String> r, boolean registration) {
        if (!r.getOrDefault("AANO", "").trim().equals(ops.f(m, "AN"))) return Ops.fail("Aadhaar number does not match the member's Aadhaar");
        if (!captured(r)) return Ops.fail("Fingerprint capture failed, please try again");
        if (!registration && !"1".equals(m.get("TFAREG"))) return Ops.fail("Please register your fingerprint for AEPS first");
        m.put("TFAREG", "1");
        m.put("TFADATE", today());
        return Ops.ok(registration ? "Fingerprint registered and authenticated for today" : "Authenticated for today", null);
    }

    String bankList(String idKey, String nameKey) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> b : banks.entrySet()) rows.add(new LinkedHashMap<>(Map.of(idKey, b.getKey(), nameKey, b.getValue())));
        return Ops.resp("0", rows, null);
    }

    String onboardParameters(Map<String, String> m) {
        String ref = "OB" + m.get("MEMBERID") + (next++);
        m.put("AEPSREF", ref);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("REFNO", ref); o.put("PID", "PS" + ops.company.getOrDefault("CWT", "0")); o.put("JWTKEY", Integer.toHexString((ref + m.get("MEMBERID")).hashCode()));
        return Ops.resp("0", o, null);
    }

    String onboardUpdate(Map<String, String> m, Map<String, String> r) {
        if (!r.getOrDefault("REFNO", "").equals(m.get("AEPSREF"))) return Ops.fail("Invalid onboarding reference");
        boolean ok = "true".equalsIgnoreCase(r.getOrDefault("STATUS", "").trim());
        if (ok) m.put("AEPSONB", "1");
        m.remove("AEPSREF");
        return Ops.ok(ok ? "Merchant onboarding completed" : "Merchant onboarding failed: " + r.getOrDefault("MSG", ""), null);
    }

    String agentAuth(Map<String, String> m, Map<String, String> r) {
        if (!today().equals(m.get("TFADATE"))) return Ops.fail("Daily authentication is due");
        if (!captured(r)) return Ops.fail("Agent fingerprint capture failed, please try again");
        String id = "ATH" + m.get("MEMBERID") + (next++);
        authIds.put(id, m.get("USERID"));
        return Ops.ok("Agent authenticated", new LinkedHashMap<>(Map.of("TXNID", id)));
    }

    /** The customer for an AEPS call, or a refusal message. */
    Object customer(Map<String, String> r, String uid) {
        if (!uid.matches("\\d{12}")) return "Invalid Aadhaar number";
        if (!captured(r)) return "Customer fingerprint capture failed, please try again";
        Map<String, String> c = customers.get(uid);
        String iin = r.getOrDefault("BIIN", "").trim();
        if (!banks.containsKey(iin)) return "Invalid bank";
        if (c == null || !iin.equals(c.get("IIN"))) return "No account at " + banks.get(iin) + " is linked with this Aadhaar number";
        return c;
    }

    String amountRule(BigDecimal amt) {
        if (amt == null || amt.compareTo(MIN) < 0 || amt.compareTo(MAX) > 0) return "Amount must be between Rs " + MIN + " and Rs " + MAX;
        return null;
    }

    static BigDecimal amount(Map<String, String> r, String key) {
        try { return Ops.money(r.getOrDefault(key, "")); } catch (NumberFormatException e) { return null; }
    }

    /** PSACO: MT 9 cash withdrawal (after PSTMA), 10 balance enquiry, 11 mini statement, 4 Aadhaar Pay. */
    String checkout(Map<String, String> m, Map<String, String> r, String uid) {
        String mt = r.getOrDefault("MT", "").trim();
        if (!mt.matches("4|9|10|11")) return Ops.fail("Invalid transaction type");
        if (!today().equals(m.get("TFADATE"))) return Ops.fail("Daily authentication is due");
        Object c = customer(r, uid);
        if (c instanceof String) return Ops.fail((String) c);
        Map<String, String> cu = (Map<String, String>) c;
        BigDecimal bal = Ops.money(cu.get("BAL")), amt = BigDecimal.ZERO.setScale(2);
        if (mt.equals("9") || mt.equals("4")) {
            if (mt.equals("9") && !m.get("USERID").equals(authIds.remove(r.getOrDefault("ATHID", "").trim()))) return Ops.fail("Agent authentication required");
            amt = amount(r, "AMT");
            String rule = amountRule(amt);
            if (rule != null) return Ops.fail(rule);
            if (bal.compareTo(amt) < 0) return Ops.fail("Insufficient balance in the customer's account");
            bal = bal.subtract(amt);
            cu.put("BAL", bal.toPlainString());
            m.put("AEPSBAL", Ops.money(m.getOrDefault("AEPSBAL", "0")).add(amt).toPlainString());
        }
        String what = mt.equals("9") ? "Cash Withdrawal" : mt.equals("10") ? "Balance Enquiry" : mt.equals("11") ? "Mini Statement" : "Aadhaar Pay";
        Map<String, String> t = record(m, mt.equals("4") ? "52" : "25", what, uid, amt, cu, r);
        Map<String, Object> o = receipt(t, what + (amt.signum() > 0 ? " of Rs " + amt : "") + " successful", bal);
        if (mt.equals("11")) {
            List<Object> mini = new ArrayList<>();
            for (int i = ops.txns.size() - 1; i >= 0 && mini.size() < 5; i--) {
                Map<String, String> x = ops.txns.get(i);
                if (!uid.equals(x.get("CUSTNO")) || Ops.money(x.get("AMT")).signum() == 0) continue;
                mini.add(new LinkedHashMap<>(Map.of("DATE", x.get("TRNDATE").substring(0, 10), "TXNTYP", "Cash Deposit".equals(x.get("MODE")) ? "C" : "D",
                        "AMT", x.get("AMT"), "NAR", x.getOrDefault("MODE", "") + " " + x.get("TRNNO"))));
            }
            List<String> earlier = statements.getOrDefault(uid, List.of());
            for (int i = earlier.size() - 1; i >= 0 && mini.size() < 5; i--) {
                String[] e = earlier.get(i).split("\\|");
                mini.add(new LinkedHashMap<>(Map.of("DATE", e[0], "TXNTYP", e[1], "AMT", e[2], "NAR", e[3])));
            }
            o.put("MINI", mini);
        }
        return Ops.resp("0", o, null);
    }

    /** PSFCD: the member takes cash for the customer's account; the main wallet pays the bank. */
    String deposit(Map<String, String> m, Map<String, String> r, String uid) {
        Object c = customer(r, uid);
        if (c instanceof String) return Ops.fail((String) c);
        Map<String, String> cu = (Map<String, String>) c;
        BigDecimal amt = amount(r, "AMT");
        String rule = amountRule(amt);
        if (rule != null) return Ops.fail(rule);
        if (Ops.money(m.get("BAL")).compareTo(amt) < 0) return Ops.fail("Insufficient balance. Your balance is Rs " + m.get("BAL"));
        m.put("BAL", Ops.money(m.get("BAL")).subtract(amt).toPlainString());
        BigDecimal bal = Ops.money(cu.get("BAL")).add(amt);
        cu.put("BAL", bal.toPlainString());
        Map<String, String> t = record(m, "25", "Cash Deposit", uid, amt, cu, r);
        return Ops.resp("0", receipt(t, "Cash Deposit of Rs " + amt + " successful", bal), null);
    }

    Map<String, String> record(Map<String, String> m, String serType, String mode, String cust, BigDecimal amt, Map<String, String> cu, Map<String, String> r) {
        String trn = String.valueOf(ops.nextTrn++);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("TRNNO", trn); t.put("SERNAME", "AEPS " + mode); t.put("CUSTNO", cust); t.put("AMT", amt.toPlainString());
        t.put("STATUS", "Success"); t.put("TRNDATE", Ops.now()); t.put("OPRID", "RRN" + trn); t.put("STATUSMSG", "Transaction successful");
        t.put("SERID", serType); t.put("SERTYPE", serType); t.put("USERID", m.get("USERID")); t.put("MODE", mode);
        t.put("CMN", cu == null ? r.getOrDefault("CMNO", "") : cu.getOrDefault("MOBILE", ""));
        t.put("BKNM", cu == null ? "" : banks.get(cu.get("IIN")));
        t.put("UDF2", cust); t.put("UDF4", cu == null ? "" : cu.get("BAL")); t.put("BALANCE", bal(m));
        ops.txns.add(t);
        return t;
    }

    static Map<String, Object> receipt(Map<String, String> t, String msg, BigDecimal bal) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("MSG", msg); o.put("TRID", t.get("TRNNO")); o.put("TRDATE", t.get("TRNDATE")); o.put("RRN", t.get("OPRID")); o.put("AAB", bal.toPlainString());
        return o;
    }

    String accountList(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> a : accounts.values()) {
            if (!m.get("USERID").equals(a.get("USERID"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "IFSC BNM ACNO ACID ACNM RECID STATUS ACCTYP".split(" ")) row.put(k, a.getOrDefault(k, ""));
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No account found") : Ops.resp("0", rows, null);
    }

    String addAccount(Map<String, String> m, Map<String, String> r) {
        String bid = r.getOrDefault("BID", "").trim(), acno = r.getOrDefault("ACNO", "").trim(), ifsc = r.getOrDefault("IFSC", "").trim().toUpperCase();
        if (!banks.containsKey(bid)) return Ops.fail("Please select bank");
        if (!acno.matches("\\d{9,18}")) return Ops.fail("Invalid account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Ops.fail("Invalid IFSC code");
        if (r.getOrDefault("BENAME", "").trim().isEmpty()) return Ops.fail("Please enter beneficiary name");
        for (Map<String, String> a : accounts.values())
            if (m.get("USERID").equals(a.get("USERID")) && acno.equals(a.get("ACNO"))) return Ops.fail("Account already added");
        String id = String.valueOf(700 + accounts.size() + 1);
        Map<String, String> a = new HashMap<>();
        a.put("ACID", id); a.put("RECID", id); a.put("USERID", m.get("USERID")); a.put("BID", bid); a.put("BNM", banks.get(bid));
        a.put("ACNO", acno); a.put("IFSC", ifsc); a.put("ACNM", r.get("BENAME").trim()); a.put("ACCTYP", r.getOrDefault("ACCTYP", "PRIMARY")); a.put("STATUS", "2");
        accounts.put(id, a);
        return Ops.ok("Account added, please upload its documents", null);
    }

    /** PSUD: a passbook with a PAN card, or with both sides of the Aadhaar card, approves the account (STATUS 1). */
    String uploadDocuments(Map<String, String> m, Map<String, String> r) {
        Map<String, String> a = accounts.get(r.getOrDefault("BID", "").trim());
        if (a == null || !m.get("USERID").equals(a.get("USERID"))) return Ops.fail("Invalid account");
        boolean pan = "PAN".equals(r.get("DOCTYPE"));
        if (r.getOrDefault("PBOOK", "").isEmpty()) return Ops.fail("Please upload passbook");
        if (pan ? r.getOrDefault("PCARD", "").isEmpty() : r.getOrDefault("ACARDF", "").isEmpty() || r.getOrDefault("ACARDB", "").isEmpty())
            return Ops.fail(pan ? "Please upload PAN card" : "Please upload both sides of Aadhaar card");
        a.put("STATUS", "1");
        return Ops.ok("Documents uploaded, account " + a.get("ACNO") + " is approved for settlement", null);
    }

    /** ASR / ASCR: to wallet (STYPE 1) free, to an approved bank account (STYPE 2) Rs 5 by IMPS, Rs 3 by NEFT; amount + charge within the AEPS wallet. */
    String settle(Map<String, String> m, Map<String, String> r, boolean confirm) {
        String stype = r.getOrDefault("STYPE", "").trim();
        BigDecimal amt = amount(r, "SAMOUNT");
        if (!stype.matches("[12]")) return Ops.fail("Please select settlement type");
        if (amt == null || amt.signum() <= 0) return Ops.fail("Invalid amount");
        Map<String, String> a = null;
        if (stype.equals("2")) {
            a = accounts.get(r.getOrDefault("BID", "").trim());
            if (a == null || !m.get("USERID").equals(a.get("USERID")) || !"1".equals(a.get("STATUS"))) return Ops.fail("Please select an approved bank account");
        }
        BigDecimal chg = stype.equals("1") ? BigDecimal.ZERO.setScale(2) : new BigDecimal("4".equals(r.get("PAYMODE")) ? "3.00" : "5.00");
        BigDecimal total = amt.add(chg), wallet = Ops.money(m.getOrDefault("AEPSBAL", "0"));
        if (total.compareTo(wallet) > 0) return Ops.fail("Settlement amount with charges Rs " + total + " exceeds your AEPS balance Rs " + wallet);
        if (!confirm) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("STYPE", stype.equals("1") ? "Wallet" : "Bank"); o.put("DPER", "0.00"); o.put("DRS", chg.toPlainString()); o.put("TAMT", total.toPlainString());
            return Ops.resp("0", o, null);
        }
        m.put("AEPSBAL", wallet.subtract(total).toPlainString());
        if (stype.equals("1")) m.put("BAL", Ops.money(m.get("BAL")).add(amt).toPlainString());
        Map<String, String> t = record(m, "26", "Settlement to " + (a == null ? "wallet" : a.get("BNM") + " " + a.get("ACNO")), a == null ? m.get("MEMBERCODE") : a.get("ACNO"), amt, null, r);
        t.put("DR", chg.toPlainString());
        return Ops.ok("Settlement of Rs " + amt + " to " + (a == null ? "your wallet" : a.get("BNM") + " account " + a.get("ACNO")) + " is successful. Trn No " + t.get("TRNNO"),
                new LinkedHashMap<>(Map.of("BAL", m.get("AEPSBAL"))));
    }

    String quickDhanOtp(Map<String, String> m, Map<String, String> r) {
        String mob = r.getOrDefault("CMNO", "").trim();
        if (!mob.matches("[6-9]\\d{9}")) return Ops.fail("Invalid customer mobile number");
        if (r.getOrDefault("CNM", "").trim().isEmpty()) return Ops.fail("Please enter customer name");
        if (!r.getOrDefault("CPC", "").trim().matches("\\d{6}")) return Ops.fail("Invalid pincode");
        String rule = amountRule(amount(r, "AMT"));
        if (rule != null) return Ops.fail(rule);
        String ref = "QD" + (ops.nextTrn + next++), otpRef = "OR" + ref, otp = String.format("%06d", ops.random.nextInt(1000000));
        Map<String, String> q = new HashMap<>(r);
        q.put("OTP", otp); q.put("USERID", m.get("USERID")); q.put("OTPREFID", otpRef);
        pending.put(ref, q);
        ops.otps.put(mob, otp);
        System.out.println("[backend] SMS to " + mob + ": OTP " + otp + " to pay Rs " + amount(r, "AMT") + " to " + m.get("FIRM"));
        return Ops.ok("OTP sent to customer mobile " + mob, new LinkedHashMap<>(Map.of("MTREFNO", ref, "OTPREFID", otpRef)));
    }

    String quickDhanVerify(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = pending.get(r.getOrDefault("MTREFNO", "").trim());
        if (q == null || !m.get("USERID").equals(q.get("USERID")) || !q.get("OTPREFID").equals(r.getOrDefault("OTPREFID", "").trim())) return Ops.fail("Invalid reference");
        if (!q.get("OTP").equals(r.getOrDefault("OTP", "").trim())) return Ops.fail("Invalid OTP");
        pending.remove(r.get("MTREFNO").trim());
        ops.otps.remove(q.get("CMNO").trim());
        BigDecimal amt = amount(q, "AMT");
        Map<String, String> t = record(m, "61", "UPI", q.get("CMNO").trim(), amt, null, q);
        t.put("STATUS", "Pending"); t.put("STATUSMSG", "Waiting for the customer's UPI payment"); t.put("UDF1", q.get("PRP")); t.put("UDF2", q.get("CNM")); t.put("UDF3", q.get("CADD")); t.put("UDF4", q.get("CPC"));
        t.put("REF", r.get("MTREFNO").trim());
        String link = "upi://pay?pa=" + m.get("MEMBERCODE").toLowerCase() + "@upi&pn=" + m.get("FIRM") + "&am=" + amt + "&tr=" + t.get("TRNNO");
        t.put("UPILINK", link);
        return Ops.ok("Share the QR code with the customer", new LinkedHashMap<>(Map.of("QRLNK", link,
                "QRIMG", "https://service.example/mRechargeWSA/qr/" + t.get("TRNNO") + ".png")));
    }

    /** The QR image of a QuickDhan collection (QRIMG): /mRechargeWSA/qr/<TRNNO>.png, the PNG of its UPI link. */
    @Override
    boolean serve(com.sun.net.httpserver.HttpExchange x, String path, String body) throws java.io.IOException {
        java.util.regex.Matcher qm = java.util.regex.Pattern.compile("/mRechargeWSA/qr/(\\d+)\\.png").matcher(path);
        if (!qm.matches()) return false;
        String link = null;
        for (Map<String, String> t : ops.txns) if (qm.group(1).equals(t.get("TRNNO"))) link = t.get("UPILINK");
        byte[] png = link == null ? new byte[0] : Base64.getDecoder().decode(Qr.png(link));
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(link == null ? 404 : 200, png.length == 0 ? -1 : png.length);
        if (png.length > 0) x.getResponseBody().write(png);
        return true;
    }

    static final SimpleDateFormat DAY = new SimpleDateFormat("d/M/yyyy");

    /** CTR (by SERTYP), MGAER / AER (AEPS): the member's transactions between FDT and TDT, STATUS 0 all, 1 success, 2 pending, 3 failed, 4 refunded. */
    String report(Map<String, String> m, Map<String, String> r, String type) {
        Date from, to;
        try {
            from = DAY.parse(r.getOrDefault("FDT", "").trim());
            to = new Date(DAY.parse(r.getOrDefault("TDT", "").trim()).getTime() + 86400000L);
        } catch (ParseException e) { return Ops.fail("Invalid date"); }
        String sertyp = type.equals("CTR") ? r.getOrDefault("SERTYP", "").trim() : "25";
        String[] statuses = {"", "Success", "Pending", "Failed", "Refunded"};
        String st = r.getOrDefault("STATUS", "0").trim();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : ops.txns) {
            Date d;
            try { d = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(t.get("TRNDATE")); } catch (ParseException e) { continue; }
            boolean cc = sertyp.equals("97") && t.getOrDefault("SERNAME", "").startsWith("Credit Card");
            if (!m.get("USERID").equals(t.get("USERID")) || !(sertyp.equals(t.get("SERTYPE")) || cc) || d.before(from) || !d.before(to)) continue;
            if (st.matches("[1-4]") && !statuses[Integer.parseInt(st)].equals(t.get("STATUS"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "TRNNO TRNDATE CMN RRN BKNM UDF1 UDF2 UDF3 UDF4 CHARGE MODE REF AMT DP DR STATUSTEXT CID STATUSMSG ST BREF BC".split(" ")) row.put(k, t.getOrDefault(k, ""));
            row.put("RRN", t.getOrDefault("OPRID", "")); row.put("STATUSTEXT", t.get("STATUS")); row.put("STATUSMSG", t.get("STATUSMSG"));
            row.put("CID", t.get("CUSTNO")); row.put("ST", t.get("STATUS")); row.put("BREF", t.get("OPRID")); row.put("BC", t.getOrDefault("BKNM", ""));
            row.put("CHARGE", t.getOrDefault("DR", "0.00")); row.put("DP", "0.00"); row.put("DR", t.getOrDefault("DR", "0.00"));
            if (sertyp.equals("97")) row.put("UDF2", t.getOrDefault("UDF1", t.get("CUSTNO")));   // the card number, where the card report reads it
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    /** PSCTRP: the member's failed credit-card payments that can be refunded. */
    String refundList(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : ops.txns) {
            if (!m.get("USERID").equals(t.get("USERID")) || !"97".equals(t.get("SERTYPE")) || !"Failed".equals(t.get("STATUS"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "TRNNO TRNDATE REM UDF1 UDF2 UDF3 UDF4 AMT".split(" ")) row.put(k, t.getOrDefault(k, ""));
            row.put("RRN", t.get("OPRID")); row.put("DP", "0.00"); row.put("DR", "0.00"); row.put("STATUSTEXT", t.get("STATUS"));
            row.put("CHARGE", "0.00"); row.put("TRNREFID", "TR" + t.get("TRNNO"));
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    Map<String, String> refundable(Map<String, String> m, String trn) {
        for (Map<String, String> t : ops.txns)
            if (trn.equals(t.get("TRNNO")) && m.get("USERID").equals(t.get("USERID")) && "97".equals(t.get("SERTYPE"))) return t;
        return null;
    }

    String refundOtp(Map<String, String> m, Map<String, String> r) {
        Map<String, String> t = refundable(m, r.getOrDefault("TRNNO", "").trim());
        if (t == null || !("TR" + t.get("TRNNO")).equals(r.getOrDefault("TRNREFID", "").trim())) return Ops.fail("Invalid transaction");
        if (!"Failed".equals(t.get("STATUS"))) return Ops.fail("Transaction " + t.get("TRNNO") + " is " + t.get("STATUS") + ", no refund");
        String req = "RF" + t.get("TRNNO") + (next++), otp = String.format("%06d", ops.random.nextInt(1000000));
        pending.put(req, new HashMap<>(Map.of("OTP", otp, "TRNNO", t.get("TRNNO"))));
        ops.otps.put(m.get("USERID"), otp);
        System.out.println("[backend] SMS to " + m.get("MOBNO") + ": OTP " + otp + " for the refund of Trn No " + t.get("TRNNO"));
        return Ops.resp("0", List.of(new LinkedHashMap<>(Map.of("MSG", "OTP sent to your registered mobile number"))), new LinkedHashMap<>(Map.of("REQID", req)));
    }

    String refund(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = pending.get(r.getOrDefault("REQID", "").trim());
        Map<String, String> t = q == null ? null : refundable(m, q.get("TRNNO"));
        if (t == null) return Ops.fail("Invalid request");
        if (!q.get("OTP").equals(r.getOrDefault("OTP", "").trim())) return Ops.fail("Invalid OTP");
        pending.remove(r.get("REQID").trim());
        ops.otps.remove(m.get("USERID"));
        if (!"Failed".equals(t.get("STATUS"))) return Ops.fail("Transaction " + t.get("TRNNO") + " is already " + t.get("STATUS"));
        t.put("STATUS", "Refunded");
        m.put("BAL", Ops.money(m.get("BAL")).add(Ops.money(t.get("AMT"))).toPlainString());
        return Ops.ok("Rs " + t.get("AMT") + " of Trn No " + t.get("TRNNO") + " refunded to your wallet", null);
    }

    /** GQC: the member's UPI collect link ("$$" for "&") and its text as the QR payload. */
    String qrCode(Map<String, String> m) {
        String upi = "upi://pay?pa=" + m.get("MEMBERCODE").toLowerCase() + "@upi$$pn=" + m.get("FIRM") + "$$tn=Add money " + m.get("MEMBERCODE");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("UPI", upi); o.put("QRC", Qr.png(upi.replace("$$", "&")));
        return Ops.resp("0", o, null);
    }
}

/** The QR code of a text as a base64 PNG (ZXing). */
final class Qr {
    static String png(String text) {
        try {
            com.google.zxing.common.BitMatrix b = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(b.getWidth(), b.getHeight(), java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) img.setRGB(x, y, b.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
