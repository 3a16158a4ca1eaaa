/*
 * Builds a loading dialog for a context, preferring a Dialog subclass named by the
 * PARAM.CUSTOM.LOADING.CLASS parameter and falling back to a built-in no-title, non-cancellable
 * dialog. The custom class's Context constructor is looked up once and kept in a static field, and
 * each create call then instantiates it and registers the result in the activity's dialog list.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.lang.reflect.Constructor;

import app.config.ResourceIds;
import logging.Logger;
import app.http.AppUtils;

public class LoadingDialog  extends Dialog{
	/**
	 * Shared by all create calls; it stays null while the lookup fails, so each later call repeats
	 * the lookup.
	 */
	private static Constructor<Dialog> constructorCache = null;
	 private LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.getCustomProgressDialogLayout());
		setCancelable(false);
	}
	
	/*Creates the loading dialog and adds it to the activity's dialog list.
	
	Customised loading dialog will be created depending on the parameter
	PARAM.CUSTOM.LOADING.CLASS; otherwise the default dialog is used.
	 */
	public static Dialog create (Context context) {
		Dialog loadingDialog = null;
		try {
			if (constructorCache == null) {
				Class<?> customDialog = Class.forName(AppUtils.getParam("PARAM.CUSTOM.LOADING.CLASS", context));
				constructorCache = (Constructor<Dialog>) customDialog.getDeclaredConstructor(Context.class);
			}
			loadingDialog = constructorCache.newInstance(context);
		} catch (ClassNotFoundException e) {
			Logger.log(Log.getStackTraceString(e));
			loadingDialog = new LoadingDialog(context);
		} catch (InstantiationException e) {
			Logger.log(Log.getStackTraceString(e));
			loadingDialog = new LoadingDialog(context);
		} catch (IllegalAccessException e) {
			Logger.log(Log.getStackTraceString(e));
			loadingDialog = new LoadingDialog(context);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
			loadingDialog = new LoadingDialog(context);
		}
		
		// If the context is not a BaseActivity, the cast fails and the dialog is returned without
		// being registered.
		try {
			BaseActivity baseActivity = (BaseActivity) context;
			baseActivity.getDialogs().add(loadingDialog);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		
		return loadingDialog;
	}

}
