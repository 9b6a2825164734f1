/*
 * Sends a password-recovery request for the given email on a background thread and reports the
 * outcome to LoginHandler. Status 204 posts 11, which shows the success dialog. Any other status
 * or any exception posts 12, which shows a failure toast. Each run builds its own HTTP client and
 * shuts it down in finally, on every path.
 */
package com.ixririx.minidar;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.ixririx.minidar.util.AppConstants;

class PasswordRecoverThread extends Thread
{
    final LoginActivity loginActivity;
    final String email;

    PasswordRecoverThread(LoginActivity loginActivity, String email)
    {
        this.loginActivity = loginActivity;
        this.email = email;
    }

    public void run()
    {
        DefaultHttpClient client = null;
        try
        {
            client = new DefaultHttpClient();
            // The basic credentials come from the current AppConstants login and password and are
            // scoped to the configured server host and port.
            client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
            HttpPost post = new HttpPost(AppConstants.SERVER_MAIN + "/cmp/account/password/recover");
            post.setHeader("User-Agent", AppConstants.userAgent);
            post.setHeader("Accept", "application/json");
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("username", this.email));
            // The single form field, username, carries the email, URL-encoded as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            response.getEntity();
            // Only 204 counts as success, so even a 200 is reported as failure.
            if (response.getStatusLine().getStatusCode() != 204)
            {
                this.loginActivity.handler.sendEmptyMessage(12);
                return;
            }
            this.loginActivity.handler.sendEmptyMessage(11);
            return;
        }
        catch (Exception e)
        {
            this.loginActivity.handler.sendEmptyMessage(12);
        }
        finally
        {
            if (client != null)
                client.getConnectionManager().shutdown();
        }
    }
}
