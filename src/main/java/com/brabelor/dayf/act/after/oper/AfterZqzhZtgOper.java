/*
 * After accounting runs, this operation fills in still-empty amounts on bond account records from
 * the vouchers just posted. It reads the port's voucher rows for the given business type and check
 * date whose item code is ZQZH, in voucher-number order, and returns at once if there are none.
 * The bond accounts those rows point to are then fetched in one query and keyed by id. Each
 * voucher may copy its amount into one zero-valued field of its account, chosen by accounting code
 * and direction, and all touched accounts are saved together by id. The incoming num is always
 * returned unchanged.
 */
package com.brabelor.dayf.act.after.oper;

import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.impl.ZqzhService;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.after.AbAfterBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 核算后的特殊业务处理——债券账户核算后处理
 *
 */
public class AfterZqzhZtgOper extends AbAfterBusinessOper {

    public AfterZqzhZtgOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 核算后的特殊业务处理——债券账户信息更新
     *
     * @param port 组合代码
     * @param accDate 核算日期
     * @param businessType 业务类型
     * @param num
     * @return num 原样返回传入的值
     * @throws Exception
     */
    @Override
    public int afterBusinessOper(String port, Date accDate, String businessType, int num) throws Exception {
        List<Val> vals = getZqzhZtgVals(port, accDate, businessType);
        if (vals == null || vals.isEmpty()) {
            return num;
        }

        ZqzhService zqzhService = new ZqzhService();
        List<BasePojo> pojoList = new ArrayList<>();
        //获取债券账户原始信息
        Map<String, Zqzh> records = getZqzhMapData(vals);

        //遍历债券账户核算凭证数据，按核算代码更新对应债券账户中尚为零的字段
        for (Val oneVal : vals) {
            // The accounting code decides which account field this voucher may fill; codes outside
            // the five checked cases leave the account unchanged.
            String c_DAI_CODE = oneVal.getC_DAI_CODE();

            //取凭证关联的债券账户
            Zqzh relaObject = records.get(oneVal.getC_RELA_CODE());

            // The marker is set on every looked-up account, but an account is written only if some
            // voucher adds it to pojoList below.
            relaObject.setC_DESC("ACT_ZTG_UPDATE");
            // A field is filled only while it is still zero, so the first matching voucher in
            // N_VCH_NUM order sets it and later ones are ignored. An account can be added to
            // pojoList once per field it receives.
            if (c_DAI_CODE.equals("ZQTZ_CB") && ((relaObject.getN_TD_MONEY_ZC()).compareTo(BigDecimal.ZERO) == 0) && oneVal.getN_WAY() == -1) {
                relaObject.setN_TD_MONEY_ZC(oneVal.getN_ORIG_MONEY());
                pojoList.add(relaObject);
            }

            if (c_DAI_CODE.equals("YSLX_ZQ") && ((relaObject.getN_TD_GL_ZC()).compareTo(BigDecimal.ZERO) == 0) && oneVal.getN_WAY() == -1) {
                relaObject.setN_TD_GL_ZC(oneVal.getN_ORIG_MONEY());
                pojoList.add(relaObject);
            }
            //证券代码取自摘要中第二个"["之后到"_"之前的部分
            if (c_DAI_CODE.equals("ZQTZ_GYBD") && ((relaObject.getN_TD_GZ_ZC()).compareTo(BigDecimal.ZERO) == 0) && oneVal.getC_SEC_CODE().equals(oneVal.getC_DESC().substring((oneVal.getC_DESC().indexOf("[", oneVal.getC_DESC().indexOf("[") + 1))
                + 1, oneVal.getC_DESC().indexOf("_")))) {
                // The securities code is the text after the second "[" up to the first "_", so a
                // description such as "a[b[600000_x" gives "600000". A description without "_"
                // makes substring throw. With N_WAY 1 an amount of 50 is stored as -50; any other
                // direction stores it as is.
                if (oneVal.getN_WAY() == 1) {
                    relaObject.setN_TD_GZ_ZC(YssD.mulD(oneVal.getN_ORIG_MONEY(), new BigDecimal(-1)));
                } else {
                    relaObject.setN_TD_GZ_ZC(oneVal.getN_ORIG_MONEY());
                }
                pojoList.add(relaObject);
            }
            if (c_DAI_CODE.equals("ZQTZ_YZJ") && ((relaObject.getN_TD_YZJ_ZC()).compareTo(BigDecimal.ZERO) == 0) && oneVal.getN_WAY() == -1) {
                relaObject.setN_TD_YZJ_ZC(oneVal.getN_ORIG_MONEY());
                pojoList.add(relaObject);
            }
            // On the inflow side (N_WAY 1), ZQTZ_CB fills N_TD_MONEY_I instead of N_TD_MONEY_ZC.
            if (c_DAI_CODE.equals("ZQTZ_CB") && ((relaObject.getN_TD_MONEY_I()).compareTo(BigDecimal.ZERO) == 0) && oneVal.getN_WAY() == 1) {
                relaObject.setN_TD_MONEY_I(oneVal.getN_ORIG_MONEY());
                pojoList.add(relaObject);
            }
        }
        // The update call is skipped when no voucher changed any field.
        if (pojoList.size() > 0) {
            zqzhService.updateById(pojoList);
        }
        return num;
    }

