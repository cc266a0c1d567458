/*
 * Creates and versions the app's local SQLite file demoApp.db, which holds nine tables for
 * settings, setting images, home feed, cart, doctor search results, problems, problem status
 * lookup, emergency relatives and prescriptions. onCreate runs each CREATE string once when the
 * file is first made. onUpgrade drops the same nine tables by their TABLE_ names and then calls
 * onCreate, so a version bump discards all stored rows.
 */
package com.alteto.myhodo.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file, which
     * empties every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "demoApp.db";

    /**
     * Each TABLE_ value must equal the table name in its CREATE string, because onUpgrade drops
     * tables by these names; TABLE_setting, for example, names hodo_setting.
     */
    public static final String TABLE_setting = "hodo_setting";
    public static final String TABLE_setting_images = "setting_images";
    public static final String TABLE_cart = "cart";
    public static final String COLUMN_ID = "_id";
    public static final String TABLE_home_feed = "home_feed";
    public static final String TABLE_problem_status_lookup = "problem_status_lookup";
    public static final String TABLE_emergency_relatives = "emergency_relatives";
    public static final String TABLE_search_doctor = "search_doctor";
    public static final String TABLE_problems = "problems";
    public static final String TABLE_prescription = "prescription";

    /**
     * IF NOT EXISTS makes each statement a no-op when the table is already present. This table has
     * no key, so repeated option_name rows are allowed.
     */
    public static final String DATABASE_hodo_setting = "CREATE TABLE IF NOT EXISTS hodo_setting(option_name varchar(30) NULL,option_value text " + " )";

    /**
     * feed_id is assigned by SQLite on insert, and entry_date defaults to the device's local time
     * when left out.
     */
    public static final String DATABASE_home_feed = "CREATE TABLE IF NOT EXISTS home_feed(feed_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,flag smallint null,feed longtext null,display_order smallint null,entry_date datetime DEFAULT (datetime('now','localtime')) null )";

    public static final String DATABASE_problem_status_lookup = "CREATE TABLE IF NOT EXISTS problem_status_lookup(ID_PK bigint NULL,Text varchar(100) null " + ")";
    /**
     * sync defaults to 1 for any row inserted without it; prescription uses the same default.
     */
    public static final String DATABASE_emergency_relatives = "CREATE TABLE IF NOT EXISTS emergency_relatives(PERD_IP_PK bigint NULL,PERD_GenRelatives_FK bigint NULL,PERD_Relatives_Name varchar(100) null,PERD_Relatives_Contact_No varchar(20) null,PERD_Relation varchar(100) null,PERD_Number_Status smallint null,sync smallint null default 1 " + " )";

    public static final String DATABASE_setting_images = "CREATE TABLE IF NOT EXISTS setting_images(option_name varchar(30) NULL,option_value BLOB NULL)";
    /**
     * Price is text, so SQLite compares it as strings: '100' sorts before '20'.
     */
    public static final String DATABASE_cart = "CREATE TABLE IF NOT EXISTS cart(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,RefNo varchar(30) NULL,Category varchar(10) null,Description varchar(100),Price varchar(20),Title varchar(50) NULL,Provider varchar(50) NULL)";

    /**
     * SQLite does not enforce varchar lengths, so longer values are stored whole.
     */
    public static final String DATABASE_search_doctor = "CREATE TABLE IF NOT EXISTS search_doctor(EM_EmployeeID_PK bigint NULL,PI_Image_URL varchar(120) null,TL_Name varchar(60) null,EM_FirstName varchar(60) null,EM_MiddleName varchar(60) null,EM_LastName varchar(60) null " + ",SL_Specialisation_Name varchar(60) null,Department varchar(60) null,EMEx_AddressLine varchar(60) null,EMEx_Street varchar(60) null,EMEx_Country varchar(60) null,EMEx_State varchar(60) null,EMEx_District varchar(60) null,PostName varchar(60) null,City varchar(60) null,HL_Hodo_UserType_FK varchar(4) null,Hospital_Name varchar(60) null" + ",EM_Qualification text null,PPD_AboutMe textnull,Consultation_Charge varchar(20) null,PSM_Hodo_Service_Charge varchar(20) null,PPD_Show_Experience varchar(4) null,PPD_Experience text null,PPD_Experience_Text text null,PPD_Show_Education varchar(4) null,PPD_Education text null,PPD_Awards_Recognitions text null,PPD_Show_Registrations varchar(4),PPD_Registrations text null,PPD_Memberships text null,PPD_Show_Memberships varchar(4),PSM_Collect_Payment_Online varchar(4),PSM_NoReVisit_Charge_Days varchar(4),PSM_AutoConfirm varchar(4) null,ASK_Enabled varchar(4) null)";

    /**
     * Each row stores both the status key PPM_ProblemStatus_FK and its text PPM_ProblemStatus_Text
     * side by side.
     */
    public static final String DATABASE_problems = "CREATE TABLE IF NOT EXISTS problems(PPM_ID_PK bigint NULL,PPM_PatientStateID_FK bigint NULL,PPM_DiagnosisName varchar(100) null,PPM_ProblemStatus_FK smallint null,PPM_OnSetDate varchar(20) null,Physician_Name varchar(60) null,HospitalName varchar(100) null,Is_Editable smallint null ,PPM_ProblemStatus_Text varchar(100) null " + ")";

    public static final String DATABASE_prescription = "CREATE TABLE IF NOT EXISTS prescription(PNRM_ID_PK bigint NULL,PNRM_DrugID_FK bigint NULL,PNRM_MedicationID_FK bigint null,PNRM_DrugName varchar(100) null,PNRM_Frequency varchar(10) null,PNRM_FreqName varchar(100) null,PNRM_DoseUnit varchar(10) null,PNRM_DoseUnitName varchar(100) null,PNRM_Quantity varchar(20) null,Physician_Name varchar(60) null,sync smallint null default 1 " + " )";

    /**
     * The database is not opened here; SQLiteOpenHelper opens it, running onCreate or onUpgrade,
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by the framework only when demoApp.db does not yet exist, and again from onUpgrade
     * after the drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_hodo_setting);
        db.execSQL(DATABASE_home_feed);
        db.execSQL(DATABASE_problem_status_lookup);
        db.execSQL(DATABASE_emergency_relatives);

        db.execSQL(DATABASE_setting_images);
        db.execSQL(DATABASE_cart);
        db.execSQL(DATABASE_search_doctor);
        db.execSQL(DATABASE_problems);
        db.execSQL(DATABASE_prescription);
        System.out.println("create SQL lite initial 1 ");
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION; oldVersion and newVersion are
     * ignored, so every upgrade rebuilds from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_setting);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_home_feed);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_problem_status_lookup);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_emergency_relatives);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_setting_images);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_cart);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_search_doctor);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_problems);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_prescription);
        System.out.println("onUpgrade SQL lite initial 1 ");
        // Recreates all nine tables empty, after every drop above has run.
        onCreate(db);
    }

}
