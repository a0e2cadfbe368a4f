/*
 * Checks the videos page the same way as the images page. Files with chosen sizes and ages are
 * written, the page is opened through the launcher, and the asserts run once the background scan
 * has set and filled the list's adapter. It also covers a late scan result after a swipe, the
 * empty view with the folder made on opening, and the byte-size text at each unit boundary.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callername.free.speedvpn.video.download.MainActivity;
import callername.free.speedvpn.video.download.Phone;
import callername.free.speedvpn.video.download.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {
    /** Each cell's title in the list's order, mapped to its size and duration as shown. */
    private static Map<String, String> cells(RecyclerView list) {
        // Binds one new holder per position through the adapter itself, so each cell's text comes
        // only from onBindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A LinkedHashMap keeps insertion order, so the order of its keys equals the list order.
        Map<String, String> cells = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String date = ((TextView) holder.itemView.findViewById(R.id.txt_date)).getText().toString();
            // Every row must get some date text, whatever its format.
            assertFalse(date.isEmpty());
            cells.put(((TextView) holder.itemView.findViewById(R.id.txt_title)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.txt_size)).getText() + " "
                            + ((TextView) holder.itemView.findViewById(R.id.txt_duration)).getText());
        }
        return cells;
    }

    @Test
    public void listsVideosWithSizeAndDurationAndRescansOnSwipe() throws Exception {
        File folder = Phone.downloads();
        long now = System.currentTimeMillis();
        // 2 hours and 10 minutes old: newest first is not the order of the date texts.
        File clip = Phone.file(folder, "clip.mp4", 1536, now - 7200000);
        // 3,145,728 bytes is 3 × 1,048,576, shown as 3.0 MiB.
        Phone.file(folder, "big.mp4", 3145728, now - 600000);
        Phone.file(folder, "notes.txt", 10, now);
        // Gives clip.mp4 a duration of 65000 ms, shown as 1:05. big.mp4 gets no duration and shows
        // 0:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity activity = Phone.open(1).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rAll_download_video);
        // The adapter may not exist until the first scan ends, hence the null check. notes.txt
        // must not be counted.
        Phone.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Map equality ignores order, so the next line checks order separately: big, 10 minutes
        // old, comes before clip, 2 hours old.
        assertEquals(Map.of("clip.mp4", "1.5 KiB 1:05", "big.mp4", "3.0 MiB 0:00"), cells(list));
        assertEquals(List.of("big.mp4", "clip.mp4"), new ArrayList<>(cells(list).keySet()));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dVideo).getVisibility());

        Phone.file(folder, "new.mp4", 100, now);
        // A swipe must rescan and add new.mp4, whose 100 bytes stay in plain bytes.
        Phone.page(activity, DownloadVideo.class).onRefresh();
        Phone.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("100 B 0:00", cells(list).get("new.mp4"));
    }

    @Test
    public void aScanThatEndsAfterASwipeStillShowsItsVideos() throws Exception {
        Phone.file(Phone.downloads(), "clip.mp4", 100, System.currentTimeMillis());
        List<Runnable> scans = new ArrayList<>();
        // Holds the scans back, so that a swipe can come between the first scan's work and the
        // delivery of its result.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity activity = Phone.open(1).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rAll_download_video);
        scans.forEach(Runnable::run);
        // This second scan is queued and never run; only the first scan's result is delivered
        // below.
        Phone.page(activity, DownloadVideo.class).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("clip.mp4", "100 B 0:00"), cells(list));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dVideo).getVisibility());
    }

    @Test
    public void openingWithNoVideosMakesTheFolderAndShowsTheEmptyView() throws Exception {
        MainActivity activity = Phone.open(1).get();
        View empty = activity.findViewById(R.id.linear_dVideo);
        Phone.until(() -> empty.getVisibility() == View.VISIBLE);
        // The test never writes to this folder, so the page itself must have made it.
        assertTrue(Phone.downloads().isDirectory());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sLayout_download_video).getVisibility());
    }

    @Test
    public void formatSizePicksTheUnitAtEachBoundary() {
        Context context = RuntimeEnvironment.getApplication();
        // 1023 is one byte below 1 KiB, so it stays in whole bytes with no decimal.
        assertEquals("1023 B", DownloadVideo.formatSize(1023, context));
        assertEquals("1.0 KiB", DownloadVideo.formatSize(1024, context));
        // 1,048,575 is one byte below 1 MiB. In KiB it is 1023.999..., which one decimal rounds to
        // 1024.0.
        assertEquals("1024.0 KiB", DownloadVideo.formatSize(1048575, context));
        assertEquals("1.0 MiB", DownloadVideo.formatSize(1048576, context));
        assertEquals("1.0 GiB", DownloadVideo.formatSize(1073741824, context));
        // With no context the result is an empty string.
        assertEquals("", DownloadVideo.formatSize(1024, null));
    }
}
