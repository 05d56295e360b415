/*
 * Builds and reads per-portfolio reconciliation rows that set a system-computed ETF money amount
 * beside an amount taken from settlement detail records, for three business types: cash
 * difference, cash substitution, and a third type that has no detail-side amount. generateETFData
 * reads the active settlement settings, runs the three generators and passes their combined rows
 * to saveETFData, which deletes and reinserts the date's rows in one transaction.
 * getETFGSDetailChecks and queryByCondition read the stored rows back and turn codes into display
 * names through the vocabulary service. getdate shifts dates by working days on the portfolio's
 * holiday calendar. Each method opens and releases its own connection, so the generators and the
 * save share no transaction.
 */
package com.brabelor.etf.data.etfngsdetailcheck.dao;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.data.etfngsdetailcheck.pojo.GSDetailCheck;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.holiday.service.IHolidaysAideService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for table t_d_etf_ngs_check and the source tables its rows are derived from;
 * connection handling comes from GeneralDao.
 */
public class GSDetailCheckDao extends GeneralDao {
	public GSDetailCheckDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * Regenerates all check rows for the portfolio on the given yyyy/MM/dd date and returns how
	 * many were saved. Any failure is rethrown as BusinessException, so a count is returned only
	 * once the rows are saved.
	 */
	public int generateETFData(String portCode, String date) {
		// Collects the rows of all three business types so that the count returned at the end is
		// their total.
		List<GSDetailCheck> list = new ArrayList<GSDetailCheck>();
		try {
			// The date must be in yyyy/MM/dd form; a parse failure is caught below and rethrown as
			// BusinessException.
			java.util.Date datestr = DateUtil.stringtoDate(date, "yyyy/MM/dd");
			List<EtfJz> etfjzList = this.queryEtfSettleSetting(portCode,datestr);
			// Stays null when no active setting of type JZLX_XJCE exists on the date, and that
			// value is passed on to generateXJCEData as its trade date.
			Date xjceJYR=null;
			for(EtfJz etfJz:etfjzList){
				if("JZLX_XJCE".equals(etfJz.getC_DV_SETT_TYPE())){//现金差额
					// N_SETT is negated to step back from the accept date to the trade date; for
					// example, N_SETT 2 with a Monday accept date and no holidays gives the
					// previous Thursday. If several matching settings are returned, the last one
					// in the list wins.
					xjceJYR =this.getdate(portCode,datestr, -etfJz.getN_SETT());
				}
			}

			/** 现金差额 */
			list.addAll(generateXJCEData(portCode, xjceJYR, datestr));
			/** 现金替代 */
			list.addAll(generateXJTDData(portCode, datestr));
			/** 替补款 */
			list.addAll(generateTBKData(portCode, date));
			
			// Runs only after all three generators have succeeded, so a failure in any of them
			// leaves the stored rows for the date untouched.
			saveETFData(list, portCode, date);
		} catch (Exception e) {
			throw new BusinessException("生成ETF非担保交收明细核对数据失败!" + e.getMessage(), e);
		}
		// Count of rows built and saved, including the rows of the third business type that have
		// no consistency flag.
		return list.size();
	}

	/**
	 * 按组合的节假日群计算相对于给定日期偏移若干工作日的日期
	 * @param portCode 组合代码
	 * @param JSdate 基准日期
	 * @param jzts 偏移的工作日天数
	 * @return 偏移后的工作日
	 * @throws YssException
	 */
	public Date getdate(String portCode,Date JSdate,int jzts) throws YssException {
		// The service is looked up on each call; getdate is called several times per generation
		// run.
		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		Port port = (Port) portDataService.getDataByCode(portCode);
		
		IHolidaysAideService holidaysAideService = (IHolidaysAideService) YssServiceFactory.getInstance()
				.createService(IHolidaysAideService.class);

		String hdayCode;
		// Falls back to the "CN" holiday calendar when the portfolio is not found or has no
		// holiday code of its own, so an unknown portfolio code still yields a date.
		if (port == null || StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE())) {
			hdayCode = "CN";
		} else {
			hdayCode = port.getC_HDAY_CODE();
		}
		
		// Callers pass negative offsets to reach earlier working days (-N_SETT, -2), 1 for the
		// next working day, and 0 when reading stored rows.
		Date XJCEdate = holidaysAideService.getWorkDay(JSdate, hdayCode, jzts);
		
