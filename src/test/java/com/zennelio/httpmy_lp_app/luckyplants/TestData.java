/*
 * Test helpers that write rows straight into the plant, growth and note tables, build dates
 * relative to today, and read a row or a view's text back. Each helper opens the database afresh
 * through db(), so the helpers need no setup or order and work inside any Robolectric test.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rows written straight into the app's database, and dates relative to today. */
final class TestData {
    private TestData() {
    }

    /**
     * Opens a new DBHelper on the current Robolectric application each call.
     */
    static SQLiteDatabase db() {
        return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** yyyy-MM-dd of today plus the given days. */
    static String day(int offset) {
        // day(0) is today and day(-4) four days earlier; Calendar.add carries across month and
        // year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Dates are yyyy-MM-dd strings, with an empty string meaning none; the feeding frequency is a
     * string while watering's is an int. Returns the new row id, or -1 if the insert fails.
     */
    static long plant(String name, String lastWatering, int wateringFrequency, String lastTopDressing,
                      String topDressingFrequency) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("description", "");
        // A year ago to the day.
        cv.put("appearanceDate", (Integer.parseInt(day(0).substring(0, 4)) - 1) + day(0).substring(4));
        cv.put("lastWateringDate", lastWatering);
        cv.put("lastTopDressing", lastTopDressing);
        cv.put("lastTransplantDate", "");
        cv.put("wateringFrequency", wateringFrequency);
        cv.put("topDresingFrequency", topDressingFrequency);
        cv.put("weight", "");
        cv.put("height", "");
        return db().insert("myPlants", null, cv);
    }

    static void growth(long plantId, String date, int weight, int height) {
        ContentValues cv = new ContentValues();
        cv.put("plantId", plantId);
        cv.put("noticeDate", date);
        cv.put("weight", weight);
        cv.put("height", height);
        db().insert("plantGrowth", null, cv);
    }

    /**
     * The note text is the title followed by " text", and the new row id is returned.
     */
    static long note(long plantId, String date, String title) {
        ContentValues cv = new ContentValues();
        cv.put("plantId", plantId);
        cv.put("noteDate", date);
        cv.put("title", title);
        cv.put("noteText", title + " text");
        return db().insert("myNotes", null, cv);
    }

    /**
     * Moves to the first row so callers can read columns at once; on an empty result the cursor
     * has no current row.
     */
    static Cursor query(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }

    /** The text of the TextView with that id under parent. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The id travels as a string extra named "id", whatever its type.
     */
    static Intent withId(Class<?> screen, Object id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", String.valueOf(id));
    }
}
