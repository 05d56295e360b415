package dataservice.service;

/**
 * TA 结算账户设置.
 */
public interface ITaSettDataService {

	String getSettCa(String portCode, String busiType, String dcCode, String hdayCode, String settDate);
}
