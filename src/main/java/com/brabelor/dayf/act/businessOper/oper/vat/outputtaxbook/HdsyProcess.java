/*
 * Computes one day's output-VAT book entries for a portfolio under the merged profit-and-loss
 * method. hdsyBookOper loads yesterday's and today's books and matches them by a key of four
 * account codes. It accumulates each book's base balance and derives the day's tax as the increase
 * over yesterday's tax balance. It also carries forward yesterday's books that have no entry
 * today. setValMoney is run afterwards on the returned map to fill in the valuation amount and the
 * account balance.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 销项税台账-合并损益
 */
public class HdsyProcess extends AbEntityOper {

	/**
	 * Replaced on every hdsyBookOper call.
	 */
	private VatOutputBookDao vatDao = null;
	
	/**
	 * 合并损益方式的模拟运行组合
	 */
	private String simulatePort = null;

	/** 
	 * <p>构造方法</p>
	 * @param port
	 * @param accDate
	 */
	public HdsyProcess(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 处理合并损益
	 * 
	 * @param transfer
	 * @return
	 * @throws Exception
	 */
	public LinkedHashMap<String, VatJRBook> hdsyBookOper(VATPlanGene transfer) throws Exception {

		// The simulation settings are applied only when simulatePort is non-empty, so
		// setSimulatePort must be called before this method.
		vatDao = new VatOutputBookDao(getDbConn());
		if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
			vatDao.setSimulation(true);
			vatDao.setSimulatePort(simulatePort);
		}
		// 计提税率为百分比 所以要除以100
		BigDecimal rate = YssD.divD(transfer.getHdsyTaxRate(), 100.0);
		// 免个别偏离税算法
		String taxAlgo = transfer.getTaxAlgo();
		// 上一条记录的余额
		List<VatJRBook> lastBookList = vatDao.queryLastHdsyBooks(port, accDate);
		List<VatJRBook> todayBookList = vatDao.queryTodayHdsyBooks(port, accDate);

		LinkedHashMap<String, VatJRBook> lastBookMap = buildHdsyBookMap(lastBookList);
		// 上一天存在而今天不存在的记录
		List<VatJRBook> lastExistList = getLastExistBookList(lastBookMap, todayBookList);
		
		// Rounding scale used by calcHdsyTax.
		int point = 30;
		// 按证券明细时取2位小数 否则取30位
		if (VocabularyConsts.SEC_DETA.equals(transfer.getTaxAlgoDeta())) {
			point = 2;
		}
		// Only the books queried for today are recalculated here. The carried-over books were
		// already reset by getLastExistBookList and keep yesterday's balances.
		setBookListMoney(todayBookList, lastBookMap, rate, taxAlgo, point);
		// 把昨日存在今日不存在的账本也加回到今日的数据里
		todayBookList.addAll(lastExistList);

		// The map holds clones, with today's keys first and then the carried-over keys.
		return buildHdsyBookMap(todayBookList);
	}

	/**
	 * 昨日存在今日不存在的科目
	 * 
	 * @param lastBookMap
	 * @param todayBookList
	 * @return
	 */
	private List<VatJRBook> getLastExistBookList(HashMap<String, VatJRBook> lastBookMap,
			List<VatJRBook> todayBookList) {
		List<VatJRBook> existBookList = new ArrayList<VatJRBook>();
		HashMap<String, VatJRBook> todayBookMap = buildHdsyBookMap(todayBookList);
		VatJRBook tempBook = null;
		for (String key : lastBookMap.keySet()) {
			// 如果今日账本数据里不包括昨日存在的key
			if (!todayBookMap.containsKey(key)) {
				tempBook = lastBookMap.get(key);
				// Books of type XXS_JZ are not carried forward.
				if (!VocabularyConsts.XXS_JZ.equals(tempBook.getC_TAX_TYPE())) {
					// 把昨日账本的数据重置下
					this.reSetLastBook(tempBook);
					existBookList.add(lastBookMap.get(key));
				}
			}
		}
		return existBookList;
	}

