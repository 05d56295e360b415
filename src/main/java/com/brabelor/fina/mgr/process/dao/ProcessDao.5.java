package com.brabelor.fina.mgr.process.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.CaCache;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DtTdModeCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.cache.IeCache;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.service.IDtaTdAttrDataService;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data access for financial process checks; connections are opened per call and released by this
 * class.
 */
public class ProcessDao extends GeneralDao {
	/**
	 * Checks the checked voucher entries of a portfolio in a date range whose subject codes are empty
	 * and writes an error log record for each of them: either the required dimension values that are
	 * missing, or the dimension values the entry has.
	 *
	 * @param cPortCode portfolio code
	 * @param dStartDate start of the date range
	 * @param dEndDate end of the date range
	 * @param hmDaeLevel required dimension flags per DAI code
	 * @param planCode plan code passed to the subject lookup
	 * @param detailLog log that receives the error records
	 * @return the check result
	 * @throws Exception
	 */
	private FinaCheck checkVchKmIsNullsNew(String cPortCode, Date dStartDate,
			Date dEndDate, HashMap<String, HashMap<String, Integer>> hmDaeLevel, String planCode, AccountDetailLog detailLog)
					throws Exception {
	    Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		FinaCheck finaCheck = new FinaCheck();
		HashMap<String, String> queryCons = null;
		BEN_RECORD_DETAIL_FUN detailFun = null;
		try {
            conn = loadNewConnection();
			String sql =
				"SELECT a.C_PORT_CODE,a.D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, C_PORT_CLS_CODE,"
						+ "C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,C_DT_CODE, C_MKT_CODE,C_SEC_VAR_CODE,"
						+ "C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, a.N_VCH_NUM,a.N_FL_NUM,a.D_TRADE "
						+ "FROM  T_D_AI_ACT_VAL a WHERE C_PORT_CODE =?  AND D_CHK_ACC BETWEEN ? AND ? AND (LTRIM(C_KM_CODE) IS NULL OR LTRIM(C_KM_CODE_T) IS NULL) AND N_CHECK_STATE = 1  ORDER BY C_IDEN";

			// The query keeps checked entries (N_CHECK_STATE = 1) where either subject code,
			// C_KM_CODE or C_KM_CODE_T, is null or blank after LTRIM; ordering by C_IDEN fixes the
			// order in which error records are written.
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			// Caches and services are fetched once before the loop, so every row reuses the same
			// lookups instead of resolving them per entry.
			DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
			DvaItemCache dvaitemCache = (DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);

			VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			IeCache ieCache = (IeCache)CacheManager.getInstance().getCache(CacheGroup.IE);
			DtTdModeCache dtCache = (DtTdModeCache)CacheManager.getInstance().getCache(CacheGroup.DTTDMODE);
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
			IDtaTdAttrDataService dtaTdDataService = (IDtaTdAttrDataService) YssServiceFactory.getInstance().createService(IDtaTdAttrDataService.class);
			HashMap<String, String> dtaMap = dtaTdDataService.getKeyConvertMap();
			IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
			SysFun fun = funService.getDataByCode(FunEnum.VchQuery.toString());
			SysFun funAccSub = funService.getDataByCode(FunEnum.AccSubject.toString());
			while (rs.next()) {
				// hmDae is null when the DAI code has no entry in hmDaeLevel; then no dimension is
				// treated as required and the row always falls through to the branch that lists
				// present values.
				HashMap<String, Integer> hmDae = hmDaeLevel.get(rs.getString("C_DAI_CODE"));
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				// Links from the log record to the voucher query and the subject settings
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				// queryCons is replaced, never cleared, because each BEN_RECORD_DETAIL_FUN keeps
				// the map it was given; reusing one map would make both links carry the second set
				// of parameters.
				queryCons = new HashMap<String, String>();
				queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE", cPortCode);
				queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
				detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				queryCons = new HashMap<String, String>();
				queryCons.put("C_PLAN_CODE", planCode);
				queryCons.put("C_DAI_CODE", rs.getString("C_DAI_CODE"));
				queryCons.put("C_PORT_CODE", cPortCode);
				detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(funAccSub.getC_FUN_CODE());
				detailFun.setFunName(funAccSub.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				// Required dimension values that the entry lacks
				String daeResultStr = "";
				// A dimension counts as required only when its flag is present and equals 1; a
				// missing flag or any other value means the column is not checked.
				if (hmDae != null) {
					// Each missing required dimension appends its own bracketed label, so several
					// gaps give a concatenated string, for example two labels for two empty
					// columns.
					if (hmDae.get("N_ISSUE")!=null && 1 == hmDae.get("N_ISSUE").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ISSUE_MODE"))) {
						daeResultStr = daeResultStr + "\u3010\u53d1\u884c\u65b9\u5f0f\u3011";
					}
					if (hmDae.get("N_CODE_DUR")!=null && 1 == hmDae.get("N_CODE_DUR").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_DV_VAR_DUR"))) {
						daeResultStr = daeResultStr + "\u3010\u671f\u9650\u3011";
					}
					if (hmDae.get("N_CODE_PTCLS")!=null && 1 == hmDae.get("N_CODE_PTCLS").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CLS_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u5206\u7ea7\u7ec4\u5408\u3011";
					}
					if (hmDae.get("N_CODE_ACC")!=null && 1 == hmDae.get("N_CODE_ACC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u73b0\u91d1\u8d26\u6237\u3011";
					}
					if (hmDae.get("N_CODE_SEC")!=null && 1 == hmDae.get("N_CODE_SEC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u8bc1\u5238\u3011";
					}
					if (hmDae.get("N_CODE_FEE")!=null && 1 == hmDae.get("N_CODE_FEE").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_FEE_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d39\u7528\u4ee3\u7801\u3011";
					}					
					if (hmDae.get("N_CODE_NET")!=null && 1 == hmDae.get("N_CODE_NET").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_NET_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u9500\u552e\u7f51\u70b9\u3011";
					}
					if (hmDae.get("N_VAR_DT")!=null && 1 == hmDae.get("N_VAR_DT").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DT_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_MKT")!=null && 1 == hmDae.get("N_MKT").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_MKT_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u5e02\u573a\u3011";
					}
					if (hmDae.get("N_VAR_SEC")!=null && 1 == hmDae.get("N_VAR_SEC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_VAR_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u8bc1\u5238\u54c1\u79cd\u3011";
					}
					if (hmDae.get("N_VAR_ACC")!=null && 1 == hmDae.get("N_VAR_ACC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d26\u6237\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_VAR_FEE")!=null && 1 == hmDae.get("N_VAR_FEE").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_FEE_TYPE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d39\u7528\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_VAR_DS")!=null && 1 == hmDae.get("N_VAR_DS").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DS_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u9500\u552e\u65b9\u5f0f\u3011";
					}
					if (hmDae.get("N_CODE_CHAN")!=null && 1 == hmDae.get("N_CODE_CHAN").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_TD_CHAN_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u6e20\u9053\u3011";
					}
					if (hmDae.get("N_CODE_DTA")!=null && 1 == hmDae.get("N_CODE_DTA").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DTA_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u5c5e\u6027\u3011";
					}
					if (hmDae.get("N_VAR_INV")!=null && 1 == hmDae.get("N_VAR_INV").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_INVEST_CLS"))) {
						daeResultStr = daeResultStr + "\u3010\u6295\u8d44\u5206\u7c7b\u3011";
					}
				}
				// Any missing required value produces an E001 record and nothing from the other
				// branch, so an entry is reported either for gaps or for its values, never both.
				if (daeResultStr.length() > 0) {
					// Every row returned by the query marks the check as failed, in both branches,
					// because the row already has an empty subject code.
					finaCheck.setCheckState(false);
					placeHolder.setFunCodeId(FunEnum.VchQuery);
					placeHolder.setDaiName(daeResultStr);
					logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
				} else {
					// All required values are present: list the values the entry has
					String kmResultStr = "";
					// Values resolved through a cache are listed only when the cache exists and
					// knows the code; otherwise that dimension is left out of the message rather
					// than shown as a raw code.
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ISSUE_MODE")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_ISSUE_MODE")) != null) {
						kmResultStr += "\u3010\u53d1\u884c\u65b9\u5f0f=" + vocCache.getCacheByKey(rs.getString("C_DV_ISSUE_MODE")).getC_DV_NAME() + "\u3011";
					}
					// Term, sales outlet and trade channel are shown as the raw column value with
					// no cache lookup.
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_VAR_DUR"))) {
						kmResultStr += "\u3010\u671f\u9650=" + rs.getString("C_DV_VAR_DUR") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CLS_CODE"))) {
						// Unlike the other cache lookups, this one has no null check, so a class
						// portfolio code missing from the port cache throws here and ends the
						// whole check through the catch block.
						kmResultStr += "\u3010\u5206\u7ea7\u7ec4\u5408=" + portCache.getCacheByKey(rs.getString("C_PORT_CLS_CODE")).getC_PORT_NAME_ST() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE")) && caCache!=null && caCache.getCacheByKey(rs.getString("C_CA_CODE")) != null) {
						kmResultStr += "\u3010\u73b0\u91d1\u8d26\u6237=" + caCache.getCacheByKey(rs.getString("C_CA_CODE")).getC_CA_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")) && secCache!=null && secCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null) {
						// The security is shown by its code; the cache lookup only decides whether
						// the code is known.
						kmResultStr += "\u3010\u4ea4\u6613\u8bc1\u5238=" + rs.getString("C_SEC_CODE") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_FEE_CODE")) && ieCache!=null && ieCache.getCacheByKey(rs.getString("C_FEE_CODE")) != null) {
						kmResultStr += "\u3010\u8d39\u7528\u4ee3\u7801=" + ieCache.getCacheByKey(rs.getString("C_FEE_CODE")).getC_FEE_NAME() + "\u3011";
					}					
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_NET_CODE"))) {
						kmResultStr += "\u3010\u9500\u552e\u7f51\u70b9=" + rs.getString("C_NET_CODE") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DT_CODE")) && dtCache!=null && dtCache.getCacheByKey(rs.getString("C_DT_CODE")) != null) {
						kmResultStr += "\u3010\u4ea4\u6613\u7c7b\u578b=" + dtCache.getCacheByKey(rs.getString("C_DT_CODE")).getC_DT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_MKT_CODE")) && mktCache!=null && mktCache.getCacheByKey(rs.getString("C_MKT_CODE")) != null) {
						kmResultStr += "\u3010\u4ea4\u6613\u5e02\u573a=" + mktCache.getCacheByKey(rs.getString("C_MKT_CODE")).getC_MKT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_VAR_CODE")) && secVarCache!=null && secVarCache.getCacheByKey(rs.getString("C_SEC_VAR_CODE")) != null) {
						kmResultStr += "\u3010\u8bc1\u5238\u54c1\u79cd=" + secVarCache.getCacheByKey(rs.getString("C_SEC_VAR_CODE")).getC_SEC_VAR_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE")) && vocCache!=null &&  vocCache.getCacheByKey(rs.getString("C_DV_ACC_TYPE")) != null) {
						kmResultStr += "\u3010\u8d26\u6237\u7c7b\u578b=" + vocCache.getCacheByKey(rs.getString("C_DV_ACC_TYPE")).getC_DV_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_FEE_TYPE")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_FEE_TYPE")) != null) {
						kmResultStr += "\u3010\u8d39\u7528\u7c7b\u578b=" + vocCache.getCacheByKey(rs.getString("C_DV_FEE_TYPE")).getC_DV_NAME() + "\u3011";
					}
					// This condition tests C_DS_CODE but the label and the name come from
					// C_DT_CODE through the trade type cache.
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DS_CODE")) && dtCache!=null && dtCache.getCacheByKey(rs.getString("C_DT_CODE")) != null) {
						kmResultStr += "\u3010\u9500\u552e\u65b9\u5f0f=" + dtCache.getCacheByKey(rs.getString("C_DT_CODE")).getC_DT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_TD_CHAN_CODE"))) {
						kmResultStr += "\u3010\u4ea4\u6613\u6e20\u9053=" + rs.getString("C_TD_CHAN_CODE") + "\u3011";
					}
					// The trade attribute name comes from the key-to-name map of the attribute
					// service, and is shown only when that map contains the code.
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DTA_CODE")) && dtaMap.containsKey(rs.getString("C_DTA_CODE"))) {
						kmResultStr += "\u3010\u4ea4\u6613\u5c5e\u6027=" + dtaMap.get(rs.getString("C_DTA_CODE")) + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_INVEST_CLS")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_INVEST_CLS")) != null) {
						kmResultStr += "\u3010\u6295\u8d44\u5206\u7c7b=" + vocCache.getCacheByKey(rs.getString("C_DV_INVEST_CLS")).getC_DV_NAME() + "\u3011";
					}
					// An entry with all required values present still fails the check, since its
					// subject code is empty; the E002 record tells which values the entry carried.
					finaCheck.setCheckState(false);
					placeHolder.setFunCodeId(FunEnum.VchQuery);
					placeHolder.setDaiName(kmResultStr);
					logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				}
				// The voucher and entry numbers are set after the info text is built, so the
				// placeholder carries them when the log record is created below.
				placeHolder.setVchNum(rs.getInt("N_VCH_NUM"));
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				// The item and DAI names are read from the caches without null checks; a code
				// missing from either cache throws and stops processing of the remaining rows.
				detailLog.createVchCheckErrorTableLog("\u51ed\u8bc1\u79d1\u76ee\u4e3a\u7a7a", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);
			}
		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			// Result set, statement and connection are closed in reverse order of opening, and
			// this runs for normal return, the early return in catch, and uncaught errors alike.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
            releaseConnection(conn);
		}
		return finaCheck;
	}
}
