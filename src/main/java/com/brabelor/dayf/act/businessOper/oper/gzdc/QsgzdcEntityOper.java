/*
 * Builds closing hedge entries for one port on one accounting date. For account items whose fund
 * way marks them as debit side or credit side, it sums entries with check state 1 in the current
 * period, historical entries up to the date and the last stock snapshot, then records an
 * offsetting entry for each summed group. qsgzdcOper runs the flow: commonQsgzdc gets both sides
 * from statsActItems, negates the totals into result beans under one new voucher number, saveData
 * stores each entry and descModify tags the date's historical rows. The voucher counter is
 * instance state that is passed in and returned, so numbering carries on across operations.
 */
package com.brabelor.dayf.act.businessOper.oper.gzdc;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import dataservice.comm.pojo.Dai;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 清算关账对冲的实体操作类
 */
public class QsgzdcEntityOper extends AbEntityOper {

	public QsgzdcEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Voucher counter taken from the caller, raised at most once per run by commonQsgzdc and
	 * returned by qsgzdcOper.
	 */
	private int maxVoucherNum = 0;
	
	/**
	 * Returns the caller's number plus one when both sides produced rows, otherwise the caller's
	 * number unchanged.
	 */
	public int qsgzdcOper(int maxVoucherNum) throws Exception {
		this.maxVoucherNum = maxVoucherNum;
		
		String pzly = AccountTypes.SCCW_SCPZ.name();

		//通用的清算关账对冲
		List<SyjzEntity> pojos = commonQsgzdc(pzly);

		saveData(pojos);

		// Runs after saving and appends the close marker to this port's R_D_AI_ACT_VAL rows for
		// the accounting date, skipping rows that already carry it.
		descModify();
		
		return this.maxVoucherNum;
	}
	
