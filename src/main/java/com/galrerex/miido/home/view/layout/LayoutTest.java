/*
 * A card for a single HomeNewTestModel. setData stores the index and the module title, then binds
 * the image, name, subtitle and participant count from the model, or hides the whole card when the
 * model is null. Tapping the content area calls onSelect with the stored index.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewTestModel;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;
import com.util.ImageOptions2;

public class LayoutTest extends LinearLayout {

    private Context context;
    //主界面（总布局）
    private LinearLayout contentAllLayout;
    //更多按钮
    private LinearLayout moreLayout;
    //类型名称
    private TextView typeNameView;
    //内容布局
    private LinearLayout contentLayout;
    //图片
    private ImageView imageView;
    //名称
    private TextView nameView;
    //副标题
    private TextView subheadView;
    //参与按钮
    private LinearLayout joinLayout;
    //参与人数
    private TextView joinNumView;
    private ItemActionListener callback;
    /**
     * -1 until setData runs; this is the value passed to onSelect.
     */
    private int selectedPosition = -1;
    //模块名称
    private String title;

    public LayoutTest(Context context) {
        super(context);
        init(context);
    }

    public LayoutTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutTest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_test, this, true);
        contentAllLayout = (LinearLayout) findViewById(R.id.llAll);
        moreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        imageView = (ImageView) findViewById(R.id.ivImage);
        nameView = (TextView) findViewById(R.id.tvName);
        subheadView = (TextView) findViewById(R.id.tvNameSub);
        joinNumView = (TextView) findViewById(R.id.tvJoinNum);
        joinLayout = (LinearLayout) findViewById(R.id.llJoin);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Only the content area has a click listener in this class.
                    callback.onSelect(selectedPosition);
                }
            }
        });
    }

    public void setData(int index, String title, HomeNewTestModel model) {
        selectedPosition = index;
        this.title = title;
        // A null model only hides the card; the views keep whatever values the previous call gave
        // them.
        if (model == null) {
            contentAllLayout.setVisibility(View.GONE);
        } else {
            contentAllLayout.setVisibility(View.VISIBLE);
            //模块名称
            typeNameView.setText(TextUtils.isEmpty(this.title) ? "" : this.title);
            //图像
            ImageLoader.getInstance().displayImage(model.getImgUrl(), imageView, ImageOptions2.getDisplayOptions());
            // Null or empty name and subtitle are shown as empty strings.
            nameView.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            subheadView.setText(TextUtils.isEmpty(model.getSubhead()) ? "" : model.getSubhead());
            //参与人数
            if (model.getJoinSum()<=0) {
                joinLayout.setVisibility(View.GONE);
            } else {
                joinLayout.setVisibility(View.VISIBLE);
                joinNumView.setText(AppUtils.formatCount(model.getJoinSum()) + "人参与");
            }
        }
    }
}
