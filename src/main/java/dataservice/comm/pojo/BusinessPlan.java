/*
 * Holds one business-plan row: five string codes and texts that default to empty, an optional
 * start and end use date, and a list of DvaItem entries. The two dates and the item list stay null
 * until set.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;
import java.util.List;

/**
 * 业务方案 (business plan; one row per plan item)
 */
public class BusinessPlan extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DESC = "";
	private String c_ITEM_CODE = "";
	private String c_PLAN_CODE = "";
	private String c_PLAN_NAME = "";
	private String c_PLAN_TYPE = "";
	/**
	 * Nothing orders endUseDate against startUseDate, and a plan may carry either date, both or
	 * neither.
	 */
	private Date endUseDate;
	/**
	 * The list reference is stored and returned as is, so changes made through the getter alter
	 * this plan's items.
	 */
	private List<DvaItem> itemList;
	private Date startUseDate;

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_ITEM_CODE() {
		return c_ITEM_CODE;
	}

	public void setC_ITEM_CODE(String c_ITEM_CODE) {
		this.c_ITEM_CODE = c_ITEM_CODE;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAN_NAME() {
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME) {
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	public String getC_PLAN_TYPE() {
		return c_PLAN_TYPE;
	}

	public void setC_PLAN_TYPE(String c_PLAN_TYPE) {
		this.c_PLAN_TYPE = c_PLAN_TYPE;
	}

	public Date getEndUseDate() {
		return endUseDate;
	}

	public void setEndUseDate(Date endUseDate) {
		this.endUseDate = endUseDate;
	}

	public List<DvaItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<DvaItem> itemList) {
		this.itemList = itemList;
	}

	public Date getStartUseDate() {
		return startUseDate;
	}

	public void setStartUseDate(Date startUseDate) {
		this.startUseDate = startUseDate;
	}
}
