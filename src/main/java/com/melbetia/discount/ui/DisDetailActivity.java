/*
 * Shows one discount, chosen by the id passed in the intent, as a scrolling list whose header
 * holds the discount details and whose rows are the company's comments. getData loads the detail,
 * and setData fills the header and then starts getComment, because comments are keyed by the
 * companyId that only the detail supplies. Two header tabs share one comment adapter: llBom's
 * visibility tells the code which tab is active, and temp holds the comments while the info tab
 * shows. The bottom bar posts comments or replies with up to five picked images. A once-a-second
 * timer counts down to the start or end of the offer.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.BarnerAdapter2;
import com.melbetia.discount.adapter.CommentAdapter;
import com.melbetia.discount.adapter.HeadAdapter;
import com.melbetia.discount.adapter.PicAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.Comment;
import com.melbetia.discount.entity.DisDetail;
import com.melbetia.discount.entity.ShareAction;
import com.melbetia.discount.entity.ShareInfo;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.util.LogUtil;
import com.melbetia.discount.util.RxTimerUtil;
import com.melbetia.discount.util.SpacingDecoration;
import com.melbetia.discount.view.MViewPager;
import com.melbetia.discount.view.OnItemClickListener;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;
import com.melbetia.discount.view.rtb.Star;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as load-more and pull-refresh listener for the comment list and as click listener for the
 * header views. The header is inflated separately, so ButterKnife binds only the fixed bottom and
 * top bars.
 */
