/*
 * Holds the state that entity handlers share for one portfolio and business date: the business and
 * entity configuration, run parameters, the voucher counter and the subject configuration list.
 * Callers construct it with the portfolio and date. They must then supply configuration through
 * initVariable and setActKmConfig before any method reads businessElement, since setEntity uses it
 * without a null check. setEntity copies the common identity fields onto each entity built from a
 * row. Each log method writes an error entry through the inherited detailLog and then marks the
 * given record as failed. logFieldMissing turns database error text into a placeholder for a
 * missing-field message.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.DataEntity;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 交易种类实体实现类抽象基类
 * 
 * @ClassName: AbEntityOper
 * @Description: 1.交易种类实体实现类抽象基础公共变量类，只抽象了结构或所包含的参数，不实现具体业务的业务方法
 */
public abstract class AbEntityOper extends BaseAct {

    /**
     * 业务要素变量
     */
    public Business businessElement = null;

    /**
     * 实体要素变量
     */
    public DataEntity entityElement = null;

    /**
     * 业务数据变量
     */
    public AdmPortActParams actParams = null;
    
    /**
     * 组合代码
     */
    public String  port = null;
    
    /**
     * 业务日期
     */
    public Date  accDate = null;
    
    /**
     * 组合最大会计最大分录号
     */
    public int maxVoucherNum = 0;

    /**
     * 每日统计，月初月末，跨期损益等凭证科目配置变量
     */
    public List<ActKmConfig> actKmConfigList = null;
    
    /**
     * Only portfolio and date are set here; businessElement, entityElement, actParams and
     * actKmConfigList stay null until assigned.
     */
    public AbEntityOper(String port,Date accDate) {
        this.port = port;
        this.accDate = accDate;
    }

    /**
     * 每日统计，月初月末，跨期损益等凭证科目配置设置方法
     * 
     * @param actKmConfigList
     */
    public void setActKmConfig(List<ActKmConfig> actKmConfigList){
        // Stores the caller's list reference, so later changes the caller makes to that list are
        // visible here.
        this.actKmConfigList = actKmConfigList;        
    }

    /**
     * 变量初始化方法实现
     * 
     * @param bizCfg 业务对象
     * @param entCfg 实体对象
     */
    public void initVariable(Business bizCfg, DataEntity entCfg) {
        // Both references are stored as given; setEntity and the subclass queries dereference
        // businessElement, so a real Business is required before they run.
        this.businessElement = bizCfg;
        this.entityElement = entCfg;
    }

    /**
     * 交易种类实体对应的业务分录流程操作
     * 
     * @param maxVoucherNum 最大分录号
     * @return 返回最大分录号
     * @throws Exception 异常
     */
    public int businessOper(int maxVoucherNum) throws Exception {
        // The base implementation makes no entries, ignores both the argument and the
        // maxVoucherNum field, and returns 0.
        return 0;
    }

    /**
     * 实体数据复制方法，用于给实体属类中各子类的公共变量赋值
     * 
     * @param rs 实体数据结果集
     * @param tradeEntity 实体父类对象
     * @throws SQLException sql异常
     */
    public void setEntity(ResultSet rs, BaseEntity tradeEntity) throws SQLException {
        // A null result set or entity is skipped silently, leaving the entity unchanged.
        if (rs == null || tradeEntity == null) {
            return;
        }
        // Reads the ID column of the current row, so rs must already be positioned by next();
        // every other field comes from this object's state, not from the row.
        tradeEntity.setID(rs.getString("ID"));
        tradeEntity.setPortCode(this.port);
        tradeEntity.setAccDate(this.accDate);
        // Account type and trade mode are stored via the enums' value(), whereas the trade queries
        // in this document pass name() to the DAO.
        tradeEntity.setAccType(this.businessElement.getAccountType().value());
        tradeEntity.setTradeMode(this.businessElement.getBusinessCode().value());
    }
    
