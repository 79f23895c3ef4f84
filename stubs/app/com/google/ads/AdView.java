/*
 * Stand-in for the ad banner view of the ads SDK (com.google.ads), which is not served by any
 * registry. It is an empty view that shows nothing and loads no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
