package com.brabelor.dayf.actProvider.statistic.asset.dao;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.ZcjzSumService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AssetStatsReportDAO extends BaseAct {
	/**
     * 根据投资组合、日期和所有自定义费用date对应的基础数据fee，得到指定日期的资产所有费用的金额值
     * 
     * @param port
     * @param accDate
     * @param foundWay
     * @param dvItem
     *            所有自定义费用的基础数据项
     * @return
     */
    public double assetSykmSumValue(String port, Date accDate, String foundWay, String dvItem) throws SQLException, YssException {
        double value = 0;
        // 得到所有自定义费用
        List<String> daiList = this.queryActItems(foundWay);
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strCond = "";

        // 取前一日（T-1）至当日的数据
        Date startDate = YssFun.addDay(accDate, -1);

        // 拼上所有的自定义费用代码：A.C_DAI_CODE IN ('A','B')
        try {
            // If daiList is empty, the IN list depends on what sqlFieldsCondition produces for no
            // items.
            strCond += " AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(daiList)).concat(")");
            // 单引号转义，防止拼接SQL被注入
            strCond += " AND A.c_dva_item_code <> '" + String.valueOf(dvItem).replace("'", "''") + "'";

            String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
            String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
            StringBuffer buff = new StringBuffer();

            buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
            buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");

            pst = getDbConn().prepareStatement(buff.toString());
            // Parameters 1-3 and 4-6 fill the same port and T-1..T window twice, once for the act
            // table and once for the temp act table joined by UNION ALL. Their order must match
            // the placeholders that the two wrapper SQL strings expose.
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(startDate));
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.setString(4, port);
            pst.setDate(5, YssFun.toSqlDate(startDate));
            pst.setDate(6, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();
            if (rs.next()) {
                // SUM over no rows yields SQL NULL, and getDouble then returns 0, so the method
                // gives 0 when no fee rows exist.
                value = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e) {
            this.logger.log("获取数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }
    
    /**
     * 获取指定日期的运营费
     * @param portCode
     * @param actDate
     * @return
     * @throws SQLException
     */
    public double getYYF(String portCode,Date actDate) throws SQLException  {
    	 double value=0.0;
         PreparedStatement pst = null;
         ResultSet rs = null;
         StringBuffer buffer=new StringBuffer();
         // Each amount is multiplied by the item's n_fund_way sign from t_s_dai_item. With the
         // left join, a missing item row gives a NULL product, and SUM ignores it.
         buffer.append(" select sum(a.n_port_money*b.n_fund_way) from T_D_AI_STOCK a " );
         buffer.append(" left join t_s_dai_item b on a.c_dai_code=b.c_dai_code " );
         buffer.append(" where a.c_port_code = ? and a.d_stock = ? ");
         buffer.append(" and a.c_dai_code='YFK_YYF' and a.c_fee_code like'YYL%'");
         try {
             pst =  this.getDbConn().prepareStatement(buffer.toString());
             pst.setString(1, portCode);
             pst.setDate(2, YssFun.toSqlDate(actDate));
             rs = pst.executeQuery();                              
             if (rs.next()) {
            	 value = rs.getDouble(1);
             }
         } catch (SQLException e) {
             this.logger.log("获取运营费时失败!", e);
             throw e;
         } finally {
             DBUtils.cleanUp(rs, pst);
         }
         
         return value;
    	
    }
    
    /**
     * 根据组合  起始日期  结束日期 以及指标代码取得一段时间内的最大指标值
     * 
     * @param port
     * @param startDate
     * @param endDate
     * @param keyCode
     * @return
     */
    public double queryMaxTotalItem(String port, Date startDate, Date endDate, String keyCode) throws SQLException {
        double value = 0;
        // endDate is not checked. A null end makes BETWEEN match nothing, so the result falls back
        // to 0.
        if (port == null || startDate == null || keyCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT max(A.N_VA_RATE) as  N_PORT_MV  FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? ");

        try {
            Object[] params = {port, startDate, endDate, keyCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            this.logger.log("根据组合  起始日期  结束日期 以及指标代码获取一段时间内的最大指标值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 根据组合  日期list（逗号分隔） 以及指标代码取得这些日期内的最大指标值
     * 
     * @param portCode
     * @param dateStr
     * @param indexCode
     * @return
     * @throws Exception 
     */
    public double queryMaxTotalItem(String portCode, String dateStr, String indexCode) throws Exception {
        double value = 0;
        if (portCode == null || dateStr == null || indexCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT max(A.N_VA_RATE) as  N_PORT_MV  FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND to_char(A.D_ASTSTAT,'yyyy-MM-dd') in (SELECT * FROM TABLE(?)) ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? ");

        try {
        	Array array = null;
        	OraDbTool dbTool = OraDbTool.newInstance();
        	// The comma-separated dates are bound as one Oracle collection for TABLE(?). This
        	// keeps the statement to a single placeholder however many dates are passed. The
        	// entries must be in yyyy-MM-dd form to match the to_char comparison.
        	array = dbTool.sqlOverLongCondition(dateStr.split(","), this.getDbConn());
        	
            Object[] params = {portCode,array, indexCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            this.logger.log("根据组合  日期list 以及指标代码获取一段时间内的最大指标值时失败!", e);
            throw e;
        }catch(Exception e) {
        	 this.logger.log("根据组合  日期list 以及指标代码获取一段时间内的最大指标值时失败!", e);
             throw e;	
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
	 * 获取近 N日的历史净值的最大值
	 * 
	 * @param inveFee
	 *            InveFee
	 * @param accDate
	 *            Date
	 * @param type
	 *            String
	 * @param days
	 *            int
	 * @throws SQLException 
	 * @return double
	 */
	public double getHistoryIndexForJfr(InveFee inveFee, Date accDate, String type, int days) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double result = 0.0;
		try {
			buf.append(" select nvl(max(zb), 0) as n_zb from ");
			// 取计提日之前的历史净值
			buf.append("(select * from (select a.D_TRADE, nvl(b.zb, 0) as zb ");
			buf.append(
					" from (select D_TRADE, C_PORT_CODE from T_D_AI_ACT_VAL where c_port_code = ? and n_check_state = 1 ");
			buf.append(" and c_dva_item_code = 'RCJT_YY' and c_fee_code = ? and c_dai_code = 'YFK_YYF' ");
			buf.append(" and D_TRADE < ?) a ");
			buf.append(" left join (select n_va_rate as zb, D_ASTSTAT, C_PORT_CODE ");
			buf.append(" from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? ");
			buf.append(" and t.C_KEY_CODE = ? ");
			// 取最高净值时，需要区分母组合还是分级组合，分别取的是母组合的净值还是母组合下分级组合对应的净值
			if (StringUtil.IsNullOrEmptyT(inveFee.getC_PORT_CLS_CODE())) {
				// A C_KM_CODE without an underscore marks the parent portfolio row. A class row is
				// matched on the text after the first underscore, e.g. "ABC_B1" matches class code
				// "B1".
				buf.append(" and INSTR (t.C_KM_CODE, '_') = 0 ");
			} else {
				buf.append(
						" and INSTR (t.C_KM_CODE, '_') <> 0 and SUBSTR(t.C_KM_CODE,INSTR(t.C_KM_CODE, '_', 1, 1) + 1) = ? ");
			}
			buf.append(" ) b on b.D_ASTSTAT = a.D_TRADE and a.c_port_code = b.C_PORT_CODE) c ");
			// Keeps only the latest `days` accrual dates before accDate, taken after sorting by
			// date descending. A date with no stats row counts as 0. With no rows at all, nvl
			// yields 0.
			buf.append(" order by c.D_TRADE desc) where rownum <= ? ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			int index = 1;
			pst.setString(index++, inveFee.getC_PORT_CODE());
			pst.setString(index++, inveFee.getC_FEE_CODE());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, inveFee.getC_PORT_CODE());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, type);
			// The extra class-code parameter is bound only when the SQL above added its
			// placeholder. It must stay before the rownum limit so the indexes line up.
			if (!StringUtil.IsNullOrEmptyT(inveFee.getC_PORT_CLS_CODE())) {
				pst.setString(index++, inveFee.getC_PORT_CLS_CODE());
			}
			pst.setInt(index++, days);
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getDouble("n_zb");
			}
		} catch (SQLException e) {
			this.logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
    
    /**
     * 根据投资组合、需查询的所有分级代码（逗号分隔）、日期、净值类型和指标代码，查询各分级组合的合计项目值
     * 
     * @param port
     * @param classPort
     * @param statsDate
     * @param navType
     * @param keyCode
     * @return
     * @throws Exception
     */
    public Map<String, Double> queryFullTotalItem(String port, String classPort, Date statsDate, String navType, String keyCode) throws Exception {
        Map<String, Double> value = new HashMap<String, Double>();
        if (port == null || classPort == null || statsDate == null || keyCode == null) {
            return value;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
        // Class codes start at character 5, which requires the underscore at position 4 (see the
        // INSTR filter below). Rows with nothing after it become ' '.
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV,NVL(SUBSTR(A.C_KM_CODE,5),' ') as C_PORT_CLS_CODE  ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') IN(SELECT * FROM TABLE(?)) ");
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");

        try {
            // Multiple class codes are passed as one comma-separated string, expanded into a
            // collection for TABLE(?). Null arguments return an empty map before any query runs.
            Object[] params = {port, SQLHandleUtil.sqlOverLongCondition(classPort), statsDate, navType, keyCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // If two rows give the same class code, the later row's value replaces the earlier
                // one.
                value.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MV"));
            }
        } catch (SQLException e) {
            this.logger.log("查询分级组合合计项目值,支持传入多个分级组合（逗号分隔）时失败!", e);
            throw e;
        }catch (Exception e) {
        	 this.logger.log("查询分级组合合计项目值,支持传入多个分级组合（逗号分隔）时失败!", e);
             throw e;
		}finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 批量获取一段时间内各日期下分级组合的指标值
     * 
     * @param portCode
     * @param beginDate
     * @param endDate
     * @param keyCode
     * @param totalItemType
     * @return
     */
    public HashMap<Date, HashMap<String, Double>> batchQueryFJFQZCItem(String portCode, Date beginDate, Date endDate, String keyCode, String totalItemType)
            throws SQLException {
        // Returns a map from date to (C_KM_CODE to N_PORT_MV). Only codes containing an underscore
        // are read, so the parent portfolio row is left out.
        HashMap<Date, HashMap<String, Double>> FJFQZC = null;
        HashMap<String, Double> FQZC = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT N_PORT_MV AS N_VA_RATE, D_ASTSTAT,C_KM_CODE ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE INSTR (A.C_KM_CODE, '_') > 0 AND C_PORT_CODE=?  and D_ASTSTAT between ? and ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? order by D_ASTSTAT desc ");

        try {
            FJFQZC = new HashMap<Date, HashMap<String, Double>>();
            FQZC = new HashMap<String, Double>();
            Date dateTemp = null;
            Object[] params = {portCode, beginDate, endDate, keyCode, totalItemType};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

            // 按日期倒序逐行读取，同一日期的分级指标归入同一个Map
            while (rs.next()) {
            	// The first row seeds the current date; every later change of date flushes the
            	// collected map before a new one starts.
            	if(dateTemp == null) {
            		dateTemp = rs.getDate("D_ASTSTAT");
            	}
            	// Rows arrive ordered by D_ASTSTAT descending, so a new date closes the current
            	// group. A KM code already present in the group also starts a new group, under the
            	// same date key. Because HashMap.put replaces, that later group overwrites the
            	// earlier one for that date.
            	if(!FQZC.containsKey(rs.getString("C_KM_CODE")) && Objects.equals(rs.getDate("D_ASTSTAT"), dateTemp)) {
            		FQZC.put(rs.getString("C_KM_CODE"), rs.getDouble("N_VA_RATE"));
            	}else {
            		FJFQZC.put(dateTemp, FQZC);
            		FQZC = new HashMap<String, Double>();
            		dateTemp = rs.getDate("D_ASTSTAT");
            		FQZC.put(rs.getString("C_KM_CODE"), rs.getDouble("N_VA_RATE"));
            	}
            }
            // Stores the last open group. On an empty result this puts a null date key with an
            // empty map, so callers never get an empty outer map.
            FJFQZC.put(dateTemp, FQZC);
        } catch (SQLException e) {
            this.logger.log("获取港币债券信托费计费时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return FJFQZC;
    }
    
    /**
     * 根据组合，合计项目，分级代码（或NAV_TYPE为TOTAL_ALL时的值）
     * 
     * @param port
     * @param accDate
     * @param classPort
     * @param navType
     * @param keyCode
     * @return
     * @throws SQLException
     */
    public double queryTotalItemAmount(String port, Date accDate, String classPort, String navType, String keyCode) throws SQLException {
        double value = 0;
        if (port == null || accDate == null || keyCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        // NAV_TYPE为TOTAL_ALL时取N_VA_RATE，否则取N_AMOUNT
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
        sqlBuffer.append(" ELSE A.N_AMOUNT END AS N_AMOUNT  ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        // An empty classPort selects the parent row. Otherwise the class code is compared from
        // character 5 of C_KM_CODE, and the parameter array below must follow the same branch.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            sqlBuffer.append(" AND INSTR (A.C_KM_CODE, '_') = 0 ");
        } else {
            sqlBuffer.append(" AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? ");
        }
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ?  ");

        try {
            Object[] params = null;
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[]{port, accDate, navType, keyCode};
            } else {
                params = new Object[]{port, accDate, classPort, navType, keyCode};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // Only the first matching row is read. If several rows match, which one is returned
            // depends on database order.
            if (rs.next()) {
                value = rs.getDouble("N_AMOUNT");
            }
        } catch (SQLException e) {
            this.logger.log("查询合计项目的值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 计算该费用的当前余额并写入中间表，返回计费基准日已计提金额Mo
     * 
     * @param port
     * @param actDate
     * @param invefee
     * @param chargingBaseDate
     * @param factFeeBaseDate
     * @param V
     * @param N
     * @param No
     * @return
     */
    public double getBalanceMoneyOfFeeType(String port, Date actDate, InveFee invefee, InvePara chargingBaseDate, InvePara factFeeBaseDate, double V, double N,
            double No) {
        double currentBalance = 0.0;// 当前余额
        double Mo = 0.0, M = 0.0;
        String cflag = "0";
        List<DaiItemPara> list = new ArrayList<DaiItemPara>();

        PreparedStatement pst = null, pst1 = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;

        DaiItemPara daiItem = new DaiItemPara();
        daiItem.setC_DAI_CODE("YFK_YYF");
        daiItem.setC_DC_CODE(invefee.getC_DC_CODE());
        // A single search item is built here, so the list is never empty and the null check below
        // always passes.
        daiItem.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE());
        daiItem.setC_DV_JDFX("YYFY_JDFX_DF");
        daiItem.setC_FEE_CODE(invefee.getC_FEE_CODE());
        list.add(daiItem);
        try {
            if (list != null) {
                // 获取当前余额
                ZcjzSumService zcjzServce = new ZcjzSumService(this.getDbConn());

                currentBalance = zcjzServce.getActItemBalance(invefee, actDate, list);

                Double sszbMoney = AdmStockStats.statsActItemBalance(getDbConn(), port, null, actDate, "SSZB", null).getOrigMoney();
                /*
                 * 获取次日费用
                 */
                Double lastMoney = this.queryNextDayFee(port, sszbMoney, actDate, invefee);
                // The next-day fee is added to the balance before the limit is worked out, so M
                // reflects the balance including it.
                currentBalance += lastMoney;
                // The N > 0 check guards the division. Example: No=100, V=30, N=60 gives No -
                // V*No/N = 50, so M = min(balance, 50). When V >= N, M stays 0 and cflag stays
                // "0".
                if (N > 0 && V < N) {
                    // 可扣费金额 M = MIN(当前余额, No - V * No / N)
                    M = Math.min(currentBalance, No - (V * No) / N);
                    cflag = "1";
                }

                sqlBuffer = new StringBuffer();
                // The intermediate record is written before Mo is read. The read below takes the
                // row for the fee base date, which may differ from actDate.
                setZjbsj(port, " ", invefee.getC_ALGO_CODE(), actDate, V, currentBalance, M, cflag);

                InveFeeBaseDateDao baseDateDao = new InveFeeBaseDateDao();
                baseDateDao.setDbConn(getDbConn());
                Date feedate = baseDateDao.GetFeeBaseDate(invefee, actDate, factFeeBaseDate);

                // 根据计费基准日取出已计提金额Mo
                sqlBuffer.delete(0, sqlBuffer.length());

                sqlBuffer.append("select nvl(N_FEE_MONEY,0) as N_FEE_MONEY from T_D_OD_CALCULTE_TEM a");
                sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=?");

                Object[] params2 = {port, feedate, invefee.getC_ALGO_CODE()};

                pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params2);
                rs = pst.executeQuery();
                if (rs.next()) {
                    // If no row exists for the base date, Mo stays 0.
                    Mo = rs.getDouble("N_FEE_MONEY");
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown. On failure the method returns whatever Mo
            // holds, which is 0 unless the final read already succeeded.
            logger.log("查询该费用的余额时失败!", e);
        } finally {
            try {
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(pst1);
            } catch (SQLException e) {
                logger.log("查询该费用的余额时失败!", e);
            }
        }

        return Mo;
    }
}
