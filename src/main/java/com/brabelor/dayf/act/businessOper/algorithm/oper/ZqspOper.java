/*
 * Works out the money values for securities distribution postings. The calcAjjCb, calcBjjCb,
 * calcAGybd and calcBGybd methods split a holding's cost, or its valuation gain, over the
 * distributed shares in proportion to quantity. Other methods price shares at the prior close or
 * at market value, fetch accrued bond interest and sell cost, check PD mappings, and overwrite the
 * tag fields of trade entities in place. The split methods build statistic conditions from the
 * second or third leg with buildStatsCond, run one batched AdmStockStats query per account item,
 * and then look up each entity's result. All methods share port, accDate, actParams and the
 * database connection held by the base class.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeConverter;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.MultipleFeeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ThreeSecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 证券送配相关业务处理类
 */
public class ZqspOper extends AbAlgorithmOper {

	/**
	 * Port and accDate are stored by the base class; yslx, yslxzs, zjjcb and querySecMarket read
	 * them instead of dates on the entities.
	 */
	public ZqspOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 证券送配调整持仓成本统计
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> calcAjjCb(List<MultipleFeeEntity> entityPojos)
			throws Exception {
		// 入参的List首先转换成三字段的
		MultipleFeeEntity multiple = entityPojos.get(0);
		// 如果传入的是二字段，那么这是一个四腿交易
		if (multiple instanceof CoupleSecTradeEntity) {
			// Only the first element's type is checked. The caller must pass a non-empty list in
			// which every element is a ThreeSecTradeEntity, otherwise get(0) or the cast in the
			// loop throws.
			return null;
		}
		// 入参List转化成三字段
		List<ThreeSecTradeEntity> pojos = new ArrayList<ThreeSecTradeEntity>();
		for (MultipleFeeEntity entity : entityPojos) {
			ThreeSecTradeEntity temp = (ThreeSecTradeEntity) entity;
			pojos.add(temp);
		}
		// 找到交易日期
		Date statsDate = pojos.get(0).getAccDate();
		// step1:调用方法统计成本，成本统计结果是一个汇总的结果（统计时期成本）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_CB.name(), true);
		// One batched query for every entity is run on the first entity's accounting date, so all
		// entities are assumed to share that date.
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
				.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
						amountStatsCond.values()), actParams.actLevel);
		// step2:根据得到的result将数字份额做match,返回最终结果
		List<Object> result = null;
		// Example: the holding has amount 10000 and cost 52000.00, and the second-leg quantity is
		// -2000, so abs gives 2000. Then 2000/10000 = 0.2 at scale 30, times 52000 = 10400.00,
		// rounded to 2 places. Entities without statistics are skipped, so the list can be shorter
		// than the input.
		for (ThreeSecTradeEntity three : pojos) {
			// 找到成本的result
			if (amountStatsResult==null) {
				// If the query returns no map, every entity is skipped and the method returns
				// null.
				continue;
			}
			SecStatsCondition secStats = amountStatsCond.get(three);
			ArithResult arithResult = amountStatsResult.get(secStats);
			// 没有成本的result则跳过
			if (arithResult == null) {
				continue;
			}
			// 取成本的数字份额
			BigDecimal amount=arithResult.getAmount();
			// 取原币金额
			BigDecimal origMoney = BigDecimal.valueOf(arithResult
					.getOrigMoney());
			//step3:找到送股的数字份额
			BigDecimal jysl = BigDecimal.valueOf(Math.abs(three.getSecondJysl()));
			//送股的成本 = 送股数字份额/总份额*原币成本总额
			double ajjCb = YssD.round(YssD.mulD(
					YssD.divD(jysl, amount, 30), origMoney), 2);
			// The list is created only when the first value is found, so the method returns null
			// rather than an empty list when nothing matches.
			if (result == null) {
				result = new ArrayList<Object>();
			}
			//数字份额和成本一一对应add进入list最终返回到此处的结果就是：这批数字份额对应的总成本
			result.add(ajjCb);
		}
		return result;
	}

	/**
	 * 证券送配调整持仓成本统计
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> calcBjjCb(List<MultipleFeeEntity> entityPojos)
			throws Exception {
		// 入参的List首先转换成三字段的
		MultipleFeeEntity multiple = entityPojos.get(0);
		// 如果传入的是二字段，那么这是一个四腿交易
		if (multiple instanceof CoupleSecTradeEntity) {
			return null;
		}
		// 入参List转化成三字段
		List<ThreeSecTradeEntity> pojos = new ArrayList<ThreeSecTradeEntity>();
		for (MultipleFeeEntity entity : entityPojos) {
			ThreeSecTradeEntity temp = (ThreeSecTradeEntity) entity;
			pojos.add(temp);
		}
		// 找到交易日期
		Date statsDate = pojos.get(0).getAccDate();
		// step1:调用方法统计成本，成本统计结果是一个汇总的结果（统计时期成本）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_CB.name(), false);
		// Same flow as calcAjjCb, but the conditions (flag false) and the distributed quantity
		// (getThirdJysl) come from the third leg.
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
		.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
				amountStatsCond.values()), actParams.actLevel);
		// step3:根据得到的result将数字份额做match,返回最终结果
		List<Object> result = null;
		for (ThreeSecTradeEntity three : pojos) {
			// 找到成本的result
			SecStatsCondition secStats = amountStatsCond.get(three);
			if (amountStatsResult==null) {
				continue;
			}
			ArithResult arithResult = amountStatsResult.get(secStats);
			// 没有成本的result则跳过
			if (arithResult == null) {
				continue;
			}
			// 取成本的数字份额
			BigDecimal amount=arithResult.getAmount();
			// 取原币金额
			BigDecimal origMoney = BigDecimal.valueOf(arithResult
					.getOrigMoney());
			//step4:找到送股的数字份额
			BigDecimal jysl = BigDecimal.valueOf(Math.abs(three.getThirdJysl()));
			//送股的成本 = 送股数字份额/总份额*原币成本总额
			double ajjCb = YssD.round(YssD.mulD(
					YssD.divD(jysl, amount, 30), origMoney), 2);
			if (result == null) {
				result = new ArrayList<Object>();
			}
			//数字份额和成本一一对应add进入list最终返回到此处的结果就是：这批数字份额对应的总成本
			result.add(ajjCb);
		}
		return result;
	}

	/**
	 * 解析入参，按入参组织成统计用的数据结构
	 * 
	 * @param entityPojos
	 *            入参
	 * @param accountItem
	 *            科目类型
	 * @param isAjj
	 *            是否按A腿（二字段）统计
	 * @return
	 */
	private HashMap<ThreeSecTradeEntity, SecStatsCondition> buildStatsCond(List<ThreeSecTradeEntity> entityPojos, String accountItem,
			boolean isAjj) {
		// Returns null for a null or empty list or a null account item. The calc methods always
		// pass a non-empty list and a constant item, so they always get a map back.
		HashMap<ThreeSecTradeEntity, SecStatsCondition> result = null;
		if (entityPojos == null || entityPojos.size() == 0
				|| accountItem == null) {
			return result;
		}
		result = new HashMap<ThreeSecTradeEntity, SecStatsCondition>();
		SecStatsCondition statsCond = null;
		for (ThreeSecTradeEntity pojo : entityPojos) {
			statsCond = new SecStatsCondition();
			// Every null leg field becomes a single space, so no condition field is ever null. The
			// market field is not copied into the condition.
			if (isAjj) {// 如果是A腿的头寸标记
				// 证券代码
				statsCond.setSecCode(pojo.getSecondSecCode() == null ? " "
						: pojo.getSecondSecCode());
				// 科目类型
				statsCond.setAccountItem(accountItem);
				// 币种
				statsCond.setCury(pojo.getSecondCury() == null ? " " : pojo
						.getSecondCury());
				// 投资类型
				statsCond.setInvestClass(pojo.getSecondInvestClass() == null ? " "
						: pojo.getSecondInvestClass());

				// 发行方式
				statsCond.setIssueMode(pojo.getSecondIssueMode() == null ? " "
						: pojo.getSecondIssueMode());

				// 证券品种
				statsCond.setSecVariety(pojo.getSecondSecVariety() == null ? " "
						: pojo.getSecondSecVariety());

				// 交易属性
				statsCond
						.setTradeAttribute(pojo.getSecondTradeAttribute() == null ? " "
								: pojo.getSecondTradeAttribute());

			} else {// 否则统计成本时的证券信息从第三腿取
				// 证券代码
				statsCond.setSecCode(pojo.getThirdSecCode() == null ? " " : pojo
						.getThirdSecCode());
				// 科目类型
				statsCond.setAccountItem(accountItem);
				// 币种
				statsCond.setCury(pojo.getThirdCury() == null ? " " : pojo
						.getThirdCury());
				// 投资类型
				statsCond.setInvestClass(pojo.getThirdInvestClass() == null ? " "
						: pojo.getThirdInvestClass());

				// 发行方式
				statsCond.setIssueMode(pojo.getThirdIssueMode() == null ? " "
						: pojo.getThirdIssueMode());

				// 证券品种
				statsCond.setSecVariety(pojo.getThirdSecVariety() == null ? " "
						: pojo.getThirdSecVariety());

				// 交易属性
				statsCond
						.setTradeAttribute(pojo.getThirdTradeAttribute() == null ? " "
								: pojo.getThirdTradeAttribute());
			}
			// 根据参数里面的级别信息对统计条件进行修改
			HashMap<String, Integer> itemLevel = actParams.actLevel
					.get(statsCond.getAccountItem());
			// The condition stored here is the one later sent to statsSecStock and then used as
			// the key into its result map. Any change here must keep it usable as that key.
			statsCond = AdmStockStats.modifyStatsConditionByLevel(itemLevel,
					statsCond);
			// The map is keyed by the entity object. The calc methods look up each input entity
			// with the same object they put in.
			result.put(pojo, statsCond);
		}
		return result;
	}
	
	/**
	 * 证券送配调整持仓成本统计
	 * @param entityPojos
	 * @return
	 * @throws SQLException 
	 */
	public List<Object> calcMjjCb(List<MultipleFeeEntity> entityPojos) throws SQLException {
		// 入参的List首先转换成三字段的
		MultipleFeeEntity multiple = entityPojos.get(0);
		// 如果传入的是二字段，则不处理
		if (multiple instanceof CoupleSecTradeEntity) {
			return null;
		}
		// 入参List转化成三字段
		List<ThreeSecTradeEntity> pojos = new ArrayList<ThreeSecTradeEntity>();
		for (MultipleFeeEntity entity : entityPojos) {
			ThreeSecTradeEntity temp = (ThreeSecTradeEntity) entity;
			pojos.add(temp);
		}
		List<Object> result = null;
		// The value is the signed first-field quantity times the previous close, rounded to 2
		// places. Example: 1500 × 3.456 = 5184.00. When no price is found, getCwjzHq returns 0 and
		// the value is 0.00.
		double mjjCb = 0;
		for (ThreeSecTradeEntity threeSec : pojos) {
			// 1.查询行情
			double cwjzHq = getCwjzHq(threeSec.getSecCode(),threeSec.getAccDate());
			// 2.数量*行情
			// 3.加入list
			if (result == null) {
				result = new ArrayList<Object>();
			}
			mjjCb = YssD.round(YssD.mul(threeSec.getJysl(), cwjzHq),2);
			result.add(mjjCb);
		}
		return result;
	}
	
	/**
	 * 获取持有证券的前一日收盘价
	 * @param cSecCode
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 */
	public double getCwjzHq(String cSecCode,Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		double closeP=0;
		// The inner subquery orders the checked OU/OU_HB price dates strictly before accDate in
		// descending order, and rownum = 1 keeps the latest one. The outer query reads the close
		// prices for the same code and classes on that date.
		sql = " select n_price_close from T_D_MP_SEC_MKT a "+
				"  where d_mkt in (select d_mkt from "+
				"  (SELECT A.D_MKT "+
				"             FROM T_D_MP_SEC_MKT A "+
				"            WHERE A.C_SEC_CODE = ? "+
				"              AND A.D_MKT < ? "+
				"              AND A.C_MKT_CLS IN ('OU', 'OU_HB') "+
				"              AND A.N_CHECK_STATE = 1 "+
				"            order by A.D_MKT desc) where rownum = 1) "+
				"   and C_SEC_CODE = ? "+
				"   and C_MKT_CLS IN ('OU', 'OU_HB') ";
		try {
			pst = getDbConn().prepareStatement(sql);
			// Parameters bind in order: code, date, code. The code is bound twice, once for the
			// subquery and once for the outer filter.
			int i = 0;
			pst.setString(++i, cSecCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setString(++i, cSecCode);
			rs=pst.executeQuery();
			// If both the OU and OU_HB classes have a row on that date, the last row read wins.
			// With no row the result stays 0.
			while (rs.next()) {
				closeP = rs.getDouble("n_price_close");
			}
			return closeP;
		} catch (SQLException e) {
			logger.log("证券送配业务合并错误", e);
			// The error is logged and then rethrown, so calcMjjCb fails as a whole instead of
			// returning a partial list.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 证券送配调整估值增值
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> calcAGybd(List<MultipleFeeEntity> entityPojos)
			throws Exception {
		// 入参的List首先转换成三字段的
		MultipleFeeEntity multiple = entityPojos.get(0);
		// 如果传入的是二字段，那么这是一个四腿交易
		if (multiple instanceof CoupleSecTradeEntity) {
			return null;
		}
		// 入参List转化成三字段
		List<ThreeSecTradeEntity> pojos = new ArrayList<ThreeSecTradeEntity>();
		for (MultipleFeeEntity entity : entityPojos) {
			ThreeSecTradeEntity temp = (ThreeSecTradeEntity) entity;
			pojos.add(temp);
		}
		// 找到交易日期
		Date statsDate = pojos.get(0).getAccDate();
		// step1:调用方法统计成本，成本统计结果是一个汇总的结果（统计时期成本）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_CB.name(), true);
		// The cost query supplies the share total. A second query on the ZQTZ_GYBD item supplies
		// the valuation-gain money that gets split.
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
		.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
				amountStatsCond.values()), actParams.actLevel);
		// step2:调用方法统计估值增值。估值增值结果是一个汇总的结果（统计时期估值增值）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_GYBD.name(), true);
		HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats
		.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
				moneyStatsCond.values()), actParams.actLevel);
		// step3:根据得到的result将数字份额做match,返回最终结果
		List<Object> result = null;
		for (ThreeSecTradeEntity three : pojos) {
			// 找到成本的result
			SecStatsCondition secStats = amountStatsCond.get(three);
			// Both maps are required. If either query returns null, every entity is skipped and
			// the method returns null.
			if (amountStatsResult==null || moneyStatsResult==null) {
				continue;
			}
			ArithResult arithResult = amountStatsResult.get(secStats);
			if (arithResult==null) {
				continue;
			}
			// 取成本的数字份额
			BigDecimal amount=arithResult.getAmount();
			// 取估值增值的result
			SecStatsCondition moneySecStats = moneyStatsCond.get(three);
			ArithResult moneyArithResult = moneyStatsResult.get(moneySecStats);
			// arithResult is already non-null at this point, so only a missing valuation-gain
			// result skips the entity.
			if (arithResult == null
					|| moneyArithResult == null) {
				continue;
			}
			// 取估值增值的原币金额
			BigDecimal origMoney = BigDecimal.valueOf(moneyArithResult
					.getOrigMoney());
			//step4:找到送股的数字份额
			BigDecimal jysl = BigDecimal.valueOf(Math.abs(three.getSecondJysl()));
			//送股的估值增值 = 送股数字份额/总份额*估值增值总额
			double ajjGybd = YssD.round(YssD.mulD(
					YssD.divD(jysl, amount, 30), origMoney), 2);
			if (result == null) {
				result = new ArrayList<Object>();
			}
			//数字份额和估值增值一一对应add进入list最终返回到此处的结果就是：这批数字份额对应的总估值增值
			result.add(ajjGybd);
		}
		return result;
	}

	/**
	 * 证券送配调整估值增值
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> calcBGybd(List<MultipleFeeEntity> entityPojos)
			throws Exception {
		// 入参的List首先转换成三字段的
		MultipleFeeEntity multiple = entityPojos.get(0);
		// 如果传入的是二字段，那么这是一个四腿交易
		if (multiple instanceof CoupleSecTradeEntity) {
			return null;
		}
		// 入参List转化成三字段
		List<ThreeSecTradeEntity> pojos = new ArrayList<ThreeSecTradeEntity>();
		for (MultipleFeeEntity entity : entityPojos) {
			ThreeSecTradeEntity temp = (ThreeSecTradeEntity) entity;
			pojos.add(temp);
		}
		// 找到交易日期
		Date statsDate = pojos.get(0).getAccDate();
		// step1:调用方法统计成本，成本统计结果是一个汇总的结果（统计时期成本）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_CB.name(), false);
		// Third-leg version of calcAGybd: both the conditions and the quantity come from the third
		// leg.
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
		.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
				amountStatsCond.values()), actParams.actLevel);

		// step2:调用方法统计估值增值。估值增值结果是一个汇总的结果（统计时期估值增值）
		HashMap<ThreeSecTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(
				pojos, AccountItems.ZQTZ_GYBD.name(), false);
		HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats
		.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
				moneyStatsCond.values()), actParams.actLevel);
		// step3:根据得到的result将数字份额做match,返回最终结果
		List<Object> result = null;
		for (ThreeSecTradeEntity three : pojos) {
			// 找到成本的result
			SecStatsCondition secStats = amountStatsCond.get(three);
			if (amountStatsResult==null||moneyStatsResult==null) {
				continue;
			}
			ArithResult arithResult = amountStatsResult.get(secStats);
			
			// 取估值增值的result
			SecStatsCondition moneySecStats = moneyStatsCond.get(three);
			ArithResult moneyArithResult = moneyStatsResult.get(moneySecStats);
			// The entity is skipped when either its cost result or its valuation-gain result is
			// missing. Skipped entities leave no entry, so the list can be shorter than the input.
			if (arithResult == null
					|| moneyArithResult == null) {
				continue;
			}
			// 取成本的数字份额
			BigDecimal amount=arithResult.getAmount();
			// 取估值增值的原币金额
			BigDecimal origMoney = BigDecimal.valueOf(moneyArithResult
					.getOrigMoney());
			//step4:找到送股的数字份额
			BigDecimal jysl = BigDecimal.valueOf(Math.abs(three.getThirdJysl()));
			//送股的估值增值 = 送股数字份额/总份额*估值增值总额
			double ajjGybd = YssD.round(YssD.mulD(
					YssD.divD(jysl, amount, 30), origMoney), 2);
			if (result == null) {
				result = new ArrayList<Object>();
			}
			//数字份额和估值增值一一对应add进入list最终返回到此处的结果就是：这批数字份额对应的总估值增值
			result.add(ajjGybd);
		}
		return result;
	}
	
	/**
	 * 证券送配tag的位置调整<br>用对方证券信息替换本方证券信息
	 * @param entityPojos
	 * @return
	 */
	public List<CoupleSecTradeEntity> changeTagInfo(List<CoupleSecTradeEntity> entityPojos) {
		// Mutates each entity in place and returns the same list. All seven own security fields,
		// including the market, are overwritten with the opposite side's values.
		for (CoupleSecTradeEntity pojo : entityPojos) {
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
		}
		return entityPojos;
	}
	
	/**
	 * 证券送配tag的位置调整<br>H腿的信息在二字段中，用二字段的证券信息替换一字段
	 * @param entityPojos
	 * @return
	 */
	public List<ThreeSecTradeEntity> changeTagInfoHbA(List<ThreeSecTradeEntity> entityPojos) {
		// Copies all seven security fields from the second leg into the first field, in place.
		for (ThreeSecTradeEntity pojo : entityPojos) {
			pojo.setSecCode(pojo.getSecondSecCode());
			pojo.setSecVariety(pojo.getSecondSecVariety());
			pojo.setMarket(pojo.getSecondMarket());
			pojo.setCury(pojo.getSecondCury());
			pojo.setInvestClass(pojo.getSecondInvestClass());
			pojo.setIssueMode(pojo.getSecondIssueMode());
			pojo.setTradeAttribute(pojo.getSecondTradeAttribute());
		}
		return entityPojos;
	}
	
	/**
	 * 证券送配tag的位置调整<br>只用二字段的证券代码替换一字段的证券代码，其余信息不变
	 * @param entityPojos
	 * @return
	 */
	public List<ThreeSecTradeEntity> changeTagInfoJZA(List<ThreeSecTradeEntity> entityPojos) {
		// Only the security code changes here. The other setters write each field's own value
		// back, so they have no effect.
		for (ThreeSecTradeEntity pojo : entityPojos) {
			pojo.setSecCode(pojo.getSecondSecCode());
			pojo.setSecVariety(pojo.getSecVariety());
			pojo.setMarket(pojo.getMarket());
			pojo.setCury(pojo.getCury());
			pojo.setInvestClass(pojo.getInvestClass());
			pojo.setIssueMode(pojo.getIssueMode());
			pojo.setTradeAttribute(pojo.getTradeAttribute());
		}
		return entityPojos;
	}
	
	/**
	 * 证券送配tag的位置调整<br>只用三字段的证券代码替换一字段的证券代码，其余信息不变
	 * @param entityPojos
	 * @return
	 */
	public List<ThreeSecTradeEntity> changeTagInfoJZB(List<ThreeSecTradeEntity> entityPojos) {
		// As in changeTagInfoJZA, only the code changes, taken here from the third leg. The other
		// setters write the same values back.
		for (ThreeSecTradeEntity pojo : entityPojos) {
			pojo.setSecCode(pojo.getThirdSecCode());
			pojo.setSecVariety(pojo.getSecVariety());
			pojo.setMarket(pojo.getMarket());
			pojo.setCury(pojo.getCury());
			pojo.setInvestClass(pojo.getInvestClass());
			pojo.setIssueMode(pojo.getIssueMode());
			pojo.setTradeAttribute(pojo.getTradeAttribute());
		}
		return entityPojos;
	}
	
	/**
	 * 证券送配tag的位置调整<br>H腿的信息在三字段中，用三字段的证券信息替换一字段
	 * @param entityPojos
	 * @return
	 */
	public List<ThreeSecTradeEntity> changeTagInfoHbB(List<ThreeSecTradeEntity> entityPojos) {
		// Copies all seven security fields from the third leg into the first field, in place.
		for (ThreeSecTradeEntity pojo : entityPojos) {
			pojo.setSecCode(pojo.getThirdSecCode());
			pojo.setSecVariety(pojo.getThirdSecVariety());
			pojo.setMarket(pojo.getThirdMarket());
			pojo.setCury(pojo.getThirdCury());
			pojo.setInvestClass(pojo.getThirdInvestClass());
			pojo.setIssueMode(pojo.getThirdIssueMode());
			pojo.setTradeAttribute(pojo.getThirdTradeAttribute());
		}
		return entityPojos;
	}

	/**
	 * 证券送配tag的位置调整<br>证券代码和品种取对应的掉码，其余信息取对方证券信息
	 * @param entityPojos
	 * @return
	 * @throws SQLException 
	 */
	public List<CoupleSecTradeEntity> changeTagInfoYslx(List<CoupleSecTradeEntity> entityPojos) throws SQLException {
		// One query per entity. When no PD mapping exists, getZjjdm returns an empty entity, so
		// the code and variety are set to that empty entity's field values.
		for (CoupleSecTradeEntity pojo : entityPojos) {
			CoupleSecTradeEntity pojo1=getZjjdm(pojo);
			pojo.setSecCode(pojo1.getSecCode());
			pojo.setSecVariety(pojo1.getSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
		}
		return entityPojos;
	}
	
	/**
	 * 债券的计提利息
	 * @param entities
	 * @return
	 */
	public List<Object> yslx(List<CoupleSecTradeEntity> entities) {
		// Returns null for null or empty input. Otherwise it returns a list, which may be empty.
		if (entities == null || entities.size() <= 0) {
			return null;
		}
		List<Object> result = new ArrayList<Object>();
		try {
			// 组合缓存
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			// 获取组合对应的节假日代码
			String holidayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();
			// 获取业务日期的上一个工作日日期
			Date zrDate = HolidaysAide.getWorkDay(accDate, holidayCode, -1);
			// 循环取出证券的计提利息
			for (CoupleSecTradeEntity entity : entities) {
				// Each lookup uses the opposite security code. Only the first stats entry's result
				// is kept, and entities with no stats add nothing, so the list is not aligned with
				// the input.
				List<SecStatsPojo> statsPojoList = SecStatsHandler
						.getInstance().statsSecStock(getDbConn(), port,
								zrDate, entity.getOppositeSecCode(),
								AccountItems.YSLX_ZQ.name());
				if (statsPojoList == null || statsPojoList.isEmpty()) {
					continue;
				}
				result.add(statsPojoList.get(0).getArithResult());
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}

		return result;
	}
	
	
	
	/**
	 * 证券送配调整卖出证券的成本<br/>
	 * @param entities
	 * @return
	 */
	public List<Object> zjjcb(List<CoupleSecTradeEntity> entities){
		if (entities==null || entities.size()<=0) {
			return null;
		}
		List<Object> result=new ArrayList<Object>();
		
		try {
			// The helper gets this object's connection, parameters and detail log, so its
			// sell-cost calculation runs on the same connection and settings.
			JqsfOper jqsfOper=new JqsfOper(port, accDate);
			jqsfOper.setDbConn(getDbConn());
			jqsfOper.actParams = actParams;
			jqsfOper.setDetailLog(getDetailLog());
			
			// The outer loop walks a copy because the inner iterator removes matched sells from
			// entities. The removed sells stay in the copy but fail the positive-quantity test.
			for (CoupleSecTradeEntity entity : new ArrayList<CoupleSecTradeEntity>(entities)) {
				// Only entities with positive quantity look for sells. Their PD-mapped code is the
				// code that the sell records must carry.
				if (entity.getJysl()>0) {
					String secCode=getZjjdm(entity).getSecCode();
					if (StringUtil.IsNullOrEmpty(secCode)) {
						continue;
					}
					
					//这里可以找与其对应的卖出记录了
					Iterator<CoupleSecTradeEntity> it = entities.iterator();
					while (it.hasNext()) {
						CoupleSecTradeEntity entity2 = it.next();
						// Each matching sell is costed on its own one-element list. A sell that
						// yields no cost is not removed, so a later positive entity can still
						// match it.
						if (entity2.getJysl()<0 && secCode.equals(entity2.getSecCode())) {
							CoupleTradeConverter convert=new CoupleTradeConverter();
							List<CoupleSecTradeEntity> entities2=new ArrayList<CoupleSecTradeEntity>();
							entities2.add(entity2);
							List<Object> lofACbList=jqsfOper.mccbOper(convert.convertSecTradeEntityList(entities2));
							if (lofACbList==null || lofACbList.isEmpty()) {
								continue;
							}
							// If several sells match one entity, the opposite quantity ends up as
							// the last matched sell's quantity, while each sell's cost is added
							// separately.
							entity.setOppositeJysl(entity2.getJysl());
							result.add((ArithResult)lofACbList.get(0));
							// Removing the sell consumes it, so no other positive entity can match
							// it again.
							it.remove();
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, and the costs found so far are returned.
			logger.log(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Same as yslx, except that the stats are looked up by the PD-mapped code of the entity's own
	 * security instead of the opposite code. It returns null for null or empty input, and it logs
	 * and swallows failures.
	 */
	public List<Object> yslxzs(List<CoupleSecTradeEntity> entities){
		if (entities == null || entities.size() <= 0) {
			return null;
		}
		List<Object> result = new ArrayList<Object>();
		try {
			// 组合缓存
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			// 获取组合对应的节假日代码
			String holidayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();
			// 获取业务日期的上一个工作日日期
			Date zrDate = HolidaysAide.getWorkDay(accDate, holidayCode, -1);
			// 循环取出证券的计提利息
			for (CoupleSecTradeEntity entity : entities) {
				List<SecStatsPojo> statsPojoList = SecStatsHandler
						.getInstance().statsSecStock(getDbConn(), port,
								zrDate, getZjjdm(entity).getSecCode(),
								AccountItems.YSLX_ZQ.name());
				if (statsPojoList == null || statsPojoList.isEmpty()) {
					continue;
				}
				result.add(statsPojoList.get(0).getArithResult());
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}

		return result;
	}
	
	/**
	 * 获取证券掉码<br/>
	 * @param pojo trade表记录信息
	 * @return 证券对应的掉码代码及品种
	 * @throws SQLException 
	 */
	private CoupleSecTradeEntity getZjjdm(CoupleSecTradeEntity pojo) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sb = null;
		CoupleSecTradeEntity zjjdm = null;
		try {
			// Always returns a new entity, never null. Only the code and variety are filled in,
			// and only when a row is found.
			zjjdm = new CoupleSecTradeEntity();
			sb = new StringBuffer();
			// Joins checked PD equivalence rows to checked base records whose variety class is
			// PORT_A, and reads the tag security's code and variety.
			sb.append(" SELECT B.C_SEC_CODE, B.C_SEC_VAR_CODE ");
			sb.append(" FROM T_D_MP_SEC_EQU A JOIN T_P_SV_SEC_BASE B ");
			sb
					.append(
							" ON A.C_SEC_CODE_TAG = B.C_SEC_CODE AND B.C_SEC_VAR_CLS = 'PORT_A' ");
			sb
					.append(
							" AND B.N_CHECK_STATE = 1 WHERE C_EQU_CLS = 'PD' ");
			sb.append(" AND A.N_CHECK_STATE = 1 AND A.C_SEC_CODE = ?  ");
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, pojo.getSecCode());
			rs = pst.executeQuery();
			// If several rows match, the last row read wins.
			while (rs.next()) {
				zjjdm.setSecCode(rs.getString("C_SEC_CODE"));
				zjjdm.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			}
		} catch (SQLException e) {
			// Only the message is logged, without the exception, and the error is rethrown to the
			// caller.
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sb);
		}
		return zjjdm;
	}
	
	
	
	/**
	 * 按行情计算证券送配调整的成本
	 * @param entities
	 * @return
	 */
	public List<Object> mjjcb(List<CoupleSecTradeEntity> entities) {
		if(entities==null||entities.size()<=0){
			return null;
		}
		List<Object> result=new ArrayList<Object>();
		
		try {
			// Only the fields the price lookup needs are copied. Quantity stays on the original
			// entities and is applied afterwards.
			List<SecTradeEntity> entities2=new ArrayList<SecTradeEntity>();
			for (CoupleSecTradeEntity entity : entities) {
				SecTradeEntity tmp=new SecTradeEntity();
				tmp.setSecCode(entity.getSecCode());
				tmp.setMarket(entity.getMarket());
				tmp.setSecVariety(entity.getSecVariety());
				tmp.setIssueMode(entity.getIssueMode());
				tmp.setInvestClass(entity.getInvestClass());
				
				entities2.add(tmp);
			}
			
			//批量查询证券行情
			HashMap<String, Double> hqMap=querySecMarket(entities2);
			
			for (CoupleSecTradeEntity entity : entities) {
				double hq=0;
				// A missing price leaves hq at 0, so that entity's money comes out as 0.00 but its
				// amount is still recorded.
				if (hqMap.containsKey(entity.getSecCode())) {
					hq=hqMap.get(entity.getSecCode());
				}
				
				ArithResult arithResult=new ArithResult();
				// Amount is absolute, money is signed. Example: quantity -300 at price 12.5 gives
				// amount 300 and money -3750.00. Port money equals original money because no
				// currency conversion is applied.
				arithResult.setAmount(Math.abs(entity.getJysl()));
				arithResult.setOrigMoney(YssD.round(YssD.mul(hq, entity.getJysl()), 2));
				arithResult.setPortMoney(YssD.round(YssD.mul(hq, entity.getJysl()), 2));
				result.add(arithResult);
			}
		} catch (Exception e) {
			// On failure the partial list is logged and returned.
			logger.log(e.getMessage(), e);
		}
		
		return result;
	}

	/**
	 * 校验证券是否存在已审核的PD对应关系
	 * @param entities
	 * @return
	 * @throws SQLException
	 */
	public List<Object> existsPD(List<CoupleSecTradeEntity> entities) throws SQLException {
		// Returns null for null or empty input. Otherwise it returns one Boolean for each entity
		// the loop reaches.
		if (entities == null || entities.size() <= 0) {
			return null;
		}
		List<Object> result = new ArrayList<Object>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb
					.append(
							" SELECT CASE WHEN EXISTS(SELECT 1 FROM T_D_MP_SEC_EQU WHERE C_EQU_CLS = 'PD' AND N_CHECK_STATE = 1 AND C_SEC_CODE = ?) THEN 1 ELSE 0 END AS A FROM DUAL ");
			String sql = sb.toString();

			for (CoupleSecTradeEntity entity : entities) {
				// Only positive-quantity entities are checked against the database. All others get
				// false without a query.
				if (entity.getJysl()>0) {
					// A new statement is prepared for each entity and cleaned up in the same pass,
					// so no statement is left open across iterations.
					pst = getDbConn().prepareStatement(sql);

					pst.setString(1, entity.getSecCode());

					rs = pst.executeQuery();
					// The EXISTS CASE over DUAL returns one row, 1 or 0, which maps to true or
					// false.
					if (rs.next()) {
						result.add(rs.getInt("A") == 1 ? true : false);
					}
					DBUtils.cleanUp(rs, pst);
				} else {
					result.add(false);
				}
			}
		} catch (SQLException e) {
			// An SQL error is logged and not rethrown. The list built so far comes back shorter
			// than the input.
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
	
	/**
	 * 利用市值表取行情
	 * @param mainSecTradeList
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, Double> querySecMarket(
			List<SecTradeEntity> mainSecTradeList)
			throws Exception {
		
		// The helper is given this object's connection and accDate, and the price query runs for
		// this port on that date.
		AdmValueMP admMp=new AdmValueMP();
		admMp.setDbConn(getDbConn());
		admMp.setAccDate(accDate);
		
		return admMp.querySecMarketPrice(port, accDate, mainSecTradeList);
		
	}
	
}
