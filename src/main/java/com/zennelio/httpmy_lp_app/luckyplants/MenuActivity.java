/*
 * Serves as the app's main menu, whose buttons start the other screens. onCreate keeps this
 * activity in the static activity field and opens the database. It then records the usage data
 * (plant count and install date) and sends it to Mixpanel, and it writes default reminder times of
 * "12:00" when none exist. Next it schedules daily repeating alarms for the watering and top
 * dressing services, and starts FillAtlasService when the plantsAtlas table is empty.
 * setUsagePreferences must run before setNotifyAlarm so that the first run's default times are
 * already stored when the alarms are set.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {
    DBHelper dbHelper;
    SQLiteDatabase db;
    public static Activity activity;
    SharedPreferences sPref;
    Cursor cursor;
    public static XmlResourceParser atlas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;

        dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();
        super.onCreate(savedInstanceState);
        setUsagePreferences();

        setNotifyAlarm();

        if (plantAtlasIsEmpty()) {
            startService(new Intent(this, FillAtlasService.class));
            Log.d("FILL_ATLAS", "1");
        }
        setContentView(R.layout.activity_menu);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private boolean plantAtlasIsEmpty() {
        // The limit of "1" is enough, because only the presence of any row matters.
        cursor = db.query("plantsAtlas", null, null, null, null, null, null, "1");
        if (!cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

    public void gotoAtlas(View view) {
        Intent atlasActivity = new Intent(this, AtlasActivity.class);
        startActivity(atlasActivity);
    }

    public void gotoMyPlants(View view) {
        Intent mainActivity = new Intent(this, MainActivity.class);
        startActivity(mainActivity);
    }

    public void gotoMyNotes(View view) {
        Intent notesActivity = new Intent(this, MyNotesActivity.class);
        startActivity(notesActivity);
    }
    public void gotoWaterToday(View view) {
        Intent waterTodayActivity = new Intent(this, TodayWatering.class);
        startActivity(waterTodayActivity);
    }
    public void gotoTopdressToday(View view) {
        Intent topdressTodayActivity = new Intent(this, TodayTopdressing.class);
        startActivity(topdressTodayActivity);
    }
    public void gotoSettings(View view) {
        Intent settingsActivity = new Intent(this, SettingsActivity.class);
        startActivity(settingsActivity);
    }

    private void setNotifyAlarm() {
        sPref = getSharedPreferences("remindSettings", MODE_PRIVATE);
        String wateringRemindTime = sPref.getString("watering_remind_time", "");
        String topdressingRemindTime = sPref.getString("topdressing_remind_time", "");

        if (wateringRemindTime != "") {
            long wateringNotificationTimeStamp = CommonHelper.getNotificationTimeStamp(wateringRemindTime);


            setAlarmToTime("water", wateringNotificationTimeStamp);
        }
        if (topdressingRemindTime != "") {
            long topdressingNotificationTimeStamp = CommonHelper.getNotificationTimeStamp(topdressingRemindTime);


            setAlarmToTime("topdress", topdressingNotificationTimeStamp);
        }
    }

    private void setAlarmToTime(String type, long alarmTimestamp) {

        Intent intent;
        Class serviceClass;

        // "water" selects WateringService with request code 200. Any other type selects
        // TopdressingService with 300, which keeps the two pending intents apart.
        if(type == "water") {
            serviceClass = WateringService.class;
        } else {
            serviceClass = TopdressingService.class;
        }
        int requestCode;
        if(type == "water") {
            requestCode = 200;
        } else {
            requestCode = 300;
        }
        intent = new Intent(this, serviceClass);
        // The type and a data URI built from the intent itself make each service intent distinct.
        // FLAG_UPDATE_CURRENT then updates the matching pending intent instead of creating a new
        // one.
        intent.setType(type);
        Uri intentData = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
        intent.setData(intentData);

        PendingIntent pintent = PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


        Log.d("ALARM_TIMESTAMP", String.valueOf(alarmTimestamp));
        // Setting an alarm with an equal pending intent replaces the earlier one, so alarms do not
        // pile up each time onCreate runs. A start time already in the past makes the first alarm
        // fire right away.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimestamp, AlarmManager.INTERVAL_DAY, pintent);

    }
    private void setUsagePreferences() {
        SharedPreferences usagePreferences = getSharedPreferences("usage", MODE_PRIVATE);

        String installDate = usagePreferences.getString("install_date", "");
        // This plant count is refreshed in the preferences on every launch.
        long cntPlants = DatabaseUtils.queryNumEntries(db, "myPlants");

        SharedPreferences.Editor ed = usagePreferences.edit();
        ed.putLong("count_plants", cntPlants);
        // The install date is written only when none is stored. Mixpanel below receives the value
        // read before this write, which is empty on the first run.
        if(installDate == "") {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());
            ed.putString("install_date", currentDate);
        }
        ed.commit();

        MixpanelAPI mixpanel;
        // Any failure in the analytics call is swallowed, so the rest of the startup still runs.
        try {
            mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
            JSONObject props = new JSONObject();
            props.put("Count Plants", cntPlants);
            props.put("Install Date", installDate);

            mixpanel.track("Info", props);
        } catch (Exception e) {

        }

        Log.d("USAGE", "SAVED");

        sPref = getSharedPreferences("remindSettings", MODE_PRIVATE);
        String wateringRemindTime = sPref.getString("watering_remind_time", "");
        String topdressingRemindTime = sPref.getString("topdressing_remind_time", "");
        // Defaults are written only when both reminder times are missing, so a user who has set
        // either one keeps both values.
        if(wateringRemindTime.isEmpty() && topdressingRemindTime.isEmpty()) {
            ed = sPref.edit();
            ed.putString("watering_remind_time", "12:00");
            ed.putString("topdressing_remind_time", "12:00");
            ed.commit();
        }


    }

}
