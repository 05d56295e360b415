/*
 * Rebuilds reverse-repo records. afterReceiveCktz first clears earlier output through ARGBamiDao,
 * then reads the source rows. For each row it finds a matching SecBase or creates one, and inserts
 * a converted reverse-repo row. The constructor builds the DAOs on the shared connection pool and
 * hands ARGBamiDao to the ServiceBus base as its dao. Deletion runs before the read, so a rerun
 * replaces earlier output instead of adding to it.
 */
package com.brabelor.data.ac.bamiClearTrade.service.impl;

import com.brabelor.data.ac.bamiClearTrade.dao.ARGBamiDao;
import com.brabelor.data.ac.bamiClearTrade.service.IARGBamiService;
import com.brabelor.data.ac.billtrade.dao.BillTradeDao;
import com.brabelor.data.ac.billtrade.dao.BillTradeSqlBuilder;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;

import dataservice.comm.pojo.SecBase;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 接口债逆回购Service实现
 */
public class ARGBamiService extends ServiceBus<ARGBamiService> implements IARGBamiService {
	/**
	 * 接口债逆回购 dao
	 */
	private ARGBamiDao serviceDao = null;
	/**
	 * 品种表 dao
	 */
	private SecBaseDao secBaseDao = null;
	/**
	 * 债券回购场内交易表 dao
	 */
	private BillTradeDao billTradeDao = null;

	/**
	 * 构造器
	 */
	public ARGBamiService() {
		// ARGBamiDao gets no SQL builder, while the other two DAOs get their own builders.
		serviceDao = new ARGBamiDao(DbPoolFactory.getInstance().getPool(), null);
		this.secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseSqlBuilder());
		this.billTradeDao = new BillTradeDao(DbPoolFactory.getInstance().getPool(), new BillTradeSqlBuilder());
		// The base class's dao field refers to the same ARGBamiDao instance this class uses.
		super.dao = serviceDao;
	}

	/**
	 * 接口债逆回购
	 */
	@Override
	public String afterReceiveCktz(String idlist) throws Exception{
		
		//删除旧数据
		this.serviceDao.deleteOldData();
		
		//查询原始数据中的逆回购数据
		List<Map<String, String>> list = this.serviceDao.selectOriginalData();
		
		// With no source rows nothing is inserted, and the old data has already been deleted; the
		// method still returns "success".
		if(list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				// This SecBase is only a lookup key for getSecBaseARG; it is never inserted.
				SecBase s = new SecBase();
				//默认上市、退市日期
				s.setD_TO_LIST(new Date());
				// Both listing dates are set to the current time on the lookup key.
				s.setD_OFF_LIST(new Date());
				
				//付息频率
				if("0".equals(list.get(i).get("N_PAY_INTEVAL"))) {
					// Maps N_PAY_INTEVAL "0", "1", "3", "6" and "12" to a C_DV_VAR_DUR code; any
					// other value, or a missing one, leaves C_DV_VAR_DUR unset on the key.
					s.setC_DV_VAR_DUR("FI_ONCE");
					
				}else if("1".equals(list.get(i).get("N_PAY_INTEVAL"))) {
					s.setC_DV_VAR_DUR("FI_1M");
					
				}else if("3".equals(list.get(i).get("N_PAY_INTEVAL"))) {
					s.setC_DV_VAR_DUR("FI_3M");
					
				}else if("6".equals(list.get(i).get("N_PAY_INTEVAL"))) {
					s.setC_DV_VAR_DUR("FI_HALF_Y");
					
				}else if("12".equals(list.get(i).get("N_PAY_INTEVAL"))) {
					s.setC_DV_VAR_DUR("FI_1Y");
				}
				
				//合同编号
				s.setC_SEC_MKT_CODE(list.get(i).get("C_CONTRACT_NO"));
				
				//交易对手
				s.setC_ORG_CODE(list.get(i).get("C_COUNTER_PARTY"));
				
				//若已有匹配的品种，便用该品种；若没有，则生成一个新品种
				SecBase secBase = this.secBaseDao.getSecBaseARG(s);
				// If there is no match, a SecBase is built from the row. It is inserted only when
				// its C_SEC_CODE is not already stored; otherwise the stored entry replaces it, so
				// the same code is never inserted twice.
				if(secBase == null) {
					secBase = this.serviceDao.getSecBasePojo(list.get(i));
					SecBase tool = this.secBaseDao.getSecBaseBySecCode(secBase.getC_SEC_CODE());
                    if (tool == null) {
                        this.secBaseDao.insert(secBase);
                     // 如果有相同的C_SEC_CODE 则用数据库中存在的品种信息
                    } else {
                        secBase = tool;
                    }
				}				
				
				//生成逆回购数据
				Map<String, String> map = this.serviceDao.getARGPojo(list.get(i),secBase);
				
				// One reverse-repo row is inserted per source row, linked to whichever SecBase was
				// resolved above.
				this.serviceDao.insertARGData(map);
			}
			// Both exits return "success"; failures surface only as thrown exceptions.
			return "success";
		}
		
		return "success";
	}
}
