/*
 * Implements a form row with an optional icon, name, summary, navigation arrow and divider, whose
 * value appears either as an editable field (EDIT) or as read-only text (CONTENT). The constructor
 * reads all of these from XML attributes and then binds them. refreshViews redraws both value
 * views from the content, hint and type fields, and setType, setContent, setHint and updateSummary
 * call it after changing those fields. Views are looked up by id on every call rather than cached.
 */
package com.syvaza.linecontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.TextInputFilters;
import com.galrerex.miido.lib.R;

public class MiidoLineControlView extends LinearLayout{
    private String name = "";
    private String content = "";
    private String summary = "";
    private String hint = "";
    /**
     * -1 is the sentinel for no icon, and bindViews hides the icon view in that case.
     */
    private int iconResId = -1;
    private InputMode type;
    private boolean showDivider = true;
    private boolean canNav = false;

    public MiidoLineControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_line_control_view, this);

        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.MiidoLineControlView,0, 0);
        try {
            iconResId = a.getResourceId(R.styleable.MiidoLineControlView_Micon, -1);
            // getString returns null for an absent attribute and replaces these "" defaults. The
            // TextUtils.isEmpty checks treat null as empty, and setNameMinLength resets a null
            // name to "".
            name = a.getString(R.styleable.MiidoLineControlView_Mname);
            hint = a.getString(R.styleable.MiidoLineControlView_Mhint);
            content = a.getString(R.styleable.MiidoLineControlView_Mcontent);
            summary = a.getString(R.styleable.MiidoLineControlView_Msummary);
            // A value of 0, which is also the default when Mtype is unset, gives EDIT, and any
            // other value gives CONTENT.
            type = a.getInt(R.styleable.MiidoLineControlView_Mtype, 0) == 0? InputMode.EDIT: InputMode.CONTENT;
            canNav = a.getBoolean(R.styleable.MiidoLineControlView_McanNav, false);
            showDivider = a.getBoolean(R.styleable.MiidoLineControlView_MshowDivider, true);

            // Binding happens inside the try so the TypedArray is recycled in the finally block
            // even if binding throws.
            bindViews();
        } finally {
            a.recycle();
        }
    }

    private void bindViews() {
        ImageView iv_icon = (ImageView)findViewById(R.id.iv_icon);
        iv_icon.setVisibility(iconResId == -1? GONE: VISIBLE);
        if(iconResId != -1)
            iv_icon.setImageResource(iconResId);
        TextView tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_name.setVisibility(TextUtils.isEmpty(name)? GONE: VISIBLE);

        refreshViews();

        TextView tv_summary = (TextView)findViewById(R.id.tv_summary);
        tv_summary.setText(summary);
        tv_summary.setVisibility(TextUtils.isEmpty(summary)? GONE: VISIBLE);

        ImageView nav = (ImageView)findViewById(R.id.iv_nav);
        // At construction the arrow is hidden with INVISIBLE, keeping its space, whereas setCanNav
        // hides it with GONE.
        nav.setVisibility(canNav? View.VISIBLE: View.INVISIBLE);

        findViewById(R.id.divider).setVisibility(showDivider? VISIBLE: GONE);
    }

    /**
     * Appends two spaces for each character the name is short of. For example, "Age" with
     * minLength 5 gets 2 × 2 = 4 spaces, giving "Age    ". Names at or above minLength are left
     * unchanged. tv_name's visibility is not updated here, so a name that started empty stays
     * hidden.
     */
    public void setNameMinLength(int minLength){
        if(name == null) name = "";
        int nameLength = name.length();
        if(nameLength < minLength){
            StringBuilder newName = new StringBuilder(name);
            for (int i = 0; i < (minLength - nameLength); i++) {
                newName.append("  ");
            }

            name = newName.toString();
            ((TextView)findViewById(R.id.tv_name)).setText(name);
        }
    }

    public void setType(InputMode type){
        this.type = type;
        refreshViews();
    }

    public void setContent(String value){
        this.content = value;
        refreshViews();
    }

    public void setHint(String hint){
        this.hint = hint;
        refreshViews();
    }

    /**
     * Both value views are written on every call, and type only decides which one is visible. When
     * content is empty, the text view shows the hint in the lighter color; otherwise it shows the
     * content.
     */
    public void refreshViews(){
        TextView tv_content = (TextView)findViewById(R.id.tv_content);
        tv_content.setVisibility(type == InputMode.CONTENT? VISIBLE: GONE);
        if(TextUtils.isEmpty(content)){
            tv_content.setTextColor(Color.parseColor("#999999"));
            tv_content.setText(hint);
        }else{
            tv_content.setTextColor(Color.parseColor("#1f1f1f"));
            tv_content.setText(content);
        }

        EditText edit = (EditText)findViewById(R.id.edit);
        edit.setVisibility(type == InputMode.EDIT? VISIBLE: GONE);
        edit.setHint(hint);
        // This overwrites whatever the user typed with the content field, so typed text must be
        // read through getInputText before any call that refreshes.
        edit.setText(content);
    }

    public void setSummary(String s){
        updateSummary(s, false);
    }

    /**
     * When removeOthersInfo is true, content and hint are cleared and redrawn first, which blanks
     * both value views, and then the summary is replaced. setSummary passes false, so it changes
     * only the summary.
     */
    public void updateSummary(String newSummary, boolean removeOthersInfo){
        if(removeOthersInfo){
            content = "";
            hint = "";
            refreshViews();
        }

        summary = newSummary;
        TextView tv_summary = (TextView)findViewById(R.id.tv_summary);
        tv_summary.setText(summary);
        tv_summary.setVisibility(TextUtils.isEmpty(summary)? GONE: VISIBLE);

    }

    public void setCanNav(boolean canClick){
        this.canNav = canClick;
        ImageView nav = (ImageView)findViewById(R.id.iv_nav);
        nav.setVisibility(canNav? View.VISIBLE: View.GONE);
    }

    public void setEditFilterMaxLength(int maxLength){
        EditText edit = (EditText)findViewById(R.id.edit);
        // This replaces every existing filter on the edit field with the array returned for
        // maxLength.
        edit.setFilters(TextInputFilters.getLengthFilters(maxLength));
    }

    /**
     * Reads the edit field even in CONTENT mode, where it is hidden and holds the last content set
     * by refreshViews.
     */
    public String getInputText(){
        return ((EditText)findViewById(R.id.edit)).getText().toString();
    }

    /**
     * EDIT shows the EditText and CONTENT shows the read-only TextView.
     */
    public enum InputMode{EDIT, CONTENT}
}
