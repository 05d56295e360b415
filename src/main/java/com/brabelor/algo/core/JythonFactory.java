/*
 * Compiles algorithm formulas stored as text into Jython classes that implement IAlgo, and runs
 * them. The private constructor sets up one shared PythonInterpreter with helper globals and a
 * mapMapFromJava function, and each generated script is executed in it. The resulting Python class
 * is cached by algorithm code in clazzes. enhancedPerform looks up the formula, registers the
 * class on first use, instantiates it through createAlgoRule and calls algoRule, and executeAlgo
 * narrows that result to a double. checkFormula compiles a script only to report where it fails,
 * and updateAlgo recompiles classes that are already cached.
 */
package com.brabelor.algo.core;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.FileStorePathUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.python.core.Py;
import org.python.core.PyObject;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/**
 * Jython算法引擎工厂
 * 
 * 
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class JythonFactory {
	// One interpreter serves every algorithm, so classes, helper globals and any top-level names a
	// script defines are shared across all of them.
	private PythonInterpreter interpreter = null;
	// Maps an algorithm code to the Python class object named "_" plus that code; registClass adds
	// entries and only updateAlgo replaces them.
	private ConcurrentHashMap<String, PyObject> clazzes = null;
	// Created eagerly during class initialisation, so getInstance finds it already set.
	private static JythonFactory factory=new JythonFactory();
	private Class<?> inface = null;
	private JythonFactory(){
		Properties props = new Properties();
		/**默认采用UTF-8编码*/
		props.put("python.console.encoding", "utf8");
		Properties preprops = System.getProperties();
		// Initialises the Jython runtime from the JVM system properties plus the UTF-8 console
		// encoding, before the interpreter is built.
		PythonInterpreter.initialize(preprops, props, new String[0]);
		interpreter = new PythonInterpreter();
		PySystemState sys = Py.getSystemState();	
		// 将算法公用Python库目录加入搜索路径
		FileStorePathUtil fileUtil = new FileStorePathUtil(_LIBRARY);
		String  filePath = fileUtil.getFilePath();
		// Puts the shared algorithm library directory on the Python module path, so generated
		// scripts can import modules stored there.
		sys.path.add(filePath);
		clazzes = new ConcurrentHashMap<String, PyObject>();		
		inface = IAlgo.class;
		initJyphonENV();
	}
	
	
	
	public synchronized static JythonFactory getInstance(){
		if(factory==null){
			factory=new JythonFactory();
		}
		return factory;
	}
	

	/**
	 * 初始化算法公用变量
	 */
	protected void initJyphonENV(){

		// mapMapFromJava is defined first because every generated algoRule body calls it to
		// convert algoPara.
		interpreter.exec(definePythonFunction());
		
		HolidaysAide holidaysAide = new HolidaysAide();
		// Each helper is bound as an interpreter global under a fixed name, so formula text can
		// use it directly without importing.
		interpreter.set("holidaysAPI", holidaysAide);
		
		YssFun fun = new YssFun();
		interpreter.set("funUtil", fun);
		
		YssD yssD = new YssD();
		interpreter.set("mathUtil", yssD);
		
		DateUtil dateUtil = new DateUtil();
		interpreter.set("dateUtil", dateUtil);
		
		interpreter.set("logger", logger);
			
		ActUtil actUtil = new ActUtil();
		interpreter.set("actUtil", actUtil);
		
	}
	
	private Logger logger = LogManager.getLogger(this.getClass());

	private static final String _ENTRY = "\r\n";
	
	private static final String _LIBRARY="global/algo/Lib";

	// Emits local API objects at algoRule-body indentation for formulas to call; most are wired to
	// the connection held in self.conn, but tradeAPI is created without it.
	private void appendAPI(StringBuffer sb) {
		appendBodyScript(sb, "    assetAPI=AssetStatsService();");
		appendBodyScript(sb, "    assetAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    portAPI=PortDAO(self.conn);");
		appendBodyScript(sb, "    assetEquityAPI=AssetEquityDAO(self.conn);");
		appendBodyScript(sb, "    basicFuncAPI=Act_Algorithm();");
		appendBodyScript(sb, "    basicFuncAPI.setCon(self.conn);");
		appendBodyScript(sb, "    TaAPI=Act_InnovationGrading();");
		appendBodyScript(sb, "    TaAPI.setCon(self.conn);");
		appendBodyScript(sb, "    actAPI=ActStatistic();");
		appendBodyScript(sb, "    actAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    TaStatisticAPI=TaStatistic();");
		appendBodyScript(sb, "    TaStatisticAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    paramAPI=PortParameter();");
		appendBodyScript(sb, "    paramAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    reportStaAPI=AssetReportStatistic();");
		appendBodyScript(sb, "    reportStaAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    equityAPI=EquityStatistic();");
		appendBodyScript(sb, "    equityAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    indexAPI=IndexMarket();");
		appendBodyScript(sb, "    indexAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    inveFeeAPI=InveFeeApiService();");
		appendBodyScript(sb, "    inveFeeAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    accrCashsAPI=AccrCashsApiService();");
		appendBodyScript(sb, "    accrCashsAPI.setDbConn(self.conn);");
		appendBodyScript(sb, "    tradeAPI=TradeDataApiService();");
		appendBodyScript(sb, "    valueErAPI=ValueErAPIService();");
		appendBodyScript(sb, "    valueErAPI.setDbConn(self.conn);");
		
		
	}
	
	/**
	 * 缓存动态编译类
	 * @param clazz       算法名称(类名)
	 * @param algoContent 算法体
	 */
	private void registClass(String clazz,String algoContent){
		// Check-then-putIfAbsent keeps the first class cached for a code; a changed formula is not
		// picked up here and needs updateAlgo.
		if(!clazzes.containsKey(clazz)){
			definePythonClass(clazz,algoContent);
			// The executed script defines class "_"+code among the interpreter globals, which is
			// where it is read back.
			PyObject clazzObject = interpreter.get("_"+clazz);
			clazzes.putIfAbsent(clazz, clazzObject); 	
		}
	}
	
	private IAlgo createAlgoRule(String clazz) throws Exception{
		IAlgo algoRule=null;
		Object obj=null;
		PyObject po=null;
		if(clazzes.containsKey(clazz)){
			po=clazzes.get(clazz);
			// Calling the class object makes a new instance per run, so values set on self do not
			// carry between executions.
			po=po.__call__();
			// Converts the Python instance to the Java IAlgo it subclasses, so it can be invoked
			// as an ordinary Java object.
			obj=po.__tojava__(inface);
            algoRule = (IAlgo) obj;
		}else{
			throw new Exception("未定义算法【"+clazz+"]类的python实现");
		}		
		return algoRule;
	}

	private void appendBodyScript(StringBuffer sb, String appendContent) {
		sb.append(appendContent).append(_ENTRY);
	}

	// Builds a class _<code> subclassing IAlgo, with a two-space class body and a four-space
	// algoRule body. The API locals, the para dictionary and then the formula lines all land
	// inside algoRule. For code ABC, the script defines class _ABC(IAlgo): and ends with the
	// indented formula lines.
	private void definePythonClass(String clazz, String algoContent) {
		// 编写算法脚本Python
		StringBuffer sb = new StringBuffer();
		// 定义Python库引用
		importJythonLib(sb);
		// 引用JAVA类
		importJavaLib(sb);
		// 定义本类
		initDefineClass(sb, clazz);
		// 定义需要调用的API
		appendAPI(sb);
		// 解析参数
		appendBodyScript(sb, "    para = mapMapFromJava(algoPara);");
		// 添加自定义公式
		completeMethodBody(sb, algoContent);
		String temp = sb.toString();
		logger.debug(temp);
		// Running the script in the shared interpreter defines or redefines the class globally;
		// syntax errors surface here as exceptions, which checkFormula relies on.
		interpreter.execfile(new ByteArrayInputStream(temp.getBytes()));
	}

	private void importJythonLib(StringBuffer sb) {
		sb.append("#coding=utf8").append(_ENTRY);
		sb.append("import sys").append(_ENTRY);
	}

	private void importJavaLib(StringBuffer sb) {
		sb.append("from ").append(IAlgo.class.getPackage().getName()).append(
				" import ").append(IAlgo.class.getSimpleName())
				.append(_ENTRY);
		sb.append("from ").append("com.brabelor.pub.func.algo")
				.append(" import ").append("Act_Algorithm")
				.append(_ENTRY);

		sb.append("from ")
				.append("com.brabelor.dayf.actProvider.statistic.asset")
				.append(" import ").append(
						"AssetStatsService").append(_ENTRY);

		sb.append("from ").append("com.brabelor.dayf.act.businessOper.dao").append(
				" import ").append("PortDAO")
				.append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.act.businessOper.dao")
				.append(" import ").append("AssetEquityDAO")
				.append(_ENTRY);
		

		sb.append("from ")
				.append("com.brabelor.pub.func.algo")
				.append(" import ").append(
						"Act_InnovationGrading").append(
						_ENTRY);

		sb.append("from ").append("com.brabelor.dayf.actProvider.statistic.asset")
				.append(" import ").append("ActStatistic")
				.append(_ENTRY);
		
		sb.append("from ")
				.append("com.brabelor.dayf.actProvider.port.impl")
				.append(" import ").append(
						"TaStatistic").append(_ENTRY);

		sb.append("from ").append("com.brabelor.dayf.actProvider.port.impl")
				.append(" import ").append("PortParameter")
				.append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.statistic.asset")
				.append(" import ").append(
						"AssetReportStatistic")
				.append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.port.impl")
				.append(" import ").append(
						"EquityStatistic").append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.port.impl")
				.append(" import ").append(
						"IndexMarket").append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.statistic.inveFee")
				.append(" import ").append(
						"InveFeeApiService").append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.accrcashs.service")
				.append(" import ").append(
						"AccrCashsApiService").append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.statistic.asset")
				.append(" import ").append(
						"TradeDataApiService").append(_ENTRY);
		sb.append("from ").append("com.brabelor.dayf.actProvider.port.impl")
				.append(" import ").append(
						"ValueErAPIService").append(_ENTRY);
	}

	private void initDefineClass(StringBuffer sb, String clazz) {
		sb.append("class _").append(clazz).append("(").append(
				IAlgo.class.getSimpleName()).append("):").append(_ENTRY);
		sb.append("  def __init__(self):").append(_ENTRY);
		sb.append("    pass").append(_ENTRY);
		sb.append("  def algoRule(self, algoPara,conn,portCode,actDate):").append(_ENTRY);
		sb.append("    self.portCode=portCode;").append(_ENTRY);
		sb.append("    self.actDate=actDate;").append(_ENTRY);
		sb.append("    self.conn=conn;").append(_ENTRY);
	}

	private void completeMethodBody(StringBuffer sb, String algoContent) {
		if (algoContent == null)
			return;
		// Lines are separated only by CRLF. Blank lines are dropped, and each remaining line gets
		// four leading spaces, so the formula's own indentation is kept relative to the algoRule
		// body.
		String[] sentences = algoContent.split(_ENTRY);
		for (String eachSentence : sentences) {
			if (eachSentence.trim().length() == 0)
				continue;
			sb.append("    ").append(eachSentence).append(_ENTRY);
		}
	}

	private String definePythonFunction() {
		StringBuffer defaultBuf = new StringBuffer();
		defaultBuf.append("def mapMapFromJava(map):").append(_ENTRY);
		defaultBuf.append("    result = {}").append(_ENTRY);
		// A None map returns None rather than an empty dictionary.
		defaultBuf.append("    if map == None :").append(_ENTRY); /* 为了处理参数值为空的问题*/
		defaultBuf.append("      return     ").append(_ENTRY); /*为了处理参数值为空的问题 */
		defaultBuf.append("    keys = map.keySet()").append(_ENTRY);
		defaultBuf.append("    for key in keys:").append(_ENTRY);
		defaultBuf.append("      result[key] = map.get(key)").append(_ENTRY);
		defaultBuf.append("    return result").append(_ENTRY);
		
		return defaultBuf.toString();
	}
	
	private AdvAlgo queryAlgo(String algoCode) throws SQLException{
		if(algoCode==null){
			return null;
		}
		IAdvAlgoService advalgoService = (IAdvAlgoService) YssServiceFactory
				.getInstance().createService(IAdvAlgoService.class);
		AdvAlgo algo = advalgoService.getAdvAlgo(algoCode);
		return algo;
	}
	
	/**
	 * 返回算法运行结果，只返回double类型参数类型，其他情况均为0.0
	 * @param algoCode 算法编码
	 * @param algoPara 算法参数
	 * @param conn  数据库连接
	 * @return  返回算法运行结果，只返回double类型参数类型，其他情况均为0.0
	 * @throws Exception 
	 */
	public double executeAlgo(String algoCode ,HashMap<String ,Object> algoPara,Connection conn) throws Exception{
		// Worked cases: an Integer 3 gives 3.0, and a Double 2.5 is parsed back from its text as
		// 2.5. Null and non-numeric results such as a string give 0.0. Because enhancedPerform
		// returns Integer 0 on failure, a failed run also yields 0.0.
		Object obj=enhancedPerform(algoCode,algoPara,conn);
		if (obj == null) {
			return 0.0;
		} else if (JythonTypeProcess.isInteger(obj)) {
			return Integer.class.cast(obj) + 0.0;
		} else if(JythonTypeProcess.isNumber(obj)){
			return YssFun.toDouble(obj.toString());
		}else{
			return 0.0;
		}
	}
	
	/**
	 * 执行算法（）内部使用
	 * @param algoCode 算法代码
	 * @param algoPara  算法参数
	 * @return 算法返回结果，没有返回null或则报错，返回0,
	 * @throws Exception
	 */
	public Object enhancedPerform(String algoCode, HashMap<String, Object> algoPara,Connection conn)
		throws Exception {
		Object obj=null;
		try {
			// Null code or parameters, and a missing or blank formula, all return null, which
			// executeAlgo maps to 0.0.
			if (algoCode == null || algoPara == null) {
				return null;
			}
			// 查询算法
			AdvAlgo algo=queryAlgo(algoCode);
			if (algo == null||algo.getC_ALGO_FORMULA()==null||algo.getC_ALGO_FORMULA().trim().length()==0) {
				return null;
			}
			// 动态编译类
			factory.registClass(algoCode,algo.getC_ALGO_FORMULA());
			// 创建算法类
			IAlgo algoInstance = factory.createAlgoRule(algoCode);
			// portCode and actDate come from the parameter map and must be a String and a Date; a
			// value of another type throws ClassCastException, which the catch below handles.
			obj=algoInstance.algoRule(algoPara,conn,(String)algoPara.get("portCode"),(Date)algoPara.get("actDate"));
			return obj;
		} catch (Exception ex) {
			logger.log("计算高级算法值失败",ex);
			// Any failure in lookup, compilation or the script itself is logged and turned into
			// Integer 0 instead of propagating.
			return 0;
		}

	}	
	/**
	 *内部使用
	 *在修改完算法后，会触发并重新编译算法
	 * @param code  算法代码
	 * @param algoContent  算法内容
	 */
	protected void updateAlgo(String code,String algoContent){
		// Only codes already compiled are rebuilt; an unknown code is compiled from its stored
		// formula on first execution instead.
		if(clazzes.containsKey(code)){
			definePythonClass(code,algoContent);
			PyObject clazzObject = interpreter.get("_"+code);
			// Unlike registClass's putIfAbsent, put overwrites the cached class, so the next
			// createAlgoRule uses the new formula.
			clazzes.put(code, clazzObject);
		}
	}	
	
	/**
	 * 内部使用
	 * 测试公式是否正确
	 * @param algoContent 算法内容
	 * @return  返回 相关信息，true标识公式正确
	 * @throws Exception
	 */	
    protected Map<String,String> checkFormula(String algoContent) throws Exception{
		   try {
			   // Compiles under a fixed test name, so the class becomes __TEST_ALGO__ in the
			   // interpreter but never enters clazzes.
			   definePythonClass("_TEST_ALGO__", algoContent);
		   } catch (Exception e) {
			   logger.debug(e.toString());
			   String err_msg = e.toString();
			   getMsg(err_msg);
			   // The result map holds one key: "false" with the located error text, or "true" with
			   // a success message.
			   return getMsg(err_msg, algoContent);
		   }
		    Map<String,String> map = new HashMap<String,String>();
			map.put("true","算法配置成功！");
			return map ;
		  }
     
	private Map<String,String> getMsg(String err_msg){
		return getMsg(err_msg, null);
	}

	// Maps a position counted among the non-blank formula lines that completeMethodBody keeps back
	// to its 1-based line in the original text. Example: for "a\r\n\r\nb" and scriptLine 2, a
	// counts as 1, the blank line is skipped and b counts as 2 at index 2, giving 3. A position
	// matching no kept line is returned unchanged.
	private int toSourceLine(String algoContent, int scriptLine) {
		if (algoContent == null)
			return scriptLine;
		String[] sentences = algoContent.split(_ENTRY);
		int kept = 0;
		for (int i = 0; i < sentences.length; i++) {
			if (sentences[i].trim().length() == 0)
				continue;
			if (++kept == scriptLine)
				return i + 1;
		}
		return scriptLine;
	}

	private Map<String,String> getMsg(String err_msg, String algoContent){
		// Splits the exception text on commas and takes the third field, less a fixed 53, as the
		// script line and the fifth field as the message. Single quotes are stripped from the
		// message, which is then cut at its first backslash.
		String[] s = err_msg.split(",");
		String line = String.valueOf(toSourceLine(algoContent, Integer.parseInt(s[2].trim()) - 53));
		String msgs = s[4].replaceAll("'", "");
		msgs = msgs.substring(0, msgs.indexOf("\\"));
		Map<String,String> map = new HashMap<String,String>();
		map.put("false","算法检测异常：第 '"+line+"' 行配置有误！$错误信息：\r\n" + msgs.trim());
		return map;
	}
}
