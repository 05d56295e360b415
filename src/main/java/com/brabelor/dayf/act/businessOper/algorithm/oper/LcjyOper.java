/*
 * Runs per-trade calculations for a trading business line, taking a list of SecTradeEntity and
 * returning results that line up with the input list by position. The cost, fair-value and
 * impairment operations hand the work to a JqsfOper built for the same port and date. Before that,
 * when a summary parameter allows it, they give the delegate a map of pre-summed quantities and
 * amounts read by kfjyhbjjHltz or kfjyhbjjHltzAndMr. jjcbOper and jjhbfxOper split the trades by
 * trade date and run one delegate per date. The interest operations work out an accrued amount
 * from stock statistics when the trade carries none, and the condition methods write boolean
 * keywords onto each trade. All of them read settings from actParams.actSummaryParams and share
 * the connection from getDbConn().
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.func.fi.adm.FiHundFactorService;
import com.brabelor.pub.func.fi.pojo.FiHundIntFactorBean;

import dataservice.comm.pojo.SecBase;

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
 * Relies on the inherited port, accDate, bizElement, entityElement, actParams, detailLog and
 * logger, and on getDbConn(). The operations below read these values, so they need to be populated
 * before any operation runs.
 */
public class LcjyOper extends AbAlgorithmOper{

    /**
     * Only passes the portfolio code and accounting date to the base class. No other state is set
     * here.
     */
    public LcjyOper(String port, Date accDate) {
		super(port, accDate);
	}

    /**
     * 卖出成本计算算法
     */
    public List<Object> mccbOper(List<SecTradeEntity> entityPojos) {
    	
    	// Stays null if an exception is caught before a result is returned. In that case the
    	// method logs the error and returns null rather than a partial list.
    	List<Object> returnList = null;
    	
    	//调用卖出算法
    	JqsfOper algoOper = new JqsfOper(port,
    			accDate);
    	
    	// Gives the delegate the same business, entity and parameter context as this object.
    	// actParams and bizElement are also assigned directly once the connection is set.
    	algoOper.initVariable(bizElement, entityElement, actParams);
		algoOper.setDetailLog(detailLog);
    	
		try {
        	
        	// The delegate uses this object's connection, so its queries run on the same
        	// connection as the pre-computation queries below.
        	algoOper.setDbConn(getDbConn());
        	algoOper.actParams = actParams;
        	algoOper.bizElement = bizElement;
        	
        	//导入参数
        	String subParam = actParams.actSummaryParams.get(VocabularyConsts.AO_JJ_JYHBETF);
        	//导入需要提前考虑的核算代码
        	if (bizElement.getBusinessCode().name().equals("JJJY_SH") || bizElement.getBusinessCode().name().equals("CWSS_SHQR")) {
        		// For the JJJY_SH and CWSS_SHQR business codes the switch comes from
        		// AO_JJ_HS_SHZMRZQ instead of AO_JJ_JYHBETF. These same codes later use the query
        		// that also sums JJJY_BUY rows.
        		subParam = actParams.actSummaryParams.get("AO_JJ_HS_SHZMRZQ");
        	}
        	// Compared case-insensitively with ZRJQ in the condition below. It is only reached
        	// when subParam is non-null and not JIA, because && stops at the first false operand.
        	String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
        	
        	//如果参数的值不为空且不为否，且成本结转方式不为ZRJQ，则进行提前计算金额
        	if (subParam != null && !VocabularyConsts.JIA.equals(subParam) && !cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
        		
				// Builds a comma-separated code list that starts with a comma. For example, trades
				// A (JJ_KFS_HBX_JY), B (another variety) and C (JJ_KFS_HBX_JY) give ",A,C". A code
				// is appended again each time it occurs.
				String secCodes="";
				for (Object object : entityPojos) {// 交易品种为开放式交易型货币基金
					SecTradeEntity eachEntity = (SecTradeEntity) object;
					// Only trades whose variety equals JJ_KFS_HBX_JY add codes. If none do, no
					// modify result is set and the delegate runs on its own figures.
					if (eachEntity.getSecVariety().equals(
							VocabularyConsts.JJ_KFS_HBX_JY)) {
						secCodes=secCodes+","+eachEntity.getSecCode();
					}
				}
				if (!StringUtil.IsNullOrEmpty(secCodes)) {
					// Drops the leading comma, so ",A,C" becomes "A,C", ready for split(",") in
					// the query methods.
					secCodes=secCodes.substring(1, secCodes.length());
				
					HashMap<String, ArithResult> arithResultMap=null;
					
					//普通业务
			    	if(!bizElement.getBusinessCode().name().equals("JJJY_SH") && !bizElement.getBusinessCode().name().equals("CWSS_SHQR")) {
						 // This branch is only reached when the cost mode is not ZRJQ, so
						 // kfjyhbjjHltz queries accDate itself and reads only DJPX_HLTZ rows.
						 arithResultMap = kfjyhbjjHltz(secCodes,AccountItems.ZQTZ_CB.name());
			    	}else {
			    		// JJJY_SH and CWSS_SHQR also pull JJJY_BUY rows, always on accDate.
			    		arithResultMap = kfjyhbjjHltzAndMr(secCodes,AccountItems.ZQTZ_CB.name());
			    	}
				
					
					// Passes the map, keyed by security code joined to C_DTA_CODE, to the delegate
					// before its calculation runs.
					algoOper.setModifyResult(arithResultMap);
				}
				// Runs in both branches, so the delegate always computes the result. The parameter
				// only decides whether the pre-computed map is handed over first.
				returnList = algoOper.mccbOper(entityPojos);
	        	return returnList;
        		
        	}else {
        		return algoOper.mccbOper(entityPojos);
        	}
        	
        } catch (Exception e) {
        	logger.log("理财交易业务核算计算处理:根据参数【计算投资交易型货币ETF卖出成本加权算法金额余额是否包含当日分红转投】计算卖出成本出错", e);
        }
		
		// Only reached after a caught exception, when returnList is still null.
		return returnList;
    }
    
    
    /**
     * 成本类基金算法
     */
    public List<Object> jjcbOper(List<SecTradeEntity> secTradeEntity) {
    	// Returns null for null or empty input. Only the first element's type is checked.
    	if (secTradeEntity == null || secTradeEntity.isEmpty() || !(secTradeEntity.get(0) instanceof SecTradeEntity))
			return null;
    	
    	List<Object> returnObjectList = new ArrayList<>();
    	Map<SecTradeEntity, Object> resultMap = new HashMap<>();
    	// Groups trades by exact Date value. Two trades on the same day with different time parts
    	// therefore land in separate groups.
    	Map<Date, List<SecTradeEntity>> dateMap = new HashMap<>();
    	for (SecTradeEntity entityPojo : secTradeEntity) { // 根据交易日期分组
			if(dateMap.containsKey(entityPojo.getTradeDate())) 
				dateMap.get(entityPojo.getTradeDate()).add(entityPojo);
			else{
				List<SecTradeEntity> list = new ArrayList<>();
				list.add(entityPojo);
				dateMap.put(entityPojo.getTradeDate(), list);
			}
		}
    	// HashMap gives no fixed key order, so date groups run in any order. The final loop puts
    	// the results back into input order.
    	for (Date tradeDate : dateMap.keySet()) { // 套入算法计算,得出结果
    		List<SecTradeEntity> entityPojos = dateMap.get(tradeDate);
			try {
				List<Object> returnList = null;
				// Each group's delegate is dated one day before that group's trade date, via
				// YssFun.addDay with -1, rather than on accDate.
				JqsfOper algoOper = new JqsfOper(port, YssFun.addDay(tradeDate, -1));
				algoOper.initVariable(bizElement, entityElement, actParams);
				algoOper.setDetailLog(detailLog);
				algoOper.setDbConn(getDbConn());
				algoOper.actParams = actParams;
				algoOper.bizElement = bizElement;
				returnList = algoOper.mccbOper(entityPojos);
				for (SecTradeEntity entityPojo : entityPojos) {
					// Maps results back by position: the result at the trade's index within its
					// group belongs to that trade. indexOf uses SecTradeEntity.equals, so trades
					// that compare equal share the first one's result.
					resultMap.put(entityPojo, returnList.get(entityPojos.indexOf(entityPojo)));
				}
			} catch (Exception e) {
	        	logger.log("理财交易业务核算计算处理:根据参数【计算投资交易型货币ETF卖出成本加权算法金额余额是否包含当日分红转投】计算卖出成本出错", e);
	        	// Unlike mccbOper, the failure is rethrown as a RuntimeException after logging.
	        	throw new RuntimeException(e);
			}
		}
    	for (SecTradeEntity entityPojo : secTradeEntity) { // 将结果归位返回
    		// A date group whose calculation threw stops the whole calculation, so every trade
    		// here has its result in resultMap, and the output keeps input order and length.
    		returnObjectList.add(resultMap.containsKey(entityPojo) ? resultMap.get(entityPojo) : new ArithResult(entityPojo.getJysl(), 0.0, 0.0));
		}
    	return returnObjectList;
    }
    
