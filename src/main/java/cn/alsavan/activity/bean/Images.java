package cn.alsavan.activity.bean;

/**
 * One picture of the MediaStore: _data is its file path, _display_name its file name,
 * bucket_display_name the name of its folder, date_modified the MediaStore time in seconds.
 */
public class Images {

    private String _data;
    private String _display_name;
    private String bucket_display_name;
    private long date_modified;

    public Images() {
    }

    public String get_data() {
        return _data;
    }

    public void set_data(String _data) {
        this._data = _data;
    }

    public String get_display_name() {
        return _display_name;
    }

    public void set_display_name(String _display_name) {
        this._display_name = _display_name;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public long getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }
}
