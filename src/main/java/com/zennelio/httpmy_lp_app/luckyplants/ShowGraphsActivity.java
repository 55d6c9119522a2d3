/*
 * Draws a height line chart and a weight line chart from the plant's latest plantGrowth records,
 * for the plant given by the "id" extra. All the work happens once in onCreate. It stores the
 * static activity reference, opens a readable database, builds both charts through showCharts and
 * records an analytics event. Up to twenty records are fetched newest first and then reversed, so
 * each chart runs from oldest on the left to newest on the right.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.apptutti.ad.ADManager;
import com.dacer.androidcharts.LineView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Collections;

public class ShowGraphsActivity extends BaseActivity {


    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    String plantId;
    /**
     * Static and set in onCreate, where it is passed to CommonHelper.getCountPlants.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Assigned before the getCountPlants check below, which reads it.
        activity = this;
        ADManager.getInstance().banner(this, "0");
        if(CommonHelper.getCountPlants(activity) >= 2) {
            ADManager.getInstance().instl(this);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_graphs);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Requires an "id" extra; a start without extras makes getExtras return null and this line
        // throw.
        plantId = String.valueOf(extras.get("id"));
        Log.d("PLANT_ID",plantId);

        dbHelper = new DBHelper(this);
        db = dbHelper.getReadableDatabase();

        showCharts(plantId);


        try {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
            mixpanel.track("Show Graphs");
        } catch (Exception e) {

        }
    }

    private void showCharts(String plantId) {

        ArrayList<String> strWeightList = new ArrayList<String>();
        ArrayList<String> strHeightList = new ArrayList<String>();
        ArrayList<Integer> dataWeightList = new ArrayList<Integer>();
        ArrayList<Integer> dataHeightList = new ArrayList<Integer>();

        // Each label is the record's date formatted as two-digit day, dash, two-digit month, with
        // the alias reusing the name noticeDate.
        String[] projection = {"strftime('%d-%m', noticeDate) as noticeDate", "height", "weight"};

        String selection = "plantId = " + plantId;

        // Qualifying the column sorts by the stored date rather than by the day-month alias, which
        // would order records across different months wrongly.
        cursor = db.query("plantGrowth", projection, selection, null, null, null, "plantGrowth.noticeDate DESC", "20");
        if (cursor.moveToFirst()) {
            // Each row adds one label and one value to both the height and the weight lists, so
            // labels and values stay aligned by index.
            do{
                Integer height = cursor.getInt(cursor.getColumnIndex("height"));
                Integer weight = cursor.getInt(cursor.getColumnIndex("weight"));
                if(!height.equals(null)) {
                    strHeightList.add(cursor.getString(cursor.getColumnIndex("noticeDate")));
                    dataHeightList.add(height);
                }
                if (!weight.equals(null)) {
                    strWeightList.add(cursor.getString(cursor.getColumnIndex("noticeDate")));
                    dataWeightList.add(weight);
                }
            } while(cursor.moveToNext());
        }

        // All four lists are reversed together to keep that alignment; rows read newest first as
        // A, B, C are charted as C, B, A.
        Collections.reverse(strHeightList);
        Collections.reverse(strWeightList);
        Collections.reverse(dataHeightList);
        Collections.reverse(dataWeightList);

        // LineView takes a list of series; each chart gets exactly one series.
        ArrayList<ArrayList<Integer>> dataHeightLists = new ArrayList<ArrayList<Integer>>();
        dataHeightLists.add(dataHeightList);
        ArrayList<ArrayList<Integer>> dataWeightLists = new ArrayList<ArrayList<Integer>>();
        dataWeightLists.add(dataWeightList);

        LineView lineHeightView = (LineView) findViewById(R.id.line_height_view);
        lineHeightView.setLineColor("#2980b9");
        lineHeightView.setPopupImage(R.drawable.popup_blue);
        lineHeightView.setDrawDotLine(false);
        lineHeightView.setShowPopup(2);
        lineHeightView.setBottomTextList(strHeightList);
        lineHeightView.setDataList(dataHeightLists);


        LineView lineWeightView = (LineView) findViewById(R.id.line_weight_view);
        lineWeightView.setLineColor("#e74c3c");
        lineWeightView.setPopupImage(R.drawable.popup_red);
        lineWeightView.setDrawDotLine(false);
        lineWeightView.setShowPopup(2);
        lineWeightView.setBottomTextList(strWeightList);
        lineWeightView.setDataList(dataWeightLists);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // The showCharts cursor stays open until here, where it is closed along with the database.
        if (cursor != null) {
            cursor.close();
            db.close();
        }
        super.onDestroy();
    }
}
