/*
 * Chart type identifiers as strings: bar, pictorialBar, line and pie are regular types, and gauge
 * is a special type.
 */
package com.mirario.dataassets.common.constant;

public class ChartConstant {


    /** 常规图表类型（柱状图） */
    public static final String BAR_CHART_TYPE = "bar";

    /** 常规图表类型（象形柱图） */
    public static final String PICTORIAL_BAR_CHART_TYPE = "pictorialBar";

    /** 常规图表类型（折线图） */
    public static final String LINE_CHART_TYPE = "line";

    /** 常规图表类型（饼图） */
    public static final String PIE_CHART_TYPE = "pie";

    /** 特殊图表类型（仪表盘） */
    public static final String GAUGE_CHART_TYPE = "gauge";

}
