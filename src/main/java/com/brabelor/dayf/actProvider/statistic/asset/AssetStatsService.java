package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产统计服务：资产净值、份额、指标查询，发生额统计及批量写入。
 */
public class AssetStatsService extends BaseAct implements IAssetStatsService {

	private AssetStatsReportDAO assetReportDAO = null;	 //常用资产统计
	private StockStatsDAO stockStatsDAO = null; 		 //基金持仓统计
	
	private AssetStatsDAO assetStatsDAO = null; //其它资产统计
	private InveFeeUtilDao inveFeeUtilDao = null;

	// 分级组合净值缓存，键为 分级组合代码-日期
	private Map<String, Double> assetShareMap = new HashMap<String, Double>();

	private boolean isAststat_One=false;//资产统计方式标志

	public AssetStatsService(){
		assetReportDAO = new AssetStatsReportDAO();
		stockStatsDAO = new StockStatsDAO();
		
		assetStatsDAO = new AssetStatsDAO(); 
		inveFeeUtilDao = new InveFeeUtilDao();
	}
	
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		assetReportDAO.setDbConn(conn);
		stockStatsDAO.setDbConn(conn);
		
		assetStatsDAO.setDbConn(conn);
	}
	
	/**
	 * 获取上次计提日期
	 *
	 * @param inve 收费代码对象
	 * @param actDate 当前计提日期
	 * @return Date 返回上次计提日期
	 */
	public Date getSCJTDate(InveFee inve, Date actDate) throws Exception {
		Date d = null;
		if (inve == null)
			return d;
		if (actDate == null)
			return d;
		d = assetStatsDAO.getSCJTDate(inve, actDate);
		return d;
	}

	/**
	 * 根据组合代码，日期，指标编号，获取资产统计间市场变动数
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @param indexCode String 指标编号
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetIndex(String port, Date accDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		if(port==null||port.trim().length()==0||accDate==null){
			return 0;
		}
		unitValue = assetReportDAO.queryTotalItem(port,accDate,AssetItemsConsts.TOTAL_ALL,indexCode);
		return unitValue;
	}

	/**
	 * 根据组合代码，日期，指标编号，获取资产统计间市场变动 返回字符串
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @param indexCode String 指标编号
	 * @return String
	 * @throws SQLException
	 * @throws YssException 
	 */
	public String assetStrIndex(String port, Date accDate, String indexCode) throws SQLException, YssException {
		String unitValue = "0.0000";
		if(port==null||port.trim().length()==0||accDate==null){
			return "0.0000";
		}
		unitValue = assetReportDAO.queryTotalItemTotalTallKmName(port,accDate,AssetItemsConsts.TOTAL_ALL,indexCode);
		return unitValue;
	}
	/**
	 * 根据组合代码，日期，统计单位净值
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetNetValue(String port, Date accDate) throws SQLException, YssException {
		
		double netValue = 0;
		
		if (port == null || accDate == null) {
			return 0;
		}
		try {
			netValue = stockStatsDAO.statsAssetNetValue(port, accDate, "2");
		} catch (Exception e) {
			logger.log("统计资产净值时失败!",e);
		}
		return netValue;
	}

	/**
	 * 根据组合代码，日期，总资产，总负债
	 * @param port
	 * @param accDate
	 * @param balanceType
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValue(String port, Date accDate,String balanceType) throws SQLException, YssException {

		double netValue = 0;
		
		if (port == null || accDate == null) {
			return 0;
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, accDate, false,balanceType);
		return netValue;
	}
	/**
	 * 根据组合代码，日期，统计单位净值计提厂业到期清偿本金，
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueForCydqQcb(String port, Date accDate) throws SQLException, YssException {
		
		double netValue = 0;
		
		if (port == null || accDate == null) {
			return 0;
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, accDate, true,"2");
		return netValue;
	}
	/**
	 * 根据组合代码，期间，获取统计项的发生额
	 * @param portCode String 组合代码
	 * @param startDate Date 起始日期
	 * @param endDate Date 结束日期
	 * @param productgrade String 分级组合代码
	 * @param actDaiCode String 核算项
	 * @param way int 方向
	 * @param balanceType String 余额类型
	 * @param elementList List 核算元素list
	 * @return double
	 */
	public double accrualFunc(String portCode, Date startDate, Date endDate,
			String productgrade, String actDaiCode,	int way, 
			String balanceType, List<String> elementList) throws SQLException {
		
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;//核算代码字段
		double value = 0;
		PreparedStatement pst = null;

		if(productgrade!=null&&!"".equalsIgnoreCase(productgrade.trim())){
			strCond = " AND A.C_PORT_CLS_CODE = '"+productgrade+"' ";
		}
		
		strCond = strCond + " AND A.C_DAI_CODE = ? AND A.N_WAY = ? ";
		try {
			strCond =strCond + this.getactElementSql(elementList);
			
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);

			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					.append(queryFieldsClause == null ? VocabularyConsts.Blank : ("," + queryFieldsClause))
					.append(" FROM ( ")
					.append(actSql)
					.append(" UNION ALL ")
					.append(tempActSql).append(" ) A");

			str = buff.toString();

			pst = this.getDbConn().prepareStatement(str);

			// 参数按凭证表、临时凭证表两段依次设置
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, actDaiCode);
			pst.setInt(5, way);
			pst.setString(6, portCode);
			pst.setDate(7, YssFun.toSqlDate(startDate));
			pst.setDate(8, YssFun.toSqlDate(endDate));
			pst.setString(9, actDaiCode);
			pst.setInt(10, way);
			rs = pst.executeQuery();
			if (rs.next()) {
					if ("1".equals(balanceType)) {
						value = rs.getDouble("N_ORIG_MONEY");
					} else if ("0".equals(balanceType)) {
						value = rs.getDouble("N_AMOUNT");
					} else {
						value = rs.getDouble("N_PORT_MONEY");
					}
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 批量写入期初资产记录，每条记录为逗号分隔的字段串
	 *
	 * @param list List 记录列表
	 */
	public void insertBn(List<String> list) throws SQLException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
        try {
			 buf.append(" insert into T_D_WTZC_TZB (c_port_code,d_yzksr,d_yzjsr,d_date,c_busi_type,n_money_xj,n_yjbjjz,n_yzts,n_yqwtzcjz,n_sjnts) ");
			 buf.append(" VALUES (?,?,?,?,?,?,?,?,?,?) ");
		  	 pst = this.getDbConn().prepareStatement(buf.toString());
		  	 for(String strs : list){
		  		String[] str = strs.split(",");
		  		int index = 1;
		  		pst.setString(index++, str[0]);
		  		try {
		  			pst.setDate(index++, YssFun.toSqlDate(str[1]));
		  			pst.setDate(index++, YssFun.toSqlDate(str[2]));
		  			pst.setDate(index++, YssFun.toSqlDate(str[3]));
				} catch (YssException e) {
					e.printStackTrace();
				}
		  		pst.setString(index++, "期初资产");
		  		pst.setDouble(index++, YssFun.toDouble(str[4]));
		  		pst.setDouble(index++, YssFun.toDouble(str[5]));
		  		pst.setDouble(index++, YssFun.toDouble(str[6]));
		  		pst.setDouble(index++, YssFun.toDouble(str[7]));
		  		pst.setDouble(index++, YssFun.toDouble(str[8]));
		  		pst.addBatch();
		  	 }
			 pst.executeBatch();
		} catch (SQLException e) {
			DbFun.closeResultSetFinal(rs);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	private String getactElementSql(List<String> elementList) {
		String strCond = "";
		if(elementList==null){
			return strCond;
		}
		for (int i = 0; i < elementList.size(); i++) {
			if (i == 0&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_SEC_VAR_CODE = '"+elementList.get(i)+"' ";
			if (i == 1&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_MKT_CODE = '"+elementList.get(i)+"' ";
			if (i == 2&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_INVEST_CLS = '"+elementList.get(i)+"' ";
			if (i == 3&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DTA_CODE = '"+elementList.get(i)+"' ";
			if (i == 4&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_ISSUE_MODE = '"+elementList.get(i)+"' ";
			if (i == 5&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_TD_CHAN_CODE = '"+elementList.get(i)+"' ";
			if (i == 6&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DC_CODEE = '"+elementList.get(i)+"' ";
			if (i == 7&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_SEC_CODE = '"+elementList.get(i)+"' ";
			if (i == 8&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_VAR_DUR = '"+elementList.get(i)+"' ";
			if (i == 9&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_ACC_TYPE = '"+elementList.get(i)+"' ";
			if (i == 10&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_CA_CODE = '"+elementList.get(i)+"' ";
			if (i == 11&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_FEE_TYPE = '"+elementList.get(i)+"' ";
			if (i == 12&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_FEE_CODE = '"+elementList.get(i)+"' ";
			if (i == 13&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DS_CODE = '"+elementList.get(i)+"' ";
			if (i == 14&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_NET_CODE = '"+elementList.get(i)+"' ";
			
			// 第16项为直接拼接的条件子句
			if (i == 15&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond+=elementList.get(i);

			if (i == 16&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.c_dt_code = '"+elementList.get(i)+"' ";
		}
		return strCond;
	}

	/**
	 * 获取分级组合的资产净值，结果按分级组合和日期缓存
	 * @param port 组合代码
	 * @param classPort 分级后的组合编码
	 * @param accDate 查询日期
	 * @return double
	 * @throws YssException
	 */
	public double assetNetValue(String port, String classPort, Date accDate)
		throws SQLException, YssException {
		
		if (assetShareMap.containsKey(classPort + "-" + accDate)) {
			return assetShareMap.get(classPort + "-" + accDate);
		}

		double netValue = 0;

		if (port == null || accDate == null) {
			return 0;
		}
		if (classPort == null || classPort.trim().length() == 0) {
			return assetNetValue(port,accDate);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,"2");
		
		assetShareMap.put(classPort + "-" + accDate, netValue);

		return netValue;
	}

	/**
	 * 按余额类型获取分级组合的资产净值
	 * @param port 组合代码
	 * @param classPort 分级后的组合编码
	 * @param accDate 查询日期
	 * @param balanceType 余额类型
	 * @return double
	 * @throws YssException
	 */
	public double assetNetValue(String port, String classPort, Date accDate,String balanceType)
		throws SQLException, YssException {
	
		double netValue = 0;

		if (port == null || accDate == null) {
			return 0;
		}
		if (classPort == null || classPort.trim().length() == 0) {
			return assetNetValue(port,accDate,balanceType);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,balanceType);
		return netValue;
	}
	
	/**
	 * 按账面价值统计资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
			// 货币型基金账面净值
			netValue = assetReportDAO.queryHbjjAssetValueCost(port, accDate);
		}else{
			netValue = assetReportDAO.queryTotalItemCost(port,accDate,AssetItemsConsts.TOTAL,AssetItemsConsts.ZCJZ);
		}
		if(0 == netValue){
			// 无统计结果时取持仓净值并扣除估值增值余额
			netValue = stockStatsDAO.statsAssetNetValue(port,accDate)-
					this.statsActItemBalance(port, "", accDate, "ZQTZ_GYBD", "");
		}
		return netValue;
	}
	/**
	 * 从持仓统计取资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCostStock(String port, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		netValue = stockStatsDAO.statsAssetNetValue(port,accDate);
		return netValue;
	}	
	
	/**
	 * 按账面价值统计资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, String classPort, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		if(classPort==null || classPort.trim().length()==0){
			return this.assetNetValueCost(port,accDate);
		}else{
			if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
				// 货币型基金账面净值
				netValue = assetReportDAO.queryHbjjAssetValueCost(port, classPort, accDate);
			}else{
				netValue = assetReportDAO.queryTotalItemCost(port,classPort,accDate,AssetItemsConsts.TOTAL,AssetItemsConsts.ZCJZ);
			}
			if(0 == netValue){
				netValue = stockStatsDAO.statsAssetNetValue(port,classPort,accDate,"2");
			}
			return netValue;
		}
	}
	/**
	 * 从持仓统计取分级组合的资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCostStock(String port, String classPort, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		if(classPort==null || classPort.trim().length()==0){
			return this.assetNetValueCostStock(port,accDate);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,"2");
		return netValue;
	}	
	/**
	 * 根据组合代码，日期，获取统计项的份额
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetShare(String port, Date accDate) throws SQLException,YssException {
		double share =0;
		if(port==null ||accDate==null){
			return 0;
		}
		ArithResult result = null;
		result = stockStatsDAO.statsAssetShare(port, accDate);
		if(result!=null){
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 统计份额
	 * @param port String 组合
	 * @param classPort String 组合类型
	 * @param accDate Date 
	 * @return
	 */
	public double assetShare(String port,String classPort, Date accDate)
	throws SQLException,
	YssException {
		double share = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		if(classPort == null || classPort.trim().length() == 0){
			return assetShare(port, accDate);
		}
		ArithResult result = null;
		result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
		if (result != null) {
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 统计资产总值
	 *
	 * @return double
	 */
	public double assetTotalNetValue(String port,String classPort, Date accDate) throws Exception {
		double totalNetValue = 0;
		totalNetValue = stockStatsDAO.statsAssetTotalNetValue(port, classPort, accDate);
		return totalNetValue;
	}

	/**
	 * 统计资产总值 账面价值
	 *
	 * @return double
	 */
	public double assetTotalNetCbValue(String port,String classPort, Date accDate) throws SQLException,
	YssException {
		double totalNetValue = 0;
		totalNetValue = stockStatsDAO.statsAssetTotalNetCbValue(port, classPort, accDate);
		return totalNetValue;
	}
	
	/**
	 * 批量计算分级项目的份额
	 * @param port String 主代码
	 * @param portClsList List 分级代码的集合
	 * @param accDate Date 计算日期
	 * @return
	 */
	public HashMap<String, Double> batchAssetShareCls(String port, List<String> portClsList, Date accDate)
		throws Exception {
		if (port == null || accDate == null) {
			return null;
		}
		return stockStatsDAO.batchAssetShareCls(port, portClsList, accDate);
	}
	/**
	 * 按份额类别统计份额
	 * @param port String 组合代码
	 * @param classPort String 份额类别属性
	 * @param accDate Date 
	 * @return
	 */
	public double assetShareQDII(String port,String classPort, Date accDate)
	throws SQLException,
	YssException {
		double share = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		if(classPort == null || classPort.trim().length() == 0){
			return 0;
		}
		ArithResult result = null;
		result = stockStatsDAO.statsAssetShareQDII(port, classPort, accDate);
		if (result != null) {
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 根据组合代码，日期，获取所有A类分级组合的份额合计
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetShare_A(String port, Date accDate) throws SQLException,YssException {
		double share =0;
		if(port==null ||accDate==null){
			return 0;
		}
		List<String> listPortA = new ArrayList<String>();
		listPortA = getPortA(port);
		ArithResult result = null;
		for(String portA : listPortA){
			result = stockStatsDAO.statsAssetShare(port, portA, accDate);
			if(result!=null){
				share = share + result.getAmount().doubleValue();
			}
		}
		return share;
	}	
	
	private List<String> getPortA(String port) throws SQLException{
		
		List<String> listPortA = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select C_PORT_CLS_CODE from t_p_aa_port_cls ");
		buffer.append(" where c_port_code = ? and c_dv_port_cls = 'PORT_A'");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			while(rs.next()){
				listPortA.add(rs.getString(1));
			}
			return listPortA;
			
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

}
