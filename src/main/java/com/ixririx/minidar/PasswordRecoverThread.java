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

    PasswordRecoverThread(LoginActivity paramLoginActivity, String paramString)
    {
        this.loginActivity = paramLoginActivity;
        this.email = paramString;
    }

    public void run()
    {
        DefaultHttpClient localDefaultHttpClient = null;
        try
        {
            localDefaultHttpClient = new DefaultHttpClient();
            localDefaultHttpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
            HttpPost localHttpPost = new HttpPost(AppConstants.SERVER_MAIN + "/cmp/account/password/recover");
            localHttpPost.setHeader("User-Agent", AppConstants.userAgent);
            localHttpPost.setHeader("Accept", "application/json");
            ArrayList localArrayList = new ArrayList();
            localArrayList.add(new BasicNameValuePair("username", this.email));
            localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList, "UTF-8"));
            HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
            localHttpResponse.getEntity();
            if (localHttpResponse.getStatusLine().getStatusCode() != 204)
            {
                this.loginActivity.handler.sendEmptyMessage(12);
                return;
            }
            this.loginActivity.handler.sendEmptyMessage(11);
            return;
        }
        catch (Exception localException)
        {
            this.loginActivity.handler.sendEmptyMessage(12);
        }
        finally
        {
            if (localDefaultHttpClient != null)
                localDefaultHttpClient.getConnectionManager().shutdown();
        }
    }
}
