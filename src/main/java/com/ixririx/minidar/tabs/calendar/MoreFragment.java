/*
 * Builds the "more" tab: it inflates fragment_more and fills its list container with tappable rows
 * separated by blank rows. Each row hands its click to a small listener class, and those classes
 * reach back into this fragment's package-visible fields such as context, handler and dialog. The
 * guide and invite dialogs share one dialog field, so at most one of them is opened at a time. A
 * Facebook invite runs inviteFacebook, then FacebookInviteCallback, then showFacebookDialog, and
 * finally WebDialogCompleteListener, which clears the request fields. Results from activities this
 * fragment starts come back through onActivityResult.
 */
package com.ixririx.minidar.tabs.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.ixririx.minidar.AppGuideEmailActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.account.AccountManager;
import com.ixririx.minidar.database.LocalDatabase;

@SuppressLint("ValidFragment")
public class MoreFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Set only by the three-argument constructor. Listeners build intents and dialogs with it, and
	 * the code casts it to Activity for Facebook and for finish, so those paths need it to be the
	 * hosting activity.
	 */
	Context context;
	/**
	 * Saved in onCreateView so that setList can inflate rows with it.
	 */
	LayoutInflater inflater;
	
	/**
	 * Created in init; the log-out row calls its logout method.
	 */
	AccountManager moreHelper;
	/**
	 * Created only when a Facebook invite starts. onActivityResult forwards results to it only
	 * when it is not null.
	 */
	private UiLifecycleHelper facebookHelper;
	/**
	 * The ll_more_list container that setList appends every row to.
	 */
	LinearLayout listContainer;
	
	
	LocalDatabase database;
	Handler handler;
	/**
	 * Holds the guide or invite dialog, whichever was created last. Both show methods check it so
	 * a second dialog is not stacked, and both dialog listeners dismiss through it.
	 */
	AlertDialog dialog;
	
	/**
	 * Saved state from the latest onCreateView, passed to the Facebook helper's onCreate when an
	 * invite starts.
	 */
	Bundle savedState;
	
	/**
	 * Preferences read by setList to decide whether the notice badge shows.
	 */
	SharedPreferences prefs;
	
	// 페이스북
	WebDialog webDialog;
	/**
	 * Action and parameters of the web dialog now open. WebDialogCompleteListener sets them,
	 * together with webDialog, back to null.
	 */
	String requestAction;
	Bundle requestParams;
	
	/**
	 * Builds a WebDialog for the given action on the current active session, records the action
	 * and parameters, and shows it. Its completion goes to WebDialogCompleteListener.
	 */
	final void showFacebookDialog(String actionType, Bundle params) {
        Session session = Session.getActiveSession();

        WebDialog dialog = (new WebDialog
            .Builder(context, session, actionType, params))
            .setOnCompleteListener(new WebDialogCompleteListener(this))
            .build();
        // The fullscreen flag is set on the window before show so that the dialog opens full
        // screen.
        dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        requestAction = actionType;
        requestParams = params;

        webDialog = dialog;
        webDialog.show();
    }
	
	/**
	 * One listener instance per dialog, reused for every control in it; each listener switches on
	 * the view id.
	 */
	View.OnClickListener appGuideListener = new AppGuideClickListener(this);
	View.OnClickListener inviteListener = new InviteDialogClickListener(this);
	
	/**
	 * Only this constructor sets context, database, handler and prefs; the no-argument constructor
	 * leaves them null.
	 */
	public MoreFragment(Context context, LocalDatabase database, Handler handler) {
		super();
		
		this.context = context;
		this.database = database;
		this.handler = handler;
		
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = this.context.getSharedPreferences("MinidarPref", 0);
	
	}
	
	public MoreFragment() {
		// NOP
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Stays null if inflation throws, and a null return means the fragment shows no view.
		View rootView = null;
		
		try {
			this.inflater = inflater;
			// Inflated with no parent, so layout parameters on the XML root are not applied here.
			rootView = inflater.inflate(R.layout.fragment_more, null);
			savedState = savedInstanceState;
			
			init(rootView);
		
		} catch(Exception e) {
			// An exception from init is printed, and the inflated view is still returned, possibly
			// with only some of its rows.
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * The log-out row. AccountManager.logout makes a blocking request, so it runs off the UI
	 * thread; on success it wipes the local data and opens LoginActivity.
	 */
	@Override
	public void onClick(View v) {
		new Thread(() -> moreHelper.logout()).start();
	}
	
	/**
	 * Needs inflater to be set first, since setList inflates every row with it. AccountManager is
	 * created before the rows are built so the log-out row has a helper to call.
	 */
	public void init(View v) {
		// 리스트 컨테이너 설정 초기화 
		listContainer = (LinearLayout) v.findViewById(R.id.ll_more_list);
		moreHelper = new AccountManager(context);
		
		setList();
	}
	
	/**
	 * Appends rows in display order: notice, feedback and guide, then profile, notification,
	 * invite and log out, with item_more_none rows between groups. item_more_none rows get no text or
	 * listener. Each call appends again, so a second call duplicates the whole list.
	 */
	public void setList() {
		
		try {
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_more_none, null);
			TextView textView = (TextView) layout.findViewById(R.id.tv_item_more_none);
			listContainer.addView(layout);
			
			
			LinearLayout noticeLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView noticeTextView = (TextView) noticeLayout.findViewById(R.id.tv_item_more);
			noticeTextView.setText(getString(R.string.more_notice));
			ImageView badgeImageView = (ImageView) noticeLayout.findViewById(R.id.iv_item_more_new);
			// The badge shows when the last server notice id differs from the last id the app
			// stored. Both default to 0, so with neither key stored the badge is hidden. For
			// example, server 5 and app 3 make it visible.
			if (prefs.getInt("server_noti_last_id", 0) != prefs.getInt("app_noti_last_id", 0)) {
				badgeImageView.setVisibility(ImageView.VISIBLE);
			} else {
				badgeImageView.setVisibility(ImageView.GONE);
			}
			listContainer.addView(noticeLayout);
			// The listener gets the badge view so it can hide the badge on tap.
			noticeLayout.setOnClickListener(new AppNotiClickListener(this, badgeImageView));
			
			
			LinearLayout feedBackLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView feedBackTextView = (TextView) feedBackLayout.findViewById(R.id.tv_item_more);
			feedBackTextView.setText(getString(R.string.more_feedback));
			listContainer.addView(feedBackLayout);
			feedBackLayout.setOnClickListener(new FeedbackClickListener(this));
			
			
			
			LinearLayout guideLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView guideTextView = (TextView) guideLayout.findViewById(R.id.tv_item_more);
			guideTextView.setText(getString(R.string.more_guide));
			listContainer.addView(guideLayout);
			guideLayout.setOnClickListener(new GuideClickListener(this));
			
			
			
			LinearLayout layout3 = (LinearLayout) inflater.inflate(R.layout.item_more_none, null);
			TextView textView3 = (TextView) layout3.findViewById(R.id.tv_item_more_none);
			listContainer.addView(layout3);

			
			LinearLayout profileLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView profileTextView = (TextView) profileLayout.findViewById(R.id.tv_item_more);
			profileTextView.setText(getString(R.string.more_profile));
			listContainer.addView(profileLayout);
			profileLayout.setOnClickListener(new ProfileClickListener(this));

			
			
			LinearLayout layout4 = (LinearLayout) inflater.inflate(R.layout.item_more_none, null);
			TextView textView4 = (TextView) layout4.findViewById(R.id.tv_item_more_none);
			listContainer.addView(layout4);

			
			
			LinearLayout alarmLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView alarmTextView = (TextView) alarmLayout.findViewById(R.id.tv_item_more);
			alarmTextView.setText(getString(R.string.more_notification));
			listContainer.addView(alarmLayout);
			alarmLayout.setOnClickListener(new AlarmClickListener(this));

			
			
			
			LinearLayout layout5 = (LinearLayout) inflater.inflate(R.layout.item_more_none, null);
			TextView textView5 = (TextView) layout5.findViewById(R.id.tv_item_more_none);
			listContainer.addView(layout5);
			
			
			LinearLayout snsLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView snsTextView = (TextView) snsLayout.findViewById(R.id.tv_item_more);
			snsTextView.setText(getString(R.string.more_sns));
			listContainer.addView(snsLayout);
			snsLayout.setOnClickListener(new InviteClickListener(this));
			
			
			
			LinearLayout layout6 = (LinearLayout) inflater.inflate(R.layout.item_more_none, null);
			TextView textView6 = (TextView) layout6.findViewById(R.id.tv_item_more_none);
			listContainer.addView(layout6);
			
			
			LinearLayout logoutLayout = (LinearLayout) inflater.inflate(R.layout.item_more, null);
			TextView logoutTextView = (TextView) logoutLayout.findViewById(R.id.tv_item_more);
			logoutTextView.setText(getString(R.string.more_logout));
			listContainer.addView(logoutLayout);
			// This fragment handles the log-out row itself, in onClick.
			logoutLayout.setOnClickListener(this);
			
	
			
		} catch(Exception e) {
			// An exception stops adding rows at that point; rows already added stay in the
			// container.
			e.printStackTrace();
		}
		
	}
	
	public void showAppGuideDialog() {
		try {
			// A new dialog is built only when none exists or the last one is no longer showing, so
			// repeated taps do not stack dialogs. A dismissed dialog is replaced, not reused.
			if (dialog == null || !dialog.isShowing()) {
				LinearLayout dialogLayout = (LinearLayout) View.inflate(context, R.layout.dialog_app_guide, null);
				
				dialog = new AlertDialog.Builder(context).setTitle(null).setView(dialogLayout).create();
				// Touches outside the dialog do not close it; the close icon dismisses it through
				// appGuideListener.
				dialog.setCanceledOnTouchOutside(false);
				
				ImageView closeButton = (ImageView) dialogLayout.findViewById(R.id.iv_app_guide_close);
				closeButton.setOnClickListener(appGuideListener);
				TextView planstalktextView = (TextView) dialogLayout.findViewById(R.id.tv_app_guide_planstalk);
				planstalktextView.setOnClickListener(appGuideListener);
				TextView caltextView = (TextView) dialogLayout.findViewById(R.id.tv_app_guide_cal);
				caltextView.setOnClickListener(appGuideListener);
				TextView eventtextView = (TextView) dialogLayout.findViewById(R.id.tv_app_guide_event);
				eventtextView.setOnClickListener(appGuideListener);
				TextView uploadtextView = (TextView) dialogLayout.findViewById(R.id.tv_app_guide_upload);
				uploadtextView.setOnClickListener(appGuideListener);
				
				
				dialog.show();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showInviteDialog() {
		try {
			// Same guard as the guide dialog, and it uses the same dialog field, so a showing
			// guide dialog also blocks this one.
			if (dialog == null || !dialog.isShowing()) {
				LinearLayout dialogLayout = (LinearLayout) View.inflate(context, R.layout.dialog_app_invite, null);
				
				dialog = new AlertDialog.Builder(context).setTitle(null).setView(dialogLayout).create();
				dialog.setCanceledOnTouchOutside(false);
				
				ImageView closeButton = (ImageView) dialogLayout.findViewById(R.id.iv_app_invite_close);
				closeButton.setOnClickListener(inviteListener);
				LinearLayout facebookButton = (LinearLayout) dialogLayout.findViewById(R.id.ll_app_invite_facebook);
				facebookButton.setOnClickListener(inviteListener);
				LinearLayout kakaoButton = (LinearLayout) dialogLayout.findViewById(R.id.ll_app_invite_kakao);
				kakaoButton.setOnClickListener(inviteListener);
				
				
				dialog.show();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a new lifecycle helper on every invite, passing it the saved state, then opens the
	 * active session with the login UI allowed. Once the session is open, FacebookInviteCallback
	 * shows the request dialog.
	 */
	public void inviteFacebook() {
		this.facebookHelper = new UiLifecycleHelper((Activity) context, new FacebookSessionCallback(this));
		this.facebookHelper.onCreate(savedState);
		
		Session.openActiveSession((Activity) context, true, new FacebookInviteCallback(this));
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Request code 0 is the one ProfileClickListener uses. On RESULT_OK the host activity is
	 * replaced by AppGuideEmailActivity. Facebook's login screen, opened for the invite, answers
	 * through the Facebook helper; any other code or result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before the switch so that Facebook login results reach the helper whatever
		// request code they carry.
		if (facebookHelper != null) {
			facebookHelper.onActivityResult(requestCode, resultCode, data);
		}
		// Only request code 0 is handled here. For example, the profile screen returning RESULT_OK
		// gives (0, RESULT_OK), which starts AppGuideEmailActivity and finishes the host.
		switch (requestCode) {
		case 0:
			// 프로필 화면에서 돌아온 경우
			switch (resultCode) {
			case Activity.RESULT_OK:
				Intent intent = new Intent(context, AppGuideEmailActivity.class);
				startActivity(intent);
				((Activity) context).finish();
				break;
			}
			break;
		}
	}
	
}
