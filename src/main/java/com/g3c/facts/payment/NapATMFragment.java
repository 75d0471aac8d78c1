/*
 * Builds the ATM top-up screen from the screen metrics and turns each entry of User.list_atm_item
 * into a tappable tile, in rows of four (three for the fun52 game). Tapping a tile puts the amount
 * and user name into the link from LQ.getLinkATM and opens it with an ACTION_VIEW intent.
 * onCreateView must set tsize and itemParams before toview2 runs, because loadGridView reads both
 * for every tile.
 */
package com.g3c.facts.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.LQ;
import com.g3c.logic.LQ.Game;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.util.ATMItem;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

import java.util.List;

public class NapATMFragment extends SFragment {
    /**
     * Tile size shared by every tile: 30% of the screen width, with height = width * 8 / 13. It is
     * built once in onCreateView.
     */
    LinearLayout.LayoutParams itemParams;
    RelativeLayout rootView;
    /**
     * Base text size from onCreateView; the tile labels use it with fixed amounts subtracted.
     */
    float tsize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (RelativeLayout) inflater.inflate(R.layout.frag_napb_sms_2, container, false);

        // One twenty-second of the screen height in pixels (1920 px gives about 87.3), converted
        // by pixelsToSp, then raised by 1 on isMiniDev devices or by 2 otherwise.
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
        // Integer math truncates: a 1080 px wide screen gives width 324 and height 2592 / 13 =
        // 199.
        int height = width * 8 / 13;
        itemParams = new LinearLayout.LayoutParams(width, height);
        rootView.findViewById(R.id.label).setVisibility(View.GONE);

        toview2();
        // Runs after toview2, so the generated tiles are already inside rootView when it is handed
        // to setFonts.
        setFonts(rootView);

        return rootView;
    }

    private void toview2() {
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.list);
        loadGridView(ll, User.list_atm_item);
    }

    /**
     * Clears ll and rebuilds it, so repeated calls never stack duplicate tiles. The row count is
     * (size - 1) / column + 1, so 10 items in 4 columns give 3 rows of 4, 4 and 2. For an empty
     * list, Java's truncating division gives (-1) / 4 = 0, so one empty row is still added.
     */
    private void loadGridView(LinearLayout ll, final List<ATMItem> atmList) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ll.removeAllViews();

        int column = 4;
        if (LQ.gameApp == Game.fun52) {
            column = 3;
        }
        for (int i = 0; i < (atmList.size() - 1) / column + 1; i++) {
            LinearLayout pll = new LinearLayout(getActivity());
            pll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            pll.setOrientation(LinearLayout.HORIZONTAL);
            pll.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < column; j++) {
                // Flat index into atmList; the break ends the last, partly filled row once the
                // list runs out.
                final int sindex = i * column + j;
                if (sindex >= atmList.size())
                    break;

                RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.sms_item_3c, null);
                itemView.setLayoutParams(itemParams);
                SActivity.setViewSizeByDPy(itemView, 90, 110);
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).leftMargin = SActivity
                        .dpyToPx(10);
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).topMargin = SActivity
                        .dpyToPx(10);
            
                TextView vnd = (TextView) itemView.findViewById(R.id.tv_vnd);
                TextView bcoin = (TextView) itemView.findViewById(R.id.tv_b);

                final ATMItem atmItem = atmList.get(sindex);
                vnd.setText("" + UtilGame.formatAG(atmItem.vnd) + " " + LQ.getCurrency());
                bcoin.setText("" + UtilGame.formatAG(atmItem.bcoin) + " " + LQ.getCoin());
                // The amount uses tsize - 4.5 and the coin value uses tsize - 3.5.
                vnd.setTextSize(tsize - 4.5f);
                bcoin.setTextSize(tsize - 3.5f);
                vnd.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                bcoin.setPadding(SActivity.dpyToPx(4), 0, 0, SActivity.dpyToPx(4));
                SActivity.setViewSizeByDPy(itemView.findViewById(R.id.img), 19, 19);
                
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fill the amount and user name into the payment link
                        String url = LQ.getLinkATM();
                        // String.replace swaps every literal "(VND)" for the raw, unformatted
                        // amount. If a placeholder is absent, the link is left unchanged there.
                        url = url.replace("(VND)", "" + atmItem.vnd);
                        url = url.replace("(Name)", User.getInstance().getUserName());

                        Intent browserIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });

                pll.addView(itemView);
            }
            ll.addView(pll);
        }
    }

    void showToast(String msg) {
        User.getSActivity().showShortToast(msg);
    }

}
