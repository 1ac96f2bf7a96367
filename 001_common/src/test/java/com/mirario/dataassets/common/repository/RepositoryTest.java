/*
 * Drives RepoItemRepository, and through it the library's repository bases, against the test
 * application's database. Each test starts from an empty T_REPO_ITEM and ends by clearing the
 * account context, which saves and updates read to stamp audit users. Assertions read rows back
 * with plain SQL through JdbcTemplate, so they check what reached the table rather than entity
 * state. fiveRows builds a fixed data set in which row E is soft-deleted directly in SQL. That
 * lets tests contrast getData and getDataPage, which leave E out, with the raw SQL, QL, list and
 * count calls, which still see all five rows.
 */
package com.mirario.dataassets.common.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mirario.dataassets.TestApplication;
import com.mirario.dataassets.common.accountcontext.AccountAccessContext;
import com.mirario.dataassets.common.accountcontext.AccountRequestContext;
import com.mirario.dataassets.common.dto.PageDto;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.repository.SimpleBaseRepository.DataBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

@SpringBootTest(classes = TestApplication.class)
class RepositoryTest {

  /**
   * The first message embeds the code field's API label in brackets; the second embeds the
   * property names type and orgCode.
   */
  private static final String UNIQUE_MESSAGE =
      "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c[编码]\u8fdd\u53cd\u552f\u4e00\u952e\uff01";
  private static final String JOINT_MESSAGE = "\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c[type\u548corgCode]"
      + "\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01";
  /**
   * QL strings use the fully qualified class name as the entity name.
   */
  private static final String ITEM = RepoItem.class.getName();

  @Autowired
  private RepoItemRepository repository;

  @Autowired
  private JdbcTemplate jdbcTemplate;

  @Autowired
  private TransactionTemplate transactionTemplate;

  @BeforeEach
  void clean() {
    // Rows committed by earlier tests would otherwise trip the unique checks and skew the counts.
    jdbcTemplate.update("DELETE FROM T_REPO_ITEM");
  }

  @AfterEach
  void clearContext() {
    // Clearing after each test keeps a login from one test out of the audit stamps of the next.
    AccountRequestContext.clear();
  }

  private static void loginAs(String userName) {
    AccountAccessContext context = new AccountAccessContext();
    context.setUserName(userName);
    AccountRequestContext.setCurrentContext(context);
  }

  private static String message(Class<? extends Throwable> type, Executable call) {
    // Returns the message of the exception thrown by the call; the test fails if the call throws
    // nothing or a different type.
    return assertThrows(type, call).getMessage();
  }

  private Map<String, Object> row(String id) {
    return jdbcTemplate.queryForMap("SELECT * FROM T_REPO_ITEM WHERE ID = ?", id);
  }

  /** Five rows A..E, amounts 1..5, all of type t in their own org; E is soft-deleted. */
  private void fiveRows() {
    // Produces codes A to E, ids idA to idE, orgs orgA to orgE and amounts 1 to 5. All rows share
    // type t, so each needs its own org to pass the type and orgCode joint uniqueness.
    for (int i = 0; i < 5; i++) {
      String code = String.valueOf((char) ('A' + i));
      repository.save(new RepoItem("id" + code, code, "name" + code, "t", "org" + code, i + 1));
    }
    // The soft delete goes through plain SQL so the repository's own delete paths stay out of this
    // setup.
    jdbcTemplate.update("UPDATE T_REPO_ITEM SET DELETED = 1 WHERE ID = 'idE'");
  }

  private static List<String> codes(List<RepoItem> items) {
    return items.stream().map(RepoItem::getCode).collect(Collectors.toList());
  }

