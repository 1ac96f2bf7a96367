/*
 * Checks, inside a Spring Boot context, that the library's Feign message client reaches a local
 * HTTP server, and that upload and database-user settings bind from the test configuration. The
 * dynamic property source creates the server and registers a lazy supplier of its root URL as
 * instance 0 of DATAASSETS-MESSAGE for simple discovery, so the client's calls land on it. The
 * test then parses the last body that server received. The server sits in a static field shared by
 * both tests and is stopped once after all of them.
 */
package com.mirario.dataassets.common.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.TestApplication;
import com.mirario.dataassets.common.config.UploadProperties;
import com.mirario.dataassets.common.dbuser.DbUser;
import com.mirario.dataassets.common.dto.SendedMessageDto;
import com.mirario.dataassets.common.message.feign.MessageService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Listing the nested configuration beside the application class turns on Feign client scanning for
 * the message package in this context.
 */
@SpringBootTest(classes = {TestApplication.class, MessageFeignTest.FeignClients.class})
class MessageFeignTest {

    /** The calling service's part: it enables the library's Feign client. */
    @Configuration
    @EnableFeignClients(basePackages = "com.mirario.dataassets.common.message.feign")
    static class FeignClients {
    }

    private static LocalServer server;

    // Spring calls this while building the context, so the server is created before the discovery
    // URL is first resolved; the supplier reads server.url("") only when the property is looked
    // up.
    @DynamicPropertySource
    static void messageService(DynamicPropertyRegistry registry) throws Exception {
        server = new LocalServer();
        registry.add("spring.cloud.discovery.client.simple.instances.DATAASSETS-MESSAGE[0].uri",
                () -> server.url(""));
    }

    @AfterAll
    static void stop() {
        // A zero delay stops the server at once, without waiting for exchanges still running.
        server.server.stop(0);
    }

    @Autowired
    private MessageService messageService;

    @Autowired
    private UploadProperties uploadProperties;

    @Autowired
    private DbUser dbUser;

    @Test
    void sendReachesTheMessageService() {
        SendedMessageDto message = new SendedMessageDto();
        message.setUserNo("1001,1002");
        message.setTitle("数据源连接失败");
        message.setContent("请及时查看");
        // send resolves DATAASSETS-MESSAGE through discovery and posts the DTO, so the fields must
        // arrive in the JSON body read below.
        messageService.send(message);

        JSONObject received = JSON.parseObject(server.lastBody);
        assertEquals("1001,1002", received.getString("userNo"));
        assertEquals("数据源连接失败", received.getString("title"));
    }

    @Test
    void settingsAreBound() {
        // These expected values come from the test application's configuration, so changing that
        // configuration means changing these assertions.
        assertEquals("http://127.0.0.1:0/file", uploadProperties.getFileServerUrl());
        assertEquals(5000, uploadProperties.getTimeout());
        assertEquals("test", uploadProperties.getModule());
        assertEquals("SHAREDB", dbUser.getSharedb());
        assertEquals("STANDCODE", dbUser.getStandcode());
    }
}
