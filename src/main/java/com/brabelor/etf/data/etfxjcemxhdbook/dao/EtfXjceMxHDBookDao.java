/*
 * Builds a daily ETF cash-difference reconciliation list for one portfolio: each subscription or
 * redemption trade's system-computed cash difference sits beside the amount from the clearing
 * detail, and the row is marked consistent (一致) or not (不一致). getDataListByCondition first calls
 * queryEtfSettleSetting to get the portfolio's settlement offsets. It then uses getdate twice:
 * once to step back from the valuation date to the trade date, and once to step forward from that
 * trade date to the clearing date. Those dates and the portfolio code are bound to the query from
 * EtfXjceMxHDBookSqlBuilder.
 */
package com.brabelor.etf.data.etfxjcemxhdbook.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.holiday.service.IHolidaysAideService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EtfXjceMxHDBookDao extends GeneralDao {
    /**
     * dao层的sql构造器
     */
    private EtfXjceMxHDBookSqlBuilder sqlbuilder = null;

    /**
     * 构造方法
     *
     * @param dbPool      DbPool
     * @param sqlBuilder  SQLBuilder
     */
    public EtfXjceMxHDBookDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
        // The cast needs the builder passed in to be an EtfXjceMxHDBookSqlBuilder, or construction
        // fails with ClassCastException; the typed field lets the DAO reach
        // getDataListByCondition, which the base SQLBuilder type lacks.
        this.sqlbuilder = (EtfXjceMxHDBookSqlBuilder)sqlBuilder;
    }

    /**
     * @param param HashMap<String, String>
     * @return List 符合条件的数据列表
     * @throws Exception
     * @desc 有界面传过来的条件，查询符合条件的数据列表
     */
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> param) throws Exception {
        List<HashMap<String, String>> lstBook = new ArrayList< HashMap<String, String>>(); //返回结果列表
        HashMap<String, String> pojoMap = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        //获取估值日
        Date dRealCalculateDate = DateUtil.stringtoDate(param.get("D_SEARCH"),"yyyy/MM/dd");
        // D_SEARCH must be in yyyy/MM/dd form; the settings are read on their own connection
        // before the main query's connection is opened.
        List<EtfJz> etfjzList = queryEtfSettleSetting(param.get("C_PORT_CODE"),dRealCalculateDate); //组合下现金差额结转交易日设置
        Date dXjceJyDate = null;
        for(EtfJz etfJz : etfjzList){
            // If several settings have this type, the last one in the list sets the trade date.
            // Example: N_SETT = 2 gives offset -2, the second working day before the valuation
            // date.
            if("JZLX_XJCE".equals(etfJz.getC_DV_SETT_TYPE())){
                //获取交易日
                dXjceJyDate = getdate(param.get("C_PORT_CODE"), dRealCalculateDate, -etfJz.getN_SETT());
            }
        }
        try {
            conn = this.loadNewConnection();//连接资源池
            sql = this.sqlbuilder.getDataListByCondition(param.get("C_SHOW_RANGE"));
            pstmt = conn.prepareStatement(sql);
            // Bind order follows the placeholders in the builder's SQL: 1–2 the settlement detail
            // date and portfolio, 3 the ETF parameter portfolio, 4–5 the TA trade date and
            // portfolio, 6 the portfolio for security codes, 7 the clearing date.
            pstmt.setDate(1, YssFun.toSqlDate(dXjceJyDate));
            pstmt.setString(2, param.get("C_PORT_CODE"));
            pstmt.setString(3, param.get("C_PORT_CODE"));
            pstmt.setDate(4, YssFun.toSqlDate(dXjceJyDate));
            pstmt.setString(5, param.get("C_PORT_CODE"));
            pstmt.setString(6,param.get("C_PORT_CODE"));

            //获取清算日
            Date dSettleDate1 = getdate(param.get("C_PORT_CODE"), dXjceJyDate, 1);
            // The clearing date is the next working day after the trade date, found with the same
            // holiday calendar.
            pstmt.setDate(7, YssFun.toSqlDate(dSettleDate1));

            rs = pstmt.executeQuery();

            while (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("JSHY", rs.getString("c_sett_no"));
                pojoMap.put("GDDM", rs.getString("c_sh_acc_code"));
                pojoMap.put("QSMC", rs.getString("c_org_name"));
                pojoMap.put("CJBH", rs.getString("c_td_no"));
                pojoMap.put("SGSH", rs.getString("c_dt_code"));
                // Example: sysMoney 2000 and n_td_money 2000 compare equal, so the row gets 一致.
                // compareTo ignores scale, so 2000.00 also equals 2000.
                BigDecimal sysCalculateMoney = rs.getBigDecimal("sysMoney");
                // sysMoney is null when no cash difference row joins; the row then carries no
                // system value and is reported as not consistent.
                pojoMap.put("XTXJCE", sysCalculateMoney == null ? null : sysCalculateMoney.toString());
                // n_td_money is never null: the query turns a missing clearing match into 0, and
                // the TA filter admits only the two trade types that the CASE covers.
                BigDecimal csdcCalculateMoney = rs.getBigDecimal("n_td_money");
                pojoMap.put("ZDXJCE", csdcCalculateMoney.toString());
                String isConsistency = sysCalculateMoney != null && sysCalculateMoney.compareTo(csdcCalculateMoney) == 0 ? "一致" : "不一致";
                pojoMap.put("SFYZ", isConsistency);

                lstBook.add(pojoMap);
            }
        } catch (Exception e) {
            // The wrapped message keeps the cause's text, and the cause stays attached.
            throw new Exception("获取ETF现金差额明细核数据失败：" + e.getMessage(), e);
        } finally {
            // The close order is result set, then statement, then connection; it runs on both
            // success and failure.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

        return lstBook;
    }


    /***
     * 获取（数据日期+增减值）的交易日
     * @Title: getdate
     * @param dDate 日期
     * @return
     * @throws YssException
     */
    public Date getdate(String portCode, Date dDate, int dataDays)
            throws YssException {
        IPortDataService iPortDataService = (IPortDataService) YssServiceFactory
                .getInstance().createService(IPortDataService.class);
        // If the portfolio cannot be found, port is null and the line below falls back to the CN
        // calendar.
        Port port = (Port) iPortDataService.getDataByCode(portCode);

        IHolidaysAideService holidaysAideService = (IHolidaysAideService) YssServiceFactory
                .getInstance().createService(IHolidaysAideService.class);
        // 假期编码
        String hday = (port == null || StringUtil.IsNullOrEmpty(port.getC_HDAY_CODE())) ? "CN" : port.getC_HDAY_CODE();
        // 获取指定日期的延期交易日判断是否为节假日
        return holidaysAideService.getWorkDay(dDate, hday, dataDays);
    }

    /**
     * 获取组合下ETF结转天数
     * @param port String 组合代码
     * @param accDate Date 日期
     * @return List
     * @throws Exception
     */
    public List<EtfJz> queryEtfSettleSetting(String port, Date accDate) throws Exception {
        List<EtfJz> settleSetting = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Only checked settings (N_CHECK_STATE = 1) whose D_BEGIN..D_END range includes accDate
        // are returned. An empty result leaves the caller with no trade date.
        String sql = " SELECT A.* FROM T_P_AA_ETF_SETT A WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1";
        Object[] params = new Object[]{port, accDate, accDate};
        // The connection is opened outside the try, but the finally below still releases it if the
        // statement or query fails.
        Connection conn = this.loadNewConnection();
        try {
            pst = QueryRunner.preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                EtfJz settSetting = new EtfJz();
                // Only the settlement type and day count are copied into each EtfJz; other columns
                // of the row are not read.
                settSetting.setC_DV_SETT_TYPE(rs.getString("C_DV_SETT_TYPE"));
                settSetting.setN_SETT(rs.getInt("N_SETT"));
                settleSetting.add(settSetting);
            }
        } catch (SQLException e) {
            // SQL errors are logged and then rethrown unchanged.
            logger.log("查询ETF结转设置时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            releaseConnection(conn);
        }
        return settleSetting;
    }

}
