// Stand-in for the AppBrain ad service, which is not rebuilt here: it initialises nothing and
// shows no ads.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain
{
	public static void initApp(Context context)
	{
	}

	public static AppBrain getAds()
	{
		return new AppBrain();
	}

	/** Returns whether an ad was shown; the stand-in shows none. */
	public boolean maybeShowInterstitial(Activity activity)
	{
		return false;
	}
}
