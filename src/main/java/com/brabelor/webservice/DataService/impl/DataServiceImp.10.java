package com.brabelor.webservice.DataService.impl;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.msgcenter.TopicProducer;
import com.brabelor.framework.api.msgcenter.UserInfoProducer;
import com.brabelor.framework.api.msgcenter.UserMessage;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import dataservice.service.IDataService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.dom4j.Element;

public class DataServiceImp extends ServiceBus<DataServiceImp> implements IDataService {
	
	/**
	 * This producer is shared by all instances and is never assigned in this class. It must be set
	 * before SJCLTZmessage sends any message.
	 */
	private static UserInfoProducer topicProduce = null;
	
	/**
	 * These hold the result code and text for the current request. The delete helpers overwrite
	 * them on error, so one instance must not serve requests at the same time.
	 */
	private String sReturnInfoCode = "0000";
	private String sReturnInfoDesc = "执行成功";
	
	private void delInvePara(String sPortCode, String sPortClsCode, String sFeeCode) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_P_AB_INVE_PARA a");
		bufSql.append(" where exists ");
		// Deletes the parameter rows whose c_iden_rela points to a fee row for this portfolio,
		// class and fee code. The parameter rows are removed while the fee rows they refer to are
		// left in place.
		bufSql.append("(select c_iden from T_P_AB_INVE_FEE b where b.c_port_code = ? and C_PORT_CLS_CODE = ? and C_FEE_CODE = ?");
		bufSql.append(" and b.c_iden = a.c_iden_rela)");
		try{
			// Each helper opens its own connection and releases it in finally. Deletes and lookups
			// made by separate calls therefore do not share one connection.
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(bufSql.toString());
			pst.setString(1, sPortCode);
			pst.setString(2, sPortClsCode);
			pst.setString(3, sFeeCode);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("中间基金WebService:删除运营费用设置出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	private void delZTGData(String C_DATA_STATE, String C_PORT_CODE, String C_SEC_CODE, 
			String C_MKT_CODE, String D_TRADE, String C_DV_TYPE_SUB, String C_SEC_CODE_I, 
			String C_MKT_CODE_I) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_D_AC_TRADE_SE a");
		bufSql.append(" where a.c_port_code = ? ");
		bufSql.append(" and a.c_sec_code = ?"); 
		bufSql.append(" and a.C_MKT_CODE = ?");
		bufSql.append(" and a.D_TRADE = ?");
		bufSql.append(" and a.C_DV_TYPE_SUB = ?"); 
		bufSql.append(" and a.C_SEC_CODE_I = ?");
		bufSql.append(" and a.C_MKT_CODE_I = ?");
		try{
			conn = dao.loadNewConnection();
			// D_TRADE arrives as text and is converted to a date before binding, so the comparison
			// is made on a date value and not on a string. C_DATA_STATE is not used in the filter.
			Object []paramsList = new Object[] { C_PORT_CODE,C_SEC_CODE,C_MKT_CODE,DateUtil.toDate(D_TRADE),C_DV_TYPE_SUB,C_SEC_CODE_I,C_MKT_CODE_I };
			pst = QueryRunner.preparedStatement(conn,bufSql.toString(), paramsList);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("示例资管WebService:删除转托管出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	private void delInvePara(String sCiden) throws YssException{
		PreparedStatement pst = null;
		StringBuffer bufSql = new StringBuffer();
		Connection conn = null;
		bufSql.append(" delete from T_P_AB_INVE_PARA a");
		bufSql.append(" where c_iden = ?");
		try{
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(bufSql.toString());
			pst.setString(1, sCiden);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("WebService:删除运营费用设置出错", ye);
			throw new YssException(ye);
		}finally{
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	private void delOldData(String sDataState, String sTabName, String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			// Records in state DATA_IN (compared without regard to case) keep their existing rows.
			// Only other states, including a null state, delete old data first.
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){
				return;
			}else{
				buf.append("delete from ").append(sTabName);
				List<String> params = new ArrayList<>();
				sWhereSql = getWhereSql(sColumnName1, sColumnName2, sColumnName3, sColumnName4, column1, 
								column2, column3, column4, params);
				// An empty filter makes the method return without touching the table, so a call
				// with all four values null deletes nothing.
				if(sWhereSql != null && !sWhereSql.trim().equals("")){
					buf.append(sWhereSql);
				}else{
					return;
				}
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				st = pst;
				setParams(pst, params);
				pst.executeUpdate();
			}
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * Same filtered delete as delOldData, but it runs whatever the data state is. An empty filter
	 * still deletes nothing.
	 */
	private void delJJZHData(String sDataState, String sTabName, String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			buf.append("delete from ").append(sTabName);
			List<String> params = new ArrayList<>();
			sWhereSql = getWhereSql(sColumnName1, sColumnName2, sColumnName3, sColumnName4, column1, 
							column2, column3, column4, params);
			if(sWhereSql != null && !sWhereSql.trim().equals("")){
				buf.append(sWhereSql);
			}else{
				return;
			}
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(buf.toString());
			st = pst;
			setParams(pst, params);
			pst.executeUpdate();
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	private void delOldData(String sDataState, String sTabName, String sCiden) throws YssException{
		StringBuffer buf = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){
				return;
			}else{
				// A blank serial number sets error E001 on this instance and returns without
				// deleting. A delete that matches no row sets E002. Both codes stay in the
				// instance fields and are not reset here.
				if(sCiden == null || sCiden.trim().length() == 0){
					sReturnInfoCode = "E001";
					sReturnInfoDesc = "流水号为空";
					return;
				}
				buf.append("delete from ").append(sTabName);
				buf.append(" where C_IDEN = ?");		
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				st = pst;
				pst.setString(1, sCiden);
				int count = pst.executeUpdate();
				if(count==0){
					sReturnInfoCode = "E002";
					sReturnInfoDesc = "无效流水号";
				}
			}
		}catch(Exception ye){
			logger.log("WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 删除旧数据
	 * @param sDataState
	 * @param sTabName
	 * @param param
	 * @throws YssException
	 */
	private void delOldData(String sDataState, String sTabName, Map<String, Object> param) throws YssException{
		StringBuffer buf = new StringBuffer();
		StringBuffer bufReturn = new StringBuffer();
		Statement st = null;
		String sWhereSql = "";
		Connection conn = null;
		try{
			
			if(sDataState != null && sDataState.equalsIgnoreCase("DATA_IN")){	
				return;
			}else{
				buf.append("delete from ").append(sTabName);
				List<String> params = new ArrayList<>();
				// Each entry adds its " and col = ?" fragment and its bound value in the same
				// call, which keeps the SQL placeholders and params in step. Entries whose value
				// is null or neither a Date nor a String add nothing.
				for(String cname: param.keySet()){
					bufReturn.append(getFieldDetail(cname, param.get(cname), params));
				}
				if(!bufReturn.toString().trim().isEmpty())
					sWhereSql = " where 1 = 1 " + bufReturn.toString();
				if(sWhereSql != null && !sWhereSql.trim().equals("")){
					buf.append(sWhereSql);
				}else{
					return;
				}
				
				conn = dao.loadNewConnection();
				PreparedStatement pst = conn.prepareStatement(buf.toString());
				st = pst;
				setParams(pst, params);
				pst.executeUpdate();
			}
		}catch(Exception ye){
			logger.log("示例资管WebService:处理旧数据时出错", ye);
			throw new ServiceException("处理旧数据时出错：" + ye.getMessage());
		}finally{
			dao.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	private String getWhereSql(String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4){
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append(getFieldDetail(sColumnName1, column1));
		bufReturn.append(getFieldDetail(sColumnName2, column2));
		bufReturn.append(getFieldDetail(sColumnName3, column3));		
		bufReturn.append(getFieldDetail(sColumnName4, column4));
		if(bufReturn.toString().trim().length() > 0){
			return " where 1 = 1 " + bufReturn.toString();
		}else{
			return "";
		}	
	}
	
	private String getFieldDetail(String sColumnName, Object columnData){
		StringBuffer buf = new StringBuffer();
		if(columnData != null && columnData instanceof Date){
			buf.append(" and ").append(sColumnName).append(" = to_date(").append("'")
			   .append(DateUtil.dateToString(((Date)columnData), "yyyy/MM/dd"))
			   .append("','yyyy/MM/dd')"); 
		}else if(columnData != null && columnData instanceof String){
			// 单引号转义，防止值截断SQL字符串
			buf.append(" and ").append(sColumnName).append(" = ")
			   .append("'").append(((String)columnData).replace("'", "''")).append("'");
		}
		return buf.toString();
	}
	
	/**
	 * Builds the filter from up to four column/value pairs. Pairs with a null or unsupported value
	 * are skipped, and an empty string is returned when no pair is left, so callers can detect the
	 * "no filter" case.
	 */
	private String getWhereSql(String sColumnName1, String sColumnName2, 
			 String sColumnName3, String sColumnName4, Object column1, Object column2, 
			 Object column3, Object column4, List<String> params){
		StringBuffer bufReturn = new StringBuffer();
		bufReturn.append(getFieldDetail(sColumnName1, column1, params));
		bufReturn.append(getFieldDetail(sColumnName2, column2, params));
		bufReturn.append(getFieldDetail(sColumnName3, column3, params));
		bufReturn.append(getFieldDetail(sColumnName4, column4, params));
		if(bufReturn.toString().trim().length() > 0){
			return " where 1 = 1 " + bufReturn.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Returns a " and column = ?" fragment and appends the matching bound value to params. Dates
	 * are bound as "yyyy/MM/dd" text and turned back into dates by to_date in SQL, so 2024-03-05
	 * is bound as "2024/03/05". Null values and other types add neither a fragment nor a value.
	 */
	private String getFieldDetail(String sColumnName, Object columnData, List<String> params){
		StringBuffer buf = new StringBuffer();
		if(columnData != null && columnData instanceof Date){
			buf.append(" and ").append(sColumnName).append(" = to_date(?,'yyyy/MM/dd')");
			params.add(DateUtil.dateToString(((Date)columnData), "yyyy/MM/dd"));
		}else if(columnData != null && columnData instanceof String){
			buf.append(" and ").append(sColumnName).append(" = ?");
			params.add((String)columnData);
		}
		return buf.toString();
	}
	
	/**
	 * Binds every value as a string, in list order, starting at index 1 as JDBC requires. The list
	 * must follow the order of the ? marks in the SQL.
	 */
	private void setParams(PreparedStatement pst, List<String> params) throws SQLException{
		for(int i = 0; i < params.size(); i++){
			pst.setString(i + 1, params.get(i));
		}
	}
	
	/**
	 * Builds a code from the first character of each space-separated word, after a single leading
	 * space. For example, "Alpha Beta Gamma" gives " ABG". Null or blank input gives " ".
	 */
	private String getORGCODE(String sSS){
		String sReturn = " ";
		if(sSS != null && !sSS.trim().equals("")){
			// Runs of spaces produce empty pieces when the string is split. Those pieces are
			// skipped so that substring(0, 1) is never called on an empty string.
			String[] sHoldOn = sSS.trim().split(" ");
			for(int i = 0; i < sHoldOn.length; i++){
				if(!sHoldOn[i].trim().equals("")){
					sReturn += sHoldOn[i].substring(0, 1);
				}
			}
			return sReturn;
		}else{
			return " ";
		}		
	}
	
	/**
	 * Marks the record as unaudited (state 0) with placeholder operator and modifier values. The
	 * modify date and audit date are both set to the current time.
	 */
	private void setAuditInfo(AuditableParamPojo pojo){
		pojo.setAuditState(0);
		pojo.setModifier(" ");
		pojo.setModifyDate(YssFun.formatDatetime(new Date()));
		pojo.setOperator(" ");
		pojo.setAuditDate(YssFun.formatDatetime(new Date()));
	}
	
	/**
	 * 处理标准日期转换
	 * WebService上的值 数据库上的值
	 * 0 THAT_DAY
	 * 1 PRE_DAY
	 * 2 PRE_WORKDAY
	 * @param sXmlValue
	 * @return String
	 */
	private String markDaysConvert(String sXmlValue){
		// Maps the WebService code to the date rule stored in the database. Blank input and any
		// code other than 0, 1 or 2 fall back to PRE_WORKDAY.
		String sReturn = "PRE_WORKDAY";
		if(sXmlValue == null || sXmlValue.trim().equals("")){
			return "PRE_WORKDAY";
		}else{
			if(sXmlValue.equalsIgnoreCase("0")){
				sReturn = "THAT_DAY";
			}else if(sXmlValue.equalsIgnoreCase("1")){
				sReturn = "PRE_DAY";
			}else if(sXmlValue.equalsIgnoreCase("2")){
				sReturn = "PRE_WORKDAY";
			}
			return sReturn;
		}
	}
	
	/**
	 * 格式化XML字段，格式化后
	 * 如果是null或者空字符，则返回空格
	 * @param sXmlEle String
	 * @return String
	 */
	private String formatXmlElementStr(String sXmlEle){
		String sReturn = sXmlEle;
		// A blank value is stored as a single space and not as null or "".
		if(sXmlEle == null || sXmlEle.trim().equals("")){
			sReturn = " ";
		}
		return sReturn;
	}
	
	/**
	 * 判断数据是否存在
	 */
	private boolean judgeExistData(String sTableName, Map<String, Object> param)throws Exception{
		StringBuffer buf = new StringBuffer();
		StringBuffer bufReturn = new StringBuffer();
		String sWhereSql = null;
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		try{
			buf.append("select 1 from ").append(sTableName);
			List<String> params = new ArrayList<>();
			for(String cname: param.keySet())
				bufReturn.append(getFieldDetail(cname, param.get(cname), params));
			if(!bufReturn.toString().trim().isEmpty())
				sWhereSql = " where 1 = 1 " + bufReturn.toString();
			// The map is walked in its own key order, so the placeholders and the values in params
			// are added together in one pass and stay aligned whatever that order is.
			buf.append(sWhereSql);
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(buf.toString());
			st = pst;
			setParams(pst, params);
			rs = pst.executeQuery();
			if(rs.next()){
				return true;
			}else{
				return false;
			}
		}catch(Exception ye){
			throw ye;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
	}
	
	private boolean judgeExistData(String sTableName, String sKeyName1, 
			String sKeyName2, String sKeyValue1, String sKeyValue2) throws Exception{
		StringBuffer bufSql = new StringBuffer();
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		try{
			// A condition is added only for a key whose value is a non-null String. If both values
			// are null, the query matches any row and returns true whenever the table has data.
			bufSql.append(" select * from ").append(sTableName).append(" where 1 = 1 ");
			List<String> params = new ArrayList<>();
			bufSql.append(getFieldDetail(sKeyName1, sKeyValue1, params));
			bufSql.append(getFieldDetail(sKeyName2, sKeyValue2, params));
			conn = dao.loadNewConnection();
			PreparedStatement pst = conn.prepareStatement(bufSql.toString());
			st = pst;
			setParams(pst, params);
			rs = pst.executeQuery();
			if(rs.next()){
				return true;
			}else{
				return false;
			}
		}catch(Exception ye){
			throw ye;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}	
	}
	
	/**
	 * @方法名：getAccType
	 * @参数：
	 * @返回类型：String
	 * @说明: 根据账户代码查询账户类型。
	 */
	private String getAccType(String sAccCode) throws Exception {
		String sReturn = " ";
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			strSql = "select C_DV_ACC_TYPE from T_P_BI_CASH_ACC where C_CA_CODE = ?";
			pst = conn.prepareStatement(strSql);
			pst.setString(1, sAccCode);
			rs = pst.executeQuery();
			// When several rows match, the last one read wins. When none match, the result is " ".
			while(rs.next()) {
				sReturn = rs.getString("C_DV_ACC_TYPE");
			}
			return sReturn;
		} catch (Exception ye) {
			throw new ServiceException("获取账户类型时出错！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * @方法名：getParaFromAccount_Flg
	 * @参数：
	 * @返回类型：String
	 * @说明: 根据账号对账标志的值得到交易数据确认状态字段的值
	 * 01->DATA_UP
	 * 02->DATA_DE
	 */
	private String getParaFromAccount_Flg(String sAccountFlg) {
		// Any flag other than "01" or "02", including null, is treated as DATA_IN. With DATA_IN,
		// the delete helpers keep the existing rows.
		String sReturn = "DATA_IN";
		if(sAccountFlg != null && sAccountFlg.equals("01")) {
			sReturn = "DATA_UP";
		} else if(sAccountFlg != null && sAccountFlg.equals("02")) {
			sReturn = "DATA_DE";
		}
		return sReturn;
	}
	
	private void SJCLTZmessage(List<Element> eleRecords, String datatime) throws Exception {
		// The recipients are looked up once and reused for every record. Each record sends its own
		// message.
		List<User> users = getUserByFun("assetclear");
		for (int i = 0; i < eleRecords.size(); i++) {
			Element element = eleRecords.get(i);
			String sDSName = formatXmlElementStr(element.elementText("DS_NAME"));
			String sDSNo = formatXmlElementStr(element.elementText("DS_NO"));
			// DS_NO values outside FTASS001 to FTASS010 leave the type empty, but the message is
			// still sent.
			String sDSType = "";
			if (sDSNo.equals("FTASS001"))
				sDSType = "认购核算数据";
			else if (sDSNo.equals("FTASS002"))
				sDSType = "申购核算数据";
			else if (sDSNo.equals("FTASS003"))
				sDSType = "分红核算数据";
			else if (sDSNo.equals("FTASS004"))
				sDSType = "赎回核算数据";
			else if (sDSNo.equals("FTASS005"))
				sDSType = "基金份额调整和对账数据文件";
			else if (sDSNo.equals("FTASS006"))
				sDSType = "基金转换(出)核算数据";
			else if (sDSNo.equals("FTASS007"))
				sDSType = "基金转换(入)核算数据";
			else if (sDSNo.equals("FTASS008"))
				sDSType = "其它资金下发数据文件";
			else if (sDSNo.equals("FTASS009"))
				sDSType = "基金收益情况数据文件";
			else if (sDSNo.equals("FTASS010"))
				sDSType = "转托管数据";
			UserMessage um = TopicProducer.createNewMessage();
			um.setMsg("TA系统" + datatime + "发送的" + sDSType + "已接收，文件名称：" + sDSName);
			topicProduce.sendtoUsers(um, users);
		}
	}
	
	private List<User> getUserByFun(String sFunCode) throws Exception {
		List<User> users = new ArrayList<>();
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			// Users are collected through post and role links to the function code. DISTINCT stops
			// a user who reaches the function through several posts from being listed twice.
			strSql = "select DISTINCT C_USER_CODE from T_S_USER_RELA where C_POST_CODE in (select DISTINCT C_POST_CODE from T_S_POST_RELA WHERE C_ROLE_CODE IN (select C_ROLE_CODE from T_S_ROLE_RELA WHERE C_FUN_CODE=?))";
			pst = conn.prepareStatement(strSql);
			pst.setString(1, sFunCode);
			rs = pst.executeQuery();
			while(rs.next()) {
				User user = new User();
				user.setC_USER_CODE(rs.getString("C_USER_CODE"));
				users.add(user);
			}
			return users;
		} catch (Exception ye) {
			throw new ServiceException("获取用户列表时出错！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	private String getPortCiden(String portCode) throws YssException{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String cIden = null;
		try{
			buf.append("select c_iden from T_P_AB_PORT where c_port_code = ?");
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			rs = pst.executeQuery();
			// Returns null when the portfolio is not found. When several rows match, the last
			// c_iden read is returned.
			while(rs.next()){
				cIden = rs.getString("c_iden");
			}
			return cIden;
		}catch(Exception ye){
			logger.log("WebService:获取c_iden出错", ye);
			throw new ServiceException("获取c_iden出错：" + ye.getMessage());
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
}
