/*
 * Tests that ShowGraphsActivity plots a plant's growth rows in date order, whatever order they
 * were inserted in. drawnTexts records every string a chart draws onto a capturing Canvas. The
 * test then compares those strings for the height chart and the weight chart.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.day;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.growth;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.plant;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.withId;
import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

    /** The texts that a chart draws, in drawing order: its bottom texts, then its values. */
    private static List<String> drawnTexts(View chart) {
        List<String> texts = new ArrayList<>();
        // Only drawText is overridden. Other drawing calls go to the real Canvas, so only the
        // texts are captured, in call order.
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void chartsShowGrowthInDateOrder() {
        long id = plant("Ficus", day(0), 3, "", "");
        // The rows go in as third, first, second by date. The third argument is the weight and the
        // fourth the height, as the weight chart's 100, 120, 140 shows.
        growth(id, "2026-03-20", 140, 30);
        growth(id, "2026-01-15", 100, 20);
        growth(id, "2026-02-03", 120, 25);
        ShowGraphsActivity activity = Robolectric.buildActivity(ShowGraphsActivity.class,
                withId(ShowGraphsActivity.class, id)).setup().get();

        // Bottom labels are day-month with two digits each, in ascending date order, followed by
        // the values in the same order.
        assertEquals(List.of("15-01", "03-02", "20-03", "20", "25", "30"),
                drawnTexts(activity.findViewById(R.id.line_height_view)));
        assertEquals(List.of("15-01", "03-02", "20-03", "100", "120", "140"),
                drawnTexts(activity.findViewById(R.id.line_weight_view)));
    }
}
