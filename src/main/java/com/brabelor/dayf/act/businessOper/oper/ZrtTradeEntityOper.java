/*
 * Loads refinancing (ZRT) trades of one portfolio from T_D_AC_TRADE_IVT as SecTradeEntity lists.
 * Each query starts from getBaseSelectSql and runs through an InvestTradeDAO in three steps:
 * readyPersistent, then persistent, then attachFee. The single-date methods go through acquire
 * with a fixed transaction type and one detail code. The two interest methods instead look for
 * application trades that have no matching closing trade yet.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.dao.TradeIvtDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.util.Date;
import java.util.List;

/**
 * 描述：转融通资金及证券数据获取服务类
 */
public class ZrtTradeEntityOper extends AbEntityOper{
	
   private TradeIvtDao tradedao = new TradeIvtDao();

	public ZrtTradeEntityOper(String port,Date accDate)
	{
		super(port,accDate);
	}
	
	/**
	 * 描述：获取出融证券到期信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireCrZqdq() throws Exception {
		// All nine single-date wrappers pass TradeMarksConsts.ZRTJY as the C_TD_TYPE value and
		// differ only in the detail code they select.
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQDQ);
	}
	
	/**
	 * 描述：获取证券申请信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqsq() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQSQ);
	}
	
	
	/**
	 * 描述：获取证券赎回信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqsh() throws Exception {
		 return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQSH);
	}
	
	
	/**
	 * 描述：获取资金到期信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZjdq() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZJDQ);
	}
	
	
	/**
	 * 描述：获取资金申请信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZjsq() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZJSQ);
	}
	
	
	/**
	 * 描述：获取证券全部到期信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqqbdq() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQQBDQ);
	}
	
	
	/**
	 * 描述：获取证券全部到期计息信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqqbje() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQQBJE);
	}
	
	
	/**
	 * 描述：获取证券部分到期信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqbfdq() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQBFDQ);
	}
	
	
	/**
	 * 描述：获取证券部分到期计息信息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireZqbfje() throws Exception {
		return this.acquire(TradeMarksConsts.ZRTJY, TradeMarksConsts.ZRT_ZQBFJE);
	}
	
	
	/**
	 * 描述：获取申报日资金计息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireRczjjx() throws Exception {
		StringBuffer buffer = new StringBuffer();
		// This parameter is appended to the SQL text as a number of days, not bound as a value, so
		// it must be a numeric literal.
		String isAutoLxts = this.actParams.actSummaryParams.get("AO_QT_ZRT_YCTS");
		InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
		buffer.append(this.getBaseSelectSql(null));
		buffer.append(" where A.C_TD_TYPE = ? ");
		buffer.append(" AND A.C_DT_CODE in('ZRT_ZJSQ') ");
		// The day count is added to accDate. With 0, an application traded on accDate itself is
		// excluded; with 1 it is included, since the other condition already keeps trade dates on
		// or before accDate.
		buffer.append(" AND A.D_TRADE <= ? AND  A.D_TRADE < ? + ").append(isAutoLxts);
		buffer.append(" AND A.C_PORT_CODE = ? ");
		buffer.append(" AND A.N_CHECK_STATE = 1 ");
		// An application drops out once a maturity row on or before accDate matches it on
		// portfolio, security code and C_CA_CODE_OT.
		buffer.append(" AND (A.C_PORT_CODE,A.C_SEC_CODE,A.C_CA_CODE_OT) NOT IN ");
		buffer.append(" (SELECT B.C_PORT_CODE,B.C_SEC_CODE,B.C_CA_CODE_OT FROM T_D_AC_TRADE_IVT B ");
		buffer.append(" where B.C_TD_TYPE = ? AND B.C_DT_CODE in('ZRT_ZJDQ') AND B.C_PORT_CODE = ? AND B.D_TRADE <= ? AND B.N_CHECK_STATE = 1) ");
		// The seven values follow the placeholders in order: four for the outer query, then three
		// for the subquery.
		Object params[] = new Object[]{"ZRT",this.accDate,this.accDate,this.port,"ZRT",this.port,this.accDate};
		// readyPersistent passes the port, date, account type and business code to the DAO before
		// persistent runs the query.
		tradeDAO.readyPersistent(this.port, this.accDate,businessElement.getAccountType().name(),businessElement.getBusinessCode().name());
		List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	
	/**
	 * 描述：获取申报日证券计息
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> acquireRczqjx() throws Exception {
		StringBuffer buffer = new StringBuffer();
		String isAutoLxts = this.actParams.actSummaryParams.get("AO_QT_ZRT_YCTS");
		InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
		buffer.append(this.getBaseSelectSql(null));
		buffer.append(" where A.C_TD_TYPE = ? ");
		buffer.append(" AND A.C_DT_CODE in('ZRT_ZQSQ') ");
		buffer.append(" AND A.D_TRADE <= ? AND  A.D_TRADE < ? + ").append(isAutoLxts);
		buffer.append(" AND A.C_PORT_CODE = ? ");
		buffer.append(" AND A.N_CHECK_STATE = 1 ");
		buffer.append(" AND (A.C_PORT_CODE,A.C_SEC_CODE,A.C_CA_CODE_OT) NOT IN ");
		buffer.append(" (SELECT B.C_PORT_CODE,B.C_SEC_CODE,B.C_CA_CODE_OT FROM T_D_AC_TRADE_IVT B ");
		// A securities application stops accruing when any of six closing detail codes matches it,
		// counting maturity, redemption and both full and partial closings.
		buffer.append(" where B.C_TD_TYPE = ? AND B.C_DT_CODE in('ZRT_ZQDQ','")
		.append("ZRT_ZQQBDQ").append("','").append("ZRT_ZQBFDQ").append("','").append("ZRT_ZQBFJE").append("','")
		.append("ZRT_ZQSH").append("','").append("ZRT_ZQQBJE").append("') AND B.C_PORT_CODE = ? AND B.D_TRADE <= ? AND B.N_CHECK_STATE = 1) ");
		Object params[] = new Object[]{"ZRT",this.accDate,this.accDate,this.port,"ZRT",this.port,this.accDate};
		tradeDAO.readyPersistent(this.port,this.accDate,businessElement.getAccountType().name(),businessElement.getBusinessCode().name());
		List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	
	/**
	 * 描述：获取指定的funcCode交易记录
	 * @param cjMode
	 * @param tradeType
	 * @return
	 * @throws Exception
	 */
	private List<SecTradeEntity> acquire(String cjMode,String tradeType) throws Exception {
		StringBuffer buffer = new StringBuffer();
		
		InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
		buffer.append(this.getBaseSelectSql(null));
		buffer.append(" LEFT JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) B ");
		// The market code is the part of the security code after its first space, so "600000 SH"
		// joins on "SH". A code with no space makes INSTR return 0, so the whole code is compared.
		buffer.append(" ON SUBSTR(A.C_SEC_CODE,INSTR(A.C_SEC_CODE,' ',1,1)+1,LENGTH(A.C_SEC_CODE)) = B.C_MKT_CODE");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.C_DT_CODE = ? ");
		buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		// The values match the placeholders in order: portfolio, transaction type, detail code,
		// then accDate.
		Object params[] = new Object[]{this.port,cjMode,tradeType,this.accDate};
		tradeDAO.readyPersistent(this.port,this.accDate,businessElement.getAccountType().name(),businessElement.getBusinessCode().name());
		List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}


