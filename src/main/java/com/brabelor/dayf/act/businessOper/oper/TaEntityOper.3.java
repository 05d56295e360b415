package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.CxFjOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.TaOper;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaEntityOper extends AbEntityOper {

    /**
     * Loads checked redemption or switch-out rows for the current business code, port and confirm
     * date, grouped per class, channel, account, dates and outside code, with fees and
     * local-currency amounts attached.
     */
    public List<TaEntity> acquireShAndZc() throws Exception {
        String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
        String ssqfwd	 = actParams.actSummaryParams.get("AO_TA_XS_SSQFWD");
        String market = null;
        if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
            market = getMarketByETFSetting();
        }
        
        List<TaEntity> taPojos = null;
        TaEntity oneTaPojo = null;
        HashMap<String, Integer> yfkShkActLevel = null;
        String shkQueryField = "";
        boolean isHaveNet = false;
        boolean isHaveDs = false;
        
        String sqlPre = "";
        String sqlCond = "";
        String sqlSuf = "";

        String groupBy = "";
        String groupSql = "";
        String selectSett = "";
                
        String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
        sqlCond = "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,";

        // 按结算日期汇总时结算日期参与分组，否则取最大结算日期
        if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = "D_SETT,";
			groupBy = "GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,D_SETT,C_SEC_CODE_OT ";
		}else{
            selectSett = "MAX(D_SETT) AS D_SETT,";
			groupBy = "GROUP BY C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,C_SEC_CODE_OT ";
		}

		// The level flags decide which extra columns are selected and grouped; the same text goes
		// into both SELECT and GROUP BY, so every selected non-aggregate column is grouped.
		yfkShkActLevel = actParams.actLevel.get(AccountItems.YFK_SHK.name());
		if (yfkShkActLevel != null) {
			// Each of N_CODE_NET and N_VAR_DS must be present and 0 or 1; a missing key throws on
			// intValue, and any other value adds no extra columns.
			if (yfkShkActLevel.get("N_CODE_NET").intValue() == 1 && yfkShkActLevel.get("N_VAR_DS").intValue()==1) {
				shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
                isHaveNet = true;
                isHaveDs = true;
            } else if (yfkShkActLevel.get("N_CODE_NET").intValue()==1 && yfkShkActLevel.get("N_VAR_DS").intValue()==0){
                shkQueryField = ",C_SELL_NET_CODE";
                isHaveNet = true;
            } else if (yfkShkActLevel.get("N_CODE_NET").intValue()==0 && yfkShkActLevel.get("N_VAR_DS").intValue()==1){
				// For TAXS_SH or TAXS_ZC with AO_TA_XS_SSQFWD set to "1", the sell net column is
				// also selected so the description can be filled below.
				if ((businessElement.getBusinessCode().name().equals("TAXS_SH") || businessElement.getBusinessCode().name().equals("TAXS_ZC"))
						&& "1".equals(ssqfwd)) {
					shkQueryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveDs = true;
				}else {
					shkQueryField = ",C_DS_CODE";
					isHaveDs = true;
				}
			} else if (yfkShkActLevel.get("N_CODE_NET").intValue() == 0 && yfkShkActLevel.get("N_VAR_DS").intValue() == 0) {
				if (businessElement.getBusinessCode().name().equals("TAXS_SH") && "1".equals(ssqfwd)){
					shkQueryField = ",C_SELL_NET_CODE";
				}
			}
		}
		// groupSql takes the grouping before the settle-date append below, so only groupBy changes
		// there; the settle date is already in the JSRQ grouping.
		groupSql = groupBy + shkQueryField;

        if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			groupBy+= ", D_SETT";
        }		
        
        StringBuffer buff = new StringBuffer();
        buff.append(sqlPre);
        buff.append(" SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,D_SELL,D_CONFIRM,").append(selectSett).append(
				"C_SEC_CODE_OT ").append(shkQueryField).append(",");
        buff.append(sqlCond);
        // The three "? =1" placeholders take the same flag: 1 rounds each row's converted amount
        // to 2 places before summing, otherwise the sum is rounded once, so totals can differ by a
        // few cents.
        buff.append("   case when ? =1 then SUM(round(N_SETT_MONEY* f_express(C_RATE_EXPR),2)) ");
        buff.append("   else  round(SUM(N_SETT_MONEY* f_express(C_RATE_EXPR)),2) end  AS N_SETT_MONEY_BB, ");
        buff.append("   case when ? =1 then SUM(round(XSL_SHF* f_express(C_RATE_EXPR),2)) ");
        buff.append("   else  round(SUM(XSL_SHF* f_express(C_RATE_EXPR)),2) end  AS XSL_SHF_BB, ");
        buff.append("    case when ? =1 then SUM(round(XSL_SHFGZC* f_express(C_RATE_EXPR),2)) ");
        buff.append("    else  round(SUM(XSL_SHFGZC* f_express(C_RATE_EXPR)),2) end AS XSL_SHFGZC_BB, ");  
        buff.append(" SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,");
        buff.append(" SUM(XSL_SHF) AS XSL_SHF,SUM(XSL_SHFGZC) AS XSL_SHFGZC,SUM(XSL_ZCF) AS XSL_ZCF,SUM(XSL_WYF) AS XSL_WYF,SUM(XSL_WYFGZC) AS XSL_WYFGZC,SUM(XSL_BCF) AS XSL_BCF,")
		.append(" SUM(XSL_BCFGZC) AS XSL_BCFGZC,SUM(XSL_HDSGF) AS XSL_HDSGF,SUM(XSL_HDZCF) AS XSL_HDZCF,SUM(YYL_YJBCF) AS YYL_YJBCF ");
        
		buff.append(" FROM T_D_AC_SELL_TA A ");
		buff.append(" LEFT JOIN (");
		buff.append(" SELECT   c_IDEN_RELA,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY)) XSL_SHF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY)) XSL_SHFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY)) XSL_ZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY)) XSL_WYF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY)) XSL_WYFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY)) XSL_BCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY)) XSL_HDSGF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY)) XSL_HDZCF,");
		buff.append(" SUM (DECODE (C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY)) YYL_YJBCF");
		buff.append(" FROM   T_D_AC_SELL_TA_FEE A ");
		// The fee subquery is limited to checked TAXS_SH and TAXS_ZC rows of this port and confirm
		// date, so fee columns are null for other rows and read back as 0 through getDouble.
		buff.append(" WHERE   EXISTS ( SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? AND B.C_DS_CODE IN ('TAXS_SH', 'TAXS_ZC') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
		buff.append(" GROUP BY   c_IDEN_RELA ) B ON B.c_IDEN_RELA = A.C_IDEN");
		
        
        buff.append("  left join (SELECT C_VAL_PR_CODE, C_RATE_EXPR,D_VAL_ACCT FROM T_D_AI_VAL_PR ");
        buff.append("  WHERE  C_PORT_CODE = ?  AND C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') x ");
        // Flag 1 joins the rate on the sell date, otherwise on the confirm date; when no rate row
        // matches, C_RATE_EXPR is null and the converted columns come back null.
        buff.append("  on  x.D_VAL_ACCT =  (case when  ? = 1 then a.d_sell  else a.d_confirm end) ");
        buff.append("  and x.C_VAL_PR_CODE  = a.c_dc_code  ");
        
        buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1 ");
		buff.append(groupSql);
		buff.append(sqlSuf);
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        java.sql.Date confirmDate = YssFun.toSqlDate(accDate);
        int i = 1;
        try {
			// 本币金额的舍入方式与汇率日期选择
			String hbhssypzj = ("hzhs".equals(actParams.actSummaryParams.get("AO_TAJS_007"))) ? "0" : "1";
			// "0" when AO_TAJS_008 is AO_TAJS_006_002 (confirm-date rate), otherwise "1"
			// (sell-date rate); the same parameter picks the rate expression below.
			String f_express = ("AO_TAJS_006_002".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) ? "0" : "1";
			pst = getDbConn().prepareStatement(buff.toString());
			// Bind order must follow placeholder order in the SQL: three rounding flags, then port
			// and confirm date for the fee subquery, port for the rate subquery, the rate-date
			// flag, then the outer WHERE values.
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, hbhssypzj);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, port);
			pst.setString(i++, f_express);
			pst.setString(i++, port);
			pst.setDate(i++, confirmDate);
			pst.setString(i++, businessElement.getBusinessCode().name());
			
            rs = pst.executeQuery();
            while(rs.next()) {
                // The list is created on the first row only, so no rows returns null rather than
                // an empty list.
                if (taPojos==null) {
                    taPojos = new ArrayList<TaEntity>();
                }
                oneTaPojo = new TaEntity();
                setPubField(rs, oneTaPojo);
                oneTaPojo.setMktCode(market);
                
                // This condition must match the one that adds C_SELL_NET_CODE to the query, or
                // reading the column fails.
                if(("1".equals(ssqfwd) && businessElement.getBusinessCode().name().equals("TAXS_SH")) || isHaveNet){
					oneTaPojo.setDesc(getNetName(rs.getString("C_SELL_NET_CODE")));
				}
				if (isHaveNet)
                    oneTaPojo.setNet(rs.getString("C_SELL_NET_CODE"));
				if (isHaveDs)
                    oneTaPojo.setSellMode(rs.getString("C_DS_CODE"));
                
                FeeBean fee = new FeeBean();
                if(oneTaPojo.isHbjjZc()) {
	                oneTaPojo.getActKeyWords().putKeyWord("yflr", rs.getDouble("XSL_ZCF") + rs.getDouble("XSL_BCF"));
	                TaOper taoper = new TaOper(port, accDate);
	                taoper.setDbConn(getDbConn());
	                taoper.actParams = actParams;
	                double sellPrice = oneTaPojo.getClassPort() != null?
	                                    taoper.getSellPrice(getDbConn(), port, oneTaPojo.getClassPort()) :
	                                    taoper.getSellPrice(getDbConn(), port);
	                // 分级组合取不到价格时改取组合的价格，仍为0则按1处理
	                if(0==sellPrice && oneTaPojo.getClassPort() != null){
	                	sellPrice = taoper.getSellPrice(getDbConn(), port);
	                }
	                // A price still 0 becomes 1, so "bl" is never 0 for later use.
	                sellPrice = 0 == sellPrice ? 1 : sellPrice;
	                oneTaPojo.getActKeyWords().putKeyWord("bl", sellPrice);
						if(oneTaPojo.isZcJe()){// 转出金额为结算金额加转出费和补差费
							oneTaPojo.setTotalAmount(new BigDecimal(String.valueOf(YssD.addD(oneTaPojo.getTotalSettleMoney(), rs.getDouble("XSL_ZCF"),rs.getDouble("XSL_BCF")))));
						}
                }
                fee.putFee(FeeConsts.XSL_SHF, rs.getDouble("XSL_SHF"));
                fee.putFee(FeeConsts.XSL_SHF_BB, rs.getDouble("XSL_SHF_BB"));
                fee.putFee(FeeConsts.XSL_SHFGZC, rs.getDouble("XSL_SHFGZC"));
                fee.putFee(FeeConsts.XSL_SHFGZC_BB, rs.getDouble("XSL_SHFGZC_BB"));
                fee.putFee(FeeConsts.XSL_ZCF, rs.getDouble("XSL_ZCF"));
                fee.putFee(FeeConsts.XSL_WYF, rs.getDouble("XSL_WYF"));
                fee.putFee(FeeConsts.XSL_WYFGZC, rs.getDouble("XSL_WYFGZC"));
                fee.putFee(FeeConsts.XSL_BCF, rs.getDouble("XSL_BCF"));
                fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
                fee.putFee(FeeConsts.XSL_HDSGF, rs.getDouble("XSL_HDSGF"));
                fee.putFee(FeeConsts.XSL_HDZCF, rs.getDouble("XSL_HDZCF"));
                fee.putFee(FeeConsts.YF_SHK_BB, rs.getDouble("N_SETT_MONEY_BB"));
                String yjbcBl  = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");//应交短线交易费参数
                
                double yjbcFeeTol = rs.getDouble("YYL_YJBCF");//实际的总应交短线交易费 
                 
                double yjbcMoney = yjbcFeeTol;
                double fwfMoney = 0;//服务费
                if (!StringUtil.IsNullOrEmptyT(yjbcBl)) {
                	//若有参数则 需要转为数值
                	double settBl = YssFun.toDouble(yjbcBl);
                	// The parameter is read as a ratio; the retained part is rounded to 2 places
                	// and the rest goes to the service fee, e.g. 100.00 at 0.3 gives 30.00 and
                	// 70.00.
                	yjbcMoney = YssD.round(yjbcFeeTol*settBl, 2);
                	fwfMoney = yjbcFeeTol - yjbcMoney;
                }
                fee.putFee(FeeConsts.YYL_YJBCF, yjbcMoney);
                fee.putFee(FeeConsts.YYL_FDXSF, fwfMoney);
                
                String yjbccf = actParams.actSummaryParams.get("AO_TA_HS_YJBCCF");
				// The same parameter serves as a ratio above and as a mode here; when it is empty
				// or YFK_SHK the payable fee is cleared and the full fee total is added to the
				// settle money.
				if(StringUtil.IsNullOrEmptyT(yjbccf)||yjbccf.equals("YFK_SHK")){
					//若为应收款则不产生估值费用,应交短线费用设为零，结算金额加上应交短线交易费总额
					fee.putFee(FeeConsts.YYL_YJBCF, 0.0);
					oneTaPojo.setTotalSettleMoney(oneTaPojo.getTotalSettleMoney()+yjbcFeeTol);
				}
				
                oneTaPojo.setFeeInfo(fee);
                
                double er = 0;
                //获取本币的汇率表达式
                String erExpr1 = actParams.eRExpressions.get(oneTaPojo.getCury());
                // A currency with no expression falls back to "1", a rate of 1.
                erExpr1 = erExpr1 != null ? erExpr1 : "1";
                
                //按销售日期取汇率表达式
                String erExpr2 = (String) actParams.getExchangeRateExpressions(oneTaPojo.getSellDate()).get(oneTaPojo.getCury());

                // AO_TAJS_006_001 takes the expression for the sell date, which may be null if
                // that date has none.
                if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
                    er = ComputeUtil.calcErExpr(erExpr2);
				}else {
                	er = ComputeUtil.calcErExpr(erExpr1);
                }
                oneTaPojo.getActKeyWords().putKeyWord("er", er);
                
                taPojos.add(oneTaPojo);
            }
            return taPojos;
        } catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金赎回和转出的数据出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Returns null without loading when the port is a money-fund type and HB_XS_FHJZ_ZJYF is true;
     * a missing parameter counts as false.
     */
    public List<TaEntity> acquireFh() throws Exception {
        // 货币类组合且参数为真时不处理分红
        if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB) &&
                VocabularyConsts.ZHEN.equals(
                        (actParams.actSummaryParams.get("HB_XS_FHJZ_ZJYF") == null ? VocabularyConsts.JIA : actParams.actSummaryParams.get("HB_XS_FHJZ_ZJYF")))){
            return null;
        }
        return acquireFhOrFhztOrCfOrFetz();
    }

	public List<TaEntity> acquireFhzt() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

   //如果是创新的产品先保存折算数据
	public List<TaEntity> acquireCf() throws Exception {
		// The converted data must be saved before loading so the later query can see it.
		if(ActUtil.isClssPort_Innovation(port)){
			CxFjOper cxOper = new CxFjOper(port, accDate);
			cxOper.setDbConn(getDbConn());
			cxOper.saveConverted();
		}
		return acquireFhOrFhztOrCfOrFetz();
	}

	public List<TaEntity> acquireFetz() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

	public List<TaEntity> acquireFxzbj() throws Exception {
		return acquireFhOrFhztOrCfOrFetz();
	}

	public List<TaEntity> acquireFeZsCf() throws Exception {
		saveFeZsCfConverted();
		return acquireFeZsCfData();
	}

	public List<TaEntity> acquireQjFe() throws Exception {
		return acquireQjFeData();
	}
	/**
	 * 获取按强减份额方式处理数据
	 * @throws Exception
	 * @return List
	 */
	private List<TaEntity> acquireQjFeData() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = null;
		String selectSett = "";
		String groupBySett = "";
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		// With settle-date summary the settle date is a grouping column, otherwise the latest
		// settle date per group is taken.
		if("QRR_PZHZFS_JSRQ".equals(pzhzfs)){
			selectSett = " ,D_SETT";
			groupBySett = ",D_SETT";
        }else{
            selectSett = " ,MAX(D_SETT) AS D_SETT";
		}
        strSql = new StringBuilder("SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_DS_CODE,")
                .append("SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,")
                .append("SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,")
                .append("D_SELL,D_CONFIRM").append(selectSett).append(" FROM T_D_AC_SELL_TA")
                .append(" WHERE C_PORT_CODE = ?")
                .append(" AND C_DS_CODE = ?")
                .append(" AND D_CONFIRM = ?")
                .append(" AND N_CHECK_STATE = 1")
                .append(" GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT,")
                .append(" C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE")
                .append(groupBySett).toString();
		try {
            pst = getDbConn().prepareStatement(strSql);
            int index = 1;
            pst.setString(index++, port);
            pst.setString(index++, "TAXS_QJ_FE");
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>();
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setSellMode(rs.getString("C_DS_CODE"));
                entityList.add(taPojo);
            }
            return entityList;
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取强减份额实现方法出错", e);
			throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
	}
}