		return XJCEdate;
	}

	/**
	 * Replaces every stored row of the portfolio and accept date with the given list. The date
	 * string must be yyyy/MM/dd to match the delete; an empty list just clears the date.
	 */
	public void saveETFData(List<GSDetailCheck> list, String portCode, String date) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			// Turning off auto-commit makes the delete and the batch insert commit together;
			// commit is reached only if the whole batch succeeds.
			conn.setAutoCommit(false);

			// The delete ignores business type, so all three types are replaced at once; rerunning
			// generation for the same date therefore never duplicates rows.
			String sql = " delete from t_d_etf_ngs_check where c_port_code = ? and d_accept = to_date(?,'yyyy/MM/dd')";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.executeUpdate();
			
			
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" insert into t_d_etf_ngs_check");
			sqlBuff.append(" (");
			sqlBuff.append(" c_port_code,c_sett_no,c_sh_code,c_sec_var_name,");
			sqlBuff.append(" c_transaction_id,c_transaction_way,c_business_type,");
			sqlBuff.append(" n_sys_calc_money,n_csdc_calc_money,c_isconsistency,");
			sqlBuff.append(" d_accept,d_trade,c_update_by,c_update_time");
			sqlBuff.append(" )");
			sqlBuff.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			// Column order here must match the fourteen placeholders bound in the loop below.
			pstmt = conn.prepareStatement(sqlBuff.toString());
			for (GSDetailCheck detailCheck : list) {
				pstmt.setString(1, detailCheck.getPortCode());
				pstmt.setString(2, detailCheck.getSettlementMember());
				pstmt.setString(3, detailCheck.getShareholderCode());
				pstmt.setString(4, detailCheck.getSecName());
				pstmt.setString(5, detailCheck.getTransactionId());
				pstmt.setString(6, detailCheck.getTransactionWay());
				pstmt.setString(7, detailCheck.getBusinessType());
				pstmt.setBigDecimal(8, detailCheck.getSysCalculateMoney());
				pstmt.setBigDecimal(9, detailCheck.getCsdcCalculateMoney());
				pstmt.setString(10, detailCheck.getIsConsistency());
				// The generators store dates as yyyy/MM/dd strings; slashes are swapped for dashes
				// so the same yyyy-MM-dd pattern parses both forms.
				pstmt.setDate(11, DbFun.sqlDate(DateUtil.stringtoDate(detailCheck.getDateAccept().replace("/", "-"), "yyyy-MM-dd")));
				pstmt.setDate(12, DbFun.sqlDate(DateUtil.stringtoDate(detailCheck.getDateTrade().replace("/", "-"), "yyyy-MM-dd")));
				// Each row records the user of the current request context as its updater.
				pstmt.setString(13, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
				// Update time is stored as a yyyy-MM-dd string, so it carries the day but no time
				// of day.
				pstmt.setString(14, DateUtil.dateToString(new java.util.Date(), "yyyy-MM-dd"));
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			conn.commit();
			// Auto-commit is restored before the connection is released back to the pool.
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new BusinessException("保存ETF非担保交收明细核对数据失败!" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Builds cash-difference rows: JYRdate is the trade date of the TA records and JSdate is the
	 * accept date stamped on every row. The query matches each subscription or redemption TA
	 * record to a detail record by settlement member, shareholder account and trade number.
	 */
	private List<GSDetailCheck> generateXJCEData(String portCode, Date JYRdate, Date JSdate) {
		List<GSDetailCheck> list = new ArrayList<GSDetailCheck>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			// a7 yields the system amount sysMoney and a9 the detail-side amounts; n_td_money
			// picks the subscription or redemption column by c_dt_code and turns a missing match
			// into 0.
			sqlBuff.append(" select a7.c_port_code,a7.c_sett_no,a7.c_sh_acc_code, a7.c_org_name,a7.c_td_no,a7.c_dt_code,a7.sysMoney,a7.d_trade ,");
			sqlBuff.append(" case when a7.c_dt_code='ETFXS_SG' then decode(a9.zdhkje_sg, null, 0, a9.zdhkje_sg) when   a7.c_dt_code='ETFXS_SH' then  decode(a9.zdhkje_sh, null, 0, a9.zdhkje_sh) end  as n_td_money");
			sqlBuff.append(" from");
			// sysMoney is shares times the cash difference per unit, negated for redemptions: 2
			// units at 1500 give 3000 for ETFXS_SG and -3000 for ETFXS_SH. A TA row with no
			// matching t_d_ac_cash_dif row gets a null sysMoney.
			sqlBuff.append(" (select a5.c_port_code,a5.c_sett_no,a5.c_sh_acc_code, a5.c_org_name,a5.c_td_no,a5.c_dt_code, a5.n_skep_amount, a5.d_trade,");
			sqlBuff.append(" case when a5.c_dt_code = 'ETFXS_SG' then a5.n_skep_amount * a6.n_cash_dif  ");
			sqlBuff.append(" when a5.c_dt_code = 'ETFXS_SH' then -1*(a5.n_skep_amount * a6.n_cash_dif) end as sysMoney ");
			sqlBuff.append(" from");
			// a1 takes only main records (ETFXS_MAIN) of the trade date; a2 supplies member and
			// account, a3 the trade code and confirm flag for the XSHG market, and a4 the
			// organisation name of the member.
			sqlBuff.append(" (select a1.c_port_code, a2.c_sett_no,a2.c_sh_acc_code, a1.c_td_no, a4.c_org_name, a1.c_dt_code, a1.n_skep_amount, a3.c_trade_code,");
			// The confirm flag is turned into the text '0' or '1' so it can be matched against
			// c_type of the cash-difference table.
			sqlBuff.append(" decode(a3.n_confirm, 0, '0', 1, '1') as comfirmType,a1.d_trade");
			sqlBuff.append(" from t_d_ac_etf_ta a1");
			sqlBuff.append(" left join (select c_td_no, c_sh_acc_code, c_sett_no from t_d_ac_etf_jsmx where d_trade = ? and c_port_code = ?) a2 on a1.c_td_no = a2.c_td_no");
			sqlBuff.append(" left join (select c_port_code, c_trade_code, n_confirm from t_p_aa_etf where c_port_code = ? and c_mkt_code = 'XSHG') a3 on a3.c_port_code = a1.c_port_code");
			sqlBuff.append("  left join (select distinct t.c_mbr_code, tt.c_org_name  from t_p_bi_org_mbr t left join T_P_BI_ORG  tt on  t.c_org_code = tt.c_org_code) a4 on a2.c_sett_no = a4.c_mbr_code");
			sqlBuff.append(" where a1.c_dv_type_sub = 'ETFXS_MAIN' and (a1.c_dt_code = 'ETFXS_SG' or a1.c_dt_code = 'ETFXS_SH')");
			sqlBuff.append("  and  d_trade = ? and a1.c_port_code = ?) a5");
			// Cash difference is looked up by trade code, trade date and confirm type together.
			sqlBuff.append(" left join t_d_ac_cash_dif a6 on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade and a5.comfirmType = a6.c_type ");
			sqlBuff.append(" ) a7");
			sqlBuff.append(" left join (");
			sqlBuff.append(" select  a8.jshy, a8.cjbh, a8.zqzh,a8.zdhkje_sg, a8.zdhkje_sh ");
			// Detail amounts are negated so they share the sign convention of sysMoney: a qsje of
			// -3000 for a subscription gives 3000, matching the example above. Each row fills only
			// the column of its own business type and leaves 0 in the other.
			sqlBuff.append(" from (select case when ywlx = '102' then -1*to_number(nvl(qsje, 0)) else 0 end as zdhkje_sg,");
			sqlBuff.append(" case when ywlx = '103' then -1*to_number(nvl(qsje, 0)) else 0 end as zdhkje_sh,cjbh, zqzh, jshy from t_d_od_jsmx a");
			// Restricts detail records to the securities listed for this portfolio in t_p_aa_etf.
			sqlBuff.append(" join (select distinct c_sr_code from t_p_aa_etf where c_port_code = ?) b on a.zqdm2 = b.c_sr_code");
			sqlBuff.append("          where scdm = '01' "); // 市场代码 上交所
			sqlBuff.append("            and jllx = '002' "); // 交收类型 资金
			sqlBuff.append("            and jyfs = '001' "); // 交易方式 买卖
			sqlBuff.append("            and jsfs = '101' "); // 结算方式 不需要担保
			sqlBuff.append("            and ywlx in ('102', '103') "); // 业务类型 申购，赎回
			sqlBuff.append("            and qsbz = '279' ");
			sqlBuff.append("            and sqbh <> 'ETFJIJIN' ");
			// qsrq is stored as text and is parsed here with a dashed pattern before being
			// compared with the clearing date.
			sqlBuff.append(" and to_date(a.qsrq, 'yyyy-mm-dd') =? ");
			sqlBuff.append(" ) a8) a9");
			sqlBuff.append(" on a7.c_sett_no = a9.jshy");
			sqlBuff.append(" and a7.c_sh_acc_code = a9.zqzh");
			sqlBuff.append(" and a7.c_td_no = a9.cjbh");

			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Placeholder order: 1 trade date and 2 portfolio for a2, 3 portfolio for a3, 4 trade
			// date and 5 portfolio for a1, 6 portfolio for the security list, 7 clearing date.
			pstmt.setDate(1, YssFun.toSqlDate(JYRdate));
			pstmt.setString(2, portCode);
			pstmt.setString(3, portCode);
			pstmt.setDate(4, YssFun.toSqlDate(JYRdate));
			pstmt.setString(5, portCode);
			pstmt.setString(6, portCode);
			/** 清算日期：交易日的下一个工作日 */
			
			Date dateT1 = getdate(portCode, JYRdate, 1);

			pstmt.setDate(7, YssFun.toSqlDate(dateT1));

			rs = pstmt.executeQuery();
			while (rs.next()) {
				GSDetailCheck detailCheck = new GSDetailCheck();
				detailCheck.setPortCode(rs.getString("c_port_code"));
				detailCheck.setSettlementMember(rs.getString("c_sett_no"));
				detailCheck.setShareholderCode(rs.getString("c_sh_acc_code"));
				detailCheck.setSecName(rs.getString("c_org_name"));
				BigDecimal sysCalculateMoney = rs.getBigDecimal("sysMoney");
				detailCheck.setSysCalculateMoney(sysCalculateMoney);
				BigDecimal csdcCalculateMoney = rs.getBigDecimal("n_td_money");
				detailCheck.setCsdcCalculateMoney(csdcCalculateMoney);
				detailCheck.setTransactionId(rs.getString("c_td_no"));
				detailCheck.setTransactionWay(rs.getString("c_dt_code"));
				// d_trade is read as a string here, unlike the other generators; saveETFData
				// accepts either separator.
				detailCheck.setDateTrade(rs.getString("d_trade"));
				detailCheck.setDateAccept(DateUtil.dateToString(JSdate, "yyyy/MM/dd"));
				// Zero stands in only for the comparison; the row already holds the null detail
				// amount, so the stored value stays null.
				if (csdcCalculateMoney == null) {
					csdcCalculateMoney = BigDecimal.valueOf(0);
				}
				String isConsistency;
				// compareTo ignores scale, so 3000.00 and 3000 count as equal; a null system
				// amount is always flagged inconsistent.
				if (sysCalculateMoney != null && sysCalculateMoney.compareTo(csdcCalculateMoney) == 0) {
					isConsistency = "1";// 一致
				} else {
					isConsistency = "0";// 不一致
				}
				detailCheck.setIsConsistency(isConsistency);
				// This business-type code is what getETFGSDetailChecks and queryByCondition sort
				// and filter on.
				detailCheck.setBusinessType("ETF_ZJLX_XJCE");
				list.add(detailCheck);
			}
		} catch (Exception ex) {
			throw new BusinessException("ETF非担保交收明细核对数据:生成现金差额数据失败!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	// 现金替代数据
	private List<GSDetailCheck> generateXJTDData(String portCode, Date date) {
		List<GSDetailCheck> list = new ArrayList<GSDetailCheck>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select a5.c_port_code,a5.jshy,a5.zqzh ,a5.c_org_name,a5.c_td_no,a5.c_dt_code, a5.xjtdMoney,a6. zdxjtdje,a5.d_trade");
			sqlBuff.append(" from (");
			// The system amount is the TA substitution money negated: n_td_money 5000 gives
			// xjtdMoney -5000, consistent with a detail qsje of -5000.
			sqlBuff.append(" select a1.c_port_code,a3.jshy,a3.zqzh, a1.c_td_no,-a1.n_td_money as xjtdMoney,a4.c_org_name,a1.c_dt_code,a1.d_trade");
			sqlBuff.append(" from t_d_ac_etf_ta a1");
			sqlBuff.append(" left join t_p_aa_etf a2 on a1.c_port_code = a2.c_port_code and a2.c_port_code = ? and a2.c_mkt_code = 'XSHG'");
			sqlBuff.append(" left join t_d_od_jsmx a3 on a1.c_td_no = a3.cjbh");
			// These filters sit in the join condition, so a TA record without a matching detail
			// record is kept, with a null member and account.
			sqlBuff.append(" and scdm = '01'and jllx = '002' and jyfs = '001' and jsfs = '101'and ywlx = '103'and qsbz = '276'and sqbh <> 'ETFJIJIN'");
			// Here qsrq is parsed with the compact yyyymmdd pattern.
			sqlBuff.append(" and to_date(qsrq, 'yyyymmdd') = ?");
			sqlBuff.append(" left join (select distinct t.c_mbr_code, tt.c_org_name from t_p_bi_org_mbr t left join T_P_BI_ORG tt on t.c_org_code = tt.c_org_code) a4");
			sqlBuff.append(" on a3.jshy = a4.c_mbr_code  where a1.c_dt_code = 'ETFXS_SHTD_KS' and a1.c_port_code = ?  and a1.n_check_state = 1");
			sqlBuff.append(" and a1.d_trade = ?) a5");
			// a6 repeats the detail filters, limited to the portfolio's securities, and supplies
			// the detail amount zdxjtdje matched by trade number, member and account.
			sqlBuff.append(" left join (select a7.jshy, a7.cjbh,a7.zqzh,a7.ywlx,a7.xjtdje as zdxjtdje  from (");
			sqlBuff.append(" select qsje as xjtdje,cjbh,ywlx,zqzh,jshy from t_d_od_jsmx a join (select distinct c_sr_code from t_p_aa_etf   where c_port_code = ?) b");
			sqlBuff.append(" on a.zqdm2 = b.c_sr_code  where scdm = '01' and jllx = '002' and jyfs = '001' and jsfs = '101'and ywlx = '103'and qsbz = '276'and sqbh <> 'ETFJIJIN'");
			sqlBuff.append(" and to_date(qsrq, 'yyyymmdd') = ?) a7) a6");
			sqlBuff.append("  on a6.cjbh = a5.c_td_no and  a6.jshy= a5.jshy and a5.zqzh = a6.zqzh");

			// One shifted date serves as both the TA trade date and the detail clearing date.
			Date xjtdDate = getdate(portCode, date, -2);
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Placeholders alternate portfolio and shifted date: for a2, the a3 join and a1, then
			// the security list and a7.
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(xjtdDate));
			pstmt.setString(3, portCode);
			pstmt.setDate(4, YssFun.toSqlDate(xjtdDate));
			pstmt.setString(5, portCode);
			pstmt.setDate(6, YssFun.toSqlDate(xjtdDate));

			rs = pstmt.executeQuery();

			while (rs.next()) {
				GSDetailCheck detailCheck = new GSDetailCheck();
				detailCheck.setPortCode(rs.getString("c_port_code"));
				detailCheck.setSettlementMember(rs.getString("jshy"));
				detailCheck.setShareholderCode(rs.getString("zqzh"));
				detailCheck.setSecName(rs.getString("c_org_name"));
				BigDecimal sysCalculateMoney = rs.getBigDecimal("xjtdMoney");
				detailCheck.setSysCalculateMoney(sysCalculateMoney);
				BigDecimal csdcCalculateMoney = rs.getBigDecimal("zdxjtdje");
				detailCheck.setCsdcCalculateMoney(csdcCalculateMoney);
				detailCheck.setTransactionId(rs.getString("c_td_no"));
				detailCheck.setTransactionWay(rs.getString("c_dt_code"));
				// The trade date is formatted from a Date column into the yyyy/MM/dd form
				// saveETFData expects.
				detailCheck.setDateTrade(DateUtil.dateToString(rs.getDate("d_trade"), "yyyy/MM/dd"));
				detailCheck.setDateAccept(DateUtil.dateToString(date, "yyyy/MM/dd"));
				// As in the cash-difference path, zero is used only for the comparison and the
				// stored detail amount stays null.
				if (csdcCalculateMoney == null) {
					csdcCalculateMoney = BigDecimal.valueOf(0);
				}
				String isConsistency;
				// xjtdMoney is compared without a null check; a null value raises an exception
				// that is rethrown as BusinessException and stops the whole generation run.
				if (sysCalculateMoney.compareTo(csdcCalculateMoney) == 0) {
					isConsistency = "1";// 一致
				} else {
					isConsistency = "0";// 不一致
				}
				detailCheck.setIsConsistency(isConsistency);
				detailCheck.setBusinessType("ETF_ZJLX_XJTD");
				list.add(detailCheck);
			}
		} catch (Exception ex) {
			throw new BusinessException("ETF非担保交收明细核对数据:生成现金替代数据失败!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 替补款核对数据
	 */
	private List<GSDetailCheck> generateTBKData(String portCode, String date) {
		List<GSDetailCheck> list = new ArrayList<GSDetailCheck>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			
			// A missing settlement code is shown as '*', the same marker the inner queries
			// exclude.
			sqlBuff.append(" select a7.c_port_code,decode(a7.c_sett_code,null,'*',a7.c_sett_code) c_sett_code,a7.c_sh_acc_code,a8.c_org_name,a7.dtCode,a7.d_trade,a7.sumaryMoney");
			sqlBuff.append(" from (select a9.c_port_code,a9.c_sh_acc_code,a9.d_trade,a6.c_sett_code,a9.dtcode,a9.sumaryMoney");
			sqlBuff.append(" from (");
			// Each union branch sums n_rtn_sum_port per portfolio, account and trade date and
			// negates it, for example returns of 100 and 250 give -350. The n_way 1 branch is
			// labelled ETFXS_SG and the n_way -1 branch ETFXS_SH.
			sqlBuff.append(" select a4.c_port_code,a4.c_sh_acc_code,a4.d_trade,a4.sumaryMoney,'ETFXS_SG' dtcode");
			sqlBuff.append(" from (select a3.c_port_code,a3.c_sh_acc_code,a3.d_trade,-sum(a3.sumaryMoney) sumaryMoney");
			sqlBuff.append(" from (select a1.c_port_code,a1.c_sh_acc_code,a1.d_trade,a2.n_rtn_sum_port as sumaryMoney");
			sqlBuff.append(" from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num");
			// Only records with a zero remaining amount and a nonzero return on the reference date
			// are summed; records with a '*' account are excluded.
			sqlBuff.append(" and a2.d_ref = to_date(?,'yyyy/MM/dd') and a2.n_rem_amount = 0");
			sqlBuff.append(" and a2.n_rtn_sum_port != 0 and a1.c_sh_acc_code != '*' and a1.n_way = 1) a3");
			sqlBuff.append(" group by a3.c_port_code, a3.c_sh_acc_code, a3.d_trade) a4");
			sqlBuff.append(" union all");
			sqlBuff.append(" select a4.c_port_code,a4.c_sh_acc_code,a4.d_trade,a4.sumaryMoney,'ETFXS_SH' dtcode");
			sqlBuff.append(" from (select a3.c_port_code,a3.c_sh_acc_code,a3.d_trade,-sum(a3.sumaryMoney) sumaryMoney");
			sqlBuff.append(" from (select a1.c_port_code,a1.c_sh_acc_code,a1.d_trade,a2.n_rtn_sum_port as sumaryMoney");
			sqlBuff.append(" from t_r_fr_etf_main a1 join t_r_fr_etf_rem a2 on a1.c_rela_num = a2.c_rela_num");
			sqlBuff.append(" and a2.d_ref = to_date(?,'yyyy/MM/dd') and a2.n_rem_amount = 0");
			sqlBuff.append(" and a2.n_rtn_sum_port != 0 and a1.c_sh_acc_code != '*'");
			sqlBuff.append(" and a1.n_way = -1) a3");
			sqlBuff.append(" group by a3.c_port_code, a3.c_sh_acc_code, a3.d_trade) a4");
			sqlBuff.append(" ) a9");
			// Inner join: a portfolio with no XSHG row in t_p_aa_etf produces no rows here.
			sqlBuff.append(" join t_p_aa_etf a5");
			sqlBuff.append(" on a9.c_port_code = a5.c_port_code");
			sqlBuff.append(" and a5.c_mkt_code = 'XSHG'");
			// An account is mapped to its settlement code through distinct pairs, so an account
			// with two codes yields one row for each code.
			sqlBuff.append(" left join (select distinct c_sh_acc_code, c_sett_code");
			sqlBuff.append(" from t_r_fr_etf_main where c_sh_acc_code != '*' and c_sett_code != '*') a6");
			sqlBuff.append(" on a9.c_sh_acc_code = a6.c_sh_acc_code) a7");
			sqlBuff.append(" left join (select distinct t.c_mbr_code, tt.c_org_name  from t_p_bi_org_mbr t left join T_P_BI_ORG  tt on  t.c_org_code = tt.c_org_code) a8");
			sqlBuff.append(" on a7.c_sett_code = a8.c_mbr_code");
			// The portfolio filter is applied only at the outermost level, after aggregation over
			// all portfolios.
			sqlBuff.append(" where a7.c_port_code = ?");

			
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Both union branches take the same date string, followed by the portfolio code.
			pstmt.setString(1, date);
			pstmt.setString(2, date);
			pstmt.setString(3, portCode);

			rs = pstmt.executeQuery();
			while (rs.next()) {
				GSDetailCheck detailCheck = new GSDetailCheck();
				detailCheck.setPortCode(rs.getString("c_port_code"));
				detailCheck.setSettlementMember(rs.getString("c_sett_code"));
				detailCheck.setShareholderCode(rs.getString("c_sh_acc_code"));
				detailCheck.setSecName(rs.getString("c_org_name"));
				detailCheck.setSysCalculateMoney(rs.getBigDecimal("sumaryMoney"));
				detailCheck.setCsdcCalculateMoney(BigDecimal.valueOf(0.0));// 没有明细，故中登金额为0
				// Aggregated rows have no single trade number, so the id is empty.
				detailCheck.setTransactionId("");// 成交编号没法对应上，此处留空
				detailCheck.setTransactionWay(rs.getString("dtCode"));
				detailCheck.setDateTrade(DateUtil.dateToString(rs.getDate("d_trade"), "yyyy/MM/dd"));
				// The accept date is stored as received, in yyyy/MM/dd form.
				detailCheck.setDateAccept(date);
				detailCheck.setIsConsistency("");// 此处无一致或不一致的区分
				detailCheck.setBusinessType("ETF_ZJLX_TBK");
				list.add(detailCheck);
			}

		} catch (Exception ex) {
			throw new BusinessException("ETF非担保交收明细核对数据:生成现金替代替补款失败!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * Reads stored rows of a portfolio and accept date, applying optional filters, and returns
	 * them with display names. PortCode and Date are required keys; SettNo, TransactionWay,
	 * IsConsistency, ShareholderCode and BusinessType are optional.
	 */
	public List<GSDetailCheck> getETFGSDetailChecks(HashMap<String, String> params) throws YssException {
		IVocDataService vocDataService = (IVocDataService) YssServiceFactory.getInstance()
				.createService(IVocDataService.class);
		// Code-to-name pairs come from the ETFXSLX and ETF_ZJLX vocabularies; codes absent from
		// the map become null in the returned rows.
		List<Vocabulary> vocList = vocDataService.getDataListByTypes(new String[] { "ETFXSLX", "ETF_ZJLX" });
		// The requested date goes through the holiday service with a zero offset before it is used
		// as the accept date.
		Date afterDate = this.getdate(params.get("PortCode"),YssFun.toDate(params.get("Date")), 0);
		String afterDateString = YssFun.formatDate(afterDate);
		Map<String, String> convertMap = new HashMap<String, String>();
		for (Vocabulary voc : vocList) {
			convertMap.put(voc.getC_DV_CODE(), voc.getC_DV_NAME());
		}
		convertMap.put("ETFXS_SHTD_KS", "赎回替代_跨市");
		convertMap.put("0", "不一致");
		convertMap.put("1", "一致");
		List<GSDetailCheck> list = new ArrayList<GSDetailCheck>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select  c_port_code, c_sett_no,c_sh_code , c_sec_var_name, c_transaction_id,c_transaction_way,");
			// zjlx exists only as the first sort key, so the rows of the three business types are
			// grouped in a fixed order.
			sqlBuff.append(" case when  c_business_type='ETF_ZJLX_XJCE' then '205' when  c_business_type='ETF_ZJLX_XJTD' then '202' when c_business_type='ETF_ZJLX_TBK' then '203' end as zjlx,");
			sqlBuff.append(" c_business_type,n_sys_calc_money, n_csdc_calc_money,c_isconsistency,d_accept,d_trade  from t_d_etf_ngs_check  ");
			sqlBuff.append(" where d_accept = to_date(?,'yyyy-MM-dd') and c_port_code = ?");
			List<String> paramList = new ArrayList<String>();
			// Filters are appended in a fixed order and their values are added to paramList in the
			// same order; with SettNo and BusinessType given, they bind to indexes 3 and 4. A key
			// present with a null value still adds its filter, and an equality with null matches
			// no row.
			if (params.containsKey("SettNo")) {
				sqlBuff.append(" and c_sett_no = ?");
				paramList.add(params.get("SettNo"));
			}
			if (params.containsKey("TransactionWay")) {
				sqlBuff.append(" and c_transaction_way = ?");
				paramList.add(params.get("TransactionWay"));
			}
			if (params.containsKey("IsConsistency")) {
				sqlBuff.append(" and c_isConsistency = ?");
				paramList.add(params.get("IsConsistency"));
			}
			if (params.containsKey("ShareholderCode")) {
				sqlBuff.append(" and c_sh_code = ?");
				paramList.add(params.get("ShareholderCode"));
			}
			if (params.containsKey("BusinessType")) {
				sqlBuff.append(" and c_business_type = ?");
				paramList.add(params.get("BusinessType"));

			}

			sqlBuff.append("  order by zjlx,c_transaction_way, c_sett_no,c_sh_code,c_transaction_id asc");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, afterDateString);
			pstmt.setString(2, params.get("PortCode"));

			// Indexes start at 3 because the date and portfolio take the first two placeholders.
			for (int i = 0; i < paramList.size(); i++) {
				pstmt.setString(i + 3, paramList.get(i));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				GSDetailCheck detailCheck = new GSDetailCheck();
				detailCheck.setPortCode(rs.getString("c_port_code"));
				detailCheck.setSettlementMember(rs.getString("c_sett_no"));
				detailCheck.setShareholderCode(rs.getString("c_sh_code"));
				detailCheck.setSecName(rs.getString("c_sec_var_name"));
				BigDecimal sysCalcuMoney = rs.getBigDecimal("n_sys_calc_money");
				detailCheck.setSysCalculateMoney(sysCalcuMoney);
				BigDecimal csdCalcuMoney = rs.getBigDecimal("n_csdc_calc_money");
				detailCheck.setCsdcCalculateMoney(csdCalcuMoney);
				detailCheck.setTransactionId(rs.getString("c_transaction_id"));
				String transactionWay = rs.getString("c_transaction_way");
				detailCheck.setTransactionWay(convertMap.get(transactionWay));
				String isConsistency = rs.getString("c_isConsistency");
				// Only '0' and '1' get names; the blank flag of the third business type stays
				// empty.
				if ("0".equals(isConsistency) || "1".equals(isConsistency)) {
					isConsistency = convertMap.get(isConsistency);
				} else {
					isConsistency = "";
				}

				detailCheck.setDateTrade(DateUtil.dateToString(rs.getDate("d_trade"), "yyyy/MM/dd"));
				detailCheck.setDateAccept(DateUtil.dateToString(rs.getDate("d_accept"), "yyyy/MM/dd"));
				detailCheck.setIsConsistency(isConsistency);
				detailCheck.setBusinessType(convertMap.get(rs.getString("c_business_type")));
				list.add(detailCheck);
			}
		} catch (Exception ex) {
			throw new BusinessException("获取非担保交收明细核对数据失败!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;

	}

	/**
	 * Returns the checked settlement settings whose D_BEGIN to D_END range contains the date, or
	 * an empty list if none; only type and day count are read from each row.
	 */
	public List<EtfJz> queryEtfSettleSetting(String port, Date accDate) throws Exception {

		List<EtfJz> settleSetting = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rs = null;

		String sql = " SELECT A.* FROM T_P_AA_ETF_SETT A " + " WHERE C_PORT_CODE = ? AND "
				+ "D_BEGIN <= ? AND D_END >= ? AND " + "N_CHECK_STATE = 1";

		Object[] params = new Object[] { port, accDate, accDate };

		// The connection is taken before the try block, so the finally block releases it only once
		// it was obtained.
		Connection conn = loadNewConnection();

		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				EtfJz etfJz = new EtfJz();
				etfJz.setC_DV_SETT_TYPE(rs.getString("C_DV_SETT_TYPE"));
				etfJz.setN_SETT(rs.getInt("N_SETT"));
				settleSetting.add(etfJz);
			}

		} catch (SQLException e) {
			// The SQL error is logged and rethrown unchanged, so generateETFData wraps it into its
			// BusinessException.
			logger.log("查询ETF结转设置时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}

		return settleSetting;
	}
	
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		List<String> paraNameList = null;
		IVocDataService vocDataService = (IVocDataService) YssServiceFactory.getInstance()
				.createService(IVocDataService.class);
		List<Vocabulary> vocList = vocDataService.getDataListByTypes(new String[] { "ETFXSLX", "ETF_ZJLX" });
		Map<String, String> convertMap = new HashMap<String, String>();
		for (Vocabulary voc : vocList) {
			convertMap.put(voc.getC_DV_CODE(), voc.getC_DV_NAME());
		}
		convertMap.put("0", "不一致");
		convertMap.put("1", "一致");
		
		
		Connection conn = null;
		PreparedStatement prst = null;
		ResultSet rs = null;

		StringBuffer sqlBuff = new StringBuffer();
		try {
			paraNameList = this.getParaName(paraMap);

			conn = loadNewConnection();
			
			sqlBuff.append(" select  c_port_code, c_sett_no,c_sh_code , c_sec_var_name, c_transaction_id,c_transaction_way,");
			sqlBuff.append(" case when  c_business_type='ETF_ZJLX_XJCE' then '205' when  c_business_type='ETF_ZJLX_XJTD' then '202' when c_business_type='ETF_ZJLX_TBK' then '203' end as zjlx,");
			sqlBuff.append(" c_business_type,n_sys_calc_money, n_csdc_calc_money,c_isconsistency,d_accept,d_trade  from t_d_etf_ngs_check  ");
			// Unlike getETFGSDetailChecks, every filter is fixed, so the four placeholders always
			// bind in this order.
			sqlBuff.append(" where C_PORT_CODE = ? and C_SETT_NO= ? and c_business_type= ? and d_accept = to_date(?,'yyyy-MM-dd')");		
			sqlBuff.append("  order by zjlx,c_transaction_way, c_sett_no,c_sh_code,c_transaction_id asc");
			prst = conn.prepareStatement(sqlBuff.toString());
			prst.setString(1, (String) paraMap.get("PortCode"));
			prst.setString(2, (String) paraMap.get("SettNo"));
			String zjlx="";
			// The numeric code is mapped back to the business type stored by the generators; any
			// other value leaves an empty string, which matches no stored row.
			if("205".equals(paraMap.get("ZJLX"))){
				zjlx="ETF_ZJLX_XJCE";
			}
			else if("203".equals(paraMap.get("ZJLX"))){
				zjlx="ETF_ZJLX_TBK";
			}else 
			 if("202".equals(paraMap.get("ZJLX"))){
				zjlx="ETF_ZJLX_XJTD";
			}
			prst.setString(3, zjlx);
			// The yyyyMMdd date is parsed and then reformatted with YssFun.formatDate for the
			// to_date call; it is used as given, without a working-day shift.
			Date date = new SimpleDateFormat("yyyyMMdd").parse((String) paraMap.get("Date"));
			prst.setString(4, YssFun.formatDate(date));

			rs = prst.executeQuery();
			while (rs.next()) {
				GSDetailCheck detailCheck = new GSDetailCheck();
				detailCheck.setPortCode(rs.getString("c_port_code"));
				detailCheck.setSettlementMember(rs.getString("c_sett_no"));
				detailCheck.setShareholderCode(rs.getString("c_sh_code"));
				detailCheck.setSecName(rs.getString("c_sec_var_name"));
				BigDecimal sysCalcuMoney = rs.getBigDecimal("n_sys_calc_money");
				detailCheck.setSysCalculateMoney(sysCalcuMoney);
				BigDecimal csdCalcuMoney = rs.getBigDecimal("n_csdc_calc_money");
				detailCheck.setCsdcCalculateMoney(csdCalcuMoney);
				detailCheck.setTransactionId(rs.getString("c_transaction_id"));
				String transactionWay = rs.getString("c_transaction_way");
				detailCheck.setTransactionWay(convertMap.get(transactionWay));
				String isConsistency = rs.getString("c_isConsistency");
				if ("0".equals(isConsistency) || "1".equals(isConsistency)) {
					isConsistency = convertMap.get(isConsistency);
				} else {
					isConsistency = "";
				}

				detailCheck.setDateTrade(DateUtil.dateToString(rs.getDate("d_trade"), "yyyy/MM/dd"));
				detailCheck.setDateAccept(DateUtil.dateToString(rs.getDate("d_accept"), "yyyy/MM/dd"));
				detailCheck.setIsConsistency(isConsistency);
				detailCheck.setBusinessType(convertMap.get(rs.getString("c_business_type")));
				pojoList.add(detailCheck);
			}


			// Returns from inside the try, so the finally block still closes the result set and
			// statement and releases the connection.
			return pojoList;

		} catch (Exception ex) {
			// Failures surface as DataAccessException here rather than the BusinessException used
			// by the other readers.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(prst);
			releaseConnection(conn);
		}
	}

}
