package app.http;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Builds the parameters added to the end of every post: the version name of the installed app.
 */
public class ExtraParamsBuilder {

	public String build(Context p_context) throws Exception {
		PackageInfo l_info = p_context.getPackageManager().getPackageInfo(p_context.getPackageName(), 0);
		return "&fldAppVersion=" + AppUtils.urlEncode(l_info.versionName);
	}
}
