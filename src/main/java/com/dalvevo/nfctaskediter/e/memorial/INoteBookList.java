package com.dalvevo.nfctaskediter.e.memorial;

/**
 * Callbacks from NoteBookAdapter rows; position is the row index in the adapter's current list.
 */
public interface INoteBookList {

    /**
     * 内部接口,补充功能后删除时触发.
     * 
     * @param position
     * @param title
     */
    abstract void onINoteBookListDel(int position, String title);

    /**
     * 点击的时候触发
     * 
     * @param position
     * @param title
     * @param content
     */
    abstract void onINoteBookListContent(int position, String title, String content);
}
