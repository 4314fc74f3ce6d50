/*
 * Builds an intent for the Bluetooth dial screen that matches InterfaceSettings.InBodyDialType,
 * fills it with height, age, sex and previous measurements, and starts it for a result.
 * "InBodyH20New" and "InBodyH" pick their own screens, and any other type, including null, falls
 * back to ClsInBodyDial.
 */
package jalveno.inbody.main;

import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDial;
import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDialH;
import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDialH20New;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class InBodyTestInBodyDial extends Activity
{
	Context context;
	private InterfaceSettings m_settings;

	/**
	 * Request code that the calling activity receives in onActivityResult.
	 */
	public static final int REQUEST_CONNECT_DEVICE = 56;

	public InBodyTestInBodyDial(Context context)
	{
	}

	public void inBodyTestWithInBodyDial(Context context, String Height, String Age, String Sex, String prevWt, String prevHeight, String prevPbf, String prevSmm, String prevVfaLevel)
	{
		Intent serverIntent = null;

		m_settings = InterfaceSettings.getInstance(context);
		// Comparing from the literal side keeps a null dial type from throwing and sends it to the
		// default screen.
		if ("InBodyH20New".equals(m_settings.InBodyDialType))
		{
			serverIntent = new Intent(context, ClsInBodyDialH20New.class);
		} else if ("InBodyH".equals(m_settings.InBodyDialType))
		{
			serverIntent = new Intent(context, ClsInBodyDialH.class);
		}

		if (serverIntent == null)
			serverIntent = new Intent(context, ClsInBodyDial.class);

		serverIntent.putExtra("DeviceName", "InBodyH20");
		serverIntent.putExtra("IsPairMode", "");


		serverIntent.putExtra("newInLab", true);
		// Height is the only value converted here: null throws NullPointerException and
		// non-numeric text throws NumberFormatException before the screen is started, while the
		// other values pass through as strings.
		serverIntent.putExtra("Height", Double.parseDouble(Height));


		serverIntent.putExtra("Age", Age);
		serverIntent.putExtra("Gender", Sex);

		serverIntent.putExtra("PrevWeight", prevWt);
		serverIntent.putExtra("PrevHeight", prevHeight);
		serverIntent.putExtra("PrevPBF", prevPbf);
		serverIntent.putExtra("PrevSMM", prevSmm);
		serverIntent.putExtra("PrevLevel", prevVfaLevel);

		serverIntent.putExtra("RequestClass", this.getClass().getName().trim());
		// The given context must be an Activity, because the start call that follows casts it; any
		// other context throws ClassCastException.
		serverIntent.putExtra("ConnectionType", "");

		((Activity) context).startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

}
