package com.brabelor.data.ac.cashbrowph.dao;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.pub.util.CashTool;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.FundTransSet;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashBrowPhDao extends GeneralDao{

	

	/**
	 * Returns null when the query yields no rows. Otherwise it returns [code→item, parent→child
	 * codes, child codes, top-level codes]. Items whose parent is "[root]" or "QSZJ" count as top
	 * level and are not entered in the parent map.
	 */
	private Object[] getMainDate(String portCode,String sumType,String appScope) throws YssException{
		String querySql = "";	//查询SQL
		ResultSet rs = null;	//查询结果集
		CashItemQuery cashItem = null;		//科目信息BEAN
		HashMap<String,ArrayList<String>> markMap = new HashMap<String,ArrayList<String>>();			//上级科目对应的子科目代码
		HashMap<String,CashItem> benMap = new HashMap<String,CashItem>();					//科目代码为KEY的科目信息BEAN
		ArrayList<String> subList = new ArrayList<String>();	//存放非一级科目代码
		ArrayList<String> paraList = new ArrayList<String>();	//存放一级科目  QSZJ和[root]
		Object[] obj = null;			//返回的分录信息
		ArrayList<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		try{
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver,cashItemSqlBuilder);//范型
			conn = loadNewConnection();
			// sumType "1" selects business classification items. Any other value, including null,
			// selects the other classification.
			String type = "1".equals(sumType)?"YWFL":"LXFL";
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql();
			pstmt = conn.prepareStatement(querySql);
			// The builder's SQL uses portCode and appScope twice. Keep this binding order in step
			// with getTreeViewListByPortCodeSql.
			pstmt.setString(1, portCode);
			pstmt.setString(2, type);
			pstmt.setString(3, appScope);
			pstmt.setString(4, portCode);
			pstmt.setString(5, appScope);
			rs = pstmt.executeQuery();
			while(rs.next()){
				if(obj == null){
					obj = new Object[4];
				}
				cashItem = (CashItemQuery)rsTools.ResultToBeanGeneric(rs, CashItemQuery.class);
				cashItem.setC_CA_CODE(rs.getString("C_CA_CODE"));
				cashItem.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				cashItem.setC_DV_APP_SCOPE(rs.getString("C_DV_APP_SCOPE"));
				
				// Duplicate item codes overwrite earlier entries here, but are still added again
				// to the lists below.
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				if("[root]".equals(cashItem.getC_CASH_ITEM_P()) || "QSZJ".equals(cashItem.getC_CASH_ITEM_P())){
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
					continue;
				}else{
					subList.add(cashItem.getC_CASH_ITEM_CODE());
				}
				if(markMap.containsKey(cashItem.getC_CASH_ITEM_P())){
					markMap.get(cashItem.getC_CASH_ITEM_P()).add(cashItem.getC_CASH_ITEM_CODE());
				}else{
					list = new ArrayList<String>();
					list.add(cashItem.getC_CASH_ITEM_CODE());
					markMap.put(cashItem.getC_CASH_ITEM_P(),list);
				}	
			}
			if(obj != null){
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
			return obj;
		}catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Opens its own connection for each call and releases it even on failure.
	 */
	private HashMap<String, Double> getCashDate(String portCode,
			String begDate, String endDate, String curyCond,
			CashItemQuery benCASHITEM,boolean isDxsfcg) throws YssException {
		String queryCond = "";	//查询条件
		HashMap<String,Double> ereryMap = new HashMap<String,Double>();	//单个科目汇总
		Connection conn = null;
		try{
			conn = loadNewConnection();
			// The date type selects the data source. Two TRADE item codes and two tax item codes
			// have their own loaders. An item matching none of the branches yields an empty map.
			if("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				String[] queryConds = CashTool.getQueryCond(benCASHITEM); //查询条件
				if("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())){	//存放于银行间市场
					ereryMap = CashTool.getCKTZData(portCode,begDate,endDate,curyCond,conn,queryConds);	
				}else if("CN_HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "CN_HGJY_ZHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
					ereryMap = CashTool.getCnHgjyDqData(portCode,begDate,endDate,curyCond,conn,queryConds,isDxsfcg); //查询回购到期数据
				}else{
					ereryMap = CashTool.getTradeData(portCode,begDate,endDate,curyCond,conn,queryConds); //查询库存股票 持有期收益等科目
				}
			}else if("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())){
					// This branch passes an empty condition string, unlike the TAXS branch below,
					// which builds one from the item code.
					ereryMap = CashTool.getTAXSSHData(portCode,begDate,endDate,curyCond,conn,queryCond);				
			}else if("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = CashTool.getTAXSData(portCode,begDate,endDate,curyCond,conn,queryCond);				
			}else if("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())){
				//时间类型为ZJHB的都要从交易数据取数
				if("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())){	//融资融券买入
					ereryMap = CashTool.getZjhbBuyTradeData(portCode,begDate,endDate,curyCond,conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}else{
					ereryMap = CashTool.getZjhbSellTradeData(portCode,begDate,endDate,curyCond,conn,benCASHITEM.getC_CASH_ITEM_CODE());
				}
			}
		}catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		}finally{
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * True when the portfolio carries the ASS_ZCGLJH_DXSFCG asset attribute. The caller owns conn,
	 * so only the statement and result set are closed here.
	 */
	private boolean isDxSfcg(String portCode,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isSfcg = false;
		try{
			String sql = " SELECT 1 from T_P_AB_PORT_PD WHERE C_PORT_CODE = ? AND C_ASSETS_CODE = 'ASS_ZCGLJH_DXSFCG' ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				isSfcg = true;
			}
		}catch(Exception e){
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return isSfcg;
	}
	
	private String getSettMode(String portCode,java.util.Date actDate,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Defaults to ZJJSFS_ZBJS when no checked setting covers actDate. MAX returns a single row
		// with NULL in that case, which the null check below handles.
		String settMode = "ZJJSFS_ZBJS";
		try{
			String sql = " SELECT MAX(C_DV_SETT_MODE) C_DV_SETT_MODE FROM V_P_CO_CASH_SETT " +
						"WHERE C_SEC_VAR_CODE = 'JJ_KFS_ETF' " +
						"AND C_MKT_CODE = 'XSHE' " +
						"AND C_BUSI_TYPE = 'ZJHH_ZQJS' " +
						"AND N_CHECK_STATE = 1 " +
						"AND C_DV_SETT_MODE IN ('ZJJSFS_ZBJS','ZJJSFS_JMCJE') " +
						"AND ? BETWEEN D_BEGIN AND D_END " +
						"AND C_PORT_CODE = ? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setDate(1, YssFun.toSqlDate(actDate));
			pstmt.setString(2, portCode);
			rs = pstmt.executeQuery();
			if(rs.next() && rs.getString("C_DV_SETT_MODE") != null){
				settMode = rs.getString("C_DV_SETT_MODE");
			}
		}catch(Exception e){
			throw new DataAccessException("查询数据出错", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		return settMode;
	}
	
	/**
	 * Sums zjhhMap amounts for the item's markets and accounts. Both lists are '|'-separated. An
	 * empty market list means every market, and an empty account list means every account in each
	 * chosen market. Codes absent from the map add nothing, so the result is 0 when nothing
	 * matches.
	 */
	private double getCashItemData(CashItemQuery cashItem,HashMap<String,HashMap<String,Double>> zjhhMap){
		double result = 0;
		//判断市场是否为空  分别进入不同方法
		String mktCodes = cashItem.getC_MKT_CODE();
		String caCodes = cashItem.getC_CA_CODE();
		if(StringUtil.IsNullOrEmptyT(mktCodes)){	//若市场为空 遍历全部市场  查找银行间市场等科目
			for(Map.Entry<String, HashMap<String, Double>> mktPair:zjhhMap.entrySet()){	//遍历市场
				if(StringUtil.IsNullOrEmptyT(caCodes)){
					for(Map.Entry<String, Double> caPair:mktPair.getValue().entrySet()){
						result = result + caPair.getValue();
					}
				}else{
					for(String caCode:caCodes.split("\\|")){
						if(mktPair.getValue().containsKey(caCode)){
							result = result + mktPair.getValue().get(caCode);
						}
					}
				}
			}
		}else{	//市场不为空  查询市场对应值
			for(String mktCode:mktCodes.split("\\|")){
				if(zjhhMap.containsKey(mktCode)){
					HashMap<String, Double> caMap = zjhhMap.get(mktCode);
					if(StringUtil.IsNullOrEmptyT(caCodes)){
						for(Map.Entry<String, Double> caPair:caMap.entrySet()){	//市场不为空的银行间市场不用区分
							result = result + caPair.getValue();
						}
					}else{
						for(String caCode:caCodes.split("\\|")){
							if(caMap.containsKey(caCode)){
								result = result + caMap.get(caCode);
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	private List<FundTransSet> queryFundTransSettings(String port, Date accDate, Connection conn) throws Exception {
        //获得资金划拨设置.
        List<FundTransSet> pojoList = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            pojoList = new ArrayList<FundTransSet>();
            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END AND C_BUSI_TYPE='ZJHH_ZQJS' ");
            bufSql.append(" AND A.N_CHECK_STATE = 1 ORDER BY C_SEC_VAR_CODE ASC");
            Object[] sqlParams = new Object[] { port, accDate };
            pojoList = QueryRunner.query(
                conn, bufSql.toString(), sqlParams,
                new FundTransSetSqlBuilder(), FundTransSet.class);

            return pojoList;
        } catch (Exception e) {
            throw e;
        }
	}
	
    /**
     * 按资金划拨设置汇总各交收日期的业务数据，KEY为"科目~日期"，值为市场到划入账户金额的映射
     */
    private HashMap<String,HashMap<String,HashMap<String,Double>>>getZjhhData(String port,Date beginDate,
    		int dateDiff, String curyCode,Connection conn) throws Exception{
        HashMap<String,HashMap<String,HashMap<String,Double>>> cashMap = new HashMap<String,HashMap<String,HashMap<String,Double>>>();
        try {
            java.util.Date tradeSettDate; //交收日期对应的交易日期
            java.util.Date settDate;//交收日期
            
            // Settings are read once, as of beginDate, and applied to every day in the range. A
            // setting whose validity ends inside the range still applies to the later days.
            List<FundTransSet> settList=this.queryFundTransSettings(port,beginDate ,conn);
            settList = buildSettSevVarCond(settList);
            
            //获取到交收设置数据，开始遍历，获取交收日期寻找交易数据，即按照交收方式汇总成要的格式
            if (settList != null && !settList.isEmpty()) {
                for (FundTransSet fundSett : settList) {
                    // An empty market code becomes null so HolidaysAide picks the calendar it uses
                    // when no market is given.
                    String market = (StringUtil.IsNullOrEmptyT(fundSett.getC_MKT_CODE())) ? null : fundSett.getC_MKT_CODE();
                    String holidaysCode = HolidaysAide.getHolidaysCode(market);



                    // The loop bound is inclusive: dateDiff = 0 processes only beginDate, and
                    // dateDiff = 2 processes three days.
                    for (int i = 0; i <= dateDiff; i++) {
                        //获取到实际交收日期
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(YssFun.addDay(beginDate, i));
                        settDate = calendar.getTime();

                        tradeSettDate = calendar.getTime();
                        //法定假日不发生交易
                        if (HolidaysAide.isHoliday(tradeSettDate,holidaysCode)) {
                            continue;
                        }
                        
                        if (fundSett.getN_SETT() != 0) { //在节假日顺延中，D+N取得是交收日对应的交易日期（交收滞后则是往前推N个工作日,若是往后顺延则是取N个工作日），这里取的是交收日在当前日期之后
                            // For D+N settlement the trade date is found by stepping back N
                            // working days from the settlement date. For example, with N_SETT = 1,
                            // a Monday settlement maps to the preceding Friday trade, skipping the
                            // weekend.
                            tradeSettDate = HolidaysAide.getTargetDateOnHoliday(tradeSettDate, holidaysCode, - (fundSett.getN_SETT()), "DATETYPE_WORK");
                        }

                        //根据交易时依照法定假期推算出，交收日期对应的交易日期（交收日期倒推N个工作日，交易日期变为节假日要往前顺延），取出这一天的数据
                        HashMap<String,HashMap<String,Double>> map = getTradesBySet(fundSett, curyCode,beginDate,tradeSettDate,conn);
                        
                        //汇总业务数据
						if (map == null || map.isEmpty()) {
							continue;
						}
						for(Map.Entry<String, HashMap<String, Double>> itemPair:map.entrySet()){
							//科目
							for(Map.Entry<String, Double> mktPair:itemPair.getValue().entrySet()){
								//市场
								String itemDateKey=itemPair.getKey()+"~"+YssFun.formatDate(settDate,"yyyy-MM-dd");
								HashMap<String,HashMap<String,Double>> itemDateMap = null;
                                if(cashMap.containsKey(itemDateKey)){
                                	itemDateMap = cashMap.get(itemDateKey);
                                }else{
                                	itemDateMap = new HashMap<String,HashMap<String,Double>>();
                                	cashMap.put(itemDateKey, itemDateMap);
                                }
                                //市场Map
                                HashMap<String,Double> mktMap = null;
                                if(itemDateMap.containsKey(mktPair.getKey())){
                                	mktMap = itemDateMap.get(mktPair.getKey());
                                }else{
                                	mktMap = new HashMap<String,Double>();
                                	itemDateMap.put(mktPair.getKey(), mktMap);
                                }
                                //保证金划入账户
                                Double tmpMoney = 0.0;
                                if(mktMap.containsKey(fundSett.getC_CA_CODE_BAIL())){
                                	tmpMoney = mktMap.get(fundSett.getC_CA_CODE_BAIL());
                                }
                                // All markets for one setting are accumulated under that setting's
                                // bail account. Several settings sharing a bail account add into
                                // the same entry rather than overwrite it.
                                mktMap.put(fundSett.getC_CA_CODE_BAIL(), tmpMoney+mktPair.getValue());
							}
						}

                    }//end for dateDIFF

                }//end for fundTransSet
            }
        } catch (Exception e) {
            throw e;
        }
          
        return cashMap;
    }
    
	private HashMap<String,HashMap<String,Double>> getTradesBySet(FundTransSet fundSett,String curyCode,
    		java.util.Date tradeDate,java.util.Date dueDate,Connection conn) throws Exception{
		HashMap<String,HashMap<String,Double>> map=new HashMap<String,HashMap<String,Double>>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		try{
			
			String Sql=new CashBrowPhSqlBuilder().getTradesSql(fundSett.getC_SEC_VAR_CODE());
			pst = conn.prepareStatement(Sql);
			int index=1;

			// The statement built for the security variety repeats one group of five parameters
			// four times, in this order: currency, settlement account, portfolio, due date, trade
			// date. Changing the SQL's placeholder layout requires changing this loop's count and
			// order together.
			for(int i=0;i<4;i++){
				pst.setString(index++, curyCode);
				pst.setString(index++, fundSett.getC_CA_CODE_SETT());
				pst.setString(index++, fundSett.getC_PORT_CODE());
				pst.setDate(index++, YssFun.toSqlDate(dueDate));
				pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			}
			rs=pst.executeQuery();
			while(rs.next()){
				String mktCode=rs.getString("C_MKT_CODE");
				String itemCode=rs.getString("C_CASH_ITEM_CODE");
				Double money=rs.getDouble("N_SETT_MONEY_DUE");
				HashMap<String,Double> itemMap=null;
				if(map.containsKey(itemCode)){
					itemMap=map.get(itemCode);
				}else{
					itemMap=new HashMap<String,Double>();
					map.put(itemCode, itemMap);
				}
				Double tmpMoney=0d;
				if(itemMap.containsKey(mktCode)){
					tmpMoney=itemMap.get(mktCode);
				}
				itemMap.put(mktCode, tmpMoney+money);
				
				// Each row is counted twice: under its own item code and under a derived code with
				// suffix "_CN" for XSHG/XSHE or "_CW" for any other market. Callers can then ask
				// for on-exchange or off-exchange totals without re-querying. mktCode must not be
				// null here, or equals throws.
				String itemCodeEx=((!mktCode.equals("XSHG") && !mktCode.equals("XSHE"))?itemCode+"_CW":itemCode+"_CN");
				if(map.containsKey(itemCodeEx)){
					itemMap=map.get(itemCodeEx);
				}else{
					itemMap=new HashMap<String,Double>();
					map.put(itemCodeEx, itemMap);
				}
				tmpMoney=0d;
				if(itemMap.containsKey(mktCode)){
					tmpMoney=itemMap.get(mktCode);
				}
				itemMap.put(mktCode, tmpMoney+money);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return map;
	}

}
