package com.brabelor.dayf.act.after;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

import java.sql.SQLException;
import java.util.Date;

/**
 * 业务操作执行处理
 */
public abstract class AbAfterBusinessOper extends BaseAct
{
	/**
	 * Set by the constructor; afterBusinessOper also receives port and date as arguments.
	 */
	public String port = "";
	public Date accDate = null;

	/**
	 * 构造函数
	 * 
	 * @param port
	 *            组合
	 * @param accDate
	 *            业务日期
	 */
	public AbAfterBusinessOper(String port, Date accDate)
	{

		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * 业务操作执行处理 主要给子类实现
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param businessCode 核算业务编码
	 * @param num 核算步长
	 * @return
	 * @throws Exception 
	 */
	public abstract int afterBusinessOper(String port, Date accDate, String businessCode, int num) throws Exception;

	/**
	 * 删除历史数据
	 * 
	 * @param acctDate
	 *            累计截止日期
	 * @throws SQLException
	 */
	public abstract void deleteHistory(String acctDate, Date runDate)
			throws SQLException;

	
	/**
	 * Assigned by AfterHandler after construction, so it is still null inside a subclass
	 * constructor.
	 */
	public AdmPortActParams actParams = null;
}
