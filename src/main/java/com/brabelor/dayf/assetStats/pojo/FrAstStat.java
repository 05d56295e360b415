/*
 * Holds one row of an asset statistics report, with every amount kept as a display-ready string.
 * parseRsToAttr fills the row from the current result-set row: it formats the numbers, works out
 * the cost quote, marks leaf rows and derives a first unit cost. setEveryCb and calcuDwcb later
 * recompute that unit cost from the stored cost and quantity strings, so they must run after
 * parseRsToAttr. The flags isYbhq and isYbDwcb and the A0_QT_SZHQ settings are read when those
 * methods run, so set them first. buildAttrToStr then joins the fields into one tab-separated
 * line.
 */
package com.brabelor.dayf.assetStats.pojo;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;

import org.wltea.expression.ExpressionEvaluator;

/**
 * 资产统计对象
 */
public class FrAstStat extends BasePojo {

    /**
     * pojo序列化ID
     */
    private static final long serialVersionUID = -6098979166035358135L;

	/**
	 * Each amount below is stored as text, and the unit-cost methods parse it back with
	 * Double.parseDouble; str_Count in particular must hold a number before setEveryCb or
	 * calcuDwcb runs, which parseRsToAttr ensures.
	 */
	private String str_Km_Code = "";//科目代码
	private String str_Km_Name = "";//科目名称
	private String str_C_Isin = "";//isin号
	private String str_Cury_Code = "";//货币代码
	/**
	 * Filled from N_VA_RATE, the same rate parseRsToAttr multiplies into the cost quote when
	 * converting a foreign price.
	 */
	private String  str_Rela= "";//关联比率
	private String str_Count = "";//数量
	/**
	 * Never read from the result set; it is derived from cost divided by quantity and left empty
	 * when the quantity is zero.
	 */
	private String str_Every_Cb = ""; //单位成本
	private String str_Yb_Cb = ""; //原币成本
	private String str_Bwb_Cb = "";//本位币成本
	/**
	 * The three ratio fields str_Cb_Bl, str_Sz_Bl and str_Gzzz_Bl are not filled by parseRsToAttr;
	 * only their setters change them.
	 */
	private String str_Cb_Bl = "";//成本比例(核算币种)
	/**
	 * Either the raw N_VA_PRICE or that price times N_VA_RATE, depending on isYbhq and the
	 * currency.
	 */
	private String str_Cb_Hq = "";//成本行情
	private String str_Sz_Yb = "";//市值原币
	private String str_Sz_Bwb = "";//市值本位币
	private String str_Sz_Bl = ""; //市值比例
	private String str_Gzzz_Yb = "";//估值增值原币
	private String str_Gzzz_Bwb = "";//估值增值本位币
	private String str_Gzzz_Bl = "";//估值增值占比
	
	/**
	 * Copied from C_SUSPENSION.
	 */
	private String str_Stop_Info = "";//停牌信息
	/**
	 * Copied from C_DAI_CODE; the value "ZQTZ_CB" switches setEveryCb to a unit cost that includes
	 * payable VAT.
	 */
	private String str_Dai_Code = "";//代码标识
	/**
	 * Copied from C_KM_CODE_P.
	 */
	private String str_Km_Code_P = ""; //父节点
	
	/**
	 * The close, buy and sell prices are formatted with the row's N_PRICE_DIGIT; all four prices
	 * are blanked on rows whose N_DETAIL is not 1.
	 */
	private String str_close_price="";//收盘价（全价）
	private String str_closeSz_Yb="";//收盘市值（原币）
	private String str_closeSz_Bwb="";//收盘市值（本位币）
	/**
	 * The close, cost, buy and sell ratio fields are changed only through their setters.
	 */
	private String str_closeSz_Bl="";//收盘占比
	
	private String str_cost_price="";//成本价（全价）
	private String str_costSz_Yb="";//期末成本（原币）
	private String str_costSz_Bwb="";//期末成本（本位币）
	private String str_costSz_Bl="";//期末成本占比
	
	private String str_buy_price="";//买入价（全价）
	private String str_buySz_Yb="";//本期买入（原币）
	private String str_buySz_Bwb="";//本期买入（本位币）
	private String str_buySz_Bl="";//本期买入占比
	
	private String str_sell_price="";//卖出价（全价）
	private String str_sellSz_Yb="";//本期卖出（原币）
	private String str_sellSz_Bwb="";//本期卖出（本位币）
	private String str_sellSz_Bl="";//本期卖出占比
	
	/**
	 * These eight valuation-increment fields are copied straight from the matching N_*_IV columns
	 * with the "#0.00##" pattern.
	 */
	private String str_close_Gzzz_Yb = "";    //评估增值(期末原币)
	private String str_close_Gzzz_Bwb = "";   //评估增值(期末本位币)
	private String str_cost_Gzzz_Yb = "";     //评估增值(期初原币)
	private String str_cost_Gzzz_Bwb = "";    //评估增值(期初本位币)
	private String str_buy_Gzzz_Yb = "";      //评估增值(本期买入原币)
	private String str_buy_Gzzz_Bwb = "";     //评估增值(本期买入本位币)
	private String str_sell_Gzzz_Yb = "";     //评估增值(本期卖出原币)
	private String str_sell_Gzzz_Bwb = "";	  //评估增值(本期卖出本位币)
	/**
	 * The Wind code, sub-plan name and investment manager are not read from the result set; only
	 * their setters fill them.
	 */
	private String str_Wind_Code="";          //wind代码
	private String str_Sub_Plan_Name="";		 //子计划名称
	private String str_Invest_Adv="";		 //投资经理
	
