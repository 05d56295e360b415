package kmchkaffirm.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 科目检查确认.
 */
public interface IKmChkAffirmService extends IServiceBus {
}
