package callername.free.speedvpn.video.download;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, the phone here: `mvn -B test -Dtest=RunApp`, with
 * -Dstorage=FOLDER to use FOLDER as external storage. The user grants storage, then each page in
 * turn is drawn to target/screen-N.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String storage = System.getProperty("storage");
        if (storage != null) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.STORAGE);
        MainActivity activity = Phone.open(0).get();
        for (int page = 0; page < 3; page++) {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
            Phone.until(() -> false);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen-" + page + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + page + ": " + png.getAbsolutePath());
        }
    }
}
