/*
 * Mutable bean for one row of the summary VAT management report, the row type read and deleted
 * through VatTaxesMagageHASqlBuilder. Text fields such as c_PORT_CODE, c_TAXES_DATE and
 * c_MANAGE_CODE identify the row and start null, and every amount is a BigDecimal starting at
 * zero. The accessors carry no logic, no total is computed from its parts, and clone copies the
 * row field by field.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税纳税管理报表（汇总）
 */
public class VatTaxesMagageHA extends BasePojo {

	/**
	 * A fixed serialVersionUID stops the JVM from computing one from the class shape, so adding
	 * fields does not change the serialized identifier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds a portfolio code on detail rows. The SQL builder treats the codes 合计 and 本期申报 as
	 * summary rows, so a real portfolio using either would be dropped from detail queries.
	 */
	private String c_PORT_CODE = null;

	private String c_PORT_NAME = null;

	/**
	 * Every select in the SQL builder requires a matching report type, so a row stored with a null
	 * type is never returned.
	 */
	private String c_REPORT_TYPE = null;

	/**
	 * Kept as a String and bound as is to C_TAXES_DATE, so its text must match the stored period
	 * exactly; deletes pick rows by this value together with the portfolio.
	 */
	private String c_TAXES_DATE = null;

	/**
	 * Both selects order by manager and then portfolio, and the summary query filters only by
	 * manager, so summary rows need this code set to be found.
	 */
	private String c_MANAGE_CODE = null;

	private String c_MANAGE_NAME = null;

	private String c_DATA_IDF = null;

	private String c_RELA_CODE = null;

	/**
	 * Amounts start at BigDecimal.ZERO, so a getter returns zero for any amount never set; passing
	 * null to a setter stores null instead.
	 */
	private BigDecimal n_PORT_MONEY_ZR = BigDecimal.ZERO;

	private BigDecimal n_PORT_MONEY_FREE_ZR = BigDecimal.ZERO;

	private BigDecimal n_PORT_COST_ZR = BigDecimal.ZERO;

	private BigDecimal n_PORT_COST_FREE_ZR = BigDecimal.ZERO;

	private BigDecimal n_BASE_ZR = BigDecimal.ZERO;

	private BigDecimal n_BASE_FREE_NET_ZR = BigDecimal.ZERO;

	private BigDecimal n_TAX_ZR = BigDecimal.ZERO;

	/**
	 * The n_DEU_MONEY fields are spelled DEU while the later n_DEDU_MONEY fields use DEDU;
	 * accessor names follow each field's spelling, so lookups by property name must too.
	 */
	private BigDecimal n_DEU_MONEY_TAX_LAST_ZR = BigDecimal.ZERO;

	private BigDecimal n_DEU_MONEY_LAST_ZR = BigDecimal.ZERO;

	private BigDecimal n_DEU_MONEY_ZR = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_FREE_ZR = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_ZR = BigDecimal.ZERO;

	private BigDecimal n_TAX_PAY_ZR = BigDecimal.ZERO;

	private BigDecimal n_DEDU_MONEY_TAX_NEXT_ZR = BigDecimal.ZERO;

	private BigDecimal n_DEDU_MONEY_NEXT_ZR = BigDecimal.ZERO;

	/**
	 * From here the amounts carry a _DK suffix instead of _ZR; nothing in the class links or
	 * converts between the two groups.
	 */
	private BigDecimal n_INTEREST_DK = BigDecimal.ZERO;

	private BigDecimal n_INTEREST_FREE_NET_DK = BigDecimal.ZERO;

	private BigDecimal n_TAX_DK = BigDecimal.ZERO;

	private BigDecimal n_DEDU_MONEY_DK = BigDecimal.ZERO;

	/**
	 * n_BASE_FREE_ZR is a separate field from n_BASE_FREE_NET_ZR declared earlier; neither is
	 * derived from the other.
	 */
	private BigDecimal n_BASE_FREE_ZR = BigDecimal.ZERO;

