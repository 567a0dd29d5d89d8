// Stand-in for the AnFu AF60S Bluetooth card reader (device): answers the reader's "AF" byte protocol over a stream pair.
package af60s;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests: 'A' 'F', BCD length, '/', command (2 bytes), sequence, TLVs (1-byte tags), 0x03, LRC.
 * Replies: 'A' 'F', binary length, '/', command, sequence, status "00", TLVs, 0x03, LRC (XOR of length and payload).
 * The card the customer presents (present()) is read by track (magnetic) or by the EMV kernel (chip); the PIN the
 * customer types comes back as an ISO 9564 format 0 PIN block under the PIN key the app loaded.
 */
public class Af60sReader {
    /** A card held to the reader, and the PIN the customer will type for it. */
    public static final class Card {
        final String pan, expiry, serviceCode, pin;
        final boolean chip;

        public Card(String pan, String expiry, String serviceCode, boolean chip, String pin) {
            this.pan = pan; this.expiry = expiry; this.serviceCode = serviceCode; this.chip = chip; this.pin = pin;
        }

        String track2() { return pan + "D" + expiry + serviceCode + "0000000000"; }
    }

    private final String serial;
    private String firmware;
    private Card card;
    private String pinKey = "", trackKey = "", mainKey = "";
    private String amount = "000000000000";
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private volatile boolean running = true;

    public Af60sReader(String serial, String firmware) {
        this.serial = serial;
        this.firmware = firmware;
    }

    /** The customer holds this card to the reader for the next transaction. */
    public synchronized void present(Card card) { this.card = card; }

    public String firmware() { return firmware; }

    public void stop() { running = false; }

    /** Serves the app on a background thread until the stream closes. */
    public void attach(final InputStream fromApp, final OutputStream toApp) {
        Thread t = new Thread(() -> {
            try {
                while (running) {
                    byte[] frame;
                    try {
                        frame = readFrame(fromApp);
                    } catch (java.io.IOException pipe) {   // the app's writer thread ended: wait for its next command
                        if (String.valueOf(pipe.getMessage()).contains("closed")) return;     // the app closed the link
                        Thread.sleep(20);
                        continue;
                    }
                    if (frame == null) return;
                    byte[] reply = answer(frame);
                    System.err.println("[af60s] " + hex(frame).substring(8, 14) + " -> " + (reply == null ? "-" : hex(reply).substring(16, 20)));
                    if (reply != null) { toApp.write(reply); toApp.flush(); }
                }
            } catch (Exception e) {
                System.err.println("[af60s] link ended: " + e);
            }
        }, "af60s-reader");
        t.setDaemon(true);
        t.start();
    }

    static byte[] readFrame(InputStream in) throws Exception {
        int a = in.read();
        while (a >= 0 && a != 'A') a = in.read();
        if (a < 0 || in.read() != 'F') return null;
        int hi = in.read(), lo = in.read();
        int len = Integer.parseInt(String.format("%02x%02x", hi, lo));      // BCD length of '/'+cmd+seq+body
        byte[] f = new byte[len + 6];
        f[0] = 'A'; f[1] = 'F'; f[2] = (byte) hi; f[3] = (byte) lo;
        for (int i = 4; i < f.length; i++) { int b = in.read(); if (b < 0) return null; f[i] = (byte) b; }
        return f;
    }

    /** True when the request's LRC (XOR of length, '/', command, sequence and body) is right. */
    static boolean lrcOk(byte[] f) {
        byte x = 0;
        for (int i = 2; i < f.length - 2; i++) x ^= f[i];
        return f[f.length - 2] == 3 && f[f.length - 1] == x;
    }

