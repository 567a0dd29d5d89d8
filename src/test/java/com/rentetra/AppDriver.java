package com.rentetra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import af60s.Af60sReader;
import paxpad.PaxPad;
import backend.Backend;
import cameradevice.StandInCamera;
import in.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity;
import in.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment;

/** Drives the app as a user does under Robolectric: starts screens, types, taps, waits for the backend stand-in, reads what is shown. */
public class AppDriver {
    public Activity current;
    /** The screens that started the ones now shown, with the intent and request code of each start (-1: not for a result). */
    private final Deque<Object[]> callers = new ArrayDeque<>();
    private static java.nio.file.Path storage;

    @SuppressWarnings("unchecked")
    public AppDriver() throws Exception {
        Backend.start().reset();
        StandInCamera.show(picture("none"));    // the cameras see an empty frame until a step shows them something
        // the phone's shared storage, mounted, its public folders (DCIM ...) under its root as on a device; one folder for
        // the run, as a phone's storage outlives the app's process
        if (storage == null) storage = java.nio.file.Files.createTempDirectory("storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a new process: FileProvider forgets the roots it saw (the previous test's data folders: cache, files)
        ((java.util.Map<?, ?>) field(androidx.core.content.FileProvider.class, null, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // as Android does when the process starts: the manifest's content providers (Firebase, Picasso)
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
        // as Android does at install: the normal permissions the manifest asks for (INTERNET ...), by the framework's own levels
        List<String> asked = java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        android.content.res.XmlResourceParser framework = android.content.res.Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int e = framework.next(); e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; e = framework.next()) {
            String name = e == org.xmlpull.v1.XmlPullParser.START_TAG && framework.getName().equals("permission") ? framework.getAttributeValue(ANDROID, "name") : null;
            if (asked.contains(name) && (framework.getAttributeIntValue(ANDROID, "protectionLevel", 0) & android.content.pm.PermissionInfo.PROTECTION_MASK_BASE)
                    == android.content.pm.PermissionInfo.PROTECTION_NORMAL) shadowOf(app).grantPermissions(name);
        }
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the phone has WhatsApp, which takes a shared picture
        android.content.ComponentName whatsapp = new android.content.ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        android.content.IntentFilter share = new android.content.IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, share);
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

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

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
        for (int i = 0; i < 5 && Backend.start().otp(user) == null && shadowOf(current).peekNextStartedActivity() == null; i++) idle();
        String otp = Backend.start().otp(user);
        for (int i = 0; i < 5 && otp != null && current.getFragmentManager().findFragmentByTag("dialog") == null; i++) idle();
        if (otp != null) {
            Dialog d = ((android.app.DialogFragment) current.getFragmentManager().findFragmentByTag("dialog")).getDialog();
            ((TextView) d.findViewById(R.id.otp)).setText(otp);
            d.findViewById(R.id.btnAccept).performClick();
            idle();
        }
        for (int i = 0; i < 5 && shadowOf(current).peekNextStartedActivity() == null; i++) idle();  // a slow first answer
        return next();
    }

    /** Follows the activity the current one started, if any. */
    public Activity next() throws Exception {
        Intent i = shadowOf(current).getNextStartedActivity();
        if (i == null) return null;
        int code = shadowOf(current).getNextStartedActivityForResult().requestCode;
        Intent target = resolve(i);
        if (target == null) {
            System.out.println("[driver] not followed (another app's screen): " + i);
            return next();
        }
        // a singleTask screen already open comes to the front: Android finishes the screens above it and hands it the intent
        String name = target.getComponent().getClassName();
        android.content.pm.ActivityInfo info = target.resolveActivityInfo(current.getPackageManager(), 0);   // null: not in the manifest
        if (info != null && info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                && (current.getClass().getName().equals(name) || callers.stream().anyMatch(c -> c[0].getClass().getName().equals(name)))) {
            while (!current.getClass().getName().equals(name)) {
                current.finish();
                current = (Activity) callers.pop()[0];
            }
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, target);
            idle();
            return current;
        }
        callers.push(new Object[]{current, i, code});
        return start(target);
    }

