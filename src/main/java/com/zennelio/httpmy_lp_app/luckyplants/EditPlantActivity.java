/*
 * Shows one row of the myPlants table as editable fields and writes the user's changes back.
 * onCreate opens a writable database and reads the id extra, then fillPlantEditFields loads that
 * row into the views. It also wires the four date fields to a shared date picker and the two seek
 * bars to a shared listener that mirrors their progress into the frequency text views.
 * savePlantChange validates the required fields, writes a newly taken photo (image tag 1) to a
 * JPEG, updates the row, and adds or updates a plantGrowth entry when weight or height changes.
 * The cursor and db fields stay open across these calls and are closed in onDestroy.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apptutti.ad.ADManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditPlantActivity extends BaseActivity {

    /**
     * Holds the most recently created instance; it is static, so it is shared by every instance of
     * the activity.
     */
    public static Activity activity;
    EditText appearanceDateField;
    /**
     * The date field that the open picker writes into; createDateDialog sets it before showing the
     * dialog.
     */
    EditText currentView;
    EditText lastTopdressingDateField;
    EditText lastTransplantDateField;
    EditText lastWateringDateField;
    /**
     * Shown while a top-dressing frequency is set, because the last top-dressing date is then
     * required.
     */
    TextView fertilizingDateRequiredSign;

    EditText weightField;
    EditText heightField;

    SeekBar seekbarWatering;
    SeekBar seekbarTopDressing;

    /**
     * Bitmap carried through the saved instance state, so a photo that is not yet saved survives
     * recreation.
     */
    Bitmap photoBitmap;


    /**
     * First points at the plant's row; savePlantChange closes it and replaces it with a
     * plantGrowth query. The last one is closed in onDestroy.
     */
    Cursor cursor;
    DBHelper dbHelper;
    SQLiteDatabase db;

    /**
     * Views that must not be empty; each save attempt adds to this list, and it is emptied after a
     * successful save or when the top-dressing bar drops to 0.
     */
    ArrayList notEmptyFields;

    TextView wateringFrequencyLabel;
    TextView topdressingFrequencyLabel;

    /**
     * Text form of the id extra, joined directly into the where clauses of the queries and
     * updates.
     */
    String plantId;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, so the CommonHelper.getCountPlants call below already
        // receives this instance.
        activity = this;

        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        // The database stays open for the activity's lifetime and is closed in onDestroy.
        db = dbHelper.getWritableDatabase();
        setContentView(R.layout.activity_edit_plant);
        ADManager.getInstance().banner(this, "0");
        // The second ad call runs only when the plant count is two or more; with one plant, only
        // the banner call runs.
        if (CommonHelper.getCountPlants(activity) >= 2) {
            ADManager.getInstance().instl(this);
        }

        wateringFrequencyLabel = (TextView) findViewById(R.id.watering_frequency_label);
        // Appends a comma and the days_affix string to the label text from the layout.
        wateringFrequencyLabel.setText(wateringFrequencyLabel.getText().toString() + ", " + getResources().getString(R.string.days_affix));
        topdressingFrequencyLabel = (TextView) findViewById(R.id.topdressing_frequency_label);
        topdressingFrequencyLabel.setText(topdressingFrequencyLabel.getText().toString() +", "+ getResources().getString(R.string.days_affix));

        directory = createPictureDirectory(activity, "LuckyPlants");
        // The folder is created only when it is absent, with the owner-only flag false, so every
        // user can read, write and enter it.
        if (!directory.exists()) {
            Log.d("DIRECTORY", "created");
            directory.mkdirs();
            directory.setReadable(true, false);
            directory.setExecutable(true, false);
            directory.setWritable(true, false);
        }

        //recive plant id from mainActivity via intent
        Intent intent = getIntent();
        // String.valueOf accepts any extra type, so an int 5 becomes "5"; an absent id key yields
        // the text "null".
        plantId = String.valueOf(intent.getExtras().get("id"));
        Log.d("PLANT_ID", plantId);

        //create empty array of fields that cannot be empty
        notEmptyFields = new ArrayList<>();

        fillPlantEditFields(plantId);
    }

    //occurs on EditPlantActivity creater, populate all the field with plant values
    private void fillPlantEditFields(String plantId) {
        // If no row matches, moveToFirst fails and every view keeps its layout default.
        cursor = db.query("myPlants", null, "id = " + plantId, null, null, null, null);
        if (cursor.moveToFirst()) {
            plantPhoto = (ImageView) findViewById(R.id.plant_photo);
            imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            // The stored photo is shown only when its file exists and decodes to a bitmap.
            if(fileExists(this, imagePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    plantPhoto.setImageBitmap(bitmap);
                }
            }

            //fill the field with values
            String name = cursor.getString(cursor.getColumnIndex("name"));
            EditText plantNameView = (EditText) findViewById(R.id.plant_name_field);
            plantNameView.setText(name);

            String description = cursor.getString(cursor.getColumnIndex("description"));
            EditText plantDescriptionView = (EditText) findViewById(R.id.description_field);
            plantDescriptionView.setText(description);

            // One listener serves all four date fields; the clicked view tells createDateDialog
            // which field to fill.
            View.OnClickListener calendarListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCalendar(view);
                }
            };

            fertilizingDateRequiredSign = (TextView) findViewById(R.id.fertilizing_date_required_sign);

            String appearanceDate = cursor.getString(cursor.getColumnIndex("appearanceDate"));
            appearanceDateField = (EditText) findViewById(R.id.appearance_date_field);
            appearanceDateField.setText(appearanceDate);
            appearanceDateField.setOnClickListener(calendarListener);

            String lastWateringDate = cursor.getString(cursor.getColumnIndex("lastWateringDate"));
            lastWateringDateField = (EditText) findViewById(R.id.last_watering_date_field);
            lastWateringDateField.setText(lastWateringDate);
            lastWateringDateField.setOnClickListener(calendarListener);

            String lastTopDressingDate = cursor.getString(cursor.getColumnIndex("lastTopDressing"));
            lastTopdressingDateField = (EditText) findViewById(R.id.last_topdressing_date_field);
            lastTopdressingDateField.setText(lastTopDressingDate);
            lastTopdressingDateField.setOnClickListener(calendarListener);

            String lastTransplantDate = cursor.getString(cursor.getColumnIndex("lastTransplantDate"));
            lastTransplantDateField = (EditText) findViewById(R.id.last_transplant_date_field);
            lastTransplantDateField.setText(lastTransplantDate);
            lastTransplantDateField.setOnClickListener(calendarListener);

            String wateringFrequency = cursor.getString(cursor.getColumnIndex("wateringFrequency"));
            TextView wateringFrequencyView = (TextView) findViewById(R.id.watering_frequency_field);
            wateringFrequencyView.setText(wateringFrequency);

            String topdressingFrequency = cursor.getString(cursor.getColumnIndex("topDresingFrequency"));
            TextView topdressingFrequencyView = (TextView) findViewById(R.id.top_dressing_frequency_field);
            topdressingFrequencyView.setText(topdressingFrequency);
            //render fertilizing date required sign
            if (!topdressingFrequency.isEmpty()) {
                fertilizingDateRequiredSign.setVisibility(View.VISIBLE);
            }

            //fill watering and topdressing seekbar, set colors of seekbar elements
            seekbarWatering = (SeekBar) findViewById(R.id.watering_frequency_seekbar);
            int seekbarWateringColor = Color.parseColor("#1704f6");
            seekbarWatering.getProgressDrawable().setColorFilter(seekbarWateringColor, PorterDuff.Mode.SRC_IN);
            seekbarWatering.getThumb().setColorFilter(seekbarWateringColor, PorterDuff.Mode.SRC_IN);
            // The stored watering frequency must be an integer string, or Integer.valueOf throws.
            // The listener is attached after setProgress, so loading the value does not run it.
            seekbarWatering.setProgress(Integer.valueOf(wateringFrequency));
            seekbarWatering.setOnSeekBarChangeListener(seekBarChangeListener);

            seekbarTopDressing = (SeekBar) findViewById(R.id.top_dressing_frequency_seekbar);
            int seekbarTopdressingColor = Color.parseColor("#cfbe06");
            seekbarTopDressing.getProgressDrawable().setColorFilter(seekbarTopdressingColor, PorterDuff.Mode.SRC_IN);
            seekbarTopDressing.getThumb().setColorFilter(seekbarTopdressingColor, PorterDuff.Mode.SRC_IN);
            // An empty top-dressing frequency leaves the bar at its layout position.
            if (!topdressingFrequency.isEmpty()) {
                seekbarTopDressing.setProgress(Integer.valueOf(topdressingFrequency));
            }
            seekbarTopDressing.setOnSeekBarChangeListener(seekBarChangeListener);

            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            weightField = (EditText) findViewById(R.id.plant_weight_field);
            // The phone input type gives a digit keypad for weight and height.
            weightField.setInputType(InputType.TYPE_CLASS_PHONE);
            weightField.setText(weight);

            String height = cursor.getString(cursor.getColumnIndex("height"));
            heightField = (EditText) findViewById(R.id.plant_height_field);
            heightField.setInputType(InputType.TYPE_CLASS_PHONE);
            heightField.setText(height);
        }


    }

    public void showCalendar(View view) {
        createDateDialog(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
            // A view with no tag fails on unboxing and a non-bitmap drawable fails the cast; both
            // are caught, and then no bitmap is saved.
            try {
                BitmapDrawable drawable = (BitmapDrawable) plantPhoto.getDrawable();
                int imageTag = (Integer) plantPhoto.getTag();
                // tag 1 marks a photo that is not yet saved to a file
                if (drawable != null && imageTag == 1) {
                    photoBitmap = drawable.getBitmap();
                    savedState.putParcelable("photoBitmap", photoBitmap);
                } else {
                    Log.d("BITMAP", "PHOTO ABSENT");
                }
            } catch (Exception e) {
            }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored photo gets tag 1 again, so the next save still writes it to a file.
        photoBitmap = savedInstanceState.getParcelable("photoBitmap");
        if (photoBitmap != null) {
            Log.d("BITMAP", "restored");
            plantPhoto.setImageBitmap(photoBitmap);
            plantPhoto.setTag(1);
        } else {
            Log.d("BITMAP", "IS ABSENT");
        }
    }


    public void createDateDialog(View view) {
        // Looks up the clicked field by its id; the picker always opens at today's date, not at
        // the field's current value.
        currentView = (EditText) findViewById(view.getId());

        // calendar instance
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from zero, so it is incremented and padded. For
                        // example, monthOfYear 2 with dayOfMonth 5 in year Y gives the text
                        // Y-03-05.
                        String currentMonth = String.valueOf(monthOfYear + 1);
                        if(currentMonth.length() == 1) {
                            currentMonth = "0" + currentMonth;
                        }
                        String currentDay = String.valueOf(dayOfMonth);

                        if(currentDay.length() == 1) {
                            currentDay = "0" + currentDay;
                        }
                        currentView.setText(year + "-" + currentMonth + "-" + currentDay);
                    }
                }, mYear, mMonth, mDay);
        dpd.show();

    }

    public void savePlantChange(View view) {
        EditText plantNameField = (EditText) findViewById(R.id.plant_name_field);
        EditText descriptionField = (EditText) findViewById(R.id.description_field);
        TextView wateringFrequencyField = (TextView) findViewById(R.id.watering_frequency_field);
        TextView topDressingFrequencyField = (TextView) findViewById(R.id.top_dressing_frequency_field);
        ImageView plantImageView = (ImageView) findViewById(R.id.plant_photo);


        String name = plantNameField.getText().toString();
        String description = descriptionField.getText().toString();
        String appearanceDate = appearanceDateField.getText().toString();
        // An empty appearance date falls back to today, in the same yyyy-MM-dd form the picker
        // writes.
        if(appearanceDate.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            appearanceDate = sdf.format(new Date());
        }
        String weight = weightField.getText().toString();
        String height = heightField.getText().toString();
        String lastWateringDate = lastWateringDateField.getText().toString();
        String lastTopDressingDate = lastTopdressingDateField.getText().toString();
        String lastTransplantDate = lastTransplantDateField.getText().toString();

        String wateringFrequency = wateringFrequencyField.getText().toString();
        String topDressingFrequency = topDressingFrequencyField.getText().toString();

        ValidateHelper validateHelper = new ValidateHelper(this);

        // The name and last watering date are always required; the last top-dressing date is
        // required only while a top-dressing frequency is set.
        notEmptyFields.add(plantNameField);
        notEmptyFields.add(lastWateringDateField);
        if(!topDressingFrequency.isEmpty()) {
            notEmptyFields.add(lastTopdressingDateField);
        }
        // When validation fails, only a toast is shown and nothing is written.
        if (!validateHelper.validateFields(notEmptyFields, "not_empty")) {
            Toast.makeText(this, getResources().getString(R.string.fill_correct), Toast.LENGTH_SHORT).show();
        } else {
            Bitmap bitmap = null;
            File file = null;
            try {
                // Only a photo tagged 1 is written. The current time in milliseconds keeps file
                // names distinct, and JPEG quality is 95. Any exception in this block skips the
                // photo, and the rest of the save still runs; file is set only once the photo is
                // fully written, so a failed write keeps the stored photo path.
                bitmap = ((BitmapDrawable) plantImageView.getDrawable()).getBitmap();
                int imageTag = (Integer) plantImageView.getTag();
                if (bitmap != null) {
                    if (imageTag == 1) {
                        long photoTime = System.currentTimeMillis();
                        File photoFile = new File(directory.getPath() + "/" + "photo_" + photoTime + ".jpg");
                        Log.d("PHOTO", directory.getPath());
                        OutputStream fOut = new FileOutputStream(photoFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                            fOut.flush();
                        } finally {
                            fOut.close();
                        }
                        file = photoFile;
                        if (isExternalStorageAvailable()) {
                            // Grants the media provider read, write and persistable access to the
                            // external images URI, then inserts a gallery copy of the saved file.
                            Uri uri = Uri.parse("content://media/external/images/media");
                            String provider = "com.android.providers.media.MediaProvider";
                            grantUriPermission(provider, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            grantUriPermission(provider, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            grantUriPermission(provider, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                        }
                    }
                }
            } catch (Exception e) {
            }


            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("description", description);
            // The imagePath column changes only when a new photo was written; otherwise the stored
            // path is kept.
            if (bitmap != null && file != null) {
                cv.put("imagePath", file.getAbsolutePath());
            }
            cv.put("appearanceDate", appearanceDate);
            cv.put("lastWateringDate", lastWateringDate);
            cv.put("lastTopDressing", lastTopDressingDate);
            cv.put("lastTransplantDate", lastTransplantDate);
            cv.put("wateringFrequency", wateringFrequency);
            cv.put("topDresingFrequency", topDressingFrequency);
            cv.put("weight", weight);
            cv.put("height", height);

            db.update("myPlants", cv, "id=" + plantId, null);
            // A growth entry is considered only when both weight and height are filled.
            if(!weight.isEmpty() && !height.isEmpty()) {
                // Closes the plant-row cursor before the field is reused for the growth query.
                cursor.close();
                // Fetches the newest growth entry; sorting noticeDate text in descending order
                // matches date order because the format is yyyy-MM-dd.
                cursor = db.query("plantGrowth", null, "plantId = " + plantId, null, null, null, "noticeDate DESC", "1");
                String oldDate ="";
                // With no earlier entry, the old values stay at 0 and the old date stays empty, so
                // any non-zero reading counts as a change.
                Integer oldHeight = 0;
                Integer oldWeight = 0;
                if(cursor.moveToFirst()) {
                    oldDate = cursor.getString(cursor.getColumnIndex("noticeDate"));
                    oldHeight = cursor.getInt(cursor.getColumnIndex("height"));
                    oldWeight = cursor.getInt(cursor.getColumnIndex("weight"));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(new Date());
                cv.clear();
                cv.put("noticeDate", currentDate);
                cv.put("plantId", plantId);
                cv.put("weight", weight);
                cv.put("height", height);
                Log.d("OLD_DATE", oldDate);
                Log.d("CURRENT_DATE", currentDate);
                try{
                    // If either value changed, a row is written. For example, the newest entry is
                    // dated today with height 10 and weight 20, and the new reading is 12 and 20:
                    // today's row is updated. Had that entry been from an earlier day, a new row
                    // would be inserted. Text that is not an integer, such as 1.5, throws here and
                    // is caught, so no growth row is written.
                    if(!oldHeight.equals(Integer.valueOf(height)) || !oldWeight.equals(Integer.valueOf(weight))) {
                        if (oldDate.isEmpty() || !currentDate.equals(oldDate)) {
                            db.insert("plantGrowth", null, cv);
                        } else {
                            Log.d("TRY_UPDATE", "1");
                            db.update("plantGrowth", cv, "plantId=" + plantId + " AND noticeDate='" + currentDate + "'", null);
                        }
                    }
                }catch (Exception e) {}

            }
            Toast.makeText(this, getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();
            try {
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
                mixpanel.track("Edit Plant");
            } catch (Exception e) {

            }
            lastTopdressingDateField.setError(null);
            lastWateringDateField.setError(null);
            plantNameField.setError(null);
            // Clears the error marks and empties the list, so the next save builds its required
            // fields again.
            notEmptyFields.removeAll(notEmptyFields);

        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The database is closed only inside this check, together with the cursor.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }

    //event listener, renders visibility status for activity elements
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The watering bar drives the watering text view, and any other bar drives the
            // top-dressing text view.
            int viewId = R.id.watering_frequency_field;
            int seekbarId = seekBar.getId();
            if (seekbarId != R.id.watering_frequency_seekbar) {
                viewId = R.id.top_dressing_frequency_field;
            }
            TextView updatableView = (TextView) findViewById(viewId);
            if(progress == 0 && seekbarId == R.id.watering_frequency_seekbar) {
                // Watering cannot be 0: the bar is pushed back to 1, and that setProgress runs
                // this listener again with 1.
                seekBar.setProgress(1);
            }
            int progressValue = seekBar.getProgress();
            // A positive value is shown as text. At zero, the top-dressing text is cleared, so it
            // is saved as empty, and the sign, its error and the required list are cleared as
            // well.
            if (progressValue > 0 ) {
                if (seekbarId == R.id.top_dressing_frequency_seekbar ) {
                    fertilizingDateRequiredSign.setVisibility(View.VISIBLE);
                }
                updatableView.setText(String.valueOf(progressValue));
            } else {
                if (seekbarId == R.id.top_dressing_frequency_seekbar ) {
                    fertilizingDateRequiredSign.setVisibility(View.INVISIBLE);
                    lastTopdressingDateField.setError(null);
                    notEmptyFields.removeAll(notEmptyFields);
                }
                updatableView.setText("");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
