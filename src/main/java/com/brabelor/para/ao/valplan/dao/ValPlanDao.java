/*
 * Reads valuation plan rows into ValPlan objects and prunes display-conversion maps for query
 * results. Framework row mapping goes through setResultSet, which adds the CLOB parameter value
 * afterwards. selectAllValPlan runs its own query on a fresh connection and binds one value from
 * an ExecPlan. It builds each ValPlan by hand and stamps it with that plan's code and the current
 * user and time. buildOtherConvert edits a QueryRes in place and returns nothing.
 */
package com.brabelor.para.ao.valplan.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;
import com.brabelor.para.ao.valplan.pojo.ValPlan;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ValPlanDao extends GeneralDao {

    public ValPlanDao(DbPool db, SQLBuilder sqlBuilder) {
        super(db, sqlBuilder);
    }

	/*
	 * 参数值字段为 CLOB 类型，需单独读取后赋值
	 */
	@Override
	protected BasePojo setResultSet(ResultSetTools rsTools,ResultSet rs, Class<?> clazz, PropertyDescriptor[] props) throws Exception {
		// The cast assumes clazz is ValPlan or a subclass such as ValPlanQuery; any other class
		// fails here with ClassCastException.
		ValPlan valPlan = (ValPlan) super.setResultSet(rsTools, rs, clazz, props);
        valPlan.setC_PARA_VALUE(DbFun.getClobValue(rs, ValPlanColumnName.c_PARA_VALUE.toString()));
		return valPlan;
	}
    
    
    /**
     * Returns one ValPlan per row of the query from ValPlanSqlBuilder, or an empty list when no
     * rows match. Any failure, including a null planPojo, surfaces as DataAccessException.
     */
    public List<ValPlan> selectAllValPlan(ExecPlan planPojo){
        List<ValPlan> dataList = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        Connection conn = null;
        ValPlanSqlBuilder dsServiceBuilder = null;
        ValPlan valPojo = null;
        try {
            conn = this.loadNewConnection();
            dataList = new ArrayList<>();
            dsServiceBuilder = new ValPlanSqlBuilder();
            sql = dsServiceBuilder.getSelectAllValPlan();
            pstmt = conn.prepareStatement(sql);
            // Binds the ExecPlan's C_FRFER_CODE to the first placeholder of the query.
            pstmt.setString(1, planPojo.getC_FRFER_CODE());
            rs =  pstmt.executeQuery();
            
            
            while(rs.next()){
                valPojo = new ValPlan();
                // The plan code comes from the ExecPlan, not from the row, so every returned plan
                // carries planPojo's plan code.
                valPojo.setC_PLAN_CODE(planPojo.getC_PLAN_CODE());  //顶点代码
                valPojo.setC_SEC_VAR_CODE(rs.getString("c_sec_var_code"));  //证券子代码
                valPojo.setC_DV_INVEST_CLS(rs.getString("c_dv_invest_cls"));//投资品种
                valPojo.setC_MKT_CODE(rs.getString("c_mkt_code"));          //市场代码
                valPojo.setC_DV_ISSUE_MODE(rs.getString("c_dv_issue_mode"));//发行方式
                valPojo.setC_DV_VAL_METH(rs.getString("c_dv_val_meth"));   //估值方法
                // getInt yields 0 for a SQL NULL, so a missing digit count becomes 0 rather than
                // ValPlan's default of 2.
                valPojo.setN_PRICE_DIGIT(rs.getInt("n_price_digit"));       //价格有效位数
                valPojo.setC_DV_VAL_PRICE(rs.getString("c_dv_val_price"));  //估值全价
                valPojo.setStartUseDate(DbFun.sqlDate(rs.getDate("d_begin")));//启用日期
                valPojo.setEndUseDate(DbFun.sqlDate(rs.getDate("d_end")));     //停用日期
                valPojo.setC_DESC(rs.getString("c_desc"));    //描述
                valPojo.setC_DV_MAP_TYPE(rs.getString("c_dv_map_type") == null ? "" : rs.getString("c_dv_map_type"));  //映射类型
                // Operator, modifier and modify date describe the current user and moment, not
                // what is stored in the row.
                valPojo.setOperator(ContextFactory.getContext().getUserCode()); //当前操作人员的编码
                valPojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));    //当前时间
                valPojo.setModifier(ContextFactory.getContext().getUserCode()); //当前操作人员的编码
                valPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));     //当前时间
                // The row's stored check time replaces the current-time audit date assigned on the
                // previous line.
                valPojo.setAuditDate(rs.getString("c_check_time"));		       //审核时间
                
                valPojo.setN_VAL_ACCT(rs.getInt("n_val_acct"));              //是否估值核算
                valPojo.setC_DV_ISSUE_IPO(rs.getString("c_dv_issue_ipo"));    //发行公开方式
                valPojo.setC_DV_PLAT(rs.getString("c_dv_plat"));            //行情来源平台
                valPojo.setC_PRIORITY_LEVEL(rs.getString("n_priority_level"));//优先级
                valPojo.setC_SEC_CODE(rs.getString("c_sec_code"));          //证券代码
                valPojo.setC_SEC_SOLDBACK(rs.getString("c_sec_soldback"));  //带回购权
                valPojo.setC_DTA_CODE(rs.getString("c_dta_code"));          //平台或关联编码
                valPojo.setC_DV_TYPE(rs.getString("c_dv_type"));            //债券类型

                valPojo.setC_KXD(rs.getString("C_KXD"));					//可信度

                dataList.add(valPojo);
            }
            return dataList;
        } catch (Exception ex) {
            // Wraps every failure in a message that appends the cause's own message.
            throw new DataAccessException(new StringBuilder("数据获取失败！" ).append(ex.getMessage()).toString(),ex);
        } finally {
            // Cleanup runs in the order result set, statement, connection, whether the loop
            // finished or threw.
            this.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
    }
    
	/**
	 * Under the IVocDataService key of the query's conversion map, drops every entry whose key
	 * contains a vertical bar. For keys C_DV_PLAT and C_MKT_CODE|C_SEC_CODE, only C_DV_PLAT
	 * remains. When that key is absent, nothing changes.
	 */
	public void buildOtherConvert(QueryRes queryRes) {
		HashMap<String, HashMap<String, String>> conver = queryRes
				.getShowConvertAssemble();
		HashMap<String, String> converMap = conver.get("IVocDataService");
		if (converMap != null) {

			Iterator<String> iterator = converMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// 如果转换码表多个字段，则不转换
				if (key.indexOf("|") > -1) {
					// Removing through the iterator keeps the key-set iteration valid; removing
					// from the map directly would throw ConcurrentModificationException.
					iterator.remove();
				}

			}
		}
	}
    
}