    /**
     * 封装记录详细日志方法,根据infoId获取具体的提示信息 (自定义字符串)
     * @param infoId
     * @param msg
     * @param operation
     */
    public void logErroMsg(CommInfoType infoId, String msg, List<BEN_RECORD_DETAIL_FUN> operation) {
        // 创建搜索域对象
        LogInfoBuilder logBuilder = new LogInfoBuilder();
        // 创建变量对象
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        // 设置组合代码
        placeHolder.setPortCode(port);
        // 设置日期
        placeHolder.setAccDate(YssFun.formatDate(accDate));
        // 设置变量值
        placeHolder.setCommMsg(msg);
        // 设置搜索域对象值
        logBuilder.buildCommonInfo(infoId, placeHolder);
        // Writes the built entry with the operation list; the next line then flags the whole given
        // record as Fail, so any single call marks the run failed.
        this.detailLog.createErrorInfoTableLog(logBuilder, operation);
        // 设置日志状态为失败
        this.detailLog.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);  
    }
    
    /**
     * 封装记录详细日志方法,根据infoId获取具体的提示信息
     * @param infoId
     * @param placeHolder
     * @param operation
     */
    public void logErro(CommInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation, Exception ex) {
        // When either argument is null, nothing is logged and the record is not marked failed;
        // otherwise the caller's placeholder is mutated, overwriting any port and date it held.
        if (infoId == null || placeHolder == null) {
            return;
        }
        // 创建搜索域对象
        LogInfoBuilder logBuilder = new LogInfoBuilder();
        // 设置组合代码
        placeHolder.setPortCode(port);
        // 设置日期
        placeHolder.setAccDate(YssFun.formatDate(accDate));
        // The exception is handed to the builder as passed, even when it is null.
        logBuilder.buildCommonInfo(infoId, placeHolder, ex);
        this.detailLog.createErrorInfoTableLog(logBuilder, operation);
        // 设置日志状态为失败
        this.detailLog.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);  
    }
    
    
    /**
     * 封装记录详细日志方法,根据infoId获取具体的提示信息
     * @param infoId
     * @param placeHolder
     * @param operation
     */
    public void logErro(SelfInfoType infoId, InfoPlaceHolder placeHolder, List<BEN_RECORD_DETAIL_FUN> operation, Exception ex) {
        if (infoId == null || placeHolder == null) {
            return;
        }
        // 创建搜索域对象
        LogInfoBuilder logBuilder = new LogInfoBuilder();
        // 设置组合代码
        placeHolder.setPortCode(port);
        // 设置日期
        placeHolder.setAccDate(YssFun.formatDate(accDate));
        // Only this SelfInfoType overload stamps the function code; the CommInfoType overload
        // leaves whatever the caller set.
        placeHolder.setFunCodeId(FunEnum.valuation);
        // A null exception selects the builder overload without an exception argument; both
        // branches pass UcoActivator.class.
        if (ex == null) {
            logBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class);
        } else {
            logBuilder.buildSelfInfo(infoId, placeHolder, UcoActivator.class, ex);
        }
        this.detailLog.createErrorInfoTableLog(logBuilder, operation);
        // 设置日志状态为失败
        this.detailLog.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);  
    }
    
    /**
     * 数据库字段不存在时，生成记录字段缺失日志所用的变量对象
     * 
     * @param tableName 数据库表名
     * @param oraMsg 数据库错误信息
     */
    public InfoPlaceHolder logFieldMissing(String tableName,String oraMsg){
        // Null or empty error text yields null rather than a placeholder, so callers must check
        // the result before logging it.
        if(StringUtil.IsNullOrEmptyT(oraMsg)){
            return null;
        }
        
        InfoPlaceHolder placeHolder= new InfoPlaceHolder();
        
        try{
            placeHolder.setTableName(tableName);
            
            // 1.Regulation pattern string of field name.
            String regstr2 = "(?<=\").*?(?=\")";
            // 2.Create regular expression objects according to regular expressions.
            Pattern p = Pattern.compile(regstr2);
            // 3.Use the regular expression object to create a matcher for the target string.
            Matcher m = p.matcher(oraMsg);

            String field = null;
            // 4.Querying target strings.
            while(m.find()){
                field = m.group();
                // Stops at the first quoted value containing an underscore, which is B_COL in the
                // example above.
                if(!StringUtil.IsNullOrEmptyT(field)&&field.contains("_")){
                    break;
                }
            }
            
            // 未找到含下划线的字段时取最后一个匹配值，无匹配时为null
            placeHolder.setField(field);
            
            return placeHolder;
        }catch(Exception e){
            // Any exception while building the placeholder yields null, the same result as empty
            // input.
            return null;
        }
    }
}