    /** The screen an implicit intent reaches once the chooser has picked the first app that answers its action
     *  (a device app, e.g. the RD service, is a stand-in declared in this manifest); null for another app's screen. */
    static Intent resolve(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (i.getComponent() != null) return i;
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo r = app.getPackageManager().resolveActivity(new Intent(i).setPackage(null), 0);
        return r == null || !app.getPackageName().equals(r.activityInfo.packageName) ? null : new Intent(i).setClassName(app.getPackageName(), r.activityInfo.name);
    }

    /** The phone turned: Android saves the current screen's state and builds the screen anew from it. */
    public Activity turn() {
        android.os.Bundle state = new android.os.Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(current, state);
        current.finish();
        current = Robolectric.buildActivity(current.getClass(), current.getIntent()).setup(state).get();
        idle();
        return current;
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

    /** Picks the item at a position of a spinner or list, of the drop-down of a text field that completes, or swipes a pager
     *  to that page, by id name. */
    public AppDriver pick(String idName, int position) {
        View v = view(idName);
        ViewGroup row = (ViewGroup) v.getParent();   // a spinner without an id: by the label shown before it
        if (!(v instanceof AdapterView || v instanceof ViewPager || v instanceof EditText)) v = row.getChildAt(row.indexOfChild(v) + 1);
        if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView a = (AutoCompleteTextView) v;
            for (int i = 0; i < a.getAdapter().getCount(); i++)
                if (String.valueOf(a.getAdapter().getItem(i)).contentEquals(a.getText())) {
                    a.setText("");                 // a field holding a picked item is cleared: the drop-down lists every item again
                    idle();
                    break;
                }
            ListView list = new ListView(current);        // the drop-down the user taps the item in
            list.setAdapter(a.getAdapter());
            a.getOnItemClickListener().onItemClick(list, a.getAdapter().getView(position, null, list), position, a.getAdapter().getItemId(position));
        } else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(position, false);
        // as a tap does: the spinner lays out the new item and then tells its listener (with the item's view)
        else if (v instanceof AbsSpinner) ((AbsSpinner) v).setSelection(position, false);
        else ((AdapterView<?>) v).setSelection(position);
        idle();
        return this;
    }

    /** A view of the current screen or its dialog, by id name or, for views without an id, by its text or its first line
     *  (an empty field by its hint). */
    public View view(String idName) {
        // a name, not a text such as "701" (which getIdentifier would take for the id number itself)
        int id = idName.matches("[A-Za-z_]\\w*") ? current.getResources().getIdentifier(idName, "id", current.getPackageName()) : 0;
        View v = view(id, idName);
        return v == null && id != 0 ? view(0, idName) : v;     // an id of another screen: the text or hint on this one
    }

    private View view(int id, String idName) {
        Dialog d = dialog();
        View v = d != null ? find(d.getWindow().getDecorView(), id, idName) : null;
        if (v == null) v = find(current.getWindow().getDecorView(), id, idName);
        return v != null ? v : scrollTo(d != null ? d.getWindow().getDecorView() : current.getWindow().getDecorView(), id, idName);
    }