	/**
	 * 重置昨日的账本
	 * 
	 * @param tempBook
	 */
	private void reSetLastBook(VatJRBook tempBook) {
		// The carried-over book starts today with zero activity. Its last balances are taken from
		// yesterday's closing balances, while N_TAX_BAL and N_KM_BAL are left unchanged.
		tempBook.setD_BOOK_DATE(accDate);
		tempBook.setN_BASE(BigDecimal.ZERO);
		tempBook.setN_TAXBAL_LAST(tempBook.getN_TAX_BAL());
		tempBook.setN_TAX(BigDecimal.ZERO);
		tempBook.setN_KMBAL_LAST(tempBook.getN_KM_BAL());
		tempBook.setN_VAL_MONEY(BigDecimal.ZERO);
		tempBook.setN_PORT_COST(BigDecimal.ZERO);
		tempBook.setN_PORT_PRICE(BigDecimal.ZERO);
	}

	private void setBookListMoney(List<VatJRBook> todayBookList, HashMap<String, VatJRBook> lastBookMap,
			BigDecimal rate, String taxAlgo, int point) {
		StringBuffer keyBuffer = new StringBuffer();
		String key = null;
		for (VatJRBook vatJRBook : todayBookList) {
			key = buildHdsyKey(keyBuffer, vatJRBook);
			// Every recalculated book is given the XXS_QD tax type and the Y_TAX tax way.
			vatJRBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
			vatJRBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			if (lastBookMap.containsKey(key)) {
				vatJRBook.setN_BASE_BAL(YssD.addD(vatJRBook.getN_BASE(), lastBookMap.get(key).getN_BASE_BAL()));
				vatJRBook.setN_TAXBAL_LAST(lastBookMap.get(key).getN_TAX_BAL());
				vatJRBook.setN_KMBAL_LAST(lastBookMap.get(key).getN_KM_BAL());
			} else {
				// With no matching book from yesterday, the base balance is just today's base, and
				// the existing N_TAXBAL_LAST is used unchanged.
				vatJRBook.setN_BASE_BAL(vatJRBook.getN_BASE());
			}
			vatJRBook.setN_TAX(calcHdsyTax(vatJRBook, rate, taxAlgo, point));
			vatJRBook.setN_TAX_BAL(YssD.addD(vatJRBook.getN_TAXBAL_LAST(), vatJRBook.getN_TAX()));

		}
	}

	/**
	 * This must run after hdsyBookOper, because it reads N_TAX, N_TAX_BAL and N_KMBAL_LAST.
	 * Outside RECORD_BOOK mode, the valuation amount is simply the day's tax. In every mode,
	 * N_KM_BAL becomes the last balance plus the valuation amount.
	 */
	public void setValMoney(LinkedHashMap<String, VatJRBook> hdsyHashMap, String mode, boolean flag) {

		if (hdsyHashMap == null || hdsyHashMap.isEmpty()) {
			return;
		}
		for (String key : hdsyHashMap.keySet()) {
			if (StringUtil.IsNullOrEmptyT(mode) || !VocabularyConsts.RECORD_BOOK.equals(mode)) {
				hdsyHashMap.get(key).setN_VAL_MONEY(hdsyHashMap.get(key).getN_TAX());
			} else {
				hdsyHashMap.get(key).setN_VAL_MONEY(getTodayValMoney(hdsyHashMap.get(key), flag));
			}

			hdsyHashMap.get(key).setN_KM_BAL(
					YssD.addD(hdsyHashMap.get(key).getN_KMBAL_LAST(), hdsyHashMap.get(key).getN_VAL_MONEY()));
		}
	}

	/**
	 * 获取当天的估值金额
	 * 
	 * @param vatJRBook
	 * @param flag
	 *            false 时冲回昨日科目余额
	 * @return
	 */
	private BigDecimal getTodayValMoney(VatJRBook vatJRBook, boolean flag) {
		BigDecimal valMoney = BigDecimal.ZERO;
		// When flag is false, the result reverses yesterday's balance. For example, N_KMBAL_LAST 4
		// gives -4, so N_KM_BAL becomes 0. When flag is true and the last balance is zero, the
		// whole tax balance is booked (for example 6, giving N_KM_BAL 6); otherwise only the day's
		// tax is booked.
		if (!flag) {
			valMoney = YssD.mulD(vatJRBook.getN_KMBAL_LAST(), new BigDecimal(-1));
		} else {
			if (0.0 == vatJRBook.getN_KMBAL_LAST().doubleValue()) {
				valMoney = vatJRBook.getN_TAX_BAL();
			} else {
				valMoney = vatJRBook.getN_TAX();
			}

		}

		return valMoney;
	}

