/*
 * Runs metadata queries against a configurable external database, with subclasses supplying each
 * dialect's SQL and setup through the abstract methods. Every query method first calls
 * initConfigParam on currentDataSourceDto, builds a fresh BasicDataSource, obtains a JdbcTemplate
 * from getJdbcTemplate and returns the rows of queryForList, so setCurrentDataSourceDto must be
 * called first. getJdbcTemplate probes one connection. When that fails and the DTO has warning
 * enabled, sendErrorMessage looks up the recipients stored for the data source and sends a
 * connection-failure message through MessageService, and the exception is then rethrown. check
 * validates a DTO passed in without touching the current one.
 */
package com.mirario.dataassets.common.sql;

import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.common.constant.DatabaseConnectionConstant;
import com.mirario.dataassets.common.constant.MessageCodeConstant;
import com.mirario.dataassets.common.constant.MessageConstant;
import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.dto.SendedMessageDto;
import com.mirario.dataassets.common.message.feign.MessageService;
import com.mirario.dataassets.common.repository.GeneralAbstractRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 数据库转换 抽象实现类
 *
 */
public abstract class AbstractDatabaseConverter extends GeneralAbstractRepository {	
	/**
	 * 当前数据源
	 */
	private DatasourceDto currentDataSourceDto;

	private String dataSourceId;

	/**
	 * Used only by sendErrorMessage to deliver connection-failure alerts.
	 */
	@Autowired
	private MessageService messageService;

	public DatasourceDto getCurrentDataSourceDto() {
		return currentDataSourceDto;
	}

	public void setCurrentDataSourceDto(DatasourceDto currentDataSourceDto) {
		this.currentDataSourceDto = currentDataSourceDto;
	}
	
	/**
	 * 创建数据源
	 * 
	 * @param datasourceDto
	 * @return
	 */
	public BasicDataSource createDataSource(DatasourceDto datasourceDto) {
		// Builds a new pool on each call from the DTO's driver, URL and credentials; callers hand
		// it to JdbcTemplate instead of keeping it.
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(datasourceDto.getDatabaseDriverClass());
		dataSource.setUrl(datasourceDto.getDatabaseConnectionUrl());
		dataSource.setUsername(datasourceDto.getDbUserName());
		dataSource.setPassword(datasourceDto.getDbpassWord());
		dataSource.setTestWhileIdle(true);
		// Waits at most 5000 ms for a connection before getConnection fails.
		dataSource.setMaxWait(5000);
		// 每次查询都新建数据源，归还的连接不留在池中，直接关闭
		dataSource.setMaxIdle(0);
		
		return dataSource;
	}
	
