/*
 * Posts one portfolio's checked ZFJZ settlement rows with income code YSPGZ as paired accounting
 * entries, giving each posted row its own voucher number. businessOper stores the caller's voucher
 * number, loads the rows traded on the accounting date and hands them to szjzProcess, then returns
 * the last number used. When the AO_LLHH_WFZJS parameter equals IRS_WFZJS_T1QT, szjzProcess first
 * loads HH_LL rows whose next working day is the accounting date and posts their reversal before
 * it posts today's rows. Each posting builds one result bean and saves it, then rewrites that same
 * bean for the offsetting leg and saves it again.
 */
package com.brabelor.dayf.act.businessOper.oper.llhh;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LlhhfzjsEntityOper extends AbEntityOper{
	/**
	 * 记账凭证所需要的凭证号码
	 */
	private int maxVoucher=0 ;

	public LlhhfzjsEntityOper(String port,Date accDate) {
		super(port,accDate);
	}

	@Override
	public int businessOper(int maxVoucherNum) throws Exception {
		// Example: a caller passing 10, with five non-zero rows across both passes, gets 15 back,
		// because the rows take 11 to 15 in turn.
		this.maxVoucher=maxVoucherNum;
		List<GzzzTradeEntity> todaySZJZ = this.getTodaySZJZ(true);
		this.szjzProcess(todaySZJZ);
		return maxVoucher;
	}
	
	/**
	 * 获取当天市值交易信息，并生成笔记类
	 * @param isHsDate true按交易日期查询，false按交易日期的下一工作日查询
	 * @return
	 * @throws SQLException
	 */
	private List<GzzzTradeEntity> getTodaySZJZ(Boolean isHsDate) throws SQLException{
		List<GzzzTradeEntity> gzzzPojos=new ArrayList<>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		String sql=" SELECT c_port_code,c_td_type,d_trade,c_dta_code,c_dv_issue_mode,c_dv_var_dur,"+
				"c_dv_invest_cls ,c_port_cls_code,c_dai_code,c_ca_code ,c_sec_code,c_fee_code,c_net_code,"+
				"c_mkt_code,c_sec_var_code ,c_dv_acc_type ,c_dv_fee_type ,c_ds_code ,c_td_chan_code ,"+
				"c_dc_code  ,n_money_pay ,c_data_idf ,c_desc  ,c_ie_code ,n_money_rec ,n_money_acc ,"+
				"n_money_cop ,c_cfg_code ,d_date ,c_td_no,c_ca_code_i ,c_dv_acc_type_i, c_dv_sz_type ,"+
				"c_km_code ,c_open_acc_no ,c_open_acc_name ,c_open_addr,c_usage,c_dv_ord_iden  FROM T_D_AC_TRADE_SETT "
				+ " A WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZFJZ' AND A.C_PORT_CODE = ? AND A.C_IE_CODE='YSPGZ' ";
		// With true, rows must trade on the accounting date and be either non-COTC HH_SY_GP or
		// HH_LL. With false, only HH_LL rows qualify, and their next market working day must be
		// the accounting date, which selects the previous working day's rows.
		if(isHsDate){
			sql+=" AND A.D_TRADE = ? AND (C_MKT_CODE !='COTC' AND C_SEC_VAR_CODE = 'HH_SY_GP' OR  A.C_SEC_VAR_CODE = 'HH_LL') ";
		}else{
			sql+=" AND GETDAY_MKT(A.C_MKT_CODE, A.D_TRADE, 1, 'W') = ? AND A.C_SEC_VAR_CODE = 'HH_LL' ";
		}
		// Port and date bind to the two placeholders in the same order in both query variants.
		Object[] params = new Object[] {port, accDate};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(),sql, params);
			rs=pst.executeQuery();
			while(rs.next()) {
				GzzzTradeEntity gzzzEntity=new GzzzTradeEntity();
				gzzzEntity.setPortCode(port);
				gzzzEntity.setAccDate(accDate);
				gzzzEntity.setAccType(businessElement.getAccountType().value());
				gzzzEntity.setTradeMode(businessElement.getBusinessCode().value());
				gzzzEntity.setSecCode(rs.getString("c_sec_code"));
				gzzzEntity.setSecVariety(rs.getString("c_sec_var_code"));
				gzzzEntity.setCury(rs.getString("C_DC_CODE"));
				gzzzEntity.setMarket(rs.getString("c_mkt_code"));
				gzzzEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
				gzzzEntity.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
				gzzzEntity.setCashAccount(rs.getString("C_CA_CODE"));
				gzzzEntity.setCaType(rs.getString("C_DV_ACC_TYPE"));
				// Original and portfolio money both come from N_MONEY_REC, so the later both-zero
				// test reduces to that column being zero.
				gzzzEntity.setOrigMoney(rs.getDouble("N_MONEY_REC"));
				gzzzEntity.setPortMoney(rs.getDouble("N_MONEY_REC"));
				gzzzEntity.setFeeCode(rs.getString("c_fee_code"));
				gzzzEntity.setID("0");
				gzzzPojos.add(gzzzEntity);
			}
			return gzzzPojos;
		}catch(SQLException e) {
			// The error is logged and rethrown; the finally block releases the result set and the
			// statement whether or not the query succeeds.
			logger.log(e.getMessage());
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	private void szjzProcess(List<GzzzTradeEntity> pojo) throws Exception{
		if(pojo==null){
			return ;
		}
		List<BaseEntity> oneItemList=new ArrayList<>();
		Iterator<GzzzTradeEntity> iterator = pojo.iterator();
		//隔日冲回
		String paramJs = this.actParams.actSummaryParams.get("AO_LLHH_WFZJS");
		//是否隔日冲回
		boolean hsBZ=(paramJs==null||!"IRS_WFZJS_T1QT".equals(paramJs));
		//如果需要隔日冲回
		if(!hsBZ){
			List<GzzzTradeEntity> pojoList=new ArrayList<GzzzTradeEntity>();
			pojoList = getTodaySZJZ(false);
			if(pojoList!=null){
				Iterator<GzzzTradeEntity> iteratorGz = pojoList.iterator();
				while(iteratorGz.hasNext()){
					GzzzTradeEntity gzzzEntity = iteratorGz.next();
					//如果冲回本币以及原币均为0 则不生成处理
					if(gzzzEntity.getOrigMoney()==0&&gzzzEntity.getPortMoney()==0) {
						iteratorGz.remove();
						continue;
					}
					SecBaseCache secbase = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
					SecBase base = secbase.getCacheByKey(gzzzEntity.getSecCode());
					buildVoucherInfo(gzzzEntity,++maxVoucher,TradeMarksConsts.ZCGZ_ZQKC,new String[]{"无负债结算",base.getC_SEC_CODE()+" "+base.getC_SEC_NAME()});
					//如果为负债的金额为大于0则证明收到
					String actItem=gzzzEntity.getOrigMoney()>0?AccountItems.YSK_QTK.name():
						AccountItems.YFK_QTK.name();
					// The reversal flips the signs of today's HH_LL branch, using absolute
					// amounts. Example: -200 posted yesterday as YFK_QTK way -1 with ZQQSK way 1
					// is now posted as YFK_QTK way 1 with HBZJ way -1.
					int jfway=gzzzEntity.getOrigMoney()>0?-1:1;
					gzzzEntity.setActResult(buildActResult(actItem, jfway,
							Math.abs(gzzzEntity.getOrigMoney()),Math.abs(gzzzEntity.getPortMoney()), 1));

					//生成记账的账务数据
					BaseEntity jlPojo=gzzzEntity;
					oneItemList.add(jlPojo);
					// The list is cleared after each save so that every ActSave call receives
					// exactly this one entity.
					ActSave.saveActData(getDbConn(), oneItemList, actItem, accDate, this.actParams.actLevel, actKmConfigList);
					oneItemList.clear();
					
					//冲回货币资金
					SingleActResultBean actResult = (SingleActResultBean)gzzzEntity.getActResult();
					// The bean saved above is rewritten in place for the HBZJ leg, so the first
					// save must finish before these setters run; order 2 marks this as the second
					// leg.
					actResult.setWay(jfway==1?-1:1);
					actResult.setOrder(2);
					actResult.setAccountItem(AccountItems.HBZJ.name());
					//生成记账的账务数据
					jlPojo=gzzzEntity;
					oneItemList.add(jlPojo);
					ActSave.saveActData(getDbConn(), oneItemList, AccountItems.HBZJ.name(), accDate, actParams.actLevel, actKmConfigList);
					oneItemList.clear();
				}
			}
		}
		while(iterator.hasNext()) {
			GzzzTradeEntity gzzzpojo = iterator.next();
			//如果冲回本币以及原币均为0 则不生成处理
			if(gzzzpojo.getOrigMoney()==0&&gzzzpojo.getPortMoney()==0) {
				iterator.remove();
				continue;
			}
			SecBaseCache secbase = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase base = secbase.getCacheByKey(gzzzpojo.getSecCode());
			buildVoucherInfo(gzzzpojo,++maxVoucher,TradeMarksConsts.ZCGZ_ZQKC,new String[]{"无负债结算",base.getC_SEC_CODE()+" "+base.getC_SEC_NAME()});
			// The variety tested here is the cached security's variety, not the row's
			// c_sec_var_code.
			if(!hsBZ&&"HH_LL".equals(base.getC_SEC_VAR_CODE())){//隔日冲回且证券品种为HH_LL，则记应收/应付其他款与证券清算款，否则记货币资金与证券清算款
				//如果为负债的金额为大于0则证明收到
				String actItem=gzzzpojo.getOrigMoney()>0?AccountItems.YSK_QTK.name():
					AccountItems.YFK_QTK.name();
				// Example: +300 posts YSK_QTK way 1 for 300, then ZQQSK way -1 for 300; -200 posts
				// YFK_QTK way -1 for 200, then ZQQSK way 1 for 200.
				int jfway=gzzzpojo.getOrigMoney()>0?1:-1;
				gzzzpojo.setActResult(buildActResult(actItem, jfway,
						Math.abs(gzzzpojo.getOrigMoney()),Math.abs(gzzzpojo.getPortMoney()), 1));
				//生成记账的账务数据
				BaseEntity jlPojo=gzzzpojo;
				oneItemList.add(jlPojo);
				ActSave.saveActData(getDbConn(), oneItemList, actItem, accDate, actParams.actLevel, actKmConfigList);
				oneItemList.clear();
				/*
                 * 隔日冲回逻辑：
                 *1、记反方向“证券清算款”科目
                 *
                 */
				SingleActResultBean actResult = (SingleActResultBean)gzzzpojo.getActResult();
				actResult.setWay(jfway==1?-1:1);
				actResult.setOrder(2);
				actResult.setAccountItem(AccountItems.ZQQSK.name());
				//生成记账的账务数据
				jlPojo=gzzzpojo;
				oneItemList.add(jlPojo);
				ActSave.saveActData(getDbConn(), oneItemList, AccountItems.ZQQSK.name(), accDate, this.actParams.actLevel, actKmConfigList);
				oneItemList.clear();
			}else{
				// Unlike the other branches, the amounts stay signed here and the way is fixed at
				// 1, with the clearing leg fixed at -1, so the direction of a negative amount
				// comes from its sign.
				gzzzpojo.setActResult(buildActResult(AccountItems.HBZJ.name(), 1, gzzzpojo.getOrigMoney(), gzzzpojo.getPortMoney(), 1));
				//生成记账的账务数据
				BaseEntity jlPojo=gzzzpojo;
				oneItemList.add(jlPojo);
				ActSave.saveActData(getDbConn(), oneItemList, AccountItems.HBZJ.name(), accDate, actParams.actLevel, actKmConfigList);
				oneItemList.clear();
				/*
                 * 记贷方“证券清算款”科目
                 */
				SingleActResultBean actResult = (SingleActResultBean)gzzzpojo.getActResult();
				actResult.setWay(-1);
				actResult.setOrder(2);
				actResult.setAccountItem(AccountItems.ZQQSK.name());
				//生成记账的账务数据
				jlPojo=gzzzpojo;
				oneItemList.add(jlPojo);
				ActSave.saveActData(getDbConn(), oneItemList, AccountItems.ZQQSK.name(), accDate, this.actParams.actLevel, actKmConfigList);
				oneItemList.clear();
			}

		}
	}
	
	/**
	 * 生成摘要
	 * @param pojo
	 * @param voucherNum
	 * @param tradeMode
	 * @param summaryComponents
	 */
	private void buildVoucherInfo(GzzzTradeEntity pojo,int voucherNum, String tradeMode, String[] summaryComponents) {
		// A null entity is ignored; otherwise the trade mode set at load time is overwritten with
		// the value passed in.
		if(pojo == null)
			return;
		pojo.setVoucherNum(voucherNum);
		pojo.setTradeMode(tradeMode);
		// 生成记账凭证摘要
		StringBuffer buff = new StringBuffer();
		buff.append("(" + YssFun.formatDate(accDate, "yyyy-MM-dd") + ")");
		// With no components the method returns before setDesc, so the date prefix is built but
		// never stored.
		if(summaryComponents == null)
			return;
		// The description becomes the date in parentheses followed by each non-null component in
		// square brackets; null components are skipped.
		for(String summary : summaryComponents) {
			if(summary != null) {
				buff.append("[").append(summary).append("]");
			}
		}
		pojo.setDesc(buff.toString());
	}
	
	/**
	 * Builds a new result bean for each row; callers pass order 1 for the first leg and later
	 * rewrite the same bean to order 2.
	 */
	private SingleActResultBean buildActResult(String actItem, int way, double origMoney, double portMoney, int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}

}
