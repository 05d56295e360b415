/*
 * Adds to IBaseOper a lookup of a VerifyItem by its item code.
 */
package dayfsupport.service.verify;

import com.brabelor.framework.api.busoperservice.IBaseOper;

import dataservice.comm.pojo.VerifyItem;

/**
 * 核对控制.
 */
public interface IVerifyControlService extends IBaseOper {

	VerifyItem getVerifyItemInfo(String itemCode);
}
