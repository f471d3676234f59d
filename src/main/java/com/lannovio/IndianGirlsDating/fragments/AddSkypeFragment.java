/*
 * Sends the user's Skype id and comment to the server. A click on the add button checks that the
 * id field is not empty and then runs AddSkype. AddSkype builds a GET URL from
 * SkypeSearchFragment.appDomain, PhoneActivity.USER_ID (filled from preferences by
 * DummyContent.getITEMS) and the URL-encoded fields, parses the XML reply and returns the text of
 * its first InfoMessage. On the UI thread that text is toasted and the host activity is closed; a
 * null result shows "Server Error" and leaves the form open.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.fragments.phone.PhoneActivity;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AddSkypeFragment extends SherlockFragment {
    private EditText skype, comment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_skype, container, false);
        initActionBar();
        skype = (EditText) rootView.findViewById(R.id.skype_id);
        comment = (EditText) rootView.findViewById(R.id.skype_comment);
        Button add = (Button) rootView.findViewById(R.id.add_skype);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty id is rejected; the error shows on the field and no request is
                // sent, while a comment may be blank.
                if (skype.getText().toString().equals(""))
                    skype.setError("Enter skype Id");
                else
                    new AddSkype().execute();
            }
        });
        return rootView;
    }

    private void initActionBar() {
        ActionBar bar = this.getSherlockActivity().getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
            bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.text1)).setText("Skype connection");
        bar.setCustomView(v);
    }

    class AddSkype extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            DocumentBuilderFactory dbf;
            DocumentBuilder db;
            Document document;
            try {
                // The id and comment are UTF-8 URL-encoded so spaces and symbols survive the query
                // string, while the user id is inserted as it stands.
                URL url = new URL(SkypeSearchFragment.appDomain+"/api/appapi.php?devkey=YOUR_DEV_KEY&want=save_my_skype&my_user_id=" + PhoneActivity.USER_ID + "&my_skype_id=" + URLEncoder.encode(skype.getText().toString(), "UTF-8") + "&my_skype_comment=" + URLEncoder.encode(comment.getText().toString(), "UTF-8"));
                dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                document = db.parse(new InputSource(url.openStream()));
                Element element = document.getDocumentElement();
                NodeList nodeList = element.getElementsByTagName("InfoMessage");
                // Null is returned both when the reply has no InfoMessage and when any exception
                // occurs, and onPostExecute treats the two the same.
                if (nodeList.getLength() > 0) {
                    return nodeList.item(0).getTextContent();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached while the request ran, getActivity would be null, so
            // the result is dropped.
            if (!isAdded())
                return;
            if (result != null) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                // Success closes the host activity, returning the user to the previous screen.
                getActivity().finish();
            } else
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }

}
