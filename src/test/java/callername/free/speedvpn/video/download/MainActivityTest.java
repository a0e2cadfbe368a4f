/*
 * Checks the pager's page count and titles through its adapter. It also checks that the images
 * grid is in the view tree when the app opens on the first page.
 */
package callername.free.speedvpn.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsThreeTitledPagesWithTheImageGridFirst() {
        MainActivity activity = Phone.open(0).get();
        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, pages.getCount());
        // The titles come from string resources, so these texts follow the default resources.
        assertEquals("Images", pages.getPageTitle(0));
        assertEquals("Videos", pages.getPageTitle(1));
        assertEquals("Status", pages.getPageTitle(2));
        assertNotNull(activity.findViewById(R.id.gridView_Image));
    }
}
