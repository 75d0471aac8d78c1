/*
 * Shows one page of a mailbox as a checkable list and drives paging, reading, claiming and
 * deleting for it. onCreateView reads mailType from the arguments, requests page 1 and wires the
 * buttons, while inBoxRefresh rebuilds emails and a fresh MailAdapter from a JSON page and its
 * page count. curPage, totalPage, mailType and the emails list are shared by every handler: the
 * paging buttons keep curPage within 1..totalPage, while the claim and delete paths step back a
 * page when every row on a later page was acted on. Checkbox clicks set each Email's isSelected
 * and call checkSelectedEmails, which decides which action buttons show.
 */
package com.g3c.facts.mail;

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
import android.widget.LinearLayout;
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

public class FMail extends SFragment {
	/**
	 * Page currently shown, counted from 1; it is 0 only before onCreateView sets it.
	 */
	public int curPage = 0;
	/**
	 * Last page number, taken from the latest inBoxRefresh; while it is 0 the next button does
	 * nothing.
	 */
	public int totalPage = 0;
	/**
	 * Mailbox kind sent with every page request; set from the fragment arguments and overwritten
	 * by getMail.
	 */
	public int mailType = 0;
	Button btnNextPage, btnPrePage, btnDeleteMail, btnGetAG, btnCancelSelected;
	ListView mailList;
	MailAdapter mailAdapter;
	ArrayList<Email> emails;
	RelativeLayout util_bar;
	TextView tvPageInfo;
	/**
	 * Text size in sp for the page label and every row, one twenty-second of the screen height
	 * converted from pixels.
	 */
	float tsize;

