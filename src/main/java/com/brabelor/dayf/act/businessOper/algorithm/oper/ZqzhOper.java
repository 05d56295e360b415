/*
 * Works out per-trade accounting values for paired security-account conversion trades, where each
 * CoupleSecTradeEntity carries an outgoing leg and an "opposite" incoming leg. Most methods take a
 * list of trades and return a list of the same length, in the same order. Many of them hand the
 * work to a shared JqsfOper. They first call initVariable, setDbConn and usually setDetailLog on
 * it, then convert the trades to SecTradeEntity lists with CoupleTradeConverter. Other methods
 * pick amounts by priority, using injected trade fields, summary parameters from actParams, stock
 * balances from AdmStockStats, market prices, and direct queries on this object's connection. A
 * few setters rewrite the trade objects in place, so later calls on the same list see the changed
 * fields.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.data.mp.secequ.service.impl.SecEquService;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeConverter;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.HbjjWfsyjtEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is bound to one portfolio code and one accounting date. Every helper it creates
 * reuses both, so results from one instance never mix portfolios or dates.
 */
public class ZqzhOper extends AbAlgorithmOper {

    /**
     * Shared calculation helper. Almost every delegating method re-runs initVariable and setDbConn
     * on it right before use, so it always works on this object's current business element, entity
     * element, parameters and connection.
     */
    private JqsfOper       jqsfOper  = null;

    /**
     * Built in the constructor, but zrCbOperHg replaces it with a new instance each time it needs
     * market data for a transfer-in cost.
     */
    private QzxqOper       qzxqOper  = null;

    /**
     * The helpers get only port and date here. Their variables and connection are set later in
     * each method, because those are not known until the algorithm context has been injected into
     * this object.
     */
    public ZqzhOper(String port, Date accDate) {
        super(port, accDate);
        jqsfOper = new JqsfOper(port, accDate);
        qzxqOper = new QzxqOper(port, accDate);
    }

