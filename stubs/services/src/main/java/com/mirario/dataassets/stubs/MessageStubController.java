// Stand-in for the message service DATAASSETS-MESSAGE: accepts a message and logs it, nothing is sent.
package com.mirario.dataassets.stubs;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MessageStubController {

    private static final Logger log = LoggerFactory.getLogger(MessageStubController.class);

    /** A SendedMessageDto: refused (status 400) without receiver (userNo), title or content. */
    @PostMapping("/api/message/send")
    public Map<String, Object> send(@RequestBody Map<String, Object> message) {
        for (String field : new String[] {"userNo", "title", "content"}) {
            if (!StringUtils.hasText((String) message.get(field))) {
                return Collections.singletonMap("status", 400);
            }
        }
        log.info("message to {}: {} - {}", message.get("userNo"), message.get("title"), message.get("content"));
        return Collections.singletonMap("status", 200);
    }
}
