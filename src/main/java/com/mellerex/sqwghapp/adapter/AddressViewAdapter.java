/*
 * Shows address rows in a swipe list and lets a row be deleted. generateView inflates a row,
 * caches its three text views in a ViewHoder tag and sets up the swipe layout. fillValues then
 * writes the address text, the bound flag and a check-status badge coloured by its code. Opening a
 * row's swipe wires a click that removes the address from the shared list, refreshes the adapter
 * and starts DelTask, which calls CitypartBLL.delByID off the main thread and shows a toast on
 * success.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.CitypartBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class AddressViewAdapter extends BaseSwipeAdapter {


    private Handler  handler;
    /**
     * Caller's list, held by reference, so deletions made here also change the list the caller
     * passed in.
     */
    private List     AddressList = null;
    private Context  context;
    private int      mResource;


    @Override
    public int getCount() {
        return AddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return AddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {


        View v = LayoutInflater.from(context).inflate(mResource, null);
        ViewHoder viewHoder= new ViewHoder();
        viewHoder.specificAddress=(TextView) v.findViewById(R.id.list_address_specificaddress);
        viewHoder.isBunding=(TextView) v.findViewById(R.id.list_address_isbunding);
        viewHoder.status=(TextView) v.findViewById(R.id.list_address_status);
        v.setTag(viewHoder);

        final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        // Swiping starts disabled for each new row; the Tada animation on the trash view plays
        // only when a row is opened.
        swipeLayout.setSwipeEnabled(false);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });

        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
        return v;
    }

    @Override
    public void fillValues(final int position,View convertView) {
        String             mStatus = "";
        final ViewHoder    viewHoder;

        if (convertView != null) {
            viewHoder = (ViewHoder) convertView.getTag();

        } else {
            View newView = LayoutInflater.from(context).inflate(mResource, null);
            viewHoder = new ViewHoder();
            viewHoder.specificAddress = (TextView) newView.findViewById(R.id.list_address_specificaddress);
            viewHoder.isBunding = (TextView) newView.findViewById(R.id.list_address_isbunding);
            viewHoder.status = (TextView) newView.findViewById(R.id.list_address_status);
            newView.setTag(viewHoder);

        }
        final Address address =(Address)AddressList.get(position);

        viewHoder.specificAddress.setText(address.getAddress());
        String isbind = address.getIsBound();
        // Only the exact text 是 counts as bound; any other value shows the unbound label.
        if (isbind.equals("是")) {
            viewHoder.isBunding.setText("已绑定地址");
        } else {
            viewHoder.isBunding.setText("未绑定地址");
        }


        String status=address.getStatus();
        // A null status hides the badge entirely; otherwise the badge text and colour come from
        // check_status, not from status itself.
        if(status!=null) {
            try {
                // An empty check_status or the literal text "null" yields no text and no colour.
                // Otherwise the code is looked up under address_check_status: for example
                // check_status 12 gives that item's name as the text and its code 12, which
                // selects the chocolate background below.
                if (!StringUtils.isEmpty(address.getCheck_status()) && !address.getCheck_status().equals("null")) {
                    SelectionItem item = SysParamDao.getInstance().getParamByCode("address_check_status", address.getCheck_status());
                    mStatus = item.getName();
                    status = item.getCode();
                } else {
                    status = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                mStatus=address.getCheck_status();
                status="";
            }

            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            if (StringUtils.isEmpty(mStatus)) {
                viewHoder.status.setText(mStatus);
                viewHoder.status.setVisibility(View.INVISIBLE);
            } else {
                viewHoder.status.setVisibility(View.VISIBLE);
            }
            viewHoder.status.setText(mStatus);

            if (!StringUtils.isEmpty(status)) {
                // Codes not listed here leave the background as it was.
                switch (status) {
                    case "10":
                        viewHoder.status.setBackgroundResource(R.color.turquoise);
                        break;
                    case "11":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_blue);
                        break;
                    case "12":
                        viewHoder.status.setBackgroundResource(R.color.chocolate);
                        break;
                    case "13":
                        viewHoder.status.setBackgroundResource(R.color.limegreen);
                        break;
                    case "14":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_org);
                        break;
                    case "15":
                        viewHoder.status.setBackgroundResource(R.color.crimson);
                        break;
                    case "16":
                        viewHoder.status.setBackgroundResource(R.color.forestgreen);
                        break;
                    case "3":
                        viewHoder.status.setBackgroundResource(R.color.peru);
                        break;
                    case "2":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_green);
                        break;
                    default:
                        break;
                }
            }
        } else {
            viewHoder.status.setVisibility(View.INVISIBLE);
        }
        SwipeLayout swipeLayout =  (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
        // Views are reused, so the listener from the previous binding is removed first; otherwise
        // several listeners would pile up, each attaching a delete for an older address.
        if (viewHoder.swipeListener != null) {
            swipeLayout.removeSwipeListener(viewHoder.swipeListener);
        }
        viewHoder.swipeListener = new SimpleSwipeListener() {

            @Override
            public void onOpen(final SwipeLayout layout) {

                View v = layout.findViewById(R.id.com_list_leftswipe);
                // The tag carries this binding's address; the click reads it back instead of using
                // position, which can shift after deletions.
                v.setTag(address);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Address address1 = (Address) v.getTag();
                        // The row leaves the list before the server call; if the delete fails, the
                        // row stays gone and only the success toast is skipped.
                        AddressList.remove(address1);
                        notifyDataSetChanged();
                        layout.close();
                        DelTask task = new DelTask();
                        task.execute(address1.getId());
                    }
                });

            }


        };
        swipeLayout.addSwipeListener(viewHoder.swipeListener);
    }

    /**
     * res is the row layout inflated for each view; the list must be non-null because getCount
     * reads its size.
     */
    public AddressViewAdapter(Context context, int res, List addresslist) {

        this.context = context;
        AddressList=addresslist;
        mResource = res;
    }

    /**
     * Per-row cache of the text views and the current swipe listener, stored as the row view's
     * tag.
     */
    private static class ViewHoder

    {
        TextView specificAddress;
        TextView isBunding;
        TextView status;
        SimpleSwipeListener swipeListener;
        public ViewHoder(){

        }
    }

    /**
     * Sends the delete for one address id, passed as the first argument to execute.
     */
    public class DelTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // An AppException leaves the result null, which onPostExecute treats as nothing to
            // report.
            HttpBasicVo httpBasicVo = null;
            try {
                httpBasicVo = CitypartBLL.delByID(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo == null) {
                return;
            }

            // Only HttpBasicVo.SUCCESS produces a toast; other codes are silent.
            if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(context, "删除成功");
            }
        }
    }
}
