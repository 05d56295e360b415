package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 组合分级 (T_P_AA_PORT_CLS).
 */
public interface IClsPortDataService extends IKeyConvertDataService {

	/**
	 * The audited share class with code portClsCode (a dataservice.comm.pojo.PortCls); null if none.
	 */
	BasePojo getPojoByCode(String portClsCode);

	/**
	 * The audited share class by key "portCode/tportClsCode"; null if none.
	 */
	BasePojo getDataByCode(String portAndClsCode);
}
