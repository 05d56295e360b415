/*
 * Recomputes N_TD_MONEY_I on checked security conversion trades before daily accounting.
 * beforeBusinessOper gets the portfolio's rows for the accounting date through getZqztg. These are
 * rows of configuration INFI_JY_ZQZTGYW with data flag 'Z'. It asks ZqzhService.getZcJe for an
 * amount per row, writes that amount into the row and saves all rows in one updateById call.
 * deleteHistory separately removes rows of the same configuration for a given port, date and data
 * flag.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.zqzh.dao.ZqzhSqlBuilder;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.impl.ZqzhService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import executlog.CommInfoType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BeforeZqzhZtgOper extends AbBeforeBusinessOper {

    public BeforeZqzhZtgOper(String port, Date accDate) {
        super(port, accDate);
    }
    
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        PreparedStatement pst = null;
        try {
            String deleteSql = " DELETE FROM T_D_AC_TRADE_SE WHERE C_CFG_CODE = 'INFI_JY_ZQZTGYW' AND C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ?";
            pst = getDbConn().prepareStatement(deleteSql);
            Object[] paramsList = {port, accDate, dataType};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logErroMsg(CommInfoType.DELETE_ERROR, "证券转换交易", null);
            logger.log("核算证券转换业务前置处理：删除历史自动产生的证券转换交易数据失败", e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        
        // Any exception while loading, pricing or saving is logged and swallowed, so a failed
        // pre-step never reaches the caller. If the failure happens before updateById, nothing is
        // saved.
        try {
            List<Zqzh> zqzhTradeList = getZqztg(port, accDate);
            // An empty list also covers a failed query, because getZqztg returns its empty
            // starting list after logging a SQLException.
            if (null == zqzhTradeList || zqzhTradeList.isEmpty()) {
                return;
            }
            ZqzhService zqzhService = new ZqzhService();
            List<BasePojo> pojoList = new ArrayList<BasePojo>();
            for (Zqzh onePojo : zqzhTradeList) {
                // A fresh parameter map is built per row. C_DS_CODE is filled from the row's
                // C_DV_TYPE_SUB, and jebz is fixed to zccb.
                HashMap<String,Object> para = new HashMap<String,Object>();
                para.put("C_PORT_CODE", onePojo.getC_PORT_CODE());
                para.put("C_SEC_CODE", onePojo.getC_SEC_CODE());
                para.put("C_SEC_CODE_I", onePojo.getC_SEC_CODE_I());
                para.put("N_TD_AMOUNT", onePojo.getN_TD_AMOUNT());
                para.put("D_TRADE", onePojo.getD_TRADE());
                para.put("C_DS_CODE", onePojo.getC_DV_TYPE_SUB());
                para.put("jebz", "zccb");
                String zcje = zqzhService.getZcJe(para);
                // The returned string is converted with YssFun.toDecimal and set on the row object
                // itself. The row is then collected for the single batch update after the loop.
                onePojo.setN_TD_MONEY_I(YssFun.toDecimal(zcje));
                BasePojo pojo = (BasePojo) onePojo;
                pojoList.add(pojo);
            }
            zqzhService.updateById(pojoList);
        } catch (Exception e) {
            logErroMsg(CommInfoType.UPDATE_ERROR, "证券转换", null);
            logger.log("核算证券转换业务前置处理：执行证券转换前置处理失败", e);
        }
    }
    
    /**
     * Only checked rows (N_CHECK_STATE = 1) with data flag Z match. A SQLException is logged and
     * leaves the empty list made above, while other exceptions propagate to the caller.
     */
    private List<Zqzh> getZqztg(String port, Date accDate) throws Exception {
        
        List<Zqzh> zqzhTrades = new ArrayList<>();
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_SE WHERE C_CFG_CODE = 'INFI_JY_ZQZTGYW' AND N_CHECK_STATE = 1 ");
            sqlBuffer.append(" AND C_DATA_IDF = 'Z' AND C_PORT_CODE = ? AND D_TRADE = ? ");
            Object[] paramsList = new Object[]{port, accDate};
            
            zqzhTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), paramsList, new ZqzhSqlBuilder(), Zqzh.class);
        } catch (SQLException e) {
            logger.log("核算证券转换业务前置处理：找组合证券转换业务转入金额等于0，转换日期为核算日期的数据失败", e);
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return zqzhTrades;
    }

}
