package dayfsupport.service.verify;

import dataservice.comm.pojo.VerifyItem;

import java.util.HashMap;

/**
 * 核对控制.
 */
public interface IVerifyControlService {

	VerifyItem getVerifyItemInfo(String itemCode);

	String doBusOper(HashMap<String, Object> hmData);
}
