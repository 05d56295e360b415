/*
 * Holds one record of the ratio table: a port code, a start and end date, a start and end standard
 * date, and the list of ZdjsbfjSub child records, exposed through plain getters and setters.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.pojo;

import com.brabelor.data.ai.reportManage.zdjsbfjbSub.pojo.ZdjsbfjSub;
import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;
import java.util.List;

/**
 * 过渡期专用占第三方法的比例表
 *
 */
public class Zdjsbfj extends BasePojo{
	
	/**
	 * Defaults to a one-space string rather than null, so an unset port code still reads as a
	 * non-null value.
	 */
	private String c_PORT_CODE = " ";
	
	private Date d_START_DATE = null;
	
	private Date d_END_DATE = null;
	
	private Date d_START_STANDARD = null;
	
	private Date d_END_STANDARD = null;
	
	/**
	 * Stays null until set; the setter keeps the caller's list itself, so later changes to that
	 * list show through the getter.
	 */
	private List<ZdjsbfjSub> zdjsbfjSubList = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public Date getD_START_DATE() {
		return d_START_DATE;
	}

	public void setD_START_DATE(Date d_START_DATE) {
		this.d_START_DATE = d_START_DATE;
	}

	public Date getD_END_DATE() {
		return d_END_DATE;
	}

	public void setD_END_DATE(Date d_END_DATE) {
		this.d_END_DATE = d_END_DATE;
	}

	public Date getD_START_STANDARD() {
		return d_START_STANDARD;
	}

	public void setD_START_STANDARD(Date d_START_STANDARD) {
		this.d_START_STANDARD = d_START_STANDARD;
	}

	public Date getD_END_STANDARD() {
		return d_END_STANDARD;
	}

	public void setD_END_STANDARD(Date d_END_STANDARD) {
		this.d_END_STANDARD = d_END_STANDARD;
	}

	public List<ZdjsbfjSub> getZdjsbfjSubList() {
		return zdjsbfjSubList;
	}

	public void setZdjsbfjSubList(List<ZdjsbfjSub> zdjsbfjSubList) {
		this.zdjsbfjSubList = zdjsbfjSubList;
	}


}
