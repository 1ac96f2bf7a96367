package com.mirario.dataassets.common.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirario.dataassets.common.excel.config.check.CheckConfigParam;
import com.mirario.dataassets.common.excel.config.check.ImportChecksConfigParam;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;
import com.mirario.dataassets.common.excel.utils.XmlParserUtils;
import com.mirario.dataassets.common.utils.FileUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ImportChecksTest {

    static ImportChecksConfigParam checks(String file) throws Exception {
        try (InputStream in = FileUtils.getLocalFileStream("/excel/config/check" + file)) {
            return XmlParserUtils.getImportChecksParam(XmlParserUtils.parse(in));
        }
    }

    static CheckConfigParam itemCheck() throws Exception {
        return checks("/item-check.xml").getCheckConfigParam(ImportItem.class.toString());
    }

    @Test
    void rowChecksSetSuccessMessagesAndCounts() throws Exception {
        CheckConfigParam check = itemCheck();
        Map<String, ImportCheckResultDto> results = new HashMap<>();

        Map<String, Object> good = new HashMap<>();
        check.check("01", ImportItem.valid("1"), results, good);
        assertEquals(Boolean.TRUE, good.get("isSuccess"));
        assertEquals("", good.get("result"));

        Map<String, Object> bad = new HashMap<>();
        check.check("01", ImportItem.invalid("2"), results, bad);
        assertEquals(Boolean.FALSE, bad.get("isSuccess"));
        assertEquals("编码长度不符;金额须为整数;名称格式不符;状态无效;证件号长度不符;", bad.get("result"));

        Map<String, Object> otherType = new HashMap<>();
        check.check("01", ImportItem.valid("4").withIdType("CARD"), results, otherType);
        assertEquals("证件类型不符;", otherType.get("result"));

        Map<String, Object> blank = new HashMap<>();
        check.check("01", ImportItem.valid("3").withCode(" "), results, blank);
        assertEquals("编码不能为空;", blank.get("result"));

        assertEquals(1, results.get("code").getNotnullCheckErrNum());
        assertEquals(1, results.get("code").getLengthCheckErrNum());
        assertEquals(1, results.get("amount").getNumberCheckErrNum());
        assertEquals(1, results.get("name").getSpellCheckErrNum());
        assertEquals(1, results.get("status").getValuesCheckErrNum());
        assertEquals(1, results.get("idNo").getAllowLengthCheckErrNum());
        assertEquals(1, results.get("idNo").getAllowTypeCheckErrNum());
        assertEquals("编码", results.get("code").getComment());
    }

    @Test
    @SuppressWarnings("unchecked")
    void databaseChecksQueueTheirEntriesByImportType() throws Exception {
        CheckConfigParam check = itemCheck();
        Map<String, Object> map = new HashMap<>();
        check.check("02", ImportItem.valid("1"), new HashMap<>(), map);

        Map<String, Object> unique = ((List<Map<String, Object>>) map.get("checkUniqueList")).get(0);
        assertEquals("C1", unique.get("value"));
        assertEquals("编码重复;", unique.get("message"));
        Map<String, Object> exist = ((List<Map<String, Object>>) map.get("checkExistList")).get(0);
        assertEquals("select CODE as `KEY` from IMP_ORG", exist.get("sql"));
        assertEquals("O1", exist.get("value"));
        Map<String, Object> notExist = ((List<Map<String, Object>>) map.get("checkNotExistList")).get(0);
        assertEquals("acc1", notExist.get("value"));
        Map<String, Object> sqlUnique = ((List<Map<String, Object>>) map.get("checkSqlUniqueList")).get(0);
        assertEquals("orgCode", sqlUnique.get("param"));
        assertEquals("itemTable", sqlUnique.get("replace-str"));
        assertEquals(0, sqlUnique.get("max-num"));
        Map<String, Object> keyword = ((List<Map<String, Object>>) map.get("checkKeywordList")).get(0);
        assertTrue(((String) keyword.get("sql")).startsWith("select cast(count(*)"));

        Map<String, Object> sqlCheckMap = new HashMap<>();
        check.getSqlCheck("01", sqlCheckMap);
        Map<String, Object> existSql = ((List<Map<String, Object>>) sqlCheckMap.get("checkExistList")).get(0);
        assertEquals("select cast(count(*) as decimal) from IMP_ORG where CODE=?", existSql.get("sql"));
        assertFalse(existSql.containsKey("value"));
        assertEquals(1, ((List<?>) sqlCheckMap.get("checkSqlUniqueList")).size());
        assertEquals(1, ((List<?>) sqlCheckMap.get("checkNotExistList")).size());
        assertEquals(1, ((List<?>) sqlCheckMap.get("checkKeywordList")).size());
        assertNull(sqlCheckMap.get("checkUniqueList"));

        // No sql of the exist, not-exist and sql-unique checks is for import type 03: none is queued.
        Map<String, Object> otherType = new HashMap<>();
        check.check("03", ImportItem.valid("1"), new HashMap<>(), otherType);
        check.getSqlCheck("03", otherType);
        assertNull(otherType.get("checkExistList"));
        assertNull(otherType.get("checkNotExistList"));
        assertNull(otherType.get("checkSqlUniqueList"));
    }

    @Test
    void errorMessagesByLevelAttributeAndCheckType() throws Exception {
        ImportChecksConfigParam checks = checks("/item-check.xml");
        assertEquals("编码长度不符;", checks.getCheckErrorMessageByLevel("item", "code", "length-check"));
        assertEquals("证件类型不符;", checks.getCheckErrorMessageByLevel("item", "idNo", "allow-type-check"));
        assertEquals("机构不存在;", checks.getCheckErrorMessageByLevel("item", "orgCode", "exist-check"));
        assertEquals("", checks.getCheckErrorMessageByLevel("item", "code", "no-such-check"));
        assertEquals("", checks.getCheckErrorMessageByLevel("other", "code", "length-check"));
        assertEquals("", checks.getCheckErrorMessageByLevel("item", "missing", "length-check"));
    }
}
