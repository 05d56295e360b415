/*
 * Rebuilds the day's advance-algorithm balance rows for one portfolio's bond purchases from posted
 * voucher entries. afterBusinessOper first clears detail rows, then clears the balance rows built
 * earlier for the same port and date. It then reads the remaining bond-buy voucher entries, groups
 * them by voucher number, and writes one balance row per voucher that has a ZQTZ_CB entry. For
 * qualifying bonds it also writes an effective-rate record keyed by the trade's relation code.
 * Every statement runs on the connection returned by getDbConn, and port, accDate and actParams
 * come from inherited state.
 */
package com.brabelor.dayf.act.after.oper;

import com.brabelor.dayf.act.after.AbAfterBusinessOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* @Description: 将债券买入的科目明细数据导入到提前算法余额表中
**/
public class BeforeZqmrOper extends AbAfterBusinessOper {
	/**
	 * Hands the port and accounting date to the base class.
	 */
	public BeforeZqmrOper(String port, java.util.Date accDate) {
		super(port, accDate);
	}
	
	/**
	 * Runs the rebuild for the given port and date and returns result unchanged in every case. The
	 * two deletes must run in this order. deletedetailData finds its rows through a subquery on
	 * the balance table, so deleting the balance rows first would leave their detail rows behind.
	 */
	@Override
	public int afterBusinessOper(String port, Date accDate, String businessType, int result) throws Exception {
	    deletedetailData(port, accDate);
	    deleteHistory(port, accDate);
		Map<String,List<VchQuery>> vchData = getVchData(port, accDate);
	    // An empty map means no voucher entry passed the filters, so nothing is inserted; the
	    // deletes above still stand.
	    if(vchData==null||vchData.isEmpty()) {
	    	return result;
	    }
		insertMaindataList(vchData);
		return result;
	}
	
	/**
	 * Removes this date's bond-buy balance rows for the port, except those flagged Z_H or H. Rows
	 * written by insertMaindataList carry Z, so each run clears the previous run's rows. Any error
	 * is printed and not rethrown, so the rebuild goes on with whatever rows remain.
	 */
	@Override
	public void deleteHistory(String port, Date accDate) throws SQLException {
         StringBuffer buf = new StringBuffer();
         PreparedStatement pst = null;
         String sql = "";
         try {
        	 buf.append(" DELETE FROM T_R_FR_FIFOBALSTA A WHERE A.D_TRADE =? and A.C_PORT_CODE = ? ");
        	 buf.append(" and A.C_DT_CODE = 'ZQJY_BUY' and A.C_DATA_IDF not IN ('Z_H', 'H') ");
        	 sql = buf.toString();
             pst = super.getDbConn().prepareStatement(sql);
             // Values follow placeholder order: trade date first, then port.
             Object[] paramsList = {accDate,port};
             QueryRunner.setPreStatementParams(pst, paramsList);
             pst.executeUpdate();
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             StringUtil.clearStringBuffer(buf);
             DbFun.closeStatementFinal(pst);
         }
	}
	
