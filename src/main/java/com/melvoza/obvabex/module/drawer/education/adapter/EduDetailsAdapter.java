/*
 * Drives a multi-type list of education details. Each item is sent by its Java type to one of six
 * registered item providers, which inflate and bind it. getViewType maps an item's class to a
 * number, and a whole list passed to addTranscripts is kept as one item with its own type. convert
 * lets the provider bind first, then wires child-view clicks to the adapter's item-child click
 * listener.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import edu.dortador.AchievementOverviewProvider;
import edu.dortador.BookCoverProvider;
import edu.dortador.HomeworkProvider;
import edu.dortador.NoteProvider;
import edu.dortador.TranscriptProvider;
import edu.dortador.WrongProblemProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 日记儿童书详情列表适配器
 *
 */
public class EduDetailsAdapter extends MultipleItemRvAdapter<Object, YjBaseViewHolder> {

    public EduDetailsAdapter() {
        super(new ArrayList<>());

        // Provider registration runs through finishInitialize, so it must follow the super
        // constructor before the adapter is used.
        finishInitialize();
    }

    public void addTranscripts(List<EduTranscript> transcripts) {
        // The list is added as a single entry, not flattened, and the Collection check in
        // getViewType gives it type 5.
        mData.add(transcripts);
        notifyDataSetChanged();
    }

    @Override
    protected int getViewType(Object o) {
        // Order matters: the Collection check comes before the single-record types, and any
        // unmatched object maps to 0.
        if (o instanceof EducationBook) {
            return 592;
        } else if (o instanceof Collection) {
            return 5;
        } else if (o instanceof EduHomework) {
            return 1;
        } else if (o instanceof EduNote) {
            return 2;
        } else if (o instanceof EduProblemSet) {
            return 3;
        } else if (o instanceof EduTranscript) {
            return 4;
        }
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new BookCoverProvider());
        mProviderDelegate.registerProvider(new AchievementOverviewProvider());
        mProviderDelegate.registerProvider(new HomeworkProvider());
        mProviderDelegate.registerProvider(new NoteProvider());
        mProviderDelegate.registerProvider(new WrongProblemProvider());
        mProviderDelegate.registerProvider(new TranscriptProvider());
    }

    @Override
    protected void convert(YjBaseViewHolder helper, Object item) {
        // super.convert hands binding to the provider registered for this item's view type.
        super.convert(helper, item);
        // 监听来自item上的各view的点击事件
        helper.addOnClickListener(R.id.ib_delete);
        helper.addOnClickListener(R.id.tv_catalog);
        helper.addOnClickListener(R.id.ib_play);
        helper.addOnClickListener(R.id.ib_edit);
        helper.addOnClickListener(R.id.ib_share);
    }
}
