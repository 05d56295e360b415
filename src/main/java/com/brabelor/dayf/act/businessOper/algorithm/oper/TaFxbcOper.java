package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.RiskPayEntity;

import java.util.Date;
import java.util.List;

/**
 * 风险补偿相关算法
 * @ClassName: TaFxbcOper
 *
 */
public class TaFxbcOper extends AbAlgorithmOper {
	
	public TaFxbcOper(String port, Date date){
		super(port,date);	
	}

	/**
	 * @Title: setFeeCodeAsYjbcf 
	 * @Description: 费用代码设为 YYL_YJBCF 
	 * @param: entityList
	 * @return: List<RiskPayEntity>
	 */
	public List<RiskPayEntity> setFeeCodeAsYjbcf(List<RiskPayEntity> entityList) {
		// Overwrites any existing fee code on every entity and returns the same list instance.
		for(RiskPayEntity onePojo :entityList) {
			onePojo.setFeeCode("YYL_YJBCF");
		}
		return entityList;
	}
	/**
	* @Title: setFeeCodeAsFxzbj 
	* @Description: 费用代码设为 YYL_FXZBJ 
	* @param: entityList
	* @return: List<RiskPayEntity>
	 */
	public List<RiskPayEntity> setFeeCodeAsFxzbj(List<RiskPayEntity> entityList) {
		// Same in-place overwrite as above, with the other fixed fee code.
		for(RiskPayEntity onePojo :entityList) {
			onePojo.setFeeCode("YYL_FXZBJ");
		}
		return entityList;
	}
}
