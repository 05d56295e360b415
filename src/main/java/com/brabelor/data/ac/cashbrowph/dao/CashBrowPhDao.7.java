package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.zfjz.ZfjzTradeHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.paysett.dao.PaySettSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao{
	// 日志
    private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

    /**
     * 判断该日期是否是本月的第二个工作日,true:是，false：不是
     *
     * @param portCode
     * @param accDate
     * @return
     * @throws SQLException
     * @throws YssException
     */
    public boolean isSecondWorkDay(String portCode, Date accDate)
            throws SQLException, YssException {
        boolean flag = false;
        // Count two working days from the first of the month; when the first itself is a working
        // day it already counts as one, so only one more is added.
        int offset = 2;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // The holiday calendar comes from the cached portfolio; an unknown portCode gives no Port
        // here.
        Port port = portCache.getCacheByKey(portCode);
        //获取假日代码
        String holidaysCode = port.getC_HDAY_CODE();
        //获取当前日期的第一天
        Date firstDate = HolidaysAide.getFirstDay(accDate);
        //如果第一天是工作日，则偏移一个工作日
        if (HolidaysAide.isWorkDay(firstDate, holidaysCode)) {
            offset = 1;
        }
        //获取第二个工作日
        Date compareDate = HolidaysAide.getTargetDateOnHoliday(firstDate, holidaysCode, offset, "DATETYPE_WORK");
        //判断该日期是否是第二个工作日
        if (DateUtil.dayDiff(accDate, compareDate) == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 方法描述：根据日期查找日期交收设置
     *
     * @param port
     * @param accDate
     * @return
     */
    private List<PaySett> queryPaySettleSetting(String port,
                                                Date accDate,
                                                String ieItem, //费用类别
                                                String addPlause,//附加条件
                                                String type,
                                                Connection conn) throws Exception {
        List<PaySett> paySettList = new ArrayList<>();
        PaySett paySettleSetting = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.* FROM V_P_AO_PAY_SETT A ");
        sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  ");
        if ("0".equals(type)) {
            sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
        } else {
            // For type other than "0" the settings are looked up for the groups the portfolio
            // belongs to rather than the portfolio itself.
            sqlBuffer.append(" AND A.C_PORT_CODE in (select c_group_code from T_P_AB_GROUP_RELA where c_port_code = ?) ");
        }
        sqlBuffer.
                append(" AND A.C_IE_CODE = ? AND A.D_BEGIN <= ? ");
        sqlBuffer.append(" AND A.D_END >= ? ");
        // addPlause is appended as raw SQL between the bound conditions and ORDER BY, so it must
        // start with AND and add no placeholders; the four bound values must stay in this order.
        sqlBuffer.append(addPlause);
        // Descending detail code fixes the order in which callers walk the settings.
        sqlBuffer.append(" order by A.C_IE_DETAIL_CODE desc  ");
        String sql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] params = {port, ieItem, accDate, accDate};
            pst = QueryRunner.preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new PaySettSqlBuilder());
            while (rs.next()) {
                paySettleSetting = (PaySett) (Object) rsTools.ResultToBeanGeneric(rs, PaySett.class);
                paySettList.add(paySettleSetting);
            }
            return paySettList;
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算预付投资款到款金额法人
     *
     * @param port     组合代码
     * @param accDate  统计日期
     * @param conn     数据库连接
     * @return 返回金额
     * @throws Exception
     */
    private Double queryCashBlowJe(String port, Date accDate, Connection conn) throws Exception {
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select sum(money) as N_NONEY");
        // Outflow from ZJLXM_CKZBFJ counts positive and inflow to ZJLXM_BFJZCK counts negative, so
        // the sum is their net; e.g. 500 out and 200 in gives 300.
        sqlBuffer.append("  from (select case  when c_cash_project = 'ZJLXM_CKZBFJ' and ");
        sqlBuffer.append(" c_cash_way = 'ZJLFX_ZJLC' then n_money ");
        sqlBuffer.append(" else -n_money end as money ");
        sqlBuffer.append(" from T_D_AI_CASH_POSITION_PARA ");
        sqlBuffer.append(" where c_port_code = ? and d_cash_date = ? ");
        sqlBuffer.append(" and ((c_cash_project = 'ZJLXM_CKZBFJ' and c_cash_way = 'ZJLFX_ZJLC') or (c_cash_project = 'ZJLXM_BFJZCK' and c_cash_way = 'ZJLFX_ZJLR'))) ");
        try {
            Object[] params = {port, accDate};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                // SUM over no rows yields SQL null, which getDouble reads as 0.
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 计算预付投资款到款金额汇总
     *
     * @param port      组合代码
     * @param conn      数据库连接
     * @param addPlause 附加条件
     * @return 返回金额
     * @throws Exception
     */
    private Double queryCashBlowTotalMoney(String port, Connection conn, String addPlause) throws Exception {
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select sum(n_money) as N_NONEY from T_D_AI_CASH_POSITION_PARA");
        sqlBuffer.append(" where c_port_code = ? ");
        // addPlause is raw SQL after the portfolio condition and must begin with AND; only the
        // portfolio code is bound.
        sqlBuffer.append(addPlause);
        try {
            Object[] params = {port};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 计算份额不揭示折算后的资金
     *
     * @param port 组合代码
     * @param conn
     * @param date
     * @throws Exception
     */
    private Double zjztMoney(String port, Connection conn, Date date) throws Exception {
        double money = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // nvl applies to the total, so with no matching rows the result is 0; a null in either
        // summed column on every row also gives null inside and falls back to 0.
        sqlBuffer.append("select nvl(SUM(N_SETT_MONEY_DUE)+sum(N_TD_MONEY),0) as N_NONEY");
        sqlBuffer.append(" from (select * from T_D_AC_TRADE_IPO ");
        // Only confirmations whose settle date is still after the given date are counted.
        sqlBuffer.append(" where c_port_code = ? and ? < D_SETT_DUE "); //查询交收日期大于统计日期的XGSG XZSG确认数据
        sqlBuffer.append(" and C_TD_TYPE in ('XGSG', 'XZSG') AND C_DT_CODE IN ('XGSG_QR', 'XZSG_QR') ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1) a ");
        sqlBuffer.append(" where exists (select 1 from T_D_AC_TRADE_IPO b ");//申请关联成交，资金包含交收金额
        sqlBuffer.append(" where b.C_DT_CODE IN ('XGSG_SQ','XZSG_SQ') ");
        // A confirmation counts only if its linked application has already settled by the given
        // date; both ? after the portfolio bind to the same date.
        sqlBuffer.append(" and b.c_iden = a.c_iden_sub "); //有关联，统计日期大于等于申请的交收日期
        sqlBuffer.append(" and ? >= b.D_SETT_DUE) ");
        try {
            Object[] params = {port, date, date};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                money = rs.getDouble("N_NONEY");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 返回结果
        return money;
    }

    /**
     * 根据不同的资金方向情况 汇总资金数据
     *
     * @param port
     * @param cashway
     * @param addPlause
     * @param mp
     * @param i
     * @param conn
     * @return
     * @throws Exception
     */
    private HashMap<String,List<String>> queryCashBlowSet(String port, String cashway, String addPlause,HashMap<String,List<String>> mp,int i, Connection conn) throws Exception {
        DecimalFormat decimalFormat=new DecimalFormat("##0.00");
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // When the project code has no dictionary name the raw code is used, so it still groups
        // under its own key.
        sqlBuffer.append("SELECT nvl(B.C_DV_NAME,c_cash_project) as C_DV_NAME, A.N_MONEY ");
        sqlBuffer.append(" FROM T_D_AI_CASH_POSITION_PARA A ");
        sqlBuffer.append(" left join (select c_dv_code, c_dv_name ");
        sqlBuffer.append(" from T_S_DV_VOC where c_dv_type = 'ZJLXM') b ");
        sqlBuffer.append(" on a.c_cash_project = b.c_dv_code ");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND A.C_CASH_WAY = ? ");
        //排除指定的资金项目
        sqlBuffer.append(" AND A.c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_SBDHLX') ");
        sqlBuffer.append(addPlause);
        sqlBuffer.append(" ORDER BY  C_DV_NAME ");
        try {
            Object[] params = {port, cashway};
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                String project=rs.getString("C_DV_NAME");
                double n_money=rs.getDouble("N_MONEY");
                String money= "";
                // Inflow directions round with the last flag true and all others with false, both
                // to zero decimals, so the same raw amount can end up one unit apart depending on
                // direction.
                if (! ("ZJLFX_ZJLR".equals(cashway) || "ZJLFX_CYZJLR".equals(cashway))) {
                    // 非资金流入方向
                    money =String.valueOf(decimalFormat.format(YssFun.roundIt(n_money,0,false)));
                } else {
                    // 资金流入方向
                    money =String.valueOf(decimalFormat.format(YssFun.roundIt(n_money,0,true)));
                }
                // 资金汇总
                if (!mp.containsKey(project)){
                    // 不包含当前项目
                    List<String> list=new ArrayList<>();
                    // Each project gets five columns, one per call index i, so several cash
                    // directions can be merged into one row; a column never filled stays "0".
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    list.add("0");
                    // The formatted value always ends in two decimals; dropping the last two
                    // characters leaves the whole number plus a trailing "." (e.g. 1235.00 becomes
                    // "1235."). The slot i must be 0 to 4, the five columns pre-filled with "0"
                    // above.
                    list.set(i,money.substring(0,money.length() -2));
                    mp.put(project,list);
                } else if (mp.containsKey(project)){
                    List<String> list=mp.get(project);
                    list.set(i,money.substring(0,money.length() -2));
                }
            }
            return mp;
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 计算交收日为当日的营运费用应付金额
     *
     * @param portCode 组合代码
     * @param accDate  日期
     * @param conn     数据库连接
     * @return
     * @throws Exception
     */
    public double getPayTwoFee(String portCode, Date accDate, Connection conn) throws Exception{
		double money = 0.0;//金额
		
		ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();
        
        //查询组合下面的交收设置
		List<PaySett> paySettSettingList = queryPaySettleSetting(portCode, accDate, "YYSZ",
									" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "0", conn);
		// Settings held on the portfolio itself (type "0") take priority; the group-level settings
		// (type "1") are consulted only when the portfolio has none.
		if(paySettSettingList == null || paySettSettingList.size() == 0) {
			paySettSettingList = queryPaySettleSetting(portCode, accDate, "YYSZ",
										" and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "1", conn);
		}

		// No settings at either level means nothing is due, so the amount is zero rather than an
		// empty loop.
		if(paySettSettingList == null || paySettSettingList.size() == 0) {
			return 0;
		}

		for (PaySett paySettSetting : paySettSettingList) {
			//获取付款日期
			Date dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());//交收周期类型
			//交收天数
			int offsetDays = paySettSetting.getN_SETT_DAYS();
			//渠道编号
			String tdChanCode = paySettSetting.getC_TD_CHAN_CODE();
			Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());
			//获取基数日期
			if (settleDate != null && YssFun.dateDiff(settleDate, accDate) == 0) {
				dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_BDAYS_TYPE());
				offsetDays = paySettSetting.getN_BSETT_DAYS();
				
				Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());
				ArithResult result = null;
				// A setting whose category is not YYSZ is summed by trade channel under the
				// accrued fee item; YYSZ settings are summed per fee code under the operating fee
				// item.
				if(!"YYSZ".equals(paySettSetting.getC_IE_CODE())) {
					result = AdmStockStats.statsActItemBalance(conn, portCode, " ", baseDate, "YFK_FY_YJ",
							 new StringBuilder("  and a.c_td_chan_code='").append(tdChanCode).append("'").toString());
				}else {
					result = AdmStockStats.statsActItemBalance(conn, portCode, " ", baseDate, "YFK_YYF",
							 new StringBuilder(" and a.c_fee_code = '").append(paySettSetting.getC_IE_DETAIL_CODE()).append("' ").toString());				
					// This second call overwrites the result of the call just above it, so only
					// this class's statsActItemBalance with a null final argument decides the
					// amount added.
					result = statsActItemBalance(conn,portCode,baseDate,"YFK_YYF",
					 new StringBuilder(" and a.c_fee_code = '").append(paySettSetting.getC_IE_DETAIL_CODE()).append("' ").toString(),null);
				}
				
				// result is assigned on both branches before this line, so getPortMoney is read
				// from whichever statistic ran last.
				money += result.getPortMoney();
			}
		}
		return money;
	}

    /**
     * 取预提的基金应付费用
     * @param portCode 组合
     * @param accDate 业务日期
     * @param conn 数据库连接
     * @return double
     * @throws Exception
     */
    public double getYJPayFee(String portCode,Date accDate,Connection conn) throws Exception {
        double money = 0.0; //金额

        ZfjzTradeHandler zfjzhandler = new ZfjzTradeHandler();

        //查询组合下面的交收设置
        List<PaySett> paySettSettingList = new ArrayList<>();
        // Unlike getPayTwoFee, the fallback here also switches category from JJYF_YJ to the YYSZ
        // fee codes at group level.
        List<PaySett> paySettSettingA = queryPaySettleSetting(portCode,accDate,"JJYF_YJ"," ","0", conn);
        if(paySettSettingA == null || paySettSettingA.size() == 0) {
            paySettSettingA =queryPaySettleSetting(portCode,accDate,"YYSZ",
                    " and a.c_ie_detail_code in ('YYL_GLF','YYL_TGF','YYL_XSF','YYL_YJBCF','YYL_ZHTGF','YYL_GHTGF','YYL_JHTGF') ", "1", conn);
        }

        for(PaySett ps:paySettSettingA){
            // Settings bound to a trade channel are left out; only those whose channel is null or
            // a single space are summed.
            if(ps.getC_TD_CHAN_CODE() != null && !ps.getC_TD_CHAN_CODE().equals(" ")){
                // 如果含有渠道编号，过滤掉不加入
            } else {
                // 过滤后的内容
                paySettSettingList.add(ps);
            }
        }

        if (paySettSettingList == null || paySettSettingList.size() == 0) {
            return 0;
        }

        for (PaySett paySettSetting : paySettSettingList) {
            //获取付款日期
            Date dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());//交收周期类型
            //交收天数
            int offsetDays = paySettSetting.getN_SETT_DAYS();
            //渠道编号
            paySettSetting.getC_TD_CHAN_CODE();
            Date settleDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());
            //获取基数日期
            if (settleDate != null && YssFun.dateDiff(settleDate, accDate) == 0) {
                dateAtCycle = zfjzhandler.calcDateAtCycle(accDate, paySettSetting.getC_DV_BDAYS_TYPE());
                offsetDays = paySettSetting.getN_BSETT_DAYS();

                Date baseDate = zfjzhandler.calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());
                ArithResult result = null;
                // Every remaining setting is summed under the same item with no fee or channel
                // filter, and accDate is passed as an extra argument.
                result = AdmStockStats.statsActItemBalance(conn,portCode," ",baseDate,"YFK_FY_YJ","",null,accDate);
                money += result.getPortMoney();
            }
        }
        return money;
    }

    /**
     * ABC
     * @param conn
     * @param portCode
     * @param accDate
     * @param daiCode
     * @param way
     * @return
     * @throws Exception
     */
    private double getABCValue(Connection conn, String portCode, Date accDate, String daiCode, int way) throws Exception {
        AssetStatsService assetAPI = new AssetStatsService();
        List<String> list1 = new ArrayList<>();
        List<String> list2 = null;
        double value = 0;
        double dmoney = 0;
        double jmoney = 0;
        try {
            assetAPI.setDbConn(conn);
            // 查询参数列表
            list1.add("");
            list1.add("XSHE");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            list1.add("");
            // list2 copies the fourteen shared arguments before the sign conditions are appended,
            // so each list ends with exactly one amount filter.
            list2 = new ArrayList<>(list1);
            // 正数金额条件
            list1.add(" AND A.N_PORT_MONEY > 0");
            // 负数金额条件
            list2.add(" AND A.N_PORT_MONEY < 0");
            if (way == 1) {
                // Both directions accrue over the one day ending at accDate; way 1 pairs the
                // positive filter with -1 and returns the negated sum, way 2 swaps filters and
                // keeps the sign. Any other way returns 0.
                dmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, -1, "2", list1);
                jmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, 1, "2", list2);
                value = -YssD.add(dmoney, jmoney);
            } else if (way == 2) {
                dmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, -1, "2", list2);
                jmoney = assetAPI.accrualFunc(portCode, DateUtil.nextDay(accDate, -1), accDate, " ", daiCode, 1, "2", list1);
                value = YssD.add(dmoney, jmoney);
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        }
        return value;
    }

    /**
     * 统计期间内指定市场的交易金额合计
     */
    public double getAveragePayMoney(String port, Date beginDate, Date endDate,
                                     String mktCode, String addPlause, Connection conn, String type)
            throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            // Type "1" sums the settlement amount due; every other type sums the trade amount.
            if ("1".equals(type))
                bufSql.append(" SELECT SUM(A.N_SETT_MONEY_DUE) MONEY FROM T_D_AC_TRADE_IVT A ");
            else
                bufSql.append(" SELECT SUM(A.N_TD_MONEY) MONEY FROM T_D_AC_TRADE_IVT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.D_TRADE >= ? ");
            bufSql.append(" AND A.D_TRADE <= ? ");
            bufSql.append(" AND A.C_MKT_CODE = ? AND N_CHECK_STATE = 1 ");
            // addPlause is appended raw after the bound conditions and must start with AND.
            bufSql.append(addPlause);
            Object[] sqlParams = {port, beginDate, endDate, mktCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                sum = rs.getDouble("MONEY");
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        // 返回结果
        return sum;
    }

    /**
     * 统计期间内指定市场的债券付款金额
     *
     * @param port
     * @param beginDate
     * @param endDate
     * @param mktCode
     * @param addPlause
     * @param conn
     * @return
     * @throws Exception
     */
    public double getZqPayMoney(String port, Date beginDate, Date endDate,
                                String mktCode, String addPlause, Connection conn)
            throws Exception {
        double sum = 0;
        StringBuffer bufSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select SUM(MONEY) AS MONEY FROM  ");
            //企业债、可转债只取成交金额，其余品种加上收入金额
            bufSql.append(" (select CASE WHEN C_SEC_VAR_CODE IN ('ZQ_QYZ','ZQ_KZZ') THEN A.N_TD_MONEY  ");
            bufSql.append(" ELSE A.N_TD_MONEY + A.N_INCOME END AS MONEY ");
            bufSql.append(" FROM T_D_AC_TRADE_IVT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? ");
            bufSql.append(" AND A.D_TRADE >= ? ");
            bufSql.append(" AND A.D_TRADE <= ? ");
            // Here addPlause sits before the market condition inside the subquery, so it must
            // start with AND and must not add placeholders, which would shift the bound market
            // code.
            bufSql.append(addPlause);
            bufSql.append(" AND A.C_MKT_CODE = ? AND N_CHECK_STATE = 1) ");
            Object[] sqlParams = {port, beginDate, endDate, mktCode};
            pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
            // 执行sql
            rs = pst.executeQuery();
            while (rs.next()) {
                // No rows or an all-null sum gives 0.
                sum = rs.getDouble("MONEY");
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        // 返回结果
        return sum;
    }

}
