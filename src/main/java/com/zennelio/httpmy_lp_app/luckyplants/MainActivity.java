/*
 * Lists the user's plants from the myPlants table as inflated rows, each showing photo, name,
 * hidden id, age and countdowns to the next watering and top dressing. showMyPlants does all the
 * work: it replaces the cursor, queries by an optional name filter, rebuilds the rows, and sets up
 * the action bar's search field with autocomplete over the listed names. onStart and onResume call
 * it with no filter, and the search button calls it with the typed text. diffInDates, daysBetween
 * and getDatePart turn stored yyyy-MM-dd strings into ages and day counts. The database opened in
 * onCreate stays open until onDestroy.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.apptutti.ad.ADManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends BaseActivity {
    ImageLoader imageLoader;
    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    ArrayList listItems;
    ArrayList<String> plantNames;
    AutoCompleteTextView plantNameField;
    LinearLayout myPlantsLayout;
    SimpleCursorAdapter scAdapter;
    ScrollView myPlantsScrollView;
    ImageView plantImageView;
    SharedPreferences sPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();

        dbHelper = new DBHelper(this);
        // This one readable connection serves every query that showMyPlants runs.
        db = dbHelper.getReadableDatabase();

        setContentView(R.layout.activity_main);
        ADManager.getInstance().banner(MainActivity.this, "0");
    }
    @Override
    protected void onStart() {
        super.onStart();
        showMyPlants("");
    }

    public void showMyPlants(String searchText) {
        String condition = null;
        String[] conditionArgs = null;

        // An empty search queries every row. Otherwise the text is wrapped in % and bound as an
        // argument, so "fic" matches "Ficus". SQLite's LIKE ignores ASCII case, and any % or _ the
        // user types still acts as a wildcard.
        if(!searchText.isEmpty()) {
            condition = "name like ?";
            conditionArgs = new String[]{"%" + searchText + "%"};
        }

        // Rebuilt on each call so the autocomplete offers only names from this result.
        plantNames = new ArrayList<>();

        // The previous listing's cursor is closed before it is replaced.
        if (cursor != null) {
            cursor.close();
        }
        cursor = db.query("myPlants", null, condition, conditionArgs, null, null, "name ASC");

        int resCount = cursor.getCount();

        // With no matches only the message is shown; the removal of old rows and the action bar
        // setup happen in the else branch, so both keep their previous state.
        if(resCount == 0) {
            TextView noResultsView = (TextView) findViewById(R.id.no_results_my_plants);
            noResultsView.setVisibility(View.VISIBLE);
        } else
        {
            findViewById(R.id.no_results_my_plants).setVisibility(View.GONE);

            if(cursor.moveToFirst()) {
                LinearLayout rootLayout = (LinearLayout) findViewById(R.id.myPlantsList);
                // Clears the rows of the previous listing before this listing's rows are added.
                rootLayout.removeAllViewsInLayout();

                int i = 0;

                do {

                    plantNames.add(cursor.getString(cursor.getColumnIndex("name")));
                    // A search that matches exactly one plant also opens that plant's page right
                    // away.
                    if(!searchText.isEmpty() && cursor.getCount() == 1) {
                        Intent plantPageActivity = new Intent(this, PlantPageActivity.class);
                        plantPageActivity.putExtra("id", cursor.getString(cursor.getColumnIndex("id")));
                        startActivity(plantPageActivity);
                    }

                    LayoutInflater layoutInflater
                            = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // The row is inflated without a parent, so its layout params are set by hand
                    // below.
                    LinearLayout childLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_plants_item, null, false);
                    LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                    // These margins are in pixels: 4 above and 4 below each row.
                    childLayoutParams.setMargins(0, 4, 0, 4);
                    childLayout.setLayoutParams(childLayoutParams);

                    String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));

                    plantImageView = (ImageView) childLayout.findViewById(R.id.plant_image_item);

                    // Without an existing file the image view keeps whatever the row layout gives
                    // it.
                    if(fileExists(this, imagePath)) {
                        imageLoader.displayImage("file://" + imagePath, plantImageView);
                    }

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    TextView plantNameView = (TextView) childLayout.findViewById(R.id.my_plant_name_item);
                    plantNameView.setText(name);

                    String plantId = cursor.getString(cursor.getColumnIndex("id"));
                    TextView plantIdView = (TextView) childLayout.findViewById(R.id.plant_id_item);
                    plantIdView.setText(plantId);


                    long currDate = System.currentTimeMillis();

                    String plantApperanceDate = cursor.getString(cursor.getColumnIndex("appearanceDate"));

                    // appearanceDate must be a non-null yyyy-MM-dd string; anything else throws
                    // from split or parseInt, and nothing here catches it.
                    int appearanceDateInfo[] = convertStringArrayToInt(plantApperanceDate.split("-"));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = sdf.format(new Date());
                    int currentDateInfo[] = convertStringArrayToInt(currentDate.split("-"));
                    int plantAgeInfo[] = diffInDates(appearanceDateInfo, currentDateInfo);

                    String plantAgeYears = Integer.toString(plantAgeInfo[0]);
                    String plantAgeString = "";
                    String plantAgeMonths = Integer.toString(plantAgeInfo[1]);
                    String plantAgeDays = Integer.toString(plantAgeInfo[2]);

                    // Only non-zero parts are added. For example, 0 years, 2 months and 15 days
                    // gives "2 months 15 days", and a plant added today gets an empty age.
                    if(plantAgeInfo[0] > 0) {
                        plantAgeString += plantAgeYears + " " + getResources().getString(R.string.years) + " ";
                    }
                    if(plantAgeInfo[1] > 0) {
                        plantAgeString += plantAgeMonths + " " + getResources().getString(R.string.months) + " ";
                    }
                    if(plantAgeInfo[2] > 0) {
                        plantAgeString += plantAgeDays + " " + getResources().getString(R.string.days);
                    }

                    TextView plantAgeView = (TextView) childLayout.findViewById(R.id.my_plant_age_item);
                    plantAgeView.setText(plantAgeString);

                    String lastWateringDate = cursor.getString(cursor.getColumnIndex("lastWateringDate"));
                    SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd");
                    ImageView notifyImageOk = (ImageView) childLayout.findViewById(R.id.notify_ok_img_item);
                    ImageView notifyImageWaterWarning = (ImageView) childLayout.findViewById(R.id.notify_water_img_item);
                    ImageView notifyImageTopdressWarning = (ImageView) childLayout.findViewById(R.id.notify_topdress_img_item);



                    try {
                        // If parsing fails or the value is null, the catch skips the rest, and the
                        // progress bar and both icons stay as inflated.
                        Date lastWateringTimestamp = sdtf.parse(lastWateringDate);
                        long wateringDiffDays = daysBetween(lastWateringTimestamp, new Date());
                        int wateringFrequency = cursor.getInt(cursor.getColumnIndex("wateringFrequency"));

                        // Days left until watering is due. With a frequency of 7, watering 3 days
                        // ago gives 4, and 9 days ago gives -2. The negative number is shown in
                        // the text while the bar drops to 0.
                        int progressWaterValue = wateringFrequency - (int)wateringDiffDays;
                        int absoluteWateringValue = progressWaterValue;


                        // An overdue plant hides the OK icon and keeps the water warning;
                        // otherwise the warning is hidden.
                        if(wateringDiffDays >= wateringFrequency) {
                            progressWaterValue = 0;
                            notifyImageOk.setVisibility(View.GONE);
                        } else {
                            notifyImageWaterWarning.setVisibility(View.GONE);
                        }
                        ProgressBar waterProgress = (ProgressBar) childLayout.findViewById(R.id.water_progress);
                        // The bar's maximum is the frequency, so it is full on the day of watering
                        // and empties as days pass.
                        waterProgress.setMax(wateringFrequency);
                        waterProgress.setProgress(progressWaterValue);


                        TextView wateringDaysLeftView = (TextView) childLayout.findViewById(R.id.watering_days_left);
                        wateringDaysLeftView.setText(absoluteWateringValue + " " + getResources().getString(R.string.days));
                    } catch (Exception  e) {

                    }

                    String lastTopDressingDateTime = cursor.getString(cursor.getColumnIndex("lastTopDressing"));
                    int topDressingFrequency = cursor.getInt(cursor.getColumnIndex("topDresingFrequency"));
                    ProgressBar topDressProgress = (ProgressBar) childLayout.findViewById(R.id.topdress_progress);
                    // If no top dressing is recorded or the frequency is not positive, the bar and
                    // its warning are hidden. The stored value must not be null, or isEmpty
                    // throws.
                    if(!lastTopDressingDateTime.isEmpty() && topDressingFrequency > 0) {

                        try {
                            Date lastTopDressTimestamp = sdtf.parse(lastTopDressingDateTime);

                            long topDressingDiffDays = daysBetween(lastTopDressTimestamp, new Date());

                            int progressTopDressValue = topDressingFrequency - (int)topDressingDiffDays;
                            int absoluteTopdressingValue = progressTopDressValue;

                            // This shares the OK icon with watering, so either task being overdue
                            // hides it.
                            if(topDressingDiffDays >= topDressingFrequency) {
                                progressTopDressValue = 0;
                                notifyImageOk.setVisibility(View.GONE);
                            } else {
                                notifyImageTopdressWarning.setVisibility(View.GONE);
                            }



                            topDressProgress.setMax(topDressingFrequency);
                            topDressProgress.setProgress(progressTopDressValue);

                            TextView topDressingDaysLeftView = (TextView) childLayout.findViewById(R.id.topdressing_days_left);
                            topDressingDaysLeftView.setText(absoluteTopdressingValue + " " + getResources().getString(R.string.days));
                        } catch (Exception  e) {

                        }

                    } else {
                        topDressProgress.setVisibility(View.GONE);
                        notifyImageTopdressWarning.setVisibility(View.GONE);
                    }

                    rootLayout.addView(childLayout);

                    i++;
                } while (cursor.moveToNext());


            }



            // The adapter is built on this listing's names, so after a search the suggestions
            // cover only the matching plants.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, plantNames);
            // The custom action bar view is installed again on each non-empty listing, which gives
            // a new search field and button each time.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.action_bar);

            plantNameField = (AutoCompleteTextView) getSupportActionBar().getCustomView().findViewById(R.id.plants_search_field);
            // Suggestions appear after the first typed character.
            plantNameField.setThreshold(1);

            //Set adapter to AutoCompleteTextView
            plantNameField.setAdapter(adapter);
            plantNameField.setDropDownBackgroundResource(R.color.white);



            Button searchButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_search_button);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInMyPlants();
                }
            });

        }

    }

    /**
     * Takes {year, month, day} arrays. It borrows 12 months and a fixed 30 days. Example:
     * 2020-11-25 to 2021-02-10 gives 1, -9, -15, then 1, -10, 15, then 0 years, 2 months, 15 days.
     */
    public int[] diffInDates(int[] date1, int[] date2) {
        // Dates are {year, month, day} arrays with at least three elements. A borrowed month is
        // always 30 days, so 2021-01-31 to 2021-03-01 gives 0, 2, -30, then 0, 1, 0, which is 1
        // month and 0 days.
        int years = date2[0] - date1[0];
        int months = date2[1] - date1[1];
        int days = date2[2] - date1[2];

        if (days < 0) {
            months--;
        }
        if (days < 0) {
            days += 30;
        }

        if (months < 0) {
            years--;
        }

        if (months < 0) {
            months += 12;
        }
        return new int[]{years,months,days};


    }
    private int[] convertStringArrayToInt(String[] string) {
        // An empty input gives an empty array, and any element that is not a whole number throws
        // NumberFormatException.
        int[] number = new int[string.length];
        for (int i = 0; i < string.length; i++) {
            number[i] = Integer.parseInt(string[i]);
        }
        return number;
    }

    /**
     * Both dates are cut to midnight, then the start is moved forward one day at a time until it
     * is no longer before the end. For example, 2021-03-01 23:00 to 2021-03-04 01:00 gives 3. A
     * start after the end gives 0, and the loop runs once per day in the span.
     */
    public long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;

    }

    /**
     * Uses Calendar.getInstance, so midnight is taken in the device's default time zone.
     */
    public Calendar getDatePart(Date date){
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second
        return cal;                                  // return the date part
    }

    public void addNewPlant(View view) {
        Intent addPlantActivity = new Intent(this, AddPlantActivity.class);
        startActivity(addPlantActivity);

    }

    public void searchInMyPlants() {
        String searchText = plantNameField.getText().toString();
        showMyPlants(searchText);
    }
    @Override
    public void onResume() {
        super.onResume();
        showMyPlants("");
    }
    @Override
    public void onDestroy() {
        // The database is closed only when a cursor exists; onStart sets one through showMyPlants.
        if(cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }
}
