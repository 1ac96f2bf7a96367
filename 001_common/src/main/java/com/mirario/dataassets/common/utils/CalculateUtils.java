/*
 * Static helpers for rounding doubles through BigDecimal, and for nesting a flat list of node maps
 * into a tree by parentNodeId.
 */
package com.mirario.dataassets.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CalculateUtils {

	/**
	 * 数字舍入
	 * 
	 * @param value
	 * @param scale   要保留的小数位数
	 * @param roundingMode   如果必须丢弃非零的小数部分，舍入模式指定如何对保留位数上的最低位数字。
	 */
	public static double round(double value, int scale, int roundingMode) {
		// valueOf goes through Double.toString, so 2.675 is taken as exactly 2.675, and
		// round(2.675, 2) gives 2.68 rather than 2.67.
		BigDecimal d = BigDecimal.valueOf(value);
		// A roundingMode int outside the BigDecimal rounding constants makes setScale throw
		// IllegalArgumentException.
		d = d.setScale(scale, roundingMode);
		return d.doubleValue();
	}
	/**
	 * 默认规则
	 * @param value
	 * @param newScale
	 */
	public static double round(double value, int newScale) {
		return round(value, newScale, BigDecimal.ROUND_HALF_UP);//	四舍五入
	}
	
	/**
	 * 递规构建树节点
	 * @param parentNodeId
	 * @param list
	 * @param treeList
	 */
	@SuppressWarnings("unchecked")
	public static void getTreeList(String parentNodeId , List<Map<String, Object>> list , List<Map<String, Object>> treeList){
		if(CollectionUtils.isEmpty(list)){
			return;
		}
		for(Map<String, Object> dataMap : list){
			// parentNodeId must not be null, since equals is called on it; each call scans the
			// whole list for direct children.
			if(parentNodeId.equals(dataMap.get("parentNodeId"))){
				// isLeaf "0" marks a node with children. Its subtree is built first and then
				// stored under children in the input map itself, so the source maps are modified.
				if("0".equals(dataMap.get("isLeaf"))){
					String nodeId = (String)dataMap.get("nodeId");//父id
					List<Map<String, Object>> listNew = new ArrayList<Map<String, Object>>();//子节点
					getTreeList(nodeId , list , listNew);
					dataMap.put("children", listNew);
					treeList.add(dataMap);
				}else{
					treeList.add(dataMap);
				}
			}
		}
	}
}
