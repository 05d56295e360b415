/*
 * Sends reminder messages to every post bound to the "InterBankApi" panel through the message
 * center, and reads remind-panel data through ApiTradeDao. The constructor stores the
 * UserInfoProducer instance in a static field that remindPost uses, so remindPost depends on an
 * instance having been constructed first.
 */
package com.brabelor.interbankApi.apiTradeRemind.service.impl;

import com.brabelor.framework.api.app.ApplicationWrapper;
import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.co.Post;
import com.brabelor.framework.api.msgcenter.UserInfoProducer;
import com.brabelor.framework.api.msgcenter.UserMessage;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.msg.mq.MessageQueueException;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeRemind.service.IApiTradeRemindService;
import com.brabelor.platform.support.dataservice.service.IPostDataService;

import java.text.ParseException;
import java.util.List;

public class ApiTradeRemindService extends ServiceBus<ApiTradeRemindService> implements IApiTradeRemindService {
	private static UserInfoProducer topicProduce = null;


    public ApiTradeRemindService() throws Exception {
        topicProduce = UserInfoProducer.getInstance();
    }

    /**
     * Fetches the posts for the "InterBankApi" panel and builds a UserMessage from the text and
     * the local native application. The message is tagged with function code "hkzlMgr" and sent to
     * the users of those posts. The data id is set to an empty string, so the message points at no
     * particular record.
     */
    public void remindPost(String message) throws MessageQueueException {
        //人员
        IPostDataService postService = YssServiceFactory.getInstance().createService(IPostDataService.class);
        List<Post> postList = postService.getPostByPanel("InterBankApi");
        Application app = ((ApplicationWrapper) this.context.getLocalAppInfo()).getNativeApplication();
        UserMessage msg = UserInfoProducer.createMessage(message, app, null, "");
        msg.setFunCode("hkzlMgr");
        String idStr = "";
        //给一个基础表的id 确定到某一条数据
        msg.setDataId(idStr);
        topicProduce.send2UserByPosts(msg, postList);
    }

    @Override
    public String refreshRemindPanel() throws ParseException {
        // A new DAO on the default pool is built on every call. The panel content comes entirely
        // from getPanelDataByState.
        ApiTradeDao apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
        return apiTradeDao.getPanelDataByState();
    }

}
