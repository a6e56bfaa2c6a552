-- Schema of the XmlDb (nmaf.marcdb.xmldb): the tables of the *.hbm.xml mappings beside this file
-- and the control number counters ControlNumber reads (one row each).
create table bibrecord (nc int not null primary key, recordxml text);
create table autrecord (nc int not null primary key, recordxml text);
create table recordcontrol (nc int not null, rectype int not null, deleted boolean not null,
	createdate int not null, changedate int not null, primary key (nc, rectype));
create table bibautlink (linkid bigint not null primary key, bibnc int, autnc int);
create table bibcontrolnumber (nc int not null);
create table autcontrolnumber (nc int not null);
insert into bibcontrolnumber (nc) values (1);
insert into autcontrolnumber (nc) values (1);
