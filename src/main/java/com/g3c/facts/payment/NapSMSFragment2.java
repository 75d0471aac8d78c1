/*
 * Builds a single SMS top-up grid: User.network selects one of three User lists, and each entry
 * becomes a tappable tile in rows of four, or three for the fun52 game. The tile layout,
 * background, text sizes and icon depend on LQ.gameApp, and so do the hint label's text,
 * visibility and color. Tapping a tile opens the SMS composer with the entry's address and a body
 * carrying the user name. onCreateView builds tsize and itemParams first because loadGridView
 * reads both for every tile.
 */
package com.g3c.facts.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.LQ;
import com.g3c.logic.LQ.Game;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.util.SMSItem;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

import java.util.List;

public class NapSMSFragment2 extends SFragment {
    /**
     * Tile size shared by all tiles: 30% of the screen width, with height = width * 8 / 13 in
     * integer math.
     */
    LinearLayout.LayoutParams itemParams;
    RelativeLayout rootView;
    float tsize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (RelativeLayout) inflater.inflate(R.layout.frag_napb_sms_2, container, false);

        // Same base size as the ATM screen: screen height / 22 (720 px gives about 32.7),
        // converted by pixelsToSp, then raised by 1 on isMiniDev devices or by 2 otherwise.
        tsize = SActivity.displaymetrics.heightPixels / 22f;
        if (SActivity.isMiniDev) {
            tsize = SActivity.pixelsToSp(tsize) + 1;
        } else {
            tsize = SActivity.pixelsToSp(tsize) + 2;
        }
       
        SActivity.setViewHeightByDPy(rootView.findViewById(R.id.layout_2), 35);
        SActivity.setViewsWidthByDPy(new View[] { rootView.findViewById(R.id.logo0),
                rootView.findViewById(R.id.logo1), rootView.findViewById(R.id.logo2),
                rootView.findViewById(R.id.logo3), rootView.findViewById(R.id.logo4) }, 80);
        SActivity.setViewTextSize(rootView.findViewById(R.id.label), tsize - 1);
        int width = (int) (0.3f * SActivity.displaymetrics.widthPixels);
        int height = width * 8 / 13;
        itemParams = new LinearLayout.LayoutParams(width, height);
        // Replaces each literal "Gold" in the hint string with the coin name from LQ.getCoin.
        String text = getString(R.string.c3_napthe_txt_hint);
        ((TextView) rootView.findViewById(R.id.label)).setText(text.replace("Gold",
                LQ.getCoin()));
        // The label is forced visible for dautruong and hidden for c3lao; other games keep the
        // layout's visibility. c3gold only gets a different text color.
        if(LQ.gameApp ==Game.dautruong){
            rootView.findViewById(R.id.label).setVisibility(View.VISIBLE);
        }
        if(LQ.gameApp ==Game.c3lao){
            rootView.findViewById(R.id.label).setVisibility(View.GONE);
        }
        if(LQ.gameApp ==Game.c3gold){
            ((TextView) rootView.findViewById(R.id.label)).setTextColor(Color.parseColor("#290e00"));
        }
        toview2();

        setFonts(rootView);

