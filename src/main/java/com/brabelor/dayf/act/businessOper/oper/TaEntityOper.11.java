package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaEntityOper extends AbEntityOper {
	/**
	 * Builds one entity per cash coupon relation row for the current port whose ex-rights date
	 * equals the accounting date. Each coupon can yield several entities, one per related class,
	 * and each keeps its own class code. Returns null, not an empty list, when no row matches.
	 */
	public List<TaEntity> getZxcpdfdxByFprSszb() throws Exception{
		List<TaEntity> entityList = null;
        TaEntity taPojo = null;
        Date fpr;
        Date cqr;
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        String sql = "select a.c_iden,"
					+ "a.C_PORT_CODE, "
					+ "b.c_port_cls_code,"
					+ "'TAXS_ZXCPDFDX' AS C_DT_CODE,"
					+ "'CNY' AS C_DC_CODE,"
					+ "a.N_FEE_TRANSFER, "
					+ "B.N_CASH,"
					+ "\n       B.N_CASH_COUPON,"
					+ "B.N_ACTUAL_TRANSFER,"
					+ "B.N_COMMISSION_FEE,"
					+ "B.N_COMMISSION_FEE,"
					+ "case when  b.n_iscontain_cash_over =0 then 0 else a.n_cash_over end n_cash_over,"
					+ "D_DISTRIBUTION,"
					+ "D_EX_RIGHTS,"
					+ "D_ARRIVAL"
					+ "\n  from T_P_BI_CASH_COUPON a"
					+ "\n  left join T_P_BI_CASH_COUPON_RELA b"
					+ "\n    on a.c_iden = b.c_iden_rela"
					+ "\n where a.c_port_code = ? and a.d_ex_rights = ?"
					+ "\n order by c_iden asc";
        try {
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while(rs.next()){
                if (entityList == null){
                    entityList = new ArrayList<>();
                }
                taPojo = new TaEntity();
                fpr = rs.getDate("D_DISTRIBUTION");
                cqr = rs.getDate("D_EX_RIGHTS");
                // A distribution date after the ex-rights date marks the entity with HbjjZc; the
                // same day or earlier marks it with Hbjj. The two branches together cover every
                // row, so no row is skipped.
                if(DateUtil.dayDiff(cqr, fpr) < 0){
                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
                    taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                    taPojo.setAccDate(accDate);
                    taPojo.setAccType("TAXS");
                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
                	taPojo.setSellMode("TD");
                	taPojo.setCury(rs.getString("C_DC_CODE"));
                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
                    taPojo.setHbjjZc(true);
                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
                    
                    // The cash-over amount is kept as a BigDecimal in the amount field, unlike the
                    // other money fields, which are converted to double.
                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));
                    
                    entityList.add(taPojo);
                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
                	taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
                	taPojo.setAccDate(accDate);
                	taPojo.setAccType("TAXS");
                	taPojo.setSellMode("TD");
                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
                	taPojo.setCury(rs.getString("C_DC_CODE"));
                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
                	taPojo.setHbjj(true);
                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
                	
                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));
                    
                	entityList.add(taPojo);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return entityList;
    }

	 /**
	  * Same mapping as above, except that relation rows are first summed per coupon, so each
	  * checked coupon gives one entity with no class code. Rows are selected by ex-rights date.
	  */
	 public List<TaEntity> getZxcpdfdxByCqr() throws Exception{
	        List<TaEntity> entityList = null;
	        TaEntity taPojo = null;
	        Date fpr;
	        Date cqr;
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        String sql = "SELECT 0  AS ID,"
	                + " C_PORT_CODE,"
	                + " 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
	                + "'CNY'AS C_DC_CODE,"
	                + " N_FEE_TRANSFER,"
	                + "B.N_CASH_SUM   AS N_CASH,"
	                + "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
	                + " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
	                + "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
	                + "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
	                + "D_DISTRIBUTION,"
	                + "D_EX_RIGHTS,"
	                + "D_ARRIVAL"
	                + "  FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
	                + " SUM(N_CASH) AS N_CASH_SUM,"
	                + " SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM,"
	                + "  SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
	                + "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM,"
	                + "  SUM("
	                + "CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN "
	                + "(SELECT N_CASH_OVER "
	                + "FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE "
	                + " 0 END) AS N_CASH_OVER_SUM   "
	                + "FROM T_P_BI_CASH_COUPON_RELA "
	                + " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
	                + " WHERE A.N_CHECK_STATE = 1 "
	                + " AND A.C_PORT_CODE = ? "
	                + " AND A.D_EX_RIGHTS = ? "
	                + " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";
	        try {
	            pst = getDbConn().prepareStatement(sql);
	            pst.setString(1, port);
	            pst.setDate(2, YssFun.toSqlDate(accDate));
	            rs = pst.executeQuery();
	            while(rs.next()){
	                if (entityList == null){
	                    entityList = new ArrayList<>();
	                }
	                taPojo = new TaEntity();
	                fpr = rs.getDate("D_DISTRIBUTION");
	                cqr = rs.getDate("D_EX_RIGHTS");
	                // The branch rule matches the one above: HbjjZc only when the distribution
	                // date is later than the ex-rights date.
	                if(DateUtil.dayDiff(cqr, fpr) < 0){
	                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                    taPojo.setAccDate(accDate);
	                    taPojo.setAccType("TAXS");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setSellMode("TD");
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                    taPojo.setHbjjZc(true);
	                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());


	                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                    entityList.add(taPojo);
	                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
	                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                	taPojo.setAccDate(accDate);
	                	taPojo.setAccType("TAXS");
	                	taPojo.setSellMode("TD");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                	taPojo.setHbjj(true);
	                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());


	                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                	entityList.add(taPojo);
	                }
	            }

	        } catch (Exception e) {
	            throw e;
	        } finally {
	            DBUtils.cleanUp(rs, pst);
	        }
	        return entityList;
	    }

	 /**
	  * Same summed query as the ex-rights version, but selected by arrival date instead. These
	  * entities get market code COTC and no sell mode.
	  */
	 public List<TaEntity> getZxcpdfdxByDfr() throws Exception{
		 List<TaEntity> entityList = null;
	        TaEntity taPojo = null;
	        Date fpr;
	        Date cqr;
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        String sql = "SELECT 0  AS ID,"
	                + " C_PORT_CODE,"
	                + " 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
	                + "'CNY'AS C_DC_CODE,"
	                + " N_FEE_TRANSFER,"
	                + "B.N_CASH_SUM   AS N_CASH,"
	                + "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
	                + " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
	                + "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
	                + "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
	                + "D_DISTRIBUTION,"
	                + "D_EX_RIGHTS,"
	                + "D_ARRIVAL"
	                + "  FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
	                + " SUM(N_CASH) AS N_CASH_SUM,"
	                + " SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM,"
	                + "  SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
	                + "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM,"
	                + "  SUM("
	                + "CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN "
	                + "(SELECT N_CASH_OVER "
	                + "FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE "
	                + " 0 END) AS N_CASH_OVER_SUM   "
	                + "FROM T_P_BI_CASH_COUPON_RELA "
	                + " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
	                + " WHERE A.N_CHECK_STATE = 1 "
	                + " AND A.C_PORT_CODE = ? "
	                + " AND A.D_ARRIVAL = ? "
	                + " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";
	        try {
	            pst = getDbConn().prepareStatement(sql);
	            pst.setString(1, port);
	            pst.setDate(2, YssFun.toSqlDate(accDate));
	            rs = pst.executeQuery();
	            while(rs.next()){
	                if (entityList == null){
	                    entityList = new ArrayList<>();
	                }
	                taPojo = new TaEntity();
	                fpr = rs.getDate("D_DISTRIBUTION");
	                cqr = rs.getDate("D_EX_RIGHTS");
	                // Here the ex-rights and distribution dates still choose the flag, even though
	                // rows are selected by arrival date.
	                if(DateUtil.dayDiff(cqr, fpr) < 0){
	                    taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                    taPojo.setAccDate(accDate);
	                    taPojo.setAccType("TAXS");
	                    taPojo.setMktCode("COTC");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                    taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                    taPojo.setHbjjZc(true);
	                    taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                    taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                    taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                    taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());

	                    taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                    entityList.add(taPojo);
	                } else if(DateUtil.dayDiff(cqr, fpr) >= 0){
	                	taPojo.setPortCode(rs.getString("C_PORT_CODE"));
	                	taPojo.setAccDate(accDate);
	                	taPojo.setAccType("TAXS");
	                	taPojo.setMktCode("COTC");
	                	taPojo.setTradeMode(rs.getString("C_DT_CODE"));
	                	taPojo.setCury(rs.getString("C_DC_CODE"));
	                	taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
	                	taPojo.setHbjj(true);
	                	taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
	                	taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
	                	taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
	                	taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());

	                	taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));

	                	entityList.add(taPojo);
	                }
	            }

	        } catch (Exception e) {
	            throw e;
	        } finally {
	            DBUtils.cleanUp(rs, pst);
	        }
	        return entityList;
	 }

	/**
     * 获取具体的业务类型分录实体
     */
    private List<TaEntity> acquireCXFJPDYWQzqj() throws Exception {
        List<TaEntity> list = null;
        PreparedStatement pst = null;
        ResultSet rs = null;		
        TaEntity taPojo = null;
        try {
            list = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            sb.append(" SELECT 0 AS ID, ");
            sb.append("        C_PORT_CLS_CODE, "); 
            sb.append("        C_DC_CODE, "); 
            // The sign of the net amount decides the business type; a net of exactly zero cannot
            // reach here because the outer WHERE drops it.
            sb.append("        CASE WHEN NVL(QZ_AMOUNT,0) - NVL(QJ_AMOUNT,0) > 0 THEN 'TAXS_QZ' ELSE 'TAXS_QJ' END AS C_DS_CODE, "); //任意时点：强增为正数、强减为负数
            sb.append("        C_CA_CODE_SETT, "); 
            sb.append("        ABS(NVL(QZ_AMOUNT,0) - NVL(QJ_AMOUNT,0)) AS N_SELL_AMOUNT, "); //併轨轧差后，成交数量一边为正数一边为负数，取绝对值
            sb.append("        0 AS N_SELL_MONEY, "); //成交金额始终为0
            sb.append("        0 AS N_INCOME, "); //已实现损益
            sb.append("        0 AS N_SETT_MONEY, "); 
            sb.append("        D_SELL "); 
            sb.append("   FROM (SELECT C_PORT_CLS_CODE, "); 
            sb.append("                C_DC_CODE, "); 
            sb.append("                C_CA_CODE_SETT, "); 
            //强增数量
            sb.append("                SUM(CASE ");
            sb.append("                      WHEN C_DS_CODE = 'TAXS_QZ' THEN ");
            sb.append("                       N_SELL_AMOUNT ");
            sb.append("                      ELSE ");
            sb.append("                       0 ");
            sb.append("                    END) AS QZ_AMOUNT, ");  
            //强减数量
            sb.append("                SUM(CASE ");
            sb.append("                      WHEN C_DS_CODE = 'TAXS_QJ' THEN ");
            sb.append("                       N_SELL_AMOUNT ");
            sb.append("                      ELSE ");
            sb.append("                       0 ");
            sb.append("                    END) AS QJ_AMOUNT, ");        
            // Several source rows merge into one group, so the latest trade date stands for the
            // whole group.
            sb.append("                    MAX(D_SELL) AS D_SELL ");
            sb.append("           FROM T_D_AC_SELL_TA ");
            sb.append("          WHERE C_PORT_CODE = ? "); 
            sb.append("            AND D_CONFIRM = ? "); 
            sb.append("            AND (C_DS_CODE = 'TAXS_QZ' OR C_DS_CODE = 'TAXS_QJ') "); 
            sb.append("            AND N_SELL_MONEY = 0 "); //成交金额为0，排除业务的影响
            sb.append("            AND N_CHECK_STATE = 1 "); 
            sb.append("          GROUP BY C_DC_CODE, "); 
            sb.append("                   C_PORT_CLS_CODE, "); 
            sb.append("                   C_CA_CODE_SETT) "); 
            // Groups whose increases and decreases cancel out are dropped, so every returned
            // amount is positive.
            sb.append(" WHERE NVL(QZ_AMOUNT,0) <> NVL(QJ_AMOUNT,0) "); 
            pst = getDbConn().prepareStatement(sb.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();        
            while (rs.next()) {
            	taPojo = new TaEntity();
            	// The common fields are filled first, and the fields set below overwrite any of
            	// the same ones.
            	super.setEntity(rs, taPojo);
            	taPojo.setSellDate(rs.getDate("D_SELL"));
            	taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
            	taPojo.setCury(rs.getString("C_DC_CODE"));
            	taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
            	taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
            	taPojo.setTotalIncome(rs.getDouble("N_INCOME"));
            	taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));          
            	taPojo.setCashAccount(rs.getString("C_CA_CODE_SETT"));
            	taPojo.setCaType(ActUtil.getCashAccountType(taPojo.getCashAccount()));
            	// The flag depends on the port, not on the row, so within one call every entry
            	// gets the same value.
            	if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)) {
            		taPojo.setHbjj(true);
            	}
            	// The sell mode is the net direction worked out in SQL, not the type of any single
            	// source row.
            	taPojo.setSellMode(rs.getString("C_DS_CODE"));			
                list.add(taPojo);
             }
        } catch (Exception e) {
            // The error is logged and then rethrown, so the caller still sees the failure.
            logger.log("查询创新分级配对业务强增强减流水时出错", e);
            throw e;
        } finally{
        	DBUtils.cleanUp(rs, pst);
        }
        return list;  
    }
    
    /**
     * 判断是否为创新分级配对业务
     */
    private boolean isCXFJPDYW(List<TaEntity> list) {
    	try {
        	if(list == null || list.size() <= 0 )return false;
        	if(!ActUtil.isClssPort(port) || ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB))return false;//非分级组合或CLS_HB类组合不需要考虑此业务
    		boolean hasFirstCls = false;
    		boolean hasAheadCls = false;
    		boolean hasCommoCls = false;
    		// Class levels come from the shared port class cache keyed by port and class code. Any
    		// exception here, including one from a class missing from the cache, is caught below
    		// and gives false.
    		PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
    		for(TaEntity pojo : list) {
    			PortCls portCls = portClsCache.getCacheByKey(portClsCache.getKey(pojo.getPortCode(),pojo.getClassPort()));
    			// Each entity counts toward at most one level; classes with other levels are
    			// ignored.
    			if("PCLC_FIRST".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasFirstCls = true;
    				continue;
    			}
    			if("PCLC_AHEAD".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasAheadCls = true;
    				continue;
    			}
    			if("PCLC_COMMO".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
    				hasCommoCls = true;
    				continue;
    			}
    		}
    		if(hasFirstCls && hasAheadCls && hasCommoCls && !checkSellMode(list)) {
    			return true;
    		}else{
    			return false;
    		}
		} catch (Exception e) {
			logger.log("判断是否为创新分级配对业务时出错", e);
		}
    	return false;
    }
}
