package com.alteto.myhodo;

/**
 * The name DashboardInnerFragment starts for a doctor (doctorID, doctorFirstName, doctorLastName,
 * doctorDepartment); DoctorCalendarActivity reads those extras and shows the free slots.
 */
public class CalenderActivity extends DoctorCalendarActivity {
}
