// Stand-in for the AdMob banner view: no ad network is reached here; it shows a plain solid banner.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF2E5A88);
		setMinimumHeight(50);
	}
}
