/*
 * Screen for recording a new plant. At creation it reads plant names and care intervals from the
 * plantsAtlas table into parallel lists and offers the names as autocomplete suggestions. When the
 * typed name matches one exactly, it shows the recommended intervals. Date fields open a date
 * picker that writes yyyy-MM-dd text, and two seek bars set the watering and top-dressing
 * intervals in days; the top-dressing bar also decides whether a top-dressing date is required.
 * addNewPlant validates the fields held in notEmptyFields, writes any chosen photo to a JPEG file,
 * and inserts a myPlants row, plus a plantGrowth row tied to it when weight and height are given.
 * The database opened in onCreate and the atlas cursor stay open until onDestroy.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Extends BaseActivity, whose plantPhoto, directory and activity fields and helpers such as
 * createPictureDirectory, getStringResourceByName and gotoMyPlants are used here without being
 * declared in this class.
 */
public class AddPlantActivity extends BaseActivity {

    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    /**
     * Date field whose picker is open: createDateDialog sets it and onDateSet writes the chosen
     * date into it, so each picker result lands in the field that was tapped last.
     */
    EditText currentView;
    /**
     * Parallel lists filled row by row in getPlantNames. The same index in each refers to one
     * atlas entry, so they must always be appended together.
     */
    ArrayList<String> plantNames;
    ArrayList<Integer> plantTopdressingFrequency;
    ArrayList<Integer> plantWateringFrequencySummer;
    ArrayList<Integer> plantWateringFrequencyWinter;
    AutoCompleteTextView plantNameField;
    EditText appearanceDateField;
    EditText lastWateringDateField;
    EditText lastTopdressingDateField;
    EditText lastTransplantDateField;
    EditText weightField;
    EditText heightField;
    int currentDay;
    int currentMonth;
    int currentYear;
    int DIALOG_DATE = 1;
    SeekBar seekbarWatering;
    SeekBar seekbarTopDressing;
    TextView topdressingFrequencyView;
    CardView recommendBlock;
    /**
     * Views that validation requires to be non-empty. addNewPlant adds to it, and it is emptied
     * only when top-dressing is set to zero and in clearFields.
     */
    ArrayList notEmptyFields;
    TextView wateringFrequencyLabel;
    TextView topdressingFrequencyLabel;
    TextView topdressingRecommended;
    TextView recommendedFertilizingView;
    TextView fertilizingDateRequiredSign;
    /**
     * Photo carried across instance-state save and restore.
     */
    Bitmap photoBitmap;
    /**
     * Both are assigned only after a successful save in addNewPlant.
     */
    LinearLayout navButtons;
    ImageView addPlantButton;


