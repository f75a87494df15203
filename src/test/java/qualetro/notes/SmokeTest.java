package qualetro.notes;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.add_widget_lv));
		DisplayActivity d = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		EditActivity e = Robolectric.buildActivity(EditActivity.class).setup().get();
		DesktopSettingsActivity s = Robolectric.buildActivity(DesktopSettingsActivity.class).setup().get();
	}
}
