package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 回购收益
 */
public class HgsyAccrualEntityOper extends AbEntityOper {

	/**
	 * These keys are written into the per-trade repo parameter map, which the day-count and
	 * end-date helpers read.
	 */
	private static String DAYS_ADJUST = "DAYS_ADJUST";     // 调整的计息天数：因为调整过回购日期，造成计息天数已变化，收益金额发生变化。
	private static String END_DATE_ADJUST = "END_DATE_ADJUST";     // 调整的结束日期：因为调整过回购日期，造成计息期限已变化，收益金额发生变化。
    private static String D_GH = "D_GH"; // 如果调整了回购日，该参数表示的是原回购日；否则是回购日
    private static String D_GH_MODIFY = "D_GH_MODIFY"; // 调整的到期日期

	public List<AccrualEntity> queryInterestToAcc(String dateType, String tradeMode) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		AccrualEntity accrEntity = null;
		List<AccrualEntity> accrEntitys = null;
		StringBuffer buff = new StringBuffer();
		try {
			buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,");
			buff.append(" A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DT_CODE, A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, A.N_SETT_MONEY_FACT AS N_SETT_MONEY_FIRST, ");
			buff.append(" A.D_TRADE, A.D_SETT_FIRST, B.N_ACC_MONEY AS N_SETT_MONEY_DUE, B.C_ACC_CODE AS C_CA_CODE, B.D_TO_ACC AS D_SETT_DUE, B.D_JZ_RATE AS D_SETT_FACT, ");
			buff.append(" B.C_INTEREST_STYLE_CODE AS C_SEC_CODE_TAG, A.C_TD_NO, ACC.C_DV_ACC_TYPE AS C_DV_ACC_TYPE ");
			buff.append(" FROM T_D_AC_TRADE_IVT A ");
			buff.append(" JOIN T_D_AC_GPHG_INTEREST B ");
			buff.append(" ON A.C_IDEN = B.C_IDEN_RELA "); // 基本条件
			buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
			buff.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE");
			buff.append(" LEFT JOIN (SELECT C_CA_CODE,C_DV_ACC_TYPE FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1) ACC ");
			buff.append(" ON B.C_ACC_CODE = ACC.C_CA_CODE ");
			buff.append(" WHERE A.C_PORT_CODE = ? ");
			buff.append(" AND A.C_DT_CODE = ? ");
			buff.append(" AND A.C_TD_TYPE = 'HGJY_GP' ");
			buff.append(" AND A.N_CHECK_STATE = 1 ");

			// Any dateType other than lxdz or lxjz adds no date filter and binds only two
			// parameters, so every row for the port and trade mode is returned.
			if (dateType.equalsIgnoreCase("lxdz")) { // 应计利息到账日
				buff.append(" AND B.D_TO_ACC = ? ");
			} else if (dateType.equalsIgnoreCase("lxjz")) { // 应计利息
				buff.append(" AND B.D_JZ_RATE = ? ");
			}

			pst = getDbConn().prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setString(2, tradeMode);
			// This check must mirror the branch above. Otherwise the number of bound parameters
			// would not match the placeholders.
			if (dateType.equalsIgnoreCase("lxdz") || dateType.equalsIgnoreCase("lxjz")) {
				pst.setDate(3, YssFun.toSqlDate(accDate));
			}

			rs = pst.executeQuery();
			accrEntitys = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				accrEntity = new AccrualEntity();
				super.setEntity(rs, accrEntity);
				accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
				accrEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				accrEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				accrEntity.setCury(rs.getString("C_DC_CODE"));
				accrEntity.setMktCode(rs.getString("C_MKT_CODE"));
				accrEntity.setDtaCode(rs.getString("C_DTA_CODE"));
				accrEntity.setCashAccount(rs.getString("C_CA_CODE"));
				accrEntity.setCaType(rs.getString("C_DV_ACC_TYPE"));
				accrEntity.setCjbh(rs.getString("C_TD_NO"));
				accrEntity.setTotalMoney(rs.getDouble("N_SETT_MONEY_DUE")); // 到期结算金额
				// The interest style code travels in the Jtfs field so that later steps know the
				// trade's calculation mode.
				accrEntity.setJtfs(rs.getString("C_SEC_CODE_TAG")); // 把交易方式放到该字段
				accrEntity.setFeeCode("QTL_QT");
				accrEntitys.add(accrEntity);
			}

