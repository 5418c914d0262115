/*
 * Builds the definitions of the search fields for a Qpi task list. The option lists come from the
 * QpiUserStander that SPUtils returns, and that object is fetched again on every call.
 * createQpiTaskSearch returns five select fields keyed by name. findQpiType and
 * findQpiProfessionalType get the type options for one chosen professional by splitting each
 * qpiTypeList entry on "_".
 */
package com.alsavan.DataCollect.Task;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.UserInfo.MapFieldValue;
import com.alsavan.DataCollect.UserInfo.MapMobieField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QpiTaskService {
    /**
     * The fields go into a LinkedHashMap, so iterating it gives them in viewNum order 1 to 5. Each
     * field is stored under its name, such as qpiProfessional or state.
     */
    public Map<String, MapMobieField> createQpiTaskSearch(){
        Map<String, MapMobieField> m = new LinkedHashMap<>();
        //专业
        new MapMobieField();
        MapMobieField field1 = new MapMobieField();
        field1.setChName("专业");
        field1.setFieldType("SelectText");
        field1.setName("qpiProfessional");
        field1.setViewNum("1");
        // Each professional string serves as both value and meaning. The set does not remove
        // duplicate strings, because MapFieldValue does not override equals or hashCode.
        // LinkedHashSet only keeps the order of the source list.
        Set<MapFieldValue>s1 = new LinkedHashSet<MapFieldValue>();
        List<String> qpips = SPUtils.findQpiUserStander(MyApplication.getmAppContext()).getQpiProfessionalList();
        for(String str : qpips) {
            MapFieldValue mfv = new MapFieldValue();
            mfv.setFieldValue(str);
            mfv.setFieldValueMean(str);
            s1.add(mfv);
        }  
        field1.setMapFieldValues(s1);
        m.put(field1.getName(), field1);
        
        //类别
        new MapMobieField();
        MapMobieField field2 = new MapMobieField();
        field2.setChName("类别");
        field2.setFieldType("SelectText");
        field2.setName("qpiType");
        field2.setViewNum("2");
        // The type options are left empty here. findQpiType below builds entries of this shape for
        // one professional.
        Set<MapFieldValue>s2 = new HashSet<MapFieldValue>();
        field2.setMapFieldValues(s2);
        m.put(field2.getName(), field2);
        
        //频次
        new MapMobieField();
        MapMobieField field3 = new MapMobieField();
        field3.setChName("频次");
        field3.setFieldType("SelectText");
        field3.setName("frequency");
        field3.setViewNum("3");
        Set<MapFieldValue>s3 = new LinkedHashSet<MapFieldValue>();
        List<String >ps = SPUtils.findQpiUserStander(MyApplication.getmAppContext()).getFrequencyList();
        for(String str : ps) {
            MapFieldValue mfv = new MapFieldValue();
            mfv.setFieldValue(str);
            mfv.setFieldValueMean(str);
            s3.add(mfv);
        }
        field3.setMapFieldValues(s3);
        m.put(field3.getName(), field3);

        //状态
        new MapMobieField();
        MapMobieField field4 = new MapMobieField();
        field4.setChName("状态");
        field4.setFieldType("SelectText");
        field4.setName("state");
        field4.setViewNum("4");
        Set<MapFieldValue>s4 = new LinkedHashSet<MapFieldValue>();
        // Fixed status codes 0, 1 and 2, each paired with its label. The same mfv variable is
        // reused, so a new object must be created before each add.
        MapFieldValue mfv = new MapFieldValue();
        mfv.setFieldValue("0");
        mfv.setFieldValueMean("未完成");
        s4.add(mfv);
        mfv = new MapFieldValue();
        mfv.setFieldValue("1");
        mfv.setFieldValueMean("在执行");
        s4.add(mfv);
        mfv = new MapFieldValue();
        mfv.setFieldValue("2");
        mfv.setFieldValueMean("已完成");
        s4.add(mfv);
        field4.setMapFieldValues(s4);
        m.put(field4.getName(), field4);

        //同步标识
        new MapMobieField();
        MapMobieField field5 = new MapMobieField();
        field5.setChName("同步");
        field5.setFieldType("SelectText");
        field5.setName("sysFlag");
        field5.setViewNum("5");
        Set<MapFieldValue>s5 = new LinkedHashSet<MapFieldValue>();
        mfv = new MapFieldValue();
        mfv.setFieldValue("0");
        mfv.setFieldValueMean("未同步");
        s5.add(mfv);
        mfv = new MapFieldValue();
        mfv.setFieldValue("1");
        mfv.setFieldValueMean("已同步");
        s5.add(mfv);
        field5.setMapFieldValues(s5);
        m.put(field5.getName(), field5);
        
        return m;
    }

    /**
     * Always starts with "所有", followed by the type part of each entry whose professional part
     * matches. For example, the entries ["A_x","A_y","B_z"] with professional "A" give
     * ["所有","x","y"]. Only the first two parts are read, so "A_x_y" adds "x". The match is exact
     * and case-sensitive.
     */
    public List<String> findQpiProfessionalType(String QpiProfessional){
        List<String>returnList = new ArrayList<>();
        returnList.add("所有");
        List<String>temp = SPUtils.findQpiUserStander(MyApplication.getmAppContext()).getQpiTypeList();
        for(String s : temp){
            String []ss = s.split("_");
            if(ss[0].equals(QpiProfessional)){
                returnList.add(ss[1]);
            }
        }
        return returnList;
    }
    /**
     * Uses the same matching as findQpiProfessionalType but has no "所有" entry. It wraps each type
     * in a MapFieldValue with the same value and meaning, ready for the qpiType field.
     */
    public Set<MapFieldValue> findQpiType(String QpiProfessional){
        Set<MapFieldValue>set = new LinkedHashSet<>();
        List<String>temp = SPUtils.findQpiUserStander(MyApplication.getmAppContext()).getQpiTypeList();
        for(String s : temp){
            String []ss = s.split("_");
            if(ss[0].equals(QpiProfessional)){              
                MapFieldValue mfv = new MapFieldValue();
                mfv.setFieldValue(ss[1]);
                mfv.setFieldValueMean(ss[1]);
                set.add(mfv);
            }
        }
        return set;
    }
}
