/*
 * Draws a progress bar with a line of text centred over it. setText stores the text and asks for a
 * redraw, and onDraw paints the bar and then the text on top. Both are synchronized on the view,
 * so a text change and a draw never overlap.
 */
package com.ixtebex.englishconversation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws the text given to setText over the bar.
 */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		// 14 times the scaled density gives 14sp, so the text follows the user's font size
		// setting.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public synchronized void setText(String pText)
	{
		text = pText;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float x = (getWidth() - textPaint.measureText(text)) / 2;
		// ascent is negative, so this centres the text's middle: with height 40, ascent -13 and
		// descent 3, the baseline is (40 + 13 - 3) / 2 = 25.
		float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
		canvas.drawText(text, x, y, textPaint);
	}
}
