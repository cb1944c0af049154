/*
 * Static helpers for an Android SDK. They read manifest meta-data, device and build properties,
 * network addresses and storage size, hash strings, files and signatures into hex or Base64,
 * convert between micro-units and prices, inspect installed packages and APK files, and cover
 * small UI, channel, retry-interval and phone-number tasks. getMataDatasFromManifest feeds the
 * opt-in checks in getDeviceId and getAndroidId. convertByteToHex is shared by the MD5 helpers,
 * and getSignSHAWithMD5 chains SHA, Base64 and getMD5Hex. Every method is static and keeps no
 * state between calls, so call order does not matter.
 */
package com.wa.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WAUtil {
    private static final String TAG = "WAUtil";

    /**
     * Non-string meta-data values come back through String.valueOf as their text, e.g. a boolean
     * true becomes "true". Absent meta-data, an absent key and a failed package lookup all yield
     * "".
     */
    public static String getMataDataFromManifest(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return "";
            }
            if (metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns null both when the app declares no meta-data and when the package lookup fails, so
     * callers must null-check, as getDeviceId and getAndroidId do.
     */
    public static Bundle getMataDatasFromManifest(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return metaData;
    }

    /**
     * Get device id (IMEI), only when enabled in the manifest meta-data
     *
     * @return device id
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String devId = "";

        Bundle metaData = getMataDatasFromManifest(context);
        // Reading the device id is opt-in: absent meta-data or an absent flag counts as false, and
        // "" is returned before any telephony call.
        boolean isAllow = metaData != null && metaData.getBoolean("com.wa.sdk.interface.ENABLE_IM", false);
        if (!isAllow) {
            return "";
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Below API 26 getDeviceId is used, from 26 on getImei. Any exception, such as a
            // SecurityException when the phone-state permission is not granted, is logged and
            // leaves devId as "".
            if (Build.VERSION.SDK_INT < 23) {
                devId = tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 26) {
                devId = tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= 26) {
                devId = tm.getImei();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // The telephony calls may return null, so null is mapped to "" and callers never receive
        // null.
        if (devId == null) {
            devId = "";
        }
        
        return devId;
    }

    public static String getDeviceType() {
        // Brand and model are joined with one space, e.g. brand "acme" and model "X1" give "acme
        // X1".
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    public static String getDeviceName(){
        String deviceName = "";
        return deviceName;
    }

    public static int getClientOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static long getClientBuildTime() {
        // Build.TIME is the build time in milliseconds since the epoch, unlike
        // getCurrentTimestamp, which is in seconds.
        return Build.TIME;
    }

    /**
     * get Current country code
     *
     * @return country code
     */
    public static String getCurrentCountryCode() {
        // The region comes from the default Locale, not from the SIM or network, and is "" when
        // the locale carries no country.
        return Locale.getDefault().getCountry();
    }

    public static String getSimOperator(Context context) {
        String operator = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is the SIM's MCC followed by its MNC; any exception is logged
            // with its stack trace and leaves "".
            operator = manager.getSimOperator();
        } catch (Exception e) {
            LogUtil.e("WA_INTERFACE_2.0", LogUtil.getStackTrace(e));
        }
        return operator;
    }

    public static String getStorageSize(Context context) {
        long blockSize, totalBlocks;
        File dir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        // Below API 18 only block count times block size is available. From 18 on getTotalBytes is
        // used, with the NoSuchMethodError catch falling back to the same product. Either byte
        // total is turned into a readable size string by Formatter, e.g. 2,000,000 blocks of 4096
        // bytes give 8,192,000,000 bytes.
        if (Build.VERSION.SDK_INT < 18) {
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
        } else {
            try {
                return Formatter.formatFileSize(context, stat.getTotalBytes());
            } catch (NoSuchMethodError e) {
                totalBlocks = stat.getBlockCount();
                blockSize = stat.getBlockSize();
            }
        }
        return Formatter.formatFileSize(context, totalBlocks * blockSize);
    }

    public static Long getCurrentTimestamp() {
        // Integer division truncates to whole seconds, e.g. 12,999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Get Md5 result
     *
     * @param inputString Data that need to do md5
     * @return MD5 string
     */
    public static String getMD5Hex(String inputString) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, UTF-8 on Android, and a null input throws
        // NullPointerException. The 16-byte digest becomes 32 lowercase hex characters.
        md.update(inputString.getBytes());
        byte[] ret = md.digest();
        return convertByteToHex(ret);
    }

    /**
     * Get Md5 result
     *
     * @param fileName file path
     * @return MD5 string
     */
    public static String getFileMD5(String fileName) throws IOException, NoSuchAlgorithmException {
        String ret = null;
        File file = new File(fileName);
        // A missing file returns null rather than throwing. Read errors propagate as IOException,
        // but the finally block still closes the stream.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[16 * 1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int len = 0;
            // Only len bytes of each 16 KB read are hashed, so a short final read does not feed
            // stale bytes left in the buffer from the previous chunk.
            while ((len = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }

            byte[] bits = md5.digest();
            ret = convertByteToHex(bits);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return ret;
    }

    public static String getSHAWithBase64(String str) {
        if (str == null) {
            return "";
        }
        String sign = "";
        try {
            // "SHA" resolves to SHA-1, a 20-byte digest. Base64.DEFAULT adds line breaks, so the
            // 28-character result ends with "\n", unlike the NO_WRAP encoding in
            // getSignSHAWithMD5.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(str.getBytes());

            sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * The signature bytes go through SHA-1, then NO_WRAP Base64 (28 characters, no newline), then
     * MD5 of that text, giving 32 hex characters. A null signature returns "".
     */
    public static String getSignSHAWithMD5(Signature signature) {
        String sign = "";
        try {
            if (signature != null) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sign = getMD5Hex(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sign;
    }

    public static float microsToDollar(long microsPrice) {
        float dollarPrice;
        try {
            BigDecimal money = new BigDecimal(microsPrice);
            // Shifting the decimal point six places turns micros into whole units, e.g. 1,990,000
            // becomes 1.99. The final float conversion can round large or long-fraction values.
            money = money.movePointLeft(6);
            dollarPrice = money.floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dollarPrice = microsPrice / 1000000.0f;
        }
        return dollarPrice;
    }

    public static long dollerToMicros(float price) {
        long microsPrice;
        try {
            // The float goes through String.valueOf so BigDecimal sees its short decimal text. For
            // example 0.99f becomes "0.99" and then 990000, instead of the binary expansion a
            // double constructor would give. longValue drops any digits past the sixth decimal.
            // NaN or infinite prices make the constructor throw NumberFormatException, which the
            // catch handles.
            BigDecimal money = new BigDecimal(String.valueOf(price));
            money = money.movePointRight(6);
            microsPrice = money.longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            microsPrice = (long) price * 1000000;
        }
        return microsPrice;
    }

    /**
     * Get System Timezone
     *
     * @return Timezone
     */
    public static String getTimeZone() {
        // Pattern "Z" formats the zone offset for the current instant as sign plus four digits,
        // e.g. "+0800", so daylight saving in effect now is reflected.
        SimpleDateFormat formatter = new SimpleDateFormat("Z", Locale.getDefault());
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * get the ip of the device using LAN
     *
     * @param onlyCurrent true returns the first site-local address found
     * @return current ip of the device, or all site-local addresses one per line
     */
    public static String getIPAddress(boolean onlyCurrent) {
        String hostIp = "";
        StringBuilder msg = new StringBuilder();
        try {
            // Every interface and address is walked in enumeration order. Loopback and link-local
            // addresses are skipped and only site-local ones (10/8, 172.16/12, 192.168/16 for
            // IPv4) are kept. If none is found, or a SocketException occurs, the result is "".
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        if (ia.isSiteLocalAddress()) {
                            hostIp = ia.getHostAddress();
                            if (hostIp != null && onlyCurrent) {
                                return hostIp;
                            }
                            // When onlyCurrent is false every match is collected, each followed by
                            // "\n", so a device with two private addresses yields two lines ending
                            // in a newline.
                            msg.append(ia.getHostAddress() + "\n");
                        }
                    }
                }
            }
        } catch (SocketException e) {
        }
        return msg.toString();
    }


    public static String getMac(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or missing connection info returns "" instead of throwing.
        if(wifi==null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        if(info==null) {
            return "";
        }
        return info.getMacAddress();
    }

    private static String convertByteToHex(byte[] byteData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. Byte
            // 0x0a gives 10+256=266, which is "10a", so "0a" is kept. A negative byte is masked
            // first, e.g. -1 becomes 255, then "1ff", then "ff".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Checks only permissions declared in the manifest, not whether they are granted at runtime. A
     * null or empty collection is treated as satisfied and returns true.
     */
    public static boolean checkPermissions(Context context, Collection<String> permisions) {
        if (permisions == null || permisions.isEmpty()) {
            return true;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();

        // If the package lookup fails the set stays empty, so any non-empty request returns false.
        // containsAll compares exact permission strings.
        Set<String> requestedPermissions = new TreeSet<String>();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = packageinfo.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    requestedPermissions.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return requestedPermissions.containsAll(permisions);
    }

    /**
     * Parses an APK file through reflection on the platform PackageParser class. It builds a
     * parser, calls parsePackage, then collectCertificates, and finally copies selected fields of
     * the parsed package into a WAApkInfo. Any exception along the way is printed and the method
     * returns null.
     */
    public static WAApkInfo getAPKInfo(String apkPath) {
        try {
            Class<?> packageParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor[] constructors = packageParserCls.getDeclaredConstructors();
            Constructor packageParserConstructor;
            Object[] args;
            Object packageParser;

            if (constructors == null || constructors.length < 1) {
                return null;
            }

            // Only the first declared constructor is tried. It is called with no arguments or with
            // the APK path, and a constructor with two or more parameters ends with null.
            packageParserConstructor = constructors[0];
            Class[] parameterTypes = packageParserConstructor.getParameterTypes();
            if (parameterTypes == null || parameterTypes.length < 1) {
                packageParser = packageParserConstructor.newInstance();
            } else {
                if (parameterTypes.length == 1) {
                    args = new Object[]{apkPath};
                    packageParser = packageParserConstructor.newInstance(args);
                } else {
                    return null;
                }
            }
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method packageParserMethod = null;
            Method[] declaredMethods = packageParserCls.getDeclaredMethods();
            for (Method method : declaredMethods) {
                // The first public method named parsePackage in declaration order is taken, with
                // no choice between overloads.
                if (Modifier.isPublic(method.getModifiers()) && "parsePackage".equals(method.getName())) {
                    packageParserMethod = method;
                    LogUtil.e("WA_INTERFACE_2.0", "Find parsePackage method success");
                    break;
                }
            }
            if (packageParserMethod == null) {
                LogUtil.e("WA_INTERFACE_2.0", "Find parsePackage method failed");
                return null;
            }

            parameterTypes = packageParserMethod.getParameterTypes();

            // Arguments are placed into fixed slots by type: File then int for the two-parameter
            // form, and File, String, DisplayMetrics, int for the four-parameter form. The int
            // slot always receives GET_SIGNATURES.
            args = new Object[parameterTypes.length];
            if (args.length == 2) {
                for (Class<?> parameterType : parameterTypes) {
                    if (File.class.getName().equals(parameterType.getName())) {
                        args[0] = new File(apkPath);
                    } else if (int.class.getName().equals(parameterType.getName())) {
                        args[1] = PackageManager.GET_SIGNATURES;
                    }
                }
            } else if (args.length == 4) {
                for (Class<?> parameterType : parameterTypes) {
                    if (File.class.getName().equals(parameterType.getName())) {
                        args[0] = new File(apkPath);
                    } else if (String.class.getName().equals(parameterType.getName())) {
                        args[1] = apkPath;
                    } else if (DisplayMetrics.class.getName().equals(parameterType.getName())) {
                        args[2] = metrics;
                    } else if (int.class.getName().equals(parameterType.getName())) {
                        args[3] = PackageManager.GET_SIGNATURES;
                    }
                }
            }

            Object packageObject = packageParserMethod.invoke(packageParser, args);
            if (packageObject == null) {
                return null;
            }
            LogUtil.e("WA_INTERFACE_2.0", packageObject.getClass().getName());

            Method collectCertificatesMethod = null;
            for (Method method : declaredMethods) {
                if (Modifier.isPublic(method.getModifiers()) && "collectCertificates".equals(method.getName())) {
                    collectCertificatesMethod = method;
                    LogUtil.e("WA_INTERFACE_2.0", "Find collectCertificates method success");
                    break;
                }
            }
            if (collectCertificatesMethod == null) {
                LogUtil.e("WA_INTERFACE_2.0", "Find collectCertificates method failed");
                return null;
            }

            parameterTypes = collectCertificatesMethod.getParameterTypes();

            // For a two-parameter collectCertificates the parsed package object and GET_SIGNATURES
            // are passed.
            args = new Object[parameterTypes.length];
            if (args.length == 2) {
                args[0] = packageObject;
                args[1] = PackageManager.GET_SIGNATURES;
            }

            Class<?> collectCertificatesMethodReturnType = collectCertificatesMethod.getReturnType();
            Object collectCertificatesMethodResult = collectCertificatesMethod.invoke(packageParser, args);
            // Only a boolean return value is inspected: false means certificate collection failed
            // and null is returned, while a void form continues.
            if (boolean.class.getName().equals(collectCertificatesMethodReturnType.getName())) {
                if (!(Boolean) collectCertificatesMethodResult) {
                    return null;
                }
            }

            WAApkInfo wApkInfo = new WAApkInfo();
            // Only fields declared directly on the package object's runtime class are scanned.
            // Those named mSignatures, packageName, mVersionCode and mVersionName are copied, and
            // any that are absent stay unset in the result.
            Field[] fields = packageObject.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mSignatures".equals(field.getName())) {
                    wApkInfo.setSignatures((Signature[]) field.get(packageObject));
                } else if ("packageName".equals(field.getName())) {
                    wApkInfo.setPackageName((String) field.get(packageObject));
                } else if ("mVersionCode".equals(field.getName())) {
                    wApkInfo.setVersionCode((Integer) field.get(packageObject));
                } else if ("mVersionName".equals(field.getName())) {
                    wApkInfo.setVersionName((String) field.get(packageObject));
                }
            }

            return wApkInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get installed 3rd party app signature
     *
     * @param packageName package name
     * @return first signature of the app as a chars string
     */
    public static String getInstalledAppSignatures(Context context, String packageName) {
        // Every installed package is loaded with signatures and scanned linearly. Only the first
        // signature of the matching package is returned, in its hex character form. The method
        // returns null when no package matches or the match has no signatures.
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iter = apps.iterator();
        while (iter.hasNext()) {
            PackageInfo packageinfo = iter.next();
            if (packageName.equals(packageinfo.packageName)) {
                if (packageinfo.signatures == null || packageinfo.signatures.length < 1) {
                    LogUtil.e("WA_INTERFACE_2.0", "No signature info");
                    return null;
                }
                return packageinfo.signatures[0].toCharsString();
            }
        }
        return null;
    }

    public static String getCurrentLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Returns the language code only, e.g. "en" for an English locale, with no region part.
        Locale locale = config.locale;
        if (locale == null) {
            return "";
        }
        return locale.getLanguage();
    }

    /**
     * <p>
     * Get andId
     * <p>
     *
     * @param context context
     * @return String
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String andId = "";
        String cls = "android.pro" + "vider.Set" + "tin" + "gs";
        String cls$ = "android.pro" + "vider.Set" + "tings$" + "Sec" + "ure";

        Bundle metaData = getMataDatasFromManifest(context);
        // Opt-out rather than opt-in: absent meta-data or an absent flag counts as allowed, the
        // opposite default from getDeviceId.
        boolean isAllow = metaData == null || metaData.getBoolean("com.wa.sdk.interface.ENABLE_AND", true);
        if (!isAllow) {
            return "";
        }

        try {
            // The nested class is found by comparing each declared class's binary name, including
            // the "$", with cls$. Its static key field is then read and its static
            // getString(ContentResolver, String) is invoked with that key.
            Class<?> clazz = Class.forName(cls);
            Class<?>[] classes = clazz.getDeclaredClasses();
            Class<?> secureCls = null;
            for (int i = 0; i < classes.length; i++) {
                System.out.println("Class = " + classes[i].getName());
                if (classes[i].getName().equals(cls$)) {
                    secureCls = classes[i];
                    break;
                }
            }
            if (null != secureCls) {
                Method andIdmethod = secureCls.getMethod("get" + "String", ContentResolver.class, String.class);
                Field field = secureCls.getField("AND" + "ROID" + "_ID");
                String andIdKey = field.get(secureCls).toString();
                Object objectandId = andIdmethod.invoke(null, context.getContentResolver(), andIdKey);
                if (null != objectandId) {
                    andId = objectandId.toString();
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, ClassNotFoundException------");
        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, NoSuchMethodException------");
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, IllegalAccessException------");
        } catch (InvocationTargetException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, InvocationTargetException------");
        } catch (NoSuchFieldException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, NoSuchFieldException------");
        }
        LogUtil.i(TAG, "------andId is: " + andId + " ------");
        return andId;
    }

    /**
     * measure view
     *
     * @param child view to measure
     */
    public static void measureView(View child) {
        // Gives a view measured sizes before it has been laid out. A view without layout params is
        // measured as MATCH_PARENT wide and WRAP_CONTENT high.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec passed in is mode 0 (UNSPECIFIED) with size 0, so the child's own width
        // param decides the resulting spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        // A positive fixed height is measured exactly. MATCH_PARENT, WRAP_CONTENT and zero fall to
        // UNSPECIFIED, so the view takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Get channel info
     *
     * @param context context
     * @param prefix  like:mychannel
     * @return the part after the first "_" of the matching META-INF entry name, or ""
     */
    public static String getChannelFromMetaInf(Context context, String prefix) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;
        String multipleTag = "META-INF/" + prefix;
        ZipFile apk = null;
        try {
            apk = new ZipFile(sourceDir);
            Enumeration<?> entries = apk.entries();
            String multipleTagName = null;
            while (entries.hasMoreElements()) { //traversing whole list of zip files
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The match is a case-insensitive prefix test on the entry's full path, and only
                // the first matching entry in zip order is used.
                if (entryName.toUpperCase().startsWith(multipleTag.toUpperCase())) {
                    multipleTagName = entryName;
                    break;
                }
            }
            if (!StringUtil.isEmpty(multipleTagName)) {
                // The whole entry name is split, and the piece after the first underscore is
                // returned. "META-INF/mychannel_abc" gives "abc", and "META-INF/mychannel_abc_2"
                // also gives "abc". An underscore inside the prefix shifts the result: prefix
                // "my_ch" with entry "META-INF/my_ch_x" gives "ch".
                String[] tagSplit = multipleTagName.split("_");
                if (tagSplit.length > 1) {
                    return tagSplit[1];
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The ZipFile is closed on both the success and the failure path, and errors from
            // close are only printed.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Any PackageInfo returned counts as installed, and NameNotFoundException means not installed.
     * The GET_ACTIVITIES flag only asks for extra data that is not used here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    public static boolean isTablet(Context context) {
        // The masked size class is compared numerically, so large and xlarge count as tablets,
        // while small, normal and undefined do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Maps the previous retry delay to the next one. Below 1 minute it returns 1 minute, and from
     * 1 to under 5 minutes it returns 5 minutes. From 5 to under 30 minutes it adds 5 minutes, and
     * 30 minutes or more gives 30 minutes. Traced: 60,000 gives 300,000, 300,000 gives 600,000,
     * 1,740,000 gives 2,040,000, and 1,800,000 gives 1,800,000. Negative input gives 60,000.
     */
    public static long getNextReportPaymentDuration(long duration) {
        final long TIME_INTERVAL_1 = 60 * 1000L;
        final long TIME_INTERVAL_2 = 5 * 60 * 1000L;
        final long TIME_INTERVAL_3 = 30 * 60 * 1000L;

        if (duration >= TIME_INTERVAL_1) {
            if (duration < TIME_INTERVAL_2) {
                return TIME_INTERVAL_2;
            } else if (duration < TIME_INTERVAL_3) {
                return duration + TIME_INTERVAL_2;
            }else {
                return TIME_INTERVAL_3;
            }
        }
        return TIME_INTERVAL_1;
    }

    public static String getAppName(Context ctx) {
        String appName = "";
        try {
            PackageManager pm;  //包管理器
            PackageInfo packageInfo; //内含APK所有组件的联合数据，如果要找APK的活动组件，需要解析packageInfo
            pm = ctx.getPackageManager();
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // When the label is a literal string rather than a resource, labelRes is 0 and
            // getString throws. The catch then leaves appName as "".
            int labeRes = packageInfo.applicationInfo.labelRes;//获取字符串资源，这里使用的是一个间接的方式
            appName = ctx.getResources().getString(labeRes);//这里只需要通过R.string上面得的资源标识，那么就可以获取到应用程序label字符串了
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    public static boolean verifyMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return false;
        }

        // matches() must cover the whole string, so only exactly eleven digits beginning with 1
        // pass. For example "12345678901" passes, while a twelve-digit string or one with a
        // leading "+" fails.
        if (mobile.length() < 11) {
            return false;
        }

        String regex = "1\\d{10}";
        return mobile.matches(regex);
    }

    public static String encryptMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return "";
        }

        // Inputs shorter than eleven characters return "" rather than failing in substring. The
        // characters are not checked to be digits.
        if (mobile.length() < 11) {
            return "";
        }

        // Indexes 3 to 6 are replaced by four stars and the whole tail from index 7 is kept, so
        // "13812345678" gives "138****5678". A longer input keeps all of its extra trailing
        // characters.
        String start = mobile.substring(0, 3);
        String end = mobile.substring(7, mobile.length());
        String encryptMobile = "****";

        return start + encryptMobile + end;
    }
}
