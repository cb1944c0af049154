/*
 * Performs blocking HTTP POST and GET calls over HttpURLConnection and wraps the status code,
 * status message and body text in an HttpResult. Both request methods build the parameter string
 * with getParamsString (sorted by key, URL-encoded, empty values kept) and read the body with
 * readFromStream as UTF-8. On EOFException or FileNotFoundException they read the connection's
 * error stream instead, so such failures still yield a result. Other IOExceptions, such as
 * timeouts or a malformed URL, reach the caller after the connection is disconnected. The class
 * holds only constants.
 */
package com.wa.sdk.common.http;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class HttpRequest {
    /**
     * Used for the POST body bytes, for URL-encoding values and for decoding responses.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final int HTTP_BUFFER_SIZE = 1024 * 8;
    /**
     * A connect or read that stalls past 10,000 ms throws SocketTimeoutException, which the
     * methods below do not catch.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;    //ms
    private static final int READ_TIMEOUT = 10 * 1000;          //ms

    public static HttpResult<String> httpPostRequest(String logTag, String url, Map<String, ?> requestParams)
            throws IOException {

        // An empty or null tag falls back to a fixed default, so every log line carries a tag.
        String outTag = logTag;
        if (StringUtil.isEmpty(outTag)) {
            outTag = "WA_INTERFACE_2.0";
        }
        LogUtil.d(outTag, "HttpRequest-POST-url: " + url);
        // A malformed URL throws here, before any connection exists, and the exception reaches the
        // caller.
        URL netUrl = new URL(url);
        HttpURLConnection urlConn = null;
        OutputStream outputStream = null;
        HttpResult<String> result = null;

        try {
            urlConn = (HttpURLConnection) netUrl.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.connect();

            // With no parameters, nothing is written and the POST is sent with an empty body.
            if (requestParams != null && !requestParams.isEmpty()) {
                String paramString = getParamsString(requestParams, true, true);
                LogUtil.d(outTag, "HttpRequest-POST-Params: " + paramString);
                outputStream = urlConn.getOutputStream();
                outputStream.write(paramString.getBytes(DEFAULT_CHARSET));
                outputStream.flush();
            }

            // An error status can make getInputStream throw FileNotFoundException; the handler
            // below then takes the body from the error stream instead.
            String resultData = readFromStream(urlConn.getInputStream());
            LogUtil.d(outTag, "HttpRequest-POST-Resp data:" + resultData);

            result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
            result.setResponseData(resultData);

        } catch (EOFException e) {
            LogUtil.e(outTag, "HttpRequest-POST-Exception:" + LogUtil.getStackTrace(e));
            if (urlConn != null) {
                // getErrorStream may return null, which readFromStream turns into an empty body
                // rather than failing.
                String resultData = readFromStream(urlConn.getErrorStream());
                result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
                result.setResponseData(resultData);
            } else {
                // Reached only if openConnection itself threw, so a synthetic 500 result carries
                // the exception message instead.
                result = new HttpResult<String>(500, "Internal server error:" + e.getMessage());
            }

        } catch (FileNotFoundException e) {
            LogUtil.e(outTag, "HttpRequest-POST-Exception:" + LogUtil.getStackTrace(e));
            if (urlConn != null) {
                String resultData = readFromStream(urlConn.getErrorStream());
                result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
                result.setResponseData(resultData);
            } else {
                result = new HttpResult<String>(404, "Page not found:" + e.getMessage());
            }

        } finally {
            // The output stream is closed before the connection is disconnected.
            if (outputStream != null) {
                outputStream.close();
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        // Every catch branch assigns result, so whenever the method returns normally the result is
        // non-null.
        return result;
    }

    public static HttpResult<String> httpGetRequest(String logTag, String url, Map<String, ?> requestParams)
            throws IOException {
        String outTag = logTag;
        if (StringUtil.isEmpty(outTag)) {
            outTag = "WA_INTERFACE_2.0";
        }
        LogUtil.d(outTag, "HttpRequest-GET-url: " + url);

        String realUrl = url;
        if (requestParams != null && !requestParams.isEmpty()) {
            String params = getParamsString(requestParams, true, true);
            LogUtil.d(outTag, "Http request parameter: " + params);
            realUrl += realUrl.contains("?") ? "&" + params : "?" + params;
        }

        URL netUrl = new URL(realUrl);
        HttpURLConnection urlConn = null;
        HttpResult<String> result = null;

        try {
            urlConn = (HttpURLConnection) netUrl.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setDoInput(true);
            // No request body is sent, which keeps the request a plain GET.
            urlConn.setDoOutput(false);
            urlConn.connect();

            String resultData = readFromStream(urlConn.getInputStream());
            LogUtil.d(outTag, "HttpRequest--response data:" + resultData);

            result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
            result.setResponseData(resultData);

        } catch (EOFException e) {
            LogUtil.e(outTag, "HttpRequest-POST-Exception:" + LogUtil.getStackTrace(e));
            if (urlConn != null) {
                String resultData = readFromStream(urlConn.getErrorStream());
                result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
                result.setResponseData(resultData);
            } else {
                result = new HttpResult<String>(500, "Internal server error:" + e.getMessage());
            }

        } catch (FileNotFoundException e) {
            LogUtil.e(outTag, "HttpRequest-POST-Exception:" + LogUtil.getStackTrace(e));
            if (urlConn != null) {
                String resultData = readFromStream(urlConn.getErrorStream());
                result = new HttpResult<String>(urlConn.getResponseCode(), urlConn.getResponseMessage());
                result.setResponseData(resultData);
            } else {
                result = new HttpResult<String>(404, "Page not found:" + e.getMessage());
            }

        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return result;
    }

    /**
     * Builds a "key=value&..." string from the parameters, sorted by key.
     */
    public static String getParamsString(Map<String, ?> requestParams, boolean encode, boolean includeEmpty) throws UnsupportedEncodingException {
        String params = null;
        if (requestParams != null && !requestParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Map<String, Object> sortedMap = new TreeMap<String, Object>(requestParams);
            Set<String> keySet = sortedMap.keySet();
            for (String key : keySet) {
                // The value is read from the original map; TreeMap holds the same mappings, so
                // either lookup gives the same value.
                Object value = requestParams.get(key);
                // With includeEmpty false, null and zero-length values are dropped; with it true,
                // a null value is written as "key=".
                if (value != null || includeEmpty) {
                    String v = value == null ? "" : String.valueOf(value);
                    if ((v != null && v.length() >= 1) || includeEmpty) {
                        if (sb.length() > 0) {
                            sb.append("&");
                        }
                        sb.append(key).append("=").append(encode? URLEncoder.encode(v, DEFAULT_CHARSET) : v);
                    }
                }
            }

            params = sb.toString();
        }
        return params;
    }

    /**
     * Collects all bytes until end of stream and decodes them once, so a multibyte UTF-8 character
     * split across two buffer reads still decodes correctly. A null stream yields "". The input
     * stream itself is not closed here; the callers disconnect the connection afterwards.
     */
    private static String readFromStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        String result = "";
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buff = new byte[HTTP_BUFFER_SIZE];
            // The starting capacity of 1 just grows as data arrives; it does not limit the size of
            // the response.
            outputStream = new ByteArrayOutputStream(1);
            int len = 0;
            while (true) {
                len = inputStream.read(buff);
                if (len == -1) {
                    break;
                }
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();
            byte[] data = outputStream.toByteArray();
            result = new String(data, DEFAULT_CHARSET);

        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return result;
    }
}
