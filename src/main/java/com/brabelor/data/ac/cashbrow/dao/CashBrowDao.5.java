package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import dataservice.comm.pojo.FundTransSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class CashBrowDao  extends GeneralDao{

	/**
	 * 按交易日期和现金账户汇总交易结算款
	 */
	public HashMap<String, Double> payAcount(String portCode, String begDate, Date endDate,
			String curyCond, String code, String[] cashArray, Connection conn)
			throws Exception {
		HashMap<String, Double> maptemp = new HashMap<String, Double>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuff = new StringBuffer();
		try {
			sqlBuff.append(" SELECT  SUM(").append("SZLX_FK".equals(code) ? "N_MONEY_PAY )" : " N_MONEY_ACC)").append(
					" AS N_QUERY_MONEY, ");
			sqlBuff.append(" p.D_TRADE as D_QUERY_TIME, ");
			sqlBuff.append(" p.C_CA_CODE ");
			sqlBuff.append("  FROM ");
			sqlBuff.append(" T_D_AC_TRADE_SETT p ");
			sqlBuff.append(" LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= p.C_CA_CODE");
			sqlBuff.append("  WHERE  C_DV_SZ_TYPE IN( select * from table(?) ) ");
			sqlBuff.append("  AND p.C_PORT_CODE = ? ");
			sqlBuff.append("  AND   p.D_TRADE >=? ");
			sqlBuff.append("  AND   p.D_TRADE <=? ");
			sqlBuff.append("  AND T.C_DV_ACC_TYPE='ACC_SAV' ");
			if (!"ALL".equals(curyCond)) {
				sqlBuff.append(" AND p.C_DC_CODE IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashArray[0])) {
				sqlBuff.append(" AND p.C_CA_CODE IN( select * from table(?) )");
			}
			sqlBuff.append(" GROUP BY p.D_TRADE ,p.C_CA_CODE  ORDER BY  D_QUERY_TIME  asc ");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			int index = 1;
			pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(code.split("','"), conn));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(begDate));
			pstmt.setDate(index++, DbFun.sqlDate(endDate));
			if (!"ALL".equals(curyCond)) {
				pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCond.split("','"), conn));
			}
			if (!"ALL".equals(cashArray[0])) {
				pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashArray, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				maptemp.put(new StringBuilder(String.valueOf(YssFun.formatDate(rs.getDate("D_QUERY_TIME"), "yyyy-MM-dd")))
						.append("-").append(rs.getString("C_CA_CODE")).append("-").append(code).toString(), rs
						.getDouble("N_QUERY_MONEY"));
			}
			return maptemp;
		} catch (Exception e) {
			throw e;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(sqlBuff);
		}
	}
	
	/**用于获取交易数据
	 * @param fundSett
	 * @param curyCode
	 * @param tradeDate
	 * @param dueDate
	 * @param conn
	 * @return 按现金项目和市场汇总的结算金额
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, HashMap<String, Double>> getTradesBySet(FundTransSet fundSett,String curyCode, Date tradeDate, Date dueDate, Connection conn) throws Exception {
		HashMap<String, HashMap<String, Double>> map = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String Sql = new CashBrowSqlBuilder().getTradesSql(fundSett.getC_SEC_VAR_CODE());
			pst = conn.prepareStatement(Sql);
			
			int index = 1;
			for (int i = 0; i < 4; i++) {
				pst.setString(index++, curyCode);
				pst.setString(index++, fundSett.getC_CA_CODE_SETT());
				pst.setString(index++, fundSett.getC_PORT_CODE());
				pst.setDate(index++, YssFun.toSqlDate(dueDate));
				pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				String mktCode = rs.getString("C_MKT_CODE");
				String itemCode = rs.getString("C_CASH_ITEM_CODE");
				
				Double money = rs.getDouble("N_SETT_MONEY_DUE");
				HashMap<String, Double> itemMap = null;
				if (map.containsKey(itemCode)) {
					itemMap = (HashMap<String, Double>)map.get(itemCode);
				} else {
					itemMap = new HashMap<String, Double>();
					map.put(itemCode, itemMap);
				}
				
				Double tmpMoney = 0.0D;
				if (itemMap.containsKey(mktCode)) {
					tmpMoney = (Double)itemMap.get(mktCode);
				}
				itemMap.put(mktCode, Double.valueOf(tmpMoney.doubleValue() + money.doubleValue()));
				String itemCodeEx = !mktCode.equals("XSHG") && !mktCode.equals("XSHE") ? new StringBuilder(String.valueOf(itemCode)).append("_CW").toString() : new StringBuilder(String.valueOf(itemCode)).append("_CN").toString();
				if (map.containsKey(itemCodeEx)) {
					itemMap = (HashMap<String, Double>)map.get(itemCodeEx);
				} else {
					itemMap = new HashMap<String, Double>();
					map.put(itemCodeEx, itemMap);
				}
				
				tmpMoney = 0.0D;
				if (itemMap.containsKey(mktCode)) {
					tmpMoney = (Double)itemMap.get(mktCode);
				}
				itemMap.put(mktCode, Double.valueOf(tmpMoney.doubleValue() + money.doubleValue()));
			}
			return map;
		} catch (Exception e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/** 根据资金划转设置组成SQL语句中的证券品种条件
	 */
	private List<FundTransSet> buildSettSevVarCond(List<FundTransSet> fundTransferSettings) {
		
		// 若查找不到结算设置数据，则直接返回
		if(fundTransferSettings == null) return fundTransferSettings;
		
		HashMap<String, FundTransSet> tempMap = new HashMap<String, FundTransSet>();
		List<FundTransSet> modifiedSetList = new ArrayList<FundTransSet>();
		String uniqueCond = "";
		
		// 分析设置表中的数据
		for (FundTransSet fundTransSet : fundTransferSettings) {
			// 仅业务类型为证券交收时处理证券品种条件
			if (fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZQJS)) {
				// 证券品种长度大于2且不为HG_ZYS_GP时，只截取前两位
				String secVar = fundTransSet.getC_SEC_VAR_CODE();
				if ((fundTransSet.getC_SEC_VAR_CODE().length() > 2) && !"HG_ZYS_GP".equals(secVar)) {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
				}
				if (!"HG_ZYS_GP".equals(secVar)) {
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE() +
					fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() +
					fundTransSet.getC_DT_CODE() + fundTransSet.getC_DV_TYPE_SUB() + secVar;
				} else {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE() +
					fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() + 
					// 交易状态和委托种类按空值拼接
					VocabularyConsts.Blank + VocabularyConsts.Blank +
					// 证券品种需要截位
					secVar;
				}
				
				// 当存在此业务查询条件涵盖范围较广时，则需要将其它如证券品种明细的条件修正。
				if (tempMap.containsKey(uniqueCond)) {
					FundTransSet tempSet = (FundTransSet) tempMap.get(uniqueCond);
					// 原业务查询条件涵盖范围较大时，需将其从列表中去除并加上排除条件
					if((tempSet.getC_SEC_VAR_CODE().contains("<>") && 2 < fundTransSet.getC_SEC_VAR_CODE().length()) 
						|| (2 == tempSet.getC_SEC_VAR_CODE().length() && 2 < fundTransSet.getC_SEC_VAR_CODE().length()
						&& fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE())) 
						|| ((tempSet.getC_SEC_VAR_CODE().contains("'") 
								&& 5 == tempSet.getC_SEC_VAR_CODE().length() && fundTransSet.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE().substring(1, 3))))) {
						modifiedSetList.remove(tempSet);
						if (tempSet.getC_SEC_VAR_CODE().contains("'")) {
							tempSet.setC_SEC_VAR_CODE(new StringBuilder(String.valueOf(tempSet.getC_SEC_VAR_CODE())).append(" AND C_SEC_VAR_CODE <> '").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}else
						{
							tempSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(tempSet.getC_SEC_VAR_CODE()).append("%' AND C_SEC_VAR_CODE <> '").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}
						modifiedSetList.add(tempSet);
						if(!"HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE())) {
							fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						} else {
							fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("'").toString());
						}
					}
					modifiedSetList.add(fundTransSet);
				} else {
					fundTransSet.setC_SEC_VAR_CODE(new StringBuilder("'").append(fundTransSet.getC_SEC_VAR_CODE()).append("%'").toString());
					// 记入tempMap，以便后续同条件的设置修正此值
					tempMap.put(uniqueCond, fundTransSet);
					modifiedSetList.add(fundTransSet);
				}
			} else {
				modifiedSetList.add(fundTransSet);
			}
 		}
		
		return modifiedSetList;
	}
	
	/*
	 * 按结算日期和结算账户汇总卖出结算金额，TAXS_SH时加上XSL_SHF费用
	 */
	public HashMap<String, Double> getTaxsSHData(String portCode, String begDate,
			Date endDate, String curyCond, Connection conn, String[] cashArry,
			String c_CASH_ITEM_CODE, String code) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buff = new StringBuffer();
		
		try {
			buff.append("select sum(N_SETT_MONEY ").append("TAXS_SH".equals(c_CASH_ITEM_CODE)?" +nvl(f.xssrx,0) )":")").append("  AS MONEYINALL,D_SETT,C_CA_CODE_SETT FROM T_D_AC_SELL_TA  p    LEFT JOIN  T_P_BI_CASH_ACC T  ON T.C_CA_CODE= C_CA_CODE_SETT  ");
				if("TAXS_SH".equals(c_CASH_ITEM_CODE)){
					buff.append(" left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   ");
					buff.append("  where c_fee_code in ('XSL_SHF')   ");
					buff.append("  group by c_iden_rela    ) f  on f.c_iden_rela=p.c_iden   ");
				}
			buff.append(" WHERE  D_SETT >= ? AND D_SETT  <= ? AND p.C_PORT_CODE = ? ");
			// 只取已审核的数据
			buff.append(" AND p.N_CHECK_STATE=1 ");
			if (!"ALL".equals(curyCond)) {
				buff.append(" AND t.c_DC_code IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashArry[0])) {
				buff.append(" AND p.C_CA_CODE_SETT IN( select * from table(?) )");
			}
			buff.append(code);
			buff.append(" GROUP BY D_SETT,C_CA_CODE_SETT");
			
			int index = 1;
			pst = conn.prepareStatement(buff.toString());
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			if (!"ALL".equals(curyCond)) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCond.split("','"), conn));
			}
			if (!"ALL".equals(cashArry[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashArry, conn));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(new StringBuilder(String.valueOf(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd"))).append("-").append(rs.getString("C_CA_CODE_SETT")).append("-").append(c_CASH_ITEM_CODE).toString(), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
	
	/**
	 * 获取库存资金
	 *
	 * @param portCode
	 * @param begdate
	 * @param enddate
	 * @param treeset
	 * @param conn
	 * @return 加入了现金账户代码的treeset
	 * @throws Exception
	 */
	public TreeSet getKcAcount(String portCode, String begdate, String enddate, TreeSet treeset, Connection conn, String[] curyCode, String[] cashcode)
			throws Exception {
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			buffer.append("  SELECT DISTINCT C_CA_CODE FROM T_D_AI_STOCK K   ");
			buffer.append("   WHERE K.C_PORT_CODE=?  and k.D_STOCK>? AND K.D_STOCK<=? AND C_DAI_CODE='HBZJ' ");
			buffer.append(" and C_DV_ACC_TYPE='ACC_SAV' ");
			// 参数未选ALL时，按币种和现金账户过滤
			if (!"ALL".equals(curyCode[0])) {
				buffer.append(" AND c_DC_code IN( select * from table(?) )  ");
			}
			if (!"ALL".equals(cashcode[0])) {
				buffer.append(" AND C_CA_CODE IN( select * from table(?) )");
			}
			
			int index = 1;
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(begdate));
			pst.setDate(index++, YssFun.toSqlDate(enddate));
			if (!"ALL".equals(curyCode[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(curyCode, conn));
			}
			if (!"ALL".equals(cashcode[0])) {
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(cashcode, conn));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				treeset.add(rs.getString("C_CA_CODE"));
			}
			return treeset;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}
}
