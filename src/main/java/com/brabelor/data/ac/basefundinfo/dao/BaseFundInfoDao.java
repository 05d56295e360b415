/*
 * Writes fund records from BaseFundInfo pojos into the database and reads the current accounting
 * plans. Each public method opens its own connection with auto-commit off and runs its statements
 * before a single commit. The SQL text comes from the BaseFundInfoBuilder held by the DAO, so the
 * parameter order bound here must match the placeholders that builder produces. generateData runs
 * four batches in a fixed order on one connection: portfolio rows, accounting fund updates, plan
 * relations, then a flag on the source fund rows. Any exception is rethrown as
 * DataAccessException, and the statement and connection are released in finally.
 */
package com.brabelor.data.ac.basefundinfo.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.basefundinfo.pojo.BaseFundInfo;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseFundInfoDao extends GeneralDao {
	
	/**
	 * Same object as the builder passed to the superclass, kept under its concrete type so the
	 * fund-specific SQL methods can be called; it is set only in the constructor.
	 */
	private BaseFundInfoBuilder sqlbuilder = null;
	
	/**
	 * The cast requires the builder to be a BaseFundInfoBuilder; any other SQLBuilder fails here
	 * with ClassCastException.
	 */
	public BaseFundInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		sqlbuilder = (BaseFundInfoBuilder) sqlBuilder;
	}

	/**
	 * Updates existing fund rows in one batch and one transaction, binding eleven parameters per
	 * pojo. Each list element must be a BaseFundInfo, or the cast inside the loop throws. An empty
	 * list reaches the commit with nothing batched.
	 */
	public void updateData(List<BasePojo> pojoList) {
		Connection conn = null;

		String updateSql = "";
		PreparedStatement pstmt = null;
		int index = 1;

		try {
			conn = this.loadNewConnection();
			// Auto-commit is turned off so the whole batch is applied as one unit at the commit
			// below.
			conn.setAutoCommit(false);

			updateSql = sqlbuilder.updateById();
			pstmt = conn.prepareStatement(updateSql);
		
			for (BasePojo pojo : pojoList) {
				// index restarts at 1 for every pojo because parameter positions count per row;
				// without the reset the second row would bind past the last placeholder.
				index = 1;
				pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_CODE());
				pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME());
				pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST());
				pstmt.setDate(index++, YssFun.toSqlDate(((BaseFundInfo) pojo).getD_FUND_BEGIN()));
				pstmt.setDate(index++, YssFun.toSqlDate(((BaseFundInfo) pojo).getD_FUND_END()));
				pstmt.setString(index++, ((BaseFundInfo) pojo).getC_DC_CODE());
				// The modification time is a formatted string taken per row, so rows in a large
				// batch can carry different seconds.
				pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
				pstmt.setString(index++ , ((BaseFundInfo) pojo).getC_FUND_BUILDTYPE());
				pstmt.setString(index++ , ((BaseFundInfo) pojo).getC_PLAN_CODE());
				pstmt.setString(index++ , ((BaseFundInfo) pojo).getC_CHECK_STATE());
				// The fund id is bound last, matching the final placeholder of the builder's
				// update statement.
				pstmt.setString(index++ , ((BaseFundInfo) pojo).getC_FUND_ID());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			
			// Rows become visible only at this commit; an exception before it skips the commit and
			// goes to the catch.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("更新数据失败："+ex.getMessage(), (Throwable) ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
			
		//生成组合数据
	public String generateData(List<BasePojo> pojoList) {
		// Builds the portfolio and accounting records for the given funds. When the public
		// parameter CO_CP_GGYYCP read for today equals VocabularyConsts.ZHEN and a fund's build
		// type is GF_PE, that fund expands into three ids; otherwise it gets one row per batch.
		// For fund id F0 the three ids are F0, F0001 and F0999. All four batches share the
		// connection and one commit.
		Connection conn = null;

		String delSql = "";
		PreparedStatement pstmt = null;
		int index = 1;
		try {
			// 获取交互参数业务服务实例
			IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil
					.getServiceFactory(IAoParamFactory.class);
			IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
			// 交互参数获取判断公共云开关是否打开
			String paraValue = aoParaService.getPubParams("CO_CP_GGYYCP", new Date());
			
			// The parameter lookup runs before the connection is opened, so a failure there also
			// surfaces as DataAccessException with nothing written.
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			
			//生成基金信息数据（资产）
			delSql = sqlbuilder.generatePortData();
			pstmt = conn.prepareStatement(delSql);
			for (BasePojo pojo : pojoList) {
				// The build type is dereferenced directly, so a null build type throws
				// NullPointerException, which the catch rewraps. The same test is repeated in the
				// later batches, so a fund expands the same way in each of them.
				if(((BaseFundInfo) pojo).getC_FUND_BUILDTYPE().equals("GF_PE") && VocabularyConsts.ZHEN.equals(paraValue)) {
					//三个基金套账
					for(int i = 0; i < 3; i++) {
						index = 1;
						// Slot 0 gets the base id with the (虚体) suffix on both names, slot 1 keeps
						// the plain names under id+001, and slot 2 gets (调整) under id+999.
						if(i == 0) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME().concat("(虚体)"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST().concat("(虚体)"));
						}
						else if (i == 1) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("001"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME());
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST());
						}
						else if (i == 2) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("999"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME().concat("(调整)"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST().concat("(调整)"));
						}
						pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_CODE());
						pstmt.setString(index++, ((BaseFundInfo) pojo).getC_DC_CODE());
						// The begin and end dates are parsed from the pojo's values here, whereas
						// updateData converts them with YssFun.toSqlDate.
						pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_BEGIN())));
						pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_END())));
						pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
						pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
						// Slot 0 binds a blank value and PORT_LAYER; slots 1 and 2 bind the base
						// fund id followed by UNIT_LAYER.
						if(i == 0) {
							pstmt.setString(index++, VocabularyConsts.Blank);
							pstmt.setString(index++, "PORT_LAYER");
						}
						else if(i > 0) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
							pstmt.setString(index++, "UNIT_LAYER");
						}
						pstmt.addBatch();
					}
				}else {
					// A fund that is not expanded binds the same eleven values as slot 0, minus
					// the name suffixes.
					index = 1;
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_CODE());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_DC_CODE());
					pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_BEGIN())));
					pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_END())));
					pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
					pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
					pstmt.setString(index++, VocabularyConsts.Blank);
					pstmt.setString(index++, "PORT_LAYER");
					pstmt.addBatch();	
				}
			}
			pstmt.executeBatch();
			
			// The statement is closed before pstmt is reassigned, because the finally block closes
			// only the last statement.
			DbFun.closeStatementFinal(pstmt);
			
			//更新核算基金信息（资产）
			delSql = sqlbuilder.generateUpdateData();
			pstmt = conn.prepareStatement(delSql);
			// This batch binds nine values per row and leaves out the fund code; it ends with the
			// generated id again, so for slot 2 of F0 the last value is F0999.
			for (BasePojo pojo : pojoList) {
				if(((BaseFundInfo) pojo).getC_FUND_BUILDTYPE().equals("GF_PE") && VocabularyConsts.ZHEN.equals(paraValue)) {
					//三个基金套账
					for(int i = 0; i < 3; i++) {
						index = 1;
						if(i == 0) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME().concat("(虚体)"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST().concat("(虚体)"));
						}
						else if (i == 1) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("001"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME());
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST());
						}
						else if (i == 2) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("999"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME().concat("(调整)"));
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST().concat("(调整)"));
						}
						pstmt.setString(index++, ((BaseFundInfo) pojo).getC_DC_CODE());
						pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_BEGIN())));
						pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_END())));
						pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
						pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
						if(i == 0) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
						}
						else if (i == 1) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("001"));
						}
						else if (i == 2) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("999"));
						}
						pstmt.addBatch();
					}
				}else {
					index = 1;
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_NAME_ST());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_DC_CODE());
					pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_BEGIN())));
					pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(((BaseFundInfo) pojo).getD_FUND_END())));
					pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
					pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
					pstmt.addBatch();	
				}
			}
			pstmt.executeBatch();
			
			DbFun.closeStatementFinal(pstmt);
			//生成核算方案实体基金关系表（资产）
			delSql = sqlbuilder.generatePlanRealData();
			pstmt = conn.prepareStatement(delSql);
			for (BasePojo pojo : pojoList) {
				//核算方案为空时跳过该基金
				if(((BaseFundInfo) pojo).getC_PLAN_CODE() == null || ((BaseFundInfo) pojo).getC_PLAN_CODE().equals(" ")) {
					// A pojo with a null or single-space plan code gets no plan relation row;
					// later pojos that have a plan code are still processed.
					continue;
				}
				if(((BaseFundInfo) pojo).getC_FUND_BUILDTYPE().equals("GF_PE") && VocabularyConsts.ZHEN.equals(paraValue)) {
					//三个基金套账
					for(int i = 0; i < 3; i++) {
						index = 1;
						if(i == 0) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
						}
						else if (i == 1) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("001"));
						}
						else if (i == 2) {
							pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID().concat("999"));
						}
						pstmt.setString(index++, ((BaseFundInfo) pojo).getC_PLAN_CODE());
						// Today's date is formatted to yyyy-MM-dd and parsed back, which strips
						// the time of day before binding.
						pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(YssFun.formatDate(new Date(),"yyyy-MM-dd"))));
						pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
						pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
						pstmt.addBatch();
					}
				}else {
					index = 1;
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
					pstmt.setString(index++, ((BaseFundInfo) pojo).getC_PLAN_CODE());
					pstmt.setDate(index++, DbFun.sqlDate(YssFun.parseDate(YssFun.formatDate(new Date(),"yyyy-MM-dd"))));
					pstmt.setString(index++, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
					pstmt.setString(index++, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
					pstmt.addBatch();	
				}
			}
			pstmt.executeBatch();
			
			DbFun.closeStatementFinal(pstmt);
			// Every pojo is flagged with VocabularyConsts.ZHEN, including those skipped by the
			// plan-code check above.
			delSql = sqlbuilder.updateFundInfo();
			pstmt = conn.prepareStatement(delSql);
			for (BasePojo pojo : pojoList) {
				index = 1;
				pstmt.setString(index++, VocabularyConsts.ZHEN);
				pstmt.setString(index++, ((BaseFundInfo) pojo).getC_FUND_ID());
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			
			// The single commit covers all four batches, so a failure in any of them leaves none
			// of this method's writes committed.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("更新数据失败："+ex.getMessage(), (Throwable) ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		// Always returns null; callers get no status string from this method.
		return null;
	}
	
	
	//获取当前核算方案
	public List<String> getPlanInfo() {
		// Returns one string per row of the plan query, joining its first two columns with a
		// comma: P01 and Plan A give "P01,Plan A". A null column appears as the text null. An
		// empty result gives an empty list.
		Connection conn = null;

		String updateSql = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> planList = new ArrayList <String>();
		
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);

			updateSql = sqlbuilder.getPlanInfo();
			pstmt = conn.prepareStatement(updateSql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				planList.add(rs.getString(1) + "," + rs.getString(2));	
			}
			
			// Commits even though only a query ran, then restores auto-commit before the
			// connection is released.
			conn.commit();
			conn.setAutoCommit(true);
			
			return planList;
		} catch (Exception ex) {
			throw new DataAccessException("获取核算级别数据失败："+ex.getMessage(), (Throwable) ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
