/*
 * Shows every plantsAtlas row as a list. onCreate opens a readable database through DBHelper and
 * queries all rows, joining each temperature pair into one column. A SimpleCursorAdapter then maps
 * those columns onto the item_atlas views. Its binder handles only the name view, replacing the
 * stored resource name with its text; every other column falls through to the adapter's default
 * text binding. The cursor must stay open while the list shows it, so closing waits for onDestroy,
 * which also closes the database.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists every plantsAtlas row with its care values. Names are string resource names, shown as
 * their text.
 */
public class AtlasActivity extends BaseActivity {

    /**
     * db and cursor are kept as fields so that onDestroy can close the same objects onCreate
     * opened.
     */
    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas);

        dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();

        // The temperature ranges are joined here, so each shows as one "min-max" value.
        String[] columns = new String[] {"id as _id", "name", "light",
                "summer_temperature_min || '-' || summer_temperature_max as summer_temperature",
                "winter_temperature_min || '-' || winter_temperature_max as winter_temperature",
                "soil", "summer_watering", "winter_watering", "topdressingInterval"};
        // The alias "id as _id" is needed because a CursorAdapter requires a column named _id.
        // With no selection and no order, every row comes back in the table's own order.
        cursor = db.query("plantsAtlas", columns, null, null, null, null, null);

        // from and to pair by position, so the n-th column name fills the n-th view id. The names
        // must be the aliases from columns, not the raw table columns.
        String[] from = new String[] {"name", "light", "summer_temperature", "winter_temperature",
                "soil", "summer_watering", "winter_watering", "topdressingInterval"};
        int[] to = new int[] {R.id.atlas_name_item, R.id.atlas_light_item,
                R.id.atlas_summer_temperature_item, R.id.atlas_winter_temperature_item, R.id.atlas_soil_item,
                R.id.atlas_summer_watering_item, R.id.atlas_winter_watering_item, R.id.atlas_topdressing_item};

        // The final 0 passes no flags, so the adapter does not requery on its own; the cursor it
        // gets here is the one onDestroy closes.
        SimpleCursorAdapter scAdapter = new SimpleCursorAdapter(this, R.layout.item_atlas, cursor, from, to, 0);
        scAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Returning true tells the adapter this view is done. Returning false lets it bind
                // the column as plain text. A name with no string resource shows as the raw name,
                // through getStringResourceByName.
                if (view.getId() == R.id.atlas_name_item) {
                    ((TextView) view).setText(getStringResourceByName(cursor.getString(column)));
                    return true;
                }
                return false;
            }
        });

        ListView atlasView = (ListView) findViewById(R.id.atlas_view);
        atlasView.setAdapter(scAdapter);
    }

    @Override
    public void onDestroy() {
        // Both closes depend on the cursor check, so the database is closed only when the query
        // was made.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }
}
