/*
 * Adds nothing to VchService; constructing it runs VchService's constructor, which builds the DAO.
 */
package com.brabelor.fina.vc.vch.service.impl;

import com.brabelor.fina.vc.vch.service.IBaseValService;

public class BaseValService extends VchService implements IBaseValService {

	public BaseValService() throws Exception {

	}

}
