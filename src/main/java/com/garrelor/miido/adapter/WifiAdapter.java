/*
 * Lists saved WiFi entries by name. A tap opens AddWiFiActivity with that entry's name, password,
 * id and the source string given to the adapter. A long press builds a confirmation dialog whose
 * positive button asks the MIIDO module to delete the entry by id. For deletion the host context
 * must be a WIFIActivity, because it is cast to one and passed to the module.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.WIFIModel;
import com.garrelor.miido.view.AddWiFiActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;

import java.util.List;

public class WifiAdapter extends BaseAdapter {

    private Context context;
    /**
     * The module is fetched from the factory when the adapter is built and is cast to MiidoApi.
     */
    private MiidoApi presenter = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    private List<WIFIModel.DataEntity> wifiList;

    /**
     * Holds only the most recent builder; each long press replaces it.
     */
    private CustomDialog.DialogBuilder dialog;

    /**
     * Passed on unchanged to AddWiFiActivity on every tap.
     */
    private String source;

    public WifiAdapter(Context context, List<WIFIModel.DataEntity> wifiList, String source) {
        this.context = context;
        this.wifiList = wifiList;
        this.source = source;
    }

    @Override
    public int getCount() {
        return wifiList.size() == 0 ? 0 : wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WifiViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new WifiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.wifiname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WifiViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(wifiList.get(position).getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are read by position when the row is clicked, so the list must still
                // hold that position at click time.
                AddWiFiActivity.start(context, wifiList.get(position).getName(), wifiList.get(position).getPassWord(), wifiList.get(position).getId(), source);

            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(wifiList.get(position).getId()).show();
                // Returning true consumes the long press so the row click does not also fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Builds a new dialog for each call, bound to this entry's id; the caller shows it.
     */
    private CustomDialog showDeleteDialog(final String id) {
        dialog = new CustomDialog.DialogBuilder(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setMessage(R.string.wifi_hint_delete);
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then the module is asked to delete; the cast
                // requires the host to be a WIFIActivity.
                presenter.deleteWifiDevice((WIFIActivity) context, id);
            }
        });
        return dialog.create();
    }

    static final class WifiViewHolder {
        private TextView nameText;
    }
}
