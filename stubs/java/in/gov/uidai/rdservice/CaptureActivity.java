// Stand-in for a fingerprint scanner's UIDAI RD service app (a device): INFO answers the device and service info, CAPTURE reads PID_OPTIONS and answers PID_DATA (a PID block built from the options, base64, not encrypted for UIDAI).
package in.gov.uidai.rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity {
    static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String rdsId = request.getPackage() != null ? request.getPackage() : getPackageName();
        String serial = "SN" + Integer.toHexString(rdsId.hashCode()).toUpperCase(Locale.ROOT);
        String deviceInfo = "<DeviceInfo dpId=\"STANDIN.DP\" rdsId=\"" + rdsId + "\" rdsVer=\"1.0.0\" dc=\"" + serial + "-DC\" mi=\"STANDIN\" mc=\"\">"
                + "<additional_info><Param name=\"srno\" value=\"" + serial + "\"/></additional_info></DeviceInfo>";
        Intent answer = new Intent();
        if (INFO.equals(request.getAction())) {
            answer.putExtra("DEVICE_INFO", deviceInfo);
            answer.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"" + rdsId + "\"><Interface id=\"DEVICEINFO\" path=\"" + INFO
                    + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
        } else {
            answer.putExtra("PID_DATA", capture(request.getStringExtra("PID_OPTIONS"), deviceInfo));
        }
        setResult(RESULT_OK, answer);
        finish();
    }

    /** The PID data for the options: one finger record per requested finger, in the requested format and PID version. */
    static String capture(String pidOptions, String deviceInfo) {
        String opts = pidOptions == null ? null : find(pidOptions, "<Opts\\s([^>]*)/?>");
        int fCount = opts == null ? -1 : number(attr(opts, "fCount"));
        if (opts == null || fCount < 1 || fCount > 10) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PidOptions\" fCount=\"0\" fType=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
        String fType = attr(opts, "fType").isEmpty() ? "0" : attr(opts, "fType");
        String pidVer = attr(opts, "pidVer").isEmpty() ? "2.0" : attr(opts, "pidVer");
        String posh = attr(opts, "posh").isEmpty() ? "UNKNOWN" : attr(opts, "posh");
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
        SecureRandom random = new SecureRandom();
        StringBuilder bios = new StringBuilder();
        for (int i = 0; i < fCount; i++) {
            byte[] template = new byte[64];
            random.nextBytes(template);
            bios.append("<Bio type=\"").append("1".equals(fType) ? "FIR" : "FMR").append("\" posh=\"").append(posh).append("\">")
                    .append(Base64.encodeToString(template, Base64.NO_WRAP)).append("</Bio>");
        }
        String pid = "<Pid ts=\"" + ts + "\" ver=\"" + pidVer + "\" wadh=\"" + attr(opts, "wadh") + "\"><Bios>" + bios + "</Bios></Pid>";
        byte[] pidBytes = pid.getBytes(StandardCharsets.UTF_8);
        byte[] skey = new byte[32];
        random.nextBytes(skey);
        String hmac;
        try {
            hmac = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(pidBytes), Base64.NO_WRAP);
        } catch (Exception e) {
            hmac = "";
        }
        int qScore = 60 + random.nextInt(36);
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + fType + "\" nmPoints=\""
                + (25 + random.nextInt(20)) + "\" qScore=\"" + qScore + "\"/>" + deviceInfo
                + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "\">" + Base64.encodeToString(skey, Base64.NO_WRAP) + "</Skey>"
                + "<Hmac>" + hmac + "</Hmac><Data type=\"" + ("1".equals(attr(opts, "format")) ? "P" : "X") + "\">"
                + Base64.encodeToString(pidBytes, Base64.NO_WRAP) + "</Data></PidData>";
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String attr(String opts, String name) {
        String v = find(opts, "\\b" + name + "=\"([^\"]*)\"");
        return v == null ? "" : v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
