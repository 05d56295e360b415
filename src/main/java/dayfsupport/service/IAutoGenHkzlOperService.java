package dayfsupport.service;

import java.util.HashMap;

/**
 * 自动生成划款指令.
 */
public interface IAutoGenHkzlOperService {

	String doBusOper(HashMap<String, Object> hmData);
}
