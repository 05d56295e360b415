package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Builds valuation-appreciation entries for securities. Each entity carries portfolio, accounting
 * date and business codes from this operator, plus grouping and money fields from a query row.
 */
public class SecGzzzTradeEntityOper extends AbEntityOper {

	@Override
	public void setEntity(ResultSet rs, BaseEntity ent) throws SQLException {
		
		// The cast comes before the null check. A null ent yields a null reference here without
		// failing, and then the guard below skips every assignment.
		GzzzTradeEntity gzzzTradeEntity = (GzzzTradeEntity) ent;
		
		try {
			if (rs != null && ent != null) {
				// ID is fixed at "0", so every entity built here shares the same ID. Nothing
				// downstream can tell them apart by ID.
				gzzzTradeEntity.setID("0"); // 估值类没有业务系统id
				gzzzTradeEntity.setPortCode(this.port);
				gzzzTradeEntity.setAccDate(this.accDate);
				gzzzTradeEntity
						.setAccType(this.businessElement.getAccountType().value());
				gzzzTradeEntity.setTradeMode(this.businessElement
						.getBusinessCode().value());

				gzzzTradeEntity.setSecCode(rs.getString("C_SEC_CODE"));
				gzzzTradeEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				gzzzTradeEntity.setCury(rs.getString("C_DC_CODE"));
				gzzzTradeEntity.setMarket(rs.getString("C_MKT_CODE"));
				gzzzTradeEntity.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
				gzzzTradeEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				gzzzTradeEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
				// Both money columns must exist in the result set. The amortization query supplies
				// them as literal zeros, and the caller overwrites them with computed amounts.
				gzzzTradeEntity.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));				
				gzzzTradeEntity.setPortMoney(rs.getDouble("N_PORT_MONEY"));				
				
			}
		} catch (SQLException e) {
			logger.log("证券类估值增值业务处理：根据结果集为实体字段赋值失败", e);
			throw e;
		}
	}
	
	/**
	 * Returns c_val_pr_code for a 'P' price row of this portfolio on the accounting date,
	 * excluding rows whose c_data_idf is 'S'. Returns null when no row matches. When several rows
	 * match, the last one read wins.
	 */
	public String queryhlhq(String sec,String secInvestCls) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String spzq = null;
		StringBuffer buffer = null;
		try{
			buffer = new StringBuffer();
			buffer.append(" select c_val_pr_code from T_D_AI_VAL_PR ");
			buffer.append(" where c_port_code = ? and c_val_pr_code = ? ");
			buffer.append(" and c_pr_type = 'P' and d_val_acct = ? ");
			buffer.append(" and c_data_idf <> 'S' and C_DV_INVEST_CLS= ?");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, sec);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, secInvestCls);
			
			rs = pst.executeQuery();
			// The loop reads every matching row and keeps only the last, so row order decides the
			// result when more than one row matches.
			while(rs.next()){
				spzq = rs.getString("c_val_pr_code");
			}
		}catch(SQLException ex){
			logger.log("证券类估值增值业务处理：根据证券条件查询当日非自动估值汇率行情失败", ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return spzq;
	}
	
	/**
	 * 持有到期公允变动转入后基于估值增值摊销
	 * @throws YssException 
	 */
	private List<GzzzTradeEntity>  cydqGybdTxOper() throws YssException, SQLException {
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		GzzzTradeEntity onePojo = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
	
		GroupCondition groupCondition = new GroupCondition();
		 		
		groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR) ;
		
		
				
		// This string duplicates cb_sql and is never read afterwards.
		String addtionalCondition =  StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_CB'");
		
		String cb_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_CB'");
		String yzj_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
		String gybd_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_GYBD'");


		// commonFields is built from the same groupCondition as the three sub-queries. The outer
		// select therefore lists exactly the grouping columns that setEntity reads, along with
		// C_DV_VAR_DUR.
		String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		
		// The join keys must match the groupCondition fields one for one. A missing key would
		// multiply rows across groups.
		String on_cb_conditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE" ;
		on_cb_conditions += " AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS" ;
		on_cb_conditions += " AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE" ;
		on_cb_conditions += " AND A.C_DTA_CODE = B.C_DTA_CODE" ;
		on_cb_conditions += " AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR" ;
		on_cb_conditions += " AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE" ;
		on_cb_conditions += " AND A.C_DC_CODE = B.C_DC_CODE" ;
		
		String on_yzj_conditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE" ;
		on_yzj_conditions += " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS" ;
		on_yzj_conditions += " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE" ;
		on_yzj_conditions += " AND A.C_DTA_CODE = C.C_DTA_CODE" ;
		on_yzj_conditions += " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR" ;
		on_yzj_conditions += " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE" ;
		on_yzj_conditions += " AND A.C_DC_CODE = C.C_DC_CODE" ;
		
		
		
		StringBuffer sqlBuffer = new StringBuffer() ;
		sqlBuffer.append(" SELECT ") ;
		// The left joins make CB and YZJ SQL NULL when a group has no cost or accrued-interest
		// row. getDouble turns NULL into 0, so the amortization treats them as zero.
		sqlBuffer.append(" A.N_ORIG_MONEY AS GZZZ,B.N_ORIG_MONEY AS CB,C.N_ORIG_MONEY AS YZJ,0 AS N_ORIG_MONEY,0 AS N_PORT_MONEY,") ;

		sqlBuffer.append(commonFields) ;
		sqlBuffer.append(" FROM ") ;
		// The fair-value-change statistics form the driving table. A group with cost but no
		// fair-value change produces no row.
		sqlBuffer.append(" ( ").append(gybd_sql).append(") A ");
		sqlBuffer.append(" LEFT JOIN (").append(cb_sql).append(") B").append(" ON ").append(on_cb_conditions) ;
		sqlBuffer.append(" LEFT JOIN (").append(yzj_sql).append(") C").append(" ON ").append(on_yzj_conditions);
		// Only held-to-maturity positions are amortized.
		sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS IN ('IC_HM') ") ;
		
		try{
			
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			
			// The placeholders are positional and follow the order they appear in the three
			// generated sub-queries, which is gybd first, then cb, then yzj. The array must change
			// whenever the statistics SQL or the join order changes.
			Object[] params = new Object[]{port, stockDate,port, stockDate,accDate,port, stockDate,accDate,port, stockDate,
					port, stockDate,accDate,port, stockDate,accDate,port, stockDate,
					port, stockDate,accDate,
					port, stockDate,accDate
					};
			String sql = sqlBuffer.toString()	;
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params) ;
			
			rs = pst.executeQuery() ;
			
			while(rs.next()) {
				
				// The list is created lazily, so an empty result returns null rather than an empty
				// list.
				if (gzzzPojos == null) {
					gzzzPojos = new ArrayList<GzzzTradeEntity>();
				}
				onePojo = new GzzzTradeEntity();
				this.setEntity(rs, onePojo);
				
				double txje = this.calcTxje(onePojo,rs.getDouble("YZJ"),
						rs.getDouble("CB"),rs.getDouble("GZZZ"));
				// Converts the rounded amount with the rate expression for the entity's currency.
				double portMoney = ComputeUtil.calcPortMoneyBaseErExpr(txje, actParams.eRExpressions.get(onePojo.getCury()));
				
				onePojo.setOrigMoney(txje);				
				onePojo.setPortMoney(portMoney);
				
				gzzzPojos.add(onePojo);		
				
			}
		} catch(SQLException e) {
			logger.log("证券类估值增值业务处理：持有到期类公允变动摊销失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	
		return gzzzPojos ;
		
	}
	
	/**
	 * 计算摊销金额：(成本+应计利息+公允变动)*持有到期类利率 - (成本+应计利息)*可供出售类利率，保留两位小数
	 */
	private double calcTxje(GzzzTradeEntity gzzzPojo, double yzjBalance,
			double cbBalance, double gzzzBalance) throws SQLException {
		double txje = 0.00;
		FiFactRateBean kgcslFactRate = AdmFactRate.queryLastFiFactRate(getDbConn() , port, gzzzPojo
				.getSecCode(), accDate, TradeMarksConsts.KGCSL, gzzzPojo
				.getIssueMode(), gzzzPojo.getTradeAttribute(),
				AccountItems.ZQTZ_GYBD.name());

		FiFactRateBean cydqlFactRate = AdmFactRate.queryLastFiFactRate(getDbConn() , port, gzzzPojo
				.getSecCode(), accDate, TradeMarksConsts.CYDQL, gzzzPojo
				.getIssueMode(), gzzzPojo.getTradeAttribute(),
				AccountItems.ZQTZ_CB.name());
		// A missing factor rate defaults to 1. When both are missing, the result is (cb + yzj +
		// gybd) - (cb + yzj), which equals the fair-value balance. For example, cb=100, yzj=5,
		// gybd=10 with cydq 1.02 and kgcs 1.0 gives 117.30 - 105 = 12.30.
		double kgcsRate = kgcslFactRate != null ? kgcslFactRate
				.getFactRate() : 1;
		double cydqRate = cydqlFactRate != null ? cydqlFactRate
				.getFactRate() : 1;

		txje = YssD.sub(
				YssD.mul(YssD
						.add(cbBalance, yzjBalance, gzzzBalance), cydqRate),
				YssD.mul(YssD.add(cbBalance,yzjBalance), kgcsRate));

		txje = YssD.round(txje, 2);

		return txje;
	}
	
	/** 构建凭证信息 */
	private void buildVoucherInfo(GzzzTradeEntity pojo, int voucherNum, String tradeMode, String summary) {
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			
			// 摘要对应实体
			String desc = "";
			// Investment-class codes other than these four add no class tag to the description.
			if ("IC_TD".equals(pojo.getInvestClass())) {
				desc = "[交易类]";
			} else if ("IC_FS".equals(pojo.getInvestClass())) {
				desc = "[可供出售类]";
			} else if ("IC_HM".equals(pojo.getInvestClass())) {
				desc = "[持有到期类]";
			} else if ("IC_SL".equals(pojo.getInvestClass())) {
				desc = "[源生贷款类]";
			}
			
			// 转融通标记
			if ("ZRT".equals(pojo.getTradeAttribute())) {
				desc += "[转融通]";
			}
			
			// 证券信息
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
			// secName is null only when the cache entry has a null name. A missing entry gives "",
			// which still becomes "code_".
			String secName = secInfo != null ? secInfo.getC_SEC_NAME() : "";
			if (secName != null) {
				secName = pojo.getSecCode() + "_" + secName;
			}
			
			// The format is (yyyy-MM-dd)[summary][class][ZRT tag][code_name].
			pojo.setDesc("(" + YssFun.formatDate(accDate, "yyyy-MM-dd") 
					+ ")[" + summary + "]" + desc + "[" +  secName + "]" );
		}
	}
	
	/** 构建核算结果 */
	private SingleActResultBean buildActResult(String actItem, int way, double orignMoney, double portMoney, int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(orignMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		
		return result;
	}
	
	/**
	 * 证券类估值增值保存凭证
	 * @param gzzzPojos
	 * @throws Exception
	 */
	private void saveZqtzcbGzzzVoucher(List<GzzzTradeEntity> gzzzPojos) throws Exception {
		if (gzzzPojos != null) {
			
			for (Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator(); iterator.hasNext();) {
				GzzzTradeEntity gzzzPojo = iterator.next();
				if (gzzzPojo == null) {
					iterator.remove();
				} else {

					// 原始金额和本位币金额都为0,则删除
					if (gzzzPojo.getOrigMoney() == 0.0
							&& gzzzPojo.getPortMoney() == 0.0) {
						iterator.remove();
						continue;
					}

					// Voucher numbers increment only for rows that are kept, which keeps the
					// numbering gapless.
					buildVoucherInfo(gzzzPojo, ++maxVoucherNum,
							TradeMarksConsts.ZCGZ_ZQKC, "证券库存估值");

					int way = 1;
					double origMoney = gzzzPojo.getOrigMoney();
					double portMoney = gzzzPojo.getPortMoney();
					// A negative amount is stored as a positive magnitude, with direction flipped
					// to -1.
					if (origMoney < 0) {
						way = -1;
						origMoney = -origMoney;
						portMoney = -portMoney;
					}

					// This calls contains and equalsIgnoreCase without null checks, so a null
					// variety or currency throws. Foreign-currency HBX securities post to cost
					// instead of fair-value change.
					if (gzzzPojo != null&& gzzzPojo.getSecVariety().contains("HBX")&& !gzzzPojo.getCury().equalsIgnoreCase("CNY")) {
						gzzzPojo.setActResult(buildActResult(AccountItems.ZQTZ_CB.name(),
							way, origMoney, portMoney, 1));
					} else {
						gzzzPojo.setActResult(buildActResult(AccountItems.ZQTZ_GYBD.name(),
							way, origMoney, portMoney, 1));
					}
				}
			}
			
			//保存公允变动凭证
			ActSave.saveActData(getDbConn(), gzzzPojos, 
					AccountItems.ZQTZ_GYBD.name(), 
					accDate, actParams.actLevel, actKmConfigList);
			
			
			List<BaseEntity> gybdPojos = new ArrayList<BaseEntity>();
			List<BaseEntity> zbgjPojos = new ArrayList<BaseEntity>();
			//保存公允变动转资本公积凭证
			for (BaseEntity onePojo : gzzzPojos) {
				GzzzTradeEntity gzzzPojo =(GzzzTradeEntity) onePojo;
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				// The counter-entry is always direction -1. Its amounts are reset from the
				// entity's signed values, which undoes the absolute-value normalization.
				actResult.setWay(-1);
				actResult.setOrder(2);
				actResult.setOriginMoney(((GzzzTradeEntity) onePojo).getOrigMoney());
				actResult.setPortMoney(((GzzzTradeEntity) onePojo).getPortMoney());
				
				// Available-for-sale, held-to-maturity and originated-loan classes post the offset
				// to capital reserve. All other classes post to fair-value-change profit and loss.
				if (TradeMarksConsts.KGCSL.equals(gzzzPojo.getInvestClass())
						|| TradeMarksConsts.CYDQL.equals(gzzzPojo.getInvestClass())
						|| TradeMarksConsts.YSDKL.equals(gzzzPojo.getInvestClass())) {
			
					actResult.setAccountItem(AccountItems.ZBGJ.name());
					zbgjPojos.add(gzzzPojo);
					continue;
				} 
				actResult.setAccountItem(AccountItems.GYBD.name());
				gybdPojos.add(gzzzPojo);
				
			}
			//公允变动
			ActSave.saveActData(this.getDbConn(), gybdPojos, AccountItems.GYBD.name(),
					this.accDate, actParams.actLevel, actKmConfigList);
			
			//资本公积
			ActSave.saveActData(this.getDbConn(), zbgjPojos, AccountItems.ZBGJ.name(),
					this.accDate, actParams.actLevel, actKmConfigList);
			
		}
	}
	
	/**
	 * 持有到期类公允变动转入后摊销保存凭证
	 * @param gzzzPojos
	 * @throws Exception
	 */
	private void saveCydqGybdTxVoucher(List<GzzzTradeEntity> gzzzPojos) throws Exception {
		if (gzzzPojos != null) {
			for (Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator(); iterator.hasNext();) {
				GzzzTradeEntity gzzzPojo = iterator.next();

				// 原始金额和本位币金额都为0,则删除
				if (gzzzPojo.getOrigMoney() == 0.0
						&& gzzzPojo.getPortMoney() == 0.0) {
					iterator.remove();
					continue;
				}

				buildVoucherInfo(gzzzPojo, ++maxVoucherNum,
						TradeMarksConsts.ZCGZ_ZQKC, "转入后摊销价值调整");
			}
			
			
			//利息收入凭证生成
            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				onePojo.setActResult(buildActResult(AccountItems.LXSR_ZQ.name(), 1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 1));
            }			
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.LXSR_ZQ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;	

            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				onePojo.setActResult(buildActResult(AccountItems.LXSR_ZQ.name(), -1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 2));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.LXSR_ZQ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;	
            
            //公允冲回
            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				onePojo.setActResult(buildActResult(AccountItems.ZQTZ_GYBD.name(), -1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 3));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.ZQTZ_GYBD.name(),
					accDate, actParams.actLevel, actKmConfigList) ;
            
            //转入资本公积
            for (GzzzTradeEntity onePojo :  gzzzPojos) {
            	// The investment class is permanently changed to available-for-sale before the
            	// capital-reserve save. Any later use of these entities sees the changed class.
            	onePojo.setInvestClass(TradeMarksConsts.KGCSL);
				onePojo.setActResult(buildActResult(AccountItems.ZBGJ.name(), 1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 4));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.ZBGJ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;
			
		}
	}

	
}
