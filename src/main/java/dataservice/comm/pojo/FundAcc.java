package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 资金账户 (fund account, table T_P_BI_FUND_ACC)
 */
public class FundAcc extends BasePojo {

	/**
	 * Declares no fields of its own. Any data it carries comes from the base class.
	 */
	private static final long serialVersionUID = 1L;
}