    /**
     * 按凭证关联的债券账户id查询债券账户信息
     *
     * @param vals 核算凭证数据
     * @return Map 以债券账户id为键的债券账户信息
     * @throws Exception
     */
    private Map<String, Zqzh> getZqzhMapData(List<Val> vals) throws Exception {
        //已取核算凭证的债券账户id
        Set<String> realDataIds = new HashSet<>();
        // The set removes repeated relation codes, so each account id is queried only once even
        // when several vouchers share it.
        for (Val oneVal : vals) {
            realDataIds.add(oneVal.getC_RELA_CODE());
        }
        ZqzhService zqzhService = new ZqzhService();
        zqzhService.setServiceBindingClass(Zqzh.class);
        List<Zqzh> datas = zqzhService.queryByIds(realDataIds.toArray(new String[0]));
        Map<String, Zqzh> dataMap = new HashMap<>();
        // When no account is found, an empty map is returned.
        if (datas != null && datas.size() > 0) {
            for (Zqzh tempZqzh : datas) {
                dataMap.put(tempZqzh.getId(), tempZqzh);
            }
            return dataMap;
        } else {
            return dataMap;
        }
    }

    /**
     * 取该业务对应的债券账户核算凭证数据
     *
     * @param port
     * @param accDate
     * @param businessType
     * @return List<Val> 返回债券账户核算凭证结果集
     * @throws Exception
     * @throws SQLException
     */
    private List<Val> getZqzhZtgVals(String port, Date accDate, String businessType) throws Exception, SQLException {
        List<Val> valList = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(" SELECT * FROM R_D_AI_ACT_VAL T ");
            builder.append(" WHERE T.C_PORT_CODE = ?  ");
            builder.append(" AND T.C_DT_CODE = ?  ");
            builder.append(" AND T.D_CHK_ACC = ?  ");
            builder.append(" AND T.C_DVA_ITEM_CODE = 'ZQZH' ");
            builder.append(" ORDER BY T.N_VCH_NUM ");
            // The values follow the order of the placeholders: port, then business type as
            // C_DT_CODE, then check date.
            Object[] paramsList = new Object[]{port, businessType, accDate};
            valList = QueryRunner.query(getDbConn(), builder.toString(), paramsList, Val.class);
        } catch (Exception e) {
            // The error is logged here and rethrown, so the caller still sees the failure.
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return valList;
    }

    @Override
    public void deleteHistory(String port, Date accDate) throws SQLException {
    }
}
