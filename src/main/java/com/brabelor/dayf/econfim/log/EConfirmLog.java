/*
 * Produces the start, in-progress and end messages of a lock or unlock run for a port code and
 * accounting date, building the text from getPortCode() and getAccDate(). newBEN_RECORD also
 * builds a separate logRecord alongside the inherited record. Detail logging is delegated to
 * EConfirmDetailLog instances. The begin and in-progress messages are sent to getSender() at once,
 * while the end methods only set text on getRecord().
 */
package com.brabelor.dayf.econfim.log;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import executlog.BaseExecuteDetailLog;
import executlog.BaseExecuteLog;
import executlog.UcoLogInfo;

import java.util.LinkedHashMap;

public class EConfirmLog extends BaseExecuteLog {

    /**
     * lockOrUnlock compares only against SIGN_LOCK; any other value, this one included, maps to
     * the unlock text.
     */
    public static final String SIGN_UNLOCK = "UNLOCK";
    private static final String SIGN_LOCK = "LOCK";

    /**
     * 底集运行日志
     */
    private BEN_RECORD logRecord = null;

    public void setLogRecord(BEN_RECORD logRecord) {
        this.logRecord = logRecord.clone();
    }

    public BEN_RECORD getLogRecord() {
        return this.logRecord;
    }

    public EConfirmLog(ILogger sender, String execProcCode) {
        super(sender, execProcCode);
        // A LinkedHashMap keeps detail logs in the order they were added.
        detailLogMap = new LinkedHashMap<>();
    }

    @Override
    public void newBEN_RECORD(String c_Dispatch_ID, String c_Fun_Code, String funRelaId) {
        super.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code, funRelaId);
        //底集记录
        this.logRecord = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        // logRecord is created under the current context user and tagged with the same dispatch,
        // function and relation ids as the inherited record, with a blank second init argument.
        this.logRecord.init(getPortCode(), " ", getAccDate());
        this.logRecord.setC_Dispatch_ID(c_Dispatch_ID);
        this.logRecord.setC_Fun_Code(c_Fun_Code);
        this.logRecord.setC_FunRela_Id(funRelaId);
    }

    /**
     * 创建开始日志
     */
    public void createBeginLogMsg(String opertype) {
        // The raw operation code is replaced by its display text before it goes into the message;
        // a null opertype throws inside lockOrUnlock.
        opertype = lockOrUnlock(opertype);
        getRecord().BeginLog(new StringBuilder()
                .append("组合【")
                .append(getPortCode())
                .append("】开始执行【")
                .append(YssFun.formatDate(getAccDate()))
                .append("】日的")
                .append(opertype)
                .append("......")
                .toString());
        // The begin message is written out right away, unlike the end messages, which only update
        // getRecord().
        getSender().write(getExecProcCode(), getRecord());
    }

    /**
     * 提示信息
     */
    public void createIsDoingMsg() {
        // Ends the record as a warning saying another client is already running this port and
        // date, and sends it at once.
        getRecord().EndLog_Warn(new StringBuilder()
                .append("组合")
                .append(getPortCode())
                .append("于")
                .append(YssFun.formatDate(getAccDate()))
                .append("其他客户端正在执行")
                .toString());
        getSender().write(getExecProcCode(), getRecord());
    }

    /**
     * Detail logs created for this run are EConfirmDetailLog instances.
     */
    public BaseExecuteDetailLog buildExecuteLogdetail() {
        return new EConfirmDetailLog();
    }

    /**
     * 创建成功结束日志
     */
    public void createEndLogSuccessMsg(String info) {
        info = lockOrUnlock(info);
        getRecord().EndLog_Success(new StringBuilder()
                .append("组合【")
                .append(getPortCode())
                .append("】【")
                .append(YssFun.formatDate(getAccDate()))
                .append("】日")
                .append(info)
                .append(UcoLogInfo.SUCCESS)
                .toString());
        // The end text and the message text are built identically, so both show the same port,
        // date, operation and success suffix.
        getRecord().setC_Mes_Text(new StringBuilder()
                .append("组合【")
                .append(getPortCode())
                .append("】【")
                .append(YssFun.formatDate(getAccDate()))
                .append("】日")
                .append(info)
                .append(UcoLogInfo.SUCCESS)
                .toString());
    }

    @Override
    public void createEndLogFailMsg(String operType) {
        // Only the exact codes LOCK and UNLOCK become display text plus the fail suffix; any other
        // string is used as the whole fail message.
        if ("LOCK".equals(operType) || "UNLOCK".equals(operType)) {
            getRecord().EndLog_Fail(lockOrUnlock(operType) + UcoLogInfo.FAIL);
        } else {
            getRecord().EndLog_Fail(operType);
        }
    }

    /**
     * 校验警告
     */
    @Override
    public void createEndLogWarnMsg(String message) {
        // The message passes through lockOrUnlock, so anything other than LOCK becomes the unlock
        // text before the success and validation-fail suffixes are added.
        message = lockOrUnlock(message);
        getRecord().EndLog_Warn(new StringBuilder()
                .append(message)
                .append(UcoLogInfo.SUCCESS)
                .append(UcoLogInfo.VALIDATE_FAIL).toString());
    }

    /**
     * Maps LOCK to the lock text and every other value to the unlock text; for example, "UNLOCK"
     * and "abc" both give ECONFIRM_UNLOCK.
     */
    private String lockOrUnlock(String opertype) {
        if (opertype.equals(SIGN_LOCK)) {
            opertype = UcoLogInfo.ECONFIRM_LOCK.toString();
        } else {
            opertype = UcoLogInfo.ECONFIRM_UNLOCK.toString();
        }
        return opertype;
    }

    @Override
    public BaseExecuteDetailLog createFirstTitle(String titleName) {
        return super.createFirstTitle(titleName);
    }

}
