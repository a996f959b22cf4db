/*
 * Lets the user pick one file from the list kept by either the media scanner or the document
 * scanner, chosen by the "isMedia" extra, and returns it to the caller as a serializable "file"
 * extra with RESULT_OK. On create it registers as that scanner's listener and either shows a
 * loading indicator while a scan runs or copies the scanner's current files into the list the
 * adapter reads. The refresh button starts a new scan; scan callbacks move to the UI thread,
 * reload the list and refresh the adapter, and onDestroy removes the listener.
 */
package com.galrerex.miido.teacher.commonview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.FileModel;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.DocumentScanner;
import com.manage.MediaFileScanner;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseFileListActivity extends TitleBaseActivity implements MediaFileScanner.ScanListener, DocumentScanner.ScanCallback{
	
	private ListView listView;
	private FileAdapter fileAdapter;
	/**
	 * Shared by reference with the adapter, so loadFiles clears and refills it in place and the
	 * adapter sees the new items after notifyDataSetChanged.
	 */
	private List<FileModel> files = new ArrayList<FileModel>();
    private boolean isMediaMode = false;
    
    
	/**
	 * The caller receives the picked file in onActivityResult under this requestCode; isMedia
	 * picks the scanner and relaxes the MP3 check.
	 */
	public static void start(Activity activity, int requestCode, boolean isMedia) {
		Intent intent = new Intent();
        intent.putExtra("isMedia", isMedia);
		intent.setClass(activity,ChooseFileListActivity.class);
		activity.startActivityForResult(intent,requestCode);
	}

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
	protected int getLayoutId() {
		return R.layout.choose_file_list_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		StatusBarUtils.applyStatusBarWhite(ChooseFileListActivity.this);
        initTitleBar();
		initListView();
        // Read after initListView has built the adapter, which the notifyDataSetChanged calls
        // below need.
        isMediaMode = getIntent().getBooleanExtra("isMedia", false);
        if(isMediaMode){
            MediaFileScanner.getInstance().setListener(this);
            // While a scan is running the list stays empty; the SCAN_DONE callback loads it later.
            if(MediaFileScanner.getInstance().getState() == MediaFileScanner.ScanState.SCAN_DOING){
                showLoading();
            }else{
                loadFiles();
                fileAdapter.notifyDataSetChanged();
            }
        }else{
            DocumentScanner.getInstance().setCallback(this);
            if(DocumentScanner.getInstance().getState() == DocumentScanner.ScanState.SCAN_DOING){
                showLoading();
            }else{
                loadFiles();
                fileAdapter.notifyDataSetChanged();
            }
        }
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.id_list);
		fileAdapter = new FileAdapter(files,this);
		listView.setAdapter(fileAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileModel file = files.get(position);
                // Checks run in order: existence, then a 20 * 1024 * 1024 = 20,971,520 byte limit,
                // then type; for example a 26,214,400 byte file is rejected with the size toast
                // even if its type is fine.
                if(!(new File(file.getPath())).exists()) {
                    ToastUtils.show("该文件不存在");
                } else if(file.getSize() > (20 * 1024 * 1024)) {
                    ToastUtils.show("文件超过20M");
                } else if(file.getType() == FileModel.FileType.FILE_NONE ||
                        (!isMediaMode && file.getType() == FileModel.FileType.FILE_MP3)) {
                    ToastUtils.show("不支持该文件类型" + file.getType());
                } else {
                    Intent intent = new Intent();
                    // The cast needs FileModel to implement Serializable, otherwise it throws
                    // here.
                    intent.putExtra("file", (Serializable) files.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }


			}
		});
	}

    private void initTitleBar(){
        titleText.setText("选择文件");
        
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("刷新");
    }
	
    /**
     * Reads from the scanner matching the current mode, so isMediaMode must already be set.
     */
    private List<FileModel> loadFiles(){
        files.clear();
        if(isMediaMode){
            files.addAll(MediaFileScanner.getInstance().getFiles());
        }else{
            files.addAll(DocumentScanner.getInstance().getFiles());
        }
        return files;
    }

	@Override
	public void onExecute(int operation, String json) {
		if (isDialogDisabled()) {
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;
		case R.id.ID_VIEW_TITLE_RIGHT:
            // Refresh only starts a scan; the list updates when the scanner reports its state.
            if(isMediaMode){
                MediaFileScanner.getInstance().startScan();
            }else{
                DocumentScanner.getInstance().startScan();
            }
			break;
		}
	}

	@Override
	public void onStateChanged(final MediaFileScanner.ScanState stateCode, List<FileModel> fileList) {
		// State handling is posted to the UI thread so the list and views are only touched there,
		// whichever thread the scanner calls from; the passed list is not used and loadFiles reads
		// the scanner instead.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(stateCode == MediaFileScanner.ScanState.SCAN_DONE){
					dismissLoading();
					loadFiles();
					fileAdapter.notifyDataSetChanged();
				}else if(stateCode == MediaFileScanner.ScanState.SCAN_DOING){
					showLoading();
				}
			}
		});
	}

    @Override
    public void onScanResult(final DocumentScanner.ScanState stateCode, List<FileModel> fileList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(stateCode == DocumentScanner.ScanState.SCAN_DONE){
                    dismissLoading();
                    loadFiles();
                    fileAdapter.notifyDataSetChanged();
                }else if(stateCode == DocumentScanner.ScanState.SCAN_DOING){
                    showLoading();
                }
            }
        });

    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Clears only the listener registered in onAfterCreate, so the scanner singleton keeps no
        // reference to this activity.
        if(isMediaMode){
            MediaFileScanner.getInstance().setListener(null);
        }else{
            DocumentScanner.getInstance().setCallback(null);
        }
	}
	
	/**
	 * List adapter that renders each file's name and a type icon, reading the list it is given
	 * without copying it.
	 */
	public static class FileAdapter extends BaseAdapter {
		
		public static class ViewHolder{
			public ImageView icon;
			public TextView title;
		}
		
		private List<FileModel> files = new ArrayList<FileModel>();
		private Context context;
		
		public FileAdapter(List<FileModel> files, Context context) {
			this.files = files;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			return files == null ? 0 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given; recycled rows keep their
			// ViewHolder in the tag, avoiding repeated findViewById calls.
			if(convertView == null){
				holder = new ViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file, null);
		        holder.icon = (ImageView) convertView.findViewById(R.id.id_image);
		        holder.title = (TextView) convertView.findViewById(R.id.id_text);
		        convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			FileModel file = files.get(position);
	        holder.title.setText(file.getName());
	        holder.icon.setImageResource(getFileIcon(file.getType()));
	        
			return convertView;
		}
		
		/**
		 * Types without a case, FILE_NONE included, fall to the unknown-file icon.
		 */
		public int getFileIcon(FileModel.FileType fileType) {
			int resid = 0;
			switch (fileType) {
			case FILE_DOC:
				resid = R.drawable.icon_notice_file_w;
				break;
			case FILE_XLS:
				resid = R.drawable.icon_notice_file_x;
				break;
			case FILE_PPT:
				resid = R.drawable.icon_notice_file_p;
				break;
			case FILE_TXT:
				resid = R.drawable.icon_notice_file_t;
				break;
			case FILE_PDF:
				resid = R.drawable.icon_notice_file_pdf;
				break;
			case FILE_MP3:
			    resid = R.drawable.icon_notice_audio;
			    break;
			default:
				resid = R.drawable.icon_notice_file_unknown;
				break;
			}
			return resid;
		}
		
	}

}
