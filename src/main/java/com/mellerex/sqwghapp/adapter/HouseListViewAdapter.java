/*
 * Shows houses in a list whose rows swipe open from the left edge to reveal a delete button.
 * Following the BaseSwipeAdapter split, generateView inflates a row and wires its swipe listeners.
 * fillValues fills a row for a position, turning grid, use and management level codes into names
 * through SysGridDao and SysParamDao. fillValues also tags the row and its SwipeLayout with the
 * House, and the swipe listener hands that tag to the delete button. Pressing it removes the house
 * from the shared list at once and starts a DelTask, whose failure path puts the house back at its
 * old index and shows a toast.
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
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 房屋列表适配器，支持滑动删除
 */
public class HouseListViewAdapter extends BaseSwipeAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy: deletes and restores change it directly, and every
     * entry is cast to House.
     */
    private List houseList = null;
    private int mResource;
    private Handler handler;


    /*房屋管理级别代码*/
    private static final String RH = "rh";
    /**
     * Codes compared in fillValues with the code of the house_manage_level item to pick the icon
     * background; an unmatched code leaves the background as it was.
     */
    private static final String KS = "ks";
    private static final String AH = "ah";
    private static final String GH = "gh";

    public HouseListViewAdapter(Context context, int resource, List list) {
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
        // Ids are positions, so they shift whenever a row is deleted or restored.
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mResource, null);

        // Every position uses the same SwipeLayout id; see getSwipeLayoutResourceId.
        final SwipeLayout sw = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        sw.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The first open listener only shakes the trash icon: a 500 ms animation after a
                // 100 ms delay.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        sw.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                //前端滑動顯示刪除的button
                View leftlistView = layout.findViewById(R.id.com_list_leftswipe);
                // The tag is copied on each open rather than once at creation, because fillValues
                // re-tags the SwipeLayout each time the row is reused for another house.
                leftlistView.setTag(sw.getTag());//此处tag为对象，对象中包含id
                leftlistView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is removed from the list before the server responds; if the
                        // server call fails, the row is put back.
                        House b = (House) view.getTag();
                        // The index is taken before removal so DelTask can reinsert at the same
                        // place; indexOf gives -1 if the house is no longer in the list.
                        int index = houseList.indexOf(b);
                        houseList.remove(b);

                        notifyDataSetChanged();
                        layout.close();/*执行关闭*/
                        //通知服务器刪除數據,開啟後台進程
                        DelTask delTask = new DelTask(b.getId(), ((AppContext) context.getApplicationContext()).getLoginInfo().getId());
                        delTask.house = b;
                        delTask.position = index;
                        // AsyncTask runs doInBackground off the UI thread and onPostExecute back
                        // on it, which is where the list is changed again.
                        delTask.execute((Void) null);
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
        TextView lTvUnitCode = (TextView) view.findViewById(R.id.list_house_unitcode);
        TextView lTvBuildingName = (TextView) view.findViewById(R.id.list_house_buildingname);
        TextView lTvHouseUse = (TextView) view.findViewById(R.id.list_house_houseuse);
        TextView lTvRoomNumber = (TextView) view.findViewById(R.id.list_house_room_number);
        TextView lTvHouseManageLevel = (TextView) view.findViewById(R.id.list_house_housemanagelevel);
        LinearLayout llHouseLevelIcon = (LinearLayout) view.findViewById(R.id.list_house_housemanagelevel_icon);
        // houseList.get(position) is cast directly, so every entry must be a House.
        final House house = (House) houseList.get(position);
        lTvAddress.setText(house.getAddress());

        /*网格的转换*/
        SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(house.getGridCode());
        // When the grid code has no match, the grid text is cleared, so a recycled view does not
        // show an earlier house's grid.
        if (sysGrid != null) {
            lTvGrid.setText(sysGrid.getName());
        } else {
            lTvGrid.setText("");
        }
        /*房屋单元*/
        lTvUnitCode.setText(house.getUnitCode());

        /*建筑物名称*/
        lTvBuildingName.setText(house.getBuildName());
        SelectionItem SusgiItem = SysParamDao.getInstance().getParamByCode("house_use", house.getHouseUse());
        /*房屋用途 SysParamDao*/
        if (SusgiItem != null) {
            lTvHouseUse.setText(SusgiItem.getName());
        } else {
            lTvHouseUse.setText("");
        }
        /*房间套数*/
        lTvRoomNumber.setText(String.valueOf(house.getRoomNumber()));

        /*房屋管理级别*/
        SelectionItem jibie = SysParamDao.getInstance().getParamByCode("house_manage_level", house.getHouseManageLevel());
        // Example: a level item with code gh shows its name with
        // frag_building_houseinfo_icon_normal behind the icon area.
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

        // The House is stored on the row and on its SwipeLayout; the open listener reads the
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
        // Every row uses R.id.swipe, so generateView and fillValues find the same SwipeLayout.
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
         * house and position are set by the click handler after construction and before execute;
         * -1 means no index was recorded.
         */
        private int position = -1;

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
                // An AppException is printed and leaves vo null, which onPostExecute treats as a
                // failure.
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
            // A null result means the call threw; it and a non-zero code put the row back.
            if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
                // The house is restored only if it is not already back in the list; a successful
                // response needs no work here, because the row was removed when the button was
                // pressed.
                if (house != null && !houseList.contains(house)) {
                    // The index is clamped to 0..size: for example, index 5 with 3 houses left
                    // appends at 3, and -1 inserts at 0.
                    houseList.add(Math.min(Math.max(position, 0), houseList.size()), house);
                    notifyDataSetChanged();
                }
                ToastUtils.showToast(context, "删除失败");
                return;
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
