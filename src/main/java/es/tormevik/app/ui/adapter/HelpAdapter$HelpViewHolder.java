/*
 * Holds a help row's expand icon, title and description views;
 * HelpAdapter$HelpViewHolder_ViewBinding fills these fields and clears them to null on unbind.
 */
package es.tormevik.app.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import es.tormevik.app.R;

public class HelpAdapter$HelpViewHolder
        extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_expand)
    public ImageView ivExpand;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.tv_description)
    public TextView tvDescription;


    protected HelpAdapter$HelpViewHolder() {
        super(null);
    }
}
