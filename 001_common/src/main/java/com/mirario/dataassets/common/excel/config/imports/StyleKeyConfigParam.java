/*
 * Accepts any element without reading from it and returns null from `show`, so it holds no
 * settings of its own.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.Map;

import org.dom4j.Element;

public class StyleKeyConfigParam extends BaseConfigParam {
    @Override
    public void parse(Element element) throws Exception {

    }

    @Override
    public Map<String, Object> show() {
        return null;
    }
}
