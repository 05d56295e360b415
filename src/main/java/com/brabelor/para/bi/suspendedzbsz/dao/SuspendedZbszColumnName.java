/*
 * Binds each constant to a fixed column-name string that toString returns, so a constant can be
 * used wherever that string is needed, such as in string concatenation. The constant name and its
 * string are kept separately, and the string is what callers see.
 */
package com.brabelor.para.bi.suspendedzbsz.dao;

public enum SuspendedZbszColumnName {
    //主键
    id("C_IDEN"),
    //指标代码
    c_ITEM_CODE("C_ITEM_CODE"),
    //指标名称
    c_ITEM_NAME("C_ITEM_NAME"),
    //逻辑判断
    c_LOGICAL_JUDGMENT("C_LOGICAL_JUDGMENT"),
    //默认值
    c_DEFAULT_VALUE("C_DEFAULT_VALUE"),
    //指标值
    c_ITEM_VALUE("C_ITEM_VALUE"),
    //指标值类型
    c_VALUE_TYPE("C_VALUE_TYPE"),
    //组合代码
    c_PORT_CODE("C_PORT_CODE"),
    //组合名称
    c_PORT_NAME("C_PORT_NAME"),
    //逻辑判断1
    c_ITEM_LJ1("C_ITEM_LJ1"),
    //逻辑判断2
    c_ITEM_LJ2("C_ITEM_LJ2"),
    //逻辑判断3
    c_ITEM_LJ3("C_ITEM_LJ3"),
    //逻辑判断4
    c_ITEM_LJ4("C_ITEM_LJ4"),
    //逻辑判断5
    c_ITEM_LJ5("C_ITEM_LJ5"),
    //逻辑判断6
    c_ITEM_LJ6("C_ITEM_LJ6"),
    //逻辑判断7
    c_ITEM_LJ7("C_ITEM_LJ7"),
    //逻辑判断8
    c_ITEM_LJ8("C_ITEM_LJ8"),
    //指标值类型1
    c_VALUE_TYPE1("C_VALUE_TYPE1"),
    //指标值类型2
    c_VALUE_TYPE2("C_VALUE_TYPE2"),
    //指标值1
    c_ITEM_VALUE1("C_ITEM_VALUE1"),
    //指标值2
    c_ITEM_VALUE2("C_ITEM_VALUE2"),
    //指标值3
    c_ITEM_VALUE3("C_ITEM_VALUE3"),
    //指标值4
    c_ITEM_VALUE4("C_ITEM_VALUE4"),
    //指标值5
    c_ITEM_VALUE5("C_ITEM_VALUE5"),
    //指标值6
    c_ITEM_VALUE6("C_ITEM_VALUE6"),
    //指标值7
    c_ITEM_VALUE7("C_ITEM_VALUE7"),
    //指标值8
    c_ITEM_VALUE8("C_ITEM_VALUE8"),
    //大于使用量逻辑
    c_DYSSJ_LJ("C_DYSSJ_LJ"),
    //小于使用量逻辑
    c_XYSSJ_LJ("C_XYSSJ_LJ"),
    //抽样稽查机构
    c_CYGZJG_NAME("C_CYGZJG_NAME"),
    //关联信息核对
    c_GLXXXX_NAME("C_GLXXXX_NAME"),
    //申购解散融投资计划处理
    c_SGGZRTZG_NAME("C_SGGZRTZG_NAME"),
    //AAA+债券价格
    c_ATPZHJYR_NAME("C_ATPZHJYR_NAME"),
    //基金形态
    c_JXXJRXZ_NAME("C_JXXJRXZ_NAME"),
    //环境违规投资处理
    c_HQTZZGGHQ_NAME("C_HQTZZGGHQ_NAME"),
    //期间收购
    c_QJSG_NAME("C_QJSG_NAME"),
    /**
     * From here the constants come in groups sharing a middle part, with _NAME, _CODE and _VALUE
     * forms. For example, DYSSJ has c_DYSSJ_NAME, c_DYSSJ_CODE and c_DYSSJ_VALUE.
     */
    c_DYSSJ_NAME("C_DYSSJ_NAME"),
    c_XYSSJ_NAME("C_XYSSJ_NAME"),
    c_ZGJDYZDJDY_NAME("C_ZGJDYZDJDY_NAME"),
    /**
     * The string is written exactly as given here, so its case is whatever this literal says, not
     * the constant's name.
     */
    c_ZGJDYZDJXY_NAME("c_ZGJDYZDJXY_NAME"),
    c_CYGZJG_CODE("C_CYGZJG_CODE"),
    c_GLXXXX_CODE("C_GLXXXX_CODE"),
    c_SGGZRTZG_CODE("C_SGGZRTZG_CODE"),
    c_ATPZHJYR_CODE("C_ATPZHJYR_CODE"),
    c_JXXJRXZ_CODE("C_JXXJRXZ_CODE"),
    c_HQTZZGGHQ_CODE("C_HQTZZGGHQ_CODE"),
    c_QJSG_CODE("C_QJSG_CODE"),
    c_DYSSJ_CODE("C_DYSSJ_CODE"),
    c_XYSSJ_CODE("C_XYSSJ_CODE"),
    c_ZGJDYZDJDY_CODE("C_ZGJDYZDJDY_CODE"),
    c_ZGJDYZDJXY_CODE("c_ZGJDYZDJXY_CODE"),
    //抽样稽查机构值
    c_CYGZJG_VALUE("C_CYGZJG_VALUE"),
    //关联信息核对
    c_GLXXXX_VALUE("C_GLXXXX_VALUE"),
    //申购解散融投资计划处理
    c_SGGZRTZG_VALUE("C_SGGZRTZG_VALUE"),
    //AAA+债券价格
    c_ATPZHJYR_VALUE("C_ATPZHJYR_VALUE"),
    //基金个性
    c_JXXJRXZ_VALUE("C_JXXJRXZ_VALUE"),
    //环境违规投资处理
    c_HQTZZGGHQ_VALUE("C_HQTZZGGHQ_VALUE"),
    //期间收购
    c_QJSG_VALUE("C_QJSG_VALUE"),
    c_DYSSJ_VALUE("C_DYSSJ_VALUE"),
    c_XYSSJ_VALUE("C_XYSSJ_VALUE"),
    c_ZGJDYZDJDY_VALUE("C_ZGJDYZDJDY_VALUE"),
    c_ZGJDYZDJXY_VALUE("c_ZGJDYZDJXY_VALUE");


    /**
     * Set once by the constructor and not changed afterwards. Every constant passes a literal, so
     * it is never null.
     */
    private String value;

    SuspendedZbszColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The stored string is returned unchanged. name() still returns the Java identifier, so
        // "c_ITEM_CODE".name() and toString() differ only in the case of the first letter here.
        return value.toString();
    }
}
