/*
 * Registers this device with the server on a background thread. It posts a form holding the device
 * code, the fixed platform value GCM and AppConstants.mRegkey, using basic credentials scoped to
 * the server host and port. Only a 200 reply stores that key under reg_key in LoginActivity's
 * preferences and posts message 3 to its handler. Other statuses and any exception leave both
 * untouched, and the client's connections are shut down in every case.
 */
package com.ixririx.minidar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class DeviceRegistrationThread extends Thread {
    final LoginActivity activity;
    /**
     * Code supplied by LoginActivity; it is sent as the deviceCode form field.
     */
    final String deviceCode;

    DeviceRegistrationThread(LoginActivity loginActivity, String code) {
        this.activity = loginActivity;
        deviceCode = code;
    }

    @Override
    public void run() {
        HttpPost http;
        DefaultHttpClient client = null;
        try {
            http = new HttpPost(AppConstants.SERVER_MAIN + "/cmp2/devices");
            http.setHeader("User-Agent", AppConstants.userAgent);
            http.setHeader("Accept", "application/json");
            client = new DefaultHttpClient();
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
            // Both limits are 5000 ms: one for opening the connection and one for waiting on data.
            client.getParams().setParameter("http.connection.timeout", 5000);
            client.getParams().setParameter("http.socket.timeout", 5000);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("deviceCode", deviceCode));
            nameValuePairs.add(new BasicNameValuePair("platform", "GCM"));
            nameValuePairs.add(new BasicNameValuePair("deviceToken", AppConstants.mRegkey));
            // The form is URL-encoded as UTF-8, so non-ASCII characters in the values are
            // percent-encoded from their UTF-8 bytes.
            http.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            if (client.execute(http).getStatusLine().getStatusCode() == 200) {
                // commit writes the preference synchronously on this thread, so the key is saved
                // before message 3 is sent.
                activity.prefsEditor.putString("reg_key", AppConstants.mRegkey);
                activity.prefsEditor.commit();
                activity.handler.sendEmptyMessage(3);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // client is still null when the failure happened before it was created, for example
            // while building the request.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