	/**
	 * Deletes detail rows whose C_TD_NO matches the C_IDEN of a balance row that deleteHistory
	 * would remove. Errors are printed and not rethrown.
	 */
	public void deletedetailData(String port, Date accDate) throws SQLException {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        try {
            buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
            buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? ");
            buf.append(" and a.C_TD_NO IN (SELECT C_IDEN FROM T_R_FR_FIFOBALSTA A WHERE A.D_TRADE = ? and A.C_PORT_CODE = ?");
            buf.append(" AND A.C_DT_CODE = 'ZQJY_BUY' AND A.C_DATA_IDF NOT IN ('Z_H', 'H'))");
            sql = buf.toString();
            pst = super.getDbConn().prepareStatement(sql);
            // Date and port appear twice: once for the outer filter and once for the subquery.
            Object[] paramsList = {accDate,port,accDate,port};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
	}

	
	/**
	 * Reads the port's bond-buy voucher entries for the check date, ordered by relation code. It
	 * keeps only securities whose getCbjzfssz setting is QH_XJXCJS and groups them by voucher
	 * number. The LinkedHashMap keeps groups in the order their first row was read. Read failures
	 * are printed and rethrown.
	 */
	private Map<String,List<VchQuery>> getVchData(String port, Date accDate) throws Exception {
		// 存放科目数据
		Map<String, List<VchQuery>> map = new LinkedHashMap<String, List<VchQuery>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" select  td_d_ai_act_val ,c_year_month ,n_vch_num ,n_fl_num ,c_port_code,d_chk_acc ,");
			sqlBuffer.append(" c_dta_code,c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls,c_port_cls_code,c_dai_code,");
			sqlBuffer.append(" c_ca_code ,c_sec_code,c_fee_code,c_net_code,c_dva_item_code,c_dt_code,");
			sqlBuffer.append(" c_mkt_code,c_sec_var_code ,c_dv_acc_type  ,c_dv_fee_type ,c_ds_code ,");
			sqlBuffer.append(" c_td_chan_code ,n_way ,n_amount,n_orig_money,c_dc_code ,c_rate_expr ,");
			sqlBuffer.append(" n_port_money ,c_rela_code,c_rela_type,c_data_idf,c_km_code ,c_desc , ");
			sqlBuffer.append(" c_dv_km_cls,c_td_no,d_trade,c_km_code_t ,c_km_name  From R_D_AI_ACT_VAL A");
			sqlBuffer.append(" WHERE A.D_CHK_ACC = ? AND A.C_DT_CODE = 'ZQJY_BUY' AND A.C_PORT_CODE = ? ");
			// Entries whose relation code already appears as C_TD_NO in the balance table for this
			// port and date are excluded. Because this runs after the deletes, only kept rows,
			// such as those flagged Z_H or H, block an entry here.
			sqlBuffer.append(" AND C_RELA_CODE NOT IN (SELECT C_TD_NO FROM T_R_FR_FIFOBALSTA WHERE C_PORT_CODE = ? AND D_TRADE = ?)");
			sqlBuffer.append(" ORDER BY C_RELA_CODE ASC");
			Object[] paramsList = {accDate,port,port,accDate};
			pst = QueryRunner.preparedStatement(super.getDbConn(), sqlBuffer.toString(),paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Rows with any other cost setting are skipped before a VchQuery is built.
				if(!actParams.getCbjzfssz(port, rs.getString("C_SEC_VAR_CODE"), rs.getString("C_MKT_CODE")).equals("QH_XJXCJS")) {
					continue;
				}
			    VchQuery vch = new VchQuery();
			    vch.setC_YEAR_MONTH(rs.getString("C_YEAR_MONTH"));
			    vch.setN_VCH_NUM(rs.getInt("N_VCH_NUM"));
			    vch.setN_FL_NUM(rs.getInt("N_FL_NUM"));
			    vch.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
			    vch.setD_CHK_ACC(rs.getDate("D_CHK_ACC"));
			    vch.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
			    vch.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
			    vch.setC_DV_VAR_DUR(rs.getString("C_DV_VAR_DUR"));
			    vch.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
		        vch.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
		        vch.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
		        vch.setC_CA_CODE(rs.getString("C_CA_CODE"));
		        vch.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		        vch.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
		        vch.setC_NET_CODE(rs.getString("C_NET_CODE"));
		        vch.setC_DVA_ITEM_CODE(rs.getString("C_DVA_ITEM_CODE"));
		        vch.setC_DT_CODE(rs.getString("C_DT_CODE"));
		        vch.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		        vch.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
			    vch.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
			    vch.setC_DV_FEE_TYPE(rs.getString("C_DV_FEE_TYPE"));
			    vch.setC_DS_CODE(rs.getString("C_DS_CODE"));
			    vch.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
			    vch.setN_WAY(rs.getInt("N_WAY"));
			    // getDouble returns 0 for SQL NULL, so these amounts are zero rather than null
			    // when the column is empty.
			    vch.setN_AMOUNT(BigDecimal.valueOf(rs.getDouble("N_AMOUNT")));
			    vch.setN_ORIG_MONEY(BigDecimal.valueOf(rs.getDouble("N_ORIG_MONEY")));
			    vch.setC_DC_CODE(rs.getString("C_DC_CODE"));
			    vch.setC_RATE_Expr(rs.getString("C_RATE_EXPR"));
			    vch.setN_PORT_MONEY(BigDecimal.valueOf(rs.getDouble("N_PORT_MONEY")));
			    vch.setC_RELA_CODE(rs.getString("C_RELA_CODE"));
			    vch.setC_RELA_TYPE(rs.getString("C_RELA_TYPE"));
			    vch.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
			    vch.setC_KM_CODE(rs.getString("C_KM_CODE"));
			    vch.setC_DESC(rs.getString("C_DESC"));
			    vch.setC_KM_NAME(rs.getString("C_KM_NAME"));
		        vch.setC_DV_KM_CLS(rs.getString("C_DV_KM_CLS"));
		        vch.setC_KM_CODE_T(rs.getString("C_KM_CODE_T"));
		        vch.setD_TRADE(rs.getDate("D_TRADE"));
		        // The voucher number is read as a string for the key, so all entries of one
		        // voucher share a list. For example, rows with voucher numbers 7, 7, 9 give key 7
		        // with two entries and key 9 with one.
		        if(map.containsKey(rs.getString("N_VCH_NUM"))) {
 		        	map.get(rs.getString("N_VCH_NUM")).add(vch);
		        }else {
		        	List<VchQuery> vchs = new ArrayList<VchQuery>();
		        	vchs.add(vch);
		        	map.put(rs.getString("N_VCH_NUM"), vchs);
		        }
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			DBUtils.cleanUp(rs, pst);
		}
	}


	
	
