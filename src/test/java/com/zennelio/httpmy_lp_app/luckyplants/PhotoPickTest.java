/*
 * Provides pickPhoto, a helper other tests use, and tests that a picked photo is saved with a new
 * plant. The helper writes a real PNG, clicks the plant_photo view and checks that an ACTION_PICK
 * request started. It then answers that request with the file's uri, so
 * BaseActivity.onActivityResult decodes the image and tags the view with 1. The test then saves a
 * plant and expects the stored imagePath to name an existing file.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import static com.zennelio.httpmy_lp_app.luckyplants.TestData.day;
import static com.zennelio.httpmy_lp_app.luckyplants.TestData.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /** Clicks the photo, answers the picker with a real image and returns the photo view. */
    static ImageView pickPhoto(Activity activity) throws Exception {
        // The image goes in the app cache directory so the content resolver can open its file uri.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An actual encoded image is needed because onActivityResult ignores a result it
            // cannot decode into a bitmap, leaving the tag unset.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView photo = (ImageView) activity.findViewById(R.id.plant_photo);
        photo.performClick();
        // This is the request started for result, whose request code receiveResult hands back to
        // onActivityResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK and non-null data are both needed, or onActivityResult returns before
        // decoding.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return photo;
    }

    @Test
    public void aPickedPhotoIsShownWithTagOneAndSavedWithThePlant() throws Exception {
        AddPlantActivity activity = Robolectric.buildActivity(AddPlantActivity.class).setup().get();
        ImageView photo = pickPhoto(activity);
        // The tag is an Integer 1, so this comparison holds through autoboxing.
        assertEquals(1, photo.getTag());

        ((EditText) activity.findViewById(R.id.plant_name_field)).setText("Basil");
        ((EditText) activity.findViewById(R.id.last_watering_date_field)).setText(day(0));
        activity.findViewById(R.id.add_plant_button).performClick();
        // The name and watering date fill the two required fields, so the save goes through and
        // stores the photo's path.
        assertTrue(new File(query("select imagePath from myPlants").getString(0)).isFile());
    }
}
