/*
 * Drives the images page through the launcher. Files with set ages go into the scanned folder, the
 * page is opened, and each check waits for the background scan before reading the grid. The cases
 * cover sorting and filtering, a rescan from a swipe and from a resume, a scan whose result lands
 * after a swipe has started another, and the empty view.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import callername.free.speedvpn.video.download.MainActivity;
import callername.free.speedvpn.video.download.Phone;
import callername.free.speedvpn.video.download.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTest {
    /** The cells' titles in the grid's order. */
    private static List<String> titles(GridView grid) {
        // Each cell is built fresh with no view to reuse, so each title comes only from the bind
        // for that position.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) cell.findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsImagesAndRescansOnSwipeAndResume() throws Exception {
        File folder = Phone.downloads();
        long now = System.currentTimeMillis();
        // Modified 2 hours, 10 minutes, 1 minute and 0 minutes ago: newest first is not the
        // order of the date texts.
        String[] names = {"a.jpg", "b.png", "c.gif", "notes.txt"};
        long[] minutesAgo = {120, 10, 1, 0};
        for (int i = 0; i < names.length; i++) {
            // Times are in ms, so 120 minutes ago is now minus 7,200,000.
            Phone.file(folder, names[i], 10, now - minutesAgo[i] * 60000);
        }
        ActivityController<MainActivity> controller = Phone.open(0);
        MainActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_Image);
        // The scan runs off the main thread, so the grid fills only after its result is posted.
        // Waiting for a count of three also shows that notes.txt is left out.
        Phone.until(() -> grid.getCount() == 3);
        // Images are listed newest first by modification time: c at 1 minute old, b at 10, a at
        // 120.
        assertEquals(List.of("c.gif", "b.png", "a.jpg"), titles(grid));
        // Once images are found, the empty view hides and sLayout_Image shows.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sLayout_Image).getVisibility());

        Phone.file(folder, "d.jpeg", 10, now);
        // onRefresh is called directly, as a swipe would call it, and d.jpeg, modified now, must
        // come first.
        Phone.page(activity, DownloadImage.class).onRefresh();
        Phone.until(() -> grid.getCount() == 4);
        assertEquals(List.of("d.jpeg", "c.gif", "b.png", "a.jpg"), titles(grid));

        Phone.file(folder, "e.png", 10, now);
        // Pausing and then resuming the activity must rescan and pick up e.png.
        controller.pause().resume();
        Phone.until(() -> grid.getCount() == 5);
        assertEquals(5, grid.getCount());
    }

    @Test
    public void aScanThatEndsAfterASwipeStillShowsItsImages() throws Exception {
        Phone.file(Phone.downloads(), "a.jpg", 10, System.currentTimeMillis());
        List<Runnable> scans = new ArrayList<>();
        // Scans are queued here instead of being run, so the test decides when the first scan does
        // its work.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity activity = Phone.open(0).get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_Image);
        // The queued scan does its work now, but its result still waits on the main looper.
        scans.forEach(Runnable::run);
        // The swipe starts a second scan, which is queued and never run.
        Phone.page(activity, DownloadImage.class).onRefresh();
        // This delivers the first scan's result after the swipe, and that result must still fill
        // the grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a.jpg"), titles(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dImage).getVisibility());
    }

    @Test
    public void noImagesShowsTheEmptyView() throws Exception {
        // No files are written, so the scan finds nothing.
        MainActivity activity = Phone.open(0).get();
        View empty = activity.findViewById(R.id.linear_dImage);
        Phone.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sLayout_Image).getVisibility());
    }
}
