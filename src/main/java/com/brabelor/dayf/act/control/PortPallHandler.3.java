package com.brabelor.dayf.act.control;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class PortPallHandler extends BaseAct {
	/**
	 * The connection must be assigned before any method is called. No method here commits, rolls
	 * back or closes it.
	 */
	Connection conn = null;
	
	/**
	 * 迁移源组合凭证重复编号的问题
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public int copySourceActVal(PortPall portPall, int num, Date accDate, String c_Dva_Item_Code_P, String c_Dva_Item_Code) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		//凭证中最大编号
		//多个源组合数据迁移的时候编号是重复的需要重新生成编号
		int MAXNUM=0;
		try {
			// single quotes are doubled so the values stay inside their SQL literals
			String valueMethod = String.valueOf(portPall.getC_VALUE_METHOD()).replace("'", "''");
			String itemCodeP = String.valueOf(c_Dva_Item_Code_P).replace("'", "''");
			buff = new StringBuffer();
			buff.append("INSERT INTO R_D_AI_ACT_VAL (td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,"); 
			buff.append(" C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");  
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,"); 
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,"); 
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,"); 
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T)"); 

			// Bind order is 1 = offset, 2 = parallel port code written into C_PORT_CODE, 3 =
			// source port filter, 4 = date, 5 = c_dt_code filter.
			buff.append(" SELECT td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM + ? AS N_VCH_NUM,N_FL_NUM,"); 
			buff.append(" C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");  
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,"); 
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,"); 
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,"); 
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T FROM ("); 
			
			buff.append(" SELECT td_d_ai_act_val,C_YEAR_MONTH,"); 
			// DENSE_RANK renumbers the source vouchers as 1..k within each port, check date and
			// year-month, and equal numbers get the same rank. Adding the offset then moves them
			// past existing numbers. For example, num=5 gives an offset of 6, and source numbers
			// 3,3,8 become 7,7,8.
			buff.append(" DENSE_RANK() over(partition by c_port_code, d_chk_acc, c_year_month order by n_vch_num asc) as N_VCH_NUM,N_FL_NUM,");
			buff.append("? C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
			// The investment class of bond varieties (ZQ%) is swapped only when the value method
			// and item code match. SZF_TYCBF turns IC_TD into IC_HM, and TYCBF_SZF turns IC_HM
			// into IC_TD. Any other row keeps its class.
			buff.append(" Case when '"+valueMethod+"' = 'SZF_TYCBF' and '"+itemCodeP+"' = 'DJPX' AND '"+itemCodeP+"' != 'VATJT_BOOK' AND '"+itemCodeP+"' != 'VATJT_ACTVAL' AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS = 'IC_TD'  then 'IC_HM' ");
			buff.append(" when '"+valueMethod+"' = 'TYCBF_SZF' and '"+itemCodeP+"' = 'DJPX' AND '"+itemCodeP+"' != 'VATJT_BOOK' AND '"+itemCodeP+"' != 'VATJT_ACTVAL' AND C_SEC_VAR_CODE LIKE 'ZQ%' and  C_DV_INVEST_CLS = 'IC_HM'  then  'IC_TD' ELSE C_DV_INVEST_CLS end as C_DV_INVEST_CLS,");
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,");  
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,");
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,C_RATE_EXPR,"); 
			// A null port amount is stored as 0 in the copy.
			buff.append(" (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE,");
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,");
			buff.append(" C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T from  T_D_AI_ACT_VAL_PALL ");
			buff.append(" where c_port_code = ? and d_chk_acc = ? and c_dt_code = ?  )");
			pst = conn.prepareStatement(buff.toString());
			// The offset is num+1, so the first copied voucher never reuses number num itself.
			num = num + 1;
			pst.setInt(1,num);
			pst.setString(2, portPall.getC_PORT_CODE_PALL());
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.setString(5, c_Dva_Item_Code);
			pst.executeUpdate();	
			// Each statement and its buffer are closed and cleared before reuse, because pst and
			// buff are reassigned for the next query.
			DbFun.closeStatementFinal(pst);			
			StringUtil.clearStringBuffer(buff);
			//插入成功后查一下最大凭证编号
			buff.append("SELECT  N_VCH_NUM FROM R_D_AI_ACT_VAL");
			pst = conn.prepareStatement(buff.toString());
			rs = pst.executeQuery();
			while(rs.next()){
				// The first row seeds MAXNUM, and later rows raise it. If no rows come back,
				// MAXNUM stays 0.
				if(MAXNUM == 0)
				{
					MAXNUM = rs.getInt("N_VCH_NUM");
				}
				if(rs.getInt("N_VCH_NUM")>=MAXNUM)
				{
					MAXNUM=rs.getInt("N_VCH_NUM"); 
				}
			}
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			DbFun.closeResultSetFinal(rs);
			// This second scan continues from the MAXNUM left by the first one. The method
			// therefore returns the larger maximum of the two tables, or 0 when both are empty.
			buff.append("SELECT  N_VCH_NUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? ");
			//凭证中最大编号
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,portPall.getC_PORT_CODE_PALL());
			pst.setDate(2,YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				if(MAXNUM == 0)
				{
					MAXNUM = rs.getInt("N_VCH_NUM");
				}
				if(rs.getInt("N_VCH_NUM")>=MAXNUM)
				{
					MAXNUM=rs.getInt("N_VCH_NUM"); 
				}
			}
		} catch (Exception e) {
			throw new Exception("迁移源组合凭证出错",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
		return MAXNUM;
	}

	/**
	 * 复制期货台账
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyFuturesBooks(PortPall portPall, Date accDate) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			// Rows of the parallel port for this date are removed first, so running the copy again
			// for the same date does not duplicate them.
			buff.append(" DELETE FROM T_D_AC_FUTURES    ");
			buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into T_D_AC_FUTURES (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
			buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
			buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
			buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE) ");
			// Copied rows take a new C_IDEN from the sequence instead of the source identifier.
			// Bind order is 1 = parallel port, 2 = source port, 3 = date.
			buff.append(" select sequ_D_AC_FUTURES.nextval C_IDEN,? C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
			buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
			buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
			buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE ");
			buff.append(" from T_D_AC_FUTURES where c_port_code = ? and d_trade = ?");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("复制期货台账出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}	
		
	}

	/**
	 * 复制估值汇率行情
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyMarketPrice(PortPall portPall, Date accDate) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			// single quotes are doubled so the value stays inside its SQL literal
			String valueMethod = String.valueOf(portPall.getC_VALUE_METHOD()).replace("'", "''");
			buff = new StringBuffer();
			// Only price rows (type P) are removed. Rows whose C_SUSPENSION is the AMAC
			// index-return marker are kept, while rows with a blank or null C_SUSPENSION are
			// deleted.
			buff.append(" DELETE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_PR_TYPE = 'P'   AND (C_SUSPENSION <>  ('【AMAC指数收益】') OR  TRIM(C_SUSPENSION) IS NULL )  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into T_D_AI_VAL_PR(C_VAL_PR_CODE,C_DV_INVEST_CLS,D_VAL_ACCT,C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr,C_SUSPENSION,N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR, ");
			buff.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,C_IDEN,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,C_HYZQXX) ");
			// The class swap here applies to all price rows, without the item-code or bond-variety
			// conditions used for vouchers.
			buff.append(" select C_VAL_PR_CODE,\t Case when '"+valueMethod+"' = 'SZF_TYCBF' and  C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' ");
			// A null investment class is written as a single space.
			buff.append(" when '"+valueMethod+"' = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then  'IC_TD' ELSE nvl(C_DV_INVEST_CLS,' ') end as C_DV_INVEST_CLS,");
			buff.append(" D_VAL_ACCT,? AS C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr, C_SUSPENSION,N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR,");
			buff.append("  N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,sequ_D_AI_VAL_PR.nextval,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,C_HYZQXX ");
			// RANK by C_DATA_IDF keeps the earliest data-source row for each port, date and price
			// code. Rows that tie on C_DATA_IDF all have rank 1 and are all copied.
			buff.append(" from (SELECT A.*, RANK()OVER(PARTITION BY C_PORT_CODE,D_VAL_ACCT,C_VAL_PR_CODE ORDER BY C_DATA_IDF ASC) AS N_ROW FROM T_D_AI_VAL_PR A) where C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_PR_TYPE = 'P' AND N_ROW=1 ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();			
		} catch (Exception e) {
			throw new Exception("迁移估值汇率行情出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
	/**
	 * 判断并行组合是否包含债券业务
	 * @param portCode
	 * @param accDate
	 * @throws Exception
	 */
	public boolean checkPortPallContainZqjyBuy(String portCode, Date accDate) throws Exception{
		// The query below filters on the parallel port code from this record, not on portCode
		// itself.
		PortPall portPall = getPortPall(portCode);
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flag = false;
		try {
			buff = new StringBuffer();
			// ROWNUM = 1 stops at the first matching row. Only checked (state 1) bond-buy trades
			// count.
			buff.append(" SELECT C_DT_CODE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?   AND D_TRADE = ? AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE = 'ZQJY_BUY' AND N_CHECK_STATE = 1 AND ROWNUM = 1 ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2,YssFun.toSqlDate(accDate));
			rs = pst.executeQuery(); 			
			if(rs.next()){
				flag = true;
			}
		} catch (Exception e) {
			throw new Exception("判断并行组合是否包含债券业务",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);		
			StringUtil.clearStringBuffer(buff);
		}
		return flag;
	}
	
	/**
	 * 复制实际利率
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyFactRate(PortPall portPall, Date accDate) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			// Every rate row of the parallel port up to and including accDate is removed, so the
			// whole history to that date is replaced by the source copy.
			buff.append(" DELETE FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = ? AND d_trade <= ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_SV_FI_FACTRATE(C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, D_CHANGE, C_DV_INVEST_CLS, C_DV_EXPR_TYPE, C_DV_AI_EXPR, N_FACT_RATE, N_OD_BAL, C_DESC, C_UPDATE_BY,");
			buff.append("  C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DV_ISSUE_MODE, C_DTA_CODE, C_DAI_CODE, C_DATA_IDF ) ");
			buff.append(" SELECT SEQU_D_SV_FI_FACTRATE.NEXTVAL AS C_IDEN, ? AS C_PORT_CODE, C_SEC_CODE, D_TRADE, D_CHANGE, C_DV_INVEST_CLS, C_DV_EXPR_TYPE, C_DV_AI_EXPR, N_FACT_RATE, N_OD_BAL, C_DESC, C_UPDATE_BY,");
			buff.append("  C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DV_ISSUE_MODE, C_DTA_CODE, C_DAI_CODE, C_DATA_IDF FROM  T_D_SV_FI_FACTRATE ");
			// The same date bound is used as in the delete, so the copied range matches the range
			// that was cleared.
			buff.append(" WHERE C_PORT_CODE = ? AND  D_TRADE <= ?");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移实际利率出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}	
	}
	
}
