/*
 * Builds an investment-reclassification view of security holdings for a trade date, and deletes
 * matching security-conversion records. A paged query first clears the reclassification table. It
 * then fills the table for each requested portfolio through AdmStockStats, using a filter clause
 * from InvestReclassSqlBuilder and a left join to the checked conversion rows of that date.
 * Finally it reads the rows back with their remaining amounts as InvestReclass objects. The clear,
 * the fill and the read run in that order on one connection opened by queryPositionData, while the
 * count query and the conversion delete each open their own.
 */
package com.brabelor.data.ac.investReclass.dao;

import com.brabelor.data.ac.investReclass.pojo.InvestReclass;
import com.brabelor.data.ac.zqzh.dao.ZqzhColumnName;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.basepojo.JoinCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * investReclass数据查询访问层
 */
public class InvestReclassDao extends GeneralDao {
	
	/**
	 * SQL构建器
	 */
	private InvestReclassSqlBuilder invReclsSqlBuilder;
	
	/** hashMap中存放前台传递过来数据的键值：_DATA_TYPE（查询分类的方式） */
	protected static final String _DATA_TYPE = "DATA_TYPE";

    /**
     * dao层构造参数
     * @param pool
     * @param sqlBuilder
     */
	public InvestReclassDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The builder passed in must be an InvestReclassSqlBuilder, because the DAO calls its
        // extra query methods; any other SQLBuilder fails here with a ClassCastException.
        this.invReclsSqlBuilder = (InvestReclassSqlBuilder)sqlBuilder;
    }

    /**
     * Every paged query is answered with position data: the data-type key is dropped from the map
     * before it is passed on. Any failure, including a DataAccessException already thrown by
     * queryPositionData, is wrapped again with a paging message.
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
    	//投资重分类的查询方式
    	List<BasePojo> pojoList = new ArrayList<BasePojo>();
    	try {
    		paraMap.remove(_DATA_TYPE);
    		//默认查询持仓数据
    		pojoList = queryPositionData(paraMap,page,clazz);
           
			return pojoList ;
		} catch (Exception ex) {
			throw new DataAccessException("分页查询失败："+ex.getMessage(), ex);
		}
    }
    
    /**
     * 根据条件查询总数
     * @param paraMap
     * @return 总数
     */
    @Override
    public int queryByConditionCount(HashMap<String,Object> paraMap) {
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String sql = "";
    	int recCount = 0;
    	try {
    		conn = super.loadNewConnection();
    		// The paraMap argument is not used and the statement has no placeholders, so the count
    		// covers every row currently in the reclassification table, that is, whatever the last
    		// queryPositionData call inserted.
    		sql = invReclsSqlBuilder.getQueryConditionCountSql();
    		pstmt = conn.prepareStatement(sql);
    		rs = pstmt.executeQuery();
    		while(rs.next()) {
    			recCount = rs.getInt(1);
    		}
			return recCount;
		} catch (Exception ex) {
			throw new DataAccessException("查询数量失败："+ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}
    }
    
    /**
     * 查询持仓数据
     * @param paraMap 查询条件
     * @param page 分页对象
     * @param clazz 数据类型
     * @return List<BasePojo> 数据
     */
    public List<BasePojo> queryPositionData(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
        // Precondition: paraMap holds D_TRADE as a date string that YssFun.toDate can parse and
        // ARRAY_C_PORT_CODE as comma-separated portfolio codes. A missing key fails with a
        // NullPointerException, which is rethrown as DataAccessException. Both keys are removed
        // from the caller's map.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        List<String> paraNameList = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String andClauseSql = "";
        String insertSql = "";
        // Clearing must come first, because the inserts below only add rows and the final read
        // returns every row in the table.
        try {
        	//连接数据库获取连接
        	conn = super.loadNewConnection();
        	//清空临时表数据
        	deletePositionDataFromTempTable(conn);
        	//快照基准日期
        	Date accDate = YssFun.toDate(paraMap.get("D_TRADE").toString());
        	// 组合代码
        	String portCodeString = paraMap.get("ARRAY_C_PORT_CODE").toString();
        	// Java's split drops trailing empty strings, so "P1,P2," gives two codes, while spaces
        	// are kept, so "P1, P2" gives "P1" and " P2".
        	String[] portCodes = portCodeString.split(",");
        	// After these removals, the remaining keys are the optional filters that
        	// getPositionDataClauseSql recognises: ARRAY_C_SEC_CODE, C_SEC_VAR_CODE and
        	// C_DV_INVEST_CLS.
        	paraMap.remove("D_TRADE");
        	paraMap.remove("ARRAY_C_PORT_CODE");
        	paraNameList = super.getParaName(paraMap);
        	//组织其他字段查询sql
        	andClauseSql = ((InvestReclassSqlBuilder)sqlbuilder).getPositionDataClauseSql(paraNameList, paraMap);
        	// The last three columns take the join condition's three show fields, in the same
        	// order.
        	insertSql = "INSERT INTO " + InvestReclassTableName.reclass.toString() 
	           	 + "  (N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, " 
	           	 + " C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, "
	           	 + " C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, "
	           	 + " C_DTA_CODE, C_PORT_CODE, C_KM_NAME, "
	           	 + " C_DV_INVEST_CLS_I, N_TD_AMOUNT_I,C_DV_TYPE_SUB) ";
        	GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			JoinCondition joinCondition = new JoinCondition(JoinCondition.JoinType.LEFT_JOIN);
			String joinBlock = " SELECT * FROM " + InvestReclassTableName.zqzh.toString() 
				 + " WHERE C_DV_TYPE_SUB in ('ZQZH_TZCFL','ZQZH_CFL') AND D_TRADE = ? AND N_CHECK_STATE = 1 ";
			joinCondition.setJoinBlock(joinBlock);
			joinCondition.setGroup(true);
			joinCondition.addParam(DbFun.sqlDate(accDate));	//设置查询参数
			// Holdings are matched to conversion rows on these seven columns; the join block's
			// single placeholder is bound to accDate above.
			joinCondition.addRelaFields(new String[] {ZqzhColumnName.c_SEC_CODE.toString()
					,ZqzhColumnName.c_SEC_VAR_CODE.toString()
					,ZqzhColumnName.c_MKT_CODE.toString()
					,ZqzhColumnName.c_DTA_CODE.toString()
					,ZqzhColumnName.c_DV_ISSUE_MODE.toString()
					,ZqzhColumnName.c_DV_INVEST_CLS.toString()
					,ZqzhColumnName.c_PORT_CODE.toString()});
			joinCondition.addShowFields(new String[] {ZqzhColumnName.c_DV_INVEST_CLS_I.toString()
					,ZqzhColumnName.n_TD_AMOUNT_I.toString(),ZqzhColumnName.c_DV_TYPE_SUB.toString()});
			//循环插入多个组合的信息
			if (portCodes.length > 0){
				for (int i = 0;i < portCodes.length;i++) {
					// An entry that is empty after trimming is skipped unless it equals
					// VocabularyConsts.Blank; other entries are passed untrimmed, so " P2" keeps
					// its leading space.
					if (portCodes[i].trim().length() > 0 || (VocabularyConsts.Blank.equals(portCodes[i]))) {
						// One call per portfolio, each with the same date, account item, filter
						// clause, conditions and insert prefix, so rows from all portfolios
						// accumulate on this connection.
						AdmStockStats.statsActItemBalanceShowCustomFields(conn, portCodes[i], null, accDate, AccountItems.ZQTZ_CB.name(), andClauseSql, 
								groupCondition,joinCondition,null,"A.C_PORT_CODE,A.C_KM_NAME",insertSql); 
					}	
				}
			}
			//根据查询条件从临时表中查询相应的记录
			pojoList = queryPositionDataFromTempTable(conn, page, accDate);
        } catch (Exception ex) {
        	throw new DataAccessException("查询失败："+ex.getMessage(), ex);
        } finally {
        	super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
        }
        return pojoList;
    }
    
    /**
     * 查询临时表
     * @param conn 数据库连接
     * @param page 分页对象
     * @param accDate 基准日期
     * @return
     */
    public List<BasePojo> queryPositionDataFromTempTable(Connection conn, PageInation page, Date accDate) {
    	// The caller owns conn and must already have filled the table on it; only this method's
    	// own statement and result set are closed here. accDate should be the date used for the
    	// fill, since it selects the conversions that are subtracted.
    	List<BasePojo> pojoList = new ArrayList<BasePojo>();
    	InvestReclass investReclass = null;
    	//应分类合计
    	BigDecimal amountReclass = BigDecimal.ZERO;
    	//剩余持仓
    	BigDecimal amountRemain = BigDecimal.ZERO;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String sql = "";
    	try {
    		//拼接查询sql
    		sql = invReclsSqlBuilder.getQueryConditionSumSql();
			//查询有翻页则更改sql语句
			sql = super.buildPagingSql(sql, page);
    		pstmt = conn.prepareStatement(sql);
    		pstmt.setDate(1, YssFun.toSqlDate(accDate));
    		rs = pstmt.executeQuery();
    		//封装数据
    		while(rs.next()) {
    			investReclass = new InvestReclass();
    			investReclass.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
    			investReclass.setC_KM_NAME(rs.getString("C_KM_NAME"));
    			investReclass.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
    			investReclass.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
    			investReclass.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
    			investReclass.setC_DC_CODE(rs.getString("C_DC_CODE"));
    			investReclass.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
    			investReclass.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
    			investReclass.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
    			investReclass.setAuditState(1);
    			investReclass.setN_AMOUNT_BALANCE(rs.getBigDecimal("N_AMOUNT"));
    			investReclass.setN_PORT_MONEY(rs.getDouble("N_PORT_MONEY"));
    			// A row counts as unconverted when it has no target class or a zero conversion
    			// amount; getDouble returns 0 for SQL NULL, so a null amount also lands here. Such
    			// rows show the full holding as remaining and leave the reclass type and amount
    			// unset.
    			if(StringUtil.IsNullOrEmptyT(rs.getString("C_DV_INVEST_CLS_I")) || 0 == rs.getDouble("N_TD_AMOUNT_I")) {
    				investReclass.setN_AMOUNT_REMAIN(rs.getBigDecimal("N_AMOUNT"));
        		} else {
        			// The reclass amount is this row's own conversion amount, while the remaining
        			// amount subtracts all conversions summed for the position.
        			amountReclass = rs.getBigDecimal("N_TD_AMOUNT_I");
        			// Remaining is N_AMOUNT minus the summed conversion amounts, e.g. 1000 − 300 =
        			// 700; with no conversions on the day it is the full N_AMOUNT.
        			amountRemain = rs.getBigDecimal("N_AMOUNT_REMAIN");
        			investReclass.setC_DV_RECLASS_TYPE(rs.getString("C_DV_INVEST_CLS_I"));
        			investReclass.setN_RECLASS_AMOUNT(amountReclass);
            		investReclass.setN_AMOUNT_REMAIN(amountRemain);
        		}
    			investReclass.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
    			pojoList.add(investReclass);
    		}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
		}
    }
    
    /**
     * 删除临时表的数据
     * @param conn
     * @return
     */
    private int deletePositionDataFromTempTable(Connection conn) {
    	// Deletes every row on the caller's connection, so the inserts that follow start from an
    	// empty table; returns the number of rows removed.
    	int countDel = 0;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String sql = "";
    	try {
    		sql = invReclsSqlBuilder.getDeletePositionDataSql();
    		pstmt = conn.prepareStatement(sql);
    		countDel = pstmt.executeUpdate();
    	} catch (Exception ex) {
			throw new DataAccessException("删除临时表中的【当前持仓数据】失败："+ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
		}
    	return countDel;
    }
    
    /**
     * 删除【证券转换业务】中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水
     * @param lstPojo
     * @return
     */
    public String deleteZqzhData(List<Zqzh> lstPojo) {
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	// Returns "success" when the batch runs and "fail" when anything throws; failures are
    	// logged, not rethrown, so callers must check the string.
    	String exeResult = "success";
    	String sql = "";
    	try {
    		conn = super.loadNewConnection();
    		sql = invReclsSqlBuilder.getDeleteZqzhDataSql();
    		pstmt = conn.prepareStatement(sql);
    		// One batched delete per pojo; the ten parameters follow the placeholder order of
    		// getDeleteZqzhDataSql.
    		for(Zqzh zqzh : lstPojo) {
    			pstmt.setString(1, zqzh.getC_DV_TYPE_SUB());
    			pstmt.setString(2, zqzh.getC_PORT_CODE());
    			pstmt.setDate(3, YssFun.toSqlDate(zqzh.getD_TRADE()));
    			pstmt.setString(4, zqzh.getC_SEC_CODE());
    			pstmt.setString(5, zqzh.getC_SEC_VAR_CODE());
    			pstmt.setString(6, zqzh.getC_MKT_CODE());
    			pstmt.setString(7, zqzh.getC_DTA_CODE());
    			pstmt.setString(8, zqzh.getC_DV_ISSUE_MODE());
    			pstmt.setString(9, zqzh.getC_DV_INVEST_CLS());
    			pstmt.setString(10, zqzh.getC_DV_INVEST_CLS_I());
    			pstmt.addBatch();
    		}
    		pstmt.executeBatch();
    	} catch (Exception ex) {
			exeResult  = "fail";
			logger.log("删除【证券转换业务】中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水时出错！", ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}
    	return exeResult;
    }

}
