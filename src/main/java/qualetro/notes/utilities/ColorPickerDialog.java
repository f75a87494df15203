/*
 * Builds the picker in onCreate as one LinearLayout row with one Button per COLORS entry. Each
 * button's click passes its colour to the listener given at construction and then dismisses the
 * dialog.
 */
package qualetro.notes.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Offers a row of colour swatches; a tap hands the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { 0xff000000, 0xff808080, 0xffff0000, 0xffff8000, 0xff008000,
			0xff0000ff, 0xff800080 };

	private final String title;
	private final OnColorChangedListener listener;

	public ColorPickerDialog(Context context, String title, OnColorChangedListener listener) {
		super(context);
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		LinearLayout row = new LinearLayout(getContext());
		for (final int color : COLORS) {
			Button swatch = new Button(getContext());
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be non-null, as every tap calls it.
					listener.colorChanged(color);
					dismiss();
				}
			});
			// Zero width with weight 1 makes the seven swatches split the row equally, and each
			// swatch is 96 pixels high.
			row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
		}
		setContentView(row);
	}
}
