package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class VatOutputBookDao extends BaseAct{

	private boolean isSimulation = false; // 是否为模拟算法 
	
	/**
	 * 方法名：核减备查表数据插入数据库
	 * 功能描述：核减备查表数据插入数据库
	 * 
	 * @param allBookList
	 * @throws SQLException
	 */
	public void insertVatBookOA(List<VatJRBook> allBookList)
			throws SQLException {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (isSimulation) {
				sBuilder.append(" INSERT INTO ").append(VocabularyConsts.T_R_FR_VAT_OA_S);
			}else {
				sBuilder.append(" INSERT INTO T_R_FR_VAT_OA ");
			}
				
			sBuilder.append(" (C_IDEN,C_PORT_CODE,D_ADJUST_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_TYPE,C_TAX_WAY, C_DAI_CODE");
			sBuilder.append(" , N_DEDU_MONEY, N_INIT_AMOUNT,N_DEDU_BAL,C_DESC ");
			sBuilder.append(" , N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF) ");
			sBuilder.append(" VALUES ");
			sBuilder.append(" (SEQU_R_FR_VAT_OA.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			pst = this.getDbConn().prepareStatement(
					sBuilder.toString());
			
			for(VatJRBook valuePojo : allBookList) {
				int paramIndex = 1;
				pst.setString(paramIndex++, valuePojo.getC_PORT_CODE());
				pst.setDate(paramIndex++, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
				pst.setString(paramIndex++, valuePojo.getC_SEC_CODE());
				pst.setString(paramIndex++, valuePojo.getC_SEC_VAR_CODE());
				pst.setString(paramIndex++, valuePojo.getC_DV_INVEST_CLS());
				pst.setString(paramIndex++, valuePojo.getC_DTA_CODE());
				pst.setString(paramIndex++, valuePojo.getC_DV_ISSUE_MODE());
				pst.setString(paramIndex++, valuePojo.getC_MKT_CODE());
				pst.setString(paramIndex++, valuePojo.getC_TAX_TYPE());
				pst.setString(paramIndex++, valuePojo.getC_TAX_WAY());
				pst.setString(paramIndex++, valuePojo.getC_DAI_CODE());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_DEDU_MONEY());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_INIT_AMOUNT());
				pst.setBigDecimal(paramIndex++, valuePojo.getN_DEDU_BAL());
				pst.setString(paramIndex++, valuePojo.getC_DESC());
				pst.setInt(paramIndex++, 1);
				pst.setString(paramIndex++, YssContextFactory.getInstance().getUserCode());
				pst.setString(paramIndex++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(paramIndex++, YssContextFactory.getInstance().getUserCode());
				pst.setString(paramIndex++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pst.setString(paramIndex++, "Z");
				pst.addBatch();
			}
			
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			logger.log("\r\n保存备查表数据出错！\r\n" + e.getMessage());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
}
