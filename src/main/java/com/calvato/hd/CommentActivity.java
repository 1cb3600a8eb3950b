/*
 * Takes the item id from the launching intent, then runs an AsyncTask that GETs that item's
 * comments as a JSON array. Each element becomes a map holding Name and Content, and onPostExecute
 * binds the maps on the main thread to a two-line SimpleAdapter. Network and parse failures are
 * only logged, so the list shows whatever rows were parsed before the failure, possibly none.
 * Resume and pause update the application's visibility flag.
 */
package com.calvato.hd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calvato.hd.data.ProcessData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the comments of the item whose id arrives under "id".
 */
public class CommentActivity extends BaseActivity {
	private ListView lvComment;
	private long id;
	private ArrayList<HashMap<String, String>> listComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		lvComment = (ListView) findViewById(R.id.lvComment);
		// The intent must carry an extras bundle; if "id" is missing from it, getLong returns 0.
		id = getIntent().getExtras().getLong("id");
		listComment = new ArrayList<HashMap<String, String>>();
		new getListComment().execute();
	}

	private class getListComment extends AsyncTask<String, Void, Void> {
		public String ketqua;

		@Override
		protected Void doInBackground(String... params) {

			try {

				ketqua = ProcessData.getJSONStringFromURL("http://content.example:8088/api/"
						+ "comments/" + id);
				Log.d("JSON", ketqua);
				try {
					JSONArray jsonArray = new JSONArray(ketqua);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						HashMap<String, String> comment = new HashMap<String, String>();
						comment.put("Name", c.getString("Name"));
						comment.put("Content", c.getString("Content"));
						// The worker thread fills listComment, and it reaches the adapter only in
						// onPostExecute, after this loop has finished.
						listComment.add(comment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			lvComment.setAdapter(new SimpleAdapter(self, listComment,
					android.R.layout.simple_list_item_2, new String[] { "Name",
							"Content" }, new int[] { android.R.id.text1,
							android.R.id.text2 }));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalvaToApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalvaToApplication.activityPaused();
	}
}
