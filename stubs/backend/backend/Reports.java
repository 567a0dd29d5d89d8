// Stand-in for the company's backend: reports, messages and account settings.
// Ledgers and reports are computed from the transactions recorded in Ops.txns (a row per debit/credit of a member's
// wallet: AMT debited, or CRAMT/DRAMT when a module records them, DISC credited to the discount wallet); complaints,
// chat messages, KYC documents and self bank accounts are kept here; the support desk's replies follow plain rules.
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

final class Reports extends Module {
    final List<Map<String, String>> complaints = new ArrayList<>();
    final List<Map<String, String>> chats = new ArrayList<>();         // FROM = member's user id or "desk"
    final List<Map<String, String>> notices = new ArrayList<>();       // TO = user id, or "" for all
    final List<String> news = new ArrayList<>();
    final Map<String, String> banks = new LinkedHashMap<>();           // BANKID -> BANKNAME
    final List<Map<String, String>> selfBanks = new ArrayList<>();
    final List<Map<String, String>> kycDocs = new ArrayList<>();
    String[] complaintTypes = {};
    int nextComplaint, nextMsg;

    @Override
    void load(Properties seed) {
        complaints.clear(); chats.clear(); notices.clear(); news.clear(); banks.clear(); selfBanks.clear(); kycDocs.clear();
        nextComplaint = 701; nextMsg = 1;
        complaintTypes = seed.getProperty("reports.complainttypes", "").split(",");
        Map<String, Map<String, String>> txn = new TreeMap<>(), notice = new TreeMap<>();
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            String[] s = k.split("\\.", 4);
            String v = seed.getProperty(k).trim();
            if (s[0].equals("bank")) banks.put(s[1], v);          // the bank master, answered by Funds (GBL)
            if (!s[0].equals("reports") || s.length < 3) continue;
            if (s[1].equals("news")) news.add(v);
            else if (s[1].equals("notice") && s.length == 4) notice.computeIfAbsent(s[2], x -> new HashMap<>()).put(s[3], v);
            else if (s[1].equals("txn") && s.length == 4) txn.computeIfAbsent(s[2], x -> new HashMap<>()).put(s[3], v);
            else if (s[1].equals("chat") && s.length == 4) chats.add(message("desk", s[2], v, Ops.now()));
        }
        for (Map<String, String> n : notice.values()) { n.put("SMSID", String.valueOf(notices.size() + 1)); notices.add(n); }
        // past transactions of the seed, DAYSAGO days before today, oldest first
        List<Map<String, String>> past = new ArrayList<>(txn.values());
        past.sort(Comparator.comparing((Map<String, String> t) -> -Integer.parseInt(t.get("DAYSAGO"))));
        for (Map<String, String> t : past) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(t.remove("DAYSAGO")));
            t.put("TRNDATE", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(c.getTime()));
            t.putIfAbsent("OPRID", "OP" + t.get("TRNNO"));
            ops.txns.add(t);
        }
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        if (type.equals("TRNST")) return trnStatus(r);
        if (type.equals("CHPIN") && m == null) return ops.members.values().stream().anyMatch(x -> x.get("MOBNO").equals(r.get("MOBILENO")))
                ? Ops.fail("Old SMS PIN is incorrect") : null;
        if (!Set.of("LEDGER", "DLEDGER", "TRNREP", "OFFTRNREP", "OFFTRNREC", "GNOTL", "GNL", "GWAM", "WAREQ", "CHPAS", "CHPIN",
                "CHMOB", "CMP", "CMS", "EMP", "MKU", "AMSB", "GSBL").contains(type)) return null;
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        switch (type) {
            case "LEDGER": return ledger(m, r, false);
            case "DLEDGER": return ledger(m, r, true);
            case "TRNREP": return trnReport(m, r);
            case "OFFTRNREP": return utilityReport(m, r);
            case "OFFTRNREC": return utilityReceipt(m, r);
            case "GNOTL": return notifications(m);
            case "GNL": return news();
            case "GWAM": return chatInbox(m);
            case "WAREQ": return chatSend(m, r);
            case "CHPAS": return changePassword(m, r);
            case "CHPIN": return changePin(m, r);
            case "CHMOB": return changeMobile(m, r);
            case "CMP": return complaint(m, r);
            case "CMS": return complaintStatus(m, r);
            case "EMP": return editProfile(m, r);
            case "MKU": return kycUpload(m, r);
            case "AMSB": return addSelfBank(m, r);
            default: return selfBankList(m);
        }
    }

    // ---------------------------------------------------------------- reports

    /** The date range of a request (FDT, TDT), or null with the error in err[0]. */
    static Date[] range(Map<String, String> r, String[] err) {
        Date from = day(r.getOrDefault("FDT", "")), to = day(r.getOrDefault("TDT", ""));
        if (from == null || to == null) err[0] = "Please select valid from and to date";
        else if (from.after(to)) err[0] = "From date should be less than or equal to To date";
        else return new Date[]{from, to};
        return null;
    }

    static boolean within(Map<String, String> t, Date[] range) {
        Date d = day(t.get("TRNDATE"));
        return d != null && !d.before(range[0]) && !d.after(range[1]);
    }

    List<Map<String, String>> txnsOf(Map<String, String> m) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> t : ops.txns) if (m.get("USERID").equals(t.get("USERID"))) l.add(t);
        return l;
    }

    static BigDecimal amt(Map<String, String> t, String k, String dflt) {
        String v = t.getOrDefault(k, dflt);
        return Ops.money(v == null || v.isEmpty() ? "0" : v);
    }

    /** LEDGER (main wallet, WT 1, or DMR wallet, WT 2) / DLEDGER (discount wallet): rows between FDT and TDT, with the balance
     *  after each row worked back from the wallet's present balance through every later recorded transaction. */
    String ledger(Map<String, String> m, Map<String, String> r, boolean discount) {
        String[] err = new String[1];
        Date[] range = range(r, err);
        if (range == null) return Ops.fail(err[0]);
        String wt = r.getOrDefault("WT", "1");
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> t : txnsOf(m)) if (discount ? t.containsKey("DISC") : wt.equals(t.getOrDefault("WT", "1"))) mine.add(t);
        String now = ops.f(m, discount ? "COMM" : wt.equals("2") ? "DMRBAL" : "BAL");
        BigDecimal bal = Ops.money(now.isEmpty() ? "0" : now);
        LinkedList<Object> rows = new LinkedList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, String> t = mine.get(i);
            BigDecimal cr = discount ? amt(t, "DISC", "0") : amt(t, "CRAMT", "0");
            BigDecimal dr = discount ? Ops.money("0") : amt(t, "DRAMT", t.getOrDefault("AMT", "0"));
            if (within(t, range) && (cr.signum() != 0 || dr.signum() != 0)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("TRNDATE", t.get("TRNDATE"));
                row.put("PARTICULARS", (discount ? "Discount on " : "") + t.getOrDefault("PARTICULARS",
                        t.get("SERNAME") + " " + t.getOrDefault("CUSTNO", "") + " Trn No " + t.get("TRNNO")));
                row.put("CRAMT", cr.toPlainString());
                row.put("DRAMT", dr.toPlainString());
                row.put("BALANCE", bal.toPlainString());
                rows.addFirst(row);
            }
            bal = bal.subtract(cr).add(dr);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    static final String[] STATUS = {"", "Success", "Pending", "Failed", "Refunded"};

    static boolean statusIs(Map<String, String> t, String id) {
        int i = id == null || id.isEmpty() ? 0 : Integer.parseInt(id.trim());
        return i <= 0 || i >= STATUS.length || STATUS[i].equalsIgnoreCase(t.get("STATUS"));
    }

    Map<String, Object> trnRow(Map<String, String> t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("TRNNO", t.get("TRNNO")); row.put("TRNDATE", t.get("TRNDATE")); row.put("CUSTOMERMOBILE", t.getOrDefault("CUSTNO", ""));
        row.put("AMOUNT", t.get("AMT")); row.put("STATUSTEXT", t.get("STATUS")); row.put("SERVICENAME", t.get("SERNAME"));
        row.put("SERVICEID", t.get("SERID")); row.put("SERVICETYPE", t.get("SERTYPE")); row.put("OPRID", t.getOrDefault("OPRID", ""));
        row.put("STATUSMSG", t.getOrDefault("STATUSMSG", ""));
        Recharges.discount(row, t);
        return row;
    }

    /** TRNREP: the member's service transactions between FDT and TDT, of one operator (SERSMSCODE) and status (0 all). */
    String trnReport(Map<String, String> m, Map<String, String> r) {
        String[] err = new String[1];
        Date[] range = range(r, err);
        if (range == null) return Ops.fail(err[0]);
        String code = r.getOrDefault("SERSMSCODE", "").trim();
        Map<String, String> opr = ops.operators.get(code);
        if (!code.isEmpty() && !code.equals("0") && opr == null) return Ops.fail("Invalid operator");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : txnsOf(m)) {
            if (t.get("SERNAME") == null || !within(t, range) || !statusIs(t, r.get("STATUS"))) continue;
            if (opr != null && !opr.get("SERID").equals(t.get("SERID"))) continue;
            rows.add(0, trnRow(t));
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    /** TRNST: the member named by UID (mobile) and PWD (SMS PIN) looks up its transactions by number or customer number. */
    String trnStatus(Map<String, String> r) {
        Map<String, String> m = ops.auth(Map.of("MOBILENO", r.getOrDefault("UID", ""), "SMSPWD", r.getOrDefault("PWD", "")));
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        String trn = r.getOrDefault("TRNNO", "").trim(), cno = r.getOrDefault("CNO", "").trim();
        if (trn.isEmpty() == cno.isEmpty()) return Ops.fail("Please enter transaction number or customer number");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : txnsOf(m))
            if (t.get("SERNAME") != null && (trn.isEmpty() ? cno.equals(t.get("CUSTNO")) : trn.equals(t.get("TRNNO")))) rows.add(0, trnRow(t));
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    static boolean utility(Map<String, String> t) {
        return t.get("SERNAME") != null && !Set.of("1", "2", "3").contains(t.getOrDefault("SERTYPE", ""));
    }

    /** OFFTRNREP: the member's utility (offline service) payments between FDT and TDT of one service (SERSMSCODE = service id). */
    String utilityReport(Map<String, String> m, Map<String, String> r) {
        String[] err = new String[1];
        Date[] range = range(r, err);
        if (range == null) return Ops.fail(err[0]);
        String ser = r.getOrDefault("SERSMSCODE", "").trim();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : txnsOf(m)) {
            if (!utility(t) || !within(t, range) || !statusIs(t, r.get("STATUS"))) continue;
            if (!ser.isEmpty() && !ser.equals("0") && !ser.equals(t.get("SERID"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TRNID", t.get("TRNNO")); row.put("TRNDATE", t.get("TRNDATE"));
            row.put("CSTMOB", t.getOrDefault("CSTMOB", t.getOrDefault("CUSTNO", ""))); row.put("AMT", t.get("AMT"));
            row.put("STTEXT", t.get("STATUS")); row.put("SERNAME", t.get("SERNAME")); row.put("SERID", t.get("SERID"));
            row.put("CSTNAME", t.getOrDefault("CSTNAME", "")); row.put("RECEIPT", "Success".equalsIgnoreCase(t.get("STATUS")) ? 1 : 0);
            rows.add(0, row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    /** OFFTRNREC: the receipt of a successful utility payment, as a one-page PDF (FN, FT, FI base64). */
    String utilityReceipt(Map<String, String> m, Map<String, String> r) {
        for (Map<String, String> t : txnsOf(m)) {
            if (!utility(t) || !t.get("TRNNO").equals(r.getOrDefault("TRNID", "").trim())) continue;
            if (!"Success".equalsIgnoreCase(t.get("STATUS"))) return Ops.fail("Receipt is available for successful transactions only");
            String[] lines = {ops.f(m, "FIRM"), "Receipt", "Transaction No : " + t.get("TRNNO"), "Date : " + t.get("TRNDATE"),
                    "Service : " + t.get("SERNAME"), "Customer : " + t.getOrDefault("CSTNAME", "") + " " + t.getOrDefault("CUSTNO", ""),
                    "Amount : Rs " + t.get("AMT"), "Status : " + t.get("STATUS")};
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("FN", "Receipt_" + t.get("TRNNO") + ".pdf");
            file.put("FT", ".pdf");
            file.put("FI", Base64.getEncoder().encodeToString(pdf(lines)));
            return Ops.resp("0", file, null);
        }
        return Ops.fail("Invalid transaction id");
    }

    static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) { at.add(b.length()); b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n"); }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- messages

    String notifications(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> n : notices)
            if (n.getOrDefault("TO", "").isEmpty() || n.get("TO").equals(m.get("USERID"))) rows.add(Map.of("SMSID", n.get("SMSID"), "TEXT", n.get("TEXT")));
        return rows.isEmpty() ? Ops.fail("No notification found") : Ops.resp("0", rows, null);
    }

    String news() {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < news.size(); i++) rows.add(Map.of("NEWSID", String.valueOf(i + 1), "NEWS", news.get(i)));
        return rows.isEmpty() ? Ops.fail("No news found") : Ops.resp("0", rows, null);
    }

    Map<String, String> message(String from, String to, String text, String date) {
        Map<String, String> c = new HashMap<>();
        c.put("MSGID", String.valueOf(nextMsg++)); c.put("FROM", from); c.put("TO", to); c.put("MSGTEXT", text); c.put("MSGDATE", date);
        return c;
    }

    /** GWAM: the support desk's messages to the member not fetched before. */
    String chatInbox(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : chats) {
            if (!c.get("TO").equals(m.get("USERID")) || c.containsKey("READ")) continue;
            c.put("READ", "1");
            rows.add(Map.of("MSGID", c.get("MSGID"), "MSGTEXT", c.get("MSGTEXT"), "MSGDATE", c.get("MSGDATE")));
        }
        return rows.isEmpty() ? Ops.fail("No new message") : Ops.resp("0", rows, null);
    }

    /** WAREQ: the member's message to the desk; the desk answers "formats" with the SMS formats, a transaction or customer
     *  number with that transaction's status, anything else with an acknowledgement. */
    String chatSend(Map<String, String> m, Map<String, String> r) {
        String msg = r.getOrDefault("MSG", "").trim();
        if (msg.isEmpty()) return Ops.fail("Please enter message");
        chats.add(message(m.get("USERID"), "desk", msg, Ops.now()));
        String reply = null;
        if (msg.equalsIgnoreCase("formats")) {
            StringBuilder b = new StringBuilder("Recharge: <OPCODE> <MOBILE> <AMOUNT>, e.g.");
            for (String code : ops.operators.keySet()) b.append(' ').append(code).append(" (").append(ops.operators.get(code).get("SERNAME")).append(')');
            reply = b.append(". Balance: BAL. Status: ST <TRNNO>").toString();
        } else {
            for (Map<String, String> t : txnsOf(m))
                if (msg.contains(t.get("TRNNO")) || (t.get("CUSTNO") != null && msg.contains(t.get("CUSTNO"))))
                    reply = "Trn No " + t.get("TRNNO") + " " + t.get("SERNAME") + " " + t.getOrDefault("CUSTNO", "") + " Rs " + t.get("AMT")
                            + " is " + t.get("STATUS") + ", Operator Id " + t.getOrDefault("OPRID", "");
        }
        if (reply == null) reply = "Thank you, your message is received. Our support team will reply shortly.";
        Map<String, String> c = message("desk", m.get("USERID"), reply, Ops.now());
        c.put("READ", "1");
        chats.add(c);
        return Ops.ok(reply, null);
    }

    // ---------------------------------------------------------------- account settings

    String changePassword(Map<String, String> m, Map<String, String> r) {
        String old = Backend.unescape(r.getOrDefault("OLDPWD", "")), pwd = Backend.unescape(r.getOrDefault("NEWPWD", ""));
        if (!m.get("PWD").equals(old)) return Ops.fail("Old password is incorrect");
        if (pwd.isEmpty() || pwd.matches(".*['\" ].*")) return Ops.fail("Please enter valid new password");
        if (pwd.equals(old)) return Ops.fail("New password must not be same as old password");
        m.put("PWD", pwd);
        return Ops.ok("Password changed successfully. Please login with your new password", null);
    }

    String changePin(Map<String, String> m, Map<String, String> r) {
        String pin = r.getOrDefault("NEWPWD", "").trim();
        if (!pin.matches("\\d{4}")) return Ops.fail("SMS PIN must be of 4 digits");
        if (pin.equals(m.get("SMSPWD"))) return Ops.fail("New SMS PIN must not be same as old SMS PIN");
        m.put("SMSPWD", pin);
        return Ops.ok("SMS PIN changed successfully", null);
    }

    String changeMobile(Map<String, String> m, Map<String, String> r) {
        String old = r.getOrDefault("OLDMOB", "").trim(), mob = r.getOrDefault("NEWMOB", "").trim();
        if (!old.equals(m.get("MOBNO"))) return Ops.fail("Old mobile number is incorrect");
        if (!mob.matches("\\d{10}")) return Ops.fail("Please enter valid mobile number");
        for (Map<String, String> x : ops.members.values()) if (x.get("MOBNO").equals(mob)) return Ops.fail("Mobile number is already registered");
        m.put("MOBNO", mob);
        return Ops.ok("Mobile number changed successfully to " + mob, null);
    }

    String editProfile(Map<String, String> m, Map<String, String> r) {
        String pan = r.getOrDefault("PANNO", "").trim(), aadhaar = r.getOrDefault("AADHARNO", "").trim(), pc = r.getOrDefault("PC", "").trim();
        if (r.getOrDefault("FIRM", "").trim().isEmpty() || r.getOrDefault("FNAME", "").trim().isEmpty()) return Ops.fail("Please enter firm and first name");
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) return Ops.fail("Please enter valid PAN number");
        if (!aadhaar.isEmpty() && !aadhaar.matches("\\d{12}")) return Ops.fail("Please enter valid Aadhaar number");
        if (!pc.isEmpty() && !pc.matches("\\d{6}")) return Ops.fail("Please enter valid pincode");
        String[][] keys = {{"FIRM", "FIRM"}, {"FNAME", "FNAME"}, {"LNAME", "LNAME"}, {"ADD", "ADD"}, {"CITY", "CITY"}, {"PANNO", "PCN"},
                {"AADHARNO", "AN"}, {"STID", "STID"}, {"PC", "PC"}};
        for (String[] k : keys) m.put(k[1], r.getOrDefault(k[0], "").trim());
        return Ops.ok("Profile updated successfully", null);
    }

    String complaint(Map<String, String> m, Map<String, String> r) {
        String dtl = r.getOrDefault("CDTL", "").trim();
        int type;
        try { type = Integer.parseInt(r.getOrDefault("CTYPE", "").trim()); } catch (NumberFormatException e) { type = -1; }
        if (type < 0 || type >= complaintTypes.length) return Ops.fail("Please select complaint type");
        if (dtl.isEmpty()) return Ops.fail("Please enter complaint");
        Map<String, String> c = new HashMap<>();
        c.put("CID", String.valueOf(nextComplaint++)); c.put("USERID", m.get("USERID")); c.put("CTYPE", complaintTypes[type]);
        c.put("CDTL", dtl); c.put("CDATE", Ops.now());
        complaints.add(c);
        return Ops.ok("Your complaint is registered. Complaint No " + c.get("CID"), null);
    }

    /** CMS: the member's complaints by number (CID) or of one day (CDATE); the desk's reply names the status of a
     *  transaction the complaint mentions. */
    String complaintStatus(Map<String, String> m, Map<String, String> r) {
        String cid = r.getOrDefault("CID", "").trim();
        Date date = day(r.getOrDefault("CDATE", ""));
        if (cid.isEmpty() && date == null) return Ops.fail("Please enter complaint number or date");
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : complaints) {
            if (!c.get("USERID").equals(m.get("USERID"))) continue;
            if (cid.isEmpty() ? !date.equals(day(c.get("CDATE"))) : !cid.equals(c.get("CID"))) continue;
            String reply = "Your complaint is under process";
            for (Map<String, String> t : txnsOf(m))
                if (c.get("CDTL").contains(t.get("TRNNO")))
                    reply = "Trn No " + t.get("TRNNO") + " is " + t.get("STATUS") + ", Operator Id " + t.getOrDefault("OPRID", "");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CID", c.get("CID")); row.put("CTYPE", c.get("CTYPE")); row.put("CDTL", c.get("CDTL")); row.put("CDATE", c.get("CDATE"));
            row.put("REPLY", reply);
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No complaint found") : Ops.resp("0", rows, null);
    }

    /** MKU: KYC documents of the member or of one of its downline (MCODE); PAN with its image and one more document. */
    String kycUpload(Map<String, String> m, Map<String, String> r) {
        String code = r.getOrDefault("MCODE", "").trim();
        Map<String, String> who = null;
        for (Map<String, String> x : ops.members.values())
            if (x.get("MEMBERCODE").equals(code) && (x == m || m.get("USERID").equals(x.get("PARENT")))) who = x;
        if (who == null) return Ops.fail("Please select member");
        if (!r.getOrDefault("PAN", "").trim().matches("[A-Z]{5}\\d{4}[A-Z]")) return Ops.fail("Please enter valid PAN number");
        if (r.getOrDefault("PANI", "").isEmpty()) return Ops.fail("Please select PAN card image");
        String[][] docs = {{"ACN", "ACI", "Aadhaar"}, {"DLN", "DLI", "Driving licence"}, {"ECN", "ECI", "Election card"}, {"GST", "GSTI", "GST"}};
        List<String> got = new ArrayList<>();
        for (String[] d : docs) {
            if (r.getOrDefault(d[0], "").trim().isEmpty()) continue;
            if (d[0].equals("ACN") && !r.get(d[0]).trim().matches("\\d{12}")) return Ops.fail("Please enter valid Aadhaar number");
            got.add(d[2]);
        }
        if (got.isEmpty()) return Ops.fail("Please enter details of Aadhaar card or driving licence or election card or GST no");
        Map<String, String> doc = new HashMap<>(r);
        doc.put("USERID", who.get("USERID")); doc.put("BY", m.get("USERID")); doc.put("DATE", Ops.now());
        kycDocs.add(doc);
        who.put("KYCS", "2");
        who.put("KYCM", "KYC documents under verification");
        return Ops.ok("KYC documents (PAN, " + String.join(", ", got) + ") of " + who.get("MEMBERCODE") + " uploaded successfully", null);
    }

    String addSelfBank(Map<String, String> m, Map<String, String> r) {
        String bank = banks.get(r.getOrDefault("BKID", "").trim()), acno = r.getOrDefault("ACNO", "").trim();
        String ifsc = r.getOrDefault("IFSC", "").trim().toUpperCase();
        if (bank == null) return Ops.fail("Please select bank");
        if (!acno.matches("\\d{9,18}")) return Ops.fail("Please enter valid account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Ops.fail("Please enter valid IFSC code");
        if (r.getOrDefault("ACNM", "").trim().isEmpty()) return Ops.fail("Please enter account holder name");
        for (Map<String, String> b : selfBanks)
            if (b.get("USERID").equals(m.get("USERID")) && b.get("ACNO").equals(acno)) return Ops.fail("Account number is already added");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("USERID", m.get("USERID")); b.put("BNM", bank); b.put("BRNM", r.getOrDefault("BRNM", "").trim()); b.put("ACNO", acno);
        b.put("ACNM", r.get("ACNM").trim()); b.put("IFSC", ifsc); b.put("ACTY", r.getOrDefault("ACTP", "").trim());
        selfBanks.add(b);
        return Ops.ok("Bank account " + acno + " of " + bank + " added successfully", null);
    }

    String selfBankList(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> b : selfBanks)
            if (b.get("USERID").equals(m.get("USERID"))) {
                Map<String, Object> row = new LinkedHashMap<>(b);
                row.remove("USERID");
                rows.add(row);
            }
        return rows.isEmpty() ? Ops.fail("No bank account added") : Ops.resp("0", rows, null);
    }
}
