// Stand-in for the company's backend: members and funds.
// Keeps the member tree (ops.members, PARENT = parent's user id), both wallets (BAL main, DMRBAL money transfer),
// topups, debits, vouchers, topup requests and the fund ledger; each answer is computed from them. A member may move
// funds only to and from its own children; the bank side of a topup request is not rebuilt (the parent's approval is
// the payment).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Serves fund requests over the member tree in ops.members: load clears all maps and lists, resets
 * the counters and files each seed key by its text before the first dot, and handle returns null
 * for unlisted types or a LEDGER with no MEMBERCODE, else dispatches by type. Topups, accepted
 * requests and debits move an amount between a parent's and child's same wallet, add it to the
 * child's REFILL or DEBIT, and recompute OS as REFILL less RECEIVED less DEBIT; vouchers change
 * only RECEIVED. Each move books a payer debit and payee credit line, which memberLedger merges
 * with ops.txns.
 */
final class Funds extends Module {
    final Map<String, String> patterns = new TreeMap<>(), groups = new TreeMap<>(), schemes = new TreeMap<>(), banks = new TreeMap<>();
    final Map<String, String> rights = new HashMap<>(), discounts = new TreeMap<>(), companyBanks = new TreeMap<>();
    final List<Map<String, String>> topups = new ArrayList<>(), vouchers = new ArrayList<>(), requests = new ArrayList<>(),
            ledger = new ArrayList<>();
    int nextMember, nextVoucher, nextOrder;

    @Override
    void load(Properties seed) {
        for (Map<String, String> m : new Map[]{patterns, groups, schemes, banks, rights, discounts, companyBanks}) m.clear();
        topups.clear(); vouchers.clear(); requests.clear(); ledger.clear();
        nextMember = 1101; nextVoucher = 7001; nextOrder = 3001;
        for (String k : seed.stringPropertyNames()) {
            String[] s = k.split("\\.", 2);
            String v = seed.getProperty(k).trim();
            switch (s[0]) {
                case "pattern": patterns.put(s[1], v); break;
                case "group": groups.put(s[1], v); break;
                case "scheme": schemes.put(s[1], v); break;
                case "bank": banks.put(s[1], v); break;
                case "companybank": companyBanks.put(s[1], v); break;
                case "rights": rights.put(s[1], v); break;
                case "discount": discounts.put(s[1], v); break;
            }
        }
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        if (type.equals("MREG")) return register(r);
        if (!Set.of("GPL", "GGL", "GMSL", "GML", "MO", "TOPUP", "DEB", "RED", "MVE", "VREP", "DVE", "TPR", "GBL", "GCBD", "GTRL", "TRA",
                "GTRR", "TRL", "GTL", "GDM", "LEDGER").contains(type)) return null;
        if (type.equals("LEDGER") && r.getOrDefault("MEMBERCODE", "").isEmpty()) return null;  // own ledger: the reports' part
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        switch (type) {
            case "GPL": return list(patterns, "PATTERNID", "PATTERNNAME");
            case "GGL": return list(groups, "GROUPID", "GROUPNAME");
            case "GMSL": return list(schemes, "SCMID", "SCMNAME");
            case "GBL": return list(banks, "BANKID", "BANKNAME");
            case "GCBD": return companyBanks();
            case "GML": return memberList(m);
            case "MO": return outstanding(m, r);
            case "TOPUP": return topup(m, r);
            case "DEB": return debit(m, r);
            case "RED": return redeem(m, r);
            case "MVE": return voucherEntry(m, r);
            case "VREP": return voucherReport(m, r);
            case "DVE": return deleteVoucher(m, r);
            case "TPR": return topupRequest(m, r);
            case "GTRL": return requestList(m);
            case "TRA": return requestAction(m, r);
            case "GTRR": return receipt(m, r);
            case "TRL": return receiveList(m, r);
            case "GTL": return topupList(m, r);
            case "GDM": return discountMatrix(m, r);
            default: return memberLedger(m, r);
        }
    }

