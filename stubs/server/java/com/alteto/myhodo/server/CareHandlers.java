package com.alteto.myhodo.server;

import static com.alteto.myhodo.server.AccountHandlers.json;
import static com.alteto.myhodo.server.AccountHandlers.lookupText;
import static com.alteto.myhodo.server.AccountHandlers.lookups;
import static com.alteto.myhodo.server.AccountHandlers.v;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Replacement server (test side): health record, doctors and appointments, ask a doctor, packages, home care and
 * the wallet. Tables (seed-care.xml and what the app sends): Lookup groups ProblemStatus, Frequency, MedicationUnit,
 * Department, City; Hospital, Doctor, Slot, Booking, Cancellation, Package, Purchase, HomeService, HomeBooking,
 * HomeBookingItem, Wallet, Transfer, Problem, Prescription, Document, DocImage, Thread, Comment, Invoice, Location.
 * Bookings, purchases and home bookings are kept unpaid (Paid 0); only Web's payment result may settle them.
 */
public final class CareHandlers {
	/** The columns of objects/DoctorProfile that the doctor lists carry. */
	static final String[] DOCTOR = { "EM_EmployeeID_PK", "PI_Image_URL", "TL_Name", "EM_FirstName", "EM_MiddleName", "EM_LastName",
			"ASK_Enabled", "SL_Specialisation_Name", "Department", "EMEx_AddressLine", "EMEx_Street", "EMEx_Country", "EMEx_State",
			"EMEx_District", "PostName", "City", "HL_Hodo_UserType_FK", "Hospital_Name", "EM_Qualification", "PPD_AboutMe",
			"Consultation_Charge", "PSM_Hodo_Service_Charge", "PPD_Experience", "PPD_Show_Experience", "PPD_Experience_Text",
			"PPD_Education", "PPD_Show_Education", "PPD_Awards_Recognitions", "PPD_Show_Awards_Recognitions", "PPD_Show_Registrations",
			"PPD_Registrations", "PPD_Memberships", "PPD_Show_Memberships", "PSM_Collect_Payment_Online", "PSM_NoReVisit_Charge_Days",
			"PSM_AutoConfirm", "Website", "HUAD_Latitude", "HUAD_Longitude", "CoverPhoto" };
	static final String[] PROBLEM = { "PPM_PatientStateID_FK", "PPM_ID_PK", "PPM_ProblemStatus_FK", "PPM_ProblemStatus", "PPM_DiagnosisName",
			"PPM_OnSetDate", "Physician_Name", "Is_Editable" };
	static final String[] MEDICINE = { "PNRM_ID_PK", "PNRM_DrugID_FK", "PNRM_MedicationID_FK", "PNRM_DrugName", "PNRM_FreqName",
			"PNRM_DoseUnitName", "PNRM_Quantity", "Physician_Name", "PNRM_DoseUnit", "PNRM_Frequency" };
	static final String BASE = "http://127.0.0.1:" + HodoServer.PORT;

	private CareHandlers() {}

	public static void register(Map<String, Handler> m) {
		m.put("101", (q, r) -> {
			if (q.all("Lookup").isEmpty()) r.fail("No lookup named");
			else lookupGroups(q, r);
		});
		m.put("410", CareHandlers::problems);
		m.put("412", CareHandlers::saveProblem);
		m.put("413", CareHandlers::saveProblem);
		m.put("415", CareHandlers::saveMedicine);
		m.put("417", CareHandlers::medicines);
		m.put("418", CareHandlers::document);
		m.put("419", CareHandlers::saveDocument);
		m.put("420", CareHandlers::addImage);
		m.put("421", CareHandlers::deleteImage);
		m.put("3420", CareHandlers::emrDetails);
		m.put("500", CareHandlers::searchDoctors);
		m.put("501", CareHandlers::bookings);
		m.put("502", CareHandlers::cancelBooking);
		m.put("504", CareHandlers::book);
		m.put("505", CareHandlers::bookingPage);
		m.put("10008", CareHandlers::slots);
		m.put("10010", CareHandlers::hospital);
		m.put("10014", CareHandlers::searchProviders);
		m.put("422", CareHandlers::ask);
		m.put("423", CareHandlers::thread);
		m.put("424", CareHandlers::comment);
		m.put("425", CareHandlers::moreComments);
		m.put("10009", CareHandlers::threads);
		m.put("10012", CareHandlers::sendMoney);
		m.put("10016", CareHandlers::homeBooking);
		m.put("10018", CareHandlers::buyPackage);
	}

	// ---- helpers

