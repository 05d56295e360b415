/*
 * Builds and inserts ETF main-book entries, subscriptions first and then redemptions. bookProcess
 * calls createMainBook for each mode, which loads the TA main records for tradeDate and the
 * mandatory cash-replacement components. buildEtfMainBook turns each component and record pair
 * into an entry via generateBookEntity and merges them per component by book mode. Amounts come
 * from the valuation price and rate in skepValue and the ETF setting's inferred proportion. The
 * connection, valuation map and query date are read from state set by setDbConn, setUpBizParams
 * and setTradeDate.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:深港通QFII分录 </p>
 */
public class RqfiiMainBookProcess extends AbPurchaseMainBook {

    private String port = null;

    private Date accDate = null;
    
    private Date tradeDate = null;

    private Etf etfSetting = null;

    private MainBookDAO mainBookDAO = null;

    private EtfTaDAO etfTaDAO = null;

    private HashMap<String, SkepValuePojo> skepValue = null;

    protected AdmPortActParams actParams =null;
    /**
     * The DAOs are created here but get no connection until setDbConn.
     */
    public RqfiiMainBookProcess() {

        mainBookDAO = new MainBookDAO();
        mainBookDAO.setDetailLog(detailLog);
        etfTaDAO = new EtfTaDAO();
    }
    /**
     * Passes the one connection to the superclass and to both DAOs, so all queries share it.
     */
    @Override
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        mainBookDAO.setDbConn(conn);
        etfTaDAO.setDbConn(conn);
    }

    /**
     * tradeDate is not assigned here; setTradeDate supplies it.
     */
    @Override
    public void setUpBizParams(String port, Date accDate, Etf etfSetting,
            HashMap<String, SkepValuePojo> skepValue,AdmPortActParams actParams,String rtgsMode) {
        this.port = port;
        this.accDate = accDate;
        this.etfSetting = etfSetting;
        this.skepValue = skepValue;
        this.actParams=actParams;
    }

    @Override
    public void bookProcess() throws Exception {

        // 账面金额
        List<EtfMainBookPojo> sgMainBooks = createMainBook(TradeMarksConsts.ETFXS_SG, etfSetting.getC_DV_BOOK_MODE());
        List<EtfMainBookPojo> shMainBooks = createMainBook(TradeMarksConsts.ETFXS_SH, etfSetting.getC_DV_BOOK_MODE());

        mainBookDAO.insert(sgMainBooks);
        mainBookDAO.insert(shMainBooks);
    }
    
    private List<EtfMainBookPojo> createMainBook(String tradeMode,String bookType)
            throws Exception {

        ArrayList<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();

        // 分录主记录
        List<SellEtf> etfTaMainRecord = etfTaDAO.queryTaSellData(port,tradeDate,tradeMode,TradeMarksConsts.ETFXS_MAIN);
        // Returns null when the mode has no TA main records for tradeDate, or when no component
        // map is found.
        if (etfTaMainRecord == null || etfTaMainRecord.isEmpty()) {
            return null;
        }

        // 成分证券表
		SkepDAO skepDao = new SkepDAO(getDbConn());
		// Components are loaded for skepDate, the date queryRecentComponentStockDate returns for
		// the trade code and tradeDate.
		Date skepDate = skepDao.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(),tradeDate);
        HashMap<String, EtfComponentStockPojo> componentStockMap = skepDao
                .queryConstituentStockWhenMustXjtd(skepDate, etfSetting
                        .getC_TRADE_CODE(), " ", null);
        if (componentStockMap == null) {
            return null;
        }

        for (Map.Entry<String, EtfComponentStockPojo> entry : componentStockMap.entrySet()) {
            String secCode = entry.getKey();
            EtfComponentStockPojo constituteStock = entry.getValue();
            // Each component is looked up in skepValue by security code, and buildEtfMainBook
            // reads price and rate from that entry.
            SkepValuePojo skepValuePojo = skepValue.get(secCode);
            mainBookList.addAll(buildEtfMainBook(etfTaMainRecord,constituteStock, skepValuePojo));
        }
        return mainBookList;
    }
    private ArrayList<EtfMainBookPojo> buildEtfMainBook(List<SellEtf> etfTaMainRecord, EtfComponentStockPojo constituteStock,
            SkepValuePojo skepValuePojo) throws Exception {

        ArrayList<EtfMainBookPojo> detailBookList = new ArrayList<EtfMainBookPojo>();
        ArrayList<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
        double marketPrice = skepValuePojo.getValuePrice();
        double exchangeRate = ComputeUtil.calcErExpr(skepValuePojo.getMainRateExpr());
        //申购、赎回的篮子数量
        double[] sgShAmount = getSgAndShAmount(port,tradeDate);
        for (SellEtf taData : etfTaMainRecord) {
        	// Overwrites the shared record's trade date with accDate before the entry is built
        	// from it, on every component pass.
        	taData.setD_TRADE(YssFun.formatDate(accDate));
           EtfMainBookPojo detailBook = generateBookEntity(constituteStock, taData, marketPrice, exchangeRate, sgShAmount);
           detailBookList.add(detailBook);
        }
        // Merging runs over this component's entries only.
        mainBookList.addAll(MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(), detailBookList));

        return mainBookList;
    }

    /**
     * 构造分录对象
     */
    private EtfMainBookPojo generateBookEntity(EtfComponentStockPojo constituteStock,
            SellEtf taData, double marketPrice, double exchangeRate, double[] sgShAmount) throws Exception {

        EtfMainBookPojo mainBook = new EtfMainBookPojo();

        // 设置实体数据
        MainBookUtils.setBook(mainBook, taData);
        MainBookUtils.setBook(mainBook, constituteStock);
        // 篮子数据
        double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());
        // 实际份额=份额*成份股个数
        double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());

        // 现金替代
        double replaceOrigMoney = 0;
        double replacePortMoney = 0;
        double returnOrigMoney = 0;
        double returnPortMoney = 0;
        //含港股通证券T日结算价（人民币） =T日结算价（港币）*T日人民币含港币的现汇买卖价中间价
        double marketPricePort = YssD.round(YssD.mul(marketPrice, exchangeRate),2);
        
        // way is the entry direction: 1 for subscription, -1 for redemption, and 0 for any other
        // code, which also leaves every amount at zero.
        int way=0;
        //- 当申购时：
        //返还原币金额=含港股通证券T日结算价（人民币）*直销匹配申购数量*QFII券商T日前收盘证券市值折算率
        //应收现金替代款原币金额=T日结算价（港币）*直销匹配申购数量*（1+QFII券商T日前收盘证券市值折算率）
        if (taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG))
        {
        	// Example: price 10, rate 0.9, amount 100, proportion 0.1 give RMB price 9.00,
        	// replacement 10*100*1.1 = 1100 and refund 9.00*100*0.1 = 90.
        	replaceOrigMoney = YssD.mul(marketPrice, amount, YssD.add(1, YssFun.toDouble(etfSetting.getN_INFER_PROTION())));
        	returnOrigMoney = YssD.mul(marketPricePort, amount, YssFun.toDouble(etfSetting.getN_INFER_PROTION()));
        	way=1;
        }
        //- 当赎回时：
        //返还原币金额=abs(应收现金替代款原币金额-含港股通证券T日结算价（人民币） *直销匹配赎回数量）
        else if (taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH))
        {
           replaceOrigMoney =  0;
           // With replacement 0 this is the absolute RMB value; amount 100 at RMB price 9.00 gives
           // 900.
           returnOrigMoney = Math.abs(YssD.sub(replaceOrigMoney, YssD.mul(marketPricePort, amount)));
           way=-1;
        }
        //进位
        replaceOrigMoney=YssD.round(replaceOrigMoney,2); 
        returnOrigMoney=YssD.round(returnOrigMoney,2); 
         			
        // Port amounts convert the already rounded original amounts. The subscription example
        // gives 90*0.9 = 81.00 and 1100*0.9 = 990.00.
        returnPortMoney =YssD.round(YssD.mul(returnOrigMoney, exchangeRate),2);
        replacePortMoney=YssD.round(YssD.mul(replaceOrigMoney, exchangeRate),2);
 
        // 设置篮子金额和现金替代金额
        MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney, replacePortMoney, returnOrigMoney,
                returnPortMoney, marketPrice, exchangeRate);
        // 特殊数据,方向手工
        MainBookUtils.setBook(mainBook, "", way, TradeMarksConsts.ETF_SQ);
        // 设置code值
        mainBook.setChanCode(StringUtil.IsNullOrEmptyT(taData.getC_TD_CHAN_CODE())?" ":taData.getC_TD_CHAN_CODE());
        // A blank channel code or account code becomes a single space.
        mainBook.setStockHolderAccount(StringUtil.IsNullOrEmptyT(taData.getC_SH_ACC_CODE())?" ":taData.getC_SH_ACC_CODE());
        
        return mainBook;
    }
    /**
     * Queries the subscription and redemption basket totals with its own DAO on the current
     * connection; index 0 holds subscription and index 1 redemption.
     */
    private double[] getSgAndShAmount(String port,Date tradeDate) throws SQLException{
    	double [] sgAndShAmount=new double[2];
    	EtfTaDAO etfTaDAO = new EtfTaDAO();
    	etfTaDAO.setDbConn(getDbConn());
    	double sgBasketAmount=etfTaDAO.getSkepAmount(port,tradeDate,TradeMarksConsts.ETFXS_SG);
    	double shBasketAmount=etfTaDAO.getSkepAmount(port,tradeDate,TradeMarksConsts.ETFXS_SH);
    	sgAndShAmount[0]=sgBasketAmount;
    	sgAndShAmount[1]=shBasketAmount;
    	return sgAndShAmount;
    }
    
	public Date getTradeDate() {
		return tradeDate;
	}
	/**
	 * All TA and component queries in createMainBook and getSgAndShAmount use this date.
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
	/**
	 * bookProcess here builds entries through createMainBook(String, String), so this map-based
	 * override returns null.
	 */
	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap)
			throws Exception {
		return null;
	}
	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
	}
    
}
