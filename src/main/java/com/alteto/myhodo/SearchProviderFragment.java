/*
 * Shows a text-filterable list of providers fetched from the server for a chosen location and
 * department. onCreateView shows a spinner and schedules load, which wires the two picker rows,
 * builds an XML request from CurrentLocationLookup and CurrentDepartment, sends it on a background
 * thread and, back on the UI thread, fills the department, city and current-location lookups and
 * the provider list from the response. The pickers return through onActivityResult, which stores
 * the pick, updates its label and calls load again, so every pick refetches and rebinds the list.
 * getData does the attribute parsing, and MyCustomAdapter with its filter handles display and
 * search.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alteto.myhodo.objects.City;
import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.HospitalProfile;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.objects.Provider;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.google.gson.Gson;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SearchProviderFragment extends Fragment {

    TextView Blood;

    EditText FirstName;


    ImageView _oMenu;
    String _oPostURL;
    int FROM_GALLERY;
    /**
     * Request codes that tell onActivityResult which picker returned; they are only compared with
     * each other, so any two distinct values work.
     */
    int Location = 33;
    int Department = 34;
    int curindex = 0;

    String _oTitle;
    String _oLastName;
    String _oFirstName;
    String _oSex;
    String _oAge;
    String _oImage;
    String _oSoap;
    String _oAuthenticationKey;
    String _oHodoID;
    String _oResponseID;

    String _oDecodedtext;

    View rootView;
    String _strTitle;
    String _strFirstName;
    String _strLastName;
    String _strSex;
    String _strDOB;
    String _strMobNo;
    String _strResPhone;
    String _strOfficephone;
    String _strOfficephoneExt;
    String _strMail;
    String _strStreet;
    String _strState;
    String _strCountry;
    String _strDistrict;
    String _strCity;
    String _strPincode;

    String districtID;
    String countryID;
    ImageView _imgPatientimage;
    String encodedimg ;
    int TAKE_PHOTO = 1;
    ImageView _btnSMS;
    ImageView _btnOkSms;
    ImageView _btnEmail;
    ImageView _btnOkEmail;


    ImageView _btnHome;

    ImageView _btnEdit;

    String strID = "";

    LinearLayout _oLinearlayout;
    int poss = 0;
    int popupWidth;

    int popupHeight;
    int width;
    int height;
    int PIC_CROP;

    ProgressDialog _oProgressDialog_mainActivity;
    /**
     * load calls doInBackground on this object from a plain thread and uses the returned string as
     * the response text.
     */
    ServiceCall asyncTask = new ServiceCall();
    Uri selectedImage;
    /**
     * Null until the first load finishes on the UI thread; the search box's watcher, item clicks
     * and filtering all go through it.
     */
    MyCustomAdapter dataAdapter = null;
    ArrayList<DrugAllergy> DrugAllergyList = new ArrayList<DrugAllergy>();

    ArrayList<String> DepartmentID = new ArrayList<String>();
    ArrayList<String> DepartmentText = new ArrayList<String>();
    ArrayList<String> CityID = new ArrayList<String>();
    ArrayList<String> CityText = new ArrayList<String>();
    ArrayList<String> CurrentLocationID = new ArrayList<String>();
    ArrayList<String> CurrentLocationText = new ArrayList<String>();
    /**
     * Filled from the response by load and handed to the pickers as intent extras, so a picker
     * opened before the first load finishes sees empty lists.
     */
    ArrayList<XmlLookup> DepartmentLookup = new ArrayList<XmlLookup>();
    ArrayList<XmlLookup> CityLookup = new ArrayList<XmlLookup>();
    /**
     * These start empty, so their ids are null and the first request goes out with no location and
     * an empty department; onActivityResult replaces them with the picked objects.
     */
    XmlLookup CurrentDepartment = new XmlLookup();
    ArrayList<City> CityArray = new ArrayList<City>();
    City CurrentLocationLookup = new City();
    ArrayList<Provider> ProviderList = new ArrayList<Provider>();


    /**
     * The spinner is shown at once and loading is delayed by half a second so the layout is drawn
     * before the load starts.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_provider, container,
                false);

        _oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");
        _oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");


        _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
        _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
        _oProgressDialog_mainActivity.setProgressStyle(_oProgressDialog_mainActivity.STYLE_SPINNER);
        _oProgressDialog_mainActivity.setCancelable(true);
        _oProgressDialog_mainActivity.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                load();
            }
        };
        handler.postDelayed(runnable, 500L);

        return rootView;
    }

    /**
     * Builds the request, fetches the response on a worker thread, then fills the lookups and
     * provider list and dismisses the spinner on the main thread.
     */
    public void load() {

        TextView emailLabel = (TextView) rootView.findViewById(R.id.emailtextlabel);


        ListView listView = (ListView) rootView.findViewById(R.id.listview);

        // Each load call sets this listener again, replacing the earlier one; the extras carry the
        // current city list and location so the picker can show them.
        final LinearLayout current_location = (LinearLayout) rootView.findViewById(R.id.current_location);
        current_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), SelectCityActivity.class);
                i.putExtra("City", CityArray);
                i.putExtra("CurrentLocationLookup", CurrentLocationLookup);
                startActivityForResult(i, Location);
            }
        });

        final LinearLayout current_department = (LinearLayout) rootView.findViewById(R.id.current_department);
        current_department.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), SelectDepartmentActivity.class);
                i.putExtra("Departments", DepartmentLookup);
                i.putExtra("CurrentDepartment", CurrentDepartment);
                // Department here is the int request-code field, because the String local of the
                // same name is declared only further down in load.
                startActivityForResult(i, Department);
            }
        });

        // The picked location (also stored as the user's) and department go with the request.
        String current_location_id = CurrentLocationLookup.getId() == null ? "" : CurrentLocationLookup.getId();
        // From here on Department and City are request strings, and City carries the same id as
        // the chosen location.
        String Department = CurrentDepartment.getId() == null ? "" : CurrentDepartment.getId();
        String City = current_location_id;
        _oDecodedtext = Utils.getDbConfig("SearchLookupXML", getActivity());
        if (_oDecodedtext == null) {
            _oDecodedtext = "";

        }
        // the cached lookup is ignored, so the data is always fetched again
            _oDecodedtext="";
        System.out.println("search _oDecodedtext :" + _oDecodedtext);
        if (_oDecodedtext.equals("")) {

            _oSoap = "<?xml version=\"1.0\"?>";
            // Example: with location id 7 and no department picked, Params holds SetLocation
            // Value='7', SearchProvider Department='' City='7' and the SearchDoctors lookup; each
            // value is placed between single quotes as it is.
            _oSoap += "<Request  RequestID=\"10014\" AuthenticationKey=" + "'" + _oAuthenticationKey + "'>";
            _oSoap += "<Params>";
            // SetLocation is added only once a location has an id, while SearchProvider always
            // carries both attributes, empty before any pick.
            if (!current_location_id.equals("")) {
                _oSoap += "<SetLocation Value = " + "'" + CurrentLocationLookup.getId() + "'" + " />";
            }

            _oSoap += "<SearchProvider Department = " + "'" + Department + "' City=" + "'" + City + "' />";
            _oSoap += "<Lookup Name = 'SearchDoctors' />";
            _oSoap += "</Params>";
            _oSoap += "</Request>";
            if (_oSoap != "") {
                _oPostURL = getString(R.string.URL_HODO);
                // The activity is captured here on the main thread so the worker thread can post
                // back to it with runOnUiThread.
                final Activity act = getActivity();
                // the request runs on its own thread, the lists are filled on the UI thread
                new Thread(new Runnable() {
                    public void run() {
                    // The response is written into the shared field, which the UI-thread runnable
                    // below then parses.
                    _oDecodedtext = asyncTask.doInBackground(_oSoap, _oPostURL);
                act.runOnUiThread(new Runnable() {
                    public void run() {
                try {
                    // The raw response is stored under the same key that load reads at its start.
                    Utils.setDbConfig("SearchLookupXML", _oDecodedtext, getActivity());

                    // getLOOKUPDATA gives separate ID and Text lists; the loops below pair them by
                    // index, so each Text list must be at least as long as its ID list.
                    DepartmentID = Utils.getLOOKUPDATA(_oDecodedtext, "Department", "Item", "ID");
                    DepartmentText = Utils.getLOOKUPDATA(_oDecodedtext, "Department", "Item", "Text");

                    CityID = Utils.getLOOKUPDATA(_oDecodedtext, "City", "Item", "ID");
                    CityText = Utils.getLOOKUPDATA(_oDecodedtext, "City", "Item", "Text");

                    CurrentLocationID = Utils.getLOOKUPDATA(_oDecodedtext, "CurrentLocation", "Item", "ID");
                    CurrentLocationText = Utils.getLOOKUPDATA(_oDecodedtext, "CurrentLocation", "Item", "Text");

                    int i = 0;
                    // Each reload from onActivityResult refills the lists.
                    DepartmentLookup.clear();
                    CityArray.clear();
                    ProviderList.clear();
                    for (i = 0; i < DepartmentID.size(); i++) {
                        XmlLookup value = new XmlLookup();
                        value.setId(DepartmentID.get(i));
                        value.setText(DepartmentText.get(i));
                        DepartmentLookup.add(value);
                    }
                    for (i = 0; i < CityID.size(); i++) {
                        City value = new City();
                        value.setId(CityID.get(i));
                        value.setText(CityText.get(i));
                        CityArray.add(value);
                    }
                    // Every pass overwrites the same CurrentLocationLookup object, so only the
                    // last Item stays; with three items the third becomes the location sent by the
                    // next request.
                    for (i = 0; i < CurrentLocationID.size(); i++) {
                        CurrentLocationLookup.setId(CurrentLocationID.get(i));
                        CurrentLocationLookup.setText(CurrentLocationText.get(i));
                    }
                    ArrayList<String> DrugAllergyID = new ArrayList<String>();
                    ArrayList<String> DrugAllergyText = new ArrayList<String>();
                    ArrayList<String> DrugAllergyIDNum = new ArrayList<String>();
                    ArrayList<String> DrugAllergyTextNum = new ArrayList<String>();
                    ArrayList<String> FoodAllergyID = new ArrayList<String>();
                    ArrayList<String> FoodAllergyText = new ArrayList<String>();
                    ArrayList<String> FoodAllergyIDNum = new ArrayList<String>();

                    // getData returns one entry per ProviderList element in document order, with
                    // an empty string for a missing attribute, so these seven lists have equal
                    // length and index i describes one provider.
                    ArrayList<String> HODO_ID = getData(_oDecodedtext, "ProviderList", "HODO_ID");
                    ArrayList<String> HODO_Name = getData(_oDecodedtext, "ProviderList", "HODO_Name");
                    ArrayList<String> Place = getData(_oDecodedtext, "ProviderList", "Place");
                    ArrayList<String> PI_Image_URL = getData(_oDecodedtext, "ProviderList", "PI_Image_URL");
                    ArrayList<String> HUT_UserType = getData(_oDecodedtext, "ProviderList", "HUT_UserType");
                    ArrayList<String> Hospital_Name = getData(_oDecodedtext, "ProviderList", "Hospital_Name");
                    ArrayList<String> Other_Details = getData(_oDecodedtext, "ProviderList", "Other_Details");


                    for (i = 0; i < HODO_ID.size(); i++) {
                        Provider value = new Provider();
                        value.setHODO_ID(HODO_ID.get(i));
                        value.setHODO_Name(HODO_Name.get(i));
                        value.setPlace(Place.get(i));
                        value.setPI_Image_URL(PI_Image_URL.get(i));
                        value.setHUT_UserType(HUT_UserType.get(i));
                        value.setHospital_Name(Hospital_Name.get(i));
                        value.setOther_Details(Other_Details.get(i));


                        ProviderList.add(value);
                    }
                    // A new adapter is built on each load from the freshly filled ProviderList and
                    // replaces the previous one on the list view.
                    dataAdapter = new MyCustomAdapter(getActivity(), R.layout.select_provider_inflate, ProviderList);

                    listView.setAdapter(dataAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // a hospital opens its profile, read from the home feed's hospital cards (flag 10)
                            Provider p = (Provider) dataAdapter.getItem(position);
                            // getItem reads the adapter's current, possibly filtered, items, so
                            // position maps to the visible row; only a provider whose HODO_ID
                            // equals a hospital card's id opens a profile, and that profile
                            // travels as the Param extra.
                            for (JsonFeed f : Utils.genHomefeedfromTable(getActivity(), 10)) {
                                HospitalProfile h = new Gson().fromJson(f.getJson(), HospitalProfile.class);
                                if (p.getHODO_ID().equals(h.getHU_Hodo_ID())) {
                                    Intent i = new Intent(getActivity(), SelectedHospitalProfileActivity.class);
                                    i.putExtra("ID", h.getHU_Hodo_ID());
                                    i.putExtra("Param", h);
                                    startActivity(i);
                                }
                            }
                        }
                    });
                    EditText myFilter = (EditText) rootView.findViewById(R.id.search);
                    // Every load adds one more watcher to the same search box; each reads the
                    // dataAdapter field when text changes, so filtering always goes to the latest
                    // adapter.
                    myFilter.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dataAdapter.getFilter().filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } catch (Exception e) {
                    // Any failure while parsing or binding ends up here, and the spinner is still
                    // dismissed below because that step follows the try.
                    Utils.Exception(act.getApplicationContext());

                }
        // This is the only place the spinner is dismissed; until the response is handled it stays
        // up unless the user cancels it, which onCreateView allowed.
        if (_oProgressDialog_mainActivity.isShowing()) {
            _oProgressDialog_mainActivity.dismiss();
        }
                    }
                });
                    }
                }).start();

            }
        }

    }
    /**
     * Parses the XML and returns the text before the first space of attributeName on the last
     * tagName element, for example x from 'x y'; it returns null when there is no such element or
     * parsing fails, and an empty string when the attribute is missing.
     */
    public String getLookupDate(String data, String tagName, String attributeName) {
        String lookupDate = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Entity references are kept as nodes instead of being replaced by their text.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(data));
            Document doc = dBuilder.parse(is);

            NodeList nodes = doc.getElementsByTagName(tagName);
            int count = nodes.getLength();
            for (int i = 0; i < count; i++) {
                Node node = nodes.item(i);
                Element e = (Element) node;
                String dateTime = e.getAttribute(attributeName);
                lookupDate = dateTime.split(" ")[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lookupDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity c = getActivity();
        // Results other than RESULT_OK, such as a cancelled picker, leave the current picks and
        // list unchanged.
        if (resultCode == c.RESULT_OK) {
            if (requestCode == Location) {
                // The returned object replaces the field, so the following load sends its id; the
                // picker must return it under this extra name.
                CurrentLocationLookup = (City) data.getSerializableExtra("CurrentLocationLookup");
                //set text
                TextView current_location_text = (TextView) rootView.findViewById(R.id.current_location_text);
                current_location_text.setText(CurrentLocationLookup.getText());
                //reload the provider list
                load();
            } else if (requestCode == Department) {
                CurrentDepartment = (XmlLookup) data.getSerializableExtra("CurrentDepartment");
                //set text
                TextView current_department_text = (TextView) rootView.findViewById(R.id.current_department_text);
                current_department_text.setText(CurrentDepartment.getText());
                //reload the provider list
                load();
            }
        }
    }

    /**
     * Builds a fresh DOM on each call, so load parses the whole response once per attribute it
     * reads.
     */
    public ArrayList<String> getData(String data, String tagName, String attributeName) {
        ArrayList<String> value = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(data));
            Document doc = dBuilder.parse(is);


            NodeList nodes = doc.getElementsByTagName(tagName);

            int count = nodes.getLength();
            for (int i = 0; i < count; i++) {
                Node node = nodes.item(i);
                Element e = (Element) node;
                String value1 = e.getAttribute(attributeName);


                value.add(value1);
            }
        } catch (Exception ex) {
            // On a parse failure the trace is printed and the list holds whatever was added so
            // far, possibly nothing.
            ex.printStackTrace();
        }
        return value;
    }


    /**
     * Same walk as getData, but each value is cut at its first space, so 'x y' gives 'x' and a
     * value with no space is kept whole.
     */
    public ArrayList<String> getDate(String data, String tagName, String attributeName) {
        ArrayList<String> value1 = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(data));
            Document doc = dBuilder.parse(is);


            NodeList nodes = doc.getElementsByTagName(tagName);

            int count = nodes.getLength();
            for (int i = 0; i < count; i++) {
                Node node = nodes.item(i);
                Element e = (Element) node;
                String dateTime = e.getAttribute(attributeName);
                String date = dateTime.split(" ")[0];

                value1.add(date);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value1;
    }

    /**
     * Keeps originalList as the fixed full set that every filter pass searches, and providerList
     * as the subset currently shown, which getView reads.
     */
    private class MyCustomAdapter extends ArrayAdapter {

        private ArrayList<Provider> providerList = new ArrayList<Provider>();

        private ArrayList<Provider> originalList;
        private ProviderFilter filter;


        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<Provider> providerList) {
            super(context, textViewResourceId, providerList);
            // Both copies are independent of the list handed to super, which clear and add in
            // publishResults change.
            this.providerList.addAll(providerList);
            this.originalList = new ArrayList<Provider>();
            this.originalList.addAll(providerList);


        }

        @Override
        public Filter getFilter() {
            // Created once and reused, so every text change goes through the same filter.
            if (filter == null) {
                filter = new ProviderFilter();
            }
            return filter;
        }

        private class ProviderFilter extends Filter {

            /**
             * Runs off the UI thread; it lowercases the text and keeps providers whose lowercased
             * toString contains it, so typing car keeps one whose toString includes Cardiology,
             * while empty text restores the whole originalList.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                constraint = constraint.toString().toLowerCase();
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<Provider> filteredItems = new ArrayList<Provider>();

                    for (int i = 0, l = originalList.size(); i < l; i++) {
                        Provider provider = originalList.get(i);
                        System.out.println("seached content is " + provider.toString().toLowerCase());
                        if (provider.toString().toLowerCase().contains(constraint))
                            filteredItems.add(provider);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    synchronized (this) {
                        result.values = originalList;
                        result.count = originalList.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // providerList is replaced by the result before the adapter's own list is rebuilt
                // from it, so getView reads the same items.
                providerList = (ArrayList<Provider>) results.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = providerList.size(); i < l; i++)
                    add(providerList.get(i));
                notifyDataSetInvalidated();
            }

        }

        /**
         * Holds the row's name view in the row's tag, so a recycled row skips findViewById.
         */
        private class ViewHolder {
            TextView name;


        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so layout parameters on the row's root in the XML are
                // not applied.
                convertView = vi.inflate(R.layout.select_provider_inflate, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads providerList, which publishResults keeps in step with the adapter's count.
            final Provider provider = providerList.get(position);
            // Only the name is shown; place, hospital and other details are stored on the provider
            // but not displayed in the row.
            holder.name.setText(provider.getHODO_Name());


            return convertView;
        }


    }

}
