/*
 * Captures uncaught exceptions for the whole process and later uploads them to the SDK's crash
 * report endpoint. init registers the singleton as the default handler, keeps the previous
 * handler, and schedules a scan of cached crash files. When a thread dies, uncaughtException
 * copies device, app and SDK fields into three sorted maps. It writes a readable .log under
 * log/crash and a JSON .cache under crash/cache, then hands off to the previous handler or kills
 * the process. Scanning and uploading run on WAExecutor: the scan fills crashFiles with .cache
 * paths and starts a chain that reports one file at a time and deletes or keeps it by result code.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.core.model.CrashInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its three info maps are refilled on every crash, so the files written
 * for a crash reflect the state at that moment.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static CrashHandler instance = null;
    //是否已初始化（已注册为默认异常处理器）
    private boolean initialized;

    /**
     * Weak so the handler never pins a Context. Every method that needs files returns early or
     * skips work when this has been cleared.
     */
    private WeakReference<Context> contextRef;
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler previousHandler;
    //设备信息
    private SortedMap<String, String> deviceInfo;
    //应用信息
    private SortedMap<String, String> appInfo;
    //Sdk信息
    private SortedMap<String, String> sdkInfo;

    //等待上报的崩溃日志
    private SortedSet<String> crashFiles;
    /**
     * Set while an upload chain is running, so a second uploadCrashFiles call does not start a
     * parallel chain over the same crashFiles set.
     */
    private boolean reporting;

    /**
     * Only allocates empty state. Nothing is registered with Thread until init runs.
     */
    private CrashHandler() {
        deviceInfo = new TreeMap<String, String>();
        appInfo = new TreeMap<String, String>();
        sdkInfo = new TreeMap<String, String>();
        crashFiles = new TreeSet<String>();
        initialized = false;
        reporting = false;
    }

    public static CrashHandler getInstance() {
        // The lock covers only creation, so concurrent first calls still produce a single
        // instance. Later calls just return the existing field.
        synchronized (CrashHandler.class) {
            if (instance == null) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * 初始化处理者，若已初始化，则只扫描本地crash日志文件
     *
     * @param context Application上下文
     */
    public void init(Context context) {
        // A repeat init does not register again, which would make this handler its own
        // previousHandler. It only refreshes the context and rescans.
        if (initialized) {
            // The weak reference may have been cleared since the first init, so a fresh
            // application context is stored before scanning.
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<Context>(context.getApplicationContext());
            }
            // Lets later init calls pick up .cache files left by earlier crashes, for example
            // after the network was down during the previous chain.
            scanCrashFiles();
        } else {
            //初始化操作
            contextRef = new WeakReference<Context>(context.getApplicationContext());

            //获取系统默认的UncaughtException处理器
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            //设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
            //扫描本地的crash log
            scanCrashFiles();
            // uploadCrashFiles checks this flag. It is set right after the scan task is queued,
            // and that task runs on the executor.
            initialized = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash data goes to disk first, because the previous handler usually ends the process
        // and nothing after it may run.
        handleException(ex);

        // The chain goes on to the handler that was installed before init. When that handler
        // returns normally, this method returns without killing the process itself.
        if (previousHandler != null) {
            try {
                previousHandler.uncaughtException(thread, ex);
                // Only an Exception thrown by the previous handler falls through to the
                // sleep-and-kill path below.
                return;
            } catch (Exception e) {
                Log.e(LogTags.TAG, "error : ", e);
            }
        }

        // Reached when there is no previous handler or it failed. The two-second pause comes
        // before the process is ended.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(LogTags.TAG, "error : ", e);
        }
        // Kills this process by its own pid. System.exit is the second step that ends the runtime.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * 处理捕获的异常信息
     *
     * @param ex 异常信息
     * @return true 如果处理了该异常信息，否则返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable writes nothing and returns false.
        if (ex == null) {
            return false;
        }
        // Device and SDK info need no Context. App info is collected only while the weak context
        // is alive, so app fields from an earlier crash can remain in appInfo.
        collectDeviceInfo();
        Context context = contextRef.get();
        if (context != null) {
            collectAppInfo(context);
        }
        collectSdkInfo();
        // Both outputs are written from the same snapshot of the maps. Only the .cache file is
        // later scanned and uploaded.
        writeCrashLog(ex);
        writeCacheFile(ex);
        return true;
    }

    /**
     * 收集设备信息
     */
    private void collectDeviceInfo() {
        // TreeMap keys keep the fields sorted by name in the log. Repeated crashes overwrite the
        // same keys.
        deviceInfo.put("Build.HARDWARE", Build.HARDWARE);
        deviceInfo.put("Build.MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("Build.FINGERPRINT", Build.FINGERPRINT);
        deviceInfo.put("Build.BOARD", Build.BOARD);
        deviceInfo.put("Build.PRODUCT", Build.PRODUCT);
        deviceInfo.put("Build.DEVICE", Build.DEVICE);
        deviceInfo.put("Build.MODEL", Build.MODEL);
        deviceInfo.put("Build.BOOTLOADER", Build.BOOTLOADER);
        deviceInfo.put("Build.BRAND", Build.BRAND);
        // Below API 21 only the legacy CPU_ABI pair exists, so SUPPORTED_ABIS is read only from 21
        // upward.
        if (Build.VERSION.SDK_INT < 21) {
            deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
            deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
        } else {
            try {
                // The ABIs are joined as a bracketed list: for [arm64-v8a, armeabi-v7a] the
                // builder holds "[arm64-v8a,armeabi-v7a," and the trailing comma is removed before
                // "]" is appended.
                String[] abis = Build.SUPPORTED_ABIS;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                for (String abi : abis) {
                    stringBuilder.append(abi).append(",");
                }
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
                stringBuilder.append("]");
                deviceInfo.put("Build.SUPPORTED_ABIS", stringBuilder.toString());
            } catch (NoSuchFieldError ex) {
                try {
                    deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
                    deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
                } catch (Exception ignore) {
                    //do nothing
                }
            }
        }
        deviceInfo.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * 收集应用信息
     *
     * @param context Application上下文
     */
    private void collectAppInfo(Context context) {
        //获取版本号
        String versionName;
        String versionCode;
        // GET_ACTIVITIES is only a flags argument here. Only the package name, versionName and
        // versionCode are read from the result.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as an empty string rather than null, so both
                // output formats always carry the key.
                versionName = pi.versionName == null ? "" : pi.versionName;
                versionCode = String.valueOf(pi.versionCode);
                appInfo.put("packageName", pi.packageName);
                appInfo.put("versionName", versionName);
                appInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure appInfo keeps whatever it held before, and the crash is still
            // written.
            Log.e(LogTags.TAG, "an error occured when collect package info", e);
        }
    }

    /**
     * 收集SDK的信息
     */
    private void collectSdkInfo() {
        // The values come from the shared WASdkProperties singleton at crash time, so the cache
        // file records the SDK identity in force when the thread died.
        sdkInfo.put("sdkVer", SdkInfo.SDK_VERSION);
        sdkInfo.put("sdkId", WASdkProperties.getInstance().getSdkId());
        // Patch id and version are converted with String.valueOf, so they are stored as text like
        // every other map value.
        sdkInfo.put("patchId", String.valueOf(WASdkProperties.getInstance()
                .getPatchId()));
        sdkInfo.put("patchVer", String.valueOf(WASdkProperties.getInstance()
                .getPatchVersion()));
        sdkInfo.put("clientId", WASdkProperties.getInstance().getClientId());
        sdkInfo.put("appId", WASdkProperties.getInstance().getSdkAppId());
        sdkInfo.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        sdkInfo.put("userId", WASdkProperties.getInstance().getUserId());
        sdkInfo.put("extInfo", WASdkProperties.getInstance().getSdkFingerId());
    }

    /**
     * 写崩溃日志文件
     *
     * @param ex 异常信息
     * @return 返回日志文件名，目录创建或写入失败时返回null
     */
    private String writeCrashLog(Throwable ex) {
        // Without a live context there is no cache directory to write into, so no log is produced.
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // The log has three sections: device, application and error. sdkInfo is written only to
        // the JSON cache.
        StringBuffer flowBuffer = new StringBuffer();
        //写入设备信息
        flowBuffer.append("Device information:\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            flowBuffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        //写入应用信息
        flowBuffer.append("\nApplication information:\n");
        for (Map.Entry<String, String> entry : appInfo.entrySet()) {
            flowBuffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        //写入错误信息
        flowBuffer.append("\nError information:\n");
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // The top-level trace is printed first, then each cause in turn, walking getCause until it
        // returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        try {
            info.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        flowBuffer.append(result);
        //使用 通用缓存位置+/log/crash 目录作为日志记录路径
        try {
            // The name comes from this moment's clock. writeCacheFile takes its own reading, so
            // the .log and .cache names for one crash can differ.
            long timestamp = System.currentTimeMillis();
            // SSSS pads milliseconds to four digits (45 ms gives "0045"), so names in one
            // directory sort by time.
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault())
                    .format(new Date(timestamp));
            String filename = "crash_" + time + ".log";
            // Without external storage nothing is written, but the filename is still returned.
            if (FileUtil.hasExternalStorage()) {
                // java.io.File resolves the leading-slash child under the parent, giving <external
                // cache>/log/crash.
                File dir = new File(FileUtil.getExternalCacheDir(context), "/log/crash");
                if (!dir.exists() && !dir.mkdirs()) {
                    //目录创建失败
                    return null;
                }
                //写日志到文件中
                FileOutputStream fos = new FileOutputStream(new File(dir, filename));
                fos.write(flowBuffer.toString().getBytes());
                fos.close();
            }
            // Only the bare name is returned, not the directory.
            return filename;
        } catch (Exception e) {
            Log.e(LogTags.TAG, "an error occur while writing file...", e);
        }
        return null;
    }

    /**
     * 写崩溃缓存文件
     *
     * @param ex 异常信息
     * @return 缓存文件名，序列化或写入出错时返回null
     */
    private String writeCacheFile(Throwable ex) {
        // A cleared context skips the cache file, so that crash is never uploaded.
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        FileOutputStream fos = null;
        String filename = null;
        try {
            // JSONObject.putOpt drops entries whose key or value is null. For example, a null
            // userId is left out of the "sdk" object, and loadCrashInfo later reads it back as an
            // empty string through optString.
            JSONObject crashJson = new JSONObject();
            //写入设备信息
            JSONObject deviceJson = new JSONObject();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                deviceJson.putOpt(entry.getKey(), entry.getValue());
            }
            crashJson.putOpt("device", deviceJson);
            //写入应用信息
            JSONObject appJson = new JSONObject();
            for (Map.Entry<String, String> entry : appInfo.entrySet()) {
                appJson.putOpt(entry.getKey(), entry.getValue());
            }
            crashJson.putOpt("app", appJson);
            //写入Sdk信息
            JSONObject sdkJson = new JSONObject();
            for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
                sdkJson.putOpt(entry.getKey(), entry.getValue());
            }
            crashJson.putOpt("sdk", sdkJson);
            //写入crash时间戳
            crashJson.putOpt("timestamp", WAUtil.getCurrentTimestamp());
            //写入错误堆栈信息
            crashJson.putOpt("exception", stackTraceToString(ex));

            long stamp = System.currentTimeMillis();
            String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault())
                    .format(new Date(stamp));
            // Same timestamp pattern as the .log name. The .cache suffix is what scanCrashFiles
            // filters on.
            filename = "crash_" + timestamp + ".cache";

            // With no external storage the name is returned although no file exists.
            if (!FileUtil.hasExternalStorage()) {
                return filename;
            }
            // Must match the directory scanned in scanCrashFiles. A .cache file written anywhere
            // else is never found or uploaded.
            File dir = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(new File(dir, filename));
            fos.write(crashJson.toString().getBytes());
            fos.flush();
            // The finally block still closes the stream after this return.
            return filename;
        } catch (FileNotFoundException e) {
            LogUtil.e(LogTags.TAG, "an error occurred while initialed writing file..." +
                    LogUtil.getStackTrace(e));
            // A stream that could not be opened still yields the name. Other failures fall through
            // to return null.
            return filename;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e(LogTags.TAG, "an error occurred while writing file..." +
                    LogUtil.getStackTrace(e));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 读取崩溃缓存文件中的信息到crashInfo对象
     *
     * @param filename 文件名
     * @return 崩溃信息
     */
    private CrashInfo loadCrashInfo(String filename) {
        // Turns one .cache file back into a CrashInfo. Returns null when the file is missing,
        // empty or not valid JSON, and reportCrash maps that to -101.
        JSONObject crashJson = readCrashJson(filename);
        if (crashJson == null) {
            return null;
        }
        // Each section is optional. A missing "device", "app" or "sdk" object just leaves that
        // part of the CrashInfo empty.
        CrashInfo crashInfo = new CrashInfo();
        //设置设备信息
        JSONObject deviceJson = crashJson.optJSONObject("device");
        if (deviceJson != null) {
            Iterator<String> deviceKeys = deviceJson.keys();
            while (deviceKeys.hasNext()) {
                String key = deviceKeys.next();
                // optString turns any stored value into text, so every value is copied as a string
                // whatever its JSON type.
                crashInfo.putDeviceInfo(key, deviceJson.optString(key));
            }
        }
        //设置应用信息
        JSONObject appJson = crashJson.optJSONObject("app");
        if (appJson != null) {
            Iterator<String> appKeys = appJson.keys();
            while (appKeys.hasNext()) {
                String key = appKeys.next();
                crashInfo.putAppInfo(key, appJson.optString(key));
            }
        }
        //设置Sdk信息
        JSONObject sdkJson = crashJson.optJSONObject("sdk");
        if (sdkJson != null) {
            Iterator<String> sdkKeys = sdkJson.keys();
            while (sdkKeys.hasNext()) {
                String key = sdkKeys.next();
                crashInfo.putSdkInfo(key, sdkJson.optString(key));
            }
        }
        //崩溃时间戳
        crashInfo.setTimestamp(crashJson.optLong("timestamp"));
        //崩溃异常信息
        crashInfo.setException(crashJson.optString("exception"));
        // The fingerprint is read from WASdkProperties at load time, not taken from the "extInfo"
        // stored in the file's sdk section.
        crashInfo.setExtInfo(crashInfo.formatDeviceInfo() + "\nsdkFinger:"
                + WASdkProperties.getInstance().getSdkFingerId());
        return crashInfo;
    }

    /**
     * 读取Crash日志文件（json格式）
     *
     * @param filename 日志文件（绝对路径）
     * @return 正常读取时返回Crash日志相应的JSONObject对象，异常时返回null
     */
    private JSONObject readCrashJson(String filename) {
        // The path passed in is the absolute path gathered by scanCrashFiles.
        String fileContent = readFileContent(filename);
        // Content that StringUtil.isEmpty treats as empty causes the file to be deleted here,
        // before reportCrash sees the failure.
        if (StringUtil.isEmpty(fileContent)) {
            //如果读取到的数据为空，则删除本地的缓存文件
            FileUtil.deleteFile(new File(filename));
        } else {
            try {
                // Content that does not parse is deleted too. Only a parsed object is returned.
                return new JSONObject(fileContent);
            } catch (JSONException e) {
                e.printStackTrace();
                //如果格式有误，则删除本地的缓存文件
                FileUtil.deleteFile(new File(filename));
            }
        }
        return null;
    }

    /**
     * 读取本地缓存文件
     *
     * @param filename 文件名
     * @return String格式的文件内容，异常时返回null
     */
    private String readFileContent(String filename) {
        // An empty name or a missing file skips reading and returns null.
        if (!StringUtil.isEmpty(filename)) {
            File file = new File(filename);
            if (file.exists()) {
                //读取数据
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;
                try {
                    fis = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();
                    // The file is copied in 8192-byte chunks until read returns -1. Both this
                    // decode and the write in writeCacheFile use the platform default charset.
                    byte[] buf = new byte[8192];
                    int temp;
                    while ((temp = fis.read(buf)) != -1) {
                        bos.write(buf, 0, temp);
                    }
                    // The finally block closes both streams after this return.
                    return bos.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 扫描本地Crash文件
     */
    private void scanCrashFiles() {
        // The context is captured here because the scan runs later on WAExecutor.
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Without external storage there is nothing to scan, and no upload chain starts.
        if (FileUtil.hasExternalStorage()) {
            WAExecutor.getInstance().addExecTask(new Runnable() {
                @Override
                public void run() {
                    // on the executor, as the uploads, so that no upload finds the files half scanned
                    crashFiles.clear();
                    // Same directory writeCacheFile uses for .cache files.
                    File file = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
                    if (file.exists()) {
                        // Only names ending in .cache are accepted. The .log files live in a
                        // different directory.
                        File[] files = file.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".cache");
                            }
                        });
                        // The isFile check skips any directory whose name ends in .cache.
                        for (File crashFile : files) {
                            if (crashFile.isFile() && crashFile.exists()) {
                                LogUtil.d(LogTags.TAG, "Scan a crash log file: " +
                                        crashFile.getPath());
                                // The TreeSet orders absolute paths as strings. Since names share
                                // a prefix and a fixed-width year-first timestamp, first() is the
                                // oldest crash.
                                crashFiles.add(crashFile.getPath());
                            }
                        }
                        // The chain starts only when the cache directory exists.
                        uploadCrashFiles();
                    }
                }
            });
        }
    }

    private void uploadCrashFiles() {
        // The flag is tested and set before any work, so a call made while a chain is active
        // returns at once.
        if (reporting) {
            return;
        } else {
            reporting = true;
        }
        //初始化了执行日志上报
        if (initialized && !crashFiles.isEmpty() && WANetworkManager.getInstance()
                .isNetworkConnected()) {
            // Each file is handled in its own executor task. The recursive call at the end posts a
            // new task instead of looping on this one.
            WAExecutor.getInstance().addExecTask(new Runnable() {
                @Override
                public void run() {
                    // The oldest remaining path is taken. Every outcome below removes it from the
                    // set, so the chain always moves on.
                    String filename = crashFiles.first();
                    WAResult result = reportCrash(filename);
                    // The code is a local one from reportCrash or the "code" field of the server's
                    // JSON. Case 200 is that JSON code, not the HTTP status.
                    switch (result.getCode()) {
                        // -101 comes from a file that could not be loaded. It falls through with
                        // 200 and 4022 to delete the file.
                        case -101:
                            //读取缓存文件信息错误，无论网络问题与否直接删除，待以后重新记录新的日志
                        case 200:
                            //Http成功后无论crash信息是否在Server上记录成功，都删除已读缓存文件
                        case 4022:
                            // The file is deleted from disk and its path removed from the pending
                            // set.
                            FileUtil.deleteFile(new File(filename));
                            crashFiles.remove(filename);
                            break;
                        // Any other code only drops the path from this run. The file stays on disk
                        // and is picked up by the next scan, which happens on the next init.
                        default:
                            //保留缓存日志记录文件等待下次上报
                            crashFiles.remove(filename);
                            break;
                    }
                    // The flag is cleared first so the recursive call can claim it again. The
                    // chain ends when the set is empty or the network check fails.
                    reporting = false;
                    uploadCrashFiles();
                }
            });
        } else {
            //未发起上报，释放上报标记
            reporting = false;
        }
    }

    /**
     * 上报缓存文件中保存的Crash日志信息
     *
     * @param filename 缓存文件（包含绝对路径）
     * @return WAResult
     */
    private WAResult reportCrash(final String filename) {
        // A null CrashInfo returns -101 at once, without a network request.
        CrashInfo crashInfo = loadCrashInfo(filename);
        if (crashInfo == null) {
            return new WAResult(-101, "Can't get crash info");
        }
        //签名字符串组合
        StringBuilder signature = new StringBuilder();
        // The signature string joins these fields in a fixed order with no separators. It includes
        // appKey, which is not sent as a parameter, and ends with the crash timestamp.
        signature.append(crashInfo.getSdkInfo("sdkId"));
        signature.append(crashInfo.getSdkInfo("sdkVer"));
        signature.append(crashInfo.getSdkInfo("patchId"));
        signature.append(crashInfo.getSdkInfo("patchVer"));
        signature.append(WASdkProperties.getInstance().getOS());
        signature.append(crashInfo.getDeviceInfo("Build.VERSION.SDK_INT"));
        signature.append(crashInfo.getDeviceInfo("Build.MODEL"));
        signature.append(crashInfo.getAppInfo("packageName"));
        signature.append(crashInfo.getAppInfo("versionName"));
        signature.append(crashInfo.getAppInfo("versionCode"));
        signature.append(crashInfo.getSdkInfo("clientId"));
        signature.append(crashInfo.getSdkInfo("appId"));
        signature.append(crashInfo.getSdkInfo("appKey"));
        signature.append(crashInfo.getSdkInfo("userId"));
        signature.append(crashInfo.getTimestamp());
        //计算MD5签名
        String sign;
        try {
            // The MD5 hex of that string becomes the osign parameter. If MD5 is unavailable the
            // result is -205 and no request is made.
            sign = WAUtil.getMD5Hex(signature.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(LogTags.TAG, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult(-205, "Get MD5 signature failed");
        }
        //请求参数
        SortedMap parameters = new TreeMap<>();
        // The keys are held in a TreeMap, so they are ordered by name. The values come from the
        // loaded file, not from the current SDK state, except os.
        parameters.put("sdkId", crashInfo.getSdkInfo("sdkId"));
        parameters.put("sdkVer", crashInfo.getSdkInfo("sdkVer"));
        parameters.put("patchId", crashInfo.getSdkInfo("patchId"));
        parameters.put("patchVer", crashInfo.getSdkInfo("patchVer"));
        parameters.put("os", WASdkProperties.getInstance().getOS());
        parameters.put("osVersion", crashInfo.getDeviceInfo("Build.VERSION.SDK_INT"));
        parameters.put("mobileModel", crashInfo.getDeviceInfo("Build.MODEL"));
        parameters.put("packageId", crashInfo.getAppInfo("packageName"));
        parameters.put("packageVerName", crashInfo.getAppInfo("versionName"));
        parameters.put("packageVerCode", crashInfo.getAppInfo("versionCode"));
        parameters.put("clientId", crashInfo.getSdkInfo("clientId"));
        parameters.put("appId", crashInfo.getSdkInfo("appId"));
        parameters.put("userId", crashInfo.getSdkInfo("userId"));
        // The same timestamp value that closes the signature string is sent as crashTimestamp.
        parameters.put("crashTimestamp", crashInfo.getTimestamp());
        parameters.put("exceptionInfo", crashInfo.getException());
        parameters.put("extInfo", crashInfo.getExtInfo());
        parameters.put("osign", sign);
        //请求Http
        WAResult<String> waResult = new WAResult<String>();
        try {
            // The endpoint is /v1/crash_report.do under the SDK request base URL.
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/crash_report.do",
                    parameters);
            String result = httpResult.getResponseData();
            LogUtil.d(LogTags.TAG, "Report crash log " + filename + " --response data:" + result);
            // Only an HTTP 200 response body is parsed. Its "code" field becomes the result code.
            if (200 == httpResult.getResponseCode()) {
                JSONObject resultObject = new JSONObject(result);
                // optInt gives 0 when "code" is absent, so such a response falls to the default
                // case and the file is kept.
                int code = resultObject.optInt("code");
                String message = resultObject.optString("message");
                waResult.setCode(code);
                waResult.setMessage(message);
            } else {
                // Any non-200 HTTP status is reported as 400, which keeps the file for a later
                // scan.
                waResult.setCode(400);
                waResult.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(LogTags.TAG, "Report crash log " + filename + " IOException:" +
                    LogUtil.getStackTrace(e));
            // Network and parse failures share -205, and the stack trace is used as the message.
            waResult.setCode(-205);
            waResult.setMessage(LogUtil.getStackTrace(e));
        }
        return waResult;
    }

    /**
     * 将Throwable中的错误堆栈信息序列化为String
     *
     * @param ex Throwable
     * @return String
     */
    private String stackTraceToString(Throwable ex) {
        // Builds the same trace text as the error section of writeCrashLog, for the JSON
        // "exception" field.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // The top-level trace is printed first, then each cause down the getCause chain, all into
        // one string.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        try {
            info.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The text is returned even if closing the StringWriter fails. That close is only logged.
        return result;
    }

}
