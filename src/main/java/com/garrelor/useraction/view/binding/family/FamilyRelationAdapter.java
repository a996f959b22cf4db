/*
 * Grid adapter for choosing how the user is related to a device holder: seven relation cells
 * followed by one submit cell. Tapping one of the first six cells records it in selectedIndex and
 * redraws the grid, and the seventh opens a dialog for a typed relation. The submit cell sends the
 * chosen label. Both submit paths hand a string to the hosting context, which must therefore be a
 * SettingsIdentity.
 */
package com.garrelor.useraction.view.binding.family;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.view.binding.SettingsIdentity;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;

public class FamilyRelationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the chosen relation cell, or -1 while none is chosen. Only cells 0 to 5 can set it,
     * because cell 6 opens the dialog instead.
     */
    private int selectedIndex = -1;
    private UserApi user;
    /**
     * Labels and backgrounds are parallel by position, and the last entry in each belongs to the
     * submit cell.
     */
    private String[] relationNames = new String[]{"妈妈", "爸爸", "爷爷", "奶奶", "姥姥", "姥爷", "其他", "继续"};
    private int[] relationIcons = new int[]{
        R.drawable.mother,
        R.drawable.father,
        R.drawable.grandfather,
        R.drawable.grandmother,
        R.drawable.grandma,
        R.drawable.grandpa,
        R.drawable.else_family,
        R.drawable.color_parents_light
    };
    private String ownerName;

    private String deviceRole;

    public FamilyRelationAdapter(Context context, String s, String str) {
        this.context = context;
        this.ownerName = s;
        this.deviceRole = str;
        this.inflater = LayoutInflater.from(context);
        this.user = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    }

    /**
     * Fixed at the length of the two arrays, so changing either array means changing this count.
     */
    public int getCount() {
        return 8;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_identity_gridview, null);
            viewHolder.button = (Button) view.findViewById(R.id.gridButton);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.button.setText(this.relationNames[i]);
        viewHolder.button.setBackgroundResource(this.relationIcons[i]);
        // A relation cell shows its own icon and white text only when it is selected, and a deep
        // background otherwise. The submit cell keeps its light background until something is
        // selected. For example, after cell 1 is tapped, cell 1 shows icon 1 with white text and
        // cell 7 switches to the chosen style.
        if (i < 7) {
            if (this.selectedIndex == i) {
                viewHolder.button.setBackgroundResource(this.relationIcons[i]);
                viewHolder.button.setTextColor(this.context.getResources().getColor(com.luck.picture.lib.R.color.white));
            } else {
                viewHolder.button.setBackgroundResource(R.drawable.color_parents_deep);
                viewHolder.button.setTextColor(this.context.getResources().getColor(R.color.text_7));
            }
        } else if (this.selectedIndex < 0) {
            viewHolder.button.setBackgroundResource(this.relationIcons[i]);
            viewHolder.button.setTextColor(this.context.getResources().getColor(R.color.text_10));
        } else {
            viewHolder.button.setBackgroundResource(R.drawable.color_circle_illness_choose);
            viewHolder.button.setTextColor(this.context.getResources().getColor(com.luck.picture.lib.R.color.white));
        }
        // A new listener is attached on every call because a recycled view may come back at a
        // different position i.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (i < 7) {
                    if (i == 6) {
                        FamilyRelationAdapter.this.showCustomRelationDialog();
                        return;
                    }
                    // Redrawing the whole grid is what moves the highlight and activates the
                    // submit cell.
                    FamilyRelationAdapter.this.selectedIndex = i;
                    FamilyRelationAdapter.this.notifyDataSetChanged();
                } else if (FamilyRelationAdapter.this.selectedIndex >= 0) {
                    ((SettingsIdentity) FamilyRelationAdapter.this.context).submit(FamilyRelationAdapter.this.relationNames[FamilyRelationAdapter.this.selectedIndex]);
                } else {
                    // Reached when the submit cell is tapped before any relation has been chosen.
                    ToastUtils.show("请选择家庭关系");
                }
            }
        });
        return view;
    }

    /**
     * Asks for a free-text relation, addressed using the owner's name. A typed value is submitted
     * directly and leaves selectedIndex unchanged.
     */
    private void showCustomRelationDialog() {
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this.context);
        builder.setMessage("您是" + this.ownerName + "的");
        builder.setTitle(this.context.getString(R.string.bind_hint_input_title));
        builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String inputText = builder.getInputText();
                // An empty entry keeps the dialog open so the user can try again. Any non-empty
                // text, even only spaces, is submitted.
                if (inputText.isEmpty()) {
                    ToastUtils.show("请输入您和设备持有人的关系称谓");
                    return;
                } else {
                    dialogInterface.dismiss();
                    ((SettingsIdentity) FamilyRelationAdapter.this.context).submit(inputText);
                }
            }
        }).create().show();
    }

    /**
     * Caches the cell's button so recycled views skip the view lookup.
     */
    static final class ViewHolder {
        private Button button;

        ViewHolder() {
        }
    }
}
