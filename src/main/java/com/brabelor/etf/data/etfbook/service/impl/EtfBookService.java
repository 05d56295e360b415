/*
 * Serves ETF book queries: it reads string parameters from a map, passes them to one EtfBookDao
 * and wraps the rows it gets back, either in a QueryRes or as plain lists of column maps. The book
 * queries first set the DAO's date type, then call queryBookBrow, then fillCustomResultObject,
 * which attaches a cached column head. queryEtfBookResBoth joins master rows with their detail
 * rows into one list. queryEtfBookResAndCheck re-queries the details of each master row, and
 * checkMethod compares their sums with the master under switches read from EtfTzbService condition
 * rows. The unit and invest queries append formatted summary rows, and most methods rethrow
 * failures as ServiceException.
 */
package com.brabelor.etf.data.etfbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfbook.dao.EtfBookDao;
import com.brabelor.etf.data.etfbook.dao.EtfBookSqlBuilder;
import com.brabelor.etf.data.etfbook.pojo.EtfAllotmentBook;
import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfbook.pojo.EtfDividendBook;
import com.brabelor.etf.data.etfbook.pojo.EtfStockBook;
import com.brabelor.etf.data.etfbook.pojo.EtfUnitMUBook;
import com.brabelor.etf.data.etfbook.pojo.MakeUpBook;
import com.brabelor.etf.data.etfbook.service.EtfListHeadProcess;
import com.brabelor.etf.data.etfbook.service.IEtfBookService;
import com.brabelor.etf.data.etfbook.service.IEtfUnitBookService;
import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.etf.data.etftzbbparacond.service.impl.EtfTzbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EtfBook服务实现类
 *
 */
public class EtfBookService extends ServiceBus<EtfBookService> implements IEtfBookService,IEtfUnitBookService {

    /**
    * 业务处理类
    */
    private EtfBookDao serviceDao = null;


    /**
     * 页面数据头部类
     */
    private List<HeadKey> headKeyList = null;
    
    /**
     * checkMethod calls getCondList on this service once for each master row it checks, so the
     * condition rows are read again for every row rather than once per query.
     */
    private EtfTzbService etfTzbService = new EtfTzbService();
    
