/*
 * Builds the SMS top-up screen with three lists of SMS packages, one in each of the containers
 * list1, list2 and list3, each drawn as rows of two tappable buttons. Tapping a button opens the
 * SMS composer with the package's address and a message body carrying the user name. onCreateView
 * computes tsize before toview2 because every button's text reads it. It then sets the logo widths
 * and the hint label, and finally applies fonts to the whole tree, including the generated rows.
 */
package com.g3c.facts.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class NapSMSFragment extends SFragment {
    LinearLayout rootView;
    float tsize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (LinearLayout) inflater.inflate(R.layout.frag_napb_sms, container, false);

        // One twenty-second of the screen height (1280 px gives about 58.2), converted by
        // pixelsToSp and then reduced by 4 on isMiniDev devices or by 2.5 otherwise. Text here is
        // therefore smaller than on the tile-based payment screens.
        tsize = SActivity.displaymetrics.heightPixels / 22f;
        if (SActivity.isMiniDev) {
            tsize = SActivity.pixelsToSp(tsize) - 4;
        } else {
            tsize = SActivity.pixelsToSp(tsize) - 2.5f;
        }
        // setViewHeightByDPy gives the content area 250 for the dautruong game and 220 for every
        // other game.
        if(LQ.gameApp.equals(Game.dautruong)){
            SActivity.setViewHeightByDPy(rootView.findViewById(R.id.content), 250);
        }else{
            SActivity.setViewHeightByDPy(rootView.findViewById(R.id.content), 220);
        }
       
        
        SActivity.setViewTextSize(rootView.findViewById(R.id.label), tsize);

        toview2();

        SActivity.setViewWidthByDPx(rootView.findViewById(R.id.slogo1), 100);
        SActivity.setViewWidthByDPx(rootView.findViewById(R.id.lgviettel), 100);
        SActivity.setViewWidthByDPx(rootView.findViewById(R.id.lgmobi), 120);
        SActivity.setViewWidthByDPx(rootView.findViewById(R.id.lgvina), 120);
        // The hint text is a string resource in which every literal "Gold" is replaced with the
        // coin name from LQ.getCoin.
        String text = getString(R.string.c3_napthe_txt_hint);
        ((TextView) rootView.findViewById(R.id.label)).setText(text.replace("Gold",
                LQ.getCoin()));
        // Only dautruong forces the label visible; other games keep the visibility set in the
        // layout.
        if(LQ.gameApp ==Game.dautruong){
            rootView.findViewById(R.id.label).setVisibility(View.VISIBLE);
        }
        if(LQ.gameApp ==Game.c3gold){
            ((TextView) rootView.findViewById(R.id.label)).setTextColor(Color.parseColor("#290e00"));
        }
       
        
        setFonts(rootView);

        return rootView;
    }

    private void toview2() {
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.list1);
        loadGridView(ll, User.sms_charge_list_viettel);

        LinearLayout ll1 = (LinearLayout) rootView.findViewById(R.id.list2);
        loadGridView(ll1, User.sms_charge_list_other);

        LinearLayout ll2 = (LinearLayout) rootView.findViewById(R.id.list3);
        loadGridView(ll2, User.sms_charge_list_mobifone);

    }

    /**
     * Rebuilds ll from smsList unless the early check finds it already filled. That check compares
     * the container's child count, which counts rows, with twice the item count. For an empty list
     * 0 >= 0 holds, so it returns without clearing. Otherwise it inflates one row per pair of
     * items, (size + 1) / 2, so 5 items give 3 rows.
     */
    private void loadGridView(LinearLayout ll, final List<SMSItem> smsList) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (ll.getChildCount() >= smsList.size() * 2)
            return;
        ll.removeAllViews();
        // Each row holds two items
        for (int i = 0; i < (smsList.size() + 1) / 2; i++) {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.sms_item, null);

            LinearLayout rv1 = (LinearLayout) row.findViewById(R.id.btn1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv1.getLayoutParams();
            // Each button is 63% of the screen width split four ways, with a height of three
            // quarters of that. A 1080 px screen gives (int)(680.4 / 4) = 170 by (int)(127.5) =
            // 127.
            params.width = (int) (0.63f * SActivity.displaymetrics.widthPixels / 4);
            params.height = (int) (0.75f * params.width);
            System.out.println("ITEM WIDTH: " + params.width);
            if (SActivity.isMiniDev) {
                rv1.setPadding(SActivity.dpyToPx(4), SActivity.dpyToPx(4), SActivity.dpyToPx(4),
                        SActivity.dpyToPx(4));
            }
            rv1.setLayoutParams(params);
            TextView tv_vnd_1 = (TextView) rv1.findViewById(R.id.tv_vnd);
            TextView tv_b_1 = (TextView) rv1.findViewById(R.id.tv_b);
            tv_vnd_1.setTextSize(tsize);
            tv_b_1.setTextSize(tsize);

            LinearLayout rv2 = (LinearLayout) row.findViewById(R.id.btn2);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rv2.getLayoutParams();
            if (SActivity.isMiniDev) {
                rv2.setPadding(SActivity.dpyToPx(4), SActivity.dpyToPx(4), SActivity.dpyToPx(4),
                        SActivity.dpyToPx(4));
            }
            params1.width = (int) (0.63f * SActivity.displaymetrics.widthPixels / 4);
            params1.height = (int) (0.75f * params1.width);
            rv2.setLayoutParams(params1);
            TextView tv_vnd_2 = (TextView) rv2.findViewById(R.id.tv_vnd_2);
            TextView tv_b_2 = (TextView) rv2.findViewById(R.id.tv_b_2);
            tv_vnd_2.setTextSize(tsize);
            tv_b_2.setTextSize(tsize);

            // Even indexes fill the left button and odd ones the right. A missing slot is made
            // INVISIBLE rather than GONE, so it keeps its space in the row. With 5 items, the
            // third row shows index 4 on the left and hides the right button.
            if (i * 2 < smsList.size()) {
                final SMSItem smsItem = smsList.get(i * 2);
                // Formatted amount followed by the literal " VNĐ"; unlike the coin text, this unit
                // does not come from LQ, and the coin name is appended with no space.
                tv_vnd_1.setText("" + UtilGame.formatAG(smsItem.vnd) + " VNĐ");
                tv_b_1.setText("" + UtilGame.formatAG(smsItem.bcoin) + LQ.getCoin());

                rv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.putExtra("address", smsItem.address);
                        // If the body contains %user%, every occurrence becomes the user name.
                        // Otherwise the name is appended with no separator, so body "X" and user
                        // "u" give "Xu".
                        String body = smsItem.body;
                        if (smsItem.body.contains("%user%"))
                            body = smsItem.body.replace("%user%", User.getInstance().getUserName());
                        else
                            body = smsItem.body + User.getInstance().getUserName();
                        i.putExtra("sms_body", body);
                        // This type marks the intent as an SMS compose request. If no app handles
                        // it, the exception is caught and the tap does nothing.
                        i.setType("vnd.android-dir/mms-sms");
                        try {
                            startActivity(i);
                        } catch (android.content.ActivityNotFoundException ex) {

                        }
                    }
                });
            } else {
                rv1.setVisibility(View.INVISIBLE);
            }

            if (i * 2 + 1 < smsList.size()) {
                final SMSItem smsItem = smsList.get(i * 2 + 1);
                tv_vnd_2.setText("" + UtilGame.formatAG(smsItem.vnd) + " VNĐ");
                tv_b_2.setText("" + UtilGame.formatAG(smsItem.bcoin) + LQ.getCoin());
                rv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.putExtra("address", smsItem.address);
                        String body = smsItem.body;
                        if (smsItem.body.contains("%user%"))
                            body = smsItem.body.replace("%user%", User.getInstance().getUserName());
                        else
                            body = smsItem.body + User.getInstance().getUserName();
                        i.putExtra("sms_body", body);
                        i.setType("vnd.android-dir/mms-sms");
                        try {
                            startActivity(i);
                        } catch (android.content.ActivityNotFoundException ex) {

                        }
                    }
                });
            } else {
                rv2.setVisibility(View.INVISIBLE);
            }

            ll.addView(row);
        }
    }

    void showToast(String msg) {
        User.getSActivity().showShortToast(msg);
    }

}
