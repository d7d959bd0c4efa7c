/*
 * Shows persons in a swipeable list. generateView inflates a row with a left-edge swipe and a
 * shake animation on the trash icon. fillValues binds the photo, name, grid, sex, ID card type,
 * family ties, ID number and address from a Population, resolving codes through SysGridDao and
 * SysParamDao. Opening a row wires its left-swipe button to delete the bound person. The entry is
 * removed from the shared list at once, DelTask calls PopulationBLL.delByID in the background, and
 * a failed delete puts the entry back at its old index. The row's Population is stored in tags on
 * the row view and on the swipe layout, which is how the delete button learns which record to
 * delete.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 人口列表Adapter
 */
public class PopulationListViewAdapter extends BaseSwipeAdapter {

    /**
     * Replaced by a new manager on every fillValues call, each built with the loading image as its
     * placeholder.
     */
    private BitmapManager mBitmapManager;
    private Context context;
    /**
     * Raw list of Population objects. It is changed in place by the delete click and by DelTask's
     * restore, both on the UI thread.
     */
    private List populationList = null;
    /**
     * Row layout. It must include the swipe container, the trash and com_list_leftswipe views, and
     * every list_popu_* view that fillValues looks up.
     */
    private int mResource;
    /**
     * Read only by deletePopulation.
     */
    private Handler handler;

    public PopulationListViewAdapter(Context context, int resource, List objects) {
        this.context = context;
        this.populationList = objects;
        this.mResource = resource;
    }


    @Override
    public int getCount() {
        return populationList.size();
    }

