package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaEntityOper extends AbEntityOper {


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
		 // Returns null, not an empty list. Callers must handle null in the same way as when no
		 // rows match.
		 return entityList;
		 }

		yssgkLevel = actParams.actLevel.get(AccountItems.YFK_SGK.name());

		//按分级组合代码取是否无须预制凭证的标识（"TRUE"/其他），据此拼接过滤条件
		String tjsql = "";
		java.util.HashMap<String, String> maps = null;
		maps = noJSPZ(port, accDate, "TAXS_SG");
		// Each class becomes one OR-joined clause, so every class returned by noJSPZ is limited to
		// its own DS codes. A null map leaves the query unfiltered by class. An empty map yields
		// "AND ( )", which is invalid SQL.
		if (maps != null) {
			tjsql = "AND ( ";
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (map.getValue().equals("TRUE")) {//无须预制凭证 只取 TAXS_ZR
					tjsql += " ( C_DS_CODE IN ('TAXS_ZR') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				} else {//需要预制凭证
					tjsql += " ( C_DS_CODE IN ('TAXS_SG','TAXS_ZR') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				}

			}
			// This is always true here because tjsql already starts with "AND ( ", so the trailing
			// " OR" is stripped unconditionally.
			if (tjsql.length() > 0) {//处理字符串去掉OR
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
			}
			tjsql += ") ";
		}
		
		// The two flags pick the extra select and group-by columns; the last branch adds nothing,
		// so rows group only by dates, currency, cash account, class, and C_SEC_CODE_OT. A missing
		// N_CODE_NET or N_VAR_DS key throws NullPointerException on intValue().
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

		// Clause order matters: tjsql begins with AND and must follow the first bound parameter,
		// and the parameter indexes 1 and 2 depend on C_PORT_CODE coming before D_SETT.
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

				// Rows settling after confirmation are always carried forward. Rows with
				// settlement on or before confirmation are kept only when AO_TA_HS_CPCL is set to
				// ZHEN, which setPubField copies into isHsFtqdz_yfk.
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
		// When AO_TA_ZJLSJS is ZHEN, the method returns null.
		if(VocabularyConsts.ZHEN.equals(sgjzyw)) {
			return entityList;
		}
		//按分级组合代码取是否无须预制凭证的标识（"TRUE"/其他），据此拼接过滤条件
		String tjsql = "";
		java.util.HashMap<String, String> maps = null;
		maps = noJSPZ(port, accDate, "TAXS_FHXJ");
		// With the "TRUE" flag, a class takes every DS code except TAXS_FHXJ. Otherwise it takes
		// only TAXS_FHXJ. Each entity is still marked TAXS_FHXJ regardless.
		if (maps != null) {
			for (Map.Entry<String, String> map : maps.entrySet()) {
				if (map.getValue().equals("TRUE")) {//无须预制凭证 排除 TAXS_FHXJ
					tjsql += " ( C_DS_CODE NOT IN ('TAXS_FHXJ') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				} else {//需要预制凭证
					tjsql += " ( C_DS_CODE IN ('TAXS_FHXJ') AND C_PORT_CLS_CODE = '" + (map.getKey()).toString() + "') OR";
				}

			}
			// Unlike acquireYfsgkJz, the AND wrapper is added only when some clause was built, so
			// an empty map adds no filter.
			if (tjsql.length() > 0) {//处理字符串去掉OR
				tjsql = StringUtil.delLastSplitMark(tjsql, " OR");
				tjsql = " AND ( " + tjsql + " ) ";
			}
		}
		TaEntity taPojo = null;
		String strSql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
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
			// The shared connection is closed before rethrowing, so later use of getDbConn() in
			// this operation fails.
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
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,"
		+ "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,"
		+ "SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_SELL , D_CONFIRM ";
       // The select list and the group-by must change together. Under QRR_PZHZFS_JSRQ, D_SETT is
       // both selected and grouped. In every other case, rows sharing a confirmation date merge
       // across settlement dates and report the latest one.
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
				// TAXS_DFSY rows are tagged with the TAXS_FHXJ trade mode.
				taPojo.setTradeMode(TradeMarksConsts.TAXS_FHXJ);
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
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
		// Callers must set the trade mode before calling, because getTradeMode().equals is used
		// below and a null mode throws.
		if (rs == null || taPojo == null) {
			return;
		}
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

		// C_DESC is read only for these modes. The queries above that select C_DESC set it
		// themselves.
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
		Port portObject = portCache.getCacheByKey(this.port);
		// A cache miss loads the port directly and then triggers a cache refresh. A port missing
		// from both the cache and the service leaves portObject null, and the next step
		// dereferences it.
		if (portObject == null) {
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
					.createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(this.port);
			portCache.update(new CacheRefreshInfo());
		}
		// AO_QT_JZSY_003 为是时按单位净值计算应付利润
		boolean isLrzYflr = false;
		if (null != actParams.actSummaryParams.get("AO_QT_JZSY_003")
				&& actParams.actSummaryParams.get("AO_QT_JZSY_003").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			isLrzYflr = true;
		}

		if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB) && (this.businessElement.getBusinessCode()
				.toString()).equals("TAXS_ZC")) {
			//货币基金的 TAXS_ZC 业务
			taPojo.setHbjjZc(true);
		}
		if (null == taPojo.getActKeyWords()) {
			taPojo.setActKeyWords(new KeyWordBean());
		}

		// The payable profit is the settled money minus amount times unit NAV. For example, 1000
		// units with money 1005.00 at NAV 1.0000 gives yflr 5.00.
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

			// The class price is tried first, then the port-level price. A zero result from both
			// falls back to 1, so yflr becomes money minus amount.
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
		// This is read again from rs rather than from taPojo.getClassPort(). If the class is not
		// cached, portClsObject is null, and the second AO_TA_SYPZJ branch throws when the
		// parameter is set to anything other than "false".
		PortCls portClsObject = portClsCache.getCacheByPortAndPortCls(this.port, rs.getString("C_PORT_CLS_CODE"));

		if (null != actParams.actSummaryParams.get("AO_TA_SYPZJ") && actParams.actSummaryParams.get("AO_TA_SYPZJ").equalsIgnoreCase("false")) {
			taPojo.setHsSypzj_wsx(false);
		} else if (null != actParams.actSummaryParams.get("AO_TA_SYPZJ") && actParams.actSummaryParams.get("AO_TA_SYPZJ").equalsIgnoreCase(portClsObject.getC_DV_PORT_CLS())) {
			taPojo.setHsSypzj_wsx(false);
		} else if (portObject.getC_DAT_CLS().equalsIgnoreCase(VocabularyConsts.CLS_HB)) {
			taPojo.setHsSypzj_wsx(false);
		} else {
			taPojo.setHsSypzj_wsx(true);
		}

		// The absent case and any value other than ZHEN both give false.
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
		// Only queries that select C_DS_CODE set the sell mode here. acquireYfsgkJz may set it
		// again afterwards.
		if (QueryRunner.isFieldExist(rs, "C_DS_CODE")) {
			taPojo.setSellMode(rs.getString("C_DS_CODE"));
		}
		if (null != actParams.actSummaryParams.get("AO_TA_HS_SYPZJFP") && actParams.actSummaryParams.get("AO_TA_HS_SYPZJFP").equalsIgnoreCase("FJ_SYPZJ_ZSY")) {
			taPojo.setFjSypzj(true);
		} else {
			taPojo.setFjSypzj(false);
		}
		
		// The constant is the receiver of equalsIgnoreCase, so a missing parameter gives false
		// rather than throwing.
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
		String erExpr = actParams.eRExpressions.get(cury);
		double rate = ComputeUtil.calcErExpr(erExpr);

		// The original-currency amount is multiplied by the rate from the currency's expression
		// and rounded to 2 places. For example, 100.005 at rate 1 gives 100.01 with half-up
		// rounding.
		portMoney = YssD.round(YssD.mul(origMoney, rate), 2);
		return portMoney;
	}


}
