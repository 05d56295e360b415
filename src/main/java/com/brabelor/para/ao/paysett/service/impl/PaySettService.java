/*
 * Manages income and expense carry-over settings (收支结转设置). It builds due-date reminders, inserts
 * settings and splits multi-channel entries into one row per channel, and copies approved settings
 * from one portfolio to others with a per-portfolio log. It also derives cycle and offset dates
 * and looks up the one setting that applies to a portfolio and date. The constructor puts a single
 * PaySettDao in both serviceDao and the inherited dao field, so insert, copy and super.query all
 * reach the same DAO.
 */
package com.brabelor.para.ao.paysett.service.impl;

import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.ao.paysett.dao.PaySettDao;
import com.brabelor.para.ao.paysett.dao.PaySettSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.para.ao.paysett.service.IPaySettService;
import com.brabelor.para.bi.fee.service.impl.FeeDataService;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支结转设置服务类
 */
public class PaySettService extends ServiceBus<PaySettService> implements  IPaySettService{
	/**
	 * Typed handle on the DAO, used for queryRemindPaySettleSetting, which the inherited dao
	 * field's type does not expose.
	 */
	private PaySettDao serviceDao = null;
	
	public PaySettService() throws Exception {
		serviceDao = new PaySettDao(DbPoolFactory.getInstance().getPool(), new PaySettSqlBuilder());
        // Inherited ServiceBus code and the insert/copy methods below call this.dao, so it must
        // point at the same PaySettDao.
        this.dao = this.serviceDao;
	}

	/**
	 * Queries settings for the current date with the "YYSZ" type. It returns an empty list when
	 * none are found or when the policy map has no REMIND12 entry. Otherwise it builds one Remind
	 * per setting but keeps it only if the day difference between now and D_END is above 0 and at
	 * most the policy's day count. For example, with getDay() of 5, a difference of 3 is kept,
	 * while 0 or 6 is dropped.
	 */
	public List<Remind> remindZfjzTrade(Map<String, RemindPolicy> policyMap) throws Exception {
		List<Remind> reminds = new ArrayList<Remind>();
		List<PaySett> paySettSettingList = this.serviceDao.queryRemindPaySettleSetting(new Date(), "YYSZ");
		if (paySettSettingList == null
				|| paySettSettingList.size() == 0)
			return reminds;

		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND12);
		if (remindPolicy == null) {
			return reminds;
		}

		for (PaySett paySettSetting : paySettSettingList) {
			Date keyDate = paySettSetting.getD_END();
			// The fee key map turns the detail code into a display name. A code missing from the
			// map appears as "null" in the message text.
			FeeDataService feeDataService = new FeeDataService();
			HashMap<String, String> keyConvertMap = feeDataService.getKeyConvertMap();
			Remind remind = new Remind();
			remind.setMescontent("组合：" + paySettSetting.getC_PORT_CODE()
					+ " 设置了运营收支项[" + keyConvertMap.get(paySettSetting.getC_IE_DETAIL_CODE())
					+ "]收支结转设置  ");
			remind.setMestype(remindPolicy.getMessname());
			remind.setOrgsecurity(paySettSetting.getC_PORT_CODE());
			remind.setDqdate(DateUtil.dateToString(keyDate, "yyyy-MM-dd"));
			remind.setC_PORT_CODE(paySettSetting.getC_PORT_CODE()
					);
			remind.setIsQr(remindPolicy.getN_qr_setup());
			if (DateUtil.dayDiff(new Date(), keyDate) <= remindPolicy.getDay() && DateUtil.dayDiff(new Date(), keyDate) > 0L) {
				reminds.add(remind);
			}
		}