	/**
	 * 为true时成本行情取原币行情，否则非人民币按汇率折算
	 */
	private boolean isYbhq = true;
	/**
	 * Chooses the cost used for unit cost: true takes the original-currency cost and the
	 * original-currency VAT, false the local-currency ones. Accounts starting "810" in setEveryCb
	 * ignore it.
	 */
	private boolean isYbDwcb=true;//true,为原币，false为本位币
	
	/**
	 * Matters only when isYbhq is false and the currency is not CNY. "SZ_CAL_AF" rounds the
	 * converted price twice; any other value, including this default, rounds it once.
	 */
	private String A0_QT_SZHQ = "SZ_CAL_BF";
	/**
	 * Decimal places for the first, or only, rounding of the converted cost quote.
	 */
	private int A0_QT_SZHQ_001 = 2;
	/**
	 * Decimal places for the second rounding under "SZ_CAL_AF"; 0 means reuse A0_QT_SZHQ_001, so
	 * that pass changes nothing.
	 */
	private int A0_QT_SZHQ_003 = 0;
	
	/**
	 * Both VAT strings are set only when the result set has N_BYB_YZJ or N_YB_YZJ. If either stays
	 * empty, setEveryCb skips the VAT-inclusive unit cost.
	 */
	private String str_byb_yzj ="";//期初本币应交增值
	private String str_yb_yzj ="";//期初原币应交增值
	
	
	
	public String getStr_byb_yzj() {
		return str_byb_yzj;
	}

	public void setStr_byb_yzj(String str_byb_yzj) {
		this.str_byb_yzj = str_byb_yzj;
	}

	public String getStr_yb_yzj() {
		return str_yb_yzj;
	}

	public void setStr_yb_yzj(String str_yb_yzj) {
		this.str_yb_yzj = str_yb_yzj;
	}

	public String getStr_Wind_Code() {
		return str_Wind_Code;
	}

	public void setStr_Wind_Code(String str_Wind_Code) {
		this.str_Wind_Code = str_Wind_Code;
	}



	public String getStr_Sub_Plan_Name() {
		return str_Sub_Plan_Name;
	}

	public void setStr_Sub_Plan_Name(String str_Sub_Plan_Name) {
		this.str_Sub_Plan_Name = str_Sub_Plan_Name;
	}


	public String getStr_Invest_Adv() {
		return str_Invest_Adv;
	}

	public void setStr_Invest_Adv(String str_Invest_Adv) {
		this.str_Invest_Adv = str_Invest_Adv;
	}

	public String getStr_close_price() {
		return str_close_price;
	}

	public void setStr_close_price(String strClosePrice) {
		str_close_price = strClosePrice;
	}

	public String getStr_closeSz_Yb() {
		return str_closeSz_Yb;
	}

	public void setStr_closeSz_Yb(String strCloseSzYb) {
		str_closeSz_Yb = strCloseSzYb;
	}

	public String getStr_closeSz_Bwb() {
		return str_closeSz_Bwb;
	}

	public void setStr_closeSz_Bwb(String strCloseSzBwb) {
		str_closeSz_Bwb = strCloseSzBwb;
	}

	public String getStr_closeSz_Bl() {
		return str_closeSz_Bl;
	}

	public void setStr_closeSz_Bl(String strCloseSzBl) {
		str_closeSz_Bl = strCloseSzBl;
	}

	public String getStr_cost_price() {
		return str_cost_price;
	}

	public void setStr_cost_price(String strCostPrice) {
		str_cost_price = strCostPrice;
	}

	public String getStr_costSz_Yb() {
		return str_costSz_Yb;
	}

	public void setStr_costSz_Yb(String strCostSzYb) {
		str_costSz_Yb = strCostSzYb;
	}

	public String getStr_costSz_Bwb() {
		return str_costSz_Bwb;
	}

	public void setStr_costSz_Bwb(String strCostSzBwb) {
		str_costSz_Bwb = strCostSzBwb;
	}

	public String getStr_costSz_Bl() {
		return str_costSz_Bl;
	}

	public void setStr_costSz_Bl(String strCostSzBl) {
		str_costSz_Bl = strCostSzBl;
	}

	public String getStr_buy_price() {
		return str_buy_price;
	}

	public void setStr_buy_price(String strBuyPrice) {
		str_buy_price = strBuyPrice;
	}

	public String getStr_buySz_Yb() {
		return str_buySz_Yb;
	}

	public void setStr_buySz_Yb(String strBuySzYb) {
		str_buySz_Yb = strBuySzYb;
	}

	public String getStr_buySz_Bwb() {
		return str_buySz_Bwb;
	}

	public void setStr_buySz_Bwb(String strBuySzBwb) {
		str_buySz_Bwb = strBuySzBwb;
	}

	public String getStr_buySz_Bl() {
		return str_buySz_Bl;
	}

	public void setStr_buySz_Bl(String strBuySzBl) {
		str_buySz_Bl = strBuySzBl;
	}

	public String getStr_sell_price() {
		return str_sell_price;
	}

	public void setStr_sell_price(String strSellPrice) {
		str_sell_price = strSellPrice;
	}

	public String getStr_sellSz_Yb() {
		return str_sellSz_Yb;
	}

	public void setStr_sellSz_Yb(String strSellSzYb) {
		str_sellSz_Yb = strSellSzYb;
	}

	public String getStr_sellSz_Bwb() {
		return str_sellSz_Bwb;
	}

	public void setStr_sellSz_Bwb(String strSellSzBwb) {
		str_sellSz_Bwb = strSellSzBwb;
	}

	public String getStr_sellSz_Bl() {
		return str_sellSz_Bl;
	}

	public void setStr_sellSz_Bl(String strSellSzBl) {
		str_sellSz_Bl = strSellSzBl;
	}

	public String getStr_last_level() {
		return str_last_level;
	}