    /**
     * 红利分配
     */
    public List<Object> jjhbfxOper(List<SecTradeEntity> secTradeEntity) {
    	// Same guard and date grouping as jjcbOper. Null or empty input returns null.
    	if (secTradeEntity == null || secTradeEntity.isEmpty() || !(secTradeEntity.get(0) instanceof SecTradeEntity))
			return null;
    	
    	List<Object> returnObjectList = new ArrayList<>();
    	Map<SecTradeEntity, Object> resultMap = new HashMap<>();
    	Map<Date, List<SecTradeEntity>> dateMap = new HashMap<>();
    	for (SecTradeEntity entityPojo : secTradeEntity) { // 根据交易日期分组
			if(dateMap.containsKey(entityPojo.getTradeDate())) 
				dateMap.get(entityPojo.getTradeDate()).add(entityPojo);
			else{
				List<SecTradeEntity> list = new ArrayList<>();
				list.add(entityPojo);
				dateMap.put(entityPojo.getTradeDate(), list);
			}
		}
    	for (Date tradeDate : dateMap.keySet()) { // 套入算法计算,得出结果
    		List<SecTradeEntity> entityPojos = dateMap.get(tradeDate);
			try {
				List<Object> returnList = null;
				// Here the delegate is a JjjyOper dated on the trade date itself. The previous day
				// is passed separately to calcZqhbFxJeOrSlForJyjs.
				JjjyOper algoOper = new JjjyOper(port, tradeDate);
				algoOper.initVariable(bizElement, entityElement, actParams);
				algoOper.setDetailLog(detailLog);
				algoOper.setDbConn(getDbConn());
				algoOper.actParams = actParams;
				algoOper.bizElement = bizElement;
				returnList = algoOper.calcZqhbFxJeOrSlForJyjs(entityPojos, YssFun.addDay(tradeDate, -1));
				for (SecTradeEntity entityPojo : entityPojos) {
					// Positional mapping as in jjcbOper: the delegate's list is read at each
					// trade's index within the group.
					resultMap.put(entityPojo, returnList.get(entityPojos.indexOf(entityPojo)));
				}
			} catch (Exception e) {
	        	logger.log("理财交易业务核算计算处理:根据参数【计算投资交易型货币ETF卖出成本加权算法金额余额是否包含当日分红转投】计算卖出成本出错", e);
	        	// Rethrown, so one failing date group aborts the whole call.
	        	throw new RuntimeException(e);
			}
		}
    	for (SecTradeEntity entityPojo : secTradeEntity) { // 将结果归位返回
    		// The fallback ArithResult carries the trade quantity with both money amounts at zero.
    		// It applies only to trades with no mapped result.
    		returnObjectList.add(resultMap.containsKey(entityPojo) ? resultMap.get(entityPojo) : new ArithResult(entityPojo.getJysl(), 0.0, 0.0));
		}
    	return returnObjectList;
    }
    
