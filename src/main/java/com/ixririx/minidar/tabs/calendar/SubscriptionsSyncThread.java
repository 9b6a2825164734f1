/*
 * Sends a batch of subscription uids and selection values to the subscriptions select endpoint on
 * a background thread. It uses the AppConstants credentials scoped to the configured host and
 * port, and start() must be called for the request to go out.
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

/**
 * Posts subscription uids and selections off the main thread. The fragment's builders are read
 * when the thread is created, so a later batch filling them does not change this one.
 */
class SubscriptionsSyncThread extends Thread {
    final CalendarFragment fragment;
    final String uids;
    final String selections;

    SubscriptionsSyncThread(CalendarFragment fragment) {
        this.fragment = fragment;
        // The builders are read at construction, so the fragment must have filled them before
        // creating this thread.
        this.uids = fragment.uidBuilder.toString();
        this.selections = fragment.selectBuilder.toString();
    }

    @Override
    public void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
        HttpPost post = new HttpPost(AppConstants.SERVER_MAIN + "/cmp2/users/subscriptions/select");
        post.setHeader("User-Agent", AppConstants.userAgent);
        post.setHeader("Accept", "application/json");

        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            // Same form layout as the collection sync, but the id field is named subscriptions;
            // both values are URL-encoded as UTF-8.
            nameValuePairs.add(new BasicNameValuePair("subscriptions", uids));
            nameValuePairs.add(new BasicNameValuePair("selections", selections));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            // The status code is read and discarded, and the catch below swallows any error, so
            // the caller never learns the outcome.
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // sync failures are ignored
        } finally {
            // Runs in finally so connections are released after both success and failure.
            client.getConnectionManager().shutdown();
        }
    }
}
