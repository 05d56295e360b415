/*
 * A BasePojo bean with six String properties, all codes, a name, a type or a description. Each
 * defaults to "" and is exposed through getters and setters that store values unchanged.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易渠道 (trade channel / seat)
 */
public class TdChan extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DESC = "";
	private String c_DV_CHAN_TYPE = "";
	private String c_MKT_CODE = "";
	private String c_ORG_CODE = "";
	/**
	 * No accessor requires c_TD_CHAN_CODE to be non-empty or unique, and an unset object reports
	 * "" here.
	 */
	private String c_TD_CHAN_CODE = "";
	private String c_TD_CHAN_NAME = "";

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_CHAN_TYPE() {
		return c_DV_CHAN_TYPE;
	}

	/**
	 * Stores the value as text without checking it against any set of allowed values.
	 */
	public void setC_DV_CHAN_TYPE(String c_DV_CHAN_TYPE) {
		this.c_DV_CHAN_TYPE = c_DV_CHAN_TYPE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_TD_CHAN_NAME() {
		return c_TD_CHAN_NAME;
	}

	public void setC_TD_CHAN_NAME(String c_TD_CHAN_NAME) {
		this.c_TD_CHAN_NAME = c_TD_CHAN_NAME;
	}
}
