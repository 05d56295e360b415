/*
 * Loads fund subscription and redemption records. insertDataToFund deletes earlier output, reads
 * the source rows, and resolves or creates a SecBase for each row. It then inserts an OtcTrade
 * through OtcTradeDao, and for C_DT_CODE values CWSS_SGQR and CWSS_SHQR it also inserts an
 * OtcTradeFee keyed by the returned trade id. Deletion runs before the read, so a rerun replaces
 * earlier output.
 */
package com.brabelor.data.ac.bamiClearTrade.service.impl;

import com.brabelor.data.ac.bamiClearTrade.dao.FundBamiDao;
import com.brabelor.data.ac.bamiClearTrade.service.IFundBamiService;
import com.brabelor.data.ac.otcTrade.dao.OtcTradeDao;
import com.brabelor.data.ac.otcTrade.dao.OtcTradeSqlBuilder;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeDao;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeSqlBuilder;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;

import dataservice.comm.pojo.SecBase;

import java.util.List;
import java.util.Map;

/**
 * 基金申赎Service实现
 */
public class FundBamiService extends ServiceBus<FundBamiService> implements IFundBamiService {
	/**
	 * 基金申赎 dao
	 */
	private FundBamiDao serviceDao = null;
	/**
	 * 品种表 dao
	 */
	private SecBaseDao secBaseDao = null;
	/**
	 * 场外交易表 dao
	 */
	private OtcTradeDao otcTradedao = null;
	/**
	 * 场外交易费表 dao
	 */
	private OtcTradeFeeDao feeDao = null;

	/**
	 * 构造器
	 */
	public FundBamiService() {
		// All four DAOs share the one connection pool; FundBamiDao gets no SQL builder and becomes
		// the base class's dao.
		serviceDao = new FundBamiDao(DbPoolFactory.getInstance().getPool(), null);
		this.secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseSqlBuilder());
		this.otcTradedao = new OtcTradeDao(DbPoolFactory.getInstance().getPool(), new OtcTradeSqlBuilder());
		this.feeDao = new OtcTradeFeeDao(DbPoolFactory.getInstance().getPool(), new OtcTradeFeeSqlBuilder());
		super.dao = serviceDao;
	}

	/**
	 * 基金申赎 
	 */
	@Override
	public String insertDataToFund(String idInfo) throws Exception{
		
		//删除旧数据
		this.serviceDao.deleteOldData();
		
		//查询原始数据中的基金申赎数据
		List<Map<String, String>> list = this.serviceDao.selectOriginalData();
		
		// With no source rows, nothing is inserted after the deletion, and the method returns
		// "success".
		if(list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);
				
				String c_SEC_CODE  = map.get("C_SEC_CODE");
                // A miss on C_SEC_CODE builds a SecBase from the row. It is inserted only when its
                // own code is not already stored; otherwise the stored entry is used.
                SecBase secBase = this.secBaseDao.getSecBaseBySecCode(c_SEC_CODE);
                if (secBase == null) {
                    secBase = this.serviceDao.getSecBasePojo(map);
                    SecBase tool = this.secBaseDao.getSecBaseBySecCode(secBase.getC_SEC_CODE());
                    if (tool == null) {
                        this.secBaseDao.insert(secBase);
                     // 如果有相同的C_SEC_CODE 则用数据库中存在的品种信息
                    } else {
                        secBase = tool;
                    }
                }
                
                //场外交易表 数据
                OtcTrade otcTrade = this.serviceDao.getFundPojo(map, secBase);
                
                //插入场外交易表，返回编号
                String id = this.otcTradedao.insert(otcTrade);
                
                //当操作方式为申购确认或者赎回确认时 需给otctradefee表赋值
                if("CWSS_SGQR".equals(map.get("C_DT_CODE")) || "CWSS_SHQR".equals(map.get("C_DT_CODE"))) {
                	// The fee row needs the id from the OtcTrade insert above. Rows with any other
                	// C_DT_CODE get no fee row.
                	OtcTradeFee fee = this.serviceDao.getOtcTradeFee(id,map);
                	this.feeDao.insert(fee);
                }
			}
			// Both exits return "success"; errors reach the caller only as exceptions.
			return "success";
		}
		
		return "success";
	}
}
