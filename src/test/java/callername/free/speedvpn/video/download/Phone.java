package callername.free.speedvpn.video.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the phone's part around the app under Robolectric, and waiting for the scans that
 * run on AsyncTask's own threads.
 */
public final class Phone {
    public static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** The folder the download screens scan: external storage, Download, app_name. */
    public static File downloads() {
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + appName);
    }

    /** Writes a file of the given length and modification time, making its folder. */
    public static File file(File folder, String name, long length, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Starts the launcher and turns to the given page, as a user swiping to it would. */
    public static ActivityController<MainActivity> open(int page) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Runs the main thread until done holds or 5 s pass; the caller's asserts tell which. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
