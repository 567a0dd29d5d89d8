// Stand-in for the company's backend: device tokens, crash reports and payment-gateway orders.
// Device tokens (MDI) are kept on the member by Ops.deviceId. A PGP request opens a gateway order for a member whose
// login allows online payment (PGS=1) and answers the parameters the app hands to the gateway; the gateway itself is not rebuilt.
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

final class Background extends Module {
    final List<Map<String, String>> orders = new ArrayList<>();

    @Override
    void load(Properties seed) {
        orders.clear();
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        if (!type.equals("PGP")) return null;
        if (m == null) return Ops.fail("Invalid mobile number or SMS PIN");
        if (!"1".equals(ops.f(m, "PGS"))) return Ops.fail("Online payment is not available for your account");
        Map<String, String> opr = ops.operators.get(r.getOrDefault("OPCODE", ""));
        if (opr == null) return Ops.fail("Invalid operator");
        BigDecimal amt;
        try { amt = Ops.money(r.getOrDefault("AMT", "")); } catch (NumberFormatException e) { return Ops.fail("Invalid amount"); }
        if (amt.signum() <= 0) return Ops.fail("Invalid amount");
        String key = ops.f(m, "PGKEY"), salt = ops.f(m, "PGSALT"), txnid = "PG" + (ops.nextTrn++);
        String pinfo = opr.get("SERNAME") + " " + r.getOrDefault("CMOBNO", "");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("TXNID", txnid); o.put("USERID", m.get("USERID")); o.put("OPCODE", opr.get("OPCODE")); o.put("CMOBNO", r.getOrDefault("CMOBNO", ""));
        o.put("AMT", amt.toPlainString()); o.put("STV", r.getOrDefault("STV", "")); o.put("STATUS", "Initiated"); o.put("DATE", Ops.now());
        orders.add(o);
        String back = ops.f(m, "PATH") + "PGResponse.aspx?txnid=" + txnid + "&status=";
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("KEY", key); x.put("MID", ops.f(m, "PGMID")); x.put("SALT", salt); x.put("TXNID", txnid);
        x.put("HASH", sha512(key + "|" + txnid + "|" + amt.toPlainString() + "|" + pinfo + "|" + m.get("FNAME") + "|" + m.get("EMAIL") + "|" + salt));
        x.put("PINFO", pinfo); x.put("SP", ops.f(m, "PGSP")); x.put("SURL", back + "success"); x.put("FURL", back + "failure"); x.put("CURL", back + "cancel");
        return Ops.ok("Order " + txnid + " of Rs " + amt + " created", x);
    }

    static String sha512(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
