/*
 * Turns the fee definitions of one portfolio into accrual records (AccrualEntity) for one accrual
 * date. It also handles sales-service fees of FOF portfolios, drawing down the YYL_FXZBJ balance
 * against losses, and seat commission entries. Most entry points share one path: a query reads
 * checked, in-period rows of V_P_AB_INVE_FEE, attaches their parameters and keeps the rows that
 * pass the day-type and net-value prerequisites. A builder then runs each fee's algorithm on a
 * parameter map and keeps the non-zero rounded results, and the template variants also post
 * vouchers. acquireYyszJt fills per-class pre-fee values that later maps read, and queryInveFee
 * sets xnyjbcOnly.
 */
package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.dayf.act.businessOper.dao.TycfTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.oper.syjz.SyjzEntityOper;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.InveFeeApiService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.fina.vc.vchTpl.service.impl.VchTplManageService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import dataservice.comm.pojo.PortCls;
import java.sql.SQLException;
import java.util.Calendar;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.dao.InveParaDao;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.algo.core.JythonFactory;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiKmPara;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.cache.IeCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.fina.vc.vchTpl.pojo.VchTplManageAct;
import dataservice.comm.pojo.Ie;
import executlog.InfoPlaceHolder;
import executlog.LogedException;
import executlog.SelfInfoType;
import java.util.Arrays;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ac.fofxsfwffhbook.service.impl.FofXsfwffhBookService;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.SecBase;
import java.math.BigDecimal;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import java.sql.Connection;

/**
 * Relies on port, accDate, actParams, businessElement, maxVoucherNum, getDbConn and logErro from
 * AbEntityOper. Every query and service built here is given the connection from getDbConn, except
 * the parameter lookups in GetInveParaById, which go through the pool.
 */
public class YyszAccrualEntityOper extends AbEntityOper {

