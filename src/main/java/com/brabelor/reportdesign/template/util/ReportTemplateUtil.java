/*
 * Computes the cell values of report templates laid out as a grid, much like a spreadsheet. Cell
 * contents go into a string array indexed by row and column. A content starting with "=" is a
 * formula. Its cell references, such as B3, are replaced by the referenced cell's value, resolving
 * referenced formulas recursively and writing each result back into the array. Several rewriting
 * passes then expand SUM ranges, add the arguments that legacy calls leave out, fill in balance
 * and FSE/NLJ calls, and reshape special functions before the text goes to ExpressionEvaluator.
 * check evaluates a template to collect per-cell error messages. analyse produces ReportTbData
 * rows per template, port and report time, and logs progress through BEN_RECORD and ILogger.
 */
package com.brabelor.reportdesign.template.util;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.fina.vat.deduction.pojo.Deduction;
import com.brabelor.fina.vat.deduction.service.IDeductionService;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JAXBProcessor;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.reportdesign.template.dao.ReportTemplateDao;
import com.brabelor.reportdesign.template.dao.ReportTemplateSqlBuilder;
import com.brabelor.reportdesign.template.exception.YssReportTemplateException;
import com.brabelor.reportdesign.template.function.ListFunction;
import com.brabelor.reportdesign.template.function.functions.FinaFunction;
import com.brabelor.reportdesign.template.pojo.ReportTemplate;
import com.brabelor.reportdesign.template.service.impl.ReportDataService;
import com.brabelor.reportdesign.templatesetup.service.impl.ReportTemplateSetupService;
import com.brabelor.reportdesign.tpltbcell.pojo.ReportTbCell;
import com.brabelor.reportdesign.tpltbdata.pojo.ReportTbData;
import com.brabelor.reportdesign.tpltblist.pojo.ReportTbList;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.wltea.expression.ExpressionEvaluator;

/**
 * Stateless helper: every member is static, and the grid, path buffer and caches are passed
 * between methods as arguments rather than kept in fields.
 */
public class ReportTemplateUtil {

    /**
     * Used for the cell resolution paths and for the failures caught in analyse and
     * getFunctionList.
     */
    private static Logger logger = LogManager.getLogger(ReportTemplateUtil.class);

    /**
     * Matches one cell reference, such as B12, that has one of + - * / ( : , > < = before it and
     * one of + - * / ) : , > < = after it. Group 1 holds the letters and group 2 the row number,
     * which cannot start with 0. Because a delimiter is required on both sides, callers wrap the
     * expression in parentheses so that a leading or trailing reference also matches. A quoted
     * reference such as "A1" is never matched, since a quote is not a delimiter.
     */
    private static final Pattern tbVarPattern = Pattern.compile("[\\+\\-\\*\\/\\(:,><=]([A-Z][A-Z]*)([1-9][0-9]*)[\\+\\-\\*\\/\\):,><=]");

    /**
     * Matches a range call such as $SUM(A1,C5) with single-letter columns. Groups 1 to 4 are the
     * from column, from row, to column and to row.
     */
    private static final Pattern sumParaPattern1 = Pattern.compile("\\$SUM\\(([A-Z])([1-9][0-9]*),([A-Z])([1-9][0-9]*)\\)");

    /**
     * Matches a $SUM call whose argument is made of numeric characters and commas, such as
     * $SUM(1.5,-2,3), which is the form left once references have been replaced by values. Group 1
     * is the argument list.
     */
    private static final Pattern sumParaPattern2 = Pattern.compile("\\$SUM\\(([[\\-]?[0-9]+[\\.[0-9]+]?,]*[[\\-]?[0-9]+[\\.[0-9]+]?]+)\\)");

    /**
     * One or more commas directly before a closing parenthesis, as in $SUM(A1,). check rejects
     * such formulas outright.
     */
    private static final Pattern expressionBugPattern = Pattern.compile("[,]+\\)");

    /**
     * A $QM, $QC or $NC call with a quoted name, a single-digit second argument that may be
     * negative, and a third argument of exactly 0. These are the calls that matchYeFun looks up in
     * the preloaded balance map.
     */
    private static final Pattern yeFunPattern = Pattern.compile("\\$(QM|QC|NC)\\(\"[\\w\\s\\.]+\"\\,[\\-]?[0-9]\\,0\\)");

    /**
     * Same as yeFunPattern, except that the third argument may be 0 or 1. calcYeFun uses it to
     * compute any call still left after matchYeFun.
     */
    private static final Pattern yeFunPatternEx = Pattern.compile("\\$(QM|QC|NC)\\(\"[\\w\\s\\.]+\"\\,[\\-]?[0-9]\\,(0|1)\\)");

    /**
     * Four alternatives: $FSE(name,"J"|"D",digit,0|1), $FSEX(name,"J"|"D",number,"list"),
     * $NLJ(name,"J"|"D",0|1) and $NLJX(name,"J"|"D","list"). calcFseFun tells them apart by how
     * many pieces the call splits into around double quotes.
     */
    private static final Pattern fseFunPattern = Pattern.compile("(\\$FSE\\(\"[\\w\\s\\.]+\"\\,\"(J|D)\"\\,[\\-]?[0-9],(0|1)\\))|" +
            "(\\$FSEX\\(\"[\\w\\s\\.]+\"\\,\"(J|D)\"\\,[\\-]?[0-9]+\\,\"[\\w\\s\\.\\,]+\"\\))|" +
            "(\\$NLJ\\(\"[\\w\\s\\.]+\"\\,\"(J|D)\",(0|1)\\))|" +
            "(\\$NLJX\\(\"[\\w\\s\\.]+\"\\,\"(J|D)\"\\,\"[\\w\\s\\.\\,]+\"\\))");

    /**
     * A $BBQZ call whose first argument is blank, whose second is a row number, whose third is a
     * column letter or number, and whose fourth is "0". Group 1 is the row and group 2 the column
     * text.
     */
    private static final Pattern bbqzFunPattern = Pattern.compile("\\$BBQZ\\(\"[\\s]*\"\\,\"([1-9][0-9]*)\"\\,\"(([A-Z])|([1-9][0-9]*))\"\\,\"0\"\\)");

    /**
     * A $LJBBQZ("row","column") call. Group 1 is the row and group 2 the column text.
     */
    private static final Pattern ljbbqzFunPattern = Pattern.compile("\\$LJBBQZ\\(\"([1-9][0-9]*)\"\\,\"(([A-Z])|([1-9][0-9]*))\"\\)");

    /**
     * $MIN("a","b"), where each inner formula uses letters, digits, parentheses, $, whitespace,
     * single quotes, underscore, comparison signs, ? and :, CJK ideographs and arithmetic signs.
     * Double quotes cannot appear inside, so single quotes stand in for them; calcZzsFun turns
     * them back into double quotes.
     */
    private static final Pattern minFunPattern = Pattern.compile("(\\$MIN\\(\")[\\(\\)\\$A-Za-z0-9\\s',_<<=>>=<>\\?:\\u4e00-\\u9fa5\\+\\-\\*/]*(\",\")[\\(\\)\\$A-Za-z0-9\\s',_<<=>>=<>\\?:\\u4e00-\\u9fa5\\+\\-\\*/]*(\"\\))");

