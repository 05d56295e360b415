/*
 * Fills the temporary accounting table before a business step. It copies a port's checked
 * accounting rows for one date from T_D_AI_ACT_VAL into R_D_AI_ACT_VAL, keeping only rows whose
 * item code comes before the current business type in V_S_DVA_ITEM order. beforeBusinessOper just
 * delegates to insertTempActData, and deleteHistory does nothing.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class BeforeVatOper extends AbBeforeBusinessOper{
	public BeforeVatOper(String port,Date accDate) {
		super(port, accDate);
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType)
			throws SQLException {
	}

	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {
		// The exception is rethrown unchanged, so the caller sees the insert's own failure.
		try {
			this.insertTempActData(port, accDate, businessType);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**将正式核算数据表里的数据,按报表项排序规则,插入到临时核算数据表中;排除当前报表项
	 * @throws Exception 
	 * */
	public void insertTempActData(String port, Date accDate, String businessType) throws Exception{
		String strSql = "";
		PreparedStatement pst = null;
		
		// C_IDEN fills TD_D_AI_ACT_VAL, and every copied row gets N_USEVAT = 1. The subquery reads
		// the N_ORDER of businessType. If that code has no row, the comparison is made against
		// NULL and nothing is copied. Rows with C_DT_CODE RCJT_ZDYPZ are always left out.
		strSql = "INSERT INTO R_D_AI_ACT_VAL (TD_D_AI_ACT_VAL,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, "
			    +"C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
			    +"C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE, "
			    +"C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
			    +"N_WAY,N_AMOUNT,N_ORIG_MONEY, "
			    +"C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE, "
			    +"C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS, "
			    +"D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T,C_CASH_FLOW_CODE,C_BANK_CODE,C_BRANCH_BANK_CODE, "
			    +"N_ATTACH, C_ORG_CODE, "
			    +"N_USEVAT ) "
			    +" (SELECT C_IDEN,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, "
			    +"C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
			    +"C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,A.C_DVA_ITEM_CODE, "
			    +"C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
			    +"N_WAY,N_AMOUNT,N_ORIG_MONEY,"
			    +"C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE, "
			    +"C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS, "
			    +"D_TRADE, C_TD_NO, C_KM_NAME, C_KM_CODE_T,C_CASH_FLOW_CODE,C_BANK_CODE, "
			    +"C_BRANCH_BANK_CODE,N_ATTACH,C_ORG_CODE, "
			    +" 1 AS N_USEVAT "
			    +" FROM T_D_AI_ACT_VAL A JOIN V_S_DVA_ITEM B ON A.C_DT_CODE = B.C_DVA_ITEM_CODE "
			    +" AND B.N_ORDER < (SELECT N_ORDER FROM V_S_DVA_ITEM WHERE C_DVA_ITEM_CODE = ? ) WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? "
			    +" AND A.C_DT_CODE <> 'RCJT_ZDYPZ' AND A.N_CHECK_STATE = 1) ";
		try {
			pst = this.getDbConn().prepareStatement(strSql);
			// Binding follows the placeholder order: the business type for the subquery, then the
			// port, then the accounting date as a SQL date.
			int index = 1;
			pst.setString(index++, businessType);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			// executeUpdate returns the number of rows inserted, which is written to the debug
			// log.
			int count = pst.executeUpdate();
			logger.debug("插入临时核算数据表" + count + "条核算数据");
		} catch (SQLException e) {
			logger.debug("正式核算数据表的数据插入临时核算数据表失败!", e);
			throw e;
		}finally{
			// The statement is closed whether the insert succeeded or threw.
			DbFun.closeStatementFinal(pst);
		}
	}
	
}
