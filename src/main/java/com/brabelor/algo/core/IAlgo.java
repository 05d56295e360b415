package com.brabelor.algo.core;

/**
 * 高级算法实现接口
 *
 */
public interface IAlgo {
	/**
	 * 算法运行
	 * @param algoPara 算法其他参数变量
	 * @param conn 数据库连接对象
	 * @param portCode 组合编号
	 * @param actDate 当前计算日
	 * @return Object 算法计算结果
	 */
	public Object algoRule(Object algoPara,Object conn,Object portCode,Object actDate);

}
