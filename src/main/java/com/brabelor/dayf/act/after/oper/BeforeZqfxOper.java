/*
 * Rebuilds the Z-flagged opening rows of the FIFO balance table for one portfolio and day, using
 * that day's ZQJY_FX vouchers. afterBusinessOper runs the steps in a fixed order. Detail rows go
 * first because their delete finds its targets through a subquery on the balance rows. Then those
 * balance rows are removed, the vouchers are read and grouped by voucher number, and one balance
 * row per qualifying group is batch-inserted. For bond holdings in three investment classes, the
 * insert step also replaces a stored effective-rate record for each trade through AdmFactRate.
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
 * 证券分析前处理类
 * 
 */
public class BeforeZqfxOper extends AbAfterBusinessOper {
	/**类初始化方法
	 * @param port		组合号
	 * @param accDate	业务日期
	 */
	public BeforeZqfxOper(String port, Date accDate) {
		// getTradeInfo and the rate record later use the port and accDate fields inherited from
		// the base class, not the method arguments.
		super(port, accDate);
	}

	/**
	 * Returns num unchanged. When no voucher qualifies, both deletes have still run, so the day is
	 * left with only the rows that they keep.
	 */
	@Override
	public int afterBusinessOper(String port, Date accDate, String businessType, int num) throws Exception {
		//删除分析报表数据
		deletedetailData(port, accDate);
		//删除原有分析数据
		deleteHistory(port, accDate);
		//取到原有分析金额
		Map<String,List<VchQuery>> vchData = getVchData(port, accDate);
		if(vchData!=null && !vchData.isEmpty()) {
			//插入原有分析金额
			insertMaindataList(vchData);
		}
		return num;
	}

