package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import java.util.HashMap;

/*
 * Finds the value plan for a market price record by trying a sequence of lookup keys,
 * from the most specific to the least specific, until one matches.
 */
public class AdmValueMP extends BaseAct {

	/**
	 * Walks an ordered list of keys against valPlanMap and returns the first plan found. Each key
	 * joins nine fields with "-" in a fixed order: market, variety, invest class, issue mode,
	 * transType, security code, SOLDBACK, investment, valuation method code. A position left out
	 * of the match holds VocabularyConsts.Blank instead. Plans in the map must be keyed with the
	 * same order, separator and Blank filler, or no step finds them. transType, invest class,
	 * issue mode and SOLDBACK always come from the record and are never widened.
	 */
	private ValPlan matchPlanByMpPojo(MarketPricePojo mpPojo, String transType,
			HashMap<String, ValPlan> valPlanMap) {
		// Starts null so the first guard always runs. After that, every later guard is skipped
		// once any step has produced a plan, so the order of the steps is the precedence rule.
		// Moving a step changes which plan wins.
		ValPlan matchedValueMethods = null;
		// Reused by every step; only the key of the step that ran last is left in it.
		String key;

		// getSecVariety() is dereferenced here, so a record with no variety fails with a
		// NullPointerException before any lookup. "ZQ" is a substring test, so any variety
		// containing it qualifies. Records in this branch are also tried with their own valuation
		// method code.
		if (mpPojo.getSecVariety().contains("ZQ")
				&& mpPojo.getC_JZFS_CODE() != " ") {
			// 债券选择估值计划顺序：

			if (matchedValueMethods == null) {
				// 1. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				// String concatenation turns a null getter result into the text "null". A record
				// with a missing field therefore matches only map keys that hold that text at the
				// same position.
				matchedValueMethods = valPlanMap.get(key);
			}

			// Within each group of four steps, the valuation method code is widened before the
			// investment. The order is: actual investment with own code, actual with Blank, Blank
			// with own code, Blank with Blank. So a plan for the actual investment with no method
			// outranks a plan for a Blank investment with the exact method.
			if (matchedValueMethods == null) {
				// 2. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 3. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 4. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			// Steps 5 to 8 repeat 1 to 4 with the parent variety in place of the variety. A plan
			// for the record's own variety therefore always wins over one for its parent, with
			// every other field equal.
			if (matchedValueMethods == null) {
				// 5. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				// From this step on, lookups go through valueMethodMatching rather than
				// valPlanMap.get, in both branches. The guard above means the result passed in is
				// always null here.
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 6. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 7. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 8. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Steps 9 to 16 repeat 1 to 8 with the market set to Blank. A market-specific plan
			// under the parent variety (steps 5 to 8) therefore outranks a market-independent plan
			// for the record's own variety.
			if (matchedValueMethods == null) {
				// 9. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 10. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 11. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 12. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Parent variety with no market: the widest keys that still name the security code.
			if (matchedValueMethods == null) {
				// 13. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 14. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 15. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 16. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Steps 17 to 32 repeat 1 to 16 with the security code set to Blank. The security code
			// is the last field given up, so any plan naming the exact security outranks every
			// plan that does not, whatever the other fields hold.
			if (matchedValueMethods == null) {
				// 17. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 18. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 19. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// With B standing for VocabularyConsts.Blank, this key reads
			// market-variety-class-issue-transType-B-SOLDBACK-B-B. That is six record fields and
			// three fillers: still nine positions and eight separators.
			if (matchedValueMethods == null) {
				// 20. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Same widening as steps 9 to 12: the market is dropped as well as the security code.
			if (matchedValueMethods == null) {
				// 21. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 22. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 23. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 24. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// The market returns here under the parent variety, mirroring steps 5 to 8 without the
			// security code.
			if (matchedValueMethods == null) {
				// 25. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 26. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 27. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 28. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Steps 29 to 32 keep only the parent variety, invest class, issue mode, transType and
			// SOLDBACK from the record. If step 32 also yields null, that null is what the method
			// returns for these records.
			if (matchedValueMethods == null) {
				// 29. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 30. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 31. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 32. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

		} else {
			// Here the valuation method code is Blank in every key, so a plan keyed with a
			// specific method code is never matched by this branch. Each pair of steps widens only
			// the investment: actual first, then Blank. Otherwise the order follows the bond
			// branch: variety before parent variety, record market before Blank market, and the
			// security code given up last.
			if (matchedValueMethods == null) {
				// 1. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				// Only steps 1 and 2 read the map directly; the rest go through
				// valueMethodMatching.
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 2. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			// Steps 3 and 4 keep the market but use the parent variety, so they run only after
			// both own-variety keys with a market have missed.
			if (matchedValueMethods == null) {
				// 3. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 4. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Steps 5 to 8 drop the market while still naming the security code. A
			// security-specific plan in any market therefore wins over steps 9 to 17.
			if (matchedValueMethods == null) {
				// 5. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank + "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 6. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank + "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 7. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 8. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// From here the security code is Blank, so only plans not tied to one security can
			// match.
			if (matchedValueMethods == null) {
				// 9. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 10. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 11. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 12. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Market with parent variety and no security code, tried before the fully
			// market-independent keys that follow.
			if (matchedValueMethods == null) {
				// 13. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 14. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Steps 15 onward keep only the parent variety, invest class, issue mode, transType
			// and SOLDBACK from the record. They are the widest keys this branch tries.
			if (matchedValueMethods == null) {
				// 15. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 16. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 17. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}
		}
		// Holds the plan from the first step that produced one. Otherwise it holds whatever the
		// last step tried returned, which callers must be ready to receive as null.
		return matchedValueMethods;
	}

}
