/*
 * Contract for a book process that also runs redemption make-up from ETF standard settings.
 */
package com.brabelor.etf.act.book.makeUp;

import com.brabelor.etf.act.book.IBookProcess;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;

public interface IRedeemMakeUp extends IBookProcess {

    void redeemMakeUpProcess(EtfStd etfStdSetting) throws Exception;
}
