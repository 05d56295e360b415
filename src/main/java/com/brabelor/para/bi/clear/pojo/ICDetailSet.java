/*
 * Carries one IC detail row: the IC code and name, the group it sits under and a published flag,
 * each held as a String that matches a column in ICDetailSetColumnName.
 */
package com.brabelor.para.bi.clear.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 集群参数服务表明细
 */
public class ICDetailSet extends BasePojo{

    private static final long serialVersionUID = -1564191937126102475L;

    /**
     *  IC编号
     */
    private String c_IC_CODE;

    /**
     *  IC名称
     */
    private String c_IC_NAME;
    /**
     *  父节点编号
     */
    private String c_GROUP_CODE;

    /**
     *  父节点名称
     */
    private String c_GROUP_NAME;

    /**
     *  是否已公开
     */
    private String c_ISPUB;

    public String getC_IC_CODE() {
        return c_IC_CODE;
    }

    public void setC_IC_CODE(String c_IC_CODE) {
        this.c_IC_CODE = c_IC_CODE;
    }

    public String getC_IC_NAME() {
        return c_IC_NAME;
    }

    public void setC_IC_NAME(String c_IC_NAME) {
        this.c_IC_NAME = c_IC_NAME;
    }

    /**
     * The group name is stored alongside the group code and is never looked up from it here.
     */
    public String getC_GROUP_CODE() {
        return c_GROUP_CODE;
    }

    public void setC_GROUP_CODE(String c_GROUP_CODE) {
        this.c_GROUP_CODE = c_GROUP_CODE;
    }

    /**
     * The published flag is kept as raw text; no conversion to boolean happens in this class.
     */
    public String getC_ISPUB() {
        return c_ISPUB;
    }

    public void setC_ISPUB(String c_ISPUB) {
        this.c_ISPUB = c_ISPUB;
    }

    public String getC_GROUP_NAME() {
        return c_GROUP_NAME;
    }

    public void setC_GROUP_NAME(String c_GROUP_NAME) {
        this.c_GROUP_NAME = c_GROUP_NAME;
    }

}
