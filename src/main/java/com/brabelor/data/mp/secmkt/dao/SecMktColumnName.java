package com.brabelor.data.mp.secmkt.dao;

/**
 * 行情表列名
 * */
public enum SecMktColumnName {

	/**证券代码*/
	c_SEC_CODE("C_SEC_CODE"),
	/**行情平台*/
	c_DV_PLAT("C_DV_PLAT"),
	/**交易行情状态*/
	c_HQZT_CODE("C_HQZT_CODE"),
	/**行情日期*/
	d_MKT("D_MKT"),
	/**行情分类*/
	c_MKT_CLS("C_MKT_CLS"),
	/**行情时间*/
	c_MKT_TIME("C_MKT_TIME"),
	/**最新行情*/
	n_PRICE_NEW("N_PRICE_NEW"),
	/**买价*/
	n_PRICE_BUY("N_PRICE_BUY"),
	/**卖价*/
	n_PRICE_SELL("N_PRICE_SELL"),
	/**最高价*/
	n_PRICE_HIGH("N_PRICE_HIGH"),
	/**最低价*/
	n_PRICE_LOW("N_PRICE_LOW"),
	/**收盘价*/
	n_PRICE_CLOSE("N_PRICE_CLOSE"),
	/**昨日收盘价*/
	n_PRICE_ZRCLOSE("N_PRICE_ZRCLOSE"),
	/**开盘价*/
	n_PRICE_OPEN("N_PRICE_OPEN"),
	/**平均价*/
	n_PRICE_AVG("N_PRICE_AVG"),
	/**结算价*/
	n_PRICE_SETT("N_PRICE_SETT"),
	/**公告日期*/
	d_PUB("D_PUB"),
	/**信息描述*/
	c_DESC("C_DESC"),
	/**数据标识*/
	c_DATA_IDF("C_DATA_IDF"),
	/**投资组合代码*/
	c_PORT_CODE("C_PORT_CODE"),
	/**成交数量*/
	n_TD_AMOUNT("N_TD_AMOUNT"),
	/**成交金额 */
	n_TD_MONEY("N_TD_MONEY"),
	/**停牌状态*/
	c_MKT_STATUS("C_MKT_STATUS"),
	/**行情总量*/
	n_AMOUNT_TOTAL("N_AMOUNT_TOTAL"),
	/** 行情总价*/
	n_PRICE_TOTAL("N_PRICE_TOTAL"),
	/** 跨新低*/
	c_KXD("C_KXD"),
	
	/** 主键*/
	id("C_IDEN"),
	/** 停用日期*/
	endUseDate(""),
	/** 启用日期*/
	startUseDate(""),
	 /** 创建人*/
	 creator("C_CREATE_BY"),
	 /** 创建日期*/
	 createDate("C_CREATE_TIME"),
	 /** 审核人*/
	 operator("C_CHECK_BY"),
	 /** 审核日期*/
	 auditDate("C_CHECK_TIME"),
	 /** 修改人*/
	 modifier("C_UPDATE_BY"),
	 /** 修改日期*/
	 modifyDate("C_UPDATE_TIME"),
	 /** 审核状态:0未审核,1已审核*/
	 auditState("N_CHECK_STATE");
	
	
	/**
	 * This holds the database column name; endUseDate and startUseDate map to "", so they have no
	 * real column.
	 */
	private String value;

	private SecMktColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// toString returns the column name, not the constant name, so code that prints or
		// concatenates a constant gets for example "C_SEC_CODE".
		return value.toString();
	}
	
}
