/*
 * Gives entity-class based read helpers on top of the query methods inherited from
 * SimpleBaseRepository, plus two JdbcTemplate helpers for raw SQL. Most methods build an HQL
 * string "from <entity class name> ..." by concatenating attribute names, order clauses and a
 * where part with ? placeholders. They then pass it, with the bound values, to getListByQl,
 * getScrollQlData or getQlEntity. ABaseDomain entities are filtered by deleted=0 only in
 * getDataPage and getData. sortSql and separateSortParams turn a "field:dir,..." string into an
 * order-by fragment.
 */
package com.mirario.dataassets.common.repository;

import com.mirario.dataassets.common.domain.ABaseDomain;
import com.mirario.dataassets.common.dto.PageDto;
import com.mirario.dataassets.common.exceptions.SystemException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 基础业务接口
 */
public abstract class GeneralAbstractRepository extends SimpleBaseRepository {

    /**
     * Pages with Oracle ROWNUM, and page is zero-based. For page=2, limit=10 the outer filter is
     * rown<31 and rown>=21, i.e. rows 21 to 30. limit=0 skips paging, returns every row and
     * records -1 as the PageDto limit.
     */
    @SuppressWarnings("unchecked")
    public PageDto getDataListPageForJdbcTemplate(JdbcTemplate jdbcTemplate, String sql, int page, int limit, Object... values) {
        // 封装sql
        String listSql = "";
        if (limit != 0) {
            listSql = "select * from (select rownum rown,t.* from (" + sql + ") t) where rown<"
                    + ((page + 1) * limit + 1) + " and rown>=" + (page * limit + 1);
        } else {
            listSql = sql;
        }
        List list = jdbcTemplate.queryForList(listSql, values);

        // 查询总记录数
        String countSql = "";
        // A query starting with select is wrapped as a subquery; anything else is taken to begin
        // at its from clause, so "from t where a=?" is counted as "select count(1) from t where
        // a=?". The same values bind both the list and the count query.
        if (sql.toLowerCase().trim().startsWith("select")) {
            countSql = "select count(1) from (" + sql + ") t";
        } else {
            countSql = "select count(1) " + sql;
        }
        int count = jdbcTemplate.queryForObject(countSql, values, Integer.class);
        return new PageDto(count, list, page, limit == 0 ? -1 : limit);
    }

    @SuppressWarnings("unchecked")
    public List<Map> getDataListForJdbcTemplate(JdbcTemplate jdbcTemplate, String sql, Object... values) {
        // Runs the SQL unchanged; each row comes back as a column-name map.
        List list = jdbcTemplate.queryForList(sql, values);
        return list;
    }


    /**
     * 获取PageDto 分页对象
     *
     * @param entityClass 泛型
     * @param querys      参数
     * @param page        页码
     * @param limit       记录数
     * @return PageDto<T>
     */
    @SuppressWarnings("unchecked")
    public <T> PageDto<T> getDataPage(Class<T> entityClass,
                                      Map<String, Object> querys, int page, int limit) throws Exception {
        // Map result types are refused with SystemException before any query is built.
        if (Map.class.isAssignableFrom(entityClass)) {
            throw new SystemException("默认不能返回Map对象！");
        }
        String where = "";
        List<Object> values = new ArrayList<Object>();
        if (querys != null) {
            // Each entry adds " and key = ?" with its value at the same position, in the map's
            // iteration order; keys go into the query text as they are.
            for (Map.Entry<String, Object> query : querys.entrySet()) {
                where += " and " + query.getKey() + " = ?";
                values.add(query.getValue());
            }
        }
        // ABaseDomain subclasses get the deleted=0 filter that the conditions attach to. For other
        // classes the first " and" becomes " where": {name: "a"} gives "from X where name = ?",
        // and a null or empty map gives plain "from X".
        if (ABaseDomain.class.isAssignableFrom(entityClass)) {
            return getScrollQlData(entityClass, page, limit, "from " + entityClass.getName() + " where deleted=0" + where, values.toArray());
        } else {
            return getScrollQlData(entityClass, page, limit, "from " + entityClass.getName() + where.replaceFirst(" and", " where"), values.toArray());
        }
    }

