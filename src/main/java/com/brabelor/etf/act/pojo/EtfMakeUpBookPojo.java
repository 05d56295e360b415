package com.brabelor.etf.act.pojo;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

import java.util.Date;

/**
 * <p>Title: EtfMakeUpBookPojo</p>
 * <p>Description: 界面对象，用于封装从界面点击时传入的台账信息。对应ETF补票台账表</p>
 */
public class EtfMakeUpBookPojo implements Cloneable {
	// 业务编号（流水号）
	private String relateNum = null;
	// 补票日期，交收日期
	private Date makeUpDate = null;
	// 预估汇率
	private double exchangeRate = 0;
	// 交收数量
	private double makeUpAmount = 0;
	// 交收单位成本，返回时改为实际单位成本（原币）
	private double unitCost = 0;
	// 交收单位成本（本位币）
	private double unitPortCost = 0;
	// 交收金额（原币）
	private double makeUpCostOrigMoney = 0;
	// 交收金额（本位币）
	private double makeUpCostPortMoney = 0;
	// 赎回替代金（原币）
	private double replaceOrigMoney = 0;
	// 赎回替代金（本位币）
	private double replacePortMoney = 0;
	// 退补票（原币）
	private double returnOrigMoney = 0;
	// 退补票（本位币）
	private double returnPortMoney = 0;
	// 数据标识，对应TB_ETF_MAKEUPBOOK.FDATAMARK
	private int dataMark = 0;
	// 删除标识, 对应ETF基础信息表.DELETE_MARK
	private String deleteMark = null;
	// 补票为自动补票，记录最终的实际交收款项
	private double makeUpReplaceOrigMoney = 0;
	/**
	 * Base-currency counterpart of makeUpReplaceOrigMoney, the final actual settlement amount
	 * recorded for an automatic make-up.
	 */
	private double makeUpReplacePortMoney = 0;
	/**
	 * Accessed only through its getter and setter; no calculation in this class reads or derives
	 * it.
	 */
	private double makeUpReplMoney = 0;
	//日志记录
	private Logger logger = LogManager.getLogger(getClass());
	
	//退补款日期
	private Date returnMoneyDate = null;

	
	/**
	 * @return makeUpDate
	 */
	public Date getMakeUpDate() {
		// The stored Date reference is returned as is, so a caller that changes it changes this
		// object's state.
		return makeUpDate;
	}
	
	/**
	 * @param makeUpDate 要设置到makeUpDate的
	 */
	public void setMakeUpDate(Date makeUpDate) {
		// The argument is kept by reference, not copied.
		this.makeUpDate = makeUpDate;
	}
	
	/**
	 * @return exchangeRate
	 */
	public double getExchangeRate() {
		return exchangeRate;
	}
	
	/**
	 * @param exchangeRate 要设置到exchangeRate的
	 */
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	
	/**
	 * @return makeUpAmount
	 */
	public double getMakeUpAmount() {
		return makeUpAmount;
	}
	
	/**
	 * @param makeUpAmount 要设置到makeUpAmount的
	 */
	public void setMakeUpAmount(double makeUpAmount) {
		this.makeUpAmount = makeUpAmount;
	}
	
	/**
	 * @return unitCost
	 */
	public double getUnitCost() {
		return unitCost;
	}
	
	/**
	 * @param unitCost 要设置到unitCost的
	 */
	public void setUnitCost(double unitCost) {
		// The setter accepts any value; when results are returned, the same field is reused for
		// the actual unit cost in original currency, so its meaning depends on the stage.
		this.unitCost = unitCost;
	}
	
	/**
	 * @return makeUpCostOrigMoney
	 */
	public double getMakeUpCostOrigMoney() {
		return makeUpCostOrigMoney;
	}
	
	/**
	 * @param makeUpCostOrigMoney 要设置到makeUpCostOrigMoney的
	 */
	public void setMakeUpCostOrigMoney(double makeUpCostOrigMoney) {
		this.makeUpCostOrigMoney = makeUpCostOrigMoney;
	}
	
	/**
	 * @return makeUpCostPortMoney
	 */
	public double getMakeUpCostPortMoney() {
		return makeUpCostPortMoney;
	}
	
	/**
	 * @param makeUpCostPortMoney 要设置到makeUpCostPortMoney的
	 */
	public void setMakeUpCostPortMoney(double makeUpCostPortMoney) {
		this.makeUpCostPortMoney = makeUpCostPortMoney;
	}
	
	/**
	 * @return replaceOrigMoney
	 */
	public double getReplaceOrigMoney() {
		return replaceOrigMoney;
	}
	
	/**
	 * @param replaceOrigMoney 要设置到replaceOrigMoney的
	 */
	public void setReplaceOrigMoney(double replaceOrigMoney) {
		this.replaceOrigMoney = replaceOrigMoney;
	}
	