	public YyszAccrualEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);
	/**
	 * Maps each class code to its share of net assets and is filled by acquireYyszJt from
	 * SyjzEntityOper. As a LinkedHashMap it keeps a fixed iteration order, and that order decides
	 * which class takes the rounding remainder. caleFeeByAlgo also hands it to every algorithm as
	 * clsPortProportion_Rqfii. It stays null until acquireYyszJt runs on this instance.
	 */
	private LinkedHashMap<String, Double> clsPortProportion_Rqfii = null;
	/**
	 * Created anew each time yyfyZDYMBVoucherProcess handles a known template, and only used there
	 * to parse that template into rows.
	 */
	private VchTplManageService vchtplservice;
	/**
	 * Maps each class code to its pre-fee value and is built by acquireYyszJt, with the last class
	 * taking the remainder. Builders pass it to algorithms as navset, and caleFeeByAlgo takes the
	 * entry for a fee's class as C_PREFEENAV. Methods called on this instance before acquireYyszJt
	 * see null.
	 */
	private HashMap<String, Double> clsPortPrefeeNav = null;
	/**
	 * Copied from InveFeeUtilDao.xnyjbcOnly each time queryInveFee accepts a fee's day type, so
	 * the value left by the last accepted fee wins. When it is true, acquireYyszJt and
	 * acquireYyszFdglfZf still compute but return null, and queryInveFeeFinal returns null.
	 */
	private boolean xnyjbcOnly = false;

	/**
	 * 计提——运营收支资费
	 */
	public List<AccrualEntity> acquireYyszJt() throws Exception {
		// Builds its result in three stages. For class portfolios the pre-fee value is first split
		// across the classes. The fees from queryInveFee then get their base dates and the
		// temporary stock step. Finally caleFeeByAlgo appends one entity per fee with a non-zero
		// amount. Returns null when no fee qualifies or when xnyjbcOnly is set; any exception is
		// logged and rethrown.
		List<AccrualEntity> accrEntityList = null;

		String algorithmCode = "";
		double fqzjj = 0.0; // 费前资产净值
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// Only portfolios accepted by ActUtil.isClssPort_Rqfii need per-class pre-fee values;
			// for any other portfolio clsPortPrefeeNav keeps whatever it already held.
			if (ActUtil.isClssPort_Rqfii(this.port)) {
				// 分级基金需要按照净资产金额占比分摊费前资产净值
				SyjzEntityOper syjz = new SyjzEntityOper(this.port, accDate);
				// SyjzEntityOper is given this object's connection, so its proportion query runs
				// on the same JDBC connection as the rest of the accrual run.
				syjz.setDbConn(this.getDbConn());
				this.clsPortProportion_Rqfii = syjz.calcClsPortProportion_Algorithm(this.accDate);
				HashMap<String, Object> map = null;
				if (map == null) {
					map = new HashMap<String, Object>();
				}
				map.put("portCode", this.port);
				map.put("actDate", this.accDate);
				// 费前资产净值公式
				algorithmCode = actParams.actSummaryParams.get("SV_ZB_FQJZ_001");
				// The formula code comes from summary parameter SV_ZB_FQJZ_001. A null or empty
				// value stops the whole accrual with an exception, instead of producing zero
				// pre-fee values.
				if (StringUtil.IsNullOrEmptyT(algorithmCode)) {
					// 请先配置费前资产净值公式!
					throw new Exception("\u8bf7\u5148\u914d\u7f6e\u8d39\u524d\u8d44\u4ea7\u51c0\u503c\u516c\u5f0f!");
				}
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
						.createService(IJythonFactoryWrap.class);
				// doFee starts its retry counter at 0 and puts portCode and actDate into the map
				// again before each attempt.
				fqzjj = doFee(factory, algorithmCode, map, 0); // 费前资产净值
				// The split is skipped when no proportions exist or when the pre-fee value is
				// exactly 0; clsPortPrefeeNav then keeps its previous content.
				if (this.clsPortProportion_Rqfii != null && fqzjj != 0) {
					// 最后一个分级取总额减去其他分级之和,避免尾差
					int size = 0; // 当前分级基金编号
					double sumExceptLastOne = 0;
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii.entrySet()) {
						size += 1;
						if (this.clsPortPrefeeNav == null) {
							this.clsPortPrefeeNav = new HashMap<String, Double>();
						}
						// Every class except the last gets fqzjj times its share, rounded to 2
						// places, and those rounded parts are summed. The last class gets fqzjj
						// minus that sum, so the parts add back to fqzjj exactly. With fqzjj 1000
						// and three shares of 1/3 the parts are 333.33, 333.33, then 1000 - 666.66
						// = 333.34.
						if (size != clsPortProportion_Rqfii.size()) {
							this.clsPortPrefeeNav.put(entry.getKey(),YssD.round(fqzjj * entry.getValue(), 2));
							sumExceptLastOne = YssD.add(sumExceptLastOne,YssD.round(fqzjj * entry.getValue(), 2));
						} else {
							this.clsPortPrefeeNav.put(entry.getKey(), YssD.add(fqzjj, -sumExceptLastOne));
						}
					}
				}

			}
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFee(port, accDate);
			// queryInveFee returns an empty list rather than null when nothing qualifies; both
			// cases end the method with null before any base-date or stock work is done.
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			// Base dates for the qualifying fees are computed on the shared connection.
			// assetTemporaryStock then runs for the port and those dates, ahead of the algorithm
			// pass in caleFeeByAlgo.
			InveFeeBaseDateDao inveFeeBaseDateDao = new InveFeeBaseDateDao();
			inveFeeBaseDateDao.setDbConn(this.getDbConn());
			List<Date> listBaseDate = inveFeeBaseDateDao.GetFeeBaseDate(
					inveFeeList, accDate);
			IAssetStatsService assetStatsService = (IAssetStatsService) YssServiceFactory
					.getInstance()
					.createService(IAssetStatsService.class);
			assetStatsService.setDbConn(this.getDbConn());
			assetStatsService.assetTemporaryStock(port, listBaseDate);
			// 判断公式
			caleFeeByAlgo(inveFeeList,accrEntityList);

		} catch (Exception e) {
			// The exception is logged with its stack trace and rethrown unchanged, so callers see
			// the original type and message.
			logger.log(e.getMessage(), e);
			throw e;

		}
		// 如果只生成现金预计拨超, 则 accrEntityList 置为null
		if(this.xnyjbcOnly){
			return null;
		}
		return accrEntityList;
	}

	/**
	 * 对复杂投资顾问管理费(YYL_FDGLF)生成资费分摊计提记录
	 */
	public List<AccrualEntity> acquireYyszFdglfZf() throws Exception {
		// Only fees returned by queryInveFee are considered, so the same net-value prerequisites
		// and the same xnyjbcOnly update apply. Each kept fee yields at most one entity.
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFee(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());
			// A fee is looked at only when it is non-null and IsDvDayType accepts it for accDate.
			for (InveFee inveFee : inveFeeList) {
				if (inveFee != null
						&& inveFeeUtil
								.IsDvDayType(inveFee, this.accDate)) {
					// Only fee code YYL_FDGLF is handled here; other fees in the list produce
					// nothing. An InveFeeApiService bound to the connection is created for each
					// matching fee, and an entity is built only for a non-zero feeMoney.
					if (inveFee.getC_FEE_CODE().equals("YYL_FDGLF")) {
						InveFeeApiService inveFeeApiService = new InveFeeApiService();
						inveFeeApiService.setDbConn(getDbConn());
						if(feeMoney!=0){
						accrEntity = new AccrualEntity();
						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						// 设置币种
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement
								.getAccountType().value());
						accrEntity
								.setTradeMode(this.businessElement
										.getBusinessCode().value());
						// Unlike the other builders, the cash account is fixed to 01 and the
						// account type to ACC_SAV rather than taken from the fee.
						accrEntity
								.setCashAccount("01");
						accrEntity.setCaType("ACC_SAV");
						accrEntityList.add(accrEntity);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);

		}
		// 如果只生成现金预计拨超, 则 accrEntityList 置为null
		if(this.xnyjbcOnly){
			return null;
		}
		return accrEntityList;
	}

	/**
	 * 最终计提——运营收支资费
	 */
	public List<AccrualEntity> acquireYyszJtFinal() throws Exception {
		// Uses queryInveFeeFinal, so only INVEFEE_FINAL fees without any voucher relation are
		// computed. Unlike acquireYyszJt there is no pre-fee split and no temporary-stock step.
		// The xnyjbcOnly check happens inside queryInveFeeFinal, which then returns null and makes
		// this method return null.
		List<AccrualEntity> accrEntityList = null;

		
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFeeFinal(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}

			caleFeeByAlgo(inveFeeList,accrEntityList);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;

		}
		return accrEntityList;
	}

	/**
	 * 计提——运营收支资费(自定义模板),返回当前凭证号
	 */
	public int acquireYyszJtZDYMB(int currentVoucher) throws Exception {
		// maxVoucherNum starts at the caller's number, and each entity posted by
		// yyfyZDYMBVoucherProcess takes the next number. The last number used is returned so the
		// caller can continue the sequence. With currentVoucher 10 and two posted entities,
		// vouchers 11 and 12 are used and 12 is returned.
		maxVoucherNum = currentVoucher;
		List<AccrualEntity> accrEntityList = null;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			inveFeeList = this.queryInveFeeZDYMB(port, accDate);
			// With no template fees, the incoming voucher number comes back unchanged.
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return maxVoucherNum;
			}
			caleFeeByAlgo(inveFeeList,accrEntityList);
			// All amounts are computed first, so caleFeeByAlgo can resolve referenced fees. Each
			// fee then posts the entities whose ID matches its own id.
			for (InveFee yyszentity : inveFeeList) {
				yyfyZDYMBVoucherProcess(yyszentity, accrEntityList);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;

		}
		return maxVoucherNum;
	}

	/**
	 * 最终计提——运营收支资费(自定义模板),返回当前凭证号
	 */
	public int acquireYyszJtFinalZDYMB(int currentVoucher) throws Exception {
		// Same flow as acquireYyszJtZDYMB, but over INVEFEE_FINAL fees linked to ZDYMB. Returns
		// the last voucher used, or currentVoucher when nothing was posted.
		maxVoucherNum = currentVoucher;
		List<AccrualEntity> accrEntityList = null;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			inveFeeList = this.queryInveFeeFinalZDYMB(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return maxVoucherNum;
			}
			caleFeeByAlgo(inveFeeList,accrEntityList);
			for (InveFee yyszentity : inveFeeList) {
				yyfyZDYMBVoucherProcess(yyszentity, accrEntityList);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;

		}
		return maxVoucherNum;
	}

	/**
	 * 提取风险准备金已形成公允收益
	 */
	public List<AccrualEntity> acquireYyszJtRiskReserveJtydj() throws Exception {
		// The one-line entry points differ only in the voucher code that must link the fee in
		// T_P_AO_VCH_RELA, and in whether INVEFEE_NORMAL or INVEFEE_FINAL rows are read.
		return acquireYyszJtWithVchRelaSett("FXZBJJTYDJ", //$NON-NLS-1$
				"INVEFEE_NORMAL"); //$NON-NLS-1$		
	}

	/**
	 * 风险准备金（超额返还）形成损益
	 */
	public List<AccrualEntity> acquireYyszJtRiskReserveCj() throws Exception {
		// CJFXZBJ is the one code for which acquireYyszJtWithVchRelaSett also appends the
		// INVEFEE_FINAL fees, so this call covers fees of both kinds.
		return acquireYyszJtWithVchRelaSett("CJFXZBJ", //$NON-NLS-1$
				"INVEFEE_NORMAL"); //$NON-NLS-1$		
	}

	/**
	 * 提取风险准备金
	 */
	public List<AccrualEntity> acquireYyszJtWithVchRela() throws Exception {
		return acquireYyszJtWithVchRelaSett("RiskReserve", //$NON-NLS-1$
				"INVEFEE_NORMAL"); //$NON-NLS-1$
	}
	/**
	 * 风险准备金结转到当期损益
	 */
	public List<AccrualEntity> acquireYyszJtWithVchRelaForFXJ() throws Exception {
		// queryInveFeeForFXZBJSett applies no net-value prerequisite and no negative-amount
		// control, and it copies the fee description to each entity.
		return queryInveFeeForFXZBJSett("jtfxzbj_yflr");
	}
	/**
	 * 风险准备金结转到预计拨超
	 */
	public List<AccrualEntity> acquireYyszJtWithVchRelaForYFYJBC() throws Exception {
		return queryInveFeeForFXZBJSett("jtfxzbj_yfyjbc");
	}
	/**
	 * 调增资产净值
	 */
	public List<AccrualEntity> acquireYyszJtZczr() throws Exception {
		// Builds one entity per day-valid IntoZffy fee for every undue deposit trade of the port.
		// The algorithm sees the trade as SqCktz, its rounded result is multiplied by a day count
		// chosen by the chargingBase parameter, and products of zero are dropped. Returns null
		// when either the fee list or the trade list is empty.
		InveFeeBaseDateDao baseDateDao=new InveFeeBaseDateDao();
		baseDateDao.setDbConn(getDbConn());
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// AO_QT_XJZB_001 is handed to each algorithm unchanged as C_PROPOFCASH.
			strPropOfCash = actParams.actSummaryParams
					.get("AO_QT_XJZB_001");
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFeeZczrReserve(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			InveFeeUtilDao inveFeeUtil =  new InveFeeUtilDao();
			inveFeeUtil.setDbConn(this.getDbConn());

			// TycfTradeDAO is bound to this object's connection, and its undue trades drive the
			// inner loop. A fee with three such trades can therefore produce up to three entities.
			TycfTradeDAO tycf = new TycfTradeDAO(this.getDbConn());
			List<Cktz> tycfTradeList = tycf.queryUnDueCktzMainTradeAll(port,
					accDate);
			if (tycfTradeList == null || tycfTradeList.isEmpty()||tycfTradeList.size()==0) {
				return null;
			}
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if (inveFee != null
						&& inveFeeUtil.IsDvDayType(inveFee,
								this.accDate)) {
					for (Cktz cktz : tycfTradeList) {
						double douTotalNet = 0;
						double prefeeNav = 0;
						boolean isVirtualPort = false;
						// 生成一条计提记录
						accrEntity = new AccrualEntity();
						String jtjzStr = "";
						HashMap<String, Object> map = null;
						if ( inveFee.getC_ALGO_CODE() != null
								&& (!"".equals(inveFee.getC_ALGO_CODE().trim()))) {
							// 直接执行公式
							if (map == null) {
								map = new HashMap<String, Object>();
							}
							// 这里 为了算法平台使用获取资费代码
							// 需要把资费信息放入进去
							if(ActUtil.isClssPort_Rqfii(this.port))
							{
								// prefeeNav is passed as 0 here; the per-class values reach the
								// algorithm only through navset, together with the month length
								// from getDays.
								map.put("C_PREFEENAV",prefeeNav);
								map.put("navset",this.clsPortPrefeeNav);
								map.put("dayOFmonth",getDays(accDate));
							}else if(isVirtualPort)
							{
								map.put("C_VIRTUALNET",douTotalNet);
							}
							// The trade is attached to the fee with setObj and also placed in the
							// map as SqCktz, so the algorithm computes an amount for this trade
							// alone.
							inveFee.setObj(cktz);
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							// 底层结转数据取交易主表的数据
							map.put("SqCktz", cktz);
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
								}
							} 
							String algoname=inveFee.getC_ALGO_CODE();
							int i=0;
							// doFee gives the algorithm up to eight attempts and adds portCode and
							// actDate to the map itself.
							double doub=doFee(factory, algoname, map,i);
							feeMoney=YssFun.roundIt(doub, 2);
						}
						// jekzSfjt turns a negative amount into 0 when the fee's amount control is
						// YYFY_JEKZ_F. This happens before the day multiplication.
						feeMoney=jekzSfjt(feeMoney, inveFee);
						// The chargingBase parameter's value picks the day-count rule below.
						// Without that parameter jtjzStr stays empty.
						if(map!=null&&map.containsKey("chargingBase")){
							jtjzStr=((InvePara)map.get("chargingBase")).getC_PARA_VALUE();
							map.clear();
						}
						// GetPreFeeDate gives the previous accrual date for the fee; when it
						// returns null, the fee's begin date is used instead.
						Date lastJtDate= baseDateDao.GetPreFeeDate(inveFee,this.accDate);
						int jtts=0;
						lastJtDate=lastJtDate==null?inveFee.getD_BEGIN():lastJtDate;
						// JFJZ_ZCJZSZ counts days from the last accrual to accDate. JFJZ_SFGS
						// counts from whichever is later of the last accrual and the trade date,
						// so a trade made after the last accrual is charged only for its own days.
						// Any other value leaves jtts at 0.
						if(jtjzStr.equals("JFJZ_ZCJZSZ")){
							//总资产净值计算,按照上次计提日期至今天数
							jtts=YssFun.dateDiff(lastJtDate, this.accDate);
						}else if(jtjzStr.equals("JFJZ_SFGS")){
							//取上次计提日期与交易日期中较晚者至今天数
							jtts=YssFun.dateDiff(lastJtDate.after(cktz.getD_TRADE())?lastJtDate:cktz.getD_TRADE(), this.accDate);
						}
						// The amount is the per-day result times the day count: 12.34 with jtts 5
						// gives 61.70. With jtts 0 the product is 0, and the next check drops the
						// row.
						feeMoney= YssD.mul(feeMoney, jtts);
						if(feeMoney==0){
							continue;
						}
						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						// 设置币种
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement
								.getAccountType().value());
						accrEntity
								.setTradeMode(this.businessElement
										.getBusinessCode().value());
						// 设置账户
						accrEntity
								.setCashAccount(inveFee.getC_CA_CODE_SETT_DUE());
						// 设置账户类型
						String caType = ActUtil.getCashAccountType(accrEntity
								.getCashAccount());
						// The account type is looked up from the settlement account code; when the
						// lookup gives null, the entity keeps its default type.
						if (caType != null) {
							accrEntity.setCaType(caType);
						}
						accrEntityList.add(accrEntity);
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;

		}
		return accrEntityList;
	}

	/**
	 * FJYXJSYJT风险准备金未形成损益的计提
	 */
	public List<AccrualEntity> acquireYyszJtFJYXJSYJT() throws Exception {
		return acquireYyszJtWithVchRelaSett("FJYXJSYJT", //$NON-NLS-1$
				"INVEFEE_NORMAL"); //$NON-NLS-1$
	}

	/**
	 * 提取风险准备金（超额返还）
	 */
	public List<AccrualEntity> acquireYyszJtWithVchMode() throws Exception {
		// For IntoYfsy, queryInveFeeWithVchRela drops the C_DV_FINAL condition, so the
		// INVEFEE_FINAL argument has no effect and fees of every kind linked to IntoYfsy are read.
		return acquireYyszJtWithVchRelaSett("IntoYfsy", //$NON-NLS-1$
				"INVEFEE_FINAL"); //$NON-NLS-1$		
	}

	/**
	 * 按销售商方式所关联的账务模板计提
	 */
	public List<AccrualEntity> acquireYyszJtAYQQMBFC() throws Exception {
		// In acquireYyszJtWithVchRelaSett, any fee whose algorithm is YYFY_FJAYQQMBFC gets a blank
		// class port. The class code moves into the description when the first parameter value is
		// YJTFY or YJTFY_MD.
		return acquireYyszJtWithVchRelaSett("AYQQMBFC",
                "INVEFEE_FINAL");
	}

	// 执行公式,失败时重试,第8次仍失败则抛出异常
	private double doFee(IJythonFactoryWrap factory, String algoname, HashMap<String, Object> map,int i)
			throws Exception {
		// The same map object is reused on every attempt; portCode and actDate are put again each
		// time.
		double d=0;
		try {
			map.put("portCode", this.port);
			map.put("actDate", this.accDate);
			d =factory.executeAlgo(algoname, map,this.getDbConn());
		} catch (Exception ex) {
			// The counter counts failed attempts. Starting from 0, attempts run with i = 0 through
			// 7, and the failure at i = 7 is rethrown, so the eighth failure reaches the caller.
			// Each retry is a recursive call, and the earlier exceptions are discarded.
			if (i == 7) {
				throw ex;
			}
			i++;
			d = doFee(factory, algoname, map,i);
		}
		return d;
	}

	/**
	 * 查询投资运营费用方案
	 * @param 	portCode  	组合代码
	 * @param 	actDate		计提日期
	 * @return	feeList		投资费用方案列表
	 * @throws Exception 
	 */
	public List<InveFee> queryInveFee(String portCode, Date actDate) throws Exception {
		// Reads INVEFEE_NORMAL or unset fees that have no investFee voucher relation and loads
		// their date-effective parameters. It keeps those whose day type and charging prerequisite
		// pass on actDate. Fees that carry shfy or jfjzKCFY codes are held apart and appended
		// last, reordered by resetInveFee so that referenced fees come first. Never returns null.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		List<InveFee> inveFeeListLast = null;
		
		// Rows must belong to the port, have D_BEGIN and D_END around actDate, N_CHECK_STATE 1 and
		// C_ZZPZ '1'. They are ordered by N_NUM, which becomes the order caleFeeByAlgo computes
		// them in.
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
			.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ")
	  		.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ")
	  		.append(" WHERE R.C_RELA_FUN_CODE = 'investFee') order by N_NUM  ");
		// The three placeholders take the port and then actDate twice, for D_BEGIN <= ? and D_END
		// >= ?.
		Object[] params = new Object[] {portCode, actDate, actDate}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		inveFeeListLast = new ArrayList<InveFee>();
		if(null == inveFeeList || inveFeeList.isEmpty()){
			return inveFeeListLast;
		}
		for(InveFee invefee : inveFeeList){
			// Parameters here are loaded with the date-aware GetInveParaById; most other queries
			// in this class load them without a date.
			invefee.setParaList(this.GetInveParaById(invefee.getId(), actDate));
		}
        //上一年度最后一天
        Calendar cale = Calendar.getInstance();
        // Moves back one year, then sets the day of year to that year's maximum, which gives the
        // last day of the previous year. getActualMaximum is read after the shift, so a leap
        // previous year yields day 366.
        cale.setTime(actDate);
        cale.add(Calendar.YEAR, -1);
        cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date lastYearEndDay = cale.getTime();
		// The port and class entities come from caches. The port entity supplies the build date
		// when a fee has no class code.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port port = portCache.getCacheByKey(portCode);
		PortClsCache clsPortCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        AssetStatsService assetAPI = new AssetStatsService();
        assetAPI.setDbConn(this.getDbConn());
        AssetReportStatistic reportAPI = new AssetReportStatistic();
        reportAPI.setDbConn(this.getDbConn());
        InveFeeApiService inveApi = new InveFeeApiService();
        inveApi.setDbConn(this.getDbConn());
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(this.getDbConn());
        List<InveFee> shfyList = new ArrayList<InveFee>();
        // Removes the port's T_D_AI_INVEFEE rows for actDate whose class code is a single space,
        // before any fee is checked. A failure there is only logged.
        deleteVirtualFee(portCode, " ", actDate);
        for(int i=0; i<inveFeeList.size(); i++){
			Date chargingBaseDate = null;
        	boolean flag = false;//已归入收益分享费列表的标识
        	InveFee inveFee = inveFeeList.get(i);
			// IsDvDayType decides whether the fee accrues on actDate at all, and rejected fees
			// never reach either list. Only accepted fees copy the utility's xnyjbcOnly flag into
			// this object.
			if(inveFeeUtil.IsDvDayType(inveFee, accDate)){
				//同步费用工具类的标识
				xnyjbcOnly = inveFeeUtil.xnyjbcOnly;
				// Parameters are scanned in order. A shfy or jfjzKCFY parameter with a non-blank
				// value moves the fee to shfyList and ends the scan, so a chargingBaseDate
				// parameter listed after it is never evaluated.
				List<InvePara> paraList = inveFee.getParaList();
				for(InvePara invePara : paraList){
					if((invePara.getC_PARA_CODE().equals("shfy") && !StringUtil.IsNullOrEmptyT(invePara.getC_PARA_VALUE()))
							|| (invePara.getC_PARA_CODE().equals("jfjzKCFY") && !StringUtil.IsNullOrEmptyT(invePara.getC_PARA_VALUE()))){
						//收益分享费
						shfyList.add(inveFee);
						flag = true;
						break;
					}
					if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
						// getBaseDate is computed up front; when several chargingBaseDate
						// parameters exist, the last one scanned wins.
						chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);//提前计算好计费日期
					}
				}
				double dwjz = 0;
				// XYYBJT and DWJZDY fees are decided by one unit value. It is the live value from
				// assetAPI when the base date is actDate or absent, and otherwise the reported
				// value at the base date.
				if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){//业绩比较、单位净值大于N费用计提时
					if(YssFun.dateDiff((chargingBaseDate != null ? chargingBaseDate : accDate), accDate) == 0){
						dwjz = assetAPI.unitNetValue(portCode, accDate);
					}else{
						dwjz = reportAPI.unitNetValue(portCode, chargingBaseDate);
					}
					// Below 1, a held-apart fee is dropped from shfyList. A fee that is not held
					// apart is simply not added, because no branch below handles that case.
					if(dwjz < 1 && shfyList.contains(inveFee)){
						//当净值<1且存在绩效分类参数时
						shfyList.remove(inveFee); //不计提收益分享费用
						continue;
					}
					// Above 1 every fee accrues. Held-apart fees stay in shfyList and come back
					// through resetInveFee; the rest go straight into the result.
					if(dwjz > 1){
						if(shfyList.contains(inveFee)){
							continue; //计提收益分享费用
						}else{
							inveFeeListLast.add(inveFee);
						}
					}else if(dwjz == 1){
						// At exactly 1, only XYYBJT fees that are not held apart accrue. DWJZDY
						// fees are skipped, and held-apart fees stay in shfyList.
						if(!shfyList.contains(inveFee) && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())){
							inveFeeListLast.add(inveFee); //计提业绩比较基准
						}else if(!shfyList.contains(inveFee) && "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){
							continue; //净值无触及点时，不计提DY费用
						}
					}
				}else{
					// These rules apply only to fees not held apart. With no base date the fee
					// accrues. With a base date the prefix decides: a single-space prefix or WJFQT
					// accrues directly, XYQCBJT and XYQCLJBJT compare against an opening value,
					// and any other prefix drops the fee.
					if(!flag && chargingBaseDate == null){
						inveFeeListLast.add(inveFee);//如果计费日期为空，则直接计提
						continue;
					}else if(!flag && chargingBaseDate != null){
						if(" ".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_WJFQT".equals(inveFee.getC_CHARGING_PRE())){
							inveFeeListLast.add(inveFee);//如果计费日期不为空且费用前缀为空或无净值 则直接计提
							continue;
						}else if("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩期初比较 则校验计提日净值是否不小于年初净值，不小于则计提
							Date buildDate = null;
							PortCls clsPort = null;
							// The opening date is the port's build date when the trimmed class
							// code is empty; otherwise it is the class's listing date from the
							// class cache.
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								buildDate = YssFun.toDate(port.getD_BUILD());//成立日期
							}else{
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							// dwjz here is the value at the base date for the fee's class.
							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;
							// The opening value is 1 when actDate equals the build date. It is the
							// reported value at the build date when dateDiff from the previous
							// year end to the build date is positive, and the reported value at
							// the previous year end otherwise. The fee accrues when dwjz is at
							// least that value: 1.05 against 1.02 accrues, 0.98 does not.
							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用净值为期初成立
								qcdwjz = 1;
							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用净值为期初为成立日的净值
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcdwjz = reportAPI.unitNetValue(portCode, buildDate);
								}else{
									qcdwjz = reportAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
								}
							}else{//实际使用净值为上一年度最后一天的净值
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcdwjz = reportAPI.unitNetValue(portCode, lastYearEndDay);
								}else{
									qcdwjz = reportAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
								}
							}
							if(dwjz >= qcdwjz){
								inveFeeListLast.add(inveFee);
							}
							continue;
						}else if("YYFY_JFQT_XYQCLJBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩累计期初比较 则校验计提日累计净值是否不小于年初累计净值，不小于则计提
							Date buildDate = null;
							PortCls clsPort = null;
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								buildDate = YssFun.toDate(port.getD_BUILD());//成立日期
							}else{
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;
							double qcljdwjz = 0;
							double ljdwjz =0;
							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
								// The cumulative variant passes each unit value into
								// getLjdwjzValue to get the cumulative value at the same date,
								// both for the base date and for the opening date.
								ljdwjz = reportAPI.getLjdwjzValue(portCode, chargingBaseDate, dwjz);
							}else{
								ljdwjz = reportAPI.getLjdwjzValue(portCode,inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
							}
							// On the build date itself the opening cumulative value is 1.
							// Otherwise the opening date is chosen as for XYQCBJT, except that the
							// unit value fed to getLjdwjzValue comes from assetAPI.
							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用累计净值为期初成立
								qcljdwjz = 1;
							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用累计净值为期初为成立日的累计净值
								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, buildDate, qcdwjz);
								}else{
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate, qcdwjz);
								}
							}else{//实际使用累计净值为上一年度最后一天的累计净值
								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, lastYearEndDay, qcdwjz);
								}else{
									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay, qcdwjz);
								}
							}
							if(ljdwjz >= qcljdwjz){
								inveFeeListLast.add(inveFee);
							}
							continue;
						}
					}
				}
			}else{
				continue;
			}
		}
        // Held-apart fees go after all the others, ordered by resetInveFee so that each fee named
        // in another's shfy or jfjzKCFY list comes before it. caleFeeByAlgo depends on that order
        // to find their amounts.
        if(!shfyList.isEmpty()){
        	//排序
        	inveFeeListLast.addAll(resetInveFee(shfyList));
        }
        return inveFeeListLast;
	}

	
	/**
	 * 查询投资运营费用方案（风险准备金）
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeRiskReserve(String portCode, Date actDate) throws SQLException, YssException {
		// Reads INVEFEE_NORMAL or unset fees linked to voucher code RiskReserve, with their
		// undated parameters. No day-type or net-value filter is applied.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
			.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ")
	  		.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = 'RiskReserve') ");
		Object[] params = new Object[] {portCode, actDate, actDate}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		
		// An empty or null query result is returned exactly as the query gave it.
		if(null == inveFeeList || inveFeeList.isEmpty()){
			return inveFeeList;
		}
		for(InveFee invefee : inveFeeList){
			invefee.setParaList(this.GetInveParaById(invefee.getId()));
		}
		return inveFeeList;
	}
	
	/**
	 * 查询投资运营费用方案（风险准备金）
	 * @param portCode
	 * @param actDate
	 * @param vchCode
	 * @return
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeRiskReserve(String portCode, Date actDate, String vchCode) throws Exception {
		// Reads the fees linked to vchCode whatever their C_DV_FINAL, then keeps those that pass
		// the charging prerequisite. Unlike queryInveFee it does not check the day type, does not
		// hold shfy fees apart and does not touch xnyjbcOnly. Callers apply IsDvDayType
		// themselves.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;		
		
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ")
	  		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ")
	  		.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = new Object[] {portCode, actDate, actDate, vchCode}; 
		inveFeeList = QueryRunner.query(this.getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		
		if(null != inveFeeList && !inveFeeList.isEmpty()){
			for(InveFee invefee : inveFeeList){
				invefee.setParaList(this.GetInveParaById(invefee.getId()));
			}
		}
		
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
        //上一年度最后一天
        Calendar cale = Calendar.getInstance();
        // The previous year end is derived from the inherited accDate, not from the actDate
        // argument.
        cale.setTime(accDate);
        cale.add(Calendar.YEAR, -1);
        cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date lastYearEndDay = cale.getTime();
		// Any exception during filtering is logged without its stack trace, and the fees accepted
		// so far are returned. A failing net-value lookup therefore shortens the list without
		// reaching the caller.
		try{
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portEntity = portCache.getCacheByKey(port);
			PortClsCache clsPortCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
	        AssetStatsService assetAPI = new AssetStatsService();
	        assetAPI.setDbConn(this.getDbConn());
	        AssetReportStatistic reportAPI = new AssetReportStatistic();
	        reportAPI.setDbConn(this.getDbConn());
	        InveFeeApiService inveApi = new InveFeeApiService();
	        inveApi.setDbConn(this.getDbConn());
			if(null != inveFeeList && !inveFeeList.isEmpty()){
		        for(int i=0; i<inveFeeList.size(); i++){
		        	Date chargingBaseDate = null;
		        	InveFee inveFee = inveFeeList.get(i);
    				List<InvePara> paraList = inveFee.getParaList();
    				for(InvePara invePara : paraList){
    					if(invePara.getC_PARA_CODE().equals("chargingBaseDate")){
    						chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);//提前计算好计费日期
    					}
    				}
    				double dwjz = 0;
    				// For XYYBJT and DWJZDY the unit value decides: above 1 both accrue, at
    				// exactly 1 only XYYBJT accrues, and below 1 neither does.
    				if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())){//业绩比较、单位净值大于N费用计提时
    					if(YssFun.dateDiff((chargingBaseDate != null ? chargingBaseDate : accDate), accDate) == 0){
    						dwjz = assetAPI.unitNetValue(portCode, accDate);
    					}else{
    						dwjz = reportAPI.unitNetValue(portCode, chargingBaseDate);
    					}
    					if(dwjz > 1){
    						inveFeeListLast.add(inveFee);
    					}else if(dwjz == 1){
    						if("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())){
    							inveFeeListLast.add(inveFee); //计提业绩比较基准
    						}
    					}
    				}else{
    					// Without a base date the fee accrues. With one, a single-space prefix or
    					// WJFQT accrues directly, the two opening-value prefixes compare against
    					// the opening value, and any other prefix drops the fee.
    					if(chargingBaseDate == null){
    						inveFeeListLast.add(inveFee);//如果计费日期为空，则直接计提
    						continue;
    					}else if(chargingBaseDate != null){
    						if(" ".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_WJFQT".equals(inveFee.getC_CHARGING_PRE())){
    							inveFeeListLast.add(inveFee);//如果计费日期不为空且费用前缀为空或无净值 则直接计提
    							continue;
    						}else if("YYFY_JFQT_XYQCLJBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩累计期初比较 则校验计提日累计净值是否不小于年初累计净值，不小于则计提
    							Date buildDate = null;
    							PortCls clsPort = null;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								buildDate = YssFun.toDate(portEntity.getD_BUILD());//成立日期
    							}else{
    								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
    								buildDate = clsPort.getD_TO_LIST();
    							}
    							dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
    							double qcdwjz = 0;
    							double qcljdwjz = 0;
    							double ljdwjz =0;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								ljdwjz = reportAPI.getLjdwjzValue(portCode, chargingBaseDate, dwjz);
    							}else{
    								ljdwjz = reportAPI.getLjdwjzValue(portCode,inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
    							}
    							if(YssFun.dateDiff(actDate, buildDate) == 0){//实际使用累计净值为期初成立
    								qcljdwjz = 1;
    							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用累计净值为期初为成立日的累计净值
    								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate);
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, buildDate, qcdwjz);
    								}else{
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), buildDate, qcdwjz);
    								}
    							}else{//实际使用累计净值为上一年度最后一天的累计净值
    								qcdwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, lastYearEndDay, qcdwjz);
    								}else{
    									qcljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay, qcdwjz);
    								}
    							}
    							if(ljdwjz >= qcljdwjz){
    								inveFeeListLast.add(inveFee);
    							}
    						}else if("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())){//如果费用前缀为业绩期初比较 则校验计提日净值是否不小于年初净值，不小于则计提
    							Date buildDate = null;
    							PortCls clsPort = null;
    							if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    								buildDate = YssFun.toDate(portEntity.getD_BUILD());//成立日期
    							}else{
    								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
    								buildDate = clsPort.getD_TO_LIST();
    							}
    							// This branch queries with the inherited port field rather than
    							// the portCode argument; every caller in this class passes port
    							// for both.
    							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
    							double qcdwjz = 0;
    							if(YssFun.dateDiff(accDate, buildDate) == 0){//实际使用净值为期初成立
    								qcdwjz = 1;
    							} else if(YssFun.dateDiff(lastYearEndDay, buildDate) > 0){//实际使用净值为期初为成立日的净值
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcdwjz = reportAPI.unitNetValue(port, buildDate);
    								}else{
    									qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), buildDate);
    								}
    							}else{//实际使用净值为上一年度最后一天的净值
    								if(StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())){
    									qcdwjz = reportAPI.unitNetValue(port, lastYearEndDay);
    								}else{
    									qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
    								}
    							}
    							if(dwjz >= qcdwjz){
    								inveFeeListLast.add(inveFee);
    							}
    						}
    					}
    				}
    			}
    		}else{
    			// Reached only when the query found nothing; the list returned is then empty,
    			// never null.
    			return inveFeeListLast;
    		}
		}catch(Exception e){
			logger.log(e.getMessage());
		}
		
		return inveFeeListLast;
	}

	/**
	 * 运营费用提取
	 */
	/**
	 * 查询运营费用list 针对假设全部已计提，需要冲减的
	 * 
	 * @param portCode
	 *            组合代码
	 * @param actDate
	 *            session日期
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeZczrReserve(String portCode, Date actDate)
			throws SQLException, YssException {
		// Reads the fees linked to voucher code IntoZffy, whatever their C_DV_FINAL, and keeps
		// those that pass the charging prerequisite on accDate. The day-type check is left to
		// acquireYyszJtZczr. Filtering errors are logged, and the fees kept so far are returned.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer
				.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = 'IntoZffy') ");
		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		// 按计提前提筛选需要冲减的费用
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
		Calendar cale = Calendar.getInstance();
		cale.setTime(accDate);
		cale.add(Calendar.YEAR, -1);
		cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
		// 上年末
		Date lastYearEndDay = cale.getTime();
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port portEntity = portCache.getCacheByKey(port);
			PortClsCache clsPortCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);

			AssetStatsService assetAPI = new AssetStatsService();
			assetAPI.setDbConn(getDbConn());

			AssetReportStatistic reportAPI = new AssetReportStatistic();
			reportAPI.setDbConn(getDbConn());

			InveFeeApiService inveApi = new InveFeeApiService();
			inveApi.setDbConn(getDbConn());
			if (inveFeeList != null && !inveFeeList.isEmpty()) {
				for (int i = 0; i < inveFeeList.size(); i++) {
					Date chargingBaseDate = null;
					// 费用定义
					InveFee inveFee = inveFeeList.get(i);
					// 子项参数
					List<InvePara> paraList = inveFee.getParaList();
					for (InvePara invePara : paraList) {
						// 取现报刊费计提基准
						if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
							chargingBaseDate = inveApi.getBaseDate(inveFee,
									accDate, invePara);
						}
					}
					double dwjz = 0.0;
					// A unit value above 1 accrues both XYYBJT and DWJZDY fees; exactly 1 accrues
					// only XYYBJT fees.
					if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())
							|| "YYFY_JFQT_DWJZDY".equals(inveFee
									.getC_CHARGING_PRE())) {
						// 单位净值大于1才计算
						if (YssFun.dateDiff(chargingBaseDate != null ? chargingBaseDate
								: accDate, accDate) == 0) {
							dwjz = assetAPI.unitNetValue(portCode, accDate);
						} else {
							dwjz = reportAPI.unitNetValue(portCode,
									chargingBaseDate);
						}
						if (dwjz > 1) {
							inveFeeListLast.add(inveFee);
						}
						// 单位净值等于1时，仅YYFY_JFQT_XYYBJT也计入
						else if (dwjz == 1 && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())) {
							inveFeeListLast.add(inveFee);
						}
					}
					// 根据计提基准计算
					else if (chargingBaseDate == null) {
						// Order in this else-if chain matters: a fee without a base date accrues
						// before its prefix is even looked at.
						inveFeeListLast.add(inveFee);
					}
					// 当计提基准为空或不存在时才计提
					else if (" ".equals(inveFee.getC_CHARGING_PRE())
							|| "YYFY_JFQT_WJFQT".equals(inveFee
									.getC_CHARGING_PRE())) {
						// Only a prefix of exactly one space counts as blank here. A null or empty
						// prefix falls through the later comparisons and is dropped.
						inveFeeListLast.add(inveFee);
					}
					// 现有累计净值不小于期初累计净值时计提
					else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
							.getC_CHARGING_PRE())) {
						Date buildDate = null;
						PortCls clsPort = null;
						// 判断成立日期
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							buildDate = YssFun.toDate(portEntity.getD_BUILD());
						} else {
							clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
							buildDate = clsPort.getD_TO_LIST();// 成立日期
						}
						dwjz = assetAPI.unitNetValue(portCode,
								inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
						double qcdwjz = 0;
						double qcljdwjz = 0d;
						double ljdwjz = 0d;
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							ljdwjz = reportAPI.getLjdwjzValue(portCode,
									chargingBaseDate, dwjz);
						} else {
							ljdwjz = reportAPI.getLjdwjzValue(portCode,
									inveFee.getC_PORT_CLS_CODE(),
									chargingBaseDate, dwjz);
						}
						// The opening cumulative value is 1 on the build date. Otherwise it is
						// taken at the build date or at the previous year end, using the same
						// positive-dateDiff test as queryInveFee.
						if (YssFun.dateDiff(actDate, buildDate) == 0) {
							qcljdwjz = 1d;
						} else {
							if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								qcdwjz = assetAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(), buildDate);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode, buildDate, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate, qcdwjz);
								}
							} else {
								qcdwjz = assetAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode, lastYearEndDay, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay, qcdwjz);
								}
							}
						}
						if (ljdwjz >= qcljdwjz) {
							inveFeeListLast.add(inveFee);
						}
					}
					// 现有单位净值不小于期初单位净值时计提
					else if ("YYFY_JFQT_XYQCBJT".equals(inveFee
							.getC_CHARGING_PRE())) {
						Date buildDate = null;
						PortCls clsPort = null;
						// 判断成立日期
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							buildDate = YssFun.toDate(portEntity.getD_BUILD());
						} else {
							clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
							buildDate = clsPort.getD_TO_LIST();// 成立日期
						}
						dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
						double qcdwjz = 0;
						// 如果成立日期=操作日期
						if (YssFun.dateDiff(accDate, buildDate) == 0) {
							qcdwjz = 1d;
						} else {
							if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcdwjz = reportAPI.unitNetValue(port,
											buildDate);
								} else {
									qcdwjz = reportAPI.unitNetValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate);
								}
							} else {
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcdwjz = reportAPI.unitNetValue(port,
											lastYearEndDay);
								} else {
									qcdwjz = reportAPI.unitNetValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay);
								}
							}
						}
						if (dwjz >= qcdwjz) {
							inveFeeListLast.add(inveFee);
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged by message only, and the partial list is returned.
			logger.log(e.getMessage());
		}
		return inveFeeListLast;
	}

	/**
	 * 查询证券收益的运营费用
	 * 
	 * @param portCode
	 * @param actDate
	 *            session日期
	 * @param vchCode
	 *            凭证代码
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeZQSYReserve(String portCode, Date actDate,
			String vchCode) throws SQLException, YssException {
		// Reads the fees linked to vchCode with their undated parameters. No C_DV_FINAL, day-type
		// or net-value filter is applied, and null or empty results are returned as the query gave
		// them.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = ?) ");
		Object[] params = { portCode, actDate, actDate, vchCode };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		return inveFeeList;
	}

	/**
	 * 查询凭证代码为IntoYfsy的运营费用
	 * 
	 * @param portCode
	 * @param actDate
	 *            session日期
	 * 
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeIntoYfsy(String portCode, Date actDate)
			throws SQLException, YssException {
		// Fixed to voucher code IntoYfsy. Like queryInveFeeZQSYReserve, it applies no C_DV_FINAL,
		// day-type or net-value filter.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;

		// 费用定义这里没有更多的规律，只能取固定识别
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = 'IntoYfsy') ");

		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		return inveFeeList;
	}

	/**
	 * Reads INVEFEE_FINAL fees that have no voucher relation of any kind and reloads their
	 * parameters. It keeps those that pass IsDvDayType and the charging prerequisite on accDate.
	 * Returns null when the query is empty, or when xnyjbcOnly was left true by an earlier
	 * queryInveFee on this instance.
	 */
	public List<InveFee> queryInveFeeFinal(String portCode, Date actDate)
			throws SQLException, Exception {
		InveFeeUtilDao inveFeeUtil;
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_FINAL' ");
		// NOT IN covers every relation in T_P_AO_VCH_RELA, not only the investFee ones, so any
		// linked fee is handled by the voucher-code methods instead.
		sqlBuffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA ) order by N_NUM  ");

		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);
		inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			Calendar cale = Calendar.getInstance();
			cale.setTime(actDate);
			cale.add(Calendar.YEAR, -1);
			cale.set(Calendar.DAY_OF_YEAR, cale
					.getActualMaximum(Calendar.DAY_OF_YEAR));
			// 上年末
			Date lastYearEndDay = cale.getTime();
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			PortClsCache clsPortCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);

			AssetStatsService assetAPI = new AssetStatsService();
			assetAPI.setDbConn(getDbConn());

			AssetReportStatistic reportAPI = new AssetReportStatistic();
			reportAPI.setDbConn(getDbConn());

			InveFeeApiService inveApi = new InveFeeApiService();
			inveApi.setDbConn(getDbConn());
			for (InveFee inveFee : inveFeeList) {
				// 子项参数
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				//增加记帐日期判断
				Date chargingBaseDate = null;
				// The day type is checked after the parameters are loaded; rejected fees skip all
				// the net-value lookups.
				if (!inveFeeUtil.IsDvDayType(inveFee, accDate)) {
					continue;
				}
				List<InvePara> paraList = inveFee.getParaList();
				for (InvePara invePara : paraList) {
					// 取现报刊费计提基准
					if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
						chargingBaseDate = inveApi.getBaseDate(inveFee,
								accDate, invePara);
					}
				}
				double dwjz = 0.0;
				// Same prerequisite rules as queryInveFeeZczrReserve. For XYYBJT and DWJZDY the
				// unit value must be above 1, or exactly 1 for XYYBJT only. Then come the
				// no-base-date case, the single-space or WJFQT prefix, and the two opening-value
				// comparisons.
				if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())
						|| "YYFY_JFQT_DWJZDY".equals(inveFee
								.getC_CHARGING_PRE())) {
					// 单位净值大于1才计算
					if (YssFun.dateDiff(chargingBaseDate != null ? chargingBaseDate
							: accDate, accDate) == 0) {
						dwjz = assetAPI.unitNetValue(portCode, accDate);
					} else {
						dwjz = reportAPI.unitNetValue(portCode,
								chargingBaseDate);
					}
					if (dwjz > 1) {
						inveFeeRealList.add(inveFee);
					}
					// 单位净值等于1时，仅YYFY_JFQT_XYYBJT也计入
					else if (dwjz == 1 && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())) {
						inveFeeRealList.add(inveFee);
					}
				}
				// 根据计提基准计算
				else if (chargingBaseDate == null) {
					inveFeeRealList.add(inveFee);
				}
				// 当计提基准为空或不存在时才计提
				else if (" ".equals(inveFee.getC_CHARGING_PRE())
						|| "YYFY_JFQT_WJFQT".equals(inveFee
								.getC_CHARGING_PRE())) {
					inveFeeRealList.add(inveFee);
				}
				// 现有累计净值不小于期初累计净值时计提
				else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
						.getC_CHARGING_PRE())) {
					Date buildDate = null;
					PortCls clsPort = null;
					// 判断成立日期
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						buildDate = YssFun.toDate(port.getD_BUILD());
					} else {
						clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
						buildDate = clsPort.getD_TO_LIST();// 成立日期
					}
					dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
					double qcdwjz = 0;
					double qcljdwjz = 0d;
					double ljdwjz = 0d;
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						ljdwjz = reportAPI.getLjdwjzValue(portCode,
								chargingBaseDate, dwjz);
					} else {
						ljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee
								.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);

					}
					if (YssFun.dateDiff(actDate, buildDate) == 0) {
						qcljdwjz = 1d;
					} else {
						if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
							qcdwjz = assetAPI.unitNetValue(portCode, inveFee
									.getC_PORT_CLS_CODE(), buildDate);
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcljdwjz = reportAPI
										.getLjdwjzValue(portCode, buildDate,
												qcdwjz);
							} else {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										buildDate, qcdwjz);
							}
						} else {
							qcdwjz = assetAPI.unitNetValue(portCode, inveFee
									.getC_PORT_CLS_CODE(), lastYearEndDay);
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										lastYearEndDay, qcdwjz);
							} else {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay, qcdwjz);
							}

						}
					}
					if (ljdwjz >= qcljdwjz) {
						inveFeeRealList.add(inveFee);
					}

				}
				// 现有单位净值不小于期初单位净值时计提
				else if ("YYFY_JFQT_XYQCBJT".equals(inveFee
						.getC_CHARGING_PRE())) {
					Date buildDate = null;
					PortCls clsPort = null;
					// 判断成立日期
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						buildDate = YssFun.toDate(port.getD_BUILD());
					} else {
						clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
						buildDate = clsPort.getD_TO_LIST();// 成立日期
					}
					dwjz = assetAPI.unitNetValue(portCode, inveFee
							.getC_PORT_CLS_CODE(), chargingBaseDate);
					double qcdwjz = 0;
					// 如果成立日期=操作日期
					if (YssFun.dateDiff(actDate, buildDate) == 0) {
						qcdwjz = 1d;
					} else {
						if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcdwjz = reportAPI.unitNetValue(portCode, buildDate);
							} else {
								qcdwjz = reportAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										buildDate);
							}
						} else {
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcdwjz = reportAPI.unitNetValue(portCode,
										lastYearEndDay);
							} else {
								qcdwjz = reportAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
							}
						}
					}
					if (dwjz >= qcdwjz) {
						inveFeeRealList.add(inveFee);
					}
				}
			}
		}
		//返回最终处理过的费用定义集合
		if(xnyjbcOnly) {
			return null;
		}
		return inveFeeRealList;
	}
	
	
	/**
	 * 计提例外运营费用
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> acquireYyszJtExceptional() throws Exception {
		// Computes INVEFEE_EXCEPTIONAL fees without voucher relations through caleFeeByAlgo.
		// Returns null when no fee passes the day check.
		List<AccrualEntity> accrEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// 读取例外费用定义
			inveFeeList = queryInveFeeExceptional(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			caleFeeByAlgo(inveFeeList, accrEntityList);

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return accrEntityList;
	}

	/**
	 * Posts INVEFEE_EXCEPTIONAL fees linked to ZDYMB through their custom templates. Returns the
	 * last voucher number used, or vouchNum when no fee qualifies.
	 */
	public int acquireYyszJtExceptionalZDYMB(int vouchNum) throws Exception {
		maxVoucherNum = vouchNum;
		List<AccrualEntity> accrEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			inveFeeList = queryInveFeeExceptionalZDYMB(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty())
				return maxVoucherNum;
			caleFeeByAlgo(inveFeeList, accrEntityList);
			for (InveFee yyszentity : inveFeeList) {
				for (AccrualEntity aEntity:accrEntityList) {
					// Before each fee is posted, every entity's trade mode is set to its account
					// type; buildVoucherInfo later sets RCJT_YY on the entities it posts.
					aEntity.setTradeMode(aEntity.getAccType());//trademode需要根据不同的科目进行取值
				}
				yyfyZDYMBVoucherProcess(yyszentity, accrEntityList);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			e.printStackTrace();
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return maxVoucherNum;
	}
	

	/**
	 * Returns the day-valid INVEFEE_EXCEPTIONAL fees linked to ZDYMB under investFee, or null when
	 * the query is empty.
	 */
	public List<InveFee> queryInveFeeExceptionalZDYMB(String portCode, Date actDate) throws SQLException, Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
		sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  ");
		Object[] params = { portCode, actDate , actDate};
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			for (InveFee inveFee : inveFeeList) {
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				if (inveFeeUtil.IsDvDayType(inveFee, accDate))
					inveFeeRealList.add(inveFee);
			}
			return inveFeeRealList;
		} else {
			return  inveFeeRealList;
		}
		
	}
	
	/**
	 * Returns the day-valid INVEFEE_EXCEPTIONAL fees that have no voucher relation at all, or null
	 * when the query is empty. Parameters are loaded without a date.
	 */
	public List<InveFee> queryInveFeeExceptional(String portCode, Date actDate) throws SQLException, Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' ");
		sqlBuffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA ) order by N_NUM  ");
		Object[] params = { portCode, actDate , actDate};
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			for (InveFee inveFee : inveFeeList) {
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				if (inveFeeUtil.IsDvDayType(inveFee, accDate))
					inveFeeRealList.add(inveFee);
			}
			return inveFeeRealList;
		} else {
			return  inveFeeRealList;
		}
		
	}
	
	/**
	 * Loads every parameter related to the fee id regardless of date. It goes through an
	 * InveParaDao on the pool from DbPoolFactory, not through this object's connection.
	 */
	public List<InvePara> GetInveParaById(String id) throws SQLException,
			YssException {
		List<InvePara> paras = new ArrayList<InvePara>();
		paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
				new InveParaSqlBuilder()).queryByRelaId(id);
		return paras;
	}

	/**
	 * Date-aware variant that passes actDate to queryByRelaId; in this class only queryInveFee
	 * uses it.
	 */
	public List<InvePara> GetInveParaById(String id, Date actDate)
			throws SQLException, YssException {
		List<InvePara> paras = new ArrayList<InvePara>();
		paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
				new InveParaSqlBuilder()).queryByRelaId(id, actDate);
		return paras;
	}

	/**
	 * 获取日期所在月份的天数
	 * 
	 * @param date
	 * @return
	 * @throws Exception
	 */
	private float getDays(Date date) throws Exception {
		int days = 0;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// getActualMaximum gives the length of the date's month, returned as a float: any day
			// in February of a leap year gives 29.0, any July day gives 31.0. Algorithms receive
			// it as dayOFmonth.
			days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			throw e;
		}
		return days;
	}

	/**
	 * RiskReserveDYF, CashWinnerFXJ and CashWinnerFXJJZ all go through
	 * acquireYyszJtRiskReserveByVchCode. That method reads with the prerequisite-filtered
	 * queryInveFeeRiskReserve and ignores C_DV_FINAL.
	 */
	public List<AccrualEntity> acquireYyszJtRiskReserveDYF() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("RiskReserveDYF");
	}

	public List<AccrualEntity> acquireYyszJtRiskReserveFXJ() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("CashWinnerFXJ");
	}

	public List<AccrualEntity> acquireYyszJtRiskReserveFXJJZ() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("CashWinnerFXJJZ");
	}

	/**
	 * Fees linked to RiskJSGY take their fee code from the chargingBase parameter's extension
	 * rather than from the fee row.
	 */
	public List<AccrualEntity> acquireYyszJtRiskGDBLZF() throws Exception {
		return acquireYyszJtRiskGDBLZF("RiskJSGY");
	}

	/**
	 * ZQSYJT fees may carry security dimensions read from a JFJZ_HSXMYE parameter, and their
	 * algorithms run with retries.
	 */
	public List<AccrualEntity> acquireYyszJtZQSYJT() throws Exception {
		return acquireYyszJtZQSYReserveByVchCode("ZQSYJT");
	}

	/**
	 * Both LOF variants read INVEFEE_NORMAL fees linked to their code and keep negative results,
	 * because acquireLofFjzjYdsy does not apply jekzSfjt.
	 */
	public List<AccrualEntity> acquireLofFjzjYdsy() throws Exception {
		return acquireLofFjzjYdsy("LOFFJZJJYDSY", "INVEFEE_NORMAL");
	}

	public List<AccrualEntity> acquireYyszJtByVchMode() throws Exception {
		return acquireYyszJtWithVchRelaSett("ZSZQFXZBJJT", "INVEFEE_FINAL");
	}

	public List<AccrualEntity> acquireLofFjzjOfYslxYdsy() throws Exception {
		return acquireLofFjzjYdsy("LOFFJZJJYDSYOFLX", "INVEFEE_NORMAL");
	}
	

	
	/**
	 * Collects the fees in ifList whose code is feeCode, each preceded by the fees its own shfy or
	 * jfjzKCFY list names, found recursively. With B naming C and C naming nothing, a call for B
	 * returns [C, B].
	 */
	public List<InveFee> inveFeeRecursion(List<InveFee> ifList, String feeCode, InveFee t) throws Exception {
		List<InveFee> result = new ArrayList<InveFee>();
		for (InveFee veFee : ifList) {
			if(veFee.getC_FEE_CODE().equals(feeCode)) {
				List<InvePara> paraList = veFee.getParaList();
				for (InvePara tmpVo : paraList) {
					// Only the first shfy or jfjzKCFY parameter of a fee is followed, because of
					// the break. The fee itself is added after its dependencies.
					if(tmpVo.getC_PARA_CODE().equals("shfy") || tmpVo.getC_PARA_CODE().equals("jfjzKCFY")) {
						String[] strs = tmpVo.getC_PARA_VALUE().split("\\|");
						for(String s : strs) {
							result.addAll(inveFeeRecursion(ifList, s, veFee));
						}
						if(!result.contains(veFee))
							result.add(veFee);
						break;
					}
				}
				if(!result.contains(veFee))
					result.add(veFee);
			}
		}
		return result;
	}

	public List<AccrualEntity> acquireYyszJtFXJByVchMode() throws Exception {
		return acquireYyszJtWithVchRelaSett("FXZBJJYFGLF", "INVEFEE_FINAL");
	}

	/**
	 * Rebuilds shfyList into a dependency-first order without duplicates: the fees named in each
	 * fee's first shfy or jfjzKCFY parameter, and theirs in turn, are added before it. With A
	 * naming B|C, B naming C and the list [A, B, C], the result is [C, B, A]. Codes of fees
	 * outside shfyList are ignored, since only shfyList is searched.
	 */
	private List<InveFee> resetInveFee(List<InveFee> shfyList) throws Exception {
		List<InveFee> result = new ArrayList<InveFee>();
		for (int i = 0; i < shfyList.size(); i++) {
			InveFee inveFee = shfyList.get(i);
			List<InvePara> paraList = inveFee.getParaList();
			for (InvePara invePara : paraList) {
				if (invePara.getC_PARA_CODE().equals("shfy") || invePara.getC_PARA_CODE().equals("jfjzKCFY")) {
					String[] sfhyCodes = invePara.getC_PARA_VALUE().split("\\|");
					for(String feeCode : sfhyCodes) {
						List<InveFee> tResultFees = inveFeeRecursion(shfyList, feeCode, inveFee);
						for(InveFee t : tResultFees) {
							if(!result.contains(t)) {
								result.add(t);
							}
						}
					}
					if(!result.contains(inveFee))
						result.add(inveFee);
					break;
				}
			}
			if(!result.contains(inveFee))
				result.add(inveFee);
		}
		return result;
	}
	
	/**
	 * 按凭证代码关联的费用设置计提费用
	 * 
	 * @param vchCode
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireYyszJtWithVchRelaSett(String vchCode,
			String type) throws Exception {
		// Builds one entity per day-valid fee that is linked to vchCode and accepted by
		// queryInveFeeWithVchRela. The algorithm runs once on a map holding the fee, its
		// parameters and the dates, and the rounded result passes through jekzSfjt. Zero amounts
		// are dropped. Returns null when no fee is found.
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeWithVchRela(vchCode,type);
			// For CJFXZBJ the list merges the fees read with the given type and the INVEFEE_FINAL
			// fees linked to the same code.
			if ("CJFXZBJ".equals(vchCode)) {
				List<InveFee> temp = queryInveFeeWithVchRela("CJFXZBJ",
						"INVEFEE_FINAL");
				if (inveFeeList != null) {
					for (InveFee inveFee : temp) {
						inveFeeList.add(inveFee);
					}
				} else {
					inveFeeList = temp;
				}
			}
			if (inveFeeList == null || inveFeeList.isEmpty())
				return null;
			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if(inveFee==null || !inveFeeUtil.IsDvDayType(inveFee, accDate))
					continue ;
				double douTotalNet = 0d;
				double prefeeNav = 0d;
				boolean isVirtualPort = false;
				accrEntity = new AccrualEntity();
				if (inveFee.getC_ALGO_CODE() != null
						&& !"".equals(inveFee.getC_ALGO_CODE().trim())) {
					HashMap<String, Object> map = null;
					if (map == null)
						map = new HashMap();
					// prefeeNav and douTotalNet are fixed at 0 here, so class portfolios get
					// C_PREFEENAV 0 and receive the per-class values only through navset.
					if (ActUtil.isClssPort_Rqfii(port)) {
						map.put("C_PREFEENAV", prefeeNav);
						map.put("navset", clsPortPrefeeNav);
						map.put("dayOFmonth", getDays(accDate));
					} else if (isVirtualPort) {
						map.put("C_VIRTUALNET", douTotalNet);
					}
					map.put("C_PROPOFCASH", strPropOfCash);
					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("markDate", accDate);
					map.put("portCls", inveFee.getC_PORT_CLS_CODE());
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							map.put(para.getC_PARA_CODE(), para);
						}
					}
					// executeAlgo is called once; unlike doFee, there is no retry, and an
					// exception aborts the whole list.
					double doub = factory.executeAlgo(
							inveFee.getC_ALGO_CODE(), map, getDbConn());
					feeMoney = YssFun.roundIt(doub, 2);
				}
				//按金额控制判断是否计提
				feeMoney = jekzSfjt(feeMoney,inveFee);
				if(0d == feeMoney)
					continue;

				accrEntity.setTotalMoney(feeMoney);
				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
				accrEntity.setCury(inveFee.getC_DC_CODE());
				// An algorithm code of YYFY_FJAYQQMBFC blanks the class port. When the first
				// parameter's value is YJTFY or YJTFY_MD, the class code is kept in the
				// description instead.
				if (inveFee.getC_ALGO_CODE().equals("YYFY_FJAYQQMBFC")) {
					if (inveFee.getParaList().get(0).getC_PARA_VALUE()
							.equals("YJTFY")
							|| inveFee.getParaList().get(0).getC_PARA_VALUE()
									.equals("YJTFY_MD")) {
						accrEntity.setDesc(inveFee.getC_PORT_CLS_CODE());
					}
					accrEntity.setClassPort(" ");
				} else {
					accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
				}
				accrEntity.setID(inveFee.getId());
				accrEntity.setPortCode(port);
				accrEntity.setAccDate(accDate);
				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity
						.setTradeMode(businessElement.getBusinessCode().value());
				// Only FXZBJJTYDJ entities get a cash account, which is the fee's settlement
				// account.
				if ("FXZBJJTYDJ".equals(vchCode)) {
					accrEntity.setCashAccount(inveFee.getC_CA_CODE_SETT_DUE());
				}
				accrEntityList.add(accrEntity);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} 
		return accrEntityList;
	}

	/**
	 * 按凭证代码关联的费用设置计算费用金额
	 * 
	 * @param vchCode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> queryInveFeeForFXZBJSett(String vchCode)
			throws Exception {
		// Computes one entity per day-valid fee linked to vchCode, with no charging prerequisite
		// and no negative-amount control. The entity also carries the fee description. Returns
		// null when no fee is linked.
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();

			inveFeeList = queryInveFeeForFXZBJ(vchCode);
			if (inveFeeList == null || inveFeeList.isEmpty())
				return null;
			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if(inveFee==null || !inveFeeUtil.IsDvDayType(inveFee, accDate))
					continue ;
				accrEntity = new AccrualEntity();
				if (inveFee.getC_ALGO_CODE() != null
						&& !"".equals(inveFee.getC_ALGO_CODE().trim())) {
					HashMap<String, Object> map = null;
					if (map == null)
						map = new HashMap();
					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("portCls", inveFee.getC_PORT_CLS_CODE());
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							map.put(para.getC_PARA_CODE(), para);
						}
					}
					double doub = factory.executeAlgo(
							inveFee.getC_ALGO_CODE(), map, getDbConn());
					feeMoney = YssFun.roundIt(doub, 2);
				}
				if(0d == feeMoney)
					continue;
				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
				accrEntity.setTotalMoney(feeMoney);
				accrEntity.setDesc(inveFee.getC_DESC());
				accrEntity.setCury(inveFee.getC_DC_CODE());
				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
				accrEntity.setID(inveFee.getId());
				accrEntity.setPortCode(port);
				accrEntity.setAccDate(accDate);
				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity
						.setTradeMode(businessElement.getBusinessCode().value());
				accrEntityList.add(accrEntity);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return accrEntityList;
	}

	/**
	 * 查询与凭证代码关联的费用设置
	 * 
	 * @param vchCode
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private List<InveFee> queryInveFeeForFXZBJ(String vchCode)
			throws SQLException, YssException {
		// Returns all of the port's fees linked to vchCode that are in period, checked and have
		// C_ZZPZ '1', whatever their C_DV_FINAL. Parameters are loaded without a date.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer
				.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = null;
		params = new Object[] { port, accDate, accDate, vchCode };

		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList){
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
			return inveFeeList;
		} else {
			return inveFeeList;
		}
	}

	/**
	 * 查询与核算事项关联且满足计提前提的投资业务费用
	 */
	private List<InveFee> queryInveFeeWithVchRela(String vchCode, String type) throws SQLException,
			YssException {

		// Builds the fee query from vchCode and type, loads undated parameters, then keeps the
		// fees that pass the charging prerequisite on accDate. Never returns null: an empty result
		// or a failed filter gives an empty or partial list, and errors are only logged.
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;

		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		// IntoYfsy fees are read whatever their C_DV_FINAL. For INVEFEE_FINAL the column must
		// match exactly, while any other type also accepts a null C_DV_FINAL.
		if (!vchCode.equals("IntoYfsy")) {
			if (type.equals("INVEFEE_FINAL")) {
				sqlBuffer.append(" AND C_DV_FINAL = ?  ");
			} else {
				sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = ? ) ");
			}
		}
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = null;
		// The parameter array must line up with the placeholders: five values when the C_DV_FINAL
		// condition was appended, four for IntoYfsy.
		if (!vchCode.equals("IntoYfsy")) {
			params = new Object[] { port, accDate, accDate, type, vchCode };
		} else {
			params = new Object[] { port, accDate, accDate, vchCode };
		}

		inveFeeList = (List<InveFee>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new InveFeeSqlBuilder(),
				InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
		Calendar cale = null;
		cale = Calendar.getInstance();
		cale.setTime(accDate);
		cale.add(Calendar.YEAR, -1);
		cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
		Date lastYearEndDay = cale.getTime();// 上年末
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port portEntity = portCache.getCacheByKey(port);
			PortClsCache clsPortCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);
			AssetStatsService assetAPI = new AssetStatsService();
			assetAPI.setDbConn(getDbConn());
			AssetReportStatistic reportAPI = new AssetReportStatistic();
			reportAPI.setDbConn(getDbConn());
			InveFeeApiService inveApi = new InveFeeApiService();
			inveApi.setDbConn(getDbConn());
			if (inveFeeList != null && !inveFeeList.isEmpty()) {
				for (int i = 0; i < inveFeeList.size(); i++) {
					Date chargingBaseDate = null;
					InveFee inveFee = inveFeeList.get(i);
					List<InvePara> paraList = inveFee.getParaList();
					for (InvePara invePara : paraList) {
						if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
							chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);
						}
					}

					double dwjz = 0;
					if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())) {
						// 未取到计提基准日时按计提日处理
						if (YssFun.dateDiff(
								chargingBaseDate == null ? accDate : chargingBaseDate, accDate) == 0) {
							// 当日取资产估值的单位净值
							dwjz = assetAPI.unitNetValue(port, accDate);
						} else {
							// 否则取资产报表统计的单位净值
							dwjz = reportAPI.unitNetValue(port, chargingBaseDate);
						}

						if (dwjz > 1) {
							inveFeeListLast.add(inveFee);
						} else if (dwjz == 1
								&& "YYFY_JFQT_XYYBJT".equals(inveFee
										.getC_CHARGING_PRE())) {
							inveFeeListLast.add(inveFee);
						}

					} else {
						if (chargingBaseDate ==null) {// 未取到计提基准日则直接计提
							inveFeeListLast.add(inveFee);
							continue;
						}
						// Here a null or whitespace-only prefix also counts as blank, whereas
						// queryInveFeeRiskReserve and queryInveFeeZczrReserve accept only a single
						// space.
						if ("YYFY_JFQT_WJFQT".equals(inveFee
								.getC_CHARGING_PRE())
								||inveFee
										.getC_CHARGING_PRE() == null
										|| StringUtil
												.IsNullOrEmpty(inveFee
														.getC_CHARGING_PRE().trim())) {
							inveFeeListLast.add(inveFee);
						} else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
								.getC_CHARGING_PRE())) {
							Date buildDate = null;
							PortCls clsPort = null;
							// 计提基准日起点 取 对应组合或分级的成立日
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								buildDate = YssFun.toDate(portEntity.getD_BUILD());
							} else {
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							// 计提基准日的单位净值
							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);

							double qcdwjz = 0;// 起初单位净值
							double qcljdwjz = 0; // 起初累计单位净值
							double ljdwjz = 0; // 当前累计单位净值

							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								ljdwjz = reportAPI.getLjdwjzValue(port, chargingBaseDate, dwjz);
							} else {
								ljdwjz = reportAPI.getLjdwjzValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
							}

							if (YssFun.dateDiff(accDate, buildDate) == 0) {
								// 计提日等于成立日
								qcljdwjz = 1;
							} else if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								// 只取大于上年末的数据，若小于上年末则直接用上年末替代
								qcdwjz = assetAPI.unitNetValue(port,
										inveFee.getC_PORT_CLS_CODE(), buildDate);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(port, buildDate, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate, qcdwjz);
								}
							} else {
								// 否则取上年末的估值单位净值
								qcdwjz = assetAPI.unitNetValue(port,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(port, lastYearEndDay, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay, qcdwjz);
								}
							}
							// 累计单位净值不低于期初累计单位净值时计提
							if (ljdwjz >= qcljdwjz) {
								inveFeeListLast.add(inveFee);
							}
						} else if ("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())) {
							Date buildDate = null;
							PortCls clsPort = null;

							String portClsCode = inveFee.getC_PORT_CLS_CODE();
							// A class code that is null, empty or only spaces falls back to the
							// port's build date.
							if (StringUtil.IsNullOrEmpty(portClsCode)
									|| portClsCode != null
											&& StringUtil.IsNullOrEmpty(portClsCode.trim())) {
								// 此时没有组合分级代码 应去查询组合代码的成立日期
								buildDate = YssFun.toDate(portEntity.getD_BUILD());
							} else {
								clsPort = clsPortCache.getCacheByKey(portClsCode);
								buildDate = clsPort.getD_TO_LIST();
							}
							// 计提基准日的单位净值
							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;// 起初单位净值
							// 计提基准日的单位净值低于起初单位净值则不计提
							if (YssFun.dateDiff(accDate, buildDate) == 0) {// 计提日等于成立日
								qcdwjz = 1;
							} else if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								// 只取大于上年末的数据，若小于上年末则直接用上年末替代
								qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), buildDate);
							} else {// 否则取上年末的估值单位净值
								// For XYQCBJT the opening value always comes from reportAPI with
								// the class code, even when that code is blank.
								qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
							}
							if (dwjz >= qcdwjz) {
								inveFeeListLast.add(inveFee);
							}
						}
					}
				}
				return inveFeeListLast;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		return inveFeeListLast;
	}
	/**
	 * 获取投资应付费用产生的计提分录
	 */
	public List<AccrualEntity> acquireYyszJtWithTdxtJhly() throws Exception {
		// TDXTJHLY is read by two entry points, one with INVEFEE_NORMAL and one with
		// INVEFEE_FINAL. Each fee is picked up by the one matching its C_DV_FINAL, and a fee with
		// a null C_DV_FINAL only by the normal one.
		return acquireYyszJtWithVchRelaSett("TDXTJHLY", "INVEFEE_NORMAL");
	}

	/**
	 * 获取投资应付费用结转过程产生的计提分录
	 *
	 */
	public List<AccrualEntity> acquireYyszJtWithTdxtJhlyFinal() throws Exception {
		return acquireYyszJtWithVchRelaSett("TDXTJHLY", "INVEFEE_FINAL");
	}

	/**
	 * Works like acquireYyszJtWithVchRelaSett, but reads through queryInveFeeRiskReserve(port,
	 * accDate, vchCode), which ignores C_DV_FINAL. Returns null when no fee is linked, and
	 * otherwise a list that may be empty.
	 */
	private List<AccrualEntity> acquireYyszJtRiskReserveByVchCode(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			// queryInveFeeRiskReserve applies the charging prerequisite but not the day check,
			// which this loop does.
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				IJythonFactoryWrap factory = (IJythonFactoryWrap)YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							if (map == null) {
								map = new HashMap<String, Object>();
							}

							// As in acquireYyszJtWithVchRelaSett, class portfolios receive
							// C_PREFEENAV 0 and the per-class map as navset.
							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							map.put("actDate", this.accDate);
							map.put("portCode", this.port);
							map.put("markDate", this.accDate);
							map.put("portCls", inveFee.getC_PORT_CLS_CODE());

							// 将费用参数添加到map
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
								}
							}

							// The algorithm runs once, without retries, and an exception ends the
							// whole call.
							double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map, this.getDbConn());// 计算结果
							feeMoney = YssFun.roundIt(doub, 2);
						}

						feeMoney = jekzSfjt(feeMoney, inveFee);

						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				// A non-empty fee list returns this list even when every fee was skipped; an empty
				// one falls through to null.
				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		return null;
	}

	/**
	 * Same flow as acquireYyszJtRiskReserveByVchCode, but the algorithms run on the JythonFactory
	 * singleton directly. The entity's fee code is taken from the chargingBase parameter's
	 * extension instead of the fee row.
	 */
	private List<AccrualEntity> acquireYyszJtRiskGDBLZF(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		String feeCd = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				JythonFactory algoFactory = JythonFactory.getInstance();

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							if (map == null) {
								map = new HashMap<String, Object>();
							}

							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							map.put("actDate", this.accDate);
							map.put("portCode", this.port);
							map.put("markDate", this.accDate);
							map.put("portCls", inveFee.getC_PORT_CLS_CODE());

							// 将费用参数添加到map
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
								}
							}

							double doub = algoFactory.executeAlgo(inveFee.getC_ALGO_CODE(), map, this.getDbConn());// 计算结果
							feeMoney = YssFun.roundIt(doub, 2);
							// 费用代码取计提基数参数扩展设置中的最后一项
							if (map.get("chargingBase") != null) {
								// C_CTL_EXTEND is parsed as a JSON list of DaiKmPara, and a parse
								// failure is ignored. When the list has entries, the fee code of
								// the last one is used: with entries for codes X then Y, Y is
								// used.
								InvePara para = (InvePara) map.get("chargingBase");

								List<DaiKmPara> list = null;
								try {
									list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiKmPara.class);
								} catch (Exception e) {
								}
								if (list != null && list.size() > 0) {
									for (DaiKmPara daiKmPara : list) {
										feeCd = daiKmPara.getC_FEE_CODE();
									}
								}
							}
						}

						feeMoney = jekzSfjt(feeMoney, inveFee);

						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(feeCd);
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		return null;
	}

	/**
	 * Same flow as acquireYyszJtRiskReserveByVchCode, but the algorithms run through doFee and the
	 * entity can carry security dimensions from a JFJZ_HSXMYE parameter.
	 */
	private List<AccrualEntity> acquireYyszJtZQSYReserveByVchCode(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				IJythonFactoryWrap factory = (IJythonFactoryWrap)YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							if (map == null) {
								map = new HashMap<String, Object>();
							}

							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);

							// Paralist collects the items of every JFJZ_HSXMYE parameter of this
							// fee. The entity takes its security, market, issue mode, investment
							// class, DTA code and variety from the first item.
							List<DaiItemPara> Paralist = new ArrayList<DaiItemPara>();

							// 将费用参数添加到map
							int i = 0;

							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
									if (para.getC_PARA_VALUE().equals("JFJZ_HSXMYE")) {
										List<DaiItemPara> list = null;
										try {
											list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiItemPara.class);
										} catch (Exception e) {
										}
										if (list != null) {
											Paralist.addAll(list);
										}

										if (!Paralist.isEmpty()) {
											accrEntity.setSecCode(Paralist.get(0).getC_SEC_CODE());
											accrEntity.setMktCode(Paralist.get(0).getC_MKT_CODE());
											accrEntity.setIssueMode(Paralist.get(0).getC_DV_ISSUE_MODE());
											accrEntity.setInvestClass(Paralist.get(0).getC_DV_INVEST_CLS());
											accrEntity.setDtaCode(Paralist.get(0).getC_DTA_CODE());
											accrEntity.setSecVariety(Paralist.get(0).getC_SEC_VAR_CODE());
										}
									}
								}
							}

							// doFee allows up to eight attempts and also puts portCode and
							// actDate, which this map does not set itself.
							double doub = doFee(factory, inveFee.getC_ALGO_CODE(), map, i);// 计算结果
							feeMoney = YssFun.roundIt(doub, 2);

						}

						feeMoney = jekzSfjt(feeMoney, inveFee);

						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		return null;
	}
	/**
	 * Appends one entity per fee with a non-zero amount to accrEntityList, in list order, so each
	 * fee's algorithm can see the amounts already computed for earlier fees. The map carries the
	 * cash proportion, the fee and its parameters, class or virtual net values, and the shfy maps.
	 * The rounded result passes through jekzSfjt. Any exception is logged as E003 and rethrown
	 * wrapped in LogedException.
	 */
	private void caleFeeByAlgo(List<InveFee> inveFeeList,List<AccrualEntity> accrEntityList) throws Exception {
		String strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
		double feeMoney = 0.0;
		IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
		try {
			for (InveFee inveFee : inveFeeList) {
				if(inveFee!=null){
					double douTotalNet = 0.0;
					double prefeeNav = 0.0;
					boolean isVirtualPort = false;
					AccrualEntity accrEntity = new AccrualEntity();
					if(inveFee.getC_ALGO_CODE()!=null && !"".equals(inveFee.getC_ALGO_CODE().trim())){
						//执行算法
						HashMap<String,Object> map = new HashMap<String,Object>();
						//判断当前组合是否为RQFII分级组合
						
						if(ActUtil.isClssPort_Rqfii(port)){//RQFII分级组合
							// For class portfolios the fee's own pre-fee value is found by a
							// case-insensitive match of its class code against clsPortPrefeeNav.
							// Without a match, C_PREFEENAV stays 0.
							if(clsPortPrefeeNav !=null){
								for(Map.Entry<String, Double> entry :clsPortPrefeeNav.entrySet()){
									if(entry.getKey().equalsIgnoreCase(inveFee.getC_PORT_CLS_CODE())){
										prefeeNav = entry.getValue();
									}
								}
							}
						}else{
							//非RQFII分级组合
							FjcpOper fjcp = new FjcpOper(port,accDate);
							// A non-null list from FjcpOper.getNode for the fee's class marks the
							// fee as virtual. C_VIRTUALNET is then the sum of assetNetValue on
							// accDate over the listed codes; for example, 600 and 400 give 1000.
							ArrayList<String> listCls = (ArrayList<String>) fjcp.getNode(inveFee.getC_PORT_CLS_CODE(), false, getDbConn());
							if(listCls != null){//invefee表中配置项为虚拟组合
								isVirtualPort = true;
								AssetStatsService assetStatsService = new AssetStatsService();
								assetStatsService.setDbConn(getDbConn());
								for(String strCode:listCls){
									douTotalNet = douTotalNet + assetStatsService.assetNetValue(port, strCode, accDate);
								}
							}
						}				
						if(ActUtil.isClssPort_Rqfii(port)){//若为RQFII分级组合,只需要以下流程
							map.put("C_PREFEENAV", prefeeNav);
							map.put("navset", clsPortPrefeeNav);
							map.put("dayOFmonth", this.getDays(accDate));
						}else if(isVirtualPort){
							map.put("C_VIRTUALNET", douTotalNet);
						}
						map.put("C_PROPOFCASH", strPropOfCash);
						map.put("inveFee", inveFee);
						if(inveFee.getParaList()!=null){
							for(InvePara para : inveFee.getParaList()){
								map.put(para.getC_PARA_CODE(), para);
							}
						}
						//分摊费用
						List<String> shfyStr = null;
						HashMap<String, Double> shfyMoneyMap = null;
						HashMap<String, InveFee> shfySetMap = null;
						double sumFee = 0;
						// A shfyjt parameter sets only the code list. A shfy or jfjzKCFY parameter
						// with a value also builds shfySetMap and shfyMoneyMap; when several such
						// parameters exist, the last one's maps survive while sumFee keeps adding.
						for(InvePara para : inveFee.getParaList()){
							if(para.getC_PARA_CODE().equals("shfyjt")){
								shfyStr = Arrays.asList(para.getC_PARA_VALUE().split("\\|"));
							}
							if(para.getC_PARA_CODE().equals("shfy") && !StringUtil.IsNullOrEmptyT(para.getC_PARA_VALUE()) || 
							      para.getC_PARA_CODE().equals("jfjzKCFY") && !StringUtil.IsNullOrEmptyT(para.getC_PARA_VALUE())) {
					                        //费用编号解析
		                                                shfyStr = Arrays.asList(para.getC_PARA_VALUE().split("\\|"));
    							shfyMoneyMap = new HashMap<String, Double>();
							shfySetMap = new HashMap<String, InveFee>();

							// For each referenced code, the first fee in the list with that code
							// goes into shfySetMap, or null if there is none. The first
							// already-built entity with that code supplies the amount, or 0.0 if
							// none exists yet. With B built at 120.50 and C not yet built, the map
							// is {B=120.50, C=0.0} and sumFee is 120.50.
							for (String feeCode : shfyStr){
								boolean setFlag = false;
								boolean moneyFlag = false;
								for(InveFee inveFeeTemp : inveFeeList){
									if(feeCode.equals(inveFeeTemp.getC_FEE_CODE())){
										shfySetMap.put(feeCode, inveFeeTemp);
										setFlag = true;
										break;
									}
								}
								if(!setFlag){
									shfySetMap.put(feeCode, null);
								}
								
								for(AccrualEntity entity : accrEntityList){
									if(feeCode.equals(entity.getFeeCode())) {
										sumFee = sumFee + entity.getTotalMoney();
										shfyMoneyMap.put(feeCode, entity.getTotalMoney());
										moneyFlag = true;
										break;
									}
								}
								if(!moneyFlag){
									shfyMoneyMap.put(feeCode, 0.0);
								}
							}
						}
						
						}
						// These keys are put even when the fee has no shfy parameter; their values
						// are then null.
						map.put("shfyStr", shfyStr);//费用编号
						map.put("shfyMoneyMap", shfyMoneyMap);//费用编号和金额的映射
						map.put("shfySetMap", shfySetMap);//费用编号和invefee的映射
						map.put("actDate", accDate);//业务日期
						map.put("portCode", port);//组合代码
						map.put("markDate", accDate);//估值日期
						map.put("portCls", inveFee.getC_PORT_CLS_CODE());//分级组合代码
						map.put("clsPortProportion_Rqfii", clsPortProportion_Rqfii);//RQFII分级组合投资比例
						double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map,getDbConn());
						feeMoney -= sumFee;
						feeMoney = YssFun.roundIt(doub, 2);
					}
					//负数金额控制
					feeMoney = jekzSfjt(feeMoney,inveFee);
					// Zero amounts, including negatives cleared by jekzSfjt, create no entity.
					if(0 == feeMoney) {
						continue;
					}
					accrEntity.setTotalMoney(feeMoney);
					accrEntity.setFeeCode(inveFee.getC_FEE_CODE());//费用代码
					accrEntity.setCury(inveFee.getC_DC_CODE());//币种代码
					accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());//分级组合代码
					accrEntity.setID(inveFee.getId());//一条投资费用配置项唯一代码
					accrEntity.setPortCode(port);//组合代码
					accrEntity.setAccDate(accDate);//入账时间
					accrEntity.setAccType(businessElement.getAccountType().value());//业务类型
					accrEntity.setTradeMode(businessElement.getBusinessCode().value());//交易类型
					// The description is copied only when C_DESC is non-blank; otherwise the
					// entity's default description stays.
					if (!StringUtil.IsNullOrEmptyT(inveFee.getC_DESC())) {
						accrEntity.setDesc(inveFee.getC_DESC());//摘要
					}
					accrEntityList.add(accrEntity);//业务数据
				}
			}
		} catch (Exception e) {
			logErro(SelfInfoType.E003, new InfoPlaceHolder(),null, e);
			throw new LogedException(e);
		}
	}
	
	/**
	 * Clears a negative amount to 0 when the fee's C_DV_JEKZ equals YYFY_JEKZ_F. Zero and positive
	 * amounts, and negatives under any other setting, pass unchanged. For -5.20 under YYFY_JEKZ_F
	 * the caller gets 0 and skips the fee.
	 */
	private double jekzSfjt(double feeMoney,InveFee inveFee) {
		if (0 > feeMoney && VocabularyConsts.YYFY_JEKZ_F.equals(inveFee.getC_DV_JEKZ())) {
			feeMoney = 0;
		}
		return feeMoney;
	}

	/**
	 * 按凭证关联Bnlrwsx获取终了值的计提业务实体集合
	 */
	public List<AccrualEntity> acquireYyszJtBnlrwsx() throws Exception {
    	// Bnlrwsx and Bnlrysx fees are read as INVEFEE_FINAL through acquireYyszJtWithVchRelaSett,
    	// so the charging prerequisite and jekzSfjt both apply.
    	return acquireYyszJtWithVchRelaSett("Bnlrwsx", "INVEFEE_FINAL");
	}
	
	/**
	 * 按凭证关联Bnlrysx获取终了值的计提业务实体集合
	 */
	public List<AccrualEntity> acquireYyszJtBnlrysx() throws Exception {
    	return acquireYyszJtWithVchRelaSett("Bnlrysx", "INVEFEE_FINAL");
	}
	
	/**
	 * 获取 当期费用配置的 当天 的应收费用（只有发生值）
	 */
	public List<AccrualEntity> acquireYyszJtByDTFYVch() throws Exception {
    	// YYFY_DT fees are read as INVEFEE_NORMAL or unset through acquireYyszJtByCommon, without
    	// any net-value prerequisite.
    	return acquireYyszJtByCommon("INVEFEE_NORMAL","YYFY_DT");
    }
	
	/**
     * 公共方法获取费用实体
     * @param C_DV_FINAL
     * @param C_VCH_CODE
     * @throws Exception 
     */
    public List<AccrualEntity> acquireYyszJtByCommon(String C_DV_FINAL, String C_VCH_CODE) throws Exception{
    	// Reads fees with queryInveFeeByCommon and builds an entity for every day-valid fee.
    	// Unlike the other builders, amounts are neither cleared by jekzSfjt nor filtered, so a
    	// zero result still yields an entity. Returns null when no fee is linked.
    	List<AccrualEntity> accrEntityList = null;// 所有账户的相同计提数据集合
    	AccrualEntity accrEntity = null;
    	String strPropOfCash = "";// 现金类资产市值比例
    	double feeMoney = 0.0;
    	List<InveFee> inveFeeList = null;
    	try {
    		accrEntityList = new ArrayList<AccrualEntity>();
    		strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
    		inveFeeList = queryInveFeeByCommon(port, accDate, C_DV_FINAL, C_VCH_CODE);
    		if (inveFeeList == null || inveFeeList.isEmpty()) {
    			return null;
    		}
    		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
    		inveFeeUtil.setDbConn(getDbConn());
    		IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
    		for (InveFee inveFee : inveFeeList) {
    			if(inveFee!=null && inveFeeUtil.IsDvDayType(inveFee,accDate)){
    				double douTotalNet = 0.0;
    				double prefeeNav = 0.0;
    				boolean isVirtualPort = false;
    				accrEntity = new AccrualEntity();
    				if(inveFee.getC_ALGO_CODE()!=null && !"".equals(inveFee.getC_ALGO_CODE().trim())){
    					//执行算法
    					HashMap<String,Object> map = null;
    					if(map==null) map = new HashMap<String,Object>();
    					//判断当前组合是否为RQFII分级组合
    					
    					if(ActUtil.isClssPort_Rqfii(port)){//RQFII分级组合
    						map.put("C_PREFEENAV", prefeeNav);
    						map.put("navset", clsPortPrefeeNav);
    						map.put("dayOFmonth", this.getDays(accDate));
    					}else if(isVirtualPort){
    						map.put("C_VIRTUALNET", douTotalNet);
    					}
    					map.put("C_PROPOFCASH", strPropOfCash);
    					map.put("inveFee", inveFee);
    					if(inveFee.getParaList()!=null){
    						for(InvePara para : inveFee.getParaList()){
    							map.put(para.getC_PARA_CODE(), para);
    						}
    					}
    					double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map,getDbConn());
    					feeMoney = YssFun.roundIt(doub, 2);
    				}    				
    				accrEntity.setTotalMoney(feeMoney);
    				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());//费用代码
    				accrEntity.setCury(inveFee.getC_DC_CODE());//币种代码
    				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());//分级组合代码
    				accrEntity.setID(inveFee.getId());//一条投资费用配置项唯一代码
    				accrEntity.setPortCode(port);//组合代码
    				accrEntity.setAccDate(accDate);//入账日期
    				accrEntity.setAccType(businessElement.getAccountType().value());//业务类型
    				accrEntity.setTradeMode(businessElement.getBusinessCode().value());//交易类型
    				accrEntityList.add(accrEntity);//业务实体集合
    			}        		
    		}

    		return accrEntityList;
    	} catch (Exception e) {
    		logger.log(e.getMessage(), e);
    		throw e;
    	}
	}
    
    /**
     * 通过C_DV_FINAL和C_VCH_CODE得到应收费用配置项
     * @param portCode
     * @param actDate
     * @param C_DV_FINAL 终了值
     * @param C_VCH_CODE 凭证关联模板
     * @throws SQLException
     * @throws YssException
     */
    public List<InveFee> queryInveFeeByCommon(String portCode, Date actDate, String C_DV_FINAL, String C_VCH_CODE) throws SQLException, YssException {
    	// Returns the fees linked to C_VCH_CODE whose C_DV_FINAL is null or equals the given
    	// value, with undated parameters. Empty or null results are returned unchanged.
    	StringBuffer sqlBuffer = new StringBuffer();
    	Object[] params = null;
    	List<InveFee> inveFeeList = null;
    	sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
    	sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
    	sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = ?) ");
    	sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
    	params = new Object[] {portCode, actDate, actDate, C_DV_FINAL, C_VCH_CODE};
    	inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
    	if (inveFeeList == null || inveFeeList.isEmpty()) {
    		return inveFeeList;
    	}
    	for (InveFee invefee : inveFeeList) {
    		invefee.setParaList(GetInveParaById(invefee.getId()));
    	}
    	return inveFeeList;
    }
	
	/**
	 * 查询invefee表中有终了值且 终了核算：选择 自定义模板的数据
	 * @param portCode
	 * @param actDate
	 * @throws SQLException
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeFinalZDYMB(String portCode, Date actDate) throws SQLException, Exception {
		// Returns the INVEFEE_FINAL fees that have a voucher template code and are linked to ZDYMB
		// under investFee, kept when IsDvDayType accepts them. Returns null when the query finds
		// nothing.
		StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = null;
        List<InveFee> inveFeeList = null;
        List<InveFee> inveFeeRealList = null;
        sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
        sqlBuffer.append(" AND  C_DV_FINAL = 'INVEFEE_FINAL' AND C_VCHTEMP_CODE IS NOT NULL");
        sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
        sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  "); 
        params = new Object[] { portCode, actDate, actDate };
        
        inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), 
                params, new InveFeeSqlBuilder(), InveFee.class);
        InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
        inveFeeUtil.setDbConn(getDbConn());
        if (inveFeeList == null || inveFeeList.isEmpty()) {
            return inveFeeRealList;
        }
        inveFeeRealList = new ArrayList<InveFee>();
        for (InveFee inveFee : inveFeeList) {
            inveFee.setParaList(GetInveParaById(inveFee.getId()));
            if(!inveFeeUtil.IsDvDayType(inveFee,accDate )){
    			continue;
    		}
            inveFeeRealList.add(inveFee);
        }
		return inveFeeRealList;
	}
	
	/**
	 * 当期费用 ： 选择 自定义模板的数据
	 * @param portCode
	 * @param actDate
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeZDYMB(String portCode, Date actDate) throws Exception {
		// Same as queryInveFeeFinalZDYMB, but for INVEFEE_NORMAL or unset fees, and an empty list
		// rather than null comes back when nothing is found.
		StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = null;
        List<InveFee> inveFeeList = null;
        List<InveFee> inveFeeListLast = null;
        sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
        sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') AND C_VCHTEMP_CODE IS NOT NULL");
        sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
        sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  "); 
        params = new Object[] { portCode,actDate, actDate };
        inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), 
                params, new InveFeeSqlBuilder(), InveFee.class);
        inveFeeListLast = new ArrayList<InveFee>();
        if (inveFeeList == null || inveFeeList.isEmpty()) {
            return inveFeeListLast;
        }
        for (InveFee invefee : inveFeeList) {
            invefee.setParaList(GetInveParaById(invefee.getId()));
        }
        InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
        inveFeeUtil.setDbConn(getDbConn());
        for(int i=0; i<inveFeeList.size(); i++){
    		boolean flag = false;
    		InveFee inveFee = inveFeeList.get(i);
    		//不满足日期类型条件时跳过
    		if(!inveFeeUtil.IsDvDayType(inveFee,accDate)){
    			continue;
    		}
    		if (!flag) {
    			inveFeeListLast.add(inveFee);
    		}
    	}
        return inveFeeListLast;
	}
	
	/**
	 * Posts vouchers for the entities built from one template fee. When '<C_VCHTEMP_CODE>.xml' is
	 * among actParams.vchTpl(), the template is parsed into rows. Each entity whose ID equals the
	 * fee's id takes the next voucher number and, for every row, receives that row's dimensions
	 * and is saved once under the row's account item. Nothing happens for a null fee, an empty
	 * list or a template that is not listed.
	 */
	private void yyfyZDYMBVoucherProcess(InveFee resultpojo,List<AccrualEntity> accrEntityList) throws Exception{
		if(resultpojo == null  || accrEntityList.isEmpty() ) {
			return;
		}
		if (actParams.vchTpl().contains(resultpojo.getC_VCHTEMP_CODE()+".xml")) {
			List<VchTplManageAct> vchmanact = null;
			if(actParams.vchTpl().contains(resultpojo.getC_VCHTEMP_CODE()+".xml")){
				vchmanact = new ArrayList<VchTplManageAct>();
				vchtplservice = new VchTplManageService();
				vchmanact =vchtplservice.analyyyfyxml(resultpojo.getC_VCHTEMP_CODE());
				String Cury = resultpojo.getC_DC_CODE(); //币种 
				for(AccrualEntity accrual : accrEntityList){
					List<AccrualEntity> entityList = new ArrayList<AccrualEntity>();
					entityList.add(accrual);
					if (resultpojo.getId().equals(accrual.getID())) {	
	    				// The voucher number is taken once per entity, so all template rows for
	    				// one entity share that number.
	    				int maxVoucherNum1 = ++maxVoucherNum;

	    				for(VchTplManageAct vchtplrecord : vchmanact){
	            			// The amount is re-read from the entity for each row, so a sign flip
	            			// for one row does not carry over to the next.
	            			double originMoney = accrual.getTotalMoney();
	            			if(0 == originMoney) {
	            				return;
	            			}
	            			String actItem = vchtplrecord.getC_DAI_CODE();
	            			// Row dimensions come from getDaiItemMap and overwrite the entity's
	            			// values for each row, so each row's saved record carries that row's
	            			// account settings.
	            			String feeCode = (String) vchtplrecord.getDaiItemMap().get("C_FEE_CODE");
	            			accrual.setFeeCode(feeCode);//费用代码
	            			accrual.setCashAccount((String) vchtplrecord.getDaiItemMap().get("C_CA_CODE"));
	            			accrual.setCaType((String) vchtplrecord.getDaiItemMap().get("C_DV_ACC_TYPE"));
	            			accrual.setClassPort(resultpojo.getC_PORT_CLS_CODE());
	            			accrual.setInvestClass((String) vchtplrecord.getDaiItemMap().get("C_DV_INVEST_CLS"));
	            			accrual.setIssueMode((String) vchtplrecord.getDaiItemMap().get("C_DV_ISSUE_MODE"));
	            			accrual.setMktCode((String) vchtplrecord.getDaiItemMap().get("C_MKT_CODE"));
	            			accrual.setSecVariety((String) vchtplrecord.getDaiItemMap().get("C_SEC_VAR_CODE"));
	            			accrual.setFeeType((String) vchtplrecord.getDaiItemMap().get("C_DV_FEE_TYPE"));
	            			accrual.setSellMode((String) vchtplrecord.getDaiItemMap().get("C_DS_CODE"));
	            			accrual.setDtaCode((String) vchtplrecord.getDaiItemMap().get("C_DTA_CODE"));
	            			accrual.setFeeType((String) vchtplrecord.getDaiItemMap().get("C_DV_VAR_DUR")); //存期类型
	            			accrual.setSecCode((String) vchtplrecord.getDaiItemMap().get("C_SEC_CODE"));//证券代码


	            			IeCache ieCaChe = (IeCache) CacheManager.getInstance().getCache(CacheGroup.IE);
	            			String feename;
	            			// A blank fee code is used as its own name; otherwise the name is
	            			// getC_FEE_NAME of the cached entry for that code.
	            			if(StringUtil.IsNullOrEmptyT(feeCode)){
	            				feename = feeCode;
	            			}else{
		            			Ie ie = ieCaChe.getCacheByKey(feeCode);
		            			feename = ie.getC_FEE_NAME();
	            			}
	            			// Rows with N_WAY 1 are saved with order 1 and actKmConfigList; rows
	            			// with N_WAY -1 with order 2 and a null config list; other N_WAY
	            			// values save nothing. N_MONEY_WAY -1 negates the amount, so 250.00
	            			// becomes -250.00.
	            			if (vchtplrecord.getN_WAY() == 1) {
	            				buildVoucherInfo(accrual,maxVoucherNum1,"RCJT_YY",Cury,new String[]{"计提运营费用自定义模板",feename});
	            				if (vchtplrecord.getN_MONEY_WAY() == -1){
	            					originMoney = originMoney * (-1);
	            				}
					    		accrual.setActResult(buildActResult(actItem, vchtplrecord.getN_WAY(), originMoney, originMoney, 1));
					    		// saveActData receives a one-element list, so only this entity is
					    		// written for the current row.
					    		ActSave.saveActData(getDbConn(), entityList, actItem, accDate, actParams.actLevel, actKmConfigList);
	            			}else {
	         
	            				if (vchtplrecord.getN_WAY() == -1) {
	            					buildVoucherInfo(accrual,maxVoucherNum1,"RCJT_YY",Cury,new String[]{"计提运营费用自定义模板",feename});
	            					if (vchtplrecord.getN_MONEY_WAY() == -1){
	                					originMoney = originMoney * (-1);
	                				}
	    					    		accrual.setActResult(buildActResult(actItem, vchtplrecord.getN_WAY(), originMoney, originMoney, 2));		    					    		
	    					    		ActSave.saveActData(getDbConn(), entityList, actItem, accDate, actParams.actLevel, null);
	    		            			
	            				}
	            			}
	            		}
					}
				}
			}
			
		}
	}

    /**
     * 实现由估值表生成相关实体对象.
     */
    /**
     * 构造单动核心结果
     *
     * @param actItem   科目
     * @param way       金额行为
     * @param origMoney 原币
     * @param portMoney 本位币
     * @param order     顺序
     * @return SingleActResultBean
     */
    private SingleActResultBean buildActResult(String actItem,
                                               int way,
                                               double origMoney,
                                               double portMoney,
                                               int order) {
        // Bundles the account item, direction, original and port amounts and order into the result
        // saved with an entity; the template path passes the same amount for both money fields.
        SingleActResultBean result = new SingleActResultBean();
        result.setAccountItem(actItem);
        result.setWay(way);
        result.setOriginMoney(origMoney);
        result.setPortMoney(portMoney);
        result.setOrder(order);
        return result;
    }

    /**
     * Stamps the voucher number, trade mode and currency, then builds the description from the
     * accrual date in parentheses followed by each non-null component in brackets, such as
     * '(yyyy-MM-dd)[a][b]' with the date filled in. A null entity changes nothing, and a null
     * component array leaves the description untouched.
     */
    private void buildVoucherInfo(AccrualEntity pojo,
                                  int voucherNum,
                                  String tradeMode,
                                  String cury,
                                  String[] summaryComponents) {
        if (pojo == null) return;

        pojo.setVoucherNum(voucherNum);
        pojo.setTradeMode(tradeMode);
        pojo.setCury(cury);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder("(").append(YssFun.formatDate(accDate, "yyyy-MM-dd")).append(")").toString());
        if (summaryComponents == null) return;

        for (String s : summaryComponents) {
            if (s != null) {
                buff.append("[").append(s).append("]");
            }
        }

        pojo.setDesc(buff.toString());
    }

    /**
     * 按凭证代码 HYFXJMBKS 获取风险准备金计提实体.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireYyszJtHYFXJMBKS() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("HYFXJMBKS");
    }

    /**
     * 按凭证代码 RCJT_YYSZ_AX_JX 获取计提实体.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireYyszJtAxjxrz() throws Exception {
        return acquireYyszJtWithVchRelaSett("RCJT_YYSZ_AX_JX", "INVEFEE_FINAL");
    }

    /**
     * 销售服务费计提处理.
     *
     * @return List<AccrualEntity>
     * @throws Exception
     */
    public List<AccrualEntity> acquireJtxsfwffhsr() throws Exception {
        // 如果不是fof 组合，则不处理.
        if (!fofType()) {
            // Only portfolios for which fofType finds c_dat_code ASS_FOF are handled; all others
            // get an empty list.
            return new ArrayList<>();
        }
        // Summary parameters drive the run: AO_JJ_FOF_005 chooses the output mode, AO_JJ_FOF_001
        // the base-date rule, AO_JJ_FOF_004 whether YSJJHL is added for HB varieties, and
        // AO_JJ_FOF_002 the day divisor.
        String jsconduct = actParams.actSummaryParams.get("AO_JJ_FOF_005");
        List<FofXsfwffhBookPojo> fofXsfwffhBookList = new ArrayList<FofXsfwffhBookPojo>();
        List<AccrualEntity> accrEntityList = new ArrayList<>();
        String baseDateType = actParams.actSummaryParams.get("AO_JJ_FOF_001");
        String jjhlDateType = actParams.actSummaryParams.get("AO_JJ_FOF_004");
        CacheManager cache = CacheManager.getInstance();// 得到缓存管理类的单例。

        PortCache portCache = (PortCache) cache.getCache(CacheGroup.PORT);
        String holidayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();

        Date baseDate = null;
        // XSFWF_PRE_DAY uses the previous date from CalendarUtil. XSFWF_PRE_WORKDAY uses the date
        // HolidaysAide returns one work day back on the port's holiday calendar, and
        // XSFWF_THAT_DAY uses accDate itself. Any other value leaves baseDate null.
        if ("XSFWF_PRE_DAY".equals(baseDateType)) {
            baseDate = CalendarUtil.GetPreDate(accDate);
        } else if ("XSFWF_PRE_WORKDAY".equals(baseDateType)) {
            baseDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_WORK");
        } else if ("XSFWF_THAT_DAY".equals(baseDateType)) {
            baseDate = accDate;
        }
        String days = actParams.actSummaryParams.get("AO_JJ_FOF_002");
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The outer block sums ZQTZ_CB holdings per security, currency and class. It adds the
            // stock at stockDate to vouchers from T_D_AI_ACT_VAL (checked only) and R_D_AI_ACT_VAL
            // dated after stockDate up to the end date. The left join adds YSK_GL money the same
            // way, with DJPX_HLTZ rows negated, or '0' when there is none. Classes are matched
            // with a blank code treated as A.
            sqlBuffer.append(" SELECT A.* ,nvl(B.YSJJHL,'0') as YSJJHL from ( ");
            sqlBuffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY, C_SEC_CODE,C_DC_CODE,C_PORT_CLS_CODE,");
            sqlBuffer.append("       SUM(N_XSFWFL) AS N_XSFWFL ");
            sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE,C.N_XSFWFL AS N_XSFWFL");
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('ZQTZ_CB') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           ) X GROUP BY X.C_SEC_CODE, X.C_DC_CODE,X.C_PORT_CLS_CODE");
            sqlBuffer.append("           ) A left join ( ");
            sqlBuffer.append("    SELECT   SUM(N_ORIG_MONEY) AS YSJJHL, C_SEC_CODE,C_DC_CODE,C_PORT_CLS_CODE ");
            sqlBuffer.append("  FROM ( SELECT A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("   SELECT A.N_ORIG_MONEY * DECODE(A.C_DT_CODE ,'DJPX_HLTZ' ,-B.N_FUND_WAY ,B.N_FUND_WAY) AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("   SELECT A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY ,A.C_SEC_CODE,A.C_DC_CODE,A.C_PORT_CLS_CODE ");
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B,T_P_SV_SEC_BASE C,T_P_AB_PORT_RELA D");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("   \t  \t AND A.C_SEC_CODE = C.C_SEC_CODE ");
            sqlBuffer.append(" \t\t\t and a.c_Dai_Code IN ('YSK_GL') ");
            sqlBuffer.append("\t\t\t AND d.c_port_code = a.c_port_code ");
            sqlBuffer.append("\t\t\t and d.c_rela_type = 'RELA_ORG' ");
            sqlBuffer.append("           and d.c_rela_code = c.c_org_code ");
            sqlBuffer.append("           and d.c_dv_type_code = 'MANAGER' ");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           ) X GROUP BY X.C_SEC_CODE, X.C_DC_CODE,X.C_PORT_CLS_CODE");
            sqlBuffer.append("           ) B on A.C_SEC_CODE = B.C_SEC_CODE and  A.C_DC_CODE = B.C_DC_CODE and nvl(trim(A.C_PORT_CLS_CODE),'A') = nvl(trim(B.C_PORT_CLS_CODE),'A') ");
            // The end date is the day before accDate when baseDate equals accDate, and baseDate
            // otherwise. getStatsStockDate turns it into the stock date from which the sums start.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(),
                    port,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate));
            // Sixteen values in placeholder order: port and stockDate for each stock block, and
            // port, stockDate and the end date for each voucher block, repeated for the YSK_GL
            // side.
            Object[] params = {port,
                    stockDate,
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate),
                    port,
                    stockDate,
                    YssFun.dateDiff(accDate, baseDate) == 0 ? DbFun.sqlDate(YssFun.addDay(accDate, -1))
                            : DbFun.sqlDate(baseDate)};
            pst = QueryRunner.preparedStatement(getDbConn(),
                    sqlBuffer.toString(),
                    params);
            rs = pst.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache) cache.getCache(CacheGroup.SECBASE);
            while (rs.next()) {

                //变量N_AMOUNT 满足库存命中逻辑（是根据估值日期D_STOCK那天的库存命中的那条份额记录)
                double fl;
                // The price is the close price on the base date, or on one work day earlier when
                // the base date is not a work day.
                double hq = SecMpHandler.getInstance().getMPOnValuePriceType(getDbConn(),
                        rs.getString("C_SEC_CODE"), baseDate, VocabularyConsts.VMP_CLOSE, "PLAT_CWJZ");
                if (!HolidaysAide.isWorkDay(baseDate, holidayCode)) {
                    hq = SecMpHandler.getInstance().getMPOnValuePriceType(getDbConn(),
                            rs.getString("C_SEC_CODE"), HolidaysAide.getWorkDay(baseDate, holidayCode, -1), VocabularyConsts.VMP_CLOSE, "PLAT_CWJZ");
                }
                SecBase sec = secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));

                // 无行情时按发行面值取价，面值为0则取1
                if (hq == 0 && (sec.getC_SEC_VAR_CODE().indexOf("HB") > 0 && sec.getC_SEC_VAR_CODE().indexOf("JJ_KFS_HBX_JY") < 0 || "MGAINS".equals(sec.getC_DV_PI_MOD()))) {
                    // With no price, a security is priced at its issue face value, or 1 when that
                    // is 0, in two cases. One is a variety code containing HB after its first
                    // character but not JJ_KFS_HBX_JY; the other is C_DV_PI_MOD equal to MGAINS.
                    hq = Double.parseDouble(sec.getN_FV_ISSUE()) == 0 ? 1 : Double.parseDouble(sec.getN_FV_ISSUE());
                }
                fl = sec.getN_XSFWFL();
                double feeMoney = 0;
                // HB varieties are valued at 1 per unit: (amount + YSJJHL when AO_JJ_FOF_004 is
                // '1') × rate ÷ days. For 10000 units plus 50, rate 0.004 and 365 days: 10050 ×
                // 0.004 / 365 ≈ 0.1101.
                if (sec.getC_SEC_VAR_CODE().indexOf("HB") > 0) {//货币型基金的
                    hq = 1;
                    feeMoney = YssD.div(YssD.mul(YssD.add(YssD.mul(1.0, rs.getDouble("N_AMOUNT")), "1".equals(jjhlDateType) ? rs.getDouble("YSJJHL") : 0.0), fl), Double.valueOf(days).doubleValue());
                } else {
                    // Other securities use price × amount × rate ÷ days. For price 1.2, 10000
                    // units, rate 0.004 and 365 days: 48 / 365 ≈ 0.1315.
                    feeMoney = YssD.div(YssD.mul(YssD.mul(hq, rs.getDouble("N_AMOUNT")), fl), Double.valueOf(days).doubleValue());
                }

                double secValue = YssD.mul(hq, rs.getDouble("N_AMOUNT"));
                BigDecimal secValueBd = new BigDecimal(secValue);
                // The book stores the fee rounded to 2 places (0.13 in that example), while the
                // accrual entity gets the unrounded value as interest.
                BigDecimal feeMoneyBd = new BigDecimal(YssD.round(feeMoney, 2));
                // Entities are built only in XSFWF_AUTO_DAY mode, while a book row is written for
                // every security in every mode.
                if ("XSFWF_AUTO_DAY".equals(jsconduct)) {
                    AccrualEntity accrEntity = new AccrualEntity();
                    accrEntity.setInterest(feeMoney);
                    accrEntity.setFeeCode("YYL_XSF");
                    accrEntity.setDesc("销售服务费");
                    accrEntity.setCury(rs.getString("C_DC_CODE"));
                    accrEntity.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                    accrEntity.setID(" ");
                    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                    accrEntity.setPortCode(port);
                    accrEntity.setAccDate(accDate);
                    accrEntity.setAccType(businessElement.getAccountType().value());
                    accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                    accrEntityList.add(accrEntity);
                }
                FofXsfwffhBookPojo fofXsfwffhBook = new FofXsfwffhBookPojo();
                fofXsfwffhBook.setC_PORT_CODE(port);
                fofXsfwffhBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fofXsfwffhBook.setD_TRADE(accDate);
                fofXsfwffhBook.setN_SEC_VALUE(secValueBd);
                fofXsfwffhBook.setN_SALE_FEE_RATE(rs.getBigDecimal("N_XSFWFL"));
                fofXsfwffhBook.setN_SALE_FEE_VALUE(feeMoneyBd);
                fofXsfwffhBook.setC_BILL_BASE_DATE(baseDateType);
                fofXsfwffhBook.setN_BILL_EFFECTIVE_DAYS(Integer.valueOf(days));
                fofXsfwffhBook.setAuditState(1);
                fofXsfwffhBookList.add(fofXsfwffhBook);
            }

            FofXsfwffhBookService fofXsfwffhBookService = new FofXsfwffhBookService();
            // The port's book rows for accDate are deleted before inserting, so a rerun replaces
            // that day's rows.
            deleteTzMessage();
            fofXsfwffhBookService.insertList(fofXsfwffhBookList);
            // XSFWF_NOT_AUTO returns nothing to post, and XSFWF_READ_HS reads its amounts from
            // T_D_FOF_XSFWFH_HS. Any other mode returns the computed entities, which stay empty
            // unless the mode is XSFWF_AUTO_DAY.
            if ("XSFWF_NOT_AUTO".equals(jsconduct)) {
                return new ArrayList<>();
            } else if ("XSFWF_READ_HS".equals(jsconduct)) {
                return accrEntityListbyHS(holidayCode);
            } else {
                return accrEntityList;
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric AO_JJ_FOF_002, is logged and the entities
            // gathered so far are returned. The delete and insert are skipped when the failure
            // comes before them.
            logger.log(e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return accrEntityList;
    }


    /**
     * Returns one entity per security and currency, with the checked T_D_FOF_XSFWFH_HS money
     * summed as interest. In XSFWF_JJR_HZ mode nothing is posted when accDate is a holiday.
     * Otherwise the range runs, inclusive, between the dates HolidaysAide returns one work day
     * back and one natural day back.
     */
    private List<AccrualEntity> accrEntityListbyHS(String holidayCode) throws Exception {
        List<AccrualEntity> accrEntityList = new ArrayList<>();
        String jjrjtfs = actParams.actSummaryParams.get("AO_JJ_FOF_006");
        if (HolidaysAide.isHoliday(accDate, holidayCode) && "XSFWF_JJR_HZ".equals(jjrjtfs)) {
            return accrEntityList;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            sBuffer.append(" select sum(t.n_money_rec) as n_money_rec,t.c_sec_code, ");
            sBuffer.append(" t.c_dc_code from T_D_FOF_XSFWFH_HS t                    ");
            sBuffer.append(" where t.c_port_code = ?                                 ");
            // XSFWF_JJR_DAY filters to the single date one natural day back. With any other
            // AO_JJ_FOF_006 value no date condition is added and only the port is bound, so all
            // checked rows of the port are summed.
            if ("XSFWF_JJR_DAY".equals(jjrjtfs)) {
                sBuffer.append(" and t.d_trade = ? ");
            } else if ("XSFWF_JJR_HZ".equals(jjrjtfs)) {
                sBuffer.append(" and t.d_trade between ? and ? ");
            }
            sBuffer.append(" and t.n_check_state = '1'                               ");
            sBuffer.append(" group by t.c_sec_code,t.c_dc_code                       ");

            pst = getDbConn().prepareStatement(sBuffer.toString());

            // index tracks the next placeholder, so the date bindings match whichever condition
            // was appended.
            int index = 1;
            pst.setString(index++, port);

            if ("XSFWF_JJR_DAY".equals(jjrjtfs)) {
                // 日
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_NATURE")));
            } else if ("XSFWF_JJR_HZ".equals(jjrjtfs)) {
                // 汇总
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_WORK")));
                pst.setDate(index++, YssFun.toSqlDate(HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, "DATETYPE_NATURE")));
            }

            rs = pst.executeQuery();
            while (rs.next()) {
                AccrualEntity accrEntity = new AccrualEntity();
                accrEntity.setInterest(rs.getDouble("N_MONEY_REC"));
                accrEntity.setFeeCode("YYL_XSF");
                accrEntity.setDesc("销售服务费");
                accrEntity.setCury(rs.getString("C_DC_CODE"));
                accrEntity.setClassPort(" ");
                accrEntity.setID(" ");
                accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
                accrEntity.setPortCode(port);
                accrEntity.setAccDate(accDate);
                accrEntity.setAccType(businessElement.getAccountType().value());
                accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                accrEntityList.add(accrEntity);
            }
        } catch (SQLException e) {
            // SQL failures are printed, and an empty or partial list is returned.
            e.printStackTrace();
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sBuffer);
        }
        return accrEntityList;
    }

    /**
     * Returns true when a T_P_AB_PORT row for the port has c_dat_code ASS_FOF. A missing row or an
     * SQL failure gives false.
     */
    public boolean fofType() {
        boolean bool = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = new Object[]{port};
        try {

            sqlBuffer.append(" SELECT c_dat_code FROM T_P_AB_PORT where c_port_code =? ");
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                String datCode = rs.getString(1);
                if ("ASS_FOF".equals(datCode)) {
                    bool = true;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return bool;
    }

    /**
     * Deletes the port's T_D_FOF_XSFWFH_BOOK rows for accDate. SQL failures are printed, not
     * rethrown.
     */
    public void deleteTzMessage() {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = new Object[]{port, DbFun.sqlDate(accDate)};
        try {

            sqlBuffer.append(" delete  FROM T_D_FOF_XSFWFH_BOOK A where c_port_code =?  ");
            sqlBuffer.append(" AND A.D_TRADE =? ");
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

    }

    public List<AccrualEntity> acquireYyszJtRiskReserveYJBCJTFXJ() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("RiskReserveYJBCFXJ");
    }

    /**
     * 逆回购到期计提
     */
    public List<AccrualEntity> acquireAccountLoss() throws Exception {
        // Draws the YYL_FXZBJ balance of YFK_QTK down against the amount earned by repo trades
        // over the FHQYQ periods. Each qualifying trade yields an entity for the smaller of the
        // remaining balance and its earned amount, and its trade rows are marked LOSS_RECOVERED
        // with today's date. Nothing is accrued when the balance is 0 or less, or when there is no
        // FHQYQ setting for accDate.
        List<AccrualEntity> accrEntityList = null;
        boolean flag1 = false, flag2 = false;
        Date beginDate1 = null;
        Date beginDate2 = null;
        Date endDate1 = null;
        Date endDate2 = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            accrEntityList = new ArrayList<>();
            //查询费用余额
            ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, "", accDate, "YFK_QTK", " and a.c_fee_code = 'YYL_FXZBJ' ");
            double fxzbjMoney = result.getOrigMoney();
            if (fxzbjMoney <= 0) {
                return accrEntityList;
            }
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            //查询周期
            PortClsDaySett todaySett = paramAPI.queryPortClsDaySett(port, "", "FHQYQ", accDate);
            //防止前期没有设置证券周期 造成问题
            if (todaySett != null) {
                // Period 2 is the FHQYQ period in force on accDate; period 1 comes from the
                // setting at the last recovery date, when one exists.
                beginDate2 = todaySett.getD_TO_LIST();
                endDate2 = todaySett.getD_OFF_LIST();
                flag2 = true;
                //查询该组合在该日期前最后的赎回逆回购数据 以及当日的逆回购数据相关属性值
                Date lastZqDate = queryLastZqVal(port, accDate);
                //防止在该组合中 该证券属性未设置
                if (lastZqDate != null) {
                    // queryLastZqVal gives the latest earlier voucher date whose description
                    // matches its phrase; the FHQYQ setting on that date supplies period 1 for
                    // every trade.
                    PortClsDaySett lastZqSett = paramAPI.queryPortDaySettByType(port, "FHQYQ", lastZqDate);
                    if (lastZqSett != null) {
                        beginDate1 = lastZqSett.getD_TO_LIST();
                        endDate1 = lastZqSett.getD_OFF_LIST();
                        flag1 = true;
                    }
                }
                //根据套号关联查询符合条件的申购逆回购数据
                sql = "select a.c_port_code, " +
                        "       a.c_sec_code," +
                        "a.d_trade," +
                        "b.d_trade as d_trade_zq," +
                        "B.C_IDEN," +
                        "        a.c_dt_code, " +
                        "       a.n_rate, " +
                        "       b.n_td_money, " +
                        "       b.n_rate_zq " +
                        "  from T_D_AC_TRADE_DEP a " +
                        "  left join (select * " +
                        "               from T_D_AC_TRADE_DEP " +
                        "              where c_iden_sub != '[root]' " +
                        "                and c_dv_type_sub = 'CKTZ_ZQ' " +
                        "                and d_trade <= ? " +
                        "                and n_check_state = 1 and (c_desc is null or c_desc not like 'LOSS_RECOVERED%' or " +
                        "substr(c_desc,instr(c_desc,'-')+1,length(c_desc)-1)=?) ) b " +
                        "    on a.c_iden = b.c_iden_sub " +
                        "   and a.c_td_no = b.c_td_no " +
                        "   and a.c_port_code = b.c_port_code " +
                        "   and a.c_sec_code = b.c_sec_code " +
                        " where a.c_dv_type_sub = 'CKTZ_SQ' " +
                        "   and a.c_iden_sub = '[root]' " +
                        "   and a.c_port_code = ? " +
                        "   and a.d_trade <= ? " +
                        "   and a.n_check_state = 1 ";

                // today, as yyyyMMdd, lets a rerun on the same day still see rows marked today.
                // The SQL keeps child rows that are unmarked or whose marker suffix after '-'
                // equals today.
                String today = YssFun.formatDate(accDate, "yyyyMMdd");
                // The values fill the child filter first (d_trade <= accDate, then the marker
                // date) and then the root filter (port, then d_trade <= accDate).
                Object[] params = new Object[]{
                        accDate, today, port, accDate
                };
                pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
                rs = pst.executeQuery();

                while (rs.next()) {
                    // Without period 1, each row uses its own trade date as the start and the
                    // FHQYQ setting on that date for the end.
                    if (!flag1) {
                        //没有设置证券周期兜底
                        beginDate1 = rs.getDate("D_TRADE");
                        PortClsDaySett clsSett = paramAPI.queryPortDaySettByType(port, "FHQYQ", beginDate1);
                        if (clsSett != null && !("".equals(clsSett))) {
                            endDate1 = clsSett.getD_OFF_LIST();
                        }

                    }


                    //如果申购到期日不存在，或者申购日不存在不做计提处理
                    if (!(endDate1 == null || beginDate1 == null)) {
                        // Only rows for which dayDiff(endDate1, endDate2) is not negative are
                        // accrued; other rows are left unmarked.
                        if (DateUtil.dayDiff(endDate1, endDate2) >= 0) {
                            //花费天数
                            int cxDays = YssFun.dateDiff(beginDate1, endDate2) + 1;
                            //实际产生的收益
                            double s1 = YssD.round(YssD.mul(YssD.div(YssD.mul(YssD.sub(
                                    rs.getDouble("N_RATE"),
                                    rs.getDouble("N_RATE_ZQ")),
                                    rs.getDouble("N_TD_MONEY")),




                                    360.0), cxDays), 2);


                            // cxDays is dateDiff(beginDate1, endDate2) + 1, and the amount is
                            // (N_RATE - N_RATE_ZQ) × N_TD_MONEY ÷ 360 × cxDays, rounded to 2
                            // places. Rates 0.03 and 0.02 on 1,000,000 over 10 days give 10,000 /
                            // 360 × 10 = 277.78.
                            AccrualEntity accrEntity = new AccrualEntity();
                            accrEntity.setFeeCode("YYL_FXZBJ");
                            accrEntity.setCury("CNY");
                            accrEntity.setID(" ");
                            accrEntity.setPortCode(port);
                            accrEntity.setAccDate(accDate);
                            accrEntity.setAccType(businessElement.getAccountType().value());
                            accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                            // With a balance of 500 and two rows earning 300 each, the first row
                            // takes 300 and leaves 200. The second earns more than the 200 left,
                            // so it takes 200 and ends the loop.
                            if (fxzbjMoney <= s1) {
                                //账上现有费用小于逆回购期间产生的收益，或者相等的情况，按照账上现有费用计提
                                accrEntity.setTotalMoney(fxzbjMoney);
                                accrEntityList.add(accrEntity);
                                //逆回购计提过后更新，套号中的C_DESC的描述信息
                                updateTradeLossRecovered(today, port, rs.getDate("D_TRADE"), rs.getString("C_IDEN"), rs.getString("C_SEC_CODE"));
                                // The loop stops here, leaving the remaining trades unmarked so a
                                // later run can still find them.
                                break;
                            } else {
                                //按照收益计提
                                accrEntity.setTotalMoney(s1);
                                //更新账上费用
                                fxzbjMoney = fxzbjMoney - s1;
                                accrEntityList.add(accrEntity);
                                //逆回购计提过后更新，套号中的C_DESC的描述信息
                                updateTradeLossRecovered(today, port, rs.getDate("D_TRADE"), rs.getString("C_IDEN"), rs.getString("C_SEC_CODE"));
                            }
                        }
                    }


                }


            }


        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return accrEntityList;
    }

    /**
     * Returns the most recent D_CHK_ACC before accDate of a checked RCJT_YYSZ voucher whose
     * description contains the fixed phrase in the query, or null when there is none.
     */
    private Date queryLastZqVal(String port, Date accDate) throws Exception {
        Date date = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            sql = " SELECT D_CHK_ACC FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? " +
                    " AND D_CHK_ACC < ? AND N_CHECK_STATE = 1 AND " +
                    "C_DESC LIKE '%风险金弥补支取亏损%' " +
                    " AND C_DT_CODE = 'RCJT_YYSZ' ORDER" +
                    " BY D_CHK_ACC DESC ";
            Object[] params = new Object[]{
                    port, accDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            if (rs.next()) {
                date = rs.getDate("D_CHK_ACC");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return date;
    }

    //逆回购计提完成更新C_DESC存储计提日期确保防止重复计提
    private void updateTradeLossRecovered(String today, String port, Date tradeDate, String iden, String secCode) throws Exception {
        // Marks the matching CKTZ_ZQ child rows with C_DESC 'LOSS_RECOVERED-' plus today's
        // yyyyMMdd. acquireAccountLoss uses that marker to exclude them, except on the same day.
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = " UPDATE T_D_AC_TRADE_DEP SET C_DESC =" +
                    " 'LOSS_RECOVERED-'||? WHERE C_IDEN = ? AND C_PORT_CODE = ? " +
                    " AND D_TRADE = ? AND C_SEC_CODE = ? AND C_IDEN_SUB != 'root'" +
                    " AND C_DV_TYPE_SUB = 'CKTZ_ZQ' AND N_CHECK_STATE = 1 ";
            Object[] params = new Object[]{
                    today, iden, port, tradeDate, secCode
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 证券回购正式到期或者卖出费用已实现亏损计提
     */
    public List<AccrualEntity> acquireZqRealizeLoss() throws Exception {
        // Offsets the YYL_FXZBJ balance of YFK_QTK against losses booked to TZSY_CJSR, voucher by
        // voucher. This applies only to ports that have a YYL_FXZBJ fee with algorithm
        // YYFY_FXJAYJBCQJJTMB. Each loss yields an entity, with the voucher number as ID, for the
        // smaller of the loss and the remaining balance, and the rows of its voucher are marked
        // recovered.
        List<AccrualEntity> accrEntityList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            accrEntityList = new ArrayList<>();
            //查询费用余额
            ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, "", accDate, "YFK_QTK", " and a.c_fee_code = 'YYL_FXZBJ' ");
            double fxzbjMoney = result.getOrigMoney();
            if (fxzbjMoney <= 0) {
                return accrEntityList;
            }
            // Rows come from T_D_AI_ACT_VAL up to accDate, skipping vouchers marked recovered on
            // another day, and from R_D_AI_ACT_VAL on accDate only. Only negative port amounts are
            // summed, per voucher.
            sql = "SELECT * FROM ( " +
                    " SELECT C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM,SUM(N_PORT_MONEY) AS N_PORT_MONEY " +
                    "FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? " +
                    " AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1 AND (C_TD_NO IS NULL OR C_TD_NO not like 'LOSS_RECOVERED%' or substr(C_TD_NO,instr(C_TD_NO,'-')+1,length(C_TD_NO)-1) = ?) " +
                    " AND C_DAI_CODE = 'TZSY_CJSR' AND N_PORT_MONEY < 0 " +
                    " GROUP BY C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM " +
                    " UNION ALL " +
                    " SELECT C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM,SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM R_D_AI_ACT_VAL WHERE " +
                    "C_PORT_CODE = ? " +
                    " AND D_CHK_ACC = ?  AND C_DAI_CODE = 'TZSY_CJSR' AND N_PORT_MONEY < 0 " +
                    " GROUP BY C_PORT_CODE,C_DC_CODE,C_PORT_CLS_CODE,D_CHK_ACC,N_VCH_NUM " +
                    " ) VAL WHERE EXISTS ( " +
                    "SELECT 1 FROM T_P_AB_INVE_FEE FEE where FEE.C_PORT_CODE = VAL.C_PORT_CODE " +
                    "and FEE.C_FEE_CODE = 'YYL_FXZBJ' AND FEE.C_ALGO_CODE = 'YYFY_FXJAYJBCQJJTMB'" +
                    "  ) ";
            String today = YssFun.formatDate(accDate, "yyyyMMdd");
            Object[] params = new Object[]{
                    port, accDate, today, port, accDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The negative sum becomes a positive loss: -150.00 gives 150.00.
                double s1 = -rs.getDouble("N_PORT_MONEY");
                AccrualEntity accrEntity = new AccrualEntity();
                accrEntity.setFeeCode("YYL_FXZBJ");
                accrEntity.setCury(rs.getString("C_DC_CODE"));
                accrEntity.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                accrEntity.setID(rs.getString("N_VCH_NUM"));
                accrEntity.setPortCode(port);
                accrEntity.setAccDate(accDate);
                accrEntity.setAccType(businessElement.getAccountType().value());
                accrEntity.setTradeMode(businessElement.getBusinessCode().value());
                // Same draw-down as acquireAccountLoss: while the balance exceeds the loss, the
                // full loss is taken; otherwise the remaining balance is taken and the loop ends.
                if (fxzbjMoney <= s1) {
                    //账上现有费用小于或等于已实现亏损，按照账上现有费用计提
                    accrEntity.setTotalMoney(fxzbjMoney);
                    accrEntityList.add(accrEntity);
                    updateValLossRecovered(today, port, rs.getDate("D_CHK_ACC"),rs.getInt("N_VCH_NUM"));
                    break;
                } else {
                    //按照已实现亏损计提
                    accrEntity.setTotalMoney(s1);
                    //更新账上费用
                    fxzbjMoney = fxzbjMoney - s1;
                    accrEntityList.add(accrEntity);
                    updateValLossRecovered(today, port, rs.getDate("D_CHK_ACC"),rs.getInt("N_VCH_NUM"));
                }

            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return accrEntityList;
    }

    /**
     * Sets C_TD_NO to 'LOSS_RECOVERED-' plus today on every row with the same voucher number, port
     * and date as a TZSY_CJSR row, so the whole voucher counts as recovered.
     */
    private void updateValLossRecovered(String today, String port, Date tradeDate, int vchNum) throws Exception {
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = " UPDATE T_D_AI_ACT_VAL A SET C_TD_NO = " +
                    "'LOSS_RECOVERED-'||? WHERE EXISTS (SELECT 1 FROM T_D_AI_ACT_VAL B " +
                    " WHERE B.N_VCH_NUM = ? AND B.C_PORT_CODE = ? AND B.D_CHK_ACC = ? " +
                    "AND B.C_DAI_CODE = 'TZSY_CJSR' " +
                    " AND A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE" +
                    " AND A.D_CHK_ACC = B.D_CHK_ACC) ";
            Object[] params = new Object[]{
                    today, vchNum, port, tradeDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * yjbcjzfxzbj goes through queryInveFeeForFXZBJSett, so neither a prerequisite nor the amount
     * control applies. FCYFGLF and FCYFYJBC use acquireYyszJtRiskReserveByVchCode.
     */
    public List<AccrualEntity> acquireYyszJtRiskReserveYJBCJZFXZBJ() throws Exception {
        return queryInveFeeForFXZBJSett("yjbcjzfxzbj");
    }

    public List<AccrualEntity> acquireYyszJtFcYfGlf() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("FCYFGLF");
    }

    public List<AccrualEntity> acquireYyszJtFcYfYjbc() throws Exception {
        return acquireYyszJtRiskReserveByVchCode("FCYFYJBC");
    }

	/**
	 * Reads fees with queryInveFeeWithVchRela, so the charging prerequisite applies, and runs each
	 * day-valid fee's algorithm once. Negative results are kept because jekzSfjt is not applied;
	 * only exact zeros are dropped. Returns null when no fee is found.
	 */
	private List<AccrualEntity> acquireLofFjzjYdsy(String vchCode, String type) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {

			accrEntityList = new ArrayList<>();

			inveFeeList = queryInveFeeWithVchRela(vchCode, type);

			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}

			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());

			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
					.createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if ((inveFee == null) || !inveFeeUtil.IsDvDayType(inveFee, accDate)) {
					continue;
				}

				accrEntity = new AccrualEntity();
				// Without an algorithm code the amount of the previous fee is kept
				if ((inveFee.getC_ALGO_CODE() != null) && !("".equals(inveFee.getC_ALGO_CODE().trim()))) {

					HashMap<String, Object> map = null;

					if (map == null) {
						map = new HashMap<>();
					}

					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("markDate", accDate);

					List<DaiItemPara> Paralist = new ArrayList<DaiItemPara>();
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							map.put(para.getC_PARA_CODE(), para);
							if (para.getC_PARA_VALUE().equals("JFJZ_HSXMYE")) {
								List<DaiItemPara> list = null;
								try {
									list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiItemPara.class);
								} catch (Exception e) {

								}
								if (list != null) {
									Paralist.addAll(list);
								}

								// Paralist accumulates across parameters and is never cleared
								// within a fee, so the first item parsed for this fee keeps
								// winning; while it is empty the entity keeps no security.
								if (!Paralist.isEmpty()) {
									accrEntity.setSecCode(Paralist.get(0).getC_SEC_CODE());
									accrEntity.setMktCode(Paralist.get(0).getC_MKT_CODE());
									accrEntity.setIssueMode(Paralist.get(0).getC_DV_ISSUE_MODE());
									accrEntity.setInvestClass(Paralist.get(0).getC_DV_INVEST_CLS());
									accrEntity.setDtaCode(Paralist.get(0).getC_DTA_CODE());
									accrEntity.setSecVariety(Paralist.get(0).getC_SEC_VAR_CODE());
								}
							}
						}
					}

					double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map, getDbConn());

					feeMoney = YssFun.roundIt(doub, 2);
				}


				if (feeMoney == 0.0) {
					continue;
				}

				accrEntity.setTotalMoney(feeMoney);

				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());

				accrEntity.setCury(inveFee.getC_DC_CODE());

				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());

				accrEntity.setID(inveFee.getId());

				accrEntity.setPortCode(port);


				accrEntity.setAccDate(accDate);

				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity.setTradeMode(businessElement.getBusinessCode().value());

				accrEntity.setDesc(inveFee.getC_DESC());

				accrEntityList.add(accrEntity);
			}

			return accrEntityList;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			e.printStackTrace();
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}


	/**
	 * Deletes the T_D_AI_INVEFEE rows matching port, class code and date as a one-statement batch;
	 * queryInveFee passes a single space as the class code. Failures are logged and not rethrown.
	 */
	public void deleteVirtualFee(String port, String classPort, Date accDat) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pstmtDelete = null;
		buf.append("delete from T_D_AI_INVEFEE where C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ");
		buf.append("AND D_DATE = ? ");
		try {
			pstmtDelete = getDbConn().prepareStatement(buf.toString());
			int i = 1;
			pstmtDelete.setString(i++, port);
			pstmtDelete.setString(i++, classPort);
			pstmtDelete.setDate(i++, YssFun.toSqlDate(accDat));
			pstmtDelete.addBatch();
			pstmtDelete.executeBatch();

		} catch (SQLException e) {
			logger.log("删除虚拟费用时失败!", e);
		} finally {
			DBUtils.cleanUp(pstmtDelete);
		}
	}

	/**
	 * Lists the voucher codes this port needs on accDate. Each fee in period maps to its investFee
	 * voucher code, or to NO_TEMPLET when it has none. It also gets a business code derived from
	 * C_DV_FINAL, which is RCJT_YYSZ when the value is absent or unknown. The map's keys and
	 * values are the codes themselves.
	 */
	public Map<String, Object> acquireYyszSett() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Map<String, Object> resMap = new HashMap<String, Object>();
		try {
			buf.append(" SELECT NVL(RELA.C_VCH_CODE, 'NO_TEMPLET') AS C_VCH_CODE, ");
			buf.append(" CASE WHEN C_DV_FINAL = 'INVEFEE_NORMAL' THEN 'RCJT_YYSZ' ");
			buf.append(" WHEN C_DV_FINAL = 'INVEFEE_FINAL' THEN 'RCJT_YYSZ_FINAL' ");
			buf.append(" WHEN C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' THEN 'RCJT_TSFY' ");
			buf.append(" ELSE 'RCJT_YYSZ' END AS C_BUSINESS_CODE ");
			buf.append(" FROM V_P_AB_INVE_FEE FEE ");
			buf.append(" LEFT JOIN T_P_AO_VCH_RELA RELA ");
			buf.append(" ON FEE.C_IDEN = RELA.C_IDEN_RELA ");
			buf.append(" AND RELA.C_RELA_FUN_CODE = 'investFee' ");
			buf.append(" WHERE FEE.C_PORT_CODE = ? AND FEE.D_BEGIN <= ? ");
			buf.append(" AND FEE.D_END >= ? AND FEE.N_CHECK_STATE = 1 ");
			buf.append(" AND FEE.C_ZZPZ = '1' ");

			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();


			String vchCode = null;
			while (rs.next()) {
				vchCode = rs.getString("C_VCH_CODE");
				// A linked code is always kept. NO_TEMPLET is kept only when a fee's business code
				// equals the current business element's name, so an unlinked INVEFEE_FINAL fee
				// counts only when that name is RCJT_YYSZ_FINAL.
				if (businessElement.getBusinessCode().name().equals(rs.getString("C_BUSINESS_CODE"))
						|| !"NO_TEMPLET".equals(vchCode)) {
					resMap.put(vchCode, vchCode);
				}
			}

			return resMap;
		} catch (SQLException e) {
			// SQL failures are logged, and the codes gathered so far are returned.
			logger.log(new StringBuilder().append("查询运营费用设置!").append(e.getMessage()).toString(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return resMap;
	}

	/**
	 * Builds one entity per T_D_AC_YJDKFY row on accDate for the seats listed in AO_QT_YJDK_XW.
	 * Each entity carries N_TZFSE_CURRDAY under keyword ojjrtz, with currency and market from the
	 * port's SEAT_COM relations. Returns null when the parameter is null or a single space, and
	 * any failure becomes a DataAccessException.
	 */
	public List<AccrualEntity> acquireYyszJtDKTZ() {
		List<AccrualEntity> accrualEntityList = new ArrayList<AccrualEntity>();

		String seatParam = actParams.actSummaryParams.get(VocabularyConsts.AO_QT_YJDK_XW);
		if ((seatParam == null) || (" ".equals(seatParam))) {
			return null;
		}
		// Seat codes separated by '|' become comma-separated before SqlUtil.getInParams forms the
		// IN list. That list is written into the SQL text between quotes rather than bound as a
		// parameter.
		seatParam = seatParam.replaceAll("\\|", "\\,");
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		try {
			sqlBuf.append(" select A.N_TZFSE_CURRDAY,D.C_MKT_CODE,D.C_DC_CODE from T_D_AC_YJDKFY A ");
			sqlBuf.append(" LEFT JOIN ");
			sqlBuf.append(" (SELECT B.C_DC_CODE,C.c_mkt_code,C.C_RELA_CODE FROM T_P_AB_PORT B ");
			sqlBuf.append(" LEFT JOIN T_P_AB_PORT_RELA C ");
			sqlBuf.append(" ON B.c_port_code = C.c_Port_Code AND C.c_dv_type_code = 'SEAT_COM' ");
			sqlBuf.append(" WHERE B.C_PORT_CODE = ? ) D ");
			sqlBuf.append(" ON A.C_SEAT_CODE = D.C_RELA_CODE ");

			sqlBuf.append(" WHERE A.D_ACCOUNT = ? AND A.C_SEAT_CODE IN ('")
					.append(SqlUtil.getInParams(seatParam)).append("') ");

			conn = getDbConn();
			pst = conn.prepareStatement(sqlBuf.toString());
			pst.setString(1, port);
			pst.setDate(2, new java.sql.Date(accDate.getTime()));
			rs = pst.executeQuery();
			while (rs.next()) {
				AccrualEntity accrualEntity = new AccrualEntity();
				double ojjrtz = rs.getDouble("N_TZFSE_CURRDAY");
				// The keyword bean is created when absent, so putKeyWord below has a target.
				if (accrualEntity.getActKeyWords() == null) {
					accrualEntity.setActKeyWords(new KeyWordBean());
				}
				accrualEntity.setPortCode(port);
				accrualEntity.setAccDate(accDate);
				accrualEntity.setAccType(businessElement.getAccountType().value());
				accrualEntity.setTradeMode(businessElement.getBusinessCode().value());
				accrualEntity.setCury(rs.getString("C_DC_CODE"));
				accrualEntity.setMktCode(rs.getString("C_MKT_CODE"));
				accrualEntity.getActKeyWords().putKeyWord("ojjrtz", ojjrtz);
				accrualEntityList.add(accrualEntity);
			}
			return accrualEntityList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

}
