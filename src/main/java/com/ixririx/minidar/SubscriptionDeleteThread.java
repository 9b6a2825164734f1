package com.ixririx.minidar;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

import com.ixririx.minidar.util.AppConstants;

/**
 * Background thread that deletes the subscription named by the collection title. The local
 * collection is removed only after the server confirms.
 */
class SubscriptionDeleteThread extends Thread {
    final CalendarInfoActivity                                      activity;

    /**
     * 생성자 메소드
     * 
     * @param activity
     */
    SubscriptionDeleteThread(final CalendarInfoActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        HttpDelete postRequest;
        DefaultHttpClient httpClient = null;
        HttpResponse httpResponse = null;
        String title = "";
        try {
            try {
                // The title becomes a path segment, so spaces are sent as "%20". If encoding
                // throws, the request still goes out with the title as initialised above.
                title = URLEncoder.encode(activity.collection.getTitle(), "UTF-8").replace("+", "%20");
            } catch (final Exception e) {
                // 제목은 빈 문자열로 둔다.
            }

            postRequest = new HttpDelete(AppConstants.SERVER_MAIN + "/atom/user/" + AppConstants.mLogin + "/subscription/" + title);
            postRequest.setHeader("Content-Type", "text/xml");
            postRequest.setHeader("User-Agent", AppConstants.userAgent);

            httpClient = new DefaultHttpClient();
            // The credentials apply only to the server's host and port.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

            httpResponse = httpClient.execute(postRequest);

            int resCode = httpResponse.getStatusLine().getStatusCode();
            // Only 204 counts as success. Any other status returns at once: the collection stays
            // in the database and the activity stays open.
            if (resCode == 204) {
                MainActivity.dbAdapter.deleteCollection(activity.collection.getUid());
            } else {
                return;
            }
            // 여기까지 했으면 성공으로 판단하고 종료.
            activity.progressDialog.dismiss();
            activity.finish();

        } catch (final ClientProtocolException e) {
            // Failures are only printed; the progress dialog is dismissed in the finally block.
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            activity.progressDialog.dismiss();
        }
    }
}
