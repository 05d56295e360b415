package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats{
	
	private String port = null;// 组合代码
	
	private Date assetStatsDate = null;//资产统计的日期
	
	/**
	 * 根据查询结果集直接封装AssetStatsPojo对象
	 * @param rs
	 */
	private List<AssetStatsPojo> setTotalEntity(ResultSet rs){
		// The list stays null until at least one row is read, so an empty result set, or a SQL
		// error before the first row, returns null rather than an empty list.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(rs.getString("C_KM_NAME"));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				// 合计类指标额外读取收盘、成本、买入、卖出市值
				if (!StringUtil.IsNullOrEmptyT(onePojo.getKeyCode()) && 
						(onePojo.getKeyCode().equals(AssetItemsConsts.ZCHJ) || 
								onePojo.getKeyCode().equals(AssetItemsConsts.FZHJ) ||
								onePojo.getKeyCode().equals(AssetItemsConsts.SSZB) ||
								onePojo.getKeyCode().equals(AssetItemsConsts.ZCJZ))){
					onePojo.setClosePortMktValue(rs.getDouble("N_CLOSE_PORT_MV"));
					onePojo.setCostPortMktValue(rs.getDouble("N_COST_PORT_MV"));
					onePojo.setBuyPortMktValue(rs.getDouble("N_BUY_PORT_MV"));
					onePojo.setSellPortMktValue(rs.getDouble("N_SELL_PORT_MV"));
					if (onePojo.getKeyCode().equals(AssetItemsConsts.SSZB)){
						onePojo.setCloseOrigMktValue(rs.getDouble("N_CLOSE_ORIG_MV"));
						onePojo.setCostOrigMktValue(rs.getDouble("N_COST_ORIG_MV"));
						onePojo.setBuyOrigMktValue(rs.getDouble("N_BUY_ORIG_MV"));
						onePojo.setSellOrigMktValue(rs.getDouble("N_SELL_ORIG_MV"));
					}
				}
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	/**
	 * This matches setTotalEntity except that the amount is read as a double, the account name
	 * goes through StatsUtil.buildValue, and the total-row market values are not read.
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs){
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(StatsUtil.buildValue(rs.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));

				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	
	/**
	 * The moneyString argument is not used here; the account name is taken from the MONEYSTR
	 * column, so the query must return that column.
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs,String moneyString){
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(rs.getString("MONEYSTR"));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据查询结果集封装资产统计对象出错" + e.getMessage());
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}
	
	/**
	 * 创新类组合：将单位份额净值重置为份额折算日登记的单位份额净值
	 * @param pojoList
	 * @throws YssException
	 * @throws SQLException
	 */
	private void setInnoClsNAV(List<AssetStatsPojo> pojoList) throws YssException, SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Only innovation-class ports are adjusted; for any other port the list is left as it is.
		if (ActUtil.isClssPort_Innovation(this.port)) {
			for (AssetStatsPojo pojo : pojoList) {
				double douDwjz = 0;
				try {
					// This reads the unit NAV recorded on a conversion day whose open day equals
					// each row's statistics date, with the class code set to a single blank.
					sql = "SELECT NVL(A.N_SHARE_NET,0) AS N_SHARE_NET"
							+ " FROM T_P_AA_PORT_CLS_SUB "
							+ " A WHERE A.N_CHECK_STATE =1 AND  A.C_DV_PORT_CLS_DAY = 'DAY_TYPE_CONV'"
							+ " AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE= ' ' AND A.D_OPEN_DAY = ? ";
					pst = conn.prepareStatement(sql);
					pst.setString(1, this.port);
					pst.setDate(2, YssFun.toSqlDate(pojo.getAssetStatsDate()));
					rs = pst.executeQuery();
					if (rs.next()) {
						douDwjz = rs.getDouble("N_SHARE_NET");
						// A missing row or a stored NAV of 0 (NVL turns NULL into 0) keeps the
						// computed value rate instead of zeroing it.
						if (douDwjz != 0) {
							pojo.setValueRate(douDwjz);
						}
					}
				} catch (SQLException e) {
					detailLog.setBusiItemName("警告");
					detailLog.createWarnTableLog("份额折算后重置总份额净值出错" + e.getMessage());
					logger.log("统计分析_指标计算：份额折算后重置总份额净值出错", e);
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
	}
	/**
	 * ETF基金指标计算
	 * @throws Exception 
	 */
	public void etfIndexOper() throws Exception{
		EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(port,assetStatsDate);
		try {
			cashDiffProcess.setDbConn(conn);
			cashDiffProcess.cashDiffOper();
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("ETF基金指标处理出错" + e.getMessage());
			logger.log("统计分析_指标计算：ETF基金指标处理出错", e);
			throw e;
		}
		dwxjceOper();
		hyhljjzOper();
	}
	/**
	 * This passes no last-stock date and no result object, so the default branch of the full
	 * overload gets a null arithResult.
	 */
	public HashMap<String, Double> getZqqsk(String strType) throws SQLException, YssException{
		return getZqqsk(strType,null,null);
	}

	/**
	 * 根据综合参数SV_ZB_QSK选择期初科目的汇总方式，计算期初科目指标
	 * QSK_ZC/FZ_SC：按市场汇总
	 * QSK_ZC/FZ_EJKM：按二级科目汇总
	 * QSK_ZC/FZ_SCGGT：按市场（含港股通）汇总
	 * QSK_ZC/FZ_ETFSSSC：ETF基金按市场汇总
	 * QSK_ZC/FZ_SCHSXM：按市场或证券代码汇总
	 * QSK_ZC/FZ_MXKM：按明细科目汇总
	 * QSK_ZC/FZ_BZ：按币种汇总
	 * QSK_ZC/FZ_SCXXHSFB：按市场及明细证券代码汇总
	 * 其他：默认计算方式
	 * @param strType
	 * @param lastStockDate
	 * @param arithResult
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public HashMap<String, Double> getZqqsk(String strType, Date lastStockDate, ArithResult arithResult)
			throws SQLException, YssException {
		HashMap<String, Double> mapQsk = null;
		HashMap<String, HashMap<String, Double>>qskMktMap =null;
		String params = null;
		// The SV_ZB_QSK lookup below needs the parameter map, so a missing map is logged to the
		// detail table and stops the run instead of falling back to a default method.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		if ("QSK_ZC/FZ_SC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 1.按二级期初科目的市场区分汇总
			mapQsk = calcQskByMkt(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_EJKM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 2.按二级期初科目对应下的二级科目汇总
			mapQsk = calcQskBySecondKm(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {// 3.按二级期初科目的市场、港股通权属汇总
			mapQsk = calcQskByMkt(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_ETFSSSC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//4 ETF基金买卖证券期初科目
			qskMktMap = calcQskByMktETFSSSC(strType, lastStockDate);
			// In ETF mode the per-market results go to qskMktMap, and mapQsk starts empty so the
			// code-based additions below have a map to write into.
			mapQsk = new HashMap<>();
		} else if ("QSK_ZC/FZ_SCHSXM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//5 按期初科目与市场、证券代码或子科目区分汇总
			mapQsk = calcQskByMktAndDai(strType);
		} else if ("QSK_ZC/FZ_MXKM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//6 明细科目按市场区分汇总
			mapQsk = calcQskByMktAndKm(strType);
		} else if ("QSK_ZC/FZ_BZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//7 按币种区分汇总
			mapQsk = calcQskByDC(strType, lastStockDate);
		}  else if ("QSK_ZC/FZ_SCXXHSFB".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {//8 按期初科目下明细科目、市场及证券代码汇总
			mapQsk = calcQskByMktAndMxDai(strType);
		}else {
			mapQsk = calcQsk(strType, arithResult);
		}
		// 参数SV_ZB_FWFZJSYSGJ为真时，再按calcQskByYsl重新计算期初科目
		if (statsParams.get("SV_ZB_FWFZJSYSGJ") != null
				&& statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
			mapQsk = calcQskByYsl(strType, mapQsk);
		}
		// 按各参数配置的代码累加期初科目指标
		params = installDaiCode("QSK_ZC/FZ_SC");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			// Each comma-separated code is applied on its own, so "A,B" calls calcQskzxByMkt twice
			// with the same map.
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMkt(strType,mapQsk,mktArray[i]);
			}
		}
		params = installDaiCode("QSK_ZC/FZ_SCGGT");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMkt(strType,mapQsk,mktArray[i]);
			}
		}
		// This block passes qskMktMap, which is null unless SV_ZB_QSK selected the ETF mode, so
		// configured ETF codes under another mode reach calcQskzxByMktETFSSSC with a null map.
		params = installDaiCode("QSK_ZC/FZ_ETFSSSC");
		if (params !=null && !params.isEmpty()) {
			String[]  mktArray= params.split(",");
			for (int i = 0;i<=mktArray.length-1;i++) {
				calcQskzxByMktETFSSSC(strType,qskMktMap,mktArray[i]);
			}
		}
		// The order matters: codes set under QSK_ZC/FZ are applied before the asset-only codes
		// (QSK_ZC) and then the liability-only codes (QSK_FZ), all into the same map.
		params = installDaiCode("QSK_ZC/FZ");
		if (params != null && !params.isEmpty()) {//首先计算资产/负债下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_ZC/FZ");
			}
		}
		params = installDaiCode("QSK_ZC");
		if (params != null && !params.isEmpty()) {//计算资产下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_ZC");
			}
		}
		params = installDaiCode("QSK_FZ");
		if (params != null && !params.isEmpty()) {//再计算负债下的参数
			String[] mktArray = params.split(",");
			for (int i = 0; i <= mktArray.length - 1; i++) {
				calcQskzx(strType, mapQsk, mktArray[i],params,"QSK_FZ");
			}
		}
		
		// When SV_ZB_QSK selects the ETF mode, the map filled in the steps above is replaced here
		// by a fresh one built from qskMktMap, so only the per-market ETF results reach the
		// caller.
		if ("QSK_ZC/FZ_ETFSSSC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			mapQsk = calcQskByMktETFSSSC(strType, qskMktMap, lastStockDate);
		} 
		return mapQsk;
	}
}