	/**
	 * 通用的清算关账对冲
	 * @param pzly
	 * @return
	 * @throws Exception
	 */
	private List<SyjzEntity> commonQsgzdc(String pzly) throws Exception {
		// Looks up the port in the cache; on a miss it loads the port from the port data service
		// and refreshes the cache.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portObject = portCache.getCacheByKey(port);
		if (portObject == null) {
			IPortDataService portDataService = 
			    (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(port);
			portCache.update(new CacheRefreshInfo());
		}
		
		List<SyjzEntity> allPojos = new ArrayList<SyjzEntity>();
		List<SyjzEntity> jPojos = statsActItems(port, accDate, 1);
		List<SyjzEntity> dPojos = statsActItems(port, accDate, -1);
		
		// statsActItems returns null for bad arguments and also when a side has no rows, so a
		// missing debit or credit side yields no entries at all and leaves the voucher counter as
		// it was.
		if (jPojos == null || dPojos == null) {
			return allPojos;//长度为零的集合
		}
		
		//凭证号递增
		maxVoucherNum++;
		// Every entry shares the voucher number just taken, and the order i runs across both
		// lists, so 2 debit and 3 credit groups get orders 1 to 5.
		int i = 1;
		//借方类数据
		for(SyjzEntity onePojo : jPojos) {
			// Totals are negated to offset the balance: a debit-side group summing 100 gets a way
			// 1 result with amount -100.
			onePojo.setActResult(
					buildActResult(onePojo.getActItem(), 1, 
							onePojo.getAmount() * -1, 
							onePojo.getOrigMoney() * -1, 
							onePojo.getPortMoney() * -1, 
							i++));
			buildVoucherInfo(onePojo,maxVoucherNum,pzly,null);
		}
		allPojos.addAll(jPojos);
		
		//贷方类数据
		for(SyjzEntity onePojo : dPojos) {
			onePojo.setActResult(
					buildActResult(onePojo.getActItem(), -1, 
							onePojo.getAmount() * -1, 
							onePojo.getOrigMoney() * -1, 
							onePojo.getPortMoney() * -1, 
							i++));
			buildVoucherInfo(onePojo,maxVoucherNum,pzly,null);
		}
		allPojos.addAll(dPojos);
		
		return allPojos;
	}
	
	/**
	 * 统计对应的科目及金额
	 * @param port
	 * @param statsDate
	 * @param way 1=>借方，-1=>贷方
	 * @return
	 * @throws Exception
	 */
	private List<SyjzEntity> statsActItems(String port,Date statsDate,Integer way) throws Exception {
		String sql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<SyjzEntity> entityList = null;
		Date lastStockDate = null;

		// Null here means no query ran, which commonQsgzdc treats like an empty side.
		if (port == null || port.isEmpty() || statsDate == null) {
			return null;
		}
		
		//获取上次库存日期
		lastStockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);

		// Unions three sources with their amounts signed by entry direction: T_D_AI_ACT_VAL rows
		// with check state 1 dated after the last stock date up to statsDate, R_D_AI_ACT_VAL rows
		// dated up to statsDate, and the T_D_AI_STOCK snapshot on the last stock date, skipping
		// year-month codes ending in 00. The join keeps only items whose fund way equals the
		// requested way, and the sums are multiplied by that way, so credit-side totals come out
		// sign-flipped. The outer aliases ORIG_MONEY, PORT_MONEY and N_AMOUNT are the names
		// setEntity reads.
		sql = new StringBuilder(getBaseQuerySql())
                .append(",SUM(A.N_AMOUNT * B.N_FUND_WAY) AS N_AMOUNT,SUM(A.N_ORIG_MONEY * B.N_FUND_WAY) AS ORIG_MONEY,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS PORT_MONEY FROM ")
                .append("(").append(getBaseQuerySql()).
                append(" ,A.N_AMOUNT * A.N_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY")
                .append(" FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ")
                .append(" UNION ALL ").append(getBaseQuerySql()).
                append(" ,A.N_AMOUNT * A.N_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY ")
                .append(" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ?  AND A.D_CHK_ACC <= ? ")
                .append(" UNION ALL ").append(getBaseQuerySql())
                .append(" ,A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY ")
                .append(" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_STOCK = ?")
                .append(") A ")
                .append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM WHERE N_FUND_WAY = ?) B ON A.C_DAI_CODE = B.C_DAI_CODE  ")
				.append(getGroupBySql())
				.append(" ORDER BY A.C_PORT_CLS_CODE")
				.toString();
		
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(lastStockDate));
			pst.setDate(3, YssFun.toSqlDate(statsDate));
			// Bind order must follow the placeholders: port, last stock date, statsDate for the
			// current table; port, statsDate for history; port, last stock date for stock; then
			// the way.
			int i = 4;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(statsDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			pst.setInt(i++, way);
			
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is only created on the first row, so a query with no rows returns null
				// rather than an empty list.
				if (entityList == null) {
					entityList = new ArrayList<SyjzEntity>();
				}

				SyjzEntity syjzPojo = new SyjzEntity();
				setEntity(rs, syjzPojo);
				entityList.add(syjzPojo);
			}
			return entityList;
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 返回公共的SQL部分
	 * @return
	 */
	private String getBaseQuerySql() {
		// Seventeen dimension columns with no trailing comma; each caller adds its own leading
		// comma. Used for the outer select and all three union branches, so the lists must stay
		// aligned with each other and with getGroupBySql.
		final String sql = "SELECT A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, "
				+ "A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, "
				+ "A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE " 
				+ ",A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";
		return sql;
	}
	
	/**
	 * 返回GROUP BY 的SQL部分
	 * @return
	 */
	private String getGroupBySql() {
		// Must list the same columns as getBaseQuerySql, or the outer query would fail on
		// non-grouped columns.
		final String sql =  "GROUP BY A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, "
				+ "A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, "
				+ "A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE " 
				+ ",A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";
		return sql;
	}
	
	/**
	 * 生成一个结果对象
	 * @param actItem
	 * @param way
	 * @param amount
	 * @param origMoney
	 * @param portMoney
	 * @param order
	 * @return
	 */
	private SingleActResultBean buildActResult(String actItem,int way,
			double amount,double origMoney,double portMoney,int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setAmount(amount);
		result.setOrder(order);

		return result;
	}
	
	/**
	 * 保存入库
	 * @param pojos
	 * @throws Exception
	 */
	private void saveData(List<SyjzEntity> pojos) throws Exception {
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		
		if (pojos == null) {
			return;
		}
		
		// Saves one entity per call, clearing the shared list each time, and passes the account
		// item from that entity's result bean.
		for(SyjzEntity onePojo : pojos) {
			list.clear();
			list.add(onePojo);
			ActSave.saveActData(
					this.getDbConn(), list, 
					((SingleActResultBean)onePojo.getActResult()).getAccountItem(), 
					this.accDate, 
					this.actParams.actLevel,
    				this.actKmConfigList);
		}
	}
	
	/**
	 * 生成凭证对应的信息
	 * @param pojo
	 * @param voucherNum
	 * @param tradeMode
	 * @param summary
	 */
	private void buildVoucherInfo(SyjzEntity pojo,int voucherNum,
			String tradeMode, String summary) {
		if (pojo == null) {
			return;
		}

		pojo.setVoucherNum(voucherNum);
		pojo.setTradeMode(tradeMode);

		String temp = "对冲";
		String actItem = pojo.getActItem();
		// Falls back to the result bean's account item when the entity has none.
		if (actItem == null) {
			SingleActResultBean actResult = (SingleActResultBean) pojo.getActResult();
			actItem = actResult != null ? actResult.getAccountItem() : null;
		}
		
		//科目信息
		Dai actItemBean = null;
		// A lookup failure is only logged, so the voucher is still built with no item name.
		try {
			actItemBean = ActUtil.getActItem(actItem);
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		String actItemName = actItemBean != null ? actItemBean.getC_DAI_NAME() : null;

		// Without a summary the description reads (accounting date)[item name][对冲], built from the
		// formatted date and the looked-up name.
		pojo.setDesc(
				summary == null 
				? new StringBuilder().append('(').append(YssFun.formatDate(accDate)).append(')')
			.append('[').append(actItemName).append(']').append('[').append(temp).append(']')
			.toString() : summary);
	}
	
	@Override
	public void setEntity(ResultSet rs, BaseEntity pojo) {
		if (rs == null || pojo == null) {
			return;
		}
		
		SyjzEntity syjzPojo = (SyjzEntity)pojo;

		try {
			// Every entity gets ID "0"; port, date and account type come from this instance, not
			// the row.
			syjzPojo.setID("0");
			syjzPojo.setPortCode(this.port); //组合代码
			syjzPojo.setAccDate(this.accDate); //核算日期
			
			syjzPojo.setAccType(this.businessElement.getAccountType().value()); //财务估值核算账户类型

			syjzPojo.setTradeAttribute(rs.getString("C_DTA_CODE")); //交易属性
			
			syjzPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE")); //发行方式
			
			syjzPojo.setVarDur(rs.getString("C_DV_VAR_DUR"));
			
			syjzPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS")); //投资分类
			
			syjzPojo.setClassPort(rs.getString("C_PORT_CLS_CODE")); //组合集群代码
			
			syjzPojo.setActItem(rs.getString("C_DAI_CODE")); //所属科目
			
			syjzPojo.setCashAccount(rs.getString("C_CA_CODE")); //银行存款帐户

			syjzPojo.setSecCode(rs.getString("C_SEC_CODE")); //证券代码
			
			syjzPojo.setFeeCode(rs.getString("C_FEE_CODE")); //费用代码
			
			syjzPojo.setNetCode(rs.getString("C_NET_CODE")); //往来单位
			
			syjzPojo.setMarket(rs.getString("C_MKT_CODE")); //市场
			
			syjzPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE")); //证券品种
			
			syjzPojo.setCaType(rs.getString("C_DV_ACC_TYPE")); //账户类型
			
			syjzPojo.setFeeType(rs.getString("C_DV_FEE_TYPE")); //费用类型

			syjzPojo.setSellMode(rs.getString("C_DS_CODE")); //销售方式

			syjzPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE")); //交易通道
			
			syjzPojo.setCury(rs.getString("C_DC_CODE")); //币种

			// These column names are the outer query's aliases, not the raw table columns.
			syjzPojo.setOrigMoney(rs.getDouble("ORIG_MONEY")); //原币金额
			syjzPojo.setPortMoney(rs.getDouble("PORT_MONEY")); //本币金额
			syjzPojo.setAmount(rs.getDouble("N_AMOUNT")); //数量

		} catch (SQLException e) {
			// A read error is logged and the entity is kept with whatever fields were already set.
			logger.log(e.getMessage());
		} 
	}
	
	/**
	 * 描述修改<br/>
	 * 在历史数据表的摘要后追加关账标记<br/>
	 * @throws SQLException
	 */
	private void descModify() throws SQLException {
		PreparedStatement pst = null;
		try {
			// Only rows whose D_CHK_ACC equals the accounting date are changed, unlike the <=
			// range used by the query.
			String sql = "UPDATE R_D_AI_ACT_VAL SET C_DESC = C_DESC || '[清算关账]' "
					+ " WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? "
					+ " AND (C_DESC IS NULL OR C_DESC NOT LIKE '%[清算关账]%') ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
}
