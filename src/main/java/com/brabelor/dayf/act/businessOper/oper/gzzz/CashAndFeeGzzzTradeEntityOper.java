/*
 * Computes, for one portfolio and accounting date, the home-currency revaluation gain of
 * foreign-currency cash-stock or operating-fee items, and saves each gain as a voucher with an
 * offsetting exchange-gain entry. The two public entry points each fetch entities through
 * getGzzzTradePojos, which builds its source query with getActItemsSqlOnStockCls and fills each
 * row with setEntity. They then hand the list to saveVoucher, which numbers, books and saves the
 * entries. The inherited maxVoucherNum field is the shared counter: it is seeded from the caller's
 * value, advanced once per saved voucher, and returned so the next call continues the numbering.
 * updateTempActOfKmSet runs separately on a caller-supplied connection.
 */
package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.actkmconfig.dao.ActKmConfigSqlBuilder;

import dataservice.comm.pojo.Dai;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 现金类资产和费用类增值的处理
 * 
 */
public class CashAndFeeGzzzTradeEntityOper extends AbEntityOper {

	public CashAndFeeGzzzTradeEntityOper(String port, Date accDate){
		super(port, accDate);
	}
	
	/**
	 * Seeds the voucher counter with the caller's highest number and returns the counter after one
	 * voucher per non-zero cash item has been added. For example, 10 in with three items gives 13
	 * out.
	 */
	public int cashGzzzOper(int maxVoucher) throws Exception{
		this.maxVoucherNum = maxVoucher;
		List<GzzzTradeEntity> feePojos = getGzzzTradePojos(TradeMarksConsts.ZCGZ_XJKC);
		saveVoucher(feePojos,TradeMarksConsts.ZCGZ_XJKC);
		return maxVoucherNum;
	}
	
	/**
	 * Works like cashGzzzOper but for the fee stock class, so the numbering can continue from
	 * whatever the cash pass returned.
	 */
	public int feeGzzzOper(int maxVoucher) throws Exception{
		this.maxVoucherNum = maxVoucher;
		List<GzzzTradeEntity> feePojos = getGzzzTradePojos(TradeMarksConsts.ZCGZ_YYFY);
		saveVoucher(feePojos,TradeMarksConsts.ZCGZ_YYFY);
		return maxVoucherNum;
	}
	
	/**
	 * Uses the given connection, not the inherited one, and leaves closing it to the caller. The
	 * update statement takes no parameters, so the port and date only decide whether it runs at
	 * all.
	 */
	public String updateTempActOfKmSet(String portCode, java.util.Date actDate,
			Connection conn) throws Exception {
			String sql = "";
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			ResultSet resultSet = null;
			ActKmConfigSqlBuilder configSqlBuilder = null;
			StringBuffer idBuffer = new StringBuffer();
			try {
				configSqlBuilder = new ActKmConfigSqlBuilder();
				sql = configSqlBuilder.getTempConfigIdSql();
				pst = conn.prepareStatement(sql);
				pst.setString(1, portCode);
				pst.setDate(2, YssFun.toSqlDate(actDate));
				resultSet = pst.executeQuery();
				 
				// The update runs only when the config-id query returns at least one row. Any
				// exception is rethrown, and the method always returns an empty string.
				if (resultSet.next()){
					sql = configSqlBuilder.getTempKmSetUpdateSql();
					pst1 = conn.prepareStatement(sql);
					pst1.executeUpdate();
				}
			}catch (Exception e) {
				throw e;
			} finally {
				DbFun.closeResultSetFinal(resultSet);
				DbFun.closeStatementFinal(pst);
				DbFun.closeStatementFinal(pst1);
			}
			return idBuffer.toString();
		}
	
