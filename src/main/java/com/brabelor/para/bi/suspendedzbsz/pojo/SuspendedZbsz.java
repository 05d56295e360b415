/*
 * Holds one record of suspended-security indicator settings for a portfolio as plain string
 * fields, each with a getter and a setter and no logic between them. Every field starts as the
 * empty string, so a new instance returns "" from each getter rather than null. The fields form
 * numbered slots 1 to 8, and each slot has a link item, an item name, an item code and an item
 * value. There are also two value-type fields, eleven named indicator groups that each hold a
 * name, a code and a value, and two link fields, c_DYSSJ_LJ and c_XYSSJ_LJ. No method reads or
 * changes any field but its own, so calls may come in any order and each setter just overwrites
 * one field.
 */
package com.brabelor.para.bi.suspendedzbsz.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @className SuspendedZbsz
 * @Description 停牌指标实体类
 */
public class SuspendedZbsz extends BasePojo {
    /**
     * Java serialization compares this value between the writing side and the reading side. If
     * instances are serialized, a field missing from an older stream comes back null rather than
     * "", because deserialization does not run this class's field initializers.
     */
    private static final long serialVersionUID = 1L;
    // 组合代码
    private String c_PORT_CODE = "";
    // 组合名称
    private String c_PORE_NAME = "";
    // 联结项A
    private String c_ITEM_LJ1 = "";
    // 联结项B
    private String c_ITEM_LJ2 = "";
    // 联结项C
    private String c_ITEM_LJ3 = "";
    // 联结项D
    private String c_ITEM_LJ4 = "";
    // 联结项E
    private String c_ITEM_LJ5 = "";
    // 联结项F
    private String c_ITEM_LJ6 = "";
    // 联结项G
    private String c_ITEM_LJ7 = "";
    // 联结项H
    private String c_ITEM_LJ8 = "";

    // 指标事项A
    private String c_ITEM_NAME1 = "";
    // 指标事项B
    private String c_ITEM_NAME2 = "";
    // 指标事项C
    private String c_ITEM_NAME3 = "";
    // 指标事项D
    private String c_ITEM_NAME4 = "";
    // 指标事项E
    private String c_ITEM_NAME5 = "";
    // 指标事项F
    private String c_ITEM_NAME6 = "";
    // 指标事项G
    private String c_ITEM_NAME7 = "";
    //  指标事项H
    private String c_ITEM_NAME8 = "";


    // 指标代码A
    private String c_ITEM_CODE1 = "";
    // 指标代码B
    private String c_ITEM_CODE2 = "";
    // 指标代码C
    private String c_ITEM_CODE3 = "";
    // 指标代码D
    private String c_ITEM_CODE4 = "";
    // 指标代码E
    private String c_ITEM_CODE5 = "";
    // 指标代码F
    private String c_ITEM_CODE6 = "";
    // 指标代码G
    private String c_ITEM_CODE7 = "";
    //  指标代码H
    private String c_ITEM_CODE8 = "";



    // 值类型A
    private String c_VALUE_TYPE1 = "";
    // 值类型B
    private String c_VALUE_TYPE2 = "";

    // 指标项A值
    private String c_ITEM_VALUE1 = "";
    // 指标项B值
    private String c_ITEM_VALUE2 = "";
    // 指标项C值
    private String c_ITEM_VALUE3 = "";
    // 指标项D值
    private String c_ITEM_VALUE4 = "";
    // 指标项E值
    private String c_ITEM_VALUE5 = "";
    // 指标项F值
    private String c_ITEM_VALUE6 = "";
    // 指标项G值
    private String c_ITEM_VALUE7 = "";
    //  指标项H值
    private String c_ITEM_VALUE8 = "";

    // 停牌时间-联结项
    private String c_DYSSJ_LJ = "";
    // 停牌时间-联结项
    private String c_XYSSJ_LJ = "";

    // 采用固值法名称
    private String c_CYGZJG_NAME = "";
    // 关联信息披露名称
    private String c_GLXXXX_NAME = "";
    // 涉股固定日停牌名称
    private String c_SGGZRTZG_NAME = "";
    // ATP自行估值名称
    private String c_ATPZHJYR_NAME = "";
    // 具体行业下限名称
    private String c_JXXJRXZ_NAME = "";
    // 恒权停牌中股估计值名称
    private String c_HQTZZGGHQ_NAME = "";
    // 区间上股名称
    private String c_QJSG_NAME = "";
    // 停牌起始时间名称
    private String c_DYSSJ_NAME = "";
    // 停牌结束时间名称
    private String c_XYSSJ_NAME = "";


