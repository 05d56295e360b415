package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 股票分红。
 */
public class EtfDividendBook extends BasePojo {

	/**
	 * Fixed stream identifier for serialization; changing it makes previously serialized instances
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = 8538721689869265776L;
	
	/**
	 * 分类
	 * 1：垫资  2：成本  3：收益 -1:汇总
	 */
	int mark = 0;
	
	/**
	 * 分红除权日
	 */
	String d_FHPX = "";
	
	/**
	 * 权益登记日
	 */
	String d_QY_DATE = "";
	
	/**
	 * 分红证券份额
	 */
    BigDecimal n_QY_RATE = BigDecimal.ZERO;
	
	/**
	 * 以原币计的应补金额
	 */
	BigDecimal n_FHPX_YB_REPL = BigDecimal.ZERO;
	
	/**
	 * 以原币计的应补结余金额
	 */
	BigDecimal n_FHPX_YB_REM = BigDecimal.ZERO;
	
	/**
	 * 以本币计的应补金额
	 */
	BigDecimal n_FHPX_BB_REPL = BigDecimal.ZERO;
	
	/**
	 * 以本币计的应补结余金额
	 */
	BigDecimal n_FHPX_BB_REM = BigDecimal.ZERO;
	
	/**
	 * 分配日期
	 */
	String d_ZQSP_SG_FHPX_PGD = "";

	/**
	 * Dates are held as plain strings with no format check, so ordering and comparison depend
	 * entirely on the callers' formatting.
	 */
	public String getD_QY_DATE() {
		return d_QY_DATE;
	}

	public void setD_QY_DATE(String d_QY_DATE) {
		this.d_QY_DATE = d_QY_DATE;
	}

	/**
	 * Amount fields start at BigDecimal.ZERO, but setters accept null, so a caller that sets null
	 * loses the zero default.
	 */
	public BigDecimal getN_QY_RATE() {
		return n_QY_RATE;
	}

	public void setN_QY_RATE(BigDecimal n_QY_RATE) {
		this.n_QY_RATE = n_QY_RATE;
	}

	public int getMark() {
		return mark;
	}

	/**
	 * No range check is made here; the values listed on the field are a convention only, and the
	 * default 0 is not among them.
	 */
	public void setMark(int mark) {
		this.mark = mark;
	}

	/**                    
	 * @return        return the property d_FHPX.
	 */

	public String getD_FHPX() {
		return d_FHPX;
	}

	/**
	 * @param d_FHPX        the d_FHPX to set
	 */

	public void setD_FHPX(String d_FHPX) {
		this.d_FHPX = d_FHPX;
	}

	/**
	 * @return        return the property n_FHPX_YB_REPL.
	 */

	public BigDecimal getN_FHPX_YB_REPL() {
		return n_FHPX_YB_REPL;
	}

	/**
	 * @param n_FHPX_YB_REPL        the n_FHPX_YB_REPL to set
	 */

	public void setN_FHPX_YB_REPL(BigDecimal n_FHPX_YB_REPL) {
		this.n_FHPX_YB_REPL = n_FHPX_YB_REPL;
	}

	/**
	 * @return        return the property n_FHPX_YB_REM.
	 */

	public BigDecimal getN_FHPX_YB_REM() {
		return n_FHPX_YB_REM;
	}

	/**
	 * @param n_FHPX_YB_REM        the n_FHPX_YB_REM to set
	 */

	public void setN_FHPX_YB_REM(BigDecimal n_FHPX_YB_REM) {
		this.n_FHPX_YB_REM = n_FHPX_YB_REM;
	}

	/**
	 * @return        return the property n_FHPX_BB_REPL.
	 */

	public BigDecimal getN_FHPX_BB_REPL() {
		return n_FHPX_BB_REPL;
	}

	/**
	 * @param n_FHPX_BB_REPL        the n_FHPX_BB_REPL to set
	 */

	public void setN_FHPX_BB_REPL(BigDecimal n_FHPX_BB_REPL) {
		this.n_FHPX_BB_REPL = n_FHPX_BB_REPL;
	}

	/**
	 * @return        return the property n_FHPX_BB_REM.
	 */

	public BigDecimal getN_FHPX_BB_REM() {
		return n_FHPX_BB_REM;
	}

	/**
	 * @param n_FHPX_BB_REM        the n_FHPX_BB_REM to set
	 */

	public void setN_FHPX_BB_REM(BigDecimal n_FHPX_BB_REM) {
		this.n_FHPX_BB_REM = n_FHPX_BB_REM;
	}

	/**
	 * @return        return the property d_ZQSP_SG_FHPX_PGD.
	 */

	public String getD_ZQSP_SG_FHPX_PGD() {
		return d_ZQSP_SG_FHPX_PGD;
	}

	/**
	 * @param d_ZQSP_SG_FHPX_PGD        the d_ZQSP_SG_FHPX_PGD to set
	 */

	public void setD_ZQSP_SG_FHPX_PGD(String d_ZQSP_SG_FHPX_PGD) {
		this.d_ZQSP_SG_FHPX_PGD = d_ZQSP_SG_FHPX_PGD;
	}

	
	
}
