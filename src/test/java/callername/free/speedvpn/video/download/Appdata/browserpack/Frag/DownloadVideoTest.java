package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {
    /** Each cell's title, mapped to its size, date and duration as shown. */
    private static Map<String, String> cells(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        Map<String, String> cells = new TreeMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String date = ((TextView) holder.itemView.findViewById(R.id.txt_date)).getText().toString();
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
        File clip = Phone.file(folder, "clip.mp4", 1536, now);
        Phone.file(folder, "big.mp4", 3145728, now);
        Phone.file(folder, "notes.txt", 10, now);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity activity = Phone.open(1).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rAll_download_video);
        Phone.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(Map.of("clip.mp4", "1.5 KiB 1:05", "big.mp4", "3.0 MiB 0:00"), cells(list));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dVideo).getVisibility());

        Phone.file(folder, "new.mp4", 100, now);
        Phone.page(activity, DownloadVideo.class).onRefresh();
        Phone.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("100 B 0:00", cells(list).get("new.mp4"));
    }

    @Test
    public void openingWithNoVideosMakesTheFolderAndShowsTheEmptyView() throws Exception {
        MainActivity activity = Phone.open(1).get();
        View empty = activity.findViewById(R.id.linear_dVideo);
        Phone.until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(Phone.downloads().isDirectory());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sLayout_download_video).getVisibility());
    }

    @Test
    public void formatSizePicksTheUnitAtEachBoundary() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1023 B", DownloadVideo.formatSize(1023, context));
        assertEquals("1.0 KiB", DownloadVideo.formatSize(1024, context));
        assertEquals("1024.0 KiB", DownloadVideo.formatSize(1048575, context));
        assertEquals("1.0 MiB", DownloadVideo.formatSize(1048576, context));
        assertEquals("1.0 GiB", DownloadVideo.formatSize(1073741824, context));
        assertEquals("", DownloadVideo.formatSize(1024, null));
    }
}
