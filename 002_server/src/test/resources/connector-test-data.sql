create table test_info (info_id int primary key, info_name varchar(50));
insert into test_info values (1, 'first');
