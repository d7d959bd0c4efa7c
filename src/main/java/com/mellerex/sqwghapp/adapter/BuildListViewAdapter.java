/*
 * Shows buildings in swipeable rows. The use type, state and structure codes are turned into
 * display names through SysParamDao. generateView inflates each row with its drag edge on the left
 * and plays a Tada animation on the trash view when the row opens. fillValues binds a Building to
 * the row and, when the row is swiped open, makes the left-swipe button start a DelTask. DelTask
 * calls BuildingBLL.delByID off the UI thread; on a success code it removes the matching building
 * from the list and refreshes the rows. The list is the caller's own and is changed in place.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class BuildListViewAdapter extends BaseSwipeAdapter {

    /**
     * Raw list of Building objects. DelTask removes deleted entries from it, so the caller's list
     * shrinks as well.
     */
    private List buildingList = null;

    private Context context;

    private int mResource;

    private Handler handler;

    public BuildListViewAdapter(Context context, int resource, List buildingList){
        this.context = context;
        this.buildingList = buildingList;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return buildingList.size();
    }

    @Override
    public Object getItem(int position) {
        return buildingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a building is removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same SwipeLayout id. fillValues and generateView both look up
        // the layout through this method.
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        // There is no view holder here, so the views are looked up again on every bind.
        TextView buildName = (TextView) convertView.findViewById(R.id.list_build_name);
        TextView build_useType = (TextView) convertView.findViewById(R.id.list_build_usetype);
        TextView build_state = (TextView) convertView.findViewById(R.id.list_build_state);
        TextView build_strut = (TextView) convertView.findViewById(R.id.list_build_strut);
        TextView build_floor = (TextView) convertView.findViewById(R.id.list_build_floor);

        final Building building = (Building) buildingList.get(position);
        buildName.setText(building.getBuildName());

        // Codes are turned into display names through the system parameter table; with no match
        // the TextView is cleared so a recycled row shows no earlier text.
        SelectionItem home_reg_type = SysParamDao.getInstance().getParamByCode("use_type", building.getUseType());
        if (home_reg_type != null) {
            build_useType.setText(home_reg_type.getName());
        } else {
            build_useType.setText("");
        }

        SelectionItem selectionItem =
                SysParamDao.getInstance().getParamByCode("build_state", building.getBuildState());
        if (selectionItem != null) {
            Log.d("build_state", selectionItem.getName());
            build_state.setText(selectionItem.getName());
        } else {
            build_state.setText("");
        }

        SelectionItem item_strut = SysParamDao.getInstance().getParamByCode("build_strut", building.getBuildStrut());
        if (item_strut != null) {
            Log.d("build_strut", item_strut.getName());
            build_strut.setText(item_strut.getName());
        } else {
            build_strut.setText("");
        }
        // String.valueOf gives text for the floor value, so 12 is shown as "12".
        build_floor.setText(String.valueOf(building.getFloor()));

        // The building is stored on both the row and its SwipeLayout. The open listener reads it
        // back from the SwipeLayout's tag.
        convertView.setTag(building);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setTag(building);
        // When the row opens, the delete button is tagged with the building the row currently
        // shows, so the click deletes that building and not one bound earlier.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {

                final View trash = layout.findViewById(R.id.com_list_leftswipe);
                trash.setTag(swipeLayout.getTag());
                trash.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Building building = (Building) v.getTag();
                        // The row is removed from the list by DelTask only after the server
                        // confirms the delete.
                        layout.close();

                        // Each click starts a new DelTask, because an AsyncTask instance can run
                        // only once. The single null argument fills the Void varargs.
                        new DelTask(building.getId()).execute((Void) null);
                    }
                });
            }
        });
    }

    /**
     * Runs BuildingBLL.delByID(null) on a new thread and, on a success code, sends message 1
     * through handler. An AppException is only printed.
     */
    private void deleteBuilding() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Message.obtain takes a message from the shared pool instead of allocating
                    // one.
                    Message message = Message.obtain();
                    HttpBasicVo vo = BuildingBLL.delByID(null);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflates the layout id given to the constructor. That layout must contain R.id.swipe and
        // R.id.trash.
        View v = LayoutInflater.from(context).inflate(mResource, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The Tada animation runs for 500 ms after a 100 ms delay each time the row opens.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
        return v;
    }

    /**
     * Carries the id of the building to delete. doInBackground runs on a background thread and
     * onPostExecute on the UI thread, which is where the list is changed.
     */
    public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private String id = null;

        public DelTask(String id){
            this.id = id;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {

                // An AppException yields null, and onPostExecute then says the delete failed.
                return BuildingBLL.delByID(id);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(HttpBasicVo resultResponse) {
            // A failed call or a refusal keeps the row and says so.
            if (resultResponse == null || resultResponse.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(context, "删除失败");
                return;
            }
            if (resultResponse.getResponseCode() == HttpBasicVo.SUCCESS) {
                Building tempBuilding = null;
                // The building is found by id rather than by position, so the right one is removed
                // even if the list changed while the request was running.
                for (int i = 0; i < buildingList.size(); i++) {
                    if (((Building) buildingList.get(i)).getId().equals(id)) {
                        tempBuilding = ((Building) buildingList.get(i));
                        break;
                    }
                }
                // If no building matches, for example because the list was reloaded in the
                // meantime, nothing is removed, but the rows are still refreshed.
                if (tempBuilding != null) {
                    buildingList.remove(tempBuilding);
                }
                notifyDataSetChanged();
            }
        }
    }
}
