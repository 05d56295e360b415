/*
 * Implements the share-relation lookup by handing it to a ShareRelaDao. The constructor builds
 * that DAO once per service instance, on the "dbservice001" pool with a new ShareRelaSqlBuilder.
 * It also puts the same object in the inherited dao field, so inherited ServiceBus operations and
 * this lookup share one DAO.
 */
package com.brabelor.para.aa.sharerela.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;
import com.brabelor.para.aa.sharerela.dao.ShareRelaDao;
import com.brabelor.para.aa.sharerela.dao.ShareRelaSqlBuilder;
import com.brabelor.para.aa.sharerela.pojo.ShareRela;
import com.brabelor.para.aa.sharerela.service.IShareRelaService;

import java.util.List;

public class ShareRelaService extends ServiceBus<IShareRelaService> implements IShareRelaService{
    
	private ShareRelaDao shareRelaDao = null;
	
	public ShareRelaService() throws Exception {
		this.shareRelaDao = new ShareRelaDao(DbPoolFactory.getInstance()
				.getPool("dbservice001"), new ShareRelaSqlBuilder());
		this.dao = this.shareRelaDao;
	}

	@Override
	public List<ShareRela> getShareRelaByPortAndDate(ShareConversion shareConversionPojo, String accFromDate) {
		List<ShareRela> shareRela = null;
		try {
			shareRela = shareRelaDao.getShareRelaByGZB(shareConversionPojo, accFromDate);
		}catch (Exception e) {
			// The method declares no checked exceptions, so any DAO failure leaves as an unchecked
			// ServiceException that wraps the cause.
			throw new ServiceException(e);
		}
		return shareRela;
	}

}
