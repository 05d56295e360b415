package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *@Description:基金清算交易数据操作
 */
public class TaEntityOper extends AbEntityOper {

	/**
	 * @method 申购款结转
	 * @describe 查询TAXS_SGSB数据，按普通申购返回
	 * @return List<TaEntity> 基金业务交易实体集合
	 * @exception 异常
	 */
	public List<TaEntity> acquireYssgsbkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer buff = new StringBuffer();
		String sgkQueryField = "";	//查询字段
		String sgkGroupSql = "";	//分组语句
		HashMap<String, Integer> yssgkActLevel = null;	//应收申购款的分级设置
		boolean isHaveNet = false;	//分级字段中是否有网点代码的分级

		yssgkActLevel = actParams.actLevel.get(AccountItems.YSK_SGK.name());
		//判断应收申购款的分级字段中有无网点代码
		if (yssgkActLevel != null) {
			// Unboxing the Integer means the level map must hold an N_CODE_NET entry whenever it
			// exists; values other than 1 leave the query ungrouped by net.
			if (yssgkActLevel.get("N_CODE_NET") == 1) {
				sgkQueryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				sgkGroupSql = ", C_SELL_NET_CODE";
			} else if (yssgkActLevel.get("N_CODE_NET") == 0) {
			} else {
			}
		}

		buff.append("SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,");
		// Every summed amount is negated, so returned entities carry the opposite sign of the
		// stored TAXS_SGSB rows.
		buff.append("SUM(N_SELL_AMOUNT)*-1");
		buff.append(" AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1");
		buff.append(" AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1");
		buff.append(" AS N_SETT_MONEY,");
		buff.append("'TAXS_SG' AS C_DS_CODE,");	//按普通申购返回
		// The rows are aggregated, so confirm and settle dates are fixed to 1900-01-01 rather than
		// taken from any single row.
		buff.append("D_SELL,to_date('1900-01-01', 'yyyy-MM-dd') as D_CONFIRM,to_date('1900-01-01', 'yyyy-MM-dd') as D_SETT");
		buff.append(sgkQueryField);
		buff.append(" FROM T_D_AC_SELL_TA");
		buff.append(" WHERE C_PORT_CODE = ?");
		buff.append(" AND C_DS_CODE = 'TAXS_SGSB'");
		buff.append(" AND D_SETT = ?");
		buff.append(" AND N_CHECK_STATE = 1");
		// C_SEC_CODE_OT splits groups without being selected, so one returned entity per sell
		// date, currency, account, class and that code (and net when enabled). The net column must
		// be appended to both the select list and the group list together.
		buff.append(" GROUP BY D_SELL,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT").append(sgkGroupSql);
		sql = buff.toString();

		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			// The list stays null when no row matches, so callers get null rather than an empty
			// list.
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();

