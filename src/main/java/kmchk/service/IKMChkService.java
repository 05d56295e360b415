package kmchk.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 科目检查设置.
 */
public interface IKMChkService extends IServiceBus {
}
