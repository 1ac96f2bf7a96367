/*
 * Spring repository for JPA/Hibernate data access over one injected EntityManager: lookups by id,
 * single-row and list queries in native SQL or QL, paged queries with a total count, bulk
 * statements, and entity save, update, merge and delete. Query text may use bare ? markers;
 * changeSqlOrQl rewrites them as ?1, ?2 ... and checks their number against the parameters, and
 * setQueryParameter then binds parameter i to position i+1, so the two steps run in that order
 * before a query executes. Passing Map.class as the result type returns each row as an
 * alias-to-value map. Before writing, the save and update paths reject entities whose @Unique
 * fields or @JointUnique field groups already match stored rows, found by reflection-built QL
 * count queries; update paths exclude the entity's own id from those counts. The save, update and
 * merge methods also stamp create or update time, and the user from AccountRequestContext when one
 * is present.
 */
package com.mirario.dataassets.common.repository;

import com.mirario.dataassets.common.accountcontext.AccountAccessContext;
import com.mirario.dataassets.common.accountcontext.AccountRequestContext;
import com.mirario.dataassets.common.annotations.JointUnique;
import com.mirario.dataassets.common.annotations.Unique;
import com.mirario.dataassets.common.domain.ABaseDomain;
import com.mirario.dataassets.common.dto.PageDto;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.utils.DataDomainUtil;
import com.mirario.dataassets.common.utils.UUIDUtils;

