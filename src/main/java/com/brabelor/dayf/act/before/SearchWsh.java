/*
 * Counts unaudited trade records for one portfolio and trade date across fourteen trade tables and
 * reports them by accounting-item display name. A single UNION ALL query returns a count for each
 * trade type. The item codes passed in are turned into a code-to-name map through the DVA item
 * cache. Each nonzero count whose type matches a code in that map is stored under that item's
 * name. The statement runs on the connection held by the parameters, and the statement and result
 * set are closed here.
 */
package com.brabelor.dayf.act.before;

import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWsh {
	
	/**
	 * 重新查询未审核流水 并返回查询结果Map 返回类型：  Map<核算项中文名,未审核流水数目>
	 * 
	 * @param portCode
	 * @param accDate
	 * @param actParams
	 * @param actItemList
	 */
	public Map<String, String> SearchUncheck(String portCode, Date accDate,
			AdmPortActParams actParams, List<String> actItemList) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer buf = new StringBuffer();

		try {
			// Each branch keeps only rows with N_CHECK_STATE = 0 and groups by C_TD_TYPE, so a
			// type with no unaudited rows yields no row from its branch.
			buf.append(" select count(*)  AS NUM, C_TD_TYPE FROM T_D_AC_TRADE_IVT ");
			buf.append(" WHERE N_CHECK_STATE = 0 and C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('GPJY','ZQJY','HGJY','RZRQ','XHJY','QHJY','QQJY','CJJY','QZJY','JJJY','CNSS','HGJY_GP') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,C_TD_TYPE from T_D_AC_TRADE_EX ");
			buf.append("  where N_CHECK_STATE = 0 and C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('QQXQ','QZXQ','XHJG') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,C_TD_TYPE from T_D_AC_TRADE_IPO ");
			buf.append(" where N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('XGSG','XZSG') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append("  select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_EN");
			buf.append(" where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('DJPX') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_DS ");
			buf.append(" where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('ZQSP') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append("  select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_SE ");
			buf.append("  where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('ZQZH') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_SETT ");
			buf.append("  where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('ZFJZ') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_DEP");
			buf.append(" where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('PJJY','CKTZ') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_SWAP_SY  ");
			buf.append("  where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('SYHH') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_SALE ");
			buf.append("  where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('CWSS') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_CASH ");
			buf.append("  where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('ZJHH') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_SL ");
			buf.append(" where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('ZQLT') group by C_TD_TYPE");
			buf.append(" union all");
			buf.append(" select count(*)  AS NUM,  C_TD_TYPE from T_D_AC_TRADE_FW ");
			buf.append(" where   N_CHECK_STATE = 0 and   C_PORT_CODE = ?"
					+ " and D_TRADE=? AND C_TD_TYPE in ('YQJY') group by C_TD_TYPE");
			buf.append(" union all");
			// This last branch is not grouped, so it always returns one row labelled RCJT_HH,
			// possibly with a zero count. A UNION takes its column names from the first branch, so
			// this row is still read through C_TD_TYPE.
			buf.append("  select count(*)  AS NUM, 'RCJT_HH' as C__TD_TYPE from  T_D_AC_TRADE_SWAP   WHERE N_CHECK_STATE = 0 ");
			buf.append("  and C_PORT_CODE = ?"
					+ " and D_TRADE=? ");

			pstmt = actParams.getDbConn().prepareStatement(buf.toString());
			// 每个子查询依次绑定组合代码与交易日期
			for (int i = 0; i < 14; i++) {
				pstmt.setString(2 * i + 1, portCode);
				pstmt.setDate(2 * i + 2, YssFun.toSqlDate(accDate));
			}
			rs = pstmt.executeQuery();
			
			//处理核算项对应关系
			DvaItemCache dvaitemCache = (DvaItemCache) CacheManager
					.getInstance().getCache(CacheGroup.DVAITEM);
			Map<String,String> map1 = new HashMap<String,String>();
			// The name is read before any renaming, so SZJZYW keeps its own display name while it
			// is keyed under ZFJZ, the trade type its rows carry. Every code except valuation must
			// exist in the cache, because its entry is dereferenced directly.
			for (String code : actItemList) {
				if(code.equals("valuation")){
					//估值的核算项不用
					continue;
				}
				String name = dvaitemCache.getCacheByKey(code).getC_DVA_ITEM_NAME();  
				
				//SZJZYW对应流水类型ZFJZ
				if("SZJZYW".equals(code)){
					code = "ZFJZ";
				} 
				//map格式：{ZFJZ=资金结转,RCJT_HH=调汇,QHJY=期货交易} 
				map1.put(code, name);
			}
			
			// A trade type the query returns but that is not among the requested items is dropped.
			// Items that share one display name keep the last count written.
			while (rs.next()) {
				int number = rs.getInt("NUM");
				if(number == 0){  //过滤掉数量为0的核算项
					continue;
				}
				
				String tdType = rs.getString("C_TD_TYPE");
				//map1格式：{ZFJZ=资金结转,RCJT_HH=调汇,QHJY=期货交易}
				for(Map.Entry<String, String> entry:map1.entrySet()){
					if(tdType.equals(entry.getKey())){
						//map格式：{核算项中文名=未审核流水数目}
		    			map.put(entry.getValue(), number+""); 
					}
				}
			}
			// Counts are stored as strings, and an empty map means none of the requested items has
			// unaudited records.
			return map;

		} catch (Exception ex) {
			// Any failure, including SQL errors and a missing cache entry, is rethrown as
			// DataAccessException with the original message appended. The finally block closes the
			// result set and statement in every case.
			throw new DataAccessException("查询核算项未审核流水数据失败"
					+ ex.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}

}