	public FMail() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.frag_receivedbill,
				container, false);
		float size = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F);
		SActivity.setAllChildrenTextSize((ViewGroup) view, size);

		tvPageInfo = (TextView) view.findViewById(R.id.tv_page_info);
		util_bar = (RelativeLayout) view.findViewById(R.id.util_bar);
		btnNextPage = (Button) view.findViewById(R.id.btn_next_page);
		if (LQ.gameApp == LQ.Game.dautruong) {
			view.findViewById(R.id.relay_title).setBackgroundResource(R.drawable.textview_boder);
		}
		btnNextPage.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Moves forward only while below totalPage: at page 2 of 3 a click requests page
				// 3, and a further click does nothing.
				if (curPage < totalPage) {
					curPage++;
					User.getInstance().getMail(mailType, curPage);
				}

			}
		});
		btnPrePage = (Button) view.findViewById(R.id.btn_pre_page);
		btnPrePage.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Never goes below page 1, so on the first page the click is ignored.
				if (curPage > 1) {
					curPage--;
					User.getInstance().getMail(mailType, curPage);
				}

			}
		});

		// Needs an arguments Bundle; a missing key yields 0 through Bundle.getInt, while a missing
		// Bundle throws.
		mailType = getArguments().getInt("mailType");
		mailList = (ListView) view.findViewById(R.id.mailList);
		curPage = 1;
		// Page 1 is requested before the list and adapter exist, and this first adapter is not
		// attached to mailList; the list only gets an adapter in inBoxRefresh.
		User.getInstance().getMail(mailType, curPage);
		// pass context and data to the custom adapter
		emails = new ArrayList<Email>();

		mailAdapter = new MailAdapter(getActivity(), emails);

		tsize = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F);
		// The total shows as 1 until a refresh supplies the real page count.
		tvPageInfo.setText("trang " + curPage + "/1");

		btnDeleteMail = (Button)view.findViewById(R.id.btnDeleteMail);
		// Each action button starts hidden; checkSelectedEmails shows them once a row is selected.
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
						})
						.setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = builder.create();

				alertDialog.show();
			}
		});
		btnGetAG = (Button) view.findViewById(R.id.btnGetAG);
		btnGetAG.setText("Nhận " + LQ.getCoin());
		btnGetAG.setVisibility(View.INVISIBLE);
		btnGetAG.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				// Only selected rows with AG above 0 are claimed; those with S false also go
				// through readMail and plus_Cmsg(-1), the same bookkeeping a row click does.
				ArrayList<Integer> idsarr = new ArrayList<Integer>();
				for (Email e : emails) {
					if (e.isSelected && e.AG > 0) {
						idsarr.add(e.Id);
						if (!e.S) {
							User.getInstance().readMail(e.Id);
							User.getInstance().plus_Cmsg(-1);
						}
					}
				}
				JSONArray jsids = new JSONArray(idsarr);
				User.getInstance().getAGMail(jsids);
				// If every mail on the page was claimed and this isn't page 1, the previous page
				// is requested. For example, 5 of 5 on page 3 requests page 2 and shows it as such.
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
				// Clears every selection, points the adapter at the fragment's own list and
				// redraws, then hides all three action buttons with GONE rather than INVISIBLE.
				for (Email e : emails) {
					e.isSelected = false;
				}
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
	 * Builds a service packet with the event code, type T and page P, sends it through
	 * CubeiaClient and shows a waiting dialog; it also stores type as mailType. A JSONException is
	 * only printed, so nothing is sent and no dialog appears.
	 */
	public void getMail(int type, int page) {
		System.out.println("mail box get mail");
		mailType = type;
		JSONObject data = new JSONObject();
		try {
			data.put("evt", "15");
			data.put("T", type);
			data.put("P", page);
			CubeiaClient.getInstance().sendServicePacket(data.toString());
			User.getSActivity().showWaitingDialogWithTitle(
					getString(R.string.processing));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Replaces the page contents: the label shows curPage against totalPages, which also becomes
	 * totalPage, and each JSON object becomes an Email. An entry that fails to parse is printed
	 * and skipped, so a page of 5 with one bad entry shows 4 rows. curPage is not changed here, so
	 * it must already hold the requested page.
	 */
	public void inBoxRefresh(JSONArray mails, int totalPages) {
		System.out.println("curPage ==> " + curPage);
		System.out.println("totalPages ==> " + totalPages);

		tvPageInfo.setText("trang " + curPage + "/" + totalPages);
		totalPage = totalPages;

		// fetch and popluate data in emails
		emails.clear();
		// ArrayAdapter.clear works on the list it was given; a new adapter is then built and
		// attached, which also refreshes the private copy MailAdapter keeps.
		mailAdapter.clear();
		for (int i = 0; i < mails.length(); i++) {
			JSONObject mailObject;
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
	 * Only resets curPage to 1; no request is sent.
	 */
	public void updateMail() {
		curPage = 1;
	}

	/**
	 * Sizes the paging buttons, page label and bar in device-independent units; for dautruong the
	 * delete button also gets margins and its own size, which requires its layout params to be
	 * LinearLayout ones.
	 */
	public void initUI() {
		SActivity.setViewSizeByDPx(btnNextPage, 40, 30);		
		SActivity.setViewSizeByDPx(btnPrePage, 40, 30);
		SActivity.setViewHeightByDPx(tvPageInfo, 30);
		SActivity.setViewTextSize(tvPageInfo, tsize);
		SActivity.setViewHeightByDPx(util_bar, 30);
		if(LQ.gameApp==LQ.Game.dautruong){
		((LinearLayout.LayoutParams) btnDeleteMail.getLayoutParams()).topMargin = SActivity.dpyToPx(3);
		((LinearLayout.LayoutParams) btnDeleteMail.getLayoutParams()).leftMargin = SActivity.dpxToPx(13);
		SActivity.setViewSizeByDPx(btnDeleteMail, 22, 26);
}
	}

	/**
	 * Re-requests the current page of the current type through User.
	 */
	public void nhanAG() {
		User.getInstance().getMail(mailType, curPage);
	}

	/**
	 * Casts the host activity, so it throws ClassCastException when the host is not an SActivity.
	 */
	SActivity getController() {
		return (SActivity) this.getActivity();
	}

	/**
	 * Builds each row from emailsList, which starts as a copy of the given list, so later changes
	 * to the fragment's emails reach the rows only after update or a new adapter.
	 */
	class MailAdapter extends ArrayAdapter<Email> {

		private Context context;
		private ArrayList<Email> emailsList;

		public MailAdapter(Context context, ArrayList<Email> emailList) {
			super(context, android.R.layout.simple_list_item_1, emailList);
			this.context = context;
			this.emailsList = new ArrayList<Email>(emailList);
		}

		// private view holder class
		class ViewHolder {
			public TextView ag;
			public TextView old_date;
			public CheckBox checkbox;
			public TextView from;
			public TextView content;
			public TextView date;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// Listeners are attached only when a row is inflated; they read the Email from the
			// checkbox tag at click time because the same row is reused for other positions.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_email, null);

				holder = new ViewHolder();

				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {
						CheckBox cb = (CheckBox) v;
						Email email = (Email) v.findViewById(R.id.checkbox)
								.getTag();
						// Selection is stored on the Email itself, so it survives row recycling
						// and is restored by setChecked below.
						email.isSelected = cb.isChecked();

						checkSelectedEmails();
					}
				});

				holder.from = (TextView) convertView
						.findViewById(R.id.email_from);
				holder.content = (TextView) convertView
						.findViewById(R.id.email_content);
				holder.date = (TextView) convertView
						.findViewById(R.id.email_date_delivered);
				convertView.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {
						// the row may have been recycled, so take the email bound to it now
						Email email = (Email) ((ViewHolder) v.getTag()).checkbox.getTag();
						// For the c3 games the mail is marked read before the reader opens; the
						// other games mark it in the branch below and then pick how to start the
						// reader.
						if (LQ.gameApp == LQ.Game.c3
								|| LQ.gameApp == LQ.Game.c3kh
								|| LQ.gameApp == LQ.Game.c3lao) {
							Intent intent = new Intent(getActivity(),
									DialogReadingMail3C.class);
							intent.putExtra("email", true);
							if (email.AG > 0) {
								intent.putExtra("ag", email.AG);
							}
							if (!email.S) {
								User.getInstance().readMail(email.Id);
								User.getInstance().plus_Cmsg(-1);
								email.S = true;
							}
							intent.putExtra("add", email.From);
							intent.putExtra("content", email.Msg);
							intent.putExtra("id", email.Id);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									DialogReadingMail3C.class);
							intent.putExtra("email", true);
							if (email.AG > 0) {
								intent.putExtra("ag", email.AG);
							}
							intent.putExtra("add", email.From);
							intent.putExtra("content", email.Msg);
							intent.putExtra("id", email.Id);
							// An unread mail is marked read first; fun52 then opens the reader
							// normally, other games with request code 1 so a result can come back.
							// Mails with S already true always open normally.
							if (!email.S) {
								User.getInstance().readMail(email.Id);
								User.getInstance().plus_Cmsg(-1);
								email.S = true;
								if (LQ.gameApp == LQ.Game.fun52) {
									startActivity(intent);
								} else {
									startActivityForResult(intent, 1);
								}
							} else {
								startActivity(intent);
							}
						}
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Email emailInfo = emailsList.get(position);
			// A mail from this sender with an empty message gets text built from its AG value,
			// written into the Email so later binds reuse it.
			if (emailInfo.From.equalsIgnoreCase("68Blue")
					&& emailInfo.Msg.equalsIgnoreCase(""))
				emailInfo.Msg = "Bạn nhận được " + emailInfo.AG
						+ " từ hệ thống";

			holder.checkbox.setChecked(emailInfo.isSelected);
			holder.from.setText(emailInfo.From);
			holder.content.setText(emailInfo.Msg);
			holder.date.setText(emailInfo.Time);

			// Rows with S false are bold and coloured, dautruong using a different shade; the
			// others are normal weight in white.
			if (!emailInfo.S) {
				holder.from.setTypeface(null, Typeface.BOLD);
				holder.content.setTypeface(null, Typeface.BOLD);
				int color = Color.parseColor("#ffa900");
				if (LQ.gameApp == LQ.Game.langquat) {
					color = Color.parseColor("#ffa900");
				} else if (LQ.gameApp == LQ.Game.dautruong) {
					color = Color.parseColor("#fff000");
				} else if (LQ.gameApp == LQ.Game.fun52) {
					color = Color.parseColor("#ffa900");
				}

				holder.from.setTextColor(color);
				holder.content.setTextColor(color);
				holder.date.setTextColor(color);
			} else {
				holder.from.setTypeface(null, Typeface.NORMAL);
				holder.content.setTypeface(null, Typeface.NORMAL);
				int color = Color.parseColor("#ffffff");
				if (LQ.gameApp == LQ.Game.langquat) {
					color = Color.parseColor("#ffffff");
				} else if (LQ.gameApp == LQ.Game.dautruong) {
					color = Color.parseColor("#ffffff");
				} else if (LQ.gameApp == LQ.Game.fun52) {
					color = Color.parseColor("#ffffff");
				}

				holder.from.setTextColor(color);
				holder.content.setTextColor(color);
				holder.date.setTextColor(color);
			}
			// Sizes are reapplied on each bind because a recycled row may have been inflated
			// before tsize changed.
			holder.date.setTextSize(tsize);
			holder.from.setTextSize(tsize);
			holder.content.setTextSize(tsize);
			// Set the checkbox tag to Email instance
			// we'll retrieve this when the user selects or deselects the
			// checkbox.
			holder.checkbox.setTag(emailInfo);
			SActivity.setViewWidthByDPx(holder.content, 270);
			return convertView;

		}

		/**
		 * Swaps in the given list by reference without notifying, so the caller must call
		 * notifyDataSetChanged.
		 */
		public void update(ArrayList<Email> emails) {
			emailsList = emails;

		}
	}

	/**
	 * Hides the three buttons, then scans: any selected row shows delete and cancel, and the first
	 * selected row with AG above 0 also shows the claim button and ends the scan. For rows
	 * [unselected, selected with AG 0, selected with AG 50] all three end visible; with no
	 * selection they stay hidden, the claim one as GONE.
	 */
	void checkSelectedEmails() {
		btnDeleteMail.setVisibility(View.INVISIBLE);
		btnCancelSelected.setVisibility(View.INVISIBLE);
		btnGetAG.setVisibility(View.GONE);
		// check if selected email has AG to enable retrieve button
		for (Email e : emails) {
			if (e.isSelected) {
				btnDeleteMail.setVisibility(View.VISIBLE);
				btnCancelSelected.setVisibility(View.VISIBLE);
			}
			if (e.isSelected && e.AG > 0) {
				btnGetAG.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Collects every selected id, runs the readMail and plus_Cmsg(-1) bookkeeping for rows with S
	 * false, asks User to delete them, then reloads. If every row of a later page was deleted it
	 * loads the page before, otherwise the same page; on page 1 with every row deleted it reloads
	 * page 1.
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