	private BigDecimal n_TAX_FREE_ZR = BigDecimal.ZERO;

	private BigDecimal n_INTEREST_FREE_DK = BigDecimal.ZERO;

	private BigDecimal n_TAX_FREE_DK = BigDecimal.ZERO;

	/**
	 * n_BASE_FREE_TOTAL and n_TAX_FREE_TOTAL are stored values; nothing here adds the free _ZR and
	 * _DK amounts into them.
	 */
	private BigDecimal n_BASE_FREE_TOTAL = BigDecimal.ZERO;

	private BigDecimal n_TAX_FREE_TOTAL = BigDecimal.ZERO;

	/**
	 * n_FJ_JY, n_FJ_DFJY and n_FJ_CJF are independent of n_FJ_TOTAL, so a caller that changes one
	 * part must set the total itself.
	 */
	private BigDecimal n_FJ_JY = BigDecimal.ZERO;

	private BigDecimal n_FJ_DFJY = BigDecimal.ZERO;

	private BigDecimal n_FJ_CJF = BigDecimal.ZERO;

	private BigDecimal n_TAX_FJ = BigDecimal.ZERO;

	private BigDecimal n_FJ_TOTAL = BigDecimal.ZERO;

	/**
	 * n_TAX_TOTAL is stored, not derived from the tax amounts above.
	 */
	private BigDecimal n_TAX_TOTAL = BigDecimal.ZERO;

	/**
	 * Each _CHECK amount is a separate field beside its plain counterpart; no method compares or
	 * copies values between them.
	 */
	private BigDecimal n_PORT_MONEY_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_PORT_MONEY_FREE_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_DIFF_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_TAXDIFF_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_BASE_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_TAX_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_OUTPUT_MONEY_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_TAX_FREE_DK_CHECK = BigDecimal.ZERO;

	private BigDecimal n_SALE_MONEY_DK_CHECK = BigDecimal.ZERO;

	private BigDecimal n_OUTPUT_MONEY_DK_CHECK = BigDecimal.ZERO;

	private BigDecimal n_TAX_DK_CHECK = BigDecimal.ZERO;

	private BigDecimal n_BASE_FREE_ZR_CHECK = BigDecimal.ZERO;

	private BigDecimal n_INTEREST_FREE_DK_CHECK = BigDecimal.ZERO;

	private BigDecimal n_FJ_JY_CHECK = BigDecimal.ZERO;

	private BigDecimal n_FJ_DFJY_CHECK = BigDecimal.ZERO;

	private BigDecimal n_FJ_CJF_CHECK = BigDecimal.ZERO;

	private BigDecimal n_FJ_TOTAL_CHECK = BigDecimal.ZERO;

	private BigDecimal n_TAX_CHECK = BigDecimal.ZERO;

	private BigDecimal n_TAX_TOTAL_CHECK = BigDecimal.ZERO;

	/**
	 * n_DEDU_MONEY_NEXT_TOTAL is independent of n_DEDU_MONEY_NEXT_ZR and is not summed anywhere in
	 * this class.
	 */
	private BigDecimal n_DEDU_MONEY_NEXT_TOTAL = BigDecimal.ZERO;

	/**
	 * endUseDate and startUseDate are held as text, not Date, so comparing them compares strings
	 * unless a caller parses them.
	 */
	private String endUseDate = null;

	private String startUseDate = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Setters accept any value without checks, including null and the summary codes.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_REPORT_TYPE() {
		return c_REPORT_TYPE;
	}

	public void setC_REPORT_TYPE(String c_REPORT_TYPE) {
		this.c_REPORT_TYPE = c_REPORT_TYPE;
	}

	public String getC_TAXES_DATE() {
		return c_TAXES_DATE;
	}

