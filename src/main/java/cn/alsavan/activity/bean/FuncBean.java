package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A function of a module; in the project-check module it has one more level of items.
 */
public class FuncBean implements Serializable {

    private String funcCode;
    private String funcName;
    private List<FuncBean1> items = new ArrayList<FuncBean1>();

    public FuncBean() {
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public List<FuncBean1> getItems() {
        return items;
    }

    public void setItems(List<FuncBean1> items) {
        this.items = items;
    }
}
