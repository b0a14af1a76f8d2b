/*
 * Performs one blocking GET when connect() is called and leaves the response code, the UTF-8 body
 * and a success flag in fields for the getters. Being a blocking network call, it cannot run on
 * the Android main thread.
 */
package com.drabevik.max.cleaner.booster;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One blocking HTTP GET: connect, then read the response code and the body as UTF-8 text.
 */
public class HttpRequest {

    private final String url;
    /**
     * Stays -1 until a response status is read.
     */
    private int responseCode = -1;
    private String bodyString;
    private boolean succeeded;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void connect() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            responseCode = connection.getResponseCode();
            // Codes 400 and above read the error stream, so a 404 still yields a body and
            // succeeded stays true; succeeded means a response was read, not that it was a 2xx.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            bodyString = out.toString("UTF-8");
            succeeded = true;
        } catch (Exception e) {
            // On any exception, including the 15 s connect and read timeouts, bodyString keeps its
            // previous value.
            succeeded = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBodyString() {
        return bodyString;
    }
}
