/*
 * Shows one health document (title, description, date and attached images), lets the user edit it
 * and add or delete images, and syncs each change with a server through XML requests built as
 * strings. Request 418 loads the details and image URLs, 419 saves the fields, 420 uploads one
 * JPEG, and 421 deletes an image. StateID and goUpload from the launching intent choose the start:
 * a new document opens the image chooser at once, and an existing one is fetched. DD_ID_PK is the
 * shared document id: it stays 0 until the server returns one, and uploads create an untitled
 * document when it is still 0. mMedia holds every Uri on screen, and showMedia redraws the
 * thumbnails from it.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.DownloadImageTask;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Also the click listener for edit_date, which opens the date picker.
 */
public class DocActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Logs use MainAppActivity's simple name as their tag, so this activity's lines appear under
	 * that tag.
	 */
	private static final String TAG = MainAppActivity.class.getSimpleName();
	/**
	 * Date holds the date in year-month-day order for requests, while edit_date shows
	 * day/month/year; both are set together by the picker, the 418 response or an untitled upload.
	 */
	String AuthenticationKey,Card_Number,Date;
	ProgressDialog _oProgressDialog_mainActivity;
	
	EditText edit_date,edit_description,edit_title;
	TextView doc_title,doc_desc,doc_date;
	/**
	 * Parallel lists filled by getData from the 418 response, one entry per Image element in
	 * document order.
	 */
	ArrayList<String> imgUrlsArray = new ArrayList<String>();
	ArrayList<String> imgIDArray =  new ArrayList<String>();
	String scomment, _oAuthenticationKey,_oHodoID, sName, sContactNo, sPolicyNo, sStatus,sseverity,sdiagnosedby;
	AutoCompleteTextView textView,reaction_name;
	Spinner severity_spinner,allergy_name_spinner,since_days_spinner;
	EditText since_days_text;
	int since_days;


	int StateID;
	

	TextView text_caption;
	
	GalleryAdapter adapter;
	String _oPostURL;
	GridView gridGallery;
	String [] arrayID;
	String _oSoap,_oDecodedtext,_oImage,Severity;
	String AppropDateBox = "1";
	String encodedimg,_oFirstName;
	Handler handler;
	
	Button btnGalleryPickMul;
	ImageLoader imageLoader;
	int PPM_ID_PK;
	
	private ViewGroup mSelectedImagesContainer;
	private ViewGroup mSelectedImagesNone;
	/**
	 * Paths from the multi-pick result (request 200); cleared on each such result before being
	 * refilled.
	 */
	ArrayList<String> localSelectedImages=  new ArrayList<String>();
	ArrayList<String>localSelectedImagesID= new ArrayList<String>();
	
	ArrayList<Uri> All_uris=  new ArrayList<Uri>();
	
	/**
	 * Set to 1 after a successful 419 save; Up navigation then records the document and restarts
	 * the main screen.
	 */
	int save_action=0;
	/**
	 * Its doInBackground is called directly from worker threads and its String result is used at
	 * once, so each request blocks the thread that makes it.
	 */
	ServiceCall asyncTask=new  ServiceCall();

	ArrayList<DrugAllergy> DrugAllergyList = new ArrayList<DrugAllergy>();
	ArrayList<XmlLookup> ReactionNameArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	List<Lookup> allerygyist;
	int  sel_allergy_fk,sel_reaction_fk,sel_severity_fk;
	String sel_allergy_text,sel_reaction_text;
    int image_id_i=0;
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    private static final int INTENT_REQUEST_GET_N_IMAGES = 14;
    /**
     * Two taps on a server thumbnail within this many milliseconds count as a double tap.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250; // milliseconds
    ViewSwitcher switcher;
    /**
     * 0 means no server document exists yet; set from the 418 response or from a 419
     * TransactionID.
     */
    int DD_ID_PK=0;
    /**
     * Shared by every thumbnail's listener, so lastPressTime is the time of the last tap on any
     * server image.
     */
    private long lastPressTime;
    private boolean mHasDoubleClicked = false;
    /**
     * A set, so a Uri picked twice is shown once; HashSet iteration order, not pick order, decides
     * the thumbnail order.
     */
    HashSet<Uri> mMedia = new HashSet<Uri>();
    HashSet<Uri>mMediaID=new HashSet<Uri>();
    /**
     * "1" from the intent opens the image chooser even for an existing document.
     */
    String goUpload="0";
    /**
     * Chooses what a successful save does next: 0 for a new document, 1 for an existing one shown
     * without images, 2 for an existing one that already has images.
     */
    int flag=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_doc);
		
		text_caption = (TextView) findViewById(R.id.text_caption);
		mContext = this;
		
		// A missing extra gives 0, which is treated as a new document.
		StateID=getIntent().getIntExtra("StateID", 0);
		
		switcher=(ViewSwitcher) findViewById(R.id.doc_switcher);
		// Null when the extra is absent, so it is replaced by "0" before the equals call below.
		goUpload =  getIntent().getStringExtra("goUpload");
		if(goUpload==null)
		{
			goUpload="0";
			
		}
		
		  TextView getNImages = (TextView) findViewById(R.id.get_n_images);
		doc_title=(TextView)findViewById(R.id.doc_title);
		doc_desc=(TextView)findViewById(R.id.doc_desc);
		doc_date=(TextView)findViewById(R.id.doc_date);
		edit_description= (EditText)findViewById(R.id.edit_description);
        edit_date= (EditText)findViewById(R.id.edit_date);
        edit_title= (EditText)findViewById(R.id.edit_title);
       
       
        
        // A new document, or an explicit upload request, goes straight to the system chooser with
        // multiple selection; the picks come back in onActivityResult with code 13.
        if(StateID==0||goUpload.equals("1"))
        {
        	
        	Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), INTENT_REQUEST_GET_IMAGES);
            
                       
        }
        else
        {
        	// An existing document hides the image area and relabels the save button; flag 1 makes
        	// a later save open the picker.
        	TextView textview5_btbook = (TextView)findViewById(R.id.book_appoint);	
        	textview5_btbook.setText("Save and Upload");    	
        	flag=1;
        	LinearLayout image_area = (LinearLayout) findViewById(R.id.image_area);
        	image_area.setVisibility(View.INVISIBLE);
        }
		
		// Sets up the shared image loader with disk caching, a weak memory cache and RGB_565
		// bitmaps.
		initImageLoader();
		handler = new Handler();
		
		mSelectedImagesContainer = (ViewGroup) findViewById(R.id.selected_photos_container);
	     
	     getNImages.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This picker returns chosen file paths in the "all_path" string-array extra
					// under request code 200.
					Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
					startActivityForResult(i, 200);

				}

			});
	
		
   	ImageButton editbutton = (ImageButton) findViewById(R.id.editbutton);
   	
   	// Flips the ViewSwitcher between the read-only view and the edit form.
   	editbutton.setOnClickListener(new View.OnClickListener() {
       	@Override
           public void onClick(View v) {
       		
       			switcher.showNext();
       				
       		     		
       	}	

   		
       });
   
   
		ActionBar actionBar = getActionBar();
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 
		 actionBar.setTitle("Scan and Upload");
		 Utils.setIcon(actionBar, this);
		
		 
		// Today's day, month and year become the date picker's starting values in onCreateDialog.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		edit_date.setOnClickListener(this);
		// Both values are read from shared preferences and placed in the request XML as
		// attributes.
		_oAuthenticationKey=Utils.getSharedPeference(DocActivity.this, "AuthenticationKey");
		_oHodoID=Utils.getSharedPeference(DocActivity.this, "HODO_ID");
		
		 // Request 418 asks for the document with this card number and StateID; values sit inside
		 // single-quoted attributes.
		 _oSoap = "<?xml version=\"1.0\"?>";
		_oSoap = _oSoap + "<Request  RequestID=\"418\" AuthenticationKey='" + _oAuthenticationKey + "'>";
		_oSoap = _oSoap + "<Params>";
		_oSoap = _oSoap + "<Document Card_number ='" + _oHodoID + "' StateID='" + StateID + "' />";
		_oSoap = _oSoap + "</Params>";
		_oSoap = _oSoap + "</Request>";
		
		 // The fetch runs only for an existing document, since StateID 0 was routed to the chooser
		 // above.
		 if(_oSoap!=""&&StateID!=0){
			 
		// The same Runnable runs twice. On the worker thread the Looper check is true, so it
		// fetches the response into _oDecodedtext and posts itself to the UI thread. On the UI
		// thread the check is false, so it skips the fetch, parses the stored text and fills the
		// views. The image step after the first try block runs only in that second pass.
		new Thread(new Runnable() {
			public void run() {
		 try{
			 
		   
			 _oPostURL =  getString(R.string.URL_HODO);
			 // fetched on this thread, shown on the UI thread
			 if (Looper.myLooper() != Looper.getMainLooper()) {
		_oDecodedtext= asyncTask.doInBackground(_oSoap,_oPostURL);
			 runOnUiThread(this);
			 return;
			 }
		
		Log.i(TAG, "response for 418 = " + _oDecodedtext);
		
		// Utils.xmlParse is given the element name DocDetails and the value name to read from the
		// response.
		String DD_Title = Utils.xmlParse(_oDecodedtext, "DocDetails", "DD_Title");
		String sDD_ID_PK = Utils.xmlParse(_oDecodedtext, "DocDetails", "DD_ID_PK");
		String  DD_Description = Utils.xmlParse(_oDecodedtext, "DocDetails", "DD_Description");
		String  DD_Date = Utils.xmlParse(_oDecodedtext, "DocDetails", "DD_Date");
		// Every Image element's Url and ID attributes, in document order.
		imgUrlsArray=getData(_oDecodedtext,"Image","Url");
		imgIDArray=getData(_oDecodedtext,"Image","ID");

		
		
		doc_title.setText(DD_Title);
		doc_desc.setText(DD_Description);
		doc_date.setText(DD_Date);
		
		edit_title.setText(DD_Title);
		edit_date.setText(DD_Date);
		edit_description.setText(DD_Description);
		
		 
		// A document that already has images shows the image area at once, sets flag 2, and
		// relabels the button "Save".
		if (imgUrlsArray.size() > 0)
		{
			
			LinearLayout image_area = (LinearLayout) findViewById(R.id.image_area);
        	image_area.setVisibility(View.VISIBLE);
			flag=2;
			TextView textview5_btbook = (TextView)findViewById(R.id.book_appoint);	
        	textview5_btbook.setText("Save");  
		
		}
		// A missing or empty id ends here, so the read-only view stays and DD_ID_PK remains 0.
		if(sDD_ID_PK==null)
		{
			sDD_ID_PK="";
		}
		if(sDD_ID_PK.equals(""))
		{
		return;	
		}
		// Only a real id switches views and is stored; Date takes the server's date so a save
		// without a new pick resends it.
		switcher.showNext();
        // A non-numeric id throws here and lands in the catch below, which also skips the images.
        DD_ID_PK = Integer.parseInt(sDD_ID_PK);
        Date = DD_Date;
		}
		
        catch (Exception e) {
				
	             // Any failure in fetching or parsing is reported through Utils.Exception.
	             Context con=getApplicationContext();
	       		Utils.Exception(con);
	       		return;
		}
		try{
			// Each image URL becomes a Uri in both mMedia and All_uris; showMedia then draws them,
			// and errors here are ignored.
			String[] urls = imgUrlsArray.toArray(new String[imgUrlsArray.size()]);
			Uri[] uris = new Uri[urls.length];
			for (int i =0;i<urls.length;i++) {
				 uris[i] =   Uri.parse(urls[i]);
				
			}
			
			if (uris != null) {
				for (Uri uri : uris) {
					Log.i(TAG, " uri: " + uri);
					mMedia.add(uri);
					All_uris.add(uri);
				}

				showMedia();
			
			}
			}
			catch (Exception e) {
			}
			}
		}).start();
		 }
		
	}

	
	/**
	 * Flips the switcher just like the edit button.
	 */
	public void TextViewClicked(){
		switcher.showNext();
	}
	
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Codes 13 and 14 come from the system chooser.
			if (requestCode == INTENT_REQUEST_GET_IMAGES
			    || requestCode == INTENT_REQUEST_GET_N_IMAGES) {

				if (resultCode == Activity.RESULT_OK) {
					    // the chooser returns one pick as the data, several as the clip data
					    ClipData clip = data == null ? null : data.getClipData();
					    // Several picks arrive as clip data, giving one entry per clip item; a
					    // single pick may arrive only as getData, giving a one-element array; with
					    // neither, the array is null. For example, three selected images give a
					    // clip with three items and an array of length 3.
					    Parcelable[] parcelableUris = clip != null ? new Parcelable[clip.getItemCount()] : data == null || data.getData() == null ? null : new Parcelable[] { data.getData() };
					    for (int i = 0; clip != null && i < clip.getItemCount(); i++)
					    	parcelableUris[i] = clip.getItemAt(i).getUri();

					    // Covers a cancelled or empty pick.
					    if (parcelableUris == null) {
					        return;
					    }

					    // Java doesn't allow array casting, this is a little hack
					    Uri[] uris = new Uri[parcelableUris.length];
					    System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);
					    // Chooser picks go into mMedia only, not All_uris, then are drawn and
					    // uploaded; uploadImage skips any http or https entry.
					    if (uris != null) {
							for (Uri uri : uris) {
								Log.i(TAG, " uri: " + uri);
								mMedia.add(uri);
							}

							showMedia();
							
							uploadImage(uris);
						
						}
				}

				System.out.println("resultCode:"+resultCode+",requestCode:"+requestCode);
			}
				// Request 200 is the multi-pick screen, which returns file paths instead of Uris.
				if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
					
					String[] all_path = data.getStringArrayExtra("all_path");
					System.out.println("all_path:"+all_path);
					if (all_path == null) {
						return;
					}
					ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
					localSelectedImages.clear();

					for (String string : all_path) {
						CustomGallery item = new CustomGallery();
						item.sdcardPath = string;

						localSelectedImages.add(string);
						dataT.add(item);
						
					}
					// Plain paths parse to Uris without a scheme; showMedia turns them into file
					// Uris for display, and uploadImage decodes them as paths.
					Uri[] uris = new Uri[localSelectedImages.size()];
					
					for (int i = 0; i < localSelectedImages.size(); i++) {
						
						uris[i] = Uri.parse(localSelectedImages.get(i)); 
					}
					if (uris != null) {
						for (Uri uri : uris) {
							Log.i(TAG, " uri: " + uri);
							
							All_uris.add(uri);
							mMedia.add(uri);
							

						}
		
						showMedia();
					
					}

					// The caption and disabled footer mark the upload; uploadImage's 4-second
					// timer restores both.
					if(localSelectedImages.size()>0)
						text_caption.setText("Uploading...");
					
					RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer1);
					footer.setEnabled(false);
					uploadImage(uris);
					
					
					
				}


		}

	/**
	 * ImageLoader is a process-wide singleton, so this configures the shared instance.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
		
	}

	
	/**
	 * Rebuilds every thumbnail from mMedia on each call, clearing the container first so no image
	 * appears twice. Callers add to mMedia and then call this on the UI thread, because it changes
	 * views.
	 */
	private void showMedia() {
	
		System.out.println("sdcard  showMedia:");
		
		mSelectedImagesContainer.removeAllViews();
		
		
		Iterator<Uri>it = mMedia.iterator();
		
		// Each holder gets the current count as its view id; only server images advance the count.
		image_id_i=0;
		
		while (it.hasNext()) {
			Uri uri = it.next();
			Log.i(TAG, " uri: " + uri);
			if(mMedia.size()>=1){
				mSelectedImagesContainer.setVisibility(View.VISIBLE);
			}
			
			View imageHolder = LayoutInflater.from(this).inflate(R.layout.media_layout, null);
			imageHolder.setId(image_id_i);
		
			ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.media_image);
			
			// http and https Uris are server images, downloaded by DownloadImageTask; anything
			// else is a local pick.
			if(uri.toString().contains("https://")||uri.toString().contains("http://"))
			{
				new DownloadImageTask(thumbnail).execute(uri.toString());
				
				
				// the server image id follows the "?id=" query parameter
				String image_id = uri.toString().substring(uri.toString().indexOf("?id=")+4);
				thumbnail.setTag(image_id);
				final String full_url = uri.toString();
	
				// a double tap on a server image offers to delete it
				thumbnail.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    long pressTime = System.currentTimeMillis();
	                   
                        
                       
	                    // A tap at time 1000 records 1000 and schedules the full-size view for
	                    // 1250. A second tap at 1200 is 200 ms later, within 250, so it sets
	                    // mHasDoubleClicked, opens the delete prompt, and the scheduled open is
	                    // skipped.
	                    if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
	                        
	                        mHasDoubleClicked = true;
	                       
	                        String imgid = (String) v.getTag();
	                        alertMessage(imgid);
	                    } else {
	                        mHasDoubleClicked = false;
	                        // a single tap shows the image full size, unless a second tap follows
	                        handler.postDelayed(new Runnable() {
	                            public void run() {
	                                if (!mHasDoubleClicked)
	                                    startActivity(new Intent(DocActivity.this, FullImageActivity.class).putExtra("url", full_url));
	                            }
	                        }, DOUBLE_PRESS_INTERVAL);
	                    }
	                    // Recorded after both branches so the next tap measures from this one.
	                    lastPressTime = pressTime;
	                }
	            });
				
				
				image_id_i++;

				
			}else{
				System.out.println("sdcard uri:"+uri);
				if(uri.toString().contains("content://")==false){
				uri = Uri.fromFile(new File(uri.toString()));
				}
				Log.i(TAG, " uri nnnew: " + uri);
					thumbnail.setImageURI(uri);
					File imgFile = new  File(uri.toString());

				    if(imgFile.exists()){

				    }
			}
			
			
			
			mSelectedImagesContainer.addView(imageHolder);

			// A 300 by 200 dp box in pixels for this screen; at density 2.0 that is 600 by 400 px.
			int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
			int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
			thumbnail.setLayoutParams(new FrameLayout.LayoutParams(wdpx, htpx));
		}
	}
	
	/**
	 * Leaves without saving; edits in the form are dropped.
	 */
	public void onCancelButtonClick(View v) {
		
		finish();
	}

	public void onSaveButtonClick(View v) {
		
		

		try{
			
			
			
			 // Read again on each save so the request uses the current stored values.
			 AuthenticationKey=Utils.getSharedPeference(DocActivity.this, "AuthenticationKey");
			 Card_Number=Utils.getSharedPeference(DocActivity.this, "HODO_ID");
			
			// A title is required, and so is Date, which is set only by the server, the picker or
			// an untitled upload.
			if(edit_title.getText().toString().equals(""))
			{
				Toast.makeText(DocActivity.this, getString(R.string.validation_title),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(Date == null || Date.equals("")){
				Toast.makeText(DocActivity.this, getString(R.string.validation_date),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The non-cancelable spinner blocks input until the worker thread dismisses it.
			_oProgressDialog_mainActivity = new ProgressDialog(DocActivity.this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_oProgressDialog_mainActivity.setCancelable(false);
			_oProgressDialog_mainActivity.show();
			new Thread(new Runnable() {
				public void run() {
				try{       
				           
					String _Soap = "";
					_Soap = "<?xml version=\"1.0\"?>";
					_Soap = _Soap + "<Request  RequestID=\"419\" AuthenticationKey='" + AuthenticationKey+ "'>";	
					_Soap = _Soap + "<Params>";
					// Title and description pass through TextUtils.htmlEncode so quotes and
					// ampersands in user text do not end the attribute; DD_ID_PK is sent as it
					// stands, 0 when no id is known yet.
					_Soap =_Soap+"<SaveDocs DD_ID_PK = '"+DD_ID_PK+"' CardNumber = '"+Card_Number+"' DD_Title = '"+TextUtils.htmlEncode(edit_title.getText().toString())+"' DD_Description = '"+TextUtils.htmlEncode(edit_description.getText().toString())+"' DD_Date = '"+Date+"' DD_StateID_FK = '"+StateID+"' DD_Active = '10' />";
					_Soap = _Soap + "</Params>";
					_Soap = _Soap + "</Request>";
										
					String decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
						
					Log.i(TAG, "the response of 419 = " + decodedtext);
					
					Utils.xmlParse(decodedtext, "Response","Message");
					String FunctionStatus = Utils.xmlParse(decodedtext, "Response","FunctionStatus");
					String TransactionID = Utils.xmlParse(decodedtext, "Response","TransactionID");
					String sStateID = Utils.xmlParse(decodedtext, "Response","StateID");
			
					String sPPM_ID_PK = Utils.xmlParse(decodedtext, "Response","PPM_ID_PK");
				
				
					
					
					// "1" marks success; anything else only shows a failure toast.
					if(FunctionStatus.equals("1")){
					
						save_action=1;
					
						// A numeric TransactionID becomes the document id, so later uploads attach
						// to this record.
						if(Utils.isNumeric(TransactionID))
						{
							DD_ID_PK = Integer.parseInt(TransactionID);
						}
						if(Utils.isNumeric(sPPM_ID_PK))
						{
							PPM_ID_PK = Integer.parseInt(sPPM_ID_PK);
						}
						
						final CC value = new CC();
						value.setCCD_Name(edit_title.getText().toString());
						
						value.setCCD_Date(Date);
						value.setCCD_DateText(Date);
						value.setPPM_ID_PK(PPM_ID_PK);
						// A non-numeric StateID throws here and goes to the generic error handler.
						value.setStateID(Integer.parseInt(sStateID));
						
						
						
						
						final Date today = new Date();
						  
						Calendar cal = GregorianCalendar.getInstance();  

						cal.setTime( today );  

						 int hour = cal.get( Calendar.HOUR_OF_DAY );  

						   int hour_12 = cal.get( Calendar.HOUR );  
						   
						   int month = cal.get( Calendar.MONTH );  
						
						// Joins Date, the current 24-hour time and Utils.getTimeZone(); minutes
						// are not zero-padded, so 9:05 gives "9:5:00".
						String val = Date+" "+hour+":" + cal.get( Calendar.MINUTE )+ ":00 " 
								
								+ Utils.getTimeZone();
						value.setCCD_DbDate(val);
						
						value.setProblemStatus("1");
					
						
						try {
			    			 value.setIs_Editable(1);
			         	} catch (Exception e) {
			         		value.setIs_Editable(0);
			         	}
						
						
						// Views are changed only on the UI thread; the read-only fields copy the
						// saved form values.
						DocActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								doc_title.setText(edit_title.getText().toString());
								doc_date.setText(edit_date.getText().toString());
								doc_desc.setText(edit_description.getText().toString());
								
								Toast.makeText(DocActivity.this, "Saved successfully ", Toast.LENGTH_SHORT).show();
								// For a new document, the result is recorded through
								// Utils.insertCC after 2 seconds and the main screen opens in a
								// cleared task. An existing document without images instead shows
								// the image area and opens the picker. One with images switches
								// back to the read-only view.
								if(flag==0){
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									
									Intent i = new Intent(DocActivity.this, MainAppActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
									Utils.insertCC(value, DocActivity.this);
									startActivity(i);	
									finish();
								}
								}, 2000);
								}
								else if(flag==1)
								{
									LinearLayout image_area = (LinearLayout) findViewById(R.id.image_area);
						        	image_area.setVisibility(View.VISIBLE);
					            	Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
									startActivityForResult(i, 200);
								}
								else
								{

								    switcher.showNext();
								}
								
							}
						});
						
					}
					else{
						DocActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(DocActivity.this, "Transaction failed ",Toast.LENGTH_SHORT).show();
								
							}
						});
					}

				
				
				
				} catch ( Exception e) {
					
					// Any failure in the request or parsing is reported through Utils.Exception on
					// the UI thread.
					System.out.println("save doc activity exc:"+e);
					_oProgressDialog_mainActivity.dismiss();
					DocActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Context con=getApplicationContext();
		             		Utils.Exception(con);
						}	
					});					
		         		
				}
				
				// Dismissed here in any path that reaches the end of the thread.
				if (_oProgressDialog_mainActivity.isShowing() == true) {
					_oProgressDialog_mainActivity.dismiss();
				}
				}
			}).start();
		}
		catch(Exception e){
			Toast.makeText(DocActivity.this, "Transaction failed "+e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Re-encodes the bitmap as JPEG at quality 70, which matches the "jpg" extension sent with
	 * each upload.
	 */
	public byte[] getBytesFromBitmap(Bitmap bitmap) {
		  ByteArrayOutputStream stream = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		  return stream.toByteArray();
		}
	/**
	 * For each local image, decodes a bitmap, Base64-encodes its JPEG bytes, and starts one thread
	 * for its upload. Each thread locks on the activity, so uploads run one at a time. The first
	 * one to find DD_ID_PK at 0 creates the document, and later ones reuse its id. Server images
	 * are skipped.
	 */
	public void uploadImage(Uri[] uris){
		
		if (uris != null) {
			for (Uri uri : uris) {
				if(uri.toString().contains("https://")||uri.toString().contains("http://"))
				{
					continue;
				}
				else
				{
					
					
					// decodeFile reads plain paths; a content Uri yields null there and is read
					// through the ContentResolver instead.
					Bitmap thumbnail = BitmapFactory.decodeFile(uri.toString());
					try {
						// a picked content uri is read through its provider
						if (thumbnail == null)
							thumbnail = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
					} catch (Exception e) {
					}
					byte[] byteImage = getBytesFromBitmap(thumbnail);
					encodedimg = Base64.encodeToString(byteImage, Base64.DEFAULT);
					// each upload sends its own image, one after another, so the first one creates the document
					final String encoded = encodedimg;
					try{       
				          
						AuthenticationKey=Utils.getSharedPeference(DocActivity.this, "AuthenticationKey");
						Card_Number=Utils.getSharedPeference(DocActivity.this, "HODO_ID");
						new Thread(new Runnable() {
							public void run() { synchronized (DocActivity.this) {
							try{   
								// without a document yet, create an untitled one to attach the image to
								if(DD_ID_PK==0)
								{
									String DD_Title = "Untitled Document";
									String DD_Description = "Nil";
									Calendar cal = Calendar.getInstance();
									   cal.add(Calendar.DATE, 1);
									    Date odate = cal.getTime();
									    SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
								         Date=fmt1.format(odate);
								    SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
								    String  DD_Date =fmt.format(odate);
									
									// the fields are views, set on the UI thread
									DocActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
									doc_title.setText(DD_Title);
									doc_desc.setText(DD_Description);
									doc_date.setText(DD_Date);
									
									edit_title.setText(DD_Title);
									edit_date.setText(DD_Date);
									edit_description.setText(DD_Description);
										}
									});
									
									String sSoap = "";
									sSoap = "<?xml version=\"1.0\"?>";
									sSoap = sSoap + "<Request  RequestID=\"419\" AuthenticationKey='" + AuthenticationKey+ "'>";	
									sSoap =sSoap+"<Params>";
									// Sent with DD_ID_PK still 0 and fixed title and description.
									sSoap =sSoap+"<SaveDocs DD_ID_PK = '"+DD_ID_PK+"' CardNumber = '"+Card_Number+"' DD_Title = 'Untitled Document' DD_Description = 'Nil' DD_Date = '"+Date+"' DD_StateID_FK = '"+StateID+"' DD_Active = '10' />";
									sSoap = sSoap + "</Params>";
									sSoap = sSoap + "</Request>";
									
														
									String decoded_text = asyncTask.doInBackground(sSoap,getString(R.string.URL_HODO));
										
									Utils.xmlParse(decoded_text, "Response","Message");
									String sFunctionStatus = Utils.xmlParse(decoded_text, "Response","FunctionStatus");
									String sTransactionID = Utils.xmlParse(decoded_text, "Response","TransactionID");
									String sStateID = Utils.xmlParse(decoded_text, "Response","StateID");
									
									String sPPM_ID_PK = Utils.xmlParse(decoded_text, "Response","PPM_ID_PK");
								// On failure this image is not uploaded; DD_ID_PK stays 0, so the
								// next image's thread tries to create the document again.
								if(!sFunctionStatus.equals("1")){
									DocActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(DocActivity.this, "Upload failed.. ",Toast.LENGTH_SHORT).show();
										}
									});
									return;
								}
								
								// Id, state and PPM_ID_PK are each stored only when numeric; later
								// saves and uploads use them.
								if(Utils.isNumeric(sTransactionID))
								{
									DD_ID_PK = Integer.parseInt(sTransactionID);
								}
								
								if(Utils.isNumeric(sStateID))
								{
									StateID = Integer.parseInt(sStateID);
								}
								if(Utils.isNumeric(sPPM_ID_PK))
								{
									PPM_ID_PK = Integer.parseInt(sPPM_ID_PK);
								}
								
								}
								
						// Request 420 attaches one Base64 JPEG to document DD_ID_PK.
						String _Soap = "";
						
						String Ext = "jpg";
						
						_Soap = "<?xml version=\"1.0\"?>";
						_Soap = _Soap + "<Request  RequestID=\"420\" AuthenticationKey='" + AuthenticationKey + "'>";	
						_Soap = _Soap + "<Params>";
						_Soap = _Soap + "<DocImageData Doc_FK = '"
								+ DD_ID_PK + "' Image = '"
								+ encoded + "' Ext = '"
								+ Ext + "' />";
						_Soap = _Soap + "</Params>";
						_Soap = _Soap + "</Request>";
						
						String decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
						
						Utils.xmlParse(decodedtext, "Response","Message");
						String FunctionStatus = Utils.xmlParse(decodedtext, "Response","FunctionStatus");
						Utils.xmlParse(decodedtext, "Response","TransactionID");
						
							
						

						// A failed upload only shows a toast; the image stays on screen and is not
						// retried.
						if(!FunctionStatus.equals("1")){
							DocActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(DocActivity.this, "Upload failed ",Toast.LENGTH_SHORT).show();
								}
							});
							
						}

					
					
					
					} catch ( Exception e) {
						
						
						DocActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Context con=getApplicationContext();
			             		Utils.Exception(con);
							}	
						});					
			         		
					}
							}}
						}).start();
				}catch(Exception e){
					Toast.makeText(DocActivity.this, "Transaction failed "+e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
					
					
					
				}
				
				
			}
		}
		// After a fixed 4 seconds, not when uploads finish, the caption returns to "Existing
		// Images" and the footer is re-enabled.
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
		
		@Override
		public void run() {
			DocActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					    text_caption.setText("Existing Images");
					    RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer1);
						footer.setEnabled(true);
								}
			});
									}
		}, 4000);
	}
	
	/**
	 * Parses the whole string as a DOM and returns the named attribute of every element with the
	 * given tag, in document order. For example, two Image elements give two entries, and an
	 * absent attribute gives an empty string. Null or malformed input is caught and yields an
	 * empty list.
	 */
	public ArrayList<String> getData(String data,String tagName,String attributeName)
	{
		ArrayList<String> value = new ArrayList<String>(); 
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder;
			
			dBuilder = dbFactory.newDocumentBuilder();
        
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(data));
	        
	        Document doc = dBuilder.parse(is);
	        NodeList nodes = doc.getElementsByTagName(tagName);
	    
	        int a = nodes.getLength();
	        for(int i = 0 ; i < a; i++){
	            Node node = nodes.item(i);
	        	
	        	Element e = (Element) node ;
	            
	            String  value1 = e.getAttribute(attributeName);
	            
	            value.add(value1);
	            
	        }
	}
	catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return value;
	}

	/**
	 * DatePicker months start at 0, so 1 is added. For example, selectedMonth 0 and selectedDay 9
	 * give "9/1/" and the year for display, and the year then "-1-9" for Date; neither is
	 * zero-padded.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			edit_date.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
			Date = selectedYear+"-" + (selectedMonth + 1)+"-"+selectedDay;
		}
	};

	/**
	 * Starting date for the picker, set to today in onCreate.
	 */
	private int day;
	private int month;
	private int year;

	private Calendar cal;

	/**
	 * Only edit_date registers this listener, so any click here opens the date picker.
	 */
	@Override
	public void onClick(View v) {
		
		showDialog(0);
		
		
	}
	/**
	 * Every id gives a date picker. showDialog creates it once and then reuses the same dialog.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		
	
			return new DatePickerDialog(this, datePickerListener,year, month,day);
		
	}
	/**
	 * Up either rebuilds a task stack for the main screen or, after a successful save, records the
	 * document through Utils.insertCC and restarts the main screen in a cleared task; otherwise it
	 * just closes. Other menu items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
		    Intent upIntent = new Intent(this, MainAppActivity.class);
		    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
		         TaskStackBuilder.from(this)
		                 .addNextIntent(upIntent)
		                 .startActivities();
		          finish();
		     } else {
		    	 if(save_action==1)
		    	 {
		    		Intent i = new Intent(DocActivity.this,MainAppActivity.class);			
						
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);						
				
			
					final CC ccvalue = new CC();
					ccvalue.setCCD_Name(edit_title.getText().toString());
					
					ccvalue.setCCD_Date(Date);
					ccvalue.setCCD_DateText(Date);
					ccvalue.setPPM_ID_PK(PPM_ID_PK);
					// Uses the current StateID field, which a first upload may have replaced with
					// the server's value.
					ccvalue.setStateID(StateID);
					
					
					
					
					final Date today = new Date();
					  
					Calendar cal = GregorianCalendar.getInstance();  

					cal.setTime( today );  

					 int hour = cal.get( Calendar.HOUR_OF_DAY );  

					   int hour_12 = cal.get( Calendar.HOUR );  
					   
					   int month = cal.get( Calendar.MONTH );  

					String val = Date+" "+hour+":" + cal.get( Calendar.MINUTE )+ ":00 " 
							
							+ Utils.getTimeZone();
					
					ccvalue.setCCD_DbDate(val);
					
					ccvalue.setProblemStatus("1");
				
					
					
					try {
						ccvalue.setIs_Editable(1);
		         	} catch (Exception e) {
		         		ccvalue.setIs_Editable(0);
		         	}
					Utils.insertCC(ccvalue, DocActivity.this);
					
					
					 startActivity(i);	
		            finish();
		    	 }
		    	 else
		    	 {   
		         finish();
		    	 }
		     }
	        return true;

	    }
	    return super.onOptionsItemSelected(item);
	}
	
	 /**
	  * Asks before deleting a server image. Yes sends request 421 on a worker thread and then
	  * relaunches this activity with the same intent, so the document is fetched again. No does
	  * nothing.
	  */
	 public void alertMessage(final String image_id_temp){
		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// the request runs on its own thread; the screen is opened again on the UI thread
		        	new Thread(new Runnable() {
		        		public void run() {
		        	int delete = 0;
		            // The response values are parsed but not checked, so the screen is relaunched
		            // whatever the server answered.
		            switch (which){
		                case DialogInterface.BUTTON_POSITIVE:
		                  
		                	 String _Soap  = "<?xml version='1.0'?><Request  RequestID='421' AuthenticationKey='" + _oAuthenticationKey+ "'>";
			            			_Soap =_Soap+ "<Params>";
			            			 _Soap =_Soap+"<DeleteDocsImg DID_ID_PK = '"+image_id_temp+"'/>";
			            			 _Soap =_Soap+ "</Params>";
			            			 _Soap =_Soap+ "</Request>";
			            			 
			            		String	decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
			            			 
			            			 Utils.xmlParse(decodedtext, "Response","Message");
			            				Utils.xmlParse(decodedtext, "Response","FunctionStatus");
			            				Utils.xmlParse(decodedtext, "Response","TransactionID");
			            				
			            	
		                //Yes button clicked
		                	delete = 1;
		                break;

		                case DialogInterface.BUTTON_NEGATIVE:
		                	delete = 0;
		                    //No button clicked
		                    break;
		            }
		            if(delete == 1){
		            	DocActivity.this.runOnUiThread(new Runnable() {
		            		@Override
		            		public void run() {
		            	// Restarts with the original extras, so StateID and goUpload lead to the
		            	// same start path as before.
		            	finish();
			            startActivity(getIntent());
		            		}
		            	});
		            }
		        		}
		        	}).start();
					
		        }
		    };
		    new AlertDialog.Builder(this)
		    .setMessage("Delete this image?")
		    .setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
		}
	
	
}
