/*
 * Posts tail-difference adjustment vouchers that make the child ports of a parent port (the
 * UNIT_LAYER rows in T_P_AB_PORT whose C_PORT_CODE_P is the inherited port) agree with the
 * parent's own balances on accDate. adjustmentDifferential is the entry point. It clears the day's
 * earlier WCTZ rows, reads the checked PRO_ADJUST settings, and passes each matching item to
 * insetTempTab. insetTempTab uses getStockResultSet to find every attribute group where the
 * parent's balance differs from the sum of its children. It picks the receiving ports: a fixed
 * code, the parent, the largest holder from getPositionsLargest, or all children weighted by
 * getSubPortNetValueRatio. For each port it saves a main entry and an offset entry under a voucher
 * number from getMaxVoucherNum. Receiving ports collect in listPort, and after the commit each one
 * optionally gets syjzOper and then UpdateKm, all on the single connection from getDbConn().
 */
package com.brabelor.dayf.collect.businessOper;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.ZfjzEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.collect.control.service.impl.CollControlService;
import com.brabelor.fina.val.service.IUpdateValKm;
import com.brabelor.fina.val.service.impl.UpdateValKm;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 调尾处理
 * <p>
 * 汇集组合下母账与子账的尾差调整
 * </p>
 *
 */
public class AdjustableTail extends AbEntityOper {

    /**
     * Port codes that received at least one adjustment entry, filled by insetTempTab once per
     * difference row and port, so the same code can appear many times. It stays null until the
     * first entry is saved, and nothing in this class sets it back to null, so it keeps its
     * contents across calls on one instance.
     */
    ArrayList<String> listPort = null;

    //是否执行收益结转
    private boolean isHaveSyjz = false;
    public boolean isHaveSyjz() {
        return isHaveSyjz;
    }
    /**
     * Must be set before adjustmentDifferential runs; when true, each adjusted port gets syjzOper
     * before UpdateKm.
     */
    public void setHaveSyjz(boolean isHaveSyjz) {
        this.isHaveSyjz = isHaveSyjz;
    }

