/*
 * Sends one batch of collection uids and their selection values to the collections select endpoint
 * from a background thread. Both strings are copied from the fragment's uidBuilder and
 * selectBuilder when the thread is constructed. The builders must therefore be filled before
 * construction, and later changes to them do not reach this request. Errors are swallowed and the
 * response is not used.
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

class CollectionsSyncThread extends Thread {
    final CalendarFragment fragment;
    final String uids;
    final String selections;

    CollectionsSyncThread(CalendarFragment fragment) {
        this.fragment = fragment;
        // toString() takes the snapshot here; reading the builders in run() would pick up whatever
        // they hold when the thread runs.
        this.uids = fragment.uidBuilder.toString();
        this.selections = fragment.selectBuilder.toString();
    }

    @Override
    public void run() {
        HttpResponse response;
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
        HttpPost post = new HttpPost(AppConstants.SERVER_MAIN + "/atom2/collections/select");
        post.setHeader("User-Agent", AppConstants.userAgent);
        post.setHeader("Accept", "application/json");

        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("collections", uids));
            nameValuePairs.add(new BasicNameValuePair("selections", selections));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            response = client.execute(post);
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // sync failures are ignored
        } finally {
            // Released in finally so connections close on success and on error alike.
            client.getConnectionManager().shutdown();
        }
    }
}
