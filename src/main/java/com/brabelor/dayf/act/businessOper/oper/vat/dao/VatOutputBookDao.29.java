package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class VatOutputBookDao extends BaseAct
{
    /**
     *获取交易数据的SQL语句
     * @param mktCode 为空时查询未在增值税估值表中单独配置的品种，否则只查询该市场下单独配置的品种
     * @return 拼接好的SQL
     */
    private String getTradeDataSql(String mktCode)
    {
        StringBuffer sBuilder = new StringBuffer();
        sBuilder.append(" SELECT AA.C_PORT_CODE, "); // 组合代码
        sBuilder.append(" AA.N_PORT_MONEY, "); // 组合币种金额
        sBuilder.append(" AA.C_SEC_CODE, "); // 证券代码
        sBuilder.append(" AA.C_DV_INVEST_CLS, "); // 投资类型
        sBuilder.append(" AA.C_DV_ISSUE_MODE, "); // 发行方式
        sBuilder.append(" AA.C_DTA_CODE, "); // 证券属性
        sBuilder.append(" AA.C_SEC_VAR_CODE, "); // 证券品种
        sBuilder.append(" AA.C_MKT_CODE, "); // 市场
        sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, "); // 代数代码：利息
        sBuilder.append(" AA.C_FEE_CODE, ");
        sBuilder.append(" AA.C_ORG_CODE, ");
        // 科目代码和科目名称统一取*
        sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, ");
        sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME ");
        sBuilder.append(" FROM(  ");
        // t_d_ac_trade_en 中按实际结算日取的交易数据
        sBuilder.append("  select A.C_PORT_CODE,   ");
        sBuilder.append("         A.n_sett_money_due AS N_PORT_MONEY,   ");
        sBuilder.append("         A.C_SEC_CODE,   ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,   ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,   ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_en a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
        sBuilder.append("     and a.d_sett_fact = ?    ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        // 债券交易部分：兑付按结算金额减去按发行价（默认100）计算的金额，其余取收益
      	sBuilder.append("  select A.C_PORT_CODE,    ");
        sBuilder.append("         case    ");
        sBuilder.append("           when A.C_DT_CODE = 'ZQJY_DF' THEN    ");
        sBuilder.append("            nvl(DECODE(A.N_SETT_MONEY_FACT,    ");
        sBuilder.append("                       0,    ");
        sBuilder.append("                       A.N_SETT_MONEY_DUE,    ");
        sBuilder.append("                       A.N_SETT_MONEY_FACT),    ");
        sBuilder.append("                0) - a.n_td_amount * nvl(sv.N_PRICE_ISSUE, 100)    ");
        sBuilder.append("           ELSE    ");
        sBuilder.append("            A.n_income    ");
        sBuilder.append("         END AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_ivt a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_td_type ='ZQJY'     ");
        sBuilder.append("     and a.c_dt_code in (select C_VALUE1 from R_D_ACT_AIDE) ");
        sBuilder.append("     and a.D_SETT_FACT = ? ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        // 逆回购部分
        sBuilder.append("  select A.C_PORT_CODE,    ");
        sBuilder.append("         A.n_income AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         NVL(A.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("         NVL(A.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("         NVL(A.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         ' ' AS C_DAI_CODE,    ");
        sBuilder.append("         ' ' AS C_FEE_CODE,    ");
        sBuilder.append("         ' ' AS C_ORG_CODE    ");
        sBuilder.append("    from t_d_ac_trade_ivt a    ");
        sBuilder.append("    join t_p_sv_sec_base sv    ");
        sBuilder.append("      on a.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("     and sv.n_check_state = 1    ");
        sBuilder.append("   where a.c_port_code = ?    ");
        sBuilder.append("     and a.c_td_type = 'HGJY'    ");
        sBuilder.append("     and a.c_dt_code  ='HGJY_NHG' ");
        sBuilder.append("     and a.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)  ");
        sBuilder.append("     and a.D_SETT_FACT = ? ");
        sBuilder.append("     and a.n_check_state = 1    ");
        sBuilder.append("  union all    ");
        sBuilder.append("  select A.C_PORT_CODE,    ");// HGJY_GP 回购部分：有到账利息时取到账利息，否则取收益
        sBuilder.append("         case    ");
        sBuilder.append("           when income.N_INCOME != 0 then    ");
        sBuilder.append("            income.N_INCOME    ");
        sBuilder.append("           else    ");
        sBuilder.append("            A.N_INCOME    ");
        sBuilder.append("         end AS N_PORT_MONEY,    ");
        sBuilder.append("         A.C_SEC_CODE,    ");
        sBuilder.append("         A.C_DV_INVEST_CLS,    ");
        sBuilder.append("         A.C_DV_ISSUE_MODE,    ");
        sBuilder.append("         A.C_DTA_CODE,    ");
        sBuilder.append("         A.C_SEC_VAR_CODE,    ");
        sBuilder.append("         A.C_MKT_CODE,    ");
        sBuilder.append("         A.C_DAI_CODE,    ");
        sBuilder.append("         A.C_FEE_CODE,    ");
        sBuilder.append("         A.C_ORG_CODE    ");
        sBuilder.append("    from (select ivt.C_PORT_CODE,    ");// 取出原始交易数据
        sBuilder.append("                 ivt.N_INCOME,    ");
        sBuilder.append("                 ivt.C_SEC_CODE,    ");
        sBuilder.append("                 NVL(ivt.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS,    ");
        sBuilder.append("                 NVL(ivt.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE,    ");
        sBuilder.append("                 NVL(ivt.C_DTA_CODE, ' ') AS C_DTA_CODE,    ");
        sBuilder.append("                 ivt.C_SEC_VAR_CODE,    ");
        sBuilder.append("                 ivt.C_MKT_CODE,    ");
        sBuilder.append("                 ' ' AS C_DAI_CODE,    ");
        sBuilder.append("                 ' ' AS C_FEE_CODE,    ");
        sBuilder.append("                 ' ' AS C_ORG_CODE,    ");
        sBuilder.append("                 ivt.c_iden    ");
        sBuilder.append("            from t_d_ac_trade_ivt ivt    ");
        sBuilder.append("            join t_p_sv_sec_base sv    ");
        sBuilder.append("              on ivt.c_sec_code = sv.c_sec_code    ");
        sBuilder.append("             and sv.n_check_state = 1    ");
        sBuilder.append("           where ivt.c_port_code = ?    ");
        sBuilder.append("             and ivt.c_td_type = 'HGJY_GP'    ");
        sBuilder.append("             and ivt.D_SETT_FIRST = ?   ");
        sBuilder.append("             and ivt.n_check_state = 1    ");
        sBuilder.append("             and ivt.c_dv_type_sub in (select C_VALUE1 from R_D_ACT_AIDE)) A    ");
        sBuilder.append("    left join (select nvl(sum(a.n_acc_money), 0) as N_INCOME, a.c_iden_rela    ");// 按关联编号汇总当日到账利息
        sBuilder.append("                 from T_D_AC_GPHG_INTEREST a    ");
        sBuilder.append("                where a.d_to_acc = ?   ");
        sBuilder.append("                group by a.c_iden_rela) income    ");
        sBuilder.append("      on A.c_iden = income.c_iden_rela     ");
        sBuilder.append(" ) AA WHERE AA.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
        // 未指定市场时只取费用品种中配置的、且未在增值税估值表中单独配置的品种；指定市场时只取该市场下单独配置的品种
        if (mktCode == null)
        {
            sBuilder.append(" AND AA.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE AA.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sBuilder.append("                 AND AA.C_MKT_CODE = O.C_MKT_CODE ");
            sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        }
        else
        {
            sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE AA.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sBuilder.append("             AND AA.C_MKT_CODE = O.C_MKT_CODE ");
            sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
                    .append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        }
        return sBuilder.toString();
    }
    
    /**
     * 查询其他收益到账的凭证数据
     * @param port 组合代码
     * @param accDate 核算日期
     * @param lastBookDate 上次记账日期
     * @param serVarMap 用于百搭估值表匹配的品种映射
     * @return 以匹配key为键的Val数据
     * @throws Exception
     */
    public HashMap<String, Val> queryOtherIncomeArrival(String port, Date accDate, Date lastBookDate, 
    		HashMap<String, String> serVarMap) throws Exception
    {
    	HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();// 记录全部数据的Map对象
        PreparedStatement pst = null; // 数据库预处理Statement对象
        ResultSet rs = null; // 查询结果集对象
        StringBuilder sqlBuilder = new StringBuilder(); // 生成SQL的StringBuilder对象
        try
        {
            sqlBuilder.append(" SELECT C_PORT_CODE, "); // 组合代码
            sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, "); // 合计后的组合金额
            sqlBuilder.append(" C_SEC_CODE, "); // 证券代码
            sqlBuilder.append(" C_DV_INVEST_CLS, "); // 投资分类
            sqlBuilder.append(" C_DV_ISSUE_MODE, "); // 发行方式
            sqlBuilder.append(" C_DTA_CODE, "); // 证券属性
            sqlBuilder.append(" C_SEC_VAR_CODE, "); // 证券品种
            sqlBuilder.append(" C_MKT_CODE, "); // 市场
            sqlBuilder.append(" C_DAI_CODE, "); // 代数代码
            sqlBuilder.append(" C_FEE_CODE, "); // 费用代码
            sqlBuilder.append(" C_ORG_CODE, "); // 机构代码
            sqlBuilder.append(" C_KM_CODE, "); // 科目代码
            sqlBuilder.append(" C_KM_NAME "); // 科目名称
            sqlBuilder.append(" FROM(  ");           
            sqlBuilder.append("  SELECT ST.C_PORT_CODE,  ");
            sqlBuilder.append("          ST.N_PORT_MONEY,  ");
            sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
            sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
            sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
            sqlBuilder.append("          ST.C_DTA_CODE,  ");
            sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
            sqlBuilder.append("          ST.C_MKT_CODE,  ");
            sqlBuilder.append("          ST.C_DAI_CODE,  ");// 使用真实的代数代码值
            sqlBuilder.append("          ST.C_FEE_CODE,  ");
            sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
            sqlBuilder.append(" \t\t ST.C_KM_CODE, ");
            sqlBuilder.append(" \t\t ST.C_KM_NAME ");
            sqlBuilder.append("     from t_d_ai_act_val ST  ");
            sqlBuilder.append("    WHERE ST.C_PORT_CODE =  ?   ");
            sqlBuilder.append("      AND ST.C_DAI_CODE = 'QTSR'  ");
            sqlBuilder.append("      AND ST.C_FEE_CODE in  ");
            sqlBuilder.append("          (select C_VALUE1 from R_D_ACT_AIDE)  ");
            sqlBuilder.append("      AND ST.D_CHK_ACC > ?  ");
            sqlBuilder.append("      AND ST.D_CHK_ACC <=  ?   ");
            sqlBuilder.append("      AND ST.N_CHECK_STATE = 1  ");
            sqlBuilder.append("      AND ST.N_WAY = -1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
            sqlBuilder.append("   UNION ALL  ");
            sqlBuilder.append("   SELECT ST.C_PORT_CODE,  ");
            sqlBuilder.append("          ST.N_PORT_MONEY,  ");
            sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
            sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
            sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
            sqlBuilder.append("          ST.C_DTA_CODE,  ");
            sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
            sqlBuilder.append("          ST.C_MKT_CODE,  ");
            sqlBuilder.append("          ST.C_DAI_CODE,  ");// 使用真实的代数代码值
            sqlBuilder.append("          ST.C_FEE_CODE,  ");
            sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
            sqlBuilder.append(" \t\t ST.C_KM_CODE, ");
            sqlBuilder.append(" \t\t ST.C_KM_NAME ");
            sqlBuilder.append("     from r_d_ai_act_val ST  ");
            sqlBuilder.append("    WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ");
            sqlBuilder.append("      AND ST.C_DAI_CODE = 'QTSR'  ");
            sqlBuilder.append("      AND ST.C_FEE_CODE in  ");
            sqlBuilder.append("          (select C_VALUE1 from R_D_ACT_AIDE)  ");
            sqlBuilder.append("      AND ST.N_WAY = -1  AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
            sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
            sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
            sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
            sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
            sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");
            // 根据上面的SQL生成预处理对象
            pst = this.getDbConn().prepareStatement(sqlBuilder.toString());
            // 依次设置预处理占位符对应的变量值
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            // 执行SQL语句，获取结果集
            rs = pst.executeQuery();
            // 循环解析结果集
            while (rs.next())
            {
                Val val = new Val(); // 开始生成凭证要求生成结构集的Val对象
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE")); // 设置组合代码
                val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY")); // 设置组合金额
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 设置证券代码
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS")); // 设置投资分类
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE")); // 设置发行方式
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE")); // 设置证券属性
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); // 设置证券品种
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE")); // 设置市场
                val.setC_DAI_CODE(rs.getString("C_DAI_CODE")); // 设置代数代码
                // 费用代码统一取 FeeConsts.ZZS_XX_LX
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                // 设置机构代码
                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                val.setC_KM_CODE(rs.getString("C_KM_CODE"));
                val.setC_KM_NAME(rs.getString("C_KM_NAME"));
                // 调用百搭估值表匹配方法，判断获取到的val在百搭估值表中的匹配度，返回配置了匹配等级的key
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, serVarMap);
                // 将生成好的Val数据以匹配key放入到结果集中
                dividendIncomeValMap.put(detailKey, val);
            }
            // 返回结果集
            return dividendIncomeValMap;
        }
        catch(SQLException e)
        {
        	logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
        }
        finally
        {
            DBUtils.cleanUp(rs, pst); // 关闭ResultSet和PreparedStatement对象
        }
    }
    
    
}
