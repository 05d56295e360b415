/*
 * Carries report query criteria as a serializable bean with one getter and setter per field and no
 * logic. The numeric fields start at 0, and the strings and dates start at null until set.
 */
package com.brabelor.fina.pub;

import java.io.Serializable;
import java.util.Date;

/**
 * 财务报表查询条件（前台以 JSON 传入）
 */
public class QUERY implements Serializable {

    private static final long serialVersionUID = 1L;

    private String c_Set_Code;  // 组合（套账）代码
    private String c_Plan_Code;  // 科目方案代码
    private String c_KM_Code;  // 科目代码
    private String c_KM_Code_T;  // 品种科目代码
    private String c_DC_Code;  // 币种代码
    /**
     * java.util.Date also carries a time of day, so start and end hold whatever time the caller
     * supplied.
     */
    private Date d_Start_Date;  // 开始日期
    private Date d_End_Date;  // 结束日期
    /**
     * 0 is also the value read back when this criterion was never set, so 0 cannot be told apart
     * from unset.
     */
    private int n_Book_Type = 0;  // 账簿类型
    private int n_Book_Attr = 0;  // 账簿属性
    private int n_Year = 0;  // 年度

    public String getC_Set_Code() {
        return c_Set_Code;
    }

    public void setC_Set_Code(String c_Set_Code) {
        this.c_Set_Code = c_Set_Code;
    }

    public String getC_Plan_Code() {
        return c_Plan_Code;
    }

    public void setC_Plan_Code(String c_Plan_Code) {
        this.c_Plan_Code = c_Plan_Code;
    }

    public String getC_KM_Code() {
        return c_KM_Code;
    }

    public void setC_KM_Code(String c_KM_Code) {
        this.c_KM_Code = c_KM_Code;
    }

    public String getC_KM_Code_T() {
        return c_KM_Code_T;
    }

    public void setC_KM_Code_T(String c_KM_Code_T) {
        this.c_KM_Code_T = c_KM_Code_T;
    }

    public String getC_DC_Code() {
        return c_DC_Code;
    }

    public void setC_DC_Code(String c_DC_Code) {
        this.c_DC_Code = c_DC_Code;
    }

    public Date getD_Start_Date() {
        // Returns the stored Date object itself, so a caller that changes it changes this query.
        return d_Start_Date;
    }

    public void setD_Start_Date(Date d_Start_Date) {
        // Stores the caller's Date object itself, not a copy, so later changes to that object show
        // here.
        this.d_Start_Date = d_Start_Date;
    }

    public Date getD_End_Date() {
        return d_End_Date;
    }

    public void setD_End_Date(Date d_End_Date) {
        this.d_End_Date = d_End_Date;
    }

    public int getN_Book_Type() {
        return n_Book_Type;
    }

    public void setN_Book_Type(int n_Book_Type) {
        this.n_Book_Type = n_Book_Type;
    }

    public int getN_Book_Attr() {
        return n_Book_Attr;
    }

    public void setN_Book_Attr(int n_Book_Attr) {
        this.n_Book_Attr = n_Book_Attr;
    }

    public int getN_Year() {
        return n_Year;
    }

    public void setN_Year(int n_Year) {
        this.n_Year = n_Year;
    }
}
