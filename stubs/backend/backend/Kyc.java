// Stand-in for the company's backend: digital KYC and the KYC SDK's backend.
package backend;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * GetDigoKYCParameters (GDKP) opens a KYC request for the member (REQID, a one-time TOKENID, IDENTIFIER = the
 * member's mobile); the SDK then calls its backend (api.torvenor.example, Bearer base64url(identifier:token)) for
 * the request's task (KYC_REQUEST), the consent texts (AADHAAR_OFFLINE_KYC) and the checks (OFFLINE_KYC,
 * ID_CARD_ANALYSIS, FACE_MATCH); GetDKYC_ResponseUpdate (DKRU) closes the request: a success counts only when the
 * SDK's backend verified the request (a SELFIE task asks that backend nothing: the SDK's own success closes it), and
 * then marks the member's digital KYC done.
 */
final class Kyc extends Module {
    static final String SDK_HOSTS = "api.torvenor.example sandbox.torvenor.example";

    final Map<String, Map<String, String>> requests = new LinkedHashMap<>();   // REQID -> request
    final Map<String, String> settings = new HashMap<>();                      // kyc.* of the seed
    int nextReq;

    @Override
    void load(Properties seed) {
        requests.clear();
        settings.clear();
        nextReq = 7001;
        for (String k : seed.stringPropertyNames())
            if (k.startsWith("kyc.")) settings.put(k.substring(4), seed.getProperty(k).trim());
    }

