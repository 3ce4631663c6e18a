-- Tables of the fee module stand-ins in stubs/enrollment (not the school system's real schema).
-- The amount due at each payment schedule of a student's term.
create table fa_stud_assessment (user_index int, sy_from int, semester int, pmt_sch_index int, amount numeric);
-- Who paid and for which term, beside the columns that SMSAlert reads.
alter table fa_stud_payment add column user_index int, add column sy_from int, add column semester int;
