/*
 * Shows a centered dialog with three share buttons and tells a ShareListener which one was tapped,
 * along with the title, content and url given to newInstance. Those three values travel in the
 * fragment arguments and are read back in onViewCreated. The listener is held only in a field, so
 * it must be set again through setShareListener if the fragment is recreated. A tap on any button
 * dismisses the dialog, and clearReferences drops the listener and the button views.
 */
package com.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerex.miido.lib.R;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ShareListener listener;
    private ImageView friendsButton, friendButton, imButton;

    private String title;
    private String content;
    private String url;

    /**
     * The values go into the arguments bundle so they survive fragment recreation.
     */
    public static ShareDialogFragment newInstance(String title, String content, String url) {
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used with the dialog_background_style theme.
        setStyle(0, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The padding is 15 raw pixels on each side, and the window wraps its content at the
        // center of the screen.
        getDialog().getWindow().getDecorView().setPadding(15, 0, 15, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.layout_weixin_and_im_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout rootView = (LinearLayout) view.findViewById(R.id.root_view);

        friendsButton = (ImageView) view.findViewById(R.id.ivFriends);
        friendButton = (ImageView) view.findViewById(R.id.ivFriend);
        imButton = (ImageView) view.findViewById(R.id.ivIM);
        friendsButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        imButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            content = bundle.getString("content");
            url = bundle.getString("url");
        }
    }

    @Override
    public void onClick(View v) {
        // Destination codes: ivFriends sends 0, ivFriend sends 1 and ivIM sends 2. With no
        // listener set, a tap only dismisses the dialog.
        if (v.getId() == R.id.ivFriends) {
            if (listener != null) {
                listener.onShare(0, title, content, url);
            }
        }
        else if (v.getId() == R.id.ivFriend) {
            if (listener != null) {
                listener.onShare(1, title, content, url);
            }
        }
        else if (v.getId() == R.id.ivIM) {
            if (listener != null) {
                listener.onShare(2, title, content, url);
            }
        }
        // Runs for every click, including one whose view id matched no button.
        this.dismiss();
    }

    @Override
    public void clearReferences() {
        listener = null;
        releaseViews(friendsButton, friendButton, imButton);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShare(int destination, String title, String content, String url);
    }
}
