/*
 * Adjusts securities clearing entries after their amounts are computed. changeQskWay and
 * adjustEntityAttr force original and port money to absolute values. These two and the reset and
 * change methods choose each entry's currency among its assist, aide, due and port currency, going
 * by account item, accounting type JYJS_ZQ, trade mode, security variety and product parameters in
 * actParams.actSummaryParams. ggtGlOper and ggtHlsrOper override amounts by market and settlement
 * timing. Each public method edits the entries in place and returns the same list, so when several
 * of them set the currency, the last call wins.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

/**
 * @desc 证券交易清算
 */
public class ZqjsOper extends AbAlgorithmOper {

	public ZqjsOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 证券清算款的记账规则中的金额统一变成绝对值,然后在具体的交易中根据需要再变成负
	 * 
	 * @param entityPojos
	 * @return List<? extends BaseEntity>
	 */
	public List<? extends BaseEntity> changeQskWay(List<? extends BaseEntity> entityPojos) {
		String secCode = "";
		for (BaseEntity pojo : entityPojos) {
			// The cast expects each result to be a SingleActResultBean; a null result skips the
			// absolute-value and currency steps but still reaches the dividend check below.
			SingleActResultBean singleARBean = (SingleActResultBean) pojo.getActResult();
			// 因为后面可能会有亏损等,所以此处统一取绝对值
			if (singleARBean != null) {
				singleARBean.setOriginMoney(Math.abs(singleARBean.getOriginMoney()));
				singleARBean.setPortMoney(Math.abs(singleARBean.getPortMoney()));
				// cury包含币种信息
				if ("AccountingEntity".equals(pojo.getClass().getSimpleName())) {
					AccountingEntity accountingEntity = (AccountingEntity) pojo;
					String cury = accountingEntity.getAssistCury() == null ? VocabularyConsts.Blank : accountingEntity.getAssistCury();
					// A null assist currency passes the empty-string test, and cury is then
					// VocabularyConsts.Blank.
					if (("ZQQSK".equals(singleARBean.getAccountItem()) || "ZQQSK_SQK".equals(singleARBean.getAccountItem())) && !"".equals(accountingEntity.getAssistCury())) {
						// For JYJS_ZQ entries of variety QZ_PG, the port currency is used instead
						// of the assist currency.
						if ("JYJS_ZQ".equals(pojo.getAccType()) && "QZ_PG".equals(accountingEntity.getSecVariety())) {
							accountingEntity.setCury(ActUtil.getPortCury(port));
						} else {
							accountingEntity.setCury(cury);
						}
					}
					// Runs after the block above, so for ZQQSK_SQK under JYJS_ZQ the port currency
					// replaces whatever currency was set there.
					if ("ZQQSK_SQK".equals(singleARBean.getAccountItem()) && !"".equals(accountingEntity.getAssistCury()) && "JYJS_ZQ".equals(pojo.getAccType())) {
						// ZQQSK_SQK在JYJS_ZQ中使用组合币种
						accountingEntity.setCury(ActUtil.getPortCury(port));
					}
				}
			}
			// 分红派息的应收款使用辅助币种
			if (pojo.getTradeMode().equals(BusinessCodes.DJPX_FHPX.toString()) && singleARBean != null && AccountItems.YSK_GL.toString().equals(singleARBean.getAccountItem()) && !StringUtil.IsNullOrEmptyT(pojo.getAideCury())) {
				pojo.setCury(pojo.getAideCury());
			}
		}
		return entityPojos;
	}