    /**
     * 获取多个主键对应的对象
     *
     * @param entityClass
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings({"unchecked", "static-access"})
    public <T> List<T> getDataListByKeys(Class<T> entityClass, String... id) {
        // The ids are joined with commas and split again so that one List parameter binds to "in
        // (?)": {"a","b"} becomes "a,b" then [a, b]. With no ids, "".split(",") gives one empty
        // string, so a list holding "" is bound. An id that contains a comma is split into
        // several.
        String ids = "";
        List<Object> params = new ArrayList<Object>();
        if (id != null && id.length > 0) {

            for (String idd : id) {
                ids += "," + idd + "";
            }
            ids = ids.replaceFirst(",", "");
        }
        params.add(Arrays.asList(ids.split(",")));
        if (ABaseDomain.class.isAssignableFrom(entityClass)) {
            return getListByQl(entityClass, "from " + entityClass.getName() + " where id in (?)", params.toArray());
        } else {
            return getListByQl(entityClass, "from " + entityClass.getName() + " where id in (?) ", params.toArray());
        }
    }

    /**
     * 获取多个主键对应的对象
     *
     * @param entityClass
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings({"unchecked", "static-access"})
    public <T> List<T> getDataListAndOrderByKeys(Class<T> entityClass, String orderBy, String[] id) {
        // Builds the id list exactly as getDataListByKeys does; orderBy is appended verbatim after
        // "order by", so it must not be blank.
        String ids = "";
        List<Object> params = new ArrayList<Object>();
        if (id != null && id.length > 0) {

            for (String idd : id) {
                ids += "," + idd + "";
            }
            ids = ids.replaceFirst(",", "");
        }
        params.add(Arrays.asList(ids.split(",")));
        if (ABaseDomain.class.isAssignableFrom(entityClass)) {
            return getListByQl(entityClass, "from " + entityClass.getName() + " where id in (?) order by " + orderBy, params.toArray());
        } else {
            return getListByQl(entityClass, "from " + entityClass.getName() + " where id in (?) order by " + orderBy, params.toArray());
        }
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    public <T> List<T> getAllDataList(Class<T> entityClass) {

        // Returns every row of the entity, with no deleted filter and no ordering.
        return getListByQl(entityClass, "from " + entityClass.getName());
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    public <T> List<T> getAllDataList(Class<T> entityClass, String order) {
        String ql = "from " + entityClass.getName();
        // A blank order adds no order by clause.
        if (StringUtils.isNotBlank(order)) {
            ql += " order by " + order;
        }

        return getListByQl(entityClass, ql);
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    public <T> List<T> getDataListByAttribute(Class<T> entityClass, String attribute, Object value) {

        // An empty order means no ordering.
        return getDataListByAttribute(entityClass, attribute, value, "");
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    public <T> List<T> getDataListByAttribute(Class<T> entityClass, String attribute, Object value, String order) {
        // The attribute name is concatenated into the query, and value binds to its single
        // placeholder.
        String ql = "from " + entityClass.getName() + " where " + attribute + "=? ";
        if (!StringUtils.isBlank(order)) {
            ql += "order by " + order;
        }
        return getListByQl(entityClass, ql, value);
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    @SuppressWarnings({"unchecked", "static-access"})
    public <T> List<T> getDataListByAttributes(Class<T> entityClass,
                                               String[] attributes, Object[] values) {

        return getDataListByAttributes(entityClass, attributes, values, "");
    }

    /**
     * 获取资源列表
     *
     * @param entityClass
     * @return
     */
    @SuppressWarnings({"unchecked", "static-access"})
    public <T> List<T> getDataListByAttributes(Class<T> entityClass,
                                               String[] attributes, Object[] values, String order) {
        // "where 1=1" lets every attribute append " and". attributes[i] is paired with values[i],
        // so both arrays need the same length, and an empty attributes array matches every row.
        String ql = "from " + entityClass.getName() + " where 1=1 ";
        for (int i = 0; i < attributes.length; i++) {
            ql += " and " + attributes[i] + " =? ";
        }
        if (!StringUtils.isBlank(order)) {
            ql += "order by " + order;
        }
        return getListByQl(entityClass, ql, values);
    }