    /** A view of a list row not shown yet: scrolls each list of the screen through its rows until one shows it. */
    private View scrollTo(View v, int id, String text) {
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            int n = v instanceof RecyclerView ? (((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount()) : ((AbsListView) v).getCount();
            for (int i = 0; i < n; i++) {
                if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(i);
                else ((AbsListView) v).setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View found = find(v, id, text);
                if (found != null) return found;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = scrollTo(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, int id, String text) {
        if (id != 0 ? v.getId() == id : v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().toString().startsWith(text + "\n")           // a row's first line (a device's name)
                || ((TextView) v).getText().length() == 0 && text.equals(String.valueOf(hint((TextView) v))))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    /** A field's hint, or its TextInputLayout's (which takes the hint over from the field). */
    static CharSequence hint(TextView v) {
        CharSequence h = v.getHint();
        for (ViewParent p = v.getParent(); h == null && v instanceof EditText && p != null; p = p.getParent())
            if (p instanceof TextInputLayout) h = ((TextInputLayout) p).getHint();
        return h;
    }

    /** The dialog the current screen shows, if any: the latest still open (one may stay under an alert it raised). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == current) return d;
        }
        return null;
    }

    public AppDriver type(String idName, String text) {
        TextView v = (TextView) view(idName);
        if (v.getEditableText() == null) v.setText(text);
        else v.getEditableText().replace(0, v.length(), text);   // as keys do: a numeric field takes the digits only
        return this;
    }

    /** Taps a view, or a list item, by id name or text (a text in a row or tile taps the clickable row or the list item
     *  that holds it); or the options-menu item of that id when no view has it. */
    public AppDriver click(String idName) {
        View v = view(idName);
        int menuId = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (v == null && menuId != 0) {
            shadowOf(current).clickMenuItem(menuId);
            idle();
            return this;
        }
        View t = v;
        while (!t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) t = (View) t.getParent();
        if (t.getParent() instanceof AdapterView && (t == v || !t.isClickable())) {
            AdapterView<?> list = (AdapterView<?>) t.getParent();
            list.performItemClick(t, list.getPositionForView(t), list.getPositionForView(t));
        } else (t.isClickable() ? t : v).performClick();
        idle();
        return this;
    }

    /** Lets the main looper run until the backend has answered and the screen has settled. */
    public void idle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 6) {
            boolean work = !shadowOf(Looper.getMainLooper()).isIdle() || waiting() || requestsInFlight() > 0 || allowAsked();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = work ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A dangerous permission the screen asks for (REQUEST_PERMISSIONS started): the user taps Allow, and the screen gets
     *  the answer in onRequestPermissionsResult. */
    public boolean allowAsked() {
        Intent asked = current == null ? null : shadowOf(current).peekNextStartedActivity();
        if (asked == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) return false;
        shadowOf(current).getNextStartedActivity();
        shadowOf(current).getNextStartedActivityForResult();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(current).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));   // each PERMISSION_GRANTED
        return true;
    }

    /** Pairs the AF60S reader stand-in as the Bluetooth device name / mac; each RFCOMM socket the reader library opens reaches it. */
    public static Af60sReader pairReader(String name, String mac, Af60sReader reader) {
        // the socket the reader library holds now: BlueManager.instance.commChannel.socket.mbsSocket
        pair(name, mac, "af60s-link", reader::attach, () -> field(field(field(field(com.rentevan.pos.library.bluetooth2.BlueManager.class, null,
                "instance"), "commChannel"), "socket"), "mbsSocket"));
        return reader;
    }

    /** Pairs the PAX pad stand-in as the Bluetooth device name / mac; the socket the EasyLink connection holds reaches it. */
    public static PaxPad pairPad(String name, String mac, PaxPad pad) {
        pair(name, mac, "paxpad-link", pad::attach, () -> field(field(field(com.ralvario.finosdk.helpers.FinoApplication.class, null,
                "posConnection"), "comm"), "socket"));
        return pad;
    }

    /** The devices the start options offer: -Dapp.reader / -Dapp.pad ("name/address" as the SDK's Pair screen lists them)
     *  and -Dapp.card ("number:expiry:service code:chip|magnetic:PIN", the card held to them and the PIN the customer types). */
    public static void offerDevices(String reader, String pad, String card) {
        String[] c = card == null ? null : card.split(":");
        if (reader != null) {
            Af60sReader r = pairReader(reader.split("/")[0], reader.split("/")[1], reader.toUpperCase().contains("MANTRA")
                    ? new Af60sReader("MT60054321", "AF60S-2.0.1") : new Af60sReader("WD60012345", "AF60S-1.0.2"));
            if (c != null) r.present(new Af60sReader.Card(c[0], c[1], c[2], c[3].equals("chip"), c[4]));
        }
        if (pad != null) {
            PaxPad p = pairPad(pad.split("/")[0], pad.split("/")[1], new PaxPad());
            if (c != null) p.present(new PaxPad.Card(c[0], c[1], c[2], c[3].equals("chip"), c[4]));
        }
    }

    private interface Socket { Object get() throws Exception; }

    private static final java.util.Map<String, Thread> links = new java.util.HashMap<>();

    /** Pairs a device stand-in (next to those paired already) and serves it on each socket the app's library opens to it. */
    private static void pair(String name, String mac, String linkName, java.util.function.BiConsumer<java.io.InputStream, java.io.OutputStream> attach, Socket socket) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        java.util.Set<android.bluetooth.BluetoothDevice> bonded = new java.util.HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        Thread link = new Thread(() -> {
            Object served = null;
            while (true) {
                try {
                    Object s = socket.get();
                    if (s != null && s != served) {
                        org.robolectric.shadows.ShadowBluetoothSocket sh = org.robolectric.shadow.api.Shadow.extract(s);
                        attach.accept(sh.getOutputStreamSink(), sh.getInputStreamFeeder());
                        served = s;
                    }
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception notYet) {   // a connection of another kind (TCP, USB) holds no Bluetooth socket
                }
            }
        }, linkName);
        link.setDaemon(true);
        link.start();
        Thread old = links.put(linkName, link);
        if (old != null) old.interrupt();
    }

    static Object field(Object o, String name) throws Exception {
        return o == null ? null : field(o.getClass(), o, name);
    }

    static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Whether a screen shows its "please wait" progress dialog, that is, waits for the backend. */
    private static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** Sets the date picker the screen shows (month 1-12) and presses its OK button. */
    public AppDriver pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) dialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return this;
    }

