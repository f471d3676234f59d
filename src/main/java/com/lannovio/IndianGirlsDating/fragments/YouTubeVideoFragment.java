/*
 * Lists YouTube videos with a thumbnail and title, starting from a built-in id list and replacing
 * it with search results. onCreateView reads the ids from resources and, when connected, runs
 * LoadList on them. The search button runs GetVideos, which reads up to 10 feed entries, cuts each
 * entry id down to a video id and chains into a new LoadList. LoadList fetches each thumbnail and
 * title on a background thread, then on the main thread installs the adapter and a click listener
 * that opens PlayerActivity with the tapped id. The progress bar is shown before each load and
 * hidden when LoadList finishes.
 */
package com.lannovio.IndianGirlsDating.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.PlayerActivity;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.utils.Network;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class YouTubeVideoFragment extends SherlockFragment implements View.OnClickListener {
    private EditText query;
    private ImageButton search;
    private ListView list;
    private String[] idVideo;
    private ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        idVideo = getResources().getStringArray(R.array.video_list);

        View rootView = inflater.inflate(R.layout.videos_list, container, false);
        initActionBar();

        query = (EditText) rootView.findViewById(R.id.search_query);
        search = (ImageButton) rootView.findViewById(R.id.search_btn);
        search.setOnClickListener(this);

        list = (ListView) rootView.findViewById(R.id.videoList);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);

        Log.d("My", "first");
        // Without a connection nothing is loaded and the list stays empty until a search succeeds.
        if (Network.checkInternetConnectivity(getActivity())) {
            loading.setVisibility(View.VISIBLE);
            // Wrapping the array in String[][] makes the whole array arrive as params[0] of the
            // varargs doInBackground.
            new LoadList().execute(new String[][]{idVideo});
        }

        return rootView;
    }

    public String getUrlImage(String videoId) {
        return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
    }

    /**
     * Builds the watch URL, requests the oEmbed endpoint as JSON and returns its "title" field.
     * Any failure, whether network, JSON or a missing key, is printed and yields null, as does a
     * null id. It blocks on network I/O, so it is only called from LoadList.doInBackground.
     */
    public String getTitleQuietly(String youtubeUrl) {
        String url = "http://www.youtube.com/watch?v=" + youtubeUrl;
        if (youtubeUrl != null) {
            try {
                URL embededURL = new URL("http://www.youtube.com/oembed?url=" + url + "&format=json");
                return new JSONObject(IOUtils.toString(embededURL)).getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Searching needs both a connection and a non-empty query; otherwise the click does
        // nothing. Clearing the adapter first empties the old results while the new ones load.
        if (Network.checkInternetConnectivityWithToast(getActivity()) && !query.getText().toString().equals("")) {
            list.setAdapter(null);
            loading.setVisibility(View.VISIBLE);

            new GetVideos().execute(query.getText().toString());
        }
    }

    class GetVideos extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... params) {
            ArrayList<String> items = new ArrayList<String>();

            try {
                // The query is URL-encoded as UTF-8 and the feed is limited to 10 results.
                URL mUrl = new URL("http://gdata.youtube.com/feeds/api/videos?q=" + URLEncoder.encode(params[0], "UTF-8") + "&max-results=10&v=2");

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(new InputSource(mUrl.openStream()));
                NodeList nodeList = document.getDocumentElement().getElementsByTagName("entry");
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element entry = (Element) nodeList.item(i);
                        Element _id = (Element) entry.getElementsByTagName("id").item(0);
                        String videoId = _id.getFirstChild().getNodeValue();
                        // Keeps the last 11 characters of the entry's id text; for a 40-character
                        // id text this is substring(29), characters 29 to 39. An id text shorter
                        // than 11 characters throws, and the catch below then keeps only the ids
                        // added so far.
                        items.add(videoId.substring(videoId.length() - 11));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns an empty array if parsing failed before any entry was read, which LoadList
            // turns into an empty list.
            return items.toArray(new String[0]);
        }

        @Override
        protected void onPostExecute(String[] result) {
            new LoadList().execute(new String[][]{result});
        }
    }

    private class LoadList extends AsyncTask<String[], String[], ArrayList<Map<String, Object>>> {
        // The ids of the videos this list shows, in its order.
        private String[] ids;

        @Override
        protected void onPostExecute(final ArrayList<Map<String, Object>> result) {
            Log.d("My", "Len " + result.size());
            // Свойства элементов списка
            String[] from = { "name", "image" };
            int[] to = { R.id.video_title, R.id.video_image };
            // getView reads the item map directly: title and image are set only when present,
            // since a failed download leaves them null. First and last rows get top or bottom
            // padding, and with a single result only the top is padded.
            SimpleAdapter adapter = new SimpleAdapter(list.getContext(), result, R.layout.video_item, from, to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final Map<String, Object> data = (Map<String, Object>) getItem(position);

                    View itemView = getActivity().getLayoutInflater().inflate(R.layout.video_item, null);

                    TextView text = (TextView) itemView.findViewById(R.id.video_title);
                    if (data.containsKey("name") && data.get("name") != null)
                        text.setText(data.get("name").toString());

                    ImageView image = (ImageView) itemView.findViewById(R.id.video_image);
                    if (data.containsKey("image") && data.get("image") != null)
                        image.setImageBitmap((Bitmap) data.get("image"));

                    if (position == 0) {
                        FrameLayout ll = (FrameLayout) itemView.findViewById(R.id.root);
                        ll.setPadding(0, (int) getResources().getDimension(R.dimen.Button_marginTop), 0, 0);
                    } else if (position == result.size() - 1) {
                        FrameLayout ll = (FrameLayout) itemView.findViewById(R.id.root);
                        ll.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.Button_marginTop));
                    }
                    return itemView;
                }
            };
            adapter.setViewBinder(new MyBinder());
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), PlayerActivity.class);
                    // ids[position] matches the tapped row because doInBackground adds exactly one
                    // map per id, in id order, even when a fetch fails.
                    intent.putExtra("videoId", ids[position]);
                    startActivity(intent);
                }
            });

            loading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected ArrayList<Map<String, Object>> doInBackground(String[]... params) {
            ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            // The ids are kept so the click listener can turn a row position back into a video id.
            ids = params[0];

            // Each video costs two sequential requests, thumbnail then title, so load time grows
            // linearly with the number of ids.
            for (int i = 0; i < params[0].length; i++) {
                Bitmap bmp = null;
                try {
                    URL url = new URL(getUrlImage(params[0][i]));
                    InputStream in = url.openConnection().getInputStream();
                    // decodeStream returns null for undecodable data, and the map then stores a
                    // null image.
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", getTitleQuietly(params[0][i]));
                item.put("image", bmp);
                data.add(item);
            }
            return data;
        }
    }

    /**
     * Binds a Bitmap into an ImageView and returns true. For any other view or value it returns
     * false, leaving SimpleAdapter's default binding in place.
     */
    private class MyBinder implements SimpleAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            boolean bound_flag = false;
            if (view instanceof ImageView & data instanceof Bitmap) {
                ImageView iv = (ImageView) view;
                Bitmap bm = (Bitmap) data;
                iv.setImageBitmap(bm);
                bound_flag = true;
            }
            return bound_flag;
        }
    }
    
    /**
     * Same action bar setup as the site list, but the custom title shows videos_list_title.
     */
    private void initActionBar() {
        ActionBar bar = getSherlockActivity().getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.text1)).setText(getResources().getString(R.string.videos_list_title));

        bar.setCustomView(v);
    }
}
