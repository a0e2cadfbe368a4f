/*
 * Sets up a three-page pager whose pages are built on demand by position. Each page's title is
 * read from the TITLES table at the same index.
 */
package callername.free.speedvpn.video.download;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.DownloadImage;
import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.DownloadVideo;
import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.WhtsappStatusImage;

/**
 * The launcher: the three screens as pages of a ViewPager, titled in its tab strip.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The length of this table sets the page count. Its order must match the positions in getItem:
     * images, videos, then status.
     */
    private static final int[] TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_status};

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With this behavior only the page in view is resumed, and the others stop at started. Any
        // work a page does on resume therefore runs only when that page is shown.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The fragment manager calls this only when it has no fragment for that position yet,
            // and it keeps and reuses the ones already made.
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new DownloadImage();
                }
                // Any position other than 0 and 1 gives the status page.
                return position == 1 ? new DownloadVideo() : new WhtsappStatusImage();
            }

            public int getCount() {
                return TITLES.length;
            }

            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
