/*
 * Groups four collections that are used together while building cash-flow data: a map from keys to
 * string lists, a map of CashItem objects by key, and two string lists. Each starts empty and is
 * never null unless a setter passes null. Getters return the live collections, so callers fill
 * them in place, and setters replace them outright.
 */
package com.brabelor.data.ac.zjlcashbrow.utils;

import com.brabelor.para.bi.cashitem.pojo.CashItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金流水辅助类，需要记录一些对象
 */
public class CashBrowsAssistPojo {

    /**
     * 检查数据字段结构
     */
    private HashMap<String, ArrayList<String>> markMap = new HashMap<String, ArrayList<String>>();
    /**
     * 字典项目
     */
    private HashMap<String, CashItem> benMap = new HashMap<String, CashItem>();

    /**
     * 资金子项目集合
     */
    private ArrayList<String> subList = new ArrayList<String>();

    /**
     * 参数设置
     */
    private ArrayList<String> paraList = new ArrayList<String>();

    public HashMap<String, ArrayList<String>> getMarkMap() {
        return markMap;
    }

    public void setMarkMap(HashMap<String, ArrayList<String>> markMap) {
        this.markMap = markMap;
    }

    public HashMap<String, CashItem> getBenMap() {
        return benMap;
    }

    public void setBenMap(HashMap<String, CashItem> benMap) {
        this.benMap = benMap;
    }

    public ArrayList<String> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<String> subList) {
        this.subList = subList;
    }

    public ArrayList<String> getParaList() {
        return paraList;
    }

    public void setParaList(ArrayList<String> paraList) {
        this.paraList = paraList;
    }
}