	/**
	 * 保存现金类资产和费用类增值凭证数据(按每个核算项目单独生成凭证，不合并凭证)
	 * @param pojos
	 * @param tradeMode
	 */
	private void saveVoucher(List<GzzzTradeEntity> pojos,String tradeMode) throws Exception{
		// A null list comes from getGzzzTradePojos when no row had a non-zero gain, so both null
		// and empty mean there is nothing to book.
		if(pojos == null){
			return;
		}
		if(pojos.isEmpty()){
			return;
		}
		String desc = null;
		// The summary text picks the mode's label. For any other mode desc stays null, and
		// StringBuilder writes it as the text "null" in the description.
		if(tradeMode.equalsIgnoreCase(TradeMarksConsts.ZCGZ_XJKC)){
			desc = "现金库存估值";
		}else if(tradeMode.equalsIgnoreCase(TradeMarksConsts.ZCGZ_YYFY)){
			desc = "运营费用估值";
		}
		List<BaseEntity> oneItemList = new ArrayList<BaseEntity>();
		for(Iterator<GzzzTradeEntity> iterator=pojos.iterator(); iterator.hasNext();){
			GzzzTradeEntity onePojo = iterator.next();
			// Removing zero-gain entities here keeps the second loop limited to entities that
			// received an accounting result in this loop.
			if(onePojo.getPortMoney() == 0){
				iterator.remove();
				continue;
			}
			// Each item gets its own voucher number, so entries are never merged. The counter
			// grows even though the list is rebuilt per item.
			maxVoucherNum++;
			//构建凭证号等信息
			buildVoucherInfo(onePojo,maxVoucherNum,tradeMode,desc);

			// The direction follows the item's accounting class: KC_ZC and KC_GT book with way 1.
			// Every other class, including an item the lookup cannot find, books with way -1.
			int way = 1;
			Dai actItemBean = ActUtil.getActItem(onePojo.getActItem());
			String kmCls = actItemBean != null?actItemBean.getC_DV_KM_CLS():null;
			if(kmCls != null && (kmCls.equalsIgnoreCase("KC_ZC") || kmCls.equalsIgnoreCase("KC_GT"))){
				way = 1;
			}else{
				way = -1;
			}
			//成本
			onePojo.setActResult(buildActResult(onePojo.getActItem(), way, 0, onePojo.getPortMoney(),1));
			oneItemList.add(onePojo);
			// The one-element list is saved under the entity's own item before it is cleared. This
			// way each call persists exactly one entity.
			ActSave.saveActData(this.getDbConn(), oneItemList, onePojo.getActItem(), this.accDate, this.actParams.actLevel, actKmConfigList);
			oneItemList.clear();  //原数据已经持久化
		}
		//设置币种 成本 对应持仓损益的数据同上处理
		String portCury = ActUtil.getPortCury(port);
		for(GzzzTradeEntity onePojo:pojos){
			onePojo.setCury(portCury);
			SingleActResultBean actResult = ((SingleActResultBean)onePojo.getActResult());
			// The offset always books with way -1, so a first leg of way -1 has its amounts
			// negated to stay balanced. For example, way 1 with 50 gives an offset of way -1 with
			// 50, while way -1 with 50 gives an offset of way -1 with -50.
			if(actResult.getWay() == -1){
				actResult.setOriginMoney(-actResult.getOriginMoney());
				actResult.setPortMoney(-actResult.getPortMoney());
				actResult.setAmount(actResult.getAmount().multiply(new BigDecimal("-1")));
			}
			actResult.setWay(-1);
			actResult.setOrder(2);
			actResult.setAccountItem(AccountItems.HDSY.name());
			
			oneItemList.add(onePojo);
		}
		// All offsets of the batch are saved together in one call, each keeping the voucher number
		// assigned in the first loop.
		ActSave.saveActData(this.getDbConn(), oneItemList, AccountItems.HDSY.name(), this.accDate, this.actParams.actLevel, actKmConfigList);
	}
	
