/*
 * Shows one note from myNotes, chosen by the "id" extra: its date, title, optional photo and text.
 * It also offers editing and deletion. onCreate opens a writable database, which the delete needs,
 * and reads the id. onStart calls showNotePage every time the screen becomes visible, so changes
 * made in EditNoteActivity show on return. Deletion asks for confirmation first, then removes the
 * row and opens the notes list.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.apptutti.ad.ADManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotePageActivity extends BaseActivity {

    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    SimpleCursorAdapter scAdapter;
    ImageLoader imageLoader;
    /**
     * Kept as text; it is spliced into SQL selections and passed on as the "id" extra.
     */
    String noteId;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();
        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.activity_note_page);
        ADManager.getInstance().banner(this, "0");
        // The interstitial is requested only when CommonHelper reports a count of two or more.
        if(CommonHelper.getCountPlants(activity) >= 2) {
            ADManager.getInstance().instl(this);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The activity must be started with extras; getExtras returns null otherwise and this line
        // throws.
        noteId = String.valueOf(extras.get("id"));

        Log.d("NOTE_ID", noteId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showNotePage(noteId);
    }

    public void showNotePage(String noteId) {
        String selection = "id = " + noteId;

        // The previous onStart's cursor is closed before it is replaced.
        if (cursor != null) {
            cursor.close();
        }
        // Matches on id, so normally one row; only the first row is read, whatever the order and
        // limit.
        cursor = db.query("myNotes", null, selection, null, null, null, "noteDate DESC", "20");
        // When no row matches, such as after the note was deleted, the views keep whatever they
        // showed before.
        if (cursor.moveToFirst()) {
            String noteDate = cursor.getString(cursor.getColumnIndex("noteDate"));
            TextView noteDateView = (TextView) findViewById(R.id.note_page_date);
            noteDateView.setText(noteDate);

            String title = cursor.getString(cursor.getColumnIndex("title"));
            TextView noteTitleView = (TextView) findViewById(R.id.note_page_title);
            noteTitleView.setText(title);

            String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            ImageView noteImageView = (ImageView) findViewById(R.id.note_page_photo);
            if(imagePath!=null) {
                imageLoader.displayImage("file://" + imagePath, noteImageView);
                noteImageView.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the photo's layout space, so the text moves up.
                noteImageView.setVisibility(View.GONE);
            }

            String noteText = cursor.getString(cursor.getColumnIndex("noteText"));
            TextView noteTextView = (TextView) findViewById(R.id.note_page_text);
            noteTextView.setText(noteText);
        }
    }

    /**
     * Passes the same note id under "id", the key this activity itself reads.
     */
    public void gotoEditNote (View v) {
        Intent editNoteActivity = new Intent(this, EditNoteActivity.class);
        editNoteActivity.putExtra("id", noteId);
        Log.d("NOTE_ID", noteId);
        startActivity(editNoteActivity);
    }

    public void deleteNote (View v) {
        // Deletion happens only through the positive button; the negative button has no listener
        // and just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.are_you_sure))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(
                        android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                actionDeleteNote();
                            }
                        })
                .setNegativeButton(
                        android.R.string.no,
                        null).show();
    }

    private void actionDeleteNote () {
        // delete returns the number of rows removed; 0 means the id matched nothing, and then no
        // toast is shown and the screen stays.
        int deletedNote = db.delete("myNotes", "id=" + noteId, null);

        if (deletedNote>0) {
            Toast.makeText(this,
                    getResources().getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
            // The new list gets no "plantId" extra, so it shows all notes rather than one plant's.
            Intent myNotesActivity = new Intent(this, MyNotesActivity.class);
            startActivity(myNotesActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }


}
