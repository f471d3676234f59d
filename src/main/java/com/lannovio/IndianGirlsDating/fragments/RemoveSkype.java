/*
 * Shows the user's stored login and comment, read from static fields on SettingsFragment, and a
 * delete button. The button runs RemoveSkypeQuery, which calls the server's delete action with the
 * user id saved under key user in the MyActivity preferences. The query returns the InfoMessage
 * text when the reply has one. A non-empty result is shown as a toast and closes the host
 * activity. An empty result, from a failure or a reply without InfoMessage, is reported as "Server
 * Error".
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RemoveSkype extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.remove_skype, container, false);
		TextView login = (TextView) root.findViewById(R.id.remove_skype_login);
		login.setText("Your Skype ID: " + SettingsFragment.login);
		TextView comment = (TextView) root.findViewById(R.id.remove_skype_comment);
		comment.setText("Comment: " + SettingsFragment.comment);
		Button delete = (Button) root.findViewById(R.id.delete_skype);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RemoveSkypeQuery().execute();
			}
		});
		return root;
	}
	
	class RemoveSkypeQuery extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Document doc;
			try {
				// If no id was ever saved, getString falls back to "" and my_user_id is sent
				// empty.
				URL url = new URL(SkypeSearchFragment.appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=delete_my_skype&my_user_id=" + 
						getActivity().getSharedPreferences("MyActivity", Context.MODE_PRIVATE).getString("user", ""));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(url.openStream()));
				Element row = doc.getDocumentElement();
				NodeList list = row.getElementsByTagName("InfoMessage");
                if (list.getLength() > 0) {
                	return  "Info Message: " + list.item(0).getTextContent();
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return  "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may be detached by the time the reply arrives, and getActivity would
			// then return null, so the result is dropped.
			if (!isAdded())
				return;
			if (!result.equals("")) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
				getActivity().finish();
				super.onPostExecute(result);
			}
			else
				Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
		}
		
	}
	
}
