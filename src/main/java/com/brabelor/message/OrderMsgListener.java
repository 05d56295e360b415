/*
 * Receives JSON messages from the message-center topic and keeps only those whose id is one of
 * four BAMI_TO_UCO_ codes. It hands each kept message's data id to the matching bamiClearTrade
 * service. The listener is a lazily built singleton, and its constructor creates an
 * OrderMsgSubscriber that registers it on the MSGCENTER topic, so building the listener also
 * starts the subscription. Errors while handling a message are logged together with the raw
 * message and are not rethrown.
 */
package com.brabelor.message;

import com.brabelor.data.ac.bamiClearTrade.service.IARGBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.IDVPBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.IFundBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.IIPOBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.impl.ARGBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.impl.DVPBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.impl.FundBamiService;
import com.brabelor.data.ac.bamiClearTrade.service.impl.IPOBamiService;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.msgcenter.UserMessageImpl;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.msg.mq.TopicListener;

public class OrderMsgListener implements TopicListener {
    private static OrderMsgListener msgListener = null;
    private OrderMsgSubscriber orderMsgSubscriber = null;
    private static Logger logger = LogManager.getLogger(OrderMsgListener.class);

    /**
     * Returns the cached instance. If construction fails, the error is logged, null is returned
     * and the field stays null, so the next call tries again.
     */
    public static OrderMsgListener newInstance() {
        if (msgListener == null) {
            try {
                msgListener = new OrderMsgListener();
            } catch (Exception e) {
                logger.log("创建MsgListener出错:" + e.getMessage(), e);
            }
        }
        return msgListener;
    }

    OrderMsgListener() throws Exception {
        //导入信息控制器
        this.orderMsgSubscriber = new OrderMsgSubscriber(this);
    }

    // 解析消息中心推送的BAMI通知
    public void doMessage(String msg) {
        try {

            // Null or whitespace-only payloads are dropped before JSON parsing is attempted.
            if (null == msg || msg.trim().length() == 0) {
                return;
            }
            UserMessageImpl userMessageImpl = (UserMessageImpl) JsonUtil.toBean(msg, UserMessageImpl.class);
            String idInfo = userMessageImpl.getId();
            if (idInfo == null || idInfo.length() == 0) {
                return;
            }
            // Any other id returns here, so other message-center traffic on the same topic is
            // ignored without error.
            if (!("BAMI_TO_UCO_DVP".equals(idInfo) ||
                    "BAMI_TO_UCO_AGR".equals(idInfo) ||
                    "BAMI_TO_UCO_IPO".equals(idInfo) ||
                    "BAMI_TO_UCO_FUND".equals(idInfo))) {
                return;
            }
            String dataId = userMessageImpl.getDataId();
            // Each branch creates a fresh service instance for every message.
            if ("BAMI_TO_UCO_DVP".equals(idInfo)) {
                IDVPBamiService dvpService = new DVPBamiService();
                dvpService.bankDataToDvp(dataId);
            } else if ("BAMI_TO_UCO_AGR".equals(idInfo)) {
                IARGBamiService iargService = new ARGBamiService();
                iargService.afterReceiveCktz(dataId);

            } else if ("BAMI_TO_UCO_IPO".equals(idInfo)) {
                // Only the IPO branch rejects an empty or null data id. The DVP, AGR and FUND
                // branches pass dataId on as received.
                if (dataId == null || dataId.length() == 0) {
                    return;
                }
                IIPOBamiService iipoService = new IPOBamiService();
                iipoService.insertDataToIPO(dataId);
            } else if ("BAMI_TO_UCO_FUND".equals(idInfo)) {
                IFundBamiService iFundService = new FundBamiService();
                // This branch passes the data id to the fund service.
                iFundService.insertDataToFund(dataId);
            }
        } catch (Exception e) {
            logger.log("消息通知数据写入业务表错误：" + msg, e);
        }
    }
}
