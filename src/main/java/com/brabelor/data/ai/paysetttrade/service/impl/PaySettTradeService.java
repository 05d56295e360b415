/*
 * Stores and reads pay-settlement trade rows together with two kinds of child record: relation
 * rows grouped under a trade id, and at most one periodic-info row per trade. The main row is
 * written first, and its generated id is then stamped into each child's C_IDEN_RELA before the
 * child is written. Queries go the other way: they load trades, then attach the children fetched
 * by the collected trade ids. Stock-item queries can adjust amounts by subtracting a period-start
 * snapshot, or by adding the next day's accrual for the ZJLX item. A copy routine and a FOF
 * sales-fee conversion create trade rows in bulk, and the rest delegates to DAOs.
 */
package com.brabelor.data.ai.paysetttrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeDao;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeDetailDao;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeDetailSqlBuilder;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeRelaDao;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeRelaSqlBuilder;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeSqlBuilder;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeDetail;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeRela;
import com.brabelor.data.ai.paysetttrade.pojo.PeriodicInfo;
import com.brabelor.data.ai.paysetttrade.service.IPaySettTradeService;
import com.brabelor.data.ai.periodicInfo.dao.PeriodicInfoDao;
import com.brabelor.data.ai.periodicInfo.dao.PeriodicInfoSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.XjjxAccrualEntityOper;
import com.brabelor.dayf.actProvider.accrcashs.service.AccrCashsApiService;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.ao.paysett.dao.PaySettDetailDao;
import com.brabelor.para.ao.paysett.dao.PaySettDetailSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySettDetail;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inherits the generic query, paging, header and insert machinery from ServiceBus and adds
 * handling of the relation and periodic children.
 */
public class PaySettTradeService extends ServiceBus<PaySettTradeService> implements IPaySettTradeService {

    /**
     * Each DAO gets the same connection pool from DbPoolFactory, and the constructor throws if the
     * pool or a DAO cannot be created.
     */
    public PaySettTradeService() throws Exception {
        serviceDao = new PaySettTradeDao(DbPoolFactory.getInstance().getPool(), new PaySettTradeSqlBuilder());
        // Assigning the trade DAO to the inherited dao field makes the base-class query, insert
        // and delete calls act on the trade table.
        this.dao = serviceDao;
        tradeRelaDao = new PaySettTradeRelaDao(DbPoolFactory.getInstance().getPool()
                , new PaySettTradeRelaSqlBuilder());
        periodicInfoDao = new PeriodicInfoDao(DbPoolFactory.getInstance().getPool()
                , new PeriodicInfoSqlBuilder());
    }

    public PaySettTradeDao serviceDao = null;
    private PaySettTradeRelaDao tradeRelaDao = null;
    public PeriodicInfoDao periodicInfoDao = null;

