package com.brabelor.dayf.act.after.oper;

import com.brabelor.dayf.act.after.AbAfterBusinessOper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * 核算后的特殊业务处理——增值税核算后处理
 *
 */
public class AfterVatOper extends AbAfterBusinessOper {

    public AfterVatOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 核算后的特殊业务处理——增值税核算后处理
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
        // The incoming count passes through unchanged; this step only clears temporary rows and
        // adds nothing to it.
        deleteTempActData();
        return num;
    }

    @Override
    public void deleteHistory(String port, Date accDate) throws SQLException {

    }

    /**
     * 删除增值税核算的临时数据 类型为核算产生的
     *
     * @throws Exception
     * @throws SQLException
     */
    public void deleteTempActData() throws Exception {
        PreparedStatement pst = null;
        try {
            // Only the rows flagged N_USEVAT = 1 of the port and accDate the object was built with
            // are removed.
            String sql = " DELETE FROM R_D_AI_ACT_VAL WHERE N_USEVAT = 1 AND C_PORT_CODE = ? AND D_CHK_ACC = ? ";
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            int count = pst.executeUpdate();
            logger.debug("删除临时核算数据  " + count + "  条记录");
        } catch (SQLException e) {
            logger.debug("删除临时核算数据失败!", e);
            // The failure is rethrown after logging, so the caller's after-accounting step fails
            // instead of continuing with the temporary rows still present.
            throw e;
        } finally {
            DbFun.closeStatementFinal(pst);
        }
    }
}
