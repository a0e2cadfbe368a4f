/*
 * Lists the image files (.jpg, .jpeg, .png, .gif) lying directly in a folder named by the app_name
 * string under the external Downloads directory, newest first, in a grid. initViews resets the
 * list, finds the views, builds folderPath and starts a GetDownloadsAsyncTask. That task scans on
 * a background thread, then in onPostExecute sorts the result, sets a new adapter and shows either
 * the grid or the empty view. Swipe refresh, reloadContent and onResume all run initViews again,
 * so every reload is a full rescan that replaces both the list and the adapter.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callername.free.speedvpn.video.download.Appdata.browserpack.Adp.DownloadImageAdp;
import callername.free.speedvpn.video.download.Appdata.browserpack.DownloadDialogSheet.VideoDownloader;
import callername.free.speedvpn.video.download.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadImage extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static and set in each onCreateView, so it holds the activity of whichever instance created
     * its view last.
     */
    public static FragmentActivity activity = null;
    DownloadImageAdp adapter;
    String fileName;

    String folderPath;
    GridView gridView;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    View rootView;
    ArrayList<VideoDownloader> videoList;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.download_image, viewGroup, false);
        // Kept so reloadContent can rerun initViews on the same view tree.
        this.rootView = inflate;
        activity = getActivity();
        initViews(inflate);
        return inflate;
    }

    /**
     * Runs on create, refresh and resume; each call finds the views again, registers the refresh
     * listener again and starts a new scan.
     */
    private void initViews(View view) {
        this.videoList = new ArrayList<>();
        getActivity().getSharedPreferences("PROJECT_NAME", 0).getBoolean("autodownload", true);
        this.gridView = (GridView) view.findViewById(R.id.gridView_Image);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.linear_dImage);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sLayout_Image);
        this.refreshLayout.setOnRefreshListener(this);
        // Resolves to <external storage>/Download/<app name>, since DIRECTORY_DOWNLOADS is
        // Download; only files directly in it are scanned.
        this.folderPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);
        // execute uses AsyncTask's serial executor, so scans started by quick reloads run one
        // after another and the last to finish sets the list.
        new GetDownloadsAsyncTask().execute(new Void[0]);
    }

    /**
     * The relative text is computed once per scan, so it goes stale until the next reload.
     */
    public static String formatDate(long j) {
        return DateUtils.getRelativeTimeSpanString(j, System.currentTimeMillis(), (long) DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public class GetDownloadsAsyncTask extends AsyncTask<Void, Void, List<VideoDownloader>> {
        private GetDownloadsAsyncTask() {
        }

        public List<VideoDownloader> doInBackground(Void... voidArr) {
            return loadFiles(new File(DownloadImage.this.folderPath + File.separator));
        }

        public void onPostExecute(List<VideoDownloader> list) {
            super.onPostExecute(list);
            // A fresh copy, so the list handed to the adapter is not the scan's own list.
            DownloadImage.this.videoList = new ArrayList<>(list);
            ArrayList<VideoDownloader> downloads = DownloadImage.this.videoList;
            for (int i = 0; i < downloads.size(); i++) {
                Collections.sort(downloads, new Comparator<VideoDownloader>() {
                    public int compare(VideoDownloader downloader, VideoDownloader downloader2) {
                        // Newest first, by modification time; the date text is relative.
                        return Long.compare(downloader2.getModified(), downloader.getModified());
                    }
                });
            }
            DownloadImage.this.adapter = new DownloadImageAdp(DownloadImage.this, DownloadImage.this.getContext(), DownloadImage.this.videoList);
            DownloadImage.this.gridView.setAdapter(DownloadImage.this.adapter);
            DownloadImage.this.adapter.notifyDataSetChanged();
            // An empty scan hides the grid and shows the empty view.
            if (DownloadImage.this.videoList.size() == 0) {
                DownloadImage.this.refreshLayout.setVisibility(View.GONE);
                DownloadImage.this.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            DownloadImage.this.refreshLayout.setVisibility(View.VISIBLE);
            DownloadImage.this.emptyLayout.setVisibility(View.GONE);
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
                        DownloadImage.this.fileName = file2.getName();
                        // Suffix matching is case-sensitive, so a name such as PHOTO.JPG is
                        // skipped.
                        if (DownloadImage.this.fileName.endsWith(".jpg") || DownloadImage.this.fileName.endsWith(".jpeg") || DownloadImage.this.fileName.endsWith(".png") || DownloadImage.this.fileName.endsWith(".gif")) {
                            VideoDownloader videoDownloader = new VideoDownloader();
                            videoDownloader.setStr_title(file2.getName());
                            videoDownloader.setStr_date(DownloadImage.formatDate(file2.lastModified()));
                            // The raw millisecond time is kept beside the text for the sort in
                            // onPostExecute.
                            videoDownloader.setModified(file2.lastModified());
                            videoDownloader.setStr_path(file2.getAbsolutePath());
                            // The image file serves as its own thumbnail.
                            videoDownloader.setStr_thumb(file2.getAbsolutePath());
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
        // Hides the spinner at once; the grid changes later, when the new scan's onPostExecute
        // runs.
        this.refreshLayout.setRefreshing(false);
        reloadContent();
    }

    public final void reloadContent() {
        initViews(this.rootView);
    }

    public void onResume() {
        // The adapter exists only once a scan has finished, so a resume before that starts no
        // second scan; any exception in the reload is logged and super.onResume still runs.
        if (this.adapter != null) {
            try {
                this.adapter.notifyDataSetChanged();
                reloadContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }
}
