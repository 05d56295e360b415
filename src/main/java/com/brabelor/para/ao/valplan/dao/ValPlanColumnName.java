/*
 * Maps each valuation plan property name to its database column name, and toString returns that
 * column name. Callers can pass a constant straight into result-set or SQL lookups, as ValPlanDao
 * does for the C_PARA_VALUE column. Several constants are spelled differently from their columns,
 * so column names must come from toString, not from name().
 */
package com.brabelor.para.ao.valplan.dao;

public enum ValPlanColumnName {
    c_PLAN_CODE("C_PLAN_CODE"),                 //顶点代码
    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),           //证券子代码
    c_SEC_CODE("C_SEC_CODE"),                   //证券代码
    c_DV_VAL_METH("C_DV_VAL_METH"),             //估值方法
    c_DV_VAL_PRICE("C_DV_VAL_PRICE"),           //估值全价
    n_PRICE_DIGIT("N_PRICE_DIGIT"),             //价格有效位数
    c_MKT_CODE("C_MKT_CODE"),                   //市场代码配置
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),         //投资品种
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),         //发行方式
    n_VAL_ACCT("N_VAL_ACCT"),                   //是否估值核算
    c_HQBLWS("C_HQBLWS"),                       //行情价格小数位
    c_DV_ISSUE_IPO("C_DV_ISSUE_IPO"),           //发行公开方式
    /**
     * From here the constant name differs from the column: startUseDate and endUseDate resolve to
     * D_BEGIN and D_END.
     */
    startUseDate("D_BEGIN"),                    //启用日期
    endUseDate("D_END"),                        //停用日期
    c_DV_PLAT("C_DV_PLAT"),                     //行情平台
    /**
     * This c_ constant resolves to an N_ column; ValPlanDao reads it with getString and ValPlan
     * stores it as a String.
     */
    c_PRIORITY_LEVEL("N_PRIORITY_LEVEL"),       //优先级
    c_SEC_SOLDBACK("C_SEC_SOLDBACK"),           //带回购权
    c_DV_MAP_TYPE("C_DV_MAP_TYPE"),             //映射类型
    c_PARA_VALUE("C_PARA_VALUE"),               //参数值
    c_DESC("C_DESC"),                           //备注
    c_DTA_CODE("C_DTA_CODE"),                   //利率代码
    c_DV_TYPE ("C_DV_TYPE"),                     //债券类型
    c_HOLIDAY_SOLVE("C_HOLIDAY_SOLVE"),

    c_HQZT_CODE("C_HQZT_CODE"),                 //缺省行情主题
    c_ACTIVE_ENABLE("C_ACTIVE_ENABLE"),         //行情激活及启用
    n_LXTS("N_LXTS"),                           //离线提示TS
    c_DATE_TYPE("C_DATE_TYPE"),                 //日期类型

    c_HQLY_CODE("C_HQLY_CODE"),                 //缺省行情来源
    n_TDHQ_BLWS("N_TDHQ_BLWS"),                 //估值行情小数位数
    c_TSQSRQ_TYPE("C_TSQSRQ_TYPE"),             //停牌取上日日期（类型）
    n_JJBLWS_BLWS("N_JJBLWS_BLWS"),             //估值净价小数位数
    c_DV_QUT_MOD("C_DV_QUT_MOD"),               //估值报价方式    0：全价，1：净价
    c_DIS_CODE("C_DIS_CODE"),                   //贴现收益率曲线代码
    n_MBYXJD("N_MBYXJD"),                       //行情取不到时，缺省买卖三档估值行情小数位数是否使用行情精度
    c_KXD("C_KXD"),                             //可信度
    c_HISTORY_HQ("C_HISTORY_HQ"),               //行情价格出现错误时，可以取多少日之内的最近一次有效行情价格
    c_JZFS_CODE("C_JZFS_CODE"),                 //计息方式
    c_BJ_PLAT("C_BJ_PLAT"),                     //报价平台
    c_TP_VAL_METH("C_TP_VAL_METH"),             //顶点大类的估值方法
    c_ZJHQ_PLAT("C_ZJHQ_PLAT"),                 //最近行情应用平台列表 

    /**
     * Unlike the other constants, this value is written with a lowercase c, and toString returns
     * it exactly as written.
     */
    c_HANDLE_QJFH("c_HANDLE_QJFH"),             //是否处理权结分红

    /**
     * Identity and audit columns are keyed by property names such as id and operator rather than
     * by the column spelling.
     */
    id("C_IDEN"),                               //唯一标识
    operator("C_CHECK_BY"),                     //操作人员
    auditDate("C_CHECK_TIME"),                  //审核时间
    modifier("C_UPDATE_BY"),                    //修改人员
    modifyDate("C_UPDATE_TIME"),                //修改时间
    auditState("N_CHECK_STATE");                //审核状态

    private String value;

    ValPlanColumnName(String value) {
        this.value = value;
    }
    /**
     * Returns the stored column name; every constant passes a literal to the constructor, so value
     * is never null.
     */
    @Override
    public String toString() {
        return this.value.toString();
    }
}
