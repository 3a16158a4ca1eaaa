package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.LinkedHashMap;

import app.config.ResourceIds;
import app.device.DeviceInitializer;
import state.AppState;
import logging.Logger;
import app.style.CssAttributes;
import app.style.StyleFactory;
import app.http.AppUtils;
import app.http.HttpWorker;
import app.http.NetworkStatus;

/**
 * showError builds and shows its own AlertDialog from a layout made in code, rather than showing
 * this dialog's window. Its fields hold state that the click listeners read after showError
 * returns.
 */
public class ErrorPopupDialog extends Dialog{

	private Context context;
	private	BaseActivity activity;
	private RelativeLayout.LayoutParams footerParams;
	private FCRelativeLayout footerLayout;
	private AppState appState = AppState.getInstance();
	private Animation animation;
	private boolean expanded = false;	
	private Button toggleButton;
	private AlertDialog alertDialog = null;
	private StyleFactory styleSheet =null;
	private String urlParams=null;
	private String urlSuffix=null;
	private Boolean sessionExpired = false;
	private Boolean favourite = false;
	private int[] dialogSize = appState.screenDimensions;
	private Dialog logoffDialog = null;
	
	public ErrorPopupDialog(Context context, BaseActivity activity, Boolean sessionExpired) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.sessionExpired = sessionExpired;
	}
	
	public ErrorPopupDialog(Context context, BaseActivity activity, Boolean sessionExpired, Boolean favourite) {
		this(context, activity, sessionExpired);
		this.favourite = favourite;
	}

	public void showError(String errorMessage) {
		String message = errorMessage;
		// Messages may take the form "text~params~suffix". Part 0 is shown, part 1 goes out as the
		// URLPARAMS extra, and part 2 is the URL suffix for the call button. Once a "~" is
		// present, parts 1 and 2 are read without a length check, so callers must supply at least
		// three parts, the last possibly empty. A message without "~" leaves urlSuffix null, and
		// it or an empty suffix hides the footer.
		if(errorMessage.contains("~")){
			String parts [] = errorMessage.split("~", -1);
			message =parts[0];
			urlParams=parts[1];
			urlSuffix = parts[2];
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		styleSheet = StyleFactory.create(appState.screenDimensions,context,"style1.css");
			
		//create the base level dialog : 20px smaller than the screen in each dimension
		
		CssAttributes rootProperties = styleSheet.getStyle("Dialog");
		// The dialog is 20px smaller than the screen in each dimension; a 1080x1920 screen gives
		// 1060x1900.
		rootProperties.height = dialogSize[1] - 20;
		rootProperties.width = dialogSize[0] - 20;
		FCRelativeLayout dialogLayout = new FCRelativeLayout(context,  rootProperties);
		AppUtils.registerViewId(dialogLayout, activity, "errorPopup");
		dialogLayout.setPadding(10,  5, 10, 5);
		
		//create the header layout : Take the entire root width, 
		//arrange text view in the middle
		CssAttributes headerProperties = styleSheet.getStyle("DialogHeader");
		RelativeLayout headerLayout = new FCRelativeLayout(context, headerProperties);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These fixed ids (1, 2, 4, 5, 7, 8) let the RelativeLayout BELOW rules find sibling
		// views. The expand and collapse animations refer to the body by the literal 2, so
		// bodyLayout must keep id 2.
		headerLayout.setId(1);
		

		CssAttributes titleTextProperties = styleSheet.getStyle("ErrorTitleText");
		TextView titleTextView = new FCTextView(context, titleTextProperties);
		titleTextView.setText(ResourceIds.findStringByName(favourite?"K_FAVOURITE_TITLE":"K_CUSTOMDIALOG_TITLE", context));
		titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		headerLayout.addView(titleTextView, textParams);
		
		//create a separator
		CssAttributes separatorProperties = styleSheet.getStyle("Seprator");
		RelativeLayout separatorLayout = new FCRelativeLayout(context, separatorProperties);
		// The separator is 20px narrower than the dialog and centred, leaving a 10px inset on each
		// side (1020 on a 1060 dialog).
		RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(dialogSize[0] - 40, 2);
		separatorParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		separatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		separatorLayout.setId(4);
		
		//create the body of the dialog : Take the entire root width, focus on the text
		CssAttributes bodyProperties = styleSheet.getStyle("DialogBody");
		// Using wrapHeight lets the body grow with the length of the message.
		bodyProperties.height = bodyProperties.wrapHeight;
		bodyProperties.width = dialogSize[0] - 20;
		RelativeLayout bodyLayout = new FCRelativeLayout(context, bodyProperties);
		CssAttributes messageTextProperties = styleSheet.getStyle("ErrorBodyText");
		CssAttributes buttonProperties = styleSheet.getStyle("ErrorBodyButton");
		TextView messageText = new FCTextView(context, messageTextProperties);
		messageText.setText(message);
		AppUtils.registerViewId(messageText, activity, "errorTextViewPopup");
		
		messageText.setGravity(Gravity.CENTER);
		Button okButton = new FCButton(context, buttonProperties);
		okButton.setText(android.R.string.ok);
		okButton.setGravity(Gravity.CENTER_HORIZONTAL);
		/**
		 ** onClickListner for the ok button.
		 ** If the session has expired or the device is online, logs off and restarts the launcher activity.
		 ** For favourites, fires the favourite request. Finally dismisses the alertDialog.
		 */
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alertDialog is assigned only at the end of showError, just before it is shown.
				if(alertDialog != null)
				{
					// Logoff runs when the session has expired or the device is online. An offline
					// user with a live session only gets the dismiss, plus the favourite request
					// if that flag is set.
					if(sessionExpired || NetworkStatus.isOnline()){
						// The loading dialog is reused across taps and shown only when not already
						// visible, so repeated taps never stack copies.
						if(logoffDialog != null) {
							if(!logoffDialog.isShowing())
							{
								logoffDialog.show();
							}
						} else {
							logoffDialog = activity.getProgressDialog();
							logoffDialog.show();
						}
						// The logoff post and the state clearing run on a worker thread. The
						// dismiss is posted back with runOnUiThread because views must be touched
						// on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								//log off and clear the session details
							    	appState.pendingFocus = null;
									// The request body is "&" + the request-id parameter name +
									// "=" + the logoff request id.
									new HttpWorker().postRequest("&" +AppUtils.getParam("PARAM.NAME.REQUESTID", context)
                                  + "=" + AppUtils.getParam("PARAM.VALUE.LOGOFFREQUESTID", context),
									context);
									
									// Session data is cleared only after the logoff post has been
									// issued.
									appState.sessionId = null;
									appState.sessionToken = null;
									
									appState.fieldValues.clear();
	
									// extraValues may be null here; the other collections are
									// cleared without a null check.
									if (appState.extraValues != null) {
										appState.extraValues.clear();
									}
									
									appState.fieldList.clear();
									appState.attachments.clear();
									appState.history.clear();
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(logoffDialog != null) {
												logoffDialog.dismiss();                                    
											}
										}
									});
									// The launcher class comes from configuration. If it cannot be
									// resolved, the error is logged and no restart happens, even
									// though the session data has already been cleared.
									Class<?> launcherClass = null;
									try {
										launcherClass = Class.forName(AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS", context));
									} catch (ClassNotFoundException e) {
										Logger.log(Log.getStackTraceString(e));
									}
									if (launcherClass != null) {
										Intent intent = new Intent(context, launcherClass);
										// CLEAR_TOP returns to an existing launcher instance and
										// finishes the activities above it.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
										context.startActivity(intent);
									}
							    }
								}).start();
					}
					
					// This runs on the click thread right after the logoff thread starts, so it
					// does not wait for the logoff to finish. The three maps are replaced with new
					// instances rather than cleared.
					if(favourite) {
						alertDialog.dismiss();
						try {
							appState.screenValues = new LinkedHashMap<String, String>();
							appState.fieldMap = new LinkedHashMap<String, String>();
							appState.keyMap = new LinkedHashMap<String, String>();
							Behaviour behaviour = new Behaviour(context, dialogSize, styleSheet, (ViewGroup) activity.getContentLayout());
							behaviour.fireRequest("RRUPS61, ,P}", activity);
						} catch (Exception e) {
							Logger.log(Log.getStackTraceString(e));
						}
					}
					alertDialog.dismiss();
				}
				
			}
		});
		RelativeLayout.LayoutParams textParamsBody = new RelativeLayout.LayoutParams(dialogSize[0] - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParamsBody.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 35dp bottom margin leaves room for the OK button, which sits below the message.
		textParamsBody.bottomMargin = AppUtils.dpToPx(context, 35);
		bodyLayout.addView(messageText, textParamsBody);

		//Add the ok button to the dialog
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				(dialogSize[0] - 20) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.addRule(RelativeLayout.BELOW, messageText.getId());
		bodyLayout.addView(okButton, buttonParams);
		bodyLayout.setId(2);
		//Dialog body layout setting params
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.BELOW, separatorLayout.getId());
		
		//create a separator
		RelativeLayout dividerLayout = new FCRelativeLayout(context, separatorProperties);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, 1);
		dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dividerParams.setMargins(0, 10, 0,10);
		dividerLayout.setId(5);

		/**
		 * FOOTER LAYOUT IS STARTED;
		 */
		
		//Get the footer properties from the css
		CssAttributes footerProperties = styleSheet.getStyle("DialogFooter");
		footerProperties.height = footerProperties.wrapHeight;
		// The footer is half the dialog width, so each of its two buttons (a quarter each) fits
		// side by side.
		footerProperties.width = (dialogSize[0] - 20) / 2;
		footerLayout = new FCRelativeLayout(context, footerProperties);
		
		
		//Creating a call button
		CssAttributes footerButtonProperties = styleSheet.getStyle("ErrorFooterButton");
		Button callButton = new FCButton(context, footerButtonProperties);
		RelativeLayout.LayoutParams callButtonParams = new RelativeLayout.LayoutParams((dialogSize[0] - 20) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		callButton.setText(ResourceIds.getCall(context));
		callButton.setId(6);
		/**
		 ** onClickListner for the call button.
		 ** Builds the url from the base of the current url and the suffix from the server response,
		 ** and opens it in the web view.
		 */		
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentUrl = appState.serverListUrl;
				
				// The base keeps everything before the last "/", so the suffix must start with
				// "/". For example, "a/b/page" with the suffix "/other" gives "a/b/other".
				String baseUrl = currentUrl.substring(0, currentUrl.lastIndexOf("/"));
				String urlString =baseUrl + urlSuffix;
				Intent intent = new Intent(context, ATGWebViewActivity.class);
				intent.putExtra("URLPARAMS", urlParams);
				intent.putExtra("URL", urlString);
				context.startActivity(intent);		
			}
		});
		callButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		callButtonParams.setMargins(10, 0, 10, 0);
		callButtonParams.addRule(RelativeLayout.BELOW, dividerLayout.getId());
		
		//Creating the email button
		Button emailButton = new FCButton(context, footerButtonProperties);
		emailButton.setText(ResourceIds.getEmail(context));
		emailButton.setId(6);				
		/**
		 ** onClickListner for the email button.
		 ** This will drop a chooser to choose the app for the email to be send from.
		 ** User has to select the email app to proceed further.
		 */
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(ResourceIds.getEmailBody(context)));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(ResourceIds.getEmailSubject(context)));
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(ResourceIds.getEmailSend(context))));
			}
		});
		RelativeLayout.LayoutParams emailButtonParams = new RelativeLayout.LayoutParams((dialogSize[0] - 20) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		emailButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		emailButtonParams.setMargins(10, 0, 10, 0);
		emailButtonParams.addRule(RelativeLayout.BELOW, dividerLayout.getId());
				
		
		/**
		 ** createing toggle button.
		 */	
		toggleButton = new Button(context);
		toggleButton.setBackgroundColor(Color.TRANSPARENT);
		toggleButton.setText(ResourceIds.getMoreDetails(context));
		toggleButton.setTextSize(12);
		toggleButton.setTextColor(Color.RED);
		Drawable downArrow = new BitmapDrawable(new DeviceInitializer(context).getBitmap("downarrow", context));
		toggleButton.setCompoundDrawablesWithIntrinsicBounds(downArrow, null, null, null);
		// The toggle is 49px high inside a 50px wrapper.
		RelativeLayout.LayoutParams toggleButtonParams = new RelativeLayout.LayoutParams((dialogSize[0] - 20) / 2, 49);
		toggleButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toggleButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toggleButton.setId(7);
		
		//Adding the call and email buttons and the divider to the footer
		footerLayout.addView(callButton, callButtonParams);
		footerLayout.addView(emailButton, emailButtonParams);
		footerLayout.addView(dividerLayout, dividerParams);
		footerLayout.setId(8);
		
		//setting the params for the footer
		footerParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, 50);
		
		footerParams.addRule(RelativeLayout.BELOW, bodyLayout.getId());
		// The -50 margin offsets the footer's own 50px height for the view placed BELOW it.
		// onAnimationStart later sets this margin to +50.
		footerParams.setMargins(0, 0, 0, -50);
		
		//creating a parent layout for the toggle button
		RelativeLayout footerLayoutWrapper = new FCRelativeLayout(context, footerProperties);
		RelativeLayout.LayoutParams footerWrapperParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, 50);

		footerWrapperParams.addRule(RelativeLayout.BELOW, footerLayout.getId());
		footerLayoutWrapper.addView(toggleButton, toggleButtonParams);

		dialogLayout.addView(headerLayout, headerParams);
		dialogLayout.addView(separatorLayout, separatorParams);
		dialogLayout.addView(bodyLayout, bodyParams);
		dialogLayout.addView(footerLayout, footerParams);
		dialogLayout.addView(footerLayoutWrapper, footerWrapperParams);

		builder.setView(dialogLayout);
		//if urlSuffix is blank from server response, do not display the footer and the toggle button.
		if(AppUtils.isBlank(urlSuffix)){
			footerLayout.setVisibility(View.GONE);
			footerLayoutWrapper.setVisibility(View.GONE);
		}
		/**
		 ** onClickListner for the toggle button.
		 ** Expands or collapses the footer with an animation.
		 */
		toggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// expanded flips only in onAnimationEnd. A tap during a running animation
				// therefore picks its direction from the state before that animation. Collapse
				// takes the height from 50 to 0 and expand from 0 to 50; at interpolatedTime 0.5
				// the height is 25.
				if (expanded) {
					
					
					animation = new Animation() {//animation collapsing the footerLayout
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							super.applyTransformation(interpolatedTime, t);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20 , (int) ( 50 * (1 - interpolatedTime)));
							// The literal 2 is bodyLayout's id. Each frame installs new params
							// with no margins.
							layoutParams.addRule(RelativeLayout.BELOW, 2);
							footerLayout.setLayoutParams(layoutParams);
						}
					};
				} else {
					// The saved footerParams are restored first; each frame then replaces them.
					footerLayout.setLayoutParams(footerParams); 
					animation = new Animation() {//animation expanding the footerLayout
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							super.applyTransformation(interpolatedTime, t);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogSize[0] - 20, (int) (50 * (interpolatedTime)));
							layoutParams.addRule(RelativeLayout.BELOW, 2);
							footerLayout.setLayoutParams(layoutParams);
						}
					};
				}

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
						layoutparams.bottomMargin = 50;
						footerLayout.setLayoutParams(layoutparams);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						DeviceInitializer deviceInitializer = new DeviceInitializer(context);
						if (!expanded) {
							toggleButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(deviceInitializer.getBitmap("uparrow",	context)), null, null, null);
							toggleButton.setText(ResourceIds.getHideDetails(context));
							toggleButton.setTextSize(12);
							expanded = true;

						} else {
							Drawable downArrow = new BitmapDrawable(deviceInitializer.getBitmap("downarrow", context));
							toggleButton.setCompoundDrawablesWithIntrinsicBounds(downArrow, null, null, null);
							toggleButton.setText(ResourceIds.getMoreDetails(context));
							toggleButton.setTextSize(12);
							expanded = false;
						}
						// setFillAfter keeps the end state after the animation stops rather than
						// snapping back.
						ErrorPopupDialog.this.animation.setFillAfter(true);
					}
				});
                
				animation.setFillAfter(true);
				// Each expand or collapse lasts one second.
				animation.setDuration(1000);
				footerLayout.startAnimation(animation);
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// Set the width and height to the screen size less 20px
		window.setLayout(dialogSize[0] - 20, dialogSize[1] - 20);
				
	}

}
