/*
 * Adapts the tree copy operation to the copy-service interface. Each call builds a new
 * AssetsTree_BService, whose constructor sets up its data access objects, and passes the call on
 * to that service's copy. The other interface methods return null or do nothing.
 */
package com.brabelor.para.ab.assetstree_b.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IAssertTreeCopyService;

import java.util.List;

public class AssertTreeCopyService implements IAssertTreeCopyService {
    private Logger logger = LogManager.getLogger(this
            .getClass());

    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
        try {
            AssetsTree_BService assetsTree_BService = new AssetsTree_BService();
            // Building the service can throw as well, so it sits inside the try together with the
            // copy.
            return assetsTree_BService.copy(portCode, portCodeList, dataCode, execProcCode, checkState);
        } catch (Exception e) {
            // Any exception from building the service or copying is logged here and not rethrown.
            // The result is null, which is also what the delegate returns after a completed copy.
            logger.log("复制创建产品树形结构错误", e);
            return null;
        }
    }

    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getDataByCode(String id) throws ServiceException {
        return null;
    }

    public void setMenuId(String string) {

    }

    public String getMenuId() {
        return null;
    }
}
