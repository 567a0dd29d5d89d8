package com.rentetra;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The host app's part in starting the NP module (com.nornenix): the intent with the session it opened and the module's
 *  web-service URL, here the backend stand-in (session NPS5001 of RT1002 is seeded in stubs/backend/seed-npmodule.properties). */
public final class NpHost {
    /**
     * The session and access key come from the caller, while name, location, accuracy, service URL
     * and colour are fixed, and a test may override any extra afterwards, as the missing-colour
     * test does.
     */
    public static Intent intent(String sesionkey, String accesskey) {
        return new Intent(RuntimeEnvironment.getApplication(), com.nornenix.NPHomePage.class)
                .putExtra("sesionkey", sesionkey).putExtra("accesskey", accesskey).putExtra("app_name", "Rentetra")
                .putExtra("Latitude", "26.9124").putExtra("Longitude", "75.7873").putExtra("Accuracy", "12")
                .putExtra("URL", "http://recharge.example/NPWAPI/").putExtra("Colour", "#1565C0");
    }
}