	/**
	 * 参数AO_PX_FH_KBZHLSR启用时,应收币种与辅助币种不同的JYJS_ZQ分录按科目调整币种<br/>
	 * 
	 * @param entityPojos
	 * @return List<? extends BaseEntity>
	 */
	public List<? extends BaseEntity> changeCury(List<? extends BaseEntity> entityPojos) {
		// Any other parameter value, including null, returns the list untouched.
		String kbjzs = actParams.actSummaryParams.get("AO_PX_FH_KBZHLSR");
		if ("KBZFH_HLSY_SR".equals(kbjzs) || "KBZFH_HLSY_HD".equals(kbjzs) || "KBZFH_HLSY_QY".equals(kbjzs)) {
			for (BaseEntity baseEntity : entityPojos) {
				if (baseEntity instanceof SecTradeEntity) {
					((SecTradeEntity) baseEntity).getFactIncomeMoney();
					String dueCury = ((SecTradeEntity) baseEntity).getDueCury();
					String equCury = baseEntity.getAideCury();
					// Example under JYJS_ZQ with due currency A and aide currency B: HBZJ becomes
					// A, YSK_GL and TZSY_HLSR become B, and HDSY becomes the port currency of the
					// entry's own port. Other items, and entries whose two currencies are equal,
					// keep their currency. dueCury must not be null.
					if (!dueCury.equals(equCury)) {
						String accType = baseEntity.getAccType();
						String accItem = ((SingleActResultBean) baseEntity.getActResult()).getAccountItem();
						if ("JYJS_ZQ".equals(accType) && "HBZJ".equals(accItem)) {
							baseEntity.setCury(dueCury);
						} else if ("JYJS_ZQ".equals(accType) && "YSK_GL".equals(accItem)) {
							baseEntity.setCury(equCury);
						} else if ("JYJS_ZQ".equals(accType) && "TZSY_HLSR".equals(accItem)) {
							baseEntity.setCury(equCury);
						} else if ("JYJS_ZQ".equals(accType) && "HDSY".equals(accItem)) {
							baseEntity.setCury(ActUtil.getPortCury(baseEntity.getPortCode()));
						}
					}
				}
			}
		} else {
			return entityPojos;
		}
		return entityPojos;
	}

	/**
	 * Returns C_DV_PI_MOD from the first matching security row, or null when there is no row or
	 * any exception occurs; the result set and statement are closed in finally.
	 */
	private String getQZLX(String secCode) {
		PreparedStatement pst = null;
		String sql = null;
		ResultSet rs = null;
		try {
			sql = " select C_DV_PI_MOD from T_P_SV_SEC_BASE where C_SEC_CODE= ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getString("C_DV_PI_MOD");
			}
		} catch (Exception e) {
			return null;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return null;
	}

	/**
	 * 证券清算款的记账规则中的金额统一变成绝对值<br/>
	 * 具体根据业务场景的需要再做变动<br/>
	 * 1.HBZJ分录的币种设为辅助币种,分红派息除外<br/>
	 * 
	 * @param entityPojos
	 * @return List<? extends BaseEntity>
	 */
	public List<? extends BaseEntity> adjustEntityAttr(List<? extends BaseEntity> entityPojos) {
		String secCode = "";
		for (BaseEntity pojo : entityPojos) {
			SingleActResultBean singleARBean = (SingleActResultBean) pojo.getActResult();
			// 因为后面可能会有亏损等,所以此处统一取绝对值
			if (singleARBean != null) {
				singleARBean.setOriginMoney(Math.abs(singleARBean.getOriginMoney()));
				singleARBean.setPortMoney(Math.abs(singleARBean.getPortMoney()));
			}
			// Uses exact simple-name checks: SecTradeEntity and AccountingEntity are handled
			// separately, and any other entry class only gets the absolute-value step.
			if ("SecTradeEntity".equals(pojo.getClass().getSimpleName())) {
				SecTradeEntity secTradeEntity = (SecTradeEntity) pojo;
				String cury = secTradeEntity.getAssistCury() == null ? VocabularyConsts.Blank : secTradeEntity.getAssistCury();
				// Dividend (DJPX_FHPX) entries keep their currency. A null singleARBean is skipped
				// here.
				if (singleARBean != null && "HBZJ".equals(singleARBean.getAccountItem()) && !StringUtil.IsNullOrEmpty(secTradeEntity.getAssistCury()) && !pojo.getTradeMode().equals(BusinessCodes.DJPX_FHPX.toString())) {
					secTradeEntity.setCury(cury);
				}
			} else if ("AccountingEntity".equals(pojo.getClass().getSimpleName())) {
				AccountingEntity accountingEntity = (AccountingEntity) pojo;
				String cury = accountingEntity.getAssistCury() == null ? VocabularyConsts.Blank : accountingEntity.getAssistCury();
				if (singleARBean != null && "HBZJ".equals(singleARBean.getAccountItem()) && !StringUtil.IsNullOrEmpty(accountingEntity.getAssistCury()) && !pojo.getTradeMode().equals(BusinessCodes.DJPX_FHPX.toString())) {
					// Same JYJS_ZQ with QZ_PG exception as in changeQskWay: the port currency
					// replaces the assist currency.
					if ("JYJS_ZQ".equals(pojo.getAccType()) && "QZ_PG".equals(accountingEntity.getSecVariety())) {
						accountingEntity.setCury(ActUtil.getPortCury(port));
					} else {
						accountingEntity.setCury(cury);
					}
				}
			}
		}
		return entityPojos;
	}

