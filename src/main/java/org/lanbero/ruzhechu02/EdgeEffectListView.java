package org.lanbero.ruzhechu02;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the list layouts, whose overscroll edge takes the edgeeffect_color attribute.
 */
public class EdgeEffectListView extends ListView {

	public EdgeEffectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeEffectView);
		int color = a.getColor(R.styleable.EdgeEffectView_edgeeffect_color,
				context.getResources().getColor(R.color.default_edgeeffect_color, null));
		// The colour is read before the array is recycled, because a recycled TypedArray must not
		// be read again.
		a.recycle();
		setEdgeEffectColor(color);
	}
}
