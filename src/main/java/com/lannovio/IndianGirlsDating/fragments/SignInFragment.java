/*
 * Full-screen sign-in activity with a banner ad and email and password fields. Submitting with
 * both fields filled starts SignIn, which sends the URL-encoded credentials to the app API and
 * reads my_user_id and activate from the XML reply. On success the id is saved in the "MyActivity"
 * preferences under "user", this activity finishes, and the item list is brought up. For an
 * account marked "Not active", a redirect link built from the id and password is also opened in
 * SatelitSiteFragment at position -2.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.ItemListActivity;
import com.lannovio.IndianGirlsDating.R;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SignInFragment extends SherlockFragmentActivity{

	private EditText email;
	private EditText password;
	private Button submit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sign_in);

		initActionBar();

		// The ad view comes from the layout, unlike SatelitSiteFragment, which builds its own.
		AdView adView = (AdView) findViewById(R.id.adView_sign_in);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("A63CE5874951725A5173BAF35114D325").build();
		adView.loadAd(adRequest);
		
		email = (EditText)findViewById(R.id.sign_in_email);
		password = (EditText)findViewById(R.id.sign_in_pass);
		
		submit = (Button)findViewById(R.id.sign_in_submit);
		submit.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The request starts only when both fields are non-empty. Otherwise each empty
				// field gets its own error hint.
				if(!email.getText().toString().equals("") && !password.getText().toString().equals("")){
					new SignIn().execute();
				}else if(email.getText().toString().equals("") && password.getText().toString().equals("")){
					email.setError("Enter email");
					password.setError("Enter password");
				}else if(email.getText().toString().equals("")){
					email.setError("Enter email");
				}else{
					password.setError("Enter password");
				}
					
			}
		});
	}
	
	private void initActionBar(){

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);

		bar.setDisplayShowCustomEnabled(true);

		View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		((TextView)v.findViewById(R.id.text1)).setText("Sign In");
		bar.setCustomView(v);

	}
	
	/**
	 * commit writes the preference synchronously, before the activity finishes.
	 */
	private void saveUserId(String userId) {
		SharedPreferences data = getSharedPreferences("MyActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString("user", userId);
		editor.commit();
	}
	
	 class SignIn extends AsyncTask<Void, Void, String[]> {

			@Override
			protected String[] doInBackground(Void... params) {
				// result[0] holds the user id or "Error: <text>", and result[1] holds the activate
				// value or "". The whole array becomes null on any exception, including a missing
				// my_user_id or activate tag.
				String[] result = new String[2];
				URL url;
				try {
					// URLEncoder turns reserved characters into query-safe form. For example, "a
					// b&c" becomes "a+b%26c", so the email and password cannot break the query.
					url = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=DEV_KEY_PLACEHOLDER&want=my_user_id&my_email="+URLEncoder.encode(email.getText().toString(), "UTF-8")+"&my_password="+URLEncoder.encode(password.getText().toString(), "UTF-8"));			
					 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					 dbf.setExpandEntityReferences(false);
				        DocumentBuilder db = dbf.newDocumentBuilder();
				        Document document = db.parse(new InputSource(url.openStream()));
				        Element element = document.getDocumentElement();
				        NodeList nodeList = element.getElementsByTagName("InfoMessage");
				        if(nodeList.getLength() > 0){
				        	result[0] = "Error: "+nodeList.item(0).getTextContent();
				        	result[1] = "";
				        }else{
				        	result[0] = element.getElementsByTagName("my_user_id").item(0).getTextContent();
				        	result[1] = element.getElementsByTagName("activate").item(0).getTextContent();
				        }
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("API", "Start "+e.getMessage());		
					result = null;
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String[] result) {
				// Request failed
				if(result == null){
					Toast.makeText(SignInFragment.this, "Server Error",Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
					return;
				}
				// Server messages are checked before activation, because result[1] is "" in that
				// case.
				if(result[0].indexOf("Error") != -1){
					Toast.makeText(SignInFragment.this, result[0],Toast.LENGTH_LONG).show();
				}else if(result[1].indexOf("Not active") != -1){
					saveUserId(result[0]);	
					// Uri.encode escapes the password so it fits as one path segment of the
					// redirect link.
					String link = SkypeSearchFragment.appDomain+"/redirect/"+result[0]+"/"+Uri.encode(password.getText().toString());
					finish();
					Intent intent = new Intent(getApplicationContext(), ItemListActivity.class);
					// CLEAR_TOP reuses an ItemListActivity already in the task and removes the
					// activities above it. The web activity is then started on top of it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					Intent intentWeb = new Intent(getApplicationContext(), 
									   SatelitSiteFragment.class);				
					intentWeb.putExtra(WebFragment.URL, -2);
					intentWeb.putExtra("profile", link);
					startActivity(intentWeb);
					
				}else{
					saveUserId(result[0]);
					
					finish();
					Intent intent = new Intent(getApplicationContext(), ItemListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);	
	
				}

				super.onPostExecute(result);
			}
		}
	
}
