/*
 * Posts one form request that sets a single selection value for the given collection ids. It runs
 * on its own thread, so start() must be called for the request to go out. The credentials come
 * from AppConstants and are scoped to the configured server host and port. The status code is read
 * and discarded, and any exception is swallowed, so the caller learns nothing of the outcome.
 */
package com.ixririx.minidar.tabs.calendar;

import com.ixririx.minidar.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class CollectionSelectionSyncThread extends Thread {
    final CalendarFragment fragment;
    final String collectionIds;
    final int selection;

    CollectionSelectionSyncThread(CalendarFragment fragment, String collectionIds, int selection) {
        this.fragment = fragment;
        this.collectionIds = collectionIds;
        this.selection = selection;
    }

    @Override
    public void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
        HttpPost post = new HttpPost(AppConstants.SERVER_MAIN + "/atom2/collections/select");
        post.setHeader("User-Agent", AppConstants.userAgent);
        post.setHeader("Accept", "application/json");

        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("collections", this.collectionIds));
            nameValuePairs.add(new BasicNameValuePair("selections", String.valueOf(this.selection)));
            // The body is URL-encoded as UTF-8 with two fields; selections is the constructor's
            // int turned into text.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // sync failures are ignored
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
    }
}
