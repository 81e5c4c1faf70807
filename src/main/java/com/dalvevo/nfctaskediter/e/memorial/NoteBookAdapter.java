/*
 * Feeds a ListView of memo rows from a list of maps, each holding a JSON string under
 * mm_content_all. getView parses that string with JsonHelper and takes the title and content of
 * the last parsed entry. It shows them in an ImgBtnBtnView, with the content shortened to a short
 * preview. Taps on a row's delete view or content view are passed, with the row position, to the
 * INoteBookList given at construction. A static selection map, shared by all instances, starts
 * with false for each row.
 */
package com.dalvevo.nfctaskediter.e.memorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvevo.nfctaskediter.db.DBParametersMM;
import com.dalvevo.nfctaskediter.ui.ImgBtnBtnView;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.obnonix.timer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 数据列表信息
 */
public class NoteBookAdapter extends BaseAdapter {
    private static final String TAG_ASSIST = "[" + NoteBookAdapter.class.getSimpleName() + "]";

    /**
     * Not null after construction, because a null list passed to the constructor is replaced by an
     * empty one.
     */
    private ArrayList<Map<String, Object>> mData;
    private LayoutInflater inflater = null;
    private Context context;

    /** 判断是否被选中 */
    private static HashMap<Integer, Boolean> isSelected;

    /** this interface ,callBack when delete button is clicked */
    private INoteBookList mINoteBookList;

    public NoteBookAdapter(final ArrayList<Map<String, Object>> data, final Context context,
	    INoteBookList iNoteBookList) {
	this.context = context;
	if (data == null) {
	    LibLogUtils2.w("appdev/nfc", TAG_ASSIST + "data.is null");
	    this.mData = new ArrayList<Map<String, Object>>();
	} else {
	    this.mData = data;
	}
	// 动态监听
	this.mINoteBookList = iNoteBookList;

	this.inflater = LayoutInflater.from(this.context);
	/** 加载listview多选择 */
	isSelected = new HashMap<Integer, Boolean>();
	// initDate puts false under keys 0 to size-1. Because isSelected is static, building a new
	// adapter resets the map that every other instance sees.
	initDate();
    }

    /** listview多选择 */
    private void initDate() {
	for (int i = 0; i < mData.size(); i++) {
	    getIsSelected().put(i, false);
	}
    }

    public HashMap<Integer, Boolean> getIsSelected() {
	return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
	NoteBookAdapter.isSelected = isSelected;
    }

    /**
     * Swaps in the new list but leaves isSelected untouched, so rows beyond the old size have no
     * entry in it.
     */
    public void notifyDataSetChanged(final ArrayList<Map<String, Object>> data) {
	this.mData = data;
	super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return this.mData.size();
    }

    @Override
    public Object getItem(int position) {
	return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	NoteBookAdapter_ViewHolder viewHolder;
	// A fresh row inflates listview_mm_item and keeps its holder in the tag. A recycled row reuses
	// that holder, including the title and content from its previous binding.
	if (convertView == null) {
	    viewHolder = new NoteBookAdapter_ViewHolder();
	    convertView = inflater.inflate(R.layout.listview_mm_item, null);
	    viewHolder.mLibImgBtnBtnView = (ImgBtnBtnView) convertView.findViewById(R.id.llmm_item);
	    convertView.setTag(viewHolder);

	} else {
	    viewHolder = (NoteBookAdapter_ViewHolder) convertView.getTag();

	}
	String all = (String) this.mData.get(position).get("mm_content_all");

	ArrayList<DBParametersMM> list = JsonHelper.getArrayFromJsonDBMM(all);
	String strContent;
	String strTitle;

	// Each pass overwrites the holder fields, so the last parsed entry wins; three entries show
	// the third. If the list is empty, the fields keep what a recycled holder already had, or stay
	// null in a new holder, which leads to the error log below.
	for (int i = 0; i < list.size(); i++) {
	    DBParametersMM dpmm = list.get(i);
	    strContent = dpmm.getContent();
	    strTitle = dpmm.getTitle();
	    viewHolder.strContent = strContent;
	    viewHolder.strTitle = strTitle;
	    viewHolder.mSwitch = dpmm.getMMSwitch();

	}

	final String title = viewHolder.strTitle;
	final String content = viewHolder.strContent;
	LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "content=" + content + ",title=" + title);

	if (title != null && content != null) {

	    // Content of up to 10 characters is shown whole. Longer content shows only its first 9
	    // characters; for example, 15 characters give characters 0 to 8.
	    if(content.length()<=10){
		viewHolder.mLibImgBtnBtnView
		.setText(new String[] { title, content});
	    }else{
	    viewHolder.mLibImgBtnBtnView
	    .setText(new String[] { title, content.substring(0, 9) });
	    }

	    viewHolder.mLibImgBtnBtnView.setLayoutBackgroud(context.getResources().getDrawable(
		    R.drawable.selector_edit_item));
	    // Listeners are set again on every bind, so the captured position and title match the
	    // current row and not the row a recycled view showed before.
	    viewHolder.mLibImgBtnBtnView.getDelteView().setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Passes only the title: the delete screen finds the note by it.
		    mINoteBookList.onINoteBookListDel(position, title);
		}
	    });
	    viewHolder.mLibImgBtnBtnView.getContentView().setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    mINoteBookList.onINoteBookListContent(position, title, content);

		}
	    });

	} else {
	    // No listeners are set in this branch, so a recycled view keeps the listeners from its
	    // earlier row.
	    LibLogUtils2.e("appdev/nfc", TAG_ASSIST + "error in here!!,data2Show is null");
	}

	return convertView;
    }

    public class NoteBookAdapter_ViewHolder {
	public ImgBtnBtnView mLibImgBtnBtnView;
	public int mSwitch;
	public String strContent;
	public String strTitle;

    }

}