	public void setStr_last_level(String strLastLevel) {
		str_last_level = strLastLevel;
	}

	public String getStr_Km_Code_P() {
		return str_Km_Code_P;
	}

	public void setStr_Km_Code_P(String strKmCodeP) {
		str_Km_Code_P = strKmCodeP;
	}

	/**
	 * Overwritten from C_RT_IF by parseRsToAttr.
	 */
	private String str_Desc = " ";
	/**
	 * Set to "YES" when N_DETAIL is 1. parseRsToAttr never writes "NO" itself, so the default
	 * stands for non-leaf rows.
	 */
	private String str_last_level = "NO";   //是否是最底层科目
	


	public String getStr_Km_Code() {
		return str_Km_Code;
	}

	public void setStr_Km_Code(String strKmCode) {
		str_Km_Code = strKmCode;
	}

	public String getStr_Km_Name() {
		return str_Km_Name;
	}

	public void setStr_Km_Name(String strKmName) {
		str_Km_Name = strKmName;
	}

	public String getStr_Cury_Code() {
		return str_Cury_Code;
	}

	public void setStr_Cury_Code(String strCuryCode) {
		str_Cury_Code = strCuryCode;
	}

	public String getStr_Rela() {
		return str_Rela;
	}

	public void setStr_Rela(String strRela) {
		str_Rela = strRela;
	}

	public String getStr_Count() {
		return str_Count;
	}

	public void setStr_Count(String strCount) {
		str_Count = strCount;
	}

	public String getStr_Every_Cb() {
		return str_Every_Cb;
	}

	public void setStr_Every_Cb(String strEveryCb) {
		str_Every_Cb = strEveryCb;
	}

	public String getStr_Yb_Cb() {
		return str_Yb_Cb;
	}

	public void setStr_Yb_Cb(String strYbCb) {
		str_Yb_Cb = strYbCb;
	}

	public String getStr_Bwb_Cb() {
		return str_Bwb_Cb;
	}

	public void setStr_Bwb_Cb(String strBwbCb) {
		str_Bwb_Cb = strBwbCb;
	}

	public String getStr_Gzzz_Bl() {
		return str_Gzzz_Bl;
	}

	public void setStr_Gzzz_Bl(String strGzzzBl) {
		str_Gzzz_Bl = strGzzzBl;
	}

	public String getStr_Cb_Bl() {
		return str_Cb_Bl;
	}

	public void setStr_Cb_Bl(String strCbBl) {
		str_Cb_Bl = strCbBl;
	}

	public String getStr_Cb_Hq() {
		return str_Cb_Hq;
	}

	public void setStr_Cb_Hq(String strCbHq) {
		str_Cb_Hq = strCbHq;
	}

	public String getStr_Sz_Yb() {
		return str_Sz_Yb;
	}

	public void setStr_Sz_Yb(String strSzYb) {
		str_Sz_Yb = strSzYb;
	}

	public String getStr_Sz_Bwb() {
		return str_Sz_Bwb;
	}

	public void setStr_Sz_Bwb(String strSzBwb) {
		str_Sz_Bwb = strSzBwb;
	}

	public String getStr_Sz_Bl() {
		return str_Sz_Bl;
	}

	public void setStr_Sz_Bl(String strSzBl) {
		str_Sz_Bl = strSzBl;
	}

	public String getStr_Gzzz_Yb() {
		return str_Gzzz_Yb;
	}

	public void setStr_Gzzz_Yb(String strGzzzYb) {
		str_Gzzz_Yb = strGzzzYb;
	}

	public String getStr_Gzzz_Bwb() {
		return str_Gzzz_Bwb;
	}

	public void setStr_Gzzz_Bwb(String strGzzzBwb) {
		str_Gzzz_Bwb = strGzzzBwb;
	}

	public String getStr_Stop_Info() {
		return str_Stop_Info;
	}

	public void setStr_Stop_Info(String strStopInfo) {
		str_Stop_Info = strStopInfo;
	}

	public String getStr_Desc() {
		return str_Desc;
	}

	public void setStr_Desc(String strDesc) {
		str_Desc = strDesc;
	}

	public String getStr_Dai_Code() {
		return str_Dai_Code;
	}

	public void setStr_Dai_Code(String str_Dai_Code) {
		this.str_Dai_Code = str_Dai_Code;
	}
	
 	public String getStr_Km_Code_T() {
		return str_Km_Code_T;
	}

	public void setStr_Km_Code_T(String str_Km_Code_T) {
		this.str_Km_Code_T = str_Km_Code_T;
	}
    
	/**
	 * Read from C_KM_CODE_T and emitted by buildAttrToStr after str_Dai_Code.
	 */
	private String str_Km_Code_T = "";//科目代码Ln

   	public boolean isYbhq() {
		return isYbhq;
	}
	
	/**
	 * Must be set before parseRsToAttr, which is the only method that reads it when building
	 * str_Cb_Hq.
	 */
	public void setYbhq(boolean isYbhq) {
		this.isYbhq = isYbhq;
	}
	
	public boolean isYbDwcb() {
		return isYbDwcb;
	}

	/**
	 * Read at call time by parseRsToAttr, setEveryCb and calcuDwcb to pick the original-currency
	 * or local-currency cost.
	 */
	public void setYbDwcb(boolean isYbDwcb) {
		this.isYbDwcb = isYbDwcb;
	}

