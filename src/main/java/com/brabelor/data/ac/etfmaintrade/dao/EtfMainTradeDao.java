/*
 * Reads and writes rows of T_D_AC_TRADE_IVT and its fee, child, relation, revoke and settlement
 * tables, and runs a set of reminder queries over security, stock and port tables. Each method
 * that runs SQL either takes its own connection from the pool and releases it in finally, or works
 * on a Connection the caller passes in and leaves commit and release to that caller. The condition
 * queries turn paraMap keys into an ordered name list and ask the typed EtfMainTradeSqlBuilder for
 * SQL. They then bind values in that same order, so builder SQL and binding loops must agree on
 * placeholder positions. The insert and updateById overrides add fee rows and keep a virtual
 * security code in step with T_P_SV_SEC_BASE.
 */
package com.brabelor.data.ac.etfmaintrade.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTradeQuery;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.tradecha.pojo.TradeCha;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.sv.secbase.dao.SecBaseCjDao;
import com.brabelor.para.sv.secbase.dao.SecBaseCjSqlBuilder;
import com.brabelor.remind.RemindInfo;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;

import dataservice.comm.pojo.SecBase;

import java.beans.PropertyDescriptor;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtfMainTradeDao extends GeneralDao{

	/**
	 * The same builder object the base class receives, kept under its concrete type so the
	 * ETF-specific SQL methods can be called on it.
	 */
	private EtfMainTradeSqlBuilder sqlbuilder=null;
	
	/**
	 * Hands pool and builder to GeneralDao and stores the builder again as EtfMainTradeSqlBuilder;
	 * any other SQLBuilder type makes the cast throw ClassCastException.
	 */
	public EtfMainTradeDao(DbPool dbPool, SQLBuilder sqlbuilder) {
        super(dbPool, sqlbuilder);
        this.sqlbuilder = (EtfMainTradeSqlBuilder)sqlbuilder;
    }
    
    /**
    * 加载临时库存
    * @param paraMap
    * @return
    * @throws Exception
    */
    public List<EtfMainTrade> queryTempStock(HashMap<String,Object> paraMap) throws Exception
    {
    	// Binds C_PORT_CODE and D_STOCK to the two placeholders of tempStockSql and maps each row
    	// to an EtfMainTrade. An SQLException is only logged, so the caller gets the rows read
    	// before it, possibly none.
    	List<EtfMainTrade> stockList=new ArrayList<EtfMainTrade>();
       	ResultSet rs = null;
       	PreparedStatement pst=null;
    	StringBuffer buf=new StringBuffer();
    	ResultSetTools rsTools=null; 
    	Connection conn=null;
    	try
    	{
    		conn=loadNewConnection();
    		rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
 			buf.append(sqlbuilder.tempStockSql());
			pst=conn.prepareStatement(buf.toString());
			// The whole port-code string goes to sqlOverLongCondition and comes back as one SQL
			// array for the first placeholder.
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition((String)paraMap.get("C_PORT_CODE"), conn));
			// D_STOCK must be a string YssFun.toSqlDate accepts; it fills the second placeholder.
			pst.setDate(2, YssFun.toSqlDate((String)paraMap.get("D_STOCK")));
			rs = pst.executeQuery();
			while(rs.next()){
				stockList.add((EtfMainTrade)rsTools.ResultToBean(rs, EtfMainTrade.class));
			}
    	}catch(SQLException e){
    		logger.log("etf申赎：查询临时券时失败!", e);
    	}finally{
    		DbFun.closeResultSetFinal(rs);
    		DbFun.closeStatementFinal(pst);
    		DbFun.releaseConnection(conn);
    	}
    	return stockList;
    }
    
    /**
     * 查询ETF常见证券库存
     * @param paraMap
     * @param page
     * @param clazz
     * @return
     */
    public List<BasePojo> queryCommonEtfIvt(HashMap<String, Object> paraMap,
            PageInation page, Class<?> clazz) {

        // Maps each row onto EtfMainTradeQuery through its JavaBean properties, not through
        // ResultSetTools, whatever clazz is passed. Every failure, including a mapping error
        // tagged with its column name, reaches the caller as DataAccessException.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        String sql = "";
        Object resValue=null;
        try {
            // The names come from paraMap in a fixed order, and that order decides the placeholder
            // positions below.
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            // This first SQL is used only by the QUERY_SOURCE branch, which wraps it; the other
            // branch builds its SQL again from the start.
            sql =sqlbuilder.getQueryConditionSqlEtf(paraNameList);
            sql =buildPagingSql(sql, page);
            // A non-null QUERY_SOURCE puts the unaudited wrapper around the paged SQL. Otherwise
            // the SQL is built with ordering, passed through getQueryConditionSqlEtf again and
            // then paged, with the name list read afresh from paraMap before each builder call.
            if(paraMap.get("QUERY_SOURCE")!=null){
            	sql=sqlbuilder.getQueryConditionSqlEtfForUnaudit(sql, paraNameList); 
            }else{
            	paraNameList=getParaName(paraMap);
            	sql=sqlbuilder.getQueryConditionSqlEtfWithOrder(paraNameList,"");
            	paraNameList=getParaName(paraMap);
                sql=sqlbuilder.getQueryConditionSqlEtf(sql,paraNameList);
                sql=buildPagingSql(sql, page);
            }
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            
            // When SqlUtil reports a search-type value, the last name has no placeholder of its
            // own and is dropped before binding.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
                paraNameList.remove(paraNameList.size() - 1);
            
                // Each name is bound three times, at index, index + size and index + 2 * size, so
                // the SQL must repeat the same condition block three times. With names [A, B], A
                // fills 1, 3 and 5 and B fills 2, 4 and 6. QUERY_SOURCE is skipped without
                // advancing index but still counts in size.
                int index = 1;
                for (String valueFieldName : paraNameList) {
                	if("QUERY_SOURCE".equals(valueFieldName)){
                		continue;
                	}
                	if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                		// One Array object, built from the value's String.valueOf text, serves all
                		// three positions of an ARRAY_ name.
                		Array array = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn);
                		pstmt.setArray(index,array);
                		pstmt.setArray(index + paraNameList.size(),array);
                		pstmt.setArray(index + paraNameList.size() * 2,array);
                	}else{
                		pstmt.setObject(index,paraMap.get(valueFieldName));
                		pstmt.setObject(index + paraNameList.size(),paraMap.get(valueFieldName));
                		pstmt.setObject(index + paraNameList.size() * 2,paraMap.get(valueFieldName));
                	}
                    index++;
                }
            

            rs = pstmt.executeQuery();
            while (rs.next()) { 
            	// A new object per row; properties typed Class, non-base property types and the
            	// c_USER_PWD property are never copied.
            	EtfMainTradeQuery t=new EtfMainTradeQuery();
                PropertyDescriptor[] propertys = getPropertyDescriptors(t);
                if(rsMeta==null){
                	rsMeta=rs.getMetaData();
                }
                for (int i = 0; i < propertys.length; i++) {
                    PropertyDescriptor prop = propertys[i];

                    if (!prop.getPropertyType().isAssignableFrom(Class.class) &&
                            SysUtil.isBaseType(prop.getPropertyType()) &&
                            !"c_USER_PWD".equals(prop.getName())) {
                    	String name=prop.getName();
                        String columnName = sqlbuilder.getColumnNameByProperty(dbNameResolver, name);
                        try{
	                        // A property for which the builder gives an empty column name has no
	                        // column and keeps its default value.
	                        if(columnName.equalsIgnoreCase(""))
	                        	continue;
	                        resValue= rs.getObject(columnName);
                        }catch(Exception e){
                        	// Rethrown with the column name appended, so the final
                        	// DataAccessException names the column that failed.
                        	throw new Exception(e.getMessage()+" : "+columnName);
                        }
                        // SQL NULL leaves the property untouched; any other value is converted to
                        // the property type by DaoAssistance before the setter runs.
                        if (resValue != null) {
                            resValue = DaoAssistance.resultSetValueConvert(resValue, prop);
                            try{
                            	// A setter that rejects the converted value fails the whole query,
                            	// again with the column name appended.
                            	prop.getWriteMethod().invoke(t, resValue);
                            }catch(Exception e){
                            	throw new Exception(e.getMessage()+" : "+columnName);
                            }
                        }

                    }

                }
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally { 
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    } 
    /**
     * 查询ETF子记录
     * @param paraMap
     * @param page
     * @param clazz
     * @return
     */
    public List<BasePojo> queryEtfChild(HashMap<String, Object> paraMap,
            PageInation page, Class<?> clazz) {

        // Uses the same row-to-EtfMainTradeQuery mapping as queryCommonEtfIvt, but over
        // getEtfChildQueryConditionSql with paging, and each name is bound only once; clazz is not
        // read.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        String sql = "";
        Object resValue=null;
        try {
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql =sqlbuilder.getEtfChildQueryConditionSql(paraNameList);
            sql =buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
                paraNameList.remove(paraNameList.size() - 1);
                // Positions run 1, 2, 3 in name order; ARRAY_ names get an SQL array built from
                // the value's String.valueOf text.
                int index = 1;
                for (String valueFieldName : paraNameList) {
                	if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		pstmt.setObject(index,paraMap.get(valueFieldName));
                	}
                    index++;
                }
            rs = pstmt.executeQuery(); 
            while (rs.next()) { 
            	EtfMainTradeQuery t=new EtfMainTradeQuery();
                PropertyDescriptor[] propertys = getPropertyDescriptors(t);
                if(rsMeta==null){
                	rsMeta=rs.getMetaData();
                }
                for (int i = 0; i < propertys.length; i++) {
                    PropertyDescriptor prop = propertys[i];

                    if (!prop.getPropertyType().isAssignableFrom(Class.class) &&
                            SysUtil.isBaseType(prop.getPropertyType()) &&
                            !"c_USER_PWD".equals(prop.getName())) {
                    	String name=prop.getName();
                        String columnName = sqlbuilder.getColumnNameByProperty(dbNameResolver, name);
                        try{
	                        if(columnName.equalsIgnoreCase(""))
	                        	continue;
	                        resValue= rs.getObject(columnName);
                        }catch(Exception e){
                        	throw new Exception(e.getMessage()+" : "+columnName);
                        }
                        if (resValue != null) {
                            resValue = DaoAssistance.resultSetValueConvert(resValue, prop);
                            try{
                            	prop.getWriteMethod().invoke(t, resValue);
                            }catch(Exception e){
                            	throw new Exception(e.getMessage()+" : "+columnName);
                            }
                        }

                    }

                }
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally { 
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    }
    
    
    
    
    /**
     * Replaces matching rows of t_d_ac_trade_ivt with the given trades on one connection. Every
     * delete runs before any insert, so a later trade's delete cannot remove a row just inserted
     * for an earlier trade with the same key. The first failure becomes DataAccessException and
     * stops the rest; nothing here commits or rolls back.
     */
    public void insertImpairment(List<EtfMainTrade> pojoList) {

    	Connection conn = null; 
        try {
        	conn = loadNewConnection(); 
    
        	List<String> portList = new ArrayList<String>();
            for (EtfMainTrade etfMainTrade : pojoList){
            	deleteEachImpair(etfMainTrade,conn);
            	portList.add(etfMainTrade.getC_PORT_CODE());
            }

            for (EtfMainTrade etfMainTrade : pojoList) {
            	insertEachImpair(etfMainTrade, conn);
            }
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            releaseConnection(conn); 
        }
    }
    
    /**
     * Deletes rows equal to the trade on the eleven columns of the WHERE clause, with the two
     * settlement dates converted by YssFun.toSqlDate. A null field binds SQL NULL, and a
     * comparison with NULL matches no row, so such a trade deletes nothing.
     */
    private void deleteEachImpair(EtfMainTrade etfMainTrade, Connection conn){
    	PreparedStatement pstmt = null;
    	int index = 1;
    	try {
            // 插入前先删除已存在的相同数据，避免重复
            String sql = " delete from t_d_ac_trade_ivt "+
            		     " where  c_port_code= ? and c_sec_code = ? "+
            		     " and C_TD_TYPE = ? and c_dt_code = ? " +
            		     " and C_SEC_VAR_CODE = ? and C_DC_CODE = ? " +
            		     " and C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? " +
						 " AND C_MKT_CODE = ? AND D_SETT_DUE = ? AND D_SETT_FACT = ? ";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(index++, etfMainTrade.getC_PORT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_SEC_CODE());
            pstmt.setString(index++, etfMainTrade.getC_TD_TYPE());
            pstmt.setString(index++, etfMainTrade.getC_DT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_SEC_VAR_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DC_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DV_INVEST_CLS());
            pstmt.setString(index++, etfMainTrade.getC_DV_ISSUE_MODE());
            pstmt.setString(index++, etfMainTrade.getC_MKT_CODE());
            pstmt.setDate(index++, YssFun.toSqlDate(etfMainTrade.getD_SETT_DUE()));
            pstmt.setDate(index++, YssFun.toSqlDate(etfMainTrade.getD_SETT_FACT()));
            pstmt.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            closeStatementFinal(pstmt); 
        }
    }
    
    /**
     * Inserts one t_d_ac_trade_ivt row with C_IDEN taken from sequ_d_ac_trade_ivt and
     * N_CHECK_STATE fixed at 1. C_CA_CODE_SETT_DUE comes from T_P_CO_TD_SETT_CA for the same port
     * and market, taking the row with the highest c_sec_var_code (row_number ordered descending,
     * rn = 1). With no such row the column is NULL.
     */
    private void insertEachImpair(EtfMainTrade etfMainTrade, Connection conn){
    	PreparedStatement pstmt = null;
    	int index = 1;
    	try {
    		StringBuffer buf = new StringBuffer();
            buf.append("insert into t_d_ac_trade_ivt(");
            buf.append(" C_IDEN,c_port_code,c_sec_code,c_sec_var_code,c_dc_code, ");
            buf.append(" c_dt_code,c_td_type,c_dv_type_sub,c_dv_invest_cls,c_mkt_code, ");
            buf.append(" c_dta_code,c_dv_issue_mode,d_trade,d_sett_due,d_sett_fact, ");
            buf.append(" c_ca_code_sett_due,n_td_money,n_sett_money_due,n_check_state, ");
            buf.append(" c_update_by,c_update_time,c_check_by,c_check_time) ");
            buf.append(" values( sequ_d_ac_trade_ivt.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
            buf.append("(select c_ca_code from(select a.*, row_number() over(partition by c_port_code ");
			buf.append(" order by c_sec_var_code desc) rn  from T_P_CO_TD_SETT_CA a ");
			buf.append(" where c_port_code = ? and c_mkt_code = ?)   where rn = 1)");
			buf.append(",?,?,1,?,?,?,?)");
			
            // Bind order: fourteen trade values, then port and market for the subquery, then the
            // two amounts, then modifier and audit date twice for the update and check columns.
            pstmt = conn.prepareStatement(buf.toString()); 
            pstmt.setString(index++, etfMainTrade.getC_PORT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_SEC_CODE());
            pstmt.setString(index++, etfMainTrade.getC_SEC_VAR_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DC_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_TD_TYPE());
            pstmt.setString(index++, etfMainTrade.getC_DV_TYPE_SUB());
            pstmt.setString(index++, etfMainTrade.getC_DV_INVEST_CLS());
            pstmt.setString(index++, etfMainTrade.getC_MKT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DTA_CODE());
            pstmt.setString(index++, etfMainTrade.getC_DV_ISSUE_MODE());
            pstmt.setDate(index++, YssFun.toSqlDate(etfMainTrade.getD_TRADE()));
            pstmt.setDate(index++, YssFun.toSqlDate(etfMainTrade.getD_SETT_DUE()));
            pstmt.setDate(index++, YssFun.toSqlDate(etfMainTrade.getD_SETT_FACT()));
            pstmt.setString(index++, etfMainTrade.getC_PORT_CODE());
            pstmt.setString(index++, etfMainTrade.getC_MKT_CODE());
            // Double.parseDouble throws on a null or non-numeric amount, which ends this insert
            // with a DataAccessException.
            pstmt.setDouble(index++, Double.parseDouble(etfMainTrade.getN_TD_MONEY()));
            pstmt.setDouble(index++, Double.parseDouble(etfMainTrade.getN_SETT_MONEY_DUE()));
            pstmt.setString(index++, etfMainTrade.getModifier());
            pstmt.setString(index++, etfMainTrade.getAuditDate());
            pstmt.setString(index++, etfMainTrade.getModifier());
            pstmt.setString(index++, etfMainTrade.getAuditDate());
            pstmt.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException(e);
        } finally {
            closeStatementFinal(pstmt); 
        }
    }
    
    
   /**
    * 查询EtfIvt总数
    * @param paraMap
    * @return
    */
	public int queryEtfIvtCount(HashMap<String,Object> paraMap)
	{
	        // Builds its SQL through the same builder calls as queryCommonEtfIvt, without paging,
	        // and wraps it in a count. The three-fold binding must match queryCommonEtfIvt's, so
	        // the two methods change together.
	        Connection conn = null;
	        PreparedStatement pstmt = null;
	        ResultSet rs = null;
	        String sql = "";
	        int recCount = 0;
	        try {
	            List<String> paraNameList = getParaName(paraMap);
	            conn = loadNewConnection();
	            sql = sqlbuilder.getQueryConditionSqlEtf(paraNameList);
	            if(paraMap.get("QUERY_SOURCE")!=null){
	            	sql=sqlbuilder.getQueryConditionSqlEtfForUnaudit(sql, paraNameList); 
	            }else{
	            	sql=sqlbuilder.getQueryConditionSqlEtfWithOrder(paraNameList,"");
	            	sql=sqlbuilder.getQueryConditionSqlEtf(sql,paraNameList);
	            }
	            StringBuffer buffer = new StringBuffer();
	            // The condition SQL becomes an inline view, and the count is read back through the
	            // CNT alias.
	            buffer.append("select count(*) as CNT from (").append(sql).append(")");
	            sql = buffer.toString();
	            pstmt = conn.prepareStatement(sql);
	            logger.debug(sql);
	            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
	                paraNameList.remove(paraNameList.size() - 1);
	            
	                int index = 1;
	                for (String valueFieldName : paraNameList) {
	                	if("QUERY_SOURCE".equals(valueFieldName)){
	                		continue;
	                	}
	                	if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
	                		Array array = OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn);
	                		pstmt.setArray(index,array);
	                		pstmt.setArray(index + paraNameList.size(),array);
	                		pstmt.setArray(index + paraNameList.size() * 2,array);
	                	}else{
	                		pstmt.setObject(index,paraMap.get(valueFieldName));
	                		pstmt.setObject(index + paraNameList.size(),paraMap.get(valueFieldName));
	                		pstmt.setObject(index + paraNameList.size() * 2,paraMap.get(valueFieldName));
	                	}
	                    index++;
	                }
	            

	            rs = pstmt.executeQuery();
	            while (rs.next()) {
	                // The count query yields one row; the loop keeps the last CNT read, and 0
	                // remains if no row comes back.
	                recCount = rs.getInt("CNT");
	            }
	            return recCount;
	        } catch (Exception ex) {
	            throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
	        } finally {
	            closeResultSetFinal(rs);
	            closeStatementFinal(pstmt);
	            releaseConnection(conn);
	        }
	}
    
	/**
	 * 将要删除的交易数据备份到回收表
	 */
	 public void saveDelRecordSub(List<BasePojo> pojoList) throws Exception{
	    	// Copies each listed trade from t_D_AC_TRADE_IVT into R_D_AC_TRADE_IVT_R by c_iden,
	    	// adding ID_DATA_CODE from SEQU_D_AC_TRADE_IVT, the pojo's modifier as C_DEL_BY and
	    	// the current time as C_DEL_TIME. All copies go in one batch inside one transaction on
	    	// a connection taken straight from the pool.
	    	PreparedStatement pstmt = null;
			Connection conn = null;
			boolean bTrans = false;
			StringBuffer insStr = new StringBuffer();
		    insStr.append(" INSERT INTO R_D_AC_TRADE_IVT_R (c_iden,  c_td_type,  c_dv_type_sub,  c_port_code,  c_sec_code, c_sec_code_tag, c_dt_code," );
		    insStr.append("c_sec_var_code, c_dc_code, c_dv_plat, c_mkt_code,  ");
		    insStr.append("   c_dta_code,  c_dv_issue_mode,  c_dv_var_dur, c_td_chan_code, c_dv_invest_cls,  c_sh_acc_code,c_aux_sign," );
		    insStr.append(" d_trade, n_td_amount,  n_td_price,  n_income, n_td_money,  d_sett_first,  "); 
		    insStr.append(" c_ca_code_sett_first,n_sett_money_first,  n_sett_money_due, n_rate, d_sett_due, c_ca_code_sett_due,  d_sett_fact, c_td_no, c_ca_code_bail,  c_ca_code_ot, c_dv_state, c_data_idf, ");
		    insStr.append("  c_desc, n_check_state,  c_update_by, c_update_time,  c_check_by, c_check_time,  c_cfg_code,  d_date  , ID_DATA_CODE,C_DEL_BY, C_DEL_TIME   )    "); 
		    insStr.append("  SELECT    c_iden,  c_td_type,  c_dv_type_sub,  c_port_code,  c_sec_code, c_sec_code_tag, c_dt_code," );
		    insStr.append("c_sec_var_code, c_dc_code, c_dv_plat, c_mkt_code,  ");
		    insStr.append("   c_dta_code,  c_dv_issue_mode,  c_dv_var_dur, c_td_chan_code, c_dv_invest_cls,  c_sh_acc_code,c_aux_sign," );
		    insStr.append(" d_trade, n_td_amount,  n_td_price,  n_income, n_td_money,  d_sett_first,  "); 
		    insStr.append(" c_ca_code_sett_first,n_sett_money_first,  n_sett_money_due, n_rate, d_sett_due, c_ca_code_sett_due,  d_sett_fact, c_td_no, c_ca_code_bail,  c_ca_code_ot, c_dv_state, c_data_idf,  ");
		    insStr.append("  c_desc, n_check_state,  c_update_by, c_update_time,  c_check_by, c_check_time,  c_cfg_code,  d_date  "); 
		    insStr.append(",SEQU_D_AC_TRADE_IVT.NEXTVAL AS ID_DATA_CODE,? AS C_DEL_BY,? AS C_DEL_TIME ");
		    insStr.append("   FROM  t_D_AC_TRADE_IVT t ");
		    insStr.append("     WHERE t.c_iden=? ");
		    try{
				conn = pool.getConnection();
				// bTrans is false at this point, so this call turns autocommit off; after the
				// commit the same call with true turns it back on.
				conn.setAutoCommit(bTrans);
				// From here until the commit, bTrans tells endTransFinal in finally that a
				// transaction is open, so any failure in between reaches it with true.
				bTrans = true;
				pstmt = conn.prepareStatement(insStr.toString());
				AuditableParamPojo pojo=null;
				for(int i=0; i<pojoList.size(); i++){
					// Every element must be an AuditableParamPojo; its id picks the source row,
					// and an id with no matching row copies nothing.
					pojo=(AuditableParamPojo) pojoList.get(i);
					pstmt.setString(1, pojo.getModifier());
					// Each row gets the time of its own addBatch call, formatted yyyyMMdd
					// HH:mm:ss.
					pstmt.setString(2, new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
					pstmt.setString(3, pojo.getId());
					pstmt.addBatch();
				}
				// All copies are sent in one executeBatch, and the commit that follows makes them
				// visible together.
				pstmt.executeBatch();
				pstmt.clearBatch();
				conn.commit();
				conn.setAutoCommit(bTrans);
				bTrans = false;
	    	}finally{
	    		closeStatementFinal(pstmt);
	    		endTransFinal(conn, bTrans);
	    		releaseConnection(conn);
	    	}
		}
	
	/**
	 * Runs three deletes keyed by the same id on the caller's connection: the trade row, its fee
	 * rows, then the rows of getDeleteCollByTradeIdSql. A failure is logged and rethrown, and
	 * commit or rollback stays with the caller.
	 */
	public void deleteById(String id, Connection conn) {

		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		String sql = "";
		try {
			sql = sqlbuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
			
			sql = sqlbuilder.getDeleteFeeByTradeIdSql();
			pstmt2 = conn.prepareStatement(sql); 
			pstmt2.setString(1, id);
			pstmt2.executeUpdate();
			
			sql = sqlbuilder.getDeleteCollByTradeIdSql();
			pstmt3 = conn.prepareStatement(sql); 
			pstmt3.setString(1, id);
			pstmt3.executeUpdate();
		} catch (Exception e) {
			logger.log("根据id删除交易数据及其对应的交易费用时失败!", e);
			throw new DataAccessException(e);
		} finally {
			closeStatementFinal(pstmt1);  
			closeStatementFinal(pstmt2);  
			closeStatementFinal(pstmt3);  
		}

	}

	/**
	 * 根据交易编号和组合代码删除专用和普通部分的单元对应关联数据
	 * @param tdNo
	 * @param portCode
	 */
	public void deleteZywRelaByTdNo(String tdNo, String portCode) {
		
		// Runs getDeleteZywRelaByConditionSql with trade number and port code on its own
		// connection; a failure is only logged, not thrown.
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = sqlbuilder.getDeleteZywRelaByConditionSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tdNo);
			pstmt.setString(2, portCode);
			pstmt.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	/**
	 * @param id
	 * @param conn
	 */
	public void deleteChaById(String id, Connection conn) {
		
		// Deletes the child rows for the trade id on the caller's connection; a failure is logged,
		// not thrown.
		PreparedStatement pstmt1 = null;
		String sql = "";
		try {
			sql = sqlbuilder.getDeleteChaByTradeIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
		} catch (Exception e) {
			logger.log("删除回购交易数据子表时失败!", e);
		} finally {
			closeStatementFinal(pstmt1);  
		}
		
	}	

	/**
	 * 设置内转子表信息
	 * @param queryRes
	 *            交易基本信息
	 * @throws SQLException
	 */
	public void setTradeCha(QueryRes queryRes) throws SQLException
	{
		// Attaches to each EtfMainTrade in queryRes its row from t_d_ac_trade_ivt_cha, matched
		// through c_iden_rela. All ids travel in one array bound to TABLE(?), so one query serves
		// the whole list. A null queryRes does nothing, and failures are logged inside the method.
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		if(queryRes!=null){
			try{
				conn = loadNewConnection();
				List<BasePojo> dataList=queryRes.getDataList();
				StringBuffer sqlBuff = new StringBuffer();
				sqlBuff.append(" select a.c_iden,a.c_iden_rela,a.n_interest,a.d_sett_due_i,a.d_sett_fact_i ");
				sqlBuff.append(" from t_d_ac_trade_ivt_cha a where a.c_iden_rela in(select * from TABLE(?)) ");
				// The array and the map are filled in one pass, so position i of the array and its
				// map key hold the same id.
				String[] list=new String[dataList.size()];
				// Keyed by id; a repeated id keeps the last pojo. Every returned c_iden_rela is
				// one of the bound ids, so the lookup further down finds a pojo.
				Map<String,EtfMainTrade> map=new HashMap<String, EtfMainTrade>();
				for(int i=0;i<dataList.size();i++){
					String id=dataList.get(i).getId();
					list[i]=id;
					// Each element is cast to EtfMainTrade; any other type ends in a logged
					// ClassCastException.
					map.put(id, (EtfMainTrade) dataList.get(i));
				}
				pst = conn.prepareStatement(sqlBuff.toString());
				// The id array fills the single placeholder consumed by select * from TABLE(?).
				pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(list, conn));
				rs = pst.executeQuery();
				while (rs.next()){
					TradeCha tc=new TradeCha();
					tc.setId(rs.getString("c_iden"));
					tc.setC_IDEN_RELA(rs.getString("c_iden_rela"));
					tc.setN_INTEREST(rs.getDouble("n_interest")+"");
					// Dates are stored as text through string concatenation, so a SQL NULL date
					// becomes the text "null".
					tc.setD_SETT_DUE_I(rs.getDate("d_sett_due_i")+"");
					tc.setD_SETT_FACT_I(rs.getDate("d_sett_fact_i")+"");
					// With several child rows for one parent each call replaces the previous
					// TradeCha, so the last row read wins.
					map.get(tc.getC_IDEN_RELA()).setTradeCha(tc);
				}
			}catch (Exception ex) {
				logger.log("设置内转子表信息时失败!", ex);
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
		}
		
	}
	
	/**
	 * Lists checked securities whose variety maps in V_S_DA_SEC_VAR to a C_DA_CODE starting with
	 * 'ZQ' and whose D_OFF_LIST falls from today to today plus days, both truncated to the day.
	 * With days = 3 that is four calendar days including today; days = 0 keeps only today. The
	 * date goes into SecBase.D_END as yyyy-MM-dd.
	 */
	public List<SecBase> getRemindZqTrade(int days) {
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME, a.C_SEC_CODE, a.D_OFF_LIST FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) b");
			sqlBuff.append(" ON a.C_SEC_VAR_CODE = b.C_SEC_VAR_CODE");
			sqlBuff.append(" AND b.C_DA_CODE LIKE 'ZQ%'");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_OFF_LIST BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			// days is added to SYSDATE before TRUNC, so it counts whole calendar days.
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_OFF_LIST"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * Unions two lists for C_SEC_VAR_CODE starting with 'ZQ': securities whose D_END falls in the
	 * window, and soldback entries whose D_SOLDBACK_BEGIN falls in it, labelled D_END. UNION drops
	 * identical rows, so a security with the same name and date from both sources appears once.
	 */
	public List<SecBase> getRemindZqhqrTrade(int days) {
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME as C_SEC_NAME, a.C_SEC_CODE as C_SEC_CODE, a.D_END as D_END FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1 ");
			sqlBuff.append(" AND a.C_SEC_VAR_CODE LIKE 'ZQ%' ");
			sqlBuff.append(" AND a.D_END BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			
			sqlBuff.append(" UNION ");
			
			sqlBuff.append(" SELECT c.C_SEC_NAME as C_SEC_NAME, a.C_SEC_CODE as C_SEC_CODE, a.D_SOLDBACK_BEGIN as D_END ");
			sqlBuff.append(" FROM T_P_SV_SEC_SOLDBACK a ");
			sqlBuff.append(" JOIN T_P_SV_SEC_BASE c ");
			sqlBuff.append(" ON c.C_SEC_VAR_CODE LIKE 'ZQ%' ");
			sqlBuff.append(" AND a.C_SEC_CODE =c.C_SEC_CODE ");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1 ");
			sqlBuff.append(" AND a.D_SOLDBACK_BEGIN BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			
			
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Each half carries its own window placeholder, so days is bound twice.
			pstmt.setInt(1, days);
			pstmt.setInt(2, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_END"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * Looks backward: T_D_SV_FI_PAY rows whose D_END lies from days ago through today, for 'ZQ%'
	 * securities with a T_D_AI_STOCK row on their latest D_STOCK within the last 180 days. Since
	 * UID * 0 is zero, the amount test keeps stock rows with N_AMOUNT of zero or more. A security
	 * with several qualifying payment rows appears once per row, ordered by D_BEGIN.
	 */
	public List<SecBase> getRemindZqfxTrade(int days) {
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("   SELECT T.C_SEC_NAME, T.C_SEC_CODE, B.D_END                                      ");
			sqlBuff.append("     FROM T_P_SV_SEC_BASE T                                                        ");
			sqlBuff.append("    INNER JOIN T_D_SV_FI_PAY B                                                     ");
			sqlBuff.append("       ON B.C_SEC_CODE = T.C_SEC_CODE                                              ");
			sqlBuff.append("      AND EXISTS                                                                   ");
			sqlBuff.append("    (SELECT A1.N_AMOUNT                                                            ");
			sqlBuff.append("             FROM T_D_AI_STOCK A1                                                  ");
			sqlBuff.append("            WHERE 0 <= A1.N_AMOUNT - UID * 0                                       ");
			sqlBuff.append("              AND A1.C_SEC_CODE = B.C_SEC_CODE                                     ");
			sqlBuff.append("              AND A1.D_STOCK = (SELECT MAX(A2.D_STOCK)                             ");
			sqlBuff.append("                                  FROM T_D_AI_STOCK A2                             ");
			sqlBuff.append("                                 WHERE A2.C_SEC_CODE = T.C_SEC_CODE                ");
			sqlBuff.append("                                   AND A2.D_STOCK BETWEEN TRUNC(SYSDATE - 180) AND ");
			sqlBuff.append("                                       TRUNC(SYSDATE)))                            ");
			sqlBuff.append("    WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%'                                              ");
			// Here days reaches into the past: TRUNC(SYSDATE - days) through today.
			sqlBuff.append("      AND B.D_END BETWEEN TRUNC(SYSDATE - ?) AND TRUNC(SYSDATE)                    ");
			sqlBuff.append("    ORDER BY B.D_BEGIN                                                             ");
			sqlBuff.append("                                                                                   ");
			
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_END"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * Same window on D_OFF_LIST as getRemindZqTrade, for C_DA_CODE starting with 'LC' or 'JJ'; the
	 * parentheses keep the OR inside the join condition.
	 */
	public List<SecBase> getRemindLc(int days) {
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME, a.C_SEC_CODE, a.D_OFF_LIST FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) b");
			sqlBuff.append(" ON a.C_SEC_VAR_CODE = b.C_SEC_VAR_CODE");
			sqlBuff.append(" AND (b.C_DA_CODE LIKE 'LC%' OR b.C_DA_CODE LIKE 'JJ%')");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_OFF_LIST BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_OFF_LIST"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 根据交易数据id，查询关联表，返回订单关联id
	 * @param tradeId
	 * @return
	 */
	public String queryCfmRelaId(String tradeId) {

		// Returns C_CFM_IDEN from getCfmRelaId for the trade; with several rows the last read
		// wins, and no row or a logged failure gives an empty string.
		String cfmRelaId = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sqlbuilder.getCfmRelaId());
			pstmt.setString(1, tradeId);
			rs = pstmt.executeQuery();
			logger.debug(sqlbuilder.getCfmRelaId());
			while (rs.next()) {
				cfmRelaId = rs.getString("C_CFM_IDEN");
			}
		} catch (Exception ex) {
			logger.log("查询关联表，返回订单关联id时失败!",ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return cfmRelaId;
	}
	
	/***
     * 根据条件删除数据(条件为交易编号和组合代码)
     * @param cTdNo
     * @param portCode
     * @param conn
     */
    public void deleteByCondition(String cTdNo, String portCode, Connection conn) {

		// On the caller's connection deletes, in order, the relation rows, the trade rows and then
		// the fee rows, each by trade number and port code. A failure is logged and rethrown as
		// DataAccessException, leaving rollback to the caller.
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		String sql = "";
		try {
			//删除专用和普通部分的单元对应关联数据
			sql = sqlbuilder.getDeleteZywRelaByConditionSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, cTdNo);
			pstmt.setString(2, portCode);
			pstmt.executeUpdate();
			
			sql = sqlbuilder.getDeleteByConditionSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, cTdNo);
			pstmt1.setString(2, portCode);
			pstmt1.executeUpdate();
			
			sql = sqlbuilder.getDeleteFeeByConditionSql();
			pstmt2 = conn.prepareStatement(sql);
			pstmt2.setString(1, cTdNo);
			pstmt2.setString(2, portCode);
			pstmt2.executeUpdate();
		} catch (Exception e) {
			logger.log("删除交易数据及其对应的交易费用时失败!", e);
			throw new DataAccessException(e);
		} finally {
			closeStatementFinal(pstmt); 
			closeStatementFinal(pstmt1);  
			closeStatementFinal(pstmt2);  
			closeStatementFinal(pstmt3);  
		}
	}
    
	/***
     * 根据条件删除数据(条件为交易编号)
     * @param cTdNo
     * @param conn
     */
    public void deleteByCondition(String cTdNo ,Connection conn) {

		// Runs the same three builder deletes binding only the trade number; unlike the
		// three-argument form, a failure here is logged and not thrown.
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		String sql = "";
		try {
			//删除专用和普通部分的单元对应关联数据
			sql = sqlbuilder.getDeleteZywRelaByConditionSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, cTdNo);
			pstmt.executeUpdate();
			
			sql = sqlbuilder.getDeleteByConditionSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, cTdNo);
			pstmt1.executeUpdate();
			
			sql = sqlbuilder.getDeleteFeeByConditionSql();
			pstmt2 = conn.prepareStatement(sql);
			pstmt2.setString(1, cTdNo);
			pstmt2.executeUpdate();
		} catch (Exception e) {
			logger.log("删除交易数据及其对应的交易费用时失败!", e);
		} finally {
			closeStatementFinal(pstmt); 
			closeStatementFinal(pstmt1);  
			closeStatementFinal(pstmt2);  
			closeStatementFinal(pstmt3);  
		}
	}
    
	/**
	 * 检查存单号是否已存在，存在返回"yes"，否则返回"no"
	 */
	public String checkTdNo(HashMap<String,String> paraMap){
		
		// Counts the rows getTdNoSql returns for paraMap's tradeNo and portCode and answers "yes"
		// for one or more, "no" for none. A failure is logged and also answers "no".
		String returnInfo = "no";
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst=null;
		String sql="";
		int count=0;
		try {
			conn = loadNewConnection();
			sql=sqlbuilder.getTdNoSql();
			pst=conn.prepareStatement(sql);
			pst.setString(1, paraMap.get("tradeNo"));
			pst.setString(2, paraMap.get("portCode"));
            rs=pst.executeQuery();
            while(rs.next())
            {
            	count++;
            }
            if(count>0)
            	returnInfo="yes";
            else
            	returnInfo="no";
			return returnInfo;
		} catch (Exception e) {
			logger.log("存单号重复性查询时失败!", e);
			return returnInfo;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		
       
	}
	
	/**
	 * 根据条件查询主记录id
	 */
	public String getTradeMainDataId(String port,String cjbh,String secCode,String tradeMode,String tradeType){
		
		// The bind order port, tradeType, cjbh, secCode, tradeMode differs from the parameter
		// order and must match the placeholders of getTradeMainDataSql. The last C_IDEN read is
		// returned; no row or a logged failure gives null.
		String id = null;
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst=null;
		String sql="";
		try {
			conn = loadNewConnection();
			sql=sqlbuilder.getTradeMainDataSql();
			pst=conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, tradeType);
			pst.setString(3, cjbh);
			pst.setString(4, secCode);
			pst.setString(5, tradeMode);
			
			rs=pst.executeQuery();
            while(rs.next())
            {
            	id = rs.getString("C_IDEN");
            }
			return id;
		} catch (Exception e) {
			logger.log("根据条件，查询存放主记录id时失败!", e);
			return id;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
     * 根据条件查询回收站标识数据
     * @param paraMap
     * @param page
     * @param clazz
     * @return
     */
	public List<BasePojo> queryByConditionRecyclePageEtf(HashMap<String,Object> paraMap, PageInation page,
    Class<?> clazz)
	{
        // Pages over the recycle table by taking the recycle SQL with the main table name replaced
        // by the recycle table name, then maps rows to clazz through ResultSetTools. Values are
        // bound in name order only when the SQL contains a placeholder.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools=null;
        try {
        	rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql =sqlbuilder.getEtfRecycleSql(paraNameList);
            // String.replace swaps every occurrence of the main table name in the SQL text.
            sql = sql.replace(sqlbuilder.getTableName(this.dbNameResolver), sqlbuilder.getRecycleTableName(this.dbNameResolver));
            sql =buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            // The trailing search-type name has no placeholder and leaves the list before binding.
            if(SqlUtil.isSearchTypeValueExists(paraNameList)) 
            {
                paraNameList.remove(paraNameList.size() - 1);
            }
            if(sql.indexOf("?") > -1)
            {
                int index = 1;
                for (String valueFieldName : paraNameList) {
                    pstmt.setObject(index++, paraMap.get(valueFieldName));
                }
            }
            rs = pstmt.executeQuery();
            while (rs.next()) { 
            	BasePojo t=rsTools.ResultToBean(rs, clazz);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally { 
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }
	
	/**
	 * 根据条件查询回收站数据总数
	 * @param paraMap
	 * @return
	 */
	public int queryByConditionRecycleCountEtf(HashMap<String,Object> paraMap)
	{
        // Count counterpart of queryByConditionRecyclePageEtf, returning the first column of the
        // last row read. N_CHECK_STATE is skipped without advancing index, so the count SQL must
        // hold no placeholder for it.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        int recCount = 0;
        try {
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql = sqlbuilder.getQueryConditionRecycleCountSql(paraNameList);
            sql = sql.replace(sqlbuilder.getTableName(this.dbNameResolver), sqlbuilder.getRecycleTableName(this.dbNameResolver));
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
            {
                paraNameList.remove(paraNameList.size() - 1);
            }
            if(sql.indexOf("?") > -1)
            {
                int index = 1;
                for (String valueFieldName : paraNameList) {
                	if("N_CHECK_STATE".equals(valueFieldName))
                		continue;
                    pstmt.setObject(index++, paraMap.get(valueFieldName));
                }
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                recCount = rs.getInt(1);
            }
            return recCount;
        } catch (Exception ex) {
            throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }
	
	/**
	 * 查询菜单是否启用回收站
	 * @param menuId
	 * @return
	 */
	public boolean getRecycle(String menuId) {
		// True only when T_S_FUN has a row for menuId with N_RECYCLE equal to 1; a missing row or
		// an SQLException gives false.
		boolean isRecycle = false;
        String sql = "SELECT A.N_RECYCLE FROM T_S_FUN A WHERE A.C_FUN_CODE=?";
        PreparedStatement pst=null;
        ResultSet rs=null;
        Connection conn =null;
        try {
            conn = loadNewConnection();  
            pst=conn.prepareStatement(sql);
            pst.setString(1, menuId);
            rs=pst.executeQuery();
            if(rs.next()){
            	// getInt returns 0 for a SQL NULL, so a NULL N_RECYCLE counts as off.
            	isRecycle = rs.getInt(1)==1;
            }
            return isRecycle;
        } catch (SQLException e) {
        	logger.debug("获取menuId出错!");
        	logger.log(e.getMessage());
        	return isRecycle;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            releaseConnection(conn);
        }
	}
	
	/**
	 * 按树形条件分页查询
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 */
	public List<BasePojo> queryByConditionByTree(HashMap<String, Object> paraMap,
            PageInation page, Class<?> clazz) {

        // Pages the tree query into clazz objects, filled by setResultSet and then passed to
        // getConvertKey. When TMP_C_PORT_CODE is present, its codes are first written through
        // ITempTableService on this same connection.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
        	rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            // Autocommit stays off from the temporary-table insert until the commit after all rows
            // are read, so the insert and the query share one transaction.
            conn.setAutoCommit(false);
            // The temporary-table service is looked up on each call through ServiceFactoryUtil and
            // given this connection.
            if (paraMap.containsKey("TMP_C_PORT_CODE")) {
        		IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil
        				.getServiceFactory(ITempTableFactory.class);
        		ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
        		
        		tempTableService.insertTempPortCodeTable(conn,(String)paraMap.get("TMP_C_PORT_CODE"));
        	}
            sql = sqlbuilder.getQueryConditionByTreeSql(paraNameList);
            // TMP_C_PORT_CODE feeds the temporary table, not a placeholder, so it leaves the name
            // list before binding.
            paraNameList.remove("TMP_C_PORT_CODE");
            // The fixed ORDER BY is added before paging, so page boundaries follow check state,
            // then newest check time, then C_IDEN.
            sql = sql + " ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ";
            // For QUERY_SOURCE the unaudited wrapper goes around the ordered SQL and the result is
            // paged; otherwise the paged SQL is wrapped by getQueryConditionByTreeSql(String).
            if(paraMap.get("QUERY_SOURCE")!=null){//未审核界面的查询
            	sql=sqlbuilder.getQueryConditionByTreeSQLForUnaudit(sql); 
            	sql = buildPagingSql(sql, page);
            }
            else{
	            sql = buildPagingSql(sql, page);
	            sql=sqlbuilder.getQueryConditionByTreeSql(sql);
            }
            pstmt = conn.prepareStatement(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
            {
                paraNameList.remove(paraNameList.size() - 1);
            }
            
            if (sql.indexOf("?") > -1) {
                int index = 1;
                // isWBCJRQ moves D_BEGIN and D_END to the last two positions. With names [D_BEGIN,
                // D_END, C_PORT_CODE] they bind 1, 2, 3 in that order; adding isWBCJRQ gives
                // C_PORT_CODE 1, D_BEGIN 2 and D_END 3. Flag names are skipped without taking a
                // position.
                boolean isWBCJRQ = paraNameList.contains("isWBCJRQ");
                for (String valueFieldName : paraNameList) {
                	if("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)||"isWBCJRQ".equals(valueFieldName)){
                		continue;
                	}
                	if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		//起止日期在循环后单独绑定
                		if(("D_BEGIN".equals(valueFieldName) || "D_END".equals(valueFieldName)) && isWBCJRQ){
    						continue;
    					}
                		Object paraValue = paraMap.get(valueFieldName);
	                    if(Date.class.equals(paraValue))
	                    {
	                    	java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
	                    	pstmt.setDate(index, dateValue);
	                    }
	                    else{
	                    	pstmt.setObject(index,paraMap.get(valueFieldName));
	                    }
                	}
                    index++;
                }
                if(isWBCJRQ){
                	Object paraValue = paraMap.get("D_BEGIN");
					if(Date.class.equals(paraValue)) {
						java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
						pstmt.setDate(index, dateValue);
					}
					else{
						pstmt.setObject(index,paraValue);
					}
					index++;
					paraValue = paraMap.get("D_END");
					if(Date.class.equals(paraValue))
					{
							java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
							
					}
					else{
						pstmt.setObject(index,paraValue);
					}
                }
            }

            rs = pstmt.executeQuery();
            // Property descriptors are read once from a fresh clazz instance and reused for every
            // row.
            PropertyDescriptor[] props= PojoUtils.getPropertyDescriptors(clazz.newInstance());
            while (rs.next()) {
            	BasePojo t=setResultSet(rsTools, rs,clazz,props);
            	getConvertKey(props, t);
                pojoList.add(t);
            }
            // The commit ends the transaction that holds the temporary-table rows; autocommit is
            // restored before the connection goes back.
            conn.commit();
            conn.setAutoCommit(true);
            return pojoList;
        } catch (Exception ex) {
        	logger.log("重写基类查询方法查询时出错！", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    }

	/**
	 * 按树形条件查询总数
	 * @param paraMap
	 * @return
	 */
	public int queryByConditionByTreeCount(HashMap<String, Object> paraMap) {

        // Count counterpart of queryByConditionByTree with the same temporary-table step and
        // transaction. paraMap.remove takes TMP_C_PORT_CODE out of the caller's map as it is read,
        // so a later call with the same map skips the temporary-table step.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        int recCount = 0;
        try {
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            if (paraMap.containsKey("TMP_C_PORT_CODE")) {
        		IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil
        				.getServiceFactory(ITempTableFactory.class);
        		ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
        		tempTableService.insertTempPortCodeTable(conn, (String)paraMap.remove("TMP_C_PORT_CODE")); 
        	}
            // With QUERY_SOURCE the tree SQL is wrapped for unaudited rows and then in the
            // unaudited count wrapper; otherwise the builder's count SQL is used directly.
            if(paraMap.get("QUERY_SOURCE")!=null){
            	sql=sqlbuilder.getQueryConditionByTreeSql(paraNameList);
            	sql=sqlbuilder.getQueryConditionByTreeSQLForUnaudit(sql);
            	sql=sqlbuilder.getQueryConditionByTreeCountSQLForUnaudit(sql);
            }else{
            	sql = sqlbuilder.getQueryConditionByTreeCountSql(paraNameList);
            }
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            // The name list was built before the map lost TMP_C_PORT_CODE, so the name is still in
            // it and is dropped here before binding.
            paraNameList.remove("TMP_C_PORT_CODE");
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
            {
                paraNameList.remove(paraNameList.size() - 1);
            }
            
                // Unlike the page query, N_CHECK_STATE is bound here and no placeholder check
                // comes first; QUERY_SOURCE and isWBCJRQ are skipped, and D_BEGIN and D_END go
                // last when isWBCJRQ is present.
                int index = 1;
                boolean isWBCJRQ = paraNameList.contains("isWBCJRQ");
                for (String valueFieldName : paraNameList) {
                	if("QUERY_SOURCE".equals(valueFieldName)||"isWBCJRQ".equals(valueFieldName)){
                		continue;
                	}
                	else if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		//起止日期在循环后单独绑定
                		if(("D_BEGIN".equals(valueFieldName) || "D_END".equals(valueFieldName)) && isWBCJRQ){
    						continue;
    					}
						Object paraValue = paraMap.get(valueFieldName);
						if (Date.class.equals(paraValue)) {
							java.sql.Date dateValue= new java.sql.Date(((java.util.Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {


							pstmt.setObject(index, paraMap.get(valueFieldName));
						}
                	}
                    index++;
                }
                if(isWBCJRQ){
                	Object paraValue = paraMap.get("D_BEGIN");
					if(Date.class.equals(paraValue))
					{
						java.sql.Date dateValue= new java.sql.Date(((java.util.Date)paraValue).getTime());
						pstmt.setDate(index, dateValue);	
					}
					else{
						pstmt.setObject(index,paraValue);
					}
					index++;
					paraValue = paraMap.get("D_END");
					if(Date.class.equals(paraValue))
					{
						java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
						pstmt.setDate(index, dateValue);
					}
					else{
						pstmt.setObject(index,paraValue);
					}
                }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                recCount = rs.getInt("CNT");
            }
            conn.commit();
            conn.setAutoCommit(true);
            return recCount;
        } catch (Exception ex) {
            throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
	}
    /**
     * 加载闲置资产
     * @param paraMap
     * @return
     */
    public List<EtfMainTrade> queryIdleAssetDataList(HashMap<String, Object> paraMap)
    {
    	// Appends queryIdleAssetSql_IN to the condition SQL with UNION ALL and maps every row to
    	// EtfMainTrade. Condition names are bound first in order, with N_CHECK_STATE skipped. The
    	// appended part then takes D_TRADE and the ARRAY_C_PORT_CODE array three times each,
    	// alternating, at the next six positions.
    	List<EtfMainTrade> pojoList = new ArrayList<EtfMainTrade>();
        Connection conn = null;
        ResultSetTools rsTools = null;
        ResultSet rs = null;
        String sql = "";
        String sql_in = "";
        PreparedStatement pstmt = null;
        try
        {
        	rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
        	List<String> paraNameList = getParaName(paraMap);
        	 conn = loadNewConnection();
             sql = sqlbuilder.queryIdleAssetSql(paraNameList);
             sql_in = sqlbuilder.queryIdleAssetSql_IN();
             sql=sql+" union all "+ sql_in;
             pstmt = conn.prepareStatement(sql);
             logger.debug(sql);
             if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
             {
                 paraNameList.remove(paraNameList.size() - 1);
             }
             int index = 1;
             for (String valueFieldName : paraNameList) {
             	if("N_CHECK_STATE".equals(valueFieldName)){
             		continue;
             	} else if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                 		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                 	
                 }else{
                	 Object paraValue = paraMap.get(valueFieldName);
 	                if(Date.class.equals(paraValue))
 	                {
 	                	java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
 	                	pstmt.setDate(index, dateValue);
 	                }
 	                else{
 	                	pstmt.setObject(index,paraMap.get(valueFieldName));
 	                }
                 }
                 index++;
             }
             // Worked count: after two bound condition names, index is 3 here, so D_TRADE fills 3,
             // 5 and 7 and the port array fills 4, 6 and 8.
             pstmt.setObject(index,paraMap.get("D_TRADE"));
             index++;
             // One Array object serves all three port positions.
             Array array= OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")), conn);
             pstmt.setArray(index,array);
             index++;
             pstmt.setObject(index,paraMap.get("D_TRADE"));
             index++;
             pstmt.setArray(index,array);
             index++;
             pstmt.setObject(index,paraMap.get("D_TRADE"));
             index++;
             pstmt.setArray(index,array);
             rs = pstmt.executeQuery();
             while (rs.next()) { 
            	 EtfMainTrade t=(EtfMainTrade) rsTools.ResultToBean(rs, EtfMainTrade.class);
                 pojoList.add(t);
             }
             return pojoList;
        } catch (Exception ex) {
        	logger.log("加载闲置资产时失败!", ex); 
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally { 
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    
	//--- 关联关系表数据处理 ---------
	public List<BasePojo> queryDataConditionById(String Id,String type){
		// The SQL comes from queryRealSql with Id and type already in its text, so nothing is
		// bound. Rows map to PaySettTrade through a ResultSetTools built on a new
		// EtfMainTradeSqlBuilder, and a failure becomes DataAccessException.
		Connection conn=null; 
		PreparedStatement ps=null;
		ResultSet rs=null;
		List<BasePojo> pojos = new ArrayList<BasePojo>();
		try
		{
			conn=loadNewConnection();  
			conn.setAutoCommit(false);
			ResultSetTools tools = new ResultSetTools(this.dbNameResolver, new EtfMainTradeSqlBuilder());
			String sql = sqlbuilder.queryRealSql(Id, type);
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while(rs.next()){
				PaySettTrade  pojo = (PaySettTrade) tools.ResultToBeanGeneric(rs, PaySettTrade.class);
				pojos.add(pojo);
			}
			conn.setAutoCommit(true);
			return pojos;
		}catch (Exception ex) {
	        throw new DataAccessException("根据关联表查询数据失败！"+ex.getMessage(), ex); 
	    } finally {
	        closeResultSetFinal(rs);
	        closeStatementFinal(ps);
	        releaseConnection(conn);
	    }
	}
	
	
	public void  deleteRealData(String cashId,String type){
		// Runs the delete that deleteRealDataByIdSql builds with its values already in the text; a
		// failure is logged only.
		Connection conn=null; 
		PreparedStatement ps=null;
		try {
			conn=loadNewConnection();  
			conn.setAutoCommit(false);
			String sql = sqlbuilder.deleteRealDataByIdSql(cashId, type);
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.setAutoCommit(true);
			conn.commit();
		} catch(Exception e) {
			logger.log("删除任务交易关联时失败!", e);
		} finally {
			closeStatementFinal(ps); 
			releaseConnection(conn);
		}
	}
	
	
	public void  insertRealData(List<BasePojo>  pojoList,String cashId,String type){
		// Runs one insert per pojo, each built by insertRealDataSql from cashId, the pojo's id and
		// type. Every element must be an EtfMainTrade; a failure is logged and rethrown.
		Connection conn=null; 
		PreparedStatement ps=null;
		try {
				conn=loadNewConnection();
				conn.setAutoCommit(false);
				for(BasePojo pojo2 : pojoList )
				{
					EtfMainTrade payset = (EtfMainTrade)pojo2;  
					String tradeId = payset.getId();
					String sql = sqlbuilder.insertRealDataSql(cashId, tradeId, type);
					ps =conn.prepareStatement(sql);
					ps.executeUpdate(); 
				}
				conn.setAutoCommit(true);
				conn.commit();	
		} catch(Exception e) {
			logger.log("插入关联数据时失败!", e);
			throw new DataAccessException(e);
		} finally {
			closeStatementFinal(ps); 
			releaseConnection(conn);
		}
	}
	

	@Override
	public <K extends BasePojo> List<K> queryByIds(String ids, Class<?> clazz) {
		// Reads T_D_AC_TRADE_IVT rows whose c_iden is in ids: the whole string goes to
		// sqlOverLongCondition and the resulting array is bound to TABLE(?). The constant columns
		// C_IDEN_RELA '[root]' and N_FEE_MONEY 0 give ResultSetTools values for those properties.
		// A failure message carries the SQL text.
		List<K> dataList = new ArrayList<K>();
        K pojo = null;
        PreparedStatement ptmt = null;
        Connection conn = null;
        String sql = "";
        ResultSet rs = null;
        ResultSetTools rsTools = null;
        try {
            pojo = (K)clazz.newInstance();
            conn = loadNewConnection();
            rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
            sql = " select a.*,'[root]' as C_IDEN_RELA,0 AS N_FEE_MONEY from T_D_AC_TRADE_IVT a where c_iden in (select * from table(?)) ";
            ptmt = super.openPreparedStatement(sql, conn);
            ptmt.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(ids), conn));
            rs = ptmt.executeQuery();
            while (rs.next()) {
                pojo = (K)rsTools.ResultToBean(rs, clazz);
                dataList.add(pojo);
            }
            return dataList;
        } catch (Exception ex) {
            throw new DataAccessException("SQL[" + sql.toString() + "]查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(ptmt);
            releaseConnection(conn);
        }
	}
	
	
	
	/**
	 * 获取成交交易提醒
	 */
	public List<RemindInfo> getRemindCJTrade(int days) {
		// Lists checked T_D_AC_TRADE_IVT rows with C_TD_TYPE 'CJJY' and C_IDEN_SUB '[root]' whose
		// D_SETT_FIRST falls from today up to what the database function getDay_HDay returns for
		// the port's C_HDAY_CODE, SYSDATE, days and 'W'. The security left join keeps a trade that
		// has no T_P_SV_SEC_BASE row, with a null name.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME,a.C_PORT_CODE,c.C_SEC_NAME,a.C_SEC_CODE,a.D_SETT_FIRST");
			sqlBuff.append(" FROM T_D_AC_TRADE_IVT a");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b");
			sqlBuff.append(" ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE c");
			sqlBuff.append(" ON c.C_SEC_CODE = a.C_SEC_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_TD_TYPE = 'CJJY'");
			sqlBuff.append(" AND a.C_IDEN_SUB = '[root]'");
			sqlBuff.append(" AND a.D_SETT_FIRST BETWEEN TRUNC(SYSDATE) AND");
			// The DISTINCT subquery yields the port's C_HDAY_CODE only when T_P_BI_HDAY_SUB holds
			// rows for that code, otherwise NULL.
			sqlBuff.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_SETT_FIRST"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	public List<RemindInfo> getRemindHGTrade(int days) {
		// Same reminder as getRemindCJTrade, for C_TD_TYPE 'HGJY'.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME,a.C_PORT_CODE,c.C_SEC_NAME,a.C_SEC_CODE,a.D_SETT_FIRST");
			sqlBuff.append(" FROM T_D_AC_TRADE_IVT a LEFT JOIN T_P_AB_PORT b");
			sqlBuff.append(" ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE c");
			sqlBuff.append(" ON c.C_SEC_CODE = a.C_SEC_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_TD_TYPE = 'HGJY'");
			sqlBuff.append(" AND a.C_IDEN_SUB = '[root]'");
			sqlBuff.append(" AND a.D_SETT_FIRST BETWEEN TRUNC(SYSDATE)");
			sqlBuff.append(" AND getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_SETT_FIRST"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	public List<RemindInfo> getRemindPJTrade(int days) {
		// Reads T_D_AC_TRADE_DEP rows with C_TD_TYPE 'PJJY', with D_SETT_FACT as the date and no
		// C_IDEN_SUB filter; the window end uses getDay_HDay as in getRemindCJTrade.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME,a.C_PORT_CODE,c.C_SEC_NAME,a.C_SEC_CODE,a.D_SETT_FACT");
			sqlBuff.append(" FROM T_D_AC_TRADE_DEP a");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE c ON c.C_SEC_CODE = a.C_SEC_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_TD_TYPE = 'PJJY'");
			sqlBuff.append(" AND a.D_SETT_FACT BETWEEN TRUNC(SYSDATE)");
			sqlBuff.append(" AND getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 获取权证提醒
	 */
	public List<SecBase> getRemindQZXQ(int days) {
		// Like getRemindZqTrade, but for C_DA_CODE starting with 'QZ' and windowed on D_AI_BEGIN,
		// which is returned in SecBase.D_END.
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME, a.C_SEC_CODE, a.D_AI_BEGIN FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) b");
			sqlBuff.append(" ON a.C_SEC_VAR_CODE = b.C_SEC_VAR_CODE");
			sqlBuff.append(" AND b.C_DA_CODE LIKE 'QZ%'");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_AI_BEGIN BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_AI_BEGIN"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	public List<SecBase> getRemindQHPZJG(int days) {
		// Same as getRemindQZXQ, for C_DA_CODE starting with 'QH'.
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME, a.C_SEC_CODE, a.D_AI_BEGIN FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) b");
			sqlBuff.append(" ON a.C_SEC_VAR_CODE = b.C_SEC_VAR_CODE");
			sqlBuff.append(" AND b.C_DA_CODE LIKE 'QH%'");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_AI_BEGIN BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_AI_BEGIN"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	public List<SecBase> getRemindQQPZXQ(int days) {
		// Same as getRemindQZXQ, for C_DA_CODE starting with 'QQ'.
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_SEC_NAME, a.C_SEC_CODE, a.D_AI_BEGIN FROM T_P_SV_SEC_BASE a");
			sqlBuff.append(" JOIN (SELECT C_DA_CODE, C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR) b");
			sqlBuff.append(" ON a.C_SEC_VAR_CODE = b.C_SEC_VAR_CODE");
			sqlBuff.append(" AND b.C_DA_CODE LIKE 'QQ%'");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.D_AI_BEGIN BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_AI_BEGIN"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	
	
	@Override
	public <T extends BaseBean> String insert(T baseBean) {

		// Inserts the trade through the base insert on a new connection, then, for an EtfMainTrade
		// with a non-null fee list, inserts its fees under the new id. The id is set on the bean
		// and updateById runs on a one-element list, which applies the virtual security code
		// steps. Any failure is logged, and the id obtained so far, or an empty string, is
		// returned.
		Connection conn = null;
		String ciden = "";
		try {
			conn = loadNewConnection();
			// The base insert returns the new C_IDEN, which becomes both the fees' C_IDEN_RELA and
			// the bean's id.
			ciden = insert(baseBean,conn);
			if(baseBean instanceof EtfMainTrade){
				List<IvtTradeFee> feeList=null;
				feeList=((EtfMainTrade) baseBean).getTradeFee();
				if(feeList!=null){
					this.insertIvtFee(feeList, conn, ciden);
				}
			}
			((EtfMainTrade)baseBean).setId(ciden); 
			List<BasePojo> pojoList = new ArrayList<BasePojo>();
            pojoList.add((BasePojo)baseBean);
            // updateById opens its own connection, separate from the one used for the insert
            // above.
            updateById(pojoList);
		} catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
		return ciden;
	}
	public void insertIvtFee(List<IvtTradeFee> list,Connection conn,String rela)
	{
		// Adds one T_D_AC_TRADE_IVT_FEE row per fee in a single batch, each with an id from
		// SEQU_D_AC_TRADE_IVT_FEE and C_IDEN_RELA set to rela. A fee amount that is null or not
		// numeric makes Double.parseDouble throw before executeBatch, so no fee of the list is
		// written; the error is logged, not thrown.
		PreparedStatement pst = null;
		try
		{
			StringBuffer buf=new StringBuffer();
			buf.append(" insert into T_D_AC_TRADE_IVT_FEE (C_IDEN,C_FEE_CODE,N_FEE_MONEY,C_IDEN_RELA) ");
			buf.append(" values (SEQU_D_AC_TRADE_IVT_FEE.NEXTVAL,?,?,?) ");
			pst = conn.prepareStatement(buf.toString()); 
			for (IvtTradeFee fee : list) { 
				pst.setString(1, fee.getC_FEE_CODE());
				pst.setDouble(2, Double.parseDouble(fee.getN_FEE_MONEY()));
				pst.setString(3, rela);
				pst.addBatch();
			} 
			pst.executeBatch();
		}catch(Exception ex)
		{
			logger.log(ex.getMessage(), ex);
		}finally
		{
			closeStatementFinal(pst);
		}
	}
	@Override
	public <T extends BasePojo> void updateById(List<T> pojoList) {

		// Before the base update, sets C_VIR_SEC_CODE on trades whose port has the AO_ZJCF_MXHS
		// value "1" on the trade date. An unchecked 'CJJY_SQ' trade keeps its stored code while
		// that code's C_SJSSZQ equals its security. Otherwise the old security row is deleted, its
		// last three characters are kept and setTycjPojo builds a new code. 'CJJY_ZR', 'CJJY_ZQ'
		// and 'CJJY_DQ' trades copy the code of their parent row. Helper calls use their own
		// connections.
		Connection conn = null;   
		PreparedStatement pst = null; 
		ResultSet rs = null;
		String sql = null;
		String virSecCode = null;
		Boolean flag = false;
		try {
			conn = loadNewConnection();
			for(BasePojo pojo:pojoList){
				EtfMainTrade pojo2= (EtfMainTrade)pojo;
				//获取明细合增账户参数的值
				flag = this.gjhszhcs(pojo2.getC_PORT_CODE(), YssFun.toSqlDate(pojo2.getD_TRADE()));
				// gjhszhcs gives false on any failure, which skips the whole code step for this
				// trade.
				if(flag){
					//实际市值申请的数据：先查是否已有虚拟证券代码，再判断是新还是老的证券信息
					if(pojo2.getC_DV_TYPE_SUB().equals("CJJY_SQ")){
						// Reads the stored code only while the trade row is still 'CJJY_SQ' and
						// unchecked; a trade with no such row gets no new code.
						sql = " SELECT * FROM T_D_AC_TRADE_IVT A "+
								  " WHERE A.C_IDEN = ? "+
								  " AND A.C_DV_TYPE_SUB = 'CJJY_SQ' "+
								  " AND A.N_CHECK_STATE = 0 ";
						pst = conn.prepareStatement(sql);
						pst.setString(1, pojo2.getId());
						rs = pst.executeQuery();
						if(rs.next())
						{
							//取出库中已有的虚拟证券代码
							pojo2.setC_VIR_SEC_CODE(rs.getString("C_VIR_SEC_CODE"));
							// "000" means no serial to carry over, so setTycjPojo keeps the serial
							// it computes.
							String xnzqbh = "000";
							if(pojo2.getC_VIR_SEC_CODE()!=null&&!pojo2.getC_VIR_SEC_CODE().trim().equals("")){
								//虚拟证券的实际证券代码（C_SJSSZQ）与当前证券代码相同则不做改变，
								//否则说明原券已更换，删除此虚拟证券并保留其流水号
								String secCode  = this.getSecCode(pojo2.getC_VIR_SEC_CODE());
								// Worked case: a stored code ending in "017" whose C_SJSSZQ
								// differs from the trade's security leaves xnzqbh = "017", so the
								// new code ends in "017" too.
								if(!secCode.equals(pojo2.getC_SEC_CODE())){
									this.deleteXNZQ(pojo2.getC_VIR_SEC_CODE());
									int len  = pojo2.getC_VIR_SEC_CODE().length();
									//取出代码中的流水号
									xnzqbh = pojo2.getC_VIR_SEC_CODE().substring(len-3, len);
	
									pojo2.setC_VIR_SEC_CODE(null);
								}
							}
							// Reached with an empty stored code, or after the old code was cleared
							// just above.
							if(pojo2.getC_VIR_SEC_CODE()==null||pojo2.getC_VIR_SEC_CODE().trim().equals("")){//没有虚拟证券代码的情况下
								//创建新证券，并将交易数据的虚拟证券代码记录下来
								pojo2 = this.setTycjPojo(pojo2,xnzqbh);
							}
						}
						// setTycjPojo returns the object it was given, so the change is already in
						// pojoList; this assignment does not alter the list.
						pojo=pojo2;
					}else if(pojo2.getC_DV_TYPE_SUB().equals("CJJY_ZR")||pojo2.getC_DV_TYPE_SUB().equals("CJJY_ZQ")||pojo2.getC_DV_TYPE_SUB().equals("CJJY_DQ")){//取所关联的实际市值申请数据中的虚拟证券代码
						// getVirSecCode returns the code of the row named by C_IDEN_SUB, or an
						// empty string when the trade itself is not found unchecked.
						virSecCode = this.getVirSecCode(pojo2);
						pojo2.setC_VIR_SEC_CODE(virSecCode);
						pojo=pojo2;
					}
					
				}
				
			}
			
			// The base update writes the whole list, including the codes set above.
			super.updateById(pojoList);
		} catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
	}
	
	
	//获取明细合增账户参数的值
	public Boolean gjhszhcs(String portcode,java.sql.Date date)
	{
		// Returns true when the effective AO_ZJCF_MXHS value is "1". The first half of the UNION
		// ALL gives the platform value only when no checked port row covers the date; the second
		// gives the checked port rows that do, so only one source feeds the answer and only the
		// first row is read. A NULL value throws inside the test, and the catch turns that into
		// false.
		Boolean flag = false;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		try
		{
			conn = loadNewConnection();
			sql  = " SELECT C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA A "+
       				" WHERE a.c_dsp_code='AO_ZJCF_MXHS' "+
					" and NOT EXISTS (SELECT C_DSP_CODE "+
					" FROM V_P_AO_PARAMS B "+
					" WHERE b.c_dsp_code='AO_ZJCF_MXHS' "+
					" and B.C_PORT_CODE = ? "+
					" AND D_BEGIN <= ? "+
					" AND D_END >= ? "+
					" AND N_CHECK_STATE = 1 "+
		        	" AND B.C_DSP_CODE = A.C_DSP_CODE) "+
		        	" UNION ALL "+
		        	" SELECT C_DV_PARAMS_VALUE "+
		        	" FROM V_P_AO_PARAMS "+
		        	" WHERE c_dsp_code='AO_ZJCF_MXHS' "+ 
		        	" and C_PORT_CODE = ? "+
					" AND D_BEGIN <= ? "+
					" AND D_END >= ? "+
					" AND N_CHECK_STATE = 1";
			pst = conn.prepareStatement(sql);
			// Placeholders 1 to 3 belong to the NOT EXISTS check and 4 to 6 to the port half, each
			// as port, date, date.
			pst.setString(1, portcode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setString(4, portcode);
			pst.setDate(5, YssFun.toSqlDate(date));
			pst.setDate(6, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()&&rs.getString("C_DV_PARAMS_VALUE").equals("1"))
			{
				//如果有明细合增账户，则 此处置true
				flag =  true;
			}
		}catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
			return flag;
		}finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}
	
	
	public EtfMainTrade setTycjPojo(EtfMainTrade tycj,String xnzqbh)
	{
		// Builds a virtual code for an unchecked trade whose security is a checked 'CK' or 'CJ'
		// variety, stores it on the trade and inserts a matching T_P_SV_SEC_BASE row through
		// SecBaseCjDao. The code is the security's C_SEC_MKT_CODE, then the trade date as
		// yyyyMMdd, then a three-digit serial. No row changes nothing, and failures are only
		// logged; the same trade object is returned in every case.
		Connection conn = null;
		PreparedStatement pst = null; 
		ResultSet rs = null;
		String sql = null;
		try
		{
			conn = loadNewConnection();
			//按证券市场代码+交易日期+流水号生成虚拟证券代码，并新建对应的证券信息
				sql  = " SELECT CONCAT(B.C_SEC_MKT_CODE,CONCAT(TO_CHAR(A.D_TRADE,'yyyyMMdd'), "+ 
						"                     substr(TO_CHAR(MOD(nvl(D.CNT,1),1000),'000'),-3))) AS C_VIR_SEC_CODE, "+
			                                   " NVL2(A.C_OPEN_ADDR,A.C_OPEN_ADDR,B.C_SEC_NAME) AS C_SEC_NAME, "+
			                                   " B.C_MKT_CODE,B.C_CHECK_TIME, "+ 
			                                   " B.C_UPDATE_BY,B.C_UPDATE_TIME,B.C_CHECK_BY "+ 
			                                   " FROM T_D_AC_TRADE_IVT A "+ 
			                                   " LEFT JOIN T_P_SV_SEC_BASE B "+ 
			                                   " ON B.C_SEC_CODE = ? "+
			                                   "LEFT JOIN (SELECT C.D_TRADE, "+
			                                   "                NVL(MAX(TO_NUMBER(SUBSTR(C.C_VIR_SEC_CODE, "+
			                                   "                                         LENGTH(C.C_VIR_SEC_CODE) - 2, "+
			                                   "                                         LENGTH(C.C_VIR_SEC_CODE)))) + 1, "+
			                                   "                    1) AS CNT "+
			                                   "         FROM T_D_AC_TRADE_IVT C "+
			                                   "         WHERE (C.C_SEC_VAR_CODE LIKE 'CK%' OR C.C_SEC_VAR_CODE LIKE 'CJ%') "+
			                                   "         AND C.C_DV_TYPE_SUB = 'CJJY_SQ' "+
			                                   "         AND TRIM(C.C_VIR_SEC_CODE) IS NOT NULL "+
			                                   "         AND TRIM(TRANSLATE(SUBSTR(C.C_VIR_SEC_CODE, "+
			                                   "                                   LENGTH(C.C_VIR_SEC_CODE) - 2, "+
			                                   "                                   LENGTH(C.C_VIR_SEC_CODE)), "+
			                                   "           '0123456789', ' ')) IS NULL "+
			                                   "         GROUP BY C.D_TRADE"+
			                                    ")D "+
			                                   " ON A.D_TRADE = D.D_TRADE "+
			                                   " WHERE A.C_IDEN = ? "+
			                                   " AND A.N_CHECK_STATE = 0 "+
			                                   " AND (B.C_SEC_VAR_CODE LIKE 'CK%' OR B.C_SEC_VAR_CODE LIKE 'CJ%') "+
			                                   " AND B.N_CHECK_STATE = 1 ";
			
				// Subquery D takes, per trade date, the highest numeric last three characters
				// among existing 'CJJY_SQ' codes, plus one; MOD 1000 and the '000' mask keep three
				// digits. A maximum of 41 gives 42 and "042"; no earlier code gives 1 and "001";
				// 999 gives 1000, MOD 0 and "000". The name is C_OPEN_ADDR when set, else the base
				// name.
				pst = conn.prepareStatement(sql);
				pst.setString(1, tycj.getC_SEC_CODE());
				pst.setString(2, tycj.getId());
				rs = pst.executeQuery();
				if(rs.next())
				{
					String virSecCode = rs.getString("C_VIR_SEC_CODE");
					// A carried serial replaces the computed last three characters: with xnzqbh
					// "017", a computed code ending in "042" ends in "017" instead.
					if(!xnzqbh.equals("000"))
					{
						//沿用原虚拟证券的流水号
						int len = virSecCode.length();
						virSecCode = virSecCode.substring(0, len-3);
						virSecCode = virSecCode.concat(xnzqbh);
					}
					tycj.setC_VIR_SEC_CODE(virSecCode);
					
					// The new security uses the virtual code as both C_SEC_CODE and
					// C_SEC_MKT_CODE, records the applied security in C_SJSSZQ, which getSecCode
					// reads back, and is stored as checked with audit fields copied from the
					// source security.
					SecBase  secBase = new SecBase();
					//证券代码与证券市场代码均使用虚拟证券代码
					secBase.setC_SEC_CODE(virSecCode);
					secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME")); 
					secBase.setC_SEC_MKT_CODE(virSecCode);
					secBase.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
					//实际证券代码就是其申请的证券
					secBase.setC_SJSSZQ(tycj.getC_SEC_CODE());
					secBase.setAuditDate(rs.getString("C_CHECK_TIME"));
					secBase.setAuditState(1);
					secBase.setModifier(rs.getString("C_UPDATE_BY"));
					secBase.setModifyDate(rs.getString("C_UPDATE_TIME"));
					secBase.setOperator(rs.getString("C_CHECK_BY"));
					// cjDao.insert is called without this method's connection, so the new security
					// row is not tied to this method's statements.
					SecBaseCjDao cjDao = new SecBaseCjDao(YssDbPoolFactory.getInstance()
		                    .getDbPool(UcoActivator.class), new SecBaseCjSqlBuilder());
					List<BaseBean> pojoList = new ArrayList<BaseBean>();
					pojoList.add(secBase);
					List<String> stringList = new ArrayList<String>();
					stringList = cjDao.insert(pojoList);
				}
		}catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
		}finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return tycj;
	}
	
	public String getVirSecCode(EtfMainTrade pojo)
	{
		// Self-join: A is the trade by id and must be unchecked, and B is the row named by A's
		// C_IDEN_SUB. Returns B's C_VIR_SEC_CODE, null when no B row exists, and an empty string
		// when A is not found or the query fails.
		String value = "";
		Connection conn = null;
		PreparedStatement pst = null; 
		ResultSet rs = null;
		String sql = null;
		try
		{
			conn = loadNewConnection();
			sql  = " SELECT B.C_VIR_SEC_CODE FROM T_D_AC_TRADE_IVT A  "+
			       " LEFT JOIN T_D_AC_TRADE_IVT B "+
			       " ON A.C_IDEN_SUB = B.C_IDEN "+
			       " WHERE A.C_IDEN = ? "+
			       " AND A.N_CHECK_STATE = 0 "; 
			pst = conn.prepareStatement(sql);
			pst.setString(1, pojo.getId());
			rs = pst.executeQuery();
			if(rs.next())
			{
				value =  rs.getString("C_VIR_SEC_CODE");
			}
		}catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
			return value;
		}finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return value;
	}
	
	public String getSecCode(String secCode)
	{
		// Returns C_SJSSZQ of the T_P_SV_SEC_BASE row with this code: an empty string when there
		// is no row or the query fails, null when the column is NULL.
		String value = "";
		Connection conn = null;
		PreparedStatement pst = null; 
		ResultSet rs = null;
		String sql = null;
		try
		{
			conn = loadNewConnection();
			sql  = " SELECT A.C_SJSSZQ  FROM T_P_SV_SEC_BASE A  "+
			       " WHERE A.C_SEC_CODE = ? "; 
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			rs = pst.executeQuery();
			if(rs.next())
			{
				value =  rs.getString("C_SJSSZQ");
			}
			
		}catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
			return value;
		}finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return value;
	}
	
	public void deleteXNZQ(String secCode)
	{
		// Removes the T_P_SV_SEC_BASE row for the code on its own connection, so it is not tied to
		// any transaction of the caller; errors are logged.
		Connection conn = null;
		PreparedStatement pst = null; 
		ResultSet rs = null;
		String sql = null;
		try
		{
			conn = loadNewConnection();
			sql  = " DELETE FROM T_P_SV_SEC_BASE A  "+
			       " WHERE A.C_SEC_CODE = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			rs = pst.executeQuery();
		}catch (Exception ex) {  
			logger.log(ex.getMessage(), ex);
		}finally
		{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
	
	
	/**
	 * 获取债券到期提醒
	 */
	public List<RemindInfo> getRemindZQDQInfo(int days) {
		// Takes distinct port and security pairs held before today under C_DAI_CODE 'ZQTZ_CB' with
		// a non-zero amount, in checked ports, and keeps checked 'ZQ%' securities whose D_OFF_LIST
		// lies from today to getday_hday(port C_HDAY_CODE, SYSDATE, days, 'W'). The WHERE on c
		// makes its left join act as an inner join.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select  a.c_port_code,b.c_port_name,a.c_sec_code,c.c_sec_name,c.d_off_list ");
			sqlBuff.append(" from  (select  distinct  c_port_code,c_sec_code  from  t_d_ai_stock ");
			sqlBuff.append(" where  d_stock  <  trunc(sysdate) ");
			sqlBuff.append(" and  c_dai_code  =  'ZQTZ_CB' ");
			sqlBuff.append(" and  n_amount  !=  0)  a ");
			sqlBuff.append(" join  (select  *  from  t_p_ab_port  where  n_check_state  =  1)  b ");
			sqlBuff.append(" on  a.c_port_code  =  b.c_port_code ");
			sqlBuff.append(" left  join  (select  *  from  t_p_sv_sec_base  where  n_check_state  =  1)  c ");
			sqlBuff.append(" on  a.c_sec_code  =  c.c_sec_code ");
			sqlBuff.append(" where  c.c_sec_var_code  like  'ZQ%' ");
			sqlBuff.append(" and  c.d_off_list  >=  trunc(sysdate) ");
			sqlBuff.append(" and  c.d_off_list  <=  getday_hday(b.c_hday_code,sysdate,?,'W') ");
			

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_OFF_LIST"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 获取债券付息提醒
	 */
	public List<RemindInfo> getRemindZQFXInfo(int days) {
		// Same holdings and port filter as getRemindZQDQInfo; the date is each security's earliest
		// checked T_D_SV_FI_PAY D_END on or after today, kept when it is on or before the
		// getday_hday bound. Securities without such a row drop out through the WHERE on d.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			
			
			String sql= "select a.c_port_code,b.c_port_name,a.c_sec_code,c.c_sec_name,d.d_end from (select distinct c_port_code,c_sec_code from t_d_ai_stock where d_stock <"+
							   		" trunc(sysdate) and c_dai_code = 'ZQTZ_CB' and n_amount != 0) a join (select * from t_p_ab_port where n_check_state = 1) b on"+
							   		" a.c_port_code = b.c_port_code left join (select * from t_p_sv_sec_base where n_check_state = 1) c on a.c_sec_code = c.c_sec_code"+
							   		" left join (select c_sec_code,min(d_end) as d_end from T_D_SV_FI_PAY where n_check_state = 1"+
							        " and d_end >= trunc(sysdate) group by c_sec_code) d on c.c_sec_code = d.c_sec_code where c.c_sec_var_code like 'ZQ%'"+
							        " and d.d_end >= trunc(sysdate) and d.d_end <= getday_hday(b.c_hday_code,sysdate,?,'W')";
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_END"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	/**
	 * 获取按指定日期字段的通用提醒
	 */
	public List<RemindInfo> getRemindPXCQCommonInfo(String field, int days, String secVar, String equCls, String applause) {
		// Generic holdings reminder joined with checked T_D_MP_SEC_EQU rows of class equCls. field
		// goes into the SQL text three times and also serves as the column label when reading, so
		// it must name a date column that is a valid result label; applause is appended unchanged
		// after the window. Bound in order: equCls, secVar as a LIKE pattern used as given, then
		// days.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			String sql = new StringBuilder("select a.c_port_code,b.c_port_name,a.c_sec_code,c.c_sec_name,").
					append(field).append(" from (select distinct c_port_code,c_sec_code from t_d_ai_stock ").
					append("where d_stock < trunc(sysdate) ").
					append("and c_dai_code = 'ZQTZ_CB' ").
					append("and n_amount != 0) a ").
					append("join (select * from t_p_ab_port where n_check_state = 1) b ").
					append("on a.c_port_code = b.c_port_code ").
					append("left join (select * from t_p_sv_sec_base where n_check_state = 1) c ").
					append("on a.c_sec_code = c.c_sec_code ").
					append("left join (select * from T_D_MP_SEC_EQU where n_check_state = 1 and c_equ_cls = ?) d ").
					append("on c.c_sec_code = d.c_sec_code ").
					append("where c.c_sec_var_code like ? ").
					append("and ").append(field).append(" >= trunc(sysdate) ").
					append("and ").append(field).append(" <= getday_hday(b.c_hday_code,sysdate,?,'W') ").
					append(applause).toString();

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, equCls);
			pstmt.setString(2, secVar);
			pstmt.setInt(3, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate(field), "yyyy-MM-dd"));
				list.add(remindInfo);
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 *  根据证券分析代码，更新交易的证券代码
	 */
	public boolean updateSecCode(List<String> fxCodeList){
		// For each analysis code found in T_P_SV_SEC_BASE, sets c_sec_code on every
		// T_D_AC_TRADE_IVT row with that c_fx_code to the base row's code. matchCount counts found
		// codes across the loop, so the value left after the last code is true only when every
		// code was found: three codes with one missing give false, and an empty list gives true.
		// Exceptions are printed and the current flag returned.
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		boolean flag = true;
		int matchCount = 0;
		try{
			conn = loadNewConnection();
            for(String fxCode : fxCodeList){
            	flag = true;
            	String selectSql ="select * from T_P_SV_SEC_BASE where c_fx_code = ?";
    			pst = conn.prepareStatement(selectSql);
    			pst.setString(1, fxCode);
    			rs = pst.executeQuery();
    			if(rs.next()){
    				matchCount = matchCount + 1;
    				// The scalar subquery must return one row; several base rows sharing a
    				// c_fx_code make the update fail and end the loop in the catch.
    				String updateSql = "update T_D_AC_TRADE_IVT set c_sec_code="+
    				"(select c_sec_code from T_P_SV_SEC_BASE where c_fx_code=?) where c_fx_code=?";
        			pst = conn.prepareStatement(updateSql);
        			pst.setString(1, fxCode);
        			pst.setString(2, fxCode);
        			pst.executeUpdate();
    			}
    			
    			if(matchCount < fxCodeList.size()){
        			flag = false;
        		}
            }
            return flag;
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}
	
//---------------------------------分页查询----------------------------------
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {


        // Paged condition query mapping rows to clazz through setResultSet and getConvertKey.
        // Binding skips N_CHECK_STATE, QUERY_SOURCE and isWBCJRQ without taking a position, holds
        // back D_BEGIN and D_END while isWBCJRQ is present, and binds them last only when both
        // names are in the list.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
        	rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            sql = buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) 
            {
                paraNameList.remove(paraNameList.size() - 1);
            }
            if (sql.indexOf("?") > -1) {
                int index = 1;
                boolean isWBCJRQ = paraNameList.contains("isWBCJRQ");
                for (String valueFieldName : paraNameList) {
                	if("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)||"isWBCJRQ".equals(valueFieldName)){
                		continue;
                	}
                	else if(valueFieldName.startsWith("ARRAY_")){//组合群代码查询
                		pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		//起止日期在循环后单独绑定
						if(("D_BEGIN".equals(valueFieldName) || "D_END".equals(valueFieldName)) && isWBCJRQ){
							continue;
						}
                		Object paraValue = paraMap.get(valueFieldName);
	                    if(Date.class.equals(paraValue))
	                    {
	                    	java.sql.Date dateValue = new java.sql.Date(((java.util.Date)paraValue).getTime());
	                    	pstmt.setDate(index, dateValue);
	                    }
	                    else{
	                    	pstmt.setObject(index,paraMap.get(valueFieldName));
	                    }
                	}
                	// C_SEC_VAR is rebound at the same index with a trailing %, replacing the
                	// value set just above, so a value "AB" is sent as "AB%".
                	if("C_SEC_VAR".equals(valueFieldName)){//证券品种按前缀模糊匹配
                		pstmt.setString(index, paraMap.get(valueFieldName)+"%");
                	}
                    index++;
                }
                if (isWBCJRQ && paraNameList.contains("D_BEGIN") && paraNameList.contains("D_END")) {
					Object paraValue = paraMap.get("D_BEGIN");
					if (Date.class.equals(paraValue)) {
						java.sql.Date dateValue = new java.sql.Date(((java.util.Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraValue);
					}
					index++;
					paraValue = paraMap.get("D_END");
					if (Date.class.equals(paraValue)) {
						java.sql.Date dateValue = new java.sql.Date(((java.util.Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);

					} else {
						pstmt.setObject(index, paraValue);
					}
                }
            }

            rs = pstmt.executeQuery();
            // One instance of clazz supplies the property descriptors reused for every row.
            BasePojo pojo=(BasePojo)clazz.newInstance();
            PropertyDescriptor[] props= PojoUtils.getPropertyDescriptors(pojo);
            while (rs.next()) {
            	BasePojo t=setResultSet(rsTools, rs,clazz,props);
                getConvertKey(props, t);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    
	}
	
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap){
		// Count counterpart of queryByConditionPage, reading the first column of the last row.
		// N_CHECK_STATE and QUERY_SOURCE are skipped and C_SEC_VAR gets the same trailing %; dates
		// bind in list order.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					if("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName))
	                	continue;
					if (valueFieldName.startsWith("ARRAY_")) {// 组合群代码查询
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
								String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						if (Date.class.equals(paraValue)) {
							java.sql.Date dateValue = new java.sql.Date(((java.util.Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraMap.get(valueFieldName));
						}
					}
					if ("C_SEC_VAR".equals(valueFieldName)) {// 证券品种按前缀模糊匹配
						pstmt.setString(index, paraMap.get(valueFieldName) + "%");
					}
					index++;
				}
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
			return recCount;
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 获取锁定期到期提醒
	 */
	public List<RemindInfo> getRemindXgsd(int days) {
		// Lists checked T_D_AC_TRADE_LOCK rows for which today lies from D_LOCK_END minus days
		// through D_LOCK_END. With days = 5 a row shows on each of the six days that end on its
		// D_LOCK_END.
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT C.C_PORT_NAME,A.C_PORT_CODE,B.C_SEC_NAME,A.C_SEC_CODE,A.D_LOCK_END FROM T_D_AC_TRADE_LOCK A");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT C ");
			sqlBuff.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE B");
			sqlBuff.append(" ON A.C_SEC_CODE = B.C_SEC_CODE");
			sqlBuff.append(" WHERE A.N_CHECK_STATE = 1");
			sqlBuff.append(" AND TRUNC(SYSDATE) BETWEEN (A.D_LOCK_END-?)  AND A.D_LOCK_END");

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setInt(1, days);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_LOCK_END"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	/**
	 * 计算回款金额
	 * @param res 回款金额写入N_SETT_MONEY_FIRST字段
	 */
	public QueryRes getRetMoney(QueryRes res) {
		for (BasePojo pojo : res.getDataList()) {
			EtfMainTrade etfpojo = (EtfMainTrade)pojo;
			etfpojo.setN_SETT_MONEY_FIRST(String.valueOf(YssD.add(YssFun.toDouble(etfpojo.getN_INCOME()),YssFun.toDouble(etfpojo.getN_INTEREST()),YssFun.toDouble(etfpojo.getN_TD_MONEY()))));
		}
		return res;
	}
	
	/**
	 * 将主表中的撤销数据插入撤销表中
	 * 
	 * @param BasePojo
	 * @param conn
	 */
	public void insertRevokeData(BasePojo BasePojo, Connection conn) {
		// Runs getInsertRevokeSql on the caller's connection with the context user, the current
		// time as yyyyMMdd HH:mm:ss, the trade's C_REVOKE_DESC and its id, in that order. Commit
		// is left to the caller, and a failure becomes DataAccessException.
		PreparedStatement pst = null;
		try {
			EtfMainTrade trade = (EtfMainTrade) BasePojo;
			String sql = sqlbuilder.getInsertRevokeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, trade.getC_REVOKE_DESC());
			pst.setString(4, trade.getId());
			pst.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	public void insertUnRevokeData(BasePojo pojo, Connection conn) {
		// Runs getInsertUnRevokeSql with the user, the time and the id only, also on the caller's
		// connection.
		PreparedStatement pst = null;
		try {
			EtfMainTrade trade = (EtfMainTrade) pojo;
			String id = trade.getId();
			String sql = sqlbuilder.getInsertUnRevokeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, id);

			pst.executeUpdate();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	public void deleteRevokeDataById(BasePojo BasePojo, Connection conn) {
		// Deletes the trade from T_D_AC_TRADE_IVT by id on the caller's connection.
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT WHERE C_IDEN= ? ");
			String sql = buffer.toString();

			EtfMainTrade trade = (EtfMainTrade) BasePojo;
			pst = conn.prepareStatement(sql);
			pst.setString(1, trade.getId());
			pst.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("删除失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	public void deleteUnRevokeDataById(BasePojo BasePojo, Connection conn) {
		// Deletes the trade's T_D_AC_TRADE_IVT_REVOKE row by id on the caller's connection.
		PreparedStatement pst = null;
		try {

			EtfMainTrade trade = (EtfMainTrade) BasePojo;
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_REVOKE WHERE C_IDEN= ? ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, trade.getId());
			pst.executeUpdate();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("删除失败", ex);
		} finally {
			closeStatementFinal(pst);

		}
	}

	protected String queryRevokeDataSql(List<String> paraNameList) {
		// Returns the builder's revoke condition SQL and turns any builder failure into
		// DataAccessException.
		String sql = null;
		try {
			sql = sqlbuilder.getQueryRevokeConditionSql(paraNameList);
			return sql;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("获取查询语句失败", ex);
		}
	}

	protected String queryRevokeDataCountSql(List<String> paraNameList) {
		// Returns the builder's revoke count SQL and turns any builder failure into
		// DataAccessException.
		String sql = null;
		try {
			sql = sqlbuilder.getQueryRevokeCountSql(paraNameList);
			return sql;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("获取查询语句失败", ex);
		}
	}

	protected BasePojo setRevokeResultSet(ResultSetTools rsTools, ResultSet rs, Class<?> pojoClass) throws Exception {
		// Maps the base columns through GeneralDao and then adds the three C_REVOKE_ columns, so
		// the query must select them and the mapped object must be an EtfMainTrade.
		EtfMainTrade pojo = (EtfMainTrade) super.setResultSet(rsTools, rs, pojoClass);
		pojo.setC_REVOKE_BY(rs.getString("C_REVOKE_BY"));
		pojo.setC_REVOKE_DESC(rs.getString("C_REVOKE_DESC"));
		pojo.setC_REVOKE_TIME(rs.getString("C_REVOKE_TIME"));
		return pojo;
	}
	
	public void insertRevokeFee(String id, Connection conn) {
		// Writes one T_D_AC_TRADE_SETT row for each fee row of code 'ZQL_JYSXF' linked to the
		// trade, with the fee amount in N_MONEY_COP and the trade id in C_CFG_CODE;
		// deleteRevokeFee removes them by that id. A trade without such a fee inserts nothing.
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" INSERT INTO T_D_AC_TRADE_SETT ");
			buffer.append(" (C_IDEN,C_PORT_CODE,C_TD_TYPE,D_TRADE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR, ");
			buffer.append(" C_DV_INVEST_CLS,C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE, ");
			buffer.append(" C_NET_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE, ");
			buffer.append(" C_TD_CHAN_CODE,C_DC_CODE,N_MONEY_PAY,C_DATA_IDF,C_DESC,N_CHECK_STATE, ");
			buffer.append(" C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, ");
			buffer.append(" C_IE_CODE,N_MONEY_REC,N_MONEY_ACC,N_MONEY_COP,C_CFG_CODE,D_DATE,C_DV_SZ_TYPE) ");
			buffer.append(" SELECT SEQU_D_AC_TRADE_SETT.NEXTVAL AS C_IDEN, ");
			buffer.append(" A.C_PORT_CODE, ");
			buffer.append(" 'ZFJZ' AS C_TD_TYPE, ");
			buffer.append(" A.D_TRADE,A.C_DTA_CODE,A.C_DV_ISSUE_MODE,' ' AS C_DV_VAR_DUR, ");
			buffer.append(" A.C_DV_INVEST_CLS,' ' AS C_PORT_CLS_CODE, ");
			buffer.append(" 'HBZJ' AS C_DAI_CODE, ");
			buffer.append(" '01' AS C_CA_CODE, ");
			buffer.append(" A.C_SEC_CODE, ");
			buffer.append(" 'ZQL_JYSXF' AS C_FEE_CODE, ");
			buffer.append(" ' ' AS C_NET_CODE,A.C_MKT_CODE,A.C_SEC_VAR_CODE, ");
			buffer.append(" 'ACC_SAV' AS C_DV_ACC_TYPE, ");
			buffer.append(" ' ' AS C_DV_FEE_TYPE,' ' AS C_DS_CODE,' ' AS C_TD_CHAN_CODE, ");
			buffer.append(" A.C_DC_CODE, ");
			buffer.append(" 0 AS N_MONEY_PAY, ");
			buffer.append(" 'S' AS C_DATA_IDF, ");
			buffer.append(" '撤单:交易手续费结算' AS C_DESC, ");
			buffer.append(" 1 AS N_CHECK_STATE, ");
			buffer.append(" ? AS C_UPDATE_BY,? AS C_UPDATE_TIME,? AS C_CHECK_BY,? AS C_CHECK_TIME, ");
			buffer.append(" 'JJYF_FY' AS C_IE_CODE, ");
			buffer.append(" 0 AS N_MONEY_REC,0 AS N_MONEY_ACC,B.N_FEE_MONEY AS N_MONEY_COP, ");
			buffer.append(" A.C_IDEN AS C_CFG_CODE, ");
			buffer.append(" A.D_TRADE AS D_DATE, ");
			buffer.append(" 'SZLX_FK' AS C_DV_SZ_TYPE ");
			buffer.append(" FROM T_D_AC_TRADE_IVT A ");
			buffer.append(" JOIN T_D_AC_TRADE_IVT_FEE B ");
			buffer.append(" ON A.C_IDEN = B.C_IDEN_RELA ");
			buffer.append(" WHERE A.C_IDEN = ? ");
			buffer.append(" AND B.C_FEE_CODE = 'ZQL_JYSXF' ");
			
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			// The context user and the current time fill both the update and the check columns;
			// the trade id is the fifth placeholder.
			pst.setString(1, ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, ContextFactory.getContext().getUserCode());
			pst.setString(4, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(5, id);
			pst.executeUpdate();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("生成结转流水失败", ex);
		} finally {
			closeStatementFinal(pst);

		}
	}

	public void deleteRevokeFee(String id, Connection conn) {
		// Removes every T_D_AC_TRADE_SETT row whose C_CFG_CODE is this id, which are the rows
		// insertRevokeFee writes for the trade.
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_SETT WHERE C_CFG_CODE = ? ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("删除结转流水失败", ex);
		} finally {
			closeStatementFinal(pst);

		}
	}
	
	public void deleteByIdforChange(String id, Connection conn) {

		// Runs the same three deletes as deleteById, with the fee delete first, on the caller's
		// connection; a failure is logged and not thrown, so the caller carries on.
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		String sql = "";
		try {
			sql = sqlbuilder.getDeleteFeeByTradeIdSql();
			pstmt2 = conn.prepareStatement(sql); 
			pstmt2.setString(1, id);
			pstmt2.executeUpdate();
			
			sql = sqlbuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
			
			sql = sqlbuilder.getDeleteCollByTradeIdSql();
			pstmt3 = conn.prepareStatement(sql); 
			pstmt3.setString(1, id);
			pstmt3.executeUpdate();
		} catch (Exception e) {
			logger.log("根据id删除交易数据及其对应的交易费用时失败!", e);
		} finally {
			closeStatementFinal(pstmt1); 
			closeStatementFinal(pstmt2);  
			closeStatementFinal(pstmt3);  
		}

	}

	/**
	 * 根据关联交易id查询费用币种
	 */
	public String searchCury(String relaId) {

		// Returns a non-null C_DC_CODE from one fee row linked by relaId; ROWNUM = 1 takes an
		// unordered qualifying row, and none gives an empty string.
		String cury = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_DC_CODE FROM t_d_ac_trade_ivt_fee a");
			sqlBuff.append(" WHERE c_iden_rela = ? and rownum = 1 AND a.C_DC_CODE IS NOT NULL ");
		

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, relaId);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				cury = rs.getString("C_DC_CODE");
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return cury;
	}

	public String searchCuryByPort(String port) {
		// Same lookup as searchCury, keyed by c_port_code instead of the relation id.
		String cury = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT a.C_DC_CODE FROM t_d_ac_trade_ivt_fee a");
			sqlBuff.append(" WHERE c_port_code = ? and rownum = 1 AND a.C_DC_CODE IS NOT NULL ");

			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, port);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				cury = rs.getString("C_DC_CODE");
			}

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return cury;
	}

}