	/**
	 * @return replacePortMoney
	 */
	public double getReplacePortMoney() {
		return replacePortMoney;
	}
	
	/**
	 * @param replacePortMoney 要设置到replacePortMoney的
	 */
	public void setReplacePortMoney(double replacePortMoney) {
		this.replacePortMoney = replacePortMoney;
	}
	
	/**
	 * @return returnOrigMoney
	 */
	public double getReturnOrigMoney() {
		return returnOrigMoney;
	}
	
	/**
	 * @param returnOrigMoney 要设置到returnOrigMoney的
	 */
	public void setReturnOrigMoney(double returnOrigMoney) {
		this.returnOrigMoney = returnOrigMoney;
	}
	
	/**
	 * @return returnPortMoney
	 */
	public double getReturnPortMoney() {
		return returnPortMoney;
	}
	
	/**
	 * @param returnPortMoney 要设置到returnPortMoney的
	 */
	public void setReturnPortMoney(double returnPortMoney) {
		this.returnPortMoney = returnPortMoney;
	}

	/**
	 * @return relateNum
	 */
	public String getRelateNum() {
		return relateNum;
	}

	/**
	 * @param relateNum
	 *            要设置到relateNum的
	 */
	public void setRelateNum(String relateNum) {
		this.relateNum = relateNum;
	}

	/**
	 * @return dataMark
	 */
	public int getDataMark() {
		return dataMark;
	}

	/**
	 * @param dataMark
	 *            要设置到dataMark的
	 */
	public void setDataMark(int dataMark) {
		this.dataMark = dataMark;
	}

	/**
	 * @return deleteMark
	 */
	public String getDeleteMark() {
		return deleteMark;
	}

	/**
	 * @param deleteMark
	 *            要设置到deleteMark的
	 */
	public void setDeleteMark(String deleteMark) {
		this.deleteMark = deleteMark;
	}
	
	/**
	 * 克隆处理
	 * @return 自己
	 */
	@Override
	public EtfMakeUpBookPojo clone(){
		// super.clone() makes a shallow copy: the two Date fields are shared with the original, so
		// mutating a returned date through one object changes the other. Copy the dates before
		// editing them in place.
		Object obj = null;
		try{
			// Every field besides the dates is a primitive, an immutable String or the logger, so
			// the shallow copy is enough for them.
			obj = super.clone();
		}catch (CloneNotSupportedException ex) {
			// This class implements Cloneable, so the exception cannot be thrown here; if it were,
			// obj would stay null and the method would return null after only logging.
			this.logger.log("核算ETF业务处理：ETF补票台账克隆出错", ex);
		}
		//返回自己
		return (EtfMakeUpBookPojo)obj;
	}

	/**
	 * @return makeUpReplaceOrigMoney
	 */
	public double getMakeUpReplaceOrigMoney() {
		return makeUpReplaceOrigMoney;
	}

	/**
	 * @param makeUpReplaceOrigMoney 要设置到makeUpReplaceOrigMoney的
	 */
	public void setMakeUpReplaceOrigMoney(double makeUpReplaceOrigMoney) {
		this.makeUpReplaceOrigMoney = makeUpReplaceOrigMoney;
	}

	/**
	 * @return makeUpReplacePortMoney
	 */
	public double getMakeUpReplacePortMoney() {
		return makeUpReplacePortMoney;
	}

	/**
	 * @param makeUpReplacePortMoney 要设置到makeUpReplacePortMoney的
	 */
	public void setMakeUpReplacePortMoney(double makeUpReplacePortMoney) {
		this.makeUpReplacePortMoney = makeUpReplacePortMoney;
	}

	/**
	 * @return makeUpReplMoney
	 */
	public double getMakeUpReplMoney() {
		return makeUpReplMoney;
	}

	/**
	 * @param makeUpReplMoney 要设置到makeUpReplMoney的
	 */
	public void setMakeUpReplMoney(double makeUpReplMoney) {
		this.makeUpReplMoney = makeUpReplMoney;
	}

	/**
	 * @return unitPortCost
	 */
	public double getUnitPortCost() {
		return unitPortCost;
	}

	/**
	 * @param unitPortCost 要设置到unitPortCost的
	 */
	public void setUnitPortCost(double unitPortCost) {
		this.unitPortCost = unitPortCost;
	}

	/**
	 * @return returnMoneyDate
	 */
	public Date getReturnMoneyDate() {
		return returnMoneyDate;
	}

	/**
	 * @param returnMoneyDate 要设置到returnMoneyDate的
	 */
	public void setReturnMoneyDate(Date returnMoneyDate) {
		// Kept separate from makeUpDate, so the refund date can differ from the settlement date.
		this.returnMoneyDate = returnMoneyDate;
	}

}