	public void setC_TAXES_DATE(String c_TAXES_DATE) {
		this.c_TAXES_DATE = c_TAXES_DATE;
	}

	public String getC_MANAGE_CODE() {
		return c_MANAGE_CODE;
	}

	public void setC_MANAGE_CODE(String c_MANAGE_CODE) {
		this.c_MANAGE_CODE = c_MANAGE_CODE;
	}

	public String getC_MANAGE_NAME() {
		return c_MANAGE_NAME;
	}

	public void setC_MANAGE_NAME(String c_MANAGE_NAME) {
		this.c_MANAGE_NAME = c_MANAGE_NAME;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_RELA_CODE() {
		return c_RELA_CODE;
	}

	public void setC_RELA_CODE(String c_RELA_CODE) {
		this.c_RELA_CODE = c_RELA_CODE;
	}

	/**
	 * Getters hand out the stored reference; BigDecimal is immutable, so a caller cannot alter the
	 * row through it.
	 */
	public BigDecimal getN_PORT_MONEY_ZR() {
		return n_PORT_MONEY_ZR;
	}

	public void setN_PORT_MONEY_ZR(BigDecimal n_PORT_MONEY_ZR) {
		this.n_PORT_MONEY_ZR = n_PORT_MONEY_ZR;
	}

	public BigDecimal getN_PORT_MONEY_FREE_ZR() {
		return n_PORT_MONEY_FREE_ZR;
	}

	public void setN_PORT_MONEY_FREE_ZR(BigDecimal n_PORT_MONEY_FREE_ZR) {
		this.n_PORT_MONEY_FREE_ZR = n_PORT_MONEY_FREE_ZR;
	}

	public BigDecimal getN_PORT_COST_ZR() {
		return n_PORT_COST_ZR;
	}

	public void setN_PORT_COST_ZR(BigDecimal n_PORT_COST_ZR) {
		this.n_PORT_COST_ZR = n_PORT_COST_ZR;
	}

	public BigDecimal getN_PORT_COST_FREE_ZR() {
		return n_PORT_COST_FREE_ZR;
	}

	public void setN_PORT_COST_FREE_ZR(BigDecimal n_PORT_COST_FREE_ZR) {
		this.n_PORT_COST_FREE_ZR = n_PORT_COST_FREE_ZR;
	}

	public BigDecimal getN_BASE_ZR() {
		return n_BASE_ZR;
	}

	public void setN_BASE_ZR(BigDecimal n_BASE_ZR) {
		this.n_BASE_ZR = n_BASE_ZR;
	}

	public BigDecimal getN_BASE_FREE_NET_ZR() {
		return n_BASE_FREE_NET_ZR;
	}

	public void setN_BASE_FREE_NET_ZR(BigDecimal n_BASE_FREE_NET_ZR) {
		this.n_BASE_FREE_NET_ZR = n_BASE_FREE_NET_ZR;
	}

	public BigDecimal getN_TAX_ZR() {
		return n_TAX_ZR;
	}

	public void setN_TAX_ZR(BigDecimal n_TAX_ZR) {
		this.n_TAX_ZR = n_TAX_ZR;
	}

	public BigDecimal getN_DEU_MONEY_TAX_LAST_ZR() {
		return n_DEU_MONEY_TAX_LAST_ZR;
	}

	public void setN_DEU_MONEY_TAX_LAST_ZR(BigDecimal n_DEU_MONEY_TAX_LAST_ZR) {
		this.n_DEU_MONEY_TAX_LAST_ZR = n_DEU_MONEY_TAX_LAST_ZR;
	}

	public BigDecimal getN_DEU_MONEY_LAST_ZR() {
		return n_DEU_MONEY_LAST_ZR;
	}

	public void setN_DEU_MONEY_LAST_ZR(BigDecimal n_DEU_MONEY_LAST_ZR) {
		this.n_DEU_MONEY_LAST_ZR = n_DEU_MONEY_LAST_ZR;
	}

	public BigDecimal getN_DEU_MONEY_ZR() {
		return n_DEU_MONEY_ZR;
	}

	public void setN_DEU_MONEY_ZR(BigDecimal n_DEU_MONEY_ZR) {
		this.n_DEU_MONEY_ZR = n_DEU_MONEY_ZR;
	}

	public BigDecimal getN_SALE_MONEY_FREE_ZR() {
		return n_SALE_MONEY_FREE_ZR;
	}

	public void setN_SALE_MONEY_FREE_ZR(BigDecimal n_SALE_MONEY_FREE_ZR) {
		this.n_SALE_MONEY_FREE_ZR = n_SALE_MONEY_FREE_ZR;
	}

	public BigDecimal getN_SALE_MONEY_ZR() {
		return n_SALE_MONEY_ZR;
	}

	public void setN_SALE_MONEY_ZR(BigDecimal n_SALE_MONEY_ZR) {
		this.n_SALE_MONEY_ZR = n_SALE_MONEY_ZR;
	}

	public BigDecimal getN_TAX_PAY_ZR() {
		return n_TAX_PAY_ZR;
	}

	public void setN_TAX_PAY_ZR(BigDecimal n_TAX_PAY_ZR) {
		this.n_TAX_PAY_ZR = n_TAX_PAY_ZR;
	}

	public BigDecimal getN_DEDU_MONEY_TAX_NEXT_ZR() {
		return n_DEDU_MONEY_TAX_NEXT_ZR;
	}

	public void setN_DEDU_MONEY_TAX_NEXT_ZR(BigDecimal n_DEDU_MONEY_TAX_NEXT_ZR) {
		this.n_DEDU_MONEY_TAX_NEXT_ZR = n_DEDU_MONEY_TAX_NEXT_ZR;
	}

	public BigDecimal getN_DEDU_MONEY_NEXT_ZR() {
		return n_DEDU_MONEY_NEXT_ZR;
	}

	public void setN_DEDU_MONEY_NEXT_ZR(BigDecimal n_DEDU_MONEY_NEXT_ZR) {
		this.n_DEDU_MONEY_NEXT_ZR = n_DEDU_MONEY_NEXT_ZR;
	}

	public BigDecimal getN_INTEREST_DK() {
		return n_INTEREST_DK;
	}

	public void setN_INTEREST_DK(BigDecimal n_INTEREST_DK) {
		this.n_INTEREST_DK = n_INTEREST_DK;
	}

	public BigDecimal getN_INTEREST_FREE_NET_DK() {
		return n_INTEREST_FREE_NET_DK;
	}

	public void setN_INTEREST_FREE_NET_DK(BigDecimal n_INTEREST_FREE_NET_DK) {
		this.n_INTEREST_FREE_NET_DK = n_INTEREST_FREE_NET_DK;
	}

	public BigDecimal getN_TAX_DK() {
		return n_TAX_DK;
	}

	public void setN_TAX_DK(BigDecimal n_TAX_DK) {
		this.n_TAX_DK = n_TAX_DK;
	}

	public BigDecimal getN_DEDU_MONEY_DK() {
		return n_DEDU_MONEY_DK;
	}

	public void setN_DEDU_MONEY_DK(BigDecimal n_DEDU_MONEY_DK) {
		this.n_DEDU_MONEY_DK = n_DEDU_MONEY_DK;
	}

	public BigDecimal getN_BASE_FREE_ZR() {
		return n_BASE_FREE_ZR;
	}

	public void setN_BASE_FREE_ZR(BigDecimal n_BASE_FREE_ZR) {
		this.n_BASE_FREE_ZR = n_BASE_FREE_ZR;
	}

	public BigDecimal getN_TAX_FREE_ZR() {
		return n_TAX_FREE_ZR;
	}

	public void setN_TAX_FREE_ZR(BigDecimal n_TAX_FREE_ZR) {
		this.n_TAX_FREE_ZR = n_TAX_FREE_ZR;
	}

	public BigDecimal getN_INTEREST_FREE_DK() {
		return n_INTEREST_FREE_DK;
	}

	public void setN_INTEREST_FREE_DK(BigDecimal n_INTEREST_FREE_DK) {
		this.n_INTEREST_FREE_DK = n_INTEREST_FREE_DK;
	}

	public BigDecimal getN_TAX_FREE_DK() {
		return n_TAX_FREE_DK;
	}

	public void setN_TAX_FREE_DK(BigDecimal n_TAX_FREE_DK) {
		this.n_TAX_FREE_DK = n_TAX_FREE_DK;
	}

	public BigDecimal getN_BASE_FREE_TOTAL() {
		return n_BASE_FREE_TOTAL;
	}

	public void setN_BASE_FREE_TOTAL(BigDecimal n_BASE_FREE_TOTAL) {
		this.n_BASE_FREE_TOTAL = n_BASE_FREE_TOTAL;
	}

	public BigDecimal getN_TAX_FREE_TOTAL() {
		return n_TAX_FREE_TOTAL;
	}

	public void setN_TAX_FREE_TOTAL(BigDecimal n_TAX_FREE_TOTAL) {
		this.n_TAX_FREE_TOTAL = n_TAX_FREE_TOTAL;
	}

	public BigDecimal getN_FJ_JY() {
		return n_FJ_JY;
	}

	public void setN_FJ_JY(BigDecimal n_FJ_JY) {
		this.n_FJ_JY = n_FJ_JY;
	}

	public BigDecimal getN_FJ_DFJY() {
		return n_FJ_DFJY;
	}

	public void setN_FJ_DFJY(BigDecimal n_FJ_DFJY) {
		this.n_FJ_DFJY = n_FJ_DFJY;
	}

	public BigDecimal getN_FJ_CJF() {
		return n_FJ_CJF;
	}

	public void setN_FJ_CJF(BigDecimal n_FJ_CJF) {
		this.n_FJ_CJF = n_FJ_CJF;
	}

	public BigDecimal getN_TAX_FJ() {
		return n_TAX_FJ;
	}

	public void setN_TAX_FJ(BigDecimal n_TAX_FJ) {
		this.n_TAX_FJ = n_TAX_FJ;
	}

	public BigDecimal getN_FJ_TOTAL() {
		return n_FJ_TOTAL;
	}

	public void setN_FJ_TOTAL(BigDecimal n_FJ_TOTAL) {
		this.n_FJ_TOTAL = n_FJ_TOTAL;
	}

	public BigDecimal getN_TAX_TOTAL() {
		return n_TAX_TOTAL;
	}

	public void setN_TAX_TOTAL(BigDecimal n_TAX_TOTAL) {
		this.n_TAX_TOTAL = n_TAX_TOTAL;
	}

	public BigDecimal getN_PORT_MONEY_ZR_CHECK() {
		return n_PORT_MONEY_ZR_CHECK;
	}

	public void setN_PORT_MONEY_ZR_CHECK(BigDecimal n_PORT_MONEY_ZR_CHECK) {
		this.n_PORT_MONEY_ZR_CHECK = n_PORT_MONEY_ZR_CHECK;
	}

	public BigDecimal getN_PORT_MONEY_FREE_ZR_CHECK() {
		return n_PORT_MONEY_FREE_ZR_CHECK;
	}

	public void setN_PORT_MONEY_FREE_ZR_CHECK(BigDecimal n_PORT_MONEY_FREE_ZR_CHECK) {
		this.n_PORT_MONEY_FREE_ZR_CHECK = n_PORT_MONEY_FREE_ZR_CHECK;
	}

	public BigDecimal getN_SALE_MONEY_DIFF_ZR_CHECK() {
		return n_SALE_MONEY_DIFF_ZR_CHECK;
	}

	public void setN_SALE_MONEY_DIFF_ZR_CHECK(BigDecimal n_SALE_MONEY_DIFF_ZR_CHECK) {
		this.n_SALE_MONEY_DIFF_ZR_CHECK = n_SALE_MONEY_DIFF_ZR_CHECK;
	}

	public BigDecimal getN_SALE_MONEY_TAXDIFF_ZR_CHECK() {
		return n_SALE_MONEY_TAXDIFF_ZR_CHECK;
	}

	public void setN_SALE_MONEY_TAXDIFF_ZR_CHECK(BigDecimal n_SALE_MONEY_TAXDIFF_ZR_CHECK) {
		this.n_SALE_MONEY_TAXDIFF_ZR_CHECK = n_SALE_MONEY_TAXDIFF_ZR_CHECK;
	}

	public BigDecimal getN_BASE_ZR_CHECK() {
		return n_BASE_ZR_CHECK;
	}

	public void setN_BASE_ZR_CHECK(BigDecimal n_BASE_ZR_CHECK) {
		this.n_BASE_ZR_CHECK = n_BASE_ZR_CHECK;
	}

	public BigDecimal getN_TAX_ZR_CHECK() {
		return n_TAX_ZR_CHECK;
	}

	public void setN_TAX_ZR_CHECK(BigDecimal n_TAX_ZR_CHECK) {
		this.n_TAX_ZR_CHECK = n_TAX_ZR_CHECK;
	}

	public BigDecimal getN_SALE_MONEY_ZR_CHECK() {
		return n_SALE_MONEY_ZR_CHECK;
	}

	public void setN_SALE_MONEY_ZR_CHECK(BigDecimal n_SALE_MONEY_ZR_CHECK) {
		this.n_SALE_MONEY_ZR_CHECK = n_SALE_MONEY_ZR_CHECK;
	}

	public BigDecimal getN_OUTPUT_MONEY_ZR_CHECK() {
		return n_OUTPUT_MONEY_ZR_CHECK;
	}

	public void setN_OUTPUT_MONEY_ZR_CHECK(BigDecimal n_OUTPUT_MONEY_ZR_CHECK) {
		this.n_OUTPUT_MONEY_ZR_CHECK = n_OUTPUT_MONEY_ZR_CHECK;
	}

	public BigDecimal getN_TAX_FREE_DK_CHECK() {
		return n_TAX_FREE_DK_CHECK;
	}

	public void setN_TAX_FREE_DK_CHECK(BigDecimal n_TAX_FREE_DK_CHECK) {
		this.n_TAX_FREE_DK_CHECK = n_TAX_FREE_DK_CHECK;
	}

	public BigDecimal getN_SALE_MONEY_DK_CHECK() {
		return n_SALE_MONEY_DK_CHECK;
	}

	public void setN_SALE_MONEY_DK_CHECK(BigDecimal n_SALE_MONEY_DK_CHECK) {
		this.n_SALE_MONEY_DK_CHECK = n_SALE_MONEY_DK_CHECK;
	}

	public BigDecimal getN_OUTPUT_MONEY_DK_CHECK() {
		return n_OUTPUT_MONEY_DK_CHECK;
	}

	public void setN_OUTPUT_MONEY_DK_CHECK(BigDecimal n_OUTPUT_MONEY_DK_CHECK) {
		this.n_OUTPUT_MONEY_DK_CHECK = n_OUTPUT_MONEY_DK_CHECK;
	}

	public BigDecimal getN_TAX_DK_CHECK() {
		return n_TAX_DK_CHECK;
	}

	public void setN_TAX_DK_CHECK(BigDecimal n_TAX_DK_CHECK) {
		this.n_TAX_DK_CHECK = n_TAX_DK_CHECK;
	}

	public BigDecimal getN_BASE_FREE_ZR_CHECK() {
		return n_BASE_FREE_ZR_CHECK;
	}

	public void setN_BASE_FREE_ZR_CHECK(BigDecimal n_BASE_FREE_ZR_CHECK) {
		this.n_BASE_FREE_ZR_CHECK = n_BASE_FREE_ZR_CHECK;
	}

	public BigDecimal getN_INTEREST_FREE_DK_CHECK() {
		return n_INTEREST_FREE_DK_CHECK;
	}

	public void setN_INTEREST_FREE_DK_CHECK(BigDecimal n_INTEREST_FREE_DK_CHECK) {
		this.n_INTEREST_FREE_DK_CHECK = n_INTEREST_FREE_DK_CHECK;
	}

	public BigDecimal getN_FJ_JY_CHECK() {
		return n_FJ_JY_CHECK;
	}

	public void setN_FJ_JY_CHECK(BigDecimal n_FJ_JY_CHECK) {
		this.n_FJ_JY_CHECK = n_FJ_JY_CHECK;
	}

	public BigDecimal getN_FJ_DFJY_CHECK() {
		return n_FJ_DFJY_CHECK;
	}

	public void setN_FJ_DFJY_CHECK(BigDecimal n_FJ_DFJY_CHECK) {
		this.n_FJ_DFJY_CHECK = n_FJ_DFJY_CHECK;
	}

	public BigDecimal getN_FJ_CJF_CHECK() {
		return n_FJ_CJF_CHECK;
	}

	public void setN_FJ_CJF_CHECK(BigDecimal n_FJ_CJF_CHECK) {
		this.n_FJ_CJF_CHECK = n_FJ_CJF_CHECK;
	}

	public BigDecimal getN_FJ_TOTAL_CHECK() {
		return n_FJ_TOTAL_CHECK;
	}

	public void setN_FJ_TOTAL_CHECK(BigDecimal n_FJ_TOTAL_CHECK) {
		this.n_FJ_TOTAL_CHECK = n_FJ_TOTAL_CHECK;
	}

	public BigDecimal getN_TAX_CHECK() {
		return n_TAX_CHECK;
	}

	public void setN_TAX_CHECK(BigDecimal n_TAX_CHECK) {
		this.n_TAX_CHECK = n_TAX_CHECK;
	}

	public BigDecimal getN_TAX_TOTAL_CHECK() {
		return n_TAX_TOTAL_CHECK;
	}

	public void setN_TAX_TOTAL_CHECK(BigDecimal n_TAX_TOTAL_CHECK) {
		this.n_TAX_TOTAL_CHECK = n_TAX_TOTAL_CHECK;
	}

	public BigDecimal getN_DEDU_MONEY_NEXT_TOTAL() {
		return n_DEDU_MONEY_NEXT_TOTAL;
	}

	public void setN_DEDU_MONEY_NEXT_TOTAL(BigDecimal n_DEDU_MONEY_NEXT_TOTAL) {
		this.n_DEDU_MONEY_NEXT_TOTAL = n_DEDU_MONEY_NEXT_TOTAL;
	}

	public String getEndUseDate() {
		return endUseDate;
	}

	public void setEndUseDate(String endUseDate) {
		this.endUseDate = endUseDate;
	}

	public String getStartUseDate() {
		return startUseDate;
	}

	public void setStartUseDate(String startUseDate) {
		this.startUseDate = startUseDate;
	}

	/**
	 * 复制台账数据（浅复制）
	 */
	@Override
	public VatTaxesMagageHA clone() {
		// Every field declared here is a String or BigDecimal, and neither can change, so the copy
		// and the original can be changed independently through setters.
		try {
			// The covariant return type lets callers use the copy without a cast.
			return (VatTaxesMagageHA) super.clone();
		} catch (CloneNotSupportedException e) {
			// If no class in the hierarchy implements Cloneable, Object.clone throws
			// CloneNotSupportedException; it is rethrown unchecked, so the override needs no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}
}
