package com.brabelor.dayf.actProvider.statistic.asset;

/**
 * 算法公式的 tradeAPI 对象（algo.core.JythonFactory 在每个算法类中创建）。
 * 树中没有算法调用它的函数。
 */
public class TradeDataApiService {
}
