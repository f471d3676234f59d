/*
 * Shows a scrolling list of users fetched page by page as XML from a server API, filtered by a sex
 * spinner plus country and city spinners. Startup is a chain of background tasks: LoadCurCountry
 * fetches the default country, LoadAllCountry fills and selects it in the country spinner, and
 * LoadCity fills the city spinner and sets isLoaded. Filling the city spinner triggers its
 * selection listener, which resets the list and starts the first GetUsersInfo. Scrolling then
 * loads the next or previous page, keeping a window of at most two pages, with page, header and
 * upOrDown shared between onScroll and onPostExecute. Tapping a row stores its map in selectedItem
 * and opens UserDetail.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.lannovio.IndianGirlsDating.R;
import com.lannovio.IndianGirlsDating.UserDetail;
import com.lannovio.IndianGirlsDating.utils.Network;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SkypeSearchFragment extends SherlockFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private ListView userList;
	/**
	 * Prefix of every request URL built below; it is static and is not assigned in this class.
	 */
	public static String appDomain;
	/**
	 * Map of the last tapped row, stored statically just before UserDetail is started.
	 */
	public static Map<String, Object> selectedItem = null;
	private SimpleAdapter adapter;
	/**
	 * Window of rows backing the adapter; onPostExecute trims it so it holds at most two pages.
	 */
	private ArrayList<Map<String, Object>> mapCollection;
	/**
	 * header is the server offset of the first row held in mapCollection; page is the offset the
	 * next downward load will request.
	 */
	private int header, page;
	private Bitmap noMale, noFemale;
	private Spinner spiner, countrySpiner, citySpiner;
	/**
	 * Page size sent as the API limit; two of these make the largest window kept in memory.
	 */
	private final int visibleItem = 10;
	/**
	 * Sex spinner labels; the selected index is stored in filter and translated to a server code
	 * in doInBackground.
	 */
	private String[] data = { "All users", "Male", "Female" };
	private int filter;
	/**
	 * True while the pending load is an upward one that prepends rows instead of appending.
	 */
	private boolean upOrDown;
	/**
	 * Both are inflated from the footer layout; headerLoading is added as a list header only while
	 * an upward load runs.
	 */
	private View footer, headerLoading;
	private GetUsersInfo userInfo = new GetUsersInfo();
	private boolean isItemChanged = false;
	private Country currentCountry;
	private City currentCity;
	/**
	 * Set by LoadCity once a city list exists; onScroll starts no load before that, because
	 * doInBackground reads currentCity.
	 */
	private boolean isLoaded = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Starts the country, then country list, then city chain that eventually triggers the
		// first user load.
		new LoadCurCountry().execute();
		mapCollection = new ArrayList<Map<String, Object>>();
		String[] from = { "userNickName", "avatarId" };
		noMale = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
		noFemale = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto_female);
		View rootView = inflater.inflate(R.layout.search_form, container, false);
		initActionBar();
		// Row binding is done by the overridden getView, which inflates a fresh row for every
		// position rather than reusing convertView.
		adapter = new SimpleAdapter(rootView.getContext(), mapCollection, R.layout.user_item, from, new int[] {
				R.id.video_title, R.id.video_image }) {

			public View getView(int position, View convertView, ViewGroup parent) {
				Map<String, Object> data = (Map<String, Object>) getItem(position);
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View view = inflater.inflate(R.layout.user_item, null);

				TextView city = (TextView) view.findViewById(R.id.city);
				TextView nick = (TextView) view.findViewById(R.id.user_title);
				TextView comment = (TextView) view.findViewById(R.id.user_comment);
				TextView sex = (TextView) view.findViewById(R.id.user_sex);
				if (data.containsKey("userNickName") && data.get("userNickName") != null)
					nick.setText(data.get("userNickName").toString());
				if (data.containsKey("skypeComment") && data.get("skypeComment") != null)
					comment.setText(data.get("skypeComment").toString());
				if (data.containsKey("city") && data.get("city") != null) {
					// Country is read only when city is present; the label joins them as "country,
					// city".
					city.setText(data.get("country").toString() + ", " + data.get("city").toString());
				}
				if (data.containsKey("userSex") && data.get("userSex") != null) {
					String userSex = (String) data.get("userSex");
					final Integer userBirthday = (Integer) data.get("userBirthdayInt");
					final Calendar c = Calendar.getInstance();
					final int year = c.get(Calendar.YEAR);
					// userBirthdayInt is treated as a birth year, so the age is just the current
					// calendar year minus it, ignoring month and day.
					int age = year - userBirthday;
					// A sex code of "0" gets the male label; any other value gets the female
					// label.
					if (userSex.equals("0")) {
						String content = getString(R.string.male_flash) + " (" + age + ")";
						sex.setText(content);
					} else {
						String content = getString(R.string.female_flash) + " (" + age + ")";
						sex.setText(content);
					}

				}

				ImageView image = (ImageView) view.findViewById(R.id.user_image);
				if (data.containsKey("avatarId") && data.get("avatarId") != null)
					image.setImageBitmap((Bitmap) data.get("avatarId"));

				// Extra top padding on the first row and bottom padding on the last row keep them
				// off the list edges; a list of one row gets only the top padding.
				if (position == 0) {
					FrameLayout ll = (FrameLayout) view.findViewById(R.id.root);
					ll.setPadding(0, (int) getResources().getDimension(R.dimen.Button_marginTop), 0, 0);
				} else if (position == mapCollection.size() - 1) {
					FrameLayout ll = (FrameLayout) view.findViewById(R.id.root);
					ll.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.Button_marginTop));
				}

				return view;
			}
		};
		// MyBinder puts Bitmap values into ImageViews
		adapter.setViewBinder(new MyBinder());

		footer = getLayoutInflater(savedInstanceState).inflate(R.layout.footer, null);
		headerLoading = getLayoutInflater(savedInstanceState).inflate(R.layout.footer, null);

		ArrayAdapter<String> spinerAdapter = new ArrayAdapter<String>(rootView.getContext(),
				R.layout.simple_spinner_item, data) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {

				String s = getItem(position);
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View view;
				// Only the last dropdown entry uses the separate "last" layout.
				if (position != data.length - 1)
					view = inflater.inflate(R.layout.simple_spinner_dropdown_item, null);
				else
					view = inflater.inflate(R.layout.simple_spinner_dropdown_item_last, null);
				TextView text = (TextView) view.findViewById(R.id.text1);
				text.setText(s);

				return view;
			}
		};

		spinerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		spiner = (Spinner) rootView.findViewById(R.id.spinner1);
		countrySpiner = (Spinner) rootView.findViewById(R.id.country);
		countrySpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Changing country reloads the city list for it; the user list is reset only when
				// a city is then selected.
				currentCountry = ((ArrayAdapter<Country>) countrySpiner.getAdapter()).getItem(arg2);
				new LoadCity().execute();
			}
		});
		citySpiner = (Spinner) rootView.findViewById(R.id.city);
		citySpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any city pick restarts paging from offset zero; cancel(false) lets a running
				// download finish but, per AsyncTask, skips its onPostExecute, so stale rows are
				// not added.
				currentCity = (City) citySpiner.getAdapter().getItem(arg2);
				mapCollection.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				header = 0;
				userInfo.cancel(false);
				userInfo = new GetUsersInfo();
				userInfo.execute("" + page, "" + filter);
				// page is advanced right after the request, so it already points at the following
				// page while this one downloads.
				page += visibleItem;
				upOrDown = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spiner.setAdapter(spinerAdapter);
		spiner.setOnItemSelectedListener(this);

		userList = (ListView) rootView.findViewById(R.id.userList);
		userList.setOnScrollListener(this);
		userList.addFooterView(footer);
		if (!Network.checkInternetConnectivity(getActivity())) {
			// Without connectivity the footer's loading indicator is hidden, since no load will
			// fill the list.
			footer.findViewById(R.id.listLoading).setVisibility(View.GONE);
		}
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reaching the bottom loads the next page, but only after the previous task has finished
		// and the city list is loaded; totalItemCount includes the footer, so the check needs more
		// than five entries.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadMore)
			if (userInfo.getStatus() == GetUsersInfo.Status.FINISHED && totalItemCount > 5 && isLoaded) {
				userInfo = new GetUsersInfo();
				Log.d("My", "Start loading on scroll");
				userInfo.execute("" + page, "" + filter);
				page += visibleItem;
				upOrDown = false;
			}

		// Reaching the top reloads the page before header, possible only when rows were trimmed
		// earlier (header non-zero) and more than one page is held.
		loadMore = firstVisibleItem == 0;
		if (loadMore) {
			if (mapCollection.size() > visibleItem && userInfo.getStatus() == GetUsersInfo.Status.FINISHED && header != 0 && isLoaded) {
				Log.d("My", "Load from start");
				// header is lowered before the request, so it names the offset of the page being
				// fetched; onPostExecute corrects it if fewer rows arrive.
				header -= visibleItem;
				userList.addHeaderView(headerLoading);
				userInfo = new GetUsersInfo();
				Log.d("My", "Start loading on scroll");
				userInfo.execute("" + header, "" + filter);
				upOrDown = true;
			}

		}
	}

	class GetUsersInfo extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<Map<String, Object>> doInBackground(String... params) {

			ArrayList<Map<String, Object>> allData = new ArrayList<Map<String, Object>>();
			// server filter codes: 3 = all users, 0 = male, 1 = female
			int filter = 3;
			if (params.length > 1) {
				if (params[1].equals("0")) {
					filter = 3;
				} else if (params[1].equals("1")) {
					filter = 0;
				} else if (params[1].equals("2")) {
					filter = 1;
				}
			}

			try {
				URL mUrl;
				// City id "0" is the "All" entry LoadCity always puts first, so the city parameter
				// is left off and the whole country is searched.
				if (currentCity.id.equals("0")) {
					mUrl = new URL(appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=skype_users&filter=" + filter
							+ "&limit=" + visibleItem + "&offset=" + params[0] + "&my_country=" + currentCountry.id);
				} else {
					mUrl = new URL(appDomain + "/api/appapi.php?devkey=YOUR_DEV_KEY&want=skype_users&filter=" + filter
							+ "&limit=" + visibleItem + "&offset=" + params[0] + "&my_country=" + currentCountry.id
							+ "&my_city=" + currentCity.id);
				}
				// The devkey value is replaced with asterisks so the logged URL does not show it.
				Log.d("API", mUrl.toString().replace("YOUR_DEV_KEY", "***"));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document document = db.parse(new InputSource(mUrl.openStream()));

				Element element = document.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName("item");

				Bitmap bmp = null;
				// Each item element becomes one row map; items without children are skipped.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (node.hasChildNodes()) {
						NodeList nodeList2 = node.getChildNodes();
						String avatarId = "";
						String userSex = "";
						Map<String, Object> item = new HashMap<String, Object>();
						for (int j = 0; j < nodeList2.getLength(); j++) {
							Node node2 = nodeList2.item(j);
							// Every child node, including whitespace text nodes, is also stored
							// under its own node name, so unknown fields still reach the row map.
							String nodeName = node2.getNodeName();
							String nodeContent = node2.getTextContent();

							if (nodeName.equals("avatarId"))
								avatarId = nodeContent;
							if (nodeName.equals("userSex")) {
								userSex = nodeContent;
								item.put("userSex", nodeContent);
							}
							if (nodeName.equals("country"))
								item.put("country", nodeContent);
							if (nodeName.equals("city"))
								item.put("city", nodeContent);
							if (nodeName.equals("skypeId"))
								item.put("skypeId", nodeContent);
							if (nodeName.equals("userBirthday")) {
								item.put("userBirthday", nodeContent);
								// A birthday that is not an integer throws, which ends parsing and
								// returns only the rows built so far.
								item.put("userBirthdayInt", Integer.parseInt(nodeContent));
							}

							item.put(nodeName, nodeContent);
						}
						// An avatarId of "-1" means no photo, so a bundled placeholder is chosen
						// by sex; otherwise the small jpg is downloaded and decoded.
						if (!avatarId.equals("-1")) {
							InputStream in = new URL(appDomain + "/res/images/small/"
									+ avatarId + ".jpg").openConnection().getInputStream();
							bmp = BitmapFactory.decodeStream(in);
							in.close();
						} else {
							if (userSex.equals("0"))
								bmp = noMale;
							else if (userSex.equals("1"))
								bmp = noFemale;
						}

						// The avatarId string is replaced by the Bitmap, which is the type getView
						// and MyBinder read from this key.
						item.remove("avatarId");
						item.put("avatarId", bmp);
						allData.add(item);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or parse failure is caught above, so the result is an empty or partial
			// list, never null.
			return allData;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// The first visible position and its pixel offset are saved so the scroll position can
			// be restored after rows are added or removed.
			int index = userList.getFirstVisiblePosition();
			int top;
			if (userList.getChildAt(0) == null)
				top = 0;
			else
				top = userList.getChildAt(0).getTop();

			if (upOrDown) {
				userList.removeHeaderView(headerLoading);
				// Upward load: the new page is prepended and the same number of rows is dropped
				// from the end, keeping the window size.
				mapCollection.addAll(0, result);
				for (int i = 0; i < result.size(); ++i) {
					mapCollection.remove(mapCollection.size() - 1);
				}
				adapter.notifyDataSetChanged();
				// Shifting the restored position by the prepended count keeps the same rows on
				// screen.
				userList.setSelectionFromTop(index + result.size(), top);
				// Example: with header 10 and page 30, an upward fetch sets header to 0; ten
				// results give page 20 and header 0 + 10 - 10 = 0, while zero results leave page
				// 30 and bring header back to 10.
				page -= result.size();
				header += visibleItem - result.size();
				Log.d("My", "End loading");
			} else {

				mapCollection.addAll(result);
				int removed = 0;
				// Downward load: once the window exceeds two pages, the oldest page is dropped and
				// header moves past it; e.g. the third page makes 30 rows, 10 are removed, header
				// becomes 10.
				if (mapCollection.size() > 2 * visibleItem) {
					for (int i = 0; i < visibleItem; ++i) {
						mapCollection.remove(0);
					}
					header += visibleItem;
					removed = visibleItem;
				}
				Log.d("My", "End loading");
				adapter.notifyDataSetChanged();
				userList.setSelectionFromTop(index - removed, top);
			}
			isItemChanged = false;
			super.onPostExecute(result);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The sex spinner index is kept as the filter for every later page request; the list
		// restarts from offset zero.
		filter = arg2;
		mapCollection.clear();
		adapter.notifyDataSetChanged();
		page = 0;
		header = 0;
		userInfo.cancel(false);
		userInfo = new GetUsersInfo();
		Log.d("My", "Start loading on change select");
		Log.d("New", "Filter " + filter);
		userInfo.execute("" + page, "" + filter);
		page += visibleItem;
		upOrDown = false;

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class MyBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean result = false;
			// Returns true only for a Bitmap going into an ImageView; false leaves binding to
			// SimpleAdapter's default handling.
			if ((view instanceof ImageView) & (data instanceof Bitmap)) {
				ImageView iv = (ImageView) view;
				Bitmap bm = (Bitmap) data;
				iv.setImageBitmap(bm);
				result = true;
			}

			return result;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Footer and header rows added without data give null here, so tapping the loading row
		// opens nothing.
		selectedItem = (Map<String, Object>) arg0.getItemAtPosition(arg2);
		if (selectedItem != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(), UserDetail.class);
			startActivity(intent);
		}
	}

	private void initActionBar() {

		// Replaces the action bar title and home icon with a custom view holding the search title
		// string.
		ActionBar bar = getSherlockActivity().getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
		((TextView) v.findViewById(R.id.text1)).setText(getResources().getString(R.string.video_search));
		bar.setCustomView(v);
	}

	private class LoadAllCountry extends AsyncTask<Void, Void, ArrayList<Country>> {

		@Override
		protected ArrayList<Country> doInBackground(Void... params) {
			ArrayList<Country> result = new ArrayList<Country>();
			try {
				URL url = new URL(appDomain + "/api/appapi.php?devkey=" + "YOUR_DEV_KEY" + "&want=country_list");
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document document = db.parse(new InputSource(url.openStream()));

				Element element = document.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName("item");

				if (nodeList.getLength() > 0) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element entry = (Element) nodeList.item(i);
						// Each item must contain country_id and country_name elements with text; a
						// missing one throws and ends the list early.
						Element id = (Element) entry.getElementsByTagName("country_id").item(0);
						Element name = (Element) entry.getElementsByTagName("country_name").item(0);

						result.add(new Country(id.getFirstChild().getNodeValue(), name.getFirstChild().getNodeValue()));
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Country> result) {
			// The fragment may have been detached while the request ran, in which case no views
			// are touched.
			if (!isAdded())
				return;
			ArrayAdapter<Country> country = new ArrayAdapter<Country>(getActivity(), R.layout.simple_spinner_item,
					result);
			countrySpiner.setAdapter(country);
			// Preselects the default country found by LoadCurCountry; Country.equals matches on
			// both id and name.
			countrySpiner.setSelection(country.getPosition(currentCountry));
			new LoadCity().execute();
			super.onPostExecute(result);
		}
	}

	private class LoadCity extends AsyncTask<Void, Void, ArrayList<City>> {

		@Override
		protected ArrayList<City> doInBackground(Void... params) {
			ArrayList<City> result = new ArrayList<City>();
			// The "All" entry with id "0" is always first, so the list is never empty even if the
			// request fails.
			result.add(new City("0", "All"));
			try {
				URL url = new URL(appDomain + "/api/appapi.php?devkey=" + "YOUR_DEV_KEY"
						+ "&want=city_list&my_country=" + currentCountry.id);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document document = db.parse(new InputSource(url.openStream()));

				Element element = document.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName("item");

				if (nodeList.getLength() > 0) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element entry = (Element) nodeList.item(i);
						Element id = (Element) entry.getElementsByTagName("city_id").item(0);
						Element name = (Element) entry.getElementsByTagName("city_name").item(0);

						result.add(new City(id.getFirstChild().getNodeValue(), name.getFirstChild().getNodeValue()));
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<City> result) {
			if (!isAdded())
				return;
			ArrayAdapter<City> city = new ArrayAdapter<City>(getActivity(), R.layout.simple_spinner_item, result);
			citySpiner.setAdapter(city);
			// The first entry ("All") becomes the current city; setting the adapter also fires the
			// city listener, which starts the user load.
			currentCity = result.get(0);
			// Enables the scroll-triggered loads in onScroll.
			isLoaded = true;
			super.onPostExecute(result);
		}
	}

	private class LoadCurCountry extends AsyncTask<Void, Void, Country> {

		@Override
		protected Country doInBackground(Void... params) {
			Country result = null;
			// The default country id comes from string resources; the server returns its name.
			final String id = getString(R.string.default_country_id);
			try {

				URL url = new URL(appDomain + "/api/appapi.php?devkey=" + "YOUR_DEV_KEY"
						+ "&want=country_name&my_country=" + id);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document document = db.parse(new InputSource(url.openStream()));

				Element element = document.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName("item");

				if (nodeList.getLength() > 0) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element entry = (Element) nodeList.item(i);
						Element cId = (Element) entry.getElementsByTagName("country_id").item(0);
						Element name = (Element) entry.getElementsByTagName("country_name").item(0);

						// If several items come back the last one wins; with none or on failure
						// the result stays null.
						result = new Country(cId.getFirstChild().getNodeValue(), name.getFirstChild().getNodeValue());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Country result) {
			// The current country is set before the full list loads so LoadAllCountry can
			// preselect it.
			currentCountry = result;
			new LoadAllCountry().execute();
			super.onPostExecute(result);
		}
	}

	private class Country {
		public String id;
		public String name;

		public Country(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public boolean equals(Object o) {
			boolean res = false;
			if (o instanceof Country) {
				Country entr = (Country) o;
				// Two entries are equal only when id and name both match; hashCode combines the
				// same two fields, so it agrees with equals.
				if (this.id.equals(entr.id) && this.name.equals(entr.name))
					res = true;
			}
			return res;
		}

		@Override
		public int hashCode() {
			return (this.id.hashCode() + 629) * 17 + this.name.hashCode();
		}
	}

	/**
	 * Reuses id, name, display text and equality from Country unchanged; only the type differs.
	 */
	private class City extends Country {

		public City(String id, String name) {
			super(id, name);
		}

	}
}