    // 采用固值法代码
    private String c_CYGZJG_CODE = "";
    // 关联信息披露代码
    private String c_GLXXXX_CODE = "";
    // 涉股固定日停牌代码
    private String c_SGGZRTZG_CODE = "";
    // ATP自行估值代码
    private String c_ATPZHJYR_CODE = "";
    // 具体行业下限代码
    private String c_JXXJRXZ_CODE = "";
    // 恒权停牌中股估计值代码
    private String c_HQTZZGGHQ_CODE = "";
    // 区间上股代码
    private String c_QJSG_CODE = "";
    // 停牌起始时间代码
    private String c_DYSSJ_CODE = "";
    // 停牌结束时间代码
    private String c_XYSSJ_CODE = "";

    // 采用固值法值
    private String c_CYGZJG_VALUE = "";
    // 关联信息披露值
    private String c_GLXXXX_VALUE = "";
    // 涉股固定日停牌值
    private String c_SGGZRTZG_VALUE = "";
    // ATP自行估值值
    private String c_ATPZHJYR_VALUE = "";
    // 具体行业下限值
    private String c_JXXJRXZ_VALUE = "";
    // 恒权停牌中股估计值
    private String c_HQTZZGGHQ_VALUE = "";

    // 区间上股值
    private String c_QJSG_VALUE = "";
    // 停牌起始时间值
    private String c_DYSSJ_VALUE = "";
    // 停牌结束时间值
    private String c_XYSSJ_VALUE = "";



    /**
     * Returns the stored reference as it is. It is "" for a new instance and null only after
     * setC_PORT_CODE(null), so a caller that compares the result with equals should put the
     * literal first or check for null.
     */
    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    /**
     * Stores the argument with no trimming, length check or null guard. Passing null replaces the
     * "" default, and getC_PORT_CODE() then returns null.
     */
    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    /**
     * Nothing in the class keeps this name consistent with c_PORT_CODE. A caller that changes the
     * code must set the name as well.
     */
    public String getC_PORE_NAME() {
        return c_PORE_NAME;
    }

    /**
     * Under JavaBeans introspection, the property name is this method name minus "set", with its
     * first letter lowered only when the second character is not upper case. "C_PORE_NAME" has '_'
     * second, so the property becomes c_PORE_NAME, which matches the field name.
     */
    public void setC_PORE_NAME(String c_PORE_NAME) {
        this.c_PORE_NAME = c_PORE_NAME;
    }

    /**
     * Link item of slot 1. The accessors for slots 1 to 7 sit in this run, while getC_ITEM_LJ8,
     * getC_ITEM_NAME8, getC_ITEM_VALUE8 and getC_ITEM_CODE8 sit further down, so a change to every
     * numbered slot has to reach both places.
     */
    public String getC_ITEM_LJ1() {
        return c_ITEM_LJ1;
    }

    /**
     * Overwrites only the slot-1 link. The matching name, code and value in slot 1 stay as they
     * were, because no setter here updates another field.
     */
    public void setC_ITEM_LJ1(String c_ITEM_LJ1) {
        this.c_ITEM_LJ1 = c_ITEM_LJ1;
    }

    public String getC_ITEM_LJ2() {
        return c_ITEM_LJ2;
    }

    public void setC_ITEM_LJ2(String c_ITEM_LJ2) {
        this.c_ITEM_LJ2 = c_ITEM_LJ2;
    }

    public String getC_ITEM_LJ3() {
        return c_ITEM_LJ3;
    }

    public void setC_ITEM_LJ3(String c_ITEM_LJ3) {
        this.c_ITEM_LJ3 = c_ITEM_LJ3;
    }

    public String getC_ITEM_LJ4() {
        return c_ITEM_LJ4;
    }

    public void setC_ITEM_LJ4(String c_ITEM_LJ4) {
        this.c_ITEM_LJ4 = c_ITEM_LJ4;
    }

    public String getC_ITEM_LJ5() {
        return c_ITEM_LJ5;
    }

    public void setC_ITEM_LJ5(String c_ITEM_LJ5) {
        this.c_ITEM_LJ5 = c_ITEM_LJ5;
    }

