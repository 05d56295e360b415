package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmValueMP extends BaseAct {

	private AdmValueMpDao valueMpDao = null; // 获取公私市场行情用的预定义
	
	//预设一个map用于存放已经查询过的数据,以减少查询sql的次数
	private HashMap<String,Object> lastMarketMpMap = new HashMap<String, Object>();
	/**
	 * 获取公私市场行情
	 * @param mpPojos 
	 * @param port 
	 * @param isPub 
	 * @param isEtfPort 
	 * @return
	 * @throws SQLException 
	 */
	private HashMap<String, SecMkt> getsecMktByPubOrNot(List<MarketPricePojo> mpPojos, String port, Boolean isPub, boolean isEtfPort) throws SQLException {
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		List<Object[]> matchConds = new ArrayList<Object[]>();
		List<Object[]> matchCondsazgg = new ArrayList<Object[]>();

		if (isPub) {//获取公行情
			for (MarketPricePojo eachPojo : mpPojos) {
				Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
						eachPojo.getMpDate(),//行情日期
						eachPojo.getMpSrc(),//行情源
						eachPojo.getC_HQZT_CODE(),//行情状态
						eachPojo.getIssueMode(),//原币
						eachPojo.getC_KXD() //渠道
				};
				// Securities flagged ZHEN are priced by announcement date. They go to a separate
				// list queried through publicjjSecMkt and never into the ordinary public query.
				if (VocabularyConsts.ZHEN.equals(eachPojo.getIsGgrqgz())) {//如果是按公告日期取行情的品种   					
					matchCondsazgg.add(eachValue);
					continue;
				}
				matchConds.add(eachValue);
			}
			// The DAO is created once with the current connection and reused by later calls.
			if (valueMpDao == null) {
				valueMpDao = new AdmValueMpDao(getDbConn());
			}

			HashMap<String, SecMkt> publicSecMkt = 
					valueMpDao.publicSecMkt(matchConds, port, isEtfPort); //公行情
			if(matchCondsazgg.size()!=0){
				//加入按公告日期取行情的品种
				publicSecMkt.putAll(valueMpDao.publicjjSecMkt(matchCondsazgg, port, isEtfPort));
			}
			secMktMap.putAll(publicSecMkt);
			// 存放公行情日期
			for (Map.Entry<String, SecMkt> entry : publicSecMkt.entrySet()) {
				// Records each public quote's date on this instance under the "PUB" tag.
				putLastMpDateByPubPrMkt(null, entry.getValue(),entry.getKey(),"PUB");
			}

		} else {//获取私行情
			for (MarketPricePojo eachPojo : mpPojos) {
				// Private lookups carry five fields with a blank status and no channel.
				Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
						eachPojo.getMpDate(),//行情日期
						eachPojo.getMpSrc(),//行情源
						VocabularyConsts.Blank,//行情状态
						eachPojo.getIssueMode()//原币
				};
				matchConds.add(eachValue);
			}
			if (valueMpDao == null) {
				valueMpDao = new AdmValueMpDao(getDbConn());
			}
			//传给dao一个map用于存放已经查询过的数据
			HashMap<String, SecMkt> privateSecMkt = valueMpDao.privateSecMkt(
					matchConds, port, lastMarketMpMap); //私行情
			secMktMap.putAll(privateSecMkt);
			// 存放私行情日期
			for (Map.Entry<String, SecMkt> entry : privateSecMkt.entrySet()) {
				putLastMpDateByPubPrMkt(null,entry.getValue(),entry.getKey(),"PR");
			}
		}
		return secMktMap;
	}
	
	/**
	 * 估值途中调用的行情获取函数
	 * 
	 * @param mpPojos 行情
	 * @param port 组合
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, SecMkt> getSecMktByValuePlan(List<MarketPricePojo> mpPojos, String port) throws SQLException {
		//标记为HOLIDAY_MP的证券取私行情,其余取公行情
		
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		List<Object[]> matchConds = new ArrayList<Object[]>();

		for (MarketPricePojo eachPojo : mpPojos) {
			Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
					eachPojo.getMpDate(),//行情日期
					eachPojo.getMpSrc(),//行情源
					VocabularyConsts.Blank,//行情状态
					eachPojo.getIssueMode(),//原币
					eachPojo.getC_KXD() //渠道
			};
			matchConds.add(eachValue);
		}
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		HashMap<String, SecMkt> privateSecMkt = 
				valueMpDao.privateSecMkt(matchConds, port); //私行情
		// Both lookups share the same conditions. The public one always runs as a non-ETF
		// portfolio.
		HashMap<String, SecMkt> publicSecMkt = 
				valueMpDao.publicSecMkt(matchConds, port, false); //公行情
		
		// Only securities marked HOLIDAY_MP switch to the private quote. Private quotes for every
		// other security are discarded. The mark is cleared on the caller's pojo even when no
		// private quote exists.
		for(MarketPricePojo mpPojo :mpPojos){
			if("HOLIDAY_MP".equals(mpPojo.getSuspension())){
				mpPojo.setSuspension(null);
				//去私行情表里如果有这只证券就换成私行情
				if(privateSecMkt.containsKey(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()) ){
					secMktMap.put(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode(), 
							privateSecMkt.get(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()));//获取了私行情
					privateSecMkt.remove(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode());//删除该只证券的私行情
					if(publicSecMkt.containsKey(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()))
					//并且清除该证券的公行情
					publicSecMkt.remove(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode());
					
				}
			}
		}
		
		// Holiday keys that took a private quote were removed from publicSecMkt, so this merge
		// cannot overwrite them.
		secMktMap.putAll(publicSecMkt);
		return secMktMap;
	}
	/**
	 * 获取私行情  ，不考虑公行情
	 * 
	 * @param mpPojos 行情
	 * @param port 组合
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unused")
	private HashMap<String, SecMkt> getPrSecMp(MarketPricePojo mpPojos, String port) throws SQLException {
		
		List<Object[]> matchConds = new ArrayList<Object[]>();

		Object[] eachValue = new Object[] { mpPojos.getSecCode(),//证券代码
				mpPojos.getMpDate(),//行情日期
				mpPojos.getMpSrc(),//行情源
				VocabularyConsts.Blank,//行情状态
				mpPojos.getIssueMode(),//原币
				mpPojos.getC_KXD() //渠道
		};
		matchConds.add(eachValue);
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		HashMap<String, SecMkt> privateSecMkt = 
				valueMpDao.privateSecMkt(matchConds, port); //私行情

		return privateSecMkt;
		
	}	
	
	/** 当行情为0的处理:
	 * 如当前行情为0,则取该标的证券在库里最近价格作为执行价格
	 * @param mpPojo 当前行情
	 * @param accDate 业务日期
	 * @param valueMethod 估值方法
	 * @param port
	 * @param isEtfPort
	 * @return
	 * @throws Exception
	 */
	private MarketPricePojo calcValuePriceWhenMpEqualsZero(
			MarketPricePojo mpPojo, Date accDate, ValPlan valueMethod,
			String port, boolean isEtfPort) throws Exception {

		MarketPricePojo defaultPrice = new MarketPricePojo();
		//先取得私行情最新日期
		Date prDate = getLastMpDateByPrMkt(port,mpPojo,accDate, mpPojo.getIssueMode());
		
		//取市场表日期
		Date mktDate = SecMpHandler.getInstance().getLastMktDate(getDbConn(),
				mpPojo.getMpDate(), mpPojo.getSecCode(),mpPojo.getMpSrc(),mpPojo.getC_HQZT_CODE(),isEtfPort);
		Date finalMktDate = null;//最后要执行的行情日期
		Date lastMpDate = null;
		if (mktDate != null) { /**市场表日期按估值方法的顺延天数推算工作日,无估值方法时取私行情日期*/
			int offsetDays = 0;
			if (valueMethod != null) {
				offsetDays = valueMethod.getN_VAL_ACCT();
				// N_VAL_ACCT is counted in working days on the security's market, starting from
				// the market-table date.
				finalMktDate = HolidaysAide.getTargetDateOnMkt(mktDate,
						mpPojo.getMarket(), offsetDays,
						"DATETYPE_WORK");
			} else {
				finalMktDate = prDate;
			}
		}
		// From here on none of the three dates is null. A missing date becomes 1900-01-01, so the
		// comparison below always has two dates.
		mktDate = mktDate != null ? mktDate : YssFun.toDate("1900-01-01");
		finalMktDate = finalMktDate != null ? finalMktDate : YssFun
				.toDate("1900-01-01");
		prDate = prDate != null ? prDate : YssFun.toDate("1900-01-01");
		
		SecMkt secMkt = null;
		String hdayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		//找私行情数据
		if (prDate != null
				&& (YssFun.dateDiff(finalMktDate, prDate) >= 0 || HolidaysAide.isHoliday(
						accDate, hdayCode))) { /**取私行情数据*/
			lastMpDate = prDate;
			secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, port,
					mpPojo.getInvestClass(), mpPojo.getIssueMode());
		} else {
			//取市行情
			lastMpDate = mktDate;
			secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, mpPojo.getMpSrc(), port,
					mpPojo.getPriceFcr());
		}
		/**设置行情日期*/
		defaultPrice.setMpDate(lastMpDate);
		//行情
		double valueMp = 0;
		String suspension = null;
		if (lastMpDate != null && mpPojo.getMpDate() != null) {
			valueMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
		}
		
		//根据行情做最终判断
		if (lastMpDate != null && mpPojo.getMpDate() != null) {
			if (secMkt != null && secMkt.getC_DESC() != null//最终明细描述
					&& secMkt.getC_DESC().contains("停牌")) {
				Date realTpDate = null;
				// A description of the form "停牌交易" followed by a valid date yields that date. Any
				// other text after the marker leaves lastMpDate unchanged.
				if (secMkt.getC_DESC().split("停牌交易").length > 1
						&& YssFun.isDate(secMkt.getC_DESC().split("停牌交易")[1])) {//是日期
					realTpDate = YssFun.toDate(secMkt.getC_DESC().split("停牌交易")[1]);
				}
				if(realTpDate!=null){
					lastMpDate = realTpDate;//行情最新日期
				}
			} else {
				Date realTpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), 
						mpPojo.getMpSrc(), mpPojo.getSecCode(), mpPojo.getMpDate());
				if(realTpDate!=null){
					lastMpDate = realTpDate;//行情最新日期
				}
				
			}
		}
		
		//行情描述 
		if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
				&& secMkt != null && !StringUtil.IsNullOrEmptyT(secMkt.getC_DESC())
				&& secMkt.getC_DESC().contains("停牌")) {
			//估值日期是假日时,并且行情描述包含停牌,设置停牌标记
			suspension = secMkt.getC_DESC();
		} else {
			// A zero price gives "无行情". Otherwise the text records the last trading date, with
			// 1900-01-01 standing in when there is none.
			suspension = 0.0 == valueMp ? "无行情" : "停牌交易" + YssFun.formatDate(lastMpDate == null//行情最新日期
								? YssFun.toDate("1900-01-01")
								: lastMpDate
						);
		}
		//成本估值法时行情描述为成本估值
		if(valueMethod!=null){
			// Cost valuation overrides every suspension text chosen above.
			if ("VM_CBF".equals(valueMethod
					.getC_DV_VAL_METH())) {
				suspension = "成本估值";
			}
		}
		
		// 行情描述与原币
		setSecMktToMarketPrice(secMkt, defaultPrice, accDate);
		// Price and suspension are set after setSecMktToMarketPrice, so they keep these values
		// whatever that call copied.
		defaultPrice.setPrice(valueMp);
		defaultPrice.setSuspension(suspension);
		 
		return defaultPrice;
	}

	/**
	 * 行情为0时按最近行情日期取行情
	 * 
	 * @param mpPojo
	 *            行情Pojo
	 * @param accDate
	 *            估值日期
	 * @param valueMethod
	 *            估值方法
	 * @param port
	 *            组合
	 * @param isEtfPort
	 * @return 处理后行情pojo
	 * @throws SQLException
	 */
	private MarketPricePojo calcValuePriceWhenMpEqualsZeroNewStockLock(
			MarketPricePojo mpPojo, Date accDate, ValPlan valueMethod,
			String port, boolean isEtfPort) throws SQLException,
			CloneNotSupportedException, YssException {

		MarketPricePojo defaultPrice = new MarketPricePojo();

		Date lastMpDate = null;
		// Without a quote date nothing is fetched, the price stays 0 and the text becomes "无行情".
		if (mpPojo.getMpDate() != null) {
			if (mpPojo.getMpSrc() != null) {
				// With a quote source the latest date is looked up by source. Without one it is
				// looked up by quote status and the ETF flag, up to accDate.
				lastMpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), mpPojo.getMpSrc(),
						mpPojo.getSecCode(), accDate);
			} else {
				lastMpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), mpPojo.getSecCode(),
						accDate, mpPojo.getC_HQZT_CODE(),isEtfPort);
			}
		} 

		double valueMp = 0;// 行情
		SecMkt secMkt = null;// 行情
		String suspension = null;

		if (lastMpDate != null) {
			// 获取行情
			secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, mpPojo.getMpSrc(), port,
					mpPojo.getPriceFcr());
			// 行情
			valueMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
		}

		if (lastMpDate != null) {
			// This lookup runs up to the pojo's quote date, not accDate. It only changes the date
			// shown in the suspension text. defaultPrice's mpDate is never set in this method.
			Date realTpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(),mpPojo.getMpSrc(),
					mpPojo.getSecCode(), mpPojo.getMpDate());
			if(realTpDate!=null){
				lastMpDate = realTpDate;//行情最新日期
			}
		}
		suspension = 0.0 == valueMp ? "无行情" : "停牌交易"
				+ YssFun.formatDate(lastMpDate == null
						? YssFun.toDate("1900-01-01")
						: lastMpDate);
		//成本估值法时行情描述为成本估值
		if(valueMethod!=null){
			if ("VM_CBF".equals(valueMethod
					.getC_DV_VAL_METH())) {
				suspension = "成本估值";
			}
		}		
		// 行情描述与原币
		setSecMktToMarketPrice(secMkt, defaultPrice, accDate);
		defaultPrice.setPrice(valueMp);
		defaultPrice.setSuspension(suspension);
		
		return defaultPrice;
	}
}
