/*
 * Tests the plant screens against the database. MainActivity must list plants with watering and
 * feeding state, and support search. AddPlantActivity must validate its fields and save a plant
 * with a growth row. PlantPageActivity must show a plant and link to its other screens, and
 * EditPlantActivity must save changes with one growth row per day. Deletion must remove the plant
 * with its growth rows and notes. Rows come from TestData helpers, and screens are started with
 * the intents the code under test produces or with TestData.withId.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.day;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.growth;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.plant;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.query;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.text;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.withId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlantScreensTest {

    /**
     * Shortens the repeated visibility lookups on a row or page view.
     */
    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /**
     * Returns and removes the newest started intent, so each call sees only what the preceding
     * action started.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myPlantsListsEachPlantWithAgeAndWateringAndFeedingState() {
        // Ficus was watered five days ago with a three-day interval and has no feeding. Aloe was
        // watered and fed today, every 7 and 14 days.
        plant("Ficus", day(-5), 3, "", "");
        plant("Aloe", day(0), 7, day(0), "14");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LinearLayout list = (LinearLayout) activity.findViewById(R.id.myPlantsList);
        assertEquals(2, list.getChildCount());
        // The test expects Aloe as the first row and Ficus as the second.
        View aloe = list.getChildAt(0);
        assertEquals("Aloe", text(aloe, R.id.my_plant_name_item));
        assertTrue(text(aloe, R.id.my_plant_age_item).startsWith("1 years"));
        // 2025-12-21 to 2026-12-17: the days borrow a month before the months borrow a year.
        assertArrayEquals(new int[]{0, 11, 26}, activity.diffInDates(new int[]{2025, 12, 21}, new int[]{2026, 12, 17}));
        // Watered today with a seven-day interval leaves 7 days, and the bar progress matches the
        // days left.
        assertEquals("7 days", text(aloe, R.id.watering_days_left));
        assertEquals("14 days", text(aloe, R.id.topdressing_days_left));
        assertEquals(7, ((ProgressBar) aloe.findViewById(R.id.water_progress)).getProgress());
        assertEquals(View.VISIBLE, visibility(aloe, R.id.notify_ok_img_item));
        assertEquals(View.GONE, visibility(aloe, R.id.notify_water_img_item));
        assertEquals(View.GONE, visibility(aloe, R.id.notify_topdress_img_item));

        View ficus = list.getChildAt(1);
        assertEquals("Ficus", text(ficus, R.id.my_plant_name_item));
        // Watered five days ago with a three-day interval gives 3 - 5 = -2. The label shows the
        // negative count while the bar stays at 0.
        assertEquals("-2 days", text(ficus, R.id.watering_days_left));
        assertEquals(0, ((ProgressBar) ficus.findViewById(R.id.water_progress)).getProgress());
        assertEquals(View.GONE, visibility(ficus, R.id.notify_ok_img_item));
        assertEquals(View.VISIBLE, visibility(ficus, R.id.notify_water_img_item));
        // With no feeding frequency, the feeding bar is hidden instead of shown empty.
        assertEquals(View.GONE, visibility(ficus, R.id.topdress_progress));
        // The old cursor is kept so the test can check that showMyPlants closes it when it loads a
        // new one.
        Cursor shown = activity.cursor;
        activity.showMyPlants("");
        assertTrue(shown.isClosed());

        // A row click goes through BaseActivity.gotoPlantPage, passing the row's plant_id_item
        // text as the "id" extra.
        ficus.performClick();
        Intent page = nextStarted(activity);
        assertEquals(PlantPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(text(ficus, R.id.plant_id_item), page.getStringExtra("id"));
    }

    @Test
    public void searchFiltersByNameAndOneMatchOpensItsPage() {
        plant("Ficus benjamina", day(0), 3, "", "");
        plant("Ficus elastica", day(0), 3, "", "");
        long aloe = plant("Aloe", day(0), 7, "", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.myPlantsList);

        // No match shows the no-results view. The lowercase "ficus" matches both capitalised
        // names, and two matches open no page.
        search(activity, "orchid");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_my_plants).getVisibility());
        search(activity, "ficus");
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_my_plants).getVisibility());
        assertNull(nextStarted(activity));

        // A single match opens its plant page straight away, with that plant's id.
        search(activity, "alo");
        assertEquals(1, list.getChildCount());
        Intent page = nextStarted(activity);
        assertEquals(PlantPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(aloe), page.getStringExtra("id"));
    }

    private static void search(MainActivity activity, String text) {
        // The search field and its button sit in the action bar's custom view, not in the content
        // layout.
        View bar = activity.getSupportActionBar().getCustomView();
        ((TextView) bar.findViewById(R.id.plants_search_field)).setText(text);
        bar.findViewById(R.id.action_bar_search_button).performClick();
    }

    @Test
    public void addPlantRefusesMissingNameAndWateringDateThenSavesWithGrowthAndClears() throws Exception {
        AddPlantActivity activity = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        // An empty form marks both required fields and stores nothing.
        activity.findViewById(R.id.add_plant_button).performClick();
        assertEquals("Fill in this field", ((EditText) activity.findViewById(R.id.plant_name_field)).getError());
        assertEquals("Fill in this field", ((EditText) activity.findViewById(R.id.last_watering_date_field)).getError());
        assertEquals(0, query("select count(*) from myPlants").getInt(0));

        ((EditText) activity.findViewById(R.id.plant_name_field)).setText("Basil");
        ((EditText) activity.findViewById(R.id.last_watering_date_field)).setText(day(-1));
        ((EditText) activity.findViewById(R.id.plant_weight_field)).setText("120");
        ((EditText) activity.findViewById(R.id.plant_height_field)).setText("30");
        ((EditText) activity.findViewById(R.id.description_field)).setText("Likes sun");
        PhotoPickTest.pickPhoto(activity);
        activity.findViewById(R.id.add_plant_button).performClick();

        // The test expects a watering frequency of 1, an appearance date of the save day, and the
        // growth row's date set to the save day.
        Cursor plant = query("select id, name, wateringFrequency, appearanceDate from myPlants");
        assertEquals("Basil", plant.getString(1));
        assertEquals(1, plant.getInt(2));
        assertEquals(day(0), plant.getString(3));
        Cursor growth = query("select weight, height, noticeDate from plantGrowth where plantId = ?", plant.getString(0));
        assertEquals(120, growth.getInt(0));
        assertEquals(30, growth.getInt(1));
        assertEquals(day(0), growth.getString(2));
        // After a save, the add button is hidden and the navigation buttons take its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_plant_nav_buttons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_plant_button).getVisibility());

        ((LinearLayout) activity.findViewById(R.id.add_plant_nav_buttons)).getChildAt(0).performClick();
        // The first navigation button resets the form: text fields cleared, the photo tag removed
        // and the add button shown again.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.plant_name_field));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.description_field));
        assertNull(activity.findViewById(R.id.plant_photo).getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_plant_button).getVisibility());
    }

    @Test
    public void addPlantRequiresTheFeedingDateOnlyWhileAFeedingFrequencyIsSet() {
        AddPlantActivity activity = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.plant_name_field)).setText("Basil");
        ((EditText) activity.findViewById(R.id.last_watering_date_field)).setText(day(0));
        ((SeekBar) activity.findViewById(R.id.top_dressing_frequency_seekbar)).setProgress(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fertilizing_date_required_sign).getVisibility());
        activity.findViewById(R.id.add_plant_button).performClick();
        assertEquals("Fill in this field", ((EditText) activity.findViewById(R.id.last_topdressing_date_field)).getError());
        assertEquals(0, query("select count(*) from myPlants").getInt(0));

        ((SeekBar) activity.findViewById(R.id.top_dressing_frequency_seekbar)).setProgress(0);
        assertNull(((EditText) activity.findViewById(R.id.last_topdressing_date_field)).getError());
        activity.findViewById(R.id.add_plant_button).performClick();
        assertEquals("", query("select topDresingFrequency from myPlants").getString(0));
    }

    @Test
    public void plantPageShowsTheFieldsAndOffersGraphsAndNotesOnlyWhenThereAreAny() {
        // The plant is stored with explicit dates so the page fields can be compared exactly.
        long id = plant("Ficus", "2026-01-02", 3, "2026-01-05", "14");
        PlantPageActivity activity = Robolectric.buildActivity(PlantPageActivity.class, withId(PlantPageActivity.class, id)).setup().get();
        View page = activity.getWindow().getDecorView();
        assertEquals("Ficus", text(page, R.id.page_plant_name));
        assertEquals("2026-01-02", text(page, R.id.page_plant_last_watering_date));
        assertEquals("2026-01-05", text(page, R.id.page_plant_last_topdressing_date));
        assertEquals("3", text(page, R.id.page_plant_watering_frequency));
        assertEquals("Water every, days", text(page, R.id.watering_frequency_label));
        // With no growth rows and no notes, both buttons are hidden.
        assertEquals(View.GONE, visibility(page, R.id.show_graphs_button));
        assertEquals(View.GONE, visibility(page, R.id.goto_plant_notes_button));

        growth(id, day(-30), 100, 10);
        growth(id, day(-1), 110, 12);
        TestData.note(id, day(0) + " 10:00:00", "Repotted");
        // The page is rebuilt because it reads growth and notes when it is created, and the
        // earlier instance would not show the new rows.
        activity = Robolectric.buildActivity(PlantPageActivity.class, withId(PlantPageActivity.class, id)).setup().get();
        page = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, visibility(page, R.id.show_graphs_button));
        assertEquals(View.VISIBLE, visibility(page, R.id.goto_plant_notes_button));

        page.findViewById(R.id.show_graphs_button).performClick();
        assertEquals(ShowGraphsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        page.findViewById(R.id.goto_plant_notes_button).performClick();
        // The notes button passes the plant id as the plantId extra, the one MyNotesActivity
        // filters on.
        assertEquals(String.valueOf(id), nextStarted(activity).getStringExtra("plantId"));
        activity.gotoEditPlant(null);
        Intent edit = nextStarted(activity);
        assertEquals(EditPlantActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(id), edit.getStringExtra("id"));
        activity.gotoAddNote(null);
        assertEquals(AddNoteActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void editPlantSavesChangesAndLogsGrowthOncePerDay() throws Exception {
        long id = plant("Ficus", day(-2), 3, "", "");
        // One growth row from yesterday, so a save today must add a second row.
        growth(id, day(-1), 100, 10);
        EditPlantActivity activity = Robolectric.buildActivity(EditPlantActivity.class, withId(EditPlantActivity.class, id)).setup().get();
        assertEquals("Ficus", text(activity.getWindow().getDecorView(), R.id.plant_name_field));
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.watering_frequency_seekbar)).getProgress());

        ((EditText) activity.findViewById(R.id.plant_name_field)).setText("Ficus elastica");
        ((EditText) activity.findViewById(R.id.plant_weight_field)).setText("150");
        ((EditText) activity.findViewById(R.id.plant_height_field)).setText("15");
        // Saving new weight and height adds today's growth row, giving two rows.
        activity.savePlantChange(null);
        assertEquals("Ficus elastica", query("select name from myPlants").getString(0));
        assertEquals(2, query("select count(*) from plantGrowth").getInt(0));

        ((EditText) activity.findViewById(R.id.plant_height_field)).setText("16");
        // A second save on the same day updates today's row. The count stays at two and the height
        // becomes 16.
        activity.savePlantChange(null);
        Cursor today = query("select count(*), height from plantGrowth where noticeDate = ?", day(0));
        assertEquals(1, today.getInt(0));
        assertEquals(16, today.getInt(1));
        assertEquals(2, query("select count(*) from plantGrowth").getInt(0));

        // A photo that cannot be written, here for a missing folder, stores no path.
        PhotoPickTest.pickPhoto(activity);
        // Removing the photo folder makes writing the picked photo fail.
        activity.directory.delete();
        activity.savePlantChange(null);
        assertNull(query("select imagePath from myPlants").getString(0));
    }

    @Test
    public void deleteAsksThenDeletesThePlantAndReturnsToTheList() {
        long id = plant("Ficus", day(0), 3, "", "");
        growth(id, day(-1), 100, 20);
        TestData.note(id, day(0) + " 10:00:00", "Repotted");
        PlantPageActivity activity = Robolectric.buildActivity(PlantPageActivity.class, withId(PlantPageActivity.class, id)).setup().get();
        // deletePlant only asks first, so the plant stays until the dialog is confirmed.
        activity.deletePlant(null);
        assertEquals(1, query("select count(*) from myPlants").getInt(0));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, query("select count(*) from myPlants").getInt(0));
        // Deleting a plant also removes its growth rows and notes, then returns to the plant list.
        assertEquals(0, query("select count(*) from plantGrowth").getInt(0));
        assertEquals(0, query("select count(*) from myNotes").getInt(0));
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
