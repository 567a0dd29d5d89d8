package com.rentetra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Drives the app as a user does under Robolectric: starts screens, types, taps, waits for the backend stand-in, reads what is shown. */
public class AppDriver {
    public Activity current;
    /** The screens that started the ones now shown, with the intent and request code of each start (-1: not for a result). */
    private final Deque<Object[]> callers = new ArrayDeque<>();

    @SuppressWarnings("unchecked")
    public AppDriver() throws Exception {
        Backend.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        // as Android does when the process starts: the manifest's content providers (Firebase, Picasso)
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(26.9124);
            l.setLongitude(75.7873);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** The launcher activity of the manifest, started the way the launcher starts it. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
        current = ctl.get();
        idle();
        return current;
    }

    /** Logs in from the login screen (answering the new-device OTP when the backend asks for one); returns the home screen. */
    public Activity loginHome(String user, String pwd) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type("et_username", user).type("et_password", pwd).click("btn");
        String otp = Backend.start().otp(user);
        if (otp != null) {
            Dialog d = ((android.app.DialogFragment) current.getFragmentManager().findFragmentByTag("dialog")).getDialog();
            ((TextView) d.findViewById(R.id.otp)).setText(otp);
            d.findViewById(R.id.btnAccept).performClick();
            idle();
        }
        return next();
    }

    /** Follows the activity the current one started, if any. */
    public Activity next() throws Exception {
        Intent i = shadowOf(current).getNextStartedActivity();
        if (i == null) return null;
        callers.push(new Object[]{current, i, shadowOf(current).getNextStartedActivityForResult().requestCode});
        return start(i);
    }

    /** Goes back to the screen that started the current one (pressing back unless the screen has finished itself),
     *  handing it the current one's result as Android does for a screen started for a result. */
    public Activity back() {
        Activity done = current;
        if (!done.isFinishing()) {
            done.onBackPressed();
            idle();
        }
        if (!done.isFinishing() || callers.isEmpty()) return current;
        Object[] c = callers.pop();
        current = (Activity) c[0];
        if ((int) c[2] >= 0) shadowOf(current).receiveResult((Intent) c[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
        return current;
    }

    /** Picks the item at a position of a spinner or list, by id name. */
    public AppDriver pick(String idName, int position) {
        ((AdapterView<?>) view(idName)).setSelection(position);
        idle();
        return this;
    }

    /** A view of the current screen or its dialog, by id name or, for views without an id, by its text. */
    public View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog d = dialog();
        View v = d != null ? find(d.getWindow().getDecorView(), id, idName) : null;
        if (v == null) v = find(current.getWindow().getDecorView(), id, idName);
        if (v == null && showRows(current.getWindow().getDecorView())) v = find(current.getWindow().getDecorView(), id, idName);
        return v;
    }

    /** Lays out every list (RecyclerView) at its full height, as scrolling through it shows its rows; true if any. */
    private static boolean showRows(View v) {
        boolean any = false;
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            int w = Math.max(v.getWidth(), 480);
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + v.getMeasuredHeight());
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) any |= showRows(((ViewGroup) v).getChildAt(i));
        return any;
    }

    private static View find(View v, int id, String text) {
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog the current screen shows, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == current ? d : null;
    }

    public AppDriver type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return this;
    }

    /** Taps a view, or a list item, by id name or text. */
    public AppDriver click(String idName) {
        View v = view(idName);
        // a tap on a row's text goes to the row that takes taps
        for (View p = v; v != null && !v.isClickable() && p.getParent() instanceof View && !(p.getParent() instanceof AdapterView); ) {
            p = (View) p.getParent();
            if (p.isClickable()) v = p;
        }
        if (v != null && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), list.getPositionForView(v));
        } else v.performClick();
        idle();
        return this;
    }

    /** Lets the main looper run until the backend has answered and the screen has settled. */
    public void idle() {
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 6) {
            boolean work = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = work ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** What the screen shows: each view with an id or a text, one a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + current.getClass().getSimpleName() + "\n");
        dump(current.getWindow().getDecorView(), sb, "  ");
        Dialog d = dialog();
        if (d != null) {
            sb.append("== dialog\n");
            dump(d.getWindow().getDecorView(), sb, "  ");
        }
        if (toast() != null) sb.append("== toast: ").append(toast()).append('\n');
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
            else if (v instanceof TextView && ((TextView) v).getHint() != null) sb.append(" (").append(((TextView) v).getHint()).append(')');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, indent);
        }
    }
}
