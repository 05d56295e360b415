package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class HgsyAccrualEntityOper extends AbEntityOper {
    
    private void insertGpZysHgJtBook(String hgMode, Date aDate,String secVar) throws SQLException {
        // Clears this portfolio and mode's rows from aDate onward first, so a rerun does not
        // duplicate the day. Later days read the previous day's balance, so any later rows they
        // would build on are removed as well.
        deleteGpZysHgJtBook(hgMode, aDate);

        StringBuffer sqlBuffer = new StringBuffer();
        
        String hgtxMode = this.actParams.actSummaryParams.get("AO_M2_HG_TXSY_001"); //节假日回购天数调整
        String hgjxMode = ""; //计息方式
        if("ZQ".equals(secVar)){
        	hgjxMode = this.actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG"); //计息方式 (债券回购)
        }else if(VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)){
        	hgjxMode = this.actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG); //计息方式 (股份转让中心债券回购)
        	
        }else{
        	hgjxMode = this.actParams.actSummaryParams.get("AO_M2_HG_JX_002"); //计息方式
        }
        
        
        sqlBuffer.append(" INSERT INTO T_R_FR_GPZYSHG_FUTURE NOLOGGING (C_IDEN,C_PORT_CODE,C_SEC_CODE,C_TD_NO,D_TRADE, ");
        sqlBuffer.append(" D_SETT_DUE,N_TD_MONEY,N_RATE,D_SETT,N_PRE_BALANCE,N_INCOME,N_BALANCE,C_DT_CODE,C_DC_CODE,C_ORG_CODE) ");

        sqlBuffer.append(" select SEQU_R_FR_GPZYSHG_FUTURE.NEXTVAL,B.C_PORT_CODE,B.C_SEC_CODE,B.c_td_no,B.D_TRADE, ");
        sqlBuffer.append(" B.D_SETT_DUE AS D_SETT_DUE,B.CSHG_MONEY,B.N_RATE,?, ");

        //期初收益：取前一日台账余额，没有时按 ROUND(回购金额 * 前一日利率 * 昨日天数 / 基准, 2) 计算
        sqlBuffer.append(" nvl(b.n_balance,ROUND(B.CSHG_MONEY * B.PER_N_RATE * B.zrTs /(to_number(B.C_DV_QUT_MOD)),2)), ");
        //收益增量 = 期末收益 - 期初收益
        sqlBuffer.append(" (ROUND(B.CSHG_MONEY * B.N_RATE * B.drTs /(to_number(B.C_DV_QUT_MOD)),2) -  ");
        sqlBuffer.append(" nvl(b.n_balance,ROUND(B.CSHG_MONEY * B.PER_N_RATE * B.zrTs /(to_number(B.C_DV_QUT_MOD)),2))), ");
        //期末收益：ROUND(回购金额 * 利率 * 当日天数 / 基准, 2)
        sqlBuffer.append(" ROUND(B.CSHG_MONEY * B.N_RATE * B.drTs /(to_number(B.C_DV_QUT_MOD)),2),B.C_DT_CODE,B.C_DC_CODE");
        sqlBuffer.append(" ,B.C_ORG_CODE ");
        sqlBuffer.append(" FROM (SELECT A.C_DC_CODE,A.C_PORT_CODE,A.C_DT_CODE,A.C_SEC_CODE,A.N_INCOME,A.D_TRADE,A.D_SETT_DUE,B.D_TRADE AS GhDate, ");
        // A blank deal number falls back to the security code, so the joins on c_td_no still pair
        // rows.
        sqlBuffer.append(" NVL(MP.N_RATE, 0) AS N_RATE,nvl(trim(a.c_td_no), A.C_SEC_CODE) as c_td_no, ");

        // In JT mode the amount is zeroed as soon as a repurchase on or before aDate exists. The
        // other modes still accrue on the repurchase day itself (B.D_TRADE = aDate). Rows with a
        // zero amount are dropped at line 109.
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){ 
        	sqlBuffer.append(" CASE WHEN B.D_TRADE IS NULL THEN A.N_TD_MONEY ELSE 0 END AS CSHG_MONEY,");
        }else{
        	sqlBuffer.append(" CASE WHEN B.D_TRADE IS NULL THEN A.N_TD_MONEY WHEN B.D_TRADE IS NOT NULL AND B.D_TRADE = ? THEN A.N_TD_MONEY ELSE 0 END AS CSHG_MONEY,");
        }
        
        // A null or 0 day-count base falls back to 365, which keeps the division by C_DV_QUT_MOD
        // defined.
        sqlBuffer.append(" DECODE(TO_NUMBER(trim(SEC.C_DV_QUT_MOD)),NULL,365,0,365, ");
        sqlBuffer.append(" TO_NUMBER(trim(SEC.C_DV_QUT_MOD))) as C_DV_QUT_MOD,nvl(perMP.n_Rate, 0) as PER_N_RATE, ");
        
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
            // In JT mode the day count includes the trade day. For a trade on the 1st and aDate
            // the 5th, drTs = 5 and zrTs = 4.
            sqlBuffer.append(" ? - a.d_trade + 1 as drTs, ");                          //当日天数 (按自然日)
            sqlBuffer.append(" ? - a.d_trade as zrTs, ");                              //昨日天数 (按自然日)
        }else{
            // In the other modes the trade day is excluded. For the same dates, drTs = 4 and zrTs
            // = 3. On the day after the trade, zrTs is forced to 0, so the opening income is 0.
            sqlBuffer.append(" ? - a.d_trade as drTs, ");                              //当日天数 (按自然日)
            sqlBuffer.append(" case when ? = a.d_trade + 1 then 0 else ? - a.d_trade end as zrTs, ");     //昨日天数 (按自然日)
        }
        sqlBuffer.append(" hgsy.n_balance,hday.d_hday,nvl(B.D_TRADE, A.D_SETT_DUE) as d_ghDate");
        sqlBuffer.append(" ,A.C_ORG_CODE  ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A  ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE ");
        sqlBuffer.append(" WHERE N_CHECK_STATE = 1 and C_SEC_VAR_CODE = 'HG_ZYS_GP') SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,D_TRADE,N_TD_MONEY ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' and N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? AND D_TRADE <= ?) B ");
        // A repurchase matches its initial trade only by security and deal number, and only when
        // it is dated after the trade.
        sqlBuffer.append(" ON B.C_SEC_CODE = A.C_SEC_CODE AND B.D_TRADE > A.D_TRADE and A.C_TD_NO = B.C_TD_NO ");
        
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
        	// The JT rate window is [D_BEGIN, D_END-1]. The other modes use [D_BEGIN+1, D_END],
        	// i.e. the previous day's quote applies.
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END-1) MP ");
        	sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE AND MP.D_MKT = A.D_TRADE AND MP.C_DT_CODE = A.C_DT_CODE ");
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? - 1 BETWEEN D_BEGIN AND D_END-1) perMP ");
        	sqlBuffer.append(" ON perMP.C_SEC_CODE = A.C_SEC_CODE AND perMP.D_MKT = A.D_TRADE AND perMP.C_DT_CODE = A.C_DT_CODE ");
        }else{
        	//利率  取前一天报价的数据
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN+1 AND D_END) MP ");
            sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE AND MP.D_MKT = A.D_TRADE AND MP.C_DT_CODE = A.C_DT_CODE ");
            //前一天的利率
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? - 1 BETWEEN D_BEGIN+1 AND D_END) perMP ");
            sqlBuffer.append(" ON perMP.C_SEC_CODE = A.C_SEC_CODE AND perMP.D_MKT = A.D_TRADE AND perMP.C_DT_CODE = A.C_DT_CODE ");

        }
       
        // Yesterday's stored closing balance becomes today's opening income. Without that row, the
        // opening figure is recomputed from yesterday's rate.
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_TRADE,c_td_no,n_balance FROM T_R_FR_GPZYSHG_FUTURE WHERE D_SETT = ? - 1 ");
        sqlBuffer.append(" and C_PORT_CODE = ? and C_DT_CODE = ?) hgsy ON hgsy.C_SEC_CODE = A.C_SEC_CODE AND hgsy.D_TRADE = A.D_TRADE and hgsy.c_td_no = a.c_td_no ");
        //关联节假日
        sqlBuffer.append(" left join (select a.c_mkt_code, b.d_hday from t_p_bi_mkt a left join (select * ");
        sqlBuffer.append(" from T_P_BI_HDAY_SUB where d_hday = ? ) b on a.c_hday_code = b.c_hday_code) ");
        sqlBuffer.append(" hday on hday.c_mkt_code = a.c_mkt_code ");

        sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE "); 
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.D_SETT_DUE >= ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 "); 
        
        //债券质押式回购的证券品种
        if ("ZQ".equals(secVar)) {
        	 sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') "); 
        	 
        } else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {//股份转让中心债券质押式回购
        	sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('"+VocabularyConsts.HG_ZYS_SF_ZQ+"') "); 
        } else if ("GP".equals(secVar)) {
        	sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') "); 
        }
        
        // Trades with no matching rate, where NVL gives 0, produce no ledger row.
        sqlBuffer.append(" ) B where b.N_RATE <> 0 ");
        sqlBuffer.append("  AND B.CSHG_MONEY <> 0 ");
        
        //非节假日计提
        if(hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)){
            sqlBuffer.append(" and B.d_hday IS NULL ");
        }
        
        //按计息方式限定到期日或交易日
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
        	// JT accrues only while the due date is after accDate. JW accrues only for trades
        	// dated before accDate.
        	sqlBuffer.append("  and B.D_SETT_DUE > ? ");
        }else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
        	sqlBuffer.append("  AND B.d_Trade < ? ");
        }
        
        PreparedStatement pst = null;
        try {
            int index = 1;
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            // Placeholders are bound strictly in the order they appear in the SQL text. The mode
            // branches add different placeholder counts, so a new "?" anywhere needs a matching
            // setDate/setString here, in the same order.
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            //期末收益    按自然日计算
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            
            // The non-JT branch adds four date placeholders (line 50, line 60 and two in line 61)
            // against the two bound above. These two extra binds cover them for JW.
            if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
            	pst.setDate(index++, YssFun.toSqlDate(aDate));
            	pst.setDate(index++, YssFun.toSqlDate(aDate));
            }
            
            //购回交易：组合、回购方式、交易日
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            
            //利率取数、期初收益
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
            	pst.setDate(index++, YssFun.toSqlDate(accDate));
            }else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }

            pst.execute();
        } catch (SQLException e) {
            logger.log("回购收益计提核算业务处理： 生成股票质押式回购计提台账出错", e);
            // The error is logged and rethrown, so the caller still sees the failure.
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    private void deleteGpZysHgJtBook(String hgMode, Date aDate) throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        // Deletes from aDate onward, not just aDate, so no stale later balances remain to feed the
        // hgsy lookup.
        sqlBuffer.append(" DELETE FROM T_R_FR_GPZYSHG_FUTURE A WHERE A.D_SETT >= ? AND A.C_PORT_CODE = ? AND C_DT_CODE = ? ");
        PreparedStatement pst = null;
        try {
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());

            pst.setDate(1, YssFun.toSqlDate(aDate));

            pst.setString(2, port);
            pst.setString(3, hgMode);
            pst.execute();
        } catch (SQLException e) {
            logger.log("回购收益计提核算业务处理：删除当天之后的所有台账出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }
}
