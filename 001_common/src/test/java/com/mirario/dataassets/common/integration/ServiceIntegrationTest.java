/*
 * Exercises the common library's helpers without a Spring context: the user-forwarding filter and
 * the user utilities it feeds, token lookup, tagged logging, a message service built with new, the
 * HTTP client helpers against a local echo server, and uploads against a file-server application
 * started inside one test. The local server is created once before all tests and stopped after all
 * of them; only the HTTP tests use it. The upload test uses the JUnit temporary folder both for
 * the file it sends and as the file server's storage root.
 */
package com.mirario.dataassets.common.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.mirario.dataassets.common.accountcontext.AccountAccessContext;
import com.mirario.dataassets.common.accountcontext.AccountRequestContext;
import com.mirario.dataassets.common.config.UploadProperties;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.filter.SimpleUserTransmitFilter;
import com.mirario.dataassets.common.httpclient.HttpClientCallable;
import com.mirario.dataassets.common.httpclient.HttpClientUtils;
import com.mirario.dataassets.common.message.feign.MessageService;
import com.mirario.dataassets.common.dto.SendedMessageDto;
import com.mirario.dataassets.common.user.UserContext;
import com.mirario.dataassets.common.utils.LogUtils;
import com.mirario.dataassets.common.utils.SimpleEncrypt;
import com.mirario.dataassets.common.utils.TokenUtils;
import com.mirario.dataassets.common.utils.UploadUtils;
import com.mirario.dataassets.common.utils.UserUtils;
import com.mirario.dataassets.stubs.ServicesStubApplication;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.ServletException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

class ServiceIntegrationTest {

    /**
     * The JSON carries the user name plus attributes with a user id, two role objects and one
     * permission object. The filter test expects the role list to hold each role's id and the
     * permission list each permission's code.
     */
    private static final String FORWARDED = "{\"username\":\"alice\",\"attributes\":{\"userId\":\"u-1\","
            + "\"roles\":[{\"id\":\"r-1\"},{\"id\":\"r-2\"}],\"permissions\":[{\"code\":\"asset:read\"}]}}";

