package cn.alsavan.activity.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture folder of the MediaStore: its name, its path, the time of its newest picture and
 * its pictures in the order they were added.
 */
public class Bucket {

    private String name;
    private String path;
    private long addtime;
    private List<Images> images = new ArrayList<Images>();

    public Bucket() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public List<Images> getImages() {
        return images;
    }

    public void addImages(Images image) {
        images.add(image);
    }

    public int getImageCount() {
        return images.size();
    }
}
