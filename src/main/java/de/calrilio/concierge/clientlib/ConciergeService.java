/*
 * Runs queued HTTP requests described by intent extras against a configured server and reports
 * each outcome to the caller's ResultReceiver. onHandleWork first fills the static and
 * per-instance settings once through setupInfos, then checks connectivity and prefixes the
 * relative MESSAGE_URL with baseUrl. It then takes one of two paths by SDK level:
 * HttpsURLConnection through setupURLConnection and executeRequest above API 10, or OkHttp through
 * executeClientRequest otherwise. Both paths send the same three X-Reception headers and basic
 * authentication, taken from the privileged account, the stored current user or the intent's USER
 * and USERSECRET. HTTP outcomes arrive with the status as result code and keys RESULT_RAW,
 * REQUEST_ID, STATUS_CODE and optionally RESULT_ID; transport failures arrive as -2 with
 * RESULT_ERROR.
 */
package de.calrilio.concierge.clientlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.ExtendedJobIntentService;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class ConciergeService extends ExtendedJobIntentService {
    public ConciergeService() {
     }

    /**
     * Static, so every instance shares them; setupInfos fills them from string resources, and
     * baseUrl is prepended to every request path.
     */
    private static String baseUrl;
    private static String applicationId;
    private static String priviledgedUserName;
    private static String priviledgedUserPass;

    /**
     * Per instance; deviceInfo is the last value setupInfos assigns, and setupInfos uses it as its
     * "already done" flag.
     */
    private String android_id;
    private String deviceInfo;

    /**
     * Queues the intent for this service under job id 1; callers supply METHOD, MESSAGE_URL,
     * RESULT_RECEIVER and optionally REQUEST, USER, USERSECRET and REQUEST_ID as extras.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ConciergeService.class, 1, intent);
     }

    /**
     * Tests only that some active network exists, not whether it is connected or can reach the
     * server.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
     }

    /**
     * Defaults to a ConnectException, the same error type onHandleWork sends when there is no
     * network.
     */
    private void sendErrorResult(ResultReceiver receiver) {
        sendErrorResult(receiver, new java.net.ConnectException());
     }

    /**
     * Result code -2 marks failures that produced no usable HTTP status; HTTP outcomes use the
     * status code itself as result code.
     */
    private void sendErrorResult(ResultReceiver receiver, Exception exception) {
        exception.printStackTrace();

        Bundle result = new Bundle();
        result.putSerializable("RESULT_ERROR", exception);
        receiver.send(-2, result);
     }

    /**
     * Every header set through this helper is also logged with its value.
     */
    private void setRequestProperty(HttpURLConnection connection, String key, String value) {
    	connection.setRequestProperty(key, value);
        ConciergeDataManager.logI("http client", "prop " + key + " value " + value );
     }
       
	/**
	 * setupSSL changes the process-wide default socket factory before the connection opens, and
	 * the cast requires an https URL; with any other scheme the cast throws and
	 * executeConnectionRequest reports the exception. Returns null if the method name is rejected,
	 * in which case executeRequest fails on its first use of the connection and that failure also
	 * ends as a -2 result.
	 */
	private HttpURLConnection setupURLConnection(URL url, String httpMethod, String user, String pass) throws IOException {
		setupSSL();

		HttpsURLConnection u = (HttpsURLConnection) url.openConnection();

		setRequestProperty(u, "X-Reception-Did", android_id);
		setRequestProperty(u, "X-Reception-Aid", applicationId);
		setRequestProperty(u, "X-Reception-Dos", deviceInfo);

		// A null user selects the privileged account; otherwise a stored current user takes
		// precedence over the name and secret passed in.
		if (user == null) {
            ConciergeDataManager.logI("http client", "priv user");
			setupBasicAuth(u, priviledgedUserName, priviledgedUserPass);
		} else {
			if (currentUser() == null) {
                ConciergeDataManager.logI("http client", "user: " + user);
                setupBasicAuth(u, user, pass);
			} else {
                ConciergeDataManager.logI("http client", "user: " + currentUser().authKey(User.AuthType.custom));
				setupBasicAuth(u, currentUser().authKey(User.AuthType.custom), currentUser().getSecret());
			}
		}

		u.setUseCaches(false);

		// Only POST opens the output side; executeRequest writes the JSON body after connecting.
		if (httpMethod.equalsIgnoreCase("POST")) {
			u.setDoOutput(true);
		} else {
			u.setDoOutput(false);
		}		

		u.setDoInput(true);

		setRequestProperty(u, "Content-Type", "application/json; charset=utf-8");
		setRequestProperty(u, "Accept", "application/json");

		u.setConnectTimeout(10000); // 10 sec
		u.setReadTimeout(30000); // 30 sec
		
		try {
			u.setRequestMethod(httpMethod);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return u;
	}
    /**
     * Avoids repeating the brand when the model already starts with it: manufacturer "Foo" with
     * model "Foo X1" gives "Foo X1", with model "X1" gives "Foo-X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + "-" + model;
        }
    }
    /**
     * Runs once per instance because it returns as soon as deviceInfo is set. Test mode switches
     * to the alternate URL resource, and the static fields are rewritten by each new instance's
     * first call.
     */
    private void setupInfos() {
        if (deviceInfo != null) {
            return;
        }

        int intUrlId = R.string.concierge_url;
        if (ConciergeClient.isTestMode()) {
            intUrlId = R.string.concierge_url_test;
        }

        baseUrl = getBaseContext().getString(intUrlId);
        applicationId = getBaseContext().getString(R.string.concierge_app_id);

        priviledgedUserName = getBaseContext().getString(R.string.concierge_p_user);
        priviledgedUserPass = getBaseContext().getString(R.string.concierge_p_pass);

        android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String operatingSystem = Build.VERSION.RELEASE;
        // Spaces become dashes so the name stays one token in the header, e.g. "Foo X1" becomes
        // "Foo-X1".
        String deviceName = getDeviceName().replace(" ", "-");
        // Stays empty if the package lookup below fails, so the header then ends in "()".
        String appVersionName = "";
        PackageInfo pInfo;
        try {
            pInfo = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With release "9", device "Foo-X1", app name "App" and version "1.2" this yields "2google
        // android(9) Foo-X1() App(1.2)".
        deviceInfo = String.format("2google android(%s) %s() %s(%s)", operatingSystem, deviceName, getString(R.string.app_name), appVersionName);
    }

   @Override
    protected void onHandleWork(Intent intent) {
        // Must run before baseUrl, applicationId and the header values are read below.
        setupInfos();

        // Every outcome, success or error, is sent to this receiver, so an intent without
        // RESULT_RECEIVER ends in a NullPointerException on the first send.
        ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
        // Check for a network connection.
        if (!isNetworkAvailable(getBaseContext())) {
            Bundle result = new Bundle();
            result.putSerializable("RESULT_ERROR", new java.net.ConnectException());

            ConciergeDataManager.logI("cnc", "no network connection");
            receiver.send(-2, result);
            return;
        }

        // -1 when the caller gives no id; the value is only echoed back in the result bundle.
        long requestId = intent.getLongExtra("REQUEST_ID", -1);
        String httpMethod = intent.getStringExtra("METHOD");

        String userName = intent.getStringExtra("USER");
        String userSecret = intent.getStringExtra("USERSECRET");

        String url = intent.getStringExtra("MESSAGE_URL");
        String jsonRequest = intent.getStringExtra("REQUEST");

        // Plain concatenation, so MESSAGE_URL must be a path fitting onto baseUrl, e.g. "base" +
        // "/items" gives "base/items".
        url = baseUrl + url;
        ConciergeDataManager.logI("cnc",httpMethod + " @ url " + url);

        // API 10 and below use the OkHttp client instead of HttpURLConnection
        if (Build.VERSION.SDK_INT > 10 ) {
            executeConnectionRequest(url, httpMethod, userName, userSecret, requestId, jsonRequest, receiver);
        } else{
            executeClientRequest(url, httpMethod, userName, userSecret, requestId, jsonRequest, receiver);
        }
    }

    /**
     * Any exception from parsing the URL, setting up the connection or the exchange, including the
     * IOException executeRequest throws for response code -1, becomes a -2 error result.
     */
    private void executeConnectionRequest(String url, String httpMethod, String userName, String userSecret, long requestId, String jsonRequest, ResultReceiver receiver){
        HttpURLConnection connection;
        try {
            connection = setupURLConnection(new URL(url), httpMethod, userName, userSecret);
            executeRequest(connection, requestId, jsonRequest, receiver);
        }catch (Exception ex) {
            ex.printStackTrace();
            sendErrorResult(receiver, ex);
        }
    }

    /**
     * Uses the last path segment of the Location header as the created resource's id, e.g.
     * ".../items/42" gives RESULT_ID "42"; with no slash lastIndexOf returns -1 and the whole
     * value is used.
     */
    private void extractConciergeId(Bundle res, String location) {
        if (location == null) return;
        ConciergeDataManager.logI("cnc","concierge id " + location);

        int slashIndex = location.lastIndexOf('/');
        res.putString("RESULT_ID", location.substring(slashIndex +1));
    }

    /**
     * Writes the optional body, reads the status, reads a body only for some statuses, and always
     * finishes by sending one status result bundle.
     */
    private void executeRequest(HttpURLConnection connection, long requestId, String jsonRequest, ResultReceiver receiver) throws IOException {
        DataOutputStream dos;
        String conciergeJSON = null;

        byte[] postDataBytes = null;

        // Content-Length has to be set here because request headers can no longer change once
        // connect has run.
        if (jsonRequest != null) {
            postDataBytes = jsonRequest.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
        }
        ConciergeDataManager.logI("cnc", connection.getRequestMethod() + " @ url " + connection.getURL());

        connection.connect();

        ConciergeDataManager.logI("cnc", "connected @ url " + connection.getURL());
        if (jsonRequest != null) {
            ConciergeDataManager.logI("cnc", "data length " + String.valueOf(postDataBytes.length));
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(postDataBytes);
            dos.flush();
            dos.close();
        }

        int responseCode;
        // A failure while reading the status is logged and the call is tried once more; if the
        // second try throws, the exception leaves this method and executeConnectionRequest reports
        // it.
        try {
            responseCode = connection.getResponseCode();
            ConciergeDataManager.logI("cnc", "1 got response code " + responseCode);
        } catch (FileNotFoundException fex) {
            ConciergeDataManager.logI("cnc", "file not found on response code");
            fex.printStackTrace();

            responseCode = connection.getResponseCode();
            ConciergeDataManager.logI("cnc", "2 got response code " + responseCode);
        } catch (Exception ex) {
            ex.printStackTrace();
            responseCode = connection.getResponseCode();
            ConciergeDataManager.logI("cnc", "3 got response code " + responseCode);
        }

        // -1 means the response could not be read as valid HTTP, so the connection is dropped and
        // the failure goes out as an error result.
        if (responseCode == -1) {
            ConciergeDataManager.logI("cnc", "connection failed");
            connection.disconnect();
            throw new IOException("Connection failed");
        }

        // 500 and 400 read the error stream and GET reads the normal stream; any other status on a
        // non-GET request leaves RESULT_RAW null. A 503 sends a -2 error result here and still
        // sends the 503 status bundle at the end, so the receiver gets two results.
        InputStream response = null;
        if (responseCode == 503) {
            ConciergeDataManager.logI("cnc","503");
            sendErrorResult(receiver);
        } else if (responseCode == 500) {
            ConciergeDataManager.logI("cnc","500");
            response = connection.getErrorStream();
        } else if (responseCode == 400) {
            ConciergeDataManager.logI("cnc","400");
            response = connection.getErrorStream();
        } else if (connection.getRequestMethod().equalsIgnoreCase("GET")) {
            try {
                response = connection.getInputStream();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Copies the whole body in 256-byte chunks; the String is built with the platform default
        // charset.
        if (response != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[256];

            while ((bytesRead = response.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.flush();
            conciergeJSON = new String(baos.toByteArray());

            if (conciergeJSON.length() == 0) {
                ConciergeDataManager.logI("cnc","zero length response");
            } else {
                ConciergeDataManager.logI("cnc","http response " + conciergeJSON);
            }
            response.close();
        }

        Bundle res = new Bundle();
        // Read before disconnect, since header fields are no longer available afterwards.
        String location = connection.getHeaderField("Location");
        if (location != null) {
            extractConciergeId(res,location);
        }
        connection.disconnect();

        // transfer json to receiver
        res.putString("RESULT_RAW", conciergeJSON);
        res.putLong("REQUEST_ID", requestId);
        // The int status is widened to long, so receivers must read STATUS_CODE with getLong.
        res.putLong("STATUS_CODE", responseCode);

        if (responseCode != 500) {
            receiver.send(responseCode, res);
        } else {
            receiver.send(responseCode, res);
        }
    }

    /**
     * Encodes "name:password" as ISO-8859-1 bytes in Base64 without line breaks, e.g. "a:b"
     * becomes "Basic YTpi". The header is set directly, so unlike setRequestProperty its value is
     * not logged.
     */
    private void setupBasicAuth(HttpsURLConnection u, String userName, String userPwd) {
        ConciergeDataManager.logI("cnc","user " + userName);
        String authString = userName + ":" + userPwd;
        try {
            byte buf[] = android.util.Base64.encode(authString.getBytes("iso-8859-1"), android.util.Base64.NO_WRAP);
            String authStringEnc = new String(buf);
            u.setRequestProperty("Authorization", "Basic " + authStringEnc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the default for every later HttpsURLConnection in the process, not only this service's,
     * and runs again before each connection.
     */
    private void setupSSL() {
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, new javax.net.ssl.TrustManager[]{new TrustEverythingTrustManager()}, new java.security.SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
    }

    public class TrustEverythingTrustManager implements X509TrustManager {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        }

        public class VerifyEverythingHostnameVerifier implements HostnameVerifier {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        }

    /**
     * OkHttp path with the same headers and result bundle as the HttpURLConnection path.
     * Credentials are attached only by the Authenticator, which OkHttp calls when the server
     * answers with an authentication challenge; the retried request then carries the Authorization
     * header.
     */
    private void executeClientRequest(String url, String httpMethod, final String userName, final String userSecret, long requestId, String jsonRequest, ResultReceiver receiver){
        Response cResp;
        OkHttpClient client = new OkHttpClient();

        try {
            URI uri = new URI(url);
            String domain = uri.getAuthority();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The choice between privileged account and user is the same as in setupURLConnection,
        // except that the current user is looked up when the challenge arrives, not when the
        // request is built.
        if (userName == null) {
            client.setAuthenticator(new Authenticator() {

                @Override
                public Request authenticate(Proxy proxy, Response response) throws IOException {
                    ConciergeDataManager.logI("http client", "priv user");

                    return requestAuth(response, priviledgedUserName, priviledgedUserPass);
                }

                @Override
                public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                    return null; // Null indicates no attempt to authenticate.
                }
            });
        } else {
            client.setAuthenticator(new Authenticator() {

                @Override
                public Request authenticate(Proxy proxy, Response response) throws IOException {
                    if (currentUser() == null) {
                        ConciergeDataManager.logI("http client", "user: " + userName);
                        return requestAuth(response, userName, userSecret);
                    }

                    ConciergeDataManager.logI("http client", "user: " + currentUser().authKey(User.AuthType.custom));
                    return requestAuth(response, currentUser().authKey(User.AuthType.custom), currentUser().getSecret());
                }

                @Override
                public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                    return null; // Null indicates no attempt to authenticate.
                }
            });
        }

        // Only GET is special-cased; every other method is sent as POST with jsonRequest as its
        // body.
        if (httpMethod.equalsIgnoreCase("GET")) {
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .header("X-Reception-Did", android_id)
                    .header("X-Reception-Aid", applicationId)
                    .header("X-Reception-Dos", deviceInfo)
                    .header("Content-type", "application/json; charset=utf-8")
                    .header("Accept", "application/json")
                    .build();

            try {
                cResp = client.newCall(request).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                sendErrorResult(receiver, ex);
                return;
            }
         } else {
            RequestBody body = RequestBody.create(MediaType.parse("charset=utf-8"), jsonRequest);

            try {
                Request request = new Request.Builder()
                        .post(body)
                        .url(url)
                        .header("X-Reception-Did", android_id)
                        .header("X-Reception-Aid", applicationId)
                        .header("X-Reception-Dos", deviceInfo)
                        .header("Content-type", "application/json; charset=utf-8")
                        .header("Accept", "application/json")
                        .build();
                cResp = client.newCall(request).execute();
            } catch (IOException ex) {
                ex.printStackTrace();
                sendErrorResult(receiver, ex);
                return;
            }
        }

        // Uses the same bundle keys as executeRequest, so receivers need not know which path ran.
        Bundle res = new Bundle();

        int responseCode = cResp.code();
        String location = cResp.header("Location");
        if (location != null) {
            extractConciergeId(res,location);
        }

        String raw;
        try {
            // The body is read fully into a string; if that fails, RESULT_RAW is null but the
            // status result is still sent.
            raw = cResp.body().string();
        } catch (IOException ex) {
            ex.printStackTrace();
            raw = null;
        }
        res.putString("RESULT_RAW", raw);
        res.putLong("REQUEST_ID", requestId);
        res.putLong("STATUS_CODE", responseCode);

        if (responseCode != 500) {
            receiver.send(responseCode, res);
        } else {
            receiver.send(responseCode, res);
        }
    }

    /**
     * Copies the challenged request with a basic Authorization header added; OkHttp sends this
     * copy as its retry.
     */
    private Request requestAuth(Response response, String authKey, String secret) {
        return response.request().newBuilder()
                .header("Authorization", Credentials.basic(authKey, secret))
                .build();
    }

    /**
     * Looks the user up again on every call through ConciergeDataManager, so a change to the
     * stored user applies to the next request; null means no user is stored.
     */
    private User currentUser() {
        ConciergeDataManager data = ConciergeDataManager.EnsureCurrent(getBaseContext());

        return data.currentUser();
    }
}
