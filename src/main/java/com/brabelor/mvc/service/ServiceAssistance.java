package com.brabelor.mvc.service;

import java.util.ArrayList;
import java.util.List;

import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

/**
 * Helpers of the services around the list heads of the menus.
 */
public class ServiceAssistance {

	private ServiceAssistance() {
	}

	/**
	 * The list head (columns) of menu menuId in the context keyed by key; empty when the menu has none.
	 */
	public static List<HeadKey> getListHead(String menuId, Class<?> key) {
		// The context is selected by the key class.
		ListHeadDtl dtl = YssContextFactory.getInstance().getAppContext(key).getListHeadMap(menuId);
		if (dtl == null) {
			// A new empty list is returned for a menu with no head.
			return new ArrayList<HeadKey>();
		}
		// The head's own list is returned, not a copy.
		return dtl.getHeadKeyList();
	}
}
