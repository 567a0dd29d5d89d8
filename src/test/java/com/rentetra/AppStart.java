package com.rentetra;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The README's start command (mvn test -Dtest=AppStart): Robolectric, the host here, launches the manifest's launcher
 * activity with the backend stand-in running, follows each screen the app starts and prints what it shows.
 * -Dapp.steps="LoginActivity:et_username=RT1002,et_password=retail@123,click=btn;..." types and taps on the screen named;
 * the value @otp:RT1002 is the OTP the backend stand-in sent that member by "SMS"; "back" goes back to the screen that
 * started this one (with its result), "pick=spinner:2" picks an item, "date=-3" or "date=25/12/2026" sets the date
 * picker shown and presses OK, "picture" answers the gallery or camera opened with a picture. Each group applies once, in order.
 * -Dapp.start=NPHomePage starts the NP module instead, as a host app does (NpHost; -Dnp.session=SESSIONID:ACCESSKEY, default the seeded NPS5001).
 * -Dapp.reader="AF60S WatchData/00:11:22:33:44:55" (or an AF60S Mantra) and -Dapp.pad="PAX D180/00:11:22:33:44:77" pair the card
 * reader / PIN pad stand-in as the SDK's Pair screen lists it; -Dapp.card=PAN:YYMM:service code:chip|magnetic:PIN holds a card
 * to it (the PIN is what the customer types). "wait=btn_finish" lets the app run until the screen shows that view.
 * -Dapp.start=VideoCapture starts the video capture in its host (VideoHost). Camera steps: "show=face" or "show=card" points
 * the camera stand-in at a picture, "look=50" lets the camera run 5 seconds, "photo" is the KYC camera screen's photo,
 * "loaded=video_view" the recording loaded in that video view,
 * "uidai=1234:Suresh Jadhav" the UIDAI page's end (share code, the downloaded ZIP with the holder's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures are decoded and drawn (camera photos, crops)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // An empty property splits to one empty group, and no screen name matches an empty group,
        // so every screen is only shown.
        String[] steps = System.getProperty("app.steps", "").split(";");
        // Used only when NPHomePage is started. The value needs a ':' for np[1] to exist.
        String[] np = System.getProperty("np.session", "NPS5001:AKRT1002X9").split(":");
        AppDriver.offerDevices(System.getProperty("app.reader"), System.getProperty("app.pad"), System.getProperty("app.card"));
        Activity first = "NPHomePage".equals(System.getProperty("app.start")) ? app.start(NpHost.intent(np[0], np[1]))
                : "VideoCapture".equals(System.getProperty("app.start")) ? app.start(VideoHost.intent()) : app.launch();
        // Each pass handles one showing of a screen. The run ends when the app starts no further
        // screen.
        for (Activity a = first; a != null; a = app.next()) {
            System.out.print(app.screen());
            for (int s = 0; s < steps.length; s++) {
                // A group belongs to a screen by its simple class name plus ':', so "Login:" does
                // not match LoginActivity.
                if (!steps[s].startsWith(app.current.getClass().getSimpleName() + ":")) continue;
                // Only the first ':' separates the screen name. Actions are split on ',', so no
                // value can hold a comma.
                for (String act : steps[s].substring(steps[s].indexOf(':') + 1).split(",")) {
                    if (act.isEmpty()) continue;      // "Screen:" lets that showing pass
                    // A limit of 2 keeps any later '=' in the value. Only back, picture and photo
                    // may come without "=value"; the other actions read kv[1].
                    String[] kv = act.split("=", 2);
                    if (kv[0].equals("click")) app.click(kv[1]);
                    else if (kv[0].equals("back")) app.back();
                    else if (kv[0].equals("picture")) app.picture();
                    else if (kv[0].equals("show")) app.show(kv[1]);      // the picture the camera stand-in sees: face, card
                    else if (kv[0].equals("look")) AppDriver.look(Integer.parseInt(kv[1]));   // the camera runs N tenths of a second
                    else if (kv[0].equals("photo")) app.photo();          // the photo the KYC camera screen takes
                    else if (kv[0].equals("loaded")) app.loaded(kv[1]);   // the video view has loaded its recording
                    else if (kv[0].equals("uidai")) app.uidai(kv[1].split(":")[0], kv[1].split(":")[1]);   // the UIDAI page's end: share code, holder
                    else if (kv[0].equals("pick")) app.pick(kv[1].split(":")[0], Integer.parseInt(kv[1].split(":")[1]));
                    else if (kv[0].equals("wait"))   // until the screen shows the view named (a device at work), at most a minute
                        for (long end = System.currentTimeMillis() + 60000; app.view(kv[1]) == null && System.currentTimeMillis() < end; ) app.idle();
                    else if (kv[0].equals("date")) {   // the date picker shown: date=-3 (3 days ago) or date=25/12/2026
                        // Three parts are read as day/month/year and passed year first. Anything
                        // else is a day offset, e.g. -3.
                        String[] d = kv[1].split("/");
                        if (d.length == 3) app.pickDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0]));
                        else app.pickDate(Integer.parseInt(kv[1]));
                    }
                    else app.type(kv[0], kv[1].startsWith("@otp:") ? Backend.start().otp(kv[1].substring(5)) : kv[1]);
                }
                // This matches "back" as a whole action in any position, not as part of a value
                // such as "click=backBtn".
                boolean wentBack = steps[s].matches(".*[:,]back(,.*)?");
                steps[s] = "";                 // each group once: a screen shown again takes the next group named for it
                System.out.print(app.screen());
                // back on a screen that then started nothing (an RD service answered): the screen's next group
                if (wentBack && org.robolectric.Shadows.shadowOf(app.current).peekNextStartedActivity() == null) s = -1;
                else break;                    // one group per showing of a screen
            }
        }
        // what the first screen hands back to the app that started it (the NP module's message to its host)
        if (first.isFinishing() && org.robolectric.Shadows.shadowOf(first).getResultIntent() != null)
            System.out.println("== to the starter: " + org.robolectric.Shadows.shadowOf(first).getResultIntent().getExtras());
    }
}
