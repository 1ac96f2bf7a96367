/*
 * Sends files to a remote file server over HTTP and asks it to delete them. saveToFileServer
 * copies a multipart upload into a timestamped file under a folder beside the running
 * application's jar or class directory. It then posts that file as multipart data via upload and
 * removes the local copy whether or not the post succeeds. Local paths are checked by canonical
 * path to stay inside that folder. The server's JSON reply supplies the stored file name, and
 * delete reports success only when the reply's status is 200.
 */
package com.mirario.dataassets.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.common.config.UploadProperties;
import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.httpclient.HttpClientUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.collections.MapUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.http.HttpStatus;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 上传文件工具类
 */
public class UploadUtils {

    public static String saveToFileServer(MultipartFile file, UploadProperties uploadProperties,
                                          String packageName, Class<?> clazz) throws Exception {
        // The temp file must exist on disk before upload, because upload reads it from there as
        // the multipart body.
        File tempFile = createLocalFile(file,SystemConstant.UPLOAD_DIR, clazz);
        String fileName;
        try {
            fileName = upload(uploadProperties,tempFile,packageName);
        } finally {
            // Runs even when upload throws, so temporary copies do not pile up; a failed delete is
            // ignored so it cannot replace the upload's own result or exception.
            try {
                tempFile.delete();
            }catch(Exception e){

            }
        }
        // Empty string when the server reply had no file-name key or no body.
        return fileName;
    }


    public static File createLocalFile(MultipartFile file,String directory, Class<?> clazz) throws Exception{
        File tempFile = null;
        // ApplicationHome's source is the jar or class directory the given class was loaded from;
        // its parent folder is the base for the upload directory.
        ApplicationHome applicationHome = new ApplicationHome(clazz);
        File jarFile = applicationHome.getSource();
        String jarPath = jarFile.getParentFile().toString();
        // 文件夹是否存在
        File jarDir = new File(jarPath + File.separator +directory);
        if(!jarDir.exists()) {
            jarDir.mkdirs();
        }
        // Prefixing the current epoch millisecond keeps uploads of the same name apart, e.g. a.txt
        // saved at millisecond 1000 becomes 1000a.txt.
        String path = jarPath + File.separator + directory +
                File.separator+  new Date().getTime() +file.getOriginalFilename();
        System.out.println("文件路径："+ path);

        tempFile = new File(path);
        // Runs before transferTo, so a name such as ../x is rejected before anything is written
        // outside the folder.
        checkInsideDirectory(jarDir, tempFile);
        file.transferTo(tempFile);
        return tempFile;
    }

    /**
     * Builds the same checked path as the multipart variant but writes nothing, so the caller must
     * fill the returned file.
     */
    public static File createLocalFile(String filePath,String directory, Class<?> clazz) throws Exception{
        File tempFile = null;
        ApplicationHome applicationHome = new ApplicationHome(clazz);
        File jarFile = applicationHome.getSource();
        String jarPath = jarFile.getParentFile().toString();
        // 文件夹是否存在
        File jarDir = new File(jarPath + File.separator +directory);
        if(!jarDir.exists()) {
            jarDir.mkdirs();
        }

        String path = jarPath+ File.separator+directory +File.separator+ new Date().getTime() +filePath;
        System.out.println("文件路径："+ path);

        tempFile = new File(path);
        checkInsideDirectory(jarDir, tempFile);
        return tempFile;
    }

    private static void checkInsideDirectory(File dir, File target) throws Exception {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator matters: without it a sibling folder such as uploadX would pass a
        // check against upload.
        if (!targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
            throw new SystemException("文件名不合法！");
        }
    }

    /**
     * Passes useOldFileName=false to the server.
     */
    public static String upload(UploadProperties uploadProperties, File file, String packageName)throws Exception {
        return upload(uploadProperties,file,packageName, false);
    }

