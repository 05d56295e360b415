package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TaEntityOper extends AbEntityOper {
	
	public List<TaEntity> acquireYjbcNotZero() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID,C_PORT_CODE,C_PORT_CLS_CODE,C_SELL_NET_CODE,C_DS_CODE, ");
		buf.append(" C_DC_CODE,D_SELL,D_CONFIRM,N_SELL_AMOUNT,N_SELL_MONEY,N_SETT_MONEY,N_INCOME,C_CA_CODE_SETT ");
		buf.append(" ,D_SETT FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND C_PORT_CODE = ? ");
		buf.append(" AND D_CONFIRM = ? ");
		// Rows with a non-zero share get a rate attached. Zero-share rows are fetched separately
		// by acquireYjbcIsZero.
		buf.append(" AND N_SELL_AMOUNT != 0 "); // 销售份额不为零的数据
		try{
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, TradeMarksConsts.TA_YJBC);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()) {
				// The list is created only on the first row, so the method returns null when
				// nothing matches. Callers must handle null.
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				// Money columns are read as double, while the share is kept as BigDecimal for the
				// ratio calculations later.
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setFeeCode("YYL_YJBCF");	// 业绩报酬费用
				
				double er = 0;
				// 按参数 AO_TAJS_008 选用销售日汇率或核算日汇率
				String erExpr1 = actParams.eRExpressions.get(taPojo.getCury());
				erExpr1 = erExpr1 != null ? erExpr1 : "1";// 没有汇率时默认为 1
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
				
				// When AO_TAJS_008 selects AO_TAJS_006_001, the rate from the sell date is used.
				// Otherwise the accounting-date rate is used. Only the accounting-date expression
				// falls back to "1" when missing.
				if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
					er = ComputeUtil.calcErExpr(erExpr2);
				} else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				// The chosen rate is stored as keyword "er" for later money conversion of this
				// entity.
				taPojo.getActKeyWords().putKeyWord("er", er);
				
				entityList.add(taPojo);
			}
			return entityList;
		}catch(SQLException e) {
			logger.log("产品销售核算业务处理：查询TA销售业务-业绩报酬数据出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	public List<TaEntity> acquireYjbcIsZero() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID,C_PORT_CODE,C_PORT_CLS_CODE,C_SELL_NET_CODE,C_DS_CODE, ");
		buf.append(" C_DC_CODE,D_SELL,D_CONFIRM,N_SELL_AMOUNT,N_SELL_MONEY,N_SETT_MONEY,N_INCOME,C_CA_CODE_SETT ");
		buf.append(" ,D_SETT FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND C_PORT_CODE = ? ");
		buf.append(" AND D_CONFIRM = ? ");
		buf.append(" AND N_SELL_AMOUNT = 0 "); // 销售份额为零的数据
		try{
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, TradeMarksConsts.TA_YJBC);
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()) {
				// The list is created lazily here as well, so the method returns null when no
				// zero-share rows exist.
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellDate(rs.getDate("D_SELL"));
				taPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				taPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojo.setCury(rs.getString("C_DC_CODE"));
				taPojo.setTotalAmount(rs.getBigDecimal("N_SELL_AMOUNT"));
				taPojo.setTotalMoney(rs.getDouble("N_SELL_MONEY"));
				taPojo.setTotalSettleMoney(rs.getDouble("N_SETT_MONEY"));
				taPojo.setFeeCode("YYL_YJBCF");	// 业绩报酬费用
				entityList.add(taPojo);
			}
			return entityList;
		}catch(SQLException e) {
			logger.log("产品销售核算业务处理：查询TA销售业务-业绩报酬数据出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
    /**
	 * 强增强减核算并保存生成的核算实体
     * @return 最新凭证号
	 */
	public int qzqjOper(int maxNum) throws Exception {
		// Caller passes the last used voucher number. The builders increment maxVoucherNum before
		// use, and the final value is returned to the caller.
		maxVoucherNum = maxNum;
		List<TaEntity> qzqjList = new ArrayList<TaEntity>();
		List<TaEntity> actEntityList = null;
		qzqjList = acquireCXFJPDYWQzqj();//取出来所有业务
		// When the batch is of the CXFJPDYW kind it is handled on its own. Otherwise the ordinary
		// forced increase/decrease rows are fetched again and vouchered.
		if (isCXFJPDYW(qzqjList)) { // true 时按该类业务单独处理
			actEntityList=doCXFJPDYWOper(qzqjList);
		} 
		else {
			qzqjList = acquireQzqj();
			actEntityList = geneClassPortQzqjVou(qzqjList);
		}
		// 数据保存
		saveData(actEntityList);
		
		return maxVoucherNum;
	}
	
	/**
	 * 强增强减凭证生成
	 * 按销售方式是否单一分别处理
	 * @param list
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> geneClassPortQzqjVou(List<TaEntity> list) 
			throws Exception {
		// A new list is returned when the input is null, so saveData always gets a non-null list
		// here, even though the acquire methods return null when no rows match.
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		if (list != null) {
			// The number is bumped once per batch, not once per record, so every entry built below
			// shares one voucher number. qzqjOper returns this value as the latest voucher number.
			maxVoucherNum ++;
			// 单一销售方式 && 非货币基金
			if (checkSellMode(list) && !list.get(0).isHbjj()) {
				return singleSellModeOper(list, pojos);
			} else if(checkSellMode(list) && list.get(0).isHbjj()){
				return singleHbjjSellModeOper(list, pojos);
			}
			else {
				return difSellModeOper(list, pojos);
			}
		}
		return pojos;
	}
	
	/**
	 * 检查是否只有单一销售方式（份额为零的记录不参与比较）
	 * @param list
	 * @return
	 */
	private boolean checkSellMode(List<TaEntity> list) {
		// The first record's mode becomes the reference even when its amount is zero. A later
		// record with a different mode breaks the single-mode result only if its own amount is
		// non-zero.
		boolean singleSellMode = true;
		String sellMode = null;
		for (TaEntity taEntity : list) {
			if (sellMode != null 
					&& !sellMode.equals(taEntity.getSellMode())
					&& BigDecimal.ZERO.compareTo(taEntity.getTotalAmount()) != 0) {
				singleSellMode = false;
				break;
			}
			if (sellMode != null 
					&& sellMode.equals(taEntity.getSellMode())
					&& BigDecimal.ZERO.compareTo(taEntity.getTotalAmount()) != 0) {
				singleSellMode = true;
			}
			if (sellMode == null) {
				sellMode = taEntity.getSellMode();
			}
		}
		return singleSellMode;
	}
	
	/**
	 * 单一销售方式凭证生成
	 * @param list
	 * @param pojos
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> singleSellModeOper(List<TaEntity> list, List<TaEntity> pojos) 
			throws Exception {
		// Forced increase books SSZB with direction -1 and forced decrease with +1. Any other mode
		// returns the passed-in list unchanged.
		if (list.get(0).getSellMode().equals(TradeMarksConsts.TA_QZ)) {
			pojos = multiFundForceVoucher(list, -1);
		} else if (list.get(0).getSellMode().equals(TradeMarksConsts.TA_QJ)) {
			pojos = multiFundForceVoucher(list, +1);
		}
		return pojos;
	}
	
	/**
	 * 强增强减多基金凭证生成
	 * 适用于：单一销售方式
	 * @param list
	 * @param way 记账方向
	 * @return
	 * @throws Exception 
	 */
	private List<TaEntity> multiFundForceVoucher(List<TaEntity> list, int way) 
			throws Exception {
		String param = actParams.actSummaryParams.get("AO_TA_QZQJ_QRYSX"); // 是否计算损益平准金-未实现
		List<TaEntity> pojos = new ArrayList<TaEntity>();
		List<TaEntity> pojosSub = new ArrayList<TaEntity>();	// 临时存储当前记录的核算实体

		int i = 1;
		TaOper taoper = new TaOper(port,accDate);
		taoper.setDbConn(getDbConn());
		taoper.actParams = actParams;
		for (TaEntity onePojo : list) {
			// The offsetting entries below sum only the current record's entries, so this list
			// must start empty for each record. The counter i keeps running across records.
			pojosSub.clear(); // 去掉之前循环的核算实体
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			if (0.0 == sellPrice) {
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			sellPrice = 0.0 == sellPrice ? 1.0 : sellPrice;

			double sszb = 0.0;
			AssetReportStatistic reportStatistic = new AssetReportStatistic();
			reportStatistic.setDbConn(getDbConn());
			double sszbAmount = 0.0;
			double sszbMoney = 0.0;
			double zcjzMoney = 0.0;
			// A class port of " " means the record has no class, so portfolio-level figures from
			// the day before accDate are used.
			if (ActUtil.isClssPort(port) && !onePojo.getClassPort().equals(" ")) {
				sszbAmount = reportStatistic.sszbAmount(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
				sszbMoney = reportStatistic.sszbMoney(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
				zcjzMoney = reportStatistic.assetNetValue(port, onePojo.getClassPort(), YssFun.addDay(accDate, -1));
			} else {
				sszbAmount = reportStatistic.sszbAmount(port, YssFun.addDay(accDate, -1));
				sszbMoney = reportStatistic.sszbMoney(port, YssFun.addDay(accDate, -1));
				zcjzMoney = reportStatistic.assetNetValue(port, YssFun.addDay(accDate, -1));
			}
			// Capital share is the record's share of yesterday's paid-in capital. For example,
			// amount 1000 with sszbAmount 10000 and sszbMoney 12000 gives 1200. A zero share total
			// divides by 1 instead.
			sszb = YssD.round(YssD.mul(YssD.div(onePojo.getTotalAmount(), 
					0.0 == sszbAmount ? BigDecimal.ONE : new BigDecimal(sszbAmount)),
					sszbMoney ), 2);
			/**实收资本**/
			onePojo.setActResult(
					buildActResult(
							AccountItems.SSZB.name(), 
							way, 
							onePojo.getTotalAmount(), 
							sszb, 
							calcPortMoney(sszb, onePojo.getCury()), 
							i ++));
			buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
					AccountItems.SSZB.name(), null);
			pojosSub.add(onePojo);
			
			/**销售金额不为零**/
			if(onePojo.getTotalMoney() != 0.0){
				TaEntity wsxTaEntity = getNewEntity(onePojo);
				
				List<TaEntity> sypzjWsxList = new ArrayList<TaEntity>();
				sypzjWsxList.add(wsxTaEntity);
				
				// 参数开启时计算损益平准金-未实现
				double sypzjWsx = 0.0;
				// The unrealised part is booked only when AO_TA_QZQJ_QRYSX equals JIA. Otherwise
				// sypzjWsx stays 0 and the realised part absorbs the whole difference.
				if (param != null && param.equalsIgnoreCase(VocabularyConsts.JIA)) {
					sypzjWsx = (Double) (taoper.calcSypzjWsx(sypzjWsxList) != null ? 
									taoper.calcSypzjWsx(sypzjWsxList).get(0) : 0.0);
					// 损益平准金-未实现
					wsxTaEntity.setActResult(
							buildActResult(
									AccountItems.SYPZJ_WSX.name(), 
									way, 
									0, 
									YssD.round(sypzjWsx, 2), 
									calcPortMoney(YssD.round(sypzjWsx, 2), wsxTaEntity.getCury()), 
									i ++));
					buildVoucherInfo(wsxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
							AccountItems.SYPZJ_WSX.name(), null);
					wsxTaEntity.setSellMode(onePojo.getSellMode());
					pojosSub.add(wsxTaEntity);
				}
				// 损益平准金-已实现
				TaEntity ysxTaEntity = getNewEntity(onePojo);
				// Realised part = sell money - sell amount - unrealised part. For example, 1200 -
				// 1000 - 50 gives 150.
				ysxTaEntity.setActResult(
						buildActResult(
								AccountItems.SYPZJ_YSX.name(), 
								way, 
								0, 
								YssD.round(YssD.sub(
										ysxTaEntity.getTotalMoney(), 
										ysxTaEntity.getTotalAmount().doubleValue(), 
										sypzjWsx), 2
										),
								calcPortMoney(YssD.round(YssD.sub(
										ysxTaEntity.getTotalMoney(), 
										ysxTaEntity.getTotalAmount().doubleValue(), 
										sypzjWsx), 2), ysxTaEntity.getCury()), 
								i ++));
				buildVoucherInfo(ysxTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.SYPZJ_YSX.name(), null);
				ysxTaEntity.setSellMode(onePojo.getSellMode());
				pojosSub.add(ysxTaEntity);
				
				// 汇总以上各项金额生成对冲分录
				TaEntity offSetEntity = getNewEntity(list.get(0));
				// The offset entry takes the first record's fields but is cleared of class so it
				// posts at portfolio level.
				offSetEntity.setClassPort(" ");
				double hbzj = 0.0;
				for (TaEntity taEntity : pojosSub) {
					SingleActResultBean actResult = (SingleActResultBean) taEntity.getActResult();
					hbzj = YssD.add(hbzj, actResult.getOriginMoney());
				}
				// HBZJ takes the opposite direction and the sum of this record's entries, so the
				// voucher balances.
				offSetEntity.setActResult(
						buildActResult(
								AccountItems.HBZJ.name(), 
								way * -1, 
								0, 
								hbzj, 
								calcPortMoney(hbzj,  offSetEntity.getCury()),
								i ++));
				buildVoucherInfo(offSetEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.HBZJ.name(), null);
				pojosSub.add(offSetEntity);
			} else {
				// 销售金额为零：按资产净值计算金额
					double hbjz = YssD.round(YssD.mul(YssD.div(onePojo.getTotalAmount().doubleValue(), 
							0.0 == sszbAmount ? 1.0 : sszbAmount ), 
					zcjzMoney ), 2);
			    // 未分配利润-已实现，取差额
				TaEntity offSetEntity = getNewEntity(list.get(0));
				offSetEntity.setClassPort(" ");
				double gcje = 0.0;
				for (TaEntity taEntity : pojosSub) {
					SingleActResultBean actResult = (SingleActResultBean) taEntity.getActResult();
					gcje = YssD.add(gcje, actResult.getOriginMoney());
							
				}
				// Only the SSZB entry is in pojosSub here, so the result is net-asset amount minus
				// capital. For example, 1500 - 1200 gives 300.
				gcje =  hbjz - gcje;  //入账项与固定金额的差额
				offSetEntity.setActResult(
						buildActResult(
								AccountItems.LRFP_WFP_YSX.name(), 
								way, 
								0, 
								gcje,
								calcPortMoney(gcje, offSetEntity.getCury()),
								i ++));
				buildVoucherInfo(offSetEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.LRFP_WFP_YSX.name(), null);
				pojosSub.add(offSetEntity);
				// 对冲分录
				TaEntity hbzjTaEntity = getNewEntity(onePojo);
				// Offsets the full net-asset amount in the opposite direction to SSZB and
				// LRFP_WFP_YSX.
				hbzjTaEntity.setActResult(
						buildActResult(
								AccountItems.HBZJ.name(), 
								way * -1, 
								0, 
								hbjz,
								calcPortMoney(hbjz, onePojo.getCury()),
								i ++));
				buildVoucherInfo(hbzjTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), 
						AccountItems.HBZJ.name(), null);
				pojosSub.add(hbzjTaEntity);
			}
			pojos.addAll(pojosSub);
		}
		return pojos;
	}
}
