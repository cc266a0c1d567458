/*
 * Shows the signed-in user's profile and lets the user edit it. After a short delay, load builds
 * an XML request from the stored authentication key and card number and posts it to the service
 * URL on a worker thread. The reply is parsed on the UI thread into the shared profiledata object
 * and two lookup lists, and the views are filled from them. Edit taps open other activities with
 * those objects, and onActivityResult copies their results back into the views and into
 * profiledata, so the next edit starts from current values. A picture change is encoded as Base64
 * JPEG, confirmed in saveImage, uploaded, and the returned URL is stored before the main activity
 * is restarted.
 */
package com.alteto.myhodo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.DownloadImageTask;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Extends the framework Fragment, not the support one, so startActivityForResult here delivers
 * results to this fragment's onActivityResult.
 */
public class ProfileFragmentNew extends Fragment{

    /**
     * _oDecodedtext is written on worker threads and read on the UI thread, inside the
     * runOnUiThread callback that follows each write; saveImage's thread also writes it.
     */
    String _oSoap,_oDecodedtext,_oTitle,_oFirstName,_oLastName,_oSex,_oAge,_oImage,_oResponseID,_oPostURL,_oAuthenticationKey,_oHodoID;
    /**
     * Filled by load's UI callback from the request reply; they are read there to build
     * profiledata.
     */
    String _strTitle,_strFirstName,_strLastName,_strDOB,_strSex,_strMobNo,_strMail,_strResPhone,_strOfficephone,_strOfficephoneExt,_strCountry=null,_strState,_strDistrict,_strCity,_strStreet,_strPincode,countryID,districtID;
    ProgressDialog _oProgressDialog_mainActivity;
    LinearLayout membership_layout, edit_layout;
    RelativeLayout cover_pic;
    ImageButton pro_pic_edit;
    /**
     * The single profile instance handed to every edit activity as a Serializable extra. Each
     * activity gets its own deserialized copy, so its edits come back only through
     * onActivityResult, which copies them in here.
     */
    profile profiledata = new profile();
    TextView User_Name,FirstName,LastName,Sex,Address1,City,Pincode,ph_num,Email,addr1,addr2,addr3;

    private ImageLoader imgLoader;
    View rootView;

    ImageView _oMenu;

    String toast_msg = "";
    ImageView _btnEdit,_btnOkSms,_btnHome,_btnSMS,_btnEmail,_btnOkEmail;

    ImageView profile_img, loc_icon;

    String _ProfileImage;
    Uri selectedImage;

    int width,height;

    int popupHeight, popupWidth;

