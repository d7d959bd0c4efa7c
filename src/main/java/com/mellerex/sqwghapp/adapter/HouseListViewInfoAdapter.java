/*
 * Lists houses with address, grid, building name, use and management level, and lets each row
 * swipe open from the left edge to show a delete button. generateView inflates a row and attaches
 * the swipe listeners. fillValues binds a House for a position, resolving codes through SysGridDao
 * and SysParamDao, and tags both the row and its SwipeLayout with that House. A press on the
 * delete button removes the house from the shared list immediately and starts a DelTask. If the
 * server returns a non-success code, DelTask reinserts the house at its recorded index without any
 * message.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.List;

/**
 * 房屋信息列表适配器，支持滑动删除
 */
public class HouseListViewInfoAdapter extends BaseSwipeAdapter {

    private Context context;
    /**
     * The caller's list reference: removals and reinsertions here change the caller's data, and
     * entries are cast to House.
     */
    private List houseList = null;
    private int mResource;
    private Handler handler;


    /*房屋管理级别代码*/
    private static final String RH = "rh";
    /**
     * Codes compared in fillValues with the code of the house_manage_level item to choose the icon
     * background; other codes leave the background unchanged.
     */
    private static final String KS = "ks";
    private static final String AH = "ah";
    private static final String GH = "gh";

    public HouseListViewInfoAdapter(Context context, int resource, List list) {
        this.context = context;
        this.houseList = list;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return houseList.size();
    }

    @Override
    public Object getItem(int position) {
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when a row is removed or reinserted.
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mResource, null);

        final SwipeLayout sw = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        sw.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Shakes the trash icon when the row opens: a 500 ms animation started after 100
                // ms.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        sw.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                //前端滑動顯示刪除的button
                View leftlistView = layout.findViewById(R.id.com_list_leftswipe);
                // Copied on every open, because the SwipeLayout's tag is replaced by fillValues
                // whenever the row is reused for another house.
                leftlistView.setTag(sw.getTag());//此处tag为对象，对象中包含id
                leftlistView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is removed locally straight away; the server delete then runs
                        // separately and an error response code restores the row.
                        House b = (House) view.getTag();
                        // Recorded before removal so a failed delete can reinsert the house at the
                        // same place; -1 when the house is not found.
                        int index = houseList.indexOf(b);
                        houseList.remove(b);

                        notifyDataSetChanged();
                        layout.close();/*执行关闭*/
                        //通知服务器刪除數據,開啟後台進程
                        DelTask task = new DelTask(b.getId(), ((AppContext) context.getApplicationContext()).getLoginInfo().getId());
                        task.house = b;
                        task.index = index;
                        // doInBackground runs off the UI thread; onPostExecute runs on the UI
                        // thread, where the list may be changed again.
                        task.execute((Void) null);
                    }
                });

            }
        });

        //只能从左边缘滑动
        sw.setDragEdge(SwipeLayout.DragEdge.Left);
        return view;
    }

    /**
     * 填充列表项数据
     *
     * @param position
     * @param view
     */
    @Override
    public void fillValues(final int position, View view) {
        TextView lTvAddress = (TextView) view.findViewById(R.id.list_house_address);
        TextView lTvGrid = (TextView) view.findViewById(R.id.list_house_grid);
        TextView lTvBuildingName = (TextView) view.findViewById(R.id.list_house_buildingname);
        TextView lTvHouseUse = (TextView) view.findViewById(R.id.list_house_houseuse);
        TextView lTvHouseManageLevel = (TextView) view.findViewById(R.id.list_house_housemanagelevel);
        LinearLayout llHouseLevelIcon = (LinearLayout) view.findViewById(R.id.list_house_housemanagelevel_icon);
        // The entry is cast straight to House, so the list must hold only House objects.
        final House house = (House) houseList.get(position);
        lTvAddress.setText(house.getAddress());

        /*网格的转换*/
        SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(house.getGridCode());
        // The grid text is cleared when the code has no match, so a reused row does not show an
        // earlier house's grid.
        if (sysGrid != null) {
            lTvGrid.setText(sysGrid.getName());
        } else {
            lTvGrid.setText("");
        }

        /*建筑物名称*/
        lTvBuildingName.setText(house.getBuildName());
        SelectionItem SusgiItem = SysParamDao.getInstance().getParamByCode("house_use", house.getHouseUse());
        /*房屋用途 SysParamDao*/
        if (SusgiItem != null) {
            lTvHouseUse.setText(SusgiItem.getName());
        } else {
            lTvHouseUse.setText("");
        }

        /*房屋管理级别*/
        SelectionItem jibie = SysParamDao.getInstance().getParamByCode("house_manage_level", house.getHouseManageLevel());
        // Example: a level item with code rh shows its name with frag_icon_bg behind the icon
        // area.
        if (jibie != null) {
            lTvHouseManageLevel.setText(jibie.getName());
            switch (jibie.getCode()) {
                case RH:
                    llHouseLevelIcon.setBackgroundResource(R.drawable.frag_icon_bg);
                    break;
                case GH:
                    llHouseLevelIcon.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
                    break;
                case AH:
                    llHouseLevelIcon.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
                    break;
                case KS:
                    llHouseLevelIcon.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
                    break;
                default:
                    break;
            }

        }

        // Both the row and its SwipeLayout carry the House; the open listener reads the
        // SwipeLayout's tag.
        view.setTag(house);


        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setTag(house);


    }

    /**
     * 刪除建筑物
     */
    private void deleteBuilding() {
        new Thread() {
            public void run() {
                try {

                    final Message msg = Message.obtain();
                    HttpBasicVo vo = BuildingBLL.delByID(null);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        //將message傳入handler
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // One id for every position, so generateView and fillValues both reach the same
        // SwipeLayout.
        return R.id.swipe;
    }

    /**
     * 异步刪除通用方法
     */
    public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private String id = null;
        private String userId = null;
        private House house = null;
        /**
         * Set by the click handler before execute; -1 is the default when no index was recorded.
         */
        private int index = -1;

        public DelTask(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }

        /**
         * 后台运行的方法 执行耗时方法
         */
        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = null;
            try {
                // An AppException is printed and leaves vo null.
                vo = HouseBLL.delByID(this.id, userId);
            } catch (AppException e) {
                e.printStackTrace();
            }

            return vo;
        }

        /**
         * doInBackground 方法执行后 ui线程中运行
         * 执行方法的参数对应doInBackground返回值
         */
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // A null result, which doInBackground returns when the delete threw, ends here and
            // leaves the row removed from the list.
            if (result == null) {
                return;
            }
            // Any code other than HttpBasicVo.SUCCESS reinserts the house, and no message is
            // shown.
            if (result.getResponseCode() != HttpBasicVo.SUCCESS && house != null) {
                // Clamps the index into 0..size: for example, index 4 with 2 houses left appends
                // at 2, and -1 inserts at 0.
                houseList.add(Math.min(Math.max(index, 0), houseList.size()), house);
                notifyDataSetChanged();
            }
        }


        /**
         * doInBackground方法之前执行
         */
        @Override
        protected void onPreExecute() {
        }

        /**
         * 后台调用publishProgress后在ui线程中运行
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }
    }
}
