/*
 * Reads one style element into font, border and alignment settings. Each setting comes from its
 * own named child element and falls back to an ExcelConfigConstant default when that child is
 * absent. Child elements can appear in any order, and children with other names are ignored.
 * show() turns the parsed values back into a map keyed by the same element names. Until parse or
 * the setters run, every getter returns null.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * One cell style definition; CellStylesConfigParam creates one of these for each style element it
 * finds.
 */
public class CellStyleConfigParam extends BaseConfigParam {

    /**
     * ID
     */
    private String id;

    /**
     * 字体颜色
     */
    private String fontColor;

    /**
     * 字体大小
     */
    private Short fontSize;

    /**
     * 字体类型
     */
    private String fontFamily;

    /**
     * 是否加粗
     */
    private Boolean isBold;

    /**
     * 是否斜体
     */
    private Boolean isItalic;

    /**
     * 边框
     */
    private String border;

    /**
     * 水平对齐方式
     */
    private Short align;

    /**
     * 竖直对齐方式
     */
    private Short valign;

    /**
     * Each lookup uses element(name), which returns the first child of that name or null. Only a
     * present child overrides the default, so an empty child still counts as present: an empty
     * font-color child gives "" rather than the default colour.
     */
    @Override
    public void parse(Element element) throws Exception {
        // There is no default here; id is null when the attribute is missing.
        id = element.attributeValue("id");
        Element fontColorElement = element.element("font-color");
        if(fontColorElement != null)
            fontColor = fontColorElement.getTextTrim();
        else
            fontColor = ExcelConfigConstant.DEFAULT_FONT_COLOR;

        Element fontSizeElement = element.element("font-size");
        // Trimmed text goes through Short.parseShort. " 11 " gives 11. Empty or non-numeric text,
        // or a value outside -32768..32767, throws NumberFormatException out of parse, and the
        // fields after this one are then not read.
        if(fontSizeElement != null)
            fontSize = Short.parseShort(fontSizeElement.getTextTrim());
        else
            fontSize = ExcelConfigConstant.DEFAULT_FONT_SIZE;

        // The child name looked up is "font-famliy", and show() writes the same key, so config
        // files must use exactly that spelling.
        Element fontFamilyElement = element.element("font-famliy");
        if(fontFamilyElement != null)
            fontFamily = fontFamilyElement.getTextTrim();
        else
            fontFamily = ExcelConfigConstant.DEFAULT_FONT_FAMILY;

        Element isBoldElement = element.element("is-bold");
        // Boolean.parseBoolean gives true only for "true" in any letter case; "yes" or "1"
        // silently give false.
        if(isBoldElement != null)
            isBold = Boolean.parseBoolean(isBoldElement.getTextTrim());
        else
            isBold = ExcelConfigConstant.DEFAULT_BOLD;

        Element isItalicElement = element.element("is-italic");
        if(isItalicElement != null)
            isItalic = Boolean.parseBoolean(isItalicElement.getTextTrim());
        else
            isItalic = ExcelConfigConstant.DEFAULT_ITALIC;

        // Border is kept as raw text. The short default is turned into a String so the field has
        // one type whichever branch runs.
        Element borderElement = element.element("border");
        if(borderElement != null)
            border = borderElement.getTextTrim();
        else
            border = Short.toString(ExcelConfigConstant.DEFAULT_BORDER);

        Element alignElement = element.element("align");
        // The trimmed text is passed to ALIGNS_SET.getIndex and its Short result is stored.
        // VALINGS_SET does the same job below for valign.
        if(alignElement != null)
            align = ExcelConfigConstant.ALIGNS_SET.getIndex(alignElement.getTextTrim());
        else
            align = ExcelConfigConstant.DEFAULT_ALIGN;

        Element valignElement = element.element("valign");
        if(valignElement != null)
            valign = ExcelConfigConstant.VALINGS_SET.getIndex(valignElement.getTextTrim());
        else
            valign = ExcelConfigConstant.DEFAULT_VALIGN;
    }

    /**
     * Values come out in their parsed types (Short, Boolean), not as the original text. Fields
     * that were left null appear as null values under their keys.
     */
    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("font-color", fontColor);
        map.put("font-size", fontSize);
        map.put("font-famliy", fontFamily);
        map.put("is-bold", isBold);
        map.put("is-italic", isItalic);
        map.put("border", border);
        map.put("align", align);
        map.put("valign", valign);
        return map;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Short getFontSize() {
        return fontSize;
    }

    public void setFontSize(Short fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

    public Boolean getIsItalic() {
        return isItalic;
    }

    public void setIsItalic(Boolean isItalic) {
        this.isItalic = isItalic;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public Short getAlign() {
        return align;
    }

    public void setAlign(Short align) {
        this.align = align;
    }

    public Short getValign() {
        return valign;
    }

    public void setValign(Short valign) {
        this.valign = valign;
    }
}
