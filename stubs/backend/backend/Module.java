// Stand-in for the company's backend: one group of jobs' calls (an issue's), kept in a file of its own beside Ops.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

abstract class Module {
    Ops ops;

    /** Clears this module's state and reads its part of the seed (all seed*.properties of the seed's folder). */
    void load(Properties seed) {}

    /** Answers one MRREQ by its REQTYPE, or returns null when the type is not this module's. m is the member
     *  that MOBILENO/SMSPWD name, or null when they name none (the module then refuses or answers without one). */
    String handle(String type, String op, Map<String, String> m, Map<String, String> r) { return null; }

    /** Serves a request outside /mRechargeWSA/*.asmx (another host's path), or returns false. */
    boolean serve(HttpExchange x, String path, String body) throws IOException { return false; }

    /** The day a request's d/M/yyyy date names (a time after it is ignored), or null when it names none. */
    static Date day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
            f.setLenient(false);
            return f.parse(s.trim().split(" ")[0]);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** Today as the app writes dates (dd/MM/yyyy). */
    static String today() { return new SimpleDateFormat("dd/MM/yyyy").format(new Date()); }
}
