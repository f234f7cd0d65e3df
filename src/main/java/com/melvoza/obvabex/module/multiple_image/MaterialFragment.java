/*
 * Shows stored material items in a four-column grid and lets the user pick either a single item,
 * which is handed straight back, or several items up to a limit. Options come from the
 * AlbumMultiChooseActivity.Builder passed in the arguments. onViewCreated builds the folder list
 * from MaterialDao, while the grid starts empty and is filled only through showMaterials. A picked
 * item carries its flag in isUploaded and is also kept in selectedItems, which getSelectedPaths
 * turns into AlbumItem results. Single picks and crop results are posted on the EventBus, and the
 * hosting activity is then finished.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.multiple_image.adapter.MaterialAdapter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.paging.PagedList;

import app.database.dao.MaterialDao;

import model.AlbumItem;
import model.MaterialDir;

import app.ui2.ToastUtils;

public class MaterialFragment extends Fragment {

    private Context context;
    private MaterialAdapter adapter;

    //被选中的数据
    private List<MaterialBean> selectedItems = new ArrayList<>();

    //显示各类资料夹
    private List<MaterialDir> dirs;
    /**
     * Set in onCreate from the arguments, or to a default instance when there are none; every
     * click and view callback reads it.
     */
    private AlbumMultiChooseActivity.Builder builder;

    /**
     * The builder travels as a Parcelable under "key", the same key onCreate reads back.
     */
    public static MaterialFragment newInstance(AlbumMultiChooseActivity.Builder buidler) {

        Bundle args = new Bundle();
        args.putParcelable("key" ,buidler);

        MaterialFragment fragment = new MaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * In single-choice mode the item is returned at once, or, for type 1 with allowCamera, the
     * crop screen opens first. In multi-choice mode the item's isUploaded flag is toggled,
     * selectedItems is kept in step and the done button is refreshed.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialBean item = this.adapter.getItem(position);

        if (item == null) {
            return;
        }

        if (builder.singleChoice) {

            // Items store a path relative to the resource directory, so the full file path is
            // rebuilt here.
            String path = FileUtils.getResourceDir() + File.separator + item.getClientPath();

            if (builder.allowCamera && item.getType() == 1) {
                // A crop result that arrives in onActivityResult with request code 66 is posted
                // the same way as the branch below.
                CropPictureActivity.start(this, path);
            } else {
                if (getActivity() instanceof AlbumMultiChooseActivity) {
                    // Posts only when hosted by AlbumMultiChooseActivity, because the request code
                    // comes from it; in any other host the tap does nothing.
                    EventBus.getDefault().post(new PagedList(((AlbumMultiChooseActivity) getActivity()).getRequestCode(),
                            1850,
                            Collections.singletonList(new AlbumItem(new File(path))),
                            2)
                    );
                    getActivity().finish();
                }
            }
        } else {
            int selectedCount = this.adapter.countSelected();

            // Only adding is blocked at the limit: with maxCount 9 and 9 items selected, tapping
            // an unselected item shows the toast, while tapping a selected one still deselects it.
            if (selectedCount >= builder.maxCount && !item.isUploaded()) {
                ToastUtils.showWithGravity(getContext(), String.format("最多只能选%s个图片和视频", builder.maxCount), Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }

            item.setUploaded(!item.isUploaded());

            if (item.isUploaded()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }

            this.adapter.notifyDataSetChanged();


            // The count read before the toggle is adjusted by one instead of being counted again,
            // e.g. 3 becomes 4 after a selection.
            if (item.isUploaded()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            if (getActivity() instanceof AlbumMultiChooseActivity) {
                StringBuilder sb = new StringBuilder("确定").append("(").append(selectedCount).append("/").append(builder.maxCount).append(")");
                TextView textView = ((AlbumMultiChooseActivity) getActivity()).getDoneMultiSelectView();
                // While nothing is selected the button is disabled and faded to 0.6 alpha; its
                // text reads like 确定(4/9).
                textView.setEnabled(selectedCount > 0);
                textView.setAlpha(selectedCount > 0 ? 1.0f : 0.6f);
                textView.setText(sb);
            }
        }


    }

    /**
     * 切换文件夹时显示的数据
     */
    public void showMaterials(List<MaterialBean> materialBeans) {
        // Old selections are unflagged before the data is replaced, so items from the previous
        // folder no longer count as selected; the list is cleared afterwards and the button is
        // reset to 0 of maxCount.
        for (MaterialBean bean : selectedItems) {
            bean.setUploaded(false);
        }
        adapter.setNewData(materialBeans);
        selectedItems.clear();
        if (getActivity() instanceof AlbumMultiChooseActivity) {
            StringBuilder sb = new StringBuilder("确定").append("(").append(0).append("/").append(builder.maxCount).append(")");
            TextView textView = ((AlbumMultiChooseActivity) getActivity()).getDoneMultiSelectView();
            textView.setEnabled(false);
            textView.setAlpha(0.6f);
            textView.setText(sb);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 66 is the request code this branch accepts from the crop screen, which returns the
        // output file in the "path" extra.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            if (getActivity() instanceof AlbumMultiChooseActivity) {
                EventBus.getDefault().post(new PagedList(((AlbumMultiChooseActivity) getActivity()).getRequestCode(),
                        1850,
                        Collections.singletonList(new AlbumItem(new File(path))),
                        2));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            builder = getArguments().getParcelable("key");
        }else{
            // Without arguments, a default builder made from this fragment is used.
            builder = new AlbumMultiChooseActivity.Builder(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_multi_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rv_fragment_album_multi_choose_list);

        // The four columns here must match the span count given to GridSpacingItemDecoration,
        // which sizes each cell from it.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4));

        dirs = new ArrayList<>();

        // The first folder holds types 2, 1 and 5 together; each type also gets its own folder
        // below, type 2 only when allowCrop is set and type 5 only when allowPreview is set.
        List<MaterialBean> allList = MaterialDao.queryByTypes(2, 1, 5);
        MaterialDir allMaterial = new MaterialDir("全部", allList);
        dirs.add(allMaterial);

        List<MaterialBean> imageList = MaterialDao.queryByTypes(1);
        MaterialDir imageMaterial = new MaterialDir("图片", imageList);
        dirs.add(imageMaterial);

        if (builder.allowCrop) {

            List<MaterialBean> videoList = MaterialDao.queryByTypes(2);
            MaterialDir videoMaterial = new MaterialDir("视频", videoList);
            dirs.add(videoMaterial);

        }

        if (builder.allowPreview) {
            List<MaterialBean> textList = MaterialDao.queryByTypes(5);
            MaterialDir textMaterial = new MaterialDir("文本", textList);
            dirs.add(textMaterial);
        }

        // The grid starts empty, and content arrives only through showMaterials.
        adapter = new MaterialAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Builds results from selectedItems in selection order and skips any entry whose flag is
     * cleared. Types 1 and 2 become files under the resource directory, type 5 becomes its text
     * content, and other types are dropped.
     */
    public List<AlbumItem> getSelectedPaths() {

        List<AlbumItem> list = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            MaterialBean item = selectedItems.get(i);
            if (item.isUploaded()) {
                if (item.getType() == 1) {
                    String path = FileUtils.getResourceDir() + File.separator + item.getClientPath();
                    list.add(new AlbumItem(new File(path)));
                }

                if (item.getType() == 2) {
                    String path = FileUtils.getResourceDir() + File.separator + item.getClientPath();
                    list.add(new AlbumItem(new File(path)));
                }

                if (item.getType() == 5) {
                    list.add(new AlbumItem(item.getTextContent()));
                }
            }
        }

        return list;

    }

    /**
     * 获取已选择的项目数量
     *
     * @return 已选择的数量
     */
    public int getSelectedCount() {
        // Reads the count from the adapter rather than from selectedItems.
        return adapter.countSelected();
    }


    /**
     * Null until onViewCreated has run.
     */
    public List<MaterialDir> getDirs() {
        return dirs;
    }
}
