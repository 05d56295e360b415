/*
 * Loads trade rows of the configured trade type for one portfolio and business date as
 * SecTradeEntity lists. There is one public method per pairing of deal direction (TYCR or TYCC)
 * with data subtype (SQ, ZR, ZQ, DQ). Each public method delegates either to acquire, which
 * filters on trade date, or to acquireJs, which filters on actual settlement date and then updates
 * the trade state of the rows it read. The DQ variants first pass a delete parameter set and an
 * insert parameter set to TradeIvtDao on the inherited connection, then read. businessElement and
 * actParams must be set before any call.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.dao.TradeIvtDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.context.ContextFactory;

import java.util.Date;
import java.util.List;

/**
 * 成交交易使用的交易数据实体处理类
 * @ClassName: CjjyTradeEntityOper
 */
public  class CjjyTradeEntityOper extends AbEntityOper {
    //操作交易table方法
    private TradeIvtDao tradedao = new TradeIvtDao();
    
    /**
     * 构造方法
     * @param port
     * @param accDate
     */
    public CjjyTradeEntityOper(String port,Date accDate) {
        super(port,accDate);
    }
    /**
     * 当日成交投资交易登记数据处理 
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> acquireCrSq() throws Exception {
        // Reads rows with direction TYCR and subtype CJJY_SQ whose trade date is the business
        // date.
        return  acquire(TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_SQ);        
    }

    /**
     * 当日成交投资交易冲销数据处理
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> acquireCcSq() throws Exception {
        return  acquire(TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_SQ);        
    }

    /**
     * Same read as acquireCrSq with subtype CJJY_ZR; the six non-DQ readers differ only in their
     * direction and subtype constants.
     */
    public List<SecTradeEntity> acquireCrZr() throws Exception {
        return  acquire(TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_ZR);        
    }

    public List<SecTradeEntity> acquireCcZr() throws Exception {
        return  acquire(TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_ZR);        
    }

    public List<SecTradeEntity> acquireCrZq() throws Exception {
        return  acquire(TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_ZQ);        
    }

    public List<SecTradeEntity> acquireCcZq() throws Exception {
        return  acquire(TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_ZQ);        
    }

    public List<SecTradeEntity> acquireCrDq() throws Exception {
        //删除到期确认数据需要：组合代码、交易类型、成交方向、数据子类型、业务日期
        Object[] paramsDel = {this.port,businessElement.getTradeType().name(), TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_DQ,this.accDate};
        //生成到期确认数据需要：用户编号、组合代码、成交方向、业务日期等参数
        Object[] paramsIns = {
                ContextFactory.getContext().getUserCode(),
                ContextFactory.getContext().getUserCode(),
                this.port,
                TradeMarksConsts.TYCR,
                this.port,
                TradeMarksConsts.TYCR,
                this.port,
                TradeMarksConsts.TYCR,
                this.accDate,
                this.accDate,
                this.port,
                TradeMarksConsts.TYCR
                };
        // Runs on the same connection before acquire, so the read below sees what the DAO just
        // wrote.
        tradedao.autoGenerateCcDqData(paramsDel, paramsIns,getDbConn());
        return  acquire(TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_DQ);        
    }

    /**
     * Mirror of acquireCrDq with TYCC in every direction slot of both arrays.
     */
    public List<SecTradeEntity> acquireCcDq() throws Exception {
        //删除到期确认数据需要：组合代码、交易类型、成交方向、数据子类型、业务日期
        Object[] paramsDel = {this.port,businessElement.getTradeType().name(), TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_DQ,this.accDate};
        //生成到期确认数据需要：用户编号、组合代码、成交方向、业务日期等参数
        Object[] paramsIns = {
                ContextFactory.getContext().getUserCode(),
                ContextFactory.getContext().getUserCode(),
                this.port,
                TradeMarksConsts.TYCC,
                this.port,
                TradeMarksConsts.TYCC,
                this.port,
                TradeMarksConsts.TYCC,
                this.accDate,
                this.accDate,
                this.port,
                TradeMarksConsts.TYCC
                };
        tradedao.autoGenerateCcDqData(paramsDel, paramsIns,getDbConn());        
        return  acquire(TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_DQ);        
    }