	/**
	 * 设置值到资产统计对象
	 */
	public void parseRsToAttr(ResultSet rs) throws SQLException,
			YssException {
		//获取对应的值
		str_Km_Code=rs.getString("C_KM_CODE");
		// String columns are copied as returned and may be null; buildAttrToStr would then print
		// them as the text "null".
		str_Km_Name=rs.getString("C_KM_NAME");		
		str_C_Isin = rs.getString("C_ISIN");
		str_Cury_Code=rs.getString("C_DC_CODE");
		// The rate keeps up to fifteen decimals, while the cost and value patterns below keep at
		// least two. Original cost allows five decimals at most, and the other amounts allow four.
		str_Rela=YssFun.formatNumber(rs.getDouble("N_VA_RATE"), "#0.###############");
		str_Count = YssFun.formatNumber(rs.getBigDecimal("N_AMOUNT"), "#0.00##############");
		str_Yb_Cb = YssFun.formatNumber(rs.getDouble("N_ORIG_COST"),  "#0.00###");
		str_Bwb_Cb = YssFun.formatNumber(rs.getDouble("N_PORT_COST"), "#0.00##");
		str_Sz_Yb = YssFun.formatNumber(rs.getDouble("N_ORIG_MV"), "#0.00##");
		str_Sz_Bwb = YssFun.formatNumber(rs.getDouble("N_PORT_MV"), "#0.00##");
		str_Gzzz_Yb = YssFun.formatNumber(rs.getDouble("N_ORIG_IV"), "#0.00##");
		str_Gzzz_Bwb = YssFun.formatNumber(rs.getDouble("N_PORT_IV"), "#0.00##");
		str_close_Gzzz_Yb = YssFun.formatNumber(rs.getDouble("N_CLOSE_ORIG_IV"), "#0.00##");
		str_close_Gzzz_Bwb = YssFun.formatNumber(rs.getDouble("N_CLOSE_PORT_IV"), "#0.00##");
		str_cost_Gzzz_Yb = YssFun.formatNumber(rs.getDouble("N_COST_ORIG_IV"), "#0.00##");
		str_cost_Gzzz_Bwb = YssFun.formatNumber(rs.getDouble("N_COST_PORT_IV"), "#0.00##");
		str_buy_Gzzz_Yb = YssFun.formatNumber(rs.getDouble("N_BUY_ORIG_IV"), "#0.00##");
		str_buy_Gzzz_Bwb = YssFun.formatNumber(rs.getDouble("N_BUY_PORT_IV"), "#0.00##");
		str_sell_Gzzz_Yb = YssFun.formatNumber(rs.getDouble("N_SELL_ORIG_IV"), "#0.00##");
		str_sell_Gzzz_Bwb = YssFun.formatNumber(rs.getDouble("N_SELL_PORT_IV"), "#0.00##");
		
		//父节点科目代码
		str_Km_Code_P = rs.getString("C_KM_CODE_P");
		str_Desc = rs.getString("C_RT_IF");
		str_Stop_Info = rs.getString("C_SUSPENSION");
		
		// The default-locale number format groups thousands, so close, buy and sell prices can
		// carry separators that the pattern-formatted fields lack. Its default maximum of three
		// decimals rises only when N_PRICE_DIGIT is larger. With N_PRICE_DIGIT 2, 10.5 shows as
		// "10.50" and 10.12345 as "10.123".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits((int)rs.getDouble("N_PRICE_DIGIT"));
		// Converts the quote into local currency by multiplying price by rate, but only for
		// non-CNY rows when isYbhq is false.
		if(!isYbhq&& !str_Cury_Code.equals("CNY"))//非人民币且不取原币行情时
		{//成本行情转为本位币成本    N_VA_RATE 估值汇率   N_VA_PRICE 当前价格
			// Two-step rounding. Price 12.345 at rate 0.9 gives 11.1105, which rounds to 11.11 at
			// two places. A second pass at one place then gives 11.1; with A0_QT_SZHQ_003 at 0 it
			// stays 11.11.
			if(A0_QT_SZHQ != null && A0_QT_SZHQ.equals("SZ_CAL_AF"))
			{
				str_Cb_Hq =YssFun.formatNumber(
						YssFun.roundIt(
								YssFun.roundIt(
										YssD.mul(rs.getDouble("N_VA_PRICE"),rs.getDouble("N_VA_RATE")), A0_QT_SZHQ_001), (A0_QT_SZHQ_003==0 ? A0_QT_SZHQ_001:A0_QT_SZHQ_003)), 
						"#0.00#############");
			}else{
				// Single rounding of price times rate to A0_QT_SZHQ_001 places.
				str_Cb_Hq =YssFun.formatNumber(
						YssFun.roundIt(
								YssD.mul(rs.getDouble("N_VA_PRICE"),rs.getDouble("N_VA_RATE")), A0_QT_SZHQ_001), 
						"#0.00#############");
			}
			
		}else{
			// CNY rows, and every row when isYbhq is true, keep the unconverted N_VA_PRICE.
			str_Cb_Hq = YssFun.formatNumber(rs.getDouble("N_VA_PRICE"), "#0.00#############");
		}
		
		
		//获取代码
		boolean isGGT = false;
		str_Km_Code_T = rs.getString("C_KM_CODE_T");
		if(str_Km_Code_T != null && str_Km_Code_T.endsWith("<SEC>") && str_Km_Code != null)
		{
		    int index = str_Km_Code.lastIndexOf(' ');
		    if(index != -1)
		    {
		        isGGT = "HG".equals(str_Km_Code.substring(index+1)) || "HS".equals(str_Km_Code.substring(index+1)) ;
		    }
		}
		//获取属性	
		str_close_price = nf.format(rs.getDouble("N_CLOSE_PRICE"));
		str_closeSz_Yb = YssFun.formatNumber(rs.getDouble("N_CLOSE_ORIG_MV"), "#0.00##");
		str_closeSz_Bwb = YssFun.formatNumber(rs.getDouble("N_CLOSE_PORT_MV"), "#0.00##");
		
		str_cost_price = YssFun.formatNumber(rs.getDouble("N_COST_PRICE"), "#0.00#############");
		str_costSz_Yb = YssFun.formatNumber(rs.getDouble("N_COST_ORIG_MV"), "#0.00##");
		str_costSz_Bwb = YssFun.formatNumber(rs.getDouble("N_COST_PORT_MV"), "#0.00##");

		str_buy_price = nf.format(rs.getDouble("N_BUY_PRICE"));
		str_buySz_Yb = YssFun.formatNumber(rs.getDouble("N_BUY_ORIG_MV"), "#0.00##");
		str_buySz_Bwb = YssFun.formatNumber(rs.getDouble("N_BUY_PORT_MV"), "#0.00##");
		
		str_sell_price = nf.format(rs.getDouble("N_SELL_PRICE"));
		str_sellSz_Yb = YssFun.formatNumber(rs.getDouble("N_SELL_ORIG_MV"), "#0.00##");
		str_sellSz_Bwb = YssFun.formatNumber(rs.getDouble("N_SELL_PORT_MV"), "#0.00##");
		
		str_Dai_Code = rs.getString("C_DAI_CODE");
		// Non-detail rows are summaries, so their per-unit prices are cleared after being
		// formatted.
		if(rs.getInt("N_DETAIL")==1){
			str_last_level = "YES";
		}else{
			str_buy_price = "";
			str_sell_price = "";
			str_close_price = "";
			str_cost_price = "";	
		}
		// str_Count came from a pattern with no grouping, so it parses back as a plain decimal. A
		// zero quantity leaves the unit cost empty, and the branches below are skipped.
		if(Double.parseDouble(str_Count)==0){
			str_Every_Cb="";
		}
		// Accounts whose code starts "811" get cost divided by quantity at two places, with no
		// face-value step; the code needs at least three characters. Cost "1000.00" over count
		// "400.00" evaluates "1000.00/400.00" to 2.5 and shows as "2.50".
		if(Double.parseDouble(str_Count)!=0 && rs.getString("C_KM_CODE") != null && "811".equals(rs.getString("C_KM_CODE").substring(0, 3))){
			//单位成本保留两位
			String cb = isYbDwcb ? str_Yb_Cb : str_Bwb_Cb;
			// The division is built as text, evaluated by the expression engine, and its result
			// parsed back into a double before rounding.
			str_Every_Cb = YssFun.formatNumber(YssFun.roundIt(Double.parseDouble(ExpressionEvaluator.evaluate(cb+"/"+str_Count).toString()),2),"#0.00");
		}else 
		if(Double.parseDouble(str_Count)!=0 && !str_Km_Name.equals("") && str_Km_Name.trim().length() > 0)
		{
			String cb = isYbDwcb ? str_Yb_Cb : str_Bwb_Cb;
			str_Every_Cb = YssFun.formatNumber(YssFun.roundIt(Double.parseDouble(ExpressionEvaluator.evaluate(cb+"/"+str_Count).toString()),2),"#0.00");
			//如果证券品种代码为QH_或QQ_开头，并且面值不为null的话，则单位成本=成本/数量/面值
			String secCode = str_Km_Code.substring(str_Km_Code.lastIndexOf(".")+1,str_Km_Code.length()); 
			if (!StringUtil.IsNullOrEmpty(secCode))
			{
				CacheManager cm = CacheManager.getInstance();
				SecBaseCache secCache = (SecBaseCache)cm.getCache(CacheGroup.SECBASE);
				// The key is upper-cased here, while setEveryCb looks the code up as it stands.
				SecBase secBase = secCache.getCacheByKey(secCode.toUpperCase());
	
				// For securities whose variety code starts "QH_" or "QQ_", the unit cost is also
				// divided by N_FV_ISSUE. Cost 30000 and count 10 with face value 300 give 10.00.
				if (secBase != null && (secBase.getC_SEC_VAR_CODE().startsWith("QH_")|| secBase.getC_SEC_VAR_CODE().startsWith("QQ_")) && secBase.getN_FV_ISSUE() != null)
				{
					String issueMoney = secBase.getN_FV_ISSUE();
					// A blank or zero face value would make the division meaningless, so the unit
					// cost is emptied instead.
					if(Double.parseDouble(str_Count)!=0 &&  !StringUtil.IsNullOrEmptyT(issueMoney) &&Double.parseDouble(issueMoney)!=0){
						str_Every_Cb = YssFun.formatNumber(YssFun.roundIt(Double.parseDouble(ExpressionEvaluator.evaluate(cb+"/"+str_Count+"/"+issueMoney).toString()),2),"#0.00");
					}else{
						str_Every_Cb = "";
					}
				}
				}
		} 

		str_Km_Code_T = rs.getString("C_KM_CODE_T");
		// The VAT columns appear only in some queries, so each is probed before it is read.
		if (isFindColumn(rs,"N_YB_YZJ"))
		{
				str_yb_yzj = YssFun.formatNumber(rs.getDouble("N_YB_YZJ"), "#0.00##");
		}
		if (isFindColumn(rs, "N_BYB_YZJ"))
		{
			str_byb_yzj = YssFun.formatNumber(rs.getDouble("N_BYB_YZJ"), "#0.00##");
		}

	}
	/**
	 * 
	 * 判断结果集中是否有该列
	 * @param rs
	 * @param columnName
	 * @throws SQLException 
	 */
	private boolean isFindColumn(ResultSet rs,String columnName) throws SQLException
	{
			// findColumn throws SQLException when the label is absent; the catch turns that into
			// false, so this method does not in practice throw despite its signature.
			boolean flag = false;
			try 
			{
				if(rs.findColumn(columnName)>0)
				{
					flag = true;
				}
		} catch (SQLException e) 
		{
			flag = false;
		}
		return flag;
		
	}
	
