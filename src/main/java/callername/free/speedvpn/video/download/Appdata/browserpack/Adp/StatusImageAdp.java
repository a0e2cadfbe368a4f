/*
 * Builds the status grid's cells in code rather than from a layout: each cell is an ImageView 120
 * dp tall, cropped to fill its width. The list of paths is public and filled from outside, so
 * getCount follows whatever the list holds when the grid asks.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Adp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.WhtsappStatusImage;

import java.util.ArrayList;

/**
 * The status images grid. The load task fills imagePaths; each cell shows the image at its path,
 * and getItem gives that path.
 */
public class StatusImageAdp extends BaseAdapter {
    /**
     * The list starts empty, so the grid shows nothing until paths are added and the grid is
     * refreshed.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    private final Context context;

    public StatusImageAdp(WhtsappStatusImage fragment, Context context) {
        this.context = context;
    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView = (ImageView) view;
        // Only a new view gets its size and scale type here; a recycled view already has both.
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 120 dp to pixels. On a screen of density 2.0 the cell is 240 px tall, and
            // the cast drops any fraction.
            int height = (int) (120 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The whole file is decoded again on every bind.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
        return imageView;
    }
}
