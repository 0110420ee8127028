/*
 * Fills card-wallet rows. Each holder shows the company logo and name, the gift text, the assist
 * count against its target with a state word, the end time and the distance. The code button is
 * wired once per holder. It opens CodeActivity with whatever item the holder last showed, which
 * the base class stores when loadDataToView ends.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.entity.MyCard;
import com.melbetia.discount.ui.CodeActivity;
import com.melbetia.discount.util.AppUtil;

/**
 * Card-wallet rows: the gift, its assist progress and state, and a button that shows the claim
 * code.
 */
public class MyCardAdapter extends BaseAbsListAdapter<MyCard.DataBean, MyCardAdapter.PlatHolder> {

    public MyCardAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_card, null), this);
    }

    class PlatHolder extends BaseViewHolder<MyCard.DataBean> {

        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_progress)
        TextView tvProgress;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_code)
        TextView tvCode;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
            // The listener reads the holder's data field at click time, not at construction, so it
            // follows the row through recycling; before the first loadDataToView that field is
            // still null.
            tvCode.setOnClickListener(v -> CodeActivity.launch(context, data));
        }

        @Override
        public void loadDataToView(int position, MyCard.DataBean data) {
            CommonImageLoader.getInstance().displayImage(data.getCompanyLogo(), ivLogo);
            tvName.setText(data.getCompanyName());
            tvContent.setText(data.getContent());
            // A status of 2 reads as claimed, 1 as claimable, and any other value as still
            // collecting assists.
            String state = data.getStatus() == 2 ? "已领取" : data.getStatus() == 1 ? "可领取" : "助力中";
            // Example: 3 assists of 5 with status 0 gives 已助力3/5, two spaces, then 助力中.
            tvProgress.setText("已助力" + data.getAssistCount() + "/" + data.getAssistanceCount() + "  " + state);
            tvTime.setText("截止:" + DateUtils.getMMddHHmmTime(data.getEndTime()));
            tvDistance.setText(AppUtil.mathDis(data.getDistance()));
            // Must stay last: it sets the data field that the code button's listener reads.
            super.loadDataToView(position, data);
        }
    }
}
