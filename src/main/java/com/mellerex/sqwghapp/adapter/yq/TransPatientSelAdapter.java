/*
 * RecyclerView adapter for choosing several people from a list. The selection is kept as the set
 * of tapped positions in selIndexArr. Tapping a row's check image toggles its position, and the
 * whole list is rebound so that every icon matches the set. getSelCount and getSelPatient read
 * that set; getSelPatient maps each position back to its entry in listData.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TransPatientSelAdapter  extends RecyclerView.Adapter<TransPatientSelAdapter.TPHolder> {
    private Context mContext;

    private List<HashMap<String, String>> listData = null;
    /**
     * Only the presence of a key matters; the stored value is always true. Keys are positions, not
     * records, so each one refers to whatever entry sits at that index in listData.
     */
    private HashMap<Integer, Boolean> selIndexArr = new HashMap<>();

    public TransPatientSelAdapter(Context context, List<HashMap<String, String>> _listData) {
        this.mContext = context;
        this.listData = _listData;
        this.mListSex = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
    }

    @Override
    public TPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_trans_patient_sel, parent, false);
        return new TPHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TPHolder holder, int position) {
        holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    private List<SelectionItem> mListSex = new ArrayList<>();


    public int getSelCount() {
        return selIndexArr.size();
    }

    /**
     * Entries come out in HashMap key order, which Java does not promise to match list order.
     * Example: tapping rows 2 then 0 gives a count of 2 and both maps, in whatever order the key
     * set yields them.
     */
    public List<HashMap<String, String>> getSelPatient() {
        List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        Iterator ite = selIndexArr.keySet().iterator();
        while (ite.hasNext()) {
            Integer k = (Integer) ite.next();
            HashMap<String, String> map_item = listData.get(k);
            dataList.add(map_item);
        }

        return dataList;
    }

    public class TPHolder extends RecyclerView.ViewHolder {
        ImageView img_sel;
        TextView tv_name;
        TextView tv_address;

        int position;

        public TPHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            img_sel = itemView.findViewById(R.id.img_sel);

            img_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a toggle, so a second tap on the same row removes it. Example: taps
                    // on rows 0, 2 and 0 leave only 2 selected.
                    if (selIndexArr.containsKey(position)) {
                        selIndexArr.remove(position);
                    } else {
                        selIndexArr.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(int _position, HashMap<String, String> data) {
            position = _position;
            // The icon is worked out from the set on every bind, so a recycled holder never
            // carries another row's check state.
            boolean bSelected = selIndexArr.containsKey(position);
            String name = AntStringUtils.getByKey(data, "username");
            String identityNum = AntStringUtils.getByKey(data, "identity_num");

            img_sel.setImageResource(bSelected ? R.drawable.com_checkbox_check_icon : R.drawable.com_checkbox_uncheck_icon);
            // The name and identity number share one line, separated by a space.
            tv_name.setText(String.format("%s %s", name, identityNum));
        }
    }
}
