package com.rentetra;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=AppStart): Robolectric, the host here, launches the manifest's launcher
 * activity with the backend stand-in running, follows each screen the app starts and prints what it shows.
 * -Dapp.steps="LoginActivity:et_username=9876500001,et_password=pass123,click=btn;..." types and taps on the screen named.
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
                    else app.type(kv[0], kv[1]);
                }
                System.out.print(app.screen());
            }
        }
    }
}
