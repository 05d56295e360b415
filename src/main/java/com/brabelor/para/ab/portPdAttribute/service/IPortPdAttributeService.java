/*
 * Contract for the port product attribute service: it adds to the service bus an insert of pojo
 * lists and several lookups returning string-to-string maps, some filtered by a parameter map.
 */
package com.brabelor.para.ab.portPdAttribute.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IPortPdAttributeService extends IServiceBus {
    @Override
     String insert(List<BasePojo> pojoList);
    public HashMap<String,String> getVocabularyDict();
    public HashMap<String,String> getAssetDict();
    public HashMap<String,String> getPortPojoList(HashMap<String,String> paraMap);
    public HashMap<String,String> getPortNameDict(HashMap<String,String> paraMap);
    public String getZhbz(String H_VOC_ID);
}