		return reminds;
	}

	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Add)
	public String insert(final List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			this.logger.debug("================================= \r\n"
					+ "  Start Insert Data... ");  
			if(this.safeData != null){
				if(this.safeData.getN_CHECK() <= 0){//默认不复核
					for(BasePojo pojo : pojoList){
						if(pojo instanceof AuditableParamPojo){
							AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
							auditPojo.setAuditState(1);
							auditPojo.setOperator(ContextFactory.getContext().getUserCode());
							auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						}
					}
				}
			}
			// 入库
			PaySett paySett = (PaySett) pojoList.get(0);
			// The split uses the regex "\\|" because a bare | is regex alternation. A code with no
			// separator gives length 1 and leaves the list as it is.
			String[] chan_codes = paySett.getC_TD_CHAN_CODE().split("\\|");
			// 若子维护设置了多个渠道，则将多条渠道拆分开
			if (chan_codes.length > 1) {
				// The caller's list is changed in place: every entry is replaced by clones of the
				// first record, one per channel. For example, "A|B" yields two records with
				// channel codes A and B.
				pojoList.clear();
				for (final String chanCode : chan_codes) {
					PaySett newSett = new PaySett();
					newSett = (PaySett)paySett.clone();
					newSett.setC_TD_CHAN_CODE(chanCode);
					pojoList.add(newSett);
				}
			}
			// The DAO returns the generated ids, which are turned into the menu's save-success
			// message.
			List<String> cidenList = this.dao.insert(pojoList);
			retInfo = ReturnInfoGenerator.getSaveOKStr(this.menuId,cidenList);
			this.logger.debug("  Complete \r\n================================= ");
		}catch (Exception ex) {
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint error. It is mapped to a duplicate-key
			// message built against the first record. A date error gets its own text, and any
			// other failure gets the generic save error. The original exception is wrapped so the
			// cause survives.
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),this.dao,pojoList.get(0));
			} else if (ex.getMessage().contains("Invalid Date Data While oper UpdateById ! ")) {
				errorMess = ReturnInfoGenerator.getDateErrStr();
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(
						MvcConstant._CodeSaveErr, this.menuId);
			}
			this.logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, errorMess);
		}
		
		return retInfo;
	}

	/**
	 * 根据结账日和结转周期获得周转结束时间
	 * @param accDate
	 * @param cycleType
	 * @return
	 */
    public Date calcDateAtCycle(Date accDate, String cycleType) {
        if (accDate == null || cycleType == null)
            return null;
        Date dateAtCycle = null; // 计算获得的周转结束时间
        if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_DAY)) {
            dateAtCycle = accDate;
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnMonth(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH_END)) {
        	dateAtCycle = DateUtil.getLastNatureDayOnMonth(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, 1);
        	
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnQuarter(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        	
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER_END)) {
        	dateAtCycle = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.HALF_YEAR)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnHalfYear(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_YEAR)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else {
            dateAtCycle = accDate;
        }
    	return dateAtCycle;
    }

    /**
     * 根据基准日、节假日代码、顺延日类型和偏离天数计算偏离日期
     * @param markDate
     * @param holidayCode
     * @param offsetDayType
     * @param offsetDays
     * @return
     * @throws Exception
     */
	public Date calcOffsetDate (Date markDate, String holidayCode, String offsetDayType, int offsetDays) throws Exception {
		if (markDate == null || holidayCode == null || offsetDayType == null) {
			return null;
		}
		Date offsetDate = null;	// 最终获得的偏离日期
        if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
        	offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_WORK");
        } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
        	offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
        } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
        	// A natural-day shift that lands on a non-working day is pushed one further working
        	// day forward.
        	offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
        	if(!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
        		offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode, 1, "DATETYPE_WORK");
        	}
        }
        return offsetDate;
	}

	/**
	 * Loads the settings of the source portfolio, then inserts a rewritten copy set for each
	 * target portfolio. Each copy gets the target port code, an empty id, and the current user and
	 * timestamps. Only records in audit state 1 are copied. The result is always null; outcomes
	 * are reported through the ILogger records instead.
	 */
	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
		
		ILogger log = DataProcServiceFactroy.getInstance().createService(ILogger.class);
		
		this.logger.debug("收支结转设置复制开始");
		// 查询已选组合复制
		HashMap<String,Object> paraMap = new HashMap<String,Object>();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		List<BasePojo> basepojos = super.query(paraMap,PaySett.class);
		List<BasePojo> saveList =  new ArrayList<BasePojo>();
		// 获取当前操作员
		String userCode = ContextFactory.getContext().getUserCode();
		
		// 调用PO的服务接口获取安全数据，如果N_CHECK为1，那么重新看下子类的状态是否为草稿
		ISafeDataDataService safeDataService = HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
		SafeData safeData = safeDataService.getByFunCode("paySettleSet");
		
		
		for (int i = 0; i < portCodeList.length; i++) {
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			for (int j = 0; j < basepojos.size(); j++) {
				PaySett pojo = (PaySett) basepojos.get(j);
				if (pojo.getAuditState() == 1) {// 待审和删除不复制
					// When the function needs review (N_CHECK 1) and checkState is "0", copies are
					// saved as drafts, state 0.
					if(safeData!=null&&safeData.getN_CHECK()==1&&("0").equals(checkState)){
						//直接拷贝为草稿
						pojo.setAuditState(0);
					}
					pojo.setC_PORT_CODE(portCodeList[i]);
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}
			}
	    	// The port key map translates a port code into the display name used in the log
	    	// prefix.
	    	IPortDataService portDataService = YssServiceFactory.getInstance().createService(IPortDataService.class);
	    	HashMap<String, String> map = portDataService.getKeyConvertMap();
	    	// 用来记录开始和结束日志的字段 pre
			String pre = "组合" + map.get(portCodeList[i]) + "收支结转设置";
			// A begin record is written before the insert and a final record in finally. An insert
			// failure, for example rows that already exist, is logged as failed for this portfolio
			// only, and the loop moves on to the next target without rethrowing.
			try {
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode, ben_Record);

				ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码："+dataCode);
				dao.insert(saveList);
				// Both counts come from saveList.size(), so the copied and reference totals shown
				// are always equal.
				String end = "复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("支付结转设置：产品参数复制功能在复制支付结转参数时出错",e);
				ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally {
				// The same query results are reused for every target. Restoring state 1 undoes a
				// draft change so that the next target still passes the state-1 check. Clearing
				// saveList stops records being inserted twice.
				for (BasePojo saved : saveList) {
					((PaySett) saved).setAuditState(1);
				}
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合" + "  " + portCodeList[i]);
		}
		this.logger.debug("收支结转设置复制结束");
		return null;
	}

	@Override
	public List<PaySett> queryPaySettleSetting(String port, Date accDate, String ieItem,String c_CASH_ITEM_CODE, Connection conn) throws Exception {
		List<PaySett> paySettList = new ArrayList<PaySett>();
		PaySett paySettleSetting = null;

		// ROWNUM = 1 is applied after ORDER BY, so at most one row comes back and the detail-code
		// match is preferred over the item-level fallback row. The caller owns
		// conn; only rs and pst are closed here.
		String sql = "SELECT * FROM (SELECT A.* FROM V_P_AO_PAY_SETT A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND ( A.C_IE_DETAIL_CODE = ? or (A.C_IE_CODE = ? and C_IE_DETAIL_CODE is null )) AND A.D_BEGIN <= ? AND A.D_END >= ? order by A.C_IE_DETAIL_CODE ) WHERE ROWNUM = 1 ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = new Object[]{port, c_CASH_ITEM_CODE,ieItem,accDate, accDate};
			pst = QueryRunner.preparedStatement(conn,sql, params);
			rs = pst.executeQuery();
			// Maps each row's columns onto PaySett fields using the default name resolver and the
			// PaySett SQL builder.
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new PaySettSqlBuilder());
			while (rs.next()) {
				paySettleSetting = rsTools.ResultToBeanGeneric(rs,PaySett.class);
				paySettList.add(paySettleSetting);
			}
		} catch (SQLException e) {
			logger.log("查询管理费与托管费现金头寸预测表时出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		return paySettList;
	}


}
