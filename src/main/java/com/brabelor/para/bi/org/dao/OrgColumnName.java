package com.brabelor.para.bi.org.dao;

/**
 * Maps each org field name to its database column; toString yields the column name, not the
 * constant name, so code that builds SQL from these constants uses the column.
 */
public enum OrgColumnName {
    c_ORG_CODE("C_ORG_CODE"),
    c_ORG_NAME("C_ORG_NAME"), // 机构名称
    c_ORG_NAME_CN("C_ORG_NAME_CN"), // 中文名称
    c_ORG_NAME_ST("C_ORG_NAME_ST"), // 机构英文名/代码
    c_ORG_CODE_P("C_ORG_CODE_P"),
    c_CORP_REP("C_CORP_REP"), // 法定代表人(交易员)
    c_DC_CODE("C_DC_CODE"), // 法定代表人证件代码
    n_REG_CAP("N_REG_CAP"), // 注册资本
    c_REG_ADDR("C_REG_ADDR"), // 注册地址
    c_OFFIC_ADDR("C_OFFIC_ADDR"), // 办公地址
    c_DV_ORG_TYPE("C_DV_ORG_TYPE"), // 机构类型
    c_CORP_CODE("C_CORP_CODE"), // 机构代码/证件号码
    c_LINK_MAN("C_LINK_MAN"), // 联系人
    c_LINK_TEL("C_LINK_TEL"), // 联系电话
    c_MO_TEL("C_MO_TEL"), // 手机号码
    c_EMAIL("C_EMAIL"), // 电子邮箱
    c_REG_POST("C_REG_POST"), // 邮政编码
    c_DESC("C_DESC"), // 描述
    c_OFFIC_POST("C_OFFIC_POST"), // 邮政编码
    c_WWW_ADDR("C_WWW_ADDR"), // 官方网站
    c_FAX_TEL("C_FAX_TEL"), // 传真(FAX)
    c_MKT_CODE("C_MKT_CODE"),
    c_DV_MANAGER("C_DV_MANAGER"), // 是否为管理人姓名
    c_DV_TRUSTEE("C_DV_TRUSTEE"), // 是否为托管人姓名
    c_DV_TRUSTEE_SEC("C_DV_TRUSTEE_SEC"), // 是否为托管银行名称
    c_DV_WARRANTOR("C_DV_WARRANTOR"), // 是否为担保人名称
    c_DV_INVEST_ADVISER("C_DV_INVEST_ADVISER"), // 是否为投资顾问名称
    c_DV_TRUSTEE_XT("C_DV_TRUSTEE_XT"), // 是否为席位托管人名称 同托管人
    c_DV_SALES_CHANNELS("C_DV_SALES_CHANNELS"), // 是否为销售渠道
    c_DV_CLEARING_MEMBER("C_DV_CLEARING_MEMBER"), // 是否为存管人(清算会员)
    c_DV_TRD_CLIENT("C_DV_TRD_CLIENT"), // 是否为托管人(交易客户)
    c_DV_CONSIGNER("C_DV_CONSIGNER"), // 是否为委托人
    c_DV_BX_CLIENT("C_DV_BX_CLIENT"), // 是否为保险客户
    c_DV_DEPOSITARY("C_DV_DEPOSITARY"), // 是否为存管人
    c_LOGO_NAME("C_LOGO_NAME"),
    c_PAY_CODE("C_PAY_CODE"), // 汇款联行
    c_BANK_CODE("C_BANK_CODE"), // 开户银行
    c_TAXPAYER_NO("C_TAXPAYER_NO"), // 纳税人登记号
    c_DV_TAXPAYER_TYPE("C_DV_TAXPAYER_TYPE"), // 纳税人种类
    c_BANK_ACC("C_BANK_ACC"), // 银行帐号
    c_DEPOSIT_BANK("C_DEPOSIT_BANK"), // 开户银行
    c_TAX_AUTHORITIES("C_TAX_AUTHORITIES"), // 主管税务局
    /**
     * Mapped to an empty string, so toString gives "" and no column name is produced for this
     * field.
     */
    c_QUALIFICATION(""), // 从业资格
    c_PLACE_SETTLEMENT("C_PLACE_SETTLEMENT"), // 开立结算代码场所
    c_CLEAR_ACCOUNT("C_CLEAR_ACCOUNT"), // 存管结算账户
    c_BROKER_ID("C_BROKER_ID"), // 席位号
    c_BROKER_NAME("C_BROKER_NAME"), // 席位名称
    c_BROKER_ID_TYPE("C_BROKER_ID_TYPE"), // 证件类型
    c_CLEARER_ID("C_CLEARER_ID"), // 清算会员代码
    c_CLEARER_NAME("C_CLEARER_NAME"), // 清算会员名称
    c_CLEARER_ID_TYPE("C_CLEARER_ID_TYPE"), // 清算会员类型
    c_P_CODE("C_P_CODE"), // 邮政编码
    /**
     * Column text is in mixed case, unlike the other entries; toString returns it exactly as
     * written.
     */
    c_DV_ORG_ATTR("c_DV_ORG_ATTR"), // 机构属性
    c_BROKER_ACCOUNT("C_BROKER_ACCOUNT"),
    id("C_IDEN"), // 主键
    /**
     * startUseDate and endUseDate map to empty strings, so they have no column here.
     */
    startUseDate(""),
    endUseDate(""),
    operator("C_CHECK_BY"), // 审核人
    auditDate("C_CHECK_TIME"), // 审核时间
    modifier("C_UPDATE_BY"), // 修改人
    modifyDate("C_UPDATE_TIME"), // 修改时间
    auditState("N_CHECK_STATE"), // 审核状态

