package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;
import android.os.SystemClock;

import au.com.welvavan.evie.Models.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one request to the server and hands the parsed JSON reply to onResponse on the UI thread.
 * execute(json) POSTs the object as the body; execute() with no object GETs the address. A failed
 * request or a reply that is not a JSON object gives null.
 */
public abstract class JsonCallback extends AsyncTask<JSONObject, Void, JSONObject> {

    private static final int TIMEOUT = 15000;

    private final String url;
    private int delay;

    public JsonCallback(String url) {
        this.url = url;
    }

    /** Waits the given milliseconds before sending. */
    public JsonCallback setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        if (delay > 0) {
            SystemClock.sleep(delay);
        }
        try {
            JSONObject body = params != null && params.length > 0 ? params[0] : null;
            return new JSONObject(fetch(url, body == null ? null : body.toString()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        onResponse(result);
    }

    /** The parsed reply, or null when the request failed. */
    public abstract void onResponse(JSONObject response);

    /**
     * Reads the reply text of a GET (body null) or a JSON POST. A relative address is taken from
     * the server's base address. Throws on a network failure or an HTTP error status.
     */
    public static String fetch(String address, String body) throws IOException {
        HttpURLConnection connection = open(address);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + address);
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Opens a connection to an address, resolving a relative one against the server's base. */
    public static HttpURLConnection open(String address) throws IOException {
        if (address == null || address.length() == 0) {
            throw new IOException("No address");
        }
        if (!address.contains("://")) {
            address = AppConstants.BASE_URL + (address.startsWith("/") ? address.substring(1) : address);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }


    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
