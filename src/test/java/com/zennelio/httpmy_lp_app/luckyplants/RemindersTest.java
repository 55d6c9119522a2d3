/*
 * Robolectric tests for the watering and feeding reminders. Each test seeds plants with TestData,
 * then builds the screen or service that reads them, so the rows must exist before setup. The
 * tests check the due lists, the dates written back when a row's button is clicked, the
 * notifications the two services post, and the alarms the settings screen schedules from its
 * stored times. The "watering" and "remindSettings" preferences are read straight from the
 * application to check what the screens store.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.day;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.plant;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Robolectric's application, used here for preferences and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the row at position fresh from the adapter, with no recycled view, and reads the
     * TextView with nameId inside it.
     */
    private static String name(ListView list, int position, int nameId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(nameId)).getText().toString();
    }

    @Test
    public void wateringListShowsDuePlantsOldestFirstAndMarksOneWatered() {
        // With a watering frequency of 3, plants watered 4 and 10 days ago are expected to be due
        // and one watered 2 days ago is not, so the list should hold two rows, the 10-day one
        // first.
        plant("Recent", day(-4), 3, "", "");
        long oldest = plant("Oldest", day(-10), 3, "", "");
        plant("Watered on time", day(-2), 3, "", "");
        TodayWatering activity = Robolectric.buildActivity(TodayWatering.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.today_watering_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Oldest", name(list, 0, R.id.water_name_item));
        assertEquals("Recent", name(list, 1, R.id.water_name_item));
        // Opening the screen is expected to set the stored watering_count to 1.
        assertEquals(1, app.getSharedPreferences("watering", Context.MODE_PRIVATE).getInt("watering_count", 0));

        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        // The last child of the row is taken to be its watered button.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // Watering stores today's date in the yyyy-MM-dd form that day() builds.
        assertEquals(day(0), query("select lastWateringDate from myPlants where id = ?", String.valueOf(oldest)).getString(0));
        // The view is looked up again after the click, since the list now holds only the remaining
        // plant.
        list = (ListView) activity.findViewById(R.id.today_watering_view);
        assertEquals(1, list.getAdapter().getCount());
        // One plant is still due, so the empty-list view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_watering).getVisibility());

        // A second opening on the same day must leave watering_count at 1.
        Robolectric.buildActivity(TodayWatering.class).setup();
        assertEquals(1, app.getSharedPreferences("watering", Context.MODE_PRIVATE).getInt("watering_count", 0));
    }

    @Test
    public void feedingListShowsDuePlantsAndMarksOneFed() {
        // Fed 20 days ago on a 14-day cycle is due, fed 2 days ago is not, and a plant with no
        // feeding date or frequency must be left out; all three were watered today.
        long due = plant("Hungry", day(0), 3, day(-20), "14");
        plant("Fed", day(0), 3, day(-2), "14");
        plant("Never fed", day(0), 3, "", "");
        TodayTopdressing activity = Robolectric.buildActivity(TodayTopdressing.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.today_topdressing_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hungry", name(list, 0, R.id.topdress_name_item));

        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        row.getChildAt(row.getChildCount() - 1).performClick();
        // The stored feeding value starts with today's date followed by a space, so a time part
        // follows the date.
        assertTrue(query("select lastTopDressing from myPlants where id = ?", String.valueOf(due)).getString(0).startsWith(day(0) + " "));
        // Feeding the only due plant empties the list, so the empty-list view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_topdressing).getVisibility());
    }

    /** Starts the service, which must return at once, then waits until it stops itself. */
    private static void remind(Class<? extends Service> type) throws InterruptedException {
        // The start command must return within 2 seconds, so any slow work has to run off the
        // calling thread.
        long start = System.nanoTime();
        // Flags 0 and start id 1.
        Service service = Robolectric.buildService(type).create().startCommand(0, 1).get();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
        // Polls 200 times at 50 ms, about 10 seconds at most, before the final check fails.
        for (int wait = 0; wait < 200 && !shadowOf(service).isStoppedBySelf(); wait++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void remindersNotifyOnlyWhenAPlantIsDue() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        remind(WateringService.class);
        // With no plants stored, the watering service posts nothing.
        assertEquals(0, shadowOf(manager).size());

        // Watered 5 days ago on a 3-day cycle and fed 20 days ago on a 14-day cycle, so both
        // reminders are due.
        plant("Thirsty and hungry", day(-5), 3, day(-20), "14");
        remind(WateringService.class);
        remind(TopdressingService.class);
        // Watering posts under id 1 and feeding under id 2; each content intent must open its own
        // list screen.
        Notification watering = shadowOf(manager).getNotification(1);
        assertEquals("Your plants want to drink", shadowOf(watering).getContentText());
        assertEquals(TodayWatering.class.getName(),
                shadowOf(watering.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification feeding = shadowOf(manager).getNotification(2);
        assertEquals("Your plants want to be fed", shadowOf(feeding).getContentText());
        assertEquals(TodayTopdressing.class.getName(),
                shadowOf(feeding.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsShowsPickedTimesAndSavingSchedulesBothAlarms() {
        SharedPreferences remind = app.getSharedPreferences("remindSettings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the screen reads these times when it is set up.
        remind.edit().putString("watering_remind_time", "08:15").putString("topdressing_remind_time", "19:00").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText watering = (EditText) activity.findViewById(R.id.watering_remind_time_field);
        assertEquals("08:15", watering.getText().toString());
        assertEquals("19:00", ((EditText) activity.findViewById(R.id.topdressing_remind_time_field)).getText().toString());

        watering.performClick();
        // Clicking the field is expected to open a time picker; the latest dialog is taken to be
        // it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Hour 7 and minute 5 are shown zero-padded as 07:05.
        assertEquals("07:05", watering.getText().toString());

        // Called directly with a null view, as a button click would call it.
        activity.saveSettings(null);
        assertEquals("07:05", remind.getString("watering_remind_time", ""));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            int requestCode = shadowOf(alarm.operation).getRequestCode();
            // Request code 200 marks the watering alarm; any other is taken as the feeding alarm
            // at 19:00.
            String time = requestCode == 200 ? "07:05" : "19:00";
            assertEquals(CommonHelper.getNotificationTimeStamp(time), alarm.triggerAtTime);
        }
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void reminderTimeIsItsNextOccurrenceAndZeroWhenUnreadable() {
        Calendar minute = Calendar.getInstance();
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        // A time of 00:00 must give the coming midnight: no earlier than the current minute and at
        // most one day after it, with zero seconds.
        long stamp = CommonHelper.getNotificationTimeStamp("00:00");
        assertTrue(stamp >= minute.getTimeInMillis());
        assertTrue(stamp <= minute.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals("00:00:00", new SimpleDateFormat("HH:mm:ss").format(stamp));

        // A string that is not HH:mm gives 0 instead of a time.
        assertEquals(0, CommonHelper.getNotificationTimeStamp("noon"));
    }
}
