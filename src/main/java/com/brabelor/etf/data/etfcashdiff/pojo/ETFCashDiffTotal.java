/*
 * Carries a single double sum. The setter stores any value unchanged, including negatives and NaN.
 */
package com.brabelor.etf.data.etfcashdiff.pojo;

public class ETFCashDiffTotal {
	
	private double n_SUMAMOUNT;

	public double getN_SUMAMOUNT() {
		return n_SUMAMOUNT;
	}

	public void setN_SUMAMOUNT(double n_SUMAMOUNT) {
		this.n_SUMAMOUNT = n_SUMAMOUNT;
	}

}
