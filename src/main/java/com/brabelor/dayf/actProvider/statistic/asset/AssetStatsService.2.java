package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsService extends BaseAct implements IAssetStatsService{
	private AssetStatsReportDAO assetReportDAO = null; 
	private StockStatsDAO stockStatsDAO = null;
	private AssetStatsDAO assetStatsDAO = null;
	private boolean isAststat_One = false;
	
	
	/**
	 * 获取B端份额
	 * 
	 * @param: String port 组合代码
	 * @param: Date accDate 业务日期
	 * */
	public double assetShare_B(String port, Date accDate) throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			List<String> listPortB = new ArrayList<String>(); 
			listPortB = getPortB(port);
			ArithResult result = null;
			for(String portB : listPortB){
				result = stockStatsDAO.statsAssetShare(port, portB, accDate);
				if(result != null){
					// The shares of every B-end class of the portfolio are summed, and classes
					// without a result add nothing. Example: two B classes with 300 and 500 shares
					// give 800.
					share += result.getAmount().doubleValue();
				}
			}
			return share;
		}
		return 0;
	}
	
	/**
	 * 获取B端的字段C_PORT_CLS_CODE
	 * */
	private List<String> getPortB(String port) throws SQLException{
		List<String> listPortB = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select C_PORT_CLS_CODE from t_p_aa_port_cls ");
		// Only classes marked 'PORT_B' are returned. A portfolio with none gives an empty list,
		// and the summed share is then 0.
		buffer.append(" where c_port_code = ? and c_dv_port_cls = 'PORT_B'");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			while(rs.next()){
				listPortB.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return listPortB;
	}
	
	/**
	 * 计算某个汇总项目在资产估值表中的市值金额之和
	 *  
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param foundWay 成立方式
	 * @param dvItem 汇总项目
	 * @return
	 */
	public double assetSykmSumValue(String port,Date accDate,String foundWay,String dvItem) throws Exception{
		double depositeValue = 0;
		if(port != null && accDate != null){
			depositeValue = assetReportDAO.assetSykmSumValue(port,accDate,foundWay,dvItem);
			return depositeValue;
		}
		return 0;
	}
	
	/***
	 * 根据运营作业类型获取TA份额
	 * 
	 * @param port 组合代码
	 * @param classPort 组合类型代码
	 * @param buildDate 起始业务日期
	 * @param accDate 业务日期 
	 * @return
	 * @throws SQLException
	 */
	public double assetShareByTa(String port, String classPort , Date buildDate, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null&& accDate != null){
			// A blank class code falls back to the whole-portfolio share, so a class-level query
			// is only made when a class is named.
			if(classPort == null|| classPort.trim().length() == 0){
				return assetShare(port, accDate);
			}
			try {
				// TA share for one class is the confirmed inflows (mode1) minus the confirmed
				// outflows (mode2), both dated between buildDate and accDate inclusive. Example:
				// 1,000,000 in and 200,000 out gives 800,000. If either query throws, the error is
				// only logged and 0 is returned, so a failure looks like a zero share.
				share = sumGroupCodeTaAsshare(port,classPort,buildDate,accDate,"mode1") -sumGroupCodeTaAsshare(port,classPort,buildDate,accDate, "mode2");
			} catch (Exception e) {
				logger.log("获取确认份额之和时失败!", e);
			}
		}else{
			return 0;
		}
		return share;
	}
	
	/***
	 * 通过组合和业务日期获取T日赎回份额
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareBySH(String port, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null&& accDate != null){
			try {
				share = yjtSHAsshare(port,accDate);
			} catch (Exception e) {
				logger.log("获取T日赎回份额时失败!", e);
			}
			return share;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取T日赎回份额
	 * 交易状态：已审核
	 * 
	 * @param port 组合代码
	 * @param actDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double yjtSHAsshare(String port ,Date actDate)throws Exception{
		ResultSet rs = null;
		PreparedStatement pst = null;
		double asshare = 0;
		StringBuffer buffer = new StringBuffer();
		if(port == null){
			return asshare;
		}
		buffer.append("select sum(n_sell_amount) as n_sell_amount from T_D_AC_SELL_TA a ");
		buffer.append(" where c_port_code = ? ");
		// Only checked (n_check_state = 1) redemption records (TAXS_SH) confirmed exactly on the
		// given date are counted.
		buffer.append(" and d_confirm = ? and c_ds_code = 'TAXS_SH' and n_check_state = 1 ");
		try{
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while(rs.next()){
				asshare = rs.getDouble("n_sell_amount");
			}
		}catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return asshare;
	}
	
	
	/**
	 * 获取确认份额总等
	 * 两种类型： 确认份额   代码：mode1 
	 *          已重项保存确认份额 代码：mode2
	 * mode1:
	 * 确认份额：成分确认（基金存量变动）,份额转让,红利调整，清盘处理,EFT申购 
	 * mode2:
	 * 确认份额：赎回，退出，EFT赎回
	 *
	 */
	public double sumGroupCodeTaAsshare(String port, String portCls,Date buildDate ,Date actDate,String mode)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		double asshare = 0;
		StringBuffer buffer = new StringBuffer();
		if(port == null || portCls == null || mode == null){
			return asshare;
		}
		buffer.append("select sum(n_sell_amount) as n_sell_amount from T_D_AC_SELL_TA a ");
		buffer.append(" where c_port_code = ? and c_port_cls_code = ? ");
		// Any mode other than "mode1" or "mode2" adds no date filter, yet four parameters are
		// still bound below, so callers must pass one of those two values.
		if(mode.equals("mode1")){
			buffer.append(" and d_confirm <= ? and d_confirm >= ? and c_ds_code in ('TAXS_JJCL','TAXS_ZR','TAXS_FHTZ','TAXS_QZ','TAXS_SG') ");
		}else if(mode.equals("mode2")){
			buffer.append(" and d_confirm <= ? and d_confirm >= ? and c_ds_code in ('TAXS_SH','TAXS_ZC','TAXS_QJ') ");
		}
		try{
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, portCls);
			// Parameter 3 is the upper bound on d_confirm (actDate) and parameter 4 is the lower
			// bound (buildDate), matching the "<= ? and >= ?" order in the SQL.
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setDate(4, YssFun.toSqlDate(buildDate));
			rs = pst.executeQuery();
			// A SUM with no GROUP BY returns one row. When no rows match, the sum is SQL NULL,
			// getDouble reads it as 0, and the result is 0.
			while(rs.next()){
				asshare = rs.getDouble("n_sell_amount");
			}
		}catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return asshare;
	}

	/**
	 *  获取组合总份额
	 *    
	 * @param port 组合代码
	 * @param classPort 组合类型
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShare_MV(String port, String classPort, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			ArithResult result = null;
			result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
			if(result != null){
				share = result.getPortMoney();
			}
			return share;
		}
		return 0;
	}
	
	
	/**
	 * 获取组合总资产
	 *    
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareMoney(String port, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			ArithResult result = null;
			result = stockStatsDAO.statsAssetShare(port, accDate);
			if(result != null){
				share = result.getPortMoney();
			}
			return share;
		}
		return 0;
	}
	
	/**
	 * 获取份额总资产（市值=证券市值+货币基金+银行存款+应收应付）
	 *    
	 * @param port 组合代码
	 * @param classPort 组合类型
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareMoney(String port, String classPort, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			if(classPort == null || classPort.trim().length() == 0){
				return assetShareMoney(port,accDate);
			}
			ArithResult result = null;
			result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
			if(result != null){
				share = result.getPortMoney();
			}
			return share;
			
		}
		return 0;
	}
	
	/**
	 *  计算组合的单位净值
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * */
	public double unitNetValue(String port, Date accDate) throws SQLException,YssException {
		double unitValue = 0;
		if(port != null && accDate != null){
			
			// 从报表获取
			unitValue = assetReportDAO.queryTotalItem(port,accDate,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
			// A DWJZ value already in the valuation report takes priority. The computed value is
			// used only when the report gives 0, so a reported unit value of exactly 0 also
			// triggers recalculation.
			if(0 == unitValue){
				
				// 计算
				double assetValue = assetNetValue(port , accDate);
				double assetShare = assetShare(port , accDate);
				
				// 进入单位净值的计算
				unitValue = (0 == assetShare ? 0.00d : YssD.div(assetValue,assetShare));
				String blwsStr = getActSummaryParams(port, accDate, null, ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = getActSummaryParams(port, accDate, null, ParamsConsts.SV_JD_DWJZ_002);
				// The unit value is then adjusted using two summary parameters, SV_JD_DWJZ_001 and
				// SV_JD_DWJZ_002, looked up for the portfolio and date; a null class means the
				// whole portfolio.
				unitValue = this.getResultdwjz(blwsStr,jwfs,unitValue);
			}
			
		}else{
			return 0;
		}
		return unitValue;
	}
	
	/**
	 * 如果组合代码和组合类型代码都不为空,计算对应组合类型下的单位净值;
	 * 如果组合代码不为空,组合类型为空,计算整个组合的单位净值;
	 * 
	 *  @param port 组合代码
	 *  @param classPort 组合类型
	 *  @param accDate 业务日期
	 * */
	@Override
	public double unitNetValue(String port,String classPort, Date accDate)
			throws SQLException,YssException {
		
		double unitValue = 0;
		
		if(port != null && accDate != null){
			if(classPort == null || classPort.trim().length() == 0){
				// A blank class code delegates to the whole-portfolio unit value, which also reads
				// the report and recalculates as above.
				return unitNetValue(port, accDate);
			}
			// 从报表获取单位净值
			unitValue = assetReportDAO.queryTotalItem(port,classPort,accDate,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
			if(0 == unitValue){
				
				// 计算
				double assetValue = assetNetValue(port,classPort , accDate);
				double assetShare = assetShare(port,classPort, accDate);

				// 进入单位净值计算
				unitValue = (assetShare == 0 ? 0d : YssD.div(assetValue, assetShare));
				String blwsStr = getActSummaryParams(port, accDate, classPort, ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = getActSummaryParams(port, accDate, classPort, ParamsConsts.SV_JD_DWJZ_002);
				unitValue = this.getResultdwjz(blwsStr,jwfs,unitValue);
			}
		}else{
			return 0;
		}
		return unitValue;	
	}
	
	/**
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double assetNetValueCheck(String port, Date accDate) throws Exception {
		double netValue = 0;
		String valParam = null;

		// 计算qsk数据
		AdmTotalItemStats admin = new AdmTotalItemStats(this.getDbConn());
		admin.initParam(port,accDate);
		// The service-fee parameter is read from the params loaded by initParam, so initParam must
		// run before this lookup.
		valParam = admin.statsParams.get("SV_ZB_FWFZJSYSGJ");
		netValue = stockStatsDAO.statsAssetNetValueCheck(port, accDate, valParam);
		// The flag is set on the stats object before getZqqsk is called, so those lookups see the
		// current flag value.
		admin.setIsAststat_One(isAststat_One);

		HashMap<String, Double> zclMap = admin.getZqqsk("ZCL");
		HashMap<String, Double> fzlMap = admin.getZqqsk("FZL");
		// Both maps are optional and may lack the N_PORT_MV key. When it is present, the
		// asset-side value is added and the liability-side value is subtracted; when it is absent,
		// that step is skipped.
		if (zclMap != null && zclMap.containsKey("N_PORT_MV")) {
			netValue = YssD.add(netValue, zclMap.get("N_PORT_MV").doubleValue());
		}
		if (fzlMap != null && fzlMap.containsKey("N_PORT_MV")) {
			netValue = YssD.sub(netValue, fzlMap.get("N_PORT_MV").doubleValue());
		}
		return netValue;
	}
	
	/**
	 * 获取E-Confirm日的资产卖出数
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double assetNetValueEconfirm(String port,Date accDate,Object[] stockDate) throws Exception{
		double netValue = 0;
		netValue = stockStatsDAO.statsAssetNetValueEConfirm(port,accDate,stockDate);
		return netValue;
	}
    
	/**
     * 获取各组合最近的库存日期
     * @param ports
     * @param accDate
     * @return
     * @throws Exception
     */
    public HashMap<String,Object[]> getLastStockDate(List<String> ports,Date accDate) throws Exception{
        return AdmStockStats.getLastStockDatePart(this.getDbConn(), ports, accDate);
    }
    
    /**
	 * 统计处于锁长状态下的证券市值>负债的组合列表
	 * @return
	 */
	public HashMap<String,Double> assetLockedNetValue(List<String> ports,Date accDate) throws Exception {
	    HashMap<String,Double> hmPortItemValue = stockStatsDAO.getLockedStockZcGtFz(ports,accDate);
		return hmPortItemValue;
	}
	
	/**
	 * 计算k日市值超过可用资金的金额
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double riskMoneyStock(String port, Date assetStatsDate)throws Exception {
		if(port != null && assetStatsDate != null){
			// The DAO result is used without a null check, unlike the other statsAssetShare
			// callers.
			return stockStatsDAO.riskMoneyStock(port,assetStatsDate).getPortMoney();
		}
		return 0;
	}
	
	/**
	 * 计算期间的总收益
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return double
	 * @throws SQLException
	 */	
	public double totalRevenue(String port, Date assetStatsDate) throws SQLException {
		double totalRevenue = 0;
		if(port != null && assetStatsDate != null){
			totalRevenue = assetStatsDAO.totalRevenueOper(assetStatsDate,port);
			return totalRevenue;
		}
		return 0;
	}
	
	/**
	 * 计算期间的总收益
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return double
	 * @throws SQLException
	 */
	public double totalRevenue(String port, String classPort,Date assetStatsDate)
			throws SQLException {
		double totalRevenue = 0;
		if(port != null && assetStatsDate != null){
			totalRevenue = assetStatsDAO.totalRevenueOper(assetStatsDate,port,classPort);
			return totalRevenue;
		}
		return 0;
	}
	
	 /**
	  * 交易所回购收益统计
	  * @param port 组合代码
	  * @param startDate 业务日期区间：起始日期
	  * @param endDate 业务日期区间：终止日期
	  * @return
	  * @throws Exception
	  */
	public double queryDepositeReturn (String port,Date startDate,Date endDate) throws Exception{
		double depositeReturn = 0;
		if(port != null && startDate != null && endDate != null){
			depositeReturn = assetStatsDAO.aquireDepositIncome(startDate,endDate,port);
			return depositeReturn;
		}
		return 0;
	}
	
	/**
	 * 获取开放式回购份额
	 * @param port 组合代码
	 * @param startDate 业务日期区间：起始日期
	 * @param endDate 业务日期区间：终止日期
	 * @return
	 * @throws Exception
	 */
	public double queryDepositValue(String port,Date startDate,Date endDate) throws Exception{
		double depositeValue = 0;
		if(port != null && startDate != null && endDate != null){
			depositeValue = assetReportDAO.depositNetValue(startDate,endDate,port);
			return depositeValue;
		}
		return 0;
	}
	
	 /**
	 * 收付费汇总：证券回购费用统计
	 * @param port 组合代码
	 * @param startDate 业务日期区间：起始日期
	 * @param endDate 业务日期区间：终止日期
	 * @return
	 * @throws Exception
	 */
	public double queryTotalFee (String port,Date startDate,Date endDate) throws Exception{
		double feeTotal = 0;
		if(port != null && startDate != null && endDate != null){
			feeTotal = assetStatsDAO.aquireTotalFee(startDate,endDate,port);
			return feeTotal;
		}
		return 0;
	}
	
	/**
	 * 获取小于等于该开放日，估值表中的分级计划累计单位净值
	 * @param portCode
	 */
	public double getLatestNav(String portCode, String classPort, 
		        Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		BigDecimal dwjz = null;
		try {
			buffer.append( " select T.C_KM_NAME as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? " );
		    buffer.append( " and T.D_ASTSTAT <= ? and t.C_KEY_CODE = 'DWJZ' ");
		    // With no class, the whole-portfolio row with code '901' is read. With a class, the
		    // row code is "901_" plus the class, bound as the third parameter below, so the
		    // placeholder count follows classPort.
		    if( StringUtil.IsNullOrEmptyT( classPort ) ){
				buffer.append(" and T.C_KM_CODE = '901' ");
			}else{
				buffer.append(" and T.C_KM_CODE = ? ");
			}
			// Rows are sorted newest date first and only the first row is read, so this returns
			// the latest DWJZ on or before accDate, or 0 when none exists.
			buffer.append(" order by D_ASTSTAT desc ");
			pst = this.getDbConn().prepareStatement( buffer.toString() );
			pst.setString( 1, portCode );
			pst.setDate( 2, YssFun.toSqlDate(accDate) );
			if( !StringUtil.IsNullOrEmptyT( classPort ) ){
				pst.setString( 3, "901_" + classPort );
			}
			rs = pst.executeQuery();
			if(rs.next()){
				dwjz = rs.getBigDecimal("dwjz");
			}
		}catch (SQLException e) {
			logger.log("获取小于等于该开放日，估值表中的分级计划累计单位净值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		return dwjz == null ? 0 :dwjz.doubleValue();
	}
	
	/**
	 * 查询组合历史开放日的单位净值的最高值
	 * @param invefee 费用参数
	 * @param portCode
	 */
	public double getHistoryKfrMaxNav(InveFee invefee,String portCode, String classPort, 
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = new BigDecimal("0");
		List<Date> list = new ArrayList<Date>();
		InvePara para1 = null;
		// When several parameters have code C_DV_DAY_TYPE, the last one in the list wins. Its
		// C_CTL_EXTEND holds a JSON list of open dates. A null parameter list or a null extend
		// value is not guarded against.
		for(InvePara para : invefee.getParaList()){
			if(para.getC_PARA_CODE().equals("C_DV_DAY_TYPE")){
				para1 = para;
			}
		}
		if(para1 != null){
			if(para1.getC_CTL_EXTEND().length() != 0){
		    	List<Date> dates = JsonUtil.toList(para1.getC_CTL_EXTEND(), Date.class);
		    	list.addAll(dates);
				}
		}
		try {
			for(Date date : list){
				// For each open date, only a row dated exactly that day and strictly before
				// accDate counts. nvl turns "no row" into 0, so a date with no data never raises
				// the running maximum.
				strsql = 	"select nvl(max(T.C_KM_NAME),0) as dwjz from T_R_FR_ASTSTAT t where" +
		                     " T.C_PORT_CODE = ? and T.D_ASTSTAT = ? and t.C_KEY_CODE = 'DWJZ'" +
		                     " and T.D_ASTSTAT < ? ";
				if( StringUtil.IsNullOrEmptyT( classPort ) ){
					strsql += "and T.C_KM_CODE = '901'";
				}else{
					strsql += "and T.C_KM_CODE = ?";
				}
				// 释放上一个开放日的查询资源
				DBUtils.cleanUp(rs ,pst);
				pst = this.getDbConn().prepareStatement( strsql );
				pst.setString( 1, portCode );
				pst.setDate( 2, YssFun.toSqlDate(date));
				pst.setDate( 3, YssFun.toSqlDate(accDate));
				if( !StringUtil.IsNullOrEmptyT( classPort ) ){
					pst.setString( 4, "901_" + classPort );
				}
				rs = pst.executeQuery();
			    // 取各开放日单位净值中的最大值
				if(rs.next()){
					// Values are compared as BigDecimal, and a new value replaces the running
					// maximum only when it is strictly larger. Starting at 0 means an empty date
					// list, or only non-positive values, gives 0.
					if(dwjz.compareTo(rs.getBigDecimal("dwjz")) < 0){
						dwjz = rs.getBigDecimal("dwjz");
					}
				}
			}
		}catch (SQLException e) {
			logger.log("获取组合历史开放日的单位净值的最高值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		return dwjz == null ? 0 :dwjz.doubleValue();
	}
	
	/**
	 * 查询组合历史开放日最高单位净值
	 * @param portCode
	 * @param accDate
	 */
	public double getHistoryKfrMaxNav(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = new BigDecimal("0");
		try {
			// Only 901 rows dated before accDate count, and only when an approved open-date window
			// (KFR) that started before accDate covers the row date. The portfolio code is bound
			// twice: once for the report table and once for the window table.
			strsql = 	"select nvl(max(to_number(T.C_KM_NAME)),0) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ?" +
					    " and exists(select 1 from T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ? and D_TO_LIST < ?" +
					    " and D_TO_LIST <= T.D_ASTSTAT and D_OFF_LIST >= T.D_ASTSTAT and c_dv_date_type = 'KFR'" + 
					    " and n_check_state = 1) and t.C_KEY_CODE = 'DWJZ' and T.D_ASTSTAT < ? and T.C_KM_CODE = '901'"; 
			pst = this.getDbConn().prepareStatement( strsql );
			pst.setString( 1, portCode );
			pst.setString( 2, portCode );
			pst.setDate( 3, YssFun.toSqlDate(accDate)); 
			pst.setDate( 4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if(rs.next()){
				// nvl makes the aggregate 0 rather than NULL when nothing matches, so the
				// comparison never receives null.
				if(dwjz.compareTo(rs.getBigDecimal("dwjz")) < 0){
					dwjz = rs.getBigDecimal("dwjz");
				}
			}
		}catch (SQLException e) {
			logger.log("获取组合历史开放日最高单位净值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		// Compared with equals, a zero of a different scale, such as 0.00, is not equal to
		// BigDecimal.ZERO, but doubleValue still gives 0 in that case.
		return dwjz.equals(BigDecimal.ZERO) ? 0 :dwjz.doubleValue();
	}
}
