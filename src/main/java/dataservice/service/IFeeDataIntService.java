/*
 * Declares the fee calculation of an interface trade. Both overloads return nothing, so any result
 * must come back through the arguments, such as feeList.
 */
package dataservice.service;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.TdFee;

import java.util.Date;
import java.util.List;

/**
 * 交易费用: the fees of an interface trade.
 */
public interface IFeeDataIntService {

	/**
	 * Takes faceMoney apart from tradeMoney, for trades charged by face value.
	 */
	void getFeeList(TdFee fee, List<IvtTradeFee> feeList, ApiTrade apiTrade, Date date, double tradeMoney,
			double amount, double faceMoney, String ywCode);

	/** 不按面值计费的交易 */
	void getFeeList(TdFee fee, List<IvtTradeFee> feeList, ApiTrade apiTrade, Date date, double tradeMoney,
			double amount, String ywCode);
}
