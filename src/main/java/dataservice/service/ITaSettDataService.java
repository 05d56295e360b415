package dataservice.service;

/**
 * TA 结算账户: the account the TA business of a portfolio settles through.
 */
public interface ITaSettDataService {

	/**
	 * The settlement account of the portfolio for business dtCode (e.g. TAXS_SH) in currency dcCode;
	 * null when none is set.
	 */
	String getSettCa(String portCode, String dtCode, String dcCode, String hdayCode, String settDate);
}
