/*
 * Settings screen with three buttons. Each button starts an AsyncTask that queries the app API
 * with PhoneActivity.USER_ID and parses the XML reply off the main thread. "My profile" looks up
 * the nickname and opens SatelitSiteFragment at position -1. "Skype connection" either shows
 * AddSkypeFragment for an InfoMessage reply, or fills the static login and comment fields and
 * shows RemoveSkype. "More settings" builds a login address from the language and domain names and
 * opens it at position -2. Each onPostExecute returns early when the fragment is no longer added,
 * so getActivity is not used after detach.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SettingsFragment extends SherlockFragment{
	
	/**
	 * Static state written by CheckSkype just before RemoveSkype is shown. It outlives any one
	 * fragment instance.
	 */
	public static String login = "";
    public static String comment = "";
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		 	View rootView = inflater.inflate(R.layout.settings, container, false);

		 	Button profile = (Button)rootView.findViewById(R.id.my_profile);
		 	profile.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("API", "My profile");
					// A new task is made per click because an AsyncTask instance can execute only
					// once.
					new GetUserName().execute();
				}
			});
	        
			
		 	// Needs the hosting Sherlock activity, which is attached while onCreateView runs.
		 	initActionBar();
			
		 	Button skype = (Button)rootView.findViewById(R.id.skype_connection);
			skype.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					new CheckSkype().execute();
					
				}
			});
			
			
			Button more = (Button)rootView.findViewById(R.id.more_settings);
			more.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Log.d("API", "more settings");
						new MoreSettings().execute();
					
				}
			});	
			
			return rootView;
	    
	 }
	    
	 class GetUserName extends AsyncTask<Void, Void, String>{

			@Override
			protected String doInBackground(Void... params) {
				// Stays null when the request or parsing throws, or when the reply has no
				// my_nickname element.
				String result = null;
				URL url;
				try {
					url = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=DEV_KEY_PLACEHOLDER&want=my_user_nickname&my_user_id="+PhoneActivity.USER_ID);
					Log.d("API", "URL "+url.toString());
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Entity references in the reply are left unexpanded.
						dbf.setExpandEntityReferences(false);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(new InputSource(url.openStream()));
						NodeList nodeList = document.getDocumentElement().getElementsByTagName("my_nickname");
				        if(nodeList.getLength() > 0){
				        	result = nodeList.item(0).getTextContent();
				        }

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
				
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.d("API", "profile "+result);
				// The task can finish after the fragment is detached; then getActivity would be
				// null.
				if(!isAdded()){
					return;
				}
				if(result != null){
					Intent intent = new Intent(getActivity(),SatelitSiteFragment.class);
					// -1 makes SatelitSiteFragment build a profile address from the userNickName
					// extra.
					intent.putExtra(WebFragment.URL, -1);
					intent.putExtra("userNickName", result);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		}
	 
	    
	    private void initActionBar(){
	    	ActionBar bar = getSherlockActivity().getSupportActionBar();
	    	bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
			((TextView)v.findViewById(R.id.text1)).setText("Settings");
			bar.setCustomView(v);
	    }
	    
	    class CheckSkype extends AsyncTask<Void, Void, String>{

			@Override
			protected String doInBackground(Void... params) {
				// Result format: "Info Message: <text>" when the server sends an InfoMessage,
				// otherwise "<id>split<comment>" with either part omitted if its tag is absent,
				// and "" on any exception. For id "joe" and comment "hi" this gives "joesplithi".
				String result = "";
				URL url;
				try {
					url = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=DEV_KEY_PLACEHOLDER&want=get_my_skype&my_user_id="+PhoneActivity.USER_ID);
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document document = db.parse(new InputSource(url.openStream()));
			        Element element = document.getDocumentElement();
			        NodeList nodeList = element.getElementsByTagName("InfoMessage");
			        if(nodeList.getLength() > 0){
			        	result = "Info Message: "+nodeList.item(0).getTextContent();
			        }else{
			        	NodeList nodeList1 = element.getElementsByTagName("my_skype_id");
			        	if(nodeList1.getLength() > 0){
			        		result+=nodeList1.item(0).getTextContent()+"split";
			        	}
			        	NodeList nodeList2 = element.getElementsByTagName("my_skype_comment");
			        	if(nodeList2.getLength() > 0){
			        		result+=nodeList2.item(0).getTextContent();
			        	}
			        }

				} catch (Exception e) {
					e.printStackTrace();
					result = "";
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
					if(!isAdded()){
						return;
					}
					// An InfoMessage reply is taken to mean no Skype account is linked, so the add
					// screen is shown.
					if(result.indexOf("Info Message:")!=-1){
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AddSkypeFragment()).commit();

					}else if(result.indexOf("split")!=-1){
						// Splits on the literal "split". "joesplithi" gives ["joe","hi"].
						// "joesplit" gives ["joe"] because trailing empty strings are dropped, so
						// comment keeps its earlier value.
						String[] res = result.split("split");

						// A bare "split", from an empty id and no comment, splits into a
						// zero-length array, and nothing is shown.
						if(res.length>0){
                            Log.d("API", res[0]);
                            SettingsFragment.login = res[0];
							if(res.length>1) {
                                Log.d("API",res[0]+" a "+res[1]);
                                SettingsFragment.comment = res[1];
                            }
								getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RemoveSkype()).commit();

						}
							
					}else{
						// Reached for "" (an exception, or a reply with neither Skype tag).
						Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_LONG).show();
					}
				super.onPostExecute(result);
			}
		}
	    	    
	    class MoreSettings extends AsyncTask<Void, Void, String>{

			@Override
			protected String doInBackground(Void... params) {
				// Makes two requests in sequence. It returns null on any exception, "Error:
				// <text>" if either reply has an InfoMessage, and otherwise an api_login address
				// on the language name as subdomain of the domain name.
				String url = null;
				try {
					URL url1 = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=DEV_KEY_2_PLACEHOLDER&want=my_language_name&my_user_id="+PhoneActivity.USER_ID);
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document document = db.parse(new InputSource(url1.openStream()));
			        Element element = document.getDocumentElement();
			        NodeList nodeList = element.getElementsByTagName("InfoMessage");
			        if(nodeList.getLength() > 0){
			        	url = "Error: "+nodeList.item(0).getTextContent();
			        }else{
			        	
			        	// If the tag is missing, item(0) returns null and the NullPointerException
			        	// is caught, giving a null result.
			        	String sub = element.getElementsByTagName("my_language_name").item(0).getTextContent();
			        	
			        	// The domain request is made only after the language request succeeded.
			        	URL url2 = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=DEV_KEY_2_PLACEHOLDER&want=my_domain_name&my_user_id="+PhoneActivity.USER_ID);

			        	DocumentBuilderFactory dbf2 = DocumentBuilderFactory.newInstance();
			        	dbf2.setExpandEntityReferences(false);
						DocumentBuilder db2 = dbf2.newDocumentBuilder();
						element = db2.parse(new InputSource(url2.openStream())).getDocumentElement();
						NodeList nodeList1 = element.getElementsByTagName("InfoMessage");
					    if(nodeList1.getLength() > 0){
					     	url = "Error: "+nodeList1.item(0).getTextContent();
					    }else{
					     	String domain = element.getElementsByTagName("my_domain_name").item(0).getTextContent();
					     	element.getElementsByTagName("my_nickname");
					     	url = "http://"+sub+"."+domain+"/api_login";
					    }
					     	
			        	
			        }
					
				} catch (Exception e) {
					e.printStackTrace();
					url = null;
				}
				return url;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(!isAdded()){
					return;
				}
				// Request failed without a server message
				if(result == null){
					Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
					return;
				}
				Log.d("API", result);
				// Both error strings built in doInBackground start with "Error", so they are
				// toasted as they are.
				if(result.indexOf("Error") != -1){
					Toast.makeText(getActivity(), result,Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(),SatelitSiteFragment.class);
					// -2 makes SatelitSiteFragment load the "profile" extra verbatim as the page
					// address.
					intent.putExtra(WebFragment.URL, -2);
					intent.putExtra("profile", result);
					startActivity(intent);
					Log.d("API", result);
				}
				super.onPostExecute(result);
			}
		}
}
