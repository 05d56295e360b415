package com.brabelor.dayf.act.businessOper.oper.syjz;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettDao;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettSqlBuilder;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;
import dataservice.comm.pojo.PortCls;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 损益结转凭证处理类
 *
 */
public class SyjzEntityOper extends AbEntityOper {

    private boolean isClassPort = false;

    /**
     * 根据参数及组合属性生成结转凭证
     * @param maxNum 当前最大凭证号
     * @return 处理后的最大凭证号
     */
    public int qyjzOper(int maxNum) throws Exception {
        // Each method that emits a voucher raises maxVoucherNum once, and all its entries share
        // that number. The value returned here is therefore the highest number used after this
        // pass.
        maxVoucherNum = maxNum;
        // 判断业务日期是否为本年最后一天
        boolean isEndYear = DateUtil.isLastNatureDayOnYear(accDate);
        // 判断组合是否属于货币基金
        boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
        boolean isJzzLrfp = false;
        boolean isLrzYflr = false;
        boolean isZbgjsfjz = true;
        // The default is SYJZ_PL_SY. A JIA setting maps to SYJZ_PL_SY, a ZHEN setting maps to
        // SYJZ_PL_NM, and any other value is used as given.
        String isSypzjAnjz = "SYJZ_PL_SY";
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_SYPZJ") != null) {
            String isSypzjAnjzOld = this.actParams.actSummaryParams.get("AO_QT_JZSY_SYPZJ");
            if (isSypzjAnjzOld.equalsIgnoreCase(VocabularyConsts.JIA)) {
                isSypzjAnjz = "SYJZ_PL_SY";
            } else if (isSypzjAnjzOld.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                isSypzjAnjz = "SYJZ_PL_NM";
            } else {
                isSypzjAnjz = isSypzjAnjzOld;
            }
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_001") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_001").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
            isJzzLrfp = true;
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_003") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_003").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
            isLrzYflr = true;
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_004") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_004").equalsIgnoreCase(VocabularyConsts.JIA)) {
            isZbgjsfjz = false;
        }
        // 根据配置参数生成收益平准金结转凭证
        if ("SYJZ_PL_SY".equals(isSypzjAnjz) ||
                "SYJZ_PL_NM".equals(isSypzjAnjz) && isEndYear) {

            saveData(qyjzSypzjYsx());
            saveData(qyjzSypzjWsx());
        }
        // 根据配置参数生成资本公积结转凭证
        if (isZbgjsfjz) {
            saveData(qyjzZbgj());
        }
        // 满足结转条件时生成本年利润等结转凭证
        if (isHbjj || isEndYear || isClassPort || isJzzLrfp || isLrzYflr) {
            // 生成本年利润结转凭证
            saveData(qyjzBnlrYsx());
            saveData(qyjzBnlrWsx());
            saveData(qyjzLrjzJzss());
            // 根据组合属性分类生成利润分配科目结转凭证
            if (isHbjj || isLrzYflr) {
                saveData(qyjzLrfpWfpWsx());
                saveData(hbjjQyjzLrfpWfpYsx());
                saveData(hbjjQyjzLrfpYflr());
            }
            // 根据配置参数生成利润分配科目结转凭证
            if (isHbjj) {
                // HB_JZ_FEJZ_001 and HB_JZ_FEJZ_002 are dereferenced without null checks. Both
                // must be configured whenever the portfolio is a money-market fund.
                String jzMode = this.actParams.actSummaryParams.get("HB_JZ_FEJZ_001");
                if (this.actParams.actSummaryParams.get("HB_JZ_FEJZ_002").equals(VocabularyConsts.JIA) &&
                        !jzMode.equals(ParamsConsts.HB_MONTH) &&
                        !jzMode.equals(ParamsConsts.HB_ZDY)) {
                    // The port comes from the cache first. On a miss it is loaded from the data
                    // service and the cache refresh is triggered. The loaded object is used
                    // directly, so the calendar code below needs it to be non-null.
                    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                    Port portObject = portCache.getCacheByKey(port);
                    if (portObject == null) {
                        IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
                        portObject = (Port) portDataService.getDataByCode(port);
                        portCache.update(new CacheRefreshInfo());
                    }
                    boolean isHoliday = HolidaysAide.isHoliday(accDate, portObject.getC_HDAY_CODE());
                    Date minus1NatureDay = YssFun.addDay(accDate, -1);
                    // On a holiday the distribution carry-over is skipped only when HB_JZ_FEJZ_003
                    // is ZHEN. On working days, or with any other setting, it always proceeds.
                    if (!isHoliday || !this.actParams.actSummaryParams.get("HB_JZ_FEJZ_003").equals(VocabularyConsts.ZHEN)) {
                        if (jzMode.equals(ParamsConsts.HB_DAYT0)) {
                            saveData(hbjjYflrQyjz(accDate));
                        } else if (jzMode.equals(ParamsConsts.HB_DAYT1)) {
                            if (!isHbjj && !isClassPort) {
                                saveData(hbjjYflrQyjz(minus1NatureDay));
                            }
                        } else if (jzMode.equals(ParamsConsts.HB_YZQM)) {
                            PortClsDaySettDao portClsDaySettDao = new PortClsDaySettDao(
                                    DbPoolFactory.getInstance().getPool(),
                                    new PortClsDaySettSqlBuilder());
                            // These are the share classes with a YZR settlement on the business
                            // date. A null result posts nothing. Generated entries for classes not
                            // in this list are dropped before saving.
                            List<PortClsDaySett> portClsDaySetts = portClsDaySettDao.queryPojos(this.port, "YZR", this.accDate);
                            if (portClsDaySetts != null) {
                                List<String> codes = new ArrayList<>();
                                for (PortClsDaySett portClsDaySett : portClsDaySetts) {
                                    codes.add(portClsDaySett.getC_PORT_CLS_CODE());
                                }
                                List<SyjzEntity> syjzEntitys = hbjjYflrQyjz(accDate);
                                // 只保留当日设置了结转的分级组合的凭证
                                Iterator<SyjzEntity> it = syjzEntitys.iterator();
                                while (it.hasNext()) {
                                    SyjzEntity pojo = it.next();
                                    if (!codes.contains(pojo.getClassPort())) {
                                        it.remove();
                                    }
                                }
                                saveData(syjzEntitys);
                            }
                        }
                    }
                    // 根据配置参数生成自定义组合配置日期利润分配科目结转凭证
                } else if (this.actParams.actSummaryParams.get("HB_JZ_FEJZ_002").equals(VocabularyConsts.JIA) &&
                        jzMode.equals(ParamsConsts.HB_ZDY)) {
                    // 获取每月结转日
                    int jzts = Integer.parseInt(this.actParams.actSummaryParams.get("HB_JZ_FEJZ_004")
                            .substring(6));
                    // 结转日不超过月末天数
                    int ymrq = YssFun.getDay(YssFun.endOfDate(YssFun.addMonth(this.accDate, 1)));
                    if (jzts > ymrq) {
                        jzts = ymrq;
                    }
                    // 获取业务日期
                    Calendar time = Calendar.getInstance();
                    time.setTime(accDate);
                    // 设置日期中的天
                    time.set(Calendar.DATE, jzts);
                    Date date = time.getTime();
                    // 判断设置的日期是否为节假日
                    if (HolidaysAide.isHoliday(date, "CN")) {
                        // 若为非工作日则调整到之后的工作日
                        date = HolidaysAide.getTargetDateOnHoliday(date, "CN", 1, "DATETYPE_WORK");
                    }
                    // When the working-day-adjusted carry-over date is the business date itself,
                    // the carry-over is posted for the previous working day.
                    if (YssFun.dateDiff(date, accDate) == 0) {
                        date = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
                        saveData(hbjjYflrQyjz(date));
                    } else {
                        // Otherwise the same day one month earlier is checked. Only when it falls
                        // on a holiday, and shifting it forward lands exactly on the business
                        // date, is a carry-over posted for the working day before.
                        date = YssFun.addMonth(date, -1);
                        if (HolidaysAide.isHoliday(date, "CN")) {
                            date = HolidaysAide.getTargetDateOnHoliday(date, "CN", 1, "DATETYPE_WORK");
                            if (YssFun.dateDiff(date, accDate) == 0) {
                                date = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
                                saveData(hbjjYflrQyjz(date));
                            }
                        }
                    }

                }
            }
        }
        return maxVoucherNum;
    }

    /**
     * 损益结转:结转收入
     */
    private List<SyjzEntity> syjzSrOper() throws Exception {
        // Income items are gathered on direction -1 and reversed with direction 1. The balancing
        // entry goes to realised current-year profit with direction -1.
        List<String> srSyItems = getYsxSyItems(-1);
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        return commonSyjz(-1, srSyItems, 1, AccountItems.BNLR_YSX.name(), -1, pzly);
    }

    /**
     * 损益结转:结转支出
     */
    private List<SyjzEntity> syjzZcOper() throws Exception {
        // Expense items are the mirror of income. They are gathered on direction 1, reversed with
        // -1, and balanced with +1 against realised current-year profit.
        List<String> zcSyItems = getYsxSyItems(1);
        String pzly = TradeMarksConsts.SYJZ_JZZC;
        return commonSyjz(1, zcSyItems, -1, AccountItems.BNLR_YSX.name(), 1, pzly);
    }

    /**
     * 损益结转:结转公允价值变动
     */
    private List<SyjzEntity> syjzGybdOper() throws Exception {
        List<String> gybdItems = new ArrayList<String>();
        gybdItems.add(AccountItems.GYBD.name());
        gybdItems.add(AccountItems.GYBD_KTTD.name());
        gybdItems.add(AccountItems.GYBD_ZZS_CD.name());
        List<String> zzsfItems = new ArrayList<String>();
        zzsfItems.add(AccountItems.ZZSF_ZG.name());
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        // The fair-value items are reversed on direction 1, and the VAT items on -1. The balancing
        // unrealised-profit amount is fair value minus VAT. For example, 100 of gains and 6 of VAT
        // give 94.
        return commonSyjz(-1, gybdItems, 1,
                zzsfItems, -1, AccountItems.BNLR_WSX.name(), -1, pzly);
    }

    /**
     * 损益结转:收益平准金未实现部分结转至未分配利润未实现
     */
    private List<SyjzEntity> syjzZqtQmjzOper() throws Exception {
        List<SyjzEntity> pojos = null;
        List<String> gybdItems = new ArrayList<String>();
        gybdItems.add(AccountItems.SYPZJ_WSX.name());
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        // When getZqtKfr is false this method returns null, not an empty list. Callers must accept
        // null.
        boolean flag = getZqtKfr();
        if (flag) {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portObject = portCache.getCacheByKey(port);
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
            if (portObject == null) {
                portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
                portObject = (Port) portDataService.getDataByCode(port);
                portCache.update(new CacheRefreshInfo());
            }
            String portCury = portObject.getC_DC_CODE();
            // Only class A balances of the unrealised equalisation account are gathered. The
            // offsetting line is booked to class A only.
            pojos = statsActItems(gybdItems, -1, accDate, portA.getC_PORT_CLS_CODE());
            if (null != pojos && pojos.size() > 0) {
                maxVoucherNum++;
                int i = 1;
                double sum = 0;
                for (SyjzEntity onePojo : pojos) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            1,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    // The offset total is the plain sum of port-currency amounts.
                    // Original-currency amounts are not summed separately, so the balancing line
                    // uses the same figure for both.
                    sum += onePojo.getPortMoney();
                }
                SyjzEntity syjzPojo = new SyjzEntity();
                buildBaseInfo(syjzPojo);
                syjzPojo.setCury(portCury);
                syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
                // 填充凭证对象的会计处理结果信息
                syjzPojo.setActResult(buildActResult(AccountItems.LRFP_WFP_WSX.name(),
                        -1,
                        sum,
                        sum,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                pojos.add(syjzPojo);
            }
        }
        return pojos;
    }

    /**
     * 损益结转:已实现损益项目结转至本年利润已实现，按A、B级分别生成
     */
    private List<SyjzEntity> syjzZqtYsxOper() throws Exception {
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject;
        ArrayList<SyjzEntity> pojos = new ArrayList<SyjzEntity>();
        List<SyjzEntity> pojos1;
        List<SyjzEntity> pojos2;
        // Realised items are split by class. Class A gets the amount from getZqtYsxmoney, and
        // class B gets the remainder.
        pojos1 = null;
        pojos2 = null;
        portObject = portCache.getCacheByKey(port);

        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
        PortCls portB = paramAPI.queryPortClsByDvportCls(port, "PORT_B");

        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        // The voucher number is raised whenever pojos1 is non-null, even when it is empty.
        pojos1 = statsActItems(getYsxSyItems(-1), 1, accDate);
        pojos2 = statsActItems(getYsxSyItems(1), 1, accDate);
        int i = 1;
        double gcmenoy = 0;
        if (pojos1 != null) {
            maxVoucherNum++;
            for (SyjzEntity onePojo : pojos1) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy += onePojo.getPortMoney();
                pojos.add(onePojo);
            }
        }
        // Expense items are added only when income items were already added. With no income lines,
        // nothing is posted for this voucher.
        if (pojos.size() > 0 && pojos2 != null) {
            for (SyjzEntity onePojo : pojos2) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        -1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy -= onePojo.getPortMoney();
                pojos.add(onePojo);
            }
        }
        if (pojos.size() > 0) {
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            double sum = getZqtYsxmoney();
            syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX.name(),
                    -1,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            // The class B amount is income minus expenses minus the class A amount. For example,
            // income 100, expenses 30 and class A 40 leave 30 for class B.
            gcmenoy -= sum;
            // 分录卖出类型
            syjzPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
            syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
            pojos.add(syjzPojo);

            SyjzEntity gcPojo = new SyjzEntity();
            buildBaseInfo(gcPojo);
            gcPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            gcPojo.setActResult(buildActResult(AccountItems.BNLR_YSX.name(),
                    -1,
                    gcmenoy,
                    gcmenoy,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(gcPojo, maxVoucherNum, pzly, null);
            // 分录卖出类型
            gcPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
            // A zero or negative remainder is still posted as a class B line.
            gcPojo.setClassPort(portB.getC_PORT_CLS_CODE());
            pojos.add(gcPojo);
        }
        return pojos;
    }

    /**
     * 损益结转:公允价值变动结转至本年利润未实现，按A、B级分别生成
     */
    private List<SyjzEntity> syjzZqtWsxOper() throws Exception {
        ArrayList<SyjzEntity> pojos = new ArrayList<SyjzEntity>();
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        List<SyjzEntity> pojos1 = null;
        Port portObject;
        portObject = portCache.getCacheByKey(port);
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
        PortCls portB = paramAPI.queryPortClsByDvportCls(port, "PORT_B");

        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        List<String> Items = new ArrayList<String>();
        Items.add(AccountItems.GYBD.name());
        // Only the GYBD account is split across classes here. Class B gets the total minus the
        // getZqtWsxmoney amount. For example, 50 total and 20 for class A leave 30.
        pojos1 = statsActItems(Items, -1, accDate);
        if (null != pojos1 && pojos1.size() > 0) {
            maxVoucherNum++;
            int i = 1;
            double gcmenoy = 0;
            for (SyjzEntity onePojo : pojos1) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy += onePojo.getPortMoney();
                pojos.add(onePojo);
            }
            if (pojos.size() > 0) {
                SyjzEntity syjzPojo = new SyjzEntity();
                buildBaseInfo(syjzPojo);
                syjzPojo.setCury(portCury);
                // 填充凭证对象的会计处理结果信息
                double sum = getZqtWsxmoney();
                syjzPojo.setActResult(buildActResult(AccountItems.BNLR_WSX.name(),
                        -1,
                        sum,
                        sum,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                gcmenoy -= sum;
                // 分录卖出类型
                syjzPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
                syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
                pojos.add(syjzPojo);
                SyjzEntity gcPojo = new SyjzEntity();
                buildBaseInfo(gcPojo);
                gcPojo.setCury(portCury);
                // 填充凭证对象的会计处理结果信息
                gcPojo.setActResult(buildActResult(AccountItems.BNLR_WSX.name(),
                        -1,
                        gcmenoy,
                        gcmenoy,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(gcPojo, maxVoucherNum, pzly, null);
                // 分录卖出类型
                gcPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
                gcPojo.setClassPort(portB.getC_PORT_CLS_CODE());
                pojos.add(gcPojo);
            }
        } else {
            return pojos;
        }
        return pojos;
    }

    /**
     * 公共损益结转处理
     *
     * @param statsWay     统计的会计科目方向
     * @param syItems      结转项目集合
     * @param syWay        结转项目方向
     * @param syItemList   另一组结转项目集合，其金额从结转合计中扣减
     * @param syItemListWay 另一组结转项目方向
     * @param qyItem       结转对方科目代码
     * @param qyWay        结转对方科目方向
     * @param pzly         凭证来源
     */
    private List<SyjzEntity> commonSyjz(int statsWay, List<String> syItems, int syWay, List<String> syItemList, int syItemListWay, String qyItem, int qyWay,
                                        String pzly) throws Exception {
        //总的list
        List<SyjzEntity> resultList = new ArrayList<SyjzEntity>();
        // Both lists come from statsActItems. The entries are numbered continuously across both
        // lists, and the balancing line is numbered last, so line numbers stay unique within the
        // voucher.
        List<SyjzEntity> pojos = null;
        List<SyjzEntity> pojoList = null;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        pojos = statsActItems(syItems, statsWay, accDate);
        pojoList = statsActItems(syItemList, statsWay, accDate);
        // A voucher is produced if either list has rows. If both are empty, the method returns an
        // empty list, not null.
        if ((pojos != null && pojos.size() > 0) || (pojoList != null && pojoList.size() > 0)) {
            maxVoucherNum++;
            int i = 1;
            double sum = 0;
            if (pojos != null && pojos.size() > 0) {
                for (SyjzEntity onePojo : pojos) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            syWay,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    sum += onePojo.getPortMoney();
                }
            }
            if (pojoList != null && pojoList.size() > 0) {
                for (SyjzEntity onePojo : pojoList) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            syItemListWay,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    // The second list is subtracted from the total. For example, 100 from syItems
                    // and 20 from syItemList leave a balancing amount of 80.
                    sum = YssD.sub(sum, onePojo.getPortMoney());
                }
            }
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            syjzPojo.setActResult(buildActResult(qyItem,
                    qyWay,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            //获取resultList
            if (pojos != null && !pojos.isEmpty()) {
                resultList.addAll(pojos);
            }
            if (pojoList != null && !pojoList.isEmpty()) {
                resultList.addAll(pojoList);
            }
            // resultList holds at least one row when this point is reached, so the balancing line
            // is always appended last.
            if (resultList != null && !resultList.isEmpty()) {
                resultList.add(syjzPojo);
            }
        }
        return resultList;
    }

    /**
     * 公共损益结转处理
     *
     * @param statsWay 统计的会计科目方向
     * @param syItems  结转项目集合
     * @param syWay    结转项目方向
     * @param qyItem   结转对方科目代码
     * @param qyWay    结转对方科目方向
     * @param pzly     凭证来源
     */
    private List<SyjzEntity> commonSyjz(int statsWay, List<String> syItems, int syWay, String qyItem, int qyWay,
                                        String pzly) throws Exception {
        List<SyjzEntity> pojos = null;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        pojos = statsActItems(syItems, statsWay, accDate);
        // Unlike the overload above, a null result from statsActItems is returned as null. The
        // balancing line is appended to the list that statsActItems returned.
        if (null != pojos && pojos.size() > 0) {
            maxVoucherNum++;
            int i = 1;
            double sum = 0;
            for (SyjzEntity onePojo : pojos) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        syWay,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // The sum counts port-currency amounts only. The balancing line uses it for both
                // the original and the port amount, so it assumes a single currency per voucher.
                sum += onePojo.getPortMoney();
            }
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            syjzPojo.setActResult(buildActResult(qyItem,
                    qyWay,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            pojos.add(syjzPojo);
        }
        return pojos;
    }

}
