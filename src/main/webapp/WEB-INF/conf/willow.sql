-- Tables of the user directory and the case database (H2; the names are those of schema.properties).
create table if not exists WF_USER (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_password varchar(64),
  vc_fullname varchar(128), vc_description varchar(255), vc_rankid varchar(64));
create table if not exists WF_GROUP (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_description varchar(255),
  vc_parent varchar(64), vc_departmentid varchar(64), vc_presidentid varchar(64));
create table if not exists WF_DEPARTMENT (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_description varchar(255),
  vc_parent varchar(64), vc_categoryid varchar(64), vc_presidentid varchar(64));
create table if not exists WF_ROLE (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_description varchar(255));
create table if not exists WF_RANK (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_description varchar(255));
create table if not exists WF_CATEGORY (vc_uuid varchar(64) primary key, vc_name varchar(64), vc_description varchar(255));
create table if not exists WF_USER_GROUP (vc_userid varchar(64), vc_groupid varchar(64), primary key (vc_userid, vc_groupid));
create table if not exists WF_USER_DEPARTMENT (vc_userid varchar(64), vc_departmenetid varchar(64), primary key (vc_userid, vc_departmenetid));
create table if not exists WF_USER_ROLE (vc_userid varchar(64), vc_roleid varchar(64), primary key (vc_userid, vc_roleid));
create table if not exists WF_ADMIN (vc_userid varchar(64), vc_packageId varchar(64));

create table if not exists WF_CASE (vc_uuid varchar(64) primary key, vc_packageid varchar(64), vc_processid varchar(64),
  vc_primarykey varchar(128), vc_name varchar(128), vc_description varchar(255), vc_creatorid varchar(64),
  dt_creation timestamp, int_status int);
create table if not exists WF_WORK (vc_uuid varchar(64) primary key, vc_caseid varchar(64), vc_processid varchar(64),
  vc_activityid varchar(64), vc_performerid varchar(64), vc_parentid varchar(64), vc_name varchar(128),
  vc_description varchar(255), dt_arrive timestamp, dt_accept timestamp, dt_dispatch timestamp, vc_entityid varchar(128),
  int_status int);
create table if not exists WF_PATH (vc_uuid varchar(64) primary key, vc_caseid varchar(64), vc_fromworkid varchar(64),
  vc_toworkid varchar(64), vc_batchno varchar(64), int_eventtype int);
create table if not exists WF_CASE_EVENT (vc_caseid varchar(64), vc_operatorid varchar(64), dt_time timestamp,
  int_eventtype int, vc_description varchar(255));
create table if not exists WF_WORK_EVENT (vc_workid varchar(64), vc_operatorid varchar(64), dt_time timestamp,
  int_eventtype int, vc_description varchar(255));
create table if not exists WF_CASE_PARAMETER (vc_caseid varchar(64), vc_paramid varchar(64), vc_name varchar(64),
  vc_value varchar(255), primary key (vc_caseid, vc_paramid));
create table if not exists WF_ACTIVITY_DISPATCH (vc_packageid varchar(64), vc_processid varchar(64), vc_caseid varchar(64),
  vc_owner_processid varchar(64), vc_activityid varchar(64), int_batchNo int, vc_disp_flag varchar(8),
  primary key (vc_packageid, vc_processid, vc_caseid, vc_owner_processid, vc_activityid));
