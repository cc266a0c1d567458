// Stand-in for shell-software's floating action button (not served): a clickable View drawn as a filled circle.
package com.software.shell.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ActionButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ActionButton(Context context) {
		this(context, null);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A fixed color, with no icon or shadow, whereas the library's button draws an icon and a
		// shadow.
		paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
