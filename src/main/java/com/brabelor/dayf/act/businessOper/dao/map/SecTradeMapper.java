/*
 * Turns each row of a JDBC result set of securities trades into a SecTradeEntity. toList first
 * calls analyzeRs once to learn which optional columns the result set carries. It then calls
 * toBean for each row with that map, so a row reads only the optional columns that exist. toBean
 * copies columns onto the entity and looks up cash account type and currency through ActUtil. It
 * then calls setSettFields, which scans the column metadata for actual-settlement columns that
 * replace earlier values. Last, it derives a settlement mode, currencies and keyword entries from
 * the values already copied.
 */
package com.brabelor.dayf.act.businessOper.dao.map;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 证券交易数据映射类
 */
public class SecTradeMapper extends AbEntityMapper{

	public SecTradeMapper() {
		super();
	}

	/**
	 * Hands the four context values to AbEntityMapper unchanged.
	 */
	public SecTradeMapper(String port, Date accDate, String accountType, String businessCode) {
		super(port, accDate, accountType,businessCode);
	}

	/**
	 * Returns null for a null result set and an empty list when there are no rows. The
	 * column-presence map is built once and reused for every row.
	 */
	@Override
	public List<SecTradeEntity> toList(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}
		List<SecTradeEntity> secTradeEntityList = new ArrayList<SecTradeEntity>();
		HashMap<String, Boolean> rsAnalyzeMap = analyzeRs(rs);
		// Each next() moves the cursor, and toBean reads only the row under the cursor.
		while(rs.next()){
			secTradeEntityList.add(toBean(rs, rsAnalyzeMap));
		}
		return secTradeEntityList;
	}

	/**
	 * The cursor must already be on a row. ID, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE and
	 * C_DC_CODE are read without a presence check, so the query must always select them. Each
	 * optional key is fetched from rsAnalyzeMap and unboxed, so the map must hold every key probed
	 * here, as analyzeRs supplies. With a null map, all optional columns are skipped, but
	 * setSettFields still runs.
	 */
	public SecTradeEntity toBean(ResultSet rs, HashMap<String, Boolean> rsAnalyzeMap) throws SQLException {
		if (rs == null) {
			return null;
		}
		SecTradeEntity secTradeEntity = new SecTradeEntity();
		super.setBasisFields(secTradeEntity);// 设置基础属性的字段值
		secTradeEntity.setID(rs.getString("ID"));
		secTradeEntity.setSecCode(rs.getString("C_SEC_CODE"));
		secTradeEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
		secTradeEntity.setMarket(rs.getString("C_MKT_CODE"));
		secTradeEntity.setCury(rs.getString("C_DC_CODE"));
        if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_REG"))
				{
            secTradeEntity.setRegDate(rs.getDate("D_REG"));
            }
		// Sets the cds code to the name of the TradeMarksConsts constant that the sub-type equals.
		// For example, a value equal to TradeMarksConsts.XGSG gives cds code "XGSG". A value
		// matching no listed constant leaves the cds code unset.
		if(rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_TYPE_SUB")){
			if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CWSS_SG)){
				secTradeEntity.setCdsCode("CWSS_SG");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CWSS_SH)){
				secTradeEntity.setCdsCode("CWSS_SH");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.JJJY_SG)){
				secTradeEntity.setCdsCode("JJJY_SG");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.JJJY_SH)){
				secTradeEntity.setCdsCode("JJJY_SH");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.XGSG)){
				secTradeEntity.setCdsCode("XGSG");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.XZSG)){
				secTradeEntity.setCdsCode("XZSG");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.DJPX_HLBS)){
				secTradeEntity.setCdsCode("DJPX_HLBS");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CWSS_RG)){
				secTradeEntity.setCdsCode("CWSS_RG");
			}else if(rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CWSS_TQ)){
				secTradeEntity.setCdsCode("CWSS_TQ");
			}
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_VAR_DUR")) {
			secTradeEntity.setVarietyDue(rs.getString("C_DV_VAR_DUR"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_INVEST_CLS")) {
			secTradeEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_ISSUE_MODE")) {
			secTradeEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_TD_CHAN_CODE")) {
			secTradeEntity.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DTA_CODE")) {
			secTradeEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DT_CODE")) {
			secTradeEntity.setTradeDtCode(rs.getString("C_DT_CODE"));
		}
		// Picks the cash account column by presence, not by value, in this order: C_CA_CODE,
		// C_CA_CODE_SETT_DUE, C_CA_CODE_SETT_FIRST, C_CA_CODE_BAIL. If C_CA_CODE is present but
		// null, the later columns are not tried.
		if (rsAnalyzeMap != null) {	// 主要交易资金账号
			String ca = null;
			if (rsAnalyzeMap.get("C_CA_CODE")) {
				ca = rs.getString("C_CA_CODE");
			} else if (rsAnalyzeMap.get("C_CA_CODE_SETT_DUE")) {
				ca = rs.getString("C_CA_CODE_SETT_DUE");
			} else if (rsAnalyzeMap.get("C_CA_CODE_SETT_FIRST")) {
				ca = rs.getString("C_CA_CODE_SETT_FIRST");
			} else if (rsAnalyzeMap.get("C_CA_CODE_BAIL")) {
				ca = rs.getString("C_CA_CODE_BAIL");
			}
			// A null or blank account leaves the cash account, its type and the assist currency
			// unset.
			if (ca != null && ca.trim().length() != 0) {
				secTradeEntity.setCashAccount(ca);
				secTradeEntity.setCaType(ActUtil.getCashAccountType(secTradeEntity.getCashAccount()));// 交易资金账户类别的映射
				// The assist currency is the currency code of the account record that ActUtil
				// returns. A C_DC_CODE_FACT column read later in setSettFields replaces it.
				secTradeEntity.setAssistCury(ActUtil.getCashAccount(ca).getC_DC_CODE());
			}
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_TD_MONEY")) {
			secTradeEntity.setJyje(rs.getDouble("N_TD_MONEY"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_TD_AMOUNT")) {
			secTradeEntity.setJysl(rs.getDouble("N_TD_AMOUNT"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_SETT_MONEY_FIRST")) {
			secTradeEntity.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_SETT_MONEY_DUE")) {
			secTradeEntity.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_TD_PRICE")) {
			secTradeEntity.setPrice(rs.getDouble("N_TD_PRICE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_INCOME")) {
			secTradeEntity.setIncome(rs.getDouble("N_INCOME"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_TRADE")) {
			secTradeEntity.setTradeDate(rs.getDate("D_TRADE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_SETT_FIRST")) {
			secTradeEntity.setFirstSettleDate(rs.getDate("D_SETT_FIRST"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_SETT_DUE")) {
			secTradeEntity.setDueSettleDate(rs.getDate("D_SETT_DUE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_SETT_FACT")) {
			secTradeEntity.setDueSettFact(rs.getDate("D_SETT_FACT"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_INTEREST")) {
			secTradeEntity.setInterest(rs.getDouble("N_INTEREST"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_SETT_DUE_I")) {
			secTradeEntity.setDueDateI(rs.getDate("D_SETT_DUE_I"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_SETT_FACT_I")) {
			secTradeEntity.setFactDateI(rs.getDate("D_SETT_FACT_I"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_TD_NO")) {
			secTradeEntity.setCjbh(rs.getString("C_TD_NO"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_RATE")) {
			secTradeEntity.setRate(rs.getDouble("N_RATE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_TD_MONEY_PORT")) {
			secTradeEntity.setTradeMoneyPort(rs.getDouble("N_TD_MONEY_PORT"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DC_CODE_AIDE")) {
			secTradeEntity.setAideCury(rs.getString("C_DC_CODE_AIDE"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_SEC_CODE_TAG")) {
			secTradeEntity.setSecCodeTag(rs.getString("C_SEC_CODE_TAG"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_SETT_MONEY_FACT")) {
			secTradeEntity.setFactSettMoney(rs.getDouble("N_SETT_MONEY_FACT"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DESC")) {
			secTradeEntity.setDesc(rs.getString("C_DESC"));
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_ACCOUNT_CODE")) {
			// A null account code is stored as a single space, not as null.
			if(rs.getString("C_DV_ACCOUNT_CODE") == null){
				secTradeEntity.setAccountCode(" ");
			}else{
				secTradeEntity.setAccountCode(rs.getString("C_DV_ACCOUNT_CODE"));
			}
		}
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("D_FIRST_DATE")) {
			secTradeEntity.setFirstDate(rs.getDate("D_FIRST_DATE"));
		}
		// Runs after the plain column copies, so actual-settlement columns replace the qsk, the
		// cash account, its type and the assist currency set above. For example, a row with
		// N_SETT_MONEY_DUE 100 and N_SETT_MONEY_FACT 98 ends with qsk 98, and 100 is kept under
		// the keyword N_SETT_MONEY_DUE.
		setSettFields(secTradeEntity, rs);
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DV_PI_MOD")) {
			secTradeEntity.setC_DV_PI_MOD(rs.getString("C_DV_PI_MOD"));
			secTradeEntity.setIncomeType(rs.getString("C_DV_PI_MOD"));
		}
		// For trade codes starting with JJJY, the mode compares the actual settlement date with
		// the trade date. It is "0" for same-day settlement, "1" when settlement falls on the
		// market's next working day, and "-1" otherwise. For example, a trade on a Friday settled
		// on the following Monday, when Monday is the next working day, gives "1".
		if(secTradeEntity.getTradeDtCode() != null && secTradeEntity.getTradeDtCode().startsWith("JJJY")){
			if(YssFun.dateDiff(secTradeEntity.getTradeDate(), secTradeEntity.getDueSettFact()) == 0){
				secTradeEntity.setSettMode("0");
			}else{
				// 计算交易日的下一个工作日
				try {
					// Steps one working day forward from the trade date on the entity's market
					// calendar. If this lookup throws, the exception is caught and the settlement
					// mode stays unset.
					Date nextWorkDay = HolidaysAide.getTargetDateOnMkt(secTradeEntity.getTradeDate(), secTradeEntity.getMarket(), 1, "DATETYPE_WORK");
					if(nextWorkDay != null && YssFun.dateDiff(nextWorkDay, secTradeEntity.getDueSettFact()) == 0){
						secTradeEntity.setSettMode("1");
					}else{
						secTradeEntity.setSettMode("-1");
					}
				} catch (YssException e) {
					/**
					* 此处捕获异常不做任何处理，放弃计算结算方式
					*/
				}
			}
		}
		// Checks the account type, which is not read from this row. Types XGSG and XZSG force cds
		// code CWSS_SG, replacing whatever the sub-type mapping chose.
		if("XGSG".equals(secTradeEntity.getAccType()) || "XZSG".equals(secTradeEntity.getAccType())){
			secTradeEntity.setCdsCode("CWSS_SG");
		}
		// Both columns must be present. The keyword only_sgsg_qr is set to "yes" only when the
		// sub-identifier is exactly "[root]" and the trade code is "XGSG_QR".
		if(rsAnalyzeMap != null && rsAnalyzeMap.get("C_DT_CODE") && rsAnalyzeMap.get("C_IDEN_SUB")) {
			String C_DT_CODE = rs.getString("C_DT_CODE");
			String C_IDEN_SUB = rs.getString("C_IDEN_SUB");
			if("[root]".equals(C_IDEN_SUB) && "XGSG_QR".equals(C_DT_CODE)) {
				secTradeEntity.getActKeyWords().putKeyWord("only_sgsg_qr", "yes");
			}
		}
		if(rsAnalyzeMap != null && rsAnalyzeMap.get("D_EXCHANGE_RATE")){
			secTradeEntity.setErDate(rs.getDate("D_EXCHANGE_RATE"));
		}
		if(rsAnalyzeMap != null && rsAnalyzeMap.get("C_CLS_LEVEL")){
			secTradeEntity.setC_CLS_LEVEL(rs.getString("C_CLS_LEVEL"));
		}
		//处理辅币
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DC_CODE_EQU")) {
			// This runs after the C_DC_CODE_AIDE copy, so when both columns exist, C_DC_CODE_EQU
			// wins as the aide currency.
			secTradeEntity.setAideCury(rs.getString("C_DC_CODE_EQU"));
		}
		//处理主币
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("C_DC_CODE")) {
			// The due currency comes from the same column as cury, which was set from C_DC_CODE
			// without a check.
			secTradeEntity.setDueCury(rs.getString("C_DC_CODE"));
		}
		
		if (rsAnalyzeMap != null && rsAnalyzeMap.get("N_INCOME_FACT")) {
			secTradeEntity.setFactIncomeMoney(rs.getDouble("N_INCOME_FACT"));
		}	
		if ( rsAnalyzeMap != null && rsAnalyzeMap.get("N_TD_MONEY_SP")){
		    secTradeEntity.setSpjyje(rs.getDouble("N_TD_MONEY_SP"));
		}
		if ( rsAnalyzeMap != null && rsAnalyzeMap.get("C_DEVALUE_STAGE")){
		    secTradeEntity.setC_DEVALUE_STAGE(rs.getString("C_DEVALUE_STAGE"));
		}
		if ( rsAnalyzeMap != null && rsAnalyzeMap.get("C_FEE_CODE")){
		    secTradeEntity.setFeeCode(rs.getString("C_FEE_CODE"));
		}
		if ( rsAnalyzeMap != null && rsAnalyzeMap.get("C_FINANCE_TOOL")){
		    secTradeEntity.setC_FINANCE_TOOL(rs.getString("C_FINANCE_TOOL"));
		}
        //交易机构代码
		if ( rsAnalyzeMap != null && rsAnalyzeMap.get("C_ORG_CODE")){
		    secTradeEntity.setOrgCode(rs.getString("C_ORG_CODE"));
		}
        //质押金额
		if(rsAnalyzeMap != null && rsAnalyzeMap.get("N_PAWN_MONEY")) {
            // The pawn money is stored only in the keyword bean, not in a field of the entity.
            secTradeEntity.getActKeyWords().putKeyWord("N_PAWN_MONEY", rs.getDouble("N_PAWN_MONEY"));
        }
		return secTradeEntity;
	}

    /**
	 * 判断结果集中是否包含指定字段
	 */
	public HashMap<String, Boolean> analyzeRs(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}
		// Maps each listed column name to whether the result set has it. A new optional column
		// read in toBean must be added to this list, or its map lookup returns null and unboxing
		// throws. C_CA_CODE_SETT_FACT, C_DC_CODE_FACT and C_DC_CODE_DUE are not listed because
		// setSettFields finds them by scanning the metadata.
		HashMap<String, Boolean> fieldExistMap = new HashMap<String, Boolean>();
		List<String> guessFieldList = new ArrayList<String>();
		guessFieldList.add("C_DV_VAR_DUR");
		guessFieldList.add("C_DV_INVEST_CLS");
		guessFieldList.add("C_DV_ISSUE_MODE");
		guessFieldList.add("C_TD_CHAN_CODE");
		guessFieldList.add("C_DTA_CODE");
		guessFieldList.add("C_DT_CODE");
		guessFieldList.add("C_CA_CODE");
		guessFieldList.add("C_CA_CODE_SETT_DUE");
		guessFieldList.add("C_CA_CODE_SETT_FIRST");
		guessFieldList.add("C_CA_CODE_BAIL");
		guessFieldList.add("N_SETT_MONEY_FIRST");
		guessFieldList.add("N_SETT_MONEY_DUE");
		guessFieldList.add("N_TD_MONEY");
		guessFieldList.add("N_TD_PRICE");
		guessFieldList.add("N_INCOME");
		guessFieldList.add("N_TD_AMOUNT");
		guessFieldList.add("D_TRADE");
		guessFieldList.add("D_SETT_FIRST");
		guessFieldList.add("D_SETT_DUE");
		guessFieldList.add("D_SETT_FACT");
		guessFieldList.add("N_INTEREST");
		guessFieldList.add("D_SETT_DUE_I");
		guessFieldList.add("D_SETT_FACT_I");
		guessFieldList.add("C_TD_NO");
		guessFieldList.add("N_RATE");
		guessFieldList.add("N_TD_MONEY_PORT");
		guessFieldList.add("C_DC_CODE_AIDE");
		guessFieldList.add("C_SEC_CODE_TAG");
		guessFieldList.add("C_DV_TYPE_SUB");
		guessFieldList.add("C_DESC");
		guessFieldList.add("N_SETT_MONEY_FACT");
		guessFieldList.add("C_DV_PI_MOD");
		guessFieldList.add("D_REG");
        guessFieldList.add("C_DV_ACCOUNT_CODE");
		guessFieldList.add("C_IDEN_SUB");
		guessFieldList.add("D_EXCHANGE_RATE");
		guessFieldList.add("C_CLS_LEVEL");
		guessFieldList.add("D_FIRST_DATE");
		guessFieldList.add("C_DEVALUE_STAGE");
		guessFieldList.add("C_FEE_CODE");
		guessFieldList.add("C_FINANCE_TOOL");
		guessFieldList.add("C_ORG_CODE");
		guessFieldList.add("N_PAWN_MONEY");
		guessFieldList.add("C_DC_CODE_EQU");
		guessFieldList.add("C_DC_CODE");
		guessFieldList.add("N_INCOME_FACT");
		guessFieldList.add("N_TD_MONEY_SP");
		for (String guessField : guessFieldList) {
			fieldExistMap.put(guessField, QueryRunner.isFieldExist(rs, guessField));
		}
		return fieldExistMap;
	}

	/**
	 * Works from the result set metadata instead of rsAnalyzeMap, so it applies even when toBean
	 * received a null map. It also creates the keyword bean if missing, and the putKeyWord calls
	 * that toBean makes after it rely on that.
	 */
	private void setSettFields(SecTradeEntity secTradeEntity, ResultSet rs)
			throws SQLException {
		if (secTradeEntity.getActKeyWords() == null) {
			secTradeEntity.setActKeyWords(new KeyWordBean());
		}
		ResultSetMetaData rsmd = rs.getMetaData();
		// Metadata column indexes are 1-based, so the loop runs from 1 to the column count
		// inclusive.
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			// A result set that has N_SETT_MONEY_FACT must also have N_SETT_MONEY_DUE, because
			// both are read here. Without it, getDouble throws an SQLException.
			if ("N_SETT_MONEY_FACT".equals(rsmd.getColumnName(i))) {
				secTradeEntity.setQsk(rs.getDouble("N_SETT_MONEY_FACT"));
				secTradeEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", rs.getDouble("N_SETT_MONEY_DUE"));	
			}// 与实际款项的相关字段映射
			else if ("C_CA_CODE_SETT_FACT".equals(rsmd.getColumnName(i))) {
				secTradeEntity.setCashAccount(rs.getString("C_CA_CODE_SETT_FACT"));
                String accType = ActUtil.getCashAccountType(secTradeEntity.getCashAccount());
                // A null account type becomes a single space here, whereas the earlier cash
                // account branch in toBean stores whatever ActUtil returns.
                accType = accType == null ? " " : accType;
                secTradeEntity.setCaType(accType);
			}
			else if ("C_DC_CODE_FACT".equals(rsmd.getColumnName(i))) {
				secTradeEntity.setAssistCury(rs.getString("C_DC_CODE_FACT"));
			}
//			把当日款项代码放到KeyWordBean里面
			else if ("C_CA_CODE_SETT_DUE".equals(rsmd.getColumnName(i))) {
				// The due-date account code goes into the keyword bean. It is copied even if the
				// same column was already used as the main cash account in toBean.
				secTradeEntity.getActKeyWords().putKeyWord("C_CA_CODE_SETT_DUE", rs.getString("C_CA_CODE_SETT_DUE"));
			}
			else if ("C_DC_CODE_DUE".equals(rsmd.getColumnName(i))) {
				secTradeEntity.getActKeyWords().putKeyWord("C_DC_CODE_DUE", rs.getString("C_DC_CODE_DUE"));
			}
		}
	}
}
