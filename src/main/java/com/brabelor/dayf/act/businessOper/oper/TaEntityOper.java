/*
 * Reads fund sales transaction rows for one portfolio and accounting date, mostly from
 * T_D_AC_SELL_TA with its fee, rate or coupon tables, and turns each row into a TaEntity for later
 * accounting. Most acquire methods build SQL whose columns and grouping follow summary parameters
 * and account levels in actParams. They bind port and accDate, pass every row through setPubField
 * for shared fields and flags, and return null rather than an empty list when nothing matches.
 * qzqjOper also chooses a voucher builder for TAXS_QZ and TAXS_QJ rows, numbers the entries with
 * maxVoucherNum and saves them through ActSave. acquireFeZsCf and acquireCf write derived rows
 * before they read.
 */
package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.PortCls;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import executlog.LogedException;
import executlog.UcoLogInfo;
import java.util.HashMap;
import com.brabelor.dayf.act.businessOper.algorithm.oper.CxFjOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.imp.SellTaService;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.context.ContextFactory;
import java.util.Calendar;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import java.util.Map;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import dataservice.comm.pojo.Dai;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;

/**
 * Each instance is bound to one portfolio (port) and one accounting date (accDate) held by
 * AbEntityOper. Every query below filters on these two values, and every method works through the
 * base class's actParams, businessElement, logger and getDbConn. The connection is shared by all
 * statements opened here, so methods close only their own statements and result sets.
 */
public class TaEntityOper extends AbEntityOper{
	/**
	 * The values are handed to the base class unchanged; they are read later as port and accDate
	 * in every SQL bind.
	 */
	public TaEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Returns null unconditionally, so a caller gets no pre-fetched entities from this step.
	 */
	public List<TaEntity> beforeAcquireJjcl() throws Exception {
		return null;
	}