	/**
	 * 计算合并损益的应计增值税额
	 * 
	 * @param vatJRBook
	 * @param rate
	 * @param taxAlgo
	 * @param point
	 * @return (累积销项本币金额/（1+增值税计税率）×增值税计税率)-累计已提增值税额
	 */
	private BigDecimal calcHdsyTax(VatJRBook vatJRBook, BigDecimal rate, String taxAlgo, int point) {

		BigDecimal tax = BigDecimal.ZERO;
		// The rate is already a fraction, for example a plan rate of 6 gives 0.06. A base balance
		// of 106 gives 106/1.06 = 100, then ×0.06 = 6. With N_TAXBAL_LAST 4, the result is 2. The
		// other algorithm rounds the tax-exclusive amount to 2 places before multiplying by the
		// rate.
		if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
			tax = YssD.roundD(YssD.mulD(YssD.divD(vatJRBook.getN_BASE_BAL(), YssD.addD(BigDecimal.ONE, rate)), rate),
					point);
		} else {
			tax = YssD.roundD(
					YssD.mulD(YssD.roundD(YssD.divD(vatJRBook.getN_BASE_BAL(), YssD.addD(BigDecimal.ONE, rate)), 2),
							rate),
					point);
		}
		return YssD.subD(tax, vatJRBook.getN_TAXBAL_LAST());
	}

	/**
	 * Each book's clone is stored under its key. A later book with the same key replaces the
	 * earlier entry but keeps that key's first position. Setting C_KM_NAME to STAR changes the
	 * input book itself before it is cloned.
	 */
	private LinkedHashMap<String, VatJRBook> buildHdsyBookMap(List<VatJRBook> lastBookList) {

		LinkedHashMap<String, VatJRBook> bookMap = new LinkedHashMap<String, VatJRBook>();
		if (lastBookList == null || lastBookList.isEmpty()) {
			return bookMap;
		}
		StringBuffer keyBuffer = new StringBuffer();
		String key = "";
		for (VatJRBook vatJRBook : lastBookList) {
			key = buildHdsyKey(keyBuffer, vatJRBook);
			if (!bookMap.containsKey(key)) {
				bookMap.put(buildHdsyKey(keyBuffer, vatJRBook), vatJRBook.clone());
			} else {
				// 重复的key 且税种类型为XXS_JZ时 科目代码置为STAR
				if (VocabularyConsts.XXS_JZ.equals(vatJRBook.getC_TAX_TYPE())) {
					// C_KM_CODE is not part of the key, so this changes the stored entry but not
					// which slot it goes into.
					vatJRBook.setC_KM_CODE(VocabularyConsts.STAR);
				}

			}
			vatJRBook.setC_KM_NAME(VocabularyConsts.STAR);
			bookMap.put(buildHdsyKey(keyBuffer, vatJRBook), vatJRBook.clone());
		}

		return bookMap;
	}

	private String buildHdsyKey(StringBuffer keyBuffer, VatJRBook vatJRBook) {
		// The shared buffer is cleared on each call. The key is the four codes, each followed by
		// splitMark, and a null code appears as the text "null".
		StringUtil.clearStringBuffer(keyBuffer);
		keyBuffer.append(vatJRBook.getC_CA_CODE_O()).append(VocabularyConsts.splitMark);
		keyBuffer.append(vatJRBook.getC_DC_CODE_O()).append(VocabularyConsts.splitMark);
		keyBuffer.append(vatJRBook.getC_CA_CODE_I()).append(VocabularyConsts.splitMark);
		keyBuffer.append(vatJRBook.getC_DC_CODE_I()).append(VocabularyConsts.splitMark);
		return keyBuffer.toString();
	}

	public String getSimulatePort() {
		return simulatePort;
	}

	public void setSimulatePort(String simulatePort) {
		this.simulatePort = simulatePort;
	}

}