	static Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> l = Store.where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, String> pick(Map<String, String> row, String... cols) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String c : cols) m.put(c, v(row, c));
		return m;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static String money(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** An id the app sends for the account itself must be the signed-in account's (an empty one means it). */
	static boolean mine(Req q, Reply r, String id) {
		if (id == null || id.trim().isEmpty() || id.trim().equals(q.hodoId())) return true;
		r.fail("Not the signed-in account");
		return false;
	}

	/** Lookup groups by the Name of each &lt;Lookup/&gt; of the request. */
	static void lookupGroups(Req q, Reply r) {
		for (Element l : q.all("Lookup")) {
			String n = l.getAttribute("Name").trim();
			if (n.equals("MobileDesk")) lookups(r, "ProblemStatus", "Frequency", "MedicationUnit", "Diagnosis");
			else if (n.equals("SearchDoctors")) {
				lookups(r, "Department", "City");
				r.raw("<CurrentLocation>");
				Map<String, String> c = location(q.hodoId());
				if (c != null) r.element("Item", "ID", v(c, "ID"), "Text", v(c, "Text"));
				r.raw("</CurrentLocation>");
			}
		}
	}

	/** The city that the account chose with SetLocation, if any. */
	static Map<String, String> location(String hodo) {
		return hodo == null ? null : one("Location", "HODO_ID", hodo);
	}

	/** An empty filter passes; else it is the lookup's ID or its text. */
	static boolean fits(String filter, String group, String value) {
		filter = filter == null ? "" : filter.trim();
		return filter.isEmpty() || filter.equalsIgnoreCase(value) || lookupText(group, filter).equalsIgnoreCase(value);
	}

	static String doctorName(Map<String, String> d) {
		return (v(d, "TL_Name") + v(d, "EM_FirstName") + " " + v(d, "EM_LastName")).trim();
	}

	// ---- health record

	/** The account owns this state (a problem or a document of it). */
	static boolean ownState(String hodo, String state) {
		return one("Problem", "HODO_ID", hodo, "PPM_PatientStateID_FK", state) != null
				|| one("Document", "HODO_ID", hodo, "DD_StateID_FK", state) != null;
	}

	/** 410 &lt;Problem CardNo/&gt;&lt;Lookup Name='MobileDesk'/&gt;: the problems and the lookups. */
	static void problems(Req q, Reply r) {
		if (!mine(q, r, q.attr("Problem", "CardNo"))) return;
		for (Map<String, String> p : Store.where("Problem", "HODO_ID", q.hodoId())) r.element("Problem", pick(p, PROBLEM));
		lookupGroups(q, r);
	}

	/** 412 add / 413 edit &lt;Problem ProblemID CardNumber DoctorID DoctorName DateIdentified ProblemName Status/&gt;. */
	static void saveProblem(Req q, Reply r) {
		Element e = q.first("Problem");
		if (e == null || !mine(q, r, e.getAttribute("CardNumber"))) { if (e == null) r.fail("No data"); return; }
		String name = e.getAttribute("ProblemName").trim(), status = e.getAttribute("Status").trim();
		if (name.isEmpty()) { r.fail("Enter the problem name"); return; }
		synchronized (Store.class) {
			Map<String, String> p;
			if (q.requestId.equals("413")) {
				p = one("Problem", "HODO_ID", q.hodoId(), "PPM_ID_PK", e.getAttribute("ProblemID").trim());
				if (p == null) { r.fail("Problem not found"); return; }
			} else {
				p = Store.insert("Problem", "PPM_ID_PK", "PPM_PatientStateID_FK", Store.nextId(), "HODO_ID", q.hodoId(), "Is_Editable", "1");
			}
			p.put("PPM_DiagnosisName", name);
			p.put("Physician_Name", e.getAttribute("DoctorName").trim());
			p.put("PPM_OnSetDate", e.getAttribute("DateIdentified").trim());
			p.put("PPM_ProblemStatus_FK", status);
			p.put("PPM_ProblemStatus", lookupText("ProblemStatus", status));
			r.message("Problem saved").attr("TransactionID", p.get("PPM_ID_PK")).attr("StateID", p.get("PPM_PatientStateID_FK"));
		}
	}

	/** 415 &lt;SaveMedication PatientStateID Frequency Quantity DrugName Unit RowID MedicationID CardNumber/&gt;. */
	static void saveMedicine(Req q, Reply r) {
		Element e = q.first("SaveMedication");
		if (e == null || !mine(q, r, e.getAttribute("CardNumber"))) { if (e == null) r.fail("No data"); return; }
		String state = e.getAttribute("PatientStateID").trim(), drug = e.getAttribute("DrugName").trim(), qty = e.getAttribute("Quantity").trim();
		String freq = e.getAttribute("Frequency").trim(), unit = e.getAttribute("Unit").trim(), row = e.getAttribute("RowID").trim();
		if (!ownState(q.hodoId(), state)) { r.fail("Unknown problem"); return; }
		if (drug.isEmpty() || qty.isEmpty()) { r.fail("Enter the drug name and quantity"); return; }
		if (lookupText("Frequency", freq).isEmpty() || lookupText("MedicationUnit", unit).isEmpty()) { r.fail("Choose the unit and frequency"); return; }
		synchronized (Store.class) {
			Map<String, String> m;
			if (!row.isEmpty() && !row.equals("0")) {
				m = one("Prescription", "StateID", state, "PNRM_ID_PK", row);
				if (m == null) { r.fail("Medicine not found"); return; }
			} else {
				m = Store.insert("Prescription", "PNRM_ID_PK", "StateID", state, "PNRM_DrugID_FK", "0");
				m.put("PNRM_MedicationID_FK", m.get("PNRM_ID_PK"));
			}
			Map<String, String> p = one("Problem", "PPM_PatientStateID_FK", state);
			m.put("PNRM_DrugName", drug);
			m.put("PNRM_Quantity", qty);
			m.put("PNRM_Frequency", freq);
			m.put("PNRM_FreqName", lookupText("Frequency", freq));
			m.put("PNRM_DoseUnit", unit);
			m.put("PNRM_DoseUnitName", lookupText("MedicationUnit", unit));
			m.put("Physician_Name", v(p, "Physician_Name"));
			r.message("Medicine saved").attr("TransactionID", m.get("PNRM_ID_PK"));
		}
	}

	/** 417 &lt;MedicationDetails StateID/&gt;&lt;Lookup Name='MobileDesk'/&gt;. */
	static void medicines(Req q, Reply r) {
		String state = q.attr("MedicationDetails", "StateID").trim();
		if (ownState(q.hodoId(), state))
			for (Map<String, String> m : Store.where("Prescription", "StateID", state)) r.element("MedicationDetails", pick(m, MEDICINE));
		lookupGroups(q, r);
	}

	static String imageUrl(Map<String, String> img) {
		return BASE + "/docimg?id=" + v(img, "DID_ID_PK");
	}

	/** 418 &lt;Document Card_number StateID/&gt;: the state's document and its images. */
	static void document(Req q, Reply r) {
		if (!mine(q, r, q.attr("Document", "Card_number"))) return;
		Map<String, String> d = one("Document", "HODO_ID", q.hodoId(), "DD_StateID_FK", q.attr("Document", "StateID").trim());
		if (d == null) return;
		r.element("DocDetails", pick(d, "DD_ID_PK", "DD_Title", "DD_Description", "DD_Date"));
		for (Map<String, String> i : Store.where("DocImage", "Doc_FK", d.get("DD_ID_PK"))) r.element("Image", "Url", imageUrl(i), "ID", v(i, "DID_ID_PK"));
	}

	/** 419 &lt;SaveDocs DD_ID_PK CardNumber DD_Title DD_Description DD_Date DD_StateID_FK DD_Active/&gt;; a new document without a state gets one. */
	static void saveDocument(Req q, Reply r) {
		Element e = q.first("SaveDocs");
		if (e == null || !mine(q, r, e.getAttribute("CardNumber"))) { if (e == null) r.fail("No data"); return; }
		String id = e.getAttribute("DD_ID_PK").trim(), title = e.getAttribute("DD_Title").trim(), state = e.getAttribute("DD_StateID_FK").trim();
		if (title.isEmpty()) { r.fail("Enter the title"); return; }
		synchronized (Store.class) {
			Map<String, String> d;
			if (!id.isEmpty() && !id.equals("0")) {
				d = one("Document", "HODO_ID", q.hodoId(), "DD_ID_PK", id);
				if (d == null) { r.fail("Document not found"); return; }
			} else {
				if (state.isEmpty() || state.equals("0")) state = Store.nextId();
				else if (!ownState(q.hodoId(), state)) { r.fail("Unknown problem"); return; }
				d = Store.insert("Document", "DD_ID_PK", "HODO_ID", q.hodoId(), "DD_StateID_FK", state);
			}
			d.put("DD_Title", title);
			d.put("DD_Description", e.getAttribute("DD_Description").trim());
			d.put("DD_Date", e.getAttribute("DD_Date").trim());
			d.put("DD_Active", e.getAttribute("DD_Active").trim());
			Map<String, String> p = one("Problem", "PPM_PatientStateID_FK", d.get("DD_StateID_FK"));
			r.message("Document saved").attr("TransactionID", d.get("DD_ID_PK")).attr("StateID", d.get("DD_StateID_FK"))
					.attr("PPM_ID_PK", p == null ? "0" : v(p, "PPM_ID_PK"));
		}
	}

	/** 420 &lt;DocImageData Doc_FK Image Ext/&gt;: Image is base64. */
	static void addImage(Req q, Reply r) {
		Element e = q.first("DocImageData");
		if (e == null) { r.fail("No data"); return; }
		String doc = e.getAttribute("Doc_FK").trim(), data = e.getAttribute("Image").replaceAll("\\s", "");
		if (one("Document", "HODO_ID", q.hodoId(), "DD_ID_PK", doc) == null) { r.fail("Document not found"); return; }
		try {
			if (Base64.getDecoder().decode(data).length == 0) throw new IllegalArgumentException();
		} catch (IllegalArgumentException x) {
			r.fail("No image");
			return;
		}
		String ext = e.getAttribute("Ext").trim();
		Map<String, String> i = Store.insert("DocImage", "DID_ID_PK", "Doc_FK", doc, "Ext", ext.isEmpty() ? "jpg" : ext, "Data", data);
		r.message("Image uploaded").attr("TransactionID", i.get("DID_ID_PK"));
	}

	/** 421 &lt;DeleteDocsImg DID_ID_PK/&gt;. */
	static void deleteImage(Req q, Reply r) {
		String id = q.attr("DeleteDocsImg", "DID_ID_PK").trim();
		Map<String, String> i = one("DocImage", "DID_ID_PK", id);
		if (i == null || one("Document", "HODO_ID", q.hodoId(), "DD_ID_PK", v(i, "Doc_FK")) == null) { r.fail("Image not found"); return; }
		Store.delete("DocImage", "DID_ID_PK", id);
		r.message("Image deleted").attr("TransactionID", id);
	}

	/** 3420 &lt;EMRDetailed StateID/&gt;: the record's problem, medicines, document and images. */
	static void emrDetails(Req q, Reply r) {
		String state = q.attr("EMRDetailed", "StateID").trim();
		if (!ownState(q.hodoId(), state)) { r.fail("Record not found"); return; }
		Map<String, String> p = one("Problem", "PPM_PatientStateID_FK", state);
		if (p != null) r.element("EMRDetailed", pick(p, PROBLEM));
		for (Map<String, String> m : Store.where("Prescription", "StateID", state)) r.element("MedicationDetails", pick(m, MEDICINE));
		for (Map<String, String> d : Store.where("Document", "HODO_ID", q.hodoId(), "DD_StateID_FK", state)) {
			r.element("DocDetails", pick(d, "DD_ID_PK", "DD_Title", "DD_Description", "DD_Date"));
			for (Map<String, String> i : Store.where("DocImage", "Doc_FK", d.get("DD_ID_PK"))) r.element("Image", "Url", imageUrl(i), "ID", v(i, "DID_ID_PK"));
		}
	}

	// ---- doctors, providers, appointments

	/** 500 &lt;SearchDoctors Department City/&gt;&lt;Lookup Name='SearchDoctors'/&gt;. */
	static void searchDoctors(Req q, Reply r) {
		String dep = q.attr("SearchDoctors", "Department"), city = q.attr("SearchDoctors", "City");
		for (Map<String, String> d : Store.table("Doctor"))
			if (fits(dep, "Department", v(d, "Department")) && fits(city, "City", v(d, "City"))) r.element("DoctorList", pick(d, DOCTOR));
		lookupGroups(q, r);
	}

	/** 10010 &lt;Hospital ID/&gt;: the hospital's doctors (ConverPhoto is the hospital's cover). */
	static void hospital(Req q, Reply r) {
		Map<String, String> h = one("Hospital", "HU_Hodo_ID", q.attr("Hospital", "ID").trim());
		if (h == null) { r.fail("Hospital not found"); return; }
		for (Map<String, String> d : Store.where("Doctor", "HU_Hodo_ID", h.get("HU_Hodo_ID"))) {
			Map<String, String> m = pick(d, DOCTOR);
			m.put("ConverPhoto", v(h, "CoverPhoto"));
			r.element("Doctor", m);
		}
	}

	/** 10014 [&lt;SetLocation Value/&gt;] &lt;SearchProvider Department City/&gt; &lt;Lookup Name='SearchDoctors'/&gt;: hospitals and doctors. */
	static void searchProviders(Req q, Reply r) {
		String loc = q.attr("SetLocation", "Value").trim();
		if (!loc.isEmpty()) {
			Map<String, String> c = one("Lookup", "Group", "City", "ID", loc);
			if (c == null) { r.fail("Unknown city"); return; }
			synchronized (Store.class) {
				Store.delete("Location", "HODO_ID", q.hodoId());
				Store.insert("Location", null, "HODO_ID", q.hodoId(), "ID", loc, "Text", v(c, "Text"));
			}
		}
		String dep = q.attr("SearchProvider", "Department"), city = q.attr("SearchProvider", "City");
		for (Map<String, String> h : Store.table("Hospital")) {
			List<String> deps = new ArrayList<>();
			boolean departmentFits = false;
			for (Map<String, String> d : Store.where("Doctor", "HU_Hodo_ID", h.get("HU_Hodo_ID"))) {
				if (!deps.contains(v(d, "Department"))) deps.add(v(d, "Department"));
				departmentFits |= fits(dep, "Department", v(d, "Department"));
			}
			if (departmentFits && fits(city, "City", v(h, "HUAD_City")))
				r.element("ProviderList", "HODO_ID", v(h, "HU_Hodo_ID"), "HODO_Name", v(h, "HU_Name"), "Place", v(h, "HUAD_City"), "PI_Image_URL",
						v(h, "PI_Image_URL"), "HUT_UserType", "Hospital", "Hospital_Name", v(h, "HU_Name"), "Other_Details", String.join(", ", deps));
		}
		for (Map<String, String> d : Store.table("Doctor"))
			if (fits(dep, "Department", v(d, "Department")) && fits(city, "City", v(d, "City")))
				r.element("ProviderList", "HODO_ID", v(d, "EM_EmployeeID_PK"), "HODO_Name", doctorName(d), "Place", v(d, "City"), "PI_Image_URL",
						v(d, "PI_Image_URL"), "HUT_UserType", "Doctor", "Hospital_Name", v(d, "Hospital_Name"), "Other_Details", v(d, "Department"));
		lookupGroups(q, r);
	}

	/** Slots of a doctor's day, made from the doctor's SlotTimes the first time that day is asked for. */
	static List<Map<String, String>> daySlots(Map<String, String> doctor, String date) {
		synchronized (Store.class) {
			String id = doctor.get("EM_EmployeeID_PK");
			if (Store.where("Slot", "Doctor_ID", id, "Date", date).isEmpty())
				for (String t : v(doctor, "SlotTimes").split(","))
					if (!t.trim().isEmpty()) Store.insert("Slot", "ID", "Doctor_ID", id, "Date", date, "Time", t.trim(), "Booked", "0");
			return Store.where("Slot", "Doctor_ID", id, "Date", date);
		}
	}

	/** 10008 &lt;DoctorSlots Doctor_ID Date='yyyy-MM-dd'/&gt;: one &lt;Slot ID Time Date/&gt; per free slot. */
	static void slots(Req q, Reply r) {
		Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", q.attr("DoctorSlots", "Doctor_ID").trim());
		if (d == null) { r.fail("Doctor not found"); return; }
		LocalDate day;
		try {
			day = LocalDate.parse(q.attr("DoctorSlots", "Date").trim());
		} catch (Exception x) {
			r.fail("Invalid date");
			return;
		}
		if (day.isBefore(LocalDate.now())) { r.message("No slots on a past day"); return; }
		for (Map<String, String> s : daySlots(d, day.toString()))
			if (!"1".equals(s.get("Booked"))) r.element("Slot", "ID", s.get("ID"), "Time", s.get("Time"), "Date", s.get("Date"));
	}

	/** 505 &lt;Doctor ID/&gt;: the doctor, the account's past visits to that doctor, the doctor's notes. */
	static void bookingPage(Req q, Reply r) {
		Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", q.attr("Doctor", "ID").trim());
		if (d == null) { r.fail("Doctor not found"); return; }
		r.element("DoctorProfile", pick(d, DOCTOR));
		for (Map<String, String> b : Store.where("Booking", "HODO_ID", q.hodoId(), "Doctor_ID", d.get("EM_EmployeeID_PK"))) {
			String cc = v(b, "CC");
			r.element("VisitedData", "CCD_ID_PK", v(b, "PAD_ID_PK"), "CCD_Name", cc.isEmpty() || cc.equals("null") ? "Consultation" : cc, "PAD_Date", v(b, "BookDate"));
		}
		r.element("Notes", "Notes", v(d, "Notes"));
	}

	/** 504 &lt;BookDoctor SlotID Date Patient_ID CC ReVisit_CCID_FK Collect_Payment_Online Consultation_Charge/&gt;; a taken slot fails. */
	static void book(Req q, Reply r) {
		Element e = q.first("BookDoctor");
		if (e == null || !mine(q, r, e.getAttribute("Patient_ID"))) { if (e == null) r.fail("No data"); return; }
		synchronized (Store.class) {
			Map<String, String> s = one("Slot", "ID", e.getAttribute("SlotID").trim());
			if (s == null) { r.fail("This slot does not exist. Please pick another time."); return; }
			if ("1".equals(s.get("Booked"))) { r.fail("Sorry, this slot has just been booked. Please pick another time."); return; }
			if (LocalDate.parse(s.get("Date")).isBefore(LocalDate.now())) { r.fail("This slot is over. Please pick another time."); return; }
			Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", s.get("Doctor_ID"));
			s.put("Booked", "1");
			Map<String, String> b = Store.insert("Booking", "PAD_ID_PK", "HODO_ID", q.hodoId(), "Doctor_ID", s.get("Doctor_ID"), "SlotID", s.get("ID"),
					"BookDate", s.get("Date"), "BookTime", s.get("Time"), "CC", e.getAttribute("CC").trim(), "ReVisit_CCID_FK",
					e.getAttribute("ReVisit_CCID_FK").trim(), "Collect_Payment_Online", e.getAttribute("Collect_Payment_Online").trim(),
					"Consultation_Charge", e.getAttribute("Consultation_Charge").trim(), "Paid", "0", "Confirmed",
					"1".equals(v(d, "PSM_AutoConfirm")) ? "Auto Confirmed" : "", "Booked", now());
			b.put("PAD_Public_RefNo", "APT" + b.get("PAD_ID_PK"));
			r.message("Appointment booked").element("BookedInfo", "PAD_ID_PK", b.get("PAD_ID_PK"), "PAD_Public_RefNo", b.get("PAD_Public_RefNo"));
		}
	}

	/** 501 &lt;BookedHistory PatientID/&gt;. */
	static void bookings(Req q, Reply r) {
		if (!mine(q, r, q.attr("BookedHistory", "PatientID"))) return;
		for (Map<String, String> b : Store.where("Booking", "HODO_ID", q.hodoId())) {
			Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", v(b, "Doctor_ID"));
			r.element("BookedHistory", "PAD_ID_PK", v(b, "PAD_ID_PK"), "TL_Name", v(d, "TL_Name"), "DoctorName",
					(v(d, "EM_FirstName") + " " + v(d, "EM_LastName")).trim(), "BookDate", v(b, "BookDate"), "BookTime", v(b, "BookTime"),
					"PaidStatus", "1".equals(v(b, "Paid")) ? "Paid" : "Not Paid", "publicRefNo", v(b, "PAD_Public_RefNo"), "comfirmedMsg", v(b, "Confirmed"));
		}
	}

	/** 502 &lt;DeleteBooking PAD_ID_PK Reason/&gt;: the booking goes to Cancellation and its slot is free again. */
	static void cancelBooking(Req q, Reply r) {
		String id = q.attr("DeleteBooking", "PAD_ID_PK").trim();
		synchronized (Store.class) {
			Map<String, String> b = one("Booking", "HODO_ID", q.hodoId(), "PAD_ID_PK", id);
			if (b == null) { r.fail("Booking not found"); return; }
			Store.delete("Booking", "PAD_ID_PK", id);
			Map<String, String> c = new LinkedHashMap<>(b);
			c.put("Reason", q.attr("DeleteBooking", "Reason").trim());
			c.put("Cancelled", now());
			Store.table("Cancellation").add(c);
			Map<String, String> s = one("Slot", "ID", v(b, "SlotID"));
			if (s != null) s.put("Booked", "0");
			r.message("Booking cancelled").attr("TransactionID", id);
		}
	}

	// ---- ask a doctor

	static Map<String, String> ownThread(Req q, Reply r, Element e) {
		if (e == null || !mine(q, r, e.getAttribute("PatientID"))) { if (e == null) r.fail("No data"); return null; }
		Map<String, String> t = one("Thread", "HODO_ID", q.hodoId(), "ThreadID", e.getAttribute("TreadID").trim());
		if (t == null) r.fail("Thread not found");
		return t;
	}

	/** The thread's comments after the id {@code after}; {@code others}: only those not written by the account. */
	static List<Map<String, String>> comments(Map<String, String> t, long after, boolean others) {
		Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", v(t, "DoctorID"));
		Map<String, String> a = one("Account", "HODO_ID", v(t, "HODO_ID"));
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : Store.where("Comment", "ThreadID", t.get("ThreadID"))) {
			boolean patient = v(c, "THC_User_FK").equals(v(t, "HODO_ID"));
			if (Long.parseLong(c.get("THC_ID_PK")) <= after || (others && patient)) continue;
			Map<String, String> m = pick(c, "THC_ID_PK", "THC_User_FK");
			m.put("HL_Name", patient ? AccountHandlers.name(a) : doctorName(d));
			m.put("HL_Profile_Img", patient ? v(a, "Profile_img") : v(d, "PI_Image_URL"));
			m.putAll(pick(c, "THC_Comment", "THC_Details_Json", "THC_AddedOn"));
			l.add(m);
		}
		return l;
	}

	/** 422 &lt;Ask PatientID DoctorID/&gt;: the account's thread with that doctor (made the first time): &lt;Ask ID Tread_ID/&gt;. */
	static void ask(Req q, Reply r) {
		Element e = q.first("Ask");
		if (e == null || !mine(q, r, e.getAttribute("PatientID"))) { if (e == null) r.fail("No data"); return; }
		Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", e.getAttribute("DoctorID").trim());
		if (d == null || !"1".equals(v(d, "ASK_Enabled"))) { r.fail("This doctor does not take questions"); return; }
		synchronized (Store.class) {
			Map<String, String> t = one("Thread", "HODO_ID", q.hodoId(), "DoctorID", d.get("EM_EmployeeID_PK"));
			if (t == null) t = Store.insert("Thread", "ThreadID", "HODO_ID", q.hodoId(), "DoctorID", d.get("EM_EmployeeID_PK"), "Created", now());
			r.element("Ask", "ID", d.get("EM_EmployeeID_PK"), "Tread_ID", t.get("ThreadID"));
		}
	}

	/** 423 &lt;AskTreadDetails PatientID TreadID/&gt;: every comment of the thread. */
	static void thread(Req q, Reply r) {
		Map<String, String> t = ownThread(q, r, q.first("AskTreadDetails"));
		if (t != null) for (Map<String, String> c : comments(t, 0, false)) r.element("AskTreadDetails", c);
	}

	/** 424 &lt;AskComment PatientID TreadID Comment/&gt;; an empty comment is refused. */
	static void comment(Req q, Reply r) {
		Element e = q.first("AskComment");
		Map<String, String> t = ownThread(q, r, e);
		if (t == null) return;
		String c = e.getAttribute("Comment");
		if (c.trim().isEmpty()) { r.fail("Comment is empty"); return; }
		Map<String, String> row = Store.insert("Comment", "THC_ID_PK", "ThreadID", t.get("ThreadID"), "THC_User_FK", q.hodoId(), "THC_Comment", c,
				"THC_Details_Json", "", "THC_AddedOn", now());
		r.message("Comment saved").attr("TransactionID", row.get("THC_ID_PK"));
	}

	/** 425 &lt;MoreComments PatientID TreadID MaxChatId/&gt;: the others' comments after MaxChatId; MoreCommentsFlag 1 when there are any. */
	static void moreComments(Req q, Reply r) {
		Element e = q.first("MoreComments");
		Map<String, String> t = ownThread(q, r, e);
		if (t == null) return;
		long after;
		try {
			after = Long.parseLong(e.getAttribute("MaxChatId").trim());
		} catch (NumberFormatException x) {
			after = 0;
		}
		List<Map<String, String>> l = comments(t, after, true);
		r.attr("MoreCommentsFlag", l.isEmpty() ? "0" : "1");
		for (Map<String, String> c : l) r.element("AskTreadDetails", c);
	}

	/** 10009 &lt;ChatThreads HODO_ID/&gt;: one &lt;Thread ThreadID DoctorID DoctorName DocProfilePic LastComment Date/&gt; per thread. */
	static void threads(Req q, Reply r) {
		if (!mine(q, r, q.attr("ChatThreads", "HODO_ID"))) return;
		for (Map<String, String> t : Store.where("Thread", "HODO_ID", q.hodoId())) {
			Map<String, String> d = one("Doctor", "EM_EmployeeID_PK", v(t, "DoctorID"));
			List<Map<String, String>> c = Store.where("Comment", "ThreadID", t.get("ThreadID"));
			Map<String, String> last = c.isEmpty() ? null : c.get(c.size() - 1);
			r.element("Thread", "ThreadID", t.get("ThreadID"), "DoctorID", v(t, "DoctorID"), "DoctorName", doctorName(d), "DocProfilePic",
					v(d, "PI_Image_URL"), "LastComment", v(last, "THC_Comment"), "Date", last == null ? v(t, "Created") : v(last, "THC_AddedOn"));
		}
	}

	// ---- packages, home care, wallet

	static Map<String, String> wallet(String hodo) {
		synchronized (Store.class) {
			Map<String, String> w = one("Wallet", "HODO_ID", hodo);
			return w != null ? w : Store.insert("Wallet", null, "HODO_ID", hodo, "Balance", "0");
		}
	}

	/** 10012 &lt;Wallet To Amount/&gt;: moves the amount to a doctor or hospital; more than the balance is refused. */
	static void sendMoney(Req q, Reply r) {
		String to = q.attr("Wallet", "To").trim();
		double amount = num(q.attr("Wallet", "Amount"));
		if (one("Doctor", "EM_EmployeeID_PK", to) == null && one("Hospital", "HU_Hodo_ID", to) == null) { r.fail("Choose a provider"); return; }
		if (Double.isNaN(amount) || amount <= 0) { r.fail("Enter a valid amount"); return; }
		synchronized (Store.class) {
			Map<String, String> w = wallet(q.hodoId());
			double balance = num(v(w, "Balance"));
			if (amount > balance) { r.fail("Insufficient wallet balance").attr("WalletBalance", money(balance)); return; }
			w.put("Balance", money(balance - amount));
			Map<String, String> t = Store.insert("Transfer", "ID", "HODO_ID", q.hodoId(), "To", to, "Amount", money(amount), "Date", now());
			r.message("Amount sent").attr("TransactionID", t.get("ID")).attr("WalletBalance", w.get("Balance"));
		}
	}

	/** 10016 &lt;Book Provider_FK Description Address Patient_FK Pref_Date Pref_Time Price Online_Payment/&gt;&lt;Item .../&gt;*: a home care booking, unpaid. */
	static void homeBooking(Req q, Reply r) {
		Element e = q.first("Book");
		if (e == null || !mine(q, r, e.getAttribute("Patient_FK"))) { if (e == null) r.fail("No data"); return; }
		List<Element> items = q.all("Item");
		if (items.isEmpty()) { r.fail("Your cart is empty"); return; }
		if (e.getAttribute("Pref_Date").trim().isEmpty() || e.getAttribute("Pref_Time").trim().isEmpty()) { r.fail("Choose the date and time"); return; }
		if (e.getAttribute("Address").trim().isEmpty()) { r.fail("Enter the address"); return; }
		synchronized (Store.class) {
			Map<String, String> b = Store.insert("HomeBooking", "ID", "HODO_ID", q.hodoId(), "Provider_FK", e.getAttribute("Provider_FK"),
					"Description", e.getAttribute("Description"), "Address", e.getAttribute("Address"), "Pref_Date", e.getAttribute("Pref_Date"),
					"Pref_Time", e.getAttribute("Pref_Time"), "Price", e.getAttribute("Price"), "Online_Payment", e.getAttribute("Online_Payment"),
					"Paid", "0", "Booked", now());
			b.put("HCB_Public_No", "HCB" + b.get("ID"));
			for (Element i : items)
				Store.insert("HomeBookingItem", "ID", "Booking_FK", b.get("ID"), "Item_Ref_FK", i.getAttribute("Item_Ref_FK"), "Item_Category_FK",
						i.getAttribute("Item_Category_FK"), "Item_Description", i.getAttribute("Item_Description"), "Item_Price", i.getAttribute("Item_Price"));
			r.message("Your booking has been done").element("BookedInfo", "ID", b.get("ID"), "HCB_Public_No", b.get("HCB_Public_No"));
		}
	}

	/** 10018 &lt;Buy Provider_FK Package_FK Price Patient_FK Online_Payment/&gt;: a package purchase, unpaid. */
	static void buyPackage(Req q, Reply r) {
		Element e = q.first("Buy");
		if (e == null || !mine(q, r, e.getAttribute("Patient_FK"))) { if (e == null) r.fail("No data"); return; }
		Map<String, String> p = one("Package", "Package_ID", e.getAttribute("Package_FK").trim());
		if (p == null) { r.fail("Package not found"); return; }
		if (num(e.getAttribute("Price")) != num(v(p, "Package_price"))) { r.fail("The price of this package is " + v(p, "Package_price")); return; }
		Map<String, String> b = Store.insert("Purchase", "ID", "HODO_ID", q.hodoId(), "Package_FK", p.get("Package_ID"), "Package_Name",
				v(p, "Package_Name"), "Price", v(p, "Package_price"), "Provider_FK", e.getAttribute("Provider_FK"), "Online_Payment",
				e.getAttribute("Online_Payment"), "Paid", "0", "Date", now());
		r.message("Package booked").element("BookedInfo", "ID", b.get("ID"));
	}

	// ---- for AccountHandlers (settings, card login)

	/** The account has paid for a package. */
	static boolean paidPackage(String hodo) {
		for (Map<String, String> p : Store.where("Purchase", "HODO_ID", hodo)) if ("1".equals(p.get("Paid"))) return true;
		return false;
	}

	/** Names of the account's active problems. */
	static List<String> activeProblems(String hodo) {
		List<String> l = new ArrayList<>();
		for (Map<String, String> p : Store.where("Problem", "HODO_ID", hodo, "PPM_ProblemStatus_FK", "1")) l.add(v(p, "PPM_DiagnosisName"));
		return l;
	}

	/** Drug names of the account's medicines. */
	static List<String> medicines(String hodo) {
		List<String> l = new ArrayList<>();
		for (Map<String, String> p : Store.where("Problem", "HODO_ID", hodo))
			for (Map<String, String> m : Store.where("Prescription", "StateID", v(p, "PPM_PatientStateID_FK"))) l.add(v(m, "PNRM_DrugName"));
		return l;
	}
}