  @Test
  void saveKeepsOrGeneratesIdsAndStampsTheAuditUser() {
    // A blank id gets a generated 32-character id, while a given id is kept. The saved row carries
    // the logged-in user as CREATE_USER, a CREATE_TIME and DELETED 0.
    loginAs("alice");
    RepoItem generated = new RepoItem(" ", "A", "a", "t", "o1", 1);
    RepoItem given = new RepoItem("given", "B", "b", "t", "o2", 2);
    repository.save(generated, given);

    assertEquals(32, generated.getId().length());
    assertEquals("given", given.getId());
    Map<String, Object> row = row(generated.getId());
    assertEquals("alice", row.get("CREATE_USER"));
    assertNotNull(row.get("CREATE_TIME"));
    assertEquals(0, row.get("DELETED"));

    // Unlike save, saveEntity does not keep the given id: the entity ends up with a different one,
    // and the row is found under that new id.
    RepoItem entity = new RepoItem("mine", "C", "c", "t", "o3", 3);
    repository.saveEntity(entity);
    assertNotEquals("mine", entity.getId());
    assertEquals("C", row(entity.getId()).get("CODE"));
  }

  @Test
  void editsKeepTheirOwnUniqueValues() {
    loginAs("bob");
    RepoItem item = new RepoItem("id1", "A", "a", "t", "o1", 1);
    repository.save(item);

    item.setName("by update");
    repository.update(item);
    assertEquals("by update", row("id1").get("NAME"));
    assertEquals("bob", row("id1").get("UPDATE_USER"));

    item.setName("by updateEntity");
    repository.updateEntity(item);
    assertEquals("by updateEntity", row("id1").get("NAME"));

    // This merge copies only non-null fields, so the name stays and the amount becomes 9. Reusing
    // the row's own code A passes the unique check, so the check leaves out the row being edited.
    repository.merge(new RepoItem("id1", "A", null, null, null, 9));
    assertEquals("by updateEntity", row("id1").get("NAME"));
    assertEquals(9, row("id1").get("AMOUNT"));

    // With an explicit field list, the listed field is copied even when it is null, and the other
    // fields are left alone.
    repository.merge(new String[] {"name"}, new RepoItem("id1", null, null, null, null, null));
    assertNull(row("id1").get("NAME"));
    assertEquals(9, row("id1").get("AMOUNT"));

    // Merging an id with no row raises a SystemException; a blank id with a field list raises a
    // ValidateException before any lookup.
    assertEquals("\u6709\u66f4\u65b0\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01", message(SystemException.class,
        () -> repository.merge(new RepoItem("none", "Z", null, null, null, null))));
    assertEquals("\u6709\u5bf9\u8c61ID\u4e3a\u7a7a,\u4e0d\u80fd\u66f4\u65b0\uff01", message(ValidateException.class,
        () -> repository.merge(new String[] {"name"}, new RepoItem("", "Z", null, null, null, null))));
  }

  @Test
  void uniqueAndJointUniqueViolations() {
    repository.save(new RepoItem("id1", "A", "a", "t", "o1", 1));
    RepoItem other = new RepoItem("id2", "B", "b", "t", "o2", 2);
    repository.save(other);

    // Code A clashes with the first row and fails the unique check; code C with type t in org o1
    // clashes on the joint pair instead.
    assertEquals(UNIQUE_MESSAGE, message(SystemException.class,
        () -> repository.save(new RepoItem(null, "A", "x", "t", "o9", 1))));
    assertEquals(JOINT_MESSAGE, message(SystemException.class,
        () -> repository.save(new RepoItem(null, "C", "x", "t", "o1", 1))));

    other.setCode("A");
    // update, merge and updateEntity all run the unique check against other rows.
    assertEquals(UNIQUE_MESSAGE, message(SystemException.class, () -> repository.update(other)));
    assertEquals(UNIQUE_MESSAGE, message(SystemException.class, () -> repository.merge(other)));
    assertEquals(UNIQUE_MESSAGE, message(SystemException.class, () -> repository.updateEntity(other)));
    other.setCode("B");
    other.setOrgCode("o1");
    // update and merge also run the joint check once other moves into org o1 with type t.
    assertEquals(JOINT_MESSAGE, message(SystemException.class, () -> repository.update(other)));
    assertEquals(JOINT_MESSAGE, message(SystemException.class, () -> repository.merge(other)));
  }

