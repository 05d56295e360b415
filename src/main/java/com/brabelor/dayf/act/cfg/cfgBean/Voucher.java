/*
 * Maps a voucher element. It holds optional filterData, entityAcquire and summary children, then
 * any number of record children, written in that order, plus groupValue and increaseDegree
 * attributes. The nested FilterData class has no root annotation, so it is bound only as the
 * filterData child here.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 凭证节点：过滤、实体获取、摘要与分录
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterData", "entityAcquire", "summary", "record" })
@XmlRootElement(name = "voucher")
public class Voucher {

	@XmlElement
	protected FilterData filterData;

	@XmlElement
	protected EntityAcquire entityAcquire;

	@XmlElement
	protected Summary summary;

	// This field is unannotated but still bound as repeated record elements under field access;
	// read it through getRecord().
	protected List<Record> record;

	@XmlAttribute
	protected String groupValue;

	// A boxed Integer, so an omitted attribute stays null rather than becoming 0, unlike the int
	// attributes of Way.
	@XmlAttribute
	protected Integer increaseDegree;

	public FilterData getFilterData() {
		return filterData;
	}

	public void setFilterData(FilterData value) {
		this.filterData = value;
	}

	public EntityAcquire getEntityAcquire() {
		return entityAcquire;
	}

	public void setEntityAcquire(EntityAcquire value) {
		this.entityAcquire = value;
	}

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary value) {
		this.summary = value;
	}

	// Lazily creates the list and returns the same live instance on every call, never null.
	// Records are appended to it, since there is no setter.
	public List<Record> getRecord() {
		if (record == null) {
			record = new ArrayList<Record>();
		}
		return this.record;
	}

	public String getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(String value) {
		this.groupValue = value;
	}

	public Integer getIncreaseDegree() {
		return increaseDegree;
	}

	public void setIncreaseDegree(Integer value) {
		this.increaseDegree = value;
	}

	/**
	 * 凭证过滤：过滤类型与过滤键
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class FilterData {

		/**
		 * filterType is converted to FilterTypes, while filterKey is kept as raw text. Both are
		 * null when their attributes are absent.
		 */
		@XmlAttribute
		protected FilterTypes filterType;

		@XmlAttribute
		protected String filterKey;

		public FilterTypes getFilterType() {
			return filterType;
		}

		public void setFilterType(FilterTypes value) {
			this.filterType = value;
		}

		public String getFilterKey() {
			return filterKey;
		}

		public void setFilterKey(String value) {
			this.filterKey = value;
		}
	}
}