    synchronized byte[] answer(byte[] f) throws Exception {
        int c1 = f[5] & 0xFF, c2 = f[6] & 0xFF;
        byte seq = f[7];
        if (!lrcOk(f)) return reply(c1, c2, seq, "01", "");
        byte[] body = new byte[f.length - 10];
        System.arraycopy(f, 8, body, 0, body.length);
        Map<String, String> in = tlvs(hex(body));
        String cmd = String.format("%02X%02X", c1, c2);
        switch (cmd) {
            case "F101":
                if (in.containsKey("01"))
                    return reply(c1, c2, seq, "00", tlv("01", padFF(ascii(serial), 16)) + tlv("02", "01") + tlv("06", padFF(ascii("AF60S-" + serial), 16))
                            + tlv("08", "01") + tlv("09", hex(sha(serial + in.get("01"))).substring(0, 16)) + tlv("0C", ascii(firmware)));
                return reply(c1, c2, seq, "00", tlv("04", "85") + tlv("05", "00"));
            case "D121": {                      // start the swiper: the card held to it is detected
                if (card == null) return reply(c1, c2, seq, "07", "");
                if (in.containsKey("03")) amount = in.get("03");
                return reply(c1, c2, seq, "00", tlv("01", card.chip ? "02" : "01") + tlv("02", "9000"));
            }
            case "D122": {                      // magnetic track read
                if (card == null) return reply(c1, c2, seq, "09", "");
                String t2 = card.track2();
                if (t2.length() % 2 == 1) t2 += "F";
                return reply(c1, c2, seq, "00", tlv("01", "00") + tlv("02", card.chip ? "01" : "00") + tlv("05", padF(card.pan))
                        + tlv("06", card.expiry) + tlv("08", "02") + tlv("09", "01") + tlv("0A", t2));
            }
            case "1C05":
            case "1C08": {                      // EMV kernel: first GENERATE AC asks for an online cryptogram (ARQC)
                if (card == null || !card.chip) return reply(c1, c2, seq, "09", "");
                String t2 = card.track2();
                if (t2.length() % 2 == 1) t2 += "F";
                String atc = "0001", un = hex(sha(card.pan + amount)).substring(0, 8);
                // The unpredictable number here comes from PAN and amount, so it repeats for the
                // same card and amount, and the ATC stays fixed; under EMV the terminal supplies a
                // fresh random number and the card's ATC grows with each transaction.
                String arqc = hex(sha(card.pan + amount + atc + un)).substring(0, 16).toUpperCase();
                String icc = tlv("5A", padF(card.pan)) + tlv("57", t2) + tlv("5F24", card.expiry + "31") + tlv("5F34", "01")
                        + tlv("82", "3900") + tlv("84", "A0000005241010") + tlv("95", "0000008000") + tlv("9A", "250101") + tlv("9C", "01")
                        + tlv("5F2A", "0356") + tlv("9F02", amount) + tlv("9F03", "000000000000") + tlv("9F10", "06010A03A4A002")
                        + tlv("9F1A", "0356") + tlv("9F26", arqc) + tlv("9F27", "80") + tlv("9F33", "E0F0C8") + tlv("9F34", "420300")
                        + tlv("9F35", "22") + tlv("9F36", atc) + tlv("9F37", un) + tlv("9F06", "A0000005241010") + tlv("DF75", "9000");
                return reply(c1, c2, seq, "00", tlv("01", icc));
            }
            case "1C01": {                      // EMV data of the card by tag list
                if (card == null) return reply(c1, c2, seq, "09", "");
                return reply(c1, c2, seq, "00", tlv("01", tlv("9F09", "0002") + tlv("9F1E", "3132333435363738")));
            }
            case "1C02":
                return reply(c1, c2, seq, "00", tlv("01", in.getOrDefault("01", "")));
            case "1C06": {                      // second GENERATE AC with the issuer's response: approve when it says "00"
                String issuer = in.getOrDefault("01", "");
                boolean approve = issuer.contains("8A023030") || issuer.startsWith("910A") && issuer.endsWith("3030");
                return reply(c1, c2, seq, "00", tlv("01", tlv("DF75", approve ? "01" : "02") + tlv("02", tlv("9F27", approve ? "40" : "00"))));
            }
            case "1E21": {                      // the customer types the PIN: ISO 9564-0 block under the PIN key
                if (card == null) return reply(c1, c2, seq, "09", "");
                return reply(c1, c2, seq, "00", tlv("01", pinBlock(card.pin, card.pan, pinKey)));
            }
            case "1E02":
                return reply(c1, c2, seq, "00", tlv("01", trackKey.isEmpty() ? in.getOrDefault("01", "") : tdes(trackKey, in.getOrDefault("01", ""))));
            case "1E03":
                mainKey = in.getOrDefault("01", "");
                return reply(c1, c2, seq, mainKey.length() == 32 ? "00" : "01", "");
            case "1E04":
                if (in.containsKey("01")) pinKey = in.get("01");
                if (in.containsKey("03")) trackKey = in.get("03");
                return reply(c1, c2, seq, pinKey.length() == 32 ? "00" : "01", "");
            case "1D08":
                return reply(c1, c2, seq, "00", "");
            case "D102":
                return reply(c1, c2, seq, "00", "");
            case "E1EB": {                      // firmware: start (size), blocks, then the SHA-256 of the whole image
                String step = in.getOrDefault("01", "");
                if (step.equals("00")) { image.reset(); return reply(c1, c2, seq, "00", ""); }
                if (step.equals("01")) { image.write(unhex(in.getOrDefault("03", ""))); return reply(c1, c2, seq, "00", ""); }
                boolean ok = hex(MessageDigest.getInstance("SHA-256").digest(image.toByteArray())).equalsIgnoreCase(in.getOrDefault("02", ""));
                if (ok) firmware = "AF60S-" + hex(sha(hex(image.toByteArray()))).substring(0, 6).toUpperCase();
                return reply(c1, c2, seq, ok ? "00" : "01", "");
            }
            default:
                return reply(c1, c2, seq, "01", "");
        }
    }

