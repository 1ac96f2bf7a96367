DROP TABLE IF EXISTS T_REPO_ITEM;
CREATE TABLE T_REPO_ITEM (ID varchar(64) PRIMARY KEY, CREATE_USER varchar(64), CREATE_TIME datetime,
  UPDATE_USER varchar(64), UPDATE_TIME datetime, DELETED int, CODE varchar(64), NAME varchar(64),
  TYPE varchar(32), ORG_CODE varchar(32), AMOUNT int);