    /**
     * 公允变动计算算法
     */
    public List<Object> zqtzGybdOper(List<SecTradeEntity> entityPojos) {
    	
    	// Same flow as mccbOper, calling the delegate's zqtzGybdOper instead of its mccbOper.
    	List<Object> returnList = null;
    	
    	//调用卖出算法
    	JqsfOper algoOper = new JqsfOper(port,
    			accDate);
    	
    	algoOper.initVariable(bizElement, entityElement, actParams);
		algoOper.setDetailLog(detailLog);
    	
		try {
        	
        	algoOper.setDbConn(getDbConn());
        	algoOper.actParams = actParams;
        	algoOper.bizElement = bizElement;
        	
        	//导入参数
        	String subParam = actParams.actSummaryParams.get(VocabularyConsts.AO_JJ_JYHBETF);
        	//导入需要提前考虑的核算代码
        	if (bizElement.getBusinessCode().name().equals("JJJY_SH") || bizElement.getBusinessCode().name().equals("CWSS_SHQR")) {
        		subParam = actParams.actSummaryParams.get("AO_JJ_HS_SHZMRZQ");
        	}
        	String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
        	
        	//如果参数的值不为空且不为否，且成本结转方式不为ZRJQ，则进行提前计算金额
        	if (subParam != null && !VocabularyConsts.JIA.equals(subParam) && !cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
        		
				String secCodes="";
				for (Object object : entityPojos) {// 交易品种为开放式交易型货币基金
					SecTradeEntity eachEntity = (SecTradeEntity) object;
					if (eachEntity.getSecVariety().equals(
							VocabularyConsts.JJ_KFS_HBX_JY)) {
						secCodes=secCodes+","+eachEntity.getSecCode();
					}
				}
				if (!StringUtil.IsNullOrEmpty(secCodes)) {
					secCodes=secCodes.substring(1, secCodes.length());
				
					HashMap<String, ArithResult> arithResultMap=null;
					
					if(!bizElement.getBusinessCode().name().equals("JJJY_SH") && !bizElement.getBusinessCode().name().equals("CWSS_SHQR")) {
						 // With ZQTZ_GYBD as the item, kfjyhbjjHltz fills only the quantity of
						 // each entry. The money fields are copied only for ZQTZ_CB.
						 arithResultMap = kfjyhbjjHltz(secCodes,AccountItems.ZQTZ_GYBD.name());
			    	}else {
			    		arithResultMap = kfjyhbjjHltzAndMr(secCodes,AccountItems.ZQTZ_GYBD.name());
			    	}
				
					algoOper.setModifyResult(arithResultMap);
				}
				// Runs whether or not the map was set, as in mccbOper.
				returnList = algoOper.zqtzGybdOper(entityPojos);
	        	return returnList;
        		
        	}else {
        		return algoOper.zqtzGybdOper(entityPojos);
        	}
        	
        } catch (Exception e) {
        	logger.log("理财交易业务核算计算处理:根据参数【计算投资交易型货币ETF卖出成本加权算法金额余额是否包含当日分红转投】计算卖出公允变动出错", e);
        }
		
		return returnList;
    }
    
    /**
     * 减值准备计算算法
     */
    public List<Object> jzzbOper(List<SecTradeEntity> entityPojos) {
    	
    	List<Object> returnList = null;
    	
    	//调用卖出算法
    	JqsfOper algoOper = new JqsfOper(port,
    			accDate);
    	
    	algoOper.initVariable(bizElement, entityElement, actParams);
		algoOper.setDetailLog(detailLog);
    	
		try {
        	
        	algoOper.setDbConn(getDbConn());
        	// bizElement is not reassigned here, and the business-code switch of mccbOper is
        	// absent, so AO_JJ_JYHBETF alone decides the pre-computation.
        	algoOper.actParams = actParams;
        	
        	//导入参数
        	String subParam = actParams.actSummaryParams.get(VocabularyConsts.AO_JJ_JYHBETF);
        	
        	//如果参数的值不为空且不为否，则进行提前计算金额
        	if (subParam != null && !VocabularyConsts.JIA.equals(subParam)) {
        		
				String secCodes="";
				for (Object object : entityPojos) {// 交易品种为开放式交易型货币基金
					SecTradeEntity eachEntity = (SecTradeEntity) object;
					if (eachEntity.getSecVariety().equals(
							VocabularyConsts.JJ_KFS_HBX_JY)) {
						secCodes=secCodes+","+eachEntity.getSecCode();
					}
				}
				if (!StringUtil.IsNullOrEmpty(secCodes)) {
					secCodes=secCodes.substring(1, secCodes.length());
				
					// JZZB is not ZQTZ_CB, so the entries carry quantity only.
					HashMap<String, ArithResult> arithResultMap = kfjyhbjjHltz(secCodes,AccountItems.JZZB.name());
					
					algoOper.setModifyResult(arithResultMap);
				}
				returnList = algoOper.jzzbOper(entityPojos);
	        	return returnList;
        		
        	}else {
        		return algoOper.jzzbOper(entityPojos);
        	}
        	
        } catch (Exception e) {
        	// Logs and falls through to return null, as in mccbOper.
        	logger.log("理财交易业务核算计算处理:根据参数【计算投资交易型货币ETF卖出成本加权算法金额余额是否包含当日分红转投】计算卖出减值准备出错", e);
        }
		
		return returnList;
    }
    
