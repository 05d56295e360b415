package com.brabelor.mvc.pojo.sysinit;

import java.io.Serializable;

/**
 * One column of a list head: the data key it shows, its title, and the data service that turns
 * its codes into names (serviceId, empty when the column needs none).
 */
public class HeadKey implements Serializable {

	/**
	 * Every field starts as an empty string, so getters return null only after a setter was given
	 * null.
	 */
	private static final long serialVersionUID = 1L;

	/** 列数据键 */
	private String key = "";

	/** 列标题 */
	private String text = "";

	/** 对齐方式 */
	private String align = "";

	/** 显示格式 */
	private String format = "";

	/** 翻译数据服务 */
	private String serviceId = "";

	/**
	 * An empty serviceId means the column's codes are shown untranslated.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