    public String getC_ITEM_LJ6() {
        return c_ITEM_LJ6;
    }

    public void setC_ITEM_LJ6(String c_ITEM_LJ6) {
        this.c_ITEM_LJ6 = c_ITEM_LJ6;
    }

    public String getC_ITEM_LJ7() {
        return c_ITEM_LJ7;
    }

    public void setC_ITEM_LJ7(String c_ITEM_LJ7) {
        this.c_ITEM_LJ7 = c_ITEM_LJ7;
    }

    /**
     * Item name of slot 1. The field comments pair the families by letter, A for index 1 through H
     * for index 8, so name 1, code 1, link 1 and value 1 describe one slot. The class does not
     * require that they be filled together.
     */
    public String getC_ITEM_NAME1() {
        return c_ITEM_NAME1;
    }

    public void setC_ITEM_NAME1(String c_ITEM_NAME1) {
        this.c_ITEM_NAME1 = c_ITEM_NAME1;
    }

    public String getC_ITEM_NAME2() {
        return c_ITEM_NAME2;
    }

    public void setC_ITEM_NAME2(String c_ITEM_NAME2) {
        this.c_ITEM_NAME2 = c_ITEM_NAME2;
    }

    public String getC_ITEM_NAME3() {
        return c_ITEM_NAME3;
    }

    public void setC_ITEM_NAME3(String c_ITEM_NAME3) {
        this.c_ITEM_NAME3 = c_ITEM_NAME3;
    }

    public String getC_ITEM_NAME4() {
        return c_ITEM_NAME4;
    }

    public void setC_ITEM_NAME4(String c_ITEM_NAME4) {
        this.c_ITEM_NAME4 = c_ITEM_NAME4;
    }

    public String getC_ITEM_NAME5() {
        return c_ITEM_NAME5;
    }

    public void setC_ITEM_NAME5(String c_ITEM_NAME5) {
        this.c_ITEM_NAME5 = c_ITEM_NAME5;
    }

    public String getC_ITEM_NAME6() {
        return c_ITEM_NAME6;
    }

    public void setC_ITEM_NAME6(String c_ITEM_NAME6) {
        this.c_ITEM_NAME6 = c_ITEM_NAME6;
    }

    public String getC_ITEM_NAME7() {
        return c_ITEM_NAME7;
    }

    public void setC_ITEM_NAME7(String c_ITEM_NAME7) {
        this.c_ITEM_NAME7 = c_ITEM_NAME7;
    }

    /**
     * Item code of slot 1. It is held apart from the item name, so a lookup by code and a display
     * by name can disagree if only one of them was set.
     */
    public String getC_ITEM_CODE1() {
        return c_ITEM_CODE1;
    }

    public void setC_ITEM_CODE1(String c_ITEM_CODE1) {
        this.c_ITEM_CODE1 = c_ITEM_CODE1;
    }

    public String getC_ITEM_CODE2() {
        return c_ITEM_CODE2;
    }

    public void setC_ITEM_CODE2(String c_ITEM_CODE2) {
        this.c_ITEM_CODE2 = c_ITEM_CODE2;
    }

    public String getC_ITEM_CODE3() {
        return c_ITEM_CODE3;
    }

    public void setC_ITEM_CODE3(String c_ITEM_CODE3) {
        this.c_ITEM_CODE3 = c_ITEM_CODE3;
    }

    public String getC_ITEM_CODE4() {
        return c_ITEM_CODE4;
    }

    public void setC_ITEM_CODE4(String c_ITEM_CODE4) {
        this.c_ITEM_CODE4 = c_ITEM_CODE4;
    }

    public String getC_ITEM_CODE5() {
        return c_ITEM_CODE5;
    }

    public void setC_ITEM_CODE5(String c_ITEM_CODE5) {
        this.c_ITEM_CODE5 = c_ITEM_CODE5;
    }

    public String getC_ITEM_CODE6() {
        return c_ITEM_CODE6;
    }

    public void setC_ITEM_CODE6(String c_ITEM_CODE6) {
        this.c_ITEM_CODE6 = c_ITEM_CODE6;
    }

    public String getC_ITEM_CODE7() {
        return c_ITEM_CODE7;
    }

    public void setC_ITEM_CODE7(String c_ITEM_CODE7) {
        this.c_ITEM_CODE7 = c_ITEM_CODE7;
    }

