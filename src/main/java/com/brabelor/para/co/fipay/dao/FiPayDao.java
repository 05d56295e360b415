/*
 * Data access for the FiPay rows of T_D_SV_FI_PAY, built on GeneralDao, with an added check to run
 * before deletion. checkDeleteData groups the selected rows by security code and finds each
 * group's latest adjustment date. It then asks the table whether any row of that security has a
 * later D_ADJ. The first security with such a row makes it return the fault mark; otherwise it
 * returns the success mark.
 */
package com.brabelor.para.co.fipay.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.co.fipay.pojo.FiPay;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FiPayDao extends GeneralDao {

    public FiPayDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

	
	/**
	 * 清算权证付息数据删除前日期校验逻辑
	 * 所选证券代码下，不允许存在调整日期晚于所选最大调整日期的数据
	 * 
	 */
	public String checkDeleteData(List<BasePojo> pojoList){
		// Groups the selected rows by security code, so the max date and the query run once per
		// security.
		HashMap<String,ArrayList<FiPay>> fiPayHashMap=new HashMap<String,ArrayList<FiPay>>();
		ArrayList<FiPay> fiPayList=null;
		FiPay fiPay =  new FiPay();
		String adjDateS=null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		String sql="";
		String secCode="";
		
		//将后台所传数据按证券代码放入Map集合里
		for (BasePojo basePojo : pojoList) {
            fiPay=(FiPay)basePojo;
            fiPayList=fiPayHashMap.get(fiPay.getC_SEC_CODE());
            if(fiPayList!=null){
            	fiPayList.add(fiPay);
            	continue;
			}
            fiPayList=new ArrayList<FiPay>();
            fiPayList.add(fiPay); 	            
            fiPayHashMap.put(fiPay.getC_SEC_CODE(), fiPayList);
		}
		//遍历每个证券代码下集合,并找出最大的调整日期
		Iterator iterator = fiPayHashMap.keySet().iterator();
		try {
			// One connection serves every security code and is released in finally.
			conn = loadNewConnection();
			while (iterator.hasNext()) {
				secCode=(String) iterator.next();
				fiPayList=fiPayHashMap.get(secCode);
				adjDateS=null;
				// The first row seeds adjDateS, and each later row replaces it only if its D_ADJ
				// is after it, so the group's maximum date remains.
				for (FiPay fiPay1 : fiPayList) {
					if(adjDateS!=null){
						Date adjDateD=DateUtil.toDate(fiPay1.getD_ADJ());
						Date currentDate=DateUtil.toDate(adjDateS);
						if(adjDateD.after(currentDate)){
							adjDateS=fiPay1.getD_ADJ();
						}
						continue;
					}
					adjDateS=fiPay1.getD_ADJ();				
				}
				//查询该证券是否存在调整日期晚于所选最大调整日期的数据
				sql = "select count(*) as rount from T_D_SV_FI_PAY t where T.C_SEC_CODE = ? and  T.D_ADJ > ? ";
				pst = conn.prepareStatement(sql);
				pst.setString(1, secCode);
				pst.setDate(2, YssFun.toSqlDate(adjDateS));
				rs = pst.executeQuery();
				// Any count above zero returns the fault mark at once and leaves the remaining
				// securities unchecked; finally still closes the resources.
				if (rs.next()) {
					if( rs.getInt("rount")>0){
						return YssCons._faultMark;
					}										
				}
				//释放资源
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
			}
		} catch (Exception ex) {
			// Any SQL or date-parsing failure is rethrown as a DataAccessException.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return YssCons._successMark;
	}
	
}
