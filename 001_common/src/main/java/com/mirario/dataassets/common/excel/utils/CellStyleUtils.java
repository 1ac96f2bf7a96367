/*
 * Builds POI cell styles from a sheet's style configuration and stores them in a caller-supplied
 * map keyed by style id. The cell writers later look styles up in that map. For each configured
 * entry a new workbook style gets alignment, then a new font with colour, family, size, italic and
 * bold, then its four borders. The map has to be filled before cells that name a style id are
 * written.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.excel.config.imports.CellStyleConfigParam;
import com.mirario.dataassets.common.excel.config.imports.CellStylesConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

public class CellStyleUtils {

    /**
     * 创建单元格样式
     *
     * @param wb
     * @param sheetParam
     * @param map
     */
    public static void createSheetCellStyles(Workbook wb, SheetConfigParam sheetParam,
            Map<String, CellStyle> map) {
        // A sheet with no style block, or with an empty style list, adds nothing to the map, so
        // any later style-id lookup for that sheet finds nothing.
        CellStylesConfigParam cellStylesParam = sheetParam.getCellStyles();
        if (cellStylesParam == null) {
            return;
        }

        List<CellStyleConfigParam> styles = cellStylesParam.getCellStyles();
        if (CollectionUtils.isEmpty(styles)) {
            return;
        }

        for (CellStyleConfigParam styleParam : styles) {
            // Each entry gets its own style and font, so no style or font object is shared between
            // ids.
            CellStyle style = wb.createCellStyle();
            String id = styleParam.getId();
            
            style.setAlignment(styleParam.getAlign());
            style.setVerticalAlignment(styleParam.getValign());
            
            setFontStyle(wb, styleParam, style);
            
            setBorderStyle(styleParam, style);

            // Styles are keyed by the configured id. A repeated id replaces the earlier style, so
            // the last definition wins.
            map.put(id, style);
        }
    }

    /**
     * 设置字体样式
     * @param wb
     * @param styleParam
     * @param style
     */
    private static void setFontStyle(Workbook wb, CellStyleConfigParam styleParam,
                                     CellStyle style) {
        // 生成并设置另一个字体
        Font font = wb.createFont();
        // The colour name is upper-cased before it is matched against the IndexedColors constants,
        // so "red" resolves to RED. A null colour, or a name with no matching constant, falls
        // through to black.
        String fontColor = StringUtils.upperCase(styleParam.getFontColor());
        IndexedColors colors = null;
        if (fontColor != null) {
            try {
                colors = IndexedColors.valueOf(fontColor);
            } catch (IllegalArgumentException ex) {
                // 未知的颜色名称，使用默认黑色
                colors = null;
            }
        }
        if (colors != null) {
            font.setColor(colors.getIndex());
        } else {
            colors = IndexedColors.BLACK;
            font.setColor(colors.getIndex());
        }
        
        font.setFontName(styleParam.getFontFamily());
        // The configured size is multiplied by the font unit height and narrowed to short. For a
        // size of 12, the height set is 12 times that unit.
        Short fontSize = (short) (styleParam.getFontSize().shortValue()
                * ExcelConfigConstant.FONT_UNIT_HEIGHT.shortValue());
        font.setFontHeight(fontSize);
        font.setItalic(styleParam.getIsItalic());

        // 把字体应用到当前样式
        style.setFont(font);

        // Bold is set after the font is attached to the style. It still takes effect because the
        // style holds this same Font object.
        if (styleParam.getIsBold()) {
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        }
    }

    /**
     * 单独设置边框样式
     * @param styleParam
     * @param style
     */
    private static void setBorderStyle(CellStyleConfigParam styleParam,
            CellStyle style) {
        // The border value is either one number for all four sides or space-separated numbers in
        // the order left, top, right, bottom, with missing trailing sides set to the default.
        // Example: "1 2" gives left 1, top 2, and default right and bottom.
        String borderString = styleParam.getBorder();
        if (borderString.contains(" ")) {
        	String[] borders = borderString.split(" ");                        		
                        		
        	// A string made only of spaces splits into an empty array, and every side gets the
        	// default border.
        	if (ArrayUtils.isEmpty(borders)) {
        		style.setBorderBottom(ExcelConfigConstant.DEFAULT_BORDER);
        		style.setBorderLeft(ExcelConfigConstant.DEFAULT_BORDER);
        		style.setBorderRight(ExcelConfigConstant.DEFAULT_BORDER);
        		style.setBorderTop(ExcelConfigConstant.DEFAULT_BORDER);
        	} else {
        		if (borders.length >= 1) {
        			style.setBorderLeft(Short.parseShort(borders[0]));
        		} else {
        			style.setBorderLeft(ExcelConfigConstant.DEFAULT_BORDER);
				}
        		if (borders.length >= 2) {
        			style.setBorderTop(Short.parseShort(borders[1]));
        		} else {
        			style.setBorderTop(ExcelConfigConstant.DEFAULT_BORDER);
				}
        		if (borders.length >= 3) {
        			style.setBorderRight(Short.parseShort(borders[2]));
        		} else {
        			style.setBorderRight(ExcelConfigConstant.DEFAULT_BORDER);
				}
        		if (borders.length >= 4) {
        			style.setBorderBottom(Short.parseShort(borders[3]));
        		} else {
        			style.setBorderBottom(ExcelConfigConstant.DEFAULT_BORDER);
				}
        	}
        	
        } else {
        	// Without a space, the whole string is parsed as one short and applied to all four
        	// sides. Any non-numeric part throws NumberFormatException.
        	Short border = Short.parseShort(borderString);
        	style.setBorderBottom(border);
    		style.setBorderLeft(border);
    		style.setBorderRight(border);
    		style.setBorderTop(border);
        }
	}
    
}
