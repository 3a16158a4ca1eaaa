package status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrinix.fcdb.mobile.android.phone.application.LegalPoliciesActivity;

import logging.Logger;

/**
 * Reports the status codes of an RMS update. Code 8 (the legal-policy request, ILRMS) opens the
 * legal policies screen, whose answer comes back to the activity that asked for it; every code
 * is logged.
 */
public class StatusReporter
{

	/** Request code of the legal policies screen. */
	private static final int LEGAL_POLICIES = 8;

	private Context context;

	public StatusReporter(Context context)
	{
		this.context = context;
	}

	public void report(int code)
	{
		Logger.log("RMS status " + code + ":");
		if (code == LEGAL_POLICIES && context instanceof Activity)
		{
			((Activity) context).startActivityForResult(new Intent(context, LegalPoliciesActivity.class),
					LEGAL_POLICIES);
		}
	}
}
