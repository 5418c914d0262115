/*
 * Builds a data-entry form at runtime by appending labelled input views to one LinearLayout, and
 * binds each view to a property of a form object of type T through reflection. Each Insert method
 * creates a view, records a FormLayoutValue with the property ID, type code, label and required
 * flag in the shared list, then adds the view to the container, so list order follows insertion
 * order. InitFormData copies getter values from the form object into the views, getFormData writes
 * view values back through setters and returns that same object, and checkFormdata collects the
 * labels of required entries left empty. Those three methods visit only entries already in the
 * list, so the Insert calls must come first.
 */
package com.alsavan.DataCollect.Layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.alsavan.DataCollect.Common.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 应用动态Layout生成 对象封装
 */
public class FormInsertLayout<T> {
    private Context mContext;
    private LinearLayout mLinearLayout;
    /**
     * Registry of every bound entry in insertion order; each entry's ID is turned into a method
     * name by prefixing "get" or "set" to the ID passed through AppUtils.toUpperCaseFirstOne.
     */
    public List<FormLayoutValue> list;
    /**
     * Class searched with getMethod, which finds public methods only, so the form's getters and
     * setters must be public.
     */
    private Class<T> mClazz;
    /**
     * Instance read by InitFormData and written by getFormData; getFormData returns this same
     * object, not a new one.
     */
    private T mForm;

    public FormInsertLayout(T form, Class<T> clazz, Context context, LinearLayout viewGroup) {
        this.mForm = form;
        this.mClazz = clazz;
        this.mContext = context;
        this.mLinearLayout = viewGroup;
        // The registry starts empty and nothing is added to viewGroup until an Insert method runs.
        list = new ArrayList<FormLayoutValue>();
    }

