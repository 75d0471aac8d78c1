/*
 * Shows one page of a mailbox of a given type and lets the user page through it, select mails, and
 * delete them or claim the AG they carry. Page requests go out through User.getMail or this
 * class's getMail. inBoxRefresh then rebuilds the shared emails list and a fresh MailAdapter from
 * a JSON array and a page total. curPage, totalPage and mailType are shared by the paging buttons,
 * the delete and claim handlers and the refresh. Selection lives in each Email's isSelected flag,
 * which checkSelectedEmails reads to choose which action buttons show.
 */
package com.g3c.facts.bank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.threeC.DialogReadingMail3C;
import com.g3c.logic.Email;
import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.network.CubeiaClient;
import com.g3c.util.Log;
import com.g3c.util.OnclickWithSoundListener;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNhanAG extends SFragment{
	Button btnCancelSelected;
	Button btnDeleteMail;
	Button btnGetAG;
	Button btnNextPage;
	Button btnPrePage;
	TextView tvPageInfo;
	
	/**
	 * Live list of the mails on the current page; inBoxRefresh clears and refills it, and the
	 * select, delete and claim handlers all walk it.
	 */
	ArrayList<Email> emails;
	MailAdapter mailAdapter;
	ListView mailList;
	/**
	 * Text size for rows and page label, taken as one twenty-second of the screen height and
	 * converted to sp.
	 */
	float tsize;
	RelativeLayout util_bar;
	/**
	 * One-based page number; it stays at 0 until onCreateView sets it to 1.
	 */
	public int curPage=0;
	/**
	 * Stays 0 until the first inBoxRefresh, so the next-page button does nothing before a reply
	 * has arrived.
	 */
	public int totalPage=0;
	public int mailType=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frag_receivedbill, container,false);
		float txtSize = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels/22.0F);
		SActivity.setAllChildrenTextSize((ViewGroup) view, txtSize);
		tvPageInfo = (TextView) view.findViewById(R.id.tv_page_info);
		util_bar = (RelativeLayout)view.findViewById(R.id.util_bar);
		btnNextPage = (Button)view.findViewById(R.id.btn_next_page);
		if(LQ.gameApp == LQ.Game.dautruong)
			view.findViewById(R.id.relay_title).setBackgroundResource(R.drawable.textview_boder);
		btnNextPage.setOnClickListener(new OnclickWithSoundListener() {
			
			@Override
			public void OnClickWithSound(View v) {
				// Moves forward only while below the known total, e.g. page 2 of 3 goes to 3, but
				// page 3 of 3 stays.
				if(curPage<totalPage){
					curPage ++;
					User.getInstance().getMail(mailType, curPage);
				}
			}
		});
		btnPrePage = (Button)view.findViewById(R.id.btn_pre_page);
		btnPrePage.setOnClickListener(new OnclickWithSoundListener() {
			
			@Override
			public void OnClickWithSound(View v) {
				// Stops at page 1, so the page number never drops below one.
				if(curPage>1){
					curPage --;
					User.getInstance().getMail(mailType, curPage);
				}
			}
		});
		Bundle bundle = this.getArguments();
		// getArguments must be non-null and should carry "mailType"; a missing key yields 0.
		mailType = bundle.getInt("mailType");
		
		// Find the ListView resource.
		mailList = (ListView) view.findViewById(R.id.mailList);
		curPage =1;
		// Requests the first page right away; the list stays empty until inBoxRefresh supplies
		// mails.
		User.getInstance().getMail(mailType, curPage);
		emails = new ArrayList<Email>();
		// This adapter is only attached to mailList later, when inBoxRefresh builds and sets a new
		// one.
		mailAdapter = new MailAdapter(getActivity(), emails);
		tsize = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F);
		// Shows "1" as the total until inBoxRefresh knows the real page count.
		tvPageInfo.setText(getString(R.string.c3_bank_txt_page)+" "+curPage+ "/"+ 1);
		
		btnDeleteMail = (Button) view.findViewById(R.id.btnDeleteMail);
		btnDeleteMail.setVisibility(View.INVISIBLE);
		btnDeleteMail.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Bạn có chắc chắn muốn xóa (những) thư này? ")
						.setPositiveButton("Xóa", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteSelectedMails();
							}
						}).setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				
			}
		});
		
		btnGetAG = (Button) view.findViewById(R.id.btnGetAG);
		btnGetAG.setText(getString(R.string.c3_bank_txt_nhangold)+" "+LQ.getCoin());
		btnGetAG.setVisibility(View.INVISIBLE);
		btnGetAG.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				ArrayList<Integer> idsarr = new ArrayList<Integer>();
				for (Email e : emails) {
					// Only selected mails with a positive AG are claimed; selected mails without
					// AG are left out of the request.
					if (e.isSelected && e.AG > 0) {
						idsarr.add(e.Id);
						// Unread mails are marked read and the unread counter drops by one per
						// mail, so claiming also counts as reading.
						if (!e.S) {
							User.getInstance().readMail(e.Id);
							User.getInstance().plus_Cmsg(-1);
						}
					}

				}

				JSONArray jsids = new JSONArray(idsarr);
				User.getInstance().getAGMail(jsids);
				// If every mail on the page was claimed, the page would come back empty, so it
				// steps back one page first; e.g. all 4 mails on page 3 claimed leads to a request
				// for page 2.
				if (idsarr.size() == emails.size() && curPage > 1) {
					getMail(mailType, --curPage);
				} else {
					getMail(mailType, curPage);
				}
			}
		});
		btnCancelSelected = (Button) view.findViewById(R.id.btnCancelSelected);
		btnCancelSelected.setVisibility(View.INVISIBLE);
		btnCancelSelected.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				for (Email email : emails) {
					email.isSelected = false;
				}
				// Points the adapter at the live list so getView shows the cleared checkboxes.
				mailAdapter.update(emails);
				mailAdapter.notifyDataSetChanged();
				btnCancelSelected.setVisibility(View.GONE);
				btnGetAG.setVisibility(View.GONE);
				btnDeleteMail.setVisibility(View.GONE);
			}
		});

		initUI();
		return view;
	}
	/**
	 * Builds the request {"evt":"15","T":type,"P":page}, sends it through CubeiaClient and shows a
	 * waiting dialog. It also stores T as the current mailType. A JSONException only prints a
	 * trace, and then nothing is sent.
	 */
	public void getMail(int T, int page){
		 System.out.println("mail box get mail");
		 this.mailType = T;
		 JSONObject data = new JSONObject();
		 try {
			data.put("evt", "15");
			data.put("T", T);
			data.put("P", page);
			CubeiaClient.getInstance().sendServicePacket(data.toString());
			User.getSActivity().showWaitingDialogWithTitle(getString(R.string.processing));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	/**
	 * Replaces the page with the mails in the given array and records totalPages. Any entry that
	 * fails to parse is skipped, so the list can be shorter than the array. A new adapter is built
	 * because the old one holds a copy taken when it was created.
	 */
	public void inBoxRefresh(JSONArray mails, int totalPages) {
		System.out.println("curPage ==> "+ curPage);
		System.out.println("totalPages ==> "+totalPages);
		tvPageInfo.setText(getString(R.string.c3_bank_txt_page) + " " + curPage + "/" + totalPages);
		totalPage = totalPages;
		
		emails.clear();
		// The adapter's own list is the emails list passed to its constructor, so both clears
		// empty the same list.
		mailAdapter.clear();

		JSONObject mailObject;

		for (int i = 0; i < mails.length(); i++) {
			try {
				mailObject = mails.getJSONObject(i);
				Email email = new Email(mailObject);
				emails.add(email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		mailAdapter = new MailAdapter(getActivity(), emails);
		mailList.setAdapter(mailAdapter);
		mailAdapter.notifyDataSetChanged();
	}
	/**
	 * Only resets the page number and sends no request; the next fetch starts at page 1.
	 */
	public void updateMail(){
		curPage= 1;
	}
	
	public void initUI(){
		SActivity.setViewSizeByDPx(btnNextPage,40,30);
		SActivity.setViewSizeByDPx(btnPrePage,40,30);
		SActivity.setViewHeightByDPx(tvPageInfo, 30);
		SActivity.setViewTextSize(tvPageInfo, tsize);
		
		SActivity.setViewHeightByDPx(util_bar, 30);
		// The c3gold game uses a dark red text colour on the paging and action controls.
		if(LQ.gameApp == LQ.Game.c3gold){
			btnGetAG.setTextColor(0xFF601313);
			btnCancelSelected.setTextColor(0xFF601313);
			btnNextPage.setTextColor(0xFF601313);
			btnPrePage.setTextColor(0xFF601313);
			tvPageInfo.setTextColor(0xFF601313);
		}			
	}
	/**
	 * Reloads the current page so the list reflects mails whose AG has been claimed.
	 */
	public void nhanAG(){
		User.getInstance().getMail(mailType, this.curPage);
	}
	SActivity getController() {
		return (SActivity) getActivity();
	}
	/**
	 * Renders each Email as a row with a checkbox, sender, message and time, and opens the reader
	 * when a row is tapped.
	 */
	class MailAdapter extends ArrayAdapter<Email> {

		private Context context;
		private ArrayList<Email> emailsList;

		public MailAdapter(Context context, ArrayList<Email> emailList) {
			super(context, android.R.layout.simple_list_item_1, emailList);
			this.context = context;
			// Copies the list, so getView sees later changes to the shared list only after update
			// is called.
			emailsList = new ArrayList<Email>(emailList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_email, null);
				// configure view holder
				viewHolder = new ViewHolder();
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.checkbox.setOnClickListener(new OnclickWithSoundListener() {
					public void OnClickWithSound(View v) {
						CheckBox cb = (CheckBox) v;
						// The checkbox tag holds the Email bound in the latest getView, so a
						// recycled row still changes the right mail.
						Email email = (Email) v.findViewById(R.id.checkbox).getTag();
						email.isSelected = cb.isChecked();
						checkSelectedEmails();
					}
				});

				viewHolder.from = (TextView) convertView.findViewById(R.id.email_from);
				viewHolder.content = (TextView) convertView.findViewById(R.id.email_content);
				viewHolder.date = (TextView) convertView.findViewById(R.id.email_date_delivered);
				final ViewHolder holder = viewHolder;

				convertView.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {
						// the row may have been recycled, so read the email bound to it now
						Email currentEmail = (Email) holder.checkbox.getTag();
						// 3C games always open the reader without waiting for a result
						if (LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao || LQ.gameApp == LQ.Game.c3gold) {
							Intent intent = new Intent(getActivity(), DialogReadingMail3C.class);
							intent.putExtra("email", true);
							if (currentEmail.AG > 0) {
								intent.putExtra("ag", currentEmail.AG);
							}
					
							if (!currentEmail.S) {
								User.getInstance().readMail(currentEmail.Id);
								User.getInstance().plus_Cmsg(-1);
								// Setting S stops a second tap from lowering the unread counter
								// again.
								currentEmail.S = true;

							}
							
							intent.putExtra("add", currentEmail.From);
							intent.putExtra("content", currentEmail.Msg);
							intent.putExtra("id", currentEmail.Id);
							startActivity(intent);
						} else {
							
							Intent intent = new Intent(getActivity(), DialogReadingMail3C.class);
							intent.putExtra("email", true);
							if (currentEmail.AG > 0) {
								intent.putExtra("ag", currentEmail.AG);
							}
							intent.putExtra("add", currentEmail.From);
							intent.putExtra("content", currentEmail.Msg);
							intent.putExtra("id", currentEmail.Id);
							if (!currentEmail.S) {
								User.getInstance().readMail(currentEmail.Id);
								User.getInstance().plus_Cmsg(-1);
								currentEmail.S = true;
								// Other games open the reader for a result only on the first read
								// of an unread mail, except fun52, which never asks for one.
								if (LQ.gameApp == LQ.Game.fun52){
									startActivity(intent);
								} else{
									startActivityForResult(intent, 1);
								}

							} else {
								startActivity(intent);
							}
						}
						// Restyles the tapped row as read at once, without waiting for the list to
						// redraw.
						holder.from.setTypeface(null, Typeface.NORMAL);
						holder.content.setTypeface(null, Typeface.NORMAL);
						holder.date.setTypeface(null, Typeface.NORMAL);
						holder.date.setTextColor(Color.parseColor("#ffffff"));
						holder.from.setTextColor(Color.parseColor("#ffffff"));
						holder.content.setTextColor(Color.parseColor("#ffffff"));

					}
				});

				// associate the holder with the view for later lookup.
				convertView.setTag(viewHolder);
			} else {
				// view already defined, retrieve view holder
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Email emailInfo = emailsList.get(position);

			// A mail from "68Blue" with an empty message gets text naming its AG amount; this is
			// stored in the Email, so the reader shows it too.
			if (emailInfo.From.equalsIgnoreCase("68Blue") && emailInfo.Msg.equalsIgnoreCase("")) {
				emailInfo.Msg = "Bạn nhận được "+emailInfo.AG+" từ hệ thống";
			}
			viewHolder.from.setText(emailInfo.From);
			viewHolder.content.setText(emailInfo.Msg);
			viewHolder.date.setText(emailInfo.Time);
			viewHolder.checkbox.setChecked(emailInfo.isSelected);

			// Unread mails are bold and highlighted; on c3gold both states keep the same dark red
			// colour.
			if (!emailInfo.S) {
				viewHolder.from.setTypeface(null, Typeface.BOLD);
				viewHolder.content.setTypeface(null, Typeface.BOLD);
				viewHolder.date.setTypeface(null, Typeface.BOLD);
				
				if(LQ.gameApp == LQ.Game.c3gold){
					viewHolder.date.setTextColor(Color.parseColor("#601313"));
					viewHolder.from.setTextColor(Color.parseColor("#601313"));
					viewHolder.content.setTextColor(Color.parseColor("#601313"));
				}else{
					viewHolder.date.setTextColor(Color.parseColor("#fff000"));
					viewHolder.from.setTextColor(Color.parseColor("#fff000"));
					viewHolder.content.setTextColor(Color.parseColor("#fff000"));
				}
				
			} else {
				viewHolder.from.setTypeface(null, Typeface.NORMAL);
				viewHolder.content.setTypeface(null, Typeface.NORMAL);
				viewHolder.date.setTypeface(null, Typeface.NORMAL);
				
				if(LQ.gameApp == LQ.Game.c3gold){
					viewHolder.date.setTextColor(Color.parseColor("#601313"));
					viewHolder.from.setTextColor(Color.parseColor("#601313"));
					viewHolder.content.setTextColor(Color.parseColor("#601313"));
				}else{
					viewHolder.date.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.from.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.content.setTextColor(Color.parseColor("#ffffff"));
				}
					
			}
			viewHolder.date.setTextSize(tsize);
			viewHolder.from.setTextSize(tsize);
			viewHolder.content.setTextSize(tsize);

			
			// Rebinds the tag on every call so the click handlers created with a recycled row read
			// the current mail.
			viewHolder.checkbox.setTag(emailInfo);
			SActivity.setViewWidthByDPx(viewHolder.content,270);			
			return convertView;
		}

		public void update(ArrayList<Email> emails) {
			this.emailsList = emails;
		}

		class ViewHolder {
			public TextView from;
			public TextView content;
			public TextView date;
			public TextView old_date;
			public TextView ag;
			public CheckBox checkbox;
		}
	}

	/**
	 * First hides all action buttons, then shows delete and cancel once any mail is selected. A
	 * selected mail with AG replaces delete with the claim button and ends the scan. For example,
	 * with mail B selected without AG and mail C selected with 50 AG, delete appears at B and is
	 * hidden again at C, where claim appears.
	 */
	void checkSelectedEmails() {
		btnDeleteMail.setVisibility(View.INVISIBLE);
		btnCancelSelected.setVisibility(View.INVISIBLE);
		btnGetAG.setVisibility(View.GONE);
		for (Email e : emails) {
			if (e.isSelected) {
				btnDeleteMail.setVisibility(View.VISIBLE);
				btnCancelSelected.setVisibility(View.VISIBLE);
			}
			if (e.isSelected && e.AG > 0) {
				btnDeleteMail.setVisibility(View.INVISIBLE);
				btnGetAG.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Sends the ids of all selected mails for deletion and counts unread ones as read. Then it
	 * reloads the same page, or the page before if the whole page was deleted and it was not page
	 * 1.
	 */
	void deleteSelectedMails() {
		ArrayList<Integer> idsarr = new ArrayList<Integer>();
		for (Email e : emails) {
			if (e.isSelected) {
				idsarr.add(e.Id);
				if (!e.S) {
					User.getInstance().readMail(e.Id);
					User.getInstance().plus_Cmsg(-1);
				}
			}

		}

		JSONArray jsids = new JSONArray(idsarr);
		Log.d("DELETE MAIL", jsids.toString());
		User.getInstance().deleteMail(jsids);
		if (idsarr.size() == emails.size() && curPage > 1) {
			getMail(mailType, --curPage);
		} else {
			getMail(mailType, curPage);
		}
	}
}