	/**
	 * 处理开放式基金成立交易数据
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List<TaEntity> acquireJjcl() throws Exception {
		// When AO_TA_XS_CFJC is null or empty the duplicate check below is skipped; its value is
		// passed as-is to the sales service.
		String days = actParams.actSummaryParams.get("AO_TA_XS_CFJC");
		//首先判断系统中是否有重复数据，如果有，生成日志
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String selectSett = "";
		String groupBySett = "";
		if(!StringUtil.IsNullOrEmpty(days)) {
			ISellTaService sellTaService = (ISellTaService) YssServiceFactory.getInstance().createService(ISellTaService.class);
			// The service returns a list of strings; only its size and text are used, to build a
			// warning, and processing continues whatever it contains. The size() call expects a
			// non-null list.
			List<String> resultList = sellTaService.getDuplicateDate(port, accDate, days);
			if(resultList.size() != 0) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);						//组合
				// List.toString yields "[a, b]"; cutting the first and last character leaves "a,
				// b" for the placeholder.
				placeHolder.setConfirmDate(resultList.toString().substring(1,resultList.toString().length() - 1));
				placeHolder.setAccDate(YssFun.formatDate(accDate));//所在核算日期
				placeHolder.setFunCodeId(FunEnum.tatrade);	//功能代码
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				// The warning is written with an empty detail list, so only the placeholder text
				// carries the duplicate values.
				detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList());
				
			}
		}
		List<TaEntity> entityList = null; 
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double originMoney = 0;	
		// With QRR_PZHZFS_JSRQ the settlement date is selected plainly and added to GROUP BY, so
		// trades that differ only in D_SETT stay in separate rows.
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT";
			groupBySett = ", D_SETT";
		}else{
			// Without D_SETT in GROUP BY, one group can mix settlement dates, so the latest one is
			// reported for the whole group.
			selectSett = "MAX(D_SETT) AS D_SETT";
		}
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		// Sums shares, money, income and settle money per class, currency, business code, cash
		// account, sell date and confirm date. MIN(C_IDEN) gives the group a representative ID.
		// Only checked rows (N_CHECK_STATE = 1) confirmed on accDate are read.
		String strSql = new StringBuilder("SELECT MIN(C_IDEN) AS ID," +
				"C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
				"SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
				"C_CA_CODE_SETT,D_SELL,D_CONFIRM, ")
				.append(selectSett)
			    .append(" FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1")
				.append(" GROUP BY C_PORT_CLS_CODE, C_DC_CODE, C_DS_CODE, C_CA_CODE_SETT, D_SELL, D_CONFIRM")
				.append(groupBySett).toString();
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			// C_DS_CODE is bound to the enum name of the current business code, so the same query
			// serves whichever business the caller set in businessElement.
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created on the first row only, so a query with no rows makes this
				// method return null.
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				// setPubField must run first: the price lookup and the TA_DWFE branch read the
				// class code and totals it fills.
				setPubField(rs, taPojo);
				//---------原币--------------
				TaOper taoper = new TaOper(port, accDate);
				// Price lookup order is class price, then portfolio price when the class price is
				// 0, then 1. For example, a class price of 0 and a portfolio price of 0 end as 1.
				double sellPrice = taPojo.getClassPort() != null ? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort()) 
                        : taoper.getSellPrice(getDbConn(), port);
                if (0D == sellPrice && taPojo.getClassPort() != null) {
                    sellPrice = taoper.getSellPrice(getDbConn(), port);
                }
                sellPrice = 0D == sellPrice ? 1 : sellPrice;
				// The origin amount is the summed sale money rounded to two decimals, e.g.
				// 1234.567 becomes 1234.57. It is stored as the origin value before any
				// conversion.
				originMoney = YssD.round(taPojo.getTotalMoney(), 2);
				taPojo.setOriginSszb(originMoney);
				// AO_TA_SSZB picks how the portfolio-currency value is derived: TA_HLFE converts
				// with the currency's rate expression, TA_DWFE multiplies shares by the latest
				// equity, and any other value copies the origin amount.
				if("TA_HLFE".equalsIgnoreCase(strSszb)){
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					// A currency without an expression falls back to "1", so the converted value
					// equals the origin amount.
					erExpr = erExpr != null ? erExpr:"1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				}else if("TA_DWFE".equalsIgnoreCase(strSszb)){
					EquityStatistic eq = new EquityStatistic();
					eq.setDbConn(getDbConn());
					PortParameter portParameter = new PortParameter();
                    portParameter.setDbConn(getDbConn());
                    // For TA_DWFE the portfolio value is set only when the row has a non-blank
                    // class code; otherwise portSszb is left as the entity's default.
                    if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
                        PortCls portCls = portParameter.queryPortCls(port,taPojo.getClassPort());
                        // Shares times the latest AE_CL equity of the class on accDate; for
                        // example 1000 shares at 1.05 give 1050.
                        taPojo.setPortSszb(YssD.mul(taPojo.getTotalAmount(),new BigDecimal(eq.queryLatestEquitys(port,portCls.getC_PORT_CLS_CODE(),"AE_CL",accDate))));
                    }
				}else{
					taPojo.setPortSszb(originMoney);
				}
				// Repeats the cash-account type lookup already done in setPubField; a null result
				// leaves the earlier value in place.
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
                if (caType != null) {
                    taPojo.setCaType(caType);
                }

				entityList.add(taPojo);
				
				
			}
		} catch (SQLException e) {
			// The SQL error is logged with context and rethrown unchanged, so the caller still
			// sees the original exception.
			logger.log("产品销售核算业务处理：获取基金成立数据出错", e);
			throw e;
		} finally {
			// Runs on success and on failure, so the statement and result set never outlive this
			// call.
			DBUtils.cleanUp(rs, pst);
		}

		return entityList;
	}
	
	/**
	 * 处理开放式基金成立待确认到账
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List<TaEntity> acquireJjcl2() throws Exception {
		// Same duplicate-date warning as acquireJjcl; it never blocks the read below.
		String days = actParams.actSummaryParams.get("AO_TA_XS_CFJC");
		//首先判断系统中是否有重复数据，如果有，生成日志
		if(!StringUtil.IsNullOrEmpty(days)) {
			ISellTaService sellTaService = (ISellTaService) YssServiceFactory.getInstance().createService(ISellTaService.class);
			List<String> resultList = sellTaService.getDuplicateDate(port, accDate, days);
			if(resultList.size() != 0) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);						//组合
				placeHolder.setConfirmDate(resultList.toString().substring(1,resultList.toString().length() - 1));
				placeHolder.setAccDate(YssFun.formatDate(accDate));//所在核算日期
				placeHolder.setFunCodeId(FunEnum.tatrade);	//功能代码
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList());
				
			}
		}
		List<TaEntity> entityList = null; 
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double originMoney = 0;	
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		// Unlike acquireJjcl, rows are read one by one without grouping. They are selected by
		// settlement date equal to accDate, and rows whose settlement and confirm dates coincide
		// are excluded.
		String strSql = "SELECT C_IDEN AS ID,C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, N_SELL_AMOUNT," +
				"N_SELL_MONEY,N_INCOME,N_SETT_MONEY,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT  " +
				"FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_SETT = ? AND N_CHECK_STATE = 1 and D_SETT <> D_CONFIRM ";
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			// The bound date here matches D_SETT, not D_CONFIRM.
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				//---------原币--------------
				TaOper taoper = new TaOper(port, accDate);
				double sellPrice = taPojo.getClassPort() != null ? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort()) 
                        : taoper.getSellPrice(getDbConn(), port);
                if (0D == sellPrice && taPojo.getClassPort() != null) {
                    sellPrice = taoper.getSellPrice(getDbConn(), port);
                }
                sellPrice = 0D == sellPrice ? 1 : sellPrice;
				originMoney = YssD.round(taPojo.getTotalMoney(), 2);
				taPojo.setOriginSszb(originMoney);
				if("TA_HLFE".equalsIgnoreCase(strSszb)){
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr:"1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				}else if("TA_DWFE".equalsIgnoreCase(strSszb)){
					EquityStatistic eq = new EquityStatistic();
					eq.setDbConn(getDbConn());
					PortParameter portParameter = new PortParameter();
                    portParameter.setDbConn(getDbConn());
                    if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
                        PortCls portCls = portParameter.queryPortCls(port,taPojo.getClassPort());
                        taPojo.setPortSszb(YssD.mul(taPojo.getTotalAmount(),new BigDecimal(eq.queryLatestEquitys(port,portCls.getC_PORT_CLS_CODE(),"AE_CL",accDate))));
                    }
				}else{
					taPojo.setPortSszb(originMoney);
				}
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
                if (caType != null) {
                    taPojo.setCaType(caType);
                }
                // Each of the three branches stores totalSettleMoneyZJ with the row's settle
                // money. isTQDZ runs one query per row, using the TAXS_JJCL item and the row's
                // class.
                if(isTQDZ(port, taPojo.getClassPort(), accDate, "TAXS_JJCL")){
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }else if(YssFun.dateDiff(taPojo.getSettDate(), taPojo.getConfirmDate()) <= 0 && !taPojo.isHsFtqdz_yfk()){
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }else{
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }

				entityList.add(taPojo);
				
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金成立数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return entityList;
	}

	/**
	 * 获取申购和转入的汇总数据（按确认日）
	 */
	public List<TaEntity> acquireSgAndZr() throws Exception {
		List<TaEntity> entityList = null;
		// AO_TA_SS_HBETFHS, AO_TA_QRR_PZHZFS and AO_TA_XS_SSQFWD each steer a different part of
		// the SQL or of the row handling below.
		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String ssqfwd = actParams.actSummaryParams.get("AO_TA_XS_SSQFWD");
		String market = null;
		// The ETF market is fetched only for AO_TA_SS_HBETFHS_QSK; otherwise every entity gets a
		// null market code.
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			market = this.getMarketByETFSetting();			
		}
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		businessElement.getBusinessCode();
		String queryField = "";// 分组、聚合的表字段
		String groupSql = ""; // group by 子句
		HashMap<String, Integer> yssgkLevel = null;
		String strSql = null;
		/**
		 * 根据设置拼接dayf中部分sql脚本
		 */
		boolean isHaveNet = false;
		boolean isHavsDs = false;
		String sqlPre = "";// select之前部分
		String sqlCond = "";// select需要查询的字段通用部分
		String sqlSuf = ""; // sql追加where之后sql
		String groupBy = ""; // group by
		try {
			// If no YSK_SGK level is configured, yssgkLevel is null and the first get below
			// throws. The catch block recognises that case and reports a missing-setting log
			// instead of the raw error.
			yssgkLevel = actParams.actLevel.get("YSK_SGK");
			// The first placeholder picks the rounding order for the portfolio-currency settle
			// money. For example, two rows of 0.004 at rate 1 give 0.00 + 0.00 = 0.00 when each
			// row is rounded, but round(0.008) = 0.01 when the sum is rounded.
			sqlCond = "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_CONFIRM,"   
					// N_SETT_MONEY_BB
					+ " case when ? =1 then SUM(round(N_SETT_MONEY* f_express(C_RATE_EXPR),2))  else  round(SUM(N_SETT_MONEY* f_express(C_RATE_EXPR)),2) end  AS N_SETT_MONEY_BB, "
					+ " SUM(XSL_SGFGZC) AS XSL_SGFGZC, SUM(XSL_BCFGZC) AS XSL_BCFGZC , ";
			// Same D_SETT rule as the other summaries: plain D_SETT here must be matched by D_SETT
			// in GROUP BY, which is appended further down.
			if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
				sqlCond += "D_SETT,";
			} else {
				sqlCond += "MAX(D_SETT) AS D_SETT,";
			}
			// The N_CODE_NET and N_VAR_DS levels choose the extra columns and the GROUP BY.
			// isHaveNet and isHavsDs record which extra columns the SELECT contains, so the loop
			// reads only columns that exist.
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHavsDs = true;
				groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				// With only N_VAR_DS set, TAXS_SG and TAXS_ZR still add the net code when
				// AO_TA_XS_SSQFWD is "1", so the description can carry the net name.
				if ((businessElement.getBusinessCode().name().equals("TAXS_SG") || businessElement
						.getBusinessCode().name().equals("TAXS_ZR")) && "1".equals(ssqfwd)) {
					queryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveNet = true;
					isHavsDs = true;
					groupBy = "GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE,C_DS_CODE";
				} else {
					queryField = ",C_DS_CODE";
					isHavsDs = true;
					groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE";
				}
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				// In the no-level case only TAXS_SG, not TAXS_ZR, adds the net code when
				// AO_TA_XS_SSQFWD is "1".
				if (businessElement.getBusinessCode().name().equals("TAXS_SG") && "1".equals(ssqfwd)) {
					queryField = ",C_SELL_NET_CODE";
					isHaveNet = true;
					groupBy = "GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE";
				} else {
					groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT";
				}
			}
			// D_SETT is appended after whichever GROUP BY was chosen, matching the plain D_SETT
			// column added to sqlCond above.
			if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
				groupBy += ", D_SETT";
			}
			groupSql = groupBy;
			// The fee subquery pivots XSL_SGFGZC and XSL_BCFGZC per parent C_IDEN for checked
			// TAXS_SG/TAXS_ZR rows confirmed on accDate. The rate join takes the C_RATE_EXPR of
			// the row currency on either the sell or confirm date. sqlPre and sqlSuf are empty
			// strings here.
			strSql = sqlPre
					+ "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_SEC_CODE_OT,"
					+ sqlCond
					+ "D_SELL"
					+ queryField
					+ " FROM T_D_AC_SELL_TA"
					// 汇总销售费用
					+ " A LEFT JOIN (SELECT c_IDEN_RELA,"
					+ " SUM(DECODE(C_FEE_CODE, 'XSL_SGFGZC', N_FEE_MONEY)) XSL_SGFGZC,"
					+ " SUM(DECODE(C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC"
					+ " FROM T_D_AC_SELL_TA_FEE A"
					+ " WHERE EXISTS (SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? "
					+ " AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_ZR') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN)"
					+ " GROUP BY c_IDEN_RELA) B"
					+ " ON B.c_IDEN_RELA = A.C_IDEN"
					// 关联汇率表
					+ "  left join (SELECT C_VAL_PR_CODE, C_RATE_EXPR,D_VAL_ACCT FROM T_D_AI_VAL_PR "
					+ "  WHERE  C_PORT_CODE = ?  AND C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') x "
					+ " on  x.D_VAL_ACCT =  (case when  ? = 1 then a.d_sell  else a.d_confirm end) "
					+ "   and x.C_VAL_PR_CODE  = a.c_dc_code  "
					+ " WHERE C_PORT_CODE = ?"
					+ " AND C_DS_CODE = ? "
					+ " AND D_CONFIRM = ?"
					+ " AND N_CHECK_STATE = 1"
					+ groupSql  + sqlSuf;
			// 1：逐笔折算后再汇总；0：汇总后再折算
			String hbhssypzj = "hzhs".equals(actParams.actSummaryParams.get("AO_TAJS_011")) ? "0" : "1" ;
			// 1：按销售日取汇率；0：按确认日取汇率
			String f_express = "AO_TAJS_006_002".equals(actParams.actSummaryParams.get("AO_TAJS_008")) ? "0" : "1" ;
            // Binds must follow the placeholders' order in the text. That order is the rounding
            // flag in SELECT, port and date in the fee subquery, port and the rate-date flag in
            // the rate join, then port, business code and date in the outer WHERE. Editing the SQL
            // means reordering these calls.
            pst = this.getDbConn().prepareStatement(strSql);
            int index = 1 ;
            pst.setString(index++, hbhssypzj);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, f_express);
            pst.setString(index++, port);
            pst.setString(index++, businessElement.getBusinessCode().name());
            pst.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>(); 
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setMktCode(market);
				// The description gets the sales-net name when the net column was grouped, or for
				// TAXS_SG when AO_TA_XS_SSQFWD is "1".
				if ((("1".equals(ssqfwd)) && businessElement.getBusinessCode().name().equals("TAXS_SG") )|| isHaveNet) {
					taPojo.setDesc(this.getNetName(rs.getString("C_SELL_NET_CODE")));
				}
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));					
				}
				if (isHavsDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
				}
				// When AO_TAJS_008 is AO_TAJS_006_001, the rate uses the expressions for the row's
				// sell date; otherwise it uses the accounting-date expression, defaulting to "1".
				double er = 0.0;
				String erExpr1 = actParams.eRExpressions.get(taPojo.getCury());
				erExpr1 = (erExpr1 != null) ? erExpr1 : "1";
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
				if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
					er = ComputeUtil.calcErExpr(erExpr2);
				} else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				// Rows with zero money and zero shares whose settlement date is before the confirm
				// date are skipped. A list may therefore be created and still come back empty.
				if(rs.getDouble("N_SELL_MONEY") == 0 && rs.getDouble("N_SELL_AMOUNT") == 0 && rs.getDate("D_SETT").before(rs.getDate("D_CONFIRM"))){
					continue;
				}
				FeeBean fee = new FeeBean();
				
				fee.putFee(FeeConsts.XSL_SGFGZC, rs.getDouble("XSL_SGFGZC"));
				fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
				// Three cases set the keywords and the portfolio-currency fee. TQDZ mode for
				// TAXS_SG gives totalSettleMoneySfk and YF_SFK_BB. dateDiff(settDate, confirmDate)
				// <= 0 with isHsFtqdz_yfk false gives totalSettleMoneyYsk and YF_YSK_BB. Anything
				// else falls back to the Sfk pair. Each case also stores the rate as "er".
				if(isTQDZ(port, taPojo.getClassPort(), this.accDate, "TAXS_SG")){
					KeyWordBean keyWords = new KeyWordBean();
					keyWords.putKeyWord("totalSettleMoneySfk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_SFK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWords.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWords);
				}
				else if(YssFun.dateDiff(taPojo.getSettDate(), taPojo.getConfirmDate()) <= 0 && !taPojo.isHsFtqdz_yfk()){
					KeyWordBean keyWordsfk = new KeyWordBean();
					keyWordsfk.putKeyWord("totalSettleMoneyYsk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_YSK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWordsfk.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWordsfk);
				}
				else{
					
					KeyWordBean keyWords = new KeyWordBean();
					keyWords.putKeyWord("totalSettleMoneySfk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_SFK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWords.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWords);
				}
				// Fee info is set after the keyword choice so the chosen YF_*_BB entry travels
				// with the entity.
				taPojo.setFeeInfo(fee);
				entityList.add(taPojo);
			}
		} catch (Exception e) {
			logger.log("产品销售核算业务处理：获取基金申购和转入的数据出错", e);
			// yssgkLevel is still null only when the YSK_SGK level lookup produced nothing, so
			// this branch separates configuration gaps from other failures.
			if (yssgkLevel == null) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setDaiName(UcoLogInfo.YSK_SGK.toString());
				this.logErro(SelfInfoType.E004, placeHolder, null,
						new Exception(""));
				// LogedException carries only a message; the detailed cause was logged just above.
				throw new LogedException("产品销售核算业务处理：获取基金申购和转入的数据出错");
			} else {
				throw e;
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}
	
	/**
	 * 获取申购和转入的汇总数据（按结算日）
	 */
	public List<TaEntity> acquireSgAndZr2() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String queryField = "";// 分组、聚合的表字段
		String groupSql = ""; // group by 追加字段
		HashMap<String, Integer> yssgkLevel = null;
		String strSql = null;
		/**
		 * 根据设置拼接dayf中部分sql脚本
		 */
		boolean isHaveNet = false;
		boolean isHavsDs = false;
		// A missing YSK_SGK level just leaves the extra columns empty here, unlike acquireSgAndZr,
		// which treats that as an error.
		yssgkLevel = actParams.actLevel.get("YSK_SGK");
		if (yssgkLevel != null) {
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHavsDs = true;
				groupSql = ", C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupSql = ", C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_DS_CODE";
				isHavsDs = true;
				groupSql = ",C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
			}
		}
		// Settlement-date version of acquireSgAndZr. D_SETT is always grouped and bound to
		// accDate, and no fee, rate or keyword values are attached to the entities.
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_CONFIRM,D_SETT,D_SELL"
				+ queryField
				+ " FROM T_D_AC_SELL_TA"
				+ " WHERE C_PORT_CODE = ?"
				+ " AND C_DS_CODE = ? "
				+ " AND D_SETT = ?"
				+ " AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT"
				+ groupSql;
		try {
			pst = this.getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3,YssFun.toSqlDate(accDate)); 
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>(); 
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));					
				}
				if (isHavsDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
				}
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金申购和转入的数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);  
		}
		return entityList;
	}

    public List<TaEntity> acquireShAndZc() throws Exception {
        // AO_TA_SS_HBETFHS decides whether an ETF market code is attached; AO_TA_XS_SSQFWD affects
        // which columns and descriptions appear.
        String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
        String ssqfwd	 = actParams.actSummaryParams.get("AO_TA_XS_SSQFWD");
        String market = null;
        if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
            market = getMarketByETFSetting();
        }
        
        List<TaEntity> taPojos = null;
        TaEntity oneTaPojo = null;
        HashMap<String, Integer> yfkShkActLevel = null;
        String shkQueryField = "";
        boolean isHaveNet = false;
        boolean isHaveDs = false;
        
        String sqlPre = "";
        String sqlCond = "";
        String sqlSuf = "";

        String groupBy = "";
        String groupSql = "";
        String selectSett = "";
                
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        // Only the share sum sits in sqlCond; the money and fee sums are appended to the buffer
        // further down.
        sqlCond = "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,";

        // 按结算日期汇总时结算日期参与分组，否则取最大结算日期
        if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT,";
			groupBy = "GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ";
		}else{
            selectSett = "MAX(D_SETT) AS D_SETT,";
			groupBy = "GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,C_SEC_CODE_OT ";
		}

		// The YFK_SHK level decides the extra select and group columns. A missing level adds none
		// and leaves both flags false.
		yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
		if (yfkShkActLevel != null) {
			if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1 && yfkShkActLevel.get("N_VAR_DS").intValue()==1) {
				shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
                isHaveNet = true;
                isHaveDs = true;
            } else if (yfkShkActLevel.get("N_CODE_NET").intValue()==1 && yfkShkActLevel.get("N_VAR_DS").intValue()==0){
                shkQueryField = ",C_SELL_NET_CODE";
                isHaveNet = true;
            } else if (yfkShkActLevel.get("N_CODE_NET").intValue()==0 && yfkShkActLevel.get("N_VAR_DS").intValue()==1){
				// For TAXS_SH/TAXS_ZC with AO_TA_XS_SSQFWD "1", the net code is selected and
				// grouped but isHaveNet stays false. The column is then read only for the TAXS_SH
				// description below.
				if ((businessElement.getBusinessCode().name().equals("TAXS_SH") || businessElement.getBusinessCode().name().equals("TAXS_ZC"))
						&& "1".equals(ssqfwd)) {
					shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveDs = true;
				}else {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				}
			} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0 && yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
				// With no levels, only TAXS_SH under AO_TA_XS_SSQFWD "1" groups by net code, again
				// without setting isHaveNet.
				if (businessElement.getBusinessCode().name().equals("TAXS_SH") && "1".equals(ssqfwd)){
					shkQueryField = ",C_SELL_NET_CODE";
				}
			}
		}
		// groupSql is fixed here from groupBy plus the level columns, and this string is what is
		// appended to the SQL.
		groupSql = groupBy + shkQueryField;

        if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			groupBy+= ", D_SETT";
        }		
        
        // The SELECT has three rounding-choice columns converted with the row's rate expression,
        // then plain sums of money and of the ten pivoted fee codes.
        StringBuffer buff = new StringBuffer();
        buff.append(sqlPre);
        buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,").append(selectSett).append(
				"C_SEC_CODE_OT ").append(shkQueryField).append(",");
        buff.append(sqlCond);
        buff.append("   case when ? =1 then SUM(round(N_SETT_MONEY* f_express(C_RATE_EXPR),2)) ");
        buff.append("   else  round(SUM(N_SETT_MONEY* f_express(C_RATE_EXPR)),2) end  AS N_SETT_MONEY_BB, ");
        buff.append("   case when ? =1 then SUM(round(XSL_SHF* f_express(C_RATE_EXPR),2)) ");
        buff.append("   else  round(SUM(XSL_SHF* f_express(C_RATE_EXPR)),2) end  AS XSL_SHF_BB, ");
        buff.append("    case when ? =1 then SUM(round(XSL_SHFGZC* f_express(C_RATE_EXPR),2)) ");
        buff.append("    else  round(SUM(XSL_SHFGZC* f_express(C_RATE_EXPR)),2) end AS XSL_SHFGZC_BB, ");  
        buff.append(" SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,");
        buff.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
		.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
        
		buff.append(" FROM T_D_AC_SELL_TA A ");
		buff.append(" LEFT JOIN (");
		buff.append(" SELECT   c_IDEN_RELA,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY)) XSL_SHF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY)) XSL_SHFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY)) XSL_ZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY)) XSL_WYF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY)) XSL_WYFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY)) XSL_BCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY)) XSL_HDSGF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY)) XSL_HDZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY)) YYL_YJBCF");
		buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
		// Fee rows are limited to parents that are checked TAXS_SH/TAXS_ZC rows of this port
		// confirmed on accDate.
		buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? AND B.C_DS_CODE IN ('TAXS_SH', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
		buff.append(" GROUP BY   c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
		
        
        buff.append("  left join (SELECT C_VAL_PR_CODE, C_RATE_EXPR,D_VAL_ACCT FROM T_D_AI_VAL_PR ");
        buff.append("  WHERE  C_PORT_CODE = ?  AND C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') x ");
        buff.append("  on  x.D_VAL_ACCT =  (case when  ? = 1 then a.d_sell  else a.d_confirm end) ");
        buff.append("  and x.C_VAL_PR_CODE  = a.c_dc_code  ");
        
        buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1 ");
		buff.append(groupSql);
		buff.append(sqlSuf);
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
        int i = 1;
        try {
			// 本币金额的舍入方式与汇率日期选择
			String hbhssypzj = ("hzhs".equals(actParams.actSummaryParams.get("AO_TAJS_007"))) ? "0" : "1";
			String f_express = ("AO_TAJS_006_002".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) ? "0" : "1";
			pst = getDbConn().prepareStatement(buff.toString());
			// The three rounding placeholders come first, then port and date in the fee subquery,
			// port and the rate-date flag in the rate join, and finally port, date and business
			// code in the outer WHERE.
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, port);
			pst.setString(i++, f_express);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, businessElement.getBusinessCode().name());
			
            rs = pst.executeQuery();
            while(rs.next()) {
                if (taPojos==null) {
                    taPojos = new ArrayList<TaEntity>();
                }
                oneTaPojo = new TaEntity();
                setPubField(rs, oneTaPojo);
                oneTaPojo.setMktCode(market);
                
                if(("1".equals(ssqfwd) && businessElement.getBusinessCode().name().equals("TAXS_SH")) || isHaveNet){
					oneTaPojo.setDesc(getNetName(rs.getString("C_SELL_NET_CODE")));
				}
				if (isHaveNet)
                    oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				if (isHaveDs)
                    oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
                
                FeeBean fee = new FeeBean();
                // isHbjjZc is set by setPubField only for CLS_HB portfolios running TAXS_ZC. For
                // those rows, yflr is replaced by the transfer-out fee plus the difference fee,
                // and the unit price is stored as "bl".
                if(oneTaPojo.isHbjjZc()) {
	                oneTaPojo.getActKeyWords().putKeyWord("yflr", rs.getDouble("XSL_ZCF") + rs.getDouble("XSL_BCF"));
	                TaOper taoper = new TaOper(port, accDate);
	                taoper.setDbConn(getDbConn());
	                taoper.actParams = actParams;
	                double sellPrice = oneTaPojo.getClassPort() != null?
	                                    taoper.getSellPrice(getDbConn(), port, oneTaPojo.getClassPort()) :
	                                    taoper.getSellPrice(getDbConn(), port);
	                // 分级组合取不到价格时改取组合的价格，仍为0则按1处理
	                if(0==sellPrice && oneTaPojo.getClassPort() != null){
	                	sellPrice = taoper.getSellPrice(getDbConn(), port);
	                }
	                sellPrice = 0 == sellPrice ? 1 : sellPrice;
	                oneTaPojo.getActKeyWords().putKeyWord("bl", sellPrice);
						// When HB_XS_ZCSSZBQCJJE is ZHEN, the share amount becomes settle money
						// plus both fees; e.g. 1000 + 5 + 2 gives 1007.
						if(oneTaPojo.isZcJe()){// 转出金额为结算金额加转出费和补差费
							oneTaPojo.setTotalAmount(new BigDecimal(String.valueOf(YssD.addD(oneTaPojo.getTotalSettleMoney(), rs.getDouble("XSL_ZCF"),rs.getDouble("XSL_BCF")))));
						}
                }
                fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
                fee.putFee(FeeConsts.XSL_SHF_BB, rs.getDouble("XSL_SHF_BB"));
                fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
                fee.putFee(FeeConsts.XSL_SHFGZC_BB, rs.getDouble("XSL_SHFGZC_BB"));
                fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
                fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
                fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
                fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
                fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
                fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
                fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
                fee.putFee(FeeConsts.YF_SHK_BB, rs.getDouble("N_SETT_MONEY_BB"));
                // AO_TA_HS_YJBCCF is parsed as a ratio. For example, a fee total of 100 with ratio
                // 0.3 gives YYL_YJBCF 30.00 and YYL_FDXSF 70. With no value the whole total stays
                // in YYL_YJBCF.
                String yjbcBl  = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");//应交短线交易费参数
                
                double yjbcFeeTol = rs.getDouble("YYL_YJBCF");//实际的总应交短线交易费 
                 
                double yjbcMoney = yjbcFeeTol;
                double fwfMoney = 0;//服务费
                if (!StringUtil.IsNullOrEmptyT(yjbcBl)) {
                	//若有参数则 需要转为数值
                	double settBl = YssFun.toDouble(yjbcBl);
                	yjbcMoney = YssD.round(yjbcFeeTol*settBl, 2);
                	fwfMoney = yjbcFeeTol - yjbcMoney;
                }
                fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
                fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);
                
                String yjbccf = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
				// When the parameter is empty or equals YFK_SHK, YYL_YJBCF is reset to 0 and the
				// full fee total joins the settle money; e.g. settle 9900 plus fee 100 gives
				// 10000. YYL_FDXSF keeps the value set above.
				if(StringUtil.IsNullOrEmptyT(yjbccf)||yjbccf.equals("YFK_SHK")){
					//若为应收款则不产生估值费用,应交短线费用设为零，结算金额加上应交短线交易费总额
					fee.putFee(FeeConsts.YYL_YJBCF, 0.0);
					oneTaPojo.setTotalSettleMoney(oneTaPojo.getTotalSettleMoney()+yjbcFeeTol);
				}
				
                // Fees are attached only after the YYL_YJBCF override, so the entity carries the
                // final value.
                oneTaPojo.setFeeInfo(fee);
                
                double er = 0;
                //获取本币的汇率表达式
                String erExpr1 = actParams.eRExpressions.get(oneTaPojo.getCury());
                erExpr1 = erExpr1 != null ? erExpr1 : "1";
                
                //按销售日期取汇率表达式
                String erExpr2 = (String) actParams.getExchangeRateExpressions(oneTaPojo.getSellDate()).get(oneTaPojo.getCury());

                // Same rate choice as the subscription path: sell-date expressions for
                // AO_TAJS_006_001, otherwise the accounting-date expression defaulting to "1".
                if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
                    er = ComputeUtil.calcErExpr(erExpr2);
				}else {
                	er = ComputeUtil.calcErExpr(erExpr1);
                }
                oneTaPojo.getActKeyWords().putKeyWord("er", er);
                
                taPojos.add(oneTaPojo);
            }
            // The return sits inside try, and the finally block still closes the statement and
            // result set.
            return taPojos;
        } catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金赎回和转出的数据出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * CLS_HB portfolios skip dividends when HB_XS_FHJZ_ZJYF is ZHEN; a missing parameter counts as
     * JIA, so the shared query runs.
     */
    public List<TaEntity> acquireFh() throws Exception {
        // 货币类组合且参数为真时不处理分红
        if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB) &&
                VocabularyConsts.ZHEN.equals(
                        (actParams.actSummaryParams.get("HB_XS_FHJZ_ZJYF") == null ? VocabularyConsts.JIA : actParams.actSummaryParams.get("HB_XS_FHJZ_ZJYF")))){
            return null;
        }
        return acquireFhOrFhztOrCfOrFetz();
    }

	/**
	 * Shares its query with acquireFh, acquireCf, acquireFetz and acquireFxzbj; only the business
	 * code bound to C_DS_CODE differs between them.
	 */
	public List<TaEntity> acquireFhzt() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

   //如果是创新的产品先保存折算数据
	public List<TaEntity> acquireCf() throws Exception {
		// For innovation class portfolios, CxFjOper.saveConverted runs on the same connection
		// before the shared read.
		if(ActUtil.isClssPort_Innovation(port)){
			CxFjOper cxOper = new CxFjOper(port, accDate);
			cxOper.setDbConn(getDbConn());
			cxOper.saveConverted();
		}
		return acquireFhOrFhztOrCfOrFetz();
	}

	/**
	 * Same shared query; the bound business code selects share-adjustment rows.
	 */
	public List<TaEntity> acquireFetz() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

	/**
	 * Same shared query; the per-row fee code is chosen inside it when the sell mode is TA_FXZBJ.
	 */
	public List<TaEntity> acquireFxzbj() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

	/**
	 * Order matters: the generated rows are written first so that acquireFeZsCfData can pick them
	 * up when their C_DS_CODE is TAXS_FECF.
	 */
	public List<TaEntity> acquireFeZsCf() throws Exception {
		saveFeZsCfConverted();
		return acquireFeZsCfData();
	}

	/**
	 * Delegates to acquireQjFeData, which reads with a fixed business code instead of the current
	 * one.
	 */
	public List<TaEntity> acquireQjFe() throws Exception {
		return acquireQjFeData();
	}
	/**
	 * 获取按强减份额方式处理数据
	 * @throws Exception
	 * @return List
	 */
	private List<TaEntity> acquireQjFeData() throws Exception {
		// Shared D_SETT rule: with QRR_PZHZFS_JSRQ the settlement date is selected and grouped;
		// otherwise the latest date of each group is reported.
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = null;
		String selectSett = "";
		String groupBySett = "";
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = " ,D_SETT";
			groupBySett = ",D_SETT";
        }else{
            selectSett = " ,MAX(D_SETT) AS D_SETT";
		}
        strSql = new StringBuilder("SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,")
                .append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
                .append("SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
                .append("D_SELL,D_CONFIRM").append(selectSett).append(" FROM T_D_AC_SELL_TA")
                .append(" WHERE C_PORT_CODE = ?")
                .append(" AND C_DS_CODE = ?")
                .append(" AND D_CONFIRM = ?")
                .append(" AND N_CHECK_STATE = 1")
                .append(" GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT,")
                .append(" C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE")
                .append(groupBySett).toString();
		try {
            pst = getDbConn().prepareStatement(strSql);
            int index = 1;
            pst.setString(index++, port);
            // The business code is fixed to TAXS_QJ_FE regardless of businessElement.
            pst.setString(index++, "TAXS_QJ_FE");
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				// setPubField already sets the sell mode when C_DS_CODE is present; this repeats
				// it from the same column.
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
                entityList.add(taPojo);
            }
            return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取强减份额实现方法出错", e);
			throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
	}

	/**
	 * 份额折算产生子级交易数据
	 * @throws Exception 
	 */
	private void saveFeZsCfConverted() throws Exception{
		PreparedStatement pst = null;
		PreparedStatement pstTmp = null;
		PreparedStatement pstDel = null;
		
		ResultSet rs = null;
		ResultSet rsTmp = null;
		String sql = null;
		List<BasePojo> listPojo = new ArrayList<BasePojo>();
		Calendar cal=Calendar.getInstance();
		double douFe = 0D;
		try {
			IJythonFactoryWrap factory = YssServiceFactory.getInstance().
					createService(IJythonFactoryWrap.class);
			// Classes that qualify have a checked sub-setting with conversion type ZSLX_DQ whose
			// open day is accDate. Each one gets its generated rows deleted and possibly one new
			// row built.
			sql = "SELECT A.C_ALGO_CODE,A.C_PORT_CODE,A.C_PORT_CLS_CODE,N_SHARE_NET FROM T_P_AA_PORT_CLS_SUB A "
					+ "WHERE A.N_CHECK_STATE =1 AND  A.C_CONVERT_TYPE = 'ZSLX_DQ' AND A.C_PORT_CODE = ? AND A.D_OPEN_DAY = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				//删除数据
				sql = "DELETE FROM T_D_AC_SELL_TA A WHERE A.C_DATA_IDF = 'C' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND D_CONFIRM = ? ";
				pstDel = getDbConn().prepareStatement(sql);
				pstDel.setString(1, port);
				pstDel.setString(2, rs.getString("C_PORT_CLS_CODE"));
				pstDel.setDate(3, YssFun.toSqlDate(accDate));
				pstDel.executeUpdate();
				DBUtils.cleanUp(null, pstDel);
				//插入数据
				if (rs.getString("C_ALGO_CODE") != null && !"".equalsIgnoreCase(rs.getString("C_ALGO_CODE").trim())) {
					HashMap<String, Object> map = null;
					SellTa taTrade = new SellTa();
					if(map == null){
						map = new HashMap<String, Object>();
					}
					map.put("portCode", port);
					map.put("actDate", accDate);
					map.put("startDate", accDate);
					map.put("endDate", accDate);
					map.put("markDate", accDate);
					map.put("portCls", rs.getString("C_PORT_CLS_CODE"));
					// The algorithm receives port, class and accDate as start, end, mark and
					// accounting dates. Its result becomes the share amount, and a result of 0
					// produces no row.
					douFe = factory.executeAlgo(rs.getString("C_ALGO_CODE"), map, getDbConn());
					if (douFe != 0) {//金额不为0
						sql = "SELECT A.C_DS_CODE,A.C_DC_CODE,A.C_SELL_NET_CODE,"
								+ "A.C_CA_CODE_SETT,A.N_SETT FROM V_P_CO_SETT A  WHERE A.N_CHECK_STATE =1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ";
						pstTmp = getDbConn().prepareStatement(sql);
						pstTmp.setString(1, rs.getString("C_PORT_CODE"));
						pstTmp.setString(2, rs.getString("C_PORT_CLS_CODE"));
						rsTmp = pstTmp.executeQuery();
						// Settlement defaults are copied only when V_P_CO_SETT has a checked row
						// for the class. Without one, business code, currency, account and
						// settlement date stay unset on the new trade.
						if (rsTmp.next()) {
							taTrade.setC_DS_CODE(rsTmp.getString("C_DS_CODE"));
							taTrade.setC_DC_CODE(rsTmp.getString("C_DC_CODE"));
							taTrade.setN_SELL_MONEY(String.valueOf(new com.ibm.icu.math.BigDecimal(0)));
							taTrade.setN_SETT_MONEY(String.valueOf(new com.ibm.icu.math.BigDecimal(0)));
							taTrade.setC_CA_CODE_SETT(rsTmp.getString("C_CA_CODE_SETT"));
							taTrade.setC_SELL_NET_CODE(rsTmp.getString("C_SELL_NET_CODE"));
							cal.setTime(accDate);
			                // Settlement date is accDate plus N_SETT calendar days, e.g. N_SETT 2
			                // lands two days later. setTime resets the shared Calendar on every
			                // row.
			                cal.add(Calendar.DATE, rsTmp.getInt("N_SETT"));
			                taTrade.setD_SETT(YssFun.formatDate(cal.getTime()));
						}
						taTrade.setC_CONVERT_TYPE("ZSLX_DQ"); // 折算类型对应
						taTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
						taTrade.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
						taTrade.setD_SELL(YssFun.formatDate(accDate));
						taTrade.setD_CONFIRM(YssFun.formatDate(accDate));
						// Money fields are zero and the amount carries the algorithm's result, so
						// the generated trade moves shares only.
						taTrade.setN_SELL_AMOUNT(String.valueOf(new com.ibm.icu.math.BigDecimal(douFe)));
						taTrade.setAuditState(1);
						taTrade.setModifier(ContextFactory.getContext().getUserCode());
						taTrade.setModifyDate(YssFun.formatDatetime(new Date()));
						taTrade.setC_DATA_IDF("C"); // 数据来源为 C
						listPojo.add(taTrade);
						// rsTmp and pstTmp are opened only in this branch, so they are closed here
						// too.
						DBUtils.cleanUp(rsTmp, pstTmp);
					}
				}
			}
			// All trades are inserted in one batch after the loop. An exception before this point
			// is logged and rethrown, so nothing is inserted and the caller sees the error.
			if (listPojo != null && listPojo.size() != 0) {
				ISellTaService sellTaService= new SellTaService();
				sellTaService.insert(listPojo);
			}
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：处理份额折算产生Ta数据出错", e);
			throw e;
		} catch (Exception e) {	
			logger.log("产品销售核算业务处理：处理份额折算产生Ta数据出错", e);
			throw e;
		} finally {
			// The outer statement is closed here; the per-class delete statements were closed
			// inside the loop.
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询份额折算拆分的交易数据
	 * @return          份额折算拆分的交易数据
	 * @throws Exception
	 */
	private List<TaEntity> acquireFeZsCfData() throws Exception {
		// Reads TAXS_FECF rows with conversion type ZSLX_DQ confirmed on accDate. D_SETT is always
		// grouped, whatever AO_TA_QRR_PZHZFS says.
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		
		//按产品，日期，币种，清算资金账号，基金，持仓类型分组
		strSql = 
			"SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE," +
				"SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
				"SUM(N_SELL_MONEY) AS N_SELL_MONEY," +
				"SUM(N_INCOME) AS N_INCOME," +
				"SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
				"D_SELL,D_CONFIRM,D_SETT " +	
			"FROM T_D_AC_SELL_TA " +  
			"WHERE C_PORT_CODE = ? " +
				"AND C_DS_CODE = ? " +
				"AND D_CONFIRM = ? " +
				"AND C_CONVERT_TYPE = ? " +
				"AND N_CHECK_STATE = 1 " +
			"GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE," +
					"C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE";
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, "TAXS_FECF");//份额折算拆分
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, "ZSLX_DQ");//份额折算
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				entityList.add(taPojo);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：处理份额折算拆分出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询产品分红，分红转投，基金拆分，份额调整业务数据
	 * @return          交易数据
	 * @throws Exception
	 */
	private List<TaEntity> acquireFhOrFhztOrCfOrFetz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		
		// The usual D_SETT choice applies; C_DESC is also grouped, so rows with different
		// descriptions stay apart.
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String selectSett = "";
		String groupBySett = "";
		
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT ";
			groupBySett = ",D_SETT";
		}else{
			selectSett = "MAX(D_SETT) AS D_SETT ";
		}
		
		//按产品，日期，凭证汇总方式（交收日期），币种，清算资金账号，基金，持仓类型分组
		StringBuilder sb = new StringBuilder("SELECT 0 AS ID, ")
					.append("C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,")
					.append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,")
					.append("SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
					.append("SUM(N_INCOME) AS N_INCOME,")
					.append("SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
					.append("D_SELL,D_CONFIRM,")	
					.append(selectSett).append(",C_DESC ")
					.append(" FROM T_D_AC_SELL_TA").append(" WHERE C_PORT_CODE = ?")
						.append(" AND C_DS_CODE = ?")
						.append(" AND D_CONFIRM = ?")
						.append(" AND N_CHECK_STATE = 1")
					;
		sb.append(" GROUP BY D_SELL,D_CONFIRM")
			.append(",C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE,C_DESC")
			.append(groupBySett);
		
		strSql = sb.toString();
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			// The AO_TA_HS_FXZBJ value is read once and reused for every TA_FXZBJ row.
			String fxzbj = actParams.actSummaryParams.
					get("AO_TA_HS_FXZBJ");
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				
				// TAXS_FHTZ rows are returned with sell mode TAXS_SG after setPubField, so later
				// steps treat them as subscriptions.
				if(taPojo.getSellMode().equals("TAXS_FHTZ")){
					//分红转投当售出数据处理
					taPojo.setSellMode("TAXS_SG");//交易当成申购处理
				}
				
				// The three checks run in order and each assigns on a match, so the last matching
				// constant decides the fee code. No match leaves the fee code unset.
				if(TradeMarksConsts.TA_FXZBJ.equals(taPojo.getSellMode())){
					//分拆资本金逻辑,按参数确定费用代码
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.FXZBJ.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_FXZBJ");
					}
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.YJBCF.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_YJBCF");
					}
					if(!StringUtil.IsNullOrEmptyT(fxzbj) && VocabularyConsts.XSFWF.equalsIgnoreCase(fxzbj)){
						taPojo.setFeeCode("YYL_XSF");
					}
				}
				
				// The rate uses the sell-date expression for AO_TAJS_006_001, otherwise the
				// accounting-date one defaulting to "1". It is stored as "er" in the keywords that
				// setPubField created.
				double er = 0;
				String erExpr1 = actParams.
						eRExpressions.get(taPojo.getCury());
				erExpr1 = erExpr1!=null?erExpr1:"1";
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).
						get(taPojo.getCury());
				// 按参数选择销售日期汇率或当前汇率
				if("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))){
					er = ComputeUtil.calcErExpr(erExpr2);
				}else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				taPojo.getActKeyWords().putKeyWord("er", er);
				
				entityList.add(taPojo);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：产品分红,分红转投,基金拆分,份额调整业务出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询兑付收益业务数据
	 * @return          交易数据
	 * @throws Exception
	 */
	public List<TaEntity> acquireDfsy() throws Exception {
		
		// The read runs only when AO_TA_XS_DFSY is non-empty and not JIA; otherwise null is
		// returned without touching the database.
		String isDoParam = actParams.actSummaryParams.get("AO_TA_XS_DFSY");
		if(!StringUtil.IsNullOrEmpty(isDoParam) && !isDoParam.equals(VocabularyConsts.JIA)){
			List<TaEntity> entityList = null;
			TaEntity taPojo = null;
			
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			StringBuffer buf = new StringBuffer();
			String selectSett = "";
			String groupBySett = "";
			
			String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
			if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){//按交收日期，交收日期为配置项
				selectSett = ",D_SETT";
				groupBySett = ",D_SETT";
			}else{
				selectSett = ",MAX(D_SETT) AS D_SETT";
			}
			
			//汇总兑付收益产生的交易数据
			buf.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE, ");
			buf.append(" SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT, ");
			buf.append(" SUM(N_SELL_MONEY) AS N_SELL_MONEY, ");
			buf.append(" SUM(N_INCOME) AS N_INCOME, ");
			buf.append(" SUM(N_SETT_MONEY) AS N_SETT_MONEY, ");
			buf.append(" D_SELL , D_CONFIRM ");
			buf.append(selectSett);
			
			buf.append(" FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? "); //产品组合代码
			buf.append(" AND C_DS_CODE = ? AND D_CONFIRM = ? ");
			buf.append(" AND N_CHECK_STATE = 1 ");
			
			buf.append(" GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE ");
			buf.append(groupBySett);
			
			try {
				pst = getDbConn().prepareStatement(buf.toString());
				pst.setString(1, port);
				pst.setString(2, businessElement.getBusinessCode().name());
				pst.setDate(3, YssFun.toSqlDate(accDate));
				
				rs = pst.executeQuery();
				
				while(rs.next()){
					if(entityList == null){
						entityList = new ArrayList<TaEntity>();
					}
					
					taPojo = new TaEntity();
					setPubField(rs, taPojo);
					//由分拆手续费参数控制兑付收益的拆分比例
					FeeBean fee = new FeeBean();
					// The split ratio applies to summed sale money. For example, 200 with ratio
					// 0.25 gives YYL_YJBCF 50.00 and YYL_FDXSF 150; with no ratio the whole 200 is
					// YYL_YJBCF.
					String yjbcBl = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
					double yjbcMoneyTol = taPojo.getTotalMoney();
					double yjbcMoney = yjbcMoneyTol;
					double fwfMoney = 0;
					if(!StringUtil.IsNullOrEmptyT(yjbcBl)){//如果按比例计算
						double settBl = YssFun.toDouble(yjbcBl);
						yjbcMoney = YssD.round((yjbcMoneyTol * settBl),2);
						fwfMoney = yjbcMoneyTol - yjbcMoney;
					}
					fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);//预计补偿费
					fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);//发售服务费
					taPojo.setFeeInfo(fee);
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					
					entityList.add(taPojo);
				}
				
				return entityList;	
			} catch (SQLException e) {	
				logger.log("产品销售核算业务处理：查询兑付收益业务出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				// The buffer is cleared after the statement is closed; the SQL text is not needed
				// past this point.
				StringUtil.clearStringBuffer(buf);
			}
		}else{
			return null;
		}
	}
	
	/**
	 * 查询基金强增强减
	 * @return          交易数据
	 * @throws Exception
	 */
	public List<TaEntity> acquireQzqj() throws Exception {
		// qzEntityList holds TAXS_QZ rows apart so they can be placed after the TAXS_QJ rows.
		List<TaEntity> entityList = null;
		List<TaEntity> qzEntityList = null;
		TaEntity taPojo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String strSql = null;
		String groupBySett = "";
		
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		// D_SETT is grouped under QRR_PZHZFS_JSRQ but never selected, so entities from this query
		// carry no settlement or confirm date.
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			groupBySett = ",D_SETT";
		}
		
		//按产品，交易日期，类型为强增或强减 汇总
		StringBuilder sb = new StringBuilder("SELECT 0 AS ID, ")
						.append("C_PORT_CLS_CODE,C_DC_CODE,C_DS_CODE,C_CA_CODE_SETT,")	
						.append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,")
						.append("SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
						.append("SUM(N_INCOME) AS N_INCOME,")
						.append("SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
						.append("D_SELL ")
						.append("FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ?")
							.append(" AND (C_DS_CODE = 'TAXS_QZ' OR C_DS_CODE = 'TAXS_QJ') AND D_CONFIRM = ?")
							.append(" AND N_CHECK_STATE = 1");
		sb.append(" GROUP BY D_SELL,D_CONFIRM").append(groupBySett)
					.append(",C_DS_CODE,C_DC_CODE, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_CA_CODE_SETT");
		strSql = sb.toString();
		
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				if(entityList == null){
					entityList = new ArrayList<TaEntity>();
				}
				
				if(qzEntityList == null){
					qzEntityList = new ArrayList<TaEntity>();
				}
				
				taPojo = new TaEntity();
				// This method fills fields itself instead of calling setPubField, so keyword
				// values and the flags derived from parameters are not set here. Only hbjj is set,
				// from the portfolio class.
				super.setEntity(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalIncome(rs.getDouble("N_INCOME"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
				taPojo.setCaType(ActUtil.getCashAccountType(taPojo.getCashAccount()));
				
				if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
					taPojo.setHbjj(true);
				}
				
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				
				// Rows keep result-set order inside each group; there is no ORDER BY, but all
				// TAXS_QJ rows precede all TAXS_QZ rows in the returned list.
				if(taPojo.getSellMode().equals(TradeMarksConsts.TA_QZ)){
					//强增数据排在强减之后
					qzEntityList.add(taPojo);
				}else{
					entityList.add(taPojo);
				}
			}
			
			// entityList is created on the first row together with qzEntityList, so it exists
			// whenever qzEntityList does.
			if(qzEntityList != null){
				entityList.addAll(qzEntityList);
			}
			
			return entityList;	
		} catch (SQLException e) {	
			logger.log("产品销售核算业务处理：查询基金强增强减业务数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	public List<TaEntity> acquireYjbcNotZero() throws Exception {
		// One entity per checked TA_YJBC row confirmed on accDate with non-zero shares, without
		// grouping. Each carries fee code YYL_YJBCF and an "er" rate.
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID,C_PORT_CODE,C_PORT_CLS_CODE,C_SELL_NET_CODE,C_DS_CODE, ");
		buf.append(" C_DC_CODE,D_SELL,D_CONFIRM,N_SELL_AMOUNT,N_SELL_MONEY,N_SETT_MONEY,N_INCOME,C_CA_CODE_SETT ");
		buf.append(" ,D_SETT FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND C_PORT_CODE = ? ");
		buf.append(" AND D_CONFIRM = ? ");
		buf.append(" AND N_SELL_AMOUNT != 0 "); // 销售份额不为零的数据
		try{
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, TradeMarksConsts.TA_YJBC);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setFeeCode("YYL_YJBCF");	// 业绩报酬费用
				
				double er = 0;
				// 按参数 AO_TAJS_008 选用销售日汇率或核算日汇率
				String erExpr1 = actParams.eRExpressions.get(taPojo.getCury());
				erExpr1 = erExpr1 != null ? erExpr1 : "1";// 没有汇率时默认为 1
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
				
				// The rate is chosen as in the other summaries, defaulting to "1" when the
				// accounting-date expression is missing.
				if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
					er = ComputeUtil.calcErExpr(erExpr2);
				} else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				taPojo.getActKeyWords().putKeyWord("er", er);
				
				entityList.add(taPojo);
			}
			return entityList;
		}catch(SQLException e) {
			logger.log("产品销售核算业务处理：查询TA销售业务-业绩报酬数据出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	public List<TaEntity> acquireYjbcIsZero() throws Exception {
		// Counterpart of acquireYjbcNotZero for zero-share rows; no rate keyword is stored here.
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID,C_PORT_CODE,C_PORT_CLS_CODE,C_SELL_NET_CODE,C_DS_CODE, ");
		buf.append(" C_DC_CODE,D_SELL,D_CONFIRM,N_SELL_AMOUNT,N_SELL_MONEY,N_SETT_MONEY,N_INCOME,C_CA_CODE_SETT ");
		buf.append(" ,D_SETT FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND C_PORT_CODE = ? ");
		buf.append(" AND D_CONFIRM = ? ");
		buf.append(" AND N_SELL_AMOUNT = 0 "); // 销售份额为零的数据
		try{
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, TradeMarksConsts.TA_YJBC);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setFeeCode("YYL_YJBCF");	// 业绩报酬费用
				entityList.add(taPojo);
			}
			return entityList;
		}catch(SQLException e) {
			logger.log("产品销售核算业务处理：查询TA销售业务-业绩报酬数据出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
    /**
	 * 强增强减核算并保存生成的核算实体
     * @return 最新凭证号
	 */
	public int qzqjOper(int maxNum) throws Exception {
		// maxVoucherNum is updated by the builders below and returned, so the caller continues
		// numbering from the final value.
		maxVoucherNum = maxNum;
		List<TaEntity> qzqjList = new ArrayList<TaEntity>();
		List<TaEntity> actEntityList = null;
		// The paired-class check needs the netted rows from acquireCXFJPDYWQzqj. When they do not
		// qualify, the ordinary rows are read again with acquireQzqj.
		qzqjList = acquireCXFJPDYWQzqj();//取出来所有业务
		if (isCXFJPDYW(qzqjList)) { // true 时按该类业务单独处理
			actEntityList=doCXFJPDYWOper(qzqjList);
		} 
		else {
			// acquireQzqj may return null; geneClassPortQzqjVou then returns an empty list and the
			// voucher number stays unchanged.
			qzqjList = acquireQzqj();
			actEntityList = geneClassPortQzqjVou(qzqjList);
		}
		// 数据保存
		saveData(actEntityList);
		
		return maxVoucherNum;
	}
	
	/**
	 * 强增强减凭证生成
	 * 按销售方式是否单一分别处理
	 * @param list
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> geneClassPortQzqjVou(List<TaEntity> list) 
			throws Exception {
		// A non-null list consumes exactly one voucher number shared by every entry built from it.
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		if (list != null) {
			// The increment happens before the branch, so all three builders number their entries
			// with the new value.
			maxVoucherNum ++;
			// 单一销售方式 && 非货币基金
			if (checkSellMode(list) && !list.get(0).isHbjj()) {
				return singleSellModeOper(list, pojos);
			} else if(checkSellMode(list) && list.get(0).isHbjj()){
				return singleHbjjSellModeOper(list, pojos);
			}
			else {
				return difSellModeOper(list, pojos);
			}
		}
		return pojos;
	}
	
	/**
	 * 检查是否只有单一销售方式（份额为零的记录不参与比较）
	 * @param list
	 * @return
	 */
	private boolean checkSellMode(List<TaEntity> list) {
		// The first entity fixes the reference mode whatever its amount. A later entity with
		// another mode and non-zero shares ends the scan with false. For example, [QJ 100, QZ 0,
		// QJ 50] gives true, while [QZ 0, QJ 10] gives false because the zero-share QZ row set the
		// reference.
		boolean singleSellMode = true;
		String sellMode = null;
		for (TaEntity taEntity : list) {
			if (sellMode != null 
					&& !sellMode.equals(taEntity.getSellMode())
					&& BigDecimal.ZERO.compareTo(taEntity.getTotalAmount()) != 0) {
				singleSellMode = false;
				break;
			}
			if (sellMode != null 
					&& sellMode.equals(taEntity.getSellMode())
					&& BigDecimal.ZERO.compareTo(taEntity.getTotalAmount()) != 0) {
				singleSellMode = true;
			}
			if (sellMode == null) {
				sellMode = taEntity.getSellMode();
			}
		}
		return singleSellMode;
	}
	
	/**
	 * 单一销售方式凭证生成
	 * @param list
	 * @param pojos
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> singleSellModeOper(List<TaEntity> list, List<TaEntity> pojos) 
			throws Exception {
		// TAXS_QZ posts the capital entry with way -1 and TAXS_QJ with way +1. Any other mode
		// returns the empty list passed in.
		if (list.get(0).getSellMode().equals(TradeMarksConsts.TA_QZ)) {
			pojos = multiFundForceVoucher(list, -1);
		} else if (list.get(0).getSellMode().equals(TradeMarksConsts.TA_QJ)) {
			pojos = multiFundForceVoucher(list, +1);
		}
		return pojos;
	}
	
	/**
	 * 强增强减多基金凭证生成
	 * 适用于：单一销售方式
	 * @param list
	 * @param way 记账方向
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> multiFundForceVoucher(List<TaEntity> list, int way) 
			throws Exception {
		// The unrealised equalisation entry is produced only when AO_TA_QZQJ_QRYSX equals JIA.
		String param = actParams.actSummaryParams.get("AO_TA_QZQJ_QRYSX"); // 是否计算损益平准金-未实现
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		List<TaEntity> pojosSub = new ArrayList<TaEntity>();	// 临时存储当前记录的核算实体

		int i = 1;
		// One TaOper is reused for every row, so the price and equalisation lookups share its
		// connection and parameters.
		TaOper taoper = new TaOper(port,accDate);
		taoper.setDbConn(getDbConn());
		taoper.actParams = actParams;
		for (TaEntity onePojo : list) {
			// pojos received references to the previous entries through addAll, so clearing this
			// scratch list does not remove them.
			pojosSub.clear(); // 去掉之前循环的核算实体
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			if (0.0 == sellPrice) {
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			sellPrice = 0.0 == sellPrice ? 1.0 : sellPrice;

			double sszb = 0.0;
			AssetReportStatistic reportStatistic = new AssetReportStatistic();
			reportStatistic.setDbConn(getDbConn());
			double sszbAmount = 0.0;
			double sszbMoney = 0.0;
			double zcjzMoney = 0.0;
			// Class portfolios with a real class read the class's figures for the day before
			// accDate; otherwise portfolio-level figures are used.
			if (ActUtil.isClssPort(port) && !onePojo.getClassPort().equals(" ")) {
				sszbAmount = reportStatistic.sszbAmount(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
				sszbMoney = reportStatistic.sszbMoney(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
				zcjzMoney = reportStatistic.assetNetValue(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
			} else {
				sszbAmount = reportStatistic.sszbAmount(port, YssFun.addDay(accDate, -1));
				sszbMoney = reportStatistic.sszbMoney(port, YssFun.addDay(accDate, -1));
				zcjzMoney = reportStatistic.assetNetValue(port, YssFun.addDay(accDate, -1));
			}
			// Capital value is shares divided by the prior capital shares times the prior capital
			// money, rounded to two decimals. For example, 1000 / 10000 × 10500 gives 1050.00. A
			// prior share count of 0 divides by 1.
			sszb = YssD.round(YssD.mul(YssD.div(onePojo.getTotalAmount(), 
					0.0 == sszbAmount ? BigDecimal.ONE : new BigDecimal(sszbAmount)),
					sszbMoney ), 2);
			/**实收资本**/
			onePojo.setActResult(
					buildActResult(
							AccountItems.SSZB.name(), 
							way, 
							onePojo.getTotalAmount(), 
							sszb, 
							calcPortMoney(sszb, onePojo.getCury()), 
							i ++));
			buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
					AccountItems.SSZB.name(), null);
			pojosSub.add(onePojo);
			
			/**销售金额不为零**/
			if(onePojo.getTotalMoney() != 0.0){
				TaEntity wsxTaEntity = getNewEntity(onePojo);
				
				List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
				sypzjWsxList.add(wsxTaEntity);
				
				// 参数开启时计算损益平准金-未实现
				double sypzjWsx = 0.0;
				if (param != null && param.equalsIgnoreCase(VocabularyConsts.JIA)) {
					// A null result from calcSypzjWsx counts as 0, and the first element is taken
					// otherwise.
					sypzjWsx = (Double) (taoper.calcSypzjWsx(sypzjWsxList) != null ? 
									taoper.calcSypzjWsx(sypzjWsxList).get(0) : 0.0);
					// 损益平准金-未实现
					wsxTaEntity.setActResult(
							buildActResult(
									AccountItems.SYPZJ_WSX.name(), 
									way, 
									0, 
									YssD.round(sypzjWsx, 2), 
									calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), 
									i ++));
					buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
							AccountItems.SYPZJ_WSX.name(), null);
					wsxTaEntity.setSellMode(onePojo.getSellMode());
					pojosSub.add(wsxTaEntity);
				}
				// 损益平准金-已实现
				TaEntity ysxTaEntity = getNewEntity(onePojo);
				// Realised equalisation is money minus shares minus the unrealised part. For
				// example, 1050 - 1000 - 0 gives 50.00.
				ysxTaEntity.setActResult(
						buildActResult(
								AccountItems.SYPZJ_YSX.name(), 
								way, 
								0, 
								YssD.round(YssD.sub(
										ysxTaEntity.getTotalMoney(), 
										ysxTaEntity.getTotalAmount().doubleValue(), 
										sypzjWsx), 2
										),
								calcPortMoney(YssD.round(YssD.sub(
										ysxTaEntity.getTotalMoney(), 
										ysxTaEntity.getTotalAmount().doubleValue(), 
										sypzjWsx), 2), ysxTaEntity.getCury()), 
								i ++));
				buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.SYPZJ_YSX.name(), null);
				ysxTaEntity.setSellMode(onePojo.getSellMode());
				pojosSub.add(ysxTaEntity);
				
				// 汇总以上各项金额生成对冲分录
				TaEntity offSetEntity = getNewEntity(list.get(0));
				offSetEntity.setClassPort(" ");
				double hbzj = 0.0;
				for (TaEntity taEntity : pojosSub) {
					SingleActResultBean actResult = (SingleActResultBean) taEntity.getActResult();
					hbzj = YssD.add(hbzj, actResult.getOriginMoney());
				}
				offSetEntity.setActResult(
						buildActResult(
								AccountItems.HBZJ.name(), 
								way * -1, 
								0, 
								hbzj, 
								calcPortMoney(hbzj,  offSetEntity.getCury()),
								i ++));
				buildVoucherInfo(offSetEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.HBZJ.name(), null);
				pojosSub.add(offSetEntity);
			} else {
				// 销售金额为零：按资产净值计算金额
					double hbjz = YssD.round(YssD.mul(YssD.div(onePojo.getTotalAmount().doubleValue(), 
							0.0 == sszbAmount ? 1.0 : sszbAmount ), 
					zcjzMoney ), 2);
			    // 未分配利润-已实现，取差额
				TaEntity offSetEntity = getNewEntity(list.get(0));
				offSetEntity.setClassPort(" ");
				double gcje = 0.0;
				for (TaEntity taEntity : pojosSub) {
					SingleActResultBean actResult = (SingleActResultBean) taEntity.getActResult();
					gcje = YssD.add(gcje, actResult.getOriginMoney());
							
				}
				// Only the capital entry is in pojosSub at this point, so the difference is
				// net-asset value minus capital. For example, 1100 - 1050 gives 50.
				gcje =  hbjz - gcje;  //入账项与固定金额的差额
				offSetEntity.setActResult(
						buildActResult(
								AccountItems.LRFP_WFP_YSX.name(), 
								way, 
								0, 
								gcje,
								calcPortMoney(gcje, offSetEntity.getCury()),
								i ++));
				buildVoucherInfo(offSetEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.LRFP_WFP_YSX.name(), null);
				pojosSub.add(offSetEntity);
				// 对冲分录
				TaEntity hbzjTaEntity = getNewEntity(onePojo);
				hbzjTaEntity.setActResult(
						buildActResult(
								AccountItems.HBZJ.name(), 
								way * -1, 
								0, 
								hbjz,
								calcPortMoney(hbjz, onePojo.getCury()),
								i ++));
				buildVoucherInfo(hbzjTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.HBZJ.name(), null);
				pojosSub.add(hbzjTaEntity);
			}
			// The row's entries are copied into the result before the next row clears the scratch
			// list.
			pojos.addAll(pojosSub);
		}
		return pojos;
	}

	/**
	 * 按销售方式生成实收资本（SSZB）分录；合并基金另生成 YFK_LR 分录，否则生成 SYPZJ_WSX、SYPZJ_YSX 分录
	 * 
	 * @param difModeOperList
	 * @param pojos
	 * @return
	 * @throws SQLException
	 */
	private List<TaEntity> difSellModeOper(List<TaEntity> difModeOperList, List<TaEntity> pojos) throws SQLException, Exception {
		int order = 1;
		int zsSszbWay = VocabularyConsts.N_WAY_J;
		int jdfx = 1;
		// When AO_TA_QZQJ_JDFX is JDF, TAXS_QJ capital entries use direction N_WAY_D with negated
		// shares and money. The switch is made inside the loop but depends only on this parameter.
		String param = actParams.actSummaryParams.get("AO_TA_QZQJ_JDFX");
		for (TaEntity onePojo : difModeOperList) {
			TaOper taoper = new TaOper(port, accDate);
			taoper.setDbConn(getDbConn());
			taoper.actParams = actParams;
			// Price falls back from the class price to the portfolio price and then to 1.
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			if (0D == sellPrice) {
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			sellPrice = 0D == sellPrice ? 1 : sellPrice;
			if (param != null && "JDF".equals(param)) {
				zsSszbWay = VocabularyConsts.N_WAY_D;
				jdfx = -1;
			}
			if (onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ)) {

				// TAXS_QZ capital is shares times price, rounded to two decimals, with way -1. For
				// example, 1000 × 1.05 gives 1050.00.
				onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), -1, onePojo.getTotalAmount(),
						YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
						calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
								onePojo.getCury()),
						order++));
				buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.SSZB.name(),
						null);
				pojos.add(onePojo);

				// Money-market rows add a YFK_LR entry from rounded total income; other rows add
				// equalisation entries only when sale money is non-zero.
				if (onePojo.isHbjj()) {
					TaEntity yflrTaEntity = getNewEntity(onePojo);
					yflrTaEntity.setActResult(
							buildActResult(AccountItems.YFK_LR.name(), -1, 0, YssD.round(yflrTaEntity.getTotalIncome(), 2),
									calcPortMoney(YssD.round(yflrTaEntity.getTotalIncome(), 2), yflrTaEntity.getCury()),
									order++));
					buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
							AccountItems.YFK_LR.name(), null);
					pojos.add(yflrTaEntity);
				} else {
					if (!onePojo.isHbjj() && onePojo.getTotalMoney() != 0D) {
						TaEntity wsxTaEntity = getNewEntity(onePojo);
						List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
						sypzjWsxList.add(wsxTaEntity);
						double sypzjWsx = (double) (taoper.calcSypzjWsx(sypzjWsxList) != null
								? taoper.calcSypzjWsx(sypzjWsxList).get(0)
								: 0d);
						wsxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_WSX.name(), -1, 0,
								YssD.round(sypzjWsx, 2),
								calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), order++));
						buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.SYPZJ_WSX.name(), null);
						pojos.add(wsxTaEntity);
						TaEntity ysxTaEntity = getNewEntity(onePojo);
						ysxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_YSX.name(), -1, 0,
								YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
										onePojo.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
								calcPortMoney(
										YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
												ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
										ysxTaEntity.getCury()),
								order++));
						buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.SYPZJ_YSX.name(), null);
						pojos.add(ysxTaEntity);
					}
				}
			} else {
				if (onePojo.getSellMode().equals(TradeMarksConsts.TA_QJ)) {

					// Under JDF the multiplier is -1, so 1000 shares at 1.05 post as -1000 and
					// -1050.00 under direction N_WAY_D. Otherwise the values post as +1000 and
					// +1050.00 under N_WAY_J.
					onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), zsSszbWay,
							onePojo.getTotalAmount().multiply(new BigDecimal(jdfx)),
							YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2) * jdfx,
							calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
									onePojo.getCury()) * jdfx,
							order++));
					buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
							AccountItems.SSZB.name(), null);
					pojos.add(onePojo);

					// TAXS_QJ mirrors TAXS_QZ with the opposite directions: YFK_LR and
					// equalisation entries use way +1.
					if (onePojo.isHbjj()) {
						TaEntity yflrTaEntity = getNewEntity(onePojo);
						yflrTaEntity.setActResult(
								buildActResult(AccountItems.YFK_LR.name(), 1, 0, YssD.round(yflrTaEntity.getTotalIncome(), 2),
										calcPortMoney(YssD.round(yflrTaEntity.getTotalIncome(), 2),
												yflrTaEntity.getCury()),
										order++));
						buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
								AccountItems.YFK_LR.name(), null);
						pojos.add(yflrTaEntity);
					} else {
						if (!onePojo.isHbjj() && onePojo.getTotalMoney() != 0D) {
							TaEntity wsxTaEntity = getNewEntity(onePojo);

							List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
							sypzjWsxList.add(wsxTaEntity);
							double sypzjWsx = (double) (taoper.calcSypzjWsx(sypzjWsxList) != null
									? taoper.calcSypzjWsx(sypzjWsxList).get(0)
									: 0d);
							wsxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_WSX.name(), 1, 0,
									YssD.round(sypzjWsx, 2),
									calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), order++));
							buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
									AccountItems.SYPZJ_WSX.name(), null);
							pojos.add(wsxTaEntity);
							TaEntity ysxTaEntity = getNewEntity(onePojo);
							ysxTaEntity.setActResult(buildActResult(AccountItems.SYPZJ_YSX.name(), 1, 0,
									YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
											ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
									calcPortMoney(
											YssD.round(YssD.sub(new BigDecimal(ysxTaEntity.getTotalMoney()),
													ysxTaEntity.getTotalAmount(), new BigDecimal(sypzjWsx)), 2),
											ysxTaEntity.getCury()),
									order++));
							buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(),
									AccountItems.SYPZJ_YSX.name(), null);
							pojos.add(ysxTaEntity);
						}
					}
				}
			}
		}
		return pojos;
	}

	public List<TaEntity> acquireLxZfe() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String selectSett = "";
		String groupBySett = "";
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
			selectSett = ",D_SETT";
			groupBySett = ", D_SETT";
		} else {
			selectSett = ",MAX(D_SETT) AS D_SETT";
		}
		// AO_TA_SSZB is honoured only for TA_HLFE here; every other value, TA_DWFE included,
		// copies the origin amount.
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		String strSql = new StringBuilder(
				"SELECT MIN(C_IDEN) AS ID,C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,C_CA_CODE_SETT,D_SELL,D_CONFIRM")
				.append(selectSett).append(" FROM T_D_AC_SELL_TA ").append(
						"WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1")
				.append("  GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT,C_PORT_CLS_CODE,C_DS_CODE")
				.append(groupBySett).toString();
		try {
			pst = getDbConn().prepareStatement(strSql);

			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			double originMoney = 0D;
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				TaOper taoper = new TaOper(port, accDate);
				double sellPrice = taPojo.getClassPort() != null
						? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort())
						: taoper.getSellPrice(getDbConn(), port);
				if (0D == sellPrice && taPojo.getClassPort() != null) {
					sellPrice = taoper.getSellPrice(getDbConn(), port);
				}
				sellPrice = 0D == sellPrice ? 1 : sellPrice;
				// The origin amount is shares times unit price rather than summed money. For
				// example, 1000 × 1.0234 gives 1023.40.
				originMoney = YssD.round(YssD.mul(taPojo.getTotalAmount(), new BigDecimal(sellPrice)), 2);
				taPojo.setOriginSszb(originMoney);
				if ("TA_HLFE".equalsIgnoreCase(strSszb)) {
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr : "1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				} else {
					taPojo.setPortSszb(originMoney);
				}
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
				if (caType != null) {
					taPojo.setCaType(caType);
				}
				entityList.add(taPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取利息转份额数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public List<TaEntity> acquireYsshkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;

		String shkQueryField = "";// 应收赎回款查询占额外参数字段
		boolean isHaveNet = false;// 应收赎回款是否有网点
		boolean isHaveDs = false;// 应收赎回款是否有销售方式

		// AO_TA_ZJLSJS decides whether TAXS_SH is left out of the per-class filter built below.
		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");

		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		String market = null;
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {// 取对应的市场数据
			market = getMarketByETFSetting();
		}
		String tjsqlA = "";
		String tjsqlB = "";
		HashMap<String, String> maps = null;
		// The map's flag values are not consulted here; only its class codes build the filter. A
		// null map adds no business-code filter at all.
		maps = noJSPZ(port, accDate, "TAXS_SH");
		if (maps != null) {
			tjsqlA = "AND ( ";
			tjsqlB = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				// With ZHEN only TAXS_ZC rows of each class are kept, otherwise both TAXS_SH and
				// TAXS_ZC. For example, classes A and B give "AND ( ( A.C_DS_CODE IN
				// ('TAXS_SH','TAXS_ZC') AND A.C_PORT_CLS_CODE = 'A') OR ( ... 'B')) ".
				if (VocabularyConsts.ZHEN.equals(sgjzyw)) {
					tjsqlA = tjsqlA + " ( A.C_DS_CODE IN ('TAXS_ZC') AND A."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
					tjsqlB = tjsqlB + " ( B.C_DS_CODE IN ('TAXS_ZC') AND B."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				} else {
					tjsqlA = tjsqlA + " ( A.C_DS_CODE IN ('TAXS_SH','TAXS_ZC') AND A."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
					tjsqlB = tjsqlB + " ( B.C_DS_CODE IN ('TAXS_SH','TAXS_ZC') AND B."
							+ "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				}
			}
			if (tjsqlA.length() > 0) {
				// delLastSplitMark is given the " OR" separator left after the last class, before
				// the closing bracket is appended.
				tjsqlA = StringUtil.delLastSplitMark(tjsqlA, " OR");
			}
			if (tjsqlB.length() > 0) {
				tjsqlB = StringUtil.delLastSplitMark(tjsqlB, " OR");
			}
			tjsqlA = tjsqlA + ") ";
			tjsqlB = tjsqlB + ") ";
		}
		// AO_TA_SS_HBETFHS picks the level source: QSK reads ZQQSK_SQK and can only add C_DS_CODE,
		// SSK reads YFK_SHK, and any other value adds no extra columns.
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			HashMap<String, Integer> zqqsksqk = actParams.actLevel.get(AccountItems.ZQQSK_SQK.name());
			if (zqqsksqk != null) {
				if (zqqsksqk.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				} else {
					if (zqqsksqk.get("N_VAR_DS").intValue() == 0) {
						;
					}
				}
			}

		} else if ("AO_TA_SS_HBETFHS_SSK".equals(etfsskhsx)) {
			HashMap<String, Integer> yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
			if (yfkShkActLevel != null) {
				if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveNet = true;
					isHaveDs = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
					shkQueryField = ",C_SELL_NET_CODE";
					isHaveNet = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0
						&& yfkShkActLevel.get("N_VAR_DS").intValue() == 1) {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0) {
					if (yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
						;
					}
				}
			}
		}

		StringBuffer buff = new StringBuffer();

		buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ").append(shkQueryField).append(",");
		buff.append(" SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,");
		buff.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,");
		buff.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
		buff.append(" FROM T_D_AC_SELL_TA A ");
		buff.append(" LEFT JOIN (");
		buff.append(" SELECT   c_IDEN_RELA,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY)) XSL_SHF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY)) XSL_SHFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY)) XSL_ZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY)) XSL_WYF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY)) XSL_WYFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY)) XSL_BCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY)) XSL_HDSGF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY)) XSL_HDZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY)) YYL_YJBCF");
		buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
		// Two copies of the filter exist because the fee subquery names the sales table B while
		// the outer query names it A.
		buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_SETT = ? AND B.D_CONFIRM <= B.D_SETT ").append(tjsqlB).append("AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
		buff.append(" GROUP BY c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
		// Rows are chosen by settlement date accDate with confirm date not after it, i.e.
		// redemptions that settle today.
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.D_CONFIRM <= A.D_SETT ").append(tjsqlA).append( "AND A.N_CHECK_STATE = 1 ");
		buff.append(" GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ").append(shkQueryField);

		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date confirmDate = YssFun.toSqlDate(this.accDate);
		int i = 1;
		try {
			pst = this.getDbConn().prepareStatement(buff.toString());
			// Only port and date are bound; the class codes were placed into the SQL text itself.
			pst.setString(i++, this.port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, this.port);
			pst.setDate(i++, confirmDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();
				this.setPubField(rs, oneTaPojo);// 封装pojo
				oneTaPojo.setMktCode(market);
				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				// 数据来源
				if (isHaveDs) {
					// Without a DS level the trade mode defaults to TA_SH, and sell mode keeps
					// whatever setPubField set.
					oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
					// 业务方式取销售方式
					oneTaPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					oneTaPojo.setTradeMode(TradeMarksConsts.TA_SH); // 赎回
				}
				FeeBean fee = new FeeBean();
				fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
				fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
				fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
				fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
				fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
				fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
				fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
				fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
				fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
				// 按设置的结转比例拆分预计赎回费，余额计入服务费
				String yjbcBl = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
				double yjbcFeeTol = rs.getDouble("YYL_YJBCF");
				double yjbcMoney = yjbcFeeTol;
				double fwfMoney = 0.00;

				// The ratio split works as in acquireShAndZc, e.g. 100 × 0.3 gives YYL_YJBCF 30.00
				// and YYL_FDXSF 70. There is no YFK_SHK override here.
				if (!StringUtil.IsNullOrEmptyT(yjbcBl)) {
					double settBl = YssFun.toDouble(yjbcBl);
					yjbcMoney = YssD.round(yjbcFeeTol * settBl, 2);
					fwfMoney = yjbcFeeTol - yjbcMoney;
				}

				fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
				fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);

				// Fees are attached only when AO_TA_XS_001 equals ZHEN; otherwise the entity has
				// no fee info.
				if (actParams.actSummaryParams.get("AO_TA_XS_001") != null &&
						actParams.actSummaryParams.get("AO_TA_XS_001").equals(VocabularyConsts.ZHEN)) {
					oneTaPojo.setFeeInfo(fee);
				}
				taPojos.add(oneTaPojo);
			}
			return taPojos;
		} catch (SQLException e) {
			logger.log("\u4ea7\u54c1\u9500\u552e\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u4ea7\u54c1\u9500\u552e\u7ed3\u7b97\u4e1a\u52a1-\u5e94\u4ed8\u8d4e\u56de\u6b3e\u7ed3\u8f6c,\u53ca\u76f8\u5173\u7684\u5e94\u6536\u8d4e\u56de\u8d39\u7ed3\u8f6c\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public List<TaEntity> acquireYssgkJz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;

		PreparedStatement pst = null;
		ResultSet rs = null;

		String queryField = ""; // 查询额外字段
		String groupSql = ""; // 分组字段
		HashMap<String, Integer> yssgkLevel = null;

		String sql = null;
		boolean isHaveNet = false;
		boolean isHaveDs = false;

		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		// 此设置下不取应收申购款
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			return entityList;
		}
		yssgkLevel = actParams.actLevel.get(AccountItems.YSK_SGK.name());
		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		String tjsql = "";
		HashMap<String, String> maps = null;
		// Only class codes from the map are used here; its TRUE/FALSE flags are ignored. A null
		// map leaves no business-code filter.
		maps = noJSPZ(port, accDate, "TAXS_SG");
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (VocabularyConsts.ZHEN.equals(sgjzyw)) {
					tjsql = tjsql + " ( C_DS_CODE IN ('TAXS_ZR') AND " + "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				} else {
					tjsql = tjsql + " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND " + "C_PORT_CLS_CODE = '" + map.getKey().toString() + "') OR";
				}
			}
			if (tjsql.length() > 0) {
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql = tjsql + ") ";
		}
		if (null != yssgkLevel) {
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHaveDs = true;
				groupSql = ", C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupSql = ", C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_DS_CODE";
				isHaveDs = true;
				groupSql = ",C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0) {
				if (yssgkLevel.get("N_VAR_DS").intValue() == 0) {
					// 什么也不做
				}
			}
		}

		// Columns and groups follow the YSK_SGK level, and rows are chosen by settlement date
		// equal to accDate.
		sql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL,D_CONFIRM,D_SETT"
				+ queryField + " FROM T_D_AC_SELL_TA" + " WHERE C_PORT_CODE = ?" + tjsql
				+ " AND D_SETT = ? "
				+ " AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT"
				+ groupSql;

		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created before the date and AO_TA_HS_CPCL checks, so a result whose
				// rows are all filtered out comes back as an empty list, not null.
				if (null == entityList) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				this.setPubField(rs, taPojo);
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				// 数据来源
				if (isHaveDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					// 业务方式取销售方式
					taPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					taPojo.setTradeMode(TradeMarksConsts.TA_SG); // 申购业务方式
				}
				// 仅结转确认日不晚于结算日的应收申购款
				if (YssFun.dateDiff(taPojo.getConfirmDate(), taPojo.getSettDate()) >= 0) {
					// 参数 AO_TA_HS_CPCL 为真时不在此结转
					if (!VocabularyConsts.ZHEN.equalsIgnoreCase(this
							.actParams.actSummaryParams.get("AO_TA_HS_CPCL"))) {
						entityList.add(taPojo);

					}
				}
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("\u4ea7\u54c1\u9500\u552e\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u4ea7\u54c1\u9500\u552e\u7ed3\u7b97\u4e1a\u52a1-\u5e94\u6536\u7533\u8d2d\u6b3e\u7ed3\u8f6c\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}


	/*
	 * 产品销售核算业务处理：
	 * 获取产品销售核算业务-应收申购款结转出的业务数据
	 */
	public List<TaEntity> acquireYfsgkJz() throws Exception {

		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String queryField = "";
		String groupSql = "";
		HashMap<String, Integer> yssgkLevel = null;
		String sql = null;
		boolean isHaveNet = false;//结转业务关键字中是否有净值代码
		boolean isHaveDs = false;//结转业务关键字中是否有申赎标识

		 String etfsskhsx=actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		 // 参数为 AO_TA_SS_HBETFHS_QSK 时不取数据
		 if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
		 // Returns null under AO_TA_SS_HBETFHS_QSK, as acquireYssgkJz does.
		 return entityList;
		 }

		// This method reads the YFK_SGK level, unlike acquireYssgkJz, which reads YSK_SGK.
		yssgkLevel = actParams.actLevel.get(AccountItems.YFK_SGK.name());

		//按分级组合代码取是否无须预制凭证的标识（"TRUE"/其他），据此拼接过滤条件
		String tjsql = "";
		java.util.HashMap<String, String> maps = null;
		maps = noJSPZ(port, accDate, "TAXS_SG");
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				// Here the noJSPZ flag matters: a class flagged TRUE keeps only TAXS_ZR, while
				// other classes keep TAXS_SG and TAXS_ZR.
				if (map.getValue().equals("TRUE")) {//无须预制凭证 只取 TAXS_ZR
					tjsql += " ( C_DS_CODE IN ('TAXS_ZR') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				} else {//需要预制凭证
					tjsql += " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				}

			}
			if (tjsql.length() > 0) {//处理字符串去掉OR
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql += ") ";
		}
		
		if (yssgkLevel != null) {
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1 && yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHaveDs = true;
				groupSql = ", C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1 && yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupSql = ", C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0 && yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_DS_CODE";
				isHaveDs = true;
				groupSql = ",C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0) {
				//不绑定净值代码级别
				if (yssgkLevel.get("N_VAR_DS").intValue() == 0) {

				}

			}
		}

		sql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL,D_CONFIRM,D_SETT" + queryField
				+ " FROM T_D_AC_SELL_TA" + " WHERE C_PORT_CODE = ?" + tjsql + " AND D_SETT = ? " + " AND N_CHECK_STATE = 1" + " GROUP BY D_SELL,D_CONFIRM,D_SETT" + ",C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT" + groupSql;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				if (isHaveNet) {//结转业务关键字中有净值代码
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				if (isHaveDs) {//结转业务关键字中有申赎标识
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					taPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					taPojo.setTradeMode(TradeMarksConsts.TA_SG);//申购业务类型
				}

				// This test is the exact complement of acquireYssgkJz: rows with dateDiff >= 0
				// land here only when isHsFtqdz_yfk is true, which setPubField sets for
				// AO_TA_HS_CPCL ZHEN.
				if (YssFun.dateDiff(taPojo.getConfirmDate(), taPojo.getSettDate()) < 0) {
					entityList.add(taPojo);
				} else {
					if (taPojo.isHsFtqdz_yfk()) {
						entityList.add(taPojo);
					}
				}
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取产品销售结算业务-应收申购款结转出错",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}

	/*
	 * 产品销售核算业务处理：
	 * 获取应付利润结转出的数据
	 */
	public List<TaEntity> acquireYflrJz() throws Exception {
		List<TaEntity> entityList = null;

		// AO_TA_ZJLSJS 为是时不取数据
		String sgjzyw=actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		// AO_TA_ZJLSJS set to ZHEN disables this read and returns null.
		if(VocabularyConsts.ZHEN.equals(sgjzyw)) {
			return entityList;
		}
		//按分级组合代码取是否无须预制凭证的标识（"TRUE"/其他），据此拼接过滤条件
		String tjsql = "";
		java.util.HashMap<String, String> maps = null;
		maps = noJSPZ(port, accDate, "TAXS_FHXJ");
		if (maps != null) {
			for (Map.Entry<String, String> map : maps.entrySet()) {
				// TRUE classes keep every business code except TAXS_FHXJ; other classes keep only
				// TAXS_FHXJ. The AND wrapper is added only when at least one class was listed.
				if (map.getValue().equals("TRUE")) {//无须预制凭证 排除 TAXS_FHXJ
					tjsql += " ( C_DS_CODE NOT IN ('TAXS_FHXJ') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				} else {//需要预制凭证
					tjsql += " ( C_DS_CODE IN ('TAXS_FHXJ') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				}

			}
			if (tjsql.length() > 0) {//处理字符串去掉OR
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
				tjsql = " AND ( " + tjsql + " ) ";
			}
		}
		TaEntity taPojo = null;
		String strSql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Rows settle on accDate with confirm date not after it. A null map leaves no
		// business-code filter, so every code settling today is included.
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,"
				+ "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,"
				+ "SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL, D_CONFIRM, D_SETT,C_DESC "
				+ " FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ?" + tjsql + " AND D_SETT = ?"
				+ " AND D_CONFIRM <= D_SETT" + " AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_DS_CODE,C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DESC";
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				// Every entity is marked TAXS_FHXJ whatever its C_DS_CODE, and C_DESC is copied
				// even when setPubField skipped it.
				taPojo.setTradeMode(TradeMarksConsts.TAXS_FHXJ);
				taPojo.setC_DESC(rs.getString("C_DESC"));//红利再投标识
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：产品销售结算业务-应付利润结转出错",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}

	/*
	 * 产品销售核算业务处理：
	 * 获取确认日的分红现金数据（确认日与结算日不同）
	 */
	public List<TaEntity> acquireYflrQr() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = null;
		// Cash dividend rows confirmed on accDate whose settlement falls on another day.
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,"
				+ "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,"
				+ "SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL, D_CONFIRM, D_SETT,C_DESC "
				+ " FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? "
				+ "AND C_DS_CODE = 'TAXS_FHXJ' AND D_CONFIRM = ? AND D_CONFIRM <> D_SETT "
				+ "AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_DS_CODE,C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DESC";
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setTradeMode(TradeMarksConsts.TAXS_FHXJ);
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			// On a query failure the shared connection itself is closed before rethrowing, so
			// later work on this instance cannot reuse it.
			getDbConn().close();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}

	/*预计兑息
	 */
	public List<TaEntity> acquireYjbc() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = null;
		String pzhzfs=actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");//凭证汇总方式
		// Reads TAXS_DFSY rows settling on accDate and marks them TAXS_FHXJ. Because WHERE fixes
		// D_SETT, both D_SETT options below report the same date.
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,"
		+ "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,"
		+ "SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL , D_CONFIRM ";
       if("QRR_PZHZFS_JSRQ".equals(pzhzfs))
       {
    	//按结算日汇总时直接取结算日
		strSql +=",D_SETT";
       }
       else
       {
    	   strSql +=",MAX(D_SETT) AS D_SETT";
       }
		strSql +=" FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? "
				+ "AND C_DS_CODE = 'TAXS_DFSY' AND D_SETT = ? AND D_CONFIRM <= D_SETT "
				+ "AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_DS_CODE,C_PORT_CLS_CODE, C_SEC_CODE_OT";
       if("QRR_PZHZFS_JSRQ".equals(pzhzfs))
       {
    	//按结算日汇总时结算日也参与分组
		strSql +=",D_SETT";
       }
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}

				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setTradeMode(TradeMarksConsts.TAXS_FHXJ);
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			// Failures are rethrown without a log entry, unlike most readers in this class.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}

	/**
	 * 产品销售核算业务处理：
	 * 设置公共属性
	 * 
	 * @param rs
	 *            DB结果集
	 * @param taPojo
	 *            对象
	 * @throws Exception
	 */
	private void setPubField(ResultSet rs, TaEntity taPojo) throws Exception {
		// A null result set or entity makes this a no-op, leaving the entity unfilled.
		if (rs == null || taPojo == null) {
			return;
		}
		// The base class fills the common fields first; getTradeMode below must be non-null after
		// it.
		super.setEntity(rs, taPojo);
		taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
		taPojo.setCury(rs.getString("C_DC_CODE"));
		taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
		taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
		taPojo.setTotalIncome(rs.getDouble("N_INCOME"));
		taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
		taPojo.setSellDate(rs.getDate("D_SELL"));
		taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
		taPojo.setConfirmDate(rs.getDate("D_CONFIRM"));
		taPojo.setSettDate(rs.getDate("D_SETT"));

		// C_DESC is read only for TAXS_FH and TAXS_FHTZ trade modes, so queries used with those
		// businesses must select C_DESC, as acquireFhOrFhztOrCfOrFetz does.
		if (taPojo.getTradeMode().equals("TAXS_FH") || taPojo.getTradeMode().equals("TAXS_FHTZ")) {
			taPojo.setC_DESC(rs.getString("C_DESC"));//红利再投标识
		}

		// 现金账户类型
		String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
		if (caType != null) {
			taPojo.setCaType(caType);
		}
		// 先取缓存中的组合，取不到时从数据服务读取并刷新缓存
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// On a cache miss the portfolio is loaded from the data service and used directly, and a
		// cache refresh is triggered.
		Port portObject = portCache.getCacheByKey(this.port);
		if (portObject == null) {
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
					.createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(this.port);
			portCache.update(new CacheRefreshInfo());
		}
		// AO_QT_JZSY_003 为是时按单位净值计算应付利润
		boolean isLrzYflr = false;
		// AO_QT_JZSY_003 set to ZHEN turns on the payable-profit calculation for any portfolio,
		// not only CLS_HB ones.
		if (null != actParams.actSummaryParams.get("AO_QT_JZSY_003")
				&& actParams.actSummaryParams.get("AO_QT_JZSY_003").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			isLrzYflr = true;
		}

		// Only CLS_HB portfolios running TAXS_ZC are flagged, and acquireShAndZc reads this flag.
		if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB) && (this.businessElement.getBusinessCode()
				.toString()).equals("TAXS_ZC")) {
			//货币基金的 TAXS_ZC 业务
			taPojo.setHbjjZc(true);
		}
		// Keywords are created once per entity; the acquire methods add "er" and other keys to
		// this same bean afterwards.
		if (null == taPojo.getActKeyWords()) {
			taPojo.setActKeyWords(new KeyWordBean());
		}

		// Payable profit is money minus shares times unit price. For example, 1005 - 1000 × 1
		// gives 5. Non-qualifying rows get 0.
		if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB) || isLrzYflr) {
			taPojo.setHbjj(true); //该组合是否货币基金
			// 获取单位净值
			TaOper taoper = new TaOper(this.port, this.accDate);
			taoper.setDbConn(this.getDbConn());
			taoper.actParams = this.actParams;
			double sellPrice = 0.0;
			if (taPojo.getClassPort() != null) {
				sellPrice = taoper.getSellPrice(getDbConn(), this.port, taPojo.getClassPort());
			} else {
				sellPrice = taoper.getSellPrice(getDbConn(), this.port);
			}

			if ((0.0 == sellPrice) && (taPojo.getClassPort() != null)) {
				sellPrice = taoper.getSellPrice(getDbConn(), this.port);
			}
			sellPrice = (0.0 == sellPrice) ? 1 : sellPrice;
			//获取应付利润
			taPojo.getActKeyWords()
					.putKeyWord("yflr", taPojo.getTotalMoney() - YssD.mul(taPojo.getTotalAmount(), new BigDecimal(sellPrice)));
		} else {
			//不产生应付利润
			taPojo.getActKeyWords().putKeyWord("yflr", 0);
		}

		// 赎回收益平准金
		if (null != actParams.actSummaryParams.get("AO_TA_HS_SYPZJ") && actParams.actSummaryParams.get("AO_TA_HS_SYPZJ").equalsIgnoreCase(VocabularyConsts.JIA)) {
			taPojo.setHsSypzj(false);
		} else if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB)) {
			// 货币基金不核算
			taPojo.setHsSypzj(false);
		} else {
			taPojo.setHsSypzj(true);
		}

		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS); 
		PortCls portClsObject = portClsCache.getCacheByPortAndPortCls(this.port, rs.getString("C_PORT_CLS_CODE"));

		// Unrealised equalisation is off when AO_TA_SYPZJ is "false", when it equals the class's
		// C_DV_PORT_CLS, or for CLS_HB portfolios.
		if (null != actParams.actSummaryParams.get("AO_TA_SYPZJ") && actParams.actSummaryParams.get("AO_TA_SYPZJ").equalsIgnoreCase("false")) {
			taPojo.setHsSypzj_wsx(false);
		} else if (null != actParams.actSummaryParams.get("AO_TA_SYPZJ") && actParams.actSummaryParams.get("AO_TA_SYPZJ").equalsIgnoreCase(portClsObject.getC_DV_PORT_CLS())) {
			taPojo.setHsSypzj_wsx(false);
		} else if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB)) {
			taPojo.setHsSypzj_wsx(false);
		} else {
			taPojo.setHsSypzj_wsx(true);
		}

		// Only ZHEN sets the flag; a missing parameter and any other value both give false.
		if (null != actParams.actSummaryParams.get("AO_TA_HS_CPCL")
				&& actParams.actSummaryParams.get("AO_TA_HS_CPCL").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			taPojo.setHsFtqdz_yfk(true);
		} else if (null == actParams.actSummaryParams.get("AO_TA_HS_CPCL")) {
			taPojo.setHsFtqdz_yfk(false);// 未配置时默认为 false
		} else {
			taPojo.setHsFtqdz_yfk(false);
		}
		if (null != actParams.actSummaryParams.get("AO_TA_HS_SYPZJPT") && actParams.actSummaryParams.get("AO_TA_HS_SYPZJPT").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			taPojo.setHsSypzjpt(true);
		} else {
			taPojo.setHsSypzjpt(false);
		}
		// The sell mode is overwritten only when the query selected C_DS_CODE; other queries keep
		// whatever setEntity set.
		if (QueryRunner.isFieldExist(rs, "C_DS_CODE")) {
			taPojo.setSellMode(rs.getString("C_DS_CODE"));
		}
		// Only the value FJ_SYPZJ_ZSY sets the flag; anything else, including a missing parameter,
		// clears it.
		if (null != actParams.actSummaryParams.get("AO_TA_HS_SYPZJFP") && actParams.actSummaryParams.get("AO_TA_HS_SYPZJFP").equalsIgnoreCase("FJ_SYPZJ_ZSY")) {
			taPojo.setFjSypzj(true);
		} else {
			taPojo.setFjSypzj(false);
		}
		
		// The flag read by acquireShAndZc to rebuild transfer-out shares.
		if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("HB_XS_ZCSSZBQCJJE"))){
			taPojo.setZcJe(true);
		}else{
			taPojo.setZcJe(false);
		}
		if (null != actParams.actSummaryParams.get("AO_TA_HS_YJBCJSYL")
				&& actParams.actSummaryParams.get("AO_TA_HS_YJBCJSYL").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			taPojo.setYJBCJSYLj(true);
		} else {
			taPojo.setYJBCJSYLj(false);
		}
	}

	/**
	 * 根据币种市值计算组合币种市值
	 */
	private double calcPortMoney(double origMoney, String cury) {
		double portMoney = 0;
		// Looks up the currency's expression on accDate and multiplies, rounding to two decimals.
		// For example, 100 at a rate of 7.1 gives 710.00.
		String erExpr = actParams.eRExpressions.get(cury);
		double rate = ComputeUtil.calcErExpr(erExpr);

		portMoney = YssD.round(YssD.mul(origMoney, rate), 2);
		return portMoney;
	}

    /**
     * Overload for plain numeric amounts, used for entries that carry no share count (0).
     */
    private SingleActResultBean buildActResult(String actItem, int way, double amount, double originMoney,
                                               double portMoney, int order) {
        SingleActResultBean actResult = new SingleActResultBean();
        actResult.setAccountItem(actItem);
        actResult.setWay(way);
        actResult.setAmount(amount);
        actResult.setOriginMoney(originMoney);
        actResult.setPortMoney(portMoney);
        actResult.setOrder(order);
        return actResult;
    }

    /**
     * Overload keeping shares as BigDecimal, used for capital entries.
     */
    private SingleActResultBean buildActResult(String actItem, int way, BigDecimal amount, double originMoney,
                                               double portMoney, int order) {
        SingleActResultBean actResult = new SingleActResultBean();
        actResult.setAccountItem(actItem);
        actResult.setWay(way);
        actResult.setAmount(amount);
        actResult.setOriginMoney(originMoney);
        actResult.setPortMoney(portMoney);
        actResult.setOrder(order);
        return actResult;
    }

    /**
     * 完善凭证信息
     *
     * @param pojo
     * @param voucherNum
     * @param actItem
     */
    private void buildVoucherInfo(TaEntity pojo, int voucherNum, String tradeMode, String sellMode, String actItem,
                                  String desc) {
        if (pojo != null) {
            pojo.setVoucherNum(voucherNum);
            pojo.setTradeMode(tradeMode);
            String tempStr = "";
            // Any sell mode other than TA_QZ is labelled 强减.
            tempStr = pojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QZ) ? "强增" : "强减";
            if (actItem == null) {
                SingleActResultBean actResult = (SingleActResultBean) pojo.getActResult();
                actItem = actResult != null ? actResult.getAccountItem() : null;
            }
            Dai action = null;
            try {
                // A failed item lookup is only logged, and the name then appears as "null" in the
                // description.
                action = ActUtil.getActItem(actItem);
            } catch (Exception e) {
                logger.log("产品销售核算业务处理：完善凭证信息出错", e);
            }
            String actName = action != null ? action.getC_DAI_NAME() : null;
            if (StringUtil.IsNullOrEmptyT(pojo.getClassPort())) {
                pojo.setDesc(desc == null ? (new StringBuilder().append('(').append(YssFun.formatDate(accDate)).append(')')).append(
                        '[').append(actName).append(']').append('[').append(tempStr).append(']').toString() : desc);
            } else {
                pojo.setDesc(desc == null ? (new StringBuilder().append('(').append(YssFun.formatDate(accDate)).append(')')).append(
                        '[').append(actName).append(']').append('[').append(tempStr).append(']').append('[').append(
                        pojo.getClassPort()).append(']').toString() : desc);
            }
        }
    }

    /**
     * Each entity is saved separately under its own account item. getActResult must therefore hold
     * a SingleActResultBean for every entity passed.
     */
    private void saveData(List<TaEntity> pojos) throws Exception {
        List<BaseEntity> tmpPojos = new ArrayList<BaseEntity>();
        if (pojos != null) {
            for (TaEntity onePojo : pojos) {
                tmpPojos.clear();
                tmpPojos.add(onePojo);

                ActSave.saveActData(getDbConn(), tmpPojos, ((SingleActResultBean) onePojo.getActResult()).getAccountItem(),
                        accDate, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * Copies only the listed fields. Dates, keywords, fee info, voucher data and flags such as
     * hbjj start at defaults, and actResult is shared until the caller replaces it.
     */
    private TaEntity getNewEntity(TaEntity taEntity) {
        TaEntity pojo = new TaEntity();
        pojo.setSellDate(taEntity.getSellDate());
        pojo.setTotalAmount(taEntity.getTotalAmount());
        pojo.setTotalIncome(taEntity.getTotalIncome());
        pojo.setTotalMoney(taEntity.getTotalMoney());
        pojo.setTotalSettleMoney(taEntity.getTotalSettleMoney());
        pojo.setActResult(taEntity.getActResult());
        pojo.setCury(taEntity.getCury());
        pojo.setClassPort(taEntity.getClassPort());
        pojo.setPortCode(taEntity.getPortCode());
        pojo.setAccDate(taEntity.getAccDate());
        pojo.setAccType(taEntity.getAccType());
        pojo.setCashAccount(taEntity.getCashAccount());
        pojo.setCaType(taEntity.getCaType());
        pojo.setID(taEntity.getID());
        pojo.setSellMode(taEntity.getSellMode());
        return pojo;
    }

    /**
     * Writes a start record, one red line per duplicate date and a closing warning whose summary
     * lists all dates without brackets.
     */
    private void addWarningLog(String portCode, Date accDate, ILogger sender, String execProcCode,
                               List<String> listDate) {
        String errorMsg = new StringBuilder().append("组合【").append(portCode).append("】【").append(
                listDate.toString().substring(1, listDate.toString().length() - 1)).append("】日存在与【").append(YssFun.formatDate(accDate)).append(
                "】日相同的产品销售数据！").toString();
        BEN_RECORD perRec = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        perRec.init(portCode, "TAXS_CFSJJY", accDate);
        perRec.BeginLog();
        perRec.appendDetailMes("开始检查产品销售重复数据数据....");
        sender.write(execProcCode, perRec);
        for (String recordNum : listDate) {
            String happendTitle = new StringBuilder().append("组合【").append(portCode).append("】【").append(recordNum).append("】日存在与【").append(
                    YssFun.formatDate(accDate)).append("】日相同的产品销售数据！").toString();
            perRec.appendDetailMes_Red(happendTitle);
        }

        perRec.appendDetailMes("检查产品销售重复数据数据完成");
        perRec.EndLog_Warn(errorMsg);
        sender.write(execProcCode, perRec);
    }

    /**
     * 判断组合分级在业务日期是否存在已审核的TQDZMS核算模式设置。
     *
     * @param port
     * @param portcls
     * @param accDate
     * @param ieItem
     * @return true：存在，false：不存在
     * @throws Exception
     */
    public Boolean isTQDZ(String port, String portcls, Date accDate, String ieItem) throws Exception {
        Boolean res = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = " SELECT * " +
                " FROM V_P_AO_SETT_ACT A " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.C_PORT_CLS_CODE = ? " +
                " AND A.D_BEGIN <= ? " +
                " AND A.D_END >= ? " +
                " AND A.C_DS_CODE = ? " +
                " AND A.C_HS_MODE = 'TQDZMS' " +
                " AND A.N_CHECK_STATE = 1 ";
        Object[] args = {port, portcls, accDate, accDate, ieItem};

        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            while (rs.next()) {
                res = true;
            }
            return res;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 判断组合在业务日期是否存在FZDJS交收模式设置，或TQDZFZDJS交收模式且交收日早于确认日的数据
     *
     * @param port
     * @param accDate
     * @param ieItem
     * @return
     * @throws Exception
     */
    public Boolean isnotJSPZ(String port, Date accDate, String ieItem) throws Exception {
        Boolean res = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = " SELECT * " +
                " FROM V_P_AO_SETT_ACT A " +
                " LEFT JOIN T_D_AC_SELL_TA B " +
                " ON B.C_PORT_CODE = A.C_PORT_CODE " +
                " AND B.C_DS_CODE = A.C_DS_CODE " +
                " AND B.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE " +
                " AND B.D_SETT = ? " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.D_BEGIN <= ? " +
                " AND A.D_END >= ? " +
                " AND A.C_DS_CODE = ? " +
                " AND ((A.C_JS_MODE = 'TQDZFZDJS' AND B.D_SETT < B.D_CONFIRM) " +
                " OR A.C_JS_MODE = 'FZDJS') " +
                " AND A.N_CHECK_STATE = 1 ";
        Object[] args = {accDate, port, accDate, accDate, ieItem};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            while (rs.next()) {
                res = true;
            }
            return res;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 按组合分级返回交收日为业务日期的销售数据是否匹配FZDJS或TQDZFZDJS交收模式设置
     *
     * @param port
     * @param accDate
     * @param ieItem
     * @return 分级代码（为空时取" "）到"TRUE"/"FALSE"的映射，无数据时为null
     * @throws Exception
     */
    public HashMap<String, String> noJSPZ(String port, Date accDate, String ieItem) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        HashMap<String, String> map = null;
        String strSql = " SELECT NVL2(B.C_PORT_CLS_CODE,B.C_PORT_CLS_CODE,A.C_PORT_CLS_CODE) AS C_PORT_CLS_CODE, " +
                " NVL2(B.C_PORT_CLS_CODE,'TRUE','FALSE') AS FLAG " +
                " FROM T_D_AC_SELL_TA A " +
                " LEFT JOIN V_P_AO_SETT_ACT B " +
                " ON B.C_PORT_CODE = A.C_PORT_CODE " +
                " AND B.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE " +
                " AND B.D_BEGIN <= A.D_SETT " +
                " AND B.D_END >= A.D_SETT " +
                " AND B.C_DS_CODE = ? " +
                " AND ((B.C_JS_MODE = 'TQDZFZDJS' AND A.D_SETT < A.D_CONFIRM) " +
                " OR B.C_JS_MODE = 'FZDJS') " +
                " AND B.N_CHECK_STATE = 1 " +
                " WHERE A.C_PORT_CODE = ? " +
                " AND A.D_SETT = ? " +
                " AND A.N_CHECK_STATE = 1 ";
        Object[] args = {ieItem, port, accDate};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), strSql, args);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                String portClsCode = rs.getString("C_PORT_CLS_CODE");
                // A null class code is stored under " " so the map never holds a null key.
                if (portClsCode == null) {
                    portClsCode = " ";
                }
                map.put(portClsCode, rs.getString("FLAG"));
            }
            return map;
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 获取确认日为业务日期的TAXS_SGSB销售数据
     *
     * @return
     * @throws Exception
     */
    public List<TaEntity> acquireSgsb() throws Exception {
        List<TaEntity> listTSell = null;
        TaEntity taPojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        businessElement.getBusinessCode();
        String strQuery = "";
        String strGroup = "";
        HashMap<String, Integer> actLevel = null;
        String strSql = null;
        boolean isHaveNet = false;
        //读取YSK_SGK科目级别参数
        actLevel = actParams.actLevel.get("YSK_SGK");
        //读取产品销售凭证汇总方式参数
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        String strSettFild = "";
        String strSettSql = "";
        // Only N_CODE_NET of YSK_SGK is considered here; N_VAR_DS has no effect.
        if (actLevel != null) {
            if (actLevel.get("N_CODE_NET") == 1) {
                strQuery = ",C_SELL_NET_CODE";
                isHaveNet = true;
                strGroup = ", C_SELL_NET_CODE";
            }
        }
        if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
            strSettFild = "D_SETT";
            strSettSql = ", D_SETT";
        } else {
            strSettFild = "MAX(D_SETT) AS D_SETT";
        }
        strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
                "SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
                "'TAXS_SG' AS C_DS_CODE,D_SELL,D_CONFIRM," + strSettFild + strQuery +
                " FROM T_D_AC_SELL_TA" +
                " WHERE C_PORT_CODE = ?" +
                " AND C_DS_CODE = 'TAXS_SGSB'" +
                " AND D_CONFIRM = ?" +
                " AND N_CHECK_STATE = 1" +
                " GROUP BY D_SELL,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, D_CONFIRM" + strSettSql +
                strGroup;
        try {
            pst = getDbConn().prepareStatement(strSql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (listTSell == null) {
                    listTSell = new ArrayList<TaEntity>();
                }
                taPojo = new TaEntity();
                setPubField(rs, taPojo);
                taPojo.setSellMode(rs.getString("C_DS_CODE"));
                taPojo.setTradeMode("TAXS_SGSB");
                if (isHaveNet) {
                    taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
                }
                listTSell.add(taPojo);
            }
            return listTSell;
        } catch (SQLException e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 获取确认日为业务日期的TAXS_SHSB销售数据及其费用
     *
     * @return
     * @throws Exception
     */
    public List<TaEntity> acquireShsb() throws Exception {
        List<TaEntity> taPojos = null;
        TaEntity oneTaPojo = null;
        HashMap<String, Integer> yfkShkActLevel = null;
        String shkQueryField = "";
        boolean isHaveNet = false;
        String strSettField = "";
        String strSettGroup = "";

        //读取产品销售凭证汇总方式参数
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
            strSettField = ",D_SETT";
            strSettGroup = ",D_SETT";
        } else {
            strSettField = ",MAX(D_SETT) AS D_SETT";
        }
        // 读取应付款赎回科目级别参数
        yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
        // The net column is added only when N_CODE_NET is 1 and N_VAR_DS is 0.
        if (yfkShkActLevel != null) {
            if (yfkShkActLevel.get("N_CODE_NET") == 1 && yfkShkActLevel.get("N_VAR_DS") == 0) {
                shkQueryField = ",C_SELL_NET_CODE";
                isHaveNet = true;
            }
        }
        StringBuffer buff = new StringBuffer();
        buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,'TAXS_SH' AS C_DS_CODE ").append(
                shkQueryField).append(",");
        buff
                .append(
                        " SUM(N_SELL_AMOUNT)*-1 AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1 AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1 AS N_SETT_MONEY,");
        buff
                .append(
                        " SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
                .append(
                        " SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
        buff.append(strSettField);
        buff.append(",D_CONFIRM");
        buff.append(" FROM T_D_AC_SELL_TA A ");
        buff.append(" LEFT JOIN (");
        buff.append(" SELECT   c_IDEN_RELA,");
        buff
                .append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY))*-1 AS XSL_SHF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY))*-1 AS XSL_SHFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY))*-1 AS XSL_ZCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY))*-1 AS XSL_WYF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY))*-1 AS XSL_WYFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY))*-1 AS XSL_BCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY))*-1 AS XSL_BCFGZC,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY))*-1 AS XSL_HDSGF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY))*-1 AS XSL_HDZCF,");
        buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY))*-1 as YYL_YJBCF");
        buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
        // Fee parents include TAXS_ZC rows, but the outer WHERE joins only TAXS_SHSB rows, so only
        // their fees reach the result.
        buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? AND " +
                "B.C_DS_CODE IN ('TAXS_SHSB', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
        buff.append(" GROUP BY   c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
        buff.append(
                " WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DS_CODE = 'TAXS_SHSB' AND A.N_CHECK_STATE = 1 ").append(
                " GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,D_CONFIRM ").append(strSettGroup).append(shkQueryField);
        PreparedStatement pst = null;
        ResultSet rs = null;
        int i = 1;
        java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
        try {
            pst = getDbConn().prepareStatement(buff.toString());
            pst.setString(i++, port);
            pst.setDate(i++, confirmDate);
            pst.setString(i++, port);
            pst.setDate(i++, confirmDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (taPojos == null) {
                    taPojos = new ArrayList<TaEntity>();
                }
                oneTaPojo = new TaEntity();
                setPubField(rs, oneTaPojo);
                oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
                oneTaPojo.setTradeMode("TAXS_SHSB");
                if (isHaveNet) {
                    oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
                }
                FeeBean fee = new FeeBean();
                fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
                fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
                fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
                fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
                fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
                fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
                fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
                fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
                fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
                fee.putFee(FeeConsts.YYL_YJBCF, rs.getDouble("YYL_YJBCF"));
                oneTaPojo.setFeeInfo(fee);
                taPojos.add(oneTaPojo);
            }
            return taPojos;
        } catch (SQLException e) {
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

	/**
	 *@Description:基金清算交易数据操作
	 */
	/**
	 * @method 申购款结转
	 * @describe 查询TAXS_SGSB数据，按普通申购返回
	 * @return List<TaEntity> 基金业务交易实体集合
	 * @exception 异常
	 */
	public List<TaEntity> acquireYssgsbkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer buff = new StringBuffer();
		String sgkQueryField = "";	//查询字段
		String sgkGroupSql = "";	//分组语句
		HashMap<String, Integer> yssgkActLevel = null;	//应收申购款的分级设置
		boolean isHaveNet = false;	//分级字段中是否有网点代码的分级

		yssgkActLevel = actParams.actLevel.get(AccountItems.YSK_SGK.name());
		//判断应收申购款的分级字段中有无网点代码
		if (yssgkActLevel != null) {
			if (yssgkActLevel.get("N_CODE_NET") == 1) {
				sgkQueryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				sgkGroupSql = ", C_SELL_NET_CODE";
			} else if (yssgkActLevel.get("N_CODE_NET") == 0) {
			} else {
			}
		}

		buff.append("SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,");
		buff.append("SUM(N_SELL_AMOUNT)*-1");
		buff.append(" AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1");
		buff.append(" AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1");
		buff.append(" AS N_SETT_MONEY,");
		buff.append("'TAXS_SG' AS C_DS_CODE,");	//按普通申购返回
		// Because both dates are the same constant for every row, date tests on these entities do
		// not reflect the underlying trades.
		buff.append("D_SELL,to_date('1900-01-01', 'yyyy-MM-dd') as D_CONFIRM,to_date('1900-01-01', 'yyyy-MM-dd') as D_SETT");
		buff.append(sgkQueryField);
		buff.append(" FROM T_D_AC_SELL_TA");
		buff.append(" WHERE C_PORT_CODE = ?");
		buff.append(" AND C_DS_CODE = 'TAXS_SGSB'");
		buff.append(" AND D_SETT = ?");
		buff.append(" AND N_CHECK_STATE = 1");
		buff.append(" GROUP BY D_SELL,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT").append(sgkGroupSql);
		sql = buff.toString();

		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();

				setPubField(rs, oneTaPojo);
				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojos.add(oneTaPojo);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}


	/**
	 * @method 赎回
	 * @describe 查询TAXS_SHSB数据及其费用，按赎回返回
	 * @return List<TaEntity> 基金业务交易实体集合
	 * @exception 异常
	 */
	public List<TaEntity> acquireYsshsbkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;
		HashMap<String, Integer> yfkShkActLevel = null;
		String shkQueryField = "";	//赎回查询字段
		String shkGroupSql = "";	//赎回分组语句
		boolean isHaveNet = false;	//赎回分级字段中是否有网点代码分级

		yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
		if (yfkShkActLevel != null) {//判断分级字段中有无网点代码
			if (yfkShkActLevel.get("N_CODE_NET") == 1) {
				shkQueryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				shkGroupSql = ", C_SELL_NET_CODE";
			} else if (yfkShkActLevel.get("N_CODE_NET") == 0) {
			} else {
			}
		}
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,'TAXS_SH' AS C_DS_CODE ")
			.append(shkQueryField).append(",");
		buff.append(" SUM(N_SELL_AMOUNT)*-1 AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1 AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1 AS N_SETT_MONEY,")
			.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
			.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ,to_date('1900-01-01', 'yyyy-MM-dd') as D_CONFIRM,to_date('1900-01-01', 'yyyy-MM-dd') as D_SETT")
			.append(" FROM T_D_AC_SELL_TA A ")
			.append(" LEFT JOIN (")
			.append(" SELECT   c_IDEN_RELA,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY))*-1 as XSL_SHF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY))*-1 as XSL_SHFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY))*-1 as XSL_ZCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY))*-1 as XSL_WYF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY))*-1 as XSL_WYFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY))*-1 as XSL_BCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY))*-1 as XSL_BCFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY))*-1 as XSL_HDSGF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY))*-1 as XSL_HDZCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY))*-1 as YYL_YJBCF")
			.append(" FROM   T_D_AC_SELL_TA_FEE A ")
			.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_SETT = ? AND B.D_CONFIRM <= B.D_SETT AND B.C_DS_CODE IN ('TAXS_SHSB', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ")
			.append(" GROUP BY c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN")
			.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.D_CONFIRM <= A.D_SETT AND C_DS_CODE = 'TAXS_SHSB' AND A.N_CHECK_STATE = 1 ")
			.append(" GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT ").append(shkGroupSql);

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
		int i = 1;
		try {
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();
				setPubField(rs, oneTaPojo);

				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
				oneTaPojo.setTradeMode("TAXS_SHSB");
				//费用明细
				FeeBean fee = new FeeBean();
				fee.putFee(FeeConsts.XSL_SHF,rs.getDouble("XSL_SHF"));
				fee.putFee(FeeConsts.XSL_SHFGZC,rs.getDouble("XSL_SHFGZC"));
				fee.putFee(FeeConsts.XSL_ZCF,rs.getDouble("XSL_ZCF"));
				fee.putFee(FeeConsts.XSL_WYF,rs.getDouble("XSL_WYF"));
				fee.putFee(FeeConsts.XSL_WYFGZC,rs.getDouble("XSL_WYFGZC"));
				fee.putFee(FeeConsts.XSL_BCF,rs.getDouble("XSL_BCF"));
				fee.putFee(FeeConsts.XSL_BCFGZC,rs.getDouble("XSL_BCFGZC"));
				fee.putFee(FeeConsts.XSL_HDSGF,rs.getDouble("XSL_HDSGF"));
				fee.putFee(FeeConsts.XSL_HDZCF,rs.getDouble("XSL_HDZCF"));
				fee.putFee(FeeConsts.YYL_YJBCF,rs.getDouble("YYL_YJBCF"));
				if(actParams.actSummaryParams.get("AO_TA_XS_001") != null
						&& actParams.actSummaryParams.get("AO_TA_XS_001").equals(VocabularyConsts.ZHEN)){
					oneTaPojo.setFeeInfo(fee);
				}
				taPojos.add(oneTaPojo);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}

	/**
	 * @method 应收业绩报酬结算
	 * @describe 构造ENTITY TA数据结构
	 * @return List<TaEntity>
	 * @exception 异常
	 */
	public List<TaEntity> acquireYjbcJs() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, C_SELL_NET_CODE, D_SETT, ");
		buf.append(" N_SELL_AMOUNT, C_DC_CODE, D_SELL, C_CA_CODE_SETT, D_CONFIRM, ");
		buf.append(" N_SELL_MONEY, N_INCOME, N_SETT_MONEY");
		buf.append(" FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE C_PORT_CODE = ? ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND D_SETT = ? ");
		buf.append(" AND N_CHECK_STATE = 1 ");

		try {
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);

				FeeBean fee = new FeeBean();
				double yjbcMoney = taPojo.getTotalSettleMoney();
				fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
				taPojo.setFeeInfo(fee);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojos.add(taPojo);
			}

		} catch (SQLException ex) {
			// A query failure is logged and rethrown to the caller.
			logger.log("产品销售核算业务处理：查询业绩报酬业务出错", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			// The buffer is cleared after closing; its text is not used again.
			StringUtil.clearStringBuffer(buf);
		}
		return taPojos;
	}

	/**
	 * 为TA_QZ/TA_QJ业务生成实收资本凭证，isHbjj时另生成一笔应付利润凭证
	 *
	 * @param list 待处理的业务数据
	 * @param pojos 结果集合
	 * @return 结果集合
	 * @throws SQLException
	 * @throws Exception
	 */
	private List<TaEntity> singleHbjjSellModeOper(List<TaEntity> list, List<TaEntity> pojos) throws SQLException, Exception {
		int i = 1;
		for (TaEntity onePojo : list) {
			TaOper taoper = new TaOper(port , accDate);
			taoper.setDbConn(getDbConn());
			taoper.actParams = actParams;
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			if(0D == sellPrice){
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			sellPrice = 0D == sellPrice ? 1D : sellPrice;
			if(onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) || onePojo.getSellMode().equals(TradeMarksConsts.TA_QJ)){
				int szzbWay = onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) ? -1 : 1;
				int yflrWay = onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) ? 1 : -1;

				onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), szzbWay, onePojo.getTotalAmount(),
				YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
				calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2), onePojo.getCury()), i++));

				buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.SSZB.name(), null);
				pojos.add(onePojo);
				if (onePojo.isHbjj()) { //再生成一份应付利润返回去
					TaEntity yflrTaEntity = getNewEntity(onePojo);
					yflrTaEntity.setActResult(buildActResult(AccountItems.YFK_LR.name(), yflrWay, onePojo.getTotalAmount(),
					YssD.round(YssD.mul(yflrTaEntity.getTotalAmount(), new BigDecimal(sellPrice)), 2),
					calcPortMoney(YssD.round(YssD.mul(yflrTaEntity.getTotalAmount(), new BigDecimal(sellPrice)), 2), yflrTaEntity.getCury()), i++));
					
					buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.YFK_LR.name(), null);
					pojos.add(yflrTaEntity);
				}
			}
		}
		return pojos;
	}

	/**
	 * Reads checked coupon records distributed on accDate with sums of their related rows, mapping
	 * each figure onto a TaEntity field. The dayDiff test sets isfpr in one case and hbjj in the
	 * other; the other fields match.
	 */
	public List<TaEntity> getZxcpdfdxByFpr() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

			String sql = "SELECT 0  AS ID, C_PORT_CODE, 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
					+ "'CNY'AS C_DC_CODE, N_FEE_TRANSFER,"
					+ "B.N_CASH_SUM   AS N_CASH,"
					+ "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
					+ " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
					+ "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
					+ "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
					+ "D_DISTRIBUTION,D_EX_RIGHTS,D_ARRIVAL "
					+ " FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
					+ " SUM(N_CASH) AS N_CASH_SUM, SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM, "
					+ " SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
					+ "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM, "
					+ " SUM(CASE WHEN N_ISCONTAIN_CASH_OVER = 1"
					+ " THEN (SELECT N_CASH_OVER FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA)"
					+ " ELSE  0 END) AS N_CASH_OVER_SUM  "
					+ " FROM T_P_BI_CASH_COUPON_RELA "
					+ " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
					+ " WHERE A.N_CHECK_STATE = 1 "
					+ " AND A.C_PORT_CODE = ? "
					+ " AND A.D_DISTRIBUTION = ? "
					+ " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";

		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();

				Date fpr = rs.getDate("D_DISTRIBUTION");
				Date cqr = rs.getDate("D_EX_RIGHTS");
				if(DateUtil.dayDiff(cqr, fpr)<0){
					taPojo.setPortCode(rs.getString("C_PORT_CODE"));
					taPojo.setAccDate(accDate);
					taPojo.setAccType("TAXS");
					taPojo.setMktCode("COTC");
					taPojo.setTradeMode(rs.getString("C_DT_CODE"));
					taPojo.setCury(rs.getString("C_DC_CODE"));// 币种代码
					// A coupon with no related rows leaves the LEFT JOIN sums null, and
					// doubleValue requires them to be present.
					taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
					taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
					taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
					taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
					taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
					taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));//盈余现金
					taPojo.setIsfpr(true);
					taPojos.add(taPojo);
				}else if(DateUtil.dayDiff(cqr, fpr)>=0){
					taPojo.setPortCode(rs.getString("C_PORT_CODE"));
					taPojo.setAccDate(accDate);
					taPojo.setAccType("TAXS");
					taPojo.setMktCode("COTC");
					taPojo.setTradeMode(rs.getString("C_DT_CODE"));
					taPojo.setCury(rs.getString("C_DC_CODE"));// 币种代码
					taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
					taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
					taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
					taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
					taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
					taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));//盈余现金
					taPojo.setHbjj(true);
					taPojos.add(taPojo);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}
	/**
	 * One entity per coupon-to-relation row, with the class code, keyed by ex-rights date. The
	 * overflow cash counts only when n_iscontain_cash_over is not 0.
	 */
	public List<TaEntity> getZxcpdfdxByFprSszb() throws Exception{
		List<TaEntity> entityList = null;
        TaEntity taPojo = null;
        Date fpr;
        Date cqr;
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        String sql = "select a.c_iden,"
					+ "a.C_PORT_CODE, "
					+ "b.c_port_cls_code,"
					+ "'TAXS_ZXCPDFDX' AS C_DT_CODE,"
					+ "'CNY' AS C_DC_CODE,"
					+ "a.N_FEE_TRANSFER, "
					+ "B.N_CASH,"
					+ "\n       B.N_CASH_COUPON,"
					+ "B.N_ACTUAL_TRANSFER,"
					+ "B.N_COMMISSION_FEE,"
					+ "B.N_COMMISSION_FEE,"
					+ "case when  b.n_iscontain_cash_over =0 then 0 else a.n_cash_over end n_cash_over,"
					+ "D_DISTRIBUTION,"
					+ "D_EX_RIGHTS,"
					+ "D_ARRIVAL"
					+ "\n  from T_P_BI_CASH_COUPON a"
					+ "\n  left join T_P_BI_CASH_COUPON_RELA b"
					+ "\n    on a.c_iden = b.c_iden_rela"
					+ "\n where a.c_port_code = ? and a.d_ex_rights = ?"
					+ "\n order by c_iden asc";
        try {
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while(rs.next()){
                if (entityList == null){
                    entityList = new ArrayList<>();
                }
                taPojo = new TaEntity();
                fpr = rs.getDate("D_DISTRIBUTION");
                cqr = rs.getDate("D_EX_RIGHTS");
                // dayDiff < 0 flags hbjjZc and otherwise hbjj; both cases use sell mode "TD".
                if(DateUtil.dayDiff(cqr, fpr) < 0){
                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
                    taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                    taPojo.setAccDate(accDate);
                    taPojo.setAccType("TAXS");
                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
                	taPojo.setSellMode("TD");
                	taPojo.setCury(rs.getString("C_DC_CODE"));
                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
                    taPojo.setHbjjZc(true);
                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
                    
                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));
                    
                    entityList.add(taPojo);
                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
                	taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                	taPojo.setAccDate(accDate);
                	taPojo.setAccType("TAXS");
                	taPojo.setSellMode("TD");
                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
                	taPojo.setCury(rs.getString("C_DC_CODE"));
                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
                	taPojo.setHbjj(true);
                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
                	
                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));
                    
                	entityList.add(taPojo);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return entityList;
    }

	 /**
	  * Aggregated like getZxcpdfdxByFpr but keyed by ex-rights date, without a market code or
	  * class, and with sell mode "TD".
	  */
	 public List<TaEntity> getZxcpdfdxByCqr() throws Exception{
	        List<TaEntity> entityList = null;
	        TaEntity taPojo = null;
	        Date fpr;
	        Date cqr;
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        String sql = "SELECT 0  AS ID,"
	                + " C_PORT_CODE,"
	                + " 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
	                + "'CNY'AS C_DC_CODE,"
	                + " N_FEE_TRANSFER,"
	                + "B.N_CASH_SUM   AS N_CASH,"
	                + "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
	                + " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
	                + "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
	                + "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
	                + "D_DISTRIBUTION,"
	                + "D_EX_RIGHTS,"
	                + "D_ARRIVAL"
	                + "  FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
	                + " SUM(N_CASH) AS N_CASH_SUM,"
	                + " SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM,"
	                + "  SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
	                + "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM,"
	                + "  SUM("
	                + "CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN "
	                + "(SELECT N_CASH_OVER "
	                + "FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE "
	                + " 0 END) AS N_CASH_OVER_SUM   "
	                + "FROM T_P_BI_CASH_COUPON_RELA "
	                + " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
	                + " WHERE A.N_CHECK_STATE = 1 "
	                + " AND A.C_PORT_CODE = ? "
	                + " AND A.D_EX_RIGHTS = ? "
	                + " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";
	        try {
	            pst = getDbConn().prepareStatement(sql);
	            pst.setString(1, port);
	            pst.setDate(2, YssFun.toSqlDate(accDate));
	            rs = pst.executeQuery();
	            while(rs.next()){
	                if (entityList == null){
	                    entityList = new ArrayList<>();
	                }
	                taPojo = new TaEntity();
	                fpr = rs.getDate("D_DISTRIBUTION");
	                cqr = rs.getDate("D_EX_RIGHTS");
	                if(DateUtil.dayDiff(cqr, fpr) < 0){
	                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                    taPojo.setAccDate(accDate);
	                    taPojo.setAccType("TAXS");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setSellMode("TD");
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                    taPojo.setHbjjZc(true);
	                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());


	                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                    entityList.add(taPojo);
	                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
	                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                	taPojo.setAccDate(accDate);
	                	taPojo.setAccType("TAXS");
	                	taPojo.setSellMode("TD");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                	taPojo.setHbjj(true);
	                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());


	                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                	entityList.add(taPojo);
	                }
	            }

	        } catch (Exception e) {
	            throw e;
	        } finally {
	            DBUtils.cleanUp(rs, pst);
	        }
	        return entityList;
	    }

	 /**
	  * Aggregated by arrival date with market COTC; the dayDiff test chooses between hbjjZc and
	  * hbjj.
	  */
	 public List<TaEntity> getZxcpdfdxByDfr() throws Exception{
		 List<TaEntity> entityList = null;
	        TaEntity taPojo = null;
	        Date fpr;
	        Date cqr;
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        String sql = "SELECT 0  AS ID,"
	                + " C_PORT_CODE,"
	                + " 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
	                + "'CNY'AS C_DC_CODE,"
	                + " N_FEE_TRANSFER,"
	                + "B.N_CASH_SUM   AS N_CASH,"
	                + "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
	                + " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
	                + "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
	                + "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
	                + "D_DISTRIBUTION,"
	                + "D_EX_RIGHTS,"
	                + "D_ARRIVAL"
	                + "  FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
	                + " SUM(N_CASH) AS N_CASH_SUM,"
	                + " SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM,"
	                + "  SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
	                + "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM,"
	                + "  SUM("
	                + "CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN "
	                + "(SELECT N_CASH_OVER "
	                + "FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE "
	                + " 0 END) AS N_CASH_OVER_SUM   "
	                + "FROM T_P_BI_CASH_COUPON_RELA "
	                + " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
	                + " WHERE A.N_CHECK_STATE = 1 "
	                + " AND A.C_PORT_CODE = ? "
	                + " AND A.D_ARRIVAL = ? "
	                + " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";
	        try {
	            pst = getDbConn().prepareStatement(sql);
	            pst.setString(1, port);
	            pst.setDate(2, YssFun.toSqlDate(accDate));
	            rs = pst.executeQuery();
	            while(rs.next()){
	                if (entityList == null){
	                    entityList = new ArrayList<>();
	                }
	                taPojo = new TaEntity();
	                fpr = rs.getDate("D_DISTRIBUTION");
	                cqr = rs.getDate("D_EX_RIGHTS");
	                if(DateUtil.dayDiff(cqr, fpr) < 0){
	                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                    taPojo.setAccDate(accDate);
	                    taPojo.setAccType("TAXS");
	                    taPojo.setMktCode("COTC");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                    taPojo.setHbjjZc(true);
	                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());

	                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                    entityList.add(taPojo);
	                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
	                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                	taPojo.setAccDate(accDate);
	                	taPojo.setAccType("TAXS");
	                	taPojo.setMktCode("COTC");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                	taPojo.setHbjj(true);
	                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());

	                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                	entityList.add(taPojo);
	                }
	            }

	        } catch (Exception e) {
	            throw e;
	        } finally {
	            DBUtils.cleanUp(rs, pst);
	        }
	        return entityList;
	 }

	/**
     * 获取具体的业务类型分录实体
     */
    private List<TaEntity> acquireCXFJPDYWQzqj() throws Exception {
        // Returns an empty list rather than null when nothing qualifies, so the null check in
        // isCXFJPDYW only matters for other callers.
        List<TaEntity> list = null;
        PreparedStatement pst = null;
        ResultSet rs = null;		
        TaEntity taPojo = null;
        try {
            list = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            sb.append(" SELECT 0 AS ID, ");
            sb.append("        C_PORT_CLS_CODE, "); 
            sb.append("        C_DC_CODE, "); 
            // Nets shares per class, currency and account. For example, QZ 300 and QJ 500 give
            // TAXS_QJ with 200 shares, and classes where both sides are equal are dropped.
            sb.append("        CASE WHEN NVL(QZ_AMOUNT,0) - NVL(QJ_AMOUNT,0) > 0 THEN 'TAXS_QZ' ELSE 'TAXS_QJ' END AS C_DS_CODE, "); //任意时点：强增为正数、强减为负数
            sb.append("        C_CA_CODE_SETT, "); 
            sb.append("        ABS(NVL(QZ_AMOUNT,0) - NVL(QJ_AMOUNT,0)) AS N_SELL_AMOUNT, "); //併轨轧差后，成交数量一边为正数一边为负数，取绝对值
            sb.append("        0 AS N_SELL_MONEY, "); //成交金额始终为0
            sb.append("        0 AS N_INCOME, "); //已实现损益
            sb.append("        0 AS N_SETT_MONEY, "); 
            sb.append("        D_SELL "); 
            sb.append("   FROM (SELECT C_PORT_CLS_CODE, "); 
            sb.append("                C_DC_CODE, "); 
            sb.append("                C_CA_CODE_SETT, "); 
            //强增数量
            sb.append("                SUM(CASE ");
            sb.append("                      WHEN C_DS_CODE = 'TAXS_QZ' THEN ");
            sb.append("                       N_SELL_AMOUNT ");
            sb.append("                      ELSE ");
            sb.append("                       0 ");
            sb.append("                    END) AS QZ_AMOUNT, ");  
            //强减数量
            sb.append("                SUM(CASE ");
            sb.append("                      WHEN C_DS_CODE = 'TAXS_QJ' THEN ");
            sb.append("                       N_SELL_AMOUNT ");
            sb.append("                      ELSE ");
            sb.append("                       0 ");
            sb.append("                    END) AS QJ_AMOUNT, ");        
            sb.append("                    MAX(D_SELL) AS D_SELL ");
            sb.append("           FROM T_D_AC_SELL_TA ");
            sb.append("          WHERE C_PORT_CODE = ? "); 
            sb.append("            AND D_CONFIRM = ? "); 
            sb.append("            AND (C_DS_CODE = 'TAXS_QZ' OR C_DS_CODE = 'TAXS_QJ') "); 
            // Only zero-money rows take part, so the netted entities carry zero money, income and
            // settle money.
            sb.append("            AND N_SELL_MONEY = 0 "); //成交金额为0，排除业务的影响
            sb.append("            AND N_CHECK_STATE = 1 "); 
            sb.append("          GROUP BY C_DC_CODE, "); 
            sb.append("                   C_PORT_CLS_CODE, "); 
            sb.append("                   C_CA_CODE_SETT) "); 
            sb.append(" WHERE NVL(QZ_AMOUNT,0) <> NVL(QJ_AMOUNT,0) "); 
            pst = getDbConn().prepareStatement(sb.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();        
            while (rs.next()) {
            	taPojo = new TaEntity();
            	// Fields are set by hand as in acquireQzqj, so keyword values and the
            	// parameter-derived flags are absent.
            	super.setEntity(rs, taPojo);
            	taPojo.setSellDate(rs.getDate("D_SELL"));
            	taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
            	taPojo.setCury(rs.getString("C_DC_CODE"));
            	taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
            	taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
            	taPojo.setTotalIncome(rs.getDouble("N_INCOME"));
            	taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));          
            	taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
            	taPojo.setCaType(ActUtil.getCashAccountType(taPojo.getCashAccount()));
            	if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)) {
            		taPojo.setHbjj(true);
            	}
            	taPojo.setSellMode(rs.getString("C_DS_CODE"));			
                list.add(taPojo);
             }
        } catch (Exception e) {
            logger.log("查询创新分级配对业务强增强减流水时出错", e);
            throw e;
        } finally{
        	DBUtils.cleanUp(rs, pst);
        }
        return list;  
    }
    
    /**
     * 判断是否为创新分级配对业务
     */
    private boolean isCXFJPDYW(List<TaEntity> list) {
    	try {
        	// Non-class portfolios and CLS_HB portfolios never qualify.
        	if(list == null || list.size() <= 0 )return false;
        	if(!ActUtil.isClssPort(port) || ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB))return false;//非分级组合或CLS_HB类组合不需要考虑此业务
    		boolean hasFirstCls = false;
    		boolean hasAheadCls = false;
    		boolean hasCommoCls = false;
    		PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
    		for(TaEntity pojo : list) {
    			PortCls portCls = portClsCache.getCacheByKey(portClsCache.getKey(pojo.getPortCode(),pojo.getClassPort()));
    			// Each row's class level is read from the cache. The pairing needs FIRST, AHEAD
    			// and COMMO levels all present plus mixed sell modes.
    			if("PCLC_FIRST".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasFirstCls = true;
    				continue;
    			}
    			if("PCLC_AHEAD".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasAheadCls = true;
    				continue;
    			}
    			if("PCLC_COMMO".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasCommoCls = true;
    				continue;
    			}
    		}
    		if(hasFirstCls && hasAheadCls && hasCommoCls && !checkSellMode(list)) {
    			return true;
    		}else{
    			return false;
    		}
		} catch (Exception e) {
			logger.log("判断是否为创新分级配对业务时出错", e);
		}
    	return false;
    }

	private List<TaEntity> doCXFJPDYWOper(List<TaEntity> list) throws Exception {
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		if (list != null) {
			try {
				maxVoucherNum++;
				TaEntity firstClsEntity = null;
				TaEntity aheadClsEntity = null;
				TaEntity commoClsEntity = null;

				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

				// Entities are assigned by class level, the last one per level winning. Every
				// entity is added to the result, including any without a level match, and those
				// get no entry.
				for (TaEntity pojo : list) {
					PortCls portCls = portClsCache.getCacheByKey(portClsCache.getKey(pojo.getPortCode(), pojo.getClassPort()));
					if ("PCLC_FIRST".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						firstClsEntity = pojo;
					} else if ("PCLC_AHEAD".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						aheadClsEntity = pojo;
					} else if ("PCLC_COMMO".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						commoClsEntity = pojo;
					}
					pojos.add(pojo);
				}

				int i = 1;

				TaOper taoper = new TaOper(port, accDate);
				taoper.setDbConn(getDbConn());
				taoper.actParams = actParams;

				AssetReportStatistic reportStatistic = new AssetReportStatistic();
				reportStatistic.setDbConn(getDbConn());

				String sszbJSGZ = reportStatistic.getActSummaryParams(port, accDate, "AO_TA_HS_PDZHSSZBJS");

				double sszbA = 0;
				double sszbB = 0;
				double sszbC = 0;
				// Prices fall back straight to 1, without the portfolio-price step used elsewhere.
				double sellPriceA = taoper.getSellPrice(getDbConn(), port, firstClsEntity.getClassPort());
				sellPriceA = 0 == sellPriceA ? 1 : sellPriceA;
				double sellPriceB = taoper.getSellPrice(getDbConn(), port, aheadClsEntity.getClassPort());
				sellPriceB = 0 == sellPriceB ? 1 : sellPriceB;
				double sellPriceC = taoper.getSellPrice(getDbConn(), port, commoClsEntity.getClassPort());
				sellPriceC = 0 == sellPriceC ? 1 : sellPriceC;

				String holidayCode = null;
				Port portPojo = portCache.getCacheByKey(port);
				if (portPojo != null) {
					holidayCode = portPojo.getC_HDAY_CODE();
				}
				// The previous working day uses the portfolio's holiday calendar, or "CN" when
				// none is set.
				if (holidayCode == null) {
					holidayCode = "CN";
				}
				Date lastWorkDay = HolidaysAide.getWorkDay(accDate, holidayCode, -1);

				double sszbAmountA = reportStatistic.sszbAmount(port, firstClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyA = reportStatistic.sszbMoney(port, firstClsEntity.getClassPort(), lastWorkDay);
				double sszbAmountB = reportStatistic.sszbAmount(port, aheadClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyB = reportStatistic.sszbMoney(port, aheadClsEntity.getClassPort(), lastWorkDay);
				double sszbAmountC = reportStatistic.sszbAmount(port, commoClsEntity.getClassPort(), lastWorkDay);
				double sszbMoneyC = reportStatistic.sszbMoney(port, commoClsEntity.getClassPort(), lastWorkDay);

				// 强减
				if (TradeMarksConsts.TA_QJ.equals(commoClsEntity.getSellMode())) {
					// When C's shares equal C's prior capital shares, all of C is removed.
					// Otherwise only part of it is.
					if (commoClsEntity.getTotalAmount().doubleValue() == sszbAmountC) {

						// Under AO_TA_HS_YDJQSF, C takes its whole prior capital money and A is
						// proportional. For example, 500 / 5000 × 5100 gives 510.00, and B is the
						// remainder, e.g. 10000 - 510 gives 9490.00.
						if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// C按实收资本金额，A按比例折算，B取差额

							sszbC = sszbMoneyC;
							commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
									commoClsEntity.getCury()), i++));
							buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							// A按上一工作日的实收资本份额和金额折算
							sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA))
									, sszbMoneyA), 2);

							firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
									firstClsEntity.getCury()), i++));
							buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							sszbB = YssD.round(YssD.sub(sszbC, sszbA), 2);

							aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
									aheadClsEntity.getCury()), i++));
							buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							return pojos;
						}

						// Without AO_TA_HS_YDJQSF each class is valued at shares times its own
						// price, C at +1 and A, B at -1.
						sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					} else {

						// Partial case under AO_TA_HS_YDJQSF: A and B are proportional and C is
						// their sum. For example, 510.00 + 490.00 gives 1000.00.
						if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// A、B按比例折算，C取两者之和
							// A按上一工作日的实收资本份额和金额折算
							sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA)), sszbMoneyA), 2);
							firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
									firstClsEntity.getCury()), i++));
							buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							sszbB = YssD.round(YssD.mul(YssD.div(aheadClsEntity.getTotalAmount(), 0 == sszbAmountB ? BigDecimal.ONE : new BigDecimal(sszbAmountB)), sszbMoneyB), 2);
							aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
									aheadClsEntity.getCury()), i++));
							buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							sszbC = YssD.round(YssD.add(sszbA, sszbB), 2);

							commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
									commoClsEntity.getCury()), i++));
							buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

							return pojos;
						}

						sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					}
				}// 强增
				else if (TradeMarksConsts.TA_QZ.equals(commoClsEntity.getSellMode())) {

					// For TAXS_QZ the directions flip: A and B post at +1 and C at -1, with the
					// same value rules.
					if ("AO_TA_HS_YDJQSF".equals(sszbJSGZ)) {// A、B按比例折算，C取两者之和
						// A按上一工作日的实收资本份额和金额折算
						sszbA = YssD.round(YssD.mul(YssD.div(firstClsEntity.getTotalAmount(), 0 == sszbAmountA ? BigDecimal.ONE : new BigDecimal(sszbAmountA)), sszbMoneyA), 2);
						firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
								firstClsEntity.getCury()), i++));
						buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbB = YssD.round(YssD.mul(YssD.div(aheadClsEntity.getTotalAmount(), 0 == sszbAmountB ? BigDecimal.ONE : new BigDecimal(sszbAmountB)), sszbMoneyB), 2);
						aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
								aheadClsEntity.getCury()), i++));
						buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						sszbC = YssD.round(YssD.add(sszbA, sszbB), 2);

						commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
								commoClsEntity.getCury()), i++));
						buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

						return pojos;
					}

					sszbA = YssD.round(YssD.mul(firstClsEntity.getTotalAmount().doubleValue(), sellPriceA), 2);
					firstClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, firstClsEntity.getTotalAmount(), sszbA, calcPortMoney(sszbA,
							firstClsEntity.getCury()), i++));
					buildVoucherInfo(firstClsEntity, maxVoucherNum, "TAXS_QZQJ", firstClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

					sszbB = YssD.round(YssD.mul(aheadClsEntity.getTotalAmount().doubleValue(), sellPriceB), 2);
					aheadClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), 1, aheadClsEntity.getTotalAmount(), sszbB, calcPortMoney(sszbB,
							aheadClsEntity.getCury()), i++));
					buildVoucherInfo(aheadClsEntity, maxVoucherNum, "TAXS_QZQJ", aheadClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

					sszbC = YssD.round(YssD.mul(commoClsEntity.getTotalAmount().doubleValue(), sellPriceC), 2);
					commoClsEntity.setActResult(buildActResult(AccountItems.SSZB.name(), -1, commoClsEntity.getTotalAmount(), sszbC, calcPortMoney(sszbC,
							commoClsEntity.getCury()), i++));
					buildVoucherInfo(commoClsEntity, maxVoucherNum, "TAXS_QZQJ", commoClsEntity.getSellMode(), AccountItems.SSZB.name(), null);

				}

				// A COMMO sell mode other than QZ or QJ returns the entities without any entry.
				return pojos;
			} catch (Exception e) {
				logger.log("处理创新分级配对业务的强增强减时失败", e);
				throw e;
			}
		}

		return pojos;
	}

	public List<TaEntity> acquireQskJz() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String queryField = "";
		String groupSql = "";
		HashMap<String, Integer> zqqsksqk = null;
		String sql = null;
		boolean isHaveDs = false;
		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		// AO_TA_SS_HBETFHS_SSK disables this read and returns null; QSK adds the ETF market.
		if ("AO_TA_SS_HBETFHS_SSK".equals(etfsskhsx)) {
			return entityList;
		}
		String market = null;
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			market = getMarketByETFSetting();
		}

		zqqsksqk = actParams.actLevel.get(AccountItems.ZQQSK_SQK.name());
		String sgjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		String tjsql = "";
		HashMap<String, String> maps = null;
		// 分级代码以绑定参数传入，顺序与占位符一致
		List<String> clsCodes = new ArrayList<String>();
		maps = this.noJSPZ(port, accDate, "TAXS_SG");
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				// A class keeps only TAXS_ZR when flagged TRUE and AO_TA_ZJLSJS is ZHEN; otherwise
				// it keeps TAXS_SG and TAXS_ZR.
				if (map.getValue().equals("TRUE") && VocabularyConsts.ZHEN.equals(sgjzyw)) {
					tjsql += " ( C_DS_CODE IN ('TAXS_ZR') AND C_PORT_CLS_CODE = ?) OR";
				} else {
					tjsql += " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND C_PORT_CLS_CODE = ?) OR";
				}
				// Codes are added in the same iteration that writes the placeholders, so list
				// order matches placeholder order.
				clsCodes.add(map.getKey());
			}
			if (tjsql.length() > 0) {
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql += ") ";
		}

		if (zqqsksqk != null) {
			if (zqqsksqk.get("N_VAR_DS") == 1) {
				queryField = ",C_DS_CODE";
				isHaveDs = true;
				groupSql = ",C_DS_CODE";
			} else if (zqqsksqk.get("N_VAR_DS") == 0) {

			}

		}
		sql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL,D_CONFIRM,D_SETT"
				+ queryField
				+ " FROM T_D_AC_SELL_TA" + " WHERE C_PORT_CODE = ?" + tjsql + " AND D_SETT = ? " + " AND N_CHECK_STATE = 1" + " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT" + groupSql;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			// Placeholders run port, then one per class, then the date. For example, two classes
			// put the date at index 4, and no classes put it at 2.
			int paramIndex = 2;
			for (String clsCode : clsCodes) {
				pst.setString(paramIndex++, clsCode);
			}
			pst.setDate(paramIndex, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();

				this.setPubField(rs, taPojo);
				taPojo.setMktCode(market);
				if (isHaveDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
					taPojo.setTradeMode(rs.getString("C_DS_CODE"));
				} else {
					taPojo.setTradeMode(TradeMarksConsts.TA_SG);
				}
				entityList.add(taPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取产品销售结算业务-证券清算款非T+1结转出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 根据ETF设置获取市场
	 */
	private String getMarketByETFSetting() throws Exception {
		// The first matching row's market is returned; query errors are logged and give null.
		String market = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(" SELECT C_MKT_CODE FROM T_P_AA_ETF WHERE C_PORT_CODE = ? ");
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);

			rs = pst.executeQuery();
			if (rs.next()) {
				market = rs.getString("C_MKT_CODE");
			}
		} catch (Exception e) {
			logger.log("根据ETF设置获取交易市场出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sb);
		}
		return market;
	}
	
	public List<TaEntity> acquireSgSq() throws Exception {
		List<TaEntity> entityList = null;
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(getDbConn());
		Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
		// No ETF setting and a mode other than HSMS_YFD_MODE both return null.
		if (etfSetting == null) {
			return null;
		}
		// 仅在 HSMS_YFD_MODE 模式下处理申赎
		if (!"HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
			return entityList;
		}
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE, N_SETT_MONEY, D_CONFIRM, C_DS_CODE , C_DC_CODE, C_CA_CODE_SETT FROM T_D_AC_SELL_TA " + 
		"WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1";
		
		try {
			pst = this.getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				// Entities are filled directly without setPubField, with cash-account type fixed
				// to ACC_SAV and trade mode from the business code value.
				taPojo = new TaEntity();
				taPojo.setID(rs.getString("ID"));
				taPojo.setPortCode(port);
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setAccDate(accDate);
				taPojo.setAccType(businessElement.getAccountType().value());
				taPojo.setCaType("ACC_SAV");
				taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTradeMode(businessElement.getBusinessCode().value());
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			// The shared connection is closed before rethrowing, as in acquireYflrQr.
			this.getDbConn().close();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return entityList;
	}
	
	/**
	 * 取销售网点名称
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getNetName(String netcode) throws Exception {
		// 创建记录集
		ResultSet netrs = null;

		StringBuffer netsql;

		// Returns null when the net code is unknown or the query fails; failures are only logged.
		String netname = null;
		PreparedStatement netpst = null;

		// 使用StringBuffer拼接SQL
		netsql = new StringBuffer();

		try {
			// 获取销售网点名称
			netsql.append("SELECT C_NET_NAME "
					+ "FROM T_P_BI_SALES_NET WHERE C_NET_CODE = ?");
			netpst = this.getDbConn().prepareStatement(netsql.toString());
			netpst.setString(1, netcode);
			netrs = netpst.executeQuery();
			if (netrs.next()) {
				netname = netrs.getString("C_NET_NAME");
			}
		} catch (Exception e) {
			logger.log("获取销售网点出错",e);
		} finally {
			DBUtils.cleanUp(netrs, netpst);
			StringUtil.clearStringBuffer(netsql);
		}
		return netname;
	}
	
}