    /**
     * $ROUNDBZ("formula","d"), where d is one digit from 1 to 9. The inner formula may also
     * contain dots.
     */
    private static final Pattern roundFunPattern = Pattern.compile("(\\$ROUNDBZ\\(\")[\\(\\)\\$A-Za-z0-9\\s',_<<=>>=<>\\?:\\u4e00-\\u9fa5\\+\\-\\*/.]*(\",\")[1-9](\"\\))");

    /**
     * Two-decimal output for the converted results of analyseExpression; for example, 65 becomes
     * "65.00".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * 验证
     * @param tbCells
     * @param tbList
     * @param paraMap
     */
    public static HashMap<String, String> check(List<ReportTbCell> tbCells, ReportTbList tbList, HashMap<String, Object> paraMap) {
        // Maps a cell name such as "C4" to the error found for it. Because checking stops at the
        // first failing cell, the map holds at most the entries written during that failing
        // resolution.
        HashMap<String, String> result = new HashMap<String, String>();
        // Without a grid there is nothing to check, so an empty map, meaning no error, is
        // returned.
        if (tbCells == null || tbList == null) {
            return result;
        }

        Object reportType = paraMap.get("C_REPORT_TYPE");
        Object reportTime = paraMap.get("C_REPORT_TIME");
        Object portCode = paraMap.get("C_PORT_CODE");
        Object reportCode = paraMap.get("C_REPORT_CODE");

        // paraMap itself must not be null. If any of the four parameters is missing, the check is
        // skipped and reported as error-free.
        if (reportType == null || reportTime == null || portCode == null || reportCode == null) {
            return result;
        }

        // Records the resolution path as "[A1]->[B3]->..." across all ports and cells.
        // checkExpression searches it to detect cycles, and it is logged with its trailing "->"
        // removed.
        StringBuffer line = new StringBuffer("");
        int rows = tbList.getN_ROWS_NUM();
        int cols = tbList.getN_COLS_NUM();
        // Each cell's row and column must lie within N_ROWS_NUM and N_COLS_NUM, because the array
        // has exactly that size.
        String[][] tbCellArray = new String[rows][cols];
        for (ReportTbCell tbCell : tbCells) {
            int row = tbCell.getN_ROW_NUM();
            int column = tbCell.getN_COL_NUM();
            tbCellArray[row][column] = tbCell.getC_CELL_CONTENT();
        }

        // The grid is filled once, before this loop, so values written back during one port's pass
        // are what the later ports see.
        String[] ports = ((String)portCode).split("\\|");
        for (String port : ports) {
            StringBuffer expBuffer = new StringBuffer();
            // Builds, for example, $setParam("P1","t","type","code","SINGLE_PORT") and evaluates
            // it for its effect before this port's cells are checked. The returned value is
            // ignored.
            expBuffer.append("$setParam(\"").append(port).append("\",")
                     .append("\"").append((String)reportTime).append("\",")
                     .append("\"").append((String)reportType).append("\",")
                     .append("\"").append((String)reportCode).append("\",")
                     .append("\"").append("SINGLE_PORT").append("\")");
            ExpressionEvaluator.evaluate(expBuffer.toString());
            for (int rowIdx = 0; rowIdx < rows; rowIdx ++) {
                for (int colIdx = 0; colIdx < cols; colIdx ++) {
                    String content = tbCellArray[rowIdx][colIdx];
                    if (content != null) {
                        // Column index 2 and row index 3 give "[C4]->", since 65 is 'A'. Only
                        // column indexes below 26 give a letter.
                        line.append("[").append((char) (colIdx + 65)).append(rowIdx + 1).append("]->");
                        String varName = String.valueOf((char) (colIdx + 65)) + String.valueOf(rowIdx + 1);
                        // Formulas that contain "/" anywhere are not evaluated. Their slot gets
                        // "0.00" so that formulas referencing them still see a number. Non-formula
                        // contents stay as they are.
                        if (content.startsWith("=") && !content.contains("/")) {
                            content = content.substring(1, content.length());
                            String res = null;
                            try
                            {
                            	// Any YssReportTemplateException from the recursion, such as a
                            	// trailing comma, a cell outside the grid or a cycle, is stored
                            	// under this cell, and checking ends after the path is logged.
                            	res = checkExpression(content, tbCellArray, line, varName, result);
                            }catch(YssReportTemplateException e){
                            	result.put(varName, e.getMessage());
                            	if (line != null && line.length() > 2) {
                                    String l = line.toString();
                                    logger.log("报表模板【" + reportCode + "】单元格解析路径：" + l.substring(0, l.length() - 2));
                                }
                            	return result;
                            }
                            
                            // A null result means a referenced cell was empty or the evaluator
                            // threw. checkExpression has already stored the message, so checking
                            // stops here.
                            if (res == null) {
                                if (line != null && line.length() > 2) {
                                    String l = line.toString();
                                    logger.log("报表模板【" + reportCode + "】单元格解析路径：" + l.substring(0, l.length() - 2));
                                }
                                return result;
                            }
                            // Writing the value back lets later references reuse it instead of
                            // re-evaluating the formula.
                            tbCellArray[rowIdx][colIdx] = res;
                        } else if (content.startsWith("=") && content.contains("/")) { //(含有划横线的都后台不进行校验了,直接用个0.00顶替一下)
                        	tbCellArray[rowIdx][colIdx] = "0.00";
                        } 
                    }
                }
            }            
        }

        // More than two characters means at least one cell was visited, so trimming the trailing
        // "->" leaves a path to log.
        if (line != null && line.length() > 2) {
            String l = line.toString();
            logger.log("报表模板【" + reportCode + "】单元格解析路径：" + l.substring(0, l.length() - 2));
        }
        return result;
    }

