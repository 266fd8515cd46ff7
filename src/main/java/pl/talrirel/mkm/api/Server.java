/*
 * Sends GET and POST requests to the app's API and returns the raw response body as a string for
 * the per-endpoint classes to parse. Both request methods build the URL by percent-encoding each
 * argument as one path segment after ConfigManager.getApiUrl(), add language, platform and, when
 * stored, device-id headers, and read the body only on HTTP 200. The return values carry meaning:
 * null for no network or a null POST body, and an empty string for any other failure.
 * getImageFromUrl loads a bitmap from a path on ConfigManager.getServerUrl() instead.
 */
package pl.talrirel.mkm.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import pl.talrirel.mkm.MKMApp;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.Logs;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class Server {

    public static final boolean LANG_EN = false;

    private static final String SYSTEM_OS = "android";

    private static final String TAG = Server.class.getName();

    /**
     * Work time out
     */
    private static final int CONNECT_TIMEOUT = 30000;
    /**
     * Both timeouts are in milliseconds, 30 seconds each, applied to every GET and POST.
     */
    private static final int READ_TIMEOUT = 30000;

    /**
     * Example: getRequest("mkm_registration_form", "12") requests the API URL plus
     * "mkm_registration_form/12/"; every segment, the last included, ends with a slash.
     */
    public static String getRequest(String... params) {
        try {
            // Returns null without any request, which callers read as NO_CONNECTION; unlike
            // postRequest it shows no dialog.
            if (!Tools.isNetworkAvailable()) return null;
            String url = "";
            for (String param : params) url += (encodePathSegment(param) + "/");
            final URL requestUrl = new URL(ConfigManager.getApiUrl() + url);
            // further path segments may carry e-mails, passwords or tokens, so only the endpoint is logged
            Logs.i(TAG, "Url: " + ConfigManager.getApiUrl() + (params.length > 0 ? params[0] + "/" : ""));
            final HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            // Sends the default locale's language code, for example "pl" or "en".
            conn.setRequestProperty("Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("X-Platform", SYSTEM_OS);
            // The header is left out when no device id is stored.
            if (!getDeviceId().isEmpty()) {
                conn.setRequestProperty("X-Device-ID", getDeviceId());
                Logs.i("X-Device-ID", conn.getRequestProperty("X-Device-ID"));
            }
            conn.setDoInput(true);
            conn.connect();
            Logs.i("Lang", conn.getRequestProperty("Language"));
            Logs.i("X-Platform", conn.getRequestProperty("X-Platform"));
            int responseCode = conn.getResponseCode();
            Logs.d(TAG, "Response code: " + responseCode + "; Message: " + conn.getResponseMessage());
            // Any other code, for example 404 or 500, falls through to the empty-string return, as
            // do the caught exceptions.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String responseString = readString(is);
                is.close();
                return responseString;
            }
        } catch (ProtocolException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        return "";
    }

    /**
     * url holds path segments, not a full URL; body is sent as UTF-8 JSON.
     */
    public static String postRequest(String body, String... url) {
        // A null body returns null before the network check, the same value callers get for no
        // connection.
        if (body == null) return null;
        // Starts empty so that, if UTF-8 encoding fails, an empty body is still sent.
        byte[] postBody = new byte[0];
        try {
            postBody = body.getBytes("UTF-8");
            // the body may carry a password, so only its size is logged
            Logs.i(TAG, "REQUEST BODY length " + postBody.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!Tools.isNetworkAvailable()) {
                // Unlike getRequest, this path shows the no-connection alert itself before
                // returning null.
                Tools.showAlertDialog(R.string.no_connection);
                return null;
            }
            String urlRequest = "";
            for (String partUrl : url) urlRequest += (encodePathSegment(partUrl) + "/");
            final URL requestUrl = new URL(ConfigManager.getApiUrl() + urlRequest);
            // further path segments may carry e-mails, passwords or tokens, so only the endpoint is logged
            Logs.i(TAG, "Url: " + ConfigManager.getApiUrl() + (url.length > 0 ? url[0] + "/" : ""));
            final HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("X-Platform", SYSTEM_OS);
            if (!getDeviceId().isEmpty()) {
                conn.setRequestProperty("X-Device-ID", getDeviceId());
                Logs.i("X-Device-ID", conn.getRequestProperty("X-Device-ID"));
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            Logs.i("Lang", conn.getRequestProperty("Language"));
            Logs.i("X-Platform", conn.getRequestProperty("X-Platform"));
            // The body is written before getResponseCode, because reading the response code
            // completes the request.
            OutputStream os = conn.getOutputStream();
            os.write(postBody);
            os.close();
            int responseCode = conn.getResponseCode();
            Logs.d(TAG, "Response code: " + responseCode + "; Message: " + conn.getResponseMessage());
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String responseString = readString(is);
                is.close();
                return responseString;
            }
        } catch (ProtocolException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logs.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * URLEncoder uses form encoding, which turns a space into "+"; replacing it with %20 makes it
     * valid in a path, so "a b" becomes "a%20b". A null segment becomes the text "null" through
     * String.valueOf.
     */
    private static String encodePathSegment(String segment) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(segment), "UTF-8").replace("+", "%20");
    }

    /**
     * Lines are joined without their line breaks, which JSON parsing tolerates; a read error
     * returns whatever was read so far.
     */
    private static String readString(InputStream is) {
        final StringBuilder sb = new StringBuilder();
        try {
            // reads everything from response
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // get response string
        return sb.toString();
    }

    /**
     * Returns the stored device id, or an empty string when none is stored; both request methods
     * test isEmpty to decide on X-Device-ID.
     */
    private static String getDeviceId() {
        if (!UserPreferences.getDeviceID(MKMApp.getContext()).equals(""))
            return UserPreferences.getDeviceID(MKMApp.getContext());
        else
            return "";
    }

    /**
     * urlString is appended to the server root, not the API root; an IOException yields null, as
     * does a stream BitmapFactory cannot decode.
     */
    public static Bitmap getImageFromUrl(String urlString) {
        Bitmap bmp = null;
        try {
            URL url = new URL(ConfigManager.getServerUrl() + urlString);
            InputStream content = (InputStream) url.getContent();
            bmp = BitmapFactory.decodeStream(content);
            content.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
