package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DjpxBusinessOper extends  AbEntityOper{

	public void getDetailData(SecTradeEntity tradeEnity) throws SQLException{
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
        PreparedStatement pst = null;
        PreparedStatement pstmt = null;
		String sql ="";
		LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
		try {
			buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
			buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
			// A lot qualifies when it was bought on or before the accounting date, has a sold-out
			// date on or after it, and still has a nonzero amount. The lot must also be checked
			// and match all of the trade's classifiers.
			buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
			buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
			// Ordering by trade date and then trade number keeps the lots first-in-first-out.
			buf.append("  order by d_trade, c_td_no asc ");
			
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[]{port,accDate,accDate,tradeEnity.getSecCode(),tradeEnity.getIssueMode(),
					tradeEnity.getInvestClass(),tradeEnity.getTradeAttribute()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs, FifoBalStc.class);
				mainDataList.add(balstc);
			}
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringBuffer insertbuff = new StringBuffer();
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			// N_ORDER is looked up from the item whose code is the business code. deleteSubData
			// and updateMainAmountbal select rows with an N_ORDER at or above this value.
			insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
			// Each lot gets one detail row in the batch and one immediate update of its own
			// balance. The inserts run only after the loop, so the lot updates are applied before
			// any detail row exists.
			for (FifoBalStc tmp : mainDataList) {
				pstmt.setString(1, tmp.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(accDate));
				pstmt.setString(3, tmp.getC_IDEN());
				pstmt.setString(4, businessElement.getBusinessCode().name());
				pstmt.setBigDecimal(5, BigDecimal.ZERO);
				String params = actParams.actSummaryParams.get("AO_PX_FH_001");
				// The cost balance is paid out only when the business code is DJPX_FHPX and the
				// AO_PX_FH_001 parameter equals JIA. A missing parameter makes params null and
				// throws here.
				if(TradeMarksConsts.DJPX_FHPX.equals(businessElement.getBusinessCode().name())&&params.equals(VocabularyConsts.JIA)){
					pstmt.setBigDecimal(6, tmp.getN_COST_BAL());
				}else{
					pstmt.setBigDecimal(6, BigDecimal.ZERO);
				}
				// bond interest is paid out of the income balance on dividend distribution
				BigDecimal lx=BigDecimal.ZERO;
				// getSecVariety must not be null for this business code. Only securities whose
				// variety starts with "ZQ" pay interest out of the income balance.
				if(TradeMarksConsts.DJPX_FHPX.equals(businessElement.getBusinessCode().name())
						&&tradeEnity.getSecVariety().startsWith("ZQ")){
					lx=tmp.getN_INCOME_BAL();
				}
				pstmt.setBigDecimal(7, lx);
				pstmt.setBigDecimal(8, BigDecimal.ZERO);
				pstmt.setBigDecimal(9, BigDecimal.ZERO);
				pstmt.setBigDecimal(10, tmp.getN_MOUNT_BAL());
				pstmt.setBigDecimal(11, tmp.getN_COST_BAL());
				// The lot's income balance is reduced by whatever interest was paid out above.
				// When no interest was paid, lx is zero and the income balance carries over
				// unchanged.
				BigDecimal lxbal=YssD.subD(tmp.getN_INCOME_BAL(),lx);
				pstmt.setBigDecimal(12, lxbal);
				pstmt.setBigDecimal(13, tmp.getN_OD_BAL());
				pstmt.setBigDecimal(14, tmp.getN_PORT_IV_BAL());
				pstmt.setBigDecimal(15, tmp.getN_FACT_RATE());
				pstmt.setString(16, businessElement.getBusinessCode().name());
				pstmt.setString(17, tmp.getC_IDEN());
				pstmt.setString(18, tmp.getC_SEC_CODE());
				pstmt.setString(19, tmp.getC_DTA_CODE());
				pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
				pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
				pstmt.setInt(22,1);
				pstmt.setString(23, ContextFactory.getContext().getUserCode());
				pstmt.setString(24, YssFun.formatDatetime(new Date()));
				pstmt.setString(25, ContextFactory.getContext().getUserCode());
				pstmt.setString(26, YssFun.formatDatetime(new Date()));
				// "Z" marks the row as generated here. Both delete methods remove only rows
				// carrying this mark.
				pstmt.setString(27, "Z");	
				pstmt.addBatch();
				// The sign is taken from the lot's amount balance as read. No amount is
				// subtracted, because the insert sets N_MOUNT to zero.
				int r = tmp.getN_MOUNT_BAL().compareTo(BigDecimal.ZERO);
				StringBuffer stringBuff = new StringBuffer();
				stringBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
				stringBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
				// a lot with no remaining amount is marked as sold out on the accounting date
				if(r==0){
					stringBuff.append(" ,C.D_SELL_NULL = " ); 
					stringBuff.append(new StringBuilder( " DATE'" ).append( DbFun.sqlDate( accDate ) ).append( "'" ).toString());
				}
				stringBuff.append(" WHERE C.C_IDEN = ?" );
				pst = this.getDbConn().prepareStatement(stringBuff.toString());
                pst.setBigDecimal(1, tmp.getN_MOUNT_BAL());
                pst.setBigDecimal(2, tmp.getN_COST_BAL());
                pst.setBigDecimal(3, lxbal);
                pst.setBigDecimal(4, tmp.getN_OD_BAL());
                pst.setBigDecimal(5, tmp.getN_PORT_IV_BAL());
                pst.setString(6, tmp.getC_IDEN());
                pst.executeUpdate();
                pst.close();
				}
			  pstmt.executeBatch();
			  pstmt.clearBatch();
			
		} catch (Exception e) {
			throw new DataAccessException("先进先出对价排序业务权益类子数据生成逻辑出现异常：" + e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		}
	}
	/**
	 * The balances must be restored before the details are deleted, because updateMainAmountbal
	 * reads those detail rows to know what to undo.
	 */
	public void xjxcdelete(String secCode) throws Exception {
		try {
			updateMainAmountbal(secCode);
			deleteSubData(secCode);
			deleteAllDetailData(secCode);
		} catch (Exception e) {
			throw new DataAccessException("先进先出对价派息业务权益类子数据生成前删除逻辑出错：" + e.getMessage(), e);
		}
	}
	
	public void deleteSubData(String secCode) throws SQLException{
		StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
		String sql ="";
		try {
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
			buf.append(" AND A.C_DATA_IDF ='Z'");
			// Only detail rows of the accounting date at or after this business item's order are
			// removed, so rows from items ordered earlier stay.
			buf.append(" and a.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) ");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[]{accDate,port,secCode,businessElement.getBusinessCode().name()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * This reverses the detail rows of the accounting date at or after this item's order, plus all
	 * rows dated later, back onto the lots they reference through C_RElA_CODE. SQL errors are
	 * printed, not rethrown, so the deletes that follow still run.
	 */
	public void updateMainAmountbal(String secCode ){
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
		 String sql ="";
		 ResultSet rs = null;
		 PreparedStatement pstmt = null;
		 String businessCode = businessElement.getBusinessCode().name();
		 try {
			 List<FifoSubData> sublist = new ArrayList<FifoSubData>();
			 buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
		     buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
		     buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
		     buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
		     // Parameters bind in the order port, date, security, business code for this half,
		     // then port, date, security for the second half.
		     buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_SEC_CODE = ? AND a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) /*AND A.C_DT_CODE=?*/");
		     buf.append(" UNION ALL");
		     buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
		     buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
		     buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
		     buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
		     buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? AND B.C_SEC_CODE = ?");
		     sql = buf.toString();
		     pst = this.getDbConn().prepareStatement(sql);
		     Object[] paramsList = new Object[]{port,accDate,secCode,businessCode,port,accDate,secCode};
		     QueryRunner.setPreStatementParams(pst, paramsList);
		     rs = pst.executeQuery();
		     while (rs.next()) {
		    	BeanProcessor beanProcessor = new BeanProcessor();
		    	FifoSubData subdata = (FifoSubData)beanProcessor.toBean(rs, FifoSubData.class);
		        sublist.add(subdata);
		     }
		     StringUtil.clearStringBuffer(buf);
		     DbFun.closeResultSetFinal(rs);
		     DbFun.closeStatementFinal(pst);
		     StringBuffer uptbuff = new StringBuffer();
		     uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
		     uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
		     uptbuff.append(" WHERE C.C_IDEN = ? ");
		     pstmt = this.getDbConn().prepareStatement(uptbuff.toString());
		     // undo the effect of each detail row on the balance of its related FIFO lot
		     for (FifoSubData detaildata : sublist) {
		    	StringBuffer strbuff = new StringBuffer();
		    	strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
		    	strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
		    	strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
		    	strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? ");
		    	sql = strbuff.toString();
		    	pst = this.getDbConn().prepareStatement(sql);
		    	Object[] paramsList1 = new Object[]{port,detaildata.getC_RElA_CODE()};
		     	QueryRunner.setPreStatementParams(pst, paramsList1);
		    	rs = pst.executeQuery();
		    	while (rs.next()) {
		    	 	// Balances are read through double and can lose decimal precision before being
		    	 	// written back.
		    	 	BigDecimal amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
		         	BigDecimal costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
		         	BigDecimal lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
		         	BigDecimal yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
		         	BigDecimal gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
		         	
		         	// Sells, redemptions and repayments took amounts out of the lot, so undoing
		         	// them adds the amounts back.
		         	if(detaildata.getC_DT_CODE().equals("ZQJY_SELL")||detaildata.getC_DT_CODE().equals("ZQJY_DF")||detaildata.getC_DT_CODE().equals("ZQJY_HBFX")){
		         		amountbal=YssD.addD(amountbal, detaildata.getN_MOUNT());
		         		costbal=YssD.addD( costbal, detaildata.getN_COST());
		         		lxbal=YssD.addD(lxbal, detaildata.getN_INCOME());
		         		yzjbal=YssD.addD(yzjbal, detaildata.getN_YZJ());
		         		gzbal=YssD.addD(gzbal, detaildata.getN_PORT_IV());
		         	}
		         	// Interest accrual and valuation rows added to the lot, so undoing them
		         	// subtracts. N_OD_BAL is added back in this branch too.
		         	if(detaildata.getC_DT_CODE().equals("RCJT_ZQLX")||detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")){
		         		amountbal=YssD.subD(amountbal, detaildata.getN_MOUNT());
		         		costbal=YssD.subD( costbal, detaildata.getN_COST());
		         		lxbal=YssD.subD(lxbal, detaildata.getN_INCOME());
		         		// In this branch N_OD_BAL is added, not subtracted.
		         		yzjbal=YssD.addD(yzjbal, detaildata.getN_YZJ());
		         		gzbal=YssD.subD(gzbal, detaildata.getN_PORT_IV());
		         	}
		         	// A dividend row is undone by restoring its amount and subtracting its income.
		         	// Cost is left unchanged. Example: amount balance 100 with detail amount 0
		         	// stays 100; income balance 5 with detail income 5 becomes 0.
		         	if(detaildata.getC_DT_CODE().equals("DJPX_FHPX")){
		         		amountbal=YssD.addD(amountbal, detaildata.getN_MOUNT());
		         		lxbal=YssD.subD(lxbal, detaildata.getN_INCOME());
		         	}
		         	pstmt.setBigDecimal(1,amountbal);
		         	pstmt.setBigDecimal(2,costbal);
		         	pstmt.setBigDecimal(3,lxbal);
		         	pstmt.setBigDecimal(4,yzjbal);
		         	pstmt.setBigDecimal(5,gzbal);
		         	pstmt.setString(6, rs.getString("C_IDEN"));
		         	pstmt.addBatch();
		    	}
				// The batch is flushed once per detail row, so every lot update is written before
				// the next detail is processed. A lot referenced twice is read fresh each time.
				if(pstmt!=null){
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
		    	StringUtil.clearStringBuffer(strbuff);
		    	StringUtil.clearStringBuffer(uptbuff);
		    	DbFun.closeResultSetFinal(rs);
		    	DbFun.closeStatementFinal(pst);
		     }
		 } catch (SQLException e) {
			e.printStackTrace();
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		 }
	}
	public void deleteAllDetailData(String secCode) throws SQLException{
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
		 try {
			 buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			 // This removes only rows dated after the accounting date. Same-day rows are left to
			 // deleteSubData.
			 buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE > ? AND A.C_SEC_CODE = ?");
			 buf.append(" AND A.C_DATA_IDF ='Z' ");
			 String sql = buf.toString();
			 pst = getDbConn().prepareStatement(sql);
			 Object[] paramsList = new Object[]{port,accDate,secCode};
	         QueryRunner.setPreStatementParams(pst, paramsList);
	         pst.executeUpdate();
		 } catch(Exception e){
			 e.printStackTrace();
			}finally {
			    StringUtil.clearStringBuffer(buf);
			    DbFun.closeStatementFinal(pst);
		}
	}
}
