/*
 * Tests the note screens from end to end against the database. AddNoteActivity is reached from a
 * plant page and must refuse empty fields, then save the note with its photo. MyNotesActivity must
 * list all notes newest first, or one plant's notes when given a plantId extra. NotePageActivity
 * must show a note, hand it to EditNoteActivity for editing, and delete it after a confirmation
 * dialog. Rows are created through TestData helpers and read back through TestData.query.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.day;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.note;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.plant;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.query;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.text;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.withId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

    @Test
    public void addNoteRefusesEmptyFieldsThenSavesItForThePlantWithItsPhoto() throws Exception {
        long id = plant("Ficus", day(0), 3, "", "");
        PlantPageActivity page = Robolectric.buildActivity(PlantPageActivity.class, withId(PlantPageActivity.class, id)).setup().get();
        // gotoAddNote ignores its view here. The started intent is then replayed, so the note
        // screen receives whatever the page passed on.
        page.gotoAddNote(null);
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        // With both fields empty, each field gets the error text and no row is written.
        activity.findViewById(R.id.add_note_button).performClick();
        assertEquals("Fill in this field", ((EditText) activity.findViewById(R.id.note_title_field)).getError());
        assertEquals("Fill in this field", ((EditText) activity.findViewById(R.id.note_text_field)).getError());
        assertEquals(0, query("select count(*) from myNotes").getInt(0));

        // The shared helper needs a view with id plant_photo in this layout. It leaves a real
        // image shown with tag 1, so saving writes a photo file.
        PhotoPickTest.pickPhoto(activity);
        ((EditText) activity.findViewById(R.id.note_title_field)).setText("Repotted");
        ((EditText) activity.findViewById(R.id.note_text_field)).setText("Into a bigger pot");
        activity.findViewById(R.id.add_note_button).performClick();

        Cursor saved = query("select plantId, title, noteText, imagePath, noteDate from myNotes");
        assertEquals(id, saved.getLong(0));
        assertEquals("Repotted", saved.getString(1));
        assertEquals("Into a bigger pot", saved.getString(2));
        // The stored path must name an existing file, which shows the photo was written and not
        // only recorded.
        assertTrue(new File(saved.getString(3)).isFile());
        // noteDate holds the save day, then a space, then the time, so only the day prefix is
        // checked.
        assertTrue(saved.getString(4).startsWith(day(0) + " "));
        // After a save, the add button is hidden and the navigation buttons take its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_note_nav_buttons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_note_button).getVisibility());
    }

    @Test
    public void notesListShowsAllNotesNewestFirstOrOnePlantsNotes() {
        long ficus = plant("Ficus", day(0), 3, "", "");
        long aloe = plant("Aloe", day(0), 3, "", "");
        // Each plant gets one note. The newer one belongs to aloe, so the all-notes list must put
        // it first.
        note(ficus, "2026-03-01 09:00:00", "Older");
        long newest = note(aloe, "2026-04-02 18:30:00", "Newest");
        MyNotesActivity fromMenu = Robolectric.buildActivity(MyNotesActivity.class).setup().get();
        ListView all = (ListView) fromMenu.findViewById(R.id.my_notes_view);
        assertEquals(2, all.getAdapter().getCount());
        View first = all.getAdapter().getView(0, null, all);
        assertEquals("Newest", text(first, R.id.note_title_item));
        // The list shows only the date part of the stored date and time.
        assertEquals("2026-04-02", text(first, R.id.note_date_item));

        // The plant id is passed as a String extra named plantId, which limits the list to that
        // plant's notes.
        Intent plantNotes = new Intent().putExtra("plantId", String.valueOf(ficus));
        MyNotesActivity activity = Robolectric.buildActivity(MyNotesActivity.class, plantNotes).setup().get();
        ListView one = (ListView) activity.findViewById(R.id.my_notes_view);
        assertEquals(1, one.getAdapter().getCount());
        assertEquals("Older", text(one.getAdapter().getView(0, null, one), R.id.note_title_item));

        // Clicking a row must open NotePageActivity, with the note's id as the String extra "id".
        first.performClick();
        Intent notePage = shadowOf(fromMenu).getNextStartedActivity();
        assertEquals(NotePageActivity.class.getName(), notePage.getComponent().getClassName());
        assertEquals(String.valueOf(newest), notePage.getStringExtra("id"));
    }

    @Test
    public void notesListShowsItsEmptyTextWhenThereAreNone() {
        MyNotesActivity activity = Robolectric.buildActivity(MyNotesActivity.class).setup().get();
        // With no notes, the empty-text view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_my_notes).getVisibility());
    }

    @Test
    public void notePageShowsTheNoteAndEditSavesIt() throws Exception {
        long id = note(plant("Ficus", day(0), 3, "", ""), "2026-04-02 18:30:00", "Repotted");
        File photo = File.createTempFile("note", ".jpg");
        // An update with no where clause reaches the single note. A real temporary file is used so
        // the page has a photo it can show.
        TestData.db().execSQL("update myNotes set imagePath = ?", new Object[] {photo.getPath()});
        NotePageActivity page = Robolectric.buildActivity(NotePageActivity.class, withId(NotePageActivity.class, id)).setup().get();
        View view = page.getWindow().getDecorView();
        assertEquals("2026-04-02 18:30:00", text(view, R.id.note_page_date));
        assertEquals("Repotted", text(view, R.id.note_page_title));
        // The note body is expected as the title followed by " text".
        assertEquals("Repotted text", text(view, R.id.note_page_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.note_page_photo).getVisibility());

        page.gotoEditNote(null);
        EditNoteActivity edit = Robolectric.buildActivity(EditNoteActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("Repotted", text(edit.getWindow().getDecorView(), R.id.note_title_field));
        ((EditText) edit.findViewById(R.id.note_title_field)).setText("Repotted again");
        ((EditText) edit.findViewById(R.id.note_text_field)).setText("");
        edit.saveNoteChange(null);
        assertEquals("Repotted", query("select title from myNotes").getString(0));

        ((EditText) edit.findViewById(R.id.note_text_field)).setText("New soil");
        edit.saveNoteChange(null);
        Cursor saved = query("select title, noteText from myNotes");
        assertEquals("Repotted again", saved.getString(0));
        assertEquals("New soil", saved.getString(1));
    }

    @Test
    public void deleteNoteAsksThenDeletesAndReturnsToTheList() {
        long id = note(plant("Ficus", day(0), 3, "", ""), "2026-04-02 18:30:00", "Repotted");
        NotePageActivity page = Robolectric.buildActivity(NotePageActivity.class, withId(NotePageActivity.class, id)).setup().get();
        // deleteNote only asks first; the row must still be there until the dialog is confirmed.
        page.deleteNote(null);
        assertEquals(1, query("select count(*) from myNotes").getInt(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, query("select count(*) from myNotes").getInt(0));
        // After deletion the page must return to the notes list.
        assertEquals(MyNotesActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
