/*
 * Shows the profile of whichever user is held in the shared static map
 * SkypeSearchFragment.selectedItem, which must be filled before this activity starts because
 * onCreate reads it at once. onCreate fills the text fields and the main avatar from that map,
 * loads a banner ad, wires the three buttons to onClick, and starts GetAvatars with the map's
 * userId. GetAvatars fetches an XML list of that profile's image ids off the UI thread, downloads
 * each small image and inflates a thumbnail view for it. On the UI thread it then swaps the
 * progress bar in hList for those thumbnails, and tapping one copies its bitmap into the main
 * avatar.
 */
package com.lannovio.IndianGirlsDating;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.fragments.SkypeSearchFragment;
import com.lannovio.IndianGirlsDating.fragments.SatelitSiteFragment;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserDetail extends SherlockActivity implements View.OnClickListener {

    private Button skype, fullProfile, back;
    private LinearLayout hList;
    private TextView userSex, city, userName, userComment;
    private ImageView avatar;

    private ProgressBar loading;
    private static final String SKYPE_PATH_NEW = "com.skype.raider.Main";
    private static final String SKYPE_PATH_OLD = "com.skype.raider.contactsync.ContactSkypeOutCallStartActivity";
    private static final String SKYPE_PATH_GENERAL = "com.skype.raider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before the layout is set, so the screen is fullscreen from its
        // first draw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_detail);
        initActionBar();

        AdView adView = (AdView) this.findViewById(R.id.adView_user_detail);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        hList = (LinearLayout) findViewById(R.id.avatarList);
        // The progress bar is looked up inside hList because GetAvatars.onPostExecute removes it
        // from that same parent.
        loading = (ProgressBar) hList.findViewById(R.id.loadAvatar);
        skype = (Button) findViewById(R.id.detailSkypeButton);
        fullProfile = (Button) findViewById(R.id.detailFullProfileButton);
        back = (Button) findViewById(R.id.detailBackButton);
        userName = (TextView) findViewById(R.id.userName);
        userComment = (TextView) findViewById(R.id.userComment);
        userSex = (TextView) findViewById(R.id.userSex);
        city = (TextView) findViewById(R.id.userCity);
        avatar = (ImageView) findViewById(R.id.userAvatar);
        // An empty skypeId hides the call button; INVISIBLE keeps the button's space, so the other
        // buttons do not shift.
        if (SkypeSearchFragment.selectedItem.get("skypeId").toString().equals(""))
            skype.setVisibility(View.INVISIBLE);
        // Optional fields are written only when the key exists and its value is non-null;
        // otherwise the layout's default text stays.
        if (SkypeSearchFragment.selectedItem.containsKey("skypeComment") && SkypeSearchFragment.selectedItem.get("skypeComment") != null)
            userComment.setText(SkypeSearchFragment.selectedItem.get("skypeComment").toString());
        if (SkypeSearchFragment.selectedItem.containsKey("city") && SkypeSearchFragment.selectedItem.get("city") != null) {
            // Only "city" is checked here, yet "country" is read too, giving text such as
            // "country, city".
            city.setText(SkypeSearchFragment.selectedItem.get("country").toString() + ", " + SkypeSearchFragment.selectedItem.get("city").toString());
        }
        if (SkypeSearchFragment.selectedItem.containsKey("userSex") && SkypeSearchFragment.selectedItem.get("userSex") != null) {
            String userSex = (String) SkypeSearchFragment.selectedItem.get("userSex");
            // The age is the current calendar year minus the stored birth year, so month and day
            // are ignored.
            Integer userBirthday = (Integer) SkypeSearchFragment.selectedItem.get("userBirthdayInt");
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int age = year - userBirthday;
            // Only the exact string "0" picks the male label; any other value gets the female
            // label.
            if (userSex.equals("0")) {
                String content = getString(R.string.male_flash) + " (" + age + ")";
                this.userSex.setText(content);
            } else {
                String content = getString(R.string.female_flash) + " (" + age + ")";
                this.userSex.setText(content);
            }
        }
        userName.setText(SkypeSearchFragment.selectedItem.get("userNickName").toString());
        // avatarId already holds a decoded Bitmap, so it is cast and shown directly while
        // GetAvatars loads the extra images.
        avatar.setImageBitmap((Bitmap) SkypeSearchFragment.selectedItem.get("avatarId"));
        fullProfile.setOnClickListener(this);
        back.setOnClickListener(this);
        skype.setOnClickListener(this);
        // The user id becomes params[0] in GetAvatars.doInBackground.
        new GetAvatars().execute(SkypeSearchFragment.selectedItem.get("userId").toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop form the pair the analytics tracker uses
        // to time this screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailSkypeButton:
                call(this);
                break;
            case R.id.detailFullProfileButton:
                // The full profile opens SatelitSiteFragment as an activity, passing -1 under
                // WebFragment.URL along with the nickname.
                Intent intent = new Intent(this, SatelitSiteFragment.class);
                intent.putExtra(WebFragment.URL, -1);
                intent.putExtra("userNickName", SkypeSearchFragment.selectedItem.get("userNickName").toString());
                startActivity(intent);
                break;
            case R.id.detailBackButton:
                finish();
                break;
            default:
                break;

        }
    }

   /**
    * Opens the store page when the Skype package is absent; otherwise it starts Skype's main
    * activity with a "skype:<id>?call" URI built from the selected user. NEW_TASK is set because
    * the Context passed in need not be an Activity.
    */
   private void call(Context myContext){
    if(!isSkypeClientInstalled(myContext)){
        goToMarket(myContext);
    } else {
        Uri skypeUri = Uri.parse("skype:" + SkypeSearchFragment.selectedItem.get("skypeId").toString() + "?call");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
        myIntent.setComponent(new ComponentName(SKYPE_PATH_GENERAL, SKYPE_PATH_NEW));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
    }
    return;
}

    public void goToMarket(Context myContext){
        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
}

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, so true is
     * returned only when the lookup succeeds.
     */
    public  boolean isSkypeClientInstalled(Context myContext) {
    PackageManager myPackageMgr = myContext.getPackageManager();
    try {
        myPackageMgr.getPackageInfo(SKYPE_PATH_GENERAL, PackageManager.GET_ACTIVITIES);
    }
    catch (PackageManager.NameNotFoundException e) {
        return (false);
    }
    return (true);
}

    /**
     * True when at least one activity matches the intent among those accepting the default
     * category.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Hides the bar's own title and home icon and shows an inflated custom view whose text is the
     * user_detail string.
     */
    private void initActionBar() {
        ActionBar bar = this.getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));

            bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        View v = this.getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.text1)).setText(getResources().getString(R.string.user_detail));
        bar.setCustomView(v);
    }

    class GetAvatars extends AsyncTask<String, Void, ArrayList<View>> {

        @Override
        protected void onPostExecute(ArrayList<View> result) {
            // The spinner is removed first so the thumbnails line up in hList where it stood.
            hList.removeView(loading);
            for (View view : result) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView im = (ImageView) v.findViewById(R.id.avatarItemImage);
                        // The bitmap is read back from the thumbnail's drawable; this works
                        // because doInBackground filled it with setImageBitmap, which wraps it in
                        // a BitmapDrawable.
                        avatar.setImageBitmap(((BitmapDrawable) im.getDrawable()).getBitmap());
                    }
                });
                hList.addView(view);
            }
            super.onPostExecute(result);
        }

        /**
         * Parses the XML at the profile's image list URL and, for each "item", takes the text of
         * its first "resourceId" to build a small-image URL, then downloads and decodes that
         * image. Any exception ends the loop, so the list returned holds only the views built
         * before the failure, and it is empty if the first request fails.
         */
        @Override
        protected ArrayList<View> doInBackground(String... params) {
            DocumentBuilderFactory dbf;
            DocumentBuilder db;
            Document document;
            Element element;
            ArrayList<View> result = new ArrayList<View>();
            URL mUrl;
            try {
                mUrl = new URL("http://www.videochat.example/api/getAva.php?profile=" + params[0]);
                Log.d("My", mUrl.toString());
                dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                document = db.parse(new InputSource(mUrl.openStream()));
                element = document.getDocumentElement();
                NodeList nodeList = element.getElementsByTagName("item");
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element entry = (Element) nodeList.item(i);
                        Element avatarId = (Element) entry.getElementsByTagName("resourceId").item(0);
                        URL url = new URL("http://www.videochat.example/res/images/small/" + avatarId.getFirstChild().getNodeValue() + ".jpg");
                        InputStream in = url.openConnection().getInputStream();
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        // hList is passed as parent only so the item gets its layout params;
                        // attachToRoot is false because views are added later on the UI thread.
                        View v = getLayoutInflater().inflate(R.layout.avatar_item, hList, false);
                        ImageView image = (ImageView) v.findViewById(R.id.avatarItemImage);
                        image.setImageBitmap(bmp);
                        result.add(v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }


}
