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
		Logger.log("RMS status " + code + ": " + describe(code));
		if (code == LEGAL_POLICIES && context instanceof Activity)
		{
			((Activity) context).startActivityForResult(new Intent(context, LegalPoliciesActivity.class),
					LEGAL_POLICIES);
		}
	}

	private static String describe(int code)
	{
		switch (code)
		{
		case 2:
			return "check already sent";
		case 3:
			return "requesting update";
		case 8:
			return "legal policies requested";
		case 10:
			return "unknown image";
		case 11:
			return "unknown stylesheet";
		case 12:
			return "unknown screen file";
		case 13:
			return "invalid image";
		case 14:
			return "invalid stylesheet";
		case 15:
			return "invalid screen file";
		case 20:
			return "invalid font or text";
		case 21:
			return "unknown font or file type";
		case 22:
			return "invalid html";
		case 23:
			return "extraction failed";
		case 80:
			return "no response";
		case 887:
			return "connection failed";
		case 888:
			return "HTTP error";
		case 889:
			return "certificate expired";
		case 902:
			return "no response to the check";
		default:
			return "";
		}
	}

}