    /**
     * Validates and evaluates one formula, without its "=", against the grid. It expands SUM
     * ranges and then repeatedly substitutes the first remaining reference: a formula cell is
     * resolved recursively first, a plain value is used as it is. It then quotes SUM arguments,
     * adds legacy arguments, rewrites special functions and evaluates the text. It returns null
     * after storing a message when a referenced cell is empty or the evaluator throws. It throws
     * YssReportTemplateException for a trailing comma, a reference outside the grid or a reference
     * already on the path.
     */
    private static String checkExpression(String expression, String[][] tbCellArray, StringBuffer line, String varName, HashMap<String, String> result) {
        Matcher expressionBugMatcher = expressionBugPattern.matcher(expression);
        if (expressionBugMatcher.find()) {
            throw new YssReportTemplateException("表达式格式异常【多余的,】");
        }
        expression = preResolve(expression, tbCellArray);
        // Gives references at the very start or end a delimiter on each side; the parentheses are
        // removed again after afterResolve.
        expression = "(" + expression + ")";
        Matcher tbVarMatcher = tbVarPattern.matcher(expression);
        while (tbVarMatcher.find()) {
            String tbVarRow = tbVarMatcher.group(1);
            String tbVarCol = tbVarMatcher.group(2);
            int col = 0;
            // Each letter adds its offset from 'A', and every letter after the first adds another
            // 26. "C" gives 2, "AA" gives 26 and "AB" gives 0 + 1 + 26 = 27.
            for (int i = 0; i < tbVarRow.length(); i ++) {
                col += tbVarRow.charAt(i) - 65;
                if (i > 0) {
                    col += 26;
                }
            }            
            // Row "12" becomes index 11. Only upper bounds are checked next: the pattern admits
            // just uppercase letters and a row number starting with 1 to 9, so neither index can
            // be negative.
            int row = Integer.valueOf(tbVarCol) - 1;
            String v = tbVarRow + tbVarCol;
            if (row >= tbCellArray.length || col >= tbCellArray[0].length) {
                throw new YssReportTemplateException("单元格[" + v + "]不存在" );
            }
            String content = tbCellArray[row][col];
            // The message is stored under the referenced cell rather than under the formula cell,
            // and the null return unwinds every level of the recursion.
            if (content == null) {
                result.put(v, "单元格内容不能为空！");
                return null;
            } else if (content.startsWith("=")){
                content = content.substring(1, content.length());
                // If the referenced name is already on the path, following it would lead back into
                // a formula that is still being resolved.
                if (line.indexOf(v) >= 0) {
                    throw new YssReportTemplateException("循环调用[" + v + "]");
                }
                line.append("[").append((char)(col + 65)).append(row + 1).append("]->"); //A1
                String res = checkExpression(content, tbCellArray, line, v, result);
                if (res == null) {
                    return null;
                }
                // Caching the result in the grid means later occurrences of this reference become
                // plain values.
                tbCellArray[row][col] = res;
                // The reference is made only of letters and digits, so replaceFirst treats it
                // literally and replaces its first occurrence in the text.
                expression = expression.replaceFirst(tbVarRow + tbVarCol, res);
            } else {
                // "15%" becomes 15 / 100 = 0.15, so percentages take part in arithmetic as plain
                // numbers.
                if (content.endsWith("%")) { //百分比的形式作为数字来进行计算
                    content = String.valueOf(YssD.div(Double.valueOf(content.substring(0, content.length() - 1)), 100));
                }
                expression = expression.replaceFirst(tbVarRow + tbVarCol, content);
            }
            //表达式已替换，重新匹配
            tbVarMatcher = tbVarPattern.matcher(expression);
        }
        // Quotes the numeric SUM arguments and then removes the parentheses added at the start of
        // this method.
        expression = afterResolve(expression);
        expression = expression.substring(1, expression.length() - 1);
        //expressionEvaluator支持#后的参数或者函数,而NC()们函数，描述都没有#参数，但函数须默认第二个参数为#0
        expression = replaceOldPara(expression);
        expression = replaceOldParas(expression);
        //特殊函数处理
        expression = calcZzsFun(expression.trim(), tbCellArray);
        Object res = null;
        try
        {
            // An evaluator failure is stored under the formula cell; res stays null, so null is
            // returned.
            res = ExpressionEvaluator.evaluate(expression);
        }
        catch (Exception e)
        {
            result.put(varName, e.getMessage());
        }        
        // Double results are rounded half-up to two decimals, so 3.14159 gives "3.14" and 10.0
        // gives "10.00". Other result types are returned through String.valueOf.
        if (res instanceof Double) {
            double d = Double.valueOf(String.valueOf(res));
            BigDecimal bd = new BigDecimal(d);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        }
        return res == null ? null : String.valueOf(res);
    }

    /**
     * Splits on "$", so each segment after the first starts with a function name, and rebuilds the
     * text. A segment that names none of the listed functions is appended without a "$"; that is
     * how the text before the first "$" is kept unchanged. The legacy calls handled get a missing
     * last argument of 0, but only when their second numeric argument is 0, -1 or -2.
     */
    private static String replaceOldPara(String expression) {
        String result = "";
        String[] splitStr = expression.split("\\$");
        for(String segment : splitStr){
            String[] segmentParts = segment.split(",");
            if (!(segment.contains("QC") || segment.contains("QM") || segment.contains("NC") || segment.contains("FSE") || segment.contains("NLJ") || segment.contains("SUM") || segment.contains("ZZSTZQZ")
                    || segment.contains("FREETAX") || segment.contains("BBQZ") || segment.contains("TAX") || segment.contains("KPQZ") || segment.contains("ZZSNSSBB")
                    || segment.contains("NSRSBH") || segment.contains("FREETAXSUM") || segment.contains("SLQZ") || segment.contains("MIN") || segment.contains("ROUNDBZ")
                    || segment.contains("PORT") || segment.contains("TZQZYH") || segment.contains("FREETAXYH")))
            {
                result += segment;
            }else{
                //旧模板的QC/QM/NC函数只有两个参数时，补上第三个参数0
                if ((segment.contains("QC") || segment.contains("QM") || segment.contains("NC")) && segmentParts.length == 2){
                    segment = segment.replace(",0)", ",0,0)");
                    segment = segment.replace(",-1)", ",-1,0)");
                    segment = segment.replace(",-2)", ",-2,0)");//保持原先老的模板逻辑不变
                }else{
                    // For example, FSE("1001","J",0) has three comma parts and becomes
                    // FSE("1001","J",0,0).
                    if (segment.contains("FSE") && segmentParts.length == 3){
                        segment = segment.replace(",0)", ",0,0)");
                        segment = segment.replace(",-1)", ",-1,0)");
                        segment = segment.replace(",-2)", ",-2,0)");
                    }else if ((expression.contains("NLJ") && segmentParts.length == 2)){
                        segment = segment.replace("\"J\")", "\"J\",0)");
                        segment = segment.replace("\"D\")", "\"D\",0)");
                    }
                }
                result = result + "$" + segment;
            }
        }
        return result;
    }

    /**
     * Works like replaceOldPara, but appends an empty string argument to the HSX calls. It acts
     * only when a call has the comma count of the shorter form, so a call that already has the
     * extra argument is left unchanged.
     */
    private static String replaceOldParas(String expression) {
        String result = "";
        String[] splitStr = expression.split("\\$");
        for(String segment : splitStr){
            String[] segmentParts = segment.split(",");
            if (!(segment.contains("HSXNLJ") || segment.contains("HSXYE") || segment.contains("HSXFSE") ||segment.contains("QC") || segment.contains("NC") || segment.contains("FSE") || segment.contains("FSEX") ||
                    segment.contains("NLJ") || segment.contains("NLJX") || segment.contains("SUM") || segment.contains("QM") || segment.contains("ZZSTZQZ")
                    || segment.contains("FREETAX") || segment.contains("BBQZ") || segment.contains("TAX") || segment.contains("KPQZ") || segment.contains("ZZSNSSBB")
                    || segment.contains("NSRSBH") || segment.contains("FREETAXSUM") || segment.contains("SLQZ") || segment.contains("MIN") || segment.contains("ROUNDBZ")
                    || segment.contains("TZQZYH") || segment.contains("FREETAXYH")))
            {
                result += segment;
            }else{
                // For example, HSXNLJ("a","b","J") has three comma parts and becomes
                // HSXNLJ("a","b","J","").
                if (segment.contains("HSXNLJ") && segmentParts.length == 3){
                    segment = segment.replace("\"J\")", "\"J\",\"\")");
                    segment = segment.replace("\"D\")", "\"D\",\"\")");//保持原先老的模板逻辑不变
                }else if (segment.contains("HSXYE") && segmentParts.length == 3){
                    segment = segment.replace(",0)", ",0,\"\")");
                    segment = segment.replace(",-1)", ",-1,\"\")");
                    segment = segment.replace(",-2)", ",-2,\"\")");
                }else if (segment.contains("HSXFSE") && segmentParts.length == 4){
                    segment = segment.replace(",0)", ",0,\"\")");
                    segment = segment.replace(",-1)", ",-1,\"\")");
                    segment = segment.replace(",-2)", ",-2,\"\")");
                }
                result = result + "$" + segment;
            }
        }
        return result;
    }