				setPubField(rs, oneTaPojo);
				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojos.add(oneTaPojo);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}


	/**
	 * @method 赎回
	 * @describe 查询TAXS_SHSB数据及其费用，按赎回返回
	 * @return List<TaEntity> 基金业务交易实体集合
	 * @exception 异常
	 */
	public List<TaEntity> acquireYsshsbkJz() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity oneTaPojo = null;
		HashMap<String, Integer> yfkShkActLevel = null;
		String shkQueryField = "";	//赎回查询字段
		String shkGroupSql = "";	//赎回分组语句
		boolean isHaveNet = false;	//赎回分级字段中是否有网点代码分级

		// Same net-level rule as the subscription query, but read from the redemption payable
		// account's levels.
		yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
		if (yfkShkActLevel != null) {//判断分级字段中有无网点代码
			if (yfkShkActLevel.get("N_CODE_NET") == 1) {
				shkQueryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				shkGroupSql = ", C_SELL_NET_CODE";
			} else if (yfkShkActLevel.get("N_CODE_NET") == 0) {
			} else {
			}
		}
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT,'TAXS_SH' AS C_DS_CODE ")
			.append(shkQueryField).append(",");
		// The outer amounts are negated; the fee columns are negated inside the subquery instead,
		// so both end up with the reversed sign.
		buff.append(" SUM(N_SELL_AMOUNT)*-1 AS N_SELL_AMOUNT,SUM(N_SELL_MONEY)*-1 AS N_SELL_MONEY,SUM(N_INCOME)*-1 AS N_INCOME,SUM(N_SETT_MONEY)*-1 AS N_SETT_MONEY,")
			.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
			.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ,to_date('1900-01-01', 'yyyy-MM-dd') as D_CONFIRM,to_date('1900-01-01', 'yyyy-MM-dd') as D_SETT")
			.append(" FROM T_D_AC_SELL_TA A ")
			.append(" LEFT JOIN (")
			.append(" SELECT   c_IDEN_RELA,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY))*-1 as XSL_SHF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY))*-1 as XSL_SHFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY))*-1 as XSL_ZCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY))*-1 as XSL_WYF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY))*-1 as XSL_WYFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY))*-1 as XSL_BCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY))*-1 as XSL_BCFGZC,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY))*-1 as XSL_HDSGF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY))*-1 as XSL_HDZCF,")
			.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY))*-1 as YYL_YJBCF")
			.append(" FROM   T_D_AC_SELL_TA_FEE A ")
			.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_SETT = ? AND B.D_CONFIRM <= B.D_SETT AND B.C_DS_CODE IN ('TAXS_SH', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ")
			.append(" GROUP BY c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN")
			.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.D_CONFIRM <= A.D_SETT AND C_DS_CODE = 'TAXS_SHSB' AND A.N_CHECK_STATE = 1 ")
			.append(" GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,C_SEC_CODE_OT ").append(shkGroupSql);

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
		// Placeholders are bound in text order: the fee subquery's port and date come first, then
		// the outer query's, all with the same port and date.
		int i = 1;
		try {
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				oneTaPojo = new TaEntity();
				setPubField(rs, oneTaPojo);

				if (isHaveNet) {
					oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				}
				oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
				// The trade mode is fixed to TAXS_SHSB, while the sell mode comes back as TAXS_SH
				// from the query.
				oneTaPojo.setTradeMode("TAXS_SHSB");
				//费用明细
				FeeBean fee = new FeeBean();
				// A fee code with no row for the group yields SQL NULL, which getDouble reads as
				// 0.
				fee.putFee(FeeConsts.XSL_SHF,rs.getDouble("XSL_SHF"));
				fee.putFee(FeeConsts.XSL_SHFGZC,rs.getDouble("XSL_SHFGZC"));
				fee.putFee(FeeConsts.XSL_ZCF,rs.getDouble("XSL_ZCF"));
				fee.putFee(FeeConsts.XSL_WYF,rs.getDouble("XSL_WYF"));
				fee.putFee(FeeConsts.XSL_WYFGZC,rs.getDouble("XSL_WYFGZC"));
				fee.putFee(FeeConsts.XSL_BCF,rs.getDouble("XSL_BCF"));
				fee.putFee(FeeConsts.XSL_BCFGZC,rs.getDouble("XSL_BCFGZC"));
				fee.putFee(FeeConsts.XSL_HDSGF,rs.getDouble("XSL_HDSGF"));
				fee.putFee(FeeConsts.XSL_HDZCF,rs.getDouble("XSL_HDZCF"));
				fee.putFee(FeeConsts.YYL_YJBCF,rs.getDouble("YYL_YJBCF"));
				// The fee bean is always built, but attached only when summary parameter
				// AO_TA_XS_001 equals ZHEN; otherwise the entity has no fee info.
				if(actParams.actSummaryParams.get("AO_TA_XS_001") != null
						&& actParams.actSummaryParams.get("AO_TA_XS_001").equals(VocabularyConsts.ZHEN)){
					oneTaPojo.setFeeInfo(fee);
				}
				taPojos.add(oneTaPojo);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}

	/**
	 * @method 应收业绩报酬结算
	 * @describe 构造ENTITY TA数据结构
	 * @return List<TaEntity>
	 * @exception 异常
	 */
	public List<TaEntity> acquireYjbcJs() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT 0 AS ID, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, C_SELL_NET_CODE, D_SETT, ");
		buf.append(" N_SELL_AMOUNT, C_DC_CODE, D_SELL, C_CA_CODE_SETT, D_CONFIRM, ");
		buf.append(" N_SELL_MONEY, N_INCOME, N_SETT_MONEY");
		buf.append(" FROM T_D_AC_SELL_TA ");
		buf.append(" WHERE C_PORT_CODE = ? ");
		buf.append(" AND C_DS_CODE = ? ");
		buf.append(" AND D_SETT = ? ");
		buf.append(" AND N_CHECK_STATE = 1 ");

		try {
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			// The current business code's name is matched against C_DS_CODE, so this method serves
			// whichever sell type the business element names.
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);

				FeeBean fee = new FeeBean();
				// The whole settle money filled by setPubField is booked as the YYL_YJBCF fee.
				double yjbcMoney = taPojo.getTotalSettleMoney();
				fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
				taPojo.setFeeInfo(fee);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
				taPojos.add(taPojo);
			}

		} catch (SQLException ex) {
			// A query failure is logged and the method returns whatever was collected, possibly
			// null.
			logger.log("产品销售核算业务处理：查询业绩报酬业务出错", ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return taPojos;
	}

	/**
	 * 为TA_QZ/TA_QJ业务生成实收资本凭证，isHbjj时另生成一笔应付利润凭证
	 *
	 * @param list 待处理的业务数据
	 * @param pojos 结果集合
	 * @return 结果集合
	 * @throws SQLException
	 * @throws Exception
	 */
	private List<TaEntity> singleHbjjSellModeOper(List<TaEntity> list, List<TaEntity> pojos) throws SQLException, Exception {
		// i numbers act results across all entities in the list, so each result within one call
		// gets a distinct sequence number.
		int i = 1;
		for (TaEntity onePojo : list) {
			TaOper taoper = new TaOper(port , accDate);
			taoper.setDbConn(getDbConn());
			taoper.actParams = actParams;
			// Price lookup falls back from the class-level price to the portfolio price, then to 1
			// when both are 0.
			double sellPrice = taoper.getSellPrice(getDbConn(), port, onePojo.getClassPort());
			if(0D == sellPrice){
				sellPrice = taoper.getSellPrice(getDbConn(), port);
			}
			// Example: amount 1000 at price 1.0234 gives 1023.40 after rounding to 2 places; with
			// no price found it gives 1000.00.
			sellPrice = 0D == sellPrice ? 1D : sellPrice;
			if(onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) || onePojo.getSellMode().equals(TradeMarksConsts.TA_QJ)){
				// TA_QZ books paid-in capital with direction -1 and profit payable with +1; TA_QJ
				// reverses both.
				int szzbWay = onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) ? -1 : 1;
				int yflrWay = onePojo.getSellMode().equals(TradeMarksConsts.TA_QZ) ? 1 : -1;

				onePojo.setActResult(buildActResult(AccountItems.SSZB.name(), szzbWay, onePojo.getTotalAmount(),
				YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2),
				calcPortMoney(YssD.round(YssD.mul(onePojo.getTotalAmount(), new BigDecimal(sellPrice)), 2), onePojo.getCury()), i++));

				buildVoucherInfo(onePojo, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.SSZB.name(), null);
				pojos.add(onePojo);
				if (onePojo.isHbjj()) { //再生成一份应付利润返回去
					// The profit payable entry is a separate entity copied from the original,
					// sharing the same voucher type and sell mode but a different account item.
					TaEntity yflrTaEntity = getNewEntity(onePojo);
					yflrTaEntity.setActResult(buildActResult(AccountItems.YFK_LR.name(), yflrWay, onePojo.getTotalAmount(),
					YssD.round(YssD.mul(yflrTaEntity.getTotalAmount(), new BigDecimal(sellPrice)), 2),
					calcPortMoney(YssD.round(YssD.mul(yflrTaEntity.getTotalAmount(), new BigDecimal(sellPrice)), 2), yflrTaEntity.getCury()), i++));
					
					buildVoucherInfo(yflrTaEntity, maxVoucherNum, "TAXS_QZQJ", onePojo.getSellMode(), AccountItems.YFK_LR.name(), null);
					pojos.add(yflrTaEntity);
				}
			}
		}
		return pojos;
	}

	public List<TaEntity> getZxcpdfdxByFpr() throws Exception {
		List<TaEntity> taPojos = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

			// Rows are returned only for the portfolio on the distribution date equal to the
			// accounting date. The cash over amount is summed only for relations flagged
			// N_ISCONTAIN_CASH_OVER = 1.
			String sql = "SELECT 0  AS ID, C_PORT_CODE, 'TAXS_ZXCPDFDX' AS C_DT_CODE,"
					+ "'CNY'AS C_DC_CODE, N_FEE_TRANSFER,"
					+ "B.N_CASH_SUM   AS N_CASH,"
					+ "B.N_CASH_COUPON_SUM AS N_CASH_COUPON,"
					+ " B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,"
					+ "B.N_COMMISSION_FEE_SUM  AS N_COMMISSION_FEE,"
					+ "B.N_CASH_OVER_SUM AS N_CASH_OVER,"
					+ "D_DISTRIBUTION,D_EX_RIGHTS,D_ARRIVAL "
					+ " FROM T_P_BI_CASH_COUPON A LEFT JOIN (SELECT C_IDEN_RELA,"
					+ " SUM(N_CASH) AS N_CASH_SUM, SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM, "
					+ " SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM,"
					+ "SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM, "
					+ " SUM(CASE WHEN N_ISCONTAIN_CASH_OVER = 1"
					+ " THEN (SELECT N_CASH_OVER FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA)"
					+ " ELSE  0 END) AS N_CASH_OVER_SUM  "
					+ " FROM T_P_BI_CASH_COUPON_RELA "
					+ " GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  "
					+ " WHERE A.N_CHECK_STATE = 1 "
					+ " AND A.C_PORT_CODE = ? "
					+ " AND A.D_DISTRIBUTION = ? "
					+ " ORDER BY A.N_CHECK_STATE, A.C_IDEN ";

		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (taPojos == null) {
					taPojos = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();

				Date fpr = rs.getDate("D_DISTRIBUTION");
				Date cqr = rs.getDate("D_EX_RIGHTS");
				// Every row is added: a negative day difference between the ex-rights and
				// distribution dates marks it as a distribution-date entry, and any other
				// difference marks it as hbjj.
				if(DateUtil.dayDiff(cqr, fpr)<0){
					taPojo.setPortCode(rs.getString("C_PORT_CODE"));
					taPojo.setAccDate(accDate);
					taPojo.setAccType("TAXS");
					taPojo.setMktCode("COTC");
					taPojo.setTradeMode(rs.getString("C_DT_CODE"));
					taPojo.setCury(rs.getString("C_DC_CODE"));// 币种代码
					// doubleValue needs non-null sums, so each coupon row must have relation rows
					// in the joined aggregate.
					taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
					// The entity fields are reused for coupon values: cash, coupon amount, actual
					// transfer and commission go into money, settle money and the two sszb fields.
					taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
					taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
					taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
					taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
					taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));//盈余现金
					taPojo.setIsfpr(true);
					taPojos.add(taPojo);
				}else if(DateUtil.dayDiff(cqr, fpr)>=0){
					taPojo.setPortCode(rs.getString("C_PORT_CODE"));
					taPojo.setAccDate(accDate);
					taPojo.setAccType("TAXS");
					taPojo.setMktCode("COTC");
					taPojo.setTradeMode(rs.getString("C_DT_CODE"));
					taPojo.setCury(rs.getString("C_DC_CODE"));// 币种代码
					taPojo.setTotalIncome(rs.getBigDecimal("N_FEE_TRANSFER").doubleValue());
					taPojo.setTotalMoney(rs.getBigDecimal("N_CASH").doubleValue());
					taPojo.setTotalSettleMoney(rs.getBigDecimal("N_CASH_COUPON").doubleValue());
					taPojo.setOriginSszb(rs.getBigDecimal("N_ACTUAL_TRANSFER").doubleValue());
					taPojo.setPortSszb(rs.getBigDecimal("N_COMMISSION_FEE").doubleValue());
					taPojo.setTotalAmount(rs.getBigDecimal("N_CASH_OVER"));//盈余现金
					taPojo.setHbjj(true);
					taPojos.add(taPojo);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taPojos;
	}
}