    int PIC_CROP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_profile_view, container, false);

        imgLoader = new ImageLoader(getActivity());

        // A permitAll policy turns off StrictMode checks for the UI thread, so disk or network
        // work done there is not flagged or blocked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Requires the fragment to be created with an arguments bundle, or getArguments() returns
        // null and this call throws. The "msg" entry is optional; a missing value becomes ""
        // below, and no toast is shown.
        toast_msg = getArguments().getString("msg");

        if(toast_msg == null)
            toast_msg = "";

        if (!toast_msg.equals("")){

            // onCreateView already runs on the UI thread, so runOnUiThread runs the toast at once
            // instead of queuing it.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getActivity(), toast_msg, Toast.LENGTH_LONG).show();

                }
            });
        }

        // Both values are read once here and later placed in request 130 by load.
        _oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");
        _oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");

        // Shown before the delayed load. It is dismissed at the end of load's UI callback, on
        // success or failure, or in onDestroyView. Being cancelable lets the user close it early.
        _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
        _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
        _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _oProgressDialog_mainActivity.setCancelable(true);
        _oProgressDialog_mainActivity.show();

        // Created on the UI thread, so the posted load also runs on the UI thread, 500 ms after
        // the dialog is shown and the view is returned.
        handle_dlg = new Handler();

        handle_dlg.postDelayed(new Runnable() {
            @Override
            public void run() {

                load();

            }
            // Doing service call to set data for profile fragment here.
        }, 500L);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a load still waiting in the 500 ms delay, so it does not run against a view that
        // is no longer shown. Dismissing the dialog keeps it from outliving the view.
        handle_dlg.removeCallbacksAndMessages(null);
        _oProgressDialog_mainActivity.dismiss();
    }

    /**
     * Needs rootView from onCreateView. Binds the views, shows the stored picture, sends request
     * 130 on a worker thread, and wires the edit listeners. The listeners are set at once, before
     * any reply arrives. A tap made before the reply opens the editors with an empty profiledata
     * and empty lookup lists.
     */
    public void load(){

        String imageURL = Utils.getSharedPeference(getActivity(), "HL_Profile_Img");
        String MobileNo = Utils.getSharedPeference(getActivity(), "MobileNo");

        Bitmap image = BitmapFactory.decodeFile(imageURL);

        User_Name = (TextView)rootView.findViewById(R.id.User_name);
        ph_num = (TextView)rootView.findViewById(R.id.ph_num);
        Email = (TextView)rootView.findViewById(R.id.Email);

        addr1 = (TextView)rootView.findViewById(R.id.addr1);
        addr2 = (TextView)rootView.findViewById(R.id.addr2);
        addr3 = (TextView)rootView.findViewById(R.id.addr3);
        loc_icon = (ImageView) rootView.findViewById(R.id.loc_icon);
        membership_layout = (LinearLayout) rootView.findViewById(R.id.membership_layout);

        cover_pic = (RelativeLayout)rootView.findViewById(R.id.cover_pic);
        profile_img = (ImageView) rootView.findViewById(R.id.profile_img);
        edit_layout = (LinearLayout) rootView.findViewById(R.id.edit_layout);
        pro_pic_edit = (ImageButton) rootView.findViewById(R.id.pro_pic_edit);

        // Shows the picture stored under HL_Profile_Img right away. A later DownloadImageTask may
        // replace it.
        imgLoader.DisplayImage(imageURL, profile_img);

        int dp = 100;
        int dp_2 = 100;
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        int pixels_2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_2, getResources().getDisplayMetrics());

        // The authentication key and card number are inserted as-is inside single-quoted
        // attributes. They must contain no single quote and no XML special character, or the
        // request is not valid XML.
        _oSoap = "<?xml version=\"1.0\"?>";
        _oSoap = _oSoap + "<Request  RequestID=\"130\" AuthenticationKey='" + _oAuthenticationKey + "'>";
        _oSoap = _oSoap + "<Params>";
        _oSoap = _oSoap + "<ProfileData Card_number = '"+_oHodoID+"'/>";
        _oSoap = _oSoap + "<Lookup Name = 'Profile' />";
        _oSoap = _oSoap + "</Params>";
        _oSoap = _oSoap + "</Request>";

        // The string built above is a new object, so this reference comparison with "" is always
        // true and the request is always sent.
        if ((_oSoap != "")) {

                _oPostURL = getString(R.string.URL_HODO);
                // Captured before the thread starts so the worker can post back through it.
                // getActivity() may return null once the fragment is detached.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                @Override
                public void run() {
                Log.i("com.alteto.blueline", "request 130");

                // Called directly, so the request runs synchronously on this worker thread and its
                // reply is returned here.
                _oDecodedtext = asyncTask.doInBackground(_oSoap,
                        _oPostURL);

                Log.i("com.alteto.blueline", "the reponse for 130 = "+_oDecodedtext);

                // Parsing and view updates are posted to the UI thread because views may only be
                // changed there.
                activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // the profile screen may have been left while the request ran
                if (!isAdded())
                    return;
            // Any exception in this block skips every later step in it and goes to the catch, for
            // example a null reply, or a null name or email reaching toUpperCase or equals. The
            // dialog is still dismissed after the catch.
            try {
                _strFirstName = Utils.xmlParse(_oDecodedtext, "ProfileData", "First_name");
                _strTitle = Utils.xmlParse(_oDecodedtext, "ProfileData", "Title");
                _strSex = Utils.xmlParse(_oDecodedtext, "ProfileData", "Sex");
                _strCountry = Utils.xmlParse(_oDecodedtext, "ProfileData", "Country");
                _strState = Utils.xmlParse(_oDecodedtext, "ProfileData", "State");
                _strDistrict = Utils.xmlParse(_oDecodedtext, "ProfileData", "District");
                _strLastName = Utils.xmlParse(_oDecodedtext, "ProfileData", "Last_name");
                // Uses getLookupDate so only the date part of the Dob attribute is kept.
                _strDOB = getLookupDate(_oDecodedtext, "ProfileData", "Dob");
                _strMobNo = Utils.xmlParse(_oDecodedtext, "ProfileData", "Mobile_no");
                _strMail = Utils.xmlParse(_oDecodedtext, "ProfileData", "Email");
                _strResPhone = Utils.xmlParse(_oDecodedtext, "ProfileData", "Res_phone");
                _strOfficephone = Utils.xmlParse(_oDecodedtext, "ProfileData", "Office_phone");
                _strOfficephoneExt = Utils.xmlParse(_oDecodedtext, "ProfileData", "Office_phone_ex");
                _strCity = Utils.xmlParse(_oDecodedtext, "ProfileData", "City");
                _strStreet = Utils.xmlParse(_oDecodedtext, "ProfileData", "Street");
                _strPincode = Utils.xmlParse(_oDecodedtext, "ProfileData", "Pincode");
                // Saved as the second address line; the street becomes the first.
                PAD_AddressLine = Utils.xmlParse(_oDecodedtext, "ProfileData", "PAD_AddressLine");

                _ProfileImage = Utils.xmlParse(_oDecodedtext, "ProfileData", "Profile_img");

                profiledata.setFirstName(_strFirstName);
                profiledata.setLastName(_strLastName);
                profiledata.setGender_id(_strSex);
                profiledata.setTitle_id(_strTitle);
                profiledata.setAddress1(_strStreet);
                profiledata.setAddress2(PAD_AddressLine);
                profiledata.setPincode(_strPincode);
                profiledata.setDataofbith(_strDOB);
                profiledata.setMobile(_strMobNo);
                profiledata.setEmail(_strMail);
                profiledata.setCity(_strCity);
                profiledata.setGender(Utils.xmlParse(_oDecodedtext, "ProfileData", "SexText"));
                profiledata.setTitle(Utils.xmlParse(_oDecodedtext, "ProfileData", "TitleText"));
                profiledata.setProfileiamge(_ProfileImage);

                // Profile image
                Log.i("com.alteto.blueline", "_ProfileImage = "+ _ProfileImage);
                // Downloads only for a non-empty URL. Otherwise the picture shown earlier by
                // imgLoader stays.
                if(_ProfileImage!=null && !_ProfileImage.equals("")) {

                    Log.i("com.alteto.blueline", "_ProfileImage is NOT NULL in 130");
                    new DownloadImageTask(profile_img).execute(profiledata.getProfileiamge());
                }
                else {

                    Log.i("com.alteto.blueline", "_ProfileImage is NULL in 130");
                }

                // User - Name
                User_Name.setText(profiledata.getFirstName().toUpperCase() + " " + profiledata.getLastName().toUpperCase());

                // Phone number
                ph_num.setText(getString(R.string.country_code)+" "+MobileNo);


                // address
                if(profiledata.getAddress1().equals("") && profiledata.getCity().equals("")){

                    loc_icon.setVisibility(View.GONE);
                    addr1.setVisibility(View.GONE);
                    addr2.setVisibility(View.GONE);
                    addr3.setVisibility(View.GONE);
                }
                else {

                    addr1.setText(profiledata.getAddress1());
                    addr2.setText(profiledata.getCity());
                    addr3.setText(profiledata.getPincode());
                }


                // Email ID
                Email.setText(profiledata.getEmail());

                // The text is set first and the view is then hidden when empty; the EMAIL result
                // branch shows it again.
                if(profiledata.getEmail().equals("")){
                    Email.setVisibility(View.GONE);
                }

                //Membership layout
                if(!getString(R.string.theProvider).equals("Blueline")){

                    membership_layout.setVisibility(View.GONE);
                }

                // Creating the Look Up Array here.

                _aTitleID = Utils.getLOOKUPDATAID(_oDecodedtext,"Title", "Item", "ID", "Nil");
                _aTitle = Utils.getLOOKUPDATAID(_oDecodedtext, "Title","Item", "Text", "Nil");

                _aSexID = Utils.getLOOKUPDATAID(_oDecodedtext,"Sex", "Item", "ID", "Nil");
                _aSex = Utils.getLOOKUPDATAID(_oDecodedtext, "Sex","Item", "Text", "Nil");

                // Entries are appended and the arrays are not cleared here. These arrays, not the
                // raw lists, are what the basic edit screen receives.
                for(int i=0;i<_aTitleID.size();i++){
                    XmlLookup value = new XmlLookup();

                    value.setId(_aTitleID.get(i));
                    value.setText(_aTitle.get(i));
                    TitleLookupArray.add(value);

                    Log.i("com.alteto.blueline", "the title look up array = "+value.getText());
                }

                for(int i=0;i<_aSexID.size();i++){
                    XmlLookup value = new XmlLookup();

                    value.setId(_aSexID.get(i));
                    value.setText(_aSex.get(i));
                    SexLookupArray.add(value);

                    Log.i("com.alteto.blueline", "the SexLookupArray look up array = "+value.getText());
                }
            }

            catch (Exception e) {

                Context con = getActivity().getApplicationContext();
                Utils.Exception(con);
                e.printStackTrace();
            }
                // Placed after the try/catch so the dialog closes whether parsing succeeds or
                // fails.
                _oProgressDialog_mainActivity.dismiss();
                }
                });
                }
                }).start();
        }

        // Sends the profile and both lookup arrays; ArrayList is Serializable, so it can go as an
        // extra. The result returns under BASIC.
        edit_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), BasicProfileActivity.class);
                i.putExtra("profiledata", profiledata);
                i.putExtra("TitleLookup", TitleLookupArray);
                i.putExtra("SexLookup", SexLookupArray);

                startActivityForResult(i, BASIC);
            }
        });

        // One listener serves two buttons. The email_edit view opens the email editor with request
        // code EMAIL, and any other view opens the contact editor with CONTACT.
        View.OnClickListener contact = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean mail = v.getId() == R.id.email_edit;
                Intent i = new Intent(getActivity(), mail ? EmailProfileActivity.class : ContactProfileActivity.class);
                i.putExtra("profiledata", profiledata);
                startActivityForResult(i, mail ? EMAIL : CONTACT);
            }
        };
        rootView.findViewById(R.id.contact_edit).setOnClickListener(contact);
        rootView.findViewById(R.id.email_edit).setOnClickListener(contact);

        // The picked image returns under SELECT_PICTURE and is handled in that branch of
        // onActivityResult.
        pro_pic_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), SELECT_PICTURE);
            }
        });

    }

    /**
     * Parses data as XML and, for each element named tagName, keeps the text before the first
     * space of the attribute. Because the loop overwrites, the last matching element wins. For
     * "12/05/1990 00:00:00" it returns "12/05/1990". A missing attribute gives "". No matching
     * element or a parse failure gives null.
     */
    public String getLookupDate(String data, String tagName, String attributeName) {
        String lookupDate = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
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
                // Keep only the date part of the "date time" value
                lookupDate = dateTime.split(" ")[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lookupDate;
    }

    /**
     * Choices are matched by their label text, so the labels and the comparisons must change
     * together. The camera writes to temp.jpg in the external storage root, which the TAKE_PHOTO
     * branch searches for.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

                    startActivityForResult(intent, TAKE_PHOTO);
                } else if (items[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            FROM_GALLERY);
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation first; nothing is sent on Cancel. On Save it sends request 1250
     * carrying the Base64 image and reads the URL attribute of the Response element. A null URL is
     * turned into an exception so it takes the same error path as a network failure.
     */
    public void saveImage(final String encodedimg){
        Log.i("com.alteto.blueline", "encodedimg = "+ encodedimg);
        final CharSequence[] options = {"Save", "Cancel"};

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("Change profile picture ?");

        builder1.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Save")){

                    System.out.println("dialog profile pic upload save clicked 1");
                    dialog.dismiss();

                    System.out.println("dialog profile pic upload save clicked 2");

                    String _oSoap = "<?xml version=\"1.0\"?>";
                    _oSoap = _oSoap + "<Request RequestID=\"1250\" AuthenticationKey='"+ Utils.getSharedPeference(getActivity(), "AuthenticationKey")+"'>";
                    _oSoap = _oSoap + "<Params>";
                    _oSoap = _oSoap + "<ProfileImageData HODO_ID ='"+ Utils.getSharedPeference(getActivity(), "HODO_ID")+"' "+" Ext ='jpg' Image ='"+ encodedimg +"' />";
                    _oSoap = _oSoap + "</Params>";
                    _oSoap = _oSoap + "</Request>";

                    if ((_oSoap != "")) {
                        // Copied into a final local because _oSoap is reassigned, and an anonymous
                        // class can only capture effectively final locals.
                        final String _oRequest = _oSoap;
                        final Activity activity = getActivity();
                        new Thread(new Runnable() {
                        @Override
                        public void run() {
                        try{

                            // Uses the captured activity, since the fragment may be detached by
                            // the time this thread runs.
                            String _oPostURL = activity.getString(R.string.URL_HODO);
                            System.out.println("dialog profile pic upload save clicked 3");
                            _oDecodedtext = asyncTask.doInBackground(_oRequest, _oPostURL);

                            Log.i("com.alteto.blueline", "response  of 1250 ="+_oDecodedtext);

                            final String imageURL = Utils.xmlParse(_oDecodedtext, "Response", "URL");
                            if (imageURL == null)
                                throw new Exception("the picture was not saved");

                            // Set the image URL to shared preference & download.
                            Utils.setSharedPreferences(activity, "HL_Profile_Img", imageURL);
                            activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            new DownloadImageTask(profile_img).execute(imageURL);

                            Intent mainIntent = new Intent(activity, MainAppActivity.class);
                            mainIntent.putExtra("selectedtab", "2");
                            // NEW_TASK with CLEAR_TASK clears the existing task, so the main
                            // activity becomes its only activity, opened on tab "2".
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(mainIntent);
                            }
                            });

                        }catch (Exception e) {

                            // Uses the activity captured before the thread started, since the
                            // fragment may be detached by now.
                            Context con = activity.getApplicationContext();
                            Utils.Exception(con);

                            e.printStackTrace();
                        }
                        }
                        }).start();
                    }

                }
                else if (options[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder1.show();
    }

    // Rotates the image when the media store reports an orientation.
    private static Bitmap rotateImageIfRequired(Context context,
                                                Bitmap img, Uri selectedImage) {

        // Detect rotation
        int rotation = getRotation(context, selectedImage);

        if (rotation != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
                    img.getHeight(), matrix, true);
            img.recycle();

            return rotatedImg;
        }

        else{

            return img;
        }
    }

    /**
     * Reads the orientation of the most recently added image in the external media store, not of a
     * given file. Column 0 is orientation because it is listed first in the projection. It returns
     * 0 when the cursor is null or empty.
     */
    private static int getRotation(Context context, Uri imageUri) {

        int rotation = 0;

        ContentResolver content = context.getContentResolver();
        Cursor mediaCursor = content.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "orientation", "date_added" },
                null, null, "date_added desc");

        if (mediaCursor != null && mediaCursor.getCount() != 0 && mediaCursor.moveToNext()) {

            rotation = mediaCursor.getInt(0);
        }

        if (mediaCursor != null) {
            mediaCursor.close();
        }
        return rotation;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture does nothing.
        if (resultCode == Activity.RESULT_OK) {

            // Scans the storage root for the temp.jpg written by the camera intent from
            // selectImage. If the file is absent, f stays the directory itself.
            if (requestCode == TAKE_PHOTO) {
                //camera code
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    Uri u = Uri.parse(f.getAbsolutePath());
                    bitmap = rotateImageIfRequired(getActivity(), bitmap, u);

                    String encodedimg;
                    // JPEG at quality 100, Base64-encoded; saveImage asks for confirmation before
                    // uploading.
                    encodedimg = Base64.encodeToString(getBytesFromBitmap(bitmap), Base64.DEFAULT);

                    saveImage(encodedimg);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // The file path is read from the _data column of the returned content URI. This
            // assumes the query gives a non-null cursor with a row.
            if (requestCode == FROM_GALLERY && getActivity().RESULT_OK == resultCode && null != data) {
                selectedImage = data.getData();

                String[] filePath = { "_data" };
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath,
                        null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                // The permission request is asynchronous, so decoding continues without waiting
                // for the user's answer.
                checkPermission();

                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);

                if(thumbnail!= null){

                    Log.i("com.alteto.blueline", "the imgae bitmap from the gallery is not NULL");
                }
                else{

                    Log.i("com.alteto.blueline", "the imgae bitmap from the gallery is  NULL");
                }

                // The new picture is shown before the user confirms in saveImage, so it stays
                // displayed even after Cancel.
                profile_img.setImageBitmap(thumbnail);
                String encodedimg;
                encodedimg = Base64.encodeToString(getBytesFromBitmap(thumbnail), Base64.DEFAULT);
                saveImage(encodedimg);
            }

            // Loads the bitmap straight from the content URI. Unlike the camera branch, no
            // rotation is applied.
            if (requestCode == SELECT_PICTURE) {
                if (null != data) {
                    try {
                        // Convert the Image URI to a Bitmap
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), data.getData());
                        // Set the Bitmap to imageview
                        profile_img.setImageBitmap(bitmap);
                        String encodedimg;
                        encodedimg = Base64.encodeToString(getBytesFromBitmap(bitmap), Base64.DEFAULT);
                        saveImage(encodedimg);
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Copies back only the name, gender, title and date of birth; the contact and email
            // fields of profiledata are left as they were.
            if(requestCode == BASIC){
                profile profile_data = (profile) data.getSerializableExtra("profiledata");

                if(profile_data == null){

                    Log.i("com.alteto.blueline", "profie data is null after save ");
                }
                else{

                    Log.i("com.alteto.blueline", "profie data is NOT null after save ");
                }
                try {

                    User_Name.setText(profile_data.getFirstName().toUpperCase() + " " + profile_data.getLastName().toUpperCase());
                }

                catch(Exception e){

                    e.printStackTrace();
                }

                // For calling the edit screen again.
                profiledata.setFirstName(profile_data.getFirstName());
                profiledata.setLastName(profile_data.getLastName());
                profiledata.setGender_id(profile_data.getGender_id());
                profiledata.setGender(profile_data.getGender());
                profiledata.setTitle(profile_data.getTitle());
                profiledata.setTitle_id(profile_data.getTitle_id());
                profiledata.setDataofbith(profile_data.getDataofbith());
            }
            else if(requestCode == CONTACT){

                profile profile_data = (profile) data.getSerializableExtra("profiledata");

                addr1.setText(profile_data.getAddress1());
                addr2.setText(profile_data.getCity());
                addr3.setText(profile_data.getPincode());
                loc_icon.setVisibility(View.VISIBLE);
                addr1.setVisibility(View.VISIBLE);
                addr2.setVisibility(View.VISIBLE);
                addr3.setVisibility(View.VISIBLE);


                // Setting the values for calling the edit screen again.
                profiledata.setAddress1(profile_data.getAddress1());
                profiledata.setAddress2(profile_data.getAddress2());
                profiledata.setCity(profile_data.getCity());
                profiledata.setPincode(profile_data.getPincode());
            }
            else if(requestCode == EMAIL){
                // Shows the email view again, since load hides it when the email is empty.
                profile profile_data = (profile) data.getSerializableExtra("profiledata");

                Email.setText(profile_data.getEmail());
                Email.setVisibility(View.VISIBLE);

                // Setting the values for calling the edit screen again.
                profiledata.setEmail(profile_data.getEmail());
            }
        }
    }

    /**
     * Compresses to JPEG at quality 100. If compress throws, for example on a null bitmap, the
     * error is printed and the bytes written so far are returned, which can be an empty array.
     * close() on a ByteArrayOutputStream has no effect, so toByteArray still works after it.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            stream.flush();
            stream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return stream.toByteArray();
    }


    //Requests the external storage write permission if it is not granted
    public void checkPermission()
    {
        // Requests only when the permission is missing and no rationale is due. Request code 0
        // matches case 0 in onRequestPermissionsResult.
        if((ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                && (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode,
                                           @NonNull String[] permission,
                                           @NonNull int[] grantresults)
    {
        super.onRequestPermissionsResult(requestcode, permission, grantresults);
        switch(requestcode)
        {
            case 0:
                if(grantresults.length >0 && grantresults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    //Permission Granted
                }
                break;
        }
    }

    private static final String TAG="com.alteto.blueline";
    Handler handle_dlg;
    /**
     * These codes route onActivityResult to its branches, so they must stay distinct from one
     * another.
     */
    int TAKE_PHOTO = 1, FROM_GALLERY = 2,BASIC = 5,CONTACT = 6,EMAIL = 7, SELECT_PICTURE = 10;
    ImageView _imgPatientimage;
    String PAD_AddressLine;


    XmlLookup TitleLookup = new XmlLookup();
    ArrayList<XmlLookup> TitleLookupArray = new ArrayList<XmlLookup>();


    /**
     * One instance is shared by load's worker thread and saveImage's upload thread.
     */
    ServiceCall asyncTask = new ServiceCall();

    /**
     * load replaces all four lists with the results of Utils.getLOOKUPDATAID, so these empty
     * initial lists only matter if the reply is never parsed.
     */
    ArrayList<String> _aTitle = new ArrayList<>();//list of title
    ArrayList<String> _aSex = new ArrayList<>();// list of sex
    ArrayList<String> _aTitleID = new ArrayList<>();//ID of title
    ArrayList<String> _aSexID = new ArrayList<>();// ID of sex

    ArrayList<XmlLookup> SexLookupArray = new ArrayList<XmlLookup>();

}
