package com.brabelor.data.ac.cashbrow.dao;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.CashBrow;
import dataservice.service.ICADataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CashBrowDao extends GeneralDao {
	/**
	 * 按现金账户构建头寸数据行
	 * @param portCodes ：组合代码
	 * @param dataList ：要构建的集合
	 * @param inallParamap ：按 "BUY/SELL-日期-账户" 存放的流出/流入金额
	 * @param fondLastDateCash ：按 "日期-账户" 存放的昨日日终头寸
	 * @param conn ： 连接
	 * @param holidays ：节假日群代码
	 * @param factDateDiff ：查询天数差
	 * @param beginDate ：开始日期
	 * @param buff ：拼接显示数据的缓冲
	 * @param dc ：现金账户数据服务
	 * @param it ：现金账户代码迭代器
	 * @throws YssException
	 * @throws SQLException 
	 */
	private void buildDatalist(String portCodes, List<BasePojo> dataList
			,HashMap<String,Double> inallParamap
			,HashMap<String,Double> fondLastDateCash
			,Connection conn,String holidays,int factDateDiff,Date beginDate,StringBuffer buff
			,ICADataService dc
			,Iterator it) throws YssException, SQLException{
		StringBuffer strBuff=new StringBuffer();
		String cashcount;
		String date;
		while(it.hasNext()){
			cashcount=(String)it.next();
			CashAcc acc=(CashAcc) dc.getDataByCode(cashcount);
			buff.append("C_CASH_ITEM_CODE~").append(acc.getC_CA_NAME()).append("\t");
			//根据查询日期天数+1，逐日构建表头
			for (int i = 0; i <= factDateDiff; i++) {
				Date date1=YssFun.addDay(beginDate,i );
				//判断是否为交易日
				if(HolidaysAide.isHoliday(date1, holidays)){
					continue;
				}
				date = YssFun.formatDate(date1, "yyyy-MM-dd");
				buff.append(date).append("~").append(" ").append("\t");
			}
			CashBrow cashBrowCash=new CashBrow();
			cashBrowCash.setShowData(buff.toString());
			cashBrowCash.setNodeCode("[root]-"+acc.getC_CA_NAME());
			cashBrowCash.setParentCode("[root]");
			cashBrowCash.setC_CASH_ITEM_CODE(acc.getC_CA_NAME());
			cashBrowCash.setC_DV_DATE_TYPE("");
			dataList.add(cashBrowCash);
			buff.setLength(0);
			String[] tc=new String[]{"昨日日终头寸","本日流出","本日流入","当日日终头寸"};;
			strBuff.append(" AND A.C_DV_ACC_TYPE='")
	        .append(StringUtil.IsNullOrEmpty(acc.getC_DV_ACC_TYPE()) ? " ": acc.getC_DV_ACC_TYPE())
	        .append("'");
	        strBuff.append("  AND A.C_CA_CODE= '")
	        .append(StringUtil.IsNullOrEmptyT(cashcount) ? " ":cashcount)
	        .append("'");
			double dr = AdmStockStats.statsActItemBalance(conn, portCodes, null,YssFun.addDay(beginDate, -1), "HBZJ", strBuff.toString()).
			getOrigMoney();
			//动态生成头
			for (String str : tc) {
				buff.append("C_CASH_ITEM_CODE~").append(str).append("\t");
				double lastBalance=0d;
				double netFlow=0d;
				for (int i = 0; i <= factDateDiff; i++) {
					if("昨日日终头寸".equals(str)){
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						Date datetemp=HolidaysAide.getTargetDateOnHoliday(date1,holidays, -1,"DATETYPE_WORK");
						String date2 = YssFun.formatDate(datetemp, "yyyy-MM-dd");
						if(inallParamap.get("BUY-"+date2+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date2+"-"+cashcount)!=null){
							netFlow=netFlow+(inallParamap.get("SELL-"+date2+"-"+cashcount)-inallParamap.get("BUY-"+date2+"-"+cashcount));
							lastBalance=netFlow+dr;
						}else if(inallParamap.get("BUY-"+date2+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date2+"-"+cashcount)==null){
							netFlow=netFlow+(-inallParamap.get("BUY-"+date2+"-"+cashcount));
							lastBalance=netFlow+dr;
						}else if(inallParamap.get("BUY-"+date2+"-"+cashcount)==null&&inallParamap.get("SELL-"+date2+"-"+cashcount)!=null){
							netFlow=netFlow+inallParamap.get("SELL-"+date2+"-"+cashcount);
							lastBalance=netFlow+dr;
						}else{
							lastBalance=netFlow+dr;
						}
						buff.append(YssFun.formatDate(date1, "yyyy-MM-dd")).append("~").append("0.00".equals(YssFun.formatNumber(lastBalance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(lastBalance, "#,##0.00"))?"--":YssFun.formatNumber(lastBalance,"#,##0.00")).append("\t");
						fondLastDateCash.put(date+"-"+cashcount, lastBalance);
					}else if("本日流出".equals(str)||"本日流入".equals(str)){
						double flow =0d;
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						String direction=("本日流出".equals(str))?"BUY":"SELL";
						if(inallParamap.get(direction+"-"+date+"-"+cashcount)!=null){
							flow = inallParamap.get(direction+"-"+date+"-"+cashcount);
						}
						buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(flow, "#,##0.00"))?"--":YssFun.formatNumber(flow,"#,##0.00")).append("\t");
					}else if("当日日终头寸".equals(str)){
						double blance =0d;
						Date date1=YssFun.addDay(beginDate,i);
						//判断是否为交易日
						if(HolidaysAide.isHoliday(date1, holidays)){
							continue;
						}
						date = YssFun.formatDate(date1, "yyyy-MM-dd");
						blance = null != fondLastDateCash.get(date+"-"+cashcount) ? fondLastDateCash.get(date+"-"+cashcount):0d;
						if(inallParamap.get("BUY-"+date+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date+"-"+cashcount)!=null){
							blance=inallParamap.get("SELL-"+date+"-"+cashcount)-inallParamap.get("BUY-"+date+"-"+cashcount)+blance;
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else if(inallParamap.get("BUY-"+date+"-"+cashcount)!=null&&inallParamap.get("SELL-"+date+"-"+cashcount)==null){
							blance=blance-inallParamap.get("BUY-"+date+"-"+cashcount);
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else if(inallParamap.get("BUY-"+date+"-"+cashcount)==null&&inallParamap.get("SELL-"+date+"-"+cashcount)!=null){
							blance=blance+inallParamap.get("SELL-"+date+"-"+cashcount);
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}else{
							buff.append(date).append("~").append("0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))||"-0.00".equals(YssFun.formatNumber(blance, "#,##0.00"))?"--":YssFun.formatNumber(blance,"#,##0.00")).append("\t");
						}
					}
				}
				cashBrowCash=new CashBrow();
				cashBrowCash.setShowData(buff.toString());
				cashBrowCash.setC_CASH_ITEM_CODE(str);
				cashBrowCash.setC_CASH_ITEM_P("");
				cashBrowCash.setNodeCode(str+"-"+acc.getC_CA_NAME());
				cashBrowCash.setParentCode("[root]-"+acc.getC_CA_NAME());
				cashBrowCash.setC_DV_DATE_TYPE("");
				dataList.add(cashBrowCash);
				buff.setLength(0);
				strBuff.setLength(0);
			}
		}

	} 


		public HashMap<String,Double> getAllDataSql(String portCodes, String begDate, Date endDate, String strcurrencys, String code,String[] cashCodes, Connection conn) throws Exception{
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			StringBuffer sqlBuff = new StringBuffer();
			HashMap<String,Double> maptemp =new HashMap<String,Double>();
			try {
				sqlBuff.append(" SELECT  SUM(N_SETT_MONEY_DUE) AS N_QUERY_MONEY, ");
				sqlBuff.append(" D_SETT_DUE as D_QUERY_TIME, ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE  from ( ");
				sqlBuff.append(" SELECT  N_SETT_MONEY_DUE , ");
				sqlBuff.append(" D_SETT_DUE , ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE  ");
				sqlBuff.append(" FROM T_D_AC_TRADE_IVT p  ");
				sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT_DUE ");
				sqlBuff.append(" WHERE   ");
				sqlBuff.append(" D_SETT_FIRST >=? ");
				sqlBuff.append(" AND  D_SETT_FIRST <=?");
				sqlBuff.append("  AND C_DV_ACC_TYPE='ACC_SAV'   ");
				sqlBuff.append(" AND p.C_PORT_CODE = ? ");
				if (!"ALL".equals(strcurrencys)) {
					sqlBuff.append(" AND p.C_DC_CODE IN( SELECT * FROM TABLE(?) )  ");
				}
				if(!"ALL".equals(cashCodes[0])){
					sqlBuff.append(" AND p.C_CA_CODE_SETT_DUE in( SELECT * FROM TABLE(?) )");
				}
				sqlBuff.append(" AND p.C_MKT_CODE IN('XSHG','XSHE') ");
				sqlBuff.append(" AND p.N_CHECK_STATE=1  ");
				if("HGJY_NHG_SQ".equals(code)){
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
				}else{
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
				}
				
				
				sqlBuff.append(" union all");
				sqlBuff.append(" SELECT  N_SETT_MONEY_DUE , ");
				sqlBuff.append(" D_SETT_DUE , ");
				sqlBuff.append(" C_CA_CODE_SETT_DUE   ");
				sqlBuff.append(" FROM T_D_AC_TRADE_IVT p  ");
				sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT_DUE ");
				sqlBuff.append(" WHERE   ");
				sqlBuff.append(" D_SETT_FACT >=? ");
				sqlBuff.append("  AND D_SETT_FACT <=? ");
				sqlBuff.append(" AND p.C_PORT_CODE = ? ");
				if (!"ALL".equals(strcurrencys)) {
					sqlBuff.append(" AND p.C_DC_CODE IN( SELECT * FROM TABLE(?) )  ");
				}
				if(!"ALL".equals(cashCodes[0])){
					sqlBuff.append(" AND p.C_CA_CODE_SETT_DUE IN( SELECT * FROM TABLE(?) )");
				}
				sqlBuff.append(" AND p.C_MKT_CODE IN('XCFE')");
				sqlBuff.append(" AND p.N_CHECK_STATE=1 ");
				if("HGJY_NHG_SQ".equals(code)){
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
				}else{
					sqlBuff.append("AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
				}
				sqlBuff.append(")");
				sqlBuff.append(" GROUP BY D_SETT_DUE ,C_CA_CODE_SETT_DUE  ORDER BY  D_SETT_DUE  asc ");
				pstmt = conn.prepareStatement(sqlBuff.toString());
				int index = 1;
				pstmt.setDate(index++, YssFun.toSqlDate(begDate));
				pstmt.setDate(index++, DbFun.sqlDate(endDate));
				pstmt.setString(index++, portCodes);
				if (!"ALL".equals(strcurrencys)) {
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(splitCurrencyCodes(strcurrencys), conn));
				}
				if(!"ALL".equals(cashCodes[0])){
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(cashCodes, conn));
				}
				pstmt.setDate(index++, YssFun.toSqlDate(begDate));
				pstmt.setDate(index++, DbFun.sqlDate(endDate));
				pstmt.setString(index++, portCodes);
				if (!"ALL".equals(strcurrencys)) {
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(splitCurrencyCodes(strcurrencys), conn));
				}
				if(!"ALL".equals(cashCodes[0])){
					pstmt.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(cashCodes, conn));
				}
				rs = pstmt.executeQuery();
				while(rs.next()){
					maptemp.put(YssFun.formatDate(rs.getDate("D_QUERY_TIME"), "yyyy-MM-dd")+"-"+rs.getString("C_CA_CODE")+"-"+code, rs.getDouble("N_QUERY_MONEY"));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pstmt);
				StringUtil.clearStringBuffer(sqlBuff);
			}
			return maptemp;
		}

		private String[] splitCurrencyCodes(String codes) {
			String[] parts = String.valueOf(codes).split(",");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].replace("'", "").trim();
			}
			return parts;
		}
}
