/*
 * Loads the FiAct rows for one execution plan. selectAllFiPlan gets its SQL from FiActSqlBuilder,
 * binds the plan's C_FRFER_CODE as the single parameter and maps each result row into a FiAct
 * tagged with the plan's C_PLAN_CODE. It opens its own connection instead of taking one from the
 * caller. The result set, statement and connection are released in finally, even on failure.
 */
package com.brabelor.para.ao.fiact.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class FiActDao extends GeneralDao {

  public FiActDao(DbPool pool, SQLBuilder sqlBuilder) {
    super(pool, sqlBuilder);
  }

  public List<FiAct> selectAllFiPlan(ExecPlan planPojo) {
    List<FiAct> dataList = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String sql = "";
    Connection conn = null;
    FiActSqlBuilder dsServiceBuilder = null;
    FiAct fiPojo = null;
    try {
      // A fresh connection is taken on each call, so this query runs outside any transaction the
      // caller holds.
      conn = this.loadNewConnection();
      dataList = new ArrayList<FiAct> ();
      dsServiceBuilder = new FiActSqlBuilder();
      sql = dsServiceBuilder.getSelectAllFiPlan(); 

    pstmt = conn.prepareStatement(sql);
    // The query is keyed by C_FRFER_CODE; a null planPojo fails here with a NullPointerException,
    // which the catch below wraps.
    pstmt.setString(1, planPojo.getC_FRFER_CODE());
    rs = pstmt.executeQuery();
    //处理返回值
    while (rs.next()) {
      // Each row gets a new FiAct. Modifier and operator are set to the current context user, and
      // the modify date to the current time formatted yyyyMMdd HH:mm:ss, rather than read from the
      // row. The audit date and audit state are read from the row.
      fiPojo = new FiAct();
      //将ResultSet的数据集转换为数据类
      //市场代码
      fiPojo.setC_MKT_CODE(rs.getString("c_mkt_code"));
      //证券品种代码
      fiPojo.setC_SEC_VAR_CODE(rs.getString("c_sec_var_code"));
      fiPojo.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
      fiPojo.setC_DV_INT_MODE(rs.getString("C_DV_INT_MODE"));
      fiPojo.setC_DV_ACC_MODE_ACT(rs.getString("c_dv_acc_mode_act"));
      fiPojo.setC_DV_INT_MODE(rs.getString("c_dv_int_mode"));
      fiPojo.setC_DV_PF_FAX_DIV(rs.getString("c_dv_pf_fax_div"));
      fiPojo.setC_DV_PF_ACC_DIV(rs.getString("c_dv_pf_acc_div"));
      //开始日期
      fiPojo.setStartUseDate(DbFun.sqlDate(rs.getDate("d_begin")));
      //结束日期
      fiPojo.setEndUseDate(DbFun.sqlDate(rs.getDate("d_end")));
      //备注
      fiPojo.setC_DESC(rs.getString("c_desc"));
      //审核状态
      fiPojo.setAuditState(rs.getInt("n_check_state"));
      //修改人
      fiPojo.setModifier(ContextFactory.getContext().getUserCode());
      //修改时间
      fiPojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
      //审核人
      fiPojo.setOperator(ContextFactory.getContext().getUserCode());
      //审核时间
      fiPojo.setAuditDate(rs.getString("c_check_time"));
      // The plan code comes from planPojo, not from the result set.
      fiPojo.setC_PLAN_CODE(planPojo.getC_PLAN_CODE());
      fiPojo.setC_DV_ACC_MODE_MTV(rs.getString("c_dv_acc_mode_mtv"));
      fiPojo.setC_DV_INVEST_CLS(rs.getString("c_dv_invest_cls"));
      fiPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
      fiPojo.setN_FCLX(rs.getString("N_FCLX"));
      dataList.add(fiPojo);
    }
    // When no rows match, the list is empty, not null.
    return dataList;
  }
  catch (Exception ex) {
    // Any failure, SQL or otherwise, is rethrown as DataAccessException carrying the original
    // message and cause.
    throw new DataAccessException("\ufffd\ufffd\u046f\u02a7\ufffd\u0723\ufffd" + ex.getMessage(), ex);

  }
  finally {
    // Resources close in reverse order of opening: result set, then statement, then connection.
    this.closeResultSetFinal(rs);
    DbFun.closeStatementFinal(pstmt);
    this.releaseConnection(conn);
  }
  }

}
