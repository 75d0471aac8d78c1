/*
 * Shows the signed-in player's invitable Facebook friends as a checkable, searchable list and
 * sends them a game request. onCreate sizes the layout. When the token holds the user_friends
 * permission, getFBFriends fetches the friends into friendsList, and its callback builds
 * FBFriendAdapter before wiring the buttons and search box in initButtons. The adapter shows a
 * copy of friendsList that its filter swaps for matches, but both lists hold the same FriendItem
 * objects, so a checked state set in either is seen by select-all and by the invite button. Each
 * avatar is loaded once and kept on its item as a circular bitmap.
 */
package com.g3c.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalretix.doithuong.g3c.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFBDialog extends SActivity{
	Button btnSelectAll, btnInvite, btnClose;
	Handler handler = new Handler();
	boolean checkedall;
	ListView list;
	EditText edtSearch;
	/**
	 * Full result of the last friends request; the filter always searches this list, never the
	 * adapter's current subset.
	 */
	List<FriendItem> friendsList = new ArrayList<>();
	FBFriendAdapter adapter;

	/**
	 * One friend row's data. isChecked starts true, so every friend is selected for inviting until
	 * the player clears it, and bitmap stays null until the avatar has loaded.
	 */
	class FriendItem
	{
		String imgUrl;
		String name;
		String id;
		boolean isChecked;
		Bitmap bitmap;
		public FriendItem(String imgUrl, String name, String id) {
			this.imgUrl = imgUrl;
			this.name = name;
			this.id = id;
			isChecked = true;
		}
	}
	/**
	 * Opens the Facebook game-request UI; its outcome goes to the callback registered in onCreate.
	 */
	GameRequestDialog requestDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The SDK is initialized before the CallbackManager and GameRequestDialog below are
		// created, since both rely on it.
		FacebookSdk.sdkInitialize(InviteFBDialog.this.getApplicationContext());
		if(LQ.gameApp == LQ.Game.dautruong)
			setContentView(R.layout.fbinvitedialog_dautruong);
		else
			setContentView(R.layout.fbinvitedialog);
		// callbackManager is not declared in this class; the request dialog's results are routed
		// through it.
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(this);
		// Only a successful request is acted on, by logging its request id; cancel and error are
		// ignored.
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onError(FacebookException error) {
			}
			
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				String id = result.getRequestId();
				Log.e("xx", "result: " + id);
			}
		});
		TextView tv1 = (TextView)findViewById(R.id.selectAll);
		tv1.setText(getString(R.string.fbinvite_selectAll));
		EditText edt = (EditText)findViewById(R.id.edtsearch);
		edt.setHint(getString(R.string.fbinvite_search));
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setTextSize(TEXTSIZE);
		setViewHeightByDPy(R.id.title, 25);

		((TextView)findViewById(R.id.selectAll)).setTextSize(TEXTSIZE - 2);
		((EditText)findViewById(R.id.edtsearch)).setTextSize(TEXTSIZE - 2);
		((Button)findViewById(R.id.btnInvite)).setTextSize(TEXTSIZE);
		
		setViewHeightByDPy(R.id.top, 50);
		setViewSizeByDPy(R.id.close, 40, 40);
		setViewHeightByDPy(R.id.center_top, 20);
		setViewWidthByDPy(R.id.edtsearch, 80);
		setViewWidthByDPy(R.id.selectAll, 80);
		setViewSizeByDPy(R.id.btnInvite, 140, 34);
		setViewWidthByDPy(R.id.panel, 200);
		
		View panel = findViewById(R.id.panel);
		setMarginRightByRelativeByDpy(panel, 20);
		panel.setPadding(0, dpyToPx(12), 0, 0);
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		list = (ListView) findViewById(R.id.list);
		list.setPadding(dpyToPx(4), dpyToPx(4), dpyToPx(4), dpyToPx(10));
		setMarginBottomByRelativeByDpy(list, 40);
		setMarginTopByRelativeByDpy(list, 6);
		
		btnSelectAll = (Button) findViewById(R.id.selectAll);
		btnInvite = (Button) findViewById(R.id.btnInvite);
		setMarginBottomByRelativeByDpy(btnInvite, 20);
		edtSearch = (EditText) findViewById(R.id.edtsearch);
		
		// Starts false while each FriendItem starts checked, so the first select-all press checks
		// every friend and the second clears them all.
		checkedall = false;
		// Assumes a current Facebook access token exists. Without user_friends no request is made,
		// the list stays empty and initButtons is never called, so the buttons and search box get
		// no listeners.
		if(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")){
			getFBFriends();
		}else{
			// permission not granted
			Log.i("FB", "user_friends permission is not granted.");
		}
	}
	void getFBFriends(){
		Log.d("invitable_friends", "requesting invitable friends");
		// Dismissed in the callback on success and on error alike; getView also dismisses it as
		// rows are drawn.
		showWaitingDialogWithTitle("loading...");
		Bundle bundle = new Bundle();
		// Asks for up to 1000 friends in one page; no further pages are fetched.
		bundle.putInt("limit", 1000);
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"v2.4/me/invitable_friends", 
				bundle,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					// Reads id, name and picture.data.url from each entry of data. If an entry
					// lacks one of them, the JSONException stops the loop: friendsList keeps the
					// entries read so far, and no adapter or listeners are set up.
					public void onCompleted(GraphResponse response) {
						Log.e("xx", "response: " + response.getRawResponse());
						getCurrentScreen().dismissWaitingDialog();
						if(response.getError() == null){
							JSONObject jsonObject = response.getJSONObject();
							try {
								JSONArray jarr = jsonObject.getJSONArray("data");
								// Emptied first so a repeated request replaces the list instead of
								// appending duplicates.
								friendsList.clear();
								for(int i = 0; i < jarr.length(); i++){
									JSONObject jobj = jarr.getJSONObject(i);
									String url_img = jobj.getJSONObject("picture").getJSONObject("data").getString("url");
									friendsList.add(new FriendItem(url_img, jobj.getString("name"), jobj.getString("id")));
								}
								
								adapter = new FBFriendAdapter(InviteFBDialog.this); 
								list.setAdapter(adapter);
								list.invalidate();
								list.refreshDrawableState();
									
									// Must follow the adapter assignment, since the search
									// listener calls adapter.getFilter() with no null check.
									initButtons();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).executeAsync();
	}
	void initButtons(){
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applied to friendsList, whose items the adapter also shows, so rows hidden by
				// the current search change state too.
				checkedall = !checkedall;
				for (FriendItem item : friendsList) {
					item.isChecked = checkedall;
				}
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
		
		// Collects the ids of checked friends in friendsList order, including friends hidden by
		// the search, and stops at 40. With friends 1, 2 and 3 checked it sends "1,2,3," with a
		// trailing comma.
		btnInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sendUIDs = "";
				int count = 0;
				for (FriendItem item : friendsList) {
					if (item.isChecked) {
						count ++;
						sendUIDs += item.id + ",";
						if (count >= 40) break;
					}
				}

				// Default message; the c3 game replaces it with its own text.
				String m = "Cùng chơi nào! Game bài cực hấp dẫn!";
				if(LQ.gameApp == LQ.Game.c3)
					m = "3C là game bài đổi thưởng rất hay đấy!";
				
				GameRequestContent content = new GameRequestContent.Builder()
							        .setMessage(m)
							        .setTo(sendUIDs)
							        .setData("{\"from\": \"" + User.getInstance().get_userid() + "\"}")
							        .build();
				requestDialog.show(content);
			}
		});
		
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Every edit re-filters the full list with the whole current text.
				adapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Backs the ListView with lf, a snapshot of friendsList taken at construction; the filter
	 * replaces lf with a new list of matches.
	 */
	class FBFriendAdapter extends BaseAdapter implements Filterable{

		List<FriendItem> lf;
		LayoutInflater inflater;
		Context ctx;
		
		public FBFriendAdapter(Context context) {
			ctx = context;
			inflater = (LayoutInflater) 
					ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lf = new ArrayList<>();
			// Copies the entries, not the FriendItem objects, so check states and cached bitmaps
			// are shared with friendsList.
			lf.addAll(friendsList);
		}

		@Override
		public int getCount() {
			return lf.size();
		}

		@Override
		public Object getItem(int position) {
			return lf.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolderItem {
		    ImageView avatar;
		    TextView name;
		    CheckBox checkbox;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured by the click listener set below. That listener is replaced on every bind,
			// so a recycled view always toggles the item it currently shows.
			final FriendItem item = lf.get(position);
			ViewHolderItem viewHolder;
		    // A new row view has its children looked up and sized once and stores the holder as
		    // its tag; a recycled view reuses that holder.
		    if (convertView == null) {
		        convertView = inflater.inflate(R.layout.fbinvitedialog_item, parent, false);
		        viewHolder = new ViewHolderItem();
		        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		        viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		        
		        setViewSizeByDPy(viewHolder.avatar, 36, 36);
		        setViewSizeByDPy(viewHolder.checkbox, 30, 30);
		        viewHolder.name.setTextSize(SActivity.TEXTSIZE - 2);
		        if(LQ.gameApp == LQ.Game.dautruong)
		        	setViewSizeByDPy(viewHolder.name, 180, 36);
		        else
		        	setViewSizeByDPy(viewHolder.name, 120, 36);
		        convertView.setTag(viewHolder);
		    } else {
		        viewHolder = (ViewHolderItem) convertView.getTag();
		    }
		    viewHolder.name.setText(item.name);
		    viewHolder.checkbox.setChecked(item.isChecked);
		    if (item.bitmap != null) {
		    	// a load still running for the friend this row showed before must not replace it
		    	ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatar);
		    	viewHolder.avatar.setImageBitmap(item.bitmap);
		    } else
		    {
		    	// No cached avatar yet, so it is requested now; getImage stores the circular
		    	// bitmap on the item for later binds.
		    	getImage(viewHolder.avatar, item);
		    }
		    // The state is shown by the checkbox background image, so that image is set from
		    // isChecked on each bind.
		    viewHolder.checkbox.setBackgroundResource(item.isChecked ? R.drawable.fb_checkbox_selected : R.drawable.fb_checkbox);
		    viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox buttonView = (CheckBox)v;
					// Changes the shared FriendItem directly, so the choice survives scrolling,
					// filtering and the invite loop.
					item.isChecked = !item.isChecked;
					buttonView.setChecked(item.isChecked);
					buttonView.setBackgroundResource(buttonView.isChecked() ? R.drawable.fb_checkbox_selected : R.drawable.fb_checkbox);
				}
			});
		    // Runs on each row bind, which closes the loading dialog once the list starts drawing.
		    dismissWaitingDialog();
			return convertView;
		}
		
		// One filter for every keystroke, so a newer search text always publishes last.
		Filter filter;

		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new Filter() {
				
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					
					// Runs on the UI thread with the list built in performFiltering;
					// notifyDataSetChanged redraws against the new lf.
					lf = (List<FriendItem>) results.values;
					notifyDataSetChanged();
				}
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					
					FilterResults results = new FilterResults();
					{
						ArrayList<FriendItem> filteredArrayFriends = new ArrayList<>();
						String cons = unAccent(constraint.toString().toLowerCase());
						
						// a friend matches when any word of the name starts with the search text
						for (int i = 0; i < friendsList.size(); i++) {
							FriendItem friendItem = friendsList.get(i);
							String nameWithoutAccent = unAccent(friendItem.name.toLowerCase());
							String[]startCharacters = nameWithoutAccent.split(" ");
							for(String item : startCharacters){
								if(item.startsWith(cons)){
									filteredArrayFriends.add(friendItem);
									break;
								}
							}
						}
						Log.e("xx", "add done");
						results.count = filteredArrayFriends.size();
						results.values = filteredArrayFriends;
					}
					return results;
				}
			};
			
			return filter;
		}
	}
	
 	/**
 	 * Decomposes to NFD and removes the combining accents. Đ and đ are then mapped by hand, since
 	 * their stroke is part of the letter and survives decomposition. For example, "Đức" becomes
 	 * "Duc".
 	 */
 	public static String unAccent(String s) {
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(temp).replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
    }
	/**
	 * Collects the text after each "]=" up to the next ", " and joins the pieces with ";". For
	 * example, "a]=12, b]=34, c" splits into "a", "12, b" and "34, c" and yields "12;34;". Null or
	 * empty input gives "".
	 */
	public String getFBIDInvites(String input){
		if(input == null || input.isEmpty())
			return "";
		String [] strs = input.split("]=");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < strs.length; i++) {
			String item = strs[i].split(", ")[0];
			sb.append(item + ";");
		}
		return sb.toString();
	}
	/**
	 * On success the image is cropped with getCircleBitmap, shown and cached on the item so later
	 * binds use the bitmap. A failed load leaves bitmap null, so the next bind tries again.
	 */
	void getImage(final ImageView img, final FriendItem item){
		ImageLoader.getInstance().displayImage(item.imgUrl, img, new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadedImage != null){
					Bitmap bitmap = getCircleBitmap(loadedImage);
					img.setImageBitmap(bitmap);
					item.bitmap = bitmap;
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
		});
	}
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The Handler was created with the activity on the main thread, so work posted to it runs on
	 * that thread's looper.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
}
