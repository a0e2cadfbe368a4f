/*
 * Tests the status page, which reads images from a status folder under external storage and needs
 * storage permission. Some cases grant permission before opening, so no request is made. Others
 * answer the page's request through answerRequest, then check the toast, the saved refusal, and
 * the dialog shown on the next opening. The first case also follows a tapped cell into the
 * full-screen viewer and checks that it decodes that cell's file.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import callername.free.speedvpn.video.download.Appdata.browserpack.Act.ShowImgWhtsappAct;
import callername.free.speedvpn.video.download.MainActivity;
import callername.free.speedvpn.video.download.PermissionUtils;
import callername.free.speedvpn.video.download.Phone;
import callername.free.speedvpn.video.download.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhtsappStatusImageTest {
    /**
     * The folder the status page scans, under the external storage root.
     */
    private static File statuses() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Grid items are file paths, because the adapter's getItem returns the path string.
            names.add(new File((String) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Opens the status page and answers its storage request with the given result for both. */
    private static MainActivity answerRequest(int result) {
        MainActivity activity = Phone.open(2).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The page must ask for exactly the two storage permissions, in the order of
        // Phone.STORAGE.
        assertEquals(List.of(Phone.STORAGE), List.of(request.requestedPermissions));
        // 0 is PackageManager.PERMISSION_GRANTED, and the shadow grant makes later permission
        // checks pass as well. Any other result, such as -1 for denied, grants nothing.
        if (result == 0) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.STORAGE);
        }
        // Both permissions get the same answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        return activity;
    }

    @Test
    public void listsStatusesNewestFirstOpensTheTappedOneAndRescansOnSwipe() throws Exception {
        // Permission is granted up front, so the page loads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.STORAGE);
        File folder = statuses();
        // Times are in ms, and only their order matters: d is newest, then b, c and a.
        Phone.file(folder, "a.jpg", 10, 1000000);
        Phone.file(folder, "b.jpg", 10, 3000000);
        File c = Phone.file(folder, "c.jpg", 10, 2000000);
        Phone.file(folder, "d.mp4", 10, 4000000);
        MainActivity activity = Phone.open(2).get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView_status_image);
        // d.mp4 is the newest file but not an image, so only three files show.
        Phone.until(() -> grid.getCount() == 3);
        assertEquals(List.of("b.jpg", "c.jpg", "a.jpg"), names(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dWhtsappImage).getVisibility());

        // Taps position 1, which is c.jpg in the sorted list.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The tap must set this saved flag as well as starting the viewer.
        assertTrue(activity.getSharedPreferences("checkimage", 0).getBoolean("downloadmyimage", false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImgWhtsappAct.class.getName(), intent.getComponent().getClassName());
        // The viewer is started from the captured intent, so it reads the path that the tap put in
        // it.
        ShowImgWhtsappAct viewer = Robolectric.buildActivity(ShowImgWhtsappAct.class, intent).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img_full)).getDrawable();
        // The shown bitmap must come from c.jpg's file, which proves that the tapped position maps
        // to the right path.
        assertEquals(c.getAbsolutePath(), shadowOf(shown.getBitmap()).getCreatedFromPath());

        Phone.file(folder, "e.jpg", 10, 5000000);
        // The page's static refresh entry point must rescan and put e.jpg, the newest file, first.
        WhtsappStatusImage.refreshStatuses(Phone.page(activity, WhtsappStatusImage.class));
        Phone.until(() -> grid.getCount() == 4);
        assertEquals(List.of("e.jpg", "b.jpg", "c.jpg", "a.jpg"), names(grid));
    }

    @Test
    public void noStatusFolderShowsTheEmptyView() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.STORAGE);
        // No status folder exists, so the empty view shows and refresh_status_image is hidden.
        MainActivity activity = Phone.open(2).get();
        View empty = activity.findViewById(R.id.linear_dWhtsappImage);
        Phone.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_status_image).getVisibility());
    }

    @Test
    public void grantingStorageLoadsTheGrid() throws Exception {
        Phone.file(statuses(), "a.jpg", 10, 1000000);
        MainActivity activity = answerRequest(0);
        // Granting must show this exact toast, and the grid then loads.
        assertEquals("Permission granted successfully", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) activity.findViewById(R.id.gridView_status_image);
        Phone.until(() -> grid.getAdapter() != null && grid.getCount() == 1);
        assertEquals(List.of("a.jpg"), names(grid));
    }

    @Test
    public void refusingStorageMarksBothThenOffersSettingsOrClose() {
        // Refusing both permissions must record each one through PermissionUtils.
        MainActivity activity = answerRequest(-1);
        for (String permission : Phone.STORAGE) {
            assertTrue(PermissionUtils.isPermanentlyDenied(activity, permission));
        }

        // A fresh activity reads the saved refusal and shows a dialog instead of asking again.
        MainActivity again = Phone.open(2).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Clears earlier starts, so the next started activity is the one the positive button
        // sends.
        shadowOf(again).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings screen must open on this app's own details page.
        assertEquals("package:" + again.getPackageName(), settings.getData().toString());

        MainActivity third = Phone.open(2).get();
        // On yet another opening, the negative button must close the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isFinishing());
    }
}
