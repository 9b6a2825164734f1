package com.ixririx.minidar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	
	/**
	 * fromUrl is set for any launch that carries a URI, even one whose eventUid turns out empty.
	 */
	boolean fromUrl = false;
	String eventUid = "";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
        
	        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	        this.setContentView(R.layout.activity_splash);
	        
	        
	        boolean urlFailed = false;

	        Intent splashIntent = getIntent();
	        Uri data = splashIntent.getData();

	        // An empty eventUid sends the user to the store page for this package and closes the
	        // splash; otherwise SplashStartRunnable runs after 500 ms.
	        if(null != data) {
	        	eventUid = data.getQueryParameter("eventUid");
	        	if(null == eventUid || eventUid.equals(""))
	        		urlFailed = true;
	        	fromUrl = true;
	        }
	        
	        if(urlFailed){
		        String appPackageName = getPackageName();
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://details?id=" + appPackageName));
		        startActivity(intent);
		        
		        finish();
	        }else{	        
		        new Handler().postDelayed(new DelayedStartTask(this), 500);		        
	        }
        }catch(Exception ex){
        	ex.printStackTrace();
        }
   }        
}
