/*
 * Builds the rows of a two-level category picker. Each Kinds.DataBean row shows its parent's name.
 * When the row has children, it also shows a grid of their names, backed by a new KindAdapter.
 * Taps go back to the KindsSelActivity given to the constructor. A tap on the parent name calls
 * onSelect(parent, null). A tap on a grid cell calls onSelect(parent, that child).
 */
package com.melbetia.discount.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.entity.Kinds;
import com.melbetia.discount.ui.KindsSelActivity;
import com.melbetia.discount.view.SGridView;

public class KindsSeLAdapter extends BaseAbsListAdapter<Kinds.DataBean, KindsSeLAdapter.PlatHolder> {
   /**
    * This is kept as a KindsSelActivity rather than a plain Context so that the row listeners can
    * call its onSelect.
    */
   KindsSelActivity activity;
    public KindsSeLAdapter( KindsSelActivity context) {
        super(context);
        this.activity=context;
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.kinds_sel_item, null), this);
    }

    class PlatHolder extends BaseViewHolder<Kinds.DataBean> {

        @BindView(R.id.tv_kinds)
        TextView tvKinds;
        @BindView(R.id.grid)
        SGridView grid;
        @BindView(R.id.ll_info)
        LinearLayout llInfo;
        @BindView(R.id.v_div)
        View div;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Kinds.DataBean data) {
            // getParent() must be non-null, or this row throws.
            tvKinds.setText(data.getParent().getName());
            // Null or empty children hide both the divider and the grid area. The parent title
            // stays tappable either way.
            if (data.getChildren()!=null&&data.getChildren().size()>0){
                div.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.VISIBLE);
                // A new KindAdapter is built on each bind. A recycled holder therefore drops the
                // grid content of the row it showed before. For example, a parent with three
                // children fills the grid with three cells, and tapping cell 2 reports
                // children.get(2).
                KindAdapter adapter=new KindAdapter(context);
                grid.setAdapter(adapter);
                adapter.addItems(data.getChildren());
                // childPosition is the tapped grid cell, not the row position. It picks which child is
                // reported along with the parent.
                grid.setOnItemClickListener((parent, view, childPosition, id) -> activity.onSelect(data.getParent(),data.getChildren().get(childPosition)));
            }else {
                div.setVisibility(View.GONE);
                llInfo.setVisibility(View.GONE);
            }
            // The click listener is replaced on every bind, so a recycled holder reports the
            // parent of the row it now shows.
            tvKinds.setOnClickListener(v->activity.onSelect(data.getParent(),null));
            super.loadDataToView(position, data);
        }
    }
}