	/**
	 * 检验数据库连接信息
	 * 
	 */
	public Boolean check(DatasourceDto datasourceDto) {
		// Returns true only if a connection opens and, when a visited user name is given, that
		// user exists; any exception is printed and yields false.
		initConfigParam(datasourceDto);
		BasicDataSource dataSource = null;
		Connection conn = null;
		try {
			dataSource = createDataSource(datasourceDto);
			conn = dataSource.getConnection();			
			//如果链接为空,返回false
			if (null == conn) {
				dataSource.close();
				return false;
			} else { //不为空返回true
				// The pool is closed before the user check, which builds its own pool through
				// CheckDbVisitedUserName.
				dataSource.close();
				// 校验用户名称是否存在
				if(StringUtils.isNotBlank(datasourceDto.getDbVisitedUserName())) {
					return CheckDbVisitedUserName(datasourceDto, datasourceDto.getDbVisitedUserName());
				} else {
					return true;
				}
			}
		} catch (Exception ex) { //验证异常,返回false
			ex.printStackTrace();
			return false;
		} finally {
			// The finally block closes the connection and the pool on every path, including the
			// early returns; each close failure is only printed.
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					conn = null;
				}
			}
			if (null != dataSource) {
				try {
					dataSource.close();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					dataSource = null;
				}
			}
		}
	}

	/**
	 * 查询视图列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryViewList(String sql) throws Exception {
		// The caller's SQL runs as is, with no bind parameters.
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		// 查询视图列表
		return jdbcTemplate.queryForList(sql);
	}
	
	/**
	 * 查询表列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryTableList() throws Exception {
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		// The subclass supplies the dialect SQL, which runs unfiltered.
		StringBuffer sql = getQueryTableSql();

		// 查询表列表
		return jdbcTemplate.queryForList(sql.toString());
	}
	
	/**
	 * 查询表列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryTableList(List<Map> list) {
		// Wraps the dialect's table query as a subquery and filters it by the NAME value of each
		// map in list.
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		StringBuffer newSql = new StringBuffer(" select * from (");
		StringBuffer sql = getQueryTableSql();
		List<Object> params = new ArrayList<Object>();

		if(currentDataSourceDto.getDbType().contains(DatabaseConnectionConstant.SQLSERVER_DB_TYPE)) {
			String owner = currentDataSourceDto.getDbUserName();
			
			String sqlString = sql.toString();
			
			// For SQL Server, every occurrence of 'FROM SYSOBJECTS T' gains a bound owner column,
			// and one owner parameter is added per occurrence. These parameters are added before
			// the name filter so their order matches the placeholders; e.g. one occurrence and two
			// names give params [owner, name1, name2].
			Pattern p = Pattern.compile("FROM SYSOBJECTS T");
			Matcher m = p.matcher(sqlString);
			StringBuffer tmp = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(tmp, " ,? AS OWNER FROM SYSOBJECTS T ");
				params.add(owner);
			}
			m.appendTail(tmp);
			
			sql = tmp;
		}
		
		newSql.append(sql);
		newSql.append(" ) t where 1 = 1 ");
		// A null or empty list adds no filter and returns all tables; two maps add an and-group of
		// two equality terms joined by or, with split empty only for the first term.
		if(null != list && list.size() > 0) {
			String split = "";
			newSql.append(" and (");
			for (Map map : list) {
				// SQL Server filters on the quoted upper-case column name, other types on the
				// unquoted table_name.
				if(currentDataSourceDto.getDbType().contains(DatabaseConnectionConstant.SQLSERVER_DB_TYPE)) {
					newSql.append(split + " \"TABLE_NAME\" = ? ");

				} else {
					newSql.append(split + " table_name = ? ");

				}				
				params.add(map.get("NAME"));
				split = " or ";
			}
			newSql.append(" ) ");
		}

		// 查询表列表
		return jdbcTemplate.queryForList(newSql.toString(), params.toArray());
	}

	/**
	 * 查询字段列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryColumnList() throws Exception {
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		StringBuffer sql = getQueryColumnSql();

		// 查询表、列字段
		return jdbcTemplate.queryForList(sql.toString());
	}
	
	/**
	 * 查询字段列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryColumnList(List<Map> list) {
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		// Same subquery-and-filter pattern as queryTableList(list), but the column name is always
		// quoted and no owner parameter is bound.
		StringBuffer newSql = new StringBuffer("select * from (");
		StringBuffer sql = getQueryColumnSql();
		
		newSql.append(sql);
		newSql.append(") t where 1 = 1 ");
		List<Object> params = new ArrayList<Object>();
		if(null != list && list.size() > 0) {
			String split = "";
			newSql.append(" and ( ");
			for (Map map : list) {
				newSql.append(split + " \"TABLE_NAME\" = ? ");
				
				params.add(map.get("NAME"));
				split = " or ";
			}
			newSql.append(" ) ");
		}

		return jdbcTemplate.queryForList(newSql.toString(), params.toArray());
	}

    /**
     * 校验用户名称
     * @param datasourceDto
     * @param dbVisitedUserName
     * @return
     * @throws Exception
     */
	public Boolean CheckDbVisitedUserName(DatasourceDto datasourceDto, String dbVisitedUserName) throws Exception {
		// Starts from true and turns false only when the lookup finds no rows.
		Boolean flag = true;
		initConfigParam(datasourceDto);
		BasicDataSource dataSource = createDataSource(datasourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, datasourceDto);
		StringBuffer sql = new StringBuffer();
    	// Compares the type with exact equals, whereas the table queries use contains; any type
    	// other than POSTGRESQL_DB_TYPE queries all_users.
    	if(datasourceDto.getDbType().equals(DatabaseConnectionConstant.POSTGRESQL_DB_TYPE)) {
			sql.append("select * from pg_user T where T.usename = ?");
    	}else {
			// 验证输入的用户名是否存在
			// 对用户名进行统一转换，大小写都可以输入
			sql.append("select * from all_users where upper(username)=upper(?)");
    	}

		// 查询数据
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), dbVisitedUserName);
		if (list.size() == 0) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 查询字段列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryColumnList(String tableName) throws Exception {
		// The table name goes to the subclass's SQL builder, and the result runs without bind
		// parameters.
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		StringBuffer sql = getQueryColumnSql(tableName);

		// 查询表、列字段
		return jdbcTemplate.queryForList(sql.toString());
	}
	
	/**
	 * 查询字段值列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> queryColumnValueList(String tableName,String column, String columnName) throws Exception {
		// Same flow, with the table, column and column name handed to getColumnValueSql.
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		StringBuffer sql = getColumnValueSql(tableName, column, columnName);

		// 查询字段值列表
		return jdbcTemplate.queryForList(sql.toString());
	}
	
	/**
	 * 查询字段所有数据
	 * 
	 * @param tableName
	 * @param code
	 * @param codeName
	 * @param codeType
	 * @param value
	 * @param relationTable
	 * @param relationColumn
	 * @return
	 */
	public List<Map<String, Object>> queryColumnAllData(String tableName, String code, String codeName, String codeType, String value, String relationTable, String relationColumn) throws Exception {
		// All seven arguments go to getColumnAllDataSql, and the returned SQL runs without bind
		// parameters.
		initConfigParam(currentDataSourceDto);
		BasicDataSource dataSource = createDataSource(currentDataSourceDto);
		JdbcTemplate jdbcTemplate = getJdbcTemplate(dataSource, currentDataSourceDto);
		
		StringBuffer sql = getColumnAllDataSql(tableName, code, codeName, codeType, value, relationTable, relationColumn);

		// 查询字段值列表
		return jdbcTemplate.queryForList(sql.toString());
	}
	
	/**
	 * 获得查询列表的SQL
	 */
	public abstract StringBuffer getQueryTableSql();
	
	/**
	 * 获得查询字段的SQL
	 */
	public abstract StringBuffer getQueryColumnSql();
	
	/**
	 * 获得查询表字段的SQL
	 */
	public abstract StringBuffer getQueryColumnSql(String tableName);
	
	/**
	 * 获得查询字段值列表的SQL
	 */
	public abstract StringBuffer getColumnValueSql(String tableName, String column, String columnName);
	
	/**
	 * 获得查询字段所有数据的SQL
	 */
	public abstract StringBuffer getColumnAllDataSql(String tableName, String code, String codeName, String codeType, String value, String relationTable, String relationColumn);
	
	/**
	 * 加载配置参数
	 */
	public abstract void initConfigParam(DatasourceDto datasourceDto);
	
	/**
	 * 查询结果处理
	 * 
	 * @param jdbcTemplate
	 * @param list
	 */	
	public void processList(JdbcTemplate jdbcTemplate, List<Map<String, Object>> list) {
	}

	public String getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	/**
	 * 创建jdbcTemplate 信息
	 * @param dataSource
	 * @param dsDto
	 * @return
	 */
	private JdbcTemplate getJdbcTemplate(BasicDataSource dataSource, DatasourceDto dsDto) {
		// Opens and releases one connection as a probe, so that an unreachable database fails here
		// rather than inside a later query.
		try {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			// 先取一次连接，连不上时发送告警
			DataSourceUtils.releaseConnection(DataSourceUtils.getConnection(dataSource), dataSource);
			return jdbcTemplate;
		}catch (Exception ex){
			ex.printStackTrace();

			// A null warning flag counts as false, so no alert is attempted.
			if(dsDto.getWarning() != null && dsDto.getWarning()) {

				sendErrorMessage(dsDto);
			}

			// After any alert, the original exception propagates to the caller of the query
			// method.
			throw ex;
		}
	}

	/**
	 * 发送消息
	 * @param dsDto
	 */
	private void sendErrorMessage(DatasourceDto dsDto) {

		// Work happens only when sendMes is false; a null flag is first set to true, which skips
		// the rest.
		List<String> params = new ArrayList<String>();

		if(dsDto.getSendMes() == null) {
			dsDto.setSendMes(true);
		}

		if(dsDto.getSendMes() == false) {

			// Without an id, the data source row is found by type, URL, port, SID, user name,
			// password and, when given, visited user name, with del = 1; the first match fills id,
			// warning and dsName.
			if(StringUtils.isBlank(dsDto.getId())) {
				String sql = " select t.id, t.is_warning,t.ds_name from metadata_datasource t where t.db_type = ?" +
						" and t.db_url = ? and t.db_port = ? ";
				sql +=			"AND t.db_sid = ? AND t.db_username = ? AND t.db_password = ? and t.del = 1 ";

				params.add(dsDto.getDbType());
				params.add(dsDto.getDbUrl());
				params.add(dsDto.getDbPort());
				params.add(dsDto.getDbSid());
				params.add(dsDto.getDbUserName());
				params.add(dsDto.getDbpassWord());


				if(StringUtils.isNotBlank(dsDto.getDbVisitedUserName())) {
					sql += " and t.db_visit_username = ?";
					params.add(dsDto.getDbVisitedUserName());
				}

				List<Map> list = getListBySql(Map.class, sql, params.toArray());
				if(null != list && list.size() >0) {
					dsDto.setId(list.get(0).get("ID").toString());
					// A null IS_WARNING counts as DB_FALSE_CONST, and warning is true only when
					// the value equals DB_TRUE_CONST.
					String warning = (list.get(0).get("IS_WARNING") == null ? SystemConstant.DB_FALSE_CONST : list.get(0).get("IS_WARNING").toString());
					dsDto.setWarning(SystemConstant.DB_TRUE_CONST.equals(warning));
					dsDto.setDsName(list.get(0).get("DS_NAME") == null ? "" : list.get(0).get("DS_NAME").toString());
				}
			}

			// An alert needs both a known id and warning set, whether these came from the DTO or
			// from the lookup above.
			if(StringUtils.isNotBlank(dsDto.getId()) && dsDto.getWarning()) {

				String sql = "select username from metadata_datasource_reply where ds_id = ? ";

				List<Map> list = getListBySql(Map.class, sql, dsDto.getId());

				if(null != list && list.size() >0) {

					// Recipient user names are joined with commas and null entries are skipped,
					// e.g. rows A, null, B give 'A,B'.
					String userNo = "";
					String split = "";

					for (Map map : list) {
						if(null != map.get("USERNAME")) {
							userNo += split + map.get("USERNAME");
							split = ",";
						}
					}

					// No message is sent when every listed name was null.
					if(StringUtils.isNotBlank(userNo)) {
						SendedMessageDto messageDto = new SendedMessageDto();
						messageDto.setClassify(MessageConstant.CLASSIFY_REMIND);
						messageDto.setSendType(MessageConstant.SEND_TYPE_SYSTEM);
						messageDto.setUserNo(userNo);
						messageDto.setMsgType(MessageCodeConstant.DS_DS_CONN_ERROR);
						messageDto.setTitle("数据源连接失败");
						String content = dsDto.getDsName() + "数据源连接失败，请及时查看失败原因。";
						messageDto.setContent(content);
						JSONObject paramValueJson = new JSONObject();
						paramValueJson.put("dsName", dsDto.getDsName());
						messageDto.setMessageSenderConfig(paramValueJson);
						// Sends a reminder-class system message through MessageService, with the
						// data source name in its content and in its sender config.
						messageService.send(messageDto);
					}
				}
			}
		}
	}

}
