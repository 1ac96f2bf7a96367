/*
 * Reads a merge configuration. Every region child becomes a fixed RegionConfigParam and every
 * dynamic-region child a DynamicRegionConfigParam, each kept in its own list in document order.
 * Because the two lists are separate, the relative order of interleaved region and dynamic-region
 * children is not kept. show() emits each non-empty list under its element name.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;

/**
 * 合并行列配置
 */
public class MergeRegionsConfigParam extends BaseConfigParam {

    /**
     * 合并区域
     */
    private List<RegionConfigParam> regions;

    /**
     * 动态合并行配置
     */
    private List<DynamicRegionConfigParam> dynamicRegions;

    @Override
    public void parse(Element element) throws Exception{
        // elements("region") matches only the exact name "region", so dynamic-region children are
        // not picked up here and are read in the second pass below.
        List<Element> elements = element.elements("region");
        // Each list is created only when matching children exist and otherwise stays null, so
        // getRegions and getDynamicRegions can return null and callers must check.
        if(!CollectionUtils.isEmpty(elements)){
            regions = new ArrayList<RegionConfigParam>();
            for(Element e : elements){
                RegionConfigParam regionParam = new RegionConfigParam();
                regionParam.parse(e);
                regions.add(regionParam);
            }
        }
        List<Element> dynamicRegionElements = element.elements("dynamic-region");
        if(!CollectionUtils.isEmpty(dynamicRegionElements)){
            dynamicRegions = new ArrayList<DynamicRegionConfigParam>();
            for(Element e : dynamicRegionElements){
                DynamicRegionConfigParam dynamicRegionParam = new DynamicRegionConfigParam();
                dynamicRegionParam.parse(e);
                dynamicRegions.add(dynamicRegionParam);
            }
        }
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        // A null or empty list adds no key, so a merge element with no children shows as an empty
        // map.
        if(!CollectionUtils.isEmpty(regions)){
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for(RegionConfigParam param : regions){
                list.add(param.show());
            }
            map.put("region", list);
        }
        if(!CollectionUtils.isEmpty(dynamicRegions)){
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for(DynamicRegionConfigParam param : dynamicRegions){
                list.add(param.show());
            }
            map.put("dynamic-region", list);
        }
        return map;
    }

    public List<RegionConfigParam> getRegions() {
        return regions;
    }

    public void setRegions(List<RegionConfigParam> regions) {
        this.regions = regions;
    }

    public List<DynamicRegionConfigParam> getDynamicRegions() {
        return dynamicRegions;
    }

    public void setDynamicRegions(List<DynamicRegionConfigParam> dynamicRegions) {
        this.dynamicRegions = dynamicRegions;
    }
}
