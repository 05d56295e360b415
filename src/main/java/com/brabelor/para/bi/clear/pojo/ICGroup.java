/*
 * Carries one IC group row: code, name, parent code, a preload flag and a sort value. Each group
 * points to its parent through c_GROUP_CODE_P, which gives the groups a tree shape.
 */
package com.brabelor.para.bi.clear.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 集群参数服务表
 */
public class ICGroup extends AuditableParamPojo{

    private static final long serialVersionUID = -4657112331841964404L;

    /**
     *  参数集编号
     */
    private String c_GROUP_CODE;

    /**
     *  参数集名称
     */
    private String c_GROUP_NAME;

    /**
     *  父节点编号             
     */
    private String c_GROUP_CODE_P;

    /**
     *  是否预加载
     */
    private String c_IDF_FLAG;

    /**
     *  排序
     */
    private String c_ORDER_BY;

    public String getC_GROUP_CODE() {
        return c_GROUP_CODE;
    }

    public void setC_GROUP_CODE(String c_GROUP_CODE) {
        this.c_GROUP_CODE = c_GROUP_CODE;
    }

    public String getC_GROUP_NAME() {
        return c_GROUP_NAME;
    }

    public void setC_GROUP_NAME(String c_GROUP_NAME) {
        this.c_GROUP_NAME = c_GROUP_NAME;
    }

    /**
     * The parent code is plain text; nothing here checks that it names an existing group or that
     * the chain of parents has no cycle.
     */
    public String getC_GROUP_CODE_P() {
        return c_GROUP_CODE_P;
    }

    public void setC_GROUP_CODE_P(String c_GROUP_CODE_P) {
        this.c_GROUP_CODE_P = c_GROUP_CODE_P;
    }

    public String getC_IDF_FLAG() {
        return c_IDF_FLAG;
    }

    public void setC_IDF_FLAG(String c_IDF_FLAG) {
        this.c_IDF_FLAG = c_IDF_FLAG;
    }

    /**
     * The sort value is a String, so comparing it as text puts 10 before 9.
     */
    public String getC_ORDER_BY() {
        return c_ORDER_BY;
    }

    public void setC_ORDER_BY(String c_ORDER_BY) {
        this.c_ORDER_BY = c_ORDER_BY;
    }

}
