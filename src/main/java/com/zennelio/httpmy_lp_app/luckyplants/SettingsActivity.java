/*
 * Lets the user pick daily reminder times for watering and topdressing, stored as text in the
 * "remindSettings" preferences. Both fields share one click listener, which opens a time picker
 * and writes the chosen time back into the field that was tapped. onStart loads the saved times
 * into the fields. saveSettings stores the field values, then setNotifyAlarm reads them back and
 * schedules a daily repeating alarm for each non-empty time, each alarm starting its own service.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.apptutti.ad.ADManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    /**
     * Assigned in onStart, so saveSettings relies on onStart having already run.
     */
    SharedPreferences sPref;
    EditText wateringRemindField;
    EditText topdressingRemindField;
    /**
     * The field that opened the most recent picker; the picker's callback writes into it.
     */
    EditText currentView;
    boolean is24HoursFormat;

    private View.OnClickListener editTextClick = new View.OnClickListener() {
        public void onClick(View v)
        {
            createTimeDialog(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ADManager.getInstance().banner(this, "0");
        if(CommonHelper.getCountPlants(activity) >= 2) {
            ADManager.getInstance().instl(this);
        }

        wateringRemindField = (EditText) findViewById(R.id.watering_remind_time_field);
        wateringRemindField.setOnClickListener(editTextClick);

        topdressingRemindField = (EditText) findViewById(R.id.topdressing_remind_time_field);
        topdressingRemindField.setOnClickListener(editTextClick);

        Locale locale = Locale.getDefault();
        Log.d("LOCALE", locale.toString());

        // Uses the 24-hour clock unless the locale string is exactly "en"; for example "en_US" is
        // not equal to "en", so it also gets the 24-hour clock.
        is24HoursFormat = !"en".equals(locale.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();

        sPref = getSharedPreferences("remindSettings", MODE_PRIVATE);
        String wateringRemindTime = sPref.getString("watering_remind_time", "");
        String topdressingRemindTime = sPref.getString("topdressing_remind_time", "");

        wateringRemindField.setText(wateringRemindTime);
        topdressingRemindField.setText(topdressingRemindTime);
    }

    public void createTimeDialog(View v) {
        // Looks up the tapped field again by its id, which yields the same EditText that was
        // clicked.
        currentView = (EditText) findViewById(v.getId());
        int mHour, mMinute;

        Calendar c = Calendar.getInstance();
        // The picker opens at the current time, not at the time saved in the field.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, so hour 7 and minute 5 become "07:05".
                currentView.setText(String.format("%02d:%02d", hourOfDay, minute));
            }
        }, mHour, mMinute, is24HoursFormat);
        tpd.show();
    }

    private void setNotifyAlarm() {

        sPref = getSharedPreferences("remindSettings", MODE_PRIVATE);
        String wateringRemindTime = sPref.getString("watering_remind_time", "");
        String topdressingRemindTime = sPref.getString("topdressing_remind_time", "");

        // An empty stored time schedules nothing for that reminder.
        if(!wateringRemindTime.isEmpty()) {
            // CommonHelper converts the stored time text into the first trigger time in
            // milliseconds.
            long wateringNotificationTimeStamp = CommonHelper.getNotificationTimeStamp(wateringRemindTime);
            setAlarmToTime("water", wateringNotificationTimeStamp);
        }
        if(!topdressingRemindTime.isEmpty()) {
            long topdressingNotificationTimeStamp = CommonHelper.getNotificationTimeStamp(topdressingRemindTime);
            setAlarmToTime("topdress", topdressingNotificationTimeStamp);
        }

    }

    public void saveSettings(View v) {

        SharedPreferences.Editor ed = sPref.edit();

        ed.putString("watering_remind_time", wateringRemindField.getText().toString());
        ed.putString("topdressing_remind_time", topdressingRemindField.getText().toString());
        // commit writes synchronously, so setNotifyAlarm below reads the new values.
        ed.commit();

        setNotifyAlarm();

        Toast.makeText(this,
                getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show();

        // Any exception from analytics is swallowed, so tracking cannot undo or block a save that
        // already happened.
        try {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
            mixpanel.track("Set Alarm");
        } catch (Exception e) {

        }
    }

    private void setAlarmToTime(String type, long alarmTimestamp) {

        PendingIntent pintent;


        // "water" selects WateringService with request code 200; any other type gets
        // TopdressingService with code 300.
        Class serviceClass = type=="water"? WateringService.class : TopdressingService.class;
        int requestCode = type=="water"? 200 : 300;
        Intent intent = new Intent(this, serviceClass);

        intent.setType(type);
        // The intent's own URI form becomes its data, which makes the two reminder intents differ
        // in data as well as in target.
        Uri intentData = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
        intent.setData(intentData);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so saving again replaces the
        // earlier alarm of that type rather than adding a second one.
        pintent = PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Log.d("ALARM_TIMESTAMP", String.valueOf(alarmTimestamp));
        // RTC_WAKEUP counts wall-clock time and wakes the device; the alarm then repeats every
        // INTERVAL_DAY, which is 24 hours.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimestamp, AlarmManager.INTERVAL_DAY, pintent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