    static String list(Map<String, String> items, String idKey, String nameKey) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : items.entrySet()) rows.add(Map.of(idKey, e.getKey(), nameKey, e.getValue()));
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    /** GCBD: the company's deposit accounts, one at each bank of the master that holds one. */
    String companyBanks() {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : companyBanks.entrySet()) {
            String[] a = e.getValue().split("\\|");
            rows.add(Map.of("BNM", banks.get(e.getKey()), "ACNM", a[0], "ACNO", a[1], "IFSC", a[2], "RECID", e.getKey()));
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    List<Map<String, String>> children(Map<String, String> m) {
        List<Map<String, String>> c = new ArrayList<>();
        for (Map<String, String> x : ops.members.values()) if (m.get("USERID").equals(x.get("PARENT"))) c.add(x);
        return c;
    }

    /** The member with this code when it is a child of m, else null. */
    Map<String, String> child(Map<String, String> m, String code) {
        for (Map<String, String> x : children(m)) if (x.get("MEMBERCODE").equalsIgnoreCase(code.trim())) return x;
        return null;
    }

    static String walletKey(String wt) { return "2".equals(wt.trim()) ? "DMRBAL" : "BAL"; }

    static BigDecimal get(Map<String, String> m, String key) { return Ops.money(m.getOrDefault(key, "0")); }

    static BigDecimal amount(String s) {
        try { return Ops.money(s); } catch (NumberFormatException | NullPointerException e) { return BigDecimal.ZERO; }
    }

    void add(Map<String, String> m, String key, BigDecimal by) { m.put(key, get(m, key).add(by).toPlainString()); }

    /** Outstanding of a child towards its parent: refilled less received and debited back. */
    void outstanding(Map<String, String> c) {
        c.put("OS", get(c, "REFILL").subtract(get(c, "RECEIVED")).subtract(get(c, "DEBIT")).toPlainString());
    }

    void book(Map<String, String> m, String wallet, String particulars, BigDecimal cr, BigDecimal dr) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("USERID", m.get("USERID")); e.put("WT", wallet.equals("DMRBAL") ? "2" : "1"); e.put("TRNDATE", Ops.now());
        e.put("PARTICULARS", particulars); e.put("CRAMT", cr.setScale(2).toPlainString()); e.put("DRAMT", dr.setScale(2).toPlainString());
        e.put("BALANCE", get(m, wallet).toPlainString());
        ledger.add(e);
    }

    String balances(Map<String, String> m, String msg) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("BALANCE", get(m, "BAL").toPlainString()); o.put("DISCOUNT", ops.f(m, "COMM")); o.put("OS", ops.f(m, "OS"));
        return Ops.ok(msg, o);
    }

    String register(Map<String, String> r) {
        Map<String, String> by = null;
        for (Map<String, String> x : ops.members.values()) if (x.get("MEMBERID").equals(r.getOrDefault("REGBY", "").trim())) by = x;
        int rtLevel = Integer.parseInt(ops.f(new HashMap<>(), "RTLEVEL"));
        if (by == null || Integer.parseInt(by.get("MEMBERTYPE")) >= rtLevel) return Ops.fail("You are not allowed to register members");
        String mob = r.getOrDefault("MOBILE", "").trim(), email = r.getOrDefault("EMAIL", "").trim();
        if (r.getOrDefault("FIRM", "").trim().isEmpty()) return Ops.fail("Please enter firm name");
        if (r.getOrDefault("FNAME", "").trim().isEmpty()) return Ops.fail("Please enter first name");
        if (!mob.matches("\\d{10}")) return Ops.fail("Please enter valid mobile number");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Ops.fail("Please enter valid email id");
        for (Map<String, String> x : ops.members.values()) if (x.get("MOBNO").equals(mob)) return Ops.fail("Mobile number is already registered");
        String pattern = patterns.get(r.getOrDefault("PATTERNID", "").trim());
        if (pattern == null) return Ops.fail("Please select discount pattern");
        if (!groups.containsKey(r.getOrDefault("GROUPID", "").trim())) return Ops.fail("Please select group");
        String scheme = r.getOrDefault("SCMID", "").trim();
        if (!scheme.isEmpty() && !schemes.containsKey(scheme)) return Ops.fail("Invalid membership scheme");
        int mtype = Integer.parseInt(by.get("MEMBERTYPE")) + 1;
        String id = String.valueOf(nextMember++), code = (mtype >= rtLevel ? "RT" : "DT") + id;
        Map<String, String> n = new HashMap<>();
        n.put("USERID", code); n.put("MEMBERID", id); n.put("MEMBERCODE", code); n.put("MEMBERTYPE", String.valueOf(mtype));
        n.put("PARENT", by.get("USERID")); n.put("MRIGHTS", rights.getOrDefault(String.valueOf(mtype), ""));
        n.put("PWD", String.format("%06d", ops.random.nextInt(1000000))); n.put("SMSPWD", String.format("%04d", ops.random.nextInt(10000)));
        n.put("MOBNO", mob); n.put("FIRM", r.get("FIRM").trim()); n.put("FNAME", r.get("FNAME").trim());
        n.put("LNAME", r.getOrDefault("LNAME", "").trim()); n.put("EMAIL", email); n.put("PATTERN", pattern); n.put("GROUPID", r.get("GROUPID").trim());
        n.put("SCMID", scheme); n.put("PCN", r.getOrDefault("PANNO", "").trim()); n.put("AN", r.getOrDefault("AADHARNO", "").trim());
        n.put("STID", r.getOrDefault("STID", "").trim()); n.put("PC", r.getOrDefault("PC", "").trim()); n.put("CITY", r.getOrDefault("CTNM", "").trim());
        n.put("ADD", r.getOrDefault("ADDRESS", "").trim()); n.put("BDATE", ""); n.put("BAL", "0.00"); n.put("DMRBAL", "0.00");
        n.put("COMM", "0.00"); n.put("OS", "0.00");
        ops.members.put(code, n);
        System.out.println("[backend] SMS to " + mob + ": welcome to " + ops.company.get("CUSITE") + ", your user id is " + code
                + ", password " + n.get("PWD") + ", SMS PIN " + n.get("SMSPWD"));
        return Ops.ok("Member registered successfully. User id " + code + " and password sent to " + mob, null);
    }

    String memberList(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : children(m)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FIRMNAME", c.get("FIRM")); row.put("MEMBERNAME", (c.get("FNAME") + " " + c.getOrDefault("LNAME", "")).trim());
            row.put("MOBILENO", c.get("MOBNO")); row.put("COMMISSION", ops.f(c, "COMM")); row.put("BALANCE", get(c, "BAL").toPlainString());
            row.put("MEMBERID", c.get("MEMBERID")); row.put("MEMBERCODE", c.get("MEMBERCODE")); row.put("DMRBAL", get(c, "DMRBAL").toPlainString());
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No member found") : Ops.resp("0", rows, null);
    }

    String outstanding(Map<String, String> m, Map<String, String> r) {
        String code = r.getOrDefault("MCODE", "").trim(), wallet = walletKey(r.getOrDefault("WT", "1"));
        List<Map<String, String>> cs = code.isEmpty() ? children(m) : new ArrayList<>();
        if (!code.isEmpty()) {
            Map<String, String> c = child(m, code);
            if (c == null) return Ops.fail("Invalid member code");
            cs.add(c);
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : cs) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("MEMBERID", c.get("MEMBERID")); row.put("MEMBERCODE", c.get("MEMBERCODE")); row.put("FIRMNAME", c.get("FIRM"));
            row.put("REFILL", get(c, "REFILL").toPlainString()); row.put("RECEIVED", get(c, "RECEIVED").toPlainString());
            row.put("DEBIT", get(c, "DEBIT").toPlainString()); row.put("OUTSTANDING", get(c, "OS").toPlainString());
            row.put("BALANCE", get(c, wallet).toPlainString());
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No member found") : Ops.resp("0", rows, null);
    }

    /** Moves funds from m's wallet to its child's; returns an error text or null. */
    String transfer(Map<String, String> m, Map<String, String> c, BigDecimal amt, String wt, String what, Map<String, String> record) {
        String wallet = walletKey(wt);
        if (c == null) return "You can transfer only to your own members";
        if (amt.signum() <= 0) return "Invalid amount";
        if (get(m, wallet).compareTo(amt) < 0) return "Insufficient balance. Your balance is Rs " + get(m, wallet);
        add(m, wallet, amt.negate());
        add(c, wallet, amt);
        add(c, "REFILL", amt);
        outstanding(c);
        String trn = String.valueOf(ops.nextTrn++);
        record.put("TRNNO", trn); record.put("FROM", m.get("USERID")); record.put("TO", c.get("USERID")); record.put("AMOUNT", amt.toPlainString());
        record.put("WT", wallet.equals("DMRBAL") ? "2" : "1"); record.put("TOPUPDATE", Ops.now());
        topups.add(record);
        book(m, wallet, what + " to " + c.get("FIRM") + " (" + c.get("MEMBERCODE") + ") Trn " + trn, BigDecimal.ZERO, amt);
        book(c, wallet, what + " from " + m.get("FIRM") + " (" + m.get("MEMBERCODE") + ") Trn " + trn, amt, BigDecimal.ZERO);
        return null;
    }

    String topup(Map<String, String> m, Map<String, String> r) {
        Map<String, String> c = child(m, r.getOrDefault("MEMBERCODE", ""));
        BigDecimal amt = amount(r.get("AMOUNT"));
        Map<String, String> t = new LinkedHashMap<>();
        t.put("PAYMENTMODE", "Direct");
        String err = transfer(m, c, amt, r.getOrDefault("WT", "1"), "Topup", t);
        if (err != null) return Ops.fail(err);
        String msg = "Topup of Rs " + amt + " to " + c.get("FIRM") + " is successful. Trn No " + t.get("TRNNO");
        if ("1".equals(r.getOrDefault("GV", "").trim())) {
            Map<String, String> v = voucher(m, c, "TRN" + t.get("TRNNO"), amt, new SimpleDateFormat("d/M/yyyy").format(new Date()),
                    "Voucher of topup " + t.get("TRNNO"), t.get("WT"));
            msg += ", Voucher No " + v.get("VOUCHERNO");
        }
        return balances(m, msg);
    }

    String debit(Map<String, String> m, Map<String, String> r) {
        Map<String, String> c = child(m, r.getOrDefault("MEMBERCODE", ""));
        BigDecimal amt = amount(r.get("AMOUNT"));
        String wallet = walletKey(r.getOrDefault("WT", "1"));
        if (c == null) return Ops.fail("You can debit only your own members");
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        if (get(c, wallet).compareTo(amt) < 0)
            return Ops.fail("Member balance is only Rs " + get(c, wallet));
        add(c, wallet, amt.negate());
        add(m, wallet, amt);
        add(c, "DEBIT", amt);
        outstanding(c);
        String trn = String.valueOf(ops.nextTrn++), reason = r.getOrDefault("REASON", "").trim();
        book(c, wallet, "Debit by " + m.get("FIRM") + " Trn " + trn + (reason.isEmpty() ? "" : ": " + reason), BigDecimal.ZERO, amt);
        book(m, wallet, "Debit from " + c.get("FIRM") + " (" + c.get("MEMBERCODE") + ") Trn " + trn, amt, BigDecimal.ZERO);
        return balances(m, "Rs " + amt + " debited from " + c.get("FIRM") + ". Trn No " + trn);
    }

    String redeem(Map<String, String> m, Map<String, String> r) {
        BigDecimal amt = amount(r.get("AMT")), disc = get(m, "COMM");
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        if (disc.compareTo(amt) < 0) return Ops.fail("Amount not more than " + disc);
        m.put("COMM", disc.subtract(amt).toPlainString());
        add(m, "BAL", amt);
        book(m, "BAL", "Discount redeemed", amt, BigDecimal.ZERO);
        return balances(m, "Discount of Rs " + amt + " redeemed to your balance");
    }

    Map<String, String> voucher(Map<String, String> m, Map<String, String> c, String ref, BigDecimal amt, String vdate, String remarks, String wt) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("VOUCHERNO", String.valueOf(nextVoucher++)); v.put("MEMBERCODE", c.get("MEMBERCODE")); v.put("FIRMNAME", c.get("FIRM"));
        v.put("VOUCHERDATE", vdate); v.put("REFNO", ref); v.put("AMOUNT", amt.toPlainString()); v.put("REMARKS", remarks);
        v.put("BY", m.get("USERID")); v.put("TO", c.get("USERID")); v.put("WT", wt);
        vouchers.add(v);
        add(c, "RECEIVED", amt);
        outstanding(c);
        return v;
    }

    static boolean within(String date, Map<String, String> r) {
        Date d = day(date), from = day(r.getOrDefault("FDT", "")), to = day(r.getOrDefault("TDT", ""));
        return d != null && (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    String voucherEntry(Map<String, String> m, Map<String, String> r) {
        Map<String, String> c = child(m, r.getOrDefault("MEMBERCODE", ""));
        BigDecimal amt = amount(r.get("AMOUNT"));
        Date vdate = day(r.getOrDefault("VDATE", ""));
        if (c == null) return Ops.fail("Invalid member code");
        if (r.getOrDefault("REFNO", "").trim().isEmpty()) return Ops.fail("Please enter reference number");
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        if (vdate == null || vdate.after(new Date())) return Ops.fail("Invalid voucher date");
        Map<String, String> v = voucher(m, c, r.get("REFNO").trim(), amt, new SimpleDateFormat("dd/MM/yyyy").format(vdate),
                r.getOrDefault("REMARKS", "").trim(), r.getOrDefault("WT", "1").trim());
        return Ops.ok("Voucher saved successfully. Voucher No " + v.get("VOUCHERNO") + ", outstanding of " + c.get("FIRM") + " is Rs " + c.get("OS"), null);
    }

    String voucherReport(Map<String, String> m, Map<String, String> r) {
        String code = r.getOrDefault("MEMBERCODE", "").trim();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> v : vouchers) {
            if (!v.get("BY").equals(m.get("USERID")) || (!code.isEmpty() && !v.get("MEMBERCODE").equalsIgnoreCase(code))
                    || !v.get("WT").equals(r.getOrDefault("WT", "1").trim()) || !within(v.get("VOUCHERDATE"), r)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "VOUCHERNO MEMBERCODE FIRMNAME VOUCHERDATE REFNO AMOUNT REMARKS".split(" ")) row.put(k, v.get(k));
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    String deleteVoucher(Map<String, String> m, Map<String, String> r) {
        for (Iterator<Map<String, String>> it = vouchers.iterator(); it.hasNext(); ) {
            Map<String, String> v = it.next();
            if (!v.get("VOUCHERNO").equals(r.getOrDefault("VNO", "").trim()) || !v.get("BY").equals(m.get("USERID"))) continue;
            it.remove();
            Map<String, String> c = ops.members.get(v.get("TO"));
            add(c, "RECEIVED", Ops.money(v.get("AMOUNT")).negate());
            outstanding(c);
            return Ops.ok("Voucher " + v.get("VOUCHERNO") + " deleted successfully", null);
        }
        return Ops.fail("Voucher not found");
    }

    String topupRequest(Map<String, String> m, Map<String, String> r) {
        Map<String, String> parent = ops.members.get(m.getOrDefault("PARENT", ""));
        BigDecimal amt = amount(r.get("AMOUNT"));
        String bank = banks.get(r.getOrDefault("BID", "").trim());
        if (parent == null) return Ops.fail("You have no parent member to ask for a topup");
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        if (bank == null) return Ops.fail("Please select bank");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("ORDERID", String.valueOf(nextOrder++)); q.put("USERID", m.get("USERID")); q.put("PARENT", parent.get("USERID"));
        q.put("ORDERAMT", amt.toPlainString()); q.put("BANKNAME", bank); q.put("PAYMENTMODE", r.getOrDefault("PAYMODE", "").trim());
        q.put("REMARKS", r.getOrDefault("REM", "").trim()); q.put("WT", "2".equals(r.getOrDefault("WT", "1").trim()) ? "2" : "1");
        q.put("ORDERDATE", Ops.now()); q.put("STATUS", "0"); q.put("TOPUPDATE", ""); q.put("TOPUPAMT", "0.00"); q.put("TOPUPBY", "");
        q.put("FN", r.getOrDefault("FN", "").trim()); q.put("FT", r.getOrDefault("FT", "").trim()); q.put("FI", r.getOrDefault("FI", "").trim());
        requests.add(q);
        return Ops.ok("Topup request of Rs " + amt + " sent to " + parent.get("FIRM") + ". Order Id " + q.get("ORDERID"), null);
    }

    String requestList(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> q : requests) {
            if (!q.get("PARENT").equals(m.get("USERID")) || !q.get("STATUS").equals("0")) continue;
            Map<String, String> c = ops.members.get(q.get("USERID"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FIRMNAME", c.get("FIRM")); row.put("ORDERID", q.get("ORDERID")); row.put("ORDERAMT", q.get("ORDERAMT"));
            row.put("MEMBERCODE", c.get("MEMBERCODE")); row.put("TOPUPAMT", q.get("ORDERAMT")); row.put("BANKNAME", q.get("BANKNAME"));
            row.put("PAYMENTMODE", q.get("PAYMENTMODE")); row.put("DISCPER", "0.00"); row.put("DISCRS", "0.00");
            row.put("ORDERDATE", q.get("ORDERDATE")); row.put("WT", q.get("WT")); row.put("WTN", walletName(q.get("WT")));
            row.put("RECEIPT", q.get("FI").isEmpty() ? 0 : 1);
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No pending topup request") : Ops.resp("0", rows, null);
    }

    static String walletName(String wt) { return "2".equals(wt) ? "DMR Wallet" : "Regular Wallet"; }

    Map<String, String> request(Map<String, String> m, String orderId) {
        for (Map<String, String> q : requests)
            if (q.get("ORDERID").equals(orderId.trim()) && q.get("PARENT").equals(m.get("USERID"))) return q;
        return null;
    }

    String requestAction(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = request(m, r.getOrDefault("ORDERID", ""));
        String action = r.getOrDefault("ACTION", "").trim();
        if (q == null) return Ops.fail("Invalid order id");
        if (!q.get("STATUS").equals("0")) return Ops.fail("Order " + q.get("ORDERID") + " is already " + status(q.get("STATUS")).toLowerCase());
        Map<String, String> c = ops.members.get(q.get("USERID"));
        if (action.equals("9")) {
            q.put("STATUS", "9"); q.put("TOPUPDATE", Ops.now()); q.put("TOPUPBY", m.get("FIRM")); q.put("REMARKS", r.getOrDefault("REM", "").trim());
            return Ops.ok("Topup request " + q.get("ORDERID") + " of " + c.get("FIRM") + " rejected", null);
        }
        if (!action.equals("1")) return Ops.fail("Invalid action");
        BigDecimal amt = amount(r.get("AMOUNT"));
        Map<String, String> t = new LinkedHashMap<>();
        t.put("PAYMENTMODE", q.get("PAYMENTMODE")); t.put("ORDERID", q.get("ORDERID")); t.put("ORDERDATE", q.get("ORDERDATE"));
        t.put("ORDERAMT", q.get("ORDERAMT"));
        String err = transfer(m, c, amt, q.get("WT"), "Topup against order " + q.get("ORDERID"), t);
        if (err != null) return Ops.fail(err);
        q.put("STATUS", "1"); q.put("TOPUPDATE", t.get("TOPUPDATE")); q.put("TOPUPAMT", amt.toPlainString()); q.put("TOPUPBY", m.get("FIRM"));
        q.put("REMARKS", r.getOrDefault("REM", "").trim());
        return Ops.ok("Topup request " + q.get("ORDERID") + " accepted, Rs " + amt + " transferred to " + c.get("FIRM") + ". Trn No " + t.get("TRNNO"), null);
    }

    static String status(String st) { return st.equals("1") ? "Accepted" : st.equals("9") ? "Rejected" : "Pending"; }

    String receipt(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = request(m, r.getOrDefault("ORDID", ""));
        if (q == null || q.get("FI").isEmpty()) return Ops.fail("No receipt found");
        return Ops.resp("0", Map.of("FN", q.get("FN"), "FT", q.get("FT"), "FI", q.get("FI")), null);
    }

    String receiveList(Map<String, String> m, Map<String, String> r) {
        String st = r.getOrDefault("ST", "-1").trim();
        List<Object> rows = new ArrayList<>();
        List<Map<String, String>> all = new ArrayList<>(requests);
        for (Map<String, String> t : topups) if (!t.containsKey("ORDERID")) all.add(t);
        for (Map<String, String> q : all) {
            boolean order = q.containsKey("STATUS");
            String status = order ? q.get("STATUS") : "1";
            if (!(order ? q.get("USERID") : q.get("TO")).equals(m.get("USERID")) || (!st.equals("-1") && !st.equals(status))) continue;
            if (!within(order ? q.get("ORDERDATE") : q.get("TOPUPDATE"), r)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ORDERDATE", order ? q.get("ORDERDATE") : q.get("TOPUPDATE"));
            row.put("ORDERAMT", order ? q.get("ORDERAMT") : q.get("AMOUNT"));
            row.put("PAYMENTMODE", q.get("PAYMENTMODE")); row.put("TOPUPDATE", q.get("TOPUPDATE"));
            row.put("TOPUPAMT", order ? q.get("TOPUPAMT") : q.get("AMOUNT"));
            row.put("TOPUPBY", order ? q.get("TOPUPBY") : ops.members.get(q.get("FROM")).get("FIRM"));
            row.put("STATUS", status(status)); row.put("WTN", walletName(q.get("WT"))); row.put("REMARKS", q.getOrDefault("REMARKS", ""));
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    String topupList(Map<String, String> m, Map<String, String> r) {
        String code = r.getOrDefault("MEMBERCODE", "").trim();
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : topups) {
            Map<String, String> c = ops.members.get(t.get("TO"));
            if (!t.get("FROM").equals(m.get("USERID")) || (!code.isEmpty() && !c.get("MEMBERCODE").equalsIgnoreCase(code))
                    || !within(t.get("TOPUPDATE"), r)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FIRMNAME", c.get("FIRM")); row.put("MEMBERCODE", c.get("MEMBERCODE"));
            row.put("ORDERDATE", t.getOrDefault("ORDERDATE", t.get("TOPUPDATE"))); row.put("ORDERAMT", t.getOrDefault("ORDERAMT", t.get("AMOUNT")));
            row.put("PAYMENTMODE", t.get("PAYMENTMODE")); row.put("TOPUPDATE", t.get("TOPUPDATE")); row.put("TOPUPAMT", t.get("AMOUNT"));
            row.put("WTN", walletName(t.get("WT")));
            rows.add(row);
        }
        BigDecimal os = BigDecimal.ZERO;
        for (Map<String, String> c : children(m)) if (code.isEmpty() || c.get("MEMBERCODE").equalsIgnoreCase(code)) os = os.add(get(c, "OS"));
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, Map.of("OS", os.toPlainString()));
    }

    /** Type 0: the operators' commission (what a recharge earns); 1 and 2: discount.<type>.<n>=<service>|<value>|<kind> of the seed. */
    String discountMatrix(Map<String, String> m, Map<String, String> r) {
        String type = r.getOrDefault("TYPE", "0").trim();
        List<Object> rows = new ArrayList<>();
        if (type.equals("0") || type.isEmpty())
            for (Map<String, String> o : ops.operators.values())
                rows.add(Map.of("SERNAME", o.get("SERNAME"), "DISC", o.getOrDefault("COMMPER", "0"), "DISCTYPE", "%"));
        for (Map.Entry<String, String> e : discounts.entrySet()) {
            String[] v = e.getValue().split("\\|");
            if (e.getKey().split("\\.")[0].equals(type)) rows.add(Map.of("SERNAME", v[0], "DISC", v[1], "DISCTYPE", v[2]));
        }
        return rows.isEmpty() ? Ops.fail("No discount found") : Ops.resp("0", rows, null);
    }

    /** A child's fund ledger (topups, debits, redeems) and recharges between two dates. */
    String memberLedger(Map<String, String> m, Map<String, String> r) {
        Map<String, String> c = child(m, r.get("MEMBERCODE"));
        if (c == null) return Ops.fail("Invalid member code");
        String wt = "2".equals(r.getOrDefault("WT", "1").trim()) ? "2" : "1";
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> e : ledger)
            if (e.get("USERID").equals(c.get("USERID")) && e.get("WT").equals(wt) && within(e.get("TRNDATE"), r)) rows.add(e);
        for (Map<String, String> t : ops.txns)
            if (wt.equals("1") && c.get("USERID").equals(t.get("USERID")) && within(t.get("TRNDATE"), r))
                rows.add(Map.of("TRNDATE", t.get("TRNDATE"), "PARTICULARS", t.get("SERNAME") + " " + t.get("CUSTNO") + " Trn " + t.get("TRNNO"),
                        "CRAMT", "0.00", "DRAMT", Ops.money(t.get("AMT")).toPlainString(), "BALANCE", t.get("BALANCE")));
        rows.sort(Comparator.comparing(e -> e.get("TRNDATE").substring(6, 10) + e.get("TRNDATE").substring(3, 5) + e.get("TRNDATE").substring(0, 2) + e.get("TRNDATE").substring(10)));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> e : rows) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "TRNDATE PARTICULARS CRAMT DRAMT BALANCE".split(" ")) row.put(k, e.get(k));
            out.add(row);
        }
        return out.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", out, null);
    }
}
