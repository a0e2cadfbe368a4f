/*
 * Shows the .jpg files from a fixed status folder under external storage in a grid, newest first,
 * once storage access is granted. onCreateView resets statusPaths and calls setupViews when either
 * storage permission is granted. Otherwise it requests both, or, when PermissionUtils reports both
 * as permanently denied, shows a dialog that opens the app's settings screen or closes the
 * activity. setupViews binds the views, partly to static fields, and starts an AsyncTaskLoadFiles,
 * which clears the shared lists in onPreExecute, scans in doInBackground and publishes in
 * onPostExecute. Swipe refresh goes through refreshStatuses, which cancels the running task and
 * replaces both task and adapter, and tapping an image opens ShowImgWhtsappAct for it.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callername.free.speedvpn.video.download.Appdata.browserpack.Act.ShowImgWhtsappAct;
import callername.free.speedvpn.video.download.Appdata.browserpack.Adp.StatusImageAdp;
import callername.free.speedvpn.video.download.PermissionUtils;
import callername.free.speedvpn.video.download.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WhtsappStatusImage extends Fragment {
    /**
     * Static, and reset to a new list in each onCreateView. Each load task empties it, adds every
     * matching path here and uses its size to choose between the grid and the empty view.
     */
    public static ArrayList<String> statusPaths = null;
    /**
     * Static so the static AsyncTaskLoadFiles can toggle them in onPostExecute; they stay null
     * until setupViews assigns them, which happens before it starts any task.
     */
    public static LinearLayout emptyLayout = null;

    public static SwipeRefreshLayout refreshLayout = null;

    StatusImageAdp adapter;

    AsyncTaskLoadFiles loadTask;

    GridView gridView;
    /**
     * commit writes the flag synchronously, so it is stored before the viewer activity starts;
     * despite its key, the extra holds the tapped item as a String, not an index.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            SharedPreferences.Editor edit = WhtsappStatusImage.this.getActivity().getSharedPreferences("checkimage", 0).edit();
            edit.putBoolean("downloadmyimage", true);
            edit.commit();
            Intent intent = new Intent(WhtsappStatusImage.this.getActivity(), ShowImgWhtsappAct.class);
            intent.putExtra("imgposition", (String) adapterView.getItemAtPosition(i));
            WhtsappStatusImage.this.startActivity(intent);

        }
    };
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own request.
     */
    private int requestCode = 1000;

    private View rootView;

    /**
     * Static, so it reaches the fragment's views only through the adapter passed in and the static
     * fields.
     */
    public static class AsyncTaskLoadFiles extends AsyncTask<Void, String, Void> {

        /**
         * Resolved in onPreExecute, before doInBackground reads it.
         */
        File statusFolder;

        WhtsappStatusImage fragment;

        StatusImageAdp adapter;

        /**
         * The scan's matches, filled off the UI thread and handed to the adapter and statusPaths
         * only in onPostExecute, which a cancelled task never reaches.
         */
        final ArrayList<String> foundPaths = new ArrayList<>();

        /**
         * Runs on the UI thread after the scan and chooses once between the grid and the empty
         * view.
         */
        public void onPostExecute(Void voidR) {
            this.adapter.imagePaths.addAll(this.foundPaths);
            WhtsappStatusImage.statusPaths.addAll(this.foundPaths);
            this.adapter.notifyDataSetChanged();
            // By now statusPaths holds only this run's matches, since onPreExecute emptied it.
            if (WhtsappStatusImage.statusPaths.size() == 0) {
                WhtsappStatusImage.refreshLayout.setVisibility(View.GONE);
                WhtsappStatusImage.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                WhtsappStatusImage.refreshLayout.setVisibility(View.VISIBLE);
                WhtsappStatusImage.emptyLayout.setVisibility(View.GONE);
            }
            super.onPostExecute(voidR);
        }

        AsyncTaskLoadFiles(WhtsappStatusImage whtsappStatusImage, StatusImageAdp statusImageAdp) {
            this.fragment = whtsappStatusImage;
            this.adapter = statusImageAdp;
        }

        /**
         * Runs on the UI thread before the scan. The adapter's path list and statusPaths are
         * emptied before onPostExecute adds to them, so a refresh starts from nothing.
         */
        public void onPreExecute() {
            // A fixed path under the external storage root, not the app's download folder.
            this.statusFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
            this.adapter.imagePaths.clear();
            WhtsappStatusImage.statusPaths.clear();
            super.onPreExecute();
        }

        public Void doInBackground(Void[] voidArr) {
            return loadFiles();
        }

        private Void loadFiles() {
            // listFiles returns null when the folder is missing or unreadable. Arrays.sort then
            // throws, the outer catch logs it, nothing is added, and onPostExecute shows the
            // empty view.
            File[] listFiles = this.statusFolder.listFiles();
            try {
                // Sorts by lastModified, newest first, with equal times as 0: files modified at
                // 200 and 100 end up as 200, 100, so foundPaths follows that order.
                Arrays.sort(listFiles, new Comparator() {
                    public int compare(Object obj, Object obj2) {
                        File file = (File) obj;
                        File file2 = (File) obj2;
                        if (file.lastModified() > file2.lastModified()) {
                            return -1;
                        }
                        return file.lastModified() < file2.lastModified() ? 1 : 0;
                    }
                });
                try {
                    for (File file : listFiles) {
                        // Only a lower-case .jpg suffix is taken; other files stay in the sorted
                        // array but are passed over.
                        if (file.getName().endsWith(".jpg")) {
                            this.foundPaths.add(file.getAbsolutePath());
                        }
                        // Checked after each entry, so a cancelled scan stops within one file of
                        // the request.
                        if (isCancelled()) {
                            return null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.whtsapp_status_image, viewGroup, false);
        // A new list per view, which the load task's onPreExecute then clears and its
        // onPostExecute fills.
        statusPaths = new ArrayList<>();
        this.rootView = inflate;
        // A result of 0 means granted; either one of the two permissions is enough to load.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            setupViews();
        } else if (Build.VERSION.SDK_INT >= 23) {
            // The dialog appears only when both permissions are marked permanently denied;
            // otherwise both are requested again.
            if (PermissionUtils.isPermanentlyDenied(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.isPermanentlyDenied(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Storage permission is require to download videos.Settings screen.\n\nSelect Permissions -> Enable permission");
                builder.setCancelable(false);
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // Opens this app's details page in system settings, where the permission
                        // can be switched on.
                        intent.setData(Uri.fromParts("package", WhtsappStatusImage.this.getActivity().getPackageName(), null));
                        WhtsappStatusImage.this.startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Cancel closes the whole host activity, not only the dialog.
                        WhtsappStatusImage.this.getActivity().finish();
                    }
                });
                builder.show();
            } else {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, this.requestCode);
            }
        }
        return inflate;
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (this.requestCode == i) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE as requested, decides; an empty
            // result array counts as refused, and a refusal marks both permissions denied for the
            // check in onCreateView next time.
            if (iArr.length > 0 && iArr[0] == 0) {
                Toast.makeText(getActivity(), "Permission granted successfully", Toast.LENGTH_LONG).show();
                setupViews();
                return;
            }
            PermissionUtils.markPermissionDenied(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
            PermissionUtils.markPermissionDenied(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    /**
     * Needs rootView set, so it runs only after onCreateView has stored it; each call builds a new
     * adapter and starts a new scan task.
     */
    private void setupViews() {
        createFolder();
        emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.linear_dWhtsappImage);
        this.gridView = (GridView) this.rootView.findViewById(R.id.gridView_status_image);
        refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_status_image);
        // Takes color resource ids, which the refresh spinner cycles through.
        refreshLayout.setColorScheme(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                WhtsappStatusImage.refreshStatuses(WhtsappStatusImage.this);
            }
        });
        this.adapter = new StatusImageAdp(this, getContext());
        this.gridView.setAdapter(this.adapter);
        // Kept in loadTask so refreshStatuses can cancel this run before starting the next.
        this.loadTask = new AsyncTaskLoadFiles(this, this.adapter);
        this.loadTask.execute(new Void[0]);
        this.gridView.setOnItemClickListener(this.itemClickListener);
    }

    private void createFolder() {
        // Makes the app's own download folder and any missing parents; the status folder scanned
        // here is a different path.
        new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name) + "/").mkdirs();
    }

    /**
     * Must not run before setupViews, because loadTask and gridView are null until then. It
     * cancels the running scan, then builds a new adapter and a new task, so an old task still
     * running until its next cancel check fills only its own list, which it never hands on.
     */
    static void refreshStatuses(WhtsappStatusImage whtsappStatusImage) {
        // cancel(true) also interrupts the worker thread; the scan itself stops at its next
        // isCancelled check.
        whtsappStatusImage.loadTask.cancel(true);
        whtsappStatusImage.adapter = new StatusImageAdp(whtsappStatusImage, whtsappStatusImage.getContext());
        whtsappStatusImage.gridView.setAdapter(whtsappStatusImage.adapter);
        whtsappStatusImage.loadTask = new AsyncTaskLoadFiles(whtsappStatusImage, whtsappStatusImage.adapter);
        whtsappStatusImage.loadTask.execute(new Void[0]);
        // The spinner is turned off at once, before the new scan finishes.
        refreshLayout.setRefreshing(false);
    }
}