    /**
     * 分析
     *
     * @param tempList         所有的报表模版
     * @param paraMap          search界面的参数
     * @param loadYeBookMap    自定义余额表
     * @param execProcCode
     * @return List<ReportTbData>
     * @throws Exception
     */
    public static List<ReportTbData> analyse(List<BasePojo> tempList, HashMap<String, Object> paraMap, HashMap<String, List<Integer>> loadYeBookMap, String execProcCode) throws Exception {

        // Its port list tells which ports have a locked report for an end date; those ports are
        // reported as locked instead of being generated.
        ReportDataService reportService = new ReportDataService();

        List<ReportTbData> tbData = new LinkedList<ReportTbData>();

        // Used for the template's group type, the filtered financial ports and the manager code of
        // each port.
        ReportTemplateDao reportTemplateDao = new ReportTemplateDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new ReportTemplateSqlBuilder());

        String portCode = (String) paraMap.get("C_PORT_CODE");

        //记录生成过程当中的日志信息注册服务
        ILogger sender = (ILogger) (DataProcServiceFactroy.getInstance()).createService(ILogger.class);

        // The catch block below writes whichever record was assigned last, so a failure is
        // reported against the port being processed when it happened.
        BEN_RECORD ben_Record = new BEN_RECORD();

        Port portPojo = null;