    //构造方法
    public EtfBookService() throws Exception {
        // Builds the DAO on the database pool looked up for UcoActivator and gives it a new SQL
        // builder. Any failure in that lookup leaves the constructor as a checked Exception.
        this.serviceDao = new EtfBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfBookSqlBuilder());
        // The same DAO instance is also stored in the inherited dao field. The generic ServiceBus
        // operations and the ETF calls below therefore share one DAO, including the date type held
        // on it.
        this.dao = this.serviceDao;
    }


    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes res = new QueryRes();
        // The result is filled from an empty map, so the caller gets the column head, the status
        // and the menu id with an empty data list, whatever paraMap and page contain.
        HashMap<String, EtfBook> etfBookMap = new HashMap<>();

        try {
            this.fillCustomResultObject(res, etfBookMap);
        } catch (Exception e) {
            // Any failure, including one while building the list head, is rethrown unchecked as
            // ServiceException with the original as its cause.
            throw new ServiceException(e);
        }

        return res;
    }
    
    @Override
    public QueryRes queryEtfBookRes(HashMap<String, Object> paraMap) throws Exception {
        QueryRes res = new QueryRes();

        try {
        	List<BasePojo> dataList = new ArrayList<>();
        	// This overload hands the inherited fillResultObject an empty data list, a zero count,
        	// null and the current menuId. Its result therefore holds only what that helper adds;
        	// paraMap is not read.
        	this.fillResultObject(res, dataList, 0, null, menuId);
        } catch (Exception e) {
            throw new com.brabelor.framework.api.service.ServiceException(e);
        }

        return res;
    }
    
    /**
     * 查询ETF笔记(查询字典表里的参数(BEGDATE,ENDDATE,XSTYPE,QUERYDATE,PORTCODE,SECCODE,FUNCODE))
     */
    public QueryRes queryEtfBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception {
        QueryRes res = new QueryRes();
        HashMap<String, EtfBook> etfBookMap = null;
        
        try {
        	
        	// An EXPORT value of bothexport returns the merged master-plus-detail export at once.
        	// That path reads its own parameters and never looks at XSSYWQSSJ.
        	String export=(String)paraMap.get("EXPORT");
        	//主从数据一并导出
        	if (export != null && export.equals("bothexport")) {
        		return queryEtfBookResBoth(paraMap, page);
        	}
        	
            //获取参数BEGDATE,ENDDATE,XSTYPE,QUERYDATE,PORTCODE,SECCODE,FUNCODE
            String begDate = (String)paraMap.get("BEGDATE");
            String endDate = (String)paraMap.get("ENDDATE");
            String xsType = (String)paraMap.get("XSTYPE");
            String queryDate = (String)paraMap.get("QUERYDATE");
            String portCode = (String)paraMap.get("PORTCODE");
            String secCode = (String)paraMap.get("SECCODE");
            String funCode = (String)paraMap.get("FUNCODE");
            String remBegDate = (String)paraMap.get("REMBEGDATE");
            String remEndDate = (String)paraMap.get("REMENDDATE");
            
            //是否累计
            String islj = (String)paraMap.get("ISLJ");
            
            // A missing CHANCODE is passed on to the DAO as null.
            String chanCode=null;
            if(paraMap.get("CHANCODE")!=null){
            	chanCode = (String)paraMap.get("CHANCODE");
            }
              
            String xssywqssj = (String)paraMap.get("XSSYWQSSJ");
            
            // Only the real-time date type ETF_CXRQ_SSR keeps the caller's QUERYDATE. Any other
            // value, including a missing DATETYPE, replaces it with the fixed maximum date string
            // below.
            String dateType = (String)paraMap.get("DATETYPE");
            
            //非实时日期查询时，查询日期取最大日期
            if (!"ETF_CXRQ_SSR".equals(dateType))
            {
            	queryDate="9998-12-31";
            }
            
            
            // The date type is kept as state on the shared DAO rather than passed with each call,
            // so it must be set before queryBookBrow runs. Each book query sets it again so that a
            // value from an earlier call is not reused.
            this.serviceDao.setDateType(dateType);
            
            // XSSYWQSSJ picks the query shape. Only the exact string 0 passes the caller's
            // security, remainder dates, accumulation flag and channel; any other value, including
            // null, takes the else branch.
            if ("0".equals(xssywqssj))
            {
	            // When all four date bounds are null, the shorter overload without dates is used.
	            // If even one bound is set, the full overload gets all four, so some may be null.
	            // Example: only BEGDATE set means the second call with endDate, remBegDate and
	            // remEndDate null.
	            if((begDate == null && endDate == null)&&(remBegDate==null&&remEndDate==null)){
	            	etfBookMap = this.serviceDao.queryBookBrow(funCode, portCode, queryDate, xsType, secCode, page, islj,chanCode);
	            }else{
	            	etfBookMap = this.serviceDao.queryBookBrow(funCode, portCode, queryDate, begDate, endDate, xsType, secCode,remBegDate,remEndDate, page, islj,chanCode);
	            }
            }
            else
            {
            	// This overload receives BEGDATE with the fixed maximum date as the end. It gets
            	// no security code, remainder dates, accumulation flag or channel.
            	etfBookMap = this.serviceDao.queryBookBrow(funCode, portCode, queryDate, begDate, "9998-12-31", xsType, page);
            }
            
            // A null map from the DAO leaves the result's data list as it was, but the head,
            // status and menu id are still filled.
            this.fillCustomResultObject(res, etfBookMap);
            
        } catch (Exception e) {
            throw new com.brabelor.framework.api.service.ServiceException(e);
        }

        return res;
    }
    
    
    /**
     * Returns a single flat list in which each master book row is followed directly by its own
     * detail rows, for a combined export. The column head and status come from the master result.
     */
    public QueryRes queryEtfBookResBoth(HashMap<String, Object> paraMap, PageInation page) throws Exception {
        QueryRes res = new QueryRes();
        // subRes is only used to turn the detail map into a list; its head and status are not
        // passed back.
        QueryRes subRes = new QueryRes();
        List<BasePojo> bothList = new ArrayList<>();
        HashMap<String, EtfBook> etfBookMap = null;
        HashMap<String, EtfBook> etfBookSubMap = null;
        // Maps a Para_NODE value to the detail rows that carry it, in the order they appear in
        // subRes.
        HashMap<String, List<EtfBook>> sortEtfBookSubMap =new HashMap<>();
        
        try {
        	
            //获取参数BEGDATE,ENDDATE,XSTYPE,QUERYDATE,PORTCODE,SECCODE,FUNCODE
        	
            String begDate = (String)paraMap.get("BEGDATE");
            String endDate = (String)paraMap.get("ENDDATE");
            String xsType = (String)paraMap.get("XSTYPE");
            String queryDate = (String)paraMap.get("QUERYDATE");
            String portCode = (String)paraMap.get("PORTCODE");
            String secCode = (String)paraMap.get("SECCODE");
            String funCode = (String)paraMap.get("FUNCODE");
            String remBegDate = (String)paraMap.get("REMBEGDATE");
            String remEndDate = (String)paraMap.get("REMENDDATE");
            
            //是否累计
            String islj = (String)paraMap.get("ISLJ");
            
            String chanCode=null;
            if(paraMap.get("CHANCODE")!=null){
            	chanCode = (String)paraMap.get("CHANCODE");
            }
            
            
            
            String dateType = (String)paraMap.get("DATETYPE");
            
            //非实时日期查询时，查询日期取最大日期
             if (!"ETF_CXRQ_SSR".equals(dateType))
             {
             	queryDate="9998-12-31";
             }
            
            
            this.serviceDao.setDateType(dateType);


             // The full overload is always used here, whatever XSSYWQSSJ says and whether or not
             // any dates are set.
             etfBookMap = this.serviceDao.queryBookBrow(funCode, portCode, queryDate, begDate, endDate, xsType, secCode,remBegDate,remEndDate, page, islj,chanCode);
             
             this.fillCustomResultObject(res, etfBookMap);
             
             // The security codes of the master rows, in data-list order, limit the detail query
             // to those securities. The detail query is the second DAO call and depends on this
             // first result.
             String[] secCodes =new String[res.getDataList().size()];
             
             for (int i=0;i<res.getDataList().size();i++)
             {
             	secCodes[i]=((EtfBook) res.getDataList().get(i)).getC_SEC_CODE();
             }
             
             //etfbookbrowsub
             etfBookSubMap=this.serviceDao.queryBookBrow("etfbookbrowsub", portCode, queryDate, begDate, endDate, xsType, secCodes,remBegDate,remEndDate, page, islj,chanCode);
             // The details come from the etfbookbrowsub function code with the same filters as the
             // master query, plus the array of security codes in place of a single code.
             this.fillCustomResultObject(subRes, etfBookSubMap);
             
             //形成map
             
             for (int i=0;i<subRes.getDataList().size();i++)
             {
            	 // Detail rows are grouped by Para_NODE. HashMap accepts a null key, so rows with
            	 // no node value fall into one group of their own.
            	 String key =((EtfBook) subRes.getDataList().get(i)).getPara_NODE();
             	
            	 if (sortEtfBookSubMap.containsKey(key))
                 {
                   	sortEtfBookSubMap.get(key).add((EtfBook) subRes.getDataList().get(i));
                 }
                 else
                 {
                	 // The first row for a node starts a new list. Later rows with the same node
                	 // are appended to it, so each group keeps its rows in subRes order.
                	 List<EtfBook> list = new ArrayList<EtfBook>();
                	 list.add((EtfBook) subRes.getDataList().get(i));
                	 sortEtfBookSubMap.put(key, list);
                 }
             }
             
             //合并
             for (int i=0;i<res.getDataList().size();i++)
             {
            	List<EtfBook> list1 = null;
            	
            	// A master row is linked to the detail group whose Para_NODE equals the master's
            	// node. A master with no group is emitted alone, and a detail group matching no
            	// master is left out. Example: masters A and B with detail nodes A, A, C give A,
            	// detail, detail, B.
            	if (sortEtfBookSubMap.containsKey(((EtfBook) res.getDataList().get(i)).getNode()))
            	{
            		list1 = sortEtfBookSubMap.get(((EtfBook) res.getDataList().get(i)).getNode());
            	}
            	
            	// The master row goes in first so that its details follow it directly in the
            	// export.
            	bothList.add((BasePojo) res.getDataList().get(i));
            	
            	if(list1 !=null)
            	{
            	 bothList.addAll(list1);
            	}
             }
             
             
             // The master-only list is replaced by the merged one, so the result keeps the master
             // head while its rows mix master and detail books.
             res.setDataList(bothList);
            
            
        } catch (Exception e) {
            throw new com.brabelor.framework.api.service.ServiceException(e);
        }

        return res;
    }

    @Override
    public ArrayList<ArrayList<Boolean>> queryEtfBookResAndCheck(HashMap<String, Object> paraMap, PageInation page) throws Exception {
        // Returns one flag list per master row, in data-list order. The check runs only when
        // FUNCODE is etfbookbrow; for any other function code the list is empty.
        QueryRes res = new QueryRes();
        HashMap<String, EtfBook> etfBookMap = null;
        ArrayList<ArrayList<Boolean>> resArrayList = new ArrayList<ArrayList<Boolean>>();
        try {

            //获取参数BEGDATE,ENDDATE,XSTYPE,QUERYDATE,PORTCODE,SECCODE,FUNCODE
            String begDate = (String)paraMap.get("BEGDATE");
            String endDate = (String)paraMap.get("ENDDATE");
            String xsType = (String)paraMap.get("XSTYPE");
            String queryDate = (String)paraMap.get("QUERYDATE");
            String portCode = (String)paraMap.get("PORTCODE");
            String secCode = (String)paraMap.get("SECCODE");
            String funCode = (String)paraMap.get("FUNCODE");
            String remBegDate = (String)paraMap.get("REMBEGDATE");
            String remEndDate = (String)paraMap.get("REMENDDATE");

            //是否累计
            String islj = (String)paraMap.get("ISLJ");

            String chanCode=null;
            if(paraMap.get("CHANCODE")!=null){
                chanCode = (String)paraMap.get("CHANCODE");
            }



            // Unlike the other book queries, this one passes QUERYDATE on as given, whatever
            // DATETYPE says.
            String dateType = (String)paraMap.get("DATETYPE");


            this.serviceDao.setDateType(dateType);


            etfBookMap = this.serviceDao.queryBookBrow(funCode, portCode, queryDate, begDate, endDate, xsType, secCode,remBegDate,remEndDate, page, islj,chanCode);

            this.fillCustomResultObject(res, etfBookMap);
                //逐条查询主单对应的明细并核对
                if("etfbookbrow".equals(paraMap.get("FUNCODE"))){
                    for(int i = 0; i < res.getDataList().size(); i++){
                        // Each master row gets its own detail filter: its portfolio and security,
                        // its trade date as both begin and end, and its own query date.
                        HashMap<String, String> etfBookDetailMap = new HashMap<>();
                        HashMap<String, EtfBook> etfBookMap1 = null;
                        QueryRes res1 = new QueryRes();
                        etfBookDetailMap.put("dataClass", "etfbookbrow");
                        etfBookDetailMap.put("FUNCODE", "etfbookbrowsub");
                        etfBookDetailMap.put("PORTCODE", ((EtfBook) res.getDataList().get(i)).getC_PORT_CODE());
                        etfBookDetailMap.put("SECCODE", ((EtfBook) res.getDataList().get(i)).getC_SEC_CODE());
                        etfBookDetailMap.put("BEGDATE", ((EtfBook) res.getDataList().get(i)).getD_TRADE());
                        etfBookDetailMap.put("ENDDATE", ((EtfBook) res.getDataList().get(i)).getD_TRADE());
                        etfBookDetailMap.put("QUERYDATE", ((EtfBook) res.getDataList().get(i)).getD_QUERY());
                        // An N_WAY of 1 selects ETFXS_SG; any other value, including null, selects
                        // ETFXS_SH.
                        etfBookDetailMap.put("XSTYPE", "1".equals(((EtfBook) res.getDataList().get(i)).getN_WAY())? "ETFXS_SG" : "ETFXS_SH");

                        String begDate1 = (String)etfBookDetailMap.get("BEGDATE");
                        String endDate1 = (String)etfBookDetailMap.get("ENDDATE");
                        String xsType1 = (String)etfBookDetailMap.get("XSTYPE");
                        String queryDate1 = (String)etfBookDetailMap.get("QUERYDATE");
                        String portCode1 = (String)etfBookDetailMap.get("PORTCODE");
                        String secCode1 = (String)etfBookDetailMap.get("SECCODE");
                        String funCode1 = (String)etfBookDetailMap.get("FUNCODE");
                        // The remainder dates, accumulation flag and channel come from the
                        // caller's parameters, not from the master row, so every detail query
                        // shares them.
                        String remBegDate1 = (String)paraMap.get("REMBEGDATE");
                        String remEndDate1 = (String)paraMap.get("REMENDDATE");
                        String islj1 = (String)paraMap.get("ISLJ");

                        String chanCode1=null;
                        if(paraMap.get("CHANCODE")!=null){
                            chanCode1 = (String)paraMap.get("CHANCODE");
                        }


                        // One DAO query runs for each master row, all with the same page object,
                        // so a list of n master rows costs n extra queries.
                        etfBookMap1 = this.serviceDao.queryBookBrow(funCode1, portCode1, queryDate1, begDate1, endDate1, xsType1, secCode1,remBegDate1,remEndDate1, page, islj1,chanCode1);

                        this.fillCustomResultObject(res1, etfBookMap1);

                        List<BasePojo> list = res1.getDataList();
                        BasePojo mainData = (BasePojo) res.getDataList().get(i);
                        // The details are only summed inside checkMethod, and BigDecimal addition
                        // is exact, so the order of the detail rows does not change the flags.
                        ArrayList<Boolean> checkResult = this.checkMethod(mainData,list);
                        resArrayList.add(checkResult);


                    }
                    // The flag lists follow the master rows index by index: the list at position i
                    // belongs to master row i.
                    return resArrayList;
                }
                return  resArrayList;

        } catch (Exception e) {
            throw new com.brabelor.framework.api.service.ServiceException(e);
        }
    }

    /**
     * Compares one master book with the sum of its detail books, field by field, and returns one
     * flag per comparison. The list is empty when the master-child switch is off or the master's
     * portfolio is not in portMCCA.
     */
    private ArrayList<Boolean> checkMethod(BasePojo mainData, List<BasePojo> list){
        List<EtfTzb> pojos = etfTzbService.getCondList();
        List<String> portMCCA=new ArrayList<String>();
        List<String> portSINA=new ArrayList<String>();
        // Both switches are built by joining item values together, so a switch is on only when the
        // joined text is exactly 1. Example: one MASTER_CHILD_CHECK row with value 1 turns it on;
        // two such rows with 1 each give 11, which is off.
        String flagMCC="";
        String flagSIN="";

        //根据投标库的信息判断准备金和投标的条件


        for (EtfTzb tzbpojo : pojos)
        {
            // Rows with item code MASTER_CHILD_CHECK supply the portfolios and the switch for this
            // check. Every other item code feeds portSINA and flagSIN instead.
            if ("MASTER_CHILD_CHECK".equals(tzbpojo.getC_ITEM_CODE())){
                portMCCA.add(tzbpojo.getC_PORT_INFO());
                flagMCC+=tzbpojo.getC_ITEM_VALUE();
            }else{
                portSINA.add(tzbpojo.getC_PORT_INFO());
                flagSIN+=tzbpojo.getC_ITEM_VALUE();
            }

        }

        // sumDetail collects the detail totals. Its sub-lists are created only where the master
        // has them, with one empty entry per master entry, so detail entry j is added into slot j.
        EtfBook sumDetail = new EtfBook();
        //由于detail的添加不知道会有几个，需要在汇总的时候把数组中的元素初始化
        int countBP = 0;
        int countQY = 0;
        int countSG = 0;
        int countPG = 0;
        int kQY = 0;
        int kSG = 0;
        int kPG = 0;
        if(((EtfBook) mainData).getBpList() != null){
            // The bp summary always has four slots, whatever the master's size. Mark 1 goes to
            // slot 0, 2 to slot 1, 3 to slot 2 and -1 to slot 3; entries with any other mark are
            // not summed.
            sumDetail.setBpList(new ArrayList<MakeUpBook>());
            for (int j = 0; j < 4; j++) {
                sumDetail.getBpList().add(new MakeUpBook());
            }
        }
        if(((EtfBook) mainData).getDividendList() != null){
            // kQY, kSG and kPG keep the master list sizes and later bound the comparison loops.
            // They stay zero when the master has no such list.
            kQY = ((EtfBook) mainData).getDividendList().size();
            sumDetail.setDividendList(new ArrayList<EtfDividendBook>());
            for (int j = 0; j < kQY; j++) {
                sumDetail.getDividendList().add(new EtfDividendBook());
            }
        }
        if(((EtfBook) mainData).getStockList() != null){
            kSG = ((EtfBook) mainData).getStockList().size();
            sumDetail.setStockList(new ArrayList<EtfStockBook>());
            for (int j = 0; j < kSG; j++) {
                sumDetail.getStockList().add(new EtfStockBook());
            }
        }
        if(((EtfBook) mainData).getAllotmentList() != null){
            kPG = ((EtfBook) mainData).getAllotmentList().size();
            sumDetail.setAllotmentList(new ArrayList<EtfAllotmentBook>());
            for (int j = 0; j < kPG; j++) {
                sumDetail.getAllotmentList().add(new EtfAllotmentBook());
            }
        }


        // Flags are added in a fixed layout: five totals, then two per stock entry, one per
        // dividend entry, one per allotment entry and twelve per bp entry. A missing list adds
        // two, one, one or twelve true flags instead. Example: 3 stock, 2 dividend, no allotment
        // and 2 bp entries give 5+6+2+1+24 = 38 flags.
        ArrayList<Boolean> flag = new ArrayList<Boolean>();
        //主从核对开关打开且组合在核对范围内时，汇总明细并与主单比较
        if("1".equals(flagMCC)&&portMCCA.contains(((EtfBook) mainData).getC_PORT_CODE())){
            for(int i = 0; i < list.size(); i++ ){
                EtfBook detail = (EtfBook) list.get(i);
                // A null counts as zero on both sides of every addition, so a field that is
                // missing on all details sums to zero rather than null.
                sumDetail.setN_REPL_AMOUNT((sumDetail.getN_REPL_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getN_REPL_AMOUNT()).add(detail.getN_REPL_AMOUNT() == null ? BigDecimal.ZERO : detail.getN_REPL_AMOUNT()));
                sumDetail.setN_REPL_ORIG((sumDetail.getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getN_REPL_ORIG()).add(detail.getN_REPL_ORIG() == null ? BigDecimal.ZERO : detail.getN_REPL_ORIG()));
                sumDetail.setN_RTN_ORIG((sumDetail.getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getN_RTN_ORIG()).add(detail.getN_RTN_ORIG() == null ? BigDecimal.ZERO : detail.getN_RTN_ORIG()));
                sumDetail.setN_REM_AMOUNT_SY((sumDetail.getN_REM_AMOUNT_SY() == null ? BigDecimal.ZERO : sumDetail.getN_REM_AMOUNT_SY()).add(detail.getN_REM_AMOUNT_SY() == null ? BigDecimal.ZERO : detail.getN_REM_AMOUNT_SY()));
                sumDetail.setN_RTN_SUM_ORIG_SY((sumDetail.getN_RTN_SUM_ORIG_SY() == null ? BigDecimal.ZERO : sumDetail.getN_RTN_SUM_ORIG_SY()).add(detail.getN_RTN_SUM_ORIG_SY() == null ? BigDecimal.ZERO : detail.getN_RTN_SUM_ORIG_SY()));
                // The bp sums are skipped when either list is null. The dividend, stock and
                // allotment sums check only the detail list and add detail entry j into summary
                // slot j.
                if(detail.getBpList() != null && sumDetail.getBpList() != null){
                    countBP = detail.getBpList().size();
                    for (int j = 0; j < countBP; j++) {
                        // Detail entries with the same mark add up in one slot. Example: marks 1,
                        // 1 and -1 with amounts 10, 5 and 2 give slot 0 = 15 and slot 3 = 2.
                        if(detail.getBpList().get(j).getMark()==1){
                            sumDetail.getBpList().get(0).setN_MAKEUP_AMOUNT((sumDetail.getBpList().get(0).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_MAKEUP_AMOUNT()).add(detail.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_MAKEUP_AMOUNT()));
                            sumDetail.getBpList().get(0).setN_REPL_ORIG((sumDetail.getBpList().get(0).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_REPL_ORIG()).add(detail.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_REPL_ORIG()));
                            sumDetail.getBpList().get(0).setN_RTN_ORIG((sumDetail.getBpList().get(0).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_RTN_ORIG()).add(detail.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_RTN_ORIG()));
                        }
                        if(detail.getBpList().get(j).getMark()==2){
                            sumDetail.getBpList().get(1).setN_MAKEUP_AMOUNT((sumDetail.getBpList().get(1).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_MAKEUP_AMOUNT()).add(detail.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_MAKEUP_AMOUNT()));
                            sumDetail.getBpList().get(1).setN_REPL_ORIG((sumDetail.getBpList().get(1).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_REPL_ORIG()).add(detail.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_REPL_ORIG()));
                            sumDetail.getBpList().get(1).setN_RTN_ORIG((sumDetail.getBpList().get(1).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_RTN_ORIG()).add(detail.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_RTN_ORIG()));
                        }
                        if(detail.getBpList().get(j).getMark()==3){
                            sumDetail.getBpList().get(2).setN_MAKEUP_AMOUNT((sumDetail.getBpList().get(2).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_MAKEUP_AMOUNT()).add(detail.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_MAKEUP_AMOUNT()));
                            sumDetail.getBpList().get(2).setN_REPL_ORIG((sumDetail.getBpList().get(2).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_REPL_ORIG()).add(detail.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_REPL_ORIG()));
                            sumDetail.getBpList().get(2).setN_RTN_ORIG((sumDetail.getBpList().get(2).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_RTN_ORIG()).add(detail.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_RTN_ORIG()));
                        }
                        if(detail.getBpList().get(j).getMark()==-1){
                            sumDetail.getBpList().get(3).setN_MAKEUP_AMOUNT((sumDetail.getBpList().get(3).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_MAKEUP_AMOUNT()).add(detail.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_MAKEUP_AMOUNT()));
                            sumDetail.getBpList().get(3).setN_REPL_ORIG((sumDetail.getBpList().get(3).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_REPL_ORIG()).add(detail.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_REPL_ORIG()));
                            sumDetail.getBpList().get(3).setN_RTN_ORIG((sumDetail.getBpList().get(3).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_RTN_ORIG()).add(detail.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : detail.getBpList().get(j).getN_RTN_ORIG()));
                        }
                    }
                }
                if(detail.getDividendList() != null){
                    countQY = detail.getDividendList().size();
                    for (int j = 0; j < countQY; j++) {
                        // Dividends sum only N_FHPX_YB_REPL, and allotments only N_PG_YB_REPL.
                        // Stocks sum both N_SG_AMOUNT and N_SG_AMOUNT_REM.
                        sumDetail.getDividendList().get(j).setN_FHPX_YB_REPL((sumDetail.getDividendList().get(j).getN_FHPX_YB_REPL() == null ? BigDecimal.ZERO : sumDetail.getDividendList().get(j).getN_FHPX_YB_REPL()).add(detail.getDividendList().get(j).getN_FHPX_YB_REPL() == null ? BigDecimal.ZERO : detail.getDividendList().get(j).getN_FHPX_YB_REPL()));
                    }
                }
                if(detail.getStockList() != null){
                    countSG = detail.getStockList().size();
                    for (int j = 0; j < countSG; j++) {
                        sumDetail.getStockList().get(j).setN_SG_AMOUNT((sumDetail.getStockList().get(j).getN_SG_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getStockList().get(j).getN_SG_AMOUNT()).add(detail.getStockList().get(j).getN_SG_AMOUNT() == null ? BigDecimal.ZERO : detail.getStockList().get(j).getN_SG_AMOUNT()));
                        sumDetail.getStockList().get(j).setN_SG_AMOUNT_REM((sumDetail.getStockList().get(j).getN_SG_AMOUNT_REM() == null ? BigDecimal.ZERO : sumDetail.getStockList().get(j).getN_SG_AMOUNT_REM()).add(detail.getStockList().get(j).getN_SG_AMOUNT_REM() == null ? BigDecimal.ZERO : detail.getStockList().get(j).getN_SG_AMOUNT_REM()));
                    }
                }
                if(detail.getAllotmentList() != null){
                    countPG = detail.getAllotmentList().size();
                    for (int j = 0; j < countPG; j++) {
                        sumDetail.getAllotmentList().get(j).setN_PG_YB_REPL((sumDetail.getAllotmentList().get(j).getN_PG_YB_REPL() == null ? BigDecimal.ZERO : sumDetail.getAllotmentList().get(j).getN_PG_YB_REPL()).add(detail.getAllotmentList().get(j).getN_PG_YB_REPL() == null ? BigDecimal.ZERO : detail.getAllotmentList().get(j).getN_PG_YB_REPL()));
                    }
                }


            }
            //判断主单和明细之和是否相等

            EtfBook main = (EtfBook) mainData;
            //总金额
            if((main.getN_REPL_AMOUNT() == null ? BigDecimal.ZERO : main.getN_REPL_AMOUNT()).compareTo((sumDetail.getN_REPL_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getN_REPL_AMOUNT())) != 0  ){
                // The first five flags compare, in order, N_REPL_AMOUNT, N_REPL_ORIG, N_RTN_ORIG,
                // N_REM_AMOUNT_SY and N_RTN_SUM_ORIG_SY. compareTo ignores scale, so 1.0 and 1.00
                // count as equal.
                flag.add(false);
            }else{
                flag.add(true);
            }

            //替代原币金额
            if((main.getN_REPL_ORIG() == null ? BigDecimal.ZERO : main.getN_REPL_ORIG()).compareTo((sumDetail.getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getN_REPL_ORIG())) != 0  ){
                flag.add(false);
            }else{
                flag.add(true);
            }

            //应收原币金额
            if((main.getN_RTN_ORIG() == null ? BigDecimal.ZERO : main.getN_RTN_ORIG()).compareTo((sumDetail.getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getN_RTN_ORIG())) != 0  ){
                flag.add(false);
            }else{
                flag.add(true);
            }

            //补差原币金额
            if((main.getN_REM_AMOUNT_SY() == null ? BigDecimal.ZERO : main.getN_REM_AMOUNT_SY()).compareTo((sumDetail.getN_REM_AMOUNT_SY() == null ? BigDecimal.ZERO : sumDetail.getN_REM_AMOUNT_SY())) != 0  ){
                flag.add(false);
            }else{
                flag.add(true);
            }

            //套利净损益原币金额
            if((main.getN_RTN_SUM_ORIG_SY() == null ? BigDecimal.ZERO : main.getN_RTN_SUM_ORIG_SY()).compareTo((sumDetail.getN_RTN_SUM_ORIG_SY() == null ? BigDecimal.ZERO : sumDetail.getN_RTN_SUM_ORIG_SY())) != 0  ){
                flag.add(false);
            }else{
                flag.add(true);
            }
            if(main.getStockList() != null && sumDetail.getStockList() != null){
                // The loop walks every master stock entry and compares it with the summary slot of
                // the same index, adding two flags per entry.
                for (int j = 0; j < kSG; j++) {
                    //现金替代标志金额
                    if((main.getStockList().get(j).getN_SG_AMOUNT() == null ? BigDecimal.ZERO : main.getStockList().get(j).getN_SG_AMOUNT()).compareTo(sumDetail.getStockList().get(j).getN_SG_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getStockList().get(j).getN_SG_AMOUNT()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //未参与汇总的金额
                    if((main.getStockList().get(j).getN_SG_AMOUNT_REM() == null ? BigDecimal.ZERO : main.getStockList().get(j).getN_SG_AMOUNT_REM()).compareTo(sumDetail.getStockList().get(j).getN_SG_AMOUNT_REM() == null ? BigDecimal.ZERO : sumDetail.getStockList().get(j).getN_SG_AMOUNT_REM()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                }
            }else{
                // With no stock list on either side, two true flags stand in for one entry's worth
                // of stock flags.
                for (int j = 0; j < 2; j++) {
                    flag.add(true);
                }
            }
            if(main.getDividendList() != null && sumDetail.getDividendList() != null){
                for (int j = 0; j < kQY; j++) {
                    //原币金额
                    if((main.getDividendList().get(j).getN_FHPX_YB_REPL() == null ? BigDecimal.ZERO : main.getDividendList().get(j).getN_FHPX_YB_REPL()).compareTo(sumDetail.getDividendList().get(j).getN_FHPX_YB_REPL() == null ? BigDecimal.ZERO : sumDetail.getDividendList().get(j).getN_FHPX_YB_REPL()) != 0){
                        flag.add(false);
                    }
                    else{
                        flag.add(true);
                    }
                }
            }else{
                // A missing dividend list adds a single true, matching one entry's worth.
                flag.add(true);
            }
            if(main.getAllotmentList() != null && sumDetail.getAllotmentList() != null){
                for (int j = 0; j < kPG; j++) {
                    //原币金额
                    if((main.getAllotmentList().get(j).getN_PG_YB_REPL() == null ? BigDecimal.ZERO : main.getAllotmentList().get(j).getN_PG_YB_REPL()).compareTo(sumDetail.getAllotmentList().get(j).getN_PG_YB_REPL() == null ? BigDecimal.ZERO : sumDetail.getAllotmentList().get(j).getN_PG_YB_REPL()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                }
            }else{
                flag.add(true);
            }
            if(main.getBpList() != null && sumDetail.getBpList() != null){
                // Each bp entry adds twelve flags, three for each of the four marks. A check whose
                // mark differs from the entry's adds true, so only the three flags for the entry's
                // own mark can be false. Example: an entry with mark 2 can fail only flags four to
                // six of its twelve.
                for (int j = 0; j < main.getBpList().size(); j++) {
                    //补足上日强补份额金额
                    if(main.getBpList().get(j).getMark()==1&&(main.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_MAKEUP_AMOUNT()).compareTo(sumDetail.getBpList().get(0).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_MAKEUP_AMOUNT()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //补足上日强补份额原币
                    if(main.getBpList().get(j).getMark()==1&&(main.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_REPL_ORIG()).compareTo(sumDetail.getBpList().get(0).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_REPL_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //补足上日强补本币
                    if(main.getBpList().get(j).getMark()==1&&(main.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_RTN_ORIG()).compareTo(sumDetail.getBpList().get(0).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(0).getN_RTN_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提收益（赎回）份额金额
                    if(main.getBpList().get(j).getMark()==2&&(main.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_MAKEUP_AMOUNT()).compareTo(sumDetail.getBpList().get(1).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_MAKEUP_AMOUNT()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提收益（赎回）份额原币
                    if(main.getBpList().get(j).getMark()==2&&(main.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_REPL_ORIG()).compareTo(sumDetail.getBpList().get(1).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_REPL_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提收益（赎回）份额本币
                    if(main.getBpList().get(j).getMark()==2&&(main.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_RTN_ORIG()).compareTo(sumDetail.getBpList().get(1).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(1).getN_RTN_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }

                    //预提收益（申购）份额金额
                    if(main.getBpList().get(j).getMark()==3&&(main.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_MAKEUP_AMOUNT()).compareTo(sumDetail.getBpList().get(2).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_MAKEUP_AMOUNT()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提收益（申购）份额原币
                    if(main.getBpList().get(j).getMark()==3&&(main.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_REPL_ORIG()).compareTo(sumDetail.getBpList().get(2).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_REPL_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提收益（申购）份额本币
                    if(main.getBpList().get(j).getMark()==3&&(main.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_RTN_ORIG()).compareTo(sumDetail.getBpList().get(2).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(2).getN_RTN_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提应收赎回款额金额
                    if(main.getBpList().get(j).getMark()==-1&&(main.getBpList().get(j).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_MAKEUP_AMOUNT()).compareTo(sumDetail.getBpList().get(3).getN_MAKEUP_AMOUNT() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_MAKEUP_AMOUNT()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提应收赎回款额原币
                    if(main.getBpList().get(j).getMark()==-1&&(main.getBpList().get(j).getN_REPL_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_REPL_ORIG()).compareTo(sumDetail.getBpList().get(3).getN_REPL_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_REPL_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }
                    //预提应收赎回款额本币
                    if(main.getBpList().get(j).getMark()==-1&&(main.getBpList().get(j).getN_RTN_ORIG() == null ? BigDecimal.ZERO : main.getBpList().get(j).getN_RTN_ORIG()).compareTo(sumDetail.getBpList().get(3).getN_RTN_ORIG() == null ? BigDecimal.ZERO : sumDetail.getBpList().get(3).getN_RTN_ORIG()) != 0){
                        flag.add(false);
                    }else{
                        flag.add(true);
                    }

                }
            }else{
                // When either bp list is missing, twelve true flags stand in for one bp entry.
                for (int j = 0; j < 12; j++) {
                    flag.add(true);
                }
            }


        }

        if("1".equals(flagSIN)){
            if(portSINA.contains(((EtfBook) mainData).getC_PORT_CODE())){
            }
        }
        return flag;
    }

    /**
     * Turns a DAO map into the result's data list, then adds the list head, the inherited display
     * conversion, a Success status and the inherited menuId.
     */
    private void fillCustomResultObject(QueryRes res, HashMap<String, EtfBook> etfBookMap) throws Exception {
        List<BasePojo> dataList = new ArrayList<BasePojo>();
        // The head is built once per service instance and cached in headKeyList.
        // fillCustomResultObjectForUnitSkep reads and fills the same field, so whichever of the
        // two runs first on an instance decides which head both use afterwards.
        if (this.headKeyList == null) {
            EtfListHeadProcess process = new EtfListHeadProcess();
            this.headKeyList = process.buildListHead();
        }
        res.setHeadKeyList(this.headKeyList);

        if (etfBookMap != null) {
            // Rows are taken in the map's values order. A null map leaves the data list as the
            // result already had it.
            dataList.addAll(etfBookMap.values());
            res.setDataList(dataList);
        }

        this.setShowConvertAssemble(res);
        res.setOperRes("Success");
        res.setMenuId(menuId);
    }
    @Override
    public QueryRes queryEtfUnitSkepBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception 
    {
    	 QueryRes res = new QueryRes();
    	 HashMap<String, EtfUnitMUBook> etfUnitMUBookMap = null;
         try {
        	String begDate = (String)paraMap.get("BEGDATE");
            String endDate = (String)paraMap.get("ENDDATE");
            String tradeMode = (String)paraMap.get("TRADEMODE");
            String portCode = (String)paraMap.get("PORTCODE");
            // Passes portfolio, date range and trade mode to the unit query and wraps the rows
            // with the unit head. Any failure becomes a ServiceException.
            etfUnitMUBookMap = this.serviceDao.queryEtfUnitSkepBookBrow(portCode, begDate, endDate, tradeMode);           
            fillCustomResultObjectForUnitSkep(res, etfUnitMUBookMap);
     
         } 
         catch (Exception e) {
             throw new com.brabelor.framework.api.service.ServiceException(e);
         }

         return res;
	}
    
	@Override
	public List<Map<String, String>> queryEtfUnitSecBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception 
	{
		List<Map<String, String>> etfUnitSecBookList = null;
	        try {
	            String begDate = (String)paraMap.get("BEGDATE");
	            String endDate = (String)paraMap.get("ENDDATE");
	            String viewDate = (String)paraMap.get("VIEWDATE");
	            String tradeMode = (String)paraMap.get("TRADEMODE");
	            
	            String portCode = (String)paraMap.get("PORTCODE");         
	            // The rows come back as maps from column name to string. This method appends one
	            // summary row to that same list and returns it, so the list holds the DAO rows
	            // followed by the total.
	            etfUnitSecBookList = this.serviceDao.queryEtfUnitSecBookBrow(portCode, begDate, endDate,viewDate,tradeMode);
	            // newMap becomes the summary row. It first collects every column name seen in any
	            // row with a single blank, so each column renders, and then the summed columns and
	            // the label overwrite their blanks.
	            Map<String , String> newMap = new HashMap<String, String>();
	            BigDecimal replAmt = new BigDecimal(0);
	            BigDecimal replPort = new BigDecimal(0);
	            BigDecimal fhpxOrig = new BigDecimal(0);
	            BigDecimal fhpxPort = new BigDecimal(0);
	            BigDecimal pgOrig = new BigDecimal(0);
	            BigDecimal pgPort = new BigDecimal(0);
	            
	            //其他
	            BigDecimal otherOrig = new BigDecimal(0);
	            BigDecimal otherPort = new BigDecimal(0);
	            
	            BigDecimal makeupOrig = new BigDecimal(0);
	            BigDecimal makeupPort = new BigDecimal(0);
	            BigDecimal rtnSumPort = new BigDecimal(0);
	            BigDecimal gz = new BigDecimal(0);

	            BigDecimal rtnPort = new BigDecimal(0);

	            //各项汇总
	            for (Map<String, String> map : etfUnitSecBookList) {
	                // Each pass sets every column name of the current row to a blank in the
	                // summary row, so later rows can only add names, never remove them.
	                for (Map.Entry<String, String> key : map.entrySet()) {
                        if (!newMap.containsKey(key)){
                           newMap.put(key.getKey(), " ");  
                        }
                    }
	               // Each amount is parsed after its thousands separators are removed, and a cell
	               // that StringUtil.IsNullOrEmptyT accepts counts as zero. Example: N_REPL_AMOUNT
	               // values 1,200 and 300 add up to 1500. Any other non-numeric text fails the
	               // parse and the call ends in ServiceException.
	               replAmt = YssD.addD(replAmt, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_REPL_AMOUNT"))?"0":map.get("N_REPL_AMOUNT").replaceAll(",", "")));
	               replPort = YssD.addD(replPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_REPL_PORT"))?"0":map.get("N_REPL_PORT").replaceAll(",", "")));
	               rtnPort = YssD.addD(rtnPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_RTN_PORT"))?"0":map.get("N_RTN_PORT").replaceAll(",", "")));
	               fhpxOrig = YssD.addD(fhpxOrig, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("FHPX_ORIG"))?"0":map.get("FHPX_ORIG").replaceAll(",", "")));
	               fhpxPort = YssD.addD(fhpxPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("FHPX_PORT"))?"0":map.get("FHPX_PORT").replaceAll(",", "")));
	               pgOrig = YssD.addD(pgOrig, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("PG_ORIG"))?"0":map.get("PG_ORIG").replaceAll(",", "")));
	               pgPort = YssD.addD(pgPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("PG_PORT"))?"0":map.get("PG_PORT").replaceAll(",", "")));
	               otherOrig = YssD.addD(otherOrig, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("OTHER_ORIG"))?"0":map.get("OTHER_ORIG").replaceAll(",", "")));
	               otherPort = YssD.addD(otherPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("OTHER_PORT"))?"0":map.get("OTHER_PORT").replaceAll(",", "")));
	               
	               makeupOrig = YssD.addD(makeupOrig, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_MAKEUP_ORIG"))?"0":map.get("N_MAKEUP_ORIG").replaceAll(",", "")));
	               makeupPort = YssD.addD(makeupPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_MAKEUP_PORT"))?"0":map.get("N_MAKEUP_PORT").replaceAll(",", "")));
	               rtnSumPort = YssD.addD(rtnSumPort, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("N_RTN_SUM_PORT"))?"0":map.get("N_RTN_SUM_PORT").replaceAll(",", "")));
	               gz = YssD.addD(gz, new BigDecimal(StringUtil.IsNullOrEmptyT(map.get("GZ"))?"0":map.get("GZ").replaceAll(",", "")));
	            }
	            
	            //汇总行
	            newMap.put("C_MKT_CODE","  汇总：");
	            // N_REPL_AMOUNT is formatted with no decimals and the other twelve totals with up
	            // to twelve, all with thousands separators. With the #,##0 pattern the 1500 above
	            // becomes 1,500.
	            newMap.put("N_REPL_AMOUNT", YssFun.formatNumber(replAmt, "#,##0"));
	            newMap.put("N_REPL_PORT", YssFun.formatNumber(replPort, "#,##0.############"));
	            newMap.put("N_RTN_PORT", YssFun.formatNumber(rtnPort, "#,##0.############"));
	            newMap.put("FHPX_ORIG", YssFun.formatNumber(fhpxOrig, "#,##0.############"));
	            newMap.put("FHPX_PORT", YssFun.formatNumber(fhpxPort, "#,##0.############"));
	            newMap.put("PG_ORIG", YssFun.formatNumber(pgOrig, "#,##0.############"));
	            newMap.put("PG_PORT", YssFun.formatNumber(pgPort, "#,##0.############"));
	            newMap.put("OTHER_ORIG", YssFun.formatNumber(otherOrig, "#,##0.############"));
	            newMap.put("OTHER_PORT", YssFun.formatNumber(otherPort, "#,##0.############"));
	            
	            newMap.put("N_MAKEUP_ORIG", YssFun.formatNumber(makeupOrig, "#,##0.############"));
	            newMap.put("N_MAKEUP_PORT", YssFun.formatNumber(makeupPort, "#,##0.############"));
	            newMap.put("N_RTN_SUM_PORT", YssFun.formatNumber(rtnSumPort, "#,##0.############"));
	            newMap.put("GZ", YssFun.formatNumber(gz, "#,##0.############"));
	            // The summary row always goes last. An empty DAO list yields only the summary row,
	            // with all totals at zero.
	            etfUnitSecBookList.add(newMap);
	        } 
	        catch (Exception e) {
	            throw new com.brabelor.framework.api.service.ServiceException(e);
	        }

	        return etfUnitSecBookList;
	}
   
	@Override
	public Map<String, List<Map<String, String>>> getEtfUnitSkepCostBook(HashMap<String, Object> paraMap, PageInation page) throws Exception 
	{
		Map<String, List<Map<String, String>>> etfUnitSecBookList = null;
	    try {      
	        // The whole parameter map goes to the DAO unchanged, and the grouped rows come back as
	        // they are; page is not used.
	        etfUnitSecBookList = this.serviceDao.queryEtfUnitSkepCostBook(paraMap);                      
	     } 
	     catch (Exception e) {
	         throw new com.brabelor.framework.api.service.ServiceException(e);
	     }
	     return etfUnitSecBookList;
	}

	/**
	 * Works like fillCustomResultObject for unit rows, but builds the unit head only while
	 * headKeyList is still null.
	 */
	private void fillCustomResultObjectForUnitSkep(QueryRes res, HashMap<String, EtfUnitMUBook> etfUnitMUBookMap) throws Exception {
        List<BasePojo> dataList = new ArrayList<BasePojo>();
        if (this.headKeyList == null) {
            EtfListHeadProcess process = new EtfListHeadProcess();
            this.headKeyList = process.buildListHeadForUnitSkep();
        }
        res.setHeadKeyList(this.headKeyList);

        if (etfUnitMUBookMap != null) {
            dataList.addAll(etfUnitMUBookMap.values());
            res.setDataList(dataList);
        }

        this.setShowConvertAssemble(res);
        res.setOperRes("Success");
        res.setMenuId(menuId);
    }

	@Override
	public Map<String, List<Map<String, String>>> queryEtfInvestBookRes(HashMap<String, Object> paraMap, PageInation page)
			throws Exception 
    {
		Map<String, List<Map<String, String>>> etfUnitSecBookList = null;
	    try 
	    {
	        // The DAO returns rows grouped under keys. Each group gets its own summary row
	        // appended at its end, totalling only that group's rows.
	        etfUnitSecBookList = this.serviceDao.queryEtfInvestBookBrow(paraMap);  
	        //每组末尾追加汇总行
	        for(Map.Entry<String, List<Map<String, String>>> list : etfUnitSecBookList.entrySet())
	        {
	        	// A new summary map and new totals are made for each group, so no total carries
	        	// over from one group to the next.
	        	Map<String , String> newMap = new HashMap<String, String>();
	        	BigDecimal skepAmt = new BigDecimal(0);
	            BigDecimal rtnPort = new BigDecimal(0);
	            for(Map<String, String> map : list.getValue())
	            {
	            	for (Map.Entry<String, String> key : map.entrySet()) 
	            	{
                        if (!newMap.containsKey(key))
                        {
                           newMap.put(key.getKey(), " ");  
                        }
                    }
	            	// N_SKEP_AMOUNT is parsed as given, while N_RTN_PORT has its thousands
	            	// separators removed first. A missing or non-numeric value in either one fails
	            	// the parse and the whole call ends in ServiceException.
	            	skepAmt = YssD.addD(skepAmt, new BigDecimal(map.get("N_SKEP_AMOUNT")));
	            	rtnPort = YssD.addD(rtnPort, new BigDecimal(map.get("N_RTN_PORT").replaceAll(",", "")));
	            }
	            // The label goes in C_TD_CHAN_CODE_OS here, whereas the unit security summary puts
	            // its label in C_MKT_CODE.
	            newMap.put("C_TD_CHAN_CODE_OS","汇总:");  
	            // Share totals are shown without decimals and return totals with up to four.
	            // Example: N_RTN_PORT values 1,000.5 and 2.25 add up to 1002.75, shown as
	            // 1,002.75.
	            newMap.put("N_SKEP_AMOUNT", YssFun.formatNumber(skepAmt, "#,##0"));
	            newMap.put("N_RTN_PORT", YssFun.formatNumber(rtnPort, "#,##0.####"));  
	            // The row is appended to the group list held in the DAO's map, so the returned map
	            // carries the totals in place.
	            list.getValue().add(newMap);
	        }

	     } 
	     catch (Exception e) {
	         throw new com.brabelor.framework.api.service.ServiceException(e);
	     }

	     return etfUnitSecBookList;
	}

	@Override
	public String queryBook(String portCode, String beginDate) {
		// Calls the DAO directly, without the try block the other queries use, so whatever the DAO
		// throws reaches the caller unchanged.
		return this.serviceDao.queryBook(portCode, beginDate);
	}
}
