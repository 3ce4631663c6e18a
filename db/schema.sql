-- Tables and columns that the SQL of src/main/java reads and writes, in their plainest form.
-- Identifiers are unquoted, so PostgreSQL folds them to lower case.

-- The school system's tables that the SMS module reads.
create table user_table (user_index serial primary key, id_number text, fname text, mname text, lname text,
	mobile_no text, auth_type_index int, is_valid int default 1);
create table info_faculty_basic (user_index int, c_index int, d_index int, is_valid int default 1);
create table stud_curriculum_hist (cur_hist_index serial primary key, user_index int, sy_from int, semester int,
	course_index int, year_level int, is_valid int default 1);
create table semester_sequence (semester_val int, sem_order int);
create table course_offered (course_index serial primary key, course_code text);
create table bed_level_info (g_level int, level_name text);
create table subject (sub_index serial primary key, sub_code text);
create table remark_status (remark_index serial primary key, remark text, remark_abbr text);
create table faculty_load (sub_sec_index int, is_verified int);
create table g_sheet_final (s_index int, remark_index int, grade numeric, user_index_ int, cur_hist_index int,
	sub_sec_index int, pmt_sch_index int, is_valid int default 1);
create table grade_sheet (s_index int, remark_index int, grade numeric, user_index_ int, cur_hist_index int,
	sub_sec_index int, pmt_sch_index int, is_valid int default 1);
create table fa_pmt_schedule (pmt_sch_index serial primary key, exam_name text, bsc_grading_name text,
	is_valid int default 1, is_del int default 0);
create table fa_stud_payment (or_number text, payment_for int, pmt_sch_index int, othsch_fee_index int,
	sch_fac_fee_index int, amount numeric);
create table osa_preload_viol_type (violation_type_index serial primary key, violation_name text);
create table osa_preload_viol_incident (incident_index serial primary key, incident text);
create table osa_violation (violation_index serial primary key, violation_type_index int, incident_index int,
	is_valid int default 1);
create table osa_violation_cparty (v_index int, u_index int);
create table read_property_file (prop_name text, prop_val text);
-- Statements recorded by DBOperation.executeUpdateWithTrans when asked to log them.
create table db_update_log (login_log_index text, table_name text, sql_statement text);

-- The SMS module's own tables.
create table sms_gsm_provider (provider_index serial primary key, provider_name text);
create table sms_gsm_provider_prefix (prefix_index int, prefix text, provider_index int);
create table sms_comport_sim (comport_index serial primary key, comport_no int, mobile_no bigint, prefix_index int,
	send_receive_stat int, is_active int default 1, created_by int, create_datetime timestamp,
	last_mod_by int, last_mod_date date);
create table sms_comport_provider_map (map_index serial primary key, comport_no int, provider_index int);
create table sms_user (user_index int, mobile_main text, prefix_index_main int, mobile_parent text,
	prefix_index_parent int, relation text, is_auto_registered int, is_blocked int default 0, create_date date,
	created_by int, last_mod_by int, last_mod_date date, is_active int default 1);
create table sms_broadcast (broadcast_index serial primary key, msg text, broadcast_by int, create_date timestamp,
	create_date_time bigint, is_finalized int default 0);
create table sms_broadcast_user_list (broadcast_index int, registered_user_index int);
create table sms_user_group_name (group_index serial primary key, user_index int, group_name text);
create table sms_user_group (user_group_index serial primary key, group_index int, registered_user_index int,
	send_main_parnet int);
create table sms_msg_to_send (mobile text, message text, process_stat int, reference_index int, msg_type int,
	mobile_provider int, in_que_time bigint);
-- Texts received by the modem gateway (a device, not part of this project), answered by StudentQuery.
create table sms_msg_received (msg_index serial primary key, mobile text, message text, process_stat int default 0);
create table sms_request_admin (user_index int, message text, create_date date);
create table sms_spam_numbers (mobile bigint);
create table esc_allowed_yrlevel (year_level int);
create table sms_grade_ref (reference int, pmi_basic int, pmi_college int);
create table sms_alert (alert_ref int, alert_msg text, alert_description text, is_active int default 1,
	original_alert_msg text);
create table sms_alerts_allowed (alert_index int, alert_name text, is_allowed int default 1);
create table sms_keyword (keyword text, keycode text, response text, help_info_long text);
create table sms_command_list (command_index serial primary key, command_code text, command_desc text,
	command_sample text, is_valid int default 1);

-- Fixed data that no page writes.
insert into sms_alerts_allowed (alert_index, alert_name) values (1, 'Payment'), (2, 'Enrollment'),
	(3, 'Grade Verification'), (4, 'Grade Verification Basic'), (5, 'Violation'), (6, 'Low Balance on Cash Card'),
	(7, 'E-Security In Out');
insert into semester_sequence (semester_val, sem_order) values (1, 1), (2, 2), (3, 3), (0, 4);
insert into sms_command_list (command_code, command_desc, command_sample) values
	('#GRADE', 'Grades of your latest term.', '#GRADE'),
	('#REQ', 'Sends a request to the school admin.', '#REQ Please send my transcript'),
	('#FWD', 'Forwards a message to another mobile.', '#FWD 9171234567 See you at 5'),
	('#LIST', 'Lists the commands.', '#LIST'),
	('#HELP', 'Describes a command.', '#HELP #GRADE');
