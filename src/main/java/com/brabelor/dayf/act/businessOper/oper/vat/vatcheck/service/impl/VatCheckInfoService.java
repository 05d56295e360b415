/*
 * Checks value-added-tax ledger rows against amounts read back from the database and stores one
 * check record for each row that does not match. checkBook drives the work on one connection with
 * auto-commit off. For each portfolio in ARRAY_PORT_CODE and each day from D_START to D_END, it
 * finds the plan relation, loads the JR and DK plan headers and the nominal-setting maps, deletes
 * that day's old records, and runs the transfer, valuation and interest checks. Each check splits
 * ledger rows into the previous day and the checked day, keyed by "security/variety", gets amounts
 * from VatCheckInfoDao, and compares them. The nominal-setting maps and vatOutputBookDao are
 * instance state that checkBook sets before the helpers read it, so the helpers rely on that call
 * order.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatJRSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.impl.VatJRBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao.VatCheckInfoDao;
import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao.VatCheckInfoSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.pojo.VatCheckInfo;
import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.service.IVatCheckInfoService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanDao;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanSqlBuilder;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.dao.VATPlanDao;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.bi.secvar.service.ISecVarService;

import dataservice.comm.pojo.SecVar;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 增值税台账稽查服务类
 */
public class VatCheckInfoService extends ServiceBus<VatCheckInfoService> implements IVatCheckInfoService {

    /**
     * Constructor creates this DAO and also assigns it to the inherited dao field, so the
     * base-class query and count methods used at the end of checkBook read the same check table.
     */
    private VatCheckInfoDao vatCheckInfoDao = null;

    /**
     * Reads detail rows of the transfer and valuation ledgers, which both use the VatJRBook row
     * type.
     */
    private VatJRBookDao vatJRBookDao = null;

    /**
     * Reads detail rows of the interest ledger (VatDKBook rows).
     */
    private VatDKBookDao vatDKBookDao = null;

    /**
     * Looks up plan headers by plan relation id, book type and date.
     */
    private VATPlanDao vatPlanDao = null;

    /** 增值税名义设置 */
    private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
    /**
     * Nominal settings per security variety code. getZzsmxSetupSetup replaces this map and
     * zzsmxSecMap for each portfolio and day, so their content always belongs to the last
     * port/date loaded.
     */
    private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();

    /**
     * Finds the plan relation id a portfolio uses on a given date. When it finds none, that day is
     * skipped for the portfolio.
     */
    private PortRelaPlanDao portRelaPlanDao = null;
    /**
     * Not built in the constructor. checkBook creates it on its own transaction connection, and
     * getZzsmxSetupSetup and getLastBookDate call it only after that.
     */
    private VatOutputBookDao vatOutputBookDao = null;

    /**
     * 构造函数
     * @throws Exception
     */
    public VatCheckInfoService() throws Exception {
        // The four DAOs built here all take connections from the shared pool. The output-ledger
        // DAO is built per call in checkBook instead.
        this.vatCheckInfoDao = new VatCheckInfoDao(DbPoolFactory.getInstance().getPool(), new VatCheckInfoSqlBuilder());
        this.dao = vatCheckInfoDao;
        // bundleContext is an inherited field and is looked up only when no earlier code set it.
        if (bundleContext == null) {
            bundleContext = YssContextFactory.getInstance().getBundleContext(
                    UcoActivator.class);
        }
        this.vatJRBookDao = new VatJRBookDao(DbPoolFactory.getInstance().getPool(),new VatJRSqlBuilder());

        this.vatDKBookDao = new VatDKBookDao(DbPoolFactory.getInstance().getPool(), new VatDKSqlBuilder());
        this.portRelaPlanDao = new PortRelaPlanDao(DbPoolFactory.getInstance().getPool(), new PortRelaPlanSqlBuilder());
        this.vatPlanDao = new VATPlanDao(DbPoolFactory.getInstance().getPool(),null);

    }

