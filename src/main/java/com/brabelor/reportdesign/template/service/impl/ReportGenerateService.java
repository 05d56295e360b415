/*
 * Runs one report generation request as a logged business operation. init stores the request map,
 * and execute passes it to doBusOper, then pairs the returned status or JSON text with the
 * accumulated log records. doBusOper first copies request values into instance fields through
 * initParam, opens a BEN_RECORD log and sends it through sender under executeId. It then either
 * reports a locked report or calls the template service to generate the report, adds per-port or
 * per-deduction-plan lines by display mode and warns when the previous tax period has no report.
 * For non-batch requests it returns the re-queried report data as JSON. Because initParam refills
 * shared fields on each run, calls on one instance must not overlap.
 */
package com.brabelor.reportdesign.template.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.fina.vat.deduction.pojo.Deduction;
import com.brabelor.fina.vat.deduction.service.IDeductionService;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.TransDataObj;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.reportdesign.template.dao.ReportTemplateDao;
import com.brabelor.reportdesign.template.dao.ReportTemplateSqlBuilder;
import com.brabelor.reportdesign.template.function.functions.ReportTypeEnum;
import com.brabelor.reportdesign.template.service.IReportGenerateService;
import com.brabelor.reportdesign.template.service.IReportTemplateService;
import com.brabelor.reportdesign.tpltbdata.pojo.ReportTbData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 报表生成服务</p>
 * <p>Description: 报表生成服务</p>
 */
public class ReportGenerateService extends BaseOper implements IReportGenerateService {

    /**
     * Request map stored by init(HashMap) and handed to doBusOper by execute, so init must run
     * before execute.
     */
    private HashMap<String, Object> paramMap;

    /**
     * Holds one log record per doBusOper run on this instance, added in the finally block. execute
     * returns this same list, and nothing here clears it, so it also holds records from earlier
     * runs.
     */
    private List<BEN_RECORD> recordLst = new ArrayList<>();
    /**
     * initParam overwrites this from C_FUN_CODE on every run, so a value set through setMenuId
     * does not survive doBusOper.
     */
    private String menuId = "";
    // 报表类型代码
    private String reportCode = "";
    // 报表名字
    private String reportName = "";
    // 报表期间
    private String reportTime = "";
    // 批次识别号
    private String executeId;
    // 选中的组合
    private String arrayPortCode = "";
    // 组合展现方式
    private String displayMode = "";
    // 报表生成传递给查询的数据
    private HashMap<String, Object> queryParamMap;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    /**
     * Stores the map by reference. initParam later removes keys from this same map.
     */
    @Override
    public void init(HashMap<String, Object> paraMap) {
        this.paramMap = paraMap;

    }

    /**
     * Returns null. getBizItems(List) delegates here, so both overloads yield null.
     */
    @Override
    public List<BizItem> getBizItems() throws ServiceException {
        return null;
    }

    @Override
    public List<BizItem> getRootBizItems() throws ServiceException {
        return null;
    }

    @Override
    public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
        // 最终的业务函数执行带执行日志的处理
        String s = this.doBusOper(this.paramMap);