	/**
	 * 动态计算单位成本（含应交增值）
	 */
	public FrAstStat calcuDwcb(Connection conn, FrAstStat stat, String portCode, String date)
	{
		// Finds the "ZQTZ_YZJ" row that shares port, date, investment class and security code with
		// the row carrying stat's account code. That row's costs are the VAT added to stat's cost.
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer buf = new StringBuffer();
		try{
			buf.append(" SELECT T1.N_ORIG_COST, T1.N_PORT_COST FROM T_R_FR_ASTSTAT t1 ,");
			buf.append(" (SELECT C_DV_INVEST_CLS,C_SEC_CODE,D_ASTSTAT,C_PORT_CODE  FROM T_R_FR_ASTSTAT ");
			buf.append(" WHERE C_KM_code = ? AND D_ASTSTAT = ? AND C_PORT_CODE = ?) T2");
			buf.append(" WHERE T1.C_PORT_CODE = T2.C_PORT_CODE  AND T1.c_dai_code = 'ZQTZ_YZJ'");
			buf.append(" AND T1.D_ASTSTAT = T2.D_ASTSTAT AND T1.c_dv_invest_cls = T2.c_dv_invest_cls AND T1.C_SEC_CODE = T2.C_SEC_CODE");
			pstmt = conn.prepareStatement(buf.toString());
			pstmt.setString(1, stat.getStr_Km_Code());
			// The date string must be "yyyy-MM-dd"; a parse failure lands in the catch below.
			pstmt.setDate(2, new Date(DateUtil.stringtoDate(date, "yyyy-MM-dd").getTime()));
			pstmt.setString(3, portCode);
			rs = pstmt.executeQuery();
			
			// When several VAT rows match, each pass overwrites the unit cost, so the last row
			// wins.
			while(rs.next()){
				double ybYzj = rs.getDouble("N_ORIG_COST");
				double bwbYzj = rs.getDouble("N_PORT_COST");
				
				// A zero quantity returns stat untouched, keeping whatever unit cost it already
				// had.
				if(Double.parseDouble(stat.str_Count)==0){
					//不通过公式计算单位成本，直接读取前面的值
					return stat;
				}
				if(Double.parseDouble(stat.str_Count)!=0 && !stat.str_Km_Name.equals("") && stat.str_Km_Name.trim().length() > 0){
					// The quantity and cost come from stat, but isYbDwcb and the result field
					// belong to this instance.
					String cb = isYbDwcb ? stat.str_Yb_Cb : stat.str_Bwb_Cb;
					double yzj = isYbDwcb ? ybYzj : bwbYzj;
					// Cost 1000 plus VAT 50 over quantity 100 gives 10.5, shown as "10.50".
					str_Every_Cb = YssFun.formatNumber(YssFun.roundIt((Double.parseDouble(cb) + yzj)/Double.parseDouble(stat.str_Count),2),"#0.00");
				}
				// Copies this instance's current unit cost, which is the freshly computed one only
				// when the name check above passed.
				stat.setStr_Every_Cb(str_Every_Cb);
			}

			// With no matching VAT row, stat comes back unchanged.
			return stat;
		}catch(Exception ex){
			// Any failure, including a number that will not parse, is rethrown as
			// DataAccessException with the cause's message appended.
			throw new DataAccessException("查询失败" + ex.getMessage());
		}finally{
			// Only the result set and statement are closed here; the connection stays open for the
			// caller.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(buf);
		}
	}
	
