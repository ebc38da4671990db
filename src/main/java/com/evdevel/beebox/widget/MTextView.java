package com.evdevel.beebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for the trace lines of a parcel: mixed Chinese and Latin text, wrapped over as many
 * lines as it needs.
 */
public class MTextView extends TextView {

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears any single-line setting from the layout, so long trace lines wrap.
		setSingleLine(false);
	}

	public void setMText(CharSequence text) {
		setText(text);
	}
}
