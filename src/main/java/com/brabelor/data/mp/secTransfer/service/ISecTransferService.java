/*
 * Service-bus contract with two lookups: a string-to-string map built from a given map, and one
 * parameter value.
 */
package com.brabelor.data.mp.secTransfer.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface ISecTransferService extends IServiceBus{
    HashMap<String, String> getSecTranMapByCondition(HashMap<String, String> sourceCode) ;

    String getParamValue(String keyCod, String cat, String keyLabel);
}
