package cn.alsavan.activity.bean;

/**
 * A top node of the repair category tree (easyui tree node); its fields are those of {@link ChildrenBean}.
 */
public class CategoryTreeBean extends ChildrenBean {

    public CategoryTreeBean() {
    }
}
