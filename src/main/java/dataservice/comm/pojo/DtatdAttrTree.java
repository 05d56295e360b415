package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易属性树节点 (trade attribute tree node)
 */
public class DtatdAttrTree extends BasePojo {

	private static final long serialVersionUID = 1L;
}
