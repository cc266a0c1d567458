// Stand-in for dexetra's CustomProgressBar (not served): a thin bar drawn across the given percent of its width.
package com.dexetra.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressBar extends View {

	private final Paint paint = new Paint();
	private int progress;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x33, 0x99, 0xCC));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void stopLoading() {
		setProgress(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
