/*
 * Holds one market vocabulary entry with its market type, code, name and description, and converts
 * it to and from a string array, tab-separated text and a JDBC result row. The array, text and row
 * forms each use a different field order or column names, and none of them carries the
 * description.
 */
package com.brabelor.dict.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * Title:词汇表
 * </p>
 */
public class MarketVoc extends BasePojo {
	private static final long	serialVersionUID	= 8513103796400103894L;
	/**
	 * Fields start as empty strings, so an entry that was never parsed builds a row of empty
	 * tab-separated values.
	 */
	private String				C_DV_MKT_TYPE		= "";
	private String				C_MKTVOC_CODE		= "";
	private String 				C_MKTVOC_NAME		= "";
	private String				C_DESC				= "";

	
	public String getC_DESC() {
		return C_DESC;
	}

	public void setC_DESC(String c_DESC) {
		C_DESC = c_DESC;
	}

	public String getC_DV_MKT_TYPE() {
		return C_DV_MKT_TYPE;
	}

	public void setC_DV_MKT_TYPE(String cDVMKTTYPE) {
		C_DV_MKT_TYPE = cDVMKTTYPE;
	}

	public String getC_MKTVOC_CODE() {
		return C_MKTVOC_CODE;
	}

	public void setC_MKTVOC_CODE(String cMKTCODE) {
		C_MKTVOC_CODE = cMKTCODE;
	}

	public String getC_MKTVOC_NAME() {
		return C_MKTVOC_NAME;
	}

	public void setC_MKTVOC_NAME(String cMKTNAME) {
		C_MKTVOC_NAME = cMKTNAME;
	}

	/**
	 * Reads type, code, name from positions 0, 1, 2; a short array raises an index error, which is
	 * wrapped in YssException.
	 */
	public void parseRowStr(String[] reqAry) throws YssException {
		try {
			this.setC_DV_MKT_TYPE(reqAry[0]);
			this.setC_MKTVOC_CODE(reqAry[1]);
			this.setC_MKTVOC_NAME(reqAry[2]);
		} catch (Exception e) {
			throw new YssException("解析词汇数据出错",e);
		}
	}

	/**
	 * Writes code, name, type in that order, each followed by a tab, so "A", "Alpha", "X" gives
	 * "A\tAlpha\tX\t".
	 */
	public String buildRowStr() {
		StringBuffer buf = new StringBuffer();
		buf.append(this.C_MKTVOC_CODE).append('\t');
		buf.append(this.C_MKTVOC_NAME).append('\t');
		buf.append(this.C_DV_MKT_TYPE).append('\t');
		return buf.toString();
	}

	public String buildAttrToStr()
	{
		return buildRowStr();
	}
	
	/**
	 * Reverses buildRowStr; split drops trailing empty strings, so the final tab adds no fourth
	 * element.
	 */
	public void parseStrToAttr(String reqStr) throws YssException
	{
		String[] reqAry = reqStr.split("\t");
		this.setC_MKTVOC_CODE(reqAry[0]);
		this.setC_MKTVOC_NAME(reqAry[1]);
		this.setC_DV_MKT_TYPE(reqAry[2]);
	}
	
	/**
	 * Reads the code and name from columns named C_MKT_CODE and C_MKT_NAME, and a SQL NULL
	 * replaces the empty default with null.
	 */
	public void parseRsToAttr(ResultSet rs) throws SQLException {
		C_MKTVOC_CODE = rs.getString("C_MKT_CODE");
		C_MKTVOC_NAME = rs.getString("C_MKT_NAME");
		C_DV_MKT_TYPE = rs.getString("C_DV_MKT_TYPE");
	}
	
}
