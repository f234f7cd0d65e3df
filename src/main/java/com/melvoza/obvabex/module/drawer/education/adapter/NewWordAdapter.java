/*
 * Shows a list of new-word strings, each row displaying the word with a play button. A tap on the
 * word opens an InputDialog to edit it. With no words the list shows three blank placeholder rows,
 * and their clicks go to the add-click listener instead. An edit replaces the word at the row's
 * position, empty input removes it, and the whole list is rebound afterwards. addAll and addWord
 * append words and rebind, while getWords and getWordCount report the current list.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class NewWordAdapter extends RecyclerView.Adapter<NewWordAdapter.NewWordViewHolder> {

    /**
     * Null only when the list constructor received null; the methods that read or add to it treat
     * null as an empty list.
     */
    private List<String> words;
    private boolean editable;
    private NewWordPlayListener playListener;
    private View.OnClickListener addClickListener;

    public NewWordAdapter(List<String> data) {
        if (data != null) {
            // Copies the caller's list, so edits made here do not change the caller's list.
            this.words = new ArrayList<>(data);
        }
        this.editable = true;
    }

    public NewWordAdapter() {
        this.words = new ArrayList<>();
        this.editable = true;
    }

    public void addAll(List<String> words) {
        if (this.words == null) {
            this.words = new ArrayList<>();
        }
        this.words.addAll(words);
        notifyDataSetChanged();
    }

    public void addWord(String word) {
        if (this.words == null) {
            this.words = new ArrayList<>();
        }
        this.words.add(word);
        notifyDataSetChanged();
    }

    public String[] getWords() {
        // Returns a fresh array, which is empty rather than null when there are no words.
        return words != null ? words.toArray(new String[0]) : new String[0];
    }

    public int getWordCount() {
        return words != null ? words.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Three empty placeholder rows are shown when there are no words
        return words == null || words.size() == 0 ? 3 : words.size();
    }

    @Override
    public void onBindViewHolder(NewWordViewHolder holder, int position) {
        // Placeholder rows clear any word listener left from a recycled row and become tap targets
        // for adding a word.
        if (words == null || words.size() == 0) {
            // Null text hides the hint and the play container, because setWord sets their
            // visibility from the text length.
            holder.setWord(null);
            holder.wordView.setOnClickListener(null);
            holder.wordView.setClickable(false);
            if (addClickListener != null) {
                holder.itemView.setOnClickListener(addClickListener);
            }
            return;
        }

        final String word = words.get(position);
        holder.setWord(word);
        // The position is captured at bind time; each change to words calls notifyDataSetChanged,
        // so rows are rebound with fresh positions.
        holder.wordView.setOnClickListener(v -> showEditDialog(word, position, v));
        holder.playButton.setOnClickListener(v -> {
            onPlayClick(word, v);
        });
    }

    private void showEditDialog(String word, final int position, View v) {
        // With editing off the tap on the word is ignored, but the play button still works.
        if (!editable) {
            return;
        }
        // Input is limited to 15 characters and is prefilled with the current word.
        new InputDialog.Builder(v).setTitle("生词").setHint("请输入生词").setMaxLength(15)
                .setText(word)
                .setPositiveButton("确定", (builder, which) ->
                        applyEdit(position, builder, which)).show();
    }

    private void onPlayClick(final String word, View v) {
        if (playListener != null) {
            playListener.onPlay(v, word);
        }
    }

    private void applyEdit(final int position, InputDialog builder, int which) {
        String result = builder.getInputText();
        // Clearing the text deletes the word, so emptying row 1 of three words leaves two. A full
        // rebind is needed because later rows shift, and removing the only word brings back the
        // three placeholders.
        if (TextUtils.isEmpty(result)) {
            words.remove(position);
        } else {
            words.set(position, result);
        }
        notifyDataSetChanged();
        builder.dismiss();
    }


    @Override
    public NewWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NewWordViewHolder.create(parent);
    }

    public NewWordAdapter setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public NewWordAdapter setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
        return this;
    }

    public NewWordAdapter setPlayListener(NewWordPlayListener playListener) {
        this.playListener = playListener;
        return this;
    }

    static class NewWordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private final ImageButton playButton;
        private final View hintView;
        private final FrameLayout playContainer;

        private NewWordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tv_edu_item_new_words);
            playButton = itemView.findViewById(R.id.ib_edu_item_new_words_play);
            hintView = itemView.findViewById(R.id.v_edu_item_new_words_hint);
            playContainer = itemView.findViewById(R.id.fl_edu_item_new_words_play_container);
        }

        static NewWordViewHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edu_item_new_words, parent, false);
            return new NewWordViewHolder(v);
        }

        public void setWord(CharSequence word) {
            wordView.setText(word);
            // The hint and play container show only for non-empty text, and they use INVISIBLE
            // rather than GONE so the row keeps its size.
            hintView.setVisibility(wordView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            playContainer.setVisibility(wordView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface NewWordPlayListener {

        void onPlay(View v, String word);
    }

}
