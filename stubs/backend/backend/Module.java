// Stand-in for the company's backend: one group of jobs' calls (an issue's), kept in a file of its own beside Ops.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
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
}