    /**
     * There are only two value-type fields for eight item values, and no code in this class ties
     * c_VALUE_TYPE1 or c_VALUE_TYPE2 to any particular slot.
     */
    public String getC_VALUE_TYPE1() {
        return c_VALUE_TYPE1;
    }

    /**
     * Stores the text given with no check against a fixed set of type values. Any string,
     * including "" or null, is kept as it is.
     */
    public void setC_VALUE_TYPE1(String c_VALUE_TYPE1) {
        this.c_VALUE_TYPE1 = c_VALUE_TYPE1;
    }

    public String getC_VALUE_TYPE2() {
        return c_VALUE_TYPE2;
    }

    public void setC_VALUE_TYPE2(String c_VALUE_TYPE2) {
        this.c_VALUE_TYPE2 = c_VALUE_TYPE2;
    }

    /**
     * Item values are held as strings, so a number or date is kept in whatever text form the
     * caller set. For example, "0.5" and "0.50" are different values to equals, and any parsing is
     * up to the caller.
     */
    public String getC_ITEM_VALUE1() {
        return c_ITEM_VALUE1;
    }

    public void setC_ITEM_VALUE1(String c_ITEM_VALUE1) {
        this.c_ITEM_VALUE1 = c_ITEM_VALUE1;
    }

    public String getC_ITEM_VALUE2() {
        return c_ITEM_VALUE2;
    }

    public void setC_ITEM_VALUE2(String c_ITEM_VALUE2) {
        this.c_ITEM_VALUE2 = c_ITEM_VALUE2;
    }

    public String getC_ITEM_VALUE3() {
        return c_ITEM_VALUE3;
    }

    public void setC_ITEM_VALUE3(String c_ITEM_VALUE3) {
        this.c_ITEM_VALUE3 = c_ITEM_VALUE3;
    }

    public String getC_ITEM_VALUE4() {
        return c_ITEM_VALUE4;
    }

    public void setC_ITEM_VALUE4(String c_ITEM_VALUE4) {
        this.c_ITEM_VALUE4 = c_ITEM_VALUE4;
    }

    public String getC_ITEM_VALUE5() {
        return c_ITEM_VALUE5;
    }

    public void setC_ITEM_VALUE5(String c_ITEM_VALUE5) {
        this.c_ITEM_VALUE5 = c_ITEM_VALUE5;
    }

    public String getC_ITEM_VALUE6() {
        return c_ITEM_VALUE6;
    }

    public void setC_ITEM_VALUE6(String c_ITEM_VALUE6) {
        this.c_ITEM_VALUE6 = c_ITEM_VALUE6;
    }

    public String getC_ITEM_VALUE7() {
        return c_ITEM_VALUE7;
    }

    public void setC_ITEM_VALUE7(String c_ITEM_VALUE7) {
        this.c_ITEM_VALUE7 = c_ITEM_VALUE7;
    }

    /**
     * Link item of slot 8. It works like slots 1 to 7 even though its accessors are placed apart
     * from theirs.
     */
    public String getC_ITEM_LJ8() {
        return c_ITEM_LJ8;
    }

    public void setC_ITEM_LJ8(String c_ITEM_LJ8) {
        this.c_ITEM_LJ8 = c_ITEM_LJ8;
    }

    /**
     * Item name of slot 8, the last index. There is no ninth slot, so a ninth item has nowhere to
     * go without new fields.
     */
    public String getC_ITEM_NAME8() {
        return c_ITEM_NAME8;
    }

    public void setC_ITEM_NAME8(String c_ITEM_NAME8) {
        this.c_ITEM_NAME8 = c_ITEM_NAME8;
    }

    /**
     * Value of slot 8. Like the other slot values it starts as "", so an unset slot and a slot
     * explicitly set to "" look the same to a caller.
     */
    public String getC_ITEM_VALUE8() {
        return c_ITEM_VALUE8;
    }

    public void setC_ITEM_VALUE8(String c_ITEM_VALUE8) {
        this.c_ITEM_VALUE8 = c_ITEM_VALUE8;
    }

    /**
     * Link field for the DYSSJ indicator. It has no numbered partner and is tied by prefix to
     * c_DYSSJ_NAME, c_DYSSJ_CODE and c_DYSSJ_VALUE.
     */
    public String getC_DYSSJ_LJ() {
        return c_DYSSJ_LJ;
    }

