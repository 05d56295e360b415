/*
 * Builds the maturity-day entities for HJZJ_CC_SQ margin contracts of one portfolio, meaning the
 * rows whose D_END equals the accounting date. Each entity carries the settlement cash account,
 * its account type and the interest income booked at settlement. Each of the four public acquire
 * methods runs acquireTradeDataHjCc, which maps rows through setEntity. setEntity calls calcLxsr,
 * which combines the contract terms with two lookups in T_D_AI_ACT_VAL for HBZJ records of the
 * contract up to accDate: the latest trade date and the sum of amounts already posted. Fixed-rate
 * contracts also total their detail rows. Port, accDate and businessElement come from the
 * inherited state, and every statement is handed to DBUtils.cleanUp.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.dayf.act.businessOper.entity.HjzjEntity;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HjzjTradeEntityOper extends AbEntityOper {

    public HjzjTradeEntityOper(String port, Date accDate){
        super(port, accDate);
    }

    /**
     * The four entry points run the same query. Their entities differ only in the account type and
     * business code that setEntity copies from businessElement.
     */
    public List<HjzjEntity> acquireCr() throws SQLException, YssException { return acquireTradeDataHjCc(); }

    public List<HjzjEntity> acquireCc() throws SQLException, YssException { return acquireTradeDataHjCc(); }

    public List<HjzjEntity> acquireCrTqgh() throws SQLException, YssException { return acquireTradeDataHjCc(); }

    public List<HjzjEntity> acquireCcTqgh() throws SQLException, YssException { return acquireTradeDataHjCc(); }

    /**
     * 获取存出保证金交易数据(提取到期回收部分)
     * @return
     * @throws SQLException
     * @throws YssException
     */
    private List<HjzjEntity> acquireTradeDataHjCc() throws SQLException, YssException {

        ArrayList<HjzjEntity> listHj = new ArrayList<HjzjEntity>();
        HjzjEntity hjzjEntity=null;
        StringBuffer sql =  new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Same shape as the accrual query, plus the settlement cash account
            // C_CA_CODE_SETT_DUE. The WHERE conditions on C drop contracts without a checked SGEX
            // security whose variety starts with XH.
            sql.append(" SELECT 0 as ID, A.C_IDEN, A.C_RATE_TYPE, A.N_RATE, A.D_BEGIN, A.D_END, A.C_CONT_NO, B.C_SEC_CODE ,A.C_CA_CODE_SETT_DUE, C.C_SEC_VAR_CODE");
            sql.append(" FROM T_D_AC_TRADE_HJZJ A LEFT JOIN (select c_iden_rela,max(c_sec_code) C_SEC_CODE from T_D_AC_TRADE_HJZJ_SUB group by c_iden_rela)B ");
            sql.append(" ON A.C_IDEN = B.C_IDEN_RELA  LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
            // Only contracts maturing on accDate are selected.
            sql.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE=? AND A.C_DT_CODE = 'HJZJ_CC_SQ'  AND A.D_END = ? ");
            sql.append(" AND  C.N_CHECK_STATE = 1  AND C.C_SEC_VAR_CODE  LIKE'XH%'  AND  C.C_MKT_CODE='SGEX'  ");
            pst = getDbConn().prepareStatement(sql.toString());
            pst.setString(1,port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();

            while (rs.next()) {
                hjzjEntity = new HjzjEntity();
                hjzjEntity = setEntity(rs);
                // setEntity returns null only when rs is null, so inside this loop every row is
                // added.
                if (hjzjEntity != null) listHj.add(hjzjEntity);
            }
            return listHj;
        } catch (SQLException ex) {
            logger.log(ex.getMessage());
            throw ex;
        } finally {
            DBUtils.cleanUp(rs,pst);
        }
    }

    /**
     * 组装hjzj数据
     * @param rs
     * @return
     * @throws SQLException
     * @throws YssException
     */
    private HjzjEntity setEntity(ResultSet rs) throws SQLException, YssException{

        HjzjEntity hjzjEntity=null;
        if (rs == null) return hjzjEntity;

        hjzjEntity = new HjzjEntity();
        hjzjEntity.setID(rs.getString("ID"));
        hjzjEntity.setPortCode(port);
        hjzjEntity.setAccDate(accDate);
        hjzjEntity.setAccType(businessElement.getAccountType().value());
        hjzjEntity.setTradeMode(businessElement.getBusinessCode().value());
        hjzjEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        hjzjEntity.setMarket("SGEX");
        hjzjEntity.setCury("CNY");
        hjzjEntity.setCashAccount(rs.getString("C_CA_CODE_SETT_DUE"));
        // The cash account type comes from ActUtil and is set only when the lookup returns a
        // non-null value.
        String caType = ActUtil.getCashAccountType(hjzjEntity.getCashAccount());
        if(caType != null){hjzjEntity.setCaType(caType);}
        hjzjEntity.setdBegin(rs.getDate("D_BEGIN"));
        hjzjEntity.setdEnd(rs.getDate("D_END"));
        hjzjEntity.setcContCode(rs.getString("C_CONT_NO"));
        hjzjEntity.setcIden(rs.getString("C_IDEN"));
        hjzjEntity.setcRateType(rs.getString("C_RATE_TYPE"));
        hjzjEntity.setnRate(rs.getDouble("N_RATE"));
        //利息收入
        hjzjEntity.setLxsr(calcLxsr(hjzjEntity));
        //债务单号
        hjzjEntity.setSecCode(rs.getString("C_SEC_CODE"));

        return hjzjEntity;
    }

    /**
     * 计算 利息收入
     * @return
     */
    private double calcLxsr(HjzjEntity hjzjEntity) throws SQLException, YssException {

        double lxsr=0d;
        String jxfs = hjzjEntity.getcRateType();
        double rate = hjzjEntity.getnRate();
        //提取计息起始日
        Date dBegin = hjzjEntity.getdBegin();
        Date dEnd = hjzjEntity.getdEnd();
        //计息总天数
        double totalDays = CalendarUtil.GetTwoDateDifferDates(dBegin,dEnd,false);

        //最后反息日期
        Date lastFxDay = getLastFxDay(hjzjEntity.getcContCode(), hjzjEntity.getSecVariety());
        //若无反息记录则从计息起始日开始计算
        if (lastFxDay == null) lastFxDay = dBegin;

        // Total already posted for the contract up to accDate; 0 when nothing was posted.
        double fxMoney = getFxMoney(hjzjEntity.getcContCode(), hjzjEntity.getSecVariety());

        //计息天数
        double jxDays = CalendarUtil.GetTwoDateDifferDates(lastFxDay,accDate,false);

        if("RATE_GOLD_INC".equals(jxfs)){
            //提取当日与到期日比较
            if(CalendarUtil.GetTwoDateDifferDates(accDate, dEnd, false) == 0){
                //利息收入
                lxsr = YssD.round(YssD.sub(rate,fxMoney),2);
                //应收利息
                hjzjEntity.setYslx(rate);
            }else{//未到期
                //利息收入
                lxsr = YssD.round(YssD.mul(YssD.div(rate, totalDays), jxDays),2);
                //应收利息
                hjzjEntity.setYslx(fxMoney);
            }
        }
        //计息方式为定期计息的统计子表保证金金额
        if("RATE_GOLD_FIX".equals(jxfs)){
            // hj is the sum of count times money over the detail rows; 0 when there are none.
            List<HjzjDetail>  hjzjDetails = querySubRecordsByRelaId(hjzjEntity.getcIden());
            double hj=0d;
            for(HjzjDetail temp: hjzjDetails){
                hj = YssD.add(YssD.mul(temp.getN_TD_COUNT(),temp.getN_TD_MONEY()),hj);
            }
            // At maturity, income is the full-term amount on a 360-day basis minus the posted
            // total. Example: hj 36000 at rate 0.05 is 5 per day; over 30 days that is 150, so
            // with 100 already posted the income is 50.
            if(CalendarUtil.GetTwoDateDifferDates(accDate, dEnd, false) == 0){
                //利息收入
                lxsr = YssD.round(YssD.sub(YssD.mul(YssD.div(YssD.mul(hj,rate),360),totalDays),fxMoney),2);
            }else{
                //利息收入 = 子表合计金额 * 利率 / 360 * 计息天数
                lxsr = YssD.round(YssD.mul(YssD.div(YssD.mul(hj,rate),360),jxDays),2);
            }
        }

        // Any other rate type returns 0 and leaves yslx untouched.
        return lxsr;
    }

    /**
     * 通过科目DESC模糊查询HBZJ合同号对应的所有记录的最大交易日期
     * @param cContCode 合同号
     * @return 最后反息日期
     * @throws SQLException
     * @throws YssException
     */
    private Date getLastFxDay(String cContCode, String cSecCode) throws SQLException, YssException{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Date result = null;

        try {
            // MAX yields a single row whose value is SQL NULL when nothing matches, so result
            // stays null and the caller falls back to dBegin.
            sqlBuffer.append(" SELECT MAX(D_TRADE) FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1");
            sqlBuffer.append(" AND C_PORT_CODE =? AND C_DESC LIKE ? AND C_DAI_CODE=? AND C_SEC_CODE=?  ");
            sqlBuffer.append(" AND D_TRADE <=? ");

            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            // Matches descriptions containing the contract code wrapped in square brackets. The
            // fourth parameter matches C_SEC_CODE against the security variety value the caller
            // passes.
            pst.setString(2, "%["+cContCode+"]%");
            pst.setString(3, AccountItems.HBZJ.name());
            pst.setString(4, cSecCode);
            pst.setDate(5, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();

            while (rs.next()) {
                result = rs.getDate(1);
            }
        } catch (SQLException ex) {
            logger.log(ex.getMessage());
            throw ex;
        } finally {
            DBUtils.cleanUp(rs,pst);
        }
        return result;
    }

    /**
     * 获取已反息应收利息 通过科目DESC模糊查询HBZJ合同号对应的所有记录的付款总额加总
     * @param cContCode 合同号
     * @return 得出已反息应收利息
     */
    private double getFxMoney(String cContCode, String cSecCode) throws SQLException, YssException{
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        double result = 0;

        try {
            // Same filter as getLastFxDay, so the date and the amount describe the same set of
            // postings.
            sqlBuffer.append(" SELECT SUM(N_PORT_MONEY) FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1");
            sqlBuffer.append(" AND C_PORT_CODE =? AND C_DESC LIKE ? AND C_DAI_CODE=? AND C_SEC_CODE=?  ");
            sqlBuffer.append(" AND D_TRADE <=? ");

            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            pst.setString(2, "%["+cContCode+"]%");
            pst.setString(3, AccountItems.HBZJ.name());
            pst.setString(4, cSecCode);
            pst.setDate(5, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();

            while (rs.next()) {
                // SUM over no rows is SQL NULL, which getDouble returns as 0.
                result = rs.getDouble(1);
            }
        } catch (SQLException ex) {
            logger.log(ex.getMessage());
            throw ex;
        } finally {
            DBUtils.cleanUp(rs,pst);
        }
        return result;
    }

    /**
     * 根据统计父表关联ID获取对应子表记录
     * @param relaId 统计父表IDEN
     * @return
     */
    private List<HjzjDetail> querySubRecordsByRelaId(String relaId) throws SQLException, YssException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        List<HjzjDetail> result = new ArrayList<HjzjDetail>();

        try {
            // Fetches all detail rows linked to one contract through C_IDEN_RELA. Count and money
            // are read as BigDecimal and multiplied per row by calcLxsr.
            sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_HJZJ_SUB WHERE C_IDEN_RELA = ? ");

            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, relaId);

            rs = pst.executeQuery();

            while (rs.next()) {
                HjzjDetail hjzjDetail = new HjzjDetail();
                hjzjDetail.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
                hjzjDetail.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                hjzjDetail.setId(rs.getString("C_IDEN"));
                hjzjDetail.setN_TD_COUNT(rs.getBigDecimal("N_TD_COUNT"));
                hjzjDetail.setN_TD_MONEY(rs.getBigDecimal("N_TD_MONEY"));

                result.add(hjzjDetail);
            }
        } catch (SQLException ex) {
            logger.log(ex.getMessage());
            throw ex;
        } finally {
            DBUtils.cleanUp(rs,pst);
        }
        return result;
    }
}