    /**
     * Runs the inherited unpaged query, then loads every relation row for the returned trades in
     * one call and attaches each trade's list. A trade with no relation rows gets null, not an
     * empty list. If anything throws, the result already received from the base query is returned
     * marked Fault.
     */
    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap){
        QueryRes queryRes = new QueryRes();
        try{

            queryRes = super.queryByCondition(paraMap);

            List<BasePojo> dataList = queryRes.getDataList();

            if (dataList == null || dataList.isEmpty()) {
                return queryRes;
            }

            // The keys of this map are the trade ids, which removes duplicates before the SQL list
            // is built. A null value means no relation row has been seen yet for that id.
            HashMap<String,Object> relaParaMap = new HashMap<>();
            HashMap<String,List<PaySettTradeRela>> idWithRela = new HashMap<>();
            for (BasePojo basePojo : dataList) {
                PaySettTrade trade = (PaySettTrade)basePojo;
                idWithRela.put(trade.getId(),null);
            }

            // The relation DAO receives every trade id as a single formatted list under
            // ARRAY_C_IDEN_RELA, so the number of relation queries does not grow with the number
            // of trades.
            relaParaMap.put("ARRAY_C_IDEN_RELA",SqlWrapper.sqlFields(new ArrayList<>(idWithRela.keySet())).trim());
            List<BasePojo> tradeRelas = tradeRelaDao.queryByCondition(relaParaMap,PaySettTradeRela.class);

            if (tradeRelas != null && !tradeRelas.isEmpty()) {
                for (BasePojo tradeRela : tradeRelas) {
                    PaySettTradeRela oneTradeRela = (PaySettTradeRela)tradeRela;
                    // Groups relation rows by owner. For example, rows r1 and r2 for trade A and
                    // none for trade B leave A mapped to [r1, r2] and B mapped to null.
                    if (idWithRela.get(oneTradeRela.getC_IDEN_RELA()) == null) {
                        List<PaySettTradeRela> relaList = new ArrayList<>();
                        relaList.add(oneTradeRela);
                        idWithRela.put(oneTradeRela.getC_IDEN_RELA(),relaList);
                    } else {
                        List<PaySettTradeRela> relaList = idWithRela.get(oneTradeRela.getC_IDEN_RELA());
                        relaList.add(oneTradeRela);
                    }
                }
            }

            for (BasePojo basePojo : dataList) {
                PaySettTrade trade = (PaySettTrade) basePojo;
                trade.setTradeRela(idWithRela.get(trade.getId()));
            }
        }catch(Exception ex){
            logger.log("重写基类查询方法查询时出错！", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Paged variant of the query that also attaches periodic info. If page is null, the base
     * default paging is used. The dataClass parameter selects the pojo class, which must be
     * PaySettTrade, because every row is cast to it.
     */
    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        try {
            // C_DV_SZXMFL, when present, replaces the menu id used only for filling the result.
            // The menu id stored on the result below stays the service's own menuId.
            String _menuId = menuId;
            if (paraMap.containsKey("C_DV_SZXMFL")) {
                _menuId = (String)paraMap.get("C_DV_SZXMFL");
            }
            String classString = String.valueOf(paraMap.get("dataClass"));
            Class<?> clazz = PojoLoader.getPojoClassById(classString, this.bundleContext);
            if (page == null) {
                page = getDefaultPageInation();
            }
            List<BasePojo> tempDataList = query(paraMap, page, clazz);
            fillResultObject(queryRes, tempDataList, 0, page, _menuId);
            queryRes.setMenuId(menuId);

            List<BasePojo> dataList = queryRes.getDataList();

            if (dataList == null || dataList.isEmpty()) {
                return queryRes;
            }

            HashMap<String,Object> relaParaMap = new HashMap<>();
            HashMap<String,List<PaySettTradeRela>> idWithRela = new HashMap<>();
            for (BasePojo basePojo : dataList) {
                PaySettTrade trade = (PaySettTrade)basePojo;
                idWithRela.put(trade.getId(),null);
            }

            relaParaMap.put("ARRAY_C_IDEN_RELA",SqlWrapper.sqlFields(new ArrayList<>(idWithRela.keySet())).trim());
            // The parameter map is cloned before the relation query runs. The periodic-info query
            // therefore sends the same ID list, whatever the relation DAO does to its own map.
            HashMap<String,Object> perParaMap = (HashMap<String,Object>)relaParaMap.clone();

            List<BasePojo> tradeRelas = tradeRelaDao.queryByCondition(relaParaMap,PaySettTradeRela.class);

            if (tradeRelas != null && !tradeRelas.isEmpty()) {
                for (BasePojo tradeRela : tradeRelas) {
                    PaySettTradeRela oneRela = (PaySettTradeRela)tradeRela;
                    if (idWithRela.get(oneRela.getC_IDEN_RELA()) == null) {
                        List<PaySettTradeRela> feeList = new ArrayList<>();
                        feeList.add(oneRela);
                        idWithRela.put(oneRela.getC_IDEN_RELA(),feeList);
                    } else {
                        List<PaySettTradeRela> relaList = idWithRela.get(oneRela.getC_IDEN_RELA());
                        relaList.add(oneRela);
                    }
                }
            }

            for (BasePojo basePojo : dataList) {
                PaySettTrade trade = (PaySettTrade) basePojo;
                trade.setTradeRela(idWithRela.get(trade.getId()));
            }

            // If no periodic rows are found, the method returns at once, and the relation lists
            // attached above stay in place.
            List<BasePojo> perPojos = periodicInfoDao.queryByCondition(perParaMap,PeriodicInfo.class);

            if (perPojos == null || perPojos.isEmpty()) {
                return queryRes;
            }

            // Matching is a nested scan, and the first periodic row whose C_IDEN_RELA equals the
            // trade id wins. Trades with no match keep whatever periodInfo they already had.
            for (BasePojo basePojo : dataList) {
                PaySettTrade trade = (PaySettTrade) basePojo;
                for (BasePojo perPojo : perPojos) {
                    PeriodicInfo periodInfo = (PeriodicInfo)perPojo;
                    if (trade.getId().equals(periodInfo.getC_IDEN_RELA())) {
                        trade.setPeriodInfo(periodInfo);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            logger.log("重写基类查询方法查询时出错！", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Inserts each trade in list order, then its periodic info and relation rows under the new id.
     * The success string lists every generated id. Any failure is turned into an
     * ErrorMessageException.
     */
    @Override
    public String insert(List<BasePojo> pojoList){
        List<String> cidenList = new ArrayList<>();
        String retInfo = "";
        BasePojo currPojo = null;

        try{
            for (BasePojo pojo : pojoList) {
                ((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

                PaySettTrade trade = (PaySettTrade)pojo;
                // currPojo follows the trade being processed, so a duplicate-key message can refer
                // to the row that failed.
                currPojo = pojo;

                //先插入本表，后续（间夹其他数据的插入）以id为组合进行
                String id = serviceDao.insertReturnId(trade);
                // The id comes back from the trade insert, which is why the trade must be written
                // before its children can reference it.
                cidenList.add(id);

                if (trade.getPeriodInfo() != null) {
                    trade.getPeriodInfo().setC_IDEN_RELA(id);
                    periodicInfoDao.insert(trade.getPeriodInfo());
                }

                // setRelaId is called before the null check below because it already returns
                // without doing anything on a null or empty list.
                setRelaId(id,trade.getTradeRela());
                if (trade.getTradeRela() == null || trade.getTradeRela().isEmpty()) {
                    continue;
                }

                tradeRelaDao.insert(trade.getTradeRela());
            }
            retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
        }catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is Oracle's unique-constraint violation. In that case the message is built
            // from the DAO and the current pojo. Every other error gets the generic save-error
            // text for the menu.
            if (ex.getMessage().contains("ORA-00001")){
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), this.serviceDao, currPojo);
            }else{
                errorMess= ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex,errorMess);
        }
        return retInfo;
    }

    /**
     * Update replaces the children rather than merging them: after the main row is updated, all
     * relation rows for the trade id are deleted and the supplied ones are inserted. Unlike
     * insert, this method does not set C_IDEN_RELA on the relation rows, so each one must already
     * carry the trade id.
     */
    @Override
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = "";
        BasePojo currPojo = null;

        try{
            for (BasePojo pojo : pojoList) {
                ((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

                PaySettTrade trade = (PaySettTrade)pojo;
                currPojo = pojo;

                ((GeneralDao) serviceDao).updateById(pojo);

                tradeRelaDao.deleteFeeByRela(pojo.getId());
                List<PaySettTradeRela> relaList = trade.getTradeRela();
                if (relaList != null && !relaList.isEmpty()) {
                    for (PaySettTradeRela rela : relaList) {
                        tradeRelaDao.insert(rela);
                    }
                }

                // Periodic info is always deleted first when present. It is re-inserted only when
                // D_BEGIN is non-empty, so sending periodic info with an empty D_BEGIN removes the
                // trade's periodic record.
                if (trade.getPeriodInfo() != null) {
                    periodicInfoDao.deleteById(trade.getPeriodInfo());
                    if (!StringUtil.IsNullOrEmpty(trade.getPeriodInfo().getD_BEGIN()) ) {
                        trade.getPeriodInfo().setC_IDEN_RELA(trade.getId());
                        periodicInfoDao.insert(trade.getPeriodInfo());
                    }
                }
            }
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

        }catch (Exception ex) {
            String errorMess = "";
            if (ex.getMessage().contains("ORA-00001")){
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), this.serviceDao, currPojo);
            }else{
                errorMess= ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex,errorMess);
        }
        return retInfo;
    }

    /**
     * Deletes each trade and the children it carries. Relation rows and periodic info are removed
     * only as far as they are present on the passed pojo, and no lookup by id is made. Unlike
     * insert and update, a failure is logged and returned as an error string, not thrown.
     */
    @Override
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";

        try {
            for (BasePojo pojo : pojoList) {
                dao.deleteById(pojo);
            }

            // A delete record is saved only when safeData exists and N_RECYCLE is positive.
            if (safeData != null && safeData.getN_RECYCLE() > 0) {
                retInfo = saveDelRecord(pojoList);
            }

            for (BasePojo pojo : pojoList) {
                PaySettTrade trade = (PaySettTrade)pojo;
                ((GeneralDao) serviceDao).deleteById(trade);

                List<PaySettTradeRela> relaList = trade.getTradeRela();
                if (relaList != null && !relaList.isEmpty()) {
                    for (PaySettTradeRela rela : relaList) {
                        tradeRelaDao.deleteById(rela);
                    }
                }

                if (trade.getPeriodInfo() != null) {
                    periodicInfoDao.deleteById(trade.getPeriodInfo());
                }
            }

            retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);

        } catch (Exception ex) {
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
            logger.log("删除数据时失败!", ex);
        }
        return retInfo;
    }

    /**
     * Stamps the parent trade id onto every relation row. It does nothing for a null or empty
     * list.
     */
    private void setRelaId(String id,List<PaySettTradeRela> relaList) {

        if (relaList == null || relaList.isEmpty()) return;

        for (PaySettTradeRela tradeRela : relaList) {
            tradeRela.setC_IDEN_RELA(id);
        }
    }


    /**
     * Returns stock items for a port, an income/expense code and a mark date. If any of the three
     * is blank or missing, the data list is empty, but the result still gets headers and Success.
     */
    @Override
    public QueryRes queryStockItems(HashMap<String, String> paraMap) {
        QueryRes queryResult = new QueryRes();

        try {
            String ports = paraMap.get("C_PORT_CODE");
            String ieItem = paraMap.get("C_IE_CODE");
            Date markDate = null;
            if (paraMap.containsKey("D_MARK_DATE")) {
                String date = paraMap.get("D_MARK_DATE");
                if (!date.trim().equals("")) {
                    markDate = YssFun.toDate(date);
                }
            }
            List<BasePojo> pojoList = new ArrayList<>();
            if (ports != null && ports.trim().length() != 0 && ieItem != null
                    && ieItem.trim().length() != 0 && markDate != null) {
                pojoList = serviceDao.queryStockItems(paraMap);

                // For YYSZ with a D_BEGIN_DATE, a second query runs as of the day before the
                // period begins. Its amounts are then subtracted from the first result, which
                // turns cumulative balances into in-period movement.
                if (paraMap.containsKey("D_BEGIN_DATE") && "YYSZ".equals(paraMap.get("C_IE_CODE"))
                    && pojoList.size() > 0) {
                    // This overwrites D_MARK_DATE in the caller's map. The ZJLX step below reads
                    // that key, but it cannot run in the same call, because the item code differs.
                    paraMap.put("D_MARK_DATE", YssFun.formatDate(
                            YssFun.addDay(YssFun.toDate(paraMap.get("D_BEGIN_DATE")), -1)));
                    List<BasePojo> periodBeginPojoList = serviceDao.queryStockItems(paraMap);
                    if (periodBeginPojoList.size() > 0) {
                        for(BasePojo pojo : pojoList) {
                            PaySettTrade basePojo = (PaySettTrade) pojo;
                            for (BasePojo periodBeginPojo : periodBeginPojoList) {
                                PaySettTrade periodPojo = (PaySettTrade) periodBeginPojo;
                                // Rows match on port, income/expense code, DAI code and fee code,
                                // and all four must be non-null on the base row. Example: ACC 500
                                // at the mark date and 200 the day before the begin date leave ACC
                                // at 300. A base row with several matching rows is reduced by each
                                // of them in turn.
                                if (basePojo.getC_PORT_CODE().equals(periodPojo.getC_PORT_CODE()) &&
                                        basePojo.getC_IE_CODE().equals(periodPojo.getC_IE_CODE()) &&
                                        basePojo.getC_DAI_CODE().equals(periodPojo.getC_DAI_CODE())
                                        && basePojo.getC_FEE_CODE().equals(periodPojo.getC_FEE_CODE())) {
                                    BigDecimal acc = YssD.subD(basePojo.getN_MONEY_ACC(), periodPojo.getN_MONEY_ACC());
                                    BigDecimal cop = YssD.subD(basePojo.getN_MONEY_COP(), periodPojo.getN_MONEY_COP());
                                    BigDecimal pay = YssD.subD(basePojo.getN_MONEY_PAY(), periodPojo.getN_MONEY_PAY());
                                    BigDecimal rec = YssD.subD(basePojo.getN_MONEY_REC(), periodPojo.getN_MONEY_REC());
                                    basePojo.setN_MONEY_ACC(acc);
                                    basePojo.setN_MONEY_COP(cop);
                                    basePojo.setN_MONEY_PAY(pay);
                                    basePojo.setN_MONEY_REC(rec);
                                }
                            }
                        }
                    }
                }
            }
            //增加暂估利息特殊处理逻辑
            if("ZJLX".equals(ieItem)&&pojoList!=null&&pojoList.size()>0){
                handleZJLX(pojoList,paraMap);
            }
            queryResult.setDataList(pojoList);
            // A blank or missing item code falls back to the defaultIe header set. The same
            // fallback applies below when the item has no header map of its own.
            ieItem = (ieItem != null && ieItem.trim().length() != 0) ? ieItem : "defaultIe";
            //获得前端表头信息
            Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
            ListHeadDtl dtl = context.getListHeadMap(ieItem);

            // 避免为null
            if (dtl == null) {
                dtl = context.getListHeadMap("defaultIe");
            }

            List<HeadKey> list = dtl.getHeadKeyList();
            queryResult.setHeadKeyList(list);

            setShowConvertAssemble(queryResult);

            queryResult.setOperRes("Success");
            queryResult.setMenuId("paySettSet");
        } catch (Exception ex) {
            logger.log("查询库存的应收应付项目时失败!", ex);
            queryResult.setOperRes("Fault");
        }

        return queryResult;
    }

    //处理暂估利息处理逻辑
    private void handleZJLX(List<BasePojo> pojoList, HashMap<String, String> paraMap) throws Exception{
        //计算：前一天已计未付(资金)  + 当天计提
        Connection conn = null;
        try{
            // A new connection is opened and is released in finally, even if the accrual calls
            // throw.
            conn = this.dao.loadNewConnection();
            AccrCashsApiService accrCashsApiService = new AccrCashsApiService();
            accrCashsApiService.setDbConn(conn);
            //获取参数选中的截止日期，计提日期取其后一天
            String date = paraMap.get("D_MARK_DATE");
            Date date1 = YssFun.toDate(date);
            // Adds 24 hours in milliseconds, so the accrual is read for the day after the mark
            // date, while the carried balance is read at the mark date itself.
            date1.setTime(date1.getTime()+1000L*60*60*24);
            for (BasePojo basePojo:pojoList
                 ) {
                PaySettTrade paySettTrade = (PaySettTrade)basePojo;
                //组合代码
                String c_PORT_CODE = paySettTrade.getC_PORT_CODE();
                //科目代码
                String c_CA_CODE_I = paySettTrade.getC_CA_CODE_I();
                //调整类型
                String c_DAI_CODE = paySettTrade.getC_DAI_CODE();
                String andClause = " and c_ca_code IN (SELECT * FROM TABLE(?))";

                //判断是否需要处理暂估利息
                int jxjzrByPortCodeAndCaCode = getJxjzrByPortCodeAndCaCode(c_PORT_CODE, c_CA_CODE_I, conn);
                // Only rows whose accrual configuration value is exactly 1 are changed. The others
                // keep the amounts returned by the stock query.
                if(1 == jxjzrByPortCodeAndCaCode){
                    double beforeStock = accrCashsApiService.statsActItemBalance(c_PORT_CODE, YssFun.toDate(date), c_CA_CODE_I, c_DAI_CODE, andClause);
                    //获取计提的数额
                    XjjxAccrualEntityOper oper = new XjjxAccrualEntityOper(c_PORT_CODE,date1);
                    oper.setDbConn(conn);
                    //通过科目代码获取当天计提的“暂估利息”
                    double caCodeYslx = oper.getCaCodeYslx(c_CA_CODE_I);
                    // REC and ACC both become the prior balance plus that day's accrual. For
                    // example, a balance of 1000.5 and an accrual of 12.3 give 1012.8. Each double
                    // is converted with new BigDecimal(double), which keeps its full binary value.
                    paySettTrade.setN_MONEY_REC(YssD.addD(new BigDecimal(caCodeYslx),new BigDecimal(beforeStock)));
                    paySettTrade.setN_MONEY_ACC(YssD.addD(new BigDecimal(caCodeYslx),new BigDecimal(beforeStock)));
                }
            }
        }catch (Exception e){
            throw e;
        }finally {
            DbFun.releaseConnection(conn);
        }
    }

    //获取接下来是否是暂估调整的
    private int getJxjzrByPortCodeAndCaCode(String c_PORT_CODE,String c_CA_CODE_I,Connection conn) throws Exception{
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuilder sqls = new StringBuilder();
        int value = 0;
        try{
            // The union looks for the accrualDays parameter on checked (n_check_state=1)
            // cash-accrual settings, first for the port itself and then for the group the port
            // belongs to.
            sqls.append(" select r.c_para_value as c_para_value  from t_p_ao_accr_cash t left join T_P_AO_ACCR_CASH_PARA r on t.c_iden=r.c_iden_rela ");
            sqls.append(" where  t.c_port_code= ? and t.c_ca_code= ?  ");
            sqls.append(" and r.c_para_code='accrualDays' and t.n_check_state=1  ");
            sqls.append(" union all ");
            sqls.append(" select r.c_para_value as c_para_value from t_p_ao_accr_cash t left join T_P_AO_ACCR_CASH_PARA r on t.c_iden=r.c_iden_rela ");
            sqls.append(" where t.c_port_code= ");
            sqls.append(" (select c_group_code from t_p_ab_group_rela where c_port_code= ? and n_check_state=1 ) ");
            sqls.append(" and t.c_ca_code= ?  ");
            sqls.append(" and r.c_para_code='accrualDays' and t.n_check_state=1  ");
            // The four placeholders are bound in order: port, account, port (for the group
            // subquery), account.
            pst = QueryRunner.preparedStatement(conn, sqls.toString(),new String[]{c_PORT_CODE,c_CA_CODE_I,c_PORT_CODE,c_CA_CODE_I});
            rs = pst.executeQuery();
            List<String> rsList = new ArrayList<>();
            while (rs.next()){
                rsList.add(rs.getString("c_para_value"));
            }
            // Only the first row returned is used, and it is parsed as an int. No rows gives 0,
            // and a non-numeric value throws NumberFormatException to the caller.
            value = rsList.size()>0?Integer.parseInt(rsList.get(0)):0;
            return value;
        }catch (Exception e){
            throw e;
        }
        finally{
            if (rs != null){
                DbFun.closeResultSetFinal(rs);
            }
            if (pst != null){
                DbFun.closeStatementFinal(pst);
            }
            sqls.delete(0, sqls.length());
        }

    }

    /**
     * Copies every audited trade of the source port to each target port and writes a begin and an
     * end log record per target. A failure for one target is logged and the loop moves on to the
     * next. The method always returns null.
     */
    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode) {

        ILogger log = (ILogger)DataProcServiceFactroy.getInstance().createService(ILogger.class);
        logger.debug("收支结转设置复制开始");

        HashMap<String ,Object> paraMap = new HashMap<>();
        paraMap.put("ARRAY_C_PORT_CODE",portCode);
        // The source rows are loaded once. The same pojo objects are then changed again for each
        // target port, so after the loop they hold the last target's values.
        List<BasePojo> basepojos = super.query(paraMap,PaySettTrade.class);

        List<BasePojo> saveList = new ArrayList<>();
        String userCode = ContextFactory.getContext().getUserCode();
        for (int i=0;i<portCodeList.length;i++){

            BEN_RECORD ben_Record = new BEN_RECORD(userCode);
            for (int j=0;j<basepojos.size();j++){
                PaySettTrade pojo = (PaySettTrade)basepojos.get(j);
                // Only rows with audit state 1 are copied.
                if (pojo.getAuditState() !=1){
                    continue;
                }else{
                    pojo.setC_PORT_CODE(portCodeList[i]);
                    // Clearing the id lets the insert assign a new one, so copies do not collide
                    // with the source rows.
                    pojo.setId("");
                    pojo.setOperator(userCode);
                    pojo.setModifier(userCode);
                    pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    saveList.add(pojo);
                }
            }

            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            HashMap<String, String> map = portDataService.getKeyConvertMap();
            String pre = "组合"+map.get(portCodeList[i])+"收支结转设置";
            try {
                ben_Record.init(portCodeList[i], dataCode, null);
                ben_Record.BeginLog();
                log.write(execProcCode, ben_Record);

                ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码："+dataCode);

                dao.insert(saveList);

                // Both numbers in the message come from saveList.size(), so the reported copy
                // count and the reported source count are always equal.
                String end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size() + "条数据！";
                ben_Record.appendDetailMes(pre + end);
                ben_Record.EndLog_Success(end);
            }catch (Exception e){
                logger.log("复制数据时失败!", e);
                ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
                ben_Record.EndLog_Fail("复制数据错误！");
            }finally {
                // The list is cleared in finally so the next target starts empty. The log record
                // is written a second time with the final outcome.
                saveList.clear();
                ben_Record.setC_User_Code(userCode);
                log.write(execProcCode, ben_Record);
            }
            logger.debug("复制组合  "+portCodeList[i]);
        }

        logger.debug("收支结转设置复制结束");
        return null;
    }

    //通过关联的Id查询收支结转信息
    @Override
    public QueryRes queryDataConditionById(String Id,String type){
        QueryRes queryRes = new QueryRes();
        // 表头
        Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
        // The header always comes from the paySettSet list head and does not depend on type. A
        // missing head map would throw here, because this method has no try block.
        List<HeadKey> headKeyList = context.getListHeadMap("paySettSet").getHeadKeyList();
        List<BasePojo> dataList = serviceDao.queryDataConditionById(Id,type);
        queryRes.setMenuId("paySettSet");
        queryRes.setHeadKeyList(headKeyList);
        queryRes.setDataList(dataList);
        return queryRes;
    }

    @Override
    public String deleteRealData(String cashId,String type){
        // Delegates to the DAO and returns null.
        serviceDao.deleteRealData(cashId,type);
        return null;
    }

    @Override
    public String insertRealData(List<BasePojo> pojoList, String cashId,String type){
        // Deleting first turns the insert into a full replacement of the rows for cashId and type.
        deleteRealData(cashId,type);
        serviceDao.insertRealData(pojoList,cashId,type);
        return null;
    }

    @Override
    public QueryRes queryFeePayData(HashMap<String, Object> paraMap, PageInation page,String funCode) {
        QueryRes queryResult = new QueryRes();

        // Reuses the paged query, including relation and periodic attachment. The header is then
        // replaced with the one configured for funCode in this bundle's application context.
        queryResult = queryByCondition(paraMap, page);
        // 查询显示格式
        Context context = YssContextFactory.getInstance().getAppContext(bundleContext.getAppCode());
        ListHeadDtl dtl = context.getListHeadMap(funCode);
        List<HeadKey> list = dtl.getHeadKeyList();
        queryResult.setHeadKeyList(list);

        try {
            setShowConvertAssemble(queryResult);
        } catch (Exception e) {
            logger.log("查询费用支付业务的数据时失败!", e);
            queryResult.setOperRes("Fault");
        }

        return queryResult;
    }

    @Override
    public String savePortGroupInfo(String groupCode, String funCode) {
        // Returns Success whenever the DAO call returns, without checking anything else.
        serviceDao.savePortGroupInfo(groupCode, funCode);
        return "Success";
    }

    @Override
    public String queryPortGroupInfo(String funCode) {
        return serviceDao.queryPortGroupInfo(funCode);
    }

    /**
     * A new detail DAO is built on every call, and the result maps each relation id to its detail
     * rows.
     */
    public HashMap<String, List<PaySettTradeDetail>> queryDetailByRelald(List<String> lstRelaId) {
        PaySettTradeDetailDao detailDao = new PaySettTradeDetailDao(DbPoolFactory.getInstance().getPool()
                , new PaySettTradeDetailSqlBuilder());
        return detailDao.queryByRelaId(lstRelaId);
    }

    public String queryAccState(String AccCode, String PlanCode, String SZZT) {
        PaySettTradeDetailDao detailDao = new PaySettTradeDetailDao(DbPoolFactory.getInstance().getPool(),
                new PaySettTradeDetailSqlBuilder());
        return detailDao.queryAccState(AccCode, PlanCode, SZZT);
    }

    /**
     * 投资账户FOF销售赎回费计提结转收支设置
     *
     * @param fofMap 投资账户FOF销售赎回费
     * @throws Exception 异常
     *
     */
    @Override
    public void tZToSz(Map<String, FofXsfwffhBookPojo> fofMap,String lx) throws Exception {
        // The map keys are never read, and entries with a null value are skipped. Every produced
        // row gets fee code YYL_XSF, income/expense QTSZ, currency CNY, a zero payable and zero
        // ACC, audit state 0, and the sales-fee value as its receivable.
        List<PaySettTrade> paySettTradeList = new ArrayList<>();
        Iterator it = fofMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            FofXsfwffhBookPojo fofXsfwffhBookPojo = (FofXsfwffhBookPojo) entry.getValue();
            if (entry.getValue() != null) {
                PaySettTrade paySettTrade = new PaySettTrade();
                paySettTrade.setC_PORT_CODE(fofXsfwffhBookPojo.getC_PORT_CODE());
                paySettTrade.setC_TD_TYPE("ZFJZ");
                paySettTrade.setD_TRADE(YssFun.formatDate(fofXsfwffhBookPojo.getD_SZJZ_DATE()));
                paySettTrade.setC_DTA_CODE(" ");
                paySettTrade.setC_DV_ISSUE_MODE(" ");
                paySettTrade.setC_DV_VAR_DUR(" ");
                paySettTrade.setC_DV_INVEST_CLS(" ");
                paySettTrade.setC_PORT_CLS_CODE(" ");
                // When lx is "jt", the DAI code, CA code and account type are set to a single
                // space. Any other lx value sets HBZJ, 01 and ACC_SAV.
                if ("jt".equals(lx)){
                    paySettTrade.setC_DAI_CODE(" ");
                    paySettTrade.setC_CA_CODE(" ");
                    paySettTrade.setC_DV_ACC_TYPE(" ");
                }else{
                    paySettTrade.setC_DAI_CODE("HBZJ");
                    paySettTrade.setC_CA_CODE("01");
                    paySettTrade.setC_DV_ACC_TYPE("ACC_SAV");
                }
                paySettTrade.setC_SEC_CODE(fofXsfwffhBookPojo.getC_SEC_CODE());
                paySettTrade.setC_FEE_CODE("YYL_XSF");
                paySettTrade.setC_NET_CODE(" ");
                paySettTrade.setC_MKT_CODE(" ");
                paySettTrade.setC_SEC_VAR_CODE(" ");
                paySettTrade.setC_DV_FEE_TYPE(" ");
                paySettTrade.setC_DS_CODE(" ");
                paySettTrade.setC_TD_CHAN_CODE(" ");
                paySettTrade.setC_DC_CODE("CNY");
                paySettTrade.setN_MONEY_PAY(new BigDecimal(0));
                paySettTrade.setC_DATA_IDF(" ");
                paySettTrade.setC_IE_CODE("QTSZ");
                paySettTrade.setC_DV_SZ_TYPE("SZLX_SK");
                paySettTrade.setN_MONEY_REC(fofXsfwffhBookPojo.getN_SALE_FEE_VALUE());
                paySettTrade.setN_MONEY_ACC(new BigDecimal("0"));
                paySettTrade.setModifier(" ");
                paySettTrade.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                paySettTrade.setAuditState(0);

                // All rows are collected and inserted in one batch at the end, so an empty map
                // leads to an insert of an empty list.
                paySettTradeList.add(paySettTrade);
            }
        }
        // 插入
        this.dao.insert(paySettTradeList);
    }

    @Override
    public String getRecentCashAcc(String portCode, String coinCode, String dtpTrade) {
        // Direct delegation to the trade DAO.
        return serviceDao.getRecentCashAcc(portCode,coinCode,dtpTrade);
    }

    @Override
    public String queryStartDate(String port, String tDate, String szCode, String elemCode){
        // Direct delegation to the trade DAO.
        return serviceDao.queryStartDate(port,tDate,szCode,elemCode);
    }

    /**
     * 按关联ID查询结转费用明细
     */
    public HashMap<String, List<PaySettDetail>> queryDetailBySetld(List<String> lstRelaId) {
        // Same pattern as queryDetailByRelald but against the PaySettDetail DAO, with a new DAO
        // built on each call.
        PaySettDetailDao detailDao = new PaySettDetailDao(DbPoolFactory.getInstance().getPool(),
                new PaySettDetailSqlBuilder());
        return detailDao.queryByRelaId(lstRelaId);
    }
}
