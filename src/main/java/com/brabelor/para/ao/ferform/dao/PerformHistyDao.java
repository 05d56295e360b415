/*
 * Rebuilds the stored performance-fee history for the accounts picked by user parameters; it also
 * deletes one history row by key and reads one unit value for a date. createDataAnew binds the
 * parameter names to three statements from the PerformHistySqlBuilder: a query for the source
 * rows, a query for earlier high-water marks and a delete of the old history. It then walks the
 * source rows in groups keyed by date, port code and class code. For each group it fills one
 * PerformHisty bean and passes it, with the running amounts, to doAddIntoPojo, which derives the
 * stored values and inserts the bean. The high-water mark held in qyrgsw is handed from each
 * written group to the next one.
 */
package com.brabelor.para.ao.ferform.dao;

import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.ferform.pojo.PerformHisty;
import com.brabelor.para.ao.ferform.service.impl.PerformHistyService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * createDataAnew and getMaxPreFeeLjdwjz cast the inherited sqlbuilder to PerformHistySqlBuilder,
 * so this DAO must be built with a builder of that type or those calls fail with a
 * ClassCastException.
 */
public class PerformHistyDao extends GeneralDao {

	public PerformHistyDao(DbPool connPool, SQLBuilder builder) {
		super(connPool, builder);
	}

