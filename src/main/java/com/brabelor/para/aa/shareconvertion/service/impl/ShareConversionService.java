/*
 * Generates share-conversion records for one business date. The public two-argument entry point
 * first checks that conversion-day setup exists and clears earlier generated data. It then hands
 * the settings to the three-argument overload, which collects records through getFecfRelaData and
 * inserts them. Most settings are tested against DWJZ, SSZB and ZCJZ figures fetched into a map
 * keyed "portCode_classCode_SUFFIX"; each setting that passes yields one ShareRela plus one
 * SellTa. Settings with algorithm FEZS_ZSGS_AGGZSZZLZS take a separate path: a holiday and
 * previous-workday rate test, then an amount from a Jython algorithm, producing a SellTa only.
 */
package com.brabelor.para.aa.shareconvertion.service.impl;

import com.brabelor.algo.IJythonService;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.shareconvertion.dao.ShareConvertDao;
import com.brabelor.para.aa.shareconvertion.dao.ShareConvertSqlBuilder;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;
import com.brabelor.para.aa.shareconvertion.service.IShareConversionService;
import com.brabelor.para.aa.sharerela.pojo.ShareRela;
import com.brabelor.para.aa.sharerela.service.IShareRelaService;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The inherited dao field and logger come from ServiceBus; the constructor points dao at the same
 * DAO instance held below.
 */