    /**
     * Shared by both seek bars; the bar's id decides which text view shows the value.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            int seekbarId = seekBar.getId();
            int frequencyId;
            if (seekbarId == R.id.watering_frequency_seekbar) {
                frequencyId = R.id.watering_frequency_field;
            }
            else {
                frequencyId = R.id.top_dressing_frequency_field;
            }

            TextView frequencyView = (TextView) findViewById(frequencyId);

            // Watering cannot be zero: progress 0 is pushed back to 1, which calls this listener
            // again with 1. The value is then re-read, so this outer call also shows 1.
            // Top-dressing may stay at 0.
            if (progress == 0) {
                if (seekbarId == R.id.watering_frequency_seekbar)
                seekBar.setProgress(1);
            }

            progress = seekBar.getProgress();

            if (progress > 0){
                if (seekbarId == R.id.top_dressing_frequency_seekbar) {
                    fertilizingDateRequiredSign.setVisibility(View.VISIBLE);
                }
                frequencyView.setText(String.valueOf(progress));
            } else {
                // Top-dressing 0 means none: the date is no longer marked required, its error is
                // cleared and the required list is emptied. addNewPlant re-adds the name and
                // watering fields on every save, so only the top-dressing date drops out.
                if (seekbarId == R.id.top_dressing_frequency_seekbar) {
                    fertilizingDateRequiredSign.setVisibility(View.INVISIBLE);
                    lastTopdressingDateField.setError(null);
                    notEmptyFields.removeAll(notEmptyFields);
                }
                frequencyView.setText("");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plant);

        // A banner ad is shown every time; the interstitial appears only once CommonHelper reports
        // two or more plants.
        ADManager.getInstance().banner(this, "0");
        if (CommonHelper.getCountPlants(activity) >= 2L) {
            ADManager.getInstance().instl(this);
        }

        // Writable handle kept for the activity's life; getPlantNames and addNewPlant both use it
        // and onDestroy closes it.
        dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();

        notEmptyFields = new ArrayList();

        fertilizingDateRequiredSign = (TextView) findViewById(R.id.fertilizing_date_required_sign);

        recommendBlock = (CardView) findViewById(R.id.recommended_block);

        topdressingRecommended = (TextView) findViewById(R.id.topdressing_frequency_recommended);

        recommendedFertilizingView = (TextView) findViewById(R.id.recommended_fertilizing_view);
        // Appends ", " plus the days suffix to the label text from the layout, so each label names
        // days as its unit.
        recommendedFertilizingView.setText(recommendedFertilizingView.getText().toString() + ", " + getResources().getString(R.string.days_affix) + ":");

        wateringFrequencyLabel = (TextView) findViewById(R.id.watering_frequency_label);
        wateringFrequencyLabel.setText(wateringFrequencyLabel.getText().toString() + ", " + getResources().getString(R.string.days_affix));

        topdressingFrequencyLabel = (TextView) findViewById(R.id.topdressing_frequency_label);
        topdressingFrequencyLabel.setText(topdressingFrequencyLabel.getText().toString() + ", " + getResources().getString(R.string.days_affix));

        View.OnClickListener calendarListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar(view);
            }
        };

        appearanceDateField = (EditText) findViewById(R.id.appearance_date_field);
        appearanceDateField.setOnClickListener(calendarListener);
        weightField = (EditText) findViewById(R.id.plant_weight_field);
        // Phone input type brings up a numeric-style keypad for weight and height.
        weightField.setInputType(InputType.TYPE_CLASS_PHONE);
        heightField = (EditText) findViewById(R.id.plant_height_field);
        heightField.setInputType(InputType.TYPE_CLASS_PHONE);
        lastWateringDateField = (EditText) findViewById(R.id.last_watering_date_field);
        lastWateringDateField.setOnClickListener(calendarListener);
        lastTopdressingDateField = (EditText) findViewById(R.id.last_topdressing_date_field);
        lastTopdressingDateField.setOnClickListener(calendarListener);
        lastTransplantDateField = (EditText) findViewById(R.id.last_transplant_date_field);
        lastTransplantDateField.setOnClickListener(calendarListener);

        seekbarWatering = (SeekBar) findViewById(R.id.watering_frequency_seekbar);
        int seekbarWateringColor = Color.parseColor("#1704f6");
        // SRC_IN tints the track and the thumb with the same color.
        seekbarWatering.getProgressDrawable().setColorFilter(seekbarWateringColor, PorterDuff.Mode.SRC_IN);
        seekbarWatering.getThumb().setColorFilter(seekbarWateringColor, PorterDuff.Mode.SRC_IN);
        seekbarWatering.setOnSeekBarChangeListener(seekBarChangeListener);

        seekbarTopDressing = (SeekBar) findViewById(R.id.top_dressing_frequency_seekbar);
        int seekbarTopdressingColor = Color.parseColor("#cfbe06");
        seekbarTopDressing.getProgressDrawable().setColorFilter(seekbarTopdressingColor, PorterDuff.Mode.SRC_IN);
        seekbarTopDressing.getThumb().setColorFilter(seekbarTopdressingColor, PorterDuff.Mode.SRC_IN);
        seekbarTopDressing.setOnSeekBarChangeListener(seekBarChangeListener);

        topdressingFrequencyView = (TextView) findViewById(R.id.top_dressing_frequency_field);
        plantPhoto = (ImageView) findViewById(R.id.plant_photo);

        // Order matters: the atlas lists must be filled before the adapter is built from
        // plantNames.
        createImageDirectory();
        getPlantNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.select_dialog_item, plantNames);
        plantNameField = (AutoCompleteTextView) findViewById(R.id.plant_name_field);
        plantNameField.setThreshold(1); //will start working from first char
        plantNameField.setAdapter(adapter);

        plantNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // check if list contains the text entered
                if (plantNames.contains(s.toString()))
                {
                    // indexOf returns the first match, so duplicate translated names take the
                    // first atlas row's intervals.
                    String plantName = s.toString();
                    int plantIndex = plantNames.indexOf(plantName);

                    Integer topdressingInterval = plantTopdressingFrequency.get(plantIndex);
                    Integer wateringIntervalSummer = plantWateringFrequencySummer.get(plantIndex);
                    Integer wateringIntervalWinter = plantWateringFrequencyWinter.get(plantIndex);

                    // A zero interval leaves the image as it is. Values 2, 3 and 4 pick matching
                    // drawables, and any other value, such as 1 or 7, falls back to water_1.
                    if (wateringIntervalSummer != 0) {

                        int summerWateringImageResource = R.drawable.water_1;

                        switch(wateringIntervalSummer) {

                            case 2: summerWateringImageResource = R.drawable.water_2;
                            break;

                            case 3: summerWateringImageResource = R.drawable.water_3;
                            break;

                            case 4: summerWateringImageResource = R.drawable.water_4;
                            break;

                        }

                        ImageView wateringSummerImage = (ImageView) findViewById(R.id.summer_watering_image);
                        wateringSummerImage.setImageDrawable(getResources().getDrawable(summerWateringImageResource));
                    }

                    if (wateringIntervalWinter != 0) {

                        int winterWateringImageResource = R.drawable.water_1;

                        switch(wateringIntervalWinter) {

                            case 2: winterWateringImageResource = R.drawable.water_2;
                                break;

                            case 3: winterWateringImageResource = R.drawable.water_3;
                                break;

                            case 4: winterWateringImageResource = R.drawable.water_4;
                                break;

                        }

                        ImageView wateringWinterImage = (ImageView) findViewById(R.id.winter_watering_image);
                        wateringWinterImage.setImageDrawable(getResources().getDrawable(winterWateringImageResource));
                    }

                    // The recommend block is hidden again as soon as the text stops matching a
                    // name exactly.
                    topdressingRecommended.setText(topdressingInterval.toString());

                    recommendBlock.setVisibility(View.VISIBLE);

                } else {
                    recommendBlock.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Reads every field as text, so blank interval or date fields are stored as empty strings, not
     * nulls.
     */
    public void addNewPlant(View view) {

        EditText descriptionField = (EditText) findViewById(R.id.description_field);
        TextView wateringFrequencyField = (TextView) findViewById(R.id.watering_frequency_field);
        TextView topDressingFrequencyField = (TextView) findViewById(R.id.top_dressing_frequency_field);
        ImageView plantImageView = (ImageView)findViewById(R.id.plant_photo);

        String name = plantNameField.getText().toString();
        String description = descriptionField.getText().toString();
        String appearanceDate = appearanceDateField.getText().toString();
        // A blank appearance date defaults to today, in the same yyyy-MM-dd form the date picker
        // writes.
        if (appearanceDate.isEmpty()) {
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

        // Name and last-watering date are always required. The top-dressing date is required only
        // when a top-dressing interval is shown, and the seek-bar listener leaves that text empty
        // at 0.
        notEmptyFields.add(plantNameField);
        notEmptyFields.add(lastWateringDateField);

        if (!topDressingFrequency.isEmpty() && topDressingFrequency != null) {
            notEmptyFields.add(lastTopdressingDateField);
        }


        // ValidateHelper is given the rule name "not_empty". On failure nothing is written and
        // only a toast appears.
        if (!validateHelper.validateFields(notEmptyFields, "not_empty")) {
            Toast.makeText(this, getResources().getString(R.string.fill_correct),
                    Toast.LENGTH_SHORT).show();
        } else {

            Bitmap bitmap = null;
            File file = null;

            try {

                // bitmap is taken from whatever drawable is shown, so the tag decides whether it
                // is saved. Tag 1 marks a real photo, as set in onRestoreInstanceState, while
                // clearFields sets it to null. Casting a null tag to int throws, and the catch
                // below then skips the photo, leaving file null.
                bitmap = ((BitmapDrawable)plantImageView.getDrawable()).getBitmap();
                int imageTag = (int) plantImageView.getTag();

                if ((bitmap != null) && (imageTag == 1)) {

                    // The name uses the current time in milliseconds, giving photo_<millis>.jpg
                    // inside the app picture directory.
                    File photoFile = new File(directory.getPath() +  "/photo_" + System.currentTimeMillis() + ".jpg");
                    Log.d("PHOTO", directory.getPath());

                    OutputStream fOut = new FileOutputStream(photoFile);

                    try {
                        // Save the bitmap as a JPEG with quality 95.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);

                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    // Set only once the photo is fully written, so a failed write stores no path.
                    file = photoFile;

                    // When external storage is available, the file is also inserted into the
                    // system image store, after granting the media provider access to the external
                    // images URI.
                    if (isExternalStorageAvailable()) {

                        Uri imageUri = Uri.parse("content://media/external/images/media");
                        String packageName = "com.android.providers.media.MediaProvider";
                        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
                                file.getName(), file.getName());
                    }

                }

            } catch (Exception ex) {

            }

            // Any failure above is swallowed, so the plant is still saved, just without imagePath.
            ContentValues cv = new ContentValues();

            cv.put("name", name);
            cv.put("description", description);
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

            // insert returns -1 on failure, which the check below treats as an error.
            long rowID = db.insert("myPlants", null, cv);

            if (rowID > 0) {
                Toast.makeText(this, getResources().getString(R.string.successfully_saved),
                        Toast.LENGTH_SHORT).show();

                lastTopdressingDateField.setError(null);
                lastWateringDateField.setError(null);
                plantNameField.setError(null);

                // After success the add button is hidden and the navigation buttons are shown.
                // clearFields reverses this and relies on these fields being set here.
                navButtons = (LinearLayout) findViewById(R.id.add_plant_nav_buttons);
                addPlantButton = (ImageView) findViewById(R.id.add_plant_button);

                addPlantButton.setVisibility(View.GONE);
                navButtons.setVisibility(View.VISIBLE);

                SharedPreferences usagePreferences = activity.getSharedPreferences("usage", MODE_PRIVATE);

                // The count is read from the table after the insert and stored under
                // usage/count_plants; commit writes it synchronously.
                long cntPlants = DatabaseUtils.queryNumEntries(db, "myPlants");

                SharedPreferences.Editor ed = usagePreferences.edit();
                ed.putLong("count_plants", cntPlants);
                ed.commit();

                // Analytics failures are caught and ignored, so they do not affect the save.
                try {
                    // Add plant
                    MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
                    mixpanel.track("Add Plant");
                } catch (Exception ex) {
                    // Ignore
                }

                // A growth record is added only when both weight and height were entered. It
                // reuses cv after clearing it, links to the new plant by rowID and is dated today.
                if (!weight.isEmpty() && !height.isEmpty()) {
                    cv.clear();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = sdf.format(new Date());

                    cv.put("noticeDate", currentDate);
                    cv.put("plantId", rowID);
                    cv.put("weight", weight);
                    cv.put("height", height);

                    db.insert("plantGrowth", null, cv);
                }

            } else {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void gotoMyPlantsPage(View view) {
        // Delegates to the inherited gotoMyPlants.
        gotoMyPlants();
    }

    public void clearFields(View view) {

        // Restoring the placeholder with a null tag makes addNewPlant and onSaveInstanceState skip
        // the photo afterwards.
        plantPhoto.setImageDrawable(getResources().getDrawable(R.drawable.zaglushka));
        plantPhoto.setTag(null);
        ((EditText) findViewById(R.id.description_field)).getText().clear();
        plantNameField.getText().clear();
        appearanceDateField.getText().clear();
        lastWateringDateField.getText().clear();
        lastTopdressingDateField.getText().clear();
        lastTransplantDateField.getText().clear();
        weightField.getText().clear();
        heightField.getText().clear();
        // Watering goes back to its minimum of 1 and top-dressing to 0. If the top-dressing bar
        // had been moved, this makes the listener drop the required top-dressing date.
        seekbarWatering.setProgress(1);
        seekbarTopDressing.setProgress(0);
        weightField.getText().clear();
        heightField.getText().clear();

        addPlantButton.setVisibility(View.VISIBLE);
        navButtons.setVisibility(View.GONE);

        // Emptied explicitly as well, because setProgress(0) triggers the listener only when the
        // progress actually changes.
        notEmptyFields.removeAll(notEmptyFields);

        // Same interstitial rule as in onCreate.
        if (CommonHelper.getCountPlants(activity) >= 2L) {
            ADManager.getInstance().instl(this);
        }

    }

    public void createDateDialog(View view) {

        // Looks up the tapped view by id and keeps it in currentView, so the listener below knows
        // which field to fill.
        currentView = (EditText) findViewById(view.getId());
        // The picker opens on today's date, not on the date already in the field.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view,
                                    int year,
                                    int monthOfYear,
                                    int dayOfMonth) {

                        // monthOfYear is zero-based, and both parts are zero-padded: month 2 and
                        // day 5 become "03" and "05", so the text sorts in date order.
                        String currentMonth = String.valueOf(monthOfYear+1);
                        if (currentMonth.length() == 1) {
                            currentMonth = "0" + currentMonth;
                        }

                        String currentDay = String.valueOf(dayOfMonth);
                        if (currentDay.length() == 1) {
                            currentDay = "0" + currentDay;
                        }

                        currentView.setText(year + "-" + currentMonth + "-"
                                + currentDay);
                    }
                }, mYear, mMonth, mDay);

        dpd.show();
    }

    public void showCalendar(View view) {
        // Entry point used by calendarListener in onCreate.
        createDateDialog(view);
    }


    // создание папки для приложения
    private void createImageDirectory() {

        // directory is the inherited field that addNewPlant writes photos into. It is created only
        // when missing, then made readable, writable and traversable for all users, since
        // ownerOnly is false.
        directory = createPictureDirectory(activity, "LuckyPlants");

        if (!directory.exists()) {

            Log.d("DIRECTORY", "created");

            directory.mkdirs();
            directory.setReadable(true, false);                                                 // для всех
            directory.setExecutable(true, false);                                               // для всех
            directory.setWritable(true, false);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only a real photo, marked by tag 1, goes into the bundle. With the placeholder's null
        // tag, the int cast throws and nothing is stored.
        try {

            BitmapDrawable drawable = (BitmapDrawable) plantPhoto.getDrawable();
            int imageTag = (int) plantPhoto.getTag();

            if (drawable != null && imageTag == 1) {
                photoBitmap = drawable.getBitmap();
                outState.putParcelable("photoBitmap", photoBitmap);
            }

        } catch (Exception ex) {

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // A missing key gives null, which leaves the placeholder in place. A restored bitmap gets
        // tag 1 again, so addNewPlant and the next state save treat it as a real photo.
        photoBitmap = savedInstanceState.getParcelable("photoBitmap");

        if (photoBitmap != null) {
            Log.d("BITMAP", "restored");
            plantPhoto.setImageBitmap(photoBitmap);
            plantPhoto.setTag(1);
        }

    }

    private void getPlantNames() {

        // Each atlas row gives a name resource key, turned into display text by
        // getStringResourceByName, plus three intervals added at the same index. An empty table
        // leaves all lists empty and offers no suggestions. The cursor stays in its field until
        // onDestroy.
        plantNames = new ArrayList<>();
        plantTopdressingFrequency = new ArrayList<>();
        plantWateringFrequencySummer = new ArrayList<>();
        plantWateringFrequencyWinter = new ArrayList<>();

        cursor = db.query("plantsAtlas", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                Log.d("name", cursor.getString(cursor.getColumnIndex("name")));

                plantNames.add(getStringResourceByName(cursor.getString(cursor.getColumnIndex("name"))));

                plantTopdressingFrequency.add(cursor.getInt(cursor.getColumnIndex("topdressingInterval")));
                plantWateringFrequencySummer.add(cursor.getInt(cursor.getColumnIndex("summer_watering")));
                plantWateringFrequencyWinter.add(cursor.getInt(cursor.getColumnIndex("winter_watering")));
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The cursor is set whenever onCreate ran getPlantNames, so this closes both the cursor
        // and the shared database.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }

}
