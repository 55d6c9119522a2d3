/*
 * Shows one plant from myPlants, chosen by the "id" extra, with its photo, description, dates,
 * care frequencies and size. It also reveals the graphs button and the notes button based on
 * counts in plantGrowth and myNotes. showPlantPage runs on every onStart and issues three queries
 * in turn through the single cursor field, closing each one before the next. The remaining
 * handlers pass the plant id to the edit, add-note, notes-list and graphs screens. deletePlant
 * confirms, removes the plant row and opens MainActivity.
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

public class PlantPageActivity extends BaseActivity {

    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    SimpleCursorAdapter scAdapter;
    ImageLoader imageLoader;
    String plantId;
    /**
     * Both labels are changed once in onCreate; doing it in onStart would append the suffix again
     * on each return.
     */
    TextView wateringFrequencyLabel;
    TextView topdressingFrequencyLabel;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();
        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.activity_plant_page);
        ADManager.getInstance().banner(this, "0");

        wateringFrequencyLabel = (TextView) findViewById(R.id.watering_frequency_label);
        // Appends a comma, a space and the days_affix string to the label's layout text.
        wateringFrequencyLabel.setText(wateringFrequencyLabel.getText().toString()+", "+getResources().getString(R.string.days_affix));

        topdressingFrequencyLabel = (TextView) findViewById(R.id.topdressing_frequency_label);
        topdressingFrequencyLabel.setText(topdressingFrequencyLabel.getText().toString()+", "+getResources().getString(R.string.days_affix));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Requires an "id" extra; a start without extras makes getExtras return null and this line
        // throw.
        plantId = String.valueOf(extras.get("id"));

        Log.d("PLANT_ID",plantId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showPlantPage(plantId);
    }

    private void showPlantPage(String plantId) {
        String selection = "id = "+plantId;

        // Each query's cursor is closed before the next one, or the next onStart, replaces it.
        if (cursor != null) {
            cursor.close();
        }
        // No order or limit is given; only the first row with this id is read.
        cursor = db.query("myPlants", null, selection, null, null, null, null);
        // When no plant row matches, the detail views stay as they were, but the two count queries
        // below still run.
        if (cursor.moveToFirst()) {
            String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            ImageView plantImageView = (ImageView) findViewById(R.id.page_plant_photo);
            if(imagePath!=null) {
                imageLoader.displayImage("file://" + imagePath, plantImageView);
                plantImageView.setVisibility(View.VISIBLE);
            } else {
                plantImageView.setVisibility(View.GONE);
            }

            String name = cursor.getString(cursor.getColumnIndex("name"));
            TextView plantNameView = (TextView) findViewById(R.id.page_plant_name);
            plantNameView.setText(name);

            String description = cursor.getString(cursor.getColumnIndex("description"));
            TextView plantDescriptionView = (TextView) findViewById(R.id.page_plant_description);
            plantDescriptionView.setText(description);
            // The description block is only ever made visible here, when the text is non-empty;
            // nothing here hides it.
            if (description!=null && !description.isEmpty()) {
                findViewById(R.id.page_plant_description_block).setVisibility(View.VISIBLE);
            }

            String appearanceDate = cursor.getString(cursor.getColumnIndex("appearanceDate"));
            TextView plantAppearanceDateView = (TextView) findViewById(R.id.page_plant_appearance_date);
            plantAppearanceDateView.setText(appearanceDate);

            String lastWateringDate = cursor.getString(cursor.getColumnIndex("lastWateringDate"));
            TextView lastWateringDateView = (TextView) findViewById(R.id.page_plant_last_watering_date);
            lastWateringDateView.setText(lastWateringDate);

            String lastTopDressingDate = cursor.getString(cursor.getColumnIndex("lastTopDressing"));
            TextView lastTopDressingDateView = (TextView) findViewById(R.id.page_plant_last_topdressing_date);
            lastTopDressingDateView.setText(lastTopDressingDate);

            String lastTransplantDate = cursor.getString(cursor.getColumnIndex("lastTransplantDate"));
            TextView lastTransplantDateView = (TextView) findViewById(R.id.page_plant_last_transplant_date);
            lastTransplantDateView.setText(lastTransplantDate);

            // Shown as raw numbers; the label, with its days suffix, supplies the unit.
            String wateringFrequency = cursor.getString(cursor.getColumnIndex("wateringFrequency"));
            TextView wateringFrequencyView = (TextView) findViewById(R.id.page_plant_watering_frequency);
            wateringFrequencyView.setText(wateringFrequency);

            String topdressingFrequency = cursor.getString(cursor.getColumnIndex("topDresingFrequency"));
            TextView topdressingFrequencyView = (TextView) findViewById(R.id.page_plant_top_dressing_frequency);
            topdressingFrequencyView.setText(topdressingFrequency);

            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            TextView weightView = (TextView) findViewById(R.id.page_plant_weight);
            weightView.setText(weight);

            String height = cursor.getString(cursor.getColumnIndex("height"));
            TextView heightView = (TextView) findViewById(R.id.page_plant_height);
            heightView.setText(height);
        }

        // Shared by both count queries below; the alias lets the value be read by the name count.
        String[] projection = {"COUNT (*) as count"};
        // date('now', '-1 years') gives the date one year back, and the comparison counts growth
        // records newer than that.
        selection = "plantId = "+plantId+" AND noticeDate > date('now', '-1 years')";
        // The myPlants cursor is closed before the field is pointed at the next query.
        cursor.close();
        // An aggregate without GROUP BY returns exactly one row, so the limit of 1 changes
        // nothing.
        cursor = db.query("plantGrowth", projection, selection, null, null, null, null, "1");
        if (cursor.moveToFirst()) {
            int dataQuantity = cursor.getInt(cursor.getColumnIndex("count"));
            // At least two recent records are needed; a count of 1 leaves the graphs button as
            // laid out, and 2 shows it.
            if(dataQuantity>1) {
                findViewById(R.id.show_graphs_button).setVisibility(View.VISIBLE);
            }
        }

        // Counts the plant's notes with no date limit, reusing the same COUNT projection.
        selection = "plantId = "+plantId;
        cursor.close();
        cursor = db.query("myNotes", projection, selection, null, null, null, null, "1");
        if (cursor.moveToFirst()) {
            int dataQuantity = cursor.getInt(cursor.getColumnIndex("count"));
            // A single note is enough to show the notes button.
            if(dataQuantity>0) {
                findViewById(R.id.goto_plant_notes_button).setVisibility(View.VISIBLE);
            }
        }

    }

    public void gotoEditPlant (View v) {
        Intent editPlantActivity = new Intent(this, EditPlantActivity.class);
        editPlantActivity.putExtra("id", plantId);
        Log.d("PLANT_ID", plantId);
        startActivity(editPlantActivity);
    }

    /**
     * The plant id is sent under the key "id" here, while gotoPlantNotes uses "plantId", the key
     * MyNotesActivity reads.
     */
    public void gotoAddNote (View v) {
        Intent addNoteActivity = new Intent(this, AddNoteActivity.class);
        addNoteActivity.putExtra("id", plantId);
        Log.d("PLANT_ID", plantId);
        startActivity(addNoteActivity);
    }

    public void gotoPlantNotes (View v) {
        Intent plantNotesActivity = new Intent(this, MyNotesActivity.class);
        plantNotesActivity.putExtra("plantId", plantId);
        Log.d("PLANT_ID", plantId);
        startActivity(plantNotesActivity);
    }

    /**
     * Deletion happens only through the positive button; the negative button has no listener and
     * just closes the dialog.
     */
    public void deletePlant (View v) {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.are_you_sure))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(
                        android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                actionDeletePlant();
                            }
                        })
                .setNegativeButton(
                        android.R.string.no,
                        null).show();
    }

    private void actionDeletePlant () {
        // Removes only the myPlants row with this id; rows in myNotes and plantGrowth are not
        // touched by this call.
        int deletedPlant = db.delete("myPlants", "id=" + plantId, null);

        // A count of 0 means nothing matched, so the screen stays without a toast.
        if (deletedPlant>0) {
            Toast.makeText(this,
                    getResources().getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
            Intent myPlantsActivity = new Intent(this, MainActivity.class);
            startActivity(myPlantsActivity);
        }
    }

    /**
     * Reads the note id from the note_id_item text inside the clicked view, as MyNotesActivity
     * does.
     */
    public void gotoNotePage(View v) {
        TextView noteIdView = (TextView)v.findViewById(R.id.note_id_item);
        String noteId = noteIdView.getText().toString();

        Intent notePageActivity = new Intent(this, NotePageActivity.class);
        notePageActivity.putExtra("id", noteId);
        Log.d("NOTE_ID", noteId);
        startActivity(notePageActivity);
    }

    public void gotoGraphs (View v) {
        Intent showGraphsActivity = new Intent(this, ShowGraphsActivity.class);
        showGraphsActivity.putExtra("id", plantId);
        Log.d("PLANT_ID", plantId);
        startActivity(showGraphsActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // At this point the cursor field holds the last query from showPlantPage, the myNotes
        // count.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }


}
