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

public class YyszAccrualEntityOper extends AbEntityOper {

	public YyszAccrualEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);
	private LinkedHashMap<String, Double> clsPortProportion_Rqfii = null;
	private VchTplManageService vchtplservice;
	private HashMap<String, Double> clsPortPrefeeNav = null;
	private boolean xnyjbcOnly = false;

	/**
	 * 计提——运营收支资费
	 */
	public List<AccrualEntity> acquireYyszJt() throws Exception {
		List<AccrualEntity> accrEntityList = null;

		String algorithmCode = "";
		double fqzjj = 0.0; // 费前资产净值
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// Only ports recognised by isClssPort_Rqfii compute the pre-fee NAV split; it must run
			// before caleFeeByAlgo so the split is available while fees are calculated.
			if (ActUtil.isClssPort_Rqfii(this.port)) {
				// 分级基金需要按照净资产金额占比分摊费前资产净值
				SyjzEntityOper syjz = new SyjzEntityOper(this.port, accDate);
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
				// A missing pre-fee NAV formula stops the whole accrual for a graded port rather
				// than silently using 0.
				if (StringUtil.IsNullOrEmptyT(algorithmCode)) {
					// 请先配置费前资产净值公式!
					throw new Exception("\u8bf7\u5148\u914d\u7f6e\u8d39\u524d\u8d44\u4ea7\u51c0\u503c\u516c\u5f0f!");
				}
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
						.createService(IJythonFactoryWrap.class);
				fqzjj = doFee(factory, algorithmCode, map, 0); // 费前资产净值
				// When fqzjj is 0 or no proportions come back, clsPortPrefeeNav stays as it was
				// (null on a fresh instance) and later formulas receive that under "navset".
				if (this.clsPortProportion_Rqfii != null && fqzjj != 0) {
					// 最后一个分级取总额减去其他分级之和,避免尾差
					int size = 0; // 当前分级基金编号
					double sumExceptLastOne = 0;
					// Relies on the LinkedHashMap keeping insertion order so that "last" is the
					// same class each time; every class but the last gets fqzjj times its
					// proportion rounded to 2 decimals. Example: fqzjj 100.00 split 1/3, 1/3, 1/3
					// gives 33.33, 33.33 and 33.34 for the last.
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii.entrySet()) {
						size += 1;
						if (this.clsPortPrefeeNav == null) {
							this.clsPortPrefeeNav = new HashMap<String, Double>();
						}
						if (size != clsPortProportion_Rqfii.size()) {
							this.clsPortPrefeeNav.put(entry.getKey(),YssD.round(fqzjj * entry.getValue(), 2));
							sumExceptLastOne = YssD.add(sumExceptLastOne,YssD.round(fqzjj * entry.getValue(), 2));
						} else {
							// The last class takes the remainder instead of its own rounded share,
							// so the class values always sum exactly to fqzjj.
							this.clsPortPrefeeNav.put(entry.getKey(), YssD.add(fqzjj, -sumExceptLastOne));
						}
					}
				}

			}
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFee(port, accDate);
			// Returns null, not an empty list, when there is nothing to accrue; callers must
			// handle null.
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			InveFeeBaseDateDao inveFeeBaseDateDao = new InveFeeBaseDateDao();
			inveFeeBaseDateDao.setDbConn(this.getDbConn());
			List<Date> listBaseDate = inveFeeBaseDateDao.GetFeeBaseDate(
					inveFeeList, accDate);
			IAssetStatsService assetStatsService = (IAssetStatsService) YssServiceFactory
					.getInstance()
					.createService(IAssetStatsService.class);
			assetStatsService.setDbConn(this.getDbConn());
			// Asset statistics are staged for every fee base date before any formula runs, since
			// the formulas read from that staged data.
			assetStatsService.assetTemporaryStock(port, listBaseDate);
			// 判断公式
			caleFeeByAlgo(inveFeeList,accrEntityList);

		} catch (Exception e) {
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
			for (InveFee inveFee : inveFeeList) {
				if (inveFee != null
						&& inveFeeUtil
								.IsDvDayType(inveFee, this.accDate)) {
					if (inveFee.getC_FEE_CODE().equals("YYL_FDGLF")) {
						InveFeeApiService inveFeeApiService = new InveFeeApiService();
						inveFeeApiService.setDbConn(getDbConn());
						// feeMoney is never assigned in this method, so this branch is not entered
						// as the code stands and the list comes back empty.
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
		// maxVoucherNum is a field shared with yyfyZDYMBVoucherProcess, which advances it; the
		// value returned is the voucher number after all fees are processed.
		maxVoucherNum = currentVoucher;
		List<AccrualEntity> accrEntityList = null;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			inveFeeList = this.queryInveFeeZDYMB(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return maxVoucherNum;
			}
			caleFeeByAlgo(inveFeeList,accrEntityList);
			// Voucher processing runs per fee over the full entity list produced for all fees, so
			// it must follow caleFeeByAlgo.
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
		return acquireYyszJtWithVchRelaSett("FXZBJJTYDJ", //$NON-NLS-1$
				"INVEFEE_NORMAL"); //$NON-NLS-1$		
	}

	/**
	 * 风险准备金（超额返还）形成损益
	 */
	public List<AccrualEntity> acquireYyszJtRiskReserveCj() throws Exception {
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
		InveFeeBaseDateDao baseDateDao=new InveFeeBaseDateDao();
		baseDateDao.setDbConn(getDbConn());
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null; // 运营收支
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams
					.get("AO_QT_XJZB_001");
			// 获取 运营收支计提相关信息
			inveFeeList = this.queryInveFeeZczrReserve(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			InveFeeUtilDao inveFeeUtil =  new InveFeeUtilDao();
			inveFeeUtil.setDbConn(this.getDbConn());

			TycfTradeDAO tycf = new TycfTradeDAO(this.getDbConn());
			List<Cktz> tycfTradeList = tycf.queryUnDueCktzMainTradeAll(port,
					accDate);
			// No undue deposit trades means no increase of asset value, so null is returned even
			// if fees exist.
			if (tycfTradeList == null || tycfTradeList.isEmpty()||tycfTradeList.size()==0) {
				return null;
			}
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if (inveFee != null
						&& inveFeeUtil.IsDvDayType(inveFee,
								this.accDate)) {
					// One accrual entity is produced per matching fee and per undue deposit trade,
					// giving fees times trades candidates.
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
								// Within this loop prefeeNav and douTotalNet are always 0 and
								// isVirtualPort is always false, so the virtual-port branch is
								// never taken.
								map.put("C_PREFEENAV",prefeeNav);
								map.put("navset",this.clsPortPrefeeNav);
								map.put("dayOFmonth",getDays(accDate));
							}else if(isVirtualPort)
							{
								map.put("C_VIRTUALNET",douTotalNet);
							}
							// The fee object is mutated to carry the current trade; the formula
							// reads it through "inveFee" as well as "SqCktz".
							inveFee.setObj(cktz);
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							// 底层结转数据取交易主表的数据
							map.put("SqCktz", cktz);
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									// Each fee parameter is exposed to the formula under its own
									// parameter code, which is how "chargingBase" is found below.
									map.put(para.getC_PARA_CODE(), para);
								}
							} 
							String algoname=inveFee.getC_ALGO_CODE();
							int i=0;
							double doub=doFee(factory, algoname, map,i);
							feeMoney=YssFun.roundIt(doub, 2);
						}
						// feeMoney carries over from the previous iteration when the fee has no
						// formula, because it is only reset inside the formula branch.
						feeMoney=jekzSfjt(feeMoney, inveFee);
						// The map is cleared after reading the charging base so the next trade
						// starts from a fresh set of keys.
						if(map!=null&&map.containsKey("chargingBase")){
							jtjzStr=((InvePara)map.get("chargingBase")).getC_PARA_VALUE();
							map.clear();
						}
						Date lastJtDate= baseDateDao.GetPreFeeDate(inveFee,this.accDate);
						int jtts=0;
						// With no previous accrual date the fee start date is used as the start of
						// the day count.
						lastJtDate=lastJtDate==null?inveFee.getD_BEGIN():lastJtDate;
						// Any charging base other than these two leaves jtts at 0, which makes
						// feeMoney 0 and skips the entry. Example: daily amount 12.50 over 3 days
						// gives 37.50.
						if(jtjzStr.equals("JFJZ_ZCJZSZ")){
							//总资产净值计算,按照上次计提日期至今天数
							jtts=YssFun.dateDiff(lastJtDate, this.accDate);
						}else if(jtjzStr.equals("JFJZ_SFGS")){
							//取上次计提日期与交易日期中较晚者至今天数
							jtts=YssFun.dateDiff(lastJtDate.after(cktz.getD_TRADE())?lastJtDate:cktz.getD_TRADE(), this.accDate);
						}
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
						// If the account type cannot be resolved, the type is left unset rather
						// than failing.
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
		return acquireYyszJtWithVchRelaSett("IntoYfsy", //$NON-NLS-1$
				"INVEFEE_FINAL"); //$NON-NLS-1$		
	}

	/**
	 * 按销售商方式所关联的账务模板计提
	 */
	public List<AccrualEntity> acquireYyszJtAYQQMBFC() throws Exception {
		return acquireYyszJtWithVchRelaSett("AYQQMBFC",
                "INVEFEE_FINAL");
	}

	// 执行公式,失败时重试,第8次仍失败则抛出异常
	private double doFee(IJythonFactoryWrap factory, String algoname, HashMap<String, Object> map,int i)
			throws Exception {
		double d=0;
		try {
			// portCode and actDate are written into the caller's map on every attempt, so any
			// values the caller put under these keys are overwritten by this operation's own port
			// and date.
			map.put("portCode", this.port);
			map.put("actDate", this.accDate);
			d =factory.executeAlgo(algoname, map,this.getDbConn());
		} catch (Exception ex) {
			// Retries recurse with i counting prior failures; starting from 0, the call is
			// attempted at most eight times and the eighth failure (i == 7) is rethrown. Callers
			// passing a nonzero i get fewer attempts.
			if (i == 7) {
				throw ex;
			}
			i++;
			d = doFee(factory, algoname, map,i);
		}
		return d;
	}

}