	/**
	 * Uses the caller's connection and leaves it open, closing only its own statement. The delete
	 * SQL must take its three parameters in the order port code, class code, date. Any failure is
	 * rethrown as a DataAccessException.
	 */
	public void deleteByPk(PerformHisty pojo, Connection conn) {
		PreparedStatement pstmt = null;
		try {
			String sql = this.sqlbuilder.buildDeleteSql(null);
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			pstmt.setString(index++, pojo.getC_PORT_CODE());
			pstmt.setString(index++, pojo.getC_PORT_CLS_CODE());
			pstmt.setDate(index++,YssFun.toSqlDate(pojo.getD_DATE()));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("更新失败："+ex.getMessage() ,ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * Writes a row only when the asset value and ljjs are both non-zero. For example, with asset
	 * 1000, yjbc 50, ljjs 500 and ljpxje 0.3, N_UNIT_PRE is (1000+50)/500 = 2.1, N_UNIT_CUM_PRE
	 * and N_HIGH_LEVEL are 2.1+0.3 = 2.4, and N_ASSET_PRE is 1050.
	 */
	private void doAddIntoPojo(int i, PerformHisty bean, ResultSet rs, double ljjs, double yjbc, double ljpxje,
			BigDecimal qyrgsw, Connection conn, PerformHistyService pfhs) throws SQLException {
		if(bean.getN_ASSET().doubleValue() != 0 && ljjs != 0) {
			
			//前实际计提参照日份额=(管理费前参照日总资产+根据后台算法计算出的业绩报酬计提额平均单位净值)/管理费计提参照日后份额
			bean.setN_UNIT_PRE(new BigDecimal(YssD.div(YssD.add(bean.getN_ASSET().doubleValue(), yjbc), ljjs)));
            
			//前初始参照日份额=前实际计提参照日份额+累计派息金额平均单位净值
			bean.setN_UNIT_CUM_PRE(new BigDecimal(YssD.add(bean.getN_UNIT_PRE().doubleValue(), ljpxje)));
			
			//前管理费前参照日总资产=管理费前参照日总资产+根据后台算法计算出的业绩报酬计提额
			bean.setN_ASSET_PRE(new BigDecimal(YssD.add(bean.getN_ASSET().doubleValue(), yjbc)));
			
			//前资产规模份额为账户中取得的高水位线
			if(qyrgsw==null) {
				// Column 11 is read from the row where rs is currently positioned, and a zero
				// there is stored as 1. For a group ended by a key change, that row already
				// belongs to the next group.
				bean.setN_HIGH_LEVEL_PRE(new BigDecimal((rs.getDouble(11)==0)?1:rs.getDouble(11)));
			}else {
				bean.setN_HIGH_LEVEL_PRE(qyrgsw);
			}
			
			//资产规模份额=前初始参照日份额
			bean.setN_HIGH_LEVEL(bean.getN_UNIT_CUM_PRE());
			
			//股份
			bean.setN_MONEY(new BigDecimal(1));

			//计提股份
			bean.setN_AMOUNT(new BigDecimal(ljjs));
			
			//计提金额
			bean.setN_PERFORM(new BigDecimal(YssD.round(yjbc,2)));

           //处理状态
            bean.setC_DEAL_STATE("已处理");

            //描述是否正常计提
            bean.setC_NORMAL_PROVISION("计提成功");
            
            //审核状态默认为审核
            bean.setAuditState(1);
            
            // The modifier is set to a single space rather than left null.
            bean.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            bean.setModifier(" ");
            //插入历史计提业绩报酬
            this.insert(bean, conn);
		}
	}
	
	/**
	 * 
	 * @param paraMap 用户参数
	 * @return 处理成功时返回 success
	 */
	public String createDataAnew(HashMap<String,String> paraMap) {
		// Result rows are read as groups that share a date, a port code and a class code. Each
		// group is built into one bean and inserted after six rows, when the key of the next row
		// changes or when the rows end.
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		Connection conn = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		PerformHistyService pfhs = new PerformHistyService();
		
		double ljjs=0.0;//累计计提金额
		double yjbc=0.0;//业绩报酬
		EquityStatistic equityDao = new EquityStatistic();
		double ljpxje=0.0;//累计派息金额
		// Even counts put the current row in slot 1 (c_Date1, portCode1, portClsCode1) and odd
		// counts put it in slot 2. Comparing the two slots tells whether the current row still
		// belongs to the group. A full group is six rows.
		int i=0; //记录子账户数据的计数器
		PerformHisty bean = new PerformHisty();//记录不同子账户的临时变量
		BigDecimal qyrgsw=null;//前一个子账户的高水位线
		String strReturn=null;
		Date c_Date1=null; //保存一个账户的业务日期
		Date c_Date2=null; //保存另一个账户的业务日期
		Date c_Date3=null; //临时计算变量
		String portCode1=null;//前一个账户的产品代码
		String portCode2=null;//后一个账户的产品代码
		String portClsCode1=null; //前一个账户的级别代码
		String portClsCode2=null; //后一个账户的级别代码
		String portCode3=null; //交换用的临时变量
		try {
			List<String> paraNameList = new ArrayList<String>();//业务定义用户所输入的参数名称
			// Parameter names are bound below in this map's iteration order. For a HashMap that
			// order is not the insertion order, so the builder's SQL and the binds must agree on
			// the same order.
			final Set<Map.Entry<String, String>> entrySet = paraMap.entrySet();
			Iterator<Map.Entry<String, String>> it = entrySet.iterator();
			String key = null;
			Map.Entry<String, String> entry = null;
			while(it.hasNext()) {
				entry = it.next();
				key = entry.getKey();
				paraNameList.add(key);
			}
	        //查询用户选择的子账户的相关信息
	        conn = this.loadNewConnection();
	        // The equity queries made for each group run on this same connection.
	        equityDao.setDbConn(conn);
	        String sql = ((PerformHistySqlBuilder)this.sqlbuilder).selectSql(paraNameList);
	        String sql2 = ((PerformHistySqlBuilder)this.sqlbuilder).getHighLevelPre(paraNameList);
			String sql3 = ((PerformHistySqlBuilder)this.sqlbuilder).getDeleteSql(paraNameList);
	        // A scroll-insensitive result set is required because the last group is written only
	        // after rs.last() moves the cursor back onto the final row.
	        pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt2 = conn.prepareStatement(sql2);
			pstmt3 = conn.prepareStatement(sql3);
			// The last name is dropped after all three statements are built, so it is never bound
			// to any of them.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size()-1);
			}
			if(sql.indexOf("?")> -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {  //根据所填参数设定查询信息
					if(valueFieldName.startsWith("ARRAY_")) {
						// Names starting with ARRAY_ are bound as arrays built from their value
						// and all other names as strings. A null value becomes the text "null"
						// through String.valueOf.
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					}else {
						pstmt.setString(index, String.valueOf(paraMap.get(valueFieldName)));
					}
					index = index+1;
				}
			}
			if(sql2.indexOf("?")> -1) { //前收取前资产规模份额
				int index = 1;
				//根据所填参数设定查询信息
				for (String valueFieldName : paraNameList) {
					if(valueFieldName.startsWith("ARRAY_")) {
						pstmt2.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					}else {
						pstmt2.setString(index, String.valueOf(paraMap.get(valueFieldName)));
					}
					// Only the first two names are bound to the high-water query; the loop stops
					// once the index reaches 3.
					if(++index == 3)break;
				}
			}    

			if(sql3.indexOf("?")> -1) { //清空历史计提信息
				int index = 1;
				for (String valueFieldName : paraNameList) {  //根据所填参数设定查询信息
					if(valueFieldName.startsWith("ARRAY_")) {
						pstmt3.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					}else {
						pstmt3.setString(index, String.valueOf(paraMap.get(valueFieldName)));
					}
					index = index+1;
				}
			} 
			
			//查询
			rs = pstmt.executeQuery();
			rs2= pstmt2.executeQuery();
			// The old history is deleted only after both queries have run, and inside the same
			// connection.
			pstmt3.executeUpdate();

			Map<String,BigDecimal> mapHighLevelPre = new HashMap<String,BigDecimal>();
			// Maps column 1 of the high-water query to column 3. The map is looked up by port
			// code, and a repeated key keeps the value from its last row.
			while(rs2.next()) {
				mapHighLevelPre.put(rs2.getString(1), new BigDecimal(rs2.getDouble(3)));
			}
			
		    while(rs.next()){
		    	
				if (i%2 == 0) {
					c_Date1 = rs.getDate(1);
					portCode1 = rs.getString(2);
	    			portClsCode1 = rs.getString(10);
				}
				if(i==0) {
	    			// On the very first row portCode2 is still null, so the port codes differ and
	    			// the mark for the first account is taken from the map.
	    			if(!portCode1.equals(portCode2)||(portClsCode1!=null && !portClsCode1.equals(portClsCode2))) {
	    				qyrgsw = mapHighLevelPre.get(rs.getString(2));
	    			}
	    		}
				
		    	if (1 == i%2) {
		    		c_Date2 = rs.getDate(1);
		    		portCode2 = rs.getString(2);
		    		portClsCode2 = rs.getString(10);
		    	}
		    	if (i == 1 || i == 2) {//上下两行中的时间或账户不相等则丢弃重新赋值，相等则将该值与其他数据一起存入对象中
		    		// On count 2 the current row has just overwritten slot 1, so a mismatch here
		    		// means it begins a new group. The partial group is dropped and the count
		    		// restarts at zero, which makes this row the first row of the new group.
		    		if (c_Date1.compareTo(c_Date2) != 0||!portCode1.equals(portCode2)||(portClsCode1!=null && !portClsCode1.equals(portClsCode2))) {//丢弃相同的值重新赋值
			    		bean = new PerformHisty();
			    		// On count one the current row is in the second slot: the slots are swapped so
			    		// that the next row of its group is compared with it.
			    		if (i == 1) {
			    			c_Date3 = c_Date1;
			    			c_Date1 = c_Date2;
			    			c_Date2 = c_Date3;
			    			portCode3 = portCode1;
			    			portCode1 = portCode2;
			    			portCode2 = portCode3;
			    			portCode3 = portClsCode1;
			    			portClsCode1 = portClsCode2;
			    			portClsCode2 = portCode3;
			    		}
						i = 0;//丢掉数据后重归零
			    		// Clears the carried mark when the new group belongs to another port or
			    		// class code.
			    		if(!portCode1.equals(portCode2)||(portClsCode1!=null && !portClsCode1.equals(portClsCode2))) { //账户不同时
			    			qyrgsw = null;
			    		}
			    	}
		    	}
		    	if (i > 2){	//当处理过两行后
		    		// On counts 3 to 5, a mismatch ends the previous group early. After the swap
		    		// on odd counts, slot 1 holds the current row, which is also the first row of
		    		// the next group.
		    		if(c_Date1.compareTo(c_Date2) != 0||!portCode1.equals(portCode2)||(portClsCode1!=null && !portClsCode1.equals(portClsCode2))) {	//当相邻的两行业务数据不同时，说明第一行到第二行的数据完整了，需要保存
		    			if ( 1 == i%2) {   //调换，保持c_Date1中保存的是完好的日期
		    				portCode3 = portCode1;
		    				portCode1 = portCode2;
		    				portCode2 = portCode3;
		    				
		    				portCode3 = portClsCode1;
		    				portClsCode1 = portClsCode2;
			    			portClsCode2 = portCode3;
			    			
		    				c_Date3 = c_Date1;
			    			c_Date1 = c_Date2;
			    			c_Date2 = c_Date3;
			    		}
			    		// A group without an asset value, an ljjs amount or a yjbc amount is not
			    		// written. The bean, the running amounts and the counter are reset.
			    		if(bean.getN_ASSET() == null || ljjs == 0.0 || yjbc == 0.0){   
				    		i = 0;//重置计数
				    		bean = new PerformHisty();
				    		ljjs=0.0;
				    		yjbc=0.0;
				    		ljpxje=0.0;
			    		}else {
			    			//先计算业绩报酬需要使用的累计单位净值
				    		if(bean.getN_UNIT_CUM() == null) {
				    			//累计派息金额取值:第一个参数为参数设置中的组合代码，第二个参数为关联组合代码，第三个参数为起始时间，第四个参数为结束时间
				    			ljpxje=equityDao.queryAssetEquityAt(bean.getC_PORT_CODE(), bean.getC_PORT_CLS_CODE(), DateUtil.stringtoDate("1900-01-01", "yyyy-MM-dd"), bean.getD_DATE(), "AE_FH");
				    			bean.setN_UNIT_CUM(new BigDecimal((bean.getN_ASSET().doubleValue()/ljjs+ljpxje))); //初始计提参照日份额
				    		}else if(ljpxje == 0.0) {
				    			ljpxje=equityDao.queryAssetEquityAt(bean.getC_PORT_CODE(), bean.getC_PORT_CLS_CODE(), DateUtil.stringtoDate("1900-01-01", "yyyy-MM-dd"), bean.getD_DATE(), "AE_FH");
				    		}else if(bean.getN_UNIT() == null) {//从数据库中取数可能为NULL，需要进行初始化处理
				    			bean.setN_UNIT(new BigDecimal(bean.getN_ASSET().doubleValue()/ljjs));
				    		}
				    		//每处理完一条数据立即存入数据库
				    		doAddIntoPojo(i = 0, bean, rs, ljjs, yjbc, ljpxje, qyrgsw, conn, pfhs);
				    		// The written group's N_UNIT_CUM becomes the earlier mark for the next
				    		// group. The check below replaces it when the account changes.
				    		qyrgsw = bean.getN_UNIT_CUM();//记录当前子账户的高水位线
				    		bean = new PerformHisty();
				    		
				    		//重置三个临时变量
				    		ljjs=0.0;
				    		yjbc=0.0;
							ljpxje=0.0;
			    		}
			    		
			    		if(!portCode1.equals(portCode2)||(portClsCode1!=null && !portClsCode1.equals(portClsCode2))) {//账户不同时取新子账户的高水位线
			    			qyrgsw = mapHighLevelPre.get(rs.getString(2));
			    		}
			    	}
		    	}
				// The row type is chosen by the first match. Column 9 is tested with contains for
				// 901, 904, 841 and 811 but must equal 903 exactly. Otherwise column 8 containing
				// YYL_YJBCF makes the row a fee row.
				if(rs.getString(9)!=null && rs.getString(9).contains("901")){	//通过查询出来的业务来判断放进不同的值
					//实际计提参照日份额
					bean.setN_UNIT(new BigDecimal(rs.getDouble(3)));
				}else if(rs.getString(9)!=null && rs.getString(9).contains("904")) {
					//初始计提参照日份额
					bean.setN_UNIT_CUM(new BigDecimal(rs.getDouble(3)));
				}else if(rs.getString(9)!=null && rs.getString(9).contains("841")) {
					//管理费前参照日总资产
					bean.setN_ASSET(new BigDecimal(YssD.round(rs.getDouble(4),2)));
				}else if(rs.getString(9)!=null && rs.getString(9).contains("811")) {
					//累计计提金额
					ljjs=rs.getDouble(5);
				}else if("903".equals(rs.getString(9))) {
					//累计派息金额
					ljpxje=rs.getDouble(3);
				}else if(rs.getString(8)!=null && rs.getString(8).contains("YYL_YJBCF")) {
					//业绩报酬
					yjbc=rs.getDouble(6);
				}
				// Header fields come from the group's first row. A null class code or algorithm
				// code is stored as a single space.
				if (i == 0) {
					//业务日期
					bean.setD_DATE(rs.getDate(1));
					//产品代码
					bean.setC_PORT_CODE(rs.getString(2));
					//级别代码
					bean.setC_PORT_CLS_CODE(rs.getString(10)==null?" ":rs.getString(10));
					//业绩报酬提取比例
					bean.setN_RATIO(new BigDecimal(rs.getDouble(12)));
					//算法代码
					bean.setC_ALGO_CODE(rs.getString(13)==null?" ":rs.getString(13));
				}
						  
			    i++;
				// A group of six rows is written at once. Passing i = 0 resets the counter for the
				// next row.
				if (i >= 6){//一共6行数据
					 //每处理完一条数据立即存入数据库
		    		doAddIntoPojo(i = 0, bean, rs, ljjs, yjbc, ljpxje, qyrgsw, conn, pfhs);
		    		qyrgsw = bean.getN_UNIT_CUM();//记录当前子账户的高水位线
		    		bean = new PerformHisty();
		    		
		    		//重置三个临时变量
		    		ljjs=0.0;
		    		yjbc=0.0;
					ljpxje=0.0;
				}
		    }
		    // The last group ends with the rows and not with a key change: it is written as a group
		    // that a key change ends, its last row giving the earlier high-water mark.
		    if(bean.getN_ASSET() != null && ljjs != 0.0 && yjbc != 0.0 && rs.last()) {
		    	if(bean.getN_UNIT_CUM() == null) {
		    		ljpxje=equityDao.queryAssetEquityAt(bean.getC_PORT_CODE(), bean.getC_PORT_CLS_CODE(), DateUtil.stringtoDate("1900-01-01", "yyyy-MM-dd"), bean.getD_DATE(), "AE_FH");
		    		bean.setN_UNIT_CUM(new BigDecimal((bean.getN_ASSET().doubleValue()/ljjs+ljpxje)));
		    	}else if(ljpxje == 0.0) {
		    		ljpxje=equityDao.queryAssetEquityAt(bean.getC_PORT_CODE(), bean.getC_PORT_CLS_CODE(), DateUtil.stringtoDate("1900-01-01", "yyyy-MM-dd"), bean.getD_DATE(), "AE_FH");
		    	}else if(bean.getN_UNIT() == null) {
		    		bean.setN_UNIT(new BigDecimal(bean.getN_ASSET().doubleValue()/ljjs));
		    	}
		    	doAddIntoPojo(i = 0, bean, rs, ljjs, yjbc, ljpxje, qyrgsw, conn, pfhs);
		    }
		    strReturn="success";
		  
		} catch (Exception ex) {			
			// Any failure, including one from the nested insert, is rethrown as a
			// DataAccessException with the cause attached.
			throw new DataAccessException("生成："+ex.getMessage() ,ex);
		} finally {
			// The result sets and statements are closed before the connection is released.
			closeResultSetFinal(rs);
			closeResultSetFinal(rs2);
			closeStatementFinal(pstmt);
			closeStatementFinal(pstmt2);
			closeStatementFinal(pstmt3);
			releaseConnection(conn);
		}

		return strReturn;

	}

	/**
	 * 查询组合在指定日期的费前累计单位净值，无数据时返回0
	 */
	public double getMaxPreFeeLjdwjz(String port,Date accDate) {
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs=null;
		double ljdwjz=0.0;
		try {
			conn = this.loadNewConnection();
			// Binds the port code first and the date second. A SQL NULL in column 1 is read by
			// getDouble as 0, the same result as when no row is found.
			String sql = ((PerformHistySqlBuilder)this.sqlbuilder).maxPreFeeLjdwjz();
			pstmt = conn.prepareStatement(sql);
			int index=1;
			pstmt.setString(index++,port);
			pstmt.setDate(index++, YssFun.toSqlDate(accDate));
			rs=pstmt.executeQuery();
			if(rs.next()){
				ljdwjz=rs.getDouble(1);
			}
		} catch (Exception ex) {
			throw new DataAccessException("更新失败："+ex.getMessage() ,ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);			
			releaseConnection(conn);
		}
		return ljdwjz;
	}
}
