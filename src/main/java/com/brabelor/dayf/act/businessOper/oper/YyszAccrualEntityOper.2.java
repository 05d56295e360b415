package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.InveFeeApiService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import dataservice.comm.pojo.PortCls;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YyszAccrualEntityOper extends AbEntityOper{

    //日志管理器
	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);

    /**
     * 取自费用工具类的xnyjbcOnly标识，默认关闭
     */
    private boolean xnyjbcOnly = false;

	/**
	 * 查询投资运营费用方案
	 * @param 	portCode  	组合代码
	 * @param 	actDate		计提日期
	 * @return	feeList		投资费用方案列表
	 * @throws Exception 
	 */
	public List<InveFee> queryInveFee(String portCode, Date actDate) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		List<InveFee> inveFeeListLast = null;
		
		// Fees linked to an investFee voucher relation are excluded here. They are ordered by
		// N_NUM, which sets the base order of the result.
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
			.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ")
	  		.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ")
	  		.append(" WHERE R.C_RELA_FUN_CODE = 'investFee') order by N_NUM  ");
		Object[] params = new Object[] {portCode, actDate, actDate}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		inveFeeListLast = new ArrayList<InveFee>();
		// An empty query result yields a new empty list, never null.
		if(null == inveFeeList || inveFeeList.isEmpty()){
			return inveFeeListLast;
		}
		for(InveFee invefee : inveFeeList){
			invefee.setParaList(this.GetInveParaById(invefee.getId(), actDate));
		}
        //上一年度最后一天
        Calendar cale = Calendar.getInstance();
        cale.setTime(actDate);
        cale.add(Calendar.YEAR, -1);
        // Rolls back one year and jumps to that year's last day. For example, 2024-03-15 becomes
        // 2023-12-31, because 2023 has 365 days and DAY_OF_YEAR is set to 365. This date is the
        // year-start baseline for the period comparisons below.
        cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date lastYearEndDay = cale.getTime();
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		PortClsCache clsPortCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        AssetStatsService assetAPI = new AssetStatsService();
        assetAPI.setDbConn(this.getDbConn());
        AssetReportStatistic reportAPI = new AssetReportStatistic();
        reportAPI.setDbConn(this.getDbConn());
        InveFeeApiService inveApi = new InveFeeApiService();
        inveApi.setDbConn(this.getDbConn());
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(this.getDbConn());
        List<InveFee> shfyList = new ArrayList<InveFee>();
        // Virtual fee records for this portfolio and date are cleared once, before any fee is
        // evaluated.
        deleteVirtualFee(portCode, " ", actDate);
        for(int i=0; i<inveFeeList.size(); i++){
			Date chargingBaseDate = null;
        	boolean flag = false;//已归入收益分享费列表的标识
        	InveFee inveFee = inveFeeList.get(i);
			// Fees whose day type does not match the accrual date are skipped entirely. The
			// xnyjbcOnly flag is copied only after this check, so it reflects the last fee that
			// passed it.
			if(inveFeeUtil.IsDvDayType(inveFee, accDate)){
				//同步费用工具类的标识
				xnyjbcOnly = inveFeeUtil.xnyjbcOnly;
				List<InvePara> paraList = inveFee.getParaList();
				for(InvePara invePara : paraList){
					// The first non-blank shfy or jfjzKCFY parameter files the fee under
					// performance sharing and stops the scan. A chargingBaseDate parameter after
					// it in the list is therefore never read.
					if((invePara.getC_PARA_CODE().equals("shfy") && !StringUtil.IsNullOrEmptyT(invePara.getC_PARA_VALUE()))
							|| (invePara.getC_PARA_CODE().equals("jfjzKCFY") && !StringUtil.IsNullOrEmptyT(invePara.getC_PARA_VALUE()))){
						//收益分享费
						shfyList.add(inveFee);
						flag = true;
						break;
					}
					if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
						chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);//提前计算好计费日期
					}
				}
				double dwjz = 0;
				if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){//业绩比较、单位净值大于N费用计提时
					// When no charging base date exists, or it falls on the accrual date, NAV
					// comes from the live asset statistics. Otherwise it comes from the report
					// figures for that base date.
					if(YssFun.dateDiff((chargingBaseDate != null ? chargingBaseDate : accDate), accDate) == 0){
						dwjz = assetAPI.unitNetValue(portCode, accDate);
					}else{
						dwjz = reportAPI.unitNetValue(portCode, chargingBaseDate);
					}
					// A performance-sharing fee with unit NAV below 1 is dropped from shfyList, so
					// it is accrued neither here nor in the final append.
					if(dwjz < 1 && shfyList.contains(inveFee)){
						//当净值<1且存在绩效分类参数时
						shfyList.remove(inveFee); //不计提收益分享费用
						continue;
					}
					// A performance-sharing fee above 1 stays only in shfyList. It reaches the
					// result through resetInveFee at the end, so it is skipped here to avoid
					// adding it twice.
					if(dwjz > 1){
						if(shfyList.contains(inveFee)){
							continue; //计提收益分享费用
						}else{
							inveFeeListLast.add(inveFee);
						}
					}else if(dwjz == 1){
						if(!shfyList.contains(inveFee) && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())){
							inveFeeListLast.add(inveFee); //计提业绩比较基准
						}else if(!shfyList.contains(inveFee) && "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){
							continue; //净值无触及点时，不计提DY费用
						}
					}
				}else{
					// Performance-sharing fees outside the two NAV-threshold prefixes pass neither
					// branch here. They are accrued only through the shfyList append at the end.
					if(!flag && chargingBaseDate == null){
						inveFeeListLast.add(inveFee);//如果计费日期为空，则直接计提
						continue;
					}else if(!flag && chargingBaseDate != null){
						// A prefix of a single space, not an empty string, is treated as "no
						// charging precondition".
						if(" ".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_WJFQT".equals(inveFee.getC_CHARGING_PRE())){
							inveFeeListLast.add(inveFee);//如果计费日期不为空且费用前缀为空或无净值 则直接计提
							continue;
						}else if("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩期初比较 则校验计提日净值是否不小于年初净值，不小于则计提
							Date buildDate = null;
							PortCls clsPort = null;
							// A blank share class code means the fee applies to the whole
							// portfolio, so the portfolio build date is used. Otherwise the class
							// listing date is used.
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								buildDate = YssFun.toDate(port.getD_BUILD());//成立日期
							}else{
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;
							// The baseline is chosen in this order. If the build or listing date
							// equals the accrual date, the baseline is 1. If it falls after last
							// year's end, the NAV on that date is used. Otherwise the NAV on last
							// year's last day is used.
							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用净值为期初成立
								qcdwjz = 1;
							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用净值为期初为成立日的净值
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcdwjz = reportAPI.unitNetValue(portCode, buildDate);
								}else{
									qcdwjz = reportAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
								}
							}else{//实际使用净值为上一年度最后一天的净值
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcdwjz = reportAPI.unitNetValue(portCode, lastYearEndDay);
								}else{
									qcdwjz = reportAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
								}
							}
							// A tie counts as meeting the baseline, so the fee is accrued when NAV
							// equals the year-start value.
							if(dwjz >= qcdwjz){
								inveFeeListLast.add(inveFee);
							}
							continue;
						}else if("YYFY_JFQT_XYQCLJBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩累计期初比较 则校验计提日累计净值是否不小于年初累计净值，不小于则计提
							Date buildDate = null;
							PortCls clsPort = null;
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								buildDate = YssFun.toDate(port.getD_BUILD());//成立日期
							}else{
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;
							double qcljdwjz = 0;
							double ljdwjz =0;
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								ljdwjz = reportAPI.getLjdwjzValue(portCode, chargingBaseDate, dwjz);
							}else{
								ljdwjz = reportAPI.getLjdwjzValue(portCode,inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
							}
							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用累计净值为期初成立
								qcljdwjz = 1;
							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用累计净值为期初为成立日的累计净值
								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, buildDate, qcdwjz);
								}else{
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate, qcdwjz);
								}
							}else{//实际使用累计净值为上一年度最后一天的累计净值
								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, lastYearEndDay, qcdwjz);
								}else{
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay, qcdwjz);
								}
							}
							// This branch compares accumulated NAV rather than unit NAV. The unit
							// NAV at each date is passed in so the accumulated value can be
							// derived from it.
							if(ljdwjz >= qcljdwjz){
								inveFeeListLast.add(inveFee);
							}
							continue;
						}
					}
				}
			}else{
				continue;
			}
		}
        // Performance-sharing fees always follow the directly accrued fees in the result, in the
        // order produced by resetInveFee.
        if(!shfyList.isEmpty()){
        	//排序
        	inveFeeListLast.addAll(resetInveFee(shfyList));
        }
        return inveFeeListLast;
	}

	
	/**
	 * 查询投资运营费用方案（风险准备金）
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeRiskReserve(String portCode, Date actDate) throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		
		// Only fees linked to the RiskReserve voucher are selected, the opposite of the filter in
		// queryInveFee.
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
			.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ")
	  		.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = 'RiskReserve') ");
		Object[] params = new Object[] {portCode, actDate, actDate}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		
		// Unlike queryInveFee, this returns the query result itself, so callers may receive null.
		if(null == inveFeeList || inveFeeList.isEmpty()){
			return inveFeeList;
		}
		for(InveFee invefee : inveFeeList){
			// Parameters are loaded without the accrual date in this overload.
			invefee.setParaList(this.GetInveParaById(invefee.getId()));
		}
		return inveFeeList;
	}
	
	/**
	 * 查询投资运营费用方案（风险准备金）
	 * @param portCode
	 * @param actDate
	 * @param vchCode
	 * @return
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeRiskReserve(String portCode, Date actDate, String vchCode) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		
		// The voucher code is bound as a parameter. There is no C_DV_FINAL filter here, unlike the
		// other two queries.
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
	  		.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = new Object[] {portCode, actDate, actDate, vchCode}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		
		if(null != inveFeeList && !inveFeeList.isEmpty()){
			for(InveFee invefee : inveFeeList){
				invefee.setParaList(this.GetInveParaById(invefee.getId()));
			}
		}
		
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
        //上一年度最后一天
        Calendar cale = Calendar.getInstance();
        cale.setTime(accDate);
        cale.add(Calendar.YEAR, -1);
        cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date lastYearEndDay = cale.getTime();
		// Any exception in the evaluation is logged by message only, and the fees accepted so far
		// are returned.
		try{
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portEntity = portCache.getCacheByKey(port);
			PortClsCache clsPortCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
	        AssetStatsService assetAPI = new AssetStatsService();
	        assetAPI.setDbConn(this.getDbConn());
	        AssetReportStatistic reportAPI = new AssetReportStatistic();
	        reportAPI.setDbConn(this.getDbConn());
	        InveFeeApiService inveApi = new InveFeeApiService();
	        inveApi.setDbConn(this.getDbConn());
			if(null != inveFeeList && !inveFeeList.isEmpty()){
		        for(int i=0; i<inveFeeList.size(); i++){
		        	Date chargingBaseDate = null;
		        	InveFee inveFee = inveFeeList.get(i);
    				List<InvePara> paraList = inveFee.getParaList();
    				for(InvePara invePara : paraList){
    					if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
    						chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);//提前计算好计费日期
    					}
    				}
    				double dwjz = 0;
    				if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){//业绩比较、单位净值大于N费用计提时
    					if(YssFun.dateDiff((chargingBaseDate != null ? chargingBaseDate : accDate), accDate) == 0){
    						dwjz = assetAPI.unitNetValue(portCode, accDate);
    					}else{
    						dwjz = reportAPI.unitNetValue(portCode, chargingBaseDate);
    					}
    					// Here every fee above 1 is accrued, because no performance-sharing split
    					// is applied. At exactly 1 only XYYBJT is accrued, and DWJZDY is not.
    					if(dwjz > 1){
    						inveFeeListLast.add(inveFee);
    					}else if(dwjz == 1){
    						if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())){
    							inveFeeListLast.add(inveFee); //计提业绩比较基准
    						}
    					}
    				}else{
    					// A fee without a charging base date is accrued unconditionally.
    					if(chargingBaseDate == null){
    						inveFeeListLast.add(inveFee);//如果计费日期为空，则直接计提
    						continue;
    					}else if(chargingBaseDate != null){
    						if(" ".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_WJFQT".equals(inveFee.getC_CHARGING_PRE())){
    							inveFeeListLast.add(inveFee);//如果计费日期不为空且费用前缀为空或无净值 则直接计提
    							continue;
    						}else if("YYFY_JFQT_XYQCLJBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩累计期初比较 则校验计提日累计净值是否不小于年初累计净值，不小于则计提
    							Date buildDate = null;
    							PortCls clsPort = null;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								buildDate = YssFun.toDate(portEntity.getD_BUILD());//成立日期
    							}else{
    								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
    								buildDate = clsPort.getD_TO_LIST();
    							}
    							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
    							double qcdwjz = 0;
    							double qcljdwjz = 0;
    							double ljdwjz =0;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								ljdwjz = reportAPI.getLjdwjzValue(portCode, chargingBaseDate, dwjz);
    							}else{
    								ljdwjz = reportAPI.getLjdwjzValue(portCode,inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
    							}
    							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用累计净值为期初成立
    								qcljdwjz = 1;
    							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用累计净值为期初为成立日的累计净值
    								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, buildDate, qcdwjz);
    								}else{
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate, qcdwjz);
    								}
    							}else{//实际使用累计净值为上一年度最后一天的累计净值
    								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, lastYearEndDay, qcdwjz);
    								}else{
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay, qcdwjz);
    								}
    							}
    							// A tie on accumulated NAV counts as meeting the year-start
    							// baseline.
    							if(ljdwjz >= qcljdwjz){
    								inveFeeListLast.add(inveFee);
    							}
    						}else if("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩期初比较 则校验计提日净值是否不小于年初净值，不小于则计提
    							Date buildDate = null;
    							PortCls clsPort = null;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								buildDate = YssFun.toDate(portEntity.getD_BUILD());//成立日期
    							}else{
    								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
    								buildDate = clsPort.getD_TO_LIST();
    							}
    							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
    							double qcdwjz = 0;
    							if(YssFun.dateDiff(accDate, buildDate) == 0){//实际使用净值为期初成立
    								qcdwjz = 1;
    							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用净值为期初为成立日的净值
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcdwjz = reportAPI.unitNetValue(port, buildDate);
    								}else{
    									qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), buildDate);
    								}
    							}else{//实际使用净值为上一年度最后一天的净值
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcdwjz = reportAPI.unitNetValue(port, lastYearEndDay);
    								}else{
    									qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
    								}
    							}
    							// A fee is accrued when unit NAV at the base date is at least the
    							// baseline chosen above.
    							if(dwjz >= qcdwjz){
    								inveFeeListLast.add(inveFee);
    							}
    						}
    					}
    				}
    			}
    		}else{
    			// With no matching fees the result is an empty list rather than null.
    			return inveFeeListLast;
    		}
		}catch(Exception e){
			logger.log(e.getMessage());
		}
		
		return inveFeeListLast;
	}
}
