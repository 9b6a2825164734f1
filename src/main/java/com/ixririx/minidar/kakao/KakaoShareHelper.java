/*
 * Sends KakaoTalk link messages with a text, an optional image and an app button whose execute
 * parameter carries an event uid. inviteKakaoFriends and shareForKakao each store a KakaoLink and
 * a new message builder in fields, then call share, which passes on to sendKakaoMessage; share
 * relies on those fields, so one of them must run first. Exceptions are logged or ignored, not
 * thrown.
 */
package com.ixririx.minidar.kakao;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.ixririx.minidar.R;

public class KakaoShareHelper {
	
	Context context;
	
	public KakaoShareHelper(Context context) {
		super();
		this.context = context;
	}

	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder messageBuilder;
	
	private void sendKakaoMessage(String eventName, String imgUrl, int width, int height, String eventUid){
		
		try{
			messageBuilder.addText(eventName);
			
			// A width of zero or less sends no image.
			if(width > 0){
				messageBuilder.addImage(imgUrl, width, height);				
			}
			
			messageBuilder.addAppButton(context.getString(R.string.event_app_start_kakao), new AppActionBuilder()
            .addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder().setExecuteParam("eventUid="+eventUid).build())
            .build());
            
	        kakaoLink.sendMessage(messageBuilder.build(), context);
		}catch(KakaoParameterException e){
			Log.d("MinidarKakao", "e : " + e.toString());
		}catch(NoClassDefFoundError e){
			Toast.makeText(context, "카카오톡이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Log.d("MinidarKakao","e : " + e.toString());
		}
		
	}

	
	public void inviteKakaoFriends(){
		// 카카오톡 링크로 초대 보내기
		
		try{
	        kakaoLink = KakaoLink.getKakaoLink(context);
	        messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
	        // An empty eventUid gives the execute parameter "eventUid=".
	        share(context.getString(R.string.text_kakao_invite), "https://images.example/app/resize-cover-Img.png", 512, 250, "");
		}catch(Exception e){
			
		}
	}
	
	
	public void share(String title, String imgUrl, int width, int height, String eventUid){
	    try{
	    	sendKakaoMessage(title, imgUrl, width, height, eventUid);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void shareForKakao(String text, String link, String eventUid, int imgOriginWidth, int imgOriginHeight){
	    try{
	        kakaoLink = KakaoLink.getKakaoLink(context);
	        messageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
	        
	        // A positive side under 70 grows: the shorter side is multiplied by 70 divided by it
	        // plus one, and the other by the same factor. Example: 100 by 40 picks height, calc
	        // 70/40+1 = 2, giving 200 by 80.
	        if((imgOriginWidth > 0 && imgOriginWidth < 70) || (imgOriginHeight > 0 && imgOriginHeight < 70)){
	        	if(imgOriginHeight > 0 && (imgOriginWidth <= 0 || imgOriginWidth > imgOriginHeight)){
	        		int calc = 70/imgOriginHeight + 1;
	        		imgOriginHeight = imgOriginHeight * calc;
	        		imgOriginWidth = imgOriginWidth * calc;
	        	}else{
	        		// Width is positive here: either height is not positive, so width was the side
	        		// under 70, or width is positive and no larger.
	        		int calc = 70/imgOriginWidth + 1;
	        		imgOriginHeight = imgOriginHeight * calc;
	        		imgOriginWidth = imgOriginWidth * calc;
	        	}
	        }
	    	share(text, link, imgOriginWidth, imgOriginHeight, eventUid);
		}catch(Exception e){
			Log.d("MinidarKakao", "e : " + e.toString());
		}
}
}
