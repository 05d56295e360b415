package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats { 

    /** 组合代码 */
	private String port = null;

    /** 计算日期 */
	private Date assetStatsDate = null;

    /** 组合类 */
	private Port portPojo = null;

	/**
	 * Computes the ETF sales-adjusted fund net value for one port and date and saves it as a total
	 * item; ports outside the ETF class are skipped. Errors are logged and swallowed, not
	 * rethrown.
	 */
	public void xstzjjjzOper() throws Exception {
		if(!ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_ETF)){
			return;
		}
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		
		//ETF销售调整后基金净值：
		// 资产净值+(申购数额-赎回数额)/1000000*DWXJCE项成本（均取当日数据）
		
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT  ");
		sb.append(" A.C_PORT_CODE, ");
		sb.append(" A.D_ASTSTAT, "); 
		// Missing B or C rows count as zero through NVL, so the value falls back to plain net
		// assets. Example: 10,000,000 net assets, 3,000,000 subscribed, 1,000,000 redeemed, DWXJCE
		// cost 500 gives 10,000,000 + 2 * 500 = 10,001,000.
		sb.append(" NVL(A.N_PORT_COST,0)+(NVL(B.SG_AMOUNT,0) - NVL(B.SH_AMOUNT,0))/1000000*NVL(C.N_PORT_COST,0) AS N_PORT_COST ");
		sb.append(" FROM "); 
		sb.append(" ( ");
		sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_COST FROM "); 
		sb.append(" T_R_FR_ASTSTAT "); 
		sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'ZCJZ' "); 
        sb.append(" )A ");
        sb.append(" LEFT JOIN  ");
        sb.append(" ( ");
        sb.append("   SELECT C_PORT_CODE, ");
        sb.append("          D_TRADE, ");
        sb.append("          SUM(CASE WHEN C_DT_CODE = 'ETFXS_SG' THEN N_TD_AMOUNT ELSE 0 END) AS SG_AMOUNT, ");
        sb.append("          SUM(CASE WHEN C_DT_CODE = 'ETFXS_SH' THEN N_TD_AMOUNT ELSE 0 END) AS SH_AMOUNT ");
        sb.append("    FROM T_D_AC_ETF_TA  ");
        // Only checked root rows are summed, and the GROUP BY yields at most one row per port and
        // day, so the join to A cannot multiply rows.
        sb.append("    WHERE C_PORT_CODE = ? AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_IDEN_RELA = '[root]' AND C_DT_CODE IN('ETFXS_SG','ETFXS_SH') ");
        sb.append("    GROUP BY C_PORT_CODE,D_TRADE ");
        sb.append(" )B ");
        sb.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_TRADE ");
		sb.append(" LEFT JOIN  ");
		sb.append(" ( ");
		sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_COST FROM "); 
		sb.append(" T_R_FR_ASTSTAT "); 
		sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'DWXJCE' ");
		sb.append(" )C ");
		sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.D_ASTSTAT = C.D_ASTSTAT ");
		String xstzjjjzSql = sb.toString();
		// The final statement is the common select with this query nested as alias A; parameters
		// 1-6 are assumed to belong to that common prefix, so the inner placeholders start at
		// index 7.
		String xstzjjjzInsertSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(xstzjjjzSql).append(") A ").toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// ETF销售调整后基金净值有可能没有结果，需要赋0值并保存结果
		List<AssetStatsPojo> pojoList = null;
		try{
			pst = conn.prepareStatement(xstzjjjzInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Indexes 1-6 fill the common select's leading placeholders (date, port, type, key
			// code, key name, km code); 7-12 fill subqueries A, B and C in that order, two each.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XSTZJJJZ);
			pst.setString(5, "销售调整后基金净值");
			pst.setString(6, "973");
			pst.setString(7, this.portPojo.getC_PORT_CODE());
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, this.portPojo.getC_PORT_CODE());
			pst.setDate(10, sqlAssetStatsDate);
			
			pst.setString(11, this.portPojo.getC_PORT_CODE());
			pst.setDate(12, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// A null list means the query returned nothing usable; a zero-valued item with key 973
			// is then saved so the item always exists for the day.
			if(pojoList ==null){
				pojoList = setTotalAllEntity(AssetItemsConsts.XSTZJJJZ, "销售调整后基金净值", "973");
			}
						//封装资产统计项数据，设置货币、权益等其他信息
			int blws = 2;
    		String jwfs = VocabularyConsts.JW_ROUND;
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, blws, jwfs, "");
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-销售调整后基金净值").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
			
		}catch (Exception e) {
    		logger.log("统计分析_指标计算：销售调整后基金净值计算出错", e);
    	}finally{
    		DBUtils.cleanUp(rs, pst);
    	}
	}
	
	/**
	 * Computes the creation unit net value; ETF ports only. The SQL shape, and so the parameter
	 * count, depends on the ETF setting's N_CONFIRM, and errors are logged and swallowed.
	 */
	public void csdwjzOper() throws Exception{
		if(!ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_ETF)){
			return;
		}
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		//创设单位净值：
		//N_CONFIRM为0时----资产净值/实收资本份额*基准份额
		//其他情况----取现金差额表的净值/份额*基准份额
		EtfParamDAO dao = new EtfParamDAO(conn);
		Etf etf = dao.queryEtfSetting(this.port, this.assetStatsDate);
		
		StringBuilder sb = new StringBuilder();
		// A missing ETF setting falls to the cash difference branch, same as any nonzero
		// N_CONFIRM.
		if (etf != null && etf.getN_CONFIRM() == 0) {
			sb.append(" SELECT  ");
			sb.append(" A.C_PORT_CODE, ");
			sb.append(" A.D_ASTSTAT, ");
			// DECODE returns 0 when shares are null or zero, so there is no divide by zero.
			// Example: 2,000,000 net value / 1,000,000 shares * 500,000 base = 1,000,000.
			sb.append(" DECODE(NVL(B.N_AMOUNT,0),0,0,NVL(A.N_PORT_MV,0)/B.N_AMOUNT*NVL(C.N_BASE_AMOUNT,0)) AS N_PORT_COST ");
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_MV FROM ");
			sb.append(" T_R_FR_ASTSTAT_ONE ");
			sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'ZCJZ' ");
			sb.append(" and C_KM_CODE = '841' ");
			sb.append(" )A ");
			sb.append(" LEFT JOIN  ");
			sb.append(" ( ");
			sb.append("   SELECT C_PORT_CODE,D_ASTSTAT,N_AMOUNT FROM ");
			sb.append(" T_R_FR_ASTSTAT_ONE ");
			sb.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = 'SSZB' ");
			sb.append(" and C_KM_CODE = '811' ");
			sb.append(" )B ");
			sb.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_ASTSTAT ");
			sb.append(" LEFT JOIN  ");
			sb.append(" ( ");
			// The setting must be checked and in effect on the stat date; if several such rows
			// overlap, A rows are duplicated.
			sb.append("   SELECT C_PORT_CODE,N_BASE_AMOUNT AS N_BASE_AMOUNT FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
			sb.append(" )C ");
			sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
			
		} else {
			sb.append(" SELECT  ");
            sb.append(" A.C_PORT_CODE, ");
            sb.append(" A.D_ASTSTAT, ");
            sb.append(" DECODE(NVL(A.N_AMOUNT,0),0,0,NVL(A.N_PORT_MV,0)/A.N_AMOUNT*NVL(C.N_BASE_AMOUNT,0)) AS N_PORT_COST ");
            sb.append(" FROM ");
            sb.append(" ( ");
            sb.append(" SELECT C_TRADE_CODE AS C_PORT_CODE, D_TRADE AS D_ASTSTAT, N_PORT_MV, N_AMOUNT ");
            sb.append(" FROM T_D_AC_CASH_DIF ");
            sb.append(" WHERE C_TRADE_CODE = ? AND D_TRADE = ? AND C_TYPE = 1 ");
            sb.append(" )A ");
            sb.append(" LEFT JOIN  ");
            sb.append(" ( ");
            sb.append("   SELECT C_PORT_CODE,N_BASE_AMOUNT AS N_BASE_AMOUNT FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
            sb.append(" )C ");
            sb.append(" ON A.C_PORT_CODE = C.C_PORT_CODE ");
		}

		String csdwjzSql = sb.toString();
		String csdwjzInsertSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(csdwjzSql).append(") A ").toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// 创设单位净值有可能没有结果，需要赋0值并保存结果
		List<AssetStatsPojo> pojoList = null;
		try{
			pst = conn.prepareStatement(csdwjzInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// A running index is used because the branch with subquery B needs two more
			// parameters; this check must stay identical to the one that built the SQL, or the
			// placeholder count will not match.
			int index = 1;
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, this.port);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.CSDWJZ);
			pst.setString(index++, "创设单位净值");
			pst.setString(index++, "975");
			// When the asset code equals the port code it is bound as the port; either way the B
			// subquery always takes the port code.
			if(this.portPojo.getC_ASS_CODE().equals(this.portPojo.getC_PORT_CODE())){
				pst.setString(index++, this.portPojo.getC_ASS_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
				
				// 仅第一种查询含B子查询的参数
				if (etf != null && etf.getN_CONFIRM() == 0) {
					pst.setString(index++, this.portPojo.getC_PORT_CODE());
					pst.setDate(index++, sqlAssetStatsDate);
				}
				
				pst.setString(index++, this.portPojo.getC_ASS_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
			}else{
				pst.setString(index++, this.portPojo.getC_PORT_CODE());
				pst.setDate(index++, sqlAssetStatsDate);	
				
				if (etf != null && etf.getN_CONFIRM() == 0) {
					pst.setString(index++, this.portPojo.getC_PORT_CODE());
					pst.setDate(index++, sqlAssetStatsDate);
				}
				
				pst.setString(index++, this.portPojo.getC_PORT_CODE());
				pst.setDate(index++, sqlAssetStatsDate);
			}
			
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			if(pojoList ==null){
				pojoList = setTotalAllEntity(AssetItemsConsts.CSDWJZ, "创设单位净值", "975");
			}
			//封装资产统计项数据，设置货币、权益等其他信息
			int blws = 2;
    		String jwfs = VocabularyConsts.JW_ROUND;
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, blws, jwfs, "");
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-创设单位净值").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
			
		}catch (Exception e) {
    		logger.log("统计分析_指标计算：创设单位净值计算出错", e);
    	}finally{
    		DBUtils.cleanUp(rs, pst);
    	}
	}
	
	/**
	 * 增值税发生额
	 */
	public void zzsfseOper() throws SQLException{
		// Stays zero when no row is read; getBigDecimal may return null, which would make the
		// format below fail.
		BigDecimal zzsfse = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			// Each branch already yields one NVL-wrapped sum, so the outer SUM always returns
			// exactly one row, even with no tax records.
			buffer.append(" SELECT SUM(N_VAL_MONEY) AS N_VAL_MONEY FROM ");
			buffer.append("   	(SELECT NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
			buffer.append("			FROM T_R_FR_VAT_DK T ");
			buffer.append("         WHERE T.C_PORT_CODE = ? AND T.D_BOOK_DATE = ? ");
			buffer.append("           AND T.C_SEC_CODE = '*' ");
			buffer.append("           AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX', 'XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ') ");
			buffer.append("           AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1 ");
			buffer.append("        UNION ALL ");
			buffer.append("        SELECT NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
			buffer.append("          FROM T_R_FR_VAT_ZR T ");
			buffer.append("         WHERE T.C_PORT_CODE = ? AND T.D_BOOK_DATE = ? ");
			buffer.append("           AND T.C_SEC_CODE = '*' AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ') ");
			buffer.append("           AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1");
			buffer.append(" 	) ");
			pst = conn.prepareStatement(buffer.toString());
			
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			pst.setString(3, this.port);
			pst.setDate(4, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			// With the single-row query above, the loop keeps just that one value.
			while(rs.next()){
				zzsfse = rs.getBigDecimal("N_VAL_MONEY");
			}
			//保存增值税发生额合计数据
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.ZZSFSE);
			onePojo.setKeyName("增值税发生额");
			// The amount is stored as text in the km name field, formatted to two decimals, e.g.
			// 1234.5 becomes "1234.50"; the numeric fields stay zero.
			onePojo.setKmCode("1801");
			DecimalFormat df = new DecimalFormat("0.00");
			onePojo.setKmName(df.format(zzsfse));
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-增值税发生额").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.createWarnTableLog("增值税发生额计算出错"+e.getMessage());
			logger.log("增值税发生额计算出错", e);
			// Unlike the ETF items, SQL failures here are logged to the warning table and rethrown
			// to the caller.
			throw e;
		} finally{
    		DBUtils.cleanUp(rs, pst);
    	}
		
	}
	

	/**
	 * 增值税余额
     * <p>
	 * 增值税余额=getZRZZSYE()所得余额+抵扣余额
	 */
	public void zzsyeOper() throws SQLException {
		BigDecimal zzsye =  BigDecimal.ZERO;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			BigDecimal zrye = getZRZZSYE();
			BigDecimal dkye = getDKZZSYE();
			// Both parts are added without a null check; either method returning null would throw
			// here.
			zzsye = zrye.add(dkye);
			//保存增值税余额合计数据
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.ZZSYE);
			onePojo.setKeyName("增值税余额");
			onePojo.setKmCode("1802");
			DecimalFormat df = new DecimalFormat("0.00");
			// Formatted to two decimals and kept in the km name, as for the VAT amount item.
			onePojo.setKmName(df.format(zzsye));
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			// 保存资产统计项数据
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-增值税余额").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.createWarnTableLog("增值税余额计算出错"+e.getMessage());
			logger.log("增值税余额计算出错", e);
			throw e;
		}
	}

    /**
     * 抵扣余额：存在JZ类数据时取JZ类余额合计，否则取其他类余额合计
     */
    private BigDecimal getDKZZSYE() throws SQLException {
        BigDecimal n_KM_BAL = BigDecimal.ZERO;// JZ类以外的抵扣余额
        BigDecimal n_KM_BAL_JZ = BigDecimal.ZERO;// JZ类抵扣余额
        boolean flag = false;// 存在JZ类数据标志
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT NVL(N_KM_BAL,0) AS N_KM_BAL,C_TAX_TYPE FROM T_R_FR_VAT_DK T ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append("   AND T.D_BOOK_DATE = ?  AND T.C_SEC_CODE = '*'");
            buffer.append("   AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX', 'XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ')");
            buffer.append("   AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1");
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, this.port);
            pst.setDate(2, sqlAssetStatsDate);
            
            rs = pst.executeQuery();
            
            while (rs.next()) {
                String taxType = rs.getString("C_TAX_TYPE");// 获取计提类别
                
                // Null or empty tax types go to the non-JZ total.
                if (!StringUtil.IsNullOrEmptyT(taxType)
                        && (taxType.equals(VocabularyConsts.XXS_JZ)
                                || taxType.equals(VocabularyConsts.XXS_QDMC_JZ) || taxType
                                    .equals(VocabularyConsts.XXS_QDPX_JZ))) {
                    // JZ类抵扣余额
                    n_KM_BAL_JZ = n_KM_BAL_JZ.add(rs.getBigDecimal("N_KM_BAL"));
                    // A single JZ row is enough to switch the result to the JZ total for the whole
                    // day, even when its balance is zero.
                    flag = true;
                } else {
                    // JZ类以外的抵扣余额
                    n_KM_BAL = n_KM_BAL.add(rs.getBigDecimal("N_KM_BAL"));
                }
            }
        } catch (SQLException e) {
            this.detailLog.createWarnTableLog("增值税余额计算出错" + e.getMessage());
            logger.log("增值税余额计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        // The two totals are never added. Example: QD 100 and JZ 30 returns 30; with no JZ row,
        // 100.
        return flag ? n_KM_BAL_JZ : n_KM_BAL;
    }
}
