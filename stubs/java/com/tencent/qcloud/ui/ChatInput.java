// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a chat: a text box with send, a voice toggle with a hold-to-talk button, an
 * emoticon panel (emoji that go into the text, and big emoticons that are sent at once) and a
 * panel for image, photo, file and video. It asks its ChatView to do the sending.
 */
public class ChatInput extends LinearLayout {
    /** Emoji per page (a delete key follows them). */
    public static final int ITEM_GRID_NUM = 20;
    /** Big emoticons per page. */
    public static final int EMOT_ITEM_GRID_NUM = 8;
    /** Permission type passed to showSetting when the microphone may not be used. */
    private static final int PERMISSION_MICROPHONE = 20;
    private static final int EMOJI_COLUMNS = 7;
    private static final int EMOT_COLUMNS = 4;

    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        VIDEO,
        NONE
    }

    /** Asked to offer the settings screen when a permission is missing (20: microphone). */
    public interface OnShowDialogListener {
        void showSetting(int type);
    }

    private final ImageButton voiceButton;
    private final EditText editText;
    private final TextView holdToTalk;
    private final ImageButton emoticonButton;
    private final ImageButton moreButton;
    private final Button sendButton;
    private final LinearLayout emoticonPanel;
    private final LinearLayout morePanel;
    private ChatView chatView;
    private OnShowDialogListener onShowDialogListener;
    private InputMode inputMode = InputMode.NONE;
    private boolean emoticonsLoaded;
    private boolean voiceOut;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = Util.dp2px(context, 4);
        int button = Util.dp2px(context, 40);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceButton = new ImageButton(context);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        bar.addView(voiceButton, new LayoutParams(button, button));

        editText = new EditText(context);
        editText.setMaxLines(4);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        holdToTalk = new TextView(context);
        holdToTalk.setText("Hold to talk");
        holdToTalk.setGravity(Gravity.CENTER);
        holdToTalk.setMinHeight(button);
        holdToTalk.setVisibility(GONE);
        bar.addView(holdToTalk, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        emoticonButton = new ImageButton(context);
        emoticonButton.setImageResource(android.R.drawable.btn_star);
        bar.addView(emoticonButton, new LayoutParams(button, button));

        moreButton = new ImageButton(context);
        moreButton.setImageResource(android.R.drawable.ic_menu_add);
        bar.addView(moreButton, new LayoutParams(button, button));

        sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setVisibility(GONE);
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, button));

        emoticonPanel = new LinearLayout(context);
        emoticonPanel.setOrientation(VERTICAL);
        emoticonPanel.setVisibility(GONE);
        addView(emoticonPanel, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dp2px(context, 200)));

        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setVisibility(GONE);
        morePanel.setPadding(pad, pad, pad, pad);
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addAction("Image", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.sendImage();
                }
            }
        });
        addAction("Photo", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.sendPhoto();
                }
            }
        });
        addAction("File", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.sendFile();
                }
            }
        });
        addAction("Video", new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateView(InputMode.VIDEO);
            }
        });

        listen();
    }

    private void addAction(String label, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(listener);
        morePanel.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void listen() {
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMode == InputMode.VOICE) {
                    updateView(InputMode.TEXT);
                } else if (chatView != null) {
                    // The view checks the microphone permission and then calls updateView(VOICE).
                    chatView.sendAudio();
                }
            }
        });
        emoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.sendText();
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
                if (hasText && chatView != null) {
                    chatView.sending();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (chatView != null) {
                    chatView.afterTextChanged(s);
                }
            }
        });
        holdToTalk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHoldToTalk(event);
            }
        });
    }

    private boolean onHoldToTalk(MotionEvent event) {
        if (chatView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (onShowDialogListener != null) {
                        onShowDialogListener.showSetting(PERMISSION_MICROPHONE);
                    }
                    return false;
                }
                voiceOut = false;
                holdToTalk.setPressed(true);
                chatView.startSendVoice();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sliding up out of the button means "cancel when released".
                boolean out = event.getY() < -Util.dp2px(getContext(), 50);
                if (out != voiceOut) {
                    voiceOut = out;
                    if (out) {
                        chatView.moveOutSendVoice();
                    } else {
                        chatView.moveInVoice();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                holdToTalk.setPressed(false);
                if (voiceOut) {
                    chatView.cancelSendVoice();
                } else {
                    chatView.endSendVoice();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                holdToTalk.setPressed(false);
                chatView.cancelSendVoice();
                return true;
            default:
                return false;
        }
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setOnShowDialogListener(OnShowDialogListener listener) {
        this.onShowDialogListener = listener;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    /** Shows the views of mode: the keyboard, the hold-to-talk button, a panel, or nothing. */
    public void updateView(InputMode mode) {
        if (mode == InputMode.VIDEO) {
            if (chatView != null) {
                chatView.videoAction();
            }
            mode = InputMode.NONE;
        }
        inputMode = mode;
        boolean voice = mode == InputMode.VOICE;
        editText.setVisibility(voice ? GONE : VISIBLE);
        holdToTalk.setVisibility(voice ? VISIBLE : GONE);
        voiceButton.setImageResource(voice ? android.R.drawable.ic_menu_edit : android.R.drawable.ic_btn_speak_now);
        boolean hasText = !voice && editText.getText().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
        if (mode == InputMode.EMOTICON) {
            loadEmoticons();
        }
        emoticonPanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        if (mode == InputMode.TEXT) {
            showKeyboard();
        } else {
            hideKeyboard();
            if (mode != InputMode.NONE) {
                editText.clearFocus();
            }
        }
    }

    /** Switches to text input and shows the keyboard. */
    public void openKeyboard() {
        editText.requestFocus();
        updateView(InputMode.TEXT);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Builds the emoticon pages once: emoji 0..EmotNum-1, then the big emoticons numbered from 100. */
    private void loadEmoticons() {
        if (emoticonsLoaded) {
            return;
        }
        emoticonsLoaded = true;
        Context context = getContext();
        final List<Bitmap> emoji = new ArrayList<>();
        for (int i = 0; i < Constants.EmotNum; i++) {
            emoji.add(loadEmoticon(i));
        }
        final List<Bitmap> emots = new ArrayList<>();
        for (int i = 0; i < Constants.MiidoEmotNum; i++) {
            emots.add(loadEmoticon(100 + i));
        }
        List<GridView> pages = new ArrayList<>();
        for (int page = 0; page * ITEM_GRID_NUM < emoji.size(); page++) {
            GridView grid = grid(context, EMOJI_COLUMNS);
            GridViewAdapter adapter = new GridViewAdapter(context, emoji, page);
            adapter.setOnItemListener(new GridViewAdapter.SetOnItemListener() {
                @Override
                public void onItemClick(List<Bitmap> list, int position, int index) {
                    if (position == list.size()) {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    } else if (list.get(position) != null) {
                        int at = Math.max(editText.getSelectionStart(), 0);
                        editText.getText().insert(at, emoticonText(index, list.get(position)));
                    }
                }
            });
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        for (int page = 0; page * EMOT_ITEM_GRID_NUM < emots.size(); page++) {
            GridView grid = grid(context, EMOT_COLUMNS);
            EmotGridViewAdapter adapter = new EmotGridViewAdapter(context, emots, page);
            adapter.setOnItemListener(new EmotGridViewAdapter.SetOnItemListener() {
                @Override
                public void onItemClick(List<Bitmap> list, int position, int index) {
                    if (chatView != null && list.get(position) != null) {
                        chatView.sendEmot(emoticonText(index, list.get(position)));
                    }
                }
            });
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(context);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pagerAdapter.add(pages);
        emoticonPanel.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static GridView grid(Context context, int columns) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setGravity(Gravity.CENTER);
        return grid;
    }

    /** The emoticon's number as text, drawn as its picture. */
    private SpannableString emoticonText(int index, Bitmap bitmap) {
        String text = String.valueOf(index);
        SpannableString s = new SpannableString(text);
        s.setSpan(new EmojiSpan(getContext(), bitmap, DynamicDrawableSpan.ALIGN_BASELINE), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The picture assets/emoticon/index.png, or null when the app has none. */
    private Bitmap loadEmoticon(int index) {
        try (InputStream is = getContext().getAssets().open("emoticon/" + index + ".png")) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
