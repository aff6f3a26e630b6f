/*
 * Shows questions as collapsible rows. Each row shows its question and keeps the answer hidden
 * until the plus icon is tapped. onCreateViewHolder inflates a row, and the holder's constructor
 * binds its views through ButterKnife. onBindViewHolder then fills the row from the list entry at
 * that position. The stored context supplies the plus and minus drawables, both for the starting
 * state and for each toggle.
 */
package es.tormevik.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Faq;

import java.util.List;

/**
 * Adapter for faqs
 */
public class FaqAdapter
        extends RecyclerView.Adapter<FaqAdapter.HelpViewHolder> {

    /**
     * Read on every bind and for the count; the caller's list reference is kept as is, so changes
     * to it appear only after the RecyclerView is notified.
     */
    public List<Faq> faqs;
    public Context context;

    /**
     * Constructor
     *
     * @param context context
     * @param faqs    list of faqs
     */
    public FaqAdapter(Context context, List<Faq> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public FaqAdapter.HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView = inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqAdapter.HelpViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(FaqAdapter.HelpViewHolder holder, int position) {
        final Faq faq = faqs.get(position);
        holder.tvQuestion.setText(faq.getQuestion());
        holder.tvAnswer.setText(faq.getAnswer());
        // Every bind resets the row to collapsed, so a recycled holder never keeps an answer
        // opened for the row it showed before.
        holder.tvAnswer.setVisibility(View.GONE);
        holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.shape_plus));

        // Toggles the answer and swaps the expand icon
        holder.ivExpand.setOnClickListener(view -> {
            if (holder.tvAnswer.getVisibility() == View.GONE) {
                holder.tvAnswer.setVisibility(View.VISIBLE);
                holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.shape_minus));
            } else {
                holder.tvAnswer.setVisibility(View.GONE);
                holder.ivExpand.setImageDrawable(context.getDrawable(R.drawable.shape_plus));
            }
        });
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    public static class HelpViewHolder
            extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_expand)
        public ImageView ivExpand;

        @BindView(R.id.tv_question)
        public TextView tvQuestion;

        @BindView(R.id.tv_answer)
        public TextView tvAnswer;


        public HelpViewHolder(View itemView) {
            super(itemView);
            // The three annotated fields are null until this call assigns them from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
