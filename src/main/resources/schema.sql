-- 接口服务的表，库中没有时建立（H2，MODE=Oracle）
create table if not exists tl_sms_content (
	NUMCONTENTID number(19) primary key,
	VC2TYPELIST varchar2(4000),
	DATSEND date,
	DATEND date,
	NUMPRODID number(19),
	VC2CONTENT varchar2(4000),
	NUMSENDTYPE number(4),
	NUMMESSAGEFORMAT number(4),
	NUMPRIORITY number(4),
	VC2STATUS varchar2(10),
	NUMSTATE number(4),
	NUMSENDMETHOD number(4)
);
create table if not exists tl_mms_content (
	NUMCONTENTID number(19) primary key,
	VC2TYPELIST varchar2(4000),
	DATSEND date,
	DATENDTIME date,
	NUMPRODID number(19),
	VC2CONTENT varchar2(4000),
	NUMSENDTYPE number(4),
	NUMPRIORITY number(4),
	VC2MMSTITLE varchar2(200),
	VC2STATUS varchar2(10),
	NUMSTATE number(4)
);
create table if not exists tl_sms_send_list (
	NUMSENDLISTID number(19) primary key,
	NUMCONTENTID number(19),
	VC2MOBILE varchar2(100),
	NUMOPID number(19)
);
create table if not exists tl_mms_send_list (
	NUMSENDLISTID number(19) primary key,
	NUMCONTENTID number(19),
	VC2MOBILE varchar2(100),
	NUMOPID number(19)
);
create table if not exists tl_usergroup_member (
	NUMUSERGROUPMEMBERID number(19) primary key,
	NUMUSERGROUPID number(19),
	VC2MOBILE varchar2(100),
	NUMOPID number(19)
);
create table if not exists tl_column_member (
	NUMCOLUMNID number(19),
	VC2MOBILE varchar2(100),
	NUMOPID number(19),
	primary key (NUMCOLUMNID, VC2MOBILE)
);
-- 栏目成员按手机号分页：续发位置的成员编号是手机号，组编号是栏目编号
create view if not exists v_column_member as
	select NUMCOLUMNID, VC2MOBILE, NUMOPID, VC2MOBILE as NUMUSERGROUPMEMBERID,
		NUMCOLUMNID as NUMUSERGROUPID, 0 as SUBBATCH
	from tl_column_member;