    public void setC_DYSSJ_LJ(String c_DYSSJ_LJ) {
        this.c_DYSSJ_LJ = c_DYSSJ_LJ;
    }

    /**
     * Link field for the XYSSJ indicator. It follows the same pattern as c_DYSSJ_LJ and is
     * independent of it.
     */
    public String getC_XYSSJ_LJ() {
        return c_XYSSJ_LJ;
    }

    public void setC_XYSSJ_LJ(String c_XYSSJ_LJ) {
        this.c_XYSSJ_LJ = c_XYSSJ_LJ;
    }

    /**
     * Name of the first named indicator group. Each of the eleven groups, CYGZJG through
     * ZGJDYZDJXY, has exactly one name, one code and one value field. Only DYSSJ and XYSSJ also
     * have a link field.
     */
    public String getC_CYGZJG_NAME() {
        return c_CYGZJG_NAME;
    }

    public void setC_CYGZJG_NAME(String c_CYGZJG_NAME) {
        this.c_CYGZJG_NAME = c_CYGZJG_NAME;
    }

    public String getC_GLXXXX_NAME() {
        return c_GLXXXX_NAME;
    }

    public void setC_GLXXXX_NAME(String c_GLXXXX_NAME) {
        this.c_GLXXXX_NAME = c_GLXXXX_NAME;
    }

    public String getC_SGGZRTZG_NAME() {
        return c_SGGZRTZG_NAME;
    }

    public void setC_SGGZRTZG_NAME(String c_SGGZRTZG_NAME) {
        this.c_SGGZRTZG_NAME = c_SGGZRTZG_NAME;
    }

    public String getC_ATPZHJYR_NAME() {
        return c_ATPZHJYR_NAME;
    }

    public void setC_ATPZHJYR_NAME(String c_ATPZHJYR_NAME) {
        this.c_ATPZHJYR_NAME = c_ATPZHJYR_NAME;
    }

    public String getC_JXXJRXZ_NAME() {
        return c_JXXJRXZ_NAME;
    }

    public void setC_JXXJRXZ_NAME(String c_JXXJRXZ_NAME) {
        this.c_JXXJRXZ_NAME = c_JXXJRXZ_NAME;
    }

    public String getC_HQTZZGGHQ_NAME() {
        return c_HQTZZGGHQ_NAME;
    }

    public void setC_HQTZZGGHQ_NAME(String c_HQTZZGGHQ_NAME) {
        this.c_HQTZZGGHQ_NAME = c_HQTZZGGHQ_NAME;
    }

    public String getC_QJSG_NAME() {
        return c_QJSG_NAME;
    }

    public void setC_QJSG_NAME(String c_QJSG_NAME) {
        this.c_QJSG_NAME = c_QJSG_NAME;
    }

    public String getC_DYSSJ_NAME() {
        return c_DYSSJ_NAME;
    }

    public void setC_DYSSJ_NAME(String c_DYSSJ_NAME) {
        this.c_DYSSJ_NAME = c_DYSSJ_NAME;
    }

    public String getC_XYSSJ_NAME() {
        return c_XYSSJ_NAME;
    }

    public void setC_XYSSJ_NAME(String c_XYSSJ_NAME) {
        this.c_XYSSJ_NAME = c_XYSSJ_NAME;
    }

    /**
     * Code of the CYGZJG group. The code and name are separate fields, so changing one does not
     * refresh the other.
     */
    public String getC_CYGZJG_CODE() {
        return c_CYGZJG_CODE;
    }

    public void setC_CYGZJG_CODE(String c_CYGZJG_CODE) {
        this.c_CYGZJG_CODE = c_CYGZJG_CODE;
    }

    public String getC_GLXXXX_CODE() {
        return c_GLXXXX_CODE;
    }

    public void setC_GLXXXX_CODE(String c_GLXXXX_CODE) {
        this.c_GLXXXX_CODE = c_GLXXXX_CODE;
    }

    public String getC_SGGZRTZG_CODE() {
        return c_SGGZRTZG_CODE;
    }

    public void setC_SGGZRTZG_CODE(String c_SGGZRTZG_CODE) {
        this.c_SGGZRTZG_CODE = c_SGGZRTZG_CODE;
    }

    public String getC_ATPZHJYR_CODE() {
        return c_ATPZHJYR_CODE;
    }

