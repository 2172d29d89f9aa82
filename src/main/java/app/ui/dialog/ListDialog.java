/*
 * Bottom-anchored, full-width list dialog with a cancel button. It follows the same flow as
 * CornerListDialog but inflates the dialog_clist and item_commonlist layouts. setItems creates the
 * adapter once and refreshes it afterwards. A row tap dismisses the dialog, then reports that
 * row's item to the item listener.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.list.ListAdapter;
import app.ui.list.ResultCallback;

import cn.apps.quicklibrary.R;
import cn.apps.quicklibrary.custom.bean.CodeValue;
import cn.apps.quicklibrary.custom.enums.BaseEnum;

import java.util.List;

public class ListDialog<T> extends Dialog {

	public Context context;
	public ListView listView;
	public ResultCallback itemListener;
	public ItemAdapter<T> adapter;

	public ListDialog(Context context) {
		super(context, R.style.dialog_20);
		this.context = context;
		initView(context);
	}

	public final void initView(Context context) {
		setContentView(R.layout.dialog_clist);

		// Outside taps, the back key and the cancel button all close it without reporting any
		// item.
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		WindowManager.LayoutParams ps = getWindow().getAttributes();
		ps.gravity = Gravity.BOTTOM;
		ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, content height, anchored to the bottom.
		ps.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(ps);

		listView = findViewById(R.id.lsv_op);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setItems(List<T> items) {
		// Only the first call sets the adapter on the list view; later calls swap the list and
		// notify.
		if(adapter == null){
			adapter = new ItemAdapter<T>(context, items);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
	}

	public void setItemListener(ResultCallback listener) {
		this.itemListener = listener;
	}
	@SuppressLint("InflateParams")
	public class ItemAdapter<T> extends ListAdapter<T> {

		public ItemAdapter(Context context, List<T> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ItemHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_commonlist, null);
				holder.label = view.findViewById(R.id.tv_common_item);
				// One listener, the adapter, serves every row's label.
				holder.label.setOnClickListener(this);

				// The holder is tagged on the label too, so onClick can find the item
				holder.label.setTag(holder);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ItemHolder) view.getTag();
			}

			T item = items.get(position);
			// Rebinding the item on every call keeps recycled rows pointing at the right item.
			holder.item = item;
			// BaseEnum items show getName() and CodeValue items show their name field; any other
			// type gets no text.
			if (item instanceof BaseEnum) {
				BaseEnum baseEnum = (BaseEnum) item;
				holder.label.setText(baseEnum.getName());
			} else if (item instanceof CodeValue) {
				CodeValue codeValue = (CodeValue) item;
				holder.label.setText(codeValue.name);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			// The base adapter's clickListener sees the clicked view before the dialog closes.
			super.onClick(v);
			dismiss();
			if (itemListener != null) {
				// v is the label, and its tag is the holder, so holder.item is the tapped row's
				// item.
				ItemHolder holder = (ItemHolder) v.getTag();
				itemListener.onResult(holder.item);
			}
		}

		public class ItemHolder {
			public TextView label;
			public Object item;
		}
		
	}

}
