/*
 * Records completion figures for one group: a name, finished and unfinished counts, and a rate.
 * The counts default to 0 and the rate is initialised to 0. Nothing here derives the rate from the
 * counts, so a caller sets it separately.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 全员完成率实体类
 */
public class WholeFinishPojo extends BasePojo{
	
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	
	// 组别名称
	private String c_ASS_NAME;
	// 完成数量（个）
	private int c_FINISH;
	// 未完成数量（个）
	private int c_UNFINISH;
	// 完成率（%）
	private double n_RATE = 0;
	
	public String getC_ASS_NAME() {
		return c_ASS_NAME;
	}
	public void setC_ASS_NAME(String c_ASS_NAME) {
		this.c_ASS_NAME = c_ASS_NAME;
	}
	
	public int getC_FINISH() {
		return c_FINISH;
	}
	public void setC_FINISH(int c_FINISH) {
		this.c_FINISH = c_FINISH;
	}
	
	public int getC_UNFINISH() {
		return c_UNFINISH;
	}
	public void setC_UNFINISH(int c_UNFINISH) {
		this.c_UNFINISH = c_UNFINISH;
	}
	
	public double getN_RATE() {
		return n_RATE;
	}
	public void setN_RATE(double n_RATE) {
		this.n_RATE = n_RATE;
	}
}
