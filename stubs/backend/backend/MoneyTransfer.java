// Stand-in for the company's backend: money transfer (PS, NPP and BA), DMRService.asmx.
// Keeps senders, beneficiaries, the OTPs it issues, transfers and refunds; every answer is computed from them.
// The bank side is a plain rule: the IFSC's first four letters name the bank (mt.bank.*), an account number ending in
// "0000" is closed (the transfer fails), IMPS settles at once, NEFT stays Pending until a status inquiry settles it.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

final class MoneyTransfer extends Module {
    final Map<String, Map<String, String>> senders = new LinkedHashMap<>();   // by mobile (CM)
    final Map<String, Map<String, String>> recps = new LinkedHashMap<>();     // by RNO
    final Map<String, Map<String, String>> transfers = new LinkedHashMap<>(); // by TID
    final Map<String, String> banks = new HashMap<>();                        // IFSC prefix -> bank name
    BigDecimal limit, chargePct, chargeMin;
    int nextRno, nextTid;

    @Override
    void load(Properties seed) {
        senders.clear(); recps.clear(); transfers.clear(); banks.clear();
        limit = new BigDecimal(seed.getProperty("mt.limit", "25000"));
        chargePct = new BigDecimal(seed.getProperty("mt.charge.pct", "1"));
        chargeMin = new BigDecimal(seed.getProperty("mt.charge.min", "10"));
        nextRno = 9001; nextTid = 700001;
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            String[] s = k.split("\\.", 4);
            if (!s[0].equals("mt") || s.length < 3) continue;
            String v = seed.getProperty(k).trim();
            if (s[1].equals("bank")) banks.put(s[2], v);
            else if (s.length == 4 && s[1].equals("sender")) senders.computeIfAbsent(s[2], x -> row("CM", x)).put(s[3], v);
            else if (s.length == 4 && s[1].equals("recp")) recps.computeIfAbsent(s[2], x -> row("RNO", x)).put(s[3], v);
            else if (s.length == 4 && s[1].equals("txn")) transfers.computeIfAbsent(s[2], x -> row("TID", x)).put(s[3], v);
        }
        for (Map<String, String> r : recps.values()) nextRno = Math.max(nextRno, Integer.parseInt(r.get("RNO")) + 1);
        for (Map<String, String> t : transfers.values()) {
            nextTid = Math.max(nextTid, Integer.parseInt(t.get("TID")) + 1);
            t.putIfAbsent("TD", Ops.now());
            Map<String, String> r = recps.get(t.get("RNO"));
            t.putIfAbsent("UTR", "Success".equals(t.get("ST")) ? "UTR" + t.get("TID") : "");
            t.putIfAbsent("REM", "Failed".equals(t.get("ST")) ? "Account closed at beneficiary bank" : "Transaction successful");
            if (r != null) { t.putIfAbsent("RN", r.get("RNM")); t.putIfAbsent("BN", r.get("RBNM")); t.putIfAbsent("AC", r.get("RACNO")); t.putIfAbsent("RM", r.get("RMNO")); }
        }
    }

    static Map<String, String> row(String k, String v) { Map<String, String> m = new LinkedHashMap<>(); m.put(k, v); return m; }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        String mod = op.startsWith("NPP_") ? "NPP" : op.startsWith("BA_") ? "BA" : "PS";
        switch (type) {
            case "PSFC": case "ADDC": case "NVC": case "NRCOTP": case "PSAB": case "NROTP": case "NSABOTP": case "DLDC":
            case "NSDBOTP": case "NRDBOTP": case "PSTC": case "PSTR": case "PSTRP": case "NTRP": case "BATRP": case "NTINQ":
            case "BATINQ": case "BARRO": case "BATREFS": case "PSRRO": case "PSTREFS": case "NRRO": case "NTREFS":
                break;
            default:
                return null;
        }
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        String cm = r.getOrDefault("CM", "").trim();
        switch (type) {
            case "PSFC": return fetch(m, cm);
            case "ADDC": return addSender(r, cm);
            case "NVC": return verifySender(cm, r.getOrDefault("OTP", ""));
            case "NRCOTP": return senders.containsKey(cm) ? sendOtp("SENDER:" + cm, cm, "sender verification") : Ops.fail("Sender not found");
            case "PSAB": return addRecp(cm, r);
            case "NROTP": return recpOtp(cm, r.getOrDefault("RNO", ""), "ADD", "beneficiary activation");
            case "NSABOTP": return activate(cm, r.getOrDefault("RNO", ""), r.getOrDefault("OTP", ""));
            case "DLDC": case "NRDBOTP": return recpOtp(cm, r.getOrDefault("RNO", ""), "DEL", "beneficiary deletion");
            case "NSDBOTP": return delete(cm, r.getOrDefault("RNO", ""), r.getOrDefault("OTP", ""));
            case "PSTC": case "PSTR": return transfer(m, cm, r, type.equals("PSTR"), mod);
            case "PSTRP": case "NTRP": case "BATRP": return report(m, r, mod);
            case "NTINQ": case "BATINQ": return inquiry(m, r.getOrDefault("TID", ""));
            case "BARRO": case "PSRRO": case "NRRO": return refundOtp(m, r.getOrDefault("TID", ""));
            default: return refund(m, r.getOrDefault("TID", ""), r.getOrDefault("OTP", ""));
        }
    }

    /** Issues a 6-digit OTP under key (kept in ops.otps, readable as Backend.otp(key)) and "sends" it by SMS to mobile. */
    String sendOtp(String key, String mobile, String what) {
        String otp = String.format("%06d", ops.random.nextInt(1000000));
        ops.otps.put(key, otp);
        System.out.println("[backend] SMS to " + mobile + ": your OTP for " + what + " is " + otp);
        return Ops.ok("OTP sent to " + mobile, null);
    }

    boolean otpOk(String key, String otp) {
        if (!otp.trim().equals(ops.otps.get(key))) return false;
        ops.otps.remove(key);
        return true;
    }

    String fetch(Map<String, String> m, String cm) {
        if (!cm.matches("\\d{10}")) return Ops.fail("Invalid sender mobile number");
        Map<String, String> s = senders.get(cm);
        if (s == null) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("STATERESP", "");
            return Ops.resp("2", "Sender " + cm + " is not registered. Kindly register the sender", x);
        }
        if (!"1".equals(s.get("VERIFIED"))) return Ops.resp("3", "Sender verification is pending. Kindly enter the OTP sent to " + cm, null);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("CNO", Integer.parseInt(s.get("CNO")));
        o.put("CMNO", cm);
        o.put("CNM", s.get("FNAME") + " " + s.get("LNAME"));
        BigDecimal total = BigDecimal.ZERO;
        for (int b = 1; b <= 3; b++) {
            BigDecimal left = remaining(cm, "BANK" + b);
            total = total.add(left);
            o.put("LITBK" + b, left.toPlainString());
        }
        o.put("LIMIT", total.toPlainString());
        o.put("RVC", "0");
        o.put("IMPS", 1);
        o.put("NEFT", 1);
        o.put("RECP", list(cm));
        return Ops.resp("0", o, null);
    }

    List<Object> list(String cm) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> r : recps.values()) {
            if (!r.get("CM").equals(cm)) continue;
            Map<String, Object> x = new LinkedHashMap<>();
            for (String k : "RNO RID RNM RMNO RBNM RIFSC RACNO".split(" ")) x.put(k, r.getOrDefault(k, ""));
            x.put("ASTATUS", Integer.parseInt(r.get("ASTATUS")));
            l.add(x);
        }
        return l;
    }

    String addSender(Map<String, String> r, String cm) {
        if (!cm.matches("\\d{10}")) return Ops.fail("Invalid sender mobile number");
        if (senders.containsKey(cm)) return Ops.fail("Sender " + cm + " is already registered");
        if (r.getOrDefault("FNAME", "").trim().isEmpty() || r.getOrDefault("LNAME", "").trim().isEmpty()) return Ops.fail("Kindly provide sender name");
        if (!r.getOrDefault("PINCODE", "").trim().matches("\\d{6}")) return Ops.fail("Invalid pincode");
        if (r.getOrDefault("GSTATE", "").trim().isEmpty()) return Ops.fail("Kindly select sender state");
        Map<String, String> s = row("CM", cm);
        s.put("CNO", String.valueOf(senders.size() + 1));
        for (String k : "FNAME LNAME ADDR AD2 AD3 PINCODE CITY GSTATE DOB".split(" ")) s.put(k, r.getOrDefault(k, "").trim());
        s.put("VERIFIED", "0");
        senders.put(cm, s);
        sendOtp("SENDER:" + cm, cm, "sender verification");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("OTPREQ", 1);
        return Ops.ok("Sender registered. OTP sent to " + cm, x);
    }

    String verifySender(String cm, String otp) {
        Map<String, String> s = senders.get(cm);
        if (s == null) return Ops.fail("Sender not found");
        if (!otpOk("SENDER:" + cm, otp)) return Ops.fail("Invalid OTP");
        s.put("VERIFIED", "1");
        return Ops.ok("Sender " + cm + " verified successfully", null);
    }

    Map<String, String> verified(String cm) {
        Map<String, String> s = senders.get(cm);
        return s != null && "1".equals(s.get("VERIFIED")) ? s : null;
    }

    String addRecp(String cm, Map<String, String> r) {
        if (verified(cm) == null) return Ops.fail("Sender not found or not verified");
        String name = r.getOrDefault("RNM", "").trim(), mob = r.getOrDefault("RMNO", "").trim();
        String ac = r.getOrDefault("ACCNO", "").trim(), ifsc = r.getOrDefault("IFSC", "").trim().toUpperCase();
        if (name.isEmpty()) return Ops.fail("Kindly provide beneficiary name");
        if (!mob.matches("\\d{10}")) return Ops.fail("Invalid beneficiary mobile number");
        if (!ac.matches("\\d{9,18}")) return Ops.fail("Invalid account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !banks.containsKey(ifsc.substring(0, 4))) return Ops.fail("Invalid IFSC code");
        for (Map<String, String> x : recps.values())
            if (x.get("CM").equals(cm) && x.get("RACNO").equals(ac) && x.get("RIFSC").equals(ifsc)) return Ops.fail("Beneficiary already added");
        String rno = String.valueOf(nextRno++);
        Map<String, String> x = row("RNO", rno);
        x.put("CM", cm); x.put("RID", "R" + rno); x.put("RNM", name); x.put("RMNO", mob); x.put("RBNM", banks.get(ifsc.substring(0, 4)));
        x.put("RIFSC", ifsc); x.put("RACNO", ac); x.put("ASTATUS", "0");
        recps.put(rno, x);
        return Ops.ok("Beneficiary " + name + " added. Kindly verify it with the OTP", null);
    }

    Map<String, String> recp(String cm, String rno) {
        Map<String, String> x = recps.get(rno.trim());
        return x != null && x.get("CM").equals(cm) ? x : null;
    }

    String recpOtp(String cm, String rno, String what, String text) {
        if (verified(cm) == null) return Ops.fail("Sender not found or not verified");
        Map<String, String> x = recp(cm, rno);
        if (x == null) return Ops.fail("Beneficiary not found");
        if (what.equals("ADD") && "1".equals(x.get("ASTATUS"))) return Ops.fail("Beneficiary is already verified");
        String s = sendOtp(what + ":" + cm + ":" + x.get("RNO"), cm, text);
        if (!what.equals("DEL")) return s;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("OTPREQ", 1);
        return Ops.ok("OTP sent to " + cm, o);
    }

    String activate(String cm, String rno, String otp) {
        Map<String, String> x = recp(cm, rno);
        if (x == null) return Ops.fail("Beneficiary not found");
        if (!otpOk("ADD:" + cm + ":" + x.get("RNO"), otp)) return Ops.fail("Invalid OTP");
        x.put("ASTATUS", "1");
        return Ops.resp("0", list(cm), null);
    }

    String delete(String cm, String rno, String otp) {
        Map<String, String> x = recp(cm, rno);
        if (x == null) return Ops.fail("Beneficiary not found");
        if (!otpOk("DEL:" + cm + ":" + x.get("RNO"), otp)) return Ops.fail("Invalid OTP");
        recps.remove(x.get("RNO"));
        return Ops.resp("0", list(cm), null);
    }

    /** What a sender may still send this month through one bank (Success and Pending transfers count). */
    BigDecimal remaining(String cm, String bank) {
        String month = new SimpleDateFormat("MM/yyyy").format(new Date());
        BigDecimal used = BigDecimal.ZERO;
        for (Map<String, String> t : transfers.values())
            if (cm.equals(t.get("CM")) && bank.equalsIgnoreCase(t.getOrDefault("LTBK", "BANK1")) && t.get("TD").substring(3, 10).equals(month)
                    && ("Success".equals(t.get("ST")) || "Pending".equals(t.get("ST"))))
                used = used.add(new BigDecimal(t.get("AMT")));
        return limit.subtract(used).setScale(2, RoundingMode.HALF_UP);
    }

    BigDecimal charge(BigDecimal amt) {
        return amt.multiply(chargePct).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).max(chargeMin).setScale(2, RoundingMode.HALF_UP);
    }

    String transfer(Map<String, String> m, String cm, Map<String, String> r, boolean send, String mod) {
        if (verified(cm) == null) return Ops.fail("Sender not found or not verified");
        Map<String, String> x = recp(cm, r.getOrDefault("RNO", ""));
        if (x == null) return Ops.fail("Beneficiary not found");
        if (!"1".equals(x.get("ASTATUS"))) return Ops.fail("Beneficiary is not verified");
        BigDecimal amt;
        try { amt = Ops.money(r.getOrDefault("AMT", "")); } catch (NumberFormatException e) { return Ops.fail("Invalid amount"); }
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        String bank = r.getOrDefault("LTBK", "").isEmpty() ? "BANK1" : r.get("LTBK");
        if (!bank.toUpperCase().matches("BANK[123]")) return Ops.fail("Invalid bank");
        BigDecimal left = remaining(cm, bank);
        if (amt.compareTo(left) > 0) return Ops.fail("Monthly limit exceeded. Sender can send up to Rs " + left + " through " + bank.toUpperCase());
        BigDecimal fee = charge(amt);
        if (!send) return Ops.ok(fee.toPlainString(), null);
        BigDecimal bal = Ops.money(m.get("BAL"));
        if (bal.compareTo(amt.add(fee)) < 0) return Ops.fail("Insufficient balance. Your balance is Rs " + bal);
        m.put("BAL", bal.subtract(amt).subtract(fee).toPlainString());
        String tid = String.valueOf(nextTid++);
        boolean imps = "2".equals(r.get("MODE"));
        Map<String, String> t = row("TID", tid);
        t.put("MOD", mod); t.put("USERID", m.get("USERID")); t.put("TD", Ops.now());
        Map<String, String> s = senders.get(cm);
        t.put("CN", s.get("FNAME") + " " + s.get("LNAME")); t.put("CM", cm); t.put("RNO", x.get("RNO")); t.put("RN", x.get("RNM"));
        t.put("RM", x.get("RMNO")); t.put("BN", x.get("RBNM")); t.put("AC", x.get("RACNO")); t.put("AMT", amt.toPlainString());
        t.put("FEE", fee.toPlainString()); t.put("CH", imps ? "IMPS" : "NEFT"); t.put("LTBK", bank.toUpperCase());
        t.put("ST", "Pending"); t.put("UTR", ""); t.put("REM", "Transaction under process");
        transfers.put(tid, t);
        if (imps) settle(t);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("BALANCE", m.get("BAL")); o.put("DISCOUNT", ops.f(m, "COMM")); o.put("OS", ops.f(m, "OS"));
        o.put("LIMIT", remaining(cm, bank).intValue());
        String msg = "Transfer of Rs " + amt + " to " + x.get("RNM") + " (" + t.get("CH") + ", charge Rs " + fee + ") is " + t.get("ST")
                + ". Trn Id " + tid + (t.get("UTR").isEmpty() ? "" : ", UTR " + t.get("UTR")) + ". " + t.get("REM");
        return Ops.resp("0", msg, o);
    }

    /** The bank's answer: a closed account (number ending in 0000) fails, any other is credited. */
    void settle(Map<String, String> t) {
        if (t.get("AC").endsWith("0000")) {
            t.put("ST", "Failed"); t.put("REM", "Account closed at beneficiary bank");
        } else {
            t.put("ST", "Success"); t.put("UTR", "UTR" + t.get("TID")); t.put("REM", "Transaction successful");
        }
    }

    static Date day(String s, boolean end) throws ParseException {
        Date d = new SimpleDateFormat("d/M/yyyy").parse(s.trim());
        return end ? new Date(d.getTime() + 86400000L - 1) : d;
    }

    String report(Map<String, String> m, Map<String, String> r, String mod) {
        Date from, to;
        try { from = day(r.getOrDefault("FDT", ""), false); to = day(r.getOrDefault("TDT", ""), true); }
        catch (ParseException e) { return Ops.fail("Invalid date"); }
        if (from.after(to)) return Ops.fail("From date is after to date");
        int st;
        try { st = Integer.parseInt(r.getOrDefault("ST", "-1").trim()); } catch (NumberFormatException e) { return Ops.fail("Invalid status"); }
        String[] names = {"Pending", "Success", "Failed", "Refunded", "Hold"};
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : transfers.values()) {
            Date td;
            try { td = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(t.get("TD")); } catch (ParseException e) { continue; }
            if (!mod.equals(t.get("MOD")) || !m.get("USERID").equals(t.get("USERID")) || td.before(from) || td.after(to)) continue;
            if (st == -2 ? !"Failed".equals(t.get("ST")) : st >= 0 && st < names.length && !names[st].equals(t.get("ST"))) continue;
            if (!r.getOrDefault("SMN", "").trim().isEmpty() && !r.get("SMN").trim().equals(t.get("CM"))) continue;
            if (!r.getOrDefault("RMN", "").trim().isEmpty() && !r.get("RMN").trim().equals(t.get("RM"))) continue;
            if (!r.getOrDefault("TRNID", "").trim().isEmpty() && !r.get("TRNID").trim().equals(t.get("TID"))) continue;
            Map<String, Object> x = new LinkedHashMap<>();
            for (String k : "TID TD CN CM RN RM BN AC AMT UTR FEE CH ST REM".split(" ")) x.put(k, t.getOrDefault(k, ""));
            x.put("RNO", Long.parseLong(t.get("RNO")));
            rows.add(x);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    Map<String, String> own(Map<String, String> m, String tid) {
        Map<String, String> t = transfers.get(tid.trim());
        return t != null && m.get("USERID").equals(t.get("USERID")) ? t : null;
    }

    String inquiry(Map<String, String> m, String tid) {
        Map<String, String> t = own(m, tid);
        if (t == null) return Ops.fail("Transaction not found");
        if ("Pending".equals(t.get("ST"))) settle(t);
        return Ops.resp("Failed".equals(t.get("ST")) ? "1" : "0", "Transaction " + t.get("TID") + " is " + t.get("ST")
                + (t.get("UTR").isEmpty() ? "" : ", UTR " + t.get("UTR")) + ". " + t.get("REM"), null);
    }

    String refundOtp(Map<String, String> m, String tid) {
        Map<String, String> t = own(m, tid);
        if (t == null) return Ops.fail("Transaction not found");
        if (!"Failed".equals(t.get("ST"))) return Ops.fail("Transaction " + t.get("TID") + " is " + t.get("ST") + " and cannot be refunded");
        return sendOtp("REFUND:" + t.get("TID"), t.get("CM"), "refund of transaction " + t.get("TID"));
    }

    /** Refunds a failed transfer once, after the OTP sent to its sender: amount and charge go back to the wallet. */
    String refund(Map<String, String> m, String tid, String otp) {
        Map<String, String> t = own(m, tid);
        if (t == null) return Ops.fail("Transaction not found");
        if ("Refunded".equals(t.get("ST"))) return Ops.fail("Transaction " + t.get("TID") + " is already refunded");
        if (!"Failed".equals(t.get("ST"))) return Ops.fail("Transaction " + t.get("TID") + " is " + t.get("ST") + " and cannot be refunded");
        if (!otpOk("REFUND:" + t.get("TID"), otp)) return Ops.fail("Invalid OTP");
        BigDecimal back = new BigDecimal(t.get("AMT")).add(new BigDecimal(t.get("FEE")));
        m.put("BAL", Ops.money(m.get("BAL")).add(back).toPlainString());
        t.put("ST", "Refunded"); t.put("REM", "Refunded on " + Ops.now());
        return Ops.ok("Rs " + back.setScale(2, RoundingMode.HALF_UP) + " of transaction " + t.get("TID") + " refunded to your wallet. Balance Rs " + m.get("BAL"), null);
    }
}
