/*
 * Declares the asset tree business service on the framework service bus. It returns tree-view data
 * built from request parameters and the netting groups that can be chosen, and it changes the
 * order of tree nodes.
 */
package com.brabelor.para.ab.assetsTree_a.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetsTree_A;

import java.util.HashMap;
import java.util.List;

/**
 * Implementations must also meet IServiceBus. The two tree-view methods take the same raw request
 * map, and one returns it wrapped in QueryRes while the other returns a plain list.
 */
public interface IAssetsTree_AService extends IServiceBus {
    /**
     * 树形菜单
     *
     * @param hmRequest
     * @return
     */
    QueryRes getTreeViewData(HashMap<String, Object> hmRequest);

    /**
     * 获取树形菜单数据
     *
     * @param hmRequest
     * @return
     */
    List<BasePojo> getTreeViewDataList(HashMap<String, Object> hmRequest);

    /**
     * 获取可供选择的净值组合
     *
     * @return
     */
    List<AssetsTree_A> getNettingGroup();


    /**
     * 修改资产树顺序
     *
     * @param props
     * @return
     */

    String updateAssOrder(List<String> props);
}