	/**
	 * 将分录币种统一转换为组合币种。
	 * 
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> resetCuryToPortCury(List<SecTradeEntity> entityPojos) {
		for (SecTradeEntity pojo : entityPojos) {
			// ActUtil.getPortCury is called with this object's port, not with the entry's own port
			// code.
			pojo.setCury(ActUtil.getPortCury(port));
		}
		return entityPojos;
	}

	/**
	 * 将分录币种转换为辅助币种（结算币种），辅助币种为空时不变。
	 * 
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> resetCuryToSettCury(List<SecTradeEntity> entityPojos) {
		for (SecTradeEntity pojo : entityPojos) {
			// A null or empty assist currency leaves the entry's currency as it was.
			if (pojo.getAssistCury() == null || "".equals(pojo.getAssistCury())) {
				continue;
			}
			pojo.setCury(pojo.getAssistCury());
		}
		return entityPojos;
	}
	
	/**
	 * 港股应收款处理
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> ggtGlOper(List<SecTradeEntity> entityPojos) {
		for (SecTradeEntity pojo : entityPojos) {
			// 港股通业务，进行金额的手工赋值
			if (pojo.getMarket().equals(VocabularyConsts.HKCG) && "1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
				SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
				// Port money is set equal to original money, with no currency conversion.
				result.setPortMoney(result.getOriginMoney());
			}
			// 非港股通、港股通沽空业务，结算日与交易日相同时，将金额置为清算款
			if (!VocabularyConsts.HKCG.equals(pojo.getMarket()) && !VocabularyConsts.HKCS.equals(pojo.getMarket())
					&& "0".equals(actParams.actSummaryParams.get("AO_GP_PXZJKM")) && pojo.getDueSettFact().equals(pojo.getTradeDate())) {
				// Only for markets other than HKCG and HKCS, when AO_GP_PXZJKM is "0" and the
				// actual settlement date equals the trade date; both amounts are overwritten with
				// getQsk.
				SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
				result.setPortMoney(pojo.getQsk());
				result.setOriginMoney(pojo.getQsk());
			}
		}
		return entityPojos;
	}
	
	/**
	 * 港股应收款汇兑损益处理
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> ggtHlsrOper(List<SecTradeEntity> entityPojos) {
		for (SecTradeEntity pojo : entityPojos) {
			// 港股通业务，进行金额的手工赋值
			if (pojo.getMarket().equals(VocabularyConsts.HKCG) && "1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
				SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
				result.setPortMoney(result.getOriginMoney());
			}
			// 非港股通、港股通沽空业务，结算日与交易日相同时，将金额置为清算款
			if (!VocabularyConsts.HKCG.equals(pojo.getMarket()) && !VocabularyConsts.HKCS.equals(pojo.getMarket())
					&& "0".equals(actParams.actSummaryParams.get("AO_GP_PXZJKM")) && pojo.getDueSettFact().equals(pojo.getTradeDate())) {
				SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
				result.setPortMoney(pojo.getQsk());
				result.setOriginMoney(pojo.getQsk());
			}
		}
		return entityPojos;
	}

	/**
	 * 设置所有的SecTradeEntity.Cury为AideCury
	 * 
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> resetCuryToAdideCury(List<SecTradeEntity> entityPojos) {
		for (SecTradeEntity pojo : entityPojos) {
			SingleActResultBean singleARBean = (SingleActResultBean) pojo.getActResult();
			// Unlike resetCuryToSettCury, this copies the aide currency even when it is null or
			// empty.
			pojo.setCury(pojo.getAideCury());
		}
		return entityPojos;
	}


	public List<? extends BaseEntity> changeHBZJCury(List<? extends BaseEntity> entityPojos) {
		// JYJS_ZQ的HBZJ分录币种设为辅助币种
		for (BaseEntity baseEntity : entityPojos) {
			if (baseEntity instanceof SecTradeEntity) {
				String cury = ((SecTradeEntity) baseEntity).getCury();
				String assCury = baseEntity.getAssistCury();
				// cury must not be null; entries whose currency already equals the assist currency
				// are skipped, and only JYJS_ZQ entries with item HBZJ are changed.
				if (!cury.equals(assCury)) {
					String accType = baseEntity.getAccType();
					String accItem = ((SingleActResultBean) baseEntity.getActResult()).getAccountItem();
					if ("JYJS_ZQ".equals(accType) && "HBZJ".equals(accItem)) {
						baseEntity.setCury(assCury);
					}
				}
			}
		}
		return entityPojos;
	}
}
