/*
 * Shows a paged mail list from the game server and lets the player open, compose, delete or
 * request the AG attached to mails. onCreate binds the views, sizes them through initUI and calls
 * getMail, which sends a service packet; inBoxRefresh then rebuilds the emails list that MyAdapter
 * renders. Ticking a row's checkbox sets Email.isSelected and calls checkSelectedEmails, which
 * rewires the single bottom button between compose, delete and AG-claim actions. Reading and
 * composing both start DialogReadingMail3C for MAIL_REQUEST, and its result fetches the same type
 * and page again.
 */
package com.welvivio.ui.threeC;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.Email;
import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.network.CubeiaClient;
import com.g3c.ui.dialogs.OnDialogButtonClickListener;
import com.g3c.ui.dialogs.SDialog;
import com.g3c.util.Log;
import com.g3c.util.OnclickWithSoundListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mailbox3C extends SActivity{

    public static final int REQUEST_READ_MAIL = 100;

    ListView listView;
    ImageView img_close;
    Button bt_soanthu;
    TextView txt_title;
    /**
     * Mail type codes sent as the T field by getMail; NGUOICHOI (11) is also the default when the
     * launching intent carries no mailType extra.
     */
    public static int NGUOICHOI = 11;
    public static int HETHONG = 10;

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Messages sent to this handler get no processing here, since shandleMessage returns false for
     * every one.
     */
    Handler handler = new Handler(new Scallback() {
        @Override
        public boolean shandleMessage(Message msg) {
            return false;
        }
    });

    ArrayList<String> listUrl = new ArrayList<String>();
    ArrayList<String> listName = new ArrayList<String>();
    ArrayList<String> listContent = new ArrayList<String>();
    ArrayList<String> listDate = new ArrayList<String>();
    ArrayList<Integer> listBill = new ArrayList<Integer>();
    /**
     * Holds the current page's mails; after inBoxRefresh it is the same list object the adapter
     * reads, and the selection flags set by row checkboxes live on its elements.
     */
    ArrayList<Email> emails;
    /**
     * page starts at 1 and is passed unchanged to every refetch in this class; deleteSelectedMails
     * asks for page - 1 without storing it.
     */
    int mailType, page = 1;

    MyAdapter mailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3gold_mailbox);
        img_close = (ImageView) findViewById(R.id.img_close);
        txt_title = (TextView) findViewById(R.id.txt_title);
        bt_soanthu = (Button) findViewById(R.id.bt_soanthu);
        listView = (ListView) findViewById(R.id.listMail);
        initUI();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_soanthu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                intent.putExtra("email", false);
                // Compose mode is marked by email=false; the result comes back through
                // MAIL_REQUEST and triggers a refetch.
                startActivityForResult(intent, MAIL_REQUEST);
            }
        });
        // Any positive type triggers the first fetch; a zero or negative extra leaves the list
        // empty.
        mailType = getIntent().getIntExtra("mailType", NGUOICHOI);
        if (mailType > 0) {
            getMail(mailType, page);
        }
        // The adapter gets its own copy of this empty list in its constructor, so rows appear only
        // after inBoxRefresh hands it this list through update.
        emails = new ArrayList<Email>();
        mailAdapter = new MyAdapter(Mailbox3C.this, listUrl, listName, listBill, listDate, listContent, emails);
        listView.setAdapter(mailAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showShortToast("" + position);
            }
        });
    }

    /**
     * Uses the view fields, so it must run after the findViewById calls in onCreate. Each branch
     * picks sizes and margins per game build; only the c3gold branch sets the title text and a
     * white button text colour.
     */
    public void initUI() {
        if (LQ.gameApp == LQ.Game.c3gold) {
            setViewSizeByDPy(img_close, 36, 28);
            setViewSizeByDPy(findViewById(R.id.txt_title), 103, 28);
            setViewTextSize(findViewById(R.id.txt_title), TEXTSIZE + 1);
            setViewSizeByDPy(findViewById(R.id.re_title), 150, 35);
            setViewHeightByDPy(findViewById(R.id.layout_top_1), 45);
            setViewSizeByDPy(bt_soanthu, 126, 30);
            setMarginRightByRelativeByDpy(bt_soanthu, 5);
            bt_soanthu.setTextColor(Color.parseColor("#ffffff"));
            txt_title.setText("Hộp thư");
        } else if (LQ.gameApp == LQ.Game.dautruong) {
            setViewSizeByDPy(img_close, 30, 30);
            setMarginLeftByRelativeByDpy(img_close, 5);
            setViewTextSize(txt_title, TEXTSIZE + 2);
            setViewSizeByDPy(bt_soanthu, 126, 35);
            setMarginRightByRelativeByDpy(bt_soanthu, 5);
            setViewHeightByDPy(findViewById(R.id.layout_top_1), 45);
        } else {
            setViewSizeByDPy(img_close, 50, 42);
            setMarginTopByRelativeByDpy(txt_title, 7);
            setViewTextSize(txt_title, TEXTSIZE + 1.5f);
            setViewSizeByDPy(bt_soanthu, 126, 30);
            setMarginTopByRelativeByDpy(bt_soanthu, 5);
            setMarginRightByRelativeByDpy(bt_soanthu, 5);
        }
    }

    /**
     * Builds the request packet; for example type 11 and page 2 give {"evt":"15","T":11,"P":2},
     * with evt as a string and T and P as numbers. The waiting dialog is shown only after the send
     * call returns, and a JSONException while building skips both the send and the dialog.
     */
    public void getMail(int type, int page) {
        JSONObject data = new JSONObject();
        try {
            data.put("evt", "15");
            data.put("T", type);
            data.put("P", page);
            CubeiaClient.getInstance().sendServicePacket(data.toString());
            showWaitingDialogWithTitle(getString(R.string.processing));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list contents with the mails in the given array. An entry that fails to parse
     * is logged and skipped, so the list can end up shorter than the array.
     */
    public void inBoxRefresh(JSONArray mails, int totalpage) {
        emails.clear();
        // ArrayAdapter.clear empties the list handed to its constructor, which is this same emails
        // list, so both calls act on one object.
        mailAdapter.clear();
        for (int i = 0; i < mails.length(); i++) {
            JSONObject mailObject = null;
            try {
                mailObject = mails.getJSONObject(i);
                Email email = new Email(mailObject);
                emails.add(email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // update points the adapter at this list itself rather than a copy, so getCount and
        // getView now read it; notifyDataSetChanged then redraws the rows.
        mailAdapter.update(emails);
        mailAdapter.notifyDataSetChanged();
        // The button goes back to compose, the same state checkSelectedEmails sets before it finds
        // any selection.
        bt_soanthu.setText(getString(R.string.c3_mail_txt_soanthu));
        bt_soanthu.setOnClickListener(new OnclickWithSoundListener() {
            @Override
            public void OnClickWithSound(View v) {
                Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                intent.putExtra("email", false);
                startActivityForResult(intent, MAIL_REQUEST);
            }
        });
    }

    /**
     * Gathers the Ids of ticked mails, sends them to User.deleteMail as a JSON array and
     * refetches. Unread ones first get the same readMail and plus_Cmsg(-1) calls that a row tap
     * makes for an unread mail.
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
        // When every mail on the page was ticked and this is not page 1, the previous page is
        // requested: with page 3 and 10 mails all ticked, idsarr has 10 entries and page 2 is
        // fetched; with 9 ticked, page 3 is fetched again.
        if (idsarr.size() == emails.size() && page > 1) {
            getMail(mailType, page - 1);
        } else {
            getMail(mailType, page);
        }
    }

    /**
     * Rebuilds the bottom button from the current flags: it starts as compose, then each email is
     * checked in order and each match overwrites the label and listener, so the last matching
     * email decides. A ticked email sets delete; an email with AG above zero sets the AG claim, a
     * test that reads AG alone.
     */
    void checkSelectedEmails() {
        bt_soanthu.setText(getString(R.string.c3_mail_txt_soanthu));
        bt_soanthu.setOnClickListener(new OnclickWithSoundListener() {

            @Override
            public void OnClickWithSound(View v) {
                Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                intent.putExtra("email", false);
                startActivityForResult(intent, MAIL_REQUEST);
            }
        });
        for (Email e : emails) {
            if (e.isSelected) {
                bt_soanthu.setText(getString(R.string.mail_xoa));
                bt_soanthu.setOnClickListener(new OnclickWithSoundListener() {

                    @Override
                    public void OnClickWithSound(View v) {
                        // Delete sits on the negative button and cancel on the positive one; only
                        // the negative path calls deleteSelectedMails, and both dismiss the
                        // dialog.
                        SDialog dialog = new SDialog(Mailbox3C.this);
                        dialog.setContent(getString(R.string.mail_xacnhan));
                        dialog.setNegativeText(getString(R.string.mail_xoa));
                        dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
                            @Override
                            public void onClick(View v) {
                                deleteSelectedMails();
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveText(getString(R.string.c3_btn_huy));
                        dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(0.95f, 0.4f);
                    }
                });
            }
            if (e.AG > 0) {
                bt_soanthu.setText(getString(R.string.c3_mail_txt_nhangold));
                bt_soanthu.setOnClickListener(new OnclickWithSoundListener() {
                    @Override
                    public void OnClickWithSound(View v) {
                        // Collects only mails that are both ticked and carry AG, marking unread
                        // ones read the same way deletion does, then sends their Ids through
                        // getAGMail.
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
                    }
                });
            }
        }
    }

    static final int MAIL_REQUEST = 1;  // compose and read both return with this code

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MAILBOX", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        switch (requestCode) {
            case MAIL_REQUEST: {
            	System.out.println("xxxxxxxxxxxxxxxx===> vao day k");
                getMail(mailType, page);
            }
            break;
        }
    }

    /**
     * Renders one row per Email in emailList with a checkbox, avatar, sender, text and time, and
     * wires row and checkbox taps back into the activity.
     */
    public class MyAdapter extends ArrayAdapter<Email> {

        ArrayList<String> listUrl = new ArrayList<String>();
        ArrayList<String> listName = new ArrayList<String>();
        ArrayList<String> listContent = new ArrayList<String>();
        ArrayList<String> listDate = new ArrayList<String>();
        ArrayList<Integer> listBill = new ArrayList<Integer>();
        ArrayList<Email> emailList = new ArrayList<Email>();

        Context context;
        LayoutInflater inflater;
        /**
         * Reassigned on every getView call, so it refers to whichever row was bound last.
         */
        ViewHolder holder;

        public MyAdapter(Context context, ArrayList<String> listUrl, ArrayList<String> listName, ArrayList<Integer> listBill, ArrayList<String> listDate, ArrayList<String> listContent, ArrayList<Email> emailList) {
            // ArrayAdapter keeps the original list, while emailList below is a copy; the two stay
            // apart until update replaces emailList.
            super(context, android.R.layout.simple_list_item_1, emailList);
            this.context = context;
            this.listUrl = listUrl;
            this.listName = listName;
            this.listBill = listBill;
            this.listContent = listContent;
            this.listDate = listDate;
            this.emailList = new ArrayList<Email>(emailList);
        }

        @Override
        public int getCount() {
            // Counts emailList, not the list the ArrayAdapter was built with.
            return emailList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mail_3c, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // Attached once per inflated view, but it reads the Email from the checkbox tag,
                // which is set on every bind, so a recycled row acts on the mail it currently
                // shows.
                holder.checkbox.setOnClickListener(new OnclickWithSoundListener() {

                    @Override
                    public void OnClickWithSound(View v) {
                        CheckBox cb = (CheckBox) v;
                        // v is the checkbox itself; findViewById on a view returns that view when
                        // its own id matches, so this reads the checkbox's own tag.
                        Email email = (Email) v.findViewById(R.id.checkbox).getTag();
                        email.isSelected = cb.isChecked();
                        checkSelectedEmails();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Email emailInfo = emailList.get(position);
            // setChecked does not fire the click listener, so binding a row never changes any
            // selection.
            holder.checkbox.setChecked(emailInfo.isSelected);
            holder.name.setText(emailInfo.From);
            holder.content.setText(emailInfo.Msg);
            holder.date.setText(emailInfo.Time);

            // set size
            setViewHeightByDPy(holder.root, 80);
            // Sizes and margins are reapplied on every bind, not only when the row is inflated.
            setViewSizeByDPy(holder.avatar, 60, 60);
            setMarginLeftByRelativeByDpy(holder.avatar, 10);
            setMarginLeftByRelativeByDpy(holder.name, 8);
            setMarginLeftByRelativeByDpy(holder.content, 8);
            setMarginBottomByRelativeByDpy(holder.content, 5);
            setMarginTopByRelativeByDpy(holder.content, 3);
            setMarginTopByRelativeByDpy(holder.name, 7);
            setMarginTopByRelativeByDpy(holder.date, 7);
            setMarginRightByRelativeByDpy(holder.date, 8);

            setMarginTopByRelativeByDpy(holder.checkbox, 5);
            setMarginRightByRelativeByDpy(holder.checkbox, 5);
            setViewTextSize(holder.name, TEXTSIZE);
            setViewTextSize(holder.date, TEXTSIZE);
            setViewTextSize(holder.content, TEXTSIZE - 1);
            // Refreshed on each bind for the checkbox listener set at inflation.
            holder.checkbox.setTag(emailInfo);

            // Mails from this sender name get the bundled notification icon; others load an avatar
            // chosen from the sender's Vip value, hidden while loading, shown again on success or
            // failure, and replaced by a rounded copy on success.
            if (emailInfo.From.equalsIgnoreCase("Game3C")) {
                holder.avatar.setImageResource(R.drawable.notification_icon);
            } else {
                ImageLoader.getInstance().displayImage(buildAvatar(emailInfo.Vip + 2), holder.avatar, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        view.setVisibility(View.VISIBLE);
                        if (loadedImage != null) {
                            Bitmap circleBitmap = getRoundedCornerBitmap(loadedImage, -1, 5, 2, Mailbox3C.this);
                            ((ImageView) view).setImageBitmap(circleBitmap);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // Both branches set all three typefaces and the name colour, so a recycled row never
            // keeps the previous mail's unread styling.
            if (!emailInfo.S) {
                holder.name.setTypeface(null, Typeface.BOLD);
                holder.content.setTypeface(null, Typeface.BOLD);
                holder.date.setTypeface(null, Typeface.BOLD);
                holder.name.setTextColor(0xFFFFF000);

            } else {
                holder.name.setTypeface(null, Typeface.NORMAL);
                holder.content.setTypeface(null, Typeface.NORMAL);
                holder.date.setTypeface(null, Typeface.NORMAL);
                holder.name.setTextColor(Color.WHITE);
            }

            // Set again on every bind so the tap uses this bind's emailInfo.
            convertView.setOnClickListener(new OnclickWithSoundListener() {

                @Override
                public void OnClickWithSound(View v) {
                    // the tapped row's own holder, not the one bound last
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Restyles the tapped row as read at once, without waiting for a rebind.
                    holder.name.setTypeface(null, Typeface.NORMAL);
                    holder.content.setTypeface(null, Typeface.NORMAL);
                    holder.date.setTypeface(null, Typeface.NORMAL);
                    holder.name.setTextColor(Color.WHITE);
                    Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                    intent.putExtra("add", emailInfo.From);
                    intent.putExtra("content", emailInfo.Msg);
                    intent.putExtra("id", emailInfo.Id);
                    intent.putExtra("email", true);
                    // The intent carries no ag extra for mails whose AG is zero or less.
                    if (emailInfo.AG > 0) {
                        intent.putExtra("ag", emailInfo.AG);
                    }
                    // Setting S after readMail and plus_Cmsg(-1) makes a second tap skip these
                    // calls and makes the next bind draw the row as read.
                    if (!emailInfo.S) {
                        User.getInstance().readMail(emailInfo.Id);
                        User.getInstance().plus_Cmsg(-1);
                        emailInfo.S = true;
                    }
                    startActivityForResult(intent, MAIL_REQUEST);
                }
            });

            return convertView;
        }

        /**
         * Takes the caller's list by reference and does not notify; the caller must call
         * notifyDataSetChanged, as inBoxRefresh does.
         */
        public void update(ArrayList<Email> emails) {
            emailList = emails;
        }

        public class ViewHolder {
            RelativeLayout root;
            TextView name, content, date;
            ImageView avatar;
            CheckBox checkbox;
        }

    }
}