public class ShareConversionService extends ServiceBus<IShareConversionService>
		implements IShareConversionService {

	/**
	 * Shared by every method here; built once per service instance in the constructor.
	 */
	private ShareConvertDao shareConvertDao = null;

	public ShareConversionService() throws Exception {
		shareConvertDao = new ShareConvertDao(DbPoolFactory.getInstance()
				.getPool("dbservice001"), new ShareConvertSqlBuilder());
		// Assigning the inherited dao lets loadNewConnection and releaseConnection in the
		// three-argument overload act on this same DAO.
		dao = shareConvertDao;
	}

	/**
	 * 生成份额折算流水
	 * 
	 * @param shareConversionList
	 * @param accDate
	 * @return
	 */
	@Override
	public String gengerateFezsData(List<BasePojo> shareConversionList,
			String accDate) {
		// isZSRSet returns false as soon as any audited ZSLX_DQ or ZSLX_ZDY setting lacks its
		// conversion-day setup, so nothing is deleted or generated in that case.
		if (!isZSRSet(shareConversionList, accDate)) {
			return "noSett";
		}
		List<BasePojo> customList = new ArrayList<BasePojo>();
		// The DAO answers "ok" to regenerate the whole list, or "isCustom" after filling
		// customList with the settings to regenerate; any other answer is passed back to the
		// caller unchanged.
		String result = deleteFezsData(shareConversionList, accDate, customList);
		if (!"ok".equals(result)) {
			if ("isCustom".equals(result) && !customList.isEmpty()) {
				// Passing a null connection makes the overload open its own connection and release
				// it afterwards.
				return this.gengerateFezsData(customList, accDate, null);
			}
			return result;
		}
		return this.gengerateFezsData(shareConversionList, accDate, null);
	}

	/**
	 * 删除生成的份额流水
	 * 
	 * @param shareConversionList
	 * @param accDate
	 * @return
	 */
	private String deleteFezsData(List<BasePojo> shareConversionList,
			String accDate, List<BasePojo> customList) {
		return shareConvertDao.deleteFjzsData(shareConversionList, accDate,
				null, customList);
	}

	/**
	 * 判断份额折算状态 根据折算类型判断折算状态
	 * 
	 * @param shareConversion
	 * @param gzMap
	 * @return
	 */
	private boolean checkState(ShareConversion shareConversion,
			HashMap<String, Double> gzMap) {
		// Each convert type and algorithm code picks one key and a comparison, and the final gate
		// further down can only turn a true into false. Example: ZSLX_SC with FEZS_ZSGS_DWJZWJZJ,
		// upper 1.5 and DWJZ 1.6 gives 1.5 <= 1.6, so true, provided all three figures are present
		// and nonzero.
		boolean isZsState = false;
		String key = "";
		// A blank class code becomes a single space, matching how getFecfRelaData adds it to the
		// class-code filter, so the map keys line up.
		String portClsCode = StringUtil.IsNullOrEmpty(shareConversion
				.getC_PORT_CLS_CODE()) ? " " : shareConversion
				.getC_PORT_CLS_CODE();
		// ZSLX_DQ counts as triggered when a nonzero DATE entry exists for the port and class.
		if ("ZSLX_DQ".equals(shareConversion
				.getC_CONVERT_TYPE())) {
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "DATE";
			if (!gzMap.containsKey(key)) {
				isZsState = false;
			} else {
				if (0 == gzMap.get(key)) {
					isZsState = false;
				} else {
					isZsState = true;
				}
			}
		} else if ("ZSLX_SC".equals(shareConversion
				.getC_CONVERT_TYPE())) {
			if ("FEZS_ZSGS_DWJZWJZJ".equals(shareConversion
					.getC_ALGO_CODE())) {
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "DWJZ";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					// 份额折算关系Z（折算类型 ZSLX_SC）的上沉(折算下限，折算上限)，上沉判断时使用上沉
					if (shareConversion.getN_CONVERT_UPPER().doubleValue() <= gzMap
							.get(key)) {
						isZsState = true;
					} else {
						isZsState = false;
					}
				}
			} else if ("FEZS_ZSGS_ZCJZJSSZB"
					.equals(shareConversion.getC_ALGO_CODE())) {
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "SSZB";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
							+ "_" + "ZCJZ";
					if (!gzMap.containsKey(key)) {
						isZsState = false;
					} else {
						if (shareConversion.getN_CONVERT_UPPER().doubleValue() <= gzMap
								.get(key)) {
							isZsState = false;
						} else {
							isZsState = true;
						}
					}
				}
			} else {
				// Any other algorithm code under ZSLX_SC compares the upper limit with SSZB and is
				// true only when the limit is greater.
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "SSZB";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					if (shareConversion.getN_CONVERT_UPPER().doubleValue() <= gzMap
							.get(key)) {
						isZsState = false;
					} else {
						isZsState = true;
					}
				}
			}
		} else if ("ZSLX_XC".equals(shareConversion
				.getC_CONVERT_TYPE())) {
			// ZSLX_XC mirrors ZSLX_SC but uses the lower limit; with DWJZWJZJ it is true when DWJZ
			// is at or below that limit.
			if ("FEZS_ZSGS_DWJZWJZJ".equals(shareConversion
					.getC_ALGO_CODE())) {
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "DWJZ";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					// 如果是下沉的话，会使用份额折算关系Z（折算类型 ZSLX_XC）的下沉(折算下限，折算上限) ,下沉判断使用下沉
					if (shareConversion.getN_CONVERT_LOW().doubleValue() >= gzMap
							.get(key)) {
						isZsState = true;
					} else {
						isZsState = false;
					}
				}
			} else if ("FEZS_ZSGS_ZCJZJSSZB"
					.equals(shareConversion.getC_ALGO_CODE())) {
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "SSZB";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
							+ "_" + "ZCJZ";
					if (!gzMap.containsKey(key)) {
						isZsState = false;
					} else {
						if (shareConversion.getN_CONVERT_LOW().doubleValue() >= gzMap
								.get(key)) {
							isZsState = false;
						} else {
							isZsState = true;
						}
					}
				}
			} else {
				key = shareConversion.getC_PORT_CODE() + "_" + portClsCode
						+ "_" + "SSZB";
				if (!gzMap.containsKey(key)) {
					isZsState = false;
				} else {
					if (shareConversion.getN_CONVERT_LOW().doubleValue() >= gzMap
							.get(key)) {
						isZsState = false;
					} else {
						isZsState = true;
					}
				}
			}
		} else {
			// Any other convert type, ZSLX_ZDY included, falls back to the same DATE test as
			// ZSLX_DQ.
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "DATE";
			if (!gzMap.containsKey(key)) {
				isZsState = false;
			} else {
				if (0 == gzMap.get(key)) {
					isZsState = false;
				} else {
					isZsState = true;
				}
			}
		}

		String dwjzKey = shareConversion.getC_PORT_CODE() + "_" + portClsCode
				+ "_" + "DWJZ";
		String zcjzKey = shareConversion.getC_PORT_CODE() + "_" + portClsCode
				+ "_" + "ZCJZ";
		String sszbKey = shareConversion.getC_PORT_CODE() + "_" + portClsCode
				+ "_" + "SSZB";
		// This gate also guarantees that createShareRelaData and calculateAmount find all three
		// keys; they unbox gzMap.get results without a null check.
		if (gzMap.containsKey(dwjzKey) && gzMap.containsKey(zcjzKey)
				&& gzMap.containsKey(sszbKey)) {
			if (0 != gzMap.get(dwjzKey) && 0 != gzMap.get(zcjzKey)
					&& 0 != gzMap.get(sszbKey) && isZsState) {
				isZsState = true;
			} else {
				isZsState = false;
			}
		} else {
			isZsState = false;
		}
		return isZsState;
	}

	/**
	 * 构造份额折算关系Z数据
	 * 
	 * @param pojo
	 * @param accDate
	 * @return
	 */
	private ShareRela createShareRelaData(BasePojo pojo, Date accDate,
			HashMap<String, Double> gzMap) {
		// Copies the three figures for the setting's port and class into a new relation record.
		ShareRela shareRela = new ShareRela();
		ShareConversion shareConversion = (ShareConversion) pojo;
		String key = "";
		String portClsCode = StringUtil.IsNullOrEmpty(shareConversion
				.getC_PORT_CLS_CODE()) ? " " : shareConversion
				.getC_PORT_CLS_CODE();
		shareRela.setC_PORT_CODE(shareConversion.getC_PORT_CODE());
		shareRela.setC_PORT_CLS_CODE(portClsCode);
		shareRela.setC_IDEN_RELA(shareConversion.getId());
		shareRela.setD_CONVERT(accDate);// 折算日期应该是当前的清算日期
		// "DR" is later passed to buildTaFecf as dvType, so calculateTradeDate returns accDate
		// unchanged for these records.
		shareRela.setC_CONVERT_BASE("DR");

		key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
				+ "DWJZ";
		shareRela.setN_CONVERT_DWJZ(BigDecimal.valueOf(gzMap.get(key)));
		key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
				+ "SSZB";
		shareRela.setN_CONVERT_SSZB(BigDecimal.valueOf(gzMap.get(key)));
		key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
				+ "ZCJZ";
		shareRela.setN_CONVERT_ZCJZ(BigDecimal.valueOf(gzMap.get(key)));
		// Records are created already audited (state 1), with audit and modify timestamps both set
		// to now.
		shareRela.setAuditState(1);
		shareRela.setOperator(ContextFactory.getContext().getUserCode());
		shareRela.setModifier(ContextFactory.getContext().getUserCode());
		shareRela
				.setAuditDate(YssFun.formatDatetime(new Date(System
						.currentTimeMillis())));
		shareRela
				.setModifyDate(YssFun.formatDatetime(new Date(System
						.currentTimeMillis())));
		shareRela.setC_DATA_IDF(VocabularyConsts.Z);
		return shareRela;
	}

	/**
	 * 构造ta
	 * 
	 * @param pojo
	 * @param accDate
	 *            系统清算日期
	 * @param gzMap
	 * @param dvType
	 * @return
	 */
	private SellTa buildTaFecf(BasePojo pojo, Date accDate,
			HashMap<String, Double> gzMap, String dvType) {
		// Builds the TA row for the map-driven path with source code TAXS_FETZ. The sell date
		// follows dvType, confirm and settle dates are accDate, and only the amount is nonzero.
		ShareConversion shareConversion = (ShareConversion) pojo;
		SellTa sellTa = new SellTa();
		double amount = 0.0;
		sellTa.setC_PORT_CODE(shareConversion.getC_PORT_CODE());
		sellTa.setC_PORT_CLS_CODE(shareConversion.getC_PORT_CLS_CODE());
		sellTa.setC_DC_CODE("CNY");
		sellTa.setC_DS_CODE("TAXS_FETZ");
		sellTa.setC_SELL_NET_CODE(" ");
		sellTa.setC_CONVERT_TYPE(shareConversion.getC_CONVERT_TYPE());
		Date tradeDate = calculateTradeDate(dvType, accDate);
		sellTa.setD_SELL(YssFun.formatDate(tradeDate));
		sellTa.setD_CONFIRM(YssFun.formatDate(accDate));
		sellTa.setD_SETT(YssFun.formatDate(accDate));

		amount = calculateAmount(shareConversion, gzMap);

		sellTa.setN_SELL_AMOUNT(String.valueOf(amount));
		sellTa.setN_SELL_MONEY(String.valueOf(0));
		sellTa.setN_SETT_MONEY(String.valueOf(0));
		sellTa.setC_CA_CODE_SETT("01");
		sellTa.setN_INCOME(String.valueOf(0));
		sellTa.setC_DATA_IDF(VocabularyConsts.Z);
		sellTa.setAuditState(1);
		sellTa.setOperator(ContextFactory.getContext().getUserCode());
		sellTa.setModifier(ContextFactory.getContext().getUserCode());
		sellTa.setAuditDate(YssFun.formatDatetime(new Date(System
				.currentTimeMillis())));
		sellTa.setModifyDate(YssFun.formatDatetime(new Date(System
				.currentTimeMillis())));
		return sellTa;
	}

	/**
	 * 计算交易日期
	 * 
	 * @param dvType
	 * @param accDate
	 * @return
	 */
	private Date calculateTradeDate(String dvType, Date accDate) {
		// "DR" and any unrecognised value give accDate; "PRE_DAY" gives the calendar day before;
		// "PRE_WORKDAY" gives the previous workday in the "CN" calendar. If the lookup throws, the
		// error is logged and accDate is used.
		try {
			if ("DR".equals(dvType)) {
				return accDate;
			} else if ("PRE_DAY".equals(dvType)) {
				return YssFun.addDay(accDate, -1);
			} else if ("PRE_WORKDAY".equals(dvType)) {
				return HolidaysAide.getWorkDay(accDate, -1, "CN");
			} else {
				return accDate;
			}
		} catch (Exception ex) {
			logger.log("根据折算设置计算Ta流水交易日期失败！", ex);
			return accDate;
		}
	}

	/**
	 * 计算折算份额
	 * 
	 * @param shareConversion
	 * @param gzMap
	 * @return
	 */
	private double calculateAmount(ShareConversion shareConversion,
			HashMap<String, Double> gzMap) {
		// The amount depends on the algorithm code, rounded to 2 places; unknown codes give 0.0.
		// Examples: DWJZWJZJ with DWJZ 1.20, base 1.00 and SSZB 1000 gives (0.20 / 1.00) * 1000 =
		// 200.00; ZCJZJSSZB with ZCJZ 1050 and SSZB 1000 gives 50.00; TDZSBLCFE with rate 0.05 and
		// SSZB 1000 gives 50.00.
		String key = "";
		double amount = 0.0;
		String portClsCode = StringUtil.IsNullOrEmpty(shareConversion
				.getC_PORT_CLS_CODE()) ? " " : shareConversion
				.getC_PORT_CLS_CODE();
		if ("FEZS_ZSGS_DWJZWJZJ".equals(shareConversion
				.getC_ALGO_CODE())) {
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "DWJZ";

			double dwjz = gzMap.get(key);
			double zsjz = shareConversion.getN_CONVERT_BASE().doubleValue();
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "SSZB";

			double sszb = gzMap.get(key);
			amount = YssD.round(((dwjz - zsjz) / zsjz) * sszb, 2);
		} else if ("FEZS_ZSGS_ZCJZJSSZB"
				.equals(shareConversion.getC_ALGO_CODE())) {
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "ZCJZ";
			double zcjz = gzMap.get(key);
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "SSZB";
			double sszb = gzMap.get(key);
			amount = YssD.round(zcjz - sszb, 2);
		} else if ("FEZS_ZSGS_TDZSBLCFE"
				.equals(shareConversion.getC_ALGO_CODE())) {
			key = shareConversion.getC_PORT_CODE() + "_" + portClsCode + "_"
					+ "SSZB";
			double sszb = gzMap.get(key);
			double rate = shareConversion.getN_CONVERT_BASE().doubleValue();
			amount = YssD.round(rate * sszb, 2);
		}
		return amount;
	}

	/**
	 * 生成份额折算流水
	 * 
	 * @param shareConversionList
	 * @param accDate
	 * @param conn
	 * @return
	 */
	@Override
	public String gengerateFezsData(List<BasePojo> shareConversionList,
			String accDate, Connection conn) {
		// A null conn means this call owns the connection: isNew marks it, and the finally block
		// releases it. A caller-supplied connection is never released here.
		List<BasePojo> shareRelaList = new ArrayList<BasePojo>();
		List<BasePojo> sellTaList = new ArrayList<BasePojo>();
		IShareRelaService ishareRelaService = null;
		ISellTaService iSellTaService = null;
		HashMap<String, List<BasePojo>> resultMap = new HashMap<String, List<BasePojo>>();
		boolean isNew = false;
		try {
			if (conn == null) {
				conn = this.dao.loadNewConnection();
				isNew = true;
			}
			ishareRelaService = (IShareRelaService) YssServiceFactory
					.getInstance().createService(IShareRelaService.class);
			iSellTaService = (ISellTaService) YssServiceFactory.getInstance()
					.createService(ISellTaService.class);
			resultMap = getFecfRelaData(shareConversionList, accDate, conn);
			// getFecfRelaData returns both keys on every normal return, so "empty" comes back
			// exactly when neither list has rows.
			if (resultMap.size() > 0) {
				shareRelaList = (ArrayList<BasePojo>) resultMap
						.get("shareRela");
				sellTaList = (ArrayList<BasePojo>) resultMap
						.get("ta");
				if (shareRelaList.size() == 0 && sellTaList.size() == 0) {
					return "empty";
				}
			}

			// Relations are inserted before TA rows; conn is not handed to these two services.
			if (shareRelaList.size() > 0) {
				ishareRelaService.insertList(shareRelaList);
			}
			if (sellTaList.size() > 0) {
				iSellTaService.insert(sellTaList);
			}

		} catch (Exception ex) {
			logger.log("生成份额折算流水失败！", ex);
			// Any failure is logged and rethrown as ServiceException; the finally block still
			// releases an owned connection.
			throw new ServiceException(ex);
		} finally {
			if (isNew) {
				this.dao.releaseConnection(conn);
			}
		}
		return "success";
	}

	/**
	 * Makes one pass to split the settings, then one batch lookup of figures, then builds records.
	 * The result map always holds "shareRela" and "ta" lists; any exception is logged and wrapped
	 * in ServiceException.
	 */
	@Override
	public HashMap<String, List<BasePojo>> getFecfRelaData(
			List<BasePojo> shareConversionList, String accDate, Connection conn) {
		List<BasePojo> shareRelaList = new ArrayList<BasePojo>();
		List<BasePojo> sellTaList = new ArrayList<BasePojo>();
		StringBuffer portCodeBuff = new StringBuffer();
		HashMap<String, String> portMap = new HashMap<String, String>();
		StringBuffer portClsCodeBuff = new StringBuffer();
		HashMap<String, String> portClsMap = new HashMap<String, String>();
		ShareRela shareRela = null;
		SellTa sellTa = null;
		HashMap<String, List<BasePojo>> resultMap = new HashMap<String, List<BasePojo>>();
		List<BasePojo> zszsList = new ArrayList<BasePojo>();
		List<BasePojo> gzList = new ArrayList<BasePojo>();

		try {
			for (BasePojo pojo : shareConversionList) {
				// 如果份额折算设置Z对应的Z流水已经存在，则跳过，不再生成份额折算流水
				if (shareConvertDao.isExistHData((ShareConversion) pojo,
						accDate, conn)) {
					continue;
				}

				// These settings are evaluated separately below and never contribute port or class
				// codes to the batch lookup.
				if ("FEZS_ZSGS_AGGZSZZLZS"
						.equals(((ShareConversion) pojo).getC_ALGO_CODE())) {
					zszsList.add(pojo);
					continue;
				}
				// Maps are used as sets so each port and class code appears once in the
				// comma-joined filters.
				portMap.put(((ShareConversion) pojo).getC_PORT_CODE(),
						((ShareConversion) pojo).getC_PORT_CODE());
				if (StringUtil.IsNullOrEmpty(((ShareConversion) pojo)
						.getC_PORT_CLS_CODE())) {
					portClsMap.put(" ", " ");
				} else {
					portClsMap.put(
							((ShareConversion) pojo).getC_PORT_CLS_CODE(),
							((ShareConversion) pojo).getC_PORT_CLS_CODE());
				}
				gzList.add(pojo);
			}
			if (!portMap.isEmpty()) {
				for (String portCode : portMap.values()) {
					portCodeBuff.append(portCode).append(",");
				}
				for (String portClsCode : portClsMap.values()) {
					portClsCodeBuff.append(portClsCode).append(",");
				}
				// Removes the trailing comma left by the append loops.
				StringUtil.delLastSplitMark(portCodeBuff, ",");
				StringUtil.delLastSplitMark(portClsCodeBuff, ",");
				HashMap<String, Double> gzMap = shareConvertDao
						.getInfoByGZB(portCodeBuff.toString(),
								portClsCodeBuff.toString(),
								YssFun.toDate(accDate), conn);
				// If the lookup returns nothing, no setting in gzList produces any record.
				if (gzMap.size() > 0) {
					for (BasePojo pojo : gzList) {
						if (checkState((ShareConversion) pojo, gzMap)) {
							shareRela = createShareRelaData(pojo,
									YssFun.toDate(accDate), gzMap);
							// The relation's convert base ("DR") becomes dvType, and relation and
							// TA rows are added in pairs.
							sellTa = buildTaFecf(pojo, YssFun.toDate(accDate),
									gzMap, shareRela.getC_CONVERT_BASE());
							shareRelaList.add(shareRela);
							sellTaList.add(sellTa);
						}
					}
				}
			}

			// This path adds TA rows only, never relations.
			if (!zszsList.isEmpty()) {
				for (BasePojo pojo : zszsList) {
					if (checkState((ShareConversion) pojo, accDate)) {
						sellTa = buildTaFecf((ShareConversion) pojo, accDate,
								conn);
						// Rows whose computed amount is zero are dropped.
						if (YssFun.toNumber(sellTa.getN_SELL_AMOUNT()) != 0) {
							sellTaList.add(sellTa);
						}
					}
				}
			}
			resultMap.put("shareRela", shareRelaList);
			resultMap.put("ta", sellTaList);
			return resultMap;
		} catch (Exception ex) {
			logger.log("获取份额折算数据失败！", ex);
			throw new ServiceException(ex);
		}
	}

	/**
	 * 批量份额设置多个 都是有效的是
	 * 
	 * @return
	 */
	private boolean isZSRSet(List<BasePojo> shareConversionList, String accDate) {
		// Unaudited settings (state 0) and convert types other than ZSLX_DQ and ZSLX_ZDY are
		// skipped. An empty list, or one with nothing to check, returns true.
		for (BasePojo pojo : shareConversionList) {
			if (((ShareConversion) pojo).getAuditState() == 0) {
				continue;
			}
			if (!"ZSLX_DQ".equals(((ShareConversion) pojo)
					.getC_CONVERT_TYPE())
					&& !"ZSLX_ZDY".equals(((ShareConversion) pojo)
							.getC_CONVERT_TYPE())) {
				continue;
			}
			if (!shareConvertDao.isZSRSet(((ShareConversion) pojo), accDate,
					null)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否已结算份额折算
	 * 
	 * @param shareConversion
	 * @param accDate
	 * @return
	 */
	@Override
	public String isZSRSettting(BasePojo shareConversion, String accDate) {
		// Maps the DAO's boolean to "ok" or "no".
		if (shareConvertDao.isZSRSetting(((ShareConversion) shareConversion),
				accDate, null)) {
			return "ok";
		}
		return "no";
	}

	/**
	 * 根据折算日修改份额折算信息中的折算日期
	 * 
	 * @param shareConversion
	 * @param accDate
	 */
	@Override
	public String updateCovertDatebyZsr(BasePojo shareConversion, String accDate) {
		// Passes a null connection and returns the DAO's string result as is.
		return shareConvertDao.updateCovertDatebyZsr(
				(ShareConversion) shareConversion, accDate, null);
	}

	/**
	 * Returns false on a holiday in the port's calendar. Otherwise it reads the DAO rate for the
	 * previous workday in that calendar. ZSLX_SC needs rate >= upper and ZSLX_XC needs rate <=
	 * lower; other types stay false. Because && binds tighter than ||, the two type tests are
	 * separate. Example: ZSLX_SC, upper 1.5 and rate 1.6 gives true.
	 */
	private boolean checkState(ShareConversion pojo, String accDate)
			throws Exception {
		boolean state = false;
		PortCache cache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		Port port = cache.getCacheByKey(pojo.getC_PORT_CODE());
		Date busDate = YssFun.toDate(accDate);
		if (HolidaysAide.isHoliday(busDate, port.getC_HDAY_CODE())) {
			return state;
		}

		Date lastWorkDay = HolidaysAide
				.getWorkDay(busDate, -1, port.getC_HDAY_CODE());
		double dwjzRate = shareConvertDao.getDwjzRate(pojo.getC_PORT_CODE(),
				lastWorkDay);
		if ("ZSLX_SC".equals(pojo.getC_CONVERT_TYPE())
				&& dwjzRate >= pojo.getN_CONVERT_UPPER().doubleValue()
				|| "ZSLX_XC".equals(pojo.getC_CONVERT_TYPE())
				&& dwjzRate <= pojo.getN_CONVERT_LOW().doubleValue()) {
			state = true;
		}
		return state;
	}

	/**
	 * 构造ta
	 * 
	 * @param pojo
	 * @param accDate
	 * @return
	 */
	private SellTa buildTaFecf(ShareConversion pojo, String accDate,
			Connection conn) throws Exception {
		// Unlike the map-driven builder, all three dates are accDate and the source code is
		// TAXS_FECF.
		SellTa ta = new SellTa();

		double amount = calculateAmount(pojo, accDate, conn);
		ta.setN_SELL_AMOUNT(String.valueOf(amount));
		ta.setC_PORT_CODE(pojo.getC_PORT_CODE());
		ta.setC_PORT_CLS_CODE(pojo.getC_PORT_CLS_CODE());
		ta.setC_DC_CODE("CNY");
		ta.setC_DS_CODE("TAXS_FECF");
		ta.setC_SELL_NET_CODE(" ");
		ta.setC_CONVERT_TYPE(pojo.getC_CONVERT_TYPE());
		ta.setD_SELL(YssFun.formatDate(accDate));
		ta.setD_CONFIRM(YssFun.formatDate(accDate));
		ta.setD_SETT(YssFun.formatDate(accDate));
		ta.setN_SELL_MONEY(String.valueOf(0));
		ta.setN_SETT_MONEY(String.valueOf(0));
		ta.setC_CA_CODE_SETT("01");
		ta.setN_INCOME(String.valueOf(0));
		ta.setC_DATA_IDF(VocabularyConsts.Z);
		ta.setAuditState(1);
		ta.setOperator(ContextFactory.getContext().getUserCode());
		ta.setModifier(ContextFactory.getContext().getUserCode());
		ta.setAuditDate(YssFun.formatDatetime(new Date(System
				.currentTimeMillis())));
		ta.setModifyDate(YssFun.formatDatetime(new Date(System
				.currentTimeMillis())));
		return ta;
	}

	/**
	 * Runs the Jython algorithm named by C_ALGO_CODE with parameters shareConversion, portCode and
	 * actDate, and uses its result as the amount. Errors are logged and rethrown, so
	 * getFecfRelaData wraps them in ServiceException.
	 */
	private double calculateAmount(ShareConversion pojo, String accDate,
			Connection conn) throws Exception {
		double amount = 0.0;
		try {
			IJythonService jythonService = (IJythonService) YssServiceFactory
					.getInstance().createService(IJythonService.class);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("shareConversion", pojo);
			map.put("portCode", pojo.getC_PORT_CODE());
			map.put("actDate", YssFun.toDate(accDate));
			amount = jythonService.executeAlgo(pojo.getC_ALGO_CODE(), map,
					conn);
		} catch (Exception ex) {
			logger.log("计算折算份额出错" + ex.getMessage(), ex);
			throw ex;
		}
		return amount;
	}
}