	/**
	 * 将对象属性返回为字符串
	 * @return
	 */
	public String buildAttrToStr()
	{
		// Emits fifty fields in a fixed order, each followed by a tab, including the last. A
		// reader splitting on tabs depends on each position. The order differs from the field
		// declarations, for example the parent code comes before the valuation ratio.
		StringBuffer buf = new StringBuffer();
		buf.append(str_Km_Code).append('\t');
		buf.append(str_Km_Name).append('\t');
		buf.append(str_C_Isin).append('\t');
		buf.append(str_Cury_Code).append('\t');
		buf.append(str_Rela).append('\t');
		buf.append(str_Count).append('\t');
		buf.append(str_Every_Cb).append('\t');
		buf.append(str_Yb_Cb).append('\t');
		buf.append(str_Bwb_Cb).append('\t');
		buf.append(str_Cb_Bl).append('\t');
		buf.append(str_Cb_Hq).append('\t');
		buf.append(str_Sz_Yb).append('\t');
		buf.append(str_Sz_Bwb).append('\t');
		buf.append(str_Sz_Bl).append('\t');
		buf.append(str_Gzzz_Yb).append('\t');
		buf.append(str_Gzzz_Bwb).append('\t');
		buf.append(str_Stop_Info).append('\t');
		buf.append(str_Km_Code_P).append('\t');
		buf.append(str_Gzzz_Bl).append('\t');
		buf.append(str_Desc).append('\t');
		buf.append(str_last_level).append('\t');
		buf.append(str_close_price).append('\t');
		buf.append(str_closeSz_Yb).append('\t');
		buf.append(str_closeSz_Bwb).append('\t');
		buf.append(str_closeSz_Bl).append('\t');
		buf.append(str_cost_price).append('\t');
		buf.append(str_costSz_Yb).append('\t');
		buf.append(str_costSz_Bwb).append('\t');
		buf.append(str_costSz_Bl).append('\t');
		buf.append(str_buy_price).append('\t');
		buf.append(str_buySz_Yb).append('\t');
		buf.append(str_buySz_Bwb).append('\t');
		buf.append(str_buySz_Bl).append('\t');
		buf.append(str_sell_price).append('\t');
		buf.append(str_sellSz_Yb).append('\t');
		buf.append(str_sellSz_Bwb).append('\t');
		buf.append(str_sellSz_Bl).append('\t');
		buf.append(str_Dai_Code).append('\t');
		buf.append(str_Km_Code_T).append('\t');
		buf.append(str_close_Gzzz_Yb).append('\t');    //评估增值(期末原币)
		buf.append(str_close_Gzzz_Bwb).append('\t');   //评估增值(期末本位币)
		buf.append(str_cost_Gzzz_Yb).append('\t');     //评估增值(期初原币)
		buf.append(str_cost_Gzzz_Bwb).append('\t');    //评估增值(期初本位币)
		buf.append(str_buy_Gzzz_Yb).append('\t');      //评估增值(本期买入原币)
		buf.append(str_buy_Gzzz_Bwb).append('\t');     //评估增值(本期买入本位币)
		buf.append(str_sell_Gzzz_Yb).append('\t');     //评估增值(本期卖出原币)
		buf.append(str_sell_Gzzz_Bwb).append('\t');	  //评估增值(本期卖出本位币)
		buf.append(str_Wind_Code).append('\t');       //Wind代码
		buf.append(str_Sub_Plan_Name).append('\t');       //子计划名称
		buf.append(str_Invest_Adv).append('\t');          //投资经理
		
		return buf.toString();
	}

