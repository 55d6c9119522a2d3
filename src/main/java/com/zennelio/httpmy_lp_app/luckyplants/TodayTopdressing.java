/*
 * Lists the plants whose fertilizing is overdue and lets the user mark one as fertilized. onCreate
 * opens a writable database into the db field, which every later query and update reuses. onStart
 * rebuilds the list from myPlants each time the screen becomes visible. topdressPlant writes the
 * current timestamp for the chosen row and then rebuilds the list, so that plant drops out.
 * onDestroy closes the last cursor and then the database.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class TodayTopdressing extends BaseActivity {

  ListView lvData;
  DBHelper dbHelper;
  SQLiteDatabase db;
  Cursor cursor;
  SimpleCursorAdapter scAdapter;
  ImageLoader imageLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try{
    MixpanelAPI mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
    // Any exception from analytics is swallowed, so tracking can never stop the screen from
    // opening.
    mixpanel.track("Fertilize"); }catch(Exception e){};
    imageLoader = ImageLoader.getInstance();

    setContentView(R.layout.activity_today_topdressing);
    ADManager.getInstance().banner(this,"0");

    // The interstitial is requested only when CommonHelper.getCountPlants reports two or more;
    // with zero or one, only the banner is shown.
    if (CommonHelper.getCountPlants(this.activity)>=2) {
      ADManager.getInstance().instl(this);
    }

    // подключаемся к БД
    dbHelper = new DBHelper(this);
    // The field stays open for the activity's lifetime and is closed in onDestroy.
    db = dbHelper.getWritableDatabase();


  }

  @Override
  protected void onStart() {
    super.onStart();
    showTodayTopdressingList();
  }

  public void showTodayTopdressingList() {
    // столбцы сопоставления
    String[] columns = new String[] { "id as _id", "imagePath", "name"};
    // the name of the table
    String tableName = "myPlants";
    // julianday() with no argument is now, so the difference is the number of days since the last
    // fertilizing, with a fraction. With a frequency of 10, a plant fertilized 10.5 days ago is
    // listed and one fertilized exactly 10 days ago is not. A NULL lastTopDressing makes the
    // comparison NULL, so that row is left out.
    String whereClause = "(julianday() - julianday(lastTopDressing)) > topDresingFrequency";
    String[] whereArgs = null;
    String groupBy = null;
    String having = null;
    // The longest-waiting plants come first.
    String orderBy = "lastTopDressing ASC";
    // запрос
   cursor = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);

    // The activity now manages this cursor across its stop and restart; a new one is made on every
    // onStart and every topdressPlant.
    startManagingCursor(cursor);

    // массив имен атрибутов, из которых берутся данные
    String[] from = new String[] {"imagePath", "name", "_id" };
    // массив ID TextView, в которые будут вставляться данные
    int[] to = new int[] { R.id.image_item, R.id.topdress_name_item, R.id.plant_id_item};

    // создаем адаптер
    scAdapter = new SimpleCursorAdapter(this, R.layout.item_topdressing, cursor, from, to);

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

        // False for the name and id views lets the adapter fall back to its default text binding.
        return bound;
      }
    });

    // находим список
    lvData = (ListView) findViewById(R.id.today_topdressing_view);

    // присваиваем адаптер списку
    lvData.setAdapter(scAdapter);
    // When the query returns no rows, the list is hidden and the no-results view is shown.
    lvData.setEmptyView(findViewById(R.id.no_results_topdressing));
    registerForContextMenu(lvData);

  }

  public void topdressPlant(View view) {
    // This expects the clicked view's direct parent to be the row LinearLayout that holds
    // plant_id_item.
    LinearLayout itemLayout = (LinearLayout) view.getParent();
    TextView idField = (TextView) itemLayout.findViewById(R.id.plant_id_item);
    String idString = idField.getText().toString();
    // The text comes from the _id column bound by the adapter; non-numeric text would throw
    // NumberFormatException.
    int id = Integer.valueOf(idString);
    // обновляем запись в БД
    updatePlantTopdressingDate(id);
    // удаляем текущий элемент списка
    itemLayout.removeAllViews();
    // Re-querying after the update leaves the plant out, because its day difference is now about
    // zero.
    showTodayTopdressingList();
  }

  public void updatePlantTopdressingDate(int id) {
    ContentValues cv = new ContentValues();
    // Unlike watering, this keeps the time of day, which julianday reads in this format.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String currentDateTimeString = sdf.format(new Date());
    Log.d("date", currentDateTimeString);
    cv.put("lastTopDressing", currentDateTimeString);
    db.update("myPlants", cv, "id =" + id, null);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // The cursor is closed before the database it was read from; both stay open if onStart never
    // ran.
    if (cursor != null) {
      stopManagingCursor(cursor);
      cursor.close();
      db.close();
    }

    super.onDestroy();
  }


}