    //理财交易投资交易型货币基金红利再投科目
    public HashMap<String, ArithResult> kfjyhbjjHltz(String secCodes,String daiCode) throws Exception{
		
		// Stays empty if the query returns no rows, and the empty map is still returned to the
		// caller.
		HashMap<String,ArithResult> resultMap=new HashMap<String,ArithResult>();

	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String sql = "";

	    try {
            //导入参数
            String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
            Date statsDate = null;
            
            //成本结转方式为ZRJQ时取前一天的数据
            if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
                // With ZRJQ and accounting date D, the statistics date becomes D minus one day.
                // Any other mode keeps D.
                statsDate = YssFun.addDay(accDate,-1);
            } else {
                statsDate = accDate;
            }
	    	
			conn = getDbConn();
			
			// The query has six placeholders: port, date and code array for the checked
			// T_D_AI_ACT_VAL branch, then the same three for R_D_AI_ACT_VAL. They are bound below
			// in exactly that order.
			sql = buildQuerySql();
	        pstmt = conn.prepareStatement(sql);
	        
	        OraDbTool dbTool = OraDbTool.newInstance();
	        
	        // 组合参数并传入
	        int i = 1;
	        pstmt.setString(i++,port);
	        pstmt.setDate(i++, YssFun.toSqlDate(statsDate));
	        // The split codes go in as one array parameter, matched through TABLE(?) instead of a
	        // literal IN list.
	        pstmt.setArray(i++, dbTool.sqlOverLongCondition(secCodes.split(","), conn));
	        pstmt.setString(i++,port);
	        pstmt.setDate(i++, YssFun.toSqlDate(statsDate));
	        pstmt.setArray(i++, dbTool.sqlOverLongCondition(secCodes.split(","), conn));
	        rs = pstmt.executeQuery();
			
	        while (rs.next()) {
	        	ArithResult arithResult=new ArithResult();
	        	arithResult.setAmount(rs.getDouble("N_AMOUNT"));
                // Money fields are set only when daiCode is ZQTZ_CB. For other items they keep
                // ArithResult's defaults.
                if (daiCode.equals(AccountItems.ZQTZ_CB.name())) {
                    arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
                    arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
                }
                
	            // The key is the security code directly followed by C_DTA_CODE, with no separator.
	            // GROUP BY makes each pair unique, so no entry is overwritten.
	            resultMap.put(rs.getString("C_SEC_CODE")+rs.getString("C_DTA_CODE"), arithResult);                
            }
	        
	        return resultMap;
		}catch (Exception ex) {
	        // Any failure, including SQL errors, is rethrown as DataAccessException with the
	        // message prefixed.
	        throw new DataAccessException("查询当日开放式交易货币基金红利投资失败：" + ex.getMessage(), ex);
	    } finally {
	    	// Closes only the result set and the statement. The connection from getDbConn() stays
	    	// open for the caller.
	    	DBUtils.cleanUp(rs, pstmt);
	    }
	}
    
    /**
     * Same binding and mapping as kfjyhbjjHltz, but it always uses accDate whatever the cost mode,
     * and it runs buildQueryVchSql, which also includes JJJY_BUY rows.
     */
    public HashMap<String, ArithResult> kfjyhbjjHltzAndMr(String secCodes, String daiCode) throws Exception{
		
		HashMap<String,ArithResult> resultMap=new HashMap<String,ArithResult>();

	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String sql = "";

	    try {
            conn = getDbConn();
			
			sql = buildQueryVchSql();
	        pstmt = conn.prepareStatement(sql);
	        
	        OraDbTool dbTool = OraDbTool.newInstance();
	        
	        // 组合参数并传入
	        int i = 1;
	        pstmt.setString(i++,port);
	        // No ZRJQ adjustment here, so the date placeholders always get accDate.
	        pstmt.setDate(i++, YssFun.toSqlDate(accDate));
	        pstmt.setArray(i++, dbTool.sqlOverLongCondition(secCodes.split(","), conn));
	        pstmt.setString(i++,port);
	        pstmt.setDate(i++, YssFun.toSqlDate(accDate));
	        pstmt.setArray(i++, dbTool.sqlOverLongCondition(secCodes.split(","), conn));
	        rs = pstmt.executeQuery();
			
	        while (rs.next()) {
	        	ArithResult arithResult=new ArithResult();
	        	arithResult.setAmount(rs.getDouble("N_AMOUNT"));
                if (daiCode.equals(AccountItems.ZQTZ_CB.name())) {
                    arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
                    arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
                }
                
	            resultMap.put(rs.getString("C_SEC_CODE")+rs.getString("C_DTA_CODE"), arithResult);                
            }
	        
	        return resultMap;
		}catch (Exception ex) {
	        throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
	    } finally {
	    	DBUtils.cleanUp(rs, pstmt);
	    }
   
	}
    
    /**
     * 查询开放式交易型货币基金红利再投的成本数据
     */
    private String buildQuerySql() {
    	// Sums quantity, original money and portfolio money per security and C_DTA_CODE over two
    	// sources: checked rows (N_CHECK_STATE = 1) from T_D_AI_ACT_VAL and all matching rows from
    	// R_D_AI_ACT_VAL. Only DJPX_HLTZ rows of item ZQTZ_CB for variety JJ_KFS_HBX_JY are
    	// counted. For example, rows of 100 and 50 units for one pair sum to a single row with
    	// N_AMOUNT 150. The item is fixed in the SQL; callers' daiCode only picks which fields get
    	// copied.
    	StringBuffer buff = new StringBuffer();
    	buff.append(" SELECT C_SEC_CODE, C_DTA_CODE, SUM(N_AMOUNT) AS N_AMOUNT, SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM ( ");
    	buff.append(" SELECT A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_SEC_CODE, A.C_DTA_CODE ");
        buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
        buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.N_CHECK_STATE = 1");
        buff.append(" AND C_DVA_ITEM_CODE = 'DJPX' AND C_DT_CODE = 'DJPX_HLTZ' AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buff.append(" AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND C_SEC_VAR_CODE = 'JJ_KFS_HBX_JY' ");
        buff.append(" UNION ALL ");
        buff.append(" SELECT A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_SEC_CODE, A.C_DTA_CODE ");
        buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
        buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
        buff.append(" AND C_DVA_ITEM_CODE = 'DJPX' AND C_DT_CODE = 'DJPX_HLTZ' AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buff.append(" AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND C_SEC_VAR_CODE = 'JJ_KFS_HBX_JY' ");
        buff.append(" ) GROUP BY C_SEC_CODE, C_DTA_CODE ");
        return buff.toString();
    }
    
    private String buildQueryVchSql() {
    	// Same shape as buildQuerySql, with item codes widened to DJPX and JJJY and types to
    	// DJPX_HLTZ and JJJY_BUY. Same-day buys are therefore summed in with the dividend
    	// reinvestments.
    	StringBuffer buff = new StringBuffer();
    	buff.append(" SELECT C_SEC_CODE, C_DTA_CODE, SUM(N_AMOUNT) AS N_AMOUNT, SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM ( ");
    	buff.append(" SELECT A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_SEC_CODE, A.C_DTA_CODE ");
        buff.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
        buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.N_CHECK_STATE = 1");
        buff.append(" AND C_DVA_ITEM_CODE IN ('DJPX','JJJY') AND C_DT_CODE IN ('DJPX_HLTZ','JJJY_BUY') AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buff.append(" AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND C_SEC_VAR_CODE = 'JJ_KFS_HBX_JY' ");
        buff.append(" UNION ALL ");
        buff.append(" SELECT A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_SEC_CODE, A.C_DTA_CODE ");
        buff.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
        buff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
        buff.append(" AND C_DVA_ITEM_CODE IN ('DJPX','JJJY') AND C_DT_CODE IN ('DJPX_HLTZ','JJJY_BUY') AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buff.append(" AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND C_SEC_VAR_CODE = 'JJ_KFS_HBX_JY' ");
        buff.append(" ) GROUP BY C_SEC_CODE, C_DTA_CODE ");
        return buff.toString();
    }


    /**
     * 计算卖出应收利息_证券
     * @param entityPojos
     * @return
     */
    public List<Object> cdyslxOper(List<SecTradeEntity> entityPojos){
    	// Gets one entry per trade while no exception occurs. On failure the list built so far is
    	// returned, so it can be shorter than the input.
    	List<Object> returnList = new ArrayList<Object>();
    	try {
    		double yslx = 0;
    		double yslxBalance = 0;
    		double amount = 0;
    		double mcsl = 0;
    		// 导入参数
    		String isCdyslx = actParams.actSummaryParams.get("AO_JJ_MCCDYSLX");
	        for (SecTradeEntity secTradeEntity : entityPojos) {
	        	// 取得接口运算出来的“应收利息-证券”
	    		yslx = secTradeEntity.getIncome();
	    		// Recomputes only for FIXED-income trades whose supplied income is exactly 0.
	    		// Every other trade keeps its supplied value.
	    		if("1".equalsIgnoreCase(isCdyslx) && 
	    				"FIXED".equals(secTradeEntity.getIncomeType()) && 
	    				yslx == 0 ){
		    		yslxBalance = 0;
		    		// Reads the YSLX_ZQ original-money balance for the trade date. Missing
		    		// statistics count as 0.
		    		List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
							secTradeEntity.getTradeDate(),
							secTradeEntity.getSecCode(), AccountItems.YSLX_ZQ.name());
		    		if (statsPojoList != null && statsPojoList.size()>0) {
		    			yslxBalance = statsPojoList.get(0).getArithResult().getOrigMoney();
		    		}
		    		amount = 0;
		    		// Reads the ZQTZ_CB holding quantity for the same trade date, again 0 when
		    		// missing.
		    		statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
							secTradeEntity.getTradeDate(),
							secTradeEntity.getSecCode(), AccountItems.ZQTZ_CB.name());
		    		if (statsPojoList != null && statsPojoList.size()>0) {
		    			amount = statsPojoList.get(0).getArithResult().getAmount().doubleValue();
		    		}
		    		mcsl = secTradeEntity.getJysl();
		    		// A zero sell quantity or a zero holding gives 0, so there is never a division
		    		// by zero.
		    		if (mcsl==0||amount==0) {
		    			yslx = 0;
		    		}else {
			    		// Example: a balance of 300.00, a holding of 1000 and a sale of 250 give
			    		// 300/1000*250 = 75.00, rounded to two places.
			    		yslx = YssFun.roundIt((yslxBalance / amount) * mcsl,2);
		    		}
	            }
	    		returnList.add(yslx);
			}
	        
        } catch (Exception e) {
      		e.printStackTrace();
        	logger.log("理财交易业务计算“应收利息_证券”出错!");
        }
        return returnList;
    }
    
    /**
     * 计算投资ETF时，申购现金差额调整扎差金额归入核算项目
     * @param entityPojos
     * @return
     * @throws SQLException
     */
    public List<Boolean> sgxjceOper(List<SecTradeEntity> entityPojos) throws SQLException{
    	
    	//调用卖出算法
    	JqsfOper algoOper = new JqsfOper(port,
    			accDate);
		algoOper.setDetailLog(detailLog);
		
		List<Boolean> result = new ArrayList<Boolean>();
		
    	try {
    		algoOper.setDbConn(getDbConn());
    		algoOper.actParams = actParams;
    		
    		// AO_JJ_ETF_001 equal to ZQTZ_ETF turns the balance check on. With any other value
    		// every trade gets false.
    		String subParam = actParams.actSummaryParams.get(VocabularyConsts.AO_JJ_ETF_001);
    		
    		//证券投资成本
    		String actItem = AccountItems.ZQTZ_CB.name();
    		boolean item = false;
    		
    		for (SecTradeEntity entity : entityPojos) {
    			
    			if(!VocabularyConsts.ZQTZ_ETF.equals(subParam)) {
    				item = false;
    			}else {
    				
        			// Built from the trade's own attributes, so each trade is checked against its
        			// own balance line.
        			SecStatsCondition statsCondition = buildStatsCond(entity, actItem);

        			// Takes the ZQTZ_CB balance at accDate, not the trade date, at the level
        			// configured for that item in actParams.actLevel.
        			ArithResult zqye = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
        					actItem, statsCondition, actParams.actLevel.get(actItem));
        			
        			//原币余额大于0
        			if(zqye.getOrigMoney()<=0) {
        				item = false;
        			}else {
        				item = true;
        			}
        			
    			}
    			result.add(item);
			}

        } catch (Exception e) {
        	// After a failure the partial list is returned, so later trades have no entry.
        	logger.log("投资ETF时，申购现金差额调整扎差金额归入核算项目出错", e);
		}
    	
    	return result;
    }

    /**
     * Replaces every null attribute with a single space so the condition carries no nulls. For
     * example, a trade with no currency gets cury " ".
     */
    private SecStatsCondition buildStatsCond(SecTradeEntity pojo, String accountItem) {
		SecStatsCondition statsCond = new SecStatsCondition();

		statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
		statsCond.setAccountItem(accountItem);
		statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
		statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
		statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
		statsCond.setSecVariety(pojo.getSecVariety() == null ? " " : pojo.getSecVariety());
		statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
		statsCond.setVarietyDue(pojo.getVarietyDue() == null ? " " : pojo.getVarietyDue());

		return statsCond;
	}
    
    /**
     * 设置费用代码
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> setFeeCode(List<SecTradeEntity> entityPojos) throws Exception{
    	
		for (SecTradeEntity pojo : entityPojos) {
			
			// Changes each trade in place, then returns the same list instance.
			pojo.setFeeCode(FeeConsts.QTL_MJQLX);
			
		}
    	
    	return entityPojos;
    }
    
    /**
     * 计算卖出应收利息
     * @param entityPojos
     * @return
     */
    public List<Object> mcYslxOper(List<SecTradeEntity> entityPojos) throws Exception{
    	List<Object> returnList = new ArrayList<Object>();
    	List<SecStatsPojo> statsPojoList = null;
    	double yslx = 0.00;
    	double mcsl = 0.00;
    	double yslxBalance = 0.00;
    	double jrccsl = 0.00;
    	//导入参数
    	String isCdyslx = actParams.actSummaryParams.get("AO_JJ_MCCDYSLX");
    	try {
    		for (SecTradeEntity pojo : entityPojos) {
    			// 取得接口运算出来的“应收利息-证券”
    			yslx = pojo.getIncome();
    			// Same recomputation rule as cdyslxOper, but the switch is compared with
    			// VocabularyConsts.ZHEN and the arithmetic uses YssD.
    			if (yslx == 0 && VocabularyConsts.ZHEN.equalsIgnoreCase(isCdyslx) && 
    					"FIXED".equals(pojo.getIncomeType()) ) {
    				mcsl = pojo.getJysl();
    				statsPojoList = SecStatsHandler.getInstance().statsSecStock(
    						getDbConn(), port, pojo.getTradeDate(), pojo.getSecCode(), AccountItems.YSLX_ZQ.name());
    				yslxBalance = (statsPojoList != null && !statsPojoList.isEmpty() ? statsPojoList.get(0).getArithResult().getOrigMoney() : 0.0);
    	    		
    	    		statsPojoList = SecStatsHandler.getInstance().statsSecStock(
    	    				getDbConn(), port, pojo.getTradeDate(), pojo.getSecCode(), AccountItems.ZQTZ_CB.name());
    	    		jrccsl = (statsPojoList != null && !statsPojoList.isEmpty() ? statsPojoList.get(0).getArithResult().getAmount().doubleValue() : 0.0);
    	    		
    	    		// Only a zero holding gives 0 directly; a zero sell quantity just multiplies
    	    		// to 0. Example: a balance of 120, a holding of 400 and a sale of 100 give
    	    		// 120/400*100 = 30.00.
    	    		yslx = (jrccsl == 0 ? 0 : YssD.round(YssD.mul(YssD.div(yslxBalance, jrccsl), mcsl), 2));
    			}
    			returnList.add(yslx);
    		}
		} catch (Exception e) {
			// Errors are logged and the partial list is returned.
			logger.log("理财交易业务计算“应收利息_证券”出错!",e);
		}
		
		return returnList;
    }
    
    /**
     * 计算成本法投资卖出应收利息
     * @param entityPojos
     * @return
     * @throws Exception 
     */
    public List<Object> mcYslxCbYfdOper(List<SecTradeEntity> entityPojos) throws Exception{
    	
    	// When this parameter equals JIA the method returns null instead of a list.
    	String param = actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
    	if(VocabularyConsts.JIA.equals(param)) {
			return null;
		}
		
    	List<Object> returnList = new ArrayList<Object>();
    	try {
    		double yslx = 0.0;
    		for (SecTradeEntity secTradeEntity : entityPojos) {
        		//取得接口运算出来的“应收利息-证券”
    			yslx = secTradeEntity.getIncome();
    			//接口未给出应收利息时重新计算
    			if(yslx==0){
    				double mcsl = secTradeEntity.getJysl();//交易数量
    				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
    				// The security comes from the SECBASE cache by trade code, and its N_FV_IR
    				// supplies the rate.
    				SecBase  secBase = secBaseCache.getCacheByKey(secTradeEntity.getSecCode());
    	    		// N_FV_IR is divided by 100, so a stored 3.65 becomes 0.0365.
    	    		double fv_ir = secBase.getN_FV_IR().doubleValue()/100;
    	    		double yslxBalance = 0.0;
    	    		List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
							secTradeEntity.getTradeDate(),
							secTradeEntity.getSecCode(), AccountItems.YSLX_ZQ.name());//YSLX_ZQ
    	    		if(statsPojoList != null && !statsPojoList.isEmpty()){
    	    			yslxBalance = statsPojoList.get(0).getArithResult().getOrigMoney();
    	    		}
    	    		double zrccsl = 0.0;//昨日持仓数量
    	    		// Yesterday's ZQTZ_CB quantity gives one day of interest, which is added to
    	    		// the YSLX_ZQ balance before the amount is shared out over today's holding.
    	    		Date zrDate = YssFun.addDay(secTradeEntity.getTradeDate(),-1);
    	    		statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
    	    				zrDate,secTradeEntity.getSecCode(), 
							AccountItems.ZQTZ_CB.name());//ZQTZ_CB
    	    		if(statsPojoList != null && !statsPojoList.isEmpty()){
    	    			zrccsl = statsPojoList.get(0).getArithResult().getAmount().doubleValue();
    	    		}
    	    		
    	    		double jrccsl = 0.0;
    	    		statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
    	    				secTradeEntity.getTradeDate(),secTradeEntity.getSecCode(), 
							AccountItems.ZQTZ_CB.name());//ZQTZ_CB
    	    		if(statsPojoList != null && !statsPojoList.isEmpty()){
    	    			jrccsl = statsPojoList.get(0).getArithResult().getAmount().doubleValue();
    	    		}
			    		// Example: a balance of 100.00 with 1000 units yesterday at fv_ir 0.0365
			    		// adds 1000*0.0001 = 0.10. With 1000 units today and a sale of 200, the
			    		// result is (100.10/1000)*200 = 20.02. A zero holding today gives 0.
			    		yslx = jrccsl == 0 ? 0:YssFun.roundIt(((yslxBalance+YssFun.roundIt(zrccsl*(fv_ir/365),2))/jrccsl)*mcsl,2);
    			}
	    		returnList.add(yslx);
	    		yslx = 0.0;
			}
		} catch (Exception e) {
			// Errors are logged twice, once with the exception and once with its message, and the
			// partial list is returned.
			logger.log("理财交易业务计算“应收利息_证券”出错!",e);
			logger.log(e.getMessage());
		}
		return returnList;
    }

    /**
     * 按利息调整日计算卖出应收利息
     * @param entityPojos
     * @return
     * @throws Exception 
     */
    public List<Object> myYslxCbYfdOper(List<SecTradeEntity> entityPojos) throws Exception{
    	
    	// As in mcYslxCbYfdOper, a JIA setting returns null.
    	String param = actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
    	if(VocabularyConsts.JIA.equals(param)) {
			return null;
		}
    	List<Object> returnList = new ArrayList<Object>();
		try {
			double yslx = 0.0;
			for (SecTradeEntity secTradeEntity : entityPojos) {
				// Interest is computed for every trade, whatever income the trade supplies.
				double amount = secTradeEntity.getJysl();//交易数量
				//参加计算产生的应收利息
				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				SecBase  secBase = secBaseCache.getCacheByKey(secTradeEntity.getSecCode());
	    		double fv_ir = secBase.getN_FV_IR().doubleValue()/100;
	    		
	    		FiHundFactorService factorService = new FiHundFactorService();
				// Factors are looked up as of accDate, and only the first returned factor's
				// adjustment date is used.
				List<FiHundIntFactorBean> factorList = factorService.queryFiHundIntFactors(secTradeEntity.getSecCode(), accDate);
				if(factorList != null&&factorList.size()>0){
					FiHundIntFactorBean factor = factorList.get(0);
					// The number of days between the factor's adjustment date and accDate.
					int deltaDays = YssFun.dateDiff(factor.getAdjustDate(), accDate);
					// Example: 1000 units over 73 days at fv_ir 0.05 give 1000*73/365*0.05 =
					// 10.00. amount is a double, so the division is not integer division.
					yslx = amount*deltaDays/365*fv_ir;
					yslx = YssFun.roundIt(yslx, 2);
				}
				returnList.add(yslx);
				// Needed here: without the reset, a trade with no factor would repeat the previous
				// trade's interest instead of getting 0.
				yslx = 0.0;
			}
		} catch (Exception e) {
			logger.log("理财交易业务计算“应收利息_证券”出错!",e);
			e.printStackTrace();
		}
		
		return returnList;
    }
    
    /**
     * 初始化基金交易买入的前置条件
     * @param entityPojos
     * @return
     */
    public List<Object> initJJJY_BUYConditionOper(List<SecTradeEntity> entityPojos){
    	// Buying shares the same condition setup as selling, delegated below.
    	return initJJJY_DFConditionOper(entityPojos);
    }
    
    /**
     * 初始化基金交易卖出的前置条件
     * @param entityPojos
     * @return
     */
    public List<Object> initJJJY_SELLConditionOper(List<SecTradeEntity> entityPojos){
    	// Selling uses the same setup as buying.
    	return initJJJY_DFConditionOper(entityPojos);
    }
    
    /**
     * 初始化基金交易买入及卖出的前置条件
     * @param entityPojos
     * @return
     */
    public List<Object> initJJJY_DFConditionOper(List<SecTradeEntity> entityPojos){
    	//导入参数
    	String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
    	//导入参数
    	String A0_JJ_HS_YXJCBFGZ = actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
    	//导入当日结算规则
    	String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
    	//导入清算款核算方式
    	String AO_JJ_TRADE_SFQFZQK = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
    	
    	//市场缓存
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
    	
    	// Reads all parameters and the market cache once, then decides the flags per trade.
    	for (SecTradeEntity entityPojo : entityPojos) {
    		
    		//交易市场
    		Mkt mkt = mktCache.getCacheByKey(entityPojo.getMarket());
    		
    		//交易日期
			Date tradeDate = entityPojo.getTradeDate();
			
			//应结算日期
			Date dueSettleDate = entityPojo.getDueSettleDate();
			
			// Reuses the trade's KeyWordBean or attaches a new one, so the keywords written below
			// end up on the trade either way.
			KeyWordBean keyWord = null;
			if (entityPojo.getActKeyWords() == null) {
				keyWord = new KeyWordBean();
				
				entityPojo.setActKeyWords(keyWord);
			}else {
				keyWord = entityPojo.getActKeyWords();
			}
			
			boolean isZQQSK = false;//证券清算款
			boolean isZQQSK_SQK = false;//证券清算款——涉及上清款
			boolean isHBZJ = false;//货币资金
			boolean isYSK_QTK = false;//应收款|其他应收款
			
			// Same-day settlement: an AO_QT_DRJSGZ value of ZHEN sets isZQQSK, and any other value
			// sets isHBZJ.
			if(YssFun.dateDiff(tradeDate, dueSettleDate) == 0) {
				
				if(VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)) {
					
					//证券清算款
					isZQQSK = true;
					
				}else {
					
					//货币资金
					isHBZJ = true;
					
				}
				
			}else if(YssFun.dateDiff(tradeDate, dueSettleDate) != 0){
				
				// For a different settlement date, a null or JJ_QSK_QSK setting gives isZQQSK.
				// JJ_QSK_JSR decides by settlement mode, and JJ_QSK_QTYS decides by market type.
				if(AO_JJ_TRADE_SFQFZQK != null && !"JJ_QSK_QSK".equals(AO_JJ_TRADE_SFQFZQK)) {
					
					if("JJ_QSK_JSR".equals(AO_JJ_TRADE_SFQFZQK)) {
						
						if("1".equals(entityPojo.getSettMode())) {//如果为1，代表买入
							
							//证券清算款
							isZQQSK = true;
							
						}else if("-1".equals(entityPojo.getSettMode())) {//如果为-1，代表卖出
							
							isZQQSK_SQK  = true;
							
						}
						
					}else if("JJ_QSK_QTYS".equals(AO_JJ_TRADE_SFQFZQK)) {
						
						// Markets whose type is not FTM, ignoring case, use other receivables. FTM
						// markets use clearing.
						if(!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
							
							//其他应收款
							isYSK_QTK = true;
							
						}else {
							
							//证券清算款
							isZQQSK = true;
							
						}
						
					}
					
				}else{

					isZQQSK = true;
					
				}
				
			}
			
			//未命中任何科目时默认使用证券清算款
			if(!isZQQSK && !isZQQSK_SQK && !isHBZJ && !isYSK_QTK) {
				// Example: JJ_QSK_JSR with a settlement mode of "0" sets no flag in the branches
				// above and ends with isZQQSK, and so does any unrecognised AO_JJ_TRADE_LCJYZQK
				// value.
				isZQQSK = true;
			}
			
			// Each branch sets at most one flag and the fallback covers the rest, so exactly one
			// of these four is true.
			keyWord.putKeyWord("isZQQSK", isZQQSK);
			keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
			keyWord.putKeyWord("isHBZJ", isHBZJ);
			keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
			// Copies the parameter onto each trade's keywords as read.
			keyWord.putKeyWord("A0_JJ_HS_YXJCBFGZ", A0_JJ_HS_YXJCBFGZ);
			
			//参数为1时描述记为：本金
			if("1".equals(AO_ZQ_DQBJLXQF)){
	        	
	        	// When AO_ZQ_DQBJLXQF is "1" the trade description is overwritten.
	        	entityPojo.setDesc("本金");
	        	
	        }
			
		}
    	// Returns null; the results live on the trades' keywords and descriptions.
    	return null;
    }
    
    /**
     * 初始化货币基金红利分配的前置条件
     * @param entityPojos
     * @return
     */
    public List<Object> initJJJY_HBFXConditionOper(List<SecTradeEntity> entityPojos){
    	//导入当日结算规则
    	String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
    	//导入清算款核算方式
    	String AO_JJ_TRADE_SFQFZQK = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
    	
    	//市场缓存
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
    	
    	// Same flag logic as initJJJY_DFConditionOper, with a fifth flag and no description
    	// change.
    	for (SecTradeEntity entityPojo : entityPojos) {
    		
    		//交易市场
    		Mkt mkt = mktCache.getCacheByKey(entityPojo.getMarket());
    		
    		//交易日期
			Date tradeDate = entityPojo.getTradeDate();
			
			//应结算日期
			Date dueSettleDate = entityPojo.getDueSettleDate();
			
			KeyWordBean keyWord = null;
			if (entityPojo.getActKeyWords() == null) {
				keyWord = new KeyWordBean();
				
				entityPojo.setActKeyWords(keyWord);
			}else {
				keyWord = entityPojo.getActKeyWords();
			}
			
			boolean isZQQSK = false;//证券清算款
			boolean isZQQSK_SQK = false;//证券清算款——涉及上清款
			boolean isHBZJ = false;//货币资金
			boolean isYSK_QTK = false;//应收款|其他应收款
			// Set only when the date difference is negative.
			boolean isYFK_QTK = false;//应付款|其他应付款
			
			// Zero difference follows the same-day rule. Only a positive difference enters the
			// clearing branch, and a negative one sets isYFK_QTK.
			if(YssFun.dateDiff(tradeDate, dueSettleDate) == 0) {
				
				if(VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)) {
					
					//证券清算款
					isZQQSK = true;
					
				}else {
					
					//货币资金
					isHBZJ = true;
					
				}
				
			}else if(YssFun.dateDiff(tradeDate, dueSettleDate) > 0){
				
				// Same clearing-method choice as the buy and sell setup.
				if(AO_JJ_TRADE_SFQFZQK != null && !"JJ_QSK_QSK".equals(AO_JJ_TRADE_SFQFZQK)) {
					
					if("JJ_QSK_JSR".equals(AO_JJ_TRADE_SFQFZQK)) {
						
						if("1".equals(entityPojo.getSettMode())) {//如果为1，代表买入
							
							//证券清算款
							isZQQSK = true;
							
						}else if("-1".equals(entityPojo.getSettMode())) {//如果为-1，代表卖出
							
							isZQQSK_SQK  = true;
							
						}
						
					}else if("JJ_QSK_QTYS".equals(AO_JJ_TRADE_SFQFZQK)) {
						
						if(!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
							
							//其他应收款
							isYSK_QTK = true;
							
						}else {
							
							//证券清算款
							isZQQSK = true;
							
						}
						
					}
					
				}else{

					isZQQSK = true;
					
				}
				
			}else {
				
				//应付款|其他应付款
				isYFK_QTK = true;
				
			}
			
			if(isZQQSK && isZQQSK_SQK && isHBZJ && isYSK_QTK && !isYFK_QTK) {
				isZQQSK = true;
			}
			
			// All five flags are written to the trade's keywords.
			keyWord.putKeyWord("isZQQSK", isZQQSK);
			keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
			keyWord.putKeyWord("isHBZJ", isHBZJ);
			keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
			keyWord.putKeyWord("isYFK_QTK", isYFK_QTK);
			
		}
    	// Returns null; the results are carried on the trades.
    	return null;
    }
    
    /**
     * 判断是否转收益
     */
	public List<Object> needToDividend(List<SecTradeEntity> secTradePojos) {
		
		// Null or empty input returns null instead of an empty list.
		if(secTradePojos == null || secTradePojos.isEmpty()) {
			
			return null;
			
		}
		
		// Read once, so every trade gets the same flag: 1 when the parameter is non-empty and not
		// JIA, otherwise 0. For example, three trades with JIA give [0, 0, 0].
		String isDividend = actParams.actSummaryParams.get(ParamsConsts.AO_JJ_LCSY_YSGL);
		List<Object> boolList = new ArrayList<>();
		for (SecTradeEntity secTrade : secTradePojos) {
			//判断是否转收益
			if (!StringUtil.IsNullOrEmpty(isDividend) && !isDividend.equals(VocabularyConsts.JIA)) {
				boolList.add(1);
			} else {
				boolList.add(0);
			}
		}
		return boolList;
	}
}
