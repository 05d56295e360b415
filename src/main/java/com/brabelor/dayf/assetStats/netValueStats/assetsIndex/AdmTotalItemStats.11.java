package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;
import com.brabelor.para.ao.sevenDayParam.service.impl.SevenDayParamService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

    private String port = null;

    private Date assetStatsDate = null;

    private Port portPojo = null;


    /**
     * 净值中 合计项：Total _all 的单位可分配收益
     * 单位可分配收益 = 可分配收益 / 实收资本
     */
    public void dwKfpsyOper() throws SQLException {
        // The null check only logs; execution continues and the statsParams.get on the next line
        // then throws NullPointerException.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }

        String sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
        String commonSelectSql = getTotalAllItemCommonSelectSql();

        // Unit distributable income is the sum of KFPSY over the sum of SSZB; DECODE turns a zero
        // denominator into 1, and the outer SUM_SSZB != 0 filter then drops that row, so nothing
        // is written when paid-in capital is zero. For example, KFPSY 1,000,000 over SSZB
        // 50,000,000 gives 0.02.
        String kfpsySql = new StringBuilder(
                " SELECT  SUM(KFPSY)/ decode(SUM(SSZB),0,1,SUM(SSZB)) AS N_PORT_COST," +
                        " SUM(SSZB) AS SUM_SSZB FROM ( " +
                        "SELECT TO_NUMBER(C_KM_NAME) AS KFPSY,0 AS SSZB FROM ").append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'KFPSY' AND INSTR(A.C_KM_CODE, '_') = 0 ")
                .append(" UNION ALL ")
                .append(" SELECT 0 AS KFPSY,DECODE(A.N_AMOUNT,0,A.N_PORT_MV,A.N_AMOUNT*").append(sszbsl).append(")")
                .append(" AS SSZB FROM ").append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0 ")
                .append(")").toString();

        String insertKfpsySql = new StringBuilder(commonSelectSql)
                .append("(")
                .append(kfpsySql)
                .append(") A WHERE A.SUM_SSZB != 0").toString();
        PreparedStatement pst = null;
        ResultSet rs = null;

        List<AssetStatsPojo> pojoList = null;
        List<AssetStatsPojo> pojoList2 = null;

        // The decimal places default to "2" and the rounding mode to JW_ROUND when the parameter
        // is missing or blank; a non-numeric value makes toInt fail, which the catch below turns
        // into a warning.
        String blws = (statsParams.get(ParamsConsts.SV_JD_DWSY_001) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_001).trim().length() > 0) ?
                statsParams.get(ParamsConsts.SV_JD_DWSY_001) : "2";
        String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWSY_002) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_002).trim().length() > 0) ?
                statsParams.get(ParamsConsts.SV_JD_DWSY_002) : VocabularyConsts.JW_ROUND;

        try {

            pst = conn.prepareStatement(insertKfpsySql);
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            // Parameters 1–6 fill the leading placeholders of the common select prefix, so the
            // indexes depend on that prefix's column order; 7–10 then bind port and date for the
            // two branches of the union, in the order C_PORT_CODE, D_ASTSTAT each time.
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);
            pst.setString(4, AssetItemsConsts.DWKFPSY);
            pst.setString(5, "单位可分配收益");
            pst.setString(6, "922");
            pst.setString(7, port);
            pst.setDate(8, sqlAssetStatsDate);
            pst.setString(9, port);
            pst.setDate(10, sqlAssetStatsDate);
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
            // An empty list is used when conversion returns null, so the save step always receives
            // a list.
            if (pojoList == null) {
                pojoList = new ArrayList<AssetStatsPojo>();
            }
            pojoList2 = beforeKfpsySaveOper(pojoList);
            saveAssetStatsData(pojoList2);
            logger.debug(new StringBuilder("插入合计项-单位可分配收益").append(pojoList2 == null ? 0 : pojoList2.size()).append("条记录").toString());
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("单位可分配收益出错").append(e.getMessage()).toString());
            logger.log("统计分析_指标计算：单位可分配收益出错", e);
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 现金类、资产净值比
     */
    public void xjlZjzbOper() throws SQLException {
        String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, " +
                "0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, " +
                "? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, " +
                "' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                "' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " +
                "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";

        // The ratio is (cash + qualifying bond value) / net asset value × 100, rounded to 2
        // places; for example (2,000,000 + 3,000,000) / 50,000,000 gives 10.00, stored with a
        // trailing "%" in C_KM_NAME.
        StringBuilder sql = new StringBuilder(
                " SELECT ROUND( ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100 ,2) AS N_PORT_COST " +
                        " FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ FROM ")
                .append(switchAststatTable()).append(" A ")
                .append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'CACH' AND A.C_DAI_CODE IN('HBZJ'/*,'HBZJ_ZQ'*/) ")
                .append(" and A.c_Dv_Acc_Type not like 'ACC_%TD_BAIL%' ");
        String xjlZjzbSql = sql.toString();
        // The SV_ZB_XJLZB setting decides which excess-reserve account types are left out of cash;
        // any other value keeps them all.
        if (statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHBFJ".equalsIgnoreCase(statsParams.get("SV_ZB_XJLZB"))) {
            xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%EX_RES%' ";
        } else if (statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHZD".equalsIgnoreCase(statsParams.get("SV_ZB_XJLZB"))) {
            xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%LOW_EX_RES%' ";
        }
        xjlZjzbSql += " UNION ALL";
        // Money-market portfolios count bonds at cost, and the others at market value.
        if (portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        } else {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        }

        String secVarString = "";
        // The value "0" leaves ZQ_YHPJ out of the counted security varieties, and any other value
        // includes it.
        if (statsParams.get("SV_ZB_XJLYHPJ") != null && "0".equalsIgnoreCase(statsParams.get("SV_ZB_XJLYHPJ"))) {
            secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC'/*,'ZQ_YHPJ'*/ ";
        } else {
            secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC','ZQ_YHPJ' ";
        }

        // Only bonds whose D_AI_END falls within twelve months from the statistics date count; a
        // bond with no base record has a null end date and drops out.
        xjlZjzbSql += " LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN(" + secVarString + ")" +
                " AND ( C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)" +
                " ) " +
                " UNION ALL";


        // This check comes after statsParams has already been read above, so a null map fails
        // before it is reached.
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                e.printStackTrace();
            }
        }

        // The denominator uses N_PORT_COST only for money-market portfolios with HB_SZ_XJLZB set
        // to "1"; a zero value is replaced by 1.
        if (statsParams.get("HB_SZ_XJLZB") != null && "1".equalsIgnoreCase(statsParams.get("HB_SZ_XJLZB"))
                && portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) {
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_COST,0,1,N_PORT_COST) AS ZCJZ FROM " + switchAststatTable() + " A";
        } else {
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_MV,0,1,N_PORT_MV) AS ZCJZ FROM " + switchAststatTable() + " A";
        }

        xjlZjzbSql += " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)";

        String insetXjzZjzbSql = commonSelectSql + "( " + xjlZjzbSql + ") A ";
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList;
        try {
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            // The order must follow the placeholders: six for the prefix, then port/date for cash,
            // port/date plus two dates for the maturity window in the bond branch, and port/date
            // for net assets.
            ArrayList<Object> sqlParams = new ArrayList<Object>();
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(AssetItemsConsts.TOTAL_ALL);
            sqlParams.add(AssetItemsConsts.XJLZJZB);
            sqlParams.add("现金类占净值比");
            sqlParams.add("999");
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));
            pst = QueryRunner.preparedStatement(conn, insetXjzZjzbSql, sqlParams);
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-现金类占净值比").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
        } catch (SQLException e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog(new StringBuilder("现金类占净值比计算出错").append(e.getMessage()).toString());
            logger.log("统计分析_指标计算：现金类占净值比计算出错", e);
            return;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 七日可变现资产
     */
    public void qrkbxzcOper() throws SQLException {
        try {
            double qrkbxzc = 0.0;
            SevenDayParamService paramService = new SevenDayParamService();
            // With no parameter rows the total stays 0.0, and a zero record is still saved.
            List<BasePojo> setlist = paramService.queryPortRelaAuditSet(port, assetStatsDate);
            // 查询该组合关联的七日可变现参数设置
            if (setlist != null && !setlist.isEmpty()) {

                SevenDayParam tz = new SevenDayParam();  //股票、债券、基金投资
                SevenDayParam yhck = new SevenDayParam();// 银行存款
                SevenDayParam ckt = new SevenDayParam(); // 存款投资
                SevenDayParam nhg = new SevenDayParam(); // 逆回购
                SevenDayParam tcxm = new SevenDayParam(); // 剔除项目
                // Categories are matched by their Chinese name; when a name repeats, the last row
                // wins, and a category with no row keeps an empty SevenDayParam.
                for (BasePojo basePojo : setlist) {
                    SevenDayParam tempPojo = (SevenDayParam) basePojo;
                    if ("股票、债券、基金投资".equals(tempPojo.getC_DSP_CODE())) { //股票、债券、基金投资
                        tz = tempPojo;
                    } else if ("银行存款".equals(tempPojo.getC_DSP_CODE())) { //银行存款
                        yhck = tempPojo;
                    } else if ("存款投资".equals(tempPojo.getC_DSP_CODE())) {
                        ckt = tempPojo;   //存款投资
                    } else if ("逆回购".equals(tempPojo.getC_DSP_CODE())) {
                        nhg = tempPojo; //逆回购
                    } else if ("剔除项目".equals(tempPojo.getC_DSP_CODE())) {
                        tcxm = tempPojo;  //剔除项目
                    }
                }

                // 查询 股票、债券、基金投资市值list
                List<AssetStatsPojo> gpzqPojoList = qrkbxgpzq(tz);
                for (AssetStatsPojo assetStatsPojo : gpzqPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                //查询 银行存款市值list
                List<AssetStatsPojo> yhckPojoList = qrkbxyhck(yhck);
                for (AssetStatsPojo assetStatsPojo : yhckPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 存款投资市值list
                List<AssetStatsPojo> cktzPojoList = qrkbxcktz(ckt);
                for (AssetStatsPojo assetStatsPojo : cktzPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 逆回购市值list
                List<AssetStatsPojo> nhgPojoList = qrkbxnhg(nhg);
                for (AssetStatsPojo assetStatsPojo : nhgPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 其他应收款 市值list
                List<AssetStatsPojo> qtyskPojoList = qrkbxqtysk(setlist);
                for (AssetStatsPojo assetStatsPojo : qtyskPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }

                // 查询 剔除项目 市值list
                List<AssetStatsPojo> tcxmPojoList = qrkbxtcxm(tcxm);
                for (AssetStatsPojo assetStatsPojo : tcxmPojoList) {
                    qrkbxzc += assetStatsPojo.getPortMarketValue();
                }
            }

            //装入 七日内可变现资产 数据
            AssetStatsPojo onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(assetStatsDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL_ALL);
            onePojo.setWay(0);
            onePojo.setValuePrice(0.0);
            // The total is stored in N_VA_RATE, and a two-decimal text copy goes in C_KM_NAME.
            onePojo.setValueRate(qrkbxzc);
            onePojo.setAmount(0.0);
            onePojo.setOrigCost(0.0);
            onePojo.setOrigMarketValue(0.0);
            onePojo.setOrigIncreaseValue(0.0);
            onePojo.setPortCost(0.0);
            onePojo.setPortMarketValue(0.0);
            onePojo.setPortIncreaseValue(0.0);
            onePojo.setKeyCode(AssetItemsConsts.QRKBXZC);
            onePojo.setKeyName("七日可变现资产");
            onePojo.setKmCode("992");

            DecimalFormat df = new DecimalFormat("0.00");
            onePojo.setKmName(df.format(qrkbxzc));
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setSuspension(" ");
            onePojo.setRights(" ");
            onePojo.setKmCode_T(" ");

            List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
            pojoList.add(onePojo);
            saveAssetStatsData(pojoList);
            logger.debug(new StringBuilder("插入合计项-七日可变现资产")
                    .append(pojoList == null ? 0 : pojoList.size())
                    .append("条记录")
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