	/**
	 * Writes one balance row per voucher group. Key fields and quantity come from the group's
	 * ZQTZ_CB entry, and the money columns come from the ZQTZ_CB, YSLX_ZQ, ZQTZ_YZJ and ZQTZ_GYBD
	 * entries. Inserts are batched and sent after the loop, so rate records saved inside the loop
	 * reach the database before any balance row. Errors are printed and rethrown.
	 */
	private void insertMaindataList(Map<String, List<VchQuery>> DataMap) throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
	    Map<String, VchQuery> vchdatadetail = null;
		try {
			buf.append("INSERT INTO T_R_FR_FIFOBALSTA(C_IDEN, C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV,N_TRADE_FACT_RATE,");
			buf.append(" N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL,N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,D_SELL_NULL");
			buf.append(" ,N_CHECK_STATE,C_UPDATE_BY	,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF");
			buf.append(" )");
			// C_IDEN comes from the sequence and D_SELL_NULL is fixed to 9998-12-31. The remaining
			// 26 placeholders are set in column order below.
			buf.append(" VALUES (SEQU_R_FR_FIFOBALSTA.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, date'9998-12-31', ?, ?, ?, ?, ?, ?)");
			sql = buf.toString();
			pst = super.getDbConn().prepareStatement(sql);
			Iterator<String> iterator = DataMap.keySet().iterator();
			while (iterator.hasNext()) {
				// A fresh map is built for each voucher, keyed by C_DAI_CODE, so entries of one
				// voucher never mix with another's.
				vchdatadetail = new HashMap<String,VchQuery>();
				String key = iterator.next();
                List<VchQuery> vchdata = DataMap.get(key);
				for(VchQuery vch : vchdata) {
				   // Entries with N_WAY -1 are left out. If one voucher has two kept entries with
				   // the same C_DAI_CODE, the one read later replaces the earlier.
				   if(vch.getN_WAY()==-1){
					   continue;
				   }
				   vchdatadetail.put(vch.getC_DAI_CODE(), vch);
			    }
				// A voucher without a ZQTZ_CB entry produces neither a balance row nor a rate
				// record.
				if(!vchdatadetail.containsKey("ZQTZ_CB")) {
					continue;
				}
			    pst.setString(1, vchdatadetail.get("ZQTZ_CB").getC_PORT_CODE());
			    pst.setString(2, vchdatadetail.get("ZQTZ_CB").getC_SEC_CODE());
			    pst.setDate(3, YssFun.toSqlDate(vchdatadetail.get("ZQTZ_CB").getD_CHK_ACC()));
			    pst.setString(4, vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
			    pst.setString(5, vchdatadetail.get("ZQTZ_CB").getC_DT_CODE());
			    pst.setString(6, vchdatadetail.get("ZQTZ_CB").getC_DV_ISSUE_MODE());
			    pst.setString(7, vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS());
			    pst.setString(8, vchdatadetail.get("ZQTZ_CB").getC_DTA_CODE());
			    pst.setBigDecimal(9, vchdatadetail.get("ZQTZ_CB").getN_AMOUNT());
			    BigDecimal cost = vchdatadetail.get("ZQTZ_CB").getN_ORIG_MONEY();
			    if(cost!=null) {
			    	pst.setBigDecimal(10, cost);
			    }else {
			    	pst.setBigDecimal(10, BigDecimal.valueOf(0));
			    }
			    // A missing partner entry counts as zero. Example: a voucher with ZQTZ_CB amount
			    // 1000 and money 100000, plus YSLX_ZQ money 2000, but no YZJ or GYBD entry, gives
			    // quantity 1000, cost 100000, income 2000, and zero for YZJ and PORT_IV.
			    BigDecimal income = null;
			    if(vchdatadetail.containsKey("YSLX_ZQ")) {
			    	income= vchdatadetail.get("YSLX_ZQ").getN_ORIG_MONEY();
			    }else {
			    	income = BigDecimal.valueOf(0);
			    }
	            pst.setBigDecimal(11, income);
	            BigDecimal Yzj = null;
			    if(vchdatadetail.containsKey("ZQTZ_YZJ")){
			    	Yzj = vchdatadetail.get("ZQTZ_YZJ").getN_ORIG_MONEY();
			    }else {
			    	Yzj = BigDecimal.valueOf(0);
			    }
	            pst.setBigDecimal(12, Yzj);
	            BigDecimal PortIv = null;
			    if(vchdatadetail.containsKey("ZQTZ_GYBD")) {
			    	PortIv = vchdatadetail.get("ZQTZ_GYBD").getN_ORIG_MONEY();
			    }else {
			    	PortIv = BigDecimal.valueOf(0);
			    }
	            pst.setBigDecimal(13, PortIv);
	            // Columns 15 to 19 repeat the opening quantity and amounts set in 9 to 13. Both
	            // rate columns, 14 and 20, start at zero.
	            pst.setBigDecimal(14, BigDecimal.valueOf(0));
	            pst.setBigDecimal(15, vchdatadetail.get("ZQTZ_CB").getN_AMOUNT());
	            BigDecimal costBal = vchdatadetail.get("ZQTZ_CB").getN_ORIG_MONEY();
			    if(costBal!=null) {
			    	pst.setBigDecimal(16, costBal);
			    }else {
			    	pst.setBigDecimal(16, BigDecimal.valueOf(0));
			    }
			    BigDecimal incomeBal = null;
			    if(vchdatadetail.containsKey("YSLX_ZQ")) {
			    	incomeBal= vchdatadetail.get("YSLX_ZQ").getN_ORIG_MONEY();
			    }else {
			    	incomeBal = BigDecimal.valueOf(0);
			    }
	            pst.setBigDecimal(17, incomeBal);
	            BigDecimal YzjBal=null;
			    if(vchdatadetail.containsKey("ZQTZ_YZJ")){
			      	YzjBal = vchdatadetail.get("ZQTZ_YZJ").getN_ORIG_MONEY();
			    }else {
			       	YzjBal = BigDecimal.valueOf(0);
			    }
			    pst.setBigDecimal(18, YzjBal);
			    BigDecimal PortIvBal = null;
			    if(vchdatadetail.containsKey("ZQTZ_GYBD")) {
			    	PortIvBal = vchdatadetail.get("ZQTZ_GYBD").getN_ORIG_MONEY();
			    }else {
			    	PortIvBal = BigDecimal.valueOf(0);
			    }
			    pst.setBigDecimal(19, PortIvBal);
			    pst.setBigDecimal(20, BigDecimal.valueOf(0));
			    // Rows are inserted with check state 1, naming the current user as both updater
			    // and checker and stamping each with the current formatted time.
			    pst.setInt(21, 1);
			    pst.setString(22, ContextFactory.getContext().getUserCode());
			    pst.setString(23, YssFun.formatDatetime(new java.util.Date()));
			    pst.setString(24, ContextFactory.getContext().getUserCode());
			    pst.setString(25, YssFun.formatDatetime(new java.util.Date()));
			    // Z marks rows built here. deleteHistory keeps only Z_H and H rows, so Z rows are
			    // replaced on every run.
			    pst.setString(26, "Z");
			    pst.addBatch();
			    // 保存提前数据的实际利率信息
			    if((TradeMarksConsts.CYDQL.equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS())||TradeMarksConsts.KGCSL.equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS())||TradeMarksConsts.YSDKL.equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS()))&&vchdatadetail.get("ZQTZ_CB").getC_SEC_VAR_CODE().startsWith("ZQ")){
			    	// Reached only for the three investment classes tested above and for
			    	// securities whose variety code starts with ZQ. For the two exchange markets
			    	// the change date is the day after the trade, so a trade on the 10th gives the
			    	// 11th. Otherwise it is the due settlement date of the trade found by relation
			    	// code, or the trade date when no trade is found.
			    	java.util.Date tradeDate = vchdatadetail.get("ZQTZ_CB").getD_CHK_ACC();
			    	java.util.Date changeDate = tradeDate;
			    	String market = vchdatadetail.get("ZQTZ_CB").getC_MKT_CODE();
			    	if(market.equals(VocabularyConsts.SHJYS) || market.equals(VocabularyConsts.SZJYS)){
			    		changeDate = YssFun.addDay(tradeDate, 1);
			    	}else{
			    		// Only the first returned trade is used.
			    		List<SecTradeEntity> pojoList = this.getTradeInfo(vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
			    		if(pojoList != null && pojoList.size() > 0){
			    			SecTradeEntity tradePojo = pojoList.get(0);
			    			changeDate = tradePojo.getDueSettleDate();
			    		}
			    	}
			    	
			    	FiFactRateBean factRatePojo = new FiFactRateBean();
			    	factRatePojo.setPort(port);			    	
			    	String secCode = vchdatadetail.get("ZQTZ_CB").getC_SEC_CODE();
			    	factRatePojo.setSecCode(secCode);
			    	factRatePojo.setTradeDate(tradeDate);
			    	factRatePojo.setChangeDate(changeDate);
			    	factRatePojo.setInvestClass(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS());
			    	factRatePojo.setIssueMode(vchdatadetail.get("ZQTZ_CB").getC_DV_ISSUE_MODE());
			    	factRatePojo.setTradeAttribute(vchdatadetail.get("ZQTZ_CB").getC_DTA_CODE());
			    	// The expression type follows the AO_ZQ_TYF_001 summary setting: CB_JQ gives
			    	// PBOC_FA, CB_JJ gives BCOC_FA, and any other value leaves it blank.
			    	String factRateType = VocabularyConsts.Blank;
			    	if(actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")){
			    		factRateType = "PBOC_FA";
			    	}else if(actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")){
			    		factRateType = "BCOC_FA";
			    	}
			    	factRatePojo.setExpressinType(factRateType);
			    	
			    	// The algorithm code comes from the security's base record, while the rate and
			    	// discount balance are stored as zero.
			    	SecBase sec = ActUtil.getSecBase(secCode);
			    	factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());
			    	factRatePojo.setFactRate(0.0);
			    	factRatePojo.setOvDscBalance(0.0);
			    	factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
			    	
			    	// The delete call runs before the save, and both use the trade's relation
			    	// code.
			    	AdmFactRate.deleteFiFoFactRate(super.getDbConn(),factRatePojo, vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
			    	
			    	AdmFactRate.saveFiFoFactRate(super.getDbConn(),factRatePojo,vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
			    }
			}
			// All queued inserts are sent in one call after every voucher has been handled, and
			// clearBatch empties the statement before it is closed.
			pst.executeBatch();
			pst.clearBatch();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询交易资料
	 * 
	 * @param relaId
	 *            关联编号
	 * @return 交易资料
	 * @throws Exception
	 */
	public List<SecTradeEntity> getTradeInfo(String relaId)
			throws Exception {
		// The DAO is built for bond-trade buys using this object's port and date. The query
		// returns the trade whose C_IDEN equals relaId, joined to its security's base record with
		// check state 1, so a trade without such a record yields no rows.
		InvestTradeDAO tradeDAO  = new InvestTradeDAO(getDbConn(), port, accDate,
						TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_BUY);

		StringBuffer buff = new StringBuffer();
		List<SecTradeEntity> tradePojos = null;
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE AS C_MKT_CODE,");
		buff.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
		buff.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,");
		buff.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ");
		buff.append(
				" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,");
		buff.append(
				" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO,");
		buff.append(" A.N_SETT_MONEY_FACT");
		buff.append(" FROM T_D_AC_TRADE_IVT A");
		buff.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE");
		buff.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
		buff.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		buff.append(" WHERE A.C_IDEN = ? ");

		Object[] params = new Object[] { relaId };
		tradePojos = tradeDAO.persistent(buff.toString(), params);
		return tradePojos;
	}
}
