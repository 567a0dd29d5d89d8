// Stand-in for the company's backend: recharges and bill payments.
// Operators and billers come from the seed's operator.<OPCODE>.* lines (seed.properties and seed-recharges.properties);
// plans, offers, bills, DTH packs and bill fields are computed from each operator's tables there; the operator's or
// biller's own side is a plain rule (a bill's amount follows from the customer number, a payment succeeds when the
// balance suffices). Payments debit the main wallet and are recorded in Ops.txns (the mini statement, LASTRECH).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

final class Recharges extends Module {
    final List<String> circles = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    final Map<String, String[]> fields = new LinkedHashMap<>();        // FLDID -> name, type, maxlen, ispf, isaf, ismnd
    final Map<String, String> masters = new HashMap<>();               // FLDID -> VF:DF|VF:DF
    final Set<String> paidBills = new HashSet<>();                     // SERID|customer|month
    final Map<String, Map<String, String>> billRequests = new HashMap<>(); // REQID of a fetched bill -> bill
    final Map<String, Map<String, String>> cardRequests = new HashMap<>(); // REQID of a card payment -> request + OTP
    int nextReq;

    @Override
    void load(Properties seed) {
        circles.clear(); names.clear(); fields.clear(); masters.clear(); paidBills.clear(); billRequests.clear(); cardRequests.clear();
        nextReq = 700001;
        circles.addAll(List.of(seed.getProperty("recharge.circles", "").split("\\|")));
        names.addAll(List.of(seed.getProperty("recharge.names", "Customer").split("\\|")));
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            if (k.startsWith("ubfield.")) fields.put(k.substring(8), seed.getProperty(k).split("\\|"));
            if (k.startsWith("ubmaster.")) masters.put(k.substring(9), seed.getProperty(k));
        }
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        switch (type) {
            case "GSL": case "GPROD": case "GCRL": case "GSPLAN": case "GPBI": case "PPB": case "GDID": case "DAGBCL": case "DAGOL":
            case "DATR": case "UBGFL": case "UBGML": case "UBVB": case "SBAOA": case "UBBP": case "PSCCT": case "PSCCTU": case "LASTRECH":
                break;
            case "UBBV": return verifyBill(r);   // the BillAvenue re-fetch carries no MOBILENO/SMSPWD; a bill needs no member
            default: return null;
        }
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        switch (type) {
            case "GSL": return serviceList();
            case "GPROD": return rOffers(r);
            case "GCRL": return circleList();
            case "GSPLAN": return simplePlan(r);
            case "GPBI": return postpaidBill(r);
            case "PPB": return postpaidPay(m, r);
            case "GDID": return dthInfo(r);
            case "DAGBCL": return boxConnectionLanguages(r);
            case "DAGOL": return dthOffers(r);
            case "DATR": return dthActivation(m, r);
            case "UBGFL": return fieldList(r);
            case "UBGML": return masterList(r);
            case "UBVB": return verifyBill(r);
            case "SBAOA": return saveOptions(r);
            case "UBBP": return billPay(m, r);
            case "PSCCT": return cardRequest(m, r);
            case "LASTRECH": return lastRecharges(m);
            default: return cardPay(m, r);
        }
    }

    // ---------------- operators, plans, offers ----------------

    Map<String, String> byService(String serId) {
        for (Map<String, String> o : ops.operators.values()) if (o.get("SERID").equals(serId.trim())) return o;
        return null;
    }

    /** GSL: every operator and biller, the rows the app keeps in its OperatorList table. */
    String serviceList() {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> o : ops.operators.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SERID", o.get("SERID")); row.put("SERNAME", o.get("SERNAME")); row.put("SMSCODE", o.get("OPCODE"));
            row.put("SERTYPE", o.get("SERTYPE")); row.put("OPRID", o.get("SERID")); row.put("SERMODE", o.getOrDefault("SERMODE", "0"));
            row.put("PLINK", o.getOrDefault("PLANS", "").isEmpty() ? "" : "GSPLAN"); row.put("UB", o.containsKey("FIELDS") ? "1" : "0");
            row.put("CUCARE", o.getOrDefault("CUCARE", ""));
            rows.add(row);
        }
        return Ops.resp("0", rows, null);
    }

    /** PLANS=amount:description|... */
    static List<String[]> plans(Map<String, String> o) {
        List<String[]> l = new ArrayList<>();
        for (String p : o.getOrDefault("PLANS", "").split("\\|")) if (p.contains(":")) l.add(p.split(":", 2));
        return l;
    }

    /** GPROD: the operator's plans as offers for this number; a number ending in digit d gets d x 100 MB extra data. */
    String rOffers(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SERID", ""));
        String mob = r.getOrDefault("MOBILE", "").trim();
        if (o == null || !"1".equals(o.get("SERTYPE"))) return Ops.fail("Invalid operator");
        if (!mob.matches("[6-9]\\d{9}")) return Ops.fail("Invalid mobile number");
        int extra = (mob.charAt(9) - '0') * 100;
        List<Object> rows = new ArrayList<>();
        for (String[] p : plans(o)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("RS", p[0]);
            row.put("DESC", p[1] + (extra > 0 ? " + " + extra + " MB extra for " + mob : ""));
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No offer found for " + mob) : Ops.resp("0", rows, null);
    }

    String circleList() {
        List<Object> rows = new ArrayList<>();
        for (String c : circles) rows.add(Map.of("CIRNM", c));
        return Ops.resp("0", rows, null);
    }

    /** GSPLAN: the operator's plan table as a Base64 HTML page for the circle. */
    String simplePlan(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SERID", ""));
        String circle = r.getOrDefault("CIRCLE", "").trim();
        if (o == null || plans(o).isEmpty()) return Ops.fail("No plan found for this operator");
        if (!circles.contains(circle)) return Ops.fail("Invalid circle");
        StringBuilder h = new StringBuilder("<html><body><h3>" + o.get("SERNAME") + " - " + circle + "</h3><table>");
        for (String[] p : plans(o)) h.append("<tr><td>Rs ").append(p[0]).append("</td><td>").append(p[1]).append("</td></tr>");
        h.append("</table></body></html>");
        return Ops.resp("0", Base64.getEncoder().encodeToString(h.toString().getBytes(StandardCharsets.UTF_8)), null);
    }

    // ---------------- bills ----------------

    static int digitSum(String s) {
        int n = 0;
        for (char c : s.toCharArray()) if (Character.isDigit(c)) n += c - '0';
        return n;
    }

    /** The biller's rule: a customer's bill this month is BILLBASE + (digit sum x 37) % 900, due on the 20th. */
    Map<String, String> bill(Map<String, String> o, String cust) {
        Calendar c = Calendar.getInstance();
        Map<String, String> b = new LinkedHashMap<>();
        b.put("Biller-Name", o.get("SERNAME"));
        b.put("Customer-Name", names.get(digitSum(cust) % names.size()));
        b.put("Bill-Number", o.get("OPCODE") + cust.substring(Math.max(0, cust.length() - 6)) + new SimpleDateFormat("MMyy").format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        b.put("Bill-Date", new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
        b.put("Bill-Period", new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 20);
        b.put("DueDate", new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
        b.put("BAMT", String.valueOf(Integer.parseInt(o.getOrDefault("BILLBASE", "100")) + (digitSum(cust) * 37) % 900));
        return b;
    }

    String billKey(Map<String, String> o, String cust) {
        return o.get("SERID") + "|" + cust + "|" + new SimpleDateFormat("MMyyyy").format(new Date());
    }

    /** GPBI: the postpaid bill of a mobile number. */
    String postpaidBill(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SERID", ""));
        String mob = r.getOrDefault("MOBILE", "").trim();
        if (o == null || !"2".equals(o.get("SERTYPE"))) return Ops.fail("Invalid operator");
        if (!mob.matches("[6-9]\\d{9}")) return Ops.fail("Invalid mobile number");
        if (paidBills.contains(billKey(o, mob))) return Ops.fail("No bill due for " + mob);
        Map<String, String> b = bill(o, mob);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("BILLNO", "Bill No : " + b.get("Bill-Number")); s.put("CNM", "Name : " + b.get("Customer-Name"));
        s.put("BILLDATE", "Bill Date : " + b.get("Bill-Date")); s.put("DUEDATE", "Due Date : " + b.get("DueDate")); s.put("AMT", b.get("BAMT"));
        return Ops.resp("0", s, null);
    }

    /** PPB as Ops pays it; the month's bill of that number is then paid. */
    String postpaidPay(Map<String, String> m, Map<String, String> r) {
        String s = ops.recharge(m, r, "CMOBNO", "2");
        Map<String, String> o = ops.operators.get(r.getOrDefault("OPCODE", ""));
        if (s.contains("\"STCODE\":\"0\"")) paidBills.add(billKey(o, r.getOrDefault("CMOBNO", "").trim()));
        return s;
    }

    // ---------------- DTH ----------------

    /** GDID: the DTH customer's pack (from the operator's plan table, picked by the customer id) and its monthly amount. */
    String dthInfo(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SERID", ""));
        String cid = r.getOrDefault("MOBILE", "").trim();
        if (o == null || !"3".equals(o.get("SERTYPE"))) return Ops.fail("Invalid operator");
        if (!cid.matches("\\d{8,12}")) return Ops.fail("Invalid customer id");
        List<String[]> p = plans(o);
        if (p.isEmpty()) return Ops.fail("No plan found for this operator");
        String[] pack = p.get(digitSum(cid) % p.size());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, digitSum(cid) % 28 + 1);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("AMT", pack[0]);
        s.put("F1", "Customer Name : " + names.get(digitSum(cid) % names.size()));
        s.put("F2", "Customer Id : " + cid);
        s.put("F3", "Pack : " + pack[1]);
        s.put("F4", "Monthly Amount : " + pack[0]);
        s.put("F5", "Next Recharge Date : " + new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
        s.put("F6", "Operator : " + o.get("SERNAME"));
        return Ops.resp("0", s, null);
    }

    /** id:name|id:name:price|... */
    static List<String[]> table(Map<String, String> o, String key) {
        List<String[]> l = new ArrayList<>();
        for (String p : o.getOrDefault(key, "").split("\\|")) if (p.contains(":")) l.add(p.split(":"));
        return l;
    }

    static String[] row(List<String[]> t, String id) {
        for (String[] x : t) if (x[0].equals(id.trim())) return x;
        return null;
    }

    /** DAGBCL: box types, connection types and languages the DTH operator offers for a new connection. */
    String boxConnectionLanguages(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null || table(o, "BOXTYPES").isEmpty()) return Ops.fail("New connection is not available for this operator");
        Map<String, Object> s = new LinkedHashMap<>();
        String[][] keys = {{"BGL", "BOXTYPES", "BTID", "BTNM"}, {"CTL", "CONNTYPES", "CTID", "CTNM"}, {"LGL", "LANGUAGES", "LID", "LNM"}};
        for (String[] k : keys) {
            List<Object> l = new ArrayList<>();
            for (String[] x : table(o, k[1])) l.add(new LinkedHashMap<>(Map.of(k[2], x[0], k[3], x[1])));
            s.put(k[0], l);
        }
        return Ops.resp("0", s, null);
    }

    /** An offer's price: the pack's price plus the box type's and the connection type's. */
    static BigDecimal offerAmount(Map<String, String> o, String[] pack, String[] box, String[] conn) {
        return new BigDecimal(pack[2]).add(new BigDecimal(box[2])).add(new BigDecimal(conn[2])).setScale(2, RoundingMode.HALF_UP);
    }

    /** DAGOL: the operator's packs priced for the chosen box and connection type. */
    String dthOffers(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null) return Ops.fail("Invalid operator");
        String[] box = row(table(o, "BOXTYPES"), r.getOrDefault("BTID", "")), conn = row(table(o, "CONNTYPES"), r.getOrDefault("CTID", ""));
        if (box == null || conn == null) return Ops.fail("Please select box type and connection type");
        List<Object> rows = new ArrayList<>();
        for (String[] p : table(o, "PACKS")) {
            BigDecimal amt = offerAmount(o, p, box, conn);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("OID", p[0]); row.put("ONM", p[1] + " (" + box[1] + ", " + conn[1] + ")"); row.put("OAMT", amt.toPlainString());
            row.put("ODISC", amt.multiply(new BigDecimal(o.getOrDefault("COMMPER", "0"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No offer found") : Ops.resp("0", rows, null);
    }

    /** DATR: books the new connection(s): the offer's price times the number of connections is debited. */
    String dthActivation(Map<String, String> m, Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null) return Ops.fail("Invalid operator");
        String[] box = row(table(o, "BOXTYPES"), r.getOrDefault("BTID", "")), conn = row(table(o, "CONNTYPES"), r.getOrDefault("CTID", ""));
        String[] pack = row(table(o, "PACKS"), r.getOrDefault("OID", "")), lang = row(table(o, "LANGUAGES"), r.getOrDefault("LID", ""));
        if (box == null || conn == null || pack == null || lang == null) return Ops.fail("Please select all details");
        if (!r.getOrDefault("TC", "").trim().matches("[1-5]")) return Ops.fail("Please select number of connections");
        if (!r.getOrDefault("CM", "").trim().matches("[6-9]\\d{9}")) return Ops.fail("Invalid customer mobile number");
        BigDecimal amt = offerAmount(o, pack, box, conn).multiply(new BigDecimal(r.get("TC").trim()));
        String name = (r.getOrDefault("FN", "") + " " + r.getOrDefault("LN", "")).trim();
        return pay(m, o, r.get("CM").trim(), amt, o.get("SERNAME") + " new connection (" + r.get("TC").trim() + ") for " + name);
    }

    // ---------------- utility bills ----------------

    List<String> fieldIds(Map<String, String> o) {
        return List.of(o.getOrDefault("FIELDS", "").split(","));
    }

    /** UBGFL: the biller's form; ISVBE 1 = fetch the bill, then pay. */
    String fieldList(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null || !o.containsKey("FIELDS")) return Ops.fail("Biller is not available");
        List<Object> rows = new ArrayList<>();
        for (String id : fieldIds(o)) {
            String[] f = fields.get(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("FLDID", id); row.put("FLDNAME", f[0]); row.put("FLDTYPE", f[1]); row.put("MAXLEN", Integer.parseInt(f[2]));
            row.put("ISPF", Integer.parseInt(f[3])); row.put("ISAF", Integer.parseInt(f[4])); row.put("ISMND", Integer.parseInt(f[5]));
            rows.add(row);
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("ISVBE", Integer.parseInt(o.getOrDefault("ISVBE", "1")));
        return Ops.resp("0", rows, extra);
    }

    String masterList(Map<String, String> r) {
        String list = masters.get(r.getOrDefault("FID", "").trim());
        if (list == null) return Ops.fail("No record found");
        List<Object> rows = new ArrayList<>();
        for (String x : list.split("\\|")) {
            String[] vd = x.split(":", 2);
            rows.add(new LinkedHashMap<>(Map.of("VF", vd[0], "DF", vd[1])));
        }
        return Ops.resp("0", rows, null);
    }

    /** DATA = FLDID|value$FLDID|value...: the values by field id. */
    static Map<String, String> data(Map<String, String> r) {
        Map<String, String> d = new LinkedHashMap<>();
        for (String kv : Backend.unescape(r.getOrDefault("DATA", "")).split("\\$")) {
            String[] x = kv.split("\\|", 2);
            if (x.length == 2) d.put(x[0].trim(), x[1].trim());
        }
        return d;
    }

    /** Checks the primary fields (and, to pay, the drop-downs); returns the customer number (the primary field) or an error as "!msg". */
    String customer(Map<String, String> o, Map<String, String> d, boolean pay) {
        String cust = null;
        for (String id : fieldIds(o)) {
            String[] f = fields.get(id);
            String v = d.getOrDefault(id, "");
            if (f[3].equals("1")) {
                if (!v.matches("\\d{6,16}")) return "!Invalid " + f[0];
                cust = v;
            }
            if (pay && masters.containsKey(id) && f[5].equals("1") && !("|" + masters.get(id)).contains("|" + v + ":")) return "!Please select " + f[0];
        }
        return cust == null ? "!Invalid biller form" : cust;
    }

    /** UBVB / UBBV: the bill of the customer number. A BillAvenue biller (BA=1) answers BILLRESP with its add-on amounts. */
    String verifyBill(Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null || !o.containsKey("FIELDS")) return Ops.fail("Biller is not available");
        String cust = customer(o, data(r), false);
        if (cust.startsWith("!")) return Ops.fail(cust.substring(1));
        if (paidBills.contains(billKey(o, cust))) return Ops.fail("No bill due for " + cust);
        Map<String, String> b = bill(o, cust);
        if ("1".equals(o.get("BA"))) {
            String req = "BA" + nextReq++;
            b.put("SERID", o.get("SERID")); b.put("CUST", cust);
            billRequests.put(req, b);
            List<Object> opts = new ArrayList<>();
            for (String[] a : table(o, "ADDONS")) opts.add(new LinkedHashMap<>(Map.of("AMTNM", a[0], "AMTVAL", a[1])));
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("BILLRESP", new LinkedHashMap<>(b)); s.put("AMTOPT", opts); s.put("REQID", req);
            return Ops.resp("0", s, null);
        }
        Map<String, Object> s = new LinkedHashMap<>(b);
        s.remove("BAMT");
        s.put("Due-Amount", b.get("BAMT"));
        return Ops.resp("0", s, new LinkedHashMap<>(Map.of("BAMT", b.get("BAMT"))));
    }

    /** SBAOA: the add-on amounts chosen for a fetched BillAvenue bill; they must be the biller's. */
    String saveOptions(Map<String, String> r) {
        Map<String, String> b = billRequests.get(r.getOrDefault("REQID", "").trim());
        if (b == null) return Ops.fail("Invalid request id");
        List<String> offered = new ArrayList<>();
        for (String[] a : table(byService(b.get("SERID")), "ADDONS")) offered.add(a[1]);
        int sum = 0;
        for (String v : r.getOrDefault("AMT", "").split(",")) {
            if (!offered.contains(v.trim())) return Ops.fail("Invalid amount option " + v);
            sum += Integer.parseInt(v.trim());
        }
        b.put("ADDON", String.valueOf(sum));
        return Ops.ok("Amount options saved", null);
    }

    /** UBBP: pays the amount field's amount to the biller for the customer number. */
    String billPay(Map<String, String> m, Map<String, String> r) {
        Map<String, String> o = byService(r.getOrDefault("SID", ""));
        if (o == null || !o.containsKey("FIELDS")) return Ops.fail("Biller is not available");
        Map<String, String> d = data(r);
        String cust = customer(o, d, true), amt = null;
        if (cust.startsWith("!")) return Ops.fail(cust.substring(1));
        for (String id : fieldIds(o)) if (fields.get(id)[4].equals("1")) amt = d.get(id);
        BigDecimal a;
        try { a = Ops.money(amt == null ? "" : amt); } catch (NumberFormatException e) { return Ops.fail("Invalid amount"); }
        if (a.signum() <= 0) return Ops.fail("Invalid amount");
        String s = pay(m, o, cust, a, o.get("SERNAME") + " bill payment");
        if (s.contains("\"STCODE\":\"0\"")) paidBills.add(billKey(o, cust));
        return s;
    }

    // ---------------- credit card ----------------

    /** PSCCT: checks the card payment and "sends" an OTP to the member's mobile (kept as the member's pending OTP). */
    String cardRequest(Map<String, String> m, Map<String, String> r) {
        String card = r.getOrDefault("CCN", "").trim(), mob = r.getOrDefault("CUMOB", "").trim();
        BigDecimal amt;
        try { amt = Ops.money(r.getOrDefault("AMT", "")); } catch (NumberFormatException e) { return Ops.fail("Invalid amount"); }
        if (!card.matches("\\d{16}")) return Ops.fail("Invalid card number");
        if (!mob.matches("[6-9]\\d{9}")) return Ops.fail("Invalid mobile number");
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        if (Ops.money(m.get("BAL")).compareTo(amt) < 0) return Ops.fail("Insufficient balance. Your balance is Rs " + m.get("BAL"));
        String req = "CC" + nextReq++, otp = String.format("%06d", ops.random.nextInt(1000000));
        Map<String, String> c = new HashMap<>(r);
        c.put("OTP", otp); c.put("USERID", m.get("USERID"));
        cardRequests.put(req, c);
        ops.otps.put(m.get("USERID"), otp);
        System.out.println("[backend] SMS to " + m.get("MOBNO") + ": OTP " + otp + " for credit card payment of Rs " + amt);
        return Ops.ok("OTP sent to your registered mobile number", new LinkedHashMap<>(Map.of("REQID", req)));
    }

    /** PSCCTU: the OTP of the request confirms it; the amount is debited and paid to the card. */
    String cardPay(Map<String, String> m, Map<String, String> r) {
        Map<String, String> c = cardRequests.get(r.getOrDefault("REQID", "").trim());
        if (c == null || !c.get("USERID").equals(m.get("USERID"))) return Ops.fail("Invalid request id");
        if (!c.get("OTP").equals(r.getOrDefault("OTP", "").trim())) return Ops.fail("Invalid OTP");
        if (!c.get("CCN").trim().equals(r.getOrDefault("CCN", "").trim()) || Ops.money(c.get("AMT")).compareTo(Ops.money(r.getOrDefault("AMT", "0"))) != 0)
            return Ops.fail("Card payment details do not match the request");
        Map<String, String> card = new HashMap<>(Map.of("SERID", "15", "SERTYPE", "15", "OPCODE", "CC", "SERNAME", "Credit Card " + c.get("PN")));
        String s = pay(m, card, "XXXX" + c.get("CCN").trim().substring(12), Ops.money(c.get("AMT")), "Credit card bill payment of " + c.get("CHN"));
        if (s.contains("\"STCODE\":\"0\"")) { cardRequests.remove(r.get("REQID").trim()); ops.otps.remove(m.get("USERID")); }
        return s;
    }

    /** LASTRECH as Ops answers it, each row also with the member's discount on it (DISCR in rupees, DISCP in per cent). */
    String lastRecharges(Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (int i = ops.txns.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Map<String, String> t = ops.txns.get(i);
            if (!m.get("USERID").equals(t.get("USERID"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : "TRNNO SERNAME CUSTNO AMT STATUS TRNDATE OPRID STATUSMSG SERID SERTYPE".split(" ")) row.put(k, t.getOrDefault(k, ""));
            discount(row, t);
            rows.add(row);
        }
        return rows.isEmpty() ? Ops.fail("No record found") : Ops.resp("0", rows, null);
    }

    /** The member's discount on a transaction, as the report rows carry it: DISCR in rupees, DISCP in per cent of the amount. */
    static void discount(Map<String, Object> row, Map<String, String> t) {
        BigDecimal amt = Ops.money(t.getOrDefault("AMT", "0")), disc = Ops.money(t.getOrDefault("DISC", "0"));
        row.put("DISCR", disc.toPlainString());
        row.put("DISCP", amt.signum() == 0 ? "0.00" : disc.multiply(new BigDecimal(100)).divide(amt, 2, RoundingMode.HALF_UP).toPlainString());
    }

    // ---------------- wallet ----------------

    /** Debits the main wallet, credits the operator's commission, records the transaction; refuses a short balance. */
    String pay(Map<String, String> m, Map<String, String> o, String cust, BigDecimal amt, String what) {
        BigDecimal bal = Ops.money(m.get("BAL"));
        if (bal.compareTo(amt) < 0) return Ops.fail("Insufficient balance. Your balance is Rs " + bal);
        BigDecimal comm = amt.multiply(new BigDecimal(o.getOrDefault("COMMPER", "0"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        m.put("BAL", bal.subtract(amt).toPlainString());
        m.put("COMM", Ops.money(ops.f(m, "COMM")).add(comm).toPlainString());
        String trn = String.valueOf(ops.nextTrn++);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("TRNNO", trn); t.put("SERNAME", o.get("SERNAME")); t.put("CUSTNO", cust); t.put("AMT", amt.toPlainString());
        t.put("STATUS", "Success"); t.put("TRNDATE", Ops.now()); t.put("OPRID", "OP" + trn); t.put("STATUSMSG", "Transaction successful");
        t.put("SERID", o.get("SERID")); t.put("SERTYPE", o.get("SERTYPE"));
        t.put("USERID", m.get("USERID")); t.put("STV", "0"); t.put("DISC", comm.toPlainString()); t.put("BALANCE", m.get("BAL"));
        ops.txns.add(t);
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("BALANCE", m.get("BAL")); x.put("DISCOUNT", m.get("COMM")); x.put("OS", ops.f(m, "OS"));
        return Ops.ok(what + " of Rs " + amt + " for " + cust + " is successful. Trn No " + trn, x);
    }
}
