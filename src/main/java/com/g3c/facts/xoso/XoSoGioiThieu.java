/*
 * Shows a list of entries fetched from a server. onCreate starts TopCaoThu, whose background step
 * picks an endpoint from LQ.gameApp, parses a JSON array and appends each object's N, AG and T
 * values to three parallel lists. onPostExecute then binds those lists to xoso_caothu through
 * MyAdapterX75, which reads all three lists at the same index. onCreateView inflates the layout
 * and sets text colours and sizes, and it must have run before the task finishes, because the
 * adapter is attached to the ListView it finds.
 */
package com.g3c.facts.xoso;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XoSoGioiThieu extends SFragment {
    View view;
    Context mContext;
    ListView xoso_caothu;
    /**
     * Index i of each of the three lists describes one row: name, AG amount and time text.
     */
    ArrayList<String> listName = new ArrayList<String>();
    ArrayList<Integer> listAg = new ArrayList<Integer>();
    ArrayList<String> listDate = new ArrayList<String>();
    MyAdapterX75 myAdapterX75;

    public XoSoGioiThieu() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onPostExecute, which builds the adapter from this context.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.xoso_gioithieu, container, false);
        xoso_caothu = (ListView) view.findViewById(R.id.xoso_caothu);
        // Every view tagged "textview" under the root is cast to TextView and recoloured, so that
        // tag must only be on TextViews.
        ArrayList<View> list = SActivity.getViewsByTag((ViewGroup) view, "textview");
        for (View view1 : list) {
            ((TextView) view1).setTextColor(0xff260c01);
        }
        ((TextView) view.findViewById(R.id.txt)).setText(getString(R.string.c3_bongda_txt_time).toLowerCase());
        ((TextView) view.findViewById(R.id.tv1)).setTextSize(SActivity.TEXTSIZE - 1);
        ((TextView) view.findViewById(R.id.tv2)).setTextSize(SActivity.TEXTSIZE - 1);
        ((TextView) view.findViewById(R.id.tv3)).setTextSize(SActivity.TEXTSIZE - 1);
        SActivity.setAllChildrenTextSize(((ViewGroup) view.findViewById(R.id.tt)), SActivity.TEXTSIZE - 2);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts here, before onCreateView, so loading runs alongside view creation;
        // onPostExecute later runs on the UI thread.
        new TopCaoThu().execute();
    }

    public class MyAdapterX75 extends BaseAdapter {
        final LayoutInflater inflater;
        private Context context;

        /**
         * These empty defaults are replaced in the constructor, so the adapter holds references to
         * the fragment's own lists, not copies.
         */
        private ArrayList<String> listName = new ArrayList<>();
        private ArrayList<Integer> listAg = new ArrayList<>();
        private ArrayList<String> listDate = new ArrayList<>();

        public class ViewHolder {
            TextView name;
            TextView date;
            TextView soAg;

        }

        /**
         * One holder field is shared by all rows; getView sets it on every call before using it,
         * so nothing carries over between rows.
         */
        ViewHolder holder;

        public MyAdapterX75(Context ctx, ArrayList<String> listName, ArrayList<Integer> listSoAg,
                ArrayList<String> listDate) {
            this.context = ctx;
            this.listName = listName;
            this.listAg = listSoAg;
            this.listDate = listDate;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listName.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given and reads its cached ViewHolder from the tag
         * instead of repeating findViewById. New rows are inflated with a null parent, so the root
         * layout params of the row layout are not applied.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.xoso_listcaothu, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.name);
                holder.soAg = (TextView) vi.findViewById(R.id.ag);
                holder.date = (TextView) vi.findViewById(R.id.date);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            holder.name.setText(listName.get(position));
            // getCount uses listName's size, so listAg and listDate must be at least as long; the
            // fetch keeps all three the same length.
            holder.soAg.setText(UtilGame.formatAG(listAg.get(position).intValue()));
            holder.date.setText(this.listDate.get(position));
            holder.name.setTextSize(SActivity.TEXTSIZE - 2);
            holder.soAg.setTextSize(SActivity.TEXTSIZE - 2);
            holder.date.setTextSize(SActivity.TEXTSIZE - 2);
            return vi;
        }
    }

    public class TopCaoThu extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Any failure is swallowed, including a missing or wrongly typed key. Rows added
            // before the failure stay in the lists; a row is added only once all its values are
            // read, so the lists keep equal lengths.
            try {
                JSONParser jParser = new JSONParser();
                JSONArray array = null;
                // The endpoint depends on LQ.gameApp: the four c3 variants share one URL, and any
                // value not listed falls through to the last branch.
                if (LQ.gameApp == LQ.Game.langquat) {
                    array = jParser.getJSONArrayFromUrl("http://services.studio-a.example/ServiceGame/XosoHistoryWin.aspx");
                } else if (LQ.gameApp == LQ.Game.dautruong) {
                    array = jParser.getJSONArrayFromUrl("http://services.arena-b.example/ServiceGame/XosoHistoryWin.aspx");
                } else if (LQ.gameApp == LQ.Game.c3
                        || LQ.gameApp == LQ.Game.c3kh
                        || LQ.gameApp == LQ.Game.c3lao
                        || LQ.gameApp == LQ.Game.c3gold) {
                    array = jParser.getJSONArrayFromUrl("http://services.portal-d.example/XosoHistoryWin.aspx");
                } else {
                    array = jParser.getJSONArrayFromUrl("http://services.club-c.example/XosoHistoryWin.aspx");
                }

                for (int i = 0; i < array.length(); i++) {
                    // Each object is expected to carry N as the name, AG as an int amount and T as
                    // the time text.
                    JSONObject object = array.getJSONObject(i);
                    int ag = object.getInt("AG");
                    String date = object.getString("T");
                    listName.add(object.getString("N"));
                    listAg.add(ag);
                    listDate.add(date);
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is set only if at least one row was parsed; after a failed or empty
            // fetch the list has no adapter.
            if (listName.size() != 0 && listAg.size() != 0 && listDate.size() != 0) {
                myAdapterX75 = new MyAdapterX75(mContext, listName, listAg, listDate);
                xoso_caothu.setAdapter(myAdapterX75);
            }
        }
    }
}