    /**
     * 文件上传
     * @param uploadProperties
     * @param file
     * @param packageName
     * @param useOldFileName = true 使用原文件名
     * @throws Exception
     */
    public static String upload(UploadProperties uploadProperties,File file,String packageName,
                                    boolean useOldFileName) throws Exception {
        if (file==null){
            throw new SystemException("上传文件不能为空！");
        }


        String moduleName = uploadProperties.getModule();
        // Module, package name and flag go into the query string unencoded, while the file itself
        // travels in the body.
        String serverUrl = uploadProperties.getFileServerUrl()+ "?media="+moduleName+"&schema="+packageName+
                        "&useOldFileName="+useOldFileName;
        Integer timeout = uploadProperties.getTimeout();

        // One timeout value bounds connecting, waiting for a connection and socket reads; it is
        // unboxed here, so a null timeout in the properties throws.
        RequestConfig config = RequestConfig.custom().setSocketTimeout(timeout).
                setConnectTimeout(timeout).
                setConnectionRequestTimeout(timeout).setStaleConnectionCheckEnabled(true).build();
        HttpPost httpPost = new HttpPost(serverUrl);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        // RFC6532 mode allows UTF-8 in part headers, so non-ASCII file names are kept in the
        // multipart body.
        builder.setMode(HttpMultipartMode.RFC6532);
        builder.addBinaryBody(SystemConstant.FILE_PARAM_KEY,file);

        HttpEntity httpEntity = builder.build();
        httpPost.setEntity(httpEntity);
        httpPost.setConfig(config);


        // A new client is built per call and closed in the finally block below.
        CloseableHttpClient httpClient = createHttpClient(serverUrl);
        CloseableHttpResponse response = null;
        String fileName = "";
        try {
            response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String resultData = EntityUtils.toString(entity, "UTF-8");
                // The reply must be a JSON object; an array or scalar fails the cast and is
                // rethrown to the caller.
                Map maps = (Map) JSON.parse(resultData);
                if (maps.containsKey(SystemConstant.FILE_NAME_KEY)){
                    fileName = (String) maps.get(SystemConstant.FILE_NAME_KEY);
                }
            }
        }catch (Exception ex){
           ex.printStackTrace();
            throw ex;
        }finally {
            System.out.println("*************************************");
            // Response and then client are closed on both success and failure.
            if (response != null) {
                response.close();
            }
            httpClient.close();
        }
        return fileName;
    }


    public static boolean delete(UploadProperties uploadProperties, String packageName, String fileName)throws Exception {
        String moduleName = uploadProperties.getModule();
        String serverUrl = uploadProperties.getFileServerUrl();

        Map<String, Object> param = new HashMap<>();
        param.put("media", moduleName);
        param.put("schema", packageName);
        param.put(SystemConstant.FILE_NAME_KEY, fileName);
        // Delete uses the same server URL, sending media, schema and file name as parameters of a
        // DELETE request.
        String resultData = HttpClientUtils.doRequest(serverUrl, param, "DELETE", null, false);
        JSONObject json = JSONObject.parseObject(resultData);
        // A null or empty reply counts as failure rather than raising an error.
        if (MapUtils.isEmpty(json)) {
            return SystemConstant.FALSE_CONST;
        }
        // getIntValue gives 0 when status is missing, so only an explicit 200 counts as success.
        return HttpStatus.OK.value() == json.getIntValue("status") ? SystemConstant.TRUE_CONST : SystemConstant.FALSE_CONST;
    }



    /**
     * 根据请求是http还是https创建不同的请求客戶端
     *
     * @param url
     * @return
     * @throws Exception
     */
    private static CloseableHttpClient createHttpClient(String url) throws Exception {
        if (url.startsWith("https://")) {
            SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(
                    null, new MyTrustStrategy()).build();
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
                    sslContext);
            return HttpClients.custom().setSSLSocketFactory(sslsf).build();
        } else {
            return HttpClients.createDefault();
        }
    }
}
