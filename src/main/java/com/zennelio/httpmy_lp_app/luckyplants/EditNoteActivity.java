/*
 * Screen for editing one note, chosen by the "id" extra of the starting intent. onCreate opens a
 * writable database, shows adverts, prepares the LuckyPlantsNotes picture folder and fills the
 * title, text and photo from the myNotes row. saveNoteChange validates both text fields, writes a
 * newly chosen photo to that folder and the media store, then updates the row. An ImageView tag of
 * 1 marks a photo chosen in this session, and that photo is carried across rotation through the
 * saved instance state. The cursor and database are closed in onDestroy.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptutti.ad.ADManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditNoteActivity extends BaseActivity{

    /**
     * Opened in onCreate, kept for the activity's lifetime and closed in onDestroy.
     */
    DBHelper dbHelper;
    SQLiteDatabase db;
    String noteId;
    /**
     * Held in a field so that onDestroy can close it.
     */
    Cursor cursor;
    String imagePath;
    /**
     * The last new photo put into the instance state, reused when that state is restored.
     */
    Bitmap photoBitmap;

    /**
     * @brief Override onCreate method
     * Get fragment activity, map fields, get DB handler and data
     * and set IDs for elements
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = new DBHelper(this);
        // The database must be open before fillNoteEditFields runs its query below.
        db = dbHelper.getWritableDatabase();

        setContentView(R.layout.activity_edit_note);

        // load banner and interstitial adverts
        ADManager.getInstance().banner(this, "0");
        // The interstitial is shown only once at least two plants have been counted.
        if (CommonHelper.getCountPlants(activity) >= 2){
            ADManager.getInstance().instl(this);
        }

        directory = createPictureDirectory(activity, "LuckyPlantsNotes");

        if (!directory.exists()) {
            Log.d("DIRECTORY", "created");
            directory.mkdirs();
            // As in CommonHelper.getImageDirectory, the new folder is opened to all users, and
            // these permissions are set only when it is created.
            directory.setReadable(true, false);
            directory.setExecutable(true, false);
            directory.setWritable(true, false);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // String.valueOf turns a missing id into the text "null", which matches no row, so the
        // fields stay empty. If the intent carries no extras at all, getExtras returns null and
        // this line throws.
        this.noteId = String.valueOf(extras.get("id"));
        Log.d("NOTE_ID", this.noteId);

        // fill edit fields
        fillNoteEditFields(this.noteId);

    }

    /**
     * @brief Fill edit fields with note data
     * @param noteId
     */
    private void fillNoteEditFields(String noteId){
        // Only the first row is read; id is the primary key, so at most one row matches.
        cursor = db.query("myNotes", null, "id = ?", new String[]{noteId}, null, null, null);

        if (cursor.moveToFirst()){
            imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));

            plantPhoto = (ImageView) findViewById(R.id.plant_photo);
            // The stored photo is shown only if its file exists and decodes; otherwise the
            // layout's image stays.
            if (fileExists(EditNoteActivity.this, imagePath)){

                Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
                if (myBitmap != null) {
                    plantPhoto.setImageBitmap(myBitmap);
                }
            }

            String noteTitle = cursor.getString(cursor.getColumnIndex("title"));
            EditText noteTitleView = (EditText) findViewById(R.id.note_title_field);
            noteTitleView.setText(noteTitle);

            String noteText = cursor.getString(cursor.getColumnIndex("noteText"));
            EditText noteTextView = (EditText) findViewById(R.id.note_text_field);
            noteTextView.setText(noteText);

        }
    }

    /**
     * @brief Save changes button action
     * Try to validate and save data, set errors on fields if any
     * or just set message about successful operation
     * @param view
     */
    public void saveNoteChange(View view) {
        EditText noteTitleField = (EditText) findViewById(R.id.note_title_field);
        EditText noteTextField = (EditText) findViewById(R.id.note_text_field);

        // validation
        ValidateHelper validateHelper = new ValidateHelper(this);
        ArrayList<EditText> notEmptyFields =  new ArrayList<>();
        notEmptyFields.add(noteTitleField);
        notEmptyFields.add(noteTextField);

        // Both fields must be non-empty; otherwise only a toast appears and nothing is saved.
        if (!validateHelper.validateFields(notEmptyFields, "not_empty")){
            Toast.makeText(this, getResources().getString(R.string.fill_correct), Toast.LENGTH_SHORT).show();
        } else{
            ImageView plantImageView = (ImageView) findViewById(R.id.plant_photo);

            String noteTitle = noteTitleField.getText().toString();
            String noteText = noteTextField.getText().toString();

            Bitmap bitmap = null;
            OutputStream fOut;
            File file = null;

            try {
                // If anything in this block fails, such as a drawable that is not a BitmapDrawable
                // or a null tag that cannot be cast to int, the photo is skipped but the text is
                // still saved below.
                bitmap=((BitmapDrawable)plantImageView.getDrawable()).getBitmap();
                int imageTag = (int) plantImageView.getTag();

                // tag 1 marks a newly set photo
                if (bitmap != null && imageTag == 1) {
                    File photoFile = new File(directory.getPath() + "/" + "photo_"
                            + System.currentTimeMillis() + ".jpg");

                    Log.d("PHOTO", directory.getPath());

                    fOut = new FileOutputStream(photoFile);

                    try {
                        // JPEG quality is 95 out of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    // Set only once the photo is fully written, so a failed write keeps the old
                    // imagePath.
                    file = photoFile;
                    if (isExternalStorageAvailable()){
                        Uri uri = Uri.parse("content://media/external/images/media");
                        String myPackage = "com.android.providers.media.MediaProvider";

                        this.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        this.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        this.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        // This overload reads the written file by path and adds it to the gallery
                        // under its file name.
                        MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(),
                                file.getName(), file.getName());
                    }

                }
            } catch (Exception ex){
            }

            // write data into DB
            ContentValues cv = new ContentValues();
            cv.put("title", noteTitle);
            cv.put("noteText", noteText);

            // Without a newly written file, the imagePath column is left out of the update, so the
            // note keeps its previous photo.
            if (bitmap != null && file != null)
                cv.put("imagePath", file.getAbsolutePath());

            // The success toast follows however many rows the update changed, including none.
            db.update("myNotes", cv, "id=?", new String[]{noteId});
            Toast.makeText(this, getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
            try {
                // Analytics failures are caught, so they never undo or block the save above.
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
                mixpanel.track("Edit Note");
            } catch (Exception e){
            }

            // Clears any error marks that validation left on the fields.
            noteTextField.setError(null);
            noteTitleField.setError(null);
        }
    }

    /**
     * @brief Override onSaveInstanceState method
     * Save the state of current ImageView in case
     * if it was set up and device has been rotated
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            BitmapDrawable drawable = (BitmapDrawable) plantPhoto.getDrawable();

            int imageTag = (int) plantPhoto.getTag();

            // Only a photo chosen in this session (tag 1) is saved; the note's stored photo is
            // reloaded from the database when the activity is recreated.
            if (drawable != null && imageTag == 1) {

                photoBitmap = drawable.getBitmap();
                outState.putParcelable("photoBitmap", photoBitmap);
            }

        } catch (Exception e){
        }
    }

    /**
     * @brief Override onRestoreInstanceState method
     * Restore values of ImageView with state, that has been
     * saved in onSaveInstanceState method if device has been
     * rotated
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoBitmap = savedInstanceState.getParcelable("photoBitmap");
        if (photoBitmap!=null){
            Log.d("BITMAP", "restored");
            plantPhoto.setImageBitmap(photoBitmap);
            // Restoring tag 1 lets a later save still treat the photo as new and write it to a
            // file.
            plantPhoto.setTag(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // The cursor is set whenever the note query has run, so both the cursor and the database
        // it came from are closed here.
        if (cursor != null){
            cursor.close();
            db.close();
        }

        super.onDestroy();
    }

}
