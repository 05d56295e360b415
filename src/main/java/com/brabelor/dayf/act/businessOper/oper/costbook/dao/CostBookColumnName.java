package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

/**
 * 证券成本帐簿（新）表的字段名
 */
public enum CostBookColumnName {
    c_PORT_CODE("C_PORT_CODE"),//	C_PORT_CODE	varchar(20)	否		组合代码
    d_BOOK_DATE("D_BOOK_DATE"),//	D_BOOK_DATE	varchar(8)	否		帐簿日期
    c_SEC_CODE("C_SEC_CODE"),//	C_SEC_CODE	varchar(20)	否		证券代码
    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),//	C_SEC_VAR_CODE	varchar(20)	否		证券品种
    c_MKT_CODE("C_MKT_CODE"),//	C_MKT_CODE	varchar(20)	否		市场代码
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),//	C_DV_INVEST_CLS	varchar(20)	否		投资分类
    c_DTA_CODE("C_DTA_CODE"),//	C_DTA_CODE	varchar(20)	否		交易属性
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),//	C_DV_ISSUE_MODE	varchar(20)	否		发行方式
    /**
     * The numeric columns are number(18,4), so values keep four decimal places; the ORIG columns
     * hold the original-currency amounts beside the base-currency ones.
     */
    n_AMOUNT_LAST("N_AMOUNT_LAST"),//	N_AMOUNT_LAST	number(18,4)	是		上期数量
    n_AMOUNT_IN("N_AMOUNT_IN"),//	N_AMOUNT_IN	number(18,4)	是		本期流入数量
    n_AMOUNT_OUT("N_AMOUNT_OUT"),//	N_AMOUNT_OUT	number(18,4)	是		本期流出数量
    n_AMOUNT_BAL("N_AMOUNT_BAL"),//	N_AMOUNT_BAL	number(18,4)	是		本期结存数量
    n_COST_LAST("N_COST_LAST"),//	N_COST_LAST	number(18,4)	是		上期金额
    n_COST_IN("N_COST_IN"),//	N_COST_IN	number(18,4)	是		本期流入成本
    n_COST_OUT("N_COST_OUT"),//	N_COST_OUT	number(18,4)	是		本期流出成本
    n_COST_BAL("N_COST_BAL"),//	N_COST_BAL	number(18,4)	是		本期结存成本
    n_PRICE("N_PRICE"),//	N_PRICE	number(18,4)	是		本期单价
    n_IV_LAST("N_IV_LAST"),//	N_IV_LAST	number(18,4)	是		上期成本调整
    n_IV_VAL("N_IV_VAL"),//	N_IV_VAL	number(18,4)	是		本期成本调整
    n_IV_BAL("N_IV_BAL"),//	N_IV_BAL	number(18,4)	是		本期结存调整
    n_COST_LAST_ORIG("N_COST_LAST_ORIG"),//	N_COST_LAST_ORIG	number(18,4)	是		上期原币成本
    n_COST_IN_ORIG("N_COST_IN_ORIG"),//	N_COST_IN_ORIG	number(18,4)	是		本期流入原币成本
    n_COST_OUT_ORIG("N_COST_OUT_ORIG"),//	N_COST_OUT_ORIG	number(18,4)	是		本期流出原币成本
    n_COST_BAL_ORIG("N_COST_BAL_ORIG"),//	N_COST_BAL_ORIG	number(18,4)	是		本期结存原币成本
    n_IV_LAST_ORIG("N_IV_LAST_ORIG"),//	N_IV_LAST_ORIG	number(18,4)	是		上期成本调整(原币)
    n_IV_VAL_ORIG("N_IV_VAL_ORIG"),//	N_IV_VAL_ORIG	number(18,4)	是		本期成本调整(原币)
    n_IV_BAL_ORIG("N_IV_BAL_ORIG"),//	N_IV_BAL_ORIG	number(18,4)	是		本期结存调整(原币)
    /**
     * Data flag column, default Z; createCnssMainRecord sets the same flag on CNSS records through
     * VocabularyConsts.Z.
     */
    c_DATA_IDF("C_DATA_IDF"),//	C_DATA_IDF	varchar(1)	否	Z	数据标识
    c_PORT_CLS_CODE("C_PORT_CLS_CODE"),// 组合分类代码
    c_DV_VAR_DUR("C_DV_VAR_DUR"),//券种期限设置
    c_CA_CODE("C_CA_CODE"),//交收账户代码
    c_DV_ACC_TYPE("C_DV_ACC_TYPE"),//账户类型
    c_FEE_CODE("C_FEE_CODE"),//权费公式
    c_DV_FEE_TYPE("C_DV_FEE_TYPE"),//费用类型
    c_NET_CODE("C_NET_CODE"),//交易网络
    c_DT_CODE("C_DT_CODE"),//交易方式
    c_DS_CODE("C_DS_CODE"),//部门
    c_TD_CHAN_CODE("C_TD_CHAN_CODE"),//C_TD_CHAN_CODE	varchar(20)	是		通道
    
    /**
     * The constant names here differ from their column names, so look up columns by toString, not
     * by name().
     */
    id("C_IDEN"),//id
    modifier("C_UPDATE_BY"),//C_UPDATE_BY
    modifyDate("C_UPDATE_TIME")//C_UPDATE_TIME
    ;
    /**
     * Set once in the constructor; toString returns it as it is.
     */
    private String value;
    private CostBookColumnName(String value)
    {
        this.value = value;
    }
    public String toString()
    {
        return this.value.toString();
    }
    
}
