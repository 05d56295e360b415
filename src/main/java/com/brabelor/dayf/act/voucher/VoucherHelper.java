package com.brabelor.dayf.act.voucher;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.act.voucher.pojo.VoucherPojo;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;

/**
 * 凭证生成工具：由核算参数实体生成凭证分录，汇总分录金额，并把一张凭证的分录
 * 按核算科目保存到核算临时表（经ActSave按科目映射设置映射科目）。
 */
public class VoucherHelper {

	/**
	 * 生成凭证分录
	 * 
	 * @param accEntity 核算参数实体
	 * @param accountItem 核算科目代码
	 * @param amount 数量
	 * @param originMoney 原币金额
	 * @param portMoney 本位币金额
	 * @param way 借贷方向
	 * @param summary 摘要
	 * @return 分录
	 */
	public static RecordPojo createRecord(AccountingEntity accEntity, String accountItem, double amount,
			double originMoney, double portMoney, int way, String summary) {
		RecordPojo record = new RecordPojo();
		record.setAccEntity(accEntity);
		record.setActItem(accountItem);
		record.setAmount(amount);
		record.setOrigMoney(originMoney);
		record.setPortMoney(portMoney);
		record.setWay(way);
		record.setSummary(summary);
		return record;
	}

	/**
	 * 生成凭证分录
	 * 
	 * @param accEntity 核算参数实体
	 * @param accountItem 核算科目代码
	 * @param amount 数量
	 * @param originMoney 原币金额
	 * @param portMoney 本位币金额
	 * @param way 借贷方向
	 * @param summary 摘要
	 * @return 分录
	 */
	public static RecordPojo createRecord(AccountingEntity accEntity, String accountItem, BigDecimal amount,
			double originMoney, double portMoney, int way, String summary) {
		// A null amount becomes 0.
		return createRecord(accEntity, accountItem, amount == null ? 0 : amount.doubleValue(), originMoney, portMoney,
				way, summary);
	}

	/**
	 * 生成摘要：日期加上各段文字（以下划线连接，空段略去）
	 * 
	 * @param date 日期
	 * @param parts 摘要各段
	 * @return 摘要
	 */
	public static String buildSummary(Date date, String... parts) {
		StringBuilder buff = new StringBuilder();
		if (date != null) {
			buff.append(YssFun.formatDate(date));
		}
		boolean first = true;
		if (parts != null) {
			for (String part : parts) {
				if (part == null || part.trim().length() == 0) {
					continue;
				}
				// The first part is joined with a space and later parts with an underscore. For
				// example, buildSummary(null, "买入", " ", "股票") gives " 买入_股票", including the
				// leading space when there is no date.
				buff.append(first ? " " : "_").append(part.trim());
				first = false;
			}
		}
		return buff.toString();
	}

	/**
	 * 分录本位币金额按方向汇总（借正贷负）
	 * 
	 * @param records 分录
	 * @return 汇总金额
	 */
	public static double addUpPM(List<RecordPojo> records) {
		double sum = 0;
		if (records == null) {
			return sum;
		}
		for (RecordPojo record : records) {
			if (record != null) {
				// The amount is multiplied by way before adding. For example, 100 with way 1 plus
				// 30 with way -1 gives 70.
				sum = YssD.add(sum, YssD.mul(record.getPortMoney(), record.getWay()));
			}
		}
		return sum;
	}

	/**
	 * 分录原币金额按方向汇总（借正贷负）
	 * 
	 * @param records 分录
	 * @return 汇总金额
	 */
	public static double addUpOM(List<RecordPojo> records) {
		double sum = 0;
		if (records == null) {
			return sum;
		}
		for (RecordPojo record : records) {
			if (record != null) {
				sum = YssD.add(sum, YssD.mul(record.getOrigMoney(), record.getWay()));
			}
		}
		return sum;
	}

	/**
	 * 保存凭证
	 * 
	 * @param conn 数据库连接
	 * @param voucher 凭证
	 * @param actLevel 核算方案级别信息
	 * @param listKmConfig 科目映射设置
	 * @throws Exception
	 */
	public static void insertVoucher(Connection conn, VoucherPojo voucher,
			HashMap<String, HashMap<String, Integer>> actLevel, List<ActKmConfig> listKmConfig) throws Exception {
		if (voucher == null) {
			return;
		}
		createAndInsertVoucher(conn, voucher.getPort(), voucher.getAccDate(), voucher.getVoucherNum(),
				voucher.getVoucherSrc(), voucher.getActType(), voucher.getRecords(), actLevel, listKmConfig);
	}

	/**
	 * 以给定凭证号生成一张凭证并保存：各分录依次编分录号，按核算科目保存到核算临时表
	 * 
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param vchNum 凭证号
	 * @param busiCode 业务代码（交易方式）
	 * @param accType 核算类型
	 * @param records 分录（空分录略去）
	 * @param actLevel 核算方案级别信息
	 * @param listKmConfig 科目映射设置
	 * @throws Exception
	 */
	public static void createAndInsertVoucher(Connection conn, String port, Date accDate, int vchNum,
			String busiCode, String accType, List<RecordPojo> records,
			HashMap<String, HashMap<String, Integer>> actLevel, List<ActKmConfig> listKmConfig) throws Exception {
		if (records == null || records.isEmpty()) {
			return;
		}
		// 同一科目的分录一起保存，科目顺序与分录顺序一致
		Map<String, List<AccountingEntity>> itemEntities = new LinkedHashMap<String, List<AccountingEntity>>();
		int order = 0;
		for (RecordPojo record : records) {
			// Records without an entity are skipped and do not use up an order number.
			if (record == null || record.getAccEntity() == null) {
				continue;
			}
			order++;
			// Port, date and the other fields are set on the result of clone(), not on the
			// record's own entity.
			AccountingEntity entity = (AccountingEntity) record.getAccEntity().clone();
			entity.setPortCode(port);
			entity.setAccDate(accDate);
			entity.setTradeMode(busiCode);
			entity.setAccType(accType);
			entity.setVoucherNum(vchNum);
			if (record.getSummary() != null) {
				entity.setDesc(record.getSummary());
			}
			SingleActResultBean result = new SingleActResultBean(record.getActItem(), record.getWay(),
					record.getOrigMoney(), record.getPortMoney(), new BigDecimal(String.valueOf(record.getAmount())));
			// Order counts across the whole voucher, not per item. For example, records for items
			// A, B, A get orders 1, 2, 3, and item A saves orders 1 and 3.
			result.setOrder(order);
			entity.setActResult(result);

			List<AccountingEntity> entities = itemEntities.get(record.getActItem());
			if (entities == null) {
				entities = new ArrayList<AccountingEntity>();
				itemEntities.put(record.getActItem(), entities);
			}
			entities.add(entity);
		}
		for (Map.Entry<String, List<AccountingEntity>> entry : itemEntities.entrySet()) {
			// ActSave.saveActData is called once per item, in first-seen order. A null actLevel is
			// passed as an empty map.
			ActSave.saveActData(conn, entry.getValue(), entry.getKey(), accDate,
					actLevel == null ? new HashMap<String, HashMap<String, Integer>>() : actLevel, listKmConfig);
		}
	}
}
