package com.brabelor.fina.mgr.process.pojo;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Row holder for one voucher record; only prsRs fills it from a result set, and N_Period is never
 * set here so it stays 0.
 */
public class DataBean {
	private String  portCode = "";//组合代码
	private int N_Vch_Num_N;
	private int		N_Vch_Num;//凭证编号
	private int 	N_Period;//凭证批次号
	private int 	N_FL_NUM;//分录数
	private Date 	date = null;//凭证日期
	private String	yearMoth= "";//会计期间
	
	
	
	/**
	 * Reads the current row only; the caller must have positioned the cursor. Null numeric columns
	 * come back as 0 from getInt.
	 */
	public void prsRs(ResultSet rs) throws SQLException{
		portCode = rs.getString("C_Port_Code");//组合代码
		date = rs.getDate("D_Chk_Acc");//凭证日期
		yearMoth = rs.getString("C_Year_Month");//会计期间
		N_Vch_Num =rs.getInt("N_Vch_Num");//凭证编号
		N_FL_NUM = rs.getInt("N_FL_NUM");
		
	}

	
	/**
	 * @param n_Vch_Num the n_Vch_Num_N to set
	 */
	public void setN_Vch_Num_N(int n_Vch_Num) {
		// Kept apart from N_Vch_Num, which prsRs loads from the query; this one is only set
		// through the setter.
		N_Vch_Num_N = n_Vch_Num;
	}
	/**
	 * @return the portCode
	 */
	public String getPortCode() {
		return portCode;
	}
	
	/**
	 * @return the n_Vch_Num_N
	 */
	public int getN_Vch_Num_N() {
		return N_Vch_Num_N;
	}


	/**
	 * @return the n_Vch_Num
	 */
	public int getN_Vch_Num() {
		return N_Vch_Num;
	}


	/**
	 * @return the n_Period
	 */
	public int getN_Period() {
		return N_Period;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the yearMoth
	 */
	public String getYearMoth() {
		return yearMoth;
	}
	
	
	public int getN_FL_NUM() {
		return N_FL_NUM;
	}

	
	
}