        // A one-entry map is built only to obtain a Map.Entry. Its key is the status or JSON text
        // from doBusOper, and its value is the shared recordLst.
        Map<String, List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
        map.put(s, this.recordLst);
        // toArray on a one-element entry set puts that single entry at index 0.
        return map.entrySet().toArray(new Map.Entry[1])[0];
    }

    /**
     * 批量报表生成
     */
    @Override
    public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
        // 业务类型执行结果，Success：成功，Fault：失败，Warn：提示
        String result = "";
        // 带日志的执行日志对象
        BEN_RECORD record = new BEN_RECORD(YssContextFactory.getInstance().getUserCode());
        // 缓存组合
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        // Reused by every branch below. It holds the latest cache lookup and is null when a code
        // is not a cached port.
        Port portPojo = null;
        try {
            // Must run first: it fills the fields the log messages use and strips C_OPER_CODE,
            // reportName, reportTime and C_FUN_CODE from hmData.
            initParam(hmData);
            // 期末时间
            record.setD_Trade(YssFun.toDate(((String)hmData.get("C_REPORT_TIME")).split("\\|")[1]));
            // 组合
            record.setC_Port_Code(this.arrayPortCode);
            // 菜单ID
            record.setC_Fun_Code(this.menuId);
            // 类型代码
            record.setC_Item_Code(this.reportCode);
            // 类型名字
            record.setC_Item_Name(this.reportName);
            // 开始执行日志记录
            record.BeginLog("开始生成[" + reportTime + " " + reportName + "]数据...");
            // The same start text goes to the summary log and to the detail lines. The record is
            // sent once now and again in finally after its end status is set.
            record.appendDetailMes("开始生成[" + reportTime + " " + reportName + "]数据...");
            this.sender.write(this.executeId, record);

            // With no ports selected, the run returns Success with a warning end log, and the
            // finally block still sends and stores the record.
            if (arrayPortCode.trim().equals("")) {
                result = "Success";
                record.EndLog_Warn(reportName + "没有设置关联组合");
                return result;
            }
            IReportTemplateService templateService = YssServiceFactory.getInstance().createService(
                IReportTemplateService.class);
            IDeductionService deductionService = YssServiceFactory.getInstance().createService(
            		IDeductionService.class);
            // Built on each call on the UcoActivator pool. It serves the VAT check, the all-port
            // monitor rows and the previous-period counts.
            ReportTemplateDao reportTemplateDao = new ReportTemplateDao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new ReportTemplateSqlBuilder());
            // Codes are comma separated, so "P1,P2" gives two entries. A code absent from the port
            // cache is handled as a deduction plan code in most branches.
            String[] ports = arrayPortCode.split(",");
            // Returns the report's group type text, which is compared with VocabularyConsts.VAT to
            // pick the VAT-only paths.
            String reportGroupType = reportTemplateDao.isVATReport(reportCode);
            // Only batch VAT reports shown one port at a time drop locked ports through
            // filterLockedPort. Every other case keeps the full list.
            if (hmData.get("C_BATCH") != null && reportGroupType.equals(VocabularyConsts.VAT)
                && "SINGLE_PORT".equals(displayMode)) {
                ports = templateService.filterLockedPort(hmData);
            }
            // Nothing is left to generate, for example when every port was filtered out. The run
            // returns Success without an end status on the record, which finally still sends and
            // stores.
            if (ports.length == 0) {
                result = "Success";
                return result;
            }
            // 判断报表是否已经锁定
            // 单张报表的展现以及非批量生成的执行流程
            if (hmData.get("C_BATCH") == null && templateService.isLocked(hmData)) {
                // Locks are checked only outside batch runs, since batch runs go straight to
                // generation. Warnings go on a clone, and reassigning record before each return
                // makes finally send and store the clone instead of the started record.
                BEN_RECORD cloneRecord = record.clone();
                if ("ALL_PORT".equals(displayMode)) {
                    // For all-port display a locked report is still shown: the result is the JSON
                    // of the stored data rather than a status word.
                    QueryRes queryRes = templateService.queryReportDataByCondition(queryParamMap);
                    result = this.getReturnValueStr(queryRes);
                    String managerCode = (String)hmData.get("C_MANAGER_CODE");
                    cloneRecord.EndLog_Warn("报表已锁定：管理人代码[" + managerCode + "],报表名称:" + reportName + ",报表日期："
                        + reportTime);
                    cloneRecord.appendDetailMes_Yellow("报表已锁定：管理人代码[" + managerCode + "],报表名称:" + reportName
                        + ",报表日期：" + reportTime);
                    record = cloneRecord;
                    return result;
                }
                // 检查组合是否启用
                portPojo = (Port)portCache.getCacheByKey(ports[0]);
                if (portPojo == null) {
                    Deduction deduction = deductionService.getDDTPlan(ports[0]);
                    cloneRecord.EndLog_Warn("报表已锁定：抵扣方案[" + deduction.getC_DDT_CODE() + "]_["
                        + deduction.getC_DDT_NAME() + "],报表名称:" + reportName + ",报表日期："
                        + reportTime);
                    cloneRecord.appendDetailMes_Yellow("报表已锁定：抵扣方案[" + deduction.getC_DDT_CODE() + "]_["
                        + deduction.getC_DDT_NAME() + "],报表名称:" + reportName + ",报表日期："
                        + reportTime);
                } else {
                    cloneRecord.EndLog_Warn("报表已锁定：组合[" + ports[0] + "]_[" + portPojo.getC_PORT_NAME()
                        + "],报表名称:" + reportName + ",报表日期：" + reportTime);
                    cloneRecord.appendDetailMes_Yellow("报表已锁定：组合[" + ports[0] + "]_["
                        + portPojo.getC_PORT_NAME() + "],报表名称:" + reportName + ",报表日期："
                        + reportTime);
                }
                record = cloneRecord;
                // A locked report ends as Warn, not Fault.
                result = MvcConstant._TypeWarn;
                return result;
                // 没有锁定的情况,非批量生成的执行流程
            } else {
                //报表是否生成成功
                if (templateService.generateReport(hmData)) {
                    // 报表期间
                    String[] time = hmData.get("C_REPORT_TIME").toString().split("\\|");
                    // Each display mode logs its own detail. A mode that matches none of the
                    // branches leaves result as the empty string, which still passes on to the
                    // previous-period check below.
                    if ("DEDUCTION_PORT".equals(displayMode)) {
                        //单独抵扣方案操作
                        result = this.getDeductionPortLog(record, deductionService, ports, time);
                    } else if ("SINGLE_PORT".equals(displayMode)
                        || "SUMMARY_PORT".equals(displayMode)) {
                        // 单组合和汇总组合
                        HashMap<String, String> portMap = portCache.getKeyConvertMap();
                        // Becomes true when any port fails the build-date check below.
                        boolean haveNotUseGroup = false;
                        // Cloned before any green lines are added. If a port is not yet enabled,
                        // the clone with its warnings replaces record, and the success lines on
                        // the original are dropped.
                        BEN_RECORD cloneRecord = record.clone();
                        for (String portCode : ports) {
                            portPojo = (Port)portCache.getCacheByKey(portCode);
                            // A code missing from the port cache is logged as a generated
                            // deduction plan together with its member ports.
                            if (portPojo == null) {
                                Deduction deduction = deductionService.getDDTPlan(ports[0]);
                                record.appendDetailMes_Green("成功生成抵扣方案[" + deduction.getC_DDT_CODE() + "]_["
                                    + deduction.getC_DDT_NAME() + "]报表：");
                                //抵扣方案的组合
                                record.appendDetailMes_Green("抵扣方案包含以下组合：");
                                for (String deducitonPort : deduction.getC_PORT_CODES()) {
                                    record.appendDetailMes_Green(deducitonPort);
                                }
                            } else if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                YssFun.toDate(time[1])) < 0) {
                                // Going by the message, a negative dateDiff from the build date to
                                // the period end means the port is not yet enabled at the period
                                // end. Each such port adds a warning to the clone.
                                haveNotUseGroup = true;
                                if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                    YssFun.toDate(time[1])) < 0) {
                                    cloneRecord.EndLog_Warn("组合" + portPojo.getC_PORT_CODE() + " "
                                        + time[1] + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                    cloneRecord.appendDetailMes_Yellow("组合"
                                        + portPojo.getC_PORT_CODE() + " " + time[1]
                                        + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                }
                            } else {
                                String portName = portCode;
                                // Falls back to the code itself when the cache's code-to-name map
                                // lacks it.
                                if (portMap.containsKey(portCode)) {
                                    portName = portMap.get(portCode);
                                }
                                record.appendDetailMes_Green("组合：" + portCode + "_" + portName);
                            }
                        }
                        // A single port that is not yet enabled turns the whole run into a
                        // warning.
                        if (haveNotUseGroup) {
                            record = cloneRecord;
                            result = MvcConstant._TypeWarn;
                        } else {
                            result = "Success";
                            record.appendDetailMes(reportTime + reportName + "生成成功！");
                            record.EndLog_Success(reportTime + reportName + "生成成功！");
                        }
                    } else if ("SUMMARY_DEDUCTION".equals(displayMode)) {
                        // 汇总抵扣方案
                        HashMap<String, String> portMap = portCache.getKeyConvertMap();
                        //单独抵扣方案生成
                        if (hmData.get("C_BATCH") == null || (hmData.get("C_BATCH") != null
                            && reportGroupType.equals(VocabularyConsts.VAT))) {
                            // Maps a port code or deduction plan code to its display name, and
                            // drives the loop below in place of ports.
                            HashMap<String, String> portAndDeductionMap = new HashMap<>();
                            // Outside batch runs only the first code is used. A cached port maps
                            // to its own name; otherwise the code's deduction plan maps its plan
                            // code to its plan name.
                            if (hmData.get("C_BATCH") == null) {
                                portPojo = (Port)portCache.getCacheByKey(ports[0]);
                                if (portPojo == null) {
                                    Deduction deduction = deductionService.getDDTPlan(ports[0]);
                                    portAndDeductionMap.put(deduction.getC_DDT_CODE(),
                                        deduction.getC_DDT_NAME());
                                } else {
                                    String portName = ports[0];
                                    if (portMap.containsKey(ports[0])) {
                                        portName = portMap.get(ports[0]);
                                    }
                                    portAndDeductionMap.put(ports[0], portName);
                                }
                            } else {
                                // Batch VAT runs let the deduction service build the map from all
                                // selected codes and the report period.
                                portAndDeductionMap = deductionService.resetPlanAndPortListByPort(
                                    arrayPortCode, hmData.get("C_REPORT_TIME").toString());
                            }
                            boolean haveNotUseGroup = false;
                            BEN_RECORD cloneRecord = record.clone();
                            for (Map.Entry<String, String> entry : portAndDeductionMap.entrySet()) {
                                String portCode = entry.getKey();
                                portPojo = (Port)portCache.getCacheByKey(portCode);
                                // Keys absent from the port cache are plan codes and are logged as
                                // generated deduction plans.
                                if (portPojo == null) {
                                    record.appendDetailMes_Green("成功生成抵扣方案【" + portCode + "_" + entry.getValue()
                                        + "】报表：");
                                } else if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                    YssFun.toDate(time[1])) < 0) {
                                    haveNotUseGroup = true;
                                    if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                        YssFun.toDate(time[1])) < 0) {
                                        cloneRecord.EndLog_Warn("组合" + portPojo.getC_PORT_CODE() + " "
                                            + time[1] + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                        cloneRecord.appendDetailMes_Yellow("组合"
                                            + portPojo.getC_PORT_CODE() + " " + time[1]
                                            + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                    }
                                } else {
                                    String portName = portCode;
                                    if (portMap.containsKey(portCode)) {
                                        portName = portMap.get(portCode);
                                    }
                                    record.appendDetailMes_Green("组合：" + portCode + "_" + portName);
                                }
                            }
                            if (haveNotUseGroup) {
                                record = cloneRecord;
                                result = MvcConstant._TypeWarn;
                            } else {
                                result = "Success";
                                record.appendDetailMes(reportTime + reportName + "生成成功！");
                                record.EndLog_Success(reportTime + reportName + "生成成功！");
                            }
                        } else {
                            // Batch runs of a non-VAT report end as Fault here, even though
                            // generateReport returned true.
                            record.EndLog_Fail(reportTime + reportName + "生成失败！");
                            result = "Fault";
                        }
                    } else if ("ALL_PORT".equals(displayMode)) {
                        // 全体组合
                        if (hmData.get("C_BATCH") == null || (hmData.get("C_BATCH") != null
                            && reportGroupType.equals(VocabularyConsts.VAT))) {
                            // 将监控表中组合详情清空
                            ReportTbData reportTbData = new ReportTbData();
                            // Manager, report code, period and type identify the monitor rows.
                            // deleteAllPort clears them so the loop below can re-insert one row
                            // per enabled port.
                            reportTbData.setC_MANAGER_CODE((String)queryParamMap.get("C_MANAGER_CODE"));
                            reportTbData.setC_REPORT_CODE((String)queryParamMap.get("C_REPORT_CODE"));
                            reportTbData.setC_REPORT_TIME((String)queryParamMap.get("C_REPORT_TIME"));
                            reportTbData.setC_REPORT_TYPE((String)queryParamMap.get("C_REPORT_TYPE"));
                            reportTemplateDao.deleteAllPort(reportTbData);
                            HashMap<String, String> portMap = portCache.getKeyConvertMap();
                            boolean haveNotUseGroup = false;
                            BEN_RECORD cloneRecord = record.clone();
                            for (String portCode : ports) {
                                // In this mode every code is looked up as a port, and there is no
                                // deduction plan branch as in the other modes.
                                portPojo = (Port)portCache.getCacheByKey(portCode);
                                if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                    YssFun.toDate(time[1])) < 0) {
                                    haveNotUseGroup = true;
                                    if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                        YssFun.toDate(time[1])) < 0) {
                                        cloneRecord.EndLog_Warn("组合" + portPojo.getC_PORT_CODE() + " "
                                            + time[1] + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                        cloneRecord.appendDetailMes_Yellow("组合"
                                            + portPojo.getC_PORT_CODE() + " " + time[1]
                                            + "未启用！启用日期为：" + portPojo.getD_BUILD());
                                    }
                                } else {
                                    String portName = portCode;
                                    if (portMap.containsKey(portCode)) {
                                        portName = portMap.get(portCode);
                                    }
                                    record.appendDetailMes_Green("组合：" + portCode + "_" + portName);
                                    // Only enabled ports get a monitor row. Ports not yet enabled
                                    // just add a warning to the clone.
                                    ReportTbData newReportTbData = new ReportTbData();
                                    // 管理人
                                    newReportTbData.setC_MANAGER_CODE((String)queryParamMap.get(
                                        "C_MANAGER_CODE"));
                                    newReportTbData.setC_PORT_CODE(portCode);
                                    // 报表类型代码
                                    newReportTbData.setC_REPORT_CODE((String)queryParamMap.get(
                                        "C_REPORT_CODE"));
                                    // 日期
                                    newReportTbData.setC_REPORT_TIME((String)queryParamMap.get(
                                        "C_REPORT_TIME"));
                                    // 报表类型
                                    newReportTbData.setC_REPORT_TYPE((String)queryParamMap.get(
                                        "C_REPORT_TYPE"));
                                    reportTemplateDao.insetAllPort(newReportTbData);
                                }
                            }
                            if (haveNotUseGroup) {
                                record = cloneRecord;
                                result = MvcConstant._TypeWarn;
                            } else {
                                result = "Success";
                                record.appendDetailMes(reportTime + reportName + "生成成功！");
                                record.EndLog_Success(reportTime + reportName + "生成成功！");
                            }
                        } else {
                            record.EndLog_Fail(reportTime + reportName + "生成失败！");
                            result = "Fault";
                        }
                    }
                    // Skipped only on Fault, so a Warn result still checks the previous tax
                    // period.
                    if (!result.equals("Fault")) {
                        //判断上一纳税期间是否生成该报表
                        String[] times = ((String)queryParamMap.get("C_REPORT_TIME")).split("\\|");
                        // Period bounds come as start|end, so times[0] is the period start and
                        // times[1] the period end.
                        Date sDate = YssFun.toDate(times[0]);
                        Date eDate = YssFun.toDate(times[1]);
                        // The previous period is the current one moved back by the report type's
                        // month count, which requires the enum constant's toString to parse as an
                        // integer. With a count of 3 and a period from the first of the fourth
                        // month to the end of the sixth, startDate becomes the first of the first
                        // month and endDate the last day of the third month.
                        Date startDate = DateUtil.nextMonth(DateUtil.getFirstNatureDayOnMonth(sDate),
                            -Integer.valueOf(ReportTypeEnum.valueOf(
                                (String)queryParamMap.get("C_REPORT_TYPE")).toString()).intValue());
                        // The month's last day is taken again after the shift, so the end stays on
                        // a month end. For example, the 30th shifted into a 31-day month becomes
                        // the 31st.
                        Date endDate = DateUtil.getLastNatureDayOnMonth(DateUtil.nextMonth(DateUtil
                            .getLastNatureDayOnMonth(eDate), -Integer.valueOf(
                                ReportTypeEnum.valueOf((String)queryParamMap.get("C_REPORT_TYPE"))
                                    .toString()).intValue()));
                        SimpleDateFormat sdfTear = new SimpleDateFormat("yyyy");
                        // Runs only for VAT reports whose previous period starts in the same
                        // calendar year as the current start, so the first period of a year is not
                        // checked against the prior year.
                        if (sdfTear.format(sDate).equals(sdfTear.format(startDate))
                            && reportGroupType.equals(VocabularyConsts.VAT)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // Uses the same start|end form as C_REPORT_TIME, with yyyy-MM-dd
                            // dates.
                            String lastTime = sdf.format(startDate) + "|" + sdf.format(endDate);
                            int count = 0;
                            if (!"ALL_PORT".equals(displayMode)) {
                                HashMap<String, String> portsManager = reportTemplateDao
                                    .getPortManager(ports, reportCode, false);
                                for (String port : ports) {
                                    // Ports without a manager entry are queried with a single
                                    // space as the manager.
                                    String manager = portsManager.get(port) == null ? " " : portsManager.get(port);
                                    count = reportTemplateDao.getLastPeriodReportCount(reportCode, port,
                                        (String)queryParamMap.get("C_REPORT_TYPE"), lastTime,manager);
                                    // Each port with no previous-period report adds yellow detail
                                    // lines, ends the log as a warning and makes the result Warn.
                                    if (count == 0) {
                                        portPojo = (Port)portCache.getCacheByKey(port);
                                        if (portPojo == null) {
                                            Deduction deduction = deductionService.getDDTPlan(ports[0]);
                                            record.appendDetailMes_Yellow("抵扣方案：" + deduction.getC_DDT_CODE() + "_"
                                                + deduction.getC_DDT_NAME());
                                            record.appendDetailMes_Yellow(reportTime + reportName
                                                + "上一纳税期间未生成，请生成此表上一纳税期间的数据。");
                                        } else {
                                            record.appendDetailMes_Yellow("组合：" + port + "_"
                                                + portPojo.getC_PORT_NAME());
                                            record.appendDetailMes_Yellow(reportTime + reportName
                                                + "上一纳税期间未生成，请生成此表上一纳税期间的数据。");
                                        }
                                        record.EndLog_Warn(reportTime + reportName + "上一纳税期间未生成，请生成此表上一纳税期间的数据。");
                                        result = MvcConstant._TypeWarn;
                                    }
                                }
                            }else{
                                //全体组合
                                String manager = (String)hmData.get("C_MANAGER_CODE");
                                // For all-port display, displayMode, that is the text ALL_PORT, is
                                // passed as the port argument, and the manager comes from the
                                // request.
                                count = reportTemplateDao.getLastPeriodReportCount(reportCode, displayMode,
                                        (String)queryParamMap.get("C_REPORT_TYPE"), lastTime,manager);
                                if (count == 0) {
                                    record.EndLog_Warn(reportTime + reportName + "上一纳税期间未生成，请生成此表上一纳税期间的数据。");
                                    record.appendDetailMes_Yellow(reportTime + reportName + "上一纳税期间未生成，请生成此表上一纳税期间的数据。");
                                    result = MvcConstant._TypeWarn;
                                }
                            }
                        }
                    }
                    // 非批量生成时候进行重新查询，并返回去给前台渲染
                    if (!queryParamMap.containsKey("C_BATCH")) {
                        // Non-batch requests for single, deduction or all-port display return the
                        // re-queried data as JSON in place of the status. The summary modes keep
                        // the status text.
                        if ("SINGLE_PORT".equals(displayMode)
                            || "DEDUCTION_PORT".equals(displayMode)
                            || "ALL_PORT".equals(displayMode)) {
                            QueryRes queryRes = templateService.queryReportDataByCondition(queryParamMap);
                            result = this.getReturnValueStr(queryRes);
                        }
                    }
                } else {
                    // generateReport returned false, so the run fails without any per-port detail.
                    record.EndLog_Fail(reportTime + reportName + "生成失败！");
                    result = "Fault";
                }
            }
        } catch (Exception ex) {
            // Any exception, such as from a missing or malformed parameter, ends the run as Fault
            // with its message in red. The finally block still runs after this return.
            logger.debug(ex.getMessage());
            // 记录异常信息
            record.appendDetailMes_Red(ex.getMessage());
            // 当前批处理状态为.失败
            record.EndLog_Fail(reportTime + reportName + "生成失败！");
            result = "Fault";
            return result;
        } finally {
            // 发送当前批处理的最终执行日志
            this.sender.write(this.executeId, record);
            // Runs on every exit from the try, right after the final sender.write, so each run
            // adds exactly one record: the original or the clone that replaced it.
            recordLst.add(record);
        }
        return result;
    }

    /**
     * Logs a deduction-plan-mode run from the plan of the first code and returns Success or Warn.
     */
    private String getDeductionPortLog(BEN_RECORD record,IDeductionService deductionService,String[] ports,
    		String[] time) throws YssException {
    	String result;
        Deduction deduction = deductionService.getDDTPlan(ports[0]);
        // More than one code always succeeds. A single code succeeds only when dateDiff from the
        // plan end to the period start is at most 0 and dateDiff from the plan begin to the period
        // end is at least 0, which the warnings below treat as the plan being in force for the
        // period.
        if (ports.length != 1
            || (YssFun.dateDiff(deduction.getD_DDT_END(), YssFun.toDate(time[0])) <= 0 && YssFun
                .dateDiff(deduction.getD_DDT_BEGIN(), YssFun.toDate(time[1])) >= 0)) {
            record.appendDetailMes_Green("成功生成抵扣方案【" + deduction.getC_DDT_CODE() + "_"
                + deduction.getC_DDT_NAME() + "】报表：");
            //抵扣方案的组合
            record.appendDetailMes_Green("抵扣方案包含以下组合：");
            for (String deducitonPort : deduction.getC_PORT_CODES()) {
                record.appendDetailMes_Green(deducitonPort);
            }
            record.appendDetailMes(reportTime + reportName + "生成成功！");
            result = "Success";
            record.EndLog_Success(reportTime + reportName + "生成成功！");
        } else {
            // Plan dates in the warnings show only year and month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // Whenever the single-code test above fails, at least one of this check and the expiry
            // check below holds. Going by the message, a begin date after the period end means the
            // plan is not yet enabled.
            if (YssFun.dateDiff(deduction.getD_DDT_BEGIN(), YssFun.toDate(time[1])) < 0) {
                record.EndLog_Warn("抵扣方案："
                    + deduction.getC_DDT_CODE() + " "
                    + time[1] + "未启用！启用日期为："
                    + sdf.format(deduction.getD_DDT_BEGIN()));
                record.appendDetailMes_Yellow("抵扣方案："
                    + deduction.getC_DDT_CODE() + " "
                    + time[1] + "未启用！启用日期为："
                    + sdf.format(deduction.getD_DDT_BEGIN()));
            }
            // Going by the message, an end date before the period start means the plan has
            // expired.
            if (YssFun.dateDiff(deduction.getD_DDT_END(), YssFun.toDate(time[0])) > 0) {
                record.EndLog_Warn("抵扣方案："
                    + deduction.getC_DDT_CODE() + " " + time[0]
                    + "已到期！到期日期为：" + sdf.format(deduction.getD_DDT_END()));
                record.appendDetailMes_Yellow("抵扣方案："
                    + deduction.getC_DDT_CODE() + " " + time[0]
                    + "已到期！到期日期为：" + sdf.format(deduction.getD_DDT_END()));
            }
            //抵扣方案的组合
            record.appendDetailMes_Yellow("抵扣方案包含以下组合：");
            for (String deducitonPort : deduction.getC_PORT_CODES()) {
                record.appendDetailMes_Yellow(deducitonPort);
            }
            result = MvcConstant._TypeWarn;
        }
        return result;
    }

    /**
     * Does nothing; the request map arrives through init(HashMap).
     */
    @Override
    public void init(Object... args) throws ServiceException {

    }

    /**
     * 解析前台传递过来的参数到本地属性
     *
     * @param hmParam
     * @throws ServiceException
     */
    private void initParam(HashMap<String, Object> hmParam) throws ServiceException {
        // String.valueOf turns a missing key into the text "null", not into an empty string or
        // null.
        executeId = String.valueOf(hmParam.get("C_OPER_CODE"));
        reportCode = String.valueOf(hmParam.get("C_REPORT_CODE"));
        reportName = String.valueOf(hmParam.get("reportName"));
        reportTime = String.valueOf(hmParam.get("reportTime"));
        this.menuId = String.valueOf(hmParam.get("C_FUN_CODE"));
        arrayPortCode = String.valueOf(hmParam.get("C_PORT_CODE"));
        // These keys are removed from the caller's map, so they do not reach generateReport or the
        // query map. C_REPORT_CODE and C_PORT_CODE stay in it.
        hmParam.remove("C_OPER_CODE");
        hmParam.remove("reportName");
        hmParam.remove("reportTime");
        hmParam.remove("C_FUN_CODE");
        // displayMode and queryParamMap are assigned only when a display mode is present.
        // Otherwise they keep their earlier values.
        if (hmParam.containsKey("C_DV_DISPLAY_MODE")) {
            displayMode = String.valueOf(hmParam.get("C_DV_DISPLAY_MODE"));
            // HashMap.clone makes a shallow copy, taken after the removals, so it lacks the four
            // removed keys. Adding or removing keys in the request map later does not change it.
            queryParamMap = (HashMap<String, Object>)hmParam.clone();
        }
    }

    /**
     * The codes are ignored.
     */
    @Override
    public List<BizItem> getBizItems(List<String> codes) throws ServiceException {
        return this.getBizItems();
    }

    /**
     * 获取返回值从json字符串
     *
     * @param returnObject
     * @return 字符串
     */
    private String getReturnValueStr(Object returnObject) {
        // A null input returns this empty string.
        String retStr = "";

        QueryRes resObj = new QueryRes();
        TransDataObj transObj = new TransDataObj();

        if (null == returnObject) {
            return retStr;
        }

        // The argument must be a QueryRes, or the cast fails.
        resObj = (QueryRes)returnObject;
        // Fills transObj in place. The returned reference is the same object, so it is not needed
        // here.
        setQueryResToTransDataObj(resObj, transObj);
        retStr = JsonUtil.toString(transObj);

        return retStr;
    }

    /**
     * Each QueryRes part that may be null becomes its JSON text, or an empty string when absent,
     * so every serialized field of transObj is set to a string.
     */
    private TransDataObj setQueryResToTransDataObj(QueryRes res, TransDataObj transObj) {
        String dataListStr = "";
        String headKeyListStr = "";
        String pageStr = "";
        String retValueStr = "";
        String showConvertAssembleStr = "";

        List<BasePojo> dataList = res.getDataList();
        if (null != dataList) {
            dataListStr = JsonUtil.toString(dataList);
        }

        List<HeadKey> headKeyList = res.getHeadKeyList();
        if (null != headKeyList) {
            headKeyListStr = JsonUtil.toString(headKeyList);
        }

        PageInation page = res.getPage();
        if (null != page) {
            pageStr = JsonUtil.toString(page);
        }

        Object retValueObj = res.getRetValue();
        if (null != retValueObj) {
            // Values that SysUtil.isBaseType accepts are written with String.valueOf rather than
            // as JSON.
            if (SysUtil.isBaseType(retValueObj.getClass())) {
                retValueStr = String.valueOf(retValueObj);
            } else {
                retValueStr = JsonUtil.toString(retValueObj);
            }
        }

        //set单据头显示key-value过渡表
        HashMap<String, HashMap<String, String>> showConvertAssemble = res
            .getShowConvertAssemble();
        if (null != showConvertAssemble) {
            showConvertAssembleStr = JsonUtil.toString(showConvertAssemble);
        }

        transObj.setDataList(dataListStr);
        transObj.setHeadKeyList(headKeyListStr);
        // Class name, menu id and operation result are copied over as they are, without
        // serialization.
        transObj.setListDataClass(res.getListDataClass());
        transObj.setMenuId(res.getMenuId());
        transObj.setOperRes(res.getOperRes());
        transObj.setPage(pageStr);
        transObj.setRetValue(retValueStr);
        transObj.setShowConvertAssemble(showConvertAssembleStr);

        return transObj;
    }

}
