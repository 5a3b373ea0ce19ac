-- 本地数据库结构,数据库首次创建时执行

-- 同步逻辑配置
CREATE TABLE ML_SyncLogics (logic_id INTEGER PRIMARY KEY, LogicName TEXT, valid INTEGER, targetUrl TEXT, module_id TEXT, isInterface TEXT, isMulti TEXT);
CREATE TABLE ML_PDAUploadTable (KeyCode TEXT PRIMARY KEY, TableName TEXT, UploadSql TEXT, valid INTEGER, isMulti INTEGER);
CREATE TABLE ML_PDAUploadLogicMaps (KeyCode TEXT, logic_id INTEGER, TableOrder INTEGER, valid INTEGER, PRIMARY KEY (KeyCode, logic_id));
CREATE TABLE ML_PDADownloadLogic (TableName TEXT PRIMARY KEY, Table_Order INTEGER, TimeStamp TEXT, Version INTEGER, Keys TEXT, TableName_Alias TEXT, force_init INTEGER, valid INTEGER);
CREATE TABLE ML_PDADownloadLogicMaps (TableName TEXT, logic_id INTEGER, Table_Order INTEGER, need_update INTEGER, PRIMARY KEY (TableName, logic_id));

-- 系统参数
CREATE TABLE fnd_system_profile (profile_name TEXT PRIMARY KEY, value TEXT, valid TEXT);
CREATE TABLE FND_DATALOAD_MATCH_PROJECTS_ALL (MATCH_PROJECT_ID INTEGER PRIMARY KEY, MATCH_PROJ_TYPE INTEGER, VALID TEXT);

-- 人员
CREATE TABLE PERSONS (ID INTEGER PRIMARY KEY, NAME TEXT, TELEPHONE TEXT, PERSON_PHOTO TEXT, JOB_NAME TEXT);
