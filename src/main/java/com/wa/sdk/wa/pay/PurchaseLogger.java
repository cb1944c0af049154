/*
 * Buffers purchase log entries, appends them to one file per day in an app storage directory, and
 * uploads single entries or whole day files to a server when the online client parameter enables
 * purchase log uploading. writeLog formats an entry and then does one of two things: it sends the
 * entry at once on an executor thread and queues it only if that send fails, or it queues the
 * entry directly. enqueue and writeNext drain the queue one entry at a time on background threads.
 * The fileLocks map is shared by writing and uploading: it lists known log files, and a true value
 * marks a file as uploading so that no append touches it. setup must run first, since nothing is
 * written to or uploaded from disk until the log directory is ready.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.pay.data.PayLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseLogger {
    private static PurchaseLogger instance = null;
    /**
     * Entries waiting to be appended, taken in FIFO order by writeNext one at a time.
     */
    private final ArrayDeque<PayLog> pendingLogs = new ArrayDeque<>();
    /**
     * Produces day file names of the form yyyy-MM-dd plus ".log", which cleanOldLogs parses back
     * to judge a file's age.
     */
    private final DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Known log file names mapped to whether an upload currently holds them; because yyyy-MM-dd
     * names sort chronologically, lastKey gives the newest day, which uploadNext picks first.
     */
    private final SortedMap<String, Boolean> fileLocks = new TreeMap<>();
    private File logDir = null;
    /**
     * True while one entry is being appended, so at most one writer thread runs at a time.
     */
    private boolean writing = false;
    /**
     * Set by setup once logDir exists or was created; getLogFile, writeNext, cleanOldLogs and
     * uploadNext do nothing while it is false.
     */
    private boolean dirReady = false;
    /**
     * True while one file upload is in flight, so uploadNext starts at most one at a time.
     */
    private boolean uploading = false;
    /**
     * Used to bring a failed immediate send back to the main thread before it is queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single shared logger lazily under a class lock, so concurrent first calls get
     * the same instance.
     */
    public static PurchaseLogger getInstance() {
        synchronized (PurchaseLogger.class) {
            if (null == instance) {
                instance = new PurchaseLogger();
            }
        }

        return instance;
    }

    private PurchaseLogger() {
    }

    /**
     * The first successful call sets logDir to purchase/log under the external app files
     * directory, or under the internal files directory when getExternalFilesDir returns null.
     * Later calls skip this step. Both paths prune old files, which also starts an upload, and
     * then resume writing of entries queued before the directory was ready.
     */
    public synchronized void setup(Context context) {

        if (dirReady) {
            cleanOldLogs();
            if (!writing && !pendingLogs.isEmpty()) {
                writeNext();
            }
        } else {
            File topDir = context.getExternalFilesDir(null);

            if (null == topDir) {
                logDir = new File(context.getFilesDir(), "purchase/log");
            } else {
                logDir = new File(topDir, "purchase/log");
            }

            if (logDir.exists() || logDir.mkdirs()) {
                dirReady = true;
                cleanOldLogs();
                if (!writing && !pendingLogs.isEmpty()) {
                    writeNext();
                }
            } else {
                // mkdirs failed, so the logger stays not ready and a later setup call tries again.
                dirReady = false;
            }
        }
    }

    /**
     * Empty messages are dropped. Each entry gets a header with timestamp, channel (FILE when the
     * channel is empty) and tag, and ends with a blank line so that entries stay apart inside the
     * shared day file.
     */
    public void writeLog(final String channel, final String tag, String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }

        message = "@@" + timeFormat.format(new Date(System.currentTimeMillis())) + " / " + (StringUtil.isEmpty(channel) ? "FILE" : channel)
                + " / " + tag + ":\n" + message + "\n\n";
        final PayLog log = new PayLog(channel, fileDateFormat.format(new Date(System.currentTimeMillis())) + ".log", message);

        WAParameterResult result = WASdkOnlineParameter.getInstance().getClientParameter();

        // With uploading enabled, the entry is first sent on its own; only a null result or a code
        // other than 200 posts it to the main thread for queueing, so entries sent successfully
        // never reach disk.
        if (result != null && result.getUploadPurchaseLog() == 1) {
            WAExecutor.getInstance().addExecTask(new Runnable() {
                @Override
                public void run() {
                    final WAResult result = sendLogRequest(log.getMessage(), "");

                    if (null == result || 200 != result.getCode()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                enqueue(log);
                            }
                        });
                    }
                }
            });

        } else {
            // Uploading is disabled or parameters are not loaded yet, so the entry is kept on disk
            // for a later uploadLogs.
            enqueue(log);
        }
    }

    /**
     * Starts the upload chain only when the online parameter allows it; uploadNext checks this
     * again, together with dirReady.
     */
    public void uploadLogs() {

        WAParameterResult result = WASdkOnlineParameter.getInstance().getClientParameter();

        if (result != null && result.getUploadPurchaseLog() == 1) {
            uploadNext();
        }
    }

    /**
     * Adds the entry and starts writeNext only if no write is running; a running write picks the
     * entry up when it finishes.
     */
    private synchronized void enqueue(PayLog log) {
        if (null == log) {
            return;
        }

        synchronized (pendingLogs) {
            pendingLogs.add(log);
        }

        if (!writing) {
            writeNext();
        }
    }

    /**
     * Returns null until setup has made the directory ready; the returned file need not exist yet.
     */
    private File getLogFile(String filename) {
        if (!dirReady) {
            return null;
        }

        return new File(this.logDir, filename);
    }

    /**
     * Takes the head entry and appends it on a new thread. The writing flag and the synchronized
     * methods keep appends one at a time, and each finishing thread chains the next entry.
     */
    private synchronized void writeNext() {

        if (!dirReady) {
            writing = false;
            return;
        }

        if (!writing) {

            writing = true;
            PayLog log = pendingLogs.poll();

            // Skips an empty entry and moves on to the next one.
            if (null == log || StringUtil.isEmpty(log.getMessage())) {
                writing = false;
                if (!pendingLogs.isEmpty()) {
                    writeNext();
                }
                return;
            }

            final File file = getLogFile(log.getFilename());

            if (null == file) {
                writing = false;
                if (!pendingLogs.isEmpty()) {
                    writeNext();
                }
                LogUtil.e(LogTags.TAG, "WAPurchaseLogger--write pay log to file error: get log file failed!");

                return;
            }

            // Appends only when the file is unknown or not marked as uploading, because a file
            // being uploaded is read in full and may be deleted.
            if (!fileLocks.containsKey(file.getName()) || !fileLocks.get(file.getName())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream out = null;
                        try {
                            // Append mode lets all entries of one day collect in a single file,
                            // which is created on first write.
                            out = new FileOutputStream(file, true);
                            out.write(log.getMessage().getBytes(Charset.forName("UTF-8")));
                            out.flush();

                            // Registers a newly created file as not uploading so that uploadNext
                            // can find it.
                            synchronized (PurchaseLogger.this) {
                                if (!fileLocks.containsKey(file.getName())) {
                                    fileLocks.put(file.getName(), false);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (null != out) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs after success and failure alike: it frees the writer and
                            // continues the queue under the logger lock.
                            synchronized (PurchaseLogger.this) {
                                writing = false;
                                if (!pendingLogs.isEmpty()) {
                                    writeNext();
                                }
                            }
                        }
                    }
                }) {
                    // Interrupting the writer thread also frees the writing flag and resumes the
                    // queue.
                    @Override
                    public void interrupt() {
                        super.interrupt();
                        writing = false;
                        if (!pendingLogs.isEmpty()) {
                            writeNext();
                        }
                    }
                }.start();

            } else {
                LogUtil.e(LogTags.TAG, "WAPurchaseLogger--write pay log to file error--file locked/" + file.getPath());

                // The file is being uploaded, so the entry goes back to the tail and writing is
                // freed; a later writeNext, such as the one run when an upload finishes, tries it
                // again.
                pendingLogs.add(log);
                writing = false;
            }
        }
    }

    /**
     * Deletes day files dated more than seven days before now, registers every remaining file in
     * fileLocks and then starts an upload; 7*24*60*60*1000L is 604800000 ms.
     */
    private synchronized void cleanOldLogs() {
        if (dirReady) {

            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final Date cutoff = new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L);

            File[] files = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The name up to the first dot is parsed as a local-midnight date, so a file
                    // is removed once its day began more than 604800000 ms ago; a name that does
                    // not parse is kept.
                    String datestr = name.substring(0, name.indexOf("."));
                    try {
                        Date date = format.parse(datestr);
                        return date.before(cutoff);
                    } catch (ParseException e) {
                        LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
                        return false;
                    }
                }
            });

            if (null != files && files.length > 0) {
                for (File file : files) {
                    if (file.delete()) {
                        // Deleted files are forgotten so that uploadNext cannot pick them.
                        fileLocks.remove(file.getName());
                    }
                }
            }

            // Files from earlier sessions are registered as not uploading, while names already
            // present keep their flag.
            for (File file : logDir.listFiles()) {
                if (!fileLocks.containsKey(file.getName())) {
                    fileLocks.put(file.getName(), false);
                }
            }

            uploadNext();
        }
    }

    /**
     * Per-file upload built on AsyncTask: it reads the whole file on a background thread and sends
     * it. On the main thread it deletes the file on code 200, then frees the file and chains the
     * next upload.
     */
    private class LogUploadTask extends AsyncTask<Void, Integer, WAResult> {

        private String fileName;

        LogUploadTask(String filename) {
            this.fileName = filename;
        }

        @Override
        protected WAResult doInBackground(Void... params) {
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream outputStream = null;
            WAResult result = null;
            // A missing file or a directory that is not ready yields code -101, so onPostExecute
            // still frees the file.
            File purchaseLogFile = getLogFile(fileName);

            if (null != purchaseLogFile && purchaseLogFile.exists()) {
                try {
                    fileInputStream = new FileInputStream(purchaseLogFile);
                    outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // Copies in chunks of 2048 bytes until read reports the end of the stream.
                    while ((len = fileInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }

                    // toString decodes the bytes with the platform default charset.
                    result = sendLogRequest(outputStream.toString(), "log file: " + fileName);
                } catch (IOException e) {
                    LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
                    result = new WAResult(-101, "Log file not found");
                } finally {
                    if (null != fileInputStream) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != outputStream) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                LogUtil.e(LogTags.TAG, "Upload pay log file failed, Log file not found: " + fileName);
                result = new WAResult(-101, "Log file not found");
            }

            return result;
        }

        @Override
        protected void onPostExecute(WAResult result) {
            super.onPostExecute(result);

            // Clears the upload flag before writeNext so that appends held back during the upload
            // can go ahead.
            uploading = false;
            writeNext();
            // A cancelled task or a null result leaves the file in place.
            if (!isCancelled() && null != result) {
                File purchaseLogFile;
                switch (result.getCode()) {
                    case 200:
                        LogUtil.d(LogTags.TAG, "Purchase log file upload success: " + fileName);
                        purchaseLogFile = getLogFile(fileName);
                        if (null != purchaseLogFile && purchaseLogFile.exists()) {
                            if (purchaseLogFile.delete()) {
                                LogUtil.d(LogTags.TAG, "Purchase log file delete success: " + purchaseLogFile.getPath());
                            } else {
                                LogUtil.d(LogTags.TAG, "Purchase log file delete failed: " + purchaseLogFile.getPath());
                            }
                        }

                        break;

                    default:
                        LogUtil.d(LogTags.TAG, "Purchase log file upload failed: " + fileName);
                        break;
                }
            }

            // Removing the name means a file whose upload failed is picked again only after
            // cleanOldLogs or a new append registers it again.
            fileLocks.remove(fileName);
            uploadNext();
        }
    }

    /**
     * Picks the newest known file (lastKey), marks it as uploading so writeNext will not append to
     * it, and sends its full content on an executor thread. Returns early when the directory is
     * not ready, an upload is running, uploading is disabled or no file is known.
     */
    private synchronized void uploadNext() {
        if (!dirReady || uploading) {
            return;
        }

        WAParameterResult result = WASdkOnlineParameter.getInstance().getClientParameter();

        // The size check keeps lastKey off an empty map, where it throws NoSuchElementException;
        // the catch below covers the same case.
        if (null == result || result.getUploadPurchaseLog() != 1 || fileLocks.size() <= 0) {
            return;
        }

        try {
            final String fileName = fileLocks.lastKey();
            fileLocks.put(fileName, true);
            uploading = true;
            WAExecutor.getInstance().addExecTask(new Runnable() {
                @Override
                public void run() {

                    WAResult result = null;
                    FileInputStream fileInputStream = null;
                    ByteArrayOutputStream outputStream = null;
                    File purchaseLogFile = getLogFile(fileName);

                    if (null != purchaseLogFile && purchaseLogFile.exists()) {
                        try {
                            fileInputStream = new FileInputStream(purchaseLogFile);
                            outputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[2048];
                            int len = 0;
                            while ((len = fileInputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, len);
                            }

                            outputStream.flush();

                            // extInfo carries the file name, while single entries sent from
                            // writeLog pass an empty one.
                            result = sendLogRequest(outputStream.toString(), "log file: " + fileName);
                        } catch (IOException e) {
                            LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
                            result = new WAResult(-101, "Log file not found");
                        } finally {
                            if (null != fileInputStream) {
                                try {
                                    fileInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (null != outputStream) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        LogUtil.e(LogTags.TAG, "Upload pay log file failed, Log file not found: " + fileName);
                        result = new WAResult(-101, "Log file not found");
                    }

                    if (null != result) {
                        switch (result.getCode()) {
                            // Only code 200 deletes the file; any other code leaves it on disk.
                            case 200:
                                LogUtil.d(LogTags.TAG, "Purchase log file upload success: " + fileName);
                                if (null != purchaseLogFile && purchaseLogFile.exists() && purchaseLogFile.delete()) {
                                    LogUtil.d(LogTags.TAG, "Purchase log file delete success: " + purchaseLogFile.getPath());
                                } else {
                                    LogUtil.d(LogTags.TAG, "Purchase log file delete failed: " + purchaseLogFile.getPath());
                                }

                                break;

                            default:
                                LogUtil.d(LogTags.TAG, "Purchase log file upload failed: " + fileName);
                                break;
                        }
                    }

                    // Freeing the file, clearing the flag and chaining writeNext and uploadNext
                    // happen under one lock. Because the name is removed, a file whose upload
                    // failed is not picked again until cleanOldLogs or a new append registers it.
                    synchronized (PurchaseLogger.this) {
                        fileLocks.remove(fileName);
                        uploading = false;
                        writeNext();
                        uploadNext();
                    }
                }
            });

        } catch (NoSuchElementException e) {
            LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
        }
    }

    /**
     * Posts one log text and turns the outcome into a WAResult: on HTTP 200 the server's code and
     * message, on any other status 400, and -205 when signing, the request or JSON parsing fails.
     */
    private WAResult sendLogRequest(String logInfo, String extInfo) {

        String urlString = null;
        long t = WAUtil.getCurrentTimestamp();

        WAResult result = new WAResult();
        StringBuilder signString = new StringBuilder();
        // osign is the MD5 hex of SDK version, OS, client id, app id, app key, user id, timestamp
        // and log text joined in that order; the app key goes into the signature but is not sent
        // as a parameter.
        signString.append(SdkInfo.SDK_VERSION)
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId())
                .append(t)
                .append(StringUtil.isEmpty(logInfo) ? "" : logInfo);
        String osign;

        try {
            osign = WAUtil.getMD5Hex(signString.toString());

        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(LogTags.TAG, "Query products request sign error:" + LogUtil.getStackTrace(e));
            result.setCode(-205);
            result.setMessage("Get MD5 signature failed");
            return result;
        }

        // Parameters are kept sorted by key.
        SortedMap<String, Object> requestParams = new TreeMap<>();
        requestParams.put("sdkVer", SdkInfo.SDK_VERSION);
        requestParams.put("os", WASdkProperties.getInstance().getOS());
        requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
        requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        requestParams.put("userId", WASdkProperties.getInstance().getUserId());
        requestParams.put("timestamp", t);
        requestParams.put("logInfo", StringUtil.isEmpty(logInfo) ? "" : logInfo);
        requestParams.put("extInfo", StringUtil.isEmpty(extInfo) ? "" : extInfo);
        requestParams.put("osign", osign);

        try {
            urlString = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/client_purchase_log.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG, urlString, requestParams);
            String jsonString = httpResult.getResponseData();

            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optInt gives 0 when code is missing, and callers treat that as failure because
                // they test for 200.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                result.setCode(code);
                result.setMessage(message);

            } else {
                result.setCode(400);
                result.setMessage("Http request error");
            }

        } catch (IOException | JSONException e) {
            LogUtil.d(LogTags.TAG, "Report purchase log -- Exception:" + LogUtil.getStackTrace(e));
            result.setCode(-205);
            result.setMessage(LogUtil.getStackTrace(e));
        }

        return result;
    }
}