	/**
	 * 按规则计算单位成本
	 */
	public void setEveryCb(String portCode, String date, int dwcbblws, int dwjzblws,String jwfs) throws SQLException,YssException {
		// dwcbblws sets the decimals for ordinary unit cost, dwjzblws the decimals for "810"
		// accounts, and jwfs the rounding mode for "810" accounts. Like parseRsToAttr, a zero
		// quantity empties the unit cost and skips the rest.
		if(Double.parseDouble(str_Count)==0){
			str_Every_Cb="";
		}
		// Accounts starting "810" always divide the local-currency cost by quantity, whatever
		// isYbDwcb says.
		if(Double.parseDouble(str_Count)!=0 && str_Km_Code != null && "810".equals(str_Km_Code.substring(0, 3))){
			//单位成本=本位币成本/数量
			Double tmp_every_Cb = Double.parseDouble(ExpressionEvaluator.evaluate(
                                      str_Bwb_Cb +"/"+str_Count).toString());
			
			
			
			// JW_TRUNC always passes true to roundIt. JW_ZSFR passes false for negative values and
			// true otherwise. Any other mode passes false.
			if(jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC))
	    	{
				tmp_every_Cb = YssFun.roundIt(tmp_every_Cb,dwjzblws,true);
	    	}else if(jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR))
	    	{
	    		if(tmp_every_Cb < 0)
	    		{
	    			tmp_every_Cb = YssFun.roundIt(tmp_every_Cb,dwjzblws,false);
	    		}else
	    		{
	    			tmp_every_Cb = YssFun.roundIt(tmp_every_Cb,dwjzblws,true);
	    		}
	    		
	    	}else
    		{
    			tmp_every_Cb = YssFun.roundIt(tmp_every_Cb,dwjzblws,false);
    		}
			
