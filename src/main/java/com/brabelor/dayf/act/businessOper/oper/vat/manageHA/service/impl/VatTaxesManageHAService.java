/*
 * Builds and saves VAT tax-management report rows for portfolios, one per portfolio and reporting
 * period, and rolls them up into a 合计 total row and a 本期申报 declaration row per manager and period.
 * doBusOper is the entry point and runs on one connection with auto-commit off. Without "allList"
 * it loads trade, income and surtax figures through the DAO and turns each portfolio into a row in
 * transToBean, skipping portfolio/period pairs already found by queryVatTaxManageInfo. With
 * "allList" it hands the posted rows to sumAllList, which merges them with addUpForVerifyReport
 * and derives the declaration row in getCurrentDeclarePojo. Both paths look up the previous
 * period's row to carry its deduction balances forward, and they stamp every new row through
 * addOtherFileInfo before insert.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao.VatTaxesMagageHADao;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao.VatTaxesMagageHASqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.pojo.VatTaxesMagageHA;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.service.IVatTaxesManageHAService;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Extends ServiceBus, which calls the query, queryCount and fillResultObject overrides below for
 * paged listing.
 */
public class VatTaxesManageHAService extends ServiceBus<VatTaxesManageHAService> implements IVatTaxesManageHAService {

	/**
	 * The single DAO behind every query, delete and insert here, and it also hands out the
	 * connection doBusOper commits.
	 */
	private VatTaxesMagageHADao vatManageDao = null;
	/**
	 * Levy rate used both as the 1 + rate divisor that strips tax from a gross amount and as the
	 * multiplier that yields the tax.
	 */
	private static final double rate = 0.03;

	/**
	 * Creates the DAO from the pool registered for UcoActivator with this module's SQL builder.
	 */
	public VatTaxesManageHAService() throws Exception {
		this.vatManageDao = new VatTaxesMagageHADao(
				YssDbPoolFactory
						.getInstance()
						.getDbPool(
								UcoActivator.class),
				new VatTaxesMagageHASqlBuilder());
		// Also stores the DAO in the inherited dao field, so code in ServiceBus works against the
		// same instance.
		this.dao = vatManageDao;
	}
	
	/**
	 * Listing queries go straight to the DAO; fillResultObject then pages the list it returns by
	 * hand.
	 */
	@Override
	protected List<BasePojo> query(HashMap<String, Object> paraMap,
			PageInation page,Class<?> clazz) {
		return vatManageDao.queryByConditionPage(paraMap,page,clazz);
	}

	@Override
	protected int queryCount(HashMap<String, Object> paraMap) {
		return vatManageDao.queryByConditionCount(paraMap);
	}

	@Override
	public String queryManagerByPort(String portCode) throws SQLException {
		return vatManageDao.queryManagerByPort(portCode);
	}

	@Override
	public VatTaxesMagageHA queryVatTaxManageLast(VatTaxesMagageHA taxPojo)
			throws Exception {
		return vatManageDao.queryVatTaxInfo(taxPojo);
	}

