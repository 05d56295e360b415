/*
 * Service contract that adds to IServiceBus a single lookup returning EtfStdRela rows for the
 * parameters given in a map.
 */
package com.brabelor.etf.para.etfstdrela.service;

import com.brabelor.etf.para.etfstdrela.pojo.EtfStdRela;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfStdRelaService extends IServiceBus{
    List<EtfStdRela> queryCustomNumer(HashMap<String, String> paraDict);
}
