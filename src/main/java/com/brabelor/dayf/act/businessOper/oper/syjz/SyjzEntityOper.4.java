package com.brabelor.dayf.act.businessOper.oper.syjz;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import dataservice.comm.pojo.PortCls;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyjzEntityOper extends AbEntityOper {

    /**
     * GYBD 类损益科目结转,含增值税返调账科目
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> fjSyjzGybdOper() throws Exception {
        List<String> syItems = new ArrayList<String>();// 损益科目
        syItems.add(AccountItems.GYBD.name());
        syItems.add(AccountItems.GYBD_KTTD.name());
        syItems.add(AccountItems.GYBD_ZZS_CD.name());

        List<String> zzsfItems = new ArrayList<String>();// 增值税返损益科目
        zzsfItems.add(AccountItems.ZZSF_ZG.name());

        // Voucher source marks these entries as income carry-over.
        String pzly = TradeMarksConsts.SYJZ_JZSR;

        // Income items are read with sign -1 and posted with sign 1; refund items use -1 and the
        // offset to BNLR_WSX uses -1.
        return commonFjSyjz(-1, syItems, 1, zzsfItems, -1, AccountItems.BNLR_WSX.name(), -1, pzly);
    }

    /**
     * ZCJZSS 损益科目结转,不含增值税返调账科目
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> fjSyjzJzssOper() throws Exception {
        List<String> syItems = new ArrayList<String>();// 损益科目
        syItems.add(AccountItems.ZCJZSS.name());

        // Voucher source marks these entries as asset loss carry-over.
        String pzly = TradeMarksConsts.SYJZ_JZZC;

        // Asset loss uses the opposite signs to the GYBD case: read with 1, posted with -1, offset
        // with 1.
        return commonFjSyjz(1, syItems, -1, AccountItems.BNLR_WSX.name(), 1, pzly);
    }

    /**
     * 无增值税返调账处理
     *
     * @param statsWay   损益科目余额统计方式
     * @param syItems    损益科目
     * @param syWay      损益科目余额符号
     * @param qyItem     损益结转对冲科目
     * @param qyWay      损益结转对冲科目余额符号
     * @param pzly       凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjz(int statsWay, List<String> syItems, int syWay, String qyItem, int qyWay,
                                          String pzly) throws Exception {
        ArrayList<SyjzEntity> pojos = null;

        List<SyjzEntity> syPojos = null;// 检测损益项目组合
        FjcpOper fjcp = new FjcpOper(port, accDate);

        syPojos = this.statsActItems(syItems, statsWay, accDate);
        List<SyjzEntity> syTruePojos = null;
        List<SyjzEntity> syFalsePojos = null;

        // Entries with no group code, or whose group has a multi-level share node, need their
        // total shared out across groups; the rest are posted per group directly.
        if (syPojos != null) {
            for (SyjzEntity onePojo : syPojos) {
                // A blank group code cannot be summed per group, so such an entry goes to the
                // shared-out path.
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (syFalsePojos == null) {
                        syFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    syFalsePojos.add(onePojo);
                } else {
                    // A null node means the group has no share split above it, so its balance can
                    // be offset in its own group.
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (syTruePojos == null) {
                            syTruePojos = new ArrayList<SyjzEntity>();
                        }
                        syTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (syFalsePojos == null) {
                            syFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        syFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // The per-group path runs before the shared path, so its entries come first in the result
        // and take the lower voucher number.
        syTruePojos = this.commonFjSyjzTrueClsPort(syTruePojos, syWay, qyItem, qyWay, pzly);
        syFalsePojos = this.commonFjSyjzFalseClsPort(syFalsePojos, syWay, qyItem, qyWay, pzly);

        // The result is a new list even when both paths return null, so callers get an empty list
        // and never null.
        if (pojos == null) {
            pojos = new ArrayList<SyjzEntity>();

            if (syTruePojos != null) {
                pojos.addAll(syTruePojos);
            }
            if (syFalsePojos != null) {
                pojos.addAll(syFalsePojos);
            }
        }

        return pojos;
    }

    /**
     * 有增值税返调账处理
     *
     * @param statsWay           损益科目余额统计方式
     * @param syItems            损益科目
     * @param syWay              损益科目余额符号
     * @param zzsItemList        增值税返调账科目
     * @param zzsItemListWay     增值税返调账科目余额符号
     * @param qyItem             损益结转对冲科目
     * @param qyWay              损益结转对冲科目余额符号
     * @param pzly               凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjz(int statsWay, List<String> syItems, int syWay, List<String> zzsItemList,
                                          int zzsItemListWay,String qyItem, int qyWay, String pzly) throws Exception {
        ArrayList<SyjzEntity> pojos = null;

        List<SyjzEntity> syPojos = null;// 检测损益项目组合
        FjcpOper fjcp = new FjcpOper(port, accDate);

        syPojos = this.statsActItems(syItems, statsWay, accDate);
        List<SyjzEntity> syTruePojos = null;
        List<SyjzEntity> syFalsePojos = null;

        if (syPojos != null) {
            for (SyjzEntity onePojo : syPojos) {
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (syFalsePojos == null) {
                        syFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    syFalsePojos.add(onePojo);
                } else {
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (syTruePojos == null) {
                            syTruePojos = new ArrayList<SyjzEntity>();
                        }
                        syTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (syFalsePojos == null) {
                            syFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        syFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // 增值税返调账
        List<SyjzEntity> zzsTruePojos = null;
        List<SyjzEntity> zzsFalsePojos = null;

        // Refund balances are read with their own sign setting and split by the same group rules
        // as the income balances.
        List<SyjzEntity> zzsPojos = this.statsActItems(zzsItemList, zzsItemListWay, accDate);
        if (zzsPojos != null) {
            for (SyjzEntity onePojo : zzsPojos) {
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (zzsFalsePojos == null) {
                        zzsFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    zzsFalsePojos.add(onePojo);
                } else {
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (zzsTruePojos == null) {
                            zzsTruePojos = new ArrayList<SyjzEntity>();
                        }
                        zzsTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (zzsFalsePojos == null) {
                            zzsFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        zzsFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // Income and refund entries of the same path are posted together, so the refund nets
        // against income in one voucher.
        syTruePojos = this.commonFjSyjzTrueClsPort(syTruePojos, syWay, zzsTruePojos, zzsItemListWay, qyItem, qyWay,
                pzly);
        syFalsePojos = this.commonFjSyjzFalseClsPort(syFalsePojos, syWay, zzsFalsePojos, zzsItemListWay, qyItem, qyWay,
                pzly);

        if (pojos == null) {
            pojos = new ArrayList<SyjzEntity>();

            if (syTruePojos != null) {
                pojos.addAll(syTruePojos);
            }
            if (syFalsePojos != null) {
                pojos.addAll(syFalsePojos);
            }
        }

        return pojos;
    }

    /**
     * 无增值税返调账,按组别合计结转
     *
     * @param syTruePojos 原需做结转的损益科目
     * @param syWay       损益科目余额符号
     * @param qyItem      损益结转科目
     * @param qyWay       损益结转对冲科目余额符号
     * @param pzly        凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzTrueClsPort(List<SyjzEntity> syTruePojos, int syWay, String qyItem, int qyWay,
                                                     String pzly) throws Exception {

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        // On a cache miss the fund is read from the data service and the cache refresh is
        // requested; the value read here is what is used.
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        // Offset lines are booked in the fund currency, whatever the currency of the income
        // entries.
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        if (syTruePojos != null) {
            // All entries built here, income and offset, share one voucher number; the number is
            // only advanced when there are entries to post.
            maxVoucherNum++;
            // Detail groups of the fee type are summed under their top group, so one offset line
            // is posted per top group and not one per detail group.
            SyjzEntity syjzPojo = null;
            int i = 1;

            HashMap<String, Double> clsPortSumMoney = null;
            Double money = null;

            PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            PortCls portCls = null;// 组合组别对象
            FjcpOper fjcp = new FjcpOper(port, accDate);// fjcp服务对象
            String topVirualClsCode = "";
            String clsCode = "";
            boolean isDetailCls = false;// 是否为明细组别

            for (SyjzEntity onePojo : syTruePojos) {
                topVirualClsCode = onePojo.getClassPort();
                isDetailCls = false;

                portCls = portClsCache.getCacheByPortAndPortCls(port, onePojo.getClassPort());
                // Only a group that has a parent code and is of the fee type is treated as a
                // detail group; any other group keeps its own code as the sum key.
                if (portCls != null && !StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE_P()) && VocabularyConsts.PCT_FEE
                        .equals(portCls.getC_DV_PORT_CLS_TYPE())) { // 明细组别按顶层组别合计
                    topVirualClsCode = fjcp.getTopPortClsCode(onePojo.getClassPort(), "", this.getDbConn());
                    isDetailCls = true;
                }

                onePojo.setActResult(buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                // =============================相同组别组合合计===================================
                if (clsPortSumMoney == null) {
                    // A LinkedHashMap keeps the offset lines in the order each group first appears
                    // among the income entries.
                    clsPortSumMoney = new LinkedHashMap<String, Double>();
                }

                // Example: detail groups A1 (30.0) and A2 (20.0) under top group A give the single
                // key A with 50.0.
                clsCode = isDetailCls ? topVirualClsCode : onePojo.getClassPort();
                if (clsPortSumMoney.containsKey(clsCode)) {
                    money = clsPortSumMoney.get(clsCode);
                    money = money + onePojo.getPortMoney();
                    clsPortSumMoney.put(clsCode, money);
                } else {
                    clsPortSumMoney.put(clsCode, onePojo.getPortMoney());
                }

            }

            // 合并组别信息
            for (Map.Entry<String, Double> entry : clsPortSumMoney.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                syjzPojo = new SyjzEntity();
                this.buildBaseInfo(syjzPojo);

                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                syjzPojo.setActItem(qyItem);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);

                syTruePojos.add(syjzPojo);
            }

            return syTruePojos;
        }
        return syTruePojos;
    }

    /**
     * 有增值税返调账,按组别合计结转
     *
     * @param syTruePojos    原需做结转的损益科目
     * @param syWay          损益科目余额符号
     * @param zzsTruePojos   损益返调增值税科目
     * @param zzsItemListWay 增值税返调账科目余额符号
     * @param qyItem         损益结转科目
     * @param qyWay          损益结转对冲科目余额符号
     * @param pzly           凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzTrueClsPort(List<SyjzEntity> syTruePojos, int syWay,
                                                     List<SyjzEntity> zzsTruePojos, int zzsItemListWay, String qyItem, int qyWay, String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        List<SyjzEntity> recordList = new ArrayList<SyjzEntity>();

        // Income entries are summed first and refund entries second, so a refund always finds the
        // group already keyed if that group had income.
        HashMap<String, Double> clsPortSumMoney = new HashMap<String, Double>();// 记录组合+组别本期收益
        maxVoucherNum++;
        int i = 1;
        if (syTruePojos != null) {
            for (SyjzEntity onePojo : syTruePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // =============================相同组别组合合计===================================
                if (clsPortSumMoney == null) {
                    clsPortSumMoney = new LinkedHashMap<String, Double>();
                }
                Double money = null;
                if (clsPortSumMoney.containsKey(onePojo.getClassPort())) {
                    money = clsPortSumMoney.get(onePojo.getClassPort());
                    money = YssD.add(money, onePojo.getPortMoney());
                    clsPortSumMoney.put(onePojo.getClassPort(), money);
                } else {
                    clsPortSumMoney.put(onePojo.getClassPort(), onePojo.getPortMoney());
                }

                recordList.add(onePojo);
            }
        }

        if (zzsTruePojos != null) {
            for (SyjzEntity onePojo : zzsTruePojos) {
                onePojo.setActResult(this.buildActResult(onePojo.getActItem(), zzsItemListWay,onePojo.getOrigMoney(),
                        onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                Double money = null;
                if (clsPortSumMoney.containsKey(onePojo.getClassPort())) {
                    money = clsPortSumMoney.get(onePojo.getClassPort());
                    // A tax refund lowers the group's income. Example: income 100.0 and refund
                    // 10.0 in the same group give an offset of 90.0.
                    money = YssD.sub(money, onePojo.getPortMoney());
                    clsPortSumMoney.put(onePojo.getClassPort(), money);
                } else {
                    // 增值税返调账金额冲减收益
                    clsPortSumMoney.put(onePojo.getClassPort(), YssD.sub(0.0, onePojo.getPortMoney()));
                }

                recordList.add(onePojo);
            }
        }

        if (!clsPortSumMoney.isEmpty()) {
            for (Map.Entry<String, Double> entry : clsPortSumMoney.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                SyjzEntity syjzPojo = new SyjzEntity();
                // 构建基础信息
                this.buildBaseInfo(syjzPojo);
                // 自定义信息
                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                syjzPojo.setActItem(qyItem);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);

                recordList.add(syjzPojo);
            }
        } else {
            // No group total means no offset line, so the voucher number taken above is handed
            // back for the next voucher.
            maxVoucherNum = maxVoucherNum - 1;
            return recordList;
        }

        return recordList;
    }

    /**
     * 无增值税返调账,收益合计按组别分配后结转
     *
     * @param syFalsePojos 原需做结转的损益科目
     * @param syWay        损益科目余额符号
     * @param qyItem       损益结转科目
     * @param qyWay        损益结转科目余额符号
     * @param pzly         凭证来源
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzFalseClsPort(List<SyjzEntity> syFalsePojos, int syWay, String qyItem, int qyWay,
                                                      String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        if (syFalsePojos != null) {
            double srSum = 0;// 本期收益合计
            maxVoucherNum++;
            int i = 1;
            for (SyjzEntity onePojo : syFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                srSum = YssD.add(srSum, onePojo.getPortMoney());
            }
            // A zero total has nothing to share out, so no offset entries are added and only the
            // income entries are returned.
            if (srSum != 0) {
                HashMap<String, Double> mapClsIncome = null;
                // The total is shared among groups from the root of the group tree; each returned
                // group gets its own offset line.
                HashMap<String, Double> clsIncome = this.clsCalculateIncome("[root]", mapClsIncome, srSum);
                for (Map.Entry<String, Double> entry : clsIncome.entrySet()) {
                    String clsPort = entry.getKey();
                    double portMoney = entry.getValue();
                    SyjzEntity syjzPojo = new SyjzEntity();
                    // 构建基础信息
                    this.buildBaseInfo(syjzPojo);
                    syjzPojo.setClassPort(clsPort);
                    syjzPojo.setCury(portCury);
                    syjzPojo.setActItem(qyItem);
                    // Here the voucher info is set before the result, the reverse of the per-group
                    // branch; both calls take the same voucher number.
                    this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                    syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));

                    syFalsePojos.add(syjzPojo);
                }
            }
        } else {
            return syFalsePojos;
        }

        return syFalsePojos;
    }

    /**
     * 有增值税返调账,收益合计按组别分配后结转
     *
     * @param syFalsePojos        原需做结转的损益科目
     * @param syWay               损益科目余额符号
     * @param zzsFalsePojos       损益返调增值税科目
     * @param zzsItemListWay      增值税返调账科目余额符号
     * @param qyItem              损益结转对冲科目
     * @param qyWay               损益结转对冲科目余额符号
     * @param pzly                凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzFalseClsPort(List<SyjzEntity> syFalsePojos, int syWay,
                                                      List<SyjzEntity> zzsFalsePojos, int zzsItemListWay, String qyItem, int qyWay, String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        List<SyjzEntity> recordList = new ArrayList<SyjzEntity>();
        double srSum = 0;// 本期收益合计
        maxVoucherNum++;
        int i = 1;
        if (syFalsePojos != null) {
            for (SyjzEntity onePojo : syFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay, onePojo.getOrigMoney(),onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                srSum = YssD.add(srSum, onePojo.getPortMoney());

                recordList.add(onePojo);
            }
        }

        if (zzsFalsePojos != null) {
            for (SyjzEntity onePojo : zzsFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), zzsItemListWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // Refund balances reduce the total that is shared out. Example: income 100.0 less
                // refund 10.0 leaves 90.0 to share.
                srSum = YssD.sub(srSum, onePojo.getPortMoney());

                recordList.add(onePojo);
            }
        }

        // With a zero net total no offset is posted, and the list still holds the income and
        // refund entries.
        if (srSum != 0) {
            HashMap<String, Double> mapClsIncome = null;
            HashMap<String, Double> clsIncome = this.clsCalculateIncome("[root]", mapClsIncome, srSum);
            for (Map.Entry<String, Double> entry : clsIncome.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                SyjzEntity syjzPojo = new SyjzEntity();
                // 构建基础信息
                this.buildBaseInfo(syjzPojo);
                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                syjzPojo.setActItem(qyItem);
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));

                recordList.add(syjzPojo);
            }
        } else {
            return recordList;
        }

        return recordList;
    }

    /**
     * SYPZJ_YSX 余额结转至 LRFP_WFP_YSX
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> qyjzSypzjYsx() throws Exception {
        // Each carry-over below reads the balance with sign -1 and moves it from the first item to
        // the second as of accDate.
        return this.commonQyjz(-1, AccountItems.SYPZJ_YSX.name(), AccountItems.LRFP_WFP_YSX.name(), accDate);
    }

    /**
     * SYPZJ_WSX 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzSypzjWsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.SYPZJ_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * BNLR_YSX 余额结转至 LRFP_WFP_YSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzBnlrYsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.BNLR_YSX.name(), AccountItems.LRFP_WFP_YSX.name(), accDate);
    }

    /**
     * BNLR_WSX 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzBnlrWsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * ZBGJ、ZBGJ_ZZS_CD 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzZbgj() throws Exception {
        List<String> daiItems = new ArrayList<String>();
        daiItems.add(AccountItems.ZBGJ.name());
        daiItems.add(AccountItems.ZBGJ_ZZS_CD.name());

        // Both ZBGJ items are moved together into the same target item in one call.
        return this.commonQyjz(-1, daiItems, AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * LRFP_WFP_WSX 余额结转至 LRFP_YFLR
     */
    private List<SyjzEntity> qyjzLrfpWfpWsx() throws Exception {
        // Runs after the items that feed LRFP_WFP_WSX, if its balance is to include them.
        return this.commonQyjz(-1, AccountItems.LRFP_WFP_WSX.name(), AccountItems.LRFP_YFLR.name(), accDate);
    }

    /**
     * LRFP_WFP_YSX 余额结转至 LRFP_YFLR
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> hbjjQyjzLrfpWfpYsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.LRFP_WFP_YSX.name(), AccountItems.LRFP_YFLR.name(), accDate);
    }

    /**
     * LRFP_YFLR 余额结转至 YFK_LR
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> hbjjQyjzLrfpYflr() throws Exception {
        // LRFP_YFLR is moved on to YFK_LR, so this step follows those that fill LRFP_YFLR.
        return this.commonQyjz(-1, AccountItems.LRFP_YFLR.name(), AccountItems.YFK_LR.name(), accDate);

    }
}
