/*
 * Reads a sheet-object element into a start-index row offset plus one `<data-row>` and one
 * `<list-row>` child, each parsed by its own config class. `show` returns these three values as a
 * map under the XML names.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class SheetObjectConfigParam extends BaseConfigParam {
    private Integer startIndex;
    private DataRowConfigParam dataRowParam;
    private ListRowConfigParam listRowParam;

    @Override
    public void parse(Element element) throws Exception {
        // The start-index attribute (a row offset) defaults to 0 when blank.
        String startIndexValue = element.attributeValue("start-index");
        if (!StringUtils.isBlank(startIndexValue)) {
            startIndex = Integer.parseInt(startIndexValue);
        } else {
            startIndex = 0;
        }
        Element dataRowElement = element.element("data-row");
        // Both row params are created even when their element is missing, so after `parse` the
        // getters return non-null objects and `show` can call them without checks. A missing
        // element just leaves a default-constructed param.
        dataRowParam = new DataRowConfigParam();
        if(dataRowElement != null){
            dataRowParam.parse(dataRowElement);
        }
        Element listRowElement = element.element("list-row");
        listRowParam = new ListRowConfigParam();
        if(listRowElement != null){
            listRowParam.parse(listRowElement);
        }
    }

    @Override
    public Map<String, Object> show() {
        // `show` relies on `parse` having run first, because until then both row params are null.
        Map<String, Object> map = new HashMap<>();
        map.put("start-index",startIndex);
        map.put("data-row",dataRowParam.show());
        map.put("list-row",listRowParam.show());
        return map;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public DataRowConfigParam getDataRowParam() {
        return dataRowParam;
    }

    public void setDataRowParam(DataRowConfigParam dataRowParam) {
        this.dataRowParam = dataRowParam;
    }

    public ListRowConfigParam getListRowParam() {
        return listRowParam;
    }

    public void setListRowParam(ListRowConfigParam listRowParam) {
        this.listRowParam = listRowParam;
    }
}
