/*
 * Makes a non-cancellable, themed dialog whose window background colour is read from the
 * PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR parameter; the three-argument form also installs the
 * given view as content.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import app.config.ResourceIds;
import app.http.AppUtils;

public class ModalDialog extends Dialog {
	
	private View contentView;
	
	public ModalDialog(Context context) {
	    super(context, ResourceIds.getDialogThemeStyle(context));
	    setCancelable(false);
	    // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, so
	    // construction fails.
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppUtils.getParam("PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR", context))));
	}
	
	public ModalDialog(Context context, BaseActivity activity, View contentView)
	{	    
		this(context);
		this.contentView = contentView;
	    setContentView(contentView);
	}

}
