/*
 * Lets the user tick any number of entries from a system parameter list and returns the choice as
 * comma-separated codes and names. The caller supplies the list code, the ids chosen before, and
 * an other code with its text. initData loads the list and ticks the matching entries. The adapter
 * keeps the ticked entries in selMap, keyed by code, and shows the free-text box whenever the
 * other code is ticked. commit sorts the codes by number, appends the other entry last with its
 * text in parentheses, and puts ids, names and other on the launching intent as RESULT_OK data.
 */
package com.mellerex.sqwghapp.ui.activity.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MulSelItemActivity extends BaseFragmentActivity {

    private String title = "";
    private String queryCode = "";
    private String ids = ""; //1,2
    private String other = "";
    /**
     * Code of the entry that needs a typed description; ticking it reveals llayout_edit_other.
     */
    private String otherCode = "";
    private RecyclerView recyclerview;
    private EditText edit_other;
    private View llayout_edit_other;
    private List<SelectionItem> listData = new ArrayList<>();
    private MultAdapter multAdapter;

    public static void go2MulSelItemActivity(Activity activity, int REQUESTCODE, String title, String queryCode, String ids, String other, String otherCode) {
        Intent intent = new Intent(activity, MulSelItemActivity.class);
        intent.putExtra("title", title);
        // A null ids becomes an empty string, which initData treats as nothing chosen before. The
        // list code travels under the key code.
        intent.putExtra("ids", AntStringUtils.isEmpty(ids) ? "" : ids);
        intent.putExtra("other", other);
        intent.putExtra("code", queryCode);
        intent.putExtra("otherCode", otherCode);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulsel_item);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
        llayout_edit_other = findViewById(R.id.llayout_edit_other);
        llayout_edit_other.setVisibility(View.GONE);
        edit_other = (EditText) findViewById(R.id.edit_other);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Three checkboxes per row.
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        multAdapter = new MultAdapter();
        recyclerview.setAdapter(multAdapter);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        queryCode = getIntent().getStringExtra("code");
        ids = getIntent().getStringExtra("ids");
        other = getIntent().getStringExtra("other");
        otherCode = getIntent().getStringExtra("otherCode");
        setTitle(AntStringUtils.isEmpty(title) ? "请选择" : title);
        List<SelectionItem> paramListWithSeqByCode = SysParamDao.getInstance().getParamListWithSeqByCode(queryCode);
        if (paramListWithSeqByCode != null) listData.addAll(paramListWithSeqByCode);
        if (!AntStringUtils.isEmpty(ids)) {
            // Each id is looked up in the loaded list and ids with no match are skipped; for ids
            // "1,4", both matching entries start out ticked.
            String[] id_arr = ids.split(",");
            for (String id : id_arr) {
                SelectionItem selectionItem2 = AntStringUtils.getSelectionItem2(listData, id);
                if (selectionItem2 != null)
                    multAdapter.selMap.put(selectionItem2.getCode(), selectionItem2.getName());
            }
            // If the other entry was chosen before, its text box reopens with the earlier text.
            if (multAdapter.selMap.containsKey(otherCode)) {
                llayout_edit_other.setVisibility(View.VISIBLE);
                edit_other.setText(other);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yq_sure_btn:
                    commit();
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    private void commit() {
        ids = "";
        String text_other = "";
        // The box is visible only while the other code is ticked, so its text is required then. An
        // empty text keeps the screen open and returns no result.
        if (llayout_edit_other.getVisibility() == View.VISIBLE) {
            text_other = edit_other.getText().toString();
            if (AntStringUtils.isEmpty(text_other)) {
                ToastUtils.showToast(mActivity, "请输入其他描述");
                return;
            }
        }

        boolean contains_other = multAdapter.selMap.containsKey(otherCode);
        Set<String> strings = multAdapter.selMap.keySet();
        // AntComparator orders codes by numeric value, so "2" comes before "10" rather than after
        // it as in plain string order.
        Set<String> treeSet = new TreeSet<>(new AntComparator());
        treeSet.addAll(strings);
        Iterator<String> iterator = treeSet.iterator();
        String names = "";
        while (iterator.hasNext()) {
            String code = iterator.next();
            // The other entry is skipped here so that it always ends up last.
            if (code.equals(otherCode)) continue;
            String name = multAdapter.selMap.get(code);
            names += name + ",";
            ids += code + ",";
        }
        AntLog.e("Ravel", ids);
        if (contains_other) { // 有其他输入项
            ids += otherCode + ",";
            names += multAdapter.selMap.get(otherCode) + String.format("(%s)", text_other) + ",";
        }
        // Example: selMap {1:A, 3:C, 9:Other} with otherCode 9 and text x gives ids "1,3,9," and
        // names "A,C,Other(x)," before this step. getSubString is given the length minus one,
        // which is the position of that trailing comma.
        ids = AntStringUtils.getSubString(ids, ids.length() - 1);
        names = AntStringUtils.getSubString(names, names.length() - 1);
        // The result reuses the launching intent, so the caller's extras such as title and code
        // come back too, with ids and other overwritten and names added.
        Intent intent = getIntent();
        intent.putExtra("ids", ids);
        intent.putExtra("names", names);
        intent.putExtra("other", text_other);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }


    private class MultAdapter extends RecyclerView.Adapter<MultAdapter.MultHolder> {
        /**
         * Ticked entries, mapping code to name. bind reads it for each checkbox's state and commit
         * reads it to build the result.
         */
        public HashMap<String, String> selMap = new HashMap<>();

        @Override
        public MultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_checkbox_layout, parent, false);
            return new MultHolder(view);
        }

        @Override
        public void onBindViewHolder(MultHolder holder, int position) {
            SelectionItem selectionItem = listData.get(position);
            holder.bind(position, selectionItem);
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        public class MultHolder extends RecyclerView.ViewHolder {

            public int position;
            public CheckBox checkBox;

            public MultHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the one last set by bind, so the click acts on the entry
                        // this holder shows now.
                        String code = listData.get(position).getCode();
                        String name = listData.get(position).getName();
                        AntLog.e("ravel", name + ":" + code);
                        if (selMap.containsKey(code)) {
                            selMap.remove(code);
                        } else {
                            selMap.put(code, name);
                        }

                        if (selMap.containsKey(otherCode)) {
                            llayout_edit_other.setVisibility(View.VISIBLE);
                        } else {
                            llayout_edit_other.setVisibility(View.GONE);
                        }

                        // Rebinds every row so each checkbox shows its state from selMap.
                        notifyDataSetChanged();
                    }
                });

            }

            public void bind(int position, SelectionItem selectionItem) {
                this.position = position;
                checkBox.setText(selectionItem.getName());
                boolean isChecked = selMap.containsKey(selectionItem.getCode());
                checkBox.setChecked(isChecked);
            }
        }
    }

    public class AntComparator implements Comparator<String> {

        @Override
        public int compare(String s, String t1) {
            int res = 0;
            try {
                // Example: "2" and "10" give -1, so "2" sorts first.
                int s_ = Integer.parseInt(s);
                int t_ = Integer.parseInt(t1);
                if (s_ < t_) {
                    res = -1;
                } else if (s_ == t_) {
                    res = 0;
                } else {
                    res = 1;
                }
            } catch (Exception e) {
                // non-numeric codes are treated as equal
            }
            return res;
        }
    }
}
