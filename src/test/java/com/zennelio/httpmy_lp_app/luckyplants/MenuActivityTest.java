/*
 * Tests MenuActivity's first-start work and its buttons. One plant is stored before the first
 * launch. The test then checks the reminder times in one preferences file and the plant count in
 * another. It also checks the two daily alarms and the FillAtlasService start. After that service
 * runs, a second launch must start no service.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Robolectric's application for the current test. Preferences, alarms and started services are
     * all read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartWritesDefaultsSchedulesRemindersAndFillsTheAtlasOnce() {
        // Storing one plant first makes the expected count_plants value 1.
        TestData.plant("Ficus", TestData.day(0), 3, "", "");
        Robolectric.buildActivity(MenuActivity.class).setup();

        SharedPreferences remind = app.getSharedPreferences("remindSettings", Context.MODE_PRIVATE);
        assertEquals("12:00", remind.getString("watering_remind_time", ""));
        assertEquals("12:00", remind.getString("topdressing_remind_time", ""));
        // The -1 default makes a missing key fail the check, rather than passing as a zero.
        assertEquals(1L, app.getSharedPreferences("usage", Context.MODE_PRIVATE).getLong("count_plants", -1));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<Integer> requestCodes = new ArrayList<>();
        // Each scheduled alarm must repeat daily. Their request codes are collected because the
        // shadow gives no fixed order.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            requestCodes.add(shadowOf(alarm.operation).getRequestCode());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        // sort(null) uses natural Integer order, so the comparison with 200 then 300 does not
        // depend on scheduling order.
        requestCodes.sort(null);
        assertEquals(List.of(200, 300), requestCodes);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FillAtlasService.class.getName(), started.getComponent().getClassName());
        // Running the service fills the atlas. The next launch then sees a full table and must not
        // request the fill again.
        Robolectric.buildService(FillAtlasService.class, started).create().startCommand(0, 1);

        Robolectric.buildActivity(MenuActivity.class).setup();
        // Null means nothing at all was started on the second launch, not just no
        // FillAtlasService.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The first child of the content frame is the layout root. Its first six children must be
        // the buttons, in the same order as screens.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {MainActivity.class, TodayWatering.class, TodayTopdressing.class,
                MyNotesActivity.class, AtlasActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
