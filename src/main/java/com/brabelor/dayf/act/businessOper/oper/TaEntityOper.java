package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.PortCls;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaEntityOper extends AbEntityOper{
	public TaEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * This always returns null.
	 */
	public List<TaEntity> beforeAcquireJjcl() throws Exception {
		return null;
	}

	/**
	 * 处理开放式基金成立交易数据
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List<TaEntity> acquireJjcl() throws Exception {
		String days = actParams.actSummaryParams.get("AO_TA_XS_CFJC");
		//首先判断系统中是否有重复数据，如果有，生成日志
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String selectSett = "";
		String groupBySett = "";
		// The duplicate check runs only when AO_TA_XS_CFJC is set. A hit only writes a warning
		// row, and processing goes on with the same data.
		if(!StringUtil.IsNullOrEmpty(days)) {
			ISellTaService sellTaService = (ISellTaService) YssServiceFactory.getInstance().createService(ISellTaService.class);
			List<String> resultList = sellTaService.getDuplicateDate(port, accDate, days);
			if(resultList.size() != 0) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);						//组合
				// This strips the brackets from List.toString, so "[a, b]" becomes "a, b" for the
				// log text.
				placeHolder.setConfirmDate(resultList.toString().substring(1,resultList.toString().length() - 1));
				placeHolder.setAccDate(YssFun.formatDate(accDate));//所在核算日期
				placeHolder.setFunCodeId(FunEnum.tatrade);	//功能代码
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList());
				
			}
		}
		List<TaEntity> entityList = null; 
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double originMoney = 0;	
		// The confirm-date voucher mode QRR_PZHZFS_JSRQ adds D_SETT to the grouping, so each
		// settlement date gets its own row. Any other mode merges every settlement date of a
		// confirm-date group into one row and keeps the latest date through MAX(D_SETT).
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT";
			groupBySett = ", D_SETT";
		}else{
			selectSett = "MAX(D_SETT) AS D_SETT";
		}
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		// Rows are summed per class, channel codes, settlement cash account, sell date and confirm
		// date. MIN(C_IDEN) gives each group one stable representative id. Only checked rows
		// (N_CHECK_STATE = 1) confirmed on the accounting date count.
		String strSql = new StringBuilder("SELECT MIN(C_IDEN) AS ID," +
				"C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT," +
				"SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY," +
				"C_CA_CODE_SETT,D_SELL,D_CONFIRM, ")
				.append(selectSett)
			    .append(" FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_CONFIRM = ? AND N_CHECK_STATE = 1")
				.append(" GROUP BY C_PORT_CLS_CODE, C_DC_CODE, C_DS_CODE, C_CA_CODE_SETT, D_SELL, D_CONFIRM")
				.append(groupBySett).toString();
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created lazily, so a query with no rows makes the method return
				// null, not an empty list.
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				//---------原币--------------
				TaOper taoper = new TaOper(port, accDate);
				// The class-level price is tried first. A zero class price falls back to the
				// portfolio-level price, and a zero price there becomes 1.
				double sellPrice = taPojo.getClassPort() != null ? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort()) 
                        : taoper.getSellPrice(getDbConn(), port);
                if (0D == sellPrice && taPojo.getClassPort() != null) {
                    sellPrice = taoper.getSellPrice(getDbConn(), port);
                }
                sellPrice = 0D == sellPrice ? 1 : sellPrice;
				// The original-currency amount is rounded to two decimals, e.g. 1234.567 becomes
				// 1234.57. The same rounded value feeds every portfolio-amount rule below.
				originMoney = YssD.round(taPojo.getTotalMoney(), 2);
				taPojo.setOriginSszb(originMoney);
				if("TA_HLFE".equalsIgnoreCase(strSszb)){
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					// With no rate expression for the currency, "1" is used, so the portfolio
					// amount equals the original amount.
					erExpr = erExpr != null ? erExpr:"1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				}else if("TA_DWFE".equalsIgnoreCase(strSszb)){
					EquityStatistic eq = new EquityStatistic();
					eq.setDbConn(getDbConn());
					PortParameter portParameter = new PortParameter();
                    portParameter.setDbConn(getDbConn());
                    // Under TA_DWFE a row with a blank class gets no portfolio amount at all.
                    if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
                        PortCls portCls = portParameter.queryPortCls(port,taPojo.getClassPort());
                        // The portfolio amount is the share amount times the class's latest stored
                        // equity value of type AE_CL up to the accounting date.
                        taPojo.setPortSszb(YssD.mul(taPojo.getTotalAmount(),new BigDecimal(eq.queryLatestEquitys(port,portCls.getC_PORT_CLS_CODE(),"AE_CL",accDate))));
                    }
				}else{
					taPojo.setPortSszb(originMoney);
				}
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
                // A null account type keeps whatever type setPubField already set.
                if (caType != null) {
                    taPojo.setCaType(caType);
                }

				entityList.add(taPojo);
				
				
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金成立数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return entityList;
	}
	
	/**
	 * 处理开放式基金成立待确认到账
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List<TaEntity> acquireJjcl2() throws Exception {
		String days = actParams.actSummaryParams.get("AO_TA_XS_CFJC");
		//首先判断系统中是否有重复数据，如果有，生成日志
		if(!StringUtil.IsNullOrEmpty(days)) {
			ISellTaService sellTaService = (ISellTaService) YssServiceFactory.getInstance().createService(ISellTaService.class);
			List<String> resultList = sellTaService.getDuplicateDate(port, accDate, days);
			if(resultList.size() != 0) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);						//组合
				placeHolder.setConfirmDate(resultList.toString().substring(1,resultList.toString().length() - 1));
				placeHolder.setAccDate(YssFun.formatDate(accDate));//所在核算日期
				placeHolder.setFunCodeId(FunEnum.tatrade);	//功能代码
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList());
				
			}
		}
		List<TaEntity> entityList = null; 
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double originMoney = 0;	
		String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
		// Unlike acquireJjcl, rows are not aggregated here. It picks trades whose settlement date
		// is the accounting date but differs from the confirm date, i.e. cash arriving after
		// confirmation.
		String strSql = "SELECT C_IDEN AS ID,C_PORT_CLS_CODE,C_DC_CODE, C_DS_CODE, N_SELL_AMOUNT," +
				"N_SELL_MONEY,N_INCOME,N_SETT_MONEY,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT  " +
				"FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = ? AND C_DS_CODE = ? AND D_SETT = ? AND N_CHECK_STATE = 1 and D_SETT <> D_CONFIRM ";
		try {
			pst = getDbConn().prepareStatement(strSql);
			pst.setString(1, port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				//---------原币--------------
				TaOper taoper = new TaOper(port, accDate);
				double sellPrice = taPojo.getClassPort() != null ? taoper.getSellPrice(getDbConn(), port, taPojo.getClassPort()) 
                        : taoper.getSellPrice(getDbConn(), port);
                if (0D == sellPrice && taPojo.getClassPort() != null) {
                    sellPrice = taoper.getSellPrice(getDbConn(), port);
                }
                sellPrice = 0D == sellPrice ? 1 : sellPrice;
				originMoney = YssD.round(taPojo.getTotalMoney(), 2);
				taPojo.setOriginSszb(originMoney);
				if("TA_HLFE".equalsIgnoreCase(strSszb)){
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr:"1";
					taPojo.setPortSszb(ComputeUtil.calcPortMoneyBaseErExpr(originMoney, erExpr));
				}else if("TA_DWFE".equalsIgnoreCase(strSszb)){
					EquityStatistic eq = new EquityStatistic();
					eq.setDbConn(getDbConn());
					PortParameter portParameter = new PortParameter();
                    portParameter.setDbConn(getDbConn());
                    if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
                        PortCls portCls = portParameter.queryPortCls(port,taPojo.getClassPort());
                        taPojo.setPortSszb(YssD.mul(taPojo.getTotalAmount(),new BigDecimal(eq.queryLatestEquitys(port,portCls.getC_PORT_CLS_CODE(),"AE_CL",accDate))));
                    }
				}else{
					taPojo.setPortSszb(originMoney);
				}
				String caType = ActUtil.getCashAccountType(taPojo.getCashAccount());
                if (caType != null) {
                    taPojo.setCaType(caType);
                }
                // Every branch stores the total settle money under totalSettleMoneyZJ, so each
                // entity carries that keyword whichever branch applies.
                if(isTQDZ(port, taPojo.getClassPort(), accDate, "TAXS_JJCL")){
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }else if(YssFun.dateDiff(taPojo.getSettDate(), taPojo.getConfirmDate()) <= 0 && !taPojo.isHsFtqdz_yfk()){
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }else{
                	KeyWordBean keyWords = new KeyWordBean();
                	keyWords.putKeyWord("totalSettleMoneyZJ", taPojo.getTotalSettleMoney());
                	taPojo.setActKeyWords(keyWords);
                }

				entityList.add(taPojo);
				
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金成立数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return entityList;
	}
	
}
