/*
 * Sets the issue mode of securities circulation entries, based on the product parameter
 * AO_QT_SZLT_PZKFYHZFL, the entry's direction, its account item and the sign of its yzj keyword
 * amount. Entries are edited in place and the same list is returned.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResultExt;

import java.util.Date;
import java.util.List;

/**
 * 证券流通业务处理类<br/>
 */
public class ZqltOper extends AbAlgorithmOper {
	public ZqltOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 根据产品参数<AO_QT_SZLT_PZKFYHZFL>设置发行方式。<br/>
	 * 1.参数值为“0”,方向为1,科目为ZQTZ_YZJ且yzj小于0时,不做修改<br/>
	 * 2.参数值为“0”,方向为-1,科目为ZQTZ_YZJ且yzj大于0时,不做修改<br/>
	 * 3.参数值为“1”,方向为-1,科目为ZQTZ_YZJ时,不做修改<br/>
	 * 4.其余情况发行方式设置为SS<br/>
	 * 
	 * @param entityPojos
	 * @return List<SecTradeEntity>
	 */
	public List<SecTradeEntity> changeZrSecInfo(List<SecTradeEntity> entityPojos) {
		// yzj is reset for each entry. An entry without a yzj keyword uses 0
		// instead of the previous entry's value.
		double yzj = 0;
		String hzfl = actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL");
		for (SecTradeEntity pojo : entityPojos) {
			yzj = 0;
			KeyWordBean keyWord = pojo.getActKeyWords();
			// yzj is read as the original money of either an ArithResult or an ArithResultExt
			// keyword; any other keyword type leaves it at 0.
			if (keyWord != null && keyWord.getKeyWord("yzj") != null && keyWord.getKeyWord("yzj") instanceof ArithResult) {
				yzj = ((ArithResult) keyWord.getKeyWord("yzj")).getOrigMoney();
			} else if (keyWord != null && keyWord.getKeyWord("yzj") != null && keyWord.getKeyWord("yzj") instanceof ArithResultExt) {
				yzj = ((ArithResultExt) keyWord.getKeyWord("yzj")).getOrigMoney();
			}
			SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
			// Direction is matched by comparing String.valueOf of getWay with "1" and "-1".
			// Example: with the parameter at "0", an entry with way 1 and item ZQTZ_YZJ keeps its
			// issue mode when yzj is -50, and gets SS when yzj is 50.
			if (("0".equals(hzfl) && "1".equals(String.valueOf(result.getWay())) && "ZQTZ_YZJ".equals(result.getAccountItem()) && yzj < 0) || ("0".equals(hzfl) && "-1".equals(String.valueOf(result.getWay())) && "ZQTZ_YZJ".equals(result.getAccountItem()) && yzj > 0) || ("1".equals(hzfl) && "-1".equals(String.valueOf(result.getWay())) && "ZQTZ_YZJ".equals(result.getAccountItem()))) {
				continue;
			}
			// Any parameter value other than "0" or "1", including null, sends all entries here.
			pojo.setIssueMode(TradeMarksConsts.SS);
		}
		return entityPojos;
	}

}
