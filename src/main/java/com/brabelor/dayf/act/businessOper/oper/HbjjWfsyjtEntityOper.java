/*
 * Accrues fund income for each qualifying holding of one portfolio on one accounting date. The
 * income is a cost base (units times face value, plus receivable balances in the compounding
 * modes) multiplied by a per-10,000 yield and divided by 10,000. hbjjWfsyOper loads the holdings,
 * drops those whose plan mode is TR_UI, and hands each one to a handler chosen by summary
 * parameters. One group of handlers accrues the previous work day together with the holiday run
 * before it; the other accrues on, or spread across, the current date. Each handler saves balanced
 * vouchers through buildAndSaveVoucher, writes DJPX rows into t_d_ac_trade_en, or, when exitProc
 * or exitProTwo is set, stores its figure in arithResultMap and returns.
 */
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
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.framework.api.util.YssD;
import dataservice.comm.pojo.SecBase;
import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;
import com.brabelor.data.ac.djpx.service.impl.DjpxService;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;
import com.brabelor.uco.support.comm.pojo.TdSettCa;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.para.sv.secbase.service.impl.SecBaseLcService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import org.wltea.expression.ExpressionEvaluator;

/**
 * Per-run state is shared by all handlers. maxVoucherNum is the running voucher number: it is
 * raised once per voucher and returned by hbjjWfsyOper. flSyGrItem is the debit item and is only
 * ever assigned from AccountItems ZQTZ_CB or YSK_GL name(); since name() returns the same string
 * object each time, the == and != tests against those names hold. exitProc and exitProTwo switch
 * handlers into compute-only modes. arithResultMap stays null unless a setter is called with true.
 * secCode narrows the holding query under exitProc.
 */
public class HbjjWfsyjtEntityOper extends AbEntityOper  {

	/**
	 * 构造函数
	 * @param port ：组合
	 * @param accDate:日期
	 */
	public HbjjWfsyjtEntityOper(String port, Date accDate) {
		// The base class keeps the portfolio and date; every handler reads them back as port and
		// accDate.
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
		// Compute-only mode for a single security: queryHbjj then keeps only rows for secCode, and
		// most handlers store their figure under the key HOLIDAY_INCOME and return before posting.
		// An empty or null secCode keeps the earlier value. Passing false clears neither
		// exitProTwo nor an existing map.
		this.exitProc = exitPoc;
		if (!StringUtil.IsNullOrEmpty(secCode)) {
			this.secCode = secCode;
		}
		//T-Day汇兑汇总需要返回运算结果
		if (this.exitProc) {
				// A fresh map on each true call, so figures from an earlier run are discarded.
				this.arithResultMap = new HashMap<String, Double>();
		}
	
	}
	
