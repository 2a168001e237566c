package com.melnelor.bdf.base.common.message;

import java.util.Collection;

/**
 * 消息发送器
 */
public interface LogMessageSender {

    /**
     * 发送消息
     *
     * @param identity
     * @param content
     * @return
     */
    boolean send(String identity, String content);

    /**
     * 向多个接收者发送消息
     *
     * @param identitys
     * @param content
     * @return
     */
    boolean send(Collection<String> identitys, String content);

    /**
     * 发送带主题的消息
     *
     * @param identity
     * @param personal
     * @param subject
     * @param content
     * @return
     */
    boolean send(String identity, String personal, String subject, String content);
}
