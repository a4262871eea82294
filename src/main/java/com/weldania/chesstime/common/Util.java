/*
 * Static helpers for an Android chess puzzle app: a key/value property store persisted to the
 * private file "props", screen-size and orientation checks, throttled move and capture sounds,
 * toasts and alerts, random picks, and a two-part in-memory debug log. setContext must run before
 * any property, asset or alert fallback call, because it stores the Context and loads the props
 * file that the getters and setters share. Each setter writes the whole property set back to disk
 * at once. Map-reading and date helpers forward to PropHelper.
 */
package com.weldania.chesstime.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.weldania.chesstime.checkmate.challenge.BaseActivity;
import com.weldania.chesstime.puzzles.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class Util {
    /**
     * Size value for xlarge screens; it is tested as a bit of the masked screen-layout size.
     */
    static final int SCREENLAYOUT_SIZE_XLARGE = 4;
    public static final int TABLET_HOME_ID = android.R.id.home;
    public static final String AD_CODES = "acodes";
    public static final boolean RT_CHESS = false; //Real time Chess toggle
    private static final String TAG = "Util";

    public static final boolean FORCE_EU = false;

    public static final String ID = "ID";

    public static final boolean verbose = true;

    /**
     * Shared instance used for the instance-level addInfo/addDebug calls; the log buffers
     * themselves are static.
     */
    private static Util instance = new Util();

    // debug log, rotated when it grows past MAX_DEB
    private static final int MAX_DEB = 50000;
    /**
     * Holds the generation displaced by the last rotation, so getDBLog returns at most two
     * generations of entries.
     */
    private static StringBuilder previousDebugLog = new StringBuilder();
    private static StringBuilder currentDebugLog = new StringBuilder();

    /**
     * Stored by setContext and used for file, asset and fallback-activity access; it is null until
     * then.
     */
    private static Context context;
    /**
     * In-memory copy of the props file; every setProperty overload saves all of it after changing
     * one key.
     */
    private static Properties props;

    public static Util getInstance() {
        return instance;
    }

    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void setContext(Context c) {
        context = c;

        // Logs the app's private files directory, which is where getFileStreamPath("props")
        // resolves.
        Log("Util", "Working Dir: " + context.getFilesDir().getAbsolutePath());

        props = new Properties();

        // A missing or unreadable file leaves props empty, and saveProps then writes that empty
        // set so later loads find a file.
        final File file = context.getFileStreamPath("props");
        try {
            FileInputStream fis = new FileInputStream(file);
            props.load(fis);
            fis.close();
        } catch (IOException e1) {
            // no properties
            saveProps();
        }
    }

    /**
     * Calls invalidateOptionsMenu through reflection, so nothing happens, and no exception
     * escapes, when the method is missing or the call fails.
     */
    public static void invalidateOptionsMenu(Activity act) {
        try {
            Class c = act.getClass();
            Method minv = c.getMethod("invalidateOptionsMenu");
            if (minv != null) {
                minv.invoke(act);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true whenever the activity's class has a public getActionBar method, even if setting
     * the title then fails. The title is set through reflection on whatever object that method
     * returns, and any error from that step is ignored.
     */
    public static boolean hasActionBar(Activity act, String title) {
        boolean res = false;
        try {
            Class c = act.getClass();
            Method ma = c.getMethod("getActionBar");
            if (ma != null) {
                res = true;
                if (title != null) {
                    try {
                        Object aba = ma.invoke(act); // get ActionBar
                        Class ab = aba.getClass();
                        Method mst = ab.getMethod("setTitle",
                                CharSequence.class);
                        mst.invoke(aba, title);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (SecurityException e) {

        } catch (NoSuchMethodException e) {
        }
        return res;
    }

    // true if the device has an xlarge screen
    @SuppressLint("NewApi")
    public static boolean isXLargeScreen(Context ctx) {
        int screenLayout = ctx.getResources().getConfiguration().screenLayout;

        int screenSize = screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // With the platform size values small=1, normal=2, large=3 and xlarge=4, only xlarge has
        // bit 4 set, so this is true for xlarge alone; undefined (0) gives false.
        return (screenSize & SCREENLAYOUT_SIZE_XLARGE) > 0;
    }

    @SuppressLint("NewApi")
    public static boolean isTabletScreen(Context ctx) {
        int screenLayout = ctx.getResources().getConfiguration().screenLayout;

        int screenSize = screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean isTablet = (screenSize & SCREENLAYOUT_SIZE_XLARGE) > 0;

        // Large screens count as tablets too, so the result is true for large (3) or xlarge (4).
        if (!isTablet)
            isTablet = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet;
    }

    private static void saveProps() {
        final File file = context.getFileStreamPath("props");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Properties.save writes the text format that props.load reads back in setContext; a
            // write failure is only logged, and the in-memory value stays set.
            props.save(fos, "");
            fos.close();
        } catch (IOException e1) {
            Log.e(TAG, "Could not save props", e1);
        }
    }

    /**
     * Returns def only when the key is absent; a stored empty string is returned as it is.
     */
    public static String getProperty(String name, String def) {
        String val = props.getProperty(name);
        if (val == null) {
            val = def;
        }
        return val;
    }

    public static boolean getProperty(String name, boolean def) {
        boolean res = def;
        String val = props.getProperty(name);
        if (val == null) {
            res = def;
        } else {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
            // stored text reads as false rather than def.
            res = Boolean.parseBoolean(val);
        }
        return res;
    }

    public static int getProperty(String name, int def) {
        int res = def;
        String val = props.getProperty(name);
        if (val == null) {
            res = def;
        } else {
            // A stored value that is not a valid int makes parseInt throw NumberFormatException to
            // the caller; def only covers an absent key.
            res = Integer.parseInt(val);
            ;
        }
        return res;

    }

    public static long getProperty(String name, long def) {
        long res = def;
        String val = props.getProperty(name);
        if (val == null) {
            res = def;
        } else {
            // As with the int getter, a non-numeric stored value throws NumberFormatException
            // instead of falling back to def.
            res = Long.parseLong(val);
        }
        return res;

    }

    public static void setProperty(String name, boolean val) {
        props.setProperty(name, Boolean.toString(val));
        saveProps();
    }

    public static void setProperty(String name, long val) {
        // Stored as decimal text so getProperty(name, long) can parse it back.
        props.setProperty(name, "" + val);
        saveProps();
    }

    public static void setProperty(String name, int val) {
        props.setProperty(name, "" + val);
        saveProps();
    }

    public static void setProperty(String name, String val) {
        props.setProperty(name, val);
        saveProps();
    }

    /**
     * Reads a bundled asset line by line with the platform default charset, ending every line, the
     * last included, with "\n".
     */
    public static String loadAsset(String assetName) {
        StringBuilder sb = new StringBuilder();

        try {
            InputStream is = context.getAssets().open(assetName);

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String resLine;
            while ((resLine = br.readLine()) != null) {
                sb.append(resLine);
                sb.append("\n");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the exception message is returned in place of the content, so callers
            // receive text in both cases.
            return e.getMessage();
        }

        return sb.toString();
    }

    public static String asDateString(Date date) {
        if (date == null) return "";
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return df.format(date);
    }

    public static void log(String what) {
        Log.d("Util", what);
    }

    public static List<String> splitString(String str, char sep) {
        return PropHelper.splitString(str, sep);
    }

    public static boolean getBooleanTF(String value) {
        return PropHelper.getBooleanTF(value);
    }

    public static void shutKeyboard(Context ctx, View editText) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard that belongs to the window holding the given view.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Time of the last sound, shared by playClick and playCaptureClick, so a move click also
     * suppresses a capture click within 100 ms and the reverse.
     */
    private static long lastSoundTime = 0;

    /**
     * Created on first use by randomInt with a time-based seed.
     */
    private static Random rand = null;

    @SuppressLint("NewApi")
    public static void playClick(Context act) {
        // check settings
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(act);
        // The "playGameSounds" preference defaults to on when it has never been set.
        boolean soundsOn = prefs.getBoolean("playGameSounds", true);
        if (!soundsOn)
            return;

        // check time
        long now = System.currentTimeMillis();
        // Drops a sound requested less than 100 ms after the previous one, for example a call at
        // 1050 ms after one at 1000 ms.
        if (now - lastSoundTime < 100)
            return;
        lastSoundTime = now;
        MediaManager mm = MediaManager.getInstance();

        // Picks one of two move sounds at random for variety.
        mm.playResource(random(R.raw.piecemove1, R.raw.piecemove2), act);
    }

    @SuppressLint("NewApi")
    public static void playCaptureClick(Context act) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(act);
        boolean soundsOn = prefs.getBoolean("playGameSounds", true);
        if (!soundsOn)
            return;

        // check time
        long now = System.currentTimeMillis();
        if (now - lastSoundTime < 100)
            return;
        lastSoundTime = now;
        MediaManager mm = MediaManager.getInstance();

        // Same throttle and preference check as playClick, with the two capture sounds instead.
        mm.playResource(random(R.raw.piececapture1, R.raw.piececapture2), act);
    }

    public static boolean isLandscape(Activity activity) {
        int height = activity.getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();
        int width = activity.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();

        // Uses the default display's current width and height, so a square display counts as
        // portrait.
        return width > height;
    }

    public static int area(long id) {
        // id / 10 is integer division before floor, so ids 0 to 9 give area 1 and id 25 gives 2 +
        // 1 = 3.
        return (int) (1 + Math.floor(id / 10));
    }

    public static void toast(Context activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        // Centres the toast; toastBottom keeps the platform's default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastBottom(Context activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean isAdFree(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The ad-free flag is the int preference "af"; any positive value counts as ad-free.
        int nbr = prefs.getInt("af", 0);
        return nbr > 0;
    }

    public static void toggleAdFree(Activity ctx) {
        boolean currentAF = isAdFree(ctx);
        int val = currentAF ? 0 : 1;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("af", val);
        // apply() writes the preference in the background, but the new value is visible to
        // isAdFree at once.
        ed.apply();

        if (val == 0)
            simpleAlert(ctx, "Ads are enabled!");
        else
            simpleAlert(ctx, "Congratulations, No Ads version enabled.");
    }

    public void addInfo(String subj, String info) {
        addDebug(subj, info);
    }

    /**
     * Writes to logcat and to the in-memory log. When the current buffer is already past MAX_DEB
     * characters it becomes the previous one before appending, so a buffer can run past MAX_DEB by
     * one entry and the older previous buffer is dropped.
     */
    public void addDebug(String subj, String info) {
        Log.d("CT_" + subj, info);
        if (currentDebugLog.length() > MAX_DEB) {
            // rotate logs
            previousDebugLog = currentDebugLog;
            currentDebugLog = new StringBuilder();
        }

        currentDebugLog.append((new Date()) + ": ");

        currentDebugLog.append(subj);
        currentDebugLog.append("=");
        currentDebugLog.append(info);
        currentDebugLog.append("\n");
    }

    public static String getDBLog() {
        // Older entries come first, so the text reads in time order across a rotation.
        return previousDebugLog.toString() + currentDebugLog.toString();
    }

    public static String getCountryName(String code) {
        if (code == null)
            return "";
        String who = "";

        // Only "E1" and "S1" map to names; any other code is returned as it is. Every non-null
        // result ends with a space.
        if (code.equals("E1"))
            who = "England ";
        else if (code.equals("S1"))
            who = "Scotland ";
        else
            who = code + " ";
        return who;
    }

    public static char randomChar(String candidates, char fill) {
        try {
            // An empty or null candidate string throws inside the try, so fill is returned
            // instead.
            return candidates.charAt(randomInt(candidates.length()));
        } catch (Exception e) {

        }
        return fill;
    }

    public static int randomInt(int range) {
        if (rand == null) {
            rand = new Random(System.currentTimeMillis());
        }
        // A range below 1 returns 0 without using the generator; otherwise the result lies in 0 to
        // range-1.
        if (range < 1)
            return 0;
        return rand.nextInt(range);
    }

    public static String random(String... names) {
        // With an empty argument list randomInt returns 0, so the array access then throws.
        int choice = randomInt(names.length);
        return names[choice];
    }

    private static int random(int... resIds) {
        int choice = randomInt(resIds.length);
        return resIds[choice];
    }

    /**
     * String form of the last ad list applied, compared with the next list's string form to skip
     * repeats.
     */
    private static String priorAdSetting = "";

    public static void updateAdInfo(List data) {
        // Lists whose toString output matches the previous call are ignored, so unchanged server
        // data causes no disk writes.
        if (priorAdSetting.equals("" + data)) {
            Log.e("ADSettings", "No change");
            return;
        }

        priorAdSetting = "" + data;
        Log.e("ADSettings", "Setting ads to: " + data);
        for (Object o : data) {
            Map settings = (Map) o;
            String key = (String) settings.get("ckey");
            String val = (String) settings.get("data");

            // Only the "_d_ac" entry is kept, saved as AD_CODES; each match rewrites the props
            // file.
            if (key.equals("_d_ac"))
                Util.setProperty(AD_CODES, val);
        }
    }

    public static boolean getBool(Map settings, String key) {
        return PropHelper.getBool(settings, key);
    }

    public static Date getDate(Map settings, String key) {
        return PropHelper.getDate(settings, key);
    }

    public static Date asDateFromISO(String value) {
        return PropHelper.asDateFromISO(value);
    }

    public static int getInt(Map settings, String key) {
        return PropHelper.getInt(settings, key);
    }

    public static long getLong(Map settings, String key) {
        // An absent or unreadable value is reported as -1 through this overload.
        return getLong(settings, key, -1);
    }

    public static long getLong(Map settings, String key, long defVal) {
        return PropHelper.getLong(settings, key, defVal);
    }

    public static Object getObject(Map hashMap, String key) {
        return PropHelper.getObject(hashMap, key);
    }

    public static String getString(Map hashMap, String key) {
        return PropHelper.getString(hashMap, key);
    }

    public static Context getContext() {
        return context;
    }

    public void addInfo(String subj, String key, String otherInfo) {
        addDebug(subj, key, otherInfo);
    }

    public void addDebug(String subj, String key, String otherInfo) {
        addDebug(subj, key + ", " + otherInfo);
    }

    public static String asDateTimeString(Date date) {
        return PropHelper.asDateTimeString(date);
    }

    public static String getVersion(Activity ctx) {
        // "?" is returned when the package info lookup fails.
        String res = "?";
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            res = pinfo.versionName;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Returns "" on any failure, after logging it, so an empty page and a failed fetch look the
     * same to the caller.
     */
    public static String getUrlAsString(String urlStr) {
        String rez = "";

        try {
            URL url = new URL(urlStr);
            URLConnection ucon = url.openConnection();
            InputStream pin = ucon.getInputStream();

            rez = Util.convertStreamToString(pin);

        } catch (Exception e) {
            Log.e("Utils", "Error reading: " + urlStr + " > " + e.getMessage(), e);
        }
        return rez;
    }

    /**
     * Decodes as UTF-8 and ends every line with "\n". The stream is closed in the finally block
     * even when reading fails, and read errors still reach the caller.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            try {
                is.close();
            } catch (IOException ie) {
            }
        }

        return sb.toString();
    }

    public static void simpleAlert(Activity ctx, final String message) {
        // When no activity is passed, the stored context is used if it is an Activity.
        if (ctx == null && getContext() instanceof Activity) {
            ctx = (Activity) getContext();
        }
        final Activity ctx2 = ctx;
        // The dialog is built and shown on the UI thread, so this can be called from background
        // threads.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx2);
                builder.setMessage(message)
                        .setPositiveButton("Ok", null)
                        .setCancelable(true);
                AlertDialog alert = builder.create();
                try {
                    // show() can fail, for example when the activity is already finishing; the
                    // failure is only logged.
                    alert.show();
                } catch (Exception e) {
                    Log.e("Util", "showAlertMessage: " + e.getMessage(), e);
                }
            }
        });
    }

    public static String getDescription() {
        return "Free online cross platform chess application for Android / IOS devices";
    }

    public static String getIcon75Url() {
        return "http://apps.example/site/images/chess/ct75.png";
    }

    public static int getMaxPuzzles(Context ctx) {

        // No puzzle limit is applied, whatever context is passed.
        return Integer.MAX_VALUE;
    }

    public static String getStoreUrlLite() {
        return "https://play.google.com/store/apps/details?id=com.weldania.chesspuzzle.core";
    }

    public static String getTitle(Activity act) {
        return "Chess Puzzles";
    }

    public static void setOrientationAbility(BaseActivity act, boolean okRotate) {

    }

    public static void lockScreenRotation(Activity act) {

    }
}
