/*
 * Copies today's over-the-counter agreement-deposit rows from T_IM_OD_AGR_DEPOSIT into
 * T_D_AC_TRADE_DEP as CKTZ/CKTZ_SQ trades marked with data marker Z and config code
 * INNER_OTC_DEPOSIT. selectOriginalData turns each of today's source rows into a string map.
 * getSecBasePojo builds a security record from such a map, and getARGPojo combines the map and
 * that record into the values insertARGData binds. insertARGData then runs an insert-select for
 * one contract number. deleteOldData removes the rows for today that carry the markers
 * insertARGData writes, and each method takes and releases its own connection.
 */
package com.brabelor.data.ac.bamiClearTrade.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场外交易系统协议存款数据处理
 * C_CFG_CODE    INNER_OTC_DEPOSIT
 * C_DATA_IDF    Z
 * C_DV_TYPE_SUB CKTZ_SQ
 */
public class ARGBamiDao extends GeneralDao {

  	private static final Logger logger = LogManager.getLogger(ARGBamiDao.class);

	// 构造函数
	public ARGBamiDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
  	 * 将当天的协议存款原始数据插入T_D_AC_TRADE_DEP
  	 */
	public void insertARGData(Map<String, String> map) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		 try {
			conn = loadNewConnection();
			// The insert-select copies every source row dated today with the given contract
			// number, so two source rows sharing a contract number produce two trade rows; the 47
			// listed columns line up one-to-one with the 47 select expressions below.
			sql.append(" insert into T_D_AC_TRADE_DEP(C_IDEN,  C_IDEN_SUB,  C_TD_TYPE,   C_DV_TYPE_SUB,   C_PORT_CODE,");
			sql.append(" C_SEC_CODE,  C_DT_CODE,   C_DV_INVEST_CLS,   C_TD_CHAN_CODE,   D_TRADE,   N_TD_MONEY,   N_INCOME,");
			sql.append(" N_SETT_MONEY_DUE,  D_SETT_DUE,   C_CA_CODE_SETT_DUE,   D_SETT_FACT,   C_TD_NO,   C_DV_RTA,");
			sql.append(" C_EXPR_CODE,   N_RATE,  C_DV_STATE,   C_DATA_IDF,   C_CFG_CODE,  D_DATE,   C_DESC,   N_CHECK_STATE,   C_UPDATE_BY,");
			sql.append(" C_UPDATE_TIME,   C_CHECK_BY,   C_CHECK_TIME,   N_SPREAD,   N_UPPER_LIMIT,   N_LOWER_LIMIT,   D_INS_BEGIN,");
			sql.append(" C_DV_INV,   C_DTA_CODE,   C_OPEN_ADDR,   C_OPEN_ACC_NO,   C_OPEN_ACC_NAME,   C_DV_SETT,   C_PORT_CODE_SUB,   C_BUSI_TYPE,");
			sql.append("  N_SETT_MONEY_FACT,   C_OPEN_ACC_NO_I,   C_OPEN_ACC_NAME_I,   C_OPEN_ADDR_I, C_TD_CJ_NO)  select SEQU_D_AC_TRADE_DEP.NEXTVAL,  '[root]',");
			// D_TRADE and D_SETT_DUE both take the source D_DATE; the trade amount and due
			// settlement amount both become N_TD_MONEY, or 0 when it is null, while N_INCOME is
			// fixed at 0.
			sql.append("  'CKTZ', 'CKTZ_SQ',  C_PORT_CODE, ?, 'CKTZ_CFTY', ' ', ' ', D_DATE,  NVL(N_TD_MONEY,0),  0, NVL(N_TD_MONEY,0),");
			// The source rate is kept only when C_DV_RTA is RTA_FIX, otherwise N_RATE is 0;
			// C_TD_NO takes the contract number.
			sql.append(" D_DATE, ?,  D_SETT_FACT,  C_CONTRACT_NO,  C_DV_RTA, ' ',   case when C_DV_RTA = 'RTA_FIX' then NVL(N_RATE,0) else 0 end, ' ',");
			// Placeholders 3 to 7 fill D_DATE, update user, update time, check user and check
			// time; the three literal zeros are spread, upper and lower limit, and the next
			// placeholder is D_INS_BEGIN.
			sql.append(" 'Z','INNER_OTC_DEPOSIT',?,'场外交易系统协议存款数据',1,?,?,?,?,0,0,0,?,'JXRGC',' ',C_OPEN_ADDR,C_OPEN_ACC_NO,");
			sql.append(" C_OPEN_ACC_NAME,' ',' ','SQ_SQ',0,C_OPEN_ACC_NO_I,C_OPEN_ACC_NAME_I,C_OPEN_ADDR_I,C_CONTRACT_NO");
			sql.append(" from T_IM_OD_AGR_DEPOSIT where D_DATE  = ? and c_contract_no = ? ");
			pstmt = conn.prepareStatement(sql.toString());
			// Bind order must follow the placeholder order in the SQL text; keys come from the map
			// getARGPojo builds.
			pstmt.setString(1, map.get("C_SEC_CODE"));//证券代码
			pstmt.setString(2, map.get("C_CA_CODE_SETT_DUE"));//帐户代码
			// Today's date is used both for D_DATE here and for the source filter at parameter 9,
			// so a source row is copied only on the day it is dated.
			pstmt.setDate(3, YssFun.toSqlDate(new Date()));
			pstmt.setString(4, map.get("userCode"));
			pstmt.setString(5, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
			pstmt.setString(6, map.get("userCode"));
			pstmt.setString(7, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
			// D_INS_BEGIN arrives as a formatted string from getARGPojo and is turned back into a
			// SQL date here.
			pstmt.setDate(8, YssFun.toSqlDate(map.get("D_INS_BEGIN")));
			pstmt.setDate(9, YssFun.toSqlDate(new Date()));
			// C_SEC_MKT_CODE holds the plain contract number set by getSecBasePojo, which is what
			// the where clause compares with c_contract_no.
			pstmt.setString(10, map.get("C_SEC_MKT_CODE"));//外部合同编号
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logger.log("插入数据失败", new Object[]{ex.getMessage()});
			// Failures are rethrown unchecked; the finally block still closes the statement and
			// releases the connection.
			throw new RuntimeException("插入数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}

    /**
  	 * 组装插入T_D_AC_TRADE_DEP所需的参数
  	 */
  	public Map<String,String> getARGPojo(Map<String, String> map,SecBase secBase) throws YssException
	{
		// Reads the keys that selectOriginalData puts in each row map and returns the string
		// values insertARGData binds.
		Map<String,String>data=new HashMap<String, String>();
		data.put("C_SEC_CODE", secBase.getC_SEC_CODE());
		//帐户代码 有值取值 没值处理
		String ca=getTdSettCaByAcc(map.get("C_OPEN_ACC_NO_I"));
		// Null, empty and blank account codes all fall through to the settlement-account service
		// lookup.
		if("".equals(ca)||ca==null||ca!=null&&ca.trim().length()==0)
		{
	       // The counterparty is passed as the trade channel code for the fallback lookup.
	       ca=getTdSettCa(map.get("C_PORT_CODE"), map.get("C_COUNTER_PARTY"));
		}
		data.put("C_CA_CODE_SETT_DUE", ca);// 帐户代码
		data.put("userCode", map.get("C_USER"));
		
		Date d_INS_BEGIN= null;
		//期间算头算尾（1：算尾，2：算头）
		 if("2".equals(map.get("C_CAL_TYPE"))) {//算头 起始日期加一天
			 // With C_CAL_TYPE 2, a D_DATE of day N gives an accrual start of day N+1; any other
			 // value, including null, keeps day N.
			 d_INS_BEGIN=DateUtil.nextDay(YssFun.toDate(map.get("D_DATE")),1);
		 }else {
			 d_INS_BEGIN=YssFun.toDate(map.get("D_DATE"));;
		 }
		// Stored with formatDate's default pattern, which insertARGData parses back with
		// toSqlDate.
		data.put("D_INS_BEGIN", YssFun.formatDate(d_INS_BEGIN));//协议存款基准日期
		data.put("C_SEC_MKT_CODE", secBase.getC_SEC_MKT_CODE());
		return data;
	}
  	
  	/**
  	 * Returns the C_CA_CODE of the fund account with this account number, or an empty string when
  	 * none matches.
  	 */
  	public String getTdSettCaByAcc(String c_OPEN_ACC_NO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
        String c_CA_CODE="";
		 try {
				conn = loadNewConnection();
				sql.append(" select * from T_C_CP_FUND_ACC where C_OPEN_ACC_NO = ?");
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1, c_OPEN_ACC_NO);//开户账号
				rs = pstmt.executeQuery();
				// When several accounts match, each row overwrites the previous one, so the last
				// row read wins.
				while (rs.next()) { 
					c_CA_CODE=rs.getString("C_CA_CODE");

				}
		    } catch (Exception ex) {
			// Errors are logged and not rethrown, so the caller gets whatever value was assigned
			// before the failure and falls back to the service lookup.
			logger.log("查询原始数据数据失败");
			ex.getMessage();
		  } finally {
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		  }
		return c_CA_CODE;
  	}
    /**
     * 获取结算帐户
     */
    public String getTdSettCa(String portCode, String chanCode) 
    {
        // Market COTC, variety CK_XY and currency CNY match what getSecBasePojo sets, and
        // CKTZ_CFTY matches the C_DT_CODE that insertARGData writes.
        TdSettCa settCa = new TdSettCa();
        
        settCa.setC_PORT_CODE(portCode);
        settCa.setC_MKT_CODE("COTC");
        settCa.setC_SEC_VAR_CODE("CK_XY");
        settCa.setC_DT_CODE("CKTZ_CFTY");
        settCa.setC_TD_CHAN_CODE(chanCode);
        settCa.setC_DC_CODE("CNY");
        
        ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory
                .getInstance().createService(ISettCaDataService.class);
        
        // The service is looked up from the factory on every call, and its answer is returned
        // unchanged.
        return settCaService.getSettCaCode(settCa);
	}
    /**
	 * 组装SecBase数据
	 */
	public SecBase getSecBasePojo(Map<String, String> map)
			throws YssException {
		SecBase sec = new SecBase();
	    // 场外市场的市场NO值
		MktCache mktCache=new MktCache();
		// The COTC market's number from the cache becomes the suffix of the security code.
		Mkt mkt=mktCache.getCacheByKey("COTC");
		// For contract A1 and market number X the code is "A1 X"; with no cached market or an
		// empty number it is "A1 OTC".
		if (mkt != null && !"".equals(mkt.getC_MKT_NO())) {
			sec.setC_SEC_CODE(map.get("C_CONTRACT_NO") + " "+ mkt.getC_MKT_NO());// 证券代码 协议存款内部合同编号 + 市场
		}else  {
			sec.setC_SEC_CODE(map.get("C_CONTRACT_NO") + " " + "OTC");// 证券代码 协议存款内部合同编号 + 市场
		}
		sec.setC_SEC_NAME("协议存款" + map.get("C_CONTRACT_NAME"));// 证券名称
		// The bare contract number is kept here so insertARGData can match the source row by
		// c_contract_no.
		sec.setC_SEC_MKT_CODE(map.get("C_CONTRACT_NO"));//证券代码  直接取外部合同编号
		sec.setC_MKT_CODE("COTC");// COTC场外市场
		sec.setC_SEC_VAR_CODE("CK_XY");//证券品种
		sec.setC_DC_CODE("CNY");//货币币种 
		sec.setN_PRICE_FCR("0");//价格乘数 
		sec.setC_SEC_CODE_TRG(" ");//触发证券代码  空格
		sec.setN_AMOUNT_HD("360");// 年度天数
		sec.setN_FV_ISSUE("0");// 前日债券面额
		sec.setD_TO_LIST(new Date());// 起始上市日期
		sec.setD_OFF_LIST(YssFun.parseDate("9998-12-31"));// 到期日期
		// 支付间隔期限 接口的值0,1,3,6,12转换
		if (map.get("N_PAY_INTEVAL") != null) {
			switch (Integer.valueOf(map.get("N_PAY_INTEVAL"))) {
			case 0:
				sec.setC_DV_VAR_DUR("FI_ONCE");
				break;
			case 1:
				sec.setC_DV_VAR_DUR("FI_1M");
				break;
			case 3:
				sec.setC_DV_VAR_DUR("FI_3M");
				break;
			case 6:
				sec.setC_DV_VAR_DUR("FI_HALF_Y");
				break;
			case 12:
				sec.setC_DV_VAR_DUR("FI_1Y");
				break;

			default:
				break;
			}
		}
		sec.setC_DV_QUT_MOD(" ");// 报价方式
		sec.setN_RATE(new BigDecimal(0));// 票面利率 协议存款没有票面利率
		sec.setN_FV_IR(new BigDecimal(0));// 前日利率 协议存款没有前日利率
		sec.setN_PRICE_ISSUE(new BigDecimal(0));// 发行价 没有发行价
		sec.setC_DV_AI_MOD("TR_SI");// 计息--单利
		sec.setC_DV_PI_MOD(" ");// 付息
		sec.setD_AI_BEGIN("1900-01-01");// 起息日期
		sec.setD_AI_END("9998-12-31");// 付息止日
		sec.setC_DESC("场外交易系统协议存款数据");// 描述
		// 审核状态
		sec.setAuditState(1);
		String userCode = "";
		// The user code comes from the UcoActivator context when there is one, and "sys" is used
		// when it is absent or empty.
		if(YssContextFactory.getInstance().getAppContext(UcoActivator.class)!=null) {
			userCode = YssContextFactory.getInstance()
					.getAppContext(UcoActivator.class).getUserCode();
		}if(StringUtil.IsNullOrEmpty(userCode)){
			userCode = "sys";
		}
		sec.setOperator(userCode);//操作人
		
		// Audit and modify times both use the current time in yyyyMMdd HH:mm:ss, the same format
		// insertARGData writes.
		sec.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		sec.setModifier(userCode);//修改人
		
		sec.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));//修改时间
		
		sec.setC_DV_AI_EXPR("FI_A_360");// 日计息表达式
		sec.setC_ORG_CODE(map.get("C_COUNTER_PARTY"));//经纪商代码 交易对手
		return sec;
	}
  	
	/**
  	 * 查询当天的原始数据
  	 */
	public List<Map<String, String>> selectOriginalData() {
		// Only rows dated today are read. An empty list is returned when there are none; a failed
		// query throws.
		List<Map<String,String>>list=new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		 try {
			conn = loadNewConnection();
			sql.append(" select * from T_IM_OD_AGR_DEPOSIT");
			sql.append(" where D_DATE = ?");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setDate(1, YssFun.toSqlDate(new Date()));//当天日期
			rs = pstmt.executeQuery();
			// Each row becomes a map keyed by column name; numeric columns are read as strings, so
			// any parsing falls to callers such as getSecBasePojo.
			while (rs.next()) { 
				Map<String,String> m=new  HashMap<String, String>();
				m.put("C_DV_TYPE_SUB", rs.getString("C_DV_TYPE_SUB"));//交易子类
				m.put("C_PORT_CODE", rs.getString("C_PORT_CODE"));//组合代码   
				m.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));//证券代码  
 
				m.put("C_TD_NO", rs.getString("C_TD_NO"));//交易编号  
				m.put("C_CONTRACT_NO", rs.getString("C_CONTRACT_NO"));//外部合同编号
				m.put("C_CONTRACT_NAME", rs.getString("C_CONTRACT_NAME"));//外部合同名称
				m.put("C_COUNTER_PARTY", rs.getString("C_COUNTER_PARTY"));//交易对手
				m.put("C_RATE_TYPE", rs.getString("C_RATE_TYPE"));//利率种类
				m.put("N_PAY_INTEVAL", rs.getString("N_PAY_INTEVAL"));//支付间隔期限 
				m.put("C_DAY_TYPE", rs.getString("C_DAY_TYPE"));//计息天数表达式
				m.put("C_CAL_TYPE", rs.getString("C_CAL_TYPE"));//期间算头算尾（1：算尾，2：算头）
				m.put("C_INTEREST_CAL_TYPE", rs.getString("C_INTEREST_CAL_TYPE"));//计息方式
				m.put("C_DATE_TYPE", rs.getString("C_DATE_TYPE"));//计息天数日期类型（1：实际天数，2：180天，3：360天，4：365天）
				m.put("C_BEGIN_PAY_TYPE", rs.getString("C_BEGIN_PAY_TYPE"));//初次付息方式（1：后付，2：预付）
				m.put("C_END_PAY_TYPE", rs.getString("C_END_PAY_TYPE"));//最后付息方式（1：后付，2：预付）
				m.put("C_DV_RTA", rs.getString("C_DV_RTA"));//浮动利率类型
				m.put("C_DV_INV", rs.getString("C_DV_INV"));//债券计息方法
				m.put("N_RATE", rs.getString("N_RATE"));//票面利率
				m.put("N_SPREAD", rs.getString("N_SPREAD"));//浮动利率点差
				// Dates are turned into yyyy-MM-dd strings here, which is the form getARGPojo
				// parses when it derives D_INS_BEGIN.
				m.put("D_DATE", YssFun.formatDate(rs.getDate("D_DATE"),"yyyy-MM-dd"));//日期  接口日期
				m.put("D_SETT_FACT", YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd"));//起息日期
				m.put("N_TD_MONEY", rs.getString("N_TD_MONEY"));//交易金额
				m.put("N_INCOME", rs.getString("N_INCOME"));//利息可取金额
				m.put("C_OPEN_ACC_NO_I", rs.getString("C_OPEN_ACC_NO_I"));//交易账户
				m.put("C_OPEN_ACC_NAME_I", rs.getString("C_OPEN_ACC_NAME_I"));//交易账户名称
				m.put("C_OPEN_ADDR_I", rs.getString("C_OPEN_ADDR_I"));//开户地址
				
				m.put("C_OPEN_ACC_NO", rs.getString("C_OPEN_ACC_NO"));//结算账户
				m.put("C_OPEN_ACC_NAME", rs.getString("C_OPEN_ACC_NAME"));//结算账户名称
				m.put("C_OPEN_ADDR", rs.getString("C_OPEN_ADDR"));//开户地址
				
				m.put("C_CONTRACT_PATH", rs.getString("C_CONTRACT_PATH"));//合同路径
				// C_USER later becomes the update and check user that insertARGData writes.
				m.put("C_USER", rs.getString("C_USER"));//操作用户名
				list.add(m);
			}
		}catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			throw new RuntimeException("查询原始数据数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	// 删除T_D_AC_TRADE_DEP中当天的场外协议存款数据
  	public void deleteOldData(){
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
 		try {
    		conn = loadNewConnection();
    		// The filter matches the marker Z and config code INNER_OTC_DEPOSIT that insertARGData
    		// writes; those rows get D_TRADE from a source D_DATE equal to today, so the rows
    		// inserted today are the ones removed.
    		sql.append(" delete from T_D_AC_TRADE_DEP where D_TRADE= ? AND C_DATA_IDF = 'Z' AND C_CFG_CODE = 'INNER_OTC_DEPOSIT'");
    		pstmt = conn.prepareStatement(sql.toString());
    		pstmt.setDate(1, YssFun.toSqlDate(new Date()));
    		pstmt.executeUpdate();
    	} catch (Exception ex) {
    			// Unlike the account lookup, a failed delete is logged and rethrown, so the caller
    			// sees the failure.
    			logger.log("删除不符合条件的数据失败", new Object[]{ex.getMessage()});
    			throw new RuntimeException("删除不符合条件的数据失败", ex);
    	} finally {
    			StringUtil.clearStringBuffer(sql);                 
    			closeStatementFinal(pstmt);
    			releaseConnection(conn);
    	}
    }
}
