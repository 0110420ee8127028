/*
 * A LinearLayout that shows selected images in a five-column grid, lets the user delete or preview
 * them, asks a listener to add more, and uploads them on request. onFinishInflate inflates the
 * layout and creates the adapter over photoPaths. setDatas and addDatas notify that adapter, so
 * they need inflation to have happened first. The adapter reports taps back through the
 * OnItemClickListener methods. getFiles uploads the list and hands the result on as a JSON array,
 * and setAct supplies the add listener and an optional cap.
 */
package com.melbetia.discount.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.ShowPicAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.SpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.devio.takephoto.model.TImage;
import org.json.JSONArray;

/**
 * 显示并上传多张图片
 */

public class FilesView extends LinearLayout implements View.OnClickListener, OnItemClickListener {
    private RecyclerView rcv;
    private TextView picTip;
    private IAddListener addListener;
    private ShowPicAdapter showPicAdapter;
    /**
     * Passed to ShowPicAdapter and returned directly by getPhotoPaths, getPic and getPics, so
     * callers see and can change the list the grid shows.
     */
    private ArrayList<TImage> photoPaths = new ArrayList<>();
    private HashMap<String, String> video = null;
    private TextView tvPicTip;
    /**
     * -1 means no cap. A positive value reaches the adapter either in onFinishInflate or in
     * setAct(listener, max), so those two calls may come in either order.
     */
    private int max = -1;

    public FilesView(Context context) {
        super(context);
    }

    public FilesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FilesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_files, this);
        rcv = findViewById(R.id.rv_pic);
        picTip = findViewById(R.id.tv_pic_tip);
        tvPicTip = findViewById(R.id.tv_pic_tip);
        showPicAdapter = new ShowPicAdapter(getContext(), photoPaths);
        if (max > 0) showPicAdapter.setMAX(max);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rcv.addItemDecoration(new SpacingDecoration(5, 10, false));
        rcv.setAdapter(showPicAdapter);
        showPicAdapter.setOnItemClickListener(this);
        rcv.setHasFixedSize(true);
        rcv.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setTip(String t) {
        // Before inflation picTip is still null, so the tip is silently ignored.
        if (picTip != null) picTip.setText(t);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the delete control is handled. Notifying just the removed index lets only that cell
        // animate out.
        switch (view.getId()) {
            case R.id.iv_delete:
                photoPaths.remove(position);
                showPicAdapter.notifyItemRemoved(position);
                break;
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // View type 1 is the add cell. setAct must have been called first, or addListener is null
        // here.
        if (showPicAdapter.getItemViewType(position) == 1) addListener.add(max);
        else {
            // Collects each image's compressed path in list order, then opens the preview at the
            // tapped position.
            ArrayList<String> imgs = new ArrayList<>();
            for (TImage im : photoPaths) {
                imgs.add(im.getCompressPath());
            }
            PhotoExpenseDetailActivity.launch(getContext(), position, imgs);
        }
    }

    public void setDatas(ArrayList<TImage> pic) {
        // Clears and refills the same list object the adapter was given, then redraws every cell.
        photoPaths.clear();
        photoPaths.addAll(pic);
        showPicAdapter.notifyDataSetChanged();
    }

    public ArrayList<TImage> getPhotoPaths() {
        return photoPaths;
    }

    /**
     * Appends to the current list without checking for duplicates.
     */
    public void addDatas(ArrayList<TImage> pic) {
        photoPaths.addAll(pic);
        showPicAdapter.notifyDataSetChanged();
    }

    public ArrayList<TImage> getPic() {
        return photoPaths;
    }


    public ArrayList<TImage> getPics() {
        return photoPaths;
    }

    public HashMap<String, String> getVideo() {
        return video;
    }


    /**
     * Returns the "video_path" entry, or an empty string while no video map is set.
     */
    public String getVideos() {
        return video != null ? video.get("video_path") : "";
    }

    public interface IAddListener {
        void add(int max);
    }

    public interface FileLister {
        void finish(JSONArray pics);
    }

    /**
     * With images, shows loading and uploads all of them; uploadFinish hides the loading and
     * passes the returned array to lister. With no images, lister gets an empty array at once.
     */
    public void getFiles(final BaseActivity act, final FileLister lister) {
        if (photoPaths.size() > 0) {
            act.showLoading();
            AppUtil.mutiFileUpload(act, photoPaths, new AppUtil.MultiFileListener() {

                @Override
                public void uploadFinish(JSONArray pics) {
                    act.dismissLoading();
                    lister.finish(pics);
                }

                @Override
                public void uploadFailure(JSONArray pics) {

                }
            });
        } else {
            act.dismissLoading();
            lister.finish(new JSONArray());
        }
    }

    /**
     * Leaves max as it was, so a cap set earlier still holds.
     */
    public void setAct(IAddListener listener) {
        addListener = listener;
    }

    /**
     * Before inflation the adapter is null; the cap is then applied in onFinishInflate.
     */
    public void setAct(IAddListener listener, int max) {
        addListener = listener;
        this.max = max;
        if (showPicAdapter != null) showPicAdapter.setMAX(max);
    }
}
