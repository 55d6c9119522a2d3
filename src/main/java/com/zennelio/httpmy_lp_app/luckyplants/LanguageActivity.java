/*
 * Shows the settings screen loaded from the preferences XML and restarts the app from its
 * "restart" entry. A click schedules MenuActivity to open one second later through AlarmManager
 * and then ends the process, so the app comes back in a new process. The options menu routes each
 * item id to a goto method, and each of these starts one activity with an explicit intent.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public final class LanguageActivity extends PreferenceActivity {
    PendingIntent intent;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);


        // The preferences XML must define a preference with the key "restart"; if it does not, the
        // listener call below fails.
        Preference restart = findPreference("restart");

        // Built once here with request code 0 and reused by every click on the restart entry.
        intent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(this, MenuActivity.class), 0);
        restart.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC does not wake the device, so the relaunch waits until the device is awake;
                // it is due 1000 ms after now.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
                // The process is killed here, so the pending alarm is the only thing that brings
                // the app back.
                System.exit(1);
                return true;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Ids not listed fall to default and start no activity.
        switch(id) {
            case R.id.menu_item_water_today:
                gotoTodayWatering();
                break;
            case R.id.menu_item_topdress_today:
                gotoTodayTopDressing();
                break;
            case R.id.menu_item_settings:
                gotoSettings();
                break;
            case R.id.menu_item_atlas:
                gotoAtlas();
                break;
            case R.id.menu_item_my_plants:
                gotoMyPlants();
                break;
            case R.id.menu_item_my_notes:
                gotoMyNotes();
                break;
            default:
                break;
        }

        // The superclass is still called after every case, including those handled above.
        return super.onOptionsItemSelected(item);
    }
    public void gotoTodayWatering() {
        Intent todayWateringActivity = new Intent(this, TodayWatering.class);
        startActivity(todayWateringActivity);
    }
    public void gotoTodayTopDressing() {
        Intent todayTopdressingActivity = new Intent(this, TodayTopdressing.class);
        startActivity(todayTopdressingActivity);
    }
    public void gotoSettings() {
        Intent settingsActivity = new Intent(this, SettingsActivity.class);
        startActivity(settingsActivity);
    }
    public void gotoAtlas() {
        Intent atlasActivity = new Intent(this, AtlasActivity.class);
        startActivity(atlasActivity);
    }
    public void gotoMyPlants() {
        Intent myPlantsActivity = new Intent(this, MainActivity.class);
        startActivity(myPlantsActivity);
    }
    public void gotoMyNotes() {
        Intent myNotesActivity = new Intent(this, MyNotesActivity.class);
        startActivity(myNotesActivity);
    }
    /**
     * Used as a click target on a plant row: it reads the id text from that row's plant_id_item
     * child and passes it as the string extra "id". The clicked view must contain that child.
     */
    public void gotoPlantPage(View view) {
        TextView plantIdView = (TextView) view.findViewById(R.id.plant_id_item);
        String plantId = plantIdView.getText().toString();
        Intent plantPageActivity = new Intent(this, PlantPageActivity.class);
        plantPageActivity.putExtra("id", plantId);
        startActivity(plantPageActivity);
    }

    public void gotoAddNewPlant() {
        Intent addPlantActivity = new Intent(this, AddPlantActivity.class);
        startActivity(addPlantActivity);
    }

    /**
     * Opens a new instance of this same settings screen on top of the current one.
     */
    public void gotoLanguage() {
        Intent languageActivity = new Intent(this, LanguageActivity.class);
        startActivity(languageActivity);
    }
}
