/*
 * Reads a JDBC result set of paired trades into a list of CoupleSecTradeEntity. It first checks
 * once which optional columns the result set contains. It then walks the rows, stamping each
 * entity with the mapper's context values and copying the mandatory columns directly. Optional
 * columns are copied only when present; otherwise they get null, 0.0 or a single space. Rows whose
 * C_DESC is ACT_ZTG_UPDATE get zero cost asset, valuation asset and opposite trade money.
 */
package com.brabelor.dayf.act.businessOper.dao.map;

import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoupleTradeMapper extends AbEntityMapper {

	/**
	 * These four context values are stamped onto every entity this mapper builds.
	 */
	public CoupleTradeMapper(String port, Date accDate, String accountType, String businessCode) {
		super(port, accDate, accountType, businessCode);
	}

	/**
	 * <p>转换数据库查询结果为List<CoupleSecTradeEntity>.</p>
	 * @param rs
	 * @return List<CoupleSecTradeEntity>
	 * @exception SQLException
	 */
	@Override
	public List<CoupleSecTradeEntity> toList(ResultSet rs) throws SQLException {
		ArrayList<CoupleSecTradeEntity> coupleSecTradePojos = null;
		// A null result set gives null. A result set with no rows gives an empty list.
		if (rs == null) {
			return null;
		}
		
		// 交易日期
		boolean isHasTradeDate = QueryRunner.isFieldExist(rs, "D_TRADE");
		// 投资分类
		boolean isHasInvestClass = QueryRunner.isFieldExist(rs, "C_DV_INVEST_CLS");
		// 发行方式
		boolean isHasIssueMode = QueryRunner.isFieldExist(rs, "C_DV_ISSUE_MODE");
		// 交易渠道
		boolean isHasTradeChannel = QueryRunner.isFieldExist(rs, "C_TD_CHAN_CODE");
		// 交易属性
		boolean isHasTradeAttribute = QueryRunner.isFieldExist(rs, "C_DTA_CODE");
		// 交易金额
		boolean isHasJyje = QueryRunner.isFieldExist(rs, "N_TD_MONEY");

		// 成本资产
		boolean isHasCbzc = QueryRunner.isFieldExist(rs, "N_TD_MONEY_ZC");
		// 估值资产
		boolean isHasGzzc = QueryRunner.isFieldExist(rs, "N_TD_GZ_ZC");
		// 关联资产
		boolean isHasGlzc = QueryRunner.isFieldExist(rs, "N_TD_GL_ZC");
		// 预支金额
		boolean isHasYzjzc = QueryRunner.isFieldExist(rs, "N_TD_YZJ_ZC");
		// 待付收益
		boolean isHasDfsy = QueryRunner.isFieldExist(rs, "N_TD_DFSY");
		boolean isHasZrbck = QueryRunner.isFieldExist(rs, "N_BCK_MONEY");
		// 对手方证券代码：C_SEC_CODE
		boolean isHasOppositeSecCode = QueryRunner.isFieldExist(rs, "OPP_C_SEC_CODE");
		// 对手方品种代码：C_SEC_VAR_CODE
		boolean isHasOppositeSecVariety = QueryRunner.isFieldExist(rs, "OPP_C_SEC_VAR_CODE");
		// 对手方市场代码：C_MKT_CODE
		boolean isHasOppositeMarket = QueryRunner.isFieldExist(rs, "OPP_C_MKT_CODE");
		// 对手方币种：C_DC_CODE
		boolean isHasOppositeCury = QueryRunner.isFieldExist(rs, "OPP_C_DC_CODE");
		// 对手方投资分类：C_DV_INVEST_CLS
		boolean isHasOppInvestClass = QueryRunner.isFieldExist(rs, "OPP_C_DV_INVEST_CLS");
		// 对手方发行方式：C_DV_ISSUE_MODE
		boolean isHasOppIssueMode = QueryRunner.isFieldExist(rs, "OPP_C_DV_ISSUE_MODE");
		// 对手方交易属性：C_DTA_CODE
		boolean isHasOppTradeAttribute = QueryRunner.isFieldExist(rs, "OPP_C_DTA_CODE");
		// 对手方交易金额：N_TD_MONEY
		boolean isHasOppJyje = QueryRunner.isFieldExist(rs, "OPP_N_TD_MONEY");
		// 对手方交易数量：N_TD_AMOUNT
		boolean isHasOppJysl = QueryRunner.isFieldExist(rs, "OPP_N_TD_AMOUNT");
		
		//产品账户代码
		boolean isAccountCode = QueryRunner.isFieldExist(rs, "C_DV_ACCOUNT_CODE");
		//存在标的物到期日
		boolean idDSetDue = QueryRunner.isFieldExist(rs, "D_SETT_DUE");
		// For absent text columns such as C_DV_SETT, the row loop stores a single space rather
		// than null.
		boolean isDvSett = QueryRunner.isFieldExist(rs, "C_DV_SETT");
		//交易限制
		boolean isFinanceTool = QueryRunner.isFieldExist(rs, "C_FINANCE_TOOL");
		//存在交易日期
		boolean existTradeDate = QueryRunner.isFieldExist(rs, "D_TRADE");
		//存在结算日期
		boolean existSettDate = QueryRunner.isFieldExist(rs, "D_SETT_FACT");
		//判断是否存在C_DESC字段
		boolean existCDesc = QueryRunner.isFieldExist(rs, "C_DESC");
		
		// 登记日期
		boolean isExistDjDate = QueryRunner.isFieldExist(rs, "D_DJDATE");
		// 登记类型
		boolean isExistDjType = QueryRunner.isFieldExist(rs, "C_DJ_TYPE");
		// 每份金额
		boolean isExistDjPerPrice = QueryRunner.isFieldExist(rs, "N_DJ_PERPRICE");
		// 登记总金额
		boolean isExistDjTotPrice = QueryRunner.isFieldExist(rs, "N_DJ_TOTPRICE");
		// 登记资金账户
		boolean isExistDjCaCode = QueryRunner.isFieldExist(rs, "C_DJCA_CODE");
		
		// The list is created only after all column checks succeed, so a null return can only mean
		// rs was null.
		coupleSecTradePojos = new ArrayList<CoupleSecTradeEntity>();
		CoupleSecTradeEntity coupleTradePojo = null;
		// Each entity is added to the list before it is filled, so the list order follows the
		// cursor order.
		while (rs.next()) {
			coupleTradePojo = new CoupleSecTradeEntity();
			coupleSecTradePojos.add(coupleTradePojo);
			
			// Port, accounting date, account type and business code are identical for every row,
			// because they come from the mapper and not from rs.
			super.setBasisFields(coupleTradePojo);
			
			// ID, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_CA_CODE, N_TD_AMOUNT and
			// N_SETT_MONEY_DUE are read without a presence check. Under JDBC, if any of them is
			// missing, the read throws SQLException.
			coupleTradePojo.setID(rs.getString("ID"));
			
			coupleTradePojo.setSecCode(rs.getString("C_SEC_CODE"));
			coupleTradePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			coupleTradePojo.setMarket(rs.getString("C_MKT_CODE"));
			coupleTradePojo.setCury(rs.getString("C_DC_CODE"));
			
			// The trade date is set here and set again near the end of the loop from the same
			// D_TRADE check, so both writes store the same value.
			coupleTradePojo.setTradeDate(isHasTradeDate ? rs.getDate("D_TRADE") : null);
			coupleTradePojo.setInvestClass(isHasInvestClass ? rs.getString("C_DV_INVEST_CLS") : null);
			coupleTradePojo.setIssueMode(isHasIssueMode ? rs.getString("C_DV_ISSUE_MODE") : null);
			coupleTradePojo.setTradeChannel(isHasTradeChannel ? rs.getString("C_TD_CHAN_CODE") : null);
			coupleTradePojo.setTradeAttribute(isHasTradeAttribute ? rs.getString("C_DTA_CODE") : null);
			
			// The cash account type is read back from the entity's cash account, so it must come
			// after setCashAccount.
			coupleTradePojo.setCashAccount(rs.getString("C_CA_CODE"));
			// 根据现金账户获取账户类型
			coupleTradePojo.setCaType(ActUtil.getCashAccountType(coupleTradePojo.getCashAccount()));
			
			// 交易金额
			coupleTradePojo.setJyje(isHasJyje ? rs.getDouble("N_TD_MONEY") : 0.0);
			// JDBC getDouble returns 0 for SQL NULL, so a null amount cannot be told apart from a
			// real zero.
			coupleTradePojo.setJysl(rs.getDouble("N_TD_AMOUNT"));
			// 清算款
			coupleTradePojo.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));
			
			// The flags are copied per row so one ACT_ZTG_UPDATE row does not clear them for later
			// rows. For example, row 1 with ACT_ZTG_UPDATE gets cbzc 0.0, while row 2 with any
			// other C_DESC still reads N_TD_MONEY_ZC.
			boolean rowHasCbzc = isHasCbzc;
			boolean rowHasGzzc = isHasGzzc;
			// The existCDesc check comes first, so C_DESC is read only when the column exists.
			if (existCDesc && "ACT_ZTG_UPDATE".equals(rs.getString("C_DESC"))) {
				// ACT_ZTG_UPDATE的记录不取成本资产和估值资产
				rowHasCbzc = false;
				rowHasGzzc = false;
			}
			
			coupleTradePojo.setCbzc(rowHasCbzc ? rs.getDouble("N_TD_MONEY_ZC") : 0.0);
			coupleTradePojo.setGzzc(rowHasGzzc ? rs.getDouble("N_TD_GZ_ZC") : 0.0);
			coupleTradePojo.setGlzc(isHasGlzc ? rs.getDouble("N_TD_GL_ZC") : 0.0);
			coupleTradePojo.setYzjzc(isHasYzjzc ? rs.getDouble("N_TD_YZJ_ZC") : 0.0);
			coupleTradePojo.setDfsy(isHasDfsy ? rs.getDouble("N_TD_DFSY") : 0.0);
			coupleTradePojo.setZrbck(isHasZrbck?rs.getDouble("N_BCK_MONEY") : 0.0);

			coupleTradePojo.setOppositeSecCode(isHasOppositeSecCode ? rs.getString("OPP_C_SEC_CODE")
					: null);
			coupleTradePojo.setOppositeSecVariety(isHasOppositeSecVariety ? rs.getString("OPP_C_SEC_VAR_CODE")
					: null);
			coupleTradePojo.setOppositeMarket(isHasOppositeMarket ? rs.getString("OPP_C_MKT_CODE")
					: null);
			coupleTradePojo.setOppositeCury(isHasOppositeCury ? rs.getString("OPP_C_DC_CODE")
					: null);
			coupleTradePojo.setOppositeTradeAttribute(isHasOppTradeAttribute ? rs.getString("OPP_C_DTA_CODE")
					: null);
			coupleTradePojo.setOppositeInvestClass(isHasOppInvestClass ? rs.getString("OPP_C_DV_INVEST_CLS")
					: null);
			coupleTradePojo.setOppositeIssueMode(isHasOppIssueMode ? rs.getString("OPP_C_DV_ISSUE_MODE")
					: null);
			// ACT_ZTG_UPDATE的记录对手方交易金额置0
			boolean rowHasOppJyje = isHasOppJyje;
			// This repeats the same C_DESC test as above, reading the column a second time for the
			// same row.
			if (existCDesc && "ACT_ZTG_UPDATE".equals(rs.getString("C_DESC"))) {
				rowHasOppJyje = false;
			}
			coupleTradePojo.setOppositeJyje(rowHasOppJyje ? rs.getDouble("OPP_N_TD_MONEY") : 0.0);
			coupleTradePojo.setOppositeJysl(isHasOppJysl ? rs.getDouble("OPP_N_TD_AMOUNT") : 0.0);
			
			// 产品账户代码
			coupleTradePojo.setAccountCode(isAccountCode ?rs.getString("C_DV_ACCOUNT_CODE"):" ");
			// A missing C_DV_SETT column yields a single space, not null.
			coupleTradePojo.setDvSett(isDvSett ?rs.getString("C_DV_SETT"):" ");
			// 标的物到期日
			coupleTradePojo.setdSetDue(idDSetDue ? rs.getDate("D_SETT_DUE") : null);
			/**
			 * 交易限制
			 */
			coupleTradePojo.setC_FINANCE_TOOL(isFinanceTool ? rs.getString("C_FINANCE_TOOL"):" ");
			/**
			 * 交易日期:存在设置为表中日期，不存在设置为空
			 */
			coupleTradePojo.setTradeDate( existTradeDate ? rs.getDate("D_TRADE") : null);
			/**
			 * 结算日期:存在设置为表中日期，不存在设置为空
			 */
			coupleTradePojo.setSettDate( existSettDate ? rs.getDate("D_SETT_FACT") : null);
			
			//登记日期
			coupleTradePojo.setDjDate( isExistDjDate ? rs.getDate("D_DJDATE") : null);
			//登记类型
			coupleTradePojo.setDjType( isExistDjType ? rs.getString("C_DJ_TYPE"):" ");
			//每份金额
			coupleTradePojo.setDjPerPrice(isExistDjPerPrice ? rs.getDouble("N_DJ_PERPRICE") : 0);
			//登记总金额
			coupleTradePojo.setDjTotPrice(isExistDjTotPrice ? rs.getDouble("N_DJ_TOTPRICE") : 0);
			//登记资金账户
			coupleTradePojo.setDjCaCode(isExistDjCaCode ? rs.getString("C_DJCA_CODE") : " ");
			
		} // ~while

		// This test is always true here, because the list exists before the loop. trimToSize drops
		// any spare capacity.
		if (coupleSecTradePojos != null) {
			coupleSecTradePojos.trimToSize();
		}

		// rs is not closed here, and it is left positioned past its last row.
		return coupleSecTradePojos;
	}
}
