package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import java.util.HashMap;

/**
 * Picks a valuation plan for one market-price row by probing a map of plans. Each key joins nine
 * fields with "-": market, variety, invest class, issue mode, trade type, security code, remaining
 * term, investment type and valuation code. Probes run from the most specific key to keys with
 * more slots set to VocabularyConsts.Blank. The first key that hits wins, so the order of the
 * probes is the precedence rule.
 */
public class AdmValueMP extends BaseAct {
	/**
	 * 根据证券 品种 投资分类 发行方式 证券代码 剩余期限等信息找对应的估值方法
	 * 
	 * @param mpPojo
	 *            获取行情具体字段信息
	 * @param valueMethods
	 *            估值方法列表信息
	 * @return 返回估值方法的类型
	 */
	public ValPlan getMatchedValPlan(MarketPricePojo mpPojo,
			HashMap<String, ValPlan> valueMethods) {
		// This stays null until a probe hits, and every probe is guarded by a null check. A probe
		// placed earlier therefore outranks all probes after it. Null is returned when the map is
		// null or when no key matches.
		ValPlan matchedValueMethods = null;
		// A null map returns before getMathcheTpValPlan runs and before mpPojo is touched, so the
		// pojo keeps an empty remaining term in that case.
		if (valueMethods == null) {
			return null;
		}
		// HashMap.clone is shallow: the entry table is new but the ValPlan objects are shared.
		// getMathcheTpValPlan can drop or add entries without changing the caller's map, but
		// changes made to a ValPlan itself are seen through both maps.
		@SuppressWarnings("unchecked")
		HashMap<String, ValPlan> valueMethodsCone = (HashMap<String, ValPlan>) valueMethods
				.clone();
		// From here on every probe reads the map returned by getMathcheTpValPlan, not the caller's
		// map. The parameter variable is reused to hold it.
		valueMethods = getMathcheTpValPlan(mpPojo, valueMethodsCone);
		// The remaining term is the seventh key slot and is never replaced by Blank in any probe,
		// so it must hold a real value. An empty or null term is written back into the caller's
		// pojo as NOSOLDBACT_TIME. It then matches only plans stored with that value in the
		// seventh slot, and the caller still sees the change after return.
		if (StringUtil.IsNullOrEmpty(mpPojo.getSecSOLDBACK())) {
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
		}
		// Trade type, the fifth slot, is taken from the pojo only for varieties starting with
		// "GP_GQ"; every other variety uses Blank. For those other varieties, a probe using
		// mpTransType and the matching probe using Blank build the same key. The "blank trade
		// type" probes therefore add new candidates only for "GP_GQ" varieties.
		String mpTransType = "";
		// getSecVariety() must be non-null, because startsWith is called on it here and contains
		// is called on it below.
		if (mpPojo.getSecVariety().startsWith("GP_GQ")) {
			if (mpPojo.getTransType() != null) {
				mpTransType = mpPojo.getTransType();
			} else {
				// A null trade type becomes Blank instead of going into the key. String
				// concatenation would otherwise write the text "null" into that slot.
				mpTransType = VocabularyConsts.Blank;
			}
		} else {
			mpTransType = VocabularyConsts.Blank;
		}
		/**
		 * 区分出债券和其他 不含 “ZQ” 的 判断条件中加上“C_JZFS_CODE的判断”
		 */
		if (mpPojo.getSecVariety().contains("ZQ") && !" ".equals(mpPojo.getC_JZFS_CODE())) {
			// 证券债券类指定字段组合的估值方法查找
			// 六、金额证券品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// This is the bond branch. It is taken when the variety contains "ZQ" and C_JZFS_CODE
			// is anything but a single space, so null or empty codes land here too. Each group of
			// four probes keeps the first seven slots fixed and walks the last two slots in this
			// order: investment type and code, investment type only, code only, both Blank. A plan
			// with a matching investment type and a Blank code therefore outranks one with a Blank
			// investment type and a matching code. Example: with market M, variety V, class C,
			// mode I, trade type T, code S, term R, investment N and valuation code J, the first
			// probe is "M-V-C-I-T-S-R-N-J". This probe is "M-V-C-I-T-S-R-N-" followed by Blank.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// Any field other than the term and the trade type is concatenated as it is. A null
			// getter puts the text "null" into its slot and can only match a stored key spelled
			// that way.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 六、金额父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// This group uses the same slots with the parent variety in place of the variety. At
			// this level of detail, a plan set on the exact variety outranks one set on its
			// parent.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 六、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// Blank in the first slot is the all-markets entry. These probes run after both market
			// groups, so a plan tied to this market for the parent variety outranks an all-markets
			// plan for the exact variety.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// The all-markets parent-variety group is the last one that still names the security
			// code and the trade type.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-" 
						+ VocabularyConsts.Blank 
						+ "-" 
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-空成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// Trade type is relaxed to Blank only after every market and variety combination with
			// the full security code has missed. The parent variety is never probed with a Blank
			// trade type and a full security code.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-品种-投资分类-发行方式-空成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// This is the all-markets form with a Blank trade type and the full security code. It
			// is tried only after the market-specific form above.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// From here on the security code slot is Blank, which selects plans not tied to one
			// security. They are reached only after every probe naming the security has missed.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-空成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// Trade type and security code are both Blank here, for this market only. The
			// all-markets probes below keep mpTransType in the fifth slot, which equals Blank only
			// for varieties outside "GP_GQ".
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// The all-markets variety probes with a Blank security code follow the same four-step
			// walk over the last two slots.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			// 券商-父品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// The parent variety with a Blank security code is tried only after all exact-variety
			// probes have missed. It is tried first for this market, then from 715 on for all
			// markets.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-父品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// This is the last probe of the bond branch, with only parent variety, class, issue
			// mode, trade type and term fixed. A miss here returns null.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);
		} else {
			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// This is the non-bond branch. It is also taken by varieties containing "ZQ" whose
			// C_JZFS_CODE is a single space. The ninth slot is Blank in every probe here, so only
			// plans stored with a Blank valuation code can match. Each pair of probes walks the
			// investment type from set to Blank.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// The parent variety with the full security code is tried before any all-markets
			// probe. A market-specific parent plan therefore outranks an all-markets plan for the
			// exact variety.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// This is the all-markets form for the exact variety with the full security code.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// All-markets parent variety closes the probes that name the security code and the
			// trade type.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-" 
						+ mpPojo.getSecSOLDBACK()
						+ "-" + VocabularyConsts.Blank 
						+ "-" + VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交方式-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// Trade type is Blank with the full security code, for this market only. The
			// all-markets form follows at 898.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// The security code is Blank while the trade type is kept. Plans that name the
			// security have already been tried.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// Trade type and security code are both Blank for this market. For varieties outside
			// "GP_GQ" this key equals the one built just above.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// This is the all-markets form with a Blank security code. Its fifth slot is
			// mpTransType, not Blank.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// The parent variety with a Blank security code comes after every exact-variety probe
			// of this branch.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-父品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// This is the last probe of the non-bond branch. A miss here returns null.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);
		}
		// The result is null when no probe key was present in the map returned by
		// getMathcheTpValPlan.
		return matchedValueMethods;
	}

}
