/*
 * Reads valuation-method rows through the GeneralDao machinery, building its SQL with the
 * SQLBuilder given to the constructor. Each mapped row gets its large parameter-value column
 * filled in separately. buildOtherConvert prunes the display-conversion data of a query result.
 */
package com.brabelor.para.ao.pdvalmethod.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ao.pdvalmethod.pojo.PdValMethod;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;

public class PdValMethodDao extends GeneralDao {

    public PdValMethodDao(DbPool dbPool, SQLBuilder sqlBuilder){
        super(dbPool,sqlBuilder);
    }

    /**
     * 可重载---设置返回的javabean值(由子类Dao重载)
     * @param rst 结果集
     * @param rsTools 结果集工具类
     * @param clazz 字典类对象对应的 class类
     * @param ps  字典类对象属性java bean描述信息
     * @return T 字典类java bean对象
     * @throws Exception
     */
    @Override
    protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rst
            , Class<?> clazz, PropertyDescriptor[] ps) throws Exception {
        // The superclass maps the ordinary columns, and the cast assumes clazz is PdValMethod or a
        // subclass.
        PdValMethod pdValMethod = (PdValMethod)super.setResultSet(rsTools,rst,clazz,ps);
        // C_PARA_VALUE is read through DbFun.getClobValue as a CLOB, replacing whatever the
        // generic mapping set for that property.
        pdValMethod.setC_PARA_VALUE(DbFun.getClobValue(rst,PdValMethodColumnName.c_PARA_VALUE.toString()));
        return pdValMethod;
    }
    /**
     * 构造其他字段字典数据
     * @param queryRes QueryRes 返回结果集
     */
    public void buildOtherConvert(QueryRes queryRes){
        // Works on the map held by queryRes, so the removals below change the result in place.
        HashMap<String,HashMap<String,String>> showConvert = queryRes.getShowConvertAssemble();
        // Only the "IVocDataService" group is pruned, and nothing happens if that group is absent.
        HashMap<String,String> convertMap = showConvert.get("IVocDataService");
        if(convertMap != null){
            Iterator<String> iterator = convertMap.keySet().iterator();
            String key;
            while(iterator.hasNext()){
                key = iterator.next();
                // Entries whose key contains "|" are removed through the iterator, which avoids a
                // ConcurrentModificationException while looping over the key set.
                if(key.contains("|")){
                    iterator.remove();
                }
            }
        }
    }
}
