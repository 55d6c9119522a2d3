/*
 * Lets the user write a titled note for one plant, optionally with a photo, and stores it as a row
 * in the myNotes table. onCreate opens a writable database that stays open for the activity's
 * life, shows ads, reads the plant id from the launching intent and creates the notes picture
 * directory if it is missing. A photo view tag of 1 marks a photo worth keeping:
 * onSaveInstanceState and onRestoreInstanceState carry that bitmap across recreation, and
 * addNewNote writes it as a JPEG before inserting the row. After a successful insert the add
 * button is hidden and the nav buttons are shown, and onDestroy closes the database.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apptutti.ad.ADManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity for adding note to plant
 */
public class AddNoteActivity extends BaseActivity {

    EditText noteTitleField;
    EditText noteTextField;
    ImageView addNoteButton;
    LinearLayout navButtons;
    String plantId;
    SQLiteDatabase db;
    DBHelper dbHelper;
    /**
     * Holds the bitmap only while instance state is saved or restored; addNewNote reads the view's
     * drawable instead.
     */
    Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // open database
        dbHelper = new DBHelper(this);
        // Opened once here and reused by addNewNote for every insert, then closed in onDestroy.
        db = dbHelper.getWritableDatabase();

        setContentView(R.layout.activity_add_note);

        // show banner ad
        ADManager.getInstance().banner(this,"0");

        // if there are 2 or more plants show interstitial
        long count = CommonHelper.getCountPlants(activity);
        // With one plant only the banner is shown; from two plants on, the interstitial is also
        // requested.
        if (count >= 2) {
            ADManager.getInstance().instl(this);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // String.valueOf turns whatever object is stored under "id" into text, so a numeric id 7
        // becomes "7", which later fills the plantId column; extras must be non-null here.
        plantId = String.valueOf(extras.get("id"));

        Log.d("PLANT_ID", plantId);
        noteTitleField = (EditText) findViewById(R.id.note_title_field);
        noteTextField = (EditText) findViewById(R.id.note_text_field);
        navButtons = (LinearLayout) findViewById(R.id.add_note_nav_buttons);
        addNoteButton = (ImageView) findViewById(R.id.add_note_button);
        plantPhoto = (ImageView) findViewById(R.id.plant_photo);

        directory = createPictureDirectory(activity, "LuckyPlantsNotes");

        // Passing false as ownerOnly grants read, write and execute to everyone, and these are set
        // only when the directory is first created.
        if (!directory.exists()) {
            Log.d("DIRECTORY", "created");
            directory.mkdirs();
            directory.setReadable(true, false);
            directory.setExecutable(true, false);
            directory.setWritable(true, false);
        }
    }

    /**
     * wrapper for click listener
     *
     * @param view
     */
    public void gotoMyPlantsPage(View view) {
        gotoMyPlants();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            BitmapDrawable drawable = (BitmapDrawable) plantPhoto.getDrawable();
            // A null tag makes the Integer unboxing throw, and the catch below then skips saving,
            // so no photo survives recreation.
            int imageTag = (Integer) plantPhoto.getTag();

            if (drawable != null && imageTag == 1) {
                photoBitmap = drawable.getBitmap();
                outState.putParcelable("photoBitmap", photoBitmap);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An absent key gives null, which leaves the view untouched.
        photoBitmap = savedInstanceState.getParcelable("photoBitmap");

        if( photoBitmap != null) {
            Log.d("BITMAP", "restored");
            plantPhoto.setImageBitmap(photoBitmap);
            // Setting the tag back to 1 is what lets addNewNote save this restored photo.
            plantPhoto.setTag(1);
        }
    }

    /**
     * Method for adding note
     *
     * @param view
     */
    public void addNewNote(View view) {
        ValidateHelper validate = new ValidateHelper(this);
        ArrayList<EditText> fields = new ArrayList<EditText>();

        fields.add(noteTitleField);
        fields.add(noteTextField);

        // Both title and text must pass the "not_empty" rule before anything is written.
        boolean validationFlag = validate.validateFields(fields, "not_empty");

        if (!validationFlag) {
            Toast.makeText(this, getResources().getString(R.string.fill_correct), Toast.LENGTH_SHORT).show();
        } else {
            ImageView plantPhoto = (ImageView) findViewById(R.id.plant_photo);
            String title = noteTitleField.getText().toString();
            String noteText = noteTextField.getText().toString();
            Bitmap bitmap = null;
            File fileName = null;
            int imageTag = 0;

            try {
                // If the drawable is missing or the tag is null, this throws into the silent
                // catch, and the note is still saved without imagePath.
                bitmap = ((BitmapDrawable) plantPhoto.getDrawable()).getBitmap();
                imageTag = (Integer) plantPhoto.getTag();

                if (bitmap != null && imageTag == 1) {
                    // A millisecond timestamp keeps each file name unique, for example
                    // photo_<millis>.jpg inside the notes directory.
                    File photoFile = new File(directory.getPath() + "/photo_" +
                            System.currentTimeMillis() + ".jpg");
                    Log.d("PHOTO", directory.getPath());
                    OutputStream fOut = new FileOutputStream(photoFile);
                    try {
                        // JPEG quality is 95 out of 100, and the finally closes the stream even
                        // when compress or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    fileName = photoFile;

                    if (isExternalStorageAvailable()) {
                        Uri uri = Uri.parse("content://media/external/images/media");
                        String providerName = "com.android.providers.media.MediaProvider";
                        this.grantUriPermission(providerName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        this.grantUriPermission(providerName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        this.grantUriPermission(providerName, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        // When external storage is available, this also copies the saved file into
                        // the system image gallery; the note's path points at the directory copy,
                        // not at this gallery entry.
                        MediaStore.Images.Media.insertImage(getContentResolver(), fileName.getAbsolutePath(),
                                fileName.getName(), fileName.getName());
                    }
                }
            } catch (Exception e) {
            }

            // The pattern yields a sortable 19-character local-time timestamp.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String currentDate = dateFormat.format(new Date());

            ContentValues cv = new ContentValues();
            cv.put("noteDate", currentDate);
            cv.put("title", title);
            cv.put("noteText", noteText);

            // imagePath is kept once the photo is written, even if the gallery insert threw
            // afterwards.
            if( bitmap != null && fileName != null) {
                cv.put("imagePath", fileName.getAbsolutePath());
            }

            cv.put("plantId", plantId);

            // insert returns the new row id or -1 on failure; any value of 0 or below counts as
            // failure and leaves the form as it was.
            if (db.insert("myNotes", null, cv) <= 0) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
                noteTextField.setError(null);
                noteTitleField.setError(null);
                // Hiding the add button stops a second insert of the same note, while the nav
                // buttons lead onward.
                addNoteButton.setVisibility(View.GONE);
                navButtons.setVisibility(View.VISIBLE);

                try {
                    // Tracking runs only after a successful insert, and any failure here is
                    // swallowed so it cannot affect the saved note.
                    MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
                    mixpanel.track("Add Note");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The check covers an onCreate that failed before the database was opened.
        if(db != null) {
            db.close();
        }
        super.onDestroy();
    }
}
