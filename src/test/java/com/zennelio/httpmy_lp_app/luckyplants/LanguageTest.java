/*
 * Tests the language screen and the app's localisation. SettingsActivity's gotoLanguage starts the
 * screen, and the test expects two preferences there. Each options-menu item must start the
 * matching activity. Under the ru qualifier, AddPlantActivity's title and labels must come from
 * the Russian resources.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void languageScreenOpensFromSettingsWithBothPreferences() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // BaseActivity.gotoLanguage ignores its view, so null is enough here.
        settings.gotoLanguage(null);
        // The screen is built from the intent gotoLanguage actually started, so it sees the same
        // extras and component.
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        PreferenceScreen screen = activity.getPreferenceScreen();
        assertEquals(2, screen.getPreferenceCount());
        Preference language = screen.getPreference(0);
        // The first preference opens the system locale settings rather than switching language
        // inside the app.
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, language.getIntent().getAction());
        // The second preference is looked up by its key "restart".
        assertEquals("Restart the app", activity.findPreference("restart").getTitle().toString());
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // items and screens pair by index, so the two arrays must stay in the same order.
        int[] items = {R.id.menu_item_my_plants, R.id.menu_item_water_today, R.id.menu_item_topdress_today,
                R.id.menu_item_my_notes, R.id.menu_item_atlas, R.id.menu_item_settings};
        Class<?>[] screens = {MainActivity.class, TodayWatering.class, TodayTopdressing.class,
                MyNotesActivity.class, AtlasActivity.class, SettingsActivity.class};
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(menu.findItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own menu item started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "ru")
    public void aRussianDeviceShowsTheScreensInRussian() {
        AddPlantActivity activity = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        assertEquals("Добавить растение", activity.getTitle().toString());
        assertEquals("Поливать раз в, дней",
                ((TextView) activity.findViewById(R.id.watering_frequency_label)).getText().toString());
    }
}