    /**
     * 返回对象 校正映射
     */
    @SuppressWarnings({"rawtypes" })
    @Override
    protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId) throws Exception {
        // Assigned at 130 from the DAO's pojo key map and passed on to build the display
        // conversion.
        HashMap<String, List<String>> lstMapKey = null;
        queryRes.setDataList(dataList);
        // Registers seven data-service ids as head keys on the result. Each HeadKey carries only a
        // service id.
        HeadKey vocHeadKey = new HeadKey();
        vocHeadKey.setServiceId("IVocDataService");
        HeadKey portKey = new HeadKey();
        portKey.setServiceId("IPortDataService");
        HeadKey userKey = new HeadKey();
        userKey.setServiceId("IUserDataService");
        HeadKey ieKey = new HeadKey();
        ieKey.setServiceId("IIeDataService");
        HeadKey secHeadKey = new HeadKey();
        secHeadKey.setServiceId("ISecBaseInfoDataService");
        HeadKey secVarHeadKey = new HeadKey();
        secVarHeadKey.setServiceId("ISecVarDataService");
        HeadKey dtHeadKey = new HeadKey();
        dtHeadKey.setServiceId("IDvaItemDataService");
        List<HeadKey> list = new ArrayList<HeadKey>();
        list.add(vocHeadKey);
        list.add(portKey);
        list.add(userKey);
        list.add(ieKey);
        list.add(secHeadKey);
        list.add(secVarHeadKey);
        list.add(dtHeadKey);
        queryRes.setHeadKeyList(list);
        // Without a page object, no total count or page is set on the result.
        if (page != null) {
            page.setTotalNum(countAll);
            queryRes.setPage(page);
        }
        // Reuses the ledger service's conversion builder so check records get the same display
        // conversion setup, driven by this DAO's key map.
        VatJRBookService vatJRBookService = new VatJRBookService();
        lstMapKey = dao.getPojoListMapKey();
        vatJRBookService.setShowConvertAssemble(queryRes, lstMapKey);
        // Marks the result successful before the book-type descriptions are added below. That step
        // cannot fail the query.
        queryRes.setOperRes("Success");
        queryRes.setMenuId(menuId);

        // Adds readable names for the three C_BOOK_TYPE values that the calculat*CheckInfoValues
        // methods write. This runs only when a conversion map exists and already has an
        // IVocDataService entry. The raw cast is needed because the map's value type is not typed.
        if(queryRes.getShowConvertAssemble()!=null&&!queryRes.getShowConvertAssemble().isEmpty()&&queryRes.getShowConvertAssemble().containsKey("IVocDataService")){
            HashMap<String,String> descMap = new HashMap<String,String>();
            descMap.put("VAT_BOOK_JR","金融商品转让台账");
            descMap.put("VAT_BOOK_GZ","估增台账");
            descMap.put("VAT_BOOK_LX","利息收入台账");
            ((HashMap)queryRes.getShowConvertAssemble().get("IVocDataService")).putAll(descMap);
        }
    }

    /**
     * Replaces both nominal-setting maps with the "SEC" and "SECVAR" entries loaded for this port
     * and date. checkBook calls it once per port/day before the checks, because
     * getZZSMXSetupByBook reads only these fields.
     */
    public void getZzsmxSetupSetup(String port, Date accDate) {
        HashMap<String, HashMap<String, CydqSetup>> zzsmxSetup = vatOutputBookDao.getZzsmxSetupSetup(port, accDate);
        this.zzsmxSecMap = zzsmxSetup.get("SEC");
        this.zzsmxSecVarMap = zzsmxSetup.get("SECVAR");
    }

    /**
     * Groups the loaded security and variety codes by tax mode for one book type. JR reads the JR
     * mode column, GZ the ZG column and DK the DK column. Any other book value leaves every group
     * empty. Example: book JR with security A set to B_TAX and B set to M_TAX gives SEC = {B_TAX:
     * list text of A, M_TAX: list text of B} and SECVAR = {}. Codes whose mode is none of B_TAX,
     * M_TAX or Y_TAX are left out.
     */
    private HashMap<String, HashMap<String, String>> getZZSMXSetupByBook(String book){
        // Both "SEC" and "SECVAR" keys are always present, even when empty. zzsMXWhereSqlJoin
        // calls get on both without a null check.
        HashMap<String, HashMap<String, String>> zzsmxSetTaxWay = new HashMap<>();
        zzsmxSetTaxWay.put("SEC", new HashMap<String, String>());
        zzsmxSetTaxWay.put("SECVAR", new HashMap<String, String>());
        List<String> secBTaxSec = new ArrayList<String>();
        List<String> secMTaxSec = new ArrayList<String>();
        List<String> secYTaxSec = new ArrayList<String>();
        List<String> secVarBTaxSec = new ArrayList<String>();
        List<String> secVarMTaxSec = new ArrayList<String>();
        List<String> secVarYTaxSec = new ArrayList<String>();
        for (String secCode : this.zzsmxSecMap.keySet()){
            CydqSetup cydqSetup = this.zzsmxSecMap.get(secCode);
            // The book test sits inside the loop, so each security is placed in at most one group
            // for the requested book.
            if (book.equalsIgnoreCase(VocabularyConsts.JR)) {
                if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            }else if (book.equalsIgnoreCase(VocabularyConsts.GZ)){
                // The valuation book (GZ) is matched against the ZG mode column.
                if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            }else if (book.equalsIgnoreCase(VocabularyConsts.DK)){
                if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            }
        }
        // Same grouping as above, applied to variety codes, with the results kept in separate
        // lists.
        for (String secVarCode : this.zzsmxSecVarMap.keySet()){
            CydqSetup cydqSetup = this.zzsmxSecVarMap.get(secVarCode);
            if (book.equalsIgnoreCase(VocabularyConsts.JR)) {
                if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            }else if (book.equalsIgnoreCase(VocabularyConsts.GZ)){
                if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            }else if (book.equalsIgnoreCase(VocabularyConsts.DK)){
                if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            }
        }
        // A mode key is added only when its group has codes. Callers test for the key to decide
        // whether to add a filter, so an empty group adds no clause.
        if (secBTaxSec.size() > 0) {
            // VATUtils joins the codes into comma-separated text that is placed directly inside an
            // SQL IN list.
            String bTaxSecSql = VATUtils.splitListByCommaForSql(secBTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.B_TAX, bTaxSecSql);
        }
        if (secMTaxSec.size() > 0) {
            String mTaxSecSql = VATUtils.splitListByCommaForSql(secMTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.M_TAX, mTaxSecSql);
        }
        if (secYTaxSec.size() > 0) {
            String yTaxSecSql = VATUtils.splitListByCommaForSql(secYTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.Y_TAX, yTaxSecSql);
        }

        if (secVarBTaxSec.size() > 0) {
            String bTaxSecSql = VATUtils.splitListByCommaForSql(secVarBTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.B_TAX, bTaxSecSql);
        }
        if (secVarMTaxSec.size() > 0) {
            String mTaxSecSql = VATUtils.splitListByCommaForSql(secVarMTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.M_TAX, mTaxSecSql);
        }
        if (secVarYTaxSec.size() > 0) {
            String yTaxSecSql = VATUtils.splitListByCommaForSql(secVarYTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.Y_TAX, yTaxSecSql);
        }

        return zzsmxSetTaxWay;
    }

    /**
     * Builds extra WHERE conditions that leave out B_TAX securities and varieties, using preFix as
     * the table alias. Example: preFix "T" with a SEC B_TAX list gives " AND T.C_SEC_CODE NOT IN
     * (<list>) ". M_TAX and Y_TAX groups add nothing here, and with no B_TAX entries the buffer
     * stays empty.
     */
    private StringBuffer zzsMXWhereSqlJoin(HashMap<String, HashMap<String, String>> zzsMXSetup, String preFix){
        StringBuffer zzsMXBuffer = new StringBuffer();
        if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.B_TAX)) { // 证券
            zzsMXBuffer.append(" AND ").append(preFix).append(".C_SEC_CODE NOT IN (")
                    .append(zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX)).append(") ");
        }
        if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.B_TAX)) { // 证券品种
            zzsMXBuffer.append(" AND ").append(preFix).append(".C_SEC_VAR_CODE NOT IN (")
                    .append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX)).append(") ");
        }
        return zzsMXBuffer;
    }

    /**
     * Runs the check for every requested portfolio and day, saves the mismatches, and then returns
     * the stored check records through the normal paged query.
     */
    @Override
    public QueryRes checkBook(HashMap<String, Object> paraMap, PageInation page) throws YssException{
        Connection conn = null;
        try {
            // One new connection carries the deletes, ledger reads, DAO queries, aide-table writes
            // and the final insert. With auto-commit off, they all commit together at 296.
            conn = vatCheckInfoDao.loadNewConnection();
            conn.setAutoCommit(false);
            // Rebuilt on each call so that last-book-date and nominal-setting lookups run on this
            // transaction's connection.
            vatOutputBookDao = new VatOutputBookDao(conn);
            Object portsStr = paraMap.get("ARRAY_PORT_CODE");
            // A missing port list or the text "N/A" skips all checking. The method still commits
            // and runs the query below.
            if (portsStr != null && !String.valueOf(portsStr).equalsIgnoreCase("N/A")){
                // The end date is parsed once. The start date is parsed again inside the port loop
                // so every portfolio starts from D_START.
                Date endDate = YssFun.toDate(String.valueOf(paraMap.get("D_END")));
                List<VatCheckInfo> chechedInfos = new ArrayList<>();
                int count = 0;
                for (String port: String.valueOf(portsStr).split(",")){
                    Date startDate = YssFun.toDate(String.valueOf(paraMap.get("D_START")));
                    // Each pass checks one calendar day for the current portfolio. startDate moves
                    // forward one day at 287 until the dateDiff test stops the loop.
                    while (YssFun.dateDiff(endDate, startDate) < 1){
                        // A day with no plan relation is skipped completely, and its old check
                        // records are not deleted.
                        String planRelaId = portRelaPlanDao.queryPlanIdByPort(port, startDate);
                        if (planRelaId != null) {
                            VATPlanGene zrPlanGene = vatPlanDao.queryPlanGeneByRelaIdAndType(planRelaId, VocabularyConsts.JR, startDate);
                            VATPlanGene dkPlanGene = vatPlanDao.queryPlanGeneByRelaIdAndType(planRelaId, VocabularyConsts.DK, startDate);
                            // Must run before the checks below, since getZZSMXSetupByBook reads
                            // the maps this loads.
                            this.getZzsmxSetupSetup(port, startDate);
                            // Removes earlier records for this port and day before new ones are
                            // collected. The new rows are inserted only at 293, after every port
                            // and day has been processed.
                            VatCheckInfoDao.deleteCheckInfos(conn, port, startDate);
                            // Transfer and valuation checks need the JR plan. The transfer check
                            // also takes the interest mode from the DK plan header.
                            if (zrPlanGene != null) {
                                chechedInfos.addAll(this.checkTransferBook(conn, port, startDate, zrPlanGene, dkPlanGene.getInterestMode()));
                                chechedInfos.addAll(this.checkValuationBook(conn, port, startDate, zrPlanGene));
                            }
                            if (dkPlanGene != null) {
                                chechedInfos.addAll(this.checkIncomeBook(conn, port, startDate, dkPlanGene));
                            }
                        }
                        startDate = YssFun.addDay(startDate,1);
                    }
                }
                // All mismatches from all ports and days go in with one batch insert on the same
                // connection.
                if (chechedInfos != null && chechedInfos.size() >0){
                    List<BasePojo> dataList = new ArrayList<BasePojo>();
                    dataList.addAll(chechedInfos);
                    vatCheckInfoDao.insert(dataList,conn);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
        }catch (Exception ex){
            // Any failure is rethrown with a fixed message. The finally block returns the
            // connection in every case.
            throw new YssException("增值税台账稽查失败！",ex);
        }finally {
            vatCheckInfoDao.releaseConnection(conn);
        }
        // The query runs after the connection is released and reads the committed check records.
        // The page total is replaced by the parsed result of queryDataTotal.
        paraMap.put("dataClass","com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.pojo.VatCheckInfo");
        QueryRes qr = queryByCondition(paraMap, page);
        qr.getPage().setTotalNum(Integer.parseInt(queryDataTotal(paraMap)));
        return qr;
    }


    /**
     * 转让稽查
     *
     * @param conn
     * @param portCode
     * @param date
     * @param vatPlanGene
     * @param interestMode
     * @return
     * @throws Exception
     */
    private List<VatCheckInfo> checkTransferBook(Connection conn, String portCode, Date date, VATPlanGene vatPlanGene, String interestMode) throws Exception {
        List<VatCheckInfo> resultInfos = new ArrayList<>();
        // The DAO is asked for rows from the previous day through the checked day in one call.
        // dividTransferBook then separates them by book date.
        Date beforeDate = YssFun.addDay(date,-1);
        List<VatJRBook> books = vatJRBookDao.queryDetailJRBookList(conn,portCode,beforeDate,date,VocabularyConsts.XXS_QD);
        HashMap<String,VatJRBook> beforeBooks = new HashMap<String,VatJRBook>();
        HashMap<String,VatJRBook> currentBooks = new HashMap<String,VatJRBook>();
        Set<String> secCodes = new HashSet<String>();
        // Fills currentBooks and beforeBooks keyed by "security/variety" and collects only the
        // checked day's security codes into secCodes.
        dividTransferBook(books,beforeBooks,currentBooks,date,secCodes);
        HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);  // 增值税名义设置条件语句
        // The B_TAX exclusion clause uses alias "T" and goes to the DAO together with the other
        // filters.
        StringBuffer mxBTaxCodeBuffer = zzsMXWhereSqlJoin(zzsMXSetupSql, "T");
        // Lower bound of the date range for the value query. It falls back to the day before the
        // plan date when the stored date is missing or too old.
        Date lastBookDate = getLastBookDate(vatPlanGene,VocabularyConsts.JR,portCode,date);
        List<String> secCodeList = new ArrayList<>(secCodes);
        // The non-taxable business list is trimmed and split on the escaped split mark. Each entry
        // is then passed to the DAO as a separate business code.
        List<String> nonTaxBusiness = VATUtils.strArrayToList(vatPlanGene.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // The returned values are looked up below with the same "security/variety" keys that the
        // ledger maps use.
        Map<String,Val> valValus = vatCheckInfoDao.queryTransferValValues(conn,portCode,lastBookDate,date,secCodeList,interestMode,nonTaxBusiness, mxBTaxCodeBuffer, false);
        // Only keys that have a row on the checked day are checked. A key that appears only on the
        // previous day never produces a record.
        Set<String> keySet = new HashSet<String>();
        keySet.addAll(currentBooks.keySet());
        for(String key:keySet){
            VatJRBook currentBook = currentBooks.get(key);
            if(currentBook == null){
                continue;
            }
            VatJRBook beforBook = beforeBooks.get(key);
            // With no previous-day row, a new empty VatJRBook acts as the baseline. Its default
            // balances feed the roll-forward differences.
            if(beforBook == null){
                beforBook = new VatJRBook();
            }
            // val is null when the DAO found nothing for the key. calculatTransferCheckInfoValues
            // then compares against an empty Val.
            Val val = valValus.get(key);
            VatCheckInfo info = calculatTransferCheckInfoValues(beforBook,currentBook,val);
            if(info != null){
                resultInfos.add(info);
            }
        }
        return resultInfos;
    }

    /**
     * 估增稽查
     *
     * @param conn
     * @param portCode
     * @param date
     * @param vatPlanGene
     * @return
     * @throws Exception
     */
    private List<VatCheckInfo> checkValuationBook(Connection conn, String portCode, Date date, VATPlanGene vatPlanGene) throws Exception {
        List<VatCheckInfo> resultInfos = new ArrayList<>();
        // Same previous-day/checked-day split as the transfer check, but for valuation-type rows
        // (XXS_ZG).
        Date beforeDate = YssFun.addDay(date,-1);
        List<VatJRBook> books = vatJRBookDao.queryDetailJRBookList(conn,portCode,beforeDate,date,VocabularyConsts.XXS_ZG);
        HashMap<String,VatJRBook> beforeBooks = new HashMap<String,VatJRBook>();
        HashMap<String,VatJRBook> currentBooks = new HashMap<String,VatJRBook>();
        Set<String> secCodes = new HashSet<String>();
        dividTransferBook(books,beforeBooks,currentBooks,date,secCodes);
        // Uses the valuation variant of the last-book-date lookup.
        Date lastBookDate = getLastBookDate(vatPlanGene,VocabularyConsts.GZ,portCode,date);
        // Valuation filters come from the ZG mode column of the nominal settings.
        HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);  // 增值税名义设置条件语句
        StringBuffer mxBTaxCodeBuffer = zzsMXWhereSqlJoin(zzsMXSetupSql, "T");
        List<String> secCodeList = new ArrayList<>(secCodes);
        List<String> nonTaxBusiness = VATUtils.strArrayToList(vatPlanGene.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // Unlike the transfer query, no interest mode is passed here.
        Map<String,Val> valValus = vatCheckInfoDao.queryValuationValValues(conn,portCode,lastBookDate,date,secCodeList,nonTaxBusiness, mxBTaxCodeBuffer);
        // Only keys with a checked-day row are compared.
        Set<String> keySet = new HashSet<String>();
        keySet.addAll(currentBooks.keySet());
        for(String key:keySet){
            VatJRBook currentBook = currentBooks.get(key);
            if(currentBook == null){
                continue;
            }
            VatJRBook beforBook = beforeBooks.get(key);
            if(beforBook == null){
                beforBook = new VatJRBook();
            }
            Val val = valValus.get(key);
            // Compares the ledger's N_BASE with the value amount. Only a difference produces a
            // record.
            VatCheckInfo info = calculatValuationCheckInfoValues(beforBook,currentBook,val);
            if(info != null){
                resultInfos.add(info);
            }
        }
        return resultInfos;
    }

    /**
     * Maps each security variety code to an interest mode. Detail rows for ordinary varieties are
     * applied first, and each such variety is noted. Parent-variety rows then pass their mode to
     * each child that has no row of its own. A blank row mode falls back to the plan header's
     * mode. Example: parent P with children C1 and C2, rows P (mode X) and C1 (blank), header mode
     * H gives C1→H and C2→X.
     */
    public HashMap<String,String> getIncomeSecVar(VATPlanGene vatPlanGene){
        HashMap<String,String> interestModeMap = new HashMap<String,String>();
        List<VATPlanDeta> vaDetailPojos = vatPlanGene.getDetaList();
        // With no detail rows, the empty map is returned without querying varieties.
        if(vaDetailPojos != null && vaDetailPojos.size() != 0){
            HashMap<String, List<String>> map = new HashMap<String, List<String>>();
            HashMap<String, List<SecVar>> secVarMap = null;
            ISecVarService seVarService;
            List<String> list = new ArrayList<String>();
            try {
                seVarService = (ISecVarService) YssServiceFactory.getInstance().createService(ISecVarService.class);
                secVarMap = seVarService.querySecVar();
                List<String> existSecVarDetail = new ArrayList<>();
                // Parents are matched to children when the parent's C_DA_CODE equals the child's
                // C_DA_CODE_P. This comparison is case-sensitive, while the list-based
                // getIncomeSecVar ignores case. When no varieties come back, every detail row is
                // treated as an ordinary variety.
                if (!secVarMap.isEmpty()) {
                    for (SecVar secVarP : secVarMap.get("Parent")) {
                        list.add(secVarP.getC_SEC_VAR_CODE());
                        List<String> secVarList = new ArrayList<String>();
                        for (SecVar secVar : secVarMap.get("Child")) {
                            if (secVarP.getC_DA_CODE().equals(secVar.getC_DA_CODE_P())) {
                                secVarList.add(secVar.getC_SEC_VAR_CODE());
                            }
                        }
                        map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
                    }

                }
                // First pass: ordinary varieties take their own row's mode and are recorded so the
                // parent pass cannot overwrite them.
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        continue;
                    }
                    if (!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getInterestMode())) {
                        interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatParaDetailPojo.getInterestMode());
                    } else {
                        interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatPlanGene.getInterestMode());
                    }
                    existSecVarDetail.add(vatParaDetailPojo.getTaxSecVar());
                }

                // Second pass: when two parent rows share a child, the row processed later decides
                // that child's mode.
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    if (!list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        continue;
                    }
                    for (String secVarStr : map.get(vatParaDetailPojo.getTaxSecVar())) {
                        if (existSecVarDetail.contains(secVarStr)) {
                            continue;
                        }
                        if (!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getInterestMode())) {
                            interestModeMap.put(secVarStr, vatParaDetailPojo.getInterestMode());
                        } else {
                            interestModeMap.put(secVarStr, vatPlanGene.getInterestMode());
                        }

                    }
                }
                return interestModeMap;
            } catch (Exception e) {
                // After an error, the partly filled map is returned, so callers may see modes for
                // only some varieties.
                e.printStackTrace();
                logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(), e);
            }
        }

        return interestModeMap;
    }


    /**
     * 利息稽查
     *
     * @param conn
     * @param portCode
     * @param date
     * @param vatPlanGene
     * @return
     * @throws Exception
     */
    private List<VatCheckInfo> checkIncomeBook(Connection conn, String portCode, Date date, VATPlanGene vatPlanGene) throws Exception {
        // Per-variety interest modes used by the SRQR and LXDZ value queries.
        HashMap<String,String> interestModeMapByVar = getIncomeSecVar(vatPlanGene);
        List<VATPlanDeta> vatPlanDetas = vatPlanGene.getDetaList();
        HashMap<String,VATPlanDeta> transferDetailMap = null ;
        // Builds detail-row keys ("variety" or "variety + split mark + tax basis"). VATUtils then
        // groups varieties by tax basis from them.
        transferDetailMap = getIncomeSecVar(vatPlanDetas);
        HashMap<String, List<String>> taxBasicSecVarsMap = VATUtils.incomeTaxBaseMap1(transferDetailMap);

        List<VatCheckInfo> resultInfos = new ArrayList<>();
        Date beforeDate = YssFun.addDay(date,-1);
        // Interest ledger rows for the previous day and the checked day, split below by book date.
        List<VatDKBook> books = vatDKBookDao.queryDetailDKBookList(conn,portCode,beforeDate,date,VocabularyConsts.XXS_QD);
        HashMap<String,VatDKBook> beforeBooks = new HashMap<String,VatDKBook>();
        HashMap<String,VatDKBook> currentBooks = new HashMap<String,VatDKBook>();
        Set<String> secCodes = new HashSet<String>();
        dividIncomeBook(books,beforeBooks,currentBooks,date,secCodes);
        Date lastBookDate = getLastBookDate(vatPlanGene,VocabularyConsts.LX,portCode,date);
        List<String> secCodeList = new ArrayList<>(secCodes);
        // A blank non-taxable business setting gives an empty list here, which protects the
        // trim/split step.
        List<String> nonTaxBusiness = StringUtil.IsNullOrEmptyT(vatPlanGene.getNotTaxBusiness()) ? new ArrayList<String>() : VATUtils.strArrayToList(vatPlanGene.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // Four queries are merged into one map. For the same key, a later putAll replaces an
        // earlier value, so the order FXZQ, CYQJ, SRQR and then LXDZ sets the priority.
        Map<String,Val> valValus = new HashMap<>();
        String interestMode = vatPlanGene.getInterestMode();

        valValus.putAll(vatCheckInfoDao.querySRQRIncomeValValues(conn, portCode, lastBookDate,date,secCodeList,nonTaxBusiness, interestMode,
                taxBasicSecVarsMap, interestModeMapByVar, VocabularyConsts.INTEREST_FXZQ));
        valValus.putAll(vatCheckInfoDao.querySRQRIncomeValValues(conn, portCode, lastBookDate,date,secCodeList,nonTaxBusiness, interestMode,
                taxBasicSecVarsMap, interestModeMapByVar, VocabularyConsts.INTEREST_CYQJ));
        valValus.putAll(vatCheckInfoDao.querySRQRIncomeValValues(conn, portCode, lastBookDate,date,secCodeList,nonTaxBusiness, interestMode,
                taxBasicSecVarsMap, interestModeMapByVar, VocabularyConsts.INTEREST_SRQR));

        // The aide table is cleared and refilled with this plan's free-tax business types right
        // before the interest-freeze query, so rows from an earlier port or day do not remain.
        insertLXDZTaxBusiness(conn, vatPlanGene);  // 利息冻账免税交易类型入临时表
        valValus.putAll(vatCheckInfoDao.queryLXDZIncomeValValues(conn, portCode, lastBookDate,date,secCodeList,nonTaxBusiness, taxBasicSecVarsMap,
                interestModeMapByVar, VocabularyConsts.INTEREST_LXDZ)) ;
        // Only varieties with a row on the checked day are compared against the merged values.
        Set<String> keySet = new HashSet<String>();
        keySet.addAll(currentBooks.keySet());
        for(String key:keySet){
            VatDKBook currentBook = currentBooks.get(key);
            if(currentBook == null){
                continue;
            }
            VatDKBook beforBook = beforeBooks.get(key);
            if(beforBook == null){
                beforBook = new VatDKBook();
            }
            Val val = valValus.get(key);
            // Compares N_INTEREST with the merged amount and rolls the interest balance forward
            // from the previous-day row.
            VatCheckInfo info = calculatIncomeCheckInfoValues(beforBook,currentBook,val);
            if(info != null){
                resultInfos.add(info);
            }
        }
        return resultInfos;
    }

    /**
     * Groups variety codes by the tax basis of their detail row. Keys that contain the split mark
     * keep only the part before it. Example: keys "A"+mark+"1" and "B", both with basis 1, give
     * {1: [A, B]}. A variety listed under two keys with the same basis appears twice. List order
     * follows HashMap iteration.
     */
    public static HashMap<String, List<String>> incomeTaxBaseMap(HashMap<String, VATPlanDeta> detailPlanMap){
        HashMap<String, List<String>> taxBasicMap = new HashMap<>();
        for (Map.Entry<String, VATPlanDeta> entry : detailPlanMap.entrySet()) {
            String taxBasic = entry.getValue().getTaxBasic();
            String secVar = entry.getKey();
            if (entry.getKey().contains(VocabularyConsts.splitMark)) {
                secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
            }
            if (taxBasicMap.containsKey(taxBasic)) {
                taxBasicMap.get(taxBasic).add(secVar);
            } else {
                List<String> list = new ArrayList<>();
                list.add(secVar);
                taxBasicMap.put(taxBasic, list);
            }
        }
        return taxBasicMap;
    }

    /**
     * 解析利息冻账免税交易类型
     *
     * @param conn
     * @param vatPlanGene
     * @throws SQLException
     */
    private void insertLXDZTaxBusiness(Connection conn, VATPlanGene vatPlanGene) throws SQLException {
        // 利息冻账免税交易类型
        List<String> taxBusiness = VATUtils.strArrayToList(vatPlanGene.getFreeTaxBusiness().split(VocabularyConsts.splitMarkEscape));
        // Holds the business codes after the repo-code mapping below, in the same order as the
        // plan's setting.
        List<String> taxBusinessLast = new ArrayList<>();
        for (String taxStr : taxBusiness) {  // 部分交易类型转换为回购交易代码
            // The first two codes map by exact match and the next three by substring. The checks
            // run in order, so a code containing both BCZY and JCZY becomes HGJY_BCZY. Codes that
            // match none are kept as they are.
            if ("HGJY_NHG_DQ".equals(taxStr)) {
                taxBusinessLast.add("HGJY_DQ");
            } else if ("HGJY_NHG_ZQ".equals(taxStr)) {
                taxBusinessLast.add("HGJY_ZQ");
            } else if (taxStr.contains("BCZY")) {
                taxBusinessLast.add("HGJY_BCZY");
            } else if (taxStr.contains("JCZY")) {
                taxBusinessLast.add("HGJY_JCZY");
            } else if (taxStr.contains("GHJY")) {
                taxBusinessLast.add("HGJY_GHJY");
            } else {
                taxBusinessLast.add(taxStr);
            }
        }
        // 清空辅助表后写入解析的交易类型，利于关联查询
        TempTableUtil.deleteActAideTable(conn);
        // Each aide-table row has five slots. Slot 0 holds the business code, slots 2 to 4 hold
        // empty strings, and slot 1 stays null.
        List<Object[]> business = new ArrayList<>();
        for (String notTaxBusi : taxBusinessLast) {
            Object[] os = new Object[5];
            os[0] = notTaxBusi;
            os[2] = "";
            os[3] = "";
            os[4] = "";
            business.add(os);
        }
        // Rows are written on the transaction's connection, so they belong to the same uncommitted
        // work as the deletes in checkBook.
        TempTableUtil.insertActAideTable(conn, business);
    }


    /**
     * Produces a transfer check record when the ledger value differs from the database amount, and
     * returns null when they are equal.
     */
    private VatCheckInfo calculatTransferCheckInfoValues(VatJRBook beforBook,VatJRBook currentBook,Val val){
        // With no value found, an empty Val with a single-space type is used, so the record's
        // C_VAL_TYPE is " ".
        if(val == null){
            val = new Val();
            val.setC_DT_CODE(" ");
        }
        VatCheckInfo info = new VatCheckInfo();
        if((val!=null&&currentBook.getN_VAL().compareTo(val.getN_PORT_MONEY())!=0)){
            info.setC_PORT_CODE(currentBook.getC_PORT_CODE());
            info.setC_SEC_CODE(currentBook.getC_SEC_CODE());
            info.setC_SEC_VAR_CODE(currentBook.getC_SEC_VAR_CODE());
            info.setD_BOOK_DATE(currentBook.getD_BOOK_DATE());
            info.setC_BOOK_TYPE("VAT_BOOK_JR");
            info.setN_BOOK_PRICE(currentBook.getN_VAL());
            info.setN_VAL_PRICE(val.getN_PORT_MONEY());
            // Value difference equals ledger value minus the looked-up amount, for example 100 −
            // 98 = 2.
            info.setN_VAL_BALANCE(YssD.subD(currentBook.getN_VAL(),val.getN_PORT_MONEY()));
            info.setC_VAL_TYPE(val.getC_DT_CODE());
            info.setN_PORT_COST(currentBook.getN_PORT_COST());
            info.setN_PORT_PRICE(currentBook.getN_PORT_PRICE());
            info.setN_BASE(currentBook.getN_BASE());
            // Actual base is sale price minus cost, and its gap to the ledger base is checked.
            // Example: price 105, cost 100 gives 5. With a ledger N_BASE of 4, the base balance
            // difference is 1.
            info.setN_ACTUAL_BASE(YssD.subD(currentBook.getN_PORT_PRICE(),currentBook.getN_PORT_COST()));
            info.setN_BASE_BALANCE(YssD.subD(info.getN_ACTUAL_BASE(),currentBook.getN_BASE()));
            info.setN_BASEBAL_LAST(beforBook.getN_BASE_BAL());
            // Rolls the base balance forward: previous-day balance plus today's base. Example: 10
            // + 5 = 15. With a ledger balance of 14, the difference is 1.
            info.setN_ACTUALBASE_BAL(YssD.addD(beforBook.getN_BASE_BAL(),currentBook.getN_BASE()));
            info.setN_BASE_BAL(currentBook.getN_BASE_BAL());
            info.setN_BASEBAL_BALANCE(YssD.subD(info.getN_ACTUALBASE_BAL(),info.getN_BASE_BAL()));
            // Compares the previous row's tax balance with the tax-last-balance carried on today's
            // row.
            info.setN_ACTUALTAX_BAL_LAST(beforBook.getN_TAX_BAL());
            info.setN_TAX_BAL_LAST(currentBook.getN_TAXBAL_LAST());
            info.setN_TAXBAL_LAST_BALANCE(YssD.subD(info.getN_ACTUALTAX_BAL_LAST(),info.getN_TAX_BAL_LAST()));
            // Each record is stamped with the current user and the current time.
            info.setModifier(ContextFactory.getContext().getUserCode());
            info.setModifyDate(YssFun.formatDatetime(new Date()));
            return info;
        }

        return null;
    }

    /**
     * Valuation check record: compares N_BASE with the amount and carries only the value and
     * tax-balance fields. Base and cost fields are left unset.
     */
    private VatCheckInfo calculatValuationCheckInfoValues(VatJRBook beforBook,VatJRBook currentBook,Val val){
        if(val == null){
            val = new Val();
            val.setC_DT_CODE(" ");
        }
        VatCheckInfo info = new VatCheckInfo();
        // Equal amounts return null, so valuation rows that match are not stored.
        if((val!=null&&currentBook.getN_BASE().compareTo(val.getN_PORT_MONEY())!=0)){
            info.setC_PORT_CODE(currentBook.getC_PORT_CODE());
            info.setC_SEC_CODE(currentBook.getC_SEC_CODE());
            info.setC_SEC_VAR_CODE(currentBook.getC_SEC_VAR_CODE());
            info.setD_BOOK_DATE(currentBook.getD_BOOK_DATE());
            info.setC_BOOK_TYPE("VAT_BOOK_GZ");
            info.setN_BOOK_PRICE(currentBook.getN_BASE());
            info.setN_VAL_PRICE(val.getN_PORT_MONEY());
            // Example: ledger base 50 with amount 45 gives a value difference of 5.
            info.setN_VAL_BALANCE(YssD.subD(currentBook.getN_BASE(),val.getN_PORT_MONEY()));
            info.setC_VAL_TYPE(val.getC_DT_CODE());
            info.setN_ACTUALTAX_BAL_LAST(beforBook.getN_TAX_BAL());
            info.setN_TAX_BAL_LAST(currentBook.getN_TAXBAL_LAST());
            info.setN_TAXBAL_LAST_BALANCE(YssD.subD(info.getN_ACTUALTAX_BAL_LAST(),info.getN_TAX_BAL_LAST()));
            info.setModifier(ContextFactory.getContext().getUserCode());
            info.setModifyDate(YssFun.formatDatetime(new Date()));
            return info;
        }

        return null;
    }

    /**
     * Interest check record: the base fields hold interest figures, and the balance checks run on
     * the interest balance instead of the transfer base.
     */
    private VatCheckInfo calculatIncomeCheckInfoValues (VatDKBook beforBook, VatDKBook currentBook, Val val) {
        if (val == null) {
            val = new Val();
            val.setC_DT_CODE(" ");
        }
        VatCheckInfo info = new VatCheckInfo();
        if ((val != null && currentBook.getN_INTEREST().compareTo(val.getN_PORT_MONEY()) != 0)) {
            info.setC_PORT_CODE(currentBook.getC_PORT_CODE());
            info.setC_SEC_CODE(currentBook.getC_SEC_CODE());
            info.setC_SEC_VAR_CODE(currentBook.getC_SEC_VAR_CODE());
            info.setD_BOOK_DATE(currentBook.getD_BOOK_DATE());
            info.setC_BOOK_TYPE("VAT_BOOK_LX");
            info.setN_BOOK_PRICE(currentBook.getN_INTEREST());
            info.setN_VAL_PRICE(val.getN_PORT_MONEY());
            info.setN_VAL_BALANCE(YssD.subD(currentBook.getN_INTEREST(), val.getN_PORT_MONEY()));
            info.setC_VAL_TYPE(val.getC_DT_CODE());
            info.setN_BASE(currentBook.getN_INTEREST());
            info.setN_BASEBAL_LAST(beforBook.getN_INTEREST_BAL()); // 利息余额
            // Expected interest balance equals today's interest plus the previous-day balance.
            // Example: 3 + 20 = 23. With a ledger balance of 22, the difference is 1.
            info.setN_ACTUALBASE_BAL(YssD.addD(info.getN_BASE(), info.getN_BASEBAL_LAST())); // 实际利息余额
            info.setN_BASE_BAL(currentBook.getN_INTEREST_BAL());
            info.setN_BASEBAL_BALANCE(YssD.subD(info.getN_ACTUALBASE_BAL(), info.getN_BASE_BAL()));
            // The tax check compares today's row's prior-day tax value with the previous row's tax
            // balance.
            info.setN_TAX_BAL_LAST(currentBook.getN_TAX_LAST());  // 利息前一日应计增值税余额
            info.setN_ACTUALTAX_BAL_LAST(beforBook.getN_TAX_BAL()); // 实际增值税余额
            info.setN_TAXBAL_LAST_BALANCE(YssD.subD(info.getN_ACTUALTAX_BAL_LAST(), info.getN_TAX_BAL_LAST()));
            info.setModifier(ContextFactory.getContext().getUserCode());
            info.setModifyDate(YssFun.formatDatetime(new Date()));
            return info;
        }
        return null;
    }


    /**
     * Splits transfer/valuation rows into checked-day and other-day maps keyed "security/variety".
     * Any row not dated on the checked day counts as the previous day.
     */
    private void dividTransferBook(List<VatJRBook> books,HashMap<String,VatJRBook> beforeBooks,HashMap<String,VatJRBook> currentBooks,Date date,Set<String> secCodes){
        for (VatJRBook book:books){
            // Rows with no security code, a "*" code, or a code equal to the portfolio code are
            // dropped, so only security-level rows are compared.
            if(book.getC_SEC_CODE()==null||book.getC_SEC_CODE().trim().length() == 0||book.getC_SEC_CODE().equalsIgnoreCase("*")||book.getC_SEC_CODE().equals(book.getC_PORT_CODE())){
                continue;
            }
            String key = book.getC_SEC_CODE() + "/" + book.getC_SEC_VAR_CODE();
            if(YssFun.dateDiff(book.getD_BOOK_DATE(),date) == 0){
                secCodes.add(book.getC_SEC_CODE());
                // A repeated key is summed into the first row object already in the map, which
                // changes that row in place.
                if(currentBooks.containsKey(key)){
                    addUpForTranfer(currentBooks.get(key),book);
                }else{
                    currentBooks.put(key,book);
                }
            }else{
                if(beforeBooks.containsKey(key)){
                    addUpForTranfer(beforeBooks.get(key),book);
                }else{
                    beforeBooks.put(key,book);
                }
            }
        }
    }

    /**
     * Same split as dividTransferBook but for interest rows, summing repeats with addUpForIncome.
     */
    private void dividIncomeBook(List<VatDKBook> books,HashMap<String,VatDKBook> beforeBooks,HashMap<String,VatDKBook> currentBooks,Date date,Set<String> secCodes){
        for (VatDKBook book:books){
            // Same exclusions as the transfer split: blank, "*", or the portfolio code itself.
            if(book.getC_SEC_CODE()==null||book.getC_SEC_CODE().trim().length() == 0||book.getC_SEC_CODE().equalsIgnoreCase("*")||book.getC_SEC_CODE().equals(book.getC_PORT_CODE())){
                continue;
            }
            String key = book.getC_SEC_CODE() + "/" + book.getC_SEC_VAR_CODE();
            if(YssFun.dateDiff(book.getD_BOOK_DATE(),date) == 0){
                secCodes.add(book.getC_SEC_CODE());
                if(currentBooks.containsKey(key)){
                    addUpForIncome(currentBooks.get(key),book);
                }else{
                    currentBooks.put(key,book);
                }
            }else{
                if(beforeBooks.containsKey(key)){
                    addUpForIncome(beforeBooks.get(key),book);
                }else{
                    beforeBooks.put(key,book);
                }
            }
        }
    }

    /**
     * Adds each numeric amount of addedBook onto targetBook in place. Codes and dates keep the
     * target's values. Example: two rows for one key with N_VAL 60 and 40 leave the target at 100.
     * An amount missing from this list keeps only the first row's value.
     */
    public static void addUpForTranfer(VatJRBook targetBook,VatJRBook addedBook){
        targetBook.setN_BASE(YssD.addD(targetBook.getN_BASE() ,addedBook.getN_BASE()));
        targetBook.setN_BASE_BAL(YssD.addD(targetBook.getN_BASE_BAL(),addedBook.getN_BASE_BAL()));
        targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(),addedBook.getN_KM_BAL()));
        targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),addedBook.getN_KMBAL_LAST()));
        targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(),addedBook.getN_TAX()));
        targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(),addedBook.getN_TAX_BAL()));
        targetBook.setN_TAXBAL_LAST(YssD.addD(targetBook.getN_TAXBAL_LAST(),addedBook.getN_TAXBAL_LAST()));
        targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),addedBook.getN_VAL_MONEY()));
        targetBook.setN_PORT_COST(YssD.addD(targetBook.getN_PORT_COST(),addedBook.getN_PORT_COST()));
        targetBook.setN_PORT_PRICE(YssD.addD(targetBook.getN_PORT_PRICE(),addedBook.getN_PORT_PRICE()));
        targetBook.setN_LAST_DEDU_BAL(YssD.addD(targetBook.getN_LAST_DEDU_BAL(),addedBook.getN_LAST_DEDU_BAL()));
        targetBook.setN_DEDU_BAL(YssD.addD(targetBook.getN_DEDU_BAL(),addedBook.getN_DEDU_BAL()));
        targetBook.setN_VAL(YssD.addD(targetBook.getN_VAL(),addedBook.getN_VAL()));
        targetBook.setN_DEDU_MONEY(YssD.addD(targetBook.getN_DEDU_MONEY(),addedBook.getN_DEDU_MONEY()));
        targetBook.setN_SELL_AMOUNT(YssD.addD(targetBook.getN_SELL_AMOUNT(),addedBook.getN_SELL_AMOUNT()));
        targetBook.setN_INITGZ_BAL(YssD.addD(targetBook.getN_INITGZ_BAL(),addedBook.getN_INITGZ_BAL()));
    }

    /**
     * Interest counterpart of addUpForTranfer: sums the interest, tax, account-balance, valuation,
     * confirmation and restore amounts into targetBook.
     */
    public static void addUpForIncome(VatDKBook targetBook,VatDKBook addedBook){
        targetBook.setN_INTEREST_LAST(YssD.addD(targetBook.getN_INTEREST_LAST(), addedBook.getN_INTEREST_LAST()));
        targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook.getN_INTEREST()));
        targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST_BAL()));
        targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook.getN_TAX()));
        targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(),addedBook.getN_TAX_BAL()));
        targetBook.setN_TAX_LAST(YssD.addD(targetBook.getN_TAX_LAST(),addedBook.getN_TAX_LAST()));
        targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(),addedBook.getN_KM_BAL()));
        targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),addedBook.getN_KMBAL_LAST()));
        targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),addedBook.getN_VAL_MONEY()));
        targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),addedBook.getN_CONFIRM_BAL()));
        targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(),addedBook.getN_INTEREST_RESTORE()));
    }

    /**
     * Returns the lower date bound for value queries: the last book date of the matching ledger,
     * or the day before the plan date. Example: plan date D with no stored date gives D minus one
     * day.
     */
    private Date getLastBookDate(VATPlanGene plan,String busiType,String port,Date accDate){
        Date lastBookDate = null;
        try {
            // GZ and JR share one DAO method that differs only by the flag. LX uses the interest
            // lookup. Any other type leaves the date null until the fallback.
            if(VocabularyConsts.GZ.equalsIgnoreCase(busiType)) {
                lastBookDate = vatOutputBookDao.getLastBookDate(port, accDate, true);
            } else if(VocabularyConsts.JR.equalsIgnoreCase(busiType)){
                lastBookDate = vatOutputBookDao.getLastBookDate(port, accDate, false);
            } else if(VocabularyConsts.LX.equalsIgnoreCase(busiType)){
                lastBookDate = vatOutputBookDao.getLastBookDateForInterest(port, accDate);
            }
            // A missing date, or one that the dateDiff test finds not later than the plan date
            // minus one day, is replaced by the day before the plan date.
            if(lastBookDate == null||YssFun.dateDiff(YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"),-1),lastBookDate)<=0){  // 可能出现lastBookDate==null或者为很久的日期，增加判断
                lastBookDate = DateUtil.nextDay(DateUtil.stringtoDate(plan.getD_date(),"yyyy-MM-dd"),-1);
            }
        } catch (Exception e){
            // On an exception, the error is only logged and the value set so far is returned,
            // which can be null.
            logger.log(e.getMessage(), e);
        }
        return lastBookDate;
    }

    /**
     * 利息明细参数字典HashMap，品种（或品种加计税依据）作为key，参数作为value
     *
     * @param vaDetailPojos
     * @return
     */
    public HashMap<String,VATPlanDeta> getIncomeSecVar(List<VATPlanDeta> vaDetailPojos){
        // Children of each parent variety, filled from the Parent/Child lists returned by the
        // variety service.
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        HashMap<String, List<SecVar>> secVarMap = null;
        HashMap<String,VATPlanDeta> vaDetailMap = new HashMap<String, VATPlanDeta>();
        ISecVarService seVarService;
        List<String> list = new ArrayList<String>();
        try{
            seVarService = (ISecVarService) YssServiceFactory.getInstance().createService(ISecVarService.class);
            secVarMap = seVarService.querySecVar();
            // Parent/child matching here ignores case, unlike the interest-mode overload above.
            if (!secVarMap.isEmpty()) {
                for (SecVar secVarP : secVarMap.get("Parent")) {
                    list.add(secVarP.getC_SEC_VAR_CODE());
                    List<String> secVarList = new ArrayList<String>();
                    for (SecVar secVar : secVarMap.get("Child")) {
                        if (secVarP.getC_DA_CODE().equalsIgnoreCase(secVar.getC_DA_CODE_P())) {
                            secVarList.add(secVar.getC_SEC_VAR_CODE());
                        }
                    }
                    map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
                }
            }
            // With no detail rows, an empty map is returned after the variety lookup.
            if (vaDetailPojos != null && vaDetailPojos.size() != 0) {
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    // A parent-variety row is copied to each child. In interest-freeze mode, the
                    // child code alone is used when that key is still free. Otherwise the key is
                    // child + split mark + tax basis, and a later row with the same key replaces
                    // the earlier one.
                    if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        for (String secVarStr : map.get(vatParaDetailPojo.getTaxSecVar())) {
                            if (VocabularyConsts.INTEREST_LXDZ.equals(vatParaDetailPojo.getInterestMode()) && vaDetailMap.get(secVarStr) == null) {
                                vaDetailMap.put(secVarStr, vatParaDetailPojo);
                            } else {
                                vaDetailMap.put(secVarStr + VocabularyConsts.splitMark + vatParaDetailPojo.getTaxBasic(), vatParaDetailPojo);
                            }
                        }

                    } else {
                        // The key is always reassigned in the branches below.
                        String key = "";
                        // For a plain variety in INTEREST_LXDZ mode, the key is the variety
                        // alone, without the tax basis. Two such rows for the same variety share
                        // one key, and the later row wins.
                        if (VocabularyConsts.INTEREST_LXDZ.equals(vatParaDetailPojo.getInterestMode())) {
                            key = vatParaDetailPojo.getTaxSecVar();
                        } else {
                            // Example: variety A with basis 1 gives "A" + split mark + "1".
                            key = vatParaDetailPojo.getTaxSecVar() + VocabularyConsts.splitMark + vatParaDetailPojo.getTaxBasic();
                        }
                        // Removing and then putting has the same effect as a plain put. The later
                        // row replaces any earlier entry under that key, including one created
                        // from a parent row.
                        if (vaDetailMap.containsKey(key)) {
                            vaDetailMap.remove(key);
                        }
                        vaDetailMap.put(key, vatParaDetailPojo);
                    }
                }
                return vaDetailMap;
            }
        }catch(Exception e){
            // After an error, the map built so far is returned, so detail keys may be missing.
            logger.log(e.getMessage(), e);
            logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(),e);
        }
        return vaDetailMap;
    }


    /**
     * Maps variety codes to detail rows without the tax basis. Ordinary-variety rows always take
     * their key. A parent row fills only children that have no entry yet. Example: a parent row P
     * covering child C followed by a row for C itself leaves C mapped to its own row.
     */
    public HashMap<String,VATPlanDeta> getSecVar(List<VATPlanDeta> vaDetailPojos){
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        HashMap<String, List<SecVar>> secVarMap = null;
        HashMap<String,VATPlanDeta> vaDetailMap = new HashMap<String, VATPlanDeta>();
        ISecVarService seVarService;
        List<String> list = new ArrayList<String>();
        try{
            seVarService = (ISecVarService) YssServiceFactory.getInstance().createService(ISecVarService.class);
            secVarMap = seVarService.querySecVar();
            // With no varieties returned, every detail row is keyed by its own variety.
            if (!secVarMap.isEmpty()) {
                for (SecVar secVarP : secVarMap.get("Parent")) {
                    list.add(secVarP.getC_SEC_VAR_CODE());
                    List<String> secVarList = new ArrayList<String>();
                    for (SecVar secVar : secVarMap.get("Child")) {
                        if (secVarP.getC_DA_CODE().equalsIgnoreCase(secVar.getC_DA_CODE_P())) {
                            secVarList.add(secVar.getC_SEC_VAR_CODE());
                        }
                    }
                    map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
                }

            }
            if (vaDetailPojos != null && vaDetailPojos.size() != 0) {
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        for (String secVarStr : map.get(vatParaDetailPojo.getTaxSecVar())) {
                            // The first parent row to reach a child keeps it. Later parent rows do
                            // not replace it.
                            if (vaDetailMap.get(secVarStr) == null) {
                                vaDetailMap.put(secVarStr, vatParaDetailPojo);
                            }
                        }

                    } else {
                        // A row for the variety itself always replaces what a parent row set for
                        // that code.
                        if (vaDetailMap.get(vatParaDetailPojo.getTaxSecVar()) != null) {
                            vaDetailMap.remove(vatParaDetailPojo.getTaxSecVar());
                        }
                        vaDetailMap.put(vatParaDetailPojo.getTaxSecVar(), vatParaDetailPojo);
                    }
                }
                return vaDetailMap;
            }
        }catch(Exception e){
            // On any exception, the partly built map is returned after logging.
            logger.log(e.getMessage(), e);
            logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(),e);
        }
        return vaDetailMap;
    }

}
