/*
 * Binds each video in a caller-owned list to a holder that caches its five views. Each row's views
 * are looked up once, when the row is created, and on scroll they are only refilled.
 * onBindViewHolder reads one VideoDownloader per position and turns its millisecond duration into
 * minutes and seconds.
 */
package callername.free.speedvpn.video.download.Appdata.browserpack.Adp;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callername.free.speedvpn.video.download.Appdata.browserpack.DownloadDialogSheet.VideoDownloader;
import callername.free.speedvpn.video.download.Appdata.browserpack.Frag.DownloadVideo;
import callername.free.speedvpn.video.download.R;

import java.util.ArrayList;

/**
 * The downloaded videos grid: each cell shows a thumbnail, where the platform can make one from
 * the file, then the title, size, date and duration (m:ss).
 */
public class DownloadVideoAdp extends RecyclerView.Adapter<DownloadVideoAdp.Holder> {
    private final Context context;
    private final ArrayList<VideoDownloader> videos;

    public DownloadVideoAdp(Context context, ArrayList<VideoDownloader> videos, DownloadVideo fragment) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Keeps the row's five views so that rebinding a reused row needs no findViewById calls.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView size;
        final TextView date;
        final TextView duration;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.img_thumb);
            title = (TextView) view.findViewById(R.id.txt_title);
            size = (TextView) view.findViewById(R.id.txt_size);
            date = (TextView) view.findViewById(R.id.txt_date);
            duration = (TextView) view.findViewById(R.id.txt_duration);
        }
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_download_video, parent, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        VideoDownloader video = videos.get(position);
        // The thumbnail is rebuilt from the video file on every bind, on the main thread. When the
        // platform cannot make one it returns null, and the image is cleared.
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.getStr_thumb(), MediaStore.Images.Thumbnails.MINI_KIND));
        holder.title.setText(video.getStr_title());
        holder.size.setText(video.getStr_size());
        holder.date.setText(video.getStr_date());
        // str_duration must be whole milliseconds as text, or parseLong throws. Integer division
        // drops the remainder, so 1999 ms becomes 1 s and shows as 0:01.
        long seconds = Long.parseLong(video.getStr_duration()) / 1000;
        // Minutes are not capped and seconds are padded to two digits. For example, 65000 ms gives
        // 65 s, and 65 / 60 = 1 with 65 % 60 = 5, so it shows 1:05; 3,600,000 ms shows as 60:00.
        holder.duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
    }

    public int getItemCount() {
        return videos.size();
    }
}