    @Override
    public Object getItem(int position) {
        return populationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a delete or a restore.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Builds a new row only; all data binding happens in fillValues.
        View v = LayoutInflater.from(context).inflate(mResource, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // This animation listener is added once, at creation, so rebinding does not stack more of
        // them.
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
    public void fillValues(final int position, final View convertView) {
        // The views are looked up on every bind rather than cached in a holder, because the row
        // view's tag is used for the Population.
        ImageView popu_head_photo = (ImageView) convertView.findViewById(R.id.list_popu_head_photo);
        TextView popu_name = (TextView) convertView.findViewById(R.id.list_popu_name);
        TextView popu_grid = (TextView) convertView.findViewById(R.id.list_popu_grid_code);
        TextView popu_sex = (TextView) convertView.findViewById(R.id.list_popu_sex);
        TextView popu_IDcard_type = (TextView) convertView.findViewById(R.id.list_popu_ID_card_type);
        TextView popu_family_ties = (TextView) convertView.findViewById(R.id.list_popu_family_ties);
        TextView popu_ID_number = (TextView) convertView.findViewById(R.id.list_popu_ID_number);
        TextView popu_address = (TextView) convertView.findViewById(R.id.list_popu_address);

        // 获取第position条人口信息
        final Population population = (Population) populationList.get(position);
        // The placeholder bitmap is decoded from resources on every bind.
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_loading));
        if (!StringUtils.isEmpty(population.getPhotoUrl())) {
            // The photo URL is relative and is prefixed with NetInfo.servicedownPath; a photo of
            // "a/b.jpg" loads from servicedownPath followed by "a/b.jpg". Without a photo URL, the
            // default head image is shown.
            mBitmapManager.loadBitmap(NetInfo.servicedownPath + population.getPhotoUrl(), popu_head_photo, false);
        } else {
            popu_head_photo.setImageResource(R.drawable.head_photo);
        }
        // Each field is cleared first and then set only when its value is present.
        popu_name.setText("");
        popu_grid.setText("");
        popu_sex.setText("");
        popu_IDcard_type.setText("");
        popu_family_ties.setText("");
        popu_ID_number.setText("");
        popu_address.setText("");
        if (population.getName() != null) {
            popu_name.setText(population.getName());
        }
        // The grid name is looked up only for a non-empty code. An unknown code leaves the label
        // cleared.
        if (!StringUtils.isEmpty(population.getGridCode())) {
            SysGrid grid = SysGridDao.getInstance().getGridByCODE(population.getGridCode());
            if (grid != null) {
                popu_grid.setText(grid.getName());
            }
        }
        if (population.getSex() != null) {
            // Sex, ID card type and family ties are resolved in the "sex", "id_card_type" and
            // "family_ties" parameter groups. A missing entry leaves that label blank.
            SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex", population.getSex());
            if (sex != null) {
                popu_sex.setText(sex.getName());
            }
        }
        if (population.getID_card_type() != null) {
            SelectionItem id_card_type = SysParamDao.getInstance().getParamByCode("id_card_type",
                    population.getID_card_type());
            if (id_card_type != null) {
                popu_IDcard_type.setText(id_card_type.getName());
            }
        }
        if (population.getFamilyTies() != null) {
            SelectionItem familyTies = SysParamDao.getInstance().getParamByCode("family_ties",
                    population.getFamilyTies());
            if (familyTies != null) {
                popu_family_ties.setText(familyTies.getName());
            }
        }
        if (population.getID_number() != null) {
            popu_ID_number.setText(population.getID_number());
        }
        if (population.getAddress() != null) {
            popu_address.setText(population.getAddress());
        }
        //将人口信息对象存储
        convertView.setTag(population);

        // The swipe layout's tag is overwritten with the current person on every bind. The open
        // listener reads it when the row opens, so a reused row deletes the person it currently
        // shows.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setTag(population);
        // A listener is added once per row view; it rebinds the delete button when the row opens.
        if (swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
        // The value stored under the com_list_leftswipe key is only a marker; any non-null value
        // means the listener is already attached.
        swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {


            @Override
            public void onOpen(final SwipeLayout layout) {

                final View view = layout.findViewById(R.id.com_list_leftswipe);
                // The person is copied from the swipe layout's tag to the button when the row
                // opens, so the click handler reads it from v.
                view.setTag(swipeLayout.getTag());
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Population temp = (Population) v.getTag();
                        // The list entry is removed at once and restored if the server delete
                        // fails.
                        final int index = populationList.indexOf(temp);
                        populationList.remove(temp);
                        notifyDataSetChanged();
                        layout.close();
                        // The id, the record and the old index go to the task's constructor.
                        // execute gets a null Void because doInBackground takes the id from the
                        // task's field.
                        new DelTask(temp.getId(), temp, index).execute((Void) null);
                    }
                });
            }
        });
        }
    }

    /**
     * Deletes one person by id on a background thread. The record and index given to the
     * constructor let onPostExecute restore the list entry if the delete fails.
     */
    public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private String id = null;
        private Population population = null;
        /**
         * -1 means the position is unknown, so no restore happens.
         */
        private int index = -1;

        public DelTask(String _id, Population _population, int _index) {
            id = _id;
            population = _population;
            index = _index;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                // An AppException is logged and turned into a null result, which onPostExecute
                // treats as a failure.
                return PopulationBLL.delByID(id);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * On success nothing more is done here, because the entry was already removed when the
         * button was clicked.
         */
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // On failure the removed entry is put back into the list and the user is told.
            if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
                if (population != null && index >= 0) {
                    // Math.min clamps the old index to the current size. For example, with index 4
                    // and 2 items left, the person is inserted at index 2, the end.
                    populationList.add(Math.min(index, populationList.size()), population);
                    notifyDataSetChanged();
                }
                ToastUtils.showToast(context, "删除失败");
                return;
            }
        }
    }

    /**
     * Runs a delete on a plain thread and reports success to handler as a message with what set to
     * 1. An AppException is logged and ends the thread without a message.
     */
    private void deletePopulation() {
        new Thread() {
            public void run() {
                try {
                    String num = null;

                    // Message.obtain takes a message from the system pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();
                    //如果删除成功
                    if (PopulationBLL.delByID(num).getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }.start();
    }

}
