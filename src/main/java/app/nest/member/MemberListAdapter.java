/*
 * RecyclerView adapter that shows one row per User, with a fixed person icon and the nickname,
 * followed by a trailing invite row. The count is therefore members plus one, and an empty list
 * still shows the invite row. Each holder keeps a weak reference to the adapter. It reports member
 * clicks as the position and user, and invite clicks as -1 and null. Only holders created while a
 * listener is set get a click handler, so the listener must be set before rows are created.
 */
package app.nest.member;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.widget.FontTextView;

import app.ui.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<User> members = new ArrayList<>();

    private OnItemClickListener<User> itemClickListener;

    /**
     * Stores the given list itself; a null list would make getItemCount throw.
     */
    public void setMembers(List<User> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<User> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return members.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Same as position < size, so with no members, position 0 is the invite row.
        if (position <= members.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which builds only MemberViewHolder.
        MemberViewHolder vh = (MemberViewHolder) holder;
        switch (getItemViewType(position)) {
            case 0:
                User user = members.get(position);
                vh.avatarView.setImageResource(R.drawable.plan_person_icon);
                vh.nameView.setText(user.getNickname());
                break;
            case 1:
                vh.avatarView.setImageResource(
                        R.drawable.small_nest_group_main_member_invite_recycle_item_drawable);
                vh.nameView.setText("邀请");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.small_nest_group_main_member_recycle_item, parent, false);
        return new MemberViewHolder(v, this);
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Weak, so a holder does not keep its adapter reachable.
         */
        WeakReference<MemberListAdapter> adapterRef;

        private AppCompatImageView avatarView;
        private FontTextView nameView;

        MemberViewHolder(View itemView, MemberListAdapter adapter) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            this.avatarView = itemView.findViewById(R.id.iv_small_nest_group_main_member_recycle_item_image);
            this.nameView = itemView.findViewById(R.id.tv_small_nest_group_main_member_recycle_item_text);
            // Decided once per holder: holders created before a listener was set never respond to
            // clicks, even when rebound later.
            if (adapter.itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            MemberListAdapter adapter = adapterRef.get();
            if (adapter == null || adapter.itemClickListener == null) {
                return;
            }
            switch (getItemViewType()) {
                case 0:
                    User user = adapter.members.get(getAdapterPosition());
                    adapter.itemClickListener.onItemClick(getAdapterPosition(), user);
                    break;
                case 1:
                    // The invite row reports position -1 and a null user.
                    adapter.itemClickListener.onItemClick(-1, null);
                    break;
            }
        }
    }
}
