/*
 * Provides the process-level log for the initialization step. It supplies PubInitExecuteDetailLog
 * as its detail-log type and writes begin and success-end messages stamped with the accounting
 * date.
 */
package com.brabelor.dayf.assetStats.log;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.util.YssFun;

import executlog.BaseExecuteDetailLog;
import executlog.BaseExecuteLog;

public class PubInitExecuteLog extends BaseExecuteLog {

    public PubInitExecuteLog(ILogger sender, String execProcCode) {
        super(sender, execProcCode);
    }

    public BaseExecuteDetailLog buildExecuteLogdetail() {
        // Returns a new detail log on every call.
        return new PubInitExecuteDetailLog();
    }

    /**
     * 登记业务处理-开始标志
     *
     * @param ItemName
     */
    public void createBeginLogMsg(String ItemName) {
        // Sends the record to the sender under the exec proc code right after each update.
        this.getRecord().BeginLog(ItemName + "开始执行【" + YssFun.formatDate(this.getAccDate()) + "】日的业务......");
        this.getSender().write(this.getExecProcCode(), this.getRecord());
    }

    /**
     * 登记业务处理-结束标志
     *
     * @param ItemName
     */
    public void createEndLogSuccessMsg(String ItemName) {
        this.getRecord().EndLog_Success(ItemName + "【" + YssFun.formatDate(this.getAccDate()) + "】日的业务执行成功！");
        this.getSender().write(this.getExecProcCode(), this.getRecord());
    }

}