        for (BasePojo basePojo : tempList) {
            ReportTemplate reportTemplate = (ReportTemplate) basePojo;

            String diplayMode = (String) paraMap.get("C_DV_DISPLAY_MODE");

            // For the FINANCIAL group, generateReport narrows the requested ports for this
            // template, and an empty result skips the template. Other groups use the requested
            // ports as they are.
            String reportGroupType = reportTemplateDao.isVATReport(reportTemplate.getC_REPORT_CODE());

            String portCodes = null;
            if (reportGroupType.equals(VocabularyConsts.FINANCIAL)) {
                portCodes = reportTemplateDao.generateReport(reportTemplate.getC_REPORT_CODE(), portCode);
                if (portCodes == null || portCodes.length() <= 0) {
                    continue;
                }
            } else {
                portCodes = portCode;
            }

            // A template without cells or grid size makes the whole call return null rather than
            // the rows built so far.
            if (reportTemplate.getTbCells() != null && reportTemplate.getTbList() != null) {

                Object reportType = paraMap.get("C_REPORT_TYPE");
                Object reportTimes = paraMap.get("C_REPORT_TIME");

                if (reportType == null || reportTimes == null || portCode == null || reportTemplate.getC_REPORT_CODE() == null) {
                    return null;
                }

                // Unlike in check, this path is used only for the log line at the end of the
                // template.
                StringBuffer line = new StringBuffer("");
                int rows = reportTemplate.getTbList().getN_ROWS_NUM();
                int cols = reportTemplate.getTbList().getN_COLS_NUM();

                // The port codes are comma-separated here. In ALL_PORT mode the whole string is
                // kept as a single entry and generated as one combined report.
                String[] ports = portCodes.split(",");
                HashMap<String, String> allPortManager = null;

                if ("ALL_PORT".equals(diplayMode)) {
                    ports = new String[]{portCodes};
                }

                //追加逻辑(批量生成且逐组合生成/全部生成的时候触发)
                IDeductionService deductionService = null;
                // In batch mode, both SUMMARY_DEDUCTION and ALL_PORT accept only VAT templates;
                // any other group type ends the whole call with null.
                if (paraMap.get("C_BATCH") != null && ((String) paraMap.get("C_BATCH")).equals("BATCH")) {
                    if ("SUMMARY_DEDUCTION".equals(diplayMode) || "ALL_PORT".equals(diplayMode)) { //执行逐组合生成
                        if (!reportGroupType.equals(VocabularyConsts.VAT)) {
                            return null;
                        }

                        if ("SUMMARY_DEDUCTION".equals(diplayMode)) {
                            if (deductionService == null) {
                                deductionService = (IDeductionService) YssServiceFactory.getInstance().createService(IDeductionService.class);
                            }
                            HashMap<String, String> portAndDeduction = deductionService.resetPlanAndPortListByPort(portCodes, (String) reportTimes);
                            // The ports to generate become the keys returned by
                            // resetPlanAndPortListByPort for these port codes and report times.
                            ports = portAndDeduction.keySet().toArray(new String[portAndDeduction.keySet().size()]);
                        } else if ("ALL_PORT".equals(diplayMode)) { //执行逐组合生成增加机构进行筛选逻辑
                            HashMap<String, String> managerHashMap = reportTemplateDao.getPortManager(portCodes);
                            // The values of the manager map become the ports. The inverted map is
                            // then used to set the manager code of each data row. If two keys
                            // share a value, only one of them survives the inversion, chosen by
                            // the HashMap iteration order.
                            ports = managerHashMap.values().toArray(new String[managerHashMap.values().size()]);
                            allPortManager = new HashMap<String, String>();
                            for (Map.Entry<String, String> entry : managerHashMap.entrySet()) { //key与value互换
                                allPortManager.put(entry.getValue(), entry.getKey());
                            }
                        }
                    }
                }

                // Each time is a start date and an end date, each yyyy-MM-dd, joined by "|". Index
                // 0 is the start and index 1 the end.
                String[] times = ((String) reportTimes).split(",");

                PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

                HashMap<String, String> portsManager = reportTemplateDao.getPortManager(ports, reportTemplate.getC_REPORT_CODE(), false);

                for (String reportTime : times) {
                    // Any exception ends the remaining ports for this time. It is logged, recorded
                    // as a failure, and processing moves on to the next time.
                    try {
                        List<String> portList = reportService.getPortListForReport(reportTemplate.getC_REPORT_CODE(), (String) reportType, reportTime.split("\\|")[1]);

                        //portList中的组合报表已被锁定，不再重新生成
                        for (String port : ports) {
                            if (!portList.contains(port)) {
                                ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
                                ben_Record.init(port, reportTemplate.getC_REPORT_CODE(),
                                        DateUtil.stringtoDate(reportTime.split("\\|")[1], "yyyy-MM-dd"));
                                ben_Record.BeginLog("[" + reportTemplate.getC_REPORT_NAME() + "]生成中");
                                sender.write(execProcCode, ben_Record);

                                // Null when the port is not in the cache; for non-ALL_PORT modes,
                                // such ports are checked against their deduction plan instead.
                                portPojo = portCache.getCacheByKey(port);

                                FinaFunction finaFunction = new FinaFunction();
                                // Besides giving this port's balance functions their parameters,
                                // setParam provides the sDate and eDate used by the date checks
                                // below.
                                finaFunction.setParam(port, reportTime, (String) reportType, reportTemplate.getC_REPORT_CODE(), (String) paraMap.get("C_DV_DISPLAY_MODE"));
                                if (portPojo != null) {
                                    // A cached port is skipped when the date difference between
                                    // its build date and the report end date is negative. A
                                    // skipped port gets no closing record.
                                    if (YssFun.dateDiff(YssFun.toDate(portPojo.getD_BUILD()),
                                            YssFun.toDate(finaFunction.geteDate())) < 0) continue;
                                } else if (!"ALL_PORT".equals(diplayMode)) { //对于抵扣组合取deduction表
                                    if (deductionService == null) {
                                        deductionService = (IDeductionService) YssServiceFactory.getInstance().createService(IDeductionService.class);
                                    }
                                    Deduction deduction = deductionService.getDDTPlan(port);
                                    //报表期间与抵扣方案期间无交集时跳过
                                    if (YssFun.dateDiff(deduction.getD_DDT_END(), YssFun.toDate(finaFunction.getsDate())) > 0
                                            || YssFun.dateDiff(deduction.getD_DDT_BEGIN(), YssFun.toDate(finaFunction.geteDate())) < 0) continue;
                                }

                                // Per port and time, caches each FSE/NLJ call text with its
                                // formatted result, so identical calls in different cells are
                                // computed once.
                                HashMap<String, String> fseMap = new HashMap<String, String>();
                                // A fresh grid for each port and time, so results written back for
                                // one port never reach another.
                                String[][] tbCellArray = new String[rows][cols];

                                ReportTemplateSetupService service = new ReportTemplateSetupService();
                                // A rate of 1 leaves values unconverted. A rate is looked up only
                                // outside the DEDUCTION_PORT, SUMMARY_DEDUCTION and ALL_PORT
                                // modes, and only when the template has a rate date setting;
                                // MONTH_BEGIN uses the start date and MONTH_END the end date.
                                double closeprice = 1;
                                if (!"DEDUCTION_PORT".equals(diplayMode) && !"SUMMARY_DEDUCTION".equals(diplayMode) && !"ALL_PORT".equals(diplayMode)) {
                                    String rateDate = service.whetherexist(port, reportTemplate.getC_REPORT_CODE(), true); //查询当前报表模板下,是否维护了汇率信息
                                    if (!StringUtil.IsNullOrEmptyT(rateDate)) {
                                        Date date = null;
                                        if (rateDate.equals(VocabularyConsts.MONTH_BEGIN)) { //期初汇率
                                            date = DateUtil.stringtoDate(reportTime.split("\\|")[0], "yyyy-MM-dd");
                                        } else if (rateDate.equals(VocabularyConsts.MONTH_END)) { //期末汇率
                                            date = DateUtil.stringtoDate(reportTime.split("\\|")[1], "yyyy-MM-dd");
                                        }
                                        closeprice = service.closeprice(port, reportTemplate.getC_REPORT_CODE(), date);
                                    }
                                }

                                for (ReportTbCell tbCell : reportTemplate.getTbCells()) {
                                    int row = tbCell.getN_ROW_NUM();
                                    int column = tbCell.getN_COL_NUM();
                                    tbCellArray[row][column] = tbCell.getC_CELL_CONTENT();
                                }

                                //set各参数值
                                StringBuffer expBuffer = new StringBuffer();
                                // Same call as in check, except that the real display mode is
                                // passed in place of SINGLE_PORT.
                                expBuffer.append("$setParam(\"").append(port).append("\",")
                                        .append("\"").append(reportTime).append("\",")
                                        .append("\"").append((String) reportType).append("\",")
                                        .append("\"").append(reportTemplate.getC_REPORT_CODE()).append("\",")
                                        .append("\"").append((String) paraMap.get("C_DV_DISPLAY_MODE")).append("\")");
                                ExpressionEvaluator.evaluate(expBuffer.toString());

                                //取余额函数专用
                                HashMap<String, String> yeMap = new HashMap<String, String>();
                                // Only templates listed in loadYeBookMap get a preloaded balance
                                // map. Its keys must be full call texts such as $QM("1001",0,0),
                                // because matchYeFun and calcYeFun look calls up by their exact
                                // text.
                                if (loadYeBookMap.containsKey(reportTemplate.getC_REPORT_CODE())) {
                                    yeMap = finaFunction.getBalanceBook(port, reportTime.split("\\|")[0], reportTime.split("\\|")[1],
                                            (String) reportType, loadYeBookMap.get(reportTemplate.getC_REPORT_CODE()));
                                }

                                for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
                                    for (int colIdx = 0; colIdx < cols; colIdx++) {
                                        String content = tbCellArray[rowIdx][colIdx];
                                        if (content != null) {
                                            ReportTbData tbData1 = new ReportTbData();
                                            tbData1.setN_ROW_NUM(rowIdx);
                                            tbData1.setN_COL_NUM(colIdx);
                                            // In ALL_PORT mode, rows carry the literal "ALL_PORT"
                                            // as their port code instead of a real port.
                                            if (!"ALL_PORT".equals(diplayMode)) {
                                                tbData1.setC_PORT_CODE(port);
                                            } else {
                                                tbData1.setC_PORT_CODE(diplayMode);
                                            }
                                            tbData1.setC_REPORT_CODE(reportTemplate.getC_REPORT_CODE());
                                            tbData1.setC_REPORT_TIME(reportTime);
                                            tbData1.setC_REPORT_TYPE((String) reportType);
                                            if (!"ALL_PORT".equals(diplayMode)) {
                                                // A port without a manager gets a single space as
                                                // its manager code.
                                                tbData1.setC_MANAGER_CODE(portsManager.get(port) == null ? " " : portsManager.get(port));
                                            } else {
                                                // In batch ALL_PORT mode the manager comes from the
                                                // inverted map built earlier. Otherwise it comes
                                                // from the search parameters.
                                                if (paraMap.get("C_BATCH") != null && ((String) paraMap.get("C_BATCH")).equals("BATCH"))
                                                    tbData1.setC_MANAGER_CODE(allPortManager.get(port));
                                                else
                                                    tbData1.setC_MANAGER_CODE((String) paraMap.get("C_MANAGER_CODE"));
                                            }
                                            // Every non-empty cell is added to the logged path,
                                            // including constants that produce no row.
                                            line.append("[").append((char) (colIdx + 65)).append(rowIdx + 1).append("]->");
                                            // Only formula cells produce rows. A formula already
                                            // resolved as another cell's reference has been
                                            // replaced by its value in the grid, so it is not
                                            // emitted a second time here.
                                            if (content.startsWith("=")) {
                                                content = content.substring(1, content.length());
                                                String res = analyseExpression(content, tbCellArray, line, tbData, tbData1, yeMap,
                                                        closeprice, finaFunction, fseMap);

                                                // The grid keeps the unconverted value while the row
                                                // keeps the converted one. For example, with a rate
                                                // of 7, "70.00" is stored in the grid as about 10.
                                                tbCellArray[rowIdx][colIdx] = unrate(res, closeprice);
                                                tbData1.setC_DATA(res);
                                                tbData.add(tbData1);
                                            }
                                        }
                                    }
                                }
                                // Success is recorded only after every cell of this port and time
                                // has been evaluated.
                                String msg = "已生成[" + reportTemplate.getC_REPORT_NAME() + "]";
                                ben_Record.appendDetailMes(msg);
                                ben_Record.EndLog_Success(msg);
                                ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Success);
                                sender.write(execProcCode, ben_Record);
                            } else {
                                // The port's report is locked for this end date, so a failure
                                // record is written instead of data.
                                writeRecordForNavLock(port, reportTemplate, DateUtil.stringtoDate(reportTime.split("\\|")[1], "yyyy-MM-dd"), ben_Record, sender, execProcCode);
                            }
                        }
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        ben_Record.appendDetailMes(e.getMessage());
                        ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
                        sender.write(execProcCode, ben_Record);
                    }
                }
                if (line != null && line.length() > 2) {
                    String l = line.toString();
                    logger.log("报表模板【" + reportTemplate.getC_REPORT_CODE() + "】单元格解析路径：" + l.substring(0, l.length() - 2));
                }
            } else {
                return null;
            }
        }
        return tbData;
    }

    /**
     * Evaluates one formula the way checkExpression does, but it keeps no error map: evaluator
     * exceptions propagate to analyse. Each referenced formula cell adds its own row, built from
     * tbData1's port, code, time, type and manager plus its own coordinates, and is appended to
     * the path after its recursion finishes. Balance and FSE/NLJ calls are filled in before
     * evaluation, and a numeric result is converted with the rate.
     */
    private static String analyseExpression(String expression, String[][] tbCellArray, StringBuffer line, List<ReportTbData> tbData,
                                            ReportTbData tbData1, HashMap<String, String> yeMap, double closeprice,
                                            FinaFunction finaFunction, HashMap<String, String> fseMap) {

        expression = preResolve(expression, tbCellArray);

        expression = "(" + expression + ")";
        Matcher tbVarMatcher = tbVarPattern.matcher(expression);

        while (tbVarMatcher.find()) {
            String tbVarRow = tbVarMatcher.group(1);
            String tbVarCol = tbVarMatcher.group(2);
            int col = 0;
            for (int i = 0; i < tbVarRow.length(); i++) {
                col += tbVarRow.charAt(i) - 65;
                if (i > 0) {
                    col += 26;
                }
            }
            int row = Integer.valueOf(tbVarCol) - 1;
            String content = tbCellArray[row][col];
            if (content.startsWith("=")) {
                ReportTbData tbData2 = new ReportTbData();
                tbData2.setN_ROW_NUM(row);
                tbData2.setN_COL_NUM(col);
                tbData2.setC_PORT_CODE(tbData1.getC_PORT_CODE());
                tbData2.setC_REPORT_CODE(tbData1.getC_REPORT_CODE());
                tbData2.setC_REPORT_TIME(tbData1.getC_REPORT_TIME());
                tbData2.setC_REPORT_TYPE(tbData1.getC_REPORT_TYPE());
                tbData2.setC_MANAGER_CODE(tbData1.getC_MANAGER_CODE());
                content = content.substring(1, content.length());
                String res = analyseExpression(content, tbCellArray, line, tbData, tbData1, yeMap, closeprice,
                        finaFunction, fseMap);

                // The referencing formula must compute in unconverted units. With a rate of 7, B2
                // evaluating to 10 gives a row value of "70.00" while the grid keeps about 10, so
                // A1 = B2*2 is computed from 10, giving 20, and converted once to "140.00".
                String raw = unrate(res, closeprice);
                tbCellArray[row][col] = raw;
                expression = expression.replaceFirst(tbVarRow + tbVarCol, raw);

                tbData2.setC_DATA(res);
                tbData.add(tbData2);
                line.append("[").append((char) (col + 65)).append(row + 1).append("]->"); //A1
            } else {
                if (content.endsWith("%")) { //百分比的形式作为数字来进行计算
                    content = String.valueOf(YssD.div(Double.valueOf(content.substring(0, content.length() - 1)), 100));
                }
                expression = expression.replaceFirst(tbVarRow + tbVarCol, content);
            }
            //表达式已替换，重新匹配
            tbVarMatcher = tbVarPattern.matcher(expression);
        }
        expression = afterResolve(expression);
        expression = expression.substring(1, expression.length() - 1);
        expression = replaceOldPara(expression);
        expression = replaceOldParas(expression);
        if (!yeMap.isEmpty()) { //将取余额的函数替换为余额表中的值
            expression = matchYeFun(expression, yeMap);
        }
        // Calls with a third argument of 1, and any with 0 that were not in the preloaded map, are
        // computed one at a time through finaFunction.
        expression = calcYeFun(expression, finaFunction, yeMap);
        expression = calcFseFun(expression, finaFunction, fseMap);
        //特殊函数处理
        expression = calcZzsFun(expression.trim(), tbCellArray);
        // Any exception here reaches the per-time catch in analyse.
        Object result = ExpressionEvaluator.evaluate(expression);
        if (result instanceof Double) {
            double d = Double.valueOf(String.valueOf(result));
            // For example, 10 with a rate of 6.5 gives 65, formatted as "65.00".
            double newResult = YssD.mul(YssD.round(d, 2), closeprice); //先四舍五入再乘汇率
            return decimalFormat.format(newResult);
        }
        // A null result becomes the text "null".
        return String.valueOf(result);
    }

    /** 单元格结果去掉汇率，供其他公式引用（引用方计算后再乘汇率） */
    private static String unrate(String res, double closeprice) {
        // A rate of 0 or 1 leaves the text unchanged, which also avoids dividing by zero.
        if (closeprice == 0 || closeprice == 1) {
            return res;
        }
        try {
            // BigDecimal.valueOf prints the double's shortest decimal form; a quotient of 10.0,
            // for example, is written as "10.0".
            return BigDecimal.valueOf(YssD.div(Double.valueOf(res), closeprice)).toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric results, such as text or booleans, are returned unchanged.
            return res;
        }
    }

    /**
     * Rewrites at most one family of special functions, taking the first matching branch in the
     * order MIN, FREETAXSUM, TAX, ROUNDBZ, LJBBQZ and BBQZ, and wraps most results in parentheses.
     * A leading "-" is removed first so that the startsWith tests see the function name, and it is
     * put back at the end.
     */
    private static String calcZzsFun(String expression, String[][] tbCellArray) {
        String sign = "";
        //如果这个公式以-开头
        if (expression.startsWith("-")) {
            sign = expression.substring(0, 1);
            expression = expression.substring(1, expression.length());
        }
        if (expression.contains("$MIN")) {
            Matcher minParaMatcher = minFunPattern.matcher(expression);
            while (minParaMatcher.find()) {
                String formulaExpress = minParaMatcher.group(0);
                // Splitting on double quotes puts the first argument at index 1 and the second at
                // index 3.
                String[] formulas = formulaExpress.split("\"");
                String formulaOne = "(" + formulas[1].replace("'", "\"") + ")";
                String formulaTwo = "(" + formulas[3].replace("'", "\"") + ")";
                // For example, $MIN("a","b") becomes ((a)>=(b)?(b):(a)), which picks the smaller
                // value with the ternary operator.
                String newFormula = "(" + formulaOne + ">=" + formulaTwo + "?" + formulaTwo + ":" + formulaOne + ")";
                expression = expression.replace(formulaExpress, newFormula);
            }
            expression = "(" + expression + ")";
        } else if (expression.startsWith("$FREETAXSUM")) {
            // Expects $FREETAXSUM("codes","formula"). The codes are at index 1 of the split and
            // the formula, with single quotes for double quotes, at index 3. The result consists
            // only of the generated sum.
            String[] paramsStrings = expression.split("\"");
            String[] codes = paramsStrings[1].split(",");
            String formula = paramsStrings[3].replace("'", "\"");
            expression = "";
            String formulaClone = "";
            for (String taxCode : codes) {
                formulaClone = formula;
                // With codes "01,02" and the formula $FREETAX('FREETAXCODE'), this builds
                // (($FREETAX("01"))+($FREETAX("02"))).
                String newexpression = "(" + formulaClone.replaceAll("FREETAXCODE", taxCode) + ")+";
                expression += newexpression;
            }
            if (expression.endsWith("+")) {
                expression = expression.substring(0, expression.length() - 1);
            }
            expression = "(" + expression + ")";
        } else if (expression.startsWith("$TAX")) {
            // Skips the six characters of $TAX(" and the final ")". Given $TAX("A1",1,2), this
            // leaves A1",1,2.
            String firstParam = expression.substring(6, expression.length() - 1); //去掉$TAX("和结尾的)
            String endString = "";
            // Moves the last two comma fields into endString, ",1,2" in the example, leaving A1"
            // behind.
            for (int i = 0; i < 2; i++) { //去除后面两个字段
                int lastFirst = firstParam.lastIndexOf(',');
                endString = firstParam.substring(lastFirst, firstParam.length()) + endString; //取后面两个字段
                firstParam = firstParam.substring(0, lastFirst);
            }
            firstParam = firstParam.substring(0, firstParam.length() - 1);//去除结尾的"
            String firstParamValue = "0";
            // A nested function call is evaluated on the spot, and its value is passed as the
            // first argument.
            if (firstParam.contains("$")) { //函数表达式
                firstParam = "(" + firstParam + ")";
                Object resultReg = ExpressionEvaluator.evaluate(firstParam);
                firstParamValue = String.valueOf(resultReg);
            } else { //值
                firstParam = "(" + firstParam + ")";
                // A quoted reference escaped the earlier substitution, so it is looked up here.
                // "(A1)" matches as a whole and reads row 0, column 0; only the first letter of
                // the column is used. Any other text leaves the argument as "0".
                Matcher tbVarMatcher = tbVarPattern.matcher(firstParam);
                if (tbVarMatcher.matches()) {
                    String tbVarRow = tbVarMatcher.group(1);
                    String tbVarCol = tbVarMatcher.group(2);
                    int col = tbVarRow.charAt(0) - 65;
                    int row = Integer.valueOf(tbVarCol) - 1;
                    firstParamValue = tbCellArray[row][col];
                }
            }
            // The example becomes ($TAX("<value of A1>",1,2)).
            expression = "($TAX(\"" + firstParamValue + "\"" + endString + "))";
        } else if (expression.contains("$ROUNDBZ")) { //四舍五入公式特殊处理,计算表达式时候计算
            Matcher roundParaMatcher = roundFunPattern.matcher(expression);
            while (roundParaMatcher.find()) {
                String formulaExpress = roundParaMatcher.group(0);
                String[] formulas = formulaExpress.split("\"");
                String formulaOne = "(" + formulas[1].replace("'", "\"") + ")";
                // Evaluates the inner formula and puts its value in place of the formula text.
                // $ROUNDBZ("1+2","2") becomes $ROUNDBZ("3","2") before the whole expression is
                // evaluated.
                Object resultReg = ExpressionEvaluator.evaluate(formulaOne);
                expression = expression.replace(formulas[1], resultReg.toString());
            }
            expression = "(" + expression + ")";
        } else if (expression.contains("$LJBBQZ")) { //处理函数$LJBBQZ("1","0")+$BBQZ()的①特殊处理
            Matcher ljbbqzParaMatcher = ljbbqzFunPattern.matcher(expression);
            while (ljbbqzParaMatcher.find()) {
                String tbVarTableName = ljbbqzParaMatcher.group(0);
                String tbVarRow = ljbbqzParaMatcher.group(1);
                String tbVarCol = ljbbqzParaMatcher.group(2);
                // Keeps the call and adds the referenced grid value after it. $LJBBQZ("3","B")
                // becomes $LJBBQZ("3","B")+<value of B3>, since row "3" gives index 2 and "B"
                // gives index 1.
                String value = tbCellArray[Integer.valueOf(tbVarRow) - 1][tbVarCol.charAt(0) - 65];
                expression = expression.replace(tbVarTableName, tbVarTableName + "+" + value);
            }
            expression = "(" + expression + ")";
        } else if (expression.contains("$BBQZ")) { //处理函数$LJBBQZ("1","0")+$BBQZ()的②特殊处理
            Matcher bbqzParaMatcher = bbqzFunPattern.matcher(expression);
            while (bbqzParaMatcher.find()) {
                String tbVarTableName = bbqzParaMatcher.group(0);
                String tbVarRow = bbqzParaMatcher.group(1);
                String tbVarCol = bbqzParaMatcher.group(2);
                // Replaces the whole call with the referenced value, so $BBQZ("","3","B","0")
                // becomes the value at B3.
                String value = tbCellArray[Integer.parseInt(tbVarRow) - 1][tbVarCol.charAt(0) - 65];
                expression = expression.replace(tbVarTableName, value);
            }
            expression = "(" + expression + ")";
        } else if (expression.contains("$ZZSTZQZ") || expression.contains("$FREETAX") || expression.contains("$KPQZ")
                || expression.contains("$ZZSNSSBB") || expression.contains("$NSRSBH") || expression.contains("$SLQZ")
                || expression.contains("$TZQZYH") || expression.contains("$FREETAXYH")) { //这里不添加括号影响下述号代码逻辑
            expression = "(" + expression + ")";
        }
        if (!StringUtil.IsNullOrEmpty(sign)) { //当前表达式如果以负号开头，补回负号
            expression = sign + expression;
        }
        return expression;
    }

    /**
     * Wraps the numeric SUM arguments in quotes, so $SUM(1,2.5) becomes $SUM("1,2.5") and reaches
     * the evaluator as one string argument. The quoted form no longer matches sumParaPattern2, so
     * re-matching after each rewrite ends once every such call is quoted.
     */
    private static String afterResolve(String expression) {
        Matcher sumParaMatcher = sumParaPattern2.matcher(expression);
        while (sumParaMatcher.find()) {
            String params = sumParaMatcher.group(1);
            // The text before the match is kept as it is, so replaceFirst starts at the match
            // itself and does not touch an identical argument list that appears earlier.
            String unMatch = expression.substring(0, expression.indexOf(sumParaMatcher.group(0)));
            expression = unMatch + expression.substring(unMatch.length()).replaceFirst(params, "\"" + params + "\"");
            sumParaMatcher = sumParaPattern2.matcher(expression);
        }
        return expression;
    }

    /**
     * Expands each $SUM(A1,C3) range into the non-empty cells it covers, listed row by row. For
     * example, with A1, B1 and A2 filled, $SUM(A1,B2) becomes $SUM(A1,B1,A2). The reference loop
     * then replaces those names with values.
     */
    private static String preResolve(String expression, String[][] tbCellArray) {
        Matcher sumParaMatcher = sumParaPattern1.matcher(expression);
        // The matcher keeps scanning the original text, so a rewritten call that again looks like
        // a range, such as two non-empty cells, is not expanded a second time.
        while (sumParaMatcher.find()) {
            String tbVarFromCol = sumParaMatcher.group(1);
            String tbVarFromRow = sumParaMatcher.group(2);
            String tbVarToCol = sumParaMatcher.group(3);
            String tbVarToRow = sumParaMatcher.group(4);
            int fromCol = tbVarFromCol.charAt(0) - 65;
            int fromRow = Integer.valueOf(tbVarFromRow) - 1;
            int toCol = tbVarToCol.charAt(0) - 65;
            int toRow = Integer.valueOf(tbVarToRow) - 1;
            StringBuffer sb = new StringBuffer("");
            for (int i = fromRow; i <= toRow; i++) {
                for (int j = fromCol; j <= toCol; j++) {
                    if (tbCellArray[i][j] != null) {
                        sb.append(String.valueOf((char) (65 + j)) + String.valueOf(i + 1)).append(',');
                    }
                }
            }
            String param = sb.toString();
            if (!"".equals(param)) { //去掉结尾的,
                param = param.substring(0, param.length() - 1);
            } else {
                // An empty range becomes $SUM(0), which still evaluates to a number.
                param = param + "0"; //区间内没有非空单元格时用0代替
            }
            // String.replace changes every occurrence of the range text "A1,B2" in the expression.
            expression = expression.replace(tbVarFromCol + tbVarFromRow + "," + tbVarToCol + tbVarToRow, param);
        }
        return expression;
    }

    /**
     * Reads the function descriptions from META-INF/config/reportdesign/function.xml in the
     * UcoActivator bundle and unmarshals them with JAXB. If anything fails, the error is logged
     * and the empty ListFunction created up front is returned.
     */
    public static ListFunction getFunctionList() {
        JAXBProcessor processor = new JAXBProcessor();
        ListFunction listFunction = new ListFunction();
        try {
            BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
            Bundle bundle = bundleContextWrapper.getBundle();
            URL url = bundle.getEntry("META-INF/config/reportdesign/function.xml");
            // FileLocator.resolve turns the bundle entry URL into one that JAXBProcessor can read.
            URL fileURL = FileLocator.resolve(url);
            listFunction = (ListFunction) processor.unMarshal(listFunction, fileURL);
        } catch (Exception e) {
            logger.log("解析模板函数描述xml文档异常", e);
        }

        return listFunction;
    }

    /**
     * Replaces each balance call whose third argument is 0 with its preloaded value, or with
     * "0.00" when the map has no entry. String.replace substitutes identical calls all at once,
     * and a later find of the same text then changes nothing.
     */
    private static String matchYeFun(String expression, HashMap<String, String> yeMap) {
        Matcher yeFunMatcher = yeFunPattern.matcher(expression);
        while (yeFunMatcher.find()) {
            String yeFun = yeFunMatcher.group(0);
            String yeData = yeMap.get(yeFun);
            if (yeData == null) {
                yeData = "0.00";
            }
            expression = expression.replace(yeFun, yeData);
        }
        return expression;
    }

    /**
     * Resolves each remaining QC/QM/NC call from the map when present, or else through
     * finaFunction, and formats the result as "#0.00". Unlike the FSE results, computed values are
     * not added to the map.
     */
    private static String calcYeFun(String expression, FinaFunction finaFunction, HashMap<String, String> yeMap) {
        Matcher yeFunMatcher = yeFunPatternEx.matcher(expression);
        while (yeFunMatcher.find()) {
            String yeFun = yeFunMatcher.group(0);
            String yeData = "0.00";
            if (yeMap.containsKey(yeFun)) {
                yeData = yeMap.get(yeFun);
            } else {
                // $QM("1001",-1,1) splits into "$QM(", "1001" and ",-1,1)". Splitting the last
                // part on commas gives "", "-1" and "1)", so the arguments are -1 and 1 once ")"
                // is removed.
                String[] params = yeFun.split("\"");
                double result = 0;
                if (params.length == 3) {
                    String[] paramsEx = params[2].split(",");
                    if (yeFun.startsWith("$QC")) {
                        result = finaFunction.qcYe(params[1], YssFun.toInt(paramsEx[1]), YssFun.toInt(paramsEx[2].replaceAll("\\)", "")));
                    } else if (yeFun.startsWith("$QM")) {
                        result = finaFunction.qmYe(params[1], YssFun.toInt(paramsEx[1]), YssFun.toInt(paramsEx[2].replaceAll("\\)", "")));
                    } else if (yeFun.startsWith("$NC")) {
                        result = finaFunction.ncYe(params[1], YssFun.toInt(paramsEx[1]), YssFun.toInt(paramsEx[2].replaceAll("\\)", "")));
                    }
                }
                // A call whose name matched none of the three prefixes keeps a result of 0, giving
                // "0.00".
                yeData = YssFun.formatNumber(result, "#0.00");
            }
            expression = expression.replace(yeFun, yeData);
        }
        return expression;
    }

    /**
     * Resolves FSE, FSEX, NLJ and NLJX calls through finaFunction. The "$FSE" prefix also covers
     * $FSEX, and the number of quote-split pieces tells which form was matched. Each result is
     * formatted as "#0.00" and cached in fseMap under its call text for the rest of this port and
     * time.
     */
    private static String calcFseFun(String expression, FinaFunction finaFunction, HashMap<String, String> fseMap) {
        Matcher fseFunMatcher = fseFunPattern.matcher(expression);
        while (fseFunMatcher.find()) {
            String fseFun = fseFunMatcher.group(0);
            String fseData = "0.00";
            if (fseMap.containsKey(fseFun)) {
                fseData = fseMap.get(fseFun);
            } else if (fseFun.startsWith("$FSE")) {
                String[] params = fseFun.split("\"");
                double result = 0;
                if (params.length == 5) {
                    // $FSE("1001","J",2,0) splits into 5 pieces; the last, ",2,0)", gives the
                    // arguments 2 and 0.
                    String[] paramsEx = params[4].split(",");
                    result = finaFunction.fse(params[1], params[3], YssFun.toInt(paramsEx[1]), YssFun.toInt(paramsEx[2].replaceAll("\\)", "")));
                } else if (params.length == 7) {
                    // $FSEX("1001","D",3,"a,b") splits into 7 pieces. Piece 4, ",3,", is trimmed
                    // to "3", and piece 5 is the list "a,b".
                    result = finaFunction.fsex(params[1], params[3], YssFun.toInt(params[4].substring(1, params[4].length() - 1)), params[5]);
                }
                fseData = YssFun.formatNumber(result, "#0.00");
                fseMap.put(fseFun, fseData);
            } else if (fseFun.startsWith("$NLJ")) {
                String[] params = fseFun.split("\"");
                double result = 0;
                if (params.length == 5) {
                    // $NLJ("1001","J",1) gives the piece ",1)", which is trimmed to "1". The
                    // 7-piece $NLJX form passes its list text instead.
                    result = finaFunction.nlj(params[1], params[3], YssFun.toInt(params[4].substring(1, params[4].length() - 1)));
                } else if (params.length == 7) {
                    result = finaFunction.nljx(params[1], params[3], params[5]);
                }
                fseData = YssFun.formatNumber(result, "#0.00");
                fseMap.put(fseFun, fseData);
            }
            expression = expression.replace(fseFun, fseData);
        }
        return expression;
    }

    /**
     * Writes two records for a locked report: a begin record, and then the same record marked
     * failed with a red detail message. The record built here replaces only the local parameter;
     * the caller's variable keeps its own record.
     */
    private static void writeRecordForNavLock(String port, ReportTemplate reportTemplate, Date date,
                                              BEN_RECORD ben_Record, ILogger sender, String execProcCode) {
        ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        ben_Record.init(port, reportTemplate.getC_REPORT_CODE(), date);
        ben_Record.BeginLog();
        sender.write(execProcCode, ben_Record);
        ben_Record.EndLog_Fail("[" + reportTemplate.getC_REPORT_NAME() + "]生成失败，报表被锁定！");
        ben_Record.appendDetailMes_Red("[" + reportTemplate.getC_REPORT_NAME() + "]生成失败，报表被锁定！");
        sender.write(execProcCode, ben_Record);

    }
}
