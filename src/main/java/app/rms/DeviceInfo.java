package app.rms;

import android.content.Context;
import android.provider.Settings;

/**
 * The device details sent with an RMS request.
 */
public class DeviceInfo
{

	private Context context;

	public DeviceInfo(Context context)
	{
		this.context = context;
	}

	/**
	 * The Android id of this device.
	 */
	public String getDeviceId()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The screen density in dots per inch, so the server can pick images for it.
	 */
	public String getPixelDensity(Context context)
	{
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

}
