/*
 * Shows places in a swipeable list built on the swipe library's BaseSwipeAdapter. generateView
 * inflates a row, sets left-edge dragging and shakes the trash icon when the row opens. fillValues
 * binds a Place's name, grid name, type label, head, area and address, then arms the row's
 * left-swipe button to delete that place. A delete removes the place from the shared list at once,
 * and DelTask calls PlaceBLL.delByID in the background. If the delete fails, DelTask puts the
 * place back at its old index. The caller's list is changed in place by both steps.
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
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class PlaceListViewAdapter extends BaseSwipeAdapter{

    private Handler handler;
    private Context context;
    /**
     * Raw list of Place objects. It is read by getCount, getItem and fillValues, and changed by
     * the delete click and by DelTask on failure; both changes run on the UI thread.
     */
    private List placeList = null;
    /**
     * Layout inflated for each row. It must contain the swipe container with id swipe, the trash
     * and com_list_leftswipe views, and the list_place_* labels.
     */
    private int mResource;

    public PlaceListViewAdapter(Context context, int resource, List objects) {
        this.context = context;
        this.placeList = objects;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a delete or a restore.
        return position;
    }


    @Override
    public View generateView(int position, ViewGroup parent) {
        // Builds a brand-new row view; fillValues binds data into it afterwards.
        View v = LayoutInflater.from(context).inflate(mResource, null);
        // The holder is stored in the view's tag here, so fillValues can fetch the labels from a
        // reused row without searching for them again.
        ViewHoder viewHoder = new ViewHoder();
        viewHoder.name = (TextView) v.findViewById(R.id.list_place_name);
        viewHoder.gridCode = (TextView) v.findViewById(R.id.list_place_grid_code);
        viewHoder.placeType = (TextView) v.findViewById(R.id.list_place_place_type);
        viewHoder.head = (TextView) v.findViewById(R.id.list_place_head);
        viewHoder.area = (TextView) v.findViewById(R.id.list_place_area);
        viewHoder.address = (TextView) v.findViewById(R.id.list_place_address);
        v.setTag(viewHoder);
        // The container is looked up by getSwipeLayoutResourceId, so the layout must use that id
        // or the lookup returns null.
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // This animation listener is added once, when the view is created, so rebinding a row does
        // not stack more of them.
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
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever its position.
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ViewHoder viewHoder;
        // A row built by generateView carries its holder in the tag, so that holder is taken from
        // the tag.
        if (convertView != null) {
            viewHoder = (ViewHoder) convertView.getTag();
        } else {
            View v = LayoutInflater.from(context).inflate(mResource, null);
            viewHoder = new ViewHoder();
            viewHoder.name = (TextView) v.findViewById(R.id.list_place_name);
            viewHoder.gridCode = (TextView) v.findViewById(R.id.list_place_grid_code);
            viewHoder.placeType = (TextView) v.findViewById(R.id.list_place_place_type);
            viewHoder.head = (TextView) v.findViewById(R.id.list_place_head);
            viewHoder.area = (TextView) v.findViewById(R.id.list_place_area);
            viewHoder.address = (TextView) v.findViewById(R.id.list_place_address);
            v.setTag(viewHoder);
        }
        // The place is picked by position, and its grid code is resolved to a display name through
        // SysGridDao.
        final Place place = (Place) placeList.get(position);
        viewHoder.name.setText(place.getName());
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(place.getGridCode());
        // Grid, type and area are cleared when not found, so a recycled row does not keep the
        // previous place's values for these fields.
        if (grid != null) {
            viewHoder.gridCode.setText(grid.getName());
        } else {
            viewHoder.gridCode.setText("");
        }
        // The type code is resolved in the "placeType" parameter group.
        SelectionItem selection = SysParamDao.getInstance().getParamByCode("placeType", place.getPlaceType());
        if (selection != null) {
            viewHoder.placeType.setText(selection.getName());
        } else {
            viewHoder.placeType.setText("");
        }
        viewHoder.head.setText(place.getHead());
        // Area is shown through String.valueOf, so 120.5 shows as "120.5". A null area clears the
        // label.
        if (place.getArea() != null) {
            viewHoder.area.setText(String.valueOf(place.getArea()));
        } else {
            viewHoder.area.setText("");
        }
        viewHoder.address.setText(place.getAddress());
        
        // convertView is dereferenced here, so this method needs a non-null view to be passed in.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // The listener from the previous bind of the row is replaced, so a reused row keeps one;
        // it resets the tag and click handler when the row opens.
        if (viewHoder.deleteListener != null) {
            swipeLayout.removeSwipeListener(viewHoder.deleteListener);
        }
        // The listener captures the place from this bind. On open it tags the delete button with
        // that place, so a tap deletes the place the row shows now even when the row was reused.
        viewHoder.deleteListener = new SimpleSwipeListener() {
            
            @Override
            public void onOpen(final SwipeLayout layout) {
                // The delete button is looked up inside the opened layout, and its click listener
                // is replaced each time the row opens.
                View view = layout.findViewById(R.id.com_list_leftswipe);
                view.setTag(place);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The place is read back from the button's tag, which the open handler
                        // just set.
                        final Place p = (Place) v.getTag();
                        // The row is removed before the server call returns, and it is
                        // restored if the delete fails.
                        int index = placeList.indexOf(p);
                        placeList.remove(p);
                        notifyDataSetChanged();
                        layout.close();
                        // The place and its old index travel with the task so onPostExecute can
                        // reinsert it. The id is the only argument passed to doInBackground.
                        DelTask task = new DelTask();
                        task.place = p;
                        task.index = index;
                        task.execute(p.getId());
                    }
                });
            }
        };
        swipeLayout.addSwipeListener(viewHoder.deleteListener);
    }

    /**
     * Per-row cache of the labels, plus the delete listener currently attached to the row so the
     * next bind can detach it.
     */
    private static class ViewHoder{
        TextView name;
        TextView gridCode;
        TextView placeType;
        TextView head;
        TextView area;
        TextView address;
        SimpleSwipeListener deleteListener;
    }
    
    /**
     * Deletes one place on a background thread and reports the outcome on the UI thread. place and
     * index must be set before execute, or a failed delete cannot restore the row.
     */
    public class DelTask extends AsyncTask<String, Void, HttpBasicVo>{

        private Place place;
        /**
         * -1 marks an unknown position; onPostExecute then skips the reinsert.
         */
        private int index = -1;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            try {
                // params[0] is the place id given to execute. An AppException is logged and turned
                // into a null result, which onPostExecute treats as a failure.
                return PlaceBLL.delByID(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
                if (place != null && index >= 0) {
                    // Math.min clamps the index in case the list shrank while the request ran. For
                    // example, with index 5 and 3 items left, the place goes to the end at index
                    // 3.
                    placeList.add(Math.min(index, placeList.size()), place);
                    notifyDataSetChanged();
                }
                ToastUtils.showToast(context, "删除失败");
                return;
            }
            // Only a success response gets past the failure branch above, so this shows the
            // success toast.
            int responseCode = result.getResponseCode();
            if (responseCode == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(context, "删除成功");
            }
        }
    }

}
