package dayfsupport.service.collect;

import com.brabelor.framework.api.busoperservice.IBaseOper;

/**
 * 数据采集控制.
 */
public interface ICollControlService extends IBaseOper {
}