import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class SimpleBaseRepository {

  /**
   * Shared by every method here; every query and write goes through this one injected
   * EntityManager.
   */
  @Autowired
  private EntityManager em;

  public EntityManager getEntityManager() {
    return em;
  }

  public Session getSession() {
    // getDelegate returns the provider's underlying object, and the cast relies on Hibernate being
    // the JPA provider, as the Hibernate query types used below do as well.
    return (Session) em.getDelegate();
  }

  /**
   * rollbackFor = Exception.class makes a checked exception such as SQLException from the batch
   * roll the transaction back, which Spring's default rule does only for unchecked exceptions.
   */
  @Transactional(rollbackFor = Exception.class)
  public void doBatch(List paramList) {
    // doWork hands batchExecute the JDBC connection the session is already using, so the batch
    // runs inside this transaction.
    getSession().doWork(new Work() {
      @Override
      public void execute(Connection connection) throws SQLException {
        batchExecute(connection, paramList);
      }
    });
  }

  /**
   * 批量
   *
   * @param connection
   */
  public void batchExecute(Connection connection, List paramList) throws SQLException {

  }

  /**
   * saveEntity always takes a fresh id from here, while save only calls it when the entity's id is
   * blank.
   */
  public String generateId() {
    return UUIDUtils.create();
  }

  /**
   * @param <T>
   * @param modelClass
   * @param id
   * @return
   */
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> T find(Class<T> modelClass, Object id) {
    // Returns null when no row has this id, unlike findByKey, which throws.
    return em.find(modelClass, id);
  }

  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T extends ABaseDomain> T findByKey(Class<T> modelClass, Object id) {
    T ot = em.find(modelClass, id);
    // An entity with a blank id is treated like a missing one, so callers get a loaded entity or a
    // SystemException, never null.
    if (ot == null || StringUtils.isBlank(ot.getId())) {
      throw new SystemException("\u67e5\u8be2\u4e0d\u5230\u6570\u636e");
    }
    return ot;
  }

  /**
   * 修改描述：根据sql语句查询实体对象
   *
   * @param <T>
   * @param modelClass modelClass 为model类或Map类
   * @param sqlStr
   * @return
   */
  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> T getSqlEntity(Class<T> modelClass, String sqlStr, Object... params) {
    try {
      // Bare ? markers become ?1, ?2 ... before the query is built, because setQueryParameter
      // binds by position number.
      sqlStr = changeSqlOrQl(sqlStr, params);
      Query query = em.createNativeQuery(sqlStr);
      // With Map.class each row comes back as a map from column alias to value through Hibernate's
      // ALIAS_TO_ENTITY_MAP transformer; any other class is handed to JPA as the entity type the
      // native row maps to.
      if (Map.class.isAssignableFrom(modelClass)) {
        query = (Query) (em.createNativeQuery(sqlStr).unwrap(SQLQuery.class))
            .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
      } else {
        query = em.createNativeQuery(sqlStr, modelClass);
      }
      setQueryParameter(query, params);
      // getSingleResult throws NoResultException for zero rows, which becomes null below; more
      // than one row throws an exception that reaches the caller.
      return (T) query.getSingleResult();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * 修改描述：根据sql语句查询实体对象int int,long, String,
   *
   * @param sqlStr
   * @return
   */
  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public Object getSqlEntity(String sqlStr, Object... params) {
    try {
      sqlStr = changeSqlOrQl(sqlStr, params);
      Query query = em.createNativeQuery(sqlStr);

      setQueryParameter(query, params);
      // No result class is given, so the value is the single column as the driver returns it, or
      // an Object array when several columns are selected.
      return query.getSingleResult();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * modelClass only types the unchecked cast; the query is built without a result class, so a type
   * mismatch shows up as a ClassCastException where the caller uses the value.
   */
  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> T getObjectSqlEntity(Class<T> modelClass, String sqlStr, Object... params) {
    try {
      sqlStr = changeSqlOrQl(sqlStr, params);
      Query query = em.createNativeQuery(sqlStr);

      setQueryParameter(query, params);
      return (T) query.getSingleResult();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * 修改描述：根据ql语句查询实体对象
   *
   * @param <T>
   * @param modelClass modelClass 为model类或Map类
   * @param sqlStr
   * @return
   */
  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> T getQlEntity(Class<T> modelClass, String sqlStr, Object... params) {
    try {
      sqlStr = changeSqlOrQl(sqlStr, params);
      Query query = em.createQuery(sqlStr);
      // QL variant of the native method: the text names entities, and the Map branch unwraps
      // Hibernate's own Query type to attach the alias transformer.
      if (Map.class.isAssignableFrom(modelClass)) {
        query = (Query) (em.createQuery(sqlStr).unwrap(org.hibernate.query.Query.class))
            .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
      } else {
        query = em.createQuery(sqlStr, modelClass);
      }
      setQueryParameter(query, params);
      return (T) query.getSingleResult();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * 修改描述：根据ql语句查询实体对象
   *
   * @param sqlStr
   * @return
   */
  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public Object getQlEntity(String sqlStr, Object... params) {
    try {
      sqlStr = changeSqlOrQl(sqlStr, params);
      Query query = em.createQuery(sqlStr);
      setQueryParameter(query, params);
      // Returns the single selected value, which is an entity, a scalar or an Object array
      // depending on the select list, or null when no row matches.
      return query.getSingleResult();
    } catch (NoResultException e) {
      return null;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * 修改描述：根据聚合、分页、排序sql语句查询 返回分页数据和记录数
   *
   * @param <T>
   * @param modelClass 当modelClass参数为Map类时返回数据集为List<map<string,object>> 当modelClass参数为 Model
   *                   类时，返回数据集打包为List<model>
   * @param pageIndex
   * @param pageSize
   * @param sqlTxt
   * @param params
   * @return
   */
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> PageDto<T> getScrollSqlData(Class<T> modelClass, int pageIndex, int pageSize,
      String sqlTxt, Object... params) {
    // Markers are numbered once here; the list and count methods then find ?1 and skip their own
    // conversion, so both queries run on the same text and params.
    sqlTxt = changeSqlOrQl(sqlTxt, params);
    List<T> list = getScrollSqlDataList(modelClass, sqlTxt, pageIndex, pageSize, params);
    // The total comes from a second query over the unpaged text, which getSqlCount wraps as a
    // derived table; the page and the count can therefore differ if rows change between the two
    // queries.
    int count = getSqlCount(sqlTxt, params);
    return new PageDto<>(count, list, pageIndex, pageSize);
  }

  /**
   * 修改描述：根据聚合、分页、排序ql语句查询 返回分页数据和记录数
   *
   * @param <T>
   * @param modelClass 当modelClass参数为Map类时返回数据集为List<map<string,object>> 当modelClass参数为 Model
   *                   类时，返回数据集打包为List<model>
   * @param pageIndex
   * @param pageSize
   * @param sqlTxt
   * @param params
   * @return
   */
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> PageDto<T> getScrollQlData(Class<T> modelClass, int pageIndex, int pageSize,
      String sqlTxt, Object... params) {
    sqlTxt = changeSqlOrQl(sqlTxt, params);
    List<T> list = getScrollQlDataList(modelClass, sqlTxt, pageIndex, pageSize, params);
    // QL has no derived tables, so getQlCount strips the select list or, for grouped text, counts
    // the returned rows.
    int count = getQlCount(sqlTxt, params);
    return new PageDto<>(count, list, pageIndex, pageSize);
  }

  /**
   * 修改描述：根据聚合、分页、排序ql语句查询 返回分页数据
   *
   * @param <T>
   * @param modelClass 当modelClass参数为Map类时返回数据集为List<map<string,object>> 当modelClass参数为 Model
   *                   类时，返回数据集打包为List<model>
   * @param pageIndex
   * @param pageSize
   * @param qlTxt
   * @param params
   * @return
   */
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  @SuppressWarnings("unused")
  public <T> List<T> getScrollQlDataList(Class<T> modelClass, String qlTxt, int pageIndex,
      int pageSize, Object... params) {
    // Text already holding ?1 is taken as numbered; bare ? markers are converted here so the
    // method can also be called directly.
    if (!qlTxt.contains("?1")) {
      qlTxt = changeSqlOrQl(qlTxt, params);
    }
    Query query = em.createQuery(qlTxt);
    if (Map.class.isAssignableFrom(modelClass)) {
      query = (Query) (em.createQuery(qlTxt).unwrap(org.hibernate.query.Query.class))
          .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
    } else {
      query = em.createQuery(qlTxt, modelClass);
    }
    // -1 in either argument turns paging off and returns every row. Otherwise the offset is
    // pageSize * pageIndex: pageIndex 3 with pageSize 20 skips 60 rows and returns up to 20, and
    // any pageIndex below 1 (other than -1) is set to 0, starting at the first row.
    if (pageIndex != -1 && pageSize != -1) {
      if (pageIndex < 1) {
        pageIndex = 0;
      }
      query.setFirstResult(pageSize * pageIndex);
      query.setMaxResults(pageSize);
    }
    setQueryParameter(query, params);
    return query.getResultList();
  }

  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  @SuppressWarnings("unused")
  public <T> List<T> getScrollSqlDataList(Class<T> modelClass, String sqlTxt, int pageIndex,
      int pageSize, Object... params) {
    if (!sqlTxt.contains("?1")) {
      sqlTxt = changeSqlOrQl(sqlTxt, params);
    }
    Query query = em.createNativeQuery(sqlTxt);
    if (Map.class.isAssignableFrom(modelClass)) {
      query = (Query) (em.createNativeQuery(sqlTxt).unwrap(SQLQuery.class))
          .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
    } else {
      query = em.createNativeQuery(sqlTxt, modelClass);
    }
    // Same paging rules as getScrollQlDataList; Hibernate turns setFirstResult and setMaxResults
    // into the database's own limit syntax for the native query.
    if (pageIndex != -1 && pageSize != -1) {
      if (pageIndex < 1) {
        pageIndex = 0;
      }
      query.setFirstResult(pageSize * pageIndex);
      query.setMaxResults(pageSize);
    }
    setQueryParameter(query, params);
    return query.getResultList();
  }

  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> List<T> getListBySql(Class<T> modelClass, String sqlTxt, Object... params) {
    sqlTxt = changeSqlOrQl(sqlTxt, params);
    Query query = em.createNativeQuery(sqlTxt);
    // Returns every matching row without paging: one alias-to-value map per row for Map.class,
    // otherwise one mapped entity per row.
    if (Map.class.isAssignableFrom(modelClass)) {
      query = (Query) (em.createNativeQuery(sqlTxt).unwrap(SQLQuery.class))
          .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
    } else {
      query = em.createNativeQuery(sqlTxt, modelClass);
    }
    setQueryParameter(query, params);
    return query.getResultList();
  }

  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> List<T> getObjectListBySql(Class<T> modelClass, String sqlTxt, Object... params) {
    // Unlike getListBySql, the text skips changeSqlOrQl and no result class is given, so markers
    // must already be written as ?1, ?2 ..., and each element is a single column value or an
    // Object array per row.
    Query query = em.createNativeQuery(sqlTxt);
    setQueryParameter(query, params);
    return query.getResultList();
  }

  @SuppressWarnings("unchecked")
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public <T> List<T> getListByQl(Class<T> modelClass, String qlTxt, Object... params) {
    // QL counterpart of getListBySql; for a class other than Map the query is typed by that class,
    // so the select must yield that type.
    qlTxt = changeSqlOrQl(qlTxt, params);
    Query query = em.createQuery(qlTxt);
    if (Map.class.isAssignableFrom(modelClass)) {
      query = (Query) (em.createQuery(qlTxt).unwrap(org.hibernate.query.Query.class))
          .setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
    } else {
      query = em.createQuery(qlTxt, modelClass);
    }
    setQueryParameter(query, params);
    return query.getResultList();
  }

  /**
   * 修改描述：执行sql语句返回记录数
   *
   * @param sql
   * @return
   */
  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public int getSqlCount(String sql, Object... params) {
    // Text that is already numbered, as getScrollSqlData passes it, is left unchanged.
    if (!sql.contains("?1")) {
      sql = changeSqlOrQl(sql, params);
    }
    if (sql.toLowerCase().trim().startsWith("select")) {
      // The whole select is counted as a derived table, so a grouped select counts its groups and
      // a "from" inside the select list is kept. Example: "select a, b from T where x = ?1"
      // becomes "select count(1) from (select a, b from T where x = ?1) t". Text that does not
      // start with select, such as "from T", is simply prefixed.
      sql = "select count(1) from (" + sql + ") t";
    } else {
      sql = "select count(1) " + sql;
    }
    Query query = em.createNativeQuery(sql);// 创建通过SQL执行的对象
    setQueryParameter(query, params);
    // The Java type of count(1) depends on the database driver, so it is read through Number.
    return ((Number) query.getSingleResult()).intValue();
  }

  @Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
  public int getQlCount(String qlTxt, Object... params) {
    if (!qlTxt.contains("?1")) {
      qlTxt = changeSqlOrQl(qlTxt, params);
    }
    // The regex requires whitespace before group and after by, and (?s) lets . cross line breaks,
    // so a group by on a later line is still found.
    if (qlTxt.toLowerCase().matches("(?s).*\\sgroup\\s+by\\s.*")) {
      // QL has no derived tables: a grouped query is run as it is and its groups are counted.
      Query query = em.createQuery(qlTxt);
      setQueryParameter(query, params);
      // Every group row is loaded only to be counted, so the cost grows with the number of groups.
      return query.getResultList().size();
    }
    if (qlTxt.toLowerCase().trim().startsWith("select")) {
      // count(*) replaces the select list. The kept part starts at the first word "from", so the
      // select list and anything bound in it are dropped.
      Matcher from = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(qlTxt);
      // Example: "select u.name from User u where u.age > ?1" becomes "select count(*) from User u
      // where u.age > ?1".
      qlTxt = "select count(*) " + qlTxt.substring(from.find() ? from.start() : 0);
    } else {
      // Text that starts at from, such as "from User where name = ?1", only gets the count prefix.
      qlTxt = "select count(*) " + qlTxt;
    }
    Query query = em.createQuery(qlTxt);// 创建通过QL执行的对象
    setQueryParameter(query, params);
    // Hibernate returns count(*) as a Long; reading it through Number keeps this line independent
    // of that type.
    return ((Number) query.getSingleResult()).intValue();
  }

  /**
   * 修改描述：设置sql语句的参数值 params 参数列表的第一个值对应sql语句里的 ?1 参数，第二个值对应sql语句里的 ?2， .. 以此类推
   */
  public static void setQueryParameter(Query query, Object... params) {
    // A null or empty params array binds nothing. Example: params ("a", 5) bind "a" to ?1 and 5 to
    // ?2.
    if (params != null && params.length > 0) {
      for (int i = 0; i < params.length; i++) {
        query.setParameter(i + 1, params[i]);
      }
    }
  }

  /**
   * 将语句中的 ? 占位符转换为带序号的 ?1、?2 ... 形式，并校验参数数量
   *
   * @param qlOrSql SQL或QL语句
   * @param params  参数列表
   * @return
   */
  public static String changeSqlOrQl(String qlOrSql, Object... params) {
    // Blank text fails with a SystemException before any query is built.
    if (StringUtils.isBlank(qlOrSql)) {
      throw new SystemException("sql\u4e0d\u80fd\u4e3a\u7a7a\uff01");
    }
    qlOrSql = qlOrSql.trim();
    // Text containing ?1 is assumed to be numbered already and is returned trimmed, without
    // checking params against it.
    if (!qlOrSql.contains("?1")) {
      params = (params == null ? new Object[] {} : params);
      // split drops trailing empty strings, so a final ? leaves no last piece and isEnd adds it
      // back to the count. Example: "a=? and b=?" splits into ["a=", " and b="] with isEnd true,
      // so length is 2; "a=? order by c" splits into two pieces with isEnd false, so length is 1.
      String[] sqlArray = qlOrSql.split("\\?");
      boolean isEnd = qlOrSql.trim().endsWith("?");
      int length = isEnd ? sqlArray.length : sqlArray.length - 1;
      // A mismatch between marker count and values throws, including null params against text that
      // contains markers.
      if (length != params.length) {
        throw new SystemException("sql\u53c2\u6570\u683c\u5f0f\u6216\u6570\u91cf\u4e0d\u5339\u914d\uff01");
      }
      StringBuilder sqlBuilder = new StringBuilder();
      // Every piece after the first is prefixed with its number: "a=? and b=?" builds "a= ?1  and
      // b=", and isEnd then appends " ?2", giving "a= ?1  and b= ?2".
      for (int i = 0; i < sqlArray.length; i++) {
        if (i == 0) {
          sqlBuilder.append(sqlArray[i]);
        } else {
          sqlBuilder.append(" ?" + i + " " + sqlArray[i]);
        }
      }
      if (isEnd) {
        sqlBuilder.append(" ?" + length);
      }
      return sqlBuilder.toString();
    }
    return qlOrSql;
  }

  /**
   * 修改描述：保存实体集合
   *
   * @param entitys
   */
  @Transactional
  public void saveEntity(Object... entitys) {
    // A null or empty argument list, or any null element, throws a SystemException; elements
    // before a failing one have already been persisted in this transaction.
    if (entitys == null || entitys.length == 0) {
      throw new SystemException("\u4e0d\u80fd\u65b0\u589e\u7a7a\u5bf9\u8c61\uff01");
    }
    for (Object o : entitys) {
      if (o == null) {
        throw new SystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u65b0\u589e\uff01");
      }
      // checkUnique counts stored rows with the same value in each @Unique field without excluding
      // any id, which suits rows not yet stored; the labels it finds are joined into the exception
      // message.
      List<String> uniqueFields = checkUnique(o);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"
            + uniqueFields.toString().replaceAll(",", " \u548c") + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
      }
      // Joint checks follow; their labels have the form field:column, and the colons are replaced
      // when the message is built.
      uniqueFields = checkJointUnique(o);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
                + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
      }
      // After both checks pass, a fresh generateId value is written to the object's id property
      // through DataDomainUtil.setValue, with no test for an id the object already had.
      DataDomainUtil.setValue(o, "id", generateId());
      em.persist(o);
    }
  }

  /**
   * 修改描述：保存实体集合
   *
   * @param entitys
   */
  @Transactional
  public <T extends ABaseDomain> void save(T... entitys) {
    if (entitys == null || entitys.length == 0) {
      throw new SystemException("\u4e0d\u80fd\u65b0\u589e\u7a7a\u5bf9\u8c61\uff01");
    }
    // Read once for the whole batch; without a current account context the create user is left
    // unchanged, while the create time is always set.
    AccountAccessContext accountAccessContext = AccountRequestContext.getCurrentContext();
    for (T t : entitys) {
      if (t == null) {
        throw new SystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u65b0\u589e\uff01");
      }
      // Same single-field check as saveEntity, so a value already stored in any row fails, even
      // one stored under this entity's own id.
      List<String> uniqueFields = checkUnique(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(",", " \u6216")
                + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
      }

      if (accountAccessContext != null) {
        t.setCreateUser(accountAccessContext.getUserName());
      }
      t.setCreateTime(new Date());

      uniqueFields = checkJointUnique(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
                + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
      }
      // A preset id is kept, so callers can choose the id; only a blank one is replaced by a
      // generated one.
      if (StringUtils.isBlank(t.getId())) {
        t.setId(generateId());
      }
      // persist makes the entity managed, and the insert happens at flush or commit, so a database
      // constraint failure may surface then instead of here.
      em.persist(t);
    }
  }

  /**
   * 修改描述：根据实体类保存实体对象，如果无实体对象则创建
   *
   * @param entity
   */
  @Transactional
  public void updateEntity(Object entity) {
    if (entity == null) {
      throw new SystemException("\u4e0d\u80fd\u4fdd\u5b58\u7a7a\u5bf9\u8c61\uff01");
    }
    // The id-excluding checks are used, so the entity's own stored row is not counted as a
    // conflict; no audit fields are set on this path.
    List<String> uniqueFields = checkUnique2(entity);
    if (uniqueFields != null && uniqueFields.size() > 0) {
      throw new SystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"
          + uniqueFields.toString().replaceAll(",", "\u548c") + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
    }
    uniqueFields = checkJointUnique2(entity);
    if (uniqueFields != null && uniqueFields.size() > 0) {
      throw new SystemException(
          "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
              + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
    }

    // merge copies the state onto a managed instance, inserting when no row has this id and
    // updating otherwise; the object passed in stays detached.
    em.merge(entity);
  }

  /**
   * 根据实体类保存实体对象，如果无实体对象则创建
   *
   * @param entitys
   */
  @Transactional
  public <T extends ABaseDomain> void update(T... entitys) {
    if (entitys == null || entitys.length == 0) {
      throw new SystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
    }
    AccountAccessContext accountAccessContext = AccountRequestContext.getCurrentContext();
    for (T t : entitys) {
      if (t == null) {
        throw new SystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u66f4\u65b0\uff01");
      }
      List<String> uniqueFields = checkUnique2(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"
            + uniqueFields.toString().replaceAll(",", "\u548c") + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
      }

      if (accountAccessContext != null) {
        t.setUpdateUser(accountAccessContext.getUserName());
      }
      // The update user and time are set on t after the single-field check and before the joint
      // check and merge, so they are saved with it.
      t.setUpdateTime(new Date());

      uniqueFields = checkJointUnique2(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
                + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
      }

      em.merge(t);
    }

  }

  /**
   * 修改描述：根据实体类保存实体对象，如果无实体对象则报错
   *
   * @param entitys
   */
  @Transactional
  public <T extends ABaseDomain> void merge(T... entitys) {
    if (entitys == null || entitys.length == 0) {
      throw new SystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
    }
    AccountAccessContext accountAccessContext = AccountRequestContext.getCurrentContext();

    // Unlike update, a blank id throws a ValidateException and a row that does not exist throws a
    // SystemException, so this method never inserts.
    for (T t : entitys) {
      if (StringUtils.isBlank(t.getId())) {
        throw new ValidateException("\u6709\u5bf9\u8c61ID\u4e3a\u7a7a,\u4e0d\u80fd\u66f4\u65b0\uff01");
      }
      List<String> uniqueFields = checkUnique2(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(",", " \u6216")
                + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
      }

      if (accountAccessContext != null) {
        t.setUpdateUser(accountAccessContext.getUserName());
      }
      t.setUpdateTime(new Date());

      // The stored row is loaded into tmp and DataDomainUtil.copy(tmp, t) brings the two together;
      // from here on tmp, not t, is checked and merged, so the update user and time set on t reach
      // the database only through that copy.
      T tmp = (T) this.find(t.getClass(), t.getId());
      if (tmp == null) {
        throw new SystemException("\u6709\u66f4\u65b0\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01");
      }
      DataDomainUtil.copy(tmp, t);
      uniqueFields = checkJointUnique2(tmp);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
                + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
      }
      em.merge(tmp);
    }

  }

  /**
   * 修改描述：根据实体类保存实体对象，如果无实体对象则报错
   *
   * @param canNullPropertyNames
   * @param entitys
   */
  @Transactional
  public <T extends ABaseDomain> void merge(String[] canNullPropertyNames, T... entitys) {
    if (entitys == null || entitys.length == 0) {
      throw new SystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
    }
    AccountAccessContext accountAccessContext = AccountRequestContext.getCurrentContext();

    for (T t : entitys) {
      if (StringUtils.isBlank(t.getId())) {
        throw new ValidateException("\u6709\u5bf9\u8c61ID\u4e3a\u7a7a,\u4e0d\u80fd\u66f4\u65b0\uff01");
      }
      List<String> uniqueFields = checkUnique2(t);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(",", " \u6216")
                + "\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
      }

      if (accountAccessContext != null) {
        t.setUpdateUser(accountAccessContext.getUserName());
      }
      t.setUpdateTime(new Date());

      T tmp = (T) this.find(t.getClass(), t.getId());
      if (tmp == null) {
        throw new SystemException("\u6709\u66f4\u65b0\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01");
      }
      // Same flow as merge(T...), except that canNullPropertyNames is passed on to
      // DataDomainUtil.copy with tmp and t.
      DataDomainUtil.copy(tmp, t, canNullPropertyNames);
      uniqueFields = checkJointUnique2(tmp);
      if (uniqueFields != null && uniqueFields.size() > 0) {
        throw new SystemException(
            "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c" + uniqueFields.toString().replaceAll(":", "\u548c")
                + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
      }
      em.merge(tmp);
    }

  }

  /**
   * 修改描述：根据主键删除实体对象，支持传入单个或多个主键删除删除
   *
   * @param pks 实体对象主键
   */
  @Transactional
  public <T> void deletePhysicsByKey(Class<T> mclass, String... pks) {
    // Each key must be non-blank and name an existing row, else a ValidateException or
    // SystemException is thrown; rows for earlier keys are already marked for removal in this
    // transaction when a later key fails.
    if (pks == null || pks.length == 0) {
      throw new ValidateException("\u4e3b\u952e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
    }
    for (String pk : pks) {
      if (StringUtils.isBlank(pk)) {
        throw new ValidateException("\u6709\u4e3b\u952e\u4e3a\u7a7a\uff01");
      }
      T t = em.find(mclass, pk);// 根据主键查询实体对象
      if (t == null) {
        throw new SystemException("\u5220\u9664\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01");
      }
      em.remove(t);
    }
  }

  /**
   * 修改描述：根据实体对象删除实体对象，支持传入单个或多个实体对象删除
   *
   * @param ss 实体对象
   */
  @Transactional
  public void deletePhysics(Object... ss) {
    // em.remove requires a managed instance, and JPA throws IllegalArgumentException for a
    // detached one, so the objects should come from this persistence context, for example through
    // find.
    if (ss == null || ss.length == 0) {
      throw new SystemException("\u5220\u9664\u5bf9\u8c61\u4e0d\u80fd\u4e3a\u7a7a\uff01");
    }
    for (Object s : ss) {
      if (s == null) {
        throw new SystemException("\u6709\u7a7a\u5bf9\u8c61\uff0c\u4e0d\u80fd\u5220\u9664\uff01");
      }
      em.remove(s);// 调用JPA的删除方法，实现删除
    }
  }

  @Transactional
  public int excuteSql(String sqlTxt, Object... params) {
    // executeUpdate returns the number of rows the statement changed.
    sqlTxt = changeSqlOrQl(sqlTxt, params);
    Query query = em.createNativeQuery(sqlTxt);
    setQueryParameter(query, params);
    return query.executeUpdate();
  }

  @Transactional
  public int excuteQl(String qlTxt, Object... params) {
    // A QL bulk update or delete goes straight to the database and does not refresh entities
    // already loaded in the persistence context.
    qlTxt = changeSqlOrQl(qlTxt, params);
    Query query = em.createQuery(qlTxt);
    setQueryParameter(query, params);
    return query.executeUpdate();
  }

  /**
   * Chooses which SQL form getBooleanFor1And0 produces.
   */
  public enum DataBase {
    ORACLE,
    MYSQL
  }

  /**
   * 修改描述：boolean在表存储为1和0，数据字典响应数据库类型，返回布尔值true和false 示例：(CASE WHEN a.status=1 THEN 'true'
   * WHEN a.status=0 THEN 'false' ELSE NULL END) status
   *
   * @param dataBase
   * @param column
   * @return
   */
  public static String getBooleanFor1And0(DataBase dataBase, String column) {
    String sql = "";
    // Example: ORACLE with column a.status yields "  decode(a.status,1,'true',0,'false','') "; the
    // column text is inserted unchanged.
    switch (dataBase) {
      case ORACLE:
        sql = "  decode(" + column + ",1,'true',0,'false','') ";
        break;
      case MYSQL:
        sql = "(CASE WHEN " + column + "=1 THEN 'true' WHEN " + column
            + "=0 THEN 'false' ELSE NULL END) ";
        break;
      default:
        break;
    }
    return sql;
  }

  @SuppressWarnings("rawtypes")
  public List<String> checkUnique2(Object o) {
    // A null object returns null rather than an empty list; callers test for both.
    if (o != null) {
      // Base QL text; the 1=1 lets every added condition start with and.
      String ql = "from " + o.getClass().getName() + " where 1=1 ";
      List<String> uniqueFields = new ArrayList<>();
      try {
        Class cls = o.getClass();
        // Only fields declared on the object's own class are read, not inherited ones, whereas
        // checkUnique walks up to Object.
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
          // where and params are new for each field, so every @Unique field gets its own count
          // query.
          String where = "";
          List<Object> params = new ArrayList<>();
          Unique unique = f.getAnnotation(Unique.class);
          String value = "";
          if (unique != null) {
            // A conflict is reported by the ApiModelProperty value when there is one, else by the
            // field name.
            ApiModelProperty apiModelProperty = f.getAnnotation(ApiModelProperty.class);
            if (apiModelProperty != null) {
              value = apiModelProperty.value();
            }
            f.setAccessible(true);
            Object object = f.get(o);
            // Null or blank values are not checked: params stays empty and no query runs for that
            // field.
            if (object != null && StringUtils.isNoneBlank(object.toString())) {
              where += " and " + f.getName() + "=? ";
              params.add(object);

              String existValue = "";
              // The entity's own id is read through ABaseDomain; when that cast fails, an id is
              // known only if the @Unique field itself is named id. A non-blank id adds id!=? so
              // the entity's stored row is not counted.
              try {
                existValue = ((ABaseDomain) o).getId();
              } catch (Exception e) {
                if ("id".equals(f.getName())) {
                  existValue = f.get(o) == null ? "" : f.get(o).toString();
                }
              }
              if (StringUtils.isNoneBlank(existValue)) {
                where += " and id!=? ";
                params.add(existValue);
              }
            }
            // Example: field code holding A1 on an entity with id x runs select count(*) over the
            // entity's class where code = ?1 and id != ?2 once getQlCount has numbered the
            // markers; a count above 0 reports the field.
            if (params.size() > 0 && this.getQlCount(ql + where, params.toArray()) > 0) {
              uniqueFields.add(StringUtils.isBlank(value) ? f.getName() : value);
            }
          }
        }
        return uniqueFields;
      } catch (Exception e) {
        // Any reflection or query failure is printed and rethrown as a SystemException, which
        // stops the calling save or update.
        e.printStackTrace();
        throw new SystemException("\u53cd\u5c04\u83b7\u53d6\u6570\u636e\u5931\u8d25");
      }
    }
    return null;
  }

  @SuppressWarnings("rawtypes")
  public List<String> checkUnique(Object o) {
    if (o != null) {
      String ql = "from " + o.getClass().getName() + " where 1=1 ";
      // where is reassigned rather than appended for each field, so each count query tests one
      // field, and no id exclusion is added.
      String where = "";
      List<String> uniqueFields = new ArrayList<>();
      try {
        Class cls = o.getClass();
        // Walks from the runtime class through each superclass up to Object, so @Unique fields
        // inherited from a base domain class are checked too.
        while (cls != Object.class) {
          Field[] fields = cls.getDeclaredFields();

          for (Field f : fields) {
            Unique unique = f.getAnnotation(Unique.class);
            String value = "";
            if (unique != null) {
              ApiModelProperty apiModelProperty = f.getAnnotation(ApiModelProperty.class);
              if (apiModelProperty != null) {
                value = apiModelProperty.value();
              }
              f.setAccessible(true);
              Object object = f.get(o);
              List<Object> params = new ArrayList<>();

              if (object != null && StringUtils.isNoneBlank(object.toString())) {
                where = " and " + f.getName() + "=? ";
                params.add(object);
              }

              // params is empty for a null or blank value, which skips the query; otherwise a
              // count above 0 adds the label.
              if (params.size() > 0 && this.getQlCount(ql + where, params.toArray()) > 0) {
                uniqueFields.add(StringUtils.isBlank(value) ? f.getName() : value);
              }
            }
          }
          cls = cls.getSuperclass();
        }
        return uniqueFields;
      } catch (Exception e) {
        e.printStackTrace();
        throw new SystemException("\u68c0\u67e5\u5b57\u6bb5\u552f\u4e00\u6027\u5f02\u5e38\uff1a\u5f02\u5e38\u539f\u56e0\uff1a"
            + e.getMessage());
      }
    }
    return null;
  }

  private List<String> checkJointUnique2(Object o) {
    try {
      if (o != null) {
        List<Object> params = null;
        String ql = "from " + o.getClass().getName() + " where 1=1 ";
        String where = " ";
        String id = "";
        try {
          // The id is looked up as a field on the class, then on its direct superclass, then
          // through ABaseDomain.getId; getDeclaredField throws NoSuchFieldException rather than
          // returning null, so the fallbacks run from the catch blocks.
          Field field = o.getClass().getDeclaredField("id");
          if (field == null) {
            return null;
          } else {
            field.setAccessible(true);
            id = field.get(o) == null ? "" : field.get(o).toString();
          }

        } catch (Exception e) {
          try {
            Field field = o.getClass().getSuperclass().getDeclaredField("id");
            if (field == null) {
              return null;
            } else {
              field.setAccessible(true);
              id = field.get(o) == null ? "" : field.get(o).toString();
            }
          } catch (Exception e2) {
            id = ((ABaseDomain) o).getId();
          }
        }
        // The id is written into the base text as a literal, so every joint query built from it
        // leaves out the entity's own row; a blank id excludes nothing.
        if (StringUtils.isNotBlank(id)) {
          // 转义单引号，避免id拼接进语句时被注入
          ql += " and id !='" + id.replace("'", "''") + "'";
        }
        // params and where only fill the parameter slots; checkJointUniqueUtil sets both afresh
        // for each field.
        return checkJointUniqueUtil(o, params, ql, where);
      } else {
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new SystemException("\u68c0\u67e5\u5b57\u6bb5\u552f\u4e00\u6027\u5f02\u5e38\uff01\u5f02\u5e38\u539f\u56e0\uff1a"
          + e.getMessage());
    }

  }

  private List<String> checkJointUnique(Object o) {
    if (o != null) {
      List<Object> params = null;
      String ql = "from " + o.getClass().getName() + " where 1=1 ";
      String where = " ";
      // Used for new entities, so no id exclusion is added to the base text.
      return checkJointUniqueUtil(o, params, ql, where);
    } else {
      return null;
    }

  }

  @SuppressWarnings("rawtypes")
  private <T> List<String> checkJointUniqueUtil(T o, List<Object> params, String ql, String where) {
    List<String> jointUniqueFields = new ArrayList<>();
    try {
      Class cls = o.getClass();
      // Walks the class hierarchy like checkUnique. For each field whose @JointUnique names at
      // least one column, the field and every listed column add an equality condition, and one
      // count query checks whether some stored row matches the whole combination.
      while (cls != Object.class) {
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
          params = new ArrayList<>();
          where = " ";
          JointUnique jointUnique = f.getAnnotation(JointUnique.class);
          if (jointUnique != null) {
            String[] columns = jointUnique.Columns();
            if (columns != null && columns.length > 0) {
              String name = f.getName();
              f.setAccessible(true);
              Object value = f.get(o);
              where = getSuperClassReturnQl(name, value, where, params);
              for (String column : columns) {
                // The label grows as field:column1:column2, and the callers turn the colons into
                // message text.
                name += ":" + column;
                // Column values are read through DataDomainUtil.returnValue, while the annotated
                // field itself is read directly by reflection.
                value = DataDomainUtil.returnValue(column, o);
                where = getSuperClassReturnQl(column, value, where, params);
              }
              where = ql + where;
              // Example: field code with Columns {"orgId"} and values A1 and 7 counts rows where
              // code = ?1 and orgId = ?2 after numbering, plus any id exclusion already in ql; a
              // count above 0 reports "code:orgId".
              if (this.getQlCount(where, params.toArray()) > 0) {
                jointUniqueFields.add(name);
              }
            }
          }
        }
        cls = cls.getSuperclass();
      }
      return jointUniqueFields;
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure, including the SystemException that getSuperClassReturnQl throws for a null
      // value, is printed and replaced by a new SystemException.
      throw new SystemException("\u53cd\u5c04\u8f6c\u6362\u6570\u636e\u5931\u8d25");
    }
  }

  private static String getSuperClassReturnQl(String fieldName, Object value, String where,
      List<Object> params) {
    // Every field and column in a joint group must hold a value; a null one throws, which fails
    // the whole save or update instead of skipping the check.
    if (value == null) {
      throw new SystemException("\u53c2\u6570\u5f02\u5e38");
    }
    Class cls = value.getClass();
    // A value whose direct superclass is ABaseDomain is treated as a related entity and compared
    // through its id, as in org.id=? bound to the related object's id; any other value, including
    // entities deeper in the hierarchy, is compared directly.
    if (ABaseDomain.class == cls.getSuperclass()) {
      where += " and " + fieldName + ".id=? ";
      params.add(DataDomainUtil.returnValue("id", value));
    } else {
      where += " and " + fieldName + "=? ";
      params.add(value);
    }
    return where;

  }

}
