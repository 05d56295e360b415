/*
 * Builds views of VAT tax plans for the front end and exports plans to Excel files. Most queries
 * delegate straight to the VATPlanDao held in serviceDao. queryPlanGeneAndDeta loads one plan's
 * general record, sorts its detail rows, and passes them to getSecVar or getIncomeSecVar, which
 * group details by market and spread each parent security variety's detail onto its child
 * varieties. exportImportfile picks plans by code and writes one XLSX per plan through
 * generateFile or generateFjTaxFile, labelling codes with the map from getVoc, or it deletes
 * earlier exports through delExpFile. Each written file sits in its own random UUID folder and is
 * then copied to the other application servers.
 */
package com.brabelor.para.ao.vatPlan.service.impl;

import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.pi.IApplication;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.FileStorePathUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.copyfile.util.CopyFileUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.vatPlan.dao.VATPlanDao;
import com.brabelor.para.ao.vatPlan.pojo.VATPlan;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.bi.ieLink.pojo.IeLink;
import com.brabelor.para.bi.ieLink.service.impl.IeLinkDataService;
import com.brabelor.para.bi.secvar.service.ISecVarService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.fileoper.expfile.service.IExpFileOperService;

import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.DvaItem;
import dataservice.comm.pojo.SecVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.httpclient.HttpException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The dao, logger, context and menuId fields and the fillResultObject method used in this class
 * are not declared here, so they come from ServiceBus.
 */
