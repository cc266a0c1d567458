package com.alteto.myhodo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent that can report its full content height.
 */
public class Gridviewscrollable extends GridView {

	 public Gridviewscrollable(Context context) {
	        super(context);
	    }
	 
	    public Gridviewscrollable(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	    public Gridviewscrollable(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	 
	    @Override
	    public boolean onTouchEvent(MotionEvent ev)
	    {
	        // Passing false lets the parent intercept touches again, so scrolling gestures are not
	        // held by this grid.
	        this.requestDisallowInterceptTouchEvent(false);
	        return super.onTouchEvent(ev);
	    }
	 
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
	    int heightMeasureSpec_custom = heightMeasureSpec;
	    // with wrap_content, let the grid take the full height of all its rows
	    if(getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
	        // The largest size a MeasureSpec can carry is 2^30 - 1, so MAX_VALUE >> 2 (536870911)
	        // fits. AT_MOST then lays out every row with no cap.
	        heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    }
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
	    }	
}
