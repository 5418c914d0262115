/*
 * Node of a material category tree: a category points up through parentId and down through its
 * child categories, and it carries its own materials. Nodes are linked by appending with
 * addChildCategory and addMaterial. Nothing checks that a child's parentId matches this id, or
 * that a node is added only once.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A material category. childCategorgList holds the sub-categories and materialList the materials
 * of this category; both start as empty lists and are filled in place.
 */
public class CategoryBean implements Serializable {

    private String id;
    private String name;
    private String parentId;
    private List<CategoryBean> childCategorgList = new ArrayList<CategoryBean>();
    private List<MaterialBean> materialList = new ArrayList<MaterialBean>();

    public CategoryBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<CategoryBean> getChildCategorgList() {
        return childCategorgList;
    }

    public void setChildCategorgList(List<CategoryBean> childCategorgList) {
        this.childCategorgList = childCategorgList;
    }

    public List<MaterialBean> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MaterialBean> materialList) {
        this.materialList = materialList;
    }

    /**
     * Appends to whichever list is current, so after setChildCategorgList it writes into the list
     * passed in. After a null set it throws NullPointerException; addMaterial behaves the same
     * way.
     */
    public void addChildCategory(CategoryBean category) {
        childCategorgList.add(category);
    }

    public void addMaterial(MaterialBean material) {
        materialList.add(material);
    }
}
