/*
 * Builds one ALTER TABLE ... ADD CONSTRAINT statement that makes the listed columns the table's
 * primary key, and adds it with its description to the caller's list. The constraint is named PK_T
 * followed by the current time to the millisecond; a null or empty column list produces nothing.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class AddTablePrimaryKeySqlGenerator implements SqlGenerator {

	@Override
	public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
		String owner = (String) tableMap.get(OWNER_KEY);
		String tableName = (String) tableMap.get(TABLE_NAME_KEY);
		@SuppressWarnings("unchecked")
		List<ColumnInfo> columns = (List<ColumnInfo>) tableMap.get(PK_COLUMNS_KEY);
		if (CollectionUtils.isEmpty(columns)) {
			return;
		}
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Thread.sleep(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    String constraintName = dateFormat.format(date);

		StringBuffer sql = new StringBuffer("");
		sql.append("ALTER TABLE ");
		sql.append(owner);
		sql.append(".");
		sql.append(tableName);
		sql.append(" ADD CONSTRAINT PK_T");
		sql.append(constraintName);
		sql.append(" PRIMARY KEY (");

		// Columns appear in list order, each followed by a comma; the last comma is removed below,
		// so columns A and B give "PRIMARY KEY (A,B)".
		for (ColumnInfo c : columns) {
			sql.append(c.getName());
			sql.append(",");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		sqlList.add(new String[] { sql.toString(), "新建数据表" + tableName + "的主键约束" });
	}

}
