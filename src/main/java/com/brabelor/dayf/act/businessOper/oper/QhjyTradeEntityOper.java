/*
 * Loads one portfolio's checked futures trade rows for the accounting date, as a buy-side set and
 * a sell-side set. Each acquire method extends the DAO's base select (given C_CA_CODE_BAIL), binds
 * its parameters, prepares the DAO, runs the query and attaches fees before returning the list.
 * Both read the inherited port, accDate and businessElement.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 期货交易类型处理类
 * 该类直接使用InvestTradeDAO进行持久化
 *
 */
@SuppressWarnings("deprecation")
public class QhjyTradeEntityOper extends AbEntityOper {


    public QhjyTradeEntityOper(String portCode, Date accountDate) {
        super(portCode, accountDate);
    }

    /**
     * Returns buy-side rows whose A.C_DTA_CODE is TL_BUY, TB_BUY or TJ_BUY, limited to
     * N_CHECK_STATE 1 on accDate.
     */
    public List<SecTradeEntity> acquireQHDT() throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        InvestTradeDAO secTradeDAO = new InvestTradeDAO(this.getDbConn());
        sqlBuffer.append(secTradeDAO.getBaseSelectSql("C_CA_CODE_BAIL"));
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        sqlBuffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND (A.C_DTA_CODE = ? OR A.C_DTA_CODE = ? OR A.C_DTA_CODE = ?)");
        // Order must match the seven placeholders: portfolio, business code, trade type, date,
        // then three marks.
        Object[] params = {port, businessElement.getBusinessCode().name(), businessElement.getTradeType().name(),
                accDate, TradeMarksConsts.TL_BUY, TradeMarksConsts.TB_BUY, TradeMarksConsts.TJ_BUY};
        // Runs before persistent so the DAO holds portfolio, date, account type and business code
        // for this read.
        secTradeDAO.readyPersistent(port, accDate, businessElement.getAccountType().name(),
                businessElement.getBusinessCode().name());
        List<SecTradeEntity> secTradePojos = secTradeDAO.persistent(sqlBuffer.toString(), params);
        secTradeDAO.attachFee(secTradePojos);
        return secTradePojos;
    }

    /**
     * Same query as acquireQHDT, but it matches the TL_SELL, TB_SELL and TJ_SELL marks.
     */
    public List<SecTradeEntity> acquireQHKT() throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        InvestTradeDAO secTradeDAO = new InvestTradeDAO(this.getDbConn());
        sqlBuffer.append(secTradeDAO.getBaseSelectSql("C_CA_CODE_BAIL"));
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        sqlBuffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND (A.C_DTA_CODE = ? OR A.C_DTA_CODE = ? OR A.C_DTA_CODE = ? )");
        Object[] params = {port, businessElement.getBusinessCode().name(), businessElement.getTradeType().name(),
                accDate, TradeMarksConsts.TL_SELL, TradeMarksConsts.TB_SELL, TradeMarksConsts.TJ_SELL};
        secTradeDAO.readyPersistent(port, accDate, businessElement.getAccountType().name(),
                businessElement.getBusinessCode().name());
        List<SecTradeEntity> secTradePojos = secTradeDAO.persistent(sqlBuffer.toString(), params);
        secTradeDAO.attachFee(secTradePojos);
        return secTradePojos;
    }
}
