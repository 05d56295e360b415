package com.brabelor.dayf.act.businessOper.oper.syjz;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.businessOper.dao.PortDAO;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portcls.dao.PortClsSqlBuilder;
import dataservice.comm.pojo.PortCls;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds profit-and-loss carry-forward entries for one portfolio (port) on one accounting date
 * (accDate), reading through the connection from getDbConn().
 */
public class SyjzEntityOper extends AbEntityOper {

	// 已实现损益项目（损益类）
	private List<String> getYsxSyItems(int fundWay) throws SQLException {

		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			// Takes loss-and-profit items for the given fund way, leaving out the GYBD codes. The
			// codes in the NOT IN list are the ones getWsxSyItems returns, so the two sets never
			// overlap.
			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = ? "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/ AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD' AND C_DAI_CODE NOT IN ('GYBD_ZZS_CD', 'ZZSF_ZG', 'YYSF_ZQ_WSX', 'YYSF_ZQ_WSX_XXS')";

			pst = getDbConn().prepareStatement(sql);
			pst.setInt(1, fundWay);
			rs = pst.executeQuery();

			while (rs.next()) {

				// The list is created only when the first row arrives, so an empty result returns
				// null instead of an empty list. Callers must check for null.
				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询已实现损益项目失败", e);
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 未实现损益科目
	private List<String> getWsxSyItems(int fundWay) throws SQLException {

		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			// Uses the same filter as getYsxSyItems but with IN in place of NOT IN. Any code added
			// to or dropped from one list has to change in the other.
			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = ? "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/ AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD' AND C_DAI_CODE IN ('GYBD_ZZS_CD', 'ZZSF_ZG', 'YYSF_ZQ_WSX', 'YYSF_ZQ_WSX_XXS')";
			pst = getDbConn().prepareStatement(sql);
			pst.setInt(1, fundWay);
			rs = pst.executeQuery();

			while (rs.next()) {

				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			e.printStackTrace();
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 权益项目
	private List<String> getQyItems() throws SQLException {

		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			// Equity items other than the three codes listed. There is no fund-way filter here, so
			// every fund way gets the same set.
			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_QY' AND A.C_DAI_CODE not in ('ZBGJ', 'ZBGJ_ZZS_CD', 'LRFP_YFTDXTJHLY') "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/";
			pst = getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();

			while (rs.next()) {

				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询权益项目失败", e);
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 获取组合当日ta分红凭证计算出的是应付利润发生额 ，返回分级结果值 key:C_PORT_CLS_CODE value
	// N_PORT_MONEY
	private HashMap<String, Double> getTaFhYfkLr() throws SQLException {
		HashMap<String, Double> fhYfkLr = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		// Each amount is signed by N_WAY times the YFK_LR item's N_FUND_WAY and summed across both
		// the T_ and R_ tables for each class code. For example, 100 with way 1 and fund way -1
		// gives -100. The join to B has no key, so if YFK_LR appears more than once in
		// T_S_DAI_ITEM, every row is counted that many times.
		String sql = "  SELECT   SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY, "
				+ "C_PORT_CLS_CODE  FROM   ( "
				+ "SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL A WHERE   "
				+ "    A.C_PORT_CODE = ? "
				+ " AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = 'YFK_LR' AND A.C_DT_CODE = 'TAXS_FH' UNION ALL "
				+ " SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL A WHERE  "
				+ "     A.C_PORT_CODE = ? "
				+ " AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = 'YFK_LR' AND A.C_DT_CODE = 'TAXS_FH' ) A,T_S_DAI_ITEM B "
				+ " WHERE B.C_DAI_CODE = 'YFK_LR' GROUP BY   C_PORT_CLS_CODE";

		try {

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {

				// Returns null when no rows match.
				if (fhYfkLr == null) {
					fhYfkLr = new HashMap<String, Double>();
				}
				fhYfkLr.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MONEY"));
			}

			return fhYfkLr;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询组合当日TA分红凭证计算出的是应付利润发生额失败", e);
			// A query failure is logged and whatever was collected so far, possibly null, is
			// returned without rethrowing. Callers cannot tell a failure apart from having no
			// data.
			return fhYfkLr;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	public List<PortCls> queryFjSyfpInfo(String portCode, Date actDate) throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<PortCls> portClsList = null;
		sqlBuffer.append(" SELECT * FROM T_P_AA_PORT_CLS ");
		// Picks only approved classes listed on actDate (D_TO_LIST <= date < D_OFF_LIST) that have
		// a positive yearly income and a non-blank income algorithm code.
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TO_LIST <= ? AND D_OFF_LIST > ? AND N_CHECK_STATE = 1 ");
		sqlBuffer.append(" and N_Year_Income > 0 and trim(C_Algo_Code_I) is not null ");
		Object[] params = { portCode, actDate, actDate };
		portClsList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new PortClsSqlBuilder(), PortCls.class);
		return portClsList;
	}

	/**
	 * Runs the income algorithm for each eligible class and returns one entity per class, with the
	 * amount rounded to 2 decimals. Returns null, not an empty list, when no class qualifies.
	 */
	public synchronized List<SyjzEntity> acquireJzsy() throws Exception {

		List<SyjzEntity> syjzEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<PortCls> portClsList = null;
		HashMap<String, Object> map = null;
		double money = 0;

		try {
			syjzEntityList = new ArrayList<SyjzEntity>();
			portClsList = queryFjSyfpInfo(port, accDate);
			if (portClsList == null || portClsList.isEmpty()) {
				return null;
			}

			for (PortCls portCls : portClsList) {
				// A single map is reused for every class. Its keys are overwritten on each pass,
				// so the algorithm never sees values left over from an earlier class.
				if (map == null) {
					map = new HashMap<String, Object>();
				}
				map.put("portCls", portCls);
				map.put("portCode4Grade", portCls.getC_PORT_CLS_CODE());
				map.put("portCode", port);
				map.put("actDate", accDate);
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				money = YssFun.roundIt(factory.executeAlgo(portCls.getC_ALGO_CODE_I(), map, getDbConn()), 2);

				SyjzEntity syjzPojo = new SyjzEntity();
				syjzPojo.setCury(portCls.getC_DC_CODE());
				syjzPojo.setOrigMoney(money);
				syjzPojo.setClassPort(portCls.getC_PORT_CLS_CODE());
				syjzPojo.setID(portCls.getId());
				syjzPojo.setPortCode(port);
				syjzPojo.setAccDate(accDate);
				syjzPojo.setAccType(businessElement.getAccountType().value());
				syjzPojo.setTradeMode(businessElement.getBusinessCode().value());
				syjzEntityList.add(syjzPojo);
			}

			return syjzEntityList;
		} catch (Exception e) {

			logger.log("损益结转业务处理：资产估值_应付投资者收益处理失败", e);
			throw e;
		} finally {

			// pst and rs are never assigned in this method, so this cleanup only receives nulls.
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * @desc 汇总组合当日资券通销售数据中的n_gd_money、n_drcesy_money、n_qy_money
	 * @throws SQLException
	 * 
	 */
	private double getZqtYsxmoney() throws SQLException {

		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		double allMoney = 0;

		double xzgdsy = 0;
		double sxcesy = 0;
		double xzqy = 0;

		try {

			// Grouping by port and date gives at most one row. With no rows, all three parts stay
			// 0 and the result is 0.
			buf.append(" select sum(n_gd_money) as n_gd_money,sum(n_drcesy_money) as n_drcesy_money,sum(n_qy_money) as n_qy_money ");
			buf.append(" from T_D_AC_SELL_TA_ZQT t ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			buf.append(" group by c_port_code,d_trade ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {

				xzgdsy = rs.getDouble("n_gd_money");
				sxcesy = rs.getDouble("n_drcesy_money");
				xzqy = rs.getDouble("n_qy_money");
			}

		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询资券通销售数据失败", e);
			throw e;

		} finally {

			DBUtils.cleanUp(rs, pst);
		}

		// For example, 10.005 + 2 + 0 = 12.005, which rounds to 2 decimals.
		allMoney = xzgdsy + sxcesy + xzqy;
		
		return YssD.round(allMoney, 2);
	}

	/**
	 * Computes stock market value minus booked balance for the class whose dv type is PORT_A.
	 * Market value is the sum of quantity times valuation price per security. Booked balance is
	 * the paid-in share money plus the unrealized balances of the three items.
	 */
	private double getZqtWsxmoney() throws Exception {

		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SyjzEntity> pojos = null;
		double allMoney = 0;

		double zqye = 0;
		String zqdm = " ";
		double mp = 0;
		double gpsz = 0;
		double kmye = 0;

		try {
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(getDbConn());
			// If no PORT_A class exists and portA is null, the calls below that read its code will
			// fail.
			PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");

			buf.append(" select c_sec_code,n_sec_money as n_sec_money ");
			buf.append(" from T_D_AC_SELL_TA_ZQT t  ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.c_port_cls_code = ?  ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setString(2, portA.getC_PORT_CLS_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {
				zqye = rs.getDouble("n_sec_money");
				zqdm = rs.getString("c_sec_code");

				// 获取证券估值价
				mp = SecMpHandler.getInstance().getValPrMP(getDbConn(), zqdm, accDate, port);

				// 股票市值
				gpsz += zqye * mp;
			}

			AssetStatsService assetStatsSvc = new AssetStatsService();
			assetStatsSvc.setDbConn(getDbConn());
			double sszb = assetStatsSvc.assetShareMoney(port, portA.getC_PORT_CLS_CODE(), accDate);
			kmye = sszb;
			List<String> Items = new ArrayList<String>();
			Items.add(AccountItems.SYPZJ_WSX.name());
			Items.add(AccountItems.LRFP_WFP_WSX.name());
			Items.add(AccountItems.BNLR_WSX.name());
			// A direction argument of -1 is used here, the same as in qyjzLrjzJzss.
			pojos = statsActItems(Items, -1, accDate, portA.getC_PORT_CLS_CODE());
			if (pojos != null) {

				for (SyjzEntity onePojo : pojos) {
					kmye += onePojo.getOrigMoney();
				}
			}

		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询资券通销售数据失败", e);
			throw e;

		} finally {

			DBUtils.cleanUp(rs, pst);
		}

		// For example, gpsz 12500 and kmye 12000 give 500. With no rows and no balances the result
		// is 0 minus the share money.
		allMoney = gpsz - kmye;
		
		return YssD.round(allMoney, 2);
	}


	// 资券通业务 判断当天是否是开放日
	private boolean getZqtKfr() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;
		try {
			buf.append(" select '1' from T_D_AC_SELL_TA_ZQT A JOIN ");
			buf.append(" (SELECT * FROM T_P_AA_PORT_CLS_DAY ");
			buf.append(" where c_dv_date_type = 'KFR' ");
			buf.append(" and n_check_state = 1) B ");
			// Holds true only when a same-day ZQT record's class has an approved KFR date range
			// that covers the trade date, with both ends inclusive.
			buf.append(" ON A.D_TRADE BETWEEN B.D_TO_LIST AND B.D_OFF_LIST ");
			buf.append(" AND A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append(" AND A.C_PORT_CLS_CODE = B.C_PORT_CLS_CODE ");
			buf.append(" where A.c_port_code = ? ");
			buf.append(" and A.d_trade = ? ");
			buf.append(" and A.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：" + " 资券通业务--判断当天开放日是否配置失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return isExist;
	}

	// 资券通业务 判断是否是资券通业务数据
	private boolean isZqtData() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;
		try {
			buf.append(" select '1' from T_D_AC_SELL_TA_ZQT t ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			// Any single approved row for the port and date is enough for a true result.
			if (rs.next()) {
				isExist = true;
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：" + "资券通业务--判断是否是资券通业务数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return isExist;
	}

	// 权益结转业务结转所得
	private List<SyjzEntity> qyjzLrjzJzss() throws Exception {
		List<SyjzEntity> jfItems = null, jfPojos = new ArrayList<SyjzEntity>(), jfTempPojos = null;
		List<String> items = new ArrayList<String>();
		String pzly = null;
		AssetStatsService assetDao = new AssetStatsService();
		assetDao.setDbConn(getDbConn());

		// 查询分级信息
		PortDAO portDAO = new PortDAO(getDbConn());
		List<PortCls> clsPortList = portDAO.queryPortCls(port);

		// This only checks for null. An empty class list falls through and then returns null at
		// the out/in check below.
		if (clsPortList == null) {
			return null;
		}

		// Returns null so that no transfer is made when the parameter AO_QT_JZSY_JZZYX equals
		// VocabularyConsts.JIA, ignoring case.
		if (actParams.actSummaryParams.get("AO_QT_JZSY_JZZYX") != null
				&& actParams.actSummaryParams.get("AO_QT_JZSY_JZZYX").equalsIgnoreCase(VocabularyConsts.JIA)) {
			return null;
		}

		PortCls clsPortOut = null, clsPortIn = null;
		// When several classes share the same zero or non-zero state, the last one in the list
		// wins. Only one pair is ever transferred.
		for (PortCls portCls : clsPortList) {
			double sszb = assetDao.assetShare(port, portCls.getC_PORT_CLS_CODE(), accDate);

			// 份额等于 0 结平分级列出分级
			if (sszb == 0) {
				clsPortOut = portCls;
			} else {
				clsPortIn = portCls;
			}
		}

		if (clsPortOut == null || clsPortIn == null) {
			return null;
		}

		items.add(AccountItems.LRFP_WFP_YSX.name());
		items.add(AccountItems.LRFP_WFP_WSX.name());
		jfItems = statsActItems(items, -1, accDate, clsPortOut.getC_PORT_CLS_CODE());
		if (jfItems == null) {
			return jfPojos;
		}

		// The sequence number keeps counting through both loops, so the in-class entries continue
		// after the out-class ones. For example, two items get numbers 1 and 2 on the out side and
		// 3 and 4 on the in side.
		int i = 1;

		pzly = TradeMarksConsts.SYJZ_JZQY;
		jfTempPojos = new ArrayList<SyjzEntity>();
		for (SyjzEntity entity : jfItems) {

			// Each out-class item gets a new voucher number.
			maxVoucherNum++;

			entity.setActResult(buildActResult(entity.getActItem(), 1, entity.getOrigMoney(), entity.getPortMoney(),
					i++));
			buildVoucherInfo(entity, maxVoucherNum, pzly, null);
			jfPojos.add(entity);
			jfTempPojos.add(entity);
		}

		for (SyjzEntity entity : jfTempPojos) {

			SyjzEntity syjzEntity = new SyjzEntity();
			buildBaseInfo(syjzEntity);
			syjzEntity.setClassPort(clsPortIn.getC_PORT_CLS_CODE());
			syjzEntity.setCury(clsPortIn.getC_DC_CODE());

			syjzEntity.setActResult(buildActResult(entity.getActItem(), -1, entity.getOrigMoney(),
					entity.getPortMoney(), i++));
			// Reuses the last voucher number, so every in-class entry goes into the voucher of the
			// last out-class entry.
			buildVoucherInfo(syjzEntity, maxVoucherNum, pzly, null);
			jfPojos.add(syjzEntity);
		}

		return jfPojos;
	}

	/**
	 * 取得母基金中子基金
	 *
	 * @return 按C_DV_NETTING排序后最后一条分级组合代码
	 * @throws SQLException
	 */
	private String getPort4Grade() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portClsCode = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,");
			buf.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ");
			buf.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE");
			buf.append(" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE");
			// The date must fall within the listing range, with both ends inclusive. Because of
			// ORDER BY C_DV_NETTING, the loop below keeps the last row, which is the class with
			// the greatest netting value. A query error is only logged, and null is returned.
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 and ? between a.d_to_list and a.d_off_list) ORDER BY C_DV_NETTING ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				portClsCode = rs.getString("C_PORT_CLS_CODE");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return portClsCode;
	}
}
