/*
 * Static helpers shared by the app's screens. They save a bitmap as a JPEG in a public pictures
 * folder and register it with the media store, read usage counters and an ad-free purchase flag
 * from SharedPreferences, pick a random 3 or 4, trim a date to midnight, and turn an "HH:mm"
 * reminder time into the epoch timestamp of its next occurrence. The methods keep no state of
 * their own: each call reads the clock, storage or preferences afresh. getImageUri relies on
 * getImageDirectory to create the target folder before it writes.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CommonHelper {

    /**
     * Method to get all views with the given tag, searched recursively
     * @param viewGroup - root view to start search
     * @param tag - tag to search
     */
    private static ArrayList<View> getViewsByTag(ViewGroup viewGroup, String tag){
        ArrayList<View> views = new ArrayList<View>();

        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);

            // A child's matching descendants are added before the child itself, so each branch is
            // listed bottom-up.
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            // Matching uses equals, so only a tag equal to the given String is found, and untagged
            // views are skipped.
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

    /**
     * Writes the bitmap at full JPEG quality to a new timestamp-named file in getImageDirectory.
     * It then hands the same bitmap to the media store, which keeps its own copy, and returns a
     * file URI for the written file. Any exception, including a failed write, makes it return
     * null.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        File directory = getImageDirectory();

        // The millisecond timestamp keeps names distinct, but two saves within the same
        // millisecond would share one file name.
        File file = new File(directory.getPath() + "/" + "photo_"
                + System.currentTimeMillis() + ".jpg");

        Log.d("PHOTO", directory.getPath());
        Uri imageUri = null;


        try {
            OutputStream fOut = new FileOutputStream(file);
            try {
                inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            Uri uri = Uri.parse("content://media/external/images/media");
            String myPackage = "com.android.providers.media.MediaProvider";

            inContext.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            inContext.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            inContext.grantUriPermission(myPackage, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);


            // insertImage receives the bitmap, not the file path, so the gallery entry is a
            // separate image titled with the file name.
            MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, file.getName(), file.getName());
            imageUri = Uri.fromFile(file);

            return imageUri;
        } catch (Exception e) {
        }

        return imageUri;
    }

    /**
     * Returns true once any non-empty purchase token is stored under "disablingAdverts". With no
     * stored token, the empty-string default gives false. Mode 0 is Context.MODE_PRIVATE.
     */
    public static boolean checkAdvertsDisabled(Activity activity){
        SharedPreferences purchaseSettings = activity.getSharedPreferences("disablingAdverts", 0);

        String purchase_token = purchaseSettings.getString("purchase_token", "");
        return !"".equals(purchase_token);
    }

    /**
     * Returns the MyPlantsPhotos folder inside the public Pictures directory and creates it on
     * first use.
     */
    private static File getImageDirectory(){
        File directory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyPlantsPhotos");

        if (!directory.exists()) {
            Log.d("DIRECTORY", "created");
            directory.mkdirs();
            // Passing false for ownerOnly opens the new folder's read, execute and write bits to
            // all users. These flags are set only when the folder is created.
            directory.setReadable(true, false);
            directory.setExecutable(true, false);
            directory.setWritable(true, false);
        }

        return directory;
    }

    /**
     * Returns number of days application is used by user,
     * taken from the stored watering count in SharedPreferences
     */
    public static int getUsageDays(Activity activity){
        SharedPreferences usageSettings = activity.getSharedPreferences("watering", Context.MODE_PRIVATE);

        // Defaults to 0 when nothing has been stored yet.
        int wateringCounts = usageSettings.getInt("watering_count", 0);
        Log.d("watering_count", String.valueOf(wateringCounts));

        return wateringCounts;
    }

    public static int getRandom(){
        Random randomGenerator = new Random();
        // nextInt(2) yields 0 or 1, so the result is always 3 or 4.
        int randNumb = randomGenerator.nextInt(2) + 3;


        Log.d("RANDOM", String.valueOf(randNumb));

        return randNumb;
    }

    /**
     * Returns number of all plants application had been used for
     */
    public static long getCountPlants(Activity activity){
        SharedPreferences usageSettings = activity.getSharedPreferences("usage", Context.MODE_PRIVATE);

        // Zero when no plant count has been saved.
        Long cntPlants = usageSettings.getLong("count_plants", 0);

        return cntPlants;
    }

    /**
     * Strip the time part of the date, leaving midnight of the same day
     * @param date
     */
    public static Calendar getDatePart(Date date){
        // The default time zone applies, so the result is local midnight.
        Calendar cal = Calendar.getInstance();    // get calendar instance


        cal.setTime(date);               // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millis
        return cal;
    }

    /**
     * Returns the epoch millis of the next occurrence of remindTime, which must be "HH:mm". Both
     * times are compared as digits-only integers. At 14:30 with a reminder of 09:15, 1430 > 915,
     * so the reminder moves to tomorrow; at 08:00 it stays today, and an equal time also stays
     * today. Any parse failure returns 0.
     */
    public static long getNotificationTimeStamp(String remindTime){
        long notificationTimeStamp = 0;
        try{
            SimpleDateFormat ms = new SimpleDateFormat("HH:mm");
            String currentTime = ms.format(new Date());
            currentTime = currentTime.replaceAll("\\:","");
            int currentTimeNum = Integer.valueOf(currentTime);
            int notifTimeNum = Integer.valueOf(remindTime.replaceAll("\\:",""));
            Log.d("CURRENT_TIME", String.valueOf(currentTimeNum));
            Log.d("NOTIF_TIME", String.valueOf(notifTimeNum));

            Calendar c = Calendar.getInstance();

            if (currentTimeNum > notifTimeNum){
                // Only the date of c is used below; its time of day is replaced by remindTime.
                c.add(Calendar.DATE, 1);
            }

            Log.d("NOTIF_TIME_NEW", String.valueOf(c.getTime()));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String needleDate = sdf.format(c.getTime());

            // Seconds are fixed at zero, so the timestamp falls exactly on the minute.
            String needleDatetime = needleDate+" "+ remindTime+":00";
            Log.d("NOTIF_DATETIME_NEW", String.valueOf(needleDatetime));

            SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date notificationTime = sdtf.parse(needleDatetime);

            notificationTimeStamp = notificationTime.getTime();

        } catch( Exception e ){
        }
        return notificationTimeStamp;
    }
}