    /**
     * 获取第一个匹配的资源
     *
     * @param entityClass
     * @return
     */
    public <T> T getDataByAttribute(Class<T> entityClass, String attribute, Object value) {
        String ql = "from " + entityClass.getName() + " where " + attribute
                + "=? ";
        // Only the first match is returned, in whatever order the query yields; no match gives
        // null.
        List<T> list = getListByQl(entityClass, ql, value);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 获取第一个匹配的资源
     *
     * @param entityClass
     * @return
     */
    @SuppressWarnings({"unchecked", "static-access"})
    public <T> T getDataByAttributes(Class<T> entityClass,
                                     String[] attributes, Object[] values) {
        // Same condition building as getDataListByAttributes, returning the first match or null.
        String ql = "from " + entityClass.getName() + " where 1=1 ";
        for (int i = 0; i < attributes.length; i++) {
            ql += " and " + attributes[i] + " =? ";
        }
        List<T> list = super.getListByQl(entityClass, ql, values);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 获取泛型对象
     *
     * @param entityClass 泛型
     * @param key         id
     * @return T
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(Class<T> entityClass, String key) throws Exception {
        if (Map.class.isAssignableFrom(entityClass)) {
            throw new SystemException("默认不能返回Map对象！");
        }
        if (ABaseDomain.class.isAssignableFrom(entityClass)) {
            // ABaseDomain subclasses must also have deleted=0; key is the only bound value.
            return getQlEntity(entityClass, "from " + entityClass.getName() + " where deleted=0 and id=?", key);
        } else {
            return getQlEntity(entityClass, "from " + entityClass.getName() + " where id=?", key);
        }
    }

    /**
     * 获取简单服务接口
     *
     * @param entityClass
     * @return
     */
    public <T> SimpleJpaRepository getSimpleJpaRepository(Class<T> entityClass) {
        // A new SimpleJpaRepository is built on every call, bound to the current entity manager.
        return new SimpleJpaRepository(entityClass, getEntityManager());
    }

    /**
     * 拼装自定义排序sql<br>(用于sql分页时的排序相关)<br>(参数sortFieldStr格式可为：field1:asc,field2,field3:desc)
     *
     * @param sortFieldStr
     * @return
     */
    public String sortSql(String sortFieldStr) {
        // For "a:asc,b" the fields are "a:asc" and "b", and the buffer becomes ", a asc, b".
        // substring(1) drops only the comma, giving " a asc, b" with a leading space. Parts after
        // a second colon are dropped. Blank input, or input whose fields are all blank, returns
        // null.
        if (StringUtils.isNotBlank(sortFieldStr)) {
            StringBuffer sql = new StringBuffer();
            String[] fields = sortFieldStr.split(",");
            for (String field : fields) {
                String[] params = separateSortParams(field);
                if (params != null && params.length > 0) {
                    sql.append(", ").append(params[0]);
                    if (params.length > 1) {
                        sql.append(" ").append(params[1]);
                    }
                }
            }
            if (sql != null && sql.length() > 0) {
                return sql.substring(1);
            }
        }
        return null;
    }

    /**
     * 分离排序参数
     *
     * @param params     (可为 field1:asc)
     * @return
     */
    protected String[] separateSortParams(String params) {
        // Splits on ":", so "field1:asc" gives [field1, asc]; blank input gives null.
        if (StringUtils.isNotBlank(params)) {
            return params.split(":");
        }
        return null;
    }
}