    /**
     * Adds a text entry with type code 1 and passes false to the layout's setVisibility; the
     * stored object is the inner edit text view, and the layout is returned so the caller can
     * adjust it further.
     */
    public BaseLayout InsertMyTextLayout(String IDofValue, String lable,
                                         boolean isenable, boolean ismust) {
        MyTextLayout layout = new MyTextLayout(mContext);
        layout.setVisibility(false);
        layout.setLableText(lable);
        layout.setEnabledEx(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        // Code 1 selects the text branches in InitFormData, checkFormdata and getFormData, and a
        // String setter in setValueByID.
        vaule.setmDataType(1);
        vaule.setObject(layout.getEditTextView());
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
        return layout;
    }

    /**
     * Registers the same kind of code-1 entry as InsertMyTextLayout, but attaches onClickListener
     * and passes true to setVisibility; reading, writing and checking behave identically.
     */
    public BaseLayout InsertMyTextLayoutWithSpeed(String IDofValue,
                                                  String lable, boolean isenable, boolean ismust,
                                                  View.OnClickListener onClickListener) {
        MyTextLayout layout = new MyTextLayout(mContext);
        layout.setClickListener(onClickListener);
        layout.setVisibility(true);
        layout.setLableText(lable);
        layout.setEnabledEx(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(1);
        vaule.setObject(layout.getEditTextView());
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
        return layout;
    }

    public void InsertMyDateLayout(String IDofValue, String lable,
                                   int dataType, boolean isenable, boolean ismust, Date defaultdate) {
        // A null default becomes the current time before the layout is built.
        if (defaultdate == null) defaultdate = new Date();
        MyDateLayout layout = new MyDateLayout(mContext, defaultdate, dataType);
        layout.setLableText(lable);
        layout.setEnabledEx(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        // The dataType argument goes only to MyDateLayout; the entry's code is always 0, which
        // makes setValueByID look for a setter taking Date.
        vaule.setmDataType(0);
        vaule.setObject(layout.getEditTextView());
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
    }

    /**
     * Wraps a caller-built table as code 7 with no label and required flag left false; no branch
     * in InitFormData, checkFormdata or getFormData handles code 7, so the table is reached only
     * through getLayoutByID.
     */
    public void insertTableLayout(String IDofValue, TableLayout tl) {
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(7);
        vaule.setObject(tl);
        vaule.setmLayout(tl);
        vaule.setmID(IDofValue);
        list.add(vaule);
        mLinearLayout.addView(tl);
    }

    /**
     * Adds a spinner entry with code 2 built from the given options; the stored object is the
     * spinner view.
     */
    public BaseLayout InsertMySelectLayout(String IDofValue, String lable,
                                           List<String> list, boolean isenable, boolean ismust) {
        MySelectLayout layout = new MySelectLayout(mContext, list);
        layout.setLableText(lable);
        layout.setEnabledEx(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(2);
        vaule.setObject(layout.getSpinnerView());
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        // The parameter named list shadows the field, so this.list is needed; without it the entry
        // would be appended to the option list instead of the registry.
        this.list.add(vaule);
        mLinearLayout.addView(layout);
        return layout;
    }

    /**
     * Same as the other InsertMySelectLayout, but also hands onItemSelectedListener to the layout
     * and returns nothing.
     */
    public void InsertMySelectLayout(String IDofValue, String lable,
                                     List<String> list, boolean isenable, boolean ismust,
                                     AdapterView.OnItemSelectedListener onItemSelectedListener) {
        MySelectLayout layout = new MySelectLayout(mContext, list,
                onItemSelectedListener);
        layout.setLableText(lable);
        layout.setEnabledEx(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(2);
        vaule.setObject(layout.getSpinnerView());
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        this.list.add(vaule);
        mLinearLayout.addView(layout);
    }

    /**
     * 插入工具按钮
     *
     * @param IDofValue
     * @param m
     */
    public void InsertMyToolBarLayout(String IDofValue, Map m) {
        MyToolBarLayout layout = new MyToolBarLayout(mContext, m);
        FormLayoutValue vaule = new FormLayoutValue();
        // Code 3 has no branch in the read, write or check loops, so the toolbar never touches the
        // form object; no label or required flag is recorded.
        vaule.setmDataType(3);
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        list.add(vaule);
        mLinearLayout.addView(layout);
    }

    /**
     * Adds a picture entry with code 4; isenable goes to the constructor and to setEnabled, and no
     * inner object is stored, so getObject returns null for it.
     */
    public BaseLayout InsertPictureLayout(String IDofValue,
                                          String Lable, boolean isenable, boolean ismust) {
        MyPictureLayout layout = new MyPictureLayout(mContext, Lable, isenable);
        layout.setEnabled(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        // For code 4, getFormData writes back only while the layout's isEnable field is true, so a
        // disabled picture entry leaves the form property untouched.
        vaule.setmDataType(4);
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(Lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
        return layout;
    }

    /**
     * Adds a recording entry with code 8, built the same way as the picture entry and likewise
     * written back only while the layout's isEnable is true.
     */
    public BaseLayout InsertRecordLayout(String IDofValue, String Lable, boolean isenable, boolean ismust) {
        MyRecordLayout layout = new MyRecordLayout(mContext, Lable, isenable);
        layout.setEnabled(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(8);
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(Lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
        return layout;
    }

    /**
     * Adds a two-button radio entry with code 5; InitFormData checks the first button only for the
     * value "1", and checkFormdata never tests this code even when ismust is true.
     */
    public void InsertRadiosLayout(String IDofValue, String lable,
                                   String text1, String text2, String[] Selected,
                                   boolean isenable, boolean ismust) {
        MyRadiosLayout layout = new MyRadiosLayout(mContext, lable, text1,
                text2, Selected);
        layout.setEnabled(isenable);
        layout.setMustItem(ismust);
        FormLayoutValue vaule = new FormLayoutValue();
        vaule.setmDataType(5);
        vaule.setmLayout(layout);
        vaule.setmID(IDofValue);
        vaule.setLable(lable);
        vaule.setMust(ismust);
        list.add(vaule);
        mLinearLayout.addView(layout);
    }

    /**
     * 插入一个定位信息组件
     *
     * @param positionId:位置ID对应的ID
     * @param positionAddress:位置地址对应的ID
     * @param onClickListener
     */
    public void InsertMyLocationLayout(String positionId, String positionAddress, View.OnClickListener onClickListener) {
        // One location view yields two entries sharing the same layout: code 6 bound to positionId
        // and code 9 bound to positionAddress, so each text maps to its own property while the
        // view is added only once.
        MyLocationLayout layout = new MyLocationLayout(mContext);
        layout.setClickListener(onClickListener);
        FormLayoutValue value = new FormLayoutValue();
        value.setmDataType(6);
        value.setObject(layout.getPositionId());
        value.setmLayout(layout);
        value.setmID(positionId);
        this.list.add(value);
        FormLayoutValue valueAdd = new FormLayoutValue();
        valueAdd.setmDataType(9);
        valueAdd.setObject(layout.getPositionAddress());
        valueAdd.setmLayout(layout);
        valueAdd.setmID(positionAddress);
        this.list.add(valueAdd);
        mLinearLayout.addView(layout);

    }

    /**
     * Adds a view without a registry entry, so it is never initialised, read, checked or found by
     * getLayoutByID.
     */
    public void InsertPictureLayout(View view) {
        mLinearLayout.addView(view);
    }

    /**
     * 最终通过ID获取到该Layout
     *
     * @param ID
     * @return
     */
    public Object getLayoutByID(String ID) {
        // Linear scan returning the layout of the first entry whose ID matches; with duplicate IDs
        // the earlier entry wins, and an unknown ID gives null. Both location IDs return the same
        // layout.
        Object layout = null;
        for (FormLayoutValue vaule : list) {
            if (vaule.getmID().equals(ID)) {
                layout = vaule.getmLayout();
                break;
            }
        }
        return layout;
    }

    /**
     * 初始化表单里面的数据
     */
    public void InitFormData() {
        // Each entry's getter value is pushed into its view by type code; codes 3 and 7 are
        // skipped. A reflection failure such as a missing getter is printed and ends the whole
        // loop, so entries after the failing one keep their previous contents.
        try {

            for (FormLayoutValue vaule : list) {
                if (vaule.getmDataType() == 1) {
                    //文本控件
                    MyTextLayout layout = (MyTextLayout) vaule.getmLayout();
                    // The getter for a text entry must return String, since the result is cast
                    // directly.
                    String value = (String) (getValueByID(vaule.getmID()));
                    layout.setEditeText(value);
                } else if (vaule.getmDataType() == 5) {
                    //RadioButton
                    MyRadiosLayout layout = (MyRadiosLayout) vaule.getmLayout();
                    String value = (String) (getValueByID(vaule.getmID()));
                    // Only the exact string "1" checks the first button; any other value, for
                    // example "0" or "", checks the second.
                    if (value.equals("1")) {
                        layout.getBtn1().setChecked(true);
                        layout.getBtn2().setChecked(false);
                    } else {
                        layout.getBtn2().setChecked(true);
                        layout.getBtn1().setChecked(false);
                    }
                } else if (vaule.getmDataType() == 6) {
                    //定位信息
                    MyLocationLayout layout = (MyLocationLayout) vaule.getmLayout();
                    String value = (String) (getValueByID(vaule.getmID()));
                    layout.setPositionIdText(value);
                } else if (vaule.getmDataType() == 9) {
                    //定位信息
                    MyLocationLayout layout = (MyLocationLayout) vaule.getmLayout();
                    String value = (String) (getValueByID(vaule.getmID()));
                    // Code 9 fills the address text of the same layout whose position ID text code
                    // 6 filled.
                    layout.setPositionAddressText(value);
                } else if (vaule.getmDataType() == 0) {
                    //日期选择
                    MyDateLayout layout = (MyDateLayout) vaule.getmLayout();
                    // The getter for a date entry must return Date.
                    Date date = (Date) getValueByID(vaule.getmID());
                    layout.setDate(date);
                } else if (vaule.getmDataType() == 2) {
                    //下拉列表
                    MySelectLayout layout = (MySelectLayout) vaule.getmLayout();
                    String value = (String) (getValueByID(vaule.getmID()));
                    layout.setSelectText(value);
                } else if (vaule.getmDataType() == 4) {
                    //图片列表
                    MyPictureLayout layout = (MyPictureLayout) vaule.getmLayout();
                    //初始化图片
                    String str_images = (String) getValueByID(vaule.getmID());
                    List<String> paths = new ArrayList<String>();
                    // The stored value is a comma-separated path list: "a.jpg,b.jpg" gives two
                    // paths, "a.jpg," gives one because split drops trailing empty strings, and
                    // null or "" gives an empty list, so initImage always receives a list.
                    if (str_images != null && str_images.length() > 0) {
                        String[] str = str_images.split(",");
                        for (String path : str) {
                            paths.add(path);
                        }
                    }
                    layout.initImage(paths);
                } else if (vaule.getmDataType() == 8) {
                    //录音列表
                    MyRecordLayout layout = (MyRecordLayout) vaule.getmLayout();
                    //初始化录音
                    String values = (String) getValueByID(vaule.getmID());
                    // The recording value is passed on unparsed and may be null.
                    layout.initMRecList(values);
                }
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最终验证数据的合法性
     *
     * @return ：返回没有填写的必填项
     */
    public String checkFormdata() {
        // Returns the labels of missing required entries, each followed by a comma. Only codes 1,
        // 0, 2, 4 and 8 are checked; radio and location entries are never reported.
        StringBuilder sb = new StringBuilder();
        // A leading comma is seeded so the final substring(1) can drop it: missing "Name" and
        // "Photo" build ",Name,Photo," and return "Name,Photo,", while nothing missing returns "".
        sb.append(",");
        try {
            for (FormLayoutValue vaule : list) {
                if (vaule.getmDataType() == 1) {
                    //文本控件
                    MyTextLayout layout = (MyTextLayout) vaule.getmLayout();
                    String value = layout.getEditeText();
                    if (vaule.isMust()) {
                        // A required text counts as missing when null, empty or containing "-请选择".
                        if (value == null || value.length() == 0 || value.indexOf("-请选择") != -1) {
                            sb.append(vaule.getLable()).append(",");
                        }
                    }
                } else if (vaule.getmDataType() == 0) {
                    //日期选择
                    MyDateLayout layout = (MyDateLayout) vaule.getmLayout();
                    if (vaule.isMust()) {
                        // A required date counts as missing until the layout reports it was set,
                        // regardless of the default date shown.
                        if (!layout.getHasSet()) {
                            sb.append(vaule.getLable()).append(",");
                        }
                    }
                } else if (vaule.getmDataType() == 2) {
                    //下拉列表
                    MySelectLayout layout = (MySelectLayout) vaule.getmLayout();
                    String value = layout.getSelectText();
                    if (vaule.isMust()) {
                        if (value == null || value.length() == 0 || value.indexOf("-请选择") != -1) {
                            sb.append(vaule.getLable()).append(",");
                        }
                    }
                } else if (vaule.getmDataType() == 4) {
                    //图片列表
                    MyPictureLayout layout = (MyPictureLayout) vaule.getmLayout();
                    // A required picture entry counts as missing when getImages returns null or an
                    // empty string.
                    String path = layout.getImages();
                    if (vaule.isMust()) {
                        if (path == null || path.length() == 0) {
                            sb.append(vaule.getLable()).append(",");
                        }
                    }
                } else if (vaule.getmDataType() == 8) {
                    //录音列表
                    MyRecordLayout layout = (MyRecordLayout) vaule.getmLayout();
                    // A required recording entry counts as missing when getRecords returns null or
                    // an empty string.
                    String path = layout.getRecords();
                    if (vaule.isMust()) {
                        if (path == null || path.length() == 0) {
                            sb.append(vaule.getLable()).append(",");
                        }
                    }
                }
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        String resultString = sb.toString();
        // The builder always holds at least the seeded comma, so substring(1) never goes out of
        // range.
        return resultString.substring(1, resultString.length());
    }

    /**
     * 从各控件读取数据写入表单封装类
     *
     * @return
     */
    public T getFormData() {


        // Each view value is written through the matching setter; codes 3 and 7 are skipped.
        // Reflection failures are printed and stop the loop, so later entries are not written, yet
        // mForm is still returned.
        try {
            for (FormLayoutValue vaule : list) {
                if (vaule.getmDataType() == 1) {
                    //文本控件
                    MyTextLayout layout = (MyTextLayout) vaule.getmLayout();
                    String value = layout.getEditeText();
                    // Passing the type code lets setValueByID choose between a String and a Date
                    // setter.
                    setValueByID(vaule.getmID(), vaule.getmDataType(), value);
                } else if (vaule.getmDataType() == 6) {
                    MyLocationLayout layout = (MyLocationLayout) vaule.getmLayout();
                    String value = layout.getPositionIdText();
                    setValueByID(vaule.getmID(), vaule.getmDataType(), value);
                } else if (vaule.getmDataType() == 9) {
                    MyLocationLayout layout = (MyLocationLayout) vaule.getmLayout();
                    String value = layout.getPositionAddressText();
                    setValueByID(vaule.getmID(), vaule.getmDataType(), value);
                } else if (vaule.getmDataType() == 5) {
                    //RadioButton
                    MyRadiosLayout layout = (MyRadiosLayout) vaule.getmLayout();
                    String value = layout.getSlected();
                    setValueByID(vaule.getmID(), vaule.getmDataType(), value);
                } else if (vaule.getmDataType() == 0) {
                    //日期选择
                    MyDateLayout layout = (MyDateLayout) vaule.getmLayout();
                    Date date = layout.getDate();
                    // A date entry's value goes to a setter taking Date.
                    setValueByID(vaule.getmID(), vaule.getmDataType(), date);
                } else if (vaule.getmDataType() == 2) {
                    //下拉列表
                    MySelectLayout layout = (MySelectLayout) vaule.getmLayout();
                    String value = layout.getSelectText();
                    setValueByID(vaule.getmID(), vaule.getmDataType(), value);
                } else if (vaule.getmDataType() == 4) {
                    //图片列表
                    MyPictureLayout layout = (MyPictureLayout) vaule.getmLayout();
                    if (layout.isEnable) {
                        String path = layout.getImages();
                        setValueByID(vaule.getmID(), vaule.getmDataType(), path);
                    }
                } else if (vaule.getmDataType() == 8) {
                    //录音
                    MyRecordLayout layout = (MyRecordLayout) vaule.getmLayout();
                    if (layout.isEnable) {
                        String path = layout.getRecords();
                        setValueByID(vaule.getmID(), vaule.getmDataType(), path);
                    }
                }
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Returns the instance given to the constructor, now updated in place.
        return mForm;
    }


    /**
     * Looks up the public one-argument setter: code 0 needs a Date parameter, codes 1, 2, 4, 5, 6,
     * 8 and 9 need String; for example ID "address" with code 1 needs a setter named "set" plus
     * the converted ID taking String. getFormData passes only codes that match a branch, and
     * reflection exceptions propagate to the caller.
     */
    @SuppressWarnings("unchecked")
    private void setValueByID(String ID, int datatype, Object Value)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method meta = null;
        Class classType = mClazz;
        if (datatype == 0) {
            //日期表形
            meta = classType.getMethod("set" + AppUtils.toUpperCaseFirstOne(ID), Date.class);
        } else if (datatype == 1 || datatype == 2 || datatype == 5 || datatype == 4 || datatype == 6 || datatype == 8 || datatype == 9) {
            meta = classType.getMethod("set" + AppUtils.toUpperCaseFirstOne(ID), String.class);
        }
        meta.invoke(mForm, Value);
    }

    /**
     * Looks up a public no-argument method named "get" plus the converted ID and returns its raw
     * result; only the "get" prefix is tried.
     */
    @SuppressWarnings("unchecked")
    private Object getValueByID(String ID) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Class classType = mClazz;
        Method meta = classType.getMethod("get"
                + AppUtils.toUpperCaseFirstOne(ID));
        Object result = meta.invoke(mForm);
        return result;
    }

}
