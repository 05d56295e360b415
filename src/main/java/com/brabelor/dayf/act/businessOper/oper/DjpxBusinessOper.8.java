package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.PortCls;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Posts the dividend entries for tiered products, splitting the amount between the priority
 * (PCLC_HK) classes and the other classes of the portfolio. portClsMap is filled by hlbsZghtOper
 * and read by saveFjTzsyVoucherForHlbs, so that method must run first.
 */
public class DjpxBusinessOper extends AbEntityOper {
	//用户组合级份额分级计提的净值比例
	private HashMap<String, Double> algorithmProportion = null;
	//初始化时，将所有资产类对象放入该map , 方便根据资产类代码快速定位
	private HashMap<String, PortCls> portClsMap = null;

	/***************************************
	 * 描述：分级产品收益划分：先按比例拆分优先与后续的金额，再分配到各资产类 <br>
	 * 参数：SecTradeEntity pojo,交易数据; List<PortCls> portClsList,资产类集合; HashMap<String,String>(优先:massage.get('H'),后续：massage.get('FH'));<br>
	 *      int i 当前i(排序); String str,核算项; double jyje,交易金额<br>
	 * 返回：i---最新的i
	 ***************************************/
	public int saveFjTzsyVoucher(SecTradeEntity pojo, List<PortCls> portClsList, HashMap<String, String> massage, int i, String str, double jyje) throws Exception {
		// A zero amount writes no entries and returns i unchanged, so the caller's order sequence
		// has no gap.
		if (jyje == 0) return i;
		// 获取对应的日期（资产类那边是怎么处理的）
		String C_CLS_LEVEL = pojo.getC_CLS_LEVEL();
		// The ratio date is the accounting date when the option is "PZR". Otherwise it is the
		// register date of the trade. Priority trades and other trades read different option keys.
		Date dateAcc = new Date();
		if ("PCLC_HK".equals(C_CLS_LEVEL)) {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ_XG")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		} else {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		}
		String djlb = actParams.actSummaryParams.get("AO_PX_FH_ZGHRDJLB");
		String hlsf = actParams.actSummaryParams.get("AO_PX_FH_ZGHRXGHLSF");
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BaseEntity base = pojo;
		double qjsysrje = 0; // 优先-收益应划出金额
		List<PortCls> hPortCls = new ArrayList<PortCls>(); //优先
		double hjsysrje = 0;// 后续 - 收益应划出金额
		List<PortCls> fhPortCls = new ArrayList<PortCls>();  //后续
		PortCls detailHport = null;
		PortCls detailFhport = null;
		for (PortCls t : portClsList) {
			if ("PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL())) {
				hPortCls.add(t);
				if (t.getC_PORT_CLS_CODE().equals(massage.get("H"))) {
					detailHport = t;
				}
			} else {
				fhPortCls.add(t);
				if (t.getC_PORT_CLS_CODE().equals(massage.get("FH"))) {
					detailFhport = t;
				}
			}
		}
		// The priority ratio uses dateAcc, but the subscription ratio uses the subscription
		// register date, taken from a clone.
		double jsjzzb_alls_YYHL = 0;		//使用净值份额比例 总的可用利)
		double jsjzzb_ALLS_KYHL_FH = 0;		//使用净值份额比例 大类下总的可用利：后续）
		double sgdj_alls_KYHL_h = 0;		//申购点价 总的可用利)
		// The clone is changed to a subscription trade so getReg returns that register date. The
		// original pojo keeps its own trade codes.
		SecTradeEntity pojoNew_sg = (SecTradeEntity) pojo.clone(); //为了获取注册日对应的份额
		pojoNew_sg.setTradeDtCode("ZQSP_SG");
		pojoNew_sg.setTradeMode("ZQSP_SG");
		if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_FH_JSJZZBRQ"))) {
			sgdj_alls_KYHL_h = clsCalculateIncome("H", hPortCls, portClsList, accDate);
		} else {
			sgdj_alls_KYHL_h = clsCalculateIncome("H", hPortCls, portClsList, getReg(pojoNew_sg));
		}
		jsjzzb_alls_YYHL = clsCalculateIncome("H", hPortCls, portClsList, dateAcc);
		jsjzzb_ALLS_KYHL_FH = clsCalculateIncome("FH", fhPortCls, portClsList, dateAcc);

		if (VocabularyConsts.TZZLY_DL.equals(djlb)) {
			// Only one side is rounded, and the other side takes the remainder, so the two always
			// add up to jyje. For example, jyje 1000 at ratio 0.33333 gives 333.33 here and 666.67
			// to the other side.
			qjsysrje = YssD.round(YssD.mul(jyje,jsjzzb_alls_YYHL),2);
			hjsysrje = jyje - qjsysrje;
		} else {
			hjsysrje = YssD.round(YssD.mul(jyje, jsjzzb_ALLS_KYHL_FH), 2);
			qjsysrje = jyje - hjsysrje;
		}
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secBaseCache.getCacheByKey(pojo.getSecCode());
		double ysfje = 0;
		// A null or empty option becomes "0", which skips the fee entry entirely.
		hlsf = (hlsf != null && !StringUtil.IsNullOrEmptyT(hlsf)) ? hlsf : "0";
		if (YssFun.toDouble(hlsf) != 0) {
			// The option holds a percentage. For example, "5" becomes 0.05.
			double rate = YssFun.toDouble(hlsf) / 100;  //百分比转为小数
			double endNum = getSgsl(pojo.getSecCode());
			// The fee has two parts, each rounded to 2 places. The first is on this amount's
			// priority share. The second is on the subscribed quantity times the subscription
			// ratio times the issue face value, which counts as 0 when empty.
			ysfje = YssD.round(YssD.mul(jyje,jsjzzb_alls_YYHL, rate), 2) + YssD.round(YssD.mul(endNum,sgdj_alls_KYHL_h, rate, YssFun.toDouble((secBase.getN_FV_ISSUE() != null&& !StringUtil.IsNullOrEmptyT(secBase.getN_FV_ISSUE())) ? secBase.getN_FV_ISSUE() : "0")), 2);
			// i++ gives each posted entry the next order number. The same counter runs through
			// every entry of one voucher.
			pojo.setActResult(buildActResult("YFK_SF_ZQ_YSX", -1, ysfje, ysfje, i++));
			base = pojo;
			list.add(base);
			// The list is cleared after every save, so each save carries exactly one entry.
			ActSave.saveActData(getDbConn(), list, "YFK_SF_ZQ_YSX", accDate, actParams.actLevel, actKmConfigList);
			list.clear();
		}
		double hz = 0;
		double wljzfpje = 0;
		// The fee is taken out of the priority share before that share is spread over the priority
		// classes.
		qjsysrje = qjsysrje - ysfje; // 推算后的优先资产应收益划出金额
		for (PortCls t1 : hPortCls) {
			// Every class except the detail class gets its computed share. The detail class is
			// posted last with the remainder.
			if (!t1.getC_PORT_CLS_CODE().equals(detailHport.getC_PORT_CLS_CODE())) {
				// The allocation is recomputed from the root for each class, and only this class's
				// value is read from it.
				wljzfpje = (clsCalculateIncome("[root]", null, qjsysrje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		// The remainder absorbs the rounding, so the entries add up exactly to qjsysrje. For
		// example, 100.00 over three classes gives 33.33, 33.33 and then 33.34.
		wljzfpje = qjsysrje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailHport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();

		hz = 0;

		// 后续资产类收益划出处理
		for (PortCls t1 : fhPortCls) {
			if (!t1.getC_PORT_CLS_CODE().equals(detailFhport.getC_PORT_CLS_CODE())) {
				wljzfpje = (clsCalculateIncome("[root]", null, hjsysrje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		// The same remainder rule applies to the other side, so its entries add up exactly to
		// hjsysrje.
		wljzfpje = hjsysrje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailFhport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();
		return i;
	}

	/***************************************
	 * 描述：对价派息红利补税凭证处理 <br>
	 * 参数：int maxVoucher <br>
	 * 返回：maxVoucherNum
	 ***************************************/
	public int hlbsZghtOper(int maxVoucher) throws Exception {
		try {
			maxVoucherNum = maxVoucher;
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(getDbConn());
			// Portfolios with no PCLC_HK class on the accounting date get no entries, and the
			// voucher number comes back unchanged.
			if (paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate) == null) {
				return maxVoucherNum;
			}
			List<PortCls> portClsList = paramAPI.queryPortCls(port, accDate);  //资产类集合
			HashMap<String, String> listDateMap = paramAPI.getListToDateForHAndFh(port, accDate);
			for (PortCls t : portClsList) {                          //按资产类代码建立索引
				// The map is created once and kept across calls. Codes from later calls overwrite
				// entries with the same key.
				if (portClsMap == null)
					portClsMap = new HashMap<String, PortCls>();
				portClsMap.put(t.getC_PORT_CLS_CODE(), t);
			}
			List<SecTradeEntity> hlbsData = queryHlbsForZght();

			// The net value and share sets must be loaded before any ratio is computed below.
			getDetailsNetWorth(hlbsData, false);  //设置资产净值集合VAL
			getDetailsShare(hlbsData);	//设置份额集合VAL

			String sbzc = (actParams.actSummaryParams.get("AO_QT_SBZCZJS"));
			for (SecTradeEntity pojo : hlbsData) {
				int i = 1;
				SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
				SecVar pojos = secvarCache.getCacheByKey(pojo.getSecVariety());
				String massage = "[对价派息][红利补税][" + pojos.getC_SEC_VAR_NAME() + "][" + pojo.getSecCode() + "]";
				// Each trade gets its own voucher number. maxVoucherNum ends as the highest number
				// used.
				buildVoucherInfo(pojo, ++maxVoucherNum, TradeMarksConsts.DJPX_FHPX, massage);
				List<BaseEntity> list = new ArrayList<BaseEntity>();

				double zqfxsbzj = pojo.getJyje();
				BaseEntity base = pojo;
				if ("SBZC_MXJZ".equals(sbzc)) {
					pojo.setActResult(buildActResult("ZQQSK", -1, zqfxsbzj, zqfxsbzj, i++));
					base = pojo;
					list.add(base);
					ActSave.saveActData(getDbConn(), list, "ZQQSK", accDate, actParams.actLevel, actKmConfigList);
					list.clear();
				} else if ("SBZC_MXHZ".equals(sbzc)) {
					// When settlement falls on the trade date the amount goes to HBZJ. Otherwise
					// it goes to ZQQSK, saved under the DJPX_HLBS mark.
					if (DateUtil.dayDiff(pojo.getDueSettFact(), pojo.getTradeDate()) == 0) { //实际交收日与交易日为同一天
						pojo.setActResult(buildActResult("HBZJ", -1, zqfxsbzj, zqfxsbzj, i++));
						base = pojo;
						list.add(base);
						ActSave.saveActData(getDbConn(), list, "HBZJ", accDate, actParams.actLevel, actKmConfigList);
						list.clear();
					} else {
						pojo.setActResult(buildActResult("ZQQSK", -1, zqfxsbzj, zqfxsbzj, i++));
						base = pojo;
						list.add(base);
						ActSave.saveActData(getDbConn(), list, TradeMarksConsts.DJPX_HLBS, accDate, actParams.actLevel, actKmConfigList);
						list.clear();
					}
				}
				//资产类级分级产品收益
				saveFjTzsyVoucherForHlbs(pojo, portClsList, listDateMap, i, "TZSY_HLSR", -zqfxsbzj);
			}
			return maxVoucherNum;
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		}
	}

	/***************************************
	 * 描述：红利补税：按资产类分配收益 <br>
	 * 参数：SecTradeEntity pojo,交易数据; List<PortCls> portClsList, 组合资产类集合; HashMap<String,String>(优先:massage.get('H'),后续：massage.get('FH'));<br>
	 *      int i 当前i(排序); String str,核算项; double jyje, 交易金额<br>
	 * 返回：i---最新的i
	 ***************************************/
	public int saveFjTzsyVoucherForHlbs(SecTradeEntity pojo, List<PortCls> portClsList, HashMap<String, String> massage, int i, String str, double jyje) throws Exception {
		// A zero amount posts nothing, not even the fee reversal.
		if (jyje == 0) return i;

		Date dateAcc = new Date();// 实际操作日期

		// 获取对应的日期  （资产类那边是怎么处理的）
		String C_CLS_LEVEL = pojo.getC_CLS_LEVEL();
		if ("PCLC_HK".equals(C_CLS_LEVEL)) {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_HLBS_JSJZZBRQ")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		} else {
			if ("PZR".equals(actParams.getActSummaryParams().get("AO_PX_BS_JSJZZBRQ_DL")))
				dateAcc = accDate;
			else
				dateAcc = getReg(pojo);
		}
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		BaseEntity base = pojo;

		List<PortCls> fhPortCls = new ArrayList<PortCls>();

		// 只取与交易数据同一层级的资产类
		for (PortCls t : portClsList) {
			// Only classes at the same level as the trade take part: priority classes for a
			// priority trade, all other classes otherwise.
			if ("PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL()) && "PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
				fhPortCls.add(t);
			} else if (!"PCLC_HK".equals(t.getC_DV_PORT_CLS_LEVEL()) && !"PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
				fhPortCls.add(t);
			}
		}

		// The detail class that takes the rounding remainder is the "H" entry for priority trades
		// and the "FH" entry otherwise.
		PortCls detailFhport = portClsMap.get(massage.get("FH"));
		if ("PCLC_HK".equals(pojo.getC_CLS_LEVEL()))
			detailFhport = portClsMap.get(massage.get("H"));

		double hz = 0;
		double wljzfpje = 0;

		/** 如果是优先，那么先把预期收费处理掉*/
		if ("PCLC_HK".equals(pojo.getC_CLS_LEVEL())) {
			double fytotal = getYFSF(pojo);
			// The negative amount is reduced in size by the expected fee, which is reversed with
			// direction 1 before the income is split.
			jyje = jyje + fytotal;  //这里传入的jyje是负数
			pojo.setActResult(buildActResult("YFK_SF_ZQ_YSX", 1, fytotal, fytotal, i++));
			base = pojo;
			list.add(base);
			ActSave.saveActData(getDbConn(), list, "YFK_SF_ZQ_YSX", accDate, actParams.actLevel, actKmConfigList);
			list.clear();
		}
		// 资产类收益划出处理
		for (PortCls t1 : fhPortCls) {
			if (!t1.getC_PORT_CLS_CODE().equals(detailFhport.getC_PORT_CLS_CODE())) {
				wljzfpje = (clsCalculateIncome("[root]", null, jyje, dateAcc)).get(t1.getC_PORT_CLS_CODE());
				hz += wljzfpje;
				pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
				pojo.setClassPort(t1.getC_PORT_CLS_CODE());
				base = pojo;
				list.add(base);
				ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
				list.clear();
			}
		}
		// The detail class takes the remainder, so the entries add up exactly to jyje.
		wljzfpje = jyje - hz;
		pojo.setActResult(buildActResult(str, -1, wljzfpje, wljzfpje, i++));
		pojo.setClassPort(detailFhport.getC_PORT_CLS_CODE());
		base = pojo;
		list.add(base);
		ActSave.saveActData(getDbConn(), list, str, accDate, actParams.actLevel, actKmConfigList);
		list.clear();

		return i;
	}

	/**
	 * 获取预期收费金额
	 */
	private double getYFSF(SecTradeEntity item) throws SQLException {
		// Sums the expected-fee entries of this security on the accounting date. If there are
		// none, it sums those from earlier dates instead.
		double ret = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Both tables are read with UNION ALL, so matching rows from each are added together.
			String strSql = "SELECT N_PORT_MONEY FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX'"
					+ "UNION ALL "
					+ "SELECT N_PORT_MONEY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX'";
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, item.getSecCode());
			pst.setString(4, port);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setString(6, item.getSecCode());
			rs = pst.executeQuery();
			while (rs.next()) {
				ret += rs.getDouble("N_PORT_MONEY");
			}
			// A zero total triggers the lookup of earlier dates, for clearing dates that were not
			// trading days. A genuine zero sum also reaches this lookup.
			if (ret == 0) { // 考虑清账日期为非交易日的情况,同样需要处理预期科目的冲减
				DBUtils.cleanUp(rs, pst);
				rs = null;
				pst = null;
				strSql = " SELECT N_PORT_MONEY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC < ? AND C_DAI_CODE = 'YFK_SF_ZQ_YSX' AND C_SEC_CODE = ? AND C_DT_CODE = 'DJPX_FHPX' ";
				pst = getDbConn().prepareStatement(strSql);
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, item.getSecCode());
				rs = pst.executeQuery();
				while (rs.next()) {
					ret += rs.getDouble("N_PORT_MONEY");
				}
			}
		} catch (SQLException e1) {
			logger.log(e1.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ret;
	}
	/***************************************
	 * 描述 : 构造SingleActResultBean
	 * 参数 : String actItem,四级科目代码 ;int way,借贷方向；double origMoney,原币金额；double portMoney,本位币金额；int order,排序序号
	 * 返回 ：SingleActResultBean
	 ***************************************/
	private SingleActResultBean buildActResult(String actItem, int way, double origMoney, double portMoney, int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}

	/***************************************
	 * 描述 : 组件分录信息
	 * 参数 : SecTradeEntity pojo 计提数据
	 * 参数 : int voucherNum 分录号
	 * 参数 : String tradeMode 交易方式
	 * 参数 : String summary 摘要
	 ***************************************/
	private void buildVoucherInfo(SecTradeEntity pojo, int voucherNum, String tradeMode, String summary) {
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			pojo.setDesc("(" + YssFun.formatDate(accDate, "yyyy-MM-dd") + ")" + summary);
		}
	}

	/***************************************
	 * 描述：资产类的资产间计算(除去优先,后续的汇总可用利);或者()在除去优先的金额分配到后续的各个资产类中; 分配到正常产品资产类/优先:qj/后续:hj <br>
	 * 参数：String strCode,资产类; double douTotalInc,可用利<br>
	 * 返回：mapReturnVal,
	 ***************************************/
	private HashMap<String, Double> clsCalculateIncome(String strCode, HashMap<String, Double> mapReturnVal, double douTotalInc, Date datDate) throws Exception {
		FjcpOper fjcp = new FjcpOper(port, accDate);
		double douInc = 0;
		double doutempInc = 0;
		double doutempTota = douTotalInc;
		double doutempDet = douTotalInc;
		int i = 0;
		ArrayList<String> listChild = (ArrayList<String>) fjcp.getNode(strCode, false, getDbConn());
		if (listChild != null) {
			// The proportions are recalculated on every call, including recursive ones, and they
			// overwrite the field.
			algorithmProportion = calcClsPortProportion_Algorithm(accDate, douTotalInc);
			for (String item : listChild) {
				i++;
				ArrayList<String> strTempCode = (ArrayList<String>) fjcp.getNode(item, false, getDbConn());
				if (strTempCode != null) {
					if (listChild.size() == -i) {
						for (String item2 : listChild) {
							if (!item.equalsIgnoreCase(item2)) {
								if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "JZ", datDate); 
								} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "FE", datDate);
								} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {//固定金额取法:填报的修改量作为系数
									// With the fixed-amount method the entered value is itself the
									// amount and is not multiplied by the total.
									doutempInc = getAlgorithmProportion(item2);
								} else {  //收益倍数因子法
									doutempInc = (doutempTota) * getAlgorithmProportion(item2);
								}
								douTotalInc -= YssD.round(doutempInc, 2);
							}
						}
					} else {
						if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item))) {//净值取法
							douTotalInc = (doutempTota) * getNetProportion(item, "JZ", datDate);
						} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//份额取法
							douTotalInc = (doutempTota) * getNetProportion(item, "FE", datDate);
						} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//固定金额取法:填报的修改量作为系数
							doutempInc = getAlgorithmProportion(item);
						} else {//收益倍数因子法 
							douTotalInc = (doutempTota) * getAlgorithmProportion(item);
						}
					}
					// A child with its own children is passed its share rounded to 2 places, and
					// the recursion continues from there.
					mapReturnVal = clsCalculateIncome(item, mapReturnVal, YssD.round(douTotalInc, 2), datDate);
				} else {
					if (listChild.size() == -i) {
						for (String item2 : listChild) {
							if(!item.equalsIgnoreCase(item2)){
								if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "JZ", datDate);
								}else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {
									doutempInc = (doutempTota) * getNetProportion(item2, "FE", datDate);
								}else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item2))) {//固定金额取法:填报的修改量作为系数
									doutempInc = getAlgorithmProportion(item2);
								}else {
									doutempInc = (doutempTota) * getAlgorithmProportion(item2);
								}
								doutempDet -= YssD.round(doutempInc, 2);
							}
						}
					if (mapReturnVal == null) {
						mapReturnVal = new HashMap<String, Double>();
					}
					// This entry holds the total minus the rounded shares of its siblings, so the
					// siblings add up to the parent total.
					mapReturnVal.put(item,YssD.round(doutempDet, 2));
					} else { //实质的钱在这块处理
						if ("SYFP_JZ".equalsIgnoreCase(getIncomeAlgorithm(item))) {//资产净值取法
							douInc = (doutempTota) * getNetProportion(item, "JZ", datDate);
						} else if ("SYFP_FE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//份额取法
							douInc = (doutempTota) * getNetProportion(item, "FE", datDate);
						} else if ("SYFP_GSJE".equalsIgnoreCase(getIncomeAlgorithm(item))) {//固定金额取法:填报的修改量作为系数
							douInc = getAlgorithmProportion(item);
						} else {
							douInc = (doutempTota) * getAlgorithmProportion(item);
						}
						if (mapReturnVal == null) {
							mapReturnVal = new HashMap<String, Double>();
						}
						mapReturnVal.put(item, YssD.round(douInc, 2));
					}
				}
			}
		} else {
			if (mapReturnVal == null) {
				mapReturnVal = new HashMap<String, Double>();
			}
			mapReturnVal.put(strCode, douTotalInc);
		}
		return mapReturnVal;
	}
}
