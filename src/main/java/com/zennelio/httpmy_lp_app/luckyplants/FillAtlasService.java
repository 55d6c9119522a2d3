/*
 * Parses the bundled atlas.xml asset into ItemMaster records with IotdHandler.processFeed and
 * inserts them into the plantsAtlas table, then stops itself. Each start command runs the whole
 * fill. Every insert happens inside one transaction, so a failure during the loop leaves the table
 * as it was before. The lines of the asset are joined without newlines before parsing.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FillAtlasService extends Service {
    /**
     * Created on the first fill and reused on later start commands of the same service instance.
     */
    IotdHandler iohandler;
    DBHelper dbHelper;
    /**
     * Stays null if reading or parsing the asset fails; the insert loop is then skipped, and an
     * empty transaction is committed.
     */
    ArrayList<ItemMaster> itemsList;
    String name;
    String light;
    String soil;
    Handler handler;

    public FillAtlasService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fillPlantAtlas();
        // If the process is killed, the system redelivers the intent, so the fill runs again.
        return START_REDELIVER_INTENT;
    }

    private void fillPlantAtlas() {
        if(iohandler == null) {
            iohandler = new IotdHandler();
        }
        InputStream inputStream;
        AssetManager assets = getAssets();
        try {
            inputStream = assets.open("atlas.xml");

            StringBuilder inputStringBuilder = new StringBuilder();

            BufferedReader bufferedReader = new BufferedReader(new
                    InputStreamReader(inputStream, "UTF-8"));

            // readLine strips line endings, so the XML text reaches the parser as one line.
            String line = bufferedReader.readLine();
            while(line != null){
                Log.d("READ1", line);
                inputStringBuilder.append(line);

                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            Log.d("FILE", inputStringBuilder.toString());

            String xmlString = inputStringBuilder.toString();

            itemsList =  iohandler.processFeed(xmlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper = new DBHelper(this);
        ItemMaster item;
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            if(itemsList != null) {
                for (int i = 0; i < itemsList.size(); i++) {
                    item = itemsList.get(i);
                    cv.put("name", item.getName());
                    // A non-integer value throws and ends the loop. The transaction is then not
                    // marked successful, so rows inserted before it are rolled back.
                    cv.put("light", Integer.valueOf(item.getLight()));
                    cv.put("summer_temperature_min",	Integer.valueOf(item.getSummerTemperatureMin()));
                    cv.put("summer_temperature_max", Integer.valueOf(item.getSummerTemperatureMax()));
                    cv.put("winter_temperature_min", Integer.valueOf(item.getWinterTemperatureMin()));
                    cv.put("winter_temperature_max",	Integer.valueOf(item.getWinterTemperatureMax()));
                    cv.put("soil", item.getSoil());
                    cv.put("summer_watering", Integer.valueOf(item.getSummerWatering()));
                    cv.put("winter_watering", Integer.valueOf(item.getWinterWatering()));

                    // A missing interval is written only as an empty string; cv.clear at the end
                    // of each item keeps one item's interval from carrying over to the next.
                    if(!"".equals(item.getTopdressingInterval())) {
                        cv.put("topdressingInterval", Integer.valueOf(item.getTopdressingInterval()));
                    }


                    db.insert("plantsAtlas", null, cv);
                    cv.clear();
                }
            }
            // Reached only when every item was inserted without an exception.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits if the transaction was marked successful and rolls back
            // otherwise; the service stops after the database is closed.
            db.endTransaction();
            db.close();
        }
        stopSelf();
    }
}
