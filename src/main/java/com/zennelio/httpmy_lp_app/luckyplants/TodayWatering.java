/*
 * Lists the plants whose watering is overdue, lets the user mark one as watered and keeps a few
 * counters in the shared preferences. onCreate opens a writable database into the db field. It
 * then loads three values from preferences: a daily visit count, a threshold that starts at 3, and
 * a stored rate choice. Loading the count also bumps it when needed. onStart rebuilds the list
 * from myPlants. waterPlant stores today's date for the chosen row and rebuilds the list.
 * onDestroy closes the last cursor and then the database.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.apptutti.ad.ADManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TodayWatering extends BaseActivity {

  ListView lvData;
  DBHelper dbHelper;
  SQLiteDatabase db;
  Cursor cursor;
  SimpleCursorAdapter scAdapter;
  ImageLoader imageLoader;
  /**
   * Number of days on which the screen was opened while online, as counted by getWateringsNum.
   */
  int wateringCounts;
  /**
   * Threshold read from preferences, 3 if never stored; setWateringForRate raises the stored value
   * by 3.
   */
  int wateringForRate;
  /**
   * Stored rate choice, or the default when none was saved.
   */
  String rateChoice;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try{
      MixpanelAPI mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
      // Any exception from analytics is swallowed, so tracking can never stop the screen from
      // opening.
      mixpanel.track("Water"); }catch(Exception e){};
    imageLoader = ImageLoader.getInstance();

    setContentView(R.layout.activity_today_watering);
    ADManager.getInstance().banner(this,"0");
    // The interstitial is requested only when CommonHelper.getCountPlants reports two or more.
    if (CommonHelper.getCountPlants(this.activity)>=2) {
      ADManager.getInstance().instl(this);
    }

    // подключаемся к БД
    dbHelper = new DBHelper(this);
    db = dbHelper.getWritableDatabase();

    // Reading the count has a side effect: the first online visit of a day raises it and saves it.
    wateringCounts = getWateringsNum();
    wateringForRate = getWateringForRate();
    rateChoice = getRateChoice();

  }

  @Override
  protected void onStart() {
    super.onStart();
    showTodayWateringList();
  }
  /**
   * One preferences file holds the last counted date, the visit count and the threshold.
   */
  private static final String MY_PREFS_NAME_WATERING = "watering";
  private void setLastWateringDate(String date){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_WATERING,
            MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref.edit();
    ed.putString("last_watering_date", date);
    ed.commit();
  }
  private String getLastWateringDate(){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_WATERING,
            MODE_PRIVATE);
    // Until a date has been saved, the default is returned. It never equals a formatted date, so
    // the first online visit is counted.
    String lastWateringDate = sPref.getString("last_watering_date", "");
    return lastWateringDate;
  }
  private static final String MY_PREFS_NAME_RATE = "rate";
  private String getRateChoice(){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_RATE,
            MODE_PRIVATE);
    String choice = sPref.getString("rate_choice", "");
    return choice;
  }

  private void setRateChoice(String choice){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_RATE,
            MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref.edit();
    ed.putString("rate_choice", choice);
    ed.commit();
  }

  private int getWateringForRate(){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_WATERING,
            MODE_PRIVATE);
    // 3 is used until a value has been saved.
    int forRate = sPref.getInt("watering_for_rate", 3);
    return forRate;
  }

  private void setWateringForRate(){
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_WATERING,
            MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref.edit();
    // This adds 3 to the value held in the field when onCreate ran, not to a fresh read. A field
    // value of 3 stores 6, and calling it twice without reloading stores 6 both times.
    ed.putInt("watering_for_rate", wateringForRate + 3);
    ed.commit();
  }

  // counts at most one watering visit per day, only while online
  private int getWateringsNum() {
    // The stored count starts at 0 when the key is absent.
    SharedPreferences sPref = getSharedPreferences(MY_PREFS_NAME_WATERING,
            MODE_PRIVATE);
    int wCounts = sPref.getInt("watering_count", 0);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String currentDateString = sdf.format(new Date());
    String lastDate = getLastWateringDate();

    // Both conditions must hold. When offline, nothing is written and the date stays unchanged, so
    // a later online visit on the same day still counts. When today's date is already stored, the
    // saved count is returned unchanged.
    if (isConnectingToInternet(this) && !currentDateString.equals(lastDate)){
      wCounts++;
      // The date and the count are committed in two separate writes, the date first.
      setLastWateringDate(currentDateString);
      //save changes
      SharedPreferences.Editor ed = sPref.edit();
      Log.d("WATERING_COUNT_COUNTS", String.valueOf(wCounts));
      ed.putInt("watering_count", wCounts);
      ed.commit();
    };
    return wCounts;
  }

  public static boolean isConnectingToInternet(Context context){
    ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
    // No active network gives null and so false; a network that is still connecting counts as
    // connected.
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }
  public void showTodayWateringList() {
    // столбцы сопоставления
    String[] columns = new String[] { "id as _id", "imagePath", "name"};
    // the name of the table
    String tableName = "myPlants";
    // lastWateringDate holds only a date, which julianday reads as midnight. With a frequency of
    // 2, a plant watered two calendar days ago is listed once any part of the current day has
    // passed, because the difference is then just over 2. A NULL date leaves the row out.
    String whereClause = "(julianday() - julianday(lastWateringDate)) > wateringFrequency";
    String[] whereArgs = null;
    String groupBy = null;
    String having = null;
    // The longest-waiting plants come first.
    String orderBy = "lastWateringDate ASC";
    // запрос
    cursor = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);

    // The activity now manages this cursor; a new one is made on every onStart and every
    // waterPlant.
    startManagingCursor(cursor);

    // массив имен атрибутов, из которых берутся данные
    String[] from = new String[] {"imagePath", "name", "_id" };
    // массив ID TextView, в которые будут вставляться данные
    int[] to = new int[] { R.id.image_item, R.id.water_name_item, R.id.plant_id_item};

    // создаем адаптер
    scAdapter = new SimpleCursorAdapter(this, R.layout.item_watering, cursor, from, to);

    // установка своего байндера
    scAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

      @Override
      public boolean setViewValue(View view, Cursor cursor, int column) {

        boolean bound = false;

        // This is read for every view in the row, not only the image.
        String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));

        // если нужная вьюшка
        if (view.getId() == R.id.image_item) {
          ImageView iv = (ImageView) view;
          if (fileExists(BaseActivity.activity, imagePath))
            imageLoader.displayImage("file://" + imagePath, iv);
          else {
            imageLoader.cancelDisplayTask(iv);
            iv.setImageResource(R.drawable.zaglushka);
          }

          // Returning true keeps the adapter from applying the path to the image itself. If the
          // file is missing, the layout's placeholder is shown, also on a recycled row.
          bound = true;
        }

        // False for the name and id views lets the adapter bind their text itself.
        return bound;
      }
    });

    // находим список
    lvData = (ListView) findViewById(R.id.today_watering_view);

    // присваиваем адаптер списку
    lvData.setAdapter(scAdapter);
    // An empty result hides the list and shows the no-results view.
    lvData.setEmptyView(findViewById(R.id.no_results_watering));
    registerForContextMenu(lvData);

  }

  public void waterPlant(View view) {
    // This expects the clicked view's direct parent to be the row LinearLayout holding
    // plant_id_item.
    LinearLayout itemLayout = (LinearLayout) view.getParent();
    TextView idField = (TextView) itemLayout.findViewById(R.id.plant_id_item);
    String idString = idField.getText().toString();
    // The id text was bound from the _id column; non-numeric text throws NumberFormatException.
    int id = Integer.valueOf(idString);
    // обновляем запись в БД
    updatePlantWateringDate(id);
    // удаляем текущий элемент списка
    itemLayout.removeAllViews();
    // After the update, this plant's difference falls below its frequency, so the rebuilt list
    // leaves it out.
    showTodayWateringList();
  }

  public void updatePlantWateringDate(int id) {
    ContentValues cv = new ContentValues();
    // Only the date is kept, so watering twice on one day stores the same value.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String currentDateString = sdf.format(new Date());
    Log.d("date", currentDateString);
    cv.put("lastWateringDate", currentDateString);
    db.update("myPlants", cv, "id =" + id, null);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    if (cursor != null) {
      stopManagingCursor(cursor);
      cursor.close();
      // The database is closed after the cursor, and only when onStart has created a cursor.
      db.close();
    }

    super.onDestroy();
  }


}
