/*
 * Creates a subscription on the server by posting an Atom entry to the current user's
 * subscriptions feed on a background thread. The entry carries MainActivity's pendingEventTitle as
 * name, pendingCollectionName as uuid, a fixed color and pendingEventUid as ticket key, so the
 * activity must set those fields before start. A 201 reply posts what 1 to the activity's handler.
 * Any other status or exception is only logged, and the client is shut down in every case.
 */
package com.ixririx.minidar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class SubscriptionCreateThread extends Thread {
    final MainActivity activity;

    SubscriptionCreateThread(MainActivity activity) {
        this.activity = activity;
    }

    // XML 특수문자 이스케이프
    private static String escapeXml(String value) {
        // A null value is returned unchanged; String.format below then writes it as the four
        // letters null.
        if (value == null) {
            return null;
        }
        // & is replaced first so entities added by the later replacements are not escaped again:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void run() {
        HttpPost http;
        StringEntity str;
        DefaultHttpClient client = null;
        try {
            http = new HttpPost(AppConstants.SERVER_MAIN + "/atom/user/" + AppConstants.mLogin + "/subscriptions");
            http.setHeader("User-Agent", AppConstants.userAgent);
            http.setHeader("Accept", "*/*");
            http.setHeader("Content-Type", "application/atom+xml");
            // The three activity values are escaped before insertion; the color is a constant and
            // is inserted as written.
            String postStr = String.format("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:cosmo=\"http://osafoundation.org/cosmo/Atom\"><content type=\"xhtml\"><div xmlns=\"http://www.w3.org/1999/xhtml\">" +
                            "<div class=\"local-subscription\">" +
                            "<span class=\"name\">%s</span>" +
                            "<div class=\"collection\">" +
                            "<span class=\"uuid\">%s</span><span class=\"color\">%s</span>" +
                            "</div>" +
                            "<div class=\"ticket\">" +
                            "<span class=\"key\">%s</span>" +
                            "</div></div></div></content></entry>",
                    escapeXml(activity.pendingEventTitle), escapeXml(activity.pendingCollectionName), "#E12128",
                    escapeXml(activity.pendingEventUid));
            // The entity body is encoded as UTF-8 bytes.
            str = new StringEntity(postStr, HTTP.UTF_8);
            http.setEntity(str);
            client = new DefaultHttpClient();
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
            client.getParams().setParameter("http.connection.timeout", 5000);
            client.getParams().setParameter("http.socket.timeout", 5000);
            HttpResponse response = client.execute(http);
            // Only 201 counts as success here; a 200 reply sends no message.
            if (response.getStatusLine().getStatusCode() == 201) {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // client is still null when an exception came before it was built, for example while
            // formatting the body.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
