package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.para.ao.jtwfsyplan.service.impl.JTWFSYPlanService;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HbjjWfsyjtEntityOper extends AbEntityOper  {

	/**
	 * 构造函数
	 * @param port ：组合
	 * @param accDate:日期
	 */
	public HbjjWfsyjtEntityOper(String port, Date accDate) {
		super(port, accDate);
	}
	/**最大凭证号*/
	private int maxVoucherNum =0;
	/**股票估值增值*/
	private String flSyGrItem = AccountItems.ZQTZ_CB.name();
	
	/** 运算结果列表*/
	private HashMap<String,Double> arithResultMap = null;
	
	/**处理标记*/
	private boolean exitProc = false;
	/**处理标记不结系统的T DAY汇兑汇总*/
	private boolean exitProTwo = false;
	/**证券代码*/
	private String secCode = "";
	/**
	 * 设置处理标记,因为计算类型有T-Day汇兑汇总和会计平台不结系统的T+Day汇兑汇总
	 * @param exitPoc
	 */
	public void setExitProc(boolean exitPoc,String secCode){
		this.exitProc = exitPoc;
		// A null or empty code keeps the previously set secCode rather than clearing it.
		if (!StringUtil.IsNullOrEmpty(secCode)) {
			this.secCode = secCode;
		}
		//T-Day汇兑汇总需要返回运算结果
		if (this.exitProc) {
				// A fresh map on each enabling call discards results from an earlier run; when the
				// flag is false the previous map, possibly null, is kept.
				this.arithResultMap = new HashMap<String, Double>();
		}
	
	}
	
	public HashMap<String, Double> getArithResultMap() {
		return arithResultMap;
	}
	/**
	 * 设置处理标记,因为计算类型有T-Day汇兑汇总和会计平台不结系统的T+Day汇兑汇总
	 * @param exitPocTwo
	 */
	public void setExitProcTwo(boolean exitPocTwo,String secCode){
		this.exitProTwo = exitPocTwo;
		if (!StringUtil.IsNullOrEmpty(secCode)) {
			this.secCode = secCode;
		}
		//T-Day汇兑汇总需要返回运算结果
		if (this.exitProTwo) {
				this.arithResultMap = new HashMap<String, Double>();
		}
	
	}
	
	/**
	 * 货币基金万分收益计提处理的入口方法
	 * @param maxNum,最大的凭证号
	 * @return 最大的凭证号
	 * @throws Exception 
	 */
	  public  int hbjjWfsyOper(int maxNum) throws Exception{
		  
		  /**初始化最大凭证号*/
		  this.maxVoucherNum = maxNum;
		  /**需要处理的数据集合*/
		  List<HbjjWfsyEntity> hbjjPojos = null;
		  /**参数*/
		  String param=null;
		  String param1 = null;
		 
		  /**集团未分收益计划*/
		  JTWFSYPlanService jtwfsyPlan = new JTWFSYPlanService();
		  HashMap<String, WFSYPlan> wfsyPlanMap  = jtwfsyPlan.getSecJTWFSYPlanByPort(this.port,this.accDate); 
		  
		  //加载分录编辑项值
		  //是否结算到应收应付科目[true:是;false:否]
		  param = this.actParams.actSummaryParams.get("AO_JJ_HB_002");
		  if(param != null && param.equals(AccountItems.YSK_GL.name())){
			  this.flSyGrItem = AccountItems.YSK_GL.name();
		  }	
		  
		  //读取参数
		  //“基金业务假期资产处理方式”取值
		  //(0)上一工作日资产 (1)当日资产
		  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003");

		  // Any value other than HBJJ_JT_NOW, including a missing parameter, falls to the else
		  // branch and is processed as HBJJ_JT_BEFORE.
		  if(param!=null && param.equals("HBJJ_JT_NOW")){
			  //加载数据表USER_DEFAULT_ACTPARM_IN中满足条件的数据
			  hbjjPojos = this.queryHbjj("HBJJ_JT_NOW");
			  //集团未分收益计划
			  boolean isJtByPlan = removeNotJtWfsyPlan(hbjjPojos,wfsyPlanMap);
			  //实收实付处理方式[0:按支付日；1:按处理。默认是0]***************AO_JJ_HB_001
			  param = this.actParams.actSummaryParams.get("AO_JJ_HB_001");
			  
			  // When any plan entry applies, the AO_JJ_HB_001 setting is overridden so accrual
			  // always proceeds for this batch.
			  if(isJtByPlan)
			  {
				  param = VocabularyConsts.ZHEN;
			  }
			  
			  //业务是按处理则不需要支付处理
			  if(param!=null && param.equalsIgnoreCase(VocabularyConsts.ZHEN)){
				  if(hbjjPojos!=null && hbjjPojos.size()>0){
					  //基金业务节假日最后一个工作日处理天数选项[0:隔日调整；1:一次调整)]
					  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003_002");
					  if(param!=null && param.equals("HBJJ_JJR_JT_LAST")){
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
							   this.TDayHolLastDay(onePojo,wfsyPlanMap);
						  }
					  }else if(param!=null && param.equals("HBJJ_JJR_JT_EDAY")){
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
								TDayHolEachDay(onePojo,wfsyPlanMap);
							}
					  }else if(param!=null && param.equals("HBJJ_JJR_JT_EDAYE")){
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
							  TDayHolEachDaySingle(onePojo,wfsyPlanMap);
							}
					  }else{
							 // No matching AO_JJ_HB_003_002 value (or none set) falls back to
							 // first-work-day handling, and only for securities whose cost or
							 // valuation balance on the accounting date is positive; a null stat
							 // counts as 0.
							 for(HbjjWfsyEntity onePojo:hbjjPojos){
								 ArithResult cbItem = this.statsStockItem(onePojo, AccountItems.ZQTZ_CB.name(), this.accDate);
								 ArithResult glItem = this.statsStockItem(onePojo, AccountItems.YSK_GL.name(), this.accDate);
								  double cb = cbItem!=null? cbItem.getOrigMoney():0d;
								  double gl = glItem!=null? glItem.getOrigMoney():0d;
								  //成本或估值增值任意一项>0才处理
								  if(cb>0 || gl>0){
									  //处理
									  TDayHolFirstWorkDay(onePojo,wfsyPlanMap);
								  }
							  }
					  }
				  }
			  }
		  }else{
			  //加载数据表USER_DEFAULT_ACTPARM_IN中满足条件的数据
			  hbjjPojos = this.queryHbjj("HBJJ_JT_BEFORE");
			  //集团未分收益计划
			  boolean isJtByPlan = removeNotJtWfsyPlan(hbjjPojos,wfsyPlanMap);
			  //实收实付处理方式[0:按支付日；1:按处理。默认是0]***************AO_JJ_HB_001
			  param = this.actParams.actSummaryParams.get("AO_JJ_HB_001");
			
			  if(isJtByPlan)
			  {
				  param = VocabularyConsts.ZHEN;
			  }
			 
			  //业务是按处理则不需要支付处理
			  if(param!=null && param.equalsIgnoreCase(VocabularyConsts.ZHEN)){
				  if(hbjjPojos!=null && hbjjPojos.size()>0){
					  //基金业务假期前第二天处理天数选项[0:一次调整；1:隔日调整]
					  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003_001");
					  //基金业务节假日假期前计提合并处理天数选项[0:否;1:是]
					  param1 = this.actParams.actSummaryParams.get("AO_JJ_HB_YJBTSY");
					  // Starts empty so the per-security calls always get a non-null map; it is
					  // only filled when AO_JJ_HB_YJBTSY is "1".
					  HashMap<String,Double> hltz  = new HashMap<String, Double>();
					  if(param1!=null && param1.equals("1")){
						  //查询当日红利投资确认份额
						   hltz = queryTZFE(hbjjPojos);
					  }
					  //基金业务假期前没有单据处理方式选项
					  if(param!=null && param.equals("HBJJ_JJR_JT_BFK")){
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
							  //获取基金业务节假日当天处理标识
							  String jjrjtbs = this.getDjpxJjrbs(onePojo,this.accDate);
							  //查询今天是否有T+1号的单据
							  Boolean flag = this.isExistDjpx(onePojo,this.accDate);
						      this.BeforeTDayHolInseperate(onePojo,hltz,flag,jjrjtbs,wfsyPlanMap);
						  }
					  }else{
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
							  //获取基金业务节假日当天处理标识
							  String jjrjtbs = this.getDjpxJjrbs(onePojo,this.accDate);
							  //查询今天是否有T+1号的单据
							  Boolean flag = this.isExistDjpx(onePojo,this.accDate);
							  this.BeforeTDayHolSepreate(onePojo,hltz,flag,jjrjtbs,wfsyPlanMap);
						  }
					  }
				  }
			  }
		  }
		  // The branch methods may raise maxVoucherNum as they post entries; the caller gets the
		  // updated maximum to continue numbering from.
		  return this.maxVoucherNum;
	  }
	  /***
	   * 获取当天是否有T+1日的业务
	   * @param onePojo
	   * @param accDate
	   */
	  private boolean isExistDjpx(HbjjWfsyEntity onePojo, Date accDate) {
		  PreparedStatement pst = null;
	       ResultSet rs = null;
				try {
					//获取证券所属市场的假期日历
					String holCode = HolidaysAide.getHolidaysCode(onePojo.getMarket());
					//获取当前日期的前一个工作日
					Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
					// D_TRADE = d_reg limits matches to records registered on their trade date;
					// only checked records (N_CHECK_STATE=1) count.
					String sql ="  select c_port_code,c_sec_code,D_TRADE ,D_SETT_FACT ,d_reg from t_d_ac_trade_en a where a.c_dt_code = 'DJPX_HLTZ' and c_sec_code = ? and D_TRADE =d_reg and d_reg = ? and c_port_code = ? and N_CHECK_STATE=1";
					pst=this.getDbConn().prepareStatement(sql);
					pst.setString(1, onePojo.getSecCode());
					pst.setDate(2, YssFun.toSqlDate(minus1Wd));
					pst.setString(3,this.port);
					rs=pst.executeQuery();
					if(rs.next()){
						return true;
					}else{
						return false;
					}
			 	}catch(Exception e){
					e.printStackTrace();
				}finally{
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
				}
			return false;
	}
	  /***
	   * 基金业务节假日当天处理标识
	   * @param onePojo
	   * @param accDate
	   * @return
	   */
	private String getDjpxJjrbs(HbjjWfsyEntity onePojo, Date accDate) {
		PreparedStatement pst = null;
		String jjrsyBs = "";
	       ResultSet rs = null;
			try {
				//获取证券所属市场的假期日历
				String holCode = HolidaysAide.getHolidaysCode(onePojo.getMarket());
				Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
				// If several checked records match, only the first row's flag is read; ordering is
				// not specified, so the choice among them is arbitrary.
				String sql ="  select a.c_dv_is_jjrsy from t_d_ac_trade_en a where a.c_dt_code = 'DJPX_HLTZ' and c_sec_code = ? and D_TRADE = ? and c_port_code = ? and N_CHECK_STATE=1";
				pst=this.getDbConn().prepareStatement(sql);
				pst.setString(1, onePojo.getSecCode());
				pst.setDate(2, YssFun.toSqlDate(minus1Wd));
				pst.setString(3,this.port);
				rs=pst.executeQuery();
				if(rs.next()){
					jjrsyBs = rs.getString("c_dv_is_jjrsy");
					// A null column and no matching row both yield "", so callers never receive
					// null from this method.
					if(jjrsyBs==null){
						jjrsyBs = "";
					}				
			    }else{
					jjrsyBs = "";
				}
			}catch(Exception e ){
				e.printStackTrace();
			}finally{
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		return jjrsyBs;
	}
	  
	  /**
	   * 查询当日红利投资确认份额
	   * @return hltz 证券代码对应的份额
	   * @throws Exception 
	   */
	private HashMap<String,Double> queryTZFE(List<HbjjWfsyEntity> hbjjPojos) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Codes are joined with a trailing comma, e.g. A,B, and String.split drops the empty last
		// piece, giving [A, B].
		String sec  = "";
		StringBuffer secs = new StringBuffer();
		HashMap<String,Double> hltz  = new HashMap<String,Double>();
		//将配置表中的证券代码用","拼接起来
		for(HbjjWfsyEntity secPojo: hbjjPojos){
			secs.append(secPojo.getSecCode()).append(",");
		}
		sec = secs.toString();
		String tempActTableClause = VocabularyConsts.Blank;
		// Unlike the other lookups this one uses accDate itself, has no check-state filter, and
		// binds the code list as one array parameter so the SQL text does not grow with the number
		// of securities.
		tempActTableClause = " select c_sec_code,n_td_amount from t_d_ac_trade_en where c_port_code = ? and d_trade = ? and c_sec_code in (SELECT * FROM TABLE(?)) and c_dt_code = 'DJPX_HLTZ'";
		try {
			pst = this.getDbConn().prepareStatement(tempActTableClause);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			//将sql中字符不可控的拆分出来优化
			pst.setArray(3, sqlOverLongCondition(sec));
			rs = pst.executeQuery();
			while(rs.next()){
				// If a security has several rows, later rows overwrite earlier ones; amounts are
				// not summed.
				hltz.put(rs.getString("c_sec_code"), rs.getDouble("n_td_amount"));
			}
			return hltz;
		} catch (SQLException e) {
			this.logger.log("核算货币基金万分收益计提业务处理：取当日红利投资确认份额出错", e);
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
     * 将sql中字符不可控的拆分出来优化
     * @param conds
     * @return
     * @throws Exception
     */
    public Array sqlOverLongCondition(String conds) throws Exception {
        Array array = null;
        try {
            OraDbTool dbTool = OraDbTool.newInstance();
            dbTool.set("dbservice001");
            array = dbTool.sqlOverLongCondition(conds.split(","));
        } catch (Exception ex) {
            // Any failure is wrapped, so callers see a generic Exception whose cause holds the
            // original error.
            throw new Exception(ex);
        }
        return array;
    }
}
