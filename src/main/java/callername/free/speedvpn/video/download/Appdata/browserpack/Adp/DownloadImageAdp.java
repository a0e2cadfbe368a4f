/*
 * Fills a grid of downloaded images from a list the caller owns. The adapter keeps a reference to
 * that list, not a copy, so changes the caller makes show once the grid is told to refresh. Each
 * cell is inflated once and then reused, and every bind decodes the whole file at str_thumb again.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Adp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import callername.free.speedvpn.video.download.Appdata.browserpack.DownloadDialogSheet.VideoDownloader;
import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.DownloadImage;
import callername.free.speedvpn.video.download.R;

import java.util.ArrayList;

/**
 * The downloaded images grid: each cell shows the image at str_thumb above its title.
 */
public class DownloadImageAdp extends BaseAdapter {
    private final Context context;
    private final ArrayList<VideoDownloader> images;

    /**
     * Only the context and the list are kept, and the list is stored exactly as it was passed in.
     */
    public DownloadImageAdp(DownloadImage fragment, Context context, ArrayList<VideoDownloader> images) {
        this.context = context;
        this.images = images;
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The cell is inflated with the grid as parent but not attached, so its layout params
            // come from the item layout. A recycled view skips this step and is only refilled
            // below.
            view = LayoutInflater.from(context).inflate(R.layout.item_download_image, parent, false);
        }
        // The position indexes the list directly, so the list must still hold that many entries
        // when the grid asks. A path that cannot be decoded gives a null bitmap, and the cell
        // shows no image.
        VideoDownloader image = images.get(position);
        ((ImageView) view.findViewById(R.id.img_thumb)).setImageBitmap(BitmapFactory.decodeFile(image.getStr_thumb()));
        ((TextView) view.findViewById(R.id.txt_title)).setText(image.getStr_title());
        return view;
    }
}
