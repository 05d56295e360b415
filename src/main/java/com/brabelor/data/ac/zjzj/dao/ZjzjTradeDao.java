/*
 * Data access for ZJZJ trade records and the balance figures derived from them. queryExistZjzj
 * sums checked trades on a caller-supplied connection and leaves that connection open. getSbByType
 * opens its own connection and scales an account-item balance by a quantity. The paged and count
 * queries sort filter names into a fixed order. That order drives both the SQL produced by the
 * inherited sqlbuilder and the positional binding of its placeholders, so the two query methods
 * must stay in step.
 */
package com.brabelor.data.ac.zjzj.dao;

import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ZjzjTradeDao extends GeneralDao {

    /**
 	 * 静态语句构造器
 	 */
 	private ZjzjTradeSqlBuilder sqlBuilder;
    

	/**
	 * Passing any builder other than a ZjzjTradeSqlBuilder fails here with a ClassCastException.
	 * The query methods below use the inherited sqlbuilder, not this field.
	 */
	public ZjzjTradeDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		this.sqlBuilder = (ZjzjTradeSqlBuilder) sqlBuilder;

	}
	
	
	
	/**
	 * 查询已经存在的头寸
	 */
	public double queryExistZjzj(String c_port_code,String d_trade,Connection conn)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Stays 0 when there are no matching rows, because a SUM over no rows is NULL and
		// getDouble maps NULL to 0. It also stays 0 when the query fails, since the error is only
		// logged.
		double N_QR_AMOUNT=0;
		try
		{
			//类型为ZJZJTQ_ZJ的记正数，其余类型记负数
			sql = " select sum( nvl(case when a.c_td_type='ZJZJTQ_ZJ' then a.n_Qr_Amount else -1*a.n_Qr_Amount end ,0)) as n_Qr_Amount  "+
					" from T_D_AC_TRADE_ZJZJ a where a.c_port_code=? and a.d_trade=to_date(?,'yyyy-MM-dd') and a.n_check_state=1";

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, c_port_code);
			// The date string is normalised to yyyy-MM-dd so that it matches the to_date pattern
			// in the SQL.
			pstmt.setString(2, YssFun.formatDate(d_trade, "yyyy-MM-dd"));
			rs = pstmt.executeQuery();
			while(rs.next())
			{
				N_QR_AMOUNT=rs.getDouble("n_Qr_Amount");
			}
		}
		catch(Exception e)
		{
			logger.log("查询数据时失败!",e);
		}
		finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}

		return N_QR_AMOUNT;

	}
	
	
	/**
	 * 根据债券头寸数据,查询对应的头寸类别金额
	 */
	public String getSbByType(HashMap<String, Object> paraMap,HashMap<String, String> deaMap)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String result = "0";
		double tempJe=0;
		try
		{
			// This method owns its connection and releases it in finally, unlike queryExistZjzj.
			conn=this.loadNewConnection();
			// A missing key makes toString throw a NullPointerException. That is caught below, so
			// the method then returns "0".
			String portCode = paraMap.get("C_PORT_CODE").toString();
			String dDate = paraMap.get("C_DAI_CODE").toString();
			double dZcsl= Double.valueOf(paraMap.get("ZCSL").toString());
			String zqpz=paraMap.get("ZQPZ").toString();
			String jysc=paraMap.get("JYSC").toString();
			String fxfs=paraMap.get("FXFS").toString();
			String tzfl=paraMap.get("TZFL").toString();
			String jysx=paraMap.get("JYSX").toString();
			String zqdm=paraMap.get("ZQDM").toString();
			Date actDate = YssFun.toSqlDate(paraMap.get("D_BEGIN").toString());
			
			
			
			//条件值中的单引号需转义
			StringBuffer sb=new StringBuffer();
			// Single quotes are doubled because these values are concatenated into the condition
			// text rather than bound as parameters.
			sb.append(" and C_SEC_VAR_CODE = '").append(zqpz.replace("'", "''")).append("'");
			sb.append(" and C_MKT_CODE = '").append(jysc.replace("'", "''")).append("'");
			sb.append(" and C_DV_ISSUE_MODE = '").append(fxfs.replace("'", "''")).append("'");
			sb.append(" and C_DV_INVEST_CLS = '").append(tzfl.replace("'", "''")).append("'");
			sb.append(" and C_DTA_CODE = '").append(jysx.replace("'", "''")).append("'");
			sb.append(" and C_SEC_CODE = '").append(zqdm.replace("'", "''")).append("'");
			
			String condition = sb.toString();
			
			// This branch runs when dDate is a suffix of "LXGL", such as "LXGL" itself. It then
			// adds the YSLX_ZQ and YSK_GL balances instead of looking up dDate as an item.
			if("LXGL".endsWith(dDate))
			{
				double zqlxye=AdmStockStats.statsActItemBalance(conn,portCode, "", actDate, "YSLX_ZQ", condition).getPortMoney(); //债券利息余额
				double xx=AdmStockStats.statsActItemBalance(conn,portCode, "", actDate, "YSK_GL", condition).getPortMoney();
				tempJe=zqlxye+xx;
			}
			else
			{
				tempJe=AdmStockStats.statsActItemBalance(conn,portCode, "", actDate, dDate, condition).getPortMoney();
			}
				
			// The ZQTZ_CB amount is a quantity, not money. It is the divisor for a per-unit
			// figure.
			double cbAmount=AdmStockStats.statsActItemBalance(conn,portCode, "", actDate, "ZQTZ_CB", condition).getAmount().doubleValue();	//成本数量
				
			// If either value is zero the result stays "0", which also keeps the division from
			// running on a zero cost quantity.
			if(0 != tempJe && 0 != cbAmount)
			{
				// The per-unit balance is multiplied by ZCSL and rounded to 2 places. For example,
				// 1000 / 400 × 150 = 375.
				result = String.valueOf(YssD.round(YssD.mul(YssD.div(tempJe,cbAmount), dZcsl), 2));
			}
		}
		catch(Exception e)
		{
			logger.log(e.getMessage(), e);
		}
		finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return result;
	}

	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String,Object> paraMap, PageInation page, Class<?> clazz)
	{
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		TreeMap<Long, Object> treeMap = new TreeMap<Long, Object>();
		ArrayList<String> paraNameListBySort = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try
		{
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			//获取参数名
			List<String> paraNameList = this.getParaName(paraMap);
			conn = this.loadNewConnection();
			
			// The TreeMap keys fix the order of the six recognised filter names. Any other
			// parameter names are left out of the list, so they reach neither the SQL nor the
			// binding.
			for(String filedName : paraNameList)
			{
				if(filedName.equals("ARRAY_C_PORT_CODE"))
				{
					treeMap.put(1L, filedName);
				}
				else if(filedName.equals("ARRAY_C_TD_TYPE"))
				{
					treeMap.put(2L, filedName);
				}
				else if(filedName.equals("D_START_DATE"))
				{
					treeMap.put(3L, filedName);
				}
				else if(filedName.equals("D_END_DATE"))
				{
					treeMap.put(4L, filedName);
				}
				else if(filedName.equals("D_START_SETT_DATE"))
				{
					treeMap.put(5L, filedName);
				}
				else if(filedName.equals("D_END_SETT_DATE"))
				{
					treeMap.put(6L, filedName);
				}
			}
			if(paraMap.containsKey("N_CHECK_STATE"))
			{
				// Under key 7 this stores the value of N_CHECK_STATE, not its name, and that value
				// goes into the list passed to getQueryConditionSql.
				treeMap.put(7L, paraMap.get("N_CHECK_STATE"));
			}
			Set<Map.Entry<Long, Object>> set = treeMap.entrySet();
			Iterator<Map.Entry<Long, Object>> iterator = set.iterator();
			while(iterator.hasNext())
			{
				Map.Entry<?, ?> entry = iterator.next();
				paraNameListBySort.add(entry.getValue().toString());
			}

			// The list order here must match the binding order below, because placeholders are
			// filled by position.
			sql = sqlbuilder.getQueryConditionSql(paraNameListBySort);
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			//是否存在查询类型为%like 、like%、%like%的值字段
			//存在：把查询类型值字段从集合移除
			if (SqlUtil.isSearchTypeValueExists(paraNameListBySort))
			{
				// The last element is dropped only after the SQL is built, so it shapes the
				// statement but gets no bound value.
				paraNameListBySort.remove(paraNameListBySort.size() - 1);
			}

			//手工对动态参数赋值
			if(sql.indexOf("?")>-1)
			{
				int index = 1;
				for(String valueFieldName : paraNameListBySort)
				{
					// These names are skipped without advancing index, so the next bound value
					// takes their place.
					if("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName))//预留字段，特殊处理
					{
						continue;
					}
					else if(valueFieldName.startsWith("ARRAY_"))
					{
						// ARRAY_ values are turned to text and handed to OraDbTool, and the
						// returned array fills a single placeholder.
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),conn) );
						
						
					}
					else
					{
						Object paraValue = paraMap.get(valueFieldName);
						if(paraValue instanceof java.util.Date)
						{
							// A java.util.Date is rebuilt as a java.sql.Date from its epoch
							// milliseconds before binding.
							Date dateValue = new Date(((java.util.Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						}
						else
						{
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				// Each row becomes an instance of clazz, then getConvertKey is applied to its
				// property descriptors before the row is collected.
				BasePojo t = this.setResultSet(rsTools, rs, clazz);
				this.getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
			return pojoList;
		}
		catch (Exception ex)
		{
			// Any failure, including a bad parameter, reaches the caller as a DataAccessException.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}
		finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	@Override
	public int queryByConditionCount(HashMap<String,Object> paraMap)
	{
		// The ordering matches queryByConditionPage except that there is no key 7. N_CHECK_STATE
		// therefore never enters this list, and the count SQL may differ from the paged SQL.
		TreeMap<Long, Object> treeMap = new TreeMap<Long, Object>();
		ArrayList<String> paraNameListBySort = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try
		{
			List<String> paraNameList = this.getParaName(paraMap);
			conn = this.loadNewConnection();
			
			for(String filedName : paraNameList)
			{
				if(filedName.equals("ARRAY_C_PORT_CODE"))
				{
					treeMap.put(1L, filedName);
				}
				else if(filedName.equals("ARRAY_C_TD_TYPE"))
				{
					treeMap.put(2L, filedName);
				}
				else if(filedName.equals("D_START_DATE"))
				{
					treeMap.put(3L, filedName);
				}
				else if(filedName.equals("D_END_DATE"))
				{
					treeMap.put(4L, filedName);
				}
				else if(filedName.equals("D_START_SETT_DATE"))
				{
					treeMap.put(5L, filedName);
				}
				else if(filedName.equals("D_END_SETT_DATE"))
				{
					treeMap.put(6L, filedName);
				}
			}

			Set<Map.Entry<Long, Object>> set = treeMap.entrySet();
			Iterator<Map.Entry<Long, Object>> iterator = set.iterator();
			while(iterator.hasNext())
			{
				Map.Entry<?, ?> entry = iterator.next();
				paraNameListBySort.add(entry.getValue().toString());
			}

			sql = sqlbuilder.getQueryConditionCountSql(paraNameListBySort);
			pstmt = conn.prepareStatement(sql);
			//是否存在查询类型为%like 、like%、%like%的值字段
			//存在：把查询类型值字段从集合移除
			if (SqlUtil.isSearchTypeValueExists(paraNameListBySort))
			{
				paraNameListBySort.remove(paraNameListBySort.size() - 1);
			}

			//手工对动态参数赋值
			if(sql.indexOf("?")>-1)
			{
				int index = 1;
				Object paraValue = null;
				for(String valueFieldName : paraNameListBySort)
				{
					if("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName))//预留字段，特殊处理
					{
						continue;
					}
					else if(valueFieldName.startsWith("ARRAY_"))
					{
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)),conn) );
					}
					else
					{
						paraValue = paraMap.get(valueFieldName);
						if(paraValue instanceof java.util.Date)
						{
							Date dateValue = new Date(((java.util.Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						}
						else
						{
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}

			rs = pstmt.executeQuery();
			while(rs.next())
			{
				// The count is read from the first column. If several rows come back, the last
				// row's value wins.
				recCount = rs.getInt(1);
			}
			return recCount;
		}
		catch(Exception ex)
		{
			throw new DataAccessException("条件查询失败："+ex.getMessage(), ex);
		}
		finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

}
