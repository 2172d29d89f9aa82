/*
 * Bottom sheet that lists items above a cancel button, anchored to the screen bottom at full
 * width. setItems creates the adapter on the first call and only swaps its list later. Each row
 * shows the item's name when it is a BaseEnum or CodeValue. Tapping a row dismisses the dialog and
 * hands that row's item to the item listener set by setItemListener.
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

public class CornerListDialog<T> extends Dialog {

    public Context context;
    public ListView listView;
    public ResultCallback itemListener;
    public CornerItemAdapter<T> adapter;

    public CornerListDialog(Context context) {
        super(context, R.style.dialog_20);
        this.context = context;
        initView(context);
    }

    public final void initView(Context context) {
        setContentView(R.layout.dialog_clist_coner);

        // Outside taps and the back key both close it, as does the cancel button below.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams ps = getWindow().getAttributes();
        ps.gravity = Gravity.BOTTOM;
        ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height, anchored to the bottom of the screen.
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
        // The first call binds a new adapter to the list view. Later calls reuse it and refresh
        // through notifyDataSetChanged in ListAdapter.setItems.
        if(adapter == null){
            adapter = new CornerItemAdapter<T>(context, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    public void setItemListener(ResultCallback listener) {
        this.itemListener = listener;
    }

    @SuppressLint("InflateParams")
    public class CornerItemAdapter<T> extends ListAdapter<T> {

        public CornerItemAdapter(Context context, List<T> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CornerItemHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new CornerItemHolder();
                // The null parent is why InflateParams is suppressed on the class; the row root's
                // own layout params are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.item_commonlist_coner, null);
                holder.label = view.findViewById(R.id.tv_common_item);
                // The adapter itself is the click listener for every label, so onClick below
                // handles all rows.
                holder.label.setOnClickListener(this);

                // The holder is tagged on the label too, so onClick can find the item
                holder.label.setTag(holder);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CornerItemHolder) view.getTag();
            }

            T item = items.get(position);
            // The item is stored on each bind, so a recycled view always points at the row it now
            // shows.
            holder.item = item;
            // Items of any other type get no text set here.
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
            // super.onClick first passes the view to the base adapter's clickListener, if one is
            // set.
            super.onClick(v);
            dismiss();
            if (itemListener != null) {
                // The clicked view is the label, so the tag read here is the holder that was set
                // on it.
                CornerItemHolder holder = (CornerItemHolder) v.getTag();
                itemListener.onResult(holder.item);
            }
        }

        public class CornerItemHolder {
            public TextView label;
            public Object item;
        }

    }

}
