package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import static org.junit.Assert.assertEquals;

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

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTest {
    private static Set<String> titles(GridView grid) {
        Set<String> titles = new TreeSet<>();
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
        for (String name : new String[]{"a.jpg", "b.png", "c.gif", "notes.txt"}) {
            Phone.file(folder, name, 10, now);
        }
        ActivityController<MainActivity> controller = Phone.open(0);
        MainActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_Image);
        Phone.until(() -> grid.getCount() == 3);
        assertEquals(Set.of("a.jpg", "b.png", "c.gif"), titles(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sLayout_Image).getVisibility());

        Phone.file(folder, "d.jpeg", 10, now);
        Phone.page(activity, DownloadImage.class).onRefresh();
        Phone.until(() -> grid.getCount() == 4);
        assertEquals(Set.of("a.jpg", "b.png", "c.gif", "d.jpeg"), titles(grid));

        Phone.file(folder, "e.png", 10, now);
        controller.pause().resume();
        Phone.until(() -> grid.getCount() == 5);
        assertEquals(5, grid.getCount());
    }

    @Test
    public void noImagesShowsTheEmptyView() throws Exception {
        MainActivity activity = Phone.open(0).get();
        View empty = activity.findViewById(R.id.linear_dImage);
        Phone.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sLayout_Image).getVisibility());
    }
}