  @Test
  void physicalDeletesAndFinds() {
    fiveRows();
    // find returns null for a removed row, while findByKey returns the entity when it exists.
    repository.deletePhysicsByKey(RepoItem.class, "idA", "idB");
    assertNull(repository.find(RepoItem.class, "idA"));
    assertEquals("C", repository.findByKey(RepoItem.class, "idC").getCode());

    // The transaction wraps the find and the physical delete. Two rows remain, D and E, because
    // the soft-deleted E is still in the table.
    transactionTemplate.executeWithoutResult(
        status -> repository.deletePhysics(repository.find(RepoItem.class, "idC")));
    assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM T_REPO_ITEM", Integer.class));

    // findByKey throws where find returned null. The delete guards differ: no keys or a blank key
    // raise ValidateException, while a missing row, no objects or a null object raise
    // SystemException.
    assertEquals("\u67e5\u8be2\u4e0d\u5230\u6570\u636e",
        message(SystemException.class, () -> repository.findByKey(RepoItem.class, "idA")));
    assertEquals("\u4e3b\u952e\u4e0d\u80fd\u4e3a\u7a7a\uff01",
        message(ValidateException.class, () -> repository.deletePhysicsByKey(RepoItem.class)));
    assertEquals("\u6709\u4e3b\u952e\u4e3a\u7a7a\uff01",
        message(ValidateException.class, () -> repository.deletePhysicsByKey(RepoItem.class, " ")));
    assertEquals("\u5220\u9664\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01",
        message(SystemException.class, () -> repository.deletePhysicsByKey(RepoItem.class, "idA")));
    assertEquals("\u5220\u9664\u5bf9\u8c61\u4e0d\u80fd\u4e3a\u7a7a\uff01",
        message(SystemException.class, () -> repository.deletePhysics()));
    assertEquals("\u6709\u7a7a\u5bf9\u8c61\uff0c\u4e0d\u80fd\u5220\u9664\uff01",
        message(SystemException.class, () -> repository.deletePhysics((Object) null)));
  }

  @Test
  void singleResultsBySqlAndQl() {
    fiveRows();
    // getSqlEntity maps a row to the entity, to a Map keyed by column aliases, or, without a
    // class, to the raw scalar. The count of 5 includes soft-deleted E. No matching row gives
    // null.
    assertEquals("nameA", repository.getSqlEntity(RepoItem.class, "select * from T_REPO_ITEM where CODE=?", "A").getName());
    Map<?, ?> map = repository.getSqlEntity(Map.class, "select CODE as code, AMOUNT as amount from T_REPO_ITEM where CODE=?", "B");
    assertEquals("B", map.get("code"));
    assertEquals(5, ((Number) repository.getSqlEntity("select count(*) from T_REPO_ITEM")).intValue());
    assertNull(repository.getSqlEntity(RepoItem.class, "select * from T_REPO_ITEM where CODE=?", "Z"));
    assertEquals("nameC", repository.getObjectSqlEntity(String.class, "select NAME from T_REPO_ITEM where CODE=?", "C"));

    // The QL variants use entity and property names. Here a count comes back as a Long, as 5L
    // shows.
    assertEquals("nameA", repository.getQlEntity(RepoItem.class, "from " + ITEM + " where code=?", "A").getName());
    map = repository.getQlEntity(Map.class, "select code as code, amount as amount from " + ITEM + " where code=?", "B");
    assertEquals(2, map.get("amount"));
    assertEquals(5L, repository.getQlEntity("select count(*) from " + ITEM));
    assertNull(repository.getQlEntity("select name from " + ITEM + " where code=?", "Z"));
  }

