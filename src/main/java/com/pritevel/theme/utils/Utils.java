/*
 * Collects static helpers for the rest of the app: network and locale queries, app version lookups
 * and comparisons, mapping of server label strings to localized text, building a device
 * identifier, opening the browser or the store app, and switching the UI language at runtime. Many
 * methods catch exceptions and return a fallback such as false, 0, "" or their own input, so a
 * failure usually shows up as a default value rather than an error. State is shared through
 * AppPreferences and the static flags: getIsFirst compares the stored last version with
 * getVersionName, and switchLanguage saves a language only when isChange was set before the call.
 */
package com.pritevel.theme.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Matches any one of \ / : * ? " < > | so that filenameFilter can drop every occurrence.
     */
    private static Pattern FilePattern = Pattern.compile("[\\\\/:*?\"<>|]");
    public static String incomingNumber;
    /**
     * Read and reset by switchLanguage: when true, that call also saves the language to
     * AppPreferences and sets this back to false, so each set saves exactly one switch.
     */
    public static boolean isChange;
    public static boolean isChangeLanguage;


    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * service, no active network or any exception all give false. It tests availability, not an
     * established connection.
     */
    public static boolean checkNetworkConnection(Context context) {
        boolean netStatus = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn != null ? conn.getActiveNetworkInfo() : null;
            if (netInfo != null && netInfo.isAvailable()) {
                netStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netStatus;
    }

    /**
     * Null stays null; otherwise each forbidden character is removed, e.g. "a/b:c?.txt" becomes
     * "abc.txt".
     */
    public static String filenameFilter(String str) {
        return str == null ? null : FilePattern.matcher(str).replaceAll("");
    }

    /**
     * Formats the number for the country from CountryUtil.getCountryISO; if formatting throws, the
     * result is the empty string, not the raw number.
     */
    public static String formatNumber(String number) {
        String formatNumber = "";
        try {
            if (LogE.isLog)
                LogE.e("kai", "getCountryISO: " + CountryUtil.getCountryISO());
            formatNumber = PhoneNumberUtils.formatNumber(number, CountryUtil.getCountryISO());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatNumber;
    }

    /**
     * Cuts at the last dot, so "photo.v2.jpg" gives "photo.v2" and ".hidden" gives ""; a name
     * without a dot, an empty string or null comes back unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        try {
            if ((filename != null) && (filename.length() > 0)) {
                int dot = filename.lastIndexOf('.');
                if ((dot > -1) && (dot < (filename.length()))) {
                    return filename.substring(0, dot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Returns the advertising ID, or "" on any exception, and getUID reads "" as no ad ID. The
     * library call blocks and fails on the main thread, which here also yields "".
     */
    private static String getGoogleAdId(final Context context) {
        String googleAdId = "";
        try {
            googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return googleAdId;
    }

    /**
     * True when no version was stored yet or the stored one differs from the current versionName,
     * so an upgrade from "1.2" to "1.3" counts as a first launch again; a null current version
     * also counts.
     */
    public static boolean getIsFirst(final Context context) {
        String preVersionCode = AppPreferences.getLastVersion();
        String currentVersionCode = getVersionName(context);
        boolean IsFirst = false;
        if ((preVersionCode == null) || preVersionCode.equals("") || !preVersionCode.equals(currentVersionCode)) {
            IsFirst = true;
        }

        return IsFirst;
    }

    /**
     * Counts only a missing or empty stored version as a first launch; unlike getIsFirst, an
     * upgrade does not.
     */
    public static boolean getIsFirstNew() {
        String preVersionCode = AppPreferences.getLastVersion();
        boolean IsFirst = false;
        if ((preVersionCode == null) || preVersionCode.equals("")) {
            IsFirst = true;
        }
        return IsFirst;
    }

    /**
     * Null or empty gives ""; every other label starts as the spam string, and only "Scam" and
     * "Telemarketing" map to their own strings. Matching is exact and case-sensitive, so "scam" or
     * an unknown label also ends up as spam.
     */
    public static String getLabel(Context context, String label) {
        String mLabel = "";
        if (label != null && !"".equals(label)) {
            mLabel = context.getResources().getString(R.string.spam);
            switch (label) {

                case "Robocall":
                    mLabel = context.getResources().getString(R.string.spam);
                    break;

                case "Other Commercial":
                    mLabel = context.getResources().getString(R.string.spam);
                    break;

                case "Scam":
                    mLabel = context.getResources().getString(R.string.scam);
                    break;

                case "Spam":
                    mLabel = context.getResources().getString(R.string.spam);
                    break;

                case "Prank":
                    mLabel = context.getResources().getString(R.string.spam);
                    break;

                case "Collection agency":
                    mLabel = context.getResources().getString(R.string.spam);
                    break;

                case "Telemarketing":
                    mLabel = context.getResources().getString(R.string.telemarketing);
                    break;

                default:
                    break;
            }
        }
        return mLabel;
    }

    /**
     * Returns the region code of the top user locale, e.g. "US" for en-US, or "" when it has no
     * region or the lookup throws. From Android 7 the first entry of the default LocaleList is
     * used; earlier versions use the single default Locale.
     */
    public static String getLocalCountry() {
        String country = "";
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);//获取当前语言
            } else
                locale = Locale.getDefault();
            if (locale != null)
                country = locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Maps three exact strings to localized text; anything else, including null and "", gives "".
     */
    public static String getMobileType(Context context, String codeType) {
        String mobileType = "";
        if (codeType == null || "".equals(codeType))
            return mobileType;
        switch (codeType) {
            case "Mobile":
                mobileType = context.getResources().getString(R.string.mobile);
                break;
            // This key uses a full-width slash, so a string with an ASCII "/" falls to the default
            // and yields "".
            case "Fixed line ／Mobile":
                mobileType = context.getResources().getString(R.string.mobile_fixed);
                break;
            case "Fixed line":
                mobileType = context.getResources().getString(R.string.fixed_line);
                break;
            default:
        }
        return mobileType;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Upper-cases the ISO code of the current mobile network's country, e.g. "us" becomes "US";
     * this can differ from getLocalCountry, which reads the locale.
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso().toUpperCase();
    }

    public static String getPackageNameString(Context context) {
        return context.getPackageName();
    }

    /**
     * Versions are compared number by number, a missing part counting as 0, e.g. "1.0.10" is
     * below "1.1.0", so the result is true. Null, empty or non-numeric input gives false.
     */
    public static boolean isCurrentVersionBelow(String versionName) {
        boolean isShow = false;
        try {
            if (versionName != null && !"".equals(versionName)) {
                String currentVersionName = Utils.getVersionName(FlashApplication.getInstance());
                String[] currentV = currentVersionName.split("\\.");
                String[] newV = versionName.split("\\.");
                int compare = 0;
                // compare keeps the first non-zero difference and later parts no longer change it,
                // yet every part is still parsed. So with current "1.0", the input "2.x" ends in
                // the catch with false even though the first part already decided "below".
                for (int i = 0; i < Math.max(currentV.length, newV.length); i++) {
                    int current = i < currentV.length ? Integer.parseInt(currentV[i]) : 0;
                    int next = i < newV.length ? Integer.parseInt(newV[i]) : 0;
                    if (compare == 0) {
                        compare = Integer.compare(current, next);
                    }
                }
                if (compare < 0) {
                    isShow = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * uuid
     */
    public static String getUID(Context mContext) {
        // Builds a device identifier in one of three ways, chosen by API level and permission. The
        // plain text "no permission" is returned only if no branch assigns uuid, e.g. when the
        // TelephonyManager is null or an exception is thrown first.
        String uuid = "no permission";
        try {
            // From Android 10 the phone-state route is skipped: the build-property pseudo id is
            // combined with the advertising ID, with ANDROID_ID used when that is empty, and a
            // stored random UUID as the last resort.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String macAddress = Utils.getUniquePsuedoId();
                String androidID = getGoogleAdId(mContext);
                String id = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ("".equals(androidID)) {
                    if (!"".equals(id)) {
                        androidID = id;
                    } else {
                        androidID = AppPreferences.GetCurrentUuid();
                        if ("".equals(androidID)) {
                            // Generated once and saved, so later calls read the same UUID back
                            // from AppPreferences and the result stays the same.
                            androidID = UUID.randomUUID().toString();
                            AppPreferences.SetCurrentUuid(androidID);
                        }
                    }
                }
                uuid = MD5.getMD5(macAddress + androidID);
            } else if (PermissionUtil.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                String devIDShort = "";
                String subSerial = "";
                // MD5 of a UUID built from android id, device id and sim serial
                final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    devIDShort += tm.getDeviceId();
                    subSerial += tm.getSimSerialNumber();
                } else {
                    devIDShort = null;
                    subSerial = null;
                }
                final String androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (devIDShort != null) {
                    // The UUID's high 64 bits come from the ANDROID_ID hash; the low 64 bits carry
                    // the device-id hash in their upper 32 bits, OR-ed with the SIM serial hash.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) devIDShort.hashCode() << 32) | subSerial.hashCode());
                    uuid = MD5.getMD5(deviceUuid.toString());
                }
            } else {
                // Without the permission before Android 10 the input is fixed text, so all such
                // devices get the same result.
                uuid = MD5.getMD5("no permission");
            }
        } catch (Exception e) {
            if (LogE.isLog)
                LogE.e("kai", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return uuid;
    }

    // pseudo id made from the lengths of build properties
    private static String getUniquePsuedoId() {
        // Because "35" is a String, each length % 10 is appended as one digit rather than added,
        // giving 15 characters; e.g. a MODEL of length 12 contributes the digit 2.
        return "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    public static String getUpdataPackageName(String market_url) {
        if (market_url != null) {
            String[] split = market_url.split("id=");
            return split[split.length - 1];
        } else {
            return null;
        }
    }

    /**
     * Starts with blank lines and a dashed separator, then one labeled line each for manufacturer,
     * model, OS release, app version and the stored language.
     */
    public static String getUserContent() {
        String model = Build.MODEL;
        String result = " \n \n \n \n \n \n \n---------------------------------------------\n" + "manufactrer:" + getManufacturer() + "\n" + "device:" + model + "\n" + "systemVersion:" + Build.VERSION.RELEASE + "\n" + "appVersion:" + getVersionName(FlashApplication.getInstance()) + "\n" + "language:" + AppPreferences.getSwitchLanguage();
        return result;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        String pkName = context.getPackageName();
        try {
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        String pkName = context.getPackageName();
        try {
            // Returns null if the lookup fails. isCurrentVersionBelow then throws internally and
            // returns false.
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True when the package manager resolves the package; NameNotFoundException means false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Reads the language saved in AppPreferences, not the system locale. True only for "ar", "iw",
     * "fa" and "ur", all right-to-left languages; false for null or "".
     */
    public static Boolean isArabic() {
        boolean isArabic = false;
        String switchLanguage = AppPreferences.getSwitchLanguage();
        if (switchLanguage == null || "".equals(switchLanguage))
            return isArabic;
        switch (switchLanguage) {
            case "ar":
                isArabic = true;
                break;
            case "iw":
                isArabic = true;
                break;
            case "fa":
                isArabic = true;
                break;
            case "ur":
                isArabic = true;
                break;
            default:
        }
        return isArabic;
    }

    public static boolean isDarkTheme(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // UI_MODE_NIGHT_YES is the only night value with this bit set, so a non-zero AND means
        // dark mode.
        return ((uiMode & Configuration.UI_MODE_NIGHT_YES) != 0);
    }

    /**
     * Scans the system feature list for the camera flash feature name and returns true on the
     * first match.
     */
    public static boolean isSupportLED() {
        FeatureInfo[] systemAvailableFeatures = FlashApplication.getInstance().getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo f : systemAvailableFeatures) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shortens counts: 1500 gives "1.5k", 25000 gives "25k", and 123456 is divided by 10000 into
     * "12.3w". The bounds are exclusive, so exactly 1000 stays "1000" and exactly 100000 becomes
     * "100k"; negative values come back unchanged. The pattern keeps at most one decimal and drops
     * a trailing zero.
     */
    public static String judgeCounts(int ints) {
        String result = "" + ints;
        NumberFormat numberFormat = new DecimalFormat("###.#");
        if (ints > 100000) {
            result = numberFormat.format(ints / 10000.0) + "w";
        } else if (ints > 10000) {
            result = numberFormat.format(ints / 1000.0) + "k";
        } else if (ints > 1000) {
            result = numberFormat.format(ints / 1000.0) + "k";
        }
        return result;
    }

    /**
     * NEW_TASK lets a non-Activity context start the viewer; a bad URL or a missing handler is
     * caught and ignored.
     */
    public static void jumpBrowser(Context context, String url) {
        try {
            Intent intent_dump_url = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent_dump_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_dump_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(@NonNull Activity activity, int color) {
        try {
            Window window = activity.getWindow();
            // Without this flag the window does not paint the status bar background, so the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMarket(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * 字符型转数字
     */
    public static int stringToInt(String value) {
        // Null, blank, decimal or out-of-range text all yield 0, which callers cannot tell apart
        // from a real "0".
        int values = 0;
        try {
            values = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Sets the locale of the app's Resources configuration for a supported code and saves the
     * choice when isChange is set.
     */
    public static void switchLanguage(Context context, final String language) {
        Resources resources = context.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        // An unlisted code leaves the configuration locale as it is, but updateConfiguration below
        // still runs.
        switch (language) {
            case "am":
                config.setLocale(new Locale("am"));
                break;
            case "ar":
                config.setLocale(new Locale("ar"));
                break;
            case "bn":
                config.setLocale(new Locale("bn"));
                break;
            case "de":
                config.setLocale(new Locale("de"));
                break;
            case "en":
                config.setLocale(Locale.ENGLISH);
                break;
            case "es":
                config.setLocale(new Locale("es"));
                break;
            case "fa":
                config.setLocale(new Locale("fa"));
                break;
            case "fr":
                config.setLocale(new Locale("fr"));
                break;
            case "hi":
                config.setLocale(new Locale("hi"));
                break;
            case "in":
                config.setLocale(new Locale("in"));
                break;
            case "it":
                config.setLocale(new Locale("it"));
                break;
            case "jv":
                config.setLocale(new Locale("jv"));
                break;
            case "ms":
                config.setLocale(new Locale("ms"));
                break;
            case "my":
                config.setLocale(new Locale("my"));
                break;
            case "pl":
                config.setLocale(new Locale("pl"));
                break;
            case "pt":
                config.setLocale(new Locale("pt"));
                break;
            case "ro":
                config.setLocale(new Locale("ro"));
                break;
            case "ru":
                config.setLocale(new Locale("ru"));
                break;
            case "su":
                config.setLocale(new Locale("su"));
                break;
            case "th":
                config.setLocale(new Locale("th"));
                break;
            case "tl":
                config.setLocale(new Locale("tl"));
                break;
            case "tr":
                config.setLocale(new Locale("tr"));
                break;
            case "ur":
                config.setLocale(new Locale("ur"));
                break;
            case "vi":
                config.setLocale(new Locale("vi"));
                break;
            default:
        }
        resources.updateConfiguration(config, dm);
        // The save runs on MyThreadPool's fixed pool and finishes after this method returns, so an
        // immediate read of the stored language, as in isArabic, can still see the old value.
        if (isChange) {
            isChange = false;
            MyThreadPool.getInstance().fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.setSwitchLanguage(language);
                }
            });
        }
    }

    /**
     * Returns the language code of the top user locale, e.g. "en", picked the same way as in
     * getLocalCountry; "" on failure.
     */
    public static String whatLanguage() {
        String country = "";
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            if (locale != null)
                country = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }
}
