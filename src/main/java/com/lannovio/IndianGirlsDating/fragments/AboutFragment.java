/*
 * Shows the about screen with two tappable icons. The Skype icon sends a CALL_PRIVILEGED "skype:"
 * intent to the first Skype activity class that resolves, and otherwise shows a toast and opens a
 * store search. The email icon builds a plain-text ACTION_SEND to the support address; it goes
 * straight to the first handler whose class name contains "gm", and otherwise shows a chooser.
 * onCreateView also sets the host's action bar title, so the host must be a Sherlock activity.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.OnArticleSelectedListener;
import com.lannovio.IndianGirlsDating.R;

import java.util.List;

public class AboutFragment extends SherlockFragment implements View.OnClickListener {

    private ImageView tvSkype, sendEmail;
    private static final String SKYPE_PATH_NEW = "com.skype.raider.Main";
    private static final String SKYPE_PATH_OLD = "com.skype.raider.contactsync.ContactSkypeOutCallStartActivity";
    private static final String SKYPE_PATH_GENERAL = "com.skype.raider";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);

        initActionBar();
        tvSkype = (ImageView) rootView.findViewById(R.id.contacts_tv_skypeID);
        tvSkype.setOnClickListener(this);
        sendEmail = (ImageView) rootView.findViewById(R.id.contacts_tv_emailID);
        sendEmail.setOnClickListener(this);
        return rootView;
    }

    private void call() {
        Intent skypeIntent = new Intent().setAction("android.intent.action.CALL_PRIVILEGED");
        skypeIntent.setData(Uri.parse("skype:" + "example_contact" + "?call"));
        // setClassName changes and returns the same intent, so the second check replaces the
        // component, and the intent that is started carries whichever class resolved.
        if (isIntentAvailable(getActivity(), skypeIntent.setClassName(SKYPE_PATH_GENERAL, SKYPE_PATH_NEW))) {
            getActivity().startActivity(skypeIntent);
        } else if (isIntentAvailable(getActivity(), skypeIntent.setClassName(SKYPE_PATH_GENERAL, SKYPE_PATH_OLD))) {
            getActivity().startActivity(skypeIntent);
        } else {
            Toast.makeText(getActivity(), "Please install Skype client", Toast.LENGTH_LONG)
                    .show();
            // The store search is reached only after both Skype activity classes failed to
            // resolve.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.skype.raider&hl=ru")));
            return;
        }
    }

    /**
     * True when at least one activity matches the intent among those accepting the default
     * category; call uses it to test each explicit Skype class.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_tv_skypeID:
                call();
                break;
            case R.id.contacts_tv_emailID:
                write();
                break;
            default:
                break;
        }
    }

    private void write() {
        boolean isGmailPresent = false;
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
        PackageManager pm = getActivity().getPackageManager();
        // Flags 0 lists every matching activity, including those without the default category.
        List<ResolveInfo> activityList = pm.queryIntentActivities(i, 0);
        for (ResolveInfo app : activityList) {
            // Because of the break, only the first handler whose class name contains "gm" is used;
            // its launcher category, task flags and explicit component are set before it starts.
            if (app.activityInfo.name.contains("gm")) {
                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.setComponent(name);
                startActivity(i);
                isGmailPresent = true;
                break;
            }
        }
        // Without such a handler the chooser lets the user pick a client;
        // ActivityNotFoundException is turned into a short toast.
        if (!isGmailPresent) {
            try {
                startActivity(Intent.createChooser(i, getResources().getString(R.string.feedback_via)));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), getResources().getString(R.string.there_are_no_email_client), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requires its host activity to implement OnArticleSelectedListener; onAttach rethrows a
     * failed cast as a ClassCastException naming the host.
     */
    private static class ListNavigationFrament extends Fragment {
        OnArticleSelectedListener mListener;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                mListener = (OnArticleSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
            }
        }
    }

    /**
     * Styles the host activity's action bar and shows an inflated custom view titled with the
     * about_title string.
     */
    private void initActionBar() {
        ActionBar bar = this.getSherlockActivity().getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.text1)).setText(getResources().getString(R.string.about_title));
        bar.setCustomView(v);
    }

}
