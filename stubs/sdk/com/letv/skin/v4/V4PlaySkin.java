// Stand-in for the LeCloud player skin: a plain View.
package com.letv.skin.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class V4PlaySkin extends View {
	public V4PlaySkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