    d_FOUND_TIME("D_FOUND_TIME"), // 成立日期
    c_TG_ACCOUNT_CODE("C_TG_ACCOUNT_CODE"), // 托管行基金账号
    c_DV_ISSUER("C_DV_ISSUER"), // 是否为发行人
    c_DV_COUNTERPARTY("C_DV_COUNTERPARTY"), // 是否为交易对手
    /**
     * The field name and the column name differ here: the plate code is stored in C_INDUSTRY_TYPE.
     */
    c_PLATE_CODE("C_INDUSTRY_TYPE"),// 行业板块代码

    c_ELEC_RECONCILIATION("C_ELEC_RECONCILIATION"), // 中债登对帐号
    c_DV_WBFWJG("C_DV_WBFWJG"), //是否为外包服务机构
    c_DV_TRUSTEE_MA("C_DV_TRUSTEE_MA"), //是否为托管清算人
    c_DV_MARKETING("C_DV_MARKETING"), //是否为营销机构
    c_REP_CARD_CODE("C_REP_CARD_CODE"),//证件号码
    c_DV_REPCARD_TYPE("C_DV_REPCARD_TYPE"),//证件类别
    d_CARD_VAL_DUR("D_CARD_VAL_DUR"),//证件有效期限开始时间
    d_CARD_VAL_DUR_END("D_CARD_VAL_DUR_END"),//证件有效期限结束时间
    c_ADMIN_CODE("C_ADMIN_CODE"),//行政区划代码
    c_ADMIN_NAME("C_ADMIN_NAME"),//行政辖区
    c_ADMIN_NATURE("C_ADMIN_NATURE"),//行政辖区行政区性质
    c_IVT_CARD_TYPE("C_IVT_CARD_TYPE"),// 投资者证件类型
    c_IVT_CARD_NO("C_IVT_CARD_NO"), // 投资者证件号码
    d_IVT_CARD_VALDUR("D_IVT_CARD_VALDUR"),// 投资者证件有效期开始时间
    d_IVT_CARD_VALDUR_END("D_IVT_CARD_VALDUR_END"),// 投资者证件有效期结束时间
    c_ORG_ENCODE("C_ORG_ENCODE"), // 制单机构
    c_DV_SUM("C_DV_SUM"), //是否为汇总机构
    c_ORG_INNER_CODE("C_ORG_INNER_CODE"), //机构内部代码
    c_DV_FIN_ORG("C_DV_FIN_ORG");



    private String value;

    OrgColumnName(String value){
                this.value = value;
              }

    /**
     * Returns the mapped column name; value is never null for the constants declared here.
     */
    public String toString(){
        return this.value.toString();
    }
}
