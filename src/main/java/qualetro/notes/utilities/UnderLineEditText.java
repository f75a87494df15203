/*
 * Text field that draws a full-width rule under each line of text, spaced by the line height, e.g.
 * with line height 40 and three lines, at y = 40, 80 and 120.
 */
package qualetro.notes.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class UnderLineEditText extends EditText {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xffcdaf95);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x = this.getWidth();
		int lineHeight = this.getLineHeight();
		int y = lineHeight;

		for (int i = 0; i < this.getLineCount(); i++) {
			canvas.drawLine(0, y, x, y, mPaint);
			y += lineHeight;
		}

		super.onDraw(canvas);
	}
}
