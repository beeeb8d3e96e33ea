/* Stand-in for Google Mobile Ads' banner view: it shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
