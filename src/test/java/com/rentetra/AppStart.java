package com.rentetra;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The README's start command (mvn test -Dtest=AppStart): Robolectric, the host here, launches the manifest's launcher
 * activity with the backend stand-in running, follows each screen the app starts and prints what it shows.
 * -Dapp.steps="LoginActivity:et_username=RT1002,et_password=retail@123,click=btn;..." types and taps on the screen named;
 * the value @otp:RT1002 is the OTP the backend stand-in sent that member by "SMS".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        String[] steps = System.getProperty("app.steps", "").split(";");
        for (Activity a = app.launch(); a != null; a = app.next()) {
            System.out.print(app.screen());
            for (String step : steps) {
                if (!step.startsWith(a.getClass().getSimpleName() + ":")) continue;
                for (String act : step.substring(step.indexOf(':') + 1).split(",")) {
                    String[] kv = act.split("=", 2);
                    if (kv[0].equals("click")) app.click(kv[1]);
                    else app.type(kv[0], kv[1].startsWith("@otp:") ? Backend.start().otp(kv[1].substring(5)) : kv[1]);
                }
                System.out.print(app.screen());
            }
        }
    }
}
