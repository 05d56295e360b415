package dayfsupport.service;

import com.brabelor.framework.api.busoperservice.IBaseOper;

/**
 * 自动生成划款指令.
 */
public interface IAutoGenHkzlOperService extends IBaseOper {
}