    /**
     * @param entityPojos
     * @return 证券账户投资业务
     * @throws Exception
     */
    public List<Object> zcCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // initVariable must come before mccbOper. Without it the helper would compute with stale
        // or null business and parameter context.
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        // mccbOper's result list is returned unchanged. Callers that pass a single trade rely on
        // its first element being that trade's investment cost.
        return jqsfOper.mccbOper(convert.convertSecTradeEntityList(entityPojos));
    }
    
    /**
     * 无成本流程：有交易金额时取交易金额，否则按投资计算
     * @param entityPojos
     * @return 证券账户投资业务
     * @throws Exception
     */
    public List<Object> zcCbOperFf(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // Trade amount wins over computed cost. For example, quantity 1000 and trade amount
        // 10500.00 give an ArithResult built from 1000 and 10500.00 twice. Zero-amount trades are
        // sent one at a time to zcCbOper so each result stays at its trade's position.
        List<Object> result = new ArrayList<Object>();
        ArithResult jqResult = null;
        for(CoupleSecTradeEntity entityPojo : entityPojos){
        	if(entityPojo.getJyje() != 0){
        		//交易金额优先
        		jqResult = new ArithResult(entityPojo.getJysl(), entityPojo.getJyje(), entityPojo.getJyje());
        		result.add(jqResult);
        	}else{
        		List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
        		entityPojos2.add(entityPojo);
        		// zcCbOper re-initialises jqsfOper on every call, so the per-trade fallback always
        		// has a configured helper.
        		result.add(this.zcCbOper(entityPojos2).get(0));
        	}
        }
        
        return result;
        
    }
    
    /**
     * 托管无成本流程-衍生
     * 1）有交易金额时直接取交易金额
     * 2）否则调用投资计算
     * @param entityPojos
     * @return
     * @throws Exception 
     */
    public List<Object> zcCbOperHg( List<CoupleSecTradeEntity> entityPojos ) throws Exception{
        //1、投资计算 默认走税费
        jqsfOper.initVariable( bizElement, entityElement, actParams );
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        
        List<Object> relist = new ArrayList<Object>();
        for(CoupleSecTradeEntity coupleSecTrade:entityPojos){
            ArithResult result = null;
            // A nonzero outgoing trade amount is used as both original and portfolio money. Any
            // nonzero value, including a negative one, takes this branch.
            if(coupleSecTrade.getJyje() != 0){
            	//交易金额优先
            	double originJe = coupleSecTrade.getJyje();
                double portJe = coupleSecTrade.getJyje();
                result = new ArithResult(coupleSecTrade.getJysl(), originJe, portJe);
                relist.add(result);
            }else{
            	List<CoupleSecTradeEntity> list = new ArrayList<CoupleSecTradeEntity>();
            	list.add(coupleSecTrade);
            	// Wrapping the single trade and taking element 0 keeps the output aligned with the
            	// input list.
            	relist.add(this.zcCbOper(list).get(0));
            }
           
        }
        return relist;
    }
    
    /**
     * 托管无成本流程-衍生-转入方成本
     * 1）有转入方交易金额时直接取交易金额
     * 2）股票账户转换时调用投资计算，否则按转入数量*行情计算
     * @param entityPojos
     * @return
     * @throws Exception 
     */
    public List<Object> zrCbOperHg( List<CoupleSecTradeEntity> entityPojos ) throws Exception{
        //1、投资计算 默认走税费
        jqsfOper.initVariable( bizElement, entityElement, actParams );
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        
        List<Object> relist = new ArrayList<Object>();
        for(CoupleSecTradeEntity coupleSecTrade:entityPojos){
            ArithResult result = null;
            
            if(coupleSecTrade.getOppositeJyje() != 0){
            	//交易金额优先
                result = new ArithResult(coupleSecTrade.getOppositeJysl(), coupleSecTrade.getOppositeJyje(), coupleSecTrade.getOppositeJyje());
                relist.add(result);
            }else{
            	// With isGpzhSF set, the incoming cost is the outgoing leg's investment cost from
            	// zcCbOper. Otherwise it is the incoming quantity valued at a market price.
            	if(coupleSecTrade.isGpzhSF()){
            		List<CoupleSecTradeEntity> list = new ArrayList<CoupleSecTradeEntity>();
                	list.add(coupleSecTrade);
                	relist.add(this.zcCbOper(list).get(0));
            	}else{
            		// A new QzxqOper is built for each such trade and given the current context
            		// and connection. No detail log is set on it.
            		qzxqOper=new QzxqOper(port, accDate);
            		qzxqOper.initVariable( bizElement, entityElement, actParams );
            		qzxqOper.setDbConn(getDbConn());
            		List<CoupleSecTradeEntity> list = new ArrayList<CoupleSecTradeEntity>();
            		list.add(coupleSecTrade);
            		
            		// The first entry from getMarkData is parsed through its string form, so it
            		// must print as a plain number. For example, incoming quantity 2000 at price
            		// 1.25 gives 2500.00 for both money fields.
            		double mp=Double.parseDouble(qzxqOper.getMarkData(list).get(0).toString());
            		result = new ArithResult(coupleSecTrade.getOppositeJysl(), coupleSecTrade.getOppositeJysl()*mp, coupleSecTrade.getOppositeJysl()*mp);
            		relist.add(result);
            	}
            	
            }
        }
        return relist;
    }
    
    /**
     * Returns plain Double values, not ArithResult, one per trade. The value is the cost carried
     * into the incoming leg, chosen by the priority rule inside the loop.
     */
    public List<Object> zrCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        List<Object> result = new ArrayList<Object>();
        double cbje = 0D;
        //行情价格
        double hqjg = 0D;
        SecVar secVar = null;
        SecVar secVarZc = null;
        SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
        for (CoupleSecTradeEntity entityPojo : entityPojos) {
            // Close price and both variety records are looked up only when the trade names an
            // opposite security code.
            if (entityPojo.getOppositeSecCode() != null) {
                hqjg = SecMpHandler.getInstance().getSecMP(getDbConn(), entityPojo.getOppositeSecCode(),
                    accDate, VocabularyConsts.N_PRICE_CLOSE);
                secVar = secvarCache.getCacheByKey(entityPojo.getOppositeSecVariety());
                secVarZc = secvarCache.getCacheByKey(entityPojo.getSecVariety());
            }
            // A blank AO_ZQZH_JJZH_001 is treated as JIA. Only a ZHEN value lets a money-fund to
            // money-fund transfer add income to cost below.
            String yshlrcb = actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_JJZH_001);
            if (StringUtil.IsNullOrEmpty(yshlrcb)) {
            	yshlrcb = VocabularyConsts.JIA;
            }
            // 收益
            List<CoupleSecTradeEntity> entityList = new ArrayList<CoupleSecTradeEntity>();
            entityList.add(entityPojo);
            // Income and investment cost are computed for every trade, even when a higher-priority
            // rule will win. The cost comes from the result amount and the income from the
            // portfolio money, or from the plain value when a Double is returned. A null result
            // counts as zero.
            List<Object> zcGL = this.zcGLOper(entityList);
            // 投资金额
            List<Object> zcCB = this.zcCbOper(entityList);

            double gl = 0D;
            double cb = 0D;
            // zcGLOper can return either a Double or a jqsf ArithResult at the same position, so
            // both types are handled here.
            if (zcGL.get(0) instanceof Double) {
                gl = ((Double) zcGL.get(0)).doubleValue();
            } else if (zcGL.get(0) != null) {
                ArithResult glResult = (ArithResult) zcGL.get(0);
                gl = glResult.getPortMoney();
            }
            if (zcCB.get(0) != null) {
                ArithResult cbResult = (ArithResult) zcCB.get(0);
                cb = cbResult.getAmount().doubleValue();
            }
            
            //成本计算规则：先交易金额，再市值，最后投资金额
            if (entityPojo.getOppositeJyje() != 0) {
            	//交易金额不为空，那么赎出用交易金额
                cbje = entityPojo.getOppositeJyje();
            } else if(hqjg != 0D){
            	// Second priority is market value. For example, 500 incoming units at a close
            	// price of 3.20 give 1600.00.
            	cbje = entityPojo.getOppositeJysl() * hqjg;
            } else if(secVarZc != null && secVarZc.getC_DA_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) &&
            		secVar != null && (!secVar.getC_DA_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) || 
            		(secVar.getC_DA_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) && yshlrcb.equals(VocabularyConsts.ZHEN)))) {
               	cbje = cb + gl; //转出货币基金且没能获取市值时，赎出用金额加上收益
            }
            else {
                // Otherwise the outgoing investment cost alone is used.
                cbje = cb;
            }
            result.add(Double.valueOf(cbje));
        }
        return result;
    }
    
    /**
     * @param entityPojos
     * @return 证券账户转换业务的资产卖出收益
     * @throws Exception
     */
    public List<Object> zcGLOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // Income and cost are computed in bulk before the loop. Both lists are read by index i, so
        // they must come back in input order.
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        List<Object> glZc = new ArrayList<Object>();
        List<Object> zcGL = jqsfOper.zcGLOper(convert.convertSecTradeEntityList(entityPojos));
        List<Object> zcCb = jqsfOper.mccbOper(convert.convertSecTradeEntityList(entityPojos));
        // A blank AO_JJ_HB_SHZHDZGlYE counts as JIA. For AO_ZQZH_JJZH_002 below, only a missing
        // value defaults to ZHEN, and an empty string is kept as is.
        String shzhdzglye = actParams.actSummaryParams.get("AO_JJ_HB_SHZHDZGlYE");
        if (StringUtil.IsNullOrEmpty(shzhdzglye))
            shzhdzglye = VocabularyConsts.JIA;
        String ysglSf = actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_JJZH_002);
        ysglSf = ysglSf == null ? VocabularyConsts.ZHEN : ysglSf;
        // 收益取值规则：
        // 1、已灌入收益时直接取灌入值
        // 2、参数AO_JJ_HB_SHZHDZGlYE为是且全部赎出时取YSK-GL余额
        // 3、结算机构为YSGLGZ_BFSHBCJ时为0
        // 4、结算机构为YSGLGZ_BFSHACE，或结算机构为空且参数AO_ZQZH_JJZH_002为否时，取转入成本与转出成本之差，不超过YSK-GL余额
        // 5、其余情况取投资计算的收益
        double redeemIncome = 0D;
        if (entityPojos != null) {
            int i = 0;
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase sec = null;
            for (CoupleSecTradeEntity entityPojo : entityPojos) {
                // The condition uses the outgoing leg's own security fields. Both balances are
                // taken at accDate, at the level configured for each account item.
                SecStatsCondition conditon = this.creatConditon(entityPojo);
                ArithResult zqtzCbStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                    AccountItems.ZQTZ_CB.name(), conditon, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
                ArithResult yskGlStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                    AccountItems.YSK_GL.name(), conditon, actParams.actLevel.get(AccountItems.YSK_GL.name()));
                // A missing stock row counts as zero held amount and zero YSK_GL balance.
                double amountBalance = zqtzCbStock != null ? zqtzCbStock.getAmount().doubleValue() : 0D;
                double yskGlBalance = yskGlStock != null ? yskGlStock.getOrigMoney() : 0D;
                sec = secCache.getCacheByKey(entityPojo.getSecCode());
                // 若投资收益业务已灌入，则直接取投资收益业务的值
                if (entityPojo.getGlzc() != 0D) {
                    glZc.add(Double.valueOf(entityPojo.getGlzc()));
                } 
                else if (VocabularyConsts.ZHEN.equals(shzhdzglye) && entityPojo.getJysl() == amountBalance) {// 全部赎出时，赎回方读取账户YSK金额
                	glZc.add(Double.valueOf(yskGlBalance));
                } else if (sec!=null&&"YSGLGZ_BFSHBCJ".equals(sec.getC_SETT_ORG())) {
					glZc.add(Double.valueOf(0D));
				} 
                else if (sec!=null&&"YSGLGZ_BFSHACE".equals(sec.getC_SETT_ORG())) {
					  // The transfer-in cost is the opposite trade amount, or 0 when none was
					  // injected. The income is that cost minus the outgoing portfolio-money cost,
					  // rounded to 2 places.
					  double zrcb = 0d;
	                	// 灌入了交易金额时以交易金额作为转入成本
	                	if (entityPojo.getOppositeJyje() != 0) { 
	                		zrcb = entityPojo.getOppositeJyje();
	                    } 
	                	ArithResult cbResult = (ArithResult) zcCb.get(i);
	                    double cbZc = cbResult.getPortMoney();
	                	double ysgl=YssD.round(YssD.sub(zrcb, cbZc), 2);
	                	//如果当前账户余额小于计算出的收益，则填充当前余额
	                    if (yskGlBalance < ysgl) {
	                        redeemIncome = yskGlBalance;
	                    } else {
	                        redeemIncome = ysgl;
	                    }
	                    glZc.add(Double.valueOf(redeemIncome));
				} else if (sec!=null&&StringUtil.IsNullOrEmptyT(sec.getC_SETT_ORG())&&"0".equals(ysglSf)&&entityPojo.getGlzc() == 0D) {
					double zrcb = 0d;
	                	// 灌入了交易金额时以交易金额作为转入成本
	                	if (entityPojo.getOppositeJyje() != 0) { 
	                		zrcb = entityPojo.getOppositeJyje();
	                    } 
	                	ArithResult cbResult = (ArithResult) zcCb.get(i);
	                    double cbZc = cbResult.getPortMoney();
	                	double ysgl=YssD.round(YssD.sub(zrcb, cbZc), 2);
	                	//如果当前账户余额小于计算出的收益，则填充当前余额
	                    if (yskGlBalance < ysgl) {
	                        redeemIncome = yskGlBalance;
	                    } else {
	                        redeemIncome = ysgl;
	                    }
	                    glZc.add(Double.valueOf(redeemIncome));
					} else {
	                	// Default: the jqsf income at the same index, which may be an ArithResult
	                	// rather than a Double.
	                	glZc.add(zcGL.get(i));
	                }
                // i advances for every trade, whichever branch ran, so it stays in step with the
                // bulk lists.
                i++;
            }
            return glZc;
        }
        return glZc;
    }

    /**
     * @param entityPojos
     * @return 证券账户投资业务的资产转换估值增值损益
     * @throws Exception
     */
    public List<Object> zcZqtzGyjzOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        List<Object> result = new ArrayList<Object>();
        ArithResult jqResult = null;
        for(CoupleSecTradeEntity entityPojo : entityPojos){
        	// A nonzero injected valuation amount becomes the result, paired with the opposite
        	// quantity. Otherwise the valuation change is computed through zcZqtzGybdOper for that
        	// trade alone.
        	if(entityPojo.getGzzc() != 0){
        		jqResult = new ArithResult(entityPojo.getOppositeJysl(), entityPojo.getGzzc(), entityPojo.getGzzc());
        		result.add(jqResult);
        	}else{
        		List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
        		entityPojos2.add(entityPojo);
        		result.add(this.zcZqtzGybdOper(entityPojos2).get(0));
        	}
        }
        return result;
    }

    /**
     * Same delegation as zcYslxOper: accrued interest from jqsfOper for each trade.
     */
    public List<Object> yslxZqOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.yslxZqOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 证券账户转换业务的资产估值变动
     * 
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> zcZqtzGybdOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        
        List<Object> relist = new ArrayList<Object>();
        for (CoupleSecTradeEntity coupleSecTrade : entityPojos) {
            ArithResult result = null;
            // A nonzero zcGzzz_s value short-circuits to a result made of the trade quantity and
            // trade amount. All other trades are sent one by one to jqsfOper.zqtzGybdOper.
            if (coupleSecTrade.getZcGzzz_s() != 0) {
                // 已有估值增值时取交易金额
                double originJe = coupleSecTrade.getJyje();
                double portJe = coupleSecTrade.getJyje();
                result = new ArithResult(coupleSecTrade.getJysl(), originJe, portJe);
                relist.add(result);
            } else {
                List<CoupleSecTradeEntity> list = new ArrayList<CoupleSecTradeEntity>();
                list.add(coupleSecTrade);
                CoupleTradeConverter convert = new CoupleTradeConverter();
                relist.add(jqsfOper.zqtzGybdOper(convert.convertSecTradeEntityList(list)).get(0));
            }
        }
        return relist;
    }

    public List<Object> zcGybdOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.gybdOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 证券账户转换业务的资产应收利息
     * 
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> zcYslxOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.yslxZqOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * @param entityPojos
     * @return 证券账户转换业务的资产买入应收利息
     * @throws Exception
     */
    public List<Object> zrYslxOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        List<Object> result = new ArrayList<Object>();
        List<Object> temp = new ArrayList<Object>();
        CoupleTradeConverter convert = new CoupleTradeConverter();
        for (CoupleSecTradeEntity entityPojo : entityPojos) {
            // 证券账户标志为"是"
            if (entityPojo.getZqzhSF()) {
            	List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
            	entityPojos2.add(entityPojo);
                temp = this.zcYslxOper(entityPojos2);
                result.add(temp.get(0) == null ? null : temp.get(0));
            } else {
				// 证转证，按每百元利息计算
            	List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
            	entityPojos2.add(entityPojo);
				temp = this.zzgYslxSf(convert.convertSecTradeEntityListWithOppTrade(entityPojos2));
				result.add(temp.get(0) == null ? null : temp.get(0));
			}
		}
		return result;
	}
    
    /**
     * @param entityPojos
     * @return 证券账户--资产卖出应收利息（无算法运行）
     */
    public List<Object> zcYslxMbyOper(List<CoupleSecTradeEntity> entityPojos){
		// No jqsf algorithm runs here. The interest is read from the fixed-income table for
		// accDate and scaled by quantity in zzgYslxSf.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return this.zzgYslxSf(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 债券品种按参数AO_ZQ_HS_GZKMFX返回标志（ZQJX_HBFX_DF时为"1"，否则为"0"），其他品种返回2
     * @param entityPojos
     * @return
     */
    public List<Object> isGzkmfse(List<CoupleSecTradeEntity> entityPojos) {
        // Entries are mixed types: the String "1" or "0" for varieties starting with ZQ, and
        // Integer 2 for all others. Callers must compare against the right type.
        if (entityPojos == null)
            return null;
        List<Object> resultList = new ArrayList<Object>();
        try {
            // Read once. Only ZQJX_HBFX_DF maps to "1", and any other or missing value maps to
            // "0".
            String isYzj = actParams.actSummaryParams.get("AO_ZQ_HS_GZKMFX");
            if ("ZQJX_HBFX_DF".equals(isYzj)) {
                isYzj = "1";
            } else {
                isYzj = "0";
            }
            for (CoupleSecTradeEntity entityPojo : entityPojos) {
                if (entityPojo.getSecVariety().startsWith("ZQ")) {
                    resultList.add(isYzj);
                } else {
                    resultList.add(Integer.valueOf(2));
                }
            }
        } catch (Exception e) {
            // An exception, such as a trade with no variety, is only logged. The list built so far
            // is returned and may be shorter than the input.
            logger.log(e.getMessage());
        }
        return resultList;
    }
    
    /**
     * @param entityPojos
     * @return 证券账户--资产卖出应收利息（无算法运行）(优先股)
     */
    public List<Object> zcYslxMbyOperYxg(List<CoupleSecTradeEntity> entityPojos){
		// Same as zcYslxMbyOper except that the interest is always the original-currency column.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		return this.zzgYslxSfYxg(convert.convertSecTradeEntityList(entityPojos));
    }
    
    public List<Object> zcJyfyOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.jyfyOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * @param entityPojos
     * @return 证券账户资产卖出利息收入
     * @throws Exception
     */
    public List<Object> zcLxsrOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.lxsrZqOper(convert.convertSecTradeEntityList(entityPojos));
    }
    
    /**
     * @param entityPojos
     * @return 证券账户投资成本调账的资产投资业务
     * @throws Exception
     */
    public List<Object> zcZqtzYzjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
    	List<Object> cflStats = new ArrayList<Object>();
    	List<CoupleSecTradeEntity> otherEntity = new ArrayList<CoupleSecTradeEntity>();
    	for(int i = 0; i < entityPojos.size() ; i++){
    		CoupleSecTradeEntity entity = entityPojos.get(i);
    		// A ZQZH trade in mode ZQZH_CFL that moves from IC_HM to IC_TD with a nonzero injected
    		// gzzc uses that amount directly. Every field compared here must be non-null.
    		if(entity.getAccType().equals("ZQZH") && entity.getTradeMode().equals("ZQZH_CFL") 
    				&& entity.getInvestClass().equals("IC_HM") && entity.getOppositeInvestClass().equals("IC_TD")
    				&& YssD.compare(entity.getGzzc(), 0D) != 0){
    			
    			ArithResult jqResult = new ArithResult(entity.getJysl(), entity.getGzzc(), entity.getGzzc());
    			cflStats.add(jqResult);
    		}else{
    			// Each other trade goes through the helper alone. The list is cleared right after,
    			// so jqsf results are appended in input order, one per trade.
    			otherEntity.add(entity);
    			jqsfOper.initVariable(bizElement, entityElement, actParams);
                jqsfOper.setDbConn(getDbConn());
                CoupleTradeConverter convert = new CoupleTradeConverter();
                List<Object> otherStats = jqsfOper.zqtzYzjOper(convert.convertSecTradeEntityList(otherEntity));
                cflStats.addAll(otherStats);
                otherEntity.clear();
    		}
    	}
        return cflStats;
    }
    
    /**
     * @param entityPojos
     * @return 证券账户投资业务的投资损益成交损益
     * @throws Exception
     */
    public List<Object> zcTzsyCjsrOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        jqsfOper.initVariable(bizElement, entityElement, actParams);
        jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.tzsyCjsrOper(convert.convertSecTradeEntityList(entityPojos));
    }
    
    /**
     * @param entityPojos
     * @return 证券账户资产卖出投资业务
     * @throws Exception
     */
    public List<Object> zcZqtzYzjOperFf(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        List<Object> result = new ArrayList<Object>();
        ArithResult jqResult = null;
        for(CoupleSecTradeEntity entityPojo : entityPojos){
        	// Trades with a nonzero trade amount get a zero-money result carrying the opposite
        	// quantity. Only zero-amount trades reach the zcZqtzYzjOper rules.
        	if(entityPojo.getJyje() != 0){
        		jqResult = new ArithResult(entityPojo.getOppositeJysl(), 0, 0);
        		result.add(jqResult);
        	}else{
        		List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
        		entityPojos2.add(entityPojo);
        		result.add(this.zcZqtzYzjOper(entityPojos2).get(0));
        	}
        }
        return result;
    }
    
    /**
     *     
     * @param entityPojos
     * @return 证券账户转入方投资业务
     * @throws Exception
     */
    public List<Object> zrZqtzYzjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        List<Object> result = new ArrayList<Object>();
        ArithResult jqResult = null;
        for(CoupleSecTradeEntity entityPojo : entityPojos){
        	// Only incoming legs with no injected amount and the getZqzhSF flag go through the
        	// outgoing calculation. All others get zero money with the opposite quantity.
        	if(entityPojo.getOppositeJyje() == 0 && entityPojo.getZqzhSF()){
        		if(entityPojo.getZqzhSF()){
        			List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
        			entityPojos2.add(entityPojo);
        			result.add(this.zcZqtzYzjOperFf(entityPojos2).get(0));
        		}
        	}else{
        		jqResult = new ArithResult(entityPojo.getOppositeJysl(), 0, 0);
				result.add(jqResult);
        	}
        }
        return result;
    }
    
    /**
     * @param entityPojos
     * @return 证券账户资产卖出业务的估值增值
     * @throws Exception
     */
    public List<Object> zcJzzbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
    	// A new JzzbOper is built and configured for each call. The calculation itself runs in its
    	// jzzbOper method.
    	JzzbOper jzzbOper=new JzzbOper(port,accDate);
    	jzzbOper.initVariable( bizElement, entityElement, actParams );
    	jzzbOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jzzbOper.jzzbOper(convert.convertSecTradeEntityList(entityPojos));
    }
    
    /**
     * @param entityPojos
     * @return 证券账户资产买入业务的估值增值
     * @throws Exception
     */
    public List<Object> zrJzzbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
    	List<Object> result = new ArrayList<Object>();
    	ArithResult jqResult = null;
    	for (CoupleSecTradeEntity entityPojo : entityPojos) {
    		if (!entityPojo.getZqzhSF()) {
    			// Trades without the getZqzhSF flag carry no valuation on the incoming side, so
    			// they get a zero-money result with the opposite quantity.
    			jqResult = new ArithResult(entityPojo.getOppositeJysl(), 0, 0);
    			result.add(jqResult);
    			
    		} else if (entityPojo.getZqzhSF()) {
    			List<CoupleSecTradeEntity> entityPojos2 = new ArrayList<CoupleSecTradeEntity>();
    			entityPojos2.add(entityPojo);
    			result.add(entityPojos2.get(0));
    		}
    	}
    	return result;
    }
    /**
     * @param entityPojos
     * @return 证券账户资产卖出业务的资产转出业务成本
     * @throws Exception
     */
    public List<Object> zcZbgjOper(List<CoupleSecTradeEntity> entityPojos)throws Exception{
    	
    	// Pure delegation to jqsfOper.zbgjOper after the usual helper setup.
    	jqsfOper.initVariable( bizElement, entityElement, actParams );
		jqsfOper.setDbConn( getDbConn() );
		jqsfOper.setDetailLog( detailLog );
		CoupleTradeConverter convert = new CoupleTradeConverter();
		List<Object> result = jqsfOper.zbgjOper(convert.convertSecTradeEntityList( entityPojos ));
        
		return result;
    }
    
    public List<Object> zcJzssOper( List<CoupleSecTradeEntity> entityPojos ) throws Exception{
		// Pure delegation to jqsfOper.zcjzssOper after the usual helper setup.
		jqsfOper.initVariable( bizElement, entityElement, actParams );
	    jqsfOper.setDbConn(getDbConn());
		jqsfOper.setDetailLog(detailLog);
	    
	    CoupleTradeConverter convert = new CoupleTradeConverter();
	    return jqsfOper.zcjzssOper( convert.convertSecTradeEntityList( entityPojos ) );
	}
	
    /**
	 * @param entityPojos
	 * @return 证券账户资产卖出业务的投资损益汇率损益
	 * @throws Exception
	 */
	public List<Object> zcTzsyHlsrOper( List<CoupleSecTradeEntity> entityPojos ) throws Exception{
		
		// Exchange-rate gain or loss from jqsfOper.tzsyHlsrOper. zcGlsrOper makes the same call.
		jqsfOper.initVariable( bizElement, entityElement, actParams);
	    jqsfOper.setDbConn(getDbConn());
		jqsfOper.setDetailLog(detailLog);
	    
	    CoupleTradeConverter convert = new CoupleTradeConverter();
	    return jqsfOper.tzsyHlsrOper(convert.convertSecTradeEntityList(entityPojos));
	}

    /**
     * @param entityPojos
     * @return 判断证券是否为货币基金（品种含HB或收益类型为MGAINS）
     */
    public List<Object> judeIsHbjj(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // A null or empty input returns null rather than an empty list.
        if (entityPojos == null || entityPojos.isEmpty())
            return null;
        List<Object> lis = new ArrayList<Object>();
        SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
        for (CoupleSecTradeEntity pojo : entityPojos) {
            SecVar secVar = secvarCache.getCacheByKey(pojo.getSecVariety());
            String secCode=pojo.getSecCode();
            // Runs one database query per trade to read the income mode of the outgoing security.
            String sylx=getSYLX(secCode);

            if (secVar != null) {
                // Matches when "HB" appears anywhere in the variety's DA code, or when the income
                // mode is MGAINS.
                if (secVar.getC_DA_CODE().indexOf("HB") != -1||"MGAINS".equals(sylx)) {
                    lis.add(Boolean.valueOf(true));
                } else {
                    lis.add(Boolean.valueOf(false));
                }
            }
        }
        return lis;
    }
      //获得货币基金的收益类型
	private String getSYLX(String secCode) throws Exception {
		// Reads the income-mode column for one security code. Both a missing row and a failed
		// query give an empty string, which never equals MGAINS in the callers.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sylx = "";
		try {
			Object[] paramsList = {secCode};
			pstmt = QueryRunner.preparedStatement(getDbConn(), "select c_dv_PI_mod from t_p_sv_sec_base where c_sec_code = ?",
					paramsList);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				sylx = rs.getString("C_DV_PI_MOD");
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
		return sylx;
	}
    /**
     * Same test as judeIsHbjj applied to the opposite (incoming) security. A variety missing from
     * the cache yields false, so every trade gets one entry.
     */
    public List<Object> isHbjjZr(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        if (entityPojos == null || entityPojos.isEmpty())
            return null;
        List<Object> lis = new ArrayList<Object>();
        SecVarCache secvarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
        for (CoupleSecTradeEntity pojo : entityPojos) {
            SecVar secVar = secvarCache.getCacheByKey(pojo.getOppositeSecVariety());
            String secCode=pojo.getOppositeSecCode();
            String sylx=getSYLX(secCode);
            if (secVar != null) {
                if (secVar.getC_DA_CODE().indexOf("HB") != -1||"MGAINS".equals(sylx)) {
                    lis.add(Boolean.valueOf(true));
                } else {
                    lis.add(Boolean.valueOf(false));
                }
            } else {
                lis.add(Boolean.valueOf(false));
            }
        }
        return lis;
    }

    /**
     * 证转证，托管投资业务应计利息使用本方法
     * 
     * @param entityPojos
     * @return
     */
    private List<Object> zzgYslxSf(List<SecTradeEntity> entityPojos) {
        // Null input returns null. For example, per-unit interest 0.0123 times 10000 units gives
        // 123.00 after rounding to 2 places.
        List<Object> yslx = null;
        double originJe = 0;
        if (entityPojos != null) {
            yslx = new ArrayList<Object>();
            for (SecTradeEntity entityPojo : entityPojos) {           	
            	originJe = YssD.round(this.getMbyzqlx(entityPojo) * entityPojo.getJysl(), 2);
                yslx.add(Double.valueOf(originJe));
            }
            return yslx;
        } else {
            return yslx;
        }
    }

    /**
     * 取证券每百元利息值，按利息模式区分原币或组合币种利息
     * @param entityPojo
     * @return
     */
    private double getMbyzqlx(SecTradeEntity entityPojo) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        String interestMode = "";
        double mbyzqlx = 0;
        try {
        	// The interest mode comes from the fixed-income settings for this port and date,
        	// combined with the security's market, variety, accrual mode, invest class and code.
        	// The settings are queried once per trade.
        	SecBase sec = ActUtil.getSecBase(entityPojo.getSecCode());
        	HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,accDate);
            interestMode = FiParaHandler.getInstance().getFiInterestMode(
            		fiActParams, 
            		sec.getC_MKT_CODE(), 
            		entityPojo.getSecVariety(), 
            		sec.getC_DV_AI_MOD(), 
            		entityPojo.getInvestClass(), 
            		entityPojo.getSecCode());
        		
            sql = " SELECT N_INCOME_AT_DUE , N_INCOME_PT_DUE  " + //原币利息、组合币种利息
                    " FROM T_D_SV_FI_INCOME  " + 
                    " WHERE N_CHECK_STATE = 1  " +
                    " AND D_INCOME = ? and C_SEC_CODE = ? ";
            pst = getDbConn().prepareStatement(sql);
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, entityPojo.getSecCode());
            rs = pst.executeQuery();
            // If several checked rows exist for the date and code, the last one read wins. With no
            // rows the value stays 0.
            while (rs.next()) {
            	//根据利息模式区分用哪个币种的利息
            	if (VocabularyConsts.INTEREST_MODE_BEFORE.equals(interestMode)) {
	                mbyzqlx = rs.getDouble("N_INCOME_PT_DUE");
            	} else {
            		mbyzqlx = rs.getDouble("N_INCOME_AT_DUE");
				}
            }
        } catch (Exception e) {
            // Any failure, including a security missing from the base data, is logged, and the
            // value read so far is returned, 0 when nothing was read.
            logger.log("核算证券转换算法处理类：获取每百元债券利息失败", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return mbyzqlx;
    }
    
    /**
     * 证转证，托管投资业务应计利息使用本方法（优先股）
     *
     * @param entityPojos
     * @return
     */
    private List<Object> zzgYslxSfYxg(List<SecTradeEntity> entityPojos) {
    	List<Object> yslx = null;
    	double originJe = 0;
    	if(entityPojos != null){
    		yslx = new ArrayList<Object>();
    		for(SecTradeEntity entityPojo : entityPojos){
    			// Same scaling and rounding as zzgYslxSf, but the per-unit interest comes from
    			// getMbyzqlxYxg.
    			originJe = YssD.round(this.getMbyzqlxYxg(entityPojo) * entityPojo.getJysl(), 2);
    			yslx.add(Double.valueOf(originJe));    			
    		}    		
    		return yslx;
    	}else{
    		return yslx;
    	}    		                    
    }

    /**
     * 取优先股每百元利息值（原币利息）
     * @param entityPojo
     * @return
     */
    private double getMbyzqlxYxg(SecTradeEntity entityPojo) {
    	PreparedStatement pst = null;
		ResultSet rs = null;
        String sql = "";
        double mbyzqlx = 0;
        try {
            sql = " SELECT N_INCOME_AT_DUE , N_INCOME_PT_DUE  " + //原币利息、组合币种利息
                    " FROM T_D_SV_FI_INCOME  " +
                    " WHERE N_CHECK_STATE = 1  " +
                    " AND D_INCOME = ? and C_SEC_CODE = ? ";
            pst = getDbConn().prepareStatement(sql);
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, entityPojo.getSecCode());
            rs = pst.executeQuery();
            // Always the original-currency column, with no interest-mode lookup. The last matching
            // row wins and the value is 0 when none match.
            while (rs.next()) {
	                mbyzqlx = rs.getDouble("N_INCOME_AT_DUE");     
            	
            }
           
            
        } catch (Exception e) {
            logger.log("核算证券转换算法处理类：获取每百元优先股利息利息失败", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return mbyzqlx;
    }

    /**
     * 证转证中 转入方 置换为转出方信息
     * 
     * @param entityPojos
     * @return
     */
    public List<CoupleSecTradeEntity> changeZrSecInfo(List<CoupleSecTradeEntity> entityPojos) {
        // Overwrites the trade's own security fields with the opposite leg's values in place and
        // returns the same list. Code that runs after this and reads getSecCode or getSecVariety
        // sees the incoming security, while the opposite fields stay unchanged.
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
     * 证转证中 转入方 置换为转出方信息，并替换现金账户
     * 
     * @param entityPojos
     * @return
     */
    public List<CoupleSecTradeEntity> changeCaCodeInfo(List<CoupleSecTradeEntity> entityPojos) {
        for (CoupleSecTradeEntity pojo : entityPojos) {
            pojo.setSecCode(pojo.getOppositeSecCode());
            pojo.setSecVariety(pojo.getOppositeSecVariety());
            pojo.setMarket(pojo.getOppositeMarket());
            pojo.setCury(pojo.getOppositeCury());
            pojo.setInvestClass(pojo.getOppositeInvestClass());
            pojo.setIssueMode(pojo.getOppositeIssueMode());
            pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
            // In addition to the field swap, the cash account becomes the getDjCaCode account.
            pojo.setCashAccount(pojo.getDjCaCode());
            //按现金账户更新账户种类
            String caType=ActUtil.getCashAccountType(pojo.getDjCaCode());
            // The account type changes only when a type is found for that account. Otherwise the
            // old caType stays.
            if(!StringUtil.IsNullOrEmpty(caType)){
            	pojo.setCaType(caType);
            }
        }
        return entityPojos;
    }

    /**
     * 判断投资成本与投资数量是否同时为0
     * @param entityPojos
     * @return
     * @throws Exception 
     */
    public List<Object> bothZero(List<CoupleSecTradeEntity> entityPojos) throws Exception {
    	if (entityPojos == null || entityPojos.isEmpty())
            return null;
        List<Object> lis = new ArrayList<Object>();
        for (CoupleSecTradeEntity pojo : entityPojos) {
            // Gives false when quantity and getCbzc are both exactly 0, and true when either is
            // nonzero.
            if (0 == pojo.getJysl() && 0 == pojo.getCbzc()) {
                lis.add(Boolean.valueOf(false));
            } else {
                lis.add(Boolean.valueOf(true));
            }
        }
        return lis;
    }
    
	/**
	 * 将币种修改为组合币种
	 * @param entityPojos
	 * @return
	 */
    public List<CoupleSecTradeEntity> resetCuryToPortCury(List<CoupleSecTradeEntity> entityPojos){
    	for (CoupleSecTradeEntity pojo : entityPojos) {
    		// 根据组合代码获取组合币种
    		pojo.setCury(ActUtil.getPortCury(port));
        }
        return entityPojos;
    }
    /**
     * 参数AO_ZQZH_JJZH_001为空或为否时返回true，否则返回false
     * @return
     */
    public List<Object> yshlrcb(List<CoupleSecTradeEntity> entityPojos){
    	// Read once, so every entry has the same value: true when AO_ZQZH_JJZH_001 is blank or
    	// JIA, false otherwise. costCond3 reads a keyword of the same name from each trade.
    	String yshlrcb = actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_JJZH_001);
    	List<Object> boolList = new ArrayList<Object>();
    	for (CoupleSecTradeEntity pojo : entityPojos) {
    		if(!StringUtil.IsNullOrEmpty(yshlrcb)&&!yshlrcb.equals(VocabularyConsts.JIA))
    		{
    			boolList.add(Boolean.valueOf(false));
    		}
    		else
    		{
    			boolList.add(Boolean.valueOf(true));
    		}
        }
        return boolList;
    }
    
	public List<Object> costCond1(List<CoupleSecTradeEntity> entityPojos){
		List<Object> boolList = new ArrayList<Object>();
		for(CoupleSecTradeEntity pojo : entityPojos){
			// Together with costCond2, splits trades with no opposite amount by whether getCbzc is
			// nonzero. For example, opposite amount 0 and cost 5000 give true here and false
			// there.
			if(0 == pojo.getOppositeJyje() && 0!= pojo.getCbzc()){
				boolList.add(Boolean.valueOf(true));
			}else{
				boolList.add(Boolean.valueOf(false));
			}
		}
		return boolList;
	}
	
	public List<Object> costCond2(List<CoupleSecTradeEntity> entityPojos){
		List<Object> boolList = new ArrayList<Object>();
		for (CoupleSecTradeEntity pojo : entityPojos){
			// True only when both the opposite amount and getCbzc are exactly 0.
			if (0 == pojo.getOppositeJyje() && 0 == pojo.getCbzc()){
				boolList.add(Boolean.valueOf(true));
			} else{
				boolList.add(Boolean.valueOf(false));
			}
		}
		return boolList;
	}

public List<Object> costCond3(List<CoupleSecTradeEntity> entityPojos){
	List<Object> boolList = new ArrayList<Object>();
	for (CoupleSecTradeEntity pojo : entityPojos){
		// An injected opposite amount always gives false.
		if (pojo.getOppositeJyje() != 0){
			boolList.add(Boolean.valueOf(false));
		}else if(!(Boolean)pojo.getActKeyWords().getKeyWord("yshlrcb") && (0 != pojo.getCbzc() || 0 != pojo.getJysl())){
			boolList.add(Boolean.valueOf(true));
		}else{
			boolList.add(Boolean.valueOf(false));
		}
	}
	return boolList;
}

	
	/**
	 * 证转证收益处理
	 * @param entityPojos
	 * @return
	 */
    public List<Object> ysgl(List<CoupleSecTradeEntity> entityPojos){
    	List<Object> resultList = new ArrayList<Object>();
    	List<CoupleSecTradeEntity> tempList = new ArrayList<CoupleSecTradeEntity>();
    	ArithResult result = null;
	    String ysglSf = actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_JJZH_002);
		// 参数AO_ZQZH_JJZH_002为是（默认）且未灌入收益时，按投资计算收益；否则取灌入的收益
    	ysglSf = ysglSf == null ? VocabularyConsts.ZHEN : ysglSf;
    	try{
    		// Results are kept per trade object. The final loop then returns them in input order,
    		// whether each came from the injected income or from the batch calculation.
    		HashMap<CoupleSecTradeEntity,Object> orderMap = new HashMap<CoupleSecTradeEntity,Object>();
			for(CoupleSecTradeEntity pojo:entityPojos){
				// Only trades with no injected income, under the ZHEN setting, go to the batch
				// calculation. The others wrap getGlzc as both original and portfolio money.
				if( ysglSf.equals(VocabularyConsts.ZHEN) && 0 == pojo.getGlzc() ){
					tempList.add(pojo);
				}
				else{
					result = new ArithResult();
					result.setOrigMoney(pojo.getGlzc());
	          		result.setPortMoney(pojo.getGlzc());
	          		orderMap.put(pojo, result);
				}
			}
			if(!tempList.isEmpty()){
				jqsfOper.initVariable(bizElement, entityElement, actParams);
		        jqsfOper.setDbConn(getDbConn());
		        jqsfOper.setDetailLog(detailLog);
		        CoupleTradeConverter convert = new CoupleTradeConverter();
		        List<Object> orderTempList = jqsfOper.zcGLOper(convert.convertSecTradeEntityList(tempList));            
		        
				// Pairs each batched trade with the result at the same index, so zcGLOper must
				// return results in input order.
				for(int i =0;i<tempList.size();i++) {					
						orderMap.put(tempList.get(i), orderTempList.get(i));
					}		            
		            
			}
			
			for(CoupleSecTradeEntity pojo:entityPojos){
				resultList.add(orderMap.get(pojo));
			}
    	}catch(Exception e){
    		// On any failure an error entry is written to the detail log for this port. The list
    		// returned may be empty or partial.
    		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setPortCode(port);
			logInfoBuilder.buildCommonInfo(CommInfoType.ZQZH_ERROR, placeHolder, e);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			
			detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
    	}
		return resultList;
    }

	/**
	 * 按证券品种返回参数值：债券取AO_ZQZH_ZTG_001，基金取AO_ZQZH_ZTG_002，未设置时为0
	 * @param entityPojos
	 * @return
	 */
    public List<Object> achieveZTGHSZHCS(List<CoupleSecTradeEntity> entityPojos){
    	List<Object> list = new ArrayList<Object>();
    	// Both settings are read once. Varieties starting with ZQ use the first, those starting
    	// with JJ use the second, and a missing setting gives 0.
    	String value = actParams.actSummaryParams.get("AO_ZQZH_ZTG_001");
    	String value1 = actParams.actSummaryParams.get("AO_ZQZH_ZTG_002");
    	for (CoupleSecTradeEntity entityPojo : entityPojos) {
			if (entityPojo.getSecVariety().startsWith("ZQ")) {
				if (value == null) {
					list.add(0);
				} else {
					// The setting must be an integer string, since Integer.valueOf throws on
					// anything else.
					int result = Integer.valueOf(value).intValue();
					list.add(result);
				}
			}
			if (entityPojo.getSecVariety().startsWith("JJ")) {
				if (value1 == null) {
					list.add(0);
				} else {
					int result = Integer.valueOf(value1).intValue();
					list.add(result);
				}
			}

		}
    	return list;
    }

	
	
	
	/**
	 * 股东代码过户收益处理
	 * 收益 = 过户后得到的 “YSK-GL” 余额
	 * @param entityPojos
	 * @return
	 */
	public List<Object> ysglOper(List<SecTradeEntity> entityPojos)throws Exception{

		List<Object> resultList = new ArrayList<Object>();	
		// Under HBJJ_JT_NOW, the YSK_GL balance is taken one calendar day before the registration
		// date, otherwise on the registration date itself.
		String paramValue = actParams.actSummaryParams.get("AO_JJ_HB_003");
		
		for(SecTradeEntity secTradeEntity : entityPojos){
			//按计提方式确定取库存的日期
			Date act_date = secTradeEntity.getRegDate();
			if("HBJJ_JT_NOW".equals(paramValue)){
				act_date = YssFun.addDay(secTradeEntity.getRegDate(), -1);
			}
			
			// Only trades with zero injected income are computed. Trades that already carry income
			// add no entry.
			if(0D == secTradeEntity.getIncome()){				
	        	// Values are quoted after doubling any single quote, so a code such as a'b is
	        	// written as 'a''b'.
	        	String andClause = new StringBuilder()
	                .append(" AND A.C_SEC_CODE = '").append(escapeSqlValue(secTradeEntity.getSecCode())).append("'")
	                .append(" AND A.C_DV_ISSUE_MODE = '").append(escapeSqlValue(secTradeEntity.getIssueMode())).append("'")
	                .append("AND A.C_DV_INVEST_CLS = '").append(escapeSqlValue(secTradeEntity.getInvestClass())).append("'")
	                .append("AND A.C_DTA_CODE = '").append(escapeSqlValue(secTradeEntity.getTradeAttribute())).append("'")
	                .append("AND A.C_MKT_CODE = '").append(escapeSqlValue(secTradeEntity.getMarket())).append("'")
	                .append("AND A.C_SEC_VAR_CODE = '").append(escapeSqlValue(secTradeEntity.getSecVariety())).append("'")
	                .toString();           
	        	ArithResult result = AdmStockStats.statsActItemBalance(
	                getDbConn(),
	                port, 
	                null,
	                act_date,
	                "YSK_GL",
	                andClause);
	        	// Starts from the YSK_GL original-money balance, then may add holiday income when
	        	// the preceding DJPX_HLTZ trade is flagged "1".
	        	if(result!=null){
	        		double ysgl = result.getOrigMoney();
	        		
	        		String jjrjtbs = this.getDjpxJjrbs(secTradeEntity, act_date);
	        		if(jjrjtbs != null && "1".equals(jjrjtbs)){
	        			Date regDate = secTradeEntity.getRegDate();
	        			Date exrDate = secTradeEntity.getAccDate();
	        			String secCode = secTradeEntity.getSecCode();
	        			if("HBJJ_JT_NOW".equals(paramValue)){
	        				//登记日为一周第一个工作日时，加上假日计提收益
	        				if(HolidaysAide.isFirstWorkDayOfWeek(regDate,HolidaysAide.getHolidaysCode(secTradeEntity.getMarket()))){ 
	        					ysgl = YssD.add(ysgl, this.getHolidayInterestT0(port, secCode, getDbConn(), regDate));
	        				}	        				
	        			}else{
	        				// Otherwise holiday income is added only when registration and
	        				// accounting dates are exactly one day apart, as dateDiff returns 1 in
	        				// that case.
	        				int n = YssFun.dateDiff(regDate, exrDate);
		        			// 登记日跟 过户日 相差一天 ，则加上过户后补发的收益
		        			if(n == 1){
		        				ysgl = YssD.add(ysgl, this.getHolidayInterest(port, secCode, getDbConn(), exrDate));
		        			}
	        			}	        		
	        		}
	        		resultList.add(Double.valueOf(ysgl));
	        	}else{
	        		// No balance row yields Integer 0, while every computed value is a Double.
	        		resultList.add(Integer.valueOf(0));
	        	}	        	
			}					
		}
		return resultList;
	}

	// 转义拼入SQL条件的字符串值中的单引号
	private static String escapeSqlValue(String value) {
		// Null stays null. StringBuilder then appends the text "null" inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Looks up the holiday-income flag on the checked DJPX_HLTZ trade for this security and port,
	 * dated one work day before the given date. It returns an empty string when no row exists or
	 * when the query fails, since the exception is only printed.
	 */
	private String getDjpxJjrbs(SecTradeEntity onePojo, Date accDate){    		
    	PreparedStatement pst = null;
    	String jjrsyBs = "";
    	ResultSet rs = null;
    	try{    		
    		String holCode = HolidaysAide.getHolidaysCode(onePojo.getMarket());
    		Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
            String sql = "  select a.c_dv_is_jjrsy from t_d_ac_trade_en a where a.c_dt_code = 'DJPX_HLTZ' and c_sec_code = ? and D_TRADE = ? and c_port_code = ? and N_CHECK_STATE=1";
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, onePojo.getSecCode());
            pst.setDate(2, YssFun.toSqlDate(minus1Wd));
            pst.setString(3, port);
            rs = pst.executeQuery();
        	if (rs.next()) {
        		jjrsyBs = rs.getString("c_dv_is_jjrsy");
            }
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}		
        return jjrsyBs;
    }
	
	/**
	 * 计算假日计提收益
	 * @param port
	 * @param secCode
	 * @param conn
	 * @param exrDate
	 * @return
	 */
	public double getHolidayInterest(String port, String secCode, Connection conn, Date exrDate) throws Exception {
		double interest = 0D;
		AdmPortActParams actParams = null;
		// Reuses this object's parameters when they are loaded and still valid for the port and
		// date. Otherwise it loads a new set for exrDate on the given connection.
		if (this.actParams != null && this.actParams.actSummaryParams != null && !this.actParams.isReload(port, exrDate)) {
            actParams = this.actParams;
        } else {
            actParams = new AdmPortActParams(port, exrDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
        }		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portEntity = portCache.getCacheByKey(port);
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(secCode);		
		// When the port is not cached, the "CN" holiday calendar is used.
		String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
		// Steps back one work day and then one more calendar day. For example, if exrDate is a
		// Monday, this checks the day before the previous Friday.
		Date tempDate = HolidaysAide.getTargetDateOnHoliday(exrDate, holidayCode, -1, "DATETYPE_WORK");
		tempDate = HolidaysAide.getTargetDateOnHoliday(tempDate, holidayCode, -1, "DATETYPE_NATURE");
		//货币基金计提未付收益，按前一日计提方式
		//前一工作日的前一自然日为节假日时，才做调整
		if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001"))
			&& "HBJJ_JT_BEFORE".equals(actParams.actSummaryParams.get("AO_JJ_HB_003"))
			&& secBase != null
			&& ((secBase.getC_SEC_VAR_CODE().contains("HB"))||secBase.getC_SEC_VAR_CODE().startsWith("LC_")&&"MGAINS".equals(secBase.getC_DV_PI_MOD()))
			&& HolidaysAide.isHoliday(tempDate, holidayCode)) { 
			Business business = new Business();
			business.setAccountType(AccountTypes.RCJT_JJ);
			business.setBusinessCode(BusinessCodes.DJPX_HLTZ);
			HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port, exrDate);
			holidayInterestOper.actParams = actParams;
            holidayInterestOper.setExitProc(true, secCode);
            holidayInterestOper.setDbConn(conn);
            holidayInterestOper.businessElement = business;
            // hbjjWfsyOper fills the operator's result map. Only a HOLIDAY_INCOME entry is used,
            // rounded to 2 places, and otherwise the result is 0.
            holidayInterestOper.hbjjWfsyOper(0);
            if (holidayInterestOper.getArithResultMap() != null
        		&& holidayInterestOper.getArithResultMap().containsKey("HOLIDAY_INCOME")) {
            	interest = YssD.round(((Double)holidayInterestOper.getArithResultMap().get("HOLIDAY_INCOME")).doubleValue(),2);
            }
		}
		return interest;
	}
	/**
	 * 转入方为债券、非交易类且参数AO_M1_ZQ_CB_001为是时，取总费用，否则为0
	 */
	public List<Object> feeToYzjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			double feeManey = 0D;
			// A missing AO_M1_ZQ_CB_001 defaults to "1" before it is compared with ZHEN.
			String fyrcb = actParams.actSummaryParams.get("AO_M1_ZQ_CB_001");
			if (fyrcb == null) {
				fyrcb = "1";
			}
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				feeManey = 0;
				// With this setting at ZHEN or JIA, this method, feeToCbOper and feeToJyfyOper
				// each give a trade's total fee to at most one of them. A non-JYL bond goes here
				// under ZHEN, non-JYL non-bonds go to feeToCbOper, and the rest go to
				// feeToJyfyOper.
				if (entityPojo.getOppositeSecVariety() != null
						&& entityPojo.getOppositeSecVariety().startsWith("ZQ")
						&& !entityPojo.getOppositeInvestClass().equals(
								TradeMarksConsts.JYL)
						&& fyrcb.equals(VocabularyConsts.ZHEN)
						&& entityPojo.getFeeInfo() != null) {
					// 获取总费用
					feeManey = entityPojo.getFeeInfo().getTotalFee();
				}
				result.add(Double.valueOf(feeManey));
			}
			return result;
		}
		return result;
	}	
	
	/**
	 * 转入方为非债券且非交易类时，取总费用，否则为0
	 */
	public List<Object> feeToCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			double feeManey = 0D;
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				feeManey = 0;
				// No setting is involved. A missing opposite variety or fee info gives 0.
				if (entityPojo.getOppositeSecVariety() != null
					&& !entityPojo.getOppositeSecVariety().startsWith("ZQ")
					&& !entityPojo.getOppositeInvestClass().equals(
							TradeMarksConsts.JYL)
					&& entityPojo.getFeeInfo() != null) {
					// 获取总费用
					feeManey = entityPojo.getFeeInfo().getTotalFee();
				}
				result.add(Double.valueOf(feeManey));
			}
			return result;
		}
		return result;
	}	
	/**
	 * 转入方为交易类，或为非交易类债券且参数AO_M1_ZQ_CB_001为否时，取总费用，否则为0
	 */
	public List<Object> feeToJyfyOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			double feeManey = 0D;
			String fyrcb = actParams.actSummaryParams.get("AO_M1_ZQ_CB_001");
			if (fyrcb == null) {
				fyrcb = "1";
			}
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				feeManey = 0;
				// Since && binds tighter than ||, this reads as: JYL, or a non-JYL bond under JIA,
				// and in both cases fee info must be present. The opposite invest class and
				// variety must be non-null here.
				if ((entityPojo.getOppositeInvestClass().equals(
								TradeMarksConsts.JYL)
						|| entityPojo.getOppositeSecVariety().startsWith("ZQ")
								&& !entityPojo.getOppositeInvestClass().equals(
										TradeMarksConsts.JYL)
								&& fyrcb.equals(VocabularyConsts.JIA))
						&& entityPojo.getFeeInfo() != null) {
					// 获取总费用
					feeManey = entityPojo.getFeeInfo().getTotalFee();
				}
				result.add(Double.valueOf(feeManey));
			}
			return result;
		}
		return result;
	}		
	
	/**
	 * 判断过户日是否不估值：
	 * 债券参考参数AO_ZQZH_ZTG_ZQZRGZ，基金参考参数AO_ZQZH_ZTG_JJZRGZ，值为ZTGZRGZ_ZERO时返回true
	 * 
	 * @param entityPojos
	 * @return
	 */
	public List<Object> isZTGZRQWGZ(List<CoupleSecTradeEntity> entityPojos) {

		if (entityPojos == null)
			return null;
		
		List<Object> resultList = new ArrayList<Object>();
		try {
			boolean result = false;
			boolean result1 = false;
			String ztg_zrgz = actParams.actSummaryParams
					.get("AO_ZQZH_ZTG_ZQZRGZ");
			String ztg_jjzrgz = actParams.actSummaryParams
					.get("AO_ZQZH_ZTG_JJZRGZ");
			// Each setting is read once and compared ignoring case. Bonds follow the first
			// setting, funds the second, and every other variety gets false.
			if ("ZTGZRGZ_ZERO".equalsIgnoreCase(ztg_zrgz)) {
				result = true;
			}
			if ("ZTGZRGZ_ZERO".equalsIgnoreCase(ztg_jjzrgz)) {
				result1 = true;
			}
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				if (entityPojo.getSecVariety().startsWith("ZQ")) {
					resultList.add(Boolean.valueOf(result));
				} else if (entityPojo.getSecVariety().startsWith("JJ")) {
					resultList.add(Boolean.valueOf(result1));
				}else {
					resultList.add(Boolean.valueOf(false));
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return resultList;
	}
	public List<Object> zrCbZzgOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {

		List<Object> result = null;
		if(entityPojos == null ||  entityPojos.isEmpty()){
			return  null;
		}
		result = new ArrayList<Object>();
		// A missing AO_ZQZH_ZZGHS defaults to ZQZH_AHQZH, the market-price method. ishqjzhOper
		// uses the same default.
		String mrcbjsff = actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_ZZGHS);
		mrcbjsff =  mrcbjsff == null ? VocabularyConsts.ZQZH_AHQZH : mrcbjsff;
		double zrcb = 0D;
		double zrsl = 0D;
		double zrje = 0D;
		double ydjg = 0D;
		for(CoupleSecTradeEntity onePojo : entityPojos){

			zrje = onePojo.getOppositeJyje();
			zrsl = onePojo.getOppositeJysl();
            // An injected opposite amount takes priority over either pricing method.
            if(zrje != 0D){
            	  zrcb = zrje;
            }
            else if((zrje == 0D) && mrcbjsff.equals(VocabularyConsts.ZQZH_AHQZH)){
          	    // Uses the first element of the returned array as the price. When it is 0, the
          	    // close price for accDate is used. For example, 1000 units at 5.123 give 5123.00.
          	    Object[] map = SecMpHandler.getInstance()
            	.getSecActMP(this.getDbConn(), this.port, 
            			onePojo.getOppositeSecCode(), this.accDate);
  	            double valueMp = (Double) map[0];
  	            if(valueMp == 0D)
	            valueMp = SecMpHandler.getInstance().getSecMP(getDbConn(), 
	            		onePojo.getOppositeSecCode(),accDate, VocabularyConsts.N_PRICE_CLOSE);
	            zrcb =  YssD.round(YssD.mul(valueMp, zrsl),2);
            }
            else if((zrje == 0D) &&  mrcbjsff.equals(VocabularyConsts.ZQZH_YYDJGMY)){
            	// With ZQZH_YYDJGMY, the incoming cost is the conversion-equivalence price between
            	// the outgoing and incoming codes times the incoming quantity, rounded to 2
            	// places.
            	SecEquService secEquService = new SecEquService();
            	ydjg =  secEquService.getEquPriceOnSeczczr(this.getDbConn(), 
            			onePojo.getSecCode(), onePojo.getOppositeSecCode(), accDate);
            	zrcb =  YssD.round(YssD.mul(ydjg, zrsl),2);
            }
			result.add(Double.valueOf(zrcb));
		}
		return result;
	}
	public List<Object> ishqjzhOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> boolList = new ArrayList<Object>();
		if(entityPojos == null ||  entityPojos.isEmpty()){
			return  null;
		}
		String hqjzh= actParams.actSummaryParams.get(ParamsConsts.AO_ZQZH_ZZGHS);
		for(CoupleSecTradeEntity onePojo : entityPojos){
			// True when AO_ZQZH_ZZGHS is blank or ZQZH_AHQZH, the same cases in which zrCbZzgOper
			// values by market price.
			if(!StringUtil.IsNullOrEmpty(hqjzh)&&!hqjzh.equals(VocabularyConsts.ZQZH_AHQZH))
			{
				boolList.add(Boolean.valueOf(false));
			}
			else
			{
				boolList.add(Boolean.valueOf(true));
			}
		}
		return boolList;
	}
	
	/**
     * 证券账户--资产卖出业务收益
     * @param entityPojos
     * @return
     */
	public List<Object> qzqjYsgl(List<CoupleSecTradeEntity> entityPojos) {
		List<Object> resultList = new ArrayList<Object>();
    	List<CoupleSecTradeEntity> tempList = new ArrayList<CoupleSecTradeEntity>();
    	List<CoupleSecTradeEntity> tempt0List = new ArrayList<CoupleSecTradeEntity>();
    	List<CoupleSecTradeEntity> tempt1List = new ArrayList<CoupleSecTradeEntity>();
    	ArithResult result = null;
	    String jtwfsy = actParams.actSummaryParams.get("AO_JJ_HB_001");
	    String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_003");

    	try {
			// The map keeps one result per entity. The final loop then returns the results in
			// input order, whichever group produced each one.
			HashMap<CoupleSecTradeEntity,Object> orderMap = new HashMap<CoupleSecTradeEntity,Object>();
			// Each trade falls into exactly one group: injected income, T0 holiday accrual,
			// prior-day accrual, or normal. The groups are computed in separate batches.
			for(CoupleSecTradeEntity pojo : entityPojos){
				boolean t0jt = false;
				boolean t1jt = false;
				Date minus1Nd = this.accDate;
	        	Date minus1Wd = this.accDate;
	        	Date minus1Wd1Nd = this.accDate;
	        	String holCode = HolidaysAide.getHolidaysCode(pojo.getMarket());
	        	minus1Nd = HolidaysAide.getTargetDateOnHoliday(this.accDate, holCode, -1, "DATETYPE_NATURE");//自然日
	        	minus1Wd = HolidaysAide.getTargetDateOnHoliday(this.accDate, holCode,-1, "DATETYPE_WORK");//工作日
	        	minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1, "DATETYPE_NATURE");//工作日前一个自然日
				//节假日处理
				if (holCode != null && HolidaysAide.isWorkDay(this.accDate, holCode) && 
		        		!HolidaysAide.isWorkDay(minus1Nd, holCode) &&
		        		VocabularyConsts.ZHEN.equals(jtwfsy)&&
		        		"HBJJ_JT_NOW".equals(jtfs)) {
				    t0jt = true;
		        }
				// Prior-day accrual applies when the calendar day before accDate is not a work day
				// and the settings are ZHEN with HBJJ_JT_BEFORE.
				if ( !HolidaysAide.isWorkDay(minus1Nd, holCode) &&
						VocabularyConsts.ZHEN.equals (jtwfsy) && 
						"HBJJ_JT_BEFORE".equals(jtfs)) { 
						
							t1jt = true;
				}
				if(0D != pojo.getGlzc()){
					result = new ArithResult();
					result.setOrigMoney(pojo.getGlzc());
					result.setPortMoney(pojo.getGlzc());
					orderMap.put(pojo, result);
				}
				else if(t0jt ){
					tempt0List.add(pojo);
				}else if(t1jt ){
					tempt1List.add(pojo);
				}
				else{
					tempList.add(pojo);
				}
			}
			
			// Each non-empty group goes to jqsfOper.zcGLOper as its own batch. Its results are
			// paired back by index with that group's trades.
			if(!tempList.isEmpty() ){
				jqsfOper.initVariable(bizElement, entityElement, actParams);
		        jqsfOper.setDbConn(getDbConn());
		        jqsfOper.setDetailLog(detailLog);
		        CoupleTradeConverter convert = new CoupleTradeConverter();
		        List<Object> orderTempList = jqsfOper.zcGLOper(convert.convertSecTradeEntityList(tempList));
		        for(int i = 0; i < tempList.size(); i++) {
		        	orderMap.put(tempList.get(i), orderTempList.get(i));
		        }
			}
			
			if(!tempt0List.isEmpty() ){
				jqsfOper.initVariable(bizElement, entityElement, actParams);
		        jqsfOper.setDbConn(getDbConn());
		        jqsfOper.setDetailLog(detailLog);
		        CoupleTradeConverter convert = new CoupleTradeConverter();
		        List<Object> orderTempList = jqsfOper.zcGLOper(convert.convertSecTradeEntityList(tempt0List));
		        for(int i = 0; i < tempt0List.size(); i++) {
		        	orderMap.put(tempt0List.get(i), orderTempList.get(i));
		        }
			}
			
			if(!tempt1List.isEmpty() ){
				jqsfOper.initVariable(bizElement, entityElement, actParams);
		        jqsfOper.setDbConn(getDbConn());
		        jqsfOper.setDetailLog(detailLog);
		        CoupleTradeConverter convert = new CoupleTradeConverter();
		        List<Object> orderTempList = jqsfOper.zcGLOper(convert.convertSecTradeEntityList(tempt1List));
		        for(int i = 0; i < tempt1List.size(); i++) {
		        	orderMap.put(tempt1List.get(i), orderTempList.get(i));
		        }
			}
			
			for(CoupleSecTradeEntity pojo : entityPojos){
				resultList.add(orderMap.get(pojo));
			}
            return resultList;
		} catch (Exception e) {
			// On failure the message is logged, and the list, possibly empty, is returned.
			logger.log(e.getMessage());
		}
		return resultList;
	}
	
	/**
     * 证券账户--资产卖出业务获取假日收益
     * @param entityPojos
     * @return
     */
	public List<Object> getQzqjHolidayInterest(List<CoupleSecTradeEntity> entityPojos) {
		List<Object> resultList = new ArrayList<Object>();
    	ArithResult result = null;
	    String jtwfsy = actParams.actSummaryParams.get("AO_JJ_HB_001");
	    String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_003");

    	try {
			// Held ZQTZ_CB amounts for all trades are fetched in one call, as of the calendar day
			// before accDate in the "CN" calendar.
			Date minus1Nd = HolidaysAide.getTargetDateOnHoliday(this.accDate, "CN", -1, "DATETYPE_NATURE");//自然日
			HashMap<CoupleSecTradeEntity, SecStatsCondition> amountStatsCond  =
					buildStatsCond(entityPojos, AccountItems.ZQTZ_CB.name());
			
			HashMap<SecStatsCondition, ArithResult> amountStatsResult = 
					AdmStockStats.statsSecStock(
							getDbConn(), 
							port, 
							minus1Nd,
							new ArrayList<SecStatsCondition>(amountStatsCond.values()),
							actParams.actLevel);
			for(CoupleSecTradeEntity pojo : entityPojos){
				boolean t0jt = false;
				minus1Nd = this.accDate;
	        	String holCode = HolidaysAide.getHolidaysCode(pojo.getMarket());
	        	// The T0 test uses each trade's own market calendar and the same rules as in
	        	// qzqjYsgl.
	        	minus1Nd = HolidaysAide.getTargetDateOnHoliday(this.accDate, holCode, -1, "DATETYPE_NATURE");//自然日
				//节假日处理
				if (holCode != null && HolidaysAide.isWorkDay(this.accDate, holCode) && 
		        		!HolidaysAide.isWorkDay(minus1Nd, holCode) &&
		        		VocabularyConsts.ZHEN.equals(jtwfsy)&&
		        		"HBJJ_JT_NOW".equals(jtfs)) {
				    t0jt = true;
		        }
				if (t0jt) {
					SecStatsCondition secStatsCond = amountStatsCond.get(pojo);
					ArithResult moneyItemResult =	 amountStatsResult.get(secStatsCond);
					double jtsy = getHolidayInterestT0(port, pojo.getSecCode(), getDbConn(), accDate);
					// When the held amount is zero, the trade quantity is used instead, so the
					// trade then receives the full holiday income.
					double amount = (Double) (moneyItemResult.getAmount().doubleValue() == 0D
							? Double.valueOf(pojo.getJysl()) : moneyItemResult.getAmount());
		             // The trade's share of holiday income is proportional to quantity. For
		             // example, 50.00 income, 400 units sold and 1000 held give 20.00.
		             jtsy = YssFun.roundIt(jtsy*pojo.getJysl()/amount,2);	             
						result = new ArithResult();
						result.setOrigMoney(jtsy);
						result.setPortMoney(jtsy);
						resultList.add(result);
				}else{
					result = new ArithResult();
					result.setOrigMoney(0D);
					result.setPortMoney(0D);
					resultList.add(result);
				}
			}
		} catch (Exception e) {
			// Errors, for example a missing stock result, are only printed. The entries built so
			// far are returned.
			e.printStackTrace();
		}
		return resultList;
	}
	
	/**
	 * 计算当日计提方式下的假日收益
	 * @param port
	 * @param secCode
	 * @param conn
	 * @param exrDate
	 * @return
	 */
	public double getHolidayInterestT0(String port, String secCode, Connection conn, Date exrDate) throws Exception {
		double interest = 0D;
		AdmPortActParams actParams = null;
		// Same parameter reuse rule as getHolidayInterest. The exchange-rate expressions are then
		// set on whichever parameter object is used, including this object's own.
		if (this.actParams != null && this.actParams.actSummaryParams != null && !this.actParams.isReload(port, exrDate)) {
            actParams = this.actParams;
        } else {
            actParams = new AdmPortActParams(port, exrDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
        }
		actParams.eRExpressions = actParams.getExchangeRateExpressions();
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portEntity = portCache.getCacheByKey(port);
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(secCode);		
		String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
		// Unlike getHolidayInterest, this checks only the single calendar day before exrDate.
		Date tempDate = HolidaysAide.getTargetDateOnHoliday(exrDate, holidayCode, -1, "DATETYPE_NATURE");//前一自然日
		
		// Requires AO_JJ_HB_001 ZHEN with HBJJ_JT_NOW, a qualifying money-fund or LC_ MGAINS
		// security, and a holiday on the previous calendar day. In every other case the result is
		// 0.
		if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_HB_001"))
			&& "HBJJ_JT_NOW".equals(actParams.actSummaryParams.get("AO_JJ_HB_003")) 
			&& secBase != null
			&& ((secBase.getC_SEC_VAR_CODE().contains("HB"))||secBase.getC_SEC_VAR_CODE().startsWith("LC_")&&"MGAINS".equals(secBase.getC_DV_PI_MOD()))
			&& HolidaysAide.isHoliday(tempDate, holidayCode)) { 
			Business business = new Business();
			business.setAccountType(AccountTypes.RCJT_JJ);
			business.setBusinessCode(BusinessCodes.DJPX_HLTZ);
			HbjjWfsyjtEntityOper holidayInterestOper = new HbjjWfsyjtEntityOper(port, exrDate);
			holidayInterestOper.actParams = actParams;
            holidayInterestOper.setExitProc(true, secCode);
            holidayInterestOper.setDbConn(conn);
            holidayInterestOper.businessElement = business;
            holidayInterestOper.hbjjWfsyOper(0);
            if (holidayInterestOper.getArithResultMap() != null
        		&& holidayInterestOper.getArithResultMap().containsKey("HOLIDAY_INCOME")) {
            	interest = YssD.round(((Double)holidayInterestOper.getArithResultMap().get("HOLIDAY_INCOME")).doubleValue(),2);
            }
		}
		return interest;
	}
	
	private HashMap<CoupleSecTradeEntity, SecStatsCondition> buildStatsCond(
			List<CoupleSecTradeEntity> entityPojos, //交易流水数据
    		String accountItem) {//科目ITEM

    	HashMap<CoupleSecTradeEntity, SecStatsCondition> result = null;    	
    	// Returns null when there are no trades or no account item.
    	if (entityPojos == null || entityPojos.size() == 0 || accountItem == null) {
    		return result;
    	}
    	result = new HashMap<CoupleSecTradeEntity, SecStatsCondition>();
    	SecStatsCondition statsCond = null;
    	for (CoupleSecTradeEntity pojo : entityPojos) {
    		statsCond = new SecStatsCondition();
    		// Null fields become a single space instead of null, then the condition is adjusted to
    		// the item's configured level. The map lets callers find each trade's condition among
    		// the batch results.
    		statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
    		statsCond.setAccountItem(accountItem);
    		statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
    		statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
    		statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
    		statsCond.setSecVariety(pojo.getSecVariety() == null ? " " : pojo.getSecVariety());
    		statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
    		statsCond.setVarietyDue(VocabularyConsts.Blank);
			HashMap<String, Integer> itemLevel = actParams.actLevel.get(statsCond.getAccountItem());
			statsCond = AdmStockStats.modifyStatsConditionByLevel(itemLevel, statsCond);
			// 将该pojo的库存条件存入结果集
    		result.put(pojo, statsCond);
    	}
    	return result;
    }
	
	/**
	 * 股代过户是否按照预提资金成本处理
	 * @param entityPojos
	 * @return
	 */
	public List<Object> isFyjyzj(List<CoupleSecTradeEntity> entityPojos) {

		if (entityPojos == null)
			return null;
		
		List<Object> resultList = new ArrayList<Object>();
		try {
			boolean result = false;
			String isYzj = actParams.actSummaryParams.get("AO_M1_ZQZTG_CB");
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				// Every entry is true when AO_M1_ZQZTG_CB is ZHEN, and false otherwise.
				if (VocabularyConsts.ZHEN.equals(isYzj))
					result = true;			
				resultList.add(Boolean.valueOf(result));				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
	/**
	 * 取预估的XSL_ZCF费用
	 */
	public List<Object> feeToZCFOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			double feeMoney = 0D;
			String id;
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				// Fees are looked up by the trade's ID and fee code. A trade with no ID adds the
				// value from the previous trade, or 0 for the first.
				id = entityPojo.getID();
				if(id != null){
					feeMoney = this.getYGFY(id,"XSL_ZCF");
				}
				result.add(Double.valueOf(feeMoney));
			}
			return result;
		}
		return result;
	}
	
	public List<Object> feeToYHZCFOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			double feeMoney = 0D;
			String id;
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				id = entityPojo.getID();
				if(id != null){
					feeMoney = this.getYGFY(id,"ZQL_YHZCF");
				}
				result.add(Double.valueOf(feeMoney));
			}
			return result;
		}
		return result;
	}
	
	/**
	 * Sums nothing. When several rows match, the last one read wins, and 0 is returned when none
	 * match or the query fails.
	 */
	private double getYGFY(String id, String type){
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql =""; 
		double ygfy = 0;
		try{
			sql = "select n_fee_money from t_d_ac_trade_se_fee where c_iden_rela = ?and c_fee_code = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, id);
			pst.setString(2, type);
              rs = pst.executeQuery();
			while (rs.next()) {
				ygfy = rs.getDouble("N_FEE_MONEY");
			}

		}catch (SQLException e){
			logger.log("获取预估费用失败",e);
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ygfy;
	}
	
	public List<CoupleSecTradeEntity> setFeeCodeAsYhzcf(List<CoupleSecTradeEntity> entityPojos){
		for(CoupleSecTradeEntity entityPojo : entityPojos){
			// Sets the fee code in place on every trade and returns the same list. setFeeCodeAszcf
			// does the same with XSL_ZCF.
			entityPojo.setFeeCode("ZQL_YHZCF");
		}
		return entityPojos;
	}
	
	public List<CoupleSecTradeEntity> setFeeCodeAszcf(List<CoupleSecTradeEntity> entityPojos){
		for(CoupleSecTradeEntity entityPojo : entityPojos){
			entityPojo.setFeeCode("XSL_ZCF");
		}
		return entityPojos;
	}
	
	/**
	 * 计算资产卖出收益
	 * @param entityPojos
	 * @return
	 */
	public List<Object> zcYsglOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// Plain delegation to jqsfOper.zcGLOper, without the injected-income or balance rules of
		// zcGLOper.
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.zcGLOper(convert.convertSecTradeEntityList(entityPojos));
	}
	
	/**
	 * 计算汇率损益
	 * @param entityPojos
	 * @return
	 */
	public List<Object> zcGlsrOper(List<CoupleSecTradeEntity> entityPojos) throws Exception{
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.tzsyHlsrOper(convert.convertSecTradeEntityList(entityPojos));
	}
	/**
	 * 资产卖出业务成交收入
	 * @param entityPojos
	 * @return
	 */
	public List<Object> zcCjsrOper(List<CoupleSecTradeEntity> entityPojos) throws Exception{
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        jqsfOper.setDetailLog(detailLog);
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.zcCjsrOper(convert.convertSecTradeEntityList(entityPojos));
	}
	//参数AO_ZQZH_ZTG_ZRGZ为ZTG_SLHQ时返回true
	public List<Object> isSLHQ(List<CoupleSecTradeEntity> entityPojos) {
		// Every entry is true when AO_ZQZH_ZTG_ZRGZ is ZTG_SLHQ, ignoring case, and false
		// otherwise. The list has one entry per trade.
		boolean result=false;
		List<Object> resultList = new ArrayList<Object>();
		if (entityPojos == null)
			return null;		
		try {
			
			String ztg_zrgz = actParams.actSummaryParams.get("AO_ZQZH_ZTG_ZRGZ");
			if ("ZTG_SLHQ".equalsIgnoreCase(ztg_zrgz)) {
				result = true;
			}
			
			int size=entityPojos.size();
			for(int i=0;i<size;i++){
				resultList.add(Boolean.valueOf(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}
    private SecStatsCondition creatConditon(CoupleSecTradeEntity pojo) {
        // Unlike buildStatsCond, null fields are passed through unchanged and no level adjustment
        // is made. zcGLOper passes the level separately to statsActItemBalance.
        SecStatsCondition condition = new SecStatsCondition();
        condition.setSecCode(pojo.getSecCode());
        condition.setSecVariety(pojo.getSecVariety());
        condition.setInvestClass(pojo.getInvestClass());
        condition.setCury(pojo.getCury());
        condition.setIssueMode(pojo.getIssueMode());
        condition.setTradeAttribute(pojo.getTradeAttribute());
        return condition;
    }
    /**
     * 证券账户费用总额
     * @return
     */
    public List<Object> zzgTotalFeeOper(List<CoupleSecTradeEntity> entityPojos){
    	List<Object> result = null;
    	double feeManey = 0D;
		if (entityPojos != null) {
			result = new ArrayList<Object>();
			for (CoupleSecTradeEntity entityPojo : entityPojos) {
				feeManey = 0;
				// Trades without fee info contribute 0.
				if(entityPojo.getFeeInfo() != null){
					// 获取总费用
					feeManey = entityPojo.getFeeInfo().getTotalFee();
				}
				result.add(Double.valueOf(feeManey));
			}
			return result;
		}
		return result;
    }
    
    /**
	 * 按库存取资产转出的投资成本
	 * @param entityPojos
	 * @return
	 */
	public List<Object> dmbgZcCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// The outgoing investment cost is read straight from stock, with no trade amounts
		// involved.
		return this.dmbgOper(entityPojos, AccountItems.ZQTZ_CB.name());
	}
	public List<Object> dmbgzcSlOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// Moves each trade's held ZQTZ_CB quantity into both money fields and sets the amount to
		// 0. For example, 3000 held units give a result of 3000.00 money with 0 amount.
		List<Object> list = this.dmbgOper(entityPojos, AccountItems.ZQTZ_CB.name());
		ArithResult result=null;
		ArithResult result1=null;
		List<Object> results=null;
		if(list!=null){
			results = new ArrayList<Object>();
			for(Object obj:list){
				result=(ArithResult) obj;
				result1= new ArithResult();
				result1.setAmount(0D);
				result1.setOrigMoney(result.getAmount().doubleValue());
				result1.setPortMoney(result.getAmount().doubleValue());
				results.add(result1);
			}
			return results;
		}
		return results;
	}
	public List<Object> dmbgZcZqtzGybdOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		return this.dmbgOper(entityPojos, AccountItems.ZQTZ_GYBD.name());
	}
	public List<Object> dmbgZcYslxMbyOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		return this.dmbgOper(entityPojos, AccountItems.YSLX_ZQ.name());
	}
	public List<Object> dmbgZcZqtzYzjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		return this.dmbgOper(entityPojos, AccountItems.ZQTZ_YZJ.name());
	}
	
	/**
	 * Null input returns null. One stock date is resolved for the whole batch: the last stock date
	 * up to accDate, or the no-stock fallback date when none exists.
	 */
	private List<Object> dmbgOper(List<CoupleSecTradeEntity> entityPojos, String daiItem) throws Exception {
		java.sql.Date stockDate = null;
		if(entityPojos==null){
			return null;
		}
		List<Object> resultList = new ArrayList<Object>();
		/**
		 * 取最近的库存日期，
		 * 找不到时取无库存时的库存日期
		 */
		stockDate=AdmStockStats.getLastStockDate(getDbConn(), port, DbFun.sqlDate(accDate));
		if(stockDate==null){
			stockDate = AdmStockStats.getStockDateWhenNoStock(port, DbFun.sqlDate(accDate));
		}
		ArithResult result = null;
		for(CoupleSecTradeEntity entity:entityPojos){
			// Each trade is matched only on its security code and the given account item.
			result=getStock(daiItem, entity.getSecCode(), stockDate);
			resultList.add(result);
		}
		return resultList;
	}

	private ArithResult getStock(String daiItem, String secCode,
			java.sql.Date stockDate) throws Exception {
		ArithResult result = new ArithResult();
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The eight parameters follow the placeholder order of the common stock SQL, repeating
			// port and dates. The item and security code are inserted as quoted literals.
			sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, new StringBuilder()
	    		.append(" AND A.C_DAI_CODE = ").append(SqlWrapper.quoteStr(daiItem))
	    		.append(" AND A.C_SEC_CODE = ").append(SqlWrapper.quoteStr(secCode))
	    		.toString());
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setString(6, port);
			pst.setDate(7, YssFun.toSqlDate(stockDate));
			pst.setDate(8, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// Only ZQTZ_CB rows carry a quantity. Other items get amount 0 with their money
				// values. With no row, a fresh ArithResult is returned.
				if ("ZQTZ_CB".equals(daiItem )){
					result.setAmount(rs.getDouble("N_AMOUNT"));
				}else{
					result.setAmount(0D);
				}
				result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}
		} catch (Exception e) {
			// Errors are logged and rethrown, so one failed security stops the whole batch.
			logger.log("库存查询失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}
	
	
	/**
	 * 证转证估值增值
	 * @param entityPojos
	 * @return
	 * @throws Exception 
	 */
	public List<Object> zcYsgjGybd(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// Delegates to jqsfOper.ysgjGybdOper. No detail log is set on the helper first.
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.ysgjGybdOper(convert.convertSecTradeEntityList(entityPojos));
	}
	
	
	/**
	 * 证转证公允价值变动损益
	 * @param entityPojos
	 * @return
	 * @throws Exception 
	 */
	public List<Object> zcYsgjGybdsy(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// Delegates to jqsfOper.ysgjGyjzbdsyOper. No detail log is set on the helper first.
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.ysgjGyjzbdsyOper(convert.convertSecTradeEntityList(entityPojos));
	}
	
	
	
	
	/**
	 * 资产方成交收益
	 * @param entityPojos
	 * @return
	 * @throws Exception 
	 */
	public List<Object> zcYsgjCjsr(List<CoupleSecTradeEntity> entityPojos) throws Exception {
		// Delegates to jqsfOper.ysgjTzsyCjsrOper. No detail log is set on the helper first.
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return jqsfOper.ysgjTzsyCjsrOper(convert.convertSecTradeEntityList(entityPojos));
	}
	

	/**
	 * @param entityPojos
	 * @return 投资-收益增值 
	 * @throws Exception
	 */
	public List<Object> zqtzZbgjWnOper(List<CoupleSecTradeEntity> entityPojos) throws Exception{
		// Delegates to jqsfOper.zqtzZbgjWnOper with the helper configured as in the other
		// delegating methods.
		jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
      CoupleTradeConverter convert = new CoupleTradeConverter();
      return jqsfOper.zqtzZbgjWnOper(convert.convertSecTradeEntityList(entityPojos));
	}
	/**
     * 判断是否区分当年、往年转入
     * @param entityPojos
     */
    public List<Object> isQfDnWnZbgj(List<CoupleSecTradeEntity> entityPojos) throws Exception{
    	// The decision is made entirely by jqsfOper.isQfDnWnZbgj.
    	jqsfOper.initVariable(bizElement, entityElement, actParams);
		jqsfOper.setDbConn(getDbConn());
      CoupleTradeConverter convert = new CoupleTradeConverter();
      return jqsfOper.isQfDnWnZbgj(convert.convertSecTradeEntityList(entityPojos));
    	
    }
    /**
     * 证券账户--转入应收利息
     * @param entityPojos
     * @return
     */
	public List<Object> zrYslxOper2(List<CoupleSecTradeEntity> entityPojos) throws Exception{
		List<Object>  result = new ArrayList<Object>();
		for(CoupleSecTradeEntity sec:entityPojos){
			result.add(zrYslx(sec));
		}
		return result;
	}
	
	/**
	 * Uses the trade's own port code and the calendar day before accDate. The interest is held
	 * amount times AT_DUE times REM_COR divided by 100, rounded to 2 places. For example, 1000,
	 * 1.5 and 80 give 1200.00.
	 */
	private ArithResult zrYslx(CoupleSecTradeEntity sec) throws Exception{
		ArithResult result = new ArithResult();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try{
		sqlBuffer.append(" select round(A.N_AMOUNT * B.N_INCOME_AT_DUE * B.N_REM_COR / 100, 2) as zrYslx, ");
		sqlBuffer.append(" A.N_AMOUNT, ");
		sqlBuffer.append(" B.N_INCOME_AT_DUE, ");
		sqlBuffer.append(" B.N_REM_COR ");
		sqlBuffer.append(" from t_d_ai_stock A ");
		sqlBuffer.append(" join T_D_SV_FI_INCOME B ");
		sqlBuffer.append(" on a.c_sec_code = b.c_sec_code ");
		sqlBuffer.append(" and a.d_stock = b.d_income ");
		sqlBuffer.append(" where a.c_port_code = ? ");
		sqlBuffer.append(" and a.d_stock = ? ");
		sqlBuffer.append(" and a.c_sec_code = ? ");
		sqlBuffer.append(" and a.c_dai_code = 'ZQTZ_CB' ");
		sqlBuffer.append(" and b.n_check_state = 1 ");
		
		pst = getDbConn().prepareStatement(sqlBuffer.toString());
		pst.setString(1, sec.getPortCode());
		pst.setDate(2, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
		pst.setString(3, sec.getSecCode());
	
		rs = pst.executeQuery();
		// With several matching rows the last one wins. With none, an empty ArithResult is
		// returned.
		while(rs.next()){
		result.setAmount(rs.getDouble("N_AMOUNT"));
		result.setOrigMoney(rs.getDouble("zrYslx"));
		result.setPortMoney(rs.getDouble("zrYslx"));
		}
		return result;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
			
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