    /** The same for a day counted from today (-3: three days ago). */
    public AppDriver pickDate(int days) {
        java.time.LocalDate d = java.time.LocalDate.now().plusDays(days);
        return pickDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** Answers the screen that another app (gallery, camera) was started for, as that app does. */
    public AppDriver answer(int resultCode, Intent data) {
        shadowOf(current).getNextStartedActivity();
        shadowOf(current).receiveResult(shadowOf(current).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
        return this;
    }

    /** The gallery or the camera the screen opened answers with a picture: a PNG on the phone's storage picked, or the
     *  camera's photo, saved full size where the screen asked (EXTRA_OUTPUT), else only a thumbnail in "data". */
    public AppDriver picture() throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Intent asked = shadowOf(current).peekNextStartedActivity();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            android.net.Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out == null) return answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 160, 120, true)));
            try (java.io.OutputStream o = current.getContentResolver().openOutputStream(out)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            return answer(Activity.RESULT_OK, null);
        }
        java.io.File png = storage.resolve("picture.png").toFile();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return answer(Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
    }

    /** Shows the camera stand-in a picture, as the user holds the phone to it: "face" (a face in the frame), "card" (an ID
     *  card), else an empty grey frame; then lets the camera look at it. */
    public AppDriver show(String what) throws InterruptedException {
        StandInCamera.show(picture(what));
        look(10);
        return this;
    }

    static Bitmap picture(String what) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(what.equals("card") ? Color.rgb(250, 250, 245) : Color.rgb(128, 128, 128));
        Paint p = new Paint();
        p.setColor(what.equals("card") ? Color.rgb(40, 90, 160) : Color.rgb(224, 172, 140));
        if (what.equals("card")) new Canvas(b).drawRect(0, 0, 320, 60, p);
        if (what.equals("face")) new Canvas(b).drawOval(new RectF(120, 60, 200, 170), p);
        return b;
    }

    /** Lets the camera run for a number of tenths of a second. */
    public static void look(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The photo the KYC camera screen takes when its capture button is tapped: CameraX's image capture saves what the
     *  camera stand-in sees and the screen gets it in onImageCaptured. (The screen's own handler first overwrites the file
     *  with the preview shown, which Robolectric does not draw: PreviewView.getBitmap() stays null.) */
    public AppDriver photo() throws Exception {
        Fragment camera = ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.torvenor_cam_container);
        File f = File.createTempFile("JPEG_", ".JPEG", current.getCacheDir());
        ((ImageCapture) field(field(camera, "torvenorCameraXHelper"), "imageCapture")).takePicture(new ImageCapture.OutputFileOptions.Builder(f).build(),
                ContextCompat.getMainExecutor(current), new ImageCapture.OnImageSavedCallback() {
                    public void onImageSaved(ImageCapture.OutputFileResults output) {
                        ((TorvenorMLCameraFragment) camera).onImageCaptured(Uri.fromFile(f));
                    }

                    public void onError(ImageCaptureException e) {
                        throw new IllegalStateException(e);
                    }
                });
        look(10);
        idle();
        return this;
    }

    /** The video view of that id has loaded its recording (Robolectric plays no media): its player is prepared. */
    public AppDriver loaded(String idName) {
        shadowOf((VideoView) view(idName)).getOnPreparedListener().onPrepared(new MediaPlayer());
        idle();
        return this;
    }

    /** What the UIDAI offline e-KYC page does at its end (Robolectric runs no page JavaScript): reports the share code
     *  typed there and downloads the ZIP, one XML whose Poi names the holder and whose Pht is the holder's photo (a face). */
    public AppDriver uidai(String shareCode, String name) throws Exception {
        ByteArrayOutputStream photo = new ByteArrayOutputStream(), zip = new ByteArrayOutputStream();
        picture("face").compress(Bitmap.CompressFormat.JPEG, 90, photo);
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("offlineaadhaar20261211.xml"));
            z.write(("<OfflinePaperlessKyc referenceId=\"1234\"><UidData><Poi name=\"" + name + "\" dob=\"01-01-1990\" gender=\"M\"/><Pht>"
                    + Base64.encodeToString(photo.toByteArray(), Base64.NO_WRAP) + "</Pht></UidData></OfflinePaperlessKyc>").getBytes(StandardCharsets.UTF_8));
        }
        TorvenorOKYCActivity okyc = (TorvenorOKYCActivity) current;
        okyc.shareCodeValue(shareCode);
        shadowOf(okyc.getWebView()).getDownloadListener().onDownloadStart("data:text/plain;base64," + Base64.encodeToString(zip.toByteArray(), Base64.NO_WRAP),
                "", "", "text/plain", 0);
        idle();
        return this;
    }

    /** Requests the app has sent and not yet been answered (Volley's queue, the Fast Android Networking stand-in's OkHttp
     *  client), so that a slow answer on a busy machine is waited for rather than taken for a quiet screen. */
    static int requestsInFlight() {
        int n = 0;
        try {
            if (com.norvalia.AppController.getInstance() != null) {
                java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
                f.setAccessible(true);
                java.util.Set<?> current = (java.util.Set<?>) f.get(com.norvalia.AppController.getInstance().getRequestQueue());
                synchronized (current) { n += current.size(); }
            }
            java.lang.reflect.Field c = com.androidnetworking.common.ANRequest.class.getDeclaredField("DEFAULT_CLIENT");
            c.setAccessible(true);
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) c.get(null)).dispatcher();
            n += d.runningCallsCount() + d.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return n;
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
            else if (v instanceof TextView && hint((TextView) v) != null) sb.append(" (").append(hint((TextView) v)).append(')');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, indent);
        }
    }
}