  @Test
  void listsPagesCountsAndUpdates() {
    fiveRows();
    // AMOUNT>2 returns C, D and E, with E included because raw SQL ignores DELETED. A numbered ?1
    // placeholder is accepted alongside plain question marks.
    assertEquals(Arrays.asList("C", "D", "E"), codes(repository.getListBySql(RepoItem.class,
        "select * from T_REPO_ITEM where AMOUNT>? order by CODE", 2)));
    List<Map> maps = repository.getListBySql(Map.class, "select CODE as code from T_REPO_ITEM where AMOUNT<? order by CODE", 3);
    assertEquals("B", maps.get(1).get("code"));
    assertEquals(Arrays.asList("nameD", "nameE"), repository.getObjectListBySql(String.class,
        "select NAME from T_REPO_ITEM where AMOUNT>?1 order by CODE", 3));
    assertEquals(Arrays.asList("A", "B"), codes(repository.getListByQl(RepoItem.class,
        "from " + ITEM + " where amount<? order by code", 3)));
    maps = repository.getListByQl(Map.class, "select code as code from " + ITEM + " where amount>? order by code", 4);
    assertEquals("E", maps.get(0).get("code"));

    // Page numbers are zero-based. Page 1 of size 2 over amounts above 0 skips A and B and returns
    // C and D, while the total stays 5. The QL page 0 over amounts above 1 returns B and C with a
    // total of 4.
    PageDto<RepoItem> page = repository.getScrollSqlData(RepoItem.class, 1, 2,
        "select * from T_REPO_ITEM where AMOUNT>? order by CODE", 0);
    assertEquals(Arrays.asList("C", "D"), codes(page.getItems()));
    assertEquals(5, page.getTotalCount());
    PageDto<Map> qlPage = repository.getScrollQlData(Map.class, 0, 2,
        "select code as code from " + ITEM + " where amount>? order by code", 1);
    assertEquals(2, qlPage.getItems().size());
    assertEquals("B", qlPage.getItems().get(0).get("code"));
    assertEquals(4, qlPage.getTotalCount());
    // With GROUP BY, the total counts groups rather than rows: one group for type t instead of 5
    // rows.
    assertEquals(1, repository.getScrollSqlData(Map.class, 0, 10,
        "select TYPE as type, count(*) as n from T_REPO_ITEM where AMOUNT>? group by TYPE", 0).getTotalCount());
    assertEquals(1, repository.getScrollQlData(Map.class, 0, 10,
        "select type as type, count(*) as n from " + ITEM + " where amount>? group by type", 0).getTotalCount());
    // AMOUNT<=3 matches A, B and C for 3; amounts 1 and 5 match A and E for 2.
    assertEquals(3, repository.getSqlCount("select CODE from T_REPO_ITEM where AMOUNT<=?", 3));
    assertEquals(2, repository.getQlCount("from " + ITEM + " where amount in (?, ?)", 1, 5));

    // excuteSql returns the affected row count: amounts 4 and 5 give 2, with soft-deleted E
    // updated too.
    assertEquals(2, repository.excuteSql("update T_REPO_ITEM set NAME=? where AMOUNT>?", "big", 3));
    assertEquals(1, repository.excuteQl("update " + ITEM + " set name=? where code=?", "first", "A"));
    assertEquals("big", row("idE").get("NAME"));
    assertEquals("first", row("idA").get("NAME"));
  }

  @Test
  void placeholderNumberingBooleansAndSortText() {
    // Each plain question mark becomes a space, ?n and a space, numbered from 1, and the sql is
    // trimmed at both ends. For example, " a=? and b=? " becomes "a= ?1  and b= ?2".
    assertEquals("select * from T where a= ?1  and b= ?2",
        SimpleBaseRepository.changeSqlOrQl(" select * from T where a=? and b=? ", 1, 2));
    assertEquals("from T where a= ?1  and b=1", SimpleBaseRepository.changeSqlOrQl("from T where a=? and b=1", 1));
    // Already-numbered placeholders are left unchanged. A null argument array is fine when there
    // are no placeholders.
    assertEquals("from T where a=?1 and b=?2", SimpleBaseRepository.changeSqlOrQl("from T where a=?1 and b=?2"));
    assertEquals("from T", SimpleBaseRepository.changeSqlOrQl("from T", (Object[]) null));
    // One placeholder given two arguments fails, and so does blank sql.
    assertEquals("sql\u53c2\u6570\u683c\u5f0f\u6216\u6570\u91cf\u4e0d\u5339\u914d\uff01",
        message(SystemException.class, () -> SimpleBaseRepository.changeSqlOrQl("from T where a=?", 1, 2)));
    assertEquals("sql\u4e0d\u80fd\u4e3a\u7a7a\uff01",
        message(SystemException.class, () -> SimpleBaseRepository.changeSqlOrQl(" ")));

    // Oracle gets a decode expression and MySQL a CASE expression, both mapping 1 to 'true' and 0
    // to 'false'.
    assertEquals("  decode(a.status,1,'true',0,'false','') ",
        SimpleBaseRepository.getBooleanFor1And0(DataBase.ORACLE, "a.status"));
    assertEquals("(CASE WHEN a.status=1 THEN 'true' WHEN a.status=0 THEN 'false' ELSE NULL END) ",
        SimpleBaseRepository.getBooleanFor1And0(DataBase.MYSQL, "a.status"));

    // Each comma-separated item of the form field:direction becomes field, a space and the
    // direction, and a bare field stays bare. The result starts with a space, and blank input
    // gives null.
    assertEquals(" code asc, name, amount desc", repository.sortSql("code:asc,name,amount:desc"));
    assertNull(repository.sortSql(" "));
  }

