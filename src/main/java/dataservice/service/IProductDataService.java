/*
 * Declares two product changes that each take a Product and return a string, one also taking an
 * operation type, plus the inherited key conversion.
 */
package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

import dataservice.comm.pojo.Product;

/**
 * Implemented by com.brabelor.pdmgr.pd.product.service.impl.ProductDataService.
 */
public interface IProductDataService extends IKeyConvertDataService {

	String cxqsqrChange(Product pojo);

	String qsqrChange(Product pojo, String operType);
}