public class VATPlanService extends ServiceBus<VATPlanService>
		implements IVATPlanService {

	/**
	 * Typed alias of the inherited dao field, assigned once in the constructor, so VAT-specific
	 * DAO methods can be called without a cast each time.
	 */
	private VATPlanDao serviceDao = null;

	public VATPlanService() {
		super();
		dao = new VATPlanDao(DbPoolFactory.getInstance().getPool(), null);
		// Both fields point at the same DAO object; replacing one without the other would split
		// queries across two DAOs.
		serviceDao = (VATPlanDao) dao;
	}

	@Override
	public String queryPlanGeneByRelaId(String relaId) {
		// The DAO list is serialised to a JSON string for the caller.
		List<VATPlanGene> list = serviceDao.queryPlanGeneByRelaId(relaId);
		String result = JsonUtil.toString(list);
		return result;
	}

	@Override
	public VATPlanGene queryPlanGeneByRelaIdAndType(String relaId, String type,
			Date accDate) {
		return serviceDao.queryPlanGeneByRelaIdAndType(relaId, type, accDate);
	}

	/**
	 * 用于客户端前端直接得到统计页面所需的总表对象和它的明细list，明细按市场分组供前台使用
	 */
	@Override
	public Object[] queryPlanGeneAndDeta(String relaId, String type,
			Date accDate) {
		// The DAO may return null for an unknown relaId, type or date, so every step below guards
		// against a null gene before using it.
		VATPlanGene vatPlanGene = serviceDao.queryPlanGeneByRelaIdAndType(
				relaId, type, accDate);
		String newNotTax = ""; // 不应税业务
		// When the not-taxable list contains ZQJY_DF, JYJS_ZQDF is appended as another
		// pipe-separated code, e.g. "ZQJY_DF|X" becomes "ZQJY_DF|X|JYJS_ZQDF". The test is a plain
		// substring match on the whole string.
		if (vatPlanGene != null && !StringUtil.IsNullOrEmptyT(vatPlanGene.getNotTaxBusiness())
				&& vatPlanGene.getNotTaxBusiness().contains("ZQJY_DF")) {
			newNotTax = vatPlanGene.getNotTaxBusiness().concat("|JYJS_ZQDF");
			vatPlanGene.setNotTaxBusiness(newNotTax);
		}
		String freeTax = ""; // 免税业务
		// Same widening for the tax-free business list.
		if (vatPlanGene != null && !StringUtil.IsNullOrEmptyT(vatPlanGene.getFreeTaxBusiness())
				&& vatPlanGene.getFreeTaxBusiness().contains("ZQJY_DF")) {
			freeTax = vatPlanGene.getFreeTaxBusiness().concat("|JYJS_ZQDF");
			vatPlanGene.setFreeTaxBusiness(freeTax);
		}

		if (vatPlanGene != null && vatPlanGene.getDetaList() != null
				&& !vatPlanGene.getDetaList().isEmpty()) {
			// Sorting in place uses VATPlanDeta's natural order and also changes the list held by
			// the returned gene. The order matters because, in the grouping methods, the first
			// parent detail to reach a child variety in a market keeps it.
			Collections.sort(vatPlanGene.getDetaList());
		}
		// A null gene or null list is passed through; both grouping methods return an empty map
		// for it.
		List<VATPlanDeta> vatPlanDetas = vatPlanGene == null ? null : vatPlanGene.getDetaList();
		HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = null;
		// Loan-income plans (DK) use the grouping that can key a variety by its tax basis as well;
		// every other type uses the plain variety key.
		if (VocabularyConsts.DK.equals(type)) {
			transferDetailMap = getIncomeSecVar(vatPlanDetas);
		} else {
			transferDetailMap = getSecVar(vatPlanDetas);
		}
		// Element 0 is the gene, which may be null; element 1 is the market map, which is never
		// null.
		return new Object[] { vatPlanGene, transferDetailMap };
	}

	public HashMap<String, VATPlanDeta> dealVatPlanDeta(
			List<VATPlanDeta> vaDetailPojos) {
		// Keys are tax varieties, so when two details share a variety the one later in the list
		// replaces the earlier one. A null list returns null; an empty list returns an empty map.
		HashMap<String, VATPlanDeta> vaDetailMap = new HashMap<String, VATPlanDeta>();

		String key = "";

		if (vaDetailPojos == null) {
			return null;
		} else {
			for (VATPlanDeta vatPlanDeta : vaDetailPojos) {
				key = vatPlanDeta.getTaxSecVar();

				vaDetailMap.put(key, vatPlanDeta);
			}
		}
		return vaDetailMap;
	}

	public HashMap<String, HashMap<String, VATPlanDeta>> getIncomeSecVar(
			List<VATPlanDeta> vaDetailPojos) {
		// The result maps market code to a map of detail key to detail. Details with no market go
		// under ALL_MARKET. Any exception is logged and whatever was built so far is returned.
		HashMap<String, HashMap<String, VATPlanDeta>> mktMap = new HashMap<String, HashMap<String, VATPlanDeta>>();
		if (vaDetailPojos == null || vaDetailPojos.size() == 0) {
			return mktMap;
		}
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		HashMap<String, List<SecVar>> secVarMap = null;
		List<SecVar> secVarListp = null;
		List<String> list = new ArrayList<String>();
		try {
			ISecVarService seVarService = (ISecVarService) YssServiceFactory
					.getInstance().createService(ISecVarService.class);
			// querySecVar supplies parent varieties under "Parent" and child varieties under
			// "Child"; a child belongs to a parent when its C_DA_CODE_P equals the parent's
			// C_DA_CODE.
			secVarMap = seVarService.querySecVar();
			List<String> secVarList = null, allMktSecVarDetail = new ArrayList<String>();
			List<SecVar> secVars = null;
			if (!secVarMap.isEmpty()) {
				secVarListp = secVarMap.get("Parent");

				// Builds list, the parent variety codes, and map, from each parent code to its
				// child variety codes. For example, parent P whose C_DA_CODE is D, with children
				// C1 and C2 whose C_DA_CODE_P is D, gives list [P] and map {P: [C1, C2]}.
				for (SecVar secVarP : secVarListp) {
					list.add(secVarP.getC_SEC_VAR_CODE());

					secVarList = new ArrayList<String>();
					secVars = secVarMap.get("Child");
					for (SecVar secVar : secVars) {
						if (secVarP.getC_DA_CODE()
								.equals(secVar.getC_DA_CODE_P())) {
							secVarList.add(secVar.getC_SEC_VAR_CODE());
						}
					}
					map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
				}
			}
			// First pass: only details set directly on a non-parent variety. These are placed
			// before any parent is expanded, so a directly set variety always wins over a value
			// spread from its parent.
			for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
				if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
					continue;
				}
				String mktCode = VocabularyConsts.ALL_MARKET;
				if (!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getMktCode())) {
					mktCode = vatParaDetailPojo.getMktCode();
				}
				HashMap<String, VATPlanDeta> defaultDetailMap = mktMap
						.get(mktCode);
				if (defaultDetailMap == null) {
					defaultDetailMap = new HashMap<String, VATPlanDeta>();
					mktMap.put(mktCode, defaultDetailMap);
				}
				// Varieties set for all markets are remembered; the second pass never spreads a
				// parent detail onto them in any market.
				if (VocabularyConsts.ALL_MARKET.equalsIgnoreCase(mktCode)) {
					allMktSecVarDetail.add(vatParaDetailPojo.getTaxSecVar());
				}
				// Under interest mode INTEREST_LXDZ a detail is keyed by its variety alone;
				// otherwise by variety + splitMark + tax basis. The same variety can therefore
				// appear once per tax basis.
				if (VocabularyConsts.INTEREST_LXDZ
						.equals(vatParaDetailPojo.getInterestMode())) {
					defaultDetailMap.put(vatParaDetailPojo.getTaxSecVar(),
							vatParaDetailPojo);
				} else {
					defaultDetailMap.put(vatParaDetailPojo.getTaxSecVar()
							+ VocabularyConsts.splitMark
							+ vatParaDetailPojo.getTaxBasic(),
							vatParaDetailPojo);
				}
			}
			// Second pass: each parent detail is copied onto every child variety under the parent
			// detail's own market.
			for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
				if (!list.contains(vatParaDetailPojo.getTaxSecVar())) {
					continue;
				}
				secVarList = map.get(vatParaDetailPojo.getTaxSecVar());
				for (String secVarStr : secVarList) {
					// A child with its own all-market detail keeps it in every market, so the
					// parent is not spread onto it anywhere.
					if (allMktSecVarDetail.contains(secVarStr)) {
						continue;
					}
					String mktCode = VocabularyConsts.ALL_MARKET;
					if (!StringUtil
							.IsNullOrEmptyT(vatParaDetailPojo.getMktCode())) {
						mktCode = vatParaDetailPojo.getMktCode();
					}
					HashMap<String, VATPlanDeta> mktDetailMap = mktMap
							.get(mktCode);
					// Skips the child when this market already holds exactly the key this detail
					// would write: the bare child code under LXDZ, or child + splitMark + this
					// detail's tax basis otherwise. Under this rule a direct child detail, or an
					// earlier parent detail, is not replaced.
					if (mktDetailMap != null
							&& (VocabularyConsts.INTEREST_LXDZ.equals(vatParaDetailPojo
									.getInterestMode()) || mktDetailMap
									.containsKey(secVarStr
											+ VocabularyConsts.splitMark
											+ vatParaDetailPojo.getTaxBasic()))
							&& (!VocabularyConsts.INTEREST_LXDZ
									.equals(vatParaDetailPojo.getInterestMode()) || mktDetailMap
									.containsKey(secVarStr))) {
						continue;
					}
					if (mktDetailMap == null) {
						mktDetailMap = new HashMap<String, VATPlanDeta>();
						mktMap.put(mktCode, mktDetailMap);
					}
					if (VocabularyConsts.INTEREST_LXDZ
							.equals(vatParaDetailPojo.getInterestMode())) {
						mktDetailMap.put(secVarStr, vatParaDetailPojo);
					} else {
						mktDetailMap.put(secVarStr + VocabularyConsts.splitMark
								+ vatParaDetailPojo.getTaxBasic(),
								vatParaDetailPojo);
					}
				}
			}
		} catch (Exception e) {
			// The exception is swallowed, so callers get a possibly partial map and no error.
			logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(), e);
		}
		return mktMap;
	}

	/**
	 * 主要用于将应税品种设置和计提依据的推导关系表现在一个业务计缴方案中
	 * 父级应税品种的明细会展开到其下属的各个子品种上，按市场分组；已单独设置的子品种不被覆盖
	 */
	@Override
	public HashMap<String, HashMap<String, VATPlanDeta>> getSecVar(
			List<VATPlanDeta> vaDetailPojos) {
		// Same two-pass spreading as getIncomeSecVar, but every detail is keyed by variety code
		// alone, with no tax-basis suffix or interest-mode check. An empty or null list returns an
		// empty map without querying varieties.
		HashMap<String, HashMap<String, VATPlanDeta>> mktMap = new HashMap<String, HashMap<String, VATPlanDeta>>();
		if (vaDetailPojos == null || vaDetailPojos.size() == 0) {
			return mktMap;
		}
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		HashMap<String, List<SecVar>> secVarMap = null;
		List<SecVar> secVarListp = null;
		List<String> list = new ArrayList<String>();

		try {
			ISecVarService seVarService = (ISecVarService) YssServiceFactory
					.getInstance().createService(ISecVarService.class);
			secVarMap = seVarService.querySecVar();

			if (!secVarMap.isEmpty()) {
				secVarListp = secVarMap.get("Parent");

				for (SecVar secVarP : secVarListp) {
					list.add(secVarP.getC_SEC_VAR_CODE());
					List<String> secVarList = new ArrayList<String>();
					List<SecVar> secVars = secVarMap.get("Child");
					for (SecVar secVar : secVars) {
						if (secVarP.getC_DA_CODE()
								.equals(secVar.getC_DA_CODE_P())) {
							secVarList.add(secVar.getC_SEC_VAR_CODE());
						}
					}
					map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
				}
			}
			// Collects varieties set for all markets (case-insensitive ALL_MARKET); their details
			// are never overridden by a parent in any market.
			List<String> allMktSecVarDetail = new ArrayList<String>();
			for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
				if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
					continue;
				}
				String mktCode = VocabularyConsts.ALL_MARKET;
				if (!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getMktCode())) {
					mktCode = vatParaDetailPojo.getMktCode();
				}
				HashMap<String, VATPlanDeta> defaultDetailMap = mktMap
						.get(mktCode);
				if (defaultDetailMap == null) {
					defaultDetailMap = new HashMap<String, VATPlanDeta>();
					mktMap.put(mktCode, defaultDetailMap);
				}
				defaultDetailMap.put(vatParaDetailPojo.getTaxSecVar(),
						vatParaDetailPojo);
				if (VocabularyConsts.ALL_MARKET.equalsIgnoreCase(mktCode)) {
					allMktSecVarDetail.add(vatParaDetailPojo.getTaxSecVar());
				}
			}
			// Worked case: parent P has children C1 and C2; details are P in market SH and C1 in
			// ALL_MARKET. The first pass gives {ALL_MARKET: {C1}}. Here C1 is skipped, and C2 is
			// added under SH with P's detail, so the result is {ALL_MARKET: {C1}, SH: {C2:
			// P-detail}}. P itself never becomes a key.
			for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
				if (!list.contains(vatParaDetailPojo.getTaxSecVar())) {
					continue;
				}
				List<String> secVarList = map.get(vatParaDetailPojo
						.getTaxSecVar());
				for (String secVarStr : secVarList) {
					if (allMktSecVarDetail.contains(secVarStr)) {
						continue;
					}
					String mktCode = VocabularyConsts.ALL_MARKET;
					if (!StringUtil
							.IsNullOrEmptyT(vatParaDetailPojo.getMktCode())) {
						mktCode = vatParaDetailPojo.getMktCode();
					}
					HashMap<String, VATPlanDeta> mktDetailMap = mktMap
							.get(mktCode);
					// The first parent detail to claim a child in a market keeps it; later parent
					// details for the same child and market are skipped.
					if (mktDetailMap != null
							&& mktDetailMap.containsKey(secVarStr)) {
						continue;
					}
					if (mktDetailMap == null) {
						mktDetailMap = new HashMap<String, VATPlanDeta>();
						mktMap.put(mktCode, mktDetailMap);
					}
					mktDetailMap.put(secVarStr, vatParaDetailPojo);
				}
			}
		} catch (Exception e) {
			logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(), e);
		}
		return mktMap;
	}

	@Override
	public HashMap<String, List<String>> getSecVarAll() {
		// Maps every parent variety code to its child codes without any plan details. There is no
		// emptiness check, so if the query gives no "Parent" list the loop throws, the exception
		// is logged without its stack trace, and an empty map is returned.
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		HashMap<String, List<SecVar>> secVarMap = null;
		List<SecVar> secVarListp = null;
		try {
			ISecVarService seVarService = (ISecVarService) YssServiceFactory
					.getInstance().createService(ISecVarService.class);
			secVarMap = seVarService.querySecVar();
			secVarListp = secVarMap.get("Parent");
			for (SecVar secVarP : secVarListp) {
				List<String> secVarList = new ArrayList<String>();
				List<SecVar> secVars = secVarMap.get("Child");
				
				for (SecVar secVar : secVars) {
					if (secVarP.getC_DA_CODE()
							.equals(secVar.getC_DA_CODE_P())) {
						secVarList.add(secVar.getC_SEC_VAR_CODE());
					}
				}
				map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
			}
		} catch (Exception e) {
			logger.log("\r\n处理查询设置出错(所有的品种参数)！\r\n" + e.getMessage());
		}
		return map;
	}

	@Override
	public List<VATPlan> queryAllPlans(String planType) {
		return serviceDao.queryAllPlans(planType);
	}

	@Override
	public HashMap<String, String> getSecVarAllForVat() {
		// Inverts getSecVarAll to child code → parent code. A child listed under two parents keeps
		// whichever parent is visited last, and HashMap iteration order is not defined.
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, List<String>> secVarMap = this.getSecVarAll();
		for (Map.Entry<String, List<String>> entry : secVarMap.entrySet()) {
			for (String type : entry.getValue()) {
				map.put(type, entry.getKey());
			}
		}
		return map;
	}

	@Override
	public HashMap<String, VATPlanGene> queryPlanGeneByRelaIdAndTypes(
			String relaId, String types, Date accDate) {
		return serviceDao.queryPlanGeneByRelaIdAndTypes(relaId, types, accDate);
	}

	@Override
	public <K extends BasePojo> List<K> queryByIds(String[] ids) {
		return null;
	}

	@Override
	public List<String> exportImportfile(String[] fadmOrpath, String excuteId,
			String planType) throws Exception {

		// fadmOrpath holds plan codes for GENERATE_EXCEL and relative export paths for DEL_EXCEL.
		// An unknown excuteId, or DEL_EXCEL, returns an empty list.
		List<VATPlan> toExplan = new ArrayList<VATPlan>();
		List<String> resultlist = new ArrayList<String>();
		// 导出选中的导出文件(都是同一个planType)
		if ("GENERATE_EXCEL".equals(excuteId)) {
			List<VATPlan> vplans = this.queryAllPlans(planType);
			// Every requested code is matched against all plans of planType; a code given twice
			// exports that plan twice, into two files.
			for (String facode : fadmOrpath) {
				for (VATPlan vplan : vplans) {
					if (facode.equals(vplan.getPlanCode())) {
						toExplan.add(vplan);
					}
				}
			}

			if (toExplan.size() > 0) {
				// Surcharge plan types (AO_VAT_PLAN_FJ, any case) use the two-sheet surcharge
				// layout; every other type uses the five-sheet layout.
				if (VocabularyConsts.AO_VAT_PLAN_FJ
						.equalsIgnoreCase(planType)) {
					resultlist = generateFjTaxFile(toExplan);
					return resultlist;
				}
				resultlist = generateFile(toExplan);
			}

		} else if ("DEL_EXCEL".equals(excuteId)) {
			delExpFile(fadmOrpath);
		}
		return resultlist;
	}

	private List<String> generateFile(List<VATPlan> toExplan)
			throws HttpException, IOException, YssException {
		// 预设excel的表头
		List<String> filePath = new ArrayList<String>();
		// Code-to-name map used to turn stored codes into readable cell text; a code missing from
		// it gives a null cell value.
		Map<String, String> vocMpa = this.getVoc();
		Workbook workbook;
		// Rates are written as text with two decimals, e.g. "3.456" becomes "3.46" and "6" becomes
		// "6.00".
		DecimalFormat df = new DecimalFormat("######0.00"); // 税率保留两位小数导出

		// Each plan gets a new workbook and file. Every tax sheet follows the same layout: row 0
		// holds general headers, row 1 the general values, row 2 is empty, row 3 holds detail
		// headers, and details start at row 4.
		for (VATPlan explan : toExplan) {

			workbook = new XSSFWorkbook();
			Sheet sheet1 = workbook.createSheet("增值税方案");
			sheet1.createRow(0);
			sheet1.getRow(0).createCell(0).setCellValue("方案代码");
			sheet1.getRow(0).createCell(1).setCellValue("方案名称");
			sheet1.createRow(1);
			sheet1.getRow(1).createCell(0).setCellValue(explan.getPlanCode());
			sheet1.getRow(1).createCell(1).setCellValue(explan.getPlanName());

			Sheet sheet2 = workbook.createSheet("金融商品转让税");
			sheet2.createRow(0);
			sheet2.getRow(0).createCell(0).setCellValue("计提频率");
			sheet2.getRow(0).createCell(1).setCellValue("结转频率");
			sheet2.getRow(0).createCell(2).setCellValue("计税算法");
			sheet2.getRow(0).createCell(3).setCellValue("明细算法");
			sheet2.getRow(0).createCell(4).setCellValue("已实现负差方式");
			sheet2.getRow(0).createCell(5).setCellValue("估增暂估");
			sheet2.getRow(0).createCell(6).setCellValue("未实现负差方式");
			sheet2.getRow(0).createCell(7).setCellValue("凭证模板");
			sheet2.getRow(0).createCell(8).setCellValue("免税业务");
			sheet2.getRow(0).createCell(9).setCellValue("不应税业务");
			sheet2.getRow(0).createCell(10).setCellValue("考虑保本");
			sheet2.getRow(0).createCell(11).setCellValue("计税成本");
			sheet2.getRow(0).createCell(12).setCellValue("期初盈亏抵扣");
			sheet2.getRow(0).createCell(13).setCellValue("换汇损益税率");
			sheet2.getRow(0).createCell(14).setCellValue("差价收入还原");
			sheet2.getRow(0).createCell(15).setCellValue("开始时间");
			sheet2.getRow(0).createCell(16).setCellValue("抵扣灭失业务");
			sheet2.getRow(0).createCell(17).setCellValue("抵扣转移业务");
			sheet2.getRow(0).createCell(18).setCellValue("溢折价处理");
			sheet2.createRow(3);
			sheet2.getRow(3).createCell(0).setCellValue("应税证券品种");
			sheet2.getRow(3).createCell(1).setCellValue("应税交易市场");
			sheet2.getRow(3).createCell(2).setCellValue("税率(%)");
			sheet2.getRow(3).createCell(3).setCellValue("应税方式");
			sheet2.getRow(3).createCell(4).setCellValue("计税基准");
			sheet2.getRow(3).createCell(5).setCellValue("开始时间");
			sheet2.getRow(3).createCell(6).setCellValue("结束时间");

			Sheet sheet3 = workbook.createSheet("贷款服务收入");
			sheet3.createRow(0);
			sheet3.getRow(0).createCell(0).setCellValue("计税频率");
			sheet3.getRow(0).createCell(1).setCellValue("结转频率");
			sheet3.getRow(0).createCell(2).setCellValue("计税算法");
			sheet3.getRow(0).createCell(3).setCellValue("利息税模式");
			sheet3.getRow(0).createCell(4).setCellValue("凭证模板");
			sheet3.getRow(0).createCell(5).setCellValue("明细算法");
			sheet3.getRow(0).createCell(6).setCellValue("倒置算法");
			sheet3.getRow(0).createCell(7).setCellValue("还原成税前利息");
			sheet3.getRow(0).createCell(8).setCellValue("初始化应收利息");
			sheet3.getRow(0).createCell(9).setCellValue("应税业务");
			sheet3.getRow(0).createCell(10).setCellValue("应税其他收入");
			sheet3.getRow(0).createCell(11).setCellValue("其他收入税率");
			sheet3.getRow(0).createCell(12).setCellValue("利息负差方式");
			sheet3.getRow(0).createCell(13).setCellValue("卖出转确定");
			sheet3.getRow(0).createCell(14).setCellValue("转移业务");
			sheet3.getRow(0).createCell(15).setCellValue("开始日期");

			sheet3.createRow(3);
			sheet3.getRow(3).createCell(0).setCellValue("应税证券品种");
			sheet3.getRow(3).createCell(1).setCellValue("应税交易市场");
			sheet3.getRow(3).createCell(2).setCellValue("同业往来");
			sheet3.getRow(3).createCell(3).setCellValue("税率(%)");
			sheet3.getRow(3).createCell(4).setCellValue("应税方式");
			sheet3.getRow(3).createCell(5).setCellValue("计税基准");
			sheet3.getRow(3).createCell(6).setCellValue("是否暂估");
			sheet3.getRow(3).createCell(7).setCellValue("开始时间");
			sheet3.getRow(3).createCell(8).setCellValue("结束时间");

			Sheet sheet4 = workbook.createSheet("进项税");
			sheet4.createRow(0);
			sheet4.getRow(0).createCell(0).setCellValue("计提频率");
			sheet4.getRow(0).createCell(1).setCellValue("结转频率");
			sheet4.getRow(0).createCell(2).setCellValue("计税算法");
			sheet4.getRow(0).createCell(3).setCellValue("模板凭证");

			sheet4.createRow(3);
			sheet4.getRow(3).createCell(0).setCellValue("应税费用代码");
			sheet4.getRow(3).createCell(1).setCellValue("税率(%)");
			sheet4.getRow(3).createCell(2).setCellValue("进项税转出规则");
			sheet4.getRow(3).createCell(3).setCellValue("开始时间");
			sheet4.getRow(3).createCell(4).setCellValue("结束时间");

			Sheet sheet5 = workbook.createSheet("附加税");
			sheet5.createRow(0);
			sheet5.getRow(0).createCell(0).setCellValue("计提频率");
			sheet5.getRow(0).createCell(1).setCellValue("结转频率");
			sheet5.getRow(0).createCell(2).setCellValue("确定附加税可为负");
			sheet5.getRow(0).createCell(3).setCellValue("暂估附加税可为负");
			sheet5.createRow(3);
			sheet5.getRow(3).createCell(0).setCellValue("应税费用代码");
			sheet5.getRow(3).createCell(1).setCellValue("计提方式");
			sheet5.getRow(3).createCell(2).setCellValue("税率(%)");
			sheet5.getRow(3).createCell(3).setCellValue("开始时间");
			sheet5.getRow(3).createCell(4).setCellValue("结束时间");

			// One general record per tax type is expected under the plan id; its taxType picks the
			// sheet it fills, and a record of any other type is ignored.
			List<VATPlanGene> exPlanGene = serviceDao.queryPlanGeneByRelaId(
					explan.getId());

			String filename;
			String servname;
			for (VATPlanGene exP : exPlanGene) {
				int i;

				if ("JR".equals(exP.getTaxType())) {
					sheet2.createRow(1);
					sheet2.getRow(1).createCell(0)
							.setCellValue(vocMpa.get(exP.getCadFreq())); // 计提频率
					sheet2.getRow(1).createCell(1)
							.setCellValue(vocMpa.get(exP.getJzfreq())); // 结转频率
					sheet2.getRow(1).createCell(2)
							.setCellValue(vocMpa.get(exP.getTaxAlgo())); // 计税算法
					sheet2.getRow(1).createCell(3)
							.setCellValue(vocMpa.get(exP.getTaxAlgoDeta())); // 明细算法
					sheet2.getRow(1).createCell(4)
							.setCellValue(vocMpa.get(exP.getMtmode()));// 已实现负差方式
					sheet2.getRow(1).createCell(5)
							.setCellValue(vocMpa.get(exP.getTempInc()));// 估增暂估
					sheet2.getRow(1).createCell(6)
							.setCellValue(vocMpa.get(exP.getNotMtMode())); // 未实现负差方式
					sheet2.getRow(1).createCell(7)
							.setCellValue(vocMpa.get(exP.getVchTmp())); // 凭证模板
					String zr_msyw = "";
					// Business lists are stored as pipe-separated codes; each code is translated
					// and the names are joined with "|" again, e.g. "A|B" becomes "nameA|nameB". A
					// code with no name contributes null, which concatenation turns into the text
					// "null".
					String[] msyw = exP.getFreeTaxBusiness() == null ? new String[0] : exP.getFreeTaxBusiness().split("\\|");
					for (i = 0; i < msyw.length; i++) {
						if (i == 0) {
							zr_msyw = vocMpa.get(msyw[i]);
						} else
							zr_msyw = zr_msyw + "|" + vocMpa.get(msyw[i]);
					}
					String zr_bysyw = "";
					String[] bysyw = exP.getNotTaxBusiness() == null ? new String[0] : exP.getNotTaxBusiness().split("\\|");
					for (i = 0; i < bysyw.length; i++) {
						if (i == 0) {
							zr_bysyw = vocMpa.get(bysyw[i]);
						} else
							zr_bysyw = zr_bysyw + "|" + vocMpa.get(bysyw[i]);
					}
					sheet2.getRow(1).createCell(8).setCellValue(zr_msyw); // 免税业务
					sheet2.getRow(1).createCell(9).setCellValue(zr_bysyw); // 不应税业务
					sheet2.getRow(1).createCell(10)
							.setCellValue(vocMpa.get(exP.getConsGuar()));// 考虑保本
					sheet2.getRow(1).createCell(11)
							.setCellValue(vocMpa.get(exP.getTaxCost())); // 计税成本
					sheet2.getRow(1).createCell(12)
							.setCellValue(vocMpa.get(exP.getDeduType())); // 期初盈亏抵扣
					// Double.valueOf needs a numeric rate; a value it cannot parse throws out of
					// the export.
					sheet2.getRow(1).createCell(13)
							.setCellValue(df.format(Double.valueOf(exP.getHdsyTaxRate())));// 换汇损益税率截取两位小数
					sheet2.getRow(1).createCell(14)
							.setCellValue(vocMpa.get(exP.getIfRestorePrice()));// 差价收入还原
					sheet2.getRow(1).createCell(15)
							.setCellValue(exP.getD_date()); // 开始时间
					sheet2.getRow(1).createCell(16)
							.setCellValue(exP.getDeduLossBusiness()); // 抵扣灭失业务
					sheet2.getRow(1).createCell(17)
							.setCellValue(exP.getDeduTransBusiness()); // 抵扣转移业务
					sheet2.getRow(1).createCell(18)
							.setCellValue(exP.getYzjHandle());
					// Detail rows start at 4 so they sit directly below the detail headers in row
					// 3.
					i = 4;
					for (VATPlanDeta expdeta : exP.getDetaList()) {
						sheet2.createRow(i);
						sheet2.getRow(i).createCell(0)
								.setCellValue(expdeta.getTaxSecVarName());
						sheet2.getRow(i).createCell(1)
								.setCellValue(expdeta.getMktName());
						sheet2.getRow(i).createCell(2).setCellValue(df.format(
								Double.valueOf(expdeta.getTaxRate())));
						sheet2.getRow(i).createCell(3)
								.setCellValue(expdeta.getYsmodeName());
						sheet2.getRow(i).createCell(4)
								.setCellValue(expdeta.getTaxBasicName());
						sheet2.getRow(i).createCell(5)
								.setCellValue(expdeta.getBeginDate());
						sheet2.getRow(i).createCell(6)
								.setCellValue(expdeta.getEndDate());
						i = i + 1;
					}

				} else if ("DK".equals(exP.getTaxType())) {
					sheet3.createRow(1);
					sheet3.getRow(1).createCell(0)
							.setCellValue(vocMpa.get(exP.getCadFreq())); // 计税频率
					sheet3.getRow(1).createCell(1)
							.setCellValue(vocMpa.get(exP.getJzfreq())); // 结转频率
					sheet3.getRow(1).createCell(2)
							.setCellValue(vocMpa.get(exP.getTaxAlgo()));// 计税算法
					sheet3.getRow(1).createCell(3)
							.setCellValue(vocMpa.get(exP.getInterestMode()));// 利息税模式
					sheet3.getRow(1).createCell(4)
							.setCellValue(vocMpa.get(exP.getVchTmp())); // 凭证模板
					sheet3.getRow(1).createCell(5)
							.setCellValue(vocMpa.get(exP.getTaxAlgoDeta())); // 明细算法
					sheet3.getRow(1).createCell(6)
							.setCellValue(vocMpa.get(exP.getInvertAlgo()));// 倒置算法
					sheet3.getRow(1).createCell(7)
							.setCellValue(vocMpa.get(exP.getIfRestoreTax())); // 还原成税前利息
					sheet3.getRow(1).createCell(8)
							.setCellValue(vocMpa.get(exP.getIfInitIncome())); // 初始化应收利息
					String dk_ysyw = "";
					// The loan sheet stores its "taxable business" column in the freeTaxBusiness
					// field and its "taxable other income" column in notTaxBusiness.
					String[] dkysyw = exP.getFreeTaxBusiness() == null ? new String[0] : exP.getFreeTaxBusiness().split("\\|");
					for (i = 0; i < dkysyw.length; i++) {
						if (i == 0) {
							dk_ysyw = vocMpa.get(dkysyw[i]);
						} else
							dk_ysyw = dk_ysyw + "|" + vocMpa.get(dkysyw[i]);
					}
					sheet3.getRow(1).createCell(9).setCellValue(dk_ysyw); // 应税业务
					String dk_ysqtsr = "";
					String[] dkysqtsr = exP.getNotTaxBusiness() == null ? new String[0] : exP.getNotTaxBusiness().split("\\|");
					for (i = 0; i < dkysqtsr.length; i++) {
						if (i == 0) {
							dk_ysqtsr = vocMpa.get(dkysqtsr[i]);
						} else
							dk_ysqtsr = dk_ysqtsr + "|"
									+ vocMpa.get(dkysqtsr[i]);
					}
					sheet3.getRow(1).createCell(10).setCellValue(dk_ysqtsr); // 应税其他收入
					sheet3.getRow(1).createCell(11).setCellValue(df.format(
							Double.valueOf(exP.getHdsyTaxRate())));// 其他收入税率截取两位小数
					sheet3.getRow(1).createCell(12)
							.setCellValue(exP.getIncomeMtMode());// 利息负差方式
					sheet3.getRow(1).createCell(13)
							.setCellValue(exP.getSellTurnComf());// 卖出转确定
					sheet3.getRow(1).createCell(14)
							.setCellValue(exP.getDeduTransBusiness());// 转移业务
					sheet3.getRow(1).createCell(15)
							.setCellValue(exP.getD_date());// 开始日期

					i = 4;
					for (VATPlanDeta expdeta : exP.getDetaList()) {
						sheet3.createRow(i);
						sheet3.getRow(i).createCell(0)
								.setCellValue(expdeta.getTaxSecVarName());
						sheet3.getRow(i).createCell(1)
								.setCellValue(expdeta.getMktName());
						sheet3.getRow(i).createCell(2).setCellValue(vocMpa
								.get(expdeta.getInterbank()));
						sheet3.getRow(i).createCell(3).setCellValue(df.format(
								Double.valueOf(expdeta.getTaxRate())));
						sheet3.getRow(i).createCell(4)
								.setCellValue(expdeta.getYsmodeName());
						sheet3.getRow(i).createCell(5)
								.setCellValue(expdeta.getTaxBasicName());
						sheet3.getRow(i).createCell(6)
								.setCellValue(vocMpa.get(expdeta.getTempInc()));
						sheet3.getRow(i).createCell(7)
								.setCellValue(expdeta.getBeginDate());
						sheet3.getRow(i).createCell(8)
								.setCellValue(expdeta.getEndDate());
						i = i + 1;
					}

				} else if ("JX".equals(exP.getTaxType())) {
					sheet4.createRow(1);
					sheet4.getRow(1).createCell(0)
							.setCellValue(vocMpa.get(exP.getCadFreq()));
					sheet4.getRow(1).createCell(1)
							.setCellValue(vocMpa.get(exP.getJzfreq()));
					sheet4.getRow(1).createCell(2)
							.setCellValue(vocMpa.get(exP.getTaxAlgo()));
					sheet4.getRow(1).createCell(3)
							.setCellValue(vocMpa.get(exP.getVchTmp()));
					i = 4;
					for (VATPlanDeta expdeta : exP.getDetaList()) {
						sheet4.createRow(i);
						sheet4.getRow(i).createCell(0)
								.setCellValue(expdeta.getTaxFeeName());
						sheet4.getRow(i).createCell(1).setCellValue(df.format(
								Double.valueOf(expdeta.getTaxRate())));
						sheet4.getRow(i).createCell(2)
								.setCellValue(expdeta.getTransferOutRuleName());
						sheet4.getRow(i).createCell(3)
								.setCellValue(expdeta.getBeginDate());
						sheet4.getRow(i).createCell(4)
								.setCellValue(expdeta.getEndDate());
						i = i + 1;
					}

				} else if ("FJ".equals(exP.getTaxType())) {
					sheet5.createRow(1);
					sheet5.getRow(1).createCell(0)
							.setCellValue(vocMpa.get(exP.getCadFreq()));
					sheet5.getRow(1).createCell(1)
							.setCellValue(vocMpa.get(exP.getJzfreq()));
					// The surcharge sign flags are written as stored, not translated through the
					// map.
					sheet5.getRow(1).createCell(2)
							.setCellValue(exP.getComfIsF());
					sheet5.getRow(1).createCell(3)
							.setCellValue(exP.getZanGuIsF());
					i = 4;
					for (VATPlanDeta expdeta : exP.getDetaList()) {
						sheet5.createRow(i);
						sheet5.getRow(i).createCell(0)
								.setCellValue(expdeta.getTaxFeeName());
						sheet5.getRow(i).createCell(1)
								.setCellValue(expdeta.getJtmodeName());
						sheet5.getRow(i).createCell(2).setCellValue(df.format(
								Double.valueOf(expdeta.getTaxRate())));
						sheet5.getRow(i).createCell(3)
								.setCellValue(expdeta.getBeginDate());
						sheet5.getRow(i).createCell(4)
								.setCellValue(expdeta.getEndDate());
						i = i + 1;
					}
				}
			}
			// The display name uses the plan name and the stored name uses the plan code; both end
			// with the current date formatted by YssFun.
			filename = "增值税方案[" + explan.getPlanName() + "]"
					+ YssFun.formatDate(new Date()) + ".xlsx";
			servname = "ZZSFA[" + explan.getPlanCode() + "]"
					+ YssFun.formatDate(new Date()) + ".xlsx";
			// 给每个导出的文件夹创建独立的uuid
			FileStorePathUtil fileStorePathutil = new FileStorePathUtil(
					"yssdataintegration/export/expfile");
			// A new UUID folder for each file means repeated exports of the same plan on the same
			// day do not overwrite each other.
			String uuid = UUID.randomUUID().toString();
			String serverpath = fileStorePathutil.getFilePath() + uuid;
			// Each returned entry is "<relative folder>/<uuid>/<stored name>~@~<display name>".
			// The part before ~@~ is the same relative path that delExpFile later receives.
			String temppath = "/yssdataintegration/export/expfile/" + uuid + "/"
					+ servname + "~@~" + filename;
			filePath.add(temppath);
			String pathName = "";
			pathName = serverpath + "/" + servname;
			File uidir = new File(serverpath);
			File file = new File(pathName);
			if (!uidir.exists()) {
				// mkdir creates only the UUID folder itself, so the base folder from getFilePath
				// must already exist.
				uidir.mkdir();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = null;
			// A failed write is only logged; the path is still returned and the copy below still
			// runs.
			try {
				out = new FileOutputStream(file);
				workbook.write(out);
			} catch (IOException e) {
				logger.log(e.getMessage(), e);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					logger.log(e.getMessage(), e);
				}
			}
			String platpath = "/yssdataintegration/export/expfile/" + uuid;
			IApplication app = context.getPlatformInfo();
			// Copies the written file to the other application servers under the same relative
			// folder.
			CopyFileUtil.copyFileToDiffAppServer(pathName, platpath, app);

		}

		return filePath;
	}


	/**
	 * 导出附加税
	 * 
	 * @param toExplan
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 * @throws YssException
	 */
	private List<String> generateFjTaxFile(List<VATPlan> toExplan)
			throws HttpException, IOException, YssException {
		// 预设excel的表头
		List<String> filePath = new ArrayList<String>();
		Map<String, String> vocMpa = this.getVoc();
		Workbook workbook;
		// Same file handling as generateFile, but each workbook has only the plan sheet and one
		// surcharge sheet, filled only from records whose taxType equals VATPLAN_FJTAX in any
		// case. Its detail table has an extra other-condition column, and the rate is written as
		// returned, without two-decimal formatting.
		for (VATPlan explan : toExplan) {

			workbook = new XSSFWorkbook();
			Sheet sheet1 = workbook.createSheet("附加税方案");
			sheet1.createRow(0);
			sheet1.getRow(0).createCell(0).setCellValue("方案代码");
			sheet1.getRow(0).createCell(1).setCellValue("方案名称");
			sheet1.createRow(1);
			sheet1.getRow(1).createCell(0).setCellValue(explan.getPlanCode());
			sheet1.getRow(1).createCell(1).setCellValue(explan.getPlanName());

			Sheet sheet2 = workbook.createSheet("附加税");
			sheet2.createRow(0);
			sheet2.getRow(0).createCell(0).setCellValue("计提频率");
			sheet2.getRow(0).createCell(1).setCellValue("结转频率");
			sheet2.createRow(3);
			sheet2.getRow(3).createCell(0).setCellValue("应税费用代码");
			sheet2.getRow(3).createCell(1).setCellValue("计提方式");
			sheet2.getRow(3).createCell(2).setCellValue("税率(%)");
			sheet2.getRow(3).createCell(3).setCellValue("其他条件");
			sheet2.getRow(3).createCell(4).setCellValue("开始时间");
			sheet2.getRow(3).createCell(5).setCellValue("结束时间");

			List<VATPlanGene> exPlanGene = serviceDao.queryPlanGeneByRelaId(
					explan.getId());

			String filename;
			String servname;
			for (VATPlanGene exP : exPlanGene) {
				int i;
				if (VocabularyConsts.VATPLAN_FJTAX
						.equalsIgnoreCase(exP.getTaxType())) {
					sheet2.createRow(1);
					sheet2.getRow(1).createCell(0)
							.setCellValue(vocMpa.get(exP.getCadFreq())); // 计提频率
					sheet2.getRow(1).createCell(1)
							.setCellValue(vocMpa.get(exP.getJzfreq())); // 结转频率
					i = 4;
					for (VATPlanDeta expdeta : exP.getDetaList()) {
						sheet2.createRow(i);
						sheet2.getRow(i).createCell(0)
								.setCellValue(expdeta.getTaxFeeName());
						sheet2.getRow(i).createCell(1)
								.setCellValue(expdeta.getJtmodeName());
						sheet2.getRow(i).createCell(2)
								.setCellValue(expdeta.getTaxRate());
						sheet2.getRow(i).createCell(3)
								.setCellValue(expdeta.getOtherCondition());
						sheet2.getRow(i).createCell(4)
								.setCellValue(expdeta.getBeginDate());
						sheet2.getRow(i).createCell(5)
								.setCellValue(expdeta.getEndDate());
						i = i + 1;
					}
				}
			}
			filename = "附加税方案[" + explan.getPlanName() + "]"
					+ YssFun.formatDate(new Date()) + ".xlsx";
			servname = "FJSFA[" + explan.getPlanCode() + "]"
					+ YssFun.formatDate(new Date()) + ".xlsx";
			// 给每个导出的文件夹创建独立的uuid
			FileStorePathUtil fileStorePathutil = new FileStorePathUtil(
					"yssdataintegration/export/expfile");
			String uuid = UUID.randomUUID().toString();
			String serverpath = fileStorePathutil.getFilePath() + uuid;
			String temppath = "/yssdataintegration/export/expfile/" + uuid + "/"
					+ servname + "~@~" + filename;
			filePath.add(temppath);
			String pathName = "";
			pathName = serverpath + "/" + servname;
			File uidir = new File(serverpath);
			File file = new File(pathName);
			if (!uidir.exists()) {
				uidir.mkdir();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				workbook.write(out);
			} catch (IOException e) {
				logger.log(e.getMessage(), e);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					logger.log(e.getMessage(), e);
				}
			}
			String platpath = "/yssdataintegration/export/expfile/" + uuid;
			IApplication app = context.getPlatformInfo();
			CopyFileUtil.copyFileToDiffAppServer(pathName, platpath, app);

		}

		return filePath;
	}

	/**
	 * 批量删除导出的excel文件
	 * 
	 * @param fileNames
	 * @return
	 * @throws Exception
	 */
	private List<String> delExpFile(String[] fileNames) throws Exception {
		// Each name is resolved against the export base folder. A name that resolves outside that
		// folder is skipped, neither deleted nor passed to the file service. The returned list is
		// empty unless an exception occurs, in which case it holds only "FAILED".
		String sReturn = "";
		List<String> relist = new ArrayList<String>();
		try {
			List<String> pathList = new ArrayList<String>();
			for (String sFileName : fileNames) {
				String serverPath = new FileStorePathUtil(
						"yssdataintegration/export/expfile").getFilePath();// 获取文件上传的服务器位置
				// The name is appended directly to the base path, e.g. "<uuid>/ZZSFA[P1]….xlsx",
				// as produced by the generate methods.
				File file = new File(serverPath + sFileName);
				if (!isInsideDir(new File(serverPath), file)) {
					continue;
				}
				// The relative path is queued even if the file is already gone, so the file
				// service is told about every in-folder name.
				pathList.add("/yssdataintegration/export/expfile/" + sFileName);
				if (file.exists()) {
					file.delete();// 如果文件存在,就删除文件
					if (file.getParentFile() != null) {
						// This removes the UUID folder, but the delete only succeeds once the
						// folder is empty.
						file.getParentFile().delete();
					} // uuid的文件夹的删除，当uuid文件夹内文件清空后才会成功

					sReturn = sFileName + "~@~" + "SUCCESS";
				}
			}
			IExpFileOperService fileService = (IExpFileOperService) YssServiceFactory
					.getInstance().createService(IExpFileOperService.class);
			// The file service is called once, with the whole batch, after the local deletes.
			fileService.expFileDel(pathList);
		} catch (Exception ye) {
			logger.log(ye.getMessage());
			logger.error(ye.getMessage());
			sReturn = "FAILED";
			relist.add(sReturn);
		}
		return relist;

	}

	private static boolean isInsideDir(File baseDir, File file)
			throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so "a/../../x" is compared by
		// where it really points. The trailing separator stops a sibling such as "/exp2/f" from
		// matching base "/exp".
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 获取前台需要导出的字典项
	 * 
	 * @return
	 */
	private Map<String, String> getVoc() {
		// Builds one code → display-name map from several sources. Later sources overwrite earlier
		// ones on key clashes, so the fixed entries at the end take precedence over any cached
		// value with the same code.
		Map<String, String> vocmap = new HashMap<String, String>();
		VocCache allVoc = (VocCache) CacheManager.getInstance().getCache(
				CacheGroup.VOC);
		String[] vocTypes = new String[] { "TAX_ALGO", "DETA_ALGO", "MTMODE",
				"VOUCHER_TEMPLATE", "BOOL_TYPE", "ZZS_ZRCB", "ZZS_ZRCBDK",
				"YS_TYPE", "INTEREST_MODE", "INVERT_ALGO", "JT_MODE" };

		// Only these vocabulary types are loaded; codes of other types can still come from the
		// caches and fee list below.
		List<Vocabulary> vocli = allVoc.getCacheByTypes(vocTypes);

		for (Vocabulary voca : vocli) {
			vocmap.put(voca.getC_DV_CODE(), voca.getC_DV_NAME());
		}

		DvaItemCache allDvaitem = (DvaItemCache) CacheManager.getInstance()
				.getCache(CacheGroup.DVAITEM);
		List<DvaItem> dvalist = allDvaitem.getCacheList();
		for (DvaItem dvaitem : dvalist) {
			vocmap.put(dvaitem.getC_DVA_ITEM_CODE(), dvaitem.getC_DVA_ITEM_NAME());
		}

		SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECVAR);
		for (SecVar secvar : allSecVar.getCacheList()) {
			vocmap.put(secvar.getC_DA_CODE(), secvar.getC_DA_NAME());
		}

		DaiCache allDai = (DaiCache) CacheManager.getInstance()
				.getCache(CacheGroup.DAI);
		for (Dai dai : allDai.getCacheList()) {
			vocmap.put(dai.getC_DAI_CODE(), dai.getC_DAI_NAME());
		}
		// The fee service is instantiated directly rather than through YssServiceFactory, and fee
		// codes map to fee names.
		IeLinkDataService ieliserv = new IeLinkDataService();
		List<IeLink> ielist = ieliserv.getFeeDataList();
		for (IeLink ielink : ielist) {
			vocmap.put(ielink.getC_FEE_CODE(), ielink.getC_FEE_NAME());
		}

		vocmap.put("MZRR", "每自然日");
		vocmap.put("MY", "每月");
		vocmap.put("MJD", "每季");
		vocmap.put("CF_MONTH_END", "每月末");
		vocmap.put("CF_SEASON_END", "每季末");
		vocmap.put("TZSY_CJSR", "投资收益_差价收入");
		vocmap.put("LXSR_ZQ", "利息收入_证券");
		vocmap.put("YSLX_ZQ", "应收利息_证券");
		vocmap.put("TZSY_HLSR", "投资收益_红利收入");
		vocmap.put("VAT_INPUT_TAX01", "按应税资产市值占总净值比");
		vocmap.put("VAT_INPUT_TAX02", "按应税资产交易记录情况计算");
		vocmap.put("VAT_INPUT_TAX03", "进项税零转出");
		vocmap.put("VAT_INPUT_TAX04", "进项税全转出");

		return vocmap;
	}

	/**
	 * 按ids中的第一个id查询方案的总表及明细，填充为前台的查询结果
	 * 
	 * ids为逗号分隔的id串，例如：1000,134
	 */
	public QueryRes queryByIds(HashMap<String, Object> paraMap) {
		// Only the first id in the comma-separated list is used, e.g. "1000,134" queries 1000. A
		// missing "ids" entry throws here, before the try block.
		String ids = (String) paraMap.get("ids");
		String[] str = ids.split(",");
		List<BasePojo> list = serviceDao.queryBasePlanGeneByRelaId(str[0]);
		QueryRes res = new QueryRes();
		PageInation page = new PageInation();
		int countAll = 0;
		try {
			// A zero total and a new PageInation are passed; a failure while filling is logged and
			// the partly filled result is still returned.
			fillResultObject(res, list, countAll, page, menuId);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return res;
	}

	@Override
	public List<VATPlan> queryAllPlans() {
		return serviceDao.queryAllPlans();
	}

	@Override
	public List<DvaItem> getVatPlanTreeList() throws Exception {
		return serviceDao.queryVatPlanTreeList();
	}

	public VATPlan queryVatPlanById(Connection conn, String id) {
		return serviceDao.queryVatPlanById(conn, id);
	}
	
	/**
	 * Dates are parsed from strings before the check. A parse or query failure is logged and
	 * rethrown.
	 */
	@Override
	public String checkAct(String portCodes, String startDate, String endDate) {
		String result="";
		try {
			result = serviceDao.checkAct(portCodes, YssFun.toDate(startDate), YssFun.toDate(endDate));
		} catch (Exception e) {
			logger.log("核算检查增值税方案错误！", e);
			// The logged message is also the prefix of the thrown BusinessException, followed by
			// the cause's message.
			throw new BusinessException("核算检查增值税方案错误！" + e.getMessage(), e);
		}
		return result;
	}

}