public class DisDetailActivity extends BaseActivity implements RefreshExpandleListView.OnLoadMoreListener, RefreshExpandleListView.OnPullRefreshListener, View.OnClickListener {
    /**
     * Banner pager in the header. It is paired with the dot container group once pictures arrive.
     */
    private MViewPager vp;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    private LinearLayout group;
    @BindView(R.id.ll_cxd)
    LinearLayout llCxd;
    @BindView(R.id.ll_bom)
    LinearLayout llBom;
    @BindView(R.id.start_credit)
    Star startCredit;
    @BindView(R.id.star_service)
    Star starService;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_coll)
    ImageView ivColl;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_imgs)
    ImageView ivImgs;
    @BindView(R.id.rcy_imgs)
    RecyclerView rcvImgs;
    @BindView(R.id.v_lines)
    View vlines;
    @BindView(R.id.et_com_content)
    EditText etComContent;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_zan)
    ImageView ivZan;
    /**
     * These header views are set by findViewById in initHeader, not by ButterKnife, because the
     * header is not part of the content view that gets bound.
     */
    TextView tvYh;
    TextView tvPl;
    RelativeLayout rlYh;
    RelativeLayout rlPl;
    TextView tvTime;
    TextView tvAddress;
    TextView tvName;
    TextView tvWeb;
    ImageView ivPhone;
    Star starcxd;
    TextView tvJz;
    TextView tvPerson;
    private TextView tvTitle;
    Star starfwd;
    private GridView heads;
    private HeadAdapter headAdapter;
    private TextView already;

    private ImageView ivMini;
    private ImageView ivLogo;
    private ImageView ivGzh;

    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView time4;
    private TextView content;

    private LinearLayout llInfo;
    private View linePl;
    private View lineYh;
    private View lineZl;
    private TextView tvOther;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private TextView tvSy;
    private RelativeLayout rlTiJg;
    private TextView tvTjYj;
    private TextView tvTjXj;
    /**
     * Taken from the detail response. It stays null until the first detail loads, and getComment,
     * doComment and the tv_other click all send it.
     */
    private String companyId;
    /**
     * Reply state. The comment tap listener sets commentId, replyId, replyUserId and replyTo
     * together, and doComment either uses them or nulls them.
     */
    private String commentId;
    private String replyId;
    private String replyUserId;
    private String replyTo;
    /**
     * The countdown callback, kept so onResume can restart it. It stays null when the offer had
     * already ended at load time, or before any detail arrives.
     */
    private RxTimerUtil.IRxNext tick;

    /**
     * One-based comment page. onRefresh resets it to 1, and onLoadMore increments it before each
     * request.
     */
    private int page = 1;
    private String id = "";
    /**
     * Width available to the intro images: the screen width minus two dp16 margins. For example,
     * 1080 px minus 2 × 48 px gives 984 px.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * These mirror the two rating bars and are sent to the server truncated to whole numbers.
     */
    private Float creditF = 0F;
    private Float serviceF = 0F;
    /**
     * URLs of all intro pictures in server order, rebuilt by setPics. The img1 to img5 clicks open
     * the preview at fixed indexes into this list.
     */
    private ArrayList<String> list;
    /**
     * Comments parked while the info tab is shown, so the comment tab can restore them without a
     * new request.
     */
    private List<Comment.DataBean> temp = new ArrayList<>();
    /**
     * Pictures picked for the next comment. The picker is only offered the number of free slots
     * out of five.
     */
    ArrayList<TImage> imgs = new ArrayList<>();
    private PicAdapter showPicAdapter;
    private CommentAdapter adapter;
    /**
     * Null until a detail response succeeds. The collect, like, call and share-event paths check
     * it first.
     */
    private DisDetail.DataBean data;
    /**
     * The same list instance backs CommentAdapter, so every change here must be followed by a
     * notify call for the list to update.
     */
    ArrayList<Comment.DataBean> datas = new ArrayList<>();
    private double lat;
    private double longt;
    private String addr;
    private BarnerAdapter2 bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and bound, and useImmersionBar is assigned, before super.onCreate, so the base
        // class's onCreate already sees the bound views and useImmersionBar as false.
        setContentView(R.layout.act_dis_detail);
        ButterKnife.bind(this);
        useImmersionBar = false;
        super.onCreate(savedInstanceState);
        // screenWidth must be set before any intro bitmap arrives, since handleImg sizes the views
        // from it.
        screenWidth = DisplayUtil.getScreenW(this) - getResources().getDimension(R.dimen.dp16) * 2;
        screenHeight = DisplayUtil.getScreenH(this);
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).init();
        id = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID);

        // The adapter is built before the header and passed with it to the base-class list setup.
        // This activity is passed twice, once for each list listener interface it implements.
        adapter = new CommentAdapter(this, datas);
        View headView = initHeader();

        initFreshLayoutExp(this, this, adapter, headView);

        // Each rating bar reports its mark into creditF or serviceF, which doComment reads at send
        // time.
        startCredit.setStarChangeLister(new Star.IStarChangeLister() {
            @Override
            public void changePos(float mark) {
                creditF = mark;
            }
        });
        starService.setStarChangeLister(new Star.IStarChangeLister() {
            @Override
            public void changePos(float mark) {
                serviceF = mark;
            }
        });
        // Both rating bars start at five stars.
        startCredit.setMark(5);
        starService.setMark(5);
        mListViewe.setGroupIndicator(null);
        // Only the detail is requested here. Comments follow from setData once companyId is known.
        getData();
        ivImgs.setOnClickListener(this);

        // Five columns, one row for the five-picture limit.
        rcvImgs.setLayoutManager(new GridLayoutManager(this, 5));
        rcvImgs.addItemDecoration(new SpacingDecoration(5, 10, false));
        showPicAdapter = new PicAdapter(this, imgs);
        rcvImgs.setAdapter(showPicAdapter);
        // onItemClick handles the delete button on a thumbnail. onItemChildClick opens the picked
        // pictures full screen.
        showPicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // The item is removed before notifyItemRemoved, at the same position. When
                        // the last picture goes, the strip and its divider line hide.
                        imgs.remove(position);
                        showPicAdapter.notifyItemRemoved(position);
                        if (imgs.size() == 0) {
                            vlines.setVisibility(View.GONE);
                            rcvImgs.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onItemChildClick(View view, int position) {
                // The preview gets the compressed file paths of all picked pictures and starts at
                // the tapped one.
                ArrayList<String> img = new ArrayList<>();
                for (TImage im : imgs) {
                    img.add(im.getCompressPath());
                }
                PhotoExpenseDetailActivity.launch(DisDetailActivity.this, position, img);
            }
        });
        adapter.setListener(new CommentAdapter.IItemClickListener() {
            @Override
            public void click(Comment.DataBean thread, Comment.DataBean tapped) {
                try {

                    commentId = "" + thread.getId();
                    replyId = "" + tapped.getId();
                    replyUserId = "" + tapped.getUserId();
                    replyTo = "@" + tapped.getUserName() + ":";
                    etComContent.setText(replyTo);
                    etComContent.setSelection(replyTo.length());
                    AppUtil.showKey(etComContent);
                } catch (Exception e) {

                }


            }
        });
        // Registers for ShareAction events. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the list header, looks up its views, routes their clicks to onClick, and returns
     * the root for the list setup.
     */
    private View initHeader() {
        View root = View.inflate(this, R.layout.detail_header, null);

        vp = (MViewPager) root.findViewById(R.id.vp);
        group = (LinearLayout) root.findViewById(R.id.ll_point_group);
        already = (TextView) root.findViewById(R.id.tv_already);
        rlYh = (RelativeLayout) root.findViewById(R.id.rl_yh);
        rlYh.setOnClickListener(this);
        rlPl = (RelativeLayout) root.findViewById(R.id.rl_pl);
        rlPl.setOnClickListener(this);
        tvYh = (TextView) root.findViewById(R.id.tv_yh);
        tvPl = (TextView) root.findViewById(R.id.tv_pl);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
        tvAddress = (TextView) root.findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvWeb = (TextView) root.findViewById(R.id.tv_web);
        ivPhone = (ImageView) root.findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(this);
        starcxd = (Star) root.findViewById(R.id.starcxd);
        tvJz = (TextView) root.findViewById(R.id.tv_jz);
        starfwd = (Star) root.findViewById(R.id.starfwd);
        ivLogo = (ImageView) root.findViewById(R.id.iv_logo);
        ivMini = (ImageView) root.findViewById(R.id.iv_mini);
        ivGzh = (ImageView) root.findViewById(R.id.iv_gzh);

        time1 = (TextView) root.findViewById(R.id.tv_time1);
        time2 = (TextView) root.findViewById(R.id.tv_time2);
        time3 = (TextView) root.findViewById(R.id.tv_time3);
        time4 = (TextView) root.findViewById(R.id.tv_time4);

        tvTjYj = (TextView) root.findViewById(R.id.tv_tj_yj);
        tvTjXj = (TextView) root.findViewById(R.id.tv_tj_xj);
        rlTiJg = (RelativeLayout) root.findViewById(R.id.rl_tj_jg);

        content = (TextView) root.findViewById(R.id.tv_content);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvSy = (TextView) root.findViewById(R.id.tv_sy);

        llInfo = (LinearLayout) root.findViewById(R.id.ll_info);
        img1 = (ImageView) root.findViewById(R.id.iv_img1);
        img2 = (ImageView) root.findViewById(R.id.iv_img2);
        img3 = (ImageView) root.findViewById(R.id.iv_img3);
        img4 = (ImageView) root.findViewById(R.id.iv_img4);
        img5 = (ImageView) root.findViewById(R.id.iv_img5);
        linePl = root.findViewById(R.id.v_line_pl);
        lineYh = root.findViewById(R.id.v_line_yh);
        lineZl = root.findViewById(R.id.v_div_zl);
        tvOther = (TextView) root.findViewById(R.id.tv_other);
        tvPerson = (TextView) root.findViewById(R.id.tv_person);

        heads = (GridView) root.findViewById(R.id.rcy_heads);
        headAdapter = new HeadAdapter(this);
        heads.setAdapter(headAdapter);
        tvPerson.setOnClickListener(this);
        tvOther.setOnClickListener(this);

        // A banner tap opens the banner pictures full screen at that position.
        vp.setIclickListener(new MViewPager.IclickListener() {
            @Override
            public void click(int pos) {
                // bannerAdapter stays null until setBannerData gets a non-empty picture list.
                if (bannerAdapter != null) {
                    PhotoExpenseDetailActivity.launch(DisDetailActivity.this, pos, bannerAdapter.getPics(), true);
                }
            }
        });

        return root;
    }

    /**
     * Starts this screen for the discount with the given id.
     */
    public static void launch(Context context, String id) {
        Intent i = new Intent(context, DisDetailActivity.class);
        i.putExtra(Constants.ACTIVITY_KEY_ID, id);
        context.startActivity(i);

    }

    /**
     * A null or empty list leaves any earlier banner and adapter as they were. Otherwise a new
     * adapter replaces the old one, and the dots are rebuilt for pics.size() pages.
     */
    private void setBannerData(List<DisDetail.DataBean.CompanyIntroducePicsBean> pics) {
        if (pics != null && pics.size() > 0) {
            bannerAdapter = new BarnerAdapter2(pics, this, vp);
            vp.setAdapter(bannerAdapter);
            vp.relase();
            vp.initStart(this, group, pics.size());
        }
    }

    @Override
    public void onLoadMore(View v) {
        // load-more only pages on the comment tab. On the info tab the spinner stops without a
        // request.
        if (llBom.getVisibility() == View.VISIBLE) {
            page++;
            getComment();
        } else {
            AppUtil.finishLoading3(mSwipeLayoute);
        }
    }

    private void getComment() {
        // Asks for one page of ten comments of the company.
        new HttpBuilder("/comment/queryV2")
                .Params("companyId", companyId)
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Comment.class)
                .subscribe(new BaseObserver<Comment>() {
                    @Override
                    public void onSuccess(Comment comment) {
                        // On the comment tab, the first page replaces the list and later pages
                        // append. More data is offered only after a full page: 10 rows keep
                        // load-more on, 7 turn it off.
                        if (llBom.getVisibility() == View.VISIBLE) {
                            if (AppUtil.isResponseOk(comment)) {
                                if (comment != null && comment.getData().size() > 0) {
                                    mSwipeLayoute.showContent();

                                    if (page == 1) {
                                        mSwipeLayoute.setRefreshing(false);
                                        datas.clear();
                                    }
                                    datas.addAll(comment.getData());
                                    mSwipeLayoute.setHasMoreData(comment.getData().size() >= 10);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // No rows, or a response that is not OK: the first page
                                    // empties the list, and loading stops with the empty view
                                    // shown.
                                    LogUtil.e("--2", "" + page);
                                    if (page == 1) {
                                        datas.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    AppUtil.finishLoading3(mSwipeLayoute);
                                    mSwipeLayoute.showEmpty();
                                }
                            } else {
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                AppUtil.finishLoading3(mSwipeLayoute);
                                mSwipeLayoute.showEmpty();
                            }
                        } else {
                            // On the info tab, only the first page is parked in temp for the rl_pl
                            // click to show later. datas stays empty.
                            if (page == 1) {
                                temp.clear();
                                temp.addAll(comment.getData());
                            }
                            AppUtil.finishLoading3(mSwipeLayoute);
                        }


                        // 展开所有group
                        for(int i = 0; i < datas.size(); i++){
                            mListViewe.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Stops the spinner before the base observer handles the failure.
                        AppUtil.finishLoading3(mSwipeLayoute);
                        super.onFailure(e);
                    }
                });
    }

    /**
     * Only an OK response with non-null data reaches setData. Otherwise the screen keeps what it
     * showed.
     */
    private void getData() {
        new HttpBuilder("/discount/detail")
                .Params("id", id)
                .ObpostFull(DisDetail.class)
                .subscribe(new BaseObserver<DisDetail>() {
                    @Override
                    public void onSuccess(DisDetail disDetail) {
                        if (AppUtil.isResponseOk(disDetail)) {
                            if (disDetail.getData() != null) {
                                setData(disDetail);
                            }
                        }
                    }
                });
    }

    private void setData(DisDetail disDetail) {
        // Location and address are stored for the tv_address click.
        lat = disDetail.getData().getLatitude();
        longt = disDetail.getData().getLongitude();
        addr = disDetail.getData().getAddress();
        // companyId must be set before getComment, which sends it.
        companyId = "" + disDetail.getData().getCompanyId();
        getComment();
        setBannerData(disDetail.getData().getCompanyIntroducePics());
        DisDetailActivity.this.data = disDetail.getData();
        // The collect and like icons follow the flags from the server. doColl and doStar flip them
        // later.
        ivColl.setImageResource(data.isCollection() ? R.drawable.zan_sel : R.drawable.zan_nor);
        ivZan.setImageResource(data.isStar() ? R.drawable.dz_red : R.drawable.dz_white);
        // FREE shows the share-to-claim line and the remaining count. Every other type hides that
        // line and blanks the count.
        if ("FREE".equals(disDetail.getData().getType())) {
            tvPerson.setText("转发" + disDetail.getData().getAssistancecount() + "人即可免费领取");
            tvPerson.setVisibility(View.VISIBLE);
            tvSy.setText("剩余数量:" + disDetail.getData().getBalanceCount());
        } else {
            tvPerson.setVisibility(View.GONE);
            tvSy.setText("");
        }
        // The title depends on type, and ONSALE also shows the original and current price row.
        // ACTIVITY picks one title for activityType 1 and another for all other values. Types
        // outside the four listed leave the title text unchanged.
        if ("ONSALE".equals(disDetail.getData().getType())) {
            tvTitle.setText("特价详情");
            rlTiJg.setVisibility(View.VISIBLE);
            tvTjYj.setText("原价:" + disDetail.getData().getPrice());
            tvTjXj.setText("现价:" + disDetail.getData().getDiscountPrice());
        } else if ("ACTIVITY".equals(disDetail.getData().getType())) {
            if (disDetail.getData().getActivityType() == 1) {
                tvTitle.setText("满减详情");
            } else {
                tvTitle.setText("促销详情");
            }
        } else if ("FREE".equals(disDetail.getData().getType())) {
            tvTitle.setText("免费有礼详情");
        } else if ("WEEKEND".equals(disDetail.getData().getType())) {
            tvTitle.setText("周边游详情");
        }
        content.setText(disDetail.getData().getContent());
        tvName.setText(data.getCompanyName());
        tvAddress.setText(data.getAddress());
        tvTime.setText(data.getBusinessHours());
        starcxd.setMark((float) data.getCredit());
        starfwd.setMark((float) data.getService());
        CommonImageLoader.getInstance().displayImage(data.getCompanyLogo(), ivLogo);
        CommonImageLoader.getInstance().displayImage(data.getMiniProgramQRCode(), ivMini);
        CommonImageLoader.getInstance().displayImage(data.getPublicAccountQRCode(), ivGzh);
        tvWeb.setText(data.getWebLink());
        ivMini.setVisibility(TextUtils.isEmpty(data.getMiniProgramQRCode()) ? View.GONE : View.VISIBLE);
        ivGzh.setVisibility(TextUtils.isEmpty(data.getPublicAccountQRCode()) ? View.GONE : View.VISIBLE);
        // Both times are parsed into milliseconds and compared with System.currentTimeMillis. An
        // offer already past its end shows the expired label and starts no timer.
        long end = AppUtil.parseLong(data.getEndTime());
        long start = AppUtil.parseLong(data.getStartTime());
        if (end < System.currentTimeMillis()) {
            tvJz.setText("优惠已过期");
        } else {
            // tick is assigned in the same expression, so onResume can restart this exact
            // callback.
            RxTimerUtil.interval(1000, tick = new RxTimerUtil.IRxNext() {
                @Override
                public void doNext(long number) {
                    long cur = System.currentTimeMillis();
                    // Once the end has passed the label turns to expired and the timer stops.
                    if (end <= cur) {
                        tvJz.setText("优惠已过期");
                        RxTimerUtil.cancel();
                        return;
                    }
                    // Before the start, the countdown runs to the start; between start and end, it
                    // runs to the end. For example, with start 10:00 and end 12:00, at 09:30 it
                    // shows 30 minutes to start, and at 11:00 one hour to end. AppUtil.setDate
                    // spreads the milliseconds over the four time views.
                    tvJz.setText("距离优惠" + (cur > start && end > cur ? "结束" : "开始") + "还剩");
                    AppUtil.setDate(time1, time2, time3, time4, cur > start && end > cur ? end - cur : start - cur);
                }
            });
        }

        setPics(disDetail.getData().getDiscountIntroducePics());
        AppUtil.finishLoading(mSwipeLayout);
        tvPl.setText("评论(" + disDetail.getData().getCommentCount() + "条)");
        // The head pictures and claimed count show only when the list is non-empty. Otherwise both
        // views hide.
        if (disDetail.getData().getHeadPics() != null && disDetail.getData().getHeadPics().size() > 0) {
            headAdapter.clearItems();
            headAdapter.addItems(disDetail.getData().getHeadPics());
            heads.setVisibility(View.VISIBLE);
            already.setVisibility(View.VISIBLE);
            already.setText(disDetail.getData().getTakePrizeCont() + "人已领取");
        } else {
            already.setVisibility(View.GONE);
            heads.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds list from scratch on each call. Only the first five pictures are loaded into img1
     * to img5, but list keeps every URL for the preview.
     */
    private void setPics(List<DisDetail.DataBean.DiscountIntroducePicsBean> introducePics) {
        list = new ArrayList<>();
        if (introducePics != null && introducePics.size() > 0) {
            list.clear();
            for (int i = 0; i < introducePics.size(); i++) {
                DisDetail.DataBean.DiscountIntroducePicsBean b = introducePics.get(i);
                list.add(b.getUrl());
                if (i == 0) {
                    // Each bitmap resizes its own view through handleImg. A failed load leaves
                    // that view as it was.
                    CommonImageLoader.getInstance().loadAdBmp(b.getUrl(), new CommonImageLoader.ILoadListener() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            handleImg(img1, bmp);
                        }

                        @Override
                        public void onError(Drawable drawable) {

                        }
                    }, 6);
                } else if (i == 1) {
                    CommonImageLoader.getInstance().loadAdBmp(b.getUrl(), new CommonImageLoader.ILoadListener() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            handleImg(img2, bmp);
                        }

                        @Override
                        public void onError(Drawable drawable) {

                        }
                    }, 6);
                } else if (i == 2) {
                    CommonImageLoader.getInstance().loadAdBmp(b.getUrl(), new CommonImageLoader.ILoadListener() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            handleImg(img3, bmp);
                        }

                        @Override
                        public void onError(Drawable drawable) {

                        }
                    }, 6);
                } else if (i == 3) {
                    CommonImageLoader.getInstance().loadAdBmp(b.getUrl(), new CommonImageLoader.ILoadListener() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            handleImg(img4, bmp);
                        }

                        @Override
                        public void onError(Drawable drawable) {

                        }
                    }, 6);
                } else if (i == 4) {
                    CommonImageLoader.getInstance().loadAdBmp(b.getUrl(), new CommonImageLoader.ILoadListener() {
                        @Override
                        public void onSuccess(Bitmap bmp) {
                            handleImg(img5, bmp);
                        }

                        @Override
                        public void onError(Drawable drawable) {

                        }
                    }, 6);
                }
            }

            // Visibility follows the count. For example, three pictures show img1 to img3 and hide
            // img4 and img5.
            img1.setVisibility(introducePics.size() > 0 ? View.VISIBLE : View.GONE);
            img2.setVisibility(introducePics.size() > 1 ? View.VISIBLE : View.GONE);
            img3.setVisibility(introducePics.size() > 2 ? View.VISIBLE : View.GONE);
            img4.setVisibility(introducePics.size() > 3 ? View.VISIBLE : View.GONE);
            img5.setVisibility(introducePics.size() > 4 ? View.VISIBLE : View.GONE);
        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            img5.setVisibility(View.GONE);
        }
        // Listeners are set on every call, even when all five views are hidden.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
    }

    // scales the image to the content width, keeping its aspect ratio
    private void handleImg(ImageView imageView, Bitmap bmp) {
        float h = bmp.getHeight();
        float w = bmp.getWidth();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) screenWidth;
        // The height keeps the bitmap's ratio. For example, an 800 × 600 bitmap at a width of 984
        // gets 984 / 800 × 600 = 738 px.
        params.height = (int) (screenWidth / w * h);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bmp);
    }

    /**
     * Top-bar and send actions. Collect, share, like and send first require login through
     * isLoginWithTip. Collect and like also wait for the detail.
     */
    @OnClick({R.id.iv_back, R.id.iv_coll, R.id.iv_share, R.id.iv_zan, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_coll:
                if (AppUtil.isLoginWithTip(this)) {
                    if (data != null) {
                        doColl();
                    }
                }
                break;
            case R.id.iv_share:
                if (AppUtil.isLoginWithTip(this)) {
                    getShareInfo();
                }

                break;
            case R.id.iv_zan:
                if (AppUtil.isLoginWithTip(this)) {
                    if (data != null) {
                        doStar();
                    }
                }
                break;
            case R.id.tv_send:
                if (AppUtil.isLoginWithTip(this)) {
                    // The text is captured in a final local before the field is cleared, so
                    // clearing it does not affect the upload callback.
                    final String content = etComContent.getText().toString().trim();
                    // handleNull returning true means the text was empty and its tip was shown, so
                    // nothing is sent.
                    if (!AppUtil.handleNull(content, "请输入评论内容")) {
                        // Picked images are uploaded first and the comment is posted with the
                        // returned array. Without images an empty array is sent. The field is
                        // cleared once the pictures are up, so a failed upload keeps the text.
                        if (imgs.size() > 0) {
                            showLoading();
                            AppUtil.mutiFileUpload(this, imgs, new AppUtil.MultiFileListener() {
                                @Override
                                public void uploadFinish(JSONArray array) {
                                    dismissLoading();
                                    etComContent.setText("");
                                    doComment(content, array);
                                }


                                @Override
                                public void uploadFailure(JSONArray pics) {

                                }
                            });
                        } else {
                            doComment(content, new JSONArray());
                            etComContent.setText("");
                        }
                        // The keyboard closes as soon as sending starts, without waiting for the
                        // upload.
                        AppUtil.closeKey(this);
                    }
                }
                break;
        }
    }

    private void doComment(String content, JSONArray pics) {
        HttpBuilder b = new HttpBuilder("/comment/save");
        // Only a reply that still starts with its "@name:" prefix loses that prefix. Any other text
        // is sent whole as a comment, and the reply ends with this send.
        if (replyTo != null && content.startsWith(replyTo)) {
            content = content.substring(replyTo.length());
        } else {
            commentId = replyId = replyUserId = null;
        }
        replyTo = null;
        // A plain comment carries the pictures. A reply carries commentId instead, so pictures
        // picked for a reply are not sent. replyId and replyUserId are always sent, as null for a
        // plain comment.
        if (TextUtils.isEmpty(replyId)) {
            b.Params("commentPics", pics);
        } else {

            b.Params("commentId", commentId);
        }
        b.Params("replyId", replyId)
                .Params("replyUserId", replyUserId);
        // Ratings are truncated. For example, 4.5 stars are sent as 4.
        b.Params("companyId", companyId)
                .Params("content", content)
                .Params("credit", (int) creditF.floatValue())
                .Params("service", (int) serviceF.floatValue())
                .Params("discountId", id)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        // Saving succeeded, so the comment list is reloaded through
                        // AppUtil.firstFresh3.
                        AppUtil.firstFresh3(mSwipeLayoute, DisDetailActivity.this);
                        // Picked images are cleared only after a successful save, so a failed post
                        // keeps them for another try. The emptied strip hides with its divider.
                        imgs.clear();
                        showPicAdapter.notifyDataSetChanged();
                        vlines.setVisibility(View.GONE);
                        rcvImgs.setVisibility(View.GONE);
                    }
                });
    }

    private void getShare() {
        new HttpBuilder("/share/assist")
                .Params("shareId", id)
                .ObpostFull(ShareInfo.class)
                .subscribe(new BaseObserver<ShareInfo>() {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                    }
                });
    }

    /**
     * Fetches the share data for this discount and opens ShareActivity with it. Both the share
     * icon and the tv_person line call this.
     */
    private void getShareInfo() {
        new HttpBuilder("/share/info")
                .Params("discountId", id)
                .ObpostFull(ShareInfo.class)
                .subscribe(new BaseObserver<ShareInfo>() {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        ShareActivity.launch(DisDetailActivity.this, shareInfo.getData());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting page here matters because setData calls getComment, which treats page 1 as a
        // replacement of the list.
        page = 1;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The index into list matches the view. img1 opens at 0 and img5 at 4.
            case R.id.iv_img1:
                PhotoExpenseDetailActivity.launch(this, 0, list);
                break;
            case R.id.iv_img2:
                PhotoExpenseDetailActivity.launch(this, 1, list);

                break;
            case R.id.iv_img3:
                PhotoExpenseDetailActivity.launch(this, 2, list);

                break;
            case R.id.iv_img4:
                PhotoExpenseDetailActivity.launch(this, 3, list);

                break;
            case R.id.iv_img5:
                PhotoExpenseDetailActivity.launch(this, 4, list);

                break;
            case R.id.iv_imgs: {
                // Offers only the free slots. With 2 picked the picker allows 3 more; with 5
                // picked a toast is shown instead. Request code 5 is matched in onActivityResult.
                int free = 5 - imgs.size();
                if (free > 0) {
                    Intent i = new Intent(this, PicActivity.class);
                    i.putExtra(Constants.ACTIVITY_KEY_ID, true);
                    i.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, free);
                    startActivityForResult(i, 5);
                } else {
                    ToastUtils.showToast("最多只能选择5张照片");
                }
                break;
            }
            case R.id.iv_phone:
                // Dialing needs the CALL permission. Nothing happens if it is refused, or before the
                // detail has come.
                if (data == null) break;
                new PermissionRequest(this, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        AppUtil.call(DisDetailActivity.this, data.getPhone());
                    }

                    @Override
                    public void onFailure() {
                    }
                }).request(Permission.CALL);
                break;
            case R.id.rl_pl:
                // Coming from the info tab, restores the comments saved there, with load-more on
                // when the last page loaded was full. If temp is empty, the list keeps whatever
                // datas holds; on the comment tab already, the list stays as it is.
                if (llBom.getVisibility() != View.VISIBLE && temp.size() > 0) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    datas.addAll(temp);
                    // With page 2 the last full load was 20 rows: 20 saved items keep load-more
                    // on, and 15 turn it off.
                    mSwipeLayoute.setHasMoreData(temp.size() == page * 10);
                    for(int i = 0; i < datas.size(); i++){
                        mListViewe.expandGroup(i);
                    }


                }
                adapter.notifyDataSetChanged();


                // llBom becoming visible is what getComment and onLoadMore read as the comment tab
                // being active.
                llInfo.setVisibility(View.GONE);
                llBom.setVisibility(View.VISIBLE);
                lineYh.setVisibility(View.INVISIBLE);
                linePl.setVisibility(View.VISIBLE);
                tvOther.setVisibility(View.GONE);
                lineZl.setVisibility(View.GONE);
                break;
            case R.id.rl_yh:
                // The current comments are parked in temp and the list is emptied, so only the
                // header with its info section shows.
                temp.clear();
                temp.addAll(datas);
                llInfo.setVisibility(View.VISIBLE);
                llBom.setVisibility(View.GONE);
                datas.clear();
                adapter.notifyDataSetChanged();
                lineYh.setVisibility(View.VISIBLE);
                linePl.setVisibility(View.INVISIBLE);

                tvOther.setVisibility(View.VISIBLE);
                lineZl.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_address:
                // Before the detail loads, lat and longt are still 0 and addr is null.
                LocationUtil.goLoc(this, lat, longt, addr);
                break;
            case R.id.tv_other:
                // Passes the app's stored city info and this company's id.
                OtherPubActivity.launch(this, SApplication.CITY_INFO, companyId);
                break;
            case R.id.tv_person:
                if (AppUtil.isLoginWithTip(this)) {
                    getShareInfo();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code 5 with RESULT_OK adds pictures. A cancel changes nothing.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ArrayList<TImage> picked = (ArrayList<TImage>) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            // Picked pictures are appended, not replaced, and the strip with its divider is shown.
            imgs.addAll(picked);
            if (imgs.size() > 0) {
                vlines.setVisibility(View.VISIBLE);
                rcvImgs.setVisibility(View.VISIBLE);
            }
            showPicAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The one app-wide timer may have served another screen meanwhile: the countdown restarts.
        if (tick != null) {
            RxTimerUtil.interval(1000, tick);
        }
    }

    @Override
    protected void onPause() {
        // Stops the countdown while another screen is in front, so it can run its own.
        RxTimerUtil.cancel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBatchMsg(ShareAction msg) {
        if (data != null && data.getType() != null) {
            if (data.getType().equals("FREE")) {
                AppUtil.alert(this, "分享成功，请去卡包查看领取的礼品", "确定", "", null);
            }
        }
    }

    /**
     * type 1 adds the collection and 0 removes it, chosen from the current flag. The flag and icon
     * flip only after the server succeeds, so a failed call leaves them unchanged.
     */
    private void doColl() {
        new HttpBuilder("/discount/collection")
                .Params("id", id)
                .Params("type", data.isCollection() ? 0 : 1)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        data.setCollection(!data.isCollection());
                        ivColl.setImageResource(data.isCollection() ? R.drawable.zan_sel : R.drawable.zan_nor);
                    }
                });
    }

    /**
     * Same toggle as doColl for the like: type 1 likes and 0 unlikes. The local flag changes only
     * on success.
     */
    private void doStar() {
        new HttpBuilder("/discount/star")
                .Params("id", id)
                .Params("type", data.isStar() ? 0 : 1)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        data.setStar(!data.isStar());
                        ivZan.setImageResource(data.isStar() ? R.drawable.dz_red : R.drawable.dz_white);
                    }
                });
    }

    @Override
    protected void backClick() {
        AppUtil.closeKey(this);

    }

}
