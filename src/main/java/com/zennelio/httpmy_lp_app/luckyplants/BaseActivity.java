package com.zennelio.httpmy_lp_app.luckyplants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.InputStream;

/**
 * Parent of the app's screens: the current activity, the photo pick and its target folder, and
 * the navigation that several screens share.
 */
public class BaseActivity extends AppCompatActivity {
    static final int PICK_PHOTO = 1;

    public static Activity activity;
    ImageView plantPhoto;
    File directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // displayImage refuses before init, and init runs once per process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    public boolean fileExists(Context context, String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The named folder under the public Pictures directory. It is not created here.
     */
    public File createPictureDirectory(Activity activity, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The text of the string resource of that name, or the name itself where there is none.
     */
    public String getStringResourceByName(String name) {
        int resourceId = getResources().getIdentifier(name, "string", getPackageName());
        return resourceId == 0 ? name : getString(resourceId);
    }

    public void gotoMyPlants() {
        Intent myPlantsActivity = new Intent(this, MainActivity.class);
        startActivity(myPlantsActivity);
    }

    /**
     * The clicked view must contain a TextView with id plant_id_item. Its text is passed as the
     * string extra "id".
     */
    public void gotoPlantPage(View view) {
        TextView plantIdView = (TextView) view.findViewById(R.id.plant_id_item);
        String plantId = plantIdView.getText().toString();
        Intent plantPageActivity = new Intent(this, PlantPageActivity.class);
        plantPageActivity.putExtra("id", plantId);
        startActivity(plantPageActivity);
    }

    public void gotoLanguage(View view) {
        Intent languageActivity = new Intent(this, LanguageActivity.class);
        startActivity(languageActivity);
    }

    /**
     * Opens the system's image picker for plantPhoto.
     */
    public void pickPhoto(View view) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, PICK_PHOTO);
    }

    /**
     * Shows the picked image with tag 1, the mark that the save handlers check before they write
     * the photo into directory.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream inputStream = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bitmap != null) {
                plantPhoto.setImageBitmap(bitmap);
                plantPhoto.setTag(1);
            }
        } catch (Exception e) {
        }
    }
}