    /**
     * The port and accDate handed to the base class drive every query here, and getDbConn() must
     * return an open connection before any method of this class is called.
     */
    public AdjustableTail(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 按组合的调尾设置对传入的核算项目生成尾差调整凭证
     * @param items 核算项目
     * @return 最大凭证号
     * @throws Exception
     */
    public int adjustmentDifferential(ArrayList<String> items) throws Exception {

        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<String> tempItems = null;
        
        try {
        	// Auto-commit is switched off so that the delete, every entry saved by insetTempTab
        	// and insertActData are committed together, or undone together by the rollback in the
        	// catch block.
        	getDbConn().setAutoCommit(false);
        	
        	StringBuffer sqlBuffer = new StringBuffer();
        	
        	// With a null or empty item list nothing is deleted or generated, but insertActData,
        	// the commit and the listPort step still run, and the inherited maxVoucherNum is
        	// returned unchanged.
        	if(items != null && items.size() > 0){
            // Removes the WCTZ item rows already booked for accDate on the parent and on each of
            // its UNIT_LAYER children. A rerun for the same day therefore rebuilds the adjustments
            // instead of adding to them.
            sqlBuffer.append(" delete from t_d_ai_act_val a where a.c_dva_item_code = 'WCTZ' and a.d_chk_acc= ? ");
            sqlBuffer.append(" and (a.c_port_code = ? or a.c_port_code in (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE = 'UNIT_LAYER' AND C_PORT_CODE_P = ?)) ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            pst.setString(3, port);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            // Seeds maxVoucherNum from HjTwOper. If no item matches a setting, this is the value
            // returned. Otherwise insetTempTab overwrites it once per receiving port, so the
            // caller gets the number given to the last voucher written.
            HjTwOper hjtw = new HjTwOper(port,accDate);
            hjtw.setDbConn(getDbConn());
            maxVoucherNum = hjtw.getMaxVoucherNum();
            
            sqlBuffer.setLength(0);
            // Reads only checked (n_check_state = 1) PRO_ADJUST relations of this port. c_dv_para
            // is passed on as the receiving-port setting, c_dv_pret as the mode that DYNAMIC is
            // compared against, and c_dv_way as the adjustment way.
            sqlBuffer.append("select a.c_port_code,a.c_dv_pret,a.c_dv_para,b.c_item_code,b.c_dv_col_type,c_dv_way ");
            sqlBuffer.append(" from T_P_AO_COL_ITEM a,T_P_AO_COL_RELA b where a.n_check_state = 1 and a.c_col_code = b.c_col_code ");
            sqlBuffer.append(" and b.c_dv_col_type = 'PRO_ADJUST' and a.c_port_code = ? ");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();   
            boolean adjustWay = true;
            while(rs.next()){
            	adjustWay = true;
            	// Only HJTW_TZFS_FZTZZ turns adjustWay off. equals on the constant returns false
            	// for null, so a missing c_dv_way keeps the default of true.
            	if("HJTW_TZFS_FZTZZ".equals(rs.getString("c_dv_way"))){
            		adjustWay = false;
            	}
            	// Removes duplicates from the caller's own list in place, for example [A, B, A]
            	// becomes A and B. The HashSet does not keep the original order, and this step
            	// repeats for every setting row.
            	HashSet<String> set= new HashSet<String>(items); 
				items.clear();
				items.addAll(set);
				for(String item : items){
					// The comparison ignores case and the loop breaks on the first hit, so each
					// setting row triggers at most one insetTempTab call. The code passed on is
					// the configured spelling from the row, not the caller's.
					if(rs.getString("c_item_code").equalsIgnoreCase(item)){
						tempItems = new ArrayList<String>();
						tempItems.add(rs.getString("c_item_code"));
						insetTempTab(rs.getString("c_dv_para"),tempItems,adjustWay,rs.getString("c_dv_pret"));
						break;
					}
				}  
            }   
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        	}  
            
        	// Runs on the same connection before the commit, so its writes share the transaction
        	// with the entries saved above.
        	ActSave.insertActData(getDbConn());
            
            getDbConn().commit();
            getDbConn().setAutoCommit(true);
            
            // These steps run after the commit. A failure here is still logged and rethrown, but
            // the rollback cannot undo the vouchers that are already committed.
            if(listPort != null && listPort.size() > 0){
    			// Removes duplicate codes first, because insetTempTab adds a port once for every
    			// difference row it adjusts.
    			HashSet<String> hashSet= new HashSet<String>(listPort);    
            	listPort.clear();
            	listPort.addAll(hashSet);
            	
            	IUpdateValKm iUpdateKm = new UpdateValKm();
            	CollControlService ctl_coll = new CollControlService();
            	// The loop variable shadows the inherited port field, so both calls inside use
            	// each collected code rather than the parent port.
            	for(String port : listPort){
            		// Skips empty codes. The ZQTZ_GYBD pass in insetTempTab can register "" when
            		// getPositionsLargest finds no holder.
            		if(!"".equalsIgnoreCase(port)){
                		
                		//收益结转
                		if (isHaveSyjz) {
                			ctl_coll.syjzOper(port,accDate,getDbConn());
                		}
                		
                		
                		iUpdateKm.UpdateKm(port,accDate,"");
                	}
                }
            }
            
        } catch (Exception e) {

            // Every failure in the block is logged, the transaction is rolled back, and the
            // original exception is rethrown to the caller.
            logger.log("汇集调尾处理：调尾业务处理出错", e);
            getDbConn().rollback();
            throw e;
        } finally {

            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return maxVoucherNum;
    }   
    
    /**
     * Returns the child port holding the largest signed balance for the security key in stockCond.
     * It returns "" when stockCond is null or no child row is found. Only checked children with
     * D_BUILD <= accDate <= D_CLOSE are considered, and children whose product is in state PS5 or
     * PS6 with D_END on or before accDate are excluded.
     */
    private String getPositionsLargest(SecStatsCondition stockCond) throws SQLException, YssException {   
    	String strPort = "";
    	PreparedStatement pst = null;
        ResultSet rs = null;
        double douMoney = 0;
        int i = 1;
        Date lastStockDate = null;
        
        if(stockCond != null){
        	try{
        		// The balance is rebuilt as the stock snapshot at lastStockDate plus the entries
        		// dated after it up to accDate. When no snapshot exists, AdmStockStats supplies a
        		// fallback date.
        		lastStockDate = AdmStockStats.getLastStockDate(getDbConn(), port, accDate);

	            if (lastStockDate == null) {
	                lastStockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
	            }
        		
        		StringBuffer buff = new StringBuffer();
                // Three sources are unioned and summed per port and key: the snapshot signed by
                // N_FUND_WAY, and the T_ and R_ entry tables signed by N_WAY times N_FUND_WAY.
                buff.append("select NVL(SUM(N_PORT_MONEY),0) as N_PORT_MONEY,C_PORT_CODE from ( ");
                buff.append(" select C_PORT_CODE,N_PORT_MONEY*N_FUND_WAY as N_PORT_MONEY,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR, ");
                buff.append(" C_DV_INVEST_CLS,a.C_DAI_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DC_CODE ");
                // Snapshot rows whose year-month code ends in '00' are left out here, as in the
                // other snapshot queries of this class.
                buff.append(" from t_d_ai_stock a ,T_S_DAI_ITEM aa where substr(a.c_year_month,-2,2) <> '00' and a.c_dai_code = aa.c_dai_code and a.c_port_code in "); 
                buff.append(" (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE = 'UNIT_LAYER' ");
                buff.append(" AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? AND D_CLOSE >= ? ) ");
                buff.append(" and a.d_stock = ? and C_DTA_CODE = ? and C_DV_ISSUE_MODE = ? and C_DV_VAR_DUR = ? and C_DV_INVEST_CLS = ? ");
                buff.append(" and a.C_DAI_CODE = ? and C_SEC_CODE = ? and C_MKT_CODE = ? and C_SEC_VAR_CODE = ? and C_DC_CODE = ? ");
                buff.append(" union all ");
                buff.append(" select C_PORT_CODE,N_PORT_MONEY*N_WAY*N_FUND_WAY as N_PORT_MONEY,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR, ");
                buff.append(" C_DV_INVEST_CLS,b.C_DAI_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DC_CODE ");
                buff.append(" from t_d_ai_act_val b,T_S_DAI_ITEM bb where b.c_dai_code = bb.c_dai_code and b.c_port_code in "); 
                buff.append(" (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE = 'UNIT_LAYER' ");
                buff.append(" AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? AND D_CLOSE >= ? ) ");
                buff.append(" and b.d_chk_acc > ? and b.d_chk_acc <= ? and C_DTA_CODE = ? and C_DV_ISSUE_MODE = ? and C_DV_VAR_DUR = ? and C_DV_INVEST_CLS = ? ");
                buff.append(" and b.C_DAI_CODE = ? and C_SEC_CODE = ? and C_MKT_CODE = ? and C_SEC_VAR_CODE = ? and C_DC_CODE = ? ");
                buff.append(" union all ");
                buff.append(" select C_PORT_CODE,N_PORT_MONEY*N_WAY*N_FUND_WAY as N_PORT_MONEY,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR, ");
                buff.append(" C_DV_INVEST_CLS,c.C_DAI_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DC_CODE ");
                buff.append(" from r_d_ai_act_val c,T_S_DAI_ITEM cc where c.c_dai_code = cc.c_dai_code and c.c_port_code in  ");
                buff.append(" (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE = 'UNIT_LAYER' ");
                buff.append(" AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? AND D_CLOSE >= ? ) ");
                buff.append(" and c.d_chk_acc > ? and c.d_chk_acc <= ? and C_DTA_CODE = ? and C_DV_ISSUE_MODE = ? and C_DV_VAR_DUR = ? and C_DV_INVEST_CLS = ? ");
                buff.append(" and c.C_DAI_CODE = ? and C_SEC_CODE = ? and C_MKT_CODE = ? and C_SEC_VAR_CODE = ? and C_DC_CODE = ? ");
                buff.append(" ) ");
                // A port is excluded only when its product row is in state PS5 or PS6 and D_END is
                // on or before accDate; ports without a product row stay in.
                buff.append(" WHERE NOT EXISTS (SELECT 1 FROM T_L_PD_PRODUCT PD WHERE PD.C_PD_CODE = C_PORT_CODE AND ");
                buff.append("(PD.C_DV_PROD_STATE = 'PS5' OR PD.C_DV_PROD_STATE = 'PS6') AND PD.D_END <= ? )  ");
                buff.append("group by C_PORT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,C_DAI_CODE,C_SEC_CODE, ");
                buff.append(" C_MKT_CODE,C_SEC_VAR_CODE,C_DC_CODE ");
                
	            pst = getDbConn().prepareStatement(buff.toString());
	            
	            // Binding must follow the placeholders exactly. The snapshot part takes 3
	            // child-filter values, the snapshot date and the nine key values. Each entry part
	            // takes 3 child-filter values, the window start and end, and the nine keys. The
	            // last value is the product end date, 42 in total.
	            pst.setString(i++, port);	
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
	            
	            pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
	            pst.setString(i++, stockCond.getTradeAttribute());	    
	            pst.setString(i++, stockCond.getIssueMode());
	            pst.setString(i++, stockCond.getVarietyDue());
	            pst.setString(i++, stockCond.getInvestClass());
	            pst.setString(i++, stockCond.getAccountItem());
	            pst.setString(i++, stockCond.getSecCode());
	            pst.setString(i++, stockCond.getMarket());                
	            pst.setString(i++, stockCond.getSecVariety());	 
	            pst.setString(i++, stockCond.getCury());
	            
	            pst.setString(i++, port);	
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
	            
	            pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
                // Together with the line above it, this closes the entry window (lastStockDate,
                // accDate]: later than the snapshot and up to accDate inclusive.
                pst.setDate(i++, YssFun.toSqlDate(accDate));
	            pst.setString(i++, stockCond.getTradeAttribute());
	            pst.setString(i++, stockCond.getIssueMode());
	            pst.setString(i++, stockCond.getVarietyDue());
	            pst.setString(i++, stockCond.getInvestClass());
	            pst.setString(i++, stockCond.getAccountItem());
	            pst.setString(i++, stockCond.getSecCode());	                                
	            pst.setString(i++, stockCond.getMarket());                
	            pst.setString(i++, stockCond.getSecVariety());	 
	            pst.setString(i++, stockCond.getCury());
	            
	            pst.setString(i++, port);
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
	            pst.setDate(i++, YssFun.toSqlDate(accDate));
                                                      
                pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
                pst.setDate(i++, YssFun.toSqlDate(accDate));
                pst.setString(i++, stockCond.getTradeAttribute());
                pst.setString(i++, stockCond.getIssueMode());
                pst.setString(i++, stockCond.getVarietyDue());
                pst.setString(i++, stockCond.getInvestClass());
	            pst.setString(i++, stockCond.getAccountItem());	
	            pst.setString(i++, stockCond.getSecCode());	                
	            pst.setString(i++, stockCond.getMarket());                
	            pst.setString(i++, stockCond.getSecVariety());	 
	            pst.setString(i++, stockCond.getCury());	
                
	            // Binds the D_END limit of the product-state filter.
	            pst.setDate(i++, YssFun.toSqlDate(accDate));                                      
	            rs = pst.executeQuery();
	            boolean flag = false;
	            // The first row seeds the maximum, and later rows replace it only when strictly
	            // greater. With A 500, B 800 and C 800, whichever of B or C is returned first
	            // wins, and the query has no ORDER BY to fix that order. The sums are signed, so
	            // -900 loses to 0.
	            while (rs.next()) {
	            	if(!flag){
	            		douMoney = rs.getDouble("N_PORT_MONEY");
	            		strPort = rs.getString("C_PORT_CODE");
	            		flag = true;
	            	}	                
	                if(rs.getDouble("N_PORT_MONEY") > douMoney){			                	
	                	douMoney = rs.getDouble("N_PORT_MONEY");
	                	strPort = rs.getString("C_PORT_CODE");
	                }	                
	            }	            
        	} catch (SQLException ex){
            	logger.log("汇集调尾处理：调尾业务处理出错", ex);
                throw ex;
            } finally {
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
        	}
        }
    	return strPort;
    }
    
    /**
     * Generates the vouchers for one setting row. strAdjustport comes from c_dv_para and is either
     * COL_PORT, COL_JRJZB or a port code used as is. Items are queried in two passes, ZQTZ_GYBD
     * first and all others second, and each difference row produces a main entry and an offset
     * entry for every receiving port.
     */
    private void insetTempTab(String strAdjustport,ArrayList<String> items,boolean adjustWay,String c_dv_pret)throws Exception{
    	PreparedStatement pst = null;
        ResultSet rs = null;
        
        String strClsPort = "";
        String strItems = "";
        String strItemsYsx = "";
        String strItemsWsx = "";
        String strDesc = "";
        SingleActResultBean result;
        
        List<BaseEntity> list = null;
        ZfjzEntity zfjz = null;
        SecStatsCondition stockCond = null;
        List<String> strPortTemp = new ArrayList<String>();
        
        // hjtw is used only for getClsPort, to find the class port stamped on each entry.
        HjTwOper hjtw = new HjTwOper(this.port,accDate);
        hjtw.setDbConn(getDbConn());
        double totalMoney;
        double totalAmount;
        HashMap<String,Double> subPortNetValueRatio = null;
        
        // Outside DYNAMIC mode the c_dv_para value itself is the receiving port code.
        if(!"DYNAMIC".equalsIgnoreCase(c_dv_pret)){
        	strPortTemp.add(strAdjustport);
        }
        
        // When adjustWay is false the parent port receives the entries instead, with the amounts
        // negated further down.
        if(!adjustWay){
        	strPortTemp.clear();
        	strPortTemp.add(port);
        }
        
        // The inherited actParams is rebuilt on every call; its actLevel is passed to each
        // saveActData call together with the inherited actKmConfigList.
        actParams = new AdmPortActParams(port, accDate);
        actParams.setDbConn(getDbConn());
        actParams.initActParams();
        
        // Splits the items into quoted SQL lists. For example, ['ZQTZ_GYBD', 'X', 'Y'] yields
        // strItemsWsx = 'ZQTZ_GYBD' and strItemsYsx = 'X','Y' once the trailing comma is cut
        // below.
        for(String item : items){
        	if("ZQTZ_GYBD".equalsIgnoreCase(item)){
        		strItemsWsx = new StringBuilder("'").append(item).append("'").toString();
        	}else{
        		strItemsYsx += "'" + item + "',";
        	}
            
            strItems += "'" + item + "',";
        }
        
        // Cuts the trailing comma so the list can sit inside IN ( ... ).
        if(!"".equalsIgnoreCase(strItemsYsx)){
        	strItemsYsx = strItemsYsx.substring(0,strItemsYsx.length()-1);
        }
        
        if(!"".equalsIgnoreCase(strItems)){
        	strItems = strItems.substring(0,strItems.length()-1);
        }
        
        if(!"".equalsIgnoreCase(strItemsWsx)){
        	
	        // getStockResultSet opens its own statement. Java passes the pst reference by value,
	        // so the local pst here is not replaced, and the statement is reached later through
	        // rs.getStatement().
	        rs = getStockResultSet(strItemsWsx.toString(),pst,rs);
	    	
	        if(rs != null){
			    while (rs.next()) {
			    	
			    	// For COL_PORT in DYNAMIC mode, the receiver is chosen row by row: the child
			    	// with the largest holding of exactly this row's security key replaces the
			    	// whole list.
			    	if(adjustWay && "DYNAMIC".equalsIgnoreCase(c_dv_pret) && "COL_PORT".equalsIgnoreCase(strAdjustport)){
			    		strPortTemp.clear();
			    		
			    		stockCond = new SecStatsCondition();
			    		stockCond.setTradeAttribute(rs.getString("C_DTA_CODE"));
				    	stockCond.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				    	stockCond.setVarietyDue(rs.getString("C_DV_VAR_DUR"));
				    	stockCond.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				    	stockCond.setAccountItem(rs.getString("C_DAI_CODE"));
				    	stockCond.setSecCode(rs.getString("C_SEC_CODE"));
				    	stockCond.setMarket(rs.getString("C_MKT_CODE"));
				    	stockCond.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				    	stockCond.setCury(rs.getString("C_DC_CODE"));
				    	strPortTemp.add(getPositionsLargest(stockCond));	
					}else{
						// This branch also runs when adjustWay is false or the mode is not
						// DYNAMIC, and then replaces the single-port list with all checked
						// children. The ratios are applied only when adjustWay is true, the mode
						// is DYNAMIC and the map is not null. Otherwise every child receives the
						// full difference.
						if("COL_JRJZB".equalsIgnoreCase(strAdjustport)){
							strPortTemp = getAllSubPort(pst);
							subPortNetValueRatio = getSubPortNetValueRatio(strPortTemp,pst);
						}
					}
			    	
			    	if(strPortTemp != null){
			    		// The difference is the parent's balance minus the sum of its children's.
			    		// A parent at 1000.00 with three children at 333.33 gives totalMoney 0.01
			    		// to post to the children.
			    		totalMoney = YssD.sub(rs.getDouble("ZMONEY"),rs.getDouble("FMONEY"));
			    		totalAmount = YssD.sub(rs.getDouble("ZAMOUNT"),rs.getDouble("FAMOUNT"));
			    		
			    		double adjustMoney = 0;
			    		double adjustAmount = 0;
	                    for (String strPort : strPortTemp) {
				                
				            int i = 1;
	                    		                    	
	                        double money = 0;
	                        double amount = 0;
	                        
			                zfjz = new ZfjzEntity();	
		                	// Each receiving port gets its own voucher number: its highest number
		                	// in accDate's month plus one. The main entry and the offset entry
		                	// below share that number.
		                	maxVoucherNum = getMaxVoucherNum(strPort,accDate, getDbConn());
		                	maxVoucherNum++;
			                if(list ==null){
			                		list = new ArrayList<BaseEntity>();
			                	}else {
			                		list.clear();
			                	}
			                if(adjustWay && "DYNAMIC".equalsIgnoreCase(c_dv_pret) &&
			                	"COL_JRJZB".equalsIgnoreCase(strAdjustport) && subPortNetValueRatio != null){
			                    	
			                    	// Every port except the last gets its ratio share rounded,
			                    	// money to 2 places and amount to 0, and the last takes the
			                    	// remainder. With total 0.10 and ratios of one third each: A
			                    	// 0.03, B 0.03, C 0.10 - 0.06 = 0.04. If the ratio map is
			                    	// empty, every port gets 0 except the last, which takes the
			                    	// full total.
			                    	if(strPortTemp.indexOf(strPort) != strPortTemp.size()-1){
			                    		
					                    money = YssD.round(YssD.mul(totalMoney,subPortNetValueRatio.containsKey(strPort) ? subPortNetValueRatio.get(strPort).doubleValue() : 0), 2);   
					                    amount = YssD.round(YssD.mul(totalAmount,subPortNetValueRatio.containsKey(strPort) ? subPortNetValueRatio.get(strPort).doubleValue() : 0), 0); 
					                    adjustMoney = YssD.add(money, adjustMoney);
					                    adjustAmount = YssD.add(amount, adjustAmount);
				                    }else{
				                    	money = YssD.sub(totalMoney, adjustMoney);
					                    amount = YssD.sub(totalAmount, adjustAmount);
				                    }
			                }else{
			                    money = totalMoney; 
					            amount = totalAmount;
			                }			            
			            // The main entry goes on the row's own account with way 1 for KC_ZC and
			            // KC_GT classes and -1 for all others. Its amount is money when adjustWay
			            // is true and -money when it is false. It is order 1 in the voucher.
			            if (!"KC_ZC".equalsIgnoreCase(rs.getString("C_DV_KM_CLS")) && !"KC_GT".equalsIgnoreCase(rs.getString("C_DV_KM_CLS"))) {
			            	if(!adjustWay){
			            		result = buildActResult(rs.getString("C_DAI_CODE"),-1,-money,-money,i++);
			            		zfjz.setActResult(result);
			            	}else{
			            		result = buildActResult(rs.getString("C_DAI_CODE"),-1,money,money,i++);
			            		zfjz.setActResult(result);
			            	}
			            } else {
			            	if(!adjustWay){
			            		result = buildActResult(rs.getString("C_DAI_CODE"), 1, -money, -money, i++);
			            		zfjz.setActResult(result);
			            	}else{
			            		result = buildActResult(rs.getString("C_DAI_CODE"), 1, money, money, i++);
			            		zfjz.setActResult(result);
			            	}
			            }			            
			            // Copies the row's key dimensions first, so the port and amount set after
			            // it take precedence.
			            setResultSet(rs,zfjz);
			            zfjz.setPortCode(strPort);
			            zfjz.setAmount(amount);
			            zfjz.setTradeMode(TradeMarksConsts.FZJJ_WCTZ);
			            zfjz.setAccDate(accDate);
			            zfjz.setAccType("WCTZ");
			            zfjz.setID("0");
			            
			            // strClsPort is kept after this line and reused for the offset entry of
			            // the same port.
			            strClsPort = hjtw.getClsPort(strPort);
                        if(!"".equalsIgnoreCase(strClsPort)){
                        	zfjz.setClassPort(strClsPort);
                        }
			        	zfjz.setVoucherNum(maxVoucherNum);
			        	
			        	// The description is the formatted accDate with the [尾差调整] tag, plus
			        	// [security code] when the row's code is not blank.
			        	strDesc = "(" + YssFun.formatDate(accDate) + ")[尾差调整]";
                           
                        if (rs.getString("C_SEC_CODE").trim().length() > 0) {
                        	strDesc += "["+rs.getString("C_SEC_CODE")+"]";
                        }
			            
			            zfjz.setDesc(strDesc);
				            
			            list.add(zfjz);
				            
			            // Each entry is saved on its own, keyed by its account code, and the list
			            // is cleared so the offset entry goes in a separate save.
			            ActSave.saveActData(getDbConn(), list, rs.getString("C_DAI_CODE"), accDate, actParams.actLevel, actKmConfigList);
			            list.clear();			            
			            
			        //对方科目
			            zfjz = new ZfjzEntity();	
			        	String strDaiCode = "";
			        	// For ZQTZ_GYBD the offset goes to ZBGJ when the invest class is IC_HM or
			        	// IC_SL, and otherwise to GYBD with the direction chosen by the sign. With
			        	// adjustWay true, a money of -0.02 gives GYBD with way 1 and amount 0.02,
			        	// so the amount is never negative. With adjustWay false it is never
			        	// positive.
			        	if("IC_HM".equalsIgnoreCase(rs.getString("C_DV_INVEST_CLS")) || "IC_SL".equalsIgnoreCase(rs.getString("C_DV_INVEST_CLS"))){
			        		if(!adjustWay){
			            		result = buildActResult("ZBGJ", -1, -money, -money, i++);
			            		zfjz.setActResult(result);
			            	}else{
			            		result = buildActResult("ZBGJ", -1, money, money, i++);
			            		zfjz.setActResult(result);
			            	}
			        		strDaiCode = "ZBGJ";
			        	}else{
			        		if(!adjustWay){
			        			if(money >0){
			        				result = buildActResult("GYBD", -1, -money, -money, i++);
			        				zfjz.setActResult(result);
			        			}else{
			        				result = buildActResult("GYBD", 1, money, money, i++);
			        				zfjz.setActResult(result);
			        			}
			            	}else{
			            		if(money >0){
			            			result = buildActResult("GYBD", -1, money, money, i++);
			            			zfjz.setActResult(result);
			            		}else{
			            			result = buildActResult("GYBD", 1, -money, -money, i++);
			            			zfjz.setActResult(result);
			            		}
			            	}
			        		strDaiCode = "GYBD";
		        		}
			        	
			            // The offset entry carries only the dimensions set here. Cash account,
			            // fee, variety duration, sale type, channel and trade number are not
			            // copied from the row.
			            zfjz.setPortCode(strPort);
			            zfjz.setAmount(amount);			            
			            zfjz.setSecCode(rs.getString("C_SEC_CODE"));
			            zfjz.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			            zfjz.setMarket(rs.getString("C_MKT_CODE"));	           
			            zfjz.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			            zfjz.setInvestCls(rs.getString("C_DV_INVEST_CLS"));
			            zfjz.setTradeAttr(rs.getString("C_DTA_CODE"));
			            zfjz.setCury(rs.getString("C_DC_CODE"));
			            
			            zfjz.setTradeMode(TradeMarksConsts.FZJJ_WCTZ);
			            zfjz.setAccDate(accDate);
			            zfjz.setAccType("WCTZ");
			            zfjz.setID("0");
			            
			            if(!"".equalsIgnoreCase(strClsPort)){
                        	zfjz.setClassPort(strClsPort);
                        }
			        	zfjz.setVoucherNum(maxVoucherNum);
			        	zfjz.setDesc(strDesc);
				            
			            list.add(zfjz);
				            
			            ActSave.saveActData(getDbConn(), list, strDaiCode, accDate, actParams.actLevel, actKmConfigList);
			            
			            // Registers the port for the syjzOper and UpdateKm step that runs after
			            // the commit.
			            if(listPort == null){
	                		listPort = new ArrayList<String>();
	                	}
	                    listPort.add(strPort);
                    }	            
				}	    		
			    }
			    
	            // Closes the statement opened inside getStockResultSet together with its result
	            // set.
	            java.sql.Statement stockStmt = rs.getStatement();
	            DbFun.closeResultSetFinal(rs);
	            stockStmt.close();
	           	DbFun.closeStatementFinal(pst);
	        }
        }
        
        // The second pass covers every item except ZQTZ_GYBD, and its offset accounts depend on
        // the account code and the subject class.
        if(!"".equalsIgnoreCase(strItemsYsx)){
        	rs = getStockResultSet(strItemsYsx.toString(),pst,rs);
        	
        	if(rs != null){
		        while (rs.next()) {
		        	
		        	if(adjustWay && "DYNAMIC".equalsIgnoreCase(c_dv_pret) && "COL_PORT".equalsIgnoreCase(strAdjustport)){
		        		strPortTemp.clear();
		        		
		        		stockCond = new SecStatsCondition();
		        		stockCond.setTradeAttribute(rs.getString("C_DTA_CODE"));
				    	stockCond.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				    	stockCond.setVarietyDue(rs.getString("C_DV_VAR_DUR"));
				    	stockCond.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				    	stockCond.setAccountItem(rs.getString("C_DAI_CODE"));
				    	stockCond.setSecCode(rs.getString("C_SEC_CODE"));
				    	stockCond.setMarket(rs.getString("C_MKT_CODE"));
				    	stockCond.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				    	stockCond.setCury(rs.getString("C_DC_CODE"));
				    	strPortTemp.add(getPositionsLargest(stockCond));	
					}else{
						if("COL_JRJZB".equalsIgnoreCase(strAdjustport)){
							strPortTemp = getAllSubPort(pst);
							subPortNetValueRatio = getSubPortNetValueRatio(strPortTemp,pst);
						}
					}
		        	
		        	if(strPortTemp != null){
		        		totalMoney = YssD.sub(rs.getDouble("ZMONEY"),rs.getDouble("FMONEY"));
		        		totalAmount = YssD.sub(rs.getDouble("ZAMOUNT"),rs.getDouble("FAMOUNT"));
		        		
		        		double adjustMoney = 0;
		        		double adjustAmount = 0;
		        		for (String strPort : strPortTemp) {
		        			// Skips null or empty codes, such as the "" that getPositionsLargest
		        			// returns when no child holds the key.
		        			if(StringUtil.IsNullOrEmptyT(strPort)){
		        				continue;
							}
		        			
							int i = 1;
				            
			                double money = 0;
			                double amount = 0;
			                maxVoucherNum = getMaxVoucherNum(strPort,accDate, getDbConn());
			                maxVoucherNum++;
			                
			                if(list ==null){
	                    		list = new ArrayList<BaseEntity>();
	                    	}else {
	                    		list.clear();
	                    	}
			                
			                if(adjustWay && "DYNAMIC".equalsIgnoreCase(c_dv_pret) &&
		                        "COL_JRJZB".equalsIgnoreCase(strAdjustport) && subPortNetValueRatio != null){
			                    	
			                    if(strPortTemp.indexOf(strPort) != strPortTemp.size()-1){
			                    		
					                    money = YssD.round(YssD.mul(totalMoney,subPortNetValueRatio.containsKey(strPort) ? subPortNetValueRatio.get(strPort).doubleValue() : 0), 2);   
					                    amount = YssD.round(YssD.mul(totalAmount,subPortNetValueRatio.containsKey(strPort) ? subPortNetValueRatio.get(strPort).doubleValue() : 0), 0); 
					                    adjustMoney = YssD.add(money, adjustMoney);
					                    adjustAmount = YssD.add(amount, adjustAmount);
				                    }else{
				                    	money = YssD.sub(totalMoney, adjustMoney);
					                    amount = YssD.sub(totalAmount, adjustAmount);
				                    }
			                }else{
			                    money = totalMoney; 
					            amount = totalAmount;
			                }
				            
		                    zfjz = new ZfjzEntity();
		                    
		                    // Accounts whose code contains _CB take TZSY_CJSR as the offset when
		                    // their class is KC_ZC or KC_GT.
		                    boolean isCbKm = false;
		                    if (rs.getString("C_DAI_CODE").contains("_CB")){
		                    	isCbKm = true;
						        }
			            
						    // Uses the same direction rule as the first pass: way 1 for KC_ZC and
						    // KC_GT, -1 otherwise, negated amount when adjustWay is false. It is
						    // order 1 in the voucher.
						    if (!"KC_ZC".equalsIgnoreCase(rs.getString("C_DV_KM_CLS")) && !"KC_GT".equalsIgnoreCase(rs.getString("C_DV_KM_CLS"))) {
						                if(!adjustWay){
						                	result = buildActResult(rs.getString("C_DAI_CODE"),-1,-money,-money,i++);
						            		zfjz.setActResult(result);
						                }else{
						                	result = buildActResult(rs.getString("C_DAI_CODE"),-1,money,money,i++);
						            		zfjz.setActResult(result);
						                }
						            } else {
						            	if(!adjustWay){
						            		result = buildActResult(rs.getString("C_DAI_CODE"), 1, -money, -money, i++);
						            		zfjz.setActResult(result);
						            	}else{
						            		result = buildActResult(rs.getString("C_DAI_CODE"), 1, money, money, i++);
						            		zfjz.setActResult(result);
						            	}
						            }
				               setResultSet(rs,zfjz);
				               zfjz.setPortCode(strPort);
				               zfjz.setAmount(amount);
				                
				               zfjz.setTradeMode(TradeMarksConsts.FZJJ_WCTZ);
				               zfjz.setAccDate(accDate);
				               zfjz.setAccType("WCTZ");
				               zfjz.setID("0");
				                
				               // strClsPort is set here and reused by the offset entry of the same
				               // port.
				               strClsPort = hjtw.getClsPort(strPort);
	                           if(!"".equalsIgnoreCase(strClsPort)){
	                           	zfjz.setClassPort(strClsPort);
	                           }
						       zfjz.setVoucherNum(maxVoucherNum);
						        	
						       strDesc = "(" + YssFun.formatDate(accDate) + ")[尾差调整]";
				                           
				               if (rs.getString("C_SEC_CODE").trim().length() > 0) {
				                  strDesc += "["+rs.getString("C_SEC_CODE")+"]";
				                  }
				               
				               zfjz.setDesc(strDesc);
				                
				               list.add(zfjz);
				                
				                ActSave.saveActData(getDbConn(), list, rs.getString("C_DAI_CODE"), accDate, actParams.actLevel, actKmConfigList);
				                list.clear();
				        	//对方科目
				                zfjz = new ZfjzEntity();
				                
				                boolean isSYKm = false;
				                // Codes containing YSLX, YFK_YYF, YFLX or YSK_GL take a paired
				                // account from DaiItemEnum.valueOf on the code, instead of QTFY or
				                // QTSR.
				                if (rs.getString("C_DAI_CODE").contains("YSLX")||rs.getString("C_DAI_CODE").contains("YFK_YYF")||rs.getString("C_DAI_CODE").contains("YFLX")||rs.getString("C_DAI_CODE").contains("YSK_GL")){
							    	isSYKm = true;
							     	}
				                String strDaiCode = "";
				                // For classes other than KC_ZC and KC_GT, a paired account gets
				                // way 1. Otherwise a positive money goes to QTFY with way 1, and
				                // zero or negative money goes to QTSR with way -1. With adjustWay
				                // true the posted amount is non-negative, for example -0.05 gives
				                // QTSR 0.05.
				                if (!"KC_ZC".equalsIgnoreCase(rs.getString("C_DV_KM_CLS")) && !"KC_GT".equalsIgnoreCase(rs.getString("C_DV_KM_CLS"))) {
					                if(!adjustWay){
					                	if(isSYKm){
					                		strDaiCode = DaiItemEnum.valueOf(rs.getString("C_DAI_CODE")).toString();
					                		result = buildActResult(strDaiCode,1, -money, -money, i++);
							            	zfjz.setActResult(result);
					                	}else{
					                		if(money >0){
					                			result = buildActResult("QTFY",1, -money, -money, i++);
					                			zfjz.setActResult(result);
					                			strDaiCode = "QTFY";
					                		}else{
					                			result = buildActResult("QTSR",-1, money, money, i++);
					                			zfjz.setActResult(result);
					                			strDaiCode = "QTSR";
					                		}
					                	}
					                }else{           
					                	if(isSYKm){
					                		strDaiCode = DaiItemEnum.valueOf(rs.getString("C_DAI_CODE")).toString();
					                		result = buildActResult(strDaiCode,1, money, money, i++);
							            	zfjz.setActResult(result);
					                	}else{
					                		if(money >0){
					                			result = buildActResult("QTFY",1, money, money, i++);
						                		zfjz.setActResult(result);
						                		strDaiCode = "QTFY";
					                		}else{
					                			result = buildActResult("QTSR",-1, -money, -money, i++);
						                		zfjz.setActResult(result);
						                		strDaiCode = "QTSR";
					                		}
					                	}
					                }				                             
					            } else {
					                // For KC_ZC and KC_GT the checks run in order: _CB first, then
					                // the paired account, both with way -1. Otherwise a positive
					                // money goes to QTSR with way -1 and any other value goes to
					                // QTFY with way 1, with the amount sign following adjustWay as
					                // above.
					                if(!adjustWay){
					                	if(isCbKm){						                		
					                		result = buildActResult("TZSY_CJSR",-1, -money, -money, i++);
					                		zfjz.setActResult(result);
					                		strDaiCode = "TZSY_CJSR";
						                	}else if(isSYKm){
						                		strDaiCode = DaiItemEnum.valueOf(rs.getString("C_DAI_CODE")).toString();
						                		result = buildActResult(strDaiCode,-1, -money, -money, i++);
						                		zfjz.setActResult(result);
						                	}else{
						                		if(money >0){
					                                result = buildActResult("QTSR",-1, -money, -money, i++);
					                                zfjz.setActResult(result);
					                                strDaiCode = "QTSR";
					                			}else{
					                                result = buildActResult("QTFY",1, money, money, i++);
					                                zfjz.setActResult(result);
					                                strDaiCode = "QTFY";
					                			}
						                	}
					                }else{
					                	if(isCbKm){						                		
						                	result = buildActResult("TZSY_CJSR",-1, money, money, i++);
						                	zfjz.setActResult(result);
						                    strDaiCode = "TZSY_CJSR";
						                }else if(isSYKm){
					                		strDaiCode = DaiItemEnum.valueOf(rs.getString("C_DAI_CODE")).toString();
					                		result = buildActResult(strDaiCode,-1, money, money, i++);
					                		zfjz.setActResult(result);
					                	}else{
					                		if(money >0){
					                			result = buildActResult("QTSR",-1, money, money, i++);
						                		zfjz.setActResult(result);
						                		strDaiCode = "QTSR";
					                		}else{
					                			result = buildActResult("QTFY",1, -money, -money, i++);
						                		zfjz.setActResult(result);
						                		strDaiCode = "QTFY";
					                		}
					                	}
					                        
					                }
					                
					            }
				                
				                zfjz.setPortCode(strPort);
					            zfjz.setAmount(amount);
					            zfjz.setCury(rs.getString("C_DC_CODE"));
					            
					            // A QTFY, QTSR or TZSY_CJSR offset carries only the currency and
					            // fee code QTL_QT. A paired-account offset copies all of the row's
					            // dimensions, including the row's own fee code.
					            if(!isSYKm){
				                	zfjz.setFeeCode("QTL_QT");
				                }else{
					            	setResultSet(rs,zfjz);
				                }
					            
					            zfjz.setTradeMode(TradeMarksConsts.FZJJ_WCTZ);
					            zfjz.setAccDate(accDate);
					            zfjz.setAccType("WCTZ");
					            zfjz.setID("0");
					            
					            // Reuses the class port looked up for the main entry of this port.
					            if(!"".equalsIgnoreCase(strClsPort)){
	                            	zfjz.setClassPort(strClsPort);
	                            }
					        	zfjz.setVoucherNum(maxVoucherNum);
					        	zfjz.setDesc(strDesc);
						            
					            list.add(zfjz);				            
					            ActSave.saveActData(getDbConn(), list, strDaiCode, accDate, actParams.actLevel, actKmConfigList);
					            if(listPort == null){
	                    			listPort = new ArrayList<String>();
	                    		}
	                            listPort.add(strPort);
							}                               
						}      
					}
		        
		        // Closes the second pass's result set and the statement that getStockResultSet
		        // opened for it.
		        java.sql.Statement stockStmt = rs.getStatement();
		        DbFun.closeResultSetFinal(rs);
		        stockStmt.close();
		       	DbFun.closeStatementFinal(pst);	       	
        	}   
        }     
    }
    
    /**
     * Returns the highest voucher number used by the given port in accDate's calendar month,
     * across both entry tables. A result of 0 means none, and callers add 1 to get the next
     * number. With 12 in T_D_AI_ACT_VAL and 15 in R_D_AI_ACT_VAL the result is 15 and the next
     * voucher is 16.
     */
    private int getMaxVoucherNum(String port,Date accDate,Connection dbConn) throws Exception {
        int maxNum = 1;

        PreparedStatement pst1 = null;
        PreparedStatement pst2 = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(accDate);

        int month = calendar.get(Calendar.MONTH) + 1;
        String strMonth = "";

        // Zero-pads the month: '0' + "3" is string concatenation and gives "03", so a March date
        // builds the year followed by 03.
        if (month < 10) {

            strMonth = '0' + String.valueOf(month);
        } else {

            strMonth = String.valueOf(month);
        }

        String yearMonth = String.valueOf(calendar.get(Calendar.YEAR)) + strMonth;

        try {
            // MAX wrapped in nvl always yields one row, so the starting value of 1 is replaced,
            // with 0 when the port has no vouchers that month.
            pst1 = dbConn.prepareStatement("SELECT nvl(MAX(N_VCH_NUM),0) AS MAXNUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND C_YEAR_MONTH = ? ");
            pst1.setString(1, port);
            pst1.setString(2, yearMonth);
            rs1 = pst1.executeQuery();

            while (rs1.next()) {

                maxNum = rs1.getInt("MAXNUM");
            }
            
            // The second table only raises the result; it never lowers the value from the first.
            pst2 = dbConn.prepareStatement("SELECT nvl(MAX(N_VCH_NUM),0) AS MAXNUM FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND C_YEAR_MONTH = ? ");
            pst2.setString(1, port);
            pst2.setString(2, yearMonth);
            rs2 = pst2.executeQuery();

            while (rs2.next()) {

            	int maxNumTemp = rs2.getInt("MAXNUM");
            	if(maxNumTemp > maxNum){
            		maxNum = maxNumTemp;
            	}
            }
   
            return maxNum;
        } catch (SQLException e) {

            logger.log("汇集调尾处理：获取最大凭证号出错", e);
            throw e;
        } finally {

            DBUtils.cleanUp(rs1, pst1);
            DBUtils.cleanUp(rs2, pst2);
        }
    }      
    
    /**
     * Returns an open result set with one row per attribute group of the given items. The parent's
     * balance is in ZMONEY and ZAMOUNT and the sum of its active children in FMONEY and FAMOUNT.
     * Only groups where these differ are returned. The caller must close both the result set and
     * its statement. The incoming pst and rs values are not read.
     */
    private ResultSet getStockResultSet(String strItems,PreparedStatement pst,ResultSet rs) throws SQLException, YssException {
    	
    	Date lastStockDate = null;
    	int i = 1;
    	try{
    		lastStockDate = AdmStockStats.getLastStockDate(getDbConn(), port, accDate);

            if (lastStockDate == null) {                
                lastStockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
            }         
            
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("SELECT * FROM (SELECT C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,C_PORT_CLS_CODE,");
            sqlBuffer.append(" C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE,");
            sqlBuffer.append(" C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,C_DC_CODE,");          
		    sqlBuffer.append(" C_DV_KM_CLS,Max(C_TD_NO) as C_TD_NO, SUM(ZMONEY) AS ZMONEY,SUM(FMONEY) AS FMONEY,SUM(ZAMOUNT) AS ZAMOUNT,");
		    sqlBuffer.append(" SUM(FAMOUNT) AS FAMOUNT FROM(");
		    
		    sqlBuffer.append(" SELECT A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_DV_VAR_DUR,A.C_DV_INVEST_CLS,A.C_PORT_CLS_CODE,");
		    sqlBuffer.append(" A.C_DAI_CODE,A.C_CA_CODE,A.C_SEC_CODE,A.C_FEE_CODE,A.C_NET_CODE,A.C_MKT_CODE,");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,A.C_DV_ACC_TYPE,A.C_DV_FEE_TYPE,A.C_DS_CODE,A.C_TD_CHAN_CODE,A.C_DC_CODE,");          
		    // The same row feeds either the parent side or the children side: a parent row fills
		    // ZMONEY and ZAMOUNT and leaves the F columns 0, and a child row does the reverse.
		    sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_PORT_MONEY*B.N_FUND_WAY ELSE 0 END AS ZMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_PORT_MONEY*B.N_FUND_WAY END AS FMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_AMOUNT*B.N_FUND_WAY ELSE 0 END AS ZAMOUNT,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_AMOUNT*B.N_FUND_WAY END AS FAMOUNT,");
	        sqlBuffer.append(" B.C_DV_KM_CLS,'' as C_TD_NO ");
	        sqlBuffer.append(" FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE ");
	        // strItems is placed into the SQL text as it is, so it must already be a list of
	        // quoted codes separated by commas, as insetTempTab builds it.
	        sqlBuffer.append(" AND A.C_DAI_CODE IN(" + strItems + ") ");
	        sqlBuffer.append(" AND (A.C_PORT_CODE IN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE = 'UNIT_LAYER' ");
		    sqlBuffer.append(" AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? AND D_CLOSE >= ? ) ");
		    // The OR brings the parent's own rows in beside its children's; the snapshot part
		    // reads only the lastStockDate snapshot.
		    sqlBuffer.append(" OR A.C_PORT_CODE = ? ) AND A.D_STOCK = ? ");
		    sqlBuffer.append(" UNION ALL ");
		    
		    sqlBuffer.append(" SELECT A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_DV_VAR_DUR,A.C_DV_INVEST_CLS,A.C_PORT_CLS_CODE,");
		    sqlBuffer.append(" A.C_DAI_CODE,A.C_CA_CODE,A.C_SEC_CODE,A.C_FEE_CODE,A.C_NET_CODE,A.C_MKT_CODE,");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,A.C_DV_ACC_TYPE,A.C_DV_FEE_TYPE,A.C_DS_CODE,A.C_TD_CHAN_CODE,A.C_DC_CODE,");          
		    sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY ELSE 0 END AS ZMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY END AS FMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_AMOUNT*A.N_WAY*B.N_FUND_WAY ELSE 0 END AS ZAMOUNT,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_AMOUNT*A.N_WAY*B.N_FUND_WAY END AS FAMOUNT,");
	        sqlBuffer.append(" B.C_DV_KM_CLS,A.C_TD_NO ");
	        sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ,T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE ");		    
		    // Only checked rows are read from T_D_AI_ACT_VAL, while the R_D_AI_ACT_VAL part below
		    // has no check-state filter.
		    sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
	        sqlBuffer.append(" AND A.C_DAI_CODE IN(" + strItems + ") AND (A.C_PORT_CODE IN (SELECT C_PORT_CODE FROM T_P_AB_PORT ");	        
		    sqlBuffer.append(" WHERE C_DV_PORT_CODE = 'UNIT_LAYER' AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? ");
		    sqlBuffer.append(" AND D_CLOSE >= ? ) OR A.C_PORT_CODE = ? ) AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");
		    sqlBuffer.append(" UNION ALL ");
		    
		    sqlBuffer.append(" SELECT A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_DV_VAR_DUR,A.C_DV_INVEST_CLS,A.C_PORT_CLS_CODE,");
		    sqlBuffer.append(" A.C_DAI_CODE,A.C_CA_CODE,A.C_SEC_CODE,A.C_FEE_CODE,A.C_NET_CODE,A.C_MKT_CODE,");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,A.C_DV_ACC_TYPE,A.C_DV_FEE_TYPE,A.C_DS_CODE,A.C_TD_CHAN_CODE,A.C_DC_CODE,");          
		    sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY ELSE 0 END AS ZMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY END AS FMONEY,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN A.N_AMOUNT*A.N_WAY*B.N_FUND_WAY ELSE 0 END AS ZAMOUNT,");
	        sqlBuffer.append(" CASE WHEN A.C_PORT_CODE = ? THEN 0 ELSE A.N_AMOUNT*A.N_WAY*B.N_FUND_WAY END AS FAMOUNT,");
	        sqlBuffer.append(" B.C_DV_KM_CLS,A.C_TD_NO ");
	        sqlBuffer.append(" FROM R_D_AI_ACT_VAL A ,T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE ");		    
		    sqlBuffer.append(" AND A.C_DAI_CODE IN(" + strItems + ") ");
		    sqlBuffer.append(" AND (A.C_PORT_CODE IN (SELECT C_PORT_CODE FROM T_P_AB_PORT ");	        
		    sqlBuffer.append(" WHERE C_DV_PORT_CODE = 'UNIT_LAYER' AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? AND D_BUILD <= ? ");
		    sqlBuffer.append(" AND D_CLOSE >= ? ) OR A.C_PORT_CODE = ? ) AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? ");
		    // Grouping uses every attribute column plus the subject class, so each group is one
		    // security or account key that can get its own pair of entries; C_TD_NO takes the
		    // group's maximum.
		    sqlBuffer.append(" )C GROUP BY C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,C_PORT_CLS_CODE,");
		    sqlBuffer.append(" C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE,");
            sqlBuffer.append(" C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,C_DC_CODE,");          
		    sqlBuffer.append(" C_DV_KM_CLS ");
		    // A group is kept when either money or amount differs, so a group with equal money but
		    // differing amounts still produces entries.
		    sqlBuffer.append(" )D WHERE ZMONEY<>FMONEY OR ZAMOUNT<>FAMOUNT");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            
            // Each part binds the parent four times for the CASE columns, then the parent for the
            // child filter, accDate twice for build and close, and the parent for the OR. The
            // snapshot part adds the snapshot date, 9 values in all. Each entry part adds the
            // window start and end, 10 values. The total is 29.
            pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
            
            pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            
            pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setDate(i++, YssFun.toSqlDate(accDate));
	        pst.setString(i++, port);
	        pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            
            rs = pst.executeQuery();
            return rs;
        } catch (SQLException ex) {
        	logger.log("汇集调尾处理：根据组合、核算项目，获取对应库存出错", ex);
            throw ex;
        }
    }
    
    /**
     * order is the entry's position within the voucher; insetTempTab passes 1 for the main entry
     * and 2 for the offset.
     */
    private SingleActResultBean buildActResult(String actItem, int way,
            double origMoney, double portMoney, int order) {

        SingleActResultBean result = new SingleActResultBean();
        
        result.setAccountItem(actItem);
        result.setWay(way);
        result.setOriginMoney(origMoney);
        result.setPortMoney(portMoney);
        result.setOrder(order);
        
        return result;
    }
    
    /**
     * Needs a row from getStockResultSet, because it reads every dimension column of that query,
     * including C_TD_NO.
     */
    private void setResultSet(ResultSet rs,ZfjzEntity zfjz) throws SQLException{
    	zfjz.setSecCode(rs.getString("C_SEC_CODE"));                            
        zfjz.setTradeAttr(rs.getString("C_DTA_CODE"));
        zfjz.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
        zfjz.setVarDur(rs.getString("C_DV_VAR_DUR"));                            
        zfjz.setInvestCls(rs.getString("C_DV_INVEST_CLS"));                           
        zfjz.setCashAccount(rs.getString("C_CA_CODE"));
        zfjz.setFeeCode(rs.getString("C_FEE_CODE"));
        zfjz.setNetCode(rs.getString("C_NET_CODE"));
        zfjz.setMarket(rs.getString("C_MKT_CODE")); 
        zfjz.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        zfjz.setCaType(rs.getString("C_DV_ACC_TYPE"));
        zfjz.setFeeType(rs.getString("C_DV_FEE_TYPE"));
        zfjz.setSaleType(rs.getString("C_DS_CODE")); 
        zfjz.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
        zfjz.setCury(rs.getString("C_DC_CODE"));
        zfjz.setCjbh(rs.getString("C_TD_NO"));         
    }

    /**
     * 判断组合是否为总账组合
     * @param strPort 组合代码
     * @return true：总帐组合    false：非总帐组合
     */
    public boolean isLedger(String strPort) throws SQLException {
        // A port code with no row in T_P_AB_PORT returns false, the same as a port of any other
        // type.
        boolean booLed = false;
        ResultSet rs = null;
        PreparedStatement pst = null;

        try {
            StringBuffer buff = new StringBuffer();
            buff.append("select a.c_dv_port_code from t_p_ab_port a where a.c_port_code = ? ");
            pst = getDbConn().prepareStatement(buff.toString());
            pst.setString(1, strPort);
            rs = pst.executeQuery();

            if (rs.next()) {
                if ("PORT_LAYER".equalsIgnoreCase(rs.getString("c_dv_port_code"))) {
                    booLed = true;
                }
            }
        } catch (SQLException ex) {
            logger.log("汇集调尾处理：判断传入组合是否为总账出错", ex);
            throw ex;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        return booLed;
    }

    
    /**
     * Reads every collection setting row of the port. The last row read decides the result: true
     * unless its C_ZZ_COL is ZZHSFA_BHS. No rows give false, and without ORDER BY the database
     * does not guarantee which row comes last.
     */
    public boolean isExcuteDw() throws SQLException {
    	
    	boolean isExcuteDw = false;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try{

            String sql = "select * from T_P_AO_COL_ITEM where c_port_code=?";
            pstmt = getDbConn().prepareStatement(sql);
            pstmt.setString(1, port);
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
            	isExcuteDw = !"ZZHSFA_BHS".equals(rs.getString("C_ZZ_COL"));
            }
            
        }catch(SQLException ex){
        	logger.log(ex.getMessage(),ex);
            throw ex;
        }finally{

        	 DbFun.closeResultSetFinal(rs);
        	 DbFun.closeStatementFinal(pstmt);
        }

        return isExcuteDw;
    }
    
    /**
     * 获取母账户下的所有子账
     * @throws SQLException
     */
    private List<String> getAllSubPort(PreparedStatement pst) throws SQLException{
    	
    	// The pst argument is overwritten at once and closed in finally, so the caller's statement
    	// is neither used nor closed here.
    	ResultSet rs = null;
    	List<String> subPorts = new ArrayList<String>();
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            
            // Unlike the child filters in the other queries, this one has no D_BUILD or D_CLOSE
            // limit, so every checked child counts, however its dates fall.
            sqlBuffer.append(" SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DV_PORT_CODE= 'UNIT_LAYER' AND N_CHECK_STATE = 1 AND C_PORT_CODE_P = ? ");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();
            while (rs.next()) {
            	subPorts.add(rs.getString("C_PORT_CODE")); 	
            }
            return subPorts;
            
		} catch (SQLException ex) {
		    logger.log("汇集调尾处理：获取母账下的所有子账失败", ex);
		    throw ex;
		} finally {
		    DbFun.closeResultSetFinal(rs);
		    DbFun.closeStatementFinal(pst);
		}
	}
	

    	/**
	     * 获取组合范围的子账户组合的净值比例
	     * @throws YssException 
	     */
	    private HashMap<String,Double> getSubPortNetValueRatio(List<String> subPorts, PreparedStatement pst) throws SQLException, YssException{
	        
	    	// Maps each child to its net value divided by the parent's net value, both from
	    	// getSubPortNetValue. A parent at 1000 with children at 600 and 400 gives 0.6 and 0.4.
	    	// When the child list is empty or the parent's value is 0, an empty map comes back
	    	// rather than null.
	    	HashMap<String,Double> subPortNetValueRatio = new HashMap<String,Double>();
	        
	        try{
	        	// null here means the child list was empty, and the method falls through to return
	        	// the empty map.
	        	HashMap<String,Double> subPortNetValue = getSubPortNetValue(subPorts,pst);
	        	
	        	if(subPortNetValue != null){
	        		List<String> ports = new ArrayList<String>();
	        		ports.add(port);
	        		HashMap<String,Double> portNetValue = getSubPortNetValue(ports,pst);
	        		// The parent's value is computed the same way as the children's, with the
	        		// parent in a one-element list.
	        		double NetValue = portNetValue.get(port);
	        		
	        		// Dividing only when the parent is non-zero leaves the map empty otherwise;
	        		// the caller then gives the whole difference to the last child.
	        		if(NetValue != 0){
	        			for(String subPort:subPortNetValue.keySet()){
		        			subPortNetValueRatio.put(subPort, YssD.div(subPortNetValue.get(subPort), NetValue));
		        		}
	        			return subPortNetValueRatio;
	        		}
	        	}
	            	
	        }catch(SQLException ex){
	            logger.log("汇集调尾处理：查询母账下所有子账的净值比失败",ex);
	            throw ex;
	        }finally{
	            // Closes only the statement passed in; getSubPortNetValue already closes the
	            // statements it opens.
	            DbFun.closeStatementFinal(pst);
	        }
	        
	        return subPortNetValueRatio;
	    }
	    
	 /**
	     * 获取各组合的资产净值
	     * @throws YssException 
	     */
	    private HashMap<String,Double> getSubPortNetValue(List<String> subPorts, PreparedStatement pst) throws SQLException, YssException{
	    	
	    	// Computes each port's net value at accDate as the snapshot at its own lastStockDate
	    	// plus later entries up to accDate. Codes like YFK_SF% and rows with C_DT_CODE WCTZ
	    	// are excluded. An empty or null list returns null.
	    	if(subPorts == null || subPorts.isEmpty()) {
	    		return null;
	    	}
	    	
	    	ResultSet rs = null;
	    	
	        HashMap<String,Double> subPortNetValue = new HashMap<String,Double>();
	        Date lastStockDate = null;
	       
	        try {	        	
	        	for(String subPort : subPorts){
		            // Each port uses its own last snapshot date, so ports with different snapshot
		            // days are still brought to the same accDate.
		            lastStockDate = AdmStockStats.getLastStockDate(getDbConn(), subPort, accDate);

		            if (lastStockDate == null) {
		                lastStockDate = AdmStockStats.getStockDateWhenNoStock(subPort, accDate);
		            }
		            
		            // Asset part (KC_ZC): the snapshot signed by N_FUND_WAY, plus checked
		            // T_D_AI_ACT_VAL rows and R_D_AI_ACT_VAL rows in the window, signed by N_WAY.
		            String zcSql = " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY" + 
		            " FROM ( SELECT A.N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_STOCK A " + 
		            " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DV_KM_CLS = 'KC_ZC'" + 
		            " AND A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') UNION ALL " + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_ZC' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ' UNION ALL" + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM R_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_ZC' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ') A," + 
		            " T_S_DAI_ITEM B" + 
		            " WHERE A.C_DAI_CODE = B.C_DAI_CODE";
		           
		            // Liability part (KC_FZ): built like the asset part, with the summed value
		            // multiplied by -1 so that it reduces the net value.
		            String fzSql = " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) * -1  AS N_PORT_MONEY" + 
		            " FROM ( SELECT A.N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_STOCK A " + 
		            " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DV_KM_CLS = 'KC_FZ'" + 
		            " AND A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') UNION ALL " + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_FZ' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ' UNION ALL" + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM R_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_FZ' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ') A," + 
		            " T_S_DAI_ITEM B" + 
		            " WHERE A.C_DAI_CODE = B.C_DAI_CODE";
		            
		            // Common part (KC_GT): built like the asset part and added unchanged.
		            String gtSql = "  SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY " + 
		            " FROM ( SELECT A.N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_STOCK A " + 
		            " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DV_KM_CLS = 'KC_GT'" + 
		            " AND A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') UNION ALL " + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM T_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_GT' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ' UNION ALL" + 
		            " SELECT A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,A.C_DAI_CODE" + 
		            " FROM R_D_AI_ACT_VAL A" + 
		            " WHERE A.C_DV_KM_CLS = 'KC_GT' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?" + 
		            " AND A.C_DAI_CODE NOT IN (SELECT C_DAI_CODE FROM T_S_DAI_ITEM WHERE " + 
		            " C_DAI_CODE LIKE 'YFK_SF%') AND A.C_DT_CODE <> 'WCTZ') A," + 
		            " T_S_DAI_ITEM B" + 
		            " WHERE A.C_DAI_CODE = B.C_DAI_CODE ";
		            
		            // The net value adds up the three parts, for example assets 1200, liabilities
		            // 300 entered as -300 and common 100 give 1000.
		            String jzSql = " SELECT SUM(N_PORT_MONEY) AS ZCJZ FROM ("+zcSql+" UNION ALL "+fzSql+" UNION ALL "+gtSql+")";
		            
		            // A port with no usable stock date is skipped and gets no entry in the map,
		            // which gives it a ratio of 0 in the split.
		            if(lastStockDate == null) {
		        		continue;
		        	}
		        	
		        	java.sql.Date stockDate = YssFun.toSqlDate(lastStockDate);
		            
		            //zc
		            pst = getDbConn().prepareStatement(jzSql);
		            // 24 values in three identical groups of 8: port and snapshot date for the
		            // snapshot, then port, window start and end for each entry table.
		            pst.setString(1, subPort);
		            pst.setDate(2, stockDate);		            
		            pst.setString(3, subPort);
		           	pst.setDate(4, stockDate);
		            pst.setDate(5, YssFun.toSqlDate(accDate));
		            pst.setString(6, subPort);
		            pst.setDate(7, stockDate);
		            pst.setDate(8, YssFun.toSqlDate(accDate));
		            
		            //fz
		            pst.setString(9, subPort);
		            pst.setDate(10, stockDate);		            
		            pst.setString(11, subPort);
		           	pst.setDate(12, stockDate);
		            pst.setDate(13, YssFun.toSqlDate(accDate));
		            pst.setString(14, subPort);
		            pst.setDate(15, stockDate);
		            pst.setDate(16, YssFun.toSqlDate(accDate));
		            
		            //gt
		            pst.setString(17, subPort);
		            pst.setDate(18, stockDate);		            
		            pst.setString(19, subPort);
		           	pst.setDate(20, stockDate);
		            pst.setDate(21, YssFun.toSqlDate(accDate));
		            pst.setString(22, subPort);
		            pst.setDate(23, stockDate);
		            pst.setDate(24, YssFun.toSqlDate(accDate));
		            
		            rs = pst.executeQuery();
		            
		            // The outer SUM always returns one row. A port with no rows gives SQL NULL,
		            // and getDouble turns that into 0.
		            while(rs.next()) {
		            	subPortNetValue.put(subPort, rs.getDouble("ZCJZ"));
		            }
		            DbFun.closeResultSetFinal(rs);
		            DbFun.closeStatementFinal(pst);
	        	}                        

	            // Holds one entry for each port that had a stock date; a port skipped above is
	            // simply missing from the map.
	            return subPortNetValue;
	            
	        } catch (SQLException ex) {
	            logger.log("汇集调尾处理：统计分级组合资产净值时失败", ex);
	            throw ex;
	        } finally {
	            DbFun.closeResultSetFinal(rs);
	            DbFun.closeStatementFinal(pst);
	        }
	    }
 }
