/*
 * Plain holder for one row's child views. WaterRecordAdapter.initViews fills it once, and it is
 * kept in the row view's tag so a recycled row skips repeated findViewById lookups. Its fields are
 * public and set directly by the adapter, and several of these views also carry the row position
 * as their own tag, which their click listeners read.
 */
package com.galrerex.miido.seed.waterrecord;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CustomTextLayout;
import com.syvaza.VoicePlayView;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.listview.MiidoListView;

public class WaterRecordViewHolder {
    public LinearLayout allLayout;//全部
    public LinearLayout seedLayout;//种子背景布局（需要改变背景色）

    public ImageView triangleIcon;//三角形
    public CircleImageView avatarImage;//用户头像
    public VoicePlayView voicePlayer;//语音播放
    public MiidoGridView imageGrid;//图片集合
    public MiidoListView commentList;//评论集合
    public TextView waterCountText;//浇水天数
    public TextView userNameText;//用户名
    public TextView countDayText;//时间
    public TextView contentText;//内容
    public TextView linesText;//分割线（横线）
    public TextView shieldedText;//屏蔽
    public TextView rewardText;//打赏
    public LinearLayout commentLayout;//评论布局（需要改变背景色）
    public LinearLayout itemLayout;//item
    public RelativeLayout videoLayout;
    /**
     * Container for the likes and comments of a record. It is hidden when the record has neither.
     */
    public RelativeLayout otherLayout;
    public ImageView videoIcon;//视频缩略图

    public ImageView commentIcon;//评论
    public ImageView likeIcon;//点赞
    public ImageView moreIcon;
    public TextView likedCountText;//点赞数据
    public CustomTextLayout likeTextLayout;//点赞够成的集合
}