    static byte[] reply(int c1, int c2, byte seq, String status, String tlvHex) {
        byte[] body = unhex(tlvHex);
        byte[] payload = new byte[6 + body.length];
        payload[0] = '/'; payload[1] = (byte) c1; payload[2] = (byte) c2; payload[3] = seq;
        payload[4] = (byte) status.charAt(0); payload[5] = (byte) status.charAt(1);
        System.arraycopy(body, 0, payload, 6, body.length);
        byte[] out = new byte[payload.length + 6];
        out[0] = 'A'; out[1] = 'F'; out[2] = (byte) (payload.length >> 8); out[3] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 4, payload.length);
        byte lrc = (byte) (out[2] ^ out[3]);
        for (byte b : payload) lrc ^= b;
        out[out.length - 2] = 3; out[out.length - 1] = lrc;
        return out;
    }

    /** TLV as the reader writes it: tag, length (81 nn / 82 nn nn above 127 bytes), value. */
    static String tlv(String tag, String value) {
        int n = value.length() / 2;
        String len = n < 0x80 ? String.format("%02X", n) : n < 0x100 ? String.format("81%02X", n) : String.format("82%04X", n);
        return tag + len + value;
    }

    /** 1-byte tags, or 2-byte tags starting 5F, 9F or DF; lengths short or 81/82. */
    static Map<String, String> tlvs(String hex) {
        Map<String, String> m = new LinkedHashMap<>();
        int i = 0;
        while (i + 4 <= hex.length()) {
            String t = hex.substring(i, i + 2).toUpperCase();
            i += 2;
            if (t.equals("5F") || t.equals("9F") || t.equals("DF")) { t += hex.substring(i, i + 2).toUpperCase(); i += 2; }
            int len = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (len == 0x81) { len = Integer.parseInt(hex.substring(i, i + 2), 16); i += 2; }
            else if (len == 0x82) { len = Integer.parseInt(hex.substring(i, i + 4), 16); i += 4; }
            if (i + 2 * len > hex.length()) break;
            m.put(t, hex.substring(i, i + 2 * len));
            i += 2 * len;
        }
        return m;
    }

    /** ISO 9564 format 0: (0, PIN length, PIN, F padding) XOR (0000, 12 PAN digits before the check digit), 3DES under the key. */
    public static String pinBlock(String pin, String pan, String key) throws Exception {
        StringBuilder p = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (p.length() < 16) p.append('F');
        byte[] a = unhex(p.toString()), b = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) a[i] ^= b[i];
        return tdes(key, hex(a)).toUpperCase();
    }

    static String tdes(String key, String dataHex) throws Exception {
        byte[] k = unhex(key), k24 = new byte[24];
        System.arraycopy(k, 0, k24, 0, 16); System.arraycopy(k, 0, k24, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
        byte[] d = unhex(dataHex);
        if (d.length % 8 != 0) { byte[] p = new byte[(d.length / 8 + 1) * 8]; System.arraycopy(d, 0, p, 0, d.length); d = p; }
        return hex(c.doFinal(d)).toUpperCase();
    }

    static byte[] sha(String s) throws Exception { return MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8")); }

    static String ascii(String s) { StringBuilder b = new StringBuilder(); for (char ch : s.toCharArray()) b.append(String.format("%02X", (int) ch)); return b.toString(); }

    static String padFF(String hex, int bytes) { StringBuilder b = new StringBuilder(hex); while (b.length() < bytes * 2) b.append("FF"); return b.toString(); }

    static String padF(String digits) { return digits.length() % 2 == 0 ? digits : digits + "F"; }

    static String hex(byte[] b) { StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02X", x)); return sb.toString(); }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
