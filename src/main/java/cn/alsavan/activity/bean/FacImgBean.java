package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A facility picture; filePath is its URL.
 */
public class FacImgBean implements Serializable {

    private String filePath;

    public FacImgBean() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