    /**
     * 当日实际交割的到期投资交易实体获取，并更新交易状态
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> acquireCrDqJs() throws Exception {
        // Reads by actual settlement date rather than trade date, then updates the state of the
        // returned rows.
        return  acquireJs(TradeMarksConsts.TYCR,TradeMarksConsts.CJJY_DQ);        
    }
    /**
     * 当日实际交割的到期投资交易实体获取，并更新交易状态
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> acquireCcDqJs() throws Exception {
        return  acquireJs(TradeMarksConsts.TYCC,TradeMarksConsts.CJJY_DQ);        
    }
    //获取交易实体类
    private List<SecTradeEntity> acquire(String cjMode,String tradeType) throws Exception {
        // The SQL is the DAO's base select plus a market join and filters; only the security code
        // column name is spliced into the text, and every filter value is bound as a parameter.
        StringBuffer buffer = new StringBuffer();
        String secCode = null;
        // 多次买卖业务虚拟代码拼接判断
        if (actParams.actSummaryParams.get("AO_ZJCF_MXHS").equals("1")) {
            secCode = "C_VIR_SEC_CODE";
        } else {
            secCode = "C_SEC_CODE";
        }
        InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
        // 组合数据表基础查询SQL
        buffer.append(tradeDAO.getBaseSelectSql(null, secCode));
        buffer.append(" LEFT JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) B ");
        // The market code is the text after the first space of the security code, so "AAA BB"
        // yields "BB"; with no space INSTR gives 0, SUBSTR starts at 1, and the whole code is
        // compared.
        buffer.append(" ON SUBSTR(A.C_SEC_CODE,INSTR(A.C_SEC_CODE,' ',1,1)+1,LENGTH(A.C_SEC_CODE)) = B.C_MKT_CODE");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.C_DT_CODE = ? AND A.C_DV_TYPE_SUB = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        // The values bind in order to the five placeholders written above: port, trade type name,
        // direction, subtype and date.
        Object[] params = {
                this.port,
                this.businessElement.getTradeType().name(),
                cjMode,
                tradeType,
                this.accDate
        };
        // Primes the DAO with portfolio, date, and the account type and business code by enum name
        // before persistent runs the query.
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(), this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
        tradeDAO.attachFee(tradePojos);
        return tradePojos;
    }
    //获取交易交收实体类
    private List<SecTradeEntity> acquireJs(String cjMode,String tradeType) throws Exception {
        StringBuffer buffer = new StringBuffer();
        String secCode = null;
        // 多次买卖业务虚拟代码拼接判断
        if (actParams.actSummaryParams.get("AO_ZJCF_MXHS").equals("1")) {
            secCode = "C_VIR_SEC_CODE";
        } else {
            secCode = "C_SEC_CODE";
        }
        InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
        // 组合数据表基础查询SQL
        buffer.append(tradeDAO.getCjJsBaseSelectSql(secCode));
        buffer.append(" LEFT JOIN (SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT) B ");
        buffer.append(" ON SUBSTR(A.C_SEC_CODE,INSTR(A.C_SEC_CODE,' ',1,1)+1,LENGTH(A.C_SEC_CODE)) = B.C_MKT_CODE");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.C_DT_CODE = ? AND A.C_DV_TYPE_SUB = ? ");
        // D_SETT_FACT replaces D_TRADE, selecting rows whose actual settlement falls on the
        // business date.
        buffer.append(" AND A.D_SETT_FACT = ? AND A.N_CHECK_STATE = 1 ");
        Object[] params = {
                this.port,
                this.businessElement.getTradeType().name(),
                cjMode,
                tradeType,
                this.accDate
        };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(), this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
        tradeDAO.attachFee(tradePojos);
        // The state update runs on the same connection after fees are attached and before the list
        // is returned, so the caller gets entities whose rows are already updated.
        ActUtil.updateTradeState(this.getDbConn(), tradePojos, "T_D_AC_TRADE_IVT");
        return tradePojos;
    }
}
