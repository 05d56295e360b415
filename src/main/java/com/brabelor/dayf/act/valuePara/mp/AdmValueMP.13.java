package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class  AdmValueMP extends BaseAct {

	//按交割日取远期外汇汇价：交割日不晚于即期日或正好等于某期限到期日时直接取该期限的价格，
	//落在两个期限之间时按天数在两个期限的价格之间线性插值
	//返回值为远期外汇的汇率
	private double getYqWhHq(String strSec,Date ywDate,Date jgDate,String isBuy,String mktType) throws SQLException{
		// If the delivery date falls before the shortest tenor's end date, or after every tenor,
		// no branch sets a price and the method returns 0.
		double price = 0;//两个远期外汇汇价数据，算出来的值
		double minPrice = 0;//较短期限的汇价
		double maxPrice = 0;
		String sql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Date minDate = null;
		try {
			// DECODE picks the buy price only when isBuy is 'YQJY_BUY' and the sell price
			// otherwise. The rows are ordered by tenor length, which the lower/upper bracketing in
			// the loop depends on.
			sql ="SELECT A.C_SEC_CODE,A.C_MKT_CLS,A.C_DV_VAR_DUR,DECODE(?,'YQJY_BUY',A.N_PRICE_BUY,A.N_PRICE_SELL) AS PRICE "+
					 ",A.N_POINT_BUY,A.N_POINT_SELL,N_PRICE_BUY,N_PRICE_SELL,A.D_FW - A.D_SPOT AS NDAY,A.D_SPOT,A.D_FW "+
				    "FROM T_D_MP_SEC_FW A WHERE A.D_MKT = ?"+
					" AND A.C_MKT_CLS = 'FW' AND A.C_SEC_CODE = ?"+
					" AND A.N_CHECK_STATE = 1 ORDER BY A.D_FW-A.D_SPOT ASC";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, isBuy);
			pst.setDate(2, YssFun.toSqlDate(ywDate));
			pst.setString(3, strSec);
			rs = pst.executeQuery();
			while(rs.next()){
				// This also catches delivery dates on or before the spot date, so the first
				// (shortest) tenor's price is used for them.
				if((YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) <= 0||(YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) ==
						(YssFun.dateDiff(rs.getDate("D_SPOT"),rs.getDate("D_FW")))){
					// VMP_BUY and VMP_SELL force one side. Any other mktType falls back to the
					// side chosen by isBuy.
					if (VocabularyConsts.VMP_BUY.equals(mktType)){
						price = rs.getDouble("N_PRICE_BUY");
					}
					else if(VocabularyConsts.VMP_SELL.equals(mktType)){
						price = rs.getDouble("N_PRICE_SELL");
					}
					else {
						price = rs.getDouble("PRICE");
					}
					break;
				}else if((YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) >
				(YssFun.dateDiff(rs.getDate("D_SPOT"),rs.getDate("D_FW")))){
					if (VocabularyConsts.VMP_BUY.equals(mktType)){
						minPrice = rs.getDouble("N_PRICE_BUY");
					}else if(VocabularyConsts.VMP_SELL.equals(mktType)){
						minPrice = rs.getDouble("N_PRICE_SELL");//取最小值数据
					}else{
						minPrice = rs.getDouble("PRICE");//取最小值数据
					}
					minDate = rs.getDate("D_FW");
				}else{
					if(minDate != null){
						if (VocabularyConsts.VMP_BUY.equals(mktType)) {
							price = rs.getDouble("N_PRICE_BUY");
						}else if (VocabularyConsts.VMP_SELL.equals(mktType)) {
							price = rs.getDouble("N_PRICE_SELL");
						}else {
							price = rs.getDouble("PRICE");
						}
						// Linear interpolation from the last shorter tenor. maxPrice holds only
						// the increment above minPrice. Example: shorter tenor ends on day 30 at
						// 6.50, this tenor ends on day 90 at 6.62, and delivery is on day 50. That
						// gives 20 × 0.12 / 60 = 0.04, so the rate is 6.54.
						maxPrice = YssD.div(
										YssD.mul(
												YssFun.dateDiff(minDate, jgDate),
											YssD.sub(price,minPrice)),YssFun.dateDiff(minDate, rs.getDate("D_FW")));
						price = YssD.add(maxPrice,minPrice);
						break;
					}
				}
			}
			}catch (SQLException ex){
			logger.log("估值汇率行情处理：查询远期外汇行情失败",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	//配股权证行情：取正股最近的收市价减去配股价，正股无行情时取配股价，正股收市价低于配股价时取0
	private double getQzPM(MarketPricePojo mpPojo,List<MarketPricePojo> ptPojos,String port,Date actDate) throws SQLException {
		double price = 0.0;
		double pgPrice = 0.0;
		double zgPrice = 0.0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// Takes the latest ex-rights record on or before actDate for this code as C_SEC_CODE_TAG,
		// limited to codes listed on actDate. C_SEC_CODE is the security whose close is read next.
		sql = "SELECT B.C_SEC_CODE AS C_SEC_CODE,B.C_SEC_CODE_TAG AS C_SEC_CODE_TAG,B.N_PRICE_PLAC AS PRICE "+
				" FROM T_P_SV_SEC_BASE A JOIN T_D_MP_SEC_EQU B ON A.C_SEC_CODE_TRG = B.C_SEC_CODE "+
				" AND A.C_SEC_CODE = B.C_SEC_CODE_TAG WHERE A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1 "+
			    " AND A.D_TO_LIST <= ? AND A.D_OFF_LIST >= ? AND B.D_EXR =(SELECT D_EXR FROM (SELECT D_EXR FROM T_D_MP_SEC_EQU "+
			    " WHERE D_EXR <= ? AND C_SEC_CODE_TAG = ? ORDER BY D_EXR DESC  ) WHERE ROWNUM =1 ) AND B.C_SEC_CODE_TAG = ? ";
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setString(4, mpPojo.getSecCode());
			pst.setString(5, mpPojo.getSecCode());
			rs = pst.executeQuery();
			if (rs.next()) {
				pgPrice = rs.getDouble("PRICE");
				// Latest checked close on or before actDate, so a day without a quote uses the
				// previous one.
				sql = "select * from ( select N_PRICE_CLOSE from t_d_mp_sec_mkt t where t.c_sec_code = ? " +
						" and t.d_mkt <=? and t.n_check_state=1 ORDER BY t.d_mkt DESC) WHERE ROWNUM = 1 ";
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, rs.getString("C_SEC_CODE"));
				pst.setDate(2, YssFun.toSqlDate(actDate));
				rs = pst.executeQuery();
				if (rs.next()) {
					zgPrice = rs.getDouble("N_PRICE_CLOSE");
				}
			}
			// With no ex-rights record both prices stay 0, so the result is 0.
			if (zgPrice == 0) {
				price = pgPrice;
			} else if (zgPrice >= pgPrice) {
				price = YssD.sub(zgPrice, pgPrice);
			} else {
				price = 0;
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：计算配股权证行情失败",ex);
			throw ex;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}
	/**
	 * Returns 0 when secMkt is null or a YssException is caught.
	 */
	private double getMPOnValuePriceType(SecMkt secMkt,String type,double price,Date accDate,String mkt,String suspension){
		double value = 0;
		double pricefrc = price;
		String hdayCode = null;

		hdayCode = HolidaysAide.getHolidaysCode(mkt);
		try {
			// Precedence is (holiday and not HOLIDAY_TGZR) or price == 0. A zero price always
			// becomes divisor 1, so the division below never divides by 0.
			if ((HolidaysAide.isHoliday(accDate,hdayCode)) && (!("HOLIDAY_TGZR").equals(suspension)) || price == 0) {
				pricefrc = 1;
			}
			if (secMkt != null) {
				if (VocabularyConsts.VMP_CLOSE.equals(type)) { //取收市价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_CLOSE()), pricefrc);
				} else if (VocabularyConsts.VMP_AVG.equals(type)) { //取均价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_AVG()), pricefrc);
				} else if (VocabularyConsts.VMP_BUY.equals(type)) { //取买一价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_BUY()), pricefrc);
				} else if (VocabularyConsts.VMP_HIGH.equals(type)) { //取最高价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_HIGH()), pricefrc);
				} else if (VocabularyConsts.VMP_LOW.equals(type)) { //取最低价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_LOW()), pricefrc);
				} else if (VocabularyConsts.VMP_SELL.equals(type)) { //取卖一价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_SELL()), pricefrc);
				} else if (VocabularyConsts.VMP_SETT.equals(type)) { //取结算价
					// A null settlement price leaves value at 0.
					if (secMkt.getN_PRICE_SETT() != null) {
						value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_SETT()), pricefrc);
					}
				} else {
					//其他类型不取行情，直接返回1
					value = 1;
				}
			}
		}catch (YssException e) {
			logger.log("估值汇率行情处理：根据类型，key值，获取当前类型的行情数据失败", e);
		}
		return value;
	}
	/**
	 * 根据行情数据设置的值 、key值，获取当前类型的行情数据
	 */
	private double getMPOnValuePriceType(SecMkt secMkt,String type){
		double value = 0;
			if (secMkt != null) {
				if (	VocabularyConsts.VMP_CLOSE.equals(type)){	//取收市价
					value = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				} else if (VocabularyConsts.VMP_AVG.equals(type)){	//取均价
					value = YssFun.toDouble(secMkt.getN_PRICE_AVG());
				} else if (VocabularyConsts.VMP_BUY.equals(type)){ //取买一价
					value = YssFun.toDouble(secMkt.getN_PRICE_BUY());
				} else if (VocabularyConsts.VMP_HIGH.equals(type)){ //取最高价
					value = YssFun.toDouble(secMkt.getN_PRICE_HIGH());
				} else if (VocabularyConsts.VMP_LOW.equals(type)){ //取最低价
					value = YssFun.toDouble(secMkt.getN_PRICE_LOW());
				} else if (VocabularyConsts.VMP_SELL.equals(type)){ //取卖一价
					value = YssFun.toDouble(secMkt.getN_PRICE_SELL());
				}else if (VocabularyConsts.VMP_SETT.equals(type)){ //取结算价
					value =  YssFun.toDouble(secMkt.getN_PRICE_SETT());
				}else {
					//其他类型不取行情，直接返回1
					value = 1;
				}
			}
		return value;
	}
	/**
	 * 将证券行情信息中的收市价、买一价、卖一价赋值给估值行情信息中的相关字段
	 */
	private void setSecMktToMarketPrice(SecMkt secMkt,MarketPricePojo mpPojo, Date accDate){
		double pricefec = 0;

		if(secMkt == null || mpPojo == null){
			return;
		}
		try {
			pricefec = mpPojo.getPriceFcr();
			String hdayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
			// Same divisor rule as getMPOnValuePriceType: on a holiday other than HOLIDAY_TGZR, or
			// when the rate is 0, the divisor is 1.
			if ((HolidaysAide.isHoliday(accDate,hdayCode)) && (!("HOLIDAY_TGZR").equals(mpPojo.getSuspension())) || mpPojo.getPriceFcr() == 0) {
				pricefec = 1;
			}
			// The price is rounded to priceDigit before the division, so the stored result is not
			// itself rounded. Example: close 10.1234, 2 digits and rate 2 give 10.12 / 2 = 5.06.
			mpPojo.setClosePrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_CLOSE()),
					mpPojo.getPriceDigit()), pricefec));
			mpPojo.setBuyPrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_BUY()),
					mpPojo.getPriceDigit()), pricefec));
			mpPojo.setSellPrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_SELL()),
					mpPojo.getPriceDigit()), pricefec));
		}catch (YssException e) {
			logger.log("估值汇率行情处理：将证券行情信息中的收市价、买一价、卖一价赋值给估值行情信息中的相关字段失败",e);
		}
	}
	/*
		按符号对收市价、买一价、卖一价加上或减去两个调整值，
		结果小于0时取0。
	*/
	private void caluMktPrice(SecMkt secMkt, double value, double value2, String symbols) {

		double closePrice = 0;
		double buyPrice = 0;
		double sellPrice = 0;

		if (secMkt == null) {
			return;
		}
		closePrice = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
		buyPrice = YssFun.toDouble(secMkt.getN_PRICE_BUY());
		sellPrice = YssFun.toDouble(secMkt.getN_PRICE_SELL());
		// Any symbols value other than "ADD" subtracts both adjustments. A null symbols throws
		// before secMkt is changed.
		if (symbols.equals("ADD")) {
			closePrice = YssD.add(closePrice, value, value2);
			buyPrice = YssD.add(buyPrice, value, value2);
			sellPrice = YssD.add(sellPrice, value, value2);
		} else {
			closePrice = YssD.sub(closePrice, value, value2);
			buyPrice = YssD.sub(buyPrice, value, value2);
			sellPrice = YssD.sub(sellPrice, value, value2);
		}
		// The results overwrite secMkt in place as strings. Example: SUB with close 1.0 and
		// adjustments 0.3 and 0.8 gives -0.1, which is stored as "0.0".
		secMkt.setN_PRICE_CLOSE(String.valueOf(closePrice < 0 ? 0 : closePrice));
		secMkt.setN_PRICE_BUY(String.valueOf(buyPrice < 0 ? 0 : buyPrice));
		secMkt.setN_PRICE_SELL(String.valueOf(sellPrice < 0 ? 0 : sellPrice));
	}

	/**
	 * 功	能：根据证券交易信息查询各证券的估值行情价格
	 * @param port
	 * @param accDate
	 * @param secTradeList
	 * @return 证券代码到行情价格的映射，交易信息为空时返回null
	 */
	public HashMap<String,Double> querySecMarketPrice(String port,Date accDate,List<SecTradeEntity> secTradeList) throws Exception{
		List<MarketPricePojo> secList = null;
		SecBase secInfo = null;  //证券信息
		SecVar secVar = null;  //品种信息
		String secVarCodeP = ""; //父品种编号
		double fvIssue = 0 ;     //面值
		double priceFcr = 1;    //汇率
		boolean isEtfPort = false;
		HashMap<String,ValPlan> valueMethods = null; //估值方法
		HashMap<String,Double> secMktPrice=null;
		if (secTradeList != null && !secTradeList.isEmpty()) {
			secList = new ArrayList<>();
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
					getCache(CacheGroup.SECBASE);
			SecVarCache secVarCache =(SecVarCache)CacheManager.getInstance().
					getCache(CacheGroup.SECVAR);
			for (SecTradeEntity secTradeEntity : secTradeList) {
				MarketPricePojo mpPojo = new MarketPricePojo();
				mpPojo.setSecCode(secTradeEntity.getSecCode());
				mpPojo.setMarket(secTradeEntity.getMarket());
				mpPojo.setSecVariety(secTradeEntity.getSecVariety());
				mpPojo.setIssueMode(secTradeEntity.getIssueMode());

				mpPojo.setInvestClass(secTradeEntity.getInvestClass());//调用行情接口使用的是投资类型
				secInfo = secCache.getCacheByKey(secTradeEntity.getSecCode());
				secVar = secVarCache.getCacheByKey(secTradeEntity.getSecVariety());
				// A single space stands for a variety not found in the cache.
				secVarCodeP = (secVar == null ? " " : secVar.getC_DA_CODE_P());
				fvIssue = 0 ;     //面值
				// Reset per security. A missing or non-numeric rate stays 0, which the pricing
				// steps treat as divisor 1.
				priceFcr = 0;    //汇率
				if (secInfo != null) {
					if (YssFun.isNumeric(secInfo.getN_FV_ISSUE())) {				//如果是数字，直接把面值转为数字
						fvIssue = YssFun.toNumber(secInfo.getN_FV_ISSUE());
					}
					if (YssFun.isNumeric(secInfo.getN_PRICE_FCR())) {
						priceFcr = YssFun.toNumber(secInfo.getN_PRICE_FCR());
					}
				}
				//设置证券以及品种的相关信息
				mpPojo.setParentVariety(secVarCodeP);
				mpPojo.setContractMultiplier(fvIssue);
				mpPojo.setPriceFcr(priceFcr);
				mpPojo.setC_JZFS_CODE(secInfo == null ? null : secInfo.getC_JZFS_CODE());
				secList.add(mpPojo);
			}
			// Valuation methods must be matched onto every pojo before calculateValueMP reads
			// them.
			valueMethods = queryValueMethods(port,accDate);//查询估值方法
			matchValueMethods(secList,valueMethods,accDate,port);  //匹配估值方法
			calculateValueMP(secList,port,accDate,valueMethods, isEtfPort);
			secMktPrice= new HashMap<>();
			for(MarketPricePojo marketPojo : secList){
				// Securities repeated in secTradeList share one key, so the last pojo's price
				// wins.
				secMktPrice.put(marketPojo.getSecCode(),marketPojo.getPrice());
			}
			return secMktPrice;
		}
		// A null or empty trade list yields null, not an empty map.
		return null;
	}

	private double getFacePriceOfZqhs(String strSec,Date ywDate) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			//先按到期日倒序排序，再取最近的一条
			sql = "select n_rem_cor from (select n_rem_cor from T_D_SV_FI_PAY" +
					" where c_sec_code = ? and d_end < ? order by d_end desc) where rownum = 1 ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1,strSec);
			pst.setDate(2,YssFun.toSqlDate(ywDate));
			rs = pst.executeQuery();
			if(rs.next()){
				price = rs.getDouble("n_rem_cor");
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：债券回售期间，按面值估值计算的价格失败",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	private double getHsjOfZqhs(String strSec,Date ywDate,String currPort) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		try {
			//先依据该组合在交易表中查询当年的回售交易，如有回售交易，再取特殊组合和产品通用的回售对应的回售价
			sql = "SELECT N_SOLDBACK_PRICE FROM T_P_SV_SEC_SOLDBACK HS" +
					" WHERE C_SEC_CODE = ? AND ? BETWEEN D_SOLDBACK_BEGIN AND D_SOLDBACK_END" +
					" AND N_CHECK_STATE=1 AND C_PORT_CODE_LIST IS NOT NULL" +
					" AND INSTR(HS.C_PORT_CODE_LIST,?) > 0" +
					" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT A WHERE A.C_PORT_CODE = ?" +
					" AND A.C_SEC_CODE = ? AND A.C_DT_CODE = 'ZQJY_HS' AND A.N_CHECK_STATE = 1" +
					" AND EXTRACT(YEAR FROM A.D_TRADE) = ?)";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1,strSec);
			pst.setDate(2,YssFun.toSqlDate(ywDate));
			pst.setString(3,currPort);
			pst.setString(4,currPort);
			pst.setString(5,strSec);
			pst.setInt(6,YssFun.getYear(ywDate));
			rs = pst.executeQuery();
			if(rs.next()){
				price = rs.getDouble("n_soldback_price");
			}
			// A port-specific price of 0 also falls through to the record that has no port list.
			// If neither matches, 0 is returned.
			if(0 == price){
				sql = "SELECT N_SOLDBACK_PRICE FROM T_P_SV_SEC_SOLDBACK HS" +
						" WHERE C_SEC_CODE = ? AND ? BETWEEN D_SOLDBACK_BEGIN AND D_SOLDBACK_END" +
						" AND N_CHECK_STATE=1 AND C_PORT_CODE_LIST IS NULL " +
						" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT A WHERE A.C_PORT_CODE = ?" +
						" AND A.C_SEC_CODE = ? AND A.C_DT_CODE = 'ZQJY_HS' AND A.N_CHECK_STATE = 1" +
						" AND EXTRACT(YEAR FROM A.D_TRADE) = ?)";
				pst1 = getDbConn().prepareStatement(sql);
				pst1.setString(1,strSec);
				pst1.setDate(2,YssFun.toSqlDate(ywDate));
				pst1.setString(3,currPort);
				pst1.setString(4,strSec);
				pst1.setInt(5,YssFun.getYear(ywDate));
				rs1 = pst1.executeQuery();
				if(rs1.next()){
					price = rs1.getDouble("n_soldback_price");
				}
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：债券回售期间，按面值估值计算的价格失败",ex);
			throw ex;
		}finally{
			// Both statement pairs are closed, including when only the first query ran.
			DBUtils.cleanUp(rs1, pst1);
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}
}
