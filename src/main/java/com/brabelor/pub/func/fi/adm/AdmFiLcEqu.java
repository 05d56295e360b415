/*
 * Writes, deletes and looks up rows of the entitlement table T_D_MP_SEC_EQU, and reads the
 * settings that decide whether and when entitlements are generated. insertEqu is the write path:
 * on one connection with auto-commit off, deleteEqu removes the existing 'Z' rows for each
 * record's security code and ex-date, saveEqu batch-inserts the records, and a single commit
 * covers both. isExistEqu, isAutoGeneLofAEqu and findD_EXR each take their own pooled connection
 * for one lookup. On an SQLException, each method marks the BEN_RECORD as failed, writes an error
 * entry to the detail log and rethrows.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共处理: 债券理财权益处理类
 */
public class AdmFiLcEqu extends BaseBean {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;
    /**
     * 标记日期
     */
    private Date markDate = null;
    /**
     * 时间格式
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * DAO层对象
     */
    private GeneralDao dao = null;
    /**
     * 日志记录
     */
    private Logger logger = LogManager.getLogger(AdmFiLcEqu.class);
    /**
     * 构造函数
     *
     * @param generateDate 生成日期
     */
    public AdmFiLcEqu(Date generateDate) {
        // The date is formatted to yyyy-MM-dd and parsed back, which drops the time of day.
        // Because the dao is created inside the same try, a parse failure also skips creating the
        // dao, and markDate then keeps the untruncated date.
        try {
            // 将生成日期截断到天
            generateDate = dateFormat.parse(dateFormat.format(generateDate));
            dao = new GeneralDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
        } catch (ParseException e) {
            logger.log("公共处理：债券理财权益处理类初始化出错", e);
        }
        markDate = generateDate;
    }
    