			return accrEntitys;
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * 计算股票回购账户利息
     *
     * @param hgMode                计息方式
     * @param accrEnty              计息期间的实体
     * @param accrEntityList        该笔交易被支持期间的计息实体
     * @param sfjw                  是否节尾日
     * @param bczy                  本次质押时间
     * @param fee                   费用信息
     * @return
     * @throws Exception
     */
    private double getLastDayInterest(String hgMode, AccrualEntity accrEnty, List<AccrualEntity> accrEntityList,
                                      boolean sfjw, HashMap<String, Date> bczy, HashMap<String, FeeBean> fee) throws Exception {
        AccrualEntity accrEntity = null;
        int durDays = 0; // 利息天数
        double allInterest = 0d; // 这期间的总利息
        double interest = 0d; // 最后一天的利息
        try {
            HgjyOper hgsf = new HgjyOper(port, accDate);
            hgsf.initVariable(businessElement, entityElement, actParams);
            // 计算最后一天折算后的利息
            if (accrEntityList.size() != 0) {
                accrEntity = new AccrualEntity();
                int size = accrEntityList.size();
                for (int i = 0; i < size; i++) {
                    accrEntity = accrEntityList.get(i);
                    Date startDate = accrEntity.getStartDate();
                    // On a period-end day the boundary date belongs to the following period, so
                    // that period's start has to be strictly before accDate. On other days, a
                    // start on accDate itself stops the scan.
                    if (sfjw ? YssFun.dateDiff(startDate, accDate) > 0 : YssFun.dateDiff(startDate, accDate) >= 0) {
                        // 节尾日算在后一个计息期间
                        break;
                    }
                }
                // accrEntity is the first period whose start passes the check above. If no period
                // passes, it is the last element of the list.
                durDays = YssFun.dateDiff(accrEntity.getFinalDate(), accrEntity.getEndDate());
                allInterest = hgsf.calcRepoIncome(accrEntity.getInterest(), hgMode, accrEnty.getMktCode(), fee.get(accrEnty.getID()));
                if (durDays != 0 && allInterest != 0) {
                    // Spreads the period total evenly and leaves the rounding remainder on the
                    // last day. Example: 100.00 over 3 days gives a daily amount of 33.33, and the
                    // last day gets 100.00 - 33.33*2 = 33.34. A zero day count or zero total skips
                    // this, so the last day stays 0.
                    interest = YssD.sub(allInterest, YssD.mul(YssD.round(YssD.div(allInterest, durDays), 2), durDays - 1));
                }
            } else { // 没有计息实体时，最后一天的利息为0
                // With an empty list, the method returns 0 whatever is computed here. allInterest
                // and durDays are set but do not affect the result.
                durDays = YssFun.dateDiff(accrEnty.getStartDate(), accrEnty.getEndDate());
                if (fee.size() > 0 && accrEnty.getInterest() > 0) {
                    allInterest = hgsf.calcRepoIncome(accrEnty.getInterest(), hgMode, accrEnty.getMktCode(), fee.get(accrEnty.getID()));
                }
            }
            return interest;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * 调整回购日需要处理的交易数据
     * @param relaId
     * @param hgMode 收益计提方式
     * @return
     * @throws Exception
     */
    private List<AccrualEntity> getAdjustHgDetailData(String relaId, String hgMode) throws Exception {
        List<AccrualEntity> listHgAdjust = new ArrayList<AccrualEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        AccrualEntity accrEntity = null;
        // 回购参数
        HashMap<String, String> paraMap = null;
        // 查询费用用的交易ID
        List<String> idList = new ArrayList<String>();
        HgjyOper hgsf = new HgjyOper(port, accDate);
        hgsf.initVariable(businessElement, entityElement, actParams);
        Date closingDate = null; // 首次结算日
        Date modifyDate = null;
        try {
            String sql = "SELECT A.*, IVT.N_INCOME, IVT.D_TRADE, IVT.D_SETT_FIRST, IVT.C_MKT_CODE, IVT.D_SETT_DUE, IVT.C_SEC_VAR_CODE "
                    + " FROM T_D_AC_TRADE_GH_DATE A LEFT JOIN T_D_AC_TRADE_IVT IVT ON A.C_IDEN_RELA = IVT.C_IDEN"
                    + " WHERE A.C_IDEN_RELA = ? "
                    // 查询当前日之前参与跨期回购的所有数据，因为调整回购日，开始计息日也跟着调整的，所以当期交易也要查出来。
                    + " AND A.D_START <= ? ORDER BY A.D_START ASC";
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, relaId);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
            	accrEntity = new AccrualEntity();
            	accrEntity.setStartDate(rs.getDate("D_START"));
            	accrEntity.setFinalDate(rs.getDate("D_TRADE"));
            	accrEntity.setTotalMoney(rs.getDouble("N_GH_PROFIT"));
            	accrEntity.setInterest(rs.getDouble("N_INCOME"));
                MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
                // A trade with no income gets no adjusted period. The entity created above is
                // discarded.
                if (rs.getDouble("N_INCOME") == 0) {
                    continue;
                }
                String marketCode = rs.getString("C_MKT_CODE");
                if (StringUtil.IsNullOrEmpty(marketCode)) {
                    continue;
                }
                closingDate = rs.getDate("D_SETT_FIRST");
                modifyDate = rs.getDate("D_GH_MODIFY");

                paraMap = getParamMap(mktCache, marketCode, false, rs.getString("C_SEC_VAR_CODE"));
                paraMap.put(VocabularyConsts.SEC_VAR, rs.getString("C_SEC_VAR_CODE"));
                paraMap.put(D_GH, YssFun.formatDate(closingDate));
                // The modified date is stored only when it differs from the first settlement date.
                // Its presence is what marks the trade as adjusted further down.
                if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
                    paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
                }

                // 交易所回购业务处理
                if (!isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false) && zyHgTx(paraMap, marketCode, rs.getDate("D_TRADE"))) {
                    Date startDate = HolidaysAide.getWorkDay(rs.getDate("D_TRADE"), 1, marketCode);
                    if (paraMap.containsKey(D_GH_MODIFY) && paraMap.get(D_GH_MODIFY) != null) {
                        // Adjusted days run from the workday after the trade to the workday after
                        // the modified repurchase date. The end date is the last accrual day.
                        // Example: a start of the 2nd and a target of the 9th give 7 days, ending
                        // on the 8th.
                        int adjustDays = YssFun.dateDiff(startDate, HolidaysAide.getWorkDay(YssFun.toDate(paraMap.get(D_GH_MODIFY)), 1, marketCode));
                        Date adjustEndDate = YssFun.addDay(startDate, adjustDays - 1);
                        paraMap.put(DAYS_ADJUST, String.valueOf(adjustDays));
                        paraMap.put(END_DATE_ADJUST, YssFun.formatDate(adjustEndDate));
                    }
                }
                // 计算实际计息天数
                accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), closingDate, paraMap, false));
                accrEntity.setRateYearDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false));
                // 获取费用信息
                idList.clear();
                idList.add(relaId);
                HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(getDbConn(), idList);
                // 计算回购收益
                double inCome = rs.getDouble("N_GH_PROFIT") == 0 ? rs.getDouble("N_INCOME") : rs.getDouble("N_GH_PROFIT");
                accrEntity.setTotalMoney(hgsf.calcRepoIncome(inCome, hgMode, marketCode, fee.get(relaId)));
                accrEntity.setEndDate(getFinalRepoDay(modifyDate, paraMap, false));
                listHgAdjust.add(accrEntity);
            }
            return listHgAdjust;
        } catch (Exception e) {
            logger.log("回购收益计提核算业务处理：查询【调整购回日期】记录，计算实际计息天数、回购收益失败！", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    /**
     * 根据成交编号查询回购基本信息和对应变动信息<br>
     * accrualEntity中SecCode、Cjbh字段值必须正确
     *
     * @param accrualEntity
     * @return Map<String,String> <br>
     * key nhts 计息天数 jxfs 计息方式 money 成交金额 rate成交价格
     */
    private HashMap<String, String> getHgRelaInfo(AccrualEntity accrualEntity) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        HashMap<String, String> map = new HashMap<String, String>();// 统一key
        try {
            /**
             * 查询sql设计说明: a、查询回购基本信息(T_P_SV_SEC_BASE) b、左联获取距离操作日期最近日的变动记录(T_D_AC_HG_RATE)
             * c、左联关联C_SEC_CODE、C_PORT_CODE、C_TD_NO字段
             * (T_D_AC_TRADE_IVT)获取初次合约信息，按C_TD_NO区分同一天内的多笔回购。 说明
             * N_TD_PRICE 成交价格 N_TD_MONEY 成交金额 该表查询投资流水表，需要去除未审核的数据。
             */
            sql = new StringBuffer();

            // If the quote mode is missing or zero, a 365-day year is used. Otherwise the trimmed
            // number is used as the day basis.
            sql.append(" SELECT DECODE(TO_NUMBER(TRIM(A.C_DV_QUT_MOD)), NULL,365, 0,365, TO_NUMBER(TRIM(A.C_DV_QUT_MOD))) AS NHTS,A.C_DV_JXFS, ");
            sql.append(" NVL(B.N_MONEY,C.N_TD_MONEY) AS N_TD_MONEY,NVL(B.N_RATE,C.N_TD_PRICE)  AS N_RATE  ");
            sql.append("  FROM T_P_SV_SEC_BASE A LEFT JOIN (SELECT A.* FROM T_D_AC_HG_RATE A ");
            // Takes the latest rate change on or before accDate for each port, security and trade
            // number, so a later change cannot affect today's accrual.
            sql.append(" JOIN (SELECT MAX(D_START) AS D_START, C_PORT_CODE, C_SEC_CODE,C_TD_NO  ");
            sql.append(" FROM T_D_AC_HG_RATE WHERE D_START<=?  GROUP BY C_PORT_CODE, C_SEC_CODE,C_TD_NO) B ");
            sql.append(" ON A.D_START = B.D_START   AND A.C_PORT_CODE =B.C_PORT_CODE  AND A.C_SEC_CODE =B.C_SEC_CODE AND A.C_TD_NO =B.C_TD_NO) B ");
            sql.append(" ON A.C_SEC_CODE =B.C_SEC_CODE  ");
            sql.append(" LEFT JOIN (SELECT A.C_SEC_CODE,A.C_PORT_CODE,A.C_TD_NO,A.N_TD_PRICE,A.N_TD_MONEY FROM T_D_AC_TRADE_IVT A   ");
            sql.append(" WHERE  A.N_CHECK_STATE = 1  ");
            // Only initial repo legs whose actual settlement is not before the trade date are used
            // as the fallback for money and rate when no change record exists.
            sql.append(" AND A.D_SETT_FACT >= A.D_TRADE ");
            sql.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG')C ");
            // The WHERE clause filters on B columns, so rows with no rate-change record are
            // dropped despite the LEFT JOIN. In that case the map comes back empty.
            sql.append(" ON B.C_SEC_CODE  = C.C_SEC_CODE AND B.C_PORT_CODE =C.C_PORT_CODE AND B.C_TD_NO =C.C_TD_NO ")
                .append(" WHERE A.N_CHECK_STATE =1   ").append(" AND B.C_PORT_CODE = ? AND A.C_SEC_CODE = ? ")
                .append(" AND A.D_TO_LIST <= ? AND A.D_OFF_LIST >= ? ").append(" AND B.C_TD_NO = ? ");
            pst = getDbConn().prepareStatement(sql.toString());
            int index = 1;
            // The bind order must match the placeholders in order: the change cutoff date, port,
            // security, the listing and delisting bounds, and then the trade number.
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, accrualEntity.getSecCode());
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            pst.setString(index++, accrualEntity.getCjbh());
            rs = pst.executeQuery();
            // Only the first row is read. When several rows match, the result depends on the order
            // in which the database returns them.
            if (rs.next()) {
                map.put("nhts", rs.getString("NHTS"));
                map.put("jxfs", rs.getString("C_DV_JXFS"));
                // Money is formatted to at most 4 decimals and the rate to at most 10. Callers
                // parse these strings back into numbers.
                map.put("money", YssFun.formatNumber(rs.getDouble("N_TD_MONEY"), ".####"));
                map.put("rate", YssFun.formatNumber(rs.getDouble("N_RATE"), ".##########"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            logger.log("计算股票质押式回购回购收益，获取回购基本信息和对应变动信息出错", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }
}
