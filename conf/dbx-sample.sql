create table if not exists PEOPLE (ID int, NAME varchar(40), BORN date, VC_TEST date);
