/*
 * Tests NotesDatabase on its own: the values its getters give for a note id with no row, and how
 * notes and widget ids find each other through create, unlink and delete.
 */
package qualetro.notes.utilities;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesDatabaseTest {
	private final NotesDatabase db = new NotesDatabase(RuntimeEnvironment.getApplication());

	@Test
	public void aMissingNoteReadsAsTheColumnDefaults() {
		assertNull(db.getNoteContent(42));
		// A missing note reads as opaque black at size 14, with -1 for the alarm fields, widget id
		// and note id.
		assertEquals(0xff000000, db.getNoteTextColor(42));
		assertEquals(14, db.getNoteTextSize(42));
		assertEquals(-1, db.getNoteAlarmTime(NotesDatabase.NOTE_ALARM_HOUR, 42));
		assertFalse(db.isStartAlarm(42));
		assertEquals(-1, db.getNoteWidgetId(42));
		assertEquals(-1, db.getNoteId(42));
	}

	@Test
	public void widgetAndNoteFindEachOther() {
		db.createNote("a", 0xff00ff00, 22, 5);
		db.createNote("b", 0xff0000ff, 30, 9);
		int a = db.getNoteId(5);
		int b = db.getNoteId(9);
		assertEquals("a", db.getNoteContent(a));
		assertEquals("b", db.getNoteContent(b));
		assertEquals(22, db.getNoteTextSize(a));
		// Setting widget id -1 unlinks note a alone; b keeps widget 9 until it is deleted.
		db.setNoteWidgetId(-1, a);
		assertEquals(-1, db.getNoteId(5));
		assertEquals(b, db.getNoteId(9));
		db.deleteNote(b);
		assertEquals(-1, db.getNoteId(9));
		assertEquals(1, db.getNoteCursor().getCount());
	}
}