	/**
	 * Returns a SELECT that ends after the security-base join with no WHERE clause, so callers can
	 * append joins and then their own conditions.
	 */
	public String getBaseSelectSql(String specifyCaField) {
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ");
		buff.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,");
		// The argument picks the column exposed as C_CA_CODE, ignoring case. C_CA_CODE_SETT_FIRST
		// or C_CA_CODE_BAIL selects that column, and anything else, null included, falls back to
		// C_CA_CODE_SETT_DUE. Every caller here passes null.
		if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_SETT_FIRST")) {
			buff.append(" A.C_CA_CODE_SETT_FIRST AS C_CA_CODE").append(",");
		} else {
			if (specifyCaField != null && specifyCaField.equalsIgnoreCase("C_CA_CODE_BAIL")) {
				buff.append(" A.C_CA_CODE_BAIL AS C_CA_CODE").append(",");
			} else {
				buff.append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE").append(",");
			}
		}
		// D_TD_BACK, C_CA_CODE_OT and C_AUX_SIGN are renamed to D_SETT_DUE, C_TD_NO and
		// C_DC_CODE_FACT, so the entity mapping sees those names.
		buff.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_TD_BACK AS D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_CA_CODE_OT AS C_TD_NO,A.N_RATE,A.C_AUX_SIGN C_DC_CODE_FACT  ");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		return buff.toString();
	}
	
}
