package com.brabelor.dayf.act.businessOper.algorithm.oper;

import java.util.Date;

import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.DataEntity;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

/**
 * 核算算法处理抽象基类
 * 
 * @Description: 各算法类（关键字计算、保存前处理）的公共变量：组合、日期、业务与实体配置、核算参数。
 *               算法类由配置的类名经(String, Date)构造器反射创建，再经initVariable设置配置与参数。
 */
public abstract class AbAlgorithmOper extends BaseAct {

	/**
	 * 组合代码
	 */
	public String port = null;

	/**
	 * 核算日期
	 */
	public Date accDate = null;

	/**
	 * 业务要素变量
	 */
	public Business bizElement = null;

	/**
	 * 实体要素变量
	 */
	public DataEntity entityElement = null;

	/**
	 * 业务数据变量
	 */
	public AdmPortActParams actParams = null;

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 */
	public AbAlgorithmOper(String port, Date accDate) {
		// Only port and date are set here. The configuration fields stay null until initVariable
		// is called.
		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * 变量初始化
	 * 
	 * @param bizCfg 业务配置
	 * @param entCfg 实体配置
	 * @param actParams 核算参数
	 */
	public void initVariable(Business bizCfg, DataEntity entCfg, AdmPortActParams actParams) {
		this.bizElement = bizCfg;
		this.entityElement = entCfg;
		this.actParams = actParams;
	}
}
