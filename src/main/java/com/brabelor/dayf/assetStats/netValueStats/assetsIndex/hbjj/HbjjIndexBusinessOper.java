/*
 * Computes money-fund income totals over a holiday run that ends on the valuation date, using
 * daily income (BRSY) and capital (SSZB) figures. Each calc method finds the day after the last
 * working day before assetsDate and loads both items for every date up to assetsDate. It then sums
 * daily income-to-capital ratios, either rounding each day or rounding the sum once. The
 * per-ten-thousand method first runs AdmTotalItemStatsHbjj statistics on the passed connection and
 * reads its carry mode from that object's parameters. The per-million method scales by face value
 * and then by the unit cost that getDwcbFromCpqyxx reads.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStatsHbjj;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import dataservice.service.IClsPortDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 *<p>Title: HbjjIndexBusinessOper</p>
 *<p>Description: 货币类</p>
 */
public class HbjjIndexBusinessOper extends BaseAct{
    /**
     * <p>Title: calcHbjjLjwfsyWhenIsHoliday</p>
     * <p>Description: 货币基金-当遇节假日，累计未分收益应计算期间的数据</p>
     * @throws com.brabelor.framework.api.exception.YssException 
     * @throws java.sql.SQLException 
     */
    public double calcHbjjLjwfsyWhenIsHoliday(String portCode, String cHdayCode, Date assetsDate, String syzfe, String sfjzfe, Connection conn, boolean isPortCls, int qjlewfsy, int wfsyblws) throws YssException, SQLException{
        // Stays 0 and is returned as-is when either daily item map comes back empty.
        double hbjjLjwfsyOnEndDay = 0;
        boolean jw = false;
        AdmTotalItemStatsHbjj admTotalItemStatsHbjj = new AdmTotalItemStatsHbjj(conn);
        // For a share-class port the statistics run against the parent port code looked up from
        // the class service. The later queries still use portCode together with isPortCls.
        if (isPortCls) {
         // 获取产品代码
            IClsPortDataService portClsService = (IClsPortDataService)YssServiceFactory.getInstance().createService(IClsPortDataService.class);
            PortCls portcls = (PortCls) portClsService.getPojoByCode(portCode);
            String portM = portcls.getC_PORT_CODE();
            admTotalItemStatsHbjj.assetStats(portM, assetsDate);

        } else {
            admTotalItemStatsHbjj.assetStats(portCode, assetsDate);
        }
        
        //获取汇总后的资产统计数据Map<日期,估值>
        AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
        // Looks back one working day from assetsDate on holiday calendar cHdayCode. When none is
        // found the range starts from assetsDate itself.
        Date startDateOfHoilday=HolidaysAide.getTargetDateOnHoliday(assetsDate, cHdayCode, -1, "DATETYPE_WORK");
        if(startDateOfHoilday==null){
        	startDateOfHoilday=assetsDate;
        }
        // Moving one day forward makes the range begin after the working day. If the helper
        // returns a Friday and assetsDate is the following Sunday, the range covers Saturday and
        // Sunday.
        startDateOfHoilday=YssFun.addDay(startDateOfHoilday, 1);
        // Daily income comes from the TOTAL_ALL row and capital from the TOTAL row. Both maps are
        // keyed by date, and a day counts only when it is present in both.
        HashMap<Date,Double> dayOfBrsy = assetStatsReportDAO.batchQueryTotalItem(portCode, startDateOfHoilday, assetsDate, AssetItemsConsts.BRSY, AssetItemsConsts.TOTAL_ALL, isPortCls);
        HashMap<Date,Double> dayOfSszb = assetStatsReportDAO.batchQueryTotalItem(portCode, startDateOfHoilday, assetsDate, AssetItemsConsts.SSZB, AssetItemsConsts.TOTAL, isPortCls);
        // Only the exact parameter value JW_TRUNC sets the flag passed to YssD.round. Any other or
        // missing value leaves it false.
        if("JW_TRUNC".equals(admTotalItemStatsHbjj.statsParams.get(ParamsConsts.SV_JD_WFSY_002))){//JW_TRUNC为截断,否则四舍五入
        	 jw = true;//判断精度计算方式
        } 
        if(dayOfBrsy.isEmpty()||dayOfSszb.isEmpty()){
        	return hbjjLjwfsyOnEndDay;
        }
        Date date = null;
        if(!isPortCls){
	        // For ordinary ports qjlewfsy decides the rounding order. The value 1 rounds each
	        // day's figure before adding; any other value adds raw ratios and rounds once at the
	        // end, which can differ in the last place.
	        if(qjlewfsy == 1){//1:计入 0：不计入
	        	// Offsets run from 0 through dateDiff inclusive, so assetsDate itself is counted.
	        	for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){
					date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
					if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){
						// With same-day income into capital and the separate setting on, the day's
						// income is taken out of capital first: income 100 and capital 1,000,100
						// give 100/1,000,000 × 10000 = 1.0.
						if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){//HB_DAYT0:收益当日计入资金,0：不单独设置，1：设置
							hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date))))),10000), wfsyblws, jw));
						}else{
							// Otherwise the ratio is income over capital directly, scaled to per
							// ten thousand.
							hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date))),10000), wfsyblws, jw));
						}
					}
	        	}
	        	return hbjjLjwfsyOnEndDay;
	        }else{
	        	for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){
					date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
					if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){
						if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){//HB_DAYT0:收益当日计入资金,0：不单独设置，1：设置
							hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date)))));
						}else{
							hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date)));
						}
					}
				}
	        }
        	// A single rounding of the raw sum, after scaling to per ten thousand.
        	hbjjLjwfsyOnEndDay = YssD.round(YssD.mul(hbjjLjwfsyOnEndDay,10000), wfsyblws, jw);
        	return hbjjLjwfsyOnEndDay;
        }else{
        	// Here the setting SV_ZB_QJLJSYJSFS, not qjlewfsy, selects the rounding order. The
        	// HB_MBHJHBL value takes the sum-then-round path below.
        	if(!"HB_MBHJHBL".equals(admTotalItemStatsHbjj.statsParams.get("SV_ZB_QJLJSYJSFS"))){//非HB_MBHJHBL时逐日舍入后累加
        		for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){
	    			date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
	    			if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){//HB_DAYT0:收益当日计入资金   0：不单独设置，1：设置
	    				if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
	    					hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date))))),10000), wfsyblws, jw));
	    				}else{
	    					hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date))),10000), wfsyblws, jw));
	    				}
	    			}								
		    	}
        	}else{
        		for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){
		            date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
		            if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){
		            	if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
		            		hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date)))));
		            	}else{
		            		hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date)));
		            	} 
		            }					    			
        		}
		    	// Same single rounding as the ordinary-port path, applied after all class days are
		    	// summed.
		    	hbjjLjwfsyOnEndDay = YssD.round(YssD.mul(hbjjLjwfsyOnEndDay,10000), wfsyblws, jw);
        	}
        	return hbjjLjwfsyOnEndDay;
        }
    }
    /**
     * <p>Title: calcHbjjLjbwfsyWhenIsHoliday</p>
     * <p>Description: 货币基金-当遇节假日，累计百万分收益应计算期间的数据</p>
     */
    public double calcHbjjLjbwfsyWhenIsHoliday(String portCode, String cHdayCode, Date assetsDate, String syzfe, String sfjzfe, Connection conn, boolean isPortCls, int qjlewfsy, int wfsyblws, double faceValue) throws YssException, SQLException{
    	// Unlike the per-ten-thousand method, this one runs no asset statistics first and takes no
    	// carry mode; it calls the two-argument YssD.round.
    	double hbjjLjwfsyOnEndDay = 0;
    	//获取汇总后的资产统计数据Map<日期,估值>
        AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
        Date startDateOfHoilday=HolidaysAide.getTargetDateOnHoliday(assetsDate, cHdayCode, -1, "DATETYPE_WORK");

        startDateOfHoilday=YssFun.addDay(startDateOfHoilday, 1);
        HashMap<Date,Double> dayOfBrsy = assetStatsReportDAO.batchQueryTotalItem(portCode, startDateOfHoilday, assetsDate, AssetItemsConsts.BRSY, AssetItemsConsts.TOTAL_ALL, isPortCls);
        HashMap<Date,Double> dayOfSszb = assetStatsReportDAO.batchQueryTotalItem(portCode, startDateOfHoilday, assetsDate, AssetItemsConsts.SSZB, AssetItemsConsts.TOTAL, isPortCls);
        if(dayOfBrsy.isEmpty()||dayOfSszb.isEmpty()){
        	return hbjjLjwfsyOnEndDay;
        }
        Date date = null;
        // qjlewfsy 1 rounds each day's per-million figure before adding. Any other value adds the
        // raw ratio times faceValue and rounds once.
        if(qjlewfsy == 1){//1:计入 0：不计入
        	for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){//百万分
				date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
				if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){
					if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){//HB_DAYT0:收益当日计入资金,0：不单独设置，1：设置
						// The daily figure is ratio × 1,000,000 × faceValue, so a ratio of 0.0001
						// with face value 1 gives 100.
						hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date))))),1000000,faceValue), wfsyblws));
					}else{
						hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.round(YssD.mul((YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date))),1000000,faceValue), wfsyblws));
					}
				}
				else {return hbjjLjwfsyOnEndDay;}
        	}
        }else{
        	for(int i = 0; i <= YssFun.dateDiff(startDateOfHoilday, assetsDate);i++){//百万分
				date = YssFun.addDay(startDateOfHoilday, i);// 获取区间内的第i天
				if(dayOfBrsy.containsKey(date)&&dayOfSszb.containsKey(date)){
					if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){//HB_DAYT0:收益当日计入资金,0：不单独设置，1：设置
						hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.mul((YssD.div(dayOfBrsy.get(date),(YssD.sub(dayOfSszb.get(date), dayOfBrsy.get(date))))),faceValue));
					}else{
						hbjjLjwfsyOnEndDay = YssD.add(hbjjLjwfsyOnEndDay, YssD.mul((YssD.div(dayOfBrsy.get(date),dayOfSszb.get(date))),faceValue));
					}
				}
				else {break;}
        	}
        	// faceValue was already applied per day, so only the per-million scale remains.
        	hbjjLjwfsyOnEndDay = YssD.round(YssD.mul(hbjjLjwfsyOnEndDay,1000000), wfsyblws);
        }
        // A zero result leaves the total unchanged. That includes the case of no matching row or
        // no connection.
        if(getDwcbFromCpqyxx(portCode,assetsDate) != 0){
        	// Dividing by 1/dwcb equals multiplying by the unit cost, so a total of 1.5 with cost
        	// 1.2 becomes 1.8 before rounding.
        	hbjjLjwfsyOnEndDay = YssD.round(YssD.div(hbjjLjwfsyOnEndDay,(YssD.div(1, getDwcbFromCpqyxx(portCode, assetsDate)))), wfsyblws);
        }
        return hbjjLjwfsyOnEndDay;
    }
    /**
     *<p>Title: getDwcbFromCpqyxx</p>
     *<p>Description: 从产品权益信息里面获取单位成本</p>
     */
    public double getDwcbFromCpqyxx(String portclscode,Date date) throws SQLException {
    	// Returns 0 when there is no connection or no row matches.
    	ResultSet rs = null;
        PreparedStatement pst = null;
        double value = 0;
        try {
            // Takes the newest approved AE_CL record whose date is strictly before the given date.
            // The inner ORDER BY with the outer rownum = 1 keeps only that row.
            String sql = "select n_equ_money from (select n_equ_money,d_exr from T_P_AB_ASS_EQU where c_port_cls_code = ? " +
            		" and d_exr < ? and n_check_state = 1 and c_ds_code='AE_CL' order by d_exr desc ) where rownum = 1 ";
            // Reads this object's own connection through getDbConn rather than the conn argument
            // of the calc methods, so that connection must be set on this instance.
            if (getDbConn() == null) {
                return value;
            }
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, portclscode);
            pst.setDate(2, YssFun.toSqlDate(date));
            rs = pst.executeQuery();
            while(rs.next()) {
                value = rs.getDouble("n_equ_money");
            }
            return value;
        } catch (SQLException e) {
            logger.log("从维护的产品权益信息中获取单位成本出错", e);
            throw e;
        } finally {
            // Releases the result set and statement; the connection is not handed to this cleanup.
            DBUtils.cleanUp(rs, pst);
        }
    }

}
