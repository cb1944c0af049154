/*
 * Posts one tracking event as a UTF-8 body with a JSON content type to the shared URL and returns
 * a WAResult holding the HTTP status. On 200 the message is the response's status text; otherwise
 * the body is parsed as JSON and its errmsg field becomes the message. A malformed URL throws
 * TrackCauseException, and any other failure throws TrackException; the streams and the connection
 * are closed in every case.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.track.error.TrackCauseException;
import com.wa.sdk.wa.track.error.TrackException;
import com.wa.sdk.wa.track.model.Event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class HttpUploader extends BaseUploader {
    private int timeout;

    /**
     * The timeout, in milliseconds, applies to connecting only; the read timeout is fixed at 8000
     * ms.
     */
    public HttpUploader(int timeout){
        this.timeout = timeout;
    }

    @Override
    public WAResult upload(Event event) throws TrackException, TrackCauseException {
        WAResult<String> result = new WAResult<>();
        HttpURLConnection conn = null;
        InputStream in = null;
        ByteArrayOutputStream outStream = null;
        OutputStream out = null;
        try {
            URL myURL = new URL(url);
            conn = (HttpURLConnection) myURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf8");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            String data = event.toString();
            LogUtil.d(LogTags.TAG, "WASdkTrack--url:" + url + "\n eventName:" + event.getEvent() +"\nRequest data: " + data);
            out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.flush();
            in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] readBytes = new byte[16384];
            int k;
            // The buffer grows as the body is copied in 16 KB chunks, so the small start size only
            // sets the initial allocation.
            outStream = new ByteArrayOutputStream(1);
            while((k = in.read(readBytes)) != -1) {
                outStream.write(readBytes, 0, k);
            }
            outStream.flush();
            byte[] bufferByte = outStream.toByteArray();
            String responseJson = new String(bufferByte, "UTF-8");
            result.setCode(conn.getResponseCode());
            // Any status other than 200, including other 2xx codes, takes the JSON branch, and a
            // body that is not JSON ends in TrackException.
            if(result.getCode() == HttpURLConnection.HTTP_OK) {
                result.setMessage(conn.getResponseMessage());
            } else {
                JSONObject json = new JSONObject(responseJson);
                // optString returns an empty message instead of throwing when errmsg is missing.
                String errorMessage = json.optString("errmsg");;
                result.setMessage(errorMessage);
            }
        } catch (MalformedURLException e) {
            result.setCode(0);
            result.setMessage(e.getMessage());
            throw new TrackCauseException(e.getMessage(), e);
        } catch (Exception e) {
            result.setCode(0);
            result.setMessage(e.getMessage());
            throw new TrackException(e.getMessage(), e);
        } finally {
            // Close failures are only printed, so they never replace the result or the exception
            // already thrown.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 断开连接
            if(conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
