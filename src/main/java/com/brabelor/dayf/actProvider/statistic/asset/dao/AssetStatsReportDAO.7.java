package com.brabelor.dayf.actProvider.statistic.asset.dao;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.ZcjzSumService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DAO over the T_D_OD_CALCULTE_TEM intermediate table and the asset statistics tables. Most
 * methods log SQL failures and return 0 instead of throwing, so a zero result can mean either no
 * data or a failed query.
 */
public class AssetStatsReportDAO extends BaseAct {

	/**
	 * 根据费用类型获取余额
	 * @param port
	 *            组合
	 * @param actDate
	 *            业务日期
	 * @param invefee
	 *            费用定义信息
	 * @param chargingBaseDate
	 *            计提基准日
	 * @return 中间表中费用基准日的费用金额
	 */
	public double getBalanceMoneyOfFeeType(String port, Date actDate,
			InveFee invefee, InvePara chargingBaseDate,
			InvePara factFeeBaseDate, double Vo, double No, double V,
			InvePara calJtfyfjz) {
		double Mo = 0;
		double currentBalance = 0;
		double M = 0;
		String cflag="0";
		List<DaiItemPara> list = new ArrayList<DaiItemPara>();
		PreparedStatement pst = null;
		PreparedStatement pst1=null;
		ResultSet rs = null;
		DaiItemPara daiItem = new DaiItemPara();
		daiItem.setC_DAI_CODE("YFK_YYF");
		daiItem.setC_DC_CODE(invefee.getC_DC_CODE());
		daiItem.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE()); /*
																		 * 费用基准日
																		 * 000000
																		 * :本日余额
																		 * 000001:
																		 * 前日余额
																		 * YFLX_BASE_DATE_CD
																		 * /
																		 * YFLX_BASE_DATE_CR
																		 * ：
																		 * 期初/期末余额
																		 */
		daiItem.setC_DV_JDFX("YYFY_JDFX_DF"); /*
											   * 借贷方向：YYFY_JDFX_DF 借 YYFY_JDFX_LD
											   * 贷借
											   */
		daiItem.setC_FEE_CODE(invefee.getC_FEE_CODE());
		list.add(daiItem);
		try {
			if (list != null) {
				ZcjzSumService zcjzServce = new ZcjzSumService(getDbConn());
				currentBalance = zcjzServce.getActItemBalance(invefee, actDate,
						list);
				// The previous day's PCT_CREAT class total (Ma) is taken off the item balance.
				// When the accrual base is YJTFY_MD, the same-day PCT_FEE total (Md) is also taken
				// off.
				currentBalance-=getMaOrMd(port, CalendarUtil.GetPreDate(actDate), invefee, true);
				if(calJtfyfjz.getC_PARA_VALUE().equals("YJTFY_MD")){
					double Md=0;
					Md=getMaOrMd(port, actDate, invefee, false);
					currentBalance-=Md;
				}
				// M is capped by the unused room No - Vo and by the remaining balance, and cflag
				// becomes "1" only when room exists. For example, No=100 and Vo=30 with a balance
				// of 50 give M=min(50,70)=50. If Vo >= No, M stays 0 and cflag stays "0".
				if (No>0&&Vo<No) {
					M=Math.min(currentBalance, No-Vo);
					cflag="1";
				}
				StringBuffer sqlBuffer = new StringBuffer();
				//业绩报酬初始计提F值为0
				setZjbsj(port, " ", invefee.getC_ALGO_CODE(), actDate,V, 0, 0, "0");
				//设置分级费用初始值
				setZjbsj(port, invefee.getC_PORT_CLS_CODE(), invefee.getC_ALGO_CODE(), actDate, Vo, currentBalance, M,cflag);
				InveFeeBaseDateDao baseDateDao = new InveFeeBaseDateDao();
				baseDateDao.setDbConn(getDbConn());
				Date feedate=null;
				// Any value other than "0" or "1" leaves feedate null. The query then binds a null
				// date, matches no row, and Mo stays 0.
				if(factFeeBaseDate.getC_PARA_VALUE().equals("0")){
					feedate=actDate;
				}else if(factFeeBaseDate.getC_PARA_VALUE().equals("1")){
					feedate=CalendarUtil.GetPreDate(actDate);
				}
				sqlBuffer.delete(0, sqlBuffer.length());
				sqlBuffer.append("select nvl(N_FEE_MONEY,0) as N_FEE_MONEY from T_D_OD_CALCULTE_TEM a");
				sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=? and a.c_port_cls_code=?");
				Object[] params2 = new Object[] { port, feedate,invefee.getC_ALGO_CODE(),invefee.getC_PORT_CLS_CODE() };
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
						.toString(), params2);
				rs = pst.executeQuery();
				if (rs.next()) {
					Mo = rs.getDouble("N_FEE_MONEY");
				}
			}
		} catch (Exception e) {
			logger.log("查询费用余额失败！", e);
		} finally {
			try {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(pst1);
			} catch (SQLException e) {
				logger.log("查询费用余额失败！", e);
			}
		}
		// Only Mo, the stored fee money for the fee base date, is returned. currentBalance and M
		// only reach the caller through the rows written by setZjbsj above.
		return Mo;
	}
	
	/**
	 * 累计份额、当期份额计提算法
	 * 
	 * @param portCode
	 *            组合代码
	 * @param invefee
	 *            费用
	 * @param actDate
	 *            业务日期
	 * @param Nd
	 *            本期对应份额总额
	 * @param V1
	 *            本期计提业绩报酬份额1
	 * @param VB01
	 *            本期计提业绩报酬份额2
	 * @param NB01
	 *            两日基准日份额差
	 * @param Yu
	 *            A级费用
	 * @param YB
	 *            B级费用
	 * @param Md
	 *            本期累计计提A业绩费用
	 * @param Mf
	 *            B级累计计提
	 * @param Y1
	 *            当期 C
	 * @param Y2
	 *            累计 E
	 * @param Y3
	 *            走管理费
	 */
	public double AsxyqqAndDqyqqJtmb(String portCode,String portCls_A,String portCls_B,String mbpzscr,InveFee invefee, Date actDate, double Nd,
			double V1, double VB01, double NB01, double Yu, double YB, double Md,
			double Mf, double Y1, double Y2, double Y3) {
		// The result depends only on the fee code and mbpzscr. YYL_YJBCF with "0" gives Y1,
		// YYL_YJBCF with "1" gives Y2, and YYL_GLF gives Y3. Any other combination returns 0.
		double Mo=0;
		try {
			if(invefee.getC_FEE_CODE().equals("YYL_YJBCF")){
				// Only the "0" branch saves class rows. The flag is "1" when the class share total
				// exceeds the accrued shares (Nd>V1 for A, NB01>VB01 for B). Equal values store
				// "0".
				if("0".equals(mbpzscr)){
					if (Nd>V1) {
						setZjbsj(portCode,portCls_A,invefee.getC_ALGO_CODE(), actDate, V1, Yu, Md,"1");
					}else {
						setZjbsj(portCode,portCls_A,invefee.getC_ALGO_CODE(), actDate, V1, Yu, Md,"0");
					}
					if (NB01>VB01) {
						setZjbsj(portCode,portCls_B,invefee.getC_ALGO_CODE(), actDate, VB01, YB, Mf,"1");
					}else {
						setZjbsj(portCode,portCls_B,invefee.getC_ALGO_CODE(), actDate, VB01, YB, Mf,"0");
					}
					Mo=Y1;
				}
				if("1".equals(mbpzscr)){
					Mo=Y2;
				}
			}
			if(invefee.getC_FEE_CODE().equals("YYL_GLF")){
				Mo=Y3;
			}
		} catch (Exception e) {
			logger.log(e.getMessage(),e);
		}
		return Mo;
	}
	
	/**
	 * 根据实收资本计提下一天的费用
	 * 
	 * @param port
	 *              组合
	 * @param sszbMoney
	 *              实收资本余额
	 * @param actDate
	 *              业务日期
	 * @throws SQLException
	 * @return 返回下一天应该计多少费用
	 * 
	 */
    public double queryNextDayFee(String port,double sszbMoney, Date actDate, InveFee invefee)
                                            throws SQLException {
    	double feeRate=0.0;
    	double days=0;
    	double currentFee=0;
    	if(port==null){
    		return 0.0;
    	}
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(actDate);
        sqlBuffer.append(" select c.n_fee_rate,b.days from T_P_AB_INVE_FEE a ");
        sqlBuffer.append("  join (select a.c_para_value as days,a.c_iden_rela ");
        sqlBuffer.append("  from T_P_AB_INVE_PARA a where a.c_para_code='feeRateYearDates') b on a.c_iden=b.c_iden_rela");
        sqlBuffer.append(" join (select a.c_para_value as n_fee_rate,a.c_iden_rela ");
        sqlBuffer.append(" from T_P_AB_INVE_PARA a where a.c_para_code='accrualFeeRate') c on a.c_iden=c.c_iden_rela");
        sqlBuffer.append(" where a.c_algo_code!='YYFY_AYQQMBFC' and a.c_port_code=? and a.c_fee_code in( ");
        sqlBuffer.append(" select a.c_fee_code from T_P_AB_INVE_FEE a where a.c_algo_code='YYFY_AYQQMBFC' and a.c_port_code=?) ");
        // The subquery picks fee codes that have a YYFY_AYQQMBFC algorithm row for this portfolio.
        // The outer query then reads the rate and day-count parameters of the other algorithm rows
        // for the same fee codes. Only the first matching row is used.
        try {
            Object[] params = new Object[]{port,port};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
            	feeRate=rs.getDouble("n_fee_rate");
            	String feeDayType=rs.getString("days");
            	// A null days value throws here. The catch then logs it and the method returns 0
            	// instead of the fallback fee.
            	if (feeDayType.equals("JFTS_360")) {
            	  days=360;
				}else if (feeDayType.equals("JFTS_365")) {
					days=365;
				}else if (feeDayType.equals("JFTS_366")) {
					days=366;
				}else if (feeDayType.equals("DAYS_OF_YEAR")) {
					// The day count follows actDate. For example, a leap year gives 366 and
					// February of a non-leap year gives 28.
					days=calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				}else if (feeDayType.equals("WORKDAY_OF_YEAR")) {
					// Zero working days from the holiday calendar make this a division by zero. In
					// double arithmetic that yields Infinity or NaN and does not throw.
					days=HolidaysAide.getWorkDateOfYear(invefee.getC_HDAY_CODE(), actDate);
				}else if (feeDayType.equals("DAYS_OF_MONTH")) {
					days=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}else if (feeDayType.equals("WORKDAY_OF_MONTH")) {
					days=HolidaysAide.getWorkDateOfMonth(invefee.getC_HDAY_CODE(), actDate);
				}else{
					days=365;
				}
				// The result is rounded to 2 decimals. For example, 1,000,000 at rate 0.015 over
				// 365 days gives 41.10.
				currentFee = YssD.round((sszbMoney * feeRate) / days, 2);
            }else{
            	// When no parameter rows exist, a 1% annual rate over 365 days is used. For
            	// example, 1,000,000 gives 27.40.
            	currentFee = YssD.round((sszbMoney * 0.01) / 365, 2);
            }
        } catch (Exception e) {
        	logger.log("根据实收资本计提下一天的费用发生错误！", e);
        }finally{
        	DBUtils.cleanUp(rs, pst);
        }
        return currentFee;
    }
    
    /**
	 * 日累计M值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            分级代码
	 * @param beginDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param algoCode
	 *            计算方法
	 * @return
	 */
	public double getMDataByPort(String portCode, String portClsCode,
			Date beginDate, Date endDate, String algoCode) throws Exception {
		double mData = 0.00;
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer buf = new StringBuffer();
		try {
			// SUM returns a single row, and it is null when nothing matches. getDouble then gives
			// 0, so an empty range reads as 0.
			buf.append(" SELECT SUM(N_FEE_MONEY) as N_FEE_MONEY FROM T_D_OD_CALCULTE_TEM ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND  D_DATE>=? AND D_DATE<=? AND C_ALGO_CODE=? ");							
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, DbFun.sqlDate(beginDate));
			pst.setDate(4, DbFun.sqlDate(endDate));
			pst.setString(5, algoCode);
			res = pst.executeQuery();
			while (res.next()) {
				mData = res.getDouble("N_FEE_MONEY");
			}
		} catch (Exception ex) {
			logger.log("本日收益计算失败！", ex);
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
			buf = null;
		}
		return mData;
	}
	
	/**
	 * 保存业绩报酬基础指标到中间表
	 * 
	 * @param portCode 组合
	 * @param portClsCode 分级
	 * @param algoCode 算法
	 * @param actDate 日期
	 * @param V value
	 * @param F fValue
	 * @param M 累计值
	 * @throws Exception
	 */
	public void setZjbsj(String portCode, String portClsCode, String algoCode,
			Date actDate, double V, double F, double M, String cflag)
			throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			// All rows for the portfolio, date and class are removed whatever the algorithm, so
			// only one row per class and day survives. Rows of other algorithms for that class and
			// day are lost too.
			sqlBuffer.append("delete from T_D_OD_CALCULTE_TEM a");
			sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_port_cls_code=?");
			// The delete binds actDate through QueryRunner, while the insert converts it with
			// YssFun.toSqlDate. Both must resolve to the same stored date, or the old row survives
			// next to the new one.
			Object[] params = new Object[] { portCode, actDate, portClsCode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			pst.executeUpdate();
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("INSERT into T_D_OD_CALCULTE_TEM (C_IDEN,c_port_code,c_port_cls_code,c_algo_code,d_date,n_money,n_amount,n_fee_money,c_desc,c_flag)");
			sqlBuffer
					.append("VALUES (sequ_D_OD_CALCULTE_TEM.Nextval,?,?,?,?,?,?,?,?,?)");
			pst1 = getDbConn().prepareStatement(sqlBuffer.toString());
			pst1.setString(1, portCode);
			pst1.setString(2, portClsCode);
			pst1.setString(3, algoCode);
			pst1.setDate(4, YssFun.toSqlDate(actDate));
			pst1.setDouble(5, V);
			pst1.setDouble(6, F);
			pst1.setDouble(7, M);
			pst1.setString(8, "业绩报酬V值和F值报酬");
			pst1.setString(9, cflag);
			pst1.executeUpdate();
		} catch (Exception ex) {
			logger.log("保存业绩报酬到中间表失败！", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			sqlBuffer = null;
		}
	}
	
	/**
	 * 统计中间表中日期区间内的N_MONEY合计
	 */
	public double getMbqzcjz(String portCode, String portClsCode,
			Date beginDate, Date endDate, String algoCode) throws Exception {
		double mData = 0.00;
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT SUM(N_MONEY) as N_MONEY FROM T_D_OD_CALCULTE_TEM ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND  D_DATE>=? AND D_DATE<=? and c_algo_code=? ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, DbFun.sqlDate(beginDate));
			pst.setDate(4, DbFun.sqlDate(endDate));
			pst.setString(5, algoCode);
			res = pst.executeQuery();
			while (res.next()) {
				mData = res.getDouble("N_MONEY");
			}
		} catch (Exception ex) {
			logger.log("分级算法_本日收益 计算失败！", ex);
		}finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
			buf = null;
		}
		return mData;
	}
	
	/**
	 * 获取风险准备金或计提费用
	 * 
	 * @param portCode
	 *            组合代码
	 * @param invefee
	 *            费用
	 * @param isMa
	 *            是否取Ma的值
	 * @throws Exception
	 * @return 返回累计计提风险准备金金额(Ma)
	 */
	public double getMaOrMd(String portCode, Date actDate, InveFee invefee, Boolean isMa)
			throws Exception {
		double value = 0.00;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			// The sum covers only classes checked (n_check_state = 1) and listed on actDate, of
			// type PCT_CREAT for Ma or PCT_FEE for Md. The one aggregate row is null when nothing
			// matches, which gives 0.
			sqlBuffer.append(" select sum(a.n_fee_money) as n_fee_money from T_D_OD_CALCULTE_TEM a ");
			sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=? and a.c_port_cls_code ");
			sqlBuffer.append(" in (select b.c_port_cls_code from t_p_aa_port_cls b ");
			sqlBuffer.append(" where b.c_port_code = ? ");
			sqlBuffer.append(" and b.d_to_list <= ? ");
			sqlBuffer.append(" and b.d_off_list >= ? ");
			sqlBuffer.append(" and b.n_check_state = 1 ");
			// A null isMa throws on unboxing here. The catch logs it and the method returns 0.
			if (isMa) {
				sqlBuffer.append(" and b.c_dv_port_cls_type = 'PCT_CREAT') ");
			} else {
				sqlBuffer.append(" and b.c_dv_port_cls_type = 'PCT_FEE') ");
			}
			Object[] params = new Object[] {portCode, actDate, invefee.getC_ALGO_CODE(), portCode, actDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value += rs.getDouble("n_fee_money");
			}
		} catch (Exception ex) {
			logger.log("保存业绩报酬到中间表失败！", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			sqlBuffer = null;
		}

		return value;
	}

	/**
	 * 针对T_R_FR_ASTSTAT表取值
	 * @param port 组合号
	 * @param accDate 日期
	 * @param andClause 查询条件
	 * @return
	 * @throws SQLException
	 */
	public double assetItemBlanaceCol(String port, Date accDate, String andClause, String type) throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST ),0) N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV ),0) N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV ),0) N_PORT_IV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		// andClause is appended as raw SQL and must begin with AND. It may refer to aliases A and
		// B, and it must not add bind placeholders, because only the two shown parameters are
		// bound.
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = new Object[] { port, sqlAccDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
			rs = pst.executeQuery();
			if (rs.next()) {
				// type selects the column to return: "1" cost, "2" market value, "3" another
				// valuation. Any other value returns 0.
				if ("1".equals(type)) {
					value = rs.getDouble("N_PORT_COST");
				} else if ("2".equals(type)) {
					value = rs.getDouble("N_PORT_MV");
				} else if ("3".equals(type)) {
					value = rs.getDouble("N_PORT_IV");
				}
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取库存表中估值项目的本币金额合计
	 * 
	 * @param port
	 *            组合编号
	 * @param accDate
	 *            计算日期
	 * @param actItemCode
	 *            估值项目类型
	 * @param andClause
	 *            科目条件
	 * @return
	 * @throws SQLException
	 */
	public double assetItemStock(String port, Date accDate,String actItemCode, String andClause)
			throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY),0) N_PORT_MONEY ");
		buffer.append(" FROM T_D_AI_STOCK A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		// Same rule as assetItemBalanceCol. andClause must start with AND and carry no
		// placeholders, since three parameters are bound.
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = new Object[] { port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MONEY");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			// 释放数据库资源
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * Reads one stat line per key code, ignoring rows whose C_KM_CODE contains an underscore. For
	 * TOTAL_ALL rows, both outputs come from N_VA_RATE. balanceType "1" selects the
	 * original-currency column, and any other value selects the portfolio-currency column.
	 */
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode, String balanceType) throws SQLException {
		double value = 0;
		// navType is not checked, and a null navType matches no row, so the method returns 0.
		if (port == null || statsDate == null || keyCode == null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV,  ");
		sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_ORIG_MV END AS N_ORIG_MV  ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
		try {
			Object[] params = new Object[] { port, statsDate, navType, keyCode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// If several rows match, the last one read wins. The values are not summed.
			while (rs.next()) {
				if ("1".equals(balanceType)) {
					value = rs.getDouble("N_ORIG_MV");
				} else {
					value = rs.getDouble("N_PORT_MV");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

}
