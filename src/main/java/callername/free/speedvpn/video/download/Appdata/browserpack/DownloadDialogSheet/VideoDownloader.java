package callername.free.speedvpn.video.download.Appdata.browserpack.DownloadDialogSheet;

/**
 * One downloaded file as the download screens list it. Every value is display text, except
 * str_duration, which holds milliseconds as text, and modified, the file's modification time that
 * the screens sort by.
 */
public class VideoDownloader {
    private String str_title;
    private String str_date;
    private String str_path;
    private String str_thumb;
    private String str_size;
    private String str_duration;
    private long modified;

    public String getStr_title() {
        return str_title;
    }

    public void setStr_title(String str_title) {
        this.str_title = str_title;
    }

    public String getStr_date() {
        return str_date;
    }

    public void setStr_date(String str_date) {
        this.str_date = str_date;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public String getStr_size() {
        return str_size;
    }

    public void setStr_size(String str_size) {
        this.str_size = str_size;
    }

    public String getStr_duration() {
        return str_duration;
    }

    public void setStr_duration(String str_duration) {
        this.str_duration = str_duration;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