	/**
	 * Null until setExitProc or setExitProcTwo has been called with true; read it after
	 * hbjjWfsyOper returns.
	 */
	public HashMap<String, Double> getArithResultMap() {
		return arithResultMap;
	}
	/**
	 * 设置处理标记,因为计算类型有T-Day汇兑汇总和会计平台不结系统的T+Day汇兑汇总
	 * @param exitPocTwo
	 */
	public void setExitProcTwo(boolean exitPocTwo,String secCode){
		// Second compute-only mode. Handlers that honour it store the holiday plus work-day income
		// under portCode + tab + secCode and return without posting. Unlike setExitProc it does
		// not filter the holding query; secCode is only remembered. Both setters write the same
		// arithResultMap field, so calling both keeps only the map from the later call.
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
		  // param is reused for each parameter read below, so at any point it holds only the last
		  // value read; param1 is used only for AO_JJ_HB_YJBTSY.
		  String param1 = null;
		 
		  /**集团未分收益计划*/
		  JTWFSYPlanService jtwfsyPlan = new JTWFSYPlanService();
		  // Plans are keyed by security code. Handlers use a plan's holiday mode to override
		  // AO_JJ_HB_005, and removeNotJtWfsyPlan uses a plan's mode to drop holdings.
		  HashMap<String, WFSYPlan> wfsyPlanMap  = jtwfsyPlan.getSecJTWFSYPlanByPort(this.port,this.accDate); 
		  
		  //加载分录编辑项值
		  //是否结算到应收应付科目[true:是;false:否]
		  param = this.actParams.actSummaryParams.get("AO_JJ_HB_002");
		  // Only the exact YSK_GL name switches the debit item; null or any other value keeps
		  // ZQTZ_CB. This must happen before any handler runs, because handlers read flSyGrItem
		  // both for vouchers and for choosing trade-row types.
		  if(param != null && param.equals(AccountItems.YSK_GL.name())){
			  this.flSyGrItem = AccountItems.YSK_GL.name();
		  }	
		  
		  //读取参数
		  //“基金业务假期资产处理方式”取值
		  //(0)上一工作日资产 (1)当日资产
		  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003");

		  // HBJJ_JT_NOW accrues on the current date and uses the inclusive holding query. Every
		  // other value, null included, takes the else branch, which accrues the previous work day
		  // and any holiday run before it.
		  if(param!=null && param.equals("HBJJ_JT_NOW")){
			  //加载数据表USER_DEFAULT_ACTPARM_IN中满足条件的数据
			  hbjjPojos = this.queryHbjj("HBJJ_JT_NOW");
			  //集团未分收益计划
			  boolean isJtByPlan = removeNotJtWfsyPlan(hbjjPojos,wfsyPlanMap);
			  //实收实付处理方式[0:按支付日；1:按处理。默认是0]***************AO_JJ_HB_001
			  param = this.actParams.actSummaryParams.get("AO_JJ_HB_001");
			  
			  // A holding with a non-TR_UI plan forces processing even when AO_JJ_HB_001 is absent
			  // or not ZHEN. Without such a plan the parameter decides, and null or any other
			  // value skips every holding.
			  if(isJtByPlan)
			  {
				  param = VocabularyConsts.ZHEN;
			  }
			  
			  //业务是按处理则不需要支付处理
			  if(param!=null && param.equalsIgnoreCase(VocabularyConsts.ZHEN)){
				  if(hbjjPojos!=null && hbjjPojos.size()>0){
					  //基金业务节假日最后一个工作日处理天数选项[0:隔日调整；1:一次调整)]
					  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003_002");
					  // AO_JJ_HB_003_002 picks the handler. HBJJ_JJR_JT_LAST books a holiday run
					  // on its last day. HBJJ_JJR_JT_EDAY books each day with a share of the
					  // yield. HBJJ_JJR_JT_EDAYE books each day with its own yield. Any other
					  // value, null included, uses the first-work-day handler.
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
							 // Default path: only holdings with a positive cost or receivable
							 // balance on accDate reach TDayHolFirstWorkDay, so a holding whose
							 // two balances are both zero, negative or absent posts nothing.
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
				  // The list may already be empty after plan filtering, in which case nothing is
				  // processed and the counter comes back unchanged.
				  if(hbjjPojos!=null && hbjjPojos.size()>0){
					  //基金业务假期前第二天处理天数选项[0:一次调整；1:隔日调整]
					  param = this.actParams.actSummaryParams.get("AO_JJ_HB_003_001");
					  //基金业务节假日假期前计提合并处理天数选项[0:否;1:是]
					  param1 = this.actParams.actSummaryParams.get("AO_JJ_HB_YJBTSY");
					  // Stays empty unless AO_JJ_HB_YJBTSY is exactly "1"; an empty map means no
					  // handler adds the share adjustment to the work-day base.
					  HashMap<String,Double> hltz  = new HashMap<String, Double>();
					  if(param1!=null && param1.equals("1")){
						  //查询当日红利投资确认份额
						   hltz = queryTZFE(hbjjPojos);
					  }
					  //基金业务假期前没有单据处理方式选项
					  if(param!=null && param.equals("HBJJ_JJR_JT_BFK")){
						  // HBJJ_JJR_JT_BFK sends each holding to BeforeTDayHolInseperate, which
						  // makes no redemption or conversion checks. Any other value, null
						  // included, uses BeforeTDayHolSepreate, which reduces holiday income for
						  // units redeemed or converted on the previous work day.
						  for(HbjjWfsyEntity onePojo:hbjjPojos){
							  //获取基金业务节假日当天处理标识
							  String jjrjtbs = this.getDjpxJjrbs(onePojo,this.accDate);
							  //查询今天是否有T+1号的单据
							  Boolean flag = this.isExistDjpx(onePojo,this.accDate);
						      // jjrjtbs and flag both describe the previous work day. Holiday
						      // income goes into its own voucher, or into the combined one, only
						      // when jjrjtbs is "0", or when it is blank and flag is false.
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
		  // The counter after every voucher saved in this run, so the caller can continue
		  // numbering from it.
		  return this.maxVoucherNum;
	  }
	  /***
	   * 获取当天是否有T+1日的业务
	   * @param onePojo
	   * @param accDate
	   */
	  private boolean isExistDjpx(HbjjWfsyEntity onePojo, Date accDate) {
		  // Reports whether a checked DJPX_HLTZ row exists for this portfolio and security whose
		  // trade and registration dates both equal the previous work day in the security's market
		  // calendar. Any exception is printed and treated as false, so a database error reads the
		  // same as no row.
		  PreparedStatement pst = null;
	       ResultSet rs = null;
				try {
					//获取证券所属市场的假期日历
					String holCode = HolidaysAide.getHolidaysCode(onePojo.getMarket());
					//获取当前日期的前一个工作日
					Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
					String sql ="  select c_port_code,c_sec_code,D_TRADE ,D_SETT_FACT ,d_reg from t_d_ac_trade_en a where a.c_dt_code = 'DJPX_HLTZ' and c_sec_code = ? and D_TRADE =d_reg and d_reg = ? and c_port_code = ? and N_CHECK_STATE=1";
					pst=this.getDbConn().prepareStatement(sql);
					pst.setString(1, onePojo.getSecCode());
					pst.setDate(2, YssFun.toSqlDate(minus1Wd));
					pst.setString(3,this.port);
					rs=pst.executeQuery();
					// Only existence matters; the selected columns are never read.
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
		// Reads c_dv_is_jjrsy from a checked DJPX_HLTZ row traded on the previous work day. With
		// no ORDER BY, several matching rows give whichever the database returns first. No row, a
		// null column or any exception all yield "", never null, which callers treat as the blank
		// case.
		PreparedStatement pst = null;
		String jjrsyBs = "";
	       ResultSet rs = null;
			try {
				//获取证券所属市场的假期日历
				String holCode = HolidaysAide.getHolidaysCode(onePojo.getMarket());
				Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
				String sql ="  select a.c_dv_is_jjrsy from t_d_ac_trade_en a where a.c_dt_code = 'DJPX_HLTZ' and c_sec_code = ? and D_TRADE = ? and c_port_code = ? and N_CHECK_STATE=1";
				pst=this.getDbConn().prepareStatement(sql);
				pst.setString(1, onePojo.getSecCode());
				pst.setDate(2, YssFun.toSqlDate(minus1Wd));
				pst.setString(3,this.port);
				rs=pst.executeQuery();
				if(rs.next()){
					jjrsyBs = rs.getString("c_dv_is_jjrsy");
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
		// Maps security code to n_td_amount for DJPX_HLTZ rows traded on accDate for every loaded
		// holding. When two rows share a code, the later one overwrites the earlier. SQL errors
		// are logged and rethrown.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sec  = "";
		StringBuffer secs = new StringBuffer();
		HashMap<String,Double> hltz  = new HashMap<String,Double>();
		//将配置表中的证券代码用","拼接起来
		for(HbjjWfsyEntity secPojo: hbjjPojos){
			// Every code is followed by a comma, so codes A and B give "A,B,". String.split drops
			// the trailing empty piece, so the array built from it holds just A and B.
			secs.append(secPojo.getSecCode()).append(",");
		}
		sec = secs.toString();
		String tempActTableClause = VocabularyConsts.Blank;
		// The codes travel as one array bound to TABLE(?), so the statement text stays the same
		// whatever the number of holdings.
		tempActTableClause = " select c_sec_code,n_td_amount from t_d_ac_trade_en where c_port_code = ? and d_trade = ? and c_sec_code in (SELECT * FROM TABLE(?)) and c_dt_code = 'DJPX_HLTZ'";
		try {
			pst = this.getDbConn().prepareStatement(tempActTableClause);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			//将sql中字符不可控的拆分出来优化
			pst.setArray(3, sqlOverLongCondition(sec));
			rs = pst.executeQuery();
			while(rs.next()){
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
        // Splits conds on commas and lets OraDbTool build a JDBC Array from the pieces for
        // binding. Any failure is rethrown wrapped in a plain Exception that keeps the original as
        // its cause.
        Array array = null;
        try {
            OraDbTool dbTool = OraDbTool.newInstance();
            dbTool.set("dbservice001");
            array = dbTool.sqlOverLongCondition(conds.split(","));
        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return array;
    }

    /**
     * Runs per holding when accDate is a work day. If holidays sit before the previous work day,
     * it books holiday income and previous-work-day income as separate figures, reducing the
     * holiday part for units redeemed (CWSS_SHQR) or converted (ZQZH_JJZH) on that work day.
     * Otherwise it delegates to BeforeTDayWorkDay. On non-work dates it can only write an HLTZ
     * trade. Output goes to vouchers, DJPX rows or arithResultMap, depending on the flags and
     * AO_JJ_HB_JTLCSYCSLS.
     */
    private void BeforeTDayHolSepreate(HbjjWfsyEntity hbjjPojo, HashMap<String, Double> hltz, boolean flag, String jjrjtbs,
                                       HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
        if (hbjjPojo != null) {
            // f is the per-10,000 divisor applied to every yield in this method.
            double f = 10000;
            WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
            // The plan's holiday mode overrides the global parameter: TR_CI_HD forces ZHEN and
            // TR_SI_HD forces JIA. Any other mode keeps the parameter value, which may be null;
            // a null value matches neither ZHEN nor JIA in the branches below.
            String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");// ZHEN / JIA
            if (null != wfsyPlan) {
                String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                if ("TR_CI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.ZHEN;
                } else if ("TR_SI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.JIA;
                }
            }
            // A null calendar code skips the accrual branch entirely and falls to the HLTZ-only
            // branch at the end.
            String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());//市场代码
            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
            // 赎回在途确认余额抵减
            String shzhdzglye = actParams.actSummaryParams.get("AO_JJ_HB_SHZHDZGlYE");
            // An absent parameter counts as JIA, so the clauses in the full-redemption and
            // full-conversion tests that need ZHEN stay off unless the parameter is set.
            if (StringUtil.IsNullOrEmpty(shzhdzglye)) {
                shzhdzglye = VocabularyConsts.JIA;
            }
            // This handler checks for a missing security record itself: it writes a warning row
            // when a detail log is active and skips the holding.
            if (null == sec) {
                if ((detailLog.getRecord() != null)) {
                    InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                    placeHolder.setSecCode(hbjjPojo.getSecCode());
                    LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                    logInfoBuilder.buildCommonInfo(CommInfoType.JTWFSY_ERROR, placeHolder);
                    detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList<>());
                }
                return;
            }
            // Numeric face value. When it is 0, every cost below falls back to the booked original
            // money instead of units times face value.
            double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
            double hltzfe=0;
            // Units from queryTZFE times face value; for example, 5,000 units at 1.00 give 5,000.
            // In this method it enters only the TR_SI work-day base; BeforeTDayWorkDay adds it in
            // the compounding modes.
            if(null!=hltz && hltz.containsKey(hbjjPojo.getSecCode())){
                hltzfe=hltz.get(hbjjPojo.getSecCode())*fvIssue;
        	}
            String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");
            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
            // Only a work-day accounting date accrues here; other dates fall to the HLTZ-only
            // branch at the end.
            if (holCode != null && HolidaysAide.isWorkDay(accDate, holCode)) {
                double wfsyHd = 0;
                double wfsyWd = 0;
                // 前一个工作日
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                // If the calendar has no previous work day, there is nothing to accrue for this
                // holding.
                if (null == minus1Wd) {
                    return;
                }
                //工作日的前一个自然日
                Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1, "DATETYPE_NATURE");
                // minus1Wd1Nd is the calendar day before the previous work day. If it is not a
                // work day, a holiday run lies between the last two work days and needs its own
                // income.
                if (!HolidaysAide.isWorkDay(minus1Wd1Nd, holCode)) {
                    // 前一个工作日之前是节假日
                    String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
                    // A TR_UI_HD plan replaces the holiday-income parameter with JIA before
                    // isJtHol is derived from it.
                    if (null != wfsyPlan) {
                        String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                        if ("TR_UI_HD".equals(planModeHd)) {
                            isJTHolWfsy = VocabularyConsts.JIA;
                        }
                    }
                    // 是否计算节假日间的收益
                    boolean isJtHol = null == isJTHolWfsy || !("0".equals(isJTHolWfsy)) || !("CF_DAY".equals(sec.getC_DV_ISSUE())) || !(0D == sec.getN_PRICE_ISSUE().doubleValue());
                    // isJtHol is false only when all of these hold: the parameter is "0", the
                    // issue cycle is CF_DAY and the issue price is zero. For example, "0" with a
                    // non-zero issue price still accrues, and a null parameter always accrues.
                    String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
                    // Simple path: TR_SI holdings, or CF_DAY issues when AO_JJ_HB_RJQFDFL is ZHEN.
                    // The holiday base here is cost alone, without receivables.
                    if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                    	double hlsrHd=0;
                    	ArithResult cbItem =null;
                        double cbje=0;
                        double wfsy=0;
                    	if (isJtHol) {
                            ActStatistic actAPI = new ActStatistic();
                            actAPI.setDbConn(getDbConn());
                            // The security code is written into the clause, which restricts the
                            // accrual sum to this security's RCJT_JJ postings of type YSK_GL.
                            String andClause = " and c_dva_item_code = 'RCJT_JJ' and  c_dt_code = 'YSK_GL'" +
                                    " and c_sec_code = '" + hbjjPojo.getSecCode() + "'";
                            // balance covers the span from the day before the previous work day to
                            // that work day. The full-redemption test compares the redeemed
                            // receivable against this balance plus the receivable two work days
                            // back.
                            double balance = actAPI.accrualFunc(port, YssFun.addDay(minus1Wd, -1),
                                                                           minus1Wd, "",
                                                                           "YSK_GL",
                                                                           "2",
                                                                           null,
                                                                           andClause);
                            // Two work days back is the last work day before the holiday run.
                            // Under HBJJ_JT_BEFORE its cost is the holiday base; otherwise the
                            // cost on accDate is used.
                            Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                            // 成本
                            if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                                cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                            } else {
                                cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                            }
                            // The receivable two work days back is used only in the redemption and
                            // conversion tests of this path, not in the base.
                            ArithResult ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
                            double ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;
                            // 节假日期间的万份收益
                            wfsy = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                            // wfsy above is one yield for the whole span from minus2Wd to the last
                            // holiday day, so the entire holiday run is accrued in a single step.
                            if (cbItem != null) {
                                // Base in money is units times face value; for example, 1,000,000
                                // units at 1.00 give 1,000,000.
                                cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
                            } else {
                                cbje = 0;
                            }
                            double cbsl = (cbItem != null && cbItem.getAmount() != null) ? Double.parseDouble(cbItem.getAmount().toString()) : 0;
                            // Both lookups aggregate without GROUP BY, so they always return one
                            // row. On a day with no trades, the sums are SQL NULL, getDouble reads
                            // them as 0, and every redemption and conversion test below is false.
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            // The redemption fee is taken from the fee bean and defaults to 0 when
                            // the bean is missing.
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            // Full redemption needs redeemed units equal to cost units, plus one
                            // of three receivable rules: a non-zero redeemed receivable at least
                            // the two-day-back receivable plus balance; a zero one whose
                            // settlement differs from confirmed money minus fee; or a zero one
                            // that matches while AO_JJ_HB_SHZHDZGlYE is ZHEN. Partial redemption
                            // needs 0 < redeemed < cost units, and either a receivable moved or
                            // C_SETT_ORG is non-blank and not YSGLGZ_BFSHBCJ.
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = (shfe > 0 && shfe == cbsl) && ((ysgl != 0 && ysgl >= YssD.add(ysglMinus2Wd, balance)) || ((ysgl == 0) && (dzje != qrje - shf)) || ((ysgl == 0) && dzje == qrje - shf && VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = (shfe > 0 && shfe < cbsl) && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            // Full conversion needs converted units equal to cost units, and one
                            // of: the converted receivable covers the two-day-back receivable plus
                            // balance; no receivable moved and C_SETT_ORG allows it (or is empty
                            // while AO_ZQZH_JJZH_002 is "1"); or AO_JJ_HB_SHZHDZGlYE is ZHEN.
                            // Partial conversion mirrors partial redemption with the same
                            // C_SETT_ORG rule.
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && ((zcysgl != 0 && zcysgl >= YssD.add(ysglMinus2Wd, balance)) || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)))) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));

                        	// 全部清仓则无收益，部分赎回/转换按剩余份额计算
                        	if (!(isAllSh || isAllZh)) {
                                // The partial case deducts redeemed and converted units at face
                                // value before applying the holiday yield. For example, cost
                                // 1,000,000 with 200,000 units redeemed at 1.00 and yield 2.5
                                // gives (1,000,000 - 200,000) × 2.5 / 10,000 = 200. With no
                                // redemption the full cost gives 250.
                                if (isPartSh || isPartZh) {
                                	double sy = YssD.mul(YssD.sub(cbje, YssD.mul(YssD.add(isPartSh ? shfe : 0, isPartZh?zhfe :0), fvIssue)), wfsy);
                                    hlsrHd = YssD.div(sy, f);
                                } else {//未赎回
                                	hlsrHd = cbje * wfsy / f;
                                }
                            }else{//全部赎回转换
                            	hlsrHd = 0;
                            }
                        	// Compute-only mode keeps just the holiday figure and skips the
                        	// work-day part.
                        	if(exitProc){
                              	arithResultMap.put("HOLIDAY_INCOME", hlsrHd);
                              	return;
                            }
                        	// Under exitProTwo nothing is posted for the holiday part; the total
                        	// is stored after the work-day part is computed.
                        	if (!exitProTwo) {
                                // AO_JJ_HB_JTLCSYCSLS set to anything other than empty or "0"
                                // writes DJPX rows for the holiday figure instead of a voucher.
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    // flSyGrItem only ever holds ZQTZ_CB or YSK_GL, so this test
                                    // is true exactly for ZQTZ_CB with a non-blank issue cycle. In
                                    // that case CF_DAY writes nothing here, and other cycles write
                                    // an FHPX row dated the last holiday day plus an HLTZ refresh.
                                    // The else branch writes the FHPX row alone.
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsrHd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsrHd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        // The holiday voucher is dated the last holiday day,
                                        // separate from the work-day voucher.
                                        buildAndSaveVoucher(hbjjPojo, hlsrHd, hlsrHd, minus1Wd1Nd);
                                    }
                                }
                        	}
                    	}
                    	// wfsyHd stays 0 when isJtHol was false, because hlsrHd was never
                    	// computed.
                    	wfsyHd=hlsrHd;

                    	//------工作日正常的统计流程   
                        //成本
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            // Work-day part: cost on the previous work day under HBJJ_JT_BEFORE,
                            // otherwise on accDate, times the previous work day's own yield.
                            cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        //万份收益
                        wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                               minus1Wd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        //成本金额
                        if (cbItem != null) {
                            cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
                        } else {
                            cbje = 0;
                        }
                        
                        // For example, cost 1,000,000 plus a 5,000 adjustment at yield 0.6 gives
                        // 1,005,000 × 0.6 / 10,000 = 60.30.
                        double hlsr = YssD.div(YssD.mul( YssD.add(cbje,hltzfe), wfsy), f);
                        if(exitProTwo){
                        	// Each part is rounded to 2 places before adding; for example, 60.30 +
                        	// 200.00 = 260.30.
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        // Vouchers only when trade-row mode is off. Trade rows for the work-day
                        // figure come from the shared block after the accrual-mode branches.
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                        	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                        }
                        wfsyWd=hlsr;
                    } else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs))) {                      
                        Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                        // The calendar day before the last pre-holiday work day. When it is also a
                        // holiday, an earlier run feeds the base of this one.
                        Date minus2Wd1Nd = YssFun.addDay(minus2Wd, -1);
                        double hlsrMinus=0;//节假日间的收益合计
                        if (isJtHol) {
                            List<String[]> eachIncome = null;
                            // 前一个节假日的收益先统计出来，供本次节假日计算使用
                        	if(HolidaysAide.isHoliday(minus2Wd1Nd,holCode)){
                        		// Two adjoining holiday runs: the double overload sums the earlier
                        		// run's daily income into Y, and the list overload adds Y to the
                        		// base of the later run.
                        		Date minus3Wd=HolidaysAide.getTargetDateOnHoliday(accDate,holCode ,-3,"DATETYPE_WORK");
                        		Date minus3WdAdd1Nd=YssFun.addDay(minus3Wd,1);
                        		double Y=BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus3Wd,minus2Wd1Nd,minus3WdAdd1Nd);
                        		eachIncome= BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus1Wd,minus1Wd1Nd,Y);
                        	}else{
                        		eachIncome= BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus1Wd,minus1Wd1Nd,0);
                        	}
                        	//统计节假日间的收益
                            for(String[] info:eachIncome){
                            	// Each entry is [date, income]; only the income at index 1 is
                            	// summed.
                            	hlsrMinus+= YssFun.toNumber(info[1]);
                            }
                        	//T-2成本
                        	ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                            // The cost base here is two work days back; cbsl below, the unit count
                            // from the same item, is the reference for the redemption ratio.
                            double cbje = 0;
                            if (cbItem != null && cbItem.getAmount() != null) {
                                cbje = (0D != fvIssue) ? Double.parseDouble(cbItem.getAmount().toString()) * fvIssue : cbItem.getOrigMoney();
                            } else {
                                cbje = 0;
                            }
                            
                        	double cbsl = (cbItem != null && cbItem.getAmount() != null) ? Double.parseDouble(cbItem.getAmount().toString()) : 0;
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            // In this path any non-zero redeemed receivable counts toward full
                            // redemption, with no comparison against balances. AO_JJ_HB_SHZHDZGlYE
                            // set to ZHEN alone also qualifies once all units are redeemed. The
                            // conversion tests keep the C_SETT_ORG and AO_ZQZH_JJZH_002 rules.
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = (shfe > 0 && shfe == cbsl) && ((ysgl != 0) || ((ysgl == 0) && (dzje != qrje - shf)) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = (shfe > 0 && shfe < cbsl) && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && (zcysgl != 0 || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)))) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));
                        	// 全部清仓则无收益，部分赎回/转换按剩余份额比例计算
                        	if (!(isAllSh || isAllZh)) {
                                // Holiday income is scaled to the remaining units. For example,
                                // 300.00 over 1,000,000 units with 250,000 redeemed gives 300 /
                                // 1,000,000 × 750,000 = 225.00. This branch needs 0 < redeemed or
                                // converted < cbsl, so cbsl is never zero in the division.
                                if (isPartSh || isPartZh) {
                                	double deltafe = YssD.sub(cbsl, YssD.add((isPartSh? shfe : 0), (isPartZh?zhfe :0)));
                                	hlsrMinus = YssD.mul(YssD.div(hlsrMinus, cbsl), deltafe);
                                } 
                            }else{//全部赎回转换
                            	hlsrMinus = 0;
                            }
                            // Rounded half up to 2 places, so the voucher, the trade rows and the
                            // work-day base all use the same holiday figure.
                            BigDecimal b = new BigDecimal(hlsrMinus);
                            b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                            hlsrMinus = b.doubleValue();
                        	 if(exitProc){
                               	arithResultMap.put("HOLIDAY_INCOME", hlsrMinus);
                               	return;
                            }
                            if (!exitProTwo) {
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() &&
                                            !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsrMinus, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsrMinus, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        buildAndSaveVoucher(hbjjPojo, hlsrMinus, hlsrMinus, minus1Wd1Nd);
                                    }
                                }
                            }
                        }
                        // wfsyHd keeps the holiday sum even when isJtHol was false, in which case
                        // it is 0.
                        wfsyHd=hlsrMinus;
                        ArithResult cbItemMinus1Wd = null;
                        double cbjeMinus1Wd = 0;
                        ArithResult ysglItemMinus1Wd = null;
                        double ysglMinus1Wd = 0;
                        // The work-day base adds the previous work day's receivable and the
                        // holiday income, so the holiday part compounds into the work day.
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        if (cbItemMinus1Wd != null) {
                            cbjeMinus1Wd = (0D != fvIssue) ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
                        } else {
                            cbjeMinus1Wd = 0;
                        }
                        ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                        ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
                        double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus1Wd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        // For example, cost 1,000,000, receivable 2,000, holiday 225.00 and yield
                        // 0.6 give 1,002,225 × 0.6 / 10,000 = 60.1335 before voucher rounding.
                        double hlsr =(cbjeMinus1Wd + ysglMinus1Wd+ hlsrMinus) * wfsyMinus1Wd / f;
                        if(exitProTwo){
                        	// Stored as the rounded work-day figure plus the rounded holiday
                        	// figure.
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            // 是否统计入账
                            if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                // This uses the same test as the holiday voucher above. When that
                                // voucher was posted, the work-day voucher keeps the compounded
                                // base.
                                buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                            } else {
                                // Otherwise holiday income is left out of the base, and this
                                // recomputed figure is what wfsyWd carries.
                                hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / f;
                                buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                            }
                        }
                        wfsyWd=hlsr;
                    } else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
                        // Non-compounding holiday path (TR_UI_JJR with jtfs JIA): one holiday
                        // accrual on the two-work-days-back base, then the work-day accrual on top
                        // of it.
                        ArithResult cbItemMinus2Wd = null;
                        double cbjeMinus2Wd = 0;
                        ArithResult ysglItemMinus2Wd = null;
                        double ysglMinus2Wd = 0;
                        Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                        // 前一个工作日的前一个自然日的万份收益
                        double wfsyMinusWd1Nd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                         minus1Wd1Nd,
                                                                                         VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);

                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                        } else {
                            cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }

                        // 成本
                        if (cbItemMinus2Wd != null) {
                            cbjeMinus2Wd = (0D != fvIssue) ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue : cbItemMinus2Wd.getOrigMoney();
                        } else {
                            cbjeMinus2Wd = 0;
                        }
                        // The two-work-days-back receivable goes into both the holiday base and
                        // the full-redemption comparison.
                        ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
                        ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;

                        // 前一个工作日的成本
                        ArithResult cbItemMinus1Wd = null;
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        double cbjeMinus1Wd = 0;
                        if (cbItemMinus1Wd != null) {
                            cbjeMinus1Wd = (0D != fvIssue) ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
                        }
                        ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                        double ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
                        double hlsr1 = 0;
                        if (isJtHol) {
                            ActStatistic actAPI = new ActStatistic();
                            actAPI.setDbConn(getDbConn());
                            String andClause = " and c_dva_item_code = 'RCJT_JJ' and  c_dt_code = 'RCJT_HBSY'" +
                                " and c_sec_code = '" + hbjjPojo.getSecCode() + "'";
                            // Read like the simple-path balance, but for flSyGrItem and RCJT_HBSY
                            // entries; it is added to the holiday base.
                            double balance = actAPI.accrualFunc(port, YssFun.addDay(minus1Wd, -1),
                                                                           minus1Wd, "",
                                                                           flSyGrItem,
                                                                           "2",
                                                                           null,
                                                                           andClause);
                            // Units two work days back; all redemption and conversion tests below
                            // compare against this count.
                            double cbsl = (cbItemMinus2Wd != null && cbItemMinus2Wd.getAmount() != null) ? Double.parseDouble(cbItemMinus2Wd.getAmount().toString()) : 0;
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            // Because && binds tighter than ||, the full-redemption test here is:
                            // all units redeemed and any one of the same three receivable rules as
                            // the simple path. The full-conversion test places the ZHEN clause
                            // inside the zero-receivable alternative.
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = shfe > 0 && shfe == cbsl && (ysgl != 0 && ysgl >= YssD.add(ysglMinus2Wd, balance) || (ysgl == 0) && (dzje != qrje - shf) || (ysgl == 0 && dzje == qrje - shf && VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = shfe > 0 && shfe < cbsl && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && (zcysgl != 0 && zcysgl >= YssD.add(ysglMinus2Wd, balance) || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)) || (VocabularyConsts.ZHEN.equals(shzhdzglye)))));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));
                            // 全部清仓则无收益，部分赎回/转换按剩余份额计算
                        	if (!(isAllSh || isAllZh)) {
                                if (isPartSh || isPartZh) {
                                    // The partial case prorates the receivable base by remaining
                                    // units. For example, 1,000,000 units at 1.00, 2,000
                                    // receivable and 400,000 redeemed at yield 1.2 leave 600,000
                                    // units. The receivable share is 2,000 / 1,000,000 × 600,000 =
                                    // 1,200, so income is (600,000 + 1,200) × 1.2 / 10,000 =
                                    // 72.144.
                                    double deltafe = YssD.sub(cbsl, YssD.add((isPartSh ? shfe : 0), (isPartZh ? zhfe : 0)));
                                    double deltaje = YssD.mul(deltafe, fvIssue);
                                    double sy = YssD.mul(YssD.div(YssD.add(ysglMinus2Wd, balance), cbsl), deltafe);
                                    hlsr1 =YssD.div(YssD.mul(YssD.add(deltaje, sy),wfsyMinusWd1Nd) , f);
                                } else {// 未赎回
                                	// No redemption: full cost plus the two-day-back receivable
                                	// plus balance.
                                	hlsr1 = (cbjeMinus2Wd + ysglMinus2Wd + balance) * wfsyMinusWd1Nd / f;
                                }
                            }else{
                            	hlsr1 =0;
                            }
                            // Compute-only mode returns here only when isJtHol held; otherwise it
                            // continues to the work-day part.
                            if(exitProc){
                            	arithResultMap.put("HOLIDAY_INCOME", hlsr1);
                            	return;
                            }
                            if (!exitProTwo) {
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() &&
                                            !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        buildAndSaveVoucher(hbjjPojo, hlsr1, hlsr1, minus1Wd1Nd);
                                    }
                                }
                            }
                            // When isJtHol is false, wfsyHd and hlsr1 both stay 0, so the work-day
                            // base below has no holiday part.
                            wfsyHd = hlsr1;
                        }
                        
                        double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus1Wd,
                                                                                   VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        double hlsr2 = 0;
                        // ZQZH_QZQJ units on the previous work day reduce the holiday income
                        // carried into the work-day base, in proportion to the units held two work
                        // days back.
                        CoupleSecTradeEntity qzqjEntity = getZqzhEntity(minus1Wd, hbjjPojo.getSecCode(), TradeMarksConsts.ZQZH_QZQJ);
                        double qjfe = qzqjEntity.getJysl();
                        boolean isQzqj = qjfe > 0 ? true : false;
                        if (isQzqj) {
                            // For example, with hlsr1 = 72.14 and 100,000 of 1,000,000 units,
                            // round(72.14 × 0.1, 2) = 7.21 comes off the base. A missing cost item
                            // gives a ratio of 0.
                            double sy = YssD.round(YssD.mul(hlsr1, (cbItemMinus2Wd != null && cbItemMinus2Wd.getAmount() != null) ? YssD.div(qjfe, Double.parseDouble(cbItemMinus2Wd.getAmount().toString())) : 0), 2);
                            hlsr2 = YssD.div(YssD.mul(YssD.sub(YssD.add(YssD.add(cbjeMinus1Wd, ysglMinus1Wd), hlsr1), sy), wfsyMinus1Wd), f);
                        } else {
                        	hlsr2 = YssD.div(YssD.mul(cbjeMinus1Wd + ysglMinus1Wd + hlsr1, wfsyMinus1Wd), f);
                        }
                        if(exitProTwo){
                        	// Stored as the rounded work-day figure plus the rounded holiday
                        	// figure, as on the other paths.
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr2, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        double hlsr1Hd=0;
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            // 是否统计入账
                            if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, minus1Wd);
                            } else {
                                // Recomputed from cost and receivable alone when the holiday
                                // voucher test fails, so neither hlsr1 nor the ZQZH_QZQJ deduction
                                // enters the base.
                                hlsr2 = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / f;
                                buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, minus1Wd);
                            }
                        }
                        wfsyWd = hlsr2;
                    }
                    // Shared tail for trade-row mode "1". It writes rows for the work-day figure
                    // dated the previous work day. CF_DAY issues under ZQTZ_CB get FHQZT, plus a
                    // second FHQZT row for the holiday figure on the last holiday day when
                    // AO_JJ_HB_SFJTJJRWFSY is "1". A zero work-day figure writes nothing.
                    if ("1".equals(isAutoBusi) && wfsyWd != 0) {
                        if (flSyGrItem != AccountItems.YSK_GL.name() &&
                            (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                            if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                            	insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
                            	insertHltz(sec,hbjjPojo);
                            } else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);
                                if ("1".equals(isJTHolWfsy) && wfsyHd != 0) {
                                    insertFhqztOrFhpx(hbjjPojo, wfsyHd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd1Nd);
                                }
                            }
                        } else {
                            insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
                        }
                    }
                } else {
                	BeforeTDayWorkDay(hbjjPojo, minus1Wd, hltzfe);
                }
            } else if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
                    && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
            	// Non-work accounting dates only refresh the HLTZ trade, and only in trade-row
            	// mode with ZQTZ_CB and an issue cycle that is neither blank nor CF_DAY.
            	insertHltz(sec,hbjjPojo);
            }
        }
    }


	/**
	 * 计算上一工作日（含其前的假日）的收益，并生成凭证或业务数据
	 * @param hbjjPojo 货币基金未分收益数据
	 * @param hltz 按证券代码的调整份额
	 * @param zbflag 与 jjrjtbs 一起决定凭证是否包含假日收益
	 * @param jjrjtbs       节假日计提标识
	 * @param wfsyPlanMap 按证券代码的未分收益计提方案
	 * @throws Exception 处理失败时抛出
	 */
	private void BeforeTDayHolInseperate(HbjjWfsyEntity hbjjPojo, HashMap<String, Double> hltz, Boolean zbflag, String jjrjtbs,
									     HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
		// Uses the same calendar logic as BeforeTDayHolSepreate but makes no redemption or
		// conversion checks and never reads AO_JJ_HB_005, so TR_CI and TR_UI_JJR holiday income
		// always compounds here. A plan only matters through TR_UI_HD, which replaces the
		// holiday-income parameter with JIA. Amounts are left unrounded until buildAndSaveVoucher.
		if (hbjjPojo != null) {
			// 获取当前证券所属市场假日代码
			String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
			SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
			// 面值
			double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
			double hlztfe = 0;
			if (hltz != null && hltz.containsKey(hbjjPojo.getSecCode())) {
				// Units from queryTZFE times face value; they enter only the simple path's
				// work-day base and BeforeTDayWorkDay.
				hlztfe = hltz.get(hbjjPojo.getSecCode()) * fvIssue;
			}
			String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");
			// 业务日期为工作日时处理上一工作日的收益
			if (holCode != null && HolidaysAide.isWorkDay(accDate, holCode)) {
				/** 借助于假日求当天前一交易日、前第2个交易日*/
				Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
				// The previous work day, the one before it, and the calendar day before the
				// previous work day frame the holiday run.
				Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
				Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1,
						"DATETYPE_NATURE");

				/** 上一工作日处理分为其前存在假日 和 不存在假日 两种情况 */
				/** 1.需要处理时段假日 */
				double wfsyHd = 0;// 假日收益
				double wfsyWd = 0;// 工作日收益
				// AO_JJ_HB_RJQFDFL set to ZHEN moves CF_DAY issues onto the simple path whatever
				// their accrual mode.
				String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");// 日结型货币计提利润分配
				if (!HolidaysAide.isWorkDay(minus1Wd1Nd, holCode)) {
					/** 1.1 上一工作日的前一自然日为非工作日，即存在假日 */
					String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");// 是否计提节假日未分收益
					WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
					if (wfsyPlan != null) {
						// 方案的假日计提方式
						String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
						if ("TR_UI_HD".equals(planModeHd)) {
							isJTHolWfsy = VocabularyConsts.JIA;
						}
					}
					boolean isJtHol = isJTHolWfsy == null || !"0".equals(isJTHolWfsy)
							|| !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0 != sec.getN_PRICE_ISSUE().doubleValue();
					String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
					// Simple path: holiday income on cost alone for the whole span, then work-day
					// income on cost plus adjustment.
					if ("TR_SI".equals(hbjjPojo.getAccrualMode())
							|| (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						double hlsrHd = 0;
						double hlsrWd = 0;
						ArithResult cbItem = null;
						double cbje = 0;
						double wfsy = 0;
						if (isJtHol) {
							// The holiday base is cost on the last holiday day under
							// HBJJ_JT_BEFORE, not two work days back as in BeforeTDayHolSepreate;
							// other modes use accDate's cost.
							if (param != null && param.equals("HBJJ_JT_BEFORE")) {
								cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
							} else {
								cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
							}
							wfsy = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(),
									minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);// 假日期间万份收益
							if (cbItem != null)
								cbje = 0 != fvIssue ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();// 成本余额原币
							else
								cbje = 0;
							// For example, 1,000,000 × 1.8 / 10,000 = 180.00 for the whole run.
							hlsrHd = cbje * wfsy / 10000;
							// Compute-only mode returns here only when holiday income was
							// computed; with isJtHol false it carries on through the work-day
							// part.
							if (exitProc) {
								this.arithResultMap.put("HOLIDAY_INCOME", hlsrHd);
								return;
							}
						}

						if (param != null && param.equals("HBJJ_JT_BEFORE")) {
							cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
						} else {
							cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
						}
						wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus1Wd,
								VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);// 上一工作日万份收益
						if (cbItem != null)
							cbje = 0 != fvIssue ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();// 成本余额原币
						else
							cbje = 0;
						// The adjustment enters only the work-day base; for example, (1,000,000 +
						// 5,000) × 0.6 / 10,000 = 60.30.
						cbje += hlztfe;// 成本余额原币+调整额
						hlsrWd = cbje * wfsy / 10000;
						if (exitProTwo) {
							// Stored unrounded, unlike BeforeTDayHolSepreate, which rounds each
							// part.
							arithResultMap.put(String.valueOf(hbjjPojo.getPortCode()) + "\t" + hbjjPojo.getSecCode(),
									hlsrHd + hlsrWd);
							return;
						}
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
							// The voucher includes the holiday part only when jjrjtbs is "0", or
							// blank while zbflag is false; otherwise only the work-day part is
							// posted. Both go into one voucher dated the previous work day.
							if (jjrjtbs != null && "0".equals(jjrjtbs)
									|| (!zbflag && jjrjtbs != null && "".equals(jjrjtbs.trim()))) {
								buildAndSaveVoucher(hbjjPojo, hlsrHd + hlsrWd, hlsrHd + hlsrWd, minus1Wd);
							} else {
								buildAndSaveVoucher(hbjjPojo, hlsrWd, hlsrWd, minus1Wd);
							}
						}
						wfsyHd = hlsrHd;
						wfsyWd = hlsrWd;

					} else {
						// 按 TR_CI 或 TR_UI_JJR 计提时，收益按前几日的成本与应收红利滚动计算
						if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || "TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
							// Both TR_CI and TR_UI_JJR compound here regardless of the holiday
							// mode parameter; other accrual modes book nothing on this path.
							double hdaySumIncome = 0;// 假日累计收益
							if (isJtHol) {
								ArithResult cbItemMinus1Wd1Nd = null;
								ArithResult cbItemMinus2Wd = null;
								double cbjeMinus1Wd1Nd = 0;
								double cbjeMinus2Wd = 0;
								ArithResult ysglItemMinus1Wd1Nd = null;
								ArithResult ysglItemMinus2Wd = null;
								double ysglMinus1Wd1Nd = 0;
								double ysglMinus2Wd = 0;
								if (param != null && param.equals("HBJJ_JT_BEFORE")) {
									cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
								} else {
									cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
								}
								if (cbItemMinus1Wd1Nd != null)
									cbjeMinus1Wd1Nd = 0 != fvIssue ? cbItemMinus1Wd1Nd.getAmount().doubleValue() * fvIssue
											: cbItemMinus1Wd1Nd.getOrigMoney();
								else
									cbjeMinus1Wd1Nd = 0;
								if (param != null && param.equals("HBJJ_JT_BEFORE")) {
									cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
								} else {
									cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
								}
								if (cbItemMinus2Wd != null)
									cbjeMinus2Wd = 0 != fvIssue ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue
											: cbItemMinus2Wd.getOrigMoney();
								else
									cbjeMinus2Wd = 0;
								// 应收红利余额
								ysglItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd1Nd);
								ysglMinus1Wd1Nd = ysglItemMinus1Wd1Nd != null ? ysglItemMinus1Wd1Nd.getOrigMoney() : 0;
								ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
								ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;
								double wfsyMinus2Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
										hbjjPojo.getSecCode(), minus2Wd, VocabularyConsts.N_PRICE_CLOSE,
										VocabularyConsts.MKT_CLS_OU_HB);
								double wfsyMinus1Wd1Nd = SecMpHandler.getInstance().getSecMPHDay(getDbConn(),
										hbjjPojo.getSecCode(), minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE,
										VocabularyConsts.MKT_CLS_OU_HB);
								// The holiday base is cost and receivable on the last holiday day
								// plus the last pre-holiday work day's own accrual, rounded to 2.
								// For example, 1,000,000 + 500 + round(1,000,500 × 0.6 / 10,000,
								// 2) = 1,000,560.03.
								double X = cbjeMinus1Wd1Nd + ysglMinus1Wd1Nd
										+ YssD.round((cbjeMinus2Wd + ysglMinus2Wd) * wfsyMinus2Wd / 10000, 2);
								// 前第2个交易日之前的自然日也是假日时，再加上当日的收益
								Date minus2Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus2Wd, holCode, -1,
										"DATETYPE_NATURE");
								// When the day before minus2Wd is also a holiday, that day's
								// accrual on its own balances is added to the base, rounded to 2.
								if (HolidaysAide.isHoliday(minus2Wd1Nd, holCode)) {
									double wfsyMinus2Wd1Nd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
											hbjjPojo.getSecCode(), minus2Wd1Nd, VocabularyConsts.N_PRICE_CLOSE,
											VocabularyConsts.MKT_CLS_OU_HB);
									double cbjeMinus2Wd1Nd = 0;
									double ysglMinus2Wd1Nd = 0;
									ArithResult cbItemMinus2Wd1Nd = null;
									ArithResult ysglItemMinus2Wd1Nd = null;
									if (param != null && param.equals("HBJJ_JT_BEFORE")) {
										cbItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd1Nd);
									} else {
										cbItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
									}
									if (cbItemMinus2Wd1Nd != null)
										cbjeMinus2Wd1Nd = 0 != fvIssue
												? cbItemMinus2Wd1Nd.getAmount().doubleValue() * fvIssue
												: cbItemMinus2Wd1Nd.getOrigMoney();
									else
										cbjeMinus2Wd1Nd = 0;
									ysglItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd1Nd);
									ysglMinus2Wd1Nd = ysglItemMinus2Wd1Nd != null ? ysglItemMinus2Wd1Nd.getOrigMoney() : 0;
									X += YssD.round((cbjeMinus2Wd1Nd + ysglMinus2Wd1Nd) * wfsyMinus2Wd1Nd / 10000, 2);
								}
								// One span yield covers the whole run. For example, 1,000,560.03 ×
								// 1.8 / 10,000 gives about 180.10, left unrounded.
								hdaySumIncome = X * wfsyMinus1Wd1Nd / 10000;
							}
							// Compute-only mode stores 0 here when isJtHol is false.
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", hdaySumIncome);
								return;
							}
							// 上一工作日处理
							ArithResult cbItemMinus1Wd = null;
							double cbjeMinus1Wd = 0;
							ArithResult ysglItemMinus1Wd = null;
							double ysglMinus1Wd = 0;
							if (param != null && param.equals("HBJJ_JT_BEFORE")) {
								cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
							} else {
								cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
							}
							if (cbItemMinus1Wd != null)
								cbjeMinus1Wd = 0 != fvIssue ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue
										: cbItemMinus1Wd.getOrigMoney();
							else
								cbjeMinus1Wd = 0;
							ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
							ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
							double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
									hbjjPojo.getSecCode(), minus1Wd, VocabularyConsts.N_PRICE_CLOSE,
									VocabularyConsts.MKT_CLS_OU_HB);
							// The work-day base includes the holiday income, so the two figures
							// compound.
							double hlsr = (cbjeMinus1Wd + ysglMinus1Wd + hdaySumIncome) * wfsyMinus1Wd / 10000;
							if (exitProTwo) {
								arithResultMap.put(String.valueOf(hbjjPojo.getPortCode()) + "\t" + hbjjPojo.getSecCode(),
										hlsr + hdaySumIncome);
								return;
							}
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
								if (jjrjtbs != null && "0".equals(jjrjtbs)
										|| (!zbflag && jjrjtbs != null && "".equals(jjrjtbs.trim()))) {
									buildAndSaveVoucher(hbjjPojo, hlsr + hdaySumIncome, hlsr + hdaySumIncome, minus1Wd);
								} else {
									// When the holiday voucher test fails, the work-day figure is
									// recomputed without holiday income, and only that figure is
									// posted.
									hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / 10000;
									buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
								}
							}
							wfsyHd = hdaySumIncome;
							wfsyWd = hlsr + hdaySumIncome;
						}
					}

					// 1.3 自动生成业务数据
					if ("1".equals(isAutoBusi) && wfsyWd != 0) {
						// In trade-row mode "1", wfsyWd is the work-day figure alone on the simple
						// path, and the work-day figure plus holiday income on the compounding
						// path.
						if (flSyGrItem != AccountItems.YSK_GL.name()
								&& (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
							if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
									&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
								insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
								this.insertHltz(sec, hbjjPojo);
							} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
								insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);

								if ("1".equals(isJTHolWfsy) && wfsyHd != 0) {
									insertFhqztOrFhpx(hbjjPojo, wfsyHd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd1Nd);
								}
							}
						} else {
							insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
						}
					}
				} else {
					// 上一工作日的前一自然日为工作日
					BeforeTDayWorkDay(hbjjPojo, minus1Wd, hlztfe);
				}

				/** 2.当天为非工作日则不需要处理时段假日 */
			} else {
				if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
						&& !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
					// Non-work accounting dates only refresh HLTZ, under the same conditions as in
					// BeforeTDayHolSepreate.
					this.insertHltz(sec, hbjjPojo);
				}
			}
		}
	}

	/**
	 * 根据红利信息生成红利派息的交易数据
	 */
	private void insertHltz(SecBase sec, HbjjWfsyEntity hbjjPojo) throws Exception {
		// Rebuilds DJPX_HLTZ trade rows. For each row from createHltzTradeData, it first deletes
		// the stored row with the same portfolio, security, issue mode, trade attribute,
		// investment class, dates and type, then inserts the new one through DjpxService, so
		// reruns replace rather than duplicate. A null or empty list, which is also what a lookup
		// failure gives, changes nothing.
		StringBuffer buf = null;
		PreparedStatement pst = null;
		DjpxService djpxService = null;
		try {
			//生成业务数据前先根据组合、证券代码、发行方式、交易属性、投资类型删除原有交易数据
			List<Djpx> djpxTradeData = createHltzTradeData(port, accDate, sec, hbjjPojo);

			if (djpxTradeData == null || djpxTradeData.isEmpty())
				return;
			djpxService = new DjpxService();

			for (Djpx onePojo : djpxTradeData) {
				buf = new StringBuffer();
				buf.append(" delete from t_d_ac_trade_en where c_port_code = ? and c_sec_code = ? and ");
				buf.append(" c_dv_issue_mode = ? and c_dta_code = ? and c_dv_invest_cls = ? and d_trade = ? ");
				buf.append(" and d_reg = ? and d_sett_due = ? and c_dt_code = ? ");
				pst = getDbConn().prepareStatement(buf.toString());
				pst.setString(1, port);
				pst.setString(2, onePojo.getC_SEC_CODE());
				pst.setString(3, onePojo.getC_DV_ISSUE_MODE());
				pst.setString(4, onePojo.getC_DTA_CODE());
				pst.setString(5, onePojo.getC_DV_INVEST_CLS());
				pst.setDate(6, YssFun.toSqlDate(onePojo.getD_TRADE()));
				pst.setDate(7, YssFun.toSqlDate(onePojo.getD_REG()));
				// The settlement-due date is matched against the trade date, because
				// buildDjpxTrade sets both to the same day.
				pst.setDate(8, YssFun.toSqlDate(onePojo.getD_TRADE()));
				pst.setString(9, TradeMarksConsts.DJPX_HLTZ);
				pst.executeUpdate();
				djpxService.insert(onePojo, getDbConn());
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 生成分红业务交易数据
	 *
	 * @param hbjjPojo:货币基金的业务数据
	 * @param wfsyWd:收益金额
	 * @param sec:证券基本信息
	 * @param dtMode：业务来源类型代码
	 * @param accDate:业务日期
	 */
	private void insertFhqztOrFhpx(HbjjWfsyEntity hbjjPojo, double wfsyWd, SecBase sec, String dtMode, Date accDate) throws SQLException {
		// Replaces one DJPX row of type dtMode. It deletes any row with the same keys and dates,
		// then inserts a fresh one that carries the income as trade money and as due settlement
		// money. The registration date is the given date for FHPX and the day before for FHQZT, in
		// both the delete and the insert, so a rerun finds and replaces its own row.
		StringBuffer buf = null;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		try {
			//delete 原来的财务信息
			buf = new StringBuffer();
			buf.append(" delete from t_d_ac_trade_en where c_port_code = ? and c_sec_code = ? and ");
			buf.append(" c_dv_issue_mode = ? and c_dta_code = ? and c_dv_invest_cls = ? and d_trade = ? ");
			buf.append(" and d_reg = ? and c_dt_code = ? ");
			pst1 = getDbConn().prepareStatement(buf.toString());
			pst1.setString(1, port);//组合
			pst1.setString(2, hbjjPojo.getSecCode());//证券代码
			pst1.setString(3, hbjjPojo.getIssueMode());
			pst1.setString(4, hbjjPojo.getTradeAttribute());
			pst1.setString(5, hbjjPojo.getInvestClass());
			// The registration-date branch below compares dtMode by reference; it matches because
			// every caller passes TradeMarksConsts.DJPX_FHPX itself.
			pst1.setDate(6, YssFun.toSqlDate(accDate));
			//如果是底稿的交易日期和登记日期不一样
			if (dtMode == TradeMarksConsts.DJPX_FHPX) {
				pst1.setDate(7, YssFun.toSqlDate(accDate));
			} else {
				pst1.setDate(7, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			}
			pst1.setString(8, dtMode);
			pst1.executeUpdate();
			//生成新的财务信息
			buf.setLength(0);
			buf.append(" insert into t_d_ac_trade_en(c_iden,c_td_type,c_port_code,c_sec_code,c_dt_code, ");
			buf.append(" c_sec_var_code,c_dc_code,c_dv_plat,c_mkt_code,c_dta_code,c_dv_issue_mode,c_td_chan_code, ");
			buf.append(" c_dv_invest_cls,c_sh_acc_code,c_aux_sign,d_trade,n_td_money,n_sett_money_due,d_sett_due, ");
			buf.append(" c_dc_code_sett,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,c_cfg_code, ");
			buf.append(" d_date,c_desc,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time,d_td_back, ");
			buf.append(" n_sett_money_fact,c_iden_sub,n_td_amount,d_reg,n_income,c_ca_code_sett_fact,n_rate, ");
			// Placeholders bind in this order: portfolio, security, dtMode, variety, currency,
			// market, trade attribute, issue mode, channel, investment class, trade date, two
			// money columns, settlement-due date, settlement account, actual settlement date,
			// d_date, updater, update time, c_iden_sub, n_td_amount and d_reg. All other columns
			// are literals.
			buf.append(" c_dc_code_equ,c_port_code_sub) values(sequ_d_ac_trade_en.nextval,'DJPX',?,?,?, ");
			buf.append(" ?,?,' ',?,?,?,?,?,' ',' ',?,?,?,?,' ',?,?,' ',' ','Z',' ',?,' ',1,?,?,' ',' ',null,0,?,?, ");
			buf.append(" ?,0,' ',1,' ',' ') ");

			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			pst.setString(index++, port);
			pst.setString(index++, hbjjPojo.getSecCode());
			pst.setString(index++, dtMode);
			pst.setString(index++, hbjjPojo.getSecVariety());
			pst.setString(index++, hbjjPojo.getCury());
			pst.setString(index++, hbjjPojo.getMarket());
			pst.setString(index++, hbjjPojo.getTradeAttribute());
			pst.setString(index++, hbjjPojo.getIssueMode());
			pst.setString(index++, hbjjPojo.getTradeThan());
			pst.setString(index++, hbjjPojo.getInvestClass());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setDouble(index++, wfsyWd);//n_td_money
			pst.setDouble(index++, wfsyWd);//n_sett_money_due
			pst.setDate(index++, YssFun.toSqlDate(accDate));

			// Only FHPX rows get a settlement account, taken from the portfolio's trade-settlement
			// mapping for market, currency and variety.
			if (dtMode == TradeMarksConsts.DJPX_FHPX) {//如果是底稿，获取交易结算账户，否则为空
				TdSettCa tdSettCa = CashAccountHandler.getInstance().acquireTdSettleCa(getDbConn(), port, hbjjPojo.getMarket(),
						hbjjPojo.getCury(), hbjjPojo.getSecVariety(), dtMode, null);
				pst.setString(index++, tdSettCa.getC_CA_CODE());//交易结算账户
			} else {
				pst.setString(index++, " ");
			}
			//上面的交收日期赋值
			if (" ".equals(sec.getC_DV_ISSUE()) || "CF_DAY".equals(sec.getC_DV_ISSUE())) {//需要立即兑付
				// Blank or CF_DAY issue cycles settle on the date itself. Other cycles get the
				// fixed far-off date below, and a failure to parse it is only logged.
				pst.setDate(index++, YssFun.toSqlDate(accDate));
			} else { //常规的生成中间数据
				try {
					pst.setDate(index++, YssFun.toSqlDate(YssFun.toDate("9998-12-31")));
				} catch (YssException e) {
					logger.log("获取日期失败", new Object[] { e.getMessage() });
				}
			}
			pst.setDate(index++, YssFun.toSqlDate(accDate));//d_date
			pst.setString(index++, ContextFactory.getContext().getUserCode());
			pst.setString(index++, YssFun.formatDatetime(new java.util.Date()));
			// FHPX rows are marked "[root]" in c_iden_sub; FHQZT rows get a blank.
			pst.setString(index++, dtMode == TradeMarksConsts.DJPX_FHPX ? "[root]" : " ");
			// An empty face value counts as 1, so the amount equals the income. Otherwise the
			// amount is income over face value; for example, 250.00 at face value 0.5 gives 500.
			// The value lands in n_td_amount, per the column list.
			double fvIssue = Double.parseDouble("".equals(sec.getN_FV_ISSUE()) ? "1" : sec.getN_FV_ISSUE());
			pst.setDouble(index++, wfsyWd / fvIssue);//n_rate
			if (dtMode == TradeMarksConsts.DJPX_FHPX) {
				pst.setDate(index++, YssFun.toSqlDate(accDate));
			} else {
				pst.setDate(index++, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			}

			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
			DBUtils.cleanUp(pst1);
		}

	}


	/**
	 * 非假日会计科目统计
	 */
	private void BeforeTDayWorkDay(HbjjWfsyEntity hbjjPojo, Date minus1Wd, double hlztfe) throws Exception {
		// One-day accrual for the previous work day when no holiday precedes it. TR_SI, or CF_DAY
		// under AO_JJ_HB_RJQFDFL ZHEN, uses cost only. TR_CI and TR_UI_JJR add that day's
		// receivable and hlztfe. Other modes compute nothing. The result goes to arithResultMap
		// under exitProTwo, otherwise to a voucher or, in mode "1", to trade rows.
		SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());//获取证券信息对象
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());//发行面值
		ArithResult cbItemMinus1Wd = null;//债权投资-（成本）
		double cbjeMinus1Wd = 0;//债权投资-（成本）金额
		cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus1Wd != null) {
			// Units times face value, or booked original money when the face value is 0.
			cbjeMinus1Wd = 0.0 != fvIssue ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
		} else {
			cbjeMinus1Wd = 0;
		}
		//取非期末的收益率
		double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus1Wd,
				VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
		//获取该证券的RJHbjjDl参数
		String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
		double hlsr = 0;
		String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//是否需要生产流程处理数据
		//计提方式为单利或者一天的日久基金直接乘以当天的收益率
		if ("TR_SI".equals(hbjjPojo.getAccrualMode())
				|| (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
			// For example, 1,000,000 × 0.6 / 10,000 = 60.00. hlztfe is not used on this path.
			hlsr = YssD.div(YssD.mul(cbjeMinus1Wd, wfsyMinus1Wd), 10000);//金额/10000*收益率则为非期末的收益
			if (exitProTwo) {  //只保留收益数据，不生成后续业务数据
				arithResultMap.put(hbjjPojo.getPortCode() + "\t" + hbjjPojo.getSecCode(), hlsr);
				return;  //直接返回方法，不执行后面的业务数据的生成
			} else {
				//先生成收益凭证
				if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
					buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
				}
			}
		}
		//计提方式为复利或TR_UI_JJR
		else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || "TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
			ArithResult ysglItemMinus1Wd = null;
			double ysglMinus1Wd = 0;
			//获取预付账款 余额
			ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
			ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
			//本金+非期末预付账款*非期末收益率
			hlsr = YssD.div(YssD.mul(YssD.add(cbjeMinus1Wd, ysglMinus1Wd, hlztfe), wfsyMinus1Wd), 10000);
			// The three-term add covers cost, receivable and adjustment; for example, (1,000,000 +
			// 2,000 + 5,000) × 0.6 / 10,000 = 60.42.
			if (exitProTwo) {
				arithResultMap.put(hbjjPojo.getPortCode() + "\t" + hbjjPojo.getSecCode(), hlsr);
				return;  //直接返回方法，不执行后面的业务数据的生成
			} else {
				//先生成收益凭证
				if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
					buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
				}
			}
		}
		// Trade rows, dated the previous work day, only for a non-zero result in mode "1".
		if ("1".equals(isAutoBusi) && hlsr != 0) {
			// YSK_GL, or ZQTZ_CB with a blank cycle, gets FHPX. ZQTZ_CB with another non-CF_DAY
			// cycle gets FHPX plus HLTZ. ZQTZ_CB with CF_DAY gets FHQZT.
			if (flSyGrItem == AccountItems.YSK_GL.name() || (flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
			} else if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
				//分收益归投资成本的，生成分红派息并生成红利调整
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
				this.insertHltz(sec, hbjjPojo);
			} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
				//日分红品种生成分红权转投数据
				this.insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);
			}
		}
	}

	/**
	 * 节假日跨度期间按日计算收益
	 */
	private List<String[]> BeforeTDayHolPartMultiple(HbjjWfsyEntity hbjjPojo, Date minus2Wd, Date minus1Wd, Date minus1Wd1Nd, double Y)
			throws Exception {

		// Splits one holiday run's span yield into daily amounts and returns [date, income] pairs.
		// With AO_JJ_HB_005 set to ZHEN, or a TR_CI holding, it builds one compounded entry per
		// holiday day; otherwise a single entry holds the whole run. Y is income from an earlier
		// adjoining run and is added to the base.
		List<String[]> eachIncome = new ArrayList<String[]>();
		ArithResult cbItemMinus1Wd1Nd = null;//债权投资-（成本） 非期末
		ArithResult cbItemMinus2Wd = null;//债权投资-（成本） 上个交易日
		double cbjeMinus1Wd1Nd = 0;//上个工作日小于非期末流水的金额
		double cbjeMinus2Wd = 0;//上个工作日小于非期末流水的金额
		ArithResult ysglItemMinus2Wd = null;
		double ysglMinus2Wd = 0;

		SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());//获取证券信息对象
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());//发行面值

		String param = actParams.actSummaryParams.get("AO_JJ_HB_003");//获取计提模式方式
		// Under HBJJ_JT_BEFORE the bases use cost on the last holiday day and two work days back;
		// other modes take accDate's cost for both.
		if (param != null && param.equals("HBJJ_JT_BEFORE")) {
			//休眠前统计
			cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
		} else {
			cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
		}
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus1Wd1Nd != null) {
			cbjeMinus1Wd1Nd = 0.0 != fvIssue ? cbItemMinus1Wd1Nd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd1Nd.getOrigMoney();
		} else {
			cbjeMinus1Wd1Nd = 0;
		}

		if (param != null && param.equals("HBJJ_JT_BEFORE")) {
			//休眠前统计
			cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
		} else {
			cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
		}
		//非假日债券投资（成本）科目的统计，对n_orig_money的值处理
		if (cbItemMinus2Wd != null) {
			cbjeMinus2Wd = 0.0 != fvIssue ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue : cbItemMinus2Wd.getOrigMoney();
		} else {
			cbjeMinus2Wd = 0;
		}

		//获取预付账款 余额
		ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
		ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;

		// The last pre-holiday work day's own yield, used to accrue that day into the base.
		double wfsyMinus2Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus2Wd,
				VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
		//取跨度期间的收益率
		double wfsyMinus1Wd1Nd = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(), minus2Wd,
				minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);

		//非期末的计息方式：单利and复利……
		String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");//判断单利还是复利
		// && binds before ||, so this reads (jtfs non-blank and equal to ZHEN, ignoring case) or
		// TR_CI.
		if (!StringUtil.IsNullOrEmptyT(jtfs) && jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN) || "TR_CI".equals(hbjjPojo.getAccrualMode())) {//按日进行累进到第N天
			String hbjjBlfs = actParams.actSummaryParams.get("AO_JJ_HB_004");
			// N counts the days strictly between the two work days. For example, a four-day
			// difference gives N = 3 entries dated minus2Wd plus 1 to 3. Adjacent work days give N
			// = 0 and an empty list.
			int N = YssFun.dateDiff(minus2Wd, minus1Wd) - 1;
			//非期末计提基数是，非期末的持仓成本 + 非期末的预付账款
			double X = YssD.round(YssD.add(YssD.add(cbjeMinus1Wd1Nd, ysglMinus2Wd), YssD.round(
					(cbjeMinus2Wd + ysglMinus2Wd) * wfsyMinus2Wd / 10000, 2)), 2); //非期末本金

			// X before this step is round(cost on the last holiday day + receivable two work days
			// back + round(that work day's accrual, 2), 2); the earlier run's income Y is then
			// added.
			X = X + Y; //再加上交易的原币金额
			double wfsy = 0;
			double sum = 0;
			for (int i = 1; i <= N; i++) {
				wfsy = 0;
				//取收益率
				if (i == N && N != 1) { //最后一天倒挤
					// The last day takes what is left of the span yield, so the daily rates add up
					// to it exactly: a yield of 1.0 over 3 days gives 0.33333, 0.33333 and
					// 0.33334. With N = 1 this branch is skipped and the single day uses the yield
					// rounded to 5 places.
					wfsy = YssD.add(X, sum) * (wfsyMinus1Wd1Nd - YssD.round(wfsyMinus1Wd1Nd / N, 5) * (N - 1)) / 10000;
				} else {
					// Each day compounds on the base plus income so far. For example, 1,000,000 at
					// 0.4 gives 40.00, then 1,000,040 × 0.4 / 10,000 = 40.0016, which rounds to
					// 40.00.
					wfsy = YssD.add(X, sum) * YssD.round(wfsyMinus1Wd1Nd / N, 5) / 10000;
				}
				//四舍五入类型

				if (StringUtil.IsNullOrEmptyT(hbjjBlfs) || hbjjBlfs.equalsIgnoreCase(VocabularyConsts.JW_ROUND)) {//四舍五入
					// An empty value or JW_ROUND uses YssD.round; any other AO_JJ_HB_004 value
					// uses roundIt with its flag set. buildAndSaveVoucher follows the same rule.
					wfsy = YssD.round(wfsy, 2);
				} else {
					wfsy = YssFun.roundIt(wfsy, 2, true);
				}
				// Entry dates are counted forward from minus2Wd, so entry i is the i-th holiday
				// day.
				String[] info = new String[] { YssFun.formatDate(YssFun.addDay(minus2Wd, i)), String.valueOf(wfsy) };
				eachIncome.add(info);
				sum = sum + wfsy;
			}

		} else {//按照收益归并的数据处理
			ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
			double ysgl = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
			// Non-compounding: one unrounded entry dated the first holiday day, using cost two
			// work days back plus the previous work day's receivable.
			double wfsyl = wfsyMinus1Wd1Nd * (cbjeMinus2Wd + ysgl) / 10000;

			String[] info = new String[] { YssFun.formatDate(YssFun.addDay(minus2Wd, 1)), String.valueOf(wfsyl) };
			eachIncome.add(info);

		}

		return eachIncome;
	}

    /**
     * 获取之前节假日按天分摊的收益合计
     *
     * @param hbjjPojo
     * @param minus2Wd  【accDate-2】日期（上一交易日）
     * @param minus3Wd  【accDate-3】日期（上上个交易日）
     * @param minus2Wd1Nd 【accDate-2】日期 + 1天
     * @param minus3WdAdd1Nd 【accDate-3】日期 + 1天
     * @throws Exception
     */
    private double BeforeTDayHolPartMultiple(HbjjWfsyEntity hbjjPojo, Date minus2Wd,
                                             Date minus3Wd, Date minus2Wd1Nd,
                                             Date minus3WdAdd1Nd) throws Exception {
        // Totals the daily compounded income of an earlier holiday run between minus3Wd and
        // minus2Wd, for use as Y in the list overload. The base is cost and receivable on the day
        // after minus3Wd, and each day's income is rounded to 2 before being added to the running
        // sum.
        ArrayList<String[]> EachIncome = new ArrayList<String[]>();
        ArithResult cbItemMinus3WdAdd1Nd = null; //【accDate-3】 + 1天 的成本行项目
        double cbjeMinus3WdAdd1Nd = 0;
        ArithResult ysglItemMinus3WdAdd1Nd = null; // 【accDate-3】 + 1天 的预收款-管理费行项目
        double ysglMinus3WdAdd1Nd = 0;

        SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
        double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
        //查询【accDate-3】 + 1天 的成本行项目
        String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
            cbItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus3WdAdd1Nd);
        } else {
            cbItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
        }
        if (cbItemMinus3WdAdd1Nd != null) {
            cbjeMinus3WdAdd1Nd = 0.0 != fvIssue ?
                    cbItemMinus3WdAdd1Nd.getAmount().doubleValue() * fvIssue
                    : cbItemMinus3WdAdd1Nd.getOrigMoney();
        } else {
            cbjeMinus3WdAdd1Nd = 0.0;
        }
        //查询【accDate-3】 + 1天 的预收款-管理费行项目
        ysglItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus3WdAdd1Nd);
        ysglMinus3WdAdd1Nd = ysglItemMinus3WdAdd1Nd != null ? ysglItemMinus3WdAdd1Nd.getOrigMoney() : 0.0;
        double wfsyMinus2Wd1Nd = SecMpHandler.getInstance()
                .getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(), minus3Wd, minus2Wd1Nd,
                        VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
        // M is the length of the earlier run; M of 0 or less skips the loop and returns 0.
        int M = (YssFun.dateDiff(minus3Wd, minus2Wd) - 1);//分摊天数
        double Y = cbjeMinus3WdAdd1Nd + ysglMinus3WdAdd1Nd;
        double sum = 0;
        for (int i = 1; i <= M; i++) {
            double wfsy = 0;
            // The same remainder rule as the list overload, so the daily rates add up to the span
            // yield.
            if (i == M && M != 1) {//最后一天做倒减法处理，使各天分摊之和等于总收益
                wfsy = YssD.round((Y + sum) * (wfsyMinus2Wd1Nd - YssD.round(wfsyMinus2Wd1Nd / M, 5) * (M - 1)) / 10000, 2);
            } else {//其余天数按平均万份收益分摊
                wfsy = YssD.round((Y + sum) * YssFun.roundIt(YssD.div(wfsyMinus2Wd1Nd, M), 5) / 10000, 2);
            }
            String[] info = {YssFun.formatDate(YssFun.addDay(minus2Wd, i)), String.valueOf(wfsy)};
            EachIncome.add(info);
            sum += wfsy;
        }
        return sum;
    }

    /**
     * A current-date handler that books a holiday run in one go on its last day. A work day
     * accrues one day. The last holiday day (when the next calendar day is a work day) accrues the
     * whole run when isJtHol holds. Other holiday dates only refresh HLTZ in trade-row mode. The
     * yield is always read for accDate.
     */
    private void TDayHolLastDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
        if (null != hbjjPojo) {
            WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

            String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");
            if (wfsyPlan != null) {
                String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                if ("TR_CI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.ZHEN;
                } else if ("TR_SI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.JIA;
                }
            }
            String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
            double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());

            if (holCode != null) {
                Date add1Nd = YssFun.addDay(accDate, 1);
                boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holCode);

                String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//为"1"时自动生成业务数据
                String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
                boolean isJtHol = null == isJTHolWfsy || !"0".equals(isJTHolWfsy)
                        || !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0.0 != sec.getN_PRICE_ISSUE().doubleValue();
                //非工作日且不满足节假日计提条件时，只做红利调整
                if (!isWorkDay && (isWorkDay || !HolidaysAide.isWorkDay(add1Nd, holCode) || !isJtHol)) {
                    // Reached on a non-work day unless tomorrow is a work day and isJtHol holds;
                    // the isWorkDay term inside the test is always false once !isWorkDay holds.
                    if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
                            && !" ".equals(sec.getC_DV_ISSUE())
                            && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                        insertHltz(sec, hbjjPojo);
                    }
                } else {
                    ArithResult cbItemResult = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                    double cbje = 0;
                    double hlsr = 0;
                    if (null != cbItemResult) {
                        cbje = 0.0 != fvIssue ? cbItemResult.getAmount().doubleValue() * fvIssue : cbItemResult.getOrigMoney();
                    }//if end
                    double wfsy = SecMpHandler.getInstance()
                            .getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,
                                    VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                    String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
                    if ("TR_SI".equals(hbjjPojo.getAccrualMode())
                            || (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                        // For example, 1,000,000 × 0.6 / 10,000 = 60.00. On the last holiday day
                        // the same single step covers the whole run.
                        hlsr = cbje * wfsy / 10000;
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }//if end
                    else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) {
                        ArithResult ysglItemResult = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
                        double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
                        if (!isWorkDay && HolidaysAide.isWorkDay(add1Nd, holCode)) {
                            Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                            Date add1WdMinus1Nd = YssFun.addDay(HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK"), -1);
                            // N runs from the day after the previous work day to the day before
                            // the next work day, inclusive. Each day compounds on the running
                            // total at round(wfsy / N, 5), with no remainder day. For example,
                            // base 1,000,000, yield 1.2 and N = 3 give 40.00 + 40.00 + 40.00 =
                            // 120.00.
                            int N = YssFun.dateDiff((YssFun.addDay(minus1Wd, 1)), add1WdMinus1Nd) + 1;
                            for (int i = 0; i < N; i++) {
                                hlsr += YssD.round(((hlsr + cbje + ysgl) * YssD.round(wfsy / N, 5) / 10000), 2);
                            }//for end
                        }//if end
                        else {
                            // A work day accrues once on cost plus receivable.
                            hlsr = (cbje + ysgl) * wfsy / 10000;
                        }
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    } else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
                        // TR_UI_JJR with JIA does not compound across the run: one accrual at
                        // accDate's yield on cost plus receivable.
                        ArithResult ysglItemResult = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
                        double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
                        hlsr = (cbje + ysgl) * wfsy / 10000;
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }
                    // Trade rows are dated accDate; a zero result writes none.
                    if ("1".equals(isAutoBusi) && hlsr != 0) {
                        if (flSyGrItem != AccountItems.YSK_GL.name()
                                && (flSyGrItem != AccountItems.ZQTZ_CB.name()
                                || !" ".equals(sec.getC_DV_ISSUE()))) {
                            if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
                                    && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, accDate);
                                insertHltz(sec, hbjjPojo);
                            } else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHQZT, accDate);
                            }
                        } else {
                            insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, accDate);
                        }
                    }
                }
            }//if end
        }//if end
    }//TDayHolLastDay end

	/**
	 * A current-date handler that books a holiday run on the first work day after it. If accDate
	 * and the day before are both work days, it accrues one day. If accDate is a work day after
	 * holidays, it books the holiday income dated the last holiday day, then the work-day income
	 * on top. A non-work accDate accrues nothing and at most refreshes HLTZ.
	 */
	private void TDayHolFirstWorkDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
		if (hbjjPojo != null) {
			// 有计划时以计划中的节假日计提方式为准
			WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
			String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");// 节假日计提方式
			if (wfsyPlan != null) {
				String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
				if ("TR_CI_HD".equals(planModeHd)) {
					jtfs = VocabularyConsts.ZHEN;
				} else if ("TR_SI_HD".equals(planModeHd)) {
					jtfs = VocabularyConsts.JIA;
				}
			}
			String holAmountMode = actParams.actSummaryParams.get("AO_JJ_HB_003_003");// 节假日成本取数方式
			// Defaults to "CN" only when the market is null; otherwise the calendar lookup decides
			// and may return null, which skips everything.
			String holCode = "CN";
			if (hbjjPojo.getMarket() != null) {
				holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
			}
			SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());// 证券信息
			double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());// Bond face value
			if (holCode != null) {
				double wfsyWd = 0.0;
				String isAutoBusi = this.actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS"); // 自动产生业务
				Date minus1Nd = YssFun.addDay(this.accDate, -1);
				// 当日、前一自然日是否工作日
				boolean isWorkOnAccDate = HolidaysAide.isWorkDay(this.accDate, holCode);
				boolean isWorkOnMinus1Nd = HolidaysAide.isWorkDay(minus1Nd, holCode);
				String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
				// 是否计提节假日万份收益
				String isJTHolWfsy = this.actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
				boolean isJtHol = isJTHolWfsy == null || !"0".equals(isJTHolWfsy)
						|| !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0d != sec.getN_PRICE_ISSUE().doubleValue();
				// An ordinary work day with no holiday behind it.
				if (isWorkOnAccDate && isWorkOnMinus1Nd) {
					ArithResult cbItemResult = this.statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), this.accDate);
					double cbje = 0.0;
					double hlsr = 0.0;// 节假日利息
					if (cbItemResult != null) {
						cbje = 0.0 != fvIssue ? cbItemResult.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数 * FaceValue
								: cbItemResult.getOrigMoney();
					}
					double wfsy = SecMpHandler.getInstance().getSecMPTDay(
							this.getDbConn(), hbjjPojo.getSecCode(), this.accDate, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);
					// True for modes other than TR_SI, unless the issue is CF_DAY with
					// AO_JJ_HB_RJQFDFL ZHEN. Of these modes only TR_CI and TR_UI_JJR accrue; the
					// others leave hlsr and wfsyWd at 0.
					if (!"TR_SI".equals(hbjjPojo.getAccrualMode())
							&& (!VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt)
									|| !"CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						if ("TR_CI".equals(hbjjPojo.getAccrualMode())
								|| "TR_UI_JJR".equals(hbjjPojo.getAccrualMode()))
						{
							ArithResult ysglItemResult = this.statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(),
									this.accDate);
							double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
							hlsr = YssD.div(YssD.mul(YssD.add(cbje, ysgl), wfsy), 10000);
							wfsyWd = hlsr;
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", hlsr);
								return;
							}
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
								buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
							}
						}
					} else {
						// Simple path: cost only; for example, 1,000,000 × 0.6 / 10,000 = 60.00.
						hlsr = YssD.div(YssD.mul(cbje, wfsy), 10000);
						wfsyWd = hlsr;
						if (exitProc) {
							arithResultMap.put("HOLIDAY_INCOME", hlsr);
							return;
						}
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
							buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
						}
					}
				} else if (isWorkOnAccDate && !isWorkOnMinus1Nd) {
					// First work day after a holiday run.
					Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(this.accDate, holCode, -1,
							"DATETYPE_WORK");
					ArithResult cbItemAccDate = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), this.accDate);
					double cbje = 0.0;
					double cbjeAccDate = 0.0;
					if (cbItemAccDate != null) {
						cbjeAccDate = 0.0 != fvIssue ? cbItemAccDate.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数
																											// * FaceValue
								: cbItemAccDate.getOrigMoney();
						cbje = cbjeAccDate;
					}
					// 前一自然日成本
					ArithResult cbItemMinus1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Nd);
					double cbjeMinus1Nd = 0.0;
					if (cbItemMinus1Nd != null) {
						cbjeMinus1Nd = 0.0 != fvIssue ? cbItemMinus1Nd.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数
																											// * FaceValue
								: cbItemMinus1Nd.getOrigMoney();
					}
					// AO_JJ_HB_003_003 set to ZHEN replaces the holiday base with accDate's cost;
					// otherwise the cost on the last holiday day is used.
					if (VocabularyConsts.ZHEN.equals(holAmountMode)) { // 取当日成本
						cbjeMinus1Nd = cbjeAccDate;
					}

					// 当日应收
					ArithResult ysglItemAccDate = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), this.accDate);
					double ysglAccDate = ysglItemAccDate != null ? ysglItemAccDate.getOrigMoney() : 0;

					double wfsyAccDate = SecMpHandler.getInstance().getSecMPTDay(
							this.getDbConn(), hbjjPojo.getSecCode(), this.accDate, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);
					// A span yield from the previous work day to the last holiday day covers the
					// whole run.
					double wfsyMinus1Nd = SecMpHandler.getInstance().getSecMPHDay(
							this.getDbConn(), hbjjPojo.getSecCode(), minus1Wd, minus1Nd, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);

					// 节假日天数
					int N = YssFun.dateDiff(minus1Wd, this.accDate) - 1;
					// N is the number of holiday days between the previous work day and accDate,
					// so minus1Wd + N is the last holiday day, the date used for every holiday
					// posting below.
					if (!"TR_SI".equals(hbjjPojo.getAccrualMode())
							&& (!VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt)
									|| !"CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						// When the holding is not TR_CI and the holiday mode is not ZHEN, only
						// TR_UI_JJR with JIA accrues, in one step; anything else books nothing for
						// either the holidays or the work day.
						if (!"TR_CI".equals(hbjjPojo.getAccrualMode())
								&& !VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) {
							if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())
									&& VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
								// 节假日收益一次计提
								double hlsr1 = 0;
								if (isJtHol) {
									ArithResult ysglItemMinus1Nd = this.statsStockItem(hbjjPojo,
											AccountItems.YSK_GL.name(), minus1Nd);
									double ysglMinus1Nd = ysglItemMinus1Nd != null ? ysglItemMinus1Nd.getOrigMoney()
											: 0;
									// For example, (1,000,000 + 2,000) × 1.8 / 10,000 = 180.36,
									// unrounded.
									hlsr1 = YssD.div(YssD.mul(YssD.add(cbjeMinus1Nd, ysglMinus1Nd), wfsyMinus1Nd),
											10000);
									// In trade-row mode with a non-zero amount the holiday income
									// becomes a trade row; otherwise, outside compute-only mode,
									// it becomes a voucher.
									if (!exitProc && "1".equals(isAutoBusi) && hlsr1 != 0.0) {
										if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX,
													YssFun.addDay(minus1Wd, N));
										} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
												&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX,
													YssFun.addDay(minus1Wd, N));
											this.insertHltz(sec, hbjjPojo);
										} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
												&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHQZT,
													YssFun.addDay(minus1Wd, N));
										}
									} else if (!exitProc) {
										this.buildAndSaveVoucher(hbjjPojo, hlsr1, hlsr1, YssFun.addDay(minus1Wd, N));
									}
								}

								// Work-day income compounds on the holiday income; for example,
								// (1,000,000 + 2,000 + 180.36) × 0.6 / 10,000 = 60.13.
								// Compute-only mode stores holiday plus work day.
								double hlsr2 = YssD.div(YssD.mul(YssD.add(YssD.add(cbjeAccDate, ysglAccDate), hlsr1),
										wfsyAccDate), 10000);
								wfsyWd = hlsr2;
								if (exitProc) {
									arithResultMap.put("HOLIDAY_INCOME", hlsr1 + hlsr2);
									return;
								}
								if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
									buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, this.accDate);
								}
							}
						} else {
							// Compounding: N daily amounts on the base plus the running sum, each
							// rounded to 2, with the last day taking the remainder of the span
							// yield, as in BeforeTDayHolPartMultiple.
							double sum = 0;
							if (isJtHol) {
								ArithResult ysglItemMinus1Nd = this.statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(),
										minus1Nd);
								double ysglMinus1Nd = ysglItemMinus1Nd != null ? ysglItemMinus1Nd.getOrigMoney() : 0;

								// 按天复利计提，精度2
								double X = cbjeMinus1Nd + ysglMinus1Nd;
								for (int i = 1; i <= N; i++) {
									double oneHlsr = 0;
									if (i != N) {
										oneHlsr = YssD.round(YssD.div(YssD.mul(YssD.add(X, sum),
												YssD.round(YssD.div(wfsyMinus1Nd, N), 5)), 10000), 2);
									} else {
										// 最后一天取余下的万份收益
										oneHlsr = YssD.round(YssD.div(
												YssD.mul(YssD.add(X, sum),
														YssD.sub(wfsyMinus1Nd,
																YssD.mul(YssD.round(YssD.div(wfsyMinus1Nd, N), 5),
																		YssD.sub(N, 1)))),
												10000), 2);
									}
									sum += oneHlsr;
								}

								if (!exitProc && "1".equals(isAutoBusi) && sum != 0.0) {
									if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
												YssFun.addDay(minus1Wd, N));
									} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
											&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
												YssFun.addDay(minus1Wd, N));
										this.insertHltz(sec, hbjjPojo);
									} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
											&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHQZT,
												YssFun.addDay(minus1Wd, N));
									}
								} else if (!exitProc) {
									this.buildAndSaveVoucher(hbjjPojo, sum, sum, YssFun.addDay(minus1Wd, N));
								}
							}

							// The work-day base is accDate's cost and receivable plus the holiday
							// sum.
							double hlsr2 = YssD.div(YssD.mul(YssD.add(YssD.add(cbje, ysglAccDate), sum), wfsyAccDate),
									10000);
							wfsyWd = hlsr2;
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", sum + hlsr2);
								return;
							}
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
								buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, this.accDate);
							}
						}
					} else {
						// Simple path: holiday income on cost alone, rounded to 2, then the work
						// day on accDate cost alone.
						double X = cbjeMinus1Nd;
						double sum = 0;
						if (isJtHol) {
							sum = YssD.round(YssD.div(YssD.mul(X, wfsyMinus1Nd), 10000), 2);
							if (!exitProc && "1".equals(isAutoBusi) && sum != 0.0) {
								if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
											YssFun.addDay(minus1Wd, N));
								} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name()  && !" ".equals(sec.getC_DV_ISSUE())
										&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
											YssFun.addDay(minus1Wd, N));
									this.insertHltz(sec, hbjjPojo);
								} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
										&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHQZT,
											YssFun.addDay(minus1Wd, N));
								}
							} else if (!exitProc) {
								this.buildAndSaveVoucher(hbjjPojo, sum, sum, YssFun.addDay(minus1Wd, N));
							}
						}

						double hlsr = 0;
						hlsr = YssD.div(YssD.mul(cbje, wfsyAccDate), 10000);
						wfsyWd = hlsr;
						if (exitProc) {
							arithResultMap.put("HOLIDAY_INCOME", hlsr);
							return;
						}
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
							buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
						}
					}
				}

				// Trade rows for the work-day figure, dated accDate; this runs after every branch
				// above, the one-day case included.
				if ("1".equals(isAutoBusi) && wfsyWd != 0.0) {// 自动产生
					if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, this.accDate);
					} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name()  && !" ".equals(sec.getC_DV_ISSUE())
							&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, this.accDate);
						this.insertHltz(sec, hbjjPojo);
					} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
							&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, this.accDate);
					}
				} else if ("1".equals(isAutoBusi) && wfsyWd == 0.0
						&& this.flSyGrItem == AccountItems.ZQTZ_CB.name() 
						&& !" ".equals(sec.getC_DV_ISSUE())
						&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
					// 收益为0时只做调整
					this.insertHltz(sec, hbjjPojo);
				}
			} // 节假日编码 end
		}
	}

	/**
	 * A current-date handler that books every calendar day on its own. A work day accrues one day;
	 * each holiday date accrues its share of the run's yield, and only when isJtHol holds. Only
	 * vouchers are written: an AO_JJ_HB_JTLCSYCSLS value other than empty or "0" suppresses them,
	 * and no trade rows are written.
	 */
	private void TDayHolEachDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {

        if (hbjjPojo == null) {
            return;
        }

        WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

        String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");
        if(wfsyPlan != null){
            String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
            if ("TR_CI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.ZHEN;
            } else if ("TR_SI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.JIA;
            }
        }

        String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());

        SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
        double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());

        if (holCode != null) {
            Date add1Nd = YssFun.addDay(accDate, 1);
            boolean isWorkOnAccDate = HolidaysAide.isWorkDay(accDate, holCode);
            boolean isWorkOnAdd1Nd = HolidaysAide.isWorkDay(add1Nd, holCode);

            // Both balances are taken on accDate, so holiday compounding comes only from amounts
            // already booked on earlier days.
            ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
            double cbje = 0;
            double hlsr = 0;

            String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//是否自动生成

            if (cbItem != null) {
                cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
            }

            ArithResult ysglItem = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
            double ysgl = (ysglItem != null) ? ysglItem.getOrigMoney() : 0;

            String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
            boolean isJtHol = (isJTHolWfsy == null) || !"0".equals(isJTHolWfsy) || !"CF_DAY".
                    equals(sec.getC_DV_ISSUE()) || 0D != sec.getN_PRICE_ISSUE().doubleValue();


            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
            
            //a. 核算日为工作日
            if (isWorkOnAccDate) {
                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate, VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    // For example, 1,000,000 × 0.6 / 10,000 = 60.00.
                    hlsr = cbje * wfsy /10000;
                     if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                     if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	 buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                	 }
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || 
                		("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()))) {
                    hlsr = (cbje + ysgl) * wfsy /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                    if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
               	    }
                }
            }
            //b. 核算日非工作日，次日为工作日
            else if (!isWorkOnAccDate && isWorkOnAdd1Nd && isJtHol) {
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                Date add1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK");

                Date add1WdMinus1Nd = YssFun.addDay(add1Wd, -1);
                // N is the length of the holiday run, counted from the day after the previous work
                // day to the day before the next work day.
                int N = YssFun.dateDiff(YssFun.addDay(minus1Wd, 1), add1WdMinus1Nd) + 1;

                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                   	// The next day is a work day, so accDate is the run's last day and the simple
                   	// path takes the remainder: a yield of 1.0 over 3 days gives 1.0 - 0.33333 × 2
                   	// = 0.33334.
                   	hlsr = cbje * ( wfsy - (YssD.round(wfsy / N, 5)) * (N - 1)) /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                   	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                   		buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) {
                
                	    // Compounding modes take the rounded share here, not the remainder.
                	    double dlwfsy = YssD.round(wfsy/N,5);
	                    hlsr = (cbje + ysgl) * dlwfsy /10000;
	                    if (exitProc) {
	                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
	                        return;
	                    }
	                    if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
	                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
	                    }
	                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                     if (VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
                        // TR_UI_JJR with JIA takes the remainder on the last day, like the simple
                        // path, but on cost plus receivable.
                        hlsr = (cbje + ysgl) * (wfsy-(YssD.round(wfsy/N,5) * (N-1)))/10000;
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                       	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                        	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }
                }
            }
            //c. 核算日非工作日，次日也非工作日
            else if (!isWorkOnAccDate && !isWorkOnAdd1Nd && isJtHol) {
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");

                Date add1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK");
                Date add1WdMinus1Nd = YssFun.addDay(add1Wd, -1);
                int N = YssFun.dateDiff(YssFun.addDay(minus1Wd, 1), add1WdMinus1Nd) + 1;

                // The yield is read for the run's last holiday day and split evenly; for example,
                // 1.0 over 3 days gives 0.33333 for each earlier day.
                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), add1WdMinus1Nd,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    hlsr = cbje * YssD.round(wfsy/N,5) /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate); 
                	}
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) { 
                
                	double dlwfsy = YssD.round(wfsy/N,5);
                    hlsr = (cbje + ysgl) * dlwfsy /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                    
                   	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                
	                if (VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
	                    hlsr = (cbje + ysgl) * YssD.round(wfsy/N,5) /10000;
	                    if (exitProc) {
	                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
	                        return;
	                    }
                      	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
	                      	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
	                	}
	                }
                }
            }
        }
    }

    //单日计提方法
    private void TDayHolEachDaySingle(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {

        // Books each calendar day on its own voucher, using cost and receivable as booked original
        // money with no face-value conversion. Vouchers are saved whatever AO_JJ_HB_JTLCSYCSLS
        // says and before exitProc is checked, so compute-only mode still posts them. On holiday
        // dates each day uses that date's own yield, not a share.
        if (hbjjPojo == null) {
            return;
        }
        WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

        String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");//计提方式

        if(wfsyPlan != null) {
            String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
            if ("TR_CI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.ZHEN;
            } else if ("TR_SI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.JIA;
            }
        }

        String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());

        if (holCode != null) {
            boolean isWorkOnAccDate = HolidaysAide.isWorkDay(accDate, holCode);

            ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
            double cbje = (cbItem == null) ? 0 : cbItem.getOrigMoney();
            //应收股利
            ArithResult ysglItem = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
            double ysgl = (ysglItem == null) ? 0 : ysglItem.getOrigMoney();

            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());

            String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
            boolean isJtHol = (isJTHolWfsy == null) || !"0".equals(isJTHolWfsy) || !"CF_DAY".
                    equals(sec.getC_DV_ISSUE()) || 0D != sec.getN_PRICE_ISSUE().doubleValue();
            
            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");

            //a. 核算日为工作日
            if (isWorkOnAccDate) {
                double wfsy = SecMpHandler.getInstance().
                        getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                                     VocabularyConsts.MKT_CLS_OU_HB);
                
                double hlsr = 0;
                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    hlsr = cbje * wfsy /10000;
                    
                   	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) {
                    // TR_CI, or effective mode ZHEN, uses cost plus receivable; TR_UI_JJR with any
                    // other mode accrues nothing on work days.
                    hlsr = (cbje + ysgl) * wfsy /10000;
                   	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }
                if (exitProc) {
                    arithResultMap.put("HOLIDAY_INCOME", hlsr);
                    return;
                }
            }
            //b. 核算日非工作日
            else {
            	if (isJtHol) {
                   // The previous work day is only used by the TR_UI_JJR branch below.
                   Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1,"DATETYPE_WORK");

                   double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);
                double hlsr = 0;
                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                   hlsr = cbje * wfsy /10000;                      
                 	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || VocabularyConsts.ZHEN.equalsIgnoreCase(jtfs)) {
                   hlsr = (cbje + ysgl) * wfsy /10000;
                   buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                	 // TR_UI_JJR with JIA uses the previous work day's balances, so holiday dates
                	 // do not compound.
                	 if (VocabularyConsts.JIA.equalsIgnoreCase(jtfs)) {
                       //按前一工作日的成本和应收股利计算
                       ArithResult cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                       double cbjeMinus1Wd = (cbItemMinus1Wd != null) ? cbItemMinus1Wd.getOrigMoney() : 0;
                     
                       ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                       double ysglMinus1Wd = (ysglItemMinus1Wd != null) ? ysglItemMinus1Wd.getOrigMoney() : 0;
                       
                       hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsy/10000;
                       
                       buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }
              
                if (exitProc) {
                    arithResultMap.put("HOLIDAY_INCOME", hlsr);
                    return;
                  }
               }
            }
        }
    }

    /**
     * Loads one entity per distinct holding key that has cost or receivable stock on the stock
     * date, or checked valuations after it. Bind order follows getBaseQuerySql: portfolio and
     * stock date for the stock branch, then portfolio, stock date and accDate for the valuation
     * range. Under exitProc only rows for secCode are kept, and an empty secCode keeps none.
     */
    private List<HbjjWfsyEntity> queryHbjj(String hDayAccrualMode) throws Exception {
        ArrayList<HbjjWfsyEntity> pojos = new ArrayList<HbjjWfsyEntity>();

        PreparedStatement pst = null;
        ResultSet rs = null;

        // The stock date from AdmStockStats anchors both branches of the query.
        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

        try {
            pst = getDbConn().prepareStatement(getBaseQuerySql(hDayAccrualMode));
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(stockDate));
            pst.setString(3, port);
            pst.setDate(4, YssFun.toSqlDate(stockDate));
            pst.setDate(5, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();

            HbjjWfsyEntity onePojo = null;
            while (rs.next()) {
                onePojo = new HbjjWfsyEntity();
                setEntity(rs, onePojo);
                if (exitProc) {
                    if (!StringUtil.IsNullOrEmpty(secCode) && onePojo.getSecCode().equals(secCode)) {
                        pojos.add(onePojo);
                    }
                    continue;
                }
                pojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("核算货币基金万分收益计提业务处理：获取需要计提万份收益的货币基金证券出错", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        if (pojos != null) {
            pojos.trimToSize();
        }
        return pojos;
    }
	

	/**
	 * 基本的查询SQL语句。<br>
	 * 具体查询时再小修改。
	 */
	private String getBaseQuerySql(String hDayAccrualMode) {
		// Builds the holding query for a mode. HBJJ_JT_BEFORE takes checked valuations strictly
		// after the stock date and before accDate. HBJJ_JT_NOW includes accDate and adds a branch
		// over R_D_AI_ACT_VAL without bind parameters. Rows are limited to the listed categories
		// or MGAINS securities and to the two account items, then grouped to unique holding keys.
		String sqlClause = null;
		String tempActTableClause = VocabularyConsts.Blank;
		if (hDayAccrualMode.equals("HBJJ_JT_BEFORE")) {
			sqlClause = "A.D_CHK_ACC > ? AND A.D_CHK_ACC < ?";
		} else if (hDayAccrualMode.equals("HBJJ_JT_NOW")) {
			sqlClause = "A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?";
			tempActTableClause = " UNION ALL " +
					"SELECT " +
					"A.C_SEC_CODE, " +
					"A.C_SEC_VAR_CODE, " +
					"A.C_DC_CODE, " +
					"A.C_DV_INVEST_CLS, " +
					"A.C_MKT_CODE," +
					"A.C_DV_ISSUE_MODE, " +
					"A.C_DTA_CODE," +
					"A.C_TD_CHAN_CODE " +
					"FROM R_D_AI_ACT_VAL A JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
					"LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') " +
					"AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "')";
		}
		
		// The LEFT JOIN behaves as an inner join, because the WHERE tests on B.C_DV_AI_MOD are not
		// true for NULL. Holdings without a checked security record, with TR_UI, or with a blank
		// mode are therefore dropped. Stock rows whose c_year_month ends in 00 are excluded.
		String sql = "SELECT 0 AS ID, A.*,B.C_DV_AI_MOD FROM (" +
				
					"SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_INVEST_CLS,C_MKT_CODE,C_DV_ISSUE_MODE, C_DTA_CODE,C_TD_CHAN_CODE FROM ("+
					"SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_MKT_CODE,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_TD_CHAN_CODE  FROM T_D_AI_STOCK A " +
					"JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
					"LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "') " +
					"AND substr(a.c_year_month, -2, 2) <> '00' "+
					" UNION ALL SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_MKT_CODE,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_TD_CHAN_CODE " + 
				    " FROM T_D_AI_ACT_VAL A " +
				    "JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
				    "LEFT JOIN (SELECT C_SEC_CODE, c_dv_PI_mod FROM t_p_sv_sec_base ) C ON A.C_SEC_CODE = C.C_SEC_CODE " +
					"WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND "+ sqlClause +" AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or C.c_dv_PI_mod = 'MGAINS') AND A.C_DAI_CODE IN ('" + AccountItems.ZQTZ_CB.name() + "','" + AccountItems.YSK_GL.name() + "')" +
					tempActTableClause +") "+
					" GROUP BY C_SEC_CODE,"+
					"C_SEC_VAR_CODE,"+
					"C_DC_CODE,"+
					"C_DV_INVEST_CLS," +
					"C_MKT_CODE,C_DV_ISSUE_MODE, C_DTA_CODE,C_TD_CHAN_CODE" +
				") A " +
				"LEFT JOIN (SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE ,A.c_dv_PI_mod,A.C_DV_AI_MOD FROM T_P_SV_SEC_BASE A " +
				"JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE " +
				"WHERE A.N_CHECK_STATE = 1 AND (B.C_DA_CODE IN ('JJ_KFS_HBX','LC_HBX','JJ_KFS_HBX_SH','JJ_KFS_HBX_JY') or A.c_dv_PI_mod = 'MGAINS')"+
				")B ON A.C_SEC_CODE = B.C_SEC_CODE WHERE B.C_DV_AI_MOD <> 'TR_UI' AND B.C_DV_AI_MOD <>' '";			

		return sql;
	}
	
	/**
	 * Fills the holding from one row after the base-class fields. A column error is logged and
	 * leaves the remaining fields unset instead of failing the load. A null row set or entity is
	 * ignored.
	 */
	@Override
	public void setEntity(ResultSet rs, BaseEntity pojo) throws SQLException {
		if(rs == null || pojo == null)
			return;
		
		HbjjWfsyEntity wfsyPojo = (HbjjWfsyEntity)pojo;
		super.setEntity(rs, wfsyPojo);
		try {
			wfsyPojo.setSecCode(rs.getString("C_SEC_CODE"));
			wfsyPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			wfsyPojo.setMarket(rs.getString("C_MKT_CODE"));
			wfsyPojo.setCury(rs.getString("C_DC_CODE"));
			wfsyPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
			wfsyPojo.setAccrualMode(rs.getString("C_DV_AI_MOD"));
			wfsyPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			wfsyPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
			wfsyPojo.setTradeThan(rs.getString("C_TD_CHAN_CODE"));
		} catch (SQLException e) {
			logger.log("核算货币基金万分收益计提业务处理：解析结果集为对象出错", e);
		}
	}
	
	/**
	 * 生成凭证，保存并统计所有数据
	 * @param hlsrPojo
	 * @param hlsyOrigMoney
	 * @param hlsrPortMoney
	 * @param date
	 * @throws Exception
	 */
	private void buildAndSaveVoucher(HbjjWfsyEntity hlsrPojo, double hlsyOrigMoney, double hlsrPortMoney, Date date) throws Exception {
		// Posts one voucher for an income amount: a credit to TZSY_HLSR and a debit to flSyGrItem
		// (YSK_GL for TR_SI), all under one new voucher number. For face values other than 0, 1
		// and 100, the part that does not fill whole units goes to YSK_GL as a separate debit. The
		// hlsrPortMoney argument is recomputed from the rate and not used as passed.
		String erExpr;
		erExpr = actParams.eRExpressions.get(hlsrPojo.getCury());
		SecBase sec = ActUtil.getSecBase(hlsrPojo.getSecCode());
		double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE()); // 面额
		
		// The rate is 1 when the currency has no expression; otherwise the expression text is
		// evaluated and parsed as a number.
		double erValue = 1;// 无汇率表达式时默认汇率为1
		if(erExpr != null) {
			String expr = erExpr;
			erValue = YssFun.toDouble(ExpressionEvaluator.evaluate(expr).toString());
		}
		
		String hbjjBlfs = super.actParams.actSummaryParams.get("AO_JJ_HB_004");
		// With an empty value or JW_ROUND the default rounding applies, so 250.456 becomes 250.46;
		// other values use roundIt.
		if(!StringUtil.IsNullOrEmptyT(hbjjBlfs) && !hbjjBlfs.equalsIgnoreCase(VocabularyConsts.JW_ROUND)){
			hlsyOrigMoney = YssFun.roundIt(hlsyOrigMoney, 2, true);
		}else{
			hlsyOrigMoney = YssD.round(hlsyOrigMoney, 2);
		}
		
		// Portfolio money is the rounded original amount times the rate, rounded to 2; for
		// example, 250.46 × 7.1 = 1,778.27.
		hlsrPortMoney = YssD.round(hlsyOrigMoney * erValue, 2);
		List<BaseEntity> entityList = new ArrayList<BaseEntity>();
		
		// One number covers every leg. Each save adds to count, and the number is given back only
		// when every save returns 0.
		maxVoucherNum++;
		
		String dfItem = AccountItems.TZSY_HLSR.name();
		
		
		// Credit leg with way -1 and order 2; the debit legs use way 1 and order 1.
		hlsrPojo.setActResult(buildActResult(dfItem, -1, hlsyOrigMoney, hlsrPortMoney, 2));
		
		buildVoucherInfo(hlsrPojo, maxVoucherNum, date);
		entityList.add(hlsrPojo);

		int count =0;
		count = ActSave.saveActData(getDbConn(), entityList, dfItem, accDate, actParams.actLevel, actKmConfigList);
		entityList.clear();
		
		String jfItem = flSyGrItem;
		
		// TR_SI income is always debited to YSK_GL, whatever flSyGrItem holds.
		if("TR_SI".equals(hlsrPojo.getAccrualMode())) {
			jfItem = AccountItems.YSK_GL.name();
		}
		
		// 借方科目记录
		HbjjWfsyEntity jfPojo = buildOppRecordBaseInfo(hlsrPojo);
		
		// 面额不为0、1、100时，拆分出应收款部分单独生成凭证
		if( fvIssue != 1 && fvIssue !=0 && fvIssue != 100){
			// The remainder below whole units goes to YSK_GL. For example, 123.00 at face value 10
			// gives 12.3, which rounds to 12, so 120.00 stays on the main debit and 3.00 goes to
			// YSK_GL.
			HbjjWfsyEntity glPojo = buildOppRecordBaseInfo(hlsrPojo);
			jfItem = AccountItems.YSK_GL.name();
			
			// hlsy - round(hlsy / 面额) * 面额
			double ysglOrigMoney = YssD.sub(hlsyOrigMoney,YssD.mul(YssFun.roundIt(YssD.div(hlsyOrigMoney, fvIssue), 0, true),fvIssue));
			
			double ysglPortMoney = YssD.round(ysglOrigMoney * erValue, 2);
			
			SingleActResultBean resultGl = buildActResult(jfItem, 1, ysglOrigMoney, ysglPortMoney, 1);
			
			glPojo.setActResult(resultGl);
			
			buildVoucherInfo(glPojo, maxVoucherNum, date);
			entityList.add(glPojo);
			
			count += ActSave.saveActData(getDbConn(), entityList, jfItem, accDate, actParams.actLevel, actKmConfigList);
			entityList.clear();
			
			// Only the whole-unit part remains for the main debit leg.
			hlsyOrigMoney = YssD.sub(hlsyOrigMoney, ysglOrigMoney);
			
			// After the split the main debit goes back to flSyGrItem, for TR_SI holdings too.
			jfItem = flSyGrItem;
		} 
		
		hlsrPortMoney = YssD.round(hlsyOrigMoney * erValue, 2);

		SingleActResultBean resultBean = buildActResult(jfItem, 1, hlsyOrigMoney, hlsrPortMoney, 1);
		
		// 成本科目按面额折算数量
		if(jfItem.equals(AccountItems.ZQTZ_CB.name())){
			// Cost debits carry units as money over face value; for example, 120.00 / 10 = 12
			// units.
			resultBean.setAmount(YssD.div(hlsyOrigMoney, fvIssue));
		}
		
		jfPojo.setActResult(resultBean);
		buildVoucherInfo(jfPojo, maxVoucherNum, date);
		entityList.add(jfPojo);
		
		count += ActSave.saveActData(getDbConn(), entityList, jfItem, accDate, actParams.actLevel, actKmConfigList);
		// 未保存任何凭证数据时回退凭证号
		if(count == 0 ) {
			maxVoucherNum--;
		}
	}
	
	/**
	 * Packs one voucher leg: account item, way, original and portfolio money, and the leg's order
	 * within the voucher.
	 */
	private SingleActResultBean buildActResult(String accountItem, int way, double originMoney, double portMoney, int order) {
		SingleActResultBean result = new SingleActResultBean();
		
		result.setAccountItem(accountItem);
		result.setWay(way);
		result.setOriginMoney(originMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		
		return result;
	}
	
	/**
	 * 提示描述格式：[日期][投资品种][操作分类][证券代码]。
	 * @throws Exception 
	 */
	private void buildVoucherInfo(HbjjWfsyEntity pojo, int voucherNum, Date date) throws Exception {
		// Sets the voucher number, the business code, and a description of the form
		// [date][investment class name][fixed label][security code]. An investment class missing
		// from the vocabulary cache leaves its slot blank.
		if(pojo == null)
			return;
		
		pojo.setVoucherNum(voucherNum);
		
		pojo.setTradeMode(businessElement.getBusinessCode().name());
		
		VocCache vocCache = (VocCache)CacheManager.getInstance().getCache(CacheGroup.VOC);
		Vocabulary voc = vocCache.getCacheByKey(pojo.getInvestClass());
		String investCls = voc != null ? voc.getC_DV_NAME() : VocabularyConsts.Blank;
		
		pojo.setDesc(new StringBuilder().append('[').append(YssFun.formatDate(date)).append("][")
				.append(investCls).append("][")
				.append("计提万份收益").append("][")
				.append(pojo.getSecCode()).append(']').toString());
	}
	
	/**
	 * 建立对方科目的记录对象（初始信息）
	 * 说明：并非建立对方科目的新的记录，而是同一条记录上另一方的数据；缺省对方科目的数据都一样。
	 * @param pojo
	 * @return
	 */
	private HbjjWfsyEntity buildOppRecordBaseInfo(HbjjWfsyEntity pojo) {
		// Creates a separate entity for a debit leg. It carries the holding's keys, ID "0", and
		// this run's portfolio, date and account type; the trade channel is not copied. Null input
		// gives null.
		HbjjWfsyEntity oppRecord = null;
		if(pojo != null) {
			oppRecord = new HbjjWfsyEntity();
			oppRecord.setID("0");
			oppRecord.setPortCode(port);
			oppRecord.setAccDate(accDate);
			oppRecord.setAccType(businessElement.getAccountType().name());
			oppRecord.setSecCode(pojo.getSecCode());
			oppRecord.setSecVariety(pojo.getSecVariety());
			oppRecord.setMarket(pojo.getMarket());
			oppRecord.setCury(pojo.getCury());
			oppRecord.setInvestClass(pojo.getInvestClass());
			
			oppRecord.setIssueMode(pojo.getIssueMode());
			oppRecord.setTradeAttribute(pojo.getTradeAttribute());
		}
		return oppRecord;
	}
	
	/**
	 * 根据条件，从库存数据中进行统计操作
	 * @param pojo
	 * @param accountItem 统计条件使用的会科代码
	 * @param statsDate
	 * @return
	 * @throws Exception 
	 */
	private ArithResult statsStockItem(HbjjWfsyEntity pojo, String accountItem, Date statsDate) throws Exception {
		// Looks up one stock balance for the holding's keys and account item on statsDate. The
		// result map is read with the same condition object that was passed in. A null holding or
		// a missing result gives null, which callers treat as zero.
		HashMap<SecStatsCondition, ArithResult> hmResult = null;
		ArithResult result = null;
		if(pojo != null) {
			SecStatsCondition oneCond = null;
			List<SecStatsCondition> conds = null;
			
			conds = new ArrayList<SecStatsCondition>();
			oneCond = new SecStatsCondition();
			conds.add(oneCond);
			
			oneCond.setSecCode(pojo.getSecCode());
			oneCond.setSecVariety(pojo.getSecVariety());
			oneCond.setInvestClass(pojo.getInvestClass());
			oneCond.setCury(pojo.getCury());
			oneCond.setAccountItem(accountItem);
			
			oneCond.setIssueMode(pojo.getIssueMode());
			oneCond.setTradeAttribute(pojo.getTradeAttribute());
			
			hmResult = AdmStockStats.statsSecStock(getDbConn(), pojo.getPortCode(), statsDate, conds, actParams.actLevel);
			result = hmResult != null ? hmResult.get(oneCond) : null;
		}
		
		return result;
	}
	
	/**
	 * 根据前一日的成本与应收款库存创建交易数据
	 * @param port
	 * @param accDate
	 * @param secBase
	 * @param hbjjPojo
	 * @return
	 */
	private List<Djpx> createHltzTradeData(String port,Date accDate,SecBase secBase,HbjjWfsyEntity hbjjPojo){
		// Builds HLTZ trades from stock on the day before the computed trade date, one per cost
		// row. Each cost row is paired with the receivable row that has the same security and the
		// same unique condition once the security code and account item are blanked out. It
		// returns null when there is no trade date, no cost rows or no receivable rows; an
		// exception is logged and whatever was built so far is returned.
		List<Djpx> hltzTradeList = null;
		
		try {
			Date tradeDate = null;

			tradeDate = checkAccDate(accDate, secBase);
			
			if (tradeDate == null) {
				return hltzTradeList;
			}

			// 交易日的前一日
			Date regDate = YssFun.addDay(tradeDate, -1);
			List<SecStatsPojo> statsCBPojoList = SecStatsHandler.getInstance().statsSecStock(
					getDbConn(), port, regDate, secBase.getC_SEC_CODE(),
					AccountItems.ZQTZ_CB.name());

			if (null == statsCBPojoList || statsCBPojoList.isEmpty()) {
				return hltzTradeList;
			}

			List<SecStatsPojo> statsGLPojoList = SecStatsHandler.getInstance().statsSecStock(
					getDbConn(), port, regDate, secBase.getC_SEC_CODE(),
					AccountItems.YSK_GL.name());

			if (null == statsGLPojoList || statsGLPojoList.isEmpty()) {
				return hltzTradeList;
			}

			hltzTradeList = new ArrayList<Djpx>();


			double n_YSK_GL = 0;
			for (SecStatsPojo secCBStatsPojo : statsCBPojoList) {
				
				
				String strCb = secCBStatsPojo.getUniqueCondition();
				String strCbUnique = strCb.replace(secCBStatsPojo.getSecCode(), " ").replace(secCBStatsPojo.getAccountItem(), " ");
				
				if (null != statsGLPojoList && !statsGLPojoList.isEmpty()) {
					for (SecStatsPojo secGLStatsPojo : statsGLPojoList) {
						
						String strGl = secGLStatsPojo.getUniqueCondition();
						String strGlUnique = strGl.replace(secGLStatsPojo.getSecCode(), " ").replace(secGLStatsPojo.getAccountItem(), " ");
						
						if (secCBStatsPojo.getSecCode().equals(secGLStatsPojo.getSecCode()) && strCbUnique.equals(strGlUnique)) {
							// The receivable amount is taken as portfolio money.
							n_YSK_GL = secGLStatsPojo.getArithResult().getPortMoney();
							break;
						} 
					}
				}
				hltzTradeList.add(buildDjpxTrade(port,secCBStatsPojo,n_YSK_GL,
						tradeDate, secBase,hbjjPojo.getTradeThan()));
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return hltzTradeList;
	}
	
	/**
	 * Derives the trade date: it steps back one issue cycle from accDate through SecBaseLcService,
	 * then offsets the result in the market's holiday calendar by C_DV_ASSURE and the issue price
	 * as a whole number. An unknown market gives null; an exception is logged and the last value
	 * computed is returned.
	 */
	private Date checkAccDate(Date accDate,SecBase secBase){
		Date tradeDate = null;
		
		try {
			SecBaseLcService secBaseLcService = new SecBaseLcService();
			
			PaySettService paySettService = new PaySettService();
			
			tradeDate = secBaseLcService.calcDateAtCycle(accDate, secBase.getC_DV_ISSUE(), -1, 0);
			
			MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
			Mkt mkt = mktCache.getCacheByKey(secBase.getC_MKT_CODE());
			
			if (mkt == null) {
				return null;
			}
			
			tradeDate = paySettService.calcOffsetDate(
					tradeDate, mkt.getC_HDAY_CODE(), secBase.getC_DV_ASSURE(), secBase.getN_PRICE_ISSUE().intValue());
			
			if (tradeDate != null) {
				return tradeDate;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return tradeDate;
	}

	/**
     * @fun   返回构建好的对象
     * @return 红利投资交易对象
     */
    private Djpx buildDjpxTrade(String C_PORT_CODE, SecStatsPojo secStatsPojo,
                                    double reduceIncome, Date d_Trade, SecBase rdSecVarRela,String c_TD_CHAN_CODE) {
    	// Fills a checked DJPX_HLTZ trade with the receivable amount as money, income and due
    	// settlement. The amount is money over face value, using 1 when the face value is null,
    	// blank or zero; for example, 3.00 at 0.5 gives 6 units. Registration is the day before
    	// the trade date, and settlement, actual settlement and d_date all equal the trade date.
    	Djpx touzi = new Djpx();
		touzi.setC_IDEN_SUB("[root]");
        touzi.setC_PORT_CODE(C_PORT_CODE);//组合
        touzi.setC_TD_TYPE(TradeMarksConsts.DJPX);
        touzi.setC_DT_CODE(TradeMarksConsts.DJPX_HLTZ);//HLTZ
        touzi.setD_TRADE(YssFun.formatDate(d_Trade,"yyyy-MM-dd"));//业务日期
        touzi.setC_SEC_CODE(secStatsPojo.getSecCode());//证券代码
        touzi.setC_SEC_VAR_CODE(rdSecVarRela.getC_SEC_VAR_CODE());//证券品种
        touzi.setC_DC_CODE(secStatsPojo.getCury());//币种
        touzi.setC_DC_CODE_EQU(secStatsPojo.getCury());//对应币种
        touzi.setC_MKT_CODE(secStatsPojo.getMarket());//市场代码
        double secValue;
        if(rdSecVarRela.getN_FV_ISSUE() == null || " ".equals(rdSecVarRela.getN_FV_ISSUE()) || "".equals(rdSecVarRela.getN_FV_ISSUE())){
            secValue=1;
        } else{
            secValue=Double.valueOf(rdSecVarRela.getN_FV_ISSUE())==0?1:Double.valueOf(rdSecVarRela.getN_FV_ISSUE());
        }
        touzi.setN_TD_AMOUNT(String.valueOf(YssD.div(reduceIncome, secValue)));//成交数量
        touzi.setN_TD_MONEY(String.valueOf(reduceIncome));//成交金额
        touzi.setD_REG(YssFun.formatDate(YssFun.addDay(d_Trade, -1)));//登记日期
        touzi.setN_INCOME(String.valueOf(reduceIncome));//利息或现金红利
        touzi.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);//数据标识
        touzi.setC_DV_PLAT(VocabularyConsts.PLAT_BID);//平台
        touzi.setC_DTA_CODE(secStatsPojo.getTradeAttribute());//交易属性
        touzi.setC_DV_INVEST_CLS(secStatsPojo.getInvestClass());//投资分类
        touzi.setC_DV_ISSUE_MODE(secStatsPojo.getIssueMode());//发行方式
        touzi.setC_DC_CODE_SETT(secStatsPojo.getCury());//结算币种
        touzi.setC_CA_CODE_SETT_DUE(" ");//结算账户
        touzi.setD_SETT_DUE(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//结算到期日
        touzi.setD_SETT_FACT(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//实际结算日
        touzi.setN_SETT_MONEY_DUE(String.valueOf(reduceIncome));//结算金额（到期）
        touzi.setD_DATE(YssFun.formatDate(d_Trade, "yyyy-MM-dd"));//日期
        touzi.setC_TD_CHAN_CODE(c_TD_CHAN_CODE);//交易渠道
        touzi.setC_SH_ACC_CODE(VocabularyConsts.Blank);//股东账户
        touzi.setAuditState(1);//审核状态
        touzi.setModifier(ContextFactory.getContext().getUserCode());//修改人
        touzi.setModifyDate(YssFun.formatDatetime(new Date()));//修改时间
        touzi.setOperator(ContextFactory.getContext().getUserCode());
        touzi.setAuditDate(YssFun.formatDatetime(new Date()));
        return touzi;
    }

    /**
     * @param date
     * @return
     * @throws Exception
     * @fun 查询召回转中签聚合数据
     */
    private CoupleSecTradeEntity getZqzhEntity(Date date, String secCode, String zhType) throws Exception {
        // Aggregates checked ZQZH trades of the given sub-type for one security on one date: it
        // sums amounts and netted money and takes MAX for descriptive columns. With no GROUP BY
        // the query always returns one row, so a date with no trades gives an entity whose sums
        // read 0 through getDouble. Errors are logged and rethrown.
        StringBuilder sb = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        CoupleSecTradeEntity zqzh = new CoupleSecTradeEntity();
        try {
            sb = new StringBuilder();
            sb.append(" SELECT MAX(C_IDEN) AS ID, ");
            sb.append(" MAX(A.C_SEC_CODE) AS C_SEC_CODE, ");
            sb.append(" MAX(A.D_TRADE) AS D_TRADE, ");
            sb.append(" MAX(SEC.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sb.append(" MAX(SEC.C_MKT_CODE) AS C_MKT_CODE, ");
            sb.append(" MAX(A.C_DC_CODE) AS C_DC_CODE, ");
            sb.append(" MAX(A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ");
            sb.append(" MAX(A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ");
            sb.append(" MAX(A.C_DTA_CODE) AS C_DTA_CODE, ");
            sb.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sb.append(" SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ");// 轧差数据
            sb.append(" SUM(A.N_TD_MONEY_ZC) AS N_TD_MONEY_ZC, ");//轧差数据
            sb.append(" SUM(A.N_TD_GZ_ZC) AS N_TD_GZ_ZC, ");
            sb.append(" SUM(A.N_TD_GL_ZC) AS N_TD_GL_ZC, ");//轧差数据
            sb.append(" MAX(A.C_CA_CODE_SETT_DUE) AS C_CA_CODE, ");
            sb.append(" MAX(A.C_SEC_CODE_I) AS OPP_C_SEC_CODE, ");//对效债券代码
            sb.append(" MAX(SEC_I.C_SEC_VAR_CODE) AS OPP_C_SEC_VAR_CODE, ");//对效债券证券品种
            sb.append(" MAX(SEC_I.C_MKT_CODE) AS OPP_C_MKT_CODE, ");//对效债券市场代码
            sb.append(" MAX(A.C_DC_CODE_I) AS OPP_C_DC_CODE, ");//对效债券币种
            sb.append(" MAX(A.C_DV_INVEST_CLS_I) AS OPP_C_DV_INVEST_CLS, ");//对效债券投资类型
            sb.append(" MAX(A.C_DV_ISSUE_MODE_I) AS OPP_C_DV_ISSUE_MODE, ");//对效债券转股方式
            sb.append(" MAX(A.C_DTA_CODE_I) AS OPP_C_DTA_CODE, ");//对效债券交易属性
            sb.append(" SUM(A.N_TD_AMOUNT_I) AS OPP_N_TD_AMOUNT, ");//对效债券申购数量
            sb.append(" SUM(A.N_TD_MONEY_I) AS OPP_N_TD_MONEY, "); // 对效债券款项
            sb.append(" SUM(A.N_TD_DFSY) AS N_TD_DFSY, ");
            sb.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, ");//-- 申购金额
            sb.append(" MAX(STOCK.C_DV_ACCOUNT_CODE) AS C_DV_ACCOUNT_CODE ");
            sb.append(" FROM T_D_AC_TRADE_SE A ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sb.append(" FROM T_P_SV_SEC_BASE ");
            sb.append(" WHERE N_CHECK_STATE = 1) SEC ");
            sb.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sb.append(" FROM T_P_SV_SEC_BASE ");
            sb.append(" WHERE N_CHECK_STATE = 1) SEC_I ");
            sb.append(" ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE ");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE, C_DV_ACCOUNT_CODE ");
            sb.append(" FROM T_D_MP_PRE_STOCK ");
            sb.append(" WHERE N_CHECK_STATE = 1) STOCK ");
            sb.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE ");
            sb.append(" AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
            sb.append(" WHERE A.C_TD_TYPE = 'ZQZH' ");
            sb.append(" AND A.C_DV_TYPE_SUB = ? ");
            sb.append(" AND A.C_PORT_CODE = ? ");
            sb.append(" AND A.C_SEC_CODE = ? ");
            sb.append(" AND A.D_TRADE = ? ");
            sb.append(" AND A.N_CHECK_STATE = 1 ");
            String sql = sb.toString();
            ps = getDbConn().prepareStatement(sql);
            ps.setString(1, zhType);
            ps.setString(2, port);
            ps.setString(3, secCode);
            ps.setDate(4, YssFun.toSqlDate(date));
            rs = ps.executeQuery();
            if (rs.next()) {
                zqzh.setID(rs.getString("ID"));
                zqzh.setSecCode(rs.getString("C_SEC_CODE"));
                zqzh.setAccDate(rs.getDate("D_TRADE"));
                zqzh.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                zqzh.setMarket(rs.getString("C_MKT_CODE"));
                zqzh.setCury(rs.getString("C_DC_CODE"));
                zqzh.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                zqzh.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                zqzh.setTradeAttribute(rs.getString("C_DTA_CODE"));
                zqzh.setJysl(rs.getDouble("N_TD_AMOUNT"));
                zqzh.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));//轧差数据需要
                zqzh.setGzzc(rs.getDouble("N_TD_MONEY_ZC"));//轧差数据需要
                zqzh.setGlzc(rs.getDouble("N_TD_GL_ZC"));//轧差数据需要
                zqzh.setCashAccount(rs.getString("C_CA_CODE"));
                zqzh.setOppositeSecCode(rs.getString("OPP_C_SEC_CODE"));
                zqzh.setOppositeSecVariety(rs.getString("OPP_C_SEC_VAR_CODE"));
                zqzh.setOppositeMarket(rs.getString("OPP_C_MKT_CODE"));
                zqzh.setOppositeCury(rs.getString("OPP_C_DC_CODE"));
                zqzh.setOppositeInvestClass(rs.getString("OPP_C_DV_INVEST_CLS"));
                zqzh.setOppositeIssueMode(rs.getString("OPP_C_DV_ISSUE_MODE"));
                zqzh.setOppositeTradeAttribute(rs.getString("OPP_C_DTA_CODE"));
                zqzh.setOppositeJysl(rs.getDouble("OPP_N_TD_AMOUNT"));
                zqzh.setDfsy(rs.getDouble("N_TD_DFSY")); // -- 对效盈亏
                zqzh.setOppositeJyje(rs.getDouble("OPP_N_TD_MONEY"));   //-- 对效债券款项
                zqzh.setAccountCode(rs.getString("C_DV_ACCOUNT_CODE"));
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, ps);
        }
        return zqzh;
    }

    /**
     * @param date
     * @return
     * @throws Exception
     * @fun 初始化申购确认聚合数据
     */
    private SecTradeEntity getShqrEntity(Date date, String secCode) throws Exception {
        // Aggregates checked CWSS_SHQR rows for one security and date: units go into jysl, money
        // into jyje, due settlement into qsk, N_INCOME into glzc, and the XSL_SHF fee (0 when
        // absent) into the fee bean. As an aggregate without GROUP BY it returns one row even with
        // no trades, so every sum reads 0.
        StringBuilder sb = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        SecTradeEntity shqr = new SecTradeEntity();
        try {
            sb = new StringBuilder();
            sb.append(" SELECT MAX(A.C_IDEN) AS ID, ");
            sb.append(" MAX(A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ");
            sb.append(" MAX(A.C_DTA_CODE) AS C_DTA_CODE, ");
            sb.append(" MAX(A.C_SEC_CODE) AS C_SEC_CODE, ");
            sb.append(" MAX(SEC.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sb.append(" MAX(A.C_DC_CODE) AS C_DC_CODE, ");
            sb.append(" MAX(SEC.C_MKT_CODE) AS C_MKT_CODE, ");
            sb.append(" MAX(A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ");
            sb.append(" MAX(A.D_TRADE) AS D_TRADE, ");
            sb.append(" MAX(A.D_SETT_DUE) AS D_SETT_DUE, ");
            sb.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, ");
            sb.append(" SUM(A.N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sb.append(" MAX(A.C_TD_TYPE) AS C_TD_TYPE, ");
            sb.append(" MAX(A.C_DV_TYPE_SUB) AS C_DV_TYPE_SUB, ");
            sb.append(" MAX(A.C_DT_CODE) AS C_DT_CODE, ");
            sb.append(" SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ");
            sb.append(" SUM(A.N_INCOME) AS N_INCOME, ");
            sb.append(" MAX(A.C_CA_CODE_SETT_DUE) AS C_CA_CODE, ");
            sb.append(" MAX(SEC.C_DV_PI_MOD) AS C_DV_PI_MOD, ");
            sb.append(" NVL(SUM(FEE.N_FEE_MONEY),0) AS N_SHF");
            sb.append(" FROM T_D_AC_TRADE_SALE A ");
            sb.append(" LEFT JOIN  T_D_AC_TRADE_SALE_FEE FEE ");
            sb.append(" ON A.C_IDEN = FEE.C_IDEN_RELA AND FEE.C_FEE_CODE = 'XSL_SHF'");
            sb.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
            sb.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
            sb.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ");
            sb.append(" ON SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
            sb.append(" WHERE A.C_TD_TYPE = 'CWSS' ");
            sb.append(" AND A.C_DV_TYPE_SUB = 'CWSS_SH' ");
            sb.append(" AND A.C_DT_CODE = 'CWSS_SHQR' ");
            sb.append(" AND A.C_PORT_CODE = ? ");
            sb.append(" AND A.C_SEC_CODE = ? ");
            sb.append(" AND A.D_TRADE = ? ");
            sb.append(" AND A.N_CHECK_STATE = 1 ");
            String sql = sb.toString();
            ps = getDbConn().prepareStatement(sql);
            ps.setString(1, port);
            ps.setString(2, secCode);
            ps.setDate(3, YssFun.toSqlDate(date));
            rs = ps.executeQuery();
            if (rs.next()) {
                shqr.setID(rs.getString("ID"));
                shqr.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                shqr.setTradeAttribute(rs.getString("C_DTA_CODE"));
                shqr.setSecCode(rs.getString("C_SEC_CODE"));
                shqr.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                shqr.setCury(rs.getString("C_DC_CODE"));
                shqr.setMarket(rs.getString("C_MKT_CODE"));
                shqr.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                shqr.setTradeDate(rs.getDate("D_TRADE"));
                shqr.setDueSettleDate(rs.getDate("D_SETT_DUE"));
                shqr.setJysl(rs.getDouble("N_TD_AMOUNT"));//申购数量
                shqr.setJyje(rs.getDouble("N_TD_MONEY"));//-发生金额
                shqr.setAccType(rs.getString("C_TD_TYPE"));
                shqr.setTradeMode(rs.getString("C_DV_TYPE_SUB"));
                shqr.setTradeDtCode(rs.getString("C_DT_CODE"));
                shqr.setQsk(rs.getDouble("N_SETT_MONEY_DUE"));
                shqr.setGlzc(rs.getDouble("N_INCOME"));    //-- 申购金额
                shqr.setCashAccount(rs.getString("C_CA_CODE"));
                shqr.setC_DV_PI_MOD(rs.getString("C_DV_PI_MOD"));//估值方式
                FeeBean feeInfo = new FeeBean();
                feeInfo.putFee("XSL_SHF", rs.getDouble("N_SHF"));
                shqr.setFeeInfo(feeInfo);
            }
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, ps);
        }
        return shqr;
    }


    /**
     * 这里要注意，hbjjPojos的内容会被改变，计划调整方式为TR_UI的项会被移除
     */
    private boolean removeNotJtWfsyPlan(List<HbjjWfsyEntity> hbjjPojos, HashMap<String, WFSYPlan> wfsyPlanMap) {
        // Removes, in place, holdings whose plan mode is TR_UI, and reports whether any holding
        // has a plan with another mode. Holdings without a plan stay and do not count. removeAll
        // matches by equals, so which entities are removed follows HbjjWfsyEntity.equals.
        boolean isJtByPlan = false;
        List<HbjjWfsyEntity> tempRemove = new ArrayList<HbjjWfsyEntity>();
        if (hbjjPojos == null || hbjjPojos.size() == 0) return isJtByPlan;
        for (HbjjWfsyEntity onePojo : hbjjPojos) {
            if (wfsyPlanMap.get(onePojo.getSecCode()) != null) {
                WFSYPlan wfsyPlan = wfsyPlanMap.get(onePojo.getSecCode());
                //有计划才结转，计划调整方式是TR_UI，取平台记录(TR：平台  UI：照搬)
                if ("TR_UI".equals(wfsyPlan.getC_DV_AI_MOD())) {//	平台记录
                    tempRemove.add(onePojo);
                } else {//	计划结转
                    isJtByPlan = true;
                }
            }
        }
        if (tempRemove.size() > 0){
            hbjjPojos.removeAll(tempRemove);
        }
        return isJtByPlan;//是否按计划结转
    }
}
