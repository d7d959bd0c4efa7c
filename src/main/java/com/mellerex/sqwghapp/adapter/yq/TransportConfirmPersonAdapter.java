/*
 * Binds a list of person records, each a string map, into numbered rows of a transport
 * confirmation list and sends three kinds of tap to one OnItemClickListener. The adapter keeps the
 * caller's list and the transport status it was built with. bind then picks the status text,
 * colour and icon from transportStatus and the row's peoStatus. Click handlers read the list at
 * tap time, using the current position, and check for a listener only when tapped, so
 * setOnItemClickListener can be called at any point.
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
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.HashMap;
import java.util.List;

public class TransportConfirmPersonAdapter extends
		RecyclerView.Adapter<TransportConfirmPersonAdapter.ViewHolder> {
	/**
	 * This is the caller's list, kept by reference. It may be null, in which case getItemCount
	 * reports zero rows and nothing is bound.
	 */
	private List<HashMap<String, String>> listData = null;
	private Context mContext;
	private OnItemClickListener listener;
	/**
	 * This value is fixed for the adapter's lifetime and chooses between the two status rule sets
	 * in bind. It must be non-null, because bind calls equals on it.
	 */
	private String transportStatus;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public TransportConfirmPersonAdapter(Context context, String transportStatus,
			List<HashMap<String, String>> listData) {
		this.mContext = context;
		this.listData = listData;
		this.transportStatus = transportStatus;
	}

	// 点击选项事件
	public interface OnItemClickListener {
		void onItemClick(View v, int position, HashMap<String, String> map);

		/**
		 * Fired when the status area of a row is tapped.
		 */
		void onConfirmClick(View v, int position, HashMap<String, String> map);

		/**
		 * Fired from the delete label. That label is made visible only for rows with isAdd 1 under
		 * transport status 11 or 17.
		 */
		void onDelClick(View v, int position, HashMap<String, String> map);
	}

	@Override
	public TransportConfirmPersonAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_transport_confirm_person, viewGroup, false);
		return new TransportConfirmPersonAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TransportConfirmPersonAdapter.ViewHolder viewHolder, int i) {
		if (listData != null)
			viewHolder.bind(i, listData.get(i));
	}

	@Override
	public int getItemCount() {

		return listData == null ? 0 : listData.size();
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_pos;
		private TextView tv_name;
		private TextView tv_idcard;
		private TextView tv_status;
		private ImageView img_status;
		private View layout_status;
		private TextView tv_del;

		public ViewHolder(final View view) {
			super(view);

			tv_pos = view.findViewById(R.id.tv_pos);
			tv_name = view.findViewById(R.id.tv_name);
			tv_idcard = view.findViewById(R.id.tv_idcard);
			tv_status = view.findViewById(R.id.tv_status);
			img_status = view.findViewById(R.id.img_status);
			layout_status = view.findViewById(R.id.layout_status);
			tv_del = view.findViewById(R.id.tv_del);


			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// getAdapterPosition is read at tap time, so a row shifted by inserts or
					// removals still reports its current index.
					if (listener != null && listData != null)
						listener.onItemClick(
								v,
								getAdapterPosition(),
								listData.get(getAdapterPosition()));

				}
			});
		}

		public void bind(int i, HashMap<String, String> map) {
			// Row numbers are one-based, so the item at index 0 shows 1.
			tv_pos.setText(String.valueOf(i + 1));
			tv_name.setText(AntStringUtils.getByKey(map, "name"));
			tv_idcard.setText(AntStringUtils.getByKey(map, "identityNum"));

			String peoStatus = AntStringUtils.getByKey(map, "peoStatus");
			// For transport status 11 or 17, rows with isAdd 1 show a delete label instead of the
			// status text and icon, and other rows show the status. The visibility of these three
			// views is set only in this branch.
			if (transportStatus.equals("11") || transportStatus.equals("17")) {
				if(AntStringUtils.getByKey(map, "isAdd").equals("1")){
					tv_del.setVisibility(View.VISIBLE);
					tv_status.setVisibility(View.GONE);
					img_status.setVisibility(View.GONE);
				}else{
					tv_del.setVisibility(View.GONE);
					tv_status.setVisibility(View.VISIBLE);
					img_status.setVisibility(View.VISIBLE);
				}
				// Under these statuses, peoStatus 5 counts as confirmed, and any other value,
				// including 6, shows as not confirmed.
				if (peoStatus.equals("5")) {
					tv_status.setText("已确认");
					tv_status.setTextColor(AntStringUtils.getColorById(mContext,
							R.color.chartreuse));
					img_status.setImageResource(R.drawable.icon_confirmed);
				} else {
					tv_status.setText("未确认");
					tv_status.setTextColor(AntStringUtils.getColorById(mContext,
							R.color.title_color));
					img_status.setImageResource(R.drawable.icon_un_confirm);
				}
			} else {
				// Outside 11 and 17, the confirmed state is peoStatus 6, shown as transferred in.
				// Here peoStatus 5 shows as not confirmed.
				if (peoStatus.equals("6")) {
					tv_status.setText("已转入");
					tv_status.setTextColor(AntStringUtils.getColorById(mContext,
							R.color.chartreuse));
					img_status.setImageResource(R.drawable.icon_confirmed);
				} else {
					tv_status.setText("未确认");
					tv_status.setTextColor(AntStringUtils.getColorById(mContext,
							R.color.title_color));
					img_status.setImageResource(R.drawable.icon_un_confirm);
				}
			}

			// Handlers are reattached on every bind, replacing the ones left on recycled views.
			layout_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && listData != null)
						listener.onConfirmClick(
								v,
								getAdapterPosition(),
								listData.get(getAdapterPosition()));
				}
			});

			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && listData != null)
						listener.onDelClick(
								v,
								getAdapterPosition(),
								listData.get(getAdapterPosition()));
				}
			});

		}

	}
}