	/**
	 * Deletes only the day's ZQJY_FX balance rows whose data flag is neither Z_H nor H. Any
	 * failure is printed and rethrown as SQLException, so afterBusinessOper stops before reading
	 * vouchers.
	 */
	@Override
	public void deleteHistory(String port, Date accDate) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		try {
			buf.append(" DELETE FROM T_R_FR_FIFOBALSTA A WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
			buf.append(" AND A.C_DT_CODE = 'ZQJY_FX' AND A.C_DATA_IDF NOT IN ('Z_H', 'H') ");

			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = { port, accDate };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * 删除分析报表数据
	 * @param port
	 * @param accDate
	 * @throws SQLException 
	 */
	public void deletedetailData(String port, Date accDate) throws SQLException {
		// Removes detail rows whose C_TD_NO points at the balance rows that deleteHistory is about
		// to delete. It must run first, or the subquery finds nothing. Errors here are only
		// printed and not thrown, so processing continues.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		try {
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ? ");
			buf.append(" AND A.C_TD_NO IN (SELECT C_IDEN FROM T_R_FR_FIFOBALSTA A WHERE A.D_TRADE = ? AND A.C_PORT_CODE = ?");
			buf.append(" AND A.C_DT_CODE = 'ZQJY_FX' AND A.C_DATA_IDF NOT IN ('Z_H', 'H'))");

			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			// The binding order follows the placeholders: date and port for the detail table, then
			// date and port again for the subquery.
			Object[] paramsList = { accDate, port,  accDate,  port };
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
	 * 	取当日证券分析凭证数据，按凭证号分组
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private Map<String,List<VchQuery>> getVchData(String port, Date accDate)  throws Exception {
		// LinkedHashMap keeps groups in first-seen order. Because the query sorts by C_RELA_CODE,
		// groups come out in the order of the relation code of their first line.
		LinkedHashMap<String,List<VchQuery>> map = new LinkedHashMap<String,List<VchQuery>>();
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
			sqlBuffer.append(" WHERE A.D_CHK_ACC = ? AND A.C_DT_CODE = 'ZQJY_FX' AND A.C_PORT_CODE = ? ");
			// Skips vouchers whose relation code already appears as a trade number in the day's
			// balance table, that is, trades still held by rows that survived the deletes.
			sqlBuffer.append(" AND C_RELA_CODE NOT IN (SELECT C_TD_NO FROM T_R_FR_FIFOBALSTA WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DT_CODE = 'ZQJY_FX')");
			sqlBuffer.append(" ORDER BY C_RELA_CODE ASC");
			// Check date and port bind to the voucher table, then port and date bind to the
			// subquery, matching the placeholder order.
			Object[] paramsList = {accDate, port, port, accDate };
			pst = QueryRunner.preparedStatement(getDbConn() ,sqlBuffer.toString() ,paramsList );
			rs = pst.executeQuery();
			while(rs.next()){
				// Keeps a row only when actParams.getCbjzfssz returns QH_XJXCJS for its portfolio,
				// variety and market code. Every other row is dropped before it is mapped.
				if(!actParams.getCbjzfssz(port, rs.getString("C_SEC_VAR_CODE"), rs.getString("C_MKT_CODE")).equals("QH_XJXCJS")){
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
				vch.setC_CA_CODE((rs.getString("C_CA_CODE")));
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
				// ResultSet.getDouble returns 0 for SQL NULL, so amount, original money and
				// portfolio money arrive as zero rather than null.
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
				if(map.containsKey(rs.getString("N_VCH_NUM"))) {
					map.get(rs.getString("N_VCH_NUM")).add(vch);
				} else {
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
	 * 	插入原有分析金额
	 * @param DataMap
	 * @throws Exception
	 */
    private void insertMaindataList(Map<String,List<VchQuery>> DataMap)  throws Exception{
    	// Turns each voucher group into one queued balance row. Where the investment class and
    	// security variety qualify, it also rewrites that trade's effective-rate record right
    	// away. Balance rows reach the database only in the single executeBatch after the loop.
    	StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
    	// This map is rebuilt for every voucher, so account items never carry over from one
    	// voucher to the next.
    	Map<String,VchQuery> vchdatadetail = null;
		try {
			buf.append("INSERT INTO T_R_FR_FIFOBALSTA(C_IDEN, C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV,N_TRADE_FACT_RATE,");
			buf.append(" N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL,N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,D_SELL_NULL");
			buf.append(" ,N_CHECK_STATE,C_UPDATE_BY	,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF");
			buf.append(" )");
			// C_IDEN comes from the sequence and D_SELL_NULL is a fixed literal, leaving 26
			// placeholders that indexes 1 to 26 below fill in column order. Adding a column shifts
			// every later index.
			buf.append(" VALUES (SEQU_R_FR_FIFOBALSTA.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, date'9998-12-31', ?, ?, ?, ?, ?, ?)");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Iterator<String> iterator = DataMap.keySet().iterator();
			while (iterator.hasNext()){
				vchdatadetail = new HashMap<String,VchQuery>();
				String key = (String)iterator.next();
				List<VchQuery> vchdata = DataMap.get(key);
				for (VchQuery vch : vchdata) {
					// Lines with direction -1 are ignored. The rest are keyed by account-item
					// code, so when two lines share a code, the later line replaces the earlier
					// one.
					if(vch.getN_WAY() == -1){
						continue;
					} else {
						vchdatadetail.put((String)vch.getC_DAI_CODE(), vch);
					}
				}
				// A voucher without a ZQTZ_CB line yields neither a balance row nor a rate record.
				if(!vchdatadetail.containsKey("ZQTZ_CB")){
					continue;
				}
				pst.setString(1, vchdatadetail.get("ZQTZ_CB").getC_PORT_CODE());//组合号
				pst.setString(2, vchdatadetail.get("ZQTZ_CB").getC_SEC_CODE());//证券代码
				pst.setDate(3, YssFun.toSqlDate(vchdatadetail.get("ZQTZ_CB").getD_CHK_ACC()));//交易日期
				pst.setString(4, vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());//指令编号
				pst.setString(5, vchdatadetail.get("ZQTZ_CB").getC_DT_CODE());//交易类型
				pst.setString(6, vchdatadetail.get("ZQTZ_CB").getC_DV_ISSUE_MODE());//发行方式
				pst.setString(7, vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS());//投资分类
				pst.setString(8, vchdatadetail.get("ZQTZ_CB").getC_DTA_CODE());//交易属性
				pst.setBigDecimal(9, vchdatadetail.get("ZQTZ_CB").getN_AMOUNT());//数量
				// Example: ZQTZ_CB with amount 1000 and original money 100000, plus YSLX_ZQ at
				// 1200, and no ZQTZ_YZJ or ZQTZ_GYBD. This gives quantity 1000, cost 100000,
				// income 1200, premium 0 and fair-value change 0.
				BigDecimal cost = vchdatadetail.get("ZQTZ_CB").getN_ORIG_MONEY();
				if(cost != null){
					pst.setBigDecimal(10, cost);//成本
				} else {
					pst.setBigDecimal(10, BigDecimal.valueOf(0l));
				}
				BigDecimal income = null;
				if(vchdatadetail.containsKey("YSLX_ZQ")) {
					income = vchdatadetail.get("YSLX_ZQ").getN_ORIG_MONEY();
				} else {
					income = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(11, income);//应计利息
				BigDecimal Yzj = null;
				if(vchdatadetail.containsKey("ZQTZ_YZJ")) {
					Yzj = vchdatadetail.get("ZQTZ_YZJ").getN_ORIG_MONEY();
				} else {
					Yzj = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(12, Yzj);//溢折价
				BigDecimal PortIv = null;
				if(vchdatadetail.containsKey("ZQTZ_GYBD")) {
					PortIv = vchdatadetail.get("ZQTZ_GYBD").getN_ORIG_MONEY();
				} else {
					PortIv = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(13, PortIv);//公允价值变动
				// Both rate columns, indexes 14 and 20, are written as zero. The real rate record
				// is kept separately through AdmFactRate below.
				pst.setBigDecimal(14, BigDecimal.valueOf(0l));//交易实际利率
				// Balance columns 15 to 19 repeat the values bound at 9 to 13, so with the example
				// above the balances are also 1000, 100000, 1200, 0 and 0.
				pst.setBigDecimal(15, vchdatadetail.get("ZQTZ_CB").getN_AMOUNT());//剩余数量
				BigDecimal costBal = vchdatadetail.get("ZQTZ_CB").getN_ORIG_MONEY();
				if(costBal != null){
					pst.setBigDecimal(16, costBal);//剩余成本
				} else {
					pst.setBigDecimal(16, BigDecimal.valueOf(0l));
				}
				BigDecimal incomeBal = null;
				if(vchdatadetail.containsKey("YSLX_ZQ")) {
					incomeBal = vchdatadetail.get("YSLX_ZQ").getN_ORIG_MONEY();
				} else {
					incomeBal = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(17, incomeBal);//剩余应计利息
				BigDecimal YzjBal = null;
				if(vchdatadetail.containsKey("ZQTZ_YZJ")) {
					YzjBal = vchdatadetail.get("ZQTZ_YZJ").getN_ORIG_MONEY();
				} else {
					YzjBal = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(18, YzjBal);//剩余溢折价
				BigDecimal PortIvBal = null;
				if(vchdatadetail.containsKey("ZQTZ_GYBD")) {
					PortIvBal = vchdatadetail.get("ZQTZ_GYBD").getN_ORIG_MONEY();
				} else {
					PortIvBal = BigDecimal.valueOf(0l);
				}
				pst.setBigDecimal(19, PortIvBal);//剩余公允价值变动
				pst.setBigDecimal(20, BigDecimal.valueOf(0l));//实际利率
				// Check state 1, with the current user recorded as both creator and checker and
				// the same formatted time for each.
				pst.setInt(21, 1);
				pst.setString(22, ContextFactory.getContext().getUserCode());//记录创建人
				pst.setString(23, YssFun.formatDatetime(new Date()));//创建时间
				pst.setString(24, ContextFactory.getContext().getUserCode());
				pst.setString(25, YssFun.formatDatetime(new Date()));
				// Z is neither Z_H nor H, so the next run for this portfolio and day deletes these
				// rows again and rebuilds them.
				pst.setString(26, "Z");//原有数据标识符
				// The row is only queued here, while any rate record below is written immediately.
				// A later batch failure can therefore leave rate records without their balance
				// rows.
				pst.addBatch();
				// Rate records are kept only for the three investment classes named here and for
				// security varieties whose code starts with ZQ.
				if((TradeMarksConsts.CYDQL).equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS()) || (TradeMarksConsts.KGCSL).equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS())
						|| (TradeMarksConsts.YSDKL).equals(vchdatadetail.get("ZQTZ_CB").getC_DV_INVEST_CLS())){
					if(vchdatadetail.get("ZQTZ_CB").getC_SEC_VAR_CODE().startsWith("ZQ")){
						String market = vchdatadetail.get("ZQTZ_CB").getC_MKT_CODE();
						Date tradeDate = vchdatadetail.get("ZQTZ_CB").getD_CHK_ACC();
						Date changeDate = tradeDate;
						// On SHJYS or SZJYS the change date is the trade date plus one day, so T
						// gives T+1. On other markets it is the due settlement date of the trade
						// found by relation code, falling back to the trade date when no trade is
						// found.
						if(market.equals(VocabularyConsts.SHJYS) || market.equals(VocabularyConsts.SZJYS)){
							changeDate = YssFun.addDay(tradeDate,1);
						} else {
							List<SecTradeEntity> pojoList = getTradeInfo(vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
							if(pojoList != null && pojoList.size() > 0){
								SecTradeEntity tradePojo = pojoList.get(0);
								changeDate = tradePojo.getDueSettleDate();//取交易指令的应结算日期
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
						String factRateType = VocabularyConsts.Blank;
						// AO_ZQ_TYF_001 set to CB_JQ selects PBOC_FA and CB_JJ selects BCOC_FA.
						// Any other value leaves the expression type Blank.
						if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {// 成本法-加权
							factRateType = "PBOC_FA";
						} else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {// 成本法-加加权
							factRateType = "BCOC_FA";
						}
						factRatePojo.setExpressinType(factRateType);
						// The accrual algorithm code comes from the security's base record, looked
						// up by security code.
						SecBase sec = ActUtil.getSecBase(secCode);
						factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());
						// The rate and the premium or discount balance start at zero. The record
						// is stored under the ZQTZ_CB account item.
						factRatePojo.setFactRate(0.0);
						factRatePojo.setOvDscBalance(0.0);
						factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
						// Deleting before saving, keyed by relation code, means a rerun replaces
						// the trade's rate record instead of adding a second one.
						AdmFactRate.deleteFiFoFactRate(getDbConn(), factRatePojo, vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
						AdmFactRate.saveFiFoFactRate(getDbConn(), factRatePojo, vchdatadetail.get("ZQTZ_CB").getC_RELA_CODE());
					}
				}
			}
			// The whole day's balance rows are sent in one batch. If an earlier step throws, the
			// batch is discarded and the statement is closed in finally.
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
     * Loads the trade-instruction rows whose C_IDEN equals relaId, joined with security base rows
     * in check state 1. A trade whose security has no such row is not returned, so the caller
     * falls back to the trade date.
     */
    public List<SecTradeEntity> getTradeInfo(String relaId) throws Exception {
		//将读取交易信息的基本信息进行查询
		InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn(), port, accDate, TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_FX);
		StringBuffer buff = new StringBuffer();
		List<SecTradeEntity> tradePojos = null;
		buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE AS C_MKT_CODE,")
				.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ")
				.append(" A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR, A.C_DT_CODE,")   
				.append(" A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, ")   
				.append(" A.N_SETT_MONEY_FIRST, A.N_SETT_MONEY_DUE,")   
				.append(" A.D_TRADE, A.D_SETT_FIRST, A.D_SETT_DUE,")   
				.append("A.D_SETT_FACT,A.N_INTEREST,A.C_TD_NO,")
				.append(" A.N_SETT_MONEY_FACT")
				.append(" FROM T_D_AC_TRADE_IVT A") //证券买卖类
				.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE")
				.append("             FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ")
				.append("   ON A.C_SEC_CODE = SEC.C_SEC_CODE")
				.append(" WHERE A.C_IDEN = ? ");
		// The single placeholder takes the voucher's relation code, which this query matches
		// against the trade table's C_IDEN.
		Object[] params = {relaId};
		tradePojos = tradeDAO.persistent(buff.toString(), params);
		
		return tradePojos;
	}
}