    private static LocalServer server;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        server = new LocalServer();
    }

    @AfterAll
    static void stop() {
        server.server.stop(0);
    }

    /**
     * The header value is URL-encoded in UTF-8. The remote address and request URI are set so the
     * account context can be checked for name, URL and IP after the filter reads the header.
     */
    private static MockHttpServletRequest forwarded() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/assets");
        request.setRemoteAddr("10.1.2.3");
        request.addHeader("x-forward-user", URLEncoder.encode(FORWARDED, "UTF-8"));
        return request;
    }

    @Test
    void filterSetsTheForwardedUserForTheRequestOnly() throws Exception {
        // Values are captured inside the servlet because the filter clears the user and account
        // contexts once the chain returns, so reading them after doFilter would give null.
        Map<String, Object> seen = new HashMap<>();
        MockFilterChain chain = new MockFilterChain(new javax.servlet.http.HttpServlet() {
            @Override
            protected void service(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp) {
                seen.put("username", UserUtils.getCurrentUsername());
                seen.put("userId", UserUtils.getCurrentUserId());
                seen.put("roles", UserUtils.getRoleList());
                seen.put("permissions", UserUtils.getPermissionList());
                AccountAccessContext context = AccountRequestContext.getCurrentContext();
                seen.put("account", context.getUserName() + " " + context.getUrl() + " " + context.getIp());
            }
        });
        new SimpleUserTransmitFilter().doFilter(forwarded(), new MockHttpServletResponse(), chain);
        assertEquals("alice", seen.get("username"));
        assertEquals("u-1", seen.get("userId"));
        assertEquals(Arrays.asList("r-1", "r-2"), seen.get("roles"));
        assertEquals(Arrays.asList("asset:read"), seen.get("permissions"));
        // The account line joins the forwarded user name, the request URI and the remote address,
        // each separated by a space.
        assertEquals("alice /api/assets 10.1.2.3", seen.get("account"));
        // Both contexts are null again after a normal pass, so request data does not leak into
        // later work.
        assertNull(UserContext.getUser());
        assertNull(AccountRequestContext.getCurrentContext());

        // This servlet throws so the test can check that the contexts are also cleared when the
        // chain fails and the exception reaches the caller.
        MockFilterChain failing = new MockFilterChain(new javax.servlet.http.HttpServlet() {
            @Override
            protected void service(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp)
                    throws ServletException {
                throw new ServletException("boom");
            }
        });
        assertThrows(ServletException.class,
                () -> new SimpleUserTransmitFilter().doFilter(forwarded(), new MockHttpServletResponse(), failing));
        assertNull(UserContext.getUser());
        assertNull(AccountRequestContext.getCurrentContext());

        // A request without the forwarded header still passes down the chain. After it, the user
        // name is null, the user id is an empty string and the role list is empty rather than
        // null.
        MockFilterChain anonymous = new MockFilterChain();
        new SimpleUserTransmitFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), anonymous);
        assertTrue(anonymous.getRequest() != null);
        assertNull(UserUtils.getCurrentUsername());
        assertEquals("", UserUtils.getCurrentUserId());
        assertTrue(UserUtils.getRoleList().isEmpty());
    }

    @Test
    void tokenPrefersTheForwardedIdToken() {
        // With only the authorization header, the token is that header's value as it stands,
        // scheme included. Once x-forward-id-token is present, that header is returned instead.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("authorization", "Bearer a");
        assertEquals("Bearer a", TokenUtils.getToken(request));
        request.addHeader("x-forward-id-token", "id-token");
        assertEquals("id-token", TokenUtils.getToken(request));
    }

    @Test
    void logLinesCarryTheCallingClassAndTheEncodedUser() {
        // The cast to the logback logger lets a ListAppender capture events. LogUtils evidently
        // logs through the calling class's logger, because its lines arrive on this class's
        // logger.
        Logger logger = (Logger) LoggerFactory.getLogger(ServiceIntegrationTest.class);
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        logger.addAppender(appender);
        // The finally block clears the account context and detaches the appender even if logging
        // throws, so neither outlives this test.
        try {
            LogUtils.info("plain");
            AccountAccessContext context = new AccountAccessContext();
            context.setUserName("alice");
            AccountRequestContext.setCurrentContext(context);
            // infoTag runs with the account context set, so its line carries the encoded user
            // name; the plain line above was logged without a context.
            LogUtils.infoTag("ADD", "tagged");
        } finally {
            AccountRequestContext.clear();
            logger.detachAppender(appender);
        }
        // Exactly two events are expected: one per call, with nothing else logged to this logger.
        assertEquals(2, appender.list.size());
        assertEquals("plain", appender.list.get(0).getFormattedMessage());
        String tagged = appender.list.get(1).getFormattedMessage();
        // A tagged line is the quoted tag, a dash pair, the encoded user name in brackets, a colon
        // and the message. The text between the brackets decodes with SimpleEncrypt back to the
        // user name.
        assertTrue(tagged.startsWith("“ADD”--【") && tagged.endsWith("】:tagged"), tagged);
        assertEquals("alice", SimpleEncrypt.decode(tagged.substring(tagged.indexOf('【') + 1, tagged.indexOf('】'))));
    }

    @Test
    void messageServiceWithoutAFeignClientReturnsQuietly() {
        // There is no assertion: the test passes as long as send returns without throwing on a
        // service created with new and an empty DTO.
        new MessageService().send(new SendedMessageDto());
    }

    @Test
    void httpRequestsOfEveryType() throws Exception {
        // A LinkedHashMap keeps the insertion order name, page, size, so the expected query and
        // body strings are deterministic. For example, "a b" becomes a+b when form-encoded, and
        // the Integer 2 prints as 2.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "a b");
        params.put("page", 2);
        params.put("size", "2");
        Header[] headers = {new BasicHeader("X-Trace", "t-1")};
        String url = server.url("/echo");

        // The assertions expect the echo reply as method, query, content type, X-Trace header and
        // body, joined by bars. GET and DELETE put the parameters in the query, which starts with
        // an ampersand. A null header array is accepted, and the X-Trace header passes through
        // when given.
        assertEquals("GET|&name=a+b&page=2&size=2|null|t-1|", HttpClientUtils.doRequest(url, params, "GET", headers, false));
        assertEquals("DELETE|&name=a+b&page=2&size=2|null|null|", HttpClientUtils.doRequest(url, params, "DELETE", null, false));
        // With the JSON flag false, POST and PUT send a UTF-8 form body. With it true, they send a
        // JSON body that keeps value types: page stays a number and size stays a string.
        assertEquals("POST|null|application/x-www-form-urlencoded; charset=UTF-8|null|name=a+b&page=2&size=2",
                HttpClientUtils.doRequest(url, params, "POST", null, false));
        String json = HttpClientUtils.doRequest(url, params, "POST", null, true);
        assertTrue(json.startsWith("POST|null|application/json"), json);
        assertTrue(json.endsWith("|{\"name\":\"a b\",\"page\":2,\"size\":\"2\"}"), json);
        assertTrue(HttpClientUtils.doRequest(url, params, "PUT", headers, true).startsWith("PUT|null|application/json"));
        assertEquals("PUT|null|application/x-www-form-urlencoded; charset=UTF-8|null|name=a+b&page=2&size=2",
                HttpClientUtils.doRequest(url, params, "PUT", null, false));

        // The callable takes the target URL and method from its parameter map and also sends that
        // whole map as form parameters, which is why requestType=POST appears in the body.
        Map<String, Object> callParams = new LinkedHashMap<>();
        callParams.put("url", url);
        callParams.put("requestType", "POST");
        String called = new HttpClientCallable(callParams).call();
        assertTrue(called.startsWith("POST|null|application/x-www-form-urlencoded"), called);
        assertTrue(called.contains("requestType=POST"), called);
    }

    @Test
    void uploadsReachTheFileServer() throws Exception {
        // The stand-in file server of stubs/services, on a free port, storing under this test's folder.
        Path stored = dir.resolve("stored");
        // Port 0 lets the server pick a free port, read back through local.server.port. The
        // DataSource auto-configuration is excluded from this context. Try-with-resources shuts
        // the file server down when the test ends.
        try (ConfigurableApplicationContext fileServer = new SpringApplicationBuilder(ServicesStubApplication.class)
                .properties("spring.config.name=file-server", "server.address=127.0.0.1", "server.port=0",
                        "stub.file-root=" + stored, "stub.file-path=/file",
                        "spring.autoconfigure.exclude=" + DataSourceAutoConfiguration.class.getName()).run()) {
            UploadProperties properties = new UploadProperties();
            properties.setFileServerUrl("http://127.0.0.1:" + fileServer.getEnvironment().getProperty("local.server.port") + "/file");
            properties.setModule("assets");
            properties.setTimeout(5000);
            // The non-ASCII file name checks that names survive the upload. The file is expected
            // under the storage root at module, then folder, then file name.
            File file = dir.resolve("报表-一月.txt").toFile();
            Files.write(file.toPath(), "file content".getBytes());

            assertEquals("报表-一月.txt", UploadUtils.upload(properties, file, "reports", true));
            assertEquals("file content", new String(Files.readAllBytes(stored.resolve("assets/reports/报表-一月.txt"))));

            MockMultipartFile multipart = new MockMultipartFile("file", "scan.txt", "text/plain", "scanned".getBytes());
            // saveToFileServer runs on a separate thread and is awaited through the Future; get
            // rethrows any failure wrapped in an ExecutionException. The stored name it returns is
            // used to build the path, since the test does not know it beforehand.
            ExecutorService serviceThread = Executors.newSingleThreadExecutor();
            Future<String> saved = serviceThread.submit(
                    () -> UploadUtils.saveToFileServer(multipart, properties, "reports", ServiceIntegrationTest.class));
            String name = saved.get();
            serviceThread.shutdown();
            assertEquals("scanned", new String(Files.readAllBytes(stored.resolve("assets/reports/" + name))));

            // delete reports true when the file existed and was removed, and false for a file
            // already gone.
            assertTrue(UploadUtils.delete(properties, "reports", name));
            assertFalse(UploadUtils.delete(properties, "reports", name));
            // A null file is rejected with a SystemException carrying this message, checked here
            // through the three-argument upload overload.
            assertEquals("上传文件不能为空！",
                    assertThrows(SystemException.class, () -> UploadUtils.upload(properties, null, "reports")).getMessage());
        }
    }
}
