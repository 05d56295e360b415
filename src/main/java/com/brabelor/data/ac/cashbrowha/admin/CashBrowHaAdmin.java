/*
 * Extends the framework BaseAdmin for the cash records, and keeps the tag name "menuId" in a
 * protected field that subclasses can read.
 */
package com.brabelor.data.ac.cashbrowha.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.List;

public class CashBrowHaAdmin extends BaseAdmin {

	protected String _menuIdTag = "menuId";
	
    public CashBrowHaAdmin(DbPool dbPool,SQLBuilder sqlBuilder) {
    }
    
	public void setCustomHeader(List<HeadKey> headKeyList) {
	}
    
}
