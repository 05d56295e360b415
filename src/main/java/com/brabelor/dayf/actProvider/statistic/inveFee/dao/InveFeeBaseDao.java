/*
 * Base for the fee calculators. It holds the JDBC connection that subclasses and their helpers
 * share, closes statement resources, and reads the parameter rows attached to a fee. getInvePara
 * joins the fee table with its parameter table and filters by portfolio, fee code, algorithm code,
 * checked state, and whether the date falls within the fee's begin and end dates. It returns the
 * rows keyed by parameter code.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 计提投资管理费、交易费、外包服务费的方法类
 *               显示管理增值费为父类，计提管理费，交易费，业绩提成为子类。
 */

public class InveFeeBaseDao {
    protected InveFee inveFee;//记录费用当前对象

    protected Connection conn;  //数据库链接

    public void setDbConn(Connection conn) {
        // Only the first connection is kept and later calls are ignored, so this object cannot be
        // moved to another connection after setup.
        if (this.conn == null) {
            this.conn = conn;
        }
    }

    /**
     * 根据code获取投资附加表对象
     *
     * @param paras
     * @param paraCode
     * @return
     */
    public InvePara GetInveParaByCode(List<InvePara> paras, String paraCode) {
        // Linear scan that returns the first parameter whose code equals paraCode, or null when
        // none matches or the list is empty.
        for (InvePara para : paras) {
            if (para.getC_PARA_CODE().equals(paraCode)) {
                return para;
            }
        }
        return null;
    }


    protected void CloseDbOperate(ResultSet rs, PreparedStatement pst) throws Exception {
        DbFun.closeResultSetFinal(rs);
        DbFun.closeStatementFinal(pst);
    }

    /*** 获取投资附加表的参数值
     * @param inve
     * @param accDate
     * @param algoCode
     * @return
     * @throws Exception
     */
    public HashMap<String, Object> getInvePara(InveFee inve, Date accDate, String algoCode) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        HashMap<String, Object> InvePara1 = new HashMap<String, Object>();
        try {
            StringBuffer buf = new StringBuffer();
            buf.append(" select b.* from T_P_AB_INVE_FEE a join t_p_Ab_Inve_Para b on b.c_iden_rela = a.c_iden ");
            buf.append(" where  c_port_code = ? and c_fee_code = ? and ? between a.d_begin and a.d_end   and C_ALGO_CODE = ? and N_CHECK_STATE = 1");
            boolean hasCls = false;
            // A blank or whitespace-only class code counts as absent: the query then matches rows
            // whose class code trims to null, and no fifth parameter is bound. Placeholders 1 to 4
            // are bound in the same order either way, so the class-code clause must stay last.
            if (inve.getC_PORT_CLS_CODE() != null && !"".equals(inve.getC_PORT_CLS_CODE().trim())) {
                hasCls = true;
                buf.append("  AND a.c_port_cls_code = ? ");
            } else {
                buf.append(" and trim(c_port_cls_code) is null ");
            }
            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, inve.getC_PORT_CODE());
            pst.setString(2, inve.getC_FEE_CODE());
            pst.setDate(3, DbFun.sqlDate(accDate));
            pst.setString(4, algoCode);
            if (hasCls) {pst.setString(5, inve.getC_PORT_CLS_CODE());}
            rs = pst.executeQuery();
            while (rs.next()) {
                String Para_Code = rs.getString("C_PARA_CODE");
                String Para_Value = rs.getString("C_PARA_VALUE");

                InvePara IPara = new InvePara();
                IPara.setC_PARA_CODE(Para_Code);
                IPara.setC_PARA_VALUE(Para_Value);

                // Keys are the code with an underscore appended, so code X is stored as "X_". A
                // repeated code keeps the last row read.
                InvePara1.put(Para_Code + "_", IPara);
            }
            return InvePara1;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            this.CloseDbOperate(rs, pst);
        }
    }
}