    public void setC_ATPZHJYR_CODE(String c_ATPZHJYR_CODE) {
        this.c_ATPZHJYR_CODE = c_ATPZHJYR_CODE;
    }

    public String getC_JXXJRXZ_CODE() {
        return c_JXXJRXZ_CODE;
    }

    public void setC_JXXJRXZ_CODE(String c_JXXJRXZ_CODE) {
        this.c_JXXJRXZ_CODE = c_JXXJRXZ_CODE;
    }

    public String getC_HQTZZGGHQ_CODE() {
        return c_HQTZZGGHQ_CODE;
    }

    public void setC_HQTZZGGHQ_CODE(String c_HQTZZGGHQ_CODE) {
        this.c_HQTZZGGHQ_CODE = c_HQTZZGGHQ_CODE;
    }

    public String getC_QJSG_CODE() {
        return c_QJSG_CODE;
    }

    public void setC_QJSG_CODE(String c_QJSG_CODE) {
        this.c_QJSG_CODE = c_QJSG_CODE;
    }

    public String getC_DYSSJ_CODE() {
        return c_DYSSJ_CODE;
    }

    public void setC_DYSSJ_CODE(String c_DYSSJ_CODE) {
        this.c_DYSSJ_CODE = c_DYSSJ_CODE;
    }

    public String getC_XYSSJ_CODE() {
        return c_XYSSJ_CODE;
    }

    public void setC_XYSSJ_CODE(String c_XYSSJ_CODE) {
        this.c_XYSSJ_CODE = c_XYSSJ_CODE;
    }

    /**
     * Value of the CYGZJG group, held as text like every other value here. The class converts
     * nothing and checks nothing.
     */
    public String getC_CYGZJG_VALUE() {
        return c_CYGZJG_VALUE;
    }

    public void setC_CYGZJG_VALUE(String c_CYGZJG_VALUE) {
        this.c_CYGZJG_VALUE = c_CYGZJG_VALUE;
    }

    public String getC_GLXXXX_VALUE() {
        return c_GLXXXX_VALUE;
    }

    public void setC_GLXXXX_VALUE(String c_GLXXXX_VALUE) {
        this.c_GLXXXX_VALUE = c_GLXXXX_VALUE;
    }

    public String getC_SGGZRTZG_VALUE() {
        return c_SGGZRTZG_VALUE;
    }

    public void setC_SGGZRTZG_VALUE(String c_SGGZRTZG_VALUE) {
        this.c_SGGZRTZG_VALUE = c_SGGZRTZG_VALUE;
    }

    public String getC_ATPZHJYR_VALUE() {
        return c_ATPZHJYR_VALUE;
    }

    public void setC_ATPZHJYR_VALUE(String c_ATPZHJYR_VALUE) {
        this.c_ATPZHJYR_VALUE = c_ATPZHJYR_VALUE;
    }

    public String getC_JXXJRXZ_VALUE() {
        return c_JXXJRXZ_VALUE;
    }

    public void setC_JXXJRXZ_VALUE(String c_JXXJRXZ_VALUE) {
        this.c_JXXJRXZ_VALUE = c_JXXJRXZ_VALUE;
    }

    public String getC_HQTZZGGHQ_VALUE() {
        return c_HQTZZGGHQ_VALUE;
    }

    public void setC_HQTZZGGHQ_VALUE(String c_HQTZZGGHQ_VALUE) {
        this.c_HQTZZGGHQ_VALUE = c_HQTZZGGHQ_VALUE;
    }

    /**
     * Value of the QJSG group. It starts as "", like the values of the other named groups.
     */
    public String getC_QJSG_VALUE() {
        return c_QJSG_VALUE;
    }

    public void setC_QJSG_VALUE(String c_QJSG_VALUE) {
        this.c_QJSG_VALUE = c_QJSG_VALUE;
    }

    /**
     * Nothing orders c_DYSSJ_VALUE against c_XYSSJ_VALUE. A caller can store any pair of strings,
     * and this class keeps both unchanged.
     */
    public String getC_DYSSJ_VALUE() {
        return c_DYSSJ_VALUE;
    }

    public void setC_DYSSJ_VALUE(String c_DYSSJ_VALUE) {
        this.c_DYSSJ_VALUE = c_DYSSJ_VALUE;
    }

    /**
     * Returns the XYSSJ value as stored, so it is "" until setC_XYSSJ_VALUE is called.
     */
    public String getC_XYSSJ_VALUE() {
        return c_XYSSJ_VALUE;
    }

