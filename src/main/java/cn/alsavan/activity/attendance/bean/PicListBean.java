/*
 * Serializable pair of a picture's address and its file name.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;

/**
 * A picture attached to an application.
 */
public class PicListBean implements Serializable {

    private String url;
    private String fileName;

    public PicListBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