  @Test
  void generalLookupsSkipSoftDeletedRows() throws Exception {
    fiveRows();
    // getDataPage with no filters counts 4 rows because E is left out. The filter map matches
    // properties by equality, so type t and amount 2 select only B.
    PageDto<RepoItem> page = repository.getDataPage(RepoItem.class, null, 0, 10);
    assertEquals(4, page.getTotalCount());
    Map<String, Object> querys = new HashMap<>();
    querys.put("type", "t");
    querys.put("amount", 2);
    assertEquals(Arrays.asList("B"), codes(repository.getDataPage(RepoItem.class, querys, 0, 10).getItems()));
    assertEquals("A", repository.getData(RepoItem.class, "idA").getCode());
    assertNull(repository.getData(RepoItem.class, "idE"));

    // The result is ordered by the named property, not by the order of the keys, so idC and idA
    // return A then C.
    assertEquals(Arrays.asList("A", "C"), codes(repository.getDataListAndOrderByKeys(RepoItem.class, "code", new String[] {"idC", "idA"})));
    assertEquals(2, repository.getDataListByKeys(RepoItem.class, "idB", "idD").size());
    // getAllDataList, the attribute lookups and the JPA count all include soft-deleted E.
    assertEquals(5, repository.getAllDataList(RepoItem.class).size());
    assertEquals(Arrays.asList("E", "D", "C", "B", "A"), codes(repository.getAllDataList(RepoItem.class, "code desc")));
    assertEquals(Arrays.asList("E", "D", "C", "B", "A"), codes(repository.getDataListByAttribute(RepoItem.class, "type", "t", "code desc")));
    assertEquals(Arrays.asList("B"), codes(repository.getDataListByAttributes(RepoItem.class,
        new String[] {"type", "orgCode"}, new Object[] {"t", "orgB"})));
    assertEquals("D", repository.getDataByAttribute(RepoItem.class, "amount", 4).getCode());
    assertNull(repository.getDataByAttribute(RepoItem.class, "amount", 9));
    assertEquals("C", repository.getDataByAttributes(RepoItem.class, new String[] {"code"}, new Object[] {"C"}).getCode());
    assertEquals(5L, repository.getSimpleJpaRepository(RepoItem.class).count());
    // The JdbcTemplate helpers return Maps keyed by upper-case column names. Page 0 with size 0
    // returns every matching row as a single page.
    List<Map> rows = repository.getDataListForJdbcTemplate(jdbcTemplate, "SELECT CODE FROM T_REPO_ITEM WHERE AMOUNT > ? ORDER BY CODE", 3);
    assertEquals("D", rows.get(0).get("CODE"));
    PageDto unpaged = repository.getDataListPageForJdbcTemplate(jdbcTemplate, "SELECT CODE FROM T_REPO_ITEM WHERE AMOUNT > ?", 0, 0, 3);
    assertEquals(2, unpaged.getItems().size());
    assertEquals(1, unpaged.getTotalPages());
    // The total counts the 2 matching rows even with a subquery in the select list.
    assertEquals(2, repository.getDataListPageForJdbcTemplate(jdbcTemplate,
        "SELECT CODE, (SELECT MAX(AMOUNT) FROM T_REPO_ITEM) AS TOP FROM T_REPO_ITEM WHERE AMOUNT > ?", 0, 0, 3).getTotalCount());
  }
}
