// Stand-in for the private e-commerce module (com.ecommerce.modulelib), not served by any registry: its screens are not part of this build, the user is told so.
package com.ecommerce.modulelib;

import android.app.Activity;
import android.widget.Toast;

public class EcommBasePage {

    private EcommBasePage() {
    }

    public static void startHomeActivity(Activity activity) {
        notAvailable(activity);
    }

    public static void startReportActivity(Activity activity) {
        notAvailable(activity);
    }

    private static void notAvailable(Activity activity) {
        Toast.makeText(activity, "E-commerce module is not available in this build", Toast.LENGTH_LONG).show();
    }
}
