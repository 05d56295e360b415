/*
 * Reads checked HJZJ_CC_SQ rows of T_D_AC_TRADE_HJZJ for one portfolio whose term covers the
 * accounting date, and turns each into an HjzjEntity carrying that day's receivable interest.
 * acquireCcJX runs queryJxPojos, which maps each row through setEntity. setEntity calls calcYslx,
 * which for fixed-rate rows also calls querySubRecordsByRelaId to total the detail table. The port
 * and accDate passed to the constructor fill both the query parameters and the entity fields,
 * while account type and business code are copied from the inherited businessElement. Every query
 * uses the inherited connection and hands its statement and result set to DBUtils.cleanUp in a
 * finally block.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.dayf.act.businessOper.entity.HjzjEntity;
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

public class HjzjEntityOper extends AbEntityOper {

    public HjzjEntityOper(String port, Date accDate){
        super(port, accDate);
    }

    /**
     * 获取存出保证金计息数据
     * @return
     * @throws Exception
     */
    public List<HjzjEntity> acquireCcJX() throws Exception {
        // Returns an empty list, not null, when no contract matches.
        return queryJxPojos();
    }

    /**
     * 查询计息数据
     * @return
     * @throws SQLException
     * @throws YssException
     */
    private List<HjzjEntity> queryJxPojos() throws SQLException, YssException{

        ArrayList<HjzjEntity> listHj = new ArrayList<HjzjEntity>();
        HjzjEntity hjzjEntity=null;
        StringBuffer sql =  new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // ID is the constant 0 on every row. Subquery B keeps one security code per contract,
            // the largest C_SEC_CODE among its detail rows, so a contract with several details
            // still produces a single row.
            sql.append(" SELECT 0 as ID, A.C_IDEN, A.C_RATE_TYPE, A.N_RATE, A.D_BEGIN, A.D_END, A.C_CONT_NO, B.C_SEC_CODE, C.C_SEC_VAR_CODE ");
            sql.append(" FROM T_D_AC_TRADE_HJZJ A LEFT JOIN (select c_iden_rela,max(c_sec_code) C_SEC_CODE from T_D_AC_TRADE_HJZJ_SUB group by c_iden_rela)B ");
            sql.append(" ON A.C_IDEN = B.C_IDEN_RELA LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
            // The range stops one day before D_END, so the maturity day itself is not accrued
            // here; HjzjTradeEntityOper selects rows with D_END = accDate instead.
            sql.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE=? AND A.C_DT_CODE = 'HJZJ_CC_SQ'  AND  ? BETWEEN A.D_BEGIN AND A.D_END - 1 ");
            // Because these conditions on C sit in WHERE, a contract with no checked SGEX security
            // whose variety starts with XH is dropped even though the joins are LEFT joins.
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
        // Market and currency are fixed values; the query already restricts rows to C_MKT_CODE
        // 'SGEX'.
        hjzjEntity.setMarket("SGEX");
        hjzjEntity.setCury("CNY");
        hjzjEntity.setdBegin(rs.getDate("D_BEGIN"));
        hjzjEntity.setdEnd(rs.getDate("D_END"));
        hjzjEntity.setcContCode(rs.getString("C_CONT_NO"));
        hjzjEntity.setcIden(rs.getString("C_IDEN"));
        hjzjEntity.setcRateType(rs.getString("C_RATE_TYPE"));
        hjzjEntity.setnRate(rs.getDouble("N_RATE"));
        //应收利息
        hjzjEntity.setYslx(calcYslx(hjzjEntity));
        //债务单号
        hjzjEntity.setSecCode(rs.getString("C_SEC_CODE"));

        return hjzjEntity;
    }

    /**
     * 计算利息
     * @return
     */
    private double calcYslx(HjzjEntity hjzjEntity) throws SQLException, YssException {

        double yslx=0d;
        String jxfs = hjzjEntity.getcRateType();
        double rate = hjzjEntity.getnRate();
        Date dEnd = hjzjEntity.getdEnd();
        //计息天数
        double jxDays = CalendarUtil.GetTwoDateDifferDates(hjzjEntity.getdBegin(),dEnd,false);

        // Accrual-based type: N_RATE is treated as the interest for the whole term and spread
        // evenly. On the day the remaining count is 1, that day takes whatever rounding left over.
        // Example: rate 100 over 3 days gives round(100/3,2)=33.33 on earlier days and
        // 100-33.33*2=33.34 on the last, so the days sum to exactly 100.
        if("RATE_GOLD_INC".equals(jxfs)){
            if(CalendarUtil.GetTwoDateDifferDates(accDate, dEnd, false) == 1){
                //应收利息
                yslx = YssD.sub(rate, YssD.mul(YssD.round(YssD.div(rate, jxDays),2), jxDays-1));
            }else {
                yslx = YssD.round(YssD.div(rate, jxDays),2);
            }
        }

        //计息方式为定期计息的统计子表保证金金额
        if("RATE_GOLD_FIX".equals(jxfs)){
            // Fixed type: the base amount hj is the sum of count times money over the contract's
            // detail rows; with no detail rows hj is 0 and so is the interest.
            List<HjzjDetail>  hjzjDetails = querySubRecordsByRelaId(hjzjEntity.getcIden());
            double hj=0d;
            for(HjzjDetail temp: hjzjDetails){
                hj = YssD.add(YssD.mul(temp.getN_TD_COUNT(),temp.getN_TD_MONEY()),hj);
            }
            // Last-day correction on a 360-day basis. Example: hj*rate/360=1.234 and 10 days gives
            // a whole-term total of round(12.34,2)=12.34, a daily amount of 1.23, and a last day
            // of 12.34-1.23*9=1.27.
            if(CalendarUtil.GetTwoDateDifferDates(accDate, dEnd, false) == 1){
                //应收利息
                yslx = YssD.sub(YssD.round(YssD.mul(YssD.div(YssD.mul(hj,rate),360),jxDays),2),
                        YssD.mul(YssD.round(YssD.div(YssD.mul(hj,rate),360),2),jxDays-1));
            }else{
                //每日应收利息 = 子表合计金额 * 利率 / 360
                yslx = YssD.round(YssD.div(YssD.mul(hj,rate),360),2);
            }
        }

        // Any other rate type leaves the result at 0.
        return yslx;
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
            // Fetches all detail rows linked to one contract through C_IDEN_RELA; yields an empty
            // list when none exist.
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
