/*
 * Builds a screen of three fragment pages in a ViewPager, with three tab buttons whose look is
 * kept in step with the current page by selectPage. Tab clicks and swipes both end in selectPage,
 * so for positions 0 to 2 one tab shows the selected style. Server replies arrive as Messages on
 * handler, which getHandler exposes. A 678 reply updates the user's AG, resets the betting page
 * created by MyAdapter and restarts its LichSuDanh task. A 202 reply only shows its text in a
 * dialog.
 */
package com.g3c.facts.xoso;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.ui.dialogs.OnDialogButtonClickListener;
import com.g3c.ui.dialogs.SDialog;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

public class XoSoGame extends SActivity {
    /**
     * The click handlers below map ketqua to page 0, datcuoc to page 1 and gioithieu to page 2,
     * the same order MyAdapter.getItem uses.
     */
    Button xoso_datcuoc, xoso_gioithieu, xoso_ketqua;
    public ViewPager mPager;
    private MyAdapter mAdapter;
    /**
     * Assigned by MyAdapter.getItem when page 1 is created; the 678 branch of handler reads the
     * pending bet from it and then clears it.
     */
    XoSoDatCuoc xoSoDatCuoc;
    XoSoGioiThieu xoSoGioiThieu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xoso_game);
        // initialize resizes views by id, so it must run after setContentView has inflated the
        // layout.
        initialize();

        xoso_datcuoc = (Button) findViewById(R.id.xoso_datcuoc);
        xoso_gioithieu = (Button) findViewById(R.id.xoso_gioithieu);
        xoso_ketqua = (Button) findViewById(R.id.xoso_ketqua);
        xoso_ketqua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem scrolls smoothly and fires onPageSelected when the page changes;
                // the direct selectPage call restyles the tabs at once, even when the page is
                // already current.
                mPager.setCurrentItem(0, true);
                selectPage(0);
            }
        });
        xoso_datcuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1, true);
                selectPage(1);
            }
        });
        xoso_gioithieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2, true);
                selectPage(2);

            }
        });
        // The close control and the back image both just finish the activity, with the click sound
        // from OnclickWithSoundListener.
        findViewById(R.id.close).setOnClickListener(new OnclickWithSoundListener() {
            @Override
            public void OnClickWithSound(View v) {
                XoSoGame.this.finish();
            }
        });
        findViewById(R.id.wr_img_back).setOnClickListener(new OnclickWithSoundListener() {
            @Override
            public void OnClickWithSound(View v) {
                XoSoGame.this.finish();
            }
        });
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Swipes reach only this listener, so it keeps the tab styling matched to pages changed
        // without a button.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                selectPage(pos);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only three pages, a limit of 3 covers every neighbour of any page, so no page is
        // torn down when the user scrolls away from it.
        mPager.setOffscreenPageLimit(3);
    }

    /**
     * Built with no Looper argument during construction, so callbacks run on the UI thread and can
     * touch views. Every message first closes the waiting dialog. Unknown what codes still return
     * true. A bad cast or other exception is printed, and the message is reported as unhandled by
     * returning false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissWaitingDialog();
            try {
                // 678: bet accepted, obj holds the new AG balance
                if (msg.what == 678) {
                    // A non-Integer obj throws here and lands in the catch, after the waiting
                    // dialog has already been closed.
                    int smsg = (Integer) msg.obj;
                    SDialog sdialog = new SDialog(XoSoGame.this);
                    // The placeholders are filled from the betting page's current state, so this
                    // has to run before the fields and lists below are cleared; /v1/ becomes "X"
                    // followed by its type.
                    sdialog.setContent(getString(R.string.ingame_xoso_i1).replace("/v1/", "X" + xoSoDatCuoc.type)
                            .replace("/v2/", xoSoDatCuoc.soLuaChon)
                            .replace("/v3/", UtilGame.formatAG(xoSoDatCuoc.soAg)));
                    sdialog.invisibleNegativeButton();
                    sdialog.setPositiveText(getString(R.string.dialog_ok));
                    sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    sdialog.show(0.95f, 0.3f);
                    // cập nhật ag có được
                    User.getInstance().set_ag(smsg);
                    // Once the balance is stored, both pairs of selection lists and the two input
                    // fields on the betting page are emptied, so it starts again from an empty
                    // selection.
                    xoSoDatCuoc.listAgX35.clear();
                    xoSoDatCuoc.listSoX35.clear();

                    xoSoDatCuoc.listAgX75.clear();
                    xoSoDatCuoc.listSoX75.clear();

                    xoSoDatCuoc.xoso_cuoc.setText("");
                    xoSoDatCuoc.xoso_soluachon.setText("");

                    // The qualified new is required because LichSuDanh is an inner class of
                    // XoSoDatCuoc; the task is started with the history URL so the betting page
                    // fetches it again.
                    xoSoDatCuoc.new LichSuDanh()
                            .execute("http://services.studio-a.example/ServiceGame/XosoHistory.aspx?uid=");

                } else if (msg.what == 202) {
                    // 202: obj holds the message text to show
                    String smsg = (String) msg.obj;
                    SDialog sdialog = new SDialog(XoSoGame.this);
                    sdialog.setContent(smsg);
                    sdialog.invisibleNegativeButton();
                    sdialog.setPositiveText(getString(R.string.dialog_ok));
                    sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    sdialog.show(0.95f, 0.3f);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    });

    @Override
    public Handler getHandler() {
        return handler;
    }

    private void initialize() {
        SActivity.setViewWidthByDPy(findViewById(R.id.xoso_datcuoc), 100);
        SActivity.setViewWidthByDPy(findViewById(R.id.xoso_gioithieu), 100);
        SActivity.setViewWidthByDPy(findViewById(R.id.xoso_ketqua), 100);
        ((RelativeLayout.LayoutParams) findViewById(R.id.xoso_gioithieu).getLayoutParams()).leftMargin = SActivity
                .dpyToPx(4);
        ((RelativeLayout.LayoutParams) findViewById(R.id.xoso_datcuoc).getLayoutParams()).leftMargin = SActivity
                .dpyToPx(4);
        SActivity.setViewWidthByDPy(findViewById(R.id.btnClose), 90);
        findViewById(R.id.header).setPadding(SActivity.dpyToPx(4), SActivity.dpyToPx(4), SActivity.dpyToPx(4),
                SActivity.dpyToPx(4));

        // Text size is a fixed share of screen height. For example, a 1080-pixel-high display
        // gives 1080 / 22 ≈ 49.1 px, which is then converted to sp.
        float size = displaymetrics.heightPixels / 22.0f;
        size = SActivity.pixelsToSp(size);
        SActivity.setTextSizeByTag((ViewGroup) findViewById(R.id.header), "normalsize", size);

        // The smallsize tag gets the same computed value, so both tagged groups in the header
        // render at one size.
        SActivity.setTextSizeByTag((ViewGroup) findViewById(R.id.header), "smallsize", size);

    }

    /**
     * Gives the tab at pos the highlight text colour and the selected background, and gives the
     * other two the plain colour and background. Any pos outside 0 to 2 leaves all tabs unchanged.
     */
    void selectPage(int pos) {
        if (pos == 0) {
            xoso_ketqua.setTextColor(0xffffE401);
            xoso_datcuoc.setTextColor(0xffffffff);
            xoso_gioithieu.setTextColor(0xffffffff);
            xoso_ketqua.setBackgroundResource(R.drawable.setting_tab_item_selected_bg);
            xoso_datcuoc.setBackgroundResource(R.drawable.setting_tab_item_bg);
            xoso_gioithieu.setBackgroundResource(R.drawable.setting_tab_item_bg);
        } else if (pos == 1) {
            xoso_ketqua.setTextColor(0xffffffff);
            xoso_datcuoc.setTextColor(0xffffE401);
            xoso_gioithieu.setTextColor(0xffffffff);
            xoso_ketqua.setBackgroundResource(R.drawable.setting_tab_item_bg);
            xoso_datcuoc.setBackgroundResource(R.drawable.setting_tab_item_selected_bg);
            xoso_gioithieu.setBackgroundResource(R.drawable.setting_tab_item_bg);
        } else if (pos == 2) {
            xoso_ketqua.setTextColor(0xffffffff);
            xoso_datcuoc.setTextColor(0xffffffff);
            xoso_gioithieu.setTextColor(0xffffE401);
            xoso_ketqua.setBackgroundResource(R.drawable.setting_tab_item_bg);
            xoso_datcuoc.setBackgroundResource(R.drawable.setting_tab_item_bg);
            xoso_gioithieu.setBackgroundResource(R.drawable.setting_tab_item_selected_bg);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for a position whose fragment is not already held there.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 and 2 also store their fragment in activity fields so handler can reach
            // the betting page. Since getCount is 3, the pager never asks for a position that hits
            // the default branch.
            SFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new XosoKetQua();
                    break;
                case 1:
                    xoSoDatCuoc = new XoSoDatCuoc();
                    fragment = xoSoDatCuoc;
                    break;
                case 2:
                    xoSoGioiThieu = new XoSoGioiThieu();
                    fragment = xoSoGioiThieu;
                    break;
                default:
                    break;
            }
            return fragment;
        }

    }
}
