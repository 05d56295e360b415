/*
 * Exposes the port product attribute copy through the data service interface by building a new
 * PortPdAttributeService on every copy call and forwarding the port codes, data code and process
 * code to it.
 */
package com.brabelor.para.ab.portPdAttribute.service.impl;

import dataservice.service.IPortPdAttributeCopyService;

import java.util.List;

public class PortPdAttributeCopyService implements IPortPdAttributeCopyService {
    @Override
    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode,String checkState) {

        // Any exception from the copy is printed and rethrown unchecked, so callers can tell
        // failure from success.
        try {
            // The PortPdAttributeService constructor declares Exception, so this try also has to
            // wrap failures in building the service, not only in the copy itself.
            return new PortPdAttributeService().copy(portCode, portCodeList, dataCode,execProcCode);
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public String saveData(String date, String systemTag, String dataTag) throws Exception {
        return null;
    }

    @Override
    public String seedMessage(String date, String systemTag, String dataTag) throws Exception {
        return null;
    }

}
