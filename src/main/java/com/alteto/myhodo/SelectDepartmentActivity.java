package com.alteto.myhodo;

/**
 * Picks a department for SearchProviderFragment: extras Departments (the list) and
 * CurrentDepartment (the current one, checked); the chosen one goes back as CurrentDepartment.
 */
public class SelectDepartmentActivity extends SelectCityActivity {

	/**
	 * Runs before onCreate, so the inherited screen reads these extras and this title.
	 */
	public SelectDepartmentActivity() {
		listKey = "Departments";
		currentKey = "CurrentDepartment";
		titleRes = R.string.select_department_title;
	}
}
