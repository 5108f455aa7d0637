create table user_info (user_id int primary key, user_name varchar(50), mobile varchar(20));
insert into user_info values (1, 'name1', '13500000001');
insert into user_info values (2, 'name2', '13500000002');
insert into user_info values (3, 'name3', '13500000003');
insert into user_info values (4, 'name4', '13500000004');
insert into user_info values (5, 'name5', '13500000005');