	/**
	 * 现金类和费用类估值增值，都先转换成了基础通用的结构对象，所以处理会很简单，属性都一样的，只需要套公式即可
	 * @param tradeMode
	 * @return
	 */
	@SuppressWarnings("resource")
	private List<GzzzTradeEntity> getGzzzTradePojos(String tradeMode) throws Exception{
		ArrayList<GzzzTradeEntity>  pojos = null;
		String cashItemsSql = null;
		StringBuffer cashItemsSql1 = null;
		StringBuffer sql = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		// The base stock date is the latest stored stock snapshot, or a computed fallback when
		// none exists. The vouchers after this date, up to accDate, are added on top of it.
		java.sql.Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), port, accDate);
		if(stockDate == null){
			stockDate = YssFun.toSqlDate(AdmStockStats.getStockDateWhenNoStock(port, accDate));
		}
		String curyCode = ActUtil.getPortCury(port);
		Map<String, ArithResult> map = null;
		if(tradeMode.equalsIgnoreCase(TradeMarksConsts.ZCGZ_XJKC)){
			// Cash items use stock classes starting with CACH. When the parameter AO_QH_QSKHDSY
			// equals "0", a per-currency adjustment map is also built, and setEntity uses it only
			// for the ZQQSK item.
			cashItemsSql = getActItemsSqlOnStockCls("CACH");
			String hdsyValue = actParams.actSummaryParams.get("AO_QH_QSKHDSY");
			if("0".equals(hdsyValue)){
				cashItemsSql1 = new StringBuffer();
		    	map = new HashMap<String, ArithResult>();
		    	// Sums the YSGJ_GYBD amounts of securities whose variety code starts with QH, per
		    	// currency, over the same three sources as the main query. Each amount is signed
		    	// by its item's fund direction.
		    	cashItemsSql1.append(" SELECT ");
		    	cashItemsSql1.append("  SUM(N_ORIG_MONEY * N_FUND_WAY) AS N_ORIG_MONEY1,");
		    	cashItemsSql1.append(" SUM(N_PORT_MONEY * N_FUND_WAY) AS N_PORT_MONEY2, ");
		    	cashItemsSql1.append("  C_DC_CODE");
		    	cashItemsSql1.append("       FROM (SELECT                                 ");
		    	cashItemsSql1.append("      A.N_ORIG_MONEY,                               ");
		    	cashItemsSql1.append("       A.N_PORT_MONEY,                              ");
		    	cashItemsSql1.append("  C_DC_CODE,");
		    	cashItemsSql1.append("  N_FUND_WAY");
		    	cashItemsSql1.append("       FROM (SELECT                                 ");
		    	cashItemsSql1.append("      A.N_ORIG_MONEY,                               ");
		    	cashItemsSql1.append("       A.N_PORT_MONEY,                              ");
		    	cashItemsSql1.append("  C_DC_CODE,");
		    	cashItemsSql1.append("  C_DAI_CODE,");
		    	cashItemsSql1.append("  C_SEC_VAR_CODE");
		    	cashItemsSql1.append("       FROM T_D_AI_STOCK A                           ");
		    	cashItemsSql1.append("  WHERE A.C_PORT_CODE = ?                            ");
		    	cashItemsSql1.append("                AND substr(a.c_year_month, -2, 2) <> '00'");
		    	cashItemsSql1.append("   AND A.D_STOCK = ?                                 ");
		    	cashItemsSql1.append("   AND C_DC_CODE != ?");
		    	cashItemsSql1.append("  UNION ALL ");
		    	cashItemsSql1.append("  SELECT ");
		    	cashItemsSql1.append("       A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,");
		    	cashItemsSql1.append("       A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,");
		    	cashItemsSql1.append("  C_DC_CODE,");
		    	cashItemsSql1.append("  C_DAI_CODE,");
		    	cashItemsSql1.append("  C_SEC_VAR_CODE");
		    	cashItemsSql1.append("   FROM T_D_AI_ACT_VAL A");
		    	cashItemsSql1.append("  WHERE A.C_PORT_CODE = ?");
		    	cashItemsSql1.append("   AND A.D_CHK_ACC > ?");
		    	cashItemsSql1.append("   AND A.D_CHK_ACC <= ?");
		    	cashItemsSql1.append("   AND A.N_CHECK_STATE = 1");
		    	cashItemsSql1.append("   AND C_DC_CODE != ? ");
		    	cashItemsSql1.append("   UNION ALL ");
		    	cashItemsSql1.append("    SELECT ");
		    	cashItemsSql1.append("      A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,");
		    	cashItemsSql1.append("       A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,");
		    	cashItemsSql1.append("  C_DC_CODE,");
		    	cashItemsSql1.append("  C_DAI_CODE,");
		    	cashItemsSql1.append("  C_SEC_VAR_CODE");
		    	cashItemsSql1.append("  FROM R_D_AI_ACT_VAL A");
		    	cashItemsSql1.append("    WHERE A.C_PORT_CODE = ?");
		    	cashItemsSql1.append("   AND C_DC_CODE != ?) A");
		    	cashItemsSql1.append("  JOIN (SELECT C_DAI_CODE, N_FUND_WAY");
		    	cashItemsSql1.append("  FROM T_S_DAI_ITEM");
		    	cashItemsSql1.append(" WHERE c_dai_code ='YSGJ_GYBD'");
		    	cashItemsSql1.append("  AND C_DV_KM_CLS IN ('KC_ZC', 'KC_FZ', 'KC_GT')) B");
		    	cashItemsSql1.append("  ON A.C_DAI_CODE = B.C_DAI_CODE");
		    	cashItemsSql1.append(" where a.c_sec_var_code like 'QH%')");
		    	cashItemsSql1.append(" GROUP BY");
		    	cashItemsSql1.append("  C_DC_CODE");

		    	pst1 = this.getDbConn().prepareStatement(cashItemsSql1.toString());
		    	// The nine parameters follow the three union branches: port, stock date and port
		    	// currency for stock; port, stock date, accDate and port currency for checked
		    	// vouchers; port and port currency for temporary vouchers.
		    	pst1.setString(1, port);
		    	pst1.setDate(2, stockDate);
		    	pst1.setString(3, curyCode); 
		    	pst1.setString(4, port);
		    	pst1.setDate(5, stockDate);
		    	pst1.setDate(6, YssFun.toSqlDate(accDate));
		    	pst1.setString(7, curyCode); 
		    	pst1.setString(8, port);
		    	pst1.setString(9, curyCode); 
		    	rs1 = pst1.executeQuery();
		    	
		    	// There is one entry per foreign currency because the port currency is excluded in
		    	// every branch. A later row for the same key would overwrite an earlier one.
		    	while (rs1.next()) {
		    		map.put(rs1.getString("C_DC_CODE"), new ArithResult(0,
		    				  rs1.getDouble("N_ORIG_MONEY1"),
		    				  rs1.getDouble("N_PORT_MONEY2")));
		    		}
			}
			
		}else if(tradeMode.equalsIgnoreCase(TradeMarksConsts.ZCGZ_YYFY)){
			// Fee items use stock classes starting with FEE, and no adjustment map is built, so
			// map stays null.
			cashItemsSql = getActItemsSqlOnStockCls("FEE");
		}
		String commonFields = " A.C_SEC_CODE, A.C_DAI_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE, " +
				"A.C_DV_VAR_DUR,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_CA_CODE,A.C_PORT_CLS_CODE, " +
				"A.C_DV_ACC_TYPE,A.C_MKT_CODE,A.C_NET_CODE,A.C_DS_CODE,A.C_FEE_CODE,A.C_DV_FEE_TYPE,"
				+ "A.C_TD_CHAN_CODE ";
		sql.append(" SELECT A.N_PORT_MONEY  AS N_PORT_MONEY, 0 N_AMOUNT,A.N_ORIG_MONEY,");	
		// A market-specific rate (D) takes precedence over the market-blank rate (C) for the same
		// currency code. F_EXPRESS evaluates the chosen rate expression, and the result is rounded
		// to remainDigit places.
		sql.append(" ROUND(F_EXPRESS(NVL(D.C_RATE_EXPR,C.C_RATE_EXPR)),?) as C_RATE_EXPR ,");
		sql.append(commonFields);
		sql.append(" FROM ");
		sql.append(" ( " );
		sql.append(cashItemsSql);
		sql.append(") A ");
		sql.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR " +
					"WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ?  AND C_PR_TYPE = 'R' AND C_DV_INVEST_CLS = ' ' AND C_MKT_CODE = ' ') C ");
		sql.append(" ON A.C_DC_CODE = C.C_VAL_PR_CODE");
		sql.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR " +
		"WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ?  AND C_PR_TYPE = 'R' AND C_DV_INVEST_CLS = ' ' AND C_MKT_CODE != ' ') D ");
		sql.append(" ON A.C_DC_CODE = D.C_VAL_PR_CODE AND A.C_MKT_CODE = D.C_MKT_CODE ");
		
		// The decimal places of the rate come from A0_QT_SZHQ_002 when that parameter is present,
		// otherwise 15.
		String digitText = actParams.actSummaryParams.get("A0_QT_SZHQ_002");
		int remainDigit = 15; // 默认小数位数是15
		if(digitText!=null){
			remainDigit = YssFun.toInt(digitText);
		}
		
		try{
			pst = this.getDbConn().prepareStatement(sql.toString());
			// Index 1 is the rounding digits. Indices 2 to 10 are the nine placeholders of the
			// embedded item query in its own order. Indices 11 to 14 are port and accDate for rate
			// tables C and D.
			pst.setInt(1, remainDigit);
			pst.setString(2, port);
			pst.setDate(3, stockDate);
			pst.setString(4, curyCode); 
			pst.setString(5, port);
			pst.setDate(6, stockDate);
			pst.setDate(7, YssFun.toSqlDate(accDate));
			pst.setString(8, curyCode); 
			pst.setString(9, port);
			pst.setString(10, curyCode); 
			pst.setString(11, port);
			pst.setDate(12, YssFun.toSqlDate(accDate));
			pst.setString(13, port);
			pst.setDate(14, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				// The list is created lazily, so when no row has a non-zero gain the method
				// returns null instead of an empty list.
				if(pojos == null){
					pojos = new ArrayList<GzzzTradeEntity>();
				}
				GzzzTradeEntity gzzzTradeEntity = new GzzzTradeEntity(); 
				setEntity(rs, gzzzTradeEntity,map);
				if(gzzzTradeEntity.getPortMoney() != 0)
					pojos.add(gzzzTradeEntity);
			}
		}catch(SQLException e){
			logger.log("现金类估值增值业务处理：获取需要计算汇兑损益的核算项目，并计算其汇兑损益的值失败",e);
			throw e;
		}finally{
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
			StringUtil.clearStringBuffer(sql);
			if (cashItemsSql1 != null) {
				StringUtil.clearStringBuffer(cashItemsSql1);
			}
			DbFun.closeResultSetFinal(rs1);
			DbFun.closeStatementFinal(pst1);
		}
		if(pojos != null){
			pojos.trimToSize();
		}
		return pojos;
	}
	
	/**
	 * 获取某库存大类下分录项的库存的SQL语句；包括当日和所有历史库存数据
	 * @param stockCls
	 * @return
	 */
	private String getActItemsSqlOnStockCls(String stockCls){
		// The stock class becomes a LIKE prefix literal, for example CACH gives 'CACH%'. It is
		// concatenated into the SQL text rather than bound.
		String clause = new StringBuilder("'").append(stockCls).append("%'").toString();
		String sql = null;
		String commonFields = " A.C_SEC_CODE, A.C_DAI_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE, " +
					"A.C_DV_VAR_DUR,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_CA_CODE,A.C_PORT_CLS_CODE, " +
					"A.C_DV_ACC_TYPE,A.C_MKT_CODE,A.C_NET_CODE,A.C_DS_CODE,A.C_FEE_CODE,A.C_DV_FEE_TYPE,"
					+ "A.C_TD_CHAN_CODE ";
		// Stock snapshot rows at the base date, skipping year-month codes ending in 00. As in the
		// other branches, rows in the portfolio's own currency are excluded.
		String stockSql = new StringBuilder(" SELECT A.N_AMOUNT, A.N_ORIG_MONEY,A.N_PORT_MONEY,").append(commonFields)
		.append(" FROM T_D_AI_STOCK A WHERE A.C_PORT_CODE = ?")
		.append(" AND substr(a.c_year_month, -2, 2) <> '00' ")
		.append(" AND A.D_STOCK = ? ")
		.append(" AND C_DC_CODE != ? ")
		.toString();
		// Checked vouchers dated after the snapshot date and up to the accounting date, signed by
		// their direction N_WAY.
		String actTableSql = new StringBuilder(" SELECT A.N_AMOUNT * A.N_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY, " +
						" A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,")
					.append(commonFields)
					.append(" FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? ")
					.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <=  ? AND A.N_CHECK_STATE = 1 ")
					.append(" AND C_DC_CODE != ? ")
					.toString();
		// Temporary voucher rows for the port have no date filter, so all of them are added.
		String tempActTableSql = new StringBuilder(" SELECT A.N_AMOUNT * A.N_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY, " +
				" A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY,")
			.append(commonFields)
			.append(" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? ")
			.append(" AND C_DC_CODE != ? ")
			.toString();
		// Each amount is signed by the item's fund direction and summed per distinct combination
		// of the descriptive fields. Only items in the three listed accounting classes are
		// included.
		sql = new StringBuilder( " SELECT SUM(A.N_AMOUNT * B.N_FUND_WAY) AS N_AMOUNT,SUM(A.N_ORIG_MONEY * B.N_FUND_WAY) AS N_ORIG_MONEY,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY,")
		.append(commonFields)
		.append(" FROM (").append(stockSql).append(" UNION ALL").append(actTableSql).append(" UNION ALL")
		.append(tempActTableSql)
		.append(") A")
		.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM WHERE C_STOCK_CLS LIKE ").append(clause)
		.append(" AND C_DV_KM_CLS IN ('KC_ZC','KC_FZ','KC_GT')) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
		.append(" GROUP BY ")
		.append(commonFields).toString();
		return sql;
	}
	
	/**
	 * 为gzzzTradeEntity描述数据赋值
	 * 
	 * @param rs
	 * @param ent
	 * @param map
	 */
	public void setEntity(ResultSet rs, GzzzTradeEntity ent,Map<String, ArithResult> map) {
		// The fixed fields come from the operator itself; all other fields come from the current
		// row of the main query.
		if (rs == null || ent == null) {
			return;
		}
		try {
			ent.setPortCode(this.port);
			ent.setAccDate(this.accDate);
			ent.setAccType(this.businessElement.getAccountType().value());
			ent.setTradeMode(this.businessElement.getBusinessCode().value());
			//这里不是交易数据，因为没有直接传递交易参数，所以只能从库存里面拿数据了
			ent.setSecCode(rs.getString("C_SEC_CODE"));
			ent.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			ent.setCury(rs.getString("C_DC_CODE"));
			ent.setMarket(rs.getString("C_MKT_CODE"));
			ent.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
			ent.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			ent.setTradeAttribute(rs.getString("C_DTA_CODE"));
			ent.setActItem(rs.getString("C_DAI_CODE"));
		
			// For ZQQSK with a map entry for its currency, the original money is reduced by the
			// adjustment's original money. The gain is then computed on the original plus the
			// adjustment, revalued and rounded, minus the home money plus the adjustment's home
			// money.
			if(map != null && "ZQQSK".equals(rs.getString("C_DAI_CODE")) && map.get(ent.getCury()) != null)
			{
				ent.setOrigMoney(YssD.sub(rs.getDouble("N_ORIG_MONEY"), map.get(ent.getCury()).getOrigMoney()));
				ent.setPortMoney(YssD.sub(YssD.round(YssD.mul(YssD.add(rs.getDouble("N_ORIG_MONEY"), map.get(ent.getCury()).getOrigMoney()), rs.getDouble("C_RATE_EXPR")), 2), YssD.add(rs.getDouble("N_PORT_MONEY"), map.get(ent.getCury()).getPortMoney())));// 设置本位金额增值(原币金额×汇率，四舍五入保留2位，减去原本位金额)
			}else
			{
				ent.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));// 设置外币金额
				// Example: original 1000, rate 7.1234 and home 7100 give round(7123.4, 2) - 7100 =
				// 23.40.
				ent.setPortMoney(YssD.sub(YssD.round(YssD.mul(rs.getDouble("N_ORIG_MONEY"),rs.getDouble("C_RATE_EXPR")),2),rs.getDouble("N_PORT_MONEY")));// 设置本位金额增值(原币金额×汇率，四舍五入保留2位，减去原本位金额)
			}
			ent.setCashAccount(rs.getString("C_CA_CODE"));
			ent.setClassPort(rs.getString("C_PORT_CLS_CODE"));
			ent.setCaType(rs.getString("C_DV_ACC_TYPE"));
			ent.setNetCode(rs.getString("C_NET_CODE"));
			ent.setSellMode(rs.getString("C_DS_CODE"));
			ent.setFeeCode(rs.getString("C_FEE_CODE"));
			ent.setFeeType(rs.getString("C_DV_FEE_TYPE"));
			ent.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
			// A failing column read is logged and not rethrown, so the entity keeps whatever was
			// set before the failure.
			ent.setID("0");
		} catch (SQLException e) {
			logger.log("现金类估值增值业务处理：根据结果集为实体字段赋值失败",e);
		}
	}
	
	/**
	 * 构建生成凭证包含的信息
	 * 
	 * @param pojo
	 * @param voucherNum
	 */
	private void buildVoucherInfo(GzzzTradeEntity pojo,int voucherNum,String tradeMode,String summary) {
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			// This replaces the business code set in setEntity with the internal mode used for the
			// voucher.
			pojo.setTradeMode(tradeMode);// 设置为内部交易类型
			// The description reads "(accDate as yyyy-MM-dd)[summary]".
			pojo.setDesc(new StringBuilder("(").append(YssFun.formatDate(accDate,"yyyy-MM-dd")).append(")[").append(summary).append("]").toString());
		}
	}
	
	/**
	 * 构建核算结果
	 * 
	 * @param actItem
	 * @param way
	 * @param origMoney
	 * @param portMoney
	 * @return
	 */
	private SingleActResultBean buildActResult(String actItem, int way,
			double origMoney, double portMoney,int order) {
		// Only the item, direction, amounts and order are set. saveVoucher always passes 0 as
		// original money and order 1 for the first leg.
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}
	
}
