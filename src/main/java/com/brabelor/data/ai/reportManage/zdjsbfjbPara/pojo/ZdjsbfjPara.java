/*
 * Holds one parameter row: two dates, four string fields and a list of child rows. The service's
 * insert writes this row first, then stamps each child with the id the row got and writes the
 * children on the same connection.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo;

import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;
import java.util.List;

public class ZdjsbfjPara extends BasePojo {

	private static final long serialVersionUID = 748451652704061346L;

	/**
	 * Both dates start null, and this class enforces no order between start and end.
	 */
	private Date d_START_STANDARD = null;

	private Date d_END_STANDARD = null;
	
	private String c_STATS_MOD = null;
	
	private String c_HDAY_CODE = null;
	
	private String c_JZZDJSBFJQS_MOD = null;
	/**
	 * A null list is skipped by the service's insert. For each child in the list, that insert
	 * overwrites C_IDEN_RELA with this row's new id.
	 */
	private List<ZdjsbfjParaSub> zdjsbfjParaRela = null;
	
	private String c_YSZDJSBFJQS_MOD = null;
	
	public String getC_YSZDJSBFJQS_MOD() {
		return c_YSZDJSBFJQS_MOD;
	}

	public void setC_YSZDJSBFJQS_MOD(String c_YSZDJSBFJQS_MOD) {
		this.c_YSZDJSBFJQS_MOD = c_YSZDJSBFJQS_MOD;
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

	public String getC_STATS_MOD() {
		return c_STATS_MOD;
	}

	public void setC_STATS_MOD(String c_STATS_MOD) {
		this.c_STATS_MOD = c_STATS_MOD;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}


	public List<ZdjsbfjParaSub> getZdjsbfjParaRela() {
		return zdjsbfjParaRela;
	}

	public void setZdjsbfjParaRela(List<ZdjsbfjParaSub> zdjsbfjParaRela) {
		this.zdjsbfjParaRela = zdjsbfjParaRela;
	}

	public String getC_JZZDJSBFJQS_MOD() {
		return c_JZZDJSBFJQS_MOD;
	}

	public void setC_JZZDJSBFJQS_MOD(String c_JZZDJSBFJQS_MOD) {
		this.c_JZZDJSBFJQS_MOD = c_JZZDJSBFJQS_MOD;
	}
}
