/*
 * Parses an XML configuration from a file or a stream into its dom4j root element. That root is
 * then turned into an Excel configuration or an import-check configuration by letting a new config
 * object parse it. Both parse methods use a fresh reader with external entities and external DTD
 * loading switched off.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.excel.config.check.ImportChecksConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;

import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML解析工具类
 *
 */
public class XmlParserUtils {
    /**
     * 读取指定路径下的XML配置文件，并解析后返回根节点
     *
     * @param file
     *            XML配置文件
     * @return 解析后对应的根节点
     * @throws Exception
     */
    public static Element parse(File file) throws Exception {
        // Read or parse failures pass to the caller as exceptions; only the root element is handed
        // back.
        SAXReader reader = createReader();
        Document document = reader.read(file);
        return document.getRootElement();
    }

    /**
     * 读取XML配置文件流，并解析后返回根节点
     *
     * @param fileStream
     *            XML配置文件流
     * @return 解析后对应的根节点
     * @throws Exception
     */
    public static Element parse(InputStream fileStream) throws Exception {
        SAXReader reader = createReader();
        Document document = reader.read(fileStream);
        return document.getRootElement();
    }

    /**
     * 根据根节点配置参数，生成对象
     *
     * @param root
     *            根节点配置参数
     * @return Excel配置信息集合
     * @throws Exception
     */
    public static ExcelConfigParam getExcelConfigParam(Element root)
            throws Exception {
        // The config object fills itself from the root element, and a parse error reaches the
        // caller instead of returning a partly filled config.
        ExcelConfigParam param = new ExcelConfigParam();
        param.parse(root);
        return param;
    }

    /**
     * 根据根节点配置参数，生成对象
     * 
     * @param root
     *            根节点配置参数
     * @return 导入合法性检查配置信息集合
     * @throws Exception
     */
    public static ImportChecksConfigParam getImportChecksParam(Element root)
            throws Exception {
        // Same pattern as getExcelConfigParam, building the import-check configuration from the
        // root.
        ImportChecksConfigParam param = new ImportChecksConfigParam();
        param.parse(root);
        return param;
    }

    /**
     * 创建禁止加载外部实体的XML读取器
     */
    private static SAXReader createReader() throws Exception {
        // A new reader is built on every call, so parse calls share no reader state; if the SAX
        // parser rejects one of these features, setFeature throws and the parse method passes the
        // exception on.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader;
    }

}
