/*
 * An activity that collects email, password, birth year, gender, country and city, then registers
 * the user through the server's XML API. On create it fills the year and gender spinners locally
 * and starts GetLocation, which replaces the placeholder country list. Choosing any country but
 * the first entry starts GetRegion, which fills the city spinner and shows the submit button only
 * when cities came back. Submit checks the two text fields and runs Registration, which on success
 * stores the returned user id in shared preferences and opens ItemListActivity. Each background
 * task sends a GET to SkypeSearchFragment.appDomain and parses the reply with DOM.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lannovio.IndianGirlsDating.ItemListActivity;
import com.lannovio.IndianGirlsDating.R;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreateAccountFragment extends SherlockFragmentActivity {
	
	/**
	 * Handle on the MyActivity preferences file; it is assigned only in saveUserId.
	 */
	private SharedPreferences data;
	/**
	 * Country entries; index 0 is always a placeholder (Loading at first, then Location), which
	 * the selection listener treats as no choice.
	 */
	private List<City> locationList;
	private CityAdapter locationAdapter;
	private List<City> regionList;
	private EditText email;
	private EditText password;
	private Spinner year;
	private Spinner gender;
	private Spinner location;
	private Spinner region;
	/**
	 * Snapshots of the two text fields taken on submit; Registration reads these rather than the
	 * views.
	 */
	private String emailText;
	private String passwordText;
	private Button submit;
	/**
	 * Filled by initnYearsList, which onCreate calls before it builds the year adapter.
	 */
	private String[] yearList;
	private String[] genderList = new String[] {"Male", "Female"};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.create_account);
		
		initActionBar();
		
		initnYearsList();
		
		initLocationList();
		
		
		email = (EditText) findViewById(R.id.create_account_email);
		password = (EditText) findViewById(R.id.create_account_pass);
		year = (Spinner) findViewById(R.id.create_account_birth);
		gender = (Spinner) findViewById(R.id.create_account_gender);
		location = (Spinner) findViewById(R.id.create_account_location);
		region = (Spinner) findViewById(R.id.create_account_region);
		// The city spinner and submit button stay hidden until a country's city list arrives.
		region.setVisibility(View.INVISIBLE);
		submit = (Button) findViewById(R.id.create_account_submit);
		submit.setVisibility(View.INVISIBLE);
		
		
		locationAdapter = new CityAdapter(this, R.layout.simple_spinner_item, locationList);
		location.setAdapter(locationAdapter);
		location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Position 0 is the placeholder, so selecting it hides the city spinner and submit
				// again; any other position sends that entry's id to GetRegion.
				if (position != 0) {
					Log.d("API", "Clicked");
					new GetRegion().execute(locationList.get(position).id);
				} else {
					region.setVisibility(View.INVISIBLE);
					submit.setVisibility(View.INVISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> view) {
				// Do nothing.
			}

		});
		
		SpinerAdapter yearAdapter = new SpinerAdapter(this, R.layout.simple_spinner_item, yearList);
		year.setAdapter(yearAdapter);
		
		SpinerAdapter genderAdapter = new SpinerAdapter(this, R.layout.simple_spinner_item, genderList);
		gender.setAdapter(genderAdapter);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emailText = email.getText().toString();
				passwordText = password.getText().toString();
				// Only one error is flagged per tap: an empty email hides a missing password until
				// the email is filled in.
				if (emailText.equals("") || passwordText.equals("")) {
					if (emailText.equals("")) {
						email.setError("Enter Email");
					} else {
						password.setError("Enter password");
					}
				} else {
					Log.d("API", emailText);
					new Registration().execute();
				}
			}
		});
		// Until this returns, the location spinner shows only the Loading placeholder.
		new GetLocation().execute();
	}
	
	private void initActionBar() {
		final ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		bar.setDisplayShowTitleEnabled(false);	
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.text1);			
		mTitleTextView.setText("Create Account");
		bar.setCustomView(mCustomView);
	}
	
	
	private void initLocationList() {
		locationList = new ArrayList<City>();
		locationList.add(new City("0", "Loading"));
	}


	/**
	 * Builds a header entry followed by 57 years, counting down. If the current year is Y, the
	 * entries run from Y-18 down to Y-74, because the loop stops before Y-75.
	 */
	private void initnYearsList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Year of birth");
		Calendar c = Calendar.getInstance();
        int rYear = c.get(Calendar.YEAR);
        for (int i = rYear - 18; i > rYear - 18 - 57; i--) {
        	list.add(i+"");
        }
        yearList = list.toArray(new String[0]);
	}
	
	
	

	/**
	 * Spinner entry holding a server id and a display name. toString returns the name, so the
	 * spinner text and the values Registration reads through getSelectedItem().toString() are
	 * names, while GetRegion sends the id.
	 */
	class City {
		public String id;
	    public String name;

	    public City(String id, String name) {
	        this.id = id;
	        this.name = name;
	    }
	    
	    @Override
	    public String toString() {
	    	return name;
	    }
	}
	
	/**
	 * Stores the id under key user in MyActivity; RemoveSkype reads the same file and key to
	 * identify the user.
	 */
	private void saveUserId(String id) {
		data = getSharedPreferences("MyActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString("user", id);
		editor.commit();
	}
	
	/**
	 * Country and city adapter whose dropdown uses a separate layout for the final entry; data
	 * keeps the list passed in to find that entry.
	 */
	class CityAdapter extends ArrayAdapter<City> {
    	 
    	List<City> data;

		public CityAdapter(Context context, int textViewResourceId,
				List<City> objects) {
			super(context, textViewResourceId, objects);
			data = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			City s = getItem(position);
			final LayoutInflater inflater = getLayoutInflater();
			View view;
			// Every row but the last inflates the normal dropdown layout; with 3 entries, only
			// position 2 uses the _last layout.
			if (position != data.size()-1) {
				view = inflater.inflate(R.layout.simple_spinner_dropdown_item, null);
			} else {
				view = inflater.inflate(R.layout.simple_spinner_dropdown_item_last, null);
			}
			TextView t = (TextView) view.findViewById(R.id.text1);
			t.setText(s.name);
			return view;
		}
    }
	
	/**
	 * Same last-row rule as CityAdapter, applied to a fixed String array (years or genders).
	 */
	class SpinerAdapter extends ArrayAdapter<String> {
   	 
    	String[] data;
    	
    	@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			String s = getItem(position);
			final LayoutInflater inflater = getLayoutInflater();
			View view;
			if (position != data.length-1) {
				view = inflater.inflate(R.layout.simple_spinner_dropdown_item, null);
			} else {
				view = inflater.inflate(R.layout.simple_spinner_dropdown_item_last, null);
			}
			TextView t = (TextView) view.findViewById(R.id.text1);
			t.setText(s);
			return view;
		}

		public SpinerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			data = objects;
		}
		
    }
	
	
	/**
	 * Sends all form values as query parameters in one GET. It returns the text of my_user_id, or
	 * "Error: " plus the InfoMessage text, or null when anything throws.
	 */
	class Registration extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			Document doc;
			try {
				// The email, password, language and selected country and city names are
				// URL-encoded; year and gender are appended as they are, being digits or
				// Male/Female.
				URL url = new URL(SkypeSearchFragment.appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=register_me&my_email=" + URLEncoder.encode(emailText, "UTF-8") + "&my_birthday_year=" + 
						year.getSelectedItem().toString() + "&my_language=" + URLEncoder.encode(Locale.getDefault().getDisplayLanguage(), "UTF-8") +
						"&my_sex=" + gender.getSelectedItem().toString() + "&my_country=" + URLEncoder.encode(location.getSelectedItem().toString(), "UTF-8") + 
						"&my_city=" + URLEncoder.encode(region.getSelectedItem().toString(), "UTF-8") + "&my_password=" + URLEncoder.encode(passwordText, "UTF-8"));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(url.openStream()));
				Element row = doc.getDocumentElement();
                NodeList users = row.getElementsByTagName("my_user_id");
                // If the reply has neither tag, item(0) is null and the resulting exception is
                // caught, leaving result null.
                if (users.getLength() > 0) {
                	result = users.item(0).getTextContent();
                } else {
                	users = row.getElementsByTagName("InfoMessage");
                	result = "Error: " + users.item(0).getTextContent();

                }
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("API", "Start " + ex.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("API", String.valueOf(result));
			// A null result shows "Server Error"; any result containing "Error", including the
			// prefixed server message, is shown as a toast instead of being saved.
			if (result != null && result.indexOf("Error") == -1) {
				// save the new user's id
				saveUserId(result);
				// Closes this screen before launching ItemListActivity, so back does not return to
				// the form.
				finish();
				getSupportFragmentManager().popBackStack();
				startActivity(new Intent(getApplicationContext(), ItemListActivity.class));
			} else {
				Toast.makeText(getApplicationContext(), result == null ? "Server Error" : result, Toast.LENGTH_LONG).show();				
			}
			super.onPostExecute(result);
			
		}
		
	}
	
	/**
	 * Fetches the cities for the country id in params[0]. For each item element it takes the first
	 * child as the id and the second as the name. A failure is logged and leaves the list empty or
	 * partly filled.
	 */
	class GetRegion extends AsyncTask<String, Void, ArrayList<City>> {

		@Override
		protected ArrayList<City> doInBackground(String... params) {
			ArrayList<City> result = new ArrayList<City>();
			Document doc;
            Log.d("API", "Start " + params[0]);            
            try {
            	URL url = new URL(SkypeSearchFragment.appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=city_list&my_country=" + params[0]);
            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            	DocumentBuilder db = dbf.newDocumentBuilder();
            	doc = db.parse(new InputSource(url.openStream()));
            	Element element = doc.getDocumentElement();
            	NodeList item = element.getElementsByTagName("item");
            	if (item.getLength() > 0) {
            		for (int i = 0; i < item.getLength(); i++) {
            			String id = item.item(i).getChildNodes().item(0).getTextContent();
            			String name = item.item(i).getChildNodes().item(1).getTextContent();
            			result.add(new City(id, name));
            		}
            	}	            	
            } catch (Exception ex) {
            	ex.printStackTrace();
            	Log.d("API", "Start " + ex.getMessage());
            }
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<City> result) {
			Log.d("API", "result " + result.size());
			CityAdapter regionAdapter = new CityAdapter(getApplicationContext(), R.layout.simple_spinner_item, result);
			region.setAdapter(regionAdapter);
			region.setVisibility(View.VISIBLE);
			// Submit appears only when at least one city came back, so Registration never runs
			// with no city selected; the spinner itself is shown even when empty.
			submit.setVisibility(result.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Returns the Location placeholder at index 0 followed by any parsed countries, so a size of 1
	 * means the request failed or returned no items.
	 */
	class GetLocation extends AsyncTask<Void, Void, ArrayList<City>> {

		@Override
		protected ArrayList<City> doInBackground(Void... params) {
			ArrayList<City> result = new ArrayList<City>();
			Document doc;
            result.add(new City("0", "Location"));
            try {
            	URL url = new URL(SkypeSearchFragment.appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=country_list");
            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            	DocumentBuilder db = dbf.newDocumentBuilder();
            	doc = db.parse(new InputSource(url.openStream()));
            	Element element = doc.getDocumentElement();
            	NodeList item = element.getElementsByTagName("item");
            	if (item.getLength() > 0) {
            		for (int i = 0; i < item.getLength(); i++) {
            			String id = item.item(i).getChildNodes().item(0).getTextContent();
            			String name = item.item(i).getChildNodes().item(1).getTextContent();
            			result.add(new City(id, name));
            		}
            	}	            	
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<City> result) {
			// Replacing the field matters because the selection listener looks up ids in
			// locationList by position.
			locationList = result;
			locationAdapter = new CityAdapter(getApplicationContext(), R.layout.simple_spinner_item, locationList);
			location.setAdapter(locationAdapter);
			if (result.size() == 1) {
				Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
}
