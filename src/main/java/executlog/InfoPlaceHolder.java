/*
 * The setters are public, but the fields are package-private with no getters, so only classes in
 * package executlog read them. Every field starts null, which is how an unset value is told apart
 * from a set one.
 */
package executlog;

/**
 * The values a log message is filled with; LogInfoBuilder puts each value that was set into the
 * reason text.
 */
public class InfoPlaceHolder {

	// 功能
	FunEnum funCodeId;
	// 组合代码
	String portCode;
	// 组合名称
	String portName;
	// 业务日期
	String accDate;
	// 确认日期
	String confirmDate;
	// 证券代码
	String secCode;
	// 交易数量
	Double jysl;
	// 库存数量
	Double amount;
	// 科目代码
	String kmCode;
	// 对应科目代码
	String kmCodeT;
	// 核算要素
	String daiName;
	// 核算项目
	String dvaItemName;
	// 分录号
	Integer flNum;
	// 凭证号
	Integer vchNum;
	// 本位币金额
	String portMoney;
	// 原币金额
	String origMoeny;
	// 功能名称
	String funName;
	// 表名
	String tableName;
	// 字段
	String field;
	// 操作
	String operation;
	// 通用信息
	String commMsg;
	// 任意信息
	String anything;

	/**
	 * Stores the FunEnum constant itself rather than a code string.
	 */
	public void setFunCodeId(FunEnum funCodeId) {
		this.funCodeId = funCodeId;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setAccDate(String accDate) {
		this.accDate = accDate;
	}

	public void setConfirmDate(String confirmDate) {
		this.confirmDate = confirmDate;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	/**
	 * Takes a primitive and boxes it into the Double field, so setJysl(0) stores 0.0, which counts
	 * as set, unlike the null of a field never set.
	 */
	public void setJysl(double jysl) {
		this.jysl = jysl;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setKmCode(String kmCode) {
		this.kmCode = kmCode;
	}

	public void setKmCodeT(String kmCodeT) {
		this.kmCodeT = kmCodeT;
	}

	public void setDaiName(String daiName) {
		this.daiName = daiName;
	}

	public void setDvaItemName(String dvaItemName) {
		this.dvaItemName = dvaItemName;
	}

	/**
	 * The Integer fields box the same way: setFlNum(0) and setVchNum(0) leave 0, not null.
	 */
	public void setFlNum(int flNum) {
		this.flNum = flNum;
	}

	public void setVchNum(int vchNum) {
		this.vchNum = vchNum;
	}

	public void setPortMoney(String portMoney) {
		this.portMoney = portMoney;
	}

	public void setOrigMoeny(String origMoeny) {
		this.origMoeny = origMoeny;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setCommMsg(String commMsg) {
		this.commMsg = commMsg;
	}

	public void setAnything(String anything) {
		this.anything = anything;
	}
}
