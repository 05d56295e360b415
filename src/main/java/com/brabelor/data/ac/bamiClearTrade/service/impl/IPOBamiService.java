/*
 * Loads IPO subscription and confirmation records for one business date. insertDataToIPO looks up
 * the date for dataId, deletes IPO rows for that date and reads that date's source rows. For each
 * row it resolves or creates a SecBase, inserts a subscription IPOTrade, and then inserts a
 * confirmation IPOTrade built from the subscription and its returned id. The date lookup must come
 * first, because both the deletion and the read are keyed on it.
 */
package com.brabelor.data.ac.bamiClearTrade.service.impl;

import com.brabelor.data.ac.bamiClearTrade.dao.IPOBamiDao;
import com.brabelor.data.ac.bamiClearTrade.service.IIPOBamiService;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeDao;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeSqlBuilder;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;

import dataservice.comm.pojo.SecBase;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 新股认购和申购Service实现
 */
public class IPOBamiService extends ServiceBus<IPOBamiService> implements IIPOBamiService {
	/**
	 * 新股认购和申购 dao
	 */
	private IPOBamiDao serviceDao = null;
	/**
	 * 品种表 dao
	 */
	private SecBaseDao secBaseDao = null;
	/**
	 * IPO交易表 dao
	 */
	private IPOTradeDao ipoBaseDao = null;

	/**
	 * 构造器
	 */
	public IPOBamiService() {
		// IPOBamiDao gets no SQL builder and becomes the base class's dao; the other DAOs use
		// their own builders on the same pool.
		serviceDao = new IPOBamiDao(DbPoolFactory.getInstance().getPool(), null);
		this.secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseSqlBuilder());
		this.ipoBaseDao = new IPOTradeDao(DbPoolFactory.getInstance().getPool(),new IPOTradeSqlBuilder());
		super.dao = serviceDao;
	}

	/**
	 * 新股认购和申购
	 */
	@Override
	public String insertDataToIPO(String dataId) {
		
		//查询数据日期
		Date busDate = this.serviceDao.selectDate(dataId);
		
		//删除ipo表中的旧数据
		this.serviceDao.deleteFromIPO(busDate);
		
		//查询原始数据中的新股认购和申购数据
		List<Map<String, String>> list = this.serviceDao.selectOriginalData(busDate);
		
		// An empty result for the date leaves that date's IPO rows deleted and still returns
		// "success".
		if(list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);
				
				String c_SEC_CODE  = map.get("C_SEC_CODE");
                // A miss on C_SEC_CODE builds a SecBase from the row. It is inserted only if its
                // code is not already stored; otherwise the stored entry is used.
                SecBase secBase = this.secBaseDao.getSecBaseBySecCode(c_SEC_CODE);
                if (secBase == null) {
                    secBase = this.serviceDao.getSecBase(map);
                    SecBase tool = this.secBaseDao.getSecBaseBySecCode(secBase.getC_SEC_CODE());
                    if (tool == null) {
                        this.secBaseDao.insert(secBase);
                     // 如果有相同的C_SEC_CODE 则用数据库中存在的品种信息
                    } else {
                        secBase = tool;
                    }
                }
                
                //IPO申购数据
                IPOTrade sqPojo = this.serviceDao.getSqPojo(map, secBase);
                
                //先插入申购数据生成编号
                String iden = this.ipoBaseDao.insert(sqPojo);
                
                //IPO确认数据
                IPOTrade qrPojo = this.serviceDao.getQrPojo(map,sqPojo, iden);
                
                //插入数据
                this.ipoBaseDao.insert(qrPojo);
			}
			// Both exits return "success"; the method declares no checked exceptions, so only
			// unchecked ones reach the caller.
			return "success";
		}
		
		return "success";
	}
}
