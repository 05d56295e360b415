package com.brabelor.webservice.DataService.impl;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnObj;
import dataservice.service.IDataService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
    private boolean isJsjj = false;
    private List<String> cidenList = null;
    /** 返回信息代码 */
    private String sReturnInfoCode = "0000";
    /** 返回信息描述 */
    private String sReturnInfoDesc = "执行成功";

    /**
     * 保存ZTG数据
     *
     * @param eleRecords
     * @throws Exception
     */
    private void saveZTGData(List<Element> eleRecords) throws Exception {
        new YssServiceFactory();
        IZqzhService zqzhService = YssServiceFactory.getInstance().createService(IZqzhService.class);
        Zqzh pojo = null;
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        for (int i = 0; i < eleRecords.size(); i++) {
            Element element = eleRecords.get(i);
            // A missing or blank port code marks the whole call as failed with E001. It returns
            // before insert, so records already gathered in pojoList are dropped too.
            if (element.elementText("C_PORT_CODE") == null || element.elementText("C_PORT_CODE").trim().isEmpty()) {
                sReturnInfoCode = "E001";
                sReturnInfoDesc = "组合代码为空";
                return;
            }
            pojo = new Zqzh();
            // In the isJsjj path, old rows are deleted by record identifier. Otherwise they are
            // matched on port, security, market, trade date and sub-type for both legs, so both
            // keys must be built the same way as the inserted values below.
            if (isJsjj) {
                delOldData(element.elementText("C_DATA_STATE"), "T_D_AC_TRADE_SE", element.elementText("C_IDEN"));
                // delOldData reports failure through sReturnInfoCode. On E001 or E002 the method
                // stops, so nothing from this batch is inserted.
                if ("E001".equals(sReturnInfoCode) || "E002".equals(sReturnInfoCode)) {
                    return;
                }
            } else {
                // Security codes are stored as "<code> <market number>", for example "600000 1"
                // when getMkt maps the market code to "1". The delete key uses the same form so it
                // matches rows inserted earlier.
                delZTGData(formatXmlElementStr(element.elementText("C_DATA_STATE")), formatXmlElementStr(element.elementText("C_PORT_CODE")),
                        formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE"))),
                        formatXmlElementStr(element.elementText("C_MKT_CODE")), formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"),
                        formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")), formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " " +
                                formatXmlElementStr(element.elementText("C_MKT_CODE_I")), formatXmlElementStr(element.elementText("C_MKT_CODE_I")));
            }
            // A record in state DATA_DE ends the whole method once its old rows are deleted. Pojos
            // gathered for earlier records are then never inserted, and later records are not
            // read.
            if (element.elementText("C_DATA_STATE").equalsIgnoreCase("DATA_DE")) {
                return;
            }
            String c_sec_var_code = "";
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            // The cache key uses the same "<code> <market number>" form as C_SEC_CODE. A key with
            // no cache entry makes getCacheByKey's result null here.
            c_sec_var_code = secCache.getCacheByKey(element.elementText("C_SEC_CODE") + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE")))).getC_SEC_VAR_CODE();
            pojo.setC_SEC_VAR_CODE(c_sec_var_code);// 品种代码
            pojo.setC_PORT_CODE(formatXmlElementStr(element.elementText("C_PORT_CODE")));
            pojo.setC_TD_TYPE("ZQZH");
            pojo.setC_DV_PLAT(formatXmlElementStr(element.elementText(" ")));// 数据平台编号
            pojo.setC_CA_CODE_SETT_DUE(formatXmlElementStr(element.elementText("C_CA_CODE_SETT_DUE")));
            pojo.setC_DV_TYPE_SUB(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_DT_CODE(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_DT_CODE_I(formatXmlElementStr(element.elementText("C_DV_TYPE_SUB")));
            pojo.setC_MKT_CODE(formatXmlElementStr(element.elementText("C_MKT_CODE")));
            pojo.setC_MKT_CODE_I(formatXmlElementStr(element.elementText("C_MKT_CODE_I")));
            // Slashes in the trade date become dashes, for example "2020/01/02" becomes
            // "2020-01-02". The same form is used for the delete key and for D_SETT_DUE.
            pojo.setD_TRADE(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"));
            pojo.setC_SEC_CODE(formatXmlElementStr(element.elementText("C_SEC_CODE")) + " "
                    + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE"))));// 证券代码
            pojo.setC_DTA_CODE("PT");// 数据来源编号
            pojo.setC_DIS_CODE(formatXmlElementStr(element.elementText("C_DIS_CODE")));// 券商代码
            pojo.setC_TD_CHAN_CODE(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE")));// 渠道代码
            pojo.setN_TD_DFSY(YssFun.toDecimal(element.elementText("N_TD_DFSY")));
            pojo.setN_TD_GL_ZC(YssFun.toDecimal(element.elementText("N_TD_GL")));
            pojo.setN_TD_GZ_ZC(YssFun.toDecimal(element.elementText("N_TD_GZ")));
            pojo.setN_TD_AMOUNT(YssFun.toDecimal(element.elementText("N_TD_AMOUNT")));
            pojo.setN_TD_MONEY(YssFun.toDecimal(element.elementText("N_TD_MONEY")));
            pojo.setC_SEC_CODE_I(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " "
                    + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I"))));
            // The second leg looks up its variety and its C_DC_CODE in the cache with its own code
            // and market, not those of the first leg.
            pojo.setC_SEC_VAR_CODE_I(
                    secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " "
                            + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I"))))
                            .getC_SEC_VAR_CODE());
            pojo.setC_DTA_CODE_I("PT");
            pojo.setC_DIS_CODE_I(formatXmlElementStr(element.elementText("C_DIS_CODE_I")));// 券商代码
            pojo.setC_TD_CHAN_CODE_I(formatXmlElementStr(element.elementText("C_TD_CHAN_CODE_I")));// 渠道代码
            pojo.setN_TD_AMOUNT_I(YssFun.toDecimal(element.elementText("N_TD_AMOUNT_I")));
            pojo.setN_TD_MONEY_I(YssFun.toDecimal(element.elementText("N_TD_MONEY_I")));
            pojo.setN_SETT_MONEY_DUE(YssFun.toDecimal(element.elementText("N_SETT_MONEY_DUE")));// 应收应付金额
            // The due date is taken from D_TRADE, so it always equals the trade date.
            pojo.setD_SETT_DUE(formatXmlElementStr(element.elementText("D_TRADE")).replace("/", "-"));// 应收应付日期
            pojo.setC_DV_INVEST_CLS(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS")));
            pojo.setC_DV_INVEST_CLS_I(formatXmlElementStr(element.elementText("C_DV_INVEST_CLS_I")));
            pojo.setC_DC_CODE_I(secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE_I")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE_I")))).getC_DC_CODE());
            pojo.setC_DC_CODE(secCache.getCacheByKey(formatXmlElementStr(element.elementText("C_SEC_CODE")) + " " + getMkt(formatXmlElementStr(element.elementText("C_MKT_CODE")))).getC_DC_CODE());
            pojo.setC_DATA_IDF("Z");
            // An empty issue mode defaults to "SS".
            if (formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")).trim().equals("") || formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")) == null) {
                pojo.setC_DV_ISSUE_MODE("SS");
            } else {
                pojo.setC_DV_ISSUE_MODE(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE")));
            }
            if (formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")).trim().equals("") || formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")) == null) {
                pojo.setC_DV_ISSUE_MODE_I("SS");
            } else {
                pojo.setC_DV_ISSUE_MODE_I(formatXmlElementStr(element.elementText("C_DV_ISSUE_MODE_I")));
            }
            // An empty investment class on either leg defaults to "IC_TD" for that leg only.
            if (pojo.getC_DV_INVEST_CLS().trim().equals("") || pojo.getC_DV_INVEST_CLS() == null || pojo.getC_DV_INVEST_CLS_I().trim().equals("") || pojo.getC_DV_INVEST_CLS_I() == null) {
                if (pojo.getC_DV_INVEST_CLS().trim().equals("") || pojo.getC_DV_INVEST_CLS() == null) {
                    pojo.setC_DV_INVEST_CLS("IC_TD");
                }
                if (pojo.getC_DV_INVEST_CLS_I().trim().equals("") || pojo.getC_DV_INVEST_CLS_I() == null) {
                    pojo.setC_DV_INVEST_CLS_I("IC_TD");
                }
            }
            // Every record is saved with audit state 0.
            setAuditInfo(pojo);
            pojo.setAuditState(0);
            pojoList.add(pojo);
        }
        // All records are inserted in one call, and only after every element has been read.
        String result = zqzhService.insert(pojoList);
        if (isJsjj) {
            // The first ten characters of the insert result are dropped before the rest is parsed
            // as JSON into a ReturnObj. The returned iden list is kept only in the isJsjj path.
            ReturnObj returnObj = JsonUtil.toBean(result.substring(10), ReturnObj.class);
            cidenList = returnObj.getRET_INFO().getCidenList();
        }
    }

    /**
     * 根据交易市场代码获取交易市场编号
     *
     * @param MktCode
     * @return
     */
    private String getMkt(String MktCode) {
        // Each lookup opens its own connection and releases it in finally. Calls from the loop
        // therefore open one connection per lookup.
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        str.append("  SELECT C_MKT_NO FROM T_P_BI_MKT A WHERE A.C_MKT_CODE=? ");
        String C_MKT_NO = "";
        try {
            Object[] paramsList = {MktCode};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            // When several rows match, the last one read wins. When none match, or on
            // SQLException, the result is an empty string, and the caller then builds a code
            // ending in a trailing space.
            while (rs.next()) {
                C_MKT_NO = rs.getString("C_MKT_NO");
            }
            return C_MKT_NO;
        } catch (SQLException e) {
            e.printStackTrace();
            return C_MKT_NO;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 获取流水号
     */
    private String getIdenDep() {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        // Takes the next value of sequence seq_t_d_ac_trade_dep from dual. An empty string is
        // returned if the query fails.
        str.append(" SELECT seq_t_d_ac_trade_dep.nextval AS iden from  dual ");
        String iden = "";
        try {
            Object[] paramsList = new Object[]{};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                iden = rs.getString("iden");
            }
            return iden;
        } catch (SQLException e) {
            e.printStackTrace();
            return iden;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 根据发行者和估值表达式获取证券代码
     *
     * @param C_ORG_CODE
     * @param C_DV_AI_EXPR
     * @return
     */
    private String getserByOrgExpr(String C_ORG_CODE, String C_DV_AI_EXPR) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer str = new StringBuffer();
        // Only securities with a null C_SJSSZQ are considered, and the last matching code is
        // returned.
        str.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE A WHERE A.C_ORG_CODE= ? AND A.C_DV_AI_EXPR= ?  AND A.C_SJSSZQ IS NULL ");
        String sec = "";
        try {
            Object[] paramsList = {C_ORG_CODE, C_DV_AI_EXPR};
            pstmt = QueryRunner.preparedStatement(conn, str.toString(), paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                sec = rs.getString("C_SEC_CODE");
            }
            return sec;
        } catch (SQLException e) {
            e.printStackTrace();
            return sec;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * 根据证券代码获取品种
     *
     * @param C_SEC_CODE
     */
    private String getC_SEC_VAR_CODE(String C_SEC_CODE) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String c_sec_var_code = "";
        StringBuffer str = new StringBuffer();
        str.append(" SELECT C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE A WHERE A.C_SEC_CODE= ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_SEC_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                c_sec_var_code = rs.getString("C_SEC_VAR_CODE");
            }
            return c_sec_var_code;
        } catch (SQLException e) {
            e.printStackTrace();
            return c_sec_var_code;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Returns true when at least one row for this port, date, security and sub-type already has
     * C_DATA_IDF H or Z_H. D_TRADE must be a string that DateUtil.toDate accepts.
     */
    private boolean getC_DATA_IDF(String C_PORT_CODE, String D_TRADE, String C_SEC_CODE, String c_Dv_Type_Sub)
            throws Exception {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int num = 0;
        StringBuffer str = new StringBuffer();
        str.append("  SELECT COUNT(1) AS nub ");
        str.append("  FROM T_D_AC_TRADE_SE A ");
        str.append("  WHERE A.C_PORT_CODE = ?  ");
        str.append("  AND A.D_TRADE = ? ");
        str.append("  AND A.C_SEC_CODE= ? ");
        str.append("  AND A.C_DV_TYPE_SUB= ? ");
        str.append("  AND A.C_DATA_IDF IN ('H','Z_H') ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE, DateUtil.toDate(D_TRADE), C_SEC_CODE, c_Dv_Type_Sub};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                num = rs.getInt("nub");
                if (num > 0) {
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            // SQL errors are logged and treated as "no such row", which returns false.
            this.logger.log(e.getMessage(), e);
            return false;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    private String getC_DV_INVEST_CLS(String C_PORT_CODE, String C_SEC_VAR_CODE) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String C_DV_INVEST_CLS = "";
        StringBuffer str = new StringBuffer();
        str.append("  SELECT A.C_DV_INVEST_CLS ");
        str.append("  FROM T_P_CO_TD_SETT_INVEST A ");
        str.append("  WHERE A.C_PORT_CODE = ? ");
        // The lookup is fixed to market COTC. Only port and variety vary.
        str.append("  AND A.C_MKT_CODE = 'COTC'  ");
        str.append("  AND A.C_SEC_VAR_CODE = ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE, C_SEC_VAR_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                C_DV_INVEST_CLS = rs.getString("C_DV_INVEST_CLS");
            }
            return C_DV_INVEST_CLS;
        } catch (SQLException e) {
            this.logger.log(e.getMessage(), e);
            return C_DV_INVEST_CLS;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    private String getC_CA_CODE_SETT_DUE(String C_PORT_CODE) {
        Connection conn = this.dao.loadNewConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String C_CA_CODE = "";
        StringBuffer str = new StringBuffer();
        // With several rows for the port, the last one read is returned.
        str.append("  SELECT C_CA_CODE FROM T_P_CO_TD_SETT_CA A  WHERE A.C_PORT_CODE= ? ");
        String queryVAR = str.toString();
        try {
            Object[] paramsList = {C_PORT_CODE};
            pstmt = QueryRunner.preparedStatement(conn, queryVAR, paramsList);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                C_CA_CODE = rs.getString("C_CA_CODE");
            }
            return C_CA_CODE;
        } catch (SQLException e) {
            this.logger.log(e.getMessage(), e);
            return C_CA_CODE;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }
}