    @Override
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) {
        switch (type) {
            case "GDKP": return m == null ? Ops.fail("Invalid mobile number or SMS PIN") : parameters(m);
            case "DKRU": return m == null ? Ops.fail("Invalid mobile number or SMS PIN") : update(m, r);
            default: return null;
        }
    }

    String parameters(Map<String, String> m) {
        if ("1".equals(m.get("DKYC"))) return Ops.fail("Digital KYC is already completed");
        Map<String, String> q = new HashMap<>();
        q.put("REQID", "DK" + nextReq++);
        q.put("USERID", m.get("USERID"));
        q.put("IDENTIFIER", m.get("MOBNO"));
        q.put("TOKENID", Integer.toHexString(new Random().nextInt()) + Long.toHexString(System.nanoTime()));
        q.put("TASK", m.getOrDefault("DKYCTASK", settings.getOrDefault("task", "OFFLINE_KYC")));
        q.put("FACE_MATCH", m.getOrDefault("DKYCFACEMATCH", settings.getOrDefault("face_match", "false")));
        q.put("STATE", "OPEN");
        requests.put(q.get("REQID"), q);
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"REQID", "TOKENID", "IDENTIFIER"}) o.put(k, q.get(k));
        return Ops.resp("0", o, null);
    }

    String update(Map<String, String> m, Map<String, String> r) {
        Map<String, String> q = requests.get(r.getOrDefault("REQID", ""));
        if (q == null || !q.get("USERID").equals(m.get("USERID"))) return Ops.fail("Invalid KYC request");
        if (!"OPEN".equals(q.get("STATE")) && !"VERIFIED".equals(q.get("STATE"))) return Ops.fail("KYC request " + q.get("REQID") + " is already closed");
        if ("1".equals(r.get("STATUS"))) {
            if (!"VERIFIED".equals(q.get("STATE")) && !"SELFIE".equals(q.get("TASK"))) return Ops.fail("KYC request " + q.get("REQID") + " is not verified");
            q.put("STATE", "DONE");
            m.put("DKYC", "1");
            return Ops.ok("Digital KYC completed for request " + q.get("REQID"), null);
        }
        q.put("STATE", "FAILED");
        // the SDK backend's refusal, else what the SDK reported (MSG holds its task response)
        String reported = field(Backend.unescape(r.getOrDefault("MSG", "")), "data");
        String reason = q.getOrDefault("REASON", reported.isEmpty() ? "not completed" : reported);
        return Ops.fail("Digital KYC failed for request " + q.get("REQID") + ": " + reason);
    }

    @Override
    boolean serve(HttpExchange x, String path, String body) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        if (!Arrays.asList(SDK_HOSTS.split(" ")).contains(host)) return false;
        Map<String, String> q = bearer(x.getRequestHeaders().getFirst("Authorization"));
        if (q == null) { Backend.send(x, 401, "application/json", "{\"message\":\"Invalid client credentials\"}"); return true; }
        Map<String, Object> o = new LinkedHashMap<>();
        int code = 200;
        String type = field(body, "type");
        if ("KYC_REQUEST".equals(type)) {
            o.put("request_id", q.get("REQID"));
            o.put("task_type", q.get("TASK"));
            o.put("face_match", Boolean.parseBoolean(q.get("FACE_MATCH")));
            o.put("face_match_percent", Integer.parseInt(settings.getOrDefault("face_match_percent", "70")));
            o.put("id_types", List.of(settings.getOrDefault("id_types", "PAN").split(",")));
        } else if ("AADHAAR_OFFLINE_KYC".equals(type)) {
            o.put("consents", List.of(settings.getOrDefault("consent.1", ""), settings.getOrDefault("consent.2", ""), settings.getOrDefault("consent.3", "")));
        } else if ("OFFLINE_KYC".equals(type)) {
            code = offlineKyc(q, body, o);
        } else if ("ID_CARD_ANALYSIS".equals(type)) {
            code = idCard(q, body, o);
        } else if ("FACE_MATCH".equals(type)) {
            code = faceMatch(image(field(body, "selfie")), image(field(body, "selfie_2")), field(body, "face_match_percent"), o) ? 200 : 400;
        } else {
            code = 400;
            o.put("message", "Unknown type " + type);
        }
        if (code != 200 && o.containsKey("message")) q.put("REASON", String.valueOf(o.get("message")));
        String json = Ops.json(o);
        System.out.println("[backend] torvenor " + type + " " + q.get("REQID") + " -> " + code + " " + json);
        Backend.send(x, code, "application/json", json);
        return true;
    }

    /** The offline e-KYC ZIP must hold the UIDAI XML; the share code is 4 digits; the XML's name must be the member's. */
    int offlineKyc(Map<String, String> q, String body, Map<String, Object> o) {
        String xml = null;
        // The ZIP is read without a password and the XML's signature is never checked, unlike
        // UIDAI's offline e-KYC files, which are password-protected with the share code and
        // signed. Here the share code is checked only for its four-digit form.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(field(body, "zip_file"))))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                if (e.getName().toLowerCase().endsWith(".xml")) xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            xml = null;
        }
        if (xml == null) { o.put("message", "Offline KYC file could not be read"); return 400; }
        if (!field(body, "share_code").matches("\\d{4}")) { o.put("message", "Share code must be 4 digits"); return 400; }
        Matcher name = Pattern.compile("<Poi[^>]*\\bname=\"([^\"]*)\"").matcher(xml);
        Map<String, String> m = ops.members.get(q.get("USERID"));
        String memberName = m.getOrDefault("FNAME", "") + " " + m.getOrDefault("LNAME", "");
        if (!name.find() || !name.group(1).trim().equalsIgnoreCase(memberName.trim())) {
            o.put("message", "Aadhaar name does not match the member's name");
            return 422;
        }
        o.put("request_id", field(body, "unique_request_id"));
        o.put("name", name.group(1));
        if ("true".equals(field(body, "face_match"))) {
            Matcher pht = Pattern.compile("(?s)<Pht>(.*?)</Pht>").matcher(xml);
            if (!faceMatch(pht.find() ? image(pht.group(1)) : null, image(field(body, "selfie")), field(body, "face_match_percent"), o)) return 200;
        }
        q.put("STATE", "VERIFIED");
        return 200;
    }

    /** The front side must be a picture; a face match, when asked, compares the selfie with it. */
    int idCard(Map<String, String> q, String body, Map<String, Object> o) {
        BufferedImage front = image(field(body, "front_part"));
        if (front == null) { o.put("message", "ID card image could not be read"); return 400; }
        o.put("analysis_response", Map.of("id_type", settings.getOrDefault("id_types", "PAN").split(",")[0],
                "width", front.getWidth(), "height", front.getHeight()));
        if ("true".equals(field(body, "face_match")) && !faceMatch(front, image(field(body, "selfie")), field(body, "face_match_percent"), o)) return 200;
        q.put("STATE", "VERIFIED");
        return 200;
    }

    /** Plain rule: confidence = 100 - the mean colour distance (in %) of the two pictures scaled to 16x16. */
    boolean faceMatch(BufferedImage a, BufferedImage b, String percent, Map<String, Object> o) {
        if (a == null || b == null) { o.put("message", "Face image could not be read"); return false; }
        long diff = 0;
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) {
                int p = a.getRGB(x * a.getWidth() / 16, y * a.getHeight() / 16), s = b.getRGB(x * b.getWidth() / 16, y * b.getHeight() / 16);
                for (int sh = 0; sh <= 16; sh += 8) diff += Math.abs(((p >> sh) & 0xff) - ((s >> sh) & 0xff));
            }
        int confidence = (int) (100 - diff * 100 / (16 * 16 * 3 * 255));
        int need = percent.matches("\\d+") && Integer.parseInt(percent) > 0 ? Integer.parseInt(percent) : 70;
        boolean matched = confidence >= need;
        o.put("result_meta", Map.of("match_result", matched ? "MATCHED" : "NOT_MATCHED", "confidence", String.valueOf(confidence)));
        return matched;
    }

    Map<String, String> bearer(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] idToken;
        try {
            idToken = new String(Base64.getUrlDecoder().decode(auth.substring(7).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (Map<String, String> q : requests.values())
            if (idToken.length == 2 && q.get("IDENTIFIER").equals(idToken[0]) && q.get("TOKENID").equals(idToken[1])) return q;
        return null;
    }

    static BufferedImage image(String b64) {
        try {
            return b64.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A top-level string or boolean field of the SDK's JSON body. */
    static String field(String json, String name) {
        Matcher s = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"|true|false|-?\\d+)").matcher(json);
        if (!s.find()) return "";
        if (!s.group(1).equals("\"")) return s.group(1);
        // the string read char by char: a regex over a photo's base64 overflows the stack
        StringBuilder v = new StringBuilder();
        for (int i = s.end(); i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\' && i + 1 < json.length()) c = json.charAt(++i) == 'n' ? '\n' : json.charAt(i);
            v.append(c);
        }
        return v.toString();
    }
}
