package dayfsupport.service.collect;

import java.util.HashMap;

/**
 * 数据采集控制.
 */
public interface ICollControlService {

	String doBusOper(HashMap<String, Object> hmData);
}
