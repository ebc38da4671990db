/*
 * Draws a text field as six bordered cells and puts one filled dot for each typed character.
 * onTextChanged records the current length and requests a redraw, and onDraw then reads that
 * length to paint the dots. A listener field and its interface are declared for reporting a full
 * entry.
 */
package com.evdevel.beebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {
    private int viewWidth;

    private int viewHeight;

    /**
     * This is the fixed cell count, and the drawing loops and the completion check in
     * onTextChanged all use it.
     */
    private final int passwordLength = 6;

    private final int gap = 5;

    private final int margin = 5;

    private Paint borderPaint;

    private Paint dotPaint;

    private int textLength;

    private Rect cellRect;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // This is painted after super.onDraw, so the white fill covers the normal text and cursor,
        // leaving only the cells and dots drawn below visible.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // Splits the width into six cells separated by five 5px gaps. For example, a 335px view
        // gives (335 - 25) / 6 = 51px cells, with integer division dropping the rest.
        int cellWidth = (viewWidth - (passwordLength - 1) * gap) / passwordLength;
        //绘制边框
        for (int i = 0; i < passwordLength; i++) {
            // Cell i starts at i * (cellWidth + gap) and is inset 2px from the top and bottom
            // edges of the view.
            cellRect = new Rect(i * (cellWidth + gap), 2, i * (cellWidth + gap) + cellWidth, viewHeight - 2);
            canvas.drawRect(cellRect, borderPaint);
        }

        //绘制黑点
        for (int i = 0; i < textLength; i++) {
            // Dot i is centred in cell i at half the view height, with a 5px radius.
            canvas.drawCircle(cellWidth / 2 + i * (cellWidth + gap), viewHeight / 2, 5, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Stores the length for onDraw, and invalidate schedules the redraw that shows the new dot
        // count.
        textLength = text.toString().length();
        invalidate();

        if (textLength == passwordLength && listener != null) {
            text.toString();
        }
    }

    private InputCompleteListener listener;

    public interface InputCompleteListener {
    }
}
