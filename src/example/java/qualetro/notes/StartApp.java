/*
 * Seeds two notes into the app database, launches MainActivity through its lifecycle, then lays
 * out its window at a fixed 480×800 size and draws it into a bitmap that is written out as a PNG.
 */
package qualetro.notes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import qualetro.notes.utilities.NotesDatabase;

/**
 * Starts the app's launcher screen under Robolectric and saves it as target/launcher.png:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The notes are written and the database closed before the activity starts, so the cursor
		// opened in its onStart lists them.
		NotesDatabase db = new NotesDatabase(org.robolectric.RuntimeEnvironment.getApplication());
		db.createNote("买牛奶 / buy milk");
		db.createNote("周五 10:00 开会 / meeting on Friday");
		db.close();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = main.getWindow().getDecorView();
		// Measuring and laying out by hand with EXACTLY specs gives the view tree the same 480×800
		// size as the bitmap it is drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Real pixels come out of this draw only because the class runs in NATIVE graphics mode.
		screen.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist under the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/launcher.png");
	}
}
