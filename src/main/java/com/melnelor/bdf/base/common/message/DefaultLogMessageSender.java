/*
 * LogMessageSender that delivers nothing and only writes each message to the log at warn level,
 * reporting success.
 */
package com.melnelor.bdf.base.common.message;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLogMessageSender implements LogMessageSender {

    private static Logger logger = LoggerFactory.getLogger(DefaultLogMessageSender.class);

    @Override
    public boolean send(String identity, String content) {
        logger.warn("send message to [{}]: [{}]", identity, content);
        return true;
    }

    @Override
    public boolean send(Collection<String> identitys, String content) {
        // Each identity is logged on its own and per-item results are ignored, so true is returned
        // even for an empty collection.
        for (String identity : identitys) {
            send(identity, content);
        }
        return true;
    }

	@Override
	public boolean send(String identity, String personal, String subject, String content) {
		// Unlike the other overloads, a null or empty identity logs nothing and returns false.
		if (StringUtils.isNotEmpty(identity)) {
			logger.warn("send message to [{}({})]: subject=[{}] content=[{}]", identity, personal, subject, content);
			return true;
		}
		return false;
	}
}
