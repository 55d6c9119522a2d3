/*
 * A started service that checks whether any plant is overdue for watering and, if so, posts one
 * notification that opens TodayWatering. Each start request spawns a thread that waits, runs the
 * check and stops the service. The check opens a readable database from the helper made in
 * onCreate and closes it afterwards.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WateringService extends Service {
  /**
   * Set in onCreate and used by sendNotif from the worker thread.
   */
  NotificationManager nm;
  // создаем объект для создания и управления версиями БД
  DBHelper dbHelper;
  SharedPreferences sPref;

  @Override
  public void onCreate() {
    super.onCreate();
    nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    // подключаемся к БД
    dbHelper = new DBHelper(this);

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The wait and the check run on their own thread, so the main thread that delivered
    // onStartCommand is not held.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Waits 5 seconds before the check.
          TimeUnit.SECONDS.sleep(5);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Log.d("WATERING_SERVICE_START","1");
        sendNotif();
        stopSelf();
      }
    }).start();
    // If the process dies before stopSelf, the system restarts the service with the same intent,
    // so the check is run again.
    return START_REDELIVER_INTENT;
  }

  void sendNotif() {
    // подключаемся к БД
    SQLiteDatabase db = dbHelper.getReadableDatabase();


    // Same condition as the TodayWatering list, limited to one row, because only its existence
    // matters.
    Cursor cursor = db.query("myPlants", null, "(julianday() - julianday(lastWateringDate)) > wateringFrequency", null, null, null, null, "1");
    if (cursor.moveToFirst()) {
      Intent intent = new Intent(this, TodayWatering.class);
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every post.
      PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
      try {
      String notifyTitle = getResources().getString(R.string.notification_from_lucky_plants);
      String notifyMsg = getResources().getString(R.string.plants_want_to_drink);

      Notification notif = builder
              .setContentIntent(pIntent)
              .setSmallIcon(R.drawable.polit_segodnya)
              .setTicker(getResources().getString(R.string.notification_from_lucky_plants))
              .setWhen(System.currentTimeMillis())
              .setAutoCancel(true)
              .setContentTitle(notifyTitle)
              .setContentText(notifyMsg)
              .build();
      notif.flags |= Notification.FLAG_AUTO_CANCEL;

      // Id 1 keeps this notification apart from fertilizing's id 2, and each new post replaces the
      // previous watering one.
      nm.notify(1, notif);
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        props.put("Service", "Watering");
        mixpanel.track("Notification", props);
      }catch(Exception e){};
    }
    cursor.close();
    db.close();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
