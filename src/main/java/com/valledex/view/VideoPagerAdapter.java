/*
 * Adapter for a pager-style video list: it inflates one player item per video, binds the item's
 * info view and answers that view's like, avatar and share actions. Like and share actions go
 * through VideoApi, parse the JSON reply, then update the bound view and the videoList entry, or
 * hand share data to a registered ShareListener. The likeInFlight and shareInFlight flags are
 * shared by all items, so only one like request and one share request can be pending at a time
 * across the whole list.
 */
package com.valledex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.valledex.api.VideoApi;
import com.valledex.my_video.MyUploadAndLikeActivity;
import com.valledex.net.model.AdmireEvent;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.net.model.VideoLikeVo;
import com.valledex.net.model.VideoShareInfo;
import com.valledex.view.videolist.BaseVideoAdapter;
import com.valledex.view.videolist.VideoActionListener;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class VideoPagerAdapter extends BaseVideoAdapter {
    public static final String TAG = VideoPagerAdapter.class.getSimpleName();
    /**
     * Optional receiver for share data and content taps; each use checks it for null, so leaving
     * it unset just drops those events.
     */
    private ShareListener shareListener;
    /**
     * Set when a like request is sent and cleared in each of its three callbacks; while it is set,
     * like taps on any item are ignored.
     */
    private boolean likeInFlight;
    /**
     * Same guard as likeInFlight, for the share-info request.
     */
    private boolean shareInFlight;

    /**
     * Calls from the base class are routed to the PlayerViewHolder overload; the cast holds
     * because inflateViewHolder only creates PlayerViewHolder instances.
     */
    @Override
    public void bindItem(BaseVideoViewHolder holder, int position) {
        bindItem((PlayerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlayerViewHolder) holder, position);
    }

    public interface ShareListener {
        void onShare(String title, String content, String url, String videoId,String picture);

        void onItemTap();
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public VideoPagerAdapter(Context context) {
        super(context);
    }

    public PlayerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        return new PlayerViewHolder(view);
    }

    public void bindItem(PlayerViewHolder holder, final int position) {
        // Base binding runs first, then the info view gets this position's video and a listener
        // created for this bind, which captures this holder for the replies below.
        super.bindItem(holder, position);
        holder.contentView.bind(videoList.get(position), position);
        holder.contentView.setLikeVideoListener(new VideoActionListener() {
            @Override
            public void onLikeChanged(final int position, boolean isLike) {
                if (likeInFlight) {
                    return;
                }
                // A request is sent when the tap is an unlike, or when the video is not yet liked
                // locally; a like tap on an already-liked video (isLike true, isiLike true) sends
                // nothing.
                if (!isLike || !videoList.get(position).isiLike()) {
                    likeInFlight = true;
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", videoList.get(position).getUserId());
                    map.put("videoId", videoList.get(position).getVideoId());
                    // Posts userId and videoId to the like endpoint under request code 321; the
                    // server's reply, not isLike, decides the new state.
                    VideoApi.getInstance().request(Request.Method.POST, UserLoginReturnModel.class, 321, ApiUrls.userLikeUrl, map, new ResultCallback() {
                        @Override
                        public void onExecute(int requestCode, String result) {
                            likeInFlight = false;
                            // A new VideoLikeVo is passed as the fallback value for the parse.
                            VideoLikeVo videoLikeVo = JsonUtils.fromJsonWithDefault(result, VideoLikeVo.class, new VideoLikeVo());
                            // Code 0 is success: the view, the cached entry in videoList and
                            // EventBus subscribers, through AdmireEvent, all get the server's like
                            // flag and count, so they stay in step.
                            if (videoLikeVo.code == 0) {
                                holder.contentView.updateLikeState(videoLikeVo.getDatainfo().isLike(), videoLikeVo.getDatainfo().getLikeCount());
                                videoList.get(position).setiLike(videoLikeVo.getDatainfo().isLike());
                                videoList.get(position).setLikeCount(videoLikeVo.getDatainfo().getLikeCount());
                                EventBus.getDefault().post(new AdmireEvent(videoLikeVo.getDatainfo().isLike(), videoLikeVo.getDatainfo().getLikeCount(), videoLikeVo.getDatainfo().getVideoId()));
                            } else {
                                // On any other code the server message is shown, or the generic
                                // failure string when that message is empty.
                                if (TextUtils.isEmpty(videoLikeVo.getMessage())) {
                                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_fail);
                                } else {
                                    ToastUtils.show(videoLikeVo.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(int requestCode, VolleyError error) {
                            // Failures only clear the flag so the user can tap again; no message
                            // is shown.
                            likeInFlight = false;
                        }

                        @Override
                        public void onNetworkError(int requestCode) {
                            likeInFlight = false;
                        }
                    }, false);


                }
            }

            @Override
            public void onUserClick(int position) {
                // Opens the uploader's page, passing the id, photo and name of the video's user as
                // extras.
                Intent intent = new Intent(context, MyUploadAndLikeActivity.class);
                intent.putExtra("user_id", videoList.get(position).getUserId());
                intent.putExtra("user_photo", videoList.get(position).getUserPhoto());
                intent.putExtra("user_name", videoList.get(position).getUserName());
                context.startActivity(intent);
            }

            @Override
            public void onShareClick(final int position) {
                if (shareInFlight) {
                    return;
                }
                shareInFlight = true;
                // Asks for share details by appending the video id as the videoid query parameter,
                // under request code 323.
                VideoApi.getInstance().request(Request.Method.GET, UserLoginReturnModel.class, 323, ApiUrls.shareRedirectInfoUrl + "?videoid=" + videoList.get(position).getVideoId(), null, new ResultCallback() {
                    @Override
                    public void onExecute(int requestCode, String result) {
                        shareInFlight = false;
                        VideoShareInfo mVideoShareInfo = JsonUtils.fromJsonWithDefault(result, VideoShareInfo.class, new VideoShareInfo());
                        if (mVideoShareInfo.code == 0) {
                            VideoShareInfo.DatainfoBean datainfoBean = mVideoShareInfo.getDatainfo();
                            // Sharing goes ahead only when the reply has both a title and a URL;
                            // otherwise a successful reply is dropped without a message.
                            if (!TextUtils.isEmpty(datainfoBean.getTitle()) && !TextUtils.isEmpty(datainfoBean.getUrl())) {
                                // The video id and its cover URL come from the local list; title,
                                // content and URL come from the server reply.
                                if (shareListener != null) {
                                    if (TextUtils.isEmpty(datainfoBean.getContent())) {
                                        shareListener.onShare(datainfoBean.getTitle(), datainfoBean.getContent(), datainfoBean.getUrl(), videoList.get(position).getVideoId(), videoList.get(position).getCoverUrl());
                                    } else {
                                        shareListener.onShare(datainfoBean.getTitle(), datainfoBean.getContent(), datainfoBean.getUrl(), videoList.get(position).getVideoId(), videoList.get(position).getCoverUrl());
                                    }
                                }
                            }

                        } else {
                            // Same failure reporting as the like request: the server message, or
                            // the generic failure string if it is empty.
                            if (TextUtils.isEmpty(mVideoShareInfo.getMessage())) {
                                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_fail);
                            } else {
                                ToastUtils.show(mVideoShareInfo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        shareInFlight = false;
                    }

                    @Override
                    public void onNetworkError(int requestCode) {
                        shareInFlight = false;
                    }
                }, false);
            }
        });
    }

    public final class PlayerViewHolder extends BaseVideoViewHolder implements VideoInfoView.VideoInfoCallback {
        private ImageView thumbView;
        public FrameLayout playerContainer;
        private ViewGroup rootView;
        private VideoInfoView contentView;

        PlayerViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "new PlayerManager");
            thumbView = (ImageView) itemView.findViewById(R.id.img_thumb);
            playerContainer = (FrameLayout) itemView.findViewById(R.id.player_view);
            rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
            contentView = (VideoInfoView) itemView.findViewById(R.id.content_view);
            // Registers this holder as the info view's click callback, which is what makes
            // onContentClick fire.
            contentView.setSingleClickListener(this);

        }

        @Override
        public ImageView getThumbView() {
            return thumbView;
        }

        @Override
        public ViewGroup getRootView() {
            return rootView;
        }

        /**
         * Content taps are forwarded as onItemTap; nothing happens without a listener.
         */
        @Override
        public void onContentClick() {
            if (shareListener != null) {
                shareListener.onItemTap();
            }

        }

    }
}