    /**
     * markDate stays null here. Any exception while getting the pool is logged rather than thrown,
     * so dao may be null afterwards.
     */
    public AdmFiLcEqu() {
        try {
            dao = new GeneralDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
        } catch (Exception e) {
            logger.log("公共处理：债券理财权益处理类初始化出错", e);
        }
    }
    /**
     * 数据库中保存权益数据
     *
     * @param equPojos 待保存权益结果集
     */
    public void saveEqu(List<SecEqu> equPojos, Connection dbConn, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // 数据库预编译对象定义
        PreparedStatement pst = null;
        // SQL语句定义
        StringBuffer buff = new StringBuffer();
        // 组装SQL语句
        buff.append("INSERT INTO T_D_MP_SEC_EQU (C_IDEN,C_EQU_CLS,C_SEC_CODE,C_SEC_CODE_TAG,C_MKT_CODE,");
        buff.append("C_DS_CODE,N_EQU_RATIO_PT,N_EQU_RATIO_AT,N_PRICE_PLAC,C_DC_CODE,C_DV_VAR_DUR,");
        buff.append("C_DV_CODE,C_DTA_CODE,D_REG,D_FINAL,D_EXR,C_DESC,C_UPDATE_BY,");
        buff.append("C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,N_CHECK_STATE,C_DATA_IDF) VALUES ");
        // The key comes from the sequence SEQU_D_MP_SEC_EQU. The other columns are bound by index
        // 1 through 22 in the order listed above, so adding a column means shifting every later
        // index.
        buff.append("(" + "SEQU_D_MP_SEC_EQU" + ".NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // 获取更新时间
        String updateTime = YssFun.formatDatetime(new Date());
        // An empty or null list returns before any statement is prepared, so nothing is written
        // and no log entry is made.
        if (equPojos == null || equPojos.size() == 0) {
            return;
        }
        try {
            // 对象初始化
            pst = dbConn.prepareStatement(buff.toString());
            // 遍历权益集合
            for (SecEqu pojo : equPojos) {
                // Records with a null security code are left out of the batch without any error.
                // deleteEqu has no such filter.
                if (pojo.getC_SEC_CODE() != null){
                    // A missing entitlement class defaults to "DJ". A missing tag, market or data
                    // source is stored as a single space rather than NULL.
                    pst.setString(1, pojo.getC_EQU_CLS() == null ? "DJ" : pojo.getC_EQU_CLS());
                    pst.setString(2, pojo.getC_SEC_CODE());
                    pst.setString(3, pojo.getC_SEC_CODE_TAG() == null ? " " : pojo.getC_SEC_CODE_TAG());
                    pst.setString(4, pojo.getC_MKT_CODE() == null ? " " : pojo.getC_MKT_CODE());
                    pst.setString(5, pojo.getC_DS_CODE() == null ? " " : pojo.getC_DS_CODE());
                    // Null or whitespace-only ratios become 0. Any other text goes through
                    // Double.parseDouble, and a NumberFormatException there is not an
                    // SQLException, so it skips the error-log catch below and propagates directly,
                    // while finally still closes the statement.
                    pst.setDouble(6, (pojo.getN_EQU_RATIO_PT() == null || "".equalsIgnoreCase(pojo.getN_EQU_RATIO_PT().trim())) ? 0 : Double.parseDouble(pojo.getN_EQU_RATIO_PT()));
                    pst.setDouble(7, (pojo.getN_EQU_RATIO_AT() == null || "".equalsIgnoreCase(pojo.getN_EQU_RATIO_AT().trim())) ? 0 : Double.parseDouble(pojo.getN_EQU_RATIO_AT()));
                    // The price passes through a double before BigDecimal.valueOf, so its scale
                    // follows Double.toString. For example, "1.10" is stored as 1.1, and "100" as
                    // 100.0.
                    pst.setBigDecimal(8, (pojo.getN_PRICE_PLAC() == null || "".equalsIgnoreCase(pojo.getN_PRICE_PLAC().trim())) ? BigDecimal.ZERO : BigDecimal.valueOf(Double.valueOf(pojo.getN_PRICE_PLAC())));
                    // A null currency defaults to "CNY", but an empty string is kept as is, unlike
                    // the space-filled fields below.
                    pst.setString(9, pojo.getC_DC_CODE() == null ? "CNY" : pojo.getC_DC_CODE());
                    // This blank test does not trim, so a value made only of spaces is stored
                    // unchanged, while the numeric fields above treat such a value as zero.
                    pst.setString(10, pojo.getC_DV_VAR_DUR() == null || "".equalsIgnoreCase(pojo.getC_DV_VAR_DUR()) ? " " : pojo.getC_DV_VAR_DUR());
                    // This blank test reads C_DV_CODE itself, so only a null or empty C_DV_CODE
                    // is stored as a single space; parameters 12 and 16 likewise test their own
                    // values.
                    pst.setString(11, pojo.getC_DV_CODE() == null || "".equalsIgnoreCase(pojo.getC_DV_CODE()) ? " " : pojo.getC_DV_CODE());
                    pst.setString(12, pojo.getC_DTA_CODE() == null || "".equalsIgnoreCase(pojo.getC_DTA_CODE()) ? " " : pojo.getC_DTA_CODE());
                    pst.setDate(13, YssFun.toSqlDate(pojo.getD_REG()));
                    pst.setDate(14, YssFun.toSqlDate(pojo.getD_FINAL()));
                    pst.setDate(15, YssFun.toSqlDate(pojo.getD_EXR()));
                    pst.setString(16, pojo.getC_DESC() == null || "".equalsIgnoreCase(pojo.getC_DESC()) ? " " : pojo.getC_DESC());
                    // Updater and checker are both the current context user, with the same
                    // timestamp, and parameter 21 sets the check state to 1. Inserted rows are
                    // therefore stored as already checked, which is the state isExistEqu filters
                    // on.
                    pst.setString(17, ContextFactory.getContext().getUserCode());
                    pst.setString(18, updateTime);
                    pst.setString(19, ContextFactory.getContext().getUserCode());
                    pst.setString(20, updateTime);
                    pst.setDouble(21, 1);
                    // Only an exact uppercase "Z" is kept. Null, lowercase "z" or any other value
                    // is stored as "H". This matters because deleteEqu removes only Z rows and
                    // isExistEqu looks only at H rows.
                    if (pojo.getC_DATA_IDF() != null && pojo.getC_DATA_IDF().equals("Z")){
                        pst.setString(22, "Z");
                    } else {
                        pst.setString(22, "H");
                    }
                    pst.addBatch();
                }               
            } // for
            // The whole list goes in one batch. saveEqu never commits, so the rows become
            // permanent only when the caller commits the passed connection, as insertEqu does.
            pst.executeBatch();
            pst.clearBatch();
        } catch (SQLException ex) {
            // The error entry uses code E010 with operation 保存. The original exception is rethrown
            // after logging, so the caller still sees the failure.
            logger.log("公共处理_债券理财权益处理: 保存一组权益数据到权益数据表中报错", ex);
            // 执行状态
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            // 业务名称
            pubInitExecuteDetailLog.setBusiItemName("债券理财权益处理");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            infoPlaceHolder.setOperation("保存");
            loginBuilder.buildSelfInfo(SelfInfoType.E010, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeStatementFinal(pst);
        }
    }
    /**
     * 数据库中删除权益数据
     */
    public void deleteEqu(List<SecEqu> equPojos, Connection dbConn, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // 数据库预编译对象定义
        PreparedStatement pst = null;
        // SQL语句定义
        String sql = "DELETE FROM T_D_MP_SEC_EQU WHERE C_SEC_CODE = ? AND D_EXR = ? and C_DATA_IDF= 'Z'";
        // 权益对象为空，或者集合长度为0
        if (equPojos == null || equPojos.size() == 0) {
            return;
        }
        try {
            // 对象初始化
            pst = dbConn.prepareStatement(sql);
            // Each record adds one delete keyed by security code and ex-date, limited to Z rows.
            // Rerunning insertEqu with the same records therefore replaces the earlier Z rows
            // instead of duplicating them. H rows are never touched.
            for (SecEqu pojo : equPojos) {
                pst.setString(1, pojo.getC_SEC_CODE());
                pst.setDate(2, YssFun.toSqlDate(pojo.getD_EXR()));
                pst.addBatch();
            } // for
            // Deleted rows stay uncommitted until the caller commits dbConn. In insertEqu that
            // commit happens only after saveEqu has succeeded.
            pst.executeBatch();
            pst.clearBatch();
        } catch (SQLException ex) {
            logger.log("公共处理_债券理财权益处理:删除权益数据报错", ex);
            // 执行状态
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            // 业务名称
            pubInitExecuteDetailLog.setBusiItemName("权益数据");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            infoPlaceHolder.setOperation("删除");
            loginBuilder.buildSelfInfo(SelfInfoType.E010, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeStatementFinal(pst);
        }
    }
    
    /**
     * 数据库中查询对价派息信息是否存在
     */
    public boolean isExistEqu(SecEqu equ, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // The result is true as soon as one checked H row matches the security code, registration
        // date and ex-date. Z rows are not counted.
        boolean result = false;// 是否存在
        PreparedStatement pst = null;
        ResultSet rs = null;
        // SQL语句定义
        StringBuffer buffer = new StringBuffer();
        // 组装SQL语句
        buffer.append(" select * from T_D_MP_SEC_EQU where c_data_idf = 'H' and n_check_state = 1  ");
        buffer.append(" and c_sec_code = ? and d_reg = ? and d_exr= ? ");
        Connection conn = null;
        try {
            // This uses a separate pooled connection, not the caller's, and is always released in
            // finally.
            conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            conn.setAutoCommit(false);
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, equ.getC_SEC_CODE());
            pst.setDate(2, YssFun.toSqlDate(equ.getD_REG()));
            pst.setDate(3, YssFun.toSqlDate(equ.getD_EXR()));
            rs = pst.executeQuery();
            if (rs.next()){
                result = true;               
            }               
        } catch (SQLException ex) {
            // Lookup failures use code E007 and set no operation, unlike the save and delete
            // paths.
            logger.log("检查对价派息信息", ex);
            // 执行状态
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            // 业务名称
            pubInitExecuteDetailLog.setBusiItemName("检查对价派息信息");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E007, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
        return result;
    }
    /**
     * 【LOFA是否自动生成还本付息信息】参数是否开启
     *
     * @param equ 还本付息数据
     */
    public boolean isAutoGeneLofAEqu(SecEqu equ, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // The default is true. Only a security whose cached variety class is "PORT_A" consults the
        // parameter; every other security returns true without a query.
        boolean flag = true;
    	SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
    	SecBase secBase = secBaseCache.getCacheByKey(equ.getC_SEC_CODE());
    	if ("PORT_A".equals(secBase.getC_SEC_VAR_CLS())){
    		// 数据库预编译对象定义
            PreparedStatement pst = null;
            // ResultSet
            ResultSet rs = null;
            // SQL语句定义
            StringBuffer buffer = new StringBuffer();
            // 组装SQL语句
            buffer.append(" SELECT C_DSP_CODE, C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS ");
            // The first branch takes the checked parameter value whose date range covers the
            // ex-date. The UNION ALL branch supplies the platform default from T_S_DSP_PARA only
            // when no such parameter row exists, so at most one source contributes.
            buffer.append(" WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END AND C_DSP_CODE = 'CO_LOFA_CSHDJPX' ");
            buffer.append(" UNION ALL SELECT C_DSP_CODE, C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
            buffer.append(" FROM T_S_DSP_PARA WHERE C_DSP_CLASS = 'CO' AND C_DSP_CODE = 'CO_LOFA_CSHDJPX' ");
            buffer.append(" AND NOT EXISTS (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE ");
            buffer.append(" FROM V_P_AO_PARAMS WHERE N_CHECK_STATE = 1 ");
            buffer.append(" AND ? BETWEEN D_BEGIN AND D_END ");
            buffer.append(" AND C_DSP_CODE = 'CO_LOFA_CSHDJPX') ");
            Connection conn = null;
            try {
                conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
                pst = conn.prepareStatement(buffer.toString());
                // Both placeholders take the same ex-date, so the NOT EXISTS test checks exactly
                // the range the first branch used.
                pst.setDate(1, YssFun.toSqlDate(equ.getD_EXR()));
                pst.setDate(2, YssFun.toSqlDate(equ.getD_EXR()));
                rs = pst.executeQuery();
                // Only the first row is read. The result turns false only when that value reads as
                // integer 0, and JDBC getInt also returns 0 for SQL NULL. With no row at all, the
                // result stays true.
                if (rs.next() && (rs.getInt(2) == 0)){
                    flag = false;               
                }                    
            } catch (SQLException e) {
                logger.log("公共处理_债券理财权益处理:查询公共参数【LOFA是否自动生成还本付息信息】报错", e);
                // 执行状态
                benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
                // 业务名称
                pubInitExecuteDetailLog.setBusiItemName("查询公共参数【LOFA是否自动生成还本付息信息】");
                LogInfoBuilder loginBuilder = new LogInfoBuilder();
                InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
                infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
                loginBuilder.buildSelfInfo(SelfInfoType.E007, infoPlaceHolder, UcoActivator.class, e);
                pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
                throw e;
            } finally {
                dao.closeResultSetFinal(rs);
                dao.closeStatementFinal(pst);
                dao.releaseConnection(conn);
            }
    	}    	
    	return flag;
    }    
    
    /**
     * 插入数据
     *
     * @param equPojos 待保存权益结果集
     * @throws Exception
     */
    public void insertEqu(List<SecEqu> equPojos, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // Delete and insert share this connection with auto-commit off, so they commit together at
        // the end.
        Connection dbConn = null; //数据库连接
        try {
        	 //1.获取直接的db连接
            dbConn = dao.loadNewConnection();
            dbConn.setAutoCommit(false);
            //2.删除数据
            deleteEqu(equPojos, dbConn, pubInitExecuteDetailLog, benRecord);
            //3.保存数据
            saveEqu(equPojos, dbConn, pubInitExecuteDetailLog, benRecord);
            // Auto-commit is switched back on after the commit, before the connection is released
            // in finally.
            dbConn.commit();
            dbConn.setAutoCommit(true);
        } catch (Exception ex) {
        	// Exceptions are passed on unchanged. The failure logging has already been done inside
        	// deleteEqu or saveEqu.
        	throw ex;
        } finally {
        	dao.releaseConnection(dbConn);
        }        
    }
    /**
     * 根据SecBase获取D_EXR
     *
     * @param secBase（主键要素）
     * @return 交收天数
     */
    
    public Map<Boolean, Integer> findD_EXR(SecBase secBase, PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
        // The map holds at most one entry, always under the key true. It stays empty when no
        // settlement-day rule matches, so callers must check for the key instead of assuming a
        // value.
        Map<Boolean, Integer> map = new HashMap<Boolean, Integer>();
        int n_D_EXR = 0;
        boolean flag = true;
        // 数据库预编译对象定义
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        // ResultSet
        ResultSet rs = null;
        ResultSet rs1 = null;
        // SQL语句定义  
        StringBuffer buffer = new StringBuffer();
        StringBuffer buf = new StringBuffer();
        // 组装SQL语句
        buffer.append(" select n_sett_days from (select * from T_P_CO_TD_SETT_DAYS a where a.c_mkt_code = ? and a.n_check_state = 1 ");
        // Rules match on the full variety code or its first two characters, and ROWNUM = 1 keeps
        // the first in ascending order. For variety "ZQ01", a "ZQ" rule sorts before a "ZQ01"
        // rule, so the two-character rule wins when both exist.
        buffer.append(" and (a.c_sec_var_code = ? or a.c_sec_var_code = ?) and a.c_dt_code = 'DJPX_FHPX' order by c_sec_var_code asc) where ROWNUM = 1 ");
        Connection conn = null;
        try {
            conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            conn.setAutoCommit(false);
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, secBase.getC_MKT_CODE());
            pst.setString(2, secBase.getC_SEC_VAR_CODE());
            // A variety code shorter than two characters makes substring throw
            // StringIndexOutOfBoundsException. That is not an SQLException, so the error log is
            // skipped.
            pst.setString(3, secBase.getC_SEC_VAR_CODE().toString().substring(0, 2));
            rs = pst.executeQuery();
            // The security-specific query runs only when the first query found a rule. If it also
            // finds a row, that row overrides the general rule.
            if (rs.next()) {
            	// 组装SQL语句
                buf.append(" select n_sett_days from (select * from T_P_CO_TD_SETT_DAYS a where a.c_mkt_code = ? and a.n_check_state = 1  ");
                buf.append(" and (a.c_sec_var_code = ? or a.c_sec_var_code = ?) and a.c_dt_code = 'DJPX_FHPX' and a.c_sec_code = ? order by c_sec_var_code asc) where ROWNUM = 1");
                pst1 = conn.prepareStatement(buf.toString());
                pst1.setString(1, secBase.getC_MKT_CODE());
                pst1.setString(2, secBase.getC_SEC_VAR_CODE());
                pst1.setString(3, secBase.getC_SEC_VAR_CODE().toString().substring(0, 2));
                pst1.setString(4, secBase.getC_SEC_CODE());
                rs1 = pst1.executeQuery();
                if (rs1.next()) {
	                n_D_EXR = rs1.getInt("n_sett_days");
	                map.put(flag, n_D_EXR);
                }else {
                	// rs is still positioned on the row that rs.next() found, so this reads the
                	// general rule's days as the fallback.
                	n_D_EXR = rs.getInt("n_sett_days");
                	map.put(flag, n_D_EXR);
                }
            }
        } catch (SQLException ex) {
            // Failures are logged with code E012 under the business name shown, and the exception
            // is rethrown.
            logger.log("获取交易结转天数除权日起失败", ex);
            // 执行状态
            benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
            // 业务名称
            pubInitExecuteDetailLog.setBusiItemName("QDII港股美元债派息");
            LogInfoBuilder loginBuilder = new LogInfoBuilder();
            InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
            infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
            loginBuilder.buildSelfInfo(SelfInfoType.E012, infoPlaceHolder, UcoActivator.class, ex);
            pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
            throw ex;
        } finally {
            // Both result sets and statements are closed before the pooled connection is released,
            // whichever queries actually ran.
            dao.closeResultSetFinal(rs1);
            dao.closeStatementFinal(pst1);
        	dao.closeResultSetFinal(rs);
            dao.closeStatementFinal(pst);
            dao.releaseConnection(conn);
        }
        return map;
    }

}
