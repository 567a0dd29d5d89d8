package backend;

import java.util.Map;

/** Test access to the stand-in's member records. */
public final class MemberRecords {
    /** A value of a member's record (e.g. BAL, COMM, OS, PWD, SMSPWD), or null. */
    public static String member(String userId, String key) {
        Backend b = Backend.start();
        synchronized (b.ops) {
            Map<String, String> m = b.ops.members.get(userId);
            return m == null ? null : m.get(key);
        }
    }

    /** The user id of the member with this mobile number, or null. */
    public static String byMobile(String mobile) {
        Backend b = Backend.start();
        synchronized (b.ops) {
            for (Map<String, String> m : b.ops.members.values()) if (mobile.equals(m.get("MOBNO"))) return m.get("USERID");
            return null;
        }
    }

    /** A field of the latest KYC upload (e.g. PANI: the PAN card image, Base64), or null. */
    public static String lastKyc(String key) {
        Backend b = Backend.start();
        synchronized (b.ops) {
            for (Module m : b.ops.modules)
                if (m instanceof Reports && !((Reports) m).kycDocs.isEmpty()) return ((Reports) m).kycDocs.get(((Reports) m).kycDocs.size() - 1).get(key);
            return null;
        }
    }
}
