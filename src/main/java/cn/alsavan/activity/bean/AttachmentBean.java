package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A local attachment: aid is the picture's path, thumb the path of its thumbnail.
 */
public class AttachmentBean implements Serializable {

    private String aid;
    private String thumb;

    public AttachmentBean() {
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
