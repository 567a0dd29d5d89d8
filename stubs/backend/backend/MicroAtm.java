// Stand-in for the company's backend: micro-ATM and the micro-ATM SDK's partner endpoints.
package backend;

import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PSMP / PSMTU (the app's micro-ATM calls) and the partner's UIService.svc endpoints the SDK posts to. The partner side
 * keeps card accounts (seed matm.card.PAN.*), the terminals it logged on and their keys, the SDK sessions and the card
 * transactions; the envelope is opened and sealed as PbsCommon does (AES keyed by SHA-256 of the key text, zero IV).
 */
final class MicroAtm extends Module {
    final Map<String, Map<String, String>> cards = new LinkedHashMap<>();     // PAN -> PIN, BAL, ACNO, NAME
    final Map<String, Map<String, String>> requests = new LinkedHashMap<>();  // REQID -> PSMP request
    final Map<String, Map<String, String>> sessions = new HashMap<>();        // SessionId -> UUID, KEY, SEQ, REQID, HW
    final Map<String, Map<String, String>> terminals = new HashMap<>();       // HwSrNo -> TMK, TPK, TDK, ACK
    final Map<String, Map<String, String>> cardTxns = new LinkedHashMap<>();  // RRN -> card transaction
    final Map<String, String> logons = new HashMap<>();                        // USERID -> HwSrNo it logged on, kept across SDK sessions
    String partnerId = "";
    int nextRrn;

    @Override
    void load(Properties seed) {
        cards.clear(); requests.clear(); sessions.clear(); terminals.clear(); cardTxns.clear(); logons.clear();
        partnerId = seed.getProperty("matm.partner", "").trim();
        nextRrn = 400001;
        for (String k : new TreeSet<>(seed.stringPropertyNames())) {
            Matcher mm = Pattern.compile("matm\\.card\\.(\\d+)\\.(\\w+)").matcher(k);
            if (mm.matches()) cards.computeIfAbsent(mm.group(1), x -> new LinkedHashMap<>()).put(mm.group(2), seed.getProperty(k).trim());
        }
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        if (!type.equals("PSMP") && !type.equals("PSMTU")) return null;
        if (m == null) return Ops.fail("Invalid login");
        return type.equals("PSMP") ? parameters(m, r) : update(m, r);
    }

    /** PSMP: a request id, the partner id and a one-time API key for the SDK (MT 14 withdrawal, 13 balance enquiry). */
    String parameters(Map<String, String> m, Map<String, String> r) {
        String mt = r.getOrDefault("MT", ""), mob = r.getOrDefault("CUMOBNO", "").trim();
        if (!mt.equals("13") && !mt.equals("14")) return Ops.fail("Invalid transaction type");
        if (!mob.matches("\\d{10}")) return Ops.fail("Invalid customer mobile number");
        BigDecimal amt;
        try { amt = Ops.money(r.getOrDefault("AMT", "0").isEmpty() ? "0" : r.get("AMT")); } catch (NumberFormatException e) { return Ops.fail("Invalid amount"); }
        if (mt.equals("14") && (amt.signum() <= 0 || amt.compareTo(new BigDecimal(10000)) > 0)) return Ops.fail("Amount must be between 1 and 10000");
        String reqId = "MATM" + ops.nextTrn++;
        Map<String, String> q = new LinkedHashMap<>();
        q.put("USERID", m.get("USERID")); q.put("MT", mt); q.put("CUMOBNO", mob); q.put("AMT", amt.toPlainString());
        q.put("PID", partnerId); q.put("JWTKEY", hex(16)); q.put("STATUS", "Pending");
        requests.put(reqId, q);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("REQID", reqId); s.put("PID", partnerId); s.put("JWTKEY", q.get("JWTKEY"));
        return Ops.resp("0", s, null);
    }

    /** PSMTU: settles the request from the partner's own record of the card transaction (a withdrawal credits the wallet). */
    String update(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = requests.get(r.getOrDefault("REFNO", ""));
        if (q == null || !q.get("USERID").equals(m.get("USERID"))) return Ops.fail("Invalid reference number");
        if (!q.get("STATUS").equals("Pending")) return Ops.fail("Transaction already updated");
        Map<String, String> t = null;
        for (Map<String, String> c : cardTxns.values())
            if (r.getOrDefault("REFNO", "").equals(c.get("REQID")) && c.get("STATUS").equals("Success")) t = c;
        if (t == null) {
            q.put("STATUS", "Failed");
            Matcher em = Pattern.compile("\"ErrorDtls\"\\s*:\\s*\"([^\"]*)\"").matcher(r.getOrDefault("RES", ""));
            return Ops.fail(em.find() && !em.group(1).isEmpty() ? em.group(1) : "Transaction failed");
        }
        q.put("STATUS", "Success");
        String msg;
        if (q.get("MT").equals("14")) {
            m.put("BAL", Ops.money(m.get("BAL")).add(Ops.money(t.get("AMT"))).toPlainString());
            Map<String, String> w = new LinkedHashMap<>();
            w.put("TRNNO", String.valueOf(ops.nextTrn++)); w.put("SERNAME", "Micro ATM"); w.put("CUSTNO", q.get("CUMOBNO"));
            w.put("AMT", t.get("AMT")); w.put("STATUS", "Success"); w.put("TRNDATE", Ops.now()); w.put("OPRID", t.get("RRN"));
            w.put("STATUSMSG", "Cash withdrawal"); w.put("SERID", "MATM"); w.put("SERTYPE", "50"); w.put("USERID", m.get("USERID"));
            w.put("BALANCE", m.get("BAL")); w.put("CMN", q.get("CUMOBNO")); w.put("UDF2", t.get("CARD")); w.put("UDF4", t.get("BALAFTER"));
            ops.txns.add(w);
            msg = "Cash withdrawal of Rs " + t.get("AMT") + " successful; wallet credited, balance Rs " + m.get("BAL");
        } else {
            msg = "Balance enquiry successful";
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("MSG", msg); s.put("TRDATE", t.get("DATE")); s.put("RRN", t.get("RRN")); s.put("AAB", t.get("BALAFTER"));
        return Ops.resp("0", s, null);
    }

    @Override
    boolean serve(HttpExchange x, String path, String body) throws IOException {
        int i = path.indexOf("/UIService.svc/");
        if (i < 0) return false;
        String method = path.substring(path.lastIndexOf('/') + 1);
        String reply;
        try {
            reply = method.equals("ClientValidationRequest") ? validate(parse(body)) : process(method, parse(body));
        } catch (Exception e) {
            reply = "{\"rc\":\"5003\"}";
        }
        System.out.println("[backend] UIService " + method + " -> " + reply.length() + " bytes");
        Backend.send(x, 200, "application/json", reply);
        x.close();
        return true;
    }

    /** ClientValidationRequest: the session id carries "device|uuid" sealed with the partner key the app was given. */
    String validate(Map<String, Object> body) throws Exception {
        String uuid = null, reqId = null;
        for (Map.Entry<String, Map<String, String>> e : requests.entrySet()) {
            String dev = open(str(body.get("sessionId")), e.getValue().get("JWTKEY"));
            if (dev != null && dev.contains("|") && e.getValue().get("STATUS").equals("Pending")) { uuid = dev.substring(dev.indexOf('|') + 1); reqId = e.getKey(); }
        }
        if (uuid == null) return "{\"rc\":\"5003\"}";
        Map<String, Object> outer = parse(open(str(body.get("payloadData")), uuid));
        if (!hexSha(uuid + "LOGIN").equals(open(str(body.get("hashValue")), uuid))) return "{\"rc\":\"5002\"}";
        Map<String, Object> host = parse(str(outer.get("RequestData")));
        Map<String, String> q = requests.get(reqId);
        Map<String, Object> res = new LinkedHashMap<>();
        String code = "0", msg = "Success";
        if (!q.get("PID").equals(str(host.get("partnerId"))) || !q.get("JWTKEY").equals(str(host.get("apiKey"))) || !reqId.equals(str(host.get("referenceNumber")))) {
            code = "1"; msg = "Invalid partner credentials";
        } else {
            Map<String, Object> creq = new LinkedHashMap<>();
            creq.put("MerchantId", str(host.get("merchantCode")));
            creq.put("SERVICEID", "ATMBE".equals(host.get("transactionType")) ? "172" : "171");
            creq.put("RETURNURL", ""); creq.put("Version", "1");
            creq.put("Amount", new BigDecimal(q.get("AMT")).stripTrailingZeros().toPlainString());
            creq.put("ClientRefID", reqId); creq.put("ClientInitiatorId", str(host.get("subMerchantId")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ClientReq", Ops.json(creq));
            res.put("ResponseData", Ops.json(data));
        }
        String sid = hex(12), key = hex(16);
        Map<String, String> s = new HashMap<>();
        s.put("UUID", uuid); s.put("KEY", key); s.put("SEQ", "132~231"); s.put("REQID", reqId);
        if (logons.containsKey(q.get("USERID"))) s.put("HW", logons.get(q.get("USERID")));
        sessions.put(sid, s);
        res.put("SessionId", sid);
        return seal(s, key, code, msg, res);
    }

    /** Any other ProcessRequest: opens the envelope with the session's key, checks its hash, answers, rotates the key. */
    String process(String method, Map<String, Object> body) throws Exception {
        Map<String, String> s = sessions.get(str(body.get("sessionId")));
        if (s == null) return "{\"rc\":\"5000\"}";
        String plain = open(str(body.get("payloadData")), s.get("KEY"));
        if (plain == null) return "{\"rc\":\"5003\"}";
        String sid = str(body.get("sessionId"));
        if (!b64Sha(hashText(s, sid, s.get("SEQ").split("~")[0])).equals(open(str(body.get("hashValue")), s.get("KEY")))) return "{\"rc\":\"5002\"}";
        Map<String, Object> in = parse(str(parse(plain).get("RequestData")));
        Map<String, Object> res = new LinkedHashMap<>();
        String[] cm = answer(method, s, in, res);
        return seal(s, hex(16), cm[0], cm[1], res);
    }

    /** Fills res (ResponseData) and returns {ResponseCode, DisplayMessage}. */
    String[] answer(String method, Map<String, String> s, Map<String, Object> in, Map<String, Object> res) throws Exception {
        Map<String, Object> ui = new LinkedHashMap<>();
        switch (method) {
            case "CardTransactionLogOn": {
                String hw = str(in.get("HwSrNo"));
                if (hw.isEmpty()) return new String[]{"1", "Pin pad serial number missing"};
                Map<String, String> t = terminals.computeIfAbsent(hw, k -> new HashMap<>());
                t.put("TPK", hex(16)); t.put("TLK", hex(16)); s.put("HW", hw); logons.put(requests.get(s.get("REQID")).get("USERID"), hw);
                ui.put("RRN", str(in.get("RRN"))); ui.put("Response", "Success");
                ui.put("New_TMK_Flag", t.containsKey("ACK") ? "N" : "Y"); ui.put("TLK", t.get("TLK")); ui.put("TPK", t.get("TPK"));
                res.put("ResponseData", Ops.json(ui));
                return new String[]{"0", "Log on successful"};
            }
            case "HSMDownloadKey": {
                Map<String, String> t = terminals.get(str(in.get("HwSrNo")));
                if (t == null) return new String[]{"1", "Terminal not logged on"};
                t.put("TMK", hex(16));
                ui.put("New_Master_Key", t.get("TMK"));
                res.put("ResponseData", Ops.json(ui));
                return new String[]{"0", "Master key issued"};
            }
            case "AckHSM": {
                Map<String, String> t = terminals.get(str(in.get("HwSrNo")));
                if (t == null || !t.containsKey("TMK")) return new String[]{"1", "No master key issued"};
                t.put("ACK", "Y");
                return new String[]{"0", "Master key acknowledged"};
            }
            case "CardBalanceEnquiryEMV":
            case "CreditDebitTransactionEMV":
                return card(method.startsWith("Credit"), s, in, res);
            case "AckEMV": {
                Map<String, String> t = cardTxns.get(str(in.get("RRN")));
                if (t == null) return new String[]{"1", "Transaction not found"};
                t.put("ACK", str(in.get("Status")));
                ui.put("AvailableBalance", t.get("BALAFTER"));
                res.put("ResponseData", Ops.json(Map.of("Uires", Ops.json(ui))));
                return new String[]{"0", "Acknowledged"};
            }
            case "ReversalEMV": {
                Map<String, String> t = cardTxns.get(str(in.get("RRN")));
                if (t == null || !t.get("STATUS").equals("Success")) return new String[]{"1", "Transaction not found"};
                Map<String, String> c = cards.get(t.get("PAN"));
                c.put("BAL", Ops.money(c.get("BAL")).add(Ops.money(t.get("AMT"))).toPlainString());
                t.put("STATUS", "Reversed");
                res.put("ResponseData", Ops.json(Map.of("ClientRes", clientRes(t))));
                return new String[]{"0", "Transaction reversed"};
            }
            case "CardTransactionStatusEMV": {
                Map<String, String> t = null;
                for (Map<String, String> c : cardTxns.values()) if (str(in.get("X_CORRELATION_ID")).equals(c.get("REQID"))) t = c;
                if (t == null) return new String[]{"1", "Transaction not found"};
                ui.put("status", t.get("STATUS")); ui.put("Amount", t.get("AMT")); ui.put("Localdate", t.get("DATE"));
                ui.put("RRN", t.get("RRN")); ui.put("TransactionType", t.get("TYPE"));
                res.put("ResponseData", Ops.json(Map.of("Uires", Ops.json(ui), "ClientRes", clientRes(t))));
                return new String[]{"0", "Success"};
            }
            default:
                return new String[]{"1", "Unknown method " + method};
        }
    }

    /** Balance enquiry or cash withdrawal on the card track 2 names, after checking its PIN block under the terminal's TPK. */
    String[] card(boolean debit, Map<String, String> s, Map<String, Object> in, Map<String, Object> res) throws Exception {
        String track2 = new String(unhex(str(in.get("Track_2_data"))), StandardCharsets.US_ASCII);
        String pan = track2.contains("=") ? track2.substring(0, track2.indexOf('=')) : "";
        Map<String, String> c = cards.get(pan);
        Map<String, String> term = terminals.get(s.getOrDefault("HW", ""));
        Map<String, Object> ui = new LinkedHashMap<>();
        ui.put("RupayFailed", "N");
        if (c == null) return decline(res, ui, "14", "Invalid card");
        if (term == null) return decline(res, ui, "91", "Terminal not logged on");
        String pin = pinOf(str(in.get("PIN_Data")), pan, term.get("TPK"));
        if (!c.get("PIN").equals(pin)) return decline(res, ui, "55", "Incorrect PIN");
        BigDecimal amt = debit ? Ops.money(str(in.get("Amount"))) : BigDecimal.ZERO.setScale(2);
        BigDecimal bal = Ops.money(c.get("BAL"));
        if (debit && (amt.signum() <= 0 || amt.compareTo(bal) > 0)) return decline(res, ui, "51", "Insufficient funds");
        bal = bal.subtract(amt);
        c.put("BAL", bal.toPlainString());
        String rrn = String.valueOf(nextRrn++), auth = String.format("%06d", ops.random.nextInt(1000000));
        Date now = new Date();
        Map<String, String> t = new LinkedHashMap<>();
        t.put("RRN", rrn); t.put("REQID", s.get("REQID")); t.put("PAN", pan); t.put("AMT", amt.toPlainString());
        t.put("TYPE", debit ? "CW" : "BE"); t.put("STATUS", "Success"); t.put("BALAFTER", bal.toPlainString());
        t.put("DATE", new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(now));
        String masked = pan.substring(0, 6) + "XXXXXX" + pan.substring(pan.length() - 4);
        t.put("CARD", masked);
        cardTxns.put(rrn, t);
        ui.put("RRN", rrn); ui.put("CardNumber", masked); ui.put("AvailableBalance", bal.toPlainString());
        ui.put("TransactionDatetime", t.get("DATE")); ui.put("AccountNo", c.get("ACNO"));
        // issuer authentication data: ARPC (first 8 bytes of SHA-256 over RRN and PAN) and response code "00"
        ui.put("ChipData", "910A" + hexSha(rrn + pan).substring(0, 16).toUpperCase() + "3030");
        ui.put("AuthCode", auth); ui.put("returnCode", "00");
        if (debit) {
            ui.put("TxnStatus", "Success"); ui.put("TxnAmt", amt.toPlainString()); ui.put("X_CORRELATION_ID", s.get("REQID"));
            ui.put("TransactionTime", new SimpleDateFormat("HH:mm:ss").format(now));
            ui.put("TransactionDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        } else {
            ui.put("BalanceEnquiryStatus", "Success");
        }
        res.put("ResponseData", Ops.json(Map.of("Uires", Ops.json(ui), "ClientRes", clientRes(t))));
        return new String[]{"0", debit ? "Withdrawal successful" : "Balance enquiry successful"};
    }

    String[] decline(Map<String, Object> res, Map<String, Object> ui, String rc, String msg) {
        ui.put("returnCode", rc); ui.put("ChipData", "");
        res.put("ResponseData", Ops.json(Map.of("Uires", Ops.json(ui), "ClientRes", Ops.json(Map.of("Status", "Failed", "Message", msg)))));
        return new String[]{rc, msg};
    }

    String clientRes(Map<String, String> t) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Status", t.get("STATUS")); o.put("ClientRefID", t.get("REQID")); o.put("RRN", t.get("RRN"));
        o.put("Amount", t.get("AMT")); o.put("Balance", t.get("BALAFTER")); o.put("TxnDate", t.get("DATE"));
        return Ops.json(o);
    }

    /** The clear PIN of an ISO 9564 format 0 PIN block enciphered with the TPK (triple DES, ECB), or null. */
    static String pinOf(String pinBlockHex, String pan, String tpk) {
        try {
            byte[] k = unhex(tpk), k24 = new byte[24];
            System.arraycopy(k, 0, k24, 0, 16); System.arraycopy(k, 0, k24, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            byte[] block = c.doFinal(unhex(pinBlockHex));
            byte[] panField = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            for (int i = 0; i < 8; i++) block[i] ^= panField[i];
            String clear = hex(block);
            int len = Character.digit(clear.charAt(1), 16);
            // ISO 9564 format 0 also requires a PIN length of 4 to 12 and F in every unused
            // nibble. This stub checks only the leading control nibble; a length that runs past
            // the block's 16 digits makes substring throw, and the catch turns that into null.
            return clear.charAt(0) == '0' ? clear.substring(2, 2 + len) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The reply envelope: rc, the next key and the sequence sealed with the session uuid, the payload with the next key. */
    String seal(Map<String, String> s, String nextKey, String code, String msg, Map<String, Object> res) throws Exception {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("RequestId", hex(8)); p.put("DisplayMessage", msg); p.put("ResponseCode", code);
        p.put("ClientRefID", s.get("REQID")); p.put("ResponseMessage", msg);
        p.putAll(res);
        s.put("KEY", nextKey);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("rc", "0"); o.put("dk", close(nextKey, s.get("UUID"))); o.put("seq", close(s.get("SEQ"), s.get("UUID")));
        o.put("payloadResponse", close(Ops.json(p), nextKey));
        return Ops.json(o);
    }

    /** PbsCommon's hash text: digits 1 uuid, 2 session id, 3 key, joined with "|". */
    static String hashText(Map<String, String> s, String sid, String seq) {
        StringJoiner j = new StringJoiner("|");
        for (char d : seq.toCharArray()) j.add(d == '1' ? s.get("UUID") : d == '2' ? sid : s.get("KEY"));
        return j.toString();
    }

    static Cipher aes(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    static String close(String plain, String key) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String open(String sealed, String key) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String hexSha(String s) throws Exception { return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }

    static String b64Sha(String s) throws Exception { return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }

    String hex(int n) { byte[] b = new byte[n]; ops.random.nextBytes(b); return hex(b).toUpperCase(); }

    static String hex(byte[] b) { StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    /** A flat JSON object (string, number, boolean values; nested values kept as their JSON text). */
    static Map<String, Object> parse(String json) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (json == null) return m;
        Matcher km = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*").matcher(json);
        int pos = json.indexOf('{') + 1;
        while (km.find(pos)) {
            int v = km.end(), end;
            char ch = json.charAt(v);
            Object val;
            if (ch == '"') {
                StringBuilder sb = new StringBuilder();
                int i = v + 1;
                for (; json.charAt(i) != '"'; i++) {
                    if (json.charAt(i) == '\\') {
                        char e = json.charAt(++i);
                        if (e == 'u') { sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; }
                        else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
                    } else sb.append(json.charAt(i));
                }
                val = sb.toString(); end = i + 1;
            } else if (ch == '{' || ch == '[') {
                int depth = 0, i = v; boolean inStr = false;
                for (; ; i++) {
                    char c = json.charAt(i);
                    if (inStr) { if (c == '\\') i++; else if (c == '"') inStr = false; }
                    else if (c == '"') inStr = true;
                    else if (c == '{' || c == '[') depth++;
                    else if ((c == '}' || c == ']') && --depth == 0) break;
                }
                val = json.substring(v, i + 1); end = i + 1;
            } else {
                int i = v;
                while (i < json.length() && ",}".indexOf(json.charAt(i)) < 0) i++;
                val = json.substring(v, i).trim(); end = i;
            }
            m.put(km.group(1), val);
            pos = end;
            while (pos < json.length() && (json.charAt(pos) == ',' || Character.isWhitespace(json.charAt(pos)))) pos++;
            if (pos >= json.length() || json.charAt(pos) == '}') break;
        }
        return m;
    }
}
