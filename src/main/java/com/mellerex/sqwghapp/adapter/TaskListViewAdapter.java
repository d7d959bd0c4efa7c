/*
 * Feeds task records into a swipeable list through the swipe library's adapter, which calls
 * generateView to build a new row and fillValues to bind a position into it. fillValues writes the
 * task's text fields, resolves type and status names from system parameters, and hides the status
 * label in the pending and finished list modes. Swiping is turned off in every mode except
 * offline; opening a row exposes a delete view that removes the task from the shared list,
 * refreshes it and starts DelTask. DelTask calls the server delete off the main thread, except in
 * offline mode, where nothing is sent.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.TaskListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.List;

public class TaskListViewAdapter extends BaseSwipeAdapter {

    public static final String TASK_FUNCTION = "wait";//待办
    public static final String TASK_FUNCTION_OFFINLE = "offline";//离线


    private Context context;
    private List taskList = null;

    private int mResource = 0;

    private Handler handler;

    /**
     * Compared with the literals "task_list_type_db", "task_list_type_finish" and
     * "task_list_type_offline"; it must be non-null, since fillValues and DelTask call equals on
     * it.
     */
    private String mTaskFunction;
    /**
     * 列表
     *
     * @param context
     * @param resource
     * @param list
     */
    public TaskListViewAdapter(Context context, int resource,List list,String mTaskFunction) {
        this.context = context;
        this.taskList = list;
        this.mResource = resource;
        this.mTaskFunction = mTaskFunction;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int i) {
        return taskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View generateView(int position, ViewGroup parent) {
        // Called only when a new row is needed; the swipe layout is found through
        // getSwipeLayoutResourceId, so the row layout must contain R.id.swipe.
        View v = LayoutInflater.from(context).inflate(mResource, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Each time a row opens, the trash view plays a 500 ms Tada animation after a 100
                // ms delay.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });

        //set drag edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        return v;
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public void fillValues(int position, View convertView) {

        TextView list_task_name = (TextView) convertView.findViewById(R.id.list_task_name);
        TextView list_task_code_tv = (TextView) convertView.findViewById(R.id.list_task_code_tv);
        TextView list_task_response_person_tv = (TextView) convertView.findViewById(R.id.list_task_response_person_tv);
        TextView list_task_type_tv = (TextView) convertView.findViewById(R.id.list_task_type_tv);
        TextView list_task_finish_time_tv = (TextView) convertView.findViewById(R.id.list_task_finish_time_tv);
        TextView task_status = (TextView) convertView.findViewById(R.id.task_status);
        TextView list_task_gridcode_tv = (TextView) convertView.findViewById(R.id.list_task_gridcode_tv);
        TextView list_tv_other_persone_tv = (TextView) convertView.findViewById(R.id.list_tv_other_persone_tv);

        Log.v("position", "" + position);
        TaskListVo task = (TaskListVo) taskList.get(position);
        list_task_name.setText(task.getTask_name() == null ? "" : task.getTask_name());
        list_task_code_tv.setText(task.getTask_code() == null ? "" : task.getTask_code());
        list_task_response_person_tv.setText(task.getMainName() == null ? "" : task.getMainName());
        // A null task type skips the lookup, and a type with no matching taskType parameter also
        // shows empty text.
        SelectionItem taskTypeItem = task.getTask_type() == null ? null : SysParamDao.getInstance().getParamByCode("taskType",task.getTask_type());
        list_task_type_tv.setText(taskTypeItem == null ? "" : taskTypeItem.getName());
        list_task_finish_time_tv.setText(task.getFinish_time() == null ? "" : task.getFinish_time());
        list_task_gridcode_tv.setText(task.getGridName() == null ? "" : task.getGridName());
        list_tv_other_persone_tv.setText(task.getOtherName() == null ? "" : task.getOtherName());

        /** 状态处理 */
        SelectionItem overD = SysParamDao.getInstance().getParamByCode("task_status", task.getTask_status());
        // An unknown status hides the label; a known status shows it again on a recycled row.
        if (overD != null && overD.getName() != null) {
            task_status.setVisibility(View.VISIBLE);
            task_status.setText(overD.getName());
            // 已完成
            if ("ywc".equals(overD.getCode())) {
                task_status.setBackgroundResource(R.drawable.event_general_shape);
            }
            if ("yxd".equals(overD.getCode())) {
                task_status.setBackgroundResource(R.drawable.event_urgent_shape);
            }
        } else
            task_status.setVisibility(View.INVISIBLE);

        // These two modes always hide the status label, even when the lookup above has just shown
        // it.
        if(mTaskFunction.equals("task_list_type_db") || mTaskFunction.equals("task_list_type_finish")){
            task_status.setVisibility(View.INVISIBLE);
        }

        // The row's own tag is replaced by the task, so anything reading a row's tag gets a
        // TaskListVo.
        convertView.setTag(task);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        if(!mTaskFunction.equals("task_list_type_offline")){
            // Swiping is turned off in every mode but offline, where it is left as the layout has
            // it.
            swipeLayout.setSwipeEnabled(false);
        }
        swipeLayout.setTag(task);
        // Added once per row view; the task is read from the layout tag at open time.
        if (swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
        swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                View clickCommonView = layout.findViewById(R.id.com_list_leftswipe);
                clickCommonView.setTag(swipeLayout.getTag());
                clickCommonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskListVo event = (TaskListVo) v.getTag();
                        // The task is removed by equals on the object, and the list redraws before
                        // the background delete starts, so the row leaves the screen even if the
                        // server call fails.
                        taskList.remove(event);
                        notifyDataSetChanged();
                        layout.close();
                        new DelTask(event.getId()).execute((Void) null);
                    }
                });
            }
        });
        }
    }


    public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
        /**
         * The task id handed to the server delete.
         */
        private String id = null;

        public DelTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... voids) {
            HttpBasicVo httpBasicVo = null;
            // A null httpBasicVo is returned in offline mode, or when delByID throws an
            // AppException, which is only printed.
            if( !mTaskFunction.equals("task_list_type_offline")){//离线任务不删除
                try {
                    httpBasicVo = EventBLL.delByID(id);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }


            return httpBasicVo;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(HttpBasicVo o) {
            // A null result, from offline mode or a caught error, ends here.
            if (o == null)
                return;
            o.getResponseCode();
        }
    }

}
