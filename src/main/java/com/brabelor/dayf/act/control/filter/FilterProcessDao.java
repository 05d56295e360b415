/*
 * Runs one filter query and records a key for each matching row in the portfolio's filter map from
 * ActCache. FilterSqlBuilder turns P; markers into ? placeholders and returns their names in
 * order. setStatement binds the portfolio code, date or trade-code array for each name. Each row
 * whose C_BUSINESS_CODE appears in the configured business map yields a key built from that code's
 * configured columns. The statement and result set are closed in finally, and the caller's
 * connection is left open.
 */
package com.brabelor.dayf.act.control.filter;

import com.brabelor.dayf.act.cfg.FilterConfigAnalyze;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterTrade;
import com.brabelor.dayf.act.control.validate.dao.ParamEnum;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @category 数据处理类
 */
public class FilterProcessDao {

	/**
	 * The key is stored as both key and value, so repeated keys collapse into one entry; any
	 * failure is rethrown with a prefixed message and the original cause.
	 */
	@SuppressWarnings("unchecked")
	public void doFilter(String portCode,java.util.Date actDate,
			List<String> actItems, String initSql,FilterTrade filterTrade,Connection conn) throws Exception {
	
		PreparedStatement pst = null;
		ResultSet rs = null;
		FilterSqlBuilder filterSqlBuilder = new FilterSqlBuilder();
		String excuteSql = filterSqlBuilder.SqlFilter(initSql);
		List<String> lstParam = filterSqlBuilder.getParamList();
		StringBuffer buf = new StringBuffer();
		try {
			HashMap<String,String> map = ActCache.newInstance().getPortCache(portCode).getFilterMap();
			pst = conn.prepareStatement(excuteSql);
			int index = 1;
			index = this.setStatement(pst, index, lstParam,portCode,actDate,actItems,conn);
			rs = pst.executeQuery();
			while(rs.next()){
				//判断该业务是否需要过滤
				String bizCode = rs.getString("C_BUSINESS_CODE");
				if(!FilterConfigAnalyze.newInstance().getFilterBizMap().containsKey(bizCode))
					continue;
				//按配置字段拼接过滤键
				StringUtil.clearStringBuffer(buf);
				// The configured column names are read from the result set in list order, each
				// value followed by "_"; a SQL NULL column appends the text "null". Example:
				// columns [C_A, C_B] with values X and Y give "X_Y_" before delLastSplitMark.
				List<String> bizList = (List<String>) FilterConfigAnalyze.newInstance().getFilterBizMap().get(bizCode);
				for(String biz:bizList){
					buf.append(rs.getString(biz)).append("_");
				}
				StringUtil.delLastSplitMark(buf, "_");
				map.put(buf.toString(), buf.toString());
			}
		} catch (Exception e) {
			throw new Exception("凭证过滤检查失败："+e.getMessage(), e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}

	}

	/**
	 * Binds parameters from the 1-based index and returns the next unused index. A name that is
	 * not a ParamEnum constant makes valueOf throw IllegalArgumentException. A constant other than
	 * the three handled binds nothing and does not advance the index.
	 */
	private int setStatement(PreparedStatement pst,int index,List<String> lstParam,String portCode,Date actDate,List<String> actItemList,Connection conn)throws Exception {
		index = index > 0 ? index: index+1;
		java.sql.Array sqlArray;
		OraDbTool dbTool = OraDbTool.newInstance();
		for(String s: lstParam){
			if(ParamEnum.PORT_CODE == ParamEnum.valueOf(s)){
				pst.setString(index++, portCode);
			}else if(ParamEnum.ACC_DATE ==  ParamEnum.valueOf(s)){
				pst.setDate(index++, DbFun.sqlDate(actDate));
			}else if(ParamEnum.ARRAY_TD_TYPE ==ParamEnum.valueOf(s)){
			
				// The trade codes become a SQL array created through OraDbTool on the same
				// connection, so one placeholder carries the whole list.
				sqlArray = dbTool.sqlOverLongCondition(
						actItemList.toArray(new String[actItemList.size()]), conn);
				pst.setArray(index++, sqlArray);
			}
			
		}
		return index;
	}


}