			// This pattern allows up to seventeen decimals, so the digits kept by the rounding
			// step show.
			str_Every_Cb = YssFun.formatNumber(tmp_every_Cb,"#0.00#############");
		}else
			if(Double.parseDouble(str_Count)!=0 && !str_Km_Name.equals("") && str_Km_Name.trim().length() > 0){            
				// Here "811" accounts get no special case and fall into this branch, rounded to
				// dwcbblws places rather than two.
				String cb = isYbDwcb ? str_Yb_Cb : str_Bwb_Cb;
				str_Every_Cb = YssFun.formatNumber(YssFun.roundIt(
		            Double.parseDouble(ExpressionEvaluator.evaluate(cb +"/"+ str_Count).toString()),
		            dwcbblws),
				 "#0.00#############");
			//如果证券品种代码为QH_或QQ_开头，并且面值不为null的话，则单位成本=成本/数量/面值
				String secCode = str_Km_Code.substring(str_Km_Code.lastIndexOf(".")+1,str_Km_Code.length());
			if (!StringUtil.IsNullOrEmpty(secCode)) {
				CacheManager cm = CacheManager.getInstance();
				SecBaseCache secCache = (SecBaseCache)cm.getCache(CacheGroup.SECBASE);
				// Unlike parseRsToAttr, the code is looked up without upper-casing.
				SecBase secBase = secCache.getCacheByKey(secCode);

				if (secBase != null && (secBase.getC_SEC_VAR_CODE().startsWith("QH_") || secBase.getC_SEC_VAR_CODE().startsWith("QQ_")) && secBase.getN_FV_ISSUE() != null)
				{
					//N_FV_ISSUE：名义金额
					String issueMoney = secBase.getN_FV_ISSUE();
					// Face value 300, cost 30000 and quantity 10 with dwcbblws 4 give 10, shown as
					// "10.00".
					if (!StringUtil.IsNullOrEmptyT(issueMoney) && Double.parseDouble(issueMoney) != 0) {
					str_Every_Cb = YssFun.formatNumber(YssFun.roundIt(
					           Double.parseDouble(ExpressionEvaluator.evaluate(cb+
			                       "/" + str_Count + "/" + issueMoney).toString()),
			                       dwcbblws),
					  "#0.00#############");
					} else {
						str_Every_Cb = "";
					}
				}
			    }
				/** (N_YB_YZJ 原币应交增值 , N_BYB_YZJ 本位币应交增值) */
				if ("ZQTZ_CB".equals(str_Dai_Code) &&
					!StringUtil.IsNullOrEmpty(str_yb_yzj) &&
					!StringUtil.IsNullOrEmpty(str_byb_yzj))
	 			{
				    /**
					 * 单位成本=(成本+应交增值)/数量
					 */
					double ybYzj = Double.parseDouble(str_yb_yzj);
					// This branch is reached only for "ZQTZ_CB" rows whose two VAT strings are
					// filled; parseRsToAttr fills them only when the query supplies the VAT
					// columns.
					double bwbYzj = Double.parseDouble(str_byb_yzj);
					String cbNew = isYbDwcb ? str_Yb_Cb : str_Bwb_Cb;
					double yzj = isYbDwcb ? ybYzj : bwbYzj;
					// This result replaces any face-value result above, so a futures or options
					// row coded ZQTZ_CB ends with cost plus VAT over quantity. Cost 1000, VAT 50
					// and quantity 100 give "10.50".
					str_Every_Cb = YssFun.formatNumber(YssFun.roundIt((Double.parseDouble(cbNew) + yzj)/Double.parseDouble(str_Count),dwcbblws),"#0.00#############");
				}
		}
	}
	
	/**
	 * @return the str_close_Gzzz_Yb
	 */
	public String getStr_close_Gzzz_Yb() {
		return str_close_Gzzz_Yb;
	}
	/**
	 * @param strCloseGzzzYb the str_close_Gzzz_Yb to set
	 */
	public void setStr_close_Gzzz_Yb(String strCloseGzzzYb) {
		str_close_Gzzz_Yb = strCloseGzzzYb;
	}
	/**
	 * @return the str_close_Gzzz_Bwb
	 */
	public String getStr_close_Gzzz_Bwb() {
		return str_close_Gzzz_Bwb;
	}
	/**
	 * @param strCloseGzzzBwb the str_close_Gzzz_Bwb to set
	 */
	public void setStr_close_Gzzz_Bwb(String strCloseGzzzBwb) {
		str_close_Gzzz_Bwb = strCloseGzzzBwb;
	}
	/**
	 * @return the str_cost_Gzzz_Yb
	 */
	public String getStr_cost_Gzzz_Yb() {
		return str_cost_Gzzz_Yb;
	}
	/**
	 * @param strCostGzzzYb the str_cost_Gzzz_Yb to set
	 */
	public void setStr_cost_Gzzz_Yb(String strCostGzzzYb) {
		str_cost_Gzzz_Yb = strCostGzzzYb;
	}
	/**
	 * @return the str_cost_Gzzz_Bwb
	 */
	public String getStr_cost_Gzzz_Bwb() {
		return str_cost_Gzzz_Bwb;
	}
	/**
	 * @param strCostGzzzBwb the str_cost_Gzzz_Bwb to set
	 */
	public void setStr_cost_Gzzz_Bwb(String strCostGzzzBwb) {
		str_cost_Gzzz_Bwb = strCostGzzzBwb;
	}
	/**
	 * @return the str_buy_Gzzz_Yb
	 */
	public String getStr_buy_Gzzz_Yb() {
		return str_buy_Gzzz_Yb;
	}
	/**
	 * @param strBuyGzzzYb the str_buy_Gzzz_Yb to set
	 */
	public void setStr_buy_Gzzz_Yb(String strBuyGzzzYb) {
		str_buy_Gzzz_Yb = strBuyGzzzYb;
	}
	/**
	 * @return the str_buy_Gzzz_Bwb
	 */
	public String getStr_buy_Gzzz_Bwb() {
		return str_buy_Gzzz_Bwb;
	}
	/**
	 * @param strBuyGzzzBwb the str_buy_Gzzz_Bwb to set
	 */
	public void setStr_buy_Gzzz_Bwb(String strBuyGzzzBwb) {
		str_buy_Gzzz_Bwb = strBuyGzzzBwb;
	}
	/**
	 * @return the str_sell_Gzzz_Yb
	 */
	public String getStr_sell_Gzzz_Yb() {
		return str_sell_Gzzz_Yb;
	}
	/**
	 * @param str_sell_Gzzz_Yb the str_sell_Gzzz_Yb to set
	 */
	public void setStr_sell_Gzzz_Yb(String str_sell_Gzzz_Yb) {
		this.str_sell_Gzzz_Yb = str_sell_Gzzz_Yb;
	}
	/**
	 * @return the str_sell_Gzzz_Bwb
	 */
	public String getStr_sell_Gzzz_Bwb() {
		return str_sell_Gzzz_Bwb;
	}
	/**
	 * @param str_sell_Gzzz_Bwb the str_sell_Gzzz_Bwb to set
	 */
	public void setStr_sell_Gzzz_Bwb(String str_sell_Gzzz_Bwb) {
		this.str_sell_Gzzz_Bwb = str_sell_Gzzz_Bwb;
	}
	public String getStr_C_Isin() {
		return str_C_Isin;
	}
	public void setStr_C_Isin(String str_C_Isin) {
		this.str_C_Isin = str_C_Isin;
	}

	public String getA0_QT_SZHQ() {
		return A0_QT_SZHQ;
	}

	/**
	 * Must be set before parseRsToAttr to affect the cost quote. Only "SZ_CAL_AF" is tested for.
	 */
	public void setA0_QT_SZHQ(String strA0QTSZHQ) {
		A0_QT_SZHQ = strA0QTSZHQ;
	}

	public int getA0_QT_SZHQ_001() {
		return A0_QT_SZHQ_001;
	}

	/**
	 * The int parameters of these setters are the decimal places used by roundIt in the cost-quote
	 * conversion.
	 */
	public void setA0_QT_SZHQ_001(int strA0QTSZHQ001) {
		A0_QT_SZHQ_001 = strA0QTSZHQ001;
	}

	public int getA0_QT_SZHQ_003() {
		return A0_QT_SZHQ_003;
	}

	public void setA0_QT_SZHQ_003(int strA0QTSZHQ003) {
		A0_QT_SZHQ_003 = strA0QTSZHQ003;
	}

	
	
	
	
}
