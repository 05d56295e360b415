package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps a per-instance cache of last market prices keyed by joined strings; the shown code never
 * clears it, and a HashMap must not be shared between threads.
 */
public class AdmValueMP extends BaseAct{
	private AdmValueMpDao valueMpDao = null;
	
	/**
	 * Values may be MarketPricePojo, SecMkt or Date, depending on which method stored them, so
	 * readers cast by key kind.
	 */
	private HashMap<String, Object> lastMarketMpMap = new HashMap<String, Object>();	//放置上一个交易日的行情
	
	private Date accDate = null;
	
	/**
	 * 插入还回证券
	 * @param port
	 * @param accDate
	 * @throws Exception 
	 */
	public void insertZqhs(String port, Date accDate) throws Exception {
		List<MarketPricePojo> secList = null;
		secList = valueMpDao.statsSoldBackSecStock(port, accDate);
		if(secList == null || secList.isEmpty())
			return;
		
		
		PreparedStatement pst = null;
		String sql = null;
		
		//预备工作：删除T_D_OD_SOLDBACK
		sql = "delete t_d_od_soldback a where a.c_port_code = ?";
		// Removes every sold-back row of the port, not only those of accDate, so the table holds
		// just the latest run per port.
		pst = this.getDbConn().prepareStatement(sql);
		pst.setString(1, port);
		pst.executeUpdate();
		
		for (MarketPricePojo mpPojo : secList) {
			mpPojo.setSecSOLDBACK(VocabularyConsts.SOLDBACT_TIME);
		}
		
		// When there are no valuation methods, the method returns after the delete, leaving the
		// port with no rows.
		HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
		if(valueMethods == null)
			return;
		
		// The delete statement is closed here so that pst can be reused for the insert batch.
		DBUtils.cleanUp(pst);
		pst = null;
		try {
			sql = "insert into t_d_od_soldback(c_port_code," +
					"c_dta_code," +
					"c_dv_issue_mode," +
					"c_dv_invest_cls," +
					"c_sec_code," +
					"c_sec_var_code," +
					"c_mkt_code," +
					"c_dv_val_price," +
					"n_price_digit," +
					"c_update_by," +
					"c_update_time," +
					"c_check_by," +
					"c_check_time)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = this.getDbConn().prepareStatement(sql);
			
			for (MarketPricePojo mpPojo : secList) {
				// A security with no matching valuation plan gets no row.
				ValPlan matchedValPlan = getMatchedValPlan(mpPojo, valueMethods);
				if(matchedValPlan == null)
					continue;
				
				pst.setString(1, port);
				pst.setString(2, mpPojo.getDtaCode());
				pst.setString(3, mpPojo.getIssueMode());
				pst.setString(4, mpPojo.getInvestClass());
				pst.setString(5, mpPojo.getSecCode());
				pst.setString(6, mpPojo.getSecVariety());
				pst.setString(7, mpPojo.getMarket());
				pst.setString(8, matchedValPlan.getC_DV_VAL_PRICE());
				pst.setDouble(9, matchedValPlan.getN_PRICE_DIGIT());
				pst.setString(10, ContextFactory.getContext().getUserCode());
				// A fresh timestamp is taken for each column, so update and check times can differ
				// slightly.
				pst.setString(11, YssFun.formatDatetime(new Date()));
				pst.setString(12, ContextFactory.getContext().getUserCode());
				pst.setString(13, YssFun.formatDatetime(new Date()));
				
				pst.addBatch();
			}
			
			pst.executeBatch();
			
		} catch (SQLException e) {
			logger.log("估值汇率行情处理：插入证券的估值行情数据失败", e);
			// The error is rethrown so the caller sees the failure as well as the log.
			throw e;
		} finally {
			if(pst != null){
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}
	
	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	/**
	 * 把公共行情和私有行情放置到map中
	 * @param eachPojo
	 * @param secMkt
	 * @param keyParam
	 * @param type
	 */
	private void putLastMpDateByPubPrMkt(MarketPricePojo eachPojo, SecMkt secMkt, String keyParam, String type){
		try {
			String key = "";
			if("PR".equals(type)){ //私有行情是主键有一个
				if(eachPojo != null){
					// The date is appended straight after the invest class, with no JointSymbol
					// between them.
					key = eachPojo.getPort() + VocabularyConsts.JointSymbol + 
							eachPojo.getSecCode() + VocabularyConsts.JointSymbol + 
							eachPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
							eachPojo.getInvestClass() + YssFun.formatDate(eachPojo.getMpDate());
					// The first entry for a key wins; later ones never overwrite it.
					if(!lastMarketMpMap.containsKey(key))
						lastMarketMpMap.put(key, eachPojo);
				}
				if(secMkt != null){
					key = secMkt.getC_DESC();
					if(!lastMarketMpMap.containsKey(key))
						if(key.contains(VocabularyConsts.Blank)){
							MarketPricePojo mpPojo = new MarketPricePojo();
							mpPojo.setPort(key.split(VocabularyConsts.Blank)[0]);
							mpPojo.setSecCode(key.split(VocabularyConsts.Blank)[1]);
							mpPojo.setIssueMode(key.split(VocabularyConsts.Blank)[2]);
							mpPojo.setInvestClass(key.split(VocabularyConsts.Blank)[3]);
							mpPojo.setMpDate(YssFun.toDate(key.split(VocabularyConsts.Blank)[4]));
							lastMarketMpMap.put(key, mpPojo);
						}
				}
			}
			if(secMkt != null && "PUB".equals(type)){//公共行情有多个key,根据品种和股东代码有一个
				if(!StringUtil.IsNullOrEmptyT(keyParam)){		//有股东代码
					// Only the text before the first "-" is used, e.g. "A1-B" gives "A1"; with no
					// "-" the prefix is empty.
					key = keyParam.contains("-") ? keyParam.substring(0, keyParam.indexOf("-")) : "";
					key = key + VocabularyConsts.JointSymbol;
				}else{			//没有股东代码
					key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
							secMkt.getC_DV_PLAT();
				}
				key = key + YssFun.formatDate(secMkt.getD_MKT());
				if( !lastMarketMpMap.containsKey(key))
					lastMarketMpMap.put(key, secMkt);
				
			}
		} catch (Exception ex) {
			logger.log("公共行情和私有行情放置到map");
		}
	}
	
	/**
	 * 从map中取私有行情或公共行情对象
	 * 没有则返回null
	 * 
	 * @param port
	 * @param mpPojo
	 * @param mpType
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 */
	private Object getLastMpDateByPubPrMkt(String port, MarketPricePojo mpPojo, String mpType,  Date accDate) throws SQLException {
		Object obj = null;
		String key = "";
		try {
			if( mpPojo == null )
				return obj;
			
			if(mpPojo != null && "PR".equals(mpType)){
				key = port + VocabularyConsts.JointSymbol + 
						mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
						mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
						mpPojo.getInvestClass();
				// The stored object may be a MarketPricePojo or a SecMkt.
				if( lastMarketMpMap.containsKey( key ) ){		//有直接把私有行情返回
					return lastMarketMpMap.get(key);
				}
			}
			if(mpPojo != null && "PUB".equals(mpType)){
				key = mpPojo.getSecCode() + VocabularyConsts.JointSymbol + 
						mpPojo.getMpSrc() + VocabularyConsts.JointSymbol +
						YssFun.formatDate(accDate);
				if( !lastMarketMpMap.containsKey(key) )
					return obj;
				return lastMarketMpMap.get(key);
			}
		} catch (Exception e) {
			logger.log("获取公共行情或私有行情对象出错");
		}
		return obj;
	}
	
	/**
	 * 得到私有行情中最后一个行情的日期
	 * 不为空，返回最后一条行情
	 * 为空,直接查询sql,返回最近一条行情的日期，行情对象里面日期为接口调用日期
	 * @param port
	 * @param mpPojo
	 * @param accDate
	 * @param issueMode 当股东代码为空时，不用
	 * @return
	 */
	private Date getLastMpDateByPrMkt(String port, MarketPricePojo mpPojo, Date accDate, String issueMode) {
		Date lastMpDate = null;
		try {
			if( mpPojo == null )
				return lastMpDate;
			
			String key = port + VocabularyConsts.JointSymbol + 
					mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
					mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
					mpPojo.getInvestClass();
			
			if( lastMarketMpMap.containsKey( key ) ){		//有直接把私有行情返回
				lastMpDate = YssFun.toDate(((SecMkt) lastMarketMpMap.get(key)).getD_MKT());
			}
			if( lastMpDate == null ){
				//用现存量关联行情表取最近一次行情的日期且行情数据正确
				if( StringUtil.IsNullOrEmptyT( issueMode ) ){
					lastMpDate =  SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
				}else{
					lastMpDate =  SecMpHandler.getInstance().getLastPrDate(getDbConn(), mpPojo.getSecCode(), accDate, port, issueMode);
				}
				//拿到日期后最放置到MAP中
				MarketPricePojo mpPojoC = new MarketPricePojo();
				mpPojoC.setPort(port);
				mpPojoC.setSecCode(mpPojo.getSecCode());
				mpPojoC.setIssueMode(mpPojo.getIssueMode());
				mpPojoC.setInvestClass(mpPojo.getInvestClass());
				mpPojoC.setMpDate(lastMpDate);
				key = port + VocabularyConsts.JointSymbol + 
						mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
						mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
						mpPojo.getInvestClass();
				lastMarketMpMap.put(key, mpPojoC);
			}
				
		} catch (Exception ex) {
			lastMpDate = null;
		}
		return lastMpDate;
	}
	
	/**
	 * 从公共行情取最后一天有正确行情数据的日期
	 * 不为空，直接返回
	 * 为空，返回最近一天有正确行情数据的日期，并放置到map中
	 * @param port
	 * @param secMkt
	 * @param accDate
	 * @return
	 */
	private Date getLastMpDateByPubMkt(String port, SecMkt secMkt,  Date accDate) {
		Date lastMpDate = null;
		try {
			//用主键判断行情是否已经从数据库中取出
			if( secMkt == null )
				return lastMpDate;
			
			// The key uses the requested accDate, not the market date, so lookups are by valuation
			// date.
			String key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
					secMkt.getC_DV_PLAT() + VocabularyConsts.JointSymbol +
					YssFun.formatDate(accDate);
			
			//1、若存在在MAP中返回直接行情中日期
			if( lastMarketMpMap.containsKey( key ) ){
				lastMpDate = YssFun.toDate(((SecMkt) lastMarketMpMap.get(key)).getD_MKT());
			}
			if( lastMpDate != null ){
				return lastMpDate;
			}
			
			//2、得到公共行情数据，获取行情对象的日期
			SecMkt secMktTemp = SecMpHandler.getInstance().getMpSecMkt(getDbConn(), secMkt.getC_SEC_CODE(), accDate, 
					secMkt.getC_DV_PLAT(), port, 1.0);
			if( secMktTemp != null ){
				key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
						secMkt.getC_DV_PLAT() + VocabularyConsts.JointSymbol +
						YssFun.formatDate(accDate);
				//放置进入map中去
				lastMarketMpMap.put(key, YssFun.toDate(secMktTemp.getD_MKT()));
			}
			return YssFun.toDate(secMktTemp.getD_MKT());
		} catch (Exception ex) {
			lastMpDate = null;
		}
		return lastMpDate;
	}
	
	/**
	 * 当天估值报表要遍历的行情拉出MAP
	 * 这里的行情日期已经是最近一天有行情数据的日期了，不需要去用SQL去找该日期
	 * @param secList
	 */
	private void putLastPubMktMap(List<MarketPricePojo> secList){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// A new SecMkt is created for each row so that map entries are never shared.
		SecMkt secMkt = new SecMkt();
		try {
			String key = "";
			String sql = "SELECT C_SEC_CODE, D_MKT, C_DV_PLAT, N_PRICE_CLOSE " + 
					" FROM T_D_MP_SEC_MKT MKT" +
					" JOIN R_D_ACT_AIDE AIDE ON MKT.C_SEC_CODE = AIDE.C_VALUE1" +
					" WHERE D_MKT = ?" +
					" AND N_CHECK_STATE = 1 ";

			List<Object[]> matchConds = new ArrayList<Object[]>();
			for (MarketPricePojo mpPojo : secList) {		//规则表的日期字段和证券字段定义了，所以插入都正确
				// Slot 0 holds the security and slot 1 the date; the other three stay null. The
				// accDate field must be set before this is called.
				Object[] eachValue = new Object[5];
				eachValue[0] = mpPojo.getSecCode();
				eachValue[1] = accDate;
				matchConds.add(eachValue);
			}
			// The helper table is cleared first, so the join returns only the securities in this
			// list.
			TempTableUtil.deleteActAideTable(getDbConn());
			TempTableUtil.insertActAideTable(getDbConn(), matchConds);
			
			pstmt = getDbConn().prepareStatement(sql);
			// Only checked rows dated exactly accDate are read.
			pstmt.setDate(1, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setD_MKT(rs.getString("D_MKT"));
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				secMkt.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				
				key = rs.getString("C_SEC_CODE") + VocabularyConsts.JointSymbol + 
						rs.getString("C_DV_PLAT") + VocabularyConsts.JointSymbol +
						YssFun.formatDate(rs.getString("D_MKT"));
				// Unlike putLastMpDateByPubPrMkt, this overwrites an existing key, so for a
				// duplicate the last row wins.
				lastMarketMpMap.put(key, secMkt);
			}
			
		} catch (Exception ex) {
			logger.log("当天估值公共行情获取出错", ex);
		}
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}
}
