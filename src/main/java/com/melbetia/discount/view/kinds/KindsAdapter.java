/*
 * Shows one page of category chips in a RecyclerView. Each row gets the child's name, its logo
 * loaded as a circle, and a check mark when its selection flag is 1. Taps on a row go to the click
 * listener held by the base adapter, which the page adapter sets to handle selection.
 */
package com.melbetia.discount.view.kinds;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseRecyclerViewAdapter;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.util.LogUtil;

import java.util.List;

public class KindsAdapter extends BaseRecyclerViewAdapter<String,KindsAdapter.ViewHolder> {

    /**
     * Holds the rows to show. The page adapter passes a subList view of the full child list, so
     * flag changes made elsewhere appear here on the next bind.
     */
    List<Index.DataBean.ClassifyListBean.ChildrenBean> ds;

    private Context context;


    public KindsAdapter(Context context, List<Index.DataBean.ClassifyListBean.ChildrenBean> ds) {
        this.context = context;
        this.ds = ds;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.kinds_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvKinds.setText(ds.get(position).getName());
        CommonImageLoader.getInstance().displayImageCircle(ds.get(position).getLogo(),holder.ivIcon);
        // Any flag value other than 1 hides the mark.
        holder.ivSelect.setVisibility(ds.get(position).getIsSelect()==1?View.VISIBLE:View.GONE);
        // The callback runs on a tap, so a swipe or scroll that starts on a chip changes nothing.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty page instead of failing.
        return ds == null ? 0 : ds.size();
    }

    class ViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        @BindView(R.id.rl_roots)
        RelativeLayout rlRoot;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_kinds)
        TextView tvKinds;



        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields below from the inflated item view; the binder throws if
            // any id is missing.
            ButterKnife.bind(this, itemView);
        }

    }

}