	/**
	 * Trims dataList in place down to the requested page, then fills queryRes with the data, two
	 * header keys, the page and a success flag.
	 */
	@Override
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList,
			int countAll, PageInation page,String menuId) throws Exception {
		if (page == null) {
			page = new PageInation();
		}else{
			// The total is taken before trimming, so it counts every row the query returned, not
			// just one page.
			page.setTotalNum(dataList.size());
		}
		//在这里手动进行分页
		int startIndex1 = page.getCurrPage() * page.getPageSize();
		int startIndex2 = (page.getCurrPage() - 1) * page.getPageSize();
		// Drops everything from the end of the current page onward; e.g. page 2 with size 10 keeps
		// indexes 0 to 19.
		for (int i = startIndex1; i < dataList.size();) {
			dataList.remove(i);
		}
		// Then removes the rows of earlier pages from the back: for page 2, size 10, it removes
		// indexes 9 down to 1 and finally index 0, leaving the ten rows of page 2.
		for (int i = startIndex2 - 1; i > 0; i--) {
			dataList.remove(i);
			if (i == 1) {
				dataList.remove(i - 1);
			}
		}

		queryRes.setDataList(dataList);
		
		// Header keys name the user and vocabulary data services, which the display conversion
		// uses to turn codes into labels.
		List<HeadKey> list = new ArrayList<HeadKey>();
		HeadKey userKey = new HeadKey();
		userKey.setServiceId("IUserDataService");
		HeadKey vocHeadKey = new HeadKey();
		vocHeadKey.setServiceId("IVocDataService");
		list.add(userKey);
		list.add(vocHeadKey);
		queryRes.setHeadKeyList(list);
		
		queryRes.setPage(page);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
		
		//设置显示标签
		this.setShowConvertAssemble(queryRes);
	}
	
	@Override
	public Map<String, String> getOrgInfo(String type)
			throws SQLException {
		return vatManageDao.getOrgInfo(type);
	}
	
	/**
     * json格式:
     * allList
     */
	@Override
	public String doBusOper(HashMap<String, String> paraMap)
			throws Exception {
		// Returns "Success" whether rows were written or not; any failure is rethrown as
		// DataAccessException, and the finally block always ends the transaction and releases the
		// connection.
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		List<VatTaxesMagageHA> datalist= new ArrayList<VatTaxesMagageHA>();
		VatTaxesMagageHA vatTaxesBook = null;
		try {
			 conn = vatManageDao.loadNewConnection();
			 // Auto-commit is switched off before bTrans is set, so the finally block knows a
			 // transaction is open until the commit step clears the flag again.
			 conn.setAutoCommit(bTrans);
			 bTrans = true;
			// "allList" selects the roll-up path; without it, rows are generated from ledger data.
			if (!paraMap.containsKey("allList")) {
				// 生成
				List<String> portList = new ArrayList<String>();
				// Portfolio codes arrive as one comma-separated string; an empty or absent value
				// leaves the list empty.
				String portCodes = paraMap.get("ARRAY_C_PORT_CODE");
				if (!StringUtil.IsNullOrEmpty(portCodes)) {
					portList = new ArrayList<String>(Arrays.asList(portCodes
							.split(",")));
				}
				// With a manager code, an empty list takes all of that manager's portfolios, and a
				// given list is cut down to the manager's portfolios; if the manager has none, the
				// given list is left as it is.
				if (paraMap.containsKey("C_MANAGE_CODE")) {
					String orgCode = paraMap.get("C_MANAGE_CODE");
					HashMap<String, String> portMap = vatManageDao
							.queryManagerPortInfo(conn, orgCode);
					if (portList.size() == 0) {
						portList.addAll(portMap.keySet());
					} else {
						if (portMap.size() > 0) {
							List<String> finishPortList = new ArrayList<String>();
							for (String port : portList) {
								if (portMap.containsKey(port)) {
									finishPortList.add(port);
								}
							}
							portList.clear();
							portList.addAll(finishPortList);
						}
					}
				}

				// Returning here still runs the finally block, which closes the open transaction
				// and the connection.
				if (portList.size() == 0) {
					return "Success";
				}
				String reportType = paraMap.get("C_REPORT_TYPE") == null ? null
						: paraMap.get("C_REPORT_TYPE");

				// Each comma-separated entry is one period written as begin|end in yyyy-MM-dd, and
				// the whole entry is also the value stored as C_TAXES_DATE.
				String reportTimes = paraMap.get("ARRAY_C_REPORT_TIME");

				String[] dates = reportTimes.split(",");

				String[] ports = new String[portList.size()];

				portList.toArray(ports);

				// Lookups covering all portfolios are loaded once, outside the period loop: the
				// manager of each portfolio, the portfolio+period keys already in the report
				// table, and the stored rows used to find previous periods.
				HashMap<String, String> portOrgMap = vatManageDao
						.queryManagerByPort(conn, ports);

				HashMap<String, String> auditVatManageMap = vatManageDao
						.queryVatTaxManageInfo(conn, ports, dates);

				HashMap<String, VatTaxesMagageHA> allPortManageInfo = vatManageDao
						.queryAllTaxManageInfoByPort(conn, ports);
				
				// Each period is handled on its own, so a portfolio can be skipped for one period
				// and generated for another.
				for (int i = 0; i < dates.length; i++) {
					// Works on a serialized copy because the loop below iterates portList, and
					// removing from the list being iterated would throw
					// ConcurrentModificationException.
					List<String> portListCopy = listDeepCopy(portList);
					for (String portCode : portList) {
						String key = portCode + dates[i];
						// Keys here are portCode followed straight by the period text, e.g. port
						// P1 with period "a|b" gives "P1a|b".
						if (auditVatManageMap.containsKey(key)) {
							portListCopy.remove(portCode);
						}
					}
					// If every portfolio already has a row for this period, no ledger queries run
					// for it.
					if (portListCopy.size() == 0) {
						continue;
					}

					String[] tempPorts = new String[portListCopy.size()];
					portListCopy.toArray(tempPorts);

					// [0]--开始日期|[1]结束日期
					String[] accDate = dates[i].split("\\|");

					// Both halves of the period must exist; an entry without "|" fails on
					// accDate[1] and the whole call is rolled into DataAccessException.
					Date beginDate = DateUtil.stringtoDate(accDate[0],
							"yyyy-MM-dd");
					Date endDate = DateUtil
							.stringtoDate(accDate[1], "yyyy-MM-dd");

					List<String> feeCodes = null;
					feeCodes = new ArrayList<String>();
					feeCodes.add(FeeConsts.ZZS_FJ_JY);
					feeCodes.add(FeeConsts.ZZS_FJ_DFJY);
					feeCodes.add(FeeConsts.ZZS_FJ_CJF);
					// Sums the three surtax fee codes for the remaining portfolios in this period;
					// transToBean reads them back by portfolio plus fee code.
					HashMap<String, Double> surtaxMoneyMap = vatManageDao
							.getValMoneyTotal(conn, tempPorts, beginDate,
									endDate, feeCodes,
									AccountItems.YFK_SF.name());
					// Trade and income figures are keyed by portfolio code; a portfolio missing
					// from either map gets zeros in transToBean.
					HashMap<String, VatJRBook> transBookMap = vatManageDao
							.queryTransBook(conn, tempPorts, beginDate, endDate);
					HashMap<String, VatDKBook> incomeBookMap = vatManageDao
							.queryIncomeBook(conn, tempPorts, beginDate, endDate);

					for (String port : tempPorts) {
						vatTaxesBook = new VatTaxesMagageHA();
						transToBean(port, dates[i], reportType, vatTaxesBook,
								portOrgMap, surtaxMoneyMap, transBookMap,
								incomeBookMap, allPortManageInfo);
						datalist.add(vatTaxesBook);
					}
				}

				// The delete gets the full port and date arrays, not just the ports built for each
				// period, and the insert runs on the same connection so both commit or roll back
				// together.
				vatManageDao.deleteVatTaxManageInfo(conn, ports, dates);
				vatManageDao.insert(datalist, conn);
			} else {
			//汇总生成
					List<VatTaxesMagageHA> allList = JsonUtil.toList(paraMap.get("allList"), VatTaxesMagageHA.class);
					// Roll-up path: the posted rows are parsed from JSON and merged; sumAllList
					// writes on this connection and does not commit.
					sumAllList(conn,allList);
			}
			
			// Commit, then turn auto-commit back on and clear bTrans, so the finally block sees no
			// open transaction.
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			// Every failure, including one from sumAllList, is wrapped with the generation-failed
			// message and the cause.
			throw new DataAccessException("生成增值税纳税管理报表失败："+ex.getMessage(), ex);
		} finally {
			// rs and pst are never assigned here, so only the transaction end and connection
			// release act on real objects.
			vatManageDao.closeResultSetFinal(rs);
			vatManageDao.closeStatementFinal(pst);
			vatManageDao.endTransFinal(conn, bTrans);
			vatManageDao.releaseConnection(conn);
		}
		
		return "Success";
	}

	/**
	 * 查询数据转化成pojo
	 * 
	 * @param portCode
	 * @param accDate
	 * @param reportType
	 * @param taxBook
	 * @param portOrgMap
	 * @param surtaxMoneyMap
	 * @param transBookMap
	 * @param incomeBookMap
	 * @param allPortManageInfo
	 * @throws Exception 
	 */
	private void transToBean(String portCode, String accDate,
			String reportType, VatTaxesMagageHA taxBook,
			HashMap<String, String> portOrgMap,
			HashMap<String, Double> surtaxMoneyMap,
			HashMap<String, VatJRBook> transBookMap,
			HashMap<String, VatDKBook> incomeBookMap,
			HashMap<String, VatTaxesMagageHA> allPortManageInfo) throws Exception {

		// Fills taxBook for one portfolio and period from the looked-up maps, derives the net,
		// deduction, tax, surtax and check amounts in a fixed order, because later formulas read
		// values set earlier on taxBook, and ends by stamping audit fields.
		taxBook.setC_PORT_CODE(portCode);
		taxBook.setC_REPORT_TYPE(reportType);
		taxBook.setC_TAXES_DATE(accDate);

		// 根据port查询管理人，没有查到的话默认为VocabularyConsts.Blank
		if (portOrgMap.containsKey(portCode)) {
			taxBook.setC_MANAGE_CODE(portOrgMap.get(portCode));
		} else {
			taxBook.setC_MANAGE_CODE(VocabularyConsts.Blank);
		}

		// Every ledger amount starts at zero, so a portfolio with no trade or income data still
		// yields a complete row.
		BigDecimal n_PORT_MONEY_Y = BigDecimal.ZERO;
		BigDecimal n_BASE_Y = BigDecimal.ZERO;
		BigDecimal n_TAX_ZR_Y = BigDecimal.ZERO;
		BigDecimal n_BASE_M = BigDecimal.ZERO;
		BigDecimal n_TAX_ZR_M = BigDecimal.ZERO;
		if (transBookMap.containsKey(portCode)) {
			VatJRBook vatJRBook = transBookMap.get(portCode);
			n_PORT_MONEY_Y = vatJRBook.getN_PORT_PRICE();
			n_BASE_Y = vatJRBook.getN_BASE();
			n_TAX_ZR_Y = vatJRBook.getN_TAX();
			n_BASE_M = vatJRBook.getN_BASE_BAL();
			n_TAX_ZR_M = vatJRBook.getN_TAX_BAL();
		}
		BigDecimal n_INTEREST_Y = BigDecimal.ZERO;
		BigDecimal n_TAX_DK_Y = BigDecimal.ZERO;
		BigDecimal n_INTEREST_M = BigDecimal.ZERO;
		BigDecimal n_TAX_DK_M = BigDecimal.ZERO;
		// Income data gives the accrued interest and its tax for the period (_Y) and the balance
		// figures (_M), which feed the *_FREE_DK fields further down.
		if (incomeBookMap.containsKey(portCode)) {
			VatDKBook vatDKBook = incomeBookMap.get(portCode);
			n_INTEREST_Y = vatDKBook.getN_INTEREST();
			n_TAX_DK_Y = vatDKBook.getN_TAX();
			n_INTEREST_M = vatDKBook.getN_INTEREST_BAL();
			n_TAX_DK_M = vatDKBook.getN_TAX_BAL();
		}
		// 主表字段:
		taxBook.setN_PORT_MONEY_ZR(n_PORT_MONEY_Y);
		/*
		 * N_PORT_MONEY_FREE_ZR=round[N_PORT_MONEY_ZR/(1+0.03),2]
		 */
		BigDecimal n_PORT_MONEY_FREE_ZR = YssD.roundD(
				YssD.divD(n_PORT_MONEY_Y, YssD.addD(1d, rate)), 2);
		// Per the formula comment, a gross amount of 1030.00 gives 1030 / 1.03 = 1000.00 here; the
		// same divisor is used for cost and base below.
		taxBook.setN_PORT_MONEY_FREE_ZR(n_PORT_MONEY_FREE_ZR);
		// N_PORT_COST_ZR = N_PORT_MONEY_ZR - N_BASE_ZR
		taxBook.setN_PORT_COST_ZR(YssD.subD(n_PORT_MONEY_Y, n_BASE_Y));
		/**
		 * N_PORT_COST_FREE_ZR = round[N_PORT_COST_ZR/(1+0.03),2]
		 */
		BigDecimal n_PORT_COST_FREE_ZR = YssD.roundD(YssD.divD(
				taxBook.getN_PORT_COST_ZR(), YssD.addD(1d, rate)), 2);
		// Cost is gross amount minus base, so gross 1030 with base 206 gives cost 824 and a
		// net-of-tax cost of 800.00.
		taxBook.setN_PORT_COST_FREE_ZR(n_PORT_COST_FREE_ZR);
		taxBook.setN_BASE_ZR(n_BASE_Y);
		/**
		 * N_BASE_FREE_NET_ZR = round[N_BASE_ZR/(1+0.03),2]
		 */
		BigDecimal n_BASE_FREE_NET_ZR = YssD.roundD(
				YssD.divD(taxBook.getN_BASE_ZR(), YssD.addD(1d, rate)), 2);
		taxBook.setN_BASE_FREE_NET_ZR(n_BASE_FREE_NET_ZR);
		taxBook.setN_TAX_ZR(n_TAX_ZR_Y);
		
		//上一期的纳税区间
		String lastBeginDay = "";
		String lastEndDay = "";
		//本期申报的开始和结束时间
		String[] currentDay = accDate.split("\\|");
		//根据申报类型计算上一期的日期
		if(reportType.equals("REPORT_MONTH")){
			//当前日期的上一个月份
			Date date = DateUtil.nextMonth(DateUtil.toDate(currentDay[0]), -1);
			lastBeginDay = DateUtil.dateToString(date, "yyyy-MM-dd");
			lastEndDay = DateUtil.dateToString(DateUtil.getLastNatureDayOnMonth(date), "yyyy-MM-dd");
		}else if(reportType.equals("REPORT_SEASON")){
			Date date = DateUtil.nextMonth(DateUtil.toDate(currentDay[0]), -3);
			lastBeginDay = DateUtil.dateToString(date, "yyyy-MM-dd");
			lastEndDay = DateUtil.dateToString(DateUtil.getLastNatureDayOnQuarter(date), "yyyy-MM-dd");
		}
		// Only REPORT_MONTH and REPORT_SEASON set a previous period; any other type leaves both
		// halves empty and the key is built from "|".
		String LastTaxDate = lastBeginDay+"|"+lastEndDay;
		// The date is swapped only so getUniQueKey builds the previous period's key from this row,
		// then put back at once, because the current period is what gets saved.
		taxBook.setC_TAXES_DATE(LastTaxDate);
		//获得上次的纳税管理的map的key
		String uniqueKey = vatManageDao.getUniQueKey(taxBook);
		//恢复原始的时间
		taxBook.setC_TAXES_DATE(accDate);
		//当前报表的 本期减扣金额扣除税额累计
		BigDecimal N_DEU_MONEY_TAX_LAST_ZR = BigDecimal.ZERO;
		//当前报表的 本期减扣金额累计	
		BigDecimal N_DEU_MONEY_LAST_ZR = BigDecimal.ZERO;
		// No stored row for the previous period means both carried-forward amounts stay zero.
		if(allPortManageInfo.containsKey(uniqueKey)){
			N_DEU_MONEY_TAX_LAST_ZR = allPortManageInfo.get(uniqueKey).getN_DEDU_MONEY_TAX_NEXT_ZR();
			N_DEU_MONEY_LAST_ZR = allPortManageInfo.get(uniqueKey).getN_DEDU_MONEY_NEXT_ZR();
		}
		/** 本期申报的 本期减扣金额扣除税额累计= 上次报表对应的 N_DEDU_MONEY_TAX_NEXT_ZR  */
		taxBook.setN_DEU_MONEY_TAX_LAST_ZR(N_DEU_MONEY_TAX_LAST_ZR);
		/**本期申报的 本期减扣金额累计 =  上次报表对应的 N_DEDU_MONEY_NEXT_ZR  */
		taxBook.setN_DEU_MONEY_LAST_ZR(N_DEU_MONEY_LAST_ZR);

		/* N_DEU_MONEY_ZR=MIN(本期金额，本期成本-本期减扣金额扣除税额累计) */
		BigDecimal n_DEU_MONEY_ZR = VATUtils.min(n_PORT_MONEY_Y, YssD.subD(
				taxBook.getN_PORT_COST_ZR(),
				taxBook.getN_DEU_MONEY_TAX_LAST_ZR()));
		// The deduction for this period is bounded by the gross amount and by cost less what was
		// carried forward from the previous period.
		taxBook.setN_DEU_MONEY_ZR(n_DEU_MONEY_ZR);
		/*
		 * N_SALE_MONEY_FREE_ZR=round[(N_PORT_MONEY_ZR-N_DEU_MONEY_ZR)/(1+0.03),2]
		 */
		BigDecimal n_SALE_MONEY_FREE_ZR = YssD.roundD(YssD.divD(YssD.subD(
				taxBook.getN_PORT_MONEY_ZR(), taxBook.getN_DEU_MONEY_ZR()), YssD
				.addD(1d, rate)), 2);
		taxBook.setN_SALE_MONEY_FREE_ZR(n_SALE_MONEY_FREE_ZR);
		/* N_SALE_MONEY_ZR=N_PORT_MONEY_ZR-N_DEU_MONEY_ZR */
		taxBook.setN_SALE_MONEY_ZR(YssD.subD(taxBook.getN_PORT_MONEY_ZR(),
				taxBook.getN_DEU_MONEY_ZR()));
		/* N_TAX_PAY_ZR=round[N_SALE_MONEY_FREE_ZR*0.03,2] */
		taxBook.setN_TAX_PAY_ZR(YssD.roundD(YssD.mulD(
				taxBook.getN_SALE_MONEY_FREE_ZR(), BigDecimal.valueOf(rate)),
				2));
		/*
		 * N_DEDU_MONEY_TAX_NEXT_ZR=MIN(0,(N_PORT_MONEY_ZR-N_PORT_COST_ZR)+N_DEU_MONEY_TAX_LAST_ZR
		 * )
		 */
		BigDecimal n_DEDU_MONEY_TAX_NEXT_ZR = YssD.addD(YssD.subD(
				taxBook.getN_PORT_MONEY_ZR(), taxBook.getN_PORT_COST_ZR()),
				taxBook.getN_DEU_MONEY_TAX_LAST_ZR());
		// Keeps the carried-forward amount at zero or below: gross 1030, cost 824 and nothing
		// carried in give 206, which is clamped to 0, while gross 800 and cost 824 give -24, which
		// is stored as is.
		if (n_DEDU_MONEY_TAX_NEXT_ZR.compareTo(BigDecimal.ZERO) > 0) {
			n_DEDU_MONEY_TAX_NEXT_ZR = BigDecimal.ZERO;
		}
		taxBook.setN_DEDU_MONEY_TAX_NEXT_ZR(n_DEDU_MONEY_TAX_NEXT_ZR);

		/*
		 * n_DEDU_MONEY_NEXT_ZR=round[(N_TAX_PAY_ZR/(1+0.03))*0.03,2]
		 */
		BigDecimal n_DEDU_MONEY_NEXT_ZR = YssD.roundD(YssD.mulD(YssD.divD(
				taxBook.getN_TAX_PAY_ZR(), YssD.addD(1d, rate)),
				BigDecimal.valueOf(rate)), 2);
		// Per the formula comment, a payable tax of 30.00 gives round(30 / 1.03 * 0.03, 2) = 0.87.
		taxBook.setN_DEDU_MONEY_NEXT_ZR(n_DEDU_MONEY_NEXT_ZR);
		// 待抵扣:
		taxBook.setN_INTEREST_DK(n_INTEREST_Y);
		taxBook.setN_TAX_DK(n_TAX_DK_Y);
		/* N_INTEREST_FREE_NET_DK = N_INTEREST_DK - N_TAX_DK */
		taxBook.setN_INTEREST_FREE_NET_DK(YssD.subD(
				taxBook.getN_INTEREST_DK(), taxBook.getN_TAX_DK()));
		/* N_DEDU_MONEY_DK=MIN(N_DEU_MONEY_ZR,(N_PORT_MONEY_ZR+N_INTEREST_DK)) */
		BigDecimal n_DEDU_MONEY_DK = VATUtils.min(
				taxBook.getN_DEU_MONEY_ZR(),
				YssD.addD(taxBook.getN_PORT_MONEY_ZR(),
						taxBook.getN_INTEREST_DK()));
		taxBook.setN_DEDU_MONEY_DK(n_DEDU_MONEY_DK);
		// Balance figures go into the *_FREE_* fields unchanged, and the two totals below add the
		// trade and income sides.
		taxBook.setN_BASE_FREE_ZR(n_BASE_M);
		taxBook.setN_TAX_FREE_ZR(n_TAX_ZR_M);
		taxBook.setN_INTEREST_FREE_DK(n_INTEREST_M);
		taxBook.setN_TAX_FREE_DK(n_TAX_DK_M);
		// 总计
		// N_BASE_FREE_TOTAL = N_BASE_FREE_ZR + N_INTEREST_FREE_DK
		taxBook.setN_BASE_FREE_TOTAL(YssD.addD(taxBook.getN_BASE_FREE_ZR(),
				taxBook.getN_INTEREST_FREE_DK()));
		// N_TAX_FREE_TOTAL = N_TAX_FREE_ZR + N_TAX_FREE_DK
		taxBook.setN_TAX_FREE_TOTAL(YssD.addD(taxBook.getN_TAX_FREE_ZR(),
				taxBook.getN_TAX_FREE_DK()));
		// 。。。附加业务字段
		double jyFj = 0.0;
		// Surtax keys are the portfolio code, the split mark and the fee code; a missing fee
		// leaves 0.0 instead of null.
		String jyfjkey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_JY;
		if (surtaxMoneyMap.containsKey(jyfjkey)) {
			jyFj = surtaxMoneyMap.get(jyfjkey);
		}
		taxBook.setN_FJ_JY(BigDecimal.valueOf(jyFj));

		double dfjy = 0.0;
		String dfjyKey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_DFJY;
		if (surtaxMoneyMap.containsKey(dfjyKey)) {
			dfjy = surtaxMoneyMap.get(dfjyKey);
		}
		taxBook.setN_FJ_DFJY(BigDecimal.valueOf(dfjy));

		double cjf = 0.0;
		String cjfKey = portCode + VocabularyConsts.splitMark + FeeConsts.ZZS_FJ_CJF;
		if (surtaxMoneyMap.containsKey(cjfKey)) {
			cjf = surtaxMoneyMap.get(cjfKey);
		}
		taxBook.setN_FJ_CJF(BigDecimal.valueOf(cjf));

		// Total VAT is payable tax plus income tax; the grand total adds the three surtaxes on
		// top.
		taxBook.setN_TAX_FJ(YssD.addD(taxBook.getN_TAX_PAY_ZR(),
				taxBook.getN_TAX_DK()));
		taxBook.setN_FJ_TOTAL(YssD.addD(
				YssD.addD(taxBook.getN_FJ_JY(), taxBook.getN_FJ_DFJY()),
				taxBook.getN_FJ_CJF()));
		taxBook.setN_TAX_TOTAL(YssD.addD(taxBook.getN_TAX_FJ(),
				taxBook.getN_FJ_TOTAL()));
		// 。。。校验字段:
		// 平仓损益差额校验
		taxBook.setN_PORT_MONEY_ZR_CHECK(YssD.subD(YssD.subD(
				taxBook.getN_PORT_MONEY_ZR(), taxBook.getN_PORT_COST_ZR()),taxBook.getN_BASE_ZR()));
		// Check fields hold the difference between a field and the value its formula gives from
		// the other fields, e.g. gross minus cost minus base; for this row's own figures most come
		// out at or near zero.
		taxBook.setN_PORT_MONEY_FREE_ZR_CHECK(YssD.subD(YssD.subD(
				taxBook.getN_PORT_MONEY_FREE_ZR(),
				taxBook.getN_PORT_COST_FREE_ZR()), taxBook.getN_BASE_FREE_NET_ZR()));
		BigDecimal n_SALE_MONEY_DIFF_ZR_CHECK = YssD.roundD(YssD.divD(taxBook.getN_BASE_ZR(), YssD
				.addD(1d, rate)), 2);
		// Recomputes the net base from N_BASE_ZR and subtracts the stored net base.
		taxBook.setN_SALE_MONEY_DIFF_ZR_CHECK(YssD.subD(n_SALE_MONEY_DIFF_ZR_CHECK,
				taxBook.getN_BASE_FREE_NET_ZR()));
		taxBook.setN_SALE_MONEY_TAXDIFF_ZR_CHECK(YssD.subD(
				YssD.subD(taxBook.getN_BASE_ZR(), taxBook.getN_TAX_ZR()),
				taxBook.getN_BASE_FREE_NET_ZR()));
		BigDecimal n_BASE_ZR_CHECK_TEMP = YssD.roundD(YssD.divD(taxBook.getN_BASE_ZR(), YssD
				.addD(1d, rate)), 2);
		BigDecimal n_BASE_ZR_CHECK = YssD.subD(YssD.roundD(YssD.mulD(
				n_BASE_ZR_CHECK_TEMP, BigDecimal.valueOf(rate)), 2),
				taxBook.getN_TAX_ZR());
		// Tax on the rounded net base at 3%, less the recorded base tax.
		taxBook.setN_BASE_ZR_CHECK(n_BASE_ZR_CHECK);
		BigDecimal n_TAX_ZR_CHECK = YssD.subD(YssD.roundD(YssD.mulD(
				taxBook.getN_BASE_FREE_NET_ZR(), BigDecimal.valueOf(rate)), 2),
				taxBook.getN_TAX_ZR());
		taxBook.setN_TAX_ZR_CHECK(n_TAX_ZR_CHECK);
		taxBook.setN_SALE_MONEY_ZR_CHECK(YssD.subD(YssD.subD(
				taxBook.getN_SALE_MONEY_ZR(), taxBook.getN_TAX_PAY_ZR()),
				taxBook.getN_SALE_MONEY_FREE_ZR()));
		BigDecimal n_OUTPUT_MONEY_ZR_CHECK = YssD.roundD(YssD.divD(taxBook.getN_SALE_MONEY_ZR(), YssD
				.addD(1d, rate)), 2);
		// 销项税额差额校验：
		taxBook.setN_OUTPUT_MONEY_ZR_CHECK(YssD.roundD(YssD.subD(
				n_OUTPUT_MONEY_ZR_CHECK, taxBook.getN_TAX_PAY_ZR()),2));
		taxBook.setN_TAX_FREE_DK_CHECK(YssD.subD(YssD.subD(
				taxBook.getN_INTEREST_DK(), taxBook.getN_TAX_DK()),
				taxBook.getN_INTEREST_FREE_NET_DK()));
		BigDecimal n_SALE_MONEY_DK_CHECK = YssD.roundD(YssD.divD(taxBook.getN_INTEREST_DK(), YssD
				.addD(1d, rate)), 2);
		taxBook.setN_SALE_MONEY_DK_CHECK(YssD.subD(n_SALE_MONEY_DK_CHECK,
				taxBook.getN_INTEREST_FREE_NET_DK()));
		BigDecimal n_OUTPUT_MONEY_DK_CHECK_TEMP = YssD.roundD(YssD.divD(taxBook.getN_INTEREST_DK(),
				YssD.addD(1d, rate)), 2);
		BigDecimal n_OUTPUT_MONEY_DK_CHECK = YssD.subD(YssD.roundD(YssD.mulD(
				n_OUTPUT_MONEY_DK_CHECK_TEMP, BigDecimal.valueOf(rate)), 2),
				taxBook.getN_TAX_DK());
		taxBook.setN_OUTPUT_MONEY_DK_CHECK(n_OUTPUT_MONEY_DK_CHECK);
		BigDecimal n_TAX_DK_CHECK = YssD.roundD(
				YssD.mulD(taxBook.getN_INTEREST_FREE_NET_DK(),
						BigDecimal.valueOf(rate)), 2);
		taxBook.setN_TAX_DK_CHECK(YssD.subD(n_TAX_DK_CHECK,
				taxBook.getN_TAX_DK()));
		BigDecimal n_BASE_FREE_ZR_CHECK_TEMP = YssD.roundD(YssD.divD(
				taxBook.getN_BASE_FREE_ZR(), YssD.addD(1d, rate)), 2);
		BigDecimal n_BASE_FREE_ZR_CHECK = YssD.subD(YssD.roundD(YssD.mulD(
				n_BASE_FREE_ZR_CHECK_TEMP, BigDecimal.valueOf(rate)), 2),
				taxBook.getN_TAX_FREE_ZR());
		taxBook.setN_BASE_FREE_ZR_CHECK(n_BASE_FREE_ZR_CHECK);
		BigDecimal n_INTEREST_FREE_DK_CHECK_TEMP = YssD.roundD(YssD.divD(
				taxBook.getN_INTEREST_FREE_DK(), YssD.addD(1d, rate)), 2);
		BigDecimal n_INTEREST_FREE_DK_CHECK = YssD.subD(YssD.roundD(YssD
				.mulD(n_INTEREST_FREE_DK_CHECK_TEMP, BigDecimal
						.valueOf(rate)), 2), taxBook.getN_TAX_FREE_DK());
		taxBook.setN_INTEREST_FREE_DK_CHECK(n_INTEREST_FREE_DK_CHECK);
		// 附加校验字段:
		BigDecimal n_FJ_CHECK_TEMP = YssD.roundD(
				YssD.mulD(YssD.addD(taxBook.getN_TAX_PAY_ZR(),
						taxBook.getN_TAX_DK()), BigDecimal.valueOf(rate)), 2);
		// Each surtax is checked against 3% of the total VAT, rounded to two places.
		taxBook
				.setN_FJ_JY_CHECK(YssD
						.subD(n_FJ_CHECK_TEMP, taxBook.getN_FJ_JY()));
		taxBook.setN_FJ_DFJY_CHECK(YssD.subD(n_FJ_CHECK_TEMP, taxBook
				.getN_FJ_DFJY()));
		taxBook.setN_FJ_CJF_CHECK(YssD.subD(n_FJ_CHECK_TEMP, taxBook
				.getN_FJ_CJF()));
		BigDecimal n_FJ_TOTAL_CHECK_TEMP = YssD.addD(taxBook.getN_FJ_JY(),
				taxBook.getN_FJ_DFJY());
		BigDecimal n_FJ_TOTAL_CHECK_TEMP1 = YssD.subD(taxBook.getN_FJ_CJF(),
				taxBook.getN_FJ_TOTAL());
		// Works out as JY + DFJY + CJF − N_FJ_TOTAL.
		taxBook.setN_FJ_TOTAL_CHECK(YssD.addD(n_FJ_TOTAL_CHECK_TEMP,
				n_FJ_TOTAL_CHECK_TEMP1));
		// 增值税合计差额校验：
		taxBook.setN_TAX_CHECK(YssD.subD(YssD.addD(taxBook.getN_TAX_PAY_ZR(),
				taxBook.getN_TAX_DK()), taxBook.getN_TAX_FJ()));
		taxBook.setN_TAX_TOTAL_CHECK(YssD.subD(YssD.addD(taxBook.getN_TAX_FJ(),
				taxBook.getN_FJ_TOTAL()), taxBook.getN_TAX_TOTAL()));
		// Per-portfolio rows carry no total carry-forward; only the declaration row built by
		// getCurrentDeclarePojo sets a value here.
		taxBook.setN_DEDU_MONEY_NEXT_TOTAL(BigDecimal.ZERO);

		// 。。。。添加其他字段信息
		addOtherFileInfo(taxBook);

	}
	
	/**
	 * Adds every amount and check field of addedBook into targetBook in place, and text fields
	 * other than C_RELA_CODE keep targetBook's values. sumAllList passes one of the posted rows as
	 * targetBook, so that object becomes the running total.
	 */
	public void addUpForVerifyReport(VatTaxesMagageHA targetBook,
			VatTaxesMagageHA addedBook) {

		targetBook.setN_PORT_MONEY_ZR(YssD.addD(targetBook.getN_PORT_MONEY_ZR(),
				addedBook.getN_PORT_MONEY_ZR()));
		targetBook.setN_PORT_MONEY_FREE_ZR(YssD.addD(
				targetBook.getN_PORT_MONEY_FREE_ZR(),
				addedBook.getN_PORT_MONEY_FREE_ZR()));
		targetBook.setN_PORT_COST_ZR(YssD.addD(targetBook.getN_PORT_COST_ZR(),
				addedBook.getN_PORT_COST_ZR()));
		targetBook.setN_PORT_COST_FREE_ZR(YssD.addD(
				targetBook.getN_PORT_COST_FREE_ZR(),
				addedBook.getN_PORT_COST_FREE_ZR()));
		targetBook.setN_BASE_ZR(YssD.addD(targetBook.getN_BASE_ZR(),
				addedBook.getN_BASE_ZR()));
		targetBook.setN_BASE_FREE_NET_ZR(YssD.addD(
				targetBook.getN_BASE_FREE_NET_ZR(),
				addedBook.getN_BASE_FREE_NET_ZR()));
		targetBook.setN_TAX_ZR(YssD
				.addD(targetBook.getN_TAX_ZR(), addedBook.getN_TAX_ZR()));
		targetBook.setN_DEU_MONEY_TAX_LAST_ZR(YssD.addD(
				targetBook.getN_DEU_MONEY_TAX_LAST_ZR(),
				addedBook.getN_DEU_MONEY_TAX_LAST_ZR()));
		targetBook.setN_DEU_MONEY_LAST_ZR(YssD.addD(
				targetBook.getN_DEU_MONEY_LAST_ZR(),
				addedBook.getN_DEU_MONEY_LAST_ZR()));
		targetBook.setN_DEU_MONEY_ZR(YssD.addD(targetBook.getN_DEU_MONEY_ZR(),
				addedBook.getN_DEU_MONEY_ZR()));
		targetBook.setN_SALE_MONEY_FREE_ZR(YssD.addD(
				targetBook.getN_SALE_MONEY_FREE_ZR(),
				addedBook.getN_SALE_MONEY_FREE_ZR()));
		targetBook.setN_SALE_MONEY_ZR(YssD.addD(targetBook.getN_SALE_MONEY_ZR(),
				addedBook.getN_SALE_MONEY_ZR()));
		targetBook.setN_TAX_PAY_ZR(YssD.addD(targetBook.getN_TAX_PAY_ZR(),
				addedBook.getN_TAX_PAY_ZR()));
		targetBook.setN_DEDU_MONEY_TAX_NEXT_ZR(YssD.addD(
				targetBook.getN_DEDU_MONEY_TAX_NEXT_ZR(),
				addedBook.getN_DEDU_MONEY_TAX_NEXT_ZR()));
		targetBook.setN_DEDU_MONEY_NEXT_ZR(YssD.addD(
				targetBook.getN_DEDU_MONEY_NEXT_ZR(),
				addedBook.getN_DEDU_MONEY_NEXT_ZR()));
		targetBook.setN_INTEREST_DK(YssD.addD(targetBook.getN_INTEREST_DK(),
				addedBook.getN_INTEREST_DK()));
		targetBook.setN_INTEREST_FREE_NET_DK(YssD.addD(
				targetBook.getN_INTEREST_FREE_NET_DK(),
				addedBook.getN_INTEREST_FREE_NET_DK()));
		targetBook.setN_TAX_DK(YssD.addD(targetBook.getN_TAX_DK(),
				addedBook.getN_TAX_DK()));
		targetBook.setN_DEDU_MONEY_DK(YssD.addD(targetBook.getN_DEDU_MONEY_DK(),
				addedBook.getN_DEDU_MONEY_DK()));
		targetBook.setN_BASE_FREE_ZR(YssD.addD(targetBook.getN_BASE_FREE_ZR(),
				addedBook.getN_BASE_FREE_ZR()));
		targetBook.setN_TAX_FREE_ZR(YssD.addD(targetBook.getN_TAX_FREE_ZR(),
				addedBook.getN_TAX_FREE_ZR()));
		targetBook.setN_INTEREST_FREE_DK(YssD.addD(
				targetBook.getN_INTEREST_FREE_DK(),
				addedBook.getN_INTEREST_FREE_DK()));
		targetBook.setN_TAX_FREE_DK(YssD.addD(targetBook.getN_TAX_FREE_DK(),
				addedBook.getN_TAX_FREE_DK()));
		targetBook.setN_BASE_FREE_TOTAL(YssD.addD(
				targetBook.getN_BASE_FREE_TOTAL(),
				addedBook.getN_BASE_FREE_TOTAL()));
		targetBook.setN_TAX_FREE_TOTAL(YssD.addD(
				targetBook.getN_TAX_FREE_TOTAL(),
				addedBook.getN_TAX_FREE_TOTAL()));
		targetBook.setN_FJ_JY(YssD.addD(targetBook.getN_FJ_JY(),
				addedBook.getN_FJ_JY()));
		targetBook.setN_FJ_DFJY(YssD.addD(targetBook.getN_FJ_DFJY(),
				addedBook.getN_FJ_DFJY()));
		targetBook.setN_FJ_CJF(YssD.addD(targetBook.getN_FJ_CJF(),
				addedBook.getN_FJ_CJF()));
		targetBook.setN_TAX_FJ(YssD.addD(targetBook.getN_TAX_FJ(),
				addedBook.getN_TAX_FJ()));
		targetBook.setN_FJ_TOTAL(YssD.addD(targetBook.getN_FJ_TOTAL(),
				addedBook.getN_FJ_TOTAL()));
		targetBook.setN_TAX_TOTAL(YssD.addD(targetBook.getN_TAX_TOTAL(),
				addedBook.getN_TAX_TOTAL()));

		// Check fields are summed as well, so the total row's checks are the sum of the
		// per-portfolio differences rather than checks worked out again on the totals.
		targetBook.setN_PORT_MONEY_ZR_CHECK(YssD.addD(
				targetBook.getN_PORT_MONEY_ZR_CHECK(),
				addedBook.getN_PORT_MONEY_ZR_CHECK()));
		targetBook.setN_PORT_MONEY_FREE_ZR_CHECK(YssD.addD(
				targetBook.getN_PORT_MONEY_FREE_ZR_CHECK(),
				addedBook.getN_PORT_MONEY_FREE_ZR_CHECK()));
		targetBook.setN_SALE_MONEY_DIFF_ZR_CHECK(YssD.addD(
				targetBook.getN_SALE_MONEY_DIFF_ZR_CHECK(),
				addedBook.getN_SALE_MONEY_DIFF_ZR_CHECK()));
		targetBook.setN_SALE_MONEY_TAXDIFF_ZR_CHECK(YssD.addD(
				targetBook.getN_SALE_MONEY_TAXDIFF_ZR_CHECK(),
				addedBook.getN_SALE_MONEY_TAXDIFF_ZR_CHECK()));
		targetBook.setN_BASE_ZR_CHECK(YssD.addD(
				targetBook.getN_BASE_ZR_CHECK(), addedBook.getN_BASE_ZR_CHECK()));
		targetBook.setN_TAX_ZR_CHECK(YssD.addD(targetBook.getN_TAX_ZR_CHECK(),
				addedBook.getN_TAX_ZR_CHECK()));
		targetBook.setN_SALE_MONEY_ZR_CHECK(YssD.addD(
				targetBook.getN_SALE_MONEY_ZR_CHECK(),
				addedBook.getN_SALE_MONEY_ZR_CHECK()));
		targetBook.setN_OUTPUT_MONEY_ZR_CHECK(YssD.addD(
				targetBook.getN_OUTPUT_MONEY_ZR_CHECK(),
				addedBook.getN_OUTPUT_MONEY_ZR_CHECK()));
		targetBook.setN_TAX_FREE_DK_CHECK(YssD.addD(
				targetBook.getN_TAX_FREE_DK_CHECK(),
				addedBook.getN_TAX_FREE_DK_CHECK()));
		targetBook.setN_SALE_MONEY_DK_CHECK(YssD.addD(
				targetBook.getN_SALE_MONEY_DK_CHECK(),
				addedBook.getN_SALE_MONEY_DK_CHECK()));
		targetBook.setN_OUTPUT_MONEY_DK_CHECK(YssD.addD(
				targetBook.getN_OUTPUT_MONEY_DK_CHECK(),
				addedBook.getN_OUTPUT_MONEY_DK_CHECK()));
		targetBook.setN_TAX_DK_CHECK(YssD.addD(targetBook.getN_TAX_DK_CHECK(),
				addedBook.getN_TAX_DK_CHECK()));
		targetBook.setN_BASE_FREE_ZR_CHECK(YssD.addD(
				targetBook.getN_BASE_FREE_ZR_CHECK(),
				addedBook.getN_BASE_FREE_ZR_CHECK()));
		targetBook.setN_INTEREST_FREE_DK_CHECK(YssD.addD(
				targetBook.getN_INTEREST_FREE_DK_CHECK(),
				addedBook.getN_INTEREST_FREE_DK_CHECK()));
		targetBook.setN_FJ_JY_CHECK(YssD.addD(targetBook.getN_FJ_JY_CHECK(),
				addedBook.getN_FJ_JY_CHECK()));
		targetBook.setN_FJ_DFJY_CHECK(YssD.addD(targetBook.getN_FJ_DFJY_CHECK(),
				addedBook.getN_FJ_DFJY_CHECK()));
		targetBook.setN_FJ_CJF_CHECK(YssD.addD(targetBook.getN_FJ_CJF_CHECK(),
				addedBook.getN_FJ_CJF_CHECK()));
		targetBook.setN_FJ_TOTAL_CHECK(YssD.addD(
				targetBook.getN_FJ_TOTAL_CHECK(),
				addedBook.getN_FJ_TOTAL_CHECK()));
		targetBook.setN_TAX_CHECK(YssD.addD(targetBook.getN_TAX_CHECK(),
				addedBook.getN_TAX_CHECK()));
		targetBook.setN_TAX_TOTAL_CHECK(YssD.addD(
				targetBook.getN_TAX_TOTAL_CHECK(),
				addedBook.getN_TAX_TOTAL_CHECK()));
		targetBook.setN_DEDU_MONEY_NEXT_TOTAL(YssD.addD(
				targetBook.getN_DEDU_MONEY_NEXT_TOTAL(),
				addedBook.getN_DEDU_MONEY_NEXT_TOTAL()));

		// Collects the merged portfolio codes: the first merge gives "A,B", the next "A,B,C". A
		// total built from one row never gets here, so it keeps that row's own C_RELA_CODE.
		String relaCode = targetBook.getC_RELA_CODE();
		if (StringUtil.IsNullOrEmpty(relaCode)) {
			relaCode = targetBook.getC_PORT_CODE() + VocabularyConsts.comma
					+ addedBook.getC_PORT_CODE();
		} else {
			relaCode = relaCode + VocabularyConsts.comma
					+ addedBook.getC_PORT_CODE();
		}
		targetBook.setC_RELA_CODE(relaCode);
	}

	/**
	 * 生成本期申报报表
	 * 
	 * @param sumBook
	 * @param lastCurrentMap
	 * @return
	 * @throws Exception 
	 */
	public VatTaxesMagageHA getCurrentDeclarePojo(
			VatTaxesMagageHA sumBook,
			HashMap<String, VatTaxesMagageHA> lastCurrentMap) throws Exception {
		
		// 生成本期申报纳税管理pojo
		VatTaxesMagageHA currentPojo = new VatTaxesMagageHA();
		// Builds an unsaved 本期申报 row from a 合计 row: the gross and cost figures are floored at
		// zero, the tax and carry-forward fields are worked out again from those, the income
		// fields are copied, and the previous period's balances are read from lastCurrentMap.
		currentPojo.setC_PORT_CODE("本期申报");
		currentPojo.setC_REPORT_TYPE(sumBook.getC_REPORT_TYPE());
		currentPojo.setC_MANAGE_CODE(sumBook.getC_MANAGE_CODE());
		currentPojo.setC_TAXES_DATE(sumBook.getC_TAXES_DATE());
		// The data flag set here is set again to the same constant by addOtherFileInfo at the end.
		currentPojo.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);

		/*
		 * 如果合计的值不大于零，则存储0.
		 */
		/* N_PORT_MONEY_ZR=N_PORT_MONEY_ZR */
		currentPojo
				.setN_PORT_MONEY_ZR(sumBook.getN_PORT_MONEY_ZR().doubleValue() > 0 ? sumBook
						.getN_PORT_MONEY_ZR()
						: BigDecimal.ZERO);
		/* N_PORT_MONEY_FREE_ZR=N_PORT_MONEY_FREE_ZR */
		currentPojo
				.setN_PORT_MONEY_FREE_ZR(sumBook
						.getN_PORT_MONEY_FREE_ZR().doubleValue() > 0 ? sumBook
						.getN_PORT_MONEY_FREE_ZR()
						: BigDecimal.ZERO);
		/* N_PORT_COST_ZR=N_PORT_COST_ZR */
		currentPojo
				.setN_PORT_COST_ZR(sumBook
						.getN_PORT_COST_ZR().doubleValue() > 0 ? sumBook
						.getN_PORT_COST_ZR()
						: BigDecimal.ZERO);
		/* N_PORT_COST_FREE_ZR=N_PORT_COST_FREE_ZR */
		currentPojo.setN_PORT_COST_FREE_ZR(sumBook
				.getN_PORT_COST_FREE_ZR().doubleValue() > 0 ? sumBook
				.getN_PORT_COST_FREE_ZR() : BigDecimal.ZERO);
		/* N_BASE_FREE_NET_ZR=N_PORT_MONEY_FREE_ZR-N_PORT_COST_FREE_ZR */
		currentPojo.setN_BASE_FREE_NET_ZR(YssD.subD(currentPojo
				.getN_PORT_MONEY_FREE_ZR(), currentPojo
				.getN_PORT_COST_FREE_ZR()));
		/* N_TAX_ZR=round[N_BASE_FREE_NET_ZR*0.03,2] */
		currentPojo.setN_TAX_ZR(YssD.roundD(YssD.mulD(currentPojo
				.getN_BASE_FREE_NET_ZR(), BigDecimal.valueOf(rate)), 2));
		/* N_DEU_MONEY_TAX_LAST_ZR=上次申报.N_DEDU_MONEY_TAX_NEXT_ZR，默认0 */
		//当前报表的 本期减扣金额扣除税额累计
		BigDecimal N_DEU_MONEY_TAX_LAST_ZR = BigDecimal.ZERO;
		//当前报表的 本期减扣金额累计	
		BigDecimal N_DEU_MONEY_LAST_ZR = BigDecimal.ZERO;
		
		
		// Same previous-period rule as in transToBean: one month back for REPORT_MONTH, three
		// months back to the end of that quarter for REPORT_SEASON, and empty for any other type.
		String lastBeginDay = "";
		String lastEndDay = "";
		String[] currentDay = sumBook.getC_TAXES_DATE().split("\\|");
		//根据申报类型计算上一期的日期
		if(sumBook.getC_REPORT_TYPE().equals("REPORT_MONTH")){
			//当前日期的上一个月份
			Date date = DateUtil.nextMonth(DateUtil.toDate(currentDay[0]), -1);
			lastBeginDay = DateUtil.dateToString(date, "yyyy-MM-dd");
			lastEndDay = DateUtil.dateToString(DateUtil.getLastNatureDayOnMonth(date), "yyyy-MM-dd");
		}else if(sumBook.getC_REPORT_TYPE().equals("REPORT_SEASON")){
			Date date = DateUtil.nextMonth(DateUtil.toDate(currentDay[0]), -3);
			lastBeginDay = DateUtil.dateToString(date, "yyyy-MM-dd");
			lastEndDay = DateUtil.dateToString(DateUtil.getLastNatureDayOnQuarter(date), "yyyy-MM-dd");
		}
		String accDate = sumBook.getC_TAXES_DATE();
		String LastTaxDate = lastBeginDay+"|"+lastEndDay;
		// sumBook's date is changed only while its key is built; it may be an existing audited row
		// from the posted list, so it must be put back before anything else reads it.
		sumBook.setC_TAXES_DATE(LastTaxDate);
		//获得上次的纳税管理的map的key
		String uniqueKey = vatManageDao.getUniQueKey(sumBook);
		//恢复原始的时间
		sumBook.setC_TAXES_DATE(accDate);
		
		// Unlike transToBean, the previous row comes from lastCurrentMap, which sumAllList loads
		// with a null port filter.
		if(lastCurrentMap.containsKey(uniqueKey)){
			//当前报表的 本期减扣金额扣除税额累计
			 N_DEU_MONEY_TAX_LAST_ZR = lastCurrentMap.get(uniqueKey).getN_DEDU_MONEY_TAX_NEXT_ZR();
			//当前报表的 本期减扣金额累计	
			 N_DEU_MONEY_LAST_ZR = lastCurrentMap.get(uniqueKey).getN_DEDU_MONEY_NEXT_ZR();
		}
		//赋值
		currentPojo.setN_DEU_MONEY_TAX_LAST_ZR(N_DEU_MONEY_TAX_LAST_ZR);
		/* N_DEU_MONEY_LAST_ZR=上次申报.N_DEDU_MONEY_NEXT_ZR，默认0 */
		currentPojo.setN_DEU_MONEY_LAST_ZR(N_DEU_MONEY_LAST_ZR);
		/* N_DEU_MONEY_ZR=MIN(N_PORT_MONEY_ZR,N_PORT_COST_ZR-N_DEU_MONEY_TAX_LAST_ZR) */
		currentPojo.setN_DEU_MONEY_ZR(VATUtils.min(currentPojo.getN_PORT_MONEY_ZR(), YssD.subD(
				currentPojo.getN_PORT_COST_ZR(), currentPojo.getN_DEU_MONEY_TAX_LAST_ZR())));
		/*
		 * N_SALE_MONEY_ZR=round((N_PORT_MONEY_ZR-N_DEU_MONEY_ZR)/(1+0.03),2)
		 */
		currentPojo.setN_SALE_MONEY_ZR(YssD.roundD(YssD.divD(YssD.subD(currentPojo
				.getN_PORT_MONEY_ZR(), currentPojo.getN_DEU_MONEY_ZR()), YssD
				.addD(1d, rate)), 2));
		/* N_TAX_PAY_ZR=round[N_SALE_MONEY_ZR*0.03,2] */
		currentPojo.setN_TAX_PAY_ZR(YssD.roundD(
				YssD.mulD(currentPojo.getN_SALE_MONEY_ZR(), BigDecimal
						.valueOf(rate)), 2));
		/*
		 * N_DEDU_MONEY_TAX_NEXT_ZR=MIN(0,(N_PORT_MONEY_ZR-N_PORT_COST_ZR)+N_DEU_MONEY_TAX_LAST_ZR)
		 */
		BigDecimal tempValue = YssD.addD(YssD.subD(currentPojo
				.getN_PORT_MONEY_ZR(), currentPojo.getN_PORT_COST_ZR()),
				currentPojo.getN_DEU_MONEY_TAX_LAST_ZR());
		// Same clamp as for portfolio rows: the carried-forward amount is never positive. Below,
		// N_SALE_MONEY_ZR already has the tax taken out, so gross 1030 with a deduction of zero
		// gives 1000.00, tax 30.00 and a next deduction of 0.87.
		if (tempValue.compareTo(BigDecimal.ZERO) > 0) {
			tempValue = BigDecimal.ZERO;
		}
		currentPojo.setN_DEDU_MONEY_TAX_NEXT_ZR(tempValue);
		/*
		 * N_DEDU_MONEY_NEXT_ZR=round[(N_TAX_PAY_ZR/(1+0.03))*0.03,2]
		 */
		currentPojo.setN_DEDU_MONEY_NEXT_ZR(YssD.roundD(YssD.mulD(YssD.divD(
				currentPojo.getN_TAX_PAY_ZR(), YssD.addD(1d, rate)),
				BigDecimal.valueOf(rate)), 2));
		// N_INTEREST_DK=N_INTEREST_DK
		currentPojo.setN_INTEREST_DK(sumBook.getN_INTEREST_DK());
		// N_INTEREST_FREE_NET_DK=N_INTEREST_FREE_NET_DK
		currentPojo.setN_INTEREST_FREE_NET_DK(sumBook
				.getN_INTEREST_FREE_NET_DK());
		// N_TAX_DK=N_TAX_DK
		currentPojo.setN_TAX_DK(sumBook.getN_TAX_DK());
		/*
		 * N_DEDU_MONEY_DK=MIN(N_DEU_MONEY_ZR,(N_PORT_MONEY_ZR+N_INTEREST_DK))
		 */
		currentPojo.setN_DEDU_MONEY_DK(VATUtils.min(currentPojo
				.getN_DEU_MONEY_ZR(), YssD.addD(currentPojo
				.getN_PORT_MONEY_ZR(), currentPojo.getN_INTEREST_DK())));
		/*
		 * N_DEDU_MONEY_NEXT_TOTAL=N_DEDU_MONEY_NEXT_ZR-合计.N_DEDU_MONEY_NEXT_ZR-合计.N_TAX_PAY_ZR
		 */
		currentPojo.setN_DEDU_MONEY_NEXT_TOTAL(YssD.subD(YssD.subD(currentPojo
				.getN_DEDU_MONEY_NEXT_ZR(), sumBook.getN_DEDU_MONEY_NEXT_ZR()),
				sumBook.getN_TAX_PAY_ZR()));
		// C_RELA_CODE=C_RELA_CODE,进行赋值
		currentPojo.setC_RELA_CODE(sumBook.getC_RELA_CODE());

		// 。。。设置其他字段信息
		addOtherFileInfo(currentPojo);

		// The row is returned unsaved; sumAllList adds it to its insert list.
		return currentPojo;

	}

	/**
	 * 通过汇总，生成 合计和本期申报重算
	 * 
	 * @param conn
	 * @param allList
	 * @throws Exception 
	 */
	public void sumAllList(Connection conn, List<VatTaxesMagageHA> allList) throws Exception {

		// 存储汇总后的报表数据
		HashMap<String, VatTaxesMagageHA> sumMap = new HashMap<String, VatTaxesMagageHA>();

		// Rows whose port code is one of these two labels, in any letter case, are treated as
		// existing roll-up rows; every other posted row is a portfolio row to be summed.
		String sumSign = "合计";
		String currentSign = "本期申报";

		// 存储已存在的合计和本期申报数据
		HashMap<String, HashMap<String, VatTaxesMagageHA>> existsMap = new HashMap<String, HashMap<String, VatTaxesMagageHA>>();

		// 存储需要删除的数据
		List<VatTaxesMagageHA> needDeleteList = new ArrayList<VatTaxesMagageHA>();
		// 存储新增的合计，本期申报数据
		LinkedList<VatTaxesMagageHA> needInsertList = new LinkedList<VatTaxesMagageHA>();

		try {
			// Loaded once before the loop so each getCurrentDeclarePojo call can find the previous
			// period's balances.
			HashMap<String,VatTaxesMagageHA> lastCurrentMap = vatManageDao.queryAllTaxManageInfoByPort(conn, null);
			// Splits the posted rows: existing roll-up rows are grouped by manager + period +
			// C_RELA_CODE, and portfolio rows are summed by manager + period.
			for (VatTaxesMagageHA book : allList) {
				String glrCode = book.getC_MANAGE_CODE();
				String time = book.getC_TAXES_DATE();
				if (book.getC_PORT_CODE().equalsIgnoreCase(sumSign)
						|| book.getC_PORT_CODE().equalsIgnoreCase(currentSign)) {
					// C_RELA_CODE is part of the key, so an existing roll-up row only matches a
					// new total that was merged from the same portfolio codes in the same order.
					String uniqueKey = glrCode + time + book.getC_RELA_CODE();
					if (!existsMap.containsKey(uniqueKey)) {
						HashMap<String, VatTaxesMagageHA> temMap = new HashMap<String, VatTaxesMagageHA>();
						if (!temMap.containsKey(book.getC_PORT_CODE())) {
							temMap.put(book.getC_PORT_CODE(), book);
							existsMap.put(uniqueKey, temMap);
						}
					} else {
						// Only the first posted row for each label is kept; later duplicates under
						// the same key are ignored.
						if (!existsMap.get(uniqueKey).containsKey(
								book.getC_PORT_CODE())) {
							existsMap.get(uniqueKey).put(book.getC_PORT_CODE(),
									book);
						}
					}
				} else {
					String uniqueKey = glrCode + time;
					// The first portfolio row for a key is stored itself and later rows are added
					// into it, so that posted object is changed and later saved as the total.
					if (!sumMap.containsKey(uniqueKey)) {
						sumMap.put(uniqueKey, book);
					} else {
						addUpForVerifyReport(sumMap.get(uniqueKey), book);
					}
				}
			}

			// 重新计算 合计 与 本期申报

			for (Map.Entry<String, VatTaxesMagageHA> entry : sumMap.entrySet()) {
				// 合计重算，只是组合代码改为合计，其他不变即可，设置后 本期申报根据 合计申报生成
				entry.getValue().setC_PORT_CODE(sumSign);
				// Stamping resets the new total's audit state to 0 and sets the current user and
				// time.
				addOtherFileInfo(entry.getValue());

				// Uses the same key layout as existsMap: manager + period + merged portfolio
				// codes.
				String uniqueKey = entry.getKey() + entry.getValue().getC_RELA_CODE();

				// 已存在合计或本期申报时，未审核的删除后重新生成
				if (existsMap.containsKey(uniqueKey)) {
					// An existing 合计 is replaced only while unaudited (audit state 0); an audited
					// one is kept, and no new total is inserted.
					if (existsMap.get(uniqueKey).containsKey(sumSign)) {
						VatTaxesMagageHA sumBook = existsMap.get(uniqueKey)
								.get(sumSign);
						if (sumBook.getAuditState() == 0) {
							needDeleteList.add(sumBook);
							needInsertList.add(entry.getValue());
						}
					} else {
						// A 本期申报 exists without a 合计, so the new total is inserted.
						needInsertList.add(entry.getValue());
					}

					// An unaudited 本期申报 is rebuilt from the new total when the old total was
					// unaudited or missing, and from the audited old total otherwise; an audited
					// 本期申报 is left untouched.
					if (existsMap.get(uniqueKey).containsKey(currentSign)) {
						VatTaxesMagageHA current = existsMap.get(uniqueKey)
								.get(currentSign);
						if (current.getAuditState() == 0) {
							needDeleteList.add(current);
							if (existsMap.get(uniqueKey).containsKey(sumSign)) {
								VatTaxesMagageHA sumBook = existsMap.get(uniqueKey)
										.get(sumSign);
								if (sumBook.getAuditState() == 0) {
									sumBook = entry.getValue();
								}

								VatTaxesMagageHA currentBook = getCurrentDeclarePojo(
										sumBook,lastCurrentMap);
								needInsertList.add(currentBook);
							} else {
								VatTaxesMagageHA currentBook = getCurrentDeclarePojo(
										entry.getValue(),lastCurrentMap);
								needInsertList.add(currentBook);
							}
						}
					} else {
						// No 本期申报 exists yet, so one is built on the same rule: from the audited
						// old total if there is one, else from the new total.
						if (existsMap.get(uniqueKey).containsKey(sumSign)) {
							VatTaxesMagageHA sumBook = existsMap.get(uniqueKey)
									.get(sumSign);
							if (sumBook.getAuditState() == 0) {
								sumBook = entry.getValue();
							} 
							VatTaxesMagageHA currentBook = getCurrentDeclarePojo(
									sumBook,lastCurrentMap);
							needInsertList.add(currentBook);
						} else {
							VatTaxesMagageHA currentBook = getCurrentDeclarePojo(
									entry.getValue(),lastCurrentMap);
							needInsertList.add(currentBook);
						}
					}
				} else {
					// 如果不存在，直接生成对应的 合计 本期申报
					VatTaxesMagageHA currentBook = getCurrentDeclarePojo(
							entry.getValue(),lastCurrentMap);
					// Nothing existed for this key, so the new total and its declaration are both
					// inserted, the total first.
					needInsertList.add(entry.getValue());
					needInsertList.add(currentBook);
				}

			}

			// Deletes run before inserts, so a replaced row is gone before its successor is
			// written; both stay in doBusOper's uncommitted transaction.
			if (needDeleteList.size() > 0) {
				vatManageDao.deleteByIds(needDeleteList, conn);
			}
			if (needInsertList.size() > 0) {
				vatManageDao.insert(needInsertList, conn);
			}
		} catch (Exception e) {
			// Failures are wrapped here with the roll-up message, and doBusOper wraps them once
			// more.
			throw new DataAccessException("汇总生成增值税纳税管理报表失败："+e.getMessage(), e);
		}
	}

	/**
	 * Copies a list by writing it through Java serialization and reading it back, so the result
	 * shares no objects with src; every element must be Serializable or writeObject throws.
	 */
	public static <T> List<T> listDeepCopy(List<T> src) throws IOException,
			ClassNotFoundException {
		// 获取字节输出流
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// 获取对象输出流
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		// 将src写入对象流中
		out.writeObject(src);

		// 通过字节数组获取字节输入流
		ByteArrayInputStream byteIn = new ByteArrayInputStream(
				byteOut.toByteArray());
		// 获取对象输入流
		ObjectInputStream in = new ObjectInputStream(byteIn);
		// 返回深度复制后新的对象dest
		@SuppressWarnings("unchecked")
		List<T> dest = (List<T>) in.readObject();
		// The cast is unchecked; the result is whatever list type was serialized, holding new
		// copies of the elements.
		return dest;
	}
	
	/**
	 * Stamps a row for saving: unaudited, current user as modifier and operator, current time as
	 * both modify and audit time, and the DATA_IDF_Z flag.
	 */
	private void addOtherFileInfo(VatTaxesMagageHA taxBook) {

		// Audit state 0 is the value sumAllList treats as replaceable, so every row written here
		// can be regenerated until it is audited.
		taxBook.setAuditState(0);
		/* modifier字段 */
		taxBook.setModifier(ContextFactory.getContext().getUserCode());
		/* modifyDate字段 */
		taxBook.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		/* auditDate字段 */
		taxBook.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		/* operator字段 */
		taxBook.setOperator(ContextFactory.getContext().getUserCode());
		// Overwrites any data flag set earlier, so every stamped row carries the same flag.
		taxBook.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);
	}
}
