/*
 * Lists saved notes from the myNotes table, newest first, either all of them or only those of one
 * plant whose id arrives as the "plantId" extra. onCreate opens a readable database and reads that
 * extra once. onStart runs showMyNotes each time the screen becomes visible, so the list is
 * rebuilt from a fresh cursor. gotoNotePage opens NotePageActivity for a tapped row, and onDestroy
 * closes the cursor and database.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.apptutti.ad.ADManager;

public class MyNotesActivity extends BaseActivity {

    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    SimpleCursorAdapter scAdapter;
    TextView dateTextView;
    /**
     * Empty text means no plant filter; it stays empty when the activity is started without
     * extras.
     */
    String plantId="";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        ADManager.getInstance().banner(this, "0");

        dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Converted to text because the id is spliced straight into the SQL selection in
            // showMyNotes.
            plantId = String.valueOf(extras.get("plantId"));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        showMyNotes(plantId);
    }

    private void showMyNotes (String plantId) {
        // The id column is aliased to _id because SimpleCursorAdapter requires a column with that
        // name.
        String[] projection = {"id as _id", "title", "noteDate"};
        // An empty selection adds no WHERE clause, so every note is returned.
        String selection = "";

        if(plantId != "") {
            selection = "plantId = " + plantId;
        }
        // Newest notes first, capped at 500 rows.
        cursor = db.query("myNotes", projection, selection, null, null, null, "noteDate DESC", "500");
        // Hands the cursor to the activity, which deactivates and requeries it as the activity
        // stops and restarts.
        startManagingCursor(cursor);

        // Mapped by position to the three view ids: _id to note_id_item, title to note_title_item,
        // noteDate to note_date_item.
        String[] headers = new String[] {"_id", "title", "noteDate"};

        scAdapter = new SimpleCursorAdapter(this, R.layout.my_notes_item,
                cursor, headers, new int[] {R.id.note_id_item, R.id.note_title_item, R.id.note_date_item});

        // Returning false for every other view lets the adapter apply its default text binding.
        scAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder(){
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                boolean set = false;
                if(view.getId() == R.id.note_date_item){
                    dateTextView = (TextView)view;
                    String noteDate = cursor.getString(cursor.getColumnIndex("noteDate"));
                    // Shows only the first ten characters of the stored value, which must be at
                    // least that long or substring throws.
                    dateTextView.setText(noteDate.substring(0, 10));
                    set = true;
                }
                return set;
            }
        });

        ListView myNotesView = (ListView) findViewById(R.id.my_notes_view);
        myNotesView.setAdapter(scAdapter);
        // Shown in place of the list when the query returns zero rows.
        myNotesView.setEmptyView(findViewById(R.id.no_results_my_notes));

        registerForContextMenu(myNotesView);
    }

    /**
     * Reads the note id back from the row's note_id_item text, which the adapter filled from the
     * _id column.
     */
    public void gotoNotePage(View v) {
        TextView noteIdView = (TextView)v.findViewById(R.id.note_id_item);
        String noteId = noteIdView.getText().toString();

        Intent notePageActivity = new Intent(this, NotePageActivity.class);
        notePageActivity.putExtra("id", noteId);
        Log.d("NOTE_ID", noteId);
        startActivity(notePageActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }

}