        return rootView;
    }

    private void toview2() {
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.list);
        // Pick the SMS list matching the SIM's network operator code
        if (User.network.equalsIgnoreCase("45204")) {
            loadGridView(ll, User.sms_charge_list_viettel);
        } else if (User.network.equalsIgnoreCase("45201")) {
            loadGridView(ll, User.sms_charge_list_mobifone);
        } else {
            System.out.println("VINAPHONE");
            loadGridView(ll, User.sms_charge_list_other);
        }

    }

    /**
     * Clears ll and rebuilds every row, so calling it again replaces the tiles rather than
     * appending. The row count is (size - 1) / column + 1, so 7 items in 3 columns give 3 rows of
     * 3, 3 and 1. With an empty list, the truncating division still yields one empty row.
     */
    private void loadGridView(LinearLayout ll, final List<SMSItem> smsList) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ll.removeAllViews();

        int column = 4;
        if (LQ.gameApp == Game.fun52) {
            column = 3;
        }
        for (int i = 0; i < (smsList.size() - 1) / column + 1; i++) {
            LinearLayout pll = new LinearLayout(getActivity());
            pll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            pll.setOrientation(LinearLayout.HORIZONTAL);
            pll.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < column; j++) {
                final int sindex = i * column + j;
                if (sindex >= smsList.size())
                    break;

                // Each tile gets its own params objects, all with zero height and a weight, so no
                // two tiles share them. view takes weight 0.2 and view2 takes 0.7; in the langquat
                // branch both texts take 1.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params1.weight = 1;
                params2.weight = 0.7f;
                ViewGroup itemView = null;
                // langquat and the fallback branch both inflate sms_item_2 at 130 by 80, with the
                // bg_sms background and spacer weights. dautruong and the c3 family use
                // sms_item_3c at 90 by 110 with left and top margins of dpyToPx(10); dautruong
                // also swaps in its own background.
                if (LQ.gameApp == Game.langquat) {
                    itemView = (LinearLayout) inflater.inflate(R.layout.sms_item_2, null);
                    itemView.setLayoutParams(itemParams);
                    SActivity.setViewSizeByDPy(itemView, 130, 80);

                    View view = itemView.findViewById(R.id.view);
                    View view2 = itemView.findViewById(R.id.view2);
                    view2.setLayoutParams(params2);
                    itemView.setBackgroundResource(R.drawable.bg_sms);
                    params.weight = 0.2f;
                    view.setLayoutParams(params);
                } else if (LQ.gameApp == Game.dautruong) {
                    itemView = (RelativeLayout) inflater.inflate(R.layout.sms_item_3c, null);
                    itemView.setLayoutParams(itemParams);
                    SActivity.setViewSizeByDPy(itemView, 90, 110);
                    itemView.setLayoutParams(itemParams);
                    itemView.setBackgroundResource(R.drawable.bg_sms_dautruong);
                    ((LinearLayout.LayoutParams) itemView.getLayoutParams()).leftMargin = SActivity
                            .dpyToPx(10);
                    ((LinearLayout.LayoutParams) itemView.getLayoutParams()).topMargin = SActivity
                            .dpyToPx(10);
                }else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
                        || LQ.gameApp == Game.c3lao || LQ.gameApp == Game.c3gold) {
                    itemView = (RelativeLayout) inflater.inflate(R.layout.sms_item_3c, null);
                    itemView.setLayoutParams(itemParams);
                    SActivity.setViewSizeByDPy(itemView, 90, 110);
                    ((LinearLayout.LayoutParams) itemView.getLayoutParams()).leftMargin = SActivity
                            .dpyToPx(10);
                    ((LinearLayout.LayoutParams) itemView.getLayoutParams()).topMargin = SActivity
                            .dpyToPx(10);
                } else {
                    itemView = (LinearLayout) inflater.inflate(R.layout.sms_item_2, null);
                    itemView.setLayoutParams(itemParams);
                    SActivity.setViewSizeByDPy(itemView, 130, 80);

                    View view = itemView.findViewById(R.id.view);
                    View view2 = itemView.findViewById(R.id.view2);
                    view2.setLayoutParams(params2);
                    itemView.setBackgroundResource(R.drawable.bg_sms);
                    params.weight = 0.2f;
                    view.setLayoutParams(params);

                }
                TextView vnd = (TextView) itemView.findViewById(R.id.tv_vnd);
                TextView bcoin = (TextView) itemView.findViewById(R.id.tv_b);

                final SMSItem smsItem = smsList.get(sindex);
                vnd.setText("" + UtilGame.formatAG(smsItem.vnd) + " " + LQ.getCurrency());
                bcoin.setText("" + UtilGame.formatAG(smsItem.bcoin) + " " + LQ.getCoin());
                // A second pass by game tunes the text. langquat uses tsize - 1.5 for the amount
                // and tsize for the coin, and gives both texts params1's weight. dautruong and c3,
                // c3kh and c3lao use tsize - 3.5 and tsize - 2.5 with bottom-left padding. c3gold
                // is not listed here, so its tiles keep the layout's text sizes, padding and icon
                // size.
                if (LQ.gameApp == Game.langquat) {
                    itemView.setBackgroundResource(R.drawable.bg_sms);
                    params.weight = 0.2f;

                    vnd.setTextSize(tsize - 1.5f);
                    bcoin.setTextSize(tsize);
                    vnd.setLayoutParams(params1);
                    bcoin.setLayoutParams(params1);
                } else if (LQ.gameApp == Game.dautruong) {
                    vnd.setTextSize(tsize - 3.5f);
                    bcoin.setTextSize(tsize - 2.5f);
                    vnd.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                    bcoin.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                    // dautruong gets a larger 32 by 30 icon, replaced with its own chip image.
                    SActivity.setViewSizeByDPy(itemView.findViewById(R.id.img), 32, 30);
                    ((ImageView) itemView.findViewById(R.id.img))
                            .setImageResource(R.drawable.goldchip_dautruong);
                    // Passing 0 clears the top and bottom backgrounds. The img3c icon is hidden
                    // but keeps its space.
                    itemView.findViewById(R.id.layout_top).setBackgroundResource(0);
                    itemView.findViewById(R.id.layout_bottom).setBackgroundResource(0);
                    itemView.findViewById(R.id.img3c).setVisibility(View.INVISIBLE);
                }else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh || LQ.gameApp == Game.c3lao) {
                    vnd.setTextSize(tsize - 3.5f);
                    bcoin.setTextSize(tsize - 2.5f);
                    vnd.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                    bcoin.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                    SActivity.setViewSizeByDPy(itemView.findViewById(R.id.img), 19, 19);
                }
               
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.putExtra("address", smsItem.address);
                        // Same body rule as the other SMS screen: every %user% becomes the user
                        // name, otherwise the name is appended directly, so body "X" and user "u"
                        // give "Xu".
                        String body = smsItem.body;
                        if (smsItem.body.contains("%user%"))
                            body = smsItem.body.replace("%user%", User.getInstance().getUserName());
                        else
                            body = smsItem.body + User.getInstance().getUserName();
                        i.putExtra("sms_body", body);
                        i.setType("vnd.android-dir/mms-sms");
                        // If no app can handle the SMS intent, the exception is caught and the tap
                        // has no effect.
                        try {
                            startActivity(i);
                        } catch (android.content.ActivityNotFoundException ex) {

                        }
                    }
                });

                // Tiles are added in list order, left to right, with sindex = i * column + j. In a
                // 4-column grid, row 1, column 2 holds item 6.
                pll.addView(itemView);
            }
            ll.addView(pll);
        }
    }

    void showToast(String msg) {
        User.getSActivity().showShortToast(msg);
    }

}
