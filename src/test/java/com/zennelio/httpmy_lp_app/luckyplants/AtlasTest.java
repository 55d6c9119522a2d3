/*
 * Tests the atlas import and the two screens that read it, under Robolectric. Before each test
 * FillAtlasService runs once, so plantsAtlas holds the asset items. The tests then read the table
 * through TestData.query, or build AtlasActivity and AddPlantActivity and inspect their views. One
 * test swaps the service's parser so that a single item is corrupted, and expects the whole import
 * to store nothing.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    @Before
    public void fillAtlas() {
        // startCommand(0, 1) passes flags 0 and start id 1, running the service's start logic
        // synchronously before each test.
        Robolectric.buildService(FillAtlasService.class).create().startCommand(0, 1);
    }

    @Test
    public void fillAtlasServiceImportsEveryAssetItem() {
        assertEquals(8, query("select count(*) from plantsAtlas").getInt(0));
        Cursor aloe = query("select light, summer_temperature_min, summer_temperature_max, winter_temperature_min,"
                + " winter_temperature_max, soil, summer_watering, winter_watering, topdressingInterval"
                + " from plantsAtlas where name = 'aloe'");
        // The expected row is one space-separated string split into nine values in the same order
        // as the selected columns. getString returns number columns as text, so "3" compares equal
        // to the stored light value.
        for (int column = 0; column < 9; column++) {
            assertEquals("3 20 27 10 15 cactus 2 1 30".split(" ")[column], aloe.getString(column));
        }
        // An item without an interval is stored as NULL, not as an empty string or zero.
        assertTrue(query("select topdressingInterval from plantsAtlas where name = 'dionaea'").isNull(0));
    }

    @Test
    public void fillAtlasServiceStoresNoneWhenAnItemIsNotANumber() {
        // The table is emptied first because the @Before fill already ran. Without this, a count
        // of zero could not show that the second import stored nothing.
        TestData.db().delete("plantsAtlas", null, null);
        FillAtlasService service = Robolectric.buildService(FillAtlasService.class).create().get();
        // The subclass parses the real feed, then gives the last item a light value that is not a
        // number. The test expects no rows at all, not seven.
        service.iohandler = new IotdHandler() {
            @Override
            public ArrayList<ItemMaster> processFeed(String xml) throws Exception {
                ArrayList<ItemMaster> items = super.processFeed(xml);
                items.get(items.size() - 1).setLight("bright");
                return items;
            }
        };
        // onStartCommand is called directly with a null intent, so the swapped parser is the one
        // used.
        service.onStartCommand(null, 0, 1);
        assertEquals(0, query("select count(*) from plantsAtlas").getInt(0));
    }

    @Test
    public void atlasScreenListsEveryPlantByItsDisplayName() {
        AtlasActivity activity = Robolectric.buildActivity(AtlasActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.atlas_view);
        assertEquals(8, list.getAdapter().getCount());
        // Row 0 is the first row in query order; the test expects it to be aloe, shown by its
        // resource text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Aloe vera", ((TextView) row.findViewById(R.id.atlas_name_item)).getText().toString());
        // "20-27" comes from the min || '-' || max join in AtlasActivity's columns.
        assertEquals("20-27", ((TextView) row.findViewById(R.id.atlas_summer_temperature_item)).getText().toString());
        assertEquals("cactus", ((TextView) row.findViewById(R.id.atlas_soil_item)).getText().toString());
    }

    @Test
    public void addPlantRecommendsCareForAnAtlasNameOnly() {
        AddPlantActivity activity = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.plant_name_field);
        // Setting the text fires the name field's listener. An exact atlas display name shows the
        // recommended block with its topdressing value and watering image. The partial name
        // "Peace" hides the block again.
        name.setText("Peace lily");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommended_block).getVisibility());
        assertEquals("14", ((TextView) activity.findViewById(R.id.topdressing_frequency_recommended)).getText().toString());
        ImageView summer = (ImageView) activity.findViewById(R.id.summer_watering_image);
        // getCreatedFromResId reveals which drawable resource the image was built from.
        assertEquals(R.drawable.water_4, shadowOf(summer.getDrawable()).getCreatedFromResId());

        name.setText("Peace");
        assertEquals(View.GONE, activity.findViewById(R.id.recommended_block).getVisibility());
    }
}