    public void setC_XYSSJ_VALUE(String c_XYSSJ_VALUE) {
        this.c_XYSSJ_VALUE = c_XYSSJ_VALUE;
    }

    /**
     * Item code of slot 8. Its accessors come after the named groups but behave like those of
     * codes 1 to 7.
     */
    public String getC_ITEM_CODE8() {
        return c_ITEM_CODE8;
    }

    public void setC_ITEM_CODE8(String c_ITEM_CODE8) {
        this.c_ITEM_CODE8 = c_ITEM_CODE8;
    }

    /**
     * Reads a field declared at the bottom of the class. Java lets a method use a field declared
     * after it, and because each initializer is the constant "", the position of the declaration
     * does not change the starting value.
     */
    public String getC_ZGJDYZDJDY_VALUE() {
        return c_ZGJDYZDJDY_VALUE;
    }

    public void setC_ZGJDYZDJDY_VALUE(String c_ZGJDYZDJDY_VALUE) {
        this.c_ZGJDYZDJDY_VALUE = c_ZGJDYZDJDY_VALUE;
    }

    /**
     * Code of the ZGJDYZDJDY group. It is independent of that group's name and value.
     */
    public String getC_ZGJDYZDJDY_CODE() {
        return c_ZGJDYZDJDY_CODE;
    }

    public void setC_ZGJDYZDJDY_CODE(String c_ZGJDYZDJDY_CODE) {
        this.c_ZGJDYZDJDY_CODE = c_ZGJDYZDJDY_CODE;
    }

    /**
     * Name of the ZGJDYZDJDY group. It pairs by prefix with the code and value above it.
     */
    public String getC_ZGJDYZDJDY_NAME() {
        return c_ZGJDYZDJDY_NAME;
    }

    public void setC_ZGJDYZDJDY_NAME(String c_ZGJDYZDJDY_NAME) {
        this.c_ZGJDYZDJDY_NAME = c_ZGJDYZDJDY_NAME;
    }

    /**
     * Value of the ZGJDYZDJXY group. This group is separate from ZGJDYZDJDY, so setting one group
     * leaves the other unchanged.
     */
    public String getC_ZGJDYZDJXY_VALUE() {
        return c_ZGJDYZDJXY_VALUE;
    }

    public void setC_ZGJDYZDJXY_VALUE(String c_ZGJDYZDJXY_VALUE) {
        this.c_ZGJDYZDJXY_VALUE = c_ZGJDYZDJXY_VALUE;
    }

    /**
     * Code of the ZGJDYZDJXY group. It is stored without checks, like every code here.
     */
    public String getC_ZGJDYZDJXY_CODE() {
        return c_ZGJDYZDJXY_CODE;
    }

    public void setC_ZGJDYZDJXY_CODE(String c_ZGJDYZDJXY_CODE) {
        this.c_ZGJDYZDJXY_CODE = c_ZGJDYZDJXY_CODE;
    }

    /**
     * Name of the ZGJDYZDJXY group. It returns "" until the matching setter stores another string.
     */
    public String getC_ZGJDYZDJXY_NAME() {
        return c_ZGJDYZDJXY_NAME;
    }

    public void setC_ZGJDYZDJXY_NAME(String c_ZGJDYZDJXY_NAME) {
        this.c_ZGJDYZDJXY_NAME = c_ZGJDYZDJXY_NAME;
    }

    /**
     * Value, code and name of the ZGJDYZDJDY group, declared after the accessors that use them.
     * Each starts at "" like every other field.
     */
    private  String c_ZGJDYZDJDY_VALUE = ""; //最高价对应止跌价打压值
    private  String c_ZGJDYZDJDY_CODE = ""; //最高价对应止跌价打压代码
    private  String c_ZGJDYZDJDY_NAME = "";  //最高价对应止跌价打压名称

    /**
     * Value, code and name of the ZGJDYZDJXY group. It has the same three-field layout as the
     * group above, and each field is independent of the others.
     */
    private  String c_ZGJDYZDJXY_VALUE = ""; //最高价对应止跌价下跳值
    private  String c_ZGJDYZDJXY_CODE = ""; //最高价对应止跌价下跳代码
    private  String c_ZGJDYZDJXY_NAME = "";  //最高价对应止跌价下跳名称


}
