package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatTaxesManageDao  extends GeneralDao{

    public VatTaxesManageDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    public Map<String, String> getManager() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> managerInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            sql = "select o.c_org_code,o.c_org_name from T_P_BI_ORG o where o.c_dv_manager='MANAGER'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            // Keys are org codes, so a repeated code keeps only the last name read; HashMap gives
            // no ordering, so any display order must be applied by the caller.
            while (res.next()) {
                managerInfoMap.put(res.getString("c_org_code"),
                        res.getString("c_org_name"));
            }
            return managerInfoMap;
        } catch (Exception ex) {
            logger.log("获取管理人下拉框信息失败：" + sql, ex);
            // Any failure, including in connection setup, is logged with the SQL and rethrown as
            // DataAccessException.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            // Closed in reverse order of opening; this runs on success and failure alike.
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }

    public Map<String, String> getTaxable() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> trusteeInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            sql = "select * from t_s_dv_voc v where v.c_dv_type='YS_TYPE'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            while (res.next()) {
                String dv_code=res.getString("c_dv_code");
                // c_dv_code is dereferenced before the check, so a null code in a YS_TYPE row
                // throws and the whole lookup fails; B_TAX is always left out of the
                // taxable-method options.
                if(!dv_code.equals("B_TAX")){
                    trusteeInfoMap.put(dv_code,
                            res.getString("c_dv_name"));
                }

            }
            return trusteeInfoMap;
        } catch (Exception ex) {
            logger.log("获取应税方式下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }

    /**
     * Lists orgs flagged as consigners, keyed by org code.
     */
    public Map<String, String> getTrusteeByType() {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet res = null;

        String sql = "";
        Map<String, String> taxableInfoMap = new HashMap<String, String>();
        try {
            con = this.loadNewConnection();
            sql = "select o.c_org_code,o.c_org_name from T_P_BI_ORG o where o.c_dv_consigner='CONSIGNER'";
            pst = con.prepareStatement(sql);
            res = pst.executeQuery();
            while (res.next()) {
                taxableInfoMap.put(res.getString("c_org_code"),
                        res.getString("c_org_name"));
            }
            return taxableInfoMap;
        } catch (Exception ex) {
            logger.log("获取委托人下拉框信息失败：" + sql, ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            DbFun.closeResultSetFinal(res);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(con);
        }
    }
    /**
     * Returns the filter keys present in paraMap, always in the order C_MANAGE, C_TRUSTEE,
     * C_TAXABLE; a key mapped to null still counts, and an empty list means no filter.
     */
    public List<String> getSearchFilef(HashMap<String,Object> paraMap){
        List<String> searchFiled=new ArrayList<>();
        if(paraMap.containsKey("C_MANAGE")){
            searchFiled.add("C_MANAGE");
        }
        if(paraMap.containsKey("C_TRUSTEE")){
            searchFiled.add("C_TRUSTEE");
        }
        if(paraMap.containsKey("C_TAXABLE")){
            searchFiled.add("C_TAXABLE");
        }
        return searchFiled;
    }

    // Deep copy by serializing the list and reading it back
    public static <T> List<T> listDeepCopy(List<T> src) throws IOException, ClassNotFoundException{
        ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
        ObjectOutputStream out=new ObjectOutputStream(byteOut);
        // Every element, and the list class itself, must be Serializable or writeObject throws
        // NotSerializableException; the copy shares no objects with the source.
        out.writeObject(src);

        ByteArrayInputStream byteIn=new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in=new ObjectInputStream(byteIn);
        // The cast is unchecked; the result has the source's runtime list class, not a fresh
        // ArrayList.
        List<T> dest=(List<T>) in.readObject();
        return dest;
    }
}
