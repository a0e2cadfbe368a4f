/*
 * Lists the .mp4 files lying directly in the app's folder under the external Downloads directory,
 * newest first, in a two-column RecyclerView grid, with each file's size and playing time.
 * onCreateView makes sure the folder exists, then initViews starts a GetDownloadsAsyncTask. Its
 * loadFiles builds one entry per file on a background thread, opening each file with MediaPlayer
 * to read the duration. onPostExecute then sorts the entries, sets a new adapter and shows either
 * the grid or the empty view. Swipe refresh, reloadContent and onResume all rerun initViews, so
 * each reload is a full rescan.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callername.free.speedvpn.video.download.Appdata.browserpack.Adp.DownloadVideoAdp;
import callername.free.speedvpn.video.download.Appdata.browserpack.DownloadDialogSheet.VideoDownloader;
import callername.free.speedvpn.video.download.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadVideo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static and set in each onCreateView, so it holds the activity of whichever instance created
     * its view last.
     */
    public static FragmentActivity activity = null;
    DownloadVideoAdp adapter;
    String fileName;
    private String folderPath;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View rootView;
    ArrayList<VideoDownloader> videoList;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.download_video, viewGroup, false);
        this.rootView = inflate;
        activity = getActivity();
        // Creates the folder and any missing parents before the first scan; if it already exists
        // mkdirs just returns false, and the result is ignored.
        new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name) + "/").mkdirs();
        initViews(inflate);
        return inflate;
    }

    /**
     * Runs on create, refresh and resume; each call sets a fresh two-column layout manager,
     * registers the listener again and starts a new scan.
     */
    private void initViews(View view) {
        this.videoList = new ArrayList<>();
        getActivity().getSharedPreferences("PROJECT_NAME", 0).getBoolean("autodownload", true);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rAll_download_video);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.linear_dVideo);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sLayout_download_video);
        this.refreshLayout.setOnRefreshListener(this);
        this.folderPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);
        // Scans started by quick reloads run one after another on AsyncTask's serial executor, and
        // the last to finish sets the list.
        new GetDownloadsAsyncTask().execute(new Void[0]);
    }

    /**
     * Relative text, computed once per scan, so it stays as it was until the next reload.
     */
    public static String formatDate(long j) {
        return DateUtils.getRelativeTimeSpanString(j, System.currentTimeMillis(), (long) DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Uses binary units with a factor of 1024. A null context gives an empty string. For example,
     * 1536 bytes formats 1.5 with the KiB string, and 3,145,728 bytes formats 3.0 with the MiB
     * string.
     */
    public static String formatSize(long j, Context context) {
        if (context == null) {
            return "";
        }
        // Each unit covers sizes below the next power of 1024: 1023 bytes stays in bytes, 1024
        // becomes 1.0 KiB, and 1,048,576 becomes 1.0 MiB.
        if (j < 1024) {
            // The count goes in as a Double, so each size string's format specifier must take a
            // floating-point value.
            return String.format(context.getString(R.string.app_size_b), new Object[]{Double.valueOf((double) j)});
        } else if (j < ((long) Math.pow(1024.0d, 2.0d))) {
            return String.format(context.getString(R.string.app_size_kib), new Object[]{Double.valueOf(((double) j) / 1024.0d)});
        } else if (j < ((long) Math.pow(1024.0d, 3.0d))) {
            return String.format(context.getString(R.string.app_size_mib), new Object[]{Double.valueOf(((double) j) / Math.pow(1024.0d, 2.0d))});
        } else {
            // GiB is the largest unit, so 5 TiB (5,497,558,138,880 bytes) divides out to 5120.0
            // here.
            return String.format(context.getString(R.string.app_size_gib), new Object[]{Double.valueOf(((double) j) / Math.pow(1024.0d, 3.0d))});
        }
    }

    public class GetDownloadsAsyncTask extends AsyncTask<Void, Void, List<VideoDownloader>> {
        private GetDownloadsAsyncTask() {
        }

        public List<VideoDownloader> doInBackground(Void... voidArr) {
            return loadFiles(new File(DownloadVideo.this.folderPath + File.separator));
        }

        public void onPostExecute(List<VideoDownloader> list) {
            super.onPostExecute(list);
            // A fresh copy, so the list given to the adapter is not the scan's own list.
            DownloadVideo.this.videoList = new ArrayList<>(list);
            ArrayList<VideoDownloader> downloads = DownloadVideo.this.videoList;
            for (int i = 0; i < downloads.size(); i++) {
                Collections.sort(downloads, new Comparator<VideoDownloader>() {
                    public int compare(VideoDownloader downloader, VideoDownloader downloader2) {
                        // Newest first, by modification time; the date text is relative.
                        return Long.compare(downloader2.getModified(), downloader.getModified());
                    }
                });
            }
            // This adapter takes the context first and the fragment last.
            DownloadVideo.this.adapter = new DownloadVideoAdp(DownloadVideo.this.getContext(), DownloadVideo.this.videoList, DownloadVideo.this);
            DownloadVideo.this.recyclerView.setAdapter(DownloadVideo.this.adapter);
            DownloadVideo.this.adapter.notifyDataSetChanged();
            // An empty scan hides the list inside the refresh layout and shows the empty view
            // instead.
            if (DownloadVideo.this.videoList.size() == 0) {
                DownloadVideo.this.refreshLayout.setVisibility(View.GONE);
                DownloadVideo.this.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            DownloadVideo.this.refreshLayout.setVisibility(View.VISIBLE);
            DownloadVideo.this.emptyLayout.setVisibility(View.GONE);
        }

        /**
         * Runs on the background thread. It fills a list of its own, which onPostExecute receives,
         * so a refresh started meanwhile neither changes nor replaces this scan's result.
         */
        private List<VideoDownloader> loadFiles(File file) {
            ArrayList<VideoDownloader> videoList = new ArrayList<>();
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (!file2.isDirectory()) {
                        DownloadVideo.this.fileName = file2.getName();
                        // Only a lower-case .mp4 suffix matches; CLIP.MP4 or other video types are
                        // skipped.
                        if (DownloadVideo.this.fileName.endsWith(".mp4")) {
                            VideoDownloader videoDownloader = new VideoDownloader();
                            videoDownloader.setStr_title(file2.getName());
                            videoDownloader.setStr_date(DownloadVideo.formatDate(file2.lastModified()));
                            videoDownloader.setModified(file2.lastModified());
                            videoDownloader.setStr_path(file2.getAbsolutePath());
                            videoDownloader.setStr_thumb(file2.getAbsolutePath());
                            // getContext is read from the background thread; if the fragment is
                            // detached by then it is null and formatSize yields an empty string.
                            videoDownloader.setStr_size(DownloadVideo.formatSize(file2.length(), DownloadVideo.this.getContext()));
                            // create prepares the player synchronously, so each file costs a full
                            // open on this thread before the next is looked at.
                            MediaPlayer player = MediaPlayer.create(DownloadVideo.this.getContext(), Uri.parse(file2.getAbsolutePath()));
                            // create() returns null for files it cannot open, e.g. unfinished downloads
                            int duration = 0;
                            if (player != null) {
                                // Milliseconds, so a 90-second clip stores "90000".
                                duration = player.getDuration();
                                player.release();
                            }
                            // A file that cannot be opened is still listed, with duration "0".
                            videoDownloader.setStr_duration(String.valueOf(duration));
                            videoList.add(videoDownloader);
                        }
                    }
                }
                return videoList;
            }
            return videoList;
        }
    }

    public final void onRefresh() {
        // Hides the spinner at once; the list changes when the new scan finishes.
        this.refreshLayout.setRefreshing(false);
        reloadContent();
    }

    public final void reloadContent() {
        initViews(this.rootView);
        // Turns the spinner off again after starting the scan, so resume and refresh both leave it
        // off.
        this.refreshLayout.setRefreshing(false);
    }

    public void onResume() {
        // The adapter exists only after a scan has finished, so a resume before then starts no
        // second scan.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            reloadContent();
        }
        super.onResume();
    }
}
